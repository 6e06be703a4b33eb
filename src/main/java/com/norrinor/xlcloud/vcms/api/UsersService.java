/*
 * Serves the /users REST resource: listing, reading, creating and removing users, and listing a
 * user's accounts and virtual clusters. Platform admins, as reported by ContextUtils, act without
 * limits. Other callers are limited to the accounts and virtual clusters they administer, whose
 * IDs ContextUtils supplies. Reads are filtered to those, creation is refused if any requested
 * role falls outside them, and removal only strips roles within them. The static
 * clearUserRelations helper is shared with the accounts resource to drop a user's roles before
 * saving.
 */
package com.norrinor.xlcloud.vcms.api;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Accounts;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.Users;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusters;
import com.norrinor.xlcloud.vcms.exception.VcmsForbiddenException;
import com.norrinor.xlcloud.vcms.service.AccountsManager;
import com.norrinor.xlcloud.vcms.service.UsersManager;
import com.norrinor.xlcloud.vcms.service.VirtualClustersManager;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/users")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Stateless
public class UsersService {

    private static final Logger LOG = Logger.getLogger(UsersService.class);

    @Inject
    private UsersManager usersManager;

    @Inject
    private AccountsManager accountsManager;

    @Inject
    private VirtualClustersManager virtualClustersManager;

    /**
     * Get information about users available to current user
     * 
     * @return users available to the current user
     */
    @GET
    public Users getUsers() {

        Users users = new Users();
        // Keyed by user ID, so a user found through several administered accounts or virtual
        // clusters is listed once. For example, user 3 in account 1 and virtual cluster 9 appears
        // a single time. The HashMap gives the result no fixed order.
        HashMap<Long, User> resultUsers = new HashMap<Long, User>();

        if (ContextUtils.isPlatformAdmin()) {
            users.getUser().addAll(usersManager.getUsers());
            return users;
        }

        // user is not a platform admin: collect users of administrated accounts and vcs

        // -------------- account part --------------

        List<Long> currentUserAdminAccountsIds = ContextUtils.getUserAdministratedAccountsIds();
        // A caller who administers no accounts or clusters gets an empty list rather than an
        // error.
        for (Long accountId : currentUserAdminAccountsIds) {
            List<User> usersByAccount = usersManager.getUsersByAccount(accountId);
            for (User user : usersByAccount) {
                resultUsers.put(user.getId(), user);
            }
        }

        // ---------------- vc part -----------------

        Set<Long> currentUserAdminVcsIds = ContextUtils.getUserAdministratedVirtualClustersIds();
        for (Long vcId : currentUserAdminVcsIds) {
            List<User> usersByVc = usersManager.getUsersByVirtualCluster(vcId);
            for (User user : usersByVc) {
                resultUsers.put(user.getId(), user);
            }
        }

        users.getUser().addAll(resultUsers.values());
        return users;
    }

    @GET
    @Path("/{user-id}")
    public User getUser(@PathParam("user-id") long id) {

        // Loaded before the admin check so platform admins get it at once. Other callers get the
        // same object only if one of the checks below passes.
        User user = usersManager.getUser(id);
        if (ContextUtils.isPlatformAdmin()) {
            return user;
        }

        // ---------------- vc part -----------------
        List<Long> askedUserVcsIds = new ArrayList<Long>();
        // The asked user's roles come from the stored user, so access depends on saved relations,
        // not on anything in the request.
        User.VirtualClusterRoles vcRoles = usersManager.getUser(id).getVirtualClusterRoles();
        for (User.VirtualClusterRoles.VirtualClusterRole role : vcRoles.getVirtualClusterRole()) {
            askedUserVcsIds.add(role.getVirtualCluster().getId());
        }

        Set<Long> loggedUserAdminVcsIds = ContextUtils.getUserAdministratedVirtualClustersIds();
        // Virtual clusters are checked before accounts, and the first shared ID in either grants
        // access. Administering one of the user's clusters is therefore enough.
        for (Long vcId : askedUserVcsIds) {
            if (loggedUserAdminVcsIds.contains(vcId)) {
                return user;
            }
        }

        // -------------- account part --------------

        List<Long> askedUserAccountsIds = new ArrayList<Long>();
        User.AccountRoles accountRoles = usersManager.getUser(id).getAccountRoles();
        for (User.AccountRoles.AccountRole role : accountRoles.getAccountRole()) {
            askedUserAccountsIds.add(role.getAccount().getId());
        }

        List<Long> loggedUserAdminAccountsIds = ContextUtils.getUserAdministratedAccountsIds();
        for (Long accountId : askedUserAccountsIds) {
            if (loggedUserAdminAccountsIds.contains(accountId)) {
                return user;
            }
        }

        // Thrown when the caller administers none of the asked user's clusters or accounts.
        throw new VcmsForbiddenException("access forbidden");
    }

