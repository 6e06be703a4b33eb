package com.norrinor.xlcloud.vcms.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Hibernate entity representing a user, holds all data about a single user.
 *
 */
@Entity
@Table(name = "USERS")
public class UserModel
{
    /**
     * Sequence-generated key, so it is null on a new user until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "USER_ID")
    private Long userId;
    /**
     * Only the backend identifier is stored; name, password and enabled flag below are transient
     * and never written to the database.
     */
    @Column(name = "BACKEND_ID", length = 255, nullable = false)
    private String backendId;
    /**
     * Transient, so after loading from the database this is null until something sets it.
     */
    @Transient
    private String username;
    @Transient
    private String password;
    /**
     * Transient and primitive, so a freshly loaded user always reads false until it is set.
     */
    @Transient
    private boolean enabled;
    /**
     * Cascade ALL means persisting or removing a user also persists or removes its account role
     * rows; the role entity owns the link.
     */
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL)
    private Set<AccountRoleModel> accountRoles;
    /**
     * Same cascade as accountRoles: deleting the user deletes its virtual cluster roles.
     */
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL)
    private Set<VirtualClusterRoleModel> virtualClusterRoles;

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    /**
     * Returns the user identifier.
     *
     * @return the user identifier.
     */
    public Long getUserId()
    {
        return userId;
    }

    /**
     * Returns the backend identifier.
     *
     * @return the backend identifier.
     */
    public String getBackendId()
    {
        return backendId;
    }

    /**
     * Sets the backend identifier (ie, the identifier of the user in the backend that maintains the users).
     *
     * @param backendId
     *          the backend identifier.
     */
    public void setBackendId(String backendId)
    {
        this.backendId = backendId;
    }

    /**
     * Returns the user name.
     *
     * @return the user name.
     */
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Returns the user password.
     *
     * @return the user password.
     */
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Returns <code>true</code> if the user is enabled, <code>false</code> otherwise.
     *
     * @return <code>true</code> if the user is enabled, <code>false</code> otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Returns the roles the user has. For each role the user has, the user is related to an account.
     *
     * @return a set of account roles.
     */
    public Set<AccountRoleModel> getAccountRoles()
    {
        return accountRoles;
    }

    public void setAccountRoles(Set<AccountRoleModel> accountRoles)
    {
        this.accountRoles = accountRoles;
    }

    public Set<VirtualClusterRoleModel> getVirtualClusterRoles()
    {
        return virtualClusterRoles;
    }

    public void setVirtualClusterRoles(Set<VirtualClusterRoleModel> virtualClusterRoles)
    {
        this.virtualClusterRoles = virtualClusterRoles;
    }

    @Override
    public String toString()
    {
        // Username is transient, so for a user just loaded from the database this prints null.
        return getClass().getSimpleName() + " [" + getUserId() + ", " + getUsername() + "]";
    }
}
