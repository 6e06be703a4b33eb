/*
 * JPA entity for the ACCOUNTS table. Neither of its collections holds a foreign key here: each is
 * mapped by an account field on the other entity, so the link is stored in that entity's row.
 */
package com.norrinor.xlcloud.vcms.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Hibernate entity representing an account: its users are related through the {@code roles} set, its virtual
 * clusters through {@code virtualClusters}.
 *
 */
@Entity
@Table(name = "ACCOUNTS")
public class AccountModel
{
    /**
     * Generated from a sequence, so the id is null until the account is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "ACCOUNT_ID")
    private Long accountId;
    @Column(name = "ACCOUNT_NAME", length = 255, nullable = false)
    private String name;
    /**
     * Stored as the enum constant's name, so renaming a constant leaves existing rows with a value
     * that no longer matches.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "ACCOUNT_ROLE", length = 255, nullable = false)
    private Role role;
    /**
     * Cascade ALL: persisting, merging or removing an account does the same to its
     * AccountRoleModel rows.
     */
    @OneToMany(mappedBy = "account", cascade = CascadeType.ALL)
    private Set<AccountRoleModel> roles;
    /**
     * No cascade here, so removing or saving an account does not touch its virtual clusters.
     */
    @OneToMany(mappedBy = "account")
    private Set<VirtualClusterModel> virtualClusters;

    public Long getAccountId()
    {
        return accountId;
    }

    public void setAccountId(Long accountId)
    {
        this.accountId = accountId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Role getRole()
    {
        return role;
    }

    public void setRole(Role role)
    {
        this.role = role;
    }

    public Set<AccountRoleModel> getRoles()
    {
        return roles;
    }

    public void setRoles(Set<AccountRoleModel> roles)
    {
        this.roles = roles;
    }

    public Set<VirtualClusterModel> getVirtualClusters()
    {
        return virtualClusters;
    }

    public void setVirtualClusters(Set<VirtualClusterModel> virtualClusters)
    {
        this.virtualClusters = virtualClusters;
    }

    @Override
    public String toString()
    {
        // Prints only the id and name, such as AccountModel [7, demo], and leaves both collections
        // unread.
        return getClass().getSimpleName() + " [" + getAccountId() + ", " + getName() + "]";
    }
}
