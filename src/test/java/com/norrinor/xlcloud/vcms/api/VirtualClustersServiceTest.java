/*
 * Tests the virtual clusters resource: creating a cluster in an account, who may see, create and
 * delete it, and the user roles inside it, checking both the resource's answers and the identity
 * service's tenants and grants. Each test instance puts unique in front of account and user names,
 * so the tenant for account "acme" and cluster "web" is unique+"acme_web". Fixtures are built
 * while the platform administrator is signed in: account and user go through AccountsService, and
 * create adds a cluster of the first listed definition with an optional first user role. grants
 * and ids return sorted strings, so assertions compare them with literals.
 */
package com.norrinor.xlcloud.vcms.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.State;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.exception.VcmsException;
import com.sun.jersey.api.client.Client;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Virtual clusters (/virtual-clusters): the cluster, its tenant &lt;account&gt;_&lt;name&gt; in the identity service,
 * and its users.
 */
public class VirtualClustersServiceTest {

    private final VcmsHarness vcms = new VcmsHarness();
    private final VirtualClustersService clusters = vcms.get(VirtualClustersService.class);
    private final AccountsService accounts = vcms.get(AccountsService.class);
    /**
     * Prefix for this instance's names; for example with "t123" the account "acme" is stored as
     * "t123acme".
     */
    private final String unique = "t" + System.nanoTime();
    /**
     * Counter for newUser; its second call gives unique+"u2".
     */
    private int users;

    @Test
    public void platformAdminCreatesListsGetsAndDeletesAClusterWithItsTenant() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        User alice = user(acme, RoleType.USER);
        // alice is a plain USER of acme but becomes cluster ADMIN through the role given at
        // creation.
        VirtualCluster vc = create("web", acme, alice, RoleType.ADMIN);
        assertNotNull(vc.getId());
        assertEquals("web", vc.getName());
        // A new cluster starts PAUSED.
        assertEquals(State.PAUSED, vc.getCurrentStatus());
        String tenant = unique + "acme_web";
        // The tenant grants the vcbs user the broker role and the first user vcAdmin; grants
        // returns sorted role names in brackets.
        assertEquals("[XLCloud:broker]", grants(tenant, "vcbs"));
        assertEquals("[XLCloud:vcAdmin]", grants(tenant, alice.getUsername()));

        // The platform administrator sees every cluster, so the check is only that web is among
        // them.
        assertTrue(names(vcms.call(() -> clusters.getVirtualClusters()).getVirtualCluster()).contains("web"));

        vcms.signIn(alice.getUsername(), "pw");
        assertEquals("[web]", names(vcms.call(() -> clusters.getVirtualClusters()).getVirtualCluster()).toString());
        assertEquals("web", vcms.call(() -> clusters.getVirtualCluster(vc.getId())).getName());

