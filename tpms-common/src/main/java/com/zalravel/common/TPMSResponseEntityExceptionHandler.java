/*
 * Turns exceptions thrown from controllers into a JSON error body sent with HTTP 500. The body is
 * built from the exception's immediate cause when there is one, then passed to the base class's
 * handleExceptionInternal.
 */
package com.zalravel.common;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@RestControllerAdvice
public class TPMSResponseEntityExceptionHandler extends ResponseEntityExceptionHandler {

    /**
     * Only one level of cause is read, not the root. For example, a wrapper around an
     * IOException("disk full") yields the code java.io.IOException and the message "disk full".
     * With no cause, the default code is paired with the exception's own message.
     */
    private ErrorResource getErrorResource(Exception e, String defaultExceptionCode){
        ErrorResource errorResource = null;
        Throwable mostSpecificCause = e.getCause();
        if(mostSpecificCause != null) {
            String exceptionName = mostSpecificCause.getClass().getName();
            String message = mostSpecificCause.getMessage();
            errorResource = new ErrorResource(exceptionName,  message);
        } else {
            errorResource = new ErrorResource(defaultExceptionCode,   e.getMessage());
        }
        return errorResource;
    }


    /**
     * Matching on Exception.class makes this the fallback for any exception that no more specific
     * handler claims.
     */
    @ExceptionHandler(value = {Exception.class})
    protected ResponseEntity<Object> handleGenericException(Exception ex, WebRequest request) {
        ErrorResource error = getErrorResource(ex, "InvalidRequest");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        ex.printStackTrace();
        // The error resource becomes the response body, and the headers set its content type to
        // JSON.
        return handleExceptionInternal(ex, error, headers, HttpStatus.INTERNAL_SERVER_ERROR, request);
    }
}
