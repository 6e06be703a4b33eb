/*
 * Checks that the platform administrator can list, create, read and delete virtual cluster
 * definitions, that incomplete definitions get 400, and that an account administrator gets 403 on
 * every operation. Each test expects the list to start with only the hpc definition. Bodies come
 * from definition(), which attaches an operating system Application with the given name and
 * version, and assertStatus passes only when the call throws a VcmsException with the expected
 * status.
 */
package com.norrinor.xlcloud.vcms.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Application;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.VirtualClusterDefinition;
import com.norrinor.xlcloud.vcms.exception.VcmsException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Virtual cluster definitions (/virtual-cluster-definitions): platform administrators only.
 */
public class VirtualClusterDefinitionsServiceTest {

    private final VcmsHarness vcms = new VcmsHarness();
    private final VirtualClusterDefinitionsService definitions = vcms.get(VirtualClusterDefinitionsService.class);

    @Test
    public void platformAdminListsCreatesGetsAndDeletesDefinitions() {
        vcms.signInAsAdmin();
        // names() keeps the list's order, so comparing its toString also checks the order: hpc
        // first, then web.
        assertEquals("[hpc]", names(vcms.call(() -> definitions.getVirtualClusterDefinitions()).getVirtualClusterDefinition()).toString());

        VirtualClusterDefinition created = vcms.call(() -> definitions.addVirtualClusterDefinition(definition("web", "web farm", "debian", "12")));
        assertNotNull(created.getId());
        assertEquals("web", created.getName());

        assertEquals("web farm", vcms.call(() -> definitions.getVirtualClusterDefinition(created.getId())).getDescription());
        assertEquals("[hpc, web]", names(vcms.call(() -> definitions.getVirtualClusterDefinitions()).getVirtualClusterDefinition()).toString());

        // After removal, both reading and removing again give 404; the remove lambda returns null
        // because assertStatus takes a Callable.
        vcms.run(() -> definitions.removeVirtualClusterDefinition(created.getId()));
        assertStatus(404, () -> definitions.getVirtualClusterDefinition(created.getId()));
        assertStatus(404, () -> { definitions.removeVirtualClusterDefinition(created.getId()); return null; });
    }

    @Test
    public void refusesNewDefinitionsWithoutNameDescriptionOrOperatingSystem() {
        vcms.signInAsAdmin();
        VirtualClusterDefinition noOs = definition("web", "web farm", "debian", "12");
        noOs.setOperatingSystem(null);
        // Five bodies, each lacking one field: a null name, a blank description, no operating
        // system, an empty OS name, and a null OS version.
        VirtualClusterDefinition[] invalid = { definition(null, "web farm", "debian", "12"), definition("web", " ", "debian", "12"),
                noOs, definition("web", "web farm", "", "12"), definition("web", "web farm", "debian", null) };
        for (VirtualClusterDefinition d : invalid) {
            assertStatus(400, () -> definitions.addVirtualClusterDefinition(d));
        }
        // Only hpc is listed, so none of the refused bodies was stored.
        assertEquals(1, vcms.call(() -> definitions.getVirtualClusterDefinitions()).getVirtualClusterDefinition().size());
    }

    @Test
    public void refusesAnAccountAdministrator() {
        vcms.signInAsAdmin();
        AccountsService accounts = vcms.get(AccountsService.class);
        Account account = new Account();
        // nanoTime keeps the account and user names apart from those of earlier runs.
        account.setName("defs" + System.nanoTime());
        Long accountId = vcms.call(() -> accounts.addAccount(account)).getId();
        User user = new User();
        user.setUsername("defs" + System.nanoTime());
        user.setPassword("pw");
        vcms.call(() -> accounts.assignNewUser(accountId, user, RoleType.ADMIN));
        // Takes the first definition as hpc, relying on the list holding only it.
        Long hpc = vcms.call(() -> definitions.getVirtualClusterDefinitions()).getVirtualClusterDefinition().get(0).getId();

        vcms.signIn(user.getUsername(), "pw");
        assertStatus(403, () -> definitions.getVirtualClusterDefinitions());
        assertStatus(403, () -> definitions.getVirtualClusterDefinition(hpc));
        assertStatus(403, () -> definitions.addVirtualClusterDefinition(definition("web", "web farm", "debian", "12")));
        assertStatus(403, () -> { definitions.removeVirtualClusterDefinition(hpc); return null; });

        vcms.signInAsAdmin();
        // The refused delete left hpc in place.
        assertEquals("hpc", vcms.call(() -> definitions.getVirtualClusterDefinition(hpc)).getName());
    }

    private static VirtualClusterDefinition definition(String name, String description, String os, String version) {
        VirtualClusterDefinition d = new VirtualClusterDefinition();
        d.setName(name);
        d.setDescription(description);
        Application application = new Application();
        application.setName(os);
        application.setVersion(version);
        d.setOperatingSystem(application);
        return d;
    }

    private static List<String> names(List<VirtualClusterDefinition> list) {
        List<String> names = new ArrayList<String>();
        for (VirtualClusterDefinition d : list) {
            names.add(d.getName());
        }
        return names;
    }

    private void assertStatus(int status, Callable<?> call) {
        try {
            vcms.call(call);
            fail("expected " + status);
        } catch (VcmsException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }
}
