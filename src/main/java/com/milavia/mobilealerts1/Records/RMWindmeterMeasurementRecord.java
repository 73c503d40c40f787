/*
 * Holds one wind reading and turns its coded values into text: a 0..15 direction index, and an
 * 8-bit mask of alarm directions. It also reads single values by chart position, reports alarm
 * flags, and merges two reading lists by timestamp. Ordering by ts comes from natural order and
 * the RISING/FALLING comparators. copyData copies every field, and CREATOR lets the record travel
 * as a Parcelable.
 */
package com.milavia.mobilealerts1.Records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// One reading of a wind sensor (type 0B): direction wd 0..15 (N, NNE, ... clockwise), speed ws and
// gust wg in m/s. wsa/wga mark a speed/gust alarm with the thresholds wsas/wgas; wds is the bitmask
// of the alarm directions (bit 0 N, 1 NE, ... 7 NW).
public class RMWindmeterMeasurementRecord extends RMParcelableRecord implements Comparable<RMWindmeterMeasurementRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Sixteen points clockwise from north; wd is the index, so wd 4 gives "E".
	 */
	private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
	/**
	 * Eight points, one for each bit of wds; bit i gives entry i.
	 */
	private static final String[] ALARM_DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

	/**
	 * Boxed, so comparisons go through Integer.compareTo; it starts at 0 rather than null so that
	 * comparing a new record works.
	 */
	public Integer ts = 0;
	// a step without wind reading keeps the missing value, so graphs skip it and wd >= 0 fails
	public int wd = (int) RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public float ws = RMMeasurementRecord.MISSING_FLOAT_VALUE, wg = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public boolean wsa, wga;
	public float wsas, wgas;
	public int wds;

	public static class Comparators {
		public static final Comparator<RMWindmeterMeasurementRecord> RISING = new Comparator<RMWindmeterMeasurementRecord>() {
			@Override
			public int compare(RMWindmeterMeasurementRecord a, RMWindmeterMeasurementRecord b) {
				return a.ts.compareTo(b.ts);
			}
		};
		/**
		 * The RISING order reversed, so the latest reading comes first.
		 */
		public static final Comparator<RMWindmeterMeasurementRecord> FALLING = Collections.reverseOrder(RISING);
	}

	// 0 direction, 1 speed, 2 gust
	public float getValueForPosition(int pos, ENUM_SENSOR_TYPE type) {
		// The sensor type is not used here; any position other than 0, 1 or 2 gives the missing
		// value, the same one an empty reading holds.
		switch (pos) {
		case 0: return wd;
		case 1: return ws;
		case 2: return wg;
		}
		return RMMeasurementRecord.MISSING_FLOAT_VALUE;
	}

	public String getDirectionString(int direction) {
		// Any index outside 0..15 gives "---", so an unset wd shows as dashes instead of throwing.
		if (direction < 0 || direction >= DIRECTIONS.length) return "---";
		return DIRECTIONS[direction];
	}

	public String getDirectionStringFormBitmask(int mask) {
		String str = "";
		for (int i = 0; i < ALARM_DIRECTIONS.length; i++) {
			// Checks bits 0..7 in order and ignores higher bits: mask 5 (bits 0 and 2) builds "N E
			// " and trim turns it into "N E"; mask 0 gives "".
			if ((mask & (1 << i)) != 0) str += ALARM_DIRECTIONS[i] + " ";
		}
		return str.trim();
	}

	public boolean hasAlert() {
		return wsa || wga;
	}

	public boolean isAlarmActiveInMeasurement(int pos) {
		// Only speed (1) and gust (2) have alarms; direction (0) and every other position give
		// false.
		switch (pos) {
		case 1: return wsa;
		case 2: return wga;
		}
		return false;
	}

	// Both lists rising by ts; a new reading replaces a stored one with the same ts.
	public ArrayList<RMWindmeterMeasurementRecord> mergeMeasurementData(ArrayList<RMWindmeterMeasurementRecord> oldData, ArrayList<RMWindmeterMeasurementRecord> newData) {
		// The TreeMap keys on ts, so the result is sorted rising whatever order the inputs came
		// in. newData goes in second and wins on equal ts: old ts 10, 20 and new ts 20, 30 give
		// 10, the new 20, then 30.
		TreeMap<Integer, RMWindmeterMeasurementRecord> merged = new TreeMap<Integer, RMWindmeterMeasurementRecord>();
		for (RMWindmeterMeasurementRecord mesRec : oldData) merged.put(mesRec.ts, mesRec);
		for (RMWindmeterMeasurementRecord mesRec : newData) merged.put(mesRec.ts, mesRec);
		return new ArrayList<RMWindmeterMeasurementRecord>(merged.values());
	}

	public RMWindmeterMeasurementRecord copyData(RMWindmeterMeasurementRecord src) {
		// A flat copy of every field; the shared ts object is an immutable Integer, so this is
		// enough.
		ts = src.ts; wd = src.wd; ws = src.ws; wg = src.wg;
		wsa = src.wsa; wga = src.wga; wsas = src.wsas; wgas = src.wgas; wds = src.wds;
		return this;
	}

	@Override
	public int compareTo(RMWindmeterMeasurementRecord other) {
		return ts.compareTo(other.ts);
	}

	/**
	 * Parcelable factory built by the base class's creator helper for this class.
	 */
	public static final Parcelable.Creator<RMWindmeterMeasurementRecord> CREATOR = creator(RMWindmeterMeasurementRecord.class);
}
