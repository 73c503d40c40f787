/*
 * Opens the humidity monitor's start screen and waits for its 30-day data. It then goes to the
 * history, picks yesterday, and turns the configuration to landscape. After the change, the same
 * date dialog must still be the latest, and the history's own graph must have two layers that both
 * hold drawn pixels. The graph is read from the private multiDraw field by reflection.
 */
package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.DatePickerDialog;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HumidityHistoryGraphTest extends HistoryTestBase {

	/** The humidity monitor's history of yesterday, turned to landscape, draws temperature and humidity. */
	@Test
	public void landscapeDrawsTheHumidityMonitorsDay() throws Exception {
		openRow("121234567890");
		RMHumidityMonitorStartViewControllerFrag hm = screen(RMHumidityMonitorStartViewControllerFrag.class);
		// The toolbar is tapped only after load marker 2 shows the start screen's data is in.
		TestCloud.waitFor(() -> hm.markerLoadedID12_30Days == 2);
		click(hm.getView().findViewById(R.id.RMHumidityMonitorToolbar_LinearLayout4));
		RMHistoryViewControllerFrag history = screen(RMHistoryViewControllerFrag.class);

		// The dialog is kept to prove that the configuration change does not open a new one.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		pickDay(history, daysAgo(1));

		// "+land" adds landscape to the current qualifiers; configurationChange applies it, and
		// idling runs the work that follows.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		ShadowLooper.idleMainLooper();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// the start screen has a graph of its own: take the history's
		TestCloud.waitFor(() -> history.getView() != null && graph(history) != null && graph(history).arrayGraphs.size() == 2);
		for (RMRemoteDrawView layer : graph(history).arrayGraphs) {
			assertTrue(layer + " is empty", HistoryGraphTest.coloredPixels(layer) > 0);
		}
	}

	/**
	 * Reads the private field, which is null until the history has built its graph.
	 */
	static RMMultiDrawView graph(RMHistoryViewControllerFrag history) {
		return get(history, "multiDraw");
	}
}
