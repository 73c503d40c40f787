/*
 * Shows one rain sensor's detail page: a circle with a horizontally scrolled set of rain-sum
 * pages, a bar or line graph of rain ticks over the selected time range, alarm summaries and an
 * editable sensor name. Measurement records come from a per-sensor serialized cache file, from the
 * shared dashboard record and from background history downloads, whose static handlers merge them
 * into arrayMesRec on the main thread. On a page change or new data, updateGUICompletely zeroes
 * the rain sums, filterData cuts the selected window into summed range records, and drawData and
 * updateCircleValue render them. A 50 ms timer drives the first automatic page step, snaps the
 * scroller onto a page and picks up changes flagged in the global data. The circle and graph draw
 * views and the scroller labels are created only after layout, so all drawing waits for the layout
 * listeners set up in initViewController.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGestureListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The key, editor, text-watcher and gesture-overlay interface methods at the end of the class only
 * return false or log; the listeners that do work here are the anonymous ones attached in
 * onCreateView, initViewController and initDrawViewGraph.
 */
public class RMRainSensorStartViewControllerFrag extends Fragment implements OnKeyListener, OnEditorActionListener,
    TextWatcher, OnGestureListener
    
{
    // MobileAlerts
	RMGlobalData GlobalData;
    /**
     * Static so that the handler and timer callbacks can pass it to GlobalData; it is set to the
     * hosting activity each time onCreateView runs.
     */
    private static Context ownContext;
	RMDelegateViewController mainActivity;
	/**
	 * Static handlers that the background loads report to. onBackPressed sets them to null and
	 * each handleMessage first checks its own handler for null, so a result that arrives after the
	 * page was left is dropped.
	 */
	public static Handler receiveHandlerDevice;
    public static Handler receiveHandlerHistory;
    public static Handler receiveHandlerSettings;
	/* Model */
	public RMScannedSensorRecord sensorRec;
	/**
	 * Dashboard entry at sensorDashboardIndex; its measurementsRainSensor list and alarm settings
	 * feed this page, and it is read again from GlobalData.arrayDashBoard after each dashboard
	 * reload.
	 */
	public RMSensorDeviceRecord sensorDeviceRec;
	// only this catalog is stored/loaded in app caches
	public ArrayList<RMRainSensorMeasurementRecord> arrayMesRec;
	// only this catalog is displayed
	public ArrayList<RMRainSensorRangeRecord> arrayProcessedRangeRec;

	// descriptions
	public ArrayList<String> arrayValueDescriptions;
	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
	/**
	 * Only index 0 is read in this class, as the rain unit label in the circle, the touch info and
	 * the alarm texts; onResume reloads the list because the mm or inch setting may have changed
	 * in the meantime.
	 */
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arrayFormatStr;
	public ArrayList<String> arrayFormatScrollStr;
	public ArrayList<String> arrayImagesStr;
	
	public boolean dataReloadedDevice;
	public boolean loadXMLFromMemoryDevice;
	public long xmlDataUpdateTimeDevice;	
	public long xmlSensorDataUpdateTimeDevice;
	
	public int markerLoadedHistory;
	public int markerCatalogLoadedDevice;
	public int markerCatalogLoadedSettings;

	View view;
	public LinearLayout labelTopBackground;
	
	public TextView infoTxt;
	public String strInfo;
	public boolean alertConnectionVisible;
	
	public TextView labelMoreInfoLeft;	    // datetime
	public TextView labelMoreInfoRight;		// sensor id
	public ProgressBar animatorLoadingData;
    
	/**
	 * Sensor name field: touching it clears it only while it still shows the default name, the pen
	 * icon opens the keyboard for it, and the DONE key stores the text through textFieldFinished.
	 */
	public EditText textDescription;
	public TextView labelLeft;				// hidden
	public ImageView imageEdit;
	
	// horizontal scroller for the infoviews circle
	public RMRainSensorHorizontalScrollerFrag scrollViewCircle;
	/**
	 * Row inside the scroller that initScrollViewCircle refills with one vertical page container
	 * per entry of arrayCircleDescription.
	 */
	public LinearLayout HorizontalScrollView_LinearLayout;
	/**
	 * The label and string lists are indexed like the scroller pages: the value and description
	 * label of page i sit at index i, and selectedInfoIndex picks from them.
	 */
	public ArrayList<TextView> arrayLabelCircleDescription;
	public ArrayList<String> arrayCircleDescription;
	public ArrayList<TextView> arrayLabelCircleValue;
	public ArrayList<String> arrayCircleValue;
	/**
	 * Value label of the selected page as last written by updateCircleValue.
	 */
	TextView labelScrollValue;
	
	/**
	 * The three debug buttons below are hidden unless setting_show_debug_info is set; their
	 * actions change the drawing modes and the data source.
	 */
	public Button buttonMode;		// relative or absolute
	public Button buttonHourTick;	// hour or tick
	public Button buttonMMTick;		// mm or ticks
	public Button buttonFakeData;	// fake
	
	public TextView labelSetAlert;		// low alarm value
	public TextView labelAlertInfo;		// value of rain hourly intensity
	
	public ImageView imageUmbrella;
	public ImageView imageAddAlert;
	public ImageView imageCircle;
	
	public ImageView imageGraph;
	public RelativeLayout layoutbaseGraph;
	public ImageView imageDash;
	RMRainSensorTabBarController footer;
	public ImageView imageInfo;

	
	// drawing 
	public RMRemoteDrawView drawViewCircle;
	/**
	 * drawViewGraph holds the bars or lines; drawViewInfo lies over imageInfo with the same size
	 * and scale and carries only the touch highlight, so it can be cleared without redrawing the
	 * graph.
	 */
	public RMRemoteDrawView drawViewGraph;
	public RMRemoteDrawView drawViewInfo;
	RMStatusBar statusBar;

	// alert info
	public RMRainSensorAlarmSettingsRecord alertSettings;
	
	// definition Tab
	int LABEL_ROOMS_SPACE = 0;
	/**
	 * True while a finger is down or moving on the scroller; cyclicTimer snaps the scroller to a
	 * page only while this is false.
	 */
	boolean circleTouched = false; // detect user action on scroll view
    /**
     * Side of the square circle bitmap, set in initDrawViewCircle; initScrollViewCircle derives
     * the page width from it, so it has to be set first.
     */
    int circleSizeInPixel = 0;
	/**
	 * Set during a touch on the info layer, so fadeCircleIn(false) runs once at the start of a
	 * touch and not on every move event.
	 */
	public boolean infoLayerTouched = false; 
	
	public int sensorDashboardIndex = 0;	// index in dashboard array
	public int sensorSelectedIndex = 0;	// measurement value
	public boolean startFromHistoryForDay = false;	// data from history 
	
	/* Properties */
    public boolean runCircleAnimation = false;
    /**
     * Counts 50 ms timer ticks while runCircleAnimation is set; every 60th tick, about 3 seconds,
     * allows one page step.
     */
    public int animationCnt = 0;
    /**
     * Multiplies the bitmap sizes and divides the scroller width; at 1.0 all sizes stay as
     * measured.
     */
    public float masterZoomScale = 1.0f;
    
    public boolean start = true;
    
	/* Metadaten */
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;	

	/** Application Thread  Verwaltung **/
    Timer timer = null;
    /**
     * Created in onResume and cancelled through timer in onPause, so cyclicTimer runs only while
     * the fragment is resumed.
     */
    TimerTask timerTask = null;
    
    // common values
    public float rainToday;
    /**
     * The rain fields hold tick counts that updateCircleValue multiplies by 0.258 for millimetres
     * or its inch equivalent; rainMaximumLast24Hour instead holds 0.258 divided by the shortest
     * tick time found by updateDrawView.
     */
    public float rainLastHour;
    public float rainLast24Hours;
    public float rainLast7Days;
    public float rainMaximumLast7Days;
    public float rainLast30Days;
    public float rainMaximumLast24Hour;

    // drawing 
    public boolean drawRelative;
    /**
     * When true, filterData sums ticks into fixed-length ranges and drawData draws bars; when
     * false each record becomes its own range drawn as dots joined by lines, and with drawRelative
     * false those values are turned into a running total.
     */
    public boolean drawHour;
    public boolean drawMM;
    /**
     * Set by the debug button; while true the data comes from the bundled raw text resource,
     * merged records are shifted to continue the last tick count, and handleLoadedDataMeasurements
     * writes nothing to the cache.
     */
    public boolean useFakeData;
    
    /**
     * Index of the page shown in the scroller; the page list differs between live and history mode
     * and between the two dashboard colour layouts, so the switches on it branch on
     * startFromHistoryForDay and RMGlobalData.DASHBOARD_FULL_BG_COLOR.
     */
    public int selectedInfoIndex; 
    /**
     * Left edge of the drawn window in UTC seconds, set by updateDrawView from drawUTCStop minus
     * the range length.
     */
    public long drawUTCStart;
    /**
     * Right edge of the drawn window in UTC seconds; in history mode it comes from the fragment
     * arguments and updateStopDate leaves it alone, otherwise updateStopDate sets it to now or, in
     * debug mode, to the newest record.
     */
    public long drawUTCStop; 
    /**
     * Minimum and maximum of the range values from filterData, shown only in the debug header of
     * the graph.
     */
    public float drawMaxValue;
    public float drawMinValue;
    
    // utils
    RMUnits Units;
    /**
     * Width of one scroller page in pixels and the stride used to convert between a page index and
     * a scroll position.
     */
    public int scrollLabelWidth;

    /**
     * Reads the arguments, wires the status bar and footer, creates the three result handlers and
     * then calls initViewController. The handlers must exist before initViewController, because it
     * can start a history download that reports through receiveHandlerHistory. The arguments must
     * carry a non-negative sensorDashboardIndex, since alertSettings is read from the dashboard
     * record it selects.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        mainActivity = (RMDelegateViewController)this.getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        RMRainSensorStartViewControllerFrag.ownContext = mainActivity;

        Units = new RMUnits();

        GlobalData.setGlobalFontScale(mainActivity);
        
        // Without useMF the activity is locked to portrait; with it, the back controls and the
        // toolbar row are hidden further down.
        if(!mainActivity.useMF)
        {
            mainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        view = inflater.inflate(R.layout.rm_rainsensor_start_viewcontroller_frag, container, false);

        /* Init metrics */
        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

        // title bar view
        View insertPointStatusBar = view.findViewById(R.id.RMRainSensorStart_Main_Layout2);

        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
        // Background Image
        linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMRainSensorStart_Main_Layout);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // The reload button starts a history download; both back controls go through
        // onBackPressed, which also detaches the static handlers.
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMRainSensorStart_ProgressBar);
        // The progress bar stays hidden until a load starts; startAnimator is only called when a
        // GlobalData load call reports that it started.
        stopAnimator(); 
        
        // footer view with tabbar buttons
        footer = new RMRainSensorTabBarController( mainActivity.getApplicationContext(), insertPointStatusBar,7);
        footer.layoutDash.setOnClickListener(BackListener);
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);
        footer.layoutTotal.setOnClickListener(TotalListener);

        if(mainActivity.useMF)
        {
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.leftButton.setVisibility(View.INVISIBLE);
            LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.RMRainsensorToolbar_LinearLayout1);
            layout1.setVisibility(View.GONE);
        }

        // info view for debugging
        infoTxt = (TextView)view.findViewById(R.id.RMRainSensorStart_TextInfo);
        // Text view passed as infoTxt to the GlobalData load and upload calls; it is hidden unless
        // setting_GUI_show_header is set.
        infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        if(!GlobalData.setting_GUI_show_header)
        {
            infoTxt.setVisibility(View.GONE);
        }

        labelTopBackground = (LinearLayout)view.findViewById(R.id.RMRainSensorStart_Main_LayoutEdit);
        textDescription = (EditText)view.findViewById(R.id.RMRainSensorStart_label_Description);

        labelMoreInfoLeft = (TextView)view.findViewById(R.id.RMRainSensorStart_label_MoreInfoLeft);
        labelMoreInfoRight = (TextView)view.findViewById(R.id.RMRainSensorStart_label_MoreInfoRight);
        labelLeft = (TextView)view.findViewById(R.id.RMRainSensorStart_Label_Left);
        imageEdit = (ImageView) view.findViewById(R.id.RMRainSensorStart_image_PenEdit);

        // horizontal scroller on top of the dashboard
        scrollViewCircle = (RMRainSensorHorizontalScrollerFrag)view.findViewById(R.id.RMRainSensorStart_HorizontalScrollViewGroups);
        scrollViewCircle.setScrollbarFadingEnabled(false);
        scrollViewCircle.parent = this;
        HorizontalScrollView_LinearLayout = (LinearLayout)view.findViewById(R.id.RMRainSensorStart_HorizontalLayout);
        
        buttonMode = (Button)view.findViewById(R.id.RMRainSensorStart_button_Mode);
        buttonHourTick = (Button)view.findViewById(R.id.RMRainSensorStart_button_HourTick);
        buttonFakeData = (Button)view.findViewById(R.id.RMRainSensorStart_button_FakeData);
        buttonMode.setBackgroundResource(R.drawable.rm_button_debug);
        buttonHourTick.setBackgroundResource(R.drawable.rm_button_debug);
        buttonFakeData.setBackgroundResource(R.drawable.rm_button_debug);
        buttonMode.setTextColor(this.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonHourTick.setTextColor(this.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData.setTextColor(this.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        // Outside debug mode the mode, hour/tick and sample-data buttons take no space in the
        // layout.
        if(!GlobalData.setting_show_debug_info)
        {
            buttonMode.setVisibility(View.GONE);
            buttonHourTick.setVisibility(View.GONE);
            buttonFakeData.setVisibility(View.GONE);
        }

        labelSetAlert = (TextView)view.findViewById(R.id.RMRainSensorStart_label_SetAlert);
        labelAlertInfo = (TextView)view.findViewById(R.id.RMRainSensorStart_label_AlertInfo);

        imageUmbrella = (ImageView)view.findViewById(R.id.RMRainSensorStart_image_Umbrella);
        imageAddAlert = (ImageView)view.findViewById(R.id.RMRainSensorStart_image_AddAlert);
        imageCircle = (ImageView)view.findViewById(R.id.RMRainSensorStart_image_Circle_placeholder);
        layoutbaseGraph = (RelativeLayout) view.findViewById(R.id.RMRainSensorStart_layout_Graph);
        imageGraph = (ImageView)view.findViewById(R.id.RMRainSensorStart_image_Graph_placeholder);
        imageInfo = (ImageView)view.findViewById(R.id.RMRainSensorStart_image_Info_placeholder);

        // header data from dashboard 
        Bundle args = this.getArguments();
        if(args != null)
        {
            sensorDashboardIndex = (int)args.getInt("sensorDashboardIndex");
            sensorRec = (RMScannedSensorRecord)args.getSerializable("sensorRec");
            startFromHistoryForDay = (boolean)args.getBoolean("startFromHistoryForDay");
            drawUTCStop = (long)args.getLong("drawUTCStop");
            if(  sensorDashboardIndex >= 0 )
            {
                sensorDeviceRec = (RMSensorDeviceRecord)GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            }
        }

        alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

        // Thread messages for loading and updating
        receiveHandlerDevice = new Handler()   
        {
            // Handles the result of a dashboard load. On "done" it re-reads the dashboard record
            // and its alarm settings, clears alertWasActiveMarker on the argument record and on
            // the global scanned-sensor entry at the same index, and refreshes the battery and
            // last-seen labels; any other text shows an error page. The markers use 2 for done and
            // 3 for an error.
            @Override
            public void handleMessage(Message msg) 
            {
                if( receiveHandlerDevice != null )
                {
                    stopAnimator();

                    // {"message", "done"}, {"message", "ERROR_..."}
                    String aResponse = msg.getData().getString("message");
                    if( ( aResponse != null ) )
                    {
                        if( aResponse.equals( "done" ) )
                        {
                            // get latest dashboard time for all sensors
                            xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;

                            sensorDeviceRec = (RMSensorDeviceRecord)GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                            
                            alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

                            sensorRec.alertWasActiveMarker = false;
                            ((RMScannedSensorRecord)GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex)).alertWasActiveMarker = false;

                            GlobalData.markerSensorLoaded = 2;	// done

                            // update battery and lower labels
                            updateBatteryInfo();
                            updateLabelMoreInfo();
                        }
                        else
                        {
                            GlobalData.markerSensorLoaded = 3;
                            GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0701)" , ownContext);
                        }

                    }
                    else
                    {
                        GlobalData.markerDashboardLoaded = 3;
                        GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0702)" , ownContext);
                    }
                }
            }
        };

        // upload device settings (called by background thread)
        receiveHandlerSettings = new Handler()
        {
            // After a settings upload succeeds, flags the dashboard for redraw and, one second
            // later, reloads the dashboard so that receiveHandlerDevice picks up the stored
            // settings. The CountDownTimer ticks every 250 ms, but only its onFinish does work.
            @Override
            public void handleMessage(Message msg) 
            {
                if( receiveHandlerSettings != null )
                {
                    stopAnimator();

                    // {"message", "done"}, {"message", anError}
                    String aResponse = msg.getData().getString("message");
                    if( (aResponse != null) )
                    {
                        if( aResponse.equals("done") )
                        {
                            // update or check main dashboard for the change
                            GlobalData.markerUpdateSetting = 2;
                            GlobalData.redrawDashboard = true;
                            RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");

                            CountDownTimer waitTimer = new CountDownTimer(1000,250) {
                                public void onTick(long millisUntilFinished) 
                                {
                                }
                                public void onFinish() 
                                {
                                    // The spinner is restarted only if loadDashboard reports that
                                    // it started a load.
                                    if( GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext) )
                                        startAnimator();
                                }
                            };		
                            waitTimer.start();	

                        }
                        else
                        {
                            GlobalData.markerUpdateSetting = 3;
                            GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0711)" , ownContext);
                        }
                    }
                    else
                    {
                        GlobalData.markerUpdateSetting = 3;
                        GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0712)" , ownContext);
                    }		
                }
            }
        };

        // loaded history data (called by background thread)
        receiveHandlerHistory = new Handler()
        {
            // A finished history download has left its records in
            // GlobalData.arrayRainSensorMeasurements; handleLoadedDataMeasurements merges them
            // into arrayMesRec, caches and redraws.
            @Override
            public void handleMessage(Message msg) 
            {
                if( receiveHandlerHistory != null )
                {
                    stopAnimator();

                    // {"message", "done"}, {"message", anError}
                    String aResponse = msg.getData().getString("message");
                    if( (aResponse != null) )
                    {
                        if( aResponse.equals("done") )
                        {
                            GlobalData.markerUpdateHistory = 2;
                            handleLoadedDataMeasurements(GlobalData.arrayRainSensorMeasurements);
                        }
                        else
                        {
                            GlobalData.markerUpdateHistory = 3;
                            GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0721)" , ownContext);
                        }
                    }
                    else
                    {
                        GlobalData.markerUpdateHistory = 3;
                        GlobalData.showErrorPage( false, "<BR>" + aResponse + " (0722)" , ownContext);
                    }		
                }
            }
        };


        /***** INIT *****/

        initViewController();

        // use this to disable
        view.setOnTouchListener(new View.OnTouchListener() {

            // Both touch listeners return true, so touches on the root view are consumed there;
            // the second assignment replaces the first.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            return true;
            }  
        });

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            return true;
            }  
        });

        return view;
    }
    // OnCreate
    
    LinearLayout linearLayoutMain;
	
    /**
     * Styles the page, installs the edit, alarm and debug listeners, loads the sensor-type
     * descriptors and the measurement data, and registers two one-shot layout listeners. View
     * sizes are not known until layout, so the circle and graph draw views are built inside those
     * listeners; the graph listener also triggers the first full redraw. In history mode the name
     * is read-only and the alarm controls are hidden.
     */
    public void initViewController()
    {
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

        // descriptor header
        labelLeft.setVisibility(View.GONE);
        labelLeft.setText("");


        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);


        labelTopBackground.setBackgroundColor(Color.TRANSPARENT);

        GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
        textDescription.setBackgroundDrawable(shapeDrawable);


        Bitmap bm = GlobalData.globalTheme.getSymbolForUmbrella();
        imageUmbrella.setImageBitmap(bm);
        bm = GlobalData.globalTheme.getSymbolForPencil();
        imageAddAlert.setImageBitmap(bm);
        // The pencil bitmap is shared by the add-alarm image and the edit image;
        // updateMaximumAlarmInfo later swaps the add-alarm image for a plus icon while no alert is
        // active.
        imageEdit.setImageBitmap(bm);

        textDescription.setSingleLine(true);
        // Single line with a DONE action, so the editor listener below receives IME_ACTION_DONE
        // when the name is confirmed.
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);

        textDescription.addTextChangedListener(this);

        // Live mode: the name is editable for real sensors, the alarm labels and the umbrella open
        // the alert editor, and the automatic page step is switched on.
        if( !startFromHistoryForDay )
        {
            runCircleAnimation = true;

            textDescription.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // The soft keyboard is toggled for every editor action, but only DONE stores
                    // the name.
                    InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    if( actionId == EditorInfo.IME_ACTION_DONE )
                    {
                        textFieldFinished(); 
                    }
                    return false;
                }
            } );

            textDescription.setOnTouchListener(new OnTouchListener() {

                @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {


                    // Sample sensors keep their fixed name; a real sensor's field is cleared on
                    // touch only while it still shows the default SCANNER_07 text, so a new name
                    // is typed from scratch. Returning false lets the field handle the touch as
                    // usual.
                    if( GlobalData.isSampleSensorID( sensorDeviceRec.scannedAndUserData.sensorID) )
                        {return false;}
                    if( !sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07) ) )
                        {return false;}

                    textDescription.setText("");

                    return false;
                }
            } );

            textDescription.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                    public void onFocusChange(View v,boolean hasFocus){
            }});

            // if id is not a pseudo one then allow update
            if( !GlobalData.isSampleSensorID( sensorDeviceRec.scannedAndUserData.sensorID ) )
            {
                imageEdit.setVisibility(View.VISIBLE);
                imageEdit.setOnClickListener( new OnClickListener() {
                    public void onClick(View v) {
                    openKeyBoard();
                } 
                } );

            }else{
                //description not editable
                textDescription.setFocusable(false);
                imageEdit.setVisibility(View.INVISIBLE);	

                // show sample sensor name
                textDescription.setText( GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID) ); 	
            }

            labelSetAlert.setText(NSLocalizedString(R.string.RAIN_START_09));
            // alert info
            labelSetAlert.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                actionShowAlertEdit();
            } 
            } );

            // Placeholder until updateMaximumAlarmInfo writes the alarm text.
            labelAlertInfo.setText( "?" );
            // alert info
            labelAlertInfo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                actionShowAlertEdit();
            } 
            } );

            imageUmbrella.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                actionShowAlertEdit();
            } 
            } );

        }else{

            //description not editable
            textDescription.setFocusable(false);

            // History day: the name is shown read-only, as the user description for real sensors
            // or the sample name for sample sensors.
            if( !GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) )
            {
                textDescription.setText( sensorDeviceRec.scannedAndUserData.sensorUserDescription ); 	
            }else{
                textDescription.setText( GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID ) ); 	
            }

            imageEdit.setVisibility(View.INVISIBLE);

            labelSetAlert.setVisibility(View.INVISIBLE);

            labelAlertInfo.setVisibility(View.INVISIBLE);

            imageUmbrella.setVisibility(View.INVISIBLE);

            imageAddAlert.setVisibility(View.INVISIBLE);

        }

        // debug 
        buttonFakeData.setOnClickListener(new OnClickListener() {
            // A short press toggles sample data; a long press toggles and, when switching on,
            // first regenerates the sample cache from the raw resource.
            public void onClick(View v) {
            actionFakeData(0);
        } 
        } );	
        buttonFakeData.setOnLongClickListener(new OnLongClickListener() {
            @Override
                public boolean onLongClick(View v) {
                actionFakeData(1);
                return true;		
            } 
        } );	
        buttonHourTick.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            actionHourTick();
        }
        } );	

        buttonMode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            actionChangeMode();
        }
        } );	

        // init other values
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        // Descriptor arrays chosen by the sensor type derived from the scanned ID;
        // arrayValueDescriptions supplies the text passed to the alert editor.
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // some data for drawing ...
        generateWeatherDataFromFileAndDashboard(true);	// from file
        // generateWeatherDataFromFileAndDashboard(true) loads the cache and either merges the
        // dashboard records or starts a history download; updateStopDate then sets drawUTCStop
        // from what arrayMesRec holds now.
        updateStopDate();

        // wait for size of circle after rendering
        ViewTreeObserver vto = scrollViewCircle.getViewTreeObserver();
        // The listener fires after layout, when the scroller and imageCircle have their sizes, and
        // removes itself so the setup runs once.
        if( vto.isAlive() )
        {
            vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                    public void onGlobalLayout() {
                    RMDbgLog.i("RMINFO", "ViewTreeObserver Circle Ready");

                    // remove listener, view has been inflated
                    scrollViewCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RMDbgLog.i("RMINFO", "Obsever resize scrollViewCircle width " + scrollViewCircle.getWidth());

                    // Order matters: initDrawViewCircle sets circleSizeInPixel, which
                    // initScrollViewCircle uses for the page width, and updateCircleValue needs
                    // the value labels that initScrollViewCircle creates.
                    initDrawViewCircle();
                    initScrollViewCircle();
                    updateCircleValue(1);
                }
            } );
        }

        // wait for size of graph after rendering
        ViewTreeObserver vtoGraph = layoutbaseGraph.getViewTreeObserver();
        if( vtoGraph.isAlive() )
        {
            vtoGraph.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                    public void onGlobalLayout() {
                    RMDbgLog.i("RMINFO", "ViewTreeObserver Graph Ready");

                    // remove listener, view has been inflated
                    layoutbaseGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RMDbgLog.i("RMINFO", "Obersever resize layoutbaseGraph width " + layoutbaseGraph.getWidth());

                    // The graph draw views must exist before updateGUICompletely, because
                    // filterData sets their scales and drawData draws into them.
                    initDrawViewGraph();
                    updateGUICompletely(true);
                }
            } );
        }

        // footer
        footer.labelDash.setTextColor(GlobalData.globalTextColor);

        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        updateBatteryInfo();
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);

        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);

        footer.labelHistory.setTextColor(GlobalData.globalTextColor);

        footer.labelTotal.setTextColor(GlobalData.globalTextColor);

        // reset 
        dataReloadedDevice = false;
        loadXMLFromMemoryDevice = false;

        // Clears the global flag that cyclicTimer polls, so data already taken over here is not
        // reloaded on the first timer tick.
        GlobalData.updateSensorDetail = false;
        
        // font
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

    }


    /**
     * Makes the name field focusable again, since the sample and history branches switch focus
     * off, and toggles the soft keyboard for it.
     */
    void openKeyBoard()
    {
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);		

    }


    /**
     * The title is also set in onResume, where history mode replaces it with the date of
     * drawUTCStop.
     */
    @Override
    public void onStart() 
    {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.RAIN_START_01));
    }

    /**
     * Starts a new timer on every resume; its task posts to a Handler created here on the main
     * thread, so cyclicTimer runs on the UI thread and may touch views. Also reapplies the sensor
     * name, the unit labels and the title, which depend on history mode.
     */
    @Override
    public void onResume() 
    {
        super.onResume();

        if (defaultGATracker != null) 
        {
            defaultGATracker.sendView("Rainsensor " + sensorRec.sensorID);
        }

        final Handler handler = new Handler();
        timer = new Timer(false);
        timerTask = new TimerTask() {
            @Override
                public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicTimer();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 50); // start right away, then run every 50 ms

        // Sample sensors keep the sample name set in initViewController.
        if( !GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) )
        {
            textDescription.setText( sensorRec.sensorUserDescription );
        }

        // there may have been conversion between mm and inches
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        // update pure text info on lower label
        updateLabelMoreInfo();

        // overlay title derived from date of latest calculation 

        if( startFromHistoryForDay )
        {
            // A history day is titled with the date of drawUTCStop and has no reload button.
            String strDate = GlobalData.RMgetDateStringFromGlobalSettings( drawUTCStop );
            statusBar.title.setText(strDate);

            statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        }else{

            statusBar.title.setText(NSLocalizedString(R.string.RAIN_START_01));
            statusBar.rightButtonLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }

    /**
     * Cancelling stops the periodic cyclicTimer calls; onResume then creates a new Timer, because
     * a cancelled java.util.Timer cannot schedule tasks again.
     */
    @Override
    public void onPause() 
    {
        if( timer != null )
        {
            timer.cancel();
        }
        super.onPause();
    }

    /**
     * Battery label and icon in the footer follow the lowbattery flag of the dashboard record.
     */
    void updateBatteryInfo()
    {
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
    }



    /**
     * Both info labels switch to the warning colour when the sensor was last seen more than its
     * type's timeout before the last refresh, or when it reports low battery. Example:
     * lastRefreshTime 10000, timeout 3600 and lastseen 6000 give 6000 < 6400, so the labels turn
     * warning-coloured.
     */
    void updateLabelMoreInfo()
    {
        long utc = sensorDeviceRec.lastRefreshTime;
        long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(this.sensorType);

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        int warningTextColor = GlobalData.globalTheme.getTextColorForWarningAlways(GlobalData.globalYellowColor); // always yellow


        // use UTC time stamp
        if( ( sensorDeviceRec.lastseen < ( utc - timeoutTimeInSeconds ) ) || sensorDeviceRec.lowbattery )
        {
            labelMoreInfoLeft.setTextColor(warningTextColor);
            labelMoreInfoRight.setTextColor(warningTextColor);
        }
        else
        {
            labelMoreInfoLeft.setTextColor(textColor);
            labelMoreInfoRight.setTextColor(textColor);
        }

        String lastSeenStr = sensorDeviceRec.getLastSeenString();
        labelMoreInfoLeft.setText(lastSeenStr);
        labelMoreInfoRight.setText( String.format("ID: %s", sensorDeviceRec.scannedAndUserData.sensorID)  );

    }


    /*********************************************************************************************************
     * circle view and value
     *********************************************************************************************************/


    // INITIATE THE SCROLLABLE VIEW

    void initScrollViewCircle()
    {
        // Page width is 80 % of the circle side, for example 400 px for a 500 px circle; only the
        // scroller's width is changed, its height stays as laid out.
        int width = (int)(circleSizeInPixel * 0.8f);
        int height= circleSizeInPixel;

        width = (int)(width / masterZoomScale);
        height = (int)(height / masterZoomScale);

        // scale up
        ViewGroup.LayoutParams layoutScrollView = scrollViewCircle.getLayoutParams();
        layoutScrollView.width = width;
        // don't change the height
        scrollViewCircle.setLayoutParams(layoutScrollView);

        scrollViewCircle.setBackgroundColor(Color.TRANSPARENT);

        scrollViewCircle.setHorizontalScrollBarEnabled(false);
        scrollViewCircle.setVerticalScrollBarEnabled(false);
        scrollViewCircle.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Rebuilding the pages resets the selection to the first page and the debug modes to
        // relative values, one-hour bars and sensor data.
        selectedInfoIndex = 0;

        // internal modes
        drawRelative = true;
        buttonMode.setText("Relatively");
        drawHour = true;
        buttonHourTick.setText("1 Hour");
        drawMM = true;
        useFakeData = false;
        buttonFakeData.setText("Sensor");

        initBasicValues();

        arrayCircleDescription = new ArrayList<String>();
        // The two layouts differ only in the first page title; history mode leaves out the
        // RAIN_START_05 page, so it has four pages instead of five.
        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_13));
            if( !startFromHistoryForDay )
                arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_05));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_06));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_07));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_08));
        }else{
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_04));
            if( !startFromHistoryForDay )
                arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_05));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_06));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_07));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_08));
        }

        arrayLabelCircleDescription = new ArrayList<TextView>();
        arrayCircleValue = new ArrayList<String>();
        arrayLabelCircleValue = new ArrayList<TextView>();

        // Old pages are removed first, so repeated calls do not append duplicates.
        HorizontalScrollView_LinearLayout.removeAllViews(); 

        // scroller items
        scrollLabelWidth = width;
        width = scrollLabelWidth - ( LABEL_ROOMS_SPACE * 2 );

        // all
        for( int i = 0; i < arrayCircleDescription.size(); i++)
        {
            LinearLayout linLay = new LinearLayout(mainActivity);
            linLay.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins of 20 px on both sides plus a label width of width − 40 add back up to the
            // page width: 400 − 40 + 20 + 20 = 400.
            gllp.setMargins(20, 20, 20, 20);
            linLay.setLayoutParams(gllp);

            // value label
            TextView labelViewValue = new TextView(mainActivity);
            labelViewValue.setId((int) System.currentTimeMillis());
            labelViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            labelViewValue.setTypeface(null, Typeface.BOLD);
            labelViewValue.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            labelViewValue.setLines(2);

            // Placeholder until updateCircleValue writes the page value.
            String strValue = "?"; 
            labelViewValue.setText(strValue);			
            LinearLayout.LayoutParams paramsValue = new LinearLayout.LayoutParams(  (int)(width-40), 0, 1f);
            paramsValue.setMargins( 0, 0, 0, 0 );
            labelViewValue.setLayoutParams(paramsValue);

            labelViewValue.setBackgroundColor(Color.TRANSPARENT);
            int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            labelViewValue.setTextColor(textColor);

            arrayCircleValue.add(strValue);
            arrayLabelCircleValue.add(labelViewValue);

            // description below
            TextView labelView = new TextView(mainActivity);
            labelView.setId((int) System.currentTimeMillis());
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            labelView.setTypeface(null, Typeface.BOLD);
            labelView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            labelView.setLines(3);    // three rows

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  (int)(width-40), 0, 1f);
            params.setMargins( 0, 0, 0, 0 );
            labelView.setLayoutParams(params);

            labelView.setBackgroundColor(Color.TRANSPARENT);
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalLigthgreyColor);
            labelView.setTextColor(textColor);

            String str = arrayCircleDescription.get(i);
            labelView.setText(str);

            arrayLabelCircleDescription.add(labelView);

            linLay.addView( labelViewValue );
            linLay.addView( labelView );
            HorizontalScrollView_LinearLayout.addView(linLay);
        }			

        // Any touch on the scroller ends the automatic page step for good, and circleTouched keeps
        // cyclicTimer from snapping while a finger is down or moving. Returning false lets the
        // scroller scroll normally.
        scrollViewCircle.setOnTouchListener(new OnTouchListener() {

            @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                if( arg1.getAction() == MotionEvent.ACTION_DOWN || arg1.getAction() == MotionEvent.ACTION_MOVE )
                {
                    circleTouched = true;
                }else{
                    circleTouched = false;
                }

                // user interaction stops the automatic animation
                runCircleAnimation = false;
                return false;
            }
        } );			


    }


    /**
     * Derives the page from the scroll offset, rounding to the nearest page by adding half a page
     * width. With 400 px pages, offset 190 gives (190 + 200) / 400 = 0 and offset 210 gives 410 /
     * 400 = 1. A changed index triggers a full redraw through updateScrollIndex.
     */
    void scrollInfo()
    {

        // No pages built yet, so there is nothing to select.
        if( arrayCircleDescription.size() == 0 ) return;

        // here we check the scroll x status and update the selected index and other details
        int x = scrollViewCircle.getScrollX();

        // offset to the middle of one view 
        int index = (x + (int)( scrollLabelWidth / 2 ) ) / (scrollLabelWidth + ( LABEL_ROOMS_SPACE * 2 ));

        if( index < arrayLabelCircleDescription.size() && index != selectedInfoIndex)
        {
            updateScrollIndex(index);	
        }

    }

    /**
     * Only an actual page change redraws; the redraw also refreshes drawUTCStop.
     */
    void updateScrollIndex( int index )
    {
        RMDbgLog.i("RMINFO", "RainSensorStart: Scroll index: " + index);		

        if( index != selectedInfoIndex )
        {
            selectedInfoIndex = index;
            updateGUICompletely(true);
        }
    }


    /**
     * Formats the rain value of the selected page into that page's value label. Tick counts are
     * multiplied by 0.258; with the mm setting off, both factors go through getInchFromMM and two
     * decimals are shown. Example: 10 ticks in mm mode give 2.58, printed with one decimal as 2.6
     * followed by the unit.
     */
    void updateCircleValue( int from )
    {
        String circleStr = "?"; 
        int selIndex = selectedInfoIndex;

        // data is stored in time ticks, each tick is 0.258 mm
        float scaleMM = 0.258f;

        // rainMaximumLast24Hour already contains the 0.258 factor from updateDrawView, so it gets
        // a factor of 1 in mm mode and only the inch conversion otherwise.
        float scaleMMPerHour = 1.0f;
        // data is stored in time ticks, the tick duration is variable depending on the rain amount
        // in order to get mm per hour you need to calculate duration of one mm (3600 seconds / duration per tick in seconds) * 0.258 mm

        String formatStr = "%.1f %s";

        if( !GlobalData.setting_Units_use_mm )
        {
            scaleMM = Units.getInchFromMM(scaleMM);
            scaleMMPerHour = Units.getInchFromMM(scaleMMPerHour);
            formatStr = "%.2f %s";
        }	

        String strUnitMM = arrayUnitsStr.get(0);
        String strUnitMMperHour = String.format("%s/h", arrayUnitsStr.get(0));

        // Each switch maps the page index to the field filterData fills for that page; an index
        // without a case leaves the "?" text.
        if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR )
        {
            if( startFromHistoryForDay )
            {
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: circleStr = String.format(Locale.ENGLISH, formatStr, rainToday * scaleMM, strUnitMM);break;
                    case 1: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast24Hours * scaleMM,strUnitMM);break;
                    case 2: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast7Days * scaleMM,strUnitMM);break;
                    case 3: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast30Days * scaleMM,strUnitMM);break;
                }	
            }else{
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: circleStr = String.format(Locale.ENGLISH, formatStr, rainToday * scaleMM, strUnitMM);break;
                    case 1: circleStr = String.format(Locale.ENGLISH, formatStr, rainLastHour * scaleMM,strUnitMM);break;
                    case 2: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast24Hours * scaleMM,strUnitMM);break;
                    case 3: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast7Days * scaleMM,strUnitMM);break;
                    case 4: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast30Days * scaleMM,strUnitMM);break;
                }	
            }
        }else{
            if( startFromHistoryForDay )
            {
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast24Hours * scaleMM,strUnitMM);break;
                    case 1: circleStr = String.format(Locale.ENGLISH, formatStr, rainMaximumLast24Hour * scaleMMPerHour,strUnitMMperHour);break;
                    case 2: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast7Days * scaleMM,strUnitMM);break;
                    case 3: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast30Days * scaleMM,strUnitMM);break;
                }	
            }else{
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast24Hours * scaleMM,strUnitMM);break;
                    case 1: circleStr = String.format(Locale.ENGLISH, formatStr, rainLastHour * scaleMM,strUnitMM);break;
                    case 2: circleStr = String.format(Locale.ENGLISH, formatStr, rainMaximumLast24Hour * scaleMMPerHour,strUnitMMperHour);break;
                    case 3: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast7Days * scaleMM,strUnitMM);break;
                    case 4: circleStr = String.format(Locale.ENGLISH, formatStr, rainLast30Days * scaleMM,strUnitMM);break;
                }	
            }
        }

        // Long strings lose their spaces to fit the label: "123.4" with a two-letter unit is 8
        // characters, so the space is dropped.
        if( circleStr.length() > 7  )
            circleStr = circleStr.replace(" ","");

        // The label is taken from the selected page, so initScrollViewCircle must have built at
        // least selectedInfoIndex + 1 labels.
        labelScrollValue = arrayLabelCircleValue.get(selectedInfoIndex);

        labelScrollValue.setLines(2);
        labelScrollValue.setText(circleStr);
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        labelScrollValue.setTextColor(textColor);
    }	

    /**
     * Restores each page's description text; updateMeasurementInfo overwrites the selected one
     * with the touched time span, so this runs whenever the touch highlight is cleared and on
     * every full redraw.
     */
    void updateCircleDescription()
    {
        int i = 0;
        for( String strDescription : arrayCircleDescription )
        {
            TextView labelScrollDescription = arrayLabelCircleDescription.get(i);
            labelScrollDescription.setText(strDescription);
            i++;
        }
    }


    /**
     * Recomputes the selected page: filterData builds arrayProcessedRangeRec and the page's rain
     * sum, drawUTCStart is derived, the per-tick maximum is set, and the graph and circle value
     * are redrawn.
     */
    void updateDrawView()
    {

        // filter values for range
        long sumTime = getSumTimeInMinutesForSelectedIndex();
        // Example for the 1 h page in live mode with drawHour and the standard layout: 15 minutes
        // and 3600 s, which gives four quarter-hour bars.
        long rangeTime = getRangeTimeInSecondsForSelectedIndex(); 

        int selIndex = selectedInfoIndex;

        // this sets the instance values rainToday, ..LastHour, .rainLast24Hours ....
        filterData(rangeTime, sumTime ,selIndex);

        if( startFromHistoryForDay )
        {
            // One second is added back so the window is inclusive at both ends: with 86400 s it
            // runs from drawUTCStop − 86399 to drawUTCStop, 86400 seconds in all.
            drawUTCStart = drawUTCStop - rangeTime + 1; // 00:00:01 to 23:59:59
        }else
        {
            drawUTCStart = drawUTCStop - rangeTime;	// complete measurement data duration, from last to now
        }

        RMRainSensorMeasurementRecord mesRec = new RMRainSensorMeasurementRecord();
        float value;
        if( startFromHistoryForDay )
        {
            // In history mode the per-tick maximum is only computed for page 1; it is 0.258
            // divided by the shortest tick time that getMinimumTickTimeForRange finds in the
            // window.
            if( selIndex == 1 )
            {
                value = (float)mesRec.getMinimumTickTimeForRange(this.arrayMesRec, drawUTCStart, drawUTCStop );
                rainMaximumLast24Hour = 0.258f / value;
            }

        }else
        {

            value = (float)mesRec.getMinimumTickTimeForRange(this.arrayMesRec, drawUTCStart, drawUTCStop );
            rainMaximumLast24Hour = 0.258f / value;
        }

        updateCircleValue(0);

        drawData( arrayProcessedRangeRec, sumTime, selIndex );	
    }


    /**
     * Returns the bar length in minutes for the selected page, or 0 when drawHour is off, which
     * makes filterData emit one range per record. Live mode in the standard layout: today 60, last
     * hour 15, 24 hours 60 by default, 7 days 360 and 30 days 1440 minutes.
     */
    long getSumTimeInMinutesForSelectedIndex()
    {
        long sumTime=0;

        // sum all in one minute ticks
        if( drawHour )
            sumTime = 60; 

        int selIndex = selectedInfoIndex;

        // History mode has no 1 h page, so indexes above 0 are shifted by one to reuse the live
        // case numbers: history page 2, the 7-day page, becomes case 3 and gets 360 minutes.
        if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR )
        {
            // history mode has no 1 h page
            switch( (startFromHistoryForDay && selIndex > 0) ? selIndex + 1 : selIndex )
            {
                case 0: if( drawHour )
                            sumTime = 60; 
                            break;
                case 1: if( drawHour )
                            sumTime = 15; 
                            break;
                case 3: if( drawHour )
                            sumTime = 60*6; 
                            break;
                case 4: if( drawHour )
                            sumTime = 60*24; 
                            break;
            }
        }else{
            // Pages 0 and 1 of a history day keep the 60-minute default.
            if( startFromHistoryForDay )
            {								
                switch( selIndex )
                {
                    case 2: if( drawHour )
                                sumTime = 60*6; 
                                break;
                    case 3: if( drawHour )
                                sumTime = 60*24; 
                                break;
                }
            }else{
                // Pages 0 and 2 keep the 60-minute default.
                switch( selIndex )
                {
                    case 1: if( drawHour )
                                sumTime = 15; 
                                break;
                    case 3: if( drawHour )
                                sumTime = 60*6; 
                                break;
                    case 4: if( drawHour )
                                sumTime = 60*24; 
                                break;
                }
            }
        }

        return sumTime;
    }


    /**
     * Returns the window length in seconds ending at drawUTCStop. In the standard layout page 0
     * spans from the time GlobalData.RMsetDate(dateStop, 0, 0, 0) returns, so a stop at 14:30 with
     * a start at 00:00 gives 52200 s; the fixed pages use 3600, 86400, 604800 or 2592000 s.
     */
    long getRangeTimeInSecondsForSelectedIndex()
    {
        long rangeTime = 0;	
        int selIndex = selectedInfoIndex;
        if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR )
        {
            // drawUTCStop is in seconds and Date takes milliseconds, hence the factor 1000.
            Date dateStop = new Date(drawUTCStop * 1000);
            Date dateTodayStart = GlobalData.RMsetDate(dateStop, 0, 0, 0);
            long utcSecondsTodayStart = dateTodayStart.getTime() / 1000;

            if( startFromHistoryForDay )
            {
                switch( selIndex )
                {
                    case 0: rangeTime = drawUTCStop - utcSecondsTodayStart; break;
                    case 1: rangeTime = 3600*24; break;
                    case 2: rangeTime = 3600*24*7; break;
                    case 3: rangeTime = 3600*24*30; break;
                }	

            }else{

                switch( selIndex )
                {
                    case 0: rangeTime = drawUTCStop - utcSecondsTodayStart; break;
                    case 1: rangeTime = 3600; break;
                    case 2: rangeTime = 3600*24; break;
                    case 3: rangeTime = 3600*24*7; break;
                    case 4: rangeTime = 3600*24*30; break;
                }
            }
        }else{
            if( startFromHistoryForDay )
            {
                switch( selIndex )
                {
                    case 0: rangeTime = 3600*24; break;
                    case 1: rangeTime = 3600*24; break;
                    case 2: rangeTime = 3600*24*7; break;
                    case 3: rangeTime = 3600*24*30; break;
                }	

            }else{
                switch( selIndex )
                {
                    case 0: rangeTime = 3600*24; break;
                    case 1: rangeTime = 3600; break;
                    case 2: rangeTime = 3600*24; break;
                    case 3: rangeTime = 3600*24*7; break;
                    case 4: rangeTime = 3600*24*30; break;
                }
            }
        }

        return rangeTime;
    }


    /**
     * Full refresh in a fixed order: battery, optionally drawUTCStop, alarm texts and circle
     * colour, zeroed rain sums, restored page descriptions, then filtering, drawing and the circle
     * value. updateTime false keeps drawUTCStop, as updateSettings does after alarm edits.
     */
    void updateGUICompletely( boolean updateTime )
    {
        updateBatteryInfo();

        // update 
        if( updateTime ) updateStopDate();
        RMDbgLog.i("RMINFO", "RainStart: Stopdate " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));


        updateMaximumAlarmInfo(alertSettings);

        initBasicValues();

        updateCircleDescription();

        updateDrawView();

        updateCircleValue(100);

    }


    // reset the calculated rain values
    void initBasicValues()
    {
        rainToday=0;
        rainLast24Hours=0;
        rainLastHour=0;
        rainMaximumLast24Hour=0;
        rainLast7Days=0;
        rainLast30Days=0;
        rainMaximumLast7Days=0;
    }



    /*********************************************************************************************************
     * debug actions
     *********************************************************************************************************/

    void actionFakeData( int type )
    {

        // delete permanent measurements
        deleteMeasurementsFromApplicationCache();

        // Short and long press both toggle. The cache was deleted just above, so on the way in
        // loading it normally fails and the raw resource is parsed; a long press parses and stores
        // it beforehand, so the load then succeeds.
        useFakeData = !useFakeData;
        if( useFakeData )
        {
            buttonFakeData.setText("Sample");

            if( type == 1 ) 
            {
                buttonFakeData.setText("Sample new");
                generateWeatherDataHourFromFile(20000);		// generate in memory
                storeMeasurementsInApplicationCache();
            }	

            if( !loadMeasurementsFromApplicationCache() )
            {
                RMDbgLog.i("RMINFO", "RainSensorStart: load test data from file (txt)");
                generateWeatherDataHourFromFile(20000);
            }else{
                RMDbgLog.i("RMINFO", "RainSensorStart: load test data from cache (binary)");
            }

            updateMaximumAlarmInfo(alertSettings);

        }else{
            // Switching back deletes the sample cache and rebuilds from the dashboard records
            // only, without starting a history download.
            buttonFakeData.setText("Sensor");

            deleteMeasurementsFromApplicationCache();
            generateWeatherDataFromFileAndDashboard( false );
            updateGUICompletely(true);
        }

        // regenerate the stop date
        updateStopDate();

        updateDrawView();


    }


    /**
     * Toggles between a running total ("Absolutely") and per-record values ("Relatively"); it only
     * changes the output while drawHour is off, because filterData accumulates only ranges made
     * one per record.
     */
    void actionChangeMode()
    {
        drawRelative = !drawRelative; 
        if( drawRelative )
        {
            buttonMode.setText("Relatively");
        }else{
            buttonMode.setText("Absolutely");
        }
        updateDrawView();
    }

    void actionMMTick()
    {
        drawMM = !drawMM; 
        if( drawMM )
        {
            buttonMMTick.setText("mm");
        }else{
            buttonMMTick.setText("Ticks");
        }
        updateDrawView();
    }


    /**
     * Turning hour bars on sets drawRelative to false and then calls actionChangeMode, which flips
     * it back to true and redraws, so bars always come back in relative mode.
     */
    void actionHourTick()
    {
        drawHour = !drawHour; 
        if( drawHour )
        {
            buttonHourTick.setText("1 Hour");
            drawRelative = false;
            actionChangeMode();
        }else{
            buttonHourTick.setText("1 Tick");
        }
        updateDrawView();
    }

    /**
     * generate full entry for every new measurement 
     */
    void generateWeatherDataHourFromFile(int maxDatasets)
    {
        // Builds sample data from the raw text resource: each row's rain amount becomes a number
        // of ticks, each tick one record with rf 1, spread evenly over an hour after the parsed
        // date. Parsing stops once more than maxDatasets records exist; the result is cached and
        // read back.
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        InputStream inStream = getResources().openRawResource(getResources().getIdentifier("raw/produkt_hannover_1","txt", mainActivity.getPackageName()));

        // load file
        String dataStr = readTextFile(inStream);

        // send info 
        RMDbgLog.i("RMINFO", "file size " + dataStr.length());

        //  datastorage  01652;       2014081400;         4;       0;  ;
        //               01652;       2014081401;         4;       0;  ;

        String[] arrayData2 = dataStr.split(";");
        // The text is split on ";" only, so the loop below starts at token 7 to skip the header
        // and steps 6 tokens per row, reading the date-hour at offset 0 and the amount at offset
        // 3.
        ArrayList<String> arrayData = new ArrayList<String>(Arrays.asList(arrayData2));

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.GERMAN);
        Date date = new Date();

        Integer value=0,m=0;
        Integer valueDelta;
        Integer deltaMax = 0;
        long utcMin=0;

        ArrayList<RMRainSensorMeasurementRecord> arrMesRec = new ArrayList<RMRainSensorMeasurementRecord>();

        // skip header text
        for( int i = 7; i < arrayData.size(); i+=6 )
        {
            //// parse the catalog into RMSensor records 
            String valueDateHour = arrayData.get(i+0);
            // The first eight characters are parsed as yyyyMMdd, the next two are taken as the
            // hour.
            String valueDate = valueDateHour.substring(0,8);
            String strHour = valueDateHour.substring(8,10);
            String valueStr = arrayData.get(i+3);

            try {

                date = df.parse(valueDate);

                try {
                    long l = Integer.parseInt(strHour);

                } catch(NumberFormatException nfe) {
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // scale in tick (=0.258 mm)
            float valueFloat = 0;
            try {
                // An amount that cannot be parsed counts as 0 and produces no ticks for that row.
                valueFloat = Float.parseFloat(valueStr);
            } catch(NumberFormatException nfe) {
            }

            // rainSensor Value in L/m2 : rain usage = 0.258 L/m2
            // in mmm -> 0.258 mm
            valueDelta = (int)(valueFloat / 0.258f);		// number of ticks
            // if there is a rest left then add another tick
            if( valueDelta *  0.258f  < valueFloat )
            {
                // Rounds the tick count up: 1.0 gives (int)(1.0 / 0.258) = 3, and 3 × 0.258 =
                // 0.774 < 1.0 adds a fourth tick.
                valueDelta = valueDelta + 1;
            }

            // max value
            if( (int)(valueDelta ) > deltaMax )
            {
                deltaMax = (int)valueDelta;
                RMDbgLog.i("RMINFO", valueDate + ":" + deltaMax);
            }

            for( int k = 0; k < valueDelta; k++ )
            {
                m++;value++;

                // generate a UTC number for first entry of hour and in same range also the valueDelta measurement entries
                long secondsBetweenTick = 3600 / valueDelta;

                RMRainSensorMeasurementRecord mesRec = new RMRainSensorMeasurementRecord();
                mesRec.idx = "";
                mesRec.rf = 1;
                long utc = (date.getTime() / 1000);
                // With four ticks, secondsBetweenTick is 3600 / 4 = 900, so the records land 60,
                // 960, 1860 and 2760 s after the parsed date. Inside this loop valueDelta is at
                // least 1, so the division is defined.
                mesRec.ts = 60 + utc + (k* secondsBetweenTick); 
                // Only logs when a timestamp is earlier than the previous one; the record is added
                // anyway.
                if( mesRec.ts < utcMin )
                {
                    Date olddate = new Date(1000 * utcMin);
                    RMDbgLog.i("RMINFO", "..");
                    RMDbgLog.i("RMINFO", "UTC olddate  " + olddate);
                    RMDbgLog.i("RMINFO", "UTC negative " + date);
                    RMDbgLog.i("RMINFO", "..");
                }
                utcMin = mesRec.ts;

                arrMesRec.add(mesRec);

            }

            // Checked after each row, so the result can exceed maxDatasets by up to one row's
            // ticks, for example 20003 records for a limit of 20000.
            if( arrMesRec.size() > maxDatasets )	// limit datasets
            {
                break;
            }

        }

        arrayMesRec = arrMesRec;
        updateStopDate();

        // Storing and reading back leaves arrayMesRec as the list deserialized from the cache
        // file.
        storeMeasurementsInApplicationCache();
        loadMeasurementsFromApplicationCache();
    }
    
/**
* method reads the stream to its end
* @param inputStream stream to read
* @return String - in the end contents of the stream
*/
    public String readTextFile(InputStream inputStream) {
     
        // Copies the stream in 1024-byte chunks; an IOException ends reading silently and returns
        // whatever was read so far. toString() decodes the bytes with the platform default
        // charset.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        } 

        return outputStream.toString();
    }

    /**
     * Replaces arrayMesRec with the dashboard's measurements in their sorted order, without
     * reading the cache.
     */
    void generateServerWeatherDataOLd() 
    {
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        // copy data from server/file ...

        // filter dates
        ArrayList<RMRainSensorMeasurementRecord>  arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(this.sensorDeviceRec.measurementsRainSensor);
        Collections.sort(arrSorted);

        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>(arrSorted);
    }

    /**
     * Starts from the cached records and compares their last timestamp with that of the last
     * dashboard record after sorting. With loadHistory false the dashboard records are merged in
     * directly. With loadHistory true, a newer dashboard record or an empty cache starts a history
     * download; otherwise the dashboard records are merged unless both timestamps are equal.
     */
    void generateWeatherDataFromFileAndDashboard(boolean loadHistory)
    {
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        // The load resets arrayMesRec itself, so afterwards it holds the cache content or an empty
        // list.
        loadMeasurementsFromApplicationCache();

        long newestFileTime=0,oldestTimeInDashboardData=0;

        // check datetime of latest entry
        if( arrayMesRec.size() > 0 )
        {
            RMRainSensorMeasurementRecord mesRecFile = (RMRainSensorMeasurementRecord)arrayMesRec.get( arrayMesRec.size() - 1 );
            newestFileTime = mesRecFile.ts;
        }

        // copy data from server/file ...

        // filter dates
        ArrayList<RMRainSensorMeasurementRecord>  arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(this.sensorDeviceRec.measurementsRainSensor);
        // Sorted so that the last element can be taken as the newest dashboard record.
        Collections.sort(arrSorted);

        if( arrSorted.size() > 0 )
        {
            RMRainSensorMeasurementRecord mesRecDashboard = (RMRainSensorMeasurementRecord)arrSorted.get( arrSorted.size() - 1 );
            oldestTimeInDashboardData = mesRecDashboard.ts;
        }

        // 
        if( !loadHistory )
        {
            handleLoadedDataMeasurements(arrSorted);

        }else{ 

            RMDbgLog.i("RMINFO", "Dashboard time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestTimeInDashboardData));
            RMDbgLog.i("RMINFO", "File      time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(newestFileTime));
            // Example: cache ending at 1000 and dashboard at 1200 starts a download; a cache
            // ending at 1200 as well leaves arrayMesRec as loaded.
            if( ( oldestTimeInDashboardData > newestFileTime  )  || newestFileTime <=0 )
            {
                // send new history request
                startHistoryDownload();

            }else{
                if( oldestTimeInDashboardData != newestFileTime )
                    handleLoadedDataMeasurements(arrSorted);
            }
        }
    }


    /**
     * Does nothing while arrayMesRec is empty. Otherwise, outside history mode, drawUTCStop
     * becomes now or, in debug mode, the newest record's timestamp; drawUTCStart is set to the
     * same value until updateDrawView recomputes it.
     */
    void updateStopDate()
    {
        if( this.arrayMesRec.size() > 0 )
        {
            RMRainSensorMeasurementRecord mesRe = (RMRainSensorMeasurementRecord)this.arrayMesRec.get(this.arrayMesRec.size()-1);
            Date newestDate;
            if( GlobalData.setting_show_debug_info )
            {
                // get newest measurement entry for the stop date (Don't use the device header date)
                newestDate = new Date(mesRe.ts * 1000);
                RMDbgLog.i("RMINFO", "Newest measurement:    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRe.ts));
            }else{
                // get actual date as newest date
                newestDate = new Date();
                long utc = newestDate.getTime() / 1000;
                RMDbgLog.i("RMINFO", "Actual date       :    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utc));
            }

            // history draw from parameter
            if( !startFromHistoryForDay )
            {
                drawUTCStop = newestDate.getTime() / 1000;
            }

            RMDbgLog.i("RMINFO", "Newest date : " +  GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop ));
            drawUTCStart = this.drawUTCStop;
        }
    }

    /**
     * Fills both alarm labels and picks the circle colour from the progress towards the intensity
     * alarm: up to 50 % green, up to 75 % yellow, up to 95 % orange, above that red, and white
     * when that alarm is off or in history mode. Example: an rhiap of 80 gives orange.
     */
    void updateMaximumAlarmInfo(RMRainSensorAlarmSettingsRecord alertSets)
    {
        int retColor = Color.WHITE;

        int rainSensorGreen = this.getResources().getColor(R.color.RMColor_RainSensor_Green);

        Bitmap bm;

        // color for circular view
        if( alertSets.isAlertActive() )
        {
            bm = GlobalData.globalTheme.getSymbolForPencil();
            imageAddAlert.setImageBitmap(bm);
        } else {
            labelSetAlert.setText(NSLocalizedString(R.string.SENSOR_14));
            labelAlertInfo.setText("");
            imageAddAlert.setImageResource(R.drawable.fa_plus_circle_invert);
        }

        // circular view if available (not available in history view)
        if( alertSets != null && !startFromHistoryForDay )
        {
            // The umbrella icon is visible only while rbalarmactive is set.
            if( alertSets.rbalarmactive )
            {
                imageUmbrella.setVisibility(View.VISIBLE);
            }else{
                imageUmbrella.setVisibility(View.INVISIBLE);
            }

            if( alertSets.rhialarmactive)
            {
                // value intensity amount to trigger
                float alertValue = alertSets.rhialarm;
                if( !GlobalData.setting_Units_use_mm )
                    alertValue = Units.getInchFromMM(alertValue);	

                // Negative percentages are shown as 0.
                float valuePercent = sensorDeviceRec.rhiap.intValue();
                if( valuePercent < 0 ) valuePercent = 0;

                // Example: an alarm of 10 over 24 h at 80 % reads ">10 unit/24 h" on the first
                // line and "80 %" on the second; the first line is formatted with Locale.ENGLISH,
                // the second with the default locale.
                String infoStr = String.format(Locale.ENGLISH, ">%.0f %s/%d h", alertValue, arrayUnitsStr.get(0), (int)alertSets.rhitalarm);
                infoStr = infoStr + String.format("\n%.0f %%",valuePercent);
                labelAlertInfo.setText(infoStr);

                if( valuePercent <= 50 ) // 50 percent
                {
                    retColor = rainSensorGreen;
                }
                else if( valuePercent <= 75 ) // 75 percent
                {
                    retColor = GlobalData.globalYellowColor;
                }
                else if( valuePercent <= 95 ) // 95 percent
                {
                    retColor = GlobalData.globalOrangeColor;
                }
                else
                {
                    retColor = GlobalData.globalRedColor;
                }

            } else{
                labelAlertInfo.setText("");
            }

            if( alertSets.rloalarmactive)
            {
                // value intensity duration 
                float alertValue = alertSets.rloalarm;
                if( !GlobalData.setting_Units_use_mm )
                    alertValue = Units.getInchFromMM(alertValue);	

                // Lower-threshold text such as "<5 unit/6 h", built from rloalarm and rlotalarm.
                labelSetAlert.setText( String.format("<%.0f %s/%d h", alertValue, arrayUnitsStr.get(0), (int)alertSets.rlotalarm) );

            }else{
                labelSetAlert.setText(NSLocalizedString(R.string.SENSOR_14));
            }
        }

        // get circle color made for red, yellow, ..
        int r = Color.red(retColor);
        int g = Color.green(retColor);
        int b = Color.blue(retColor);

        // Channels are scaled to 0..1 for the colour command: 255 becomes 1.0 and 128 about 0.5.
        float red = (float)(r) / 255;
        float green = (float)(g) / 255;
        float blue = (float)(b) / 255;

        redrawCircleWithColor(red, green, blue);



    }


    /**
     *  evaluate minimum time per tick for all ticks on the day (used for adjustment of maximum periods) 
     */
    float getMinimumTickTime( Integer timeRangeInHours )
    {
        // Walks consecutive record pairs inside the last timeRangeInHours before drawUTCStop and
        // keeps the smallest seconds per tick, returned in hours. Example: timestamps 100 and 400
        // with rf 5 and 6 give 300 s, returned as 300 / 3600 ≈ 0.083. Without any qualifying pair
        // the start value 1000000 comes back as about 277.8.
        float minTimeDiff = 1000000;
        long utcStop = this.drawUTCStop;
        long utcStart = utcStop - timeRangeInHours * 60 * 60;

        boolean init = false;
        int value=0;

        long max = this.arrayMesRec.size() - 1;
        for( int i = 0; i < max; i++ )
        {
            RMRainSensorMeasurementRecord mesRec1 = (RMRainSensorMeasurementRecord)this.arrayMesRec.get(i);
            RMRainSensorMeasurementRecord mesRec2 = (RMRainSensorMeasurementRecord)this.arrayMesRec.get(i+1);
            if( mesRec1.ts >= utcStart && mesRec1.ts <= utcStop && mesRec2.ts >= utcStart && mesRec2.ts <= utcStop )
            {
                value++;	// count of ticks

                long deltaTick = mesRec2.rf - mesRec1.rf;
                if( deltaTick != 0 )
                {
                    // Both operands are long, so the division truncates before the float
                    // conversion: 301 s over 2 ticks gives 150.
                    float diff = (mesRec2.ts - mesRec1.ts) / deltaTick;

                    if( !init )
                    {
                        minTimeDiff = diff;
                        init = true;
                    }else
                    {
                        if( diff < minTimeDiff ) minTimeDiff = diff; 
                    }
                }
            }

            // Stops once a pair runs past drawUTCStop, relying on arrayMesRec being in time order.
            if( mesRec2.ts > utcStop ) break;
        }

        return minTimeDiff / 3600;
    }


    /**
     * Replaces arrayMesRec with the list in the sensor's cache file. Returns true for a stored
     * list whose first element is a measurement record and for an empty list; a missing file,
     * other content or any exception returns false and leaves arrayMesRec empty. Only the first
     * element's type is checked, and despite the .xml name the file holds Java serialized data.
     */
    boolean loadMeasurementsFromApplicationCache()
    {
        boolean retValue = false;
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();

        // load from device
        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);

        // binary
        fileName = fileName + ".xml";
        try
        {
            // Reading the object from a file
            FileInputStream f_in = mainActivity.openFileInput(fileName);

            // Reading the object from a file 
            ObjectInputStream obj_in = new ObjectInputStream(f_in);

            // Method for deserialization of object
            Object obj = obj_in.readObject();

            if ( obj instanceof ArrayList ) 
            {
                // array with unknown content
                ArrayList<?> arrList = (ArrayList<?>) obj;

                if( arrList.size() > 0 )
                {
                    Object objMesRec = arrList.get(0);
                    if( objMesRec instanceof RMRainSensorMeasurementRecord ) 
                    {
                        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>) arrList);
                        retValue = true;
                    }
                }else
                {
                    // empty array
                    retValue = true;
                }
            }

        }catch(Throwable t) {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache Exception: " + t.toString());
        }

        if( retValue )
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache " + arrayMesRec.size() + " datasets");
        }else
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache error");
        }

        return retValue;

    }

    /**
     * Overwrites the sensor's cache file with arrayMesRec using Java serialization; mode 0 is
     * Context.MODE_PRIVATE. Any failure is only logged.
     */
    void storeMeasurementsInApplicationCache()
    {
        // save data on device
        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        // binary
        fileName = fileName + ".xml";

        try
        {
            FileOutputStream f_out = mainActivity.openFileOutput(fileName, 0 );
            ObjectOutputStream obj_out = new ObjectOutputStream(f_out);

            // write object to file 
            obj_out.writeObject(this.arrayMesRec);

            // flush and close
            obj_out.flush();
            obj_out.close();

            File file = new File(mainActivity.getFilesDir(), fileName);
            long len = file.length();
            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, The contents are saved in the file '" + fileName +"' " + len + " bytes" );

        }catch(Throwable t) {
            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, Exception: " + t.toString());
        }

    }

    /**
     * Removes the cache file through GlobalData and returns its result; a failed delete is logged.
     */
    boolean deleteMeasurementsFromApplicationCache()
    {
        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        // binary
        fileName = fileName + ".xml";

        boolean deleted = GlobalData.deleteCatalogInApplicationCache(fileName);

        if( !deleted )
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: error deleting file '" + fileName + "'");
        }

        return deleted;
    }


    /********************************************
     *  create views for canvas rendering
     ********************************************/
    void initDrawViewCircle()
    {	
            // get image size
            int width = this.imageCircle.getWidth();
            // The smaller side of imageCircle sets the square bitmap: a 600 × 500 view gives 500,
            // then scaled by masterZoomScale.
            int height = this.imageCircle.getHeight();

            imageCircle.setBackgroundColor(Color.TRANSPARENT);

            // find min for width/height
            int size;
            if( width < height ) size = width;else
                size = height;

            // check 
            size = (int)(size*masterZoomScale);
            this.circleSizeInPixel = size;

            
            // The circle starts blue; updateMaximumAlarmInfo later redraws it in the alarm colour.
            RMRemoteDrawView tmpGraph = new RMRemoteDrawView(size,size, imageCircle, "Circle");
            tmpGraph.drawInitImage(null);

            // draw directly without buffering
            tmpGraph.drawDircectly = 0;

            // remember view as drawview
            this.drawViewCircle = tmpGraph;

            // sample draw
            redrawCircleWithColor( 0.0f, 0.0f, 1.0f );
     
    }


    /**
     * Rebuilds the circle as a command list closed by "u;": clear, frame, colour, then 30 arcs.
     * Each arc is half a unit smaller than the one before, so with a 500-unit bitmap the radii run
     * from 249 down to 234.5, a ring about 15 units wide. Before initDrawViewCircle has run there
     * is no view and nothing is drawn.
     */
    void redrawCircleWithColor( float red, float green, float blue )
    {
        if( drawViewCircle != null )
        {

            float radius = drawViewCircle.bitmapWidth / 2;		
            float x = drawViewCircle.bitmapWidth / 2;		
            float y = drawViewCircle.bitmapHeight / 2;		

            drawViewCircle.insertElementByString("d;");

            drawViewCircle.insertElementByString("n;");

            // frame 0.8;0.8;0.8;0
            drawViewCircle.insertElementByString("c;0.8;0.8;0.8;0");

            // frame for view
            drawViewCircle.insertElementByString("r;0;0;1000;1000;1");

            // circle color
            drawViewCircle.insertElementByString(String.format(Locale.ENGLISH,"c;%.1f;%.1f;%.1f;1",red,green,blue ));

            // circle arc around with filled fields 
            for( int i = 0; i < 30;i++ )
                drawViewCircle.insertElementByString(String.format(Locale.ENGLISH,"a;%.1f;%.1f;%.1f;0.0;6.3;0;0", x,y,radius-(0.5*i)-1.0 ));

            // update for final view
            drawViewCircle.insertElementByString("u;");
            
        }

    }

    /**
     * Creates the graph and info draw views at the layout's size times masterZoomScale and
     * installs the touch handling of the info layer. For a non-zero width scaleX works out to 1,
     * so both bitmaps match the scaled layout size.
     */
    void initDrawViewGraph()
    {

        RelativeLayout layoutbase = (RelativeLayout) view.findViewById(R.id.RMRainSensorStart_layout_Graph); 

        int layoutGraphWidthInPixel = layoutbase.getWidth();
        int layoutGraphHeightInPixel = layoutbase.getHeight();

        layoutGraphWidthInPixel = (int) (layoutGraphWidthInPixel*masterZoomScale);
        layoutGraphHeightInPixel = (int) (layoutGraphHeightInPixel*masterZoomScale);

        layoutbase.setBackgroundColor(Color.TRANSPARENT);

        // create new canvas for drawview
        float density = this.getResources().getDisplayMetrics().density;

        float maxWidth = layoutGraphWidthInPixel / 1;	// in time units
        float scaleX = layoutGraphWidthInPixel / maxWidth;
        scaleX = (int) scaleX;
        float scaleY = scaleX;

        // create new canvas for drawview
        int width = (int) (layoutGraphWidthInPixel / scaleX);
        int height = (int) (layoutGraphHeightInPixel / scaleY);

        RMRemoteDrawView tmpGraph = new RMRemoteDrawView( width, height, imageGraph,"Graph");

        // draw init image if it is the first draw 
        tmpGraph.drawInitImage(null);
        tmpGraph.drawDircectly = 0;		// buffer all drawing and stop it on demand

        this.drawViewGraph = tmpGraph;



        // The info view shares size and scale with the graph, so touch positions map the same way
        // on both.
        RMRemoteDrawView tmpGraph2 = new RMRemoteDrawView( width, height, imageInfo,"Info");

        // draw init image if it is the first draw 
        tmpGraph2.drawInitImage(null);

        tmpGraph2.drawDircectly = 0;		// buffer all drawing and stop it on demand

        this.drawViewInfo = tmpGraph2;


        // Down, move and up show the range under the finger; any other action, such as a cancel,
        // clears the highlight and restores the page text. Returning false lets the click listener
        // below run as well.
        imageInfo.setOnTouchListener(new OnTouchListener() {

            @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                float xPixel,yPixel;
                int me = arg1.getAction();

                if( arg1.getAction() == MotionEvent.ACTION_DOWN || arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_MOVE )
                {
                    xPixel = arg1.getX();
                    yPixel = arg1.getY();

                    // calc scale from image vs bitmap
                    // convert to bitmap compatible coordinate = image size independence
                    float wPixel = (float)imageInfo.getWidth();

                    // Converts x from view pixels to bitmap units: a 540 px view over a 1080-unit
                    // bitmap gives scalePixel 0.5, so x 100 becomes 200. y stays in view pixels.
                    float scalePixel = wPixel / drawViewInfo.bitmapWidth;
                    xPixel = xPixel / scalePixel;

                    panHandler(xPixel, yPixel);

                    // Dims the circle once at the start of a touch.
                    if( !infoLayerTouched ) fadeCircleIn(false);

                    infoLayerTouched = true;


                } else {

                    RMDbgLog.i("RMINFO", "onTouch Motion event " + me );

                    // circle to value
                    infoLayerTouched = false;

                    // delete
                    drawViewInfo.insertElementByString("d;");
                    // update
                    drawViewInfo.insertElementByString("u;");

                    updateCircleDescription();
                    updateCircleValue(5);
                    // gui
                    fadeCircleIn(true);
                }

                return false;

            }
        });

        // A completed tap clears the highlight and restores the page values and descriptions.
        imageInfo.setOnClickListener(new OnClickListener() {

            @Override
                public void onClick(View v) {
                RMDbgLog.i("RMINFO", "onClick  Event" );

                // delete
                drawViewInfo.insertElementByString("d;");
                // delete everything
                drawViewInfo.insertElementByString("u;");


                updateCircleDescription();
                updateCircleValue(6);

                fadeCircleIn(true);

                infoLayerTouched = false;

            }
        });


        // Empty frame shown until the first data draw; the info layer gets its own frame only in
        // debug mode.
        drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0");
            drawViewGraph.insertElementByString(String.format(Locale.ENGLISH, "r;0;0;%.0f;%.0f;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight-1));
            drawViewGraph.insertElementByString("u;");
            // frame for view
            if( GlobalData.setting_show_debug_info )	
            {
                // frame 0.8;0.8;0.8;0
                drawViewInfo.insertElementByString("c;1.0;0.8;0.8;0.3");
                drawViewInfo.insertElementByString(String.format(Locale.ENGLISH, "r;0;0;%.0f;%.0f;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight-1));				
            }
            drawViewInfo.insertElementByString("u;");	

    }

    /**
     * x must be in bitmap units. Outside 0..width, or above the top, the highlight is cleared and
     * the circle shows the page value again; otherwise the range under x is highlighted.
     */
    void panHandler( float x, float y )
    {
        if( x < 0 || x > drawViewGraph.width || y < 0 )
        {
            // there is always information only when x is in range
            updateCircleValue(9);
            updateCircleDescription();
            // delete all info items
            drawViewInfo.insertElementByString("d");
            drawViewInfo.insertElementByString("u");
            fadeCircleIn(true);
            return;		
        }

        // check x and calc datetime, show values here and over the circle view
        updateMeasurementInfo(x);		
    }


    /**
     * is called on down and move
     */
    void updateMeasurementInfo( float x )
    {
        // Converts x to a UTC time and highlights the first range containing it in drawHour mode,
        // or otherwise the first range ending at or after it, because the tsStart check is skipped
        // then. The selected page's labels show that range's rain and time span in yellow; a zero
        // range restores the page texts.
        String message;
        float offsetYPixelZero = 15;
        // offset scale based on density (clear screen etc.)
        float scale = this.getResources().getDisplayMetrics().density;
        // Same lift as in drawData, 15 × density × masterZoomScale, for example 30 px at density
        // 2, so the highlight sits on the drawn bar.
        offsetYPixelZero *= masterZoomScale * scale;

        int selIndex = selectedInfoIndex; 

        drawViewInfo.insertElementByString("c;0;0;0;0");
        // delete old info layer
        drawViewInfo.insertElementByString("d");

        long utc = (long)(drawViewInfo.convertXPixelToValue(x));

        if( GlobalData.setting_show_debug_info )
        {
            // vertical line
            message = "c;1.0;0.0;0.0;1";
            drawViewInfo.insertElementByString(message);

           message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",x,0.0f,x,200.0f);
            drawViewInfo.insertElementByString(message);

            String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utc);

            // draw text
            if( x < drawViewInfo.width / 2 )
            {
                message = String.format(Locale.ENGLISH, "t;%.1f;10;10;l;%s",10.0f + x,timeStr);
            }else{
                message = String.format(Locale.ENGLISH, "t;%.1f;10;10;r;%s",x-10.0f,timeStr);
            }
            drawViewInfo.insertElementByString(message);
        }

        // start always at begin of range utc (minute aligned when drawHour is set)
        for( long i = 0; i < arrayProcessedRangeRec.size();i++ )
        {
            RMRainSensorRangeRecord rangeRec = (RMRainSensorRangeRecord)this.arrayProcessedRangeRec.get((int)i);

            // skip up to perfect match
            if( utc < rangeRec.tsStart && drawHour )
            {
                continue;
            }

            if( utc > rangeRec.tsStop )
            {
                continue;
            }

            // matching record
            Point pnt = (Point) drawViewGraph.convertValueToPixel(rangeRec.tsStart, rangeRec.v);

            // min error of one second in collission with drawn record 
            String timeStrStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRec.tsStart);
            // tsStop + 1 gives round range ends: a 15-minute range stored as T to T+899 is
            // labelled T to T+900.
            long tStop = rangeRec.tsStop+1;
            String timeStrStop = GlobalData.RMgetTimeDateStringFromGlobalSettings(tStop);

            if( GlobalData.setting_show_debug_info )
            {
    
                // vertical line
                message = "c;0;1;0;1";
                drawViewInfo.insertElementByString(message);
                message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",(float)pnt.x,0.0f,(float)pnt.x,200.0f);
                drawViewInfo.insertElementByString(message);
                message = "c;1;1;1;1";
                drawViewInfo.insertElementByString(message);
                // draw text
                if( x < drawViewInfo.width / 2 )
                {
                    message = String.format(Locale.ENGLISH, "t;%.1f;20;10;l;%d %s",10.0f + x,rangeRec.v, timeStrStart );
                }else{
                    message = String.format(Locale.ENGLISH, "t;%.1f;20;10;r;%d %s",x-10.0f,rangeRec.v, timeStrStart );
                }
                drawViewInfo.insertElementByString(message);

            }else {

                // millimeters
                Point pZero = (Point) drawViewGraph.convertValueToPixel(drawUTCStart, 0.0);
                // scale in pixel, shift the bar up from zero axis
                pZero.y -= offsetYPixelZero;

                // calc pixel values of start/stop time with value (Y axis is mirrored, draw starting top with 0)
                Point pStart = (Point) drawViewGraph.convertValueToPixel(rangeRec.tsStart, rangeRec.v);
                Point pEnd =   (Point) drawViewGraph.convertValueToPixel(rangeRec.tsStop, rangeRec.v);

                // scale in pixel, shift the bar up from zero axis
                pStart.y -= offsetYPixelZero;
                pEnd.y -= offsetYPixelZero;

                    
                    // bar width for the matching range
                    float width = pEnd.x - pStart.x;
                    if( width > ( 3.0) ) width -= 2.0;	// add 1 pixel whitespace between drawn rectangles

                    float height = pStart.y - pZero.y; 		

                    // set color 
                    drawViewInfo.insertElementByString("c;0.83;0.68;0;1");	// 212 Orange

                    message = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1",(float)pStart.x, (float)pZero.y,width,height );
                    drawViewInfo.insertElementByString(message);
                }


            // generate value string based on selected index
            TextView labelValue = (TextView)arrayLabelCircleValue.get(selIndex);

            // Example: v = 4 ticks gives 4 × 0.258 = 1.032, shown as "1.03" with the unit.
            float value = rangeRec.v * 0.258f;
            if( !GlobalData.setting_Units_use_mm )
                value = Units.getInchFromMM(value);

            labelValue.setText( String.format(Locale.ENGLISH, "%.2f %s", value, (String)arrayUnitsStr.get(0)) );

            TextView labelTime = (TextView)arrayLabelCircleDescription.get(selIndex);
            if( value > 0 )
            {
                if( startFromHistoryForDay )
                {
                    // In history mode the start label is shifted by one second.
                    timeStrStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRec.tsStart+1);
                }
                labelTime.setText(String.format(Locale.ENGLISH,"%s\n%s",timeStrStart,timeStrStop));

                // set yellow color
                labelValue.setTextColor(GlobalData.globalYellowColor);
            }else{
                updateCircleValue(102);
                updateCircleDescription();
            }
            // Only the first matching range is shown.
            break;
        }


        drawViewInfo.insertElementByString("u");
    }

    /********************************************
     * after calculation of draw parameters
     ********************************************/
    void filterData( long interval, long sumTimeInMinutes, int selIndex )
    {

        // Copies the records inside [drawUTCStop − interval, drawUTCStop] and sums their positive
        // rf into the selected page's rain field. It then builds arrayProcessedRangeRec, either
        // sumTimeInMinutes-long ranges with summed ticks or one range per record, takes their
        // minimum and maximum, and sets the x and y scales of both draw views to this window.
        long utcStop = drawUTCStop;
        long utcStart = drawUTCStop - ( interval );


        RMDbgLog.i("RMINFO", String.format("RainStart: filter from %s to %s",GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart),GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop)));


        ArrayList<RMRainSensorMeasurementRecord>  arrMesRec = new ArrayList<RMRainSensorMeasurementRecord>();

        float minValue = 0;
        float maxValue = 0;

        // fill array with filtered range first
        for( RMRainSensorMeasurementRecord mesRec : this.arrayMesRec )
        {

            // UTC: before stop date
            if( mesRec.ts <= utcStop )
            {
                // after start date?
                if( mesRec.ts >= utcStart ) 
                {
                    // Working on copies keeps the rf shift below from changing the records in
                    // arrayMesRec.
                    RMRainSensorMeasurementRecord mesRec2 = new RMRainSensorMeasurementRecord();
                    mesRec2.copyData(mesRec);

                    if( mesRec2.rf > 0 )
                    {
                        maxValue += mesRec2.rf;
                    }

                    // insert into range
                    arrMesRec.add(mesRec2);
                }
            }

            // end loop after stop date 
            if( mesRec.ts > utcStop )
                break; // assuming that the catalog is sorted, quit the rest 

        }


        // sort, oldest first
        Collections.sort(arrMesRec);

        // reduce by zero line to have always a start at zero from 0 to n ticks
        for( RMRainSensorMeasurementRecord mesRec : arrMesRec )
        {
            mesRec.rf -= minValue; 
        }

        maxValue -= minValue;
        minValue = 0;


        if( arrMesRec.size() == 0 )
        {
            RMDbgLog.e("RMINFO", "RainStart: filter data, no data");
        }

        if( arrMesRec.size() > 0 )
        {
            // calculate rain sums from start and stop values
            // rain hour
            if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            {
                // Only the rain field that belongs to the selected page is written.
                // updateGUICompletely zeroes all of them first through initBasicValues, so the
                // others read 0 until their own page is selected. The index order follows the page
                // list built in initScrollViewCircle, which has no 1 h page in history mode.
                switch( (startFromHistoryForDay && selIndex > 0) ? selIndex + 1 : selIndex )
                {
                    case 0: rainToday = maxValue - minValue;break;
                    case 1: rainLastHour = maxValue - minValue;break;
                    case 2: rainLast24Hours = maxValue - minValue;break;
                    case 3: rainLast7Days = maxValue - minValue;break;
                    case 4: rainLast30Days = maxValue - minValue;break;
                }

            }else{
                if( startFromHistoryForDay )
                {
                    // selected index is different from what is shown below in the scroll view
                    switch( selIndex )
                    {
                        case 0: rainLast24Hours = maxValue - minValue;break;
                        case 1: rainLastHour = maxValue - minValue;break;
                        case 2: rainLast7Days = maxValue - minValue;break;
                        case 3: rainLast30Days = maxValue - minValue;break;
                    }	
                }else{
                    // selected index is different from what is shown below in the scroll view
                    switch( selIndex )
                    {
                        case 0: rainLast24Hours = maxValue - minValue;break;
                        case 1: rainLastHour = maxValue - minValue;break;
                        case 2: rainLast24Hours = maxValue - minValue;break;
                        case 3: rainLast7Days = maxValue - minValue;break;
                        case 4: rainLast30Days = maxValue - minValue;break;
                    }
                }
            }
        }


        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        // reduces record count
        // provide empty range records
        ArrayList<RMRainSensorRangeRecord>  arrEmptyRanges = new ArrayList<RMRainSensorRangeRecord>();
        RMRainSensorRangeRecord mesRec4;
        // Example with interval 3600 and 15 minutes: four ranges [S, S+899], [S+900, S+1799],
        // [S+1800, S+2699] and [S+2700, S+3599] with S = utcStop − 3600. The ranges are laid out
        // even where there are no records, so gaps show as empty bars.
        if( sumTimeInMinutes > 0 )
        {
            long sumTimeInSeconds = sumTimeInMinutes*60;	// sum in minutes		

            // calc number of temp values between start and stop		
            long timeValue = utcStart;

            while( timeValue < utcStop )
            {

                // default value when range is reduced though not all values may be available

                mesRec4 = new RMRainSensorRangeRecord();	
                mesRec4.tsStart = timeValue;	// range start
                timeValue = timeValue + sumTimeInSeconds;
                mesRec4.tsStop = timeValue;				
                // reduce by one, so that the next range starts at .tsStart + 1
                mesRec4.tsStop--;

                arrEmptyRanges.add(mesRec4);
            }

        }else
        {

            // one range per measurement
            for(RMRainSensorMeasurementRecord mesRec1 : arrMesRec)
            {
                mesRec4 = new RMRainSensorRangeRecord();				
                mesRec4.tsStart = mesRec1.ts; // range start
                mesRec4.tsStop = mesRec1.ts; // range start
                mesRec4.v = mesRec1.rf;
                arrEmptyRanges.add(mesRec4);
            }
        }

        // k only moves forward, so each sorted record is added to at most one range: the first
        // whose tsStop is greater than its timestamp.
        int k = 0;
        float sum;
        for (RMRainSensorRangeRecord emptyMesRec : arrEmptyRanges)
        {

            sum = 0;

            // sum all following measurements before the end of the range
            int cnt = 0;
            while( k < arrMesRec.size() )
            {
                RMRainSensorMeasurementRecord mesRec = (RMRainSensorMeasurementRecord)arrMesRec.get(k);
                if( mesRec.ts < emptyMesRec.tsStop )
                {
                    // add range
                    sum = sum + mesRec.rf;
                    cnt++;
                    k++;
                }else{
                    break;
                }
            }

            // add to valuefield for visualisation as rectangle or circle or ...
            emptyMesRec.v = (long)sum;
        }

        // for the day range, make a summary right away (color index per tick is time independent (drawHour))
        if( sumTimeInMinutes == 0 && arrEmptyRanges.size() > 0 && !drawRelative)
        {
            // Running total for per-record ranges in absolute mode: values 1, 1, 1 become 1, 2, 3.
            sum = 0;
            for( RMRainSensorRangeRecord rangeRec : arrEmptyRanges )
            {
                // get record for insertion
                sum += rangeRec.v;
                rangeRec.v = (long)sum; 
            }
        }

        // set scale for drawing
        int i = 0;
        // With no ranges, minValue and maxValue keep the values from the rain sum above.
        for( RMRainSensorRangeRecord mesRec : arrEmptyRanges )
        {
                // initial values 
            if( i == 0 )
            {
                minValue = mesRec.v;
                maxValue = mesRec.v;
            }else{

                // min
                if( mesRec.v < minValue )
                {
                    minValue = mesRec.v;
                }
                // max
                if( mesRec.v > maxValue )
                {
                    maxValue = mesRec.v;
                }
            }
            i++;
        }

        this.arrayProcessedRangeRec = arrEmptyRanges;


        // set view range
        drawViewGraph.height = drawViewGraph.bitmapHeight;

        drawViewGraph.width = drawViewGraph.bitmapWidth;

        drawViewGraph.xLeft = utcStart;
        drawViewGraph.xRight = utcStop;

        RMDbgLog.i("RMINFO", String.format("RainStart: filter from %s to %s",GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart),GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop)));

        drawMinValue = minValue;
        drawMaxValue = maxValue;


        drawViewGraph.yBottom = 0;
        // 20 % headroom above the tallest range; when that is 0 the top becomes 1, so the y scale
        // has a non-zero span.
        drawViewGraph.yTop = maxValue * 1.2;

        if( drawViewGraph.yBottom == drawViewGraph.yTop )
            drawViewGraph.yTop++;

        drawViewGraph.updateScaleXY();

            drawViewInfo.height = drawViewGraph.bitmapHeight;
            drawViewInfo.width = drawViewGraph.bitmapWidth;
            drawViewInfo.xLeft = utcStart;
            drawViewInfo.xRight = utcStop;
            drawViewInfo.yBottom = 0;
            drawViewInfo.yTop = maxValue * 1.2;
            drawViewInfo.updateScaleXY();


    }

    /**
     * Returns the rain field of the selected page; drawData uses it to decide whether to print the
     * RAIN_START_12 text over the graph.
     */
    float getMeasurementValueForSelectedIndex()
    {
        float retValue = 0;

        // update circle by selected index
        int selIndex = selectedInfoIndex;

        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            if( startFromHistoryForDay )
            {
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: retValue = rainToday;break;
                    case 1: retValue = rainLast24Hours;break;
                    case 2: retValue = rainLast7Days;break;
                    case 3: retValue = rainLast30Days;break;
                }	
            }else{
                switch( selIndex )
                {
                    case 0: retValue = rainToday;break;
                    case 1: retValue = rainLastHour;break;
                    case 2: retValue = rainLast24Hours;break;
                    case 3: retValue = rainLast7Days;break;
                    case 4: retValue = rainLast30Days;break;
                }	
            }
        }else{
            if( startFromHistoryForDay )
            {
                // selected index is different from what is shown below in the scroll view
                switch( selIndex )
                {
                    case 0: retValue = rainLast24Hours;break;
                    case 1: retValue = rainMaximumLast24Hour;break;
                    case 2: retValue = rainLast7Days;break;
                    case 3: retValue = rainLast30Days;break;
                }			
            }else{

                switch( selIndex )
                {
                    case 0: retValue = rainLast24Hours;break;
                    case 1: retValue = rainLastHour;break;
                    case 2: retValue = rainMaximumLast24Hour;break;
                    case 3: retValue = rainLast7Days;break;
                    case 4: retValue = rainLast30Days;break;
                }
            }
        }

        return retValue;
    }

    /**
     * Redraws the graph from the range records: clear, baseline, time labels at both ends, then
     * bars in drawHour mode or dots joined by lines, and finally a centred text when there are no
     * ranges or the page value is at most 0.001. All commands go out before the closing "u;".
     */
    void drawData( ArrayList<RMRainSensorRangeRecord> arrMesRec, long sumTimeInMinutes, int selIndex )
    {
        ArrayList<String> arrayColorDot;
        ArrayList<String> arrayColorLine;
        String message;

        float offsetYPixelZero = 15;
        float scale = this.getResources().getDisplayMetrics().density;
        // Bars sit offsetYPixelZero above the bottom to leave room for the time labels: 15 ×
        // density × masterZoomScale, for example 45 px at density 3.
        offsetYPixelZero *= masterZoomScale * scale;


        //  draw grid
        String colorStr = "c;0;0.5;0;1";

        String[] arrayColorLine2 = colorStr.split(";");
        arrayColorLine = new ArrayList<String>(Arrays.asList(arrayColorLine2));

        // start values within range for filtered data with index per hour
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR )
            colorStr = "c;0.0;0.0;1.0;0.5";
        else
            colorStr = "c;0.0;0.68;0.93;0.5";

        String[] arrayColorDot2 = colorStr.split(";");
        arrayColorDot = new ArrayList<String>(Arrays.asList(arrayColorDot2));

        // complete clear screen
        drawViewGraph.insertElementByString("d;");
        drawViewGraph.insertElementByString("n;");
        if( GlobalData.setting_show_debug_info )
        {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
                message = String.format(Locale.ENGLISH, "t;%.1f;0;14;c;Values:%d, Min:%.0f, Max:%.0f ",drawViewGraph.width/2,arrMesRec.size(),drawMinValue,drawMaxValue );
            drawViewGraph.insertElementByString(message);
        }

        // line
        // grey
        drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");
        
        //l;10;10;100;100
        float yZero = drawViewGraph.height- offsetYPixelZero;
        // scale in pixel, put the bars a little bit up from zero axis
        message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, yZero, drawViewGraph.width, yZero);
        drawViewGraph.insertElementByString(message);

        // Y Axis

            // calc pixel values of start/stop time with value (Y axis is mirrored, draw starting top with 0)
            // millimeters
            Point pZero = (Point) drawViewGraph.convertValueToPixel(drawUTCStart, 0.0);
            // scale in pixel, put the bars a little bit up from zero axis
            pZero.y -= offsetYPixelZero;

        if( GlobalData.setting_show_debug_info )
        {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            message = String.format(Locale.ENGLISH, "t;%.1f;0;10;c;Values:%d, Min:%.0f, Max:%.0f ",drawViewGraph.width/2,arrMesRec.size(),drawMinValue,drawMaxValue );
            drawViewGraph.insertElementByString(message);
        }

        // get view coordinates time range for economical drawing and correct x/Y coordinates
        String timeLeftStr,timeRightStr;
        if( GlobalData.setting_show_debug_info )
        {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            timeLeftStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
            timeRightStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
          
        }else{
            drawViewGraph.insertElementByString("c;1;1;1;1");
            timeLeftStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
            timeRightStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
        }

            // The time labels use the baseline offset as text size and sit one text height above
            // the bottom.
            float textSize = (int)( offsetYPixelZero );
            message = String.format(Locale.ENGLISH, "t;0;%.0f;%.0f;l;%s",drawViewGraph.height-textSize, textSize,timeLeftStr);
            drawViewGraph.insertElementByString(message);
            message = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;r;%s",drawViewGraph.width,drawViewGraph.height-textSize,textSize,timeRightStr);
            drawViewGraph.insertElementByString(message);

        boolean draw = false;
        if( arrMesRec.size() > 0 ) draw = true; 

        // update as block 
        if( draw )
        {
            // first run: generate a line as path path: start/end, line following, switch color information, line following, switch color, ...
            // second run: draw bars/dots etc. with precalculated color
            if( drawHour )
                drawViewGraph.updateGraph(arrayColorLine);

            // arrMesRec holds all ranges from starttime to endtime
            for( int i = 0; i < arrMesRec.size(); i++ )
            {
                RMRainSensorRangeRecord rangeRecStart = (RMRainSensorRangeRecord)arrMesRec.get(i);

                RMRainSensorRangeRecord rangeRecEnd;
                // The last range pairs with itself, so its line ends where it starts.
                if( i < arrMesRec.size() - 1 ) rangeRecEnd = (RMRainSensorRangeRecord)arrMesRec.get(i+1);else
                    rangeRecEnd = rangeRecStart; 

                long tStart = rangeRecStart.tsStart;
                long tEnd = rangeRecEnd.tsStop;


                // bars end with their own range

                if( drawHour )
                    tEnd = rangeRecStart.tsStop;

                // calc pixel values of start/stop time with value (Y axis is mirrored, draw starting top with 0)
                Point pStart = (Point) drawViewGraph.convertValueToPixel(tStart, rangeRecStart.v);
                Point pEnd =   (Point) drawViewGraph.convertValueToPixel(tEnd, rangeRecEnd.v);

                // scale in pixel, put the bars a little bit up from zero axis
                pStart.y -= offsetYPixelZero;
                pEnd.y -= offsetYPixelZero;

                
                if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                {
                    // set color from list 
                    drawViewGraph.insertElementByString("c;0;0;0.7;1");
                }else{

                    // set color from list
                    drawViewGraph.insertElementByString("c;0.0;0.68;0.93;1");
                    
                }

                if( drawHour )
                {
                    // draw bars, value depend on color
                    float width = pEnd.x - pStart.x;
                    // Bars wider than 3 px lose 2 × density px to leave a gap; a zero-width bar is
                    // widened to 2 × density px so it stays visible.
                    if( width > ( 3.0) ) width -= (2.0f*scale);	// add 1 pixel whitespace between drawn rectangles

                    // minimum bar width
                    if( width == 0 ) width = (2.0f*scale);

                    // Height runs from the lifted zero line to the value point, both in bitmap
                    // pixels.
                    float height = pStart.y - pZero.y; 		
                    
                    message = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1",(float)pStart.x, (float)pZero.y,width,height );
                    drawViewGraph.insertElementByString(message);
                    
                }
                else
                {
                    message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",(float)pStart.x, (float)pStart.y,(float)pEnd.x, (float)pEnd.y );
                    drawViewGraph.insertElementByString(message);

                    drawViewGraph.updateGraph(arrayColorDot);

                    message = String.format(Locale.ENGLISH, "a;%.1f;%.1f;2;0.0;6.3;0;1",(float)pStart.x,(float)pStart.y );
                    drawViewGraph.insertElementByString(message);

                    // The last range also gets a dot at its end point.
                    if( i  == arrMesRec.size() - 1 )
                    {
                        message = String.format(Locale.ENGLISH, "a;%.1f;%.1f;2;0.0;6.3;0;1",(float)pEnd.x,(float)pEnd.y );
                        drawViewGraph.insertElementByString(message);
                    }
                }
            }
        }

        // text 
        drawViewGraph.insertElementByString("c;1;1;1;1");
        if( arrMesRec.size() == 0 )
        {
            String infoStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_START_11));
            message = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;c;%s",drawViewGraph.width/2, drawViewGraph.height/2-textSize, 1.5f*textSize, infoStr);
            drawViewGraph.insertElementByString(message);

        }else{

            float valueSelected = getMeasurementValueForSelectedIndex();

            // Ranges exist, but the selected page's sum is at most 0.001 ticks, so the
            // RAIN_START_12 text is drawn over the graph.
            if( valueSelected <= 0.001 )
            {
                String infoStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_START_12));
                message = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;c; %s",drawViewGraph.width/2, drawViewGraph.height/2 - textSize, 1.5f*textSize, infoStr);
                drawViewGraph.insertElementByString(message);				
            }

        }

        // update at once
        drawViewGraph.insertElementByString("u;");


        // update value on circle view
        updateCircleValue(101);

    }


    /**
     * Takes the dashboard record and its measurement list again and redraws with a fresh stop
     * date.
     */
    void updateData()
    {
        sensorDeviceRec = ((RMSensorDeviceRecord)GlobalData.arrayDashBoard.get(this.sensorDashboardIndex));
        arrayMesRec = sensorDeviceRec.measurementsRainSensor;

        updateGUICompletely(true);

    }

    /**
     * Re-reads the alarm settings and redraws without moving drawUTCStop. One second later it
     * uploads the settings if GlobalData.alertSettingsChanged is set, clearing the flag first so a
     * single upload is started.
     */
    void updateSettings()
    {
        sensorDeviceRec = ((RMSensorDeviceRecord)GlobalData.arrayDashBoard.get(this.sensorDashboardIndex));
        this.alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

        RMDbgLog.i("RMINFO", "RainSensor: onActivityResult");

        updateGUICompletely(false);

        CountDownTimer waitTimer = new CountDownTimer(1000,250) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // start uploading the new settings from memory to server
                if ( GlobalData.alertSettingsChanged )
                {
                    GlobalData.alertSettingsChanged = false;

                    if( GlobalData.startSettingsUpload( true, infoTxt, receiveHandlerSettings,sensorDeviceRec, ownContext )) 
                        startAnimator();
                }

            }
        };		
        waitTimer.start();			

    }

    /**
     * Sets the settings marker to done (2) once its AsyncTask has finished and the marker has not
     * been set yet.
     */
    void updateLoadingInfo()
    {
        if( GlobalData.taskSensorUpdateSettings != null && GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED && GlobalData.markerUpdateSetting != 2 )
        {
            GlobalData.markerUpdateSetting = 2;
        }
    }


    /********************************************
     *         Methods for Threading
     ********************************************/

    // timer tick: apply changed data and animate the scroller
    void cyclicTimer() {

        // Runs every 50 ms on the UI thread. A set updateSensorDetail flag reloads data and
        // settings once; the flag is cleared first.
        if( GlobalData.updateSensorDetail )
        {
            GlobalData.updateSensorDetail = false;

            updateData();
            updateSettings();
        }


        if( runCircleAnimation )
        {
            // update animation to the left to the next
            animationCnt++;
            // 60 ticks of 50 ms give the 3-second pause between steps.
            if( animationCnt % 60  != 0 )	// 3 sec
                return; 

            // The step only starts from page 0: it moves to page 1, redraws and scrolls there; on
            // the next step the index is no longer 0, so the animation switches itself off. With a
            // single page the index wraps back to 0 and the step repeats.
            if( this.selectedInfoIndex == 0 )
            {
                selectedInfoIndex++;
                if( selectedInfoIndex >= this.arrayCircleDescription.size() ) selectedInfoIndex = 0;

                // init the info texts with a smooth scroll animation
                updateGUICompletely(true);

                int xStart = selectedInfoIndex * scrollLabelWidth; 	
                this.scrollViewCircle.smoothScrollTo( xStart, 0 );

            }else
                runCircleAnimation = false;

        }else
        {
            // Snapping: while no finger is down, the scroller moves a quarter of the remaining
            // distance per tick and jumps exactly onto the page once within 10 px. Example: offset
            // 400 with target 300 becomes 375, then 357, then 343.
            if( !circleTouched && this.arrayLabelCircleDescription != null && this.arrayLabelCircleDescription.size() > 0  )
            {
                int x = this.scrollViewCircle.getScrollX();
                int xStart = selectedInfoIndex * scrollLabelWidth; 
                int diff = Math.abs( x - xStart );
                if( diff > 10 )
                {
                    if( x > xStart )
                        x -= diff / 4;
                    else	
                        x += diff / 4;

                    this.scrollViewCircle.smoothScrollTo( x,0 );					
                }else
                {
                    this.scrollViewCircle.smoothScrollTo( xStart,0 );					
                }

            }
        }

    }		



    /********************************************
    * METHODS
    ********************************************/		

    // method for reading string resources
    private String NSLocalizedString(int id) {
        // Resource strings are looked up through the fragment's resources.
        return this.getResources().getString(id);
    }

    /**
     * Stores the typed name on the argument record, the dashboard record and the first
     * scanned-sensor entry with the same ID, saves the ID list and uploads the settings. An empty
     * name falls back to the default SCANNER_07 text, both in the field and in the records.
     */
    void textFieldFinished()
    {
        sensorRec.sensorUserDescription = textDescription.getText().toString();

        if( sensorRec.sensorUserDescription.length() == 0 )
        {
            // reset to default

            textDescription.setText( NSLocalizedString(R.string.SCANNER_07) );
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }

        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;

        // find the sensor in the arrayScannedSensorIDs for update 
        int index=0;
        for( RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs )
        {
            if( !senScanRec.sensorID.equals( sensorRec.sensorID ) )
            {
                index++;
                continue;
            }

            senScanRec.copyData(sensorRec);

            // break at first match
            break;
        }	

        GlobalData.storeSensorIDsInUserDefaults();

        // upload the new name
        GlobalData.startSettingsUpload( true, this.infoTxt, this.receiveHandlerSettings, sensorDeviceRec, ownContext );

    }



    /********************************************
    * BUTTON ACTION
    ********************************************/

    public void startHistoryDownload()
    {
        // Requests history from one hour before the newest cached record, so the last hour is
        // loaded again and merged: a newest ts of 1000000 gives 1000001 − 3600 = 996401. An empty
        // cache passes 0.
        RMDbgLog.i("RMINFO", "RainSensorStart:  start history download");

        // calc start UTC, last time - 60 min
        long utcFrom = 0, utcNow = 0;

        if( this.arrayMesRec.size() > 0 )
        {
            RMRainSensorMeasurementRecord mesRec = (RMRainSensorMeasurementRecord)this.arrayMesRec.get(this.arrayMesRec.size()-1);
            // incr by 1 and later substract one hour so that the last data is included in the reloaded data
            utcFrom = mesRec.ts +1;
        }

        if( utcFrom != 0 ) utcFrom = utcFrom - (60*60);

        // debug
        Date testDateFrom = new Date(utcFrom);
        RMDbgLog.i("RMINFO", "RainSensorStart: history server from " + testDateFrom);		

        String fileName = "";
        // The spinner starts only if loadHistory reports that a download started; the result
        // arrives on receiveHandlerHistory.
        boolean started = GlobalData.loadHistory(true, this.infoTxt, this.receiveHandlerHistory, sensorRec.sensorID ,utcFrom,utcNow,fileName, ownContext) ;
        if( started ) startAnimator();

    }



    public void loadDashboardForOneSensor( boolean useServer )
    {
        if( GlobalData.loadDashboardForOneSensor(useServer, this.infoTxt, this.receiveHandlerDevice,sensorRec.sensorID, ownContext))
        {	
            startAnimator();
        }
    }


    /**
     * Fades the progress bar in over 400 ms and brings it in front of the page.
     */
    void startAnimator()
    {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);

        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    /**
     * The null check allows calls before the progress bar is looked up.
     */
    void stopAnimator()
    {
        if(animatorLoadingData != null)
        {
                animatorLoadingData.clearAnimation();
                animatorLoadingData.setVisibility(View.GONE);
        }
    }


    /**
     * Merges loaded records into arrayMesRec through mergeMeasurementData, caches the result
     * unless sample data is active, and redraws once the circle view exists. An empty input
     * changes nothing.
     */
    void handleLoadedDataMeasurements( ArrayList<RMRainSensorMeasurementRecord> loadedData)
    {
        // loaded data contains complete definition of server catalog for this sensor, merge it with the device catalog 
        ArrayList<RMRainSensorMeasurementRecord> arrayNewMesRec = new ArrayList<RMRainSensorMeasurementRecord>(loadedData);

        if( arrayNewMesRec.size() > 0 )
        {
            long maxValue=0,firstValue;
            // Sample data continues the tick count: with a last existing rf of 500 and a first new
            // rf of 10, every new record gets 490 added, so the first new one reads 500.
            if( this.useFakeData )
            {
                RMRainSensorMeasurementRecord maxRec;
                // separate branch for merge of "fake" data 
                if( this.arrayMesRec.size() > 0 )
                {
                    maxRec = (RMRainSensorMeasurementRecord)this.arrayMesRec.get(this.arrayMesRec.size()-1);
                    maxValue = maxRec.rf;
                }
                RMRainSensorMeasurementRecord firstNewRec = (RMRainSensorMeasurementRecord)arrayNewMesRec.get(0);
                firstValue = firstNewRec.rf;

                for( RMRainSensorMeasurementRecord mesRec : arrayNewMesRec )
                {
                    mesRec.rf += (maxValue - firstValue);
                }

            }

            //  merge catalogs : appended or inserted later on
            ArrayList<RMRainSensorMeasurementRecord> arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrayNewMesRec);
            Collections.sort(arrSorted);

            RMRainSensorMeasurementRecord mesRecMerge = new RMRainSensorMeasurementRecord();
            arrayMesRec = mesRecMerge.mergeMeasurementData( this.arrayMesRec, arrSorted, true );

            if( arrayMesRec.size() > 0 )
            {
                if( !this.useFakeData )
                {
                        this.storeMeasurementsInApplicationCache();
                }

                // update GUI only when the circle view exists
                if( this.drawViewCircle != null )
                {
                    updateGUICompletely(true);
                }
            }
        }
    }

    /**
     * Opens the alert editor with the sensor type, dashboard index, records, alarm settings and
     * the description at sensorSelectedIndex, or "?" when that index is outside
     * arrayValueDescriptions.
     */
    void actionShowAlertEdit()
    {
        String valueDescriptionString = "?";
        if( sensorSelectedIndex < arrayValueDescriptions.size() )
        {
            valueDescriptionString = arrayValueDescriptions.get(sensorSelectedIndex);
        }

        Fragment fragment;
        fragment = new RMRainSensorAlertsEditViewControllerFrag();
        Bundle args = new Bundle();
        args.putParcelable("unitValue", sensorType);
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);					
        args.putSerializable("sensorRec", sensorRec);					
        args.putSerializable("alertSettings", alertSettings);					
        args.putInt("sensorSelectedIndex", sensorSelectedIndex);					
        args.putString("valueDescriptionString", valueDescriptionString);					
        mainActivity.loadAdditionalViewController(fragment, args);
    }


    /********************************************
    * BACK NAVIGATION
    ********************************************/		

   public void onBackPressed()
    {
        // Nulling the static handlers turns pending load results into no-ops; navigation back
        // happens only without useMF.
        this.receiveHandlerDevice = null;
        this.receiveHandlerHistory = null;
        this.receiveHandlerSettings = null;
        if(!mainActivity.useMF)
        {
            mainActivity.backPressed();
        }            
    }

    // ----------------------------------------------------------------------------------------------
    //                                    TabBar                        
    // ----------------------------------------------------------------------------------------------

    // RMI ACTION 
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };
	
    /**
     * Opens the alerts fragment with the same dashboard index and sensor record.
     */
    View.OnClickListener AlertsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Fragment fragment;
            fragment = new RMRainSensorAlertsViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);					
            args.putSerializable("sensorRec", sensorRec);					
            mainActivity.loadRightViewController(fragment, args);
        }
    };	

    // ignore for history (same page)
    View.OnClickListener HistoryListener = new View.OnClickListener() {
        // On a history day the history tab does nothing, since this page already shows that day.
        public void onClick(View v) {
            if( !startFromHistoryForDay )
                startHistoryWithResult();
        }
    };	

    /**
     * Writes the current arrayMesRec into the dashboard record before opening the history
     * fragment, so the dashboard entry at sensorDashboardIndex carries the merged measurements.
     */
    void startHistoryWithResult()
    {
        // pass up to now measurement data to history fragment
        sensorDeviceRec.measurementsRainSensor = this.arrayMesRec;
        GlobalData.arrayDashBoard.set(this.sensorDashboardIndex, sensorDeviceRec);	

        Fragment fragment;
        fragment = new RMRainSensorHistoryViewControllerFrag();
        Bundle args = new Bundle();
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);				
        args.putSerializable("sensorRec", sensorRec);
        mainActivity.loadRightViewController(fragment, args);
    }

    /**
     * Writes the current measurements into the dashboard record before opening the summary
     * fragment, as startHistoryWithResult does.
     */
    View.OnClickListener TotalListener = new View.OnClickListener() {
        public void onClick(View v) {

            // get latest measurement history data
            sensorDeviceRec.measurementsRainSensor = arrayMesRec;
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);	

            Fragment fragment;
            fragment = new RMRainSensorSummaryViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);					
            args.putSerializable("sensorRec", sensorRec);				
            mainActivity.loadRightViewController(fragment, args);
        }
    };

    /**
     * Reload fetches history from one hour before the newest cached record.
     */
    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            startHistoryDownload();
        }
    };
	
    /**
     * Refresh has the same effect as the reload button.
     */
    public void rightActionRefresh()
    {	

        startHistoryDownload();

    }
	

    /********************************************
    * MethodBindings
    ********************************************/		

    @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
          	return false;
    }

    @Override
        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
          	return false;
    }


    @Override
        public void afterTextChanged(Editable arg0) {
    }

    @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Starts from the metrics width and overwrites it with getRawWidth and then getRealSize when
     * those methods can be called by reflection; the last call that succeeds wins, and if both
     * fail the metrics value is kept.
     */
    public int getMetricsWidth() {
        WindowManager w =mainActivity. getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int widthPixels= metrics.widthPixels;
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

    /**
     *  color fading of circle depending on mode
     */
    void fadeCircleIn(boolean fadeIn )
    {
        // Fade in runs from 0.2 to 1.0 alpha over 500 ms, fade out from 1.0 to 0.2 over 100 ms;
        // setFillAfter keeps the end alpha after the animation.
        float alphaBegin=0.2f,alphaEnd=1.0f;
        int animationTime = 500;
        if( fadeIn )
        {
            RMDbgLog.i("RMINFO", "Fade in");
            alphaBegin = 0.2f;
            alphaEnd = 1.0f;
            animationTime = 500;
        }else{
            RMDbgLog.i("RMINFO", "Fade out");
            alphaBegin = 1.0f;
            alphaEnd = 0.2f;
            animationTime = 100;
        }		

        Animation fadeInOut = new AlphaAnimation(alphaBegin, alphaEnd);
        fadeInOut.setInterpolator(new LinearInterpolator());
        fadeInOut.setDuration(animationTime);
        AnimationSet animation2 = new AnimationSet(true);
        animation2.setStartOffset(0);
        animation2.setFillAfter(true);
        animation2.addAnimation(fadeInOut);

        imageCircle.startAnimation(animation2);

        // The alarm controls fade with the circle only outside history mode, where they are
        // visible; the umbrella only while its alarm is active.
        if( !startFromHistoryForDay )
        {
            labelSetAlert.startAnimation(animation2);
            labelAlertInfo.startAnimation(animation2);
            imageAddAlert.startAnimation(animation2);
            if( this.alertSettings.rbalarmactive )
                imageUmbrella.startAnimation(animation2);
                    
        }

    }

	/**
	 * Static, so all instances share the type set by the last initViewController.
	 */
	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    /**
     * The gesture-overlay callbacks only log.
     */
    @Override
        public void onGesture(GestureOverlayView overlay,MotionEvent event) {
        RMDbgLog.i("RMINFO", "onGesture" );

    }

    @Override
        public void onGestureCancelled(GestureOverlayView overlay,
            MotionEvent event) {
        RMDbgLog.i("RMINFO", "onGestureCancelled" );

    }

    @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
        RMDbgLog.i("RMINFO", "onGestureEnded" );

    }

    @Override
        public void onGestureStarted(GestureOverlayView overlay,
            MotionEvent event) {
        RMDbgLog.i("RMINFO", "onGestureStarted" );

    }  	

    private GestureDetector gestureDetector;	
    OnTouchListener gestureListener;

    /**
     * Gesture callbacks mirroring the info-layer touch handling: scrolling highlights the range
     * under the finger, while a fling or single tap clears it and restores the page text.
     */
    class RainSensorHistoryGestureDetector extends GestureDetector.SimpleOnGestureListener  {

        @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {

                RMDbgLog.i("RMINFO", "onFling  Event 1 x= " + e1.getX() + " Y= " + e1.getY());
                // circle to value
                // delete
                drawViewInfo.insertElementByString("d;");
                // update
                drawViewInfo.insertElementByString("u;");

                updateCircleDescription();
                updateCircleValue(7);

                fadeCircleIn(true);
                return true;
            }


        @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            RMDbgLog.i("RMINFO", "onScroll Event 2 X= " + e2.getX() + " Y= " + e2.getY());

            float xPixel,yPixel;
            xPixel = e2.getX();	
            yPixel = e2.getY();

            // calc scale from image vs bitmap
            // convert to bitmap compatible coordinate = image size independence
            float wPixel = (float)imageInfo.getWidth();

            // Same view-to-bitmap conversion of x as in the imageInfo touch listener.
            float scalePixel = wPixel / drawViewInfo.bitmapWidth;
            xPixel = xPixel / scalePixel;

            panHandler(xPixel, yPixel);	

            return true;
        }


        @Override
            public boolean onDown(MotionEvent e) {
                RMDbgLog.i("RMINFO", "onDown Event 1 x= " + e.getX() + " Y= " + e.getY());

                // check x and calc datetime, show values here and over the circle view
                updateMeasurementInfo(e.getX());		
                return true;
        }



        @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RMDbgLog.i("RMINFO", "onSingleTapUp Event 1 x= " + e.getX() + " Y= " + e.getY());

                // circle to value
                // delete
                drawViewInfo.insertElementByString("d;");
                // update
                drawViewInfo.insertElementByString("u;");

                updateCircleDescription();
                updateCircleValue(8);

                fadeCircleIn(true);

              return true;
            }


        /**
         * Show-press and long-press events are only logged.
         */
        @Override
            public void onShowPress(MotionEvent e) {
                RMDbgLog.i("RMINFO", "onShowPress Event 1 x= " + e.getX() + " Y= " + e.getY());
        }


        @Override
            public void onLongPress(MotionEvent e) {
                RMDbgLog.i("RMINFO", "onLongPress Event 1 x= " + e.getX() + " Y= " + e.getY());
        }
    }



}
