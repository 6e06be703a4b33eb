/*
 * Tests the sign-in check that AuthTokenRequestFilter applies. A valid token of a known local user
 * sets the thread's user model, and the response filter clears it again. Missing, blank, unknown
 * and non-local tokens are refused with VcmsAuthenticateException, whose response carries 401 both
 * as its status and in its ExceptionDetails entity.
 */
package com.norrinor.xlcloud.vcms.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.exception.ExceptionDetails;
import com.norrinor.xlcloud.vcms.exception.VcmsAuthenticateException;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;
import com.sun.jersey.api.client.Client;

import org.junit.Test;

/**
 * The sign-in check that the filter factory puts on every call.
 */
public class AuthTokenRequestFilterTest {

    /**
     * Built with no settings, so the harness runs with its defaults.
     */
    private final VcmsHarness vcms = new VcmsHarness();

    @Test
    public void signsInTheLocalUserOfAValidToken() {
        vcms.signInAsAdmin();
        // The bootstrap administrator's token maps to the local user whose backend id is
        // "bootstrap-admin", and that user counts as platform admin.
        assertEquals("bootstrap-admin", ContextUtils.getUserModel().getBackendId());
        assertTrue(ContextUtils.isPlatformAdmin());

        // the response leaves the thread with no user for the next request
        vcms.get(AuthTokenRequestFilter.class).getResponseFilter().filter(null, null);
        assertNull(ContextUtils.getUserModel());
    }

    @Test
    public void refusesMissingBlankUnknownAndNonLocalTokens() {
        // Creates "stranger" in the identity service only, so that its valid token belongs to no
        // local user.
        Client.create().resource(VcmsHarness.adminUrl() + "/users").header("X-Auth-Token", VcmsHarness.token("admin", "admin", "admin"))
                .type("application/json").post(String.class, "{\"user\":{\"name\":\"stranger\",\"password\":\"pw\",\"enabled\":true}}");
        // The tokens are: none, a blank one, one the identity service does not know, and a genuine
        // token of a user with no local account.
        String[] tokens = { null, " ", "no-such-token", VcmsHarness.token("stranger", "pw", null) };
        for (String token : tokens) {
            try {
                vcms.signIn(token);
                fail("signed in with " + token);
            } catch (VcmsAuthenticateException e) {
                assertEquals(401, e.getResponse().getStatus());
                assertEquals(401, (int) ((ExceptionDetails) e.getResponse().getEntity()).getStatusCode());
            }
        }
    }
}
