/*
 * Builds a screen's title bar from the rm_status_bar layout and puts it into the given ViewGroup.
 * The constructor inflates the layout, looks up each child by id into public fields for the screen
 * to wire up, and ends with reinit. reinit reads the theme from RMGlobalData each time it runs, so
 * a screen can call it again to restyle an existing bar.
 */
package com.milavia.mobilealerts1;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a screen, put as first child into the screen's insert point (a ViewGroup):
 * back area and button on the left (plus a symbol button, hidden until a screen shows it), the
 * title, a text button and the reload area with its symbol button on the right.
 * Style 1 fills the bar with the theme's footer colour; style 0 leaves it transparent over the
 * screen's own background.
 */
public class RMStatusBar {

	public TextView title;
	public Button leftButton;
	public ImageButton leftButton2;
	public ImageButton rightButton;
	public Button rightButton2;
	public LinearLayout rightButtonLayout;
	public LinearLayout layoutBack;
	public LinearLayout layoutStatusBar;

	RMDelegateViewController mainActivity;
	/**
	 * Only the value 1 selects the footer colour; every other value gives a transparent bar.
	 */
	int style;

	public RMStatusBar(RMDelegateViewController mainActivity, View insertPoint, int style) {
		this.mainActivity = mainActivity;
		this.style = style;

		// insertPoint must be a ViewGroup, or this cast throws ClassCastException.
		ViewGroup parent = (ViewGroup) insertPoint;
		// Inflated with its parent but not attached, so the layout params come from the parent
		// while addView decides where the bar goes.
		layoutStatusBar = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.rm_status_bar, parent, false);
		// Index 0 puts the bar above every child the screen already has.
		parent.addView(layoutStatusBar, 0);

		layoutBack = (LinearLayout) layoutStatusBar.findViewById(R.id.RMStatusBar_Layout_Back);
		leftButton = (Button) layoutStatusBar.findViewById(R.id.RMStatusBar_Button_Left);
		leftButton2 = (ImageButton) layoutStatusBar.findViewById(R.id.RMStatusBar_Button_Left2);
		title = (TextView) layoutStatusBar.findViewById(R.id.RMStatusBar_Label_Title);
		rightButton2 = (Button) layoutStatusBar.findViewById(R.id.RMStatusBar_Button_Right2);
		rightButtonLayout = (LinearLayout) layoutStatusBar.findViewById(R.id.RMStatusBar_Layout_Right);
		rightButton = (ImageButton) layoutStatusBar.findViewById(R.id.RMStatusBar_Button_Right);

		reinit();
	}

	/** Applies the current theme's colours and font again, e.g. after the theme was changed. */
	public void reinit() {
		// The application context must be the RMGlobalData instance, or this cast fails.
		RMTheme theme = ((RMGlobalData) mainActivity.getApplicationContext()).globalTheme;
		layoutStatusBar.setBackgroundColor((style == 1) ? theme.getFooterColor() : Color.TRANSPARENT);

		Typeface font = theme.getSelectedFont();
		// Theme 0 keeps the user's globalTextColor; the other themes give white.
		int textColor = theme.getTextColor(((RMGlobalData) mainActivity.getApplicationContext()).globalTextColor);
		// Only the title is bold; the buttons take the font with its default style.
		title.setTypeface(font, Typeface.BOLD);
		title.setTextColor(textColor);
		leftButton.setTypeface(font);
		leftButton.setTextColor(textColor);
		rightButton2.setTypeface(font);
		rightButton2.setTextColor(textColor);
	}
}
