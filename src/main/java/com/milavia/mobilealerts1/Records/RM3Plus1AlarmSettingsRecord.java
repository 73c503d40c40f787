/*
 * Holds the low and high alarm thresholds of a 3+1 sensor and whether each alarm is switched on,
 * as a Serializable record. isAlertActive reduces the two switches of one value to a single flag
 * by index.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// Alarm settings of a 3+1 sensor: thresholds for temperature ts1..ts4 and humidity h1..h4 of the
// four channels.
public class RM3Plus1AlarmSettingsRecord implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable as long as the fields do not change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	public float ts1loalarm, ts1hialarm, ts2loalarm, ts2hialarm, ts3loalarm, ts3hialarm, ts4loalarm, ts4hialarm;
	public float h1loalarm, h1hialarm, h2loalarm, h2hialarm, h3loalarm, h3hialarm, h4loalarm, h4hialarm;
	public boolean ts1loalarmactive, ts1hialarmactive, ts2loalarmactive, ts2hialarmactive;
	public boolean ts3loalarmactive, ts3hialarmactive, ts4loalarmactive, ts4hialarmactive;
	public boolean h1loalarmactive, h1hialarmactive, h2loalarmactive, h2hialarmactive;
	public boolean h3loalarmactive, h3hialarmactive, h4loalarmactive, h4hialarmactive;

	// index 0..3 temperature of channel 1..4, 4..7 humidity of channel 1..4
	public boolean isAlertActive(int index, ENUM_SENSOR_TYPE type) {
		// An index counts as active when either its low or its high alarm is switched on; type is
		// not read, and indices outside 0 to 7 give false.
		switch (index) {
		case 0: return ts1loalarmactive || ts1hialarmactive;
		case 1: return ts2loalarmactive || ts2hialarmactive;
		case 2: return ts3loalarmactive || ts3hialarmactive;
		case 3: return ts4loalarmactive || ts4hialarmactive;
		case 4: return h1loalarmactive || h1hialarmactive;
		case 5: return h2loalarmactive || h2hialarmactive;
		case 6: return h3loalarmactive || h3hialarmactive;
		case 7: return h4loalarmactive || h4hialarmactive;
		}
		return false;
	}
}
