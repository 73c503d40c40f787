package com.milavia.mobilealerts1.windmeter;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WindmeterHistoryTest {

	static final String ID = "0B1234567890";
	SensorScreens s;
	RMWindmeterHistoryViewControllerFrag history;

	@Before
	public void setUp() throws Exception {
		s = new SensorScreens(ID);
		s.screen(RMWindmeterStartViewControllerFrag.class).footer.layoutHistory.performClick();
		s.idle();
		history = s.screen(RMWindmeterHistoryViewControllerFrag.class);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	void selectRow(int row) {
		ListView list = (ListView) history.getView().findViewById(R.id.RMWindmeterHistory_ListView_Value);
		list.performItemClick(null, row, 0);
		s.idle();
	}

	@Test
	public void bucketsPerHourDayWeekAndSortAndSelect() {
		int days = history.arrayProcessedMesRec.size();
		history.getView().findViewById(R.id.RMWindmeterHistory_Button_01).performClick();
		s.idle();
		int hours = history.arrayProcessedMesRec.size();
		history.getView().findViewById(R.id.RMWindmeterHistory_Button_03).performClick();
		s.idle();
		int weeks = history.arrayProcessedMesRec.size();
		assertTrue(hours > days && days > weeks && weeks >= 1);

		history.getView().findViewById(R.id.RMWindmeterHistory_Layout_Sorting).performClick();
		assertFalse(history.showDataInverse);
		selectRow(0);
		assertEquals(0, history.selectedRowWindmeterHistoryValue);
		assertEquals(View.VISIBLE, history.statusBar.rightButton.getVisibility());
		selectRow(0);
		assertEquals(-1, history.selectedRowWindmeterHistoryValue);
	}

	@Test
	public void deletedRangeStaysDeletedInTheCache() throws Exception {
		selectRow(2);
		RMWindmeterRangeRecord range = history.getSelectedRangeRecord();
		history.statusBar.rightButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.idle();
		s.activity.onBackPressed();
		s.activity.onBackPressed();
		s.idle();
		s.tapRow(ID);
		int inRange = 0;
		for (RMWindmeterMeasurementRecord rec : s.screen(RMWindmeterStartViewControllerFrag.class).arrayMesRec) {
			if (rec.ts >= range.tsStart && rec.ts <= range.tsStop) {
				inRange++;
				assertEquals(0, rec.ws, 0);
			}
		}
		assertTrue(inRange > 0);
	}

	@Test
	public void roseForSelectedRangeAndItsList() {
		selectRow(0);
		RMWindmeterRangeRecord range = history.getSelectedRangeRecord();
		history.statusBar.rightButton2.performClick();
		s.idle();
		RMWindmeterRoseViewControllerFrag rose = s.screen(RMWindmeterRoseViewControllerFrag.class);
		assertEquals(range.tsStart, rose.utcRangeStart);
		assertTrue(rose.numberOfValues > 0);
		rose.buttonList.performClick();
		s.idle();
		s.screen(RMWindmeterHistoryListViewControllerFrag.class);
		assertEquals(rose.numberOfValues, RMWindmeterHistoryListViewControllerFrag.arrayFilteredMesRec.size());
	}
}
