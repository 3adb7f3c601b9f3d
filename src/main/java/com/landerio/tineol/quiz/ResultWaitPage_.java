/*
 * Before super.onCreate, it fills ResultWaitPage's fields from string and integer resources, from
 * the program argument and from the vibrator system service. After the view exists, it calls
 * init(). addPrizePage and fetchResultPage are overridden so that each posts its base version to
 * handler_ and returns at once. A RuntimeException inside the posted code is caught and logged.
 * Instances come from builder(), and program() sets the argument.
 */
package com.landerio.tineol.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;

/**
 * Subclass of ResultWaitPage that fills its resource, argument and service fields and moves the
 * @UiThread methods onto the main thread, since PubNub calls back on its own thread.
 */
public final class ResultWaitPage_ extends ResultWaitPage {

    private View contentView_;
    /**
     * A Handler created without a Looper binds to the Looper of the thread that constructs the
     * fragment. Posts from any thread therefore run on that thread.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // getActivity() is needed for resources and the system service, and the fragment is
        // attached by the time onCreate runs.
        Resources resources_ = getActivity().getResources();
        secretKey = resources_.getString(R.string.secret_key);
        publishKey = resources_.getString(R.string.publish_key);
        subscribeKey = resources_.getString(R.string.subscribe_key);
        // The platform's medium animation duration, in milliseconds.
        mediumDuration = resources_.getInteger(android.R.integer.config_mediumAnimTime);
        injectFragmentArguments_();
        // The Object that getSystemService returns is cast to Vibrator for the base class's field.
        vibrator = ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        init();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class returns no view, with attachToRoot false
        // so that the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.resultat_wait_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(final int id) {
        // Null before onCreateView assigns contentView_. Otherwise the search covers only this
        // fragment's view tree.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no Bundle or no program key, program is left as it is, and a value of the wrong
        // class is logged and skipped.
        if (args!= null) {
            if (args.containsKey("program")) {
                try {
                    program = ((Program) args.getParcelable("program"));
                } catch (ClassCastException e) {
                    Log.e("ResultWaitPage_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void addPrizePage(final String message) {
        // The message is captured as final and handed over. The base method runs on a later pass
        // of the handler's loop, so its effects are not visible when this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultWaitPage_.super.addPrizePage(message);
                } catch (RuntimeException e) {
                    Log.e("ResultWaitPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void fetchResultPage(final String resourceUri) {
        // Deferred in the same way as addPrizePage, with resourceUri captured for the later run.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ResultWaitPage_.super.fetchResultPage(resourceUri);
                } catch (RuntimeException e) {
                    Log.e("ResultWaitPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ResultWaitPage build() {
            ResultWaitPage_ fragment_ = new ResultWaitPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores program under the key that injectFragmentArguments_ reads. Calling it again
         * replaces the earlier value.
         */
        public FragmentBuilder_ program(Program program) {
            args_.putParcelable("program", program);
            return this;
        }

    }

}
