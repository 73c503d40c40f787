package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewControllerFrag;
import com.milavia.mobilealerts1.humiditymonitor.SensorScreenTestHelper;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HumidityHistoryGraphTest extends HistoryTestBase {

	/** The humidity monitor's history of yesterday, turned to landscape, draws temperature and humidity. */
	@Test
	public void landscapeDrawsTheHumidityMonitorsDay() throws Exception {
		SensorScreenTestHelper.addSensor(app, "121234567890", "");
		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		activity = controller.get();
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
		SensorScreenTestHelper.openFromDashboard(activity, app, "121234567890");
		RMHumidityMonitorStartViewControllerFrag hm = SensorScreenTestHelper.top(activity, RMHumidityMonitorStartViewControllerFrag.class);
		TestCloud.waitFor(() -> hm.markerLoadedID12_30Days == 2);
		hm.getView().findViewById(R.id.RMHumidityMonitorToolbar_LinearLayout4).performClick();
		TestCloud.waitFor(() -> topFragment() instanceof RMHistoryViewControllerFrag && topFragment().getView() != null);
		RMHistoryViewControllerFrag history = (RMHistoryViewControllerFrag) topFragment();

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestCloud.waitFor(() -> app.markerUpdateHistory == 2);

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

	static RMMultiDrawView graph(RMHistoryViewControllerFrag history) {
		try {
			return (RMMultiDrawView) HistoryGraphTest.field(history, "multiDraw");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
