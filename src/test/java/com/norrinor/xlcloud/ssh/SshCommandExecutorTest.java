/*
 * Starts a TestSshServer that accepts a freshly generated RSA key, then runs one command ten times
 * through SshCommandExecutor for each useKeyAuth setting, each time in a new VcmsHarness pointed
 * at that server. The checks cover the exact quoted line the server received, the exit code and
 * output returned, and the sign-in method used. Finally, a harness whose known-hosts file is empty
 * must fail before any command reaches the server.
 */
package com.norrinor.xlcloud.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.norrinor.xlcloud.vcms.VcmsHarness;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Running a command over SSH: the quoted sudo command line, its whole output, signed in with the key file when useKeyAuth is true
 * (IdentityAuthJsch), else with the password (PasswordAuthJsch), and only on a server whose host key is known.
 */
public class SshCommandExecutorTest {

    @Test
    public void runsTheQuotedCommandKeepingItsOutputSignedInWithTheKeyOnlyWhenUseKeyAuthIsTrue() throws Exception {
        File dir = Files.createTempDirectory("ssh").toFile();
        File identity = new File(dir, "id_rsa");
        File authorizedKeys = new File(dir, "authorized_keys");
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        key.writePrivateKey(identity.getPath());
        key.writePublicKey(authorizedKeys.getPath(), "test");
        // The username and script path contain a quote and a space so the quoting can be checked;
        // o'brien must arrive as 'o'\''brien'.
        SshExecutionCommand command = new SshExecutionCommand() {
            public String getUsername() {
                return "o'brien";
            }

            public String getScriptName() {
                return "/opt/my broker";
            }

            public String printParams() {
                return "'a'";
            }
        };

        try (TestSshServer server = new TestSshServer("tester", "pw", authorizedKeys.toPath())) {
            server.answer = line -> new Object[] { 0, "done", "" };
            for (String useKeyAuth : Arrays.asList("true", "false")) {
                VcmsHarness vcms = new VcmsHarness("hostIp", "127.0.0.1", "username", "tester", "password", "pw",
                        "useKeyAuth", useKeyAuth, "identityPath", identity.getPath(), "identityPassword", "");
                // Each harness is new, so the server's port and known-hosts file must be set
                // again. The recorded lists are then cleared so only this pass is checked.
                server.use(vcms, server.knownHosts);
                server.signIns.clear();
                server.commands.clear();

                // a command that answers at once, several times: its output must not be lost
                for (int i = 0; i < 10; i++) {
                    SshExecutionOutput output = vcms.get(SshCommandExecutor.class).execute(command);
                    assertEquals("0", output.getExitCode());
                    assertEquals("done", output.getMessage());
                }

                assertEquals(Collections.nCopies(10, "sudo -u 'o'\\''brien' -i -- '/opt/my broker' 'a'"),
                        server.commands);
                // signIns is a set, so a single element means the other sign-in method was never
                // tried at all.
                assertEquals(Collections.singleton("true".equals(useKeyAuth) ? "publickey" : "password"),
                        server.signIns);
            }

            VcmsHarness vcms = new VcmsHarness("hostIp", "127.0.0.1", "username", "tester", "password", "pw");
            // This known-hosts file is empty, so the server's host key is unknown and no command
            // may run.
            server.use(vcms, Files.createTempFile("known_hosts", ""));
            server.commands.clear();
            try {
                vcms.get(SshCommandExecutor.class).execute(command);
                fail("ran the command on a server whose host key is not known");
            } catch (RuntimeException e) {
                assertEquals(Collections.emptyList(), server.commands);
            }
        }
    }
}
