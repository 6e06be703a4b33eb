/*
 * Looks up users by backend id, by account membership and by virtual cluster membership, using JPA
 * criteria queries on the inherited entity manager. The membership queries go from a user to its
 * role records and from each role to its account or cluster, then filter on that entity's id.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountModel_;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel_;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.UserModel_;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel_;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel_;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.SetJoin;

public class JpaUsersDao extends JpaGenericDao<UserModel> implements UsersDao {

    @Override
    public UserModel getUserByBackendId(String backendId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<UserModel> query = criteriaBuilder.createQuery(UserModel.class);
        Root<UserModel> usersRoot = query.from(UserModel.class);
        query.where(criteriaBuilder.equal(usersRoot.get(UserModel_.backendId), backendId));
        // At most one user is fetched; if several share a backend id, the pick is unordered, and
        // no match yields null.
        List<UserModel> usersList = em.createQuery(query).setMaxResults(1).getResultList();
        return (usersList.isEmpty()) ? null : usersList.get(0);
    }

    @Override
    public List<UserModel> getUsersByAccountId(long accountId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<UserModel> query = criteriaBuilder.createQuery(UserModel.class);
        Root<UserModel> root = query.from(UserModel.class);
        // Inner joins keep only users with an account role in this account, and a user with
        // several roles there appears once per role, since no distinct is applied.
        SetJoin<UserModel, AccountRoleModel> joinRole = root.join(UserModel_.accountRoles);
        Join<AccountRoleModel, AccountModel> joinAccount = joinRole.join(AccountRoleModel_.account);
        query.where(criteriaBuilder.equal(joinAccount.get(AccountModel_.accountId), accountId));
        List<UserModel> users = em.createQuery(query).getResultList();
        // A null result list is replaced with an empty ArrayList.
        return (users == null) ? new ArrayList<UserModel>() : users;
    }

    @Override
    public List<UserModel> getUsersByVirtualClusterId(long vcId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<UserModel> query = criteriaBuilder.createQuery(UserModel.class);
        Root<UserModel> root = query.from(UserModel.class);
        // Has the same shape as getUsersByAccountId but goes through the virtual cluster role
        // records and matches on virtualClusterId; duplicates arise in the same way.
        SetJoin<UserModel, VirtualClusterRoleModel> joinRole = root.join(UserModel_.virtualClusterRoles);
        Join<VirtualClusterRoleModel, VirtualClusterModel> joinVirtualCluster = joinRole
                .join(VirtualClusterRoleModel_.virtualCluster);
        query.where(criteriaBuilder.equal(joinVirtualCluster.get(VirtualClusterModel_.virtualClusterId), vcId));
        List<UserModel> users = em.createQuery(query).getResultList();
        return (users == null) ? new ArrayList<UserModel>() : users;
    }

}
