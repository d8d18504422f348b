/*
 * Checks the server list screen against the bundled configuration and against one written into the
 * files directory. It also covers the update dialog and the feedback menu item. Every test starts
 * not connected and ends through Ui.closeAll. A row tap is refused while the VPN runs. Otherwise
 * it stores the profile name, host, mode and encrypted config in SquidApplication's prefs, then
 * finishes. The name and submit helpers lay out rows and drive the update dialog so that the tests
 * read as user steps.
 */
package ph.sydevia.ivpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.karl.activities.SplashActivity;
import com.unirisesvpn.revy.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.sydevia.ivpn.SquidApplication;
import strings.StringLookup;
import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    @Before
    public void notConnected() {
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static String name(RecyclerView list, int position) {
        // Row views exist only after layout, so the root is laid out at 480 by 800 before the
        // lookup.
        Ui.layout(list.getRootView());
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void listsTheBundledServersByNameAndStoresTheTappedOne() throws Exception {
        ServerActivity activity = Ui.open(ServerActivity.class);
        RecyclerView list = activity.findViewById(R.id.slist);
        // The bundled configuration lists three servers, Germany first and Singapore last, at
        // version "1.0".
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Germany", name(list, 0));
        assertEquals("Singapore", name(list, 2));
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.update_ver)).getText().toString());

        // Row 1 is Japan. Tapping it stores the selection and finishes the screen.
        Ui.tapRow(list, 1);

        assertTrue(activity.isFinishing());
        assertEquals("Japan", new SquidApplication().getProfileName());
        // The server's host is stored as a string in configPrefs.
        assertEquals("jp1.example.net", SquidApplication.configPrefs.getString(StringLookup.lookup(-46994665662227L), null));
        // The network at the same position has mode 1: the server's TCP config is the one used.
        assertEquals(1, SquidApplication.prefs.getInt(StringLookup.lookup(-45920923838227L), -1));
        // The stored config is encrypted, and once decrypted it contains a remote line for the
        // Japan host on port 443.
        assertTrue(CryptoUtil.decrypt(StringLookup.lookup(-41101970532115L), new SquidApplication().getConfig())
                .contains("remote jp1.example.net 443"));

        RecyclerView reopened = Ui.open(ServerActivity.class).findViewById(R.id.slist);
        Ui.layout(reopened.getRootView());
        // Only the stored row is activated when the screen reopens.
        assertTrue(reopened.getLayoutManager().findViewByPosition(1).isActivated());
        assertFalse(reopened.getLayoutManager().findViewByPosition(0).isActivated());
    }

    @Test
    public void aTapWhileTheVpnRunsOnlyShowsTheToast() {
        ServerActivity activity = Ui.open(ServerActivity.class);
        // The state changes after the screen has opened, so the refusal is decided at tap time.
        VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
        Ui.tapRow(activity.findViewById(R.id.slist), 2);
        assertFalse(activity.isFinishing());
        assertEquals(StringLookup.lookup(-1437947553555L), ShadowToast.getTextOfLatestToast());
        // Nothing was stored: getInt falls back to its default of -1.
        assertEquals(-1, SquidApplication.configPrefs.getInt(StringLookup.lookup(-1575386507027L), -1));
    }

    @Test
    public void anEntryMissingAKeyShowsTheErrorAndStays() throws Exception {
        // The server entry has only one key, so it is incomplete.
        JSONObject server = new JSONObject().put(StringLookup.lookup(-1781544937235L), "Lone");
        JSONObject config = new JSONObject().put("Version", "2.0").put("Servers", new JSONArray().put(server))
                .put("Networks", new JSONArray());
        // An encrypted configuration written to this file in filesDir is what the screen reads, as
        // the displayed "2.0" shows.
        Ui.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), StringLookup.lookup(-3821654402835L)),
                CryptoUtil.encrypt(StringLookup.lookup(-9967752603411L), config.toString()));
        ServerActivity activity = Ui.open(ServerActivity.class);
        RecyclerView list = activity.findViewById(R.id.slist);
        // The incomplete entry is not listed, and a toast reports the error while the screen stays
        // open.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("2.0", ((TextView) activity.findViewById(R.id.update_ver)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(StringLookup.lookup(-1824494610195L)));
        assertFalse(activity.isFinishing());
    }

    private static androidx.appcompat.app.AlertDialog submit(ServerActivity activity, String text) {
        // The update item opens an AlertDialog with a text field. Idling lets it show before it is
        // fetched as the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.nav_update);
        Ui.idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.update_config)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted.
        Ui.idle();
        return dialog;
    }

    @Test
    public void theUpdateDialogRefusesEmptyAndBadConfigsAndWritesAGoodOne() throws Exception {
        ServerActivity activity = Ui.open(ServerActivity.class);
        androidx.appcompat.app.AlertDialog dialog = submit(activity, " ");
        // Blank input leaves the dialog open and opens no second dialog. It is dismissed by hand
        // so that the next submit finds its own dialog.
        assertTrue(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        dialog.dismiss();

        submit(activity, "not a config");
        // Text that does not decrypt is refused and the screen stays open.
        assertFalse(activity.isFinishing());

        String update = CryptoUtil.encrypt(StringLookup.lookup(-9967752603411L), "{\"Version\":\"3.0\"}");
        submit(activity, update);
        // An encrypted JSON with a newer version is accepted: it restarts at SplashActivity,
        // finishes this screen, and ConfigLoader then reads "3.0".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("3.0", new config.ConfigLoader(activity, 2).getVersion());
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        ServerActivity activity = Ui.open(ServerActivity.class);
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // Feedback starts a chooser that wraps an email intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StringLookup.lookup(-3070035126035L), email.getAction());
    }
}
