/*
 * onCreate has ProxyInitializer fill both static stores, so they are set before any screen or the
 * relay reads them. Setters write with apply(), which updates the in-memory values at once and
 * saves to disk in the background. The getters choose between primary and secondary keys by the
 * stored mode.
 */
package ph.sydevia.ivpn;

import android.app.Application;
import android.content.SharedPreferences;

import proxy.ProxyInitializer;
import strings.StringLookup;

/**
 * The app's application. It holds the two settings stores that the screens share, the connection
 * mode (in prefs, where the export reads it) and the primary and secondary values that the server
 * and network lists choose (in configPrefs), so that every instance and later start reads the same
 * selection.
 */
public class SquidApplication extends Application {
    /**
     * Null until onCreate has run ProxyInitializer.init.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences configPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        ProxyInitializer.init(this);
    }

    public void setMode(int mode) {
        // Uses the same lookup id that getConfig and getPassword read, so a mode written here
        // steers both.
        prefs.edit().putInt(StringLookup.lookup(-45920923838227L), mode).apply();
    }

    public void setPrimaryServerValue(String value) {
        configPrefs.edit().putString("primaryServer", value).apply();
    }

    public void setSecondaryServerValue(String value) {
        configPrefs.edit().putString("secondaryServer", value).apply();
    }

    public void setPrimaryNetworkValue(String value) {
        configPrefs.edit().putString("primaryNetwork", value).apply();
    }

    public void setSecondaryNetworkValue(String value) {
        configPrefs.edit().putString("secondaryNetwork", value).apply();
    }

    /** The selected server's encrypted config: the secondary value in mode 1, else the primary. */
    public String getConfig() {
        // Only mode 1 selects the secondary key. Mode 0, which is also the default when unset, and
        // any other number give the primary key. An unset server value returns an empty string.
        return configPrefs.getString(prefs.getInt(StringLookup.lookup(-45920923838227L), 0) == 1 ? "secondaryServer" : "primaryServer", "");
    }

    /** The encrypted password, chosen by mode as the config is. */
    public String getPassword() {
        // Same rule as getConfig, so mode 2, for example, reads primaryNetwork.
        return configPrefs.getString(prefs.getInt(StringLookup.lookup(-45920923838227L), 0) == 1 ? "secondaryNetwork" : "primaryNetwork", "");
    }

    /** The encrypted user name that the selection stored. */
    public String getUsername() {
        return configPrefs.getString(StringLookup.lookup(-46195801745171L), "");
    }

    /** The selected server's name. */
    public String getProfileName() {
        return configPrefs.getString(StringLookup.lookup(-2997020682003L), "");
    }
}
