/*
 * All settings go through one private SharedPreferences file, opened from the application context
 * so that a held Settings does not keep an activity alive.
 */
package com.sydevia.karl.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The tunnel's private settings: the selection, the SSH account and the config's limits. */
public class Settings {
    private final Context context;

    public Settings(Context context) {
        this.context = context.getApplicationContext();
    }

    public SharedPreferences getPrefsPrivate() {
        return context.getSharedPreferences("SkPrefs", Context.MODE_PRIVATE);
    }
}
