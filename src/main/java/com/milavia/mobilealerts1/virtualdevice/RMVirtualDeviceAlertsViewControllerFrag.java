/*
 * Shows the alert events of a sensor group that joins an outdoor temperature, a rain, a wind and
 * an indoor temperature sensor as one list. onCreateView reads the group's dashboard index and
 * scanned record from the fragment arguments. getSensorDeviceRecords resolves the member sensors
 * from the group's ';'-separated ID string. initViewController themes the views, and
 * buildAlertList then filters each member's alert history into RMVirtualDeviceMeasurementRecord
 * rows, sorts them and gives them to an RMVirtualDeviceAlertsCellFrag adapter. onResume fills the
 * header labels and refreshes that adapter, while a 500 ms timer calls cyclicUpdateTimer on the UI
 * thread until onDestroy.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The public getters near the end expose the row list, units, images, sensor type and selected row
 * to code that holds this fragment, such as the cell adapter that buildItemApdater creates with
 * this as its last argument.
 */
public class RMVirtualDeviceAlertsViewControllerFrag extends Fragment {
	
	RMGlobalData GlobalData;
	View view;
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;

	// layout components
	LinearLayout linearLayoutMain;
	
	// Table
	ListView tableAlerts;
	int selectedRowVirtualDevice = -1; // means, no row is selected
	private View currentSelectedView;
	/**
	 * Replaced by each buildAlertList call. In every entry exactly one of mesRecTempOutdoor,
	 * mesRecRain or mesRecWind is filled and the others are null; mesRecTempIndoor is set to null
	 * in all three builders.
	 */
	public ArrayList<RMVirtualDeviceMeasurementRecord> arrayAlerts;
	/**
	 * Null until initViewController builds the list; onResume calls notifyDataSetChanged on it,
	 * which the lifecycle allows because onCreateView runs before onResume.
	 */
	public RMVirtualDeviceAlertsCellFrag eventAdapter = null;
	/**
	 * Read from the fragment arguments; a negative value leaves sensorDeviceRec unset.
	 */
	public int sensorDashboardIndex = 0;
	RMSensorDeviceRecord sensorDeviceRec; 			// from device list
	public   RMSensorDeviceRecord devRecTempOutdoor; 	// from sensorDeviceRec.scannedAndUserData!      T1
	public   RMSensorDeviceRecord devRecRain;        
	public   RMSensorDeviceRecord devRecWind;        
	public   RMSensorDeviceRecord devRecTempIndoor;	//H1
	RMScannedSensorRecord
		sensorRec; 								// passed as fragment argument
	/**
	 * Each index stays -1 when its slot is missing from the group string or its ID is not found in
	 * the dashboard list.
	 */
	public int 
		dashboardIndexTempOutdoor = -1, 		// index of sensor in arrayDashboard
		dashboardIndexRain = -1,      			// index of sensor in arrayDashboard	
		dashboardIndexWind = -1,      			// index of sensor in arrayDashboard		
		dashboardIndexTempIndoor = -1;     		// index of sensor in arrayDashboard
	
    public boolean 
    	showOutdoorValues   = true;

	// device sensor records
	public TextView labelDescription;
	public TextView labelMoreInfo;
	public LinearLayout labelTopBackground;
	
    //---------------------------------------------
	// Common components for all ViewControllers:
    RMStatusBar statusBar;

	Context ownContext;
	TextView infoTxt;
	RMDelegateViewController mainActivity;
	ProgressBar animatorLoadingData;
	int markerCatalogLoaded;
	String strInfo;
	
	// parsed xml data
	GregorianCalendar xmlDataUpdateTime;
	boolean loadXMLFromMemory;

	boolean dataReloaded;
	boolean alertVisible;
	/**
	 * Replaced on every initViewController call and cancelled in onDestroy.
	 */
	Timer timer;
	
	// arrays to access the content of the left listView element
	public static ArrayList<String>
		arrayUnitsStr,
		arrayImagesStr;
	/**
	 * Static, like the two lists above, so all instances share it and it holds whatever the last
	 * initViewController set.
	 */
	static RMGlobalData.ENUM_SENSOR_TYPE
	    sensorType;
	
