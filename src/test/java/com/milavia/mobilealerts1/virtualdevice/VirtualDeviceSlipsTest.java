/*
 * Covers edge cases of the virtual device's screens, using the device set up by
 * VirtualDeviceTestBase. The tests open member screens from a row, destroy the activity while the
 * start screen is open, reset the indoor min and max after the outdoor member is removed, and
 * drive the landscape graph. The graph tests run with native graphics and a fixed screen size, and
 * they read private fields of the start screen by name through TestApp.get.
 */
package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;

/** Slips of the virtual-device screens, on the device made by VirtualDeviceTestBase. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceSlipsTest extends VirtualDeviceTestBase {

	@Test
	public void indoorRowOpensTheIndoorSensor() {
		// Row 0 is the indoor member's row, and a null view is enough for performItemClick to
		// reach the row's click handling.
		open().tableMeasurementValues.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		assertEquals("03123456789A", detail.sensorDeviceRec.scannedAndUserData.sensorID);
	}

	@Test
	public void destroyWithTheScreenOpenDoesNotGoBack() {
		RMVirtualDeviceStartViewControllerFrag start = open();
		// Pauses, stops and destroys the activity while the start screen is shown; that screen
		// must still be the topmost fragment afterwards.
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(activity.isTopMostFragment(start));
	}

	@Test
	public void indoorMinMaxResetWithoutOutdoorMember() {
		RMVirtualDeviceStartViewControllerFrag start = open();
		start.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceConfigureViewControllerOLDFrag cfg = screen(RMVirtualDeviceConfigureViewControllerOLDFrag.class);
		// Position 0 on the first spinner removes the outdoor member, which the wait below checks
		// through devRecTempOutdoor being null.
		cfg.spinners[0].setSelection(0);
		cfg.statusBar.rightButton2.performClick();
		ShadowLooper.idleMainLooper();
		TestCloud.waitFor(() -> start.devRecTempOutdoor == null && start.markerLoadedTempIndoor == 2);
		ListView list = start.tableMeasurementValues;
		// Opens the min/max area of row 0, the indoor temperature cell, in a device that now has
		// no outdoor member.
		list.getAdapter().getView(0, null, list).findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp).performClick();
		// The dialog's positive button leads to a second dialog, answered with its negative
		// button; the reset time then saved in defaults must equal t1resett.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Long.parseLong(app.defaultsRead("Measurements_03123456789A_TemperatueResetTime")), start.devRecTempIndoor.t1resett);
		String row = rows(list).get(0);
		// The old temperature minimum of 17.5 °C is gone after the reset, while the humidity min
		// and max of 35 % and 55 % remain.
		assertTrue(row, !row.contains("17.5°C") && row.contains("Min|35%||Max|55%"));
	}

	/** A graph opened without records: a finger held in the left edge zone, which the timer scrolls by, moves nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void graphWithoutRecordsIgnoresTheLeftEdgeZone() {
		RMVirtualDeviceStartViewControllerFrag start = open();
		// Empties the screen's record arrays, so the graph opens with no records.
		start.clearArrays();
		RMMultiDrawView graph = landscapeGraph();
		long stop = TestApp.<Long>get(start, "utcSecondsStop");
		// A single down event at x = 10 in the graph's left edge zone with no up event, so the
		// finger stays held.
		graph.infoLayer.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Waits a real second so the graph's timer gets the chance to scroll while the finger is
		// held.
		long end = System.currentTimeMillis() + 1000;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
		// utcSecondsStop is unchanged, so the held finger moved nothing.
		assertEquals(stop, (long) TestApp.<Long>get(start, "utcSecondsStop"));
	}

	/** After the app was paused the graph still ticks (fade-out), and the week button redraws. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void graphAfterPauseTicksAndWeekButtonRedraws() throws Exception {
		RMVirtualDeviceStartViewControllerFrag start = open();
		// Pausing and then resuming the activity before the graph is opened is the case under
		// test.
		controller.pause().resume();
		TestCloud.waitFor(() -> start.markerLoadedTempOutdoor == 2 && start.markerLoadedRain == 2 && start.markerLoadedWind == 2 && start.markerLoadedTempIndoor == 2);
		RMMultiDrawView graph = landscapeGraph();
		graph.buttonMenuLayout.performClick();
		RMRemoteDrawView layer = graph.arrayGraphs.get(0);
		// The layer's x range under the default day scale, to compare with the week scale.
		double day = layer.xRight - layer.xLeft;
		graph.segmentButton1.performClick();
		// The week scale spans more than five times the day range.
		assertTrue(layer.xRight - layer.xLeft > 5 * day);
		// the week button set the info layer to fade out at the next tick
		TestCloud.waitFor(() -> TestApp.<Integer>get(start, "fadeoutCounter") == -1);
	}
}
