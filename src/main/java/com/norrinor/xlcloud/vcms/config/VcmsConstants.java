/*
 * Holds role names and a folder-name prefix as string constants; the private constructor throws,
 * so even a reflective instantiation fails.
 */
package com.norrinor.xlcloud.vcms.config;

public final class VcmsConstants {

    public static final String ROLE_VC_ADMIN = "XLCloud:vcAdmin";
    public static final String ROLE_VC_USER = "XLCloud:vcUser";
    public static final String ROLE_FOLDER_OWNER = "XLCloud:folderOwner";

    public static final String TENANT_USER_FOLDER_PREFIX = "userFolder_";

    private VcmsConstants() {
        throw new AssertionError();
    }

}
