/*
 * JAXB type that carries a name and a version as XML attributes; an attribute left null is not
 * written.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An application, or the operating system, of a virtual cluster definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Application")
public class Application {

    /**
     * With field access, these annotated fields and not the getters define the XML form.
     */
    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected String version;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
