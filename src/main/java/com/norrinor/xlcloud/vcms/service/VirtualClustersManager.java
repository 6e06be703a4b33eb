/*
 * Declares the service contract for virtual clusters, covering their lifecycle, actions on them,
 * lookups of the clusters tied to a user or an account, and the granting and revoking of user
 * roles on a single cluster.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualClusterAction;

import java.util.List;

public interface VirtualClustersManager {

    List<VirtualCluster> getVirtualClusters();

    VirtualCluster getVirtualCluster(long id);

    VirtualCluster addVirtualCluster(VirtualCluster virtualCluster);

    void removeVirtualCluster(long id);

    VirtualCluster performAction(long vcId, VirtualClusterAction action);

    List<VirtualCluster> getUserVirtualClusters(Long userId);

    List<VirtualCluster> getUserVirtualClusters(Long userId, RoleType roleType);

    List<VirtualCluster> getAccountVirtualClusters(Long accountId);

    User assignUserToVirtualCluster(long vcId, Long userId, RoleType role);

    void removeUserRolesFromVirtualCluster(long vcId, long userId);
}
