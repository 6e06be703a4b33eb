/*
 * Runs four criteria queries over VirtualClusterModel on the inherited entity manager. One filters
 * on the cluster's current status, two go from the cluster through its role rows to the user, and
 * one joins the owning account. Every join is inner, so a cluster that lacks the joined row never
 * appears.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountModel_;
import com.norrinor.xlcloud.vcms.model.State;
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
import javax.persistence.criteria.SetJoin;

/**
 * Virtual cluster queries by state, by user (and role) and by account.
 */
public class JpaVirtualClustersDao extends JpaGenericDao<VirtualClusterModel> implements VirtualClustersDao {

    @Override
    public List<VirtualClusterModel> getVirtualClustersByState(State state) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<VirtualClusterModel> query = criteriaBuilder.createQuery(VirtualClusterModel.class);
        Root<VirtualClusterModel> root = query.from(VirtualClusterModel.class);
        // Plain equality on currentStatus; nothing else about the cluster is checked.
        query.where(criteriaBuilder.equal(root.get(VirtualClusterModel_.currentStatus), state));
        // Gives an empty list when no cluster is in that state.
        return em.createQuery(query).getResultList();
    }

    @Override
    public List<VirtualClusterModel> getVirtualClustersByUserId(Long userId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<VirtualClusterModel> query = criteriaBuilder.createQuery(VirtualClusterModel.class);
        Root<VirtualClusterModel> root = query.from(VirtualClusterModel.class);
        // Goes from the cluster to its roles set and then to each role's user; the query is not
        // distinct, so a cluster where the user holds two roles comes back twice.
        SetJoin<VirtualClusterModel, VirtualClusterRoleModel> joinRole = root.join(VirtualClusterModel_.roles);
        Join<VirtualClusterRoleModel, UserModel> joinUser = joinRole.join(VirtualClusterRoleModel_.user);
        // Only the user id is compared, so a role of any kind counts.
        query.where(criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId));
        return em.createQuery(query).getResultList();
    }

    @Override
    public List<VirtualClusterModel> getVirtualClustersByUserIdAndRole(Long userId, RoleType roleType) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<VirtualClusterModel> query = criteriaBuilder.createQuery(VirtualClusterModel.class);
        Root<VirtualClusterModel> root = query.from(VirtualClusterModel.class);
        SetJoin<VirtualClusterModel, VirtualClusterRoleModel> joinRole = root.join(VirtualClusterModel_.roles);
        Join<VirtualClusterRoleModel, UserModel> joinUser = joinRole.join(VirtualClusterRoleModel_.user);
        // roleType must not be null, because value() is read while the query is built. Its string,
        // such as ADMIN, is passed to the model RoleType's fromValue, and the result is compared
        // with the role column.
        query.where(criteriaBuilder.and(criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId),
                criteriaBuilder.equal(joinRole.get(VirtualClusterRoleModel_.role),
                        com.norrinor.xlcloud.vcms.model.RoleType.fromValue(roleType.value()))));
        // A cluster appears once for each role row that matches both the user and the role.
        return em.createQuery(query).getResultList();
    }

    @Override
    public List<VirtualClusterModel> getVirtualClustersByAccountId(Long accountId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<VirtualClusterModel> query = criteriaBuilder.createQuery(VirtualClusterModel.class);
        Root<VirtualClusterModel> root = query.from(VirtualClusterModel.class);
        // Follows the cluster's account reference and compares its accountId.
        Join<VirtualClusterModel, AccountModel> joinAccount = root.join(VirtualClusterModel_.account);
        query.where(criteriaBuilder.equal(joinAccount.get(AccountModel_.accountId), accountId));
        return em.createQuery(query).getResultList();
    }
}
