/*
 * Implements the account operations on top of three DAOs and two transformers, converting
 * persisted models into Account and User DTOs on the way out. Each method that takes an id first
 * checks that the entity exists and throws VcmsObjectNotFoundException if it does not. A role
 * assignment is an AccountRoleModel held in both the account's roles and the user's account roles.
 * Assigning or removing one updates both collections and then saves both entities.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Role;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.dao.AccountRoleDao;
import com.norrinor.xlcloud.vcms.dao.AccountsDao;
import com.norrinor.xlcloud.vcms.dao.UsersDao;
import com.norrinor.xlcloud.vcms.exception.VcmsDuplicatedEntityException;
import com.norrinor.xlcloud.vcms.exception.VcmsObjectNotFoundException;
import com.norrinor.xlcloud.vcms.exception.VcmsValidationException;
import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.transformer.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AccountsManagerImpl implements AccountsManager {

    private static final Logger LOG = Logger.getLogger(AccountsManagerImpl.class);

    @Inject
    private AccountRoleDao accountRoleDao;

    @Inject
    private AccountsDao accountsDao;

    @Inject
    private UsersDao usersDao;

    @Inject
    private Transformer<AccountModel, Account> accountTransformer;

    @Inject
    private Transformer<UserModel, User> userTransformer;

    @Override
    public List<Account> getAccounts() {
        List<AccountModel> models = accountsDao.findAll();
        Collection<Account> dtos = accountTransformer.transformToDtos(models);
        // The interface promises a List. The transformer's Collection is returned as is when it
        // already is one, and copied into an ArrayList otherwise.
        return dtos instanceof List ? (List<Account>) dtos : new ArrayList<>(dtos);
    }

    @Override
    public List<Account> getUserAccounts(Long userId) {
        UserModel userModel = usersDao.find(userId);

        // Checking the user first makes an unknown id fail with not-found, while a known user with
        // no accounts gets an empty list.
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        List<AccountModel> models = accountsDao.getAccountsByUserId(userId);
        Collection<Account> dtos = accountTransformer.transformFromModels(models);
        return dtos instanceof List ? (List<Account>) dtos : new ArrayList<>(dtos);
    }

    @Override
    public Account getAccount(Long id) {
        AccountModel model = accountsDao.find(id);
        if (model == null) {
            throw new VcmsObjectNotFoundException("Account with id: '" + id + "' does not exist.");
        }
        return accountTransformer.transformFromModel(model);
    }

    @Override
    public Account createAccount(Account account) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to create new account: " + account);
        }

        if (StringUtils.isBlank(account.getName())) {
            throw new VcmsValidationException("Account does not contain mandatory 'name' attribute.");
        }

        // Account names are unique: an existing account with the same name stops the call before
        // anything is written.
        if (accountsDao.getAccountByName(account.getName()) != null) {
            LOG.warn("Tried to create account with name that already exists. Account name: " + account.getName());
            throw new VcmsDuplicatedEntityException("Account with name " + account.getName() + " already exists");
        }

        // The default is set on the caller's Account object before it is transformed, so the
        // default role is what gets persisted.
        if (account.getRole() == null) {
            LOG.debug("Role was not specified for account. Setting default value");
            account.setRole(Role.DEFAULT);
        }

        AccountModel model = accountTransformer.transformFromDto(account);
        // The result is built from the model returned by createOrUpdate, not the one passed in, so
        // it carries whatever the DAO set while saving.
        model = accountsDao.createOrUpdate(model);
        LOG.info("Created account: " + model);
        return accountTransformer.transformFromModel(model);
    }

    @Override
    public User assignUserToAccount(Long accountId, Long userId, RoleType role) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to assign account with id " + accountId + " to user " + userId);
        }

        // Checks run role, then account, then user. A null role fails before either DAO is
        // queried.
        if (role == null) {
            throw new VcmsValidationException("Request does not contain mandatory 'role' parameter.");
        }

        AccountModel accountModel = accountsDao.find(accountId);
        if (accountModel == null) {
            throw new VcmsObjectNotFoundException("Account with id: '" + accountId + "' does not exist.");
        }

        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        AccountRoleModel arm = new AccountRoleModel();
        arm.setAccount(accountModel);
        arm.setUser(userModel);
        // The API RoleType and the model RoleType are separate types, bridged through the role's
        // value() string.
        arm.setRole(com.norrinor.xlcloud.vcms.model.RoleType.fromValue(role.value()));

        // The new link goes into both sides of the association, so each loaded object sees it
        // before the two saves below.
        userModel.getAccountRoles().add(arm);
        accountModel.getRoles().add(arm);

        LOG.info("account " + accountModel + " assigned to user " + userModel + " as " + arm.getRole().toString());
        // The user is saved before the account, and the user model returned by the save is what
        // gets transformed into the result.
        userModel = usersDao.createOrUpdate(userModel);
        accountModel = accountsDao.createOrUpdate(accountModel);

        return userTransformer.transformFromModel(userModel);
    }

    @Override
    public List<Account> getUserAccounts(Long userId, RoleType roleType) {
        UserModel userModel = usersDao.find(userId);

        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        List<AccountModel> models = accountsDao.getAccountsByUserIdAndRole(userId, roleType);
        Collection<Account> dtos = accountTransformer.transformFromModels(models);
        return dtos instanceof List ? (List<Account>) dtos : new ArrayList<>(dtos);
    }

    @Override
    public void removeUserRolesFromAccount(Long accountId, Long userId) {
        LOG.debug("Trying to remove all roles from user with id: '" + userId + "' on account with id: " + accountId);
        AccountModel accountModel = accountsDao.find(accountId);
        if (accountModel == null) {
            throw new VcmsObjectNotFoundException("Account with id: '" + accountId + "' does not exist.");
        }

        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        // Every role the user holds on the account is removed, not just one. With none, the loop
        // is skipped but both entities are still saved.
        List<AccountRoleModel> roles = accountRoleDao.getRoles(accountModel.getAccountId(), userModel.getUserId());
        for (AccountRoleModel role : roles) {
            // Each link is detached from both in-memory collections before its row is deleted by
            // id. That way neither collection still references it when the entities are saved
            // below.
            accountModel.getRoles().remove(role);
            userModel.getAccountRoles().remove(role);
            accountRoleDao.remove(role.getAccountRoleId());
        }
        accountsDao.createOrUpdate(accountModel);
        usersDao.createOrUpdate(userModel);
    }

}
