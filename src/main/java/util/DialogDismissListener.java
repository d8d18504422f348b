/*
 * A stateless shared instance. dismiss() closes the dialog without calling its cancel listener,
 * unlike DialogButtonListener's cancel().
 */
package util;

import android.content.DialogInterface;

/** Closes the dialog whose button was pressed. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
