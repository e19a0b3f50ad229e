/*
 * Checks two app-wide answers: the home page, which needs no token, and the JSON error body for a
 * failure that no handler turns into a normal response.
 */
package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.junit.Test;

public class ApplicationTest extends HttpTestSupport {

	@Test
	public void homeAnswersTheServiceMessageWithoutToken() throws Exception {
		HttpResponse<String> response = call("GET", "/", null, null, null);
		assertEquals(200, response.statusCode());
		assertEquals("TPMS prescription service is running", response.body());
	}

	@Test
	public void uncaughtErrorAnswersErrorResourceJson() throws Exception {
		// The random orgId in the address makes it unlikely that any user has it, so the
		// forgot-password call fails with 500 and code InvalidRequest.
		HttpResponse<String> response = call("POST", "/auth/user/forgot-password", "application/json",
				"{\"userEmail\":\"nobody-" + orgId + "@tpms.example\"}", null);
		assertEquals(500, response.statusCode());
		assertEquals("InvalidRequest", JSON.readTree(response.body()).get("code").asText());
	}
}
