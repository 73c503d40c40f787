/*
 * Inflates the virtual device footer, appends it to the given container and exposes its tab
 * layouts, labels and battery image as public fields. Everything is looked up once in the
 * constructor. The calling screen attaches the listeners to the layouts and sets the texts and
 * colours.
 */
package com.milavia.mobilealerts1.virtualdevice;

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
 * The footer of the virtual device screen, added as last child of the view it is given: Dash
 * (back), battery state of the members, Alerts, History and Edit. The screen wires the tabs and
 * colours the labels.
 */
public class RMVirtualDeviceTabBarController {

	public LinearLayout layoutDash, layoutAlerts, layoutHistory, layoutEdit;
	public TextView labelDash, labelBattery, labelBatteryValue, labelAlerts, labelHistory, labelEdit;
	public ImageView imageBattery;

	public RMVirtualDeviceTabBarController(Context context, View insertPoint, int type) {
		ViewGroup parent = (ViewGroup) insertPoint;
		// Inflating without attaching takes the layout parameters from the parent. addView then
		// places the footer after the container's existing children, so it ends up last only if it
		// is created after the screen's other content.
		LinearLayout viewToolbar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rm_virtualdevice_toolbar, parent, false);
		parent.addView(viewToolbar);
		// light, since the screen colours the labels with globalTextColor
		viewToolbar.setBackgroundColor(((RMGlobalData) context.getApplicationContext()).globalLigthgreyColor);

		// Lookups search only the footer, so these IDs may repeat elsewhere on the screen without
		// clashing.
		layoutDash = (LinearLayout) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Dash);
		layoutAlerts = (LinearLayout) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Alerts);
		layoutHistory = (LinearLayout) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_History);
		layoutEdit = (LinearLayout) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Edit);

		// The labels and image are separate from the tap areas, so the screen can recolour text
		// without touching the listeners.
		labelDash = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Dash);
		labelBattery = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Battery);
		labelBatteryValue = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_BatteryValue);
		labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Alerts);
		labelHistory = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_History);
		labelEdit = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Edit);
		imageBattery = (ImageView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Battery);
	}
}
