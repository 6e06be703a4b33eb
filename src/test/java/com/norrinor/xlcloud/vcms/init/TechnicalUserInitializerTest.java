/*
 * Checks what service start-up creates in the identity service. Each case builds a VcmsHarness
 * from alternating setting names and values, then queries the identity admin API over HTTP with an
 * admin token to see which users and role grants exist. The id and roles helpers turn the admin
 * JSON answers into plain values. The identity service keeps its state between cases, so unique
 * gives every user a fresh name. The cases cover creating both users, leaving an existing name
 * untouched, turning the initializer off, and failing start-up on a missing tenant or role.
 */
package com.norrinor.xlcloud.vcms.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * The start-up beans that create the technical users in the identity service. The stand-in is shared by the test
 * run, so every case uses user names of its own.
 */
public class TechnicalUserInitializerTest {

    /**
     * Fetched once when each test instance is built, and sent as X-Auth-Token on every admin call:
     * the user POST, id and roles.
     */
    private final String adminToken = VcmsHarness.token("admin", "admin", "admin");

    @Test
    public void createsTheServiceUserWithItsRoleAndTheBrokeringUser() {
        String service = unique("vcms");
        String broker = unique("vcbs");
        // The assertions that follow check the identity service right after construction, so
        // building the harness is what runs the initializer.
        new VcmsHarness("serviceUserName", service, "serviceUserPassword", "service-pw",
                "serviceUserRole", "XLCloud:service", "brokeringUserName", broker, "brokeringUserPassword", "broker-pw");

        String userId = id("users", service);
        assertNotNull(userId);
        // No tenant name is configured in this case, yet the grant is looked for in tenant
        // "service"; exactly one role is expected there.
        List<String> roles = roles(id("tenants", "service"), userId);
        assertEquals(1, roles.size());
        assertEquals("XLCloud:service", roles.get(0));
        assertNotNull(VcmsHarness.token(service, "service-pw", "service"));
        assertNotNull(id("users", broker));
        // The brokering user's token is requested with a null tenant, so this case asks no tenant
        // role of that user.
        assertNotNull(VcmsHarness.token(broker, "broker-pw", null));
    }

    @Test
    public void leavesExistingUsersAloneAndCreatesNothingWhenDisabled() {
        String existing = unique("existing");
        // Creates the user directly through the admin API, before start-up, so the initializer
        // meets a name that already exists.
        Client.create().resource(VcmsHarness.adminUrl() + "/users").header("X-Auth-Token", adminToken)
                .type("application/json").post(String.class,
                        "{\"user\":{\"name\":\"" + existing + "\",\"password\":\"old-pw\",\"enabled\":true}}");
        String existingId = id("users", existing);
        // The same existing name is given for both the service and the brokering user, with a
        // different password.
        new VcmsHarness("serviceUserName", existing, "serviceUserPassword", "new-pw", "brokeringUserName", existing);
        // The same id means the user was not recreated, no roles means no grant was added, and a
        // working old password means it was not overwritten.
        assertEquals(existingId, id("users", existing));
        assertTrue(roles(id("tenants", "service"), existingId).isEmpty());
        assertNotNull(VcmsHarness.token(existing, "old-pw", null));

        String service = unique("vcms");
        String broker = unique("vcbs");
        // With initializerEnabled set to false, neither configured name may appear in the identity
        // service afterwards.
        new VcmsHarness("initializerEnabled", "false", "serviceUserName", service, "brokeringUserName", broker);
        assertNull(id("users", service));
        assertNull(id("users", broker));
    }

    @Test
    public void stopsOnAMissingTenantOrRole() {
        // Each row holds a setting, a value that names nothing, and the start of the expected
        // error message.
        String[][] cases = { { "serviceUserTenantName", "no-such-tenant", "cannot find tenant with name = no-such-tenant" },
                { "serviceUserRole", "no-such-role", "cannot find role with name = no-such-role" } };
        for (String[] c : cases) {
            try {
                new VcmsHarness("serviceUserName", unique("vcms"), c[0], c[1]);
                fail("started with " + c[0] + " = " + c[1]);
            } catch (RuntimeException e) {
                // The failure reaches the test wrapped in other exceptions, so the loop walks down
                // to the innermost cause and checks its message.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // Passing the actual message as the assertion text shows it whenever the prefix
                // does not match.
                assertTrue(cause.getMessage(), cause.getMessage().startsWith(c[2]));
            }
        }
    }

    private static String unique(String prefix) {
        // Appends the first 8 characters of a random UUID, giving names such as "vcms-" followed
        // by 8 hex digits.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The id of the user or tenant of this name in the identity service, or null when there is none. */
    private String id(String kind, String name) {
        ClientResponse response = Client.create().resource(VcmsHarness.adminUrl() + "/" + kind)
                .queryParam("name", name).header("X-Auth-Token", adminToken).get(ClientResponse.class);
        // A 404 from the name lookup is the only status read as "no such user or tenant"; any
        // other answer is parsed as JSON.
        if (response.getStatus() == 404) {
            return null;
        }
        JsonObject answer = JsonParser.parseString(response.getEntity(String.class)).getAsJsonObject();
        // The JSON key is the kind without its last letter: "users" gives "user" and "tenants"
        // gives "tenant".
        return answer.getAsJsonObject(kind.substring(0, kind.length() - 1)).get("id").getAsString();
    }

    /** The names of the roles the user holds in the tenant. */
    private List<String> roles(String tenantId, String userId) {
        String answer = Client.create().resource(VcmsHarness.adminUrl() + "/tenants/" + tenantId + "/users/" + userId
                + "/roles").header("X-Auth-Token", adminToken).get(String.class);
        List<String> names = new ArrayList<String>();
        // Expects an answer of the form {"roles":[{"name":...},...]} and keeps the role names in
        // the order given.
        for (JsonElement role : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("roles")) {
            names.add(role.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}
