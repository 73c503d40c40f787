/*
 * Holds one window-contact reading: the open state, four alarm-event flags, the flags showing
 * which alarms were set, the minute limits and the state-change marker. copyData copies all of
 * them, and CREATOR lets the record travel as a Parcelable.
 */
package com.milavia.mobilealerts1.Records;

import android.os.Parcelable;

// One reading of a window contact (type 10): w is true while open. wo/wc mark an opened/closed
// alarm, wot/wct an open/closed-too-long alarm after wots/wcts minutes; the *a flags mark that the
// alarm was set at that time. wutt marks a reading sent because the state changed.
public class RMWindowSensorMeasurementRecord extends RMParcelableRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * Reading timestamp; boxed, and starts at 0 so it is never null.
	 */
	public Integer ts = 0;
	public boolean w;
	public boolean wo, wc, wot, wct;
	public boolean woa, wca, wota, wcta;
	public int wots, wcts;
	public boolean wutt;

	public boolean hasAlert() {
		// Only the four event flags count; the *a setting flags and wutt never make an alert.
		return wo || wc || wot || wct;
	}

	public RMWindowSensorMeasurementRecord copyData(RMWindowSensorMeasurementRecord src) {
		// A flat copy of all thirteen fields; no field is a mutable object, so the copy shares
		// nothing that could change.
		ts = src.ts; w = src.w;
		wo = src.wo; wc = src.wc; wot = src.wot; wct = src.wct;
		woa = src.woa; wca = src.wca; wota = src.wota; wcta = src.wcta;
		wots = src.wots; wcts = src.wcts; wutt = src.wutt;
		return this;
	}

	public static final Parcelable.Creator<RMWindowSensorMeasurementRecord> CREATOR = creator(RMWindowSensorMeasurementRecord.class);
}
