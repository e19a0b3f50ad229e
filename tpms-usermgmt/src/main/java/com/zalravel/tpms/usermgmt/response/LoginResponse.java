package com.zalravel.tpms.usermgmt.response;

/**
 * Response type that declares no fields or methods.
 */
public class LoginResponse {
}
