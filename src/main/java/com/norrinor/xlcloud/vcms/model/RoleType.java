package com.norrinor.xlcloud.vcms.model;

/**
 * Role of a user in an account or a virtual cluster; the values are those of the API's RoleType.
 */
public enum RoleType {
	ADMIN("ADMIN"), USER("USER");

	private final String value;

	private RoleType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on value; null or unknown input throws IllegalArgumentException.
	 */
	public static RoleType fromValue(String v) {
		for (RoleType c : RoleType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
