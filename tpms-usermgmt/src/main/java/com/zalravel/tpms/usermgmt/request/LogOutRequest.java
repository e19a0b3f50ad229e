package com.zalravel.tpms.usermgmt.request;

/**
 * Carries a user id, exposed through a getter with no setter.
 */
public class LogOutRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
