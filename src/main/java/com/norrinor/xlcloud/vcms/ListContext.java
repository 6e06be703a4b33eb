/*
 * Base type for paged list containers bound by JAXB, carrying offset, limit, total count and page
 * links as XML attributes on the list element. The XmlSeeAlso entries make JAXB load the listed
 * subclasses whenever ListContext is bound, so those containers are known through this base type.
 * All members are plain fields with getter and setter pairs, and nothing here computes or checks a
 * value, so an unset field stays null and is left out of the XML.
 */
package com.norrinor.xlcloud.vcms;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListContext")
@XmlSeeAlso({ VirtualCluster.UserRoles.class, Account.UserRoles.class, VirtualClusterDefinitions.class,
        VirtualClusters.class, Accounts.class, Users.class })
public class ListContext {

    // BigInteger leaves these numeric attributes without a fixed upper bound, and each is null
    // until set.
    @XmlAttribute
    protected BigInteger offset;
    @XmlAttribute
    protected BigInteger limit;
    @XmlAttribute
    protected BigInteger totalCount;
    @XmlAttribute
    protected String href;
    @XmlAttribute
    protected String nextPage;
    @XmlAttribute
    protected String prevPage;
    @XmlAttribute
    protected String firstPage;
    @XmlAttribute
    protected String lastPage;

    public BigInteger getOffset() {
        return offset;
    }

    public void setOffset(BigInteger value) {
        this.offset = value;
    }

    public BigInteger getLimit() {
        return limit;
    }

    public void setLimit(BigInteger value) {
        this.limit = value;
    }

    public BigInteger getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(BigInteger value) {
        this.totalCount = value;
    }

    public String getHref() {

        return href;
    }

    public void setHref(String value) {
        this.href = value;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String value) {
        this.nextPage = value;
    }

    public String getPrevPage() {
        return prevPage;
    }

    public void setPrevPage(String value) {
        this.prevPage = value;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(String value) {
        this.firstPage = value;
    }

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String value) {
        this.lastPage = value;
    }

}