	//---------------------------------------------
	// Receive Handler
	//---------------------------------------------
	/** Receive Handler from BackgroundThread */
	public static Handler receiveHandler = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The host activity must be an RMDelegateViewController and its application context an
		// RMGlobalData, otherwise these casts throw ClassCastException.
		mainActivity  = (RMDelegateViewController) getActivity(); 
		GlobalData    = (RMGlobalData)     mainActivity.getApplicationContext(); 
		ownContext    =  mainActivity;
		
		GlobalData.setGlobalFontScale(mainActivity);
		// Portrait is locked only outside useMF mode; in useMF mode the orientation is left
		// unchanged.
		if (!mainActivity.useMF) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		
		view = inflater.inflate(R.layout.rm_virtualdevice_alerts_viewcontroller, container, false);
		
		// get instance of the GA Tracker
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();
		
		View insertPointStatusBar 	= view.findViewById(R.id.RMVirtualDeviceAlerts_Main_Layout2);
	    statusBar = new RMStatusBar (mainActivity, insertPointStatusBar, 1);
		
	    // --- get the GUI components on the fragment
		linearLayoutMain 	= (LinearLayout) view.findViewById(R.id.RMVirtualDeviceAlerts_Main_Layout);				
		// The arrow and the back text both lead to onBackPressed, so either part of the status bar
		// area works as a back control.
		statusBar.leftButton.setOnClickListener   (BackListener); // button and text
		statusBar.layoutBack.setOnClickListener   (BackListener); // button and text
			
	    statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
	    // In useMF mode the back controls are hidden; onBackPressed would not call backPressed in
	    // that mode anyway.
	    if (mainActivity.useMF) {
	    	// MainFrame Mode -> no back button etc.
	    	statusBar.layoutBack.setVisibility(View.INVISIBLE);
	    	statusBar.leftButton.setVisibility(View.INVISIBLE);
	    }

		animatorLoadingData	= (ProgressBar) view.findViewById(R.id.RMVirtualDeviceAlerts_ProgressBar);
		animatorLoadingData.setVisibility(View.INVISIBLE);
				
		// get GUI components
		tableAlerts	= (ListView) view.findViewById(R.id.RMVirtualDeviceAlerts_ListView);
		infoTxt 	= (TextView) view.findViewById(R.id.RMVirtualDeviceAlerts_TextInfo);	
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// GONE rather than INVISIBLE, so the header takes no space when the setting turns it off.
		if (!GlobalData.setting_GUI_show_header)
		{
			infoTxt.setVisibility(View.GONE);
		}
		
		labelTopBackground 	= (LinearLayout) view.findViewById(R.id.RMVirtualDeviceAlerts_Main_LayoutEdit);
		labelDescription 	= (TextView)   view.findViewById(R.id.RMVirtualDeviceAlerts_Label_Description); // on ALERTS
		labelMoreInfo 		= (TextView)   view.findViewById(R.id.RMVirtualDeviceAlerts_Label_MoreInfo);		// on ALERTS  
		
		// set the sensor index, if called from dashboard
		Bundle bundle = this.getArguments();	
		// Without arguments, sensorDeviceRec and sensorRec stay null, yet getSensorDeviceRecords
		// and initViewController both read them. The fragment must therefore be created with a
		// sensorDashboardIndex of 0 or more and a sensorRec.
		if (bundle != null)
		{
			// The fragment is called from fragment dashboard
			sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
			sensorRec            = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
			
			if (sensorDashboardIndex >= 0) {
		    	// The index must be within arrayDashBoard, or get throws
		    	// IndexOutOfBoundsException.
		    	sensorDeviceRec   = GlobalData.arrayDashBoard.get(sensorDashboardIndex); 	// from device list 
		    }
		}  
	    // STEP 2: Get references for sensors (devices) and corresponding records for measurements.
	    getSensorDeviceRecords();
		
