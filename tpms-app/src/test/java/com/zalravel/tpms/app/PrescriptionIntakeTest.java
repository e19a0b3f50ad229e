package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalravel.tpms.DURInfo;
import com.zalravel.tpms.db.PatientInfoRepository;

import java.net.http.HttpResponse;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Label transform, prescription intake, migration and DUR info.
 */
public class PrescriptionIntakeTest extends HttpTestSupport {

	@Autowired
	private PatientInfoRepository patientInfoRepository;

	/**
	 * The same template as RedisConfig, so a test can read, change and delete the cached DURInfo.
	 */
	@Autowired
	private RedisTemplate<String, DURInfo> redisTemplate;

	@Test
	public void transformFillsTheTemplateWithTheLabelFields() throws Exception {
		// A label for "John Smith" with Lisinopril, whose fields the assertions below expect in
		// the template's sections.
		HttpResponse<String> response = call("POST", "/transform", "text/plain", label("RX1", "John Smith", LISINOPRIL));
		JsonNode prescription = JSON.readTree(response.body());
		assertEquals("Jane Doe RPh", prescription.at("/pharmacistInfo/name").asText());
		assertEquals("John Smith", prescription.at("/patientInfo/firstName").asText());
		assertEquals("Dr. Adams", prescription.at("/prescriberInfo/name").asText());
		assertEquals("RX1", prescription.at("/rxInfo/prescriptionNumber").asText());
		assertEquals(LISINOPRIL, prescription.at("/rxInfo/ndcNumber").asText());
		// The end date keeps the label's MM/dd/yyyy form.
		assertEquals(date(365), prescription.at("/rxInfo/prescriptionEndDate").asText());
	}

	@Test
	public void intakeSavesDraftWithPatientProfileAndPillImage() throws Exception {
		String rx = unique("RX");
		assertEquals("OK", intake(label(rx, "John Smith", LISINOPRIL), "Chama"));

		// Stored under the label number with "-0" added.
		JsonNode saved = find(rx + "-0").get(0);
		assertEquals("Draft", saved.get("prescriptionStatus").asText());
		assertEquals("Draft", saved.at("/rxInfo/rxStatus").asText());
		assertEquals("Lisinopril", saved.at("/rxInfo/rxName").asText());
		assertEquals("Smith", saved.at("/patientInfo/lastName").asText());
		// Intake also saves the patient profile on its own, under the patientId given in the
		// prescription.
		assertTrue(patientInfoRepository.findById(saved.at("/patientInfo/patientId").asText()).isPresent());
		assertEquals("ndcPillImage", saved.at("/prescriptionImageUrls/0/imageType").asText());
		assertTrue(saved.at("/prescriptionImageUrls/0/imageUrl").asText().endsWith("/images/lisinopril-10mg.jpg"));
	}

	@Test
	public void intakeTakesAOneWordPatientName() throws Exception {
		String rx = unique("RX");
		// A one-word name becomes the first name, with an empty last name.
		assertEquals("OK", intake(label(rx, "Cher", LISINOPRIL), "Chama"));
		assertEquals("Cher", find(rx + "-0").at("/0/patientInfo/firstName").asText());
		assertEquals("", find(rx + "-0").at("/0/patientInfo/lastName").asText());
	}

	@Test
	public void intakeRefusesExpiredOrShortLabelsAndSavesNothing() throws Exception {
		String rx = unique("RX");
		// An end date two days ago is refused with this text, spelled as the app writes it, and
		// nothing is stored.
		String answer = intake(label(rx, "John Smith", LISINOPRIL, 3, 0, date(-2)), "Chama");
		assertTrue(answer, answer.startsWith("failed:Invalid prescrption"));
		assertEquals(0, find(rx + "-0").size());

		// A label with only two fields is refused as well.
		assertTrue(intake("Jane Doe RPh|555-0100", "Chama").startsWith("failed:"));
	}

	@Test
	public void secondIntakeOfThePatientGetsTheInteraction() throws Exception {
		String rx = intakeOfAnInteractingPair();

		JsonNode durInfo = find(rx + "-0").get(0).get("durInfo");
		// The second intake is checked against the patient's earlier Lisinopril: one interaction,
		// at Major severity.
		assertEquals("1", durInfo.get("interactionCount").asText());
		assertEquals("Major", durInfo.get("seviorityLevel").asText());
	}

	@Test
	public void historyWithoutRefillsLeftIsLeftOutOfTheInteractions() throws Exception {
		String patient = patient();
		String rx = unique("RX");
		// Maximum refills 2 with current refill 2 leaves no refills, so the earlier Lisinopril is
		// not checked and no interactionCount is set.
		intake(label(unique("RX"), patient, LISINOPRIL, 2, 2, date(365)), "Chama");
		intake(label(rx, patient, POTASSIUM), "Chama");

		assertNull(find(rx + "-0").get(0).get("durInfo").get("interactionCount"));
	}

