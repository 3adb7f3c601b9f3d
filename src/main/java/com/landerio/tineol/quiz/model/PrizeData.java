/*
 * Parcelable prize entry carrying a type, a publication date and a PrizeWrapper, and exposing the
 * wrapper's image and title.
 */
package com.landerio.tineol.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrizeData implements Parcelable {

	private PrizeWrapper prize;
	private String pub_date;
	private int prize_type;

	/**
	 * Delegates to the wrapper, so both getters need prize to be non-null.
	 */
	public String getImage() {
		return prize.getImage();
	}
	
	public String getTitle() {
		return prize.getTitle();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(prize_type);
		dest.writeString(pub_date);
		dest.writeParcelable(prize, 0);
	}
	
	private PrizeData(Parcel source) {
		// The read order (int, string, wrapper) mirrors writeToParcel; changing one side alone
		// breaks unparcelling.
		this.prize_type = source.readInt();
		this.pub_date   = source.readString();
		this.prize = source.readParcelable(PrizeWrapper.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<PrizeData> CREATOR = new Parcelable.Creator<PrizeData>() {

		@Override
		public PrizeData createFromParcel(Parcel source) {
			return new PrizeData(source);
		}

		@Override
		public PrizeData[] newArray(int size) {
			return new PrizeData[size];
		}
	};
}
