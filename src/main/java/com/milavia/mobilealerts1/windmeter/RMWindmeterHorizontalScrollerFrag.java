/*
 * Forwards every horizontal scroll change of the wind circle pager to the start screen, so it can
 * work out the page now shown.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The pager of the wind circle (speed, gust, direction): each scroll lets the start screen pick the page now shown. */
public class RMWindmeterHorizontalScrollerFrag extends HorizontalScrollView {

	/**
	 * Must be set before the first scroll, since onScrollChanged calls it without a null check.
	 */
	public RMWindmeterStartViewControllerFrag parent;

	public RMWindmeterHorizontalScrollerFrag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		parent.scrollInfo();
	}
}
