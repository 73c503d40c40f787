/*
 * Shows the sensor dashboard: a drag-sortable list of the sensors held in the shared application
 * data, and the screen that opens when a row is tapped. A load starts through actionRefresh, which
 * hands receiveHandler to GlobalData.loadDashboard; the handler's message then copies the shared
 * lists into this fragment and rebuilds the adapter. A 250 ms timer created in onResume drives
 * cyclicTimer: it reveals the list over the start image, deletes old history files step by step,
 * reloads when flags in GlobalData ask for it, and shows terms and push messages. The
 * arrayDashBoard and arrayScannedSensorIDs lists are parallel: list position, cell position and
 * list index must stay aligned. Edit mode changes the cell count, and onDrop reorders both lists
 * and stores the new order.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewControllerFrag;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.info.RMInfoViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSmokeDetectorSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceAlertsViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterAlertsViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMDashBoardViewControllerFrag  extends Fragment
{
	/**
	 * Set in onCreate to the hosting activity, and passed to loadDashboard and to the error pages.
	 */
	private static Context ownContext= null;
	public static RMStatusBar statusBar = null;	
	/**
	 * Static, and handed to loadDashboard as the target for the load result, which arrives as a
	 * Bundle string under the key "message".
	 */
	public static Handler receiveHandler = null;

	RMGlobalData GlobalData;

   /**
    * Parallel to arrayScannedSensorIDs: index i in both lists is the same sensor. After a load,
    * both fields point at the lists held by GlobalData, so changes through either name are shared.
    */
   public ArrayList<RMSensorDeviceRecord>  arrayDashBoard = new ArrayList<RMSensorDeviceRecord>();
   public ArrayList<RMScannedSensorRecord>  arrayScannedSensorIDs = new ArrayList<RMScannedSensorRecord>();
   /**
    * Stays -1 until a row is tapped; onResume rebuilds the list on its own only while it is -1.
    */
   static int selectedRow = -1;
   /**
    * Epoch seconds of the last successful load, passed to the detail screens as
    * "xmlSensorDataUpdateTimeDevice".
    */
   static long xmlDashBoardDataUpdateTime = 0;
   public RMDashBoardCellFrag eventAdapter = null;
   static  DragSortListView tableEvents;
   public float masterZoomScale=1.0f;
   /**
    * Timer ticks of 250 ms since the last reset; tick 1 hides the tab bar and tick 10 (2.5 s)
    * reveals the dashboard. onResume sets it back to 0 after a return from the background, so the
    * start image sequence plays again.
    */
   int wait=0;
   boolean isEditing = false;
   boolean updateListView = false;

   /**
    * deviceDataCycleCnt makes deleteOldSensorData run every 10th tick; deviceDataDeleteState is 0
    * before the first run, 1 while sensors are handled, and 2 when finished; deviceDataDeleteCnt
    * is the next sensor index.
    */
   int deviceDataCycleCnt = 0;
   int deviceDataDeleteState = 0;
   int    deviceDataDeleteCnt = 0; 

  
   /**
    * showTAC keeps the terms screen from opening on every tick; onResume clears it. allowTAC is
    * set only at tick 10, once the dashboard is visible.
    */
   public boolean showTAC = false;
   public boolean allowTAC = false;
   
   /**
    * While false, onCreateView hides the list, header and status bar; cyclicTimer sets it once the
    * adapter and sensor data both exist.
    */
   public boolean firstStart = false;
   boolean marker_rebuild_dashboard = false;
   public boolean alertAppstoreVisible = false;
   public  boolean showCloneCell = true;
	public int widthLabelUnitWindmeter= 0;

   /**
    * Starting at 50 makes the first tick reach 51 and run the registration check at once; after
    * that the check runs every 51 ticks, about 12.75 s.
    */
   int  cntRegister = 50;

	TimerTask timerTask=null;
	Timer timer=null;

	RMDelegateViewController mainActivity = null;
	private TextView infoTxt;
	ProgressBar animatorLoadingData;
	View view;
	
	private  GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
	
	LinearLayout linearLayoutMain; 
	ImageView startImage;

	RMScannedSensorRecord lastScannedSenRecord;

	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		// The host activity must be an RMDelegateViewController and its application context an
		// RMGlobalData, or these casts throw.
		mainActivity = (RMDelegateViewController) getActivity();
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
		
		
		ownContext = mainActivity;
		
		
		
		// Obtain the shared Tracker instance.
		                mGaInstance = GoogleAnalytics.getInstance(mainActivity);
			    		defaultGATracker = mGaInstance.getDefaultTracker();
	    		
		
			 // Handles the result of loadDashboard on the thread that creates the handler. "done"
			 // means the shared lists were filled; any other text is an error message, and a
			 // missing text is an error too.
			 receiveHandler = new Handler()
				{
					public void handleMessage(Message msg)
					{
					  if (receiveHandler != null){
						  // The load has finished either way, so the progress bar started by
						  // actionRefresh is hidden first.
						  stopAnimator();
					 	
						String aResponse = msg.getData().getString("message");
						
						if (aResponse != null){
							
							if (aResponse.equals("done")) {							
								RMDashBoardViewControllerFrag.xmlDashBoardDataUpdateTime = System.currentTimeMillis() / 1000;
											
								// During cloning the list is not rebuilt; the dialog lets the user
								// start another load instead.
								if (GlobalData.cloningInProcess == true){
									dialogCloneDashboard();
								}
								else{
									arrayDashBoard = GlobalData.arrayDashBoard;
									arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs ;
									GlobalData.markerDashboardLoaded = 2;
									GlobalData.updateVirtualDeviceGUI = true;
									
									checkShowCloneCell(mainActivity);
									// The scroll position is saved before the adapter is replaced
									// and restored afterwards, so a reload does not jump back to
									// the top.
									Parcelable  state = null;
									if (tableEvents != null){
										state = tableEvents.onSaveInstanceState();
									}
									buildDynamicGUIElements();
									mainActivity.updateMultiframe();
									
									if (tableEvents != null){
										tableEvents.onRestoreInstanceState(state);
										
									}
									
									// If the sensor scanned last has been seen but came back
									// without measurements, updateDashBoard is set so cyclicTimer
									// starts one more load on a later tick; its ID is cleared so
									// this retry happens once.
									for (RMSensorDeviceRecord devRec : GlobalData.arrayDashBoard)
									{
										if (GlobalData.strLastScannedSensorID.equals(devRec.scannedAndUserData.sensorID )) { 
											GlobalData.strLastScannedSensorID = "";
											if ((devRec.lastseen != 0)&&(devRec.measurements.size() == 0)){
												Log.w("RMINFO", "Dashboard: No measurement data, try again");
												GlobalData.updateDashBoard = true;
											}
										}
										
										devRec.newestMeasurementRecordWindowSensor = null;
									}

								}
							}
							else { 
								// Even on failure the list shows whatever the shared lists hold,
								// and markerDashboardLoaded becomes 3.
								arrayDashBoard = GlobalData.arrayDashBoard;
								arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs ;
								GlobalData.markerDashboardLoaded = 3;
								updateListView();
								
								// The first failure retries with a 30 second timeout; a failure
								// that already used 30 shows the error page. Example: after a
								// return from the background onResume sets 15, a failed load
								// retries at 30, and a second failure shows the page.
								if (GlobalData.connectTimeoutTime != 30){
									GlobalData.connectTimeoutTime  = 30;
									actionRefresh(true, "connectTimeoutTime"); // Try again with longer timeout
								}
								else {
									GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0101)", ownContext);
								}
							}
						}
						else {
							// A message without text is treated as a failed load.
							GlobalData.markerDashboardLoaded = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0102)", ownContext);
						}
					}
					
					}
				};
	}

	public  View onCreateView(LayoutInflater  inflater,	ViewGroup	container, Bundle	savedInstanceState	) {
		super.onCreate(savedInstanceState);
		
		view = inflater.inflate(R.layout.rm_dashboard_viewcontroller, container, false);
		
		View insertPointStatusBar = view.findViewById(R.id.RMDashboard_Main_Layout2);
		// The status bar's right button reloads and its left button toggles edit mode through
		// edetingChanged.
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));
		statusBar.leftButton.setOnClickListener(actionChangeSensors);
		
   		animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMDashboard_ProgressBar);
		stopAnimator(); // at start
		
		
		 		linearLayoutMain  = (LinearLayout) view.findViewById(R.id.RMDashboard_Main_Layout);	
				  if (mainActivity.useMF == true){
				 	addMainObserver();
				 }

		// Dragging stays off until edit mode is entered, because sorting is only allowed on the
		// sensor-only list.
		tableEvents = (DragSortListView) view.findViewById(R.id.RMDashboard_ListView);
		
		tableEvents.setDropListener(onDrop);
        tableEvents.setRemoveListener(onRemove);
        tableEvents.setDragScrollProfile(ssProfile); 
        
        tableEvents.setDragEnabled(false);
	        
	           tableEvents.setMaxScrollSpeed(0.0001f);	
	           tableEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	    @Override
	        	    public void onItemClick( AdapterView<?> arg0, View v, int position, long arg3) {   
	        	    	didSelectRow(v, position);
	        	    }

	        	});

				
	     // The fragment's own start image is hidden; the start image shown is the one in the
	     // activity's layout, picked by app name and, for one name, the device language.
	     ImageView startImage2 = (ImageView) view.findViewById(R.id.RMDashboard_Image_Start);
	     startImage2.setVisibility(View.GONE);	
	    
	     startImage = (ImageView) mainActivity.findViewById(R.id.RMMultiframe_Image_Start);
		 startImage.setImageResource(R.drawable.technoline_startpage_640x1136px);	
		 
		 String strlanguage = Locale.getDefault().getLanguage();
		 
			if (GlobalData.stringAppName.equals("Mobile Alerts")){ 
				if (strlanguage.equals("fr") == true){	
					startImage.setImageResource(R.drawable.startseite_lacrosse_640x1136px);	
				}
				else {
					startImage.setImageResource(R.drawable.technoline_startpage_640x1136px);	
				}
			}
			
			if (GlobalData.stringAppName.equals("ELV Alerts")){ 
				startImage.setImageResource(R.drawable.startseite_elv_640x1136px);	
	     	}
			
			if (GlobalData.stringAppName.equals("Thermo Connect")){ 
				startImage.setImageResource(R.drawable.startseite_thermoconnect_640x1136px_neu);	
	     	}
			
			if (GlobalData.stringAppName.equals("WeatherHub")){ 
				startImage.setImageResource(R.drawable.tfa_startpage);	
	     	}
		 
		 startImage.setBackgroundColor(Color.BLACK);


		 RMTableBackgroundBuilder backBuild = new RMTableBackgroundBuilder();
		 backBuild.masterScale = masterZoomScale;
		 
		 // The theme may return different view objects, so both fields are reassigned from its
		 // results.
		 tableEvents = (DragSortListView) GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);
		 linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
	 	 
		 tableEvents.setDivider(null);
			tableEvents.setDividerHeight(0);
			
			tableEvents.setScrollingCacheEnabled(false);
			
			tableEvents.setCacheColorHint(0);

			tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
			tableEvents.setSelector(R.drawable.rm_list_selector_none);

		 
	    infoTxt = (TextView) view.findViewById(R.id.RMDashboard_TextInfo);
	    infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
	    infoTxt.setText("Start ...");
	    
	    if (GlobalData.setting_GUI_show_header == false){
	    	infoTxt.setVisibility(View.GONE);
	    }
	    
	    
	    // On the first creation everything but the start image stays hidden until tick 10 of
	    // cyclicTimer makes it visible.
	    if (firstStart == false){
	    	tableEvents.setVisibility(View.GONE);
	    	infoTxt.setVisibility(View.GONE);
	    	statusBar.layoutStatusBar.setVisibility(View.GONE);
	    }
	    
	   	linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
	   
	    // Returning true consumes every touch on the root view, so touches do not fall through to
	    // views underneath the fragment.
	    view.setOnTouchListener(new View.OnTouchListener() {
	    
            public boolean onTouch( View v, MotionEvent event) {
                return true;
            }
	    });

		return view;
	
}
	
	
	void addMainObserver() {

 	}
	

	/**
	 * Decides whether the extra clone cell is offered: true for an empty dashboard or one made
	 * only of sample sensors, false once any real sensor is present. Example: [sample, real]
	 * counts one non-sample sensor and gives false; [sample] gives true. The result feeds
	 * buildItemAdapter's cell count.
	 */
	void checkShowCloneCell(Context context){
		
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
    	

    	showCloneCell = false;    
    	
		if (arrayDashBoard.size() == 0)
		{
			showCloneCell = true;
		}
		else if (arrayDashBoard.size() > 0){				
				
				int nrNotSampleSensors = 0;
				
				for (RMSensorDeviceRecord devRec : arrayDashBoard){
					
					if (GlobalData.isSampleSensorID(devRec.deviceid)){
						showCloneCell = true;						 
					}
					else{
						nrNotSampleSensors++;						
					}
				}
    				    				
				if (nrNotSampleSensors != 0){
					showCloneCell = false;					
				}
				
		}

	}
	

	
	@Override
	public void onStart()
	{
		super.onStart();

		statusBar.title.setText(NSLocalizedString(R.string.Tab_Dash));


	}

	@Override
	public void onResume ()
	{ 
		super.onResume();
		
		// Reports the dashboard view to the analytics tracker when one was obtained in onCreate.
		if (defaultGATracker != null) defaultGATracker.sendView("Dashboard");
		
	   	GlobalData.screenRescaleCounter++;
		statusBar.reinit();
		statusBar.layoutBack.setVisibility(View.GONE);
		statusBar.leftButton.setVisibility(View.VISIBLE);

		// Create the Handler object (on the main thread by default)
		Handler handler = new Handler();
		// Schedule the task to repeat every 250 ms
		if (timer != null) timer.cancel();
		// Any earlier timer is cancelled first so two timers never tick at once. The TimerTask
		// runs on the timer's thread and only posts to the Handler made here on the main thread,
		// so cyclicTimer always touches views from the main thread.
		timer = new Timer(false);
		
		timerTask = new TimerTask()  {
		    @Override
		    public void run() {
		        // Post a Runnable that will be used to enqueue the code to be executed on the GUI thread
		        handler.post(new Runnable() {
		            @Override
		            public void run() {
			    		cyclicTimer();
		            } 
		        });
		     
		    }
		};
		timer.schedule(timerTask, 0L, 250L);
	

		// With no sensors loaded yet, a load is started from the server when a network is
		// connected, otherwise from local data.
		if (arrayDashBoard.size() == 0){
 
			if (GlobalData.wifiConnected || GlobalData.mobileConnected){
			actionRefresh(true, "onResume arrayDashBoard.size");
			}
			else {
				actionRefresh(false, "onResume no wifi/mobile");
			}
		}
		else {
			if (selectedRow == -1) buildDynamicGUIElements();
		}
			
			// After a return from the background the data is reloaded with a 15 second timeout; if
			// the load starts, the dashboard is hidden behind the start image and wait is reset so
			// tick 10 reveals it again.
			if (GlobalData.applicationWasInBackground == true){
				GlobalData.applicationWasInBackground  = false;
				GlobalData.connectTimeoutTime = 15;
				

				if (actionRefresh(true, "applicationWasInBackground") == true){
				tableEvents.setVisibility(View.GONE);
				infoTxt.setVisibility(View.GONE);
				statusBar.layoutStatusBar.setVisibility(View.GONE);
				startImage.setVisibility(View.VISIBLE);
				
				if (GlobalData.setting_always_start_with_dashboard == true){
					if (GlobalData.tabhostControllerFrag != null){
					 GlobalData.tabhostControllerFrag.mTabHost.setCurrentTab(0); 
					}
				}
				
				wait = 0; 
				
				}
		}
			
            // Picks up any changes the shared lists received while another screen was shown.
            arrayDashBoard = GlobalData.arrayDashBoard;
			arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs ;

            if (eventAdapter != null){
    			eventAdapter.notifyDataSetChanged();
    			}
            
   		   // The store prompt is shown once per request and not while one is already open.
   		   if (GlobalData.goToAppstore == true) {
			  GlobalData.goToAppstore = false;
			  if (this.alertAppstoreVisible == false) dialogGoAppstore();
		
			}
			
   		tableEvents = (DragSortListView) GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);	

   		   
   		   showTAC = false;
   		   
   		   // stateTable comes from onPause; rebuilding before restoring makes the saved scroll
   		   // position apply to the current rows.
   		   if (tableEvents != null){
   			if (stateTable != null){
   					buildDynamicGUIElements();
   					tableEvents.onRestoreInstanceState(stateTable); 
   			}
   		}

   		   // After the restored scroll state, so a newly added sensor is shown.
   		   if (GlobalData.showDashboardLastEntry == true) {
   			       GlobalData.showDashboardLastEntry = false;
   				   tableEvents.setSelection(tableEvents.getCount()-4);
			}
   		   
   		   
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so cyclicTimer does not run after the fragment is gone.
		if (timer != null) timer.cancel();
    }
	
	@Override
	public void onPause ()
	{
		super.onPause();	
		
		if (tableEvents != null){
			// Saved for onResume, which rebuilds the list and restores this scroll state.
			stateTable = tableEvents.onSaveInstanceState();
		}

	}
	
	/**
	 * Registers a one-shot layout listener: after the next layout pass it removes itself and
	 * refreshes the adapter, so cells are drawn again once the list has its real size.
	 */
	void addTableTreeObserver(){
		
		
    	 ViewTreeObserver vto = tableEvents.getViewTreeObserver(); 
	    	
    	 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				@SuppressWarnings("deprecation")				
				public void onGlobalLayout() {

					  tableEvents.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					   if (eventAdapter != null){
							eventAdapter.notifyDataSetChanged();
						}
				}
        	});
	
	}
	
	
	  /**
	   * Asks for the single topmost running task and reports true when that task's top activity
	   * belongs to another package; an empty task list gives false.
	   */
	  private boolean isApplicationBroughtToBackground() {
	        ActivityManager am = (ActivityManager) mainActivity.getSystemService(mainActivity.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            if (!topActivity.getPackageName().equals(mainActivity.getPackageName())) {
	                return true;
	            }
	        }
	        return false;
	 }
	
	
	/**
	 * Shows a message dialog titled with a prefix text plus the app name; both buttons only close
	 * it. Used for stored push messages.
	 */
	public void dialogOK(String strMsg){
		AlertDialog.Builder adb=new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.PUSH_01) + GlobalData.stringAppName;
		String msgStr  = strMsg;
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
											
			}
		});
		

		
		RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(GlobalData.activeViewController, adb, titleStr, msgStr);
	
		final AlertDialog dialog = adb.create();
		dialog.show();
		lradb.setRMDialogButtonGUI(GlobalData.activeViewController, dialog, false, false);	
	
	}//dialogOK
	
	
	/**
	 * Asks whether to open the app market page; the positive button opens
	 * GlobalData.URL_APP_MARKET with ACTION_VIEW, the negative one only closes.
	 */
	public void dialogGoAppstore(){
		AlertDialog.Builder adb=new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.DASH_06);
		String msgStr  = NSLocalizedString(R.string.DASH_07);
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.URL_APP_MARKET));
				startActivity(intent);
			}
		});
		

		
		RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);
	
		final AlertDialog dialog = adb.create();
		dialog.show();
		lradb.setRMDialogButtonGUI(mainActivity, dialog, true, false);	
	
	}//dialogGoAppstore
	
	
	/**
	 * Shown when a load finishes while cloning is in progress; the positive button starts another
	 * server load, the negative one only closes.
	 */
	public void dialogCloneDashboard(){
		AlertDialog.Builder adb=new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.CLONE_01);
		String msgStr  = NSLocalizedString(R.string.CLONE_07);
		adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
		adb.setPositiveButton(NSLocalizedString(R.string.CLONE_08), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
												
				actionRefresh(true, "dialogCloneDashboard");
				
			}
		});
		

		
		RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);
	
		final AlertDialog dialog = adb.create();
		dialog.show();
		lradb.setRMDialogButtonGUI(mainActivity, dialog, true, false);
	
	}//dialogCloneDashboard
	
	/**
	 * Runs every 250 ms on the main thread and holds all deferred work of the dashboard: the start
	 * sequence, cleanup, reloads requested through GlobalData flags, background detection,
	 * registration, terms and push messages.
	 */
	void cyclicTimer(){


			wait++; //250ms
			
			// Logs only the first 19 ticks.
			if  (wait < 20) RMDbgLog.i("RMINFO", "RMDashBoardViewControllerFrag wait = " + wait);
			
			if (firstStart == false)
		    {			
				// Once the adapter and data exist, and the app is set to start with the dashboard
				// or no middle screen is loaded, the multi-frame layout opens the first row so its
				// detail pane is filled.
				if ((eventAdapter != null) && (GlobalData.arrayDashBoard.size() > 0)){
					firstStart =true;
					if  ( (GlobalData.setting_always_start_with_dashboard == true) || (mainActivity.middleViewController == null) ){
						
						if (mainActivity.useMF == true) didSelectRow(null, 0);
					}
				}			
			}
			

		   	if (wait == 1){
		   		 if (GlobalData.tabhostController != null){
		   			   if (GlobalData.tabhostController.mTabHost != null){
		   				   GlobalData.tabhostController.mTabHost.getTabWidget().setVisibility(View.GONE);
		   			   }
				}
			
			
		}
		   	
		   	
			// Tick 10 ends the start sequence: the list, header (if enabled), status bar and tab
			// bar appear, the start image goes away, and the terms check is allowed.
			if (wait == 10){
				tableEvents.setVisibility(View.VISIBLE);
				if (GlobalData.setting_GUI_show_header == true){
			    	infoTxt.setVisibility(View.VISIBLE);
			    }
				statusBar.layoutStatusBar.setVisibility(View.VISIBLE);
				if (GlobalData.tabhostController != null){
		   			   GlobalData.tabhostController.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
				}
				startImage.setVisibility(View.GONE);
				allowTAC = true;
				tableEvents.invalidate();
				if (mainActivity.useMF == true){
				 	addMainObserver();
				 }

	    
			 }	
			
	
			 if (RMGlobalData.DEBUG_FAST_START == false){
			      deviceDataCycleCnt++;
			      // Every 10 ticks (2.5 s) one step of the history cleanup runs.
			      if (deviceDataCycleCnt >= 10){

			    	  deviceDataCycleCnt = 0;
			    	  deleteOldSensorData();
			      }

			 }
			
	
			 // Reload requests are held back during edit mode; the flag stays set and is handled
			 // on the first tick after editing ends.
			 if  ((GlobalData.updateDashBoard == true) && (isEditing == false)){
				 GlobalData.updateDashBoard = false;
				 checkShowCloneCell(mainActivity);
			     actionRefresh(true, "GlobalData.updateDashBoard");  // async
			 }
			 
			 // The flag is consumed on every tick, but only causes a rebuild while editing.
			 if (updateListView == true && (isEditing == true)){ // edit mode
				 buildDynamicGUIElements();
				}
			 updateListView = false;

	
			 // A change of temperature unit only needs the cells redrawn, not a new load.
			 if (GlobalData.setting_Units_use_celsius_changed == true ){
				
				GlobalData.setting_Units_use_celsius_changed = false;
				
			    if (eventAdapter != null){
					eventAdapter.notifyDataSetChanged();
	
			    }
			}
			 
		     // After the start sequence, leaving the app sets applicationWasInBackground and stops
		     // the timer; onResume then reloads and restarts the ticks.
		     if (wait > 10){
		    	 if  (isApplicationBroughtToBackground() == true){
		    		  GlobalData.applicationWasInBackground = true;
		    		  if (timer != null) timer.cancel();
		    	 }
		     }
			 
		     
			 cntRegister++;
			 if (cntRegister > 50){
			  	cntRegister = 0;
				// A device token shorter than 10 characters counts as no registration, so
				// registration is attempted again.
				if (GlobalData.stringDeviceToken.length() < 10){ // no registration done
					GlobalData.globalMainRegister.registerInBackground();
				}

			  }
			
			 // With a tab host, the terms screen opens only while the dashboard tab (index 0) is
			 // current; without one it opens as soon as it is allowed.
			 if (GlobalData.tabhostController != null){
				 if ((allowTAC == true) && (GlobalData.tabhostController.mTabHost.getCurrentTab() == 0) && (GlobalData.setting_accept_tac == false) && (showTAC == false)){
				 	showTAC = true;
					openTermsAndConditions(); 

				 } 
			 }
			 else{
				 if ((allowTAC == true) && (GlobalData.setting_accept_tac == false) && (showTAC == false)){
					 	showTAC = true;
						openTermsAndConditions(); 

					 } 
			 }
			 
			 // Push messages stored by GcmIntentService are shown once each, while the dashboard is shown.
			 if (GlobalData.arrayPushMessages == null) GlobalData.loadMessagesFromUserDefaults();
			 if ((GlobalData.arrayPushMessages.size() > 0) && tableEvents.isShown()){
				 for (String strMsg : GlobalData.arrayPushMessages) dialogOK(strMsg);
				 GlobalData.arrayPushMessages.clear();
				 GlobalData.storeMessagesInUserDefaults();
			 }

			  // Forced redraw with the current shared lists, without a new load.
			  if (GlobalData.redrawDashboard == true) {   // force redraw Dashboard
	                 
				  	arrayDashBoard = GlobalData.arrayDashBoard;
			        arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs ;
				
					GlobalData.redrawDashboard = false;
					eventAdapter.notifyDataSetChanged();
			   }
		
	}//cyclicTimer
	

    /**
     * Rebuilds the list: a new adapter sized for the current mode and clone cell, set on the list,
     * then redrawn after the next layout. Any exception shows the error page instead of ending the
     * app.
     */
    public void buildDynamicGUIElements(){

    	RMDbgLog.i("RMINFO", "Dashboard: buildDynamicGUIElements");

		try
		{
				buildItemAdapter();
				updateListView();
				
				addTableTreeObserver();
		}
		catch (Exception ex){
			RMDbgLog.e("RMINFO",  "Dashboard: buildDynamicGUIElements Exception: " + ex.getMessage()) ;
			GlobalData.showErrorPage(false, "Dashboard: buildDynamicGUIElements Exception:" + ex.toString(), mainActivity);
		}
		
	}//buildDynamicGUIElements
    
    Parcelable  stateTable = null;

    
	/**
	 * Opens the screen for a tapped row; taps are ignored in edit mode. The adapter's view type
	 * picks the action: 1 opens the scanner or the terms, 0 a sensor, 4 the clone screen. For
	 * sensors, position is used as an index into both lists, so sensor cells must come first.
	 */
	void didSelectRow(View v, int position) {

		if (isEditing == false){  //else ignore cell clicks
		
			RMDbgLog.i("RMINFO", "Dashboard: onItemClick selected: " + position);
			
			selectedRow = position;
			
			int cellType = eventAdapter.getItemViewType(position);
			

			if (cellType == 1){

				if (GlobalData.setting_accept_tac == true)  launchQRScanner();
				else openTermsAndConditions();
					

			}
			
			
			if (cellType == 0){ //sensor
	    	
	    	RMScannedSensorRecord record = arrayScannedSensorIDs.get(position);
	    	// Opening the sensor clears its marker for an alert that was active.
	    	record.alertWasActiveMarker = false;
	    	

			  RMSensorDeviceRecord sensorDeviceRec = arrayDashBoard.get(position);

			  RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid);
			  // Sensor types that are not available in this build are only logged.
			  if (GlobalData.isSensorTypeAvailable(sensorType) == false){
				  RMDbgLog.e("RMINFO", "Sensor type not available: " + sensorDeviceRec.deviceid);
				  return;
			  }
			  
			  
	    	// Sample sensors show a web view in the right pane instead of the detail screens,
	    	// unless fast start debugging is on.
	    	if ((GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) && (RMGlobalData.DEBUG_FAST_START == false)){			

	    		Fragment fragment = new RMDashboardWebViewControllerFrag();
			   
			    Bundle args = new Bundle();
			    args.putSerializable("sensorRec",  record);							
				args.putInt("sensorDashboardIndex",  position);
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime);
				args.putBoolean("showFurtherButton",  true); 
				
				mainActivity.loadRightViewController(fragment, args);
	             
	    	}
	    	else
	    	{  //NOT sample sensor
				
			// Each sensor type loads its own start or detail screen into the middle pane; in the
			// multi-frame layout an alerts screen for the same row is loaded into the right pane.
			// Wind meter and virtual device use their own alerts screens, all other types the
			// common one.
			switch (sensorType)
			{

				case  SENSOR_ID_08_TYPE_RAIN:
				{
					Fragment fragment = new RMRainSensorStartViewControllerFrag();
										
					Bundle args = new Bundle();
					args.putInt("sensorDashboardIndex",  position);
					args.putSerializable("sensorRec",  record);
					args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime );
					args.putBoolean("startFromHistoryForDay",  false);
				    
					mainActivity.loadMiddleViewController(fragment, args);	
					
					
					  if (mainActivity.useMF == true){
						 Fragment fragment2 = new RMAlertsViewControllerFrag();							
				    	Bundle args2 = new Bundle();
				    	args2.putInt("sensorDashboardIndex",  position);
				    	args2.putSerializable("sensorRec",  record);
				    		
						mainActivity.loadRightViewController(fragment2, args2);
					  }																			
				}
				break;
					

							 
				case SENSOR_ID_0A_TYPE_A_A_A_A_T:
	    		{
				Fragment   fragment = new RMSmokeDetectorSensorDetailViewControllerFrag();						
				Bundle args = new Bundle();
				args.putInt("sensorDashboardIndex",  position);
				args.putSerializable("sensorRec",  record);
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime);
										
				mainActivity.loadMiddleViewController(fragment, args);
				
				
				
				  if (mainActivity.useMF == true){
					 Fragment fragment2 = new RMAlertsViewControllerFrag();							
			    	Bundle args2 = new Bundle();
			    	args2.putInt("sensorDashboardIndex",  position);
			    	args2.putSerializable("sensorRec",  record);
			    		
					mainActivity.loadRightViewController(fragment2, args2);
				  }	
				
	    		}
	    		break;
	    		

					
				case SENSOR_ID_0B_TYPE_D_V_V:
	    		{
					Fragment fragment = new RMWindmeterStartViewControllerFrag();
						
				Bundle args = new Bundle();
										
				args.putInt("sensorDashboardIndex",  position);
				args.putSerializable("sensorRec",  record);	
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime);
										
				mainActivity.loadMiddleViewController(fragment, args);
				
				
				  if (mainActivity.useMF == true){
					 Fragment fragment2 = new RMWindmeterAlertsViewControllerFrag();							
			    	Bundle args2 = new Bundle();
			    	args2.putInt("sensorDashboardIndex",  position);
			    	args2.putSerializable("sensorRec",  record);
			    		
					mainActivity.loadRightViewController(fragment2, args2);
				  }	
					
	    		}
	    		break;
	    		
							
				case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
	    		{
					
				Fragment  fragment = new RM3Plus1SensorDetailViewControllerFrag(); // TH monitor
				Bundle args = new Bundle();
				args.putInt("sensorDashboardIndex",  position);
				args.putSerializable("sensorRec",  record);
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime); 					
						
				mainActivity.loadMiddleViewController(fragment, args);	
							
				
				  if (mainActivity.useMF == true){
					 Fragment fragment2 = new RMAlertsViewControllerFrag();							
			    	Bundle args2 = new Bundle();
			    	args2.putInt("sensorDashboardIndex",  position);
			    	args2.putSerializable("sensorRec",  record);
			    		
					mainActivity.loadRightViewController(fragment2, args2);
				  }	
				
				
	    		}
	    			break;
					
	    		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
	    		{
				Fragment fragment = new RMHumidityMonitorStartViewControllerFrag();
											
				Bundle args = new Bundle();
											
				args.putInt("sensorDashboardIndex",  position);
				args.putSerializable("sensorRec",  record);	
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime);
											
				mainActivity.loadMiddleViewController(fragment, args);
				
				
				  if (mainActivity.useMF == true){
					 Fragment fragment2 = new RMAlertsViewControllerFrag();							
			    	Bundle args2 = new Bundle();
			    	args2.putInt("sensorDashboardIndex",  position);
			    	args2.putSerializable("sensorRec",  record);
			    		
					mainActivity.loadRightViewController(fragment2, args2);
				  }	
					
	    		}
	    			break;
					
	    		case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
	    		{

				Fragment fragment = new RMVirtualDeviceStartViewControllerFrag();
											
				Bundle args = new Bundle();
				args.putInt("sensorDashboardIndex",  position);
				args.putSerializable("sensorRec",  record);
				args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime);
											
				mainActivity.loadMiddleViewController(fragment, args);
				
				
				  if (mainActivity.useMF == true){
					 Fragment fragment2 = new RMVirtualDeviceAlertsViewControllerFrag();							
			    	Bundle args2 = new Bundle();
			    	args2.putInt("sensorDashboardIndex",  position);
			    	args2.putSerializable("sensorRec",  record);
			    		
					mainActivity.loadRightViewController(fragment2, args2);
				  }	
				
	    		}
	    		break;
						  
					default:
					{
										
						Fragment  fragment = new RMSensorDetailViewControllerFrag();
						Bundle args = new Bundle();
						args.putInt("sensorDashboardIndex",  position);
						args.putSerializable("sensorRec",  record);
						args.putLong("xmlSensorDataUpdateTimeDevice",  xmlDashBoardDataUpdateTime); 
							
						mainActivity.loadMiddleViewController(fragment, args);
						
						
						  if (mainActivity.useMF == true){
							 Fragment fragment2 = new RMAlertsViewControllerFrag();							
					    	Bundle args2 = new Bundle();
					    	args2.putInt("sensorDashboardIndex",  position);
					    	args2.putSerializable("sensorRec",  record);
					    		
							mainActivity.loadRightViewController(fragment2, args2);
						  }	
						
					}
						
					break;
	    		} 
	    		
	    	}  //no sample sensor
	    	
	    }
			
			
			
			if (cellType == 4){ //dashboard clone
				
				Fragment fragment = new RMDashboardCloneViewControllerFrag();
				
				mainActivity.loadAdditionalViewController(fragment, null);
			}

		}
	}//didSelectRow


	/**
	 * Returns the byte count of the object's Java serialization, or -1 for null. Objects that
	 * cannot be serialized make writeObject throw an IOException.
	 */
	public static final int sizeOf(Object object) throws IOException 
	{
		int result = -1;

		if (object != null) 
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();

			byte[] byteArray = byteArrayOutputStream.toByteArray();

			result = (byteArray == null) ? 0 : byteArray.length;
		}

		return result;
	}

 
	/**
	 * Reads a string resource, so it needs the fragment to be attached to its activity.
	 */
	private String NSLocalizedString(int resId) {
		return getResources().getString(resId);
	}

	
	/**
	 * Sets the current adapter on the list, then fills the header with the counts of dashboard
	 * records and scanned IDs. Errors from setAdapter are only logged, so the header is updated
	 * even then.
	 */
	void updateListView() {
		
		RMDbgLog.i("RMINFO", "Dashboard: updateListView ...");
		
		try{
		if (eventAdapter != null)	tableEvents.setAdapter(eventAdapter);
		}
		catch (Exception ex){
			RMDbgLog.e("RMINFO",  "Dashboard: updateListView Exception: " + ex.getMessage()) ;
		}

		infoTxt.setText(String.format(NSLocalizedString(R.string.DASH_01), arrayDashBoard.size(), arrayScannedSensorIDs.size()));

	}//updateListView
	


	/**
	 * Index-based access for the cell adapter; like ArrayList.get, an index outside the list
	 * throws.
	 */
	public RMSensorDeviceRecord GetbyId(int id) 
	{
		return arrayDashBoard.get(id);
	}

	public RMScannedSensorRecord GetbyIdScannedSensorRecord(int id) 
	{
		return arrayScannedSensorIDs.get(id);
	}
	
	public long GetXMLDataUpdateTime() 
	{
		return xmlDashBoardDataUpdateTime;
	
	}
	
	public int GetNrOfSensorsInDashBoard() 
	{
		int retValue = arrayDashBoard.size();
			
		return retValue;

	}

	
	public boolean GetShowCloneCell() {

		return showCloneCell;

	}
	
	
	
	/**
	 * Sizes the adapter. Outside edit mode: sensors plus 2 plus nr, where nr counts the clone cell
	 * (shown or cloning started) and the extra cell used when the dashboard has no full background
	 * colour. Example: 3 sensors, clone cell shown, no full background colour gives 3 + 2 + 2 = 7
	 * IDs "1" to "7". In edit mode only the 3 sensor cells are made, so only sensors can be
	 * dragged.
	 */
	public void  buildItemAdapter(){
		
		int nr = 0;
		if ((showCloneCell == true) || (GlobalData.cloningProcessStarted == true)) nr ++;
		
		String[] ids = null;
		
		if (isEditing == false){
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false){
				nr ++;
			}
			
		 ids = new String[arrayDashBoard.size() + 2 + nr];  // sensors plus extra cells
		}
		else {
			 ids = new String[arrayDashBoard.size()];  // only sensors for drag & drop
		}
	
	  for (int i = 0; i < ids.length; i++) {
	     ids[i] = Integer.toString(i + 1);
	  }
	  
			 eventAdapter = new RMDashBoardCellFrag(mainActivity, R.layout.rm_dashboard_cell, ids, this);
	
	}
	
	
