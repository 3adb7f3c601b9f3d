/*
 * Subclass of WaitPage. Its onCreate copies the waitScreen Parcelable from the arguments before
 * the base class's onCreate runs. Its onCreateView takes the base class's view, or inflates
 * wait_page when there is none, then binds title, subtitle and waitImage through its own
 * findViewById and runs init().
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.quiz.model.WaitScreen;

/**
 * Reads the waitScreen argument and binds the views before WaitPage.init() runs. Create it
 * through builder().
 */
public final class WaitPage_
    extends WaitPage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        // waitScreen is set before super.onCreate, so the base class sees it from its first
        // lifecycle call.
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        title = ((TextView) findViewById(R.id.title));
        subtitle = ((TextView) findViewById(R.id.subtitle));
        waitImage = ((ImageView) findViewById(R.id.waitImage));
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class returns no view, with attachToRoot false
        // because the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.wait_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has assigned contentView_. Lookups search only this
        // fragment's view tree.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static WaitPage_.FragmentBuilder_ builder() {
        return new WaitPage_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle or no waitScreen key, waitScreen keeps its current value.
        if ((args_!= null)&&args_.containsKey("waitScreen")) {
            try {
                waitScreen = ((WaitScreen) args_.getParcelable("waitScreen"));
            } catch (ClassCastException e) {
                // A stored Parcelable of another class is logged, and the field is left as it was
                // instead of onCreate failing.
                Log.e("WaitPage_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each build() creates a new fragment that takes the builder's Bundle as its arguments.
         * Without waitScreen(...) that Bundle is empty.
         */
        public WaitPage build() {
            WaitPage_ fragment_ = new WaitPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the WaitScreen under the key that injectFragmentArguments_ reads. The last call
         * wins, and the builder is returned for chaining.
         */
        public WaitPage_.FragmentBuilder_ waitScreen(WaitScreen waitScreen) {
            args_.putParcelable("waitScreen", waitScreen);
            return this;
        }

    }

}
