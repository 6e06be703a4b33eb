/*
 * JAXB body of an error response, marshalled as an exception element with the status code as an
 * attribute and message followed by details as child elements.
 */
package com.norrinor.xlcloud.vcms.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of an error response: its status code, message and details.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "message", "details" })
@XmlRootElement(name = "exception")
public class ExceptionDetails {

    @XmlAttribute
    protected Integer statusCode;

    @XmlElement
    protected String message;

    @XmlElement
    protected String details;

    // No-argument constructor that JAXB needs to unmarshal.
    public ExceptionDetails() {
    }

    public ExceptionDetails(Integer statusCode, String message, String details) {
        this.statusCode = statusCode;
        this.message = message;
        this.details = details;
    }

    // Only the status code has a getter; message and details reach the XML through field access.
    public Integer getStatusCode() {
        return statusCode;
    }

}
