/*
 * Concrete subclass of the container that fills its injected fields, and callers create it through
 * builder(). onCreate sets windowManager from the activity before the parent's onCreate runs.
 * onCreateView inflates program_page when the parent returns no view, then looks up the header and
 * content views so they are set before onActivityCreated uses them.
 */
package com.landerio.tineol.program;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.landerio.tineol.R;
import com.landerio.tineol.widget.ProgramPageHeader;

public final class ProgramPageContainer_
        extends ProgramPageContainer
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // The activity is available here, because a fragment is attached before onCreate runs.
        windowManager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        programPageHeader = ((ProgramPageHeader) findViewById(R.id.programPageHeader));
        pageContent = findViewById(R.id.pageContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.program_page, container, false);
        }
        // Must follow the inflation, because findViewById searches contentView_.
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView has run there is no view, so lookups then return null.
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
            // Starts empty, and build attaches it so the new fragment always has a non-null
            // arguments Bundle.
            args_ = new Bundle();
        }

        public ProgramPageContainer build() {
            ProgramPageContainer_ fragment_ = new ProgramPageContainer_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
