/*
 * Covers two detail screens that show several channels. The smoke detector test renames a channel,
 * waits for the upload, overwrites the local name, and reloads to prove the cloud kept it; it then
 * opens the alerts page from the footer. The 3+1 test switches channels with a button and checks
 * which channel's rows appear.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class SmokeAnd3Plus1DetailTest extends TestApp {

	@Test
	public void smokeDetectorShowsChannelsAndUploadsAChannelName() {
		openRow("0A1234567890");
		RMSmokeDetectorSensorDetailViewControllerFrag screen = screen(RMSmokeDetectorSensorDetailViewControllerFrag.class);
		ListView list = (ListView) screen.getView().findViewById(R.id.RMSensorDetail_ListView);
		// Each row is flattened into its texts separated by bars. The first channel must show its
		// name, alarm label and alert state, and the second row must start with the next channel's
		// name.
		assertTrue(String.join("\n", rows(list)).startsWith("||Hall|Alarm 1|Alert on|\n||Kitchen|"));
		// getChildAt(0) is the first row view the list has laid out, so the edit goes into the
		// first channel's name field.
		EditText name = (EditText) list.getChildAt(0).findViewById(R.id.RMSensorValueType0ACell_Edit_Alert_Name);
		name.setText("Hallway");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Marker 2 means the settings upload has completed.
		TestCloud.waitFor(() -> app.markerUpdateSetting == 2);
		// The stale value and the reset marker make the check below depend on the reload answered
		// by the cloud, not on the local edit.
		device().sd1name = "stale";
		app.markerSensorLoaded = 0;
		click(screen.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertEquals("Hallway", device().sd1name);
		click(screen.footer.layoutAlerts);
		assertNotNull(screen(RMAlertsViewControllerFrag.class));
	}

	@Test
	public void threePlusOneShowsTheSelectedChannel() {
		openRow("111234567890");
		RM3Plus1SensorDetailViewControllerFrag screen = screen(RM3Plus1SensorDetailViewControllerFrag.class);
		ListView list = (ListView) screen.getView().findViewById(R.id.RM3Plus1SensorDetail_ListView);
		assertTrue(String.join("\n", rows(list)).startsWith("||11.0|°C|Temperature 1|Alert above  25.0°C|\n||60|%|Humidity 1|"));
		// Button 04 selects the fourth channel, which is stored as the zero-based index 3.
		click(screen.getView().findViewById(R.id.RM3Plus1SensorDetail_Button_04));
		assertEquals(3, app.typ11SelectedChannel);
		// The same list now shows the fourth channel's values. Its humidity has an alert limit,
		// while its temperature offers "Set alert".
		assertTrue(String.join("\n", rows(list)).startsWith("||17.0|°C|Temperature 4|Set alert|\n||69|%|Humidity 4|Alert above  70.0%|"));
	}
}