		// Must run after the member sensors are resolved, because buildAlertList reads
		// devRecTempOutdoor, devRecRain, devRecWind and devRecTempIndoor.
		initViewController(); 
		
		// handle touched Events
		view.setOnTouchListener(new View.OnTouchListener() {
            // Returning true marks every touch as handled, so taps on empty parts of this fragment
            // do not fall through to views behind it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// consume all touches
            	return true;
            }
        });
		
		return view;
	}
	

	/**
	 * Sets up the views, builds the alert list and adapter, and starts the refresh timer. It
	 * depends on sensorRec and the device records already being set by onCreateView.
	 */
	public void initViewController()
	{
		// Set strings for localization
		strInfo   				= NSLocalizedString(R.string.ALERTS_01);
	
		// get theme
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);		
		
		// set background from list view
		tableAlerts = GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, mainActivity);
		
		// deactivate the table cell view
		tableAlerts.setDivider(null);
		// No dividers and no selector highlight, and clicks are off; selection is instead tracked
		// by ClickShow through selectedRowVirtualDevice and a manual background colour.
		tableAlerts.setDividerHeight(0);
		tableAlerts.setScrollingCacheEnabled(false);
		tableAlerts.setCacheColorHint(0);

		tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE );
		tableAlerts.setClickable(false);	
		tableAlerts.setSelector(R.drawable.rm_list_selector_none);
				

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		// A fixed switch in RMGlobalData: either a rounded header background in the theme's
		// colour, or a flat light grey one.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			int bgColor = GlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(GlobalData.globalBlueColor);
			labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground (labelTopBackground, 255, bgColor);
		}
		else
		{
			labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
		}
		
		// The type comes from the group's own ID, and the unit and image lists depend on it.
		// Because all three are static, a second instance overwrites them for the first.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

		// These flags are reset before the list is rebuilt; onResume clears dataReloaded again.
		dataReloaded        = false;
		alertVisible        = false;
		    
		// Also creates eventAdapter and attaches it to tableAlerts.
		buildAlertList();
		

		// setFontTypes
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
				
	    // cyclic handler
		Handler handler = new Handler();
        // Cancels any earlier timer so that a repeated call does not leave two timers firing.
        if (timer != null) timer.cancel();
        timer = new Timer(false);

        // TimerTask runs on the Timer's own background thread. It therefore posts to a handler
        // created here on the UI thread, so that cyclicUpdateTimer can safely touch views.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	cyclicUpdateTimer();
                    }
                });
            }
        };

        int delay = 0;
        int period = 500; // milliseconds
        // The first run is immediate, then one every 500 ms until cancel.
        timer.schedule(timerTask, delay, period); 
	}
	
	/**
	 * Resolves the member sensors of the group from sensorMore by position. For "A;B;C;D;E", A is
	 * outdoor, B rain, C wind and E indoor; the fourth field is never read.
	 */
	void getSensorDeviceRecords ()
	{
		// The sensor group contains the ids for Outdoor/Rain/Windmeter/.../Indoor,
		// separated by ';'. Search for the sub records in the dashboard list.
		String  s1 = sensorDeviceRec.scannedAndUserData.sensorMore;

		// String.split drops trailing empty fields, so "A;B;C;;" yields three fields and leaves
		// the indoor sensor unset.
		String[] groupIDs = s1.split(";");
		if (groupIDs.length > 0) 
		{
			String S = groupIDs[0];
			// The same position indexes both arrayDashBoard and arrayScannedSensorIDs, so those
			// two lists must stay in the same order. A position below 0 leaves this slot null and
			// its index at -1.
			int    pos = GlobalData.getSensorIDIndexInList (S);
			if (pos >= 0) {
				dashboardIndexTempOutdoor    = pos;
				devRecTempOutdoor   = GlobalData.arrayDashBoard.get(pos);
				 RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(pos);
				 rec.alertWasActiveMarker = false; // must be reset then new Data comes ...
			}
		}
		if (groupIDs.length > 1) 
		{
			String S = groupIDs[1];
			int    pos = GlobalData.getSensorIDIndexInList (S);
			if (pos >= 0) {
				dashboardIndexRain   = pos;
				devRecRain   = GlobalData.arrayDashBoard.get(pos);
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(pos);
				 rec.alertWasActiveMarker = false; // must be reset then new Data comes ...
			}
		}
		
		if (groupIDs.length > 2) 
		{
			String S = groupIDs[2];
			int    pos = GlobalData.getSensorIDIndexInList (S);
			if (pos >= 0) {
				dashboardIndexWind   = pos;
				devRecWind   = GlobalData.arrayDashBoard.get(pos);
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(pos);
				 rec.alertWasActiveMarker = false; // must be reset then new Data comes ...
			}
		}
		
		// Index 3 is skipped; the indoor sensor is the fifth field.
		if (groupIDs.length > 4) 
		{
			String S = groupIDs[4];
			int    pos = GlobalData.getSensorIDIndexInList (S);
			if (pos >= 0) {
				dashboardIndexTempIndoor    = pos;
				devRecTempIndoor   = GlobalData.arrayDashBoard.get(pos);
				 RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(pos);
				 rec.alertWasActiveMarker = false; // must be reset then new Data comes ...
			}
		}
	}
	
	/**
	 * Rebuilds the whole list from the current alert histories of the resolved members and skips
	 * any member that is null. Outdoor and indoor share the same processor.
	 */
	void buildAlertList()
	{
		arrayAlerts = new ArrayList();
		
		
		if (devRecTempOutdoor != null) // a T1,T1H1
		{
			processAlertsforTypes_t1_h1 (devRecTempOutdoor.alerts );
		}
		if (devRecRain != null)       //08
		{
			processAlertsforType_08 ( devRecRain.alertsRainSensor );
		}
		if (devRecWind != null)      //0B
		{
			processAlertsforType_0B ( devRecWind.alertsWindmeter );
		}
		if (devRecTempIndoor != null) //H1
		{
			processAlertsforTypes_t1_h1 (devRecTempIndoor.alerts );
		}
		
		// Sort
		Collections.sort (arrayAlerts, RMVirtualDeviceMeasurementRecord.Comparators.FALLING);
		
		// The adapter is rebuilt because arrayAlerts was replaced by a new list object.
		buildDynamicGUIElements();
	}
	
	/**
	 * Turns one sensor's alert history into rows. It splits each record by alarm kind, pairs each
	 * start entry with the nearest earlier end entry of the same kind, drops the consumed end
	 * entries, and appends the rest to arrayAlerts.
	 */
	void processAlertsforTypes_t1_h1 (ArrayList<?> arrUncast)
	{
		// This is an unchecked cast. Elements that are not RMMeasurementRecord throw
		// ClassCastException in the loop below.
		ArrayList<RMMeasurementRecord> arr    =   (ArrayList<RMMeasurementRecord>) arrUncast;
		ArrayList<RMMeasurementRecord> arrNew =  new ArrayList();
		
		for (RMMeasurementRecord mesRec:arr)
		{          
				// These checks only log. The single | evaluates all four flags, with the same
				// result as || for booleans.
				if (mesRec.t1hiee | mesRec.t1loee  | mesRec.hhiee | mesRec.hloee  )
				{
					RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, End event");
				}
				if (mesRec.t1hise | mesRec.t1lose | mesRec.hhise | mesRec.hlose  )
				{
					RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, Start event");
				}
				
				
				// copy to new list
				if (mesRec.t1hiee || mesRec.t1hise)
				{
					// One source record can yield up to four entries, one each for t1hi, t1lo, hhi
					// and hlo. Each entry carries only ts, its value, its limit, its start and end
					// flags and its matching s field, so the pairing below sees each kind on its
					// own.
					RMMeasurementRecord mesRecNew = new RMMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.t1   = mesRec.t1;
					mesRecNew.t1hi = mesRec.t1hi;
					
					mesRecNew.t1hise = mesRec.t1hise; // start event
					mesRecNew.t1hiee = mesRec.t1hiee;	// end event  
					
					mesRecNew.t1his = mesRec.t1his;
					arrNew.add(mesRecNew);
				}
				
				if (mesRec.t1loee || mesRec.t1lose)
				{
					RMMeasurementRecord mesRecNew = new RMMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.t1   = mesRec.t1;
					mesRecNew.t1lo = mesRec.t1lo;
					
					mesRecNew.t1lose = mesRec.t1lose; // start event
					mesRecNew.t1loee = mesRec.t1loee;	// end event  
					
					mesRecNew.t1los = mesRec.t1los;
					arrNew.add(mesRecNew);
				}
				
				if (mesRec.hhiee || mesRec.hhise)
				{
					RMMeasurementRecord mesRecNew = new RMMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.h    = mesRec.h;
					mesRecNew.hhi  = mesRec.hhi;
					
					mesRecNew.hhise = mesRec.hhise; // start event
					mesRecNew.hhiee = mesRec.hhiee;	// end event  
					
					mesRecNew.hhis = mesRec.hhis;
					arrNew.add(mesRecNew);
				}
				
				if (mesRec.hloee || mesRec.hlose)
				{
					RMMeasurementRecord mesRecNew = new RMMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.h    = mesRec.h;
					mesRecNew.hlo  = mesRec.hlo;
					
					mesRecNew.hlose = mesRec.hlose; // start event
					mesRecNew.hloee = mesRec.hloee;	// end event  
					
					mesRecNew.hlos = mesRec.hlos;
					arrNew.add(mesRecNew);
				}
		} 
		// process new list
		int i = 0;
		int j = 0;
		ArrayList<RMMeasurementRecord> 
			toDelete = new ArrayList();
		// Pairing needs at least two entries; with zero or one the list passes through unchanged.
		if (arrNew.size() > 1)
		{
			for (RMMeasurementRecord mesRec:arrNew)
			{    
				// Example: arrNew = [E at ts 200 with t1hiee, S at ts 100 with t1hise]. At i = 1,
				// S searches j = 0 and finds E, so S gets t1hiee = true and tsEndEvent = 200, and
				// E is queued for deletion. What remains is one row covering 100 to 200.
				if (mesRec.t1hise)
				{
					for (j = i-1; j >= 0; j--)
					{ 
						RMMeasurementRecord endRec = arrNew.get(j);
						if (endRec.t1hiee)
						{
							mesRec.t1hiee      = true;
							mesRec.tsEndEvent  = (endRec.ts);
							// kill this end-event (Collaps start/end events)
							toDelete.add ( arrNew.get (j));
							// break keeps only the nearest preceding end entry; older end entries
							// stay available for other start entries.
							break;
						}
					}
				}				
				if (mesRec.t1lose)
				{
					for (j = i-1; j >= 0; j--)
					{ 
						RMMeasurementRecord endRec = arrNew.get(j);
						if (endRec.t1loee)
						{
							mesRec.t1loee      = true;
							mesRec.tsEndEvent  = (endRec.ts);
							// kill this end-event
							toDelete.add ( arrNew.get (j));
							break;
						}
					}
				}	
				if (mesRec.hhise)
				{
					for (j = i-1; j >= 0; j--)
					{ 
						RMMeasurementRecord endRec = arrNew.get(j);
						if (endRec.hhiee)
						{
							mesRec.hhiee       = true;
							mesRec.tsEndEvent  = (endRec.ts);
							
							// kill this end-event
							toDelete.add ( arrNew.get (j));
							break;
						}
					}
				}	
				if (mesRec.hlose)
				{
					for (j = i-1; j >= 0; j--)
					{ 
						RMMeasurementRecord endRec = arrNew.get(j);
						if (endRec.hloee)
						{
							mesRec.hloee       = true;
							mesRec.tsEndEvent  = (endRec.ts);
							
							// kill this end-event
							toDelete.add ( arrNew.get (j));
							break;
						}
					}
				}	
				// The for-each loop gives no index, so i tracks the position of mesRec. The search
				// starts at i-1, so an entry never pairs with itself.
				i++;
			}
		}
		// clear the list
		arrNew.removeAll (toDelete);
		
		// push to global array
		for (RMMeasurementRecord mesRec:arrNew)
		{    
			// Indoor alerts use this method too, so they also land in mesRecTempOutdoor.
			RMVirtualDeviceMeasurementRecord virtualMesRec = new RMVirtualDeviceMeasurementRecord();
			// The record's ts is an object, and intValue narrows it to the int ts of the row.
			virtualMesRec.ts = mesRec.ts.intValue();
			// copyData is called on the slot, so the RMVirtualDeviceMeasurementRecord constructor
			// must create mesRecTempOutdoor, mesRecRain and mesRecWind.
			virtualMesRec.mesRecTempOutdoor.copyData ( mesRec);
			virtualMesRec.mesRecRain        = null;
			virtualMesRec.mesRecWind        = null;
			virtualMesRec.mesRecTempIndoor  = null;		
			arrayAlerts.add(virtualMesRec);
		}
	}
	
	
	/**
	 * Rain alerts are not paired. Each set flag among rhi, rlo and rb gives its own entry, so a
	 * record with rhi and rb set yields two rows with the same ts.
	 */
	void processAlertsforType_08 (ArrayList<?> arrUncast)
	{
		// This is an unchecked cast, like the one in processAlertsforTypes_t1_h1.
		ArrayList<RMRainSensorMeasurementRecord> arr    =   (ArrayList<RMRainSensorMeasurementRecord>) arrUncast;
		ArrayList<RMRainSensorMeasurementRecord> arrNew =  new ArrayList();
	    // copy only interesting events to new list
		for (RMRainSensorMeasurementRecord mesRec:arr)
		{          
				// copy to new list
				if (mesRec.rhi)
				{
					RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
					mesRecNew.rf   = mesRec.rf;
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.rhi = mesRec.rhi;					
					mesRecNew.rhis = mesRec.rhis; // value
					mesRecNew.rhist = mesRec.rhist; // time stamp
						
					arrNew.add(mesRecNew);
					
				}				
				
				if (mesRec.rlo)
				{
					RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
					mesRecNew.rf   = mesRec.rf;
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.rlo = mesRec.rlo;		
					mesRecNew.rlos = mesRec.rlos;
					mesRecNew.rlost = mesRec.rlost;
					
					arrNew.add(mesRecNew);
				}				
				
				if (mesRec.rb)
				{
					RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
					mesRecNew.rf   = mesRec.rf;
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.rb = mesRec.rb;					
					arrNew.add(mesRecNew);
				}				
		}
	
		// push the filtered array to global list	
		for (RMRainSensorMeasurementRecord mesRec:arrNew)
		{    
			RMVirtualDeviceMeasurementRecord virtualMesRec = new RMVirtualDeviceMeasurementRecord();
			// The rain ts is assigned as it is, without the intValue used for the other two types.
			virtualMesRec.ts = mesRec.ts;
			virtualMesRec.mesRecTempOutdoor = null;
			virtualMesRec.mesRecRain.copyData        ( mesRec);
			virtualMesRec.mesRecWind        = null;
			virtualMesRec.mesRecTempIndoor  = null;
			arrayAlerts.add(virtualMesRec);
		}
	}
	
	
	
	
	/**
	 * Like the rain filter but for wsa and wga. Each flag set gives its own unpaired entry, and wd
	 * is copied into both kinds.
	 */
	void processAlertsforType_0B (ArrayList<?> arrUncast)
	
	{
		ArrayList<RMWindmeterMeasurementRecord> arr    =   (ArrayList<RMWindmeterMeasurementRecord>) arrUncast;
		ArrayList<RMWindmeterMeasurementRecord> arrNew =  new ArrayList();
		
	    // copy only interesting events to new list
		for (RMWindmeterMeasurementRecord mesRec:arr)
		{          
				// copy to new list
				if (mesRec.wsa)
				{
					RMWindmeterMeasurementRecord mesRecNew = new RMWindmeterMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.ws   = mesRec.ws;
					mesRecNew.wsa = mesRec.wsa;					
					mesRecNew.wsas = mesRec.wsas;
					mesRecNew.wd = mesRec.wd;
						
					arrNew.add(mesRecNew);
				}				
				
				if (mesRec.wga)
				{
					RMWindmeterMeasurementRecord mesRecNew = new RMWindmeterMeasurementRecord();
					mesRecNew.ts   = mesRec.ts;
					mesRecNew.wg   = mesRec.wg;
					mesRecNew.wga = mesRec.wga;					
					mesRecNew.wgas = mesRec.wgas;
					mesRecNew.wd = mesRec.wd;
						
					arrNew.add(mesRecNew);
				}				
		}
	
		// push the filtered array to global list	
		for (RMWindmeterMeasurementRecord mesRec:arrNew)
		{    
			RMVirtualDeviceMeasurementRecord virtualMesRec = new RMVirtualDeviceMeasurementRecord();
			// Narrows the object ts to int, as for temperature records.
			virtualMesRec.ts = mesRec.ts.intValue();
			virtualMesRec.mesRecTempOutdoor = null;
			virtualMesRec.mesRecRain        = null;
			virtualMesRec.mesRecWind.copyData ( mesRec);
			virtualMesRec.mesRecTempIndoor  = null;
			arrayAlerts.add(virtualMesRec);
		}
	
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Sends the analytics view, sets the title and header labels, and refreshes the list, which
	 * buildAlertList filled in onCreateView.
	 */
	@Override
	public void onResume()
	{
		super.onResume();					
		
		if (defaultGATracker != null) 
		{
			// The literal ends in a space and the format adds another, so ID "X" is sent as
			// "VirtualDevice Alerts  X".
			String str = String.format("%s %s", 
	    			  "VirtualDevice Alerts " , 
	    			  sensorRec.sensorID);
	    	defaultGATracker.sendView(str);
		}
		
		statusBar.title.setText(R.string.SENSOR_16);	  									
					
		// define to show the last Update date of all sensors (T/H/Rain/WindSpeed) for the
		// sensor group as resume on this detail screen.
		long lastSeenTime = 0;
		// Takes the newest nonzero lastseen of outdoor, rain and wind; the indoor sensor is not
		// included. For example, outdoor 0, rain 500 and wind 300 give 500. If none has been seen,
		// 0 is passed on.
		if ((devRecTempOutdoor != null) && ( devRecTempOutdoor.lastseen > 0))
		{
			lastSeenTime = devRecTempOutdoor.lastseen;
		}		
		if ((devRecRain  != null) && ( devRecRain.lastseen > 0) &&
		    ( (devRecRain.lastseen >= lastSeenTime) || (lastSeenTime==0) ))
		{
			lastSeenTime = devRecRain.lastseen;
		}		
		if ((devRecWind  != null) && ( devRecWind.lastseen > 0)&&
			   ( (devRecWind.lastseen >= lastSeenTime) || (lastSeenTime==0) ))
		{
			lastSeenTime = devRecWind.lastseen;
		}
					
		String lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastSeenTime);
		// The ID shown is the group's own ID, not one of its members.
		labelMoreInfo.setText(String.format("%s%s%s", lastSeenStr,"\nID: ", sensorDeviceRec.scannedAndUserData.sensorID));
			
		String labelDesc = "?";
		// Sample sensors get their built-in name; others get the user's description.
		if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
			labelDesc = GlobalData.getSampleSensorNameString(sensorRec.sensorID);
		} else {
			labelDesc = sensorRec.sensorUserDescription;
		}	
		labelDescription.setText(labelDesc);
				
		eventAdapter.notifyDataSetChanged();
		dataReloaded     = false;
	}
					
					
	/**
	 * Without this cancel, the non-daemon timer thread would keep posting cyclicUpdateTimer after
	 * the fragment is gone.
	 */
	@Override
	public void onDestroy()
	{				
		if (timer != null) timer.cancel();
		super.onDestroy();			
	}
	
	/**
	 * Highlights row v in yellow, turns the previously highlighted row white, and stores position
	 * as the selected row.
	 */
	void ClickShow(View v, int position)
	{
		RMDbgLog.i("RMINFO", "Windmeter Alerts: onItemClick selected: "+position);   
		
		// The old row is repainted only when it is a different view, so tapping the same row again
		// keeps it yellow.
		if ((currentSelectedView != null) && (currentSelectedView != v) )
		{
			currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
		}
		// new selected item
		currentSelectedView = v;
		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
		
		selectedRowVirtualDevice = position; 
		
		// Redraws the visible rows so they can reflect the new selectedRowVirtualDevice.
		tableAlerts.invalidateViews();
	
	}

	/**
	 * Once the settings update task has finished, sets markerUpdateAlerts to 2; it does nothing
	 * while the task is missing or still running.
	 */
	void updateLoadingInfo()
	{
		if (    (GlobalData.taskSensorUpdateSettings != null )
				&& (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) 
				&& (GlobalData.markerUpdateAlerts !=2) )
		{
			GlobalData.markerUpdateAlerts = 2;			
		}
	}
			                                 


	void updateListView()
	{
		RMDbgLog.i("RMINFO", "Alerts: updateListView ..." );  
		
		// setAdapter makes the list rebuild its rows from the new adapter.
		tableAlerts.setAdapter (eventAdapter);
	}		
	
	
	/**
	 * Must run after arrayAlerts is complete, because the adapter is sized from it.
	 */
	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements"  );
		
		buildItemApdater (); 		
		
		updateListView(); 
	}
	
	
	
	/**
	 * The adapter gets one ID string per alert, for example {"1","2","3"} for three alerts. It
	 * must be rebuilt whenever arrayAlerts changes size.
	 */
	public void buildItemApdater ()
	{
		// create data array for tables
		int cnt = arrayAlerts.size() ;
		String[] ids = new String[cnt];
		for (int i=0; i < ids.length; i++) {
			ids[i] = Integer.toString(i+1);
		}
		
		// populate data in row elements
		RMVirtualDeviceAlertsCellFrag adapter = new RMVirtualDeviceAlertsCellFrag(mainActivity, R.layout.rm_virtualdevice_alerts_cell, ids, this); 	
		eventAdapter = adapter;
	}
	
	   
	  
	/**
	 * Called on the UI thread every 500 ms by the timer from initViewController.
	 */
	void cyclicUpdateTimer()
	{   
	}	
	          
 	/** Function, to format local language strings */
    private String NSLocalizedString(int locStr)
    {
    	// Resolves a string resource in the current locale; it needs the fragment to be attached.
    	return getResources().getString(locStr);
    }
	
    /** Access the selected row */  
    public int getselectedRow ()
    {        
      // Returns -1 until ClickShow has selected a row.
      return selectedRowVirtualDevice;
	}
	   
    /** Access the alert record of the given row */  
	public RMVirtualDeviceMeasurementRecord getWindmeterMeasurementRecord ( int row)
	{
		// Returns rows of any sensor type, not only wind ones. row must be between 0 and
		// arrayAlerts.size() - 1.
		return arrayAlerts.get(row);
	}

	public ArrayList<String> getArrayUnitsStr()
	{
		// Returns the static list that the last initViewController set.
		return arrayUnitsStr;
	}
	
	public ArrayList<String> getArrayImagesStr() 
	{
		return arrayImagesStr;
	}
	
	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}
	  
    /** Function Backpressed */  
    public void onBackPressed() 
    {
    	//Reset the handler, because no messages for this viewcontroller are allowed
    	receiveHandler = null;
        // The shared static handler is cleared in both modes, but only outside useMF mode does the
        // activity navigate back.
        if (!mainActivity.useMF) mainActivity.backPressed();	    	
    }
    
    /** Back Button clicked.  */    	  
    View.OnClickListener BackListener =new View.OnClickListener() 
	{
		// Shared by the status bar's arrow and its back text layout.
		@Override
		public void onClick(View v) 
		{
			onBackPressed();  
		}
	};

}
