/*
 * Shows the alert history of one dashboard sensor as a list and reloads it on request.
 * onCreateView finds the sensor from the fragment arguments and the global dashboard list, builds
 * the screen and a Handler for load results, and then calls initViewController. initViewController
 * picks the alert list that matches the sensor type and hands it to handleLoadedData. A
 * type-specific processAlertsfor… method splits each stored record into one record per alert flag,
 * joins start events with their end events, stores the result in the static arrayAlerts and
 * rebuilds the list adapter, which is handed this fragment and its get…Record row accessors. A
 * reload runs loadPage, whose "done" reply on receiveHandler repeats the same processing on
 * GlobalData.arrayAlerts.
 */
package com.milavia.mobilealerts1.alerts;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for one sensor's alert list. Several fields are static, so the list data, the sensor
 * type, the segment control and the handler are shared by every instance, and each new instance
 * overwrites them.
 */
public class RMAlertsViewControllerFrag extends Fragment {
	
	/**
	 * Taken from the GoogleAnalytics singleton in onCreateView; onResume sends a screen view only
	 * when it is not null.
	 */
	private Tracker defaultGATracker;
    private GoogleAnalytics mGaInstance; 
	
	
    /**
     * List adapter, replaced by a new instance each time buildItemApdater runs. It stays null
     * until a first non-empty alert list has been processed.
     */
    public RMAlertsType1CellFrag eventAdapter = null;
    
    /**
     * Starts at -1 and is never changed in this class; getselectedRow returns it.
     */
    static int selectedRowSensorDetail = -1;
    
    boolean alertVisible;

    /**
     * Set to 2 by every processAlertsfor… method once arrayAlerts has been rebuilt.
     */
    int markerCatalogLoaded;

    TextView infoTxt;

    boolean loadXMLFromMemory;
    /**
     * Filled with the ALERTS_01 string in initViewController.
     */
    String strInfo;

    /**
     * Processed alert rows shown in the list. The element type follows sensorType:
     * RMMeasurementRecord, RMSmokeDetectorMeasurementRecord, RMWindowSensorMeasurementRecord,
     * RM3Plus1MeasurementRecord or RMHumidityMonitorMeasurementRecord. Each row is read back
     * through the matching get…Record method.
     */
    public static ArrayList<?> arrayAlerts;
    /**
     * Unit strings for the current sensor type, loaded in initViewController and returned by
     * getArrayUnitsStr.
     */
    public static ArrayList<String> arrayUnitsStr;
    /**
     * Image names for the current sensor type, loaded in initViewController and returned by
     * getArrayImagesStr.
     */
    public static ArrayList<String> arrayImagesStr;
    
    /**
     * Dashboard entry at sensorDashboardIndex. Its per-type alert lists feed the first display and
     * every channel change.
     */
    static RMSensorDeviceRecord sensorDeviceRec;
    /**
     * Derived from the scanned sensor ID. It selects both the alert list to read and the
     * processing method in handleLoadedData.
     */
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    
    
    public LinearLayout labelSegmentBackground; 
    public LinearLayout labelTopBackground; 
    public TextView labelDescription;
    public TextView labelMoreInfo;
    
    
    ProgressBar animatorLoadingData;

    GregorianCalendar xmlDataUpdateTime;
    /**
     * True right after a processAlertsfor… method finishes; reset to false in initViewController
     * and onResume.
     */
    boolean dataReloaded;

    RMStatusBar statusBar;
    LinearLayout linearLayoutMain;
    ListView tableAlerts;

    /**
     * Drives cyclicUpdateTimer every 500 ms. Created in initViewController and cancelled in
     * onBackPressed and onDestroy.
     */
    Timer timer;

    /**
     * The attached activity, kept so the receive handler can show error pages with it.
     */
    Context ownContext;
    
    /**
     * Index into GlobalData.arrayDashBoard. Bundle.getInt returns 0 when the key is missing, so
     * entry 0 is the fallback.
     */
    int sensorDashboardIndex=0;
    /**
     * Scanned sensor passed in the arguments. Its sensorID selects the sensor type, the cache file
     * name and the analytics label, so it must be set before initViewController runs.
     */
    RMScannedSensorRecord sensorRec;
    
    /**
     * Starts at 0 and is not changed in this class; the selected channel is kept in
     * GlobalData.typ11SelectedChannel instead.
     */
    public static int selectedSegmentIndex = 0; 
    /**
     * Static, so it always points at the segment control of the most recently created view.
     */
    public static SegmentedRadioGroup segmentChannel;
    /**
     * Labels of the four channel buttons, built only for the type 11 sensor.
     */
    public static ArrayList<String> arraySegmentDescriptionsStr;
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;
    
    
    /**
     * Receives the result of GlobalData.loadAlerts. onBackPressed sets it to null so that a late
     * reply does nothing.
     */
    public static Handler receiveHandler  = null;
    
    
    private View currentSelectedView;
    
    
    /** The main parent view of the fragment. */
    View view;
    
    /** This is the attached MainActivity. */
    RMDelegateViewController mainActivity;
    /** This is the global data. */
    RMGlobalData GlobalData;
    
	/**
	 * Builds the screen. The arguments must hold a sensorDashboardIndex of 0 or more and a
	 * serializable sensorRec, because initViewController reads sensorRec.sensorID and throws a
	 * NullPointerException without it. The order matters: the views are found first, then the
	 * handler is created, and only then does initViewController fill the views and start the
	 * timer.
	 */
	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set the main activity.
        mainActivity = (RMDelegateViewController) getActivity();
        
        // Extract the global data object.
        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();

        // Kept for the handler callback, which shows error pages with it.
        ownContext = mainActivity;
        
