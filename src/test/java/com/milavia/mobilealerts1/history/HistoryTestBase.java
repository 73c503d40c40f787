/*
 * Shared steps for the history tests. Before each test it sets the default time zone to UTC, so
 * calendar days do not depend on the host's zone. It opens the sensor's detail screen and then its
 * History tab, and it drives the date dialog. pickDay needs the history screen's date dialog to be
 * the latest dialog shown. It then waits for markerUpdateHistory to reach 2.
 */
package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

/** Starts the app in UTC with one sensor added to the dashboard and opens its history the way the user does. */
public abstract class HistoryTestBase extends TestApp {

	@Before
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	/** Adds the sensor as the add-sensor screen does, launches, taps its dashboard row; returns the detail screen. */
	Fragment openDetail(String sensorID) {
		openRow(sensorID);
		return activity.middleViewController;
	}

	/** Picks a day in the date dialog; returns the number of rows the list shows. */
	int pickDay(RMHistoryViewControllerFrag history, Calendar day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, as Calendar.MONTH does, so the value passes
		// through unchanged.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The marker is reset so an earlier load cannot satisfy the wait; the wait ends at 2 or
		// more, and anything but exactly 2, such as a failure's 3, fails the assertion.
		app.markerUpdateHistory = 0;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCloud.waitFor(() -> app.markerUpdateHistory >= 2);
		assertEquals(2, app.markerUpdateHistory);
		return history.tableMeasurementValues.getAdapter().getCount();
	}

	static Calendar daysAgo(int n) {
		Calendar day = Calendar.getInstance();
		// Adding negative days rolls across months and years: daysAgo(1) on March 1 gives the last
		// day of February, at the current time of day.
		day.add(Calendar.DATE, -n);
		return day;
	}

	/** Opens the detail screen, then its footer History tab. */
	RMHistoryViewControllerFrag openHistory(String sensorID) {
		// The toolbar's LinearLayout5 is the footer's History tab.
		click(openDetail(sensorID).getView().findViewById(R.id.RMSensorToolbar_LinearLayout5));
		return screen(RMHistoryViewControllerFrag.class);
	}
}
