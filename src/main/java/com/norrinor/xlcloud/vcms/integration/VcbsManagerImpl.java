/*
 * Moves virtual clusters through provisioning. queueProvision only marks a cluster
 * PROVISIONING_QUEUED and saves it. provision later picks up every queued cluster and marks it in
 * progress. It then builds a remote command from the tenant and the definition's manifest path,
 * runs it over SSH and turns the returned contracts into service entries. Each cluster ends as
 * PROVISIONED or FAILED_ON_PROVISIONING, and every state change is saved through the DAO right
 * away. Failures are handled per cluster, so one bad cluster does not stop the batch.
 */
package com.norrinor.xlcloud.vcms.integration;

import com.norrinor.xlcloud.config.ConfigParam;
import com.norrinor.xlcloud.config.openstack.OpenStackManager;
import com.norrinor.xlcloud.cords.AccessType;
import com.norrinor.xlcloud.cords.Contracts;
import com.norrinor.xlcloud.cords.ContractsRoot;
import com.norrinor.xlcloud.openstack.api.IdentityManagementClient;
import com.norrinor.xlcloud.openstack.model.identity.Tenant;
import com.norrinor.xlcloud.ssh.SshCommandExecutor;
import com.norrinor.xlcloud.ssh.SshExecutionCommand;
import com.norrinor.xlcloud.ssh.SshExecutionOutput;
import com.norrinor.xlcloud.vcms.VirtualCluster;
import com.norrinor.xlcloud.vcms.dao.VirtualClusterDefinitionsDao;
import com.norrinor.xlcloud.vcms.dao.VirtualClustersDao;
import com.norrinor.xlcloud.vcms.model.ServiceModel;
import com.norrinor.xlcloud.vcms.model.State;
import com.norrinor.xlcloud.vcms.model.VirtualClusterModel;
import com.norrinor.xlcloud.vcms.transformer.Transformer;
import com.jcraft.jsch.JSchException;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

public class VcbsManagerImpl implements VcbsManager {

    private static final Logger LOG = Logger.getLogger(VcbsManagerImpl.class);

    @Inject
    @ConfigParam
    private String provisionCommand;
    @Inject
    @ConfigParam
    private String provisionUsername;
    @Inject
    @ConfigParam
    private String brokeringUserName;
    @Inject
    @ConfigParam
    private String brokeringUserPassword;
    @Inject
    SshCommandExecutor sshCommandExecutor;
    @Inject
    SshAccordContractsParser accordContractsParser;

    @Inject
    private Transformer<VirtualClusterModel, VirtualCluster> virtualClusterTransformer;

    @Inject
    VirtualClustersDao vcDao;
    @Inject
    VirtualClusterDefinitionsDao vcDefinitionsDao;
    @Inject
    @OpenStackManager
    IdentityManagementClient identityManagementClient;

    /**
     * Only records the request; no remote work happens until provision runs, and the returned view
     * is built from the same saved model.
     */
    @Override
    public VirtualCluster queueProvision(VirtualClusterModel vcModel) {
        vcModel.setCurrentStatus(State.PROVISIONING_QUEUED);
        vcDao.createOrUpdate(vcModel);
        return virtualClusterTransformer.transformFromModel(vcModel);
    }

    @Override
    public void provision() {
        List<VirtualClusterModel> queuedVirtualClusters = vcDao.getVirtualClustersByState(State.PROVISIONING_QUEUED);
        LOG.debug("Searched for virtual clusters to provision. Found: " + queuedVirtualClusters.size());
        for (VirtualClusterModel model : queuedVirtualClusters) {
            LOG.debug("Provisioning: " + model);
            // Saved before any remote call so the cluster no longer has the queued state that
            // provision selects on, and a later pass does not start it again.
            model.setCurrentStatus(State.PROVISIONING_IN_PROGRESS);
            vcDao.createOrUpdate(model);
            try {
                // The model's backend id is used as the tenant id; only the tenant name is used
                // later, as a command parameter.
                Tenant tenant = identityManagementClient.getTenantById(model.getBackendId());
                String manifestPath = vcDefinitionsDao.find(model.getVirtualClusterDefinition().getVcDefinitionId())
                        .getManifestPath();

                SshExecutionCommand command = prepareCommand(tenant, manifestPath);

                SshExecutionOutput commandOutput = executeProvisioningCommand(model, command);

                // a failed ssh execution has already marked the cluster as failed
                if (commandOutput != null) {
                    parseBrokeringOutput(commandOutput, model);
                }
            } catch (RuntimeException e) {
                // Any other failure also marks this cluster as failed, and the rest of the batch
                // still runs.
                LOG.error(e, e);
                model.setCurrentStatus(State.FAILED_ON_PROVISIONING);
                vcDao.createOrUpdate(model);
            }
        }
    }

