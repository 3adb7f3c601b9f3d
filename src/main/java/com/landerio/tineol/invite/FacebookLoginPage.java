/*
 * Empty fragment whose whole view comes from the facebook_login layout resource.
 */
package com.landerio.tineol.invite;

import android.support.v4.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(resName = "facebook_login")
public class FacebookLoginPage extends Fragment {
}
