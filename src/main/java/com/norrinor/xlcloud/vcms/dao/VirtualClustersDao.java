/*
 * Contract that JpaVirtualClustersDao implements: cluster lookups by state, by user, by user and
 * role, and by account.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.model.State;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;

import java.util.List;

public interface VirtualClustersDao extends GenericDao<VirtualClusterModel> {
    List<VirtualClusterModel> getVirtualClustersByState(State state);

    List<VirtualClusterModel> getVirtualClustersByUserId(Long userId);

    /**
     * roleType is the API enum; the implementation maps it onto the model's role type.
     */
    List<VirtualClusterModel> getVirtualClustersByUserIdAndRole(Long userId, RoleType roleType);

    List<VirtualClusterModel> getVirtualClustersByAccountId(Long accountId);
}
