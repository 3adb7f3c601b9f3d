/*
 * Base of list entries; getType returns HEADER_TYPE or CELL_TYPE to pick the row layout.
 */
package com.landerio.tineol.invite.model;

public abstract class ListItem {

    public static final int HEADER_TYPE = 0;
    public static final int CELL_TYPE = 1;

    public abstract int getType();

}
