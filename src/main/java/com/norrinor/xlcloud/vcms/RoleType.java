package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Role of a user in an account or a virtual cluster.
 */
@XmlType(name = "RoleType")
@XmlEnum
public enum RoleType {

    @XmlEnumValue("ADMIN")
    ADMIN("ADMIN"),
    @XmlEnumValue("USER")
    USER("USER");

    private final String value;

    RoleType(String v) {
        value = v;
    }

    /**
     * Returns the same text as the XML enum value. The DAOs convert it to the model RoleType with
     * this string.
     */
    public String value() {
        return value;
    }

}
