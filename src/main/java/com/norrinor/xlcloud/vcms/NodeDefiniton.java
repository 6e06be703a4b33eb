/*
 * Extends Node with a single description element, bound by JAXB through field access under the
 * schema type name "NodeDefiniton", and adds no logic.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeDefiniton", propOrder = { "description" })
public class NodeDefiniton extends Node {

    protected String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
