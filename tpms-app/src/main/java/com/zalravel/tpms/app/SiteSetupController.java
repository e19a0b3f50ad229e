/*
 * Registers a REST controller under the /orgmgmt base path whose only bean method supplies a
 * RestTemplate; its annotations also turn on auto-configuration and Mongo repository scanning for
 * com.zalravel.tpms.db.
 */
package com.zalravel.tpms.app;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@EnableMongoRepositories(basePackages = "com.zalravel.tpms.db")
@EnableAutoConfiguration
@CrossOrigin
@Api(tags = "OrgManagement")
@RequestMapping("/orgmgmt")
public class SiteSetupController implements BaseController {

	private static Logger log = LoggerFactory.getLogger(SiteSetupController.class);
	
	/**
	 * Builds the RestTemplate from the injected builder so any auto-configured customizations
	 * apply to it.
	 */
	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}
	
	
	
}
