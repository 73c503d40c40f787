package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.*;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;

@RunWith(RobolectricTestRunner.class)
public class WindmeterFaultsTest {

	static final String ID = "0B1234567890";
	SensorScreens s;

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void multiFrameHistoryGraphicOpensTheGraph() throws Exception {
		((RMGlobalData) RuntimeEnvironment.getApplication()).setting_screenMode = 2;
		s = new SensorScreens(ID);
		s.screen(RMWindmeterStartViewControllerFrag.class).footer.layoutHistory.performClick();
		s.idle();
		RMWindmeterHistoryViewControllerFrag history = s.screen(RMWindmeterHistoryViewControllerFrag.class);
		((ListView) history.getView().findViewById(R.id.RMWindmeterHistory_ListView_Value)).performItemClick(null, 0, 0);
		s.idle();
		history.statusBar.leftButton.performClick();
		s.idle();
		assertEquals(View.VISIBLE, history.imageGraph.getVisibility());
		assertEquals(View.GONE, s.activity.layoutMiddle.getVisibility());
		// each measurement once in the graph
		HashSet<Integer> times = new HashSet<Integer>();
		for (RMWindmeterMeasurementRecord rec : history.arrayProcessedRangeRec) times.add(rec.ts);
		assertTrue(times.size() > 0);
		assertEquals(times.size(), history.arrayProcessedRangeRec.size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void scrollerValueIsLargeAndItsDescriptionSmall() throws Exception {
		s = new SensorScreens(ID);
		RMWindmeterStartViewControllerFrag start = s.screen(RMWindmeterStartViewControllerFrag.class);
		float density = s.activity.getResources().getDisplayMetrics().density;
		assertEquals(28 * density, start.arrayLabelCircleValue.get(0).getTextSize(), 0.5f);
		assertEquals(18 * density, start.arrayLabelCircleDescription.get(0).getTextSize(), 0.5f);
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void smallScreenStartShowsTheGraph() throws Exception {
		s = new SensorScreens(ID);
		RMWindmeterStartViewControllerFrag start = s.screen(RMWindmeterStartViewControllerFrag.class);
		assertTrue(start.drawViewGraph.height > 0 && start.drawViewCircle.height > 0);
	}
}
