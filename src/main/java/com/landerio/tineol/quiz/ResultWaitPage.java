/*
 * Shows a waiting screen after a quiz and replaces itself with a prize page once a result is
 * known. At startup it either fetches a result whose URI the program's quiz already carries, or
 * builds a Pubnub client that listens on the quiz's channel between onResume and onPause. A
 * message with prize data is parsed and shown directly. A message carrying a result URI starts a
 * network fetch, and its listener then shows the prize. Both message kinds vibrate the device and
 * play a sound first, and the prize page is swapped in only while this fragment is visible.
 */
package com.landerio.tineol.quiz;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.prize.FailPrizeFragment;
import com.landerio.tineol.prize.FailPrizeFragment_;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.api.ResultRequest;
import com.landerio.tineol.quiz.fragment.QuizPrizeFragment_;
import com.landerio.tineol.quiz.model.Prize;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

@EFragment(resName = "resultat_wait_page")
public class ResultWaitPage extends CommonFragment {

    public static final String TAG = ResultWaitPage.class.getSimpleName();

    @FragmentArg
    protected Program program;

    @SystemService
    protected Vibrator vibrator;

    @IntegerRes(android.R.integer.config_mediumAnimTime)
    protected int mediumDuration;

    @StringRes(R.string.publish_key)
    protected String publishKey;

    @StringRes(R.string.subscribe_key)
    protected String subscribeKey;

    @StringRes(R.string.secret_key)
    protected String secretKey;

    /**
     * Stays null when the quiz already had a result URI at startup; the subscribe and unsubscribe
     * helpers then do nothing.
     */
    private Pubnub pubnub;

    private Callback pubnubCallback = new Callback() {
        @Override
        public void successCallback(String channel, Object response) {
            // Messages are told apart by substring, and "rank" is checked first. A message
            // containing both "rank" and "result" is therefore shown as a prize, and a message
            // containing neither is ignored.
            String message = response.toString();
            boolean isPrizeData = message.contains("rank");
            boolean isResultUri = message.contains("result");

            if (isPrizeData) {
                vibrateDevice();
                playCowBell();
                // addPrizePage is a @UiThread method, so parsing and the fragment transaction run
                // on the UI thread, not on the Pubnub callback thread.
                addPrizePage(message);
            } else if (isResultUri) {
                vibrateDevice();
                playCowBell();
                JsonParser parser = new JsonParser();
                // The message must be a JSON object with a string "result" member; for example
                // {"result": "abc"} yields abc, which is passed on to ResultRequest.
                String resultUri = ((JsonObject) parser.parse(message))
                        .get("result")
                        .getAsString();
                fetchResultPage(resultUri);
            }
        }
    };

    @AfterViews
    final void init() {
        // Both getQuiz() and getResult() must be non-null to skip live messaging and fetch the
        // result at once.
        if (program.getQuiz() != null && program.getQuiz().getResult() != null) {
            fetchResultPage(program.getQuiz().getResult());
        } else {
            pubnub = new Pubnub(publishKey, subscribeKey, secretKey, false);
            pubnub.setResumeOnReconnect(true);
        }
    }

    @UiThread
    protected void addPrizePage(String message) {
        showPageForPrize(new Gson().fromJson(message, Prize.class));
    }

    private void showPageForPrize(Prize prize) {
        // If the fragment is no longer visible when the prize arrives, the prize is dropped and no
        // page replaces this one.
        if (isVisible()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // An empty prize leads to the fail page and any other prize to the quiz prize page.
            // Both replace the activity's root content view and are added under
            // FailPrizeFragment.TAG, so a lookup by that tag finds either page.
            if (prize.isEmpty()) {
                Fragment fragment = FailPrizeFragment_.builder()
                        .program(program)
                        .prize(prize)
                        .build();
                transaction.replace(android.R.id.content, fragment, FailPrizeFragment.TAG);
                transaction.commit();
            } else {
                Fragment fragment = QuizPrizeFragment_.builder()
                        .program(program)
                        .prize(prize)
                        .build();
                transaction.replace(android.R.id.content, fragment, FailPrizeFragment.TAG);
                transaction.commit();
            }
        }
    }

    private void vibrateDevice() {
        // Vibrates for the platform's medium animation duration, read as milliseconds.
        vibrator.vibrate(mediumDuration);
    }

    private void playCowBell() {
        MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.cowbell_mix);

        // Each call creates its own player, and this listener releases it when the sound ends, so
        // overlapping messages each play and free their own instance.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mPlayer.start();
    }

    @Override
    public void onPause() {
        // Pairs with subscribing in onResume, so the channel is listened to only while the
        // fragment is in the foreground.
        unSubscribeFromPubnub();
        super.onPause();
    }

    private void unSubscribeFromPubnub() {
        if (pubnub != null) {
            try {
                // A NullPointerException from a program without a quiz is caught and logged here
                // instead of crashing the pause.
                pubnub.unsubscribe(program.getQuiz().getChannel());
            } catch (NullPointerException e) {
                Log.e(TAG, "failed unsubscribe from pubnub", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeOnPubnub();
    }

    private void subscribeOnPubnub() {
        if (pubnub != null) {
            try {
                pubnub.subscribe(program.getQuiz().getChannel(), pubnubCallback);
            } catch (PubnubException | NullPointerException e) {
                Log.e(TineolApp.TAG, "pubnub subscribe failed", e);
            }
        }
    }

    @UiThread
    protected void fetchResultPage(String resourceUri) {
        // The listener hides this progress indicator on both failure and success.
        showProgress(true);
        ResultRequest request = new ResultRequest(resourceUri);
        ResultRequestListener listener = new ResultRequestListener();
        // The request runs through the spice manager supplied by CommonFragment, and its outcome
        // is delivered to the listener.
        getSpiceManager().execute(request, listener);
    }

    /**
     * Failures are handed to CommonFragment's handleRequestFailure. Successes go through the same
     * visibility-checked page swap that Pubnub prize messages use.
     */
    private class ResultRequestListener implements RequestListener<Prize> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showProgress(false);
            handleRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(Prize prize) {
            showProgress(false);
            showPageForPrize(prize);
        }
    }

}
