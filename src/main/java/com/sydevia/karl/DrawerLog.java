/*
 * Connects the logs drawer's RecyclerView to a LogsAdapter and keeps it fed from SkStatus.
 * setDrawer must run after the activity's layout is set; until then getDrawerLayout returns null.
 * onResume registers the log listener and reloads the list, while onPause and onDestroy unregister
 * it.
 */
package com.sydevia.karl;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.karl.adapter.LogsAdapter;
import com.sydevia.karl.logger.SkStatus;
import com.unirisesvpn.revy.R;

/** The main screen's logs drawer, on the END side, listing SkStatus' log while resumed. */
public class DrawerLog {
    private final Activity activity;
    private final LogsAdapter adapter = new LogsAdapter();
    /**
     * Null until setDrawer has run.
     */
    private DrawerLayout drawerLayout;

    public DrawerLog(Activity activity) {
        this.activity = activity;
    }

    public void setDrawer(Activity activity) {
        drawerLayout = activity.findViewById(R.id.drawerLayoutMain);
        RecyclerView logs = activity.findViewById(R.id.recyclerDrawerView);
        logs.setLayoutManager(new LinearLayoutManager(activity));
        logs.setAdapter(adapter);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void clearLogs() {
        adapter.clearLog();
    }

    public void onResume() {
        SkStatus.addLogListener(listener);
        // Reloads the whole log so that lines logged while paused appear; the adapter ignores the
        // null line.
        adapter.newLog(null);
    }

    public void onPause() {
        SkStatus.removeLogListener(listener);
    }

    public void onDestroy() {
        // Removing a listener that is already gone leaves the list unchanged, so this may follow
        // onPause.
        onPause();
    }

    /** Log lines may come from the tunnel's thread; the list changes on the main thread. */
    private final SkStatus.LogListener listener = new SkStatus.LogListener() {
        @Override
        public void newLog(final String line) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.newLog(line);
                }
            });
        }
    };
}
