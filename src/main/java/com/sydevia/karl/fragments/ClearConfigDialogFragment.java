/*
 * Builds a confirm dialog. Its OK button deletes the downloaded Config.json from the files
 * directory, wipes every private setting, refreshes the main screen and confirms with a toast.
 * Cancel only closes the dialog.
 */
package com.sydevia.karl.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sydevia.karl.MainActivity;
import com.sydevia.karl.config.Settings;
import com.unirisesvpn.revy.R;

import java.io.File;

/** Asks before clearing the config: the updated Config.json and the private settings go. */
public class ClearConfigDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.clear_config_question)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = requireContext();
                        // When the file is missing, delete returns false and that result is
                        // ignored, so clearing twice still resets the settings.
                        new File(context.getFilesDir(), "Config.json").delete();
                        // commit writes at once, so the main screen's refresh right after reads
                        // the emptied settings, and ConfigUtil then falls back to the bundled
                        // asset.
                        new Settings(context).getPrefsPrivate().edit().clear().commit();
                        MainActivity.updateMainViews(context);
                        Toast.makeText(context, R.string.config_cleared, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
