package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.core.Response.Status;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsDuplicatedEntityException extends VcmsException {

    /**
     * Every constructor sends HTTP 409 Conflict, with message and details carried in the response
     * body.
     */
    private final static Integer STATUS = Status.CONFLICT.getStatusCode();

    public VcmsDuplicatedEntityException(String message, String details) {
        super(STATUS, message, details);
    }

    public VcmsDuplicatedEntityException(String message) {
        super(STATUS, message);
    }

    public VcmsDuplicatedEntityException() {
        super(STATUS);
    }
}
