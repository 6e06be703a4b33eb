/*
 * Tests the provisioning path end to end. A signed-in user asks for PROVISION, which only queues
 * the cluster; the test then runs the scheduler itself. The scheduler runs the broker command on a
 * TestSshServer that records each command line and replies with the answer the case sets. The
 * reply's contracts become the cluster's services. Each case builds its own account, cluster and
 * user through the REST services, since the harness state is shared, and it reads results back
 * through the same services as the platform administrator or the cluster's user. The parser case
 * calls SshAccordContractsParser directly.
 */
package com.norrinor.xlcloud.vcms.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norrinor.xlcloud.cords.AccessType;
import com.norrinor.xlcloud.cords.ContractsRoot;
import com.norrinor.xlcloud.ssh.SshExecutionOutput;
import com.norrinor.xlcloud.ssh.TestSshServer;
import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Application;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.State;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusterAction;
import com.norrinor.xlcloud.vcms.VirtualClusterDefinition;
import com.norrinor.xlcloud.vcms.api.AccountsService;
import com.norrinor.xlcloud.vcms.api.VirtualClusterDefinitionsService;
import com.norrinor.xlcloud.vcms.api.VirtualClustersService;
import com.norrinor.xlcloud.vcms.exception.VcmsException;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Provisioning: PUT /virtual-clusters/{id}?action=PROVISION queues the cluster, and the scheduler runs the broker
 * over SSH (a test server here) and turns its contracts into the cluster's services.
 */
public class ProvisioningTest {

    /**
     * Base-36 of nanoTime modulo 100000000, at most 6 characters, appended to account and user
     * names so that separate runs against shared state do not collide.
     */
    private static final String RUN = Long.toString(System.nanoTime() % 100000000L, 36);
    private static final String PW = "secret";
    /**
     * Static so the counter keeps rising across the test instances JUnit creates; this keeps user
     * names unique within a run.
     */
    private static int names;

    /**
     * The SSH user and password match the test server's; provisionUsername, provisionCommand and
     * the brokering credentials reappear in the expected command line.
     */
    private final VcmsHarness vcms = new VcmsHarness("hostIp", "127.0.0.1", "username", "tester", "password", "pw",
            "useKeyAuth", "false", "schedulerEnabled", "true", "provisionUsername", "vcbs", "provisionCommand",
            "/opt/vcms/broker", "brokeringUserName", "vcbs", "brokeringUserPassword", "vcbs-secret");
    private TestSshServer ssh;

    @Before
    public void startSsh() throws Exception {
        ssh = new TestSshServer("tester", "pw", null);
        // Runs in @Before, so every case gets a new server with an empty command list.
        ssh.use(vcms, ssh.knownHosts);
    }

    @After
    public void stopSsh() throws Exception {
        ssh.close();
    }

    @Test
    public void provisionsAClusterOfItsUserThroughTheScheduler() {
        String[] cluster = cluster("o'neil", hpc());
        long id = Long.parseLong(cluster[0]);
        // Each answer is exit code, standard output and error text; here every command succeeds
        // and prints one public contract.
        ssh.answer = line -> new Object[] { 0, contracts("public", "head.example"), "" };

        vcms.signIn(cluster[1], PW);
        // The action only queues the cluster; nothing is run over SSH until the scheduler runs.
        assertEquals(State.PROVISIONING_QUEUED, vcms.call(() -> clusters().performAction(id, VirtualClusterAction.PROVISION))
                .getCurrentStatus());
        runScheduler();

        // The command line is sudo as provisionUsername running provisionCommand with a manifest
        // path, then account name + "_" + cluster name, then the broker user and password, each
        // single-quoted. The apostrophe in o'neil becomes '\'' (close quote, escaped quote, reopen
        // quote).
        assertEquals(Arrays.asList("sudo -u 'vcbs' -i -- '/opt/vcms/broker' '/opt/vcms/manifest.json' 'o'\\''neil"
                + RUN + "_hpc' 'vcbs' 'vcbs-secret'"), ssh.commands);
        VirtualCluster provisioned = vcms.call(() -> clusters().getVirtualCluster(id));
        assertEquals(State.PROVISIONED, provisioned.getCurrentStatus());
        // One public contract with a hostname yields two services: vca on port 8080 under
        // xlcloud-vca/ plus the cluster name, and ssh on port 22.
        assertEquals(set("vca head.example:8080/xlcloud-vca/hpc", "ssh head.example:22"), services(provisioned));
    }

