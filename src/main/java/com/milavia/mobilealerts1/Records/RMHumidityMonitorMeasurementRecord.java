/*
 * Holds one humidity monitor reading with its alarm state and turns it into values, alert checks,
 * texts and colours for the screens. Everything is addressed by channel 0..5, and the private
 * alarms helper is the one place that maps a channel to its hi/lo flags, which keeps the alert
 * methods in step. Readings order by ts, and the inherited serializing CREATOR carries them across
 * a Bundle.
 */
package com.milavia.mobilealerts1.Records;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import android.graphics.Color;
import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// One reading of a humidity monitor (type 12): temperature t1, humidity h and the humidity
// averages over 3 h, 24 h, 7 days and 30 days. Channel 0 is t1, 1 is h, 2..5 are the averages.
// Per value: hi/lo alarm and his/los thresholds; t1 and h also have start/end events.
public class RMHumidityMonitorMeasurementRecord extends RMParcelableRecord implements Comparable<RMHumidityMonitorMeasurementRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with RMMeasurementRecord so both record types test against one marker; every value
	 * and threshold starts at it until filled.
	 */
	public static final float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

	// comfortable humidity range in percent
	private static final float HUMIDITY_LOW = 40.0f, HUMIDITY_HIGH = 60.0f;

	private static final String[] AVERAGE_NAMES = {"3 h", "24 h", "7 d", "30 d"};

	public long ts;
	public long tsEndEvent;

	public float t1 = MISSING_FLOAT_VALUE, h = MISSING_FLOAT_VALUE;
	public float h3havg = MISSING_FLOAT_VALUE, h24havg = MISSING_FLOAT_VALUE, h7davg = MISSING_FLOAT_VALUE, h30davg = MISSING_FLOAT_VALUE;

	public boolean t1hi, t1lo, t1hise, t1hiee, t1lose, t1loee;
	public boolean h1hi, h1lo, h1hise, h1hiee, h1lose, h1loee;
	public float t1his = MISSING_FLOAT_VALUE, t1los = MISSING_FLOAT_VALUE, h1his = MISSING_FLOAT_VALUE, h1los = MISSING_FLOAT_VALUE;

	public boolean h3havghi, h3havglo, h24havghi, h24havglo, h7davghi, h7davglo, h30davghi, h30davglo;
	public float h3havghis = MISSING_FLOAT_VALUE, h3havglos = MISSING_FLOAT_VALUE, h24havghis = MISSING_FLOAT_VALUE, h24havglos = MISSING_FLOAT_VALUE;
	public float h7davghis = MISSING_FLOAT_VALUE, h7davglos = MISSING_FLOAT_VALUE, h30davghis = MISSING_FLOAT_VALUE, h30davglos = MISSING_FLOAT_VALUE;

	public static class Comparators {
		public static final Comparator<RMHumidityMonitorMeasurementRecord> RISING = new Comparator<RMHumidityMonitorMeasurementRecord>() {
			@Override
			public int compare(RMHumidityMonitorMeasurementRecord a, RMHumidityMonitorMeasurementRecord b) {
				return Long.compare(a.ts, b.ts);
			}
		};
		/**
		 * FALLING is RISING reversed, so the newest readings come first.
		 */
		public static final Comparator<RMHumidityMonitorMeasurementRecord> FALLING = Collections.reverseOrder(RISING);
	}

	// the temperature in the unit the user chose, as the screens show it
	public float getValueForPosition(int channel, ENUM_SENSOR_TYPE type) {
		switch (channel) {
		// Only channel 0 is converted; humidity and the averages are percent and come back as
		// stored, and unknown channels give MISSING_FLOAT_VALUE.
		case 0: return RMMeasurementRecord.shownTemperature(t1);
		case 1: return h;
		case 2: return h3havg;
		case 3: return h24havg;
		case 4: return h7davg;
		case 5: return h30davg;
		}
		return MISSING_FLOAT_VALUE;
	}

	// {hi, lo} of a channel
	private boolean[] alarms(int channel) {
		switch (channel) {
		case 0: return new boolean[] {t1hi, t1lo};
		case 1: return new boolean[] {h1hi, h1lo};
		case 2: return new boolean[] {h3havghi, h3havglo};
		case 3: return new boolean[] {h24havghi, h24havglo};
		case 4: return new boolean[] {h7davghi, h7davglo};
		case 5: return new boolean[] {h30davghi, h30davglo};
		}
		// Each call returns a fresh array, with both flags false for unknown channels, so callers
		// can index [0] and [1] without checks.
		return new boolean[2];
	}

	public boolean isAlarmActiveInMeasurement(int channel, ENUM_SENSOR_TYPE type) {
		boolean[] a = alarms(channel);
		return a[0] || a[1];
	}

	// Alarm flags of a reading taken at or before the last change of the alarm settings were set
	// with the old settings and are not shown.
	public boolean isAlarmActiveInMeasurementWithTime(int channel, ENUM_SENSOR_TYPE type, long lastSettingsChangedTime) {
		// The test is strict, so a reading stamped exactly at the change time counts as old.
		return (ts > lastSettingsChangedTime) && isAlarmActiveInMeasurement(channel, type);
	}

	public boolean isAlarmStartEndEventInMeasurement(int channel, ENUM_SENSOR_TYPE type) {
		// Only t1 and humidity carry start/end event flags, so the averages never report an event.
		switch (channel) {
		case 0: return t1hise || t1hiee || t1lose || t1loee;
		case 1: return h1hise || h1hiee || h1lose || h1loee;
		}
		return false;
	}

	public boolean hasAlert() {
		for (int channel = 0; channel < 6; channel++) {
			// Unlike hasAlertForType, this ignores the settings change time.
			if (isAlarmActiveInMeasurement(channel, null)) return true;
		}
		return false;
	}

	public boolean hasAlertForType(ENUM_SENSOR_TYPE type, long lastSettingsChangedTime) {
		for (int channel = 0; channel < 6; channel++) {
			if (isAlarmActiveInMeasurementWithTime(channel, type, lastSettingsChangedTime)) return true;
		}
		return false;
	}

	public int getNrOfMeasurementsHasAverageAlerts() {
		int nr = 0;
		// Counts the channels with an alarm in this one reading, not readings in a list.
		for (int channel = 2; channel < 6; channel++) {
			if (isAlarmActiveInMeasurement(channel, null)) nr++;
		}
		return nr;
	}

	// one line per average with an alarm, e.g. "24 h average > 65 %"
	public String getAverageHumidityAlertString() {
		// Rows line up with channels 2..5 and columns with the {hi, lo} order of alarms, so
		// thresholds[i][k] is the threshold behind a[k].
		float[][] thresholds = {{h3havghis, h3havglos}, {h24havghis, h24havglos}, {h7davghis, h7davglos}, {h30davghis, h30davglos}};
		String str = "";
		for (int i = 0; i < 4; i++) {
			boolean[] a = alarms(i + 2);
			for (int k = 0; k < 2; k++) {
				if (a[k]) {
					// A newline goes only between entries, so with no alarm the result stays
					// empty; if both hi and lo of one average are set, both are listed.
					if (str.length() > 0) str += "\n";
					// Locale.ENGLISH with %.0f prints the threshold as a whole number without
					// grouping, e.g. 64.6 prints as 65.
					str += String.format(Locale.ENGLISH, "%s average %s %.0f %%", AVERAGE_NAMES[i], (k == 0) ? ">" : "<", thresholds[i][k]);
				}
			}
		}
		return str;
	}

	public String getDashboardInfoForHumidity(float humidity) {
		// The exact float compare works because missing values are assigned the constant itself;
		// the limits 40 and 60 themselves count as OK.
		if (humidity == MISSING_FLOAT_VALUE) return "?";
		if (humidity > HUMIDITY_HIGH) return "Humidity too high";
		if (humidity < HUMIDITY_LOW) return "Humidity too low";
		return "Humidity OK";
	}

	// green inside the comfortable range, orange up to 10 % outside, red beyond
	public int getColorForHumidity(float humidity) {
		if (humidity == MISSING_FLOAT_VALUE) return Color.GRAY;
		if (humidity >= HUMIDITY_LOW && humidity <= HUMIDITY_HIGH) return 0xFF4CAF50;
		// Example: 35 lies in 30..70 and gives orange, 72 gives red, and 40 or 60 gives green.
		if (humidity >= HUMIDITY_LOW - 10 && humidity <= HUMIDITY_HIGH + 10) return 0xFFFF9800;
		return 0xFFF44336;
	}

	@Override
	public int compareTo(RMHumidityMonitorMeasurementRecord other) {
		return Long.compare(ts, other.ts);
	}

	public static final Parcelable.Creator<RMHumidityMonitorMeasurementRecord> CREATOR = creator(RMHumidityMonitorMeasurementRecord.class);
}
