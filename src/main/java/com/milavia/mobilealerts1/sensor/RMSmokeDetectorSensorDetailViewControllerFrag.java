/*
 * Shows the detail screen for one smoke detector sensor: its editable name, a status label
 * coloured by last-seen time and battery state, and a list of rows built by RMValueType0ACellFrag.
 * onCreateView wires the status bar, footer and list, reads the dashboard index and scanned record
 * from the fragment arguments, and installs two static Handlers that receive the results of the
 * background dashboard reload and settings upload. onResume starts a 50 ms timer whose cyclicTimer
 * polls shared flags and triggers a rebuild or a settings upload; onPause and onBackPressed cancel
 * it. Renaming the sensor writes the name into the local, dashboard and global scanned records,
 * stores it and uploads it, while per-type value descriptions, units and formats sit in static
 * lists exposed through getters.
 */
package com.milavia.mobilealerts1.sensor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The text-watcher is registered on the name field, but every interface method implemented here
 * does nothing; Done on the keyboard is handled by the anonymous listener set in
 * initViewController.
 */
public class RMSmokeDetectorSensorDetailViewControllerFrag extends Fragment implements OnKeyListener, OnEditorActionListener, TextWatcher
{	
	public TextView 	infoTxt, labelMoreInfo, labelLeft;
	public int 			selectedRow;
	ProgressBar 		animatorLoadingData;
	/**
	 * Static, so its value is shared by every instance; it starts at -1 and getselectedRow returns
	 * it rather than the instance field selectedRow.
	 */
	static int 			selectedRowSensorDetail = -1;
	
	/**
	 * closeKeyBoard and openKeyBoardOLD clear focusEditText and set focusLastPosition back to -1.
	 */
	public EditText		focusEditText, textDescription;
	public int 			focusPosition, focusLastPosition;
	
	/**
	 * Static so that onBackPressed can null them; each handleMessage first checks its own field,
	 * so results arriving after leaving the screen are dropped.
	 */
	public static Handler 	receiveHandlerDevice 		= null;
	public static Handler 	receiveHandlerSettings 		= null;
	
	public int 				sensorDashboardIndex = 0;
	/**
	 * Seconds since the epoch, taken from the fragment arguments or set when a reload succeeds; 0
	 * makes updateLabelMoreInfo use the current time instead.
	 */
	long  					xmlSensorDataUpdateTimeDevice;
	public int 				markerCatalogLoadedDevice;
	public int 				markerCatalogLoadedSettings;
	public boolean 			updateTitle, dataReloadedDevice, loadXMLFromMemoryDevice, updateSettingsOnServer;
	public RMSensorDeviceRecord	sensorDeviceRec;
	public RMScannedSensorRecord	 	sensorRec;
	View 				view;

	RMStatusBar			statusBar;
	RMSensorTabBarController	footer;
	
	private View		currentSelectedView;
	
	ListView 			tableMeasurementValues; // for Type A
	LinearLayout		layoutHistory;	
	
	/**
	 * Computed by the layout listener in addTableTreeObserver from the list width; static, so it
	 * keeps the value from the last layout of any instance.
	 */
	public static int 	measurementMarginsRight = 0;
	/**
	 * Static and reset in initViewController; true only for sensor types 01 and 09, and adds one
	 * extra row in buildItemApdater.
	 */
	public static boolean	addExportElements = false;
	
	public RMValueType0ACellFrag 	eventAdapter  = null;            
	public ImageView 	imageDash, imageEdit, imagesPenEdit;			
	public boolean 	 	alertVisible;
	/**
	 * Set once in initViewController to three quarters of the full display width returned by
	 * getMetricsWidth.
	 */
	public float 		tableWidth = 0;
	/**
	 * These per-type lists are static, so opening another sensor detail overwrites them for every
	 * instance; all but arrayUnitsStr are filled in initViewController, which onResume follows by
	 * filling arrayUnitsStr.
	 */
	public static RMGlobalData.ENUM_SENSOR_TYPE     	sensorType;
	public static ArrayList<String> 	arrayValueDescriptions;
	public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> 	arrayUnits;
	public static ArrayList<String> 	arrayUnitsStr;
	public static ArrayList<String> 	arrayFormatStr;
	public static ArrayList<String> 	arrayFormatScrollStr;
	public static ArrayList<String> 	arrayImagesStr;
	public LinearLayout labelTopBackground;
	
