package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

// One reading of a window contact (type 10): w is true while open. wo/wc mark an opened/closed
// alarm, wot/wct an open/closed-too-long alarm after wots/wcts minutes; the *a flags mark that the
// alarm was set at that time. wutt marks a reading sent because the state changed.
public class RMWindowSensorMeasurementRecord implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public Integer ts = 0;
	public boolean w;
	public boolean wo, wc, wot, wct;
	public boolean woa, wca, wota, wcta;
	public int wots, wcts;
	public boolean wutt;

	public boolean hasAlert() {
		return wo || wc || wot || wct;
	}

	public RMWindowSensorMeasurementRecord copyData(RMWindowSensorMeasurementRecord src) {
		ts = src.ts; w = src.w;
		wo = src.wo; wc = src.wc; wot = src.wot; wct = src.wct;
		woa = src.woa; wca = src.wca; wota = src.wota; wcta = src.wcta;
		wots = src.wots; wcts = src.wcts; wutt = src.wutt;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<RMWindowSensorMeasurementRecord> CREATOR = new Parcelable.Creator<RMWindowSensorMeasurementRecord>() {
		@Override
		public RMWindowSensorMeasurementRecord createFromParcel(Parcel in) {
			return (RMWindowSensorMeasurementRecord) in.readSerializable();
		}

		@Override
		public RMWindowSensorMeasurementRecord[] newArray(int size) {
			return new RMWindowSensorMeasurementRecord[size];
		}
	};
}
