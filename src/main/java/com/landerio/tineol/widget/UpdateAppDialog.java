/*
 * Builds a fresh AlertDialog on each onCreateDialog. The static show uses TAG both to look the
 * dialog up and to add it, so callers need only a FragmentManager.
 */
package com.landerio.tineol.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.landerio.tineol.R;

/**
 * Tells the user that a newer version of the app exists and offers its store page.
 */
public class UpdateAppDialog extends DialogFragment {

    public static final String TAG = UpdateAppDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update_app_title);
        builder.setMessage(R.string.update_app_message);
        // The positive button closes the dialog and opens the market: link built from the host's
        // package name; the negative one only closes it.
        builder.setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
            }
        });
        builder.setNegativeButton(R.string.not_now, null);
        return builder.create();
    }

    /**
     * Shows the dialog unless one is already attached.
     */
    public static void show(FragmentManager fm) {
        // A dialog already found under TAG keeps repeated calls from stacking a second one.
        if (fm.findFragmentByTag(TAG) == null) {
            new UpdateAppDialog().show(fm, TAG);
        }
    }
}
