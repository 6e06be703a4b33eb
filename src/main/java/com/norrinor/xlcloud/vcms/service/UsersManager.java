/*
 * Declares user operations: list, read, add and remove users, and list the users of an account or
 * virtual cluster.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.User;

import java.util.List;

public interface UsersManager {
    List<User> getUsers();

    User getUser(long id);

    User addUser(User user);

    void removeUser(Long id);

    List<User> getUsersByAccount(Long accountId);

    List<User> getUsersByVirtualCluster(long vcId);
}
