/*
 * Checks that sensor screens keep their rows when a reload fails. The test opens a sensor's detail
 * screen and then its alerts screen, records the rows, and stops the test cloud. It then reloads
 * the alerts screen and, after going back, the detail screen, and compares the rows again after
 * each reload.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;

/** Loads that fail (the cloud gone) end in the error marker and keep what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class SensorErrorPathTest extends TestApp {

	@Test
	public void failedReloadsKeepTheShownData() {
		openRow("101234567890");
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		click(detail.footer.layoutAlerts);
		RMAlertsViewControllerFrag alerts = screen(RMAlertsViewControllerFrag.class);
		ListView alertList = (ListView) alerts.getView().findViewById(R.id.RMAlerts_ListView);
		List<String> alertRows = rows(alertList);
		// From here on every cloud request fails, so both reloads below can only end in failure.
		cloud.stop();

		click(TestApp.<RMStatusBar>get(alerts, "statusBar").rightButtonLayout);
		// The wait ends only when the marker reaches 3, the end state for a failed load, so the
		// rows are compared after the failure was handled rather than while the request is still
		// running.
		TestCloud.waitFor(() -> app.markerUpdateAlerts == 3);
		assertEquals(alertRows, rows(alertList));

		// Back returns to the detail screen that is still held in detail, so its rows can be read
		// without opening it again.
		activity.onBackPressed();
		idle();
		ListView list = (ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView);
		List<String> rows = rows(list);
		click(detail.statusBar.rightButtonLayout);
		// The second failed reload goes through the sensor-load marker, not the alerts marker, so
		// it is a separate check.
		TestCloud.waitFor(() -> app.markerSensorLoaded == 3);
		assertEquals(rows, rows(list));
	}
}
