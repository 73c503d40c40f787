package com.milavia.mobilealerts1.helper.segmented;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as one segmented control. The classic look has dark segments and a
 * light checked segment (the callers colour the texts). Otherwise (forceClassicMode false and
 * changeButtonsImages(true)) the segments are framed in tintColor; the checked one is filled with
 * tintColor and, with useInvertedColor, shows its text in the inverse of tintColor.
 */
public class SegmentedRadioGroup extends RadioGroup {

	static final int CLASSIC_COLOR = 0xFF505050;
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
		changeButtonsImages(false);
	}

	GradientDrawable createSegment(int index, int count, int fillColor, int strokeColor) {
		float r = 5 * getResources().getDisplayMetrics().density;
		float left = (index == 0) ? r : 0;
		float right = (index == count - 1) ? r : 0;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(new float[] { left, left, right, right, right, right, left, left });
		drawable.setColor(fillColor);
		drawable.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), strokeColor);
		return drawable;
	}

	/** Draws the segments tinted (see the class note) when tinted is true and classic mode is off, else classic. */
	public void changeButtonsImages(boolean tinted) {
		boolean useTint = tinted && !forceClassicMode;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) continue;
			RadioButton button = (RadioButton) child;
			StateListDrawable states = new StateListDrawable();
			if (useTint) {
				int checkedFill = useInvertedColor ? tintColor : Color.argb(96, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
				states.addState(new int[] { android.R.attr.state_checked }, createSegment(i, count, checkedFill, tintColor));
				states.addState(new int[] {}, createSegment(i, count, Color.TRANSPARENT, tintColor));
			} else {
				states.addState(new int[] { android.R.attr.state_checked }, createSegment(i, count, CLASSIC_CHECKED_COLOR, CLASSIC_COLOR));
				states.addState(new int[] {}, createSegment(i, count, CLASSIC_COLOR, CLASSIC_COLOR));
			}
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(states);
		}
		if (useTint) updateTextColors();
	}

	/** Text colours of the tinted look; call again after the checked segment changes. */
	public void updateTextColors() {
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
