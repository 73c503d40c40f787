/*
 * Tests the humidity monitor's start screen, with an outdoor sensor added too. It covers min and
 * max over the last 24 hours and the row texts. It checks that alarm and name changes are uploaded
 * and come back on reload, and that the time-range segments work. It also covers coupling the
 * outdoor sensor for dew point and ventilation advice, a failed reload, and the timer stopping on
 * leave. open() taps the row and waits until markerLoadedID12_30Days is 2. reload() resets the
 * catalog marker, taps the status bar's right button and waits for both markers. Before a reload,
 * the tests reset the record device() returns, so values seen afterwards came back from the
 * reload.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class HumidityMonitorStartTest extends TestApp {

	static final String ID = "121234567890";
	static final String OUTDOOR = "031234567890";

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		addSensor(ID, "");
		addSensor(OUTDOOR, "");
		launch();
	}

	RMHumidityMonitorStartViewControllerFrag open() {
		tapRow(ID);
		RMHumidityMonitorStartViewControllerFrag hm = screen(RMHumidityMonitorStartViewControllerFrag.class);
		TestCloud.waitFor(() -> hm.markerLoadedID12_30Days == 2);
		return hm;
	}

	@Test
	public void showsValuesAndMinMaxOfTheLast24Hours() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// The 24-hour extremes of the loaded data are 17 to 21 °C and 52 to 64 %.
		assertEquals(17.0f, hm.temperatureValueMin, 0.01f);
		assertEquals(21.0f, hm.temperatureValueMax, 0.01f);
		assertEquals(52f, hm.humidityValueMin, 0.01f);
		assertEquals(64f, hm.humidityValueMax, 0.01f);
		List<String> rows = rows(hm.tableMeasurementValues);
		// The humidity row shows the thresholds of an alarm the data already holds: below 40 %,
		// above 62 %.
		assertEquals("||19.0|°C|Temperature|Set alert|24 h|Min|17.0|°C|Max|21.0|°C||Dew point 10.5°C|", rows.get(0));
		assertEquals("||58|%|Humidity|Alert: below  40.0%, above  62.0%|24 h|Min|52|%|Max|64|%||Dew point |", rows.get(1));
		assertTrue(rows.get(5).endsWith("|19.0°C|58%|"));
	}

	@Test
	public void minMaxOfFrostAndOfMissingReadings() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		for (RMHumidityMonitorMeasurementRecord mesRec : hm.arrayMeasurementsRisingID12) {
			// Shifting every temperature down by 40 turns 17 and 21 into −23 and −19. Marking
			// every humidity as missing must make both extremes the missing value, not a number.
			// updateGUICompletely recomputes them from the changed records.
			mesRec.t1 -= 40;
			mesRec.h = RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE;
		}
		hm.updateGUICompletely();
		assertEquals(-23.0f, hm.temperatureValueMin, 0.01f);
		assertEquals(-19.0f, hm.temperatureValueMax, 0.01f);
		assertEquals(RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE, hm.humidityValueMin, 0);
		assertEquals(RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE, hm.humidityValueMax, 0);
	}

	@Test
	public void averageAlarmChangeComesBackOnTheNextLoad() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// "Add an alert" opens the humidity-monitor alert editor. The high switch is set to 70,
		// and going back uploads it; settings marker 2 means the upload finished.
		clickText(hm.tableMeasurementValues, "Add an alert");
		RMHumidityMonitorAlertEditViewControllerFrag edit = screen(RMHumidityMonitorAlertEditViewControllerFrag.class);
		edit.switchHigh.setChecked(true);
		edit.editHigh.setText("70");
		edit.onBackPressed();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedSettings == 2);

		// The settings are cleared before the reload. The 3-hour average high of 70 must come
		// back, and the untouched high of 62 must survive beside it.
		device().alarmSettingsHumidityMonitor = new RMHumidityMonitorAlarmSettingsRecord();
		reload(hm);
		RMHumidityMonitorAlarmSettingsRecord back = device().alarmSettingsHumidityMonitor;
		assertTrue(back.h3havghialarmactive);
		assertEquals(70f, back.h3havghialarm, 0.01f);
		assertEquals(62f, back.h1hialarm, 0.01f);
	}

	@Test
	public void footerOpensAlertsHistoryAndEdit() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// Each footer button opens its own screen, and idling runs the fragment change; back
		// returns to the start screen before the next button.
		hm.footer.layoutAlerts.performClick();
		ShadowLooper.idleMainLooper();
		screen(com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag.class);
		activity.onBackPressed();
		hm.footer.layoutHistory.performClick();
		ShadowLooper.idleMainLooper();
		screen(com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag.class);
		activity.onBackPressed();
		hm.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		screen(RMHumidityMonitorConfigureViewControllerFrag.class);
	}

	void reload(RMHumidityMonitorStartViewControllerFrag hm) {
		// Resetting the marker keeps the wait from passing on the old value 2.
		hm.markerCatalogLoadedDeviceID12 = 0;
		hm.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedDeviceID12 == 2 && hm.markerLoadedID12_30Days == 2);
	}

	@Test
	public void renameIsUploadedAndComesBackOnTheNextLoad() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		hm.textDescription.setText("Bedroom");
		// The Done action uploads the name. After it is overwritten with "stale" and reloaded,
		// "Bedroom" must be in both the device record and the scanned-sensor list.
		hm.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestCloud.waitFor(() -> hm.markerCatalogLoadedSettings == 2);
		device().name = "stale";
		reload(hm);
		assertEquals("Bedroom", device().name);
		assertEquals("Bedroom", app.arrayScannedSensorIDs.get(app.getSensorIDIndexInList(ID)).sensorUserDescription);
	}

	@Test
	public void timeRangeSegmentsSetTheGraphWindowAndReloadLoadsTheHistory() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		RMRemoteDrawView graph = hm.multiDraw.arrayGraphs.get(0);
		double width3h = graph.xRight - graph.xLeft;
		// The 30 d segment sets index 3 and a span of 30 × 86400 = 2592000 s. The graph's x span
		// becomes 240 times the 3 h span, since 720 h / 3 h = 240. Reloading keeps the choice and
		// the 37 readings, and the temperature list gets the same 37.
		assertEquals(2, hm.arrayMeasurements30Days.size());		// 3 h: the readings of now and 2 h ago
		find(hm.tableMeasurementValues, "30 d").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, hm.timeRangeSelectedIndex);
		assertEquals(30 * 86400L, hm.utcSecondsStop - hm.utcSeconds);
		assertEquals(240.0, (graph.xRight - graph.xLeft) / width3h, 0.1);	// 30 d / 3 h, frames included
		assertEquals(37, hm.arrayMeasurements30Days.size());
		reload(hm);
		assertEquals(3, hm.timeRangeSelectedIndex);
		assertEquals(37, hm.arrayMeasurements30Days.size());
		assertEquals(37, hm.arrayMesRecTempID12.size());
	}

	@Test
	public void temperatureAndHumidityAlarmsAreUploadedAndComeBack() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// "Set alert" on the temperature row sets a high of 25, and the humidity row's alert text
		// sets a low of 35. Going back from each uploads it; both must come back after a reset and
		// a reload.
		clickText(hm.tableMeasurementValues, "Set alert");
		RMAlertEditViewControllerFrag edit = screen(RMAlertEditViewControllerFrag.class);
		edit.switchHigh.setChecked(true);
		edit.editHigh.setText("25");
		edit.onBackPressed();
		ShadowLooper.idleMainLooper();
		clickText(hm.tableMeasurementValues, "Alert: below  40.0%, above  62.0%");
		edit = screen(RMAlertEditViewControllerFrag.class);
		edit.editLow.setText("35");
		edit.onBackPressed();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedSettings == 2);

		device().alarmSettingsHumidityMonitor = new RMHumidityMonitorAlarmSettingsRecord();
		reload(hm);
		RMHumidityMonitorAlarmSettingsRecord back = device().alarmSettingsHumidityMonitor;
		assertTrue(back.ts1hialarmactive);
		assertEquals(25f, back.ts1hialarm, 0.01f);
		assertEquals(35f, back.h1loalarm, 0.01f);
		assertTrue(back.h1loalarmactive);
	}

	@Test
	public void editTabCouplesTheOutdoorSensor() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// Before coupling, the humidity row has no ventilation text. The outdoor sensor is picked
		// by its index in arraySensorIDs, and the choice is stored in the sensor's sensorMore.
		assertFalse(rows(hm.tableMeasurementValues).get(1).contains("ventilate"));
		hm.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		RMHumidityMonitorConfigureViewControllerFrag edit = screen(RMHumidityMonitorConfigureViewControllerFrag.class);
		edit.groupSensors.getChildAt(edit.arraySensorIDs.indexOf(OUTDOOR)).performClick();
		edit.onBackPressed();
		TestCloud.waitFor(() -> hm.devRecCoupledTemperature != null);
		assertEquals(OUTDOOR, app.arrayScannedSensorIDs.get(app.getSensorIDIndexInList(ID)).sensorMore);
		assertEquals(OUTDOOR, hm.devRecCoupledTemperature.deviceid);
		assertTrue(rows(hm.tableMeasurementValues).get(1).contains("|Humidity OK: no need to ventilate|"));
	}

	@Test
	public void dewPointAndVentilationInfoFollowTheData() {
		// Couples the outdoor sensor directly in the scanned-sensor entry before opening, without
		// the edit screen.
		app.arrayScannedSensorIDs.get(app.getSensorIDIndexInList(ID)).sensorMore = OUTDOOR;
		RMHumidityMonitorStartViewControllerFrag hm = open();
		List<String> rows = rows(hm.tableMeasurementValues);
		// Magnus formula for 19.0 °C / 58 %: 10.5 °C; 58 % with the outdoor air holding less water
		assertTrue(rows.get(0), rows.get(0).endsWith("|Dew point 10.5°C|"));
		assertTrue(rows.get(1), rows.get(1).contains("|Humidity OK: no need to ventilate|"));
		// The Info text opens a dialog holding the ventilation info string.
		clickText(hm.tableMeasurementValues, "Info");
		assertEquals(app.getString(R.string.ID12_INFO_VENTILATION), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void averageAlertRowsFollowTheGraphRow() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// Two average alarms are switched on, and updateSensorDetail makes the screen build a new
		// adapter. Rows 3 and 4 must then read OK once their leading pipes are stripped, and
		// tapping the 7 d row opens the editor on segment 2.
		device().alarmSettingsHumidityMonitor.h3havghialarmactive = true;
		device().alarmSettingsHumidityMonitor.h7davgloalarmactive = true;
		RMHumidityMonitorCellFrag before = hm.adapter;
		app.updateSensorDetail = true;
		TestCloud.waitFor(() -> hm.adapter != before);
		List<String> rows = rows(hm.tableMeasurementValues);
		assertEquals("3 h average: OK|", rows.get(3).replaceAll("^\\|*", ""));
		assertEquals("7 d average: OK|", rows.get(4).replaceAll("^\\|*", ""));
		clickText(hm.tableMeasurementValues, "7 d average: OK");
		assertEquals(2, screen(RMHumidityMonitorAlertEditViewControllerFrag.class).selectedSegmentIndex);
	}

	@Test
	public void aFailedReloadShowsTheErrorAndKeepsTheData() throws Exception {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// The port is kept so the cloud can be restarted at the same address. With it stopped,
		// both markers end at 3, and the error ends with "(1201)". The loading animation is
		// hidden, and the old maximum of 21 is kept.
		int port = cloud.getPort();
		cloud.stop();
		hm.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedDeviceID12 == 3 && hm.markerLoadedID12_30Days == 3);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("(1201)"));
		assertEquals(View.GONE, hm.animatorLoadingData.getVisibility());
		assertEquals(21.0f, hm.temperatureValueMax, 0.01f);
		cloud = CloudStandIn.start(port, new File("stubs/cloud/sensors.json"));
		reload(hm);
		// the cached 37 readings, and the restarted stand-in's newest, whose time moved on
		assertTrue(hm.arrayMeasurementsRisingID12.size() >= 37);
	}

	@Test
	public void leavingTheScreenStopsTheGraphTimer() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		// The left button leaves the screen. fadeoutCounter, set to 3, must stay 3 for a second,
		// which proves the timer no longer runs.
		hm.statusBar.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(hm.isResumed());
		hm.fadeoutCounter = 3;
		long end = System.currentTimeMillis() + 1000;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(3, hm.fadeoutCounter);
	}

	/** A click on the visible text of a list row, as a user's tap gives it. */
	static void clickText(ListView list, String text) {
		// Rows are searched from the top, and the first match is clicked; idling lets its click
		// handler run before returning.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = find(list.getAdapter().getView(i, null, list), text);
			if (v != null) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	static View find(View v, String text) {
		// contentEquals compares against any CharSequence; the search is depth first and returns
		// the first exact match, or null.
		if ((v instanceof TextView) && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; (v instanceof ViewGroup) && (i < ((ViewGroup) v).getChildCount()); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
}
