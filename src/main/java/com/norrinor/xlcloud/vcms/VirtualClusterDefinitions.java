package com.norrinor.xlcloud.vcms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//******************************* VirtualClusterDefinitions *********************************
//LIST REPRESENTATION (XML, . . . )
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "virtualClusterDefinition" })
@XmlRootElement(name = "virtualClusterDefinitions")
public class VirtualClusterDefinitions extends ListContext{

    // Stays null until the getter first runs, so read it through getVirtualClusterDefinition()
    // rather than using the field directly.
    protected List<VirtualClusterDefinition> virtualClusterDefinition;

	/**
     * Gets the value of the virtualClusterDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the virtualClusterDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVirtualClusterDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VirtualClusterDefinition }
     */
    public List<VirtualClusterDefinition> getVirtualClusterDefinition() {
        // Creating the list on demand means callers always get a non-null list they can add to,
        // which is why no setter exists.
        if (virtualClusterDefinition == null) {
            virtualClusterDefinition = new ArrayList<VirtualClusterDefinition>();
        }
        return this.virtualClusterDefinition;
    }
	    
}
