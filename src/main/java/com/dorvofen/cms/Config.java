package com.dorvofen.cms;

/**
 * Values of this build of the SDK. The back end's address comes from the setting
 * dorvofen.cms.baseUrl (a system property), without a trailing slash.
 */
final class Config {

    public static final String SDK_VERSION = "1.0.0";

    public static final String CORE_REQUIRED_VERSION = "1.0.0";

    public static final String ENVIRONMENT = "production";

    public static final String BASE_URL = System.getProperty("dorvofen.cms.baseUrl", "http://localhost:8080");
}
