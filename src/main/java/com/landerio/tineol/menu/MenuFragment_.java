/*
 * Subclass of MenuFragment that inflates left_menu when the parent returns no view, stores the
 * menuList ListView in the inherited field and forwards row clicks to menuListItemClicked.
 * onCreate runs an empty init_ before super.onCreate. All view work happens in onCreateView, once
 * contentView_ is set.
 */
package com.landerio.tineol.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.landerio.tineol.R;

public final class MenuFragment_
    extends MenuFragment
{

    private View contentView_;

    /**
     * Empty: onCreate calls it before the superclass, but it sets no state.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * A row click passes the list position, header included, to menuListItemClicked.
     */
    private void afterSetContentView_() {
        menuList = ((ListView) findViewById(R.id.menuList));
        {
            // The same view is looked up again as an AdapterView. If the layout has no menuList,
            // the field stays null and no listener is attached.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.menuList));
            if (view!= null) {
                view.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position counts every row of the ListView, so with one header view a
                        // click on the first menu entry arrives as 1, not 0.
                        menuListItemClicked(position);
                    }

                }
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and left_menu is only the fallback. Binding runs
        // after either one.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.left_menu, container, false);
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

        public MenuFragment build() {
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