/**
 * One step of a cleanup spread over many calls: the first call only starts it, each later call
 * handles one scanned sensor, and a call past the last sensor sets state 2, which no case handles,
 * so later calls do nothing. Example: 4 sensors take 6 calls, about 15 s at one call per 2.5 s.
 */
void deleteOldSensorData(){
					    	    				
		switch  (deviceDataDeleteState) {
		case 0:
			RMDbgLog.i("RMINFO", "Dashboard: Start deleting old data.");		
			deviceDataDeleteState++;
			break;

		case 1:
				
			if (deviceDataDeleteCnt < GlobalData.arrayScannedSensorIDs.size()){
				
				RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(deviceDataDeleteCnt);
				
				Calendar calNow = Calendar.getInstance();
				long seconds = calNow.getTimeInMillis() / 1000; 		
				// 8,640,000 seconds is 100 days of 86,400 seconds; the loop walks back 365 days
				// from there, so days 100 to 464 in the past are covered.
				seconds = seconds - 8640000L;  //100 days back
				Calendar currentDate =  Calendar.getInstance();
				currentDate.setTimeInMillis(1000 * seconds);

				for (int i = 0; i < 365; i++){
					
				int actualYear = currentDate.get(Calendar.YEAR);					
				int actualMonth = currentDate.get(Calendar.MONTH);
				int actualDay = currentDate.get(Calendar.DAY_OF_MONTH);
			
				// The file name uses the Calendar YEAR, MONTH and DAY_OF_MONTH fields as they are
				// returned, joined by underscores, giving RMHistory_<sensorID>_<date>.json in the
				// app's files directory.
				String dateStr = String.format("%02d_%02d_%02d", actualYear, actualMonth, actualDay);
			
				String baseName = "RMHistory_" + scanRec.sensorID + "_" + dateStr + ".json";
				
				boolean deleted = false;
				
				try {
					File file = new File(mainActivity.getFilesDir(), baseName);
				    // delete() returns false when no file exists for that day, so only real
				    // deletions are logged.
				    deleted = file.delete();
				}
				catch (NullPointerException ex){
				}	   
				
				if (deleted == true) {RMDbgLog.i("RMINFO",  "Dashboard: Delete " + baseName);
				
				}
				
				seconds = seconds - 24 * 3600; // go back 1 day
				currentDate.setTimeInMillis(1000 * seconds);
				}

				deviceDataDeleteCnt++;
			}
			else{
				deviceDataDeleteState = 2;
			
				RMDbgLog.i("RMINFO", "Dashboard: Finish deleting old data.");	
			}
			
			
	
			break;
	
		}//	switch
		
	}//deleteOldSensorData

	
	/**
	 * Fades the progress bar in over 400 ms and brings it above the list; stopAnimator hides it
	 * when the load result arrives.
	 */
	void startAnimator() {
		Animation animation = new AlphaAnimation( 0.0f, 1.0f );
		animation.setDuration(400);	
		
		animatorLoadingData.startAnimation(animation);	
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE); 
		
	}//startAnimator
	
	void stopAnimator() {
	
		// Guarded because the load handler can call it before onCreateView has found the bar.
		if (animatorLoadingData != null) {
		animatorLoadingData.clearAnimation();
	  animatorLoadingData.setVisibility(View.GONE); 
		}
		
	}//stopAnimator
	
	/**
	 * Starts an asynchronous load; the result comes back through receiveHandler. The progress bar
	 * is shown only when loadDashboard reports that a load started, and reasonStr is only logged.
	 */
	public boolean actionRefresh(boolean useServer, String reasonStr) {
		
		RMDbgLog.i("RMINFO", "actionRefresh : " + reasonStr);
		
        boolean retValue = GlobalData.loadDashboard(useServer, infoTxt, receiveHandler, ownContext);
		
		if (retValue == true) startAnimator();
	 
		return retValue;
		
	}//actionRefresh
	
	private final static  int ZBAR_SCANNER_REQUEST = 0;
	
	/**
	 * Without a camera, or with keyboard entry chosen in settings, only the keyboard entry screen
	 * opens in the right pane; otherwise the scanner fills the middle pane and the multi-frame
	 * layout adds keyboard entry on the right.
	 */
	public  void launchQRScanner(){
		 
		if ((isCameraAvailable() == false) || (GlobalData.setting_scanner_use_keyboard == true)){
			Fragment fragment2 = new RMKeyboardViewControllerFrag();
			mainActivity.loadRightViewController(fragment2, null);
		}
		else {
			Fragment fragment = new RMScannerViewControllerFrag();
			mainActivity.loadMiddleViewController(fragment, null);
			
			  if (mainActivity.useMF == true){
			 
			        Fragment fragment2 = new RMKeyboardViewControllerFrag();
					mainActivity.loadRightViewController(fragment2, null);
			   }
		
		}
		
	}//launchQRScanner
		
	public void  openTermsAndConditions(){

			// Starts the terms screen as its own activity, with the extra "startedScanner" set to
			// true.
			Intent intent = new Intent(mainActivity, RMTermsAndConditionsViewController.class);
			intent.putExtra("startedScanner", true);
			startActivity(intent);	
	}
	
	/**
	 * Same choice between camera scanner and keyboard entry as launchQRScanner, but the terms
	 * screen opens first while the terms are not accepted.
	 */
	void openScannerTermsAlertCamera(){
				
			if ((isCameraAvailable() == true) && (GlobalData.setting_scanner_use_keyboard == false)){
				
				if (GlobalData.setting_accept_tac == true)  launchQRScanner();
				else openTermsAndConditions();
			}
			else{
				if (GlobalData.setting_accept_tac == true)  {
		    	mainActivity.loadRightViewController(new RMKeyboardViewControllerFrag(), null);
				}
				else{
					openTermsAndConditions();
				}
			}

	}//openScannerTermsAlertCamera
	
	
	public boolean isCameraAvailable()
	   {
	       boolean hasCamera = false;
	
	       int numCameras = Camera.getNumberOfCameras();
	      if (numCameras > 0)
	      {
	          hasCamera = true;
	      }
	
	       return hasCamera;
}
	
	
	
	/**
	 * Toggles edit mode. isEditing must change before buildDynamicGUIElements, because
	 * buildItemAdapter sizes the list from it: the normal list has the extra cells, the edit list
	 * only sensors. The scroll state is saved and restored around the rebuild.
	 */
	void edetingChanged(){
		
		if (isEditing == true){  // change from Done to Edit
			
			Parcelable  state = null;
			if (tableEvents != null){
				state = tableEvents.onSaveInstanceState();
			}

			
			isEditing = false;
			buildDynamicGUIElements(); // Show add cell and message cell
			statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));
			tableEvents.setDragEnabled(false);
			
			if (tableEvents != null){
				tableEvents.onRestoreInstanceState(state);
				}
		}
		else {  // otherway
			
			Parcelable  state = null;
			if (tableEvents != null){
				state = tableEvents.onSaveInstanceState();
			}
			
			isEditing = true;
			buildDynamicGUIElements(); // no add cell, no message cell
			statusBar.leftButton.setText(NSLocalizedString(R.string.Ready));
			
			
			tableEvents.setDragEnabled(true);
			
			if (tableEvents != null){
				tableEvents.onRestoreInstanceState(state);
				}
		}
		
		eventAdapter.notifyDataSetChanged();
		

	}//edetingChanged
	
	
	// Moves a sensor in the dashboard and in the scanned sensor list, then stores the new order
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() 
	{
		@Override
		public void drop(int from, int to) 
		{
			// Indices are list positions; both must fall inside the sensor list, so the extra
			// cells below can be neither source nor target.
			int indexSource = from;
			int indexDestination = to;
			
			if ((indexSource < arrayDashBoard.size()) && (indexDestination < arrayDashBoard.size())){
				
				RMDbgLog.i("RMINFO", "Move from " + indexSource + " to " + indexDestination);
				
				// The record is copied into a new object, removed at the source, then inserted at
				// the destination. Example: [A,B,C] from 0 to 2 gives [B,C] and then [B,C,A]. The
				// scanned list gets the same move so the two lists stay aligned.
				RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
				devRec.copyData(GlobalData.arrayDashBoard.get(indexSource));
				GlobalData.arrayDashBoard.remove(indexSource);
				GlobalData.arrayDashBoard.add(indexDestination, devRec);
				
				RMScannedSensorRecord scanRec = new RMScannedSensorRecord();
				scanRec.copyData(GlobalData.arrayScannedSensorIDs.get(indexSource));
				GlobalData.arrayScannedSensorIDs.remove(indexSource);
				GlobalData.arrayScannedSensorIDs.add(indexDestination, scanRec);
				
				arrayDashBoard = GlobalData.arrayDashBoard;
				arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs ;
				// The new order is stored so it survives a restart.
				GlobalData.storeSensorIDsInUserDefaults();
				
				Parcelable  state = null;
				if (tableEvents != null){
					state = tableEvents.onSaveInstanceState();
				}
				
				// Two toggles leave edit mode as it was while rebuilding the list around the moved
				// rows.
				edetingChanged();
				edetingChanged();
				buildDynamicGUIElements();
				eventAdapter.notifyDataSetChanged();
				
				if (tableEvents != null){
					tableEvents.onRestoreInstanceState(state);
				}
			}
			else {
				RMDbgLog.i("RMINFO", "Illegal sort move from " + indexSource + " to " + indexDestination);
			}
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() 
	{
		@Override
		public void remove(int which) 
		{
		}
	};
	
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() 
	{
		@Override
		public float getSpeed(float w, long t) 
		{
			// Near the edge of the list (w above 0.8) the scroll speed is the cell count divided
			// by 0.001, so 7 cells give 7000; otherwise it is 0.5.
			if (w > 0.8f) {
				return eventAdapter.getCount() / 0.001f;
			}
			else {
				return 0.5f;
			}
		}
	};
	
	View.OnClickListener HomeListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	mainActivity.finish();
 
		}
	};
	
	View.OnClickListener SettingsListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	mainActivity.loadMiddleViewController(new RMSettingsViewControllerFrag(), null);
		}
	};

	View.OnClickListener WebInfoListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	mainActivity.loadMiddleViewController(new RMInfoViewControllerFrag(), null);
		}
	};
	
	View.OnClickListener ReloadListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	// Reloads from the server, except in edit mode where a reload would replace the list
	    	// being sorted.
	    	if (isEditing == false) actionRefresh(true, "ReloadListener");
		}
	};

	
    
    View.OnClickListener ModeListener = new View.OnClickListener() 
    {
	    public void onClick(View v) 
	    {

	    	
		}
	};
	
	View.OnClickListener actionChangeSensors = new View.OnClickListener() 
    {
	    public void onClick(View v) 
	    {

	    	// The left status bar button switches between Edit and Ready through edetingChanged.
	    	edetingChanged();
		}
	};
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	
    	RMDbgLog.i("RMINFO", "RMDashBoardViewController: onConfigurationChanged = " + newConfig.orientation);
    	
    	// Turning to landscape restarts the app, but only while the dashboard is the visible
    	// screen, as recorded by setUserVisibleHint.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		
    		RMDbgLog.i("RMINFO", "RMDashBoardViewController: landscape");		
    		
    		if (GlobalData.dashBoardTopmostVC == true) restartApp();
    	
    	}

    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		RMDbgLog.i("RMINFO", "RMDashBoardViewController: portrait");
    	}
	
    }
	
	/**
	 * Stops the timer, then starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP so it
	 * starts again from its launch activity.
	 */
	void restartApp(){
		
		 Log.i("RMINFO", "DashboardViewController: Restart app!");
		 
		 if  (timer != null) timer.cancel(); 
		 
		 Intent i1 = mainActivity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( mainActivity.getBaseContext().getPackageName() );
            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i1);
            
	}//restartApp
	
	@Override
	public void setUserVisibleHint (boolean isVisibleToUser){
		super.setUserVisibleHint (isVisibleToUser);	
		// Records whether the dashboard is the screen shown to the user; onConfigurationChanged
		// reads it.
		GlobalData.dashBoardTopmostVC = isVisibleToUser;
	}
	
}
