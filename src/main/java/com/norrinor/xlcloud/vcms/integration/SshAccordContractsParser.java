/*
 * Turns the output of a remote command into a ContractsRoot. A non-zero exit yields an empty root;
 * otherwise Gson reads the message text as JSON, using a nested deserializer that maps access-type
 * strings to AccessType values.
 */
package com.norrinor.xlcloud.vcms.integration;

import com.norrinor.xlcloud.cords.AccessType;
import com.norrinor.xlcloud.cords.ContractsRoot;
import com.norrinor.xlcloud.ssh.SshExecutionOutput;
import com.norrinor.xlcloud.ssh.SshOutputParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.apache.log4j.Logger;

public class SshAccordContractsParser implements SshOutputParser<ContractsRoot> {

    private static final Logger LOG = Logger.getLogger(SshAccordContractsParser.class);

    @Override
    public ContractsRoot parse(SshExecutionOutput output) {
        // The exit code is compared as a string, so only exactly "0" counts as success, and a null
        // code also gives the empty root.
        if (!"0".equals(output.getExitCode())) {
            return new ContractsRoot();
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AccessType.class, new AccessTypeDeserializer());
        Gson gson = gsonBuilder.create();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to parse output: " + output.getMessage());
        }
        return gson.fromJson(output.getMessage(), ContractsRoot.class);
    }

    /**
     * Reads the JSON element as a plain string and hands it to AccessType.fromValue, so the enum
     * decides which strings are accepted.
     */
    private static class AccessTypeDeserializer implements JsonDeserializer<AccessType> {
        @Override
        public AccessType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx)
                throws JsonParseException {
            String type = json.getAsString();
            return AccessType.fromValue(type);
        }
    }
}
