/*
 * Tests the users resource against a fixture that setUp rebuilds for each test: two accounts, one
 * hpc cluster in each, and four users whose account and cluster roles are attached to the body
 * before addUser. Every account and user name made here ends in tag, and names() adds the same
 * suffix when it builds the expected sets. Results are compared as sets of ids or names, so the
 * order of lists never matters. Effects in the identity service (per-user folder tenants, cluster
 * tenants <account name>_<cluster name> and role grants) are read with raw admin API calls through
 * identity, identityId and roles.
 */
package com.norrinor.xlcloud.vcms.api;

import static com.norrinor.xlcloud.vcms.RoleType.ADMIN;
import static com.norrinor.xlcloud.vcms.RoleType.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Referenceable;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.exception.VcmsException;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * Users (/users) as the platform administrator, an account administrator, plain members and strangers call it.
 */
public class UsersServiceTest {

    private final VcmsHarness vcms = new VcmsHarness();
    private final UsersService users = vcms.get(UsersService.class);
    /**
     * Base-36 nanoTime suffix; for example 1000000 becomes "lfls". It is fresh for each test
     * instance, so names never clash with earlier runs.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);

    // account a (its cluster ca) and account b (its cluster cb); carol is ADMIN of a; dave is a USER of a, b, ca and
    // cb; erin a USER of ca only; gus a USER of b only
    private long a, b, ca, cb;
    private User carol, dave, erin, gus;

    @Before
    public void setUp() {
        // Everything in setUp runs as the platform administrator, including the account and
        // cluster helpers.
        vcms.signInAsAdmin();
        a = account("a");
        b = account("b");
        ca = cluster("ca", a);
        cb = cluster("cb", b);
        carol = add(inAccount(newUser("carol"), a, ADMIN));
        // Nested helpers build one body with four roles (USER in a, b, ca and cb), and addUser
        // creates the user with all of them in a single call.
        dave = add(inCluster(inCluster(inAccount(inAccount(newUser("dave"), a, USER), b, USER), ca, USER), cb, USER));
        erin = add(inCluster(newUser("erin"), ca, USER));
        gus = add(inAccount(newUser("gus"), b, USER));
    }

    @Test
    public void platformAdministratorCreatesListsReadsAndDeletesAUser() {
        User bob = add(inCluster(inAccount(newUser("bob"), a, ADMIN), ca, USER));
        String bobId = identityId("users", bob.getUsername());
        // addUser gave bob the folder-owner role in his tenant userFolder_<username> and vcUser in
        // the cluster's tenant, whose name is the account name, "a"+tag, joined to "ca" by an
        // underscore.
        assertTrue(roles("userFolder_" + bob.getUsername(), bobId).contains("XLCloud:folderOwner"));
        assertTrue(roles("a" + tag + "_ca", bobId).contains("XLCloud:vcUser"));
        // The sign-in only shows that the new credentials work.
        vcms.signIn(bob.getUsername(), "pw");

        vcms.signInAsAdmin();
        // The built-in admin is in the expected set under its plain name, since names() leaves
        // "admin" untagged.
        assertEquals(names("admin", "carol", "dave", "erin", "gus", "bob"),
                vcms.call(() -> users.getUsers()).getUser().stream().map(User::getUsername).collect(Collectors.toSet()));
        assertEquals(bob.getUsername(), vcms.call(() -> users.getUser(bob.getId())).getUsername());
        assertEquals(ids(a, b), ids(vcms.call(() -> users.getAccounts(dave.getId())).getAccount()));
        assertEquals(ids(ca, cb), ids(vcms.call(() -> users.getVirtualClusters(dave.getId())).getVirtualCluster()));

        // Removed by the platform administrator, the user is deleted from the identity service
        // too, so the lookup by name gets 404.
        vcms.run(() -> users.removeUser(bob.getId()));
        assertEquals(404, identity("/users?name=" + bob.getUsername()).getStatus());
        // expect takes a Runnable in this class, so each check wraps vcms.call in a lambda of its
        // own.
        expect(404, () -> vcms.call(() -> users.getUser(bob.getId())));
    }

    @Test
    public void othersSeeOnlyTheUsersAccountsAndClustersTheyAdminister() {
        vcms.signIn(carol.getUsername(), "pw");
        List<User> seen = vcms.call(() -> users.getUsers()).getUser();
        assertEquals(3, seen.size()); // dave, reached through a and ca, once
        assertEquals(ids(carol.getId(), dave.getId(), erin.getId()), ids(seen));

        assertEquals(carol.getId(), vcms.call(() -> users.getUser(carol.getId())).getId()); // through account a
        assertEquals(erin.getId(), vcms.call(() -> users.getUser(erin.getId())).getId()); // through cluster ca
        // gus is only in b, where carol has no role, so 403; an unknown id gives 404 even to her.
        expect(403, () -> vcms.call(() -> users.getUser(gus.getId())));
        expect(404, () -> vcms.call(() -> users.getUser(-1)));

        // For carol a user's accounts and clusters are cut down to those under account a: dave
        // shows only a and ca, and gus's accounts come back empty rather than refused.
        assertEquals(ids(a), ids(vcms.call(() -> users.getAccounts(dave.getId())).getAccount()));
        assertEquals(ids(ca), ids(vcms.call(() -> users.getVirtualClusters(dave.getId())).getVirtualCluster()));
        assertEquals(ids(), ids(vcms.call(() -> users.getAccounts(gus.getId())).getAccount()));
    }

    @Test
    public void addUserRejectsBadBodiesTakenNamesUnknownTargetsAndForeignRoles() {
        User blank = newUser("blank");
        blank.setUsername(" ");
        // A blank username and an empty password each give 400, and a name already in use gives
        // 409.
        expect(400, () -> vcms.call(() -> users.addUser(blank)));
        User noPassword = newUser("nopw");
        noPassword.setPassword("");
        expect(400, () -> vcms.call(() -> users.addUser(noPassword)));
        expect(409, () -> vcms.call(() -> users.addUser(newUser("dave"))));
        // a taken folder name: the identity user made before it is deleted again
        Client.create().resource(VcmsHarness.adminUrl() + "/tenants").header("X-Auth-Token", VcmsHarness.token("admin",
                "admin", "admin")).type("application/json").post("{\"tenant\":{\"name\":\"userFolder_fay" + tag + "\"}}");
        expect(409, () -> vcms.call(() -> users.addUser(newUser("fay"))));
        assertEquals(404, identity("/users?name=fay" + tag).getStatus());
        // -1 matches no account or cluster, so 404.
        expect(404, () -> vcms.call(() -> users.addUser(inAccount(newUser("lost"), -1, USER))));
        expect(404, () -> vcms.call(() -> users.addUser(inCluster(newUser("lost"), -1, USER))));

        vcms.signIn(carol.getUsername(), "pw");
        // carol is ADMIN of a only: a role in b, or in cb even beside a valid role in a, is
        // refused with 403, and the lookup below shows no identity user was left behind.
        expect(403, () -> vcms.call(() -> users.addUser(inAccount(newUser("lost"), b, USER))));
        expect(403, () -> vcms.call(() -> users.addUser(inCluster(inAccount(newUser("lost"), a, USER), cb, USER))));
        assertEquals(404, identity("/users?name=lost" + tag).getStatus());
        vcms.signInAsAdmin();
        // Five users, admin plus setUp's four, so none of the refused calls created a user.
        assertEquals(5, vcms.call(() -> users.getUsers()).getUser().size());

        vcms.signIn(carol.getUsername(), "pw");
        // An account ADMIN may grant roles in a cluster of its account, here ADMIN of ca.
        User hal = vcms.call(() -> users.addUser(inCluster(newUser("hal"), ca, ADMIN)));
        assertEquals(ids(ca), ids(vcms.call(() -> users.getVirtualClusters(hal.getId())).getVirtualCluster()));
    }

    @Test
    public void othersDeletingAUserOnlyRemoveItsRolesInWhatTheyAdminister() {
        // The identity id is read first; after the removal dave still exists and can still sign
        // in.
        String daveId = identityId("users", dave.getUsername());
        vcms.signIn(carol.getUsername(), "pw");
        // Removal by carol only strips dave's roles in a and in ca; he keeps b and cb.
        vcms.run(() -> users.removeUser(dave.getId()));

        vcms.signInAsAdmin();
        assertEquals(ids(b), ids(vcms.call(() -> users.getAccounts(dave.getId())).getAccount()));
        assertEquals(ids(cb), ids(vcms.call(() -> users.getVirtualClusters(dave.getId())).getVirtualCluster()));
        assertFalse(roles("a" + tag + "_ca", daveId).contains("XLCloud:vcUser"));
        assertTrue(roles("b" + tag + "_cb", daveId).contains("XLCloud:vcUser"));
        vcms.signIn(dave.getUsername(), "pw");
    }

    private long account(String name) {
        Account account = new Account();
        account.setName(name + tag);
        // Created as whoever is signed in; setUp signs in as the platform administrator first.
        return vcms.call(() -> vcms.get(AccountsService.class).addAccount(account)).getId();
    }

    private long cluster(String name, long accountId) {
        // Finds the definition named hpc among all definitions; get() throws if none has that
        // name.
        long hpc = vcms.call(() -> vcms.get(VirtualClusterDefinitionsService.class).getVirtualClusterDefinitions())
                .getVirtualClusterDefinition().stream().filter(d -> d.getName().equals("hpc")).findFirst().get().getId();
        VirtualCluster cluster = new VirtualCluster();
        cluster.setName(name);
        cluster.setVirtualClusterDefinitionId(hpc);
        // The account holds only its id; the cluster refers to its account by id alone.
        Account account = new Account();
        account.setId(accountId);
        cluster.setAccount(account);
        return vcms.call(() -> vcms.get(VirtualClustersService.class).addVirtualCluster(cluster)).getId();
    }

    private User add(User user) {
        return vcms.call(() -> users.addUser(user));
    }

    private User newUser(String name) {
        User user = new User();
        user.setUsername(name + tag);
        user.setPassword("pw");
        return user;
    }

    /**
     * Appends an account role holding only the account's id, creating the role list on first use,
     * and returns the same user so that calls can be nested.
     */
    private static User inAccount(User user, long accountId, RoleType type) {
        if (user.getAccountRoles() == null) {
            user.setAccountRoles(new User.AccountRoles());
        }
        User.AccountRoles.AccountRole role = new User.AccountRoles.AccountRole();
        role.setAccount(new Account());
        role.getAccount().setId(accountId);
        role.setRoleType(type);
        user.getAccountRoles().getAccountRole().add(role);
        return user;
    }

