/*
 * Finds the account roles one user holds in one account with a JPA criteria query, using the
 * entity manager inherited from JpaGenericDao.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountModel_;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel_;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.UserModel_;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

public class JpaAccountRoleDao extends JpaGenericDao<AccountRoleModel> implements AccountRoleDao {

    @Override
    public List<AccountRoleModel> getRoles(Long accountId, Long userId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<AccountRoleModel> query = criteriaBuilder.createQuery(AccountRoleModel.class);

        Root<AccountRoleModel> root = query.from(AccountRoleModel.class);
        // Both joins are inner joins, so only roles that have both an account and a user can
        // match; filtering uses the joined accountId and userId.
        Join<AccountRoleModel, AccountModel> joinAccount = root.join(AccountRoleModel_.account);
        Join<AccountRoleModel, UserModel> joinUser = root.join(AccountRoleModel_.user);
        query.where(criteriaBuilder.and(criteriaBuilder.equal(joinAccount.get(AccountModel_.accountId), accountId),
                criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId)));
        List<AccountRoleModel> roles = em.createQuery(query).getResultList();
        // Callers always get a list: a null result is replaced with an empty ArrayList, and a user
        // with no roles gives an empty list.
        return (roles == null) ? new ArrayList<AccountRoleModel>() : roles;
    }
}
