/*
 * Holds the rain alarm switches with their amounts and hour windows.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

// Rain alarm settings: more than rhialarm mm within rhitalarm hours, less than rloalarm mm within
// rlotalarm hours, and rain beginning.
public class RMRainSensorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean rbalarmactive, rhialarmactive, rloalarmactive;
	public float rhialarm, rloalarm;
	public float rhitalarm, rlotalarm;

	public boolean isAlertActive() {
		// Only the switches count; the amounts and hours are not looked at.
		return rbalarmactive || rhialarmactive || rloalarmactive;
	}
}
