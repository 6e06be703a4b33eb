package com.norrinor.xlcloud.vcms.model;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Hibernate entity representing a virtual cluster definition.
 * 
 **/
@SuppressWarnings("javadoc")
@Entity
@Table(name = "VC_DEFINITIONS")
public class VirtualClusterDefinitionModel {
	/**
	 * Sequence-generated key, null until the definition is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "VC_DEFINITION_ID", length = 20)
	private Long vcDefinitionId;
	@Column(name = "DESCRIPTION", length = 255)
	protected String description;
	@Column(name = "VC_DEFINITION_NAME", length = 255, nullable = false)
	protected String name;
	/**
	 * Stored by name, so renaming a VirtualClusterType constant breaks existing rows; the column
	 * is nullable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "VC_DEFINITION_TYPE", length = 255)
	protected VirtualClusterType virtualClusterType;
	/**
	 * Column VC_MANIFEST is capped at 255 characters, so longer paths fail on write.
	 */
	@Column(name = "VC_MANIFEST", length = 255, nullable = true)
	private String manifestPath;
	/**
	 * Transient: the operating system and applications are not stored in this table and are null
	 * after a load until set.
	 */
	@Transient
	private Application operatingSystem;
	@Transient
	private Set<Application> applications;

	public void setVcDefinitionId(Long vcDefinitionId) {
		this.vcDefinitionId = vcDefinitionId;
	}

	public Long getVcDefinitionId() {
		return vcDefinitionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the name of the virtual cluster definition.
	 * 
	 * @return the name of the virtual cluster definition.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the virtual cluster definition.
	 * 
	 * @param name
	 *            the name of the virtual cluster definition.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the type of the virtual cluster.
	 * 
	 * @return the type of the virtual cluster.
	 */
	public VirtualClusterType getVirtualClusterType() {
		return virtualClusterType;
	}

	/**
	 * Sets the type of the virtual cluster.
	 * 
	 * @param virtualClusterType
	 *            the type of the virtual cluster.
	 */
	public void setVirtualClusterType(VirtualClusterType virtualClusterType) {
		this.virtualClusterType = virtualClusterType;
	}

	/**
	 * Returns the operating system.
	 * 
	 * @return the operating system.
	 */
	public Application getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(Application operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * Returns a set of applications.
	 * 
	 * @return a set of applications.
	 */
	public Set<Application> getApplications() {
		return applications;
	}

	public void setApplications(Set<Application> applications) {
		this.applications = applications;
	}

	public String getManifestPath() {
		return manifestPath;
	}

	public void setManifestPath(String manifestPath) {
		this.manifestPath = manifestPath;
	}

	/**
	 * Prints only id and name, and avoids touching the transient collections.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [" + getVcDefinitionId()
				+ ", " + getName() + "]";
	}
}