	LinearLayout 		linearLayoutMain;
	public boolean 		start = false;
	// timer
	Timer timer = null;
	/**
	 * A new Timer and task are created in each onResume and cancelled in onPause or onBackPressed.
	 */
	TimerTask timerTask = null;
	
	public boolean softKeyboardVisible = false;
	public final Handler handlerFocus = new Handler();	
	/**
	 * Polled by cyclicTimer; setting it to true makes the next tick upload the settings once.
	 */
	public boolean alertSettingsChangedName = false;
	
	// parent
	RMDelegateViewController 	mainActivity;
	RMGlobalData           		GlobalData;
    /**
     * Static copy of the host activity, passed to the global load, upload and error-page calls
     * from inside the handlers.
     */
    private static Context 		ownContext;

	// Google Analytics
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
	
/** Called to create the view of the fragment. */
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);		
    // The host activity must be an RMDelegateViewController, otherwise this cast throws.
    mainActivity = (RMDelegateViewController)this.getActivity();
    GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
    ownContext = mainActivity;
    GlobalData.setGlobalFontScale(mainActivity);
   
    // Portrait is forced only when useMF is false; with useMF the orientation is left to the host.
    if (mainActivity.useMF == false)
    	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    
	view = (View) inflater.inflate(R.layout.rm_sensordetail_viewcontroller, container, false);

    
    // Google Analytics
	mGaInstance = GoogleAnalytics.getInstance(mainActivity);
	defaultGATracker = mGaInstance.getDefaultTracker();		
	
    View insertPointStatusBar = view.findViewById(R.id.RMSensorDetail_Main_Layout2);
 	// The status bar and the footer below are both built into the same insertion layout.
 	statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
 	linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMSensorDetail_Main_Layout); 
	
	statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
  	statusBar.leftButton.setOnClickListener(BackListener);
   	statusBar.layoutBack.setOnClickListener(BackListener);
   	// With useMF the back controls are hidden, and onBackPressed also skips the activity's
   	// backPressed in that mode.
   	if (mainActivity.useMF)
   	{
   	 	statusBar.layoutBack.setVisibility(View.INVISIBLE);
	   	statusBar.leftButton.setVisibility(View.INVISIBLE);
   	}
  		
	animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMSensorDetail_ProgressBar);
	// The progress bar stays hidden until a reload or upload actually starts.
	stopAnimator();
	
	footer = new RMSensorTabBarController(mainActivity.getApplicationContext(), insertPointStatusBar, 4);
	// The dashboard tab of the footer acts as a back button.
	footer.layoutDash.setOnClickListener(BackListener);
	footer.layoutAlerts.setOnClickListener(AlertsListener);        
	footer.layoutHistory.setOnClickListener(HistoryListener);        	
	
	if (mainActivity.useMF)
	{
		LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.RMSensorToolbar_LinearLayout1); 
 		layout1.setVisibility(View.GONE);	
	}
	
    tableMeasurementValues = (ListView)view.findViewById(R.id.RMSensorDetail_ListView);			
    // The theme helpers return the view they style, so the field is reassigned with the result.
    tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, mainActivity);	
    linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
    layoutHistory = (LinearLayout)view.findViewById(R.id.RMSensorToolbar_LinearLayout5); // layout for History
   	// Row clicks only reach ClickShow, which logs the position.
   	tableMeasurementValues.setOnItemClickListener(new ListView.OnItemClickListener() 
    {
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) 
		{
			ClickShow(v, position);
		}
	});		
			      	
    // change Background Selector
    tableMeasurementValues.setDivider(null);
    tableMeasurementValues.setDividerHeight(0);
    tableMeasurementValues.setDivider(null);
    tableMeasurementValues.setDividerHeight(0); 
   	// Scrolling cache off, transparent cache hint, no choice mode and a no-op selector together
   	// keep rows from being highlighted when touched.
   	tableMeasurementValues.setScrollingCacheEnabled(false);
   	tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
   	tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
   	tableMeasurementValues.setClickable(false);   	
   	tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

   	infoTxt = (TextView)view.findViewById(R.id.RMSensorDetail_TextInfo);
    infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));			
    // Placeholder; buildItemApdater replaces it with the entry and measurement counts.
    infoTxt.setText( "Start ..." );
    if (GlobalData.setting_GUI_show_header == false)
    	infoTxt.setVisibility(View.GONE);
    
    labelTopBackground = (LinearLayout)view.findViewById(R.id.RMSensorDetail_Main_LayoutEdit);
    textDescription = (EditText)view.findViewById(R.id.RMSensorDetail_label_Description);
    labelMoreInfo = (TextView)view.findViewById(R.id.RMSensorDetail_label_MoreInfo);
    labelLeft = (TextView)view.findViewById(R.id.RMSensorDetail_Label_Left);
    imageEdit = (ImageView)view.findViewById(R.id.RMSensorDetail_image_PenEdit);
        
	// initViewController and onResume dereference sensorRec and sensorDeviceRec, so the arguments
	// must carry the record and a non-negative dashboard index.
	Bundle bundle = this.getArguments();
	if (bundle != null)
	{
		sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
		sensorRec = (RMScannedSensorRecord)bundle.getSerializable("sensorRec");
		xmlSensorDataUpdateTimeDevice 	= bundle.getLong("xmlSensorDataUpdateTimeDevice");
	
		if (sensorDashboardIndex >= 0)
			sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
	}
	
	// Message for device update	
	receiveHandlerDevice = new Handler()
	{
		public void handleMessage(Message msg)
		{										
			if (receiveHandlerDevice != null)
			{
				stopAnimator();
				String aResponse = msg.getData().getString("message");
				if (aResponse != null && aResponse.equals("done") == true)
				{								
					// Stored in seconds so it can be compared with lastseen in
					// updateLabelMoreInfo.
					xmlSensorDataUpdateTimeDevice = (System.currentTimeMillis() / 1000);
					// The record is fetched again by index because the reload replaces the
					// dashboard entries.
					sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex); // refresh
					sensorRec.alertWasActiveMarker		= false;				
					// Relies on arrayScannedSensorIDs using the same index as arrayDashBoard.
					GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false; // reset same also here
					GlobalData.redrawDashboard = true;
					buildDynamicGUIElements();					
					GlobalData.markerSensorLoaded = 2;
					updateBatteryInfo();
					updateLabelMoreInfo();
				}
				else if (aResponse != null)
				{
					// On failure the current adapter is attached again so the list keeps showing
					// the old values.
					updateListView();
					GlobalData.markerSensorLoaded = 3;
					GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0201)", ownContext);
				}
				else
				{
					GlobalData.markerDashboardLoaded = 3;
					GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0202)", ownContext);
				}
			}
		};
	};

	// Message for settings update
	receiveHandlerSettings = new Handler()
	{
		public void handleMessage(Message msg)
		{										
			if (receiveHandlerSettings != null)
			{
				stopAnimator();
				String aResponse = msg.getData().getString("message");
				if (aResponse != null && aResponse.equals("done") == true) 
				{
					GlobalData.markerUpdateSetting = 2;				
					GlobalData.redrawDashboard = true;
					// now also reload dashboard here to update name in main screen
					RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");
					// Used only as a one second delay: onTick does nothing and the reload runs in
					// onFinish.
					CountDownTimer timerCount = new CountDownTimer(1000, 250) 
					{
						public void onTick(long millisUntilFinished) {	}
						public void onFinish() 								
						{
							// The reload reports back through receiveHandlerDevice, so a
							// successful load rebuilds this screen too; the spinner is shown only
							// if a load was actually started.
							boolean started = GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);	
							if (started == true)
								startAnimator();
						}
					};
					timerCount.start();
				}
				else if (aResponse != null)
				{					
					GlobalData.markerUpdateSetting = 3;
					GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0211)", ownContext);
				}
				else
				{
					GlobalData.markerUpdateSetting = 3;
					GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0212)", ownContext);
				}
			}
		};
	};
	
	initViewController();
	
	// Consume all touches on the background
	view.setOnTouchListener(new View.OnTouchListener() 
	{
       public boolean onTouch(View v, MotionEvent event)
       {	    	  
    	   return true;
       }
   });     
    
	return view;
}

