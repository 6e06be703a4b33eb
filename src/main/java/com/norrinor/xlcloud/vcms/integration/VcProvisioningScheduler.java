/*
 * Drives provisioning on a timer: every ten seconds the container calls scheduleProvisioning,
 * which runs one pass of the injected manager's provision unless the schedulerEnabled flag is
 * false.
 */
package com.norrinor.xlcloud.vcms.integration;

import com.norrinor.xlcloud.config.ConfigParam;

import javax.ejb.Schedule;
import javax.ejb.Singleton;
import javax.inject.Inject;

import org.apache.log4j.Logger;

/**
 * Scheduler for VC Provisioning process
 * 
 */
@Singleton
public class VcProvisioningScheduler {

    private static final Logger LOG = Logger.getLogger(VcProvisioningScheduler.class);

    @Inject
    @ConfigParam
    private Boolean schedulerEnabled;

    
    @Inject
    VcbsManager vcbsManager;

    /**
     * The timer is non-persistent, so it is not kept across server restarts and is created from
     * this annotation on deployment.
     */
    @Schedule(second = "*/10", minute = "*", hour = "*", persistent = false)
    public void scheduleProvisioning() {
        if (schedulerEnabled) {
            LOG.debug("Starting virtual cluster provisioning task by scheduler.");
            vcbsManager.provision();
        } else {
            LOG.info("Scheduler disabled. Nothing will happen.");
        }
    }
}
