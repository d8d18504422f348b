/*
 * Holds a single static step that fills the shared preference fields. The application calls it
 * from onCreate, before any screen exists.
 */
package proxy;

import android.content.Context;
import android.preference.PreferenceManager;

import ph.sydevia.ivpn.SquidApplication;

public final class ProxyInitializer {

    private ProxyInitializer() {
    }

    /**
     * Opens the settings that the proxy and the screens read: the default preferences and the
     * selection's configPrefs.
     */
    public static void init(Context context) {
        SquidApplication.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // MODE_PRIVATE limits the "config" file to this app. That file backs every configPrefs
        // read and write.
        SquidApplication.configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