/**
 * Styles the header, name field and footer, chooses editable or sample mode, loads the per-type
 * lists and resets the state flags; it needs sensorRec and sensorDeviceRec set first.
 */
public void initViewController()
{			
	int fontBackColor;
	int fontColor;
	// In full background mode the header uses the grey header colour and the left strip is hidden;
	// otherwise the strip stays visible in white and updateLabelMoreInfo turns it yellow for
	// warnings.
	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
	{
		fontBackColor = GlobalData.globalHeaderGreyColor;	 
		fontColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		labelLeft.setVisibility(View.GONE);
	}
	else
	{
		GlobalData.setStandardLeftWidth(labelLeft, "", 0);				
		labelLeft.setBackgroundColor(Color.WHITE);
		fontBackColor = Color.WHITE;	 
		fontColor =  Color.BLACK;
	}
	labelLeft.setText("");

    Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
    imageEdit.setImageBitmap(bm);
	
    labelTopBackground = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, fontBackColor);
    labelMoreInfo.setTextColor(GlobalData.globalTheme.getTextColor(fontColor));
    textDescription.setTextColor(GlobalData.globalTheme.getTextColor(fontColor));

    GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
    textDescription.setBackgroundDrawable(shapeDrawable);
    	    
    textDescription.setSingleLine(true);
    textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
    textDescription.addTextChangedListener(this);
    // Toggling the soft input here hides the keyboard if it is shown; only the Done action saves
    // the name, and returning false keeps the default editor handling.
    textDescription.setOnEditorActionListener(new OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			if (actionId == EditorInfo.IME_ACTION_DONE)                                                                                                          
			{
				textFieldFinished();
			}
			return false;
		}
	});
    

    textDescription.setOnTouchListener(new View.OnTouchListener() 
    {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) 
        {
        	textDescription.setFocusable(true);
        	textDescription.requestFocus();
           	// For a real sensor still named with the SCANNER_07 placeholder, touching the field
           	// clears it so the user starts from an empty name.
           	if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
           	{
           		if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))
           			textDescription.setText("");
           	}
            // Returning false lets the EditText process the touch itself, for example to place the
            // cursor.
            return false;
        }
    });        

    
    textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      	public void onFocusChange(View v, boolean hasfocus) 
    	{  
    	}
    });
        
 	
    // Sample sensors cannot be renamed: the field loses focusability, the pencil is hidden and the
    // fixed sample name is shown.
    if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) 
    {
	    imageEdit.setVisibility(View.VISIBLE);	    
	    imageEdit.setOnClickListener(new OnClickListener() 
	    {
			public void onClick(View arg0) 
			{
				openKeyBoard();
			}
		});
    }
    else
    {
    	textDescription.setFocusable(false);
    	imageEdit.setVisibility(View.INVISIBLE);
    	textDescription.setText( GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID) );
    }
    
    footer.labelDash.setTextColor(GlobalData.globalTextColor);     
    footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
    updateBatteryInfo();
    
    footer.labelBattery.setTextColor(GlobalData.globalTextColor);
    footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
    footer.labelHistory.setTextColor(GlobalData.globalTextColor);
    
    // Reset here because the static value survives from any earlier instance.
    addExportElements = false;
	sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
	if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP || sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H)
		addExportElements = true;
		
	// !! only hide/show of element necessary here 
	layoutHistory.setVisibility(View.GONE);
		
	// These lists come from the sensor type alone; the unit strings are loaded separately in
	// onResume.
	arrayValueDescriptions 	= GlobalData.deviceGetValueDescriptionArray(sensorType);
	arrayUnits 				= GlobalData.deviceGetMeasurementUnitArray(sensorType);
	arrayFormatStr 			= GlobalData.deviceGetFormatStringArray(sensorType);
	arrayFormatScrollStr 	= GlobalData.deviceGetFormatScrollStringArray(sensorType);
	arrayImagesStr 			= GlobalData.deviceGetImageArray(sensorType);
	
	dataReloadedDevice = false;
	updateSettingsOnServer = false;
	alertVisible = false;     		
	
	loadXMLFromMemoryDevice = false;
	updateTitle = false;
	
	// Clearing the global request prevents the first timer tick from running updateSettings for a
	// stale request.
	GlobalData.updateSensorDetail = false;
	
	// For example, a 1080 pixel wide display gives 810.0.
	tableWidth = getMetricsWidth() * 0.75f;
	
	
	// Change in width
	tableMeasurementValues.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View arg0, int left, int top, int right, int bottom, int arg5, int arg6, int arg7, int arg8)
		{			
		}
	});
	
	// Measurement Table
	addTableTreeObserver();
	
	// SET FONT TYPE
	linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
}	
	
