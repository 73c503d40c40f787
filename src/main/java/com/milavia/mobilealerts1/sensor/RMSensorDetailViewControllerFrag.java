/*
 * Shows the detail screen for one sensor taken from the shared dashboard list. onCreateView reads
 * the dashboard index and scanned record from the fragment arguments, wires the status bar, footer
 * and measurement list, and creates three static Handlers for the results of the dashboard reload,
 * the settings upload and the min/max reset, all started through the global data object. Each
 * handler stops the progress animation; on "done" it rebuilds the list or chains a further load,
 * and otherwise it shows an error page with a numbered code. While the screen is resumed, a 50 ms
 * timer polls global flags set elsewhere to trigger settings uploads, min/max resets and
 * orientation changes. The back action nulls the static handlers, so results that arrive later are
 * dropped.
 */
package com.milavia.mobilealerts1.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class RMSensorDetailViewControllerFrag extends Fragment implements OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
	/**
	 * Root view inflated in onCreateView; later lookups such as the first toolbar section in
	 * initViewController search inside it.
	 */
	View view;
	public boolean isActive;
	public boolean enableMultidraw;
	
	/**
	 * Static so the Handlers and timers can pass a context to the global data calls; every
	 * onCreateView sets it to the hosting activity, so it refers to the most recent instance.
	 */
	private static Context ownContext;
	/**
	 * Each handler checks that its own static field is still non-null before acting, and
	 * onBackPressed clears all three, so completion messages that arrive after leaving are
	 * ignored. Being static, each new instance of this fragment replaces the handlers of an
	 * earlier one.
	 */
	public static Handler receiveHandlerDevice=null;
	public static Handler receiveHandlerSettings=null;
	public static Handler receiveHandlerMinMaxReset=null;

    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;
    public ENUM_SENSOR_TYPE sensorType;

    /**
     * Per-type lists filled in initViewController, except arrayUnitsStr, which onResume fills; the
     * size of arrayValueDescriptions sets how many leading value rows buildItemApdater counts.
     */
    public ArrayList <String> arrayValueDescriptions;
    public ArrayList <RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList <String> arrayUnitsStr;
    public ArrayList <String> arrayFormatStr;
    public ArrayList <String> arrayFormatScrollStr;
    public ArrayList <String> arrayImagesStr;
    public int selectedRow;

	public boolean dataReloadedDevice;
	public boolean alertVisible;

    RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;

    LinearLayout linearLayoutMain;
    
	RMStatusBar statusBar;
	RMSensorTabBarController footer;


	public boolean updateSettingsOnServer;

	/**
	 * Row last tapped in the list, -1 until the first tap; exposed through getselectedRow.
	 */
	int selectedRowSensorDetail=-1;

	/**
	 * Replaced by buildItemApdater on every data refresh; it stays null until the first build,
	 * which the layout observer checks before notifying it.
	 */
	public RMValueType1CellFrag eventAdapter = null;
	/**
	 * Position of this sensor in GlobalData.arrayDashBoard and arrayScannedSensorIDs; the handlers
	 * and the navigation bundles all index with it.
	 */
	public int sensorDashboardIndex =0;
	ListView tableMeasurementValues;

	public int markerCatalogLoadedDevice;
	public int markerCatalogLoadedSettings;
    public String strInfo;
    /**
     * Seconds since the epoch of the last successful device load; zero means unknown and makes
     * updateLabelMoreInfo fall back to the current time.
     */
    long xmlSensorDataUpdateTimeDevice;
    /**
     * Three quarters of the screen width in pixels, set in initViewController.
     */
    public float tableWidth = 0;
    public boolean start = false;
    /**
     * Derived from the list width after layout in addTableTreeObserver.
     */
    public int measurementMarginsRight=0;

	public float masterZoomScale = 1;

	/**
	 * True only for the three sensor types listed in initViewController; it adds one extra row to
	 * the count in buildItemApdater.
	 */
	public boolean addExportElements = false;
	/**
	 * Created in onResume and cancelled in onPause and onBackPressed; its task drives cyclicTimer.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	
	public TextView infoTxt;
	public LinearLayout labelTopBackground;
	public EditText textDescription;
	public TextView labelMoreInfo;
	public ImageView imageEdit, imagesPenEdit;
	public TextView labelLeft;
	ProgressBar animatorLoadingData;
	public boolean loadXMLFromMemoryDevice;
	public boolean updateTitle;
	LinearLayout layoutHistory;

	private Tracker defaultGATracker;

	private GoogleAnalytics mGaInstance;

	/**
	 * System auto-rotate setting, where 1 means rotation follows the device; it is read again each
	 * time the orientation is decided.
	 */
	int autoRotation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hosting activity must be an RMDelegateViewController and its application object an
		// RMGlobalData, otherwise these casts throw ClassCastException.
		mainActivity = (RMDelegateViewController)getActivity();
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
		ownContext = mainActivity;
		
		GlobalData.setGlobalFontScale(mainActivity);

		// In single-frame mode the screen starts locked to portrait; allowScreenOrientation may
		// unlock it later for sensors that have a graphic.
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		view = inflater.inflate(R.layout.rm_sensordetail_viewcontroller, container, false);

		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
	    defaultGATracker = mGaInstance.getDefaultTracker();
				
		isActive = true;
		enableMultidraw= false;
		

		
	    View insertPointStatusBar = (View)view.findViewById(R.id.RMSensorDetail_Main_Layout2);
	    statusBar = new RMStatusBar(mainActivity, insertPointStatusBar,1);

	    linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMSensorDetail_Main_Layout);
	    
	    // Reload fetches this sensor again from the server, while back and the footer dashboard
	    // tab both leave through onBackPressed.
	    statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
	    statusBar.leftButton.setOnClickListener(BackListener);
	    statusBar.layoutBack.setOnClickListener(BackListener);
	    
	    imagesPenEdit = (ImageView)view.findViewById(R.id.RMSensorDetail_image_PenEdit); 

	    animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMSensorDetail_ProgressBar);
	    
	    // The progress bar stays hidden until a load actually starts.
	    stopAnimator();

		
        // Footer
		
    	footer = new RMSensorTabBarController (mainActivity.getApplicationContext(),insertPointStatusBar,4);
    	footer.layoutDash.setOnClickListener(BackListener);
    	footer.layoutAlerts.setOnClickListener(AlertsListener);
    	footer.layoutHistory.setOnClickListener(HistoryListener);
  	    
    	layoutHistory = (LinearLayout)view.findViewById(R.id.RMSensorToolbar_LinearLayout5);

	    tableMeasurementValues = (ListView)view.findViewById(R.id.RMSensorDetail_ListView);

	    // The theme calls return the view to keep using, so the fields are reassigned.
	    tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues,mainActivity);
	    linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);


	    // A tap only records the row and redraws the list; it does not open another screen.
	    tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) 
	    	{

                ClickShow(v,position);
	    	    
	    	} 

	    	});

	    // Dividers, the selector and scroll caching are switched off so the cell layouts from the
	    // adapter alone decide how rows look.
	    tableMeasurementValues.setDivider(null);
	    tableMeasurementValues.setDividerHeight(0);
	    tableMeasurementValues.setScrollingCacheEnabled(false);
	    tableMeasurementValues.setCacheColorHint(0);
	    tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
	    tableMeasurementValues.setClickable(false);
	    tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
	    
	    
	    infoTxt = (TextView) view.findViewById(R.id.RMSensorDetail_TextInfo);
	    infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
	    infoTxt.setText("Start ...");
	    
	    if (GlobalData.setting_GUI_show_header == false) {
	    	infoTxt.setVisibility(View.GONE);
	    }

	    
	    labelTopBackground = (LinearLayout)view.findViewById(R.id.RMSensorDetail_Main_LayoutEdit);

	    textDescription = (EditText)view.findViewById(R.id.RMSensorDetail_label_Description);
	    
	    labelMoreInfo = (TextView)view.findViewById(R.id.RMSensorDetail_label_MoreInfo);

	    labelLeft = (TextView)view.findViewById(R.id.RMSensorDetail_Label_Left);
	    
	    imageEdit = (ImageView)view.findViewById(R.id.RMSensorDetail_image_PenEdit); 
	    
	    
	    // Without arguments, or with a negative index, sensorDeviceRec and sensorRec stay null
	    // while initViewController reads both, so callers must pass a valid sensorDashboardIndex
	    // and sensorRec.
	    Bundle args = getArguments();
	    if (args != null) {
	       sensorDashboardIndex = args.getInt("sensorDashboardIndex");
	       if (sensorDashboardIndex >= 0) {
	    	   // The device record comes from the shared dashboard list, while the scanned record
	    	   // is the copy stored in the bundle; textFieldFinished copies edits back into the
	    	   // shared scanned list.
	    	   sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
	    	   sensorRec = (RMScannedSensorRecord)args.getSerializable("sensorRec");
	    	   xmlSensorDataUpdateTimeDevice = args.getLong("xmlSensorDataUpdateTimeDevice");
	       }
	    }


        // Sensor Dashboard Messages
	    receiveHandlerDevice = new Handler() {

	        // The result arrives as the "message" string in the bundle. "done" means the shared
	        // dashboard list was refreshed, any other text is an error shown with code 0201, and a
	        // missing string is shown with code 0202.
	        public void handleMessage(Message msg) {
	        	
	        	if (receiveHandlerDevice != null) {
	        	
	        	stopAnimator();

	            String aResponse = msg.getData().getString("message");

	            if ((null != aResponse)) { 

	            	if (aResponse.equals("done")) {
	            		// The load time is stored in seconds, then the record is fetched again
	            		// because the reload may have replaced the list entry at this index.
	            		xmlSensorDataUpdateTimeDevice = System.currentTimeMillis()/1000;
                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        sensorDeviceRec.newestMeasurementRecordWindowSensor = null; // to find newest entry
                        // Window sensor entries are filtered before the adapter is rebuilt, so the
                        // list shows only the kept entries.
                        filterDataForSensorType_10();
	            		// The marker is cleared on both the local copy and the shared scanned
	            		// record, and redrawDashboard asks the dashboard to repaint.
	            		sensorRec.alertWasActiveMarker = false; // to reset alertWasActiveMarker
	            		GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;
	            		GlobalData.redrawDashboard = true;
	            		buildDynamicGUIElements();
	            		// Like the other marker fields set by these handlers, 2 means success and
	            		// 3 means failure.
	            		GlobalData.markerSensorLoaded = 2;
	            		updateBatteryInfo();
	            		updateLabelMoreInfo();
	            	} else {
	            		
	            		// On error the current adapter is attached again, so the list keeps
	            		// showing the previous data.
	            		updateListView();
	            		
	            		GlobalData.markerSensorLoaded = 3;
	            		GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0201)",ownContext);
	            	}

	            } else { 

	            	GlobalData.markerDashboardLoaded = 3;
	            	GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0202)",ownContext);

	            }
	        	}

	        }

	    };

	    
	    

	    receiveHandlerSettings = new Handler() {

	        // Handles the result of startSettingsUpload. On "done", the timestamp of the
	        // measurement at index 0, or 0 when there are none, becomes the settings-changed time
	        // and is cached, and the whole dashboard reloads one second later. Failures show codes
	        // 0211 or 0212.
	        public void handleMessage(Message msg) {
	        	
	        	if (receiveHandlerSettings != null) {
	        		
	        	stopAnimator();

	            String aResponse = msg.getData().getString("message");

	            if ((null != aResponse)) { 

	            	if (aResponse.equals("done") ) {
	            		
	            		GlobalData.markerUpdateSetting = 2; 

	            		GlobalData.redrawDashboard = true;
	            		RMDbgLog.i("RMINFO","Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");

	            		// set last settings changed time from the first measurement
	            		long lastSettingsChangedTime = 0;
	            		if (sensorDeviceRec.measurements.size() > 0) {
		            		RMMeasurementRecord mesRec = sensorDeviceRec.measurements.get(0);
		            		lastSettingsChangedTime = mesRec.ts;	
	            		}
	            		sensorDeviceRec.lastSettingsChangedTime = lastSettingsChangedTime;
	            		sensorDeviceRec.storeLastSettingsChangedTimeInApplicationCache();
	            		
	            		
	        			// The ticks do nothing and only onFinish matters, so this timer just
	        			// delays the dashboard reload by 1000 ms.
	        			CountDownTimer waitTimer = new CountDownTimer(1000, 250) {
	        			     public void onTick(long millisUntilFinished) {
	        			     }

	        			     public void onFinish() {
	        			    	 
	        			    // The result of the reload comes back on receiveHandlerDevice, which
	        			    // hides the animator again; the animator is shown only when a load
	        			    // really started.
	        			    boolean started = GlobalData.loadDashboard(true,infoTxt, receiveHandlerDevice,ownContext);

	        				if (started == true) {
	        					startAnimator();
	        				}
	        			     }
	        			  };
	        			waitTimer.start();
	            		
	            	} else { 
	            		GlobalData.markerUpdateSetting = 3;
	            		GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0211)",ownContext);
	            	}

	            } else { 
	            		GlobalData.markerUpdateSetting = 3;
	            	GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0212)",ownContext);

	            }
	        	}

	        }

	    };
	    
	    
	    
	    receiveHandlerMinMaxReset = new Handler() {

	        // Handles the result of startResetMinMaxUpload; on "done" this sensor is reloaded from
	        // the server so the reset values appear, and failures show codes 0221 or 0222.
	        public void handleMessage(Message msg) {
	        	
	        	if (receiveHandlerMinMaxReset != null) {
	        		
	        	stopAnimator();

	            String aResponse = msg.getData().getString("message");

	            if ((null != aResponse)) { 

	            	if (aResponse.equals("done") ) {
	            		
	            		GlobalData.markerMinMaxReset = 2; 
	            		
	            		loadPage(true);

	            	} else { 
	            		GlobalData.markerMinMaxReset = 3;
	            		GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0221)",ownContext);
	            	}

	            } else { 
	            	GlobalData.markerMinMaxReset = 3;
	            	GlobalData.showErrorPage(false,"<BR>" + aResponse + " (0222)",ownContext);

	            }
	        	}

	        }

	    };
	    
	    
	    // Runs after the handlers exist because it reads the records set from the arguments and
	    // refreshes the battery display.
	    initViewController();
	    
	    // Returning true consumes every touch on the root view, so touches do not pass through to
	    // views lying beneath this screen.
	    view.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	return true;
	        }
	    });


		return view;
	}

	/**
	 * Applies the theme to the header, description field and footer, decides from the sensor type
	 * which buttons and extra rows exist, and loads the type's description, unit, format and image
	 * lists. It reads sensorRec and sensorDeviceRec, so it must run after both are set.
	 */
	public void initViewController() {
    	
    	int bgColor;
    	int textColor;
    	
    	// With full background colour the left label is hidden and theme colours are used;
    	// otherwise a white left strip with black text is shown.
    	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			bgColor = GlobalData.globalHeaderGreyColor;
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

			labelLeft.setVisibility(View.GONE);
    	} else {
			GlobalData.setStandardLeftWidth(labelLeft, "", 0);
			labelLeft.setBackgroundColor(Color.WHITE);
			bgColor = Color.WHITE;
			textColor = Color.BLACK;
    	}
		
		labelLeft.setText("");
    	
	    tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues,mainActivity);
	    linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);
	    
	    // In multi-frame mode the left status bar button opens the graphic when the sensor has
	    // one; otherwise both back controls are hidden but keep their space.
	    if ( mainActivity.useMF)  {
		    if ( GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) ) {
		    	statusBar.layoutBack.setVisibility(View.GONE);
		    	statusBar.leftButton.setVisibility(View.VISIBLE);
		    	statusBar.leftButton.setText(NSLocalizedString(R.string.MULTIFRAME_GRAPHIC));
		    	statusBar.leftButton.setOnClickListener(GraphicListener);
		    } else {
		    	statusBar.layoutBack.setVisibility(View.INVISIBLE);
		    	statusBar.leftButton.setVisibility(View.INVISIBLE);
		     }
	    }
	    
	    
	    Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
	    imagesPenEdit.setImageBitmap(bm);
	    
	    labelTopBackground = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, bgColor);

	    labelMoreInfo.setTextColor(GlobalData.globalTheme.getTextColor(textColor));

	    textDescription.setTextColor(GlobalData.globalTheme.getTextColor(textColor));
	    
	    GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(
				255, Color.BLACK, 0);
	    
	    textDescription.setBackgroundDrawable(shapeDrawable);
	    
	    textDescription.setSingleLine(true);
	    
	    textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    textDescription.addTextChangedListener(this);
	    // Every editor action toggles the soft keyboard, but the text is saved only for the Done
	    // action; returning false keeps the default handling.
	    textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager)  mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

	            if (actionId==EditorInfo.IME_ACTION_DONE){
	            	textFieldFinished();
	            }
	            return false;
	        }
     });
		
			
	    // For a real sensor still carrying the default name, touching the field empties it so a
	    // new name can be typed at once; returning false keeps normal touch handling.
	    textDescription.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View arg0, MotionEvent arg1) {
				if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
					if (  sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07))) {
			    		textDescription.setText("");			    		
					}
				}
				return false;
		    }
		});
		
	    
	    textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
	    
	    
	      // Sample sensors cannot be renamed: the field is made unfocusable, the pen is hidden and
	      // the fixed sample name is shown instead.
	      if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
		    imageEdit.setVisibility(View.VISIBLE);
		      
		      imageEdit.setOnClickListener(new View.OnClickListener() {
		  			public void onClick(View v) {

		  				openKeyBoard();
		  			       
		  			}
		  			
		       }); 

	      } else {
	    	  textDescription.setFocusable(false);
	    	  imageEdit.setVisibility(View.INVISIBLE);
	    	  textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
	      }
	    
	      footer.labelDash.setTextColor(GlobalData.globalTextColor);
	      footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
		  
	      updateBatteryInfo();
			    
		    
		  footer.labelBattery.setTextColor(GlobalData.globalTextColor);
		  footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
		  footer.labelHistory.setTextColor(GlobalData.globalTextColor);

		  if ( mainActivity.useMF)  {
			  LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.RMSensorToolbar_LinearLayout1);
			  layout1.setVisibility(View.GONE);
		  }

		  imageEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
		  
		    sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);

		    addExportElements = false;
		    
		    // Example: a SENSOR_ID_09_TYPE_T_TP_H sensor with 3 value rows and 10 measurements
		    // gets 3 + 10 + 2 = 15 list rows instead of 14.
		    if ( sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
		    		sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H ||
		    		sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
		    		addExportElements = true;
		    }
		    
		    if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
		    	layoutHistory.setVisibility(View.GONE); // hide Graphic button in footer
		    }
		    
		    arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);

		    arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
		    arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		    arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);

		    arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		    
	    dataReloadedDevice = false;
	    updateSettingsOnServer = false;

	    alertVisible = false;
		loadXMLFromMemoryDevice = false;
		updateTitle = false;
		 
		// Cleared so the timer does not run updateSettings for a flag that was raised before this
		// screen opened.
		GlobalData.updateSensorDetail = false;

		// Example: a screen width of 1080 pixels gives tableWidth 810.
		tableWidth = (float)getMetricsWidth() * 0.75f;
		
	    tableMeasurementValues.addOnLayoutChangeListener(new OnLayoutChangeListener()
	    {
	        public void onLayoutChange(View arg0, int left, int top, int right, int bottom, int arg5, int arg6, int arg7, int arg8) {
	        }
	    });
	    
	    // The observer fires after the first layout, when the list has a real width.
	    addTableTreeObserver(); 
	    
	    
    	// Portrait is kept unless the sensor has a graphic and system auto-rotate is on, the same
    	// rule allowScreenOrientation applies again on each timer tick.
    	if (mainActivity.useMF == false) {


			autoRotation = Settings.System.getInt(mainActivity.getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION, 0);

			if ( ! ( GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)  && (autoRotation == 1)) ) {
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
			}
	    }
	    
	    linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

    }
	
	/**
	 * Registers a one-shot layout listener that derives measurementMarginsRight from the list
	 * width. If the width exceeds 150 pixels per value row, a spare width divided by 8 is used;
	 * otherwise the margin is 5. Example: width 1080 with 4 value rows gives (1080 - 600) / 8 =
	 * 60, while width 500 with 4 rows gives 5. Every buildDynamicGUIElements call registers a new
	 * listener.
	 */
	void addTableTreeObserver() {
		ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
            	// The listener removes itself first, so each registration runs only once.
            	tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	measurementMarginsRight = tableMeasurementValues.getWidth();

            	if ( measurementMarginsRight > arrayValueDescriptions.size() * 150)  { // Screen wide enough? Keep same first column size!
                	measurementMarginsRight = measurementMarginsRight - (arrayValueDescriptions.size() * 150);
                	measurementMarginsRight = (int) (float)((float)measurementMarginsRight/(float)8);
            	} else {
                	measurementMarginsRight = 5;
            	}

            	// The adapter may already exist with the old margin, so it is told to redraw.
            	if  (eventAdapter != null) {
                	eventAdapter.notifyDataSetChanged();
            	}
            }
        });
	}
	
	/**
	 * Focus is taken before the keyboard is toggled so that typed input goes to the description
	 * field.
	 */
	void openKeyBoard() {
	    textDescription.setFocusable(true);
	    textDescription.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager)  mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

	}

    @Override
    public void onStart() {
        super.onStart(); 
        
		statusBar.title.setText(NSLocalizedString(R.string.SENSOR_01));

    }
	
	@Override
	public void onResume() {
		super.onResume();

		if (defaultGATracker != null) {
			defaultGATracker.sendView("Sensor " + sensorRec.sensorID);
		}
		
		// The Handler belongs to the main thread, so each tick posts cyclicTimer there instead of
		// running it on the Timer's own thread. A fresh Timer is made on each resume because a
		// cancelled Timer cannot be scheduled again.
		final Handler handler = new Handler();
		timer = new Timer(false);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cyclicTimer();
					}
				});
			}
		};
		// The first run is immediate, then one follows every 50 ms.
		timer.schedule(timerTask, 0, 50); 


		
		// Sample sensors keep the fixed name set in initViewController.
		if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
			textDescription.setText(sensorRec.sensorUserDescription);
		}

		
		updateLabelMoreInfo();

	      // The unit strings are loaded before the adapter is rebuilt on each resume.
	      arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		  buildDynamicGUIElements();
	      
	      
  	    if (GlobalData.applicationWasInBackground && 
  	    		(GlobalData.setting_always_start_with_dashboard == false)
  	    		) {
  	  		GlobalData.applicationWasInBackground = false;
  	    }


	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();

	}
	
	@Override
	public void onPause() {
		// Polling stops while the screen is paused; onResume creates a new timer.
		if( timer != null ) {
			timer.cancel();
		}
		
	    super.onPause();
	    

	}
	

	
	/**
	 * Shows the low-battery state of the device record in the footer label and icon.
	 */
	void updateBatteryInfo() {
	
      GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery,sensorDeviceRec.lowbattery);

	}
	
	
	
	/**
	 * Colours the header by whether the sensor counts as current and fills in the last-seen text.
	 * A sensor is current when lastseen is non-zero, not older than the type's timeout before the
	 * reference time, and the battery is not low. Example: with reference 10000 s and timeout 3600
	 * s, lastseen 6400 or later is current, while 6000 gets the warning colours.
	 */
	void updateLabelMoreInfo() {

    	int bgColor = Color.BLACK;
    	int textColor = Color.BLACK;
    	int bgColorWarning= Color.BLACK;
    	int warningTextColor= Color.BLACK;

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				warningTextColor = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
    		
				bgColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
				bgColorWarning = GlobalData.globalTheme.getBackgroundColorForTopLabel(GlobalData.globalYellowColor);
		} else {
				textColor = Color.BLACK;
				bgColor = Color.WHITE;
		}
			
	   String lastSeenStr = "";

	   long utc;
		// The reference is the time of the last successful load, falling back to now when none is
		// recorded.
		if (xmlSensorDataUpdateTimeDevice != 0) {
			utc = xmlSensorDataUpdateTimeDevice;
		} else {
			utc = System.currentTimeMillis()/1000;
		}

		// Calculate Timeout by sensor type
	   long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

	   if (sensorDeviceRec.lastseen >= utc - timeoutTimeInSeconds  && sensorDeviceRec.lowbattery == false  && sensorDeviceRec.lastseen != 0) {
			labelTopBackground.setBackgroundColor(bgColor);
			labelMoreInfo.setTextColor(textColor);
				
	   } else {
			  if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
					labelTopBackground = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(labelTopBackground, 255, bgColorWarning);
				    labelMoreInfo.setTextColor(warningTextColor);
			  } else {
					// Without full background colour only the left strip turns yellow as the
					// warning.
					labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			  }
	   }


	   
	   lastSeenStr = sensorDeviceRec.getLastSeenString();
	   // The localized pattern receives the last-seen text first and then the sensor ID.
	   labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02), lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID));
	   
	}



	/**
	 * Runs from the timer when updateSensorDetail was raised: it fetches the device record again,
	 * rebuilds the list and, if alertSettingsChanged is set, clears that flag before uploading so
	 * the upload starts once.
	 */
	void updateSettings() {

            sensorDeviceRec =  GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            RMDbgLog.i("RMINFO","Sensor: onActivityResult");
		
	       buildDynamicGUIElements();

			
			// update on server
			if (GlobalData.alertSettingsChanged) {

				GlobalData.alertSettingsChanged = false;
				
				updateSettingsOnServer = false;
				boolean started = GlobalData.startSettingsUpload(true,infoTxt,receiveHandlerSettings,sensorDeviceRec,ownContext);
	      		if (started == true) {
	      			startAnimator();
	      		}
			}

	}
	
	void ClickShow(View v, int position) {
		RMDbgLog.i("RMINFO","Sensor: onItemClick selected: " + position);
		// Redrawing the visible rows lets them reflect the newly selected position.
		selectedRowSensorDetail = position;
		tableMeasurementValues.invalidateViews();
		
	}
	
	/**
	 * Marks the settings update as successful once the shared settings task has reached FINISHED,
	 * whatever its outcome.
	 */
	void updateLoadingInfo() {
		
		if (GlobalData.taskSensorUpdateSettings != null) {
			if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {

				 if (GlobalData.markerUpdateSetting != 2) {
					 GlobalData.markerUpdateSetting = 2;
				 }

			}
		}

	}
	
	
	void updateListView() {
		
		  RMDbgLog.i("RMINFO","Sensor: updateListView ...");

		// Before the first build eventAdapter is null, which leaves the list empty.
		tableMeasurementValues.setAdapter(eventAdapter);
		
	}


	/**
	 * The order matters: the adapter is built, then attached, and then a new layout observer
	 * recomputes the margin and notifies that adapter.
	 */
	void buildDynamicGUIElements() {

		RMDbgLog.i("RMINFO","Sensor: buildDynamicGUIElements");

	    buildItemApdater();
	 	updateListView();

	 	addTableTreeObserver();
  
	}

    /**
     * Counts the rows as value descriptions plus measurements plus one, plus one more with export
     * elements; with no measurements only the value rows appear. Example: a window sensor with 2
     * descriptions and 5 kept entries gives 2 + 5 + 1 = 8, and a type 0F sensor with 3
     * descriptions and 120 measurements is capped to 3 + 50 + 1 = 54.
     */
    public void buildItemApdater() {

        int cnt;
        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
            if (sensorDeviceRec.measurementsWindowSensor.size() == 0) {
                cnt = arrayValueDescriptions.size();
            }
            else if (addExportElements) {
            cnt = arrayValueDescriptions.size() + sensorDeviceRec.measurementsWindowSensor.size() +2 ;
            }
            else {
                cnt = arrayValueDescriptions.size() + sensorDeviceRec.measurementsWindowSensor.size() +1 ;
            }

        }
        else {
        int cntMeasurements = sensorDeviceRec.measurements.size();

        if ( (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) && (cntMeasurements > 50)) {
        	cntMeasurements = 50; // limit shown measurements for sensor ID 0F
        }

        if (cntMeasurements == 0) {
            cnt = arrayValueDescriptions.size();
        }
        else if (addExportElements) {
            cnt = arrayValueDescriptions.size() + cntMeasurements +2 ;
            }
        else {
            cnt = arrayValueDescriptions.size() + cntMeasurements +1 ;
            }
        }

        // One id string per row, holding "1" through cnt.
        String[] ids = new String[cnt] ;

        for(int i = 0 ; i < ids.length ; i++) {
            ids[i] = Integer.toString(i+1);
        }
        // The current list width is passed along, which is 0 before the list has been laid out.
        RMValueType1CellFrag adapter = new RMValueType1CellFrag(mainActivity,
                R.layout.rm_sensor_value1_cell,
                ids,
                tableMeasurementValues.getWidth(),
                sensorType,
                addExportElements,
                sensorDashboardIndex,
                this, null
        );

         eventAdapter = adapter;

        // The info text counts all device measurements, even when fewer rows are shown.
        infoTxt.setText("Entries: " + arrayValueDescriptions.size() + " Measurements: "+  sensorDeviceRec.measurements.size());

    }

    /**
     * For window sensors only, keeps a copy of the entry at index 0 as the newest record, then
     * replaces the list with only the entries whose wutt flag is set or that carry an alert.
     * Example: of 10 entries where 3 have wutt set or an alert, 3 remain and 7 are counted as
     * removed. The copy is taken before filtering, so it survives even if that entry is dropped.
     */
    void filterDataForSensorType_10() {
    	 
    	if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
    		int removed = 0;

    		if (sensorDeviceRec.measurementsWindowSensor.size() > 0) {
                RMWindowSensorMeasurementRecord mesRecTemp = sensorDeviceRec.measurementsWindowSensor.get(0);	
    			sensorDeviceRec.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
    			sensorDeviceRec.newestMeasurementRecordWindowSensor.copyData(mesRecTemp);
    		}

    		ArrayList <RMWindowSensorMeasurementRecord> arrFiltered = new ArrayList <RMWindowSensorMeasurementRecord>();

    		for (RMWindowSensorMeasurementRecord mesRec : sensorDeviceRec.measurementsWindowSensor) {
    			if ((mesRec.wutt == false) && (mesRec.hasAlert() == false)) {
    				removed = removed +1;
    			} else {
    				arrFiltered.add(mesRec);
    			}
    		}
    		
      		RMDbgLog.i("RMINFO","Sensor: filterDataForSensorType_10 from " + arrFiltered.size() + " datasets removed " + removed);
      		sensorDeviceRec.measurementsWindowSensor = arrFiltered;
    	}

    }
	
	/**
	 * In single-frame mode, sensor-driven rotation is allowed only for sensors with a graphic
	 * while system auto-rotate is on; every other case locks portrait.
	 */
	void allowScreenOrientation() {
		if (mainActivity.useMF == false) {

			autoRotation = Settings.System.getInt(mainActivity.getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION, 0);

			if (  GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)  && (autoRotation == 1) ) {
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	
	  /**
	   * Runs on the main thread every 50 ms, but acts only when the activity is in multi-frame
	   * mode or this fragment is top-most. Each flag is cleared before its action, so a later tick
	   * does not repeat it.
	   */
	  void cyclicTimer() {
		  
		    if ((mainActivity.useMF == true) || (mainActivity.isTopMostFragment(this) == true)) {			 
		 	    
		 	    allowScreenOrientation();
		 	   
				if (GlobalData.updateSensorDetail) {

					GlobalData.updateSensorDetail = false;
					updateSettings();
				}
				
				if (GlobalData.startMinMaxUpdate) {

					GlobalData.startMinMaxUpdate = false;
					startResetMinMaxUpload(GlobalData.MinMaxIndex);
				}
					
			}		
			
		}
	
	  
	  /**
	   * Scans all measurements for the lowest and highest t1 and t2, skipping MISSING_FLOAT_VALUE
	   * and, for t2 only, also the value 43530. The first valid value sets both min and max, and
	   * without any valid value all four stay MISSING_FLOAT_VALUE. Example: t1 values 20.5,
	   * missing, 18.0 and 22.1 give min 18.0 and max 22.1.
	   */
	  void getMinMaxForID0F() {
		  
		  float t1Min = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		  float t1Max = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		  float t2Min = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		  float t2Max = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		  
		    for (RMMeasurementRecord mesRec : sensorDeviceRec.measurements) {
		    	
		    	if (t1Min == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
		    		if ( mesRec.t1 !=  RMMeasurementRecord.MISSING_FLOAT_VALUE) {
		    			t1Min = mesRec.t1;
		    			t1Max = mesRec.t1;
		    		}
		    	} else {
		    		
		    		if ( mesRec.t1 !=  RMMeasurementRecord.MISSING_FLOAT_VALUE) {
		    			
		    			// A value is compared with max only when it is not below min, which is
		    			// enough because min never exceeds max.
		    			if (mesRec.t1 < t1Min) {
		    				t1Min =  mesRec.t1;
		    			} else if (mesRec.t1 > t1Max) {
		    				t1Max =  mesRec.t1;
		    			}
		    		}
		    	}
		    }
		    
		    for (RMMeasurementRecord mesRec : sensorDeviceRec.measurements) {
		    	
		    	if (t2Min == RMMeasurementRecord.MISSING_FLOAT_VALUE) {
		    		if ( (mesRec.t2 !=  RMMeasurementRecord.MISSING_FLOAT_VALUE)  && (mesRec.t2 !=  43530) ) {
		    			t2Min = mesRec.t2;
		    			t2Max = mesRec.t2;
		    		}
		    	} else {
		    		
		    		if ( (mesRec.t2 !=  RMMeasurementRecord.MISSING_FLOAT_VALUE) && (mesRec.t2 !=  43530) ) {
		    			
		    			if (mesRec.t2 < t2Min) {
		    				t2Min =  mesRec.t2;
		    			} else if (mesRec.t2 > t2Max) {
		    				t2Max =  mesRec.t2;
		    			}


		    		}
		    	}
		    }
		    
			sensorDeviceRec.t1min = t1Min;
			sensorDeviceRec.t1max = t1Max;
			sensorDeviceRec.t2min = t2Min;
			sensorDeviceRec.t2max = t2Max;
	  }
	    
		/**
		 * Resource lookup through the fragment, which throws if the fragment is not attached to an
		 * activity.
		 */
		private String NSLocalizedString(int id) {
			return getResources().getString(id);
		}

	    public int getselectedRow()
	    {
	        return selectedRowSensorDetail;
	    }

	    // Getter 
	    public RMScannedSensorRecord getSensorRec() {
	      return sensorRec;
	    }


	    public RMSensorDeviceRecord getSensorDeviceRec() {
	        return sensorDeviceRec;
	    }
	    
	    
	    public ENUM_SENSOR_TYPE getSensorType() {
	        return sensorType;
	    }

	    public ArrayList <String> getArrayValueDescriptions() {
		        return arrayValueDescriptions;
	    }
	    
	    public ArrayList <UNIT_ENUM_TYPE> getArrayUnits() {
	        return arrayUnits;
    }
	    
	    
	    public ArrayList <String> getArrayUnitsStr() {
	        return arrayUnitsStr;
	    }

	    public ArrayList <String> getArrayFormatStr() {
	        return arrayFormatStr;
    }

	    public ArrayList <String> getArrayFormatScrollStr() {
	        return arrayFormatScrollStr;
    }


	    public ArrayList <String> getArrayImagesStr() {
	        return arrayImagesStr;
    }
	    
	    
	    /**
	     * Number of value rows, the same count buildItemApdater uses for the leading rows.
	     */
	    public int getNrOfMeasurementValues() {
	        return arrayValueDescriptions.size();
	    }
		
		   
		  @Override
 		 public boolean onKey(View v, int keyCode, KeyEvent event) {
	          return false;
		  }
		  
		  /**
		   * Saves the edited description, replacing empty input with the default localized name.
		   * The name goes into the scanned record, the device record and its scanned data, and the
		   * first entry of the global scanned list with the same sensor ID. The list is then
		   * stored and uploaded, and the upload result arrives on receiveHandlerSettings, which
		   * reloads the dashboard.
		   */
		  @SuppressWarnings("deprecation")
		void textFieldFinished() {
	        	sensorRec.sensorUserDescription = textDescription.getText().toString();

	        	if ( (sensorRec.sensorUserDescription.length() == 0)) {
	        		
	        		textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
	        		sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
	        	}


	        	sensorDeviceRec.name = sensorRec.sensorUserDescription;

	        	// set data in dashboard objects
	        	sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
	        	int index = 0;
	        	for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) {
	        		if ( senScanRec.sensorID.equals(sensorRec.sensorID)) {
	        			senScanRec.copyData(sensorRec);
	        			break;
	        		}
	        		index = index + 1;
	        	}

	        	GlobalData.storeSensorIDsInUserDefaults();
	        	
	        	GlobalData.startSettingsUpload(true,infoTxt,receiveHandlerSettings,sensorDeviceRec,ownContext);
			 	  	
		}
		  /**
		   * The index comes from GlobalData.MinMaxIndex through the timer; other indexes and other
		   * types are sent unchanged, so index 0 stays 0.
		   */
		  public void startResetMinMaxUpload(int index) {
		  
			  int i = index;

			  // for ID 01 index 1 is sent as 2
			  if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) {
				  if (index == 1 ) {
					  i = 2;
				  }
			  }

          		boolean started = GlobalData.startMinMaxResetUpload(infoTxt,receiveHandlerMinMaxReset,sensorDeviceRec,ownContext,i);
          		if (started == true) {
          			startAnimator();
          		}
          }
	  /**
	   * Fades the progress bar in over 400 ms and raises it above the list.
	   */
	  void startAnimator() {
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
	        animation.setDuration(400);
	        animatorLoadingData.startAnimation(animation);
	        animatorLoadingData.bringToFront();
	        animatorLoadingData.setVisibility(View.VISIBLE);
	        
	  }
	  void stopAnimator() {
		  // This does nothing when the progress bar has not been looked up yet.
		  if(animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
	        animatorLoadingData.setVisibility(View.GONE);
		  }
		}
    /**
     * Reloads only this sensor; the result arrives on receiveHandlerDevice, which hides the
     * animator again.
     */
    public void loadPage(boolean useServer) {
    	
        boolean started = GlobalData.loadDashboardForOneSensor(useServer,infoTxt,receiveHandlerDevice,sensorRec.sensorID,ownContext);

		if (started == true) {
			startAnimator();
		}

        
	}
	  
	  
	OnClickListener BackListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			onBackPressed();
			
		}
		};    
		
	/**
	 * Opens the alerts screen with the same index and scanned record this screen was given.
	 */
	OnClickListener AlertsListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			RMDbgLog.i("RMINFO","Sensor: AlertsListener");
							
	    	  Fragment newFragment = new RMAlertsViewControllerFrag();
             
		        // Supply index input as an argument.
		        Bundle args = new Bundle();
		        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		        args.putSerializable("sensorRec", sensorRec);

		        mainActivity.loadRightViewController(newFragment,args);
		}
		};    

	/**
	 * Opens history without limiting it to the last 24 hours, unlike the graphic button and the
	 * landscape switch.
	 */
	OnClickListener HistoryListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
				    	  Fragment newFragment = new RMHistoryViewControllerFrag();

					        // Supply index input as an argument.
					        Bundle args = new Bundle();
					        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
					        args.putSerializable("sensorRec", sensorRec);
					        
					        args.putBoolean("showDataLast24Hours", false);

							mainActivity.loadRightViewController(newFragment,args);
		}
		};   		


	OnClickListener ReloadListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			loadPage(true);
		}
		};    
		
		


		
		   /**
		    * Opens history forced into graphic mode for the last 24 hours, the same bundle the
		    * landscape switch builds.
		    */
		   OnClickListener GraphicListener = new OnClickListener() {
				  public void onClick(View v) {

			    	  RMHistoryViewControllerFrag newFragment = new RMHistoryViewControllerFrag();

					        // Supply index input as an argument.
					        Bundle args = new Bundle();
					        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
					        args.putSerializable("sensorRec", sensorRec);
					        
					        args.putBoolean("showDataLast24Hours", true);
					        args.putBoolean("forceGraphic", true);

							mainActivity.loadRightViewController(newFragment,args);
				  }
				  
			    }; 



		/**
		 * Clearing the static handlers turns pending result messages into no-ops; in multi-frame
		 * mode the activity is not asked to go back.
		 */
		public void onBackPressed() 
		{
            receiveHandlerDevice = null;
    	    receiveHandlerSettings = null;
	        receiveHandlerMinMaxReset = null;
            
	        if (timer != null) {
	  		timer.cancel();
	  	}		

			if (mainActivity.useMF == false) {
	            mainActivity.backPressed();
			}
		}


		public void rightActionRefresh() 
		{
            loadPage(true);
		}



		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			return false;
		}

	       /**
	        * Starts from the metrics width, then tries getRawWidth and getRealSize by reflection.
	        * Each call that succeeds overrides the earlier value, and a failing call leaves the
	        * previous value, so the last successful source wins.
	        */
	       public int getMetricsWidth() {
	            WindowManager w = mainActivity.getWindowManager();
	            Display d = w.getDefaultDisplay();
	            DisplayMetrics metrics = new DisplayMetrics();
	            d.getMetrics(metrics);
	            
	       	  int widthPixels = metrics.widthPixels;
	       	  // includes window decorations (statusbar bar/menu bar)
	       	    try {
	       	      widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
	       	    } catch (Exception ignored) {
	       	    }
	       	  // includes window decorations (statusbar bar/menu bar)
	       	    try {
	       	      Point realSize = new Point();
	       	      Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
	       	      widthPixels = realSize.x;
	       	    } catch (Exception ignored) {
	       	    }
	       	  
	       	  return widthPixels;
	       }

	   	@Override
		public void onConfigurationChanged(Configuration newConfig) {	
			super.onConfigurationChanged(newConfig);
			
		    // Checks the orientation of the screen
			if (mainActivity.useMF == false) {
				if ( mainActivity.isTopMostFragment(this)  == false) {
					mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
					RMDbgLog.e("RMINFO", "Not topmost vc!");
					return;
				}
			}
			
		    // Both orientations are handled the same way; any other orientation value is ignored.
		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		  	    orientationChangedSensor(newConfig);
		    }
		    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		  	    orientationChangedSensor(newConfig);
		    }
		}
	   	
	   	/**
	   	 * Turning to landscape while active opens the history screen in forced graphic mode for
	   	 * the last 24 hours, but only for sensors with a graphic; turning to portrait only logs.
	   	 * enableMultidraw is recomputed on every call.
	   	 */
	   	void orientationChangedSensor(Configuration newConfig) {
	   		 int deviceOrientationDevice = newConfig.orientation;


  		   enableMultidraw = GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID);

  		   
  		    	RMDbgLog.e("RMINFO","Sensor: Changed orientation");


  			    	if ( deviceOrientationDevice == Configuration.ORIENTATION_LANDSCAPE ) {
  				    	RMDbgLog.e("RMINFO","Sensor: orientation Landscape");
  				    	
  			    		if (isActive &&  enableMultidraw) {	  
  			    	  
  					    	  Fragment newFragment = new RMHistoryViewControllerFrag();

  						        // Supply index input as an argument.
  						        Bundle args = new Bundle();
  						        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
  						        args.putSerializable("sensorRec", sensorRec);
  						        args.putBoolean("showDataLast24Hours", true);
  						        args.putBoolean("forceGraphic", true);

  								mainActivity.loadRightViewController(newFragment,args);
  			    	  			}
  			    	}

	   	    
	   	}

}
