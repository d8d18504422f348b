/*
 * Reads the day straight from the picker's widget when OK is pressed. The day either unchecks the
 * validity box or is passed to DateSetListener.
 */
package dialogs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

import ph.sydevia.ivpn.activities.ExportActivity;

/**
 * The date picker's OK: a day after the time the picker opened becomes the validity; any other
 * day turns validity off.
 */
public class OkListener implements DialogInterface.OnClickListener {
    private final ExportActivity activity;
    private final DatePickerDialog picker;
    /**
     * Epoch millis given by the caller. A chosen day must be later than this to be accepted.
     */
    private final long openedAt;

    public OkListener(ExportActivity activity, DatePickerDialog picker, long openedAt) {
        this.activity = activity;
        this.picker = picker;
        this.openedAt = openedAt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DatePicker day = picker.getDatePicker();
        Calendar chosen = Calendar.getInstance();
        chosen.set(day.getYear(), day.getMonth(), day.getDayOfMonth());
        // A day at or before openedAt unchecks the box and stores nothing. For example, yesterday
        // gives a smaller millis value and is refused.
        if (chosen.getTimeInMillis() <= openedAt) {
            activity.validityCheckBox.setChecked(false);
        } else {
            // Reuses DateSetListener, so storing and showing the day stay in one place. The
            // picker's own fields are passed in the order onDateSet expects.
            new DateSetListener(activity).onDateSet(day, day.getYear(), day.getMonth(), day.getDayOfMonth());
        }
    }
}
