/*
 * Holds a wind sensor's alarm settings: on/off switches and thresholds in m/s for speed and gust,
 * plus eight compass direction flags.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

// Wind alarm settings: speed ws and gust wg in m/s; the direction flags limit both alarms to the
// chosen directions.
public class RMWindmeterAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean wsalarmactive, wgalarmactive;
	public float ws, wg;
	public boolean wdnalarmactive, wdnealarmactive, wdealarmactive, wdsealarmactive;
	public boolean wdsalarmactive, wdswalarmactive, wdwalarmactive, wdnwalarmactive;

	public boolean isAlertActive() {
		// Only the speed and gust switches count; direction flags set without either of them leave
		// the alert inactive.
		return wsalarmactive || wgalarmactive;
	}
}
