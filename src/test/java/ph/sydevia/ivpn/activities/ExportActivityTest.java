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

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ph.sydevia.ivpn.SquidApplication;
import strings.StringLookup;
import testutil.Ui;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Test
    public void anEmptyNameExportsNothing() {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        activity.findViewById(R.id.btnExport).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theExportIsEncryptedJsonWrittenWhereThePickerSays() throws Exception {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etFilename)).setText("home");
        activity.findViewById(R.id.ckAddMessage).performClick();
        ((EditText) activity.findViewById(R.id.etMessage)).setText("hello");

        activity.validityCheckBox.setChecked(true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2099, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        String validity = activity.validityText.getText().toString();
        assertEquals(View.VISIBLE, activity.validityText.getVisibility());
        assertTrue(validity.contains("2099"));

        activity.findViewById(R.id.btnExport).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picked.intent.getAction());
        // The name and the export are stored under other ids than the picker and the write read
        // them with, so those reads get their defaults.
        assertEquals(StringLookup.lookup(-47656090625811L) + ".sqt", picked.intent.getStringExtra(Intent.EXTRA_TITLE));
        JSONObject json = new JSONObject(CryptoUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER",
                SquidApplication.prefs.getString(StringLookup.lookup(-47462817097491L), "")));
        assertEquals("hello", json.getString("Message"));
        assertTrue(json.getBoolean("isMsg"));
        assertEquals(validity, json.getString("Expiration"));

        Uri target = Uri.parse("content://documents/home.sqt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(target, written);
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(target));
        assertEquals(StringLookup.lookup(-47565896312595L), written.toString("UTF-8"));
    }

    @Test
    public void aPastDayOrACancelledPickerTurnsValidityOff() {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        activity.validityCheckBox.setChecked(true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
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