        // Always portrait if we don't use MF.
        if (!(mainActivity.useMF)) {
            // Locks the screen to portrait only when the activity does not use MF; onStart repeats
            // this check.
            this.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // Use the right layout.
        view = inflater.inflate(R.layout.rm_alerts_viewcontroller, container, false);

        // The tracker may be null; onResume checks for that before sending a view.
        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();
        
        // Create status bar and do some basic configuration.
        
        // Find the view to insert.
        View insertPointStatusBar = view.findViewById(R.id.RMAlerts_Main_Layout2);
        // Status bar built into the placeholder layout; its buttons are wired below.
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
        
        linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMAlerts_Main_Layout);
        // Back is bound to both the arrow and its surrounding layout, so a tap on either leaves
        // the screen. The right button layout starts a web reload.
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);

        // When using MF don't offer the back key.
        if (mainActivity.useMF) {
            // INVISIBLE, unlike GONE, keeps the space of the hidden back controls in the layout.
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.leftButton.setVisibility(View.INVISIBLE);
        }
        
        // ProgressBar
        animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMAlerts_ProgressBar);
        // Hides the progress bar until loadPage starts a load.
        stopAnimator();

        
        // -------------------------------------------------------
        tableAlerts = (ListView) view.findViewById(R.id.RMAlerts_ListView);
        infoTxt = (TextView) view.findViewById(R.id.RMAlerts_TextInfo);
        
        infoTxt.setBackgroundColor(getResources()
                .getColor(R.color.HK_COLOR_LIGHT_GRAY));
        // Placeholder text for the info header; the next check hides the header when the setting
        // is off.
        infoTxt.setText("Start ...");
        
        if (GlobalData.setting_GUI_show_header == false) {
        	infoTxt.setVisibility(View.GONE);
        }

        labelTopBackground = (LinearLayout)view.findViewById(R.id.RMAlerts_Main_LayoutEdit);
        labelDescription = (TextView) view.findViewById(R.id.RMAlerts_Label_Description);
        labelMoreInfo = (TextView) view.findViewById(R.id.RMAlerts_Label_MoreInfo);
        
        labelSegmentBackground = (LinearLayout)view.findViewById(R.id.RMAlerts_Layout_Segment);
        segmentChannel = (SegmentedRadioGroup) view.findViewById(R.id.RMAlerts_Segment);
        segmentButton1 = (RadioButton) view.findViewById(R.id.RMAlerts_Button_01);
        segmentButton2 = (RadioButton) view.findViewById(R.id.RMAlerts_Button_02);
        segmentButton3 = (RadioButton) view.findViewById(R.id.RMAlerts_Button_03);
        segmentButton4 = (RadioButton) view.findViewById(R.id.RMAlerts_Button_04);
        // Initial text colours. The checked-change listener recolours the buttons once a channel
        // is picked.
        segmentButton1.setTextColor(Color.WHITE);
        segmentButton2.setTextColor(Color.WHITE);
        segmentButton3.setTextColor(Color.BLACK);
        segmentButton4.setTextColor(Color.WHITE);
      

        Bundle args = getArguments();
        if (args != null) {
        	// A negative index skips both lookups and leaves sensorRec null, so initViewController
        	// fails on it.
        	sensorDashboardIndex = args.getInt("sensorDashboardIndex");
        	// If call from dashboard then load sensor record ...
        	if (sensorDashboardIndex >= 0) {
        		sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
        		// Stored in a static field, so it replaces the record left by any earlier
        		// instance.
        		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        	} 
        }
        
        
        
        // Handler zum Empfangen in den Haupt-Thread.
        // Handler to send messages to the main thread.
        receiveHandler = new Handler() {
            // Callback in context of UI thread.
            @Override
            public void handleMessage(Message msg) {
            	
        		// onBackPressed clears the field, so a reply that arrives after the user has left
        		// is dropped here.
        		if ((receiveHandler != null)) {
        			
        			// Verstecke die Anzeige des Load/Save Icons. 
            		// Hide loading icon.
            		stopAnimator();
        		
        		    // Interpretiere Serverantwort über das message Objekt.
        			// Interpret server result.
        			String aResponse   =  msg.getData().getString("message");
                		
                	// Any text other than "done" is treated as an error message and shown on an
                	// error page with code 0401; a missing message gives code 0402. Before the
                	// error page opens, the list is bound again to the current adapter, so the
                	// previous alerts stay on screen.
                	if (aResponse != null) 
                	{
                		// Check for error message
                		if (aResponse.equals("done")) {
                			
                			// Compute data and update screen.
                			handleLoadedData(GlobalData.arrayAlerts);
                			// Runs even when handleLoadedData skipped an empty list, so the
                			// adapter is rebuilt from whatever arrayAlerts holds at that point.
                			// markerUpdateAlerts ends as 2 on success and 3 on either error path.
                			buildDynamicGUIElements();
                			GlobalData.markerUpdateAlerts = 2;
                			
                		}  else {
                			updateListView();
                			GlobalData.markerUpdateAlerts = 3;
                			GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0401)", ownContext);
                		}

                	}else {
                		GlobalData.markerUpdateAlerts = 3;
                		GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0402)", ownContext);
                	}
                    
            	}   // End receiveHandler != null
            }  // End handleMessage
            
        };  // End receiveHandler

        
        // Must run after the views are found and the handler exists, because it wires the segment
        // buttons and starts the timer.
        initViewController();

        // ----------------------------------------
        // Disable click events to lower layers.
        view.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the root view, so taps on empty areas do not
            // reach the views underneath.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handled.
                return true;
            }
        });

        // ----------------------------------------
        return view;
       
	}
	
	
	
	
    /**
     * Fills the screen for the current sensor: it applies the theme, reads the sensor type,
     * processes the matching alert list from the dashboard record and starts the cyclic timer. If
     * it is called again, the old timer is cancelled before a new one starts.
     */
    public void initViewController()
    {
        strInfo = NSLocalizedString(R.string.ALERTS_01);
        
        // Setze das Hintergrundbild
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
        
        // tableAlerts ----------------------------------
        tableAlerts = GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, mainActivity);
        
        // Kill divider.
        tableAlerts.setDivider(null);
        // With no divider and a divider height of 0, the rows sit directly on top of each other.
        tableAlerts.setDividerHeight(0);
        
        // Performance tweaks
        tableAlerts.setScrollingCacheEnabled(false);
        // A transparent cache hint and no scrolling cache keep the themed list background visible
        // while scrolling.
        tableAlerts.setCacheColorHint(Color.TRANSPARENT);
        
        // No selection.
        tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Rows are display-only: no choice mode, no clicks, and a selector that draws nothing.
        tableAlerts.setClickable(false);
        tableAlerts.setSelector(R.drawable.rm_list_selector_none);

        // Setze die Textfarbe entsprechend dem Thema.
        int themeTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(
                linearLayoutMain, themeTextColor);

        // Extract the ID.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        // Both flags start false; dataReloaded becomes true once the processing below succeeds.
        dataReloaded = false;
        alertVisible = false;


        
        // Measurements
        // ------------
        arrayAlerts = new ArrayList<Object>();
        // Each sensor type keeps its alerts in its own list on the dashboard record; every type
        // not listed reads the generic alerts list. The position of the default label does not
        // matter in a Java switch.
        switch (sensorType){
        	
            default:
            	handleLoadedData(sensorDeviceRec.alerts);
            	break;
            	
            case SENSOR_ID_0A_TYPE_A_A_A_A_T:
            	handleLoadedData(sensorDeviceRec.alertsSmokeDetector);
            	break;
            	
            case SENSOR_ID_10_TYPE_W:
            	handleLoadedData(sensorDeviceRec.alertsWindowSensor);
            	break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            	handleLoadedData(sensorDeviceRec.alerts3Plus1Sensor);
            	break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            	handleLoadedData(sensorDeviceRec.alertsHumidityMonitor);
            	break;
        }
        

        // Handle channel segments
        labelSegmentBackground.setVisibility(View.GONE);
        
        // LabelTop ----------------------------------
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        	int bgColor = GlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(GlobalData.globalBlueColor);
        	labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, bgColor);
        }	else {
        	labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);    	
        }
        
        
        // Only the four-channel sensor gets the channel selector.
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH)  {
        	labelSegmentBackground.setVisibility(View.VISIBLE);
        	labelSegmentBackground.setBackgroundColor(0);
    		// The selector is tinted with the theme text colour and uses inverted button images.
    		segmentChannel.tintColor = themeTextColor;
    		segmentChannel.forceClassicMode = false;
    		segmentChannel.useInvertedColor = true;
    		segmentChannel.changeButtonsImages(true);
    		arraySegmentDescriptionsStr = new ArrayList<String>();
    		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));
    		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
    		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
    		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));
    		// Button order is channel order: the first button is channel 0 and the fourth is
    		// channel 3, which matches the index pos that the listener passes to
    		// actionChannelChanged.
    		segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
    		segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
    		segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
    		segmentButton4.setText(arraySegmentDescriptionsStr.get(3));
    		
            segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

        	    @Override
        	    public void onCheckedChanged(RadioGroup group, int checkedId) {
        	    	
					// Reads the global data through RMMainRegister.mContext rather than through
					// the fragment field of the same name, which this local variable hides.
					Context mContext = RMMainRegister.mContext;
					RMGlobalData GlobalData = (RMGlobalData) mContext.getApplicationContext();
        	    	
        	    	
        	        // With theme 0, every button is first set to white and then the checked one to
        	        // black. Other themes leave the colouring to updateTextColors after the loop.
        	        for (int i = 0; i < group.getChildCount(); i++) {
        	            RadioButton segmentButton = ((RadioButton) group.getChildAt(i));
        	            
                        if (GlobalData.globalTheme.themeNr == 0) {
                            segmentButton.setTextColor(Color.WHITE);
                        }
                        
        	            // pos is the child index, so checking the third button calls
        	            // actionChannelChanged(2).
        	            if (group.getChildAt(i).getId() == checkedId) {
        	            	int pos = i;
                            if (GlobalData.globalTheme.themeNr == 0) {
                                segmentButton.setTextColor(Color.BLACK);
                            }
        	            	
    	            		RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
    	            		actionChannelChanged(pos);
    	            					
        	            }
        	        }  // End for
                
        	        
        	        if (GlobalData.globalTheme.themeNr != 0) {
        	        	segmentChannel.updateTextColors();
        	        }
				}
        	});
        }  
          
         

        
        // ------------- Look auf fonts -------------------------------
        linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
        
        
        
        // java.util.Timer runs its task on its own background thread. The tick is therefore posted
        // to a Handler made here on the UI thread. The task fires at once and then every 500 ms
        // until timer.cancel() in onBackPressed or onDestroy, or until the view is rebuilt.
        Handler handler = new Handler();
        // Without this, a repeated call would leave the old Timer thread running beside the new
        // one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(false);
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
        timer.schedule(timerTask, 0, 500);
        
    }  // End initViewController
    
    
    /**
     * Sends a loaded alert list to the processing method for sensorType. An empty list is ignored,
     * which leaves arrayAlerts and the adapter unchanged; a null list throws at size(). For type
     * 11, the channel stored in GlobalData.typ11SelectedChannel limits which alerts are kept.
     */
    void handleLoadedData(ArrayList<?> loadedData){
    	
    	if (loadedData.size() > 0) {
    		
        	switch (sensorType){
    	    	case SENSOR_ID_0A_TYPE_A_A_A_A_T:
    	    			processAlertsforType_0A(loadedData);
    				    break;
        		case SENSOR_ID_10_TYPE_W:
                        processAlertsforType_10(loadedData);
                        break;
        		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                        processAlertsforType_11(loadedData, GlobalData.typ11SelectedChannel);
                        break;
        		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
        				processAlertsforType_12(loadedData);
        				break;
    	    	default:
    	    			processAlertsforTypes_01_to_07_and_09(loadedData);
    	    			break;
        		
        	}
        	
        }
    	
    }
    
    
    
    // Splits the alerts of the standard sensor types into single events
    // and joins each start event with its end event.
    void processAlertsforTypes_01_to_07_and_09(ArrayList<?> arrUncast) {
    	// Unchecked cast. A list holding another record type fails only when the loop reads an
    	// element, with a ClassCastException.
    	ArrayList<RMMeasurementRecord> arr = (ArrayList<RMMeasurementRecord>) arrUncast;
    	
    	ArrayList<RMMeasurementRecord> arrNew = new ArrayList<RMMeasurementRecord>();
    	// A source record can carry several thresholds at once. Each flagged threshold becomes its
    	// own record that holds only ts, that value and that threshold's flags, so one source
    	// record can yield up to nine rows.
    	for (RMMeasurementRecord mesRec: arr) {
    		
              // ---------------Start and End verification---------------

    			if (mesRec.t1hiee | mesRec.t1loee | mesRec.t2hiee | mesRec.t2loee |  mesRec.hhiee | mesRec.hloee | mesRec.ppmhiee | mesRec.h2hiee | mesRec.h2loee) {
    				RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, End event");
    			}
    			
    			if (mesRec.t1hise | mesRec.t1lose | mesRec.t2hise | mesRec.t2lose |  mesRec.hhise | mesRec.hlose | mesRec.ppmhise | mesRec.h2hise | mesRec.h2lose) {
    				RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, Start event");
    			}
   			
    			 	// ------------------------- copy records temporarly 
				
    			if (mesRec.t1hiee || mesRec.t1hise){
					// Example: a source record at ts 100 with t1hise and hhise set produces two
					// records at ts 100, first one for t1 high and then one for h high.
					RMMeasurementRecord mesRecNew1 = new RMMeasurementRecord();
					mesRecNew1.ts = mesRec.ts;
					mesRecNew1.t1 = mesRec.t1;
					mesRecNew1.t1hi = mesRec.t1hi;
					mesRecNew1.t1hise = mesRec.t1hise;
					mesRecNew1.t1hiee = mesRec.t1hiee;
					mesRecNew1.t1his = mesRec.t1his;
					arrNew.add(mesRecNew1);
    			}

    			if (mesRec.t1loee || mesRec.t1lose){
					RMMeasurementRecord mesRecNew2 = new RMMeasurementRecord();
					mesRecNew2.ts = mesRec.ts;
					mesRecNew2.t1 = mesRec.t1;
					mesRecNew2.t1lo = mesRec.t1lo;
					mesRecNew2.t1lose = mesRec.t1lose;
					mesRecNew2.t1loee = mesRec.t1loee;
					mesRecNew2.t1los = mesRec.t1los;
					arrNew.add(mesRecNew2);
    			}
    			
				if (mesRec.t2hiee || mesRec.t2hise){
					RMMeasurementRecord mesRecNew3 = new RMMeasurementRecord();
					mesRecNew3.ts = mesRec.ts;
					mesRecNew3.t2 = mesRec.t2;
					mesRecNew3.t2hi = mesRec.t2hi;
					mesRecNew3.t2hise = mesRec.t2hise;
					mesRecNew3.t2hiee = mesRec.t2hiee;
					mesRecNew3.t2his = mesRec.t2his;
					arrNew.add(mesRecNew3);
				}
    			
    			if (mesRec.t2loee || mesRec.t2lose){
					RMMeasurementRecord mesRecNew4 = new RMMeasurementRecord();
					mesRecNew4.ts = mesRec.ts;
					mesRecNew4.t2 = mesRec.t2;
					mesRecNew4.t2lo = mesRec.t2lo;
					mesRecNew4.t2lose = mesRec.t2lose;
					mesRecNew4.t2loee = mesRec.t2loee;
					mesRecNew4.t2los = mesRec.t2los;
					arrNew.add(mesRecNew4);
    			}
				
				if (mesRec.hhiee || mesRec.hhise){
					RMMeasurementRecord mesRecNew5 = new RMMeasurementRecord();
					mesRecNew5.ts = mesRec.ts;
					mesRecNew5.h = mesRec.h;
					mesRecNew5.hhi = mesRec.hhi;
					mesRecNew5.hhise = mesRec.hhise;
					mesRecNew5.hhiee = mesRec.hhiee;
					mesRecNew5.hhis = mesRec.hhis;
					arrNew.add(mesRecNew5);
    			}
    			
    			if (mesRec.hloee || mesRec.hlose){
					RMMeasurementRecord mesRecNew6 = new RMMeasurementRecord();
					mesRecNew6.ts = mesRec.ts;
					mesRecNew6.h = mesRec.h;
					mesRecNew6.hlo = mesRec.hlo;
					mesRecNew6.hlose = mesRec.hlose;
					mesRecNew6.hloee = mesRec.hloee;
					mesRecNew6.hlos = mesRec.hlos;
					arrNew.add(mesRecNew6);
    			}
				
				if (mesRec.ppmhiee || mesRec.ppmhise){
					RMMeasurementRecord mesRecNew7 = new RMMeasurementRecord();
					mesRecNew7.ts = mesRec.ts;
					mesRecNew7.ppm = mesRec.ppm;
					mesRecNew7.ppmhi = mesRec.ppmhi;
					mesRecNew7.ppmhiee = mesRec.ppmhiee;
					mesRecNew7.ppmhise = mesRec.ppmhise;
					mesRecNew7.ppmhis = mesRec.ppmhis;
					arrNew.add(mesRecNew7);
    			}
				
				// Same pattern for the h2 thresholds; the reused variable names are local to their
				// blocks.
				if (mesRec.h2hiee || mesRec.h2hise){
					RMMeasurementRecord mesRecNew5 = new RMMeasurementRecord();
					mesRecNew5.ts = mesRec.ts;
					mesRecNew5.h2 = mesRec.h2;
					mesRecNew5.h2hi = mesRec.h2hi;
					mesRecNew5.h2hise = mesRec.h2hise;
					mesRecNew5.h2hiee = mesRec.h2hiee;
					mesRecNew5.h2his = mesRec.h2his;
					arrNew.add(mesRecNew5);
    			}
    			
    			if (mesRec.h2loee || mesRec.h2lose){
					RMMeasurementRecord mesRecNew6 = new RMMeasurementRecord();
					mesRecNew6.ts = mesRec.ts;
					mesRecNew6.h2 = mesRec.h2;
					mesRecNew6.h2lo = mesRec.h2lo;
					mesRecNew6.h2lose = mesRec.h2lose;
					mesRecNew6.h2loee = mesRec.h2loee;
					mesRecNew6.h2los = mesRec.h2los;
					arrNew.add(mesRecNew6);
    			}
				
    	} // End for
    	
    	// The for-each loop gives no index, so i counts positions by hand. It must grow at the end
    	// of every pass so that arrNew.get(j) with j < i only looks at earlier records.
    	int i = 0;
    	ArrayList<RMMeasurementRecord> toDelete = new ArrayList<RMMeasurementRecord>();
    	// A single record has nothing to pair with.
    	if (arrNew.size() > 1) {
    		// Scan and find the end records ...
    		for (RMMeasurementRecord mesRec: arrNew) {
    				
    				// Each start record looks backwards for the nearest earlier record with the
    				// matching end flag. Example: with arrNew = [A(ts 200, t1hiee), B(ts 100,
    				// t1hise)], at i = 1 the search at j = 0 finds A. B gets t1hiee true and
    				// tsEndEvent 200, A is queued for removal, and only [B] remains.
    				if (mesRec.t1hise) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.t1hiee) {
    							mesRec.t1hiee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			// Removal is deferred, because deleting from arrNew inside the
    			    			// for-each would throw ConcurrentModificationException and shift
    			    			// the indexes that j relies on.
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}
    				
    				// The remaining blocks repeat the same search for the other thresholds; each
    				// start flag only matches its own end flag.
    				if (mesRec.t1lose) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.t1loee) {
    							mesRec.t1loee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}
    				
    				if (mesRec.hhise) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.hhiee) {
    							mesRec.hhiee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}
    				
    				if (mesRec.hlose) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.hloee) {
    							mesRec.hloee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}

    				if (mesRec.t2hise) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.t2hiee) {
    							mesRec.t2hiee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}
    				
    				if (mesRec.t2lose) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.t2loee) {
    							mesRec.t2loee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}

    				if (mesRec.ppmhise) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.ppmhiee) {
    							mesRec.ppmhiee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				}
    				
    				if (mesRec.h2hise) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.h2hiee) {
    							mesRec.h2hiee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				} 

    				if (mesRec.h2lose) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.h2loee) {
    							mesRec.h2loee = true; // Only copy the end event ts back
    							mesRec.tsEndEvent = endRec.ts;
    			    			toDelete.add(arrNew.get(j));
    							break;
    						}
    					}  // End for
    				} // End   
    				
    				i++;
    		} // End for
    		
    	}  // End if
    	
    	
		// Drops every end record that was joined to a start. Unmatched end records and unmatched
		// starts stay as separate rows.
		arrNew.removeAll(toDelete);
		// Replaces the shown list as a whole; the adapter built below reads it by row.
		arrayAlerts = arrNew;
    	
        // Mark data as loaded.
        markerCatalogLoaded = 2;
        dataReloaded = true;
        
        // Rebuilds the adapter for the new list and sets it on the ListView.
        buildDynamicGUIElements();
    }
    
    /**
     * Smoke detector alerts. Each source record gives an alarm record when its alert bitmask is
     * non-zero, and a separate temperature record when t1hi is set. Two passes then attach end
     * times: the first to temperature records, the second to runs of equal alarm masks.
     */
    void processAlertsforType_0A(ArrayList<?> arrUncast) {
    	ArrayList<RMSmokeDetectorMeasurementRecord> arr = (ArrayList<RMSmokeDetectorMeasurementRecord>) arrUncast;
    	ArrayList<RMSmokeDetectorMeasurementRecord> arrNew = new ArrayList<RMSmokeDetectorMeasurementRecord>();
    	
    	for (RMSmokeDetectorMeasurementRecord mesRec: arr) {
    	    
    	    if (mesRec.getHasAlertAsBitmask() > 0) {
				RMSmokeDetectorMeasurementRecord mesRecNew = new RMSmokeDetectorMeasurementRecord();
				// Copies all the data; the temperature flag is then cleared so that this alarm
				// record never enters the temperature pass below.
				mesRecNew.copyData(mesRec);
				// Clear only the temperature flag ...
				mesRecNew.t1hi = false;
				arrNew.add(mesRecNew);
	    	}	    	
    		
			if (mesRec.t1hi){
				// Carries only the temperature state. Its alarm flags a1a to a4a are cleared, and
				// t1hiee starts false so that only the pass below can mark it as ended.
				RMSmokeDetectorMeasurementRecord mesRecNew5 = new RMSmokeDetectorMeasurementRecord();
				mesRecNew5.ts = mesRec.ts;
				mesRecNew5.t1 = mesRec.t1;
				mesRecNew5.t1hi = mesRec.t1hi;
				mesRecNew5.t1hiee = false; // Event should only be marked as end in the return event ...
				mesRecNew5.t1hison = mesRec.t1hison;
				mesRecNew5.a1a = false;
				mesRecNew5.a2a = false;
				mesRecNew5.a3a = false;
				mesRecNew5.a4a = false;
				
				mesRec.tsEndEvent = 0;
				arrNew.add(mesRecNew5);
                }
    	} // End for
    	
    	int i = 0;
    	ArrayList<RMSmokeDetectorMeasurementRecord> toDelete = new ArrayList<RMSmokeDetectorMeasurementRecord>();
    	if (arrNew.size() > 1) {
    		// Scan and find the end records ...
    		for (RMSmokeDetectorMeasurementRecord mesRec: arrNew) {
    				
    				// A temperature record ends at the nearest earlier record that does not have
    				// t1hi set.
    				if (mesRec.t1hi) { 
    					for (int j = i-1; j >= 0; j--) {
    						RMSmokeDetectorMeasurementRecord endRec = arrNew.get(j);
    						if (endRec.t1hi == false) { 
        						mesRec.t1hiee = true; // Only copy the end event ts back
    							
    							// A source record with both an alarm and t1hi produces an alarm
    							// copy directly before its temperature record, with the same ts.
    							// That copy is skipped here and the search goes on to an earlier
    							// record; t1hiee has already been set to true before this check.
    							if (mesRec.ts != endRec.ts) { 
            		    			mesRec.tsEndEvent = endRec.ts;
            		    			toDelete.add(arrNew.get(j));
            						break;
    							}
    						}
    					}  // End for
    				}
    				
    				i++;
    				
    		}
    		
    		
    		
    		// Second pass, over the alarm records; i restarts at 0 for the same manual index
    		// tracking.
    		i = 0;
    		for (RMSmokeDetectorMeasurementRecord mesRec: arrNew) {
    			
    			int alertMask = mesRec.getHasAlertAsBitmask();
    			if (alertMask > 0){
	    			// Temperature records are skipped; only alarm records are merged here.
	    			if (mesRec.t1hi == false) {
						for (int j = i-1; j >= 0; j--) {
		    				
		    				RMSmokeDetectorMeasurementRecord endRec = arrNew.get(j);
		    				int alertMask2 = endRec.getHasAlertAsBitmask();
		    				// Walking back, earlier records with the same alarm mask are folded
		    				// into this one: each is queued for removal and its ts becomes
		    				// tsEndEvent. The first record with a different mask sets the final
		    				// tsEndEvent and stays. Example: with mask 2 at ts 300, 200 and 100 in
		    				// that order, only the record at ts 100 remains, with tsEndEvent 300.
		    				if (alertMask != alertMask2) {
		    	    			mesRec.tsEndEvent = endRec.ts;
		    					break;
		    				} else {
		    					mesRec.tsEndEvent = endRec.ts;
		    	    			toDelete.add(arrNew.get(j));
		    				}
		    				
		    			} // End for
	    			}
    			}
    			i++;
    		}// End for
    		
    	} // End if

		arrNew.removeAll(toDelete);
		arrayAlerts = arrNew;
    	
        // Mark data as loaded.
        markerCatalogLoaded = 2;
        dataReloaded = true;
        
        buildDynamicGUIElements();
    }   
    
    
    /**
     * Window sensor alerts. Each set flag among wo, wc, wot and wct gives its own record with ts
     * and w. Nothing is paired, so every event becomes a separate row.
     */
    void processAlertsforType_10(ArrayList<?> arrUncast) {
    	ArrayList<RMWindowSensorMeasurementRecord> arr = (ArrayList<RMWindowSensorMeasurementRecord>) arrUncast;
    	ArrayList<RMWindowSensorMeasurementRecord> arrNew = new ArrayList<RMWindowSensorMeasurementRecord>();
    	
    	for (RMWindowSensorMeasurementRecord mesRec: arr) {
    	
    		if (mesRec.wo) {
				RMWindowSensorMeasurementRecord mesRecNew1 = new RMWindowSensorMeasurementRecord();
				mesRecNew1.ts = mesRec.ts;
				mesRecNew1.w = mesRec.w;
				mesRecNew1.wo = mesRec.wo;
				arrNew.add(mesRecNew1);
    		}
    		if (mesRec.wc) {
				RMWindowSensorMeasurementRecord mesRecNew1 = new RMWindowSensorMeasurementRecord();
				mesRecNew1.ts = mesRec.ts;
				mesRecNew1.w = mesRec.w;
				mesRecNew1.wc = mesRec.wc;
				arrNew.add(mesRecNew1);
			}
    		
    		if (mesRec.wot) {
				RMWindowSensorMeasurementRecord mesRecNew1 = new RMWindowSensorMeasurementRecord();
				mesRecNew1.ts = mesRec.ts;
				mesRecNew1.w = mesRec.w;
				mesRecNew1.wot = mesRec.wot;
				// The wot and wct records also carry their companion wots or wcts value.
				mesRecNew1.wots = mesRec.wots;
				arrNew.add(mesRecNew1);
			}
    		if (mesRec.wct) {
				RMWindowSensorMeasurementRecord mesRecNew1 = new RMWindowSensorMeasurementRecord();
				mesRecNew1.ts = mesRec.ts;
				mesRecNew1.w = mesRec.w;
				mesRecNew1.wct = mesRec.wct;
				mesRecNew1.wcts = mesRec.wcts;
				arrNew.add(mesRecNew1);
			}
    		
    	} // End for

		arrayAlerts = arrNew;
    	
        // Mark data as loaded.
        markerCatalogLoaded = 2;
        dataReloaded = true;
        
        buildDynamicGUIElements();
    }
    

    /**
     * Four-channel sensor alerts. Only the thresholds of channel channelNr are copied, where
     * channelNr runs from 0 to 3 and each channel has a t value and an h value; any other number
     * gives an empty list. Pairing then works as for the standard types.
     */
    void processAlertsforType_11(ArrayList<?> arrUncast, int channelNr)
        {
        	ArrayList<RM3Plus1MeasurementRecord> arr = (ArrayList<RM3Plus1MeasurementRecord>) arrUncast;
        	
        	ArrayList<RM3Plus1MeasurementRecord> arrNew = new ArrayList<RM3Plus1MeasurementRecord>();
        	for (RM3Plus1MeasurementRecord mesRec: arr) {
        		
        		// ---------------Start and End verification---------------
        			if (mesRec.t1hiee | mesRec.t1loee | mesRec.t2hiee | mesRec.t2loee | mesRec.t3hiee | mesRec.t3loee | mesRec.t4hiee | mesRec.t4loee |  mesRec.h1hiee | mesRec.h1loee | mesRec.h2hiee | mesRec.h2loee |  mesRec.h3hiee | mesRec.h3loee |  mesRec.h4hiee | mesRec.h4loee) {
        				RMDbgLog.i("RMINFO", "End event");
        			}
        			
        			if (mesRec.t1hise | mesRec.t1lose | mesRec.t2hise | mesRec.t2lose | mesRec.t3hise | mesRec.t3lose | mesRec.t4hise | mesRec.t4lose |  mesRec.h1hise | mesRec.h1lose | mesRec.h2hise | mesRec.h2lose |  mesRec.h3hise | mesRec.h3lose |  mesRec.h4hise | mesRec.h4lose ) {
        				RMDbgLog.i("RMINFO", "Start event");
        			}
        		
        			// Channel 0 covers t1 and h1, channel 1 covers t2 and h2, channel 2 covers t3
        			// and h3, and channel 3 covers t4 and h4.
        			if (channelNr == 0) {
        				 	// ------------------------- copy records temporarly 
        					
        					if (mesRec.t1hiee || mesRec.t1hise){
        						RM3Plus1MeasurementRecord mesRecNew1 = new RM3Plus1MeasurementRecord();
        						mesRecNew1.ts = mesRec.ts;
        						mesRecNew1.t1 = mesRec.t1;
        						mesRecNew1.t1hi = mesRec.t1hi;
        						mesRecNew1.t1hise = mesRec.t1hise;
        						mesRecNew1.t1hiee = mesRec.t1hiee;
        						mesRecNew1.t1his = mesRec.t1his;
        						arrNew.add(mesRecNew1);
        		 	    			}

        					if (mesRec.t1loee || mesRec.t1lose){
        						RM3Plus1MeasurementRecord mesRecNew2 = new RM3Plus1MeasurementRecord();
        						mesRecNew2.ts = mesRec.ts;
        						mesRecNew2.t1 = mesRec.t1;
        						mesRecNew2.t1lo = mesRec.t1lo;
        						mesRecNew2.t1lose = mesRec.t1lose;
        						mesRecNew2.t1loee = mesRec.t1loee;
        						mesRecNew2.t1los = mesRec.t1los;
						
        						arrNew.add(mesRecNew2);
        	    			}

        					if (mesRec.h1hiee || mesRec.h1hise){
        						RM3Plus1MeasurementRecord mesRecNew9 = new RM3Plus1MeasurementRecord();
        						mesRecNew9.ts = mesRec.ts;
        						mesRecNew9.h1 = mesRec.h1;
        						mesRecNew9.h1hi = mesRec.h1hi;
        						mesRecNew9.h1hise = mesRec.h1hise;
        						mesRecNew9.h1hiee = mesRec.h1hiee;
        						mesRecNew9.h1his = mesRec.h1his;
        						arrNew.add(mesRecNew9);
        	    			}
        	    			
        					if (mesRec.h1loee || mesRec.h1lose){
        						RM3Plus1MeasurementRecord mesRecNew10 = new RM3Plus1MeasurementRecord();
        						mesRecNew10.ts = mesRec.ts;
        						mesRecNew10.h1 = mesRec.h1;
        						mesRecNew10.h1lo = mesRec.h1lo;
        						mesRecNew10.h1lose = mesRec.h1lose;
        						mesRecNew10.h1loee = mesRec.h1loee;
        						mesRecNew10.h1los = mesRec.h1los;
        						arrNew.add(mesRecNew10);
        	    			}
        			}
        			
        			if (channelNr == 1) {
        					if (mesRec.t2hiee || mesRec.t2hise){
        						RM3Plus1MeasurementRecord mesRecNew3 = new RM3Plus1MeasurementRecord();
        						mesRecNew3.ts = mesRec.ts;
        						mesRecNew3.t2 = mesRec.t2;
        						mesRecNew3.t2hi = mesRec.t2hi;
        						mesRecNew3.t2hise = mesRec.t2hise;
        						mesRecNew3.t2hiee = mesRec.t2hiee;
        						mesRecNew3.t2his = mesRec.t2his;
        						arrNew.add(mesRecNew3);
        					}
        	    			
        	    			if (mesRec.t2loee || mesRec.t2lose){
        						RM3Plus1MeasurementRecord mesRecNew4 = new RM3Plus1MeasurementRecord();
        						mesRecNew4.ts = mesRec.ts;
        						mesRecNew4.t2 = mesRec.t2;
        						mesRecNew4.t2lo = mesRec.t2lo;
        						mesRecNew4.t2lose = mesRec.t2lose;
        						mesRecNew4.t2loee = mesRec.t2loee;
        						mesRecNew4.t2los = mesRec.t2los;
						
        						arrNew.add(mesRecNew4);
        	    			}

        					if (mesRec.h2hiee || mesRec.h2hise){
        						RM3Plus1MeasurementRecord mesRecNew11 = new RM3Plus1MeasurementRecord();
        						mesRecNew11.ts = mesRec.ts;
        						mesRecNew11.h2 = mesRec.h2;
        						mesRecNew11.h2hi = mesRec.h2hi;
        						mesRecNew11.h2hise = mesRec.h2hise;
        						mesRecNew11.h2hiee = mesRec.h2hiee;
        						mesRecNew11.h2his = mesRec.h2his;
        						arrNew.add(mesRecNew11);
        	    			}
        	    			
        					if (mesRec.h2loee || mesRec.h2lose){
        						RM3Plus1MeasurementRecord mesRecNew12 = new RM3Plus1MeasurementRecord();
        						mesRecNew12.ts = mesRec.ts;
        						mesRecNew12.h2 = mesRec.h2;
        						mesRecNew12.h2lo = mesRec.h2lo;
        						mesRecNew12.h2lose = mesRec.h2lose;
        						mesRecNew12.h2loee = mesRec.h2loee;
        						mesRecNew12.h2los = mesRec.h2los;
        						arrNew.add(mesRecNew12);
        	    			}
        			}
        			
        			if (channelNr == 2) {
        					if (mesRec.t3hiee || mesRec.t3hise){
        						RM3Plus1MeasurementRecord mesRecNew5 = new RM3Plus1MeasurementRecord();
        						mesRecNew5.ts = mesRec.ts;
        						mesRecNew5.t3 = mesRec.t3;
        						mesRecNew5.t3hi = mesRec.t3hi;
        						mesRecNew5.t3hise = mesRec.t3hise;
        						mesRecNew5.t3hiee = mesRec.t3hiee;
        						mesRecNew5.t3his = mesRec.t3his;
        						arrNew.add(mesRecNew5);
        	    			}
	        			
        	    			if (mesRec.t3loee || mesRec.t3lose){
        						RM3Plus1MeasurementRecord mesRecNew6 = new RM3Plus1MeasurementRecord();
        						mesRecNew6.ts = mesRec.ts;
        						mesRecNew6.t3 = mesRec.t3;
        						mesRecNew6.t3lo = mesRec.t3lo;
        						mesRecNew6.t3lose = mesRec.t3lose;
        						mesRecNew6.t3loee = mesRec.t3loee;
        						mesRecNew6.t3los = mesRec.t3los;
        						arrNew.add(mesRecNew6);
        					}

        					if (mesRec.h3hiee || mesRec.h3hise){
        						RM3Plus1MeasurementRecord mesRecNew13 = new RM3Plus1MeasurementRecord();
        						mesRecNew13.ts = mesRec.ts;
        						mesRecNew13.h3 = mesRec.h3;
        						mesRecNew13.h3hi = mesRec.h3hi;
        						mesRecNew13.h3hise = mesRec.h3hise;
        						mesRecNew13.h3hiee = mesRec.h3hiee;
        						mesRecNew13.h3his = mesRec.h3his;
        						arrNew.add(mesRecNew13);
        					}
        	    			
        					if (mesRec.h3loee || mesRec.h3lose){
        						RM3Plus1MeasurementRecord mesRecNew14 = new RM3Plus1MeasurementRecord();
        						mesRecNew14.ts = mesRec.ts;
        						mesRecNew14.h3 = mesRec.h3;
        						mesRecNew14.h3lo = mesRec.h3lo;
        						mesRecNew14.h3lose = mesRec.h3lose;
        						mesRecNew14.h3loee = mesRec.h3loee;
        						mesRecNew14.h3los = mesRec.h3los;
        						arrNew.add(mesRecNew14);
        					}
        			}
        			
        			if (channelNr == 3) {
	        				if (mesRec.t4hiee || mesRec.t4hise){
	    						RM3Plus1MeasurementRecord mesRecNew7 = new RM3Plus1MeasurementRecord();
	    						mesRecNew7.ts = mesRec.ts;
	    						mesRecNew7.t4 = mesRec.t4;
	    						mesRecNew7.t4hi = mesRec.t4hi;
	    						mesRecNew7.t4hise = mesRec.t4hise;
	    						mesRecNew7.t4hiee = mesRec.t4hiee;
	    						mesRecNew7.t4his = mesRec.t4his;
	    						arrNew.add(mesRecNew7);
	    	    			}
	            			
	    	    			if (mesRec.t4loee || mesRec.t4lose){
	    						RM3Plus1MeasurementRecord mesRecNew8 = new RM3Plus1MeasurementRecord();
	    						mesRecNew8.ts = mesRec.ts;
	    						mesRecNew8.t4 = mesRec.t4;
	    						mesRecNew8.t4lo = mesRec.t4lo;
	    						mesRecNew8.t4lose = mesRec.t4lose;
	    						mesRecNew8.t4loee = mesRec.t4loee;
	    						mesRecNew8.t4los = mesRec.t4los;

	    						arrNew.add(mesRecNew8);
	    	    			}

	    					if (mesRec.h4hiee || mesRec.h4hise){
	    						RM3Plus1MeasurementRecord mesRecNew15 = new RM3Plus1MeasurementRecord();
	    						mesRecNew15.ts = mesRec.ts;
	    						mesRecNew15.h4 = mesRec.h4;
	    						mesRecNew15.h4hi = mesRec.h4hi;
	    						mesRecNew15.h4hise = mesRec.h4hise;
	    						mesRecNew15.h4hiee = mesRec.h4hiee;
	    						mesRecNew15.h4his = mesRec.h4his;
	    						arrNew.add(mesRecNew15);
	    	    			}
	    	    			
	    					if (mesRec.h4loee || mesRec.h4lose){
	    						RM3Plus1MeasurementRecord mesRecNew16 = new RM3Plus1MeasurementRecord();
	    						mesRecNew16.ts = mesRec.ts;
	    						mesRecNew16.h4 = mesRec.h4;
	    						mesRecNew16.h4lo = mesRec.h4lo;
	    						mesRecNew16.h4lose = mesRec.h4lose;
	    						mesRecNew16.h4loee = mesRec.h4loee;
	    						mesRecNew16.h4los = mesRec.h4los;
	    						arrNew.add(mesRecNew16);
	    	    			}
        			}
        		
        		   } // End for
        		
        		// The start flags of every channel are checked, but arrNew only holds records
        		// copied for the selected channel.
        		int i = 0;
        		ArrayList<RM3Plus1MeasurementRecord> toDelete = new ArrayList<RM3Plus1MeasurementRecord>();
        		// Same backward search as in processAlertsforTypes_01_to_07_and_09: a start takes
        		// the ts of the nearest earlier matching end, and that end is queued for removal.
        		if (arrNew.size() > 1) {
	        		// Scan and find the end records ...
	        		for (RM3Plus1MeasurementRecord mesRec: arrNew) {
	        				
	        				if (mesRec.t1hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t1hiee) {
	        							mesRec.t1hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t1lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t1loee) {
	        							mesRec.t1loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t2hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t2hiee) {
	        							mesRec.t2hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t2lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t2loee) {
	        							mesRec.t2loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}

	        				if (mesRec.t3hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t3hiee) {
	        							mesRec.t3hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t3lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t3loee) {
	        							mesRec.t3loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t4hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t4hiee) {
	        							mesRec.t4hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.t4lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.t4loee) {
	        							mesRec.t4loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}

	        				if (mesRec.h1hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h1hiee) {
	        							mesRec.h1hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.h1lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h1loee) {
	        							mesRec.h1loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}

	        				if (mesRec.h2hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h2hiee) {
	        							mesRec.h2hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.h2lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h2loee) {
	        							mesRec.h2loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}

	        				if (mesRec.h3hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h3hiee) {
	        							mesRec.h3hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.h3lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h3loee) {
	        							mesRec.h3loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}

	        				if (mesRec.h4hise) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h4hiee) {
	        							mesRec.h4hiee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				if (mesRec.h4lose) { 
	        					for (int j = i-1; j >= 0; j--) {
	        						RM3Plus1MeasurementRecord endRec = arrNew.get(j);
	        						if (endRec.h4loee) {
	        							mesRec.h4loee = true; // Only copy the end event ts back
	        							mesRec.tsEndEvent = endRec.ts;
	        			    			toDelete.add(arrNew.get(j));
	        							break;
	        						}
	        					}  // End for
	        				}
	        				
	        				i++;
	        		} // End for
        		}  // End if
        	
        		
        		arrNew.removeAll(toDelete);
        		arrayAlerts = arrNew;
        	
                // Mark data as loaded.
                markerCatalogLoaded = 2;
                dataReloaded = true;
                
                buildDynamicGUIElements();
        		
        } // End processAlertsforType_11
       

        /**
         * Humidity monitor alerts. The t1 and h1 threshold events are split and paired as for the
         * standard types; the average flags are copied as single records and are never paired.
         */
        void processAlertsforType_12(ArrayList<?> arrUncast) {
        	ArrayList<RMHumidityMonitorMeasurementRecord> arr = (ArrayList<RMHumidityMonitorMeasurementRecord>) arrUncast;
        	
        	ArrayList<RMHumidityMonitorMeasurementRecord> arrNew = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        	for (RMHumidityMonitorMeasurementRecord mesRec: arr) {
        		
        		// ---------------Start and End verification---------------
        			if (mesRec.t1hiee | mesRec.t1loee |  mesRec.h1hiee | mesRec.h1loee) {
        				RMDbgLog.i("RMINFO", "End event");
        			}
        			
        			if (mesRec.t1hise | mesRec.t1lose |  mesRec.h1hise | mesRec.h1lose ) {
        				RMDbgLog.i("RMINFO", "Start event");
        			}
        		
        			//Temperatur
        		   	if (mesRec.t1hiee || mesRec.t1hise){
						RMHumidityMonitorMeasurementRecord mesRecNew1 = new RMHumidityMonitorMeasurementRecord();
						mesRecNew1.ts = mesRec.ts;
						mesRecNew1.t1 = mesRec.t1;
						mesRecNew1.t1hi = mesRec.t1hi;
						mesRecNew1.t1hise = mesRec.t1hise;
						mesRecNew1.t1hiee = mesRec.t1hiee;
						mesRecNew1.t1his = mesRec.t1his;
						arrNew.add(mesRecNew1);
		 	    	}
        			if (mesRec.t1loee || mesRec.t1lose){
						RMHumidityMonitorMeasurementRecord mesRecNew2 = new RMHumidityMonitorMeasurementRecord();
						mesRecNew2.ts = mesRec.ts;
						mesRecNew2.t1 = mesRec.t1;
						mesRecNew2.t1lo = mesRec.t1lo;
						mesRecNew2.t1lose = mesRec.t1lose;
						mesRecNew2.t1loee = mesRec.t1loee;
						mesRecNew2.t1los = mesRec.t1los;
			
						arrNew.add(mesRecNew2);
	    			}

	    			// Luftfeuchte
					if (mesRec.h1hiee || mesRec.h1hise){
						RMHumidityMonitorMeasurementRecord mesRecNew5 = new RMHumidityMonitorMeasurementRecord();
						mesRecNew5.ts = mesRec.ts;
						// The humidity value comes from the field h, while its flags use the h1
						// names.
						mesRecNew5.h = mesRec.h;
						mesRecNew5.h1hi = mesRec.h1hi;
						mesRecNew5.h1hise = mesRec.h1hise;
						mesRecNew5.h1hiee = mesRec.h1hiee;
						mesRecNew5.h1his = mesRec.h1his;
						arrNew.add(mesRecNew5);
	    			}
					
					if (mesRec.h1loee || mesRec.h1lose){
						RMHumidityMonitorMeasurementRecord mesRecNew6 = new RMHumidityMonitorMeasurementRecord();
						mesRecNew6.ts = mesRec.ts;
						mesRecNew6.h = mesRec.h;
						mesRecNew6.h1lo = mesRec.h1lo;
						mesRecNew6.h1lose = mesRec.h1lose;
						mesRecNew6.h1loee = mesRec.h1loee;
						mesRecNew6.h1los = mesRec.h1los;
						arrNew.add(mesRecNew6);
					}
	 	    			
	 	    					
	    	    			// For each of h3havg, h24havg, h7davg and h30davg, a set hi or lo flag
	    	    			// gives a record holding that value and its companion field. The
	    	    			// pairing pass below does not look at these records.
	    	    			if (mesRec.h3havghi){
	    						RMHumidityMonitorMeasurementRecord mesRecNew7 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew7.ts = mesRec.ts;
	    						mesRecNew7.h3havg = mesRec.h3havg;
	    						mesRecNew7.h3havghi = mesRec.h3havghi;
	    						mesRecNew7.h3havghis = mesRec.h3havghis;
	    						arrNew.add(mesRecNew7);
	    	    			}
	    					if (mesRec.h3havglo){
	    						RMHumidityMonitorMeasurementRecord mesRecNew7 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew7.ts = mesRec.ts;
	    						mesRecNew7.h3havg = mesRec.h3havg;
	    						mesRecNew7.h3havglo = mesRec.h3havglo;
	    						mesRecNew7.h3havglos = mesRec.h3havglos;
	    						arrNew.add(mesRecNew7);
	    	    			}

	    	    			
	    	    			if (mesRec.h24havghi){
	    						RMHumidityMonitorMeasurementRecord mesRecNew8 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew8.ts = mesRec.ts;
	    						mesRecNew8.h24havg = mesRec.h24havg;
	    						mesRecNew8.h24havghi = mesRec.h24havghi;
	    						mesRecNew8.h24havghis = mesRec.h24havghis;
	    						arrNew.add(mesRecNew8);
	    	    			}
	    	    			if (mesRec.h24havglo){
	    						RMHumidityMonitorMeasurementRecord mesRecNew8 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew8.ts = mesRec.ts;
	    						mesRecNew8.h24havg = mesRec.h24havg;
	    						mesRecNew8.h24havglo = mesRec.h24havglo;
	    						mesRecNew8.h24havglos = mesRec.h24havglos;
	    						arrNew.add(mesRecNew8);
	    	    			}
	    	    			
	 	    				if (mesRec.h7davghi){
	    						RMHumidityMonitorMeasurementRecord mesRecNew9 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew9.ts = mesRec.ts;
	    						mesRecNew9.h7davg = mesRec.h7davg;
	    						mesRecNew9.h7davghi = mesRec.h7davghi;
	    						mesRecNew9.h7davghis = mesRec.h7davghis;
	    						arrNew.add(mesRecNew9);
	    	    			}
	    	    			
	 	    				if (mesRec.h7davglo){
	    						RMHumidityMonitorMeasurementRecord mesRecNew9 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew9.ts = mesRec.ts;
	    						mesRecNew9.h7davg = mesRec.h7davg;
	    						mesRecNew9.h7davglo = mesRec.h7davglo;
	    						mesRecNew9.h7davglos = mesRec.h7davglos;
	    						arrNew.add(mesRecNew9);
	    	    			}
	 	    				
	 	    				if (mesRec.h30davghi){
	    						RMHumidityMonitorMeasurementRecord mesRecNew10 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew10.ts = mesRec.ts;
	    						mesRecNew10.h30davg = mesRec.h30davg;
	    						mesRecNew10.h30davghi = mesRec.h30davghi;
	    						mesRecNew10.h30davghis = mesRec.h30davghis;
	    						arrNew.add(mesRecNew10);
	    	    			}
	 	    				
	 	    				if (mesRec.h30davglo){
	    						RMHumidityMonitorMeasurementRecord mesRecNew10 = new RMHumidityMonitorMeasurementRecord();
	    						mesRecNew10.ts = mesRec.ts;
	    						mesRecNew10.h30davg = mesRec.h30davg;
	    						mesRecNew10.h30davglo = mesRec.h30davglo;
	    						mesRecNew10.h30davglos = mesRec.h30davglos;
	    						arrNew.add(mesRecNew10);
	    	    			}

        		} // end for
        			
        			
     		
        			int i = 0;
            		ArrayList<RMHumidityMonitorMeasurementRecord> toDelete = new ArrayList<RMHumidityMonitorMeasurementRecord>();
            		// Pairing covers only the t1 and h1 start flags.
            		if (arrNew.size() > 1) {
    	        		// Scan and find the end records ...
    	        		for (RMHumidityMonitorMeasurementRecord mesRec: arrNew) {
    	        				
    	        				if (mesRec.t1hise) { 
    	        					for (int j = i-1; j >= 0; j--) {
    	        						RMHumidityMonitorMeasurementRecord endRec = arrNew.get(j);
    	        						if (endRec.t1hiee) {
    	        							mesRec.t1hiee = true; // Only copy the end event ts back
    	        							mesRec.tsEndEvent = endRec.ts;
    	        			    			toDelete.add(arrNew.get(j));
    	        							break;
    	        						}
    	        					}  // End for
    	        				}
    	        				
    	        				if (mesRec.t1lose) { 
    	        					for (int j = i-1; j >= 0; j--) {
    	        						RMHumidityMonitorMeasurementRecord endRec = arrNew.get(j);
    	        						if (endRec.t1loee) {
    	        							mesRec.t1loee = true; // Only copy the end event ts back
    	        							mesRec.tsEndEvent = endRec.ts;
    	        			    			toDelete.add(arrNew.get(j));
    	        							break;
    	        						}
    	        					}  // End for
    	        				}
    	        				
    	        				if (mesRec.h1hise) { 
    	        					for (int j = i-1; j >= 0; j--) {
    	        						RMHumidityMonitorMeasurementRecord endRec = arrNew.get(j);
    	        						if (endRec.h1hiee) {
    	        							mesRec.h1hiee = true; // Only copy the end event ts back
    	        							mesRec.tsEndEvent = endRec.ts;
    	        			    			toDelete.add(arrNew.get(j));
    	        							break;
    	        						}
    	        					}  // End for
    	        				}
    	        				
    	        				if (mesRec.h1lose) { 
    	        					for (int j = i-1; j >= 0; j--) {
    	        						RMHumidityMonitorMeasurementRecord endRec = arrNew.get(j);
    	        						if (endRec.h1loee) {
    	        							mesRec.h1loee = true; // Only copy the end event ts back
    	        							mesRec.tsEndEvent = endRec.ts;
    	        			    			toDelete.add(arrNew.get(j));
    	        							break;
    	        						}
    	        					}  // End for
    	        				}
    	        				
    	        				i++;
    	        		} // End for
            		}  // End if

        	
       		
            		// Removes the joined end records; the average records stay as they are.
            		arrNew.removeAll(toDelete);
            		arrayAlerts = arrNew;
            	
                    // Mark data as loaded.
                    markerCatalogLoaded = 2;
                    dataReloaded = true;
                    
                    buildDynamicGUIElements();
        		
        }  // Ende processAlertsforType_12
    	
        
    /**
     * Fills the header each time the fragment starts: the title, the last-seen time with the
     * sensor ID, and the sensor name.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!(mainActivity.useMF)) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        statusBar.title.setText(R.string.SENSOR_16);
        String lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
        // SENSOR_02 receives two arguments in order: the formatted last-seen time, then the sensor
        // ID from the dashboard record.
        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02), lastSeenStr,
                sensorDeviceRec.scannedAndUserData.sensorID));
        // Sample sensor IDs get a built-in name; other sensors show the user's own description.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        } else {
            labelDescription.setText(sensorRec.sensorUserDescription);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (defaultGATracker != null) {
            // The format produces "Alerts " followed by a space and the ID, so the label holds two
            // spaces before the ID.
            String str = String.format("%s %s", "Alerts ", sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }
        // Restore the selected channel of the 3+1 sensor.
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            int index = GlobalData.typ11SelectedChannel;
            int selId = segmentButton1.getId();
            switch (index) {
                case 0:
                    selId = segmentButton1.getId();
                    break;
                case 1:
                    selId = segmentButton2.getId();
                    break;
                case 2:
                    selId = segmentButton3.getId();
                    break;
                case 3:
                    selId = segmentButton4.getId();
                    break;
                default:
                    break;
            }
            segmentChannel.check(selId);
        }
        dataReloaded = false;
    }

    @Override
    public void onDestroy() {
        // Stops the Timer thread when the fragment goes away. onBackPressed may already have
        // cancelled it, and a second cancel has no effect.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets markerUpdateAlerts to 2 once the global settings task has finished, unless it is 2
     * already. Does nothing while the task is null or still running.
     */
    void updateLoadingInfo() {

        // Compute states by looking at the background task.
        if (GlobalData.taskSensorUpdateSettings != null
                && GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED
                && GlobalData.markerUpdateAlerts != 2) {
            GlobalData.markerUpdateAlerts = 2;
        }

    }

    /**
     * Binds the current adapter to the list; a new adapter from buildItemApdater only appears on
     * screen after this call.
     */
    void updateListView() {
        RMDbgLog.i("RMINFO", "Alerts: updateListView ...");

        // Update
        tableAlerts.setAdapter(eventAdapter);
        
        
    }


    /**
     * Every processAlertsfor… method ends with this call: the adapter is built first, then bound.
     */
    void buildDynamicGUIElements() {
        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");

        
        buildItemApdater();
    
        
        updateListView();

    }
    
    
    /**
     * Builds a new adapter whose values are row numbers as strings, from "1" up to the number of
     * alerts; three alerts give "1", "2" and "3". The adapter is also handed this fragment, whose
     * get…Record methods return the record for a row. arrayAlerts must be set before this runs.
     */
    public void buildItemApdater () {
    	String[] ids = new String[arrayAlerts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.toString(i + 1);
        }
        
        RMAlertsType1CellFrag adapter = new RMAlertsType1CellFrag(
    			mainActivity, // Context
    			R.layout.rm_alerts_type1_cell,      // listitem_string
    			ids,                      // values
    			this);
        eventAdapter = adapter;
    }

    
    // Called in intervalls from a timer.
    void cyclicUpdateTimer() {
      
    }


    // Kurzform, um String aus XML zu holen
    private String NSLocalizedString(int resID) {
        // Resolves a string resource; getResources needs the fragment to be attached to its
        // activity.
        return getResources().getString(resID);
    }

    
    /** Back OnClickListener. */
    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same exit path as the public onBackPressed below.
            onBackPressed();
        }
    };

    /** Reload OnClickListener. */
    View.OnClickListener ReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// true asks GlobalData.loadAlerts to fetch from the web server.
        	loadPage(true);
        }
    };
    
    /**
     * Returns the static row index, which stays -1 in this class.
     */
    public int getselectedRow() {
		return selectedRowSensorDetail;
	}
    
    /**
     * Row accessors for the adapter. Each one casts the element at row, so the caller must use the
     * getter that matches getSensorType; any other choice throws ClassCastException. A row outside
     * 0 to size−1 throws IndexOutOfBoundsException.
     */
    public RMMeasurementRecord getMeasurementRecord (int row){
    	return (RMMeasurementRecord) arrayAlerts.get(row);
    }
   
    public RMWindowSensorMeasurementRecord getWindowSensorMeasurementRecord (int row){
    	return (RMWindowSensorMeasurementRecord) arrayAlerts.get(row);
    }
    
    public RM3Plus1MeasurementRecord get3Plus1MeasurementRecord (int row){
    	return (RM3Plus1MeasurementRecord) arrayAlerts.get(row);
    }

    public RMSmokeDetectorMeasurementRecord getSmokeDetectorMeasurementRecord (int row){
    	return (RMSmokeDetectorMeasurementRecord) arrayAlerts.get(row);
    }    

    public RMHumidityMonitorMeasurementRecord getHumidityMonitorMeasurementRecord (int row){
    	return (RMHumidityMonitorMeasurementRecord) arrayAlerts.get(row);
    }    
    
    
    
    
    /**
     * Unit list prepared in initViewController for the current sensor type.
     */
    public ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}
    
    /**
     * Image list prepared in initViewController for the current sensor type.
     */
    public ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}
    
    public RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}
    
    public RMSensorDeviceRecord getSensorDeviceRecord() {
		return sensorDeviceRec;
	}
    
    /**
     * Fades the progress bar in over 400 ms and brings it to the front so it draws above the list.
     */
    void startAnimator() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }
    
    void stopAnimator() {
        // Checks for null, so it can be called before the progress bar has been found.
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }
    
    /**
     * Stores the channel first, because handleLoadedData reads GlobalData.typ11SelectedChannel.
     * The list is then rebuilt from the dashboard record's alerts3Plus1Sensor list, and the stored
     * value also lets onResume restore the selection.
     */
    void actionChannelChanged(int pos) {
    	GlobalData.typ11SelectedChannel = pos;
    	handleLoadedData(sensorDeviceRec.alerts3Plus1Sensor);
    	// eventAdapter is null until a first non-empty list has been processed.
    	if (eventAdapter != null){
    		eventAdapter.notifyDataSetChanged();
    	}
    }
    
    
    
    // Stops receiving data and the timer, then leaves the view.
    public void onBackPressed() {
    	
    	// Stops handling load replies; handleMessage checks this field before doing anything.
    	receiveHandler = null;
		
   		if (timer != null) {
            timer.cancel();
        }
		
        // With MF the fragment stays on screen and no back navigation happens.
        if (!(mainActivity.useMF))
        	mainActivity.backPressed();
    }
    
    /**
     * Same as tapping the right button of the status bar.
     */
    public void rightActionRefresh(){
    	
        loadPage(true);

    }
    
    
    /**
     * Starts an alert load for the current sensor. The result comes back as a message on
     * receiveHandler, and the spinner is shown only when loadAlerts returns true.
     */
    public void loadPage(boolean useWebServer) {
        
    	// Change the filename when we use another sensor
        String fileName = String.format("RMAlerts_%s.json", sensorRec.sensorID);
        
        // Passes infoTxt, the handler and the context. If onBackPressed has already run, the
        // handler passed here is null.
        boolean result = GlobalData.loadAlerts(useWebServer, infoTxt, receiveHandler, sensorRec.sensorID, fileName, ownContext);
        if (result) {
            startAnimator();
        }
        
        
    }


}
