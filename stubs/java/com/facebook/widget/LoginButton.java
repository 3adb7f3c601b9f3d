/*
 * Stand-in for the Facebook SDK's LoginButton: a button that makes a new stand-in Session the
 * active one and opens it for reading from its activity (see Session.openForRead).
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed },
                new ColorDrawable(Color.parseColor("#ff23355b")));
        background.addState(new int[0], new ColorDrawable(Color.parseColor("#ff3b5998")));
        setBackgroundDrawable(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens a new session, even while one is open; the SDK's LoginButton
                // instead offers to log out of an open session.
                Session session = new Session(getContext());
                Session.setActiveSession(session);
                session.openForRead(activity());
            }
        });
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
