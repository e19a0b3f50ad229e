/*
 * Serves the REST endpoints under /auth/user: registration, login, and three password flows (a
 * user's own change, an emailed reset link, and an administrator reset). Each handler hands the
 * account work to UserManagementService and turns any exception it catches into a 500 response
 * carrying the exception message. forgotPassword and validateResetLink work as a pair. The first
 * creates an email JWT, stores it on the user record and mails a link containing it. The second
 * finds the user by that stored token and checks it with JwtTokenProvider before resetting the
 * password. The mail sender, subject, signature and location come from app.email properties.
 */
package com.zalravel.tpms.app;

import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.jwt.JwtTokenProvider;
import com.zalravel.tpms.usermgmt.jwt.UserPrincipal;
import com.zalravel.tpms.usermgmt.model.ApplicationMailContract;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.request.LoginRequest;
import com.zalravel.tpms.usermgmt.response.JwtResponse;
import com.zalravel.tpms.usermgmt.service.MailService;
import com.zalravel.tpms.usermgmt.service.UserManagementService;
import com.zalravel.tpms.usermgmt.util.TpmsUtil;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.data.repository.query.Param;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping(path = "/auth/user")
@EnableMongoRepositories(basePackages = "com.zalravel.tpms.usermgmt.db")
@EnableAutoConfiguration
@CrossOrigin
@Api(tags = "UserManagement")

public class UserAuthController implements BaseController {

	private static Logger log = LoggerFactory.getLogger(UserAuthController.class);

	@Autowired
	UserManagementService userMgmtService;

	@Autowired
	private JwtTokenProvider tokenProvider;

	@Autowired
	private UserInfoRepository userRepo;

	@Autowired
	private MailService mailService;

	/**
	 * These four values are injected from application properties and are used only by
	 * forgotPassword to fill the reset mail; the admin reset mail is built inside MailService.
	 */
	@Value("${app.email.from}")
	private String fromEmail;
	@Value("${app.email.subject.reset}")
	private String subject;
	@Value("${app.email.sign}")
	private String sign;
	@Value("${app.email.location}")
	private String location;


