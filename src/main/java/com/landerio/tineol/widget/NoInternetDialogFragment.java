/*
 * Shows a dialog telling the user there is no internet connection, and lets the user turn it off
 * for good. The static show method is the entry point. It does nothing when a dialog under the
 * same tag is already attached. Otherwise it shows one only while the stored showInternetDialog
 * preference is true. Both buttons write that preference back from the checkbox, so ticking it
 * stops later show calls from showing anything.
 */
package com.landerio.tineol.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.landerio.tineol.R;
import com.landerio.tineol.pref.AppPreferences_;

@EFragment
public class NoInternetDialogFragment extends DialogFragment {

    public static final String TAG = NoInternetDialogFragment.class.getSimpleName();

    @Pref
    protected AppPreferences_ preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.no_internet);

        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated with a null parent because builder.setView attaches it to the dialog.
        final View textEntryView = factory.inflate(R.layout.no_internet_view, null);
        final CheckBox dontShow = (CheckBox) textEntryView.findViewById(R.id.dontShow);

        builder.setView(textEntryView);
        builder.setPositiveButton(R.string.open_preferences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
                // Stores the inverse of the checkbox: a ticked box saves false, which show then
                // reads to skip the dialog. The settings screen is started after the write.
                preferences.edit().showInternetDialog().put(!dontShow.isChecked()).apply();
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });

        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Same inverted write as the positive button, so either choice records the
                // checkbox.
                preferences.edit().showInternetDialog().put(!dontShow.isChecked()).apply();
                dismiss();
            }
        });

        return builder.create();
    }


    public static void show(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking the fragment up by TAG keeps repeated calls from stacking a second dialog on one
        // already shown.
        NoInternetDialogFragment fragment = (NoInternetDialogFragment) fm.findFragmentByTag(TAG);

        if (fragment == null) {
            // Built here from the activity because a static method cannot use the instance's
            // injected field.
            AppPreferences_ preferences = new AppPreferences_(activity);
            if (preferences.showInternetDialog().get()) {
                fragment = NoInternetDialogFragment_.builder().build();
                fragment.show(fm, TAG);
            }
        }
    }

}
