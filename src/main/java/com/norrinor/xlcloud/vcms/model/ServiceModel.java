/*
 * JPA entity mapped to the SERVICES table, one row per named service address. Each row is tied by
 * the VIRTUAL_CLUSTER_ID join column to the VirtualClusterModel that owns it. The class holds only
 * fields with getters and setters, and the persistence provider fills in the id.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Hibernate entity representing a service (its name and address) that a provisioned virtual cluster exposes.
 *
 */
@Entity
@Table(name = "SERVICES")
public class ServiceModel
{
    /**
     * The id comes from a database sequence when the entity is persisted, so it is null on an
     * instance that has not been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    @Column(name = "SERVICE_ID")
    private Long serviceId;
    @Column(name = "SERVICE_NAME", length = 255)
    private String serviceName;
    @Column(name = "SERVICE_ADDRESS", length = 255)
    private String serviceAddress;
    /**
     * This is the owning side of the link: the join column lives in SERVICES and is declared
     * non-nullable, so a service needs its cluster set before it is saved.
     */
    @ManyToOne
    @JoinColumn(name = "VIRTUAL_CLUSTER_ID", nullable = false)
    private VirtualClusterModel virtualCluster;

    public Long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(Long serviceId)
    {
        this.serviceId = serviceId;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getServiceAddress()
    {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress)
    {
        this.serviceAddress = serviceAddress;
    }

    public VirtualClusterModel getVirtualCluster()
    {
        return virtualCluster;
    }

    public void setVirtualCluster(VirtualClusterModel virtualCluster)
    {
        this.virtualCluster = virtualCluster;
    }
}
