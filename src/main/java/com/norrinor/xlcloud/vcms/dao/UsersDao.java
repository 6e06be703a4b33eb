package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.UserModel;

import java.util.List;

public interface UsersDao extends GenericDao<UserModel> {
    /**
     * Returns null when no user has this backend id.
     */
    UserModel getUserByBackendId(String backendId);

    /**
     * Takes primitive long ids, so a null id cannot be passed.
     */
    List<UserModel> getUsersByAccountId(long accountId);

    List<UserModel> getUsersByVirtualClusterId(long vcId);
}
