/*
 * Manages virtual clusters by keeping each one in two places: a database record reached through
 * several DAOs, and a tenant in the OpenStack identity service, linked by the record's backend id.
 * Creation validates input, creates the tenant named account name, underscore, cluster name,
 * grants the configured brokering user its role there, stores the record and then assigns the
 * requested user roles. The name returned with a cluster is set by fetchVirtualClusterDetails from
 * the tenant name, and the role methods rebuild that tenant name to find the tenant again.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Role;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneTenant;
import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusterAction;
import com.norrinor.xlcloud.vcms.config.VcmsConstants;
import com.norrinor.xlcloud.vcms.dao.AccountsDao;
import com.norrinor.xlcloud.vcms.dao.UsersDao;
import com.norrinor.xlcloud.vcms.dao.VirtualClusterDefinitionsDao;
import com.norrinor.xlcloud.vcms.dao.VirtualClusterRoleDao;
import com.norrinor.xlcloud.vcms.dao.VirtualClustersDao;
import com.norrinor.xlcloud.vcms.exception.VcmsDuplicatedEntityException;
import com.norrinor.xlcloud.vcms.exception.VcmsException;
import com.norrinor.xlcloud.vcms.exception.VcmsForbiddenException;
import com.norrinor.xlcloud.vcms.exception.VcmsObjectNotFoundException;
import com.norrinor.xlcloud.vcms.exception.VcmsValidationException;
import com.norrinor.xlcloud.vcms.integration.VcbsManager;
import com.norrinor.xlcloud.vcms.model.AccountModel;
import com.norrinor.xlcloud.vcms.model.State;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterDefinitionModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;
import com.norrinor.xlcloud.vcms.transformer.Transformer;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VirtualClustersManagerImpl implements VirtualClustersManager {

    private static final Logger LOG = Logger.getLogger(VirtualClustersManagerImpl.class);

    @Inject
    private VirtualClustersDao virtualClustersDao;

    @Inject
    private AccountsDao accountsDao;

    @Inject
    private VirtualClusterRoleDao vcRoleDao;

    @Inject
    private VirtualClusterDefinitionsDao vcDefinitionDao;

    @Inject
    private UsersDao usersDao;

    @Inject
    private VcbsManager vcbsManager;

    @Inject
    private Transformer<VirtualClusterModel, VirtualCluster> virtualClusterTransformer;

    @Inject
    private Transformer<AccountModel, Account> accountTransformer;

    @Inject
    private Transformer<UserModel, User> userTransformer;

    /**
     * Name of the OpenStack user that each new tenant grants a role to; it comes from
     * configuration, as does the role name below.
     */
    @Inject
    @ConfigParam
    private String brokeringUserName;

    @Inject
    @ConfigParam
    private String brokeringUserRole;

    /**
     * OpenStack identity client used for every tenant, user and role call in this class.
     */
    @Inject
    @OpenStackManager
    private IdentityManagementClient identityManagementClient;

    @Override
    public List<VirtualCluster> getVirtualClusters() {
        List<VirtualClusterModel> models = virtualClustersDao.findAll();
        // fetchVirtualClusterDetails sets the name on the model it receives and returns that same
        // object, so the names land on the list entries themselves before they are transformed.
        for (VirtualClusterModel virtualClusterModel : models) {
            virtualClusterModel = fetchVirtualClusterDetails(virtualClusterModel);
        }

        Collection<VirtualCluster> dtos = virtualClusterTransformer.transformToDtos(models);

        return (dtos instanceof List<?>) ? (List<VirtualCluster>) dtos : new ArrayList<VirtualCluster>(dtos);
    }

    @Override
    public VirtualCluster getVirtualCluster(long id) {
        // Unknown ids raise not found; a found record then gets its name from its OpenStack
        // tenant, which costs one identity call and one account lookup.
        VirtualClusterModel model = virtualClustersDao.find(id);
        if (model == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + id + "' does not exist.");
        }
        model = fetchVirtualClusterDetails(model);
        return virtualClusterTransformer.transformFromModel(model);
    }

    /**
     * Sets the cluster's name by stripping the account prefix from its tenant name. Example:
     * account 'acme' and tenant 'acme_web' give a substring from index 5, so 'web'. The prefix is
     * removed by length only, skipping accountName.length() + 1 characters to cover the underscore
     * added at creation. If either name is blank or the tenant name is not longer than the account
     * name, the name is set to null; a tenant 'acme_' yields an empty string.
     */
    private VirtualClusterModel fetchVirtualClusterDetails(VirtualClusterModel virtualCluster) {
        Tenant tenant = identityManagementClient.getTenantById(virtualCluster.getBackendId());
        String vcName = null;

        String accountName = accountsDao.find(virtualCluster.getAccount().getAccountId()).getName();
        String tenantName = tenant.getName();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to extract name for Virtual Cluster. accountName: '" + accountName
                + "', tenantName: '" + tenantName + "'.");
        }

        if (StringUtils.isNotBlank(tenantName) && StringUtils.isNotBlank(accountName)
            && tenantName.length() > accountName.length()) {
            vcName = StringUtils.substring(tenantName, accountName.length() + 1);
        }
        virtualCluster.setName(vcName);

        return virtualCluster;
    }

    @Override
    public VirtualCluster addVirtualCluster(VirtualCluster virtualCluster) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to create virtual cluster: " + virtualCluster);
        }

        // Checks run from plain field checks to database lookups, and all of them, including the
        // user checks, finish before the OpenStack tenant is created, so rejected input never
        // reaches OpenStack.
        if (virtualCluster == null) {
            throw new VcmsValidationException("Request does not contain mandatory 'virtualCluster' object.");
        }

        // Only null is rejected here; an empty name passes and gives a tenant name that ends in
        // the underscore.
        if (virtualCluster.getName() == null) {
            throw new VcmsValidationException("Virtual Cluster does not contain mandatory 'name' field");
        }

        Long virtualClusterDefinitionId = virtualCluster.getVirtualClusterDefinitionId();
        if (virtualClusterDefinitionId == null) {
            throw new VcmsValidationException("Virtual Cluster does not contain mandatory 'virtualClusterDefinitionId' attribute");
        }

        if (vcDefinitionDao.find(virtualClusterDefinitionId) == null) {
            throw new VcmsObjectNotFoundException("Virtual Cluster Definition with id: " + virtualClusterDefinitionId + " does not exist.");
        }

        Account acc = virtualCluster.getAccount();
        if (acc == null) {
            throw new VcmsValidationException("Virtual Cluster does not contain mandatory 'account' object.");
        }

        if (acc.getId() == null) {
            throw new VcmsValidationException("Account does not contain mandatory 'id' field");
        }

        AccountModel accountModel = accountsDao.find(acc.getId());
        if (accountModel == null) {
            throw new VcmsObjectNotFoundException("Account with id: " + acc.getId() + " does not exist.");
        }

        validateVirtualClusterUsers(virtualCluster);

        // The stored account, not the request's copy, supplies the name used as the tenant-name
        // prefix.
        Account account = accountTransformer.transformFromModel(accountModel);
        Tenant tenant = createVirtualClusterInOpenStack(virtualCluster, account);

        VirtualClusterModel model = virtualClusterTransformer.transformFromDto(virtualCluster);
        // The backend id links the record to its tenant; fetchVirtualClusterDetails later reads
        // the tenant by this id.
        model.setBackendId(tenant.getId());
        // New clusters start PAUSED with an empty role set; roles are added only through
        // assignUserToVirtualCluster below, once the record has an id.
        model.setCurrentStatus(State.PAUSED);
        model.setRoles(new HashSet<VirtualClusterRoleModel>());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Saving tenant in database: " + model);
        }
        model = virtualClustersDao.createOrUpdate(model);
        VirtualCluster vc = virtualClusterTransformer.transformFromModel(model);
        LOG.info("Virtual cluster successfully created: " + vc);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Assigning users to virtual cluster.");
        }

        // Each role is assigned by id through the public method, which reloads the cluster and the
        // user, saves both sides and grants the matching OpenStack role.
        if (virtualCluster.getUserRoles() != null) {
            for (VirtualCluster.UserRoles.UserRole role : virtualCluster.getUserRoles().getUserRole()) {
                assignUserToVirtualCluster(vc.getId(), role.getUser().getId(), role.getRoleType());
            }
        }

        // Reloaded through getVirtualCluster so the result is built from the stored record after
        // the role assignments, with its name derived from the tenant.
        return getVirtualCluster(model.getVirtualClusterId());
    }

    private Tenant createVirtualClusterInOpenStack(VirtualCluster virtualCluster, Account account) {
        Tenant tenant = new KeystoneTenant();
        tenant.setEnabled(true);
        // This name format is what fetchVirtualClusterDetails strips and what the role methods
        // rebuild to find the tenant, so changing it here breaks both.
        tenant.setName(account.getName() + "_" + virtualCluster.getName());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Sending tenant to openstack: " + tenant);
        }

        try {
            tenant = identityManagementClient.createTenant(tenant);
        } catch (UniformInterfaceException e) {
            // A 409 response from the identity service becomes a duplicate-entity error, reported
            // as the cluster name already existing; any other failure is rethrown unchanged.
            if (e.getResponse() != null && e.getResponse().getStatus() == 409) {
                LOG.warn("Virtual cluster with given name " + virtualCluster.getName() + " already exists in openstack." + e.getResponse());
                throw new VcmsDuplicatedEntityException("Virtual cluster with given name " + virtualCluster.getName() + " already exists.");
            }

            throw e;
        }

        // The configured brokering user is given the configured brokering role on the new tenant;
        // a missing user or role raises a VcmsException with status 500.
        com.norrinor.xlcloud.openstack.model.identity.User vcbsUser = identityManagementClient.getUserByName(brokeringUserName);
        if (vcbsUser == null) {
            throw new VcmsException(500, "Brokering user was not found.");
        }

        Role vcbsRole = identityManagementClient.getRoleByName(brokeringUserRole);
        if (vcbsRole == null) {
            throw new VcmsException(500, "Brokering user role was not found.");
        }

        identityManagementClient.assignRole(vcbsUser.getId(), vcbsRole.getId(), tenant.getId());

        return tenant;
    }

    private void validateVirtualClusterUsers(VirtualCluster virtualCluster) {
        // Runs before anything is written, and an absent or empty role list passes. Each entry
        // needs a user, a role type and a user id, and that user must exist in the database,
        // checked in that order.
        if (virtualCluster.getUserRoles() != null && virtualCluster.getUserRoles().getUserRole().size() > 0) {
            for (VirtualCluster.UserRoles.UserRole role : virtualCluster.getUserRoles().getUserRole()) {

                if (role.getUser() == null) {
                    throw new VcmsValidationException("User role does not contain mandatory 'user' element.");
                }
                if (role.getRoleType() == null) {
                    throw new VcmsValidationException("User role does not contain mandatory 'roleType' element.");
                }

                Long userId = role.getUser().getId();
                if (userId == null) {
                    throw new VcmsValidationException("User role does not contain mandatory 'id' attribute.");
                }

                if (usersDao.find(userId) == null) {
                    throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
                }
            }
        }
    }

    @Override
    public void removeVirtualCluster(long id) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove virtual cluster with id: " + id);
        }

        // Loaded so its roles can be detached first; an unknown id raises not found before
        // anything is changed.
        VirtualClusterModel vcModel = virtualClustersDao.find(id);
        if (vcModel == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + id + "' does not exist.");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove virtual cluster from database. Id: " + id);
        }
        // The roles go with the cluster, so they leave their users' sets too, or the users'
        // cascade would keep them.
        for (VirtualClusterRoleModel role : vcModel.getRoles()) {
            role.getUser().getVirtualClusterRoles().remove(role);
        }
        virtualClustersDao.remove(id);
    }

    @Override
    public VirtualCluster performAction(long vcId, VirtualClusterAction action) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to perform action: '" + action + "' on virtual cluster with id: " + vcId);
        }

        // The cluster is looked up before the action is checked, so an unknown id with no action
        // reports not found.
        VirtualClusterModel vcModel = virtualClustersDao.find(vcId);
        if (vcModel == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + vcId + "' does not exist.");
        }

        if (action == null) {
            throw new VcmsValidationException("Request does not contain mandatory 'action' parameter.");
        }

        VirtualClusterDefinitionModel clusterDefinition = vcModel.getVirtualClusterDefinition();
        // Provisioning is queued only when the cluster has a definition with a non-blank manifest
        // path, and the result from the broker manager is returned directly; otherwise the request
        // is refused as forbidden.
        if ((clusterDefinition != null) && !StringUtils.isBlank(clusterDefinition.getManifestPath())) {
            return vcbsManager.queueProvision(vcModel);
        } else {
            throw new VcmsForbiddenException("Virtual cluster is not ready for this action.");
        }
    }

    @Override
    public List<VirtualCluster> getUserVirtualClusters(Long userId) {
        // Checked first so an unknown user raises not found rather than returning an empty list.
        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        List<VirtualClusterModel> models = virtualClustersDao.getVirtualClustersByUserId(userId);
        for (VirtualClusterModel virtualClusterModel : models) {
            virtualClusterModel = fetchVirtualClusterDetails(virtualClusterModel);
        }

        Collection<VirtualCluster> dtos = virtualClusterTransformer.transformFromModels(models);
        return (dtos instanceof List<?>) ? (List<VirtualCluster>) dtos : new ArrayList<VirtualCluster>(dtos);
    }

    @Override
    public List<VirtualCluster> getUserVirtualClusters(Long userId, RoleType roleType) {
        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        // Unlike the other list methods, these models do not pass through
        // fetchVirtualClusterDetails, so their names are not derived from the tenants.
        List<VirtualClusterModel> models = virtualClustersDao.getVirtualClustersByUserIdAndRole(userId, roleType);
        Collection<VirtualCluster> dtos = virtualClusterTransformer.transformFromModels(models);
        return (dtos instanceof List<?>) ? (List<VirtualCluster>) dtos : new ArrayList<VirtualCluster>(dtos);
    }

    @Override
    public List<VirtualCluster> getAccountVirtualClusters(Long accountId) {
        AccountModel accountModel = accountsDao.find(accountId);
        if (accountModel == null) {
            throw new VcmsObjectNotFoundException("Account with id: '" + accountId + "' does not exist.");
        }

        // Each cluster costs one OpenStack tenant lookup and one account lookup to fill in its
        // name.
        List<VirtualClusterModel> models = virtualClustersDao.getVirtualClustersByAccountId(accountId);
        for (VirtualClusterModel virtualClusterModel : models) {
            virtualClusterModel = fetchVirtualClusterDetails(virtualClusterModel);
        }

        Collection<VirtualCluster> dtos = virtualClusterTransformer.transformFromModels(models);
        return (dtos instanceof List<?>) ? (List<VirtualCluster>) dtos : new ArrayList<VirtualCluster>(dtos);
    }

    @Override
    public User assignUserToVirtualCluster(long vcId, Long userId, RoleType role) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to assign role: '" + role + "' to user with id: '" + userId + "' on virtual cluster with id: " + vcId);
        }

        // The role is checked before any lookup, and the cluster must exist before the user is
        // looked up.
        if (role == null) {
            throw new VcmsValidationException("Request does not contain mandatory 'role' parameter.");
        }

        VirtualClusterModel vcModel = virtualClustersDao.find(vcId);
        if (vcModel == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + vcId + "' does not exist.");
        }

        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        // The new role links cluster and user and is added to both collections so each side sees
        // it; the API role type is mapped to the model enum through its value string.
        VirtualClusterRoleModel vcrm = new VirtualClusterRoleModel();
        vcrm.setVirtualCluster(vcModel);
        vcrm.setUser(userModel);
        vcrm.setRole(com.norrinor.xlcloud.vcms.model.RoleType.fromValue(role.value()));

        userModel.getVirtualClusterRoles().add(vcrm);
        vcModel.getRoles().add(vcrm);

        LOG.info("account " + vcModel + " assigned to user " + userModel + " as " + vcrm.getRole().toString());
        // Both sides are saved before the OpenStack grant, so the grant below can reload the
        // cluster by id, and the returned User is built from the saved user.
        userModel = usersDao.createOrUpdate(userModel);
        vcModel = virtualClustersDao.createOrUpdate(vcModel);

        assignRoleInOpenstack(userModel, vcModel, role);

        return userTransformer.transformFromModel(userModel);
    }

    private void assignRoleInOpenstack(UserModel userModel, VirtualClusterModel vcModel, RoleType roleType) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to assign role: '" + roleType + "' to user with backend id: '" + userModel.getBackendId()
                + "' on virtual cluster with id: " + vcModel + " in openstack.");
        }

        // ADMIN maps to the VC admin role name, and every other role type maps to the VC user role
        // name.
        String osRoleName = (roleType == RoleType.ADMIN) ? VcmsConstants.ROLE_VC_ADMIN : VcmsConstants.ROLE_VC_USER;
        Role role = identityManagementClient.getRoleByName(osRoleName);

        if (role == null) {
            throw new VcmsObjectNotFoundException("Role with name '" + osRoleName + "' was not found.");
        }

        // Rebuilds the tenant name from the account name and the cluster name, which
        // getVirtualCluster derives from the tenant itself. Example: account 'acme' and tenant
        // 'acme_web' give 'web', so the lookup is for 'acme_web'.
        String accountName = accountsDao.find(vcModel.getAccount().getAccountId()).getName();
        String vcName = getVirtualCluster(vcModel.getVirtualClusterId()).getName();
        String tenantName = accountName + "_" + vcName;

        Tenant tenant = identityManagementClient.getTenantByName(tenantName);
        if (tenant == null) {
            throw new VcmsObjectNotFoundException("Tenant with name '" + tenantName + "' was not found.");
        }

        // The user's backend id is passed as the OpenStack user id, which receives the role on
        // that tenant.
        identityManagementClient.assignRole(userModel.getBackendId(), role.getId(), tenant.getId());
    }

    @Override
    public void removeUserRolesFromVirtualCluster(long vcId, long userId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove all roles from user with id: '" + userId + "' on virtual cluster with id: " + vcId);
        }

        VirtualClusterModel vcModel = virtualClustersDao.find(vcId);
        if (vcModel == null) {
            throw new VcmsObjectNotFoundException("VirtualCluster with id: '" + vcId + "' does not exist.");
        }

        UserModel userModel = usersDao.find(userId);
        if (userModel == null) {
            throw new VcmsObjectNotFoundException("User with id: '" + userId + "' does not exist.");
        }

        // Only the roles this user holds on this cluster are fetched; if there are none, nothing
        // changes apart from the two saves below.
        List<VirtualClusterRoleModel> roles = vcRoleDao.getRoles(vcModel.getVirtualClusterId(), userModel.getUserId());

        for (VirtualClusterRoleModel role : roles) {
            // Each role is revoked in OpenStack before it leaves the collections and its row is
            // deleted, so an OpenStack error stops the loop with that role still stored.
            removeRoleInOpenStack(userModel, vcModel, role.getRole());

            vcModel.getRoles().remove(role);
            userModel.getVirtualClusterRoles().remove(role);

            vcRoleDao.remove(role.getVcRoleId());
        }

        // Both sides are saved once after the loop so their collections match the deleted rows.
        virtualClustersDao.createOrUpdate(vcModel);
        usersDao.createOrUpdate(userModel);
    }

    private void removeRoleInOpenStack(UserModel userModel, VirtualClusterModel vcModel, com.norrinor.xlcloud.vcms.model.RoleType roleType) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to remove role: '" + roleType + "' to user with backend id: '" + userModel.getBackendId()
                + "' on virtual cluster with id: " + vcModel + " in openstack.");
        }

        // Same mapping as assignRoleInOpenstack, but on the model's role enum: ADMIN gives the VC
        // admin role, and anything else gives the VC user role.
        String osRoleName = (roleType == com.norrinor.xlcloud.vcms.model.RoleType.ADMIN) ? VcmsConstants.ROLE_VC_ADMIN : VcmsConstants.ROLE_VC_USER;
        Role role = identityManagementClient.getRoleByName(osRoleName);

        if (role == null) {
            throw new VcmsObjectNotFoundException("Role with name '" + osRoleName + "' was not found.");
        }

        // Builds the tenant name from the model's own account and its name read back from the tenant.
        String tenantName = vcModel.getAccount().getName() + "_" + fetchVirtualClusterDetails(vcModel).getName();
        Tenant tenant = identityManagementClient.getTenantByName(tenantName);
        if (tenant == null) {
            throw new VcmsObjectNotFoundException("Tenant with name '" + tenantName + "' was not found.");
        }

        identityManagementClient.removeRole(userModel.getBackendId(), role.getId(), tenant.getId());
    }
}
