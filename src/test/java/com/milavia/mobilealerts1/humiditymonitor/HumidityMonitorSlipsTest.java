package com.milavia.mobilealerts1.humiditymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class HumidityMonitorSlipsTest {

	static final String ID = "121234567890";

	@Test
	public void alertIconsAndDebugFooterText() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
		CloudStandIn cloud = TestCloud.start(app);
		try {
			SensorScreenTestHelper.addSensor(app, ID, "");
			WeatherHub_DelegateViewController activity = SensorScreenTestHelper.launch(app);
			app.setting_show_debug_info = true;
			SensorScreenTestHelper.openFromDashboard(activity, app, ID);
			RMHumidityMonitorStartViewControllerFrag hm = SensorScreenTestHelper.top(activity, RMHumidityMonitorStartViewControllerFrag.class);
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
				String text = (String) field(e, "text");
				if (text == null) continue;
				float size = ((float[]) field(e, "p"))[2];
				if (text.startsWith("[")) first = size;
				if (text.endsWith("]")) last = size;
			}
			assertTrue(first > 0);
			assertEquals(first, last, 0.01f);
		} finally {
			cloud.stop();
		}
	}

	static Object field(Object o, String name) throws Exception {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
