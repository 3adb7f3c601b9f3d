/*
 * Thin subclass of ProgramListPage that stores the parent's view in contentView_ so findViewById
 * can search it, and otherwise adds nothing. init_ and afterSetContentView_ are empty, and there
 * is no fallback layout.
 */
package com.landerio.tineol.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ProgramListPage has no layout of its own here: its onCreateView inflates program_list, and no
 * view is bound.
 */
public final class ProgramListPage_
        extends ProgramListPage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no fallback, a parent that returns null leaves contentView_ null, and then every
        // findViewById call returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Before onCreateView there is no view, so lookups return null.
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
         * Each build creates a new fragment with an empty Bundle, because the builder has no
         * argument setters.
         */
        public ProgramListPage build() {
            ProgramListPage_ fragment_ = new ProgramListPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
