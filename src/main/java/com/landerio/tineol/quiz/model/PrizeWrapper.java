/*
 * Parcelable pair of prize image and title strings.
 */
package com.landerio.tineol.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrizeWrapper implements Parcelable{
	
	private String image;
	private String title;


	public String getImage() {
		return image;
	}
	
	public String getTitle() {
		return title;
	}
	
	public PrizeWrapper(Parcel source) {
		// Reads the two-element array in the order writeToParcel writes it: image first, then
		// title.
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


	/**
	 * Used by Prize and PrizeData, which pass this class's loader to readParcelable to rebuild the
	 * wrapper.
	 */
	public static final Parcelable.Creator<PrizeWrapper> CREATOR = new Parcelable.Creator<PrizeWrapper>() {
		
		@Override
		public PrizeWrapper createFromParcel(Parcel source) {
			return new PrizeWrapper(source);
		}

		@Override
		public PrizeWrapper[] newArray(int size) {
			return new PrizeWrapper[size];
		}
	};

}
