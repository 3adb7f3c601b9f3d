/*
 * Empty fragment whose annotation binds it to the receipt layout.
 */
package com.landerio.tineol.quiz;

import android.support.v4.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(resName = "receipt")
public class ReceiptFragment extends Fragment {
}