    /**
     * The anonymous class reads the config fields when its getters are called, and the parameters
     * always come in this order: manifest path, tenant name, brokering user name, brokering
     * password.
     */
    private SshExecutionCommand prepareCommand(final Tenant tenant, final String manifestPath) {
        return new SshExecutionCommand() {
            public String getUsername() {
                return provisionUsername;
            }

            public String getScriptName() {
                return provisionCommand;
            }

            public String printParams() {
                return shellQuote(manifestPath) + " " + shellQuote(tenant.getName()) + " "
                        + shellQuote(brokeringUserName) + " " + shellQuote(brokeringUserPassword);
            }
        };
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as close, escaped quote,
     * reopen, so the remote shell sees one word; for example it's becomes 'it'\''s', and a null
     * value becomes the word null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Returns null after an SSH connection error, having already saved the cluster as
     * FAILED_ON_PROVISIONING; the caller uses that null to skip parsing.
     */
    private SshExecutionOutput executeProvisioningCommand(VirtualClusterModel model, SshExecutionCommand command) {
        SshExecutionOutput output = null;
        try {
            output = sshCommandExecutor.execute(command);
            if (LOG.isDebugEnabled()) {
                LOG.debug("ssh command output: " + ToStringBuilder.reflectionToString(output));
            }
        } catch (JSchException e) {
            LOG.error(e, e);
            model.setCurrentStatus(State.FAILED_ON_PROVISIONING);
            vcDao.createOrUpdate(model);
        }
        return output;
    }

    /**
     * For each contract marked PUBLIC with a non-empty hostname, adds two services: for host h,
     * vca at h:8080/xlcloud-vca/hpc and ssh at h:22, so two such contracts give four entries.
     */
    private void parseBrokeringOutput(SshExecutionOutput commandOutput, VirtualClusterModel vcModel) {
        ContractsRoot contracts = accordContractsParser.parse(commandOutput);

        for (Contracts contract : contracts.getContracts()) {
            // only public endpoints are exposed as services
            if (AccessType.PUBLIC.equals(contract.getAttributs().getOcciContractAccess())) {
                String hostname = contract.getAttributs().getOcciContractHostname();
                if (!StringUtils.isEmpty(hostname)) {
                    // vca address is built from the public hostname with a fixed port and path
                    ServiceModel vcaService = new ServiceModel();
                    vcaService.setServiceName("vca");
                    vcaService.setServiceAddress(hostname + ":8080/xlcloud-vca/hpc");
                    vcaService.setVirtualCluster(vcModel);

                    vcModel.getServices().add(vcaService);

                    ServiceModel sshService = new ServiceModel();
                    sshService.setServiceName("ssh");
                    sshService.setServiceAddress(hostname + ":22");
                    sshService.setVirtualCluster(vcModel);

                    vcModel.getServices().add(sshService);

                }
            }

        }
        // The check is on the whole services list, so the cluster ends as FAILED_ON_PROVISIONING
        // only when that list is still empty after parsing, for example when no contract was
        // public with a hostname.
        if (vcModel.getServices() != null && vcModel.getServices().isEmpty()) {
            vcModel.setCurrentStatus(State.FAILED_ON_PROVISIONING);
            LOG.info("Provisioning failed for virtual cluster: " + vcModel);
        } else {
            vcModel.setCurrentStatus(State.PROVISIONED);

            LOG.info("Provisioning successed for virtual cluster: " + vcModel);
        }
        // Saved once here, after all service entries and the final state are set.
        vcDao.createOrUpdate(vcModel);
    }

}
