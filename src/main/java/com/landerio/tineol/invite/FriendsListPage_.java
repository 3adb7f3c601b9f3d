/*
 * Subclass of FriendsListPage that lets the parent create the view, then finds the QuickScroll
 * widget in it and stores it in the inherited quickScroll field. builder() creates instances with
 * an empty argument bundle.
 */
package com.landerio.tineol.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andraskindler.quickscroll.QuickScroll;
import com.landerio.tineol.R;

public final class FriendsListPage_
    extends FriendsListPage
{

    private View contentView_;

    private void afterSetContentView_() {
        // This must run after contentView_ is assigned, because findViewById reads it. If the
        // parent returned null or the layout has no quickScroll id, the field becomes null.
        quickScroll = ((QuickScroll) findViewById(R.id.quickScroll));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FriendsListPage inflates friends_list itself; the views are bound right after.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Looks only under the stored content view. It returns null before onCreateView and whenever
     * the parent produced no view.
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

        public FriendsListPage build() {
            FriendsListPage_ fragment_ = new FriendsListPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
