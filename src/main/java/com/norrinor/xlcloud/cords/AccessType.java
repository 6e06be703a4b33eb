/*
 * Maps each contract access type to its lowercase string and back.
 */
package com.norrinor.xlcloud.cords;

/**
 * Access of a contract: "public" or "private".
 */
public enum AccessType {

    PUBLIC("public"),
    PRIVATE("private");

    private final String value;

    AccessType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so null or an unknown string such as Public throws
     * IllegalArgumentException.
     */
    public static AccessType fromValue(String v) {
        for (AccessType c : AccessType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
