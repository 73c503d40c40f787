/*
 * Opens the rain sensor's start screen through SensorScreens before each test, follows its footer
 * into the alert list, the history and the summary, and stops the screens afterwards. The alert
 * tests read the static arrayAlerts and the rendered table rows. The history tests switch the
 * bucket size, select rows, delete a range and open a day's graphic. The summary test checks
 * totals before and after moving the start date and after reopening the screen. All counts follow
 * from the device's loaded records.
 */
package com.milavia.mobilealerts1.rainsensor;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;
import android.widget.RadioButton;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.windmeter.SensorScreens;

/** The alert list, the history and the summary of the rain sensor, opened from its start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RainScreensTest {

	static final String ID = "081234567890";
	SensorScreens s;
	RMRainSensorStartViewControllerFrag start;

	@Before
	public void setUp() throws Exception {
		s = new SensorScreens(ID);
		start = s.screen(RMRainSensorStartViewControllerFrag.class);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void alertsListRainBeganEventsNewestFirst() {
		start.footer.layoutAlerts.performClick();
		s.idle();
		s.screen(RMRainSensorAlertsViewControllerFrag.class);
		@SuppressWarnings("unchecked")
		ArrayList<RMRainSensorMeasurementRecord> list = (ArrayList<RMRainSensorMeasurementRecord>) RMRainSensorAlertsViewControllerFrag.arrayAlerts;
		// Index 0 must be a rain-began record (rb) with a later timestamp than index 1, so the
		// list runs newest first.
		assertEquals(2, list.size());
		assertTrue(list.get(0).rb && list.get(0).ts > list.get(1).ts);
	}

	@Test
	public void heavyRainAlertShowsTheAmountAndNoAlertsLeaveTheListEmpty() {
		RMRainSensorMeasurementRecord heavy = new RMRainSensorMeasurementRecord();
		heavy.rhi = true;
		heavy.rf = 12;
		heavy.rhis = 10;
		heavy.rhist = 1;
		// A fresh list holding only this record makes it row 0: rf 12 against the limit rhis 10
		// over rhist 1 h renders as "12.0 mm of rain, limit 10.0 mm in 1 h".
		s.device().alertsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		s.device().alertsRainSensor.add(heavy);
		start.footer.layoutAlerts.performClick();
		s.idle();
		assertTrue(SensorScreens.rows(s.screen(RMRainSensorAlertsViewControllerFrag.class).tableAlerts).get(0).contains("|12.0 mm of rain, limit 10.0 mm in 1 h|"));
		s.activity.onBackPressed();
		s.idle();
		// The same list is cleared after going back, so reopening must rebuild the static
		// arrayAlerts from the empty list rather than keep the heavy row.
		s.device().alertsRainSensor.clear();
		start.footer.layoutAlerts.performClick();
		s.idle();
		assertEquals(0, RMRainSensorAlertsViewControllerFrag.arrayAlerts.size());
	}

	RMRainSensorHistoryViewControllerFrag openHistory() {
		start.footer.layoutHistory.performClick();
		s.idle();
		return s.screen(RMRainSensorHistoryViewControllerFrag.class);
	}

	void selectRow(RMRainSensorHistoryViewControllerFrag history, int row) {
		((ListView) history.getView().findViewById(R.id.RMRainSensorHistory_ListView_Value)).performItemClick(null, row, 0);
		s.idle();
	}

	@Test
	public void historyBucketsSortSelectAndDelete() {
		RMRainSensorHistoryViewControllerFrag history = openHistory();
		// The count is read in the default bucket first; after Button_02 and then Button_01 each
		// count must grow, so the order is weeks < days < hours.
		int weeks = history.getNrOfMeasurementRecords();
		history.getView().findViewById(R.id.RMRainSensorHistory_Button_02).performClick();
		s.idle();
		int days = history.getNrOfMeasurementRecords();
		history.getView().findViewById(R.id.RMRainSensorHistory_Button_01).performClick();
		s.idle();
		int hours = history.getNrOfMeasurementRecords();
		assertTrue(hours > days && days > weeks);
		history.getView().findViewById(R.id.RMRainSensorHistory_Layout_Sorting).performClick();
		assertFalse(history.showDataInverse);
		selectRow(history, 0);
		RMRainSensorRangeRecord range = history.getSelectedRangeRecord();
		// rightButton2 asks for confirmation, and the latest dialog's positive button confirms
		// deleting the selected range.
		history.statusBar.rightButton2.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.idle();
		// Records may remain inside the deleted range, but none of them may still count rain;
		// records outside tsStart..tsStop (both inclusive) are not checked.
		for (RMRainSensorMeasurementRecord rec : history.arrayMesRec)
			if (rec.ts >= range.tsStart && rec.ts <= range.tsStop) assertEquals(0, rec.rf);
	}

	// the checked segment's label against its fill by luminance, and its fill against an unchecked one's
	@Test
	public void checkedDaySegmentIsReadable() {
		RMRainSensorHistoryViewControllerFrag history = openHistory();
		RadioButton day = (RadioButton) history.getView().findViewById(R.id.RMRainSensorHistory_Button_02);
		day.performClick();
		s.idle();
		assertTrue(Math.abs(luminance(fill(day)) - luminance(day.getCurrentTextColor())) > 0.5);
		assertNotEquals(fill(day), fill((RadioButton) history.getView().findViewById(R.id.RMRainSensorHistory_Button_01)));
	}

	static int fill(RadioButton segment) {
		// getCurrent gives the drawable the background shows for the segment's present state; it
		// must be a GradientDrawable or the cast fails, and its colour's default value is the
		// fill.
		return ((GradientDrawable) segment.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	static double luminance(int c) {
		// Weighted sum of the channels scaled to 0..1: white gives 1.0, black 0.0 and pure red
		// 0.299, so label and fill must differ by more than half that range.
		return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
	}

	@Test
	public void dayGraphicOpensTheStartScreenInDayMode() {
		RMRainSensorHistoryViewControllerFrag history = openHistory();
		history.getView().findViewById(R.id.RMRainSensorHistory_Button_02).performClick();
		s.idle();
		int row = 0;
		// The do-while always selects row 0 first and stops at the first range with a nonzero v.
		do selectRow(history, row++); while (history.getSelectedRangeRecord().v == 0);	// a day with rain
		RMRainSensorRangeRecord range = history.getSelectedRangeRecord();
		history.statusBar.rightButton2.performClick();
		s.idle();
		RMRainSensorStartViewControllerFrag day = s.screen(RMRainSensorStartViewControllerFrag.class);
		// Opening the graphic brings up a new start screen in day mode, ending at the chosen
		// range's tsStop, instead of reusing the first one.
		assertNotSame(start, day);
		assertTrue(day.startFromHistoryForDay);
		assertEquals(range.tsStop, day.drawUTCStop);
		day.scrollViewCircle.scrollTo(day.scrollLabelWidth, 0);	// the 24 h page: there is no 1 h page
		s.idle();
		long ticks = 0;
		for (RMRainSensorMeasurementRecord rec : day.arrayMesRec)
			if (rec.ts >= day.drawUTCStop - 24 * 3600 && rec.ts <= day.drawUTCStop) ticks += rec.rf;
		assertTrue(ticks > 0);
		assertEquals(String.format(java.util.Locale.ENGLISH, "%.1f mm", ticks * 0.258f), day.arrayLabelCircleValue.get(1).getText().toString());
	}

	@Test
	public void summarySixFiguresAndTheChosenRange() {
		start.footer.layoutTotal.performClick();
		s.idle();
		RMRainSensorSummaryViewControllerFrag total = s.screen(RMRainSensorSummaryViewControllerFrag.class);
		long ticks = 24;	// the data file's ticks, in two spells
		assertEquals(ticks, total.getTotalRainInRange(total.utcRangeStart, total.utcRangeStop));
		java.util.Set<Long> rainDays = new java.util.HashSet<Long>();
		for (RMRainSensorMeasurementRecord rec : total.arrayMeasurementRecords)
			if (rec.rf > 0) rainDays.add((rec.ts - total.utcRangeStart) / 86400);
		assertEquals(rainDays.size(), total.filterData(24, total.utcRangeStart, total.utcRangeStop));
		assertEquals(6, ((ListView) total.getView().findViewById(R.id.RMRainSensorSummary_ListView)).getCount());
		total.labelDateFrom.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Moves the range start two days later, so part of the rain drops out of the range and the
		// total must shrink.
		dialog.updateDate(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth() + 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.idle();
		long fewer = total.getTotalRainInRange(total.utcRangeStart, total.utcRangeStop);
		assertTrue(fewer < ticks);
		// Going back and reopening the summary must keep the chosen start, so the new instance
		// reports the same reduced total.
		s.activity.onBackPressed();
		start.footer.layoutTotal.performClick();
		s.idle();
		total = s.screen(RMRainSensorSummaryViewControllerFrag.class);
		assertEquals(fewer, total.getTotalRainInRange(total.utcRangeStart, total.utcRangeStop));
	}
}
