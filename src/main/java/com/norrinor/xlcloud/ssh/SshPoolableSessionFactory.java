/*
 * Keeps connected SSH sessions in a commons-pool GenericObjectPool so that commands can reuse
 * them. init must run before getSession, because it creates the pool. The inner factory builds
 * each session with the injected builder, connects it, and checks it on every borrow. Borrow and
 * return failures are logged instead of thrown, so getSession can yield null.
 */
package com.norrinor.xlcloud.ssh;

import com.jcraft.jsch.Session;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

@ApplicationScoped
public class SshPoolableSessionFactory  implements SshSessionFactory {

    private static final Logger LOG = Logger.getLogger(SshPoolableSessionFactory.class);

    // builds new SSH sessions for the pool
    @Inject
    private Builder<Session> sessionBuilder;

    private ObjectPool sessionPool;

    // default maximum of active sessions in the pool
    private int maxActive = 10;
    
    @PostConstruct
    public void init() {
        GenericObjectPool genericObjectPool = new GenericObjectPool(new SshSessionPoolableObjectFactory());
        // WHEN_EXHAUSTED_GROW makes borrowObject create another session instead of blocking or
        // failing once maxActive is reached, so the limit of 10 is not a hard cap.
        genericObjectPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        // Testing on borrow runs validateObject, so a session that has dropped its connection is
        // destroyed instead of being handed out.
        genericObjectPool.setTestOnBorrow(true);
        genericObjectPool.setMaxActive(maxActive);
        sessionPool = genericObjectPool;
    }

    @Override
    public Session getSession() {
        return borrowSession(sessionPool);
    }
    
    @Override
    public void returnSession(Session session) {
        returnSession(session, sessionPool);
    }

    private Session borrowSession(ObjectPool sessionPool) {
        Session result = null;
        try {
            // Any pool failure lands here and yields null, including a connect that fails inside
            // makeObject.
            result = (Session) sessionPool.borrowObject();
        } catch (Exception e) {
            LOG.error("Could not borrow SSH session from pool", e);
        }
        return result;
    }

    private void returnSession(Session sshSession, ObjectPool sessionPool) {
        try {
            sessionPool.returnObject(sshSession);
        } catch (Exception e) {
            String host = "unknown";
            if (sshSession != null) {
                host = sshSession.getHost();
            }
            LOG.error("Could not return SSH session from pool for cluster: " + host, e);
        }

    }

    private class SshSessionPoolableObjectFactory implements PoolableObjectFactory {

        /**
         * Connects straight away, so each pooled session is live when it is first borrowed; a
         * connect failure propagates to borrowObject.
         */
        public Object makeObject() throws Exception {
            Session session = sessionBuilder.build();
            session.connect();
            return session;
        }

        public void destroyObject(Object obj) throws Exception {
            Session session = (Session) obj;
            if (session.isConnected()) {
                session.disconnect();
            }
        }

        public boolean validateObject(Object obj) {
            Session session = (Session) obj;
            if (!session.isConnected()) {
                return false;
            }
            return true;
        }

        public void activateObject(Object obj) {
        }

        public void passivateObject(Object obj) {
        }
    }
    
    
}
