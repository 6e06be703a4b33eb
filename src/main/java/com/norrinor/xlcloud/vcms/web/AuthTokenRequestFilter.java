/*
 * Authenticates each request that reaches it. The request side reads the x-auth-token header,
 * validates the token with the identity client, maps the token's user id to a stored user, and
 * binds that user to the thread through ContextUtils. One object serves as both request and
 * response filter, so its response side clears the binding the request side made. Each failure
 * raises VcmsAuthenticateException, except identity-client errors other than 404, which propagate
 * unchanged.
 */
package com.norrinor.xlcloud.vcms.web;

import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Access;
import com.norrinor.xlcloud.vcms.dao.UsersDao;
import com.norrinor.xlcloud.vcms.exception.VcmsAuthenticateException;
import com.norrinor.xlcloud.vcms.model.UserModel;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * {@link ContainerRequestFilter} component that is responsible for user authentication. If there's no auth token present in request or the
 * auth token is invalid then a {@link VcmsAuthenticateException} is thrown.
 * 
 */
public class AuthTokenRequestFilter implements ResourceFilter, ContainerRequestFilter, ContainerResponseFilter {

	private static final String X_AUTH_TOKEN = "x-auth-token";

	private final Logger LOG = Logger.getLogger(AuthTokenRequestFilter.class);
	
	@Inject
	@OpenStackManager
	private IdentityManagementClient identityManagementClient;
	@Inject
	private UsersDao usersDao;

	@Override
	public ContainerRequest filter(ContainerRequest request) {
					
		String tokenId = request.getHeaderValue(X_AUTH_TOKEN);

		// isBlank rejects null, empty and whitespace-only values alike.
		if (StringUtils.isBlank(tokenId)) {
			LOG.info("request " + ToStringBuilder.reflectionToString(request) + " is missing " + X_AUTH_TOKEN
					+ " header. Returning UNAUTHORIZED response");
			throw new VcmsAuthenticateException("Request is missing x-auth-token header.");
		}
		
		Access access;
		
		try{
			
			access = identityManagementClient.validate(tokenId);
		}
		catch(UniformInterfaceException e){
			
			// Only a 404 reply is treated as a bad token; other statuses, or an exception carrying
			// no response, are rethrown.
			if(e.getResponse() != null && e.getResponse().getStatus() == 404){
				
				throw new VcmsAuthenticateException("Invalid token");
			}
			
			throw e;
		}		
		
		String userBackendId = access.getUser().getId();		
		// The token's user id is looked up as the backend id, so a valid token for a user not
		// stored here is rejected the same way as a bad token.
		UserModel user = usersDao.getUserByBackendId(userBackendId);
		
		if(user == null){
			
			throw new VcmsAuthenticateException("Invalid token");
		}	
			
		// Binding happens only after every check passes, so no user is bound when any step above
		// throws.
		ContextUtils.setUserModel(user);
				
		return request;
	}

	@Override
	public ContainerRequestFilter getRequestFilter() {
		// Returning this from both getters lets one instance both set and clear the thread's user.
		return this;
	}

	@Override
	public ContainerResponseFilter getResponseFilter() {
		return this;
	}

	@Override
	public ContainerResponse filter(ContainerRequest request, ContainerResponse response) {
		// The signed-in user belongs to this request only; the thread goes on to serve others.
		ContextUtils.setUserModel(null);
		return response;
	}
		
	/**
	 * Package-private setters let code in this package supply the collaborators without injection.
	 */
	void setIdentityManagementClient(IdentityManagementClient identityManagementClient) {
		this.identityManagementClient = identityManagementClient;
	}
	
	void setUsersDao(UsersDao usersDao){
		this.usersDao = usersDao;
	}
}
