/*
 * Checks that tapping a window sensor's history row expands it. The test finds that row by
 * building rows until one carries the alert-settings label, clicks it, and rebuilds the same row
 * to read its new state.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SensorSlipsTest extends TestApp {

	/** Tapping a window sensor's history row expands it to show the alert settings. */
	@Test
	public void tappedWindowHistoryRowExpands() {
		openRow("101234567890");
		ListView list = (ListView) screen(RMSensorDetailViewControllerFrag.class).getView().findViewById(R.id.RMSensorDetail_ListView);
		int pos = 0;
		while (list.getAdapter().getView(pos, null, list).findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings) == null) pos++;
		// performItemClick with a null view runs the list's item click listener for pos without a
		// real touch.
		list.performItemClick(null, pos, pos);
		idle();
		// The row is built again after the click, because the expanded state only shows in a row
		// made from the adapter's updated data.
		TextView settings = (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings);
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(app.getString(R.string.HISTORY_11), settings.getText().toString());
	}
}
