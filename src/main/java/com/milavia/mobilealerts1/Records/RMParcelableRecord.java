/*
 * Gives every record subclass Parcelable support by writing the whole object through Java
 * serialization, so a subclass only declares a CREATOR built by creator.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.lang.reflect.Array;

import android.os.Parcel;
import android.os.Parcelable;

/** A record that travels in a Bundle as Parcelable by writing itself as Serializable. */
public abstract class RMParcelableRecord implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	/** The CREATOR of a record class. */
	static <T extends RMParcelableRecord> Parcelable.Creator<T> creator(final Class<T> type) {
		return new Parcelable.Creator<T>() {
			@Override
			public T createFromParcel(Parcel in) {
				// Class.cast throws ClassCastException if the parcel holds another type.
				return type.cast(in.readSerializable());
			}

			@Override
			@SuppressWarnings("unchecked")
			public T[] newArray(int size) {
				// Reflection builds the T[] because generic arrays cannot be created directly.
				return (T[]) Array.newInstance(type, size);
			}
		};
	}
}
