/*
 * Finds accounts, or just their ids, through the role records that link accounts to users, and
 * also looks up an account by name; all queries are JPA criteria queries on the inherited entity
 * manager. Every user-based query joins an account to its roles and each role to its user, then
 * filters by user id and, in the role variants, also by role. The id variants select the accountId
 * column as a one-element tuple and unpack it into a list of Long.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountModel_;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel_;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.UserModel_;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.SetJoin;

public class JpaAccountsDao extends JpaGenericDao<AccountModel> implements AccountsDao {

    @Override
    public List<AccountModel> getAccountsByUserId(Long userId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<AccountModel> query = criteriaBuilder.createQuery(AccountModel.class);

        Root<AccountModel> root = query.from(AccountModel.class);
        // Inner joins drop accounts that have no roles, and no distinct is applied, so an account
        // where the user holds two roles is returned twice.
        SetJoin<AccountModel, AccountRoleModel> joinRole = root.join(AccountModel_.roles);
        Join<AccountRoleModel, UserModel> joinUser = joinRole.join(AccountRoleModel_.user);
        query.where(criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId));
        List<AccountModel> accounts = em.createQuery(query).getResultList();
        // A null result list is turned into an empty ArrayList.
        return (accounts == null) ? new ArrayList<AccountModel>() : accounts;
    }

    @Override
    public AccountModel getAccountByName(String accountName) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<AccountModel> criteria = criteriaBuilder.createQuery(AccountModel.class);
        Root<AccountModel> accountRoot = criteria.from(AccountModel.class);
        criteria.select(accountRoot);
        criteria.where(criteriaBuilder.equal(accountRoot.get(AccountModel_.name), accountName));
        // Only the first match is fetched; if several accounts share a name, which one comes back
        // is not fixed, since the query has no ordering. No match yields null.
        List<AccountModel> accounts = em.createQuery(criteria).setMaxResults(1).getResultList();
        return (accounts == null || accounts.isEmpty()) ? null : accounts.get(0);
    }

    @Override
    public List<AccountModel> getAccountsByUserIdAndRole(Long userId, RoleType roleType) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<AccountModel> query = criteriaBuilder.createQuery(AccountModel.class);
        Root<AccountModel> root = query.from(AccountModel.class);
        SetJoin<AccountModel, AccountRoleModel> joinRole = root.join(AccountModel_.roles);
        Join<AccountRoleModel, UserModel> joinUser = joinRole.join(AccountRoleModel_.user);
        // The API RoleType is mapped to the persisted model RoleType through its value string, so
        // every API role needs a model role with the same value for fromValue to resolve.
        query.where(criteriaBuilder.and(criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId),
                criteriaBuilder.equal(joinRole.get(AccountRoleModel_.role),
                        com.norrinor.xlcloud.vcms.model.RoleType.fromValue(roleType.value()))));

        List<AccountModel> accounts = em.createQuery(query).getResultList();
        return (accounts == null) ? new ArrayList<AccountModel>() : accounts;
    }

    @Override
    public List<Long> getAccountsIdsByUserId(Long userId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<Tuple> query = criteriaBuilder.createTupleQuery();
        Root<AccountModel> root = query.from(AccountModel.class);
        SetJoin<AccountModel, AccountRoleModel> joinRole = root.join(AccountModel_.roles);
        Join<AccountRoleModel, UserModel> joinUser = joinRole.join(AccountRoleModel_.user);
        // A multiselect with one path builds one-element tuples, so tuple.get(0) is the account
        // id; the cast assumes accountId is mapped as a Long.
        query.multiselect(root.get(AccountModel_.accountId)).where(
                criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId));
        List<Tuple> accounts = em.createQuery(query).getResultList();
        List<Long> result = new ArrayList<Long>();
        // Ids come back in query order, and, as in getAccountsByUserId, an account appears once
        // per matching role.
        for (Tuple tuple : accounts) {
            result.add((Long) tuple.get(0));
        }
        return result;
    }

    @Override
    public List<Long> getAccountsIdsByUserIdAndRole(Long userId, RoleType roleType) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<Tuple> query = criteriaBuilder.createTupleQuery();
        Root<AccountModel> root = query.from(AccountModel.class);
        SetJoin<AccountModel, AccountRoleModel> joinRole = root.join(AccountModel_.roles);
        Join<AccountRoleModel, UserModel> joinUser = joinRole.join(AccountRoleModel_.user);
        // Uses the same filter as getAccountsByUserIdAndRole but selects only the account id
        // instead of whole account entities.
        query.multiselect(root.get(AccountModel_.accountId)).where(
                criteriaBuilder.and(criteriaBuilder.equal(joinUser.get(UserModel_.userId), userId),
                        criteriaBuilder.equal(joinRole.get(AccountRoleModel_.role),
                        com.norrinor.xlcloud.vcms.model.RoleType.fromValue(roleType.value()))));
        List<Tuple> accounts = em.createQuery(query).getResultList();
        List<Long> result = new ArrayList<Long>();
        // Each tuple's single element is unpacked into a Long, and no rows gives an empty list.
        for (Tuple tuple : accounts) {
            result.add((Long) tuple.get(0));
        }
        return result;
    }

}
