/*
 * JAXB list wrapper with field access, marshalled as an accounts root element that holds one
 * account element per entry.
 */
package com.norrinor.xlcloud.vcms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//******************************* Accounts *********************************
//LIST REPRESENTATION (XML, . . . )
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "account" })
@XmlRootElement(name = "accounts")
public class Accounts extends ListContext {

    protected List<Account> account;

    // Creates the list on first use so that callers can add to it directly; it returns the field
    // itself, not a copy.
    public List<Account> getAccount() {
        if (account == null) {
            account = new ArrayList<Account>();
        }
        return this.account;
    }

}
