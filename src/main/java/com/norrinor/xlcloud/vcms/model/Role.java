package com.norrinor.xlcloud.vcms.model;

/**
 * Role of an account; users with a role in a PLATFORM_ADMIN account are platform administrators.
 */
public enum Role {
	/**
	 * Persisted by name in ACCOUNT_ROLE, so constant names must not change.
	 */
	DEFAULT, PLATFORM_ADMIN
}
