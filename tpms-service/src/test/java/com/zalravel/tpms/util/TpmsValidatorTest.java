/*
 * Checks the refill date window of TpmsValidator.isValidPrescriptionForRefill, using start and end
 * dates built relative to today. Both boundary days must count, and a start after today or an end
 * before today must be refused.
 */
package com.zalravel.tpms.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravel.tpms.Prescription;
import com.zalravel.tpms.RxInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TpmsValidatorTest {

	private final TpmsValidator validator = new TpmsValidator();

	@Test
	public void startAndEndDaysBothCount() throws Exception {
		// A start of today with a trailing time and an end of today is accepted, so both edge days
		// are inside the window.
		assertTrue(valid(date(0) + " 23:59", date(0)));
		assertTrue(valid(date(-30), date(30)));
	}

	@Test
	public void futureStartOrPastEndIsRefused() throws Exception {
		// A start of tomorrow is refused even though the end is 30 days away.
		assertFalse(valid(date(1), date(30)));
		// An end of yesterday is refused even though the start is 30 days back.
		assertFalse(valid(date(-30), date(-1)));
	}

	private boolean valid(String start, String end) throws Exception {
		Prescription prescription = new Prescription();
		RxInfo rxInfo = new RxInfo();
		rxInfo.setPrescriptionStartDate(start);
		rxInfo.setPrescriptionEndDate(end);
		prescription.setRxInfo(rxInfo);
		// Only the two dates are set, so the result rests on them alone.
		return validator.isValidPrescriptionForRefill(prescription);
	}

	private static String date(int days) {
		// Shifts the current time by whole days and formats it as MM/dd/yyyy in the default zone.
		// For example, date(-30) is the calendar day 30 days back.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)));
	}
}
