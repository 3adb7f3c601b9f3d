/*
 * Shows the campaign-completed layout. Once the views are bound, the sliding menu is set to margin
 * touch mode, so it only opens when the user drags from the screen edge.
 */
package com.landerio.tineol.quiz;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.fragment.CommonFragment;

@EFragment(resName = "quiz_campaign_completed_page")
@SuppressWarnings("unused")
public class CampaignCompletedPage extends CommonFragment {
    public static final String TAG = CampaignCompletedPage.class.getSimpleName();

    @AfterViews
    final void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
    }
}
