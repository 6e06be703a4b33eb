package com.norrinor.xlcloud.vcms.adapter;

import com.norrinor.xlcloud.vcms.User;
import com.norrinor.xlcloud.vcms.User.VirtualClusterRoles.VirtualClusterRole;
import com.norrinor.xlcloud.vcms.VirtualCluster;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used in order to marshal events for {@link User}'s {@link VirtualClusterRole}
 * As a matter of consistency, we always provide only Id and Href for virtual clusters associated to a role
 */
public class UserVirtualClusterRoleAdapter extends XmlAdapter<User.VirtualClusterRoles.VirtualClusterRole, User.VirtualClusterRoles.VirtualClusterRole> {

    /**
     * Incoming roles are kept as received; trimming applies only when sending.
     */
    public VirtualClusterRole unmarshal(VirtualClusterRole v) throws Exception {
        return v;
    }

    /**
     * Replaces the nested virtual cluster with one holding only id and href. Because v is modified
     * in place, the caller's role also loses the other cluster fields.
     */
    public VirtualClusterRole marshal(VirtualClusterRole v) throws Exception {
        VirtualCluster vc = new VirtualCluster();
        if (v!=null && v.getVirtualCluster() != null) {
        	vc.setId(v.getVirtualCluster().getId());
        	vc.setHref(v.getVirtualCluster().getHref());
        	v.setVirtualCluster(vc);
        }
        return v;
    }
}
