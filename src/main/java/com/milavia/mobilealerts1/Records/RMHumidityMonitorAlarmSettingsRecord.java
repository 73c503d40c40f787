/*
 * Holds the humidity monitor's alarm thresholds and on/off switches. An alert row counts as set
 * when either its low or high switch is on, and the counting and indexing methods walk rows 2..5
 * in the fixed order 3 h, 24 h, 7 d, 30 d.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// Alarm settings of a humidity monitor (RMSensorDeviceRecord.alarmSettingsHumidityMonitor):
// temperature ts1, humidity h1 and the four humidity averages (3 h, 24 h, 7 d, 30 d).
public class RMHumidityMonitorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public float ts1loalarm, ts1hialarm, h1loalarm, h1hialarm;
	public boolean ts1loalarmactive, ts1hialarmactive, h1loalarmactive, h1hialarmactive;

	public float h3havgloalarm, h3havghialarm, h24havgloalarm, h24havghialarm;
	public float h7davgloalarm, h7davghialarm, h30davgloalarm, h30davghialarm;
	public boolean h3havgloalarmactive, h3havghialarmactive, h24havgloalarmactive, h24havghialarmactive;
	public boolean h7davgloalarmactive, h7davghialarmactive, h30davgloalarmactive, h30davghialarmactive;

	// row 0 temperature, 1 humidity, 2..5 the averages
	public boolean isAlertActive(int row, ENUM_SENSOR_TYPE type) {
		// The type argument is ignored, and rows outside 0..5 give false.
		switch (row) {
		case 0: return ts1loalarmactive || ts1hialarmactive;
		case 1: return h1loalarmactive || h1hialarmactive;
		case 2: return h3havgloalarmactive || h3havghialarmactive;
		case 3: return h24havgloalarmactive || h24havghialarmactive;
		case 4: return h7davgloalarmactive || h7davghialarmactive;
		case 5: return h30davgloalarmactive || h30davghialarmactive;
		}
		return false;
	}

	public int getNumberOfHumidityAverageAlerts() {
		int nr = 0;
		for (int i = 0; i < 4; i++) {
			// Average index i maps to row i + 2.
			if (isAlertActive(i + 2, null)) nr++;
		}
		return nr;
	}

	// the average (0..3) of the n-th set average alert, -1 if there are fewer
	public int getLogicalIndexOfHumidityAverageAlert(int n) {
		// Example: with only the 24 h and 30 d alerts set, n = 0 gives 1, n = 1 gives 3 and n = 2
		// gives -1.
		for (int i = 0; i < 4; i++) {
			if (isAlertActive(i + 2, null)) {
				if (n == 0) return i;
				n--;
			}
		}
		return -1;
	}
}
