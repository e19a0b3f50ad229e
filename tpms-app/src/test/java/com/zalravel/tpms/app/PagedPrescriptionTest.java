/*
 * Tests the v2.0 paged reads, which take a PrescriptionRequest as the body of a GET. Setup stores
 * three drafts: two for one patient in Chama and one for another patient in Taos. The tests check
 * totals, page numbers, filters, history defaults, 204 for an empty result and 400 for a missing
 * org.
 */
package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

/**
 * The paged v2.0 reads: GET with a PrescriptionRequest body.
 */
public class PagedPrescriptionTest extends HttpTestSupport {

	private String rx1;
	private String patientId;

	@Before
	public void threePrescriptionsOfTwoPatients() throws Exception {
		String patient = patient();
		rx1 = unique("RX");
		intake(label(rx1, patient, LISINOPRIL), "Chama");
		intake(label(unique("RX"), patient, POTASSIUM), "Chama");
		intake(label(unique("RX"), patient(), LISINOPRIL), "Taos");
		// The patientId is taken from the stored prescription, since the app assigns it at intake.
		patientId = find(rx1 + "-0").at("/0/patientInfo/patientId").asText();
	}

	private HttpResponse<String> page(String path, ObjectNode request) throws Exception {
		// The JDK HttpClient accepts a body on GET through method("GET", ...), which these
		// endpoints read.
		return call("GET", path, "application/json", request.toString());
	}

	/**
	 * With no statuses, no prescriptionStatus field is sent at all, leaving the default to the
	 * server.
	 */
	private ObjectNode request(String... statuses) {
		ObjectNode request = JSON.createObjectNode().put("orgId", orgId);
		request.putArray("branchName").add("Chama").add("Taos");
		for (String status : statuses) {
			request.withArray("prescriptionStatus").add(status);
		}
		return request;
	}

	@Test
	public void byStatusesAndBranchesPagesAndCounts() throws Exception {
		// Three items with size 2 make two pages. Page 1 holds only the third item, so page
		// numbers start at 0.
		JsonNode page = JSON.readTree(page("/v2.0/prescription?page=1&size=2", request("Draft")).body());
		assertEquals(3, page.get("totalPrescriptions").asInt());
		assertEquals(2, page.get("totalPages").asInt());
		assertEquals(1, page.get("currentPage").asInt());
		assertEquals(2, page.get("currentPageSize").asInt());
		assertEquals(1, page.get("prescriptions").size());
	}

	@Test
	public void byPatientId() throws Exception {
		JsonNode page = JSON.readTree(page("/v2.0/prescription/patientId", request("Draft").put("patientId", patientId)).body());
		assertEquals(2, page.get("totalPrescriptions").asInt());
	}

	@Test
	public void byPrescriptionNumber() throws Exception {
		JsonNode page = JSON.readTree(page("/v2.0/prescription/prescriptionNumber",
				request("Draft").put("prescriptionNumber", rx1 + "-0")).body());
		assertEquals(1, page.get("totalPrescriptions").asInt());
		assertEquals(patientId, page.at("/prescriptions/0/patientId").asText());
	}

	@Test
	public void byOrgIdOnly() throws Exception {
		// Only the org is given, and a size of 10 fits all three items on one page.
		JsonNode page = JSON.readTree(page("/v2.0/prescription/orgId?size=10", JSON.createObjectNode().put("orgId", orgId)).body());
		assertEquals(3, page.get("totalPrescriptions").asInt());
		assertEquals(1, page.get("totalPages").asInt());
	}

	@Test
	public void historyDefaultsToDispensedAndApproved() throws Exception {
		// No status is given, so the default applies. Before any approval the history is empty and
		// answers 204. After one approval it lists just that prescription.
		ObjectNode request = request().put("patientId", patientId);
		assertEquals(204, page("/v2.0/prescriptionHistory", request).statusCode());

		update(find(rx1 + "-0").get(0), "Approved", "Chama");
		JsonNode history = JSON.readTree(page("/v2.0/prescriptionHistory", request).body());
		assertEquals(1, history.size());
		assertEquals(rx1 + "-0", history.at("/0/prescriptionNumber").asText());
	}

	@Test
	public void emptyIsNoContentAndMissingOrgIsBadRequest() throws Exception {
		// Nothing is Approved yet, so the first call answers 204. Removing orgId gives 400.
		assertEquals(204, page("/v2.0/prescription", request("Approved")).statusCode());
		ObjectNode noOrg = request("Draft");
		noOrg.remove("orgId");
		assertEquals(400, page("/v2.0/prescription", noOrg).statusCode());
	}
}
