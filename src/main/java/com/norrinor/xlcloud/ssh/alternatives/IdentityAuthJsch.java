/*
 * Configures a JSch instance for private-key authentication and hands out builders that open
 * sessions to the configured host and port. initialize checks the username, identity file and
 * port, loads known hosts when that file exists, and keeps the instance only if every check
 * succeeds. getJschSessionBuilder calls initialize first, so all builders share that one JSch
 * instance.
 */
package com.norrinor.xlcloud.ssh.alternatives;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.ssh.Builder;
import com.norrinor.xlcloud.ssh.ConfiguredJSch;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IdentityAuthJsch extends AbstractAuthJsch implements ConfiguredJSch {

	private static final Logger LOG = Logger.getLogger(IdentityAuthJsch.class);
	
	@Inject
	@ConfigParam
	private String identityPath;
	
	@Inject
    @ConfigParam
    private String identityPassword;
	
	public void initialize() {
		if (jsch == null){
			try {
				JSch jsch = new JSch();
				
				if (StringUtils.isBlank(username)){
					throw new IllegalArgumentException("ssh configuration is not correct. username missing");
				}

				// The identity file must exist on the local filesystem; a blank path or an absent
				// file fails before addIdentity is reached.
				if (StringUtils.isBlank(identityPath) || !new File(identityPath).exists()){
					throw new IllegalArgumentException("ssh configuration is not correct. identity path missing or file doesn't exist, identityPath="+identityPath);
				}
				
                if (StringUtils.isNotBlank(knownHosts) && (new File(knownHosts)).exists()) {
                    jsch.setKnownHosts(knownHosts);
                }

				// defaultIfEmpty turns an empty passphrase into null, so JSch receives null rather
				// than an empty string.
				jsch.addIdentity(identityPath, StringUtils.defaultIfEmpty(	identityPassword, null));
				
				// The port is checked after the identity is added, but a bad port still leaves
				// jsch null because the assignment below is skipped.
				if(port == null || port <= 0){
					throw new IllegalArgumentException("ssh configuration is not correct. port missing or has non-positive value");
				}	
				// kept only once the configuration is valid, so a failed start is checked again
				this.jsch = jsch;
								
			} catch (JSchException e) {
	            // Only a JSchException from setKnownHosts or addIdentity is wrapped here; the
	            // IllegalArgumentExceptions above pass through unchanged.
	            throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			LOG.info("initialization is no needed, skipping");
		}
	}
	
	 @Override
	 public Builder<Session> getJschSessionBuilder() {
        initialize();
		return new Builder<Session>() {

			@Override
			public Session build() {
				LOG.debug("building ssh session with configuration: IdentityAuthJsch [identityPath=" + identityPath
						+ ", identityPassword=***, hostIp=" + hostIp + "]");
				Session session;
				try {
					session = jsch.getSession(username, hostIp, port);
				} catch (JSchException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
				// With strict checking, connect fails for any host whose key is not in the loaded
				// known hosts; if that file was absent at initialize, no host key is known.
				session.setConfig("StrictHostKeyChecking", "yes");			
				return session;
			}
		};
	}

	 @Override
	public String toString() {
		return "IdentityAuthJsch [identityPath=" + identityPath
				+ ", identityPassword=***, hostIp="
				+ hostIp + "]";
	}

	
}
