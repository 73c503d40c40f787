/*
 * Tests the dashboard in less common setups: a wide multi-frame layout, timers after a new launch
 * or a tab switch, label contrast in the dark and classic themes, the row order while cloning, and
 * a row whose sensorMore lists other IDs. Ticks are read from the dashboard's wait counter.
 * Contrast is judged by assertReadable, which climbs from a label to the first parent with a plain
 * colour background and compares luma.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class DashboardFaultsTest extends TestApp {

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void multiFrameHumidityMonitorShowsItsAlertsOnTheRight() {
		// Screen mode 2 with the 1280x800dp qualifiers is the setup under test; tapping the
		// humidity monitor at row 3 must leave an added alerts screen.
		app.setting_screenMode = 2;
		addSensor("121234567890", "");
		launch();
		DashboardApp.tapRow(DashboardApp.dashboard(activity), 3);
		RMAlertsViewControllerFrag alerts = screen(RMAlertsViewControllerFrag.class);
		assertTrue(alerts != null && alerts.isAdded());
	}

	@Test
	public void destroyedDashboardStopsTicking() {
		RMDashBoardViewControllerFrag old = DashboardApp.dashboard(launch());
		launch();	// closes the first app
		// wait is read as a tick counter, and if it does not change for a second after the second
		// launch, the old dashboard's timer has stopped.
		int ticks = old.wait;
		long end = System.currentTimeMillis() + 1000;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(ticks, old.wait);
	}

	@Test
	public void returningToTheDashboardTabKeepsOneTimer() {
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		app.tabhostControllerFrag.setTab(1);
		TestCloud.waitFor(() -> true);
		app.tabhostControllerFrag.setTab(0);
		// At 250 ms a tick, two seconds allow about 8 ticks; a limit of 10 passes one timer but
		// not two, which would give about 16.
		int ticks = dash.wait;
		long end = System.currentTimeMillis() + 2000;
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(dash.wait - ticks <= 10);	// 250 ms a tick
	}

	@Test
	public void sensorFootersAreReadableInADarkTheme() {
		// Theme 1 is set before launch so every screen is built in it.
		app.globalTheme.themeNr = 1;
		addSensor("031234567890", "");
		addSensor("0B1234567890", "");
		launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		DashboardApp.tapRow(dash, 3);
		assertReadable(screen(RMSensorDetailViewControllerFrag.class).getView(), R.id.RMSensorToolbar_Label_Alerts);
		activity.onBackPressed();
		DashboardApp.tapRow(dash, 4);
		// The wind screen's footer label has a different ID from the sensor detail screen's.
		assertReadable(screen(RMWindmeterStartViewControllerFrag.class).getView(), R.id.RMRainsensorToolbar_Label_Alerts);
	}

	@Test
	public void windScreenIsReadableInTheClassicTheme() {
		addSensor("0B1234567890", "");
		launch();
		DashboardApp.tapRow(DashboardApp.dashboard(activity), 3);
		View screen = screen(RMWindmeterStartViewControllerFrag.class).getView();
		assertReadable(screen, R.id.RMStatusBar_Label_Title);
		assertReadable(screen, R.id.RMWindmeterStart_label_AlertWindGust);
	}

	@Test
	public void cloneRowKeptWhileCloningLeavesTheWebRows() {
		// Set before launch, the flag keeps the Clone row at 5, after the sensors 0 to 3 and the
		// Add row at 4, while the web rows stay last.
		app.cloningProcessStarted = true;
		addSensor("031234567890", "");
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		int last = dash.eventAdapter.getCount() - 1;
		assertEquals(RMDashBoardCellFrag.DASHBOARD_CELL_CLONE, dash.eventAdapter.getItemViewType(5));
		assertEquals(RMDashBoardCellFrag.DASHBOARD_CELL_WEB, dash.eventAdapter.getItemViewType(last));
	}

	@Test
	public void virtualDeviceRowShowsOutdoorHumidityAsAWholeNumber() {
		for (String id : new String[] {"031234567890", "081234567890", "0B1234567890", "03123456789A", "FF0000000001"}) addSensor(id, "");
		// Index 7 is FF0000000001, the fifth added sensor after the three samples; its sensorMore
		// lists IDs separated by semicolons with one empty field, and its row must show humidity
		// as 70, not as a decimal.
		app.arrayScannedSensorIDs.get(7).sensorMore = "031234567890;081234567890;0B1234567890;;03123456789A";
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		String row = DashboardApp.rowText(dash, 7);
		assertTrue(row, row.contains("|12.0|°C|70|%|"));
	}

	// the label against the nearest plain background behind it, by luminance
	static void assertReadable(View screen, int labelId) {
		TextView label = (TextView) screen.findViewById(labelId);
		View back = (View) label.getParent();
		while (!(back.getBackground() instanceof ColorDrawable)) back = (View) back.getParent();
		int bg = ((ColorDrawable) back.getBackground()).getColor();
		// Luma lies between 0 and 1, so a gap over 0.5 requires e.g. white text (1.0) on a
		// background below 0.5.
		assertTrue(Math.abs(luminance(bg) - luminance(label.getCurrentTextColor())) > 0.5);
	}

	static double luminance(int c) {
		// Weights red, green and blue by 0.299, 0.587 and 0.114 and scales to 0..1, e.g. pure red
		// gives 0.299.
		return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
	}
}
