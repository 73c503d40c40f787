package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.*;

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
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void smallScreenStartShowsTheGraph() throws Exception {
		s = new SensorScreens(ID);
		RMWindmeterStartViewControllerFrag start = s.screen(RMWindmeterStartViewControllerFrag.class);
		assertTrue(start.drawViewGraph.height > 0 && start.drawViewCircle.height > 0);
	}
}
