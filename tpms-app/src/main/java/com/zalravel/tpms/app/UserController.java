/*
 * Serves the /user endpoints for listing an organisation's users and updating a user's details,
 * both by delegating to UserManagementService. listUsers wraps the required orgId in a Guava
 * multimap, the filter structure getUsers accepts. Both handlers answer a failure with 500 and the
 * exception message.
 */
package com.zalravel.tpms.app;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalravel.tpms.usermgmt.model.User;
import com.zalravel.tpms.usermgmt.service.UserManagementService;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping(path = "/user")
@EnableMongoRepositories(basePackages = "com.zalravel.tpms.usermgmt.db")
@EnableAutoConfiguration
@CrossOrigin
@Api(tags = "Users")

public class UserController implements BaseController {

	private static Logger log = LoggerFactory.getLogger(UserController.class);

	@Autowired
	UserManagementService userMgmtService;

	/**
	 * Builds a RestTemplate bean from the RestTemplateBuilder that Spring Boot configures.
	 */
	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}

	// ------------------------- Generic List API for User Service
	// ----------------------------
	@GetMapping(path = "/listUsers")
	public ResponseEntity<?> listUsers(@RequestParam(name = "orgId", required = true) String orgId) {
		// ArrayListMultimap keeps a list of values per key; here it holds one entry, so orgId=42
		// becomes {orgId=[42]}.
		Multimap<String, String> filterMap = ArrayListMultimap.create();
		filterMap.put("orgId", orgId);
		try {
			// The service result goes back unchanged as the 200 body; any exception becomes 500
			// with its message appended.
			return new ResponseEntity<>(userMgmtService.getUsers(filterMap), HttpStatus.OK);
		} catch (Exception e) {
			log.info("User Authentication Failed ", e.getCause());
			return new ResponseEntity<>("Trouble retrieving the list of Users at this moment :" + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PutMapping(path = "/update-details", consumes = "application/json")
	public ResponseEntity<?> updateUser(@RequestBody User toUpdateUserInfo) throws Exception {
		try {
			// Success is reported with 202 ACCEPTED and a fixed text; any exception from
			// updateUser is caught and becomes 500 with its message.
			userMgmtService.updateUser(toUpdateUserInfo);
			return new ResponseEntity<>("Updated User Details", HttpStatus.ACCEPTED);
		} catch (Exception e) {
			return new ResponseEntity<>("Trouble retrieving the Updating UserInfo at this moment :" + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
}
