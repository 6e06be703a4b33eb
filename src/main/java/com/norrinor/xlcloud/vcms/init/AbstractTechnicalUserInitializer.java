package com.norrinor.xlcloud.vcms.init;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.client.OpenStackClientWrapper;
import com.norrinor.xlcloud.openstack.model.identity.User;
import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneUser;

import javax.inject.Inject;

import org.apache.log4j.Logger;

/**
 * Creates technical users in the identity service. It signs in with the identity service's administrator
 * credentials, because the technical users it creates cannot sign in before they exist.
 * 
 */
public abstract class AbstractTechnicalUserInitializer {

    private static final Logger LOG = Logger.getLogger(AbstractTechnicalUserInitializer.class);

    @Inject
    @ConfigParam
    private String adminUrl;
    @Inject
    @ConfigParam
    private String identityAdminName;
    @Inject
    @ConfigParam
    private String identityAdminPassword;
    @Inject
    @ConfigParam
    private String identityAdminTenantName;

    private IdentityManagementClient client;

    protected IdentityManagementClient getClient() {
        // Built on first use, after injection has filled the config fields. Calling it from a
        // constructor would pass nulls.
        if (client == null) {
            client = OpenStackClientWrapper.getInstance(identityAdminName, identityAdminPassword,
                    identityAdminTenantName, adminUrl);
        }
        return client;
    }

    /**
     * Creates an enabled user, or returns null when a user of that name already exists.
     */
    protected User createUser(String name, String password) {
        // A taken name returns null. The existing user is neither returned nor changed, so its
        // password stays as it was.
        if (getClient().getUserByName(name) != null) {
            LOG.info("User " + name + " already exists. Nothing will happen.");
            return null;
        }
        KeystoneUser user = new KeystoneUser();
        user.setName(name);
        user.setPassword(password);
        user.setEnabled(true);
        User created = getClient().createUser(user);
        LOG.info("Created user " + name + " with id " + created.getId());
        return created;
    }
}
