/*
 * Sets up a gateway test. The constructor starts a CloudStandIn and a GatewayStandIn from their
 * data files, gives the Wi-Fi manager a DHCP configuration on the loopback address and marks Wi-Fi
 * as connected. openSearch launches the activity, walks to the settings tab and presses the search
 * button. tapRow and top reach screens through the activity's fragment manager, and pass and
 * waitRows wait through TestCloud.waitFor. stop must run after every test, since it closes the
 * activity before stopping both servers.
 */
package com.milavia.mobilealerts1.configurator;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;
import standin.gateway.GatewayStandIn;

/** Starts the app on Wi-Fi with the cloud and gateway stand-ins and opens the gateway search from the settings tab. */
final class GatewayTestApp {

	final RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
	final CloudStandIn cloud;
	final GatewayStandIn gateway;
	WeatherHub_DelegateViewController activity;

	GatewayTestApp() throws IOException {
		cloud = TestCloud.start(app);
		gateway = GatewayStandIn.start(new File("stubs/gateway/gateways.json"));
		byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = (loopback[0] & 0xff) | (loopback[3] & 0xff) << 24;
		// In that byte order 0xff is the netmask 255.0.0.0.
		dhcp.netmask = 0xff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		wifi(true);
	}

	void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both cases report a connected network, so only the type tells Wi-Fi from mobile.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Launches the app, goes to the settings tab and presses the gateway search button. */
	RMSearchViewControllerFrag openSearch() {
		activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
		// The dashboard must finish loading before the tabs are used.
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		((ViewGroup) activity.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		String text = app.getString(R.string.SETTINGS_31);
		TestCloud.waitFor(() -> activity.findViewById(R.id.RMSettings_ListView) != null);
		ListView settings = (ListView) activity.findViewById(R.id.RMSettings_ListView);
		// The list may not have laid out the search row yet, so each failed check scrolls 200 px
		// down and the next looper pass lays out more rows.
		TestCloud.waitFor(() -> {
			if (findButton(settings, text) != null) return true;
			settings.smoothScrollBy(200, 0);
			return false;
		});
		Button search = findButton(settings, text);
		long now = android.os.SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		TestCloud.waitFor(() -> top(RMSearchViewControllerFrag.class) != null);
		return top(RMSearchViewControllerFrag.class);
	}

	/** Opens the search and waits until its start-up search has listed all gateways. */
	RMSearchViewControllerFrag searchWithList() {
		RMSearchViewControllerFrag search = openSearch();
		waitRows(search, 3);
		return search;
	}

	void stop() {
		if (activity != null) {
			activity.finish();
			// Idling lets the activity's teardown run before the servers are stopped below.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		gateway.stop();
		cloud.stop();
	}

	<T extends Fragment> T top(Class<T> type) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Resumed fragments only; of several, the last in the manager's list wins.
			if (type.isInstance(f) && f.isResumed()) found = type.cast(f);
		}
		return found;
	}

	static void waitRows(RMSearchViewControllerFrag search, int rows) {
		// The adapter may still be null while the screen starts, so it is checked before counting;
		// the count must equal rows exactly, so a surplus keeps waiting.
		TestCloud.waitFor(() -> search.modulesFoundTable.getAdapter() != null && search.modulesFoundTable.getAdapter().getCount() == rows);
	}

	/** The main label of each row, top to bottom. */
	static List<String> rows(RMSearchViewControllerFrag search) {
		List<String> labels = new ArrayList<>();
		ListView list = search.modulesFoundTable;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only the main label is read, and what it shows depends on the sort chosen.
			labels.add(((TextView) row.findViewById(R.id.RMSearchCell_TextMain)).getText().toString());
		}
		return labels;
	}

	/** Taps the row whose main label is label; returns the settings screen it opens. */
	RMNetworkSettingsViewControllerFrag tapRow(RMSearchViewControllerFrag search, String label) {
		ListView list = search.modulesFoundTable;
		// Positions come from a fresh rows call, so they follow the current sort.
		int position = rows(search).indexOf(label);
		// A freshly built row view is passed, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TestCloud.waitFor(() -> top(RMNetworkSettingsViewControllerFrag.class) != null);
		return top(RMNetworkSettingsViewControllerFrag.class);
	}

	/** Lets real time pass (for the UDP threads) while the main looper runs. */
	static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Runs through waitFor, so the main looper keeps working meanwhile, and millis of 20 s or
		// more end in its timeout.
		TestCloud.waitFor(() -> System.currentTimeMillis() > end);
	}

	static Button findButton(View v, String text) {
		// isShown keeps buttons in hidden or detached views out; the search is depth-first and
		// returns the first shown match.
		if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.isShown()) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
