package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.core.Response.Status;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsValidationException extends VcmsException {

    /**
     * Every constructor sends HTTP 400 Bad Request, with message and details in the response body.
     */
    private final static Integer STATUS = Status.BAD_REQUEST.getStatusCode();

    public VcmsValidationException(String message, String details) {
        super(STATUS, message, details);
    }

    public VcmsValidationException(String message) {
        super(STATUS, message);
    }

    public VcmsValidationException() {
        super(STATUS);
    }
}
