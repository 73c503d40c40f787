package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;

/** The alert list, the alert editor and the summary of the wind sensor, opened from its start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WindmeterScreensTest {

	static final String ID = "0B1234567890";
	SensorScreens s;
	RMWindmeterStartViewControllerFrag start;

	@Before
	public void setUp() throws Exception {
		s = new SensorScreens(ID);
		start = s.screen(RMWindmeterStartViewControllerFrag.class);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void alertsListGustAlarmsNewestFirstAndReload() {
		start.footer.layoutAlerts.performClick();
		s.idle();
		RMWindmeterAlertsViewControllerFrag alerts = s.screen(RMWindmeterAlertsViewControllerFrag.class);
		@SuppressWarnings("unchecked")
		ArrayList<RMWindmeterMeasurementRecord> list = (ArrayList<RMWindmeterMeasurementRecord>) RMWindmeterAlertsViewControllerFrag.arrayAlerts;
		assertEquals(9, list.size());
		assertTrue(list.get(0).ts > list.get(8).ts);
		assertTrue(list.get(0).wga);
		alerts.loadPage(true);
		s.idle();
		assertEquals(9, RMWindmeterAlertsViewControllerFrag.arrayAlerts.size());
	}

	@Test
	public void alertEditIsUploadedByTheStartScreenAndComesBack() throws Exception {
		start.imageAddAlert.performClick();
		s.idle();
		RMWindmeterAlertsEditViewControllerFrag edit = s.screen(RMWindmeterAlertsEditViewControllerFrag.class);
		assertFalse(edit.switchSpeed.isChecked());
		edit.switchSpeed.performClick();
		edit.statusBar.leftButton.performClick();
		TestCloud.waitFor(() -> {
			try {
				return s.cloudSensor(ID).getJSONObject("alarmsettings").getBoolean("wsalarmactive");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		s.device().alarmSettingsWindmeter = null;
		start.rightActionRefresh();
		TestCloud.waitFor(() -> s.device().alarmSettingsWindmeter != null);
		assertTrue(s.device().alarmSettingsWindmeter.wsalarmactive);
	}

	@Test
	public void summaryFiguresAndTheChosenRangeIsKept() {
		start.footer.layoutTotal.performClick();
		s.idle();
		RMWindmeterSummaryViewControllerFrag total = s.screen(RMWindmeterSummaryViewControllerFrag.class);
		assertEquals(37, total.numberOfMeasurementValues);
		assertEquals(10.0f, total.mesRecHighestWindGust.wg, 0);
		assertEquals(5.5f, total.mesRecHighestWindSpeed.ws, 0);
		total.labelDateFrom.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth() + 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.idle();
		long fewer = total.numberOfMeasurementValues;
		String from = total.labelDateFrom.getText().toString();
		assertTrue(fewer < 37);
		s.activity.onBackPressed();
		start.footer.layoutTotal.performClick();
		s.idle();
		total = s.screen(RMWindmeterSummaryViewControllerFrag.class);
		assertEquals(from, total.labelDateFrom.getText().toString());
		assertEquals(fewer, total.numberOfMeasurementValues);
		assertNull(s.app.rainSensorStartDate);
	}

	@Test
	public void summaryOfARangeWithoutMeasurementsShowsNoFiguresOfTheRangeBefore() {
		start.footer.layoutTotal.performClick();
		s.idle();
		RMWindmeterSummaryViewControllerFrag total = s.screen(RMWindmeterSummaryViewControllerFrag.class);
		// the earliest day both pickers allow: the day before the first measurement
		for (TextView label : new TextView[] { total.labelDateFrom, total.labelDateTo }) {
			label.performClick();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			dialog.updateDate(dialog.getDatePicker().getYear() - 1, 0, 1);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			s.idle();
		}
		assertEquals(0, total.numberOfMeasurementValues);
		assertEquals(0, (int) total.mesRecHighestWindGust.ts);
		assertEquals(0, (int) total.mesRecHighestWindSpeed.ts);
		assertEquals(0, total.maxValueDirection1);
		assertEquals(0, total.rangeRecLongestTimeWithWind.tsStart);
	}

	@Test
	public void historyOfASensorWithoutMeasurementsOpens() {
		start.arrayMesRec.clear();
		start.footer.layoutHistory.performClick();
		s.idle();
		assertEquals(0, s.screen(RMWindmeterHistoryViewControllerFrag.class).arraySectionStr.size());
	}

	@Test
	public void summaryOfASensorWithoutMeasurementsOpens() {
		start.arrayMesRec.clear();
		start.footer.layoutTotal.performClick();
		s.idle();
		assertEquals(0, s.screen(RMWindmeterSummaryViewControllerFrag.class).numberOfMeasurementValues);
	}
}
