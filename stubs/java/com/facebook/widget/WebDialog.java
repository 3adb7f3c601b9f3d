/*
 * Stand-in for the Facebook SDK's WebDialog (Facebook's dialogs are a service that is not
 * rebuilt here). The requests dialog shows the message and the recipients; Send posts the app
 * request to the Graph site, i.e. the stand-in server, and completes with its "request" id and
 * the "to[i]" recipients; Cancel or Back completes with FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphConnection;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final String action;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Context context, Session session, String action, Bundle parameters,
            String title, OnCompleteListener listener) {
        super(context);
        this.session = session;
        this.action = action;
        this.parameters = parameters;
        this.listener = listener;
        setTitle(title);
        setMessage(parameters.getString("message") + "\n\n→ " + parameters.getString("to"));
        setButton(BUTTON_POSITIVE, "Send", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                send();
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled request"));
            }
        });
    }

    /**
     * The request is posted straight from a background thread and the listener is called back on
     * the main thread; the SDK's WebDialog instead loads the dialog page in a WebView, and its
     * result comes from that page.
     */
    private void send() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Bundle sent = new Bundle(parameters);
        if (session != null && session.getAccessToken() != null) {
            sent.putString("access_token", session.getAccessToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle values = null;
                FacebookException error = null;
                try {
                    JSONObject reply = GraphConnection.call("POST", "dialog/" + action, sent);
                    values = new Bundle();
                    values.putString("request", reply.getString("request"));
                    JSONArray to = reply.optJSONArray("to");
                    for (int i = 0; to != null && i < to.length(); i++) {
                        values.putString("to[" + i + "]", to.getString(i));
                    }
                } catch (FacebookException e) {
                    error = e;
                } catch (Exception e) {
                    error = new FacebookException("Unexpected reply", e);
                }
                final Bundle result = values;
                final FacebookException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        complete(result, failure);
                    }
                });
            }
        }, "facebook-dialog").start();
    }

    private void complete(Bundle values, FacebookException error) {
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public static class RequestsDialogBuilder {

        private final Context context;
        private final Session session;
        private final Bundle parameters;
        private String title;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.parameters = parameters == null ? new Bundle() : parameters;
        }

        public RequestsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, "apprequests", parameters, title, listener);
        }
    }
}
