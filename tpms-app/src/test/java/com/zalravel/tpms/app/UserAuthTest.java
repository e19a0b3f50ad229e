/*
 * Drives the user endpoints over HTTP through helpers inherited from HttpTestSupport, then checks
 * each result twice: in the HTTP answer and directly in the repositories and service injected
 * here. Each test builds its email with unique, so users made by one test do not collide with
 * another's. The inherited orgId scopes the list queries. The inherited token is parsed with the
 * same app.jwt.secret setting the server reads, so the last test can forge tokens the server would
 * otherwise accept.
 */
package com.zalravel.tpms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalravel.tpms.usermgmt.db.RefreshTokenRepository;
import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.service.UserManagementService;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Register, login, change password, list users and update details, and the JWT rules they rest on.
 */
public class UserAuthTest extends HttpTestSupport {

	@Autowired
	private UserInfoRepository userRepository;

	@Autowired
	private RefreshTokenRepository refreshTokenRepository;

	@Autowired
	private UserManagementService userManagementService;

	/**
	 * parseClaimsJws below succeeds only if this key matches the one that signed token, so a
	 * mismatched setting fails that test at its first step.
	 */
	@Value("${app.jwt.secret}")
	private String jwtSecret;

	@Test
	public void registerSavesAnActiveNewUserWithBcryptPassword() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");

		// The upper-cased address still has to find the user, because get() throws on an empty
		// Optional. This makes the test depend on the email lookup ignoring case.
		User user = userRepository.findByEmailAddress(email.toUpperCase()).get();
		// Bcrypt hashes begin with the $2a$ version marker, so this proves the plain "pw-one" was
		// hashed before it was saved.
		assertTrue(user.getPassword().startsWith("$2a$"));
		assertTrue(user.isActive());
		assertTrue(user.isNewUser());
		assertEquals(orgId, user.getOrgId());
	}

	@Test
	public void loginAnswersJwtAndStoredRefreshTokenOrFails() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");
		// The JSON is joined by hand, so it is well formed only while email holds no quote or
		// backslash.
		String body = "{\"userEmail\":\"" + email + "\",\"password\":\"pw-one\"}";
		JsonNode jwt = JSON.readTree(call("POST", "/auth/user/login", "application/json", body, null).body());

		// Neither this name nor the role below is in the login body, so both must come from what
		// register stored.
		assertEquals("Pat Tester", jwt.get("username").asText());
		assertEquals(email, jwt.get("email").asText());
		assertEquals("Pharmacist", jwt.at("/roles/0").asText());
		assertEquals(userRepository.findByEmailAddress(email).get().getId(), jwt.get("id").asText());
		// The refresh token must be saved, not just issued: findByToken finds only stored tokens.
		assertTrue(refreshTokenRepository.findByToken(jwt.get("refreshToken").asText()).isPresent());
		// The access token from the login answer must work as a bearer on a protected endpoint.
		assertEquals(200, call("GET", "/user/listUsers?orgId=" + orgId, null, null, jwt.get("token").asText()).statusCode());

		// A wrong password must make login return null.
		assertNull(login(email, "pw-two"));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneFails() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");
		// The bearer is the token for the old password, taken just before the change.
		HttpResponse<String> response = call("PUT", "/auth/user/change-password", "application/json",
				"{\"password\":\"pw-two\"}", login(email, "pw-one"));
		assertEquals("Changed!", response.body());

		assertNotNull(login(email, "pw-two"));
		assertNull(login(email, "pw-one"));
	}

	@Test
	public void listUsersNeedsATokenAndListsTheOrg() throws Exception {
		// The listing is fetched once without a token (expecting 403) and once with one.
		register(unique("bob") + "@tpms.example", "pw-one");
		assertEquals(403, call("GET", "/user/listUsers?orgId=" + orgId, null, null, null).statusCode());

		JsonNode users = get("/user/listUsers?orgId=" + orgId);
		// This count of 2 holds only if orgId contains exactly this user and one other when the
		// test runs.
		assertEquals(2, users.size());
		// get returns null for an absent key, so this checks that the listing never exposes the
		// password.
		assertNull(users.get(0).get("password"));

		// One key with two values: the unknown org matches nobody, so the total must stay at 2.
		Multimap<String, String> twoOrgs = ArrayListMultimap.create();
		twoOrgs.put("orgId", orgId);
		twoOrgs.put("orgId", "no-such-org");
		assertEquals(2, userManagementService.getUsers(twoOrgs).size());
	}

	@Test
	public void updateDetailsChangesNamesAndRoles() throws Exception {
		String email = unique("ann") + "@tpms.example";
		register(email, "pw-one");
		String body = "{\"emailAddress\":\"" + email + "\",\"firstName\":\"Anne\",\"lastName\":\"Lee\",\"orgId\":\""
				+ orgId + "\",\"roles\":[\"Admin\"],\"active\":true}";
		// The update must answer 202. The password is not in the body, and the login below checks
		// that it survives.
		assertEquals(202, call("PUT", "/user/update-details", "application/json", body).statusCode());

		User user = userRepository.findByEmailAddress(email).get();
		assertEquals("Anne Lee", user.getFirstName() + " " + user.getLastName());
		assertEquals("Admin", user.getRoles().get(0));
		assertNotNull(login(email, "pw-one"));
	}

	@Test
	public void expiredOrTamperedTokenIsRefused() throws Exception {
		// Takes the subject of a real token, so the forged token differs from a valid one only in
		// its expiry.
		String userId = Jwts.parser().setSigningKey(jwtSecret.getBytes(StandardCharsets.UTF_8)).parseClaimsJws(token)
				.getBody().getSubject();
		// Expired one second ago but signed with HS512 and the right key, so the signature is
		// valid and only the date should cause the 403.
		String expired = Jwts.builder().setSubject(userId).setExpiration(new Date(System.currentTimeMillis() - 1000))
				.signWith(SignatureAlgorithm.HS512, jwtSecret.getBytes(StandardCharsets.UTF_8)).compact();
		// Swaps the last four signature characters, choosing whichever block differs from the
		// current ending. For example, a token ending xyAAAA becomes xyBBBB, so it always changes.
		String tampered = token.substring(0, token.length() - 4) + (token.endsWith("AAAA") ? "BBBB" : "AAAA");

		assertEquals(403, call("GET", "/user/listUsers?orgId=" + orgId, null, null, expired).statusCode());
		assertEquals(403, call("GET", "/user/listUsers?orgId=" + orgId, null, null, tampered).statusCode());
	}
}
