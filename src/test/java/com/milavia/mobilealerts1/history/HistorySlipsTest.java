package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HistorySlipsTest extends HistoryTestBase {

	/** With debug info on, the graph footer's two range texts are drawn in one text size. */
	@Test
	public void debugRangeTextsShareTheirSize() throws Exception {
		app.setting_show_debug_info = true;
		openHistory("031234567890");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCloud.waitFor(() -> app.markerUpdateHistory == 2);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		TestCloud.waitFor(() -> HistoryGraphTest.findMultiDraw(activity.getWindow().getDecorView()) != null);
		RMMultiDrawView graph = HistoryGraphTest.findMultiDraw(activity.getWindow().getDecorView());

		List<Float> sizes = new ArrayList<>();
		for (Object e : graph.footerLayer.processedParameterArray) {
			if (!e.getClass().getSimpleName().equals("DrawElement")) continue;
			String text = (String) field(e, "text");
			if ((text != null) && (text.startsWith("[") || text.endsWith("]"))) sizes.add(((float[]) field(e, "p"))[2]);
		}
		assertEquals(2, sizes.size());
		assertEquals(sizes.get(0), sizes.get(1));
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
