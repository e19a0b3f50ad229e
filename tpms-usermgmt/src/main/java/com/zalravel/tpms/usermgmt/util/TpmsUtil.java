/*
 * Builds random eight-character temporary passwords from a SecureRandom source, guaranteeing one
 * lowercase letter, capital, special character and digit before filling the rest from their
 * combined set.
 */
package com.zalravel.tpms.usermgmt.util;

import java.security.SecureRandom;
import java.util.Random;

public class TpmsUtil {

	 private static final String CAPITAL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	 private static final String LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";
	 private static final String SPECIAL_CHARACTERS = "!@#$()";
	 private static final String NUMBERS = "1234567890";
	 private static final Integer LENGTH = 8;
	 
	
	 public static String generateTempPassword() {
		 // The combined pool holds 26+26+6+10 = 68 characters, so each filler position is picked
		 // uniformly among 68.
		 String allowedCharacters = CAPITAL_LETTERS+LOWERCASE_LETTERS + SPECIAL_CHARACTERS + NUMBERS;
		 
	        Random random = new SecureRandom();
	        StringBuilder sb = new StringBuilder();

	        // Ensure at least one character from each category
	        sb.append(LOWERCASE_LETTERS.charAt(random.nextInt(LOWERCASE_LETTERS.length())));
	        sb.append(CAPITAL_LETTERS.charAt(random.nextInt(CAPITAL_LETTERS.length())));
	        sb.append(SPECIAL_CHARACTERS.charAt(random.nextInt(SPECIAL_CHARACTERS.length())));
	        sb.append(NUMBERS.charAt(random.nextInt(NUMBERS.length())));

	        // Fill the remaining length with random characters from all categories
	        for (int i = 4; i < LENGTH; i++) {
	            // The loop starts at 4 because the four guaranteed characters already fill indices
	            // 0 to 3; with LENGTH 8 this appends four more.
	            sb.append(allowedCharacters.charAt(random.nextInt(allowedCharacters.length())));
	        }

	        return sb.toString();
	    }

}
