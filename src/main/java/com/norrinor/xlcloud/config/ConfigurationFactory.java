/*
 * Supplies configuration values for injection from one shared Properties set. The first
 * getProperties call loads defaults from a classpath resource named by the injected filename, then
 * loads a file of that name from an external directory on top. Every typed producer calls
 * getConfiguration, which builds the key from the injected member, then converts the string.
 */
package com.norrinor.xlcloud.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Properties;

import javax.annotation.ManagedBean;
import javax.annotation.PostConstruct;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@ManagedBean
@Singleton
public class ConfigurationFactory {

    private static final String USR_HOME = System.getProperty("user.home");
    private static final Logger LOG = Logger.getLogger(ConfigurationFactory.class);

    /**
     * Static, so every instance shares the loaded set; null means nothing is loaded yet.
     */
    private static volatile Properties configProperties;

    @Inject
    @PropertiesFilename
    private String propertiesFilename;

    /**
     * Runs after injection, so a blank filename fails bean creation before any load is attempted.
     */
    @PostConstruct
    public void validatePropertiesFilename() {
        if (StringUtils.isBlank(propertiesFilename)) {
            throw new RuntimeException("'propertiesFilename' value missing. Add @PropertiesFilename producer method to application.");
        }
        LOG.info("'propertiesFilename' value set to " + propertiesFilename);
    }

    public synchronized Properties getProperties() {

        // Loads only once; later calls return the same object, even if the files change.
        if (propertiesNotLoaded()) {
            configProperties = new Properties();
            setupDefaults();
            // Properties.load replaces existing keys, so externals must load after the defaults to
            // override them.
            setupExternals();
        }

        return configProperties;
    }

    private boolean propertiesNotLoaded() {
        if (configProperties == null) {
            return true;
        }
        return false;
    }

    private void setupDefaults() {
        try {
            configProperties.load(ConfigurationFactory.class.getClassLoader().getResourceAsStream(propertiesFilename));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void setupExternals() {
        String customDirProperty = System.getProperty("external.properties.file.dir");
        // Uses the external.properties.file.dir system property, else the user's home; if no file
        // exists there, the defaults stand.
        String directory = StringUtils.isNotBlank(customDirProperty) ? customDirProperty: USR_HOME;
        String filePath = directory + System.getProperty("file.separator") + propertiesFilename;
        File propertiesFile = new File(filePath);
        try {
            if (propertiesFile.exists()) {
                try (FileInputStream externalProperties = new FileInputStream(propertiesFile)) {
                    configProperties.load(externalProperties);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Produces @ConfigParam
    public String getConfiguration(InjectionPoint p){
        // Tries keys from most to least specific: field timeout in com.example.Foo checks
        // com.example.Foo.timeout, then Foo.timeout, then timeout, and returns null if none exist.
        String configKey = p.getMember().getDeclaringClass().getName() + "." +
                        p.getMember().getName();

        Properties config = getProperties();
        if ( config.getProperty(configKey) == null ){
            configKey = p.getMember().getDeclaringClass().getSimpleName() + "." +
                            p.getMember().getName();

            if ( config.getProperty(configKey) == null ){
                configKey = p.getMember().getName();
            }
        }
        return config.getProperty(configKey);
    }

    @Produces @ConfigParam
    public Long getConfigurationLong(InjectionPoint p){
            // A missing or non-numeric value throws NumberFormatException.
            return Long.valueOf(getConfiguration(p));
    }

    @Produces @ConfigParam
    public BigDecimal getConfigurationBigDecimal(InjectionPoint p){
            return new BigDecimal(getConfiguration(p));
    }

    @Produces @ConfigParam
    public Integer getConfigurationInteger(InjectionPoint p){
            return Integer.valueOf(getConfiguration(p));
    }

    @Produces @ConfigParam
    public Boolean getConfigurationBoolean(InjectionPoint p){
            // A missing key or any text but "true", ignoring case, gives false instead of an
            // exception.
            return Boolean.valueOf(getConfiguration(p));
    }

}
