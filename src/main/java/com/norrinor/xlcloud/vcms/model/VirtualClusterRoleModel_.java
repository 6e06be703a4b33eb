/*
 * Static JPA metamodel for VirtualClusterRoleModel, filled in by the provider for typed Criteria
 * queries that filter cluster roles by user, cluster or role type.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VirtualClusterRoleModel.class)
public abstract class VirtualClusterRoleModel_
{
    public static volatile SingularAttribute<VirtualClusterRoleModel, RoleType> role;
    public static volatile SingularAttribute<VirtualClusterRoleModel, Long> vcRoleId;
    /**
     * Joining from this attribute lets a query find the roles that belong to a given cluster.
     */
    public static volatile SingularAttribute<VirtualClusterRoleModel, VirtualClusterModel> virtualCluster;
    public static volatile SingularAttribute<VirtualClusterRoleModel, UserModel> user;
}
