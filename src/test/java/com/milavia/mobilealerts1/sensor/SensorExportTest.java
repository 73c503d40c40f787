/*
 * Tests the export screen reached from a sensor's detail screen, on the sensor in row
 * 011234567890. openExport finds the export row by its label text and opens it, after which a test
 * types an address and confirms it with the DONE action. The email test uploads the address,
 * clears the local copy, reloads the sensor and checks that the cloud gave the address back. The
 * other tests check that a reply arriving after the screen was left is dropped, and that only a
 * well-formed address shows the send button and the weekly switch.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class SensorExportTest extends TestApp {

	/**
	 * Builds each detail row afresh through the adapter's getView and stops at the first whose
	 * description label reads the EXPORT_00 string, then clicks that label.
	 */
	RMSensorExportViewControllerFrag openExport(RMSensorDetailViewControllerFrag detail) {
		ListView list = (ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView);
		View exportRow = null;
		for (int i = 0; (exportRow == null) && (i < list.getAdapter().getCount()); i++) {
			TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.RMSensorScrollCell_Label_Description);
			if ((label != null) && label.getText().toString().equals(app.getString(R.string.EXPORT_00))) exportRow = label;
		}
		click(exportRow);
		return screen(RMSensorExportViewControllerFrag.class);
	}

	@Test
	public void exportEmailIsUploadedAndComesBack() {
		openRow("011234567890");
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		RMSensorExportViewControllerFrag export = openExport(detail);
		export.textDescription.setText("me@example.org");
		export.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		click(export.getView().findViewById(R.id.RMSensorExport_Button_Email));
		TestCloud.waitFor(() -> app.markerExportSettings == 2);
		// Clearing the local copy first means the equality below can only hold if the reload
		// brought the address back from the cloud.
		device().alarmsettings.exportemail = "";
		app.markerSensorLoaded = 0;
		// The status bar's right button reloads the sensor, and app.markerSensorLoaded reaches 2
		// when that reload is done.
		click(detail.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertEquals("me@example.org", device().alarmsettings.exportemail);
	}

	/** The export's reply after the screen was left is dropped, not shown on the closed screen. */
	@Test
	public void exportReplyAfterLeavingTheScreenIsDropped() {
		openRow("011234567890");
		RMSensorExportViewControllerFrag export = openExport(screen(RMSensorDetailViewControllerFrag.class));
		export.textDescription.setText("me@example.org");
		export.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		export.getView().findViewById(R.id.RMSensorExport_Button_Email).performClick();
		// Back is pressed before the upload's reply; the idle after the wait runs the reply, and
		// the screen must already be detached.
		activity.onBackPressed();
		TestCloud.waitFor(() -> app.markerExportSettings == 2);
		idle();
		assertFalse(export.isAdded());
	}

	/** An empty or malformed address hides the send button and the weekly switch; a valid one shows them. */
	@Test
	public void invalidExportEmailIsRefused() {
		openRow("011234567890");
		RMSensorExportViewControllerFrag export = openExport(screen(RMSensorDetailViewControllerFrag.class));
		View send = export.getView().findViewById(R.id.RMSensorExport_Button_Email);
		View weekly = export.getView().findViewById(R.id.RMSensorExport_switch_weekly);
		// A domain without a dot, a valid address, one with a space, and an empty text; only the
		// valid one shows the button and the switch.
		for (String email : new String[] {"me@example", "me@example.org", "me example@x.org", ""}) {
			export.textDescription.setText(email);
			export.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
			idle();
			int shown = email.equals("me@example.org") ? View.VISIBLE : View.INVISIBLE;
			assertEquals(email, shown, send.getVisibility());
			assertEquals(email, shown, weekly.getVisibility());
		}
		// After the empty entry the field holds the EXPORT_07 string instead of the empty text
		// typed last.
		assertEquals(app.getString(R.string.EXPORT_07), export.textDescription.getText().toString());
	}
}