    @Test
    public void parserReadsTheContractsOnlyOnExitCodeZero() {
        SshExecutionOutput output = new SshExecutionOutput();
        // The exit code is carried as a string, and "0" is the only value for which the parser
        // reads the contracts.
        output.setExitCode("0");
        output.setMessage(contracts("public", "head.example", "private", "node.example"));
        ContractsRoot root = new SshAccordContractsParser().parse(output);
        // Contracts keep the order in which the broker printed them.
        assertEquals(2, root.getContracts().size());
        assertEquals(AccessType.PUBLIC, root.getContracts().get(0).getAttributs().getOcciContractAccess());
        assertEquals(AccessType.PRIVATE, root.getContracts().get(1).getAttributs().getOcciContractAccess());
        assertEquals("head.example", root.getContracts().get(0).getAttributs().getOcciContractHostname());

        output.setExitCode("1");
        // A nonzero exit gives no contracts even though the message still holds two.
        assertTrue(new SshAccordContractsParser().parse(output).getContracts().isEmpty());
    }

    @Test
    public void addsServicesOnlyForPublicContractsWithAHostname() {
        String[] mixed = cluster("mixed", hpc());
        String[] hidden = cluster("hidden", hpc());
        // The reply depends on which cluster name is in the command line. "mixed" has one usable
        // public contract among a private one, an empty hostname and a missing hostname; "hidden"
        // has none that is usable.
        ssh.answer = line -> new Object[] { 0, line.contains("'mixed" + RUN + "_hpc'")
                ? contracts("private", "node.example", "public", "head.example", "public", "", "public", null)
                : contracts("private", "node.example", "public", "", "public", null), "" };
        queue(mixed);
        queue(hidden);
        runScheduler();

        // A single scheduler run handles both queued clusters.
        assertEquals(2, ssh.commands.size());
        vcms.signInAsAdmin();
        VirtualCluster provisioned = vcms.call(() -> clusters().getVirtualCluster(Long.parseLong(mixed[0])));
        assertEquals(State.PROVISIONED, provisioned.getCurrentStatus());
        assertEquals(set("vca head.example:8080/xlcloud-vca/hpc", "ssh head.example:22"), services(provisioned));
        VirtualCluster failed = vcms.call(() -> clusters().getVirtualCluster(Long.parseLong(hidden[0])));
        // A cluster whose contracts yield no service ends in FAILED_ON_PROVISIONING with no
        // services.
        assertEquals(State.FAILED_ON_PROVISIONING, failed.getCurrentStatus());
        assertEquals(set(), services(failed));
    }

    @Test
    public void refusesWhatItCannotProvisionAndFailsWhenTheBrokerFails() {
        String[] cluster = cluster("fails", hpc());
        long id = Long.parseLong(cluster[0]);
        vcms.signInAsAdmin();
        // A definition with no manifest; provisioning a cluster built from it is refused with 403.
        VirtualClusterDefinition bareDefinition = new VirtualClusterDefinition();
        bareDefinition.setName("bare" + RUN);
        bareDefinition.setDescription("no manifest");
        Application os = new Application();
        os.setName("linux");
        os.setVersion("1");
        bareDefinition.setOperatingSystem(os);
        String[] bare = cluster("bare", vcms.call(() -> vcms.get(VirtualClusterDefinitionsService.class)
                .addVirtualClusterDefinition(bareDefinition)).getId());
        // The stranger joins the account with role USER but is not added to the cluster, so
        // provisioning it is refused with 403.
        String stranger = "stranger" + (++names) + RUN;
        vcms.signInAsAdmin();
        vcms.call(() -> vcms.get(AccountsService.class).assignNewUser(
                clusters().getVirtualCluster(id).getAccount().getId(), user(stranger), RoleType.USER));

        vcms.signIn(bare[1], PW);
        expect(403, () -> clusters().performAction(Long.parseLong(bare[0]), VirtualClusterAction.PROVISION));
        vcms.signIn(cluster[1], PW);
        // Even the cluster's own user gets 400 when no action is given.
        expect(400, () -> clusters().performAction(id, null));
        vcms.signIn(stranger, PW);
        expect(403, () -> clusters().performAction(id, VirtualClusterAction.PROVISION));

        // the broker prints nothing for the first cluster, and fails for the second, which still runs
        String[] other = cluster("other", hpc());
        queue(cluster);
        queue(other);
        // The first cluster succeeds with empty output, so it has no contracts; the second exits
        // with 1. Both must still end in FAILED_ON_PROVISIONING.
        ssh.answer = line -> line.contains("'other" + RUN + "_hpc'")
                ? new Object[] { 1, "", "broker: cannot read manifest" } : new Object[] { 0, "", "" };
        runScheduler();
        // Two commands show that the first cluster's failure did not stop the scheduler from
        // running the second.
        assertEquals(2, ssh.commands.size());
        vcms.signInAsAdmin();
        for (String clusterId : Arrays.asList(cluster[0], other[0])) {
            assertEquals(State.FAILED_ON_PROVISIONING,
                    vcms.call(() -> clusters().getVirtualCluster(Long.parseLong(clusterId))).getCurrentStatus());
        }
    }

