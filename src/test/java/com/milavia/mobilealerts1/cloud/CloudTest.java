package com.milavia.mobilealerts1.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** The app's cloud loads and uploads, called as the screens call them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	static final String OUTDOOR = "031234567890", RAIN = "081234567890", WIND = "0B1234567890", SMOKE = "0A1234567890";

	RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
	CloudStandIn cloud;
	WeatherHub_DelegateViewController activity;
	final ArrayList<Bundle> replies = new ArrayList<Bundle>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(msg.getData());
		}
	};

	@After
	public void stopCloud() {
		if (cloud != null) cloud.stop();
	}

	/** Adds the sensors as the add-sensor screen does, points the app at a stand-in on dataFile and launches. */
	void launch(File dataFile, String... sensorIDs) throws Exception {
		for (String id : sensorIDs) {
			RMScannedSensorRecord senRec = new RMScannedSensorRecord();
			senRec.sensorID = id;
			senRec.sensorUserDescription = "Sensor " + id;
			RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
			devRec.deviceid = id;
			devRec.name = senRec.sensorUserDescription;
			devRec.scannedAndUserData = senRec;
			app.arrayScannedSensorIDs.add(senRec);
			app.arrayDashBoard.add(devRec);
		}
		app.storeSensorIDsInUserDefaults();
		if (dataFile == null) {
			cloud = TestCloud.start(app);
		} else {
			cloud = CloudStandIn.start(0, dataFile);
			app.setting_server_url = "http://127.0.0.1:" + cloud.getPort() + "/";
			app.storeSettings();
		}
		activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
	}

	/** Waits for the next reply to the test's handler. */
	Bundle reply() {
		int count = replies.size();
		TestCloud.waitFor(() -> replies.size() > count);
		return replies.get(count);
	}

	String loadDashboard(boolean useServer) {
		app.loadDashboard(useServer, null, handler, activity);
		return reply().getString("message");
	}

	RMSensorDeviceRecord record(String sensorID) {
		return app.arrayDashBoard.get(app.getSensorIDIndexInList(sensorID));
	}

	static JSONObject dataFileSensor(String sensorID) throws Exception {
		JSONArray sensors = new JSONObject(new String(Files.readAllBytes(new File("stubs/cloud/sensors.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("sensors");
		for (int i = 0; i < sensors.length(); i++) {
			if (sensors.getJSONObject(i).getString("deviceid").equals(sensorID)) return sensors.getJSONObject(i);
		}
		throw new AssertionError(sensorID);
	}

	/** The newest row of a data file table, as field -> value. */
	static JSONObject newestRow(String sensorID, String table) throws Exception {
		JSONObject t = dataFileSensor(sensorID).getJSONObject(table);
		JSONArray rows = t.getJSONArray("rows");
		JSONArray row = rows.getJSONArray(rows.length() - 1);
		JSONObject rec = new JSONObject();
		for (int i = 0; i < row.length(); i++) rec.put(t.getJSONArray("fields").getString(i), row.get(i));
		return rec;
	}

	@Test
	public void dashboardAndOneSensorLoadsFillTheRecordsInListOrderWithTheDataFileValues() throws Exception {
		launch(null, OUTDOOR, RAIN, SMOKE, WIND);
		assertEquals("done", loadDashboard(true));

		assertEquals(app.arrayScannedSensorIDs.size(), app.arrayDashBoard.size());
		for (int i = 0; i < app.arrayScannedSensorIDs.size(); i++) {
			RMSensorDeviceRecord devRec = app.arrayDashBoard.get(i);
			assertEquals(app.arrayScannedSensorIDs.get(i).sensorID, devRec.deviceid);
			assertTrue(devRec.scannedAndUserData == app.arrayScannedSensorIDs.get(i));
		}
		RMSensorDeviceRecord outdoor = record(OUTDOOR);
		assertEquals("Sensor " + OUTDOOR, outdoor.name);
		assertEquals(newestRow(OUTDOOR, "measurements").getDouble("t1"), outdoor.measurements.get(0).t1, 0.001);
		assertEquals(newestRow(OUTDOOR, "measurements").getDouble("h"), outdoor.measurements.get(0).h, 0.001);
		assertEquals(outdoor.lastseen, outdoor.measurements.get(0).ts.longValue());
		assertTrue(outdoor.measurements.get(0).ts > outdoor.measurements.get(1).ts);
		assertEquals(30.0f, outdoor.alarmsettings.ts1hialarm, 0.001);
		assertEquals(8.0f, outdoor.t1min, 0.001);
		assertEquals(16.0f, outdoor.t1max, 0.001);
		assertEquals(newestRow(RAIN, "measurements").getDouble("rf"), record(RAIN).measurementsRainSensor.get(0).rf, 0.001);
		assertEquals(10.0f, record(RAIN).alarmSettingsRainSensor.rhialarm, 0.001);
		assertEquals("Hall", record(SMOKE).sd1name);
		assertEquals(1, record(SMOKE).alertsSmokeDetector.size());
		assertEquals(newestRow(SMOKE, "measurements").getDouble("t1"), record(SMOKE).measurementsSmokeDetector.get(0).t1, 0.001);

		RMSensorDeviceRecord windBefore = record(WIND);
		app.loadDashboardForOneSensor(true, null, handler, WIND, activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(2, app.markerSensorLoaded);
		RMSensorDeviceRecord wind = record(WIND);
		assertNotEquals(windBefore, wind);
		assertEquals(newestRow(WIND, "measurements").getDouble("ws"), wind.measurementsWindmeter.get(0).ws, 0.001);
		assertEquals(9.0f, wind.alarmSettingsWindmeter.wg, 0.001);
		assertTrue(outdoor == record(OUTDOOR));
	}

	@Test
	public void aDashboardLoadFollowsTheListOrderAndKeepsTheRecordsTheCloudDoesNotServe() throws Exception {
		String station = "FF0000000001", unknown = "0312345678AB";
		launch(null, station, OUTDOOR, unknown, RAIN);
		record(station).scannedAndUserData.sensorMore = OUTDOOR + ";" + RAIN;
		RMSensorDeviceRecord stationRec = record(station), unknownRec = record(unknown);
		java.util.Collections.swap(app.arrayScannedSensorIDs, app.getSensorIDIndexInList(OUTDOOR), app.getSensorIDIndexInList(RAIN));

		assertEquals("done", loadDashboard(true));
		for (int i = 0; i < app.arrayScannedSensorIDs.size(); i++) {
			assertEquals(app.arrayScannedSensorIDs.get(i).sensorID, app.arrayDashBoard.get(i).deviceid);
		}
		assertTrue(stationRec == record(station));
		assertTrue(unknownRec == record(unknown));
		assertEquals(0, record(unknown).lastseen);
		assertFalse(record(RAIN).measurementsRainSensor.isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyIsLoadedByTimeRangeAndPageByPageAndAlertsNewestFirst() throws Exception {
		// one sensor with 2500 measurements a minute apart, the newest at the start of the stand-in
		JSONArray rows = new JSONArray();
		for (int i = 2499; i >= 0; i--) rows.put(new JSONArray().put(-60 * i).put(i % 100).put(50));
		JSONObject sensor = dataFileSensor(OUTDOOR);
		sensor.put("measurements", new JSONObject().put("fields", new JSONArray().put("ts").put("t1").put("h")).put("rows", rows));
		sensor.put("alerts", new JSONObject().put("fields", new JSONArray().put("ts").put("t1").put("t1hi"))
				.put("rows", new JSONArray().put(new JSONArray().put(-7200).put(31.0).put(true)).put(new JSONArray().put(-60).put(32.0).put(true))));
		File dataFile = File.createTempFile("cloud", ".json");
		dataFile.deleteOnExit();
		Files.write(dataFile.toPath(), new JSONObject().put("sensors", new JSONArray().put(sensor)).toString().getBytes(StandardCharsets.UTF_8));
		launch(dataFile, OUTDOOR);
		long newest = record(OUTDOOR).lastseen;

		// history of a time range: [from, to), oldest first, over several pages of the cloud
		long from = newest - 60 * 2200, to = newest - 60 * 100;
		app.loadHistory(true, null, handler, OUTDOOR, from, to, "RMHistory_" + OUTDOOR + "_2024_00_01.json", activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(2100, app.arrayMeasurements.size());
		assertEquals(from, app.arrayMeasurements.get(0).ts.longValue());
		assertEquals(to - 60, app.arrayMeasurements.get(2099).ts.longValue());
		assertEquals(2200 % 100, app.arrayMeasurements.get(0).t1, 0.001);
		for (int i = 1; i < 2100; i++) assertEquals(60, app.arrayMeasurements.get(i).ts - app.arrayMeasurements.get(i - 1).ts);

		// the downloader brings one page per run and says when more is there
		new RMHistoryDownloaderPost(null, activity, handler, "", OUTDOOR, 0, 0, null, record(OUTDOOR).measurements, true, true, true, 0).execute();
		Bundle first = reply();
		assertEquals("done", first.getString("result"));
		assertTrue(first.getBoolean("moreDataAvailable"));
		ArrayList<Parcelable> data = first.getParcelableArrayList("data");
		assertEquals(2000, data.size());
		new RMHistoryDownloaderPost(null, activity, handler, "", OUTDOOR, 0, 0, data, record(OUTDOOR).measurements, true, true, true, 0).execute();
		Bundle second = reply();
		assertFalse(second.getBoolean("moreDataAvailable"));
		ArrayList<RMMeasurementRecord> all = (ArrayList<RMMeasurementRecord>) (ArrayList<?>) second.getParcelableArrayList("data");
		assertEquals(2500, all.size());
		assertEquals(newest - 60 * 2499, all.get(0).ts.longValue());
		assertEquals(newest, all.get(2499).ts.longValue());
		assertTrue(app.getFileStreamPath("RMMeasurementsCache_" + OUTDOOR + "_history.bin").exists());
		assertTrue(new RMHistoryDownloaderPost(null, activity, null, "", OUTDOOR, 0, 0, null, null, true, true, true, 0)
				.deleteMeasurementsFromApplicationCache(OUTDOOR));
		assertFalse(app.getFileStreamPath("RMMeasurementsCache_" + OUTDOOR + "_history.bin").exists());

		// alerts: newest first, into arrayAlerts and the dashboard record
		app.loadAlerts(true, null, handler, OUTDOOR, "RMAlerts_" + OUTDOOR + ".json", activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(2, app.arrayAlerts.size());
		RMMeasurementRecord newestAlert = (RMMeasurementRecord) app.arrayAlerts.get(0);
		assertEquals(newest - 60, newestAlert.ts.longValue());
		assertEquals(32.0f, newestAlert.t1, 0.001);
		assertTrue(newestAlert.t1hi);
		assertEquals(2, record(OUTDOOR).alerts.size());
	}

	@Test
	public void uploadsComeBackOnTheNextLoad() throws Exception {
		launch(null, OUTDOOR, SMOKE);
		assertEquals("done", loadDashboard(true));

		// names and alarm settings, as a detail screen uploads them
		RMSensorDeviceRecord smoke = record(SMOKE);
		smoke.scannedAndUserData.sensorUserDescription = smoke.name = "Upstairs";
		smoke.sd1name = "Landing";
		smoke.alarmSettingsSmokeDetector.lsalarmactive = true;
		assertTrue(app.startSettingsUpload(true, null, handler, smoke, activity));
		assertEquals("done", reply().getString("message"));
		RMSensorDeviceRecord outdoor = record(OUTDOOR);
		outdoor.alarmsettings.ts1hialarm = 28.5f;
		outdoor.alarmsettings.ts1hialarmactive = true;
		app.startSettingsUpload(true, null, handler, outdoor, activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(2, app.markerUpdateSetting);

		// export e-mail
		outdoor.alarmsettings.exportemail = "me@example.com";
		outdoor.alarmsettings.exportweeklyactive = true;
		app.startExportSettingsUpload(null, handler, outdoor, activity);
		assertEquals("done", reply().getString("message"));

		// min/max reset of t1 (index 0) only
		long hresett = outdoor.hresett;
		float hmin = outdoor.hmin;
		app.startMinMaxResetUpload(null, handler, outdoor, activity, 0);
		assertEquals("done", reply().getString("message"));
		assertEquals(2, app.markerMinMaxReset);

		outdoor.alarmsettings.ts1hialarm = 0;
		smoke.sd1name = "";
		assertEquals("done", loadDashboard(true));
		assertEquals("Upstairs", record(SMOKE).name);
		assertEquals("Landing", record(SMOKE).sd1name);
		assertTrue(record(SMOKE).alarmSettingsSmokeDetector.lsalarmactive);
		outdoor = record(OUTDOOR);
		assertEquals(28.5f, outdoor.alarmsettings.ts1hialarm, 0.001);
		assertTrue(outdoor.alarmsettings.ts1hialarmactive);
		assertEquals("me@example.com", outdoor.alarmsettings.exportemail);
		assertTrue(outdoor.alarmsettings.exportweeklyactive);
		assertTrue(outdoor.t1resett >= outdoor.lastseen);
		assertTrue(outdoor.t1resett > hresett);
		assertEquals(hresett, outdoor.hresett);
		assertEquals(hmin, outdoor.hmin, 0.001);

		// clone: the next load brings the other phone's dashboard, the one after takes it over
		app.startCloneSettingsUpload(null, handler, "123456789012", activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(2, app.markerCloneSettings);
		assertEquals("done", loadDashboard(true));
		assertTrue(app.cloningInProcess);
		assertEquals("done", loadDashboard(true));
		assertFalse(app.cloningInProcess);
		int index = app.getSensorIDIndexInList("03123456789A");
		assertTrue(index >= 0);
		assertEquals("Living room", app.arrayScannedSensorIDs.get(index).sensorUserDescription);
		assertEquals("03123456789A", app.arrayDashBoard.get(index).deviceid);
		assertFalse(app.arrayDashBoard.get(index).measurements.isEmpty());
		assertEquals(app.arrayScannedSensorIDs.size(), app.arrayDashBoard.size());
	}

	@Test
	public void theCacheAnswersWithoutServerAndErrorsComeBackThroughTheHandler() throws Exception {
		launch(null, OUTDOOR, SMOKE);
		String historyFile = "RMHistory_" + OUTDOOR + "_2024_00_01.json", alertsFile = "RMAlerts_" + SMOKE + ".json";
		assertEquals("done", loadDashboard(true));
		long from = record(OUTDOOR).lastseen - 24 * 3600;
		app.loadHistory(true, null, handler, OUTDOOR, from, 0, historyFile, activity);
		assertEquals("done", reply().getString("message"));
		int historySize = app.arrayMeasurements.size();
		assertEquals(13, historySize);
		app.loadAlerts(true, null, handler, SMOKE, alertsFile, activity);
		assertEquals("done", reply().getString("message"));

		// an unknown phone ID: the cloud's error text
		app.startCloneSettingsUpload(null, handler, "000000000000", activity);
		assertTrue(reply().getString("message").contains("000000000000"));
		assertEquals(3, app.markerCloneSettings);

		cloud.stop();
		cloud = null;
		RMSensorDeviceRecord outdoor = record(OUTDOOR);
		String error = loadDashboard(true);
		assertNotEquals("done", error);
		assertTrue(error.length() > 0);
		assertTrue(outdoor == record(OUTDOOR));

		assertEquals("done", loadDashboard(false));
		assertEquals(outdoor.measurements.get(0).t1, record(OUTDOOR).measurements.get(0).t1, 0.001);
		app.arrayMeasurements.clear();
		app.loadHistory(false, null, handler, OUTDOOR, from, 0, historyFile, activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(historySize, app.arrayMeasurements.size());
		app.arrayAlerts.clear();
		app.loadAlerts(false, null, handler, SMOKE, alertsFile, activity);
		assertEquals("done", reply().getString("message"));
		assertEquals(1, ((RMSmokeDetectorMeasurementRecord) app.arrayAlerts.get(0)).a2, 0.001);

		// a deleted cache file leaves the cloud to answer, which can't be reached
		assertTrue(app.deleteCatalogInApplicationCache("RMHistory_" + OUTDOOR));
		app.loadHistory(false, null, handler, OUTDOOR, from, 0, historyFile, activity);
		assertNotEquals("done", reply().getString("message"));
		assertEquals(3, app.markerUpdateHistory);
		app.startSettingsUpload(true, null, handler, outdoor, activity);
		assertNotEquals("done", reply().getString("message"));
		new RMHistoryDownloaderPost(null, activity, handler, "", OUTDOOR, 0, 0, null, null, true, true, true, 0).execute();
		Bundle bundle = reply();
		assertEquals("error", bundle.getString("result"));
		assertTrue(bundle.getString("message").length() > 0);
	}
}
