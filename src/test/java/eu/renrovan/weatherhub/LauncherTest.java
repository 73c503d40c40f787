package eu.renrovan.weatherhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();

	static void collectTexts(View view, ArrayList<String> texts) {
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	@Test
	public void theLauncherShowsTheTabsAndTheDashboardLoadedFromTheCloud() throws Exception {
		CloudStandIn cloud = TestCloud.start(app);
		try {
			WeatherHub_DelegateViewController activity = Robolectric.setupActivity(WeatherHub_DelegateViewController.class);
			TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
			View splash = activity.findViewById(R.id.RMMultiframe_Image_Start);
			TestCloud.waitFor(() -> splash.getVisibility() == View.GONE);

			assertEquals("WeatherHub", app.stringAppName);
			TabHost tabs = app.tabhostControllerFrag.mTabHost;
			assertEquals(3, tabs.getTabWidget().getTabCount());
			assertEquals(0, tabs.getCurrentTab());

			ListView list = (ListView) activity.findViewById(R.id.RMDashboard_ListView);
			ArrayList<String> texts = new ArrayList<String>();
			collectTexts(list, texts);
			assertTrue(texts.toString(), texts.contains("Sample rain sensor"));
			assertTrue(texts.toString(), texts.contains("21.0") && texts.contains("50") && texts.contains("W"));
		} finally {
			cloud.stop();
		}
	}

	@Test
	public void theActivityThatAPushOpensBringsUpTheLauncher() {
		Robolectric.setupActivity(WeatherHub_TabhostViewController.class);
		assertEquals("WeatherHub", app.stringAppName);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WeatherHub_DelegateViewController.class.getName(), next.getComponent().getClassName());
	}
}
