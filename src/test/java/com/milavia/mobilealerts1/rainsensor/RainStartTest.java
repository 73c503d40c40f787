/*
 * Each test opens the rain sensor's start screen through SensorScreens and stops it afterwards.
 * The tests check the loaded records, the cache file and the circle pages, and that a rename and
 * an alert edit reach the cloud's copy of the sensor. They also check that a reload restores a
 * removed record and that the footer opens alerts, history and summary.
 */
package com.milavia.mobilealerts1.rainsensor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.inputmethod.EditorInfo;

import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.windmeter.SensorScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RainStartTest {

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

	long ticksSince(long utc) {
		// Sums rf over the records from utc up to drawUTCStop, both ends inclusive, so the result
		// is in ticks rather than millimetres.
		long ticks = 0;
		for (RMRainSensorMeasurementRecord rec : start.arrayMesRec) if (rec.ts >= utc && rec.ts <= start.drawUTCStop) ticks += rec.rf;
		return ticks;
	}

	@Test
	public void circlePagesAndGraphShowTheRain() {
		assertEquals(37, start.arrayMesRec.size());
		assertNotNull(start.drawViewGraph);
		assertTrue(new File(s.activity.getFilesDir(), "RMMeasurementsCache_" + ID + ".xml").exists());
		start.scrollViewCircle.scrollTo(start.scrollLabelWidth * 2, 0);
		s.idle();
		assertEquals(2, start.selectedInfoIndex);
		// On this screen, page 2 covers the last 24 h. rainLast24Hours is compared with delta 0,
		// so it must hold that window's exact tick count, while the label shows the amount in mm.
		assertEquals(ticksSince(start.drawUTCStop - 24 * 3600), start.rainLast24Hours, 0);
		assertTrue(start.arrayLabelCircleValue.get(2).getText().toString().endsWith("mm"));
	}

	@Test
	public void renameIsUploaded() throws Exception {
		start.textDescription.setText("Garden rain");
		start.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.idle();
		assertEquals("Garden rain", s.cloudSensor(ID).getString("name"));
	}

	@Test
	public void reloadMergesHistoryIntoTheCache() {
		// Drops the last record locally; the reload must fetch and merge it back, and a count of
		// exactly 37 shows that no record is added twice.
		start.arrayMesRec.remove(start.arrayMesRec.size() - 1);
		start.statusBar.rightButtonLayout.performClick();
		s.idle();
		assertEquals(37, start.arrayMesRec.size());
	}

	@Test
	public void footerOpensAlertsHistoryAndTotal() {
		start.footer.layoutAlerts.performClick();
		s.idle();
		s.screen(RMRainSensorAlertsViewControllerFrag.class);
		s.activity.onBackPressed();
		start.footer.layoutHistory.performClick();
		s.idle();
		assertEquals(37, s.screen(RMRainSensorHistoryViewControllerFrag.class).arrayMesRec.size());
		s.activity.onBackPressed();
		start.footer.layoutTotal.performClick();
		s.idle();
		assertNotNull(s.screen(RMRainSensorSummaryViewControllerFrag.class).getView());
	}

	@Test
	public void alertEditIsUploadedByTheStartScreen() throws Exception {
		start.imageUmbrella.performClick();
		s.idle();
		RMRainSensorAlertsEditViewControllerFrag edit = s.screen(RMRainSensorAlertsEditViewControllerFrag.class);
		assertFalse(edit.switchLow.isChecked());
		edit.switchLow.performClick();
		edit.statusBar.leftButton.performClick();
		// Polls the cloud's copy of the sensor until the low alarm flag is set. The JSON getters
		// throw a checked exception, which the lambda rethrows as an AssertionError.
		TestCloud.waitFor(() -> {
			try {
				return s.cloudSensor(ID).getJSONObject("alarmsettings").getBoolean("rloalarmactive");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
