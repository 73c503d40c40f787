/*
 * Holds one sensor reading or alert event and maps the screens' value positions 0..3 onto its data
 * channels, a mapping that depends on the sensor type. getValueForPosition, the alarm tests and
 * the event tests all go through the one lookup channelForPosition, so a new type is wired in
 * there. An alarm is shown only when the reading is newer than the last settings change, and
 * readings order by ts.
 */
package com.milavia.mobilealerts1.Records;

import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.helper.RMUnits;

// One reading of a temperature/humidity sensor (types 01 to 09, 0E, 0F) or one of its alert events.
// Values are in Celsius and percent. *hi/*lo mark an active alarm, *his/*los hold the thresholds at
// that time, *se/*ee mark the start and end event of an alarm.
public class RMMeasurementRecord extends RMParcelableRecord implements Comparable<RMMeasurementRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * A marker outside any real reading; every value and threshold starts at it, and the other
	 * record classes reuse it.
	 */
	public static final float MISSING_FLOAT_VALUE = -300.0f;

	// channels behind the value positions
	public static final int CH_NONE = -1, CH_T1 = 0, CH_H = 1, CH_T2 = 2, CH_H2 = 3, CH_PPM = 4;

	public Integer ts = 0;
	public Integer tsEndEvent = 0;

	public float t1 = MISSING_FLOAT_VALUE, t2 = MISSING_FLOAT_VALUE, h = MISSING_FLOAT_VALUE, h2 = MISSING_FLOAT_VALUE, ppm = MISSING_FLOAT_VALUE;

	public float t1his = MISSING_FLOAT_VALUE, t1los = MISSING_FLOAT_VALUE, t2his = MISSING_FLOAT_VALUE, t2los = MISSING_FLOAT_VALUE;
	public float hhis = MISSING_FLOAT_VALUE, hlos = MISSING_FLOAT_VALUE, h2his = MISSING_FLOAT_VALUE, h2los = MISSING_FLOAT_VALUE, ppmhis = MISSING_FLOAT_VALUE;

	public boolean t1hi, t1lo, t2hi, t2lo, hhi, hlo, h2hi, h2lo, ppmhi;
	public boolean t1hise, t1hiee, t1lose, t1loee, t2hise, t2hiee, t2lose, t2loee;
	public boolean hhise, hhiee, hlose, hloee, h2hise, h2hiee, h2lose, h2loee, ppmhise, ppmhiee;

	// Position 0 is t1. Position 1 is the probe temperature t2 for types 01/0F and the humidity
	// otherwise. Position 2 is the air quality for type 05 and t2 otherwise (for 04 the wet state).
	// Position 3 is t2 for type 05 and h2 for type 07.
	public static int channelForPosition(int pos, ENUM_SENSOR_TYPE type) {
		// Types 01 and 0F have a probe, so their second temperature takes position 1 and position
		// 2 stays empty.
		boolean probe = (type == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) || (type == ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP);
		switch (pos) {
		case 0:
			return CH_T1;
		case 1:
			// Type 02 has temperature only. Example: type 05 maps positions 0..3 to t1, h, ppm,
			// t2, and type 07 maps them to t1, h, t2, h2.
			if (type == ENUM_SENSOR_TYPE.SENSOR_ID_02_TYPE_T) return CH_NONE;
			return probe ? CH_T2 : CH_H;
		case 2:
			if (type == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) return CH_PPM;
			return probe ? CH_NONE : CH_T2;
		case 3:
			if (type == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) return CH_T2;
			if (type == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) return CH_H2;
			return CH_NONE;
		}
		// Positions outside 0..3 have no channel.
		return CH_NONE;
	}

	// Temperatures in the unit the user chose, as the screens show them; the fields stay Celsius.
	public float getValueForPosition(int pos, ENUM_SENSOR_TYPE type) {
		switch (channelForPosition(pos, type)) {
		case CH_T1: return shownTemperature(t1);
		case CH_H: return h;
		case CH_T2: return shownTemperature(t2);
		case CH_H2: return h2;
		case CH_PPM: return ppm;
		}
		// CH_NONE lands here, so an empty position reads as missing.
		return MISSING_FLOAT_VALUE;
	}

	/**
	 * One converter shared by all records and reached through shownTemperature.
	 */
	static final RMUnits UNITS = new RMUnits();

	public static float shownTemperature(float celsius) {
		return UNITS.getConvertedTemperatue(celsius);
	}

	boolean isAlarmActiveForChannel(int ch) {
		switch (ch) {
		case CH_T1: return t1hi || t1lo;
		case CH_H: return hhi || hlo;
		case CH_T2: return t2hi || t2lo;
		case CH_H2: return h2hi || h2lo;
		// Air quality has only a high alarm.
		case CH_PPM: return ppmhi;
		}
		return false;
	}

	// Alarm flags of a reading taken at or before the last change of the alarm settings were set
	// with the old settings and are not shown.
	public boolean isAlarmActiveInMeasurementWithTime(int pos, ENUM_SENSOR_TYPE type, long lastSettingsChangedTime) {
		// The Integer ts is unboxed for the compare, and only a time strictly later than the
		// change counts.
		return (ts > lastSettingsChangedTime) && isAlarmActiveForChannel(channelForPosition(pos, type));
	}

	public boolean isAlarmStartEndEventInMeasurement(int pos, ENUM_SENSOR_TYPE type) {
		switch (channelForPosition(pos, type)) {
		case CH_T1: return t1hise || t1hiee || t1lose || t1loee;
		case CH_H: return hhise || hhiee || hlose || hloee;
		case CH_T2: return t2hise || t2hiee || t2lose || t2loee;
		case CH_H2: return h2hise || h2hiee || h2lose || h2loee;
		// Uses the same position-to-channel route as the alarm test, so a position mapped to
		// CH_NONE reports no event.
		case CH_PPM: return ppmhise || ppmhiee;
		}
		return false;
	}

	public boolean hasAlertForType(ENUM_SENSOR_TYPE type, long lastSettingsChangedTime) {
		// Positions 0..3 cover every channel that any type maps.
		for (int pos = 0; pos < 4; pos++) {
			if (isAlarmActiveInMeasurementWithTime(pos, type, lastSettingsChangedTime)) return true;
		}
		return false;
	}

	public RMMeasurementRecord copyData(RMMeasurementRecord src) {
		// Copies every instance field into this and returns this for chaining; the Integer fields
		// share their immutable boxes.
		ts = src.ts; tsEndEvent = src.tsEndEvent;
		t1 = src.t1; t2 = src.t2; h = src.h; h2 = src.h2; ppm = src.ppm;
		t1his = src.t1his; t1los = src.t1los; t2his = src.t2his; t2los = src.t2los;
		hhis = src.hhis; hlos = src.hlos; h2his = src.h2his; h2los = src.h2los; ppmhis = src.ppmhis;
		t1hi = src.t1hi; t1lo = src.t1lo; t2hi = src.t2hi; t2lo = src.t2lo; hhi = src.hhi; hlo = src.hlo; h2hi = src.h2hi; h2lo = src.h2lo; ppmhi = src.ppmhi;
		t1hise = src.t1hise; t1hiee = src.t1hiee; t1lose = src.t1lose; t1loee = src.t1loee;
		t2hise = src.t2hise; t2hiee = src.t2hiee; t2lose = src.t2lose; t2loee = src.t2loee;
		hhise = src.hhise; hhiee = src.hhiee; hlose = src.hlose; hloee = src.hloee;
		h2hise = src.h2hise; h2hiee = src.h2hiee; h2lose = src.h2lose; h2loee = src.h2loee;
		ppmhise = src.ppmhise; ppmhiee = src.ppmhiee;
		return this;
	}

	@Override
	public int compareTo(RMMeasurementRecord other) {
		// Compares the Integer values, so the order is ascending ts.
		return ts.compareTo(other.ts);
	}

	public static final Parcelable.Creator<RMMeasurementRecord> CREATOR = creator(RMMeasurementRecord.class);
}
