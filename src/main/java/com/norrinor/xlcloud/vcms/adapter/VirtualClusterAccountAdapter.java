package com.norrinor.xlcloud.vcms.adapter;

import com.norrinor.xlcloud.vcms.Account;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used in order to marshal events for a virtual cluster's {@link Account}
 * As a matter of consistency, we always provide only Id and Href for the associated account
 */
public class VirtualClusterAccountAdapter extends XmlAdapter<Account, Account> {

    public Account unmarshal(Account v) throws Exception {
        return v;
    }

    /**
     * Returns a new Account with only id and href, so unlike the role adapters the caller's object
     * is left unchanged. Null stays null.
     */
    public Account marshal(Account v) throws Exception {
        Account acc = new Account();
        if (v != null) {
        	acc.setId(v.getId());
        	acc.setHref(v.getHref());
        	v = acc;
        }
        return v;
    }
}
