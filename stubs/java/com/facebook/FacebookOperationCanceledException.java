/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user cancelled a login
 * or a dialog of the stand-in SDK.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
