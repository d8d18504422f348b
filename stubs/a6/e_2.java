/*
 * Stand-in for the OpenVPN library's profile (its VpnProfile, under the name the app calls), which
 * no registry serves: the fields the app sets and reads, and the profile check.
 */
package a6;

import android.content.Context;

import com.unirisesvpn.revy.R;

import java.util.UUID;

public class e_2 {
    /** Profile name. */
    public String k;
    /** Package that owns the profile. */
    public String h0;
    /** User name and password. */
    public String G;
    public String F;
    /** Extra setting the app passes on. */
    public String L;
    public final UUID y0 = UUID.randomUUID();
    public String remoteHost;
    public String remotePort = "1194";
    public boolean userPassAuth;

    /** Returns the string id of the profile's first problem, or no_error_found. */
    public int a(Context context) {
        if (remoteHost == null || remoteHost.isEmpty()) {
            return R.string.no_remote_defined;
        }
        if (userPassAuth && (G == null || G.isEmpty() || F == null || F.isEmpty())) {
            return R.string.missing_credentials;
        }
        return R.string.no_error_found;
    }
}
