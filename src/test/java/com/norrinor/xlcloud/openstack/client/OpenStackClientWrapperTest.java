/*
 * Tests the identity client against an in-process HTTP server on a free local port. startServer
 * builds the server and the client and registers the sign-in answer. Each test then adds canned
 * answers keyed by method, path and query, and checks both what the client returned and what
 * handle recorded in requests. A request with no registered answer gets a 404 with an empty JSON
 * object, so a forgotten answer shows up as not-found.
 */
package com.norrinor.xlcloud.openstack.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneUser;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the client against a small Keystone stand-in started by the test.
 */
public class OpenStackClientWrapperTest {

    /** Canned answers by "METHOD path?query": status and body. */
    private final Map<String, Object[]> answers  = new ConcurrentHashMap<String, Object[]>();

    /** Requests received, each as { "METHOD path?query", X-Auth-Token, body }. */
    private final List<String[]>        requests = new CopyOnWriteArrayList<String[]>();

    private HttpServer                  server;

    private IdentityManagementClient    client;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back on the next lines to build
        // the client's URL. Backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String adminUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2.0";
        client = OpenStackClientWrapper.getInstance("admin", "secret", "admin-tenant", adminUrl);
        // This answer is registered after the client is built, yet
        // tokenFromSignInIsSentOnAdminCalls finds the sign-in as the first recorded request. So
        // the client does not contact the server until its first call.
        answer("POST /v2.0/tokens", 200, "{\"access\":{\"token\":{\"id\":\"tok-123\"},\"user\":{\"id\":\"a1\"}}}");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void byNameLookupThatFindsNothingGivesNull() {
        // A 404 on a by-name lookup must come back as null rather than as an exception, for users
        // and tenants alike.
        answer("GET /v2.0/users?name=ghost", 404, "{\"error\":{\"code\":404}}");
        answer("GET /v2.0/tenants?name=ghost", 404, "{\"error\":{\"code\":404}}");

        assertNull(client.getUserByName("ghost"));
        assertNull(client.getTenantByName("ghost"));
    }

    @Test
    public void conflictOnCreateReachesCallerWithStatus() {
        // Unlike the 404 of a lookup, a 409 on create must reach the caller as a
        // UniformInterfaceException that keeps the status.
        answer("POST /v2.0/users", 409, "{\"error\":{\"code\":409}}");
        KeystoneUser user = new KeystoneUser();
        user.setName("taken");
        user.setPassword("pw");
        user.setEnabled(true);
        try {
            client.createUser(user);
            fail("expected UniformInterfaceException");
        } catch (UniformInterfaceException e) {
            assertEquals(409, e.getResponse().getStatus());
        }
    }

    @Test
    public void tokenFromSignInIsSentOnAdminCalls() {
        answer("GET /v2.0/users/u1", 200, "{\"user\":{\"id\":\"u1\",\"name\":\"bob\",\"enabled\":true}}");
        answer("PUT /v2.0/tenants/t1/users/u1/roles/OS-KSADM/r1", 200, "{\"role\":{\"id\":\"r1\"}}");

        assertEquals("bob", client.getUserById("u1").getName());
        client.assignRole("u1", "r1", "t1");

        // Three requests means one sign-in and two admin calls, so the token is fetched once and
        // reused, not fetched for each call.
        assertEquals(3, requests.size());
        String[] signIn = requests.get(0);
        assertEquals("POST /v2.0/tokens", signIn[0]);
        JsonObject auth = JsonParser.parseString(signIn[2]).getAsJsonObject().getAsJsonObject("auth");
        assertEquals("admin", auth.getAsJsonObject("passwordCredentials").get("username").getAsString());
        assertEquals("secret", auth.getAsJsonObject("passwordCredentials").get("password").getAsString());
        assertEquals("admin-tenant", auth.get("tenantName").getAsString());
        // Signed in once; both admin calls carry the token.
        assertEquals("GET /v2.0/users/u1", requests.get(1)[0]);
        assertEquals("tok-123", requests.get(1)[1]);
        assertEquals("PUT /v2.0/tenants/t1/users/u1/roles/OS-KSADM/r1", requests.get(2)[0]);
        assertEquals("tok-123", requests.get(2)[1]);
    }

    /**
     * A later answer for the same key replaces the earlier one. The status is boxed as an Integer
     * and cast back in handle.
     */
    private void answer(String request, int status, String body) {
        answers.put(request, new Object[] { status, body });
    }

    /**
     * Builds the same key that answer uses, from the raw, still percent-encoded path and query;
     * for example GET /v2.0/users?name=ghost. The request body is read before replying so tests
     * can inspect it.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query);
        requests.add(new String[] { key, exchange.getRequestHeaders().getFirst("X-Auth-Token"),
                read(exchange.getRequestBody()) });
        Object[] answer = answers.get(key);
        // When no answer is registered, the reply is a 404 with the body {}.
        int status = answer == null ? 404 : (Integer) answer[0];
        byte[] body = (answer == null ? "{}" : (String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The length given is the UTF-8 byte count, not the string length, so non-ASCII bodies are
        // sent in full.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // The loop reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
