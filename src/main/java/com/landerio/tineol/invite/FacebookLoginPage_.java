/*
 * Subclass of FacebookLoginPage that supplies the facebook_login layout and looks up views inside
 * that inflated view. builder() creates instances with an empty argument bundle.
 */
package com.landerio.tineol.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landerio.tineol.R;

public final class FacebookLoginPage_
    extends FacebookLoginPage
{

    /**
     * Root view returned from onCreateView. findViewById searches only under it.
     */
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // facebook_login is inflated only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facebook_login, container, false);
        }
        return contentView_;
    }

    /**
     * Searches the fragment's own content view, not the activity's. Returns null until
     * onCreateView has stored contentView_.
     */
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

        /**
         * The builder has no setters, so every fragment gets a fresh, empty Bundle as its
         * arguments.
         */
        public FacebookLoginPage build() {
            FacebookLoginPage_ fragment_ = new FacebookLoginPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
