/*
 * Compile-time constants describing this library build: DEBUG off, version name 1.0.0, version
 * code 1.
 */
package com.u2020.sdk.logging;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release_cadidate";
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.u2020.sdk.logging";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
