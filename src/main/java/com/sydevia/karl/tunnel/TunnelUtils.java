/*
 * Reports whether the active network is connected; a missing ConnectivityManager and the absence
 * of an active network both give false.
 */
package com.sydevia.karl.tunnel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class TunnelUtils {

    private TunnelUtils() {
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
