package com.zalravel.common;

/**
 * JSON body of an error answered by TPMSResponseEntityExceptionHandler.
 */
public class ErrorResource {

    private String code;
    private String message;

    public ErrorResource(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
