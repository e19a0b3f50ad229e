/*
 * Immutable sign-in answer. Every field is set in the constructor and read through getters when
 * the object is serialized. type is always "Bearer", so clients send the token as "Bearer "
 * followed by token.
 */
package com.zalravel.tpms.usermgmt.response;

import java.util.List;

/**
 * Answer of a successful login: the JWT to send as a Bearer token, the stored refresh token and
 * the signed-in user.
 */
public class JwtResponse {

    private final String token;
    /**
     * Fixed for every response, not a constructor argument.
     */
    private final String type = "Bearer";
    private final String refreshToken;
    private final String id;
    private final String username;
    private final String email;
    private final List<String> roles;

    /**
     * Five String parameters come before roles, so swapping two of them still compiles. The order
     * is token, refreshToken, id, username, email.
     */
    public JwtResponse(final String token, final String refreshToken, final String id, final String username,
            final String email, final List<String> roles) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.id = id;
        this.username = username;
        this.email = email;
        this.roles = roles;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getRoles() {
        return roles;
    }
}
