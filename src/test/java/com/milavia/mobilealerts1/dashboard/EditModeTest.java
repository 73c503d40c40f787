package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.mobeta.android.dslv.DragSortListView;

import standin.cloud.CloudStandIn;

/** Edit mode of the dashboard: a drag reorders the sensors, the delete icon removes one; both are kept after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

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
	public void reorderAndDeleteAreKeptAfterRestart() throws Exception {
		DashboardApp.addSensor(app, "031234567890");
		DashboardApp.addSensor(app, "081234567890");
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(DashboardApp.launch(app));

		RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
		assertTrue(dash.isEditing);
		assertEquals(dash.getString(com.milavia.mobilealerts1.R.string.Ready), RMDashBoardViewControllerFrag.statusBar.leftButton.getText().toString());
		assertEquals(5, dash.eventAdapter.getCount());

		Field onDrop = RMDashBoardViewControllerFrag.class.getDeclaredField("onDrop");
		onDrop.setAccessible(true);
		((DragSortListView.DropListener) onDrop.get(dash)).drop(3, 0);
		assertEquals("031234567890", app.arrayDashBoard.get(0).deviceid);
		assertEquals("031234567890", app.arrayScannedSensorIDs.get(0).sensorID);

		RMDashBoardCellFrag.ViewHolderMeasurement cell = (RMDashBoardCellFrag.ViewHolderMeasurement) dash.eventAdapter.getView(4, null, dash.tableEvents).getTag();
		cell.imageDelete.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DashboardApp.idle();
		assertEquals(4, app.arrayDashBoard.size());
		assertFalse(app.isSensorIDsInList("081234567890"));

		RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
		assertFalse(dash.isEditing);

		app.onCreate();		// the app starts again and reads its stored sensors
		app.setting_accept_tac = true;
		RMDashBoardViewControllerFrag again = DashboardApp.dashboard(DashboardApp.launch(app));
		assertEquals(4, again.arrayDashBoard.size());
		assertTrue(DashboardApp.rowText(again, 0).contains("ID: 031234567890|12.0|°C"));
		assertFalse(app.isSensorIDsInList("081234567890"));
	}
}
