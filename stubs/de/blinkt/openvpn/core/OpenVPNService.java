/*
 * Stand-in for the OpenVPN library's service (de.blinkt.openvpn.core.OpenVPNService). The
 * OpenVPN engine and the VPN device are not rebuilt: started with a registered profile, it takes
 * VpnStatus through the connecting and connected states; stopVPN takes it back to not connected.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import java.util.Locale;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE = "de.blinkt.openvpn.profileUUID";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "Disconnected", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE));
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile to connect", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnStatus.updateStateString(c6.a_2.a(-40419070732051L), profile.remoteHost + ":" + profile.remotePort,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString(c6.a_2.a(-40754078181139L), profile.mName, ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** 1536 bytes give "1.5 kB", and as a speed "12.3 kbit/s" for 1536 bytes a second. */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        double value = speed ? bytes * 8.0 : bytes;
        int unit = speed ? 1000 : 1024;
        // The unit names are fixed English and res is unused in this stub, while the library's
        // takes the text from resources.
        String[] names = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "kB", "MB", "GB"};
        int exp = 0;
        while (value >= unit && exp < names.length - 1) {
            value /= unit;
            exp++;
        }
        return exp == 0 ? String.format(Locale.US, "%.0f %s", value, names[0])
                : String.format(Locale.US, "%.1f %s", value, names[exp]);
    }
}
