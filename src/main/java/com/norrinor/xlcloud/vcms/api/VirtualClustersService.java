/*
 * Serves virtual clusters and their user memberships over REST, checking the caller's roles
 * through ContextUtils before delegating to VirtualClustersManager or UsersManager. Reading a
 * cluster or its user list is open to platform admins, to admins of the account that owns the
 * cluster, and to users of the cluster. Creating, deleting and changing memberships need platform
 * admin, account admin or cluster admin rights. Most endpoints load the cluster first to learn its
 * account id, so that lookup runs before the access decision. A refused call ends in
 * VcmsForbiddenException, and the setters let both managers be supplied without injection.
 */
package com.norrinor.xlcloud.vcms.api;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.Users;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusterAction;
import com.norrinor.xlcloud.vcms.VirtualClusters;
import com.norrinor.xlcloud.vcms.exception.VcmsForbiddenException;
import com.norrinor.xlcloud.vcms.service.UsersManager;
import com.norrinor.xlcloud.vcms.service.VirtualClustersManager;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/virtual-clusters")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Stateless
public class VirtualClustersService {
    private static final Logger LOG = Logger.getLogger(VirtualClustersService.class);

    @Inject
    private VirtualClustersManager virtualClustersManager;

    @Inject
    private UsersManager usersManager;

    @GET
    public VirtualClusters getVirtualClusters() {
        VirtualClusters virtualClusters = new VirtualClusters();
        // Platform admins get every cluster; anyone else gets only the clusters the manager
        // returns for their own user id.
        Long currentUserId = ContextUtils.getUserModel().getUserId();
        List<VirtualCluster> vcList;
        if (ContextUtils.isPlatformAdmin()) {
            vcList = virtualClustersManager.getVirtualClusters();
        } else {
            vcList = virtualClustersManager.getUserVirtualClusters(currentUserId);
        }
        virtualClusters.getVirtualCluster().addAll(vcList);
        return virtualClusters;
    }

    @GET
    @Path("/{virtualClusterId}")
    public VirtualCluster getVirtualCluster(@PathParam("virtualClusterId") long id) {
        // The cluster is loaded here only to find its owning account for the isAdminOfAccount
        // check, and it is loaded again on success to build the response.
        Long accountId = virtualClustersManager.getVirtualCluster(id).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isUserOfVirtualCluster(id)) {

            return virtualClustersManager.getVirtualCluster(id);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @POST
    public VirtualCluster addVirtualCluster(VirtualCluster virtualCluster) {
        // Account admin rights are checked against the account named in the request body, so the
        // body must carry an account with an id.
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(virtualCluster.getAccount().getId())) {
            return virtualClustersManager.addVirtualCluster(virtualCluster);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @DELETE
    @Path("/{virtualClusterId}")
    public void removeVirtualCluster(@PathParam("virtualClusterId") long id) {
        // Deleting needs admin rights; being a plain user of the cluster, which is enough to read
        // it, does not pass here.
        Long accountId = virtualClustersManager.getVirtualCluster(id).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isAdminOfVirtualCluster(id)) {
            virtualClustersManager.removeVirtualCluster(id);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @PUT
    @Path("/{virtualClusterId}")
    public VirtualCluster performAction(@PathParam("virtualClusterId") long id,
            @QueryParam("action") VirtualClusterAction action) {
        // Only cluster users pass this check, and platform or account admin rights are not
        // consulted. The action comes from the action query parameter and is handed to the manager
        // together with the cluster id.
        if (ContextUtils.isUserOfVirtualCluster(id)) {
            return virtualClustersManager.performAction(id, action);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @GET
    @Path("/{virtualClusterId}/users")
    public Users listUsers(@PathParam("virtualClusterId") long id) {
        Long accountId = virtualClustersManager.getVirtualCluster(id).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isUserOfVirtualCluster(id)) {
            // Members are collected into a Users wrapper, so a cluster with no members gives an
            // empty one.
            Users users = new Users();
            List<User> userList = usersManager.getUsersByVirtualCluster(id);
            users.getUser().addAll(userList);
            return users;
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @POST
    @Path("/{virtualClusterId}/users")
    public User assignNewUser(@PathParam("virtualClusterId") long id, User user, @QueryParam("role") RoleType role) {
        Long accountId = virtualClustersManager.getVirtualCluster(id).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isAdminOfVirtualCluster(id)) {
            // The user is stored first because the assignment needs its generated id; the object
            // returned by the assignment, not the stored one, is sent back.
            user = usersManager.addUser(user);
            user = virtualClustersManager.assignUserToVirtualCluster(id, user.getId(), role);
            return user;
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @PUT
    @Path("/{virtualClusterId}/users/{userId}")
    public User assignUser(@PathParam("virtualClusterId") long id, @PathParam("userId") long userId,
            @QueryParam("role") RoleType role) {
        Long accountId = virtualClustersManager.getVirtualCluster(id).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isAdminOfVirtualCluster(id)) {
            // Unlike assignNewUser, the user must already exist: its id comes from the path and
            // the role from the role query parameter.
            return virtualClustersManager.assignUserToVirtualCluster(id, userId, role);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @DELETE
    @Path("/{virtualClusterId}/users/{userId}")
    public void removeUserRoles(@PathParam("virtualClusterId") long vcId, @PathParam("userId") long userId) {
        Long accountId = virtualClustersManager.getVirtualCluster(vcId).getAccount().getId();
        if (ContextUtils.isPlatformAdmin() || ContextUtils.isAdminOfAccount(accountId)
                || ContextUtils.isAdminOfVirtualCluster(vcId)) {
            // The user's roles on this cluster are removed as a whole; no single role is named.
            virtualClustersManager.removeUserRolesFromVirtualCluster(vcId, userId);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    // Replaces the injected VirtualClustersManager, so the resource can be wired by hand.
    public void setVirtualClustersManager(VirtualClustersManager virtualClustersManager) {
        this.virtualClustersManager = virtualClustersManager;
    }

    public void setUsersManager(UsersManager usersManager) {
        this.usersManager = usersManager;
    }
}
