/*
 * Taps each sensor row and checks which screen becomes the middle view and what arguments it gets.
 * These are the dashboard position, the sensor record and the dashboard's update time, and only
 * the rain screen also gets startFromHistoryForDay. A tap on a sample sensor opens a web info
 * screen instead, and its further button then opens that sample's sensor screen.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSmokeDetectorSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;

/** A tap on a dashboard row opens the screen of the sensor's kind, or the info page of a sample sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OpenSensorTest extends TestApp {

	@Test
	public void tapOpensTheScreenOfEachKind() {
		Object[][] kinds = {{"031234567890", RMSensorDetailViewControllerFrag.class}, {"011234567890", RMSensorDetailViewControllerFrag.class},
				{"0A1234567890", RMSmokeDetectorSensorDetailViewControllerFrag.class}, {"111234567890", RM3Plus1SensorDetailViewControllerFrag.class},
				{"081234567890", RMRainSensorStartViewControllerFrag.class}, {"0B1234567890", RMWindmeterStartViewControllerFrag.class},
				{"121234567890", RMHumidityMonitorStartViewControllerFrag.class}};
		for (Object[] kind : kinds) addSensor((String) kind[0], "");
		launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);

		for (int i = 0; i < kinds.length; i++) {
			// Added sensors start at row 3, after the three samples, so each position is 3 plus
			// the kind's index.
			int position = 3 + i;
			DashboardApp.tapRow(dash, position);
			Fragment screen = activity.middleViewController;
			assertEquals(kinds[i][1], screen.getClass());
			assertTrue(kinds[i][0] + " shown", screen.isAdded() && (screen.getView() != null));
			Bundle args = screen.getArguments();
			assertEquals(position, args.getInt("sensorDashboardIndex"));
			assertEquals(kinds[i][0], ((RMScannedSensorRecord) args.getSerializable("sensorRec")).sensorID);
			// The screen gets the update time the dashboard holds in its static field.
			assertEquals(RMDashBoardViewControllerFrag.xmlDashBoardDataUpdateTime, args.getLong("xmlSensorDataUpdateTimeDevice"));
			assertEquals(kinds[i][1] == RMRainSensorStartViewControllerFrag.class, args.containsKey("startFromHistoryForDay"));
			// Back and an idle looper return to the dashboard before the next tap.
			activity.onBackPressed();
			idle();
		}
	}

	@Test
	public void sampleSensorShowsItsInfoPageAndFurtherOpensTheDetail() {
		launch();
		// Row 1 is the sample sensor 08FFFFFFFFFF.
		DashboardApp.tapRow(DashboardApp.dashboard(activity), 1);

		RMDashboardWebViewControllerFrag web = screen(RMDashboardWebViewControllerFrag.class);
		assertTrue(web.getArguments().getBoolean("showFurtherButton"));
		WebView webView = (WebView) web.getView().findViewById(R.id.RMDashboardWebView_webView);
		// The loaded page is the sample's info page, with the theme added as a parameter.
		assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith("https://www.example.com/sample/en/08.html?theme="));

		// rightButton2 is the further button, and it replaces the web screen with the rain screen
		// for the sample.
		web.statusBar.rightButton2.performClick();
		idle();
		assertEquals(RMRainSensorStartViewControllerFrag.class, activity.middleViewController.getClass());
		assertEquals("08FFFFFFFFFF", ((RMScannedSensorRecord) activity.middleViewController.getArguments().getSerializable("sensorRec")).sensorID);
	}
}
