/*
 * Drives the export screen under Robolectric and checks what it writes. Ui opens each screen and
 * closeAll ends them after every test. One test first picks a server on ServerActivity, so the
 * selection stored in the app's preferences is what the export carries. It then fills the form,
 * picks an expiry date, and answers the document picker with a Uri backed by a byte buffer. The
 * buffer is decrypted to check the JSON fields.
 */
package ph.sydevia.ivpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.unirisesvpn.revy.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    @Test
    public void anEmptyNameExportsNothing() {
        ExportActivity activity = Ui.open(ExportActivity.class);
        // The screen must open with FLAG_SECURE set in its window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        activity.findViewById(R.id.btnExport).performClick();
        // With the filename left empty, pressing export must start no document picker at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theExportIsEncryptedJsonWrittenWhereThePickerSays() throws Exception {
        // VpnStatus is static, so the test resets it to not connected; ServerActivityTest shows
        // that a row tap while connected is refused.
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        // Tapping row 1 of the server list stores the Japan selection that the export JSON is
        // later checked against.
        Ui.tapRow(Ui.open(ServerActivity.class).findViewById(R.id.slist), 1);
        ExportActivity activity = Ui.open(ExportActivity.class);
        ((EditText) activity.findViewById(R.id.etFilename)).setText("office-link");
        activity.findViewById(R.id.ckAddMessage).performClick();
        ((EditText) activity.findViewById(R.id.etMessage)).setText("hello");
        activity.findViewById(R.id.id_lock).performClick();
        ((EditText) activity.findViewById(R.id.deviceEd)).setText("device-7");

        // Checking the box opens a DatePickerDialog, which ShadowDialog returns as the latest
        // dialog.
        activity.validityCheckBox.setChecked(true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so this is 2 January 2099, a future day that keeps validity on.
        picker.getDatePicker().updateDate(2099, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so that the validity text has been updated
        // before it is read.
        Ui.idle();
        // The shown text is kept so that the Expiration field can be compared against it exactly.
        String validity = activity.validityText.getText().toString();
        assertEquals(View.VISIBLE, activity.validityText.getVisibility());
        assertTrue(validity.contains("2099"));

        activity.findViewById(R.id.btnExport).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picked.intent.getAction());
        // The suggested document title is the typed filename with ".sqt" appended.
        assertEquals("office-link.sqt", picked.intent.getStringExtra(Intent.EXTRA_TITLE));

        Uri target = Uri.parse("content://documents/office-link.sqt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The write the activity makes to this Uri lands in the buffer instead of a real document.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, written);
        // Returning RESULT_OK with the target Uri, as the picker would, is what triggers the
        // write.
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(target));
        // The buffer holds ciphertext, and only decrypting it yields the JSON.
        JSONObject json = new JSONObject(CryptoUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", written.toString("UTF-8")));
        assertEquals("hello", json.getString("Message"));
        assertTrue(json.getBoolean("isMsg"));
        assertEquals("device-7", json.getString("DeviceID"));
        assertEquals(validity, json.getString("Expiration"));
        // The selection: Japan, with the network at its position, in mode 1.
        assertEquals("jp1.example.net", json.getString("DB_payload"));
        assertEquals(1, json.getInt("DB_tunnelType"));
    }

    @Test
    public void aPastDayOrACancelledPickerTurnsValidityOff() {
        ExportActivity activity = Ui.open(ExportActivity.class);
        activity.validityCheckBox.setChecked(true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 1 January 2000 is already past, so confirming it unchecks the box again.
        picker.getDatePicker().updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(activity.validityCheckBox.isChecked());

        activity.validityCheckBox.setChecked(true);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).cancel();
        Ui.idle();
        assertFalse(activity.validityCheckBox.isChecked());
        assertEquals("", ((TextView) activity.findViewById(R.id.activity_config_exportValidadeText)).getText().toString());
    }
}
