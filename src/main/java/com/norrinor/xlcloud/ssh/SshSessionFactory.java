/*
 * Contract for borrowing an SSH session and handing it back after use.
 */
package com.norrinor.xlcloud.ssh;

import com.jcraft.jsch.Session;

public interface SshSessionFactory {

    Session getSession();

    void returnSession(Session session);
}
