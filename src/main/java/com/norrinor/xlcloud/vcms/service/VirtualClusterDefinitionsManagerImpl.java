/*
 * Serves virtual cluster definitions by pairing a DAO that loads and stores model objects with a
 * transformer that converts between those models and the DTOs handed to callers. Reads go from the
 * DAO through the transformer; adds run the other way, validating the DTO, converting it to a
 * model, persisting it and converting the stored result back. Lookups and removals by id raise a
 * not-found exception when the DAO returns null, so callers never get null back.
 */
package com.norrinor.xlcloud.vcms.service;

import com.norrinor.xlcloud.vcms.Application;
import com.norrinor.xlcloud.vcms.VirtualClusterDefinition;
import com.norrinor.xlcloud.vcms.dao.VirtualClusterDefinitionsDao;
import com.norrinor.xlcloud.vcms.exception.VcmsObjectNotFoundException;
import com.norrinor.xlcloud.vcms.exception.VcmsValidationException;
import com.norrinor.xlcloud.vcms.model.VirtualClusterDefinitionModel;
import com.norrinor.xlcloud.vcms.transformer.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VirtualClusterDefinitionsManagerImpl implements VirtualClusterDefinitionsManager {

    private static final Logger LOG = Logger.getLogger(VirtualClusterDefinitionsManagerImpl.class);

    @Inject
    private VirtualClusterDefinitionsDao vcDefinitionsDao;

    @Inject
    private Transformer<VirtualClusterDefinitionModel, VirtualClusterDefinition> vcDefinitionsTransformer;

    @Override
    public List<VirtualClusterDefinition> getVirtualClusterDefinitions() {
        List<VirtualClusterDefinitionModel> models = vcDefinitionsDao.findAll();
        Collection<VirtualClusterDefinition> dtos = vcDefinitionsTransformer.transformToDtos(models);
        // The transformer returns a Collection, so it is cast when it already is a List and copied
        // into a new ArrayList otherwise; either way the caller receives a List.
        return (dtos instanceof List<?>) ? (List<VirtualClusterDefinition>) dtos : new ArrayList<VirtualClusterDefinition>(dtos);
    }

    @Override
    public void removeVirtualClusterDefinition(Long vcdId) {
        // Existence is checked first so an unknown id raises not found instead of reaching the DAO
        // remove.
        VirtualClusterDefinitionModel vcDefinition = vcDefinitionsDao.find(vcdId);
        if (vcDefinition == null) {
            throw new VcmsObjectNotFoundException("VirtualClusterDefinition with id: '" + vcdId + "' does not exist.");
        }
        vcDefinitionsDao.remove(vcdId);
    }

    @Override
    public VirtualClusterDefinition addVirtualClusterDefinition(VirtualClusterDefinition vcDefinition) {
        if (StringUtils.isBlank(vcDefinition.getName())) {
            throw new VcmsValidationException("VirtualClusterDefinition does not contain mandatory 'name' attribute.");
        }
        if (StringUtils.isBlank(vcDefinition.getDescription())) {
            throw new VcmsValidationException(
                "VirtualClusterDefinition does not contain mandatory 'description' attribute.");
        }

        // The operating system is required as a whole, and both its name and its version must be
        // non-blank; a null name and a whitespace-only version fail the same way.
        Application os = vcDefinition.getOperatingSystem();
        if ((os == null) || StringUtils.isBlank(os.getName()) || (StringUtils.isBlank(os.getVersion()))) {
            throw new VcmsValidationException("VirtualClusterDefinition does not contain mandatory 'operatingSystem' "
                + "field or one of its attribudes is blank.");
        }

        VirtualClusterDefinitionModel vcDefinitionModel = vcDefinitionsTransformer.transformFromDto(vcDefinition);
        // The model returned by createOrUpdate, not the one passed in, is converted back, so the
        // returned DTO is built from what the DAO hands back after storing.
        vcDefinitionModel = vcDefinitionsDao.createOrUpdate(vcDefinitionModel);
        LOG.info("Created vcDefinition: " + vcDefinitionModel);

        return vcDefinitionsTransformer.transformFromModel(vcDefinitionModel);
    }

    @Override
    public VirtualClusterDefinition getVirtualClusterDefinition(Long vcdId) {
        VirtualClusterDefinitionModel vcDefinition = vcDefinitionsDao.find(vcdId);
        if (vcDefinition == null) {
            throw new VcmsObjectNotFoundException("VirtualClusterDefinition with id: '" + vcdId + "' does not exist.");
        }
        return vcDefinitionsTransformer.transformFromModel(vcDefinition);
    }
}
