/*
 * Drives the info tab of an app launched before each test and checks the URL its web view loads.
 * That URL is built from the help page, the current theme number and a counter, and it is mirrored
 * in urlStr and in a text label. The status bar's right button loads it again. With the active
 * network set to null before the tab opens, neither opening the tab nor the reload button loads
 * anything, and urlStr stays empty.
 */
package com.milavia.mobilealerts1.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp")
public class InfoTest extends TestApp {

	@Before
	public void launchApp() {
		launch();
	}

	WebView webView(RMInfoViewControllerFrag info) {
		return (WebView) info.getView().findViewById(R.id.RMWebView_webView);
	}

	@Test
	public void helpPageLoadsWithLanguageThemeAndTimeAndReloads() {
		RMInfoViewControllerFrag info = openTab(2, RMInfoViewControllerFrag.class);
		WebView web = webView(info);
		String url = shadowOf(web).getLastLoadedUrl();
		// The dots are escaped so they match only literal dots, and cnt takes any digits, so the
		// counter's value never matters; the theme part follows whatever app.globalTheme holds at
		// run time.
		String pattern = "https://www\\.example\\.com/help/en/index\\.html\\?theme=" + app.globalTheme.themeNr + "&cnt=\\d+";
		assertTrue(url, url.matches(pattern));
		assertEquals(url, info.urlStr);
		assertEquals(url, ((TextView) info.getView().findViewById(R.id.RMSettings_TextInfo)).getText().toString());

		// A blank page comes first, so the next match can only come from the reload button's own
		// load and not from the earlier one.
		web.loadUrl("about:blank");
		info.statusBar.rightButton.performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(pattern));
	}

	@Test
	public void nothingLoadsOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before openTab, so the fragment sees no connection from its very first load.
		shadowOf(cm).setActiveNetworkInfo(null);
		RMInfoViewControllerFrag info = openTab(2, RMInfoViewControllerFrag.class);
		assertNull(shadowOf(webView(info)).getLastLoadedUrl());
		info.statusBar.rightButton.performClick();
		assertNull(shadowOf(webView(info)).getLastLoadedUrl());
		assertEquals("", info.urlStr);
	}
}
