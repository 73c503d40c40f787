/*
 * Drives the settings tab in a fixed US English locale and screen size. Before each test,
 * openSettings launches the app and opens the tab. The helpers tap buttons, check segments and pop
 * started intents, and most tests check stored values on the global data that restart returns. The
 * switch test relies on a rebuild order: toggling automatic time zone redraws the rows, so later
 * switches and the zone picker must be read from the new build.
 */
package com.milavia.mobilealerts1.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.configurator.RMSearchViewControllerFrag;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.milavia.mobilealerts1.dashboard.RMDashboardWebViewControllerFrag;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp")
public class SettingsTest extends TestApp {

	/**
	 * Set anew by openSettings before every test.
	 */
	RMSettingsViewControllerFrag settings;

	@Before
	public void openSettings() {
		launch();
		settings = openTab(1, RMSettingsViewControllerFrag.class);
	}

	void tapButton(int index) {
		Button button = settings.arrayButtons.get(index);
		// Only an ACTION_UP at (0,0) is dispatched, not a full click, so this exercises the
		// buttons' touch handling.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	void checkSegment(int segment, int child) {
		// child is the position of the option inside segment group number segment; clicking it
		// checks that option.
		settings.arraySegments.get(segment).getChildAt(child).performClick();
	}

	Intent nextStarted() {
		// Each call takes the next intent off the shadow's queue, so two calls return two
		// different starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void switchesSegmentsAndTimeZoneAreKeptAfterARestart() {
		// The seven settings are read in the same order as settings.arraySwitches, so before[i] is
		// the expected state of switch i.
		boolean[] before = { app.setting_always_start_with_dashboard, app.setting_disable_standby,
				app.setting_GUI_use_local_time, app.setting_GUI_automatic_timezone, app.setting_ccon,
				app.setting_scanner_use_keyboard, app.setting_accept_tac };
		// The list reference is kept so a rebuild can be detected by identity: a rebuilt list is a
		// new object.
		Object firstBuild = settings.arraySwitches;
		// Only the first four switches are toggled here. Index 3 is automatic time zone, and
		// toggling it rebuilds the rows, so switches 4 to 6 are handled after the rebuild.
		for (int i = 0; i < 4; i++) {
			assertEquals(before[i], settings.arraySwitches.get(i).isChecked());
			settings.arraySwitches.get(i).performClick();
		}
		checkSegment(1, 0); // °F
		checkSegment(2, 0); // inch
		checkSegment(3, 1); // kn
		// the automatic time zone switch rebuilds the rows
		TestCloud.waitFor(() -> settings.drawCellsDone && settings.arraySwitches != firstBuild);
		assertEquals(!before[3], settings.arraySwitches.get(3).isChecked());
		Spinner zones = null;
		// The first row that contains the text picker spinner is taken as the time zone picker.
		for (View row : RMSettingsViewControllerFrag.arrayCell) {
			if (zones == null) zones = (Spinner) row.findViewById(R.id.RMSettingsTextPickerCell_Spinner);
		}
		// The manual zone picker is enabled only when automatic time zone is now off, which is
		// true when it was on before the toggle.
		assertEquals(before[3], zones.isEnabled());
		zones.setSelection(settings.arrayTimezones.indexOf("-3:30"));
		// "-3:30" is stored in minutes: -(3 × 60 + 30) = -210.
		TestCloud.waitFor(() -> app.setting_GUI_timezone == -210);
		for (int i = 4; i < before.length; i++) {
			assertEquals(before[i], settings.arraySwitches.get(i).isChecked());
			settings.arraySwitches.get(i).performClick();
		}
		// When switch 4 was off, turning it on also opens a web screen, and the test waits for it
		// so nothing is still pending at restart.
		if (!before[4]) { // weather network on: its forwarding info opens
			TestCloud.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
					.anyMatch(f -> f instanceof RMDashboardWebViewControllerFrag));
		}

