/*
 * Runs Robolectric tests on the splash screen and the two picker lists, using the shared Ui
 * helpers, then reads back the private preferences the pickers write. Each picker test opens a
 * list, taps a row, and checks that the screen finishes and which keys were stored. The
 * missing-key test first writes an encrypted Config.json, so that the server list is built from
 * that file instead.
 */
package com.sydevia.karl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.karl.KarlTestBase;
import com.sydevia.karl.MainActivity;
import com.sydevia.karl.config.Settings;
import com.unirisesvpn.revy.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class PickersTest extends KarlTestBase {

    /**
     * Builds a new Settings on each call, so every assertion reads the same private preferences
     * the pickers write to.
     */
    private static SharedPreferences settings() {
        return new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate();
    }

    @Test
    public void theSplashOpensTheMainScreenAfterHalfASecond() {
        SplashActivity splash = Ui.open(SplashActivity.class);
        // The splash must still be open at 400 ms and gone by 600 ms (400 + 200), so the delay it
        // schedules falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theServerPickerStoresTheTappedServer() {
        ServerActivity activity = Ui.open(ServerActivity.class);
        RecyclerView list = activity.findViewById(R.id.servers);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a layout pass, findViewByPosition returns null, because no rows have been bound
        // to views yet.
        Ui.layout(list.getRootView());
        assertEquals("Germany", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_name)).getText());

        // Row 1 is the second server; its name, host, port and user are expected to be copied into
        // the preferences, with its index under ServerPos.
        Ui.tapRow(list, 1);

        assertTrue(activity.isFinishing());
        assertEquals(1, settings().getInt("ServerPos", -1));
        assertEquals("Singapore", settings().getString("NAME", null));
        assertEquals("sg1.example.net", settings().getString("sshServer", null));
        assertEquals("22", settings().getString("sshPort", null));
        assertEquals("revy", settings().getString("sshUser", null));
    }

    @Test
    public void theNetworkPickerSwitchesTheTunnelType() {
        NetworkActivity activity = Ui.open(NetworkActivity.class);
        // Row 1 of the network list stores its index under TweakPos and, per the asserts, also
        // overwrites sshPort with 443 and sets tunnelType to 3.
        Ui.tapRow(activity.findViewById(R.id.servers), 1);
        assertTrue(activity.isFinishing());
        assertEquals(1, settings().getInt("TweakPos", -1));
        assertEquals("SSL", settings().getString("NAME1", null));
        assertEquals("443", settings().getString("sshPort", null));
        assertEquals(3, settings().getInt("tunnelType", -1));
    }

    @Test
    public void aServerMissingAKeyShowsTheErrorAndStays() throws Exception {
        // The server entry has Name, Category, ServerInfo and FLAG but no ServerIP, which is the
        // key the error toast must name.
        JSONObject server = new JSONObject().put("Name", "Lone").put("Category", "x").put("ServerInfo", "y").put("FLAG", "z");
        JSONObject network = new JSONObject().put("Name", "Direct").put("tunnelType", "0");
        String config = new JSONObject().put("Servers", new JSONArray().put(server))
                .put("Networks", new JSONArray().put(network)).toString();
        // The file is written before the activity opens, so the list is read from this config
        // rather than from the one used by the other tests.
        Ui.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Config.json"),
                CryptoUtil.encrypt("CONFIG_KEY_PLACEHOLDER", config));
        ServerActivity activity = Ui.open(ServerActivity.class);
        Ui.tapRow(activity.findViewById(R.id.servers), 0);
        // When the tapped server cannot be loaded, the picker stays open and nothing is stored.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ServerIP"));
    }
}
