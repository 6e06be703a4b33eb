/*
 * Loads the role rows that tie one user to one virtual cluster with a criteria query, using the
 * entity manager em inherited from JpaGenericDao.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.UserModel_;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel_;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel_;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

/**
 * Role lookups that join virtual clusters and users through JPA criteria queries.
 */
public class JpaVirtualClusterRoleDao extends JpaGenericDao<VirtualClusterRoleModel> implements VirtualClusterRoleDao {

    @Override
    public List<VirtualClusterRoleModel> getRoles(Long vcId, Long userId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<VirtualClusterRoleModel> query = criteriaBuilder.createQuery(VirtualClusterRoleModel.class);

        Root<VirtualClusterRoleModel> root = query.from(VirtualClusterRoleModel.class);
        // Both joins are inner, so a role row that lacks its cluster or its user never matches.
        Join<VirtualClusterRoleModel, VirtualClusterModel> joinVirtualCluster = root
                .join(VirtualClusterRoleModel_.virtualCluster);
        Join<VirtualClusterRoleModel, UserModel> joinUser = root.join(VirtualClusterRoleModel_.user);
        // Both ids must match; they are compared with the joined entities' own keys,
        // virtualClusterId and userId.
        query.where(criteriaBuilder.and(
                criteriaBuilder.equal(joinVirtualCluster.get(VirtualClusterModel_.virtualClusterId), vcId),
                criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId)));
        // Gives an empty list when no row matches, and more than one row when the user holds
        // several roles in that cluster.
        return em.createQuery(query).getResultList();
    }
}
