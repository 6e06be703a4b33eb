/*
 * Models a virtual cluster definition as a "virtualClusterDefinition" XML root element, with its
 * href built by Referenceable from "/virtual-cluster-definitions" and the id. The body holds the
 * description, an operating system, the applications and the node definitions in that order, while
 * name and cluster type are attributes. The operating system is a single Application and the other
 * applications sit in the Applications holder, so the two are kept apart.
 */
package com.norrinor.xlcloud.vcms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "description", "operatingSystem", "applications", "nodeDefinitions" })
@XmlRootElement(name="virtualClusterDefinition")
public class VirtualClusterDefinition extends Referenceable {

    private static final String RESOURCE_PREFIX = "/virtual-cluster-definitions";

    @Override
    protected String getResourcePrefix() {
        return RESOURCE_PREFIX;
    }

    // Plain wrapper of repeated application elements with no paging attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "application" })
    public static class Applications {

        protected List<Application> application;

        // Creates the list lazily, so callers can add applications without a null check.
        public List<Application> getApplication() {
            if (application == null) {
                application = new ArrayList<Application>();
            }
            return this.application;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "nodeDefinition" })
    public static class NodeDefinitions {

        // Typed with NodeDefiniton, so each entry carries Node's fields plus a description.
        protected List<NodeDefiniton> nodeDefinition;

        public List<NodeDefiniton> getNodeDefinition() {
            if (nodeDefinition == null) {
                nodeDefinition = new ArrayList<NodeDefiniton>();
            }
            return this.nodeDefinition;
        }

    }

    // Written as a child element, not an attribute, because it is listed in propOrder and has no
    // XmlAttribute.
    protected String description;

    protected Application operatingSystem;

    protected Applications applications;

    protected NodeDefinitions nodeDefinitions;

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected VirtualClusterType virtualClusterType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Application getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(Application value) {
        this.operatingSystem = value;
    }

    public Applications getApplications() {
        return applications;
    }

    public void setApplications(Applications value) {
        this.applications = value;
    }

    public NodeDefinitions getNodeDefinitions() {
        return nodeDefinitions;
    }

    public void setNodeDefinitions(NodeDefinitions value) {
        this.nodeDefinitions = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public VirtualClusterType getVirtualClusterType() {
        return virtualClusterType;
    }

    public void setVirtualClusterType(VirtualClusterType value) {
        this.virtualClusterType = value;
    }

}
