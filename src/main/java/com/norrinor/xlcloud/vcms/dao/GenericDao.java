/*
 * Basic list, create-or-update, find-by-id and remove operations shared by the entity DAOs.
 */
package com.norrinor.xlcloud.vcms.dao;

import java.util.List;

public interface GenericDao<T> {
    List<T> findAll();

    T createOrUpdate(T object);

    T find(Long id);

    void remove(Long id);
}
