package com.norrinor.xlcloud.ssh;

/**
 * The exit code and the message of a command run over SSH, both as strings.
 */
public class SshExecutionOutput {

    /**
     * Decimal text of the channel exit status. "0" means success, and the message then holds
     * standard output.
     */
    private String exitCode;

    private String message;

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
