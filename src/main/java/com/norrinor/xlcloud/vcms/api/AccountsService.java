/*
 * Serves the /accounts REST resource: reading accounts, their users and their virtual clusters,
 * and creating accounts, user assignments and virtual clusters. Every endpoint first asks
 * ContextUtils whether the caller is a platform admin, and if so goes straight to the managers.
 * Otherwise it walks the caller's account roles from the context user model. Reading one account
 * or its virtual clusters needs any role in that account. Listing users, assigning users and
 * adding virtual clusters need an ADMIN role there. When no role matches, the endpoint throws
 * VcmsForbiddenException. The three injected managers do the actual data work.
 */
package com.norrinor.xlcloud.vcms.api;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Accounts;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.Users;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusters;
import com.norrinor.xlcloud.vcms.exception.VcmsForbiddenException;
import com.norrinor.xlcloud.vcms.model.AccountRoleModel;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.service.AccountsManager;
import com.norrinor.xlcloud.vcms.service.UsersManager;
import com.norrinor.xlcloud.vcms.service.VirtualClustersManager;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;

import java.util.List;
import java.util.Set;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/accounts")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Stateless
public class AccountsService {

    private static final Logger LOG = Logger.getLogger(AccountsService.class);

    @Inject
    private AccountsManager accountsManager;

    @Inject
    private VirtualClustersManager vcManager;

    @Inject
    private UsersManager usersManager;

    /**
     * Gets information about accounts available to current user
     * 
     * @return accounts information for the current user
     * @throws WebApplicationException
     */
    @GET
    public Accounts getAccounts() throws WebApplicationException {
        Accounts accounts = new Accounts();
        Long currentUserId = ContextUtils.getUserModel().getUserId();
        if (ContextUtils.isPlatformAdmin()) {
            List<Account> accountList = accountsManager.getAccounts();
            accounts.getAccount().addAll(accountList);
            return accounts;
        }
        // Non-admins see only accounts where they hold the ADMIN role of the imported RoleType. An
        // account where the caller has any other role is left out of this list, though getAccount
        // still returns it.
        List<Account> accountList = accountsManager.getUserAccounts(currentUserId, RoleType.ADMIN);
        accounts.getAccount().addAll(accountList);
        return accounts;
    }

    /**
     * Gets information about the account with given ID
     * 
     * @param id unique ID of the account
     * @return information about the account with given ID
     */
    @GET
    @Path("/{accountId}")
    public Account getAccount(@PathParam("accountId") Long id) {
        UserModel currentUserModel = ContextUtils.getUserModel();
        if (ContextUtils.isPlatformAdmin()) {
            return accountsManager.getAccount(id);
        }
        // Any role in the account grants read access here. For example, a caller with a non-admin
        // role on account 5 and ADMIN on account 7 can read both /accounts/5 and /accounts/7.
        Set<AccountRoleModel> accountRoles = currentUserModel.getAccountRoles();
        for (AccountRoleModel accountRoleModel : accountRoles) {
            Long accountId = accountRoleModel.getAccount().getAccountId();
            if (accountId.equals(id)) {
                return accountsManager.getAccount(id);
            }
        }
        // Reached when no role matches, including when the caller has no account roles at all.
        throw new VcmsForbiddenException("access forbidden");
    }

    /**
     * Adds new account and returns account information with generated ID
     * 
     * @param account account information to save
     * @return newly saved account information
     */
    @POST
    public Account addAccount(Account account) {
        // Only platform admins may create accounts.
        if (ContextUtils.isPlatformAdmin()) {
            // Relations sent in the request body are dropped, so a new account starts with no user
            // roles or virtual clusters. Those are attached later through the users and
            // virtual-clusters endpoints.
            account.setUserRoles(null);
            account.setVirtualClusters(null);
            return accountsManager.createAccount(account);

        }
        throw new VcmsForbiddenException("access forbidden");

    }

    /**
     * Returns information about users assigned to account with given ID
     * 
     * @param id unique account ID
     * @return information about assigned users
     */
    @GET
    @Path("/{accountId}/users")
    public Users getUsers(@PathParam("accountId") Long id) {
        Users users = new Users();
        if (ContextUtils.isPlatformAdmin()) {
            List<User> userList = usersManager.getUsersByAccount(id);
            users.getUser().addAll(userList);
            return users;
        }
        Set<AccountRoleModel> accountRoles = ContextUtils.getUserModel().getAccountRoles();
        for (AccountRoleModel accountRoleModel : accountRoles) {
            Long accountId = accountRoleModel.getAccount().getAccountId();
            // Unlike getAccount, this needs the ADMIN role of the model RoleType. It is written in
            // full because the imported RoleType name is the API enum. With the roles in the
            // example above, /accounts/7/users succeeds and /accounts/5/users is forbidden.
            if (com.norrinor.xlcloud.vcms.model.RoleType.ADMIN.equals(accountRoleModel.getRole()) && accountId.equals(id)) {
                List<User> userList = usersManager.getUsersByAccount(id);
                users.getUser().addAll(userList);
                LOG.debug("accountId = " + accountId + " role = " + accountRoleModel.getRole() + "users = " + userList);
                return users;
            }
        }
        throw new VcmsForbiddenException("access forbidden");
    }
    
