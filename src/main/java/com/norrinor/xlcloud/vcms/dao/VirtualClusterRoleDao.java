package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.VirtualClusterRoleModel;

import java.util.List;

/**
 * Implemented by JpaVirtualClusterRoleDao with criteria joins on cluster and user.
 */
public interface VirtualClusterRoleDao extends GenericDao<VirtualClusterRoleModel> {
    /**
     * Returns every role the given user holds in the given virtual cluster.
     */
    List<VirtualClusterRoleModel> getRoles(Long vcId, Long userId);
}
