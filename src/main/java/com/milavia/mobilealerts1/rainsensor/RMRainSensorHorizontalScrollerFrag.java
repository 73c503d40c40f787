/*
 * HorizontalScrollView that reports every scroll change to its start screen after the normal
 * handling. parent must be set before the first scroll, or the call throws NullPointerException.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The pager of the rain circle: each scroll lets the start screen pick the page now shown. */
public class RMRainSensorHorizontalScrollerFrag extends HorizontalScrollView {

	public RMRainSensorStartViewControllerFrag parent;

	public RMRainSensorHorizontalScrollerFrag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		parent.scrollInfo();
	}
}
