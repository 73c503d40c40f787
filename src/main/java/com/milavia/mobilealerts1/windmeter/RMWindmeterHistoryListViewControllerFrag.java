/*
 * Shows one dashboard windmeter's stored measurements as a list, limited to a UTC time range
 * passed in the fragment arguments. onCreateView reads the dashboard index, scanned sensor record
 * and range, styles the status bar and layout, and calls initViewController, which sets up the
 * list, loads unit, image and format arrays for the sensor type, and starts a 500 ms timer that
 * runs on the UI thread. onStart fills the header labels, copies the in-range records into the
 * static arrayFilteredMesRec, and attaches a new RMWindmeterHistoryCellFrag that receives this
 * fragment. Public getters expose the selected row, the filtered records, the units, the images
 * and the sensor type. onDestroyView cancels the timer.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RMWindmeterHistoryListViewControllerFrag extends Fragment {

	/**
	 * Adapter built by buildItemApdater and attached in updateListView; it stays null until
	 * onStart has run once.
	 */
	public RMWindmeterHistoryCellFrag eventAdapter=null;
	
	RMGlobalData GlobalData;
	
	public LinearLayout labelTopBackground;
	public TextView labelDescription;
 	public TextView labelMoreInfo;
	
	LinearLayout linearLayoutMain;
	View view;
    RMDelegateViewController mainActivity;
    Context ownContext;
    
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arrayImagesStr;
	public ArrayList<String> arrayFormatScrollStr;
	TextView infoTxt;
	/**
	 * Index into GlobalData.arrayDashBoard; a negative value skips the lookup, so sensorDeviceRec
	 * and arrayMeasurementsRecords stay unset.
	 */
	public int sensorDashboardIndex = 0;
	
	public ArrayList<RMWindmeterMeasurementRecord> arrayMeasurementsRecords;
	/**
	 * Static, so every instance of this fragment shares it; filterData replaces it with a new list
	 * on each call.
	 */
	public static ArrayList<RMWindmeterMeasurementRecord> arrayFilteredMesRec;
	
    RMSensorDeviceRecord sensorDeviceRec;
    RMScannedSensorRecord sensorRec;
 	long utcRangeStart;
	long utcRangeStop;
    
	boolean alertVisible;
	/**
	 * Row index of the selected list row, or -1 for none; static and reset to -1 each time
	 * initViewController runs.
	 */
	static int selectedRowWindmeterHistoryList = -1;
	
	/**
	 * Static and set in initViewController from the sensor ID; the units, images and scroll
	 * formats are derived from it.
	 */
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	RMStatusBar statusBar;
    ListView tableMeasurementValues;
    Timer timer;

	private Tracker defaultGATracker;
	private GoogleAnalytics mGaInstance;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity         = (RMDelegateViewController) getActivity();
        
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
        ownContext = mainActivity;
        
        GlobalData.setGlobalFontScale(mainActivity);
        
		// The screen is locked to portrait unless the activity's useMF flag is set.
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		
		view = inflater.inflate(R.layout.rm_windmeter_history_list_viewcontroller, container, false);
		
		// Get the Tracker instance for analytics
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();
        
		View insertPointStatusBar = (View) view.findViewById(R.id.RMWindmeterHistoryList_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
        
    	linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMWindmeterHistoryList_Main_Layout);
        tableMeasurementValues = (ListView) view.findViewById(R.id.RMWindmeterHistoryList_ListView);
        
        // The theme helpers return the view they styled, so their results are assigned back to the
        // fields.
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, mainActivity); 
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        statusBar.leftButton.setOnClickListener(BackListener);
    	statusBar.layoutBack.setOnClickListener(BackListener);
    			
    	statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

    	// InfoText
		infoTxt = (TextView) view.findViewById(R.id.RMWindmeterHistoryList_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		if (GlobalData.setting_GUI_show_header == false) 
			infoTxt.setVisibility(View.GONE);
		
		labelTopBackground = (LinearLayout) view.findViewById(R.id.RMWindmeterHistoryList_Main_LayoutEdit);
		labelDescription = (TextView) view.findViewById(R.id.RMWindmeterHistoryList_Label_Description);
		labelMoreInfo = (TextView) view.findViewById(R.id.RMWindmeterHistoryList_Label_MoreInfo);

        // The range bounds read here are kept for onStart, which passes them to filterData.
        android.os.Bundle bundle = getArguments();
        if (bundle != null) {
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
            sensorRec = (RMScannedSensorRecord)bundle.getSerializable("sensorRec");
            
            // The dashboard record supplies both the measurement list and the last-seen time shown
            // in onStart.
            if (sensorDashboardIndex >= 0) {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                arrayMeasurementsRecords = sensorDeviceRec.measurementsWindmeter;
            }
            utcRangeStart = (long)bundle.getLong("utcRangeStart");
            utcRangeStop = (long)bundle.getLong("utcRangeStop");
        }
        
		// Init View Controller
		initViewController();
        
		// Returning true consumes every touch that reaches the root view, so touches on empty
		// areas of this screen are not passed on.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        return view;
    }
    
   public void initViewController() {
 			int textColor;
		
			// With full background colour enabled, the header gets a blue milk-glass background
			// and the theme text colour; otherwise it is light grey with white text.
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);
				labelDescription.setBackgroundColor(Color.TRANSPARENT);
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			}
 			else {
 				labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
 				textColor = Color.WHITE;
 			}
 			
			// Applies the chosen text colour to all subviews of the main layout.
			linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		
			// Dividers, the selector and ListView choice mode are switched off because row
			// highlighting comes from selectedRowWindmeterHistoryList and invalidateViews.
			tableMeasurementValues.setDivider(null);
			tableMeasurementValues.setDividerHeight(0);
			tableMeasurementValues.setScrollingCacheEnabled(false);
			tableMeasurementValues.setCacheColorHint(0);
	        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
	        tableMeasurementValues.setClickable(false);
	        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
	        tableMeasurementValues.setFastScrollEnabled(true);
	        
		    tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			        	ClickShow(v, position);
			        }
		    });
		    
		    sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		        
	        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
	        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
	        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);

		    selectedRowWindmeterHistoryList = -1;

	        alertVisible = false;
	        
	        // Timer Start
	        final Handler handler = new Handler();
	        timer = new Timer(false);    
	        TimerTask timerTask = new TimerTask() {
	        	@Override
	        	public void run() {
	        		handler.post(new Runnable() {
	        			public void run() {
	        				cyclicUpdateTimer();
	        			}
	        		});
	        	}
	        };
	        // First tick with no delay, then every 500 ms until onDestroyView cancels the timer.
	        timer.schedule(timerTask, 0, 500);
    }

	@Override
	public void onStart() {
		super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.SENSOR_17));
        
        // update info date and sensor id
    	String lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
     	// The header shows the last-seen time and the sensor ID on two lines; this needs
     	// sensorDeviceRec, which is set only for a non-negative dashboard index.
     	labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID));
        
        // Sample sensors show their built-in name; other sensors show the description the user
        // entered.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID)) 
        	labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
        	labelDescription.setText(sensorRec.sensorUserDescription);
        
        // Filtering must come before buildDynamicGUIElements because the adapter is sized from
        // arrayFilteredMesRec.
        filterData(utcRangeStart, utcRangeStop);
        
    	buildDynamicGUIElements();
	}
    
    @Override
    public void onResume() {
        super.onResume();
	    if (defaultGATracker != null) {
	    	// The analytics view name carries the sensor ID, so each sensor is reported as its own
	    	// screen.
	    	String str = String.format("%s %s", "Windmeter History List ", sensorRec.sensorID);
			defaultGATracker.sendView(str);
	    }
    }
    

	@Override
	public void onDestroyView() {
		// Cancelling the timer stops further posts to the UI thread after the view is gone;
		// setting it to null makes a repeat call do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	View.OnClickListener BackListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	mainActivity.unloadAdditionalViewController();
	    }
	};
	
	/**
	 * Toggles selection: with row 3 selected, tapping row 3 sets -1 and tapping row 5 sets 5.
	 * invalidateViews then redraws the visible rows so the adapter sees the new selection.
	 */
	void ClickShow(View v, int position) {
		RMDbgLog.i("RMINFO", "Windmeter History List: onItemClick selected: " + position);
		 
		if (selectedRowWindmeterHistoryList == position) 
			selectedRowWindmeterHistoryList = -1;
		else
			selectedRowWindmeterHistoryList = position;
			
		tableMeasurementValues.invalidateViews();
 	}
	
    void updateLoadingInfo() {
    	
   		// Once the settings update task has finished, markerUpdateAlerts is set to 2.
   		if ((GlobalData.taskSensorUpdateSettings != null) && (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) ){
			if (GlobalData.markerUpdateAlerts != 2) {
				GlobalData.markerUpdateAlerts = 2;
			}
		}
    }

    
    // nur Daten ermitteln die innerhalb des utcRange liegen
    long filterData(long utcRangeStartTs, long utcRangeStopTs) {
        // Keeps copies of the records whose timestamp lies inside the inclusive range. With range
        // 100..200 and timestamps 100, 150 and 201, two copies are kept. The return value is the
        // count, which onStart does not use.
        arrayFilteredMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        for (RMWindmeterMeasurementRecord mesRec : arrayMeasurementsRecords) {
        	if ((mesRec.ts.intValue() >= utcRangeStartTs) && mesRec.ts.intValue() <= utcRangeStopTs) { 
        		RMWindmeterMeasurementRecord mesRec2 = new RMWindmeterMeasurementRecord();
        		mesRec2.copyData(mesRec);
        		arrayFilteredMesRec.add(mesRec2);
        	}
        }
        return(arrayFilteredMesRec.size());
    }

	void updateListView() {
		RMDbgLog.i("RMINFO", "Windmeter History List: updateListView ...");
		// Setting the adapter replaces any earlier one, so every onStart rebuilds the list from
		// the current filter.
		tableMeasurementValues.setAdapter(eventAdapter);
		
    }
	
	void cyclicUpdateTimer()
	{

	}
	
	private String NSLocalizedString(int id)
	{
		// Looks up a string resource through the fragment's resources.
		return getResources().getString(id);	
	}
	
    void buildDynamicGUIElements() {
    	RMDbgLog.i("RMINFO", "Windmeter History List: buildDynamicGUIElements");
    	
		// The adapter must exist before updateListView attaches it.
		buildItemApdater();
		updateListView();
    }
    
    public void buildItemApdater() {
        // use your custom layout
        int cnt = arrayFilteredMesRec.size();
    	
        // Creates one ID string per filtered record, starting at 1, so 3 records give "1", "2" and
        // "3"; with no records the list is empty.
        String[] ids = new String[cnt];
	    for (int x=0; x < ids.length; x++) {ids[x] = Integer.toString(x+1);}
         
        // The fragment passes itself as the adapter's parent controller.
        RMWindmeterHistoryCellFrag adapter = new RMWindmeterHistoryCellFrag(mainActivity,
                                               R.layout.rm_windmeter_history_cell,
                                               ids,
                                               this);
        eventAdapter = adapter;
    }
    
    public int getselectedRow() {
    	return selectedRowWindmeterHistoryList;
    }
    
    public RMWindmeterMeasurementRecord getWindmeterMeasurementRecord(int row) {
    	// Row must lie between 0 and the filtered size minus 1, or ArrayList.get throws.
    	return (arrayFilteredMesRec.get(row));
    }

    public ArrayList<String> getArrayUnitsStr() {
    	return arrayUnitsStr;
    }
    
    public ArrayList<String> getArrayImagesStr() {
    	return arrayImagesStr;
    }
    
 	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
 		return sensorType;
 	}
	
 }