	/**
	 * Registers a RestTemplate bean built from the RestTemplateBuilder that Spring Boot
	 * configures.
	 */
	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}

	@PostMapping(path = "/register", consumes = "application/json")
	public ResponseEntity<?> registerUser(@Valid @RequestBody User signUpRequest) {
		log.info(" Registration starts... ");
		// Any exception from saveNewUser becomes a 500 whose body includes the exception message;
		// a normal return gives 200 with a fixed text.
		try {
			userMgmtService.saveNewUser(signUpRequest);
		} catch (Exception e) {
			log.info("User Registration Failed ", e.getCause());
			return new ResponseEntity<>("Registration Failed, Reason :" + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>("Registration Successful", HttpStatus.OK);
	}

	@PostMapping(path = "/login", consumes = "application/json")
	public ResponseEntity<?> login(@Valid @RequestBody LoginRequest loginRequest) {
		JwtResponse jwt;
		try {
			// On success the JwtResponse from the service becomes the 200 body; a failed
			// authentication that throws is answered with 500, not 401.
			jwt = userMgmtService.authenticateUser(loginRequest);
		} catch (Exception e) {
			log.error("User Login Failed ", e.getCause());
			return new ResponseEntity<>("Login Failed, Reason :" + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(jwt, HttpStatus.OK);
	}

	@PutMapping(path = "/change-password")
	public ResponseEntity<?> changePassword(@RequestBody Map<String, String> newPassword) {
		try {
			// Only the "password" key of the body is read, so a body without it passes null to the
			// service; whatever changePassword returns becomes the 200 body.
			return new ResponseEntity<>(userMgmtService.changePassword(newPassword.get("password")), HttpStatus.OK);
		} catch (Exception e) {
			log.info("Password Update Failed ", e.getCause());
			return new ResponseEntity<>("Change Password Failed, Reason :" + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping(path = "/forgot-password")
	public ResponseEntity<?> forgotPassword(@RequestBody Map<String, String> fpEmail, HttpServletRequest request) {
		log.info("forgotPassword starts {} \n {} ", fpEmail, fpEmail.get("userEmail"));
		String response = null;
		String email = fpEmail.get("userEmail");
		// This check runs before any lookup, so a body without userEmail gets 400 and never
		// reaches the repository.
		if (email == null) {
			return new ResponseEntity<>("ForgotPassword Failed, Reason :userEmail is missing", HttpStatus.BAD_REQUEST);
		}
		// This lookup sits outside the try, so an unknown email raises UsernameNotFoundException
		// out of the handler instead of producing the 500 response below.
		User user = userRepo.findByEmailAddress(email)
				.orElseThrow(() -> new UsernameNotFoundException("User Not Found with username: " + email));
		try {
			// The same token goes into the reset URL and is saved on the user, which is what lets
			// validateResetLink find this user later.
			String token = tokenProvider.generateEmailJwtToken();

			// Mail
			ApplicationMailContract mailContract = new ApplicationMailContract();
			mailContract.setFromEmail(fromEmail);
			mailContract.setSendTo(fpEmail.get("userEmail"));
			mailContract.setSubject(subject);

			// Add Email Content
			Map<String, Object> model = new HashMap<>();
			model.put("name", user.getFirstName() + " " + user.getLastName());
			// The raw token is the last path segment of the reset link.
			model.put("url", "https://www.app.example/auth/user/reset-password/"+token);
			model.put("sign", sign);
			model.put("location", location);
			mailContract.setEmailContent(model);
			mailContract.setHtmlTemplate("password-reset");

			// Store the generated token on the user, so we can verify it later
			user.setPasswordResetToken(token);
			// The token is saved before the mail is sent, so if sending fails the new token stays
			// stored on the user while the caller gets 500.
			userRepo.save(user);

			// Send email
			mailService.sendCustomMail(mailContract);

			response = "Reset password email has sent successfully!";
			return ResponseEntity.ok(response);
		} catch (Exception e) {
			log.error("forgotPassword Failed {} ", e.getCause());
			return new ResponseEntity<>("ForgotPassword Failed, Reason :" + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PutMapping(path = "/reset-password")
	public ResponseEntity<?> validateResetLink(@Param("token") String token,
			@RequestBody Map<String, String> newPassword) {
		log.info("validateResetLink starts");
		// The stored token selects the user; if no user holds it, UsernameNotFoundException is
		// thrown before the JWT itself is validated.
		User user = userRepo.findUserByPasswordResetToken(token)
				.orElseThrow(() -> new UsernameNotFoundException("User Not Found"));
		boolean isValidToken = tokenProvider.validateToken(token);
		// Both a valid token and a newPassword value are required; if either is missing the
		// handler falls through to 401.
		if (isValidToken && newPassword.get("newPassword") != null) {
			// Update the new Password
			if (user != null && newPassword.get("newPassword") != null) {
				try {
					userMgmtService.resetPassword(newPassword.get("newPassword"), user);
				} catch (Exception e) {
					log.info("validateResetLink ends");
					log.error("ValidateResetLink Failed ", e.getCause());
					return new ResponseEntity<>("Password Reset Failed, Reason :" + e.getMessage(),
							HttpStatus.INTERNAL_SERVER_ERROR);
				}
			}
			log.info("validateResetLink ends");
			return new ResponseEntity<>("Found User : " + user.getFirstName() + " , and updated the password",
					HttpStatus.OK);
		}
		return new ResponseEntity<>("Link May be Expired or Required Field Missing", HttpStatus.UNAUTHORIZED);
	}

	@PutMapping(path = "/admin-reset-password")
	public ResponseEntity<?> adminResetPassword(@RequestBody Map<String, String> userPasswordAndEmail,
			HttpServletRequest request) {
		log.info("adminResetPassword starts");
		// The caller is read from the Spring Security context and cast to UserPrincipal, then
		// passed to MailService to build the notification.
		UserPrincipal userPrincipal = (UserPrincipal) SecurityContextHolder.getContext().getAuthentication()
				.getPrincipal();

		// A temporary password is generated on every call, even when the body turns out empty and
		// the request is rejected.
		String newPassword = TpmsUtil.generateTempPassword();

		if (userPasswordAndEmail != null && !userPasswordAndEmail.isEmpty()) {
			User user = userRepo.findByEmailAddress(userPasswordAndEmail.get("userEmail"))
					.orElseThrow(() -> new UsernameNotFoundException(
							"User Not Found with username: " + userPasswordAndEmail.get("userEmail")));

			// Send a mail to their Inbox
			try {
				// The order is: build the mail contract, change the password, then send the mail;
				// if sending fails, the password has already been reset but the caller receives
				// 500.
				ApplicationMailContract mailContract = mailService.adminPasswordResetMailContract(userPrincipal, user,
						newPassword);

				userMgmtService.adminResetPassword(newPassword, user);

				mailService.sendCustomMail(mailContract);
			} catch (Exception e) {
				log.error("adminResetPassword Failed ", e.getCause());
				return new ResponseEntity<>("Password Reset Failed in adminResetPassword, Reason :" + e.getMessage(),
						HttpStatus.INTERNAL_SERVER_ERROR);
			}
			return new ResponseEntity<>(
					"Found User : " + user.getFirstName() + " , and updated the password with " + newPassword,
					HttpStatus.OK);
		}
		// Reached when the body map is empty.
		return new ResponseEntity<>("Not Valida Request!", HttpStatus.BAD_REQUEST);
	}
}
