/*
 * Converts the picker's year, month and day into epoch milliseconds on the export screen and
 * writes the same moment into the validity label, so the stored value and the label agree.
 */
package dialogs;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

import ph.sydevia.ivpn.activities.ExportActivity;

/** Makes the picked day the export's validity and shows it. */
public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    private final ExportActivity activity;

    public DateSetListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // getInstance starts at the current moment and set replaces only the date fields, so the
        // stored millis keep the current time of day. The month is zero-based, as the picker
        // passes it.
        Calendar day = Calendar.getInstance();
        day.set(year, month, dayOfMonth);
        activity.expirationMillis = day.getTimeInMillis();
        // Formatted in the device locale's default date style.
        activity.validityText.setText(DateFormat.getDateInstance().format(day.getTime()));
        activity.validityText.setVisibility(View.VISIBLE);
    }
}
