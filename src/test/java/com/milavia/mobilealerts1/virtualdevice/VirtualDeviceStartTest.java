package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.humiditymonitor.SensorScreenTestHelper;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceStartTest {

	static final String[] MEMBERS = {"031234567890", "081234567890", "0B1234567890", "03123456789A"};
	RMGlobalData app;
	CloudStandIn cloud;
	WeatherHub_DelegateViewController activity;
	String vdID;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = (RMGlobalData) RuntimeEnvironment.getApplication();
		cloud = TestCloud.start(app);
		for (String id : MEMBERS) SensorScreenTestHelper.addSensor(app, id, "");
		activity = SensorScreenTestHelper.launch(app);
		createVirtualDevice();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/** Settings tab, its virtual-device button, the members chosen, saved. */
	void createVirtualDevice() throws Exception {
		TabHost tabs = (TabHost) activity.findViewById(R.id.RMTabHostFrag_TabHost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		RMSettingsViewControllerFrag settings = null;
		for (Fragment f : SensorScreenTestHelper.top(activity, RMTabhostViewControllerFrag.class).getChildFragmentManager().getFragments()) {
			if (f instanceof RMSettingsViewControllerFrag) settings = (RMSettingsViewControllerFrag) f;
		}
		java.lang.reflect.Field buttons = RMSettingsViewControllerFrag.class.getDeclaredField("arrayButtons");
		buttons.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<Button> arrayButtons = (ArrayList<Button>) buttons.get(settings);
		Button button = arrayButtons.get(0);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();

		RMVirtualDeviceConfigureViewControllerOLDFrag cfg = SensorScreenTestHelper.top(activity, RMVirtualDeviceConfigureViewControllerOLDFrag.class);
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
		SensorScreenTestHelper.openFromDashboard(activity, app, vdID);
		RMVirtualDeviceStartViewControllerFrag vd = SensorScreenTestHelper.top(activity, RMVirtualDeviceStartViewControllerFrag.class);
		TestCloud.waitFor(() -> vd.markerLoadedTempOutdoor == 2 && vd.markerLoadedRain == 2 && vd.markerLoadedWind == 2 && vd.markerLoadedTempIndoor == 2);
		return vd;
	}

	@Test
	public void showsMembersMerged() {
		assertEquals("031234567890;081234567890;0B1234567890;;03123456789A", app.arrayScannedSensorIDs.get(app.getSensorIDIndexInList(vdID)).sensorMore);
		RMVirtualDeviceStartViewControllerFrag vd = open();
		List<String> rows = SensorScreenTestHelper.rowTexts(vd.tableMeasurementValues);
		assertTrue(rows.get(0), rows.get(0).endsWith("|21.5|°C|Outdoor temperature|Min|17.5°C||Max|25.5°C|||45|%|Outdoor humidity|Min|35%||Max|55%|"));
		assertTrue(rows.get(1), rows.get(1).endsWith("|10.8|km/h|Wind speed|Gust|21.6km/h|Max. gust 24 h|36.0km/h|"));
		assertTrue(rows.get(2), rows.get(2).endsWith("|12.0|°C|Outdoor temperature|Min|8.0°C||Max|16.0°C|||70|%|Outdoor humidity|Min|60%||Max|80%|"));
		assertTrue(rows.get(5), rows.get(5).contains("|10.0°C|75%|SSW|6.5km/h|Gust|14.4km/h|"));
	}

	@Test
	public void footerOpensHistoryAndAlerts() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		vd.footer.layoutHistory.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceHistoryViewControllerFrag history = SensorScreenTestHelper.top(activity, RMVirtualDeviceHistoryViewControllerFrag.class);
		assertTrue(history.arrayPseudoMeasurementsRising.size() > 0);
		activity.backPressed();
		ShadowLooper.idleMainLooper();
		vd.footer.layoutAlerts.performClick();
		ShadowLooper.idleMainLooper();
		SensorScreenTestHelper.top(activity, RMVirtualDeviceAlertsViewControllerFrag.class);
	}
}
