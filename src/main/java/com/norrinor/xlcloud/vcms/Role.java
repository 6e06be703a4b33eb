package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Role of an account; users with a role in a PLATFORM_ADMIN account are platform administrators.
 */
@XmlType(name = "Role")
@XmlEnum
public enum Role {

    /**
     * Constant names are the XML values as written, so renaming one changes the format.
     */
    DEFAULT,
    PLATFORM_ADMIN

}
