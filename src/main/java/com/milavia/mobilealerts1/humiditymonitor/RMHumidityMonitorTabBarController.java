/*
 * Inflates the humidity monitor toolbar layout into the given insert point and keeps its tab
 * layouts, labels and battery image in public fields. The owning screen uses those fields after
 * construction to attach listeners and to set colours and battery text. The class keeps no state
 * beyond these view references.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;

/**
 * The footer toolbar of the humidity monitor screen (Dashboard, battery state, Alerts, History,
 * Edit), added as last child into the screen's insert point. The screen sets the listeners, the
 * colours (viewToolbar's background too) and the battery state.
 */
public class RMHumidityMonitorTabBarController {

	/**
	 * Each tab container is looked up by id in the inflated toolbar. An id missing from the layout
	 * leaves its field null.
	 */
	public LinearLayout layoutDash, layoutAlerts, layoutHistory, layoutEdit;
	public View viewToolbar;
	public TextView labelDash, labelBattery, labelBatteryValue, labelAlerts, labelHistory, labelEdit;
	public ImageView imageBattery;

	// toolbarType: 4, as the screen passes it; there is one kind of humidity monitor toolbar.
	public RMHumidityMonitorTabBarController(Context context, View insertPoint, int toolbarType) {
		// insertPoint must be a ViewGroup; any other View makes this cast throw
		// ClassCastException.
		ViewGroup parent = (ViewGroup) insertPoint;
		// Inflating with the parent but attachToRoot false gives the toolbar layout params made
		// for that parent. The explicit addView then appends it as the last child.
		viewToolbar = LayoutInflater.from(context).inflate(R.layout.rm_humidity_monitor_toolbar, parent, false);
		parent.addView(viewToolbar);

		// Every lookup searches only inside viewToolbar, so views elsewhere in the screen with the
		// same ids are never picked up.
		layoutDash = (LinearLayout) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_LinearLayout1);
		layoutAlerts = (LinearLayout) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_LinearLayout3);
		layoutHistory = (LinearLayout) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_LinearLayout4);
		layoutEdit = (LinearLayout) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_LinearLayout5);
		labelDash = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_Dash);
		labelBattery = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_Battery);
		labelBatteryValue = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_BatteryValue);
		labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_Alerts);
		labelHistory = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_History);
		labelEdit = (TextView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Label_Edit);
		imageBattery = (ImageView) viewToolbar.findViewById(R.id.RMHumidityMonitorToolbar_Image_Battery);
	}
}
