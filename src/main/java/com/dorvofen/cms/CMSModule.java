/*
 * Passes the fixed package name, plus Config's SDK version, required core version and environment,
 * to the core module constructor.
 */
package com.dorvofen.cms;

import com.dorvofen.core.CoreModule;

class CMSModule extends CoreModule {

	public static final String TAG = "CMSModule";
	protected static final String PACKAGE_NAME = "MaaSCMS";

	protected CMSModule() {
		super(PACKAGE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION, Config.ENVIRONMENT);
	}
}
