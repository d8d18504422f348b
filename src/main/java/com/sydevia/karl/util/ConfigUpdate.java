/*
 * Each call to start spawns a new thread, so overlapping calls run side by side and each result
 * reaches the listener. The listener always receives a string and can tell failure from content
 * only by the error prefix. Posting through a main-looper Handler lets the listener touch views.
 */
package com.sydevia.karl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sydevia.karl.config.Settings;
import com.unirisesvpn.revy.R;

import java.net.HttpURLConnection;
import java.net.URL;

import util.StreamUtil;

/**
 * Downloads the encrypted config from the address in the configUrl setting (the bundled address
 * when unset) off the main thread, and hands the text, or "Error on getting data..." with the
 * reason, to the listener on the main thread.
 */
public class ConfigUpdate {

    public interface OnUpdateListener {
        void onUpdateListener(String result);
    }

    private final Context context;
    private final OnUpdateListener listener;

    public ConfigUpdate(Context context, OnUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A check that is not silent says that it has started. */
    public void start(boolean silent) {
        if (!silent) {
            Toast.makeText(context, R.string.checking_update, Toast.LENGTH_SHORT).show();
        }
        // Read on the calling thread before the download starts; a stored configUrl always takes
        // precedence over the bundled address.
        final String address = new Settings(context).getPrefsPrivate()
                .getString("configUrl", context.getString(R.string.config_update_url));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Connecting and each read give up after 10 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        // Any status other than 200 becomes an error; for example, 404 yields the
                        // error prefix followed by HTTP 404.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new java.io.IOException("HTTP " + connection.getResponseCode());
                        }
                        result = StreamUtil.readString(connection.getInputStream());
                    } finally {
                        // Runs on both success and failure, so the connection is always released.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Catching every exception keeps a malformed address or a network failure from
                    // ending the thread without a reply; the listener gets the prefix plus the
                    // exception's message.
                    result = "Error on getting data... " + e.getMessage();
                }
                final String output = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateListener(output);
                    }
                });
            }
        }, "ConfigUpdate").start();
    }
}
