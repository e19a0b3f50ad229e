/*
 * Builds a Spring RestTemplate bean named commonsRestTemplate that sends HTTP requests through
 * Apache HttpClient, with connect and read timeouts taken from application properties.
 */
package com.zalravel.tpms.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Rest Template configuration class
 */
@Configuration
public class RestTemplateConfig {

	/**
	 * No default is given, so the context fails to start if this property is missing; the value is
	 * passed on as milliseconds.
	 */
	@Value("${application.mqttConnectionTimeOut}")
	private int mqttConnectionTimeOut;

	@Value("${application.mqttReadTimeout}")
	private int mqttReadTimeout;

	/**
	 * RestTemplate backed by Apache HttpClient, using the configured connection and read timeouts.
	 * @return the configured RestTemplate
	 */
	@Bean(name = "commonsRestTemplate")
	public RestTemplate commonsRestTemplate() {
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
		clientHttpRequestFactory.setConnectTimeout(mqttConnectionTimeOut);
		// The read timeout limits how long to wait for response data once connected.
		clientHttpRequestFactory.setReadTimeout(mqttReadTimeout);
		
		return new RestTemplate(clientHttpRequestFactory);
	}
}
