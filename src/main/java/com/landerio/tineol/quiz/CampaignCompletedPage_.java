/*
 * Subclass of CampaignCompletedPage whose only work is to supply quiz_campaign_completed_page when
 * the parent returns no view, then call init(). onCreate runs an empty init_ before
 * super.onCreate, and builder() yields instances with empty arguments.
 */
package com.landerio.tineol.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landerio.tineol.R;

public final class CampaignCompletedPage_
    extends CampaignCompletedPage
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
        // init() runs inside onCreateView after contentView_ is set, so any findViewById it
        // performs sees the new layout. Before that point such lookups return null.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.quiz_campaign_completed_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // No view exists before onCreateView, and a null here keeps the lookup from throwing.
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
         * Each build creates a fresh fragment whose arguments are an empty Bundle.
         */
        public CampaignCompletedPage build() {
            CampaignCompletedPage_ fragment_ = new CampaignCompletedPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
