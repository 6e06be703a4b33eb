package com.norrinor.xlcloud.ssh;

import com.jcraft.jsch.Session;

/**
 * This module provides creation of jsch session instances with specific identity setting for each instance.
 */
public interface ConfiguredJSch {

	/**
	 * Supplies the builder that every new SSH session is created from.
	 */
	Builder<Session> getJschSessionBuilder();
	
}
