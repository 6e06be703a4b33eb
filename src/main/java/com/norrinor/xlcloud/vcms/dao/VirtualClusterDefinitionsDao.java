/*
 * Adds no queries, so only the generic operations of GenericDao apply to cluster definitions.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.VirtualClusterDefinitionModel;

public interface VirtualClusterDefinitionsDao extends GenericDao<VirtualClusterDefinitionModel> {
}
