/*
 * Holds one smoke detector base reading and answers per position 0..4, detectors first and then
 * temperature. For each position it gives the value, whether an alarm fired, and whether the user
 * had switched that alarm on. Unlike the other measurement records it has no ordering, and the
 * inherited serializing CREATOR carries it across a Bundle.
 */
package com.milavia.mobilealerts1.Records;

import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// One reading of a smoke detector base (type 0A): states a1..a4 of the four detectors and the
// temperature t1. a1a..a4a and t1hi mark an alarm (t1hison the threshold), a1on..a4on and t1hion
// that the user had switched the alarm on.
public class RMSmokeDetectorMeasurementRecord extends RMParcelableRecord {

	private static final long serialVersionUID = 1L;

	public Integer ts = 0;
	public Integer tsEndEvent = 0;
	public float a1, a2, a3, a4;
	public float t1 = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public boolean a1a, a2a, a3a, a4a;
	public boolean t1hi, t1hiee;
	public float t1hison = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public boolean a1on, a2on, a3on, a4on, t1hion;

	// 0..3 detectors, 4 temperature
	public float getValueForPosition(int pos, ENUM_SENSOR_TYPE type) {
		switch (pos) {
		case 0: return a1;
		case 1: return a2;
		case 2: return a3;
		case 3: return a4;
		// t1 comes back in Celsius as stored, with no unit conversion.
		case 4: return t1;
		}
		return RMMeasurementRecord.MISSING_FLOAT_VALUE;
	}

	public boolean isAlarmActiveInMeasurement(int pos, ENUM_SENSOR_TYPE type) {
		switch (pos) {
		case 0: return a1a;
		case 1: return a2a;
		case 2: return a3a;
		case 3: return a4a;
		case 4: return t1hi;
		}
		return false;
	}

	/**
	 * Separates alarms the user switched on from alarms that fired, which
	 * isAlarmActiveInMeasurement reports.
	 */
	public boolean isAlarmActivatedByUserInMeasurement(int pos, ENUM_SENSOR_TYPE type) {
		switch (pos) {
		case 0: return a1on;
		case 1: return a2on;
		case 2: return a3on;
		case 3: return a4on;
		case 4: return t1hion;
		}
		return false;
	}

	public boolean hasAlert() {
		// Includes the temperature alarm, which the bitmask below leaves out.
		return a1a || a2a || a3a || a4a || t1hi;
	}

	// detector alarms only: bit 0 detector 1 ... bit 3 detector 4
	public int getHasAlertAsBitmask() {
		// Example: detectors 2 and 4 in alarm give 2 | 8 = 10.
		return (a1a ? 1 : 0) | (a2a ? 2 : 0) | (a3a ? 4 : 0) | (a4a ? 8 : 0);
	}

	public RMSmokeDetectorMeasurementRecord copyData(RMSmokeDetectorMeasurementRecord src) {
		// Every field is copied, and the boxed Integer times share their immutable boxes.
		ts = src.ts; tsEndEvent = src.tsEndEvent;
		a1 = src.a1; a2 = src.a2; a3 = src.a3; a4 = src.a4; t1 = src.t1;
		a1a = src.a1a; a2a = src.a2a; a3a = src.a3a; a4a = src.a4a;
		t1hi = src.t1hi; t1hiee = src.t1hiee; t1hison = src.t1hison;
		a1on = src.a1on; a2on = src.a2on; a3on = src.a3on; a4on = src.a4on; t1hion = src.t1hion;
		return this;
	}

	public static final Parcelable.Creator<RMSmokeDetectorMeasurementRecord> CREATOR = creator(RMSmokeDetectorMeasurementRecord.class);
}
