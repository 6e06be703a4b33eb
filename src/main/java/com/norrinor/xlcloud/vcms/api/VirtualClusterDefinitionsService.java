/*
 * Exposes virtual cluster definitions as a REST resource that reads and writes JSON or XML, and
 * only platform administrators may use it. Each endpoint first asks ContextUtils whether the
 * caller is a platform admin. If so, it hands the work to the injected
 * VirtualClusterDefinitionsManager; otherwise it throws VcmsForbiddenException before the manager
 * is touched. The bean holds no state of its own beyond that manager.
 */
package com.norrinor.xlcloud.vcms.api;

import com.norrinor.xlcloud.vcms.VirtualClusterDefinition;
import com.norrinor.xlcloud.vcms.VirtualClusterDefinitions;
import com.norrinor.xlcloud.vcms.exception.VcmsForbiddenException;
import com.norrinor.xlcloud.vcms.service.VirtualClusterDefinitionsManager;
import com.norrinor.xlcloud.vcms.utils.access.ContextUtils;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/virtual-cluster-definitions")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Stateless
public class VirtualClusterDefinitionsService {
    private static final Logger LOG = Logger.getLogger(VirtualClusterDefinitionsService.class);

    @Inject
    private VirtualClusterDefinitionsManager vcDefinitionsManager;

    @GET
    public VirtualClusterDefinitions getVirtualClusterDefinitions() {
        if (ContextUtils.isPlatformAdmin()) {
            // Definitions are returned inside a VirtualClusterDefinitions wrapper, filled by
            // addAll, rather than as a bare list; an empty manager result yields an empty wrapper.
            VirtualClusterDefinitions definitions = new VirtualClusterDefinitions();
            List<VirtualClusterDefinition> virtualClusterDefinitions = vcDefinitionsManager
                    .getVirtualClusterDefinitions();
            definitions.getVirtualClusterDefinition().addAll(virtualClusterDefinitions);
            return definitions;
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @GET
    @Path("/{virtualClusterDefinitionId}")
    public VirtualClusterDefinition getVirtualClusterDefinition(
            @PathParam("virtualClusterDefinitionId") Long vcdId) {
        if (ContextUtils.isPlatformAdmin()) {
            // The id comes from the path segment, and whatever the manager returns for it is
            // passed straight back.
            return vcDefinitionsManager
                    .getVirtualClusterDefinition(vcdId);
        } else {
            throw new VcmsForbiddenException(
                    "access forbidden");
        }
    }

    @POST
    public VirtualClusterDefinition addVirtualClusterDefinition(VirtualClusterDefinition virtualClusterDefinition) {
        if (ContextUtils.isPlatformAdmin()) {
            // The posted body is bound from JSON or XML and passed on unchanged; the response is
            // the definition the manager returns, not the request object.
            return vcDefinitionsManager.addVirtualClusterDefinition(virtualClusterDefinition);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }

    @DELETE
    @Path("/{virtualClusterDefinitionId}")
    public void removeVirtualClusterDefinition(@PathParam("virtualClusterDefinitionId") Long vcdId) {
        if (ContextUtils.isPlatformAdmin()) {
            // The method returns nothing, so a successful delete carries no response body.
            vcDefinitionsManager.removeVirtualClusterDefinition(vcdId);
        } else {
            throw new VcmsForbiddenException("access forbidden");
        }
    }
}
