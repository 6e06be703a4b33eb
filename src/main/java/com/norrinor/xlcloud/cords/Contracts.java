package com.norrinor.xlcloud.cords;

/**
 * A contract together with its attributes.
 */

public class Contracts {

    /**
     * Null until set or read from input. Callers must check it before reading the attributes.
     */
    protected Attributs attributs;
    /**
     * Free text kept alongside the attributes. Nothing here ties its value to any field inside
     * attributs.
     */
    protected String contract;

    /**
     * Gets the value of the attributs property.
     * 
     * @return
     *     possible object is
     *     {@link Attributs }
     *     
     */
    public Attributs getAttributs() {
        // May return null when the input had no attributes object.
        return attributs;
    }

    /**
     * Sets the value of the attributs property.
     * 
     * @param value
     *     allowed object is
     *     {@link Attributs }
     *     
     */
    public void setAttributs(Attributs value) {
        // The reference is stored directly, so later changes to the same Attributs object show
        // through this contract.
        this.attributs = value;
    }

    /**
     * Gets the value of the contract property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContract() {
        return contract;
    }

    /**
     * Sets the value of the contract property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContract(String value) {
        this.contract = value;
    }

}
