/*
 * Stores one role that one user holds in one account, as a row of ACCOUNT_ROLES. Each row needs
 * both a UserModel and an AccountModel. The unique constraint on USER_ID and ACCOUNT_ID allows at
 * most one row, and so one role, for each user and account pair.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A user has a role and an account. A hibernate entity class that allows mapping account roles to users.
 *
 */
@Entity
@Table(name = "ACCOUNT_ROLES", uniqueConstraints = { @UniqueConstraint(columnNames = { "USER_ID", "ACCOUNT_ID" })})
public class AccountRoleModel
{
    // Filled from a database sequence when the entity is persisted, so it stays null on a new
    // instance until then.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "ACCOUNT_ROLE_ID")
    protected Long accountRoleId;
    // Saved as the constant's name, not its ordinal, so renaming a RoleType constant leaves
    // existing rows that the mapping can no longer read.
    @Enumerated(EnumType.STRING)
    @Column(name = "ROLE_TYPE", length = 255, nullable = false)
    protected RoleType role;
    // This side owns the link, since UserModel.accountRoles is mapped by "user". Adding a role
    // only to that set, without setting this field, writes no USER_ID.
    @ManyToOne
    @JoinColumn(name = "USER_ID", nullable = false)
    private UserModel user;
    // A second row for a user and account pair that already has one breaks the table's unique
    // constraint when it is flushed.
    @ManyToOne
    @JoinColumn(name = "ACCOUNT_ID", nullable = false)
    private AccountModel account;

    public RoleType getRole()
    {
        return role;
    }

    public void setRole(RoleType role)
    {
        this.role = role;
    }

    public UserModel getUser()
    {
        return user;
    }

    public void setUser(UserModel user)
    {
        this.user = user;
    }

    public AccountModel getAccount()
    {
        return account;
    }

    public void setAccount(AccountModel account)
    {
        this.account = account;
    }

    public Long getAccountRoleId()
    {
        return accountRoleId;
    }

    public void setAccountRoleId(Long accountRoleId)
    {
        this.accountRoleId = accountRoleId;
    }

    @Override
    public String toString()
    {
        // The output is built by reflection over every field, so it includes the toString of the
        // linked user and account.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
