/*
 * Decides whether a prescription can be refilled by checking that today falls within its start and
 * end dates, inclusive at both ends. isValidPrescriptionForRefill reads both date strings from the
 * prescription's RX info and passes them to the private date check, which parses them as
 * MM/dd/yyyy.
 */
package com.zalravel.tpms.util;

import com.zalravel.tpms.Prescription;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TpmsValidator {
	
	private static final Logger log = LoggerFactory.getLogger(TpmsValidator.class);
	
	public boolean isValidPrescriptionForRefill(Prescription prescription) throws IOException, ParseException {
		return isWithinPrescriptionDates(prescription.getRxInfo().getPrescriptionStartDate(),prescription.getRxInfo().getPrescriptionEndDate());
	}

	/**
	 * Checks the RX start and end date: returns true when the current date
	 * lies within them.
	 */
	private boolean isWithinPrescriptionDates(String rxStartdate, String rxEndDate) throws ParseException {
		boolean isValid = false;		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currDateStr = sdf.format(new Date());
		
		// Only the text before the first space of the start date is parsed, which drops any time
		// part.
		Date startDate = sdf.parse(StringUtils.substringBefore(rxStartdate, " "));
		Date endDate = sdf.parse(rxEndDate);
		// Formatting today and then parsing it back strips the time of day, so a prescription
		// whose end date is today still passes.
		Date currDate = sdf.parse(currDateStr);
		
		if(currDate.getTime()>=startDate.getTime() && currDate.getTime()<=endDate.getTime())
			isValid = true;
		
		return isValid;
	}

}
