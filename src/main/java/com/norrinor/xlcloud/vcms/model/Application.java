package com.norrinor.xlcloud.vcms.model;

/**
 * An application, or the operating system, of a virtual cluster definition.
 */
public class Application {

	/**
	 * No format or presence check is made; name and version may each be null.
	 */
	private String name;

	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
