package com.dorvofen.cms.internal;

import com.dorvofen.cms.CMSManager;

/**
 * Factory for supplying different services based on
 * environment
 */
public final class CMSFactory {

    public static final int NO_VALUE = -1;

    private CMSManager mCMSManager;

    private static CMSFactory mInstance;

    /**
     * Static, so this flag is shared by all callers, not held per instance.
     */
    private static boolean mEnableTest = false;

    /**
     * Lazily creates one shared factory. Once killInstance() has run, the next call builds a fresh
     * one with no CMSManager set.
     */
    public static CMSFactory getInstance() {
        if (null == mInstance) {
            mInstance = new CMSFactory();
        }
        return mInstance;
    }

    /**
     * Create a new {@link CMSManager} object.
     *
     * @return a reference to the {@link CMSManager} object
     */
    public CMSManager createCMSManager() {
        // Repeated calls return the same manager until setCMSManager replaces it. Passing null to
        // that setter makes the next call build a new one.
        if (null == mCMSManager) {
            mCMSManager = new CMSManager();
        }
        return mCMSManager;
    }

    public static boolean isTest() {
        return mEnableTest;
    }

    /**
     * Set the CMS Manager.
     *
     * @param cmsManager
     *         the CMSManager
     */
    public void setCMSManager(CMSManager cmsManager) {
        mCMSManager = cmsManager;
    }


    /**
     * Enable or disable the test mode.
     *
     * @param isEnableTest
     *         true if the test mode should be on
     */
    public void setTestEnable(boolean isEnableTest) {
        // Writes the static flag, so the change is seen through isTest() regardless of which
        // instance made it.
        mEnableTest = isEnableTest;
    }

    /**
     * Kills the singleton and turns the test mode off.
     */
    public static void killInstance() {
        // Clears the singleton and resets test mode together, so the next getInstance() starts
        // from defaults.
        mInstance = null;
        mEnableTest = false;
    }
}
