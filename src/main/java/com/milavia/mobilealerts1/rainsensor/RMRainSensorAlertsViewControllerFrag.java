/*
 * Shows a rain sensor's alerts as a list. onCreateView reads the dashboard index and the scanned
 * sensor record from the fragment arguments, builds the status bar and list, and then calls
 * initViewController, which turns the device record's stored alerts into rows.
 * processAlertsforType_08 splits each measurement into one row per raised flag (rhi, rlo, rb),
 * sorts the rows and publishes them in the static arrayAlerts, which the cell adapter reads
 * through the static getters. A reload click calls loadPage, whose reply arrives as a message on
 * the static receiveHandler. A 500 ms timer runs cyclicUpdateTimer on the main thread until
 * onDestroy cancels it.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class RMRainSensorAlertsViewControllerFrag extends Fragment
{
	Context ownContext;
	RMDelegateViewController mainActivity;
	View view;
	LinearLayout linearLayoutMain;
	RMStatusBar statusBar;
	RMGlobalData GlobalData;
	ListView tableAlerts;
	/**
	 * Static, so loadAlerts can post to it. onBackPressed sets it to null, and handleMessage
	 * checks this field, so replies that arrive after leaving the screen do nothing.
	 */
	public static Handler receiveHandler = null;
	String strInfo;
	TextView infoTxt;
	ProgressBar animatorLoadingData;
	GregorianCalendar xmlDataUpdateTime;
	public LinearLayout labelTopBackground;
	public TextView labelDescription;
	public TextView labelMoreInfo;
	
	boolean dataReloaded;
	
	public RMRainSensorAlertsCellFrag eventAdapter = null;
	/**
	 * Starts at -1 and is returned by getselectedRow.
	 */
	static int selectedRowSensorDetail = -1;
	private View currentSelectedView;
	boolean alertVisible;
	boolean loadXMLFromMemory;
	public int sensorDashboardIndex = 0;
	RMSensorDeviceRecord sensorDeviceRec;
	RMScannedSensorRecord sensorRec;
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	/**
	 * These three lists are static so the cell adapter can reach them through the static getters;
	 * a second instance of this fragment replaces the values the first one set.
	 */
	public static ArrayList<String> arrayUnitsStr;
	public static ArrayList<String> arrayImagesStr;
	public static ArrayList<?> arrayAlerts;
	int markerCatalogLoaded;
	Timer timer;
	
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainActivity = (RMDelegateViewController)getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        ownContext = mainActivity;
     	
		GlobalData.setGlobalFontScale(mainActivity);
		
        // Portrait is locked only when useMF is false.
        if (!mainActivity.useMF)
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        view = inflater.inflate(R.layout.rm_rainsensor_alerts_viewcontroller, container, false);
		
		// Get the global default Tracker
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();
		
        View insertPointStatusBar = (View)view.findViewById(R.id.RMRainSensorAlerts_Main_Layout2);
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
        
        linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMRainSensorAlerts_Main_Layout);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		
		animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMRainSensorAlerts_ProgressBar);
		// Hides the progress bar until loadPage starts a load.
		stopAnimator();
		
		tableAlerts = (ListView) view.findViewById(R.id.RMRainSensorAlerts_ListView);
		
		infoTxt = (TextView)view.findViewById(R.id.RMRainSensorAlerts_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		if (!GlobalData.setting_GUI_show_header)
			infoTxt.setVisibility(View.GONE);
		
		labelTopBackground = (LinearLayout)view.findViewById(R.id.RMRainSensorAlerts_Main_LayoutEdit);
		labelDescription = (TextView)view.findViewById(R.id.RMRainSensorAlerts_Label_Description);
		labelMoreInfo = (TextView)view.findViewById(R.id.RMRainSensorAlerts_Label_MoreInfo);
		
		//---read out additional info if available ...-----		
		Bundle bundle = getArguments();
        // With no arguments, sensorRec and sensorDeviceRec stay unset, yet initViewController and
        // onStart both read them. A negative index skips only the dashboard lookup.
        if (bundle != null)
        {
        	sensorDashboardIndex =  bundle.getInt("sensorDashboardIndex");
        	if (sensorDashboardIndex >= 0)
        	{
        		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        	}
        	sensorRec = (RMScannedSensorRecord)bundle.getSerializable("sensorRec");
        }
        
        // Created on the main thread during onCreateView, so handleMessage runs there and may
        // touch the views directly.
        receiveHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (receiveHandler != null)
				{
					// The progress bar is hidden for every reply, whether it succeeded or failed.
					stopAnimator();
					String aResponse =  msg.getData().getString("message");
					if (aResponse != null)
					{
						if (aResponse.equals("done"))
						{
							// A reply of "done" rebuilds the rows from the freshly loaded
							// GlobalData.arrayAlerts and sets markerUpdateAlerts to 2. Any other
							// text keeps the current adapter, sets the marker to 3 and shows an
							// error page tagged 0401.
							handleLoadedData(GlobalData.arrayAlerts);
							buildDynamicGUIElements();
							GlobalData.markerUpdateAlerts = 2;
						}
						else
						{
							updateListView();
							GlobalData.markerUpdateAlerts = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0401)", ownContext);
						}
					}
					else
					{
						// A message with no "message" string sets the marker to 3 and shows the
						// error page tagged 0402.
						GlobalData.markerUpdateAlerts = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0402)", ownContext);					
					}
				}
			}
		};
        
        initViewController();
        
        // block touch ...
        view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
        
        return view;
	}
	
	/**
	 * Expects sensorRec and sensorDeviceRec to be set already, and runs from onCreateView once the
	 * views are looked up.
	 */
	public void initViewController()
	{
		strInfo = NSLocalizedString(R.string.ALERTS_01);
		
		//---theme-----------
		tableAlerts = GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, mainActivity);
		tableAlerts.setDivider(null);
		tableAlerts.setDividerHeight(0);
		tableAlerts.setScrollingCacheEnabled(false);
		tableAlerts.setCacheColorHint(0x00000000); // set to transparent ... 
		// The rows only display data: there is no choice mode, no click handling and no visible
		// selector.
		tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableAlerts.setClickable(false);
		tableAlerts.setSelector(R.drawable.rm_list_selector_none);
		
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        	labelTopBackground = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);
        else
        	labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
		
		// needed images ...
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		
		dataReloaded = false;
		alertVisible = false;
				
		// load alerts if available ...
		handleLoadedData(sensorDeviceRec.alertsRainSensor);
		
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);		
		
		//---start cyclic timer for animation ...
		final Handler handler = new Handler();
		// Cancelling any earlier timer keeps repeated calls from stacking timers.
		if (timer != null)
			timer.cancel();
		timer = new Timer(false);
		// TimerTask.run executes on the timer's own thread, so it posts to a main-thread Handler
		// before cyclicUpdateTimer runs. The task runs first at once, then every 500 ms.
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						cyclicUpdateTimer();
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 500);
	}
	
	/**
	 * The list must hold RMRainSensorMeasurementRecord items. processAlertsforType_08 casts
	 * without checking, so any other element type fails with a ClassCastException inside its loop.
	 */
	void handleLoadedData(ArrayList<?> loadedData)
	{
		int cnt = loadedData.size();
    	// An empty list publishes an empty arrayAlerts, so no rows from before remain.
    	if (cnt >= 0)
    	{
    		processAlertsforType_08(loadedData);
		}
	}
	
	/**
	 * Each flag that is set yields its own copy, which carries rf, ts and only that alert's
	 * fields. For example, a record with rhi and rb both true gives two rows: one with rhi, rhis
	 * and rhist, and one with rb. A record with no flag set gives no row.
	 */
	void processAlertsforType_08(ArrayList<?> alerts)
	{
		ArrayList<RMRainSensorMeasurementRecord> arr = (ArrayList<RMRainSensorMeasurementRecord>)alerts;
		ArrayList<RMRainSensorMeasurementRecord> arrNew = new ArrayList<RMRainSensorMeasurementRecord>();
		for (RMRainSensorMeasurementRecord mesRec : arr) 
		{
			if(mesRec.rhi)
			{
				RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
				mesRecNew.rf = mesRec.rf;
				mesRecNew.ts = mesRec.ts;
				mesRecNew.rhi = mesRec.rhi;
				mesRecNew.rhis = mesRec.rhis;
				mesRecNew.rhist = mesRec.rhist;
				arrNew.add(mesRecNew);
			}
			if(mesRec.rlo)
			{
				RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
				mesRecNew.rf = mesRec.rf;
				mesRecNew.ts = mesRec.ts;
				mesRecNew.rlo = mesRec.rlo;
				mesRecNew.rlos = mesRec.rlos;
				mesRecNew.rlost = mesRec.rlost;
				arrNew.add(mesRecNew);
			}
			if(mesRec.rb)
			{
				RMRainSensorMeasurementRecord mesRecNew = new RMRainSensorMeasurementRecord();
				mesRecNew.rf = mesRec.rf;
				mesRecNew.ts = mesRec.ts;
				mesRecNew.rb = mesRec.rb;
				arrNew.add(mesRecNew);
			}
		}
			
		// Orders the rows with the record's FALLING comparator before they are published.
		Collections.sort(arrNew, RMRainSensorMeasurementRecord.Comparators.FALLING);
		
		// arrayAlerts must be replaced before buildDynamicGUIElements, because buildItemApdater
		// sizes the adapter from it.
		arrayAlerts = arrNew;
		markerCatalogLoaded = 2;
		dataReloaded = true;
		buildDynamicGUIElements();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		statusBar.title.setText(R.string.SENSOR_16);
		// The header is refilled on every start with the last-seen time and the sensor ID from the
		// device record.
		String lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
		labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID ));
		// Sample sensors get their name from GlobalData instead of the user's description.
		if (GlobalData.isSampleSensorID(sensorRec.sensorID))
			labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		else	
			labelDescription.setText(sensorRec.sensorUserDescription);
	}
	
	@Override
    public void onResume() 
    {
        super.onResume();
        
        if (defaultGATracker != null)
        {
        	// The literal already ends with a space, so sensor ID "X1" gives the screen name "Rain
        	// Alerts  X1" with two spaces.
        	String screenName =  String.format("%s %s", "Rain Alerts ", sensorRec.sensorID); 
        	defaultGATracker.sendView(screenName);
        }
        
        dataReloaded = false;
    }
	
	@Override
	public void onDestroy() 
	{
		// Cancelling before super.onDestroy stops the timer thread from posting further
		// cyclicUpdateTimer runs.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Once the settings task has FINISHED, forces markerUpdateAlerts to 2 unless it already holds
	 * 2. If no task is set, it does nothing.
	 */
	void updateLoadingInfo()
	{
		if (GlobalData.taskSensorUpdateSettings != null)
		{
			if ((GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) && 
					(GlobalData.markerUpdateAlerts != 2))
			{
				GlobalData.markerUpdateAlerts = 2;
			}
		}
	}
	
	//--------------------------------Handle Table-------------------------------------------------
	void updateListView()
	{
		RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
		
		// Attaches whatever eventAdapter holds now; on the error path in handleMessage this is the
		// adapter built last.
		tableAlerts.setAdapter(eventAdapter);
	}
	
	//----------------------------build Dynamic GUI Elements---------------------------------------
	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
				
		// The adapter must be built first so that updateListView attaches the new one.
		buildItemApdater();
		updateListView();
	}
	
	//----------------------------build Item Adapter---------------------------------------
	public void buildItemApdater()
	{
		String[] ids;
		
		// IDs are the one-based strings "1" to cnt, for example {"1","2","3"} for three alerts;
		// the count sets how many rows the list shows.
		int cnt = arrayAlerts.size();
		ids = new String[cnt];
		for (int i = 0; i < ids.length; i++) 
		{
			ids[i] = Integer.toString(i+1);
		}
		RMRainSensorAlertsCellFrag adapter;
		adapter = new RMRainSensorAlertsCellFrag(mainActivity, R.layout.rm_rainsensor_alerts_cell, ids);
		eventAdapter = adapter;
		
	}
	
	//-------------CyclicUpdateTimer------------------
	void cyclicUpdateTimer()
	{
	}
	
	//---header for localizable strings---
	private String NSLocalizedString(int message) 
	{
		Resources res = getResources();
		String stringLocalized = res.getString(message);
		return stringLocalized;
	}
	
	public static int getselectedRow()
	{
		return selectedRowSensorDetail;
	}
	
	public static RMRainSensorMeasurementRecord getRainSensorMeasurementRecord(int row)
	{
		// row is a zero-based index into the static arrayAlerts. A row outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return (RMRainSensorMeasurementRecord)arrayAlerts.get(row);
	}
	
	public static ArrayList<String> getArrayUnitsStr()
	{
		return arrayUnitsStr;
	}
	
	public static ArrayList<String> getArrayImagesStr()
	{
		return arrayImagesStr;
	}
	
	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}
		
	//---Listener---
	public void loadPage(boolean useServer)
    {
    	// For sensor ID "X1" the file name is "RMAlerts_X1.json". The progress bar starts only
    	// when loadAlerts returns true, and receiveHandler hides it again when the reply arrives.
    	String filename = String.format("RMAlerts_%s.json", sensorRec.sensorID);
    	if (GlobalData.loadAlerts(useServer, infoTxt, receiveHandler, sensorRec.sensorID, filename, ownContext))
			startAnimator();
    }
    
    View.OnClickListener BackListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			onBackPressed();
		}
	};
	
	public void onBackPressed()
	{
		// After this, handleMessage ignores any reply that is still pending.
		receiveHandler = null;
		
		// When useMF is true, the activity is not told to go back from here.
		if (!mainActivity.useMF)
			mainActivity.backPressed();
	}
	
	View.OnClickListener ReloadListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			loadPage(true);
		}
	};
	
	void startAnimator()
	{
		// Fades the bar in from fully transparent over 400 ms. bringToFront keeps it drawn above
		// the list.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(400);
    	
    	animatorLoadingData.startAnimation(animation);
    	animatorLoadingData.bringToFront();
    	animatorLoadingData.setVisibility(View.VISIBLE);
	}
	
	void stopAnimator()
	{
		if (animatorLoadingData != null)
		{
			// Clearing the animation first stops a fade-in still running, so the bar does not stay
			// visible.
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
	
}
