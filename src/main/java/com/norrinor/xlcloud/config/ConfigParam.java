/*
 * Defines the runtime CDI qualifier for configuration values that are injected as fields, methods,
 * parameters or types.
 */
package com.norrinor.xlcloud.config;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Qualifies a field whose value ConfigurationFactory reads from the properties file.
 */
@Qualifier
@Retention(RUNTIME)
@Target({ TYPE, METHOD, FIELD, PARAMETER })
public @interface ConfigParam {

    // With @Nonbinding, CDI ignores this value when it matches injection points, so one producer
    // can serve every @ConfigParam point whatever name it carries.
    @Nonbinding
    String value() default "";
}
