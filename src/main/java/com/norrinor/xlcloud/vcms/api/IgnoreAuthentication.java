package com.norrinor.xlcloud.vcms.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for operations not needing an authentication
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreAuthentication {
}
