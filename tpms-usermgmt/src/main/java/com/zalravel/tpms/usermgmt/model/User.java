/*
 * MongoDB document and JSON shape of a user account. Jackson accepts password from JSON input but
 * never writes it out, and it ignores passwordResetToken in both directions, so that field only
 * lives in the stored document. UserPrincipal.create reads id, names, emailAddress, password,
 * active and roles. MailServiceImpl uses the names and emailAddress when building mails.
 */
package com.zalravel.tpms.usermgmt.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A user of the service, found by emailAddress. roles hold UserRoles role() names. The password
 * is read from JSON but never written to it.
 */
@Document
public class User {

    /**
     * Used as the JWT subject and as the lookup key in RefreshTokenService.createRefreshToken.
     */
    @Id
    private String id;

    private String firstName;

    private String lastName;

    private String emailAddress;

    /**
     * WRITE_ONLY means Jackson reads this field on deserialization and leaves it out on
     * serialization.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    private String phoneNumber;

    private String gender;

    private Date dateOfBirth;

    private String orgId;

    /**
     * Each entry becomes one granted authority in UserPrincipal.create; null gives none.
     */
    private List<String> roles;

    private List<String> branches;

    /**
     * False makes UserPrincipal.isEnabled return false.
     */
    private boolean active;

    private boolean admin;

    private boolean newUser;

    @JsonIgnore
    private String passwordResetToken;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(final Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(final String orgId) {
        this.orgId = orgId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(final List<String> roles) {
        this.roles = roles;
    }

    public List<String> getBranches() {
        return branches;
    }

    public void setBranches(final List<String> branches) {
        this.branches = branches;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(final boolean admin) {
        this.admin = admin;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(final boolean newUser) {
        this.newUser = newUser;
    }

    public String getPasswordResetToken() {
        return passwordResetToken;
    }

    public void setPasswordResetToken(final String passwordResetToken) {
        this.passwordResetToken = passwordResetToken;
    }
}
