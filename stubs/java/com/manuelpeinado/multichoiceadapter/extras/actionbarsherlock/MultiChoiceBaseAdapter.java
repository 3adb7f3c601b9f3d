/*
 * Replacement for MultiChoiceAdapter's MultiChoiceBaseAdapter, ActionBarSherlock flavour (a
 * library no registry serves). Tapping (or long-pressing) an enabled row of its ListView checks
 * or unchecks it; the first check starts an ActionBarSherlock action mode with this adapter as
 * its callback, unchecking the last one or finishing the mode ends it and clears the checks.
 * Checked rows are drawn on a highlight colour. The checked items are list positions.
 */
package com.manuelpeinado.multichoiceadapter.extras.actionbarsherlock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;

import java.util.Set;
import java.util.TreeSet;

public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements ActionMode.Callback {

    private static final int CHECKED_COLOR = Color.parseColor("#8033b5e5");

    private final Set<Long> checkedItems = new TreeSet<Long>();
    private ListView adapterView;
    private ActionMode actionMode;

    /**
     * The saved state is where the library restores checks from; nothing in this app saves them,
     * so a new adapter starts with none checked.
     */
    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
    }

    public void setAdapterView(ListView adapterView) {
        this.adapterView = adapterView;
        adapterView.setAdapter(this);
        // Every tap checks or unchecks a row, even with no action mode running; the library passes
        // a tap outside action mode on as a normal item click and starts selection only on a long
        // press.
        adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        adapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
                return true;
            }
        });
    }

    public Context getContext() {
        return adapterView.getContext();
    }

    public Set<Long> getCheckedItems() {
        return new TreeSet<Long>(checkedItems);
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void toggle(int position) {
        if (!isEnabled(position)) {
            return;
        }
        if (!checkedItems.remove((long) position)) {
            checkedItems.add((long) position);
        }
        if (checkedItems.isEmpty()) {
            finishActionMode();
        } else if (actionMode == null) {
            actionMode = ((SherlockFragmentActivity) getContext()).startActionMode(this);
        }
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(checkedItems.size()));
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getViewImpl(position, convertView, parent);
        if (isEnabled(position)) {
            view.setBackgroundColor(checkedItems.contains((long) position)
                    ? CHECKED_COLOR : Color.TRANSPARENT);
        }
        return view;
    }

    protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        checkedItems.clear();
        notifyDataSetChanged();
    }
}
