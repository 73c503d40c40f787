/*
 * Tests the virtual device's start screen, which merges the outdoor, rain, wind and indoor members
 * named in the device's member string. Most tests call open(), read rows through rows(), and
 * compare them with the member data held by the test cloud. Reload tests poll the screen's four
 * markerLoaded fields until each reads 2. Graph tests rotate to the landscape graph and drive its
 * menu, scale buttons, a synthetic pinch from pinch, and the snapshot button.
 */
package com.milavia.mobilealerts1.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceStartTest extends VirtualDeviceTestBase {

	/** Member data in stubs/cloud/sensors.json: indoor 21.5 °C/45 %, outdoor 12.0 °C/70 %, wind 3.0/6.0 m/s;
	 *  rain ticks (0.258 mm each): 9 in the last 24 h, none in the last hour, 24 in all (3 days). */
	@Test
	public void showsMembersMerged() {
		// Five semicolon-separated fields: outdoor, rain, wind, an empty field, then indoor.
		assertEquals("031234567890;081234567890;0B1234567890;;03123456789A", app.arrayScannedSensorIDs.get(app.getSensorIDIndexInList(vdID)).sensorMore);
		RMVirtualDeviceStartViewControllerFrag vd = open();
		List<String> rows = rows(vd.tableMeasurementValues);
		// 3.0 and 6.0 m/s become 10.8 and 21.6 km/h; 9 rain ticks of 0.258 mm give 2.322, shown as
		// 2.3; all 24 ticks give 6.192, shown as 6.2 for both 7 and 30 days.
		assertTrue(rows.get(0), rows.get(0).endsWith("|21.5|°C|Indoor temperature|Min|17.5°C||Max|25.5°C|||45|%|Indoor humidity|Min|35%||Max|55%|"));
		assertTrue(rows.get(1), rows.get(1).endsWith("|10.8|km/h|Wind speed|Gust|21.6km/h|Max. gust 24 h|36.0km/h|"));
		assertTrue(rows.get(2), rows.get(2).endsWith("|12.0|°C|Outdoor temperature|Min|8.0°C||Max|16.0°C|||70|%|Outdoor humidity|Min|60%||Max|80%|"));
		assertTrue(rows.get(3), rows.get(3).endsWith("|2.3|mm|Rain 24 h|Last 60 min|0.0mm||Last 7 days|6.2mm||Last 30 days|6.2mm|"));
		assertTrue(rows.get(5), rows.get(5).contains("|12.0°C|70%|W|10.8km/h|Gust|21.6km/h|  0.0mm|"));
		assertTrue(rows.get(6), rows.get(6).contains("|10.0°C|75%|SSW|6.5km/h|Gust|14.4km/h|"));
	}

	/** The cloud gives a history download 2000 readings a run: from a cloud with 2500 of the outdoor member, a second run brings the rest. */
	@Test
	public void aLongMemberHistoryIsLoadedRunAfterRun() throws Exception {
		cloud.stop();
		// A fresh cloud with 2500 readings of MEMBERS[0], the outdoor member.
		cloud = TestCloud.start(app, MEMBERS[0], 2500);
		// the dashboard reloads from the same cloud, so its readings share the history's times
		app.markerDashboardLoaded = 0;
		app.updateDashBoard = true;
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		// All 2500 readings arrive: 2000 in the first run and 500 in the second.
		assertEquals(2500, open().arrayMesRecTempOutdoor.size());
	}

	@Test
	public void renameIsKeptAndShownOnTheDashboard() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		vd.textDescription.setText("Weather station");
		vd.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals("Weather station", app.arrayDashBoard.get(app.getSensorIDIndexInList(vdID)).name);
		ListView dash = (ListView) activity.findViewById(R.id.RMDashboard_ListView);
		assertTrue(rows(dash).get(app.getSensorIDIndexInList(vdID)).contains("Weather station"));
		assertEquals("Weather station", open().textDescription.getText().toString());
	}

	@Test
	public void reloadFetchesAllMembersAgain() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		// Emptying the rain array first means the count checked after the reload must come from
		// the reload itself.
		vd.arrayProcessedRangeRecRain = new ArrayList<>();
		vd.statusBar.rightButtonLayout.performClick();
		// Right after the tap the rain marker reads 1 and a dashboard update is requested; the
		// wait below lasts until all four members read 2.
		assertEquals(1, vd.markerLoadedRain);
		assertTrue(app.updateDashBoard);
		TestCloud.waitFor(() -> vd.markerLoadedTempOutdoor == 2 && vd.markerLoadedRain == 2 && vd.markerLoadedWind == 2 && vd.markerLoadedTempIndoor == 2);
		assertEquals(37, vd.arrayProcessedRangeRecRain.size());
		assertTrue(rows(vd.tableMeasurementValues).get(3).contains("|2.3|mm|"));
	}

	@Test
	public void minMaxDialogResetsTheOutdoorTemperaturePeriod() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		ListView list = vd.tableMeasurementValues;
		// Row 2 is the outdoor temperature cell, and its min/max area opens a dialog showing 8.0
		// °C and 16.0 °C.
		list.getAdapter().getView(2, null, list).findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = texts(dialog.getWindow().getDecorView());
		assertTrue(text, text.contains("8.0°C") && text.contains("16.0°C"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The reset time is stored in defaults under this key as spelled, and it must match
		// t1resett.
		long reset = Long.parseLong(app.defaultsRead("Measurements_031234567890_TemperatueResetTime"));
		String row = rows(list).get(2);
		assertEquals(reset, vd.devRecTempOutdoor.t1resett);
		assertTrue(row, !row.contains("8.0°C") && row.contains("Min|60%||Max|80%"));
	}

	@Test
	public void outdoorMinMaxOfFrostAndOfMissingHumidity() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		for (RMMeasurementRecord mesRec : vd.arrayMesRecTempOutdoor) {
			// Lowering every temperature by 30 turns the minimum of 8.0 into -22.0 and the maximum
			// of 16.0 into -14.0; with every humidity missing, both humidity bounds stay at the
			// missing value.
			mesRec.t1 -= 30;
			mesRec.h = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		}
		vd.getMinMaxTemperaturAndHumidityOutdoor();
		assertEquals(-22.0f, vd.temperatureValueMinOutdoor, 0.01f);
		assertEquals(-14.0f, vd.temperatureValueMaxOutdoor, 0.01f);
		assertEquals(RMMeasurementRecord.MISSING_FLOAT_VALUE, vd.humidityValueMinOutdoor, 0);
		assertEquals(RMMeasurementRecord.MISSING_FLOAT_VALUE, vd.humidityValueMaxOutdoor, 0);
	}

	/** The indoor cell shows the indoor member's earlier alert (orange), not the outdoor member's. */
	@Test
	public void indoorCellShowsTheIndoorMembersEarlierAlert() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		// Only the indoor member's record is marked with an earlier alert, so orange in the indoor
		// cell can only come from that member.
		app.arrayScannedSensorIDs.get(vd.dashboardIndexTempIndoor).alertWasActiveMarker = true;
		app.arrayScannedSensorIDs.get(vd.dashboardIndexTempOutdoor).alertWasActiveMarker = false;
		ListView list = vd.tableMeasurementValues;
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftTemp);
		assertEquals(app.globalOrangeColor, ((ColorDrawable) state.getBackground()).getColor());
	}

	@Test
	public void memberRowsOpenTheMembersScreens() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		// Row 3 is the rain row; tapping it opens the rain screen with the rain member passed in
		// its sensorRec argument.
		vd.tableMeasurementValues.performItemClick(null, 3, 0);
		ShadowLooper.idleMainLooper();
		RMRainSensorStartViewControllerFrag rain = screen(RMRainSensorStartViewControllerFrag.class);
		assertEquals("081234567890", ((RMScannedSensorRecord) rain.getArguments().getSerializable("sensorRec")).sensorID);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void landscapeGraphMenuAverageScaleAndSnapshot() throws Exception {
		open();
		RMMultiDrawView graph = landscapeGraph();
		// The landscape graph holds six layers, and the average button raises N from 1 to 3.
		assertEquals(6, graph.arrayGraphs.size());
		assertEquals("N=1", graph.labelAverage.getText().toString());
		graph.buttonAverageLayout.performClick();
		assertEquals("N=3", graph.labelAverage.getText().toString());
		assertTrue(graph.menuHidden);
		graph.buttonMenuLayout.performClick();
		assertFalse(graph.menuHidden);
		RMRemoteDrawView layer = graph.arrayGraphs.get(0);
		double day = layer.xRight - layer.xLeft;
		// The third scale button narrows the range to less than a twentieth of the day range.
		graph.segmentButton3.performClick();
		assertTrue(layer.xRight - layer.xLeft < day / 20);
		// A factor of 0.97 over 80 steps shrinks the finger span from 1500 to about 1500 *
		// 0.97^80, roughly 131, a pinch inward that leaves the week button checked and a range
		// over five times a day.
		pinch(screen(RMVirtualDeviceStartViewControllerFrag.class).SGD, 0.97f, 80);
		assertEquals(graph.segmentButton1.getId(), graph.segmentTimeScale.getCheckedRadioButtonId());
		assertTrue(layer.xRight - layer.xLeft > 5 * day);
		graph.buttonSnapshotLayout.performClick();
		// The snapshot is written as a single screen_*.jpeg file in external storage.
		File[] shots = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("screen_") && n.endsWith(".jpeg"));
		assertEquals(1, shots.length);
	}

	// two fingers moved apart (factor > 1) or together, one step a move event
	static void pinch(ScaleGestureDetector detector, float factor, int steps) {
		// Two pointers with ids 0 and 1, centred at x = 800, y = 200, and spread apart by the
		// current span.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		float span = 1500;
		for (int i = 0; i <= steps + 1; i++) {
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = 800 - span / 2;
			coords[1].x = 800 + span / 2;
			coords[0].y = coords[1].y = 200;
			// The first event puts pointer index 1 down, the last lifts it, and every event in
			// between is a move; the index sits in the action's pointer-index bits.
			int action = (i == 0) ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: (i > steps) ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart, and the span shrinks or grows by the factor after each one.
			detector.onTouchEvent(MotionEvent.obtain(0, i * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			span *= factor;
		}
	}

	@Test
	public void footerOpensHistoryAndAlerts() {
		RMVirtualDeviceStartViewControllerFrag vd = open();
		vd.footer.layoutHistory.performClick();
		ShadowLooper.idleMainLooper();
		RMVirtualDeviceHistoryViewControllerFrag history = screen(RMVirtualDeviceHistoryViewControllerFrag.class);
		// History has merged steps; Back then returns to the start screen so its Alerts footer
		// entry can open the alerts screen.
		assertTrue(history.arrayPseudoMeasurementsRising.size() > 0);
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		vd.footer.layoutAlerts.performClick();
		ShadowLooper.idleMainLooper();
		screen(RMVirtualDeviceAlertsViewControllerFrag.class);
	}
}
