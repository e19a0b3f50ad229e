/*
 * Base for the HTTP tests. JUnit makes a new instance for each test, so each test gets a random
 * org. The @Before method registers a user in that org and keeps its JWT. The four-argument call
 * sends that JWT as the bearer. The helpers build label lines, post them to intake, read them back
 * and send updates, all through the running app on its random port.
 */
package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Calls the running application over HTTP as a user would, against the stand-ins of stubs/ and
 * redis-server (see README.md). Each test works in an org of its own and signs in a user of it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class HttpTestSupport {

	protected static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * The two NDCs the tests use; PrescriptionIntakeTest expects the pair to interact at Major
	 * severity.
	 */
	protected static final String LISINOPRIL = "00093718001";
	protected static final String POTASSIUM = "00378020801";
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	@LocalServerPort
	private int port;

	/**
	 * Drawn from 100000 up to 999999998, so orgId + 1 still fits an int and each test rarely meets
	 * another test's data.
	 */
	protected final String orgId = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999999));
	protected String token;

	/**
	 * Runs before each test, so token always holds the JWT of a user registered in this test's
	 * org.
	 */
	@Before
	public void signIn() throws Exception {
		String email = unique("user") + "@tpms.example";
		register(email, "secret1");
		token = login(email, "secret1");
	}

	protected HttpResponse<String> call(String method, String path, String contentType, String body, String bearer)
			throws Exception {
		// A null body is sent as no body, which the GET and DELETE calls rely on.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
						: HttpRequest.BodyPublishers.ofString(body));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		if (bearer != null) {
			request.header("Authorization", "Bearer " + bearer);
		}
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Sends the token from signIn, so the calls run as the signed-in Pharmacist.
	 */
	protected HttpResponse<String> call(String method, String path, String contentType, String body) throws Exception {
		return call(method, path, contentType, body, token);
	}

	protected JsonNode get(String path) throws Exception {
		HttpResponse<String> response = call("GET", path, null, null);
		// The response body is the assertion message, so a failed status shows what the server
		// said.
		assertEquals(response.body(), 200, response.statusCode());
		return JSON.readTree(response.body());
	}

	protected void register(String email, String password) throws Exception {
		// "Pat Tester" is the name that later shows up in audit lines and in mails.
		ObjectNode user = JSON.createObjectNode().put("firstName", "Pat").put("lastName", "Tester")
				.put("emailAddress", email).put("password", password).put("orgId", orgId)
				.put("dateOfBirth", "1985-04-02");
		user.putArray("roles").add("Pharmacist");
		user.putArray("branches").add("Chama");
		// Sent without a bearer, since registration is public.
		HttpResponse<String> response = call("POST", "/auth/user/register", "application/json", user.toString(), null);
		assertEquals("Registration Successful", response.body());
	}

	/** The JWT of a login, or null when the login fails. */
	protected String login(String email, String password) throws Exception {
		String body = JSON.createObjectNode().put("userEmail", email).put("password", password).toString();
		HttpResponse<String> response = call("POST", "/auth/user/login", "application/json", body, null);
		// A null return is how tests check that a password no longer works.
		return response.statusCode() == 200 ? JSON.readTree(response.body()).get("token").asText() : null;
	}

	/** Intake: posts a label line to the org's branch. */
	protected String intake(String label, String branchName) throws Exception {
		// Returns the raw answer, which the tests expect to be "OK" or to start with "failed:".
		return call("POST", "/prescription?orgId=" + orgId + "&branchName=" + branchName, "text/plain", label).body();
	}

	/** The stored prescriptions of the org with that number (Chama, then Taos). */
	protected JsonNode find(String prescriptionNumber) throws Exception {
		// Repeating branchName asks for both branches. Tests pass the stored number, which is the
		// label's Rx number with "-0" added.
		return get("/prescription?orgId=" + orgId + "&branchName=Chama&branchName=Taos&prescriptionNumber="
				+ prescriptionNumber);
	}

	/** Update: sends the stored prescription back with the given Rx status. */
	protected HttpResponse<String> update(JsonNode prescription, String rxStatus, String branchName) throws Exception {
		((ObjectNode) prescription.get("rxInfo")).put("rxStatus", rxStatus);
		// The status was set on the given node itself, so the caller's node carries the new status
		// as well.
		return call("PUT", "/prescription?orgId=" + orgId + "&branchName=" + branchName, "application/json",
				prescription.toString());
	}

	/** A label line of the labelTemplate.json field order, valid from yesterday to endDate. */
	protected static String label(String rxNumber, String patient, String ndc, int maxRefills, int currentRefill,
			String endDate) {
		// Example: label("RX1", "John Smith", LISINOPRIL, 3, 0, end) gives "...|Dr.
		// Adams|555-0142|RX1|0|3|0|00093718001 |1 Lisinopril|10mg|...|<yesterday> 09:30|<end>".
		// The current refill appears twice, and a space follows the NDC.
		return "Jane Doe RPh|555-0100|" + patient + "|05/01/1980|M|12 Main St|555-0199|Dr. Adams|555-0142|"
				+ rxNumber + "|" + currentRefill + "|" + maxRefills + "|" + currentRefill + "|" + ndc
				+ " |1 Lisinopril|10mg|30|30|Tab|Take one daily|" + date(-1) + " 09:30|" + endDate;
	}

	protected static String label(String rxNumber, String patient, String ndc) {
		// Three refills, none used, ending a year from now, so the label is valid for intake.
		return label(rxNumber, patient, ndc, 3, 0, date(365));
	}

	/** MM/dd/yyyy, days from today. */
	protected static String date(int days) {
		// Negative days go back, so -1 gives yesterday's date in the default time zone.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)));
	}

	protected static String unique(String prefix) {
		// Eight characters of a random UUID, such as "RX" plus eight hex digits, so collisions
		// between runs are unlikely.
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	protected static String patient() {
		// Each call gives a name the app has not seen, so each result is a new patient, and
		// passing one result twice reuses that patient.
		return unique("Pat") + " " + unique("Doe");
	}
}
