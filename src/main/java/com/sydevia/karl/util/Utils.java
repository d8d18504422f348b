/*
 * Two static helpers. getAppInfo returns this package's PackageInfo, or null when the lookup
 * fails. getIpPublic walks every interface and address in enumeration order and returns the first
 * IPv4 address that is not loopback; it reads local interfaces only, so an address behind a router
 * comes back as is.
 */
package com.sydevia.karl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class Utils {

    private Utils() {
    }

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The device's first IPv4 address outside loopback, or "0.0.0.0" when it has none. */
    public static String getIpPublic(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any failure, including a missing interface list, also ends here.
        return "0.0.0.0";
    }
}
