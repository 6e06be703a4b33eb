package com.norrinor.xlcloud.vcms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//******************************* VirtualClusters *********************************
//LIST REPRESENTATION (XML, . . . )
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "virtualCluster" })
@XmlRootElement(name = "virtualClusters")
public class VirtualClusters extends ListContext{
	
    // Stays null until the getter first runs, so read it through getVirtualCluster() rather than
    // using the field directly.
    protected List<VirtualCluster> virtualCluster;

	/**
     * Gets the value of the virtualCluster property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the virtualCluster property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVirtualCluster().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VirtualCluster }
     */
    public List<VirtualCluster> getVirtualCluster() {
        // Creating the list on demand means callers always get a non-null list to add to.
        if (virtualCluster == null) {
            virtualCluster = new ArrayList<VirtualCluster>();
        }
        return this.virtualCluster;
    }
	    
}
