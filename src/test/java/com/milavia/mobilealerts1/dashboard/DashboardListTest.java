/*
 * Tests the dashboard list as built from the cloud data: the text each sensor kind's row shows,
 * the left label's background by sensor state, and reloads. A reload is started by the reload
 * button or by setting updateDashBoard, and one fails when the cloud is stopped. Row texts come
 * from DashboardApp.rowText, so expected strings use its | separator and ~ for hidden views.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;

import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

/** The dashboard list: its rows as the cells build them, their state colours, and the reloads. */
@RunWith(RobolectricTestRunner.class)
public class DashboardListTest extends TestApp {

	@Test
	public void rowsPerSensorKind() {
		// Each ID pairs with a fragment its row must contain; added sensors start at row 3, after
		// the three samples, in the order added.
		String[][] kinds = {{"011234567890", "16.0|°C|22.8|°C"}, {"101234567890", "Closed"}, {"0A1234567890", "Detector 1"},
				{"111234567890", "4|17.0|°C|69|%"}, {"121234567890", "19.0|°C|58|%||Humidity OK"}, {"031234567890", "12.0|°C|70|%"},
				{"081234567890", "2.3|mm"}, {"0B1234567890", "W|~|10.8|km/h|Gust|21.6|km/h"}};
		for (String[] kind : kinds) addSensor(kind[0], "");
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());

		assertTrue(DashboardApp.rowText(dash, 0), DashboardApp.rowText(dash, 0).contains("Sample thermo-hygro sensor|"));
		assertTrue(DashboardApp.rowText(dash, 0).contains("ID: 03FFFFFFFFFF|21.0|°C|50|%"));
		for (int i = 0; i < kinds.length; i++) {
			String row = DashboardApp.rowText(dash, 3 + i);
			assertTrue(row, row.contains("ID: " + kinds[i][0] + "|") && row.contains(kinds[i][1]));
		}
		// Right after the last sensor comes the Add row, view type 1.
		assertEquals(1, dash.eventAdapter.getItemViewType(3 + kinds.length));
		assertTrue(DashboardApp.rowText(dash, 3 + kinds.length).contains("Add sensor"));
	}

	@Test
	public void stateColours() {
		addSensor("02AAAAAAAAAA", "");	// unknown to the cloud: never seen
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		// Set after launch but before the cells are built below, so row 1 shows the orange of an
		// active alert, while row 0 is green and the never-seen sensor at row 3 yellow.
		app.arrayScannedSensorIDs.get(1).alertWasActiveMarker = true;

		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalGreenColor), stateColour(dash, 0));
		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalOrangeColor), stateColour(dash, 1));
		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalYellowColor), stateColour(dash, 3));
	}

	static int stateColour(RMDashBoardViewControllerFrag dash, int row) {
		// The cell's holder is the row view's tag, and the colour is read from its left label's
		// ColorDrawable.
		RMDashBoardCellFrag.ViewHolderMeasurement cell = (RMDashBoardCellFrag.ViewHolderMeasurement) dash.eventAdapter.getView(row, null, dash.tableEvents).getTag();
		return ((ColorDrawable) cell.labelLeft.getBackground()).getColor();
	}

	@Test
	public void reloadByButtonAndAutomatically() {
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());

		// Clearing the measurements first means the row can show 21.0 °C again only if the reload
		// button refetched the data.
		app.arrayDashBoard.get(0).measurements.clear();
		app.markerDashboardLoaded = 0;
		RMDashBoardViewControllerFrag.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		assertFalse(app.arrayDashBoard.get(0).measurements.isEmpty());
		assertTrue(DashboardApp.rowText(dash, 0).contains("21.0|°C"));

		app.markerDashboardLoaded = 0;
		// Setting updateDashBoard alone starts a reload, which clears the flag when done.
		app.updateDashBoard = true;
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		assertFalse(app.updateDashBoard);
	}

	/** Without the cloud a reload, tried again once, ends in the error; offline the next start shows the cached dashboard. */
	@Test
	public void failedReloadShowsTheErrorAndOfflineTheCacheAnswers() {
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		// With the cloud stopped the reload fails, and the message ends with (0101) while the row
		// keeps its last data.
		cloud.stop();
		RMDashBoardViewControllerFrag.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("(0101)"));
		assertTrue(DashboardApp.rowText(dash, 0).contains("21.0|°C"));

		// No active network plus a fresh onCreate gives an offline start, and the terms are
		// accepted again so the launch reaches the dashboard.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.onCreate();		// the app starts again, offline
		app.setting_accept_tac = true;
		dash = DashboardApp.dashboard(launch());	// its refresh from the cloud fails again
		// Row 0 still shows 21.0 °C, the data stored by the earlier run.
		assertTrue(DashboardApp.rowText(dash, 0).contains("21.0|°C"));
	}
}
