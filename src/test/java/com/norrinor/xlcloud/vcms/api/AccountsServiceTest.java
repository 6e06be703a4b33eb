/*
 * Exercises the accounts resource end to end. Each test signs in as the platform administrator or
 * as a user it made, calls the resource through the harness, and checks both the returned objects
 * and the tenants and role grants the calls left in the identity service, read straight from its
 * admin API. newAccount and newUser build fixtures while signed in as the administrator, so a test
 * signs in again before calling as anyone else. Rejections go through expect, which passes only
 * when the call throws a VcmsException carrying the given HTTP status.
 */
package com.norrinor.xlcloud.vcms.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Role;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.exception.VcmsException;
import com.sun.jersey.api.client.Client;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The account calls (/accounts) through the resource, on the harness.
 */
public class AccountsServiceTest {

    /**
     * Counter that unique appends, so two names taken in the same nanosecond still differ; it is
     * static, so it keeps counting across the new instance JUnit builds for each test.
     */
    private static int names;

    private final VcmsHarness vcms = new VcmsHarness();
    /**
     * Resource proxy taken from this instance's harness; all calls below go through it.
     */
    private final AccountsService accounts = vcms.get(AccountsService.class);

    @Test
    public void platformAdminCreatesAnAccountAndAUserInIt() {
        Account account = newAccount("acme");
        assertNotNull(account.getId());
        assertEquals(Role.DEFAULT, account.getRole());

        String name = unique("alice");
        User body = user(name);
        body.setAccountRoles(new User.AccountRoles());
        // The body carries an ADMIN role in the account, yet the checks below expect exactly one
        // role, of type USER: the role argument to assignNewUser decides and the roles in the body
        // are dropped.
        User.AccountRoles.AccountRole ignored = new User.AccountRoles.AccountRole();
        ignored.setAccount(account);
        ignored.setRoleType(RoleType.ADMIN);
        body.getAccountRoles().getAccountRole().add(ignored);
        vcms.signInAsAdmin();
        User created = vcms.call(() -> accounts.assignNewUser(account.getId(), body, RoleType.USER));

        assertNotNull(created.getId());
        List<User.AccountRoles.AccountRole> roles = created.getAccountRoles().getAccountRole();
        assertEquals(1, roles.size());
        assertEquals(account.getId(), roles.get(0).getAccount().getId());
        assertEquals(RoleType.USER, roles.get(0).getRoleType());

        // Through the identity service, finds the per-user tenant userFolder_<name> and the user,
        // then checks that the user holds the folder-owner role in that tenant.
        String tenantId = identity("/tenants?name=userFolder_" + name).getAsJsonObject("tenant").get("id").getAsString();
        String userId = identity("/users?name=" + name).getAsJsonObject("user").get("id").getAsString();
        assertTrue(identity("/tenants/" + tenantId + "/users/" + userId + "/roles").toString()
                .contains("XLCloud:folderOwner"));

        vcms.signInAsAdmin();
        List<User> users = vcms.call(() -> accounts.getUsers(account.getId())).getUser();
        assertEquals(1, users.size());
        assertEquals(created.getId(), users.get(0).getId());
        vcms.signInAsAdmin();
        assertEquals("acme", vcms.call(() -> accounts.getAccount(account.getId())).getName());
        // The new user, a plain USER of acme, may read the account too; "pw" is the password
        // user() sets.
        vcms.signIn(name, "pw");
        assertEquals("acme", vcms.call(() -> accounts.getAccount(account.getId())).getName());
    }

