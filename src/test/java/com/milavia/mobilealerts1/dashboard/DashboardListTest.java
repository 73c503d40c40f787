package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.ColorDrawable;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import standin.cloud.CloudStandIn;

/** The dashboard list: its rows as the cells build them, their state colours, and the reloads. */
@RunWith(RobolectricTestRunner.class)
public class DashboardListTest {

	RMGlobalData app;
	CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		app = DashboardApp.app();
		cloud = TestCloud.start(app);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void rowsPerSensorKind() {
		String[][] kinds = {{"011234567890", "16.0|°C|22.8|°C"}, {"101234567890", "Closed"}, {"0A1234567890", "Detector 1"},
				{"111234567890", "4|17.0|°C|69|%"}, {"121234567890", "19.0|°C|58|%||Humidity OK"}, {"031234567890", "12.0|°C|70|%"},
				{"081234567890", "2.3|mm"}, {"0B1234567890", "W|~|10.8|km/h|Gust|21.6|km/h"}};
		for (String[] kind : kinds) DashboardApp.addSensor(app, kind[0]);
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));

		assertTrue(DashboardApp.rowText(dash, 0), DashboardApp.rowText(dash, 0).contains("Sample thermo-hygro sensor|"));
		assertTrue(DashboardApp.rowText(dash, 0).contains("ID: 03FFFFFFFFFF|21.0|°C|50|%"));
		for (int i = 0; i < kinds.length; i++) {
			String row = DashboardApp.rowText(dash, 3 + i);
			assertTrue(row, row.contains("ID: " + kinds[i][0] + "|") && row.contains(kinds[i][1]));
		}
		assertEquals(1, dash.eventAdapter.getItemViewType(3 + kinds.length));
		assertTrue(DashboardApp.rowText(dash, 3 + kinds.length).contains("Add sensor"));
	}

	@Test
	public void stateColours() {
		DashboardApp.addSensor(app, "02AAAAAAAAAA");	// unknown to the cloud: never seen
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));
		app.arrayScannedSensorIDs.get(1).alertWasActiveMarker = true;

		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalGreenColor), stateColour(dash, 0));
		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalOrangeColor), stateColour(dash, 1));
		assertEquals(app.globalTheme.getBackgroundColorForCell(app.globalYellowColor), stateColour(dash, 3));
	}

	static int stateColour(RMDashBoardViewControllerFrag dash, int row) {
		RMDashBoardCellFrag.ViewHolderMeasurement cell = (RMDashBoardCellFrag.ViewHolderMeasurement) dash.eventAdapter.getView(row, null, dash.tableEvents).getTag();
		return ((ColorDrawable) cell.labelLeft.getBackground()).getColor();
	}

	@Test
	public void reloadByButtonAndAutomatically() {
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));

		app.arrayDashBoard.get(0).measurements.clear();
		app.markerDashboardLoaded = 0;
		RMDashBoardViewControllerFrag.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		assertFalse(app.arrayDashBoard.get(0).measurements.isEmpty());
		assertTrue(DashboardApp.rowText(dash, 0).contains("21.0|°C"));

		app.markerDashboardLoaded = 0;
		app.updateDashBoard = true;
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		assertFalse(app.updateDashBoard);
	}
}
