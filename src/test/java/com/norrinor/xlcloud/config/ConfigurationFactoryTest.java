package com.norrinor.xlcloud.config;

import static org.junit.Assert.assertEquals;

import com.norrinor.xlcloud.vcms.VcmsHarness;
import com.norrinor.xlcloud.vcms.init.VcbsTechnicalUserInitializer;
import com.norrinor.xlcloud.vcms.integration.VcbsManagerImpl;
import com.norrinor.xlcloud.vcms.service.VirtualClustersManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.enterprise.inject.spi.InjectionPoint;

import org.junit.Test;

/**
 * The value of a @ConfigParam field: the fully qualified key, else ClassName.field, else the bare field name, read
 * from the WAR's vcms.properties overridden by the vcms.properties in external.properties.file.dir.
 */
public class ConfigurationFactoryTest {

    @Test
    public void looksUpFullClassAndBareKeysWithTheExternalFileOverriding() throws Exception {
        // Settings are key/value pairs that the harness writes to the external vcms.properties, so
        // each pair here overrides the same key in the WAR's file.
        VcmsHarness vcms = new VcmsHarness(
                VcbsManagerImpl.class.getName() + ".brokeringUserName", "by-full-name",
                "VcbsManagerImpl.brokeringUserName", "by-class-name",
                "VirtualClustersManagerImpl.brokeringUserName", "by-class-name",
                "provisionCommand", "/srv/broker");
        ConfigurationFactory config = vcms.get(ConfigurationFactory.class);

        // VcbsManagerImpl has both a fully qualified key and a ClassName key, so this shows the
        // fully qualified one wins.
        assertEquals("by-full-name", config.getConfiguration(at(VcbsManagerImpl.class, "brokeringUserName")));
        // Only the ClassName.field key exists for this class.
        assertEquals("by-class-name", config.getConfiguration(at(VirtualClustersManagerImpl.class, "brokeringUserName")));
        // No key names VcbsTechnicalUserInitializer, so the bare key from the WAR's file applies.
        assertEquals("vcbs", config.getConfiguration(at(VcbsTechnicalUserInitializer.class, "brokeringUserName")));
        // the external file overrides a key of the WAR's file and leaves the others
        assertEquals("/srv/broker", config.getConfiguration(at(VcbsManagerImpl.class, "provisionCommand")));
        assertEquals("vcbs", config.getConfiguration(at(VcbsManagerImpl.class, "provisionUsername")));
    }

    /** The injection point of this field, as CDI gives it to the producer. */
    private static InjectionPoint at(Class<?> type, String name) throws NoSuchFieldException {
        final Field field = type.getDeclaredField(name);
        // Only getMember is answered. Any other InjectionPoint call throws, so the test fails if
        // the factory starts reading more than the field.
        return (InjectionPoint) Proxy.newProxyInstance(ConfigurationFactoryTest.class.getClassLoader(),
                new Class<?>[] { InjectionPoint.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getMember")) {
                        return field;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
