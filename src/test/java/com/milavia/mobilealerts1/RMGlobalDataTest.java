package com.milavia.mobilealerts1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.Context;
import android.content.ContextWrapper;

import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

@RunWith(RobolectricTestRunner.class)
public class RMGlobalDataTest {

	RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();

	/** A second application object on the same storage: what the next start of the app reads. */
	static RMGlobalData restart(RMGlobalData app) {
		RMGlobalData next = new RMGlobalData();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		next.onCreate();
		return next;
	}

	@Test
	public void settingsAndSensorListsAreReadBackAtTheNextStart() {
		app.setting_Units_use_celsius = false;
		app.setting_GUI_use_local_time = true;
		app.setting_GUI_automatic_timezone = false;
		app.setting_GUI_timezone = -210;
		app.setting_Units_speed_mode = 4;
		app.setting_accept_tac = true;
		app.globalTheme.themeNr = 3;
		app.storeSettings();

		RMScannedSensorRecord scanned = new RMScannedSensorRecord();
		scanned.sensorID = "0312345678AB";
		scanned.sensorUserDescription = "Kitchen";
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = scanned.sensorID;
		devRec.name = "Kitchen";
		devRec.scannedAndUserData = scanned;
		app.arrayScannedSensorIDs.add(0, scanned);
		app.arrayDashBoard.add(0, devRec);
		app.storeSensorIDsInUserDefaults();

		RMGlobalData next = restart(app);
		assertFalse(next.setting_Units_use_celsius);
		assertTrue(next.setting_GUI_use_local_time);
		assertFalse(next.setting_GUI_automatic_timezone);
		assertEquals(-210, next.setting_GUI_timezone);
		assertEquals(4, next.setting_Units_speed_mode);
		assertTrue(next.setting_accept_tac);
		assertEquals(3, next.globalTheme.themeNr);
		assertEquals(app.arrayScannedSensorIDs.size(), next.arrayScannedSensorIDs.size());
		assertEquals("0312345678AB", next.arrayScannedSensorIDs.get(0).sensorID);
		assertEquals("Kitchen", next.arrayDashBoard.get(0).name);
		assertSame(next.arrayScannedSensorIDs.get(0), next.arrayDashBoard.get(0).scannedAndUserData);
	}

	@Test
	public void aDeletedSampleSensorStaysDeleted() {
		int index = app.getSensorIDIndexInList("08FFFFFFFFFF");
		assertTrue(index >= 0);
		app.arrayScannedSensorIDs.remove(index);
		app.arrayDashBoard.remove(index);
		app.storeSampleSensorAsDeleted("08FFFFFFFFFF");
		app.storeSensorIDsInUserDefaults();

		RMGlobalData next = restart(app);
		assertEquals(-1, next.getSensorIDIndexInList("08FFFFFFFFFF"));
		assertTrue(next.getSensorIDIndexInList("03FFFFFFFFFF") >= 0);
	}

	@Test
	public void valuesAreFormattedOrShownAsMissing() {
		ArrayList<String> formats = new ArrayList<String>(Arrays.asList("%.1f", "%.0f"));
		assertEquals("21.5", app.getFormattedValueString(0, formats, 21.46f));
		assertEquals("48", app.getFormattedValueString(1, formats, 48.2f));
		assertEquals("---", app.getFormattedValueString(0, formats, 43530.0f));
		assertEquals("---", app.getFormattedValueStringID12(1, formats, 0.0f));
		assertEquals("55", app.getFormattedValueStringID12(1, formats, 55.0f));
	}

	@Test
	public void timesFollowTheTimeSettings() {
		long utc = 1700000000L; // 14.11.2023 22:13:20 UTC
		app.setting_GUI_use_24hour = true;
		app.setting_GUI_use_local_time = false;
		assertEquals("14.11.2023 22:13", app.RMgetTimeDateStringFromGlobalSettings(utc));
		app.setting_GUI_use_local_time = true;
		app.setting_GUI_automatic_timezone = false;
		app.setting_GUI_timezone = 120;
		assertEquals("15.11.2023 00:13:20", app.RMgetTimeWithSecondDateStringFromGlobalSettings(utc));
		assertEquals("15.11.2023", app.RMgetDateStringFromGlobalSettings(utc));
		app.setting_GUI_use_24hour = false;
		assertTrue(app.RMgetTimeStringFromGlobalSettings(utc).startsWith("12:13"));
	}

	@Test
	public void unitsFollowTheUnitSettings() {
		RMUnits units = new RMUnits();
		app.setting_Units_use_celsius = true;
		assertEquals(20.0f, units.getConvertedTemperatue(20.0f), 0.001f);
		app.setting_Units_use_celsius = false;
		assertEquals(68.0f, units.getConvertedTemperatue(20.0f), 0.001f);
		app.setting_Units_speed_mode = 1;
		assertEquals(36.0f, units.getConvertedSpeedFromMeterPerSeconds(10.0f), 0.001f);
		app.setting_Units_speed_mode = 4;
		assertEquals(5.0f, units.getConvertedSpeedFromMeterPerSeconds(10.0f), 0.001f);
		assertEquals(12.0f, units.getConvertedSpeedFromMeterPerSeconds(40.0f), 0.001f);
		assertEquals(1.0f, units.getInchFromMM(25.4f), 0.001f);
	}
}