    @POST
    @Path("/{accountId}/users")
    public User assignNewUser(@PathParam("accountId") Long id, User user, @QueryParam("role") RoleType role) {

        // Any account or virtual cluster roles sent with the user are removed, so the only
        // relation the new user gets is the role from the query parameter.
        user = UsersService.clearUserRelations(user);
        
        if (ContextUtils.isPlatformAdmin()) {
            // The user is saved first because the assignment needs the ID that addUser returns.
            // The caller gets back the user returned by the assignment.
            user = usersManager.addUser(user);
            user = accountsManager.assignUserToAccount(id, user.getId(), role);
            return user;
        }

        Set<AccountRoleModel> accountRoles = ContextUtils.getUserModel().getAccountRoles();
        for (AccountRoleModel accountRoleModel : accountRoles) {
            Long accountId = accountRoleModel.getAccount().getAccountId();
            // Same ADMIN check as getUsers. The user is created only after the check passes, so a
            // forbidden call saves nothing.
            if (com.norrinor.xlcloud.vcms.model.RoleType.ADMIN.equals(accountRoleModel.getRole()) && accountId.equals(id)) {
                user = usersManager.addUser(user);
                user = accountsManager.assignUserToAccount(id, user.getId(), role);
                return user;
            }
        }
        throw new VcmsForbiddenException("access forbidden");
    }
    
    /**
     * Assigns specific role of a user to a given account
     * 
     * @param id ID of the account the user will be assigned to
     * @param userId ID of the user to assign to the account
     * @param role role granted to the user in the given account
     * @return information about the newly assigned role of the user to the given account
     */
    @PUT
    @Path("/{accountId}/users/{userId}")
    public User assignUser(@PathParam("accountId") Long id, @PathParam("userId") Long userId,
            @QueryParam("role") RoleType role) {

        if (ContextUtils.isPlatformAdmin()) {
            // Assigns an existing user by ID. The role comes from the query string; when it is
            // absent, JAX-RS passes null on to the manager.
            return accountsManager.assignUserToAccount(id, userId, role);
        }

        Set<AccountRoleModel> accountRoles = ContextUtils.getUserModel().getAccountRoles();
        for (AccountRoleModel accountRoleModel : accountRoles) {
            Long accountId = accountRoleModel.getAccount().getAccountId();
            if (com.norrinor.xlcloud.vcms.model.RoleType.ADMIN.equals(accountRoleModel.getRole()) && accountId.equals(id)) {
                return accountsManager.assignUserToAccount(id, userId, role);
            }
        }
        throw new VcmsForbiddenException("access forbidden");
    }

    @GET
    @Path("/{accountId}/virtual-clusters")
    public VirtualClusters getVirtualClusters(@PathParam("accountId") Long id) {
        // Reading virtual clusters, like getAccount, needs only membership in the account with any
        // role. The flag and break stop at the first matching role.
        if (!ContextUtils.isPlatformAdmin()) {
            boolean member = false;
            Set<AccountRoleModel> accountRoles = ContextUtils.getUserModel().getAccountRoles();
            for (AccountRoleModel accountRoleModel : accountRoles) {
                Long accountId = accountRoleModel.getAccount().getAccountId();
                if (accountId.equals(id)) {
                    member = true;
                    break;
                }
            }
            if (!member) {
                throw new VcmsForbiddenException("access forbidden");
            }
        }
        // Platform admins and members share this lookup, so both get the same result once access
        // is granted.
        VirtualClusters vclusters = new VirtualClusters();
        List<VirtualCluster> list = vcManager.getAccountVirtualClusters(id);
        vclusters.getVirtualCluster().addAll(list);
        return vclusters;
    }

    @POST
    @Path("/{accountId}/virtual-clusters")
    public VirtualCluster assignVirtualCluster(@PathParam("accountId") Long id, VirtualCluster vc) {

        if (ContextUtils.isPlatformAdmin()) {
            // The account is loaded by the path ID and set on the cluster, so the new cluster is
            // tied to that account whatever account the request body carried.
            Account account = accountsManager.getAccount(id);
            vc.setAccount(account);
            return vcManager.addVirtualCluster(vc);
        }

        Set<AccountRoleModel> accountRoles = ContextUtils.getUserModel().getAccountRoles();
        for (AccountRoleModel accountRoleModel : accountRoles) {
            Long accountId = accountRoleModel.getAccount().getAccountId();
            if (com.norrinor.xlcloud.vcms.model.RoleType.ADMIN.equals(accountRoleModel.getRole()) && accountId.equals(id)) {

                Account account = accountsManager.getAccount(id);
                vc.setAccount(account);

                return vcManager.addVirtualCluster(vc);
            }
        }

        throw new VcmsForbiddenException("access forbidden");
    }

    // These setters let the managers be supplied directly instead of through injection.
    public void setAccountsManager(AccountsManager accountsManager) {
        this.accountsManager = accountsManager;
    }

    public void setUsersManager(UsersManager usersManager) {
        this.usersManager = usersManager;
    }

    public void setVcManager(VirtualClustersManager vcManager) {
        this.vcManager = vcManager;
    }

}
