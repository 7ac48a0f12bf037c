/*
 * A parcelable pair of strings: writeToParcel writes Name then Package, and CREATOR reads them
 * back in that order.
 */
package com.velneno.mobiletool;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme handed to the program in an intent: its name and its package.
 */
public class ThemeData implements Parcelable {
	public String Name = "";
	public String Package = "";

	public ThemeData() {
	}

	public ThemeData(String name, String pack) {
		Name = name;
		Package = pack;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeString(Package);
	}

	public static final Parcelable.Creator<ThemeData> CREATOR = new Parcelable.Creator<ThemeData>() {
		public ThemeData createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first read is the name, matching the
			// write order.
			return new ThemeData(in.readString(), in.readString());
		}

		public ThemeData[] newArray(int size) {
			return new ThemeData[size];
		}
	};
}
