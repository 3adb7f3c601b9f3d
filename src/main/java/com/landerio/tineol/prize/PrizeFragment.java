/*
 * Shows one prize as a page of the prizes pager: its title, and its image loaded by the shared
 * ImageLoader instance.
 */
package com.landerio.tineol.prize;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.prize.model.GeneralPrize;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One single prize {@link Fragment}.
 */
@EFragment(resName = "prize")
public class PrizeFragment extends Fragment {

    @ViewById
    protected ImageView prizeImage;

    @ViewById
    protected TextView prizeTitle;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @FragmentArg
    protected GeneralPrize prize;

    @AfterViews
    final void initPrize() {
        // Runs after view injection. displayImage fills prizeImage asynchronously, while the title
        // is set at once; prize must be non-null.
        imageLoader.displayImage(prize.getImage(), prizeImage);
        prizeTitle.setText(prize.getTitle());
    }
}
