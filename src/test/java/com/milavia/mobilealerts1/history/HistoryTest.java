/*
 * Exercises the history screen as a user does. The date dialog opens with the screen, and picking
 * a day fills the measurement list. A past day is written to a cache file per sensor and read back
 * while the cloud is stopped. A tapped row expands to show its alert thresholds, and the channel
 * selector switches the values shown. Today is always fetched, so a stopped cloud is reported.
 * markerUpdateHistory is the shared progress signal: pickDay waits for 2, a finished load, and a
 * failed load ends at 3.
 */
package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryTest extends HistoryTestBase {

	@Test
	public void pickADayShowsItsMeasurements() {
		RMHistoryViewControllerFrag history = openHistory("031234567890");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		int rows = pickDay(history, daysAgo(1));
		assertTrue("rows " + rows, rows >= 11 && rows <= 13);
	}

	/** The cloud answers a history in pages of 1000 readings: a day of readings a minute apart takes two. */
	@Test
	public void aDayOfReadingsAMinuteApartIsLoadedOverTwoPages() throws Exception {
		// The cloud is restarted with a different third argument. With it, a day holds 1440
		// readings (24 × 60), more than one page of 1000, so the day can only be complete if a
		// second page is requested.
		cloud.stop();
		cloud = TestCloud.start(app, "031234567890", 3000);
		assertEquals(1440, pickDay(openHistory("031234567890"), daysAgo(1)));
	}

	static String rowText(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter, so it shows the adapter's current data, not a
		// view already on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pastDayComesFromTheCacheOnceLoaded() {
		RMHistoryViewControllerFrag history = openHistory("031234567890");
		int rows = pickDay(history, daysAgo(2));
		// Loading a past day must leave exactly one cache file whose name starts with RMHistory_
		// and the sensor ID.
		File[] cached = app.getFilesDir().listFiles((d, n) -> n.startsWith("RMHistory_031234567890_"));
		assertEquals(1, cached.length);
		// With the cloud stopped, getting the same row count again proves the second load came
		// from the cache.
		cloud.stop();
		history.labelChooseDate.performClick();
		assertEquals(rows, pickDay(history, daysAgo(2)));
	}

	@Test
	public void tappedRowExpandsToShowAlertThresholds() {
		RMHistoryViewControllerFrag history = openHistory("031234567890");
		pickDay(history, daysAgo(1));
		ListView list = history.tableMeasurementValues;
		// populateItems lays out the rows, so performItemClick can find row 1.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		View expanded = list.getAdapter().getView(1, null, list);
		TextView settings = expanded.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(app.getString(R.string.HISTORY_11), settings.getText().toString());
		assertEquals(View.VISIBLE, expanded.findViewById(R.id.RMHistoryCell_Label_Alert2).getVisibility());
		View other = list.getAdapter().getView(0, null, list);
		// Only the tapped row expands; row 0 keeps its alert-settings label hidden.
		assertFalse(other.findViewById(R.id.RMHistoryCell_Label_AlertSettings).getVisibility() == View.VISIBLE);
	}

	@Test
	public void channelSelectorOf3Plus1ShowsTheChosenChannel() {
		RMHistoryViewControllerFrag history = openHistory("111234567890");
		assertEquals(View.VISIBLE, history.labelSegmentBackground.getVisibility());
		pickDay(history, daysAgo(1));
		ListView list = history.tableMeasurementValues;
		String channel1 = rowText(list, 0, R.id.RMHistoryCell_Label_Value1);
		history.segmentButton3.performClick();
		// The third segment stores index 2, so channels count from zero.
		assertEquals(2, app.typ11SelectedChannel);
		String channel3 = rowText(list, 0, R.id.RMHistoryCell_Label_Value1);
		// Row 0's first value must change when the channel changes.
		assertFalse(channel1 + " / " + channel3, channel1.equals(channel3));
	}

	@Test
	public void todayIsAlwaysAskedFromTheCloudAndItsFailureIsReported() {
		RMHistoryViewControllerFrag history = openHistory("031234567890");
		// Today loads once with the cloud up; then the cloud stops and the date dialog is opened
		// again.
		pickDay(history, daysAgo(0));
		cloud.stop();
		history.labelChooseDate.performClick();
		// The marker is reset before the click, so the wait sees only this load's progress.
		app.markerUpdateHistory = 0;
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCloud.waitFor(() -> app.markerUpdateHistory >= 2);
		// The failed load ends at 3 rather than 2, and the loading animation is hidden again.
		assertEquals(3, app.markerUpdateHistory);
		assertEquals(View.GONE, history.animatorLoadingData.getVisibility());
	}
}
