/*
 * Lists prizes in a ViewPager and lets the user switch between all prizes and the user's own
 * prizes. On handsets the switch is an action bar list that drives onNavigationItemSelected;
 * otherwise the categories radio buttons drive the allPrizes and myPrizes clicks. Each switch
 * sends a RoboSpice request, and its listener, while the page is visible, builds a new
 * PrizeAdapter, resets currentPosition and hides progress. currentPosition is shared by the arrow
 * clicks and the page-change listener, and syncState derives arrow visibility from it.
 */
package com.landerio.tineol.prize;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.prize.api.AllPrizesRequest;
import com.landerio.tineol.prize.api.MyPrizesRequest;
import com.landerio.tineol.prize.model.AllPrizesResponse;
import com.landerio.tineol.prize.model.GeneralPrize;
import com.landerio.tineol.prize.model.MyPrizesResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

/**
 * Represent a page with my prizes and all prizes.
 *
 */
@EFragment(resName = "prizes_page")
public class PrizesPage extends CommonFragment implements ActionBar.OnNavigationListener {

    public static final String TAG = PrizesPage.class.getSimpleName();

    @ViewById
    protected RadioGroup categories;

    @ViewById
    protected RadioButton allPrizes;

    @ViewById
    protected RadioButton myPrizes;

    @ViewById
    protected ViewPager prizesPager;

    @ViewById
    protected Button registerAddress;

    @ViewById
    protected ImageView previousPrize;

    @ViewById
    protected ImageView nextPrize;

    /**
     * Null until the first successful response, then replaced on each one; syncState and
     * tunePagerControls run only after applyPagerAdapter has set it.
     */
    private PrizeAdapter adapter;

    /**
     * Index of the page shown; reset to 0 for each new adapter and updated from onPageSelected.
     */
    private int currentPosition;

