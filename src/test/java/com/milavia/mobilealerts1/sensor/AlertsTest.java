/*
 * Opens sensors by their rows and checks their alert lists and alert editors. The list tests
 * reload through the status bar and wait for markerUpdateAlerts to reach 2 before reading rows.
 * The editor tests change a limit or switch and leave the editor, which uploads the edit, then
 * wait for markerUpdateSetting. They then spoil the local value, reload the sensor and expect the
 * uploaded value to come back.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.alerts.RMSmokeDetectorAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.alerts.RMWindowSensorAlertEditViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends TestApp {

	RMAlertsViewControllerFrag openAlerts(View footerAlerts) {
		click(footerAlerts);
		return screen(RMAlertsViewControllerFrag.class);
	}

	String alertRows(RMAlertsViewControllerFrag alerts) {
		// Joins the rows with newlines; their fields are bounded by '|', so the matches below are
		// anchored on the bars.
		return String.join("\n", rows((ListView) alerts.getView().findViewById(R.id.RMAlerts_ListView)));
	}

	@Test
	public void windowSensorAlertsReload() {
		openRow("101234567890");
		RMAlertsViewControllerFrag alerts = openAlerts(screen(RMSensorDetailViewControllerFrag.class).footer.layoutAlerts);
		app.markerUpdateAlerts = 0;
		click(TestApp.<RMStatusBar>get(alerts, "statusBar").rightButtonLayout);
		TestCloud.waitFor(() -> app.markerUpdateAlerts == 2);
		String rows = alertRows(alerts);
		// Split with limit -1 keeps trailing empty pieces, so n matches always give n + 1 pieces:
		// three opened events give 4 pieces and a count of 3.
		assertEquals(rows, 3, rows.split("\\|Window opened\\|", -1).length - 1);
	}

	@Test
	public void threePlusOneAlertsFollowTheChannel() {
		openRow("111234567890");
		RMAlertsViewControllerFrag alerts = openAlerts(screen(RM3Plus1SensorDetailViewControllerFrag.class).footer.layoutAlerts);
		app.markerUpdateAlerts = 0;
		click(TestApp.<RMStatusBar>get(alerts, "statusBar").rightButtonLayout);
		TestCloud.waitFor(() -> app.markerUpdateAlerts == 2);
		// The list starts empty; after Button_04 the first row must be the humidity alarm at 71.0
		// % against a 70.0 % limit.
		assertEquals("", alertRows(alerts));
		click(alerts.getView().findViewById(R.id.RMAlerts_Button_04));
		assertTrue(alertRows(alerts), alertRows(alerts).startsWith("|High humidity alarm|") && alertRows(alerts).contains("|71.0 %, limit 70.0 %|"));
	}

	View alertLabel(ListView list, int id) {
		// Reads from the list's first attached child, not from the adapter, so the first row must
		// already be laid out.
		return list.getChildAt(0).findViewById(id);
	}

	@Test
	public void alertEditIsUploadedAndComesBack() {
		openRow("031234567890");
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		click(alertLabel((ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView), R.id.RMSensorValueCell_Label_Alert));
		RMAlertEditViewControllerFrag edit = screen(RMAlertEditViewControllerFrag.class);
		((EditText) edit.getView().findViewById(R.id.RMAlertEdit_Edit_High)).setText("33.5");
		((CheckBox) edit.getView().findViewById(R.id.RMAlertEdit_Switch_High)).setChecked(true);
		activity.onBackPressed();	// the back key: the editor stores the edit as its own back button does
		TestCloud.waitFor(() -> app.markerUpdateSetting == 2);
		// Overwrites the local limit, so the check can only pass if the reload brings 33.5 back
		// from the cloud.
		device().alarmsettings.ts1hialarm = 0;
		// Reset before the reload, so the wait ends only on this load.
		app.markerSensorLoaded = 0;
		click(detail.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertEquals(33.5f, device().alarmsettings.ts1hialarm, 0.01f);
		assertTrue(device().alarmsettings.ts1hialarmactive);
	}

	@Test
	public void windowAlertEditIsUploadedAndComesBack() {
		openRow("101234567890");
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		click(alertLabel((ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView), R.id.RMSensorValueCell_Label_Alert));
		RMWindowSensorAlertEditViewControllerFrag edit = screen(RMWindowSensorAlertEditViewControllerFrag.class);
		((CheckBox) edit.getView().findViewById(R.id.RMWindowSensorAlertEdit_Switch_Closed)).setChecked(true);
		// Leaves through the status bar's back layout, which stores and uploads the edit.
		click(TestApp.<RMStatusBar>get(edit, "statusBar").layoutBack);
		TestCloud.waitFor(() -> app.markerUpdateSetting == 2);
		// Set to the opposite of the uploaded value, so only the reloaded value can make the check
		// pass.
		device().alarmSettingsWindowSensor.wcalarmactive = false;
		app.markerSensorLoaded = 0;
		click(detail.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertTrue(device().alarmSettingsWindowSensor.wcalarmactive);
	}

	@Test
	public void smokeAlertEditIsUploadedAndComesBack() {
		openRow("0A1234567890");
		RMSmokeDetectorSensorDetailViewControllerFrag detail = screen(RMSmokeDetectorSensorDetailViewControllerFrag.class);
		click(alertLabel((ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView), R.id.RMSensorValueType0ACell_Label_Alert));
		RMSmokeDetectorAlertEditViewControllerFrag edit = screen(RMSmokeDetectorAlertEditViewControllerFrag.class);
		((CheckBox) edit.getView().findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert2)).setChecked(false);
		click(TestApp.<RMStatusBar>get(edit, "statusBar").layoutBack);
		TestCloud.waitFor(() -> app.markerUpdateSetting == 2);
		// The second alarm is switched off in the editor and back on locally, so the reload must
		// bring false back.
		device().alarmSettingsSmokeDetector.sd2alarmactive = true;
		app.markerSensorLoaded = 0;
		click(detail.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertFalse(device().alarmSettingsSmokeDetector.sd2alarmactive);
	}
}
