/*
 * Models an account resource as an "account" XML root element, with its href built by
 * Referenceable from the "/accounts" prefix and the id. The element body holds a virtual cluster
 * list and then a user-role list, in that order per propOrder, while name and role are written as
 * XML attributes. Each user role pairs a User with a RoleType and is converted through
 * AccountUserRoleAdapter when bound.
 */
package com.norrinor.xlcloud.vcms;

import com.norrinor.xlcloud.vcms.adapter.AccountUserRoleAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "virtualClusters", "userRoles" })
@XmlRootElement(name="account")
public class Account extends Referenceable {

    // Referenceable.getHref joins this prefix to the id, so an account with id 7 gets the href
    // "/accounts/7".
    private static final String RESOURCE_PREFIX = "/accounts";

    @Override
    protected String getResourcePrefix() {
        return RESOURCE_PREFIX;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "userRole" })
    public static class UserRoles extends ListContext {

        // Each entry passes through AccountUserRoleAdapter during marshalling and unmarshalling,
        // so its XML form is set by that adapter rather than by these fields alone.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"user"})
        @XmlJavaTypeAdapter(AccountUserRoleAdapter.class)
        public static class UserRole {

            @XmlElement(required = true)
            protected User user;

            @XmlAttribute
            protected RoleType roleType;

            public User getUser() {
                return user;
            }

            public void setUser(User value) {
                this.user = value;
            }

            public RoleType getRoleType() {
                return roleType;
            }

            public void setRoleType(RoleType value) {
                this.roleType = value;
            }

        }

        protected List<UserRole> userRole;

        // Creates the list on the first call, so callers never get null and add entries straight
        // into the stored list that later calls return.
        public List<UserRole> getUserRole() {
            if (userRole == null) {
                userRole = new ArrayList<UserRole>();
            }
            return this.userRole;
        }

    }

    protected VirtualClusters virtualClusters;

    protected UserRoles userRoles;

    @XmlAttribute
    protected String name;

    @XmlAttribute
    private Role role;

    public VirtualClusters getVirtualClusters() {

        return virtualClusters;
    }

    public void setVirtualClusters(VirtualClusters value) {
        this.virtualClusters = value;
    }

    public UserRoles getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(UserRoles value) {
        this.userRoles = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Role getRole() {
        return role;
    }

}
