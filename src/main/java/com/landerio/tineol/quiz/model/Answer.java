/*
 * Parcelable holder for a question's correct answer value, its message and two ids, written and
 * read as a two-string array followed by a two-long array.
 */
package com.landerio.tineol.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {

	private long id;
    private long question_id;
	private String correct_value;
	private String message;


	public Answer(Parcel source) {
		// Reads must mirror writeToParcel exactly: strings first (correct_value, message), then
		// longs (id, question_id); both arrays have size two to match what was written.
		String[] strings = new String[2]; 
		source.readStringArray(strings);
		this.correct_value = strings[0];
		this.message = strings[1];
        long[] longs = new long[2];
        source.readLongArray(longs);
        this.id          = longs[0];
        this.question_id = longs[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{correct_value, message});
        dest.writeLongArray(new long[]{id, question_id});
	}
	
	/**
	 * Lets Parcel and Bundle rebuild Answer objects, as Question's constructor does for its answer
	 * field.
	 */
	public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {

		@Override
		public Answer createFromParcel(Parcel source) {
			return new Answer(source);
		}

		@Override
		public Answer[] newArray(int size) {
			return new Answer[size];
		}
	};

	public String getMessage() {
		return message;
	}

    public long getQuestionId() {
        return question_id;
    }
}
