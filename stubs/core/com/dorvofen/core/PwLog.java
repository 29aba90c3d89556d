// Stand-in for the core SDK's logger, which no registry serves: writes to android.util.Log.
package com.dorvofen.core;

import android.util.Log;

public final class PwLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Verbose, detailed logging.
     */
    public static void p(String tag, String msg) {
        Log.v(tag, msg);
    }
}
