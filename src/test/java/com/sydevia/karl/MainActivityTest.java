/*
 * Drives the main screen under Robolectric. Tests act through views, menus, drawer items,
 * broadcasts and shadows, then check the texts, dialogs, started intents and files that result.
 * Tests that need a served config run a JDK HttpServer on a loopback port and point the private
 * settings at it, and the base class puts back the refusing address afterwards. Build tags, brand,
 * traffic counters and the tunnel flag are set through Robolectric shadows and the logger's static
 * state.
 */
package com.sydevia.karl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.sydevia.karl.config.Settings;
import com.sydevia.karl.fragments.ClearConfigDialogFragment;
import com.sydevia.karl.logger.SkStatus;
import com.sydevia.karl.view.RippleBackground;
import com.unirisesvpn.revy.R;

import events.CrashHandler;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import ph.sydevia.ivpn.activities.CrashWindow;
import ph.sydevia.ivpn.activities.LicenseActivity;
import ph.sydevia.ivpn.preferences.PreferenceSettings;
import testutil.Ui;
import util.CryptoUtil;
import util.StreamUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends KarlTestBase {

    /**
     * Reads a TextView's current text by id. The cast fails if the id belongs to another view
     * type.
     */
    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity open() {
        return Ui.open(MainActivity.class);
    }

    private static void settings(String key, Object value) {
        // Writes one private setting with commit, choosing the put by the value's runtime type.
        // Long and Boolean get typed puts, and anything else is cast to String, so an Integer
        // would throw ClassCastException.
        android.content.SharedPreferences.Editor editor = new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private static Intent drawerItem(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.drawerNavigationView);
        // Calls the screen's navigation handler directly with the menu item instead of tapping the
        // drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        // Removes the next recorded intent from the shadow and returns it, or null if nothing was
        // started, so each call sees only its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMainScreenOpensDisconnectedWithTheSelectionAndTheAddress() throws Exception {
        MainActivity activity = open();
        // With no selection, both item labels show the placeholder and the starter offers Start.
        assertEquals("Disconnected...", text(activity, R.id.status));
        assertEquals("Select Server", text(activity, R.id.itemName));
        assertEquals("Select Server", text(activity, R.id.itemName1));
        assertEquals("Start", text(activity, R.id.activity_starterButtonMain));
        NavigationView nav = activity.findViewById(R.id.drawerNavigationView);
        assertEquals("1.0 (1)", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_headerAppVersion)).getText().toString());
        assertTrue(((RippleBackground) activity.findViewById(R.id.content)).isRippleAnimationRunning());
        // Only non-empty text is required of the address label; its exact value is not checked.
        Ui.await(() -> !text(activity, R.id.ip).isEmpty());
    }

    @Test
    public void aNewerConfigOnTheUpdateAddressIsOfferedAndWritten() throws Exception {
        // Encrypted with CryptoUtil, so the screen must decrypt the body to read Version and
        // ReleaseNotes, which the dialog text below is built from.
        String served = CryptoUtil.encrypt("CONFIG_KEY_PLACEHOLDER", "{\"Version\":\"1.1\",\"ReleaseNotes\":\"More servers\"}");
        // Port 0 lets the system pick a free port, read back from getAddress for the URL. Backlog
        // 0 means the default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/Config.json", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count, so the client reads the whole body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            // Replaces the refusing address that the base class set, before the screen opens.
            settings("configUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/Config.json");
            MainActivity activity = open();
            Ui.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is "Update Version: ", the version, a blank line, and then the release
            // notes.
            assertEquals("Update Version: 1.1\n\nMore servers", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            dialog.findViewById(R.id.positiveBtn).performClick();
            File written = new File(activity.getFilesDir(), "Config.json");
            // The file holds the served text unchanged and still encrypted, not the decrypted
            // JSON.
            assertEquals(served, StreamUtil.readString(new java.io.FileInputStream(written)));
            // Accepting both finishes the screen and leaves an alarm scheduled, which is how this
            // test observes the restart.
            assertTrue(activity.isFinishing());
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        } finally {
            // stop(0) shuts the server down without a grace period, even when an assertion failed.
            http.stop(0);
        }
    }

    @Test
    public void anUpdateThatCannotBeFetchedSaysSo() throws Exception {
        MainActivity activity = open();
        Ui.idle();
        // With the base class's port-1 address, the update item's fetch fails, and the window must
        // then show the error text.
        drawerItem(activity, R.id.update);
        Ui.await(() -> Ui.shows(activity.getWindow().getDecorView(), "Error on Update"));
    }

    @Test
    public void releaseNotesShowTheConfigsChangelog() {
        MainActivity activity = open();
        drawerItem(activity, R.id.release);
        // The release item shows its dialog at once, so it is read without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("First release: servers in Singapore and Germany.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndChoosers() {
        MainActivity activity = open();
        Intent feedback = drawerItem(activity, R.id.miSendFeedback);
        // Feedback and rating are wrapped in choosers, so the real action is found in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(PreferenceSettings.class.getName(), drawerItem(activity, R.id.miSettings).getComponent().getClassName());
        Intent rate = drawerItem(activity, R.id.miAvaliarPlaystore);
        assertEquals(Intent.ACTION_VIEW, ((Intent) rate.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(LicenseActivity.class.getName(), drawerItem(activity, R.id.miAbout).getComponent().getClassName());
        // The phone settings item starts an explicit component by class name.
        assertEquals("com.android.settings.RadioInfo", drawerItem(activity, R.id.miPhoneConfg).getComponent().getClassName());

        // With another build brand, the same item shows a toast instead of starting that
        // component.
        ShadowBuild.setBrand("samsung");
        drawerItem(activity, R.id.miPhoneConfg);
        assertEquals("Not supported on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOptionsMenuClearsConfigSettingsAndLogs() {
        MainActivity activity = open();
        // A line is logged first, so the empty check proves that clearing happened.
        SkStatus.logInfo("a line");
        shadowOf(activity).clickMenuItem(R.id.miLimparLogs);
        assertTrue(SkStatus.getLogs().isEmpty());

        shadowOf(activity).clickMenuItem(R.id.miSettings);
        assertEquals(PreferenceSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.miLimparConfig);
        // A DialogFragment's show() commits its transaction asynchronously, so the fragment is
        // looked up only after the pending work has run.
        Ui.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("alertClearConf") instanceof ClearConfigDialogFragment);

        // With the tunnel marked active, the same menu item is refused with a toast.
        SkStatus.setTunnelActive(true);
        shadowOf(activity).clickMenuItem(R.id.miLimparConfig);
        assertEquals("Stop the tunnel first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheConfigDropsTheUpdateAndTheSelection() throws Exception {
        File update = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Config.json");
        // A downloaded config file and a saved server name both exist before clearing, so the test
        // can see each one removed.
        Ui.write(update, "old");
        settings("NAME", "Germany");
        MainActivity activity = open();
        new ClearConfigDialogFragment().show(activity.getSupportFragmentManager(), "alertClearConf");
        Ui.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // The positive button deletes the file and resets the label to the placeholder.
        assertFalse(update.exists());
        assertEquals("Select Server", text(activity, R.id.itemName));
    }

    @Test
    public void theOpenLogsBroadcastOpensTheLogsDrawerWithTheTunnelLog() {
        MainActivity activity = open();
        // Cleared first so that exactly one logged line is expected in the drawer list.
        SkStatus.clearLog();
        SkStatus.logInfo("tunnel line");
        Ui.idle();
        RecyclerView logs = activity.findViewById(R.id.recyclerDrawerView);
        assertEquals(1, logs.getAdapter().getItemCount());
        // Sent through LocalBroadcastManager, so the screen has to have registered its receiver
        // there.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.OPEN_LOGS));
        DrawerLayout drawers = activity.findViewById(R.id.drawerLayoutMain);
        Ui.settle(drawers);
        // END is the logs drawer, on the side opposite the START navigation drawer.
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void anExpiredConfigOrABlockedRootDisablesTheStarter() {
        // A validity date one second in the past marks the config as expired.
        settings("validadeConfig", System.currentTimeMillis() - 1000);
        MainActivity activity = open();
        assertEquals("Expired", text(activity, R.id.activity_starterButtonMain));
        assertFalse(activity.findViewById(R.id.activity_starterButtonMain).isEnabled());

        // 0 means no expiry, so from here only the root rule decides. Each check builds a new
        // screen because the state is read when the screen opens.
        settings("validadeConfig", 0L);
        settings("blockRoot", true);
        // Under blockRoot, release-keys build tags leave the starter enabled, while test-keys
        // block it.
        ShadowBuild.setTags("release-keys");
        activity = open();
        assertTrue(activity.findViewById(R.id.activity_starterButtonMain).isEnabled());
        ShadowBuild.setTags("test-keys");
        activity = open();
        assertEquals("Blocked", text(activity, R.id.activity_starterButtonMain));
        assertFalse(activity.findViewById(R.id.activity_starterButtonMain).isEnabled());
    }

    @Test
    public void backClosesAnOpenDrawerElseAsksBeforeExit() {
        MainActivity activity = open();
        DrawerLayout drawers = activity.findViewById(R.id.drawerLayoutMain);
        // false opens the drawer without animation.
        drawers.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        Ui.settle(drawers);
        assertFalse(drawers.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With no drawer open, back asks first, and only the positive button finishes the screen.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trafficCountsOnlyWhileTheTunnelRunsAndTheScreenLives() throws Exception {
        MainActivity activity = open();
        // Traffic from before the tunnel starts is not counted. Of 7048 bytes received in total,
        // only the 2048 added afterwards show, as 2.00 KB (2048 / 1024), and the 1024 sent show as
        // 1.00 KB.
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        activity.getData();
        SkStatus.setTunnelActive(true);
        ShadowTrafficStats.setTotalRxBytes(5000 + 2048);
        ShadowTrafficStats.setTotalTxBytes(1000 + 1024);
        activity.getData();
        assertEquals("2.00 KB", text(activity, R.id.bytes_in));
        assertEquals("1.00 KB", text(activity, R.id.bytes_out));

        Ui.closeAll();
        Thread.sleep(100);
        Ui.idle();
        // From here the screen is gone. The daily store is cleared and must still be empty 1.5 s
        // later, which fails if any periodic counter keeps writing to it.
        android.content.SharedPreferences today = activity.getSharedPreferences(MainActivity.TODAY_DATA, Context.MODE_PRIVATE);
        today.edit().clear().commit();
        Thread.sleep(1500);
        Ui.idle();
        assertTrue(today.getAll().isEmpty());
    }

    @Test
    public void theCrashHandlerIsInstalled() {
        MainActivity activity = open();
        // Opening the screen installs the crash handler as the default for all threads.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Invoked directly rather than by throwing, so the test thread lives on and can read the
        // started intent.
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("tunnel crash"));
        Intent crash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrashWindow.class.getName(), crash.getComponent().getClassName());
    }
}
