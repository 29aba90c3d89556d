// Stand-in for the core SDK's utilities, which no registry serves: the connectivity check.
package com.dorvofen.core.internal;

import android.content.Context;
import android.net.ConnectivityManager;

public final class Utils {

    /**
     * @return 0 when the device has no active network, 1 otherwise
     */
    public static int isInternetAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null || manager.getActiveNetworkInfo() == null ? 0 : 1;
    }
}
