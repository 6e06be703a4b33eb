/*
 * Account role data access, adding a lookup of one user's roles within one account.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.AccountRoleModel;

import java.util.List;

public interface AccountRoleDao extends GenericDao<AccountRoleModel> {
    List<AccountRoleModel> getRoles(Long accountId, Long userId);
}
