/*
 * Builds the RedisTemplate used as the DUR cache, so that Redis keys are stored as readable
 * strings and each DURInfo value as its Jackson JSON.
 */
package com.zalravel.tpms.config;

import com.zalravel.tpms.DURInfo;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The DUR cache of RedisDURInfoRepository: String keys, DURInfo values as JSON.
 */
@Configuration
public class RedisConfig {

	@Bean
	public RedisTemplate<String, DURInfo> durInfoRedisTemplate(RedisConnectionFactory connectionFactory) {
		RedisTemplate<String, DURInfo> template = new RedisTemplate<>();
		template.setConnectionFactory(connectionFactory);
		// Plain string keys let tests and tools address an entry by its text, such as
		// "RX1-0_<patientId>".
		template.setKeySerializer(new StringRedisSerializer());
		// Values are read back as DURInfo, so every cached JSON must map onto that class.
		template.setValueSerializer(new Jackson2JsonRedisSerializer<>(DURInfo.class));
		return template;
	}
}
