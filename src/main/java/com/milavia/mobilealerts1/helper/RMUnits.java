/*
 * Static-config unit converter: every method reads the unit settings from the shared GlobalData,
 * which must be set before the first call. Temperature and forward speed conversions pass the
 * missing-value marker through unchanged. Speeds use a factor per mode, or a step table for
 * Beaufort.
 */
package com.milavia.mobilealerts1.helper;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;

/**
 * Converts stored values (Celsius, mm, m/s) to the units chosen in the settings; a missing value
 * stays missing.
 * setting_Units_speed_mode: 0 m/s, 1 km/h, 2 mph, 3 knots, 4 Beaufort.
 */
public class RMUnits {

	/** Set by the theme when the application starts; holds the unit settings. */
	public static RMGlobalData GlobalData;

	/**
	 * Indexed by setting_Units_speed_mode 0 to 3; multiplying m/s by a factor gives the display
	 * unit, e.g. 2 m/s times 3.6 is 7.2 km/h.
	 */
	static final float[] SPEED_FACTORS = { 1.0f, 3.6f, 2.236936f, 1.943844f };
	/** Lowest wind speed in m/s of each Beaufort number 0..12. */
	static final float[] BEAUFORT_LIMITS = { 0.0f, 0.3f, 1.6f, 3.4f, 5.5f, 8.0f, 10.8f, 13.9f, 17.2f, 20.8f, 24.5f, 28.5f, 32.7f };

	public float getInchFromMM(float mm) {
		return mm / 25.4f;
	}

	public float getFahrenheitFromCelsius(float celsius) {
		return celsius * 9.0f / 5.0f + 32.0f;
	}

	public float getConvertedTemperatue(float celsius) {
		if (celsius == RMMeasurementRecord.MISSING_FLOAT_VALUE) return celsius;
		return GlobalData.setting_Units_use_celsius ? celsius : getFahrenheitFromCelsius(celsius);
	}

	public float getBeaufortFromMeterPerSeconds(float speed) {
		int beaufort = 0;
		while (beaufort < BEAUFORT_LIMITS.length - 1 && speed >= BEAUFORT_LIMITS[beaufort + 1]) beaufort++;
		return beaufort;
	}

	public float getConvertedSpeedFromMeterPerSeconds(float speed) {
		if (speed == RMMeasurementRecord.MISSING_FLOAT_VALUE) return speed;
		int mode = GlobalData.setting_Units_speed_mode;
		if (mode == 4) return getBeaufortFromMeterPerSeconds(speed);
		return speed * SPEED_FACTORS[mode];
	}

	public float getConvertedSpeedinMeterPerSeconds(float speed) {
		int mode = GlobalData.setting_Units_speed_mode;
		// A Beaufort number maps back to the lowest speed of that step after rounding and clamping
		// to 0..12, e.g. 3.2 gives 3.4 m/s and 15 gives 32.7 m/s.
		if (mode == 4) return BEAUFORT_LIMITS[Math.max(0, Math.min(BEAUFORT_LIMITS.length - 1, Math.round(speed)))];
		// Dividing by the same factor undoes the forward conversion, e.g. 7.2 km/h gives 2 m/s.
		return speed / SPEED_FACTORS[mode];
	}
}
