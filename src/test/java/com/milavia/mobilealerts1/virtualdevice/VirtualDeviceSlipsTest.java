package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.humiditymonitor.SensorScreenTestHelper;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;

/** Slips of the virtual-device screens, on the device made by VirtualDeviceStartTest's setup. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceSlipsTest {

	final VirtualDeviceStartTest vd = new VirtualDeviceStartTest();

	@Before
	public void setUp() throws Exception {
		vd.setUp();
	}

	boolean destroyed;

	@After
	public void tearDown() {
		if (destroyed) vd.cloud.stop();
		else vd.tearDown();
	}

	@Test
	public void indoorRowOpensTheIndoorSensor() {
		vd.open().tableMeasurementValues.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		RMSensorDetailViewControllerFrag detail = SensorScreenTestHelper.top(vd.activity, RMSensorDetailViewControllerFrag.class);
		assertEquals("03123456789A", detail.sensorDeviceRec.scannedAndUserData.sensorID);
	}

	@Test
	public void destroyWithTheScreenOpenDoesNotGoBack() {
		vd.open();
		vd.controller.pause().stop().destroy();
		destroyed = true;
	}

	@Test
	public void indoorMinMaxResetWithoutOutdoorMember() {
		RMVirtualDeviceStartViewControllerFrag start = vd.open();
		start.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceConfigureViewControllerOLDFrag cfg = SensorScreenTestHelper.top(vd.activity, RMVirtualDeviceConfigureViewControllerOLDFrag.class);
		cfg.spinners[0].setSelection(0);
		cfg.statusBar.rightButton2.performClick();
		ShadowLooper.idleMainLooper();
		TestCloud.waitFor(() -> start.devRecTempOutdoor == null && start.markerLoadedTempIndoor == 2);
		ListView list = start.tableMeasurementValues;
		list.getAdapter().getView(0, null, list).findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Long.parseLong(vd.app.defaultsRead("Measurements_03123456789A_TemperatueResetTime")), start.devRecTempIndoor.t1resett);
		String row = SensorScreenTestHelper.rowTexts(list).get(0);
		assertTrue(row, !row.contains("17.5°C") && row.contains("Min|35%||Max|55%"));
	}

	/** After the app was paused the graph still ticks (fade-out), and the week button redraws. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void graphAfterPauseTicksAndWeekButtonRedraws() throws Exception {
		RMVirtualDeviceStartViewControllerFrag start = vd.open();
		vd.controller.pause().resume();
		TestCloud.waitFor(() -> start.markerLoadedTempOutdoor == 2 && start.markerLoadedRain == 2 && start.markerLoadedWind == 2 && start.markerLoadedTempIndoor == 2);
		RuntimeEnvironment.setQualifiers("+land");
		vd.controller.configurationChange();
		TestCloud.waitFor(() -> VirtualDeviceStartTest.findMultiDraw(vd.activity.getWindow().getDecorView()) != null);
		RMMultiDrawView graph = VirtualDeviceStartTest.findMultiDraw(vd.activity.getWindow().getDecorView());
		graph.buttonMenuLayout.performClick();
		RMRemoteDrawView layer = graph.arrayGraphs.get(0);
		double day = layer.xRight - layer.xLeft;
		graph.segmentButton1.performClick();
		assertTrue(layer.xRight - layer.xLeft > 5 * day);
		// the week button set the info layer to fade out at the next tick
		java.lang.reflect.Field fade = RMVirtualDeviceStartViewControllerFrag.class.getDeclaredField("fadeoutCounter");
		fade.setAccessible(true);
		TestCloud.waitFor(() -> {
			try {
				return fade.getInt(start) == -1;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}
}
