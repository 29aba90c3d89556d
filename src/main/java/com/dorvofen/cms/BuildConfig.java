package com.dorvofen.cms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
