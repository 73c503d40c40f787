/*
 * Tests the gateway search screen: repeated searches, the cyclic search toggle, clearing, the
 * three sort buttons, packets the screen must not list, and searching without Wi-Fi. Every test
 * first waits until the screen's start-up search lists the three gateways. It then acts through
 * the status bar buttons, the sort buttons or UDPProcessData, and reads the list with
 * GatewayTestApp.rows.
 */
package com.milavia.mobilealerts1.configurator;

import static com.milavia.mobilealerts1.configurator.GatewayTestApp.pass;
import static com.milavia.mobilealerts1.configurator.GatewayTestApp.rows;
import static com.milavia.mobilealerts1.configurator.GatewayTestApp.waitRows;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.milavia.mobilealerts1.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GatewaySearchTest {

	GatewayTestApp t;

	@Before
	public void start() throws Exception {
		t = new GatewayTestApp();
	}

	@After
	public void stop() {
		t.stop();
	}

	@Test
	public void searchListsEachGatewayOnce() {
		RMSearchViewControllerFrag search = t.searchWithList();
		// Clear first, so the count after two searches shows whether gateways answering both were
		// listed twice.
		search.statusBar.leftButton2.performClick();
		assertEquals(0, search.modulesFoundTable.getAdapter().getCount());
		search.statusBar.rightButtonLayout.performClick();
		search.statusBar.rightButtonLayout.performClick();
		waitRows(search, 3);
		// Extra time for late answers; the list must still hold three rows, in address order.
		pass(500);
		assertEquals(Arrays.asList("192.168.1.40", "192.168.1.50", "192.168.1.61"), rows(search));
		// The info text is SEARCH_05 formatted with 8003 and the row count.
		assertEquals(t.app.getString(R.string.SEARCH_05, 8003, 3), search.infoTxt.getText().toString());
	}

	@Test
	public void cyclicSearchRepeatsUntilTurnedOff() {
		RMSearchViewControllerFrag search = t.searchWithList();
		// Turns cyclic search on, and the button's label switches to SEARCH_04.
		search.statusBar.rightButton2.performClick();
		assertEquals(t.app.getString(R.string.SEARCH_04), search.statusBar.rightButton2.getText().toString());
		pass(500);
		// After clearing, rows come back without a search press, which shows the search repeats.
		search.statusBar.leftButton2.performClick();
		waitRows(search, 3);

		search.statusBar.rightButton2.performClick();
		assertEquals(t.app.getString(R.string.SEARCH_02), search.statusBar.rightButton2.getText().toString());
		pass(500);
		search.statusBar.leftButton2.performClick();
		// 2.5 s with cyclic search off and the list cleared; no row may come back.
		pass(2500);
		assertEquals(0, search.modulesFoundTable.getAdapter().getCount());
	}

	@Test
	public void clearEmptiesTheList() {
		RMSearchViewControllerFrag search = t.searchWithList();
		search.statusBar.leftButton2.performClick();
		assertEquals(0, search.modulesFoundTable.getAdapter().getCount());
		assertEquals(t.app.getString(R.string.SEARCH_05, 8003, 0), search.infoTxt.getText().toString());
	}

	@Test
	public void sortsByIpNameAndMac() {
		RMSearchViewControllerFrag search = t.searchWithList();
		// Each sort button changes both the order and the row's main label: name, then MAC, then
		// back to address.
		search.view.findViewById(R.id.button_two).performClick();
		assertEquals(Arrays.asList("Attic", "Cellar", "Garden"), rows(search));
		search.view.findViewById(R.id.button_three).performClick();
		assertEquals(Arrays.asList("02:12:34:56:78:01", "02:12:34:56:78:02", "02:12:34:56:78:03"), rows(search));
		search.view.findViewById(R.id.button_one).performClick();
		assertEquals(Arrays.asList("192.168.1.40", "192.168.1.50", "192.168.1.61"), rows(search));
	}

	@Test
	public void repliesOfOtherLayoutsAreIgnored() {
		RMSearchViewControllerFrag search = t.searchWithList();
		// Answers to the start-up search arrive before the list is emptied, so none land during
		// the checks.
		pass(500);
		search.statusBar.leftButton2.performClick();
		byte[] echo = new byte[186];
		echo[1] = 0x01;
		echo[9] = (byte) 186;
		byte[] shortReply = new byte[186];
		shortReply[1] = 0x03;
		shortReply[9] = (byte) 185;
		// Hand-built buffers fed straight to UDPProcessData with lengths 186 and 185; none of the
		// three calls may add to the static config_modules.
		search.UDPProcessData(echo, 186);
		search.UDPProcessData(shortReply, 185);
		search.UDPProcessData(shortReply, 186);
		assertEquals(0, RMSearchViewControllerFrag.config_modules.size());
	}

	@Test
	public void searchWithoutWifiOnlyWarns() {
		RMSearchViewControllerFrag search = t.searchWithList();
		search.statusBar.leftButton2.performClick();
		// The network stays connected; only its type changes to mobile.
		t.wifi(false);
		search.statusBar.rightButtonLayout.performClick();
		// The search press only shows the lost_connection toast, and a second later nothing is
		// listed.
		assertEquals(t.app.getString(R.string.lost_connection), ShadowToast.getTextOfLatestToast());
		pass(1000);
		assertEquals(0, search.modulesFoundTable.getAdapter().getCount());
	}
}
