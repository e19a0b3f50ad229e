/*
 * Tests prescription reads, history, updates and their audit lines, bulk update and delete, plus
 * the Approved list for a date range. Every test first stores Draft prescriptions through intake,
 * then changes them through PUT or DELETE and reads them back through GET. One list check calls
 * PrescriptionService directly with a Multimap of parameters.
 */
package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalravel.tpms.service.PrescriptionService;

import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Prescription reads, history, update, bulk update, delete and the Approved list by date range.
 */
public class PrescriptionUpdateTest extends HttpTestSupport {

	/**
	 * Called directly to pass a Multimap of parameters, which the HTTP call cannot build.
	 */
	@Autowired
	private PrescriptionService prescriptionService;

	@Test
	public void listFiltersByPatientNumberStatusAndBranch() throws Exception {
		String patient = patient();
		String rx1 = unique("RX");
		intake(label(rx1, patient, LISINOPRIL), "Chama");
		intake(label(unique("RX"), patient, POTASSIUM), "Chama");
		intake(label(unique("RX"), patient(), LISINOPRIL), "Taos");
		String patientId = find(rx1 + "-0").at("/0/patientInfo/patientId").asText();
		// Waits past one second, so the update time of rx1 is later than the intake times.
		Thread.sleep(1100);
		update(find(rx1 + "-0").get(0), "Approved", "Chama");

		assertEquals(2, get("/prescription?orgId=" + orgId).size());
		assertEquals(1, get("/prescription?orgId=" + orgId + "&branchName=Taos").size());
		assertEquals(3, get("/prescription?orgId=" + orgId + "&branchName=Taos&branchName=Chama").size());
		assertEquals(2, get("/prescription?orgId=" + orgId + "&patientId=" + patientId).size());
		assertEquals(1, get("/prescription?orgId=" + orgId + "&prescriptionNumber=" + rx1 + "-0").size());
		JsonNode approved = get("/prescription?orgId=" + orgId + "&prescriptionStatus=Approved");
		assertEquals(1, approved.size());
		assertEquals(rx1 + "-0", approved.at("/0/rxInfo/prescriptionNumber").asText());
		// rx1 comes first, since it was changed last.
		assertEquals(rx1 + "-0", get("/prescription?orgId=" + orgId).at("/0/rxInfo/prescriptionNumber").asText());

		Multimap<String, String> orgOnly = ArrayListMultimap.create();
		orgOnly.put("orgId", orgId);
		orgOnly.put("updatedAt", "");
		// Through the service, an org with an empty updatedAt counts all three.
		assertEquals(3, prescriptionService.getPrescriptionData(orgOnly).size());
	}

	@Test
	public void historyHoldsTheDispensedAndApprovedRx() throws Exception {
		String patient = patient();
		String rx = unique("RX");
		intake(label(rx, patient, LISINOPRIL), "Chama");
		intake(label(unique("RX"), patient, POTASSIUM), "Chama");
		JsonNode stored = find(rx + "-0").get(0);
		// Only this one is Approved, so the Draft Potassium stays out of the history.
		update(stored, "Approved", "Chama");

		JsonNode medication = get("/prescriptionHistory?orgId=" + orgId + "&patientId="
				+ stored.at("/patientInfo/patientId").asText());
		JsonNode history = medication.get("medicationHistory");
		assertEquals(1, history.size());
		assertEquals(rx + "-0", history.at("/0/prescriptionNumber").asText());
		assertEquals("Dizziness and a dry cough.", medication.at("/allergies/0/allergy").asText());
		assertEquals("Swelling of the face, lips or throat.", medication.at("/warnings/0/warning").asText());
	}

	@Test
	public void updateSetsStatusReasonAndAuditLineOfTheSignedInUser() throws Exception {
		String rx = unique("RX");
		intake(label(rx, patient(), LISINOPRIL), "Chama");
		assertEquals(200, update(find(rx + "-0").get(0), "Approved", "Chama").statusCode());
		JsonNode approved = find(rx + "-0").get(0);
		assertEquals("Approved", approved.get("prescriptionStatus").asText());
		// Entry 1 follows the intake entry and names the signed-in user.
		assertTrue(approved.at("/auditLogs/1").asText().matches("Prescription Status Changed to Approved at .* by Pat Tester"));

		JsonNode rejected = find(rx + "-0").get(0);
		((ObjectNode) rejected.get("rxInfo")).put("rejectReason", "wrong dose");
		update(rejected, "Rejected", "Chama");
		JsonNode stored = find(rx + "-0").get(0);
		assertEquals("Rejected", stored.get("prescriptionStatus").asText());
		assertEquals("wrong dose", stored.at("/rxInfo/rejectReason").asText());
		// The reason follows the user's name straight away, as the expected text shows.
		assertTrue(stored.at("/auditLogs/2").asText().endsWith("by Pat Testerreason : wrong dose"));
	}

