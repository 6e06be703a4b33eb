/*
 * The constructor configures and starts the server and writes its known-hosts line, use rewires a
 * harness's sign-in beans to it, and close stops it. Tests read commands and signIns while the
 * server's own threads write them, which is why those are concurrent collections. answer may be
 * swapped at any time, which is why it is volatile.
 */
package com.norrinor.xlcloud.ssh;

import com.norrinor.xlcloud.ssh.alternatives.AbstractAuthJsch;
import com.norrinor.xlcloud.ssh.alternatives.IdentityAuthJsch;
import com.norrinor.xlcloud.ssh.alternatives.PasswordAuthJsch;
import com.norrinor.xlcloud.vcms.VcmsHarness;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.PublickeyAuthenticator;
import org.apache.sshd.server.auth.pubkey.RejectAllPublickeyAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * An SSH server for tests (Apache MINA sshd on 127.0.0.1, a free port): it signs in one user by password or by a
 * key of an authorized_keys file, records the sign-in methods tried and each command line, and answers a command
 * with the exit code, output and error output that {@link #answer} gives for its line. Its host key is written to
 * {@link #knownHosts}.
 */
public class TestSshServer implements AutoCloseable {

    /**
     * Holds one entry per command started, in the order the commands arrived.
     */
    public final List<String> commands = new CopyOnWriteArrayList<String>();
    /**
     * Holds only "password" or "publickey", added whenever a method is tried, whether or not it
     * succeeds.
     */
    public final Set<String> signIns = ConcurrentHashMap.newKeySet();
    /**
     * Maps a command line to { exit code as Integer, output String, error output String }. The
     * default reply succeeds with no output.
     */
    public volatile Function<String, Object[]> answer = line -> new Object[] { 0, "", "" };
    public final Path knownHosts;
    private final SshServer sshd = SshServer.setUpDefaultServer();

    public TestSshServer(String username, String password, Path authorizedKeys) throws Exception {
        // Without an authorized_keys file every key is rejected, so only a password sign-in can
        // succeed.
        PublickeyAuthenticator keys = authorizedKeys == null ? RejectAllPublickeyAuthenticator.INSTANCE
                : new AuthorizedKeysAuthenticator(authorizedKeys);
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, pass, session) -> {
            signIns.add("password");
            return username.equals(user) && password.equals(pass);
        });
        sshd.setPublickeyAuthenticator((user, key, session) -> {
            signIns.add("publickey");
            // The user name is checked as well, so a key listed in authorized_keys still fails for
            // any other user.
            return username.equals(user) && keys.authenticate(user, key, session);
        });
        // Each exec request gets a new Reply bound to its command line.
        sshd.setCommandFactory((channel, line) -> new Reply(line));
        sshd.start();
        // The server is started first so getPort returns the port actually bound instead of 0. The
        // first host key the provider gives is the one recorded as trusted.
        KeyPair hostKey = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
        knownHosts = Files.createTempFile("known_hosts", "");
        Files.write(knownHosts, ("[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()))
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Points the harness's SSH sign-in beans at this server (AbstractAuthJsch has port 22 fixed) and at a known-hosts
     * file, {@link #knownHosts} for a server that is trusted.
     */
    public void use(VcmsHarness vcms, Path knownHostsFile) throws ReflectiveOperationException {
        Field port = AbstractAuthJsch.class.getDeclaredField("port");
        Field hosts = AbstractAuthJsch.class.getDeclaredField("knownHosts");
        port.setAccessible(true);
        hosts.setAccessible(true);
        // Both sign-in beans are rewired, so whichever one the executor picks reaches this server
        // with the same known-hosts file.
        for (Object bean : new Object[] { vcms.get(PasswordAuthJsch.class), vcms.get(IdentityAuthJsch.class) }) {
            port.set(bean, sshd.getPort());
            hosts.set(bean, knownHostsFile.toString());
        }
    }

    @Override
    public void close() throws IOException {
        // stop(true) closes the server at once, without waiting for open sessions.
        sshd.stop(true);
    }

    private class Reply implements Command {
        private final String line;
        private OutputStream out;
        private OutputStream err;
        private ExitCallback exit;

        Reply(String line) {
            this.line = line;
        }

        public void setInputStream(InputStream in) {
        }

        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        public void setErrorStream(OutputStream err) {
            this.err = err;
        }

        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        /**
         * The line is recorded before the reply is computed. Both streams are written and closed
         * before the exit code is reported.
         */
        public void start(ChannelSession channel, Environment env) throws IOException {
            commands.add(line);
            Object[] reply = answer.apply(line);
            out.write(((String) reply[1]).getBytes(StandardCharsets.UTF_8));
            err.write(((String) reply[2]).getBytes(StandardCharsets.UTF_8));
            out.close();
            err.close();
            exit.onExit((Integer) reply[0]);
        }

        public void destroy(ChannelSession channel) {
        }
    }
}
