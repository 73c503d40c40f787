/*
 * Exercises the history, export, alerts and edit screens of the virtual device set up by
 * VirtualDeviceTestBase, which supplies vdID, MEMBERS and open(). chooseDay sets both date pickers
 * to the day of one known step, and dayOf lists that day's merged steps as the expected content of
 * both the history table and the exported file. The export test reads the written CSV, then
 * inspects the chooser's mail intent and the zip it attaches through a content URI. The alerts
 * test checks the merged member alerts in newest-first order, and the edit test removes one member
 * and checks the stored member string and the rows that follow from it.
 */
package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewControllerFrag;

/** History, export, alerts and edit of the virtual device made by VirtualDeviceTestBase. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceHistoryTest extends VirtualDeviceTestBase {

	/**
	 * Opens the start screen, taps History in its footer, and idles the main looper so the
	 * fragment transaction commits before the screen is looked up.
	 */
	RMVirtualDeviceHistoryViewControllerFrag openHistory() {
		open().footer.layoutHistory.performClick();
		ShadowLooper.idleMainLooper();
		return screen(RMVirtualDeviceHistoryViewControllerFrag.class);
	}

	/** Picks From and To in the date dialogs: the UTC day of the step with the wind reading NNE 5.5 m/s, which it returns. */
	static RMVirtualDeviceMeasurementRecord chooseDay(RMVirtualDeviceHistoryViewControllerFrag history) {
		// Keeps the last step whose wind direction code is 1 and whose speed is 5.5 m/s, which the
		// table shows as NNE at 5.5 * 3.6 = 19.8 km/h; with no such step rec stays null and the
		// next line throws.
		RMVirtualDeviceMeasurementRecord rec = null;
		for (RMVirtualDeviceMeasurementRecord r : history.arrayPseudoMeasurementsRising) {
			if ((r.mesRecWind.wd == 1) && (r.mesRecWind.ws == 5.5f)) rec = r;
		}
		Calendar day = Calendar.getInstance();
		// Record times are in seconds and Calendar wants milliseconds.
		day.setTimeInMillis(rec.ts * 1000);
		for (TextView label : new TextView[] {history.labelDateFrom, history.labelDateTo}) {
			label.performClick();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Calendar months count from 0, which is also what updateDate expects, so the month is
			// passed through unchanged.
			dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		return rec;
	}

	/** The merged steps from 00:00 to 23:59 of rec's day. */
	static List<RMVirtualDeviceMeasurementRecord> dayOf(RMVirtualDeviceHistoryViewControllerFrag history, RMVirtualDeviceMeasurementRecord rec) {
		// Midnight of rec's day is ts minus its remainder modulo 86400; for ts = 90061 that gives
		// 86400, and the window ends at 86400 + 86340, which is 23:59:00.
		long start = rec.ts - rec.ts % 86400;
		List<RMVirtualDeviceMeasurementRecord> day = new ArrayList<>();
		for (RMVirtualDeviceMeasurementRecord r : history.arrayPseudoMeasurementsRising) {
			if ((r.ts >= start) && (r.ts <= start + 86340)) day.add(r);
		}
		return day;
	}

	@Test
	public void historyShowsChosenDay() {
		RMVirtualDeviceHistoryViewControllerFrag history = openHistory();
		RMVirtualDeviceMeasurementRecord rec = chooseDay(history);
		String date = app.RMgetDateStringFromGlobalSettings(rec.ts);
		assertEquals(date, history.labelDateFrom.getText().toString());
		assertEquals(date, history.labelDateTo.getText().toString());

		List<String> rows = rows(history.tableEvents);
		assertEquals(dayOf(history, rec).size(), rows.size());
		// Every row must begin with the chosen date, so no step from a neighbouring day slips in.
		for (String row : rows) assertTrue(row, row.startsWith("|" + date + " "));
		String time = app.RMgetTimeDateStringFromGlobalSettings(rec.ts);
		// 19.8 and 36.0 km/h are 5.5 and 10.0 m/s times 3.6, and the rain is shown with one
		// decimal.
		assertTrue(rows.contains("|" + time + "|16.0°C|60%|NNE|19.8km/h|Gust|36.0km/h|  0.5mm|"));
		// a step with the outdoor reading but none of the wind member
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.endsWith("%|---|---km/h|Gust|---km/h|  0.0mm|")));

		// a tap shows the indoor member in place of wind and rain
		history.tableEvents.performItemClick(history.tableEvents.getAdapter().getView(0, null, history.tableEvents), 0, 0);
		// After the tap, the same row shows the indoor member's temperature and humidity in place
		// of wind and rain.
		assertTrue(rows(history.tableEvents).contains("|" + time + "|16.0°C|60%|Indoor|25.5°C|35%|"));
	}

	@Test
	public void exportMailsChosenRange() throws Exception {
		RMVirtualDeviceHistoryViewControllerFrag history = openHistory();
		RMVirtualDeviceMeasurementRecord rec = chooseDay(history);
		// The status bar's second right button opens the export screen for the chosen range.
		history.statusBar.rightButton2.performClick();
		ShadowLooper.idleMainLooper();
		RMSensorExportViewControllerFrag export = screen(RMSensorExportViewControllerFrag.class);
		export.textDescription.setText("me@example.org");
		export.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		export.buttonSendToServer.performClick();
		// Advances the main looper's clock by one second, so export work posted with a delay up to
		// that point runs before the file is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// a text file: the header line, then one line per history row
		List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "weatherstation_export.csv").toPath());
		assertTrue(lines.get(0).startsWith(" ;" + app.getString(R.string.EXPORT_14) + ";"));
		List<RMVirtualDeviceMeasurementRecord> day = dayOf(history, rec);
		// One header line plus one line per step of the day, in the same rising order as dayOf,
		// with each step's raw time in the third field.
		assertEquals(day.size() + 1, lines.size());
		for (int i = 0; i < day.size(); i++) assertEquals(day.get(i).ts, Long.parseLong(lines.get(i + 1).split(";")[2]));
		// The rain here, 0.52, has two decimals, where the history table rounds it to 0.5; the
		// fields after the direction are wind and gust in km/h, then indoor temperature and
		// humidity.
		assertTrue(lines.contains(" ; " + app.RMgetTimeDateStringFromGlobalSettings(rec.ts) + ";" + rec.ts + ";16.0;60;0.52;NNE;19.8;36.0;25.5;35;"));

		// The started activity is a chooser, and the mail intent itself travels in its
		// EXTRA_INTENT extra.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// For a mailto URI the scheme-specific part is the address.
		assertEquals("me@example.org", mail.getData().getSchemeSpecificPart());
		// the zip is attached through the app's file provider, which the mail app can read
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(stream))) {
			assertEquals("weatherstation_export.csv", zip.getNextEntry().getName());
		}
	}

	@Test
	public void alertsOfMembersMergedNewestFirst() {
		open().footer.layoutAlerts.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceAlertsViewControllerFrag alerts = screen(RMVirtualDeviceAlertsViewControllerFrag.class);
		StringBuilder kinds = new StringBuilder();
		// Maps each alert row to a letter, R for rain started, W for wind gust and ? for anything
		// else, so the expected sequence checks both the kinds and their merged order.
		for (String row : rows(alerts.tableAlerts)) kinds.append(row.startsWith("|Rain started|") ? 'R' : row.startsWith("|Wind gust|Gust ") ? 'W' : '?');
		assertEquals("WWWRWWWRWWW", kinds.toString());
		// Times never increase down the list; equal times are allowed.
		for (int i = 1; i < alerts.arrayAlerts.size(); i++) assertTrue(alerts.arrayAlerts.get(i - 1).ts >= alerts.arrayAlerts.get(i).ts);
		// The gust of 36.0 km/h exceeds a limit of 32.4 km/h, which is 9 m/s times 3.6.
		assertTrue(rows(alerts.tableAlerts).get(1).startsWith("|Wind gust|Gust 36.0 km/h from NNE, limit 32.4 km/h|"));
	}

	@Test
	public void editChangesMembers() {
		// the settings tab's add button (setUp) made a new device of type FF at the end of both lists
		assertEquals(app.arrayDashBoard.size() - 1, app.getSensorIDIndexInList(vdID));
		assertEquals(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE, app.deviceGetTypeByIDString(vdID));

		RMVirtualDeviceStartViewControllerFrag start = open();
		start.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceConfigureViewControllerOLDFrag cfg = screen(RMVirtualDeviceConfigureViewControllerOLDFrag.class);
		// Each of the four spinners opens on the member that setUp configured for it.
		for (int i = 0; i < 4; i++) assertEquals(MEMBERS[i], cfg.arrayCandidateIDs.get(i).get(cfg.spinners[i].getSelectedItemPosition()));
		// Position 0 clears the member of the fourth spinner, which is stored in the fifth field;
		// that field held 03123456789A before and is now empty.
		cfg.spinners[3].setSelection(0);
		cfg.statusBar.rightButton2.performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("031234567890;081234567890;0B1234567890;;", app.arrayDashBoard.get(app.getSensorIDIndexInList(vdID)).scannedAndUserData.sensorMore);
		// With the indoor member gone, the wind row moves to the top, and no row mentions Indoor
		// any more.
		TestCloud.waitFor(() -> rows(start.tableMeasurementValues).get(0).contains("|Wind speed|"));
		assertFalse(rows(start.tableMeasurementValues).toString().contains("Indoor"));
	}
}
