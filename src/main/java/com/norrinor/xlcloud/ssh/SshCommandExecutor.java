package com.norrinor.xlcloud.ssh;

import com.jcraft.jsch.JSchException;

import javax.inject.Inject;

import org.apache.log4j.Logger;

/**
 * <p>
 * Class responsible for execution of script files with arguments over ssh
 * connection.
 * </p>
 * <p>
 * It expects SshExecutionCommand arguments implementation instance where one
 * can configure: username that is used to execute script; name of the script
 * that has to be executed; list of arguments which will be given to the script.
 * </p>
 * <p>
 * Results of execution are passed through to the callers in SshExecutionOutput
 * instance.
 * </p>
 * 
 */
public class SshCommandExecutor {

    private static final Logger LOG = Logger.getLogger(SshCommandExecutor.class);

    @Inject
    private SshSessionFactory sessionFactory;

    public SshExecutionOutput execute(SshExecutionCommand command) throws JSchException {
        // Username and script name are single-quoted so the remote shell reads each as one word.
        // printParams() is appended unquoted.
        String cmd = "sudo -u " + quote(command.getUsername()) + " -i -- " + quote(command.getScriptName()) + " "
                + command.printParams();
        SshTask sshTask = new SshTask(cmd);
        sshTask.setSessionFactory(sessionFactory);
        LOG.info("executing command " + cmd);
        sshTask.run();
        return sshTask.getOutput();
    }

    private static String quote(String value) {
        // Ends the quote, adds an escaped quote and reopens it, so it's becomes 'it'\''s'. A null
        // value becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
