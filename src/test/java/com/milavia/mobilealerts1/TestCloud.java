/*
 * Starts a CloudStandIn from a JSON data file, writes its local URL into the app's server setting
 * and stores the settings. The history variant first rewrites a copy of the usual data file.
 * waitFor is the loop the other test helpers use to let the main looper and the app's background
 * work run until a condition holds.
 */
package com.milavia.mobilealerts1;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Looper;

import standin.cloud.CloudStandIn;

/** Starts the cloud stand-in for a test and points the app's cloud setting at it. */
public final class TestCloud {

	public static CloudStandIn start(RMGlobalData app) throws IOException {
		// The relative path is resolved against the test's working directory.
		return start(app, new File("stubs/cloud/sensors.json"));
	}

	/** The same with a long history for the sensor: readings a minute apart, the newest at the start of the stand-in. */
	public static CloudStandIn start(RMGlobalData app, String sensorID, int minutes) throws Exception {
		File dataFile = new File("stubs/cloud/sensors.json");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		JSONArray rows = new JSONArray();
		// For minutes = 3 this yields [-120, 2, 50], [-60, 1, 50], [0, 0, 50]: first values step
		// back 60 at a time to 0, second values are i % 100 and so wrap after 99.
		for (int i = minutes - 1; i >= 0; i--) rows.put(new JSONArray().put(-60 * i).put(i % 100).put(50));
		JSONArray sensors = data.getJSONArray("sensors");
		for (int i = 0; i < sensors.length(); i++) {
			// Only the rows of sensors whose deviceid matches are replaced; with no match the copy
			// holds the usual data.
			if (sensors.getJSONObject(i).getString("deviceid").equals(sensorID)) sensors.getJSONObject(i).getJSONObject("measurements").put("rows", rows);
		}
		dataFile = File.createTempFile("cloud", ".json");
		// The shared data file is never changed, and deleteOnExit removes the copy when the JVM
		// ends.
		dataFile.deleteOnExit();
		Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		return start(app, dataFile);
	}

	static CloudStandIn start(RMGlobalData app, File dataFile) throws IOException {
		// The port passed is 0, and the URL is built from whatever port getPort then reports.
		CloudStandIn cloud = CloudStandIn.start(0, dataFile);
		app.setting_server_url = "http://127.0.0.1:" + cloud.getPort() + "/";
		// Stored at once, before any launch reads the settings.
		app.storeSettings();
		return cloud;
	}

	/** Runs the main looper until done holds, as the app's background loads answer on it. */
	public static void waitFor(BooleanSupplier done) {
		// A 20-second wall-clock deadline, so a condition that never holds ends in an
		// AssertionError instead of a hang.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Each pass moves the looper's clock 100 ms ahead, running tasks due in that span,
			// then sleeps 20 ms of real time so other threads can post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
