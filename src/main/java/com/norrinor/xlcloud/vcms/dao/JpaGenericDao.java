/*
 * Base JPA DAO whose subclasses name their entity as the type argument. The constructor reads that
 * class back by reflection, and the shared operations below use it with the container-injected
 * entity manager.
 */
package com.norrinor.xlcloud.vcms.dao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaQuery;

import org.apache.log4j.Logger;

public class JpaGenericDao<T> implements GenericDao<T> {
    private static final Logger LOG = Logger.getLogger(JpaGenericDao.class);

    protected Class<T> persistenceClass;

    @PersistenceContext
    protected EntityManager em;

    @SuppressWarnings("unchecked")
    public JpaGenericDao() {
        // getClass() is the concrete subclass: for JpaUsersDao the generic superclass is
        // JpaGenericDao<UserModel>, which gives UserModel. A class that does not directly extend a
        // parameterized JpaGenericDao, such as a plain new JpaGenericDao, throws here.
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            persistenceClass = (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            if (LOG.isDebugEnabled()) {
                LOG.debug("persistenceClass for DAO " + getClass() + " set to " + persistenceClass);
            }
        } else {
            throw new RuntimeException("could not retreive persistenceClass for DAO " + getClass());
        }
    }

    @Override
    public List<T> findAll() {
        CriteriaQuery<T> criteria = em.getCriteriaBuilder().createQuery(persistenceClass);
        // Selects every row of the entity, with no filter or ordering.
        criteria.select(criteria.from(persistenceClass));
        return em.createQuery(criteria).getResultList();
    }

    @Override
    public T find(Long id) {
        return em.find(persistenceClass, id);
    }

    @Override
    public T createOrUpdate(T object) {
        // A detached object (one with an id that this persistence context does not hold) is merged,
        // any other persisted. The flush sends the insert or update now, so database errors surface
        // in this call rather than at commit.
        if (!em.contains(object)
                && em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(object) != null) {
            // merge returns a managed copy and leaves the argument detached, so the reassignment
            // makes the method return the managed instance.
            object = em.merge(object);
        } else {
            em.persist(object);
        }
        em.flush();
        return object;
    }

    @Override
    public void remove(Long id) {
        // The entity is loaded first because remove accepts only a managed instance, not an id.
        em.remove(em.find(persistenceClass, id));
    }
}
