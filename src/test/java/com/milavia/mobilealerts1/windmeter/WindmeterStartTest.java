package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.inputmethod.EditorInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WindmeterStartTest {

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
	public void roseScrollerAndGraphShowTheNewestMeasurements() {
		assertEquals(37, start.arrayMesRec.size());
		assertEquals(12, start.actualWindDirection);
		assertEquals(9, start.actualWindDirection2);
		assertEquals(6, start.actualWindDirection3);
		assertNotNull(start.drawViewCircle);
		assertNotNull(start.drawViewGraph);
		assertTrue(new File(s.activity.getFilesDir(), "RMMeasurementsCache_" + ID + ".bin").exists());
		start.scrollViewCircle.scrollTo(start.scrollLabelWidth * 2, 0);
		assertEquals(2, start.selectedInfoIndex);
		assertEquals(start.arrayWindDirectionNames.get(12), start.arrayLabelCircleValue.get(2).getText().toString());
	}

	@Test
	public void renameIsUploaded() throws Exception {
		start.textDescription.setText("Garden wind");
		start.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		s.idle();
		assertEquals("Garden wind", s.app.arrayScannedSensorIDs.get(s.row).sensorUserDescription);
		assertEquals("Garden wind", s.cloudSensor(ID).getString("name"));
	}

	@Test
	public void reloadLoadsSensorAndHistory() {
		start.arrayMesRec.remove(start.arrayMesRec.size() - 1);
		start.statusBar.rightButtonLayout.performClick();
		s.idle();
		assertEquals(37, start.arrayMesRec.size());
	}

	@Test
	public void footerOpensAlertsHistoryAndTotal() {
		start.footer.layoutAlerts.performClick();
		s.idle();
		assertEquals(9, s.screen(RMWindmeterAlertsViewControllerFrag.class).arrayAlerts.size());
		s.activity.onBackPressed();
		start.footer.layoutHistory.performClick();
		s.idle();
		assertSame(start.arrayMesRec, s.screen(RMWindmeterHistoryViewControllerFrag.class).arrayMesRec);
		s.activity.onBackPressed();
		start.footer.layoutTotal.performClick();
		s.idle();
		assertNotNull(s.screen(RMWindmeterSummaryViewControllerFrag.class).getView());
	}
}
