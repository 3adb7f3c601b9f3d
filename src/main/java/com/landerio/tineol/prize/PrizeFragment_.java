/*
 * Subclass of PrizeFragment that reads the GeneralPrize argument in onCreate, before the parent's
 * onCreate. In onCreateView it inflates the prize layout when the parent gives none, binds
 * prizeImage and prizeTitle, and calls initPrize.
 */
package com.landerio.tineol.prize;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.prize.model.GeneralPrize;

/**
 * Subclass of PrizeFragment that reads the "prize" argument and binds the views. Create it through
 * builder() so the argument is present.
 */
public final class PrizeFragment_
    extends PrizeFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        prizeImage = ((ImageView) findViewById(R.id.prizeImage));
        prizeTitle = ((TextView) findViewById(R.id.prizeTitle));
        // initPrize runs only after both views are assigned. Either view is null if the layout
        // lacks its id.
        initPrize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.prize, container, false);
        }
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

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Both checks are needed: getArguments is null for a fragment given no bundle, and a
        // bundle without "prize" leaves the field untouched.
        if ((args_!= null)&&args_.containsKey("prize")) {
            try {
                prize = ((GeneralPrize) args_.getParcelable("prize"));
            } catch (ClassCastException e) {
                // A parcelable of a class that is not GeneralPrize fails this cast. The failure is
                // logged and prize keeps its default value.
                Log.e("PrizeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public PrizeFragment build() {
            PrizeFragment_ fragment_ = new PrizeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Returns the builder itself so calls chain, as in builder().prize(p).build().
         */
        public PrizeFragment_.FragmentBuilder_ prize(GeneralPrize prize) {
            args_.putParcelable("prize", prize);
            return this;
        }

    }

}