	@Test
	public void updateTouchesOnlyItsOwnBranch() throws Exception {
		String rx = unique("RX");
		intake(label(rx, patient(), LISINOPRIL), "Taos");
		// The same number is used in two branches, for different patients.
		intake(label(rx, patient(), LISINOPRIL), "Chama");
		update(get("/prescription?orgId=" + orgId + "&branchName=Taos").get(0), "Approved", "Taos");

		assertEquals("Approved", get("/prescription?orgId=" + orgId + "&branchName=Taos").at("/0/prescriptionStatus").asText());
		// Without branchName this reads the Chama record, which the Taos update left as Draft.
		assertEquals("Draft", get("/prescription?orgId=" + orgId).at("/0/prescriptionStatus").asText());
	}

	@Test
	public void newCounsellingPendingDispensesTheOneAlreadyWaiting() throws Exception {
		String rx1 = unique("RX");
		String rx2 = unique("RX");
		intake(label(rx1, patient(), LISINOPRIL), "Chama");
		intake(label(rx2, patient(), LISINOPRIL), "Chama");
		// A second CounsellingPending in Chama turns the first one to Dispensed and logs the
		// missed call.
		update(find(rx1 + "-0").get(0), "CounsellingPending", "Chama");
		update(find(rx2 + "-0").get(0), "CounsellingPending", "Chama");

		JsonNode first = find(rx1 + "-0").get(0);
		assertEquals("Dispensed", first.get("prescriptionStatus").asText());
		assertTrue(first.at("/auditLogs/2").asText().endsWith(" Missed Counselling call"));
		assertEquals("CounsellingPending", find(rx2 + "-0").at("/0/prescriptionStatus").asText());
	}

	@Test
	public void updateOfAnUnknownNumberFailsAndBulkUpdateGoesOnPastItButSaysSo() throws Exception {
		String rx = unique("RX");
		intake(label(rx, patient(), LISINOPRIL), "Chama");
		JsonNode good = find(rx + "-0").get(0);
		// The copy gets an unknown number, and the original gets Approved.
		JsonNode bad = good.deepCopy();
		((ObjectNode) bad.get("rxInfo")).put("prescriptionNumber", "NOSUCH-0");
		((ObjectNode) good.get("rxInfo")).put("rxStatus", "Approved");
		ArrayNode list = JSON.createArrayNode().add(bad).add(good);

		// No branchName is given here. A single update of the unknown number fails with 500 and
		// names it.
		HttpResponse<String> single = call("PUT", "/prescription?orgId=" + orgId, "application/json", bad.toString());
		assertEquals(500, single.statusCode());
		assertTrue(single.body(), single.body().contains("No prescription NOSUCH-0 to update"));

		HttpResponse<String> bulk = call("PUT", "/prescriptions?orgId=" + orgId, "application/json", list.toString());
		assertEquals(500, bulk.statusCode());
		assertTrue(bulk.body(), bulk.body().contains("Failed to update prescriptions [NOSUCH-0]"));
		assertEquals("Approved", find(rx + "-0").at("/0/prescriptionStatus").asText());
	}

	@Test
	public void deleteMarksDeletedAndLetsTheNumberComeAgain() throws Exception {
		String rx = unique("RX");
		intake(label(rx, patient(), LISINOPRIL), "Chama");
		// A DELETE sends no content type and no body.
		assertEquals(200, call("DELETE", "/prescription?orgId=" + orgId + "&prescriptionNumber=" + rx + "-0", null, null).statusCode());

		JsonNode deleted = find(rx + "-0").get(0);
		assertEquals("Deleted", deleted.get("prescriptionStatus").asText());
		assertEquals("Deleted", deleted.at("/rxInfo/rxStatus").asText());
		assertTrue(deleted.at("/auditLogs/1").asText().startsWith("Prescription Status Changed to Deleted"));
		// The deleted record stays stored and find still returns it, but it no longer counts as
		// Draft.
		assertEquals(0, get("/prescription?orgId=" + orgId + "&prescriptionStatus=Draft").size());

		// After the delete, the same number is accepted again, and the first match is a Draft.
		assertEquals("OK", intake(label(rx, patient(), LISINOPRIL), "Chama"));
		assertEquals("Draft", find(rx + "-0").at("/0/prescriptionStatus").asText());
	}

	@Test
	public void approvedOfADateRangeAreListedForTextNotification() throws Exception {
		String rx = unique("RX");
		intake(label(rx, "Mary Jones", LISINOPRIL), "Chama");
		intake(label(unique("RX"), "Mary Jones", LISINOPRIL), "Chama");
		update(find(rx + "-0").get(0), "Approved", "Chama");

		// There is no zone in the format, so the window is one hour either side of now in local
		// time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		long now = System.currentTimeMillis();
		String body = JSON.createObjectNode().put("orgId", orgId).put("branchName", "Chama")
				.put("startDateTime", format.format(new Date(now - 3600000)))
				.put("stopDateTime", format.format(new Date(now + 3600000))).toString();
		// A JSON POST to /prescription lists Approved prescriptions, whereas label intake posts
		// text.
		JsonNode listed = JSON.readTree(call("POST", "/prescription", "application/json", body).body());
		// Only the approved one of the two Mary Jones prescriptions is listed.
		assertEquals(1, listed.size());
		assertEquals(rx + "-0", listed.at("/0/rxNumber").asText());
		// The name is shown as "Last, First", and the number is the patient phone from the label.
		assertEquals("Jones, Mary", listed.at("/0/customer_name").asText());
		assertEquals("555-0199", listed.at("/0/customer_number").asText());
	}
}
