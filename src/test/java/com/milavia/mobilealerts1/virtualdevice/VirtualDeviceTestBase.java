package com.milavia.mobilealerts1.virtualdevice;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;

/** Starts the app in UTC with the four members on the dashboard and makes a virtual device of them in the settings tab. */
public abstract class VirtualDeviceTestBase extends TestApp {

	static final String[] MEMBERS = {"031234567890", "081234567890", "0B1234567890", "03123456789A"};
	String vdID;

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		for (String id : MEMBERS) addSensor(id, "");
		launch();
		createVirtualDevice();
	}

	/** Settings tab, its virtual-device button, the members chosen, saved. */
	void createVirtualDevice() {
		TabHost tabs = (TabHost) activity.findViewById(R.id.RMTabHostFrag_TabHost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		RMSettingsViewControllerFrag settings = null;
		for (Fragment f : screen(RMTabhostViewControllerFrag.class).getChildFragmentManager().getFragments()) {
			if (f instanceof RMSettingsViewControllerFrag) settings = (RMSettingsViewControllerFrag) f;
		}
		Button button = TestApp.<ArrayList<Button>>get(settings, "arrayButtons").get(0);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();

		RMVirtualDeviceConfigureViewControllerOLDFrag cfg = screen(RMVirtualDeviceConfigureViewControllerOLDFrag.class);
		for (int i = 0; i < MEMBERS.length; i++) {
			((Spinner) cfg.getView().findViewById(RMVirtualDeviceConfigureViewControllerOLDFrag.SPINNER_IDS[i]))
					.setSelection(cfg.arrayCandidateIDs.get(i).indexOf(MEMBERS[i]));
		}
		cfg.statusBar.rightButton2.performClick();
		ShadowLooper.idleMainLooper();
		vdID = app.arrayScannedSensorIDs.get(app.arrayScannedSensorIDs.size() - 1).sensorID;
		tabs.setCurrentTab(0);
		ShadowLooper.idleMainLooper();
	}

	RMVirtualDeviceStartViewControllerFrag open() {
		tapRow(vdID);
		RMVirtualDeviceStartViewControllerFrag vd = screen(RMVirtualDeviceStartViewControllerFrag.class);
		TestCloud.waitFor(() -> vd.markerLoadedTempOutdoor == 2 && vd.markerLoadedRain == 2 && vd.markerLoadedWind == 2 && vd.markerLoadedTempIndoor == 2);
		return vd;
	}
}
