/*
 * Signs and checks HS512 JWTs, using the UTF-8 bytes of the configured secret as the key. Sign-in
 * tokens take the principal's id as subject and live jwtExpirationMs. Mail tokens take a random
 * UUID as subject and live emailExpirationMs. Both kinds are built by buildToken. validateToken
 * and getUserIdFromJWT parse with the same key, so a token only passes if it was signed with the
 * current secret.
 */
package com.zalravel.tpms.usermgmt.jwt;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Signs and checks the HS512 JWTs of sign-in (subject: the user id) and of password reset mails.
 */
@Component
public class JwtTokenProvider {

    private static Logger log = LoggerFactory.getLogger(JwtTokenProvider.class);

    @Value("${app.jwt.secret}")
    private String jwtSecret;

    @Value("${app.jwt.expirationMs}")
    private long jwtExpirationMs;

    @Value("${app.jwt.emailExpirationMs}")
    private long emailExpirationMs;

    public String generateToken(final Authentication authentication) {
        // Throws ClassCastException when the authentication's principal is not a UserPrincipal.
        UserPrincipal userPrincipal = (UserPrincipal) authentication.getPrincipal();
        return buildToken(userPrincipal.getId(), jwtExpirationMs);
    }

    public String generateEmailJwtToken() {
        return buildToken(UUID.randomUUID().toString(), emailExpirationMs);
    }

    public String getUserIdFromJWT(final String token) {
        // Unlike validateToken, this throws the parser's exception on a bad signature, expired
        // token or malformed input instead of returning a value, so callers check validity first.
        return Jwts.parser().setSigningKey(key()).parseClaimsJws(token).getBody().getSubject();
    }

    /**
     * True when the token is signed with this service's secret and has not expired.
     */
    public boolean validateToken(final String token) {
        try {
            Jwts.parser().setSigningKey(key()).parseClaimsJws(token);
            return true;
        } catch (JwtException | IllegalArgumentException e) {
            log.error("Invalid JWT token: {}", e.getMessage());
        }
        return false;
    }

    private String buildToken(final String subject, final long expirationMs) {
        Date now = new Date();
        // Expiry is issue time plus the given duration; for example, expirationMs 3600000 puts the
        // expiry one hour after now.
        return Jwts.builder().setSubject(subject).setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + expirationMs))
                .signWith(SignatureAlgorithm.HS512, key()).compact();
    }

    /**
     * Rebuilt from the secret on every call, so signing and parsing always use the same bytes.
     */
    private byte[] key() {
        return jwtSecret.getBytes(StandardCharsets.UTF_8);
    }
}
