/*
 * Boots the Spring application, scanning every package under com.zalravel so controllers, services
 * and repositories across modules get registered.
 */
package com.zalravel.tpms.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(basePackages = "com.zalravel")
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

}
