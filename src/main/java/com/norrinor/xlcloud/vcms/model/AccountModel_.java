/*
 * Static JPA metamodel for AccountModel. The persistence provider assigns these static attributes
 * at startup, so Criteria queries can refer to account fields with type checking instead of by
 * string names.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AccountModel.class)
public abstract class AccountModel_
{
    public static volatile SingularAttribute<AccountModel, Long> accountId;
    public static volatile SingularAttribute<AccountModel, String> name;
    /**
     * roles and virtualClusters are set attributes, so a Criteria query reaches their elements
     * through a join rather than comparing them directly.
     */
    public static volatile SetAttribute<AccountModel, AccountRoleModel> roles;
    public static volatile SingularAttribute<AccountModel, Role> role;
    public static volatile SetAttribute<AccountModel, VirtualClusterModel> virtualClusters;
}
