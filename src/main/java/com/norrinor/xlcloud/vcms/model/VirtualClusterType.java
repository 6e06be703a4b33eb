package com.norrinor.xlcloud.vcms.model;

/**
 * <p/>
 * Java class for VirtualClusterType.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * <simpleType name="VirtualClusterType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     <enumeration value="hpc"/>
 *     <enumeration value="visualization"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 *
 */
public enum VirtualClusterType {
	/**
	 * Constants map to lowercase schema tokens; VirtualClusterModel stores the constant name, not
	 * this token.
	 */
	HPC("hpc"), VISUALIZATION("visualization");

	private final String value;

	private VirtualClusterType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match; an unknown token or null throws IllegalArgumentException.
	 */
	public static VirtualClusterType fromValue(String v) {
		for (VirtualClusterType c : VirtualClusterType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
