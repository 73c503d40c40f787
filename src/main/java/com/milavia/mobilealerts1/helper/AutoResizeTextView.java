/*
 * Fits a TextView's text into its box by trying sizes from maxTextSize downwards in 1 px steps.
 * Text changes and new maximum sizes only set a flag; the next layout pass measures the text and
 * sets the chosen size. The size never goes below 8 dp.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text from the maximum size until it fits its width, height and line limit. */
public class AutoResizeTextView extends TextView {

	/**
	 * Converted to pixels with the screen density in resizeText, e.g. 16 px at density 2.
	 */
	static final float MIN_TEXT_SIZE_DP = 8;

	float maxTextSize;
	/**
	 * Starts true so the first layout pass always fits the text.
	 */
	boolean needsResize = true;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size from the XML attributes becomes the upper limit until setMaxTextSize overrides
		// it.
		maxTextSize = getTextSize();
	}

	/** The largest text size, in pixels. */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		needsResize = true;
		requestLayout();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || needsResize) {
			// Passes the inner box: the view's size minus the compound padding on each side.
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	void resizeText(int width, int height) {
		CharSequence text = getText();
		// A box without size or an empty text keeps its current size and leaves needsResize set.
		if (width <= 0 || height <= 0 || text == null || text.length() == 0) return;
		float minSize = MIN_TEXT_SIZE_DP * getResources().getDisplayMetrics().density;
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		// Example: max 40 px and min 16 px try 40, 39 and so on down to 17; if nothing fits, the
		// loop ends at 16 and that size is used.
		while (size > minSize) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			// The text must fit both the height and the maxLines limit.
			if (layout.getHeight() <= height && layout.getLineCount() <= getMaxLines()) break;
			size -= 1;
		}
		needsResize = false;
		// Math.max keeps the minimum even when the loop stepped below it from a non-integer start.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
	}
}