/**
 * Registers a one-shot layout listener: at the next layout it removes itself, computes the right
 * margin from the list width and refreshes the adapter; buildDynamicGUIElements calls it again
 * after each rebuild.
 */
void addTableTreeObserver()
{
	ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver(); 
	vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
		{ 
	         public void onGlobalLayout() 
	         { 
	             ViewTreeObserver obs = tableMeasurementValues.getViewTreeObserver(); 
	             obs.removeGlobalOnLayoutListener(this); 
	             measurementMarginsRight = tableMeasurementValues.getWidth();
	             
	             // Provide minimum space for the field, otherwise use fixed values
	             if (measurementMarginsRight > arrayValueDescriptions.size() * 150)
	             {
             		measurementMarginsRight = measurementMarginsRight - (arrayValueDescriptions.size() * 150);
	             	measurementMarginsRight = (int)((float)measurementMarginsRight / 8.0f);		
	             }
	             else
	             {
	            	 measurementMarginsRight = 5;
	             }
	             
	             if (eventAdapter != null) // re-adjust margins
	            	 eventAdapter.notifyDataSetChanged();
	         } 
		});
}


/**
 * Focuses the name field and toggles the soft keyboard with SHOW_FORCED; because it is a toggle,
 * calling it while the keyboard is open closes it.
 */
