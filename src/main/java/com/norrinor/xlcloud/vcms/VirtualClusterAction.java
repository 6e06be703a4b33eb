/*
 * Lists the actions that can be requested on a virtual cluster and holds the single action
 * PROVISION, bound to the XML text "provision".
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "VirtualClusterAction")
@XmlEnum
public enum VirtualClusterAction {

    @XmlEnumValue("provision")
    PROVISION("provision");

    private final String value;

    VirtualClusterAction(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only an exact match works: "provision" returns PROVISION, and anything else or null throws
     * IllegalArgumentException.
     */
    public static VirtualClusterAction fromValue(String v) {
        for (VirtualClusterAction c : VirtualClusterAction.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
