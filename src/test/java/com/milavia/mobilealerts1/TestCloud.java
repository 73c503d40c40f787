package com.milavia.mobilealerts1;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import standin.cloud.CloudStandIn;

/** Starts the cloud stand-in for a test and points the app's cloud setting at it. */
public final class TestCloud {

	public static CloudStandIn start(RMGlobalData app) throws IOException {
		CloudStandIn cloud = CloudStandIn.start(0, new File("stubs/cloud/sensors.json"));
		app.setting_server_url = "http://127.0.0.1:" + cloud.getPort() + "/";
		app.storeSettings();
		return cloud;
	}

	/** Runs the main looper until done holds, as the app's background loads answer on it. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