void openKeyBoard()
{
	textDescription.setFocusable(true);
	textDescription.requestFocus();						
	InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	inputMethodManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
}

/**
 * Keyboard opening through the window soft input mode: clears any tracked focus field, forces the
 * input state to always visible, focuses the name field and asks for an implicit keyboard; the two
 * checks only log.
 */
void openKeyBoardOLD()
{ 
	RMDbgLog.i("RMINFO", "openKeyBoard");

	softKeyboardVisible = true;
	if (focusEditText != null)
	{
		focusEditText.clearFocus();
		focusEditText = null;
		focusLastPosition = -1;
	}
			
	mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	
	textDescription.setFocusableInTouchMode(true);
	textDescription.requestFocus();
	
	InputMethodManager inputMethodManager =(InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	if (textDescription.isFocusable())
	{
		RMDbgLog.i("RMINFO", "textDescription isFocusable");
	}
	if (inputMethodManager.isActive(textDescription))
	{
		RMDbgLog.i("RMINFO", "textDescription isActive");
	}	
	inputMethodManager.showSoftInput(textDescription, InputMethodManager.SHOW_IMPLICIT);
}
	
/**
 * Makes the name field unfocusable again, hides the keyboard, forgets any tracked focus field and
 * records that the keyboard is closed.
 */
void closeKeyBoard()
{
	RMDbgLog.i("RMINFO", "closeKeyBoard");
	textDescription.setFocusable(false);
	textDescription.clearFocus();
	InputMethodManager inputMethodManager =(InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	inputMethodManager.hideSoftInputFromWindow(textDescription.getWindowToken(), 0);
	if (focusEditText != null)
	{
		focusEditText.clearFocus();
		focusEditText = null;
		focusLastPosition = -1;
	}	
	softKeyboardVisible = false;
}

@Override
public void onStart()
{	
	super.onStart();
	// Runs each time the fragment starts, so the title is restored after returning from another
	// screen.
	statusBar.title.setText(NSLocalizedString(R.string.SENSOR_01));
}

// Sensor
@Override
public void onResume() 
{
    super.onResume();
	
	// Google Analytics
	if (defaultGATracker != null)
   	{    		  	    
    		// Reports a screen view named after the sensor ID.
    		defaultGATracker.sendView("Sensor " + sensorRec.sensorID);
   	}	

	// The Handler is created on the main thread here, and the Timer thread only posts to it, so
	// cyclicTimer runs on the main thread where it may change views. The first run is immediate,
	// then every 50 ms.
	final Handler handler = new Handler();
	timer = new Timer(false);
	timerTask = new TimerTask() 
	{
		public void run()
		{
		    handler.post(new Runnable() 
		    {
		        public void run() 
		        {
		           cyclicTimer();
		        }
		    });
		 }
	 }; 
	 
	timer.schedule(timerTask, 0, 50); //execute in every 50 ms

	// Restores the saved name for real sensors; sample sensors keep the name set in
	// initViewController.
	if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
		textDescription.setText(sensorRec.sensorUserDescription);
	
	updateLabelMoreInfo();
	// Filled before the rebuild so the new adapter sees the unit strings for this sensor type.
	arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);	 
  	buildDynamicGUIElements();
}

@Override
public void onDestroy() 
{
    super.onDestroy();
}

@Override
public void onPause() 
{
	// Stops further ticks while the fragment is not visible; onResume creates a fresh timer.
	if (timer != null)
    	timer.cancel();
    super.onPause();
}

void updateBatteryInfo()
{
    GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue,footer.imageBattery , sensorDeviceRec.lowbattery);
}

