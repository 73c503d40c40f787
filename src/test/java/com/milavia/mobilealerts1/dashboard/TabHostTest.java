/*
 * Checks the app's three-tab host after launch: the tab titles, which tab icon carries the
 * selected tint, how that tint moves when the current tab changes, and the push-entry activity.
 * The push-entry activity must start the delegate activity, leave the single tab host untouched
 * and finish itself. The test reaches the tab widget through the app's fragment controller and
 * samples icon colours with icon(), so launch() must have built the host first.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.milavia.mobilealerts1.TestApp;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import eu.renrovan.weatherhub.WeatherHub_TabhostViewController;

/** The tab host: Dashboard, Settings and Info with tinted icons; the push entry shows the same app. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest extends TestApp {

	@Test
	public void tabsWithTintedIconsAndThePushEntry() throws Exception {
		launch();
		TabWidget tabs = app.tabhostControllerFrag.mTabHost.getTabWidget();
		assertEquals(3, tabs.getChildCount());
		assertEquals("Dashboard", title(tabs, 0));
		assertEquals("Settings", title(tabs, 1));
		assertEquals("Info", title(tabs, 2));
		// Pure red marks the selected icon and grey 155 the others; tab 0 is selected right after
		// launch.
		int red = Color.rgb(255, 0, 0), grey = Color.rgb(155, 155, 155);
		assertArrayEquals(new int[] {red, grey, grey}, new int[] {icon(tabs, 0), icon(tabs, 1), icon(tabs, 2)});

		// Switching to tab 2 and idling lets the change re-tint the icons before sampling, so red
		// moves from index 0 to index 2.
		app.tabhostControllerFrag.mTabHost.setCurrentTab(2);
		idle();
		assertArrayEquals(new int[] {grey, grey, red}, new int[] {icon(tabs, 0), icon(tabs, 1), icon(tabs, 2)});

		// setupActivity takes the activity through create, start and resume; it must start the
		// delegate, reuse the same tab host and finish instead of showing a second copy.
		WeatherHub_TabhostViewController push = Robolectric.setupActivity(WeatherHub_TabhostViewController.class);
		assertEquals(WeatherHub_DelegateViewController.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		assertSame(app.tabhostControllerFrag.mTabHost, app.tabhostController.mTabHost);
		assertTrue(push.isFinishing());
	}

	static String title(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
	}

	/** The colour at the middle of the tab's icon. */
	static int icon(TabWidget tabs, int i) {
		// Each tab's icon view must hold a BitmapDrawable; any other drawable makes this cast
		// throw.
		Bitmap bm = ((BitmapDrawable) ((ImageView) tabs.getChildAt(i).findViewById(android.R.id.icon)).getDrawable()).getBitmap();
		// ORing with 0xff000000 forces full alpha, so a half-transparent tint compares equal to
		// the opaque Color.rgb values: 0x80ff0000 becomes 0xffff0000, which equals red.
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2) | 0xff000000;
	}
}
