/*
 * Parcelable subclass of PrizeWrapper that adds no fields. Its CREATOR rebuilds instances through
 * the parent's Parcel constructor, so the inherited write and read order decides what comes back.
 */
package com.landerio.tineol.prize.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.landerio.tineol.quiz.model.PrizeWrapper;

/**
 * A prize of the all-prizes list, also nested in each entry of the user's prizes: the same image
 * and title as a result's PrizeWrapper. Passed to PrizeFragment as a parcelable argument.
 */
public class GeneralPrize extends PrizeWrapper {

	private GeneralPrize(Parcel source) {
		super(source);
	}

	/**
	 * Parcel looks up this public static field by name to rebuild a GeneralPrize. Without it,
	 * unparcelling the class fails.
	 */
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
