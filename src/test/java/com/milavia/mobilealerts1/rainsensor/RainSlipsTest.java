/*
 * Opens the rain sensor's history, switches it to days and selects the first row, then opens that
 * row's graphic. The test scrolls the new day-mode start screen through pages 1 to 3 and checks
 * the number of processed bars for each range. SensorScreens is stopped in finally, so a failed
 * assertion still releases it.
 */
package com.milavia.mobilealerts1.rainsensor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.windmeter.SensorScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RainSlipsTest {

	@Test
	public void dayModePagesHaveTheBarsOfTheirRange() throws Exception {
		SensorScreens s = new SensorScreens("081234567890");
		try {
			s.screen(RMRainSensorStartViewControllerFrag.class).footer.layoutHistory.performClick();
			s.idle();
			RMRainSensorHistoryViewControllerFrag history = s.screen(RMRainSensorHistoryViewControllerFrag.class);
			history.getView().findViewById(R.id.RMRainSensorHistory_Button_02).performClick();
			s.idle();
			((ListView) history.getView().findViewById(R.id.RMRainSensorHistory_ListView_Value)).performItemClick(null, 0, 0);
			s.idle();
			history.statusBar.rightButton2.performClick();
			s.idle();
			RMRainSensorStartViewControllerFrag day = s.screen(RMRainSensorStartViewControllerFrag.class);
			int[] bars = {24, 28, 30};	// 24 h in hours, 7 d in 6 h, 30 d in days
			for (int page = 1; page <= 3; page++) {
				// Page n sits at n times scrollLabelWidth. After idling, selectedInfoIndex must
				// equal n and arrayProcessedRangeRec must hold that page's bars, so page 2 must
				// have 28.
				day.scrollViewCircle.scrollTo(day.scrollLabelWidth * page, 0);
				s.idle();
				assertEquals(page, day.selectedInfoIndex);
				assertEquals(bars[page - 1], day.arrayProcessedRangeRec.size());
			}
		} finally {
			s.stop();
		}
	}
}
