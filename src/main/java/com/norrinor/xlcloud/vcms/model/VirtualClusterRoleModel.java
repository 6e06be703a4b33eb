/*
 * Stores one role that one user holds on one virtual cluster, as a row of VIRTUAL_CLUSTER_ROLES.
 * The row needs both a UserModel and a VirtualClusterModel. The unique constraint on USER_ID and
 * VIRTUAL_CLUSTER_ID allows at most one role for each user and cluster pair. A user can still hold
 * roles on many clusters.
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
 * Hibernate entity class that relates a virtual cluster to a user with a single role. A user may be related to different virtual clusters.
 *
 */
@Entity
@Table(name = "VIRTUAL_CLUSTER_ROLES", uniqueConstraints = { @UniqueConstraint(columnNames = { "USER_ID", "VIRTUAL_CLUSTER_ID" })})
public class VirtualClusterRoleModel
{
    // Assigned from a database sequence when the entity is persisted, so it is null on a new
    // instance until then.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "VC_ROLE_ID")
    protected Long vcRoleId;
    // Stored by constant name, so renaming a RoleType constant leaves existing rows that the
    // mapping cannot read.
    @Enumerated(EnumType.STRING)
    @Column(name = "ROLE_TYPE", length = 255, nullable = false)
    protected RoleType role;
    // This side owns the foreign key, since UserModel.virtualClusterRoles is mapped by "user".
    // Both sides need setting for the row to save with its USER_ID.
    @ManyToOne
    @JoinColumn(name = "USER_ID", nullable = false)
    private UserModel user;
    // VirtualClusterModel.roles is mapped by this field. A second role for the same user and
    // cluster breaks the unique constraint when it is flushed.
    @ManyToOne
    @JoinColumn(name = "VIRTUAL_CLUSTER_ID", nullable = false)
    private VirtualClusterModel virtualCluster;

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

    public VirtualClusterModel getVirtualCluster()
    {
        return virtualCluster;
    }

    public void setVirtualCluster(VirtualClusterModel virtualCluster)
    {
        this.virtualCluster = virtualCluster;
    }

    public Long getVcRoleId()
    {
        return vcRoleId;
    }

    public void setVcRoleId(Long vcRoleId)
    {
        this.vcRoleId = vcRoleId;
    }

    @Override
    public String toString()
    {
        // Built by reflection over every field, so the text includes the toString of the linked
        // user and virtual cluster.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
