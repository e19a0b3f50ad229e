/*
 * Answers with the message held by the ServiceProperties bean. @EnableConfigurationProperties
 * registers that class as a bean, which gives constructor injection one to receive.
 */
package com.zalravel.tpms.service;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Service;

/**
 * Answers the service's own message, the service.message setting.
 */
@Service
@EnableConfigurationProperties(ServiceProperties.class)
public class MyService {

	private final ServiceProperties serviceProperties;

	public MyService(ServiceProperties serviceProperties) {
		this.serviceProperties = serviceProperties;
	}

	public String message() {
		// Reads the property on every call rather than caching it at construction.
		return this.serviceProperties.getMessage();
	}
}
