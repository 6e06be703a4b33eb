/*
 * Each public method builds a WebResource under adminUrl through resource() and passes it to
 * call(), which logs it, adds the token from getToken() and hands it to send(); read() then parses
 * the body and binds one named member with Gson. The by-name lookups use findByName, which calls
 * send() directly so that it can catch a 404. The Jersey client is static and shared by all
 * instances. The token belongs to one instance and is set under that instance's lock.
 */
package com.norrinor.xlcloud.openstack.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Access;
import com.norrinor.xlcloud.openstack.model.identity.Role;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.openstack.model.identity.User;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneTenant;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneUser;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

/**
 * Client of the Keystone v2.0 admin API on the Jersey 1 client, with JSON read and written by Gson.
 * It signs in on the first call that needs a token and keeps that token for later calls. Every error
 * status (>= 300) is thrown as UniformInterfaceException carrying the response, except a 404 on the
 * by-name lookups of users and tenants, which gives null.
 */
public class OpenStackClientWrapper implements IdentityManagementClient {

    private static final Logger LOG          = Logger.getLogger(OpenStackClientWrapper.class);

    /**
     * Header that carries the token on every admin call; only the sign-in POST goes without it.
     */
    private static final String X_AUTH_TOKEN = "X-Auth-Token";

    /**
     * Created once when the class loads and shared by every instance; each request derives a new
     * WebResource from it.
     */
    private static final Client CLIENT       = Client.create();

    private final Gson          gson         = new Gson();

    private final String        user;

    private final String        password;

    private final String        tenantName;

    private final String        adminUrl;

    /**
     * Null until the first call that needs it; only getToken reads or writes it, under the
     * instance lock, so concurrent first calls sign in once.
     */
    private String              token;

    private OpenStackClientWrapper(String user, String password, String tenantName, String adminUrl) {
        this.user = user;
        this.password = password;
        this.tenantName = tenantName;
        this.adminUrl = adminUrl;
    }

    /**
     * Does not sign in: the user may not exist yet when the client is built.
     */
    public static IdentityManagementClient getInstance(String user, String password, String tenantName,
            String adminUrl) {
        return new OpenStackClientWrapper(user, password, tenantName, adminUrl);
    }

    @Override
    public Access validate(String tokenId) {
        // GET tokens/{tokenId}; only the user member of the access object is bound, so the
        // returned Access has nothing else set.
        JsonObject access = parse(call("GET", resource().path("tokens").path(tokenId), null)).getAsJsonObject("access");
        Access result = new Access();
        result.setUser(gson.fromJson(access.get("user"), KeystoneUser.class));
        return result;
    }

    @Override
    public User getUserById(String id) {
        // Unlike getUserByName, a 404 here is thrown and not turned into null.
        return read(call("GET", resource().path("users").path(id), null), "user", KeystoneUser.class);
    }

    @Override
    public User getUserByName(String name) {
        return findByName(resource().path("users").queryParam("name", name), "user", KeystoneUser.class);
    }

    @Override
    public User createUser(User newUser) {
        // Posts {"user": {...}} built from the fields of the runtime class, so a KeystoneUser
        // sends id, name, password and enabled, and Gson leaves out null fields; the user member
        // of the reply becomes a KeystoneUser.
        return read(call("POST", resource().path("users"), wrap("user", newUser)), "user", KeystoneUser.class);
    }

    @Override
    public void deleteUserById(String id) {
        call("DELETE", resource().path("users").path(id), null);
    }

    @Override
    public void deleteTenantById(String id) {
        call("DELETE", resource().path("tenants").path(id), null);
    }

    @Override
    public Tenant getTenantById(String id) {
        return read(call("GET", resource().path("tenants").path(id), null), "tenant", KeystoneTenant.class);
    }

    @Override
    public Tenant getTenantByName(String name) {
        return findByName(resource().path("tenants").queryParam("name", name), "tenant", KeystoneTenant.class);
    }

    @Override
    public Tenant createTenant(Tenant tenant) {
        return read(call("POST", resource().path("tenants"), wrap("tenant", tenant)), "tenant",
                KeystoneTenant.class);
    }

    @Override
    public Role getRoleByName(String name) {
        // The whole role list is fetched and matched here, exactly and case-sensitively, and the
        // first match wins; a null name or a missing roles member gives null.
        Role[] roles = read(call("GET", resource().path("OS-KSADM").path("roles"), null), "roles", Role[].class);
        if (roles != null) {
            for (Role role : roles) {
                // Skips null array entries, which Gson produces for JSON nulls.
                if (role != null && name != null && name.equals(role.getName())) {
                    return role;
                }
            }
        }
        return null;
    }

