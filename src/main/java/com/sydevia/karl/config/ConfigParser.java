/*
 * Two stateless static checks. One reports whether a validity time in milliseconds has passed, and
 * the other whether the device shows signs of root.
 */
package com.sydevia.karl.config;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** The config's own limits: its expiry date and the block on rooted devices. */
public final class ConfigParser {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private ConfigParser() {
    }

    /** A validity of 0 means none; otherwise the config has expired once that time has passed. */
    public static boolean isValidadeExpirou(long validity) {
        // With a validity of 1000, a current time of 1000 or later counts as expired; negative
        // values count as none, like 0.
        return validity > 0 && System.currentTimeMillis() >= validity;
    }

    /** Rooted: a build signed with test keys, or an su binary in a usual place. */
    public static boolean isDeviceRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only existence is tested, and the first path found ends the search.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
