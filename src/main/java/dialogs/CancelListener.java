/*
 * Adds no behaviour of its own: both kinds of cancel run CancelButtonListener's code, built with
 * the same export screen.
 */
package dialogs;

import ph.sydevia.ivpn.activities.ExportActivity;

/** The date picker's cancel (back or outside touch): the same as its cancel button. */
public class CancelListener extends CancelButtonListener {

    public CancelListener(ExportActivity activity) {
        super(activity);
    }
}
