/*
 * Packs a status code, message and details into an ExceptionDetails entity inside a JAX-RS
 * response, so throwing this exception sends that body to the client.
 */
package com.norrinor.xlcloud.vcms.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * exception thrown by the server to be sent to the client
 */
public class VcmsException extends WebApplicationException {

    /**
     * Every public constructor funnels here, so the response status always matches the entity's
     * status code.
     */
    private VcmsException(ExceptionDetails exceptionDetails) {
        super(Response.status(exceptionDetails.getStatusCode()).entity(exceptionDetails).build());
    }

    public VcmsException (Integer statusCode){
        this(new ExceptionDetails(statusCode, null, null));
    }

    public VcmsException (Integer statusCode, String message){
        this(new ExceptionDetails(statusCode, message, null));
    }

    public VcmsException (Integer statusCode, String message, String details){
        this(new ExceptionDetails(statusCode, message, details));
    }
}
