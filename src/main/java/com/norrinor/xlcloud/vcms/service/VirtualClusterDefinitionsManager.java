/*
 * Declares operations on virtual cluster definitions: listing them, reading or removing one by id,
 * and adding a new definition that is returned to the caller.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.VirtualClusterDefinition;

import java.util.List;

public interface VirtualClusterDefinitionsManager {
    List<VirtualClusterDefinition> getVirtualClusterDefinitions();

    void removeVirtualClusterDefinition(Long id);

    VirtualClusterDefinition addVirtualClusterDefinition(VirtualClusterDefinition virtualClusterDefinition);

    VirtualClusterDefinition getVirtualClusterDefinition(Long id);
}
