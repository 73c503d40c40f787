/*
 * Opens sensor detail screens by row and checks what they show and what they upload. The tests
 * cover current values, battery and last seen, a rename that survives a reload, and a min/max
 * reset. They also cover a window sensor's state with the history footer hidden, and the footer's
 * navigation to alerts and history.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class SensorDetailTest extends TestApp {

	RMSensorDetailViewControllerFrag open(String sensorID) {
		openRow(sensorID);
		RMSensorDetailViewControllerFrag screen = screen(RMSensorDetailViewControllerFrag.class);
		// Fails right away with a clear message when no detail screen was found, instead of later
		// on a null.
		assertNotNull(screen);
		return screen;
	}

	ListView list(RMSensorDetailViewControllerFrag screen) {
		return (ListView) screen.getView().findViewById(R.id.RMSensorDetail_ListView);
	}

	@Test
	public void showsCurrentValuesBatteryAndLastSeen() {
		RMSensorDetailViewControllerFrag screen = open("031234567890");
		String rows = String.join("\n", rows(list(screen)));
		assertTrue(rows, rows.contains("|12.0|°C|Temperature|"));
		assertTrue(rows, rows.contains("|70|%|Humidity|"));
		assertTrue(texts(screen.getView()), texts(screen.getView()).contains("Last seen: "));
		assertEquals("OK|", texts(screen.footer.labelBatteryValue));
	}

	@Test
	public void renameIsUploadedAndComesBackOnReload() {
		RMSensorDetailViewControllerFrag screen = open("031234567890");
		screen.textDescription.setText("Back garden");
		screen.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestCloud.waitFor(() -> app.markerUpdateSetting == 2);
		// Overwrites the name locally and resets the marker, so after the reload the name can only
		// be right if it came back from the cloud.
		device().name = "stale";
		app.markerSensorLoaded = 0;
		click(screen.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertEquals("Back garden", device().name);
	}

	@Test
	public void minMaxResetIsUploaded() {
		RMSensorDetailViewControllerFrag screen = open("011234567890");
		long resetBefore = device().t1resett;
		ListView list = list(screen);
		View minMax = null;
		// Builds adapter rows with a null convertView and stops at the first one holding the
		// min/max layout.
		for (int i = 0; (minMax == null) && (i < list.getAdapter().getCount()); i++) {
			minMax = list.getAdapter().getView(i, null, list).findViewById(R.id.RMSensorType09Cell_Layout_MinMax);
		}
		click(minMax);
		// Confirms the reset in the first dialog, idles so the next dialog appears, then closes
		// that one with its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestCloud.waitFor(() -> app.markerMinMaxReset == 2);
		// After the marker, waits until the device's reset time is later than it was before the
		// click.
		TestCloud.waitFor(() -> device().t1resett > resetBefore);
	}

	@Test
	public void windowSensorShowsStateAndHidesHistory() {
		RMSensorDetailViewControllerFrag screen = open("101234567890");
		String rows = String.join("\n", rows(list(screen)));
		assertTrue(rows, rows.contains("|Closed||Window|Alarm when opened|"));
		assertTrue(rows, rows.contains("|Opened|"));
		assertEquals("Low|", texts(screen.footer.labelBatteryValue));
		assertEquals(View.GONE, screen.footer.layoutHistory.getVisibility());
	}

	@Test
	public void footerOpensAlertsAndHistory() {
		RMSensorDetailViewControllerFrag screen = open("031234567890");
		click(screen.footer.layoutAlerts);
		assertNotNull(screen(RMAlertsViewControllerFrag.class));
		activity.onBackPressed();
		// Idles after going back, so the alerts screen is gone before the history footer is
		// clicked.
		idle();
		click(screen.footer.layoutHistory);
		assertNotNull(screen(RMHistoryViewControllerFrag.class));
	}
}
