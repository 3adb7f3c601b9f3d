/*
 * Subclass of DefaultWaitPage whose onCreate stores the int state argument before the base class's
 * onCreate runs. Its onCreateView takes the base class's view, or inflates default_wait_page when
 * there is none, and then binds the views and calls init() via afterSetContentView_. findViewById
 * searches only that view.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.tineol.R;

/**
 * Reads the state argument and binds title and message before DefaultWaitPage.init() runs.
 * Create it through builder().
 */
public final class DefaultWaitPage_
    extends DefaultWaitPage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected before super.onCreate, so state is set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        title = ((TextView) findViewById(R.id.title));
        message = ((TextView) findViewById(R.id.message));
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class returns null, with attachToRoot false
        // because the fragment manager adds the view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.default_wait_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has assigned contentView_, which is why binding waits
        // for afterSetContentView_.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static DefaultWaitPage_.FragmentBuilder_ builder() {
        return new DefaultWaitPage_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // containsKey tells an absent key apart from a stored 0, so state(0) is applied like any
        // other value. With no Bundle or no key, state keeps its current value.
        if ((args_!= null)&&args_.containsKey("state")) {
            try {
                state = args_.getInt("state");
            } catch (ClassCastException e) {
                Log.e("DefaultWaitPage_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * A build() without state(...) gives the fragment an empty Bundle, and state is then left
         * unset.
         */
        public DefaultWaitPage build() {
            DefaultWaitPage_ fragment_ = new DefaultWaitPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the int under "state". Repeated calls overwrite it, and the builder is returned
         * so calls can chain.
         */
        public DefaultWaitPage_.FragmentBuilder_ state(int state) {
            args_.putInt("state", state);
            return this;
        }

    }

}
