/*
 * Maps the two cluster kinds to the lowercase strings used in XML; fromValue turns such a string
 * back into its constant.
 */
package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

//******************************* VirtualClusterType *********************************
//VIRTUAL CLUSTER TYPE REPRESENTATION (XML, JSON, . . . )
@XmlType(name="VirtualClusterType")
@XmlEnum
public enum VirtualClusterType {
	
	//JUST 2 VALUES
	@XmlEnumValue("hpc") HPC("hpc"),
	@XmlEnumValue("visualization") VISUALIZATION("visualization");
	private final String value;
	VirtualClusterType(String v) {
        value = v;
    }
	
	public String value() {
        return value;
    }
    
    /**
     * The scan is case-sensitive, so "HPC" matches nothing. Any unmatched string, null included,
     * ends in an IllegalArgumentException carrying that input.
     */
    public static VirtualClusterType fromValue(String v) {
        for (VirtualClusterType c: VirtualClusterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
