package com.norrinor.xlcloud.vcms.init;

/**
 * Thrown in case of initialization problems
 * 
 */
public class VcmsInitializationException extends Exception {
    public VcmsInitializationException(String msg) {
        super(msg);
    }

    /**
     * Keeps the original exception as the cause, with its stack trace.
     */
    public VcmsInitializationException(Throwable e) {
        super(e);
    }
}
