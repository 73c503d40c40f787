/*
 * Inflates the rain sensor toolbar into the given view and tints its background with the app's
 * light grey. It keeps the tab layouts, labels and battery image in public fields so the screen
 * can wire them up and colour them. The class keeps no state beyond these references.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

/**
 * The footer of the rain sensor screen, added as last child of the view it is given: Dash (back),
 * battery state, Alerts, History and Total. The screen wires the tabs and colours the labels.
 */
public class RMRainSensorTabBarController {

	public LinearLayout viewToolbar;
	public LinearLayout layoutDash, layoutAlerts, layoutHistory, layoutTotal;
	public TextView labelDash, labelBattery, labelBatteryValue, labelAlerts, labelHistory, labelTotal;
	public ImageView imageBattery;

	public RMRainSensorTabBarController(Context context, View insertPoint, int type) {
		// insertPoint must be a ViewGroup, or this cast throws ClassCastException.
		ViewGroup parent = (ViewGroup) insertPoint;
		// The cast requires the root of the inflated layout to be a LinearLayout. attachToRoot
		// false gives it the parent's layout params without adding it yet.
		viewToolbar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rm_rainsensor_toolbar, parent, false);
		parent.addView(viewToolbar);
		// light, since the screen colours the labels with globalTextColor
		viewToolbar.setBackgroundColor(((RMGlobalData) context.getApplicationContext()).globalLigthgreyColor);

		// The lookups search only inside the toolbar; an id missing from the layout leaves its
		// field null.
		layoutDash = (LinearLayout) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Layout_Dash);
		layoutAlerts = (LinearLayout) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Layout_Alerts);
		layoutHistory = (LinearLayout) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Layout_History);
		layoutTotal = (LinearLayout) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Layout_Total);

		labelDash = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_Dash);
		labelBattery = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_Battery);
		labelBatteryValue = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_BatteryValue);
		labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_Alerts);
		labelHistory = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_History);
		labelTotal = (TextView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Label_Total);
		imageBattery = (ImageView) viewToolbar.findViewById(R.id.RMRainsensorToolbar_Image_Battery);
	}
}
