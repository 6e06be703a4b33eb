package com.norrinor.xlcloud.vcms.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Virtual clusters are represented by this model, the {@code virtualClusterId} is here auto-generated as a sequence. All users
 * of a virtual cluster are specified through the {@code roles} set. A virtual cluster has an owner - here the {@code account} which owns it. A virtual
 * cluster has a backendId, required to locate a virtual cluster in a runtime container.
 * 
 *
 */
@Entity
@Table(name = "VIRTUAL_CLUSTERS")
public class VirtualClusterModel {
	/**
	 * Sequence-generated key, null until the cluster is persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "VIRTUAL_CLUSTER_ID")
	private Long virtualClusterId;
	@Column(name = "BACKEND_ID", length = 255, nullable = false)
	private String backendId;
	/**
	 * Eagerly loaded, so every fetched cluster also brings in its owning account; the column is
	 * not nullable, so an account must be set before persist.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ACCOUNT_ID", nullable = false)
	protected AccountModel account;
	@Column(name = "VC_ADDRESS", length = 255)
	protected String address;
	@Enumerated(EnumType.STRING)
	@Column(name = "VC_TYPE", length = 255)
	protected VirtualClusterType virtualClusterType;
	/**
	 * Must be set before persisting; stored by constant name, so renaming a State constant breaks
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CURRENT_STATUS", length = 255, nullable = false)
	protected State currentStatus;
	/**
	 * Cascade ALL: saving or deleting a cluster saves or deletes its role rows; the role entity
	 * owns the VIRTUAL_CLUSTER_ID link, so set it there.
	 */
	@OneToMany(mappedBy = "virtualCluster", cascade = CascadeType.ALL)
	protected Set<VirtualClusterRoleModel> roles;
	/**
	 * Services cascade the same way and are removed together with the cluster.
	 */
	@OneToMany(mappedBy = "virtualCluster", cascade = CascadeType.ALL)
	protected Set<ServiceModel> services;
	/**
	 * Transient, so it is null after loading until set; queries cannot filter by name.
	 */
	@Transient
	private String name;
	/**
	 * Nullable link to VC_DEFINITIONS.VC_DEFINITION_ID, so a cluster may have no definition.
	 */
	@ManyToOne
	@JoinColumn(name = "VCD_ID", referencedColumnName = "VC_DEFINITION_ID")
	private VirtualClusterDefinitionModel virtualClusterDefinition;

	public Long getVirtualClusterId() {
		return virtualClusterId;
	}

	public void setVirtualClusterId(Long virtualClusterId) {
		this.virtualClusterId = virtualClusterId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns this virtual cluster type.
	 * 
	 * @return this virtual cluster type.
	 */
	public VirtualClusterType getVirtualClusterType() {
		return virtualClusterType;
	}

	/**
	 * Sets this virtual cluster type to the specified one.
	 * 
	 * @param virtualClusterType
	 *            this virtual cluster type.
	 */
	public void setVirtualClusterType(VirtualClusterType virtualClusterType) {
		this.virtualClusterType = virtualClusterType;
	}

	/**
	 * Returns the current status.
	 * 
	 * @return the current status.
	 */
	public State getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(State currentStatus) {
		this.currentStatus = currentStatus;
	}

	/**
	 * Returns the backend identifier.
	 * 
	 * @return the backend identifier.
	 */
	public String getBackendId() {
		return backendId;
	}

	/**
	 * Sets the backend identifier (ie, the identifier of the virtual cluster in the backend that executes it).
	 * 
	 * @param backendId
	 *            the backend identifier.
	 */
	public void setBackendId(String backendId) {
		this.backendId = backendId;
	}

	/**
	 * Returns the account that owns this virtual cluster.
	 * 
	 * @return the account that owns this virtual cluster.
	 */
	public AccountModel getAccount() {
		return account;
	}

	public void setAccount(AccountModel account) {
		this.account = account;
	}

	/**
	 * Returns the users that are related to that virtual cluster.
	 * 
	 * @return the users that are related to that virtual cluster.
	 */
	public Set<VirtualClusterRoleModel> getRoles() {
		return roles;
	}

	public void setRoles(Set<VirtualClusterRoleModel> roles) {
		this.roles = roles;
	}

	/**
	 * Returns the virtual cluster name - the name the owner of the virtual cluster has given to it.
	 * 
	 * @return the virtual cluster name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the virtual cluster name.
	 * 
	 * @param name
	 *            the virtual cluster name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public VirtualClusterDefinitionModel getVirtualClusterDefinition() {
		return virtualClusterDefinition;
	}

	public void setVirtualClusterDefinition(VirtualClusterDefinitionModel virtualClusterDefinition) {
		this.virtualClusterDefinition = virtualClusterDefinition;
	}

	/**
	 * The name is transient, so a cluster just loaded from the database prints null for it.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [" + getVirtualClusterId()
				+ ", " + getName() + "]";
	}

	public Set<ServiceModel> getServices() {
		return services;
	}

	public void setServices(Set<ServiceModel> services) {
		this.services = services;
	}
}