    @Test
    public void accountAdminCreatesAClusterThatMembersList() {
        Account account = newAccount("lab");
        String admin = newUser(account.getId(), RoleType.ADMIN);
        String member = newUser(account.getId(), RoleType.USER);
        // Reads the id of the hpc definition straight from the persistence layer rather than
        // through a resource.
        Long hpc = vcms.entityManager().createQuery(
                "select d.vcDefinitionId from VirtualClusterDefinitionModel d where d.name = 'hpc'", Long.class)
                .getSingleResult();
        String name = unique("c");

        vcms.signIn(admin, "pw");
        VirtualCluster cluster = vcms.call(() -> accounts.assignVirtualCluster(account.getId(), cluster(name, hpc)));
        assertNotNull(cluster.getId());
        assertEquals(name, cluster.getName());
        // Creating the cluster also made an identity tenant named <account>_<cluster>, here
        // lab_<name>.
        assertNotNull(identity("/tenants?name=lab_" + name).getAsJsonObject("tenant"));

        vcms.signIn(member, "pw");
        List<VirtualCluster> listed = vcms.call(() -> accounts.getVirtualClusters(account.getId())).getVirtualCluster();
        assertEquals(1, listed.size());
        assertEquals(cluster.getId(), listed.get(0).getId());

        // The platform administrator may add a cluster to the account as well, while a plain
        // member gets 403.
        vcms.signInAsAdmin();
        String other = unique("d");
        assertEquals(other, vcms.call(() -> accounts.assignVirtualCluster(account.getId(), cluster(other, hpc))).getName());
        vcms.signIn(member, "pw");
        expect(403, () -> accounts.assignVirtualCluster(account.getId(), cluster(unique("e"), hpc)));
    }

    @Test
    public void eachCallerSeesOnlyWhatItsRolesAllow() {
        Long a = newAccount("a").getId();
        Long b = newAccount("b").getId();
        String adminOfA = newUser(a, RoleType.ADMIN);
        String userOfA = newUser(a, RoleType.USER);
        String adminOfB = newUser(b, RoleType.ADMIN);

        vcms.signInAsAdmin();
        // Listing is filtered by caller: the administrator sees every account, an account ADMIN
        // only its own, a plain USER none.
        assertEquals(3, vcms.call(() -> accounts.getAccounts()).getAccount().size());
        vcms.signIn(adminOfA, "pw");
        List<Account> listed = vcms.call(() -> accounts.getAccounts()).getAccount();
        assertEquals(1, listed.size());
        assertEquals(a, listed.get(0).getId());
        vcms.signIn(userOfA, "pw");
        assertEquals(0, vcms.call(() -> accounts.getAccounts()).getAccount().size());

        // any member reads the account and its clusters; only its ADMIN lists its users
        vcms.signIn(userOfA, "pw");
        assertEquals(a, vcms.call(() -> accounts.getAccount(a)).getId());
        vcms.signIn(userOfA, "pw");
        assertEquals(0, vcms.call(() -> accounts.getVirtualClusters(a)).getVirtualCluster().size());
        vcms.signIn(adminOfA, "pw");
        // Two users belong to a: adminOfA and userOfA; adminOfB is only in b.
        assertEquals(2, vcms.call(() -> accounts.getUsers(a)).getUser().size());
        vcms.signIn(userOfA, "pw");
        expect(403, () -> accounts.getUsers(a));

        // an ADMIN of another account is a stranger here
        vcms.signIn(adminOfB, "pw");
        expect(403, () -> accounts.getAccount(a));
        vcms.signIn(adminOfB, "pw");
        expect(403, () -> accounts.getUsers(a));
        vcms.signIn(adminOfB, "pw");
        expect(403, () -> accounts.getVirtualClusters(a));
        vcms.signIn(adminOfB, "pw");
        // The definition id is null, yet 403 and not 400 is expected, so the caller's rights are
        // checked before the body is validated.
        expect(403, () -> accounts.assignVirtualCluster(a, cluster(unique("x"), null)));
        vcms.signIn(adminOfA, "pw");
        // Only the platform administrator may create accounts; even an account ADMIN is refused.
        expect(403, () -> accounts.addAccount(account("c")));

        vcms.signInAsAdmin();
        expect(404, () -> accounts.getAccount(-1L));
    }

