/*
 * JAXB list wrapper with field access, marshalled as a users root element that holds one user
 * element per entry.
 */
package com.norrinor.xlcloud.vcms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//******************************* Users *********************************
//LIST REPRESENTATION (XML, . . . )
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "user" })
@XmlRootElement(name = "users")
public class Users extends ListContext {

    protected List<User> user;

    // Creates the list on first use so that callers can add to it directly; it returns the field
    // itself, not a copy.
    public List<User> getUser() {
        if (user == null) {
            user = new ArrayList<User>();
        }
        return this.user;
    }

}
