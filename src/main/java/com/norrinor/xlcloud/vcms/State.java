/*
 * Lists the values a virtual cluster's currentStatus can take, each bound to the camel-case text
 * used in XML. fromValue maps that text back by comparing it with each constant's stored value in
 * declaration order.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "State")
@XmlEnum
public enum State {

    @XmlEnumValue("created")
    CREATED("created"),
    @XmlEnumValue("provisioningQueued")
    PROVISIONING_QUEUED("provisioningQueued"),
    @XmlEnumValue("provisioningInProgress")
    PROVISIONING_IN_PROGRESS("provisioningInProgress"),
    @XmlEnumValue("provisioned")
    PROVISIONED("provisioned"),
    @XmlEnumValue("paused")
    PAUSED("paused"),
    @XmlEnumValue("resuming")
    RESUMING("resuming"),
    @XmlEnumValue("running")
    RUNNING("running"),
    @XmlEnumValue("pausing")
    PAUSING("pausing"),
    @XmlEnumValue("terminating")
    TERMINATING("terminating"),
    @XmlEnumValue("killed")
    KILLED("killed"),
    @XmlEnumValue("failedOnProvisioning")
    FAILED_ON_PROVISIONING("failedOnProvisioning");

    private final String value;

    State(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "running" gives RUNNING, while "Running", an unknown
     * string or null throws IllegalArgumentException.
     */
    public static State fromValue(String v) {
        for (State c : State.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
