/*
 * A test builds a harness, and its constructor writes an external vcms.properties, clears the
 * loaded configuration, opens a private H2 database and creates the start-up beans. get then
 * builds each bean once, filling its @Inject, @PersistenceContext and qualified fields through
 * resolve and then running its @PostConstruct methods. call and run wrap work in a transaction,
 * and signIn passes a token header through the request filter. Tokens come from the identity
 * service that startIdentityService launches once per JVM. The constructor also changes JVM-wide
 * state: a system property and a static field of ConfigurationFactory.
 */
package com.norrinor.xlcloud.vcms;

import com.google.gson.JsonParser;
import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.config.ConfigurationFactory;
import com.norrinor.xlcloud.config.PropertiesFilename;
import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.ssh.Builder;
import com.norrinor.xlcloud.ssh.SshPoolableSessionFactory;
import com.norrinor.xlcloud.ssh.SshSessionBuilderFactory;
import com.norrinor.xlcloud.vcms.config.PropertiesFilenameProducer;
import com.norrinor.xlcloud.vcms.dao.JpaAccountRoleDao;
import com.norrinor.xlcloud.vcms.dao.JpaAccountsDao;
import com.norrinor.xlcloud.vcms.dao.JpaUsersDao;
import com.norrinor.xlcloud.vcms.dao.JpaVirtualClusterDefinitionsDao;
import com.norrinor.xlcloud.vcms.dao.JpaVirtualClusterRoleDao;
import com.norrinor.xlcloud.vcms.dao.JpaVirtualClustersDao;
import com.norrinor.xlcloud.vcms.init.VcbsTechnicalUserInitializer;
import com.norrinor.xlcloud.vcms.init.VcmsTechnicalUserInitializer;
import com.norrinor.xlcloud.vcms.integration.VcbsManagerImpl;
import com.norrinor.xlcloud.vcms.openstack.OpenStackManagementProducer;
import com.norrinor.xlcloud.vcms.service.AccountsManagerImpl;
import com.norrinor.xlcloud.vcms.service.UsersManagerImpl;
import com.norrinor.xlcloud.vcms.service.VirtualClusterDefinitionsManagerImpl;
import com.norrinor.xlcloud.vcms.service.VirtualClustersManagerImpl;
import com.norrinor.xlcloud.vcms.transformer.DozerTransformer;
import com.norrinor.xlcloud.vcms.transformer.Transformer;
import com.norrinor.xlcloud.vcms.web.AuthTokenRequestFilter;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.core.header.InBoundHeaders;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ResourceFilter;
import com.sun.jersey.spi.container.WebApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

/**
 * Joins the application's classes as the server does (CDI injection, one transaction and one persistence context
 * per call of a service), on an in-memory H2 database filled from the WAR's import.sql, against the identity-service
 * stand-in stubs/keystone.py. Each harness has a database of its own; the stand-in is shared by the test run.
 */
public class VcmsHarness {

    public static final String ADMIN = "admin";

    /**
     * Maps each interface to its implementation, so a field typed by the interface gets the
     * implementing class. Any class not listed here is instantiated as its own type.
     */
    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<Class<?>, Class<?>>();
    private static final Class<?>[] CLASSES = { JpaAccountRoleDao.class, JpaAccountsDao.class, JpaUsersDao.class,
            JpaVirtualClusterDefinitionsDao.class, JpaVirtualClusterRoleDao.class, JpaVirtualClustersDao.class,
            AccountsManagerImpl.class, UsersManagerImpl.class, VirtualClusterDefinitionsManagerImpl.class,
            VirtualClustersManagerImpl.class, VcbsManagerImpl.class, SshPoolableSessionFactory.class };
    /**
     * Set once the identity service is running; null means it has not been started yet.
     */
    private static String adminUrl;
    /**
     * Gives each harness its own database name; the third harness built uses jdbc:h2:mem:vcms3.
     */
    private static int databases;

    static {
        for (Class<?> c : CLASSES) {
            // Only the first declared interface is used as the key, so the interface that fields
            // are typed with must come first in the implements clause.
            IMPLEMENTATIONS.put(c.getInterfaces()[0], c);
        }
    }

    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();
    private final EntityManager em;

