/*
 * Stores the alarm thresholds of a temperature and humidity sensor, whether each alarm is switched
 * on, and the weekly export settings, as a Serializable record. isAlertActive turns a value
 * position into a channel through RMMeasurementRecord, so the position follows the sensor type's
 * layout and not a fixed order.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;

// Alarm settings of a temperature/humidity sensor (RMSensorDeviceRecord.alarmsettings) and its
// weekly export settings. Thresholds are in Celsius, percent and ppm.
public class RMAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public float ts1loalarm, ts1hialarm, ts2loalarm, ts2hialarm, hloalarm, hhialarm, h2loalarm, h2hialarm, ppmhialarm;
	public boolean ts1loalarmactive, ts1hialarmactive, ts2loalarmactive, ts2hialarmactive;
	public boolean hloalarmactive, hhialarmactive, h2loalarmactive, h2hialarmactive, ppmhialarmactive;

	/**
	 * Starts empty and not null.
	 */
	public String exportemail = "";
	public boolean exportweeklyactive;

	// pos is the value position of the sensor type, as in RMMeasurementRecord.getValueForPosition
	public boolean isAlertActive(int pos, ENUM_SENSOR_TYPE type) {
		// The same pos can stand for a different channel for a different sensor type; a channel
		// that is not listed gives false.
		switch (RMMeasurementRecord.channelForPosition(pos, type)) {
		case RMMeasurementRecord.CH_T1: return ts1loalarmactive || ts1hialarmactive;
		case RMMeasurementRecord.CH_H: return hloalarmactive || hhialarmactive;
		case RMMeasurementRecord.CH_T2: return ts2loalarmactive || ts2hialarmactive;
		case RMMeasurementRecord.CH_H2: return h2loalarmactive || h2hialarmactive;
		// CO2 has only a high alarm.
		case RMMeasurementRecord.CH_PPM: return ppmhialarmactive;
		}
		return false;
	}
}
