package com.milavia.mobilealerts1.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class HumidityMonitorStartTest {

	static final String ID = "121234567890";
	RMGlobalData app;
	CloudStandIn cloud;
	WeatherHub_DelegateViewController activity;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = (RMGlobalData) RuntimeEnvironment.getApplication();
		cloud = TestCloud.start(app);
		SensorScreenTestHelper.addSensor(app, ID, "");
		activity = SensorScreenTestHelper.launch(app);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	RMHumidityMonitorStartViewControllerFrag open() {
		SensorScreenTestHelper.openFromDashboard(activity, app, ID);
		RMHumidityMonitorStartViewControllerFrag hm = SensorScreenTestHelper.top(activity, RMHumidityMonitorStartViewControllerFrag.class);
		TestCloud.waitFor(() -> hm.markerLoadedID12_30Days == 2);
		return hm;
	}

	@Test
	public void showsValuesAndMinMaxOfTheLast24Hours() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		assertEquals(17.0f, hm.temperatureValueMin, 0.01f);
		assertEquals(21.0f, hm.temperatureValueMax, 0.01f);
		assertEquals(52f, hm.humidityValueMin, 0.01f);
		assertEquals(64f, hm.humidityValueMax, 0.01f);
		List<String> rows = SensorScreenTestHelper.rowTexts(hm.tableMeasurementValues);
		assertEquals("||19.0|°C|Temperature|Set alert|24 h|Min|17.0|°C|Max|21.0|°C||Dew point 10.5°C|", rows.get(0));
		assertEquals("||58|%|Humidity|Alert: below  40.0%, above  62.0%|24 h|Min|52.0|%|Max|64.0|%||Dew point |", rows.get(1));
		assertTrue(rows.get(5).endsWith("|19.0°C|58%|"));
	}

	@Test
	public void averageAlarmChangeComesBackOnTheNextLoad() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		SensorScreenTestHelper.clickText(hm.tableMeasurementValues, "Add an alert");
		RMHumidityMonitorAlertEditViewControllerFrag edit = SensorScreenTestHelper.top(activity, RMHumidityMonitorAlertEditViewControllerFrag.class);
		edit.switchHigh.setChecked(true);
		edit.editHigh.setText("70");
		edit.onBackPressed();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedSettings == 2);

		RMSensorDeviceRecord devRec = app.arrayDashBoard.get(app.getSensorIDIndexInList(ID));
		devRec.alarmSettingsHumidityMonitor = new RMHumidityMonitorAlarmSettingsRecord();
		hm.statusBar.rightButtonLayout.performClick();
		TestCloud.waitFor(() -> hm.markerCatalogLoadedDeviceID12 == 2 && hm.markerLoadedID12_30Days == 2);
		RMHumidityMonitorAlarmSettingsRecord back = app.arrayDashBoard.get(app.getSensorIDIndexInList(ID)).alarmSettingsHumidityMonitor;
		assertTrue(back.h3havghialarmactive);
		assertEquals(70f, back.h3havghialarm, 0.01f);
		assertEquals(62f, back.h1hialarm, 0.01f);
	}

	@Test
	public void footerOpensAlertsHistoryAndEdit() {
		RMHumidityMonitorStartViewControllerFrag hm = open();
		hm.footer.layoutAlerts.performClick();
		ShadowLooper.idleMainLooper();
		SensorScreenTestHelper.top(activity, com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag.class);
		activity.backPressed();
		hm.footer.layoutHistory.performClick();
		ShadowLooper.idleMainLooper();
		SensorScreenTestHelper.top(activity, com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag.class);
		activity.backPressed();
		hm.footer.layoutEdit.performClick();
		ShadowLooper.idleMainLooper();
		SensorScreenTestHelper.top(activity, RMHumidityMonitorConfigureViewControllerFrag.class);
	}
}
