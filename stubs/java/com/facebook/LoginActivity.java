/*
 * Stand-in for the Facebook SDK's LoginActivity (Facebook's sign-in is a service that is not
 * rebuilt here): asks the Graph site, i.e. the stand-in server, for an access token and finishes
 * with it as its result; a failed request finishes with the error, Back cancels.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LoginActivity extends Activity {

    public static final String EXTRA_TOKEN = "com.facebook.LoginActivity.token";
    public static final String EXTRA_ERROR = "com.facebook.LoginActivity.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Facebook: logging in…");
        setContentView(text);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                // Fetches an app token with the client_credentials grant and shows no login page,
                // where the SDK's LoginActivity signs the user in through a web dialog or the
                // Facebook app.
                parameters.putString("grant_type", "client_credentials");
                final Intent result = new Intent();
                try {
                    result.putExtra(EXTRA_TOKEN, GraphConnection.call("POST", "oauth/access_token",
                            parameters).getString("access_token"));
                } catch (Exception e) {
                    result.putExtra(EXTRA_ERROR, String.valueOf(e.getMessage()));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(result.hasExtra(EXTRA_TOKEN) ? RESULT_OK : RESULT_CANCELED, result);
                        finish();
                    }
                });
            }
        }, "facebook-login").start();
    }
}
