package com.milavia.mobilealerts1.history;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.TestCloud;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** Starts the app with one sensor added to the dashboard and opens its history the way the user does. */
public abstract class HistoryTestBase {

	RMGlobalData app;
	CloudStandIn cloud;
	ActivityController<WeatherHub_DelegateViewController> controller;
	WeatherHub_DelegateViewController activity;

	final TimeZone machineZone = TimeZone.getDefault();

	@Before
	public void startCloud() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = (RMGlobalData) RuntimeEnvironment.getApplication();
		cloud = TestCloud.start(app);
	}

	@After
	public void stopCloud() {
		if (controller != null) controller.pause();
		cloud.stop();
		TimeZone.setDefault(machineZone);
	}

	/** Adds the sensor as the add-sensor screen does, launches, taps its dashboard row; returns the detail screen. */
	Fragment openDetail(String sensorID) {
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = sensorID;
		senRec.sensorUserDescription = "Test " + sensorID;
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = sensorID;
		devRec.name = senRec.sensorUserDescription;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
		int position = app.arrayScannedSensorIDs.size() - 1;

		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		activity = controller.get();
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		ListView list = activity.findViewById(R.id.RMDashboard_ListView);
		list.performItemClick(null, position, position);
		TestCloud.waitFor(() -> topFragment() != null && topFragment().getView() != null && topFragment().getClass().getSimpleName().contains("Detail"));
		return topFragment();
	}

	/** Opens the detail screen, then its footer History tab. */
	RMHistoryViewControllerFrag openHistory(String sensorID) {
		Fragment detail = openDetail(sensorID);
		detail.getView().findViewById(R.id.RMSensorToolbar_LinearLayout5).performClick();
		TestCloud.waitFor(() -> topFragment() instanceof RMHistoryViewControllerFrag && topFragment().getView() != null);
		return (RMHistoryViewControllerFrag) topFragment();
	}

	Fragment topFragment() {
		Fragment top = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) top = f;
		}
		return top;
	}
}
