/*
 * Stand-in for the Facebook SDK's Response: the Graph object a stand-in Request got, or its
 * error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;
    private final FacebookException error;

    Response(GraphObject graphObject, FacebookException error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** The reply seen as the given kind of Graph object; null when the request failed. */
    public final <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return graphObject == null ? null : graphObject.cast(graphObjectClass);
    }

    /**
     * A FacebookException, where the SDK's getError gives a FacebookRequestError.
     */
    public FacebookException getError() {
        return error;
    }
}
