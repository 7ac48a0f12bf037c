package com.velneno.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a screen is opened with: a title, and a key (for a preview, the picture's address); for a
 * recommended app, its name as key and its package as action.
 */
public class ActivityData implements Parcelable {
	public String title;
	public String key;
	public String action;

	public ActivityData() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(key);
		dest.writeString(action);
	}

	public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {
		public ActivityData createFromParcel(Parcel in) {
			ActivityData data = new ActivityData();
			data.title = in.readString();
			data.key = in.readString();
			data.action = in.readString();
			return data;
		}

		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};
}
