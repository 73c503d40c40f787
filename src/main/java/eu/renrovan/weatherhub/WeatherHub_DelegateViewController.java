/*
 * Stores a fixed app name on the application object, then passes activity creation on to the base
 * controller.
 */
package eu.renrovan.weatherhub;

import android.os.Bundle;

import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;

public class WeatherHub_DelegateViewController extends RMDelegateViewController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//Define the App name!!!!!!!!!
		((RMGlobalData) getApplicationContext()).stringAppName = "WeatherHub";
		
		// Runs after the name is stored, so the base onCreate already sees it.
		super.onCreate(savedInstanceState);
	}
}
