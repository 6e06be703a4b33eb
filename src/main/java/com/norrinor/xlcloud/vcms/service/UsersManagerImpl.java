/*
 * Manages users whose data lives in two places: a local row from the users DAO that holds ids and
 * role links, and a Keystone identity reached through IdentityManagementClient. Reads fetch the
 * local model, look up the Keystone user by the stored backend id and merge the two with
 * joinUserModels before converting to the User DTO. addUser validates the requested roles, creates
 * the Keystone user, its tenant and the folder-owner role assignment, and saves the local row
 * without a password. It then hands account and virtual cluster roles to AccountsManager and
 * VirtualClustersManager and returns the merged view through getUser. Removal deletes from
 * Keystone first, then locally.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Role;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneTenant;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneUser;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.User.AccountRoles.AccountRole;
import com.norrinor.xlcloud.vcms.User.VirtualClusterRoles.VirtualClusterRole;
import com.norrinor.xlcloud.vcms.config.VcmsConstants;
import com.norrinor.xlcloud.vcms.dao.AccountsDao;
import com.norrinor.xlcloud.vcms.dao.UsersDao;
import com.norrinor.xlcloud.vcms.dao.VirtualClustersDao;
import com.norrinor.xlcloud.vcms.exception.VcmsDuplicatedEntityException;
import com.norrinor.xlcloud.vcms.exception.VcmsObjectNotFoundException;
import com.norrinor.xlcloud.vcms.exception.VcmsValidationException;
import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;
import com.norrinor.xlcloud.vcms.openstack.transformer.OpenstackUserTransformer;
import com.norrinor.xlcloud.vcms.transformer.Transformer;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UsersManagerImpl implements UsersManager {

    private static final Logger LOG = Logger.getLogger(UsersManagerImpl.class);

    @Inject
    private UsersDao usersDao;

    @Inject
    private AccountsDao accountsDao;

    @Inject
    private VirtualClustersDao virtualClusterDao;

    @Inject
    private Transformer<UserModel, User> userTransformer;

    @Inject
    private OpenstackUserTransformer openstackUserTransformer;

    /**
     * Account roles for a new user are assigned through this manager, so they get the same
     * existence checks and two-sided link updates as a direct assignment.
     */
    @Inject
    private AccountsManager accountsManager;

    @Inject
    private VirtualClustersManager virtualClustersManager;

    @Inject
    @OpenStackManager
    private IdentityManagementClient identityManagementClient;

    @Override
    public List<User> getUsers() {
        List<UserModel> userModels = usersDao.findAll();
        List<User> users = new ArrayList<>();
        // Each local user costs one Keystone call, and the first failure aborts the whole listing.
        for (UserModel uModel : userModels) {
            KeystoneUser osUser;
            try {
                // The stored backend id is the Keystone user id that addUser copied from the
                // created Keystone user.
                osUser = (KeystoneUser) identityManagementClient.getUserById(uModel.getBackendId());
            } catch (UniformInterfaceException e) {
                // A 404 means a local row points to a Keystone user that does not exist, and it is
                // reported as not-found with the local id. Any other status, or a missing
                // response, is rethrown unchanged.
                if (e.getResponse() != null && e.getResponse().getStatus() == 404) {
                    throw new VcmsObjectNotFoundException("Database corrupted. User details not found for user: "
                            + uModel.getUserId());
                } else {
                    throw e;
                }
            }
            // The Keystone transformer yields a model with the name, password and Keystone id
            // filled in, ready to be merged into the local model.
            UserModel modelFromOpenstack = openstackUserTransformer.transformFromDto(osUser);
            User user = userTransformer.transformFromModel(joinUserModels(uModel, modelFromOpenstack));
            users.add(user);
        }
        return users;
    }

    @Override
    public User getUser(long id) {

        UserModel userModel = usersDao.find(id);

        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + id + "' does not exist.");
        }

        // Unlike getUsers, this method does not translate Keystone errors, so a 404 here
        // propagates as the client threw it.
        UserModel keystoneUserModel = openstackUserTransformer.transformToModel((KeystoneUser) identityManagementClient
                .getUserById(userModel.getBackendId()));

        userModel = joinUserModels(userModel, keystoneUserModel);
        return userTransformer.transformFromModel(userModel);
    }

    @Override
    public User addUser(User input) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to create user: " + input.getUsername());
        }
        // Role references are validated before anything else, so an unknown account or virtual
        // cluster id aborts before any Keystone or database write.
        validateUserRoles(input);

        if (StringUtils.isBlank(input.getUsername())) {
            throw new VcmsValidationException("User does not contain mandatory 'username' attribute.");
        }
        if (StringUtils.isBlank(input.getPassword())) {
            throw new VcmsValidationException("User does not contain mandatory 'password' attribute.");
        }

        // joinUserModels later mutates this same instance, and it becomes the object saved to the
        // database.
        UserModel inputModel = userTransformer.transformToModel(input);

        // Steps run in order: Keystone user, then the user's tenant, then the folder-owner role on
        // it. If the tenant or the role fails, the user and tenant made here are deleted again, so
        // the username stays free.
        KeystoneUser keystoneUser = createKeystoneUser(inputModel);

        // This stays null if createUserTenant throws, which tells the catch block to delete only
        // the user.
        Tenant keystoneTenant = null;
        try {
            keystoneTenant = createUserTenant(inputModel);

            assignRoleInOpenstack(keystoneUser, keystoneTenant);
        } catch (RuntimeException e) {
            identityManagementClient.deleteUserById(keystoneUser.getId());
            if (keystoneTenant != null) {
                identityManagementClient.deleteTenantById(keystoneTenant.getId());
            }
            throw e;
        }

        UserModel keystoneUserModel = openstackUserTransformer.transformFromDto(keystoneUser);

        UserModel joinedModel = joinUserModels(inputModel, keystoneUserModel);
        // The password is cleared so it is not written to the local row; Keystone holds the
        // credential.
        joinedModel.setPassword(null);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Saving user to database: " + joinedModel);
        }
        // The role sets are emptied before the first save. The requested roles are created
        // afterwards by assignUserRoles, which works from the saved user's id.
        joinedModel.setAccountRoles(new HashSet<AccountRoleModel>());
        joinedModel.setVirtualClusterRoles(new HashSet<VirtualClusterRoleModel>());
        joinedModel = usersDao.createOrUpdate(joinedModel);
        LOG.info("User created successfully: " + joinedModel);

        Long createdUserId = joinedModel.getUserId();

        assignUserRoles(input, createdUserId);
        // Re-reading the user makes the result include the roles just assigned, merged with the
        // Keystone fields.
        return getUser(createdUserId);
    }

    /**
     * Checks each requested account role and virtual cluster role in turn: element present, role
     * type present, id present, entity exists. The first failure throws, and a null wrapper for
     * either role list skips that part.
     */
    private void validateUserRoles(User user) {

        if (user.getAccountRoles() != null) {
            for (AccountRole role : user.getAccountRoles().getAccountRole()) {
                if (role.getAccount() == null) {
                    throw new VcmsValidationException("Account role does not contain mandatory 'account' element.");
                }
                if (role.getRoleType() == null) {
                    throw new VcmsValidationException("Account role does not contain mandatory 'roleType' element.");
                }
                Long accountId = role.getAccount().getId();
                if (accountId == null) {
                    throw new VcmsValidationException("Account role does not contain mandatory 'id' attribute.");
                }
                if (accountsDao.find(accountId) == null) {
                    throw new VcmsObjectNotFoundException("Account with id: '" + accountId + "' does not exist.");
                }
            }
        }

        if (user.getVirtualClusterRoles() != null) {
            for (VirtualClusterRole role : user.getVirtualClusterRoles().getVirtualClusterRole()) {
                if (role.getVirtualCluster() == null) {
                    throw new VcmsValidationException(
                            "VirtualCluster role does not contain mandatory 'virtualCluster' element.");
                }
                if (role.getRoleType() == null) {
                    throw new VcmsValidationException(
                            "VirtualCluster role does not contain mandatory 'roleType' element.");
                }
                Long vcId = role.getVirtualCluster().getId();
                if (vcId == null) {
                    throw new VcmsValidationException(
                            "VirtualCluster role does not contain mandatory 'id' attribute.");
                }
                if (virtualClusterDao.find(vcId) == null) {
                    throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + vcId + "' does not exist.");
                }
            }
        }
    }

    /**
     * Builds the Keystone DTO from the model and posts it, then replaces it with the returned DTO,
     * which carries the Keystone id. A 409 conflict becomes VcmsDuplicatedEntityException, and
     * other errors pass through.
     */
    private KeystoneUser createKeystoneUser(UserModel inputModel) {
        KeystoneUser keystoneUser = openstackUserTransformer.transformFromModel(inputModel);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Posting user to keystone: " + keystoneUser.getName());
        }
        try {
            keystoneUser = (KeystoneUser) identityManagementClient.createUser(keystoneUser);
        } catch (UniformInterfaceException e) {
            if (e.getResponse() != null && e.getResponse().getStatus() == 409) {
                LOG.warn("User with given username: " + inputModel.getUsername() + " already exists in keystone. "
                        + e.getResponse());
                throw new VcmsDuplicatedEntityException("User with given username already exists.");
            } else {
                throw e;
            }
        }
        return keystoneUser;
    }

    /**
     * Creates an enabled tenant named with the configured prefix followed by the username, giving
     * each user a tenant of its own. A 409 conflict is reported as a duplicate folder for that
     * username.
     */
    private Tenant createUserTenant(UserModel model) {
        Tenant tenant = new KeystoneTenant();
        tenant.setEnabled(true);
        tenant.setName(VcmsConstants.TENANT_USER_FOLDER_PREFIX + model.getUsername());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Sending users tenant to openstack: " + tenant);
        }
        try {
            // The tenant returned by Keystone replaces the local object, so its id is available
            // for the role assignment.
            tenant = identityManagementClient.createTenant(tenant);
        } catch (UniformInterfaceException e) {
            if (e.getResponse() != null && e.getResponse().getStatus() == 409) {
                LOG.warn("Tenant with given name " + tenant.getName() + " already exists in openstack."
                        + e.getResponse());
                throw new VcmsDuplicatedEntityException("Folder with given name: '" + model.getUsername()
                        + "' already exists.");
            } else {
                throw e;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Created users tenant: " + tenant);
        }

        return tenant;
    }

    /**
     * Looks the role up by name on each call. A missing role, or one without an id, throws, and
     * addUser responds by deleting the user and tenant it created.
     */
    private void assignRoleInOpenstack(KeystoneUser keystoneUser, Tenant keystoneTenant) {
        Role role = identityManagementClient.getRoleByName(VcmsConstants.ROLE_FOLDER_OWNER);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Searched for role named: 'XLCloud:folderOwner'. Found: " + role);
        }
        if (role == null || role.getId() == null) {
            throw new VcmsObjectNotFoundException("Role with name 'XLCloud:folderOwner' was not found.");
        }
        identityManagementClient.assignRole(keystoneUser.getId(), role.getId(), keystoneTenant.getId());
    }

    /**
     * Account roles are assigned before virtual cluster roles. Each account assignment goes
     * through AccountsManager.assignUserToAccount, which looks up the account and the user again
     * and saves both sides.
     */
    private void assignUserRoles(User input, Long createdUserId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Assigning user to accounts.");
        }

        if (input.getAccountRoles() != null) {
            for (AccountRole role : input.getAccountRoles().getAccountRole()) {
                accountsManager.assignUserToAccount(role.getAccount().getId(), createdUserId, role.getRoleType());
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Assigning user to virtual clusters.");
        }

        if (input.getVirtualClusterRoles() != null) {
            for (VirtualClusterRole role : input.getVirtualClusterRoles().getVirtualClusterRole()) {
                virtualClustersManager.assignUserToVirtualCluster(role.getVirtualCluster().getId(), createdUserId,
                        role.getRoleType());
            }
        }
    }

    @Override
    public void removeUser(Long id) {
        UserModel userModel = usersDao.find(id);
        if (userModel == null) {
            LOG.warn("User with id: " + id + " were not found.");
            throw new VcmsObjectNotFoundException("User with id: " + id + " were not found.");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove user with id: " + id + " from identity management endpoint.");
        }
        // Keystone is called before the local delete, so if that call throws, the local row is
        // kept.
        identityManagementClient.deleteUserById(userModel.getBackendId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove user with id: " + id + " from database.");
        }
        usersDao.remove(id);
        LOG.info("User with id: " + id + " has been removed.");
    }

    @Override
    public List<User> getUsersByAccount(Long accountId) {
        AccountModel accountModel = accountsDao.find(accountId);

        // A missing account throws, while an existing account with no users gives an empty list.
        // The results are built from local models only, without Keystone lookups.
        if (accountModel == null) {
            throw new VcmsObjectNotFoundException("Account with id: '" + accountId + "' does not exist.");
        }

        List<UserModel> models = usersDao.getUsersByAccountId(accountId);
        Collection<User> dtos = userTransformer.transformFromModels(models);
        return dtos instanceof List ? (List<User>) dtos : new ArrayList<>(dtos);
    }

    // Overwrites the identity fields of the local model with the values from keystone
    private UserModel joinUserModels(UserModel vcmsUserModel, UserModel keystoneUserModel) {
        // This mutates and returns vcmsUserModel itself. The password copied here comes from the
        // Keystone-side model, which addUser then clears.
        vcmsUserModel.setUsername(keystoneUserModel.getUsername());
        vcmsUserModel.setBackendId(keystoneUserModel.getBackendId());
        vcmsUserModel.setPassword(keystoneUserModel.getPassword());
        return vcmsUserModel;
    }

    @Override
    public List<User> getUsersByVirtualCluster(long vcId) {
        VirtualClusterModel vcModel = virtualClusterDao.find(vcId);
        // Same contract as getUsersByAccount: a missing cluster throws, and a cluster with no
        // users gives an empty list.
        if (vcModel == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + vcId + "' does not exist.");
        }

        List<UserModel> models = usersDao.getUsersByVirtualClusterId(vcId);
        Collection<User> dtos = userTransformer.transformFromModels(models);
        return dtos instanceof List ? (List<User>) dtos : new ArrayList<>(dtos);
    }

    /**
     * These package-private setters let code in the same package replace collaborators that the
     * container would otherwise inject.
     */
    void setUsersDao(UsersDao usersDao) {
        this.usersDao = usersDao;
    }

    void setAccountsDao(AccountsDao accountsDao) {
        this.accountsDao = accountsDao;
    }

    void setIdentityManagementClient(IdentityManagementClient identityManagementClient) {
        this.identityManagementClient = identityManagementClient;
    }

    void setAccountsManager(AccountsManager accountsManager) {
        this.accountsManager = accountsManager;
    }

}
