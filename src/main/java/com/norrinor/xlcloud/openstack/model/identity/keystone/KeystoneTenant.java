/*
 * Gson binds the fields id, name and enabled directly to the members of the tenant JSON object
 * that have the same names. Boolean keeps an unset enabled null, so Gson leaves it out of a
 * request.
 */
package com.norrinor.xlcloud.openstack.model.identity.keystone;

import com.norrinor.xlcloud.openstack.model.identity.Tenant;

/**
 * A Keystone v2.0 tenant, as read from and written to the "tenant" JSON object.
 */
public class KeystoneTenant implements Tenant {

    private String  id;

    private String  name;

    private Boolean enabled;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Not part of Tenant, so callers can read it only through this class.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "KeystoneTenant[id=" + id + ", name=" + name + ", enabled=" + enabled + "]";
    }
}
