package com.velneno.data;

import android.os.Parcel;
import android.os.Parcelable;

/** What a screen is opened with: a title, and a key (for a preview, the picture's address). */
public class ActivityData implements Parcelable {
	public String title;
	public String key;

	public ActivityData() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(key);
	}

	public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {
		public ActivityData createFromParcel(Parcel in) {
			ActivityData data = new ActivityData();
			data.title = in.readString();
			data.key = in.readString();
			return data;
		}

		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};
}
