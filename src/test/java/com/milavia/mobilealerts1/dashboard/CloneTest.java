/*
 * Covers the dashboard's Clone row, position 4, which copies another phone's dashboard through the
 * test cloud. A 12-digit phone number typed into the text field is sent with the send button, and
 * app.markerCloneSettings is polled: 2 after an accepted request and 3 after a refused one. After
 * an accepted request, the status bar's right button reloads, the cloud reports the copy as ready,
 * and confirming replaces the dashboard with the copied sensors. One test leaves the screen before
 * the reply and checks that the fragment is gone by the time it arrives.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

/** The Clone row: copying the dashboard of another phone through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloneTest extends TestApp {

	@Test
	public void cloneCopiesTheDashboardOfAnotherPhone() {
		launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		// View type 4 at position 4 confirms that this position holds the Clone cell before it is
		// tapped.
		assertEquals(4, dash.eventAdapter.getItemViewType(4));
		DashboardApp.tapRow(dash, 4);

		RMDashboardCloneViewControllerFrag clone = screen(RMDashboardCloneViewControllerFrag.class);
		clone.textDescription.setText("12345678901x");
		// A 12-character text containing a non-digit is refused as a whole, leaving the field
		// empty rather than keeping its eleven digits.
		assertEquals("", clone.textDescription.getText().toString());
		clone.textDescription.setText("123456789012");
		// Only after the DONE action does the send button become visible.
		clone.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.VISIBLE, clone.buttonSendToServer.getVisibility());
		clone.buttonSendToServer.performClick();
		TestCloud.waitFor(() -> app.markerCloneSettings == 2);
		assertTrue(app.cloningProcessStarted);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The dashboard of phone 123456789012 is being copied"));

		// Reset so the wait after confirming sees the reload that brings in the copied dashboard.
		app.markerDashboardLoaded = 0;
		RMDashBoardViewControllerFrag.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The cloned dashboard is ready"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the cloning flag cleared and the reload finished are required before the copied
		// sensors are checked.
		TestCloud.waitFor(() -> !app.cloningInProcess && (app.markerDashboardLoaded == 2));
		assertTrue(app.isSensorIDsInList("0B1234567890"));
		assertTrue(DashboardApp.rowText(dash, 3).contains("ID: 031234567890|12.0|°C"));
	}

	@Test
	public void sendRightAfterTypingSendsTheTypedIdAndAnUnknownPhoneIsRefused() {
		launch();
		DashboardApp.tapRow(DashboardApp.dashboard(activity), 4);
		RMDashboardCloneViewControllerFrag clone = screen(RMDashboardCloneViewControllerFrag.class);
		// The number is sent without a DONE action, so the request carries the text as typed; this
		// unknown phone yields 3 and clears the field.
		clone.textDescription.setText("000000000000");
		clone.buttonSendToServer.performClick();
		TestCloud.waitFor(() -> app.markerCloneSettings >= 2);
		assertEquals(3, app.markerCloneSettings);
		assertEquals("", clone.textDescription.getText().toString());
		clone.textDescription.setText("123456789012");
		clone.buttonSendToServer.performClick();
		TestCloud.waitFor(() -> app.markerCloneSettings >= 2);
		// The same screen then accepts a known phone number, setting the marker to 2.
		assertEquals(2, app.markerCloneSettings);
	}

	/** A reply that comes after the screen was left is dropped, not shown on the closed screen. */
	@Test
	public void aReplyAfterLeavingTheScreenIsDropped() {
		launch();
		DashboardApp.tapRow(DashboardApp.dashboard(activity), 4);
		RMDashboardCloneViewControllerFrag clone = screen(RMDashboardCloneViewControllerFrag.class);
		clone.textDescription.setText("123456789012");
		clone.buttonSendToServer.performClick();
		// Back is pressed before the cloud answers; the idle below runs the reply's posted work,
		// after which the fragment must no longer be added.
		activity.onBackPressed();
		TestCloud.waitFor(() -> app.markerCloneSettings == 2);
		idle();
		assertFalse(clone.isAdded());
	}
}
