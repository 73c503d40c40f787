/*
 * Helpers the dashboard tests share. They find the dashboard fragment inside the tab host once the
 * start image is hidden, tap a list row and then run the main looper. They also flatten a row's
 * text views into one string to match against.
 */
package com.milavia.mobilealerts1.dashboard;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.TestCloud;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;

/** Reaches into the dashboard screen of the started app for the dashboard tests. */
final class DashboardApp {

	/** The dashboard screen, once the start image is gone. */
	static RMDashBoardViewControllerFrag dashboard(WeatherHub_DelegateViewController activity) {
		View splash = activity.findViewById(R.id.RMMultiframe_Image_Start);
		// The start image must be GONE before the search, which looks only among the tab host's
		// child fragments and returns null if none is a dashboard.
		TestCloud.waitFor(() -> splash.getVisibility() == View.GONE);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof RMTabhostViewControllerFrag) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof RMDashBoardViewControllerFrag) return (RMDashBoardViewControllerFrag) c;
				}
			}
		}
		return null;
	}

	/** A tap on a dashboard row, as the list hands it to the screen. */
	static void tapRow(RMDashBoardViewControllerFrag dash, int position) {
		// Only the position is given, with no view and id 0; idling the main looper then runs the
		// work the tap posted before the caller checks.
		dash.tableEvents.performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** All texts of a row as the dashboard's cells build it. */
	static String rowText(RMDashBoardViewControllerFrag dash, int position) {
		ArrayList<String> texts = new ArrayList<String>();
		collect(dash.eventAdapter.getView(position, null, dash.tableEvents), texts);
		// Texts are joined with | in depth-first order and line breaks become spaces, e.g. a
		// hidden empty label between W and 10.8 gives W|~|10.8.
		return String.join("|", texts).replace('\n', ' ');
	}

	private static void collect(View v, ArrayList<String> texts) {
		// A text view that is not VISIBLE is still listed, prefixed with ~, so hidden fields show
		// up in the expected strings.
		if (v instanceof TextView) texts.add((v.getVisibility() == View.VISIBLE ? "" : "~") + ((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
