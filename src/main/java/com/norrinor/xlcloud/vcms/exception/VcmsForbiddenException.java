package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.core.Response.Status;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsForbiddenException extends VcmsException {

    /**
     * Every constructor sends HTTP 403 Forbidden, with message and details in the response body.
     */
    private final static Integer STATUS = Status.FORBIDDEN.getStatusCode();

    public VcmsForbiddenException(String message, String details) {
        super(STATUS, message, details);
    }

    public VcmsForbiddenException(String message) {
        super(STATUS, message);
    }

    public VcmsForbiddenException() {
        super(STATUS);
    }
}
