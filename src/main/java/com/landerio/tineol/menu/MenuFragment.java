/*
 * Builds the side navigation menu with five entries, a non-selectable header above them and a
 * footer below that opens a web page in the browser. A click or selectMenuItem leads to
 * menuListItemClicked. That method either only reveals the content for the page already shown or
 * replaces the activity's content area with a newly built page fragment. mPosition is a list
 * position that counts the header, and it is saved and restored across recreation. After each
 * switch, the hosting RouterActivity is asked to show its content.
 */
package com.landerio.tineol.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.invite.InvitePage;
import com.landerio.tineol.invite.InvitePage_;
import com.landerio.tineol.prize.PrizesPage;
import com.landerio.tineol.prize.PrizesPage_;
import com.landerio.tineol.prize.RegisterAddressPage;
import com.landerio.tineol.program.ProgramPageContainer;
import com.landerio.tineol.program.ProgramPageContainer_;
import com.landerio.tineol.quiz.IntroQuizPage;
import com.landerio.tineol.quiz.IntroQuizPage_;
import com.landerio.tineol.quiz.QuizTimerFragment_;
import com.landerio.tineol.rules.RulesPage;
import com.landerio.tineol.rules.RulesPage_;

import java.util.ArrayList;
import java.util.List;

/**
 * AndroidAnnotations generates a subclass that binds menuList from the left_menu layout and routes
 * its item clicks to menuListItemClicked.
 */
@EFragment(resName = "left_menu")
public class MenuFragment extends Fragment {

    @ViewById
    protected ListView menuList;

    public static final String TAG = MenuFragment.class.getSimpleName();

    public static final String ITEM_SELECTION = "ITEM_SELECTION";
    /**
     * Position 0 is the header, so position 1 is the first real entry, the quiz.
     */
    public static final int DEFAULT_MENU_ITEM = 1;

    /**
     * These codes identify entries independently of their list position, and showNewPage switches
     * on them.
     */
    public static final int QUIZ_MENU_CODE = 101;
    public static final int PROGRAM_MENU_CODE = 102;
    public static final int PRIZES_MENU_CODE = 103;
    public static final int INVITE_MENU_CODE = 104;
    public static final int RULES_MENU_CODE = 105;

    // Position of the currently shown menu item
    private int mPosition = -1;
    /**
     * This adapter is kept apart from the header wrapper so entries can be looked up without the
     * header offset.
     */
    private MenuAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<MenuItem> data = new ArrayList<>();

        data.add(new MenuItem(QUIZ_MENU_CODE, R.drawable.quiz_icon, R.string.quiz));
        data.add(new MenuItem(PROGRAM_MENU_CODE, R.drawable.program_icon, R.string.program));
        data.add(new MenuItem(PRIZES_MENU_CODE, R.drawable.your_prizes_icon, R.string.prizes));
        data.add(new MenuItem(INVITE_MENU_CODE, R.drawable.invite_friends_icon, R.string.invite_friends));
        data.add(new MenuItem(RULES_MENU_CODE, R.drawable.rules_icon, R.string.rules));

