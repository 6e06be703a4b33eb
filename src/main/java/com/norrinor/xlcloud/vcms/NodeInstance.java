package com.norrinor.xlcloud.vcms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A running node of a virtual cluster.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeInstance")
public class NodeInstance extends Node {

}
