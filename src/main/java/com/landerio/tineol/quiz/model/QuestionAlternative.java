/*
 * Parcelable answer option for a question: a value plus a numeric range and step, typed as text,
 * number, boolean or time. Range options expand into a list of concrete values. Static helpers
 * convert time strings to milliseconds and back, using minutes:seconds:fraction for TYPE_TIME_MM
 * and hours:minutes:seconds otherwise. Parcelling goes through one Bundle keyed by field name.
 */
package com.landerio.tineol.quiz.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuestionAlternative implements Parcelable {

    public final static int TYPE_TEXT = 1;
    public final static int TYPE_NUMERIC = 2;
    public final static int TYPE_BOOL = 3;
    public final static int TYPE_TIME_MM = 4;
    public final static int TYPE_TIME_HH = 5;

    private long id;
	private String value;
	private float range_max;
	private float range_min;
	private float step_value;
	private int alternative_type;
	
	public QuestionAlternative(long id, String value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * Steps from range_min to range_max inclusive, each entry keeping this id; for example, 0 to 1
	 * by 0.5 gives "0.0", "0.5" and "1.0". step_value must be positive or the loop never ends.
	 */
	public List<QuestionAlternative> generateList() {
		List<QuestionAlternative> data = new ArrayList<QuestionAlternative>();
		for (float i = range_min; i <= range_max; i+=step_value) {
			data.add(new QuestionAlternative(id, String.valueOf(i)));
		}
		
		return data;
	}

	public int getType() {
		return alternative_type;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public float getRangeMax() {
		return range_max;
	}
	
	public float getRangeMin() {
		return range_min;
	}
	
	public float getStepValue() {
		return step_value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public void setAlternativeType(int alternative_type) {
		this.alternative_type = alternative_type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        Bundle data = new Bundle();
        data.putString("value", value);
        data.putLong("id", id);
        data.putFloat("range_max", range_max);
        data.putFloat("range_min", range_min);
        data.putFloat("step_value", step_value);
        data.putInt("alternative_type", alternative_type);

        dest.writeBundle(data);
	}

	private QuestionAlternative(Parcel source) {
        Bundle data = source.readBundle();
        value = data.getString("value");
        id = data.getLong("id");
        range_max = data.getFloat("range_max");
        range_min = data.getFloat("range_min");
        step_value = data.getFloat("step_value");
        alternative_type = data.getInt("alternative_type");
	}
	
	public static final Parcelable.Creator<QuestionAlternative> CREATOR = new Parcelable.Creator<QuestionAlternative>() {
		
		@Override
		public QuestionAlternative createFromParcel(Parcel source) {
			return new QuestionAlternative(source);
		}
		
		@Override
		public QuestionAlternative[] newArray(int size) {
			return new QuestionAlternative[size];
		}
	};

	public long getId() {
		return id;
	}

	public String getValue() {
        return value;
	}

	/**
	 * Any type other than TYPE_TIME_MM is parsed as hh:mm:ss. The value needs three
	 * colon-separated integers, otherwise parsing throws.
	 */
	public static int convertValueToMillis(QuestionAlternative alternative, String value) {
		return alternative.getType() == TYPE_TIME_MM ? convertMMValueToMillis(value) : convertHHValueToMillis(value);
	}
	
	private static int convertMMValueToMillis(String value) {
		String[] peaces = value.split(":");
		int mm = Integer.valueOf(peaces[0]);
		int ss = Integer.valueOf(peaces[1]);
		int SS   = Integer.valueOf(peaces[2]);

        // For example, "02:03:45" gives 120000 + 3000 + 45 = 123045; the third part is added as
        // raw milliseconds.
        return (mm * 60 * 1000) + (ss * 1000) + SS;
	}
		
	private static int convertHHValueToMillis(String value) {
		String[] peaces = value.split(":");
		int hh = Integer.valueOf(peaces[0]);
		int mm = Integer.valueOf(peaces[1]);
		int ss = Integer.valueOf(peaces[2]);
		
		// For example, "01:30:05" gives (60 + 30) × 60000 + 5000 = 5405000.
		return (((hh * 60) + mm) * 60 * 1000) + (ss * 1000);
	}

	public static String convertMillisToValue(QuestionAlternative alternative, int millis) {
		return alternative.getType() == TYPE_TIME_MM ? convertMillisToValueMM(millis) : convertMillisToValueHH(millis);
	}
	
	private static String convertMillisToValueMM(int millis) {
		DecimalFormat df = new DecimalFormat("00");
		int SS = millis % 1000;
		// Fractions above 100 are cut to two digits by dividing by ten; for example, 61234 ms
		// gives minutes 1, seconds 1 and 234 → 23, formatted as "01:01:23".
		if (SS > 100) {
			SS = SS / 10;
		}

        int seconds = millis / 1000 % 60;

        int minutes = millis / 60000;

		return String.format("%s:%s:%s", df.format(minutes), df.format(seconds), df.format(SS));
	}
	
	private static String convertMillisToValueHH(int millis) {
		DecimalFormat df = new DecimalFormat("00");
		
		int seconds = (millis / 1000) % 60;
		int minutes = (millis / 1000) / 60 % 60;
		// For example, 5405000 ms gives 5 s, 90 % 60 = 30 min and 1 h, formatted as "01:30:05";
		// hours are not wrapped at 24.
		int hours = (millis / 1000) / 3600;
		
		return String.format("%s:%s:%s", df.format(hours), df.format(minutes), df.format(seconds));
	}
}
