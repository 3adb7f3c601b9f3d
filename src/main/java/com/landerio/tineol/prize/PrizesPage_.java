/*
 * Subclass of PrizesPage that, after the parent's view or the prizes_page fallback is in place,
 * assigns seven inherited view fields and attaches five click listeners that call the parent's
 * handler methods. It calls init() last. Listeners are set only for views that exist, so a layout
 * variant can omit a control without a crash. There is no onCreate override and no argument
 * reading.
 */
package com.landerio.tineol.prize;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landerio.tineol.R;

/**
 * Subclass of PrizesPage that binds its views and click handlers. The handset layout has no
 * category radio buttons, so those fields stay null there and get no listener.
 */
public final class PrizesPage_
    extends PrizesPage
{

    private View contentView_;

    private void afterSetContentView_() {
        // Each cast assumes the view under that id, if present, is of that widget type. A
        // different type throws ClassCastException here, while a missing id just yields null.
        categories = ((RadioGroup) findViewById(R.id.categories));
        allPrizes = ((RadioButton) findViewById(R.id.allPrizes));
        myPrizes = ((RadioButton) findViewById(R.id.myPrizes));
        prizesPager = ((ViewPager) findViewById(R.id.prizesPager));
        registerAddress = ((Button) findViewById(R.id.registerAddress));
        previousPrize = ((ImageView) findViewById(R.id.previousPrize));
        nextPrize = ((ImageView) findViewById(R.id.nextPrize));
        {
            // The view is looked up again instead of reusing the field, and the null check skips
            // the listener when the id is absent.
            View view = findViewById(R.id.allPrizes);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the parent's allPrizes() method, not the field of the same name.
                        // Java resolves call syntax to the method.
                        allPrizes();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.myPrizes);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        myPrizes();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.previousPrize);
            if (view!= null) {
                // previousPrize and nextPrize are ImageViews acting as buttons. setOnClickListener
                // also marks them clickable.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        previousPrize();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.nextPrize);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        nextPrize();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.registerAddress);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The Button field registerAddress and the method registerAddress() share
                        // a name. The listener calls the method.
                        registerAddress();
                    }

                }
                );
            }
        }
        // init() is called only after every field and listener is set, so it can rely on the bound
        // views.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and prizes_page is used only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.prizes_page, container, false);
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

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public PrizesPage build() {
            PrizesPage_ fragment_ = new PrizesPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
