package com.norrinor.xlcloud.vcms.api;

/**
 * Annotation for operations not needing an authentication
 *
 */

public @interface IgnoreAuthentication {
}
