package com.norrinor.xlcloud.ssh;

/**
 * <p>
 * Interface which has to be implemented by any specific implementation to
 * convert output result to rich object and communicate any found problems
 * during parse.
 * </p>
 * <p>
 * This is generic interface which can be used not only for ssh execution output
 * parsing, but any other types of output. SshExecutionOutput can be mapped to
 * any object by given full control to do so.
 * </p>
 * 
 * @param <T>
 *            rich object to be returned by parser.
 */
public interface SshOutputParser<T> {

    /**
     * Maps raw output to T. Problems found while parsing are reported as IllegalArgumentException.
     */
    T parse(SshExecutionOutput sshOutput) throws IllegalArgumentException;
}
