/*
 * Stand-in for the OpenVPN library's profile registry (de.blinkt.openvpn.core.ProfileManager),
 * which no registry serves: it holds the one temporary profile that the app connects with.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import a6.e_2;

public class ProfileManager {
    private static e_2 temporary;

    public static void setTemporaryProfile(Context context, e_2 profile) {
        temporary = profile;
    }

    public static e_2 get(Context context, String uuid) {
        e_2 profile = temporary;
        return profile != null && profile.y0.toString().equals(uuid) ? profile : null;
    }

    /** The app calls this on disconnect; this stand-in keeps no connected profile to clear. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
