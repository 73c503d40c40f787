/*
 * Tests edit mode, which the status bar's left button turns on and off. In edit mode the list
 * holds only sensor rows, and each move or delete changes arrayDashBoard and arrayScannedSensorIDs
 * alike, so both keep one order. A drag is done by calling the private onDrop listener through
 * reflection. A restart or a new onCreate then must show the stored order and deletions.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestApp;
import com.mobeta.android.dslv.DragSortListView;

/** Edit mode of the dashboard: a drag or the arrows reorder the sensors, the delete icon removes one; all are kept after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest extends TestApp {

	/** In edit mode the first row's down arrow moves it one row down, its up arrow does nothing; the order is kept. */
	@Test
	public void arrowsMoveARowAndTheOrderIsKept() {
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());
		String first = app.arrayDashBoard.get(0).deviceid;
		String second = app.arrayDashBoard.get(1).deviceid;
		// The left button turns on edit mode, in which row views carry up and down arrows; both
		// clicks go to the one view built for row 0.
		RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
		View row = dash.eventAdapter.getView(0, null, dash.tableEvents);
		// Up on the first row leaves the order unchanged, while down swaps rows 0 and 1.
		row.findViewById(R.id.RMDashBoardCell_Image_Up).performClick();
		assertEquals(first, app.arrayDashBoard.get(0).deviceid);
		row.findViewById(R.id.RMDashBoardCell_Image_Down).performClick();
		assertEquals(second, app.arrayDashBoard.get(0).deviceid);
		assertTrue(DashboardApp.rowText(dash, 1).contains("ID: " + first));

		// restart gives the new app's global data, in which both lists must keep the swapped
		// order.
		RMGlobalData next = restart(app);
		assertEquals(second, next.arrayDashBoard.get(0).deviceid);
		assertEquals(first, next.arrayScannedSensorIDs.get(1).sensorID);
	}

	@Test
	public void reorderAndDeleteAreKeptAfterRestart() throws Exception {
		addSensor("031234567890", "");
		addSensor("081234567890", "");
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(launch());

		RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
		assertTrue(dash.isEditing);
		assertEquals(dash.getString(com.milavia.mobilealerts1.R.string.Ready), RMDashBoardViewControllerFrag.statusBar.leftButton.getText().toString());
		// Five rows for five sensors: in edit mode the Add and Clone rows are not listed.
		assertEquals(5, dash.eventAdapter.getCount());

		Field onDrop = RMDashBoardViewControllerFrag.class.getDeclaredField("onDrop");
		onDrop.setAccessible(true);
		((DragSortListView.DropListener) onDrop.get(dash)).drop(3, 0);
		assertEquals("031234567890", app.arrayDashBoard.get(0).deviceid);
		assertEquals("031234567890", app.arrayScannedSensorIDs.get(0).sensorID);

		// After the move, row 4 holds 081234567890, and confirming the dialog deletes it, leaving
		// 4 entries.
		RMDashBoardCellFrag.ViewHolderMeasurement cell = (RMDashBoardCellFrag.ViewHolderMeasurement) dash.eventAdapter.getView(4, null, dash.tableEvents).getTag();
		cell.imageDelete.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, app.arrayDashBoard.size());
		assertFalse(app.isSensorIDsInList("081234567890"));
		// The second delete removes the sample 08FFFFFFFFFF, found by its index in the list.
		cell = (RMDashBoardCellFrag.ViewHolderMeasurement) dash.eventAdapter.getView(app.getSensorIDIndexInList("08FFFFFFFFFF"), null, dash.tableEvents).getTag();
		cell.imageDelete.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		RMDashBoardViewControllerFrag.statusBar.leftButton.performClick();
		assertFalse(dash.isEditing);

		app.onCreate();		// the app starts again and reads its stored sensors
		app.setting_accept_tac = true;
		RMDashBoardViewControllerFrag again = DashboardApp.dashboard(launch());
		// After the new start 3 entries remain, the moved sensor still first.
		assertEquals(3, again.arrayDashBoard.size());
		assertTrue(DashboardApp.rowText(again, 0).contains("ID: 031234567890|12.0|°C"));
		assertFalse(app.isSensorIDsInList("081234567890"));
		assertFalse(app.isSensorIDsInList("08FFFFFFFFFF"));	// a deleted sample sensor stays deleted
	}
}
