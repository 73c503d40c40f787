package com.milavia.mobilealerts1.humiditymonitor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;

/** Adds sensors to the dashboard the way the add-sensor code does, starts the app and finds its screens. */
public final class SensorScreenTestHelper {

	public static void addSensor(RMGlobalData app, String id, String more) {
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = id;
		senRec.sensorMore = more;
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = id;
		devRec.name = senRec.sensorUserDescription;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
		app.storeSensorIDsInUserDefaults();
	}

	public static WeatherHub_DelegateViewController launch(RMGlobalData app) {
		WeatherHub_DelegateViewController activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		return activity;
	}

	/** A click on the sensor's dashboard row, as a user's tap gives it. */
	public static void openFromDashboard(WeatherHub_DelegateViewController activity, RMGlobalData app, String id) {
		ListView list = (ListView) activity.findViewById(R.id.RMDashboard_ListView);
		list.performItemClick(null, app.getSensorIDIndexInList(id), 0);
		ShadowLooper.idleMainLooper();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T top(WeatherHub_DelegateViewController activity, Class<T> type) {
		Fragment found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) found = f;
		}
		if (found == null) throw new AssertionError("no " + type.getSimpleName());
		return (T) found;
	}

	/** The texts of every row the list's adapter gives, row by row, each row's texts joined by '|'. */
	public static java.util.List<String> rowTexts(ListView list) {
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collect(list.getAdapter().getView(i, null, list), sb);
			rows.add(sb.toString());
		}
		return rows;
	}

	static void collect(android.view.View v, StringBuilder sb) {
		if ((v instanceof android.widget.TextView) && (v.getVisibility() == android.view.View.VISIBLE)) sb.append(((android.widget.TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** A click on the visible text of a list row, as a user's tap gives it. */
	public static void clickText(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View v = find(list.getAdapter().getView(i, null, list), text);
			if (v != null) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	static android.view.View find(android.view.View v, String text) {
		if ((v instanceof android.widget.TextView) && text.contentEquals(((android.widget.TextView) v).getText())) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
