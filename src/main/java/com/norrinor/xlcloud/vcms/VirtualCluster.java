/*
 * Models a virtual cluster resource as a "virtualCluster" XML root element, with its href built by
 * Referenceable from "/virtual-clusters" and the id. The body carries the owning account, nodes,
 * services and user roles in that order, and the type, address, current status, name and
 * definition id are written as attributes. The account field and each user role entry are
 * converted through adapters when bound. Services and UserRoles extend ListContext, so each can
 * carry paging attributes next to its entries, while Nodes is a plain list.
 */
package com.norrinor.xlcloud.vcms;

import com.norrinor.xlcloud.vcms.adapter.VirtualClusterAccountAdapter;
import com.norrinor.xlcloud.vcms.adapter.VirtualClusterUserRoleAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "account", "nodes", "services", "userRoles" })
@XmlRootElement(name="virtualCluster")
public class VirtualCluster extends Referenceable {

    private static final String RESOURCE_PREFIX = "/virtual-clusters";

    @Override
    protected String getResourcePrefix() {
        return RESOURCE_PREFIX;
    }

    // Wraps the node instances as repeated node elements with no paging data.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "node" })
    public static class Nodes {

        protected List<NodeInstance> node;

        // Creates the list on the first call and returns the stored list, so additions are kept on
        // this holder.
        public List<NodeInstance> getNode() {
            if (node == null) {
                node = new ArrayList<NodeInstance>();
            }
            return this.node;
        }
    }

    // Inherits offset, limit, total count and page links from ListContext as attributes on the
    // services element, next to the repeated service entries.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "service" })
    public static class Services extends ListContext {

        // Each service is an empty element whose name and address are both attributes, and neither
        // value is checked or parsed here.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Service {

            @XmlAttribute
            protected String serviceName;
            @XmlAttribute
            protected String address;
            
            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }

        protected List<Service> service;

        // Never returns null: the first call creates an empty list that later calls return again.
        public List<Service> getService() {
            if (service == null) {
                service = new ArrayList<Service>();
            }
            return this.service;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "userRole" })
    public static class UserRoles extends ListContext {

        // Entries pass through VirtualClusterUserRoleAdapter during binding, an adapter separate
        // from the one used for account user roles.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "user" })
        @XmlJavaTypeAdapter(VirtualClusterUserRoleAdapter.class)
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

        public List<UserRole> getUserRole() {
            if (userRole == null) {
                userRole = new ArrayList<UserRole>();
            }
            return this.userRole;
        }

    }

    // Bound through VirtualClusterAccountAdapter, so the account element's XML form is set by that
    // adapter rather than by Account's own mapping.
    @XmlJavaTypeAdapter(VirtualClusterAccountAdapter.class)
    protected Account account;

    protected Nodes nodes;

    protected Services services;

    protected UserRoles userRoles;

    @XmlAttribute
    protected VirtualClusterType virtualClusterType;

    // The anyURI type applies only to the generated schema; the field itself is a plain string and
    // is not parsed.
    @XmlAttribute
    @XmlSchemaType(name = "anyURI")
    protected String address;

    // Written as the State's XML value, so PROVISIONING_QUEUED appears as "provisioningQueued".
    @XmlAttribute
    protected State currentStatus;

    @XmlAttribute
    protected String name;

    // Refers to the definition only by its numeric id rather than embedding a
    // VirtualClusterDefinition.
    @XmlAttribute
    protected Long virtualClusterDefinitionId;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account value) {
        this.account = value;
    }

    public Nodes getNodes() {
        return nodes;
    }

    public void setNodes(Nodes value) {
        this.nodes = value;
    }

    public Services getServices() {
        return services;
    }
    
    public void setServices(Services services) {
        this.services = services;
    }

    public UserRoles getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(UserRoles value) {
        this.userRoles = value;
    }

    public VirtualClusterType getVirtualClusterType() {
        return virtualClusterType;
    }

    public void setVirtualClusterType(VirtualClusterType value) {
        this.virtualClusterType = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public State getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(State value) {
        this.currentStatus = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Long getVirtualClusterDefinitionId() {
        return virtualClusterDefinitionId;
    }

    public void setVirtualClusterDefinitionId(Long value) {
        this.virtualClusterDefinitionId = value;
    }

}
