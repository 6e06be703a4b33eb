package com.norrinor.xlcloud.vcms.adapter;

import com.norrinor.xlcloud.vcms.Account;
import com.norrinor.xlcloud.vcms.Account.UserRoles.UserRole;
import com.norrinor.xlcloud.vcms.User;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used in order to marshal events for {@link Account}'s {@link UserRole}
 * As a matter of consistency, we always provide only Id and Href for users and accounts associated to a role
 */
public class AccountUserRoleAdapter extends XmlAdapter<Account.UserRoles.UserRole, Account.UserRoles.UserRole> {

    /**
     * Incoming roles are kept exactly as received, with all their user fields.
     */
    public UserRole unmarshal(UserRole v) throws Exception {
        return v;
    }

    /**
     * Replaces the nested user with one holding only id and href. The change is made on v itself,
     * so the caller's role keeps the trimmed user afterwards.
     */
    public UserRole marshal(UserRole v) throws Exception {
        User user = new User();
        if (v!=null && v.getUser() != null) {
        	user.setId(v.getUser().getId());
        	user.setHref(v.getUser().getHref());
        	v.setUser(user);
        }
        return v;
    }
}
