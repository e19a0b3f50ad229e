/*
 * Sign-in request body. @NotBlank rejects a null, empty or whitespace-only email or password
 * whenever bean validation is applied to the request.
 */
package com.zalravel.tpms.usermgmt.request;

import javax.validation.constraints.NotBlank;

/**
 * Sign-in by email address and password.
 */
public class LoginRequest {

    @NotBlank
    private String userEmail;

    @NotBlank
    private String password;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(final String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
