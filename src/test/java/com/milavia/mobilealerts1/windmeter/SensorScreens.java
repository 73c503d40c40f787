package com.milavia.mobilealerts1.windmeter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

/** Test helper of the wind and rain screens: the started app with one sensor added, opened from its dashboard row. */
public final class SensorScreens extends TestApp {

	public SensorScreens(String sensorID) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		start();
		openRow(sensorID);
	}

	/** These screens load in the background: runs the main looper for 1.5 s. */
	@Override
	public void idle() {
		long end = System.currentTimeMillis() + 1500;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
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
}
