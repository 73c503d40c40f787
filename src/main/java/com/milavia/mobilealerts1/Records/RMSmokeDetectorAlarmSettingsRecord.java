/*
 * Holds the on/off alarm switches of a smoke detector base, read by position for the screens.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// Smoke detector alarm switches: detectors 1..4, temperature too high, and no contact in time.
public class RMSmokeDetectorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean sd1alarmactive, sd2alarmactive, sd3alarmactive, sd4alarmactive;
	public boolean ts1hialarmactive;
	public boolean lsalarmactive;

	// 0..3 detectors, 4 temperature
	public boolean isAlertActive(int pos, ENUM_SENSOR_TYPE type) {
		switch (pos) {
		case 0: return sd1alarmactive;
		case 1: return sd2alarmactive;
		case 2: return sd3alarmactive;
		case 3: return sd4alarmactive;
		case 4: return ts1hialarmactive;
		}
		// lsalarmactive has no position and is never returned here; the type argument is ignored,
		// and other positions give false.
		return false;
	}
}
