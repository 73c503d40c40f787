/*
 * Builds and drives the detail screen for one sensor: a status bar, a footer tab bar, an editable
 * name field, a four-button channel selector and a list of measurement cells served by
 * RMValueType1CellFrag. onCreateView wires the views, reads the sensor from the fragment
 * arguments, creates three static Handlers and then calls initViewController. Background loads
 * started through GlobalData report back by posting a "message" string to one of these handlers.
 * "done" rebuilds the list and labels, and any other text shows the error page. While the fragment
 * is resumed, a 50 ms timer polls GlobalData.updateSensorDetail on the UI thread; onPause cancels
 * it. onBackPressed nulls the handlers so that late results are dropped.
 */
package com.milavia.mobilealerts1.sensor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The key, editor-action and text-watcher callbacks implemented here do nothing. The name field's
 * real Done handling is the anonymous editor listener set in initViewController.
 */
public class RM3Plus1SensorDetailViewControllerFrag extends Fragment implements OnKeyListener,
		OnEditorActionListener, TextWatcher {
	/**
	 * Taken from getActivity() on each onCreateView; it also supplies useMF, which hides the back
	 * navigation and toolbar, skips the portrait lock and widens the condition for polling
	 * settings changes.
	 */
	RMDelegateViewController mainActivity;
	/**
	 * Application-wide state shared with the other screens: the dashboard and scanned-sensor
	 * lists, load markers, the selected channel and the theme.
	 */
	RMGlobalData GlobalData;

	public ArrayList<String> arraySegmentDescriptionsStr;
	public int selectedSegmentIndex = 0;
	/**
	 * Static, so the instance whose onCreateView ran last owns it.
	 */
	public static SegmentedRadioGroup segmentChannel;
	RadioButton segmentButton1;
	RadioButton segmentButton2;
	RadioButton segmentButton3;
	RadioButton segmentButton4;
	public int selectedRow;
	/**
	 * Starts at -1 and is what getselectedRow returns.
	 */
	int selectedRowSensorDetail = -1;
	public ArrayList<String> arrayValueDescriptions;
	public ArrayList<UNIT_ENUM_TYPE> arrayUnits;
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arrayFormatStr;
	public ArrayList<String> arrayFormatScrollStr;
	public ArrayList<String> arrayImagesStr; 
	/**
	 * Stays null until buildItemApdater runs; addTreeObserverForTable checks it before notifying,
	 * while actionChannelChanged uses it unchecked.
	 */
	public RMValueType1CellFrag eventAdapter = null;
	public RMSensorDeviceRecord sensorDeviceRec;	

	/**
	 * Index into GlobalData.arrayDashBoard and, in the device handler, into
	 * GlobalData.arrayScannedSensorIDs, so both lists are expected to line up by position.
	 */
	public int sensorDashboardIndex = 0; 
	public RMScannedSensorRecord sensorRec;
	/**
	 * Unix time in seconds, taken from the arguments or set when a device load finishes;
	 * updateLabelMoreInfo falls back to the current time while it is 0.
	 */
	long xmlSensorDataUpdateTimeDevice;
	public boolean dataReloadedDevice;
	public int markerCatalogLoadedDevice;
	public boolean loadXMLFromMemoryDevice;
	public int markerCatalogLoadedSettings;
	public boolean updateSettingsOnServer;
 
	public boolean alertVisible;
	public boolean updateTitle;
	
	public ENUM_SENSOR_TYPE sensorType; 

	RMStatusBar statusBar;

	RMSensorTabBarController footer;

	ListView tableMeasurementValues;
	public TextView infoTxt;
	public EditText textDescription;
	public ImageView imageEdit;
	ProgressBar animatorLoadingData;
	LinearLayout linearLayoutMain;
	public LinearLayout labelSegmentBackground;
	public TextView labelLeft;
	public TextView labelMoreInfo;
	public LinearLayout labelTopBackground;

	private Tracker defaultGATracker;
	private GoogleAnalytics mGaInstance;

	public float tableWidth = 0;
	public boolean start = false;
	/**
	 * Static right margin for the measurement cells, recomputed from the list width each time the
	 * layout observer added by addTreeObserverForTable fires.
	 */
	public static int measurementMarginsRight = 0;
	public boolean addExportElements = false;

	public boolean isActive;
	public String strInfo;

	/**
	 * Static so that loaders running in GlobalData can post to them. Each handleMessage first
	 * checks that its own field is still non-null, which lets onBackPressed cut off pending
	 * results.
	 */
	public static Handler receiveHandlerDevice = null;
	public static Handler receiveHandlerSettings = null;
	public static Handler receiveHandlerMinMaxReset = null;

	Timer timer = null;
	TimerTask timerTask = null;

	/**
	 * Context passed to the GlobalData loaders and to showErrorPage from within the handlers.
	 */
	static Context ownContext = null;

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		ownContext = mainActivity;

        GlobalData.setGlobalFontScale(mainActivity);

		// Locks the activity to portrait unless useMF is set.
		if(!mainActivity.useMF)
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		

		view = inflater.inflate(R.layout.rm_sensordetail_typ_11_viewcontroller, container, false);

		mGaInstance = GoogleAnalytics.getInstance(mainActivity); // GET
																	// INSTANCE
		defaultGATracker = mGaInstance.getDefaultTracker(); // CALL THE INSTANCE
															// TO
															// INITIALISE THE
															// TRACKER

		isActive = true; // first, set the marker to active
 
		View  insertPointStatusBar = view.findViewById(R.id.RM3Plus1SensorDetail_Main_Layout2);
		// The status bar and the footer are both created against the same insert point view.
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
		
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RM3Plus1SensorDetail_Main_Layout); 
			
		
		// The right status bar button reloads this sensor from the server through loadPage(true).
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		// make clickable
		statusBar.leftButton.setOnClickListener(BackListener);  
		statusBar.layoutBack.setOnClickListener(BackListener); 

		// With useMF the back controls stay clickable but invisible, and onBackPressed does not
		// navigate in that mode either.
		if(mainActivity.useMF){
			// no "Back" active
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.leftButton.setVisibility(View.INVISIBLE);
		}

		// /////////////////////////////////////////////////
		// Edit Symbol
		// /////////////////////////////////////////////////
		imageEdit = (ImageView) view.findViewById(R.id.RM3Plus1SensorDetail_image_PenEdit);

		// /////////////////////////////////////////////////
		// Loading indicator
		// /////////////////////////////////////////////////
		animatorLoadingData = (ProgressBar) view.findViewById(R.id.RM3Plus1SensorDetail_ProgressBar);
		// Hides the loading indicator until a load actually starts.
		stopAnimator();
		
		footer = new RMSensorTabBarController(mainActivity.getApplicationContext(), insertPointStatusBar,
				5);

		// The footer's dashboard entry shares the back handling, so it also cuts off the handlers.
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);
		footer.layoutHistory.setOnClickListener(HistoryListener);

		if(mainActivity.useMF){
			//remove button in my fritz mode
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.RMSensorToolbar_LinearLayout1);
			ll.setVisibility(View.GONE);

		}	

		tableMeasurementValues = (ListView) view.findViewById(R.id.RM3Plus1SensorDetail_ListView);
		
		// set background image ...
		tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues,
				mainActivity);

		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

		tableMeasurementValues.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ClickShow(v, position);
			}
		});

		// No dividers, no selector highlight and no choice mode; a row click only reaches
		// ClickShow, which logs it.
		tableMeasurementValues.setDivider(null);
		tableMeasurementValues.setDividerHeight(0);
		tableMeasurementValues.setScrollingCacheEnabled(false);
		tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);

		tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableMeasurementValues.setClickable(false);
		tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

		// /////////////////////////////////////////////////
		// Info - Label
		// /////////////////////////////////////////////////
		infoTxt = (TextView) view.findViewById(R.id.RM3Plus1SensorDetail_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");

		// set visibility according to gui settings
		if (GlobalData.setting_GUI_show_header == false) {
			// The info label is removed from the layout when the header setting is off, but its
			// text is still updated.
			infoTxt.setVisibility(View.GONE);
		}

		// /////////////////////////////////////////////////
		// search elements and initialise
		// /////////////////////////////////////////////////

		// Main view
		labelTopBackground = (LinearLayout) view.findViewById(R.id.RM3Plus1SensorDetail_Main_LayoutEdit);
		textDescription = (EditText) view.findViewById(R.id.RM3Plus1SensorDetail_label_Description);
		labelMoreInfo = (TextView) view.findViewById(R.id.RM3Plus1SensorDetail_label_MoreInfo);
		labelLeft = (TextView) view.findViewById(R.id.RM3Plus1SensorDetail_Label_Left);

		labelSegmentBackground = (LinearLayout) view.findViewById(R.id.RM3Plus1SensorDetail_Layout_Segment);
		segmentChannel = (SegmentedRadioGroup) view.findViewById(R.id.RM3Plus1SensorDetail_Segment);
		segmentButton1 = (RadioButton) view.findViewById(R.id.RM3Plus1SensorDetail_Button_01);
		segmentButton2 = (RadioButton) view.findViewById(R.id.RM3Plus1SensorDetail_Button_02);
		segmentButton3 = (RadioButton) view.findViewById(R.id.RM3Plus1SensorDetail_Button_03);
		segmentButton4 = (RadioButton) view.findViewById(R.id.RM3Plus1SensorDetail_Button_04);
		// The third button starts black, the colour onCheckedChanged gives a checked button under
		// theme 0; the listener recolours every button on each change.
		segmentButton1.setTextColor(Color.WHITE);
		segmentButton2.setTextColor(Color.WHITE);
		segmentButton3.setTextColor(Color.BLACK);
		segmentButton4.setTextColor(Color.WHITE);
		
		
		// /////////////////////////////////////////////////
		// read arguments
		// /////////////////////////////////////////////////
		Bundle bundle = getArguments();
		// Precondition: the arguments must carry a non-negative sensorDashboardIndex and a
		// sensorRec, because initViewController dereferences both sensorDeviceRec and sensorRec.
		if (bundle != null) {
			sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
			xmlSensorDataUpdateTimeDevice = bundle.getLong("xmlSensorDataUpdateTimeDevice");

			if (sensorDashboardIndex >= 0) {
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
			}

		}

		// ////////////////////////////////////////////
		// PREPARE HANDLER FOR GET DEVICE XML
		// ////////////////////////////////////////////

		receiveHandlerDevice = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String aResponse;

				if (receiveHandlerDevice != null) {
					// The loading indicator is hidden before the response is inspected, so it goes
					// away on both success and failure.
					stopAnimator();

					// Retrieve the MessageData from the Data property of the
					// incoming message object
					aResponse = msg.getData().getString("message");

					if ((aResponse != null)) {
						// /////////////////////////////////////////////////////////////////
						// process all data
						// /////////////////////////////////////////////////////////////////

						if (aResponse.equals("done")) {

							// /////////////////
							// set the manual refresh time
							// /////////////////

							xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;

							// Re-read from the list so the rebuilt GUI uses the record the load
							// put at this index, not the one held before.
							sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

							// //////////////////////////////
							// / alert symbol ?
							// ////////////////////////////////

							sensorDeviceRec.newestMeasurementRecordWindowSensor = null;
							sensorRec.alertWasActiveMarker = false;
							GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;

							GlobalData.redrawDashboard = true;

							// PREPARE GUI
							buildDynamicGUIElements();

							// Set to 2 after a successful load, against 3 on the error path below.
							GlobalData.markerSensorLoaded = 2;

							// UI Setup
							// //////////////////////////////////////////////////////
							updateBatteryInfo();
							updateLabelMoreInfo();
							// /////////////////////////////////////////////////////////////////////////////

							addTreeObserverForTable();
							
							
						} else {
							// Reattaches the existing adapter before showing error 0201, so the
							// list keeps its previous rows.
							updateListView();
							GlobalData.markerSensorLoaded = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0201)" ,ownContext); 
						}
					}
					else {
						GlobalData.markerDashboardLoaded = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0202)" ,ownContext);   
					}
				}
			}
		};

		// ////////////////////////////////////////////
		// PREPARE HANDLER FOR SEND SETTINGS TO SERVER
		// ////////////////////////////////////////////

		receiveHandlerSettings = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String aResponse;

				if (receiveHandlerSettings != null) {

					stopAnimator();

					// Retrieve the MessageData from the Data property of the
					// incoming message object
					aResponse = msg.getData().getString("message");

					if ((aResponse != null)) {
						// /////////////////////////////////////////////////////////////////
						// process all data
						// /////////////////////////////////////////////////////////////////

						if (aResponse.equals("done")) {

							GlobalData.markerUpdateSetting = 2;
							
							GlobalData.redrawDashboard = true; 
							RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");

							// Total 1000 ms with 250 ms ticks; the ticks do nothing, so this is
							// only a one-second delay before onFinish.
							CountDownTimer timer = new CountDownTimer(1000,
									250) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									
									// loadDashboard returns whether a load was started, and only
									// then is the indicator shown; its result arrives at
									// receiveHandlerDevice.
									boolean started = GlobalData.loadDashboard(true, infoTxt,
											receiveHandlerDevice, ownContext);
									if (started) {
										startAnimator();
									}
								}
							};
							timer.start();

						} else {
							GlobalData.markerUpdateSetting = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0211)" ,ownContext); 
						}
					}
					else {
						GlobalData.markerUpdateSetting = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0212)" ,ownContext);   
					}

				}
			}
		};

		// ////////////////////////////////////////////
		// PREPARE HANDLER FOR SENDING MINMAX RESET TO SERVER
		// ////////////////////////////////////////////

		receiveHandlerMinMaxReset = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String aResponse;

				if (receiveHandlerMinMaxReset != null) {
					stopAnimator();

					// Retrieve the MessageData from the Data property of the
					// incoming message object
					aResponse = msg.getData().getString("message");

					if ((aResponse != null)) {
						if (aResponse.equals("done")) {

							GlobalData.markerMinMaxReset = 2;
							loadPage(true);

						} else {
							GlobalData.markerMinMaxReset = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0221)",ownContext);  
						}
					}
					else {
						GlobalData.markerMinMaxReset = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0222)",ownContext);  
					}

				}
			}
		};

		// Runs after the arguments are read, because it needs sensorDeviceRec and sensorRec.
		initViewController();

		// /////////////////////////////////////////////////////////////////////////////////////
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// disables backgroud elements
				return true;
			}
		});
		// /////////////////////////////////////////////////////////////////////////////////////
		

		return view;
	}

	

	
	    
    /**
     * Sets up the static parts of the screen: header colours, the name field and its editing
     * behaviour, the channel selector, footer colours and the per-type description, unit, format
     * and image arrays. It finishes by arming the margin observer and applying the theme fonts.
     * lColor and fColor chosen in the first part are reused for the header background, the text
     * and the selector tint.
     */
    public void initViewController() {
    	
        int lColor;
        int fColor;

        
         // ///////////////////////////////////////////////
         // part I: left main sensor label
         // ///////////////////////////////////////////////
        
        if (GlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            
            // Full-background mode uses the grey header colour with theme text and removes the
            // left label; otherwise the header is white with black text and the left label keeps
            // its standard width.
            lColor = GlobalData.globalHeaderGreyColor;
            fColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            
            // label LEFT empty/NO
            labelLeft.setVisibility(View.GONE);
            
        } else {
        
            // fill width for description
        	GlobalData.setStandardLeftWidth(labelLeft, "", 0);

            lColor = Color.WHITE;
            fColor = Color.BLACK;
            
            // set left label background color
            labelLeft.setBackgroundColor(Color.WHITE);
        }
    	
     // disabled as the left part is disabled ...
        labelLeft.setText("");
         
        
     // Set pencil image
        Bitmap bm =  GlobalData.globalTheme.getSymbolForPencil();
        // Pencil image from the theme; it is only shown for sensors that are not sample sensors,
        // as decided further down.
        imageEdit.setImageBitmap(bm);
        
        // sensor label
        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, lColor);
        
        // Text: bottom and top
        labelMoreInfo.setTextColor(GlobalData.globalTheme.getTextColor(fColor));
        textDescription.setTextColor(GlobalData.globalTheme.getTextColor(fColor));

        // Transparent - no color
        textDescription.setBackgroundColor(Color.TRANSPARENT);
        
        // allow only one line
        textDescription.setSingleLine(true);
        // Single line with a Done key, so Done is the one way the keyboard reports that editing
        // ended.
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);   
        textDescription.addTextChangedListener(this);
        
        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                

                // toggleSoftInputFromWindow flips the keyboard state, so any editor action hides a
                // keyboard that is showing. Returning false leaves the default editor handling in
                // place.
                InputMethodManager inputMethodManager=(InputMethodManager)mainActivity. getSystemService(
                        mainActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);     

				// Only the Done action stores the name; other actions just toggle the keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					textFieldFinished();

				}
				
                return false;
            }
        });
        // On touch, when this is not a sample sensor and its description still equals the default
        // name from SCANNER_07, the field is emptied so the user types a fresh name. This runs on
        // every touch, and returning false lets the field still take focus and place the cursor.
        textDescription.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {   
				
				// clear the default name when the user starts editing
				if ((GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
						&& (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))) {
					
					textDescription.setText("");
					
				}
				
				return false;
			}
		});
        
        
        textDescription.setOnFocusChangeListener(new OnFocusChangeListener() { 
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
			
			
		});
        
        
        
        // Real sensors get a visible pencil that opens the keyboard. Sample sensors get a
        // non-focusable field, a hidden pencil and the fixed sample name.
        if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false){
	        // only touchable if not a sample sensor
        	imageEdit.setVisibility(View.VISIBLE);
        	imageEdit.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {

					openKeyBoard();	
					
				}
			});
        }
        else {
        	textDescription.setFocusable(false);
        	
        	// set invisible
        	imageEdit.setVisibility(View.INVISIBLE);
        	
        	// sample sensor name is fixed
        	textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }
		
        // ///////////////////////////////////////////////
        // Part II: Segmented Control
        // ///////////////////////////////////////////////
        labelSegmentBackground.setBackgroundColor(Color.TRANSPARENT);
        
        // setup title descriptions
        arraySegmentDescriptionsStr = new ArrayList<String>();
        // The four titles, STATION_02 to STATION_05, go to the buttons in order. The position of a
        // button in the group is the channel index that actionChannelChanged stores.
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));
        
        segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
        segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
        segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
        segmentButton4.setText(arraySegmentDescriptionsStr.get(3));
           
        // The selector is tinted with the header text colour chosen above.
        segmentChannel.tintColor = fColor;
        segmentChannel.forceClassicMode = false;
        segmentChannel.useInvertedColor = true;
        segmentChannel.changeButtonsImages(true); 
 

        // The loop finds the checked button by comparing child ids with checkedId, so pos is the
        // child index, 0 to 3. Under theme 0 every button is first reset to white and the checked
        // one set to black; other themes leave colouring to updateTextColors after the loop.
        segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	
            	 RadioButton segmentButton;         
                 for (int i = 0; i < group.getChildCount(); i++) {
                	
                	 segmentButton = (RadioButton)group.getChildAt(i);
                	 if(GlobalData.globalTheme.themeNr == 0)
                		 segmentButton.setTextColor(Color.WHITE);
                	 
                     boolean isChecked = group.getChildAt(i).getId() == checkedId;
                     if (isChecked) {
                    	 int pos = i;
                    	 
                    	 if(GlobalData.globalTheme.themeNr == 0)
                        	segmentButton.setTextColor(Color.BLACK);
                    	 
                         RMDbgLog.i("RMINFO", "Radio check index "+pos+" checkedId: "+checkedId);
                         actionChannelChanged(pos);
                     }
                 }
                 if(GlobalData.globalTheme.themeNr != 0)
                	 segmentChannel.updateTextColors();
            }                   
        }); 
            
         // ///////////////////////////////////////////////
         // Part III: Footer View
         // ///////////////////////////////////////////////
        footer.labelDash.setTextColor(GlobalData.globalTextColor); 
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        // Reads sensorDeviceRec.lowbattery, so the record must be loaded before this runs.
        updateBatteryInfo();
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);
        
        // ///////////////////////////////////////////////
        // Part IV: table view
        // ///////////////////////////////////////////////
        addExportElements = false;
        
        
        // ///////////////////////////////////////////////
        // Global Setup
        // ///////////////////////////////////////////////

        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        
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
        // Clears any pending request so cyclicTimer does not run updateSettings for a change made
        // before this screen opened.
        GlobalData.updateSensorDetail = false;
        
		// Three quarters of the full display width from getMetricsWidth, for example 1080 px gives
		// 810.
		tableWidth = getMetricsWidth() * 0.75F;

		tableMeasurementValues.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

			}
		}
				);
		// arrayValueDescriptions was filled just above; the observer divides by its size when it
		// fires.
		addTreeObserverForTable();

		// ///////////////////////////////////////////////
        // set sub-views fonts
        // ///////////////////////////////////////////////
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

    }
    
    

	// recompute the right margin of the measurement cells once the table is laid out
	void addTreeObserverForTable() {
		ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				measurementMarginsRight = tableMeasurementValues.getWidth();
				
				if(measurementMarginsRight > (arrayValueDescriptions.size() * 150)){
					measurementMarginsRight -= arrayValueDescriptions.size() * 150;
					measurementMarginsRight /= 8;
				}
				else{
					measurementMarginsRight = 5;
				}
				
				if(eventAdapter != null){
					eventAdapter.notifyDataSetChanged();	
				}				
			}
		});
	}
	
	/**
	 * Makes the field focusable again, requests focus and toggles the keyboard; this relies on the
	 * keyboard being hidden, as the toggle would otherwise close it.
	 */
	void openKeyBoard(){
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager inputMethodManager=(InputMethodManager)mainActivity.getSystemService(
		        mainActivity.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);     
	}
    

	@Override
	public void onStart() {
		super.onStart();
		
		// The title is set each time the fragment starts, once the status bar exists.
		statusBar.title.setText(NSLocalizedString(R.string.STATION_01));

	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// onResume / onPause
	// ////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onResume() {
		super.onResume();
		
		if (defaultGATracker != null) {
			// Reports a screen view tagged with the sensor ID to the analytics tracker when one is
			// available.
			defaultGATracker.sendView("3Plus1Sensor "
					+ sensorRec.sensorID);
		}
		
		
		// inits again the handler
		Handler handler = new Handler(); 
		timer = new Timer(false);
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
            	// post a runnable to the handler    
            	handler.post(new Runnable()
            	{
            		@Override
            		public void run() {  
            			cyclicTimer();  
            		}   
            	});
              
            }
        };
        timer.schedule(timerTask, 0, 50);
        
		// Fill and draw table data
		// ///////////////////////////////////////////////
		
		if(!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))
			textDescription.setText(sensorRec.sensorUserDescription);
		
		updateLabelMoreInfo();
		
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		
		addTreeObserverForTable();
		
		// ///////////////////////////////////////////
		// set up the level views ...
		// ///////////////////////////////////////////
		buildDynamicGUIElements();
		
		int selId = segmentButton1.getId();
		// Maps the stored channel 0 to 3 to its button; any other value falls back to the first
		// button. When check changes the checked button, the listener writes the same index back
		// and redraws the list.
		switch(GlobalData.typ11SelectedChannel){
			case 0:	selId = segmentButton1.getId();break;
			case 1:	selId = segmentButton2.getId();break;
			case 2: selId = segmentButton3.getId();break;
			case 3: selId = segmentButton4.getId();break;
		}
		
		segmentChannel.check(selId); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	
	@Override
	public void onPause() 
	{
		 
		// The timer exists only after onResume, so a pause is always preceded by a resume that
		// created it.
		if (timer != null)
	    timer.cancel();
		
		super.onPause();
	}


	
	// custom battery update
	void updateBatteryInfo() {
		// The theme sets the footer battery label and image from the record's low-battery flag.
		GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery,
				sensorDeviceRec.lowbattery);
	}
	
	// custom update
	void updateLabelMoreInfo(){
		// Shows the last-seen time and sensor ID and colours the header as a warning when data is
		// stale or the battery is low. The warning applies when lastseen is 0, when the battery is
		// low, or when lastseen is older than the reference time minus the type timeout. The
		// reference time is the last refresh time, or now if that is 0. For example, a reference
		// of 10000 with a 3600 s timeout warns for any lastseen below 6400.
		int fColor = Color.BLACK;
		int lColor = Color.WHITE;
		int fColor2 = 0;
		int lColor2 = 0;

		long utc;
		
		// Without full-background colours, the defaults of black text on white apply, and the
		// warning only turns the left label yellow.
		if (GlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			// different color for more info label
			fColor2 =  GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
			fColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			lColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
			lColor2 = GlobalData.globalTheme.getBackgroundColorForTopLabel(GlobalData.globalYellowColor); 
		}
		
		if(xmlSensorDataUpdateTimeDevice != 0){
			utc = xmlSensorDataUpdateTimeDevice; 
		}
		else {
			utc = System.currentTimeMillis() / 1000;
		}
		
		// time check       
		long timeNow = utc;
		long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
		
		if ((sensorDeviceRec.lastseen < timeNow - timeoutTimeInSeconds) || (sensorDeviceRec.lowbattery == true)
				|| sensorDeviceRec.lastseen == 0) {
			
			if(GlobalData.DASHBOARD_FULL_BG_COLOR == true){
				
				labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, lColor2);
				
				labelMoreInfo.setTextColor(fColor2);
			}
			else {
				labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			}
			
		} else {

			// The normal case sets a flat background colour and does not reapply the rounded
			// background set for a warning.
			labelTopBackground.setBackgroundColor(lColor);
			
			labelMoreInfo.setTextColor(fColor);

		}
		
		String lastSeenStr = sensorDeviceRec.getLastSeenString();
		
		// SENSOR_02 must accept two string arguments in the order last-seen text, then sensor ID.
		labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02),lastSeenStr,sensorDeviceRec.scannedAndUserData.sensorID));
	
	
	}
	
	
	
	/**
	 * Refreshes this screen after a settings change. It re-reads the record and rebuilds the list,
	 * then, one second later, uploads the settings only if GlobalData.alertSettingsChanged is set.
	 * That flag is cleared before the upload starts, so one change triggers a single upload, and
	 * the result goes to receiveHandlerSettings.
	 */
	void updateSettings()
	{
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		
		RMDbgLog.i("RMINFO", "Sensor: onActivityResult");
		
		// ////////////////////////////////
		// / redraw GUI controls
		// ////////////////////////////////
		
		buildDynamicGUIElements();

		// need to wait a bit for the setup ....
		 
		
		CountDownTimer timer = new CountDownTimer(1000,
				250) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (GlobalData.alertSettingsChanged == true) {

					// Settings must be uploaded ....
					GlobalData.alertSettingsChanged = false;

					updateSettingsOnServer = false;

					// The indicator is shown only when the upload actually started.
					boolean started = GlobalData.startSettingsUpload(true,
							infoTxt, receiveHandlerSettings,
							sensorDeviceRec, ownContext);
					if (started)
						startAnimator();

				}
			}
		};
		timer.start();
	}
	
	
	
	
	// ////////////////////////////////////////////////////////////////////////////////////////
	//			Subviews Interfaces
	// ////////////////////////////////////////////////////////////////////////////////////////
	
	

	void ClickShow(View v, int position) {
		RMDbgLog.i("RMINFO", "Sensor: onItemClick selected: " + position);
	}
	
	
	/**
	 * Marks the settings upload as done with 2 once its AsyncTask has finished, unless the marker
	 * already says so.
	 */
	void updateLoadingInfo(){
		if ((GlobalData.taskSensorUpdateSettings != null)
				&& (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
				&& (GlobalData.markerUpdateSetting != 2)) {
			
			GlobalData.markerUpdateSetting = 2;
			
		}
	}
	
	
	// ////////////////////////////////////////////////////////////////////////////////////////
	// update list
	// ////////////////////////////////////////////////////////////////////////////////////////
	
	void updateListView() {

		RMDbgLog.i("RMINFO", "Sensor: updateListView ...");

		// Attaches whatever eventAdapter currently holds; on the device error path that is the
		// previous adapter, so the rows stay.
		tableMeasurementValues.setAdapter(eventAdapter);

	}
	
	// ////////////////////////////////////////////////////////////////////////////////////////
	// build dynamic gui elements (need the sensor record)
	// ////////////////////////////////////////////////////////////////////////////////////////

	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "Sensor: buildDynamicGUIElements");
		
		//add sensor values to list
        buildItemApdater();
		updateListView();
		
	}
    
    
    // ///////////////////////////////////////////////////////////////////////////////////////
    // Prepare Table
    // ///////////////////////////////////////////////////////////////////////////////////////
    
    public void buildItemApdater(){
    	
        // Row IDs for the adapter; every sensor type other than SENSOR_ID_11_TYPE_TH_TH_TH_TH gets
        // a single row "1".
        String[] ids = {"1"};  //defaults ...
        
        if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH){
        	// For this type with no measurements there are two rows, "1" and "2". With n
        	// measurements there are n + 3 rows numbered from 1, so 4 measurements give "1" to
        	// "7".
        	if(sensorDeviceRec.measurements3Plus1Sensor.size() == 0){
        		ids = new String[2]; ids[0] = "1";ids[1] = "2";
        	}
        	else{
        		ids = new String[sensorDeviceRec.measurements3Plus1Sensor.size() + 3];
        		
		        for( int i = 0; i < ids.length; i++) {
		        	ids[i] = Integer.toString(i + 1);
		        }
        	}
        }
        
        
        // The list width is read now and is 0 if the list has not been laid out yet; the margin
        // observer later notifies the adapter once the real width is known.
        RMValueType1CellFrag adapter = new RMValueType1CellFrag(
        		mainActivity, R.layout.rm_sensor_value1_cell,
               ids, tableMeasurementValues.getWidth(), sensorType, addExportElements, sensorDashboardIndex, null, this); 
        
        eventAdapter = adapter;  
        
        RMDbgLog.i("RMINFO", "Entries: 2 Measurements: " + sensorDeviceRec.measurements3Plus1Sensor.size());
        
        // The "Entries: 2" prefix is fixed text; only the measurement count varies.
        infoTxt.setText("Entries: 2 Measurements: " + sensorDeviceRec.measurements3Plus1Sensor.size());
        
    }
    
    
    
    // ////////////////////////////////////////////////////////////////////////////////////////
    // timer
    // ////////////////////////////////////////////////////////////////////////////////////////
    void cyclicTimer() {

    	// /////////////////////////////////
    	// Settings changed ?
    	// /////////////////////////////////
    	if(mainActivity.useMF || mainActivity.isTopMostFragment(this)){	
    		// The flag is cleared before updateSettings runs, so one change request is handled
    		// once per set. It is polled while this screen shows, as in the sensor detail screen.
    		if(GlobalData.updateSensorDetail){
    			GlobalData.updateSensorDetail = false;
    			updateSettings();
    		}
    	}
    }
    
    
    // ////////////////////////////////////////////////////////////////////////////////////////
  	// Helper methods
  	// ////////////////////////////////////////////////////////////////////////////////////////
    
    
    private String NSLocalizedString(int resId) {
    	// Resolves a string resource; it needs the fragment attached to an activity.
    	return getResources().getString(resId);
    }
    
 
    public int getselectedRow() {
        return selectedRowSensorDetail;
    }
    
    public RMScannedSensorRecord getSensorRec() {
        return sensorRec;
    }
    
    public RMSensorDeviceRecord getSensorDeviceRec() {
        return sensorDeviceRec;
    }
    
    public ENUM_SENSOR_TYPE getSensorType() {
        return sensorType;
    }

    public ArrayList<String> getArrayValueDescriptions() {
        return arrayValueDescriptions;
    }
    
    public ArrayList<UNIT_ENUM_TYPE> getArrayUnits() {
        return arrayUnits;
    }
    
    public ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }
    
    public ArrayList<String> getArrayFormatStr() {
        return arrayFormatStr;
    }
    
    public ArrayList<String> getArrayFormatScrollStr() {
        return arrayFormatScrollStr;
    }
    
    public ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }
    
    public int getNrOfMeasurementValues() {
        // The value count reported here is always 2, whatever the sensor type or number of
        // measurements.
        return 2;
    }
    
 // ////////////////////////////////////////////////////////////////////////////////////////
 	// Callbacks
 	// ////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
	public void afterTextChanged(Editable e) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		return false;
	}
	
	/**
	 * Stores the edited name and starts a settings upload whose result goes to
	 * receiveHandlerSettings. An empty entry is replaced by the default name from SCANNER_07, both
	 * in the field and in the record. The name is then copied into the device record and into the
	 * first scanned entry with the same sensor ID, and the scanned list is saved before the upload
	 * starts.
	 */
	void textFieldFinished() {
		
		sensorRec.sensorUserDescription = textDescription.getText().toString();
		
		
		// empty name: fall back to the default name
		if(sensorRec.sensorUserDescription.length() == 0){
			
			textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
			sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
			
		}
		
		sensorDeviceRec.name = sensorRec.sensorUserDescription;
		sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
		
		int index = 0;
        for(RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs){
     
             // Matches by sensor ID, not by sensorDashboardIndex, and stops at the first match; if
             // no entry matches, nothing is copied but the list is still stored.
             if(senScanRec.sensorID.equals(sensorRec.sensorID)){
                 senScanRec.copyData(sensorRec);
                 break;
             }
             index++;
         }
		
		
		// store user defaults
		GlobalData.storeSensorIDsInUserDefaults();
		
		GlobalData.startSettingsUpload(true, infoTxt,
				receiveHandlerSettings, sensorDeviceRec, ownContext);
	}
    
	 // ////////////////////////////////////////////////////////////////////////////////////////
 	// Animation 
 	// ////////////////////////////////////////////////////////////////////////////////////////
    
    void startAnimator() {
        // Fades the indicator in over 400 ms and raises it above the list. Each handler's
        // handleMessage hides it again through stopAnimator.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400); //You can manage the blinking time with this parameter
        animatorLoadingData.startAnimation(anim); 
        
        animatorLoadingData.bringToFront();   
        animatorLoadingData.setVisibility(View.VISIBLE);

    }

    void stopAnimator() {
    	// Guarded because stopAnimator runs in onCreateView, where the indicator might not be
    	// found in the layout.
    	if (animatorLoadingData != null) {
    		animatorLoadingData.clearAnimation();
    		animatorLoadingData.setVisibility(View.GONE);
    	}
    }
	
    /**
     * Loads only this sensor, from the server when useServer is true, with the result going to
     * receiveHandlerDevice. The indicator is shown only when a load was started.
     */
    public void loadPage(boolean useServer){
	     
		boolean starter = GlobalData.loadDashboardForOneSensor(useServer, infoTxt,
			receiveHandlerDevice, sensorRec.sensorID, ownContext);
		if (starter) {
			startAnimator();
		}
    }
    
    /**
     * Nulls all three static handlers first, so any load finishing afterwards hits the null check
     * in handleMessage and is ignored. Navigation back happens only when useMF is false.
     */
    public void onBackPressed(){   

    	receiveHandlerDevice = null;
        receiveHandlerMinMaxReset = null;
        receiveHandlerSettings = null;

        if (mainActivity.useMF == false) {
		// zuruecknavigieren
        	mainActivity.backPressed();
		}
    }
	
	// ////////////////////////////////////////////////////////////////////////////////////////
 	// Listener 
 	// ////////////////////////////////////////////////////////////////////////////////////////
	
	View.OnClickListener BackListener = new View.OnClickListener() {
		public void onClick(View view) {
			onBackPressed();
		}
	};
	
	/**
	 * Opens the alerts screen with the same dashboard index and scanned record this screen
	 * received.
	 */
	View.OnClickListener AlertsListener = new View.OnClickListener() {
		public void onClick(View view) {

			RMDbgLog.i("RMINFO", "Sensor: AlertsListener");
			
			 
			Fragment newFragment = new RMAlertsViewControllerFrag(); 
			
			Bundle bundle = new Bundle();
			bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
			bundle.putSerializable("sensorRec", sensorRec);
			
			mainActivity.loadRightViewController(newFragment, bundle);
			
		}
	};
	
	/**
	 * Opens the history screen for this sensor; showDataLast24Hours is passed as false.
	 */
	View.OnClickListener HistoryListener = new View.OnClickListener() {
		public void onClick(View view) {
			
			Fragment newFragment = new RMHistoryViewControllerFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
			bundle.putSerializable("sensorRec", sensorRec);
			
			bundle.putBoolean("showDataLast24Hours", false);
			
			mainActivity.loadRightViewController(newFragment, bundle);
		}
	};
	
	/**
	 * Same action as the reload button in the status bar.
	 */
	public void rightActionRefresh(){
		loadPage(true);
	}
	

	View.OnClickListener ReloadListener = new View.OnClickListener() {
		public void onClick(View view) {
			loadPage(true);
		}
	};
    
    @Override
	public boolean onKey(View view, int keyCode, KeyEvent event) { 
	 

		return false;
	}
	
	 // //////////////////////////////////////////////////////////////////////////
    // Segmented Control
    // //////////////////////////////////////////////////////////////////////////
    
    void actionChannelChanged(int pos) {
    	
    	// The selected channel is stored globally, so onResume restores it and the adapter can
    	// read it when it redraws. eventAdapter must already exist when this runs.
    	GlobalData.typ11SelectedChannel = pos;
    	
    	// update list
    	eventAdapter.notifyDataSetChanged();
    	
    }

 // ////////////////////////////////////////////////////////////////////////////////////////
 	// Helper Fcts 
 	// ////////////////////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////////
	// Metrics Width
	// ///////////////////////////////////////////////////////////////////////////////
	public int getMetricsWidth(){

		int width = 0;
	  	
		// use always the full display size
	  	
		WindowManager windowManager = (WindowManager) mainActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		 
		// prefer the raw / real display width including the navigation bar, if available
		try {
		    width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
		} catch (Exception ignored) {
		}

		try {
		    Point realSize = new Point();
		    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
		    width = realSize.x;
		} catch (Exception ignored) {
		}
		
		return width;
	}

}
