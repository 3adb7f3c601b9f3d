/*
 * Subclass of InvitePage that prepares state in onCreate and, in onCreateView, inflates
 * invite_page when the parent gives no view, then calls init(). shortDuration is read from the
 * platform's short animation time before super.onCreate runs, so it is already set for the
 * parent's onCreate and every later step.
 */
package com.landerio.tineol.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landerio.tineol.R;

public final class InvitePage_
    extends InvitePage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here. This holds because onCreate runs only after the
        // fragment is attached to an activity.
        shortDuration = getActivity().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * init() adds the login and friends pages into the containers of invite_page.
     */
    private void afterSetContentView_() {
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.invite_page, container, false);
        }
        // init() is called only after contentView_ is set, so any findViewById it performs sees
        // the inflated layout instead of returning null.
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public InvitePage build() {
            InvitePage_ fragment_ = new InvitePage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