    @AfterViews
    final void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN); // TODO check it out
    }

    @Click
    final void allPrizes() {
        tuneAllPrizesControl();
        requestAllPrizes();
    }

    /**
     * Marks all prizes as selected by giving its button a bottom padding of 20 while myPrizes
     * keeps 13; tuneMyPrizesControl does the reverse. A null injected button is looked up in the
     * view and skipped if still missing.
     */
    private void tuneAllPrizesControl() {
        if (allPrizes == null) {
            allPrizes = (RadioButton) getView().findViewById(R.id.allPrizes);
            if (allPrizes != null) {
                allPrizes.setPadding(20, 13, 20, 20);
            }
        } else {
            allPrizes.setPadding(20, 13, 20, 20);
        }

        if (myPrizes == null) {
            myPrizes = (RadioButton) getView().findViewById(R.id.myPrizes);
            if (myPrizes != null) {
                myPrizes.setPadding(20, 13, 20, 13);
            }
        } else {
            myPrizes.setPadding(20, 13, 20, 13);
        }
    }

    @Click
    final void myPrizes() {
        tuneMyPrizesControl();
        requestMyPrizes();
    }

    private void tuneMyPrizesControl() {
        if (allPrizes == null) {
            allPrizes = (RadioButton) getView().findViewById(R.id.allPrizes);
            if (allPrizes != null) {
                allPrizes.setPadding(20, 13, 20, 13);
            }
        } else {
            allPrizes.setPadding(20, 13, 20, 13);
        }

        if (myPrizes == null) {
            myPrizes = (RadioButton) getView().findViewById(R.id.myPrizes);
            if (myPrizes != null) {
                myPrizes.setPadding(20, 13, 20, 20);
            }
        } else {
            myPrizes.setPadding(20, 13, 20, 20);
        }
    }

    @Click
    final void previousPrize() {
        // syncState hides this arrow at position 0, so taps keep the index at or above zero;
        // onPageSelected then stores the page the pager shows.
        --currentPosition;
        prizesPager.setCurrentItem(currentPosition);
    }

    @Click
    final void nextPrize() {
        // The next arrow is hidden on the last page, which bounds this increment the same way.
        ++currentPosition;
        prizesPager.setCurrentItem(currentPosition);
    }

    @Click
    final void registerAddress() {
        RegisterAddressPage fragment = RegisterAddressPage_.builder().build();
        // The page is added to the back stack, so Back returns here and onResume reloads the
        // current category.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, RegisterAddressPage.TAG)
                .addToBackStack(null).commit();
    }

    /**
     * Example with 3 prizes: position 0 hides previous and shows next, position 1 shows both, and
     * position 2 hides next. With no prizes both arrows are hidden.
     */
    private void syncState() {
        if (adapter.getSize() == 0) {
            previousPrize.setVisibility(View.INVISIBLE);
            nextPrize.setVisibility(View.INVISIBLE);
        } else {
            if (currentPosition == 0) {
                previousPrize.setVisibility(View.INVISIBLE);
            } else {
                previousPrize.setVisibility(View.VISIBLE);
            }

            if (currentPosition == adapter.getSize() -1) {
                nextPrize.setVisibility(View.INVISIBLE);
            } else {
                nextPrize.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On handsets the category choice moves into the action bar: list items come from
        // R.array.prizesTypes and selections call back into this fragment.
        if (isHandset()) {
            ActionBar actionBar = getSherlockActivity().getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            String[] prizesCategories = getResources().getStringArray(R.array.prizesTypes);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(), android.R.layout.simple_spinner_item, android.R.id.text1, prizesCategories);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            actionBar.setListNavigationCallbacks(arrayAdapter, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Progress stays up until applyPagerAdapter hides it after a successful response.
        showProgress(true);

        // display data
        if (isHandset()) {
            // On handsets no request is sent here; loading waits for onNavigationItemSelected.
            ActionBar actionBar = getSherlockActivity().getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        } else {
            // If no button is checked or the group is missing, this falls through to my prizes.
            if (allPrizesIsChecked()) {
                tuneAllPrizesControl();
                requestAllPrizes();
            } else {
                tuneMyPrizesControl();
                requestMyPrizes();
            }
        }

    }

    private void requestMyPrizes() {
        MyPrizesRequest request = new MyPrizesRequest();
        MyPrizesRequestListener listener = new MyPrizesRequestListener();
        getSpiceManager().execute(request, listener);
    }

    private void requestAllPrizes() {
        AllPrizesRequest request = new AllPrizesRequest();
        AllPrizesRequestListener listener = new AllPrizesRequestListener();
        getSpiceManager().execute(request, listener);
    }

    public boolean allPrizesIsChecked() {
        boolean result = false;
        if (categories == null) {
            categories = (RadioGroup) getView().findViewById(R.id.categories);
            if (categories != null) {
                result = categories.getCheckedRadioButtonId() == R.id.allPrizes;
            }
        } else {
            result = categories.getCheckedRadioButtonId() == R.id.allPrizes;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isHandset()) {
            // Restores standard navigation so the category list does not stay in the action bar
            // after leaving this page.
            getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Position 0 loads all prizes and position 1 loads my prizes, so this order must match
        // R.array.prizesTypes; any other position loads nothing but still reports the event as
        // handled.
        switch (itemPosition) {

            case 0:
                requestAllPrizes();
                break;
            case 1:
                requestMyPrizes();
                break;
        }
        return true;
    }

    private void applyPagerAdapter(List<GeneralPrize> prizes) {
        adapter = new PrizeAdapter(prizes);
        // Setting a new adapter on each response drops the pages of the previous category.
        prizesPager.setOnPageChangeListener(new PageChangeListener());
        prizesPager.setAdapter(adapter);
        // A new adapter starts the pager on its first page.
        currentPosition = 0;
        tunePagerControls();
        syncState();
        showProgress(false);
    }

    /**
     * A size above 1 shows next; a size of 0 or 1 sets both arrows GONE, though the syncState call
     * that follows in applyPagerAdapter then sets them INVISIBLE.
     */
    private void tunePagerControls() {
        int size = adapter.getSize();
        if (size > 1) {
            nextPrize.setVisibility(View.VISIBLE);
        } else if (size == 0 || size ==1 ) {
            nextPrize.setVisibility(View.GONE);
            previousPrize.setVisibility(View.GONE);
        }
    }

    /**
     * Pager Adapter.
     *
     */
    private class PrizeAdapter extends FragmentStatePagerAdapter {

        private final List<GeneralPrize> data;

        public PrizeAdapter(List<GeneralPrize> prizes) {
            // The child fragment manager is used because the pages live inside this fragment.
            super(getChildFragmentManager());
            data = prizes;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh PrizeFragment for each position with that prize as its argument; the
            // state adapter may destroy and rebuild off-screen pages.
            return PrizeFragment_.builder().prize(data.get(position)).build();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public int getSize() {
            return data.size();
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            currentPosition = i;
            syncState();
        }
    }

    private class MyPrizesRequestListener implements RequestListener<MyPrizesResponse> {

        @Override
        public void onRequestFailure(SpiceException e) {
            handleRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(MyPrizesResponse myPrizesResponse) {
            // Skipped once the fragment is no longer visible, since applyPagerAdapter touches
            // views. An empty list still installs an empty adapter, hiding both arrows, before the
            // no-prizes notice.
            if (isVisible()) {
                List<GeneralPrize> prizes = myPrizesResponse.getObjects();
                applyPagerAdapter(myPrizesResponse.getObjects());
                if (prizes.isEmpty()) {
                    notifyUI(getString(R.string.no_prizes));
                }
            }
        }
    }

    private class AllPrizesRequestListener implements RequestListener<AllPrizesResponse> {

        @Override
        public void onRequestFailure(SpiceException e) {
            handleRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(AllPrizesResponse allPrizesResponse) {
            if (isVisible()) {
                // Shown after an all-prizes load; the my-prizes path leaves its visibility
                // unchanged.
                registerAddress.setVisibility(View.VISIBLE);
                applyPagerAdapter(allPrizesResponse.getObjects());
            }
        }
    }
}
