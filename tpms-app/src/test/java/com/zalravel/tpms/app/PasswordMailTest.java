package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravel.tpms.usermgmt.db.UserInfoRepository;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Forgot, reset and admin reset password: the mails are read back from the SMTP stand-in over IMAP.
 */
public class PasswordMailTest extends HttpTestSupport {

	/**
	 * Captures the token between "reset-password/" and the closing quote of the link attribute,
	 * using word characters, dots and hyphens.
	 */
	private static final Pattern RESET_LINK = Pattern.compile("reset-password/([\\w.-]+)\"");
	/**
	 * The temporary password is everything after this phrase to the end of the response body.
	 */
	private static final Pattern TEMPORARY = Pattern.compile("updated the password with (.+)$");

	/**
	 * Read directly so the mailed token can be compared with the one that was stored.
	 */
	@Autowired
	private UserInfoRepository userRepository;

	@Test
	public void forgotPasswordStoresTheTokenAndMailsItsLink() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");
		assertEquals(200, forgot(email).statusCode());

		List<String> mails = inbox(email);
		assertEquals(1, mails.size());
		Matcher link = RESET_LINK.matcher(mails.get(0));
		assertTrue(link.find());
		assertEquals(userRepository.findByEmailAddress(email).get().getPasswordResetToken(), link.group(1));
		// The mail greets the user by the name given at registration.
		assertTrue(mails.get(0).contains("Pat Tester"));
	}

	@Test
	public void forgotPasswordOfAnUnknownEmailFailsAndSendsNothing() throws Exception {
		String email = unique("ghost") + "@tpms.example";
		// Nothing is registered under this address, so the request fails with 500 and no mail
		// arrives.
		assertEquals(500, forgot(email).statusCode());
		assertEquals(0, inbox(email).size());
	}

	@Test
	public void resetWithTheMailedTokenSetsThePasswordOnce() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");
		forgot(email);
		Matcher link = RESET_LINK.matcher(inbox(email).get(0));
		link.find();

		// The token is sent in the query string without a bearer, since reset-password is public.
		assertEquals(200, reset(link.group(1)).statusCode());
		assertNotNull(login(email, "pw-new"));
		assertNull(login(email, "pw-one"));
		// After use the stored token is empty, so the same link fails with 500 the second time.
		assertEquals("", userRepository.findByEmailAddress(email).get().getPasswordResetToken());
		assertEquals(500, reset(link.group(1)).statusCode());
	}

	@Test
	public void adminResetMailsATemporaryPasswordThatLogsIn() throws Exception {
		String email = unique("bob") + "@tpms.example";
		register(email, "pw-one");
		// Called by the signed-in Pharmacist of this test's org.
		HttpResponse<String> response = call("PUT", "/auth/user/admin-reset-password", "application/json",
				"{\"userEmail\":\"" + email + "\"}");
		Matcher temporary = TEMPORARY.matcher(response.body());
		assertTrue(response.body(), temporary.find());

		// The mail shows the same temporary password in bold.
		assertTrue(inbox(email).get(0).contains("<b>" + temporary.group(1) + "</b>"));
		assertNotNull(login(email, temporary.group(1)));
		assertNull(login(email, "pw-one"));
	}

	private HttpResponse<String> forgot(String email) throws Exception {
		return call("POST", "/auth/user/forgot-password", "application/json", "{\"userEmail\":\"" + email + "\"}", null);
	}

	private HttpResponse<String> reset(String resetToken) throws Exception {
		return call("PUT", "/auth/user/reset-password?token=" + resetToken, "application/json",
				"{\"newPassword\":\"pw-new\"}", null);
	}

	/** The bodies of the mails the SMTP stand-in holds for that address. */
	private static List<String> inbox(String email) throws Exception {
		List<String> bodies = new ArrayList<>();
		Store store = Session.getInstance(new Properties()).getStore("imap");
		try {
			store.connect("127.0.0.1", 3143, email, email);
		} catch (javax.mail.AuthenticationFailedException noMailYet) {
			// A failed login is taken to mean an inbox with no mail.
			return bodies;
		}
		Folder folder = store.getFolder("INBOX");
		folder.open(Folder.READ_ONLY);
		for (Message message : folder.getMessages()) {
			// String.valueOf copes with content that is not a String, such as a multipart object.
			bodies.add(String.valueOf(message.getContent()));
		}
		store.close();
		return bodies;
	}
}
