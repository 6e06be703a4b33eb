package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.core.Response.Status;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsObjectNotFoundException extends VcmsException {

    /**
     * Every constructor sends HTTP 404 Not Found, with message and details carried in the response
     * body.
     */
    private final static Integer STATUS = Status.NOT_FOUND.getStatusCode();

    public VcmsObjectNotFoundException(String message, String details) {
        super(STATUS, message, details);
    }

    public VcmsObjectNotFoundException(String message) {
        super(STATUS, message);
    }

    public VcmsObjectNotFoundException() {
        super(STATUS);
    }
}
