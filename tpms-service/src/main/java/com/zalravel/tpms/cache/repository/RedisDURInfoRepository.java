package com.zalravel.tpms.cache.repository;

import com.zalravel.tpms.DURInfo;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * The Class RedisDURInfoRepository.
 */
@Repository
public class RedisDURInfoRepository {

    /** The redis template. */
    @Autowired
    private RedisTemplate<String, DURInfo> redisTemplate;
    /**
     * Used only to report cache write failures.
     */
    private static Logger log = LoggerFactory.getLogger(RedisDURInfoRepository.class);

    /**
     * Gets the value.
     *
     * @param key
     *            the key
     * @return the value
     */
    public DURInfo getValue(final String key) {
        // A missing key returns null, which callers must read as a cache miss.
        if (this.redisTemplate.hasKey(key)) {
            return this.redisTemplate.opsForValue().get(key);
        }
        return null;
    }


    /**
     * Sets the value.
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void setValue(final String key, final DURInfo value) {
        // Any failure is logged and swallowed, so callers never see a cache write error.
        try {
            this.redisTemplate.opsForValue().set(key, value);
            // Each write restarts the key's seven-day lifetime.
            this.redisTemplate.expire(key, 7, TimeUnit.DAYS);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Error saving to cache...");
        }
    }

}
