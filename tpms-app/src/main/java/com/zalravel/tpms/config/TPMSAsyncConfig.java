/*
 * Turns on Spring's @Async support and supplies a thread-pool executor bean for it.
 */
package com.zalravel.tpms.config;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableAsync
@Configuration
public class TPMSAsyncConfig {

	@Bean
	public Executor asyncExecutor() {
		// No pool sizes are set, so the executor's defaults apply.
		return new ThreadPoolTaskExecutor();
	}
}
