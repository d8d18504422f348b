/*
 * Decrypts and parses the config in the constructor, from the first usable source, and answers
 * later calls from the result. sources limits how many of the two places are tried: 1 reads only
 * the update, and 2 adds the bundled asset as a fallback. When nothing loads, the getters return
 * empty arrays and optString's default version. parseUpdate lets a caller check a downloaded text
 * before it is saved.
 */
package config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringLookup;
import util.CryptoUtil;
import util.StreamUtil;

/**
 * Reads the encrypted server config: the update that the server list's dialog wrote, else the
 * bundled asset. It holds the servers, the network items and the version.
 */
public class ConfigLoader {
    private JSONObject config = new JSONObject();

    /** Tries the first {@code sources} of the two places, in order: the update, then the asset. */
    public ConfigLoader(Context context, int sources) {
        File update = new File(context.getFilesDir(), StringLookup.lookup(-3821654402835L));
        // With sources 2 and no update file, step 0 finds nothing and step 1 reads the asset; an
        // update that fails to parse also falls through to the asset.
        for (int source = 0; source < sources; source++) {
            try {
                if (source == 0) {
                    if (update.exists()) {
                        config = parseUpdate(StreamUtil.readString(new FileInputStream(update)));
                        // Returning here skips the asset.
                        return;
                    }
                } else {
                    InputStream asset = context.getAssets().open(StringLookup.lookup(-10006407309075L));
                    config = new JSONObject(CryptoUtil.decrypt(StringLookup.lookup(-10023587178259L), StreamUtil.readString(asset)));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Decrypts and parses an update's text; it throws when the text is not a config. */
    public static JSONObject parseUpdate(String text) throws Exception {
        return new JSONObject(CryptoUtil.decrypt(StringLookup.lookup(-9967752603411L), text));
    }

    public JSONArray loadList() {
        JSONArray servers = config.optJSONArray("Servers");
        return servers == null ? new JSONArray() : servers;
    }

    public JSONArray getItems() {
        JSONArray items = config.optJSONArray("Networks");
        return items == null ? new JSONArray() : items;
    }

    public String getVersion() {
        // When Version is absent, optString's default is returned rather than null.
        return config.optString("Version");
    }
}
