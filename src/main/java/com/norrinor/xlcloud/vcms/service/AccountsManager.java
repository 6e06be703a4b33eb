/*
 * Declares account operations: listing accounts, finding a user's accounts (optionally filtered by
 * role), creating accounts, and adding or removing a user's roles on an account.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.RoleType;
import com.norrinor.xlcloud.vcms.User;

import java.util.List;

public interface AccountsManager {
    List<Account> getAccounts();

    List<Account> getUserAccounts(Long id);

    Account getAccount(Long accountId);

    Account createAccount(Account account);

    User assignUserToAccount(Long accountId, Long userId, RoleType roleType);

    List<Account> getUserAccounts(Long id, RoleType role);

    void removeUserRolesFromAccount(Long accountId, Long userId);
}
