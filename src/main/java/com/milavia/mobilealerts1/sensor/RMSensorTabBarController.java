/*
 * Inflates the sensor footer toolbar, appends it to a given container and hands its tab layouts,
 * labels and battery image to the calling screen through public fields. The screen attaches the
 * listeners and fills in the texts afterwards. Here the fields are set only once, in the
 * constructor.
 */
package com.milavia.mobilealerts1.sensor;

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
 * The footer toolbar of the sensor detail screens (Dashboard, battery state, Alerts, History),
 * added as last child into the screen's insert point, light grey since the screen colours the labels
 * with globalTextColor. The screen sets the listeners, the text colours and the battery state.
 */
public class RMSensorTabBarController {

	public LinearLayout layoutDash, layoutAlerts, layoutHistory;
	public TextView labelDash, labelBattery, labelBatteryValue, labelAlerts, labelHistory;
	public ImageView imageBattery;

	// toolbarType: 4 for the sensor and smoke detector screens, 5 for the 3+1 screen; both show the same items.
	public RMSensorTabBarController(Context context, View insertPoint, int toolbarType) {
		ViewGroup parent = (ViewGroup) insertPoint;
		// Inflating with attachToRoot false takes the layout parameters from the parent, and the
		// explicit addView puts the toolbar after the container's existing children.
		LinearLayout toolbar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rm_sensor_toolbar, parent, false);
		parent.addView(toolbar);
		// The application object must be RMGlobalData, or the cast fails.
		toolbar.setBackgroundColor(((RMGlobalData) context.getApplicationContext()).globalLigthgreyColor);

		// Each lookup searches only the toolbar, so views with the same IDs elsewhere on the
		// screen are not picked up.
		layoutDash = (LinearLayout) toolbar.findViewById(R.id.RMSensorToolbar_LinearLayout1);
		layoutAlerts = (LinearLayout) toolbar.findViewById(R.id.RMSensorToolbar_LinearLayout3);
		layoutHistory = (LinearLayout) toolbar.findViewById(R.id.RMSensorToolbar_LinearLayout5);
		labelDash = (TextView) toolbar.findViewById(R.id.RMSensorToolbar_Label_Dash);
		labelBattery = (TextView) toolbar.findViewById(R.id.RMSensorToolbar_Label_Battery);
		labelBatteryValue = (TextView) toolbar.findViewById(R.id.RMSensorToolbar_Label_BatteryValue);
		labelAlerts = (TextView) toolbar.findViewById(R.id.RMSensorToolbar_Label_Alerts);
		labelHistory = (TextView) toolbar.findViewById(R.id.RMSensorToolbar_Label_History);
		imageBattery = (ImageView) toolbar.findViewById(R.id.RMSensorToolbar_Image_Battery);
	}
}
