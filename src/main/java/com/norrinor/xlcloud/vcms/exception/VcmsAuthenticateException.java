package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.core.Response.Status;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsAuthenticateException extends VcmsException {

    /**
     * Every constructor sends HTTP 401 Unauthorized, with message and details carried in the
     * response body.
     */
    private final static Integer STATUS = Status.UNAUTHORIZED.getStatusCode();

    public VcmsAuthenticateException(String message, String details) {
        super(STATUS, message, details);
    }

    public VcmsAuthenticateException(String message) {
        super(STATUS, message);
    }

    public VcmsAuthenticateException() {
        super(STATUS);
    }
}
