/*
 * Must be attached before the dialog shows, because the positive button only exists once it is
 * shown. Replacing that button's click handler stops the default auto-dismiss, so the dialog stays
 * open on bad input. Parsing only validates, and the trimmed text itself is what gets written.
 */
package util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.unirisesvpn.revy.R;

import config.ConfigLoader;

import ph.sydevia.ivpn.activities.ServerActivity;

/**
 * Once the update dialog shows, its positive button checks the entered config before the dialog
 * closes: empty text gets the error dialog, text that is not a config gets its reason in the
 * message dialog, and a config is written and the app restarted.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    private final ServerActivity activity;
    private final AlertDialog dialog;

    public DialogShowListener(ServerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface unused) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that text of only spaces or line breaks counts as empty.
                String text = ((EditText) dialog.findViewById(R.id.update_config)).getText().toString().trim();
                if (text.isEmpty()) {
                    activity.showErrorDialog();
                    return;
                }
                try {
                    // The parse result is discarded. Any exception means the text is rejected, and
                    // the exception's message becomes the dialog text.
                    ConfigLoader.parseUpdate(text);
                } catch (Exception e) {
                    activity.showMessageDialog(e.getMessage());
                    return;
                }
                // Only text that parsed reaches this point. The same trimmed string is then handed
                // on to be written.
                dialog.dismiss();
                activity.writeConfigAndRestart(text);
            }
        });
    }
}
