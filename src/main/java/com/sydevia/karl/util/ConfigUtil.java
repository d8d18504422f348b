/*
 * Loads the config once, in the constructor, and answers later calls from the parsed object. A
 * file written by an update takes precedence over the bundled asset. If reading, decrypting or
 * parsing fails, the config stays empty and every getter returns its default: empty arrays,
 * version 0 and an empty changelog.
 */
package com.sydevia.karl.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import util.CryptoUtil;
import util.StreamUtil;

/**
 * The tunnel's config: Config.json that an update wrote, else the bundled asset, both encrypted
 * with the config key.
 */
public class ConfigUtil {
    private JSONObject config = new JSONObject();

    public ConfigUtil(Context context) {
        try {
            File file = new File(context.getFilesDir(), "Config.json");
            InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open("Config.json");
            config = new JSONObject(CryptoUtil.decrypt("CONFIG_KEY_PLACEHOLDER", StreamUtil.readString(in)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getServersArray() {
        JSONArray servers = config.optJSONArray("Servers");
        // Returning an empty array instead of null lets callers loop without checks.
        return servers == null ? new JSONArray() : servers;
    }

    public JSONArray getNetworksArray() {
        JSONArray networks = config.optJSONArray("Networks");
        return networks == null ? new JSONArray() : networks;
    }

    public String getVersion() {
        return config.optString("Version", "0");
    }

    public String getChangelog() {
        return config.optString("ReleaseNotes");
    }

    /** True when the dotted version newVersion is above current, part by part: 1.10 is above 1.9. */
    public boolean versionCompare(String newVersion, String current) {
        String[] a = newVersion.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        // Missing parts count as 0, so 1.2 equals 1.2.0 and neither one is newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static long parse(String part) {
        try {
            // Non-digits are dropped, so 2b reads as 2; a part with no digits, or with digits too
            // large for a long, reads as 0.
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
