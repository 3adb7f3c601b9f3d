/*
 * Replacement for the maker's com.landerio.android.widget.TypeFaceTextView (not served by any
 * registry): the TextView base of the app's text views, with its three constructors.
 */
package com.landerio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context) {
        super(context);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
