/*
 * Parcelable holder for a channel name. writeToParcel writes the single string and the private
 * Parcel constructor reads it back, so both must change together if a field is added.
 */
package com.landerio.tineol.program.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The channel a program is broadcast on, as the guide's JSON gives it under "station" (for
 * example {"name": "NRK1"}).
 */
public class Station implements Parcelable {

    private String name;

    /**
     * Leaves name null until it is filled from outside or by the parcel constructor.
     */
    public Station() {

    }

    /**
     * The channel's name, as the program row shows it.
     */
    @Override
    public String toString() {
        // Returns null when no name was set, so string concatenation would show "null".
        return name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    private Station(Parcel source) {
        name = source.readString();
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
