/*
 * Virtual cluster definition DAO that inherits all of its operations from JpaGenericDao.
 */
package com.norrinor.xlcloud.vcms.dao;

import com.norrinor.xlcloud.vcms.model.VirtualClusterDefinitionModel;

public class JpaVirtualClusterDefinitionsDao extends JpaGenericDao<VirtualClusterDefinitionModel> implements
        VirtualClusterDefinitionsDao {

}