    @POST
    public User addUser(User input) {

        if (ContextUtils.isPlatformAdmin()) {
            // admin can do everything
            return usersManager.addUser(input);
        }

        // -------------- account part --------------

        List<Long> loggedUserAdminAccountsIds = ContextUtils.getUserAdministratedAccountsIds();
        // A missing roles container counts as an empty list, so a user sent without account roles
        // passes this check.
        List<User.AccountRoles.AccountRole> accountRoles = input.getAccountRoles() == null
                ? Collections.<User.AccountRoles.AccountRole> emptyList() : input.getAccountRoles().getAccountRole();
        for (User.AccountRoles.AccountRole accountRole : accountRoles) {
            Long accountId = accountRole.getAccount().getId();
            // One account the caller does not administer is enough to refuse the whole request,
            // before anything is saved.
            if (!loggedUserAdminAccountsIds.contains(accountId)) {
                // user is not admin of the given account
                throw new VcmsForbiddenException("access forbidden");
            }
        }

        // ---------------- vc part -----------------

        Set<Long> loggedUserAdminVcsIds = ContextUtils.getUserAdministratedVirtualClustersIds();
        List<User.VirtualClusterRoles.VirtualClusterRole> virtualClusterRoles = input.getVirtualClusterRoles() == null
                ? Collections.<User.VirtualClusterRoles.VirtualClusterRole> emptyList()
                : input.getVirtualClusterRoles().getVirtualClusterRole();
        for (User.VirtualClusterRoles.VirtualClusterRole virtualClusterRole : virtualClusterRoles) {
            Long vcId = virtualClusterRole.getVirtualCluster().getId();
            // As with accounts, a single virtual cluster outside the caller's administered set
            // refuses the request.
            if (!loggedUserAdminVcsIds.contains(vcId)) {
                // user is not admin of the given vc
                throw new VcmsForbiddenException("access forbidden");
            }
        }

        // Reached only when every requested role lies in the caller's administered accounts and
        // clusters.
        return usersManager.addUser(input);
    }

    @DELETE
    @Path("/{user-id}")
    public void removeUser(@PathParam("user-id") Long id) {

        // Only platform admins delete the user itself.
        if (ContextUtils.isPlatformAdmin()) {
            // admin can do everything
            usersManager.removeUser(id);
        } else {
            // Other callers only detach the user from the accounts and virtual clusters they
            // administer. The user record and all other roles stay in place. If nothing matches,
            // the call changes nothing and raises no error.
            User user = usersManager.getUser(id);

            // -------------- account part --------------

            List<Long> loggedUserAdminAccountsIds = ContextUtils.getUserAdministratedAccountsIds();
            List<User.AccountRoles.AccountRole> accountRoles = user.getAccountRoles().getAccountRole();
            for (User.AccountRoles.AccountRole accountRole : accountRoles) {
                Long accountId = accountRole.getAccount().getId();
                if (loggedUserAdminAccountsIds.contains(accountId)) {
                    accountsManager.removeUserRolesFromAccount(accountId, id);
                }
            }

            // ---------------- vc part -----------------

            Set<Long> loggedUserAdminVcsIds = ContextUtils.getUserAdministratedVirtualClustersIds();
            List<User.VirtualClusterRoles.VirtualClusterRole> virtualClusterRoles = user.getVirtualClusterRoles().getVirtualClusterRole();
            for (User.VirtualClusterRoles.VirtualClusterRole virtualClusterRole : virtualClusterRoles) {
                Long vcId = virtualClusterRole.getVirtualCluster().getId();
                if (loggedUserAdminVcsIds.contains(vcId)) {
                    virtualClustersManager.removeUserRolesFromVirtualCluster(vcId, id);
                }
            }
        }

    }

    @GET
    @Path("/{user-id}/accounts")
    public Accounts getAccounts(@PathParam("user-id") Long id) {

        Accounts accounts = new Accounts();

        if (ContextUtils.isPlatformAdmin()) {// platform admin
            // Platform admins get every account of the user from the manager.
            List<Account> userAccounts = accountsManager.getUserAccounts(id);
            accounts.getAccount().addAll(userAccounts);
        } else {
            // Unlike getUser, a caller who shares no administered account with the user gets an
            // empty list rather than VcmsForbiddenException.
            User user = usersManager.getUser(id);
            List<Long> loggedUserAdminAccountsIds = ContextUtils.getUserAdministratedAccountsIds();
            List<User.AccountRoles.AccountRole> accountRoles = user.getAccountRoles().getAccountRole();
            for (User.AccountRoles.AccountRole accountRole : accountRoles) {
                Account account = accountRole.getAccount();

                // account is returned only if the logged user is admin of it
                if (loggedUserAdminAccountsIds.contains(account.getId())) {
                    accounts.getAccount().add(account);
                }
            }
        }
        return accounts;
    }

    @GET
    @Path("/{user-id}/virtual-clusters")
    public VirtualClusters getVirtualClusters(@PathParam("user-id") Long id) {

        VirtualClusters clusters = new VirtualClusters();

        if (ContextUtils.isPlatformAdmin()) {
            // platform admin
            List<VirtualCluster> userClusters = virtualClustersManager.getUserVirtualClusters(id);
            clusters.getVirtualCluster().addAll(userClusters);
        } else {
            // Built from the stored user's roles, keeping only clusters the caller administers. A
            // user whose clusters are all outside that set yields an empty list, not an error.
            User user = usersManager.getUser(id);

            Set<Long> loggedUserAdminVcsIds = ContextUtils.getUserAdministratedVirtualClustersIds();
            List<User.VirtualClusterRoles.VirtualClusterRole> virtualClusterRoles = user.getVirtualClusterRoles().getVirtualClusterRole();
            for (User.VirtualClusterRoles.VirtualClusterRole virtualClusterRole : virtualClusterRoles) {
                VirtualCluster virtualCluster = virtualClusterRole.getVirtualCluster();

                // virtual cluster is returned only if the logged user is admin of it
                if (loggedUserAdminVcsIds.contains(virtualCluster.getId())) {
                    clusters.getVirtualCluster().add(virtualCluster);
                }
            }
        }
        return clusters;
    }
    
    // Mutates and returns the given user, with its account and virtual cluster roles set to null.
    // It is package-private so AccountsService.assignNewUser can strip roles before saving.
    static User clearUserRelations(User user) {
    	user.setAccountRoles(null);
    	user.setVirtualClusterRoles(null);
    	return user;
    }

    // Lets a caller supply the users manager without injection.
    public void setUsersManager(UsersManager usersManager) {
        this.usersManager = usersManager;
    }

}
