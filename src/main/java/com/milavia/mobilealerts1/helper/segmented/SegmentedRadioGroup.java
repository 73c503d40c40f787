/*
 * Restyles the RadioButton children of a RadioGroup as connected segments, building a state-list
 * background for each one. Inflation applies the classic look. Callers switch to the tinted look
 * by clearing forceClassicMode, setting tintColor and calling changeButtonsImages(true). Because
 * tinted text colours are fixed values rather than state lists, updateTextColors must run again
 * after every check change.
 */
package com.milavia.mobilealerts1.helper.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milavia.mobilealerts1.RMGlobalData;

/**
 * A row of radio buttons drawn as one segmented control. The classic look has dark segments with
 * white texts and a light checked segment with a black text. Otherwise (forceClassicMode false and
 * changeButtonsImages(true)) the segments are framed in tintColor; the checked one is filled with
 * tintColor and, with useInvertedColor, shows its text in the inverse of tintColor.
 */
public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * Frame and fill of unchecked classic segments.
	 */
	static final int CLASSIC_COLOR = 0xFF505050;
	/**
	 * Fill of the checked classic segment.
	 */
	static final int CLASSIC_CHECKED_COLOR = 0xFFE0E0E0;

	public int tintColor = Color.WHITE;
	public boolean forceClassicMode = true;
	public boolean useInvertedColor = false;

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The classic look, since the children exist only after inflation finishes.
		changeButtonsImages(false);
	}

	/**
	 * Builds one segment. Only the outer corners are rounded, with a 5 dp radius: the left corners
	 * of index 0 and the right corners of the last index. A single segment gets both. The stroke
	 * is at least 1 px.
	 */
	GradientDrawable createSegment(int index, int count, int fillColor, int strokeColor) {
		float r = 5 * getResources().getDisplayMetrics().density;
		float left = (index == 0) ? r : 0;
		float right = (index == count - 1) ? r : 0;
		GradientDrawable drawable = new GradientDrawable();
		// The radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners.
		drawable.setCornerRadii(new float[] { left, left, right, right, right, right, left, left });
		drawable.setColor(fillColor);
		drawable.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), strokeColor);
		return drawable;
	}

	/** Draws the segments tinted (see the class note) when tinted is true and classic mode is off, else classic. */
	public void changeButtonsImages(boolean tinted) {
		// in theme 0 the screens colour an inverted control's texts themselves, classic: white, the checked one black
		boolean useTint = tinted && !forceClassicMode && !(useInvertedColor && ((RMGlobalData) getContext().getApplicationContext()).globalTheme.themeNr == 0);
		// count includes children that are not radio buttons, so the first and last outer corners
		// follow child positions.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) continue;
			RadioButton button = (RadioButton) child;
			StateListDrawable states = new StateListDrawable();
			if (useTint) {
				// Without inversion the checked fill is tintColor at alpha 96 of 255, a
				// translucent highlight behind tintColor text.
				int checkedFill = useInvertedColor ? tintColor : Color.argb(96, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
				states.addState(new int[] { android.R.attr.state_checked }, createSegment(i, count, checkedFill, tintColor));
				// The empty state set matches every state, so it is added last, after the checked
				// entry.
				states.addState(new int[] {}, createSegment(i, count, Color.TRANSPARENT, tintColor));
			} else {
				states.addState(new int[] { android.R.attr.state_checked }, createSegment(i, count, CLASSIC_CHECKED_COLOR, CLASSIC_COLOR));
				states.addState(new int[] {}, createSegment(i, count, CLASSIC_COLOR, CLASSIC_COLOR));
				// Classic text colours as a state list, so they follow check changes without
				// updateTextColors.
				button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} }, new int[] { Color.BLACK, Color.WHITE }));
			}
			// Removes the radio circle, so only the segment background shows.
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(states);
		}
		// Tinted text colours are set only after all backgrounds are built, because
		// updateTextColors reads each button's checked state.
		if (useTint) updateTextColors();
	}

	/** Text colours of the tinted look; call again after the checked segment changes. */
	public void updateTextColors() {
		// Flips the RGB bits and keeps full opacity, e.g. tint 0xFF2080C0 gives 0xFFDF7F3F for the
		// checked text on the solid tint fill.
		int checkedColor = useInvertedColor ? (0xFF000000 | (~tintColor & 0x00FFFFFF)) : tintColor;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				button.setTextColor(button.isChecked() ? checkedColor : tintColor);
			}
		}
	}
}
