/*
 * Opens one sensor's alert list from its detail screen and compares the rendered rows, taken
 * straight from the list adapter, with four expected rows. Each expected row pairs an alarm with
 * its end time. The same rows must appear after a reload through the status bar's right button,
 * once markerUpdateAlerts reaches 2.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
public class AlertsPairingTest extends TestApp {

	String time(long utc) {
		// Formats seconds since the epoch as day, month, year and 24-hour time in UTC. This
		// matches the list only because the test turns local time off and 24-hour time on before
		// opening it.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(utc * 1000L));
	}

	/** Each row: type, description, start time and, where its end panel shows, the end text. */
	static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for every index, so rows off
			// screen are read too; each row ends in a newline whether or not its end text is
			// shown.
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.RMAlertsCell_Label_Type, R.id.RMAlertsCell_Label_Description, R.id.RMAlertsCell_Label_Date}) {
				sb.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			if (row.findViewById(R.id.RMAlertsCell_layout_EndEvents).getVisibility() == View.VISIBLE) {
				sb.append(((TextView) row.findViewById(R.id.RMAlertsCell_Label_EndEvents)).getText());
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** The pool sensor's cloud events (start and end of two limits, interleaved) show as one row per alarm with its end. */
	@Test
	public void startAndEndEventsArePaired() {
		// Stored before the row opens, so the list formats times in UTC and 24-hour form and
		// temperatures in °C, as the expected strings need.
		app.setting_GUI_use_local_time = false;
		app.setting_GUI_use_24hour = true;
		app.setting_Units_use_celsius = true;
		app.storeSettings();
		openRow("011234567890");
		click(screen(RMSensorDetailViewControllerFrag.class).footer.layoutAlerts);
		RMAlertsViewControllerFrag alerts = screen(RMAlertsViewControllerFrag.class);
		ListView list = (ListView) alerts.getView().findViewById(R.id.RMAlerts_ListView);
		// The newest row ends at t0 - 14400, which is exactly the first alert's ts, and it starts
		// 7200 s earlier. Each older alarm starts 43200 s before the next newer one and also lasts
		// 7200 s.
		long t0 = device().alerts.get(0).ts + 14400;	// the data file's times are relative to the stand-in's start
		String low = "Low temperature alarm|11.0 °C, limit 11.5 °C|", high = "High temperature alarm|21.0 °C, limit 20.5 °C|";
		String expected = low + time(t0 - 21600) + "|Ended: " + time(t0 - 14400) + "\n"
				+ high + time(t0 - 64800) + "|Ended: " + time(t0 - 57600) + "\n"
				+ low + time(t0 - 108000) + "|Ended: " + time(t0 - 100800) + "\n"
				+ high + time(t0 - 151200) + "|Ended: " + time(t0 - 144000) + "\n";
		assertEquals(expected, shown(list));

		// Reset to 0, so the wait ends only when this reload completes and not on a 2 left over
		// from the first load.
		app.markerUpdateAlerts = 0;
		click(TestApp.<RMStatusBar>get(alerts, "statusBar").rightButtonLayout);
		TestCloud.waitFor(() -> app.markerUpdateAlerts == 2);
		assertEquals(expected, shown(list));
	}
}