    /**
     * @param settings vcms.properties keys that override the WAR's, as the external file does
     */
    public VcmsHarness(String... settings) {
        try {
            startIdentityService();
            File dir = Files.createTempDirectory("vcms").toFile();
            Properties external = new Properties();
            external.setProperty("adminUrl", adminUrl);
            // Settings are read in pairs; ("useKeyAuth", "true") becomes useKeyAuth=true. adminUrl
            // is written first, so a setting can override it.
            for (int i = 0; i < settings.length; i += 2) {
                external.setProperty(settings[i], settings[i + 1]);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "vcms.properties"))) {
                external.store(out, null);
            }
            // This points ConfigurationFactory at the new directory. The static configProperties
            // is then cleared so the properties cached by an earlier harness are not used.
            System.setProperty("external.properties.file.dir", dir.getPath());
            Field loaded = ConfigurationFactory.class.getDeclaredField("configProperties");
            loaded.setAccessible(true);
            loaded.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Map<String, String> database = new HashMap<String, String>();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, for
        // the life of the JVM.
        database.put("javax.persistence.jdbc.url", "jdbc:h2:mem:vcms" + (++databases) + ";DB_CLOSE_DELAY=-1");
        // This one EntityManager is shared by every bean of this harness; call clears it after
        // each transaction.
        em = Persistence.createEntityManagerFactory("vcms-test", database).createEntityManager();
        // the start-up beans, as at deployment
        get(VcmsTechnicalUserInitializer.class);
        get(VcbsTechnicalUserInitializer.class);
    }

    public static synchronized String adminUrl() {
        startIdentityService();
        return adminUrl;
    }

    private static synchronized void startIdentityService() {
        // The service is started at most once per JVM. The method is synchronized so two first
        // calls cannot launch two processes.
        if (adminUrl != null) {
            return;
        }
        try {
            int port;
            // Opening a socket on port 0 finds a free port, and closing it frees the port for the
            // script to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File script = new File(System.getProperty("basedir", "."), "stubs/keystone.py");
            final Process process = new ProcessBuilder("python3", script.getPath(), "--port", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/keystone-test.log")).start();
            // The process is killed when the JVM exits, not when a harness is dropped. Its output
            // goes to target/keystone-test.log.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            adminUrl = "http://127.0.0.1:" + port + "/v2.0";
            // Polls up to 100 times, 100 ms apart (about 10 seconds in all), until a TCP connect
            // to the port succeeds.
            for (int i = 0; i < 100; i++) {
                try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                    return;
                } catch (IOException notYet) {
                    Thread.sleep(100);
                }
            }
            throw new IllegalStateException("identity service stand-in did not start");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A token of the identity service for this user, signed in to the tenant if one is given. */
    public static String token(String username, String password, String tenantName) {
        // Values are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes. With a null tenant, the tenantName field is left out.
        String body = "{\"auth\":{\"passwordCredentials\":{\"username\":\"" + username + "\",\"password\":\""
                + password + "\"}" + (tenantName == null ? "" : ",\"tenantName\":\"" + tenantName + "\"") + "}}";
        String answer = Client.create().resource(adminUrl() + "/tokens").type("application/json").post(String.class,
                body);
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("access").getAsJsonObject("token")
                .get("id").getAsString();
    }

    /** Runs the sign-in filter on a request with this x-auth-token header (none when null). */
    public void signIn(String token) {
        InBoundHeaders headers = new InBoundHeaders();
        if (token != null) {
            headers.putSingle("x-auth-token", token);
        }
        // The proxy returns false for boolean methods, 0 for int methods and null for everything
        // else, so a request can be built without a running Jersey application.
        WebApplication application = (WebApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebApplication.class }, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null);
        // A GET for /vcms/accounts with an empty body; only the x-auth-token header varies between
        // calls.
        ContainerRequest request = new ContainerRequest(application, "GET", URI.create("http://127.0.0.1/vcms/"),
                URI.create("http://127.0.0.1/vcms/accounts"), headers, new ByteArrayInputStream(new byte[0]));
        get(AuthTokenRequestFilter.class).filter(request);
    }

    /** Signs in as this identity user, with a token that has no tenant. */
    public void signIn(String username, String password) {
        signIn(token(username, password, null));
    }

    public void signInAsAdmin() {
        signIn(token(ADMIN, ADMIN, ADMIN));
    }

    /** Runs the call in one transaction with a fresh persistence context, as a call of a @Stateless bean. */
    public <T> T call(Callable<T> call) {
        EntityTransaction tx = em.getTransaction();
        tx.begin();
        try {
            // A runtime exception passes through unchanged and a checked one is wrapped. In either
            // case finally rolls back the transaction if it is still active.
            T result = call.call();
            tx.commit();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            // Clearing detaches every entity, so the next call reloads from the database as a
            // fresh persistence context would, and entities returned from a call are detached.
            em.clear();
        }
    }

    public void run(final Runnable call) {
        call(new Callable<Object>() {
            public Object call() {
                call.run();
                return null;
            }
        });
    }

    public EntityManager entityManager() {
        return em;
    }

    /** The bean of this class (or of the class that implements this interface), created and injected once. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        // Beans are cached by their implementation class, so get(interface) and
        // get(implementation) return the same object.
        Class<?> implementation = IMPLEMENTATIONS.containsKey(type) ? IMPLEMENTATIONS.get(type) : type;
        Object bean = beans.get(implementation);
        if (bean == null) {
            try {
                bean = implementation.getDeclaredConstructor().newInstance();
                // The bean is cached before injection, so a bean whose fields lead back to it gets
                // this instance instead of recursing forever.
                beans.put(implementation, bean);
                inject(bean);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T) bean;
    }

    private void inject(Object bean) throws Exception {
        List<Class<?>> hierarchy = new java.util.ArrayList<Class<?>>();
        // The hierarchy is built from the top superclass downwards, so inherited fields are set
        // and inherited @PostConstruct methods run before the subclass's.
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) || field.isAnnotationPresent(PersistenceContext.class)) {
                    field.setAccessible(true);
                    field.set(bean, resolve(field));
                }
            }
        }
        // @PostConstruct methods run only after the fields of every level have been filled.
        for (Class<?> c : hierarchy) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(PostConstruct.class) && !Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    method.invoke(bean);
                }
            }
        }
    }

    private Object resolve(Field field) throws Exception {
        Class<?> type = field.getType();
        InjectionPoint point = injectionPoint(field);
        // An EntityManager field gets this harness's manager.
        if (field.isAnnotationPresent(PersistenceContext.class)) {
            return em;
        }
        // Only the boxed Boolean and Integer types are converted; every other field type receives
        // the String value.
        if (field.isAnnotationPresent(ConfigParam.class)) {
            ConfigurationFactory config = get(ConfigurationFactory.class);
            if (type == Boolean.class) {
                return config.getConfigurationBoolean(point);
            }
            if (type == Integer.class) {
                return config.getConfigurationInteger(point);
            }
            return config.getConfiguration(point);
        }
        if (field.isAnnotationPresent(PropertiesFilename.class)) {
            // A new producer is created for every field, not a cached bean.
            return new PropertiesFilenameProducer().getPropertiesFilename();
        }
        if (field.isAnnotationPresent(OpenStackManager.class)) {
            return get(OpenStackManagementProducer.class).create();
        }
        if (type == Transformer.class) {
            // Each field gets its own transformer, built from the field's injection point, which
            // answers getType with the field's generic type.
            return new DozerTransformer<Object, Object>(point);
        }
        if (type == ResourceFilter.class) {
            return get(AuthTokenRequestFilter.class);
        }
        if (type == Builder.class) {
            return get(SshSessionBuilderFactory.class).create();
        }
        // Any other field is filled with a bean of this harness, created on demand, which may
        // recurse into inject.
        return get(type);
    }

    private static InjectionPoint injectionPoint(final Field field) {
        return (InjectionPoint) Proxy.newProxyInstance(VcmsHarness.class.getClassLoader(),
                new Class<?>[] { InjectionPoint.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getMember")) {
                        return field;
                    }
                    if (method.getName().equals("getType")) {
                        return field.getGenericType();
                    }
                    throw new UnsupportedOperationException(method.getName() + Arrays.toString(args));
                });
    }
}
