/*
 * Spring Boot binds properties under the "service" prefix, such as service.message and
 * service.rxEndpoint, into these fields through their setters.
 */
package com.zalravel.tpms.service;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("service")
public class ServiceProperties {
	
	private String message;
	private String rxEndpoint;

	public String getRxEndpoint() {
		return rxEndpoint;
	}

	public void setRxEndpoint(String rxEndpoint) {
		this.rxEndpoint = rxEndpoint;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
