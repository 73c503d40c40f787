package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class DashboardSlipsTest {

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
	public void cloneRowKeptWhileCloningLeavesTheWebRows() {
		app.cloningProcessStarted = true;
		DashboardApp.addSensor(app, "031234567890");
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));
		int last = dash.eventAdapter.getCount() - 1;
		assertEquals(RMDashBoardCellFrag.DASHBOARD_CELL_CLONE, dash.eventAdapter.getItemViewType(5));
		assertEquals(RMDashBoardCellFrag.DASHBOARD_CELL_WEB, dash.eventAdapter.getItemViewType(last));
	}

	@Test
	public void virtualDeviceRowShowsOutdoorHumidityAsAWholeNumber() {
		for (String id : new String[] {"031234567890", "081234567890", "0B1234567890", "03123456789A", "FF0000000001"}) DashboardApp.addSensor(app, id);
		app.arrayScannedSensorIDs.get(7).sensorMore = "031234567890;081234567890;0B1234567890;;03123456789A";
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));
		String row = DashboardApp.rowText(dash, 7);
		assertTrue(row, row.contains("|12.0|°C|70|%|"));
	}
}
