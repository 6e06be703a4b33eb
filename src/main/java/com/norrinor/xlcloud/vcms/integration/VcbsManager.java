package com.norrinor.xlcloud.vcms.integration;

import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;

/**
 * Manages provisioning of virtual cluster at VCBS
 * 
 */
public interface VcbsManager {

    /**
     * Register vc for provision
     * 
     * @param vcModel
     *            virtual cluster to be queued
     * @return the queued virtual cluster
     */
    VirtualCluster queueProvision(VirtualClusterModel vcModel);

    /**
     * Serve the queue of submitted virtual clusters.
     */
    void provision();

}
