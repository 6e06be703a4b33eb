/*
 * Runs once at application startup as a singleton EJB and, unless the injected initializerEnabled
 * flag is false, creates the brokering technical account from the configured user name and
 * password through the inherited createUser, whose result is ignored here.
 */
package com.norrinor.xlcloud.vcms.init;

import com.norrinor.xlcloud.config.ConfigParam;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

import org.apache.log4j.Logger;

/**
 * Initializes technical account for brokering purposes
 * 
 */
@Singleton
@Startup
public class VcbsTechnicalUserInitializer extends AbstractTechnicalUserInitializer {

    private static final Logger LOG = Logger.getLogger(VcbsTechnicalUserInitializer.class);

    @Inject
    @ConfigParam
    private Boolean initializerEnabled;
    @Inject
    @ConfigParam
    private String brokeringUserName;
    @Inject
    @ConfigParam
    private String brokeringUserPassword;

    /**
     * Called by the container after injection, so the config fields are already set when the flag
     * is read.
     */
    @PostConstruct
    protected void createVcbsUser() {
        if (!initializerEnabled) {
            LOG.info("VcbsTechnicalUserInitializer disabled. Nothing will happen.");
            return;
        }
        LOG.info("Creating VCBS technical user.");
        createUser(brokeringUserName, brokeringUserPassword);
    }

}
