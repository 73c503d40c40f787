/*
 * One test of the humidity monitor's start screen, in UTC with debug info on. The temperature row
 * has no alert, so it shows the add icon and hides the pen; the humidity row has one, so it does
 * the reverse. The debug footer's opening and closing range texts must be drawn at one size, read
 * as p[2] from the footer's draw list by reflection.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class HumidityMonitorSlipsTest extends TestApp {

	static final String ID = "121234567890";

	@Test
	public void alertIconsAndDebugFooterText() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		addSensor(ID, "");
		launch();
		// Debug info is set after launch but before the screen opens, so the footer is built with
		// it.
		app.setting_show_debug_info = true;
		tapRow(ID);
		RMHumidityMonitorStartViewControllerFrag hm = screen(RMHumidityMonitorStartViewControllerFrag.class);
		TestCloud.waitFor(() -> hm.markerLoadedID12_30Days == 2);
		// temperature row without an alert: plus; humidity row with one: pen
		ListView list = hm.tableMeasurementValues;
		View row0 = list.getAdapter().getView(0, null, list);
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Add).getVisibility());
		assertEquals(View.GONE, row0.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Pen).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Pen).getVisibility());
		assertEquals(View.GONE, row1.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Add).getVisibility());
		// the debug footer's "[first -" and "last: n / m]" halves share one text size
		float first = 0, last = 0;
		for (Object e : hm.multiDraw.footerLayer.processedParameterArray) {
			// Entries that are not DrawElement give null text and are skipped.
			String text = e.getClass().getSimpleName().equals("DrawElement") ? get(e, "text") : null;
			if (text == null) continue;
			float size = ((float[]) get(e, "p"))[2];
			// If several texts match, the last one seen sets each size; first > 0 proves an
			// opening text was found at all.
			if (text.startsWith("[")) first = size;
			if (text.endsWith("]")) last = size;
		}
		assertTrue(first > 0);
		assertEquals(first, last, 0.01f);
	}
}
