/*
 * Sets up the service technical account once at application startup. When enabled, it creates the
 * user from the configured name and password, then looks up the configured tenant and role through
 * the identity client and assigns that role to the new user within that tenant. The steps must run
 * in this order because the assignment needs the ids of all three. If either lookup fails, the
 * method stops with a RuntimeException after the user already exists, so the account is left
 * without a tenant or role.
 */
package com.norrinor.xlcloud.vcms.init;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Role;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.openstack.model.identity.User;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

import org.apache.log4j.Logger;

/**
 * Initializes technical account for VCMS service
 * 
 */
@Singleton
@Startup
public class VcmsTechnicalUserInitializer extends AbstractTechnicalUserInitializer {

    private static final Logger LOG = Logger.getLogger(VcmsTechnicalUserInitializer.class);

    @Inject
    @ConfigParam
    private Boolean initializerEnabled;

    @Inject
    @ConfigParam
    private String serviceUserName;
    @Inject
    @ConfigParam
    private String serviceUserPassword;
    @Inject
    @ConfigParam
    private String serviceUserTenantName;
    @Inject
    @ConfigParam
    private String serviceUserRole;

    /**
     * Package-private setters let code in the same package supply these values directly instead of
     * through injection.
     */
    void setServiceUserName(String serviceUserName) {
        this.serviceUserName = serviceUserName;
    }

    void setServiceUserPassword(String serviceUserPassword) {
        this.serviceUserPassword = serviceUserPassword;
    }

    void setServiceUserTenantName(String serviceUserTenantName) {
        this.serviceUserTenantName = serviceUserTenantName;
    }

    void setServiceUserRole(String serviceUserRole) {
        this.serviceUserRole = serviceUserRole;
    }

    @PostConstruct
    protected void createVcmsUser() {
        if (!initializerEnabled) {
            LOG.info("VcmsTechnicalUserInitializer disabled. Nothing will happen.");
            return;
        }
        LOG.info("Creating VCMS technical user.");
        User createdUser = createUser(serviceUserName, serviceUserPassword);
        // A null user means createUser produced no account, so there is nothing to assign and the
        // lookups are skipped.
        if (createdUser == null) {
            return;
        }
        IdentityManagementClient client = getClient();
        Tenant tenant = client.getTenantByName(serviceUserTenantName);
        // A tenant with a null id is treated like a missing one, since its id is what gets passed
        // to assignRole.
        if (tenant == null || tenant.getId() == null) {
            throw new RuntimeException("cannot find tenant with name = " + serviceUserTenantName
                    + " technical account is created but not assigned to tenant and role");
        }

        Role role = client.getRoleByName(serviceUserRole);
        if (role == null || role.getId() == null) {
            throw new RuntimeException("cannot find role with name = " + serviceUserRole
                    + " technical account is created but not assigned to tenant and role");
        }
        client.assignRole(createdUser.getId(), role.getId(), tenant.getId());
    }
}
