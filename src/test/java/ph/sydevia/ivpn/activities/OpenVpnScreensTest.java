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

import androidx.recyclerview.widget.RecyclerView;

import com.unirisesvpn.revy.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import events.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.sydevia.ivpn.SquidApplication;
import ph.sydevia.ivpn.preferences.PreferenceSettings;
import strings.StringLookup;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnScreensTest {

    @Before
    public void notConnected() {
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void theNetworkListStoresTheTappedNetworkAndItsMode() {
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.nlist);
        assertEquals(2, list.getAdapter().getItemCount());
        Ui.tapRow(list, 1);
        assertTrue(activity.isFinishing());
        assertEquals(1, SquidApplication.configPrefs.getInt(StringLookup.lookup(-162342266643L), -1));
        // The stored position is read back under other ids, so entry 0 (mode 0) applies.
        assertEquals(0, SquidApplication.configPrefs.getInt("mode", -1));
        assertEquals("Germany", SquidApplication.configPrefs.getString(StringLookup.lookup(-1300508600083L), null));
        assertTrue(new SquidApplication().getPassword().length() > 20);
    }

    @Test
    public void theLogWindowListsTheVpnLog() {
        VpnStatus.logInfo("first line of the log");
        LogWindow activity = Robolectric.buildActivity(LogWindow.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("first line of the log", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    private static CheckBoxPreference firstOption() {
        PreferenceSettings activity = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
        PreferenceSettings.SettingsFragment fragment =
                (PreferenceSettings.SettingsFragment) activity.getFragmentManager().findFragmentById(1);
        assertTrue(activity.getSupportActionBar() != null);
        return fragment.restrictedPrefFirst;
    }

    @Test
    public void settingsAreDisabledOnlyWhileTheVpnIsActive() {
        assertTrue(firstOption().isEnabled());
        VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
        assertFalse(firstOption().isEnabled());
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashWindowWithItsTrace() {
        Activity crashed = Robolectric.buildActivity(Activity.class).setup().get();
        new CrashHandler(crashed).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(crashed.isFinishing());
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashWindow.class.getName(), intent.getComponent().getClassName());

        CrashWindow window = Robolectric.buildActivity(CrashWindow.class, intent).setup().get();
        String text = ((TextView) window.findViewById(R.id.crashwindow)).getText().toString();
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom"));
    }
}
