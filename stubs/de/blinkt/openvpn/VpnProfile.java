/*
 * Stand-in for the OpenVPN library's profile (de.blinkt.openvpn.VpnProfile), which no registry
 * serves: the fields the app sets and reads, and the profile check.
 */
package de.blinkt.openvpn;

import android.content.Context;

import com.unirisesvpn.revy.R;

import java.util.UUID;

public class VpnProfile {
    public String mName;
    /** Package that owns the profile. */
    public String mProfileCreator;
    public String mPassword;
    public String mUsername;
    public String mCustomConfigOptions;
    private final UUID mUuid = UUID.randomUUID();
    public String remoteHost;
    public String remotePort = "1194";
    public boolean userPassAuth;

    public UUID getUUID() {
        return mUuid;
    }

    /** Returns the string id of the profile's first problem, or no_error_found. */
    public int checkProfile(Context context) {
        if (remoteHost == null || remoteHost.isEmpty()) {
            return R.string.no_remote_defined;
        }
        if (userPassAuth && (mUsername == null || mUsername.isEmpty() || mPassword == null || mPassword.isEmpty())) {
            return R.string.missing_credentials;
        }
        return R.string.no_error_found;
    }
}
