/*
 * Static JPA metamodel for VirtualClusterModel, which the provider fills in for type-checked
 * Criteria queries. Only persisted fields appear, so the transient name field has no attribute and
 * a query cannot search clusters by it.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VirtualClusterModel.class)
public abstract class VirtualClusterModel_
{
    /**
     * services and roles are both mapped by "virtualCluster" on the owning side, so they are set
     * attributes that a query has to join.
     */
    public static volatile SetAttribute<VirtualClusterModel, ServiceModel> services;
    public static volatile SingularAttribute<VirtualClusterModel, VirtualClusterType> virtualClusterType;
    /**
     * Links to the definition through the VCD_ID column. That column may be null, so an inner join
     * on this attribute leaves out clusters that have no definition.
     */
    public static volatile SingularAttribute<VirtualClusterModel, VirtualClusterDefinitionModel> virtualClusterDefinition;
    public static volatile SingularAttribute<VirtualClusterModel, String> address;
    public static volatile SingularAttribute<VirtualClusterModel, Long> virtualClusterId;
    public static volatile SetAttribute<VirtualClusterModel, VirtualClusterRoleModel> roles;
    public static volatile SingularAttribute<VirtualClusterModel, AccountModel> account;
    /**
     * The status is stored as the State constant's name, for example RUNNING, not the lowercase
     * "running" that value() returns.
     */
    public static volatile SingularAttribute<VirtualClusterModel, State> currentStatus;
    public static volatile SingularAttribute<VirtualClusterModel, String> backendId;
}
