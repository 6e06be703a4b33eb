/*
 * Supplies the properties file name, vcms.properties, to any injection point qualified with
 * @PropertiesFilename.
 */
package com.norrinor.xlcloud.vcms.config;

import com.norrinor.xlcloud.config.PropertiesFilename;

import javax.enterprise.inject.Produces;

public class PropertiesFilenameProducer {
    private static final String PROPERTIES_FILENAME = "vcms.properties";

    @Produces
    @PropertiesFilename
    public String getPropertiesFilename() {
        return PROPERTIES_FILENAME;
    }
}
