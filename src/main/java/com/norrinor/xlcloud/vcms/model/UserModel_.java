/*
 * Static JPA metamodel for UserModel. It covers only the persisted fields. The transient username,
 * password and enabled fields have no attribute here, so Criteria queries cannot filter on them.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserModel.class)
public abstract class UserModel_
{
    public static volatile SetAttribute<UserModel, VirtualClusterRoleModel> virtualClusterRoles;
    public static volatile SingularAttribute<UserModel, Long> userId;
    public static volatile SetAttribute<UserModel, AccountRoleModel> accountRoles;
    public static volatile SingularAttribute<UserModel, String> backendId;
}