	@Test
	public void migrateSavesTheGivenStatusAndDates() throws Exception {
		String rx = unique("RX");
		// The end date is already past, yet migrate accepts it, unlike intake.
		String answer = call("POST", "/prescription/migrate?orgId=" + orgId + "&branchName=Chama"
				+ "&prescriptionStatus=Rejected&rejectReason=Wrong%20strength"
				+ "&createdAt=2020-01-01T10:00:00.000Z&updatedAt=2020-01-02T11:30:00.000Z",
				"text/plain", label(rx, "John Smith", LISINOPRIL, 3, 0, "01/01/2021")).body();
		assertEquals("OK", answer);

		JsonNode saved = find(rx + "-0").get(0);
		assertEquals("Rejected", saved.get("prescriptionStatus").asText());
		assertEquals("Wrong strength", saved.at("/rxInfo/rejectReason").asText());
		// ISO instants are shown as MM-dd-yyyy HH:mm:ss with the same clock time, for example
		// "2020-01-01T10:00:00.000Z" becomes "01-01-2020 10:00:00". The field name is updateAt.
		assertEquals("01-01-2020 10:00:00", saved.get("createdAt").asText());
		assertEquals("01-02-2020 11:30:00", saved.get("updateAt").asText());
	}

	@Test
	public void migrateOverwritesOnlyItsOwnOrgWithTheGivenStatusAndDate() throws Exception {
		String rx = unique("RX");
		// Cannot overflow, since orgId is below 999999999.
		String otherOrg = String.valueOf(Integer.valueOf(orgId) + 1);
		assertEquals("OK", migrate(orgId, "Draft", "2020-01-02T11:30:00.000Z", label(rx, "John Smith", LISINOPRIL)));
		assertEquals("OK", migrate(otherOrg, "Draft", "2020-01-02T11:30:00.000Z", label(rx, "Mary Jones", LISINOPRIL)));
		assertEquals("John", find(rx + "-0").at("/0/patientInfo/firstName").asText());
		// Read directly, because find only looks in this test's org.
		assertEquals("Mary", get("/prescription?orgId=" + otherOrg + "&prescriptionNumber=" + rx + "-0")
				.at("/0/patientInfo/firstName").asText());

		// A third migrate of the same number in the same org replaces the record, so there is
		// still one record, with the new status and date.
		assertEquals("OK", migrate(orgId, "Approved", "2020-01-03T08:00:00.000Z", label(rx, "John Smith", LISINOPRIL)));
		JsonNode saved = find(rx + "-0");
		assertEquals(1, saved.size());
		assertEquals("Approved", saved.at("/0/prescriptionStatus").asText());
		assertEquals("01-03-2020 08:00:00", saved.at("/0/updateAt").asText());
	}

	@Test
	public void durinfoAnswersFromTheServiceThenFromRedis() throws Exception {
		String rx = intakeOfAnInteractingPair();
		// The durinfo call needs the orgId in the body as a number.
		JsonNode prescription = ((ObjectNode) find(rx + "-0").get(0)).put("orgId", Integer.valueOf(orgId));
		// Cache key form: "<prescription number>_<patientId>".
		String key = rx + "-0_" + prescription.at("/patientInfo/patientId").asText();
		// Deleted first, so that the first call has to ask the service.
		redisTemplate.delete(key);

		HttpResponse<String> response = call("POST", "/prescription/durinfo", "application/json", prescription.toString());
		assertEquals("1", JSON.readTree(response.body()).get("interactionCount").asText());
		DURInfo cached = redisTemplate.opsForValue().get(key);
		assertNotNull(cached);
		// A key with no expiry reports -1 and a missing key -2, so a positive value means a TTL
		// was set.
		assertFalse(redisTemplate.getExpire(key) <= 0);

		redisTemplate.opsForValue().set(key, cached.withInteractionCount("7"));
		response = call("POST", "/prescription/durinfo", "application/json", prescription.toString());
		assertEquals("7", JSON.readTree(response.body()).get("interactionCount").asText());
	}

	/** Migrates the label to the org's Chama branch. */
	private String migrate(String org, String status, String updatedAt, String label) throws Exception {
		// createdAt is fixed, and only the status, updatedAt and label vary.
		return call("POST", "/prescription/migrate?orgId=" + org + "&branchName=Chama&prescriptionStatus=" + status
				+ "&createdAt=2020-01-01T10:00:00.000Z&updatedAt=" + updatedAt, "text/plain", label).body();
	}

	/** Intake of a new patient's Lisinopril, then of the Potassium that interacts with it: its Rx number. */
	private String intakeOfAnInteractingPair() throws Exception {
		// One patient name for both intakes, so both belong to the same patient.
		String patient = patient();
		String rx = unique("RX");
		intake(label(unique("RX"), patient, LISINOPRIL), "Chama");
		assertEquals("OK", intake(label(rx, patient, POTASSIUM), "Chama"));
		return rx;
	}
}
