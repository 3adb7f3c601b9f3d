/*
 * List item whose getType reports HEADER_TYPE, so code reading the list can tell header rows from
 * CELL_TYPE rows. The header text is fixed at construction.
 */
package com.landerio.tineol.invite.model;

/**
 * Header row of the friends list; holds the first letter of the friends below it.
 */
public class HeaderWrapper extends ListItem {

    private final String header;

    public HeaderWrapper(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public int getType() {
        return HEADER_TYPE;
    }

}
