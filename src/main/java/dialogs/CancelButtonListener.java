/*
 * Shared by the date picker's cancel button and its cancel event; both uncheck the
 * ExportActivity's validity box.
 */
package dialogs;

import android.content.DialogInterface;

import ph.sydevia.ivpn.activities.ExportActivity;

/** Leaving the date picker without a day turns the export's validity off. */
public class CancelButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final ExportActivity activity;

    public CancelButtonListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button routes to onCancel, so both ways out act the same.
        onCancel(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.validityCheckBox.setChecked(false);
    }
}
