/*
 * Describes a waiting screen with a title, a subtitle and an image type code, and maps that code
 * to a drawable resource. It is passed around as a Parcelable whose three fields are packed into a
 * Bundle.
 */
package com.landerio.tineol.quiz.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.landerio.tineol.R;

public class WaitScreen implements Parcelable {

    public final static int IMAGE_EMPTY = 0;
    public final static int IMAGE_MILK = 1;
    public final static int IMAGE_YOGHURTH = 2;
    public final static int IMAGE_BROWNCHEESE = 3;
    public final static int IMAGE_NORVEGIA = 4;
    public final static int IMAGE_BIOLA = 5;

    private String title;
    private String subtitle;
    private int image_type;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Starts from R.drawable.tv_and_tablet, so IMAGE_EMPTY and any code outside 1 to 5 fall back
     * to that drawable; image_type 3, for example, yields R.drawable.img_brunost.
     */
    public int getScreenRes() {
        int res = R.drawable.tv_and_tablet;
        switch (image_type)
        {
            case IMAGE_MILK:
                res = R.drawable.img_milk;
                break;
            case IMAGE_YOGHURTH:
                res = R.drawable.img_yoghurt;
                break;
            case IMAGE_BROWNCHEESE:
                res = R.drawable.img_brunost;
                break;
            case IMAGE_NORVEGIA:
                res = R.drawable.img_produktplassering;
                break;
            case IMAGE_BIOLA:
                res = R.drawable.img_biola;
                break;
        }

        return res;
    }

    public int getType()  {
        return image_type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are keyed by name; the Parcel constructor must read back the same three keys.
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("subtitle", subtitle);
        b.putInt("image_type", image_type);

        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<WaitScreen> CREATOR = new Parcelable.Creator<WaitScreen>() {
        public WaitScreen createFromParcel(Parcel in) {
            return new WaitScreen(in);
        }

        public WaitScreen[] newArray(int size) {
            return new WaitScreen[Math.max(size, 0)];
        }
    };

    /**
     * The sole constructor is private, so instances here come from CREATOR; a missing key leaves a
     * null string or 0 for image_type.
     */
    private WaitScreen(Parcel in) {
        Bundle b = in.readBundle();

        title = b.getString("title");
        subtitle = b.getString("subtitle");
        image_type = b.getInt("image_type");
    }
}
