/*
 * Subclass of NoInternetDialogFragment that sets its preferences field in onCreate and offers a
 * builder making instances with an empty argument Bundle.
 */
package com.landerio.tineol.widget;

import android.os.Bundle;

import com.landerio.tineol.pref.AppPreferences_;

public final class NoInternetDialogFragment_
    extends NoInternetDialogFragment
{

    /**
     * The preferences are opened with the host activity, so they are the same file that the
     * static show() reads with that activity.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new AppPreferences_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs first, while the fragment is attached and getActivity is set, so the field is
        // ready by the time the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public NoInternetDialogFragment build() {
            // Returns the subclass typed as the parent, so callers get the instance whose
            // preferences get wired in onCreate.
            NoInternetDialogFragment_ fragment_ = new NoInternetDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
