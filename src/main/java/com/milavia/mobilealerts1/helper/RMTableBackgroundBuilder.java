/*
 * Helpers that read the screen size in pixels and build a table background for the selected theme.
 * The two metrics methods use the activity field, so it must be set first. The background builder
 * takes its own activity parameter instead.
 */
package com.milavia.mobilealerts1.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTheme;

public class RMTableBackgroundBuilder {

	public Activity activity;
	public float masterScale = 1.0f;

	public int getMetricsWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public int getMetricsHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** The background of the selected theme: plain light grey for theme 0, else a top-down gradient of the theme colour. */
	public Drawable buildDefaultTableBackground(Activity activity) {
		RMTheme theme = ((RMGlobalData) activity.getApplicationContext()).globalTheme;
		int color = theme.getFooterColor();
		if (theme.themeNr == 0) return new ColorDrawable(color);
		// The top of the gradient is a lighter tone of the footer colour, fading to the footer
		// colour itself at the bottom.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { theme.getlighterColor(color), color });
	}
}
