package com.norrinor.xlcloud.ssh;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * Executes a single command over SSH.
 * <p>
 * Returns exec status and the command line output.
 * 
 * 
 */
public class SshTask {

    private static final Logger LOG = Logger.getLogger(SshTask.class);

    private String command;

    /**
     * Factory used to obtain SSH connections that are used to execute the command.
     */
    private SshSessionFactory sessionFactory;

    private SshExecutionOutput sshExecutionOutput;

    private Channel channel;

    public SshTask(String command) {
        this.command = command;
        sshExecutionOutput = new SshExecutionOutput();
    }

    public void setSessionFactory(SshSessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void run() {
        Session session = null;
        try {
            // The session is borrowed from the factory and handed back in finally, not closed
            // here.
            session = sessionFactory.getSession();
            if (session == null) {
                throw new RuntimeException("could not retreive ssh session");
            }
            
            channel = session.openChannel("exec");
            ((ChannelExec) channel).setCommand(command);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Executing command: " + command);
            }

            // No standard input is sent to the command.
            channel.setInputStream(null);

            // sudo prints to error stream the error messages if some error
            // happens
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ((ChannelExec) channel).setErrStream(baos);

            InputStream in = channel.getInputStream();
            // the streams are taken before connecting, as output that arrives before they are taken is dropped
            channel.connect();
            StringWriter writer = new StringWriter();
            // Blocks until the remote side closes standard output, which normally lasts for the
            // whole command run.
            IOUtils.copy(in, writer, "UTF-8");
            // getExitStatus gives -1 until the channel has closed, so this wait must come before
            // the exit status is read.
            while (!channel.isClosed()) {

            }
            sshExecutionOutput.setExitCode(String.valueOf(channel.getExitStatus()));
            // A zero exit keeps standard output as the message. Any other exit keeps the error
            // stream instead, for example a sudo complaint.
            if (channel.getExitStatus() == 0) {
                LOG.debug("exit code is: " + channel.getExitStatus() + " message: " + writer.toString());
                sshExecutionOutput.setMessage(writer.toString());
            } else {
                LOG.error("exit code is: " + channel.getExitStatus() + " reason: " + baos.toString() + " message: "
                        + writer.toString());
                sshExecutionOutput.setMessage(baos.toString());
            }
        } catch (Exception e) {
            // Checked JSch and I/O failures all reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        } finally {
            if (channel != null) {
                channel.disconnect();
            }

            if (session != null) {
                sessionFactory.returnSession(session);
            }
        }
    }
    
    public SshExecutionOutput getOutput() {
        return sshExecutionOutput;
    }
}
