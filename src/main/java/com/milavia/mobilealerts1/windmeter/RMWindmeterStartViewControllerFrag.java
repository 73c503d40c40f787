/*
 * Shows one wind sensor's detail screen: a compass rose with the latest directions, a swipeable
 * row of speed, gust and direction pages, a bar graph over one, seven or thirty days, an alert
 * summary and footer navigation. onCreateView finds the views, sets up three static message
 * handlers and reads the arguments, then initViewController loads the per-sensor measurement cache
 * and may start a history download. Handler replies merge new records into arrayMesRec, write the
 * cache back and redraw through updateGUICompletely. The rose and graph views are built in layout
 * listeners, because their sizes are zero until layout. A 50 ms timer started in onResume runs
 * cyclicTimer for paging and for polling settings updates.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.rainsensor.RectRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The description field registers this fragment as its TextWatcher in initViewController, while
 * its editor action goes to a separate anonymous listener, so the interface methods at the end of
 * the class only satisfy the declared interfaces.
 */
public class RMWindmeterStartViewControllerFrag extends Fragment implements
		TextView.OnEditorActionListener, View.OnKeyListener,  TextWatcher  {

	/**
	 * Host activity, cast in onCreateView; it supplies the useMF multiframe flag, orientation
	 * control, the top-most fragment check and the loaders for the next screens.
	 */
	RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;
    RMUnits Units;
    /**
     * Static, so it points at whichever activity created the latest instance; it is passed to
     * every GlobalData loader and error page started from here.
     */
    private static Context ownContext;
    View view;
	
	/**
	 * Taken from the fragment arguments; its sensorID names the cache file and the history
	 * request, and its sensorUserDescription is what the description field edits.
	 */
	public RMScannedSensorRecord sensorRec;
	/**
	 * Dashboard entry at sensorDashboardIndex; the device and settings paths fetch it again from
	 * GlobalData.arrayDashBoard so it reflects freshly loaded data.
	 */
	public RMSensorDeviceRecord sensorDeviceRec;
	/**
	 * Used as an index into both GlobalData.arrayDashBoard and GlobalData.arrayScannedSensorIDs,
	 * so the two lists are expected to line up by position.
	 */
	public int sensorDashboardIndex;
	public long xmlDataUpdateTimeDevice;
	public long xmlSensorDataUpdateTimeDevice;
	public boolean dataReloadedDevice;
	public boolean loadXMLFromMemoryDevice;
	public int markerLoadedHistory;
    /**
     * When set from the arguments, the title shows the date of drawUTCStop, the refresh button is
     * hidden, the history footer button does nothing and fadeCircleIn animates nothing.
     */
    public boolean startFromHistoryForDay;
	int autoRotation;
	public int markerCatalogLoadedDevice;
	public int markerCatalogLoadedSettings;
	public boolean alertConnectionVisible;
	public String strInfo;
	public RMWindmeterAlarmSettingsRecord alertSettings;
	/**
	 * True while the landscape full-graph layout is shown; it enlarges the bottom offset, changes
	 * where graph text goes and lowers the headroom factor in filterData from 1.4 to 1.25.
	 */
	public boolean largeDrawVisible;
	/**
	 * Added to every angle of the rose, turning labels, ticks and arrows together; it stays 0 in
	 * this class.
	 */
	public float offsetAngle = 0;
	/**
	 * Multiplies the bitmap sizes and stroke scale of the rose and graph, and divides the scroller
	 * width, so values above 1 give larger bitmaps with the same on-screen label width.
	 */
	public float masterZoomScale = 1.0f;


    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	public static ArrayList<String> arraySegmentDescriptionsStr; 
	/**
	 * The four circle arrays are index-aligned with selectedInfoIndex: 0 is wind speed, 1 is gust
	 * and 2 is direction, in the order the pages are built in initScrollViewCircle.
	 */
	public ArrayList<TextView> arrayLabelCircleDescription;
	public ArrayList<TextView> arrayLabelCircleValue;
	public ArrayList<String> arrayCircleDescription;
	public ArrayList<String> arrayCircleValue;
	/**
	 * Sixteen localized compass names filled in initDrawViewCircle, starting at north and going
	 * clockwise; a measurement's wd value indexes straight into this list.
	 */
	public ArrayList<String> arrayWindDirectionNames;
	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
	public ArrayList<String> arrayFormatStr;
	public ArrayList<String> arrayFormatScrollStr;
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arrayImagesStr;
	public ArrayList<String> arrayValueDescriptions;
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRec;

	RMWindmeterTabBarController footer;
	RMStatusBar statusBar;

	/**
	 * Static, so the chosen time range outlives this fragment; 0, 1 and 2 map to 86400, 604800 and
	 * 2592000 seconds in getRangeTimeInSecondsForSelectedIndex.
	 */
	public static int selectedTimeRange = 0;
	/**
	 * Each handler checks its own static field before acting, and onBackPressed sets these fields
	 * to null, so a reply that arrives after leaving the screen is ignored.
	 */
	public static Handler receiveHandlerDevice;
	public static Handler receiveHandlerSettings;
	public static Handler receiveHandlerHistory;
	
	/**
	 * Marker for a value with no measurement; updateRoseValue compares against it with == and
	 * prints "---" instead of a number.
	 */
	public static float MISSING_FLOAT_VALUE = -300;


	/**
	 * Filled by initDrawViewCircle from the placeholder image size; initScrollViewCircle derives
	 * the scroller width from the width, so the rose must be set up first.
	 */
	float ellipseHeightInPixel = 0;
	float ellipseWidthInPixel = 0;

	/**
	 * Latest speed and gust in m/s, plus the compass indexes 0 to 15 of the newest three records,
	 * set by updateStopDate and used to draw the rose arrows.
	 */
	public float actualWindSpeed;
	public float actualWindGust;
	public int actualWindDirection;
	public int actualWindDirection2;
	public int actualWindDirection3;

	public TextView infoTxt;
	TextView labelScrollValue;
	public TextView labelLeft;
	public TextView labelMoreInfoLeft;
	public TextView labelMoreInfoRight;
	public TextView labelAlertWindDirection;
	public TextView labelAlertDirection;
	public TextView labelAlertWindGust;
	public ProgressBar animatorLoadingData;
	public RelativeLayout layoutTopCircle;
	public LinearLayout labelTopBackground;
	public LinearLayout labelSegmentBackground;
	public LinearLayout layoutSegment;
	public LinearLayout layoutTop;
	public LinearLayout layoutDebug;
	public LinearLayout layoutbaseGraph;
	public LinearLayout layoutAlerts;
	public Button buttonHourTick;
	public Button buttonMMTick;
	public Button buttonDelete;
	public Button buttonDebugOff;
	public Button buttonFakeData;
	public Button buttonFakeData2;
    public static SegmentedRadioGroup segmentTimeRange;
    public TextView labelGoGraph;
	public ImageView imageEdit;
	public ImageView imageCircle;
	public ImageView imageInfo;
	public ImageView imageGraph;
	public ImageView imageDash;
	public ImageView imageAddAlert;
	public EditText textDescription;
	/**
	 * True until the user touches the scroller or the automatic page show in cyclicTimer has run
	 * once; while true the screen orientation is only re-checked every 60 timer ticks.
	 */
	public boolean runCircleAnimation;
	/**
	 * Counts 50 ms timer ticks, so animationCnt % 60 == 0 fires about every 3 seconds.
	 */
	public int animationCnt;
	public boolean start = true;
	/**
	 * True while a finger is down or moving on the scroller; cyclicTimer leaves the scroll
	 * position alone during that time.
	 */
	boolean circleTouched;
	Timer timer;
	TimerTask timerTask;

    public RMRemoteDrawView drawViewCircle;
	public RMRemoteDrawView drawViewGraph;
	public RMRemoteDrawView drawViewInfo;
	
	/**
	 * Graph time window in Unix seconds; drawUTCStart is set to drawUTCStop minus the selected
	 * range by updateDrawView and handed to the rose screen.
	 */
	public long drawUTCStart;
	public long drawUTCStop;

	/**
	 * True while a finger is on the graph's info overlay; the first touch fades the alert labels
	 * out, and the flag keeps later move events from fading them again.
	 */
	public boolean infoLayerTouched;

	LinearLayout linearLayoutMain;
	public LinearLayout HorizontalScrollView_LinearLayout;
	public RMWindmeterHorizontalScrollerFrag scrollViewCircle;
	/**
	 * Width of one scroller page in pixels; scrollInfo and cyclicTimer turn scroll offsets into
	 * page indexes with it, page n starting at n × scrollLabelWidth.
	 */
	public int scrollLabelWidth;
	/**
	 * Space between pages; at 0 the page stride in scrollInfo equals scrollLabelWidth.
	 */
	int LABEL_ROOMS_SPACE = 0;
	/**
	 * Page shown in the scroller: 0 speed, 1 gust, 2 direction; it also picks the label that
	 * updateMeasurementInfo overwrites while the graph is touched.
	 */
	public int selectedInfoIndex;
	/**
	 * Chooses bar drawing (true) or connected lines with dots (false) in drawData;
	 * initScrollViewCircle sets it to true.
	 */
	public boolean drawHour;
	public boolean drawMM;
	public boolean drawRelative;
	/**
	 * Graph value range from filterData; only the grid spacing and the debug text use them, since
	 * the y axis always starts at 0.
	 */
	public float drawMaxValue;
	public float drawMinValue;
	/**
	 * Copies of the records inside the current time window, in sorted order; drawData draws them
	 * and updateMeasurementInfo searches them by time.
	 */
	public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRec; 
	public boolean useFakeData;
	/**
	 * True when RMGlobalData.DASHBOARD_FULL_BG_COLOR is false; it moves the left time label past
	 * the axis and keeps the time unit on the x labels in portrait.
	 */
	boolean weatherHubVersion;
	public boolean showFakeOneTime;

    /**
     * Pixel width kept free at the left of the graph for the y axis labels; touches left of it are
     * treated as outside the plot.
     */
    public static float WINDMETER_GRAPH_SCALE_WIDTH = 40; 

    /**
     * Index into arrayValueDescriptions passed to the alert editor; it stays 0 in this class.
     */
    public int sensorSelectedIndex = 0;

    		
	RadioButton segmentButton0;
	RadioButton segmentButton1;
	RadioButton segmentButton2;

    private Tracker defaultGATracker;
    private GoogleAnalytics mGaInstance;
	/**
	 * Current graph layout listener; kept so addvtoGraph and onBackPressed can unregister it
	 * before another is added.
	 */
	ViewTreeObserver.OnGlobalLayoutListener listVtoGraph;
	ViewTreeObserver vtoGraph;
	/**
	 * One-second delays used by the settings handler and by updateSettings; onBackPressed cancels
	 * them so they do not fire after leaving.
	 */
	CountDownTimer waitTimer, waitTimer2;

	/**
	 * Builds the whole screen in one pass: wiring must finish before initViewController, which
	 * reads the arguments, touches many of the views found here and needs sensorRec and
	 * sensorDeviceRec to be set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();	
        ownContext = mainActivity;
        Units = new RMUnits();
        
        GlobalData.setGlobalFontScale(mainActivity);

		// Phones are locked to portrait here; allowScreenOrientation later unlocks rotation once
		// the page show has stopped, and in multiframe mode the orientation is left alone.
		if(!mainActivity.useMF) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	    view = inflater.inflate(R.layout.rm_windmeter_start_viewcontroller_frag, container, false);
	    	       

        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();
        
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMWindmeterStart_Main_Layout);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);
        
		View insertPointStatusBar = (View) view.findViewById(R.id.RMWindmeterStart_Main_Layout2);
	    // The status bar and the footer are both built on the same insert point; the footer is
	    // also handed to the activity as footerRight.
	    statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,1);
	    statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
	    statusBar.leftButton.setOnClickListener(BackListener);
	    statusBar.layoutBack.setOnClickListener(BackListener);
	    
	    animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMWindmeterStart_ProgressBar);
		// The progress indicator starts hidden; startAnimator shows it only when a load actually
		// starts.
		stopAnimator();

		footer = new RMWindmeterTabBarController(mainActivity.getApplicationContext(),insertPointStatusBar,8);
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);
		footer.layoutHistory.setOnClickListener(HistoryListener);
		footer.layoutTotal.setOnClickListener(TotalListener);
		mainActivity.footerRight = footer;

		// In multiframe mode the back area is hidden and the left status button becomes the switch
		// to the full graph, handled by GraphicListener.
		if(mainActivity.useMF){
			statusBar.layoutBack.setVisibility(View.GONE);
			statusBar.leftButton.setVisibility(View.VISIBLE);
			statusBar.leftButton.setText(NSLocalizedString(R.string.MULTIFRAME_GRAPHIC));
			statusBar.leftButton.setOnClickListener(GraphicListener);

			LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.RMRainsensorToolbar_LinearLayout1);
			layout1.setVisibility(View.GONE);
		}
	    
		infoTxt = (TextView) view.findViewById(R.id.RMWindmeterStart_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");

		if (!GlobalData.setting_GUI_show_header)infoTxt.setVisibility(View.GONE);

		labelTopBackground = (LinearLayout) view.findViewById(R.id.RMWindmeterStart_Main_LayoutEdit);
		textDescription = (EditText) view.findViewById(R.id.RMWindmeterStart_label_Description);
	    labelMoreInfoLeft = (TextView) view.findViewById(R.id.RMWindmeterStart_label_MoreInfoLeft);
	    labelMoreInfoRight = (TextView) view.findViewById(R.id.RMWindmeterStart_label_MoreInfoRight);
	    labelLeft = (TextView) view.findViewById(R.id.RMWindmeterStart_Label_Left);
        imageEdit = (ImageView)view.findViewById( R.id.RMWindmeterStart_image_PenEdit );

        scrollViewCircle = (RMWindmeterHorizontalScrollerFrag) view.findViewById(R.id.RMWindmeterStart_HorizontalScrollViewGroups);
        scrollViewCircle.setScrollbarFadingEnabled(false);
        scrollViewCircle.parent = this;

		HorizontalScrollView_LinearLayout = (LinearLayout) view.findViewById(R.id.RMWindmeterStart_HorizontalLayout);
	     
        buttonHourTick = (Button) view.findViewById( R.id.RMWindmeterStart_button_HourTick);
        buttonDelete = (Button)view.findViewById( R.id.RMWindmeterStart_button_Delete );
        buttonDebugOff = (Button) view.findViewById(R.id.RMWindmeterStart_button_DebugOff);
        buttonFakeData = (Button)view.findViewById( R.id.RMWindmeterStart_button_FakeData );
        buttonFakeData2 = (Button)view.findViewById( R.id.RMWindmeterStart_button_FakeData2 );

        buttonHourTick.setBackgroundResource( R.drawable.rm_button_debug);   
        buttonDelete.setBackgroundResource( R.drawable.rm_button_debug);  
        buttonDebugOff.setBackgroundResource( R.drawable.rm_button_debug);
        buttonFakeData.setBackgroundResource( R.drawable.rm_button_debug);
        buttonFakeData2.setBackgroundResource( R.drawable.rm_button_debug);

        buttonHourTick.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG)); 
        buttonDelete.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG)); 
        buttonDebugOff.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData2.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));

        // The five debug buttons get their style first and are then hidden unless the debug
        // setting is on, so turning debug on needs no other change here.
        if (!GlobalData.setting_show_debug_info){
        	buttonHourTick.setVisibility( View.GONE );
        	buttonDelete.setVisibility( View.GONE );
        	buttonDebugOff.setVisibility( View.GONE );
        	buttonFakeData.setVisibility( View.GONE );
        	buttonFakeData2.setVisibility( View.GONE );
        }

		labelAlertWindDirection = (TextView) view.findViewById(R.id.RMWindmeterStart_label_AlertWindDirection);
	    labelAlertDirection = (TextView) view.findViewById(R.id.RMWindmeterStart_label_AlertDirection);
	    labelAlertWindGust = (TextView) view.findViewById(R.id.RMWindmeterStart_label_AlertWindGust);
		imageAddAlert = (ImageView)view.findViewById( R.id.RMWindmeterStart_image_AddAlert );
		segmentTimeRange = (SegmentedRadioGroup) view.findViewById( R.id.RMWindmeterStart_Segment );

		segmentButton0 = (RadioButton) view.findViewById( R.id.RMWindmeterStart_Button_00 );
		segmentButton1 = (RadioButton) view.findViewById( R.id.RMWindmeterStart_Button_01 );
		segmentButton2 = (RadioButton) view.findViewById( R.id.RMWindmeterStart_Button_02 );

		// In theme 0 the checked segment (button 0 at start) has black text and the others white;
		// onCheckedChanged keeps the same rule when the selection moves.
		if(GlobalData.globalTheme.themeNr == 0) {
			segmentButton0.setTextColor(Color.BLACK);
			segmentButton1.setTextColor(Color.WHITE);
			segmentButton2.setTextColor(Color.WHITE);

			segmentTimeRange.useInvertedColor = true;
		} else{
			segmentTimeRange.forceClassicMode = false;
			segmentTimeRange.changeButtonsImages(true);
		}

	    labelGoGraph = (TextView) view.findViewById(R.id.RMWindmeterStart_labelGraph);
	    imageCircle = (ImageView)view.findViewById( R.id.RMWindmeterStart_image_Circle_placeholder );
	    layoutbaseGraph = (LinearLayout)view.findViewById( R.id.RMWindmeterStart_layout_Graph);
	    imageGraph = (ImageView)view.findViewById( R.id.RMWindmeterStart_image_Graph_placeholder );
	    imageInfo = (ImageView)view.findViewById( R.id.RMWindmeterStart_image_Info_placeholder );
	    
	    layoutTop = (LinearLayout)view.findViewById( R.id.RMWindmeterStart_Main_LayoutTop );
	    layoutTopCircle = (RelativeLayout)view.findViewById( R.id.RMWindmeterStart_layout_Circle );
	    layoutAlerts = (LinearLayout)view.findViewById( R.id.RMWindmeterStart_layout_Alerts );
	    layoutSegment = (LinearLayout) view.findViewById( R.id.RMWindmeterStart_layout_Segment);
	    layoutDebug = (LinearLayout)view.findViewById( R.id.RMWindmeterStart_layout_Debug );	  	    
	    
	    	    
	    // Handle the input if Activity has still the focus
	 	receiveHandlerDevice = new Handler() {
			       // Device reply: on "done" the dashboard entry and its alert settings are read
			       // again, the alert marker is cleared both on sensorRec and in the scanned list,
			       // and battery and last-seen labels are refreshed. Any other text sets
			       // markerSensorLoaded to 3 and shows error 0701; a null text sets
			       // markerDashboardLoaded to 3 and shows error 0702 with "null" in the message.
			       public void handleMessage(Message msg) {
						if(receiveHandlerDevice!=null){
							
							// The indicator is hidden for every reply, success or not, since the
							// request that showed it has ended.
							stopAnimator();
							String aResponse = msg.getData().getString("message");
							if ((aResponse != null)) {
												
								if (aResponse.equals("done")) {
									// Stored in seconds to match the other timestamps in this
									// class.
									xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;
									sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
									alertSettings = sensorDeviceRec.alarmSettingsWindmeter;		
						            sensorRec.alertWasActiveMarker=false;
                                    GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker=false;
									GlobalData.markerSensorLoaded = 2;
							        GlobalData.redrawDashboard = true;	
							        
									updateBatteryInfo();
									updateLabelMoreInfo();
								}
								else{
									GlobalData.markerSensorLoaded = 3;
									GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0701)",ownContext);
								}
							}
							else{
								GlobalData.markerDashboardLoaded = 3;
								GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0702)",ownContext);
							}
						}
			       }
	    };

	 	// Settings upload reply: on "done" the settings marker becomes 2 and, after one second,
	 	// the dashboard is reloaded with receiveHandlerDevice as the receiver, so a settings
	 	// change ends in the device path above refreshing this screen.
	 	receiveHandlerSettings = new Handler() {
			       public void handleMessage(Message msg) {
						if(receiveHandlerSettings!=null){
							
							stopAnimator();
							String aResponse = msg.getData().getString("message");
							if ((aResponse != null)) {
								
								if (aResponse.equals("done")) {
									GlobalData.markerUpdateSetting = 2;
									GlobalData.redrawDashboard = true;		
									RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");
									
									// The 250 ms ticks do nothing; only onFinish after 1000 ms
									// matters. Keeping the timer in waitTimer lets onBackPressed
									// cancel it.
									waitTimer = new CountDownTimer(1000, 250) {
										public void onTick(long millisUntilFinished) {
										}
										public void onFinish() {
											boolean started = GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);
											if (started)startAnimator();
										}
									}.start();
								}
								else{
									GlobalData.markerUpdateSetting = 3;
									GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0711)",ownContext);
								}
							}
							else{
								GlobalData.markerUpdateSetting = 3;
								GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0712)",ownContext);
							}
						}
			       }
	    };

            
	 	// History download reply: on "done" the downloaded GlobalData.arrayWindmeterMeasurements
	 	// are merged into the cached data through handleLoadedDataMeasurements, which also saves
	 	// the cache and redraws.
	 	receiveHandlerHistory = new Handler() {
			       public void handleMessage(Message msg) {
						if(receiveHandlerHistory!=null){
							
							stopAnimator();
							String aResponse = msg.getData().getString("message");

							if ((aResponse != null)) {
								
								if (aResponse.equals("done")) {
									GlobalData.markerUpdateHistory = 2;
									
									handleLoadedDataMeasurements(GlobalData.arrayWindmeterMeasurements);
								}
								else{
									GlobalData.markerUpdateHistory = 3;
									GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0721)",ownContext);
								}
							}
							else{
								GlobalData.markerUpdateHistory = 3;
								GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0722)",ownContext);
							}
						}
			       }
	    };

	    // Arguments carry the dashboard index, the serialized sensor record, the history-day flag
	    // and the window end time; sensorDeviceRec and alertSettings are only looked up when the
	    // index is 0 or more.
	    Bundle args = getArguments();
		if (args != null) {	
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
			startFromHistoryForDay = args.getBoolean("startFromHistoryForDay");
			drawUTCStop = args.getLong("drawUTCStop");

			if (sensorDashboardIndex >= 0){

                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                alertSettings = sensorDeviceRec.alarmSettingsWindmeter;
			}
		}

        // Must run after the handlers exist, because it may start the history download that
        // replies to receiveHandlerHistory.
        initViewController();

	    // disable click/scrollable behavior of image behind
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
	 * Finishes the setup that needs sensor data: listeners, segment texts, per-type unit and
	 * format arrays, the first data load and the layout listeners that create the rose, the
	 * scroller pages and the graph once their sizes are known.
	 */
	public void initViewController (){
				
		weatherHubVersion = false;
		// The weather-hub layout is chosen from a global build constant, not from the sensor.
		if ( !RMGlobalData.DASHBOARD_FULL_BG_COLOR ) weatherHubVersion = true;

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		labelLeft.setVisibility(View.GONE);
		labelLeft.setText("");

        // Theme text colors are applied to all subviews before the specific colors below, which
        // then override them where needed.
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain,textColor);

        labelTopBackground.setBackgroundColor(Color.TRANSPARENT);

        Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
        imageEdit.setImageBitmap(bm);

		// Single line with a Done key, so finishing the edit arrives as IME_ACTION_DONE in the
		// listener below.
		textDescription.setSingleLine(true);
		textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textDescription.addTextChangedListener(this);

        GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK,Color.TRANSPARENT);
        textDescription.setBackgroundDrawable(shapeDrawable);

		runCircleAnimation = true;
				
		// Every editor action toggles the soft keyboard away; only Done commits the new name
		// through textFieldFinished. Returning false leaves default handling in place.
		textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager inputMethodManager =  (InputMethodManager)mainActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
				inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				if (actionId == EditorInfo.IME_ACTION_DONE){
					textFieldFinished();
				}
				return false;
			}			
		});
		
	   	 // For a real sensor still named with the default SCANNER_07 text, the first touch empties
	   	 // the field so typing starts from blank; returning false lets the EditText handle the
	   	 // touch.
	   	 textDescription.setOnTouchListener(new View.OnTouchListener() {
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
	
				   if(!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))
					if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07))){
						textDescription.setText("");
					}
				   return false;
			   }
	   	 });
	   	 
		textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		    @Override
		    public void onFocusChange(View view, boolean hasFocus) {
		    }
		});

        // Sample sensors cannot be renamed: the field loses focusability, the pencil is hidden and
        // the fixed sample name is shown.
        if(!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openKeyBoard();
                }
            });
        } else{
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE);
            String des = GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID);
            textDescription.setText(des);
        }

		// All three alert labels and the add icon open the same alert editor; their texts are
		// replaced by updateAlarmInfo once settings are known.
		labelAlertWindDirection.setText(NSLocalizedString(R.string.RAIN_START_09));
		labelAlertWindDirection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionShowAlertEdit();
			}
		});
		
		labelAlertDirection.setText("?");	
		labelAlertDirection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionShowAlertEdit();
			}
		});
		
		labelAlertWindGust.setText("?");
		labelAlertWindGust.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionShowAlertEdit();
			}
		});
		
		imageAddAlert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionShowAlertEdit();
			}
		});

		labelGoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionShowRoseForRange();
			}
		});
		
		labelGoGraph.setText(NSLocalizedString(R.string.WIND_HISHORY_06));
		        
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
        
        buttonFakeData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionFakeData(0);
			}
		});
        
        buttonHourTick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionHourTick();
			}
		});
             
			 
		// The three segment captions are the 1, 7 and 30 day ranges in the order selectedTimeRange
		// uses.
		arraySegmentDescriptionsStr = new ArrayList<String>();
		arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_01)));
		arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_02)));
		arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_03)));

		segmentButton0.setText(arraySegmentDescriptionsStr.get(0));
		segmentButton1.setText(arraySegmentDescriptionsStr.get(1));
		segmentButton2.setText(arraySegmentDescriptionsStr.get(2));

		segmentTimeRange.forceClassicMode = false;
		segmentTimeRange.tintColor = textColor;
		segmentTimeRange.changeButtonsImages(true);

		// The first segment is checked before the listener is attached, so this initial check does
		// not call actionTimeRangeChanged.
		int selId = segmentButton0.getId();
		segmentTimeRange.check(selId);

        segmentTimeRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Check which radio button was clicked
                int pos = 0;

                // Walks all segments to find the position of the checked id, resetting theme-0
                // text colors on the way; the position is the new selectedTimeRange.
                for (int i = 0; i < group.getChildCount(); i++) {

                    RadioButton segmentButton = (RadioButton) group.getChildAt(i);

                    if(GlobalData.globalTheme.themeNr == 0) segmentButton.setTextColor(Color.WHITE);

                    if (group.getChildAt(i).getId() == checkedId) {

                        pos = i;

                        if(GlobalData.globalTheme.themeNr == 0) {
                            segmentButton.setTextColor(Color.BLACK);
                        }

                        RMDbgLog.i("RMINFO", "Radio check index " + pos +" checkedId: " + checkedId);
                        actionTimeRangeChanged(pos);
                    }
                }

                if (GlobalData.globalTheme.themeNr != 0) segmentTimeRange.updateTextColors();
            }
        });

		// Per-type arrays used all over the class; for this sensor type index 1 of the unit and
		// format arrays belongs to wind speed and index 2 to gust.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType );
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType );
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType );
		arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType );
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType );
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

		// Loads the cache and may start a download; updateStopDate then takes the newest values
		// and the window end from whatever is in arrayMesRec now.
		generateWeatherDataFromFileAndDashboard(true);
		updateStopDate();
		
		ViewTreeObserver vto = scrollViewCircle.getViewTreeObserver();
		if (vto.isAlive()) {
			// One-shot: the listener removes itself at once. The rose must be set up before the
			// scroller, because initScrollViewCircle sizes the pages from ellipseWidthInPixel.
			vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			   @Override
			   public void onGlobalLayout() {
			      RMDbgLog.i("RMINFO", "ViewTreeObserver Circle Ready");
			      scrollViewCircle.getViewTreeObserver().removeGlobalOnLayoutListener( this );	      	      
			      
			      RMDbgLog.i("RMINFO", "Obsever resize scrollViewCircle width " + scrollViewCircle.getWidth());

				  initDrawViewCircle();
				  initScrollViewCircle();
				  updateRoseValue(1);
			   }
			 });
		}

		// useCounter false makes the graph listener one-shot as well; it creates the graph bitmaps
		// and does the first full redraw.
		addvtoGraph("vtoGraph",false);
				
		footer.labelDash.setTextColor(GlobalData.globalTextColor);
		footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);

		updateBatteryInfo();
		footer.labelBattery.setTextColor(GlobalData.globalTextColor);	
		footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
		footer.labelHistory.setTextColor(GlobalData.globalTextColor);
		footer.labelTotal.setTextColor(GlobalData.globalTextColor);

		// Clears the detail update flag so cyclicTimer does not run updateSettings for a request
		// made before this screen opened.
		dataReloadedDevice = false;
		loadXMLFromMemoryDevice= false;
		GlobalData.updateSensorDetail = false;
	}// end init
	
	// ***********************************************************************
	// ************************* general Functions ***************************
	// ***********************************************************************	

	void allowScreenOrientation(){
		// Reads the system auto-rotate setting on each call: 1 allows sensor-driven rotation,
		// anything else keeps portrait. Multiframe hosts are skipped because they manage
		// orientation themselves.
		if(!mainActivity.useMF) {
			autoRotation = Settings.System.getInt(mainActivity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (autoRotation == 1) mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			else mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * The field may have been made non-focusable, so focus is re-enabled before requesting it and
	 * showing the keyboard.
	 */
	void openKeyBoard(){
		textDescription.setFocusable(true);
  		textDescription.requestFocus();
		
		InputMethodManager inputMethodManager =  (InputMethodManager)mainActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
		inputMethodManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);	
	}

	/**
	 * The title is set here and again in onResume, where history-day mode replaces it with the
	 * date.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    statusBar.title.setText(NSLocalizedString(R.string.WIND_00));		
	}
	
	/**
	 * Each resume creates a new 50 ms timer; onPause cancels it, so cyclicTimer only runs while
	 * the fragment is resumed.
	 */
	@Override
	public void onResume() {
	    super.onResume();	    
	    
	    if( defaultGATracker != null ){
	    	defaultGATracker.sendView("Windmeter Start " + sensorRec.sensorID);
	    }

	   // Timer tasks run on a background thread, so each tick is posted to a Handler made on the
	   // main thread, letting cyclicTimer touch views. The first tick runs at once.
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
           }};        
       timer.schedule(timerTask, 0, 50); //time in milliseconds
              
	   // Restores the saved name for real sensors after any edit that was not committed; sample
	   // sensors keep the sample name set in initViewController.
	   if ( !GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))
			textDescription.setText(sensorRec.sensorUserDescription);

	    // Unit strings are read again so a unit change made on another screen shows up on return.
	    arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType );
		updateLabelMoreInfo();

		// Startmode
		if(startFromHistoryForDay) {
			String strDate = GlobalData.RMgetDateStringFromGlobalSettings(drawUTCStop);
			statusBar.title.setText(strDate);

			statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		}else{
			statusBar.title.setText(NSLocalizedString(R.string.WIND_00));
			statusBar.rightButtonLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}
	
	@Override
	public void onPause() {
       // Stops the ticks while paused; onResume makes a new Timer, since a cancelled Timer cannot
       // be scheduled again.
       if (timer != null)timer.cancel();
	   super.onPause();
	}
	
	/**
	 * The theme sets both the battery text and the icon from the low battery flag.
	 */
	void updateBatteryInfo( ){
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue,footer.imageBattery,sensorDeviceRec.lowbattery);
	}
	
	/**
	 * Warning color when the sensor was last seen longer ago than its type timeout, measured from
	 * the last refresh, or when its battery is low. Example: refresh 10000, timeout 600, last seen
	 * 9300 is below 9400, so warning.
	 */
	void updateLabelMoreInfo( ){
		long utc = sensorDeviceRec.lastRefreshTime;
		long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType );	
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor); 
		int warningTextColor = GlobalData.globalTheme.getTextColorForWarningAlways(GlobalData.globalYellowColor); 
			
		if(sensorDeviceRec.lastseen < utc-timeoutTimeInSeconds || sensorDeviceRec.lowbattery){
			labelMoreInfoLeft.setTextColor(warningTextColor);
			labelMoreInfoRight.setTextColor(warningTextColor);
		}
		else{
			labelMoreInfoLeft.setTextColor(textColor);
			labelMoreInfoRight.setTextColor(textColor);
		}
				
		String lastSeenStr = sensorDeviceRec.getLastSeenString();
		labelMoreInfoLeft.setText(lastSeenStr);
		labelMoreInfoRight.setText(String.format("ID: %s",sensorDeviceRec.scannedAndUserData.sensorID));	
	}
	
	// ***********************************************************************
	// *************************** create Centralview ************************
	// ***********************************************************************	

	void initScrollViewCircle( ){

        // Page width is 80 percent of the rose width, divided by the zoom so the label keeps its
        // on-screen size. Example: ellipse width 600 and zoom 1 give 480 pixel pages.
        int width = (int)(ellipseWidthInPixel*0.8f);
        width = (int) (width/masterZoomScale);

        ViewGroup.LayoutParams layoutScrollView = scrollViewCircle.getLayoutParams();
        layoutScrollView.width = width;
        scrollViewCircle.setLayoutParams(layoutScrollView);

        scrollViewCircle.setBackgroundColor(Color.TRANSPARENT);
        scrollViewCircle.setHorizontalScrollBarEnabled(false);
        scrollViewCircle.setVerticalScrollBarEnabled(false);
        scrollViewCircle.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        // Resets the current values to missing; they are filled again only when updateStopDate
        // runs, for example through updateGUICompletely(true, ...), so until then the first page
        // shows "---".
        initBasicValues();
        selectedInfoIndex = 0;
        drawHour = true;
        buttonHourTick.setText("Rect");
        buttonDelete.setText("Delete");
        buttonDebugOff.setText("Off");

        useFakeData = false;
        showFakeOneTime = false;
        buttonFakeData.setText("30 d.");
        buttonFakeData2.setText("300 d.");

        arrayCircleDescription = new ArrayList<String>();
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_04)));
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_05)));
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_06)));

        arrayLabelCircleDescription = new ArrayList<TextView>();
        arrayCircleValue = new ArrayList<String>();
        arrayLabelCircleValue = new ArrayList<TextView>();

        // Old pages are removed first so a repeated call does not add a second set.
        HorizontalScrollView_LinearLayout.removeAllViews();

        scrollLabelWidth = width;
        width = scrollLabelWidth - LABEL_ROOMS_SPACE * 2;

        int textColorValue = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        int textColorDescription = GlobalData.globalTheme.getTextColor(GlobalData.globalLigthgreyColor);

        // One vertical page per description: a two-line bold value on top and a three-line
        // description below, both sharing the height equally through weight 1.
        for (int i = 0; i < arrayCircleDescription.size(); i++) {
            LinearLayout linLay = new LinearLayout(mainActivity);
            linLay.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams gllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            gllp.setMargins(20, 20, 20, 20);
            linLay.setLayoutParams(gllp);

            TextView labelViewValue = new TextView(mainActivity);
            labelViewValue.setId((int) System.currentTimeMillis());
            labelViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            labelViewValue.setTypeface(null, Typeface.BOLD);
            labelViewValue.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            labelViewValue.setLines(2);
            String strValue = "?";
            labelViewValue.setText(strValue);

            // Width minus 40 makes up for the 20 pixel margin on each side of the page container.
            LinearLayout.LayoutParams paramsValue = new LinearLayout.LayoutParams((width - 40), 0, 1);
            paramsValue.setMargins(0, 0, 0, 0);
            labelViewValue.setLayoutParams(paramsValue);

            if (i % 2 == 0)
                labelViewValue.setBackgroundColor(Color.TRANSPARENT);
            else
                labelViewValue.setBackgroundColor(Color.TRANSPARENT);

            labelViewValue.setTextColor(textColorValue);

            arrayCircleValue.add(strValue);
            arrayLabelCircleValue.add(labelViewValue);

            TextView labelView = new TextView(mainActivity);
            labelView.setId((int) System.currentTimeMillis());
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            labelView.setTypeface(null, Typeface.BOLD);
            labelView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            labelView.setLines(3);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - 40), 0, 1);
            params.setMargins(0, 0, 0, 0);
            labelView.setLayoutParams(params);

            labelView.setBackgroundColor(Color.TRANSPARENT);
            labelView.setTextColor(textColorDescription);

            String str = arrayCircleDescription.get(i);
            labelView.setText(str);

            arrayLabelCircleDescription.add(labelView);

            linLay.addView(labelViewValue);
            linLay.addView(labelView);

            linLay = GlobalData.globalTheme.setSubviewFonts(linLay);
            HorizontalScrollView_LinearLayout.addView(linLay);
        }

        // Any touch stops the automatic page show for good; the flag makes cyclicTimer hold off
        // snapping while the finger is down or moving. Returning false lets the scroll view scroll
        // normally.
        scrollViewCircle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    circleTouched = true;
                } else {
                    circleTouched = false;
                }

                runCircleAnimation = false;

                return false; // We are returning false so the view scrolls as normal.
            }
        });
    }

    /**
     * Picks the page whose middle has been passed. Example: 480 pixel pages, scroll x 300 gives
     * (240 + 300) / 480 = 1, the gust page.
     */
    void scrollInfo(){
        if (arrayCircleDescription.size()==0)return;

        int x = scrollViewCircle.getScrollX();
        int index = ((scrollLabelWidth / 2) + x) / (scrollLabelWidth + LABEL_ROOMS_SPACE * 2);

        if (index < arrayLabelCircleDescription.size()) {
            if (index != selectedInfoIndex) {
                updateScrollIndex(index);
            }
        }
    }

    /**
     * Redraws only on a real page change, so repeated scroll events on the same page cost nothing.
     */
    void updateScrollIndex(int index) {
        RMDbgLog.i("RMINFO", "Windmeter Start: Scroll index: " + index);

        if (index != selectedInfoIndex) {
            selectedInfoIndex = index;
            updateRoseValue(44);
        }
    }

	/**
	 * Puts back what the graph touch overwrote: the current value, the descriptions and the rose
	 * with the newest three directions in white.
	 */
	void restoreRose(){
		updateRoseValue(2);
		updateCircleDescription();
		redrawCircleWithColor(255,255,255, actualWindDirection,actualWindDirection2,actualWindDirection3);
	}
	
	/**
	 * calledFrom is only logged. Speed and gust are converted from m/s and printed with one
	 * decimal, or none in Beaufort mode 4; Locale.ENGLISH keeps a dot as decimal sign. Example:
	 * converted 12.34 gives "12.3" plus the unit, or "12" in mode 4.
	 */
	void updateRoseValue(int calledFrom){				
		RMDbgLog.i("RMINFO", "updateRoseValue " + calledFrom);
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

	    String circleStr="?";
	    String strUnitSpeed;
		String formatStr = "%.1f %s";
		if(GlobalData.setting_Units_speed_mode == 4 )formatStr = "%.0f %s";

	    switch (selectedInfoIndex){
	    case 0:
	    	strUnitSpeed = arrayUnitsStr.get(1);
	    	if(actualWindSpeed != MISSING_FLOAT_VALUE) circleStr = String.format(Locale.ENGLISH, formatStr, Units.getConvertedSpeedFromMeterPerSeconds(actualWindSpeed), strUnitSpeed);
	    	else circleStr = String.format("--- %s", strUnitSpeed);
	    	break;
	    case 1:
	    	strUnitSpeed = arrayUnitsStr.get(2);
	    	if(actualWindGust != MISSING_FLOAT_VALUE) circleStr = String.format(Locale.ENGLISH, formatStr, Units.getConvertedSpeedFromMeterPerSeconds(actualWindGust), strUnitSpeed);
	    	else circleStr =  String.format("--- %s", strUnitSpeed);
	    	break;
	    case 2:	    	
	    	// Needs arrayWindDirectionNames from initDrawViewCircle; the direction shows "---"
	    	// while the gust value is missing.
	    	String directionStr = arrayWindDirectionNames.get(actualWindDirection);
	    	if (actualWindGust == MISSING_FLOAT_VALUE || actualWindGust == MISSING_FLOAT_VALUE) circleStr = "---";
	    	else circleStr =  directionStr;
	    	break;
	    }
	    
	    // Only the label of the visible page is updated; the other pages keep their last text.
	    labelScrollValue =  arrayLabelCircleValue.get(selectedInfoIndex);
	    
		labelScrollValue.setText(circleStr);  
		labelScrollValue.setTextColor(textColor);
	}
	
	/**
	 * Brings back the fixed page descriptions, which updateMeasurementInfo replaces with a record
	 * time while the graph is touched.
	 */
	void updateCircleDescription(){
		if (arrayCircleDescription != null){
			int i = 0;
			for (String strDescription : arrayCircleDescription){
				TextView labelScrollDescription =  arrayLabelCircleDescription.get(i);
				labelScrollDescription.setText(strDescription);
				i++;
			}
		}
	}	
	
	/**
	 * Order matters: filterData sets the graph scales for the window ending at drawUTCStop,
	 * drawUTCStart must be set before drawData because the zero line and left label use it, and
	 * drawData then fills the graph.
	 */
	void updateDrawView(){
		long sumTime = getSumTimeInMinutesForSelectedIndex();
		long rangeTime = getRangeTimeInSecondsForSelectedIndex();
		int selIndex = selectedTimeRange;
		filterData(rangeTime,sumTime,selIndex);
		drawUTCStart = drawUTCStop-rangeTime;
		updateRoseValue(99);
		drawData(arrayProcessedRangeRec,sumTime,selIndex);
	}

	/**
	 * With drawHour on, page 1 gives 15 and the others 60; with drawHour off it is 0.
	 */
	long getSumTimeInMinutesForSelectedIndex(){
		long sumTime = 0;

    	if(drawHour)sumTime = 60;
		int selIndex = selectedInfoIndex;
		switch (selIndex){
			case 0:
				break;
			case 1:
				if(drawHour)sumTime = 15;
				break;
			case 2:
				break;
			case 3:
				if(drawHour)sumTime = 360;
				break;
			case 4:
				if(drawHour)sumTime = 1440;
				break;
		}
		return sumTime;
	}

	/**
	 * Maps the segment position to seconds: one day, seven days or thirty days; any other value
	 * gives 0.
	 */
	long getRangeTimeInSecondsForSelectedIndex(){
		long rangeTime = 0;

    	int selIndex = selectedTimeRange;
    	switch (selIndex){
	    	case 0:
	    		rangeTime = 86400l;
	    		break;    		
	    	case 1:
	    		rangeTime = 604800l;
	    		break;
	    	case 2:
	    		rangeTime = 2592000l;
	    		break;    		
    	}

		return rangeTime;
	}

    /**
     * Central refresh: battery, optionally a new window end, alert texts, then the rose and graph
     * parts only once their draw views exist, since those are created later by the layout
     * listeners.
     */
    void updateGUICompletely(boolean updateTime,String callerStr){
        RMDbgLog.i("RMINFO", "updateGUICompletely, " + callerStr);

        updateBatteryInfo();
        if( updateTime )updateStopDate();
        RMDbgLog.i("RMINFO", "Windmeter Start: Stopdate " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));

        updateAlarmInfo(alertSettings);

        if( drawViewCircle != null )updateCircleDescription();
        if( drawViewGraph != null )updateDrawView();
        if( drawViewCircle != null )updateRoseValue(88);
        updateLabelMoreInfo();
    }
	
	void initBasicValues( ){
		actualWindSpeed = MISSING_FLOAT_VALUE;
		actualWindGust = MISSING_FLOAT_VALUE;
		actualWindDirection = 0;
		actualWindDirection2 = 0;
		actualWindDirection3 = 0;
	}

	/**
	 * The cache file is deleted first either way. With type 0 the load that follows then finds no
	 * file and leaves arrayMesRec empty; with type 1 the current records are written back before
	 * loading. Switching off rebuilds the data from the dashboard without a download.
	 */
	void actionFakeData(int type){
		deleteMeasurementsFromApplicationCache();

		useFakeData = !useFakeData;

		if (useFakeData){
			buttonFakeData.setText("Sample");
			if (type == 1){
				buttonFakeData.setText("Sample new");
				storeMeasurementsInApplicationCache(); // test data -> memory
			}

			// try to load test data from memory ...
			boolean success = loadMeasurementsFromApplicationCache();
			if(!success) {
				RMDbgLog.i("RMINFO", "Windmeter Start: load test data from file (txt)");
			}else{
				RMDbgLog.i("RMINFO", "Windmeter Start: load test data from cache (binary)");
			}

			updateAlarmInfo(alertSettings);
        }
		else{ 
			buttonFakeData.setText("Sensor");

			// Remove test data from memory ...
			deleteMeasurementsFromApplicationCache();

			generateWeatherDataFromFileAndDashboard(false);
            updateGUICompletely(true,"actionFakeData");
		}	
        updateStopDate();
        updateDrawView();		
	}

    void actionChangeMode(){
        updateDrawView();
    }
	
	void actionMMTick(){
		drawMM = !drawMM;
		if (drawMM)buttonMMTick.setText("mm");	
		else buttonMMTick.setText("Ticks");	
        updateDrawView();
	}
	
	/**
	 * Toggles bars and line drawing; switching bars on also clears drawRelative and redraws once
	 * through actionChangeMode before the final redraw.
	 */
	void actionHourTick(){
		drawHour = !drawHour;
		if (drawHour){	
			buttonHourTick.setText("1 Hour");
			drawRelative = false;
			actionChangeMode();
		}
		else{
			buttonHourTick.setText("1 Tick");	
		}	
		updateDrawView();
	}

    /**
     * Copies the stream in 1 KB chunks; on an IOException it stops and returns what was read so
     * far. toString uses the platform default charset.
     */
    public String readTextFile(InputStream inputStream) {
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
	 * Both lists start empty and the cache load replaces arrayMesRec. With loadHistory true, a
	 * download starts when the cache is empty or the dashboard's last record is newer than the
	 * cache's; otherwise the dashboard records are merged only when the two times differ. Example:
	 * cache 1000, dashboard 1200 starts a download.
	 */
	void generateWeatherDataFromFileAndDashboard( boolean loadHistory ) {

        arrayMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMWindmeterMeasurementRecord>();
        loadMeasurementsFromApplicationCache();
        long newestFileTime = 0;

        if(arrayMesRec.size()>0)
        {
            // The cache is written from merged, sorted data, so its last record is the newest.
            RMWindmeterMeasurementRecord mesRecFile = arrayMesRec.get(arrayMesRec.size() - 1);
            newestFileTime = mesRecFile.ts;
        }
        
        // A sorted copy, so the dashboard entry's own list keeps its order.
        ArrayList <RMWindmeterMeasurementRecord>arrSorted = new ArrayList<RMWindmeterMeasurementRecord> (sensorDeviceRec.measurementsWindmeter);                    
		Collections.sort(arrSorted);

        long oldestTimeInDashboardData = 0;
        if(arrSorted.size()>0){
        	// Despite its name, oldestTimeInDashboardData holds the time of the last record after
        	// sorting.
        	RMWindmeterMeasurementRecord mesRecDashboard = arrSorted.get(arrSorted.size()-1);
        	oldestTimeInDashboardData = mesRecDashboard.ts;
        }

        if (!loadHistory) handleLoadedDataMeasurements(arrSorted);
        else
        {
        	RMDbgLog.i("RMINFO", "Dashboard time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestTimeInDashboardData));
			RMDbgLog.i("RMINFO", "File      time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(newestFileTime));

        	if(oldestTimeInDashboardData>newestFileTime || newestFileTime <= 0){
            	startHistoryDownload(); // load missing data from server
        	}
        	else{
        		if(oldestTimeInDashboardData != newestFileTime) handleLoadedDataMeasurements(arrSorted);
        	}
        }
	}

	/**
	 * Takes current values from the newest record and the previous two directions from the records
	 * before it, falling back to the newest when fewer exist. Any drawUTCStop from the arguments
	 * is overwritten when at least one record exists.
	 */
	void updateStopDate(){
				
		if (arrayMesRec.size()>0){       
	        RMWindmeterMeasurementRecord mesRec =(RMWindmeterMeasurementRecord) arrayMesRec.get(arrayMesRec.size()-1);
	        
	        actualWindDirection = mesRec.wd;
			actualWindDirection2 = mesRec.wd;
			actualWindDirection3 = mesRec.wd;
	        actualWindSpeed = mesRec.ws;
	        actualWindGust = mesRec.wg;
			        
	        if (arrayMesRec.size()>1){       
		        RMWindmeterMeasurementRecord mesRec2 =(RMWindmeterMeasurementRecord) arrayMesRec.get(arrayMesRec.size()-2);	        
		        actualWindDirection2 = mesRec2.wd;	       

		        if (arrayMesRec.size()>2){       
			        RMWindmeterMeasurementRecord mesRec3 =(RMWindmeterMeasurementRecord) arrayMesRec.get(arrayMesRec.size()-3);
			        actualWindDirection3 = mesRec3.wd;
		        }
	        }

            Date newestDate;
            // With debug info on, the window ends at the newest measurement, so old test data
            // stays in view; otherwise it ends at the current time.
            if ( GlobalData.setting_show_debug_info){
                newestDate = new Date(mesRec.ts*1000l);
                RMDbgLog.i("RMINFO", "Newest measurement:    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRec.ts));
            }
            else{
                newestDate = new Date();
                long utc = newestDate.getTime()/1000;
                RMDbgLog.i("RMINFO", "Actual date       :    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utc));
            }
            
            drawUTCStop = newestDate.getTime()/1000;
    		RMDbgLog.i("RMINFO", "Newest date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));
            // Start equals stop until updateDrawView subtracts the selected range.
            drawUTCStart = drawUTCStop;
		} else{
			// With no records, speed and gust become missing and all directions north, and the
			// window times stay as they were.
			initBasicValues();
		}
	}	

	/**
	 * Fills the alert area from the settings: an active alert shows the pencil, otherwise a
	 * placeholder text and a plus icon. Speed and gust limits are converted from m/s, and a label
	 * turns red when the newest record carries the matching alarm flag. The rose is redrawn at the
	 * end.
	 */
	void updateAlarmInfo(RMWindmeterAlarmSettingsRecord alertSets){
	
		RMWindmeterMeasurementRecord mesRecNewest=null;
		String infoStr;
		String valueStr;

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

	    if (arrayMesRec.size()>0){	    	
	    	mesRecNewest = arrayMesRec.get(arrayMesRec.size()-1);
	    }
		    
		// isAlertActive is called before the null check below, so alertSets must not be null here.
		if(alertSets.isAlertActive()) {
			Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
			imageAddAlert.setImageBitmap(bm);
		}
		else{
			labelAlertWindDirection.setText(NSLocalizedString(R.string.SENSOR_14));
			labelAlertDirection.setText("");
			labelAlertWindGust.setText("");
	        imageAddAlert.setImageResource(R.drawable.fa_plus_circle_invert);		
		}
		
		if (alertSets != null){	
	      
			// The direction label is shown only when a speed or gust alarm is on, since directions
			// only narrow those alarms.
			if (alertSets.wsalarmactive | alertSets.wgalarmactive){
	    		labelAlertDirection.setVisibility(View.VISIBLE);
			}
			else labelAlertDirection.setVisibility(View.INVISIBLE);
	    	   
		    // print direction   
			if (alertSets.wsalarmactive | alertSets.wgalarmactive){     
			    // Enabled directions are listed in compass order, each followed by a space, e.g.
			    // "N E " when only north and east are on.
			    String strInfo = "";
			    if (alertSets.wdnalarmactive)strInfo+= NSLocalizedString(R.string.WIND_N) + " ";       
			    if (alertSets.wdnealarmactive)strInfo+= NSLocalizedString(R.string.WIND_NE) + " ";
			    if (alertSets.wdealarmactive)strInfo+= NSLocalizedString(R.string.WIND_E) + " ";
			    if (alertSets.wdsealarmactive)strInfo+= NSLocalizedString(R.string.WIND_SE) + " ";
			    if (alertSets.wdsalarmactive)strInfo+= NSLocalizedString(R.string.WIND_S) + " ";
			    if (alertSets.wdswalarmactive)strInfo+= NSLocalizedString(R.string.WIND_SW) + " ";
			    if (alertSets.wdwalarmactive)strInfo+= NSLocalizedString(R.string.WIND_W) + " ";
			    if (alertSets.wdnwalarmactive)strInfo+= NSLocalizedString(R.string.WIND_NW) + " ";

			    labelAlertDirection.setText(strInfo);
		    }
			else labelAlertDirection.setText("");
			
		    // print windspeed
		    if (alertSets.wsalarmactive){
			      
		    	// Limits are stored in m/s and shown in the user's speed unit with format entry 1,
		    	// the wind speed format.
		    	float alertValue = alertSets.ws;
				alertValue = Units.getConvertedSpeedFromMeterPerSeconds(alertValue);
				valueStr = GlobalData.getFormattedValueString(1,arrayFormatStr, alertValue);
				infoStr = String.format(Locale.ENGLISH,NSLocalizedString(R.string.WIND_07),valueStr,arrayUnitsStr.get(1));	
		    	labelAlertWindDirection.setText(infoStr); 
	
				if ( mesRecNewest != null ){
					if (mesRecNewest.wsa){
			            labelAlertWindDirection.setTextColor(GlobalData.globalRedColor);
					}
					else labelAlertWindDirection.setTextColor(textColor);
				}			
		      }
		      
		    // print gust
		    if (alertSets.wgalarmactive){
				
		    	// Same conversion for the gust limit, using format and unit entry 2.
		    	float alertValue = alertSets.wg;
				alertValue = Units.getConvertedSpeedFromMeterPerSeconds(alertValue);
				valueStr = GlobalData.getFormattedValueString(2,arrayFormatStr, alertValue);
				infoStr = String.format(Locale.ENGLISH,NSLocalizedString(R.string.WIND_08),valueStr,arrayUnitsStr.get(2));	
		    	labelAlertWindGust.setText(infoStr); 		
				
				if ( mesRecNewest != null ){
					if (mesRecNewest.wga){
			            labelAlertWindGust.setTextColor(GlobalData.globalRedColor);
					}
					else labelAlertWindGust.setTextColor(textColor);	
				}
		    }
		    else labelAlertWindGust.setText("");
  	    }

		// Full white, sent as 1.0 per channel after division by 255 in redrawCircleWithColor.
		float red = 255f;
		float green = 255f;
		float blue = 255f;
		redrawCircleWithColor(red,green,blue,actualWindDirection, actualWindDirection2,actualWindDirection3 );
	}
	
	// ***********************************************************************
	// *************************** create Circleview ************************
	// ***********************************************************************	
		
    boolean loadMeasurementsFromApplicationCache( )
    {
	    // arrayMesRec is replaced by an empty list before reading, so any failure, such as a
	    // missing file, leaves no records at all rather than old ones.
	    boolean retValue = false;
	    arrayMesRec = new ArrayList<RMWindmeterMeasurementRecord>();

		// One cache file per sensor in the app's private files, named RMMeasurementsCache_ plus
		// the sensor ID and .bin.
		String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
		fileName += ".bin";

	    try {
	    	
	    	FileInputStream f_in = mainActivity.openFileInput(fileName);
            BufferedInputStream bufStream = new BufferedInputStream(f_in);
            ObjectInputStream obj_in = new ObjectInputStream(bufStream);

      		// Reading is delegated to GlobalData.unarchiveDataType_0B, the counterpart of
      		// archiveDataType_0B used by the store method; any Throwable is caught and logged.
      		ArrayList<RMWindmeterMeasurementRecord> arrayAllMesRecNewWind = GlobalData.unarchiveDataType_0B(obj_in);
      		arrayMesRec = arrayAllMesRecNewWind;
              
	    	retValue = true;
	    	
	    } catch (Throwable t) {
	    	RMDbgLog.i("RMINFO", "Windmeter Start: loadMeasurementsFromApplicationCache Exception: " + t.toString());
	    }
	    
	    if ( retValue == true ){
	    	RMDbgLog.i("RMINFO", "Windmeter Start: loadMeasurementsFromApplicationCache " + arrayMesRec.size() + " datasets");
	    }
	    else{
	    	RMDbgLog.i("RMINFO", "Windmeter Start: loadMeasurementsFromApplicationCache error");
	    }
	    
	    return retValue;
    }      
			
	/**
	 * Writes arrayMesRec over the sensor's cache file in private mode; failures are only logged,
	 * so the cache can lag behind memory.
	 */
	void storeMeasurementsInApplicationCache( )
	{
		// store data in internal memory
		String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
		fileName += ".bin";

	    try {

            FileOutputStream f_out = mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
            BufferedOutputStream bufStream = new BufferedOutputStream(f_out);
            ObjectOutputStream obj_out = new ObjectOutputStream(bufStream);

            GlobalData.archiveDataType_0B(obj_out, arrayMesRec);

            // Must flush and close the obj_out
            obj_out.flush();
            // The buffered and object streams hold data until flushed, so the file length logged
            // below is only complete after close.
            obj_out.close();

            File file = new File(mainActivity.getFilesDir(), fileName);
            long len = file.length();

            RMDbgLog.i("RMINFO", "Windmeter Start: storeMeasurementsInApplicationCache, The contents are saved in the file '" + fileName
                + "' " + len + " bytes");

        } catch (Throwable t) {
            RMDbgLog.i("RMINFO", "Windmeter Start: storeMeasurementsInApplicationCache, Exception: " + t.toString());
        }
	}
	
	/**
	 * Returns false when the file could not be deleted, which also happens when there is none,
	 * e.g. on the first fake-data toggle.
	 */
	boolean deleteMeasurementsFromApplicationCache()
	{
		// delete catalog in internal memory
		String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
		fileName += ".bin";

		boolean deleted = GlobalData.deleteCatalogInApplicationCache(fileName);
		if (deleted == false){
			RMDbgLog.i("RMINFO", "Windmeter Start: error deleting file '" + fileName + "'");
		}
	    return deleted;
	}
	 	
	/**
	 * Runs from the layout listener, because the placeholder has zero size before layout. The
	 * smaller side sets the ellipse height. Example: 400 by 300 at zoom 1 gives an ellipse width
	 * of 300 and a height of 300.
	 */
	void initDrawViewCircle( )
	{		
	    int width = imageCircle.getWidth();
	    int height = imageCircle.getHeight();

        imageCircle.setBackgroundColor(Color.TRANSPARENT);

        int size = width;
        if (width > height) size=height;

        width = (int)(width*masterZoomScale);
        height = (int)(height*masterZoomScale);

        ellipseWidthInPixel = width*0.75f;
        ellipseHeightInPixel = size;

        RMRemoteDrawView tmpGraph = new RMRemoteDrawView(width, height,imageCircle,"Circle");
		tmpGraph.drawInitImage(null);
		tmpGraph.drawDircectly = 0;
		drawViewCircle = tmpGraph;

		// Order matters: index 0 is north and each next entry is the next of sixteen points
		// clockwise, matching the wd values of the records.
		arrayWindDirectionNames = new ArrayList<String>();
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_N));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ENE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_E));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ESE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSE));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_S));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSW));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SW));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WSW));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_W));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WNW));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NW));
		arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNW));
	}        
	
	/**
	 * Builds the rose as a batch of text commands for drawViewCircle: an outline ellipse, eight
	 * labels, a dark tick pass, then sixteen ticks where the three given directions become arrows.
	 * direction1 is red; direction2 and direction3 are green when they differ from it. Does
	 * nothing before initDrawViewCircle ran.
	 */
	void redrawCircleWithColor(float red,float green,float blue,int direction1, int direction2, int direction3 )
	{
		if( drawViewCircle != null ){
			
	        // All pixel sizes below scale with screen density times zoom, so strokes and text keep
	        // their size across devices.
	        float scale = getResources().getDisplayMetrics().density * masterZoomScale;
		    float widthFrame = drawViewCircle.bitmapWidth;
		    float heightFrame = drawViewCircle.bitmapHeight;
		    float halfHeight = heightFrame/2;
		    
		    float delta_x = 1.0f; 
		    float delta_y = 5.0f;		    
		    float width = widthFrame*0.75f;
		    float height = heightFrame*0.65f;
	    				
		    // These offsets centre the ellipse: for a 400 by 300 bitmap it spans x 50 to 350 and y
		    // 52.5 to 247.5.
		    float xEllipse = widthFrame*0.25f;
		    float yEllipse = heightFrame*0.35f;
		    
		    
			drawViewCircle.insertElementByString("d;");
			drawViewCircle.insertElementByString("n;");				
    
			// Locale.ENGLISH keeps dots as decimal signs inside the semicolon-separated command;
			// other themes may replace the color.
			String messageDrawColor = String.format(Locale.ENGLISH,"c;%f;%f;%f;1",red/ 255.0f,green/ 255.0f,blue/ 255.0f);	
	        if (GlobalData.globalTheme.themeNr != 0){
				messageDrawColor = GlobalData.globalTheme.getTextColorForGraphicAsMessage(messageDrawColor);
			}
			drawViewCircle.insertElementByString(messageDrawColor);	
					
			String message = String.format(Locale.ENGLISH,"s;%.0f",2.0f*scale);
			drawViewCircle.insertElementByString(message);	
			message = String.format(Locale.ENGLISH,"e;%.1f;%.1f;%.1f;%.1f;0",xEllipse/2,yEllipse/2,width,height);	
			drawViewCircle.insertElementByString(message);

			// delta is pi/40. Angles run clockwise from north at pi/2, with east at 0, south at
			// -pi/2 and west at -pi; index 1 sits 8 delta, or 36 degrees, past north, index 2 at
			// 58.5 and index 3 at 76.5 degrees.
			double delta = 0.07853981633974483;
			double arrayAngle[] =  {	Math.PI/2,Math.PI/2-8*delta,Math.PI/2-13*delta,Math.PI/2-17*delta,
										0,-3.0*delta,-7*delta,-12*delta,
										-Math.PI/2,-Math.PI/2-8*delta,-Math.PI/2-13*delta,-Math.PI/2-17*delta,
										-Math.PI,-Math.PI-3*delta,-Math.PI-7*delta,-Math.PI-12*delta	};			
			// Tick lengths per direction; the ticks get longer towards the middle of each quarter.
			float arrayLength[] =  {	4.0f, 4.5f, 5.0f, 4.5f,
										4.0f, 4.5f, 5.0f, 4.5f,
										4.0f, 4.5f, 5.0f, 4.5f,
										4.0f, 4.5f, 5.0f, 4.5f	 };
									
			// Half-width in radians of each direction's arrowhead at the rim; it is widest at the
			// main points.
			float arrayDeltaStartAngle[] =  {	0.08f,0.06f,0.05f, 0.04f,
												0.03f,0.04f,0.05f, 0.06f,
												0.08f,0.06f,0.05f, 0.04f,
												0.03f,0.04f,0.05f, 0.06f	 };
			
		    float center_x = widthFrame/2;
		    float center_y = heightFrame/2;
		    // Labels sit on a larger ellipse 25 pixels wider and 15 higher than the outline, so
		    // the text stays outside the ring.
		    float ellipseRadiusX = width/2+25.0f;
		    float ellipseRadiusY = height/2+15.0f;
		    double angle;
			
			
			// **** Print Text description from devices	
			int textSizeSmall = (int) (12.0f* scale);
			int textSizeLarge = (int) (14.0f* scale);
			
			message ="c;0.8;0.8;0.8;1";
	        if (GlobalData.globalTheme.themeNr != 0){
				message = GlobalData.globalTheme.getTextColorForGraphicAsMessage(message);
			}
			drawViewCircle.insertElementByString(message);
			drawViewCircle.insertElementByString("s;3");

			// Eight labels use every second angle and name: N, NE, E and so on. The main points
			// use the larger text and the others the smaller one.
			for (int i = 0; i < 8; i++)
			{ 	
				angle = arrayAngle[i*2]+offsetAngle;
				float radius = ellipseRadiusX * ellipseRadiusY;
				// Radius of an ellipse at the given angle, ab / sqrt(b²cos² + a²sin²). Example: a
				// 175, b 112.5 gives 175 at angle 0 and 112.5 at pi/2.
				radius = (float) (radius / Math.sqrt(ellipseRadiusY * ellipseRadiusY * Math.cos(angle) * Math.cos(angle) + ellipseRadiusX * ellipseRadiusX * Math.sin(angle) * Math.sin(angle)));
				float x =  radius * (float) Math.cos(angle);
				// Screen y grows downward, so sine is negated to put north at the top.
				float y = -radius * (float) Math.sin(angle);
				
				delta_x = 0;
				delta_y = -5f*scale;
				// Only frames taller than 130 pixels get the extra offsets that pull the north,
				// south, east and west labels clear of the ring.
				if (heightFrame > 130){
					if (i ==0) delta_y = -15f*scale;
					if (i ==1 || i ==7) delta_y = -10f*scale;
					if (i ==3 || i==4 || i ==5) delta_y = 5f*scale;
					if (i ==2) delta_x = 15f*scale;
					if (i ==6) delta_x = -15f*scale;
				}
				
				if (i % 2 == 0)message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s",center_x+x+delta_x,center_y + y-9.0f + delta_y,textSizeLarge,arrayWindDirectionNames.get(i*2));
				else message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s",center_x+x,center_y + y-9.0f + delta_y,textSizeSmall,arrayWindDirectionNames.get(i*2));
				drawViewCircle.insertElementByString(message);
			}

			ellipseRadiusX = width/2+5.0f;
			ellipseRadiusY = height/2+5.0f;
				
			// **** Print intensions
			for (int i = 0; i < 16; i++)
			{	
				// First pass: wide strokes in a fully transparent color, from 5 pixels outside the
				// outline inward by 5 times the tick length.
				angle = arrayAngle[i]+offsetAngle;
				float radius;
				radius = ellipseRadiusX * ellipseRadiusY;
				radius = (float) (radius / Math.sqrt(ellipseRadiusY * ellipseRadiusY * Math.cos(angle) * Math.cos(angle) + ellipseRadiusX * ellipseRadiusX * Math.sin(angle) * Math.sin(angle)));
				float x =  radius * (float) Math.cos(angle);
				float y = -radius * (float) Math.sin(angle);		
				radius = radius - 5*arrayLength[i]*scale; 				
				float x2 =  radius * (float) Math.cos(angle);
				float y2 = -radius * (float) Math.sin(angle);

				drawViewCircle.insertElementByString("c;0.0;0.0;0.0;0.0");
				message = String.format(Locale.ENGLISH,"s;%.0f",10.0f*scale);
				drawViewCircle.insertElementByString(message);	
				message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x2,center_y + y2);
				drawViewCircle.insertElementByString(message);
			}		
	
			ellipseRadiusX = width/2+2.0f;
			ellipseRadiusY = height/2+2.0f;
			
			// **** Print intensions
			for (int i = 0; i < 16; i++)
			{	
				// Second pass on an ellipse 2 pixels outside the outline: plain ticks of 3 times
				// the tick length, or an arrow for any of the three directions.
				angle = arrayAngle[i]+offsetAngle;
				float radius;
				radius = ellipseRadiusX * ellipseRadiusY;
				radius = (float) (radius / Math.sqrt(ellipseRadiusY * ellipseRadiusY * Math.cos(angle) * Math.cos(angle) + ellipseRadiusX * ellipseRadiusX * Math.sin(angle) * Math.sin(angle)));
				float x =  radius * (float) Math.cos(angle);
				float y = -radius * (float) Math.sin(angle);
				float radiusOuter = radius;
				radius = radius -3*arrayLength[i]*scale; 				
				float x2 =  radius * (float) Math.cos(angle);
				float y2 = -radius * (float) Math.sin(angle);

				if(i == direction1 || i == direction2 || i == direction3){ // arrow
					
					// Arrows reach further inward than ticks: 22 or 16 scaled pixels, larger on
					// frames taller than 130.
					if (heightFrame > 130) radius = radiusOuter - 22*scale;
					else radius = radiusOuter - 16*scale;
					
					x2 =  radius * (float) Math.cos(angle);
					y2 = -radius * (float) Math.sin(angle);

					float radiusLeft = radiusOuter - 4*scale;
					float radiusRight = radiusOuter - 4*scale;
					float x_Left,y_Left;
					float x_Right,y_Right;
					float radiusArrow;
					float x_Arrow,y_Arrow;
									
					// The red tip of direction1 sits just outside the rim, 10 or 6 scaled pixels
					// out.
					if (heightFrame > 130) radiusArrow = radiusOuter + 10*scale;
					else radiusArrow = radiusOuter + 6*scale;							
					x_Arrow =  radiusArrow * (float) Math.cos(angle);
					y_Arrow = -radiusArrow * (float) Math.sin(angle);
					
					double deltaAngle=arrayDeltaStartAngle[i];								
					// Fills the arrowhead by drawing ever narrower outlines, taking 0.0025 off the
					// half-width each time for at most 30 steps; a start of 0.03 needs about 12
					// steps, while 0.08 is stopped by the 30-step limit.
					for (int j = 0; j < 30 && deltaAngle > 0; j++)
					{
						x_Left =  radiusLeft * (float) Math.cos(angle-deltaAngle);
						y_Left = -radiusLeft * (float) Math.sin(angle-deltaAngle);	
						x_Right =  radiusRight * (float) Math.cos(angle+deltaAngle);
						y_Right = -radiusRight * (float) Math.sin(angle+deltaAngle);	

						deltaAngle = deltaAngle - 0.0025f;

						if(i == direction1){ // arrow
							drawViewCircle.insertElementByString("c;0.8;0.0;0.0;1");							
						}
						else{
							// A green arrow is drawn only when the older direction differs from
							// the newest; otherwise the red arrow already covers that point.
							if ((direction2 != direction1 && i == direction2) || (direction3 != direction1  && i == direction3)){
								drawViewCircle.insertElementByString("c;0.0;0.8;0.0;1");							
							}
							else{
								drawViewCircle.insertElementByString(messageDrawColor);
							}
						}
						message = String.format(Locale.ENGLISH,"s;%.0f",1.0f*scale);
						drawViewCircle.insertElementByString(message);

						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x_Left,center_y + y_Left);
						drawViewCircle.insertElementByString(message);
						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x_Right,center_y + y_Right);
						drawViewCircle.insertElementByString(message);

						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x2,center_y + y2,center_x+x_Left,center_y + y_Left);
						drawViewCircle.insertElementByString(message);
						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x2,center_y + y2,center_x+x_Right,center_y + y_Right);
						drawViewCircle.insertElementByString(message);

						if(i == direction1){ // arrow
							message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x_Arrow,center_y + y_Arrow,center_x+x_Left,center_y + y_Left);
							drawViewCircle.insertElementByString(message);
							message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x_Arrow,center_y + y_Arrow,center_x+x_Right,center_y + y_Right);
							drawViewCircle.insertElementByString(message);
						}
					}					
					// After the fill, direction1 gets a thin black outline along its two rim edges
					// so the red head stands out.
					if(i == direction1){ // update center point,arrow
						deltaAngle=arrayDeltaStartAngle[i];
						x_Left =  radiusLeft * (float) Math.cos(angle-deltaAngle);
						y_Left = -radiusLeft * (float) Math.sin(angle-deltaAngle);	
						x_Right =  radiusRight * (float) Math.cos(angle+deltaAngle);	
						y_Right = -radiusRight * (float) Math.sin(angle+deltaAngle);
					
						drawViewCircle.insertElementByString("c;0;0;0;1");
						message = String.format(Locale.ENGLISH,"s;%.0f",1.0f*scale);
						drawViewCircle.insertElementByString(message);
						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x_Left,center_y + y_Left);
						drawViewCircle.insertElementByString(message);
						message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x_Right,center_y + y_Right);
						drawViewCircle.insertElementByString(message);
					}					
				}
				else{ // normal line
					drawViewCircle.insertElementByString(messageDrawColor);
					message = String.format(Locale.ENGLISH,"s;%.0f",2.0f*scale);
					drawViewCircle.insertElementByString(message);
					message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",center_x+x,center_y + y,center_x+x2,center_y + y2);
					drawViewCircle.insertElementByString(message);
				}
			}				
			drawViewCircle.insertElementByString("u;");
		}
	}

	/**
	 * Creates the graph and its info overlay at the layout's size, turned so the bitmap is never
	 * taller than wide. Example: a 300 by 500 layout gives a 500 by 300 bitmap. Both views share
	 * size and scales, so a touch point maps the same way on both.
	 */
	void initDrawViewGraph( ){
	
		LinearLayout layoutbase = (LinearLayout)layoutbaseGraph;		
		int layoutGraphWidthInPixel = layoutbase.getWidth();
		int layoutGraphHeightInPixel = layoutbase.getHeight();

		layoutbase.setBackgroundColor(Color.TRANSPARENT);

		// Dividing by 1 makes scaleX exactly 1, so the bitmap size equals the layout size.
		float maxWidth = layoutGraphWidthInPixel/1;
		float scaleX = layoutGraphWidthInPixel/maxWidth;
		scaleX = (int) scaleX;
		float scaleY = scaleX;
		int width = (int)(layoutGraphWidthInPixel/scaleX);
		int height = (int)(layoutGraphHeightInPixel/scaleY);

		if (height > width){
			int tmp = width;
			width = height;
			height = tmp;
		}

		width = (int)(width*masterZoomScale);
		height = (int)(height*masterZoomScale);

	    RMDbgLog.i("RMINFO", "Windmeter Start: initDrawViewGraph: w = " + width + "   h = " + height +  "   scale = " + scaleX);
		    
	    RMRemoteDrawView tmpGraph = new RMRemoteDrawView(width, height,imageGraph,"Graph");
		tmpGraph.drawInitImage(null);		
		tmpGraph.drawDircectly = 0;
		drawViewGraph = tmpGraph;		

		RMRemoteDrawView tmpGraph2 = new RMRemoteDrawView(width, height,imageInfo,"Info");
		tmpGraph2.drawInitImage(null);			
		tmpGraph2.drawDircectly = 0;
		drawViewInfo = tmpGraph2;

        // Down, move and up events draw the cursor; other actions clear the overlay and restore
        // the rose. Touch x is turned into bitmap pixels, e.g. view width 1000 and bitmap 500 give
        // a factor of 2, so x 400 becomes 200; y is used unscaled.
        imageInfo.setOnTouchListener(new OnTouchListener() {
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
				
				int me = event.getAction();		   	
				if (event.getAction() == MotionEvent.ACTION_DOWN ||
					event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_MOVE) {

					float xPixel = event.getX();
					float yPixel = event.getY();
					
					// calculate the real value ...
					float wPixel = imageInfo.getWidth();
					float scalePixel = wPixel/drawViewInfo.bitmapWidth;
					float px = xPixel/scalePixel;
									
					panHandler(px,yPixel);	

					if (infoLayerTouched == false){
						fadeCircleIn(false);					
					}	

					infoLayerTouched = true;	
				}
				else{	
					RMDbgLog.i("RMINFO", "onTouch Motion event " + me);
					infoLayerTouched = false; // do not draw the info layer

					// clear also the drawwing buffer
					drawViewInfo.insertElementByString("d;");
					drawViewInfo.insertElementByString("u;");					
					restoreRose();
					fadeCircleIn(true);	
				}

				// Returning false lets the view handle the event itself, so the click listener
				// below runs after the finger lifts and clears the overlay; the highlight shows
				// only while touching.
				return false;
			}
        });
			
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				RMDbgLog.i("RMINFO", "onClick  Event");
				// clear also the drawwing buffer
				drawViewInfo.insertElementByString("d;");
				drawViewInfo.insertElementByString("u;");					
				restoreRose();
				fadeCircleIn(true);
				infoLayerTouched = false;
            }
        });
			
		// The graph starts as a rectangle over the whole bitmap in fully transparent grey, so it
		// is empty until drawData runs.
		drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0");
		String message = String.format(Locale.ENGLISH,"r;0;0;%.0f;%.0f;0",drawViewGraph.bitmapWidth,drawViewGraph.bitmapHeight-1);
		drawViewGraph.insertElementByString(message);
		drawViewGraph.insertElementByString("u;");	
	        
		// In debug mode the overlay gets a faint pink tint over the whole area, showing where
		// touches are read.
		if(GlobalData.setting_show_debug_info){
			drawViewInfo.insertElementByString("c;1.0;0.8;0.8;0.3");
			message = String.format(Locale.ENGLISH,"r;0;0;%.0f;%.0f;0",drawViewGraph.bitmapWidth,drawViewGraph.bitmapHeight-1);
			drawViewInfo.insertElementByString(message);
		}	
		drawViewInfo.insertElementByString("u;");	
	}
	
	/**
	 * Touches left of the axis, beyond the plot or above the top clear the overlay and show the
	 * current rose again; anything else selects a measurement.
	 */
	void panHandler(float x,float y){

		if ((x < WINDMETER_GRAPH_SCALE_WIDTH) || (x > drawViewGraph.width) || y < 0){
			restoreRose();
			drawViewInfo.insertElementByString("d");
			drawViewInfo.insertElementByString("u");
			fadeCircleIn(true);
		}
		else{
			updateMeasurementInfo(x,y);
		}
	}
	
	/**
	 * Finds the first record in the window at or after the touched time, draws its gust and speed
	 * bars in yellow over the graph, points the rose at its direction and the two before it, and
	 * shows its values and time in the visible scroller page. In landscape it also draws a bubble
	 * with direction, values, date and time.
	 */
	void updateMeasurementInfo(float x,float y){

		float offsetYPixelZero = 10.0f;
        float drawScale = (float)GlobalData.getMagicDrawScale(mainActivity);
    	int selIndex = selectedInfoIndex;
		boolean mVisible = largeDrawVisible;

		if (mVisible){
			offsetYPixelZero = 15.0f;
			// In multiframe mode or scaled screen modes, the bottom offset and text sizes follow
			// the global draw scale so they match drawData.
			if(mainActivity.useMF || GlobalData.setting_screenMode > 0) offsetYPixelZero = offsetYPixelZero * drawScale;
		}

        float scale = getResources().getDisplayMetrics().density;

        offsetYPixelZero *= scale;

		if(mainActivity.useMF || GlobalData.setting_screenMode > 0) scale = scale * drawScale;

    	int wd2 = 0;
    	int wd3 = 0;

		drawViewInfo.insertElementByString("c;0;0;0;0");
		drawViewInfo.insertElementByString("d");
		drawViewInfo.insertElementByString("n");

		// The info view has no axis offset, so x is stretched from the plot area onto the full
		// width. Example: width 540, x 290 gives 250 × 540 / 500 = 270.
		float xConverted = (x-WINDMETER_GRAPH_SCALE_WIDTH)*drawViewInfo.width/(drawViewInfo.width-WINDMETER_GRAPH_SCALE_WIDTH);
		long utc = (long)drawViewInfo.convertXPixelToValue(xConverted);
		
		drawViewInfo.insertElementByString("c;1.0;0.0;0.0;1");
		String message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",x,0.0f,x,(float)drawViewInfo.height);
		drawViewInfo.insertElementByString(message);

        RMWindmeterMeasurementRecord rangeRec;
        RMWindmeterMeasurementRecord rangeRecNearest=null;

		Point pZero,pStart,pEnd;

		// The loop breaks after the first record at or after the touched time, so exactly one
		// record is shown; touching to the right of the newest record shows none, and the rose is
		// left as it was.
		for (long i = 0; i < arrayProcessedRangeRec.size(); i++) {
			rangeRec = arrayProcessedRangeRec.get((int)i);
			if(utc <= rangeRec.ts) {
				
				if(GlobalData.setting_Units_speed_mode == 4) {
					pStart = drawViewGraph.convertValueToPixel(rangeRec.ts,Units.getBeaufortFromMeterPerSeconds(rangeRec.wg));
					// 420 seconds is the 7-minute bar width that drawData also uses, so the
					// highlight covers the drawn bar.
					pEnd = drawViewGraph.convertValueToPixel(rangeRec.ts + 420, Units.getBeaufortFromMeterPerSeconds(rangeRec.wg));					
				}
				else{
					pStart = drawViewGraph.convertValueToPixel(rangeRec.ts, rangeRec.wg);
					pEnd = drawViewGraph.convertValueToPixel(rangeRec.ts + 420, rangeRec.wg);
				}
				
				float width = (pEnd.x - pStart.x);
				
				// Bars narrower than one pixel share pixels, so the records falling into this
				// pixel are scanned and the one with the largest gust wins. Example: width 0.25
				// gives 1 / 0.25 + 1 = 5 records, i to i + 4.
				if (width < 1){
					float measurementsInPixel = 1 / width;					
					int cnt = (int) measurementsInPixel + 1;
					cnt += i;

					float maxGust = rangeRec.wg;
					RMWindmeterMeasurementRecord rangeRecMax;

					for (long k = i; k < cnt; k++) {
						if(k < arrayProcessedRangeRec.size()){
							rangeRecMax = arrayProcessedRangeRec.get((int) k);

							if (rangeRecMax.wg > maxGust) {
								maxGust = rangeRecMax.wg;
								rangeRec = rangeRecMax;
                                // i moves to the chosen record so the previous directions below
                                // are taken relative to it.
                                i = k;
							}
						}
					}
				}
				
				width = (int) width + 1;
				rangeRecNearest = rangeRec;	
				
				wd2 = rangeRec.wd;
				wd3 = rangeRec.wd;	
				
				// The rose arrows show this record's direction and those of the one or two records
				// before it, matching what updateStopDate does for the newest record.
				if (i >= 1){	
					RMWindmeterMeasurementRecord mesRec2 =(RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get((int) (i-1));
					wd2 = mesRec2.wd;				
					if (i >= 2){		
						RMWindmeterMeasurementRecord mesRec3 =(RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get((int) (i-2));
						wd3 = mesRec3.wd;						
					}
				}	

				String timeStrStart,timeStr,strFormat;

				timeStrStart =  GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRec.ts);					
				pZero = drawViewGraph.convertValueToPixel(drawUTCStart,0.0);
				// Both the zero line and the bar tops are raised by the same bottom offset as in
				// drawData, keeping the highlight on the drawn bars.
				pZero.y = (int)(pZero.y-offsetYPixelZero);	

				if(GlobalData.setting_Units_speed_mode == 4) pStart = drawViewGraph.convertValueToPixel(rangeRec.ts, Units.getBeaufortFromMeterPerSeconds(rangeRec.wg));
				else pStart = drawViewGraph.convertValueToPixel(rangeRec.ts,rangeRec.wg);

				pStart.y = (int)(pStart.y-offsetYPixelZero);	
				float height = (pStart.y-pZero.y);	
				
				drawViewInfo.insertElementByString("c;1.0;1.0;0;1");
				message = String.format(Locale.ENGLISH,"r;%.1f;%.1f;%.1f;%.1f;%d",(float)pStart.x,(float)pZero.y,width,height,1);
				drawViewInfo.insertElementByString(message);	

				if(GlobalData.setting_Units_speed_mode == 4) pStart = drawViewGraph.convertValueToPixel(rangeRec.ts, Units.getBeaufortFromMeterPerSeconds(rangeRec.ws));
				else pStart = drawViewGraph.convertValueToPixel(rangeRec.ts,rangeRec.ws);

				pStart.y = (int)(pStart.y-offsetYPixelZero);

				height = (pStart.y-pZero.y);					
				
				drawViewInfo.insertElementByString("c;0.83;0.68;0;1");
				message = String.format(Locale.ENGLISH,"r;%.1f;%.1f;%.1f;%.1f;%d",(float)pStart.x,(float)pZero.y,width,height,1);
				drawViewInfo.insertElementByString(message);	
				
				if (mVisible) {					
					int border = 14;
			        int textSize = (int) (border *scale);	
			        float ellipseWidth = 120*scale;
			        float ellipseHeight = textSize*6;
			        // The bubble is drawn above the touch point and drawn partly towards the left
			        // edge. Example: x 500 gives a left edge of 20 + 350 = 370.
			        float ellipseY = y-ellipseHeight-125;
			        float drawX = 20+ 0.7f*x;
			        
			        drawViewInfo.insertElementByString("c;0.2;0.2;0.2;0.8");
					message = String.format(Locale.ENGLISH,"e;%.1f;%.1f;%.1f;%.1f;%d",drawX,ellipseY,ellipseWidth,ellipseHeight,1);	
					drawViewInfo.insertElementByString(message);
			        
					drawViewInfo.insertElementByString("c;1.0;1.0;1.0;0.8");

					String strDir = "---";
			        // Direction is only meaningful with wind, so it stays "---" when speed and
			        // gust are both zero.
			        if (rangeRec.ws > 0 || rangeRec.wg > 0){
						int dir = rangeRec.wd;
				        RMWindmeterMeasurementRecord wRec = new RMWindmeterMeasurementRecord();
				        strDir = wRec.getDirectionString(dir);
			        }
					
					message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s",ellipseWidth/2+drawX,ellipseY+0.5*textSize,textSize,strDir);
					drawViewInfo.insertElementByString(message);			

					// print windspeed
					float ws = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.ws);					
					strFormat = GlobalData.getFormattedValueString(1,arrayFormatStr, ws);
					message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s%s",ellipseWidth/2+drawX,ellipseY+1.5*textSize,textSize,strFormat,arrayUnitsStr.get(1));
					drawViewInfo.insertElementByString(message);			
	
					// print gust
					float wg = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.wg);	
					strFormat = GlobalData.getFormattedValueString(2,arrayFormatStr, wg);
					message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s%s",ellipseWidth/2+drawX,ellipseY+2.5*textSize,textSize,strFormat,arrayUnitsStr.get(2));
					drawViewInfo.insertElementByString(message);			
										                
					// print time 
					timeStr = GlobalData.RMgetDateStringFromGlobalSettings(rangeRec.ts);									
					message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s",ellipseWidth/2+drawX,ellipseY+3.5*textSize,textSize,timeStr);
					drawViewInfo.insertElementByString(message);			
					timeStr = GlobalData.RMgetTimeStringFromGlobalSettings(rangeRec.ts);									
					message = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s",ellipseWidth/2+drawX,ellipseY+4.5*textSize,textSize,timeStr);
					drawViewInfo.insertElementByString(message);			
				}

				TextView labelValue = arrayLabelCircleValue.get(selIndex);
				TextView labelTime = arrayLabelCircleDescription.get(selIndex);

				float value1 = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.ws);
				float value2 = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.wg);

				// The touched record shows as speed/gust with the speed unit, e.g. " 3.2/ 5.8"
				// plus the unit; Beaufort mode uses whole numbers.
				if(GlobalData.setting_Units_speed_mode == 4) labelValue.setText(String.format(Locale.ENGLISH,"%2.0f/%2.0f%s",value1,value2,arrayUnitsStr.get(1)));
				else labelValue.setText(String.format(Locale.ENGLISH,"%4.1f/%4.1f%s",value1,value2,arrayUnitsStr.get(1)));

				labelTime.setText(String.format(Locale.ENGLISH,"%s\n ",timeStrStart));

				labelValue.setTextColor(GlobalData.globalYellowColor);				
				break;
			}
		}	

		// rangeRecNearest is only set when a record matched, so the rose keeps its state
		// otherwise.
		if (rangeRecNearest != null){	
			redrawCircleWithColor(255,255,255,rangeRecNearest.wd,wd2,wd3);			
		}
		drawViewInfo.insertElementByString("u");
	}

    /**
     * Copies the records between drawUTCStop minus interval and drawUTCStop into
     * arrayProcessedRangeRec, tracks min and max, and sets the x and y scales of both draw views.
     * sumTimeInMinutes and selIndex are not used here.
     */
    void filterData(long interval,long sumTimeInMinutes,int selIndex){
		long utcStop = drawUTCStop;
		long utcStart = drawUTCStop - interval;

		RMDbgLog.i("RMINFO", String.format("Windmeter Start: filter from %s to %s",
				GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart),
				GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop)));

		float minValueWindspeed=0;
		float maxValueWindspeed=0;
		float minValueWindgust=0;
		float maxValueWindgust=0;

		ArrayList<RMWindmeterMeasurementRecord> arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
		ArrayList<RMWindmeterMeasurementRecord> arrayProcessedData = arrayMesRec;

		for(RMWindmeterMeasurementRecord mesRec : arrayProcessedData){
			if ((mesRec.ts<=utcStop) && (mesRec.ts>=utcStart)){

				RMWindmeterMeasurementRecord mesRec2 = new RMWindmeterMeasurementRecord();
				// Copies keep later changes to the window list away from arrayMesRec.
				mesRec2.copyData(mesRec);
								
				// Mins start at 0 and are only checked when the value is not a new max, so for
				// non-negative values the min stays 0.
				if (mesRec2.ws > maxValueWindspeed){
					maxValueWindspeed = mesRec2.ws;
				}
				else{
					if(mesRec2.ws<minValueWindspeed){
						minValueWindspeed = mesRec2.ws;
					}
				}	
				
				if (mesRec2.wg > maxValueWindgust){
					maxValueWindgust = mesRec2.wg;
				}
				else{
					if(mesRec2.wg < minValueWindgust){
						minValueWindgust = mesRec2.wg;
					}
				}	
	
				arrMesRec.add(mesRec2);						
			}				
			
			// The scan stops at the first record after the window, which relies on arrayMesRec
			// being in ascending time order.
			if (mesRec.ts > utcStop ) break;
		}

		Collections.sort(arrMesRec);
		
		if (arrMesRec.size()==0){
			RMDbgLog.i("RMINFO", "WindmeterStart: filter data, no data");
		}
	
		float minValue,maxValue;
				
		// In Beaufort mode the axis spans 0 to the converted max gust; otherwise it runs in m/s
		// from the min speed to the max gust.
		if( GlobalData.setting_Units_speed_mode == 4){
			minValue = 0;
			maxValue = Units.getConvertedSpeedFromMeterPerSeconds(maxValueWindgust);
		}
		else{
			minValue = minValueWindspeed;
			maxValue = maxValueWindgust;
		}		
		
		arrayProcessedRangeRec = arrMesRec;
		drawMinValue = minValue;
		drawMaxValue = maxValue;
		// Headroom above the highest gust: 40 percent in portrait, 25 in landscape. Example: max
		// gust 10 gives a top of 14.
		float scale=1.4f;
		if ( largeDrawVisible )scale=1.25f;
		
		drawViewGraph.height = drawViewGraph.bitmapHeight;
		drawViewGraph.width = drawViewGraph.bitmapWidth;
		// Only the graph gets the axis offset; updateMeasurementInfo makes up for its absence on
		// the info view.
		drawViewGraph.xOffset = WINDMETER_GRAPH_SCALE_WIDTH;
		drawViewGraph.xLeft = utcStart;
		drawViewGraph.xRight = utcStop;
		drawViewGraph.yBottom = 0;
		drawViewGraph.yTop =maxValue * scale;
		
		// With no data, bottom and top are both 0; raising the top to 1 keeps the scale from
		// having a zero span.
		if (drawViewGraph.yBottom == drawViewGraph.yTop)drawViewGraph.yTop++;
		drawViewGraph.updateScaleXY();  
		
		drawViewInfo.height = drawViewGraph.bitmapHeight;
		drawViewInfo.width = drawViewGraph.bitmapWidth;
		drawViewInfo.xLeft = utcStart;
		drawViewInfo.xRight = utcStop;
		drawViewInfo.yBottom = 0;
		drawViewInfo.yTop = maxValue * scale;
		drawViewInfo.updateScaleXY();  
	}

	/**
	 * Current reading for the visible page: speed, gust, or the direction index as a float.
	 */
	float getMeasurementValueForSelectedIndex(){
		float retValue = 0.0f;

    	int selIndex = selectedInfoIndex;
    	switch (selIndex){
   	    	case 0:
   	    		retValue = actualWindSpeed;
   	    		break;
  	    	case 1:
   	    		retValue = actualWindGust;
   	    		break;
   	    	case 2:
   	    		retValue = actualWindDirection;
   	    		break;
   	    }
		
		return retValue;
	}
	
    /**
     * Fills the graph for the filtered records: baseline, start and end time labels, then bars
     * (drawHour) or connected lines with dots for speed and gust, then value and time grid lines
     * with labels. With no records it writes the RAIN_START_11 text instead of the grid. It ends
     * by refreshing the visible rose value.
     */
    void drawData(ArrayList<RMWindmeterMeasurementRecord> arrMesRec,long sumTimeInMinutes,int selIndex){
        float offsetYPixelZero = 10.0f;
        float drawScale = (float)GlobalData.getMagicDrawScale(mainActivity);
	
		boolean mVisible = largeDrawVisible;
    	int textSize = (int) offsetYPixelZero;

		// The bottom strip for time labels is 10 dp, or 15 dp in landscape, scaled like
		// updateMeasurementInfo. Example: density 2 gives 20 pixels, or 30 in landscape.
		if (mVisible){
			offsetYPixelZero = 15.0f;		
			if(mainActivity.useMF || GlobalData.setting_screenMode > 0) offsetYPixelZero = offsetYPixelZero * drawScale;
		}

        float scale = getResources().getDisplayMetrics().density;

        offsetYPixelZero *= scale;
        // The green line color and the blue dot color are passed as split command tokens to
        // updateGraph.
        String[] arrayColorLine2 = "c;0;0.5;0;1".split(";");
        ArrayList<String> arrayColorLine = new ArrayList<String>(Arrays.asList(arrayColorLine2));
        String[] arrayColorDot2 = "c;0.0;0.0;1.0;0.5".split(";");
        ArrayList<String> arrayColorDot = new ArrayList<String>(Arrays.asList(arrayColorDot2));
		
		drawViewGraph.insertElementByString("d;");	
		drawViewGraph.insertElementByString("n;");	
	    
        if(GlobalData.setting_show_debug_info){
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            String message = String.format(Locale.ENGLISH,"r;0;0;%.0f;%.0f;0",drawViewGraph.width,drawViewGraph.height);
            drawViewGraph.insertElementByString(message);            
        }	

		drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");

		// Baseline across the full width at the top of the bottom text strip.
		float yZero = drawViewGraph.height - offsetYPixelZero;
		String message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",0.0f,yZero,drawViewGraph.width,yZero);
		drawViewGraph.insertElementByString(message);
		
		Point pZero = drawViewGraph.convertValueToPixel(drawUTCStart,0.0);		
		pZero.y = (int)(pZero.y-offsetYPixelZero);	
		float yText;

        if(GlobalData.setting_show_debug_info){
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            message = String.format(Locale.ENGLISH,"t;%.1f;15;%d;c;Values:%d, Min:%.1f, Max:%.1f ",drawViewGraph.width/2,textSize,arrMesRec.size(),drawMinValue,drawMaxValue);
            drawViewGraph.insertElementByString(message);
        }
		
        // From here on text size equals the strip height in pixels, so labels fill the strip.
        textSize = (int) offsetYPixelZero;
		yText = (int)drawViewGraph.height - textSize;

		drawViewGraph.insertElementByString("c;1;1;1;1");

		String timeLeftStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
		String timeRightStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);

		// Landscape shows both window ends; portrait weather-hub layout starts the left time after
		// the axis and puts the speed unit under the axis.
		if(mVisible){
			message = String.format(Locale.ENGLISH,"t;%d;%.0f;%d;l;%s",0,yText,textSize,timeLeftStr);
			drawViewGraph.insertElementByString(message);
			message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%s",drawViewGraph.width,yText,textSize,timeRightStr);
			drawViewGraph.insertElementByString(message);
		}
		else{

			if (weatherHubVersion){

				message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;%s",WINDMETER_GRAPH_SCALE_WIDTH + 8*scale,yText,textSize,timeLeftStr);
				drawViewGraph.insertElementByString(message);
				message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;%s",0f,yText,textSize,arrayUnitsStr.get(1));
				drawViewGraph.insertElementByString(message);
			}
			else{
				message = String.format(Locale.ENGLISH,"t;%d;%.0f;%d;l;%s",0,yText,textSize,timeLeftStr);
				drawViewGraph.insertElementByString(message);
			}
			message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%s",drawViewGraph.width,yText,textSize,timeRightStr);
			drawViewGraph.insertElementByString(message);
		}
		
		boolean draw=false;
		
		if (arrMesRec.size()>0){
			draw = true;
		}

		if(draw){

			// Non-default themes get a translucent backdrop behind the plot, only when there is
			// something to draw.
			if (GlobalData.globalTheme.themeNr != 0) {
				// Draw background.if there are measurements
				drawViewGraph.insertElementByString("c;0.9;0.9;0.9;0.5");
				message = String.format(Locale.ENGLISH,"r;%.0f;%.0f;%.0f;%.0f;1", WINDMETER_GRAPH_SCALE_WIDTH, 0f,drawViewGraph.width - WINDMETER_GRAPH_SCALE_WIDTH,drawViewGraph.height - offsetYPixelZero);
				drawViewGraph.insertElementByString(message);
			}

			if(drawHour)drawViewGraph.updateGraph(arrayColorLine);

			// Draw Measurements
			for (int i = 0; i < arrMesRec.size(); i++) { 
				
				RMWindmeterMeasurementRecord rangeRecStart = arrMesRec.get(i);  
				RMWindmeterMeasurementRecord rangeRecEnd;
				
				if(i < arrMesRec.size() - 1){
					rangeRecEnd = arrMesRec.get(i+1); 
				}else{
					rangeRecEnd = rangeRecStart;
				}	
				
    			// tEnd is one second after tStart, so in line mode each segment runs almost
    			// straight up or down from this record's value to the next record's value.
    			long tStart = rangeRecStart.ts;
				long tEnd = rangeRecStart.ts + 1;

				Point pStartWindspeed,pEndWindspeed,pStartWindgust,pEndWindgust,pEnd;

				if(GlobalData.setting_Units_speed_mode == 4) {
				
					pStartWindspeed = drawViewGraph.convertValueToPixel(tStart, Units.getBeaufortFromMeterPerSeconds(rangeRecStart.ws));
					pEndWindspeed = drawViewGraph.convertValueToPixel(tEnd, Units.getBeaufortFromMeterPerSeconds(rangeRecEnd.ws));
							
					pStartWindgust = drawViewGraph.convertValueToPixel(tStart, Units.getBeaufortFromMeterPerSeconds(rangeRecStart.wg));
					pEndWindgust  = drawViewGraph.convertValueToPixel(tEnd,Units.getBeaufortFromMeterPerSeconds(rangeRecEnd.wg));
		    		
		    		// The bar's right edge is 7 minutes after its start; this fixed width is what
		    		// updateMeasurementInfo matches.
		    		pEnd = drawViewGraph.convertValueToPixel(tStart + 7*60L, Units.getBeaufortFromMeterPerSeconds(rangeRecStart.ws));
				}
				else{	
				
					pStartWindspeed = drawViewGraph.convertValueToPixel(tStart, rangeRecStart.ws);
					pEndWindspeed = drawViewGraph.convertValueToPixel(tEnd,rangeRecEnd.ws);
		    		
					pStartWindgust = drawViewGraph.convertValueToPixel(tStart, rangeRecStart.wg);			
					pEndWindgust  = drawViewGraph.convertValueToPixel(tEnd,rangeRecEnd.wg);
		    		pEnd = drawViewGraph.convertValueToPixel(tStart + 7*60L, rangeRecStart.ws);
				}	
    			    	
				pStartWindspeed.y = (int)(pStartWindspeed.y - offsetYPixelZero);
				pEndWindspeed.y = (int)(pEndWindspeed.y - offsetYPixelZero);	
						
				pStartWindgust.y = (int)(pStartWindgust.y - offsetYPixelZero);			
				pEndWindgust.y = (int)(pEndWindgust.y - offsetYPixelZero);

				ColorRecord colorRec = new ColorRecord();
				colorRec = GlobalData.globalTheme.getGustColorRecord();

				ColorRecord colorRec2 = new ColorRecord();
				colorRec2 = GlobalData.globalTheme.getWindColorRecord();
	    			    		
				// Bars are added as ColorRecord and RectRecord objects to processedParameterArray:
				// the gust bar first, then the speed bar from the same zero line in front of it,
				// both as wide as 7 minutes rounded down plus 1 pixel.
				if(drawHour){
					drawViewGraph.processedParameterArray.add(colorRec);
					float width = (float)pEnd.x-pStartWindspeed.x;	
					width = (int) width+1;
					
					float height = pStartWindgust.y-pZero.y;
	    				
					RectRecord rect = new RectRecord();
					rect.x = pStartWindgust.x;
					rect.y = pZero.y;
					rect.w = width;
					rect.h = height;
					rect.f = 1.0f;
					drawViewGraph.processedParameterArray.add(rect);
					
					drawViewGraph.processedParameterArray.add(colorRec2);
					
					height = pStartWindspeed.y-pZero.y;				
					RectRecord rect2 = new RectRecord();
					rect2.x = pStartWindgust.x;
					rect2.y = pZero.y;
					rect2.w = width;
					rect2.h = height;
					rect2.f = 1.0f;
					drawViewGraph.processedParameterArray.add(rect2);
				}
				else{ // Dot draw
					drawViewGraph.processedParameterArray.add(colorRec2);
					message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",(float)pStartWindspeed.x,(float)pStartWindspeed.y,(float)pEndWindspeed.x,(float)pEndWindspeed.y); // wind
					drawViewGraph.insertElementByString(message);

					drawViewGraph.updateGraph(arrayColorDot);
					// Dot at each speed point; the arc runs from 0 to 6.3 radians, just past a
					// full circle. The last record also gets a dot at its end point.
					message = String.format(Locale.ENGLISH,"a;%.1f;%.1f;%d;%.1f;%.1f;%d;%d",(float)pStartWindspeed.x,(float)pStartWindspeed.y ,2,0.0f,6.3f,0,1);
					drawViewGraph.insertElementByString(message);

					if(i == arrMesRec.size()-1) {
						message = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%d;%.1f;%.1f;%d;%d", (float)pEndWindspeed.x, (float)pEndWindspeed.y, 2, 0.0f, 6.3f, 0, 1);
						drawViewGraph.insertElementByString(message);
					}

					drawViewGraph.processedParameterArray.add(colorRec);
					message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",(float)pStartWindgust.x,(float)pStartWindgust.y,(float)pEndWindgust.x,(float)pEndWindgust.y); // gust
					drawViewGraph.insertElementByString(message);
				}
			}
		}

		if (arrMesRec.size()>0){
			
			String messageGridLineColor = "c;0;0;0;1";
	        if (GlobalData.globalTheme.themeNr != 0){
				messageGridLineColor = "c;0;0;0;0";
			}
			
			// ySpace 
			float deltaValueY = (int)(Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue-drawMinValue)/4.0f);	
			if (deltaValueY<1) deltaValueY = 1;

			int gridLinesY = (int)(Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue-drawMinValue)/deltaValueY);
			
			float value = deltaValueY;
			float yTop=0;
			Point pLine;
			
			for (int i = 0; i < gridLinesY + 1; i++) {
				drawViewGraph.insertElementByString(messageGridLineColor);		

				if( GlobalData.setting_Units_speed_mode == 4 ){
					pLine = drawViewGraph.convertValueToPixel(0.0,value);   				
				}
				else{
					// Grid values are in the display unit, so outside Beaufort mode they are
					// turned back into m/s to place them on the m/s axis.
					pLine = drawViewGraph.convertValueToPixel(0.0,Units.getConvertedSpeedinMeterPerSeconds(value));   
				}
				
				pLine.y = (int)(pLine.y-offsetYPixelZero);					
				
				// Lines too close to the top edge are skipped; yTop keeps the highest drawn line
				// so the time lines below stop there.
				if ((pLine.y-5) > 0) {
					message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",WINDMETER_GRAPH_SCALE_WIDTH,(float)pLine.y,drawViewGraph.width,(float)pLine.y);
					drawViewGraph.insertElementByString(message);
					drawViewGraph.insertElementByString("c;1;1;1;1");
					float valueConverted = value;
					message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%2.0f",WINDMETER_GRAPH_SCALE_WIDTH-2,pLine.y-5f,textSize,valueConverted);
					drawViewGraph.insertElementByString(message);
					yTop = pLine.y;
				}
				value = value + deltaValueY;
			}
	
			
			// xSpace 
			int gridLinesX = 1;
			// Time grid per range: the labels are -(i × deltaT + y). One day gives -20, -16, -12,
			// -8, -4 hours; seven days give -6 to -1 days; thirty days give -25, -20, -15, -10, -5
			// days.
			int deltaT = 1;
			
			int y=24;
			
			String strTimeUnit="";

            int selTime = selectedTimeRange;
            switch (selTime){
            	case 0:
            		gridLinesX = 6;
            		deltaT = -4;
            		y = 24;
            		strTimeUnit="h";
            		break;
            	case 1:
            		gridLinesX = 7;
            		deltaT = -1;
            		y = 7;
            		strTimeUnit="d";
            		break;
            	case 2:
            		gridLinesX = 6;
            		deltaT = -5;
            		y = 30;
            		strTimeUnit="d";
            		break;
            }
            
			float offsetText = 0;
		    // The plot width after the axis, minus one pixel, is split into equal sections; only
		    // the inner lines get a label.
		    float deltaValueX = (drawViewGraph.width-(WINDMETER_GRAPH_SCALE_WIDTH+1))/gridLinesX;
		    float x = WINDMETER_GRAPH_SCALE_WIDTH;

			for (int i = 0; i < gridLinesX+1; i++) {			
				drawViewGraph.insertElementByString(messageGridLineColor);
				message = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",x,yTop,x,drawViewGraph.height-offsetYPixelZero);
				drawViewGraph.insertElementByString(message);

				if(i < gridLinesX && i > 0){
					drawViewGraph.insertElementByString("c;1;1;1;1");
					if (mVisible)offsetText = 0;
					else{
						// Outside landscape, only the weather-hub layout keeps the h or d unit
						// beside the time labels.
						if(!weatherHubVersion)strTimeUnit = "";
					}
					message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;c;%2d",x,offsetText,textSize,-(i*deltaT+y));
					drawViewGraph.insertElementByString(message);
				}
				x = x + deltaValueX;
			}

			if (mVisible){
				drawViewGraph.insertElementByString("c;1;1;1;1");
				message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;(%s)",5f,offsetText,textSize,arrayUnitsStr.get(1));
				drawViewGraph.insertElementByString(message);
				message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;(%s)",drawViewGraph.width-2,offsetText,textSize,strTimeUnit);
				drawViewGraph.insertElementByString(message);
			}
			else{

				if(weatherHubVersion) {
					drawViewGraph.insertElementByString("c;1;1;1;1");
					message = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;r;(%s)", drawViewGraph.width - 2, offsetText, textSize, strTimeUnit);
					drawViewGraph.insertElementByString(message);
				}
			}
		}   
		else{
			drawViewGraph.insertElementByString("c;1;1;1;1");

			String infoStr = String.format(NSLocalizedString(R.string.RAIN_START_11));	
			message = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;c;%s",drawViewGraph.width/2,drawViewGraph.height /2-7,textSize,infoStr);
			drawViewGraph.insertElementByString(message);
		}

		// In landscape the sensor name and ID are written along the bottom, using the sample name
		// for sample sensors.
		if (mVisible){
			String strDescription = sensorRec.sensorUserDescription;
            if ( GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))strDescription = GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID);
			drawViewGraph.insertElementByString("c;1;1;1;0.6");
			message = String.format(Locale.ENGLISH,"t;%d;%.1f;%d;c;%s : %s",(int)drawViewGraph.width / 2,(float)(drawViewGraph.height -offsetYPixelZero),textSize,strDescription,sensorRec.sensorID);
			drawViewGraph.insertElementByString(message);
		}	

		drawViewGraph.insertElementByString("u;");
		updateRoseValue(33);
	}

	/**
	 * arrayMesRec becomes the same list object as the dashboard entry's measurements, not a copy,
	 * and the whole screen is redrawn with a new window end.
	 */
	void updateData(){

		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		
		arrayMesRec = sensorDeviceRec.measurementsWindmeter;
        updateGUICompletely(true,"updateData");
	}

	/**
	 * Reloads the dashboard entry and its alert settings, redraws without moving the window, and
	 * one second later uploads settings if another screen marked them changed. The upload reply
	 * goes to receiveHandlerSettings, which then reloads the dashboard.
	 */
	void updateSettings(){
	
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		alertSettings = sensorDeviceRec.alarmSettingsWindmeter;
			
		RMDbgLog.i("RMINFO", "Windmeter: onActivityResult");

        updateGUICompletely(false,"updateSettings");

        waitTimer2 = new CountDownTimer(1000, 250) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (GlobalData.alertSettingsChanged) {
                    GlobalData.alertSettingsChanged = false;
                    boolean started = GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
                    if (started) startAnimator();
                }
            }
        }.start();
	}
	
    /**
     * Marks the settings update as done once the background task has finished.
     */
    void updateLoadingInfo( )
	{  
		if (GlobalData.taskSensorUpdateSettings != null){
			if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED){
				if (GlobalData.markerUpdateSetting != 2)GlobalData.markerUpdateSetting = 2;
			}
		}	
	}
	
	/**
	 * Runs every 50 ms on the main thread. Single-frame hosts skip it unless this fragment is on
	 * top. It unlocks rotation, runs the one-time page show, snaps the scroller to the selected
	 * page and picks up a pending detail update.
	 */
	void cyclicTimer(){
					
	    if ( !mainActivity.useMF &&  !mainActivity.isTopMostFragment(this))return;
	    
        if (!runCircleAnimation && !largeDrawVisible ) allowScreenOrientation();
        
	    if (runCircleAnimation){
	    	animationCnt++;
	    	// The page show moves from page 0 to page 1 at the first 3-second mark and stops at
	    	// the next, leaving the gust page shown.
	    	if(animationCnt % 60 == 0){
		    	
		    	allowScreenOrientation();
		    	if (selectedInfoIndex == 0){
			    	selectedInfoIndex++;
					if (selectedInfoIndex  >= arrayCircleDescription.size()) {
						selectedInfoIndex = 0;
					}
			    	
					updateGUICompletely(true,"runCircleAnimation");
					int xStart = selectedInfoIndex * scrollLabelWidth;		    
			    	scrollViewCircle.smoothScrollTo(xStart,0);    
		    	}
		    	else runCircleAnimation = false;
	    	}
	    }
	    else{
	    	if ( !circleTouched ) {
	    		if ( arrayLabelCircleDescription != null) {
	    			if ( arrayLabelCircleDescription.size() > 0 ) {
	    				int x = scrollViewCircle.getScrollX();    
	    				int xStart = selectedInfoIndex * scrollLabelWidth;	
	    				
	    				// Eases towards the page start by a quarter of the distance per tick, then
	    				// lands exactly within 10 pixels. Example: 100 pixels off moves 25 this
	    				// tick.
	    				int diff = Math.abs(x - xStart);
	    				if ( diff > 10){
		    				if (x > xStart) x -= diff/4;
		    				else x += diff/4;
		    				scrollViewCircle.smoothScrollTo(x,0);
	    				}
	    				else scrollViewCircle.smoothScrollTo(xStart,0);    
	    			}
	    		}
	    	}
	    }

		// Set by other code in GlobalData; clearing it before updateSettings makes sure the update
		// runs once per request.
		if (GlobalData.updateSensorDetail){
			GlobalData.updateSensorDetail = false;
            updateSettings();
		}
	}
	
	// translation
	private String NSLocalizedString(int resid) {
		// Returns "?" when the resource lookup throws, for example once the fragment is no longer
		// attached.
		String str="?";
		try{
			str = getResources().getString(resid);
        } catch (Exception e) {
        	RMDbgLog.e("RMINFO", "NSLocalizedString " + e.getLocalizedMessage()); 
        }
		return str;
	}

	// ***********************************************************************
    // *************************** action functions ***************************
    // ***********************************************************************

	void textFieldFinished(){		
		// keyboard action
		sensorRec.sensorUserDescription = textDescription.getText().toString();
		
		// An emptied name falls back to the default SCANNER_07 text, both in the field and in the
		// record.
		if (sensorRec.sensorUserDescription.length() == 0){
			textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
			sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
		}
		
		// The new name is copied to the dashboard entry and into the matching entry of the scanned
		// list by sensor ID, then saved and uploaded. No loading indicator is shown for this
		// upload.
		sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
        int index = 0;

        for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) {
            if (senScanRec.sensorID.equals(sensorRec.sensorID)) {
                senScanRec.copyData(sensorRec);
                break;
            }
            index++;
        }

        GlobalData.storeSensorIDsInUserDefaults();
        GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
	}
		
	/**
	 * Requests history from one hour before the newest cached record, so a late-arriving last hour
	 * is fetched again. Example: newest 100000 gives a start of 100001 - 3600 = 96401. With no
	 * cache the start is 0.
	 */
	public void startHistoryDownload( ){
		RMDbgLog.i("RMINFO", "Windmeter Start:  start history download");
					
		long utcFrom = 0;
		long utcNow = 0;
		
		if (arrayMesRec.size() > 0){
	        RMWindmeterMeasurementRecord mesRec =(RMWindmeterMeasurementRecord) arrayMesRec.get(arrayMesRec.size()-1);
	        utcFrom = mesRec.ts + 1;
		}
		
		if (utcFrom != 0){
			utcFrom -= 1*60*60; // request the last hour again
		}

		Date testDateFrom = new Date(utcFrom);
		RMDbgLog.i("RMINFO", "Windmeter Start: history server from " + testDateFrom);
		String fileName = "";
        boolean started = GlobalData.loadHistory(true,infoTxt,receiveHandlerHistory,sensorRec.sensorID,utcFrom,utcNow,fileName,ownContext);
        if (started)startAnimator();
	}

	/**
	 * The reply goes to receiveHandlerDevice, which updates the battery and last-seen labels.
	 */
	public void loadDashboardForOneSensor(boolean useServer){
		boolean started;	
		started = GlobalData.loadDashboardForOneSensor(useServer,infoTxt,receiveHandlerDevice,sensorRec.sensorID,ownContext);
		if (started)startAnimator();
	}

    /**
     * Fades the indicator in over 400 ms and raises it above the graph and rose.
     */
    void startAnimator( )
    {		
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(400);
	    animatorLoadingData.startAnimation(animation);
	    
	    animatorLoadingData.bringToFront();
	    animatorLoadingData.setVisibility(View.VISIBLE);
    }
    
    /**
     * Checks for null because onCreateView calls it right after finding the view.
     */
    void stopAnimator( )
    {	    
    	if (animatorLoadingData != null ) {
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
    }    
		
	/**
	 * New records are sorted, merged into arrayMesRec by mergeMeasurementData and written to the
	 * cache when anything results. An empty input still triggers the full redraw with a new window
	 * end.
	 */
	void handleLoadedDataMeasurements(ArrayList<RMWindmeterMeasurementRecord> loadedData){
			
		ArrayList<RMWindmeterMeasurementRecord> arrayNewMesRec = new ArrayList<RMWindmeterMeasurementRecord>(loadedData);
		
		if (arrayNewMesRec.size()>0){
			
			ArrayList <RMWindmeterMeasurementRecord>arrSorted = new ArrayList<RMWindmeterMeasurementRecord> (arrayNewMesRec);                    
			Collections.sort(arrSorted);					
			ArrayList <RMWindmeterMeasurementRecord>arrSorted1 = new ArrayList<RMWindmeterMeasurementRecord> (arrSorted);
					
			RMWindmeterMeasurementRecord mesRecMerge = new RMWindmeterMeasurementRecord();
			arrayMesRec = mesRecMerge.mergeMeasurementData(arrayMesRec,arrSorted1); // add new data to old ones from file
					
			if (arrayMesRec.size()>0){
				storeMeasurementsInApplicationCache();
			}
		}
        updateGUICompletely(true,"handleLoadedDataMeasurements");
	}
	
	/**
	 * Stores the new range, then redraws with a new window end.
	 */
	void actionTimeRangeChanged(int pos){

        selectedTimeRange = pos;
        updateGUICompletely(true,"actionTimeRangeChanged");
		updateDrawView();
	}
	
	/**
	 * Opens the alert editor with the sensor type, dashboard index and a value description, which
	 * is "?" when sensorSelectedIndex is out of range.
	 */
	void actionShowAlertEdit( )
	{
		String valueDescriptionString = "?";

        if (sensorSelectedIndex < arrayValueDescriptions.size()) valueDescriptionString = arrayValueDescriptions.get(sensorSelectedIndex);

        Fragment fragment = new RMWindmeterAlertsEditViewControllerFrag();
        Bundle args = new Bundle();
        args.putParcelable("unitValue", sensorType);
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
        args.putInt("sensorSelectedIndex", sensorSelectedIndex);
        args.putString("valueDescriptionString", valueDescriptionString);
        args.putSerializable("sensorRec", sensorRec);
        mainActivity.loadAdditionalViewController(fragment, args);
	}

    /**
     * The back arrow, the back area and the footer dashboard button all leave through
     * onBackPressed.
     */
    OnClickListener BackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    OnClickListener AlertsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Fragment fragment = new RMWindmeterAlertsViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", sensorRec);
            mainActivity.loadRightViewController(fragment, args);
        }
    };

    /**
     * In history-day mode this screen was opened from the history, so the history button does
     * nothing.
     */
    OnClickListener HistoryListener = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if(!startFromHistoryForDay)startHistoryWithResult();
        }
    };

    /**
     * Writes the merged records back into the dashboard entry before opening the summary, which
     * reads its data from GlobalData.arrayDashBoard.
     */
    OnClickListener TotalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            sensorDeviceRec.measurementsWindmeter = arrayMesRec;
            GlobalData.arrayDashBoard.set(sensorDashboardIndex,sensorDeviceRec);

            Fragment fragment = new RMWindmeterSummaryViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", sensorRec);
            mainActivity.loadRightViewController(fragment, args);
        }
    };

    // ***************  Multiframe *********************


    OnClickListener GraphicListener = new OnClickListener() {
        // In multiframe mode there is no real rotation, so a landscape configuration is built and
        // applied by hand, and a close button on the activity's status bar leads back.
        @Override
        public void onClick(View v) {
        if (mainActivity.useMF){

            Configuration newConfig=new Configuration();
            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;

            orientationChangedWindmeterStart(newConfig);

            mainActivity.statusBar.rightButton2.setText(NSLocalizedString(R.string.MULTIFRAME_CLOSE_GRAPHIC));
            mainActivity.statusBar.rightButton2.setVisibility(View.VISIBLE);
            mainActivity.statusBar.rightButton2.setOnClickListener(actionRemoveGraphic);
            mainActivity.statusBar.rightButton2.setGravity(Gravity.RIGHT);
            mainActivity.statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        }
        }
    };

    /**
     * Applies a made-up portrait configuration to restore the normal layout and hides the close
     * button.
     */
    View.OnClickListener actionRemoveGraphic = new View.OnClickListener() {
        public void onClick(View sender) {
            if (mainActivity.useMF){

                Configuration newConfig=new Configuration();
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                orientationChangedWindmeterStart(newConfig);
                mainActivity.statusBar.rightButton2.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Refreshes the sensor's current data and its history from the server at the same time; each
     * reply goes to its own handler.
     */
    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View sender) {

            loadDashboardForOneSensor(true);  // Download Server
            startHistoryDownload();  // Download Server
        } };

    	     
	/**
	 * Nulls the static handlers so pending replies are dropped, stops the timers and removes the
	 * graph layout listener. Only single-frame hosts are told to go back; in multiframe the host
	 * owns navigation.
	 */
	public void onBackPressed() {
		// Go back to previous activity...
		receiveHandlerDevice = null;
		receiveHandlerHistory = null;
		receiveHandlerSettings = null;

        if(timer != null)timer.cancel();

		if ( waitTimer != null ) waitTimer.cancel();
		if ( waitTimer2 != null ) waitTimer2.cancel();
		if ( listVtoGraph != null ) layoutbaseGraph.getViewTreeObserver().removeGlobalOnLayoutListener(listVtoGraph);
        if(!mainActivity.useMF)mainActivity.backPressed();
	} 
	
	/**
	 * Hands the merged records to the dashboard entry, as TotalListener does, then opens the
	 * history screen.
	 */
	void startHistoryWithResult( ){
		
        sensorDeviceRec.measurementsWindmeter = arrayMesRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex,sensorDeviceRec);

        Fragment fragment = new RMWindmeterHistoryViewControllerFrag();
        Bundle args = new Bundle();
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
        args.putSerializable("sensorRec", sensorRec);
        mainActivity.loadRightViewController(fragment, args);
	}

	/**
	 * Opens the rose for the current graph window, passing its bounds and a range text chosen by
	 * selectedTimeRange.
	 */
	void actionShowRoseForRange( ){

		int index = selectedTimeRange;
	
		sensorDeviceRec.measurementsWindmeter = arrayMesRec;
		GlobalData.arrayDashBoard.set(sensorDashboardIndex,sensorDeviceRec);
		String strDescription = "";

		switch (index){
		case 0:
			strDescription = NSLocalizedString(R.string.WIND_10);
			break;
		case 1:
			strDescription = NSLocalizedString(R.string.WIND_11);
			break;
		case 2:
			strDescription = NSLocalizedString(R.string.WIND_12);
			break;
		}

        Fragment fragment = new RMWindmeterRoseViewControllerFrag();
        Bundle args = new Bundle();
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
        args.putSerializable("sensorRec", sensorRec);
        args.putString("strRangeDesription", strDescription);
        args.putBoolean("startedForRange", true);
		args.putLong("utcRangeStart", drawUTCStart);
		args.putLong("utcRangeStop", drawUTCStop);

        mainActivity.loadRightViewController(fragment, args);
	}
	
	/**
	 * Same two downloads as the reload button, for callers outside this fragment.
	 */
	public void rightActionRefresh() {
        loadDashboardForOneSensor(true);  // Download Server
        startHistoryDownload();  // Download Server
	}    
	

	// ***********************************************************************
	// ************************* events / delegate ************************
	// ***********************************************************************	

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Key events are not consumed here.
			return false;
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void afterTextChanged(Editable s) {}	

    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * Starts from the metrics width and then tries getRawWidth and getRealSize by reflection; each
	 * one that succeeds replaces the value, so getRealSize wins when present.
	 */
	public int getMetricsWidth( )
	{	
		WindowManager w = mainActivity.getWindowManager(); 
		Display d = w.getDefaultDisplay(); 
	    
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics); 
		
		int widthPixels = metrics.widthPixels;
		
	    try {       
	    	widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
	    } catch (Exception ignored) {
	    }
		
	    try {    
	        Point realSize = new Point();
	        Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
	        widthPixels = (int) realSize.x;
	    } catch (Exception ignored) {
	    }
		
		return widthPixels;
	}    
 
	// Fade the alert labels in or out

	void fadeCircleIn(boolean fadeIn){

		// Fading out is quick, 100 ms to 20 percent opacity; fading in takes 500 ms back to full.
		// Fill-after keeps the end opacity after the animation ends.
		float alphaBegin;
		float alphaEnd;
		int animationTime;

		if(fadeIn){
			RMDbgLog.i("RMINFO", "Fade in");
			alphaBegin = 0.2f;
			alphaEnd = 1.0f;
			animationTime = 500;
		}
		else{
			RMDbgLog.i("RMINFO", "Fade out");
			alphaBegin = 1.0f;
			alphaEnd = 0.2f;
			animationTime = 100;
		}

		Animation fadeInOut = new AlphaAnimation(alphaBegin, alphaEnd);
		fadeInOut.setInterpolator(new LinearInterpolator());
		fadeInOut.setDuration(animationTime);

		AnimationSet animation = new AnimationSet(true);
		animation.setStartOffset(0);
		animation.setFillAfter(true);
		animation.addAnimation(fadeInOut);

		if (!startFromHistoryForDay) {

			labelAlertWindDirection.startAnimation(animation);
			labelAlertWindGust.startAnimation(animation);
			imageAddAlert.startAnimation(animation);

			// The direction label is only animated when an alert is active, since it is empty
			// otherwise.
			if (alertSettings.isAlertActive()) {
				labelAlertDirection.startAnimation(animation);
			}
		}
	}

    /**
     * Both orientations go to the same method; any exception is logged and shown on the error page
     * instead of ending the app.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);//Call to the super-class

        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                orientationChangedWindmeterStart(newConfig);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                orientationChangedWindmeterStart(newConfig);
            }
        } catch (Exception ex) {
            RMDbgLog.e("RMINFO", "Windmeter Start: onConfigurationChanged Exception: " + ex.getMessage());
            GlobalData.showErrorPage(false, "Windmeter Start: onConfigurationChanged Exception: " + ex.toString(), mainActivity);
        }
    }

    /**
     * Landscape hides everything but the graph and rebuilds the graph at the new size; the
     * largeDrawVisible check keeps a repeated landscape event from doing it again. Portrait shows
     * all parts again and rebuilds unconditionally. Tablets in single-frame mode also switch the
     * multiframe scaler.
     */
    void orientationChangedWindmeterStart(Configuration newConfig) {

        int deviceOrientationDevice = newConfig.orientation;

        if (deviceOrientationDevice == Configuration.ORIENTATION_LANDSCAPE)
        {
            RMDbgLog.i("RMINFO", "Windmeter Start: Landscape mode");

            if( !largeDrawVisible ){

				if(!mainActivity.useMF && GlobalData.isTablet) GlobalData.setMagicMultiFrameScaler(mainActivity, mainActivity.layoutLeft,true);

                layoutTop.setVisibility(View.GONE);
         	    layoutTopCircle.setVisibility(View.GONE);
                statusBar.layoutStatusBar.setVisibility(View.GONE);
                layoutAlerts.setVisibility(View.GONE);
                layoutDebug.setVisibility(View.GONE);
                layoutSegment.setVisibility(View.GONE);
                footer.viewToolbar.setVisibility(View.GONE);

                if(mainActivity.useMF) {
                    mainActivity.layoutLeft.setVisibility(View.GONE);
                    mainActivity.layoutRight.setVisibility(View.GONE);
                }
            
	            largeDrawVisible = true;
	            addvtoGraph("Landscape mode",true);	             
            }
        }
        else
        {
            if (deviceOrientationDevice == Configuration.ORIENTATION_PORTRAIT)
            {
                RMDbgLog.i("RMINFO", "Windmeter Start: Portrait mode");

                if(!mainActivity.useMF && GlobalData.isTablet) GlobalData.setMagicMultiFrameScaler(mainActivity, mainActivity.layoutLeft,false);

                layoutTop.setVisibility(View.VISIBLE);
                layoutTopCircle.setVisibility(View.VISIBLE);
                statusBar.layoutStatusBar.setVisibility(View.VISIBLE);
                layoutDebug.setVisibility(View.VISIBLE);
                layoutAlerts.setVisibility(View.VISIBLE);
                layoutSegment.setVisibility(View.VISIBLE);
                footer.viewToolbar.setVisibility(View.VISIBLE);

                if(mainActivity.useMF){
                    mainActivity.layoutLeft.setVisibility(View.VISIBLE);
                    mainActivity.layoutRight.setVisibility(View.VISIBLE);
                }

                largeDrawVisible = false;
                addvtoGraph("Portrait mode",true);
            }
            RMDbgLog.i("RMINFO", "Windmeter Start: Changed orientation");
        }
    }

	/**
	 * Registers a layout listener on the graph container that creates the draw views and redraws
	 * everything once the container has its size, replacing any earlier listener. With useCounter
	 * false it removes itself on the first call. With useCounter true it stays registered, so each
	 * later layout pass rebuilds and redraws until it is replaced or onBackPressed removes it.
	 */
	public void addvtoGraph( final String callerStr,final boolean useCounter ){

		vtoGraph = layoutbaseGraph.getViewTreeObserver();

		if (vtoGraph.isAlive()) {

			if ( listVtoGraph != null ) layoutbaseGraph.getViewTreeObserver().removeGlobalOnLayoutListener(listVtoGraph);

			listVtoGraph = new ViewTreeObserver.OnGlobalLayoutListener(){
			   int called = 0;

				@Override
				public void onGlobalLayout() {
			      RMDbgLog.i("RMINFO", "ViewTreeObserver Graph Ready");

			      if ( called > 0 || !useCounter)layoutbaseGraph.getViewTreeObserver().removeGlobalOnLayoutListener(listVtoGraph);
			      
			      RMDbgLog.i("RMINFO", "Obersever resize layoutbaseGraph width " + layoutbaseGraph.getWidth());

					initDrawViewGraph();
					updateGUICompletely(true,callerStr);

			   }
			};
			vtoGraph.addOnGlobalLayoutListener(listVtoGraph);
		}
	}
}
