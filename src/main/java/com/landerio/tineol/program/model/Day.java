/*
 * Represents a calendar day as a display label plus a timestamp, and builds the seven-day list
 * starting today. Labels come from a static weekday-name map, with today labelled CURRENT_DAY.
 * Days are passed between components as Parcelables.
 */
package com.landerio.tineol.program.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A labelled day at a millisecond timestamp.
 */
public class Day implements Parcelable {

    public static final String CURRENT_DAY = "I DAG";
    /**
     * Shared and mutable: localizedMap hands out this very instance. LinkedHashMap keeps insertion
     * order, Monday first, when iterated.
     */
    private static HashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
    private long timestamp;
    private String name;

    static {
        map.put(Calendar.MONDAY, "MANDAG");
        map.put(Calendar.TUESDAY, "TIRSDAG");
        map.put(Calendar.WEDNESDAY, "ONSDAG");
        map.put(Calendar.THURSDAY, "TORSDAG");
        map.put(Calendar.FRIDAY, "FREDAG");
        map.put(Calendar.SATURDAY, "LØRDAG");
        map.put(Calendar.SUNDAY, "SØNDAG");
    }

    public Day(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public static HashMap<Integer, String> localizedMap() {
        return map;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toPrettyString() {
        // SimpleDateFormat uses the device's default time zone, so the printed date is local.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(timestamp);
        String dayString = dayFormat.format(currentDate);
        return String.format("<Day: name - %s currentDate - %s>", name, dayString);
    }

    /*
    *   Compares only the day of month; hashCode is not overridden.
    * */
    @Override
    public boolean equals(Object that) {
        if (that instanceof Day) {
            Calendar thisCalendar = Calendar.getInstance();
            thisCalendar.setTimeInMillis(timestamp);

            Calendar incomeCalendar = Calendar.getInstance();
            incomeCalendar.setTimeInMillis(((Day) that).getTimestamp());

            // Because months are ignored, the 5th of March equals the 5th of April; the seven days
            // from all() still differ, since any seven consecutive days have distinct days of
            // month.
            return thisCalendar.get(Calendar.DAY_OF_MONTH) == incomeCalendar.get(Calendar.DAY_OF_MONTH);
        }

        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the order Day(Parcel) reads: name, then timestamp.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(timestamp);
    }

    public Day(Parcel source) {
        name = source.readString();
        timestamp = source.readLong();
    }

    public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel source) {
            return new Day(source);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };

    /**
     * Only minutes, seconds and milliseconds are cleared, so the timestamp is the start of the
     * current hour, not midnight: at 14:37:12 it is today 14:00:00.000.
     */
    public static Day today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Day(CURRENT_DAY, calendar.getTime().getTime());
    }

    public static List<Day> all() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<Day> days = new ArrayList<Day>();
        // Index 0 is today labelled CURRENT_DAY; each later entry is one day further and labelled
        // with its weekday name, so starting on a Friday gives I DAG, LØRDAG, SØNDAG, MANDAG,
        // TIRSDAG, ONSDAG, TORSDAG.
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                // Calendar.add rolls over month and year ends, e.g. 31 January plus one gives 1
                // February, keeping the same hour.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            long timestampOfDay = calendar.getTime().getTime();
            if (i == 0) {
                days.add(new Day(Day.CURRENT_DAY, timestampOfDay));
            } else {
                String dayName = Day.localizedMap().get(calendar.get(Calendar.DAY_OF_WEEK));
                days.add(new Day(dayName, timestampOfDay));
            }
        }

        return days;
    }
}
