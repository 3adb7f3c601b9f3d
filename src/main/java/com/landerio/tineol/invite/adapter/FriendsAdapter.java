/*
 * Backs a sectioned, multi-select list of Facebook friends in which each ListItem is drawn either
 * as a header text row or as a friend row with a rounded avatar and a name. Only friend rows are
 * enabled. Checking rows through the inherited multi-choice support starts an action mode whose
 * share item gathers the checked friends' user IDs and opens a Facebook requests dialog addressed
 * to them. The dialog's callback ends the action mode and reports the outcome in a toast. The
 * quick-scroll methods map each list position to a first letter and back to the same position.
 */
package com.landerio.tineol.invite.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.andraskindler.quickscroll.Scrollable;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.manuelpeinado.multichoiceadapter.extras.actionbarsherlock.MultiChoiceBaseAdapter;
import com.landerio.tineol.R;
import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.invite.model.HeaderWrapper;
import com.landerio.tineol.invite.model.ListItem;
import com.landerio.tineol.invite.model.UserWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FriendsAdapter extends MultiChoiceBaseAdapter implements Scrollable {

    /**
     * Checked positions are read back as indexes into this list, so its order must not change
     * while items are checked.
     */
    private final List<? extends ListItem> data;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars are cached on disk, scaled to exactly fill the view and drawn with rounded corners
     * of radius 50.
     */
    private DisplayImageOptions imageOptions= new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(50))
            .build();


    public FriendsAdapter(Bundle savedInstanceState, List<? extends ListItem> friends) {
        super(savedInstanceState);
        this.data = friends;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from ListItem.getType(): HEADER_TYPE or CELL_TYPE.
        return ((ListItem) getItem(position)).getType();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; sendAppInvitation reads the checked values as positions into
        // data, not as ids.
        return 0;
    }

    @Override
    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        // Only CELL_TYPE gets the friend layout; any other type is drawn as a header.
        return (getItemViewType(position) == ListItem.CELL_TYPE)
                ? getCellView(position, convertView, parent)
                : getHeaderView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows take no clicks, and sendAppInvitation casts every checked item to
        // UserWrapper, so only friend rows may ever be checked.
        return (getItemViewType(position) == ListItem.CELL_TYPE);
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView headerRow = null;

        // The header layout inflates to a TextView, so only a recycled TextView can be reused;
        // anything else, such as a friend row, gets a fresh inflation.
        if (convertView instanceof TextView)
            headerRow = (TextView) convertView;

        if (headerRow == null)
            headerRow = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.friend_header_item, null);

        // A header-typed item that is not a HeaderWrapper keeps whatever text the recycled view
        // already had.
        if (getItem(position) instanceof HeaderWrapper) {
            HeaderWrapper wrapper = (HeaderWrapper) getItem(position);

            headerRow.setText(wrapper.getHeader());
        }

        return headerRow;
    }

    private View getCellView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is a header row and carries no ViewHolder tag, so it is dropped and
        // a friend row is inflated in its place.
        View friendRow = (convertView instanceof TextView)
                ? null
                : convertView;

        ViewHolder holder;

        if (friendRow == null) {
            friendRow = LayoutInflater.from(getContext())
                    .inflate(R.layout.friend_item, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView) friendRow.findViewById(R.id.avatar);
            holder.name = (TextView) friendRow.findViewById(R.id.name);

            // The holder is stored as the tag so that reusing this row skips the findViewById
            // lookups.
            friendRow.setTag(holder);
        } else {
            holder = (ViewHolder) friendRow.getTag();
        }

        if (getItem(position) instanceof UserWrapper) {
            UserWrapper wrapper = (UserWrapper) getItem(position);
            GraphUser friend = wrapper.getUser();

            imageLoader.displayImage(Endpoint.getFriendAvatar(friend), holder.avatar, imageOptions);

            holder.name.setText(friend.getName());
        }

        return friendRow;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        String indicator;

        // The indicator is the first character of the friend's name or header text, so a friend
        // named "Anna" gives "A" and any other item gives "#". The name or header must be
        // non-empty because charAt(0) is read.
        if (getItem(childposition) instanceof UserWrapper) {
            UserWrapper wrapper = (UserWrapper) getItem(childposition);
            GraphUser friend = wrapper.getUser();

            indicator = Character.toString(friend.getName().charAt(0));
        } else if (getItem(childposition) instanceof HeaderWrapper) {
            HeaderWrapper headerWrapper = (HeaderWrapper) getItem(childposition);

            indicator = Character.toString(headerWrapper.getHeader().charAt(0));
        } else {
            indicator = "#";
        }

        return indicator;
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // The list is flat, so the scroll position equals the list position and groupposition is
        // ignored.
        return childposition;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.invite_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == R.id.menu_share) {
            sendAppInvitation();

            handled = true;
        }

        return handled;
    }

    private void sendAppInvitation() {
        Set<Long> positions = getCheckedItems();
        List<String> uIDs = new ArrayList<>();

        // Each checked position indexes into data, and its user ID is collected. The IDs are
        // joined with commas into "to", so IDs 11 and 42 give "11,42".
        for (long position : positions) {
            UserWrapper userWrapper = (UserWrapper) data.get((int) position);
            GraphUser user = userWrapper.getUser();

            uIDs.add(user.getId());
        }

        Bundle params = new Bundle();

        params.putString("message", "I want to invite you to Tine OL app");
        params.putString("to", TextUtils.join(",", uIDs));

        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(getContext(), Session.getActiveSession(), params))
                .setTitle("Invitation will be sent to:")
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // The action mode ends on every outcome, before any toast is shown.
                        finishActionMode();

                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                notifyUI("Request cancelled");
                            } else {
                                notifyUI("Network Error");
                            }
                        } else {
                            // When there is no error, a missing "request" id means nothing was
                            // sent, so it is reported like an explicit cancel.
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                notifyUI("Request sent");
                            } else {
                                notifyUI("Request cancelled");
                            }
                        }
                    }
                })
                .build();

        requestsDialog.show();
    }

    public void notifyUI(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Caches the avatar and name views of one friend row and is attached as that row's tag.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView name;
    }

}
