/*
 * Builds an encrypted config file and saves it where the user picks. onCreate wires the message
 * and device-id checkboxes, which show or hide their fields and record their state in
 * SharedPreferences. The validity checkbox opens a date picker through onCheckedChanged. The
 * export button gathers the file name, expiration text, message, device id and stored config
 * values into a JSONObject, encrypts it with CryptoUtil, and parks the ciphertext and name in
 * prefs. launchCreateDocument then opens the system create-document picker, and onActivityResult
 * writes the parked ciphertext to the chosen Uri.
 */
package ph.sydevia.ivpn.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.unirisesvpn.revy.R;

import androidx.appcompat.app.AppCompatActivity;
import dialogs.CancelButtonListener;
import dialogs.CancelListener;
import dialogs.DateSetListener;
import dialogs.OkListener;
import strings.StringLookup;
import util.CryptoUtil;
import util.WindowHelper;

import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONObject;

import ph.sydevia.ivpn.SquidApplication;

public class ExportActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public FloatingActionButton exportButton;
    public LinearLayout baseLayout;
    public CheckBox lockCheckBox;
    public CheckBox validityCheckBox;
    public EditText fileNameEdit;
    public TextInputLayout messageLayout;
    public EditText messageEdit;
    public TextInputLayout idLayout;
    public EditText deviceIdEdit;
    public TextView validityText;
    /**
     * Zero means no expiration is chosen. Checking the validity box sets it to one day ahead and
     * unchecking sets it back to zero; within this file only onCheckedChanged writes it.
     */
    public long expirationMillis = 0;
    /**
     * Its configPrefs and prefs supply the exported values. It also holds the ciphertext and file
     * name between the button click and the document result.
     */
    public SquidApplication app;
    /**
     * Taken from the static SquidApplication.prefs; the two checkbox listeners save their states
     * here under isID and isTrue.
     */
    public SharedPreferences preferences;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        WindowHelper.secure(this);
        preferences = SquidApplication.prefs;

        app = new SquidApplication();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.baseLayout = (LinearLayout) this.findViewById(R.id.base_export);
        this.fileNameEdit = (EditText) this.findViewById(R.id.etFilename);
        this.messageLayout = (TextInputLayout) this.findViewById(R.id.messageLayout);
        // The message fields start hidden; only ticking ckAddMessage shows them.
        this.messageLayout.setVisibility(View.GONE);
        this.idLayout = (TextInputLayout) this.findViewById(R.id.idlayout);
        this.deviceIdEdit = (EditText) this.findViewById(R.id.deviceEd);
        ((CheckBox) this.findViewById(R.id.id_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton pView, boolean value) {
                // The state is saved on every toggle, before the visibility changes.
                preferences.edit().putBoolean("isID", value).apply();
                if (value) {
                    // Hiding the device-id fields keeps the entered text.
                    idLayout.setVisibility(View.VISIBLE);
                    deviceIdEdit.setVisibility(View.VISIBLE);
                    return;
                }
                idLayout.setVisibility(View.GONE);
                deviceIdEdit.setVisibility(View.GONE);
            }
        });
        // The activity itself listens to this box; see onCheckedChanged for the date-picker flow.
        this.validityCheckBox = (CheckBox) this.findViewById(R.id.activity_config_exportValidadeCheck);
        this.validityText = (TextView) this.findViewById(R.id.activity_config_exportValidadeText);
        this.validityCheckBox.setOnCheckedChangeListener(this);
        this.messageEdit = (EditText) this.findViewById(R.id.etMessage);
        this.exportButton = (FloatingActionButton) this.findViewById(R.id.btnExport);
        ((CheckBox) this.findViewById(R.id.ckAddMessage)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton pView, boolean value) {
                // Stored under isTrue, a key separate from the isID key of the device-id box.
                preferences.edit().putBoolean("isTrue", value).apply();
                if (value) {
                    messageLayout.setVisibility(View.VISIBLE);
                    messageEdit.setVisibility(View.VISIBLE);
                    return;
                }
                messageLayout.setVisibility(View.GONE);
                messageEdit.setVisibility(View.GONE);
            }
        });
        this.lockCheckBox = (CheckBox) this.findViewById(R.id.ckLock);
        // The lock box is forced on and disabled, so the user cannot clear it; the export click
        // does not read it.
        this.lockCheckBox.setChecked(true);
        this.lockCheckBox.setEnabled(false);
        this.exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    String filename = ExportActivity.this.fileNameEdit.getText().toString();
                    // Only a zero-length name is refused, so a name of spaces passes; the .sqt
                    // suffix is added later in launchCreateDocument.
                    if (filename.isEmpty()) {
                        Snackbar.make(ExportActivity.this.baseLayout, "File name cannot be empty", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // The expiration goes out as the text shown in validityText, not as
                    // expirationMillis; an unchecked validity box leaves this empty.
                    String expiration = ExportActivity.this.validityText.getText().toString();
                    // Reads the message checkbox as it stands in this session.
                    boolean isShowMessage = ((CheckBox) ExportActivity.this.findViewById(R.id.ckAddMessage)).isChecked();
                    // Both fields are read whatever their visibility, so text typed earlier is
                    // still exported; isMsg records whether the message box was ticked.
                    String userMessage = ExportActivity.this.messageEdit.getText().toString();
                    String deviceId = ExportActivity.this.deviceIdEdit.getText().toString();
                    JSONObject jsonObject = new JSONObject();
                    // The keys and defaults for the stored config values come from
                    // StringLookup.lookup; the tunnel type falls back to 0 when unset.
                    jsonObject.put("DB_payload", ExportActivity.this.app.configPrefs.getString(StringLookup.lookup(-46097017497363L), StringLookup.lookup(-46767032395539L)));
                    jsonObject.put("DB_sni", ExportActivity.this.app.configPrefs.getString(StringLookup.lookup(-46285996058387L), StringLookup.lookup(-46865816643347L)));
                    jsonObject.put("DB_tunnelType", ExportActivity.this.app.prefs.getInt(StringLookup.lookup(-45920923838227L), 0));
                    jsonObject.put("isMsg", isShowMessage);
                    jsonObject.put("Message", userMessage);
                    jsonObject.put("Expiration", expiration);
                    jsonObject.put("DeviceID", deviceId);
                    // The JSON text is encrypted with a fixed key string. An exception from put or
                    // encrypt goes to the catch and is shown as a toast.
                    String fileContent = CryptoUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", jsonObject.toString());
                    // The picker result arrives later in onActivityResult, so the ciphertext and
                    // name are kept in prefs. They are read back there and in launchCreateDocument
                    // under these same keys.
                    ExportActivity.this.app.prefs.edit().putString(StringLookup.lookup(-47462817097491L), fileContent).apply();
                    ExportActivity.this.app.prefs.edit().putString(StringLookup.lookup(-47570191279891L), filename).apply();
                    ExportActivity.launchCreateDocument(ExportActivity.this);
                } catch (Exception e) {
                    Toast.makeText(ExportActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Adds no menu items and defers to the superclass.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar Up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Even after onBackPressed, the superclass still sees the item, and its return value is
        // passed on.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on the validity checkbox, the one button this listener is registered on. Checking
     * opens a date picker; unchecking clears the expiration.
     */
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == R.id.activity_config_exportValidadeCheck) {
            DatePickerDialog dpd;
            if (isChecked) {
                // The picker starts one day from now
                Calendar currentData = Calendar.getInstance();
                final long currentTime = currentData.getTimeInMillis();
                // 86400000 ms is 24 hours. For example, 10:00 on 31 December becomes 10:00 on 1
                // January, so YEAR, MONTH and DAY below all move on.
                currentData.setTimeInMillis(86400000L + currentTime);
                // MONTH is zero-based, as DatePickerDialog expects.
                int year = currentData.get(Calendar.YEAR);
                int month = currentData.get(Calendar.MONTH);
                int day = currentData.get(Calendar.DAY_OF_MONTH);
                // Set before the dialog shows, so it holds tomorrow's time until a dialog listener
                // changes it.
                this.expirationMillis = currentData.getTimeInMillis();
                dpd = new DatePickerDialog(this, new DateSetListener(this), year, month, day);
                // The OK listener also gets the un-shifted current time.
                dpd.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OkListener(this, dpd, currentTime));
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelButtonListener(this));
                // The cancel button and cancelling by backing out of the dialog are given separate
                // listeners.
                dpd.setOnCancelListener(new CancelListener(this));
                dpd.show();
                return;
            }
            // Unchecking clears the expiration and hides the text so that an
            // empty string gets exported.
            this.expirationMillis = 0;
            // Guarded because the field is only assigned in onCreate.
            if (this.validityText != null) {
                this.validityText.setVisibility(View.INVISIBLE);
                this.validityText.setText("");
            }
        }
    }

    /**
     * Static and given the activity; request code 2 ties the picker's answer to onActivityResult.
     */
    public static void launchCreateDocument(ExportActivity activity) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The suggested name is the stored file name plus .sqt, so myconfig becomes myconfig.sqt;
        // a default from StringLookup is used when no name was stored.
        intent.putExtra(Intent.EXTRA_TITLE, activity.app.prefs.getString(StringLookup.lookup(-47570191279891L), StringLookup.lookup(-47656090625811L)) + ".sqt");
        activity.startActivityForResult(intent, 2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored after the superclass call.
        if (requestCode == 2) {
            // Any result but RESULT_OK, including a cancelled picker, is reported as not
            // saved.
            if (resultCode == RESULT_OK) {
                try {
                    // The stream is closed whether or not the write succeeds.
                    try (OutputStream out = getContentResolver().openOutputStream(data.getData())) {
                        // Writes the ciphertext stored at export time, encoded with getBytes in
                        // the platform default charset, which is UTF-8 on Android. A null Uri, a
                        // failed open or a write error lands in the catch and reports failure.
                        out.write(this.app.prefs.getString(StringLookup.lookup(-47462817097491L), StringLookup.lookup(-47565896312595L)).getBytes());
                    }
                    Toast.makeText(this, "Successfully saved", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to save", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "File not save", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 101 is handled here; any other code goes to the superclass.
            case 101:
                // An empty result array, as from an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Snackbar.make(this.baseLayout, "Permission Denied :(", Snackbar.LENGTH_LONG).show();
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
