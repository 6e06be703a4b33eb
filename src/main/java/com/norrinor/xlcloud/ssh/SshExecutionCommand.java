package com.norrinor.xlcloud.ssh;

/**
 * <p>
 * Used to communicate to SshCommandExecutor what should be done and how to do
 * it.
 * </p>
 * 
 */
public interface SshExecutionCommand {

    String getUsername();

    String getScriptName();

    /**
     * Appended to the command line as is, so it must already be shell-ready.
     */
    String printParams();
}