/**
 * Colours the header by sensor state and fills it with the last-seen text and sensor ID.
 */
void updateLabelMoreInfo()
{	
	int fontBackColor = 0;
	int fontBackColorWarning = 0;
	int fontColor     = 0;
	int fontColorWarning = 0;
	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
	{
		fontColorWarning = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
		fontColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		fontBackColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
		fontBackColorWarning = GlobalData.globalTheme.getBackgroundColorForTopLabel(GlobalData.globalYellowColor);
	}
	else
	{
		fontBackColor = Color.WHITE;
		fontColor =  Color.BLACK;
	}

	// Logic:
	// - If the sensor was seen recently and the battery is fine use normal colours
	// - For other states use warning colours
	long utc = 0;
	// The reference time is the last successful update, or the current time if none is known.
	if ( xmlSensorDataUpdateTimeDevice != 0)
		utc = xmlSensorDataUpdateTimeDevice;
	else
		utc = System.currentTimeMillis() / 1000;	
	long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
	
	// Normal colours need a non-zero lastseen no older than the type's timeout and no low battery;
	// for example with utc 10000 and a timeout of 3600, lastseen must be at least 6400.
	if (sensorDeviceRec.lastseen >= (utc - timeoutTimeInSeconds) && sensorDeviceRec.lowbattery == false && sensorDeviceRec.lastseen != 0)
	{
		labelTopBackground.setBackgroundColor(fontBackColor);
		labelMoreInfo.setTextColor(fontColor);
 	}
	else
	{ 
		// In full background mode the warning shows as a rounded yellow background with warning
		// text; otherwise only the left strip turns yellow.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{										
			labelTopBackground = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, fontBackColorWarning);
			labelMoreInfo.setTextColor(fontColorWarning);
		}
		else
		{
			labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
		}
 	}
	
	String lastSeenStr = sensorDeviceRec.getLastSeenString();
  	labelMoreInfo.setText( String.format(NSLocalizedString(R.string.SENSOR_02),lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID) );
}

/**
 * Reloads the record from the dashboard, rebuilds the list and, after one second, uploads the
 * settings if the global alertSettingsChanged flag is set.
 */
void updateSettings()
{			
	sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
	RMDbgLog.i("RMINFO", "Sensor: onActivityResult");
	buildDynamicGUIElements();
	
	// upload changed alert settings after a short delay
	CountDownTimer timerCount = new CountDownTimer(1000, 250) 
	{
		public void onTick(long millisUntilFinished) {	}
		public void onFinish() 								
		{
			if (GlobalData.alertSettingsChanged == true)
			{
				// The flag is cleared before uploading, so several calls within the delay produce
				// a single upload.
				GlobalData.alertSettingsChanged = false;
				updateSettingsOnServer = false;													
				boolean started = GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
				if (started == true)
					startAnimator();
			}
		}
	};
	timerCount.start();
}

void ClickShow(View v, int position)
{
	RMDbgLog.i("RMINFO", "Sensor: onItemClick selected: " + position);
}

/**
 * Marks the settings update as done once the global settings task has finished.
 */
void updateLoadingInfo()
{
	// Update settings
   	if (GlobalData.taskSensorUpdateSettings != null)
   	{        	    
   		if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) 
   		{
   			if (GlobalData.markerUpdateSetting != 2)
   				GlobalData.markerUpdateSetting = 2;				
   		}   			
   	}
}

void updateListView()
{			
	RMDbgLog.i("RMINFO", "Sensor: updateListView ...");			
	// Replaces whatever adapter the list had; when called from the error path it re-sets the
	// current one.
	tableMeasurementValues.setAdapter(eventAdapter); 	
}

