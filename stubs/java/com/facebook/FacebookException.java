/*
 * Stand-in for the Facebook SDK's FacebookException (Facebook's sign-in is a service that is not
 * rebuilt here): the error of a Graph call, a login or a dialog of the stand-in SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    /**
     * Only these two constructors exist here; the SDK's class also has ones taking nothing or only
     * a cause.
     */
    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
