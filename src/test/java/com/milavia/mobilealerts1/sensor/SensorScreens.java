package com.milavia.mobilealerts1.sensor;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** Base of the sensor screen tests: the cloud stand-in, and a sensor of it opened from its dashboard row. */
public abstract class SensorScreens {

	protected RMGlobalData app;
	protected CloudStandIn cloud;
	protected WeatherHub_DelegateViewController activity;
	protected int row;

	@Before
	public void startCloud() throws Exception {
		app = (RMGlobalData) RuntimeEnvironment.getApplication();
		cloud = TestCloud.start(app);
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	protected void openRow(String sensorID) {
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = sensorID;
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = sensorID;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
		row = app.arrayDashBoard.size() - 1;

		activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		((ListView) activity.findViewById(R.id.RMDashboard_ListView)).performItemClick(null, row, 0);
		idle();
	}

	protected RMSensorDeviceRecord device() {
		return app.arrayDashBoard.get(row);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	/** The newest open screen of the class. */
	protected <T extends Fragment> T screen(Class<T> type) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) found = type.cast(f);
		}
		return found;
	}

	/** The texts of the TextViews of each row the list's adapter gives, rows joined by '\n', views by '|'. */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		texts(view, sb);
		return sb.toString();
	}

	static void texts(View view, StringBuilder sb) {
		if ((view instanceof TextView) && (view.getVisibility() == View.VISIBLE)) sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), sb);
		}
	}

	/** A field of a screen that its package keeps to itself. */
	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		try {
			for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
				try {
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return (T) field.get(owner);
				} catch (NoSuchFieldException e) {
					if (type.getSuperclass() == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
