package com.milavia.mobilealerts1.windmeter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** Test helper of the wind and rain screens: the started app with one sensor added, opened from its dashboard row. */
public final class SensorScreens {

	public final RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
	public CloudStandIn cloud;
	public RMDelegateViewController activity;
	ActivityController<WeatherHub_DelegateViewController> controller;

	/** Starts the cloud stand-in, adds the sensor as the keyboard screen does, launches the app and taps the sensor's row. */
	public SensorScreens(String sensorID) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		cloud = TestCloud.start(app);
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = sensorID;
		senRec.sensorUserDescription = sensorID;
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = sensorID;
		devRec.name = sensorID;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		activity = controller.get();
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2 && app.arrayDashBoard.get(index(sensorID)).lastseen > 0);
		// in multi-frame mode the dashboard first opens row 0 by itself
		TestCloud.waitFor(() -> !activity.useMF || activity.middleViewController != null);
		ListView list = (ListView) activity.findViewById(R.id.RMDashboard_ListView);
		list.performItemClick(null, index(sensorID), 0);
		idle();
	}

	public int index(String sensorID) {
		for (int i = 0; i < app.arrayDashBoard.size(); i++)
			if (app.arrayDashBoard.get(i).deviceid.equals(sensorID)) return i;
		return -1;
	}

	public void idle() {
		long end = System.currentTimeMillis() + 1500;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The newest open screen of that class. */
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T screen(Class<T> type) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) found = (T) f;
		if (found == null) throw new AssertionError(type.getSimpleName() + " not open");
		return found;
	}

	/** The sensor as the cloud stand-in now serves it. */
	public JSONObject cloudSensor(String sensorID) throws Exception {
		JSONObject body = new JSONObject().put("sensorids", new JSONArray().put(sensorID)).put("phoneid", "test").put("devicetoken", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(app.setting_server_url + "sensor").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		String answer = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(answer).getJSONArray("devices").getJSONObject(0);
	}

	/** Closes the app, so that its screens stop their timers, and the stand-in. */
	public void stop() {
		controller.pause().stop().destroy();
		cloud.stop();
	}
}
