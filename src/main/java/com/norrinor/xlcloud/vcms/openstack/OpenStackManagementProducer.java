/*
 * Supplies the IdentityManagementClient that CDI injects wherever the @OpenStackManager qualifier
 * is used, such as the client field of UsersManagerImpl. The four @ConfigParam strings are
 * injected into the fields first. create then passes them, as the service user's name, password
 * and tenant plus the admin URL, to OpenStackClientWrapper.getInstance.
 */
package com.norrinor.xlcloud.vcms.openstack;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.client.OpenStackClientWrapper;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;

public class OpenStackManagementProducer {

    @Inject
    @ConfigParam
    private String      adminUrl;

    @Inject
    @ConfigParam
    private String      serviceUserName;

    @Inject
    @ConfigParam
    private String      serviceUserPassword;

    @Inject
    @ConfigParam
    private String      serviceUserTenantName;

    @Produces
    @OpenStackManager
    public IdentityManagementClient create() {
        return OpenStackClientWrapper.getInstance(serviceUserName, serviceUserPassword, serviceUserTenantName,
            adminUrl);
    }
}
