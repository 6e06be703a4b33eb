package com.norrinor.xlcloud.openstack.model.identity;

/**
 * The result of validating a token: the user the token was issued to.
 */
public class Access {

    /**
     * Set by validate from the "user" member of the access reply.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
