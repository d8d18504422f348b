/*
 * Keeps one static state listener and a weak set of attached contexts. init, attach and initVpn
 * all just add a context, and start registers the listener. Each change is turned into an event on
 * the reporting thread, then posted to the main looper, where every live listening screen receives
 * it.
 */
package vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import events.ConnectionEventListener;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import strings.StringLookup;

/**
 * Attaches screens to the VPN's state: once started, each state change reaches every attached
 * screen that is a ConnectionEventListener and not destroyed, on the main thread, as the connected event, the
 * auth-failed event or the plain state name.
 */
public final class VpnInitializer {
    /**
     * Weak keys mean attaching never keeps a screen alive, and no detach call is needed.
     */
    private static final Set<Context> attached = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final VpnStatus.StateListener listener = new VpnStatus.StateListener() {
        @Override
        public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
            // The connected and auth-failed levels map to fixed lookup texts. Every other level
            // passes on the raw state name.
            final String event = level == ConnectionStatus.LEVEL_CONNECTED ? StringLookup.lookup(-37442658395923L)
                    : level == ConnectionStatus.LEVEL_AUTH_FAILED ? StringLookup.lookup(-37485608068883L) : state;
            // Read here on the reporting thread, so every screen gets the value as it stood at
            // this change.
            final Boolean active = VpnStatus.isVPNActive();
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy, so attaching a context during delivery does not
                    // disturb the loop.
                    for (Context context : attached.toArray(new Context[0])) {
                        // Skips contexts that are not listeners, and also destroyed activities,
                        // whose weak entries stay until they are collected.
                        if (context instanceof ConnectionEventListener
                                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                            ((ConnectionEventListener) context).onConnectionEvent(event, active);
                        }
                    }
                }
            });
        }

        @Override
        public void setConnectedVPN(String uuid) {
        }
    };

    private VpnInitializer() {
    }

    public static void init(Context context) {
        attached.add(context);
    }

    public static void attach(Context context) {
        // Same as init.
        init(context);
    }

    public static void initVpn(Context context) {
        // Same as init.
        init(context);
    }

    public static void start() {
        // Removing first means repeated start calls never register the listener twice, so each
        // change is delivered once.
        VpnStatus.removeStateListener(listener);
        VpnStatus.addStateListener(listener);
    }

    public static void prepareVpn() {
        // Same as start.
        start();
    }
}
