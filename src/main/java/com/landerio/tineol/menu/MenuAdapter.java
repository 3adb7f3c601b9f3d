/*
 * Draws each menu entry as one TextView row showing its text, with its icon on the left.
 */
package com.landerio.tineol.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landerio.tineol.R;

import java.util.List;

class MenuAdapter extends ArrayAdapter<MenuItem> {

    MenuAdapter(Context context, List<MenuItem> items) {
        // simple_list_item_1 is never drawn, because the final getView below always inflates
        // left_menu_item.
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each row this adapter builds is left_menu_item cast to TextView, so a recycled row is
        // reused as it is.
        TextView cell = (TextView) convertView;

        if (convertView == null)
            cell = (TextView) LayoutInflater.from(getContext()).inflate(
                                                    R.layout.left_menu_item, parent, false);

        MenuItem menuItem = getItem(position);

        cell.setText(menuItem.getTextResource());
        // The icon goes on the left side, and the zeros leave the other three sides empty.
        cell.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIconResource(), 0, 0, 0);

        return cell;
    }

}
