/*
 * Static JPA metamodel for VirtualClusterDefinitionModel, which the provider fills in for typed
 * Criteria queries. The transient operatingSystem and applications fields have no attribute here,
 * since they are not stored in VC_DEFINITIONS.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VirtualClusterDefinitionModel.class)
public abstract class VirtualClusterDefinitionModel_ {
	/**
	 * The type is stored by enum name, so a query compares it with VirtualClusterType constants
	 * rather than with their lowercase value() strings.
	 */
	public static volatile SingularAttribute<VirtualClusterDefinitionModel, VirtualClusterType> virtualClusterType;
	public static volatile SingularAttribute<VirtualClusterDefinitionModel, String> description;
	public static volatile SingularAttribute<VirtualClusterDefinitionModel, String> name;
	public static volatile SingularAttribute<VirtualClusterDefinitionModel, Long> vcDefinitionId;
	public static volatile SingularAttribute<VirtualClusterDefinitionModel, String> manifestPath;
}