    @Test
    public void refusesBlankAndTakenAccountNames() {
        newAccount("taken");
        // A null or whitespace-only name maps to 400 and the name newAccount already used maps to
        // 409; for example " " trims to empty and gives 400, while "taken" is not blank and gives
        // 409.
        for (String name : new String[] { null, " ", "taken" }) {
            vcms.signInAsAdmin();
            expect(name == null || name.trim().isEmpty() ? 400 : 409, () -> accounts.addAccount(account(name)));
        }
    }

    @Test
    public void assignsAnExistingUserARoleInAnotherAccount() {
        Long first = newAccount("first").getId();
        Long second = newAccount("second").getId();
        String name = newUser(first, RoleType.ADMIN);
        vcms.signIn(name, "pw");
        // The account ADMIN lists first's users to learn its own numeric id; it is the only user
        // there.
        Long userId = vcms.call(() -> accounts.getUsers(first)).getUser().get(0).getId();

        vcms.signInAsAdmin();
        User assigned = vcms.call(() -> accounts.assignUser(second, userId, RoleType.USER));
        // Two roles after the call: the ADMIN role in first, which is kept, and the new USER role
        // in second.
        assertEquals(2, assigned.getAccountRoles().getAccountRole().size());
        vcms.signIn(name, "pw");
        // The new role takes effect at once: the user can now read second.
        assertEquals(second, vcms.call(() -> accounts.getAccount(second)).getId());

        vcms.signInAsAdmin();
        // A null role gives 400; an unknown account or an unknown user id gives 404.
        expect(400, () -> accounts.assignUser(second, userId, null));
        vcms.signInAsAdmin();
        expect(404, () -> accounts.assignUser(-1L, userId, RoleType.USER));
        vcms.signInAsAdmin();
        expect(404, () -> accounts.assignUser(second, -1L, RoleType.USER));
    }

    /**
     * Creates the account as the platform administrator, checks that the name comes back
     * unchanged, and leaves that sign-in in place.
     */
    private Account newAccount(String name) {
        vcms.signInAsAdmin();
        Account created = vcms.call(() -> accounts.addAccount(account(name)));
        assertEquals(name, created.getName());
        return created;
    }

    /** Creates a user with this role in the account, as the platform administrator; its password is "pw". */
    private String newUser(Long accountId, RoleType role) {
        // unique keeps the identity user name clear of the users other tests make.
        String name = unique("u");
        vcms.signInAsAdmin();
        vcms.call(() -> accounts.assignNewUser(accountId, user(name), role));
        return name;
    }

    private static Account account(String name) {
        Account account = new Account();
        account.setName(name);
        return account;
    }

    private static User user(String name) {
        User user = new User();
        user.setUsername(name);
        user.setPassword("pw");
        return user;
    }

    private static VirtualCluster cluster(String name, Long definitionId) {
        VirtualCluster cluster = new VirtualCluster();
        cluster.setName(name);
        cluster.setVirtualClusterDefinitionId(definitionId);
        return cluster;
    }

    /** Names in the identity service, which the whole test run shares. */
    private static synchronized String unique(String prefix) {
        // For example, prefix "u", nanoTime 123456789 and a counter at 4 give "u123456789_5";
        // synchronized so that ++names is not lost when threads call it at once.
        return prefix + System.nanoTime() + "_" + (++names);
    }

    /**
     * Runs the call through the harness; a normal return fails the test, a VcmsException must
     * carry this status, and any other exception is not caught here.
     */
    private void expect(int status, Callable<?> call) {
        try {
            vcms.call(call);
            fail("expected " + status);
        } catch (VcmsException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }

    /**
     * GETs a path of the identity service's admin API with a token for admin/admin/admin and
     * parses the body as a JSON object; with this Jersey client, get(String.class) throws on a
     * non-success status.
     */
    private static JsonObject identity(String path) {
        String answer = Client.create().resource(VcmsHarness.adminUrl() + path)
                .header("X-Auth-Token", VcmsHarness.token("admin", "admin", "admin")).get(String.class);
        return new JsonParser().parse(answer).getAsJsonObject();
    }
}
