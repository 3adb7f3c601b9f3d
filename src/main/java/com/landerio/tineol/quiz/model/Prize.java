/*
 * Parcelable prize award. Its prize type selects a heading, two message strings are combined into
 * the final text, and a PrizeWrapper supplies the image. isEmpty reports when no wrapper is set.
 */
package com.landerio.tineol.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

public class Prize implements Parcelable {
	
	private static final int TYPE_GOLD   = 1;
	private static final int TYPE_SILVER = 2;
	private static final int TYPE_BRONZE = 3;
	private static final int TYPE_RANDOM = 4;

    private long id;
    private String fb_message;
	private String message;
	private int prize_type;
	private PrizeWrapper prize;
	
	public String getTitle() {
		String title = "";
		// Unknown prize types, including the default 0, give an empty title.
		switch (prize_type) {
		case TYPE_GOLD:
			title = "GRATULERER MED GULL!";
			break;
		case TYPE_BRONZE:
			title = "GRATULERER MED BRONSE!";
			break;
		case TYPE_SILVER:
			title = "GRATULERER MED SØLV!";
			break;
		case TYPE_RANDOM:
			title = "DU FIKK TRØSTEPREMIE!";
			break;
		default:
			break;
		}
		return title;
	}

    public String getFinalMessage() {
        // StringUtils.join with no separator concatenates the three parts and treats null parts as
        // empty, so message "A" and fb_message "B" give "A B".
        return StringUtils.join(new String[]{message, " ", fb_message});
    }
	
	private Prize(Parcel source) {
		// Field order must mirror writeToParcel: fb_message, then message, then type, id and the
		// wrapper.
		String[] strings = new String[2]; 
		source.readStringArray(strings);
		this.fb_message = strings[0];
        this.message = strings[1];
        prize_type   = source.readInt();
        id           = source.readLong();
		prize        = source.readParcelable(PrizeWrapper.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{fb_message, message});
		dest.writeInt(prize_type);
        dest.writeLong(id);
		// A null wrapper is written as null and read back as null, so isEmpty stays true after a
		// round trip.
		dest.writeParcelable(prize, 0);
	}

    public static final Parcelable.Creator<Prize> CREATOR = new Parcelable.Creator<Prize>() {
        @Override
        public Prize createFromParcel(Parcel source) {
            return new Prize(source);
        }

        @Override
        public Prize[] newArray(int size) {
            return new Prize[size];
        }
    };


    public String getImageAsset() {
		// Requires a wrapper to be set; check isEmpty first.
		return prize.getImage();
	}

	public void setWrapper(PrizeWrapper wrapper) {
		this.prize = wrapper;
	}

	public void setPrizeType(int type) {
		this.prize_type = type;
	}

	public boolean isEmpty() {
		return this.prize == null;
	}

	public String getMessage() {
		return message;
	}

    public long getId() {
        return id;
    }

}
