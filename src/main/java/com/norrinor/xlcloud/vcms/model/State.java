package com.norrinor.xlcloud.vcms.model;

/**
 * <p/>
 * Java class for currentState.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * <simpleType name="state">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     <enumeration value="created"/>
 *     <enumeration value="provisioningQueued"/>
 *     <enumeration value="provisioningInProgress"/>
 *     <enumeration value="provisioned"/>
 *     <enumeration value="paused"/>
 *     <enumeration value="resuming"/>
 *     <enumeration value="running"/>
 *     <enumeration value="pausing"/>
 *     <enumeration value="terminating"/>
 *     <enumeration value="killed"/>
 *     <enumeration value="failedOnProvisioning"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 *
 */
public enum State {
	/**
	 * Each constant carries its schema token; value() and fromValue() translate between the two,
	 * e.g. PROVISIONING_QUEUED maps to "provisioningQueued".
	 */
	CREATED("created"), PROVISIONING_QUEUED("provisioningQueued"), PROVISIONING_IN_PROGRESS("provisioningInProgress"), PROVISIONED(
			"provisioned"), PAUSED("paused"), RESUMING("resuming"), RUNNING("running"), PAUSING("pausing"), TERMINATING(
			"terminating"), KILLED("killed"), FAILED_ON_PROVISIONING("failedOnProvisioning");

	private final String value;

	private State(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Linear scan matching exactly and case-sensitively; an unknown token or null throws
	 * IllegalArgumentException instead of returning null.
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