        vcms.signInAsAdmin();
        vcms.run(() -> clusters.removeVirtualCluster(vc.getId()));
        assertStatus(404, () -> clusters.getVirtualCluster(vc.getId()));
    }

    @Test
    public void showsAClusterOnlyToAdministratorsAndItsUsers() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        User admin = user(acme, RoleType.ADMIN);
        User member = user(acme, RoleType.USER);
        // No first user here, so admin and member hold no role in the cluster.
        VirtualCluster vc = create("web", acme, null, null);
        assertStatus(404, () -> clusters.getVirtualCluster(-1));

        vcms.signIn(admin.getUsername(), "pw");
        assertEquals("web", vcms.call(() -> clusters.getVirtualCluster(vc.getId())).getName());
        // The account ADMIN may read the cluster by id, yet the test expects its cluster list to
        // be empty.
        assertEquals(0, vcms.call(() -> clusters.getVirtualClusters()).getVirtualCluster().size());

        vcms.signIn(member.getUsername(), "pw");
        // A plain account member with no cluster role gets 403 on the cluster and an empty list.
        assertStatus(403, () -> clusters.getVirtualCluster(vc.getId()));
        assertEquals(0, vcms.call(() -> clusters.getVirtualClusters()).getVirtualCluster().size());
    }

    @Test
    public void refusesInvalidDuplicateAndUnauthorisedClusters() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        Long other = account("other");
        Long hpc = hpc();
        create("web", acme, null, null);
        // noAccountId keeps an Account whose id is null, while noAccount has no Account at all;
        // both give 400.
        VirtualCluster noAccountId = cluster("db", hpc, acme);
        noAccountId.getAccount().setId(null);
        VirtualCluster noAccount = cluster("db", hpc, acme);
        noAccount.setAccount(null);
        // A missing name or definition id gives 400, an unknown definition 404, an unknown account
        // 404, and a name already used in the account 409.
        assertStatus(400, () -> clusters.addVirtualCluster(cluster(null, hpc, acme)));
        assertStatus(400, () -> clusters.addVirtualCluster(cluster("db", null, acme)));
        assertStatus(404, () -> clusters.addVirtualCluster(cluster("db", -1L, acme)));
        assertStatus(400, () -> clusters.addVirtualCluster(noAccount));
        assertStatus(400, () -> clusters.addVirtualCluster(noAccountId));
        assertStatus(404, () -> clusters.addVirtualCluster(cluster("db", hpc, -1L)));
        assertStatus(409, () -> clusters.addVirtualCluster(cluster("web", hpc, acme)));

        User admin = user(acme, RoleType.ADMIN);
        User member = user(acme, RoleType.USER);
        vcms.signIn(member.getUsername(), "pw");
        // A plain account member may not create clusters; an account ADMIN may, but only in its
        // own account.
        assertStatus(403, () -> clusters.addVirtualCluster(cluster("db", hpc, acme)));
        vcms.signIn(admin.getUsername(), "pw");
        assertStatus(403, () -> clusters.addVirtualCluster(cluster("db", hpc, other)));
        assertEquals("db", vcms.call(() -> clusters.addVirtualCluster(cluster("db", hpc, acme))).getName());
    }

    @Test
    public void deletesForAccountAndClusterAdministratorsOnly() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        User accountAdmin = user(acme, RoleType.ADMIN);
        User clusterUser = user(acme, RoleType.USER);
        // clusterAdmin starts as a plain account USER and becomes ADMIN of web only through
        // assignUser below.
        User clusterAdmin = user(acme, RoleType.USER);
        VirtualCluster web = create("web", acme, clusterUser, RoleType.USER);
        vcms.run(() -> clusters.assignUser(web.getId(), clusterAdmin.getId(), RoleType.ADMIN));
        VirtualCluster db = create("db", acme, null, null);

        vcms.signIn(clusterUser.getUsername(), "pw");
        // A cluster USER may not delete; the cluster ADMIN may delete web, and the account ADMIN
        // may delete db without any cluster role.
        assertStatus(403, () -> { clusters.removeVirtualCluster(web.getId()); return null; });
        vcms.signIn(clusterAdmin.getUsername(), "pw");
        vcms.run(() -> clusters.removeVirtualCluster(web.getId()));
        vcms.signIn(accountAdmin.getUsername(), "pw");
        vcms.run(() -> clusters.removeVirtualCluster(db.getId()));

        vcms.signInAsAdmin();
        assertStatus(404, () -> clusters.getVirtualCluster(web.getId()));
        assertStatus(404, () -> clusters.getVirtualCluster(db.getId()));
    }

    @Test
    public void createsAssignsAndRemovesTheUsersOfACluster() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        VirtualCluster vc = create("web", acme, null, null);
        String tenant = unique + "acme_web";
        User bob = newUser();
        // assignNewUser creates the user and grants vcUser in the cluster's tenant.
        Long bobId = vcms.call(() -> clusters.assignNewUser(vc.getId(), bob, RoleType.USER)).getId();
        assertEquals("[XLCloud:vcUser]", grants(tenant, bob.getUsername()));
        User carol = user(acme, RoleType.USER);
        vcms.run(() -> clusters.assignUser(vc.getId(), carol.getId(), RoleType.ADMIN));
        assertEquals("[XLCloud:vcAdmin]", grants(tenant, carol.getUsername()));
        // ids sorts numerically and the expected string puts bobId first, so the test relies on
        // ids growing in creation order.
        assertEquals("[" + bobId + ", " + carol.getId() + "]", ids(vcms.call(() -> clusters.listUsers(vc.getId())).getUser()));

        vcms.signIn(bob.getUsername(), "pw");
        assertEquals("web", vcms.call(() -> clusters.getVirtualCluster(vc.getId())).getName());
        vcms.signInAsAdmin();
        // Removing bob's roles drops him from the list and takes away all his grants in the
        // tenant; carol's stay.
        vcms.run(() -> clusters.removeUserRoles(vc.getId(), bobId));
        assertEquals("[" + carol.getId() + "]", ids(vcms.call(() -> clusters.listUsers(vc.getId())).getUser()));
        assertEquals("[]", grants(tenant, bob.getUsername()));
        assertEquals("[XLCloud:vcAdmin]", grants(tenant, carol.getUsername()));
    }

    @Test
    public void letsOnlyAdministratorsManageTheUsersOfACluster() {
        vcms.signInAsAdmin();
        Long acme = account("acme");
        User member = user(acme, RoleType.USER);
        // admin starts as a plain account USER and is made cluster ADMIN below.
        User admin = user(acme, RoleType.USER);
        User stranger = user(acme, RoleType.USER);
        VirtualCluster vc = create("web", acme, member, RoleType.USER);
        vcms.run(() -> clusters.assignUser(vc.getId(), admin.getId(), RoleType.ADMIN));
        // A null role gives 400 and an unknown user id 404.
        assertStatus(400, () -> clusters.assignUser(vc.getId(), stranger.getId(), null));
        assertStatus(404, () -> clusters.assignUser(vc.getId(), -1L, RoleType.USER));

        vcms.signIn(stranger.getUsername(), "pw");
        // stranger has no cluster role yet, so listing gives 403; member may list the two users
        // but may change nothing.
        assertStatus(403, () -> clusters.listUsers(vc.getId()));
        vcms.signIn(member.getUsername(), "pw");
        assertEquals(2, vcms.call(() -> clusters.listUsers(vc.getId())).getUser().size());
        assertStatus(403, () -> clusters.assignUser(vc.getId(), stranger.getId(), RoleType.USER));
        assertStatus(403, () -> clusters.assignNewUser(vc.getId(), newUser(), RoleType.USER));
        assertStatus(403, () -> { clusters.removeUserRoles(vc.getId(), admin.getId()); return null; });

        vcms.signIn(admin.getUsername(), "pw");
        // The cluster ADMIN adds stranger and removes member, so stranger may now list admin and
        // itself.
        vcms.run(() -> clusters.assignUser(vc.getId(), stranger.getId(), RoleType.USER));
        vcms.run(() -> clusters.removeUserRoles(vc.getId(), member.getId()));
        vcms.signIn(stranger.getUsername(), "pw");
        assertEquals(2, vcms.call(() -> clusters.listUsers(vc.getId())).getUser().size());
    }

    private Long account(String name) {
        Account account = new Account();
        account.setName(unique + name);
        return vcms.call(() -> accounts.addAccount(account)).getId();
    }

    private User newUser() {
        User user = new User();
        user.setUsername(unique + "u" + (++users));
        user.setPassword("pw");
        return user;
    }

    /** A new user with this role in the account, made while a platform administrator is signed in. */
    private User user(Long accountId, RoleType role) {
        User user = newUser();
        User created = vcms.call(() -> accounts.assignNewUser(accountId, user, role));
        // Copies the requested username onto the returned user, because sign-ins and grants look
        // users up by it.
        created.setUsername(user.getUsername());
        return created;
    }

    private Long hpc() {
        // Takes the first listed definition, relying on hpc being the only one.
        return vcms.call(() -> vcms.get(VirtualClusterDefinitionsService.class).getVirtualClusterDefinitions())
                .getVirtualClusterDefinition().get(0).getId();
    }

    private static VirtualCluster cluster(String name, Long definitionId, Long accountId) {
        VirtualCluster vc = new VirtualCluster();
        vc.setName(name);
        vc.setVirtualClusterDefinitionId(definitionId);
        Account account = new Account();
        account.setId(accountId);
        vc.setAccount(account);
        return vc;
    }

    /** Creates a cluster of the hpc definition, with one user role if a user is given. */
    private VirtualCluster create(String name, Long accountId, User user, RoleType role) {
        // Calls hpc() for every cluster, so each creation also lists the definitions.
        VirtualCluster vc = cluster(name, hpc(), accountId);
        if (user != null) {
            // The role holds the whole user object passed in, not just its id.
            VirtualCluster.UserRoles.UserRole userRole = new VirtualCluster.UserRoles.UserRole();
            userRole.setUser(user);
            userRole.setRoleType(role);
            vc.setUserRoles(new VirtualCluster.UserRoles());
            vc.getUserRoles().getUserRole().add(userRole);
        }
        return vcms.call(() -> clusters.addVirtualCluster(vc));
    }

    /** The names of the roles the identity service grants this user in this tenant, sorted. */
    private static String grants(String tenantName, String userName) {
        // Tenant and user ids are looked up by name; the TreeSet sorts role names, so the result
        // reads like "[XLCloud:broker]".
        String tenant = identity("/tenants?name=" + tenantName).getAsJsonObject("tenant").get("id").getAsString();
        String user = identity("/users?name=" + userName).getAsJsonObject("user").get("id").getAsString();
        TreeSet<String> names = new TreeSet<String>();
        for (JsonElement role : identity("/tenants/" + tenant + "/users/" + user + "/roles").getAsJsonArray("roles")) {
            names.add(role.getAsJsonObject().get("name").getAsString());
        }
        return names.toString();
    }

    private static JsonObject identity(String path) {
        String token = VcmsHarness.token(VcmsHarness.ADMIN, VcmsHarness.ADMIN, VcmsHarness.ADMIN);
        return new JsonParser().parse(Client.create().resource(VcmsHarness.adminUrl() + path)
                .header("X-Auth-Token", token).get(String.class)).getAsJsonObject();
    }

    private static List<String> names(List<VirtualCluster> list) {
        return list.stream().map(VirtualCluster::getName).collect(Collectors.toList());
    }

    private static String ids(List<User> list) {
        // Sorts the ids numerically in a TreeSet and prints them as, say, "[3, 7]"; a duplicate
        // would collapse.
        return list.stream().map(User::getId).collect(Collectors.toCollection(TreeSet::new)).toString();
    }

    /**
     * Passes only when the call throws a VcmsException with this status; a normal return fails the
     * test.
     */
    private void assertStatus(int status, Callable<?> call) {
        try {
            vcms.call(call);
            fail("expected " + status);
        } catch (VcmsException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }
}
