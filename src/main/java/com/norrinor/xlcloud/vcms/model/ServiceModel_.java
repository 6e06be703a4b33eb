/*
 * Static JPA metamodel for ServiceModel, whose attributes the provider fills in at startup, for
 * type-checked Criteria queries over services.
 */
package com.norrinor.xlcloud.vcms.model;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ServiceModel.class)
public abstract class ServiceModel_
{
    public static volatile SingularAttribute<ServiceModel, Long> serviceId;
    /**
     * This is the field that VirtualClusterModel.services is mapped by, so queries can join from a
     * service to its cluster.
     */
    public static volatile SingularAttribute<ServiceModel, VirtualClusterModel> virtualCluster;
    public static volatile SingularAttribute<ServiceModel, String> serviceAddress;
    public static volatile SingularAttribute<ServiceModel, String> serviceName;
}
