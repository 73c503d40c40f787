/*
 * Stores one reading with, for each of its eight values, the value, the high and low thresholds,
 * and six alarm and event flags. The private helpers flags and values gather one index's fields
 * into arrays, and every public query reads from those arrays. Channel queries pair temperature
 * index c with humidity index c + 4. Records sort by ts, and CREATOR lets them travel as
 * Parcelables.
 */
package com.milavia.mobilealerts1.Records;

import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// One reading of a 3+1 sensor (type 11): temperature t1..t4 and humidity h1..h4 of four channels.
// Index 0..3 is t1..t4, index 4..7 is h1..h4. Per value: hi/lo alarm, his/los thresholds and the
// start (hise/lose) and end (hiee/loee) events.
public class RM3Plus1MeasurementRecord extends RMParcelableRecord implements Comparable<RM3Plus1MeasurementRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value and threshold starts as the missing marker, so a field that was never filled
	 * reads as missing and not as 0.
	 */
	private static final float M = RMMeasurementRecord.MISSING_FLOAT_VALUE;

	public Integer ts = 0;
	public Integer tsEndEvent = 0;

	public float t1 = M, t2 = M, t3 = M, t4 = M, h1 = M, h2 = M, h3 = M, h4 = M;
	public float t1his = M, t1los = M, t2his = M, t2los = M, t3his = M, t3los = M, t4his = M, t4los = M;
	public float h1his = M, h1los = M, h2his = M, h2los = M, h3his = M, h3los = M, h4his = M, h4los = M;
	public boolean t1hi, t1lo, t1hise, t1hiee, t1lose, t1loee;
	public boolean t2hi, t2lo, t2hise, t2hiee, t2lose, t2loee;
	public boolean t3hi, t3lo, t3hise, t3hiee, t3lose, t3loee;
	public boolean t4hi, t4lo, t4hise, t4hiee, t4lose, t4loee;
	public boolean h1hi, h1lo, h1hise, h1hiee, h1lose, h1loee;
	public boolean h2hi, h2lo, h2hise, h2hiee, h2lose, h2loee;
	public boolean h3hi, h3lo, h3hise, h3hiee, h3lose, h3loee;
	public boolean h4hi, h4lo, h4hise, h4hiee, h4lose, h4loee;

	// {hi, lo, hise, hiee, lose, loee} of an index
	private boolean[] flags(int index) {
		// Returns a fresh copy of the fields, so writing into the array changes nothing in the
		// record; an index outside 0 to 7 gives all false.
		switch (index) {
		case 0: return new boolean[] {t1hi, t1lo, t1hise, t1hiee, t1lose, t1loee};
		case 1: return new boolean[] {t2hi, t2lo, t2hise, t2hiee, t2lose, t2loee};
		case 2: return new boolean[] {t3hi, t3lo, t3hise, t3hiee, t3lose, t3loee};
		case 3: return new boolean[] {t4hi, t4lo, t4hise, t4hiee, t4lose, t4loee};
		case 4: return new boolean[] {h1hi, h1lo, h1hise, h1hiee, h1lose, h1loee};
		case 5: return new boolean[] {h2hi, h2lo, h2hise, h2hiee, h2lose, h2loee};
		case 6: return new boolean[] {h3hi, h3lo, h3hise, h3hiee, h3lose, h3loee};
		case 7: return new boolean[] {h4hi, h4lo, h4hise, h4hiee, h4lose, h4loee};
		}
		return new boolean[6];
	}

	// {value, his, los} of an index
	private float[] values(int index) {
		switch (index) {
		case 0: return new float[] {t1, t1his, t1los};
		case 1: return new float[] {t2, t2his, t2los};
		case 2: return new float[] {t3, t3his, t3los};
		case 3: return new float[] {t4, t4his, t4los};
		case 4: return new float[] {h1, h1his, h1los};
		case 5: return new float[] {h2, h2his, h2los};
		case 6: return new float[] {h3, h3his, h3los};
		case 7: return new float[] {h4, h4his, h4los};
		}
		// An index outside 0 to 7 reads as missing.
		return new float[] {M, M, M};
	}

	// temperatures (index 0 to 3) in the unit the user chose, as the screens show them
	public float getValueForPosition(int index, ENUM_SENSOR_TYPE type) {
		// type is not read.
		return shown(index, values(index)[0]);
	}

	public float getAlertValueForPosition(int index, boolean high) {
		// Slot 1 holds the high threshold (his) and slot 2 the low one (los).
		return shown(index, values(index)[high ? 1 : 2]);
	}

	private float shown(int index, float value) {
		// Only the temperatures (indices 0 to 3) are converted; humidity is returned unchanged.
		return (index < 4) ? RMMeasurementRecord.shownTemperature(value) : value;
	}

	public boolean hasHighOrLowAlertForIndex(int index) {
		boolean[] f = flags(index);
		return f[0] || f[1];
	}

	// high selects the high alarm and its events, otherwise the low ones
	public boolean hasHighAlertOrEventForIndex(int index, boolean high) {
		boolean[] f = flags(index);
		// Counts the alarm flag together with its start and end events, for example t2hi, t2hise
		// or t2hiee for index 1 with high set.
		return high ? (f[0] || f[2] || f[3]) : (f[1] || f[4] || f[5]);
	}

	public boolean hasStartEventForIndex(int index) {
		boolean[] f = flags(index);
		// Either the high or the low start event is enough.
		return f[2] || f[4];
	}

	public boolean hasEndEventForIndex(int index) {
		boolean[] f = flags(index);
		return f[3] || f[5];
	}

	// temperature and humidity of a channel 0..3
	public boolean hasAlertForChannel(int channel) {
		// Channel 2, for example, checks t3 (index 2) and h3 (index 6).
		return hasHighOrLowAlertForIndex(channel) || hasHighOrLowAlertForIndex(channel + 4);
	}

	public boolean hasAlert() {
		// Only the hi and lo alarm flags count; start and end events alone make no alert.
		for (int i = 0; i < 4; i++) {
			if (hasAlertForChannel(i)) return true;
		}
		return false;
	}

	public boolean isAlarmActiveInMeasurement(int index, ENUM_SENSOR_TYPE type) {
		return hasHighOrLowAlertForIndex(index);
	}

	public boolean isAlarmStartEndEventInMeasurement(int index, ENUM_SENSOR_TYPE type) {
		return hasStartEventForIndex(index) || hasEndEventForIndex(index);
	}

	@Override
	public int compareTo(RM3Plus1MeasurementRecord other) {
		// Ascending by ts.
		return ts.compareTo(other.ts);
	}

	/**
	 * Parcelable needs this static field; it is built by the base class's creator helper for this
	 * class.
	 */
	public static final Parcelable.Creator<RM3Plus1MeasurementRecord> CREATOR = creator(RM3Plus1MeasurementRecord.class);
}
