package com.norrinor.xlcloud.vcms.adapter;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.User.AccountRoles.AccountRole;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used in order to marshal events for {@link User}'s {@link AccountRole}
 * As a matter of consistency, we always provide only Id and Href for users and accounts associated to a role
 */
public class UserAccountRoleAdapter extends XmlAdapter<User.AccountRoles.AccountRole, User.AccountRoles.AccountRole> {

    public AccountRole unmarshal(AccountRole v) throws Exception {
        return v;
    }

    /**
     * Replaces the nested account with one holding only id and href. The change is made on v
     * itself; a null role or null account passes through untouched.
     */
    public AccountRole marshal(AccountRole v) throws Exception {
        Account acc = new Account();
        if (v!=null && v.getAccount() != null) {
        	acc.setId(v.getAccount().getId());
        	acc.setHref(v.getAccount().getHref());
        	v.setAccount(acc);
        }
        return v;
    }
}