        View header = getActivity().getLayoutInflater().inflate(R.layout.left_menu_header, null);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.left_menu_footer, null);

        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tine.no/ol/"));

                startActivity(browserIntent);
            }

        });

        // The header is non-selectable, so it takes no clicks, while the footer stays selectable.
        ListView.FixedViewInfo headerInfo = menuList.new FixedViewInfo();
        headerInfo.view = header;
        headerInfo.isSelectable = false;

        ArrayList<ListView.FixedViewInfo> headers = new ArrayList<>(1);
        headers.add(headerInfo);

        ListView.FixedViewInfo footerInfo = menuList.new FixedViewInfo();
        footerInfo.view = footer;
        footerInfo.isSelectable = true;

        ArrayList<ListView.FixedViewInfo> footers = new ArrayList<>(1);
        footers.add(footerInfo);

        adapter = new MenuAdapter(getActivity(), data);
        // All rows are reported as enabled, yet the wrapper's isEnabled still returns false for
        // the non-selectable header position.
        HeaderViewListAdapter wrapper = new HeaderViewListAdapter(headers , footers , adapter) {

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

        };

        menuList.setAdapter(wrapper);

        // On first creation the default entry is selected and its page shown. After recreation
        // only mPosition is read back, falling back to the default, and no page is added again.
        if (savedInstanceState == null)
            selectMenuItem(DEFAULT_MENU_ITEM);
        else
            mPosition = savedInstanceState.getInt(ITEM_SELECTION, DEFAULT_MENU_ITEM);
    }

    /**
     * selection is a list position that includes the header, so 1 checks the quiz row and shows it
     * through the same path as a click.
     */
    public void selectMenuItem(int selection) {
        menuList.setItemChecked(selection, true);

        menuListItemClicked(selection);
    }

    /**
     * Builds a fresh row view for the position and fires the ListView's own click handling instead
     * of calling menuListItemClicked directly.
     */
    public void performMenuClick(int activePosition) {
        menuList.performItemClick(
                menuList.getAdapter().getView(activePosition, null, null), activePosition, menuList.getAdapter().getItemId(activePosition)
                                 );
    }

    @ItemClick
    public void menuListItemClicked(int newPosition) {
        boolean samePageWasRequested = (mPosition == newPosition);

        if (samePageWasRequested)
            showCurrentPage();
        else
            showNewPage(newPosition);
    }

    private void showNewPage(int newPosition) {
        mPosition = newPosition;

        // Because of header view
        MenuItem item = adapter.getItem(newPosition - 1);

        switch (item.getCode()) {
            case QUIZ_MENU_CODE:
                // A launch from a notification opens the quiz timer instead of the intro. The
                // extra is then removed so later quiz selections show the intro, and both pages
                // use IntroQuizPage.TAG.
                Fragment fragment = (getActivity().getIntent().hasExtra("fromNotification"))
                        ? QuizTimerFragment_.builder().build()
                        : IntroQuizPage_.builder().build();

                if (getActivity().getIntent().hasExtra("fromNotification"))
                    getActivity().getIntent().removeExtra("fromNotification");

                addFragment(fragment, IntroQuizPage.TAG);
                break;
            case PROGRAM_MENU_CODE:
                ProgramPageContainer programFragment = ProgramPageContainer_.builder().build();

                addFragment(programFragment, ProgramPageContainer.TAG);

                break;
            case PRIZES_MENU_CODE:
                PrizesPage prizesFragment = PrizesPage_.builder().build();

                addFragment(prizesFragment, PrizesPage.TAG);
                break;
            case INVITE_MENU_CODE:
                InvitePage inviteFragment = InvitePage_.builder().build();

                addFragment(inviteFragment, InvitePage.TAG);
                break;
            case RULES_MENU_CODE:
                RulesPage rulesFragment = RulesPage_.builder().build();

                addFragment(rulesFragment, RulesPage.TAG);
                break;
            default:
                break;
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag, false);
    }

    /**
     * Leftover child pages are removed first, then the given page replaces whatever fills
     * android.R.id.content under its tag. The two-argument form never adds it to the back stack.
     */
    private void addFragment(Fragment fragment, String tag, boolean addToStack) {
        removeChildFragments();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(android.R.id.content, fragment, tag);

        if (addToStack)
            transaction.addToBackStack(null);

        transaction.commit();

        showCurrentPage();
    }

    private void removeChildFragments() {
        // Only RegisterAddressPage is looked up. When it is present, it is removed in its own
        // transaction and one back-stack entry is popped.
        String[] tags = new String[] { RegisterAddressPage.TAG };
        FragmentManager fm = getFragmentManager();

        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            Fragment childFragment = fm.findFragmentByTag(tag);

            if (childFragment != null) {
                fm.beginTransaction().remove(childFragment).commit();
                fm.popBackStack();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved position includes the header offset, matching what onActivityCreated restores.
        outState.putInt(ITEM_SELECTION, mPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * The cast requires the hosting activity to be a RouterActivity.
     */
    private void showCurrentPage() {
        ((RouterActivity) getActivity()).showContent();
    }

}