/**
 * The order matters: the adapter is built, attached, then the layout listener recalculates the
 * margins and refreshes that adapter.
 */
void buildDynamicGUIElements()
{
	RMDbgLog.i("RMINFO", "Sensor: buildDynamicGUIElements");				
	buildItemApdater();
	updateListView();
	addTableTreeObserver();
}

/**
 * Builds the adapter with one row id per row and shows the row counts in the info text.
 */
public void buildItemApdater() 
{		
	int cnt;
	// no measurements available
	if (sensorDeviceRec.measurementsSmokeDetector.size() == 0)
		cnt = arrayValueDescriptions.size(); 
	else
	{
		// compute count of available rows
		if (addExportElements == true) 
			cnt = arrayValueDescriptions.size() + sensorDeviceRec.measurementsSmokeDetector.size() + 2;
		else
			cnt = arrayValueDescriptions.size() + sensorDeviceRec.measurementsSmokeDetector.size() + 1;
			
	}

	// fill row header
	String[] ids = new String[cnt];		
	for (int x = 0; x < ids.length; x++)
		ids[x] = Integer.toString(x+1);

	RMValueType0ACellFrag adapter;
	// The adapter receives the list's current width, which is 0 before the first layout.
	adapter	= new RMValueType0ACellFrag(mainActivity, R.layout.rm_sensor_value_type_0a_cell, ids, tableMeasurementValues.getWidth(), sensorType, 
												addExportElements, sensorDashboardIndex, this);
		
	
	
	// add adapter	
	eventAdapter = adapter;		
	infoTxt.setText("Entries: " + arrayValueDescriptions.size() + " Measurements: " + sensorDeviceRec.measurementsSmokeDetector.size());		
}	

/**
 * Runs every 50 ms on the main thread; each flag is cleared before its action so every request is
 * handled once.
 */
void cyclicTimer()
{	
	if (GlobalData.updateSensorDetail == true)
	{	
		GlobalData.updateSensorDetail = false;
		updateSettings();
	}
	
	if (alertSettingsChangedName == true)
	{
		alertSettingsChangedName = false;
		updateSettingsOnServer = false;													
		// The progress bar is shown only if the upload actually started.
		boolean started = GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
		if (started == true)
			startAnimator();
	}
}

/**
 * Returns the localized string for the resource ID.
 */
private String NSLocalizedString(int stringresID)
{
	return getResources().getString(stringresID);	
}

public int getselectedRow() 
{
	return selectedRowSensorDetail;
}

public RMScannedSensorRecord getSensorRec() 
{
	return sensorRec;
}

public RMSensorDeviceRecord getSensorDeviceRec()
{
	return sensorDeviceRec;
}

public ENUM_SENSOR_TYPE getSensorType() 
{
	return sensorType;
}

public ArrayList<String> getArrayValueDescriptions() 
{
	return arrayValueDescriptions;
}

public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits() 
{
	return arrayUnits;
}

public ArrayList<String> getArrayUnitsStr() 
{
	return arrayUnitsStr;
}

public ArrayList<String> getArrayFormatStr() 
{
	return arrayFormatStr;
}

public ArrayList<String> getArrayFormatScrollStr() 
{
	return arrayFormatScrollStr;
}

public ArrayList<String> getArrayImagesStr()
{
	return arrayImagesStr;
}

/**
 * Counts value descriptions for the sensor type, not stored measurements.
 */
public int getNrOfMeasurementValues() 
{
	return arrayValueDescriptions.size();
}

/**
 * Saves the edited name: an empty name becomes the SCANNER_07 placeholder, then the dashboard
 * record, the global scanned entry with the same sensor ID, the stored IDs and the server are
 * updated.
 */
void textFieldFinished()
{
	sensorRec.sensorUserDescription = textDescription.getText().toString();			
	if (sensorRec.sensorUserDescription.length() == 0)
	{
		textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
		sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
	}
	
	// update main data record with actual selection		
	// Both values need to be updated ( interim variable and single record )
	sensorDeviceRec.name = sensorRec.sensorUserDescription;
	// Both the dashboard name and the embedded scanned record are updated so every screen reading
	// either sees the new name.
	sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
	
	// also update main administration record
	int index = 0;
	for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) 
	{
		if (senScanRec.sensorID.equals(sensorRec.sensorID) == true) 
		{
			// Only the first entry with a matching sensor ID is updated; if none matches, only the
			// local and dashboard records change.
			senScanRec.copyData(sensorRec);
			break;
		}
		index++;
	}							
	GlobalData.storeSensorIDsInUserDefaults();
	
	// The start result is ignored here, so the progress bar is not shown for this upload.
	GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
}

