/*
 * Holds the injected connection settings shared by the key and password variants; subclasses set
 * jsch only once their checks pass.
 */
package com.norrinor.xlcloud.ssh.alternatives;

import com.norrinor.xlcloud.config.ConfigParam;
import com.jcraft.jsch.JSch;

import javax.inject.Inject;

public abstract class AbstractAuthJsch {
		
	@Inject
	@ConfigParam
	protected String knownHosts;
	
	@Inject
	@ConfigParam
	protected String username;
	
	@Inject
	@ConfigParam
	protected String hostIp;
	
	protected Integer port = 22;

    protected JSch jsch = null;
    
}