    /**
     * The same as inAccount, for cluster roles.
     */
    private static User inCluster(User user, long clusterId, RoleType type) {
        if (user.getVirtualClusterRoles() == null) {
            user.setVirtualClusterRoles(new User.VirtualClusterRoles());
        }
        User.VirtualClusterRoles.VirtualClusterRole role = new User.VirtualClusterRoles.VirtualClusterRole();
        role.setVirtualCluster(new VirtualCluster());
        role.getVirtualCluster().setId(clusterId);
        role.setRoleType(type);
        user.getVirtualClusterRoles().getVirtualClusterRole().add(role);
        return user;
    }

    private Set<String> names(String... names) {
        // For example, names("admin", "dave") with tag "lfls" gives {"admin", "davelfls"}.
        return Arrays.stream(names).map(n -> n.equals("admin") ? n : n + tag).collect(Collectors.toSet());
    }

    private static Set<Long> ids(long... ids) {
        return Arrays.stream(ids).boxed().collect(Collectors.toSet());
    }

    private static Set<Long> ids(List<? extends Referenceable> items) {
        // Collects the items' ids into a set, so a duplicate collapses; a size check on the raw
        // list is needed to catch repeats.
        return items.stream().map(Referenceable::getId).collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Passes only when the Runnable throws a VcmsException with this status; a normal return fails
     * the test.
     */
    private static void expect(int status, Runnable call) {
        try {
            call.run();
            fail("expected " + status);
        } catch (VcmsException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }

    /**
     * Returns the raw response, so a caller can check a 404 status without an exception being
     * thrown.
     */
    private static ClientResponse identity(String path) {
        return Client.create().resource(VcmsHarness.adminUrl() + path)
                .header("X-Auth-Token", VcmsHarness.token("admin", "admin", "admin")).get(ClientResponse.class);
    }

    /** The id of the identity service's user or tenant of this name. */
    private static String identityId(String kind, String name) {
        // Drops the last letter to get the JSON key; for example "users" gives "user" and
        // "tenants" gives "tenant".
        String one = kind.substring(0, kind.length() - 1);
        return new JsonParser().parse(identity("/" + kind + "?name=" + name).getEntity(String.class)).getAsJsonObject()
                .getAsJsonObject(one).get("id").getAsString();
    }

    /** The identity service's grants to this user in the tenant of this name. */
    private static String roles(String tenantName, String userId) {
        // Returns the raw JSON body; callers search it with contains.
        return identity("/tenants/" + identityId("tenants", tenantName) + "/users/" + userId + "/roles")
                .getEntity(String.class);
    }
}
