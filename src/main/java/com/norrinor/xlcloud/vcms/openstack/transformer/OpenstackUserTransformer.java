/*
 * Converts between the local UserModel and the Keystone user DTO field by field: username to name,
 * password to password, and backendId to the Keystone id.
 */
package com.norrinor.xlcloud.vcms.openstack.transformer;

import com.norrinor.xlcloud.openstack.model.identity.keystone.KeystoneUser;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.transformer.BaseTransformerSupport;

public class OpenstackUserTransformer extends BaseTransformerSupport<UserModel, KeystoneUser> {

    @Override
    public KeystoneUser fromModel(UserModel model) {
        KeystoneUser ksUser = new KeystoneUser();
        ksUser.setName(model.getUsername());
        ksUser.setPassword(model.getPassword());
        ksUser.setId(model.getBackendId());
        // Every user built from a model is marked enabled. fromDto does not read the flag back, so
        // it is dropped on the return trip.
        ksUser.setEnabled(true);
        return ksUser;
    }

    @Override
    public UserModel fromDto(KeystoneUser dto) {
        UserModel model = new UserModel();
        model.setUsername(dto.getName());
        model.setPassword(dto.getPassword());
        model.setBackendId(dto.getId());
        return model;
    }
}
