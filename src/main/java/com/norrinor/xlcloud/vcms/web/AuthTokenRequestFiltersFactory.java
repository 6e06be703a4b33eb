/*
 * Attaches the injected authentication filter to every resource method except those annotated with
 * IgnoreAuthentication. For those it returns null, so this factory gives them no filters.
 */
package com.norrinor.xlcloud.vcms.web;

import com.norrinor.xlcloud.vcms.api.IgnoreAuthentication;
import com.sun.jersey.api.model.AbstractMethod;
import com.sun.jersey.spi.container.ResourceFilter;
import com.sun.jersey.spi.container.ResourceFilterFactory;

import java.util.Collections;
import java.util.List;

import javax.annotation.ManagedBean;
import javax.inject.Inject;

@ManagedBean
public class AuthTokenRequestFiltersFactory implements ResourceFilterFactory {
   
	@Inject
	private ResourceFilter authTokenRequestFilter;

	@Override
	public List<ResourceFilter> create(AbstractMethod abstractMethod) {
		if (abstractMethod.isAnnotationPresent(IgnoreAuthentication.class)) {
			return null;
		}
		// All protected methods share this one filter instance.
		return Collections.singletonList(authTokenRequestFilter);
	}

}
