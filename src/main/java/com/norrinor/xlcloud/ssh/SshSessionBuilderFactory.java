/*
 * Produces the injectable session builder, choosing key-based or password-based authentication
 * from a configuration flag.
 */
package com.norrinor.xlcloud.ssh;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.ssh.alternatives.IdentityAuthJsch;
import com.norrinor.xlcloud.ssh.alternatives.PasswordAuthJsch;
import com.jcraft.jsch.Session;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;

public class SshSessionBuilderFactory {
    
	@Inject
	PasswordAuthJsch passwordAuthJsch;

	@Inject
	IdentityAuthJsch identityAuthJsch;
	
	@Inject
	@ConfigParam
	private String useKeyAuth;
	
	@Produces
	public Builder<Session> create() {
		// parseBoolean is true only for "true" in any case; null, blank or any other text falls
		// back to password authentication.
		if (Boolean.parseBoolean(useKeyAuth)) {
			return identityAuthJsch.getJschSessionBuilder();
		}
		return passwordAuthJsch.getJschSessionBuilder();
	}

}
