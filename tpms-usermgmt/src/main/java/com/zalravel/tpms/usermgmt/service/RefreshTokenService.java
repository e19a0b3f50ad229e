/*
 * Creates and saves a new refresh token for a user id on each call. It sets a random non-negative
 * Long id, the referenced User, an expiry of now plus app.jwt.refreshExpirationMs, and a random
 * UUID string as the token.
 */
package com.zalravel.tpms.usermgmt.service;

import com.zalravel.tpms.usermgmt.db.RefreshTokenRepository;
import com.zalravel.tpms.usermgmt.db.UserInfoRepository;
import com.zalravel.tpms.usermgmt.model.RefreshToken;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Gives a signed-in user a stored refresh token.
 */
@Service
public class RefreshTokenService {

    @Value("${app.jwt.refreshExpirationMs}")
    private long refreshTokenDurationMs;

    @Autowired
    private RefreshTokenRepository refreshTokenRepository;

    @Autowired
    private UserInfoRepository userRepository;

    public RefreshToken createRefreshToken(final String userId) {
        RefreshToken refreshToken = new RefreshToken();
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative; for
        // example, bits 0x8000000000000001 become 1.
        refreshToken.setId(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        // Optional.get throws NoSuchElementException when no user has this id, and then nothing is
        // saved.
        refreshToken.setUser(userRepository.findById(userId).get());
        // For example, a duration of 86400000 ms sets the expiry one day from now.
        refreshToken.setExpiryDate(new Date(System.currentTimeMillis() + refreshTokenDurationMs));
        // A second, separate UUID, so the token string is not derived from the id.
        refreshToken.setToken(UUID.randomUUID().toString());
        return refreshTokenRepository.save(refreshToken);
    }
}
