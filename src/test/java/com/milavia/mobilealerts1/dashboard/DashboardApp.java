package com.milavia.mobilealerts1.dashboard;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;

/** Starts the app for the dashboard tests and reaches into its screens. */
final class DashboardApp {

	static ActivityController<WeatherHub_DelegateViewController> controller;

	static RMGlobalData app() {
		RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
		app.setting_accept_tac = true;
		return app;
	}

	/** Adds a sensor the way the app's own add-sensor code does. */
	static void addSensor(RMGlobalData app, String id) {
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = id;
		senRec.sensorDateStr = "01.01.20";
		senRec.sensorMore = "";
		senRec.sensorUserDescription = "New sensor";
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = id;
		devRec.name = senRec.sensorUserDescription;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
	}

	static WeatherHub_DelegateViewController launch(RMGlobalData app) {
		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		WeatherHub_DelegateViewController activity = controller.get();
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		View splash = activity.findViewById(R.id.RMMultiframe_Image_Start);
		TestCloud.waitFor(() -> splash.getVisibility() == View.GONE);
		return activity;
	}

	static RMDashBoardViewControllerFrag dashboard(WeatherHub_DelegateViewController activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RMTabhostViewControllerFrag) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof RMDashBoardViewControllerFrag) return (RMDashBoardViewControllerFrag) c;
				}
			}
		}
		return null;
	}

	/** A tap on a dashboard row, as the list hands it to the screen. */
	static void tapRow(RMDashBoardViewControllerFrag dash, int position) {
		dash.tableEvents.performItemClick(null, position, 0);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest screen of this class that the activity shows. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T screen(WeatherHub_DelegateViewController activity, Class<T> cls) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) found = (T) f;
		}
		return found;
	}

	/** All texts of a row as the dashboard's cells build it. */
	static String rowText(RMDashBoardViewControllerFrag dash, int position) {
		ArrayList<String> texts = new ArrayList<String>();
		collect(dash.eventAdapter.getView(position, null, dash.tableEvents), texts);
		return String.join("|", texts).replace('\n', ' ');
	}

	private static void collect(View v, ArrayList<String> texts) {
		if (v instanceof TextView) texts.add((v.getVisibility() == View.VISIBLE ? "" : "~") + ((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
