/*
 * MongoDB document that ties a user to a random token string and its expiry time.
 * RefreshTokenService fills all four fields before saving.
 */
package com.zalravel.tpms.usermgmt.model;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A refresh token given to a user at login. MongoDB does not generate a Long id: RefreshTokenService sets it.
 */
@Document
public class RefreshToken {

    @Id
    private Long id;

    @DBRef
    private User user;

    private String token;

    /**
     * Creation time plus app.jwt.refreshExpirationMs.
     */
    private Date expiryDate;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(final Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}
