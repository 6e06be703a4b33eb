package com.norrinor.xlcloud.cords;

import java.util.ArrayList;
import java.util.List;

/**
 * The contracts of a service.
 */

public class ContractsRoot {

    /**
     * Stays null until first read through getContracts. There is no setter, so the list is created
     * lazily and then reused.
     */
    protected List<Contracts> contracts;
    protected String service;

    /**
     * Gets the value of the contracts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the object.
     * This is why there is not a <CODE>set</CODE> method for the contracts property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContracts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Contracts }
     * 
     * 
     */
    public List<Contracts> getContracts() {
        // Lazy creation means callers never see null, even when the input had no contracts.
        if (contracts == null) {
            contracts = new ArrayList<Contracts>();
        }
        // Returns the live list, so changes made by the caller stay in this object.
        return this.contracts;
    }

    /**
     * Gets the value of the service property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getService() {
        // May be null when no service name was supplied.
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setService(String value) {
        this.service = value;
    }

}
