package com.norrinor.xlcloud.cords;

import com.google.gson.annotations.SerializedName;

/**
 * Attributes of a contract, mapped from their "occi.*" names.
 */
public class Attributs {

	/**
	 * The string in each SerializedName is the exact JSON key Gson reads and writes. The Java
	 * field name can change freely, but editing this string breaks the mapping in both directions.
	 */
	@SerializedName("occi.contract.access")
    protected AccessType occiContractAccess;
	/**
	 * A key that is missing from the JSON leaves the matching field null. Every getter below can
	 * therefore return null.
	 */
	@SerializedName("occi.contract.common")
	protected String occiContractCommon;
	@SerializedName("occi.contract.firewall")
	protected String occiContractFirewall;
	@SerializedName("occi.contract.hostname")
	protected String occiContractHostname;
	@SerializedName("occi.contract.name")
	protected String occiContractName;
	@SerializedName("occi.contract.node")
	protected String occiContractNode;
	/**
	 * The price is held as text, so no numeric parsing or range check happens on this side.
	 */
	@SerializedName("occi.contract.price")
	protected String occiContractPrice;
	@SerializedName("occi.contract.profile")
	protected String occiContractProfile;
	@SerializedName("occi.contract.provider")
	protected String occiContractProvider;
	@SerializedName("occi.contract.reference")
	protected String occiContractReference;
	/**
	 * The value travels and is returned as an ordinary String, like the other attributes.
	 */
	@SerializedName("occi.contract.rootpass")
	protected String occiContractRootpass;
	@SerializedName("occi.contract.scope")
	protected String occiContractScope;
	@SerializedName("occi.contract.service")
	protected String occiContractService;
	@SerializedName("occi.contract.state")
	protected String occiContractState;
	@SerializedName("occi.contract.type")
	protected String occiContractType;
	/**
	 * The "when" value stays as raw text and is not parsed into a date or time here.
	 */
	@SerializedName("occi.contract.when")
	protected String occiContractWhen;
	/**
	 * This key belongs to the "occi.core" namespace, unlike the "occi.contract" keys above it, so
	 * it sits under a different prefix in the JSON.
	 */
	@SerializedName("occi.core.id")
	protected String occiCoreId;

    /**
     * Gets the value of the occiContractAccess property.
     * 
     * @return
     *     possible object is
     *     {@link AccessType }
     *     
     */
    public AccessType getOcciContractAccess() {
        // Returns null when the attribute was absent from the input.
        return occiContractAccess;
    }

    /**
     * Sets the value of the occiContractAccess property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccessType }
     *     
     */
    public void setOcciContractAccess(AccessType value) {
        // Null is accepted. It clears the value, and Gson then normally leaves the key out on
        // output.
        this.occiContractAccess = value;
    }

    /**
     * Gets the value of the occiContractCommon property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractCommon() {
        // Plain accessors follow. None of them validate or copy the value, and each returns or
        // stores exactly what it was given.
        return occiContractCommon;
    }

    /**
     * Sets the value of the occiContractCommon property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractCommon(String value) {
        this.occiContractCommon = value;
    }

    /**
     * Gets the value of the occiContractFirewall property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractFirewall() {
        return occiContractFirewall;
    }

    /**
     * Sets the value of the occiContractFirewall property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractFirewall(String value) {
        this.occiContractFirewall = value;
    }

    /**
     * Gets the value of the occiContractHostname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractHostname() {
        return occiContractHostname;
    }

    /**
     * Sets the value of the occiContractHostname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractHostname(String value) {
        this.occiContractHostname = value;
    }

    /**
     * Gets the value of the occiContractName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractName() {
        return occiContractName;
    }

    /**
     * Sets the value of the occiContractName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractName(String value) {
        this.occiContractName = value;
    }

    /**
     * Gets the value of the occiContractNode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractNode() {
        return occiContractNode;
    }

    /**
     * Sets the value of the occiContractNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractNode(String value) {
        this.occiContractNode = value;
    }

    /**
     * Gets the value of the occiContractPrice property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractPrice() {
        return occiContractPrice;
    }

    /**
     * Sets the value of the occiContractPrice property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractPrice(String value) {
        this.occiContractPrice = value;
    }

    /**
     * Gets the value of the occiContractProfile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractProfile() {
        return occiContractProfile;
    }

    /**
     * Sets the value of the occiContractProfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractProfile(String value) {
        this.occiContractProfile = value;
    }

    /**
     * Gets the value of the occiContractProvider property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractProvider() {
        return occiContractProvider;
    }

    /**
     * Sets the value of the occiContractProvider property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractProvider(String value) {
        this.occiContractProvider = value;
    }

    /**
     * Gets the value of the occiContractReference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractReference() {
        return occiContractReference;
    }

    /**
     * Sets the value of the occiContractReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractReference(String value) {
        this.occiContractReference = value;
    }

    /**
     * Gets the value of the occiContractRootpass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractRootpass() {
        // Returns the stored text unchanged, or null if it was never set.
        return occiContractRootpass;
    }

    /**
     * Sets the value of the occiContractRootpass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractRootpass(String value) {
        // The value is stored as given, with no check on its content or length.
        this.occiContractRootpass = value;
    }

    /**
     * Gets the value of the occiContractScope property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractScope() {
        return occiContractScope;
    }

    /**
     * Sets the value of the occiContractScope property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractScope(String value) {
        this.occiContractScope = value;
    }

    /**
     * Gets the value of the occiContractService property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractService() {
        return occiContractService;
    }

    /**
     * Sets the value of the occiContractService property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractService(String value) {
        this.occiContractService = value;
    }

    /**
     * Gets the value of the occiContractState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractState() {
        return occiContractState;
    }

    /**
     * Sets the value of the occiContractState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractState(String value) {
        this.occiContractState = value;
    }

    /**
     * Gets the value of the occiContractType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractType() {
        return occiContractType;
    }

    /**
     * Sets the value of the occiContractType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractType(String value) {
        this.occiContractType = value;
    }

    /**
     * Gets the value of the occiContractWhen property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciContractWhen() {
        return occiContractWhen;
    }

    /**
     * Sets the value of the occiContractWhen property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciContractWhen(String value) {
        this.occiContractWhen = value;
    }

    /**
     * Gets the value of the occiCoreId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcciCoreId() {
        // Returns null unless the "occi.core.id" key was present or the setter was called.
        return occiCoreId;
    }

    /**
     * Sets the value of the occiCoreId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcciCoreId(String value) {
        // Any string is accepted. Nothing here enforces uniqueness.
        this.occiCoreId = value;
    }

}
