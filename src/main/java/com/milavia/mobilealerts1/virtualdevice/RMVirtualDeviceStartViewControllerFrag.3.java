package com.milavia.mobilealerts1.virtualdevice;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Start screen of a virtual device that combines up to four sensors (outdoor temperature, rain,
 * wind, indoor temperature), each of which may be absent. It shows their combined last-seen time
 * and battery state and opens the detail screen of a chosen sensor.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

	RMDelegateViewController mainActivity;

	// data
	public RMScannedSensorRecord scannedSensorRec;
	public RMSensorDeviceRecord sensorDeviceRec;
	public RMSensorDeviceRecord sensorDeviceRecVirtual;

	RMStatusBar statusBar;
	RMVirtualDeviceTabBarController footer;

	public static ArrayList<String> arrayUnitsStr;

	public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;

	// Views
	public TextView labelMoreInfoLeft;
	public EditText textDescription;

	// Data
	public RMVirtualDeviceCellFrag eventAdapter = null;

	public RMSensorDeviceRecord devRecTempOutdoor; // can be NULL
	public RMSensorDeviceRecord devRecRain;        // can be NULL
	public RMSensorDeviceRecord devRecWind;        // can be NULL
	public RMSensorDeviceRecord devRecTempIndoor;  // can be NULL

	public String devRecTempOutdoorSensorID = "";
	public String devRecRainSensorID = "";
	public String devRecWindSensorID = "";
	public String devRecTempIndoorSensorID = "";

	public Date xmlDataUpdateTimeDeviceTempOutdoor = null;
	public Date xmlDataUpdateTimeDeviceRain = null;
	public Date xmlDataUpdateTimeDeviceWind = null;
	public Date xmlDataUpdateTimeDeviceTempIndoor = null;

	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	public boolean viewVisible;
	public boolean newWindData = true;

	public int sensorDashboardIndex = 0;
	public int dashboardIndexTempOutdoor;
	public int dashboardIndexRain;
	public int dashboardIndexWind;
	public int dashboardIndexTempIndoor;
	public boolean showOutdoorValues = true;

	private Timer timer = null;
	private TimerTask timerTask = null;
	
	Timer virtualDeviceMultidrawTimer = null;

	RMGlobalData GlobalData;

	private Tracker defaultGATracker;

	// WIND data:
	public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;

	public int pushViewContorllerStarted;
	
	int autoRotation;


	/**
	 * Maps a list position to a sensor row. Without an indoor device, positions 0..2 shift by one
	 * to rows 1..3. For example, pos 1 becomes row 2, the outdoor temperature. With an indoor
	 * device, positions 0..3 map directly. Any other position leaves row outside 0..3, so no case
	 * matches and it only toggles the outdoor/indoor display.
	 */
	void ClickShow(View v, int pos) {

		RMDbgLog.i("RMINFO", "VirtualDevice: onItemClick selected: " + pos);

		int row = pos;
		int basicEntries = 2;
		int offset = 1;
		if (devRecTempIndoor != null) {
			basicEntries = 3;
			offset = 0;
		}
		if (row >= 0 && row <= basicEntries) {
			row += offset;
			// While pushViewContorllerStarted is above zero, a tap opens no second detail screen.
			if (pushViewContorllerStarted > 0)
				return;
		} else {
			// default
			if (devRecTempIndoor != null) {
				showOutdoorValues = !showOutdoorValues;
			} else {
				// Without an indoor device, outdoor values are the only choice, so the flag is
				// forced back on.
				showOutdoorValues = true;
			}
			eventAdapter.notifyDataSetChanged();
		}

		Fragment view;
		Bundle args;
		switch (row) {
			case 0:
				// Show Tempearture indoor device
				if (dashboardIndexTempIndoor >= 0 && devRecTempIndoor != null) {
					// The marker is cleared on the shared record before it is handed to the detail
					// screen.
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor);
					view = new RMSensorDetailViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", sensorDashboardIndex); // <-- don't use dashboardIndexTempIndoor, use sensorDashboardIndex instead
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceTempIndoor != null) {
						// The Date is converted from milliseconds to seconds. 0 is passed when no
						// update time is known.
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempIndoor.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 1:
				// Show Wind device
				if (dashboardIndexWind >= 0 && devRecWind != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind);
					view = new RMWindmeterStartViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexWind); // <-- don't use sensorDashboardIndex, use dashboardIndexWind instead
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceWind != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceWind.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 2:
				// Show Tempearture outdoor device
				if (dashboardIndexTempOutdoor >= 0 && devRecTempOutdoor != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor);
					view = new RMSensorDetailViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexTempOutdoor);
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceTempOutdoor != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 3:
				// Show Rain device
				if (dashboardIndexRain >= 0 && devRecRain != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain);
					view = new RMRainSensorStartViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexRain);
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceRain != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceRain.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
		}
	}

	/**
	 * Resolves the virtual device's member sensors. A device stays null when its ID is missing or
	 * not found. Its dashboardIndex field then keeps its previous value, so callers check the
	 * record as well.
	 */
	void getSensorDeviceRecords() {
		String[] arrayIDs;
		int indexDashboard;
		RMScannedSensorRecord scanRec;

		devRecTempOutdoor = null;
		devRecRain = null;
		devRecWind = null;
		devRecTempIndoor = null;

		// sensorMore is split on ';'. Slot 0 is outdoor temperature, 1 is rain, 2 is wind and 4 is
		// indoor temperature. Slot 3 is not read here.
		arrayIDs = sensorDeviceRecVirtual.scannedAndUserData.sensorMore.split(";");

		if (arrayIDs.length > 0) {
			// The same index is used in arrayDashBoard and arrayScannedSensorIDs, so both lists
			// must stay in the same order.
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[0]);
			if (indexDashboard >= 0) {
				dashboardIndexTempOutdoor = indexDashboard;
				devRecTempOutdoor = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecTempOutdoorSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 1) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[1]);
			if (indexDashboard >= 0) {
				dashboardIndexRain = indexDashboard;
				devRecRain = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecRainSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 2) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[2]);
			if (indexDashboard >= 0) {
				dashboardIndexWind = indexDashboard;
				devRecWind = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecWindSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 4) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[4]);
			if (indexDashboard >= 0) {
				dashboardIndexTempIndoor = indexDashboard;
				devRecTempIndoor = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecTempIndoorSensorID = scanRec.sensorID;
			}
		}
	}

	void allowScreenOrientation() {
	    if (mainActivity.useMF == false) {
	        // A value of 1 means system auto-rotate is on. If the setting is absent, 0 applies and
	        // the screen locks to portrait. Nothing changes when useMF is true.
	        autoRotation = Settings.System.getInt(mainActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	        if(autoRotation == 1) {
	        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
	        } else {
	        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	    }
	}
	
	/**
	 * open keyboard
	 */
	void openKeyBoard()
	{
        // activate keyboard and name field
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        
        InputMethodManager keyboard = ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // toggleSoftInputFromWindow hides the keyboard if it is already shown. SHOW_FORCED keeps
        // it open until it is hidden explicitly.
        keyboard.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		statusBar.title.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_00));
	}
	
	@Override public void onResume() {
		super.onResume();
		if(defaultGATracker != null){
			defaultGATracker.sendView("Virtual Device Start " + scannedSensorRec.sensorID);
		}
		
		reloadAllArrays();

		viewVisible = true;

		// fire regular timer events (every 50 msec)
		final Handler handler = new Handler();
		// A cancelled Timer cannot be reused, so every resume creates a new one.
		timer = new Timer(false);
		// The TimerTask runs on the timer's own thread. The Handler, created here on the main
		// thread, moves each cyclicTimer call onto the UI thread.
		timerTask = new TimerTask() { public void run() { handler.post(new Runnable() { public void run() { cyclicTimer(); }}); }};
		// The first run is immediate, then it repeats every 50 ms until onPause cancels the timer.
		timer.schedule(timerTask, 0, 50);
		
		reinitViewControllerMultiDraw();
		
		// Sample sensors keep the description already in the field.
		if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
			textDescription.setText(scannedSensorRec.sensorUserDescription);
		}

		// Static, so every instance of this screen shares the last unit strings loaded.
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

		updateLabelMoreInfo();
	}

	@Override
	public void onDestroy()
	{
		// onBackPressed runs before the fragment is torn down by super.onDestroy.
		onBackPressed();
		super.onDestroy();
	}
	
	@Override public void  onPause() {
		if (timer != null)
			timer.cancel();
		if(virtualDeviceMultidrawTimer != null){
			virtualDeviceMultidrawTimer.cancel();
		}
		super.onPause();
	}

	void updateBatteryInfo() {
		boolean lowBatt = false;
		
		if (devRecTempOutdoor != null && devRecTempOutdoor.lowbattery)
			lowBatt = true;
			
		if (devRecRain != null && devRecRain.lowbattery)
			lowBatt = true;
	
		if (devRecWind != null && devRecWind.lowbattery)
			lowBatt = true;
		
		if (devRecTempIndoor != null && devRecTempIndoor.lowbattery)
			lowBatt = true;
		
		// One low device is enough to show the low-battery state.
		GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, lowBatt);
	}
	
	/**
	 * update label info
	 */
	void updateLabelMoreInfo() {

		long timeoutTimeInSecondsWind;
		long timeoutTimeInSecondsRain;
		long timeoutTimeInSecondsTemp;
		long currentNowTimeStampRain;
		long currentNowTimeStampWind;
		long currentNowTimeStampTemp;
		long currentNowTimeStampTempIndoor;
		boolean timeoutTempOutdoor = false;
		boolean timeoutRain = false;
		boolean timeoutWind = false;
		boolean timeoutTempIndoor = false;
		boolean lowbattTempOutdoor = false;
		boolean lowbattRain = false;
		boolean lowbattWind = false;
		long lastseenWind = 0;
		long lastseenRain = 0;
		long lastseenTemp = 0;
		boolean lowbattTempIndoor = false;
	
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		int warningTextColor = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);

		// Only the normal color changes to black. The warning color stays themed.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			textColor = Color.BLACK;
		}

		// The reference time is the XML data update time in seconds, or the current time if none
		// is known. A sensor times out when lastseen is below reference minus timeout. For
		// example, reference 10000 and timeout 3600 flag any lastseen below 6400.
		if (xmlDataUpdateTimeDeviceTempOutdoor != null)
			currentNowTimeStampTemp = xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000;
		else
			currentNowTimeStampTemp = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceRain != null)
			currentNowTimeStampRain = xmlDataUpdateTimeDeviceRain.getTime() / 1000;
		else
			currentNowTimeStampRain = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceWind != null)
			currentNowTimeStampWind = xmlDataUpdateTimeDeviceWind.getTime() / 1000;
		else
			currentNowTimeStampWind = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceTempIndoor != null)
			currentNowTimeStampTempIndoor = xmlDataUpdateTimeDeviceTempIndoor.getTime() / 1000;
		else
			currentNowTimeStampTempIndoor = System.currentTimeMillis() / 1000;

		// newest last seen time of all sensors
		long lastseen = 0;
		// Picks the newest non-zero lastseen across the present devices. A value of 0 means never
		// seen and is ignored.
		if (devRecTempOutdoor != null && devRecTempOutdoor.lastseen > 0) {
			lastseen = devRecTempOutdoor.lastseen;
		}
		if (devRecRain != null && devRecRain.lastseen > 0 && (devRecRain.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecRain.lastseen;
		}
		if (devRecWind != null && devRecWind.lastseen > 0 && (devRecWind.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecWind.lastseen;
		}
		if (devRecTempIndoor != null && devRecTempIndoor.lastseen > 0 && (devRecTempIndoor.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecTempIndoor.lastseen;
		}

		String lastSeenStr = NSLocalizedString(R.string.DASH_05);
		//set last seen
		if (lastseen > 0) {
			lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastseen);
		}
		labelMoreInfoLeft.setText(lastSeenStr);

		// check timout
		timeoutTimeInSecondsTemp  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
		timeoutTimeInSecondsRain  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
		// The indoor device is checked against the temperature timeout.
		timeoutTimeInSecondsWind  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
		if (devRecTempOutdoor != null) {
			timeoutTempOutdoor = false;
			if (devRecTempOutdoor.lastseen < currentNowTimeStampTemp - timeoutTimeInSecondsTemp) {
				timeoutTempOutdoor = true;
			}
			lowbattTempOutdoor = devRecTempOutdoor.lowbattery;
			lastseenTemp = devRecTempOutdoor.lastseen;
		}
		if (devRecRain != null) {
			timeoutRain = false;
			if (devRecRain.lastseen < currentNowTimeStampRain - timeoutTimeInSecondsRain) {
				timeoutRain = true;
			}
			lowbattRain = devRecRain.lowbattery;
			lastseenRain = devRecRain.lastseen;
		}
		if (devRecWind != null) {
			timeoutWind = false;
			if (devRecWind.lastseen < currentNowTimeStampWind - timeoutTimeInSecondsWind) {
				timeoutWind = true;
			}
			lowbattWind = devRecWind.lowbattery;
			lastseenWind = devRecWind.lastseen;
		}
		if (devRecTempIndoor != null) {
			timeoutTempIndoor = false;
			if (devRecTempIndoor.lastseen < currentNowTimeStampTempIndoor - timeoutTimeInSecondsTemp) {
				timeoutTempIndoor = true;
			}
			lowbattTempIndoor = devRecTempIndoor.lowbattery;
			lastseenTemp = devRecTempIndoor.lastseen;
		}
		// The normal color is used only when every check passes. An absent rain or wind device
		// leaves its last-seen at 0, which selects the warning color.
		if (	timeoutTempOutdoor == false && lowbattTempOutdoor == false && lastseenTemp != 0 &&
				timeoutRain == false && lowbattRain == false && lastseenRain != 0 &&
				timeoutWind == false && lowbattWind == false && lastseenWind != 0 &&
				timeoutTempIndoor == false && lowbattTempIndoor == false && lastseenTemp != 0) {
			labelMoreInfoLeft.setTextColor(textColor);
		} else {
			labelMoreInfoLeft.setTextColor(warningTextColor);
		}
	}

	void updateGUICompletely() {
		RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");

        // The device records must be resolved first, because every following step reads
        // devRecTempOutdoor, devRecRain, devRecWind and devRecTempIndoor.
        getSensorDeviceRecords();
	    getMinMaxTemperaturAndHumidityOutdoor();
	    getMinMaxTemperaturAndHumidityIndoor();
		updateBatteryInfo();
		collectDataForWindmeter();
		updateWindMeasurements();
		
		updateLabelMoreInfo();
		
		threadMergeMeasurements();
		newWindData = true;
		
		buildDynamicGUIElements();
	}
	
	void collectDataForWindmeter() {
	    // 1440 minutes times 60 equals 86400 seconds.
	    int rangeTime = 1440 * 60; // last 24 hours
	    filterDataWind(rangeTime);
	}
	
	void filterDataWind(long interval) {
	    float minValueWindspeed = 0;
	    float maxValueWindspeed= 0;
	    float minValueWindgust= 0;
	    float maxValueWindgust= 0;
	    // Seconds since the epoch, the unit compared against mesRec.ts.
	    long utcNow = System.currentTimeMillis() / 1000;
	    long utcStart = utcNow - interval;
	    
	    RMDbgLog.i("RMInfo", String.format("VirtualDevice: filter data from %s to %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcNow)));

	    for (RMWindmeterMeasurementRecord mesRec : arrayMesRecWind) {
	        //values
	        if (mesRec.ts.intValue() >= utcStart) {
		        if (mesRec.ws > maxValueWindspeed) {
		            maxValueWindspeed = mesRec.ws;
		        } else if (mesRec.ws < minValueWindspeed) {
		            minValueWindspeed = mesRec.ws;
		        }
		        if (mesRec.wg > maxValueWindgust) {
		            maxValueWindgust = mesRec.wg;
		        } else if (mesRec.wg < minValueWindgust) {
		            minValueWindgust = mesRec.wg;
		        }
		    }
	    }

	    // This assignment refers to the same list as arrayMesRecWind, so entries older than
	    // utcStart remain in it.
	    arrayProcessedRangeRecWind = arrayMesRecWind;
    }
}
