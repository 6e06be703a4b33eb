/*
 * Models a user resource as a "user" XML root element, with its href built by Referenceable from
 * "/users" and the id. The body holds credentials, account roles and virtual cluster roles in that
 * order, each in a nested holder class, while username and password are written as attributes.
 * Account roles and virtual cluster roles link the user to an Account or a VirtualCluster with a
 * RoleType, and each entry passes through its own adapter when bound. The User getters do not
 * create these holders, so getCredentials and the like return null until set or unmarshalled.
 */
package com.norrinor.xlcloud.vcms;

import com.norrinor.xlcloud.vcms.adapter.UserAccountRoleAdapter;
import com.norrinor.xlcloud.vcms.adapter.UserVirtualClusterRoleAdapter;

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
@XmlType(name = "", propOrder = { "credentials", "accountRoles", "virtualClusterRoles" })
@XmlRootElement(name="user")
public class User extends Referenceable {

    private static final String RESOURCE_PREFIX = "/users";

    @Override
    protected String getResourcePrefix() {
        return RESOURCE_PREFIX;
    }

    // Holds the user's public keys as repeated publicKey elements and, unlike the role lists of
    // Account and VirtualCluster, carries no paging attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "publicKey" })
    public static class Credentials {

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PublicKey {

            /**
             * Both values are plain strings kept as given; this class neither decodes the base64
             * content nor checks the algorithm name.
             */
            @XmlAttribute
            protected String algorithm;

            @XmlAttribute(name = "base64-content")
            protected String base64Content;

            public String getAlgorithm() {
                return algorithm;
            }

            public void setAlgorithm(String value) {
                this.algorithm = value;
            }

            public String getBase64Content() {
                return base64Content;
            }

            public void setBase64Content(String value) {
                this.base64Content = value;
            }

        }

        protected List<PublicKey> publicKey;

        // Creates the list lazily, so the first call on a fresh Credentials returns an empty list
        // that later calls share.
        public List<PublicKey> getPublicKey() {
            if (publicKey == null) {
                publicKey = new ArrayList<PublicKey>();
            }
            return this.publicKey;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "accountRole" })
    public static class AccountRoles {

        // Converted through UserAccountRoleAdapter when bound, so the XML form of each entry is
        // whatever that adapter produces.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "account" })
        @XmlJavaTypeAdapter(UserAccountRoleAdapter.class)
        public static class AccountRole {

            // required = true marks the account element as mandatory in the schema JAXB generates
            // from this class.
            @XmlElement(required = true)
            protected Account account;

            @XmlAttribute
            protected RoleType roleType;

            public Account getAccount() {
                return account;
            }

            public void setAccount(Account value) {
                this.account = value;
            }

            public RoleType getRoleType() {
                return roleType;
            }

            public void setRoleType(RoleType value) {
                this.roleType = value;
            }

        }

        protected List<AccountRole> accountRole;

        // Creates the list on first access; adding to the returned list changes this holder
        // directly.
        public List<AccountRole> getAccountRole() {
            if (accountRole == null) {
                accountRole = new ArrayList<AccountRole>();
            }
            return this.accountRole;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "virtualClusterRole" })
    public static class VirtualClusterRoles {

        // Bound through UserVirtualClusterRoleAdapter, and pairs a VirtualCluster with a RoleType.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "virtualCluster" })
        @XmlJavaTypeAdapter(UserVirtualClusterRoleAdapter.class)
        public static class VirtualClusterRole {

            @XmlElement(required = true)
            protected VirtualCluster virtualCluster;

            @XmlAttribute
            protected RoleType roleType;

            public VirtualCluster getVirtualCluster() {
                return virtualCluster;
            }

            public void setVirtualCluster(VirtualCluster value) {
                this.virtualCluster = value;
            }

            public RoleType getRoleType() {
                return roleType;
            }

            public void setRoleType(RoleType value) {
                this.roleType = value;
            }

        }

        protected List<VirtualClusterRole> virtualClusterRole;

        // Same lazy creation as the other holders: the result is never null and is the stored list
        // itself.
        public List<VirtualClusterRole> getVirtualClusterRole() {
            if (virtualClusterRole == null) {
                virtualClusterRole = new ArrayList<VirtualClusterRole>();
            }
            return this.virtualClusterRole;
        }

    }

    // Null until set, because only the lists inside the holders are created lazily, not the holder
    // fields.
    protected Credentials credentials;

    protected AccountRoles accountRoles;

    protected VirtualClusterRoles virtualClusterRoles;

    @XmlAttribute
    protected String username;

    @XmlAttribute
    protected String password;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials value) {
        this.credentials = value;
    }

    public AccountRoles getAccountRoles() {
        return accountRoles;
    }

    public void setAccountRoles(AccountRoles value) {
        this.accountRoles = value;
    }

    public VirtualClusterRoles getVirtualClusterRoles() {
        return virtualClusterRoles;
    }

    public void setVirtualClusterRoles(VirtualClusterRoles value) {
        this.virtualClusterRoles = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

}