    @Override
    public void assignRole(String userId, String roleId, String tenantId) {
        // PUT with no body; the role is granted for that tenant only.
        call("PUT", roleResource(userId, roleId, tenantId), null);
    }

    @Override
    public void removeRole(String userId, String roleId, String tenantId) {
        call("DELETE", roleResource(userId, roleId, tenantId), null);
    }

    private WebResource roleResource(String userId, String roleId, String tenantId) {
        // Builds tenants/{tenantId}/users/{userId}/roles/OS-KSADM/{roleId}; assignRole and
        // removeRole differ only in the HTTP method.
        return resource().path("tenants").path(tenantId).path("users").path(userId).path("roles")
                .path("OS-KSADM").path(roleId);
    }

    /**
     * GET of a by-name lookup: a 404 means none, so null.
     */
    private <T> T findByName(WebResource resource, String name, Class<T> type) {
        // Signs in first, so that a failed sign-in is never taken for "not found".
        String tokenId = getToken();
        LOG.debug("GET " + resource.getURI());
        try {
            return read(send("GET", resource.header(X_AUTH_TOKEN, tokenId), null), name, type);
        } catch (UniformInterfaceException e) {
            // Only 404 means absent; 401, 500 and every other error status is rethrown.
            if (e.getResponse().getStatus() == 404) {
                return null;
            }
            throw e;
        }
    }

    private WebResource resource() {
        return CLIENT.resource(adminUrl);
    }

    /**
     * Signs in with POST /tokens the first time a token is needed.
     */
    private synchronized String getToken() {
        // The body takes the form {"auth": {"passwordCredentials": {"username": u, "password": p},
        // "tenantName": t}}.
        if (token == null) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("username", user);
            credentials.addProperty("password", password);
            JsonObject auth = new JsonObject();
            auth.add("passwordCredentials", credentials);
            auth.addProperty("tenantName", tenantName);
            JsonObject body = new JsonObject();
            body.add("auth", auth);
            LOG.debug("Signing in to " + adminUrl + " as " + user);
            // Calls send() and not call(), because call() would enter getToken() again while token
            // is still null and recurse without end.
            String response = send("POST", resource().path("tokens").getRequestBuilder(), body);
            // Keeps access.token.id from the reply; a failed sign-in throws in send() before this
            // assignment, so token stays null and the next call tries again.
            token = parse(response).getAsJsonObject("access").getAsJsonObject("token").get("id").getAsString();
        }
        return token;
    }

    /**
     * Sends an admin call with the token; returns the response body.
     */
    private String call(String method, WebResource resource, JsonElement body) {
        LOG.debug(method + " " + resource.getURI());
        // getToken() runs before the request is sent, so a failed sign-in surfaces here as the
        // UniformInterfaceException of the POST.
        return send(method, resource.header(X_AUTH_TOKEN, getToken()), body);
    }

    private String send(String method, WebResource.Builder builder, JsonElement body) {
        builder = builder.accept(MediaType.APPLICATION_JSON_TYPE);
        ClientResponse response;
        // With no body the request has neither Content-Type nor entity; otherwise the JsonElement
        // is sent as a JSON string.
        if (body == null) {
            response = builder.method(method, ClientResponse.class);
        } else {
            response = builder.type(MediaType.APPLICATION_JSON_TYPE).method(method, ClientResponse.class,
                    gson.toJson(body));
        }
        // Redirects count as errors too: 200 and 204 pass, while 301 or 404 throw with the
        // response attached.
        if (response.getStatus() >= 300) {
            throw new UniformInterfaceException(response);
        }
        // A response with no entity, as a DELETE may give, returns null and not a string.
        return response.hasEntity() ? response.getEntity(String.class) : null;
    }

    private JsonObject wrap(String name, Object value) {
        JsonObject wrapper = new JsonObject();
        wrapper.add(name, gson.toJsonTree(value));
        return wrapper;
    }

    private JsonObject parse(String json) {
        // A body that is valid JSON but not an object makes getAsJsonObject throw
        // IllegalStateException.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private <T> T read(String json, String name, Class<T> type) {
        // A missing member gives null, and Gson's fromJson turns that into a null result rather
        // than an error.
        return gson.fromJson(parse(json).get(name), type);
    }
}
