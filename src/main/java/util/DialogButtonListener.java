/*
 * cancel(), unlike dismiss(), also fires the dialog's cancel listener, so code that reacts to
 * cancelling sees these button presses as well.
 */
package util;

import android.content.DialogInterface;

/**
 * Cancels the dialog it is bound to; bound to a screen instead, it cancels the dialog whose button
 * was pressed.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    private final Object owner;

    public DialogButtonListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        (owner instanceof DialogInterface ? (DialogInterface) owner : dialog).cancel();
    }
}
