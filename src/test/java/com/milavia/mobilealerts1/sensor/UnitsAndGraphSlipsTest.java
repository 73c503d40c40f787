/*
 * Checks how Fahrenheit is shown on sensor screens. Each test turns Celsius off before opening a
 * sensor, so the screen is built with the chosen unit. One test reads the measured values and
 * min/max of a detail screen. The other adds a high-temperature alert to a 3+1 sensor and reads it
 * on the alerts page.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class UnitsAndGraphSlipsTest extends TestApp {

	/** With Fahrenheit chosen, the measured temperatures and their min/max show in °F. */
	@Test
	public void measuredTemperaturesInFahrenheit() {
		// This must be set before openRow, because the rows are formatted when the screen is
		// built.
		app.setting_Units_use_celsius = false;
		openRow("011234567890");
		String rows = String.join("\n", rows((ListView) screen(RMSensorDetailViewControllerFrag.class).getView().findViewById(R.id.RMSensorDetail_ListView)));
		// 16.0 °C × 9/5 + 32 = 60.8 °F.
		assertTrue(rows, rows.contains("|60.8|°F|Temperature|"));	// 16.0 °C
		// 11.0 °C gives 51.8 °F and 21.0 °C gives 69.8 °F, which shows the min/max labels are
		// converted as well.
		assertTrue(rows, rows.contains("|51.8°F|") && rows.contains("|69.8°F|"));	// min 11.0 °C, max 21.0 °C
	}

	/** With Fahrenheit chosen, a 3+1 temperature alert shows its reading and limit in °F, as the other types' alerts do. */
	@Test
	public void threePlusOneTemperatureAlertInFahrenheit() {
		app.setting_Units_use_celsius = false;
		openRow("111234567890");
		// The alert is built by hand: reading t1 of 30 °C above the limit t1his of 25 °C, with
		// both high-alert flags set, so the alerts page has a temperature alert to show.
		RM3Plus1MeasurementRecord alert = new RM3Plus1MeasurementRecord();
		alert.t1 = 30.0f;
		alert.t1his = 25.0f;
		alert.t1hi = alert.t1hise = true;
		// The record is added after openRow and before the footer tap, so the alerts page that
		// opens lists it.
		device().alerts3Plus1Sensor.add(alert);
		click(screen(RM3Plus1SensorDetailViewControllerFrag.class).footer.layoutAlerts);
		String rows = String.join("\n", rows((ListView) screen(RMAlertsViewControllerFrag.class).getView().findViewById(R.id.RMAlerts_ListView)));
		// 30 °C × 9/5 + 32 = 86.0 °F, and 25 °C gives 77.0 °F. Both the reading and the limit must
		// be converted.
		assertTrue(rows, rows.contains("|86.0 °F, limit 77.0 °F|"));
	}
}
