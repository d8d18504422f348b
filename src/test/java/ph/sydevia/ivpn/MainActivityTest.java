/*
 * Runs Robolectric tests on the main screen that drives an OpenVPN-based tunnel, the ProxyServer
 * service, ad-driven session time and the navigation drawer. Before each test, the static
 * VpnStatus is reset to not connected and both services' binders are registered with the shadow
 * application, so the screen's bindService calls receive them. connect() chains the steps: it
 * picks a server, opens the screen, clicks connect, builds LaunchVPN, and then delivers each
 * queued OpenVPNService start to the service controller. VpnStatus and SquidApplication.prefs are
 * static and shared between screens within a test, which is why a second screen can see the first
 * one's connection and timer.
 */
package ph.sydevia.ivpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.unirisesvpn.revy.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import com.google.android.gms.ads.MobileAds;

import de.blinkt.openvpn.LaunchVPN;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import ph.sydevia.ivpn.activities.CrashWindow;
import ph.sydevia.ivpn.activities.LicenseActivity;
import ph.sydevia.ivpn.activities.LogWindow;
import ph.sydevia.ivpn.activities.NetworkActivity;
import ph.sydevia.ivpn.activities.ServerActivity;
import ph.sydevia.ivpn.core.MessagingService;
import ph.sydevia.ivpn.preferences.PreferenceSettings;
import ph.sydevia.ivpn.core.ProxyServer;
import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ServiceController<ProxyServer> proxy;
    /**
     * Kept as a field so that connect() can deliver start commands to the same service instance
     * whose binder the screen was given.
     */
    private ServiceController<OpenVPNService> vpn;

    /** The system hands the bound services' binders to the screen, as it does on a device. */
    @Before
    public void bindableServices() {
        // VpnStatus is static; without this reset, a previous test's connected state would carry
        // into the next test.
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        // The services are created without a start intent; onBind(null) yields the binder that the
        // shadow later hands to the screen.
        proxy = Ui.service(ProxyServer.class, null);
        vpn = Ui.service(OpenVPNService.class, null);
        // The shadow matches bind requests by intent, so the action set here must equal the one
        // the screen uses, or this binder is never delivered.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ProxyServer.class).setAction(c6.a_2.a(-43528627054355L)),
                new ComponentName(app, ProxyServer.class), proxy.get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, OpenVPNService.class).setAction(c6.a_2.a(-43391188100883L)),
                new ComponentName(app, OpenVPNService.class), vpn.get().onBind(null));
    }

    @After
    public void closeScreensAndServices() {
        // Turns served ads back off so that every test starts with no ad available, as the no-ad
        // test expects.
        Ui.closeAll();
        MobileAds.serveAdsForTest(false);
    }

    /** Picks the first server in the server list, as a person does. */
    static void selectServer() {
        ServerActivity list = Ui.open(ServerActivity.class);
        // Row 0 of the server list; the connect test shows its name as Germany.
        Ui.tapRow(list.findViewById(R.id.slist), 0);
    }

    /** Taps connect and lets LaunchVPN hand the profile to the VPN service. */
    MainActivity connect() {
        selectServer();
        MainActivity activity = open();
        // The same button connects or disconnects; here nothing is active yet, so it starts
        // LaunchVPN.
        activity.connectButton.performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        Ui.build(LaunchVPN.class, launch);
        Application app = RuntimeEnvironment.getApplication();
        // Drains every queued service start; only the ones aimed at OpenVPNService are run, with
        // start id 1, and the others are discarded.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(OpenVPNService.class.getName())) {
                vpn.withIntent(started).startCommand(0, 1);
            }
        }
        // Lets the status callbacks that the service posts to the main looper reach the screen
        // before the test reads it.
        Ui.idle();
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MainActivity open() {
        MainActivity activity = Ui.open(MainActivity.class);
        // Runs work posted during creation, such as service connection callbacks, before any
        // assertion reads the screen.
        Ui.idle();
        return activity;
    }

    @Test
    public void theMainScreenOpensWithTheSheetTheMessageAndTheTimer() {
        MainActivity activity = open();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        assertEquals("Welcome! Pick a server and a network, then connect.", text(activity, R.id.anmcard_msg));
        // 600000 ms is ten minutes, the starting time when nothing has been saved; the countdown
        // test shows that a saved value replaces it.
        assertEquals(600000L, activity.remainingTime);
        assertTrue(text(activity, R.id.timer).startsWith(c6.a_2.a(-42643863791379L)));
        assertEquals(c6.a_2.a(-40908697003795L), text(activity, R.id.server));
        assertEquals(View.INVISIBLE, activity.claimText.getVisibility());
        Ui.closeAll();
        // After the screens are closed, the proxy's connection must appear among the unbound ones,
        // so the screen unbinds on teardown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(activity.proxyConnection));
    }

    @Test
    public void connectStartsTheProfileAndTheProxyAndDisconnectStopsIt() {
        MainActivity activity = connect();
        assertTrue(VpnStatus.isVPNActive());
        assertEquals(c6.a_2.a(-40754078181139L), VpnStatus.getLastState());
        assertEquals("Germany", text(activity, R.id.status));
        assertEquals("Germany", text(activity, R.id.server));
        assertTrue(activity.timerRunning);
        // A main screen opened while connected picks the session timer up.
        assertTrue(open().timerRunning);

        // The button now disconnects, and the remaining time must be saved under the same key that
        // the countdown test seeds.
        activity.connectButton.performClick();
        Ui.idle();
        assertFalse(VpnStatus.isVPNActive());
        assertFalse(activity.timerRunning);
        assertTrue(SquidApplication.prefs.contains(c6.a_2.a(-42785597712147L)));
    }

    @Test
    public void withoutASelectionOrOfflineNothingConnects() {
        MainActivity activity = open();
        activity.connectButton.performClick();
        // With no server selected, a click starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the click then shows a toast and, as before, starts
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.connectButton.performClick();
        assertEquals(c6.a_2.a(-37876450092819L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimerAtItsEndNeitherConnectsNorStartsOnTheConnectedEvent() {
        selectServer();
        MainActivity activity = open();
        // The timer is set to a text the screen treats as used up; the click is refused with a
        // toast and LaunchVPN is not started.
        activity.timerText.setText(c6.a_2.a(-37640226891539L));
        activity.connectButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(c6.a_2.a(-37670291662611L), ShadowToast.getTextOfLatestToast());

        activity.timerText.setText(c6.a_2.a(-42265906669331L));
        // A connected event while the timer is used up must not start the countdown; the screen
        // shows a toast instead.
        VpnStatus.updateStateString(c6.a_2.a(-40754078181139L), "", ConnectionStatus.LEVEL_CONNECTED);
        Ui.idle();
        assertEquals(c6.a_2.a(-42291676473107L), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.timerRunning);
    }

    @Test
    public void byteCountsReachTheDownloadAndSentLines() {
        MainActivity activity = open();
        // The byte counts are 2048 in and 1024 out; the download line only has to begin with the
        // expected text, while the sent line must match it exactly.
        VpnStatus.updateByteCount(2048, 1024);
        Ui.idle();
        assertTrue(text(activity, R.id.download).startsWith(c6.a_2.a(-37597277218579L)));
        assertEquals(c6.a_2.a(-37618752055059L), text(activity, R.id.sent));
    }

    @Test
    public void theSessionTimerCountsDownSavesAndDisconnectsAtZero() {
        // Seeds 3000 ms of saved time; connect() must pick it up as remainingTime instead of the
        // 600000 default.
        SquidApplication.prefs.edit().putLong(c6.a_2.a(-42785597712147L), 3000L).commit();
        MainActivity activity = connect();
        assertEquals(3000L, activity.remainingTime);
        // After 1100 ms at least one tick has run; the stored value equals the in-memory one, so
        // each tick saves the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.remainingTime < 3000L);
        assertEquals(activity.remainingTime, SquidApplication.prefs.getLong(c6.a_2.a(-42785597712147L), -1));
        // Three more seconds takes the total past 3000 ms; reaching zero stops the timer,
        // disconnects and shows a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.timerRunning);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals(c6.a_2.a(-36145578272531L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAdMeansNoTimeAndAWatchedAdAddsAnHour() {
        MainActivity activity = open();
        // The add-time control starts disabled and only becomes ready after the 11 seconds idled
        // below.
        assertFalse(activity.addTimeText.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.addTimeReady);
        // With no ad loaded, the click adds nothing: remainingTime stays at 600000 and a toast
        // explains why.
        activity.addTimeText.performClick();
        Ui.idle();
        assertEquals(600000L, activity.remainingTime);
        assertEquals("No ad to watch right now", ShadowToast.getTextOfLatestToast());

        // With ads served, a loaded rewarded ad adds one hour: 600000 + 3600000 = 4200000 ms.
        MobileAds.serveAdsForTest(true);
        activity.loadRewardedAd();
        Ui.idle();
        activity.addTimeText.performClick();
        Ui.idle();
        assertEquals(600000L + 3600000L, activity.remainingTime);
    }

    @Test
    public void eachServedInterstitialCanBeClaimedForAnHour() {
        MobileAds.serveAdsForTest(true);
        MainActivity activity = open();
        // Each round waits 11 s for an interstitial to show the claim control; claim 1 gives
        // 4200000 ms and claim 2 gives 7800000 ms, and the control is hidden again after each
        // claim.
        for (int claim = 1; claim <= 2; claim++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(View.VISIBLE, activity.claimText.getVisibility());
            activity.claimText.performClick();
            Ui.idle();
            assertEquals(600000L + claim * 3600000L, activity.remainingTime);
            assertEquals(View.INVISIBLE, activity.claimText.getVisibility());
        }
    }

    @Test
    public void theBannerComesFromTheUpdatedConfig() throws Exception {
        // The update object holds only the banner key; it is written encrypted to the files
        // directory before the screen opens, and the screen's banner text is read from it.
        JSONObject update = new JSONObject().put(c6.a_2.a(-9211838359315L), "Updated servers");
        Ui.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), c6.a_2.a(-3821654402835L)),
                CryptoUtil.encrypt(c6.a_2.a(-9967752603411L), update.toString()));
        assertEquals("Updated servers", text(open(), R.id.anmcard_msg));
    }

    @Test
    public void theConnectionTestShowsTheMeasuredTime() throws Exception {
        MainActivity activity = open();
        // Clearing the text first lets the click run a measurement; the wait lasts until a result
        // ending in " ms" is shown.
        activity.connectionTestText.setText("");
        activity.connectionTestText.performClick();
        Ui.await(() -> text(activity, R.id.connection_test).endsWith(" ms"));
    }

    @Test
    public void theSheetHandlersOpenTheListsAndAboutAndMoveTheSheet() {
        MainActivity activity = open();
        activity.findViewById(R.id.nav_network).performClick();
        assertEquals(NetworkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.nav_servers).performClick();
        assertEquals(ServerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.backdrop_about).performClick();
        assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // backdrop_btn collapses the sheet, bup expands it, and server_layout collapses it again;
        // settle waits a second so each sheet animation finishes.
        activity.findViewById(R.id.backdrop_btn).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
        activity.findViewById(R.id.bup).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        activity.findViewById(R.id.server_layout).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theBannerReloadsFiveSecondsAfterConnecting() {
        MobileAds.serveAdsForTest(true);
        MainActivity activity = connect();
        activity.adView.setVisibility(View.GONE);
        // The banner is hidden on purpose; it must be visible again five seconds after connecting,
        // which shows the reload scheduled on connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    /**
     * Clicks the item and returns the next started intent, or null if the click started nothing.
     */
    private static Intent navItem(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navItemsStartTheirIntents() {
        MainActivity activity = open();
        assertEquals(PreferenceSettings.class.getName(), navItem(activity, R.id.nav_settings).getComponent().getClassName());
        assertEquals(LogWindow.class.getName(), navItem(activity, R.id.nav_logs).getComponent().getClassName());
        Intent speed = navItem(activity, R.id.nav_speedtest);
        assertEquals(c6.a_2.a(-38065428653843L), speed.getAction());
        assertEquals(c6.a_2.a(-37975234340627L), speed.getDataString());
        // Update, share and bug start a chooser, so the intent that is checked is the one carried
        // under EXTRA_INTENT.
        Intent update = navItem(activity, R.id.nav_update).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(c6.a_2.a(-38181392770835L), update.getDataString());
        Intent share = navItem(activity, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(c6.a_2.a(-38628069369619L), share.getStringExtra(c6.a_2.a(-43236569278227L)));
        Intent bug = navItem(activity, R.id.nav_bug).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(c6.a_2.a(-40071178381075L), bug.getStringExtra(c6.a_2.a(-39946624329491L)));
        assertEquals(c6.a_2.a(-39048976164627L), navItem(activity, R.id.nav_cs).getDataString());
        assertEquals(c6.a_2.a(-39272314464019L), navItem(activity, R.id.nav_fb).getDataString());

        // Creates a directory, not a file, under the cache, so clearing must delete directories as
        // well.
        File cached = new File(activity.getCacheDir(), "old");
        assertTrue(cached.mkdirs());
        activity.findViewById(R.id.nav_clear).performClick();
        assertFalse(cached.exists());
        assertEquals(c6.a_2.a(-40350351255315L), ShadowToast.getTextOfLatestToast());
        // Exit only finishes this screen; the test checks isFinishing rather than any process
        // state.
        activity.findViewById(R.id.nav_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideShowsTheBundledPageAndUpReturns() {
        LicenseActivity guide = Ui.open(LicenseActivity.class);
        WebView web = guide.findViewById(R.id.license_content);
        // The guide is loaded as inline data with a base URL, so the check reads that data instead
        // of a loaded address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Guide</h1>"));
        // Up starts MainActivity explicitly and finishes the guide, rather than just popping back.
        shadowOf(guide).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The gcm.notification extras make this a notification-style message; its title becomes
        // the content title, and a channel named Messages is created.
        Intent push = new Intent(app, MessagingService.class)
                .putExtra("message", "hi").putExtra("from", "sender")
                .putExtra("gcm.notification.title", "News").putExtra("gcm.notification.body", "Free servers");
        Ui.service(MessagingService.class, push).startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are posted with id 0, so the second one replaces the first; reading id 0
        // again shows the data-only text.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        assertEquals("Messages", nm.getNotificationChannel("Messages").getName().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // With no notification extras, the content text comes from the message extra alone.
        Ui.service(MessagingService.class, new Intent(app, MessagingService.class).putExtra("message", "Data only")).startCommand(0, 1);
        assertEquals("Data only", shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString());
    }

    @Test
    public void aCrashAfterStartOpensTheCrashWindow() {
        MainActivity activity = open();
        // Calls the installed default handler directly on the current thread; that handler must
        // start CrashWindow from the open screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("late"));
        Intent crash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrashWindow.class.getName(), crash.getComponent().getClassName());
    }
}
