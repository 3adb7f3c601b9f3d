/*
 * Backs a ViewPager of quiz pages, held as IQuizFragment instances in an ordered list, and offers
 * factories that choose a page for a question or its wait screen. Callers append and remove pages.
 * getItemPosition reports removed pages as POSITION_NONE, so after a data change the pager drops
 * them. Beside the list, a sparse array keeps the Fragment actually instantiated at each position,
 * and the prize-page check on the last position reads that array. Stable item ids come from each
 * page's getUniqueId rather than from its position.
 */
package com.landerio.tineol.quiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.landerio.tineol.prize.FailPrizeFragment;
import com.landerio.tineol.quiz.fragment.DefaultWaitPage;
import com.landerio.tineol.quiz.fragment.DefaultWaitPage_;
import com.landerio.tineol.quiz.fragment.IQuizFragment;
import com.landerio.tineol.quiz.fragment.QuizListFragment_;
import com.landerio.tineol.quiz.fragment.QuizPrizeFragment;
import com.landerio.tineol.quiz.fragment.SeekArcFragment_;
import com.landerio.tineol.quiz.fragment.WaitPage;
import com.landerio.tineol.quiz.fragment.WaitPage_;
import com.landerio.tineol.quiz.fragment.YesNoFragment_;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.QuestionAlternative;
import com.landerio.tineol.quiz.model.WaitScreen;

import java.util.LinkedList;
import java.util.List;

public class QuizAdapter extends FragmentPagerAdapter {

    /**
     * Every element must also be a Fragment, because getItem casts to it.
     */
    private List<IQuizFragment> fragments = new LinkedList<>();
    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only the pages the pager
     * currently keeps alive.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public QuizAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Questions without their own wait screen get the default wait page with INFO_STATE.
     */
    public static IQuizFragment getWaitScreen(Question question) {
        WaitScreen waitScreen = question.getWaitScreen();
        if (waitScreen == null) {
            return DefaultWaitPage_.builder().state(DefaultWaitPage.INFO_STATE).build();
        } else {
            return WaitPage_.builder().waitScreen(waitScreen).build();
        }
    }

    /**
     * Text and numeric alternatives map to a list, bool to yes/no, and the two time types to a seek
     * arc. Any other type throws.
     */
    public static IQuizFragment getFragmentForQuestion(Question question) {
        IQuizFragment fragment;
        int alternativeType = question.getAlternativeType();
        switch (alternativeType) {
            case QuestionAlternative.TYPE_TEXT:
                fragment = QuizListFragment_.builder().question(question).build();
                break;
            case QuestionAlternative.TYPE_NUMERIC:
                fragment = QuizListFragment_.builder().question(question).build();
                break;
            case QuestionAlternative.TYPE_BOOL:
                fragment = YesNoFragment_.builder().question(question).build();
                break;
            case QuestionAlternative.TYPE_TIME_MM:
                fragment = SeekArcFragment_.builder().question(question).build();
                break;
            case QuestionAlternative.TYPE_TIME_HH:
                fragment = SeekArcFragment_.builder().question(question).build();
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds its fragment tag from this id. A page therefore keeps its
        // existing fragment even when removals shift its position.
        return fragments.get(position).getUniqueId();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public int getBackgroundResPosition(int position) {
        return fragments.get(position).getBackgroundRes();
    }

    @Override
    public String getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment it found by tag instead of calling
        // getItem, and that returned instance is the one recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object item) {
        IQuizFragment fragment = (IQuizFragment) item;
        // indexOf finds the page by equals, so a page still in the list reports its current index.
        // For example, after index 0 is removed, the page that was at 2 reports 1.
        int position = fragments.indexOf(fragment);
        if (position >= 0) {
            return position;
        } else {
            return POSITION_NONE;
        }
    }

    public void addFragment(IQuizFragment page) {
        fragments.add(page);
    }

    public void removeLastFragment() {
        // With zero or one page this targets index 0, so on an empty list the remove throws
        // IndexOutOfBoundsException.
        removeFragment(getCount() > 1 ? getCount() - 1 : 0);
    }

    public void removeFragment(int index) {
        fragments.remove(index);
    }

    public boolean lastPageIsPrizeResultScreen() {
        return (getLastFragment() instanceof FailPrizeFragment)
                || (getLastFragment() instanceof QuizPrizeFragment);
    }

    public boolean firstPageIsWaitScreen() {
        // Reads index 0 directly, so it throws IndexOutOfBoundsException when no page has been
        // added.
        return fragments.get(0) instanceof DefaultWaitPage
                || fragments.get(0) instanceof WaitPage;
    }

    private Fragment getLastFragment() {
        // Uses the same index rule as removeLastFragment. When that position is not currently
        // instantiated the result is null, and both instanceof checks in
        // lastPageIsPrizeResultScreen are then false.
        int i = getCount() > 1 ? getCount() - 1 : 0;
        return registeredFragments.get(i);
    }

    public void removeWaitPage() {
        IQuizFragment fragment;
        // Removes every wait page in the list, not just the first one found.
        for (int i = 0; i < fragments.size(); i++) {
            fragment = fragments.get(i);
            if (fragment instanceof DefaultWaitPage
                    || fragment instanceof WaitPage) {
                // The next item moves into i, so i is looked at again.
                removeFragment(i--);
            }
        }
    }
}
