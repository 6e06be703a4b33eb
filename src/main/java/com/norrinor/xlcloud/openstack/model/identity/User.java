/*
 * User contract the identity client takes and returns; its Keystone implementation carries these
 * fields to and from JSON.
 */
package com.norrinor.xlcloud.openstack.model.identity;

/**
 * A user of the identity service.
 */
public interface User {

    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getPassword();

    void setPassword(String password);

    void setEnabled(Boolean enabled);
}
