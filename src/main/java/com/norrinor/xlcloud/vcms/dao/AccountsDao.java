/*
 * Account data access beyond the generic operations: accounts and account ids linked to a user,
 * optionally limited to one role, plus a lookup by account name.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.model.AccountModel;

import java.util.List;

public interface AccountsDao extends GenericDao<AccountModel> {
    List<AccountModel> getAccountsByUserId(Long userId);

    List<Long> getAccountsIdsByUserId(Long userId);

    List<AccountModel> getAccountsByUserIdAndRole(Long userId, RoleType roleType);

    List<Long> getAccountsIdsByUserIdAndRole(Long userId, RoleType roleType);

    AccountModel getAccountByName(String accountName);
}
