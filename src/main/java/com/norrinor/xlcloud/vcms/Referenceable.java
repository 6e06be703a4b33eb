/*
 * Abstract base for the addressable resources, binding id and href as XML attributes through
 * getters and setters. Each subclass supplies its path prefix through getResourcePrefix, and
 * getHref joins it to the id.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Referenceable")
@XmlSeeAlso({ VirtualClusterDefinition.class, VirtualCluster.class, Account.class, User.class })
public abstract class Referenceable {

    protected Long id;
    protected String href;

    @XmlAttribute
    public Long getId() {
        return id;
    }

    public void setId(Long value) {
        this.id = value;
    }

    // Built from the resource prefix and id; the stored href is not used here.
    @XmlAttribute
    public String getHref() {
        // For a User with id 42 this returns "/users/42"; with a null id it returns null, so no
        // href attribute is written.
        return id != null ? getResourcePrefix() + "/" + getId() : null;
    }

    protected abstract String getResourcePrefix();

    public void setHref(String value) {
        this.href = value;
    }

}