void startAnimator()
{
	// Fades the progress bar in from transparent to opaque over 400 ms and raises it above the
	// list.
	Animation animation = new AlphaAnimation(0.0f, 1.0f);
	animation.setDuration(400);
	animatorLoadingData.startAnimation(animation);
	animatorLoadingData.bringToFront();
	animatorLoadingData.setVisibility(View.VISIBLE);
}
	
void stopAnimator()
{
	// The null check allows calls before the progress bar has been looked up.
	if (animatorLoadingData != null)
	{
		animatorLoadingData.clearAnimation();
		animatorLoadingData.setVisibility(View.GONE);
	 }
}

public void loadPage(boolean useServer)
{
	// Reloads only this sensor; the result arrives through receiveHandlerDevice, and the spinner
	// is shown only if the load started.
	boolean started = GlobalData.loadDashboardForOneSensor(useServer, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext);
	if (started == true)
		startAnimator();
}

public void onBackPressed() 
{  
	// Nulling the static handlers makes any later load or upload result get ignored.
	receiveHandlerDevice = null;
	receiveHandlerSettings = null;
	
	if (timer != null)
		timer.cancel();  	    	     
	// With useMF the fragment stays in place and only its handlers and timer are stopped.
	if (mainActivity.useMF == false)
		mainActivity.backPressed();
}

View.OnClickListener BackListener = new View.OnClickListener() 
{
    public void onClick(View v) 
    {
        onBackPressed(); 
    }
};

/**
 * Opens the alerts screen for the same dashboard index and scanned record in the right-hand area.
 */
View.OnClickListener AlertsListener = new View.OnClickListener() 
{
    public void onClick(View v) 
    {    	    	
    	Fragment newFrag = new RMAlertsViewControllerFrag();
		Bundle bundle = new Bundle();
		bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
		bundle.putSerializable("sensorRec", sensorRec);

		mainActivity.loadRightViewController(newFrag, bundle);
	}
};

/**
 * Opens the same alerts fragment as AlertsListener, adding showDataLast24Hours set to false.
 */
View.OnClickListener HistoryListener = new View.OnClickListener() 
{
    public void onClick(View v) 
    {    	
		Fragment newFrag = new RMAlertsViewControllerFrag();
		Bundle bundle = new Bundle();
		bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
		bundle.putSerializable("sensorRec", sensorRec);
		bundle.putBoolean("showDataLast24Hours", false);

		mainActivity.loadRightViewController(newFrag, bundle);
    }
};

/**
 * Forces a server reload of this sensor.
 */
View.OnClickListener ReloadListener = new View.OnClickListener() 
{
    public void onClick(View v) 
    {
    	loadPage(true);
    }
};


/////////////////////////////////////
// Helper Functions (Keyboard)
/////////////////////////////////////
@Override
public void afterTextChanged(Editable arg0) { }
@Override
public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) { }
@Override
public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
@Override
public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) { return false; }
@Override
public boolean onKey(View arg0, int arg1, KeyEvent arg2) { return false;   }



/**
 * Starts from the display metrics width, then tries getRawWidth and getRealSize by reflection;
 * each call that succeeds overwrites the value and any that fails is ignored.
 */
public int getMetricsWidth() 
{
	int measuredWidth = 0;
	WindowManager w = mainActivity.getWindowManager();
	Display d = w.getDefaultDisplay();
	DisplayMetrics metrics = new DisplayMetrics();
	d.getMetrics(metrics);
	measuredWidth = metrics.widthPixels;
	try 
	{
		Method widthMethod = Display.class.getMethod("getRawWidth");
		measuredWidth = (Integer) widthMethod.invoke(d);
	}
	catch (Exception ignored) 
	{
		// Do nothing
	}
	try 
	{
		Point realSize = new Point();
		Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
		measuredWidth = realSize.x;
	}
	catch (Exception ignored) 
	{
		// Do nothing
	}
	return measuredWidth;
}


}
