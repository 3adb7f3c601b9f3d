/*
 * Wraps a Facebook GraphUser as a list item of type CELL_TYPE. compareTo orders two wrappers by
 * their names.
 */
package com.landerio.tineol.invite.model;

import com.facebook.model.GraphUser;

/**
 * Friend row of the friends list. Friends are ordered by name, so Collections.sort puts them in
 * the order the letter headers expect.
 */
public class UserWrapper extends ListItem implements Comparable<UserWrapper> {

    private final GraphUser user;

    public UserWrapper(GraphUser user) {
        this.user = user;
    }

    public GraphUser getUser() {
        return user;
    }

    @Override
    public int getType() {
        return CELL_TYPE;
    }

    @Override
    public int compareTo(UserWrapper another) {
        // The comparison is case-sensitive, by UTF-16 code unit: "bob" sorts after "Zoe" because
        // 'b' (98) is greater than 'Z' (90). A null name throws NullPointerException.
        return user.getName().compareTo(another.getUser().getName());
    }

}
