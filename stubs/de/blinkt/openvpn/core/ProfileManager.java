/*
 * Stand-in for the OpenVPN library's profile registry (de.blinkt.openvpn.core.ProfileManager),
 * which no registry serves: it holds the one temporary profile that the app connects with.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static VpnProfile temporary;

    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        temporary = profile;
    }

    public static VpnProfile get(Context context, String uuid) {
        VpnProfile profile = temporary;
        // Matches only the temporary profile in this stub, while the library's lookup also
        // searches its saved profiles.
        return profile != null && profile.getUUID().toString().equals(uuid) ? profile : null;
    }

    /** The app calls this on disconnect; this stand-in keeps no connected profile to clear. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
