/*
 * Static JPA metamodel for AccountRoleModel, filled in by the provider, so that typed Criteria
 * queries can filter roles by user, account or role type.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AccountRoleModel.class)
public abstract class AccountRoleModel_
{
    /**
     * account and user are singular attributes, so a query can join through them or compare them
     * to entity values.
     */
    public static volatile SingularAttribute<AccountRoleModel, AccountModel> account;
    public static volatile SingularAttribute<AccountRoleModel, RoleType> role;
    public static volatile SingularAttribute<AccountRoleModel, Long> accountRoleId;
    public static volatile SingularAttribute<AccountRoleModel, UserModel> user;
}
