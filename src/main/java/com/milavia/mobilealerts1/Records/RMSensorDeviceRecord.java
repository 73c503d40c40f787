/*
 * Holds everything the dashboard shows for one sensor, plus the helpers that read it or derive
 * values from it. Each sensor family keeps its own measurement, alert and alarm-settings fields,
 * of which only those of the device's type are filled. Several methods reach the application
 * object through getGlobalData for time formatting, the persistent key-value cache and the
 * dashboard list. copyData replaces this record's state with a deep copy, and the humidity helpers
 * combine an indoor humidity monitor with a coupled outdoor sensor into ventilation advice.
 */
package com.milavia.mobilealerts1.Records;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

// One dashboard entry: the state of a sensor as loaded from the cloud (last contact, battery,
// min/max values, newest readings, alert events and alarm settings of its type) plus the
// scanned/user data. Times are UTC seconds.
public class RMSensorDeviceRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A short alias that keeps the many missing-value defaults and checks readable.
	 */
	private static final float M = RMMeasurementRecord.MISSING_FLOAT_VALUE;

	public String deviceid = "";
	public String name = "";
	public RMScannedSensorRecord scannedAndUserData = new RMScannedSensorRecord();

	public long lastseen, lastRefreshTime, lastSettingsChangedTime, oldestmeasurementt;
	public boolean lowbattery, alertwasactive;
	// reached share of the rain intensity alarm in percent
	public Integer rhiap = 0;

	// min/max since the last reset with their times; for a rain sensor hmax caches the rain of the
	// last 24 h in mm (MISSING_FLOAT_VALUE until computed)
	public float t1min = M, t1max = M, t2min = M, t2max = M, hmin = M, hmax = M;
	public long t1mint, t1maxt, t1resett, t2mint, t2maxt, t2resett, hmint, hmaxt, hresett;

	// names of the four smoke detectors
	public String sd1name = "", sd2name = "", sd3name = "", sd4name = "";

	public ArrayList<RMMeasurementRecord> measurements = new ArrayList<RMMeasurementRecord>();
	public ArrayList<RMRainSensorMeasurementRecord> measurementsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
	public ArrayList<RMWindmeterMeasurementRecord> measurementsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
	public ArrayList<RMWindowSensorMeasurementRecord> measurementsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
	public ArrayList<RMHumidityMonitorMeasurementRecord> measurementsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
	public ArrayList<RM3Plus1MeasurementRecord> measurements3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
	public ArrayList<RMSmokeDetectorMeasurementRecord> measurementsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
	public ArrayList<RMVirtualDeviceMeasurementRecord> measurementsVirtualDevice = new ArrayList<RMVirtualDeviceMeasurementRecord>();
	public RMWindowSensorMeasurementRecord newestMeasurementRecordWindowSensor;

	public ArrayList<RMMeasurementRecord> alerts = new ArrayList<RMMeasurementRecord>();
	public ArrayList<RMRainSensorMeasurementRecord> alertsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
	public ArrayList<RMWindmeterMeasurementRecord> alertsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
	public ArrayList<RMWindowSensorMeasurementRecord> alertsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
	public ArrayList<RMHumidityMonitorMeasurementRecord> alertsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
	public ArrayList<RM3Plus1MeasurementRecord> alerts3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
	public ArrayList<RMSmokeDetectorMeasurementRecord> alertsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();

	public RMAlarmSettingsRecord alarmsettings = new RMAlarmSettingsRecord();
	public RMRainSensorAlarmSettingsRecord alarmSettingsRainSensor = new RMRainSensorAlarmSettingsRecord();
	public RMWindmeterAlarmSettingsRecord alarmSettingsWindmeter = new RMWindmeterAlarmSettingsRecord();
	public RMWindowSensorAlarmSettingsRecord alarmSettingsWindowSensor = new RMWindowSensorAlarmSettingsRecord();
	public RMHumidityMonitorAlarmSettingsRecord alarmSettingsHumidityMonitor = new RMHumidityMonitorAlarmSettingsRecord();
	public RM3Plus1AlarmSettingsRecord alarmSettings3Plus1Sensor = new RM3Plus1AlarmSettingsRecord();
	public RMSmokeDetectorAlarmSettingsRecord alarmSettingsSmokeDetector = new RMSmokeDetectorAlarmSettingsRecord();

	private static RMGlobalData getGlobalData() {
		// The application object is reached through RMMainRegister.mContext, so this needs that
		// context set first.
		return (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
	}

	// deep copy of every field of src
	public RMSensorDeviceRecord copyData(RMSensorDeviceRecord src) {
		try {
			// Serializing and reading back gives a deep copy of src with all its lists and nested
			// records; every object reached must be Serializable.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(src);
			out.close();
			Object copy = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
			// Only the declared non-static fields of this class are copied into this, so a field
			// of a subclass is not touched.
			for (Field field : RMSensorDeviceRecord.class.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) field.set(this, field.get(copy));
			}
		} catch (Exception e) {
			// On failure the error is logged, and this keeps whatever fields were already
			// assigned.
			RMDbgLog.e("RMERROR", "RMSensorDeviceRecord: copyData " + e.toString());
		}
		return this;
	}

	public String getLastSeenString() {
		// 0 means the sensor has not been seen.
		if (lastseen == 0) return "---";
		return getGlobalData().RMgetTimeDateStringFromGlobalSettings(lastseen);
	}

	public String getLastSeenStringWithCloningInfo() {
		String str = getLastSeenString();
		if (getGlobalData().cloningProcessStarted) str += " (cloning)";
		return str;
	}

	private String lastSettingsChangedTimeKey() {
		// One cache key per device, so each sensor keeps its own change time.
		return String.format("SensorDetail_%s_LastSettingsChangedTime", deviceid);
	}

	public void storeLastSettingsChangedTimeInApplicationCache() {
		// Locale.ENGLISH keeps the digits plain so that
		// loadLastSettingsChangedTimeFromApplicationCache can parse them back.
		getGlobalData().defaultsWrite(String.format(Locale.ENGLISH, "%d", lastSettingsChangedTime), lastSettingsChangedTimeKey());
	}

	public void loadLastSettingsChangedTimeFromApplicationCache() {
		String str = getGlobalData().defaultsRead(lastSettingsChangedTimeKey());
		// If nothing was stored or the text is not a number, lastSettingsChangedTime keeps its
		// current value.
		if (str.length() > 0) {
			try {
				lastSettingsChangedTime = Long.parseLong(str);
			} catch (NumberFormatException e) {
				RMDbgLog.e("RMERROR", "RMSensorDeviceRecord: loadLastSettingsChangedTime " + e.toString());
			}
		}
	}

	// 1 when the first ';' entry of sensorMore is a sensor ID (a coupled temperature sensor), else 0
	public int isTemperatureSensorCoupled(String sensorMore) {
		// The first entry must be exactly twelve characters from the class [0-9,A-F]; e.g.
		// "0A12BC34DE56;x" gives 1, while lowercase hex gives 0.
		return Pattern.matches("[0-9,A-F]{12}", sensorMore.split(";")[0]) ? 1 : 0;
	}

	public RMSensorDeviceRecord getCoupledTemperatureSensorDeviceRecord(String sensorMore) {
		RMGlobalData globalData = getGlobalData();
		// A negative index means the ID is not in the dashboard list, which gives null.
		int index = globalData.getSensorIDIndexInList(sensorMore.split(";")[0]);
		return (index >= 0) ? globalData.arrayDashBoard.get(index) : null;
	}

	// Magnus formula, h in percent, t in Celsius
	public double getDewPointTemperature(float h, float t) {
		// Example: h 50 and t 20 give a gamma of about 0.646 and a dew point of about 9.3 °C. An h
		// of 0 makes the log minus infinity and the result NaN.
		double gamma = Math.log(h / 100.0) + 17.62 * t / (243.12 + t);
		return 243.12 * gamma / (17.62 - gamma);
	}

	// water content of the air in g/m3
	private static double getAbsoluteHumidity(float h, float t) {
		// Computes the saturation vapour pressure in hPa from the same constants, scales it by h
		// and divides by the absolute temperature. Example: h 50 and t 20 give about 8.6 g/m3.
		return 216.7 * (h / 100.0 * 6.112 * Math.exp(17.62 * t / (243.12 + t))) / (273.15 + t);
	}

	// Ventilation advice for the humidity monitor indoor from its coupled outdoor sensor: airing
	// helps when the outdoor air holds less water.
	public String getHumidtyInfoString(RMSensorDeviceRecord indoorRec, RMSensorDeviceRecord outdoorRec, boolean withValues, boolean shortText) {
		// Element 0 of each list is taken as the current reading; an empty list, a null record or
		// a missing value gives "?".
		if (indoorRec == null || outdoorRec == null || indoorRec.measurementsHumidityMonitor.size() == 0 || outdoorRec.measurements.size() == 0) return "?";
		RMHumidityMonitorMeasurementRecord indoor = indoorRec.measurementsHumidityMonitor.get(0);
		RMMeasurementRecord outdoor = outdoorRec.measurements.get(0);
		if (indoor.t1 == M || indoor.h == M || outdoor.t1 == M || outdoor.h == M) return "?";
		double absIndoor = getAbsoluteHumidity(indoor.h, indoor.t1);
		double absOutdoor = getAbsoluteHumidity(outdoor.h, outdoor.t1);
		// A positive difference means the indoor air holds more water than the outdoor air.
		String str = getExtendedVentitaltionRecommonadtion((float) (absIndoor - absOutdoor), indoor.h, shortText);
		// Values are appended with one decimal, indoor first.
		if (withValues) str += String.format(Locale.ENGLISH, " (%.1f / %.1f g/m3)", absIndoor, absOutdoor);
		return str;
	}

	// absHumidityDiff: indoor minus outdoor water content in g/m3, 0 when unknown
	public String getExtendedVentitaltionRecommonadtion(float absHumidityDiff, float humidity, boolean shortText) {
		if (humidity == M) return "?";
		// Only above 60 % does the difference decide: indoor 65 % with a difference of -1.2 gives
		// "Do not ventilate", and with +2 gives "Ventilate".
		if (humidity > 60) {
			if (absHumidityDiff < 0) return shortText ? "Do not ventilate" : "Humidity high, but the outdoor air is more humid: do not ventilate";
			return shortText ? "Ventilate" : "Humidity high: ventilate";
		}
		// Below 40 %, and from 40 to 60 %, the difference is ignored; exactly 60 falls in the OK
		// branch.
		if (humidity < 40) return shortText ? "Air dry" : "Air is dry: ventilate only briefly";
		return shortText ? "Humidity OK" : "Humidity OK: no need to ventilate";
	}
}