    /**
     * As the platform administrator: an account named prefix + RUN, its cluster "hpc" of this definition, and a new
     * user with role USER in the cluster; gives the cluster id and the user's name.
     */
    private String[] cluster(String prefix, Long definitionId) {
        // Leaves the platform administrator signed in, so callers must sign in again as the user
        // before acting as that user.
        vcms.signInAsAdmin();
        Account account = new Account();
        account.setName(prefix + RUN);
        Long accountId = vcms.call(() -> vcms.get(AccountsService.class).addAccount(account)).getId();
        VirtualCluster cluster = new VirtualCluster();
        cluster.setName("hpc");
        cluster.setVirtualClusterDefinitionId(definitionId);
        long id = vcms.call(() -> vcms.get(AccountsService.class).assignVirtualCluster(accountId, cluster)).getId();
        // The counter comes before RUN; for example, the third user made in a run is "user3" +
        // RUN.
        String username = "user" + (++names) + RUN;
        vcms.call(() -> clusters().assignNewUser(id, user(username), RoleType.USER));
        return new String[] { String.valueOf(id), username };
    }

    private Long hpc() {
        vcms.signInAsAdmin();
        // Scans every definition for the bootstrap one named "hpc", and fails the test if there is
        // none.
        for (VirtualClusterDefinition definition : vcms.call(() -> vcms.get(VirtualClusterDefinitionsService.class)
                .getVirtualClusterDefinitions()).getVirtualClusterDefinition()) {
            if ("hpc".equals(definition.getName())) {
                return definition.getId();
            }
        }
        throw new AssertionError("no bootstrap definition hpc");
    }

    private static User user(String username) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(PW);
        return user;
    }

    private void queue(String[] cluster) {
        // Signs in as the cluster's user, the one allowed to provision it, and leaves that user
        // signed in.
        vcms.signIn(cluster[1], PW);
        vcms.call(() -> clusters().performAction(Long.parseLong(cluster[0]), VirtualClusterAction.PROVISION));
    }

    private void runScheduler() {
        vcms.run(() -> vcms.get(VcProvisioningScheduler.class).scheduleProvisioning());
    }

    private VirtualClustersService clusters() {
        return vcms.get(VirtualClustersService.class);
    }

    private void expect(int status, Callable<?> call) {
        // The AssertionError from fail is not a VcmsException, so a call that succeeds fails the
        // test rather than being caught.
        try {
            vcms.call(call);
            fail("expected " + status);
        } catch (VcmsException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }

    /** The broker's answer: one contract per access and hostname pair (a null hostname is left out). */
    private static String contracts(String... accessAndHostname) {
        // Takes access and hostname pairs and numbers each contract by its argument index, so the
        // contracts are n0, n2, n4 and so on. For example, ("public", "head.example") gives
        // {"service":"t","contracts":[{"contract":"n0","attributs":{"occi.contract.access":"public","occi.contract.hostname":"head.example","occi.contract.name":"n0","occi.core.id":"x0"}}]}.
        // An odd number of arguments throws at i + 1.
        StringBuilder json = new StringBuilder("{\"service\":\"t\",\"contracts\":[");
        for (int i = 0; i < accessAndHostname.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"contract\":\"n").append(i).append("\",\"attributs\":{")
                    .append("\"occi.contract.access\":\"").append(accessAndHostname[i]).append("\",")
                    .append(accessAndHostname[i + 1] == null ? ""
                            : "\"occi.contract.hostname\":\"" + accessAndHostname[i + 1] + "\",")
                    .append("\"occi.contract.name\":\"n").append(i).append("\",\"occi.core.id\":\"x").append(i)
                    .append("\"}}");
        }
        return json.append("]}").toString();
    }

    private static Set<String> services(VirtualCluster cluster) {
        // The sorted set makes comparisons ignore service order; a cluster without services gives
        // an empty set.
        Set<String> services = new TreeSet<String>();
        if (cluster.getServices() != null) {
            for (VirtualCluster.Services.Service service : cluster.getServices().getService()) {
                services.add(service.getServiceName() + " " + service.getAddress());
            }
        }
        return services;
    }

    private static Set<String> set(String... values) {
        return new TreeSet<String>(Arrays.asList(values));
    }
}
