package com.norrinor.xlcloud.openstack.model.identity.keystone;

import com.norrinor.xlcloud.openstack.model.identity.User;

/**
 * A Keystone v2.0 user, as read from and written to the "user" JSON object.
 */
public class KeystoneUser implements User {

    /**
     * Field names double as JSON member names for Gson; renaming a field changes both the request
     * and the reply format.
     */
    private String  id;

    private String  name;

    /**
     * Gson writes it into the create request, and a null password is left out.
     */
    private String  password;

    private Boolean enabled;

    @Override
    public String getId() {
        return id;
    }

    @Override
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

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // The password is left out on purpose: users are written to the log.
        return "KeystoneUser[id=" + id + ", name=" + name + ", enabled=" + enabled + "]";
    }
}
