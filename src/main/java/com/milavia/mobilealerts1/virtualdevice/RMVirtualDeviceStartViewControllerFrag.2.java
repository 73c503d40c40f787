package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;

/**
 * Fragment for one virtual device. It keeps up to four related sensor records (outdoor
 * temperature, rain, wind, indoor temperature), each with its own raw list, processed-range list
 * and load marker, and lets the user rename the device in textDescription.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements  View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
 {

	 //	views
     RMVirtualDeviceTabBarController footer = null;
    View view;
    LinearLayout linearLayoutMain;
	public TextView infoTxt, labelLeft , labelMoreInfoLeft;
	public EditText textDescription;
	public ImageView imagePenEdit;
	public LinearLayout labelTopBackground;
	public ProgressBar animatorLoadingData;
    //	------------------------------------------------------------
    private static Context ownContext = null;
	public RMUnits Units;
    RMGlobalData GlobalData;
    /**
     * These lists are static, so every instance shares them. Each call to initViewController
     * overwrites them for the current sensorType.
     */
    public static ArrayList<String> arrayValueDescriptions, arrayUnitsStr,arrayImagesStr;
    public Bitmap virtualDeviceBitmapImageRose = null;
    public RMScannedSensorRecord scannedSensorRec = null;
    public RMSensorDeviceRecord  sensorDeviceRec = null, sensorDeviceRecVirtual;
	public int sensorDashboardIndex = 0;
	/**
	 * Static so code outside this instance can post to it. Setting it to null stops messages from
	 * reaching historyDownloaderDidLoad, because handleMessage checks the field first.
	 */
	public static Handler receiveHandlerHistoryLoader = null;
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	
	
	public RMSensorDeviceRecord devRecTempOutdoor = null, devRecRain = null, devRecWind = null, devRecTempIndoor = null;
	public String devRecTempOutdoorSensorID = "", devRecRainSensorID = "", devRecWindSensorID = "", devRecTempIndoorSensorID = "";
	
    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor, arrayMesRecTempIndoor, arrayProcessedRangeRecTempOutdoor, arrayProcessedRangeRecTempIndoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain, arrayProcessedRangeRecRain;
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind,  arrayProcessedRangeRecWind;
    public boolean loadedRainData = false, newWindData = true;
    
    public int markerLoadedTempOutdoor, markerLoadedRain, markerLoadedWind, markerLoadedTempIndoor;

    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public RMVirtualDeviceCellFrag  eventAdapter = null;

	public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising, arrayPseudoMeasurementsFalling;

	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;



	RMStatusBar statusBar;
	ListView tableMeasurementValues;

	RMDelegateViewController  mainActivity;

	private RMMultiDrawView multiDraw = null;
    public static boolean markerDrawRose = false;


	View.OnClickListener BackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	View.OnClickListener ReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startFullRefresh(true);
		}
	};

	View.OnClickListener DeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rightActionDelete();
		}
	};

	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController )getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		ownContext = mainActivity;
		Units = new RMUnits();
		GlobalData.setGlobalFontScale(mainActivity);
		// Portrait is locked only in single-frame mode. In multi-frame mode the host activity
		// keeps control of orientation.
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		view = inflater.inflate(R.layout.rm_virtualdevice_start_viewcontroller, container, false);

		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();


		linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout);
		View insertPointStatusBar = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
		statusBar = new RMStatusBar (mainActivity, insertPointStatusBar, 1);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.leftButton2.setVisibility(View.INVISIBLE);
        // The delete button is only shown and wired when the test server domain flag is set.
        // Otherwise it stays invisible with no listener.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN){
            statusBar.leftButton2.setOnClickListener(DeleteListener);
            statusBar.leftButton2.setVisibility(View.VISIBLE);
        }


		imagePenEdit = (ImageView)view.findViewById(R.id.RMVirtualDeviceStart_image_PenEdit);
		animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMVirtualDeviceStart_ProgressBar);
		stopAnimators();

		footer = new RMVirtualDeviceTabBarController(mainActivity.getApplicationContext(), insertPointStatusBar, 4);
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);
		footer.layoutHistory.setOnClickListener(HistoryListener);
		footer.layoutEdit.setOnClickListener(EditListener);

		// In multi-frame mode the left button switches to the graphic view instead of going back.
		// The toolbar row is removed.
		if (mainActivity.useMF){
			statusBar.layoutBack.setVisibility(View.GONE);
			statusBar.leftButton.setVisibility(View.VISIBLE);
			statusBar.leftButton.setText(NSLocalizedString(R.string.MULTIFRAME_GRAPHIC));
			statusBar.leftButton.setOnClickListener(GraphicListener);
			LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.RMVirtualDeviceToolbar_LinearLayout1);
			layout1.setVisibility(View.GONE);
		}




		infoTxt = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));

		infoTxt.setText("Start ...");
		if (GlobalData.setting_GUI_show_header == false) {
			infoTxt.setVisibility(View.GONE);
		}


		labelTopBackground = (LinearLayout) view.findViewById(R.id.RMVirtualDeviceStart_Main_LayoutTop);
		textDescription = (EditText) view.findViewById(R.id.RMVirtualDeviceStart_label_Description);
		labelMoreInfoLeft = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoLeft);
		labelLeft = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_Label_Left);

		TextView labelRight = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoRight);
		labelRight.setVisibility(View.INVISIBLE);


		tableMeasurementValues = (ListView) view.findViewById(R.id.RMVirtualDeviceStart_ListView);
		tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					ClickShow(v, position);
			}
		});

        // No dividers and an empty selector, so rows show no separator and no press highlight. A
        // cache colour hint of 0 (transparent) keeps the themed table background visible while
        // scrolling.
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(0);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);


        multiDraw = null;


		// Bundle.getInt returns 0 when the key is missing, so a missing index selects dashboard
		// entry 0. initViewController reads both sensorDeviceRec and scannedSensorRec, so both
		// must be set by this point.
		Bundle args = getArguments();
		if (args != null) {
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			scannedSensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
			if (sensorDashboardIndex >= 0){
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
				sensorDeviceRecVirtual = sensorDeviceRec;
			}
		}

        // Created on the UI thread, so its looper is the main looper and historyDownloaderDidLoad
        // runs on the UI thread.
        receiveHandlerHistoryLoader = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (receiveHandlerHistoryLoader != null) {
                    historyDownloaderDidLoad (msg);
                }
            }
        };


		initViewController ();
        view.setOnTouchListener(new View.OnTouchListener() {
            // consume all touches on the background view
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
	}


	/**
	 * Order matters here. The theme and edit field are set up first, then the per-type arrays come
	 * from scannedSensorRec. The device records are resolved before their cached update times are
	 * loaded. All lists are recreated empty before updateWindMeasurements and
	 * initViewControllerMultidraw run, so every init starts from empty data.
	 */
	public void initViewController () {
		int bgColor, textColor;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR){
			bgColor = GlobalData.globalHeaderGreyColor;
			textColor = GlobalData.globalTheme.getTextColor (GlobalData.globalTextColor);
		} else {
			bgColor = Color.WHITE;
			textColor = Color.BLACK;
		}

        labelLeft.setText("");
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage (tableMeasurementValues, mainActivity);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews (linearLayoutMain, textColor);

		// GONE frees the label's space when the full background colour is used. INVISIBLE keeps
		// the space so the layout does not shift.
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			labelLeft.setVisibility(View.GONE);
		else
			labelLeft.setVisibility(View.INVISIBLE);

        labelLeft.setText ("");
        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground (labelTopBackground, 255, bgColor);
        Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
        imagePenEdit.setImageBitmap(bm);



        // A single line with IME_ACTION_DONE makes the keyboard show a Done key. The editor action
        // listener below treats that key as the end of editing.
        textDescription.setSingleLine (true);
        textDescription.setImeOptions (EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);

        GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, GradientDrawable.RECTANGLE);


        textDescription.setBackgroundDrawable (shapeDrawable);
        // This keeps the keyboard from opening by itself when the screen appears. Editing starts
        // only from the pen icon or a touch on the field.
        mainActivity.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        textDescription.clearFocus();


        textDescription.setOnEditorActionListener (new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
            {
                InputMethodManager inputMethodManager = (InputMethodManager)  mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles rather than hides the keyboard, so every editor action flips its
                // state. Returning false lets the default action handling still run.
                inputMethodManager.toggleSoftInputFromWindow( v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    textFieldFinished();
                }
                return false;
            }
        });

        textDescription.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // For real sensors, a description still equal to the SCANNER_07 placeholder is
                // cleared on touch so the user types a fresh name. Returning false lets the
                // EditText handle the touch normally.
                if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
                    if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07))){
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

        // Sample sensors cannot be renamed. The field is not focusable, the pen is hidden, and the
        // fixed sample name is shown.
        if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)){
            imagePenEdit.setVisibility(View.VISIBLE);
            imagePenEdit.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKeyBoard();
                }
            });
        } else {
            textDescription.setFocusable(false);
            imagePenEdit.setVisibility(View.INVISIBLE);
            textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }


        // sensorType is static and drives all the per-type arrays below. It comes from the scanned
        // record, not the dashboard record.
        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray (sensorType);
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray (sensorType);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray (sensorType);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray (sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray (sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray (sensorType);

        addTableTreeObserver();


		footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        updateBatteryInfo();
		footer.labelBattery.setTextColor(GlobalData.globalTextColor);
		footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
		footer.labelHistory.setTextColor(GlobalData.globalTextColor);
		footer.labelEdit.setTextColor(GlobalData.globalTextColor);



        GlobalData.updateSensorDetail = false;
        virtualDeviceBitmapImageRose = null;
        loadedRainData = false;
        newWindData = true;


        getSensorDeviceRecords();


        // Cached update times are loaded only for the records that getSensorDeviceRecords actually
        // resolved. Null records are skipped.
        if (devRecTempOutdoor != null){
            loadUpdateTimeFromApplicationCache(devRecTempOutdoorSensorID);
        }
        if (devRecRain != null){
            loadUpdateTimeFromApplicationCache(devRecRainSensorID);
        }
        if (devRecWind != null){
            loadUpdateTimeFromApplicationCache(devRecWindSensorID);
        }
        if (devRecTempIndoor != null){
             loadUpdateTimeFromApplicationCache(devRecTempIndoorSensorID);
        }


        // All load markers start at 0 on every init, together with the freshly created lists
        // below.
        markerLoadedTempOutdoor = markerLoadedRain = markerLoadedWind = markerLoadedTempIndoor =  0;
        arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>();

        arrayProcessedRangeRecTempOutdoor  = new ArrayList<RMMeasurementRecord>();
        arrayProcessedRangeRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRecTempIndoor  = new ArrayList<RMMeasurementRecord>();

        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>();
        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        updateWindMeasurements();
        initViewControllerMultidraw();

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * One-shot hook for the first layout of the table. If eventAdapter is still null at that
     * moment, nothing is refreshed, and the hook does not fire again.
     */
    void addTableTreeObserver(){
        ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, so the call is guarded.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RMDbgLog.i ("RMINFO", "VirtualDevice: ViewTreeObserver Table Ready");
                    // The current observer is fetched again because the one captured earlier may
                    // no longer be alive when the layout finishes.
                    tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (eventAdapter != null) {
                        // markerDrawRose is set before the refresh so the rows rebuilt by
                        // notifyDataSetChanged see it. It is static, so it affects every instance.
                        markerDrawRose = true;
                        eventAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }



}
