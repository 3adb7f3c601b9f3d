/*
 * Stand-in for the Facebook SDK's Request: a Graph path request of a stand-in Session, sent over
 * HTTP (see GraphConnection) on a thread of its own; the callback gets the Response on the main
 * looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private Bundle parameters = new Bundle();
    private Callback callback;

    private Request(Session session, String graphPath, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, callback);
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing, where the SDK's executeAsync returns the RequestAsyncTask that runs the
     * request.
     */
    public final void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Bundle sent = new Bundle(parameters);
        if (session != null && session.getAccessToken() != null) {
            sent.putString("access_token", session.getAccessToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response answer;
                try {
                    answer = new Response(GraphObject.Factory.create(
                            GraphConnection.call("GET", graphPath, sent)), null);
                } catch (FacebookException e) {
                    answer = new Response(null, e);
                }
                final Response response = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }, "facebook-request").start();
    }
}
