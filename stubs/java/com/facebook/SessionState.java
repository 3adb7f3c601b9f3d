/*
 * Stand-in for the Facebook SDK's SessionState: the states a stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
    /**
     * There is no CREATED_TOKEN_LOADED or OPENED_TOKEN_UPDATED, unlike the SDK's enum.
     */
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
