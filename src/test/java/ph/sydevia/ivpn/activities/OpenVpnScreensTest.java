/*
 * Checks the network list, the log window, Up navigation, the settings screen and the crash
 * handler, each opened fresh through Ui. VpnStatus is static and one test switches it to
 * connected, so @Before resets it to not connected for every test. Selections are read back from
 * SquidApplication's static prefs and configPrefs under keys from StringLookup. The crash test
 * catches the activity started on the application, then builds CrashWindow from that same intent.
 */
package ph.sydevia.ivpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.unirisesvpn.revy.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import events.CrashHandler;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.sydevia.ivpn.MainActivity;
import ph.sydevia.ivpn.SquidApplication;
import ph.sydevia.ivpn.preferences.PreferenceSettings;
import strings.StringLookup;
import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnScreensTest {

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    @Before
    public void notConnected() {
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void theNetworkListStoresTheTappedNetworkAndItsMode() throws Exception {
        NetworkActivity activity = Ui.open(NetworkActivity.class);
        RecyclerView list = activity.findViewById(R.id.nlist);
        // The bundled configuration holds three networks.
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping a row stores the choice and finishes the screen.
        Ui.tapRow(list, 2);
        assertTrue(activity.isFinishing());
        // The stored int is the tapped position, 2.
        assertEquals(2, SquidApplication.prefs.getInt(StringLookup.lookup(-45920923838227L), -1));
        assertEquals("Auto", SquidApplication.configPrefs.getString(StringLookup.lookup(-1300508600083L), null));
        // The stored password is encrypted and is checked only after decrypting it.
        assertEquals("revy-pass", CryptoUtil.decrypt(StringLookup.lookup(-41179279943443L), new SquidApplication().getPassword()));

        RecyclerView reopened = Ui.open(NetworkActivity.class).findViewById(R.id.nlist);
        // findViewByPosition returns rows only after a measure and layout pass.
        Ui.layout(reopened.getRootView());
        // A freshly opened list reads the stored position back and marks row 2 as activated.
        assertTrue(reopened.getLayoutManager().findViewByPosition(2).isActivated());
    }

    @Test
    public void theLogWindowListsTheVpnLog() {
        VpnStatus.logInfo("first line of the log");
        LogWindow activity = Ui.open(LogWindow.class);
        ListView list = activity.findViewById(android.R.id.list);
        // The newest log line is the adapter's last item.
        assertEquals("first line of the log", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    @Test
    public void upOnTheListsAndTheLogOpensTheMainScreen() {
        // Each of the three screens is checked the same way.
        for (Class<? extends AppCompatActivity> type : Arrays.asList(ServerActivity.class, NetworkActivity.class, LogWindow.class)) {
            AppCompatActivity screen = Ui.open(type);
            // Up navigates to the parent that the manifest names; the host records no navigation.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertEquals(MainActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
        }
    }

    private static CheckBoxPreference firstOption() {
        // A new settings screen is opened on every call, so the option's enabled state reflects
        // the VPN state at that moment.
        PreferenceSettings activity = Ui.open(PreferenceSettings.class);
        PreferenceSettings.SettingsFragment fragment =
                (PreferenceSettings.SettingsFragment) activity.getFragmentManager().findFragmentById(1);
        assertTrue(activity.getSupportActionBar() != null);
        return fragment.restrictedPrefFirst;
    }

    @Test
    public void settingsAreDisabledOnlyWhileTheVpnIsActive() {
        // The option is enabled while not connected and disabled once the state is CONNECTED.
        assertTrue(firstOption().isEnabled());
        VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
        assertFalse(firstOption().isEnabled());
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashWindowWithItsTrace() {
        Activity crashed = Ui.open(Activity.class);
        // The handler is called directly with the exception, not thrown. It must finish the
        // crashed activity and start CrashWindow from the application.
        new CrashHandler(crashed).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(crashed.isFinishing());
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashWindow.class.getName(), intent.getComponent().getClassName());

        // Building the window from the captured intent hands it the same extras the handler put
        // there.
        CrashWindow window = Ui.build(CrashWindow.class, intent).get();
        String text = ((TextView) window.findViewById(R.id.crashwindow)).getText().toString();
        // The shown trace begins with the exception's class and message.
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom"));
    }
}
