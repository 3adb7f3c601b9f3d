package com.landerio.tineol.prize.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prize of the all-prizes list, also nested in each entry of the user's prizes. Passed to
 * PrizeFragment as a parcelable argument.
 */
public class GeneralPrize implements Parcelable {

	private String image;
	private String title;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reads image, then title, in the order writeToParcel writes them.
	 */
	private GeneralPrize(Parcel source) {
		String[] strings = new String[2];
		source.readStringArray(strings);
		this.image = strings[0];
		this.title = strings[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{image, title});
	}

	public static final Parcelable.Creator<GeneralPrize> CREATOR = new Parcelable.Creator<GeneralPrize>() {

		@Override
		public GeneralPrize createFromParcel(Parcel source) {
			return new GeneralPrize(source);
		}

		@Override
		public GeneralPrize[] newArray(int size) {
			return new GeneralPrize[size];
		}
	};
}
