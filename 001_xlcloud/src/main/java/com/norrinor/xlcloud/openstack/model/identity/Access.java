package com.norrinor.xlcloud.openstack.model.identity;

/**
 * The result of validating a token: the token id and the user it was issued to.
 */
public class Access {

    private String tokenId;

    private User   user;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
