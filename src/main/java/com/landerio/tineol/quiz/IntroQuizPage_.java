/*
 * Subclass of IntroQuizPage that uses the base class's view, or inflates intro_quiz when there is
 * none, binds bar and startQuiz, sends startQuiz taps to startQuiz(), and then calls init().
 * Instances come from builder(), which attaches an empty argument Bundle.
 */
package com.landerio.tineol.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landerio.tineol.R;
import com.landerio.tineol.quiz.widget.SquareProgressView;

public final class IntroQuizPage_
    extends IntroQuizPage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * init() starts the progress animation, so it runs after bar is bound.
     */
    private void afterSetContentView_() {
        bar = ((SquareProgressView) findViewById(R.id.bar));
        startQuiz = findViewById(R.id.startQuiz);
        {
            View view = findViewById(R.id.startQuiz);
            // If the layout has no startQuiz view, the null check leaves the button without a
            // listener instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        startQuiz();
                    }

                }
                );
            }
        }
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins. The layout is inflated only when that view is null, with
        // attachToRoot false because the fragment manager adds the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.intro_quiz, container, false);
        }
        // Binding runs here, after contentView_ is assigned, because findViewById looks only
        // inside contentView_.
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null until onCreateView has assigned contentView_, and it searches only this
     * fragment's own view tree, not the activity's.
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

        /**
         * Each build() creates a new fragment and gives it the builder's Bundle as its arguments.
         */
        public IntroQuizPage build() {
            IntroQuizPage_ fragment_ = new IntroQuizPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
