/*
 * Gives the windmeter screen the same footer as the rain sensor screen by passing the context,
 * insert point and type unchanged to the rain sensor's controller.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.view.View;

import com.milavia.mobilealerts1.rainsensor.RMRainSensorTabBarController;

/** The footer of the windmeter screen: the rain sensor's toolbar (Dash, battery, Alerts, History, Total). */
public class RMWindmeterTabBarController extends RMRainSensorTabBarController {

	public RMWindmeterTabBarController(Context context, View insertPoint, int type) {
		super(context, insertPoint, type);
	}
}
