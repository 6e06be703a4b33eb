package com.norrinor.xlcloud.openstack.model.identity;

/**
 * A tenant (project) of the identity service.
 */
public interface Tenant {

    String getId();

    String getName();

    void setName(String name);

    /**
     * Boxed, so null leaves the flag unset in requests.
     */
    void setEnabled(Boolean enabled);
}
