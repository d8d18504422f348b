package com.sydevia.karl.config;

import android.content.Context;

import java.io.File;

/** The config's own limits: its expiry date and the block on rooted devices. */
public final class ConfigParser {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private ConfigParser() {
    }

    /** A validity of 0 means none; otherwise the config has expired once that time has passed. */
    public static boolean isValidadeExpirou(long validity) {
        return validity > 0 && System.currentTimeMillis() >= validity;
    }

    public static boolean isDeviceRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
