package com.norrinor.xlcloud.openstack.api;

import com.norrinor.xlcloud.openstack.model.identity.Access;
import com.norrinor.xlcloud.openstack.model.identity.Role;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.openstack.model.identity.User;

/**
 * Calls of the identity service's admin API (Keystone v2.0) used by VCMS. Any error status reaches the
 * caller as com.sun.jersey.api.client.UniformInterfaceException, except where a method says otherwise.
 */
public interface IdentityManagementClient {

    /**
     * Returns only the user the token was issued to.
     */
    Access validate(String tokenId);

    User getUserById(String id);

    /** Returns null when no user has this name. */
    User getUserByName(String name);

    User createUser(User user);

    void deleteUserById(String id);

    Tenant getTenantById(String id);

    /** Returns null when no tenant has this name. */
    Tenant getTenantByName(String name);

    Tenant createTenant(Tenant tenant);

    void deleteTenantById(String id);

    /** Returns null when no role has this name. */
    Role getRoleByName(String name);

    /**
     * Grants the role to the user within the tenant; removeRole revokes the same user, role and
     * tenant.
     */
    void assignRole(String userId, String roleId, String tenantId);

    void removeRole(String userId, String roleId, String tenantId);
}