		RMGlobalData next = restart(app);
		boolean[] after = { next.setting_always_start_with_dashboard, next.setting_disable_standby,
				next.setting_GUI_use_local_time, next.setting_GUI_automatic_timezone, next.setting_ccon,
				next.setting_scanner_use_keyboard, next.setting_accept_tac };
		for (int i = 0; i < before.length; i++) {
			// Every one of the seven settings must come back flipped after the restart.
			assertEquals("switch " + i, !before[i], after[i]);
		}
		assertFalse(next.setting_Units_use_celsius);
		assertFalse(next.setting_Units_use_mm);
		// Speed mode 3 comes from the kn option checked in segment 3.
		assertEquals(3, next.setting_Units_speed_mode);
		assertEquals(-210, next.setting_GUI_timezone);
	}

	@Test
	public void timeZoneHelpNamesTheDeviceZone() {
		// The JVM default zone is changed here, so the help text must take the device zone from
		// the default rather than from a stored setting.
		TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns")); // UTC-3:30
		app.updateSettingCells = true;
		// The flag asks for the cells to be redrawn. Waiting until it is cleared and the drawing
		// is done guarantees the help label was rebuilt under the new zone.
		TestCloud.waitFor(() -> !app.updateSettingCells && settings.drawCellsDone);
		String help = null;
		// When there are several picker cells, the last one wins.
		for (View row : RMSettingsViewControllerFrag.arrayCell) {
			if (row.getTag() instanceof RMSettingsViewControllerFrag.RMPickerCell) {
				help = ((RMSettingsViewControllerFrag.RMPickerCell) row.getTag()).labelInfo.getText().toString();
			}
		}
		assertEquals(app.getString(R.string.SETTINGS_26, "-3:30"), help);
	}

	@Test
	public void screenModeIsStoredAndTheAppRestarts() {
		checkSegment(0, 0);
		// Choosing the first option of segment 0 stores screen mode 2.
		assertEquals(2, restart(app).setting_screenMode);
		Intent restart = nextStarted();
		assertEquals("eu.renrovan.weatherhub.WeatherHub_DelegateViewController", restart.getComponent().getClassName());
		// CLEAR_TOP must be set on the restart intent, so the activities above the started one are
		// closed.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void feedbackMailAndRateStartTheirIntents() {
		tapButton(2);
		// The mail is not started directly: it is wrapped in a chooser, and the real intent sits
		// in EXTRA_INTENT.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(app.getString(R.string.SETTINGS_45, "1.54"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith(app.getString(R.string.SETTINGS_48)));
		// The body must carry the app store link from the global data.
		assertTrue(body.contains(app.URL_APP_APPSTORE));

		tapButton(3);
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=eu.renrovan.weatherhub", rate.getDataString());
	}

	@Test
	public void withoutAMailAppAToastTellsSo() {
		// With activity checking on, the shadow fails any start that no activity resolves, so the
		// mail chooser cannot open. The toast below shows that the app handles that failure.
		shadowOf(app).checkActivities(true);
		tapButton(2);
		assertEquals(app.getString(R.string.SETTINGS_52), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gatewayButtonOpensTheGatewaySearch() {
		tapButton(1);
		// The check waits until the search fragment is resumed, not only added.
		TestCloud.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof RMSearchViewControllerFrag && f.isResumed()));
	}

	@Test
	public void termsAreShownAndAcceptingSetsTheSetting() {
		tapButton(4);
		Intent terms = nextStarted();
		assertEquals(RMTermsAndConditionsViewController.class.getName(), terms.getComponent().getClassName());

		// Clearing the setting first means only the Accept button below can set it again.
		app.setting_accept_tac = false;
		// The second route to the terms screen is the dashboard tab, and the intent it starts is
		// the one built below.
		openTab(0, RMDashBoardViewControllerFrag.class).openTermsAndConditions();
		Intent fromDashboard = nextStarted();
		// The terms activity is built from the dashboard's own intent, so any extras it sends
		// reach the screen.
		RMTermsAndConditionsViewController screen = Robolectric.buildActivity(RMTermsAndConditionsViewController.class, fromDashboard).setup().get();
		screen.findViewById(R.id.RMTermsAndConditions_Button_Accept).performClick();
		assertTrue(screen.isFinishing());
		// Accepting both closes the screen and stores the setting, which is why it survives the
		// restart.
		assertTrue(restart(app).setting_accept_tac);
	}
}
