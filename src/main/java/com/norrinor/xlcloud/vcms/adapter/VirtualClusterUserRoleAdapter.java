package com.norrinor.xlcloud.vcms.adapter;

import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.VirtualCluster.UserRoles.UserRole;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used in order to marshal events for {@link VirtualCluster}'s {@link UserRole}
 * As a matter of consistency, we always provide only Id and Href for users associated to a role
 */
public class VirtualClusterUserRoleAdapter extends XmlAdapter<VirtualCluster.UserRoles.UserRole, VirtualCluster.UserRoles.UserRole> {

    public UserRole unmarshal(UserRole v) throws Exception {
        return v;
    }

    /**
     * Replaces the nested user with one holding only id and href. This modifies v in place; a null
     * role or null user is returned as is.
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
