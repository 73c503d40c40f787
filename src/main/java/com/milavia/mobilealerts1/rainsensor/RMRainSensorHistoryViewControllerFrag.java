/*
 * Shows a sensor's rain measurements as totals per hour, day, week, month or year in two list
 * views, one with values and one with bars, that are kept scrolled together. filterData copies and
 * sorts the dashboard record's measurement list and cuts the time from the first measurement to
 * the device's last-seen time into back-to-back ranges. It sums the positive rain values into each
 * range and groups the ranges into sections, each with a heading string. Both adapters are built
 * with this fragment and one row per range, and a 200 ms timer keeps the section label and the
 * scroll positions of the two lists in step. Selecting a row turns the status bar's right button
 * into either an action that opens the day chart or one that deletes the range, which zeroes its
 * rain values, rebuilds the ranges and writes the measurement list to a private file.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment holds all filtering state itself; adapters receive it as a constructor argument and
 * read it through its public fields and getters.
 */
public class RMRainSensorHistoryViewControllerFrag extends Fragment {
	
	boolean alertVisible;

	RMGlobalData GlobalData;
    RMDelegateViewController mainActivity;
    Context ownContext;
	View view;
	Timer timer;

    RMStatusBar statusBar;
	LinearLayout linearLayoutMain;
	
    ProgressBar animatorLoadingData;

	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;

	public SegmentedRadioGroup segmentValue;
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;
    RadioButton segmentButton5;

	LinearLayout layoutSorting;
	ImageView imageSorting;
	
	LinearLayout layoutGraph;
    private ListView tableGraph;
    private ListView tableValue;
    public float tableGraphXPos;
    public float tableValueXPos;

	TextView labelSection;

	/**
	 * Static so that GlobalData.loadAlerts can post load results to it; onBackPressed sets it to
	 * null, and the handler checks the field first, so results that arrive after leaving are
	 * dropped.
	 */
	public static Handler receiveHandler = null;

	/**
	 * Unit strings for the sensor type found from sensorRec's ID; handed out by getArrayUnitsStr.
	 */
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arraySegmentDescriptionsStr;

	RMSensorDeviceRecord sensorDeviceRec;
	RMScannedSensorRecord sensorRec;
	RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	/**
	 * Holds the very list object of the dashboard record, not a copy, so deleteSelectedRange
	 * changes the dashboard's measurements in place.
	 */
	public ArrayList<RMRainSensorMeasurementRecord> arrayMesRec;
	/**
	 * Flat list of ranges from the last filterData run, in ascending time; arrayArrayRangeData
	 * holds the same records split into sections.
	 */
	public ArrayList<RMRainSensorRangeRecord> arrayProcessedMesRec;

	boolean loadXMLFromMemory;
	GregorianCalendar xmlDataUpdateTime=null;

	/**
	 * List position of the selected bar, or -1 for none; it is always set together with
	 * selectedRowRainsSensorHistoryValue to the same value.
	 */
	int selectedRowRainsSensorHistoryGraph = -1;
	public RMRainSensorHistoryGraphCellFrag adapterGraph = null;

	/**
	 * Set to the graph layout's height on the first global layout pass; starts at 1.
	 */
	public int tableGraphheight = 1;
	/**
	 * List position, not data-set row: when showDataInverse is true, position p stands for
	 * data-set row count-1-p.
	 */
	int selectedRowRainsSensorHistoryValue = -1;
	public RMRainSensorHistoryValueCellFrag adapterValue = null;

	/**
	 * Set by the two lists' touch listeners and reset on every timer tick, so scrollViewDidScroll
	 * knows which list the user moved last.
	 */
	boolean tableValueTouched = false;
	boolean tableGraphTouched = false;
	/**
	 * Set when a bar is clicked; each timer tick then moves both lists one row toward the selected
	 * row until it is on screen.
	 */
	boolean scrollToMiddlePostion = false;

	/**
	 * Segment index: 0 hour, 1 day, 2 week, 3 month, 4 year. The default 2 matches the third
	 * button, which initViewController checks.
	 */
	public int selectedSegmentIndex = 2;
	public int sensorDashboardIndex = 0;

	String strInfo;

	// box calculation
	public float maxMeasurementValue = 0;

	// section calculation
	public ArrayList<String> arraySectionStr = new ArrayList<String>();
	/**
	 * Ranges grouped by section, in ascending time. Entry i pairs with heading i of
	 * arraySectionStr; filterData always adds to both lists together, so they keep the same size.
	 * Data-set rows are numbered through the sections in order, e.g. sections of 3 and 4 ranges
	 * give rows 0 to 6.
	 */
	public ArrayList<ArrayList<RMRainSensorRangeRecord>> arrayArrayRangeData = new ArrayList<ArrayList<RMRainSensorRangeRecord>>();

	/**
	 * True shows the newest range at the top; list position p then maps to data-set row count-1-p
	 * everywhere in this class.
	 */
	public boolean showDataInverse = true;
	/**
	 * Toggled between 0 and 1 by ModeListener while no row is selected; here it only changes the
	 * right button's text.
	 */
	public int drawMode = 0;
	/**
	 * Midpoint time (seconds) used to scroll back to the same period after re-sorting or a mode
	 * change; 0 means there is none.
	 */
	public long updateTimeForSelectedIndex = 0;

    int markerCatalogLoaded;
    public long retValueAtTime;
    
	/**
	 * Attached to the status bar's right button layout, which onCreateView hides, so it only fires
	 * if that layout is shown again.
	 */
	View.OnClickListener ReloadListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	loadPage(true); 
		}
	};

	/**
	 * With no selection it cycles drawMode; with a selected range it opens the day chart in day
	 * mode (index 1) and asks to delete the range in every other mode.
	 */
	View.OnClickListener ModeListener = new View.OnClickListener() {
	    public void onClick(View v) {

	    	// Switch Layout Draw sub Modes
	    	if (selectedRowRainsSensorHistoryGraph < 0) {
	    		// For the WeatherHub app name drawMode stays 0, and updateRightButton then shows
	    		// an empty label.
	    		if (!GlobalData.stringAppName.equals("WeatherHub")) {
		    		drawMode++;
		    		if (drawMode > 1) drawMode = 0;
	    		}
	    		updateRightButton();
	    	}
	    	else {
	    		if (selectedSegmentIndex == 1) {
	    			showGraphicForDay();
	    		}
	    		else {
	        		dialogDeleteRange();
	    		}
	    	}
            // Both adapters already exist here, because initViewController runs actionModeChanged,
            // which builds them.
            adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();
	    }
	};  

	/**
	 * Reverses the sort order and keeps the selected range in view by remembering its midpoint
	 * time and looking it up again after the flip.
	 */
	View.OnClickListener changedInverseModeListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	// store average date of selected entry, if available
	    	RMRainSensorRangeRecord rangeRecSelected = getSelectedRangeRecord();

	    	if (rangeRecSelected != null) {
				RMDbgLog.i("RMINFO","Select start date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStart));
				RMDbgLog.i("RMINFO","Select stop  date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStop));
				// Each end is halved before adding; e.g. tsStart 1000 and tsStop 1999 give 500 +
				// 999 = 1499, which lies inside the range.
				updateTimeForSelectedIndex = (rangeRecSelected.tsStop) / 2  +(rangeRecSelected.tsStart) / 2;
	    	}
	    	else {
	    		updateTimeForSelectedIndex = 0;
	    	}
	    	
            // Only the mapping from list position to data-set row changes; the ranges themselves
            // stay as they are.
            showDataInverse = !showDataInverse;
	    	if (showDataInverse) {
				imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
	    	}
	    	else {
		    	imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowUp());
	    	}
            adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();
            
            // scroll to average date
            if (updateTimeForSelectedIndex != 0) {
				RMDbgLog.i("RMINFO","Jump to date average date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(updateTimeForSelectedIndex));
        		// Passing true re-selects the row, now at its mirrored position, e.g. with 10
        		// ranges data-set row 2 goes from position 2 to position 7.
        		scrollToSeledtedDate(updateTimeForSelectedIndex, true);
            }
	    }
	};  

	/**
	 * Shared by the back arrow and its surrounding layout.
	 */
	View.OnClickListener BackListener = new View.OnClickListener() {
    	public void onClick(View v) { 
    		onBackPressed(); 
		}
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();
		// The application object doubles as the shared data store for settings, dashboard records
		// and loading state.
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
		ownContext = mainActivity;
		GlobalData.setGlobalFontScale(mainActivity);
		
		// Outside the multi-fragment layout (useMF false) the screen is fixed to portrait and the
		// back controls stay visible.
		if (!mainActivity.useMF) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		view = inflater.inflate(R.layout.rm_rainsensor_history_viewcontroller, container, false);

        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

		// status bar
		View insertPointStatusBar = (View) view.findViewById(R.id.RMRainSensorHistory_Main_Layout2);
        // The status bar is built into the placeholder layout from the inflated view, so it must
        // run after inflation.
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);

        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMRainSensorHistory_Main_Layout);
        // The theme call returns the layout it styled, so the field is reassigned with that
        // result.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        statusBar.leftButton.setOnClickListener(BackListener); 
        statusBar.layoutBack.setOnClickListener(BackListener); 

        statusBar.rightButtonLayout.setOnClickListener(ReloadListener); 
        statusBar.rightButtonLayout.setVisibility(View.GONE);

        // rightButton2 is the single action button; updateRightButton rewrites its text and color
        // whenever the mode or the selection changes.
        statusBar.rightButton2.setVisibility(View.VISIBLE);
        statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT); 
	    lp.gravity = Gravity.RIGHT;
	    statusBar.rightButton2.setLayoutParams(lp);
	    statusBar.rightButton2.setOnClickListener(ModeListener); 

		if (mainActivity.useMF) {
	    	statusBar.layoutBack.setVisibility(View.INVISIBLE);
	    	statusBar.leftButton.setVisibility(View.INVISIBLE);
		}

		animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMRainSensorHistory_ProgressBar);
		// The spinner starts hidden; startAnimator shows it only while a load that loadPage
		// started is pending.
		stopAnimator();

		tableValue = (ListView) view.findViewById(R.id.RMRainSensorHistory_ListView_Value);
		tableGraph = (ListView) view.findViewById(R.id.RMRainSensorHistory_ListView_Graph);
		labelSection = (TextView) view.findViewById(R.id.RMRainSensorHistory_TextInfo);
        segmentValue = (SegmentedRadioGroup)view.findViewById(R.id.RMRainSensorHistory_Segment);
        segmentButton1 = (RadioButton)view.findViewById(R.id.RMRainSensorHistory_Button_01);
        segmentButton2 = (RadioButton)view.findViewById(R.id.RMRainSensorHistory_Button_02);
        segmentButton3 = (RadioButton)view.findViewById(R.id.RMRainSensorHistory_Button_03);
        segmentButton4 = (RadioButton)view.findViewById(R.id.RMRainSensorHistory_Button_04);
        segmentButton5 = (RadioButton)view.findViewById(R.id.RMRainSensorHistory_Button_05);

        segmentValue.useInvertedColor = true;
        // In theme 0 the checked third button gets black text and the others white, matching the
        // segment that initViewController checks by default.
        if (GlobalData.globalTheme.themeNr == 0)
        {
            segmentButton1.setTextColor(Color.WHITE);
            segmentButton2.setTextColor(Color.WHITE);
            segmentButton3.setTextColor(Color.BLACK);
            segmentButton4.setTextColor(Color.WHITE);
            segmentButton5.setTextColor(Color.WHITE);
        }
        else
        {
            segmentValue.forceClassicMode = false;
            segmentValue.changeButtonsImages(true);
        }

        layoutSorting = (LinearLayout) view.findViewById(R.id.RMRainSensorHistory_Layout_Sorting);
	    layoutSorting.setOnClickListener(changedInverseModeListener); 
	    
        imageSorting = (ImageView) view.findViewById(R.id.RMRainSensorHistory_Image_Sorting);

		// sensorRec must be present, because initViewController, onResume and loadPage read its
		// sensorID. sensorDeviceRec and arrayMesRec are set only for a non-negative index, and
		// filterData reads both.
		Bundle args = getArguments();
		if (args != null) {
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord)args.getSerializable("sensorRec");
			if (sensorDashboardIndex >= 0) {
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
				arrayMesRec = sensorDeviceRec.measurementsRainSensor;
			}
		}

	    // Receives the result of GlobalData.loadAlerts: "done" rebuilds the adapters and sets
	    // markerUpdateAlerts to 2; any other text rebinds the current adapters, sets 3 and shows
	    // an error page with code 0401; a missing message shows code 0402.
	    receiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reads the static field rather than trusting the instance, so messages queued
				// before onBackPressed cleared it do nothing.
				if (receiveHandler != null) {
					stopAnimator();

					String aResponse = msg.getData().getString("message");

					if (aResponse != null) {
						if ((aResponse.equals("done"))) {
							handleLoadedData(GlobalData.arrayAlerts);

							buildDynamicGUIElements();
					        GlobalData.markerUpdateAlerts = 2;
						}
						else
						{
							updateListViewValue();
							updateListViewGraph();
	
					    	GlobalData.markerUpdateAlerts = 3;
					    	GlobalData.showErrorPage(false, "<BR>"+aResponse+" (0401)", ownContext);
						}
					}
					else
					{
				        GlobalData.markerUpdateAlerts = 3;
					    GlobalData.showErrorPage(false, "<BR>"+aResponse+" (0402)", ownContext);
					}
				}
			}
	    };
		
	    // Needs the views, the sensor record and the handler set up above; it also runs the first
	    // filtering.
	    initViewController();
	    
	    // consume all touches on the background
	    view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

	    return view;
	}
	
	/**
	 * Styles both lists and wires their touch and click listeners, sets up the segment control,
	 * sizes the graph list after layout, runs the first filtering and starts the sync timer.
	 */
	public void initViewController() {
        strInfo = NSLocalizedString(R.string.HISTORY_01);
		int backgroundColor = GlobalData.globalTheme.getBackgroundColorForSection(-1);
		int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);

        labelSection.setBackgroundColor(backgroundColor);
    	labelSection.setTextColor(textColor);

    	tableValue.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
    	tableValue.setDivider(null);
    	tableValue.setDividerHeight(0);
    	tableValue.setCacheColorHint(0);
    	tableValue.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    	tableValue.setClickable(false);
    	tableValue.setSelector(R.drawable.rm_list_selector_none);
        tableValue.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            	ClickShowValue(v, position);
            }
        });	
    	// A touch on the value list sets both flags; scrollViewDidScroll tests tableValueTouched
    	// first, so the value list leads and the graph list follows.
    	tableValue.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
            	tableValueTouched = true;
            	tableGraphTouched = true;
                return false;
            }
        });

        // The sensor type decides which unit strings the adapters get.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        
        // The five labels are added in segment-index order 0 to 4, the same order
        // getHoursForFilterMode and filterData use.
        arraySegmentDescriptionsStr =new ArrayList<String>();
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_01));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_02));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_03));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_04));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_05));
        
        segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
        segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
        segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
        segmentButton4.setText(arraySegmentDescriptionsStr.get(3));
        segmentButton5.setText(arraySegmentDescriptionsStr.get(4));
        segmentValue.forceClassicMode = false;
        segmentValue.tintColor = textColor;
		// The button is checked before the change listener is attached, so no actionModeChanged
		// call comes from it; the first filtering is done explicitly further down.
		int selId = segmentButton3.getId();
		segmentValue.check(selId);
        segmentValue.changeButtonsImages(true);

        segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) 
            {
                // This will get the radiobutton that has changed in its check state
            	int pos;
        		RadioButton segmentButton;
                // The checked button's child index is used as the segment index, so the group's
                // children must be exactly the five buttons in order.
                for(int i = 0; i < group.getChildCount(); i++) 
                {
                	segmentButton = (RadioButton) group.getChildAt(i);
                	if (GlobalData.globalTheme.themeNr == 0)
        	    	{
        	    		segmentButton.setTextColor(Color.WHITE);
        	    	}

                    if (group.getChildAt(i).getId() == checkedId) 
                    {
                       pos=i;
                       if (GlobalData.globalTheme.themeNr == 0)
                       {
                    	   segmentButton.setTextColor(Color.BLACK);
                       }
                       RMDbgLog.i("RMINFO","Radio check index "+pos+" checkedId: "+checkedId);
                       actionModeChanged(pos);
                    }
                }
                
            	if (GlobalData.globalTheme.themeNr != 0)
            	{
            		segmentValue.updateTextColors();
            	}
            }
        });

        imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());

        layoutGraph = (LinearLayout) view.findViewById(R.id.RMRainSensorHistory_Main_LayoutGraph);
        // Runs once after the first layout pass (the listener removes itself first), when the
        // graph layout's real size is known.
        ViewTreeObserver vto = layoutGraph.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
        {
            @Override
            public void onGlobalLayout() 
            {
            	layoutGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width  = layoutGraph.getWidth();
                int height = layoutGraph.getHeight();
                tableGraphheight = height;
                
                // LayoutParams takes width then height, so the graph list gets the layout's height
                // as its width and its width as its height; e.g. a 300 x 500 layout gives a list
                // 500 wide and 300 high.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);

				tableGraph.setLayoutParams(params);

		    	tableGraph.setBackgroundColor(Color.TRANSPARENT);
		    	tableGraph.setDivider(null);
		    	tableGraph.setDividerHeight(0);
		    	tableGraph.setCacheColorHint(0);
		    	tableGraph.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		    	tableGraph.setClickable(false);
		    	tableGraph.setSelector(R.drawable.rm_list_selector_none);

		    	tableGraph.setHorizontalScrollBarEnabled(false);
		    	tableGraph.setVerticalScrollBarEnabled(false);
		    	tableGraph.setOverScrollMode(View.OVER_SCROLL_NEVER);
		    	tableGraph.setFadingEdgeLength(0);
		    	tableGraph.setFastScrollEnabled(true);

                tableGraph.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                    	ClickShowGraph(v, position);
                    }
                });

		    	// A touch on the graph list sets only its own flag, so the next tick copies the
		    	// graph list's first visible row to the value list.
		    	tableGraph.setOnTouchListener(new OnTouchListener() {
		            @Override
		            public boolean onTouch(View arg0, MotionEvent arg1) {
		            	tableGraphTouched = true;
		            	tableValueTouched = false;
		                return false;
		            }
		        });

                // The adapter normally exists already, since filtering ran earlier in
                // initViewController; this redraws it at the new size.
                if (adapterGraph!=null)
                {
					adapterGraph.notifyDataSetChanged();
                }
            }
        });
			
		// set dataReloaded to false
		dataReloaded = false;
		alertVisible = false;

        // Do first time data filtering
		actionModeChanged(selectedSegmentIndex);

        // The theme applies its fonts to every view under the main layout and returns that layout.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // for later permanently update GUI features
        final Handler handler = new  Handler();
        // Ticks every 200 ms from the start. The Handler posts each tick to the thread that built
        // it, so cyclicUpdateTimer runs on the UI thread. The timer is cancelled in
        // onBackPressed and onDestroyView.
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
        timer.schedule(timerTask, 0, 200);
	}

	/**
	 * Takes (height, width) and passes them to LayoutParams in that order, so the first argument
	 * becomes the width, as in the layout listener above; it then applies the theme's table
	 * background and redraws.
	 */
	void resizeTableGraph(int height, int width)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
		tableGraph.setLayoutParams(params);

		tableGraph = GlobalData.globalTheme.getTableBackgroundImage(tableGraph, mainActivity);
        
        if (adapterGraph!=null)
        {
			adapterGraph.notifyDataSetChanged();
        }
	}
	
	/**
	 * Clears the section label; the next timer tick writes the current section heading into it
	 * again.
	 */
	void updateDebugRange()
	{
		String titleStr = "";
		labelSection.setText(titleStr);
	}
	
	void handleLoadedData(ArrayList<?> loadedData) {
		ArrayList<?> arr = loadedData;
		arr.size();
	}

	/**
	 * Sets the title and rebuilds both adapters from whatever ranges filterData last produced,
	 * each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();

		statusBar.title.setText(R.string.HISTORY_01);
		
		buildDynamicGUIElements();

	}
	
	/**
	 * Reports a screen view named after the sensor ID whenever the fragment resumes, if a tracker
	 * was obtained.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (defaultGATracker != null) {
			String str = String.format("%s %s", "Rain Alerts ", sensorRec.sensorID);
			defaultGATracker.sendView(str);
		}
		
		dataReloaded = false;
	}
	
	/**
	 * Cancelling here stops the 200 ms ticks before the views they scroll are torn down.
	 */
	@Override
	public void onDestroyView() {
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Rows last clicked in each list; both are cleared when a click deselects the row.
	 */
	private View currentSelectedViewValue;
	private View currentSelectedViewGraph;

	/**
	 * Clicking the selected position again clears the selection in both lists; any other position
	 * selects that same position in both. Both lists are redrawn so the adapters can paint the
	 * selection.
	 */
	void ClickShowValue(View v, int position) {
		RMDbgLog.i("RMINFO","Rain History: onItemClick value selected: "+position);

	    if (currentSelectedViewValue != null && currentSelectedViewValue != v)
	    {
			currentSelectedViewValue.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
			currentSelectedViewValue.setBackgroundColor(Color.CYAN);
	    }
	    currentSelectedViewValue = v;

		if (selectedRowRainsSensorHistoryValue == position) {
			selectedRowRainsSensorHistoryValue = -1;
			selectedRowRainsSensorHistoryGraph = -1;
   		    currentSelectedViewValue = null;
   			currentSelectedViewGraph = null;
		}
		else {
			selectedRowRainsSensorHistoryValue = position;
			selectedRowRainsSensorHistoryGraph = position;
		}

    	tableGraph.invalidateViews();// to paint row selection value 
    	tableValue.invalidateViews();// to paint row selection value 

        updateRightButton();

	}
	
	/**
	 * Like ClickShowValue, but a new selection also sets scrollToMiddlePostion, so the timer steps
	 * the value list toward the row; deselecting stops that stepping.
	 */
	void ClickShowGraph(View v, int position) { 
		RMDbgLog.i("RMINFO","Rain History: onItemClick graph selected: "+position);

	    if (currentSelectedViewGraph != null && currentSelectedViewGraph != v)
	    {
			currentSelectedViewGraph.setBackgroundColor(Color.TRANSPARENT);
	    }
	    currentSelectedViewGraph = v;

		if (selectedRowRainsSensorHistoryValue == position) {
			selectedRowRainsSensorHistoryValue = -1;
			selectedRowRainsSensorHistoryGraph = -1;
			scrollToMiddlePostion = false;
   		    currentSelectedViewValue = null;
   			currentSelectedViewGraph = null;
		}
		else {
			selectedRowRainsSensorHistoryValue = position;
			selectedRowRainsSensorHistoryGraph = position;
			scrollToMiddlePostion = true;
		}

		// repaint row selection
		tableGraph.invalidateViews();
		tableValue.invalidateViews();

        updateRightButton();
 	}
	
	/**
	 * With no selection the label follows drawMode in red (themed); with a selection it offers the
	 * day chart in day mode or Delete otherwise, in the themed yellow.
	 */
	void updateRightButton() {
		// Switch Layout Draw sub Modes
		if (selectedRowRainsSensorHistoryValue < 0)
		{
			switch (drawMode) {
			case 0:
	    		if (!GlobalData.stringAppName.equals("WeatherHub")) {
	        		statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
	    		}
	    		else {
	    			statusBar.rightButton2.setText("");
	    		}
				break;
			case 1:
	    		statusBar.rightButton2.setText(R.string.RAIN_HISTORY_07);
				break;
			default:
				break;
			}

			int buttonColor = GlobalData.globalTheme.getTextColor(Color.RED);
			statusBar.rightButton2.setTextColor(buttonColor);
		}
		else
		{
    		if (selectedSegmentIndex == 1) {
    			statusBar.rightButton2.setText(NSLocalizedString(R.string.RAIN_HISTORY_08));
    		}
    		else {
    			statusBar.rightButton2.setText(NSLocalizedString(R.string.Delete));
    		}

			int buttonColor = GlobalData.globalTheme.getTextColor(GlobalData.globalYellowColor);
			statusBar.rightButton2.setTextColor(buttonColor);
		}
	}
	
	/**
	 * Sets markerUpdateAlerts to 2 once the global settings task has finished, unless it is 2
	 * already.
	 */
	void updateLoadingInfo() {

       	if (GlobalData.taskSensorUpdateSettings != null)
       	{
       		if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
       		{
       			if (GlobalData.markerUpdateAlerts != 2)
       			{
       				GlobalData.markerUpdateAlerts = 2;
       			}
       		}
       	}

	}
	
	boolean dataReloaded;
	
	/**
	 * Rebinds the list to the current adapter; the adapters are replaced on every rebuild, so they
	 * must be rebound each time.
	 */
	void updateListViewValue() {
		RMDbgLog.i("RMINFO","Rain History Value: updateListView ...");
    	tableValue.setAdapter(adapterValue);
	}
	
	void updateListViewGraph() {
		RMDbgLog.i("RMINFO","Rain History Graph: updateListView ...");
		tableGraph.setAdapter(adapterGraph);
	}
	
	/**
	 * Order matters: the adapters are created from the current ranges first, then bound to the
	 * lists, then the label is cleared.
	 */
	void buildDynamicGUIElements() {
		RMDbgLog.i("RMINFO","Rain History: buildDynamicGUIElements");

	    buildItemApdaterValue();
	    buildItemApdaterGraph();

	    updateListViewValue();
	    updateListViewGraph();

	    updateDebugRange();
	}

    /**
     * Total number of ranges in all sections, which is also the row count of both lists; e.g.
     * sections of 3 and 4 give 7.
     */
    public int getNrOfMeasurementRecords() {
    	int cnt=0;
    	ArrayList<RMRainSensorRangeRecord> arrList;
    	
    	int sections = arrayArrayRangeData.size();
        for (int i=0;i<sections;i++)
        {
            arrList = arrayArrayRangeData.get(i);
            cnt += arrList.size();
        }
        return cnt;
    }
	
	/**
	 * The id strings "1" to "n" only give the adapter its row count; the row contents come from
	 * the fragment passed in as the last argument.
	 */
	public void buildItemApdaterValue() {
    	if (arrayArrayRangeData==null)
    	{
    		return;
    	}
    	int cnt=0;
        int sections = arrayArrayRangeData.size();
        int i;
        ArrayList<RMRainSensorRangeRecord> arrList;
        
        for (i=0;i<sections;i++)
        {
            arrList = arrayArrayRangeData.get(i);
            cnt+=arrList.size();
        }
        
		String[] ids = new String[cnt];
	    for (i = 0; i < ids.length; i++) {
	        ids[i] = Integer.toString(i+1);
	    }
	    // Create an ArrayAdapter, passing in the table data
	    RMRainSensorHistoryValueCellFrag adapter = new RMRainSensorHistoryValueCellFrag(mainActivity, R.layout.rm_rainsensor_history_value_cell, ids, this);
	    adapterValue = adapter;
	}
	
	/**
	 * Same row count as the value adapter, so row positions in both lists refer to the same range.
	 */
	public void buildItemApdaterGraph() {
    	if (arrayArrayRangeData==null)
    	{
    		return;
    	}
    	int cnt=0;
        int sections = arrayArrayRangeData.size();
        int i;
        ArrayList<RMRainSensorRangeRecord> arrList;
        
        for (i=0;i<sections;i++)
        {
            arrList = arrayArrayRangeData.get(i);
            cnt+=arrList.size();
        }
        
		String[] ids = new String[cnt];
	    for (i = 0; i < ids.length; i++) {
	        ids[i] = Integer.toString(i+1);
	    }
	    // Create an ArrayAdapter, passing in the table data
	    RMRainSensorHistoryGraphCellFrag adapter = new RMRainSensorHistoryGraphCellFrag(mainActivity, R.layout.rm_rainsensor_history_graph_cell, ids, this);
	    adapterGraph = adapter;
	}
	
	/**
	 * Called on the UI thread every 200 ms by the timer set up in initViewController.
	 */
	void cyclicUpdateTimer() {
		// scroll to selected or to center row
    	scrollViewDidScroll();
    }

    
    // heavy GUI updating depended from scroll
	void scrollViewDidScroll() {
		// get first visible row
		int row = tableValue.getFirstVisiblePosition();

		// switch inverted meaning
		int rowDataSet = row;
		// E.g. with 10 ranges, a first visible position of 0 is data-set row 9, the newest range.
		if (showDataInverse) {
			rowDataSet = getNrOfMeasurementRecords() - 1 - row;
		}

		// A row beyond the data yields the section count, for which getSectionStr returns the
		// fallback text.
		int section = getSectionForRow(rowDataSet);
		String str = getSectionStr(section);

		labelSection.setText(str);

		if (scrollToMiddlePostion == true) {
			int actualRowFrist = tableValue.getFirstVisiblePosition();
			int actualRowLast = tableValue.getLastVisiblePosition();
			// E.g. rows 10 to 20 on screen and row 40 selected: the middle 15 becomes 16, and both
			// lists put row 16 at the top; the next tick shows 16 to 26 and moves on to 22, and so
			// on until row 40 is visible.
			int actualRow = (actualRowFrist + actualRowLast) / 2 ;
		
			if ((selectedRowRainsSensorHistoryValue >= actualRowFrist) && 
					  (selectedRowRainsSensorHistoryValue <= actualRowLast)) {
				scrollToMiddlePostion = false;
			}
		    else {
				if (actualRow < selectedRowRainsSensorHistoryValue) {
					actualRow++;
				}
				else {
					actualRow--;
				}
				tableValue.setSelection(actualRow);
				tableGraph.setSelection(actualRow);
			}
		}
		else {// No scroll to Middle
			// Without a pending jump, the list touched since the last tick decides the shared
			// first row; the value list wins when both flags are set.
			if (tableValueTouched == true) {
				tableGraph.setSelection(row);
			}
			else {
				if (tableGraphTouched == true) {
					row = tableGraph.getFirstVisiblePosition();
					tableValue.setSelection(row);
				}
			}
		}
		// Flags are consumed every tick, so syncing continues only while touch events keep
		// arriving.
		tableValueTouched = false;
		tableGraphTouched = false;
	}

	/**
	 * Resource lookup, so it needs the fragment to be attached to an activity.
	 */
	private String NSLocalizedString(int res_id) {
		return getResources().getString(res_id);
	}

	/**
	 * List position of the selected row, or -1; the adapters use it to paint the selection.
	 */
	public int getselectedRowValue() {
    	return selectedRowRainsSensorHistoryValue;
    }

    /**
     * Adds section sizes until the running total passes the row; e.g. sizes 3 and 4 map rows 0–2
     * to section 0 and rows 3–6 to section 1, while row 7 or any larger row, or any row with no
     * sections, returns the section count.
     */
    public int getSectionForRow(int row) {
    	int section=0;
    	ArrayList<RMRainSensorRangeRecord> arrList;
    	int cntRows = 0;
    	
    	int nrOfSections = arrayArrayRangeData.size();
        for (int i=0;i<nrOfSections;i++)
        {
    		arrList = arrayArrayRangeData.get(i);
    		cntRows += arrList.size();
        	if (row < cntRows) {
        		break;
        	}
    		section++;
        }
    	
    	return section;
    }

    
    /**
     * Subtracts the sizes of the earlier sections to get the index inside the section; e.g. sizes
     * 3 and 4 with row 5 give section 1, start 3, index 2. The row must be between 0 and count-1;
     * the loop body runs once.
     */
    public RMRainSensorRangeRecord getRainSensorRangeRecord(int row) {
    	int section=0;
    	int rowStart=0;
    	RMRainSensorRangeRecord rangeRec = null;
    	ArrayList<RMRainSensorRangeRecord> arrList;
    	int cntRows = 0;
    	
    	section = getSectionForRow(row);

    	while(true) {
    		for (int i=0;i<section;i++)
    		{
        		arrList = arrayArrayRangeData.get(i);
        		cntRows += arrList.size();
    		}
    		
    		arrList = arrayArrayRangeData.get(section);
			rowStart = cntRows;

    		rangeRec = arrList.get(row - rowStart);
    		
    		break;
    	}
    	
    	return rangeRec;
    }

    public ArrayList<String> getArrayUnitsStr() {
    	return arrayUnitsStr;
    }
    
    /**
     * Falls back to the RAIN_START_11 text when the section has no heading, e.g. when there are no
     * ranges.
     */
    public String getSectionStr(int section) {
    	String strSection;
    	strSection = ownContext.getResources().getString(R.string.RAIN_START_11);
    	if (section < arraySectionStr.size()) {
    		strSection = arraySectionStr.get(section);
    	}
		return strSection;
    }
    
    public int getNrOfSections() {
        int cnt = arraySectionStr.size();
        return cnt;
    }
    
    /**
     * Stops the timer and drops the handler so pending load results are ignored; only outside the
     * multi-fragment layout does it ask the activity to go back.
     */
    public void onBackPressed() {
		if (timer!=null) {
			timer.cancel();
		}

		receiveHandler = null;

		if (mainActivity.useMF == false) {
	    	mainActivity.backPressed();
		}
    }
    
    /**
     * Switches the aggregation mode while keeping the same period in view: it takes the midpoint
     * time of the selected range, or else of the visible rows, refilters, rebuilds the lists and
     * scrolls to the range holding that time.
     */
    void actionModeChanged(int pos) {
    	if (pos < 0) {
    	}
    	else {
        	updateRightButton();
    	}

    	// store average date of selected entry, if available
    	// else store average date of the visible rows
    	RMRainSensorRangeRecord rangeRecSelected = getSelectedRangeRecord();
    	long time = 0;
    	if (rangeRecSelected == null) {
    		// get first visible row and last visible row
    		int rowStart = tableValue.getFirstVisiblePosition();
    		int rowStop = tableValue.getLastVisiblePosition();
    		// A negative position means no rows are laid out yet, as on the first call from
    		// initViewController; the time then stays 0 and the lists start at the top.
    		if ((rowStart >=0) && (rowStop >=0)) {
	    		// switch inverted meaning
	    		if (showDataInverse) {
	    			int nrOfDataSets = getNrOfMeasurementRecords();
	    			// Maps visible positions to data-set rows; e.g. with 10 ranges, positions 0
	    			// and 4 become rows 9 and 5.
	    			rowStart = nrOfDataSets - (rowStart+1);
	    			rowStop = nrOfDataSets - (rowStop+1);
	    		}

	    		RMRainSensorRangeRecord rangeRecStart = getRainSensorRangeRecord(rowStart);
	    		RMRainSensorRangeRecord rangeRecStop = getRainSensorRangeRecord(rowStop);
				long timeStart = rangeRecStart.tsStart;
				long timeStop = rangeRecStop.tsStop;
				RMDbgLog.i("RMINFO","Visible start date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(timeStart));
				RMDbgLog.i("RMINFO","Visible stop  date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(timeStop));
				// Halves each end before adding, the same as for a selected range below.
				time = (timeStart)/2 + (timeStop)/2;
    		}
    	}
    	else {
			time = (rangeRecSelected.tsStop)/2 + (rangeRecSelected.tsStart)/2;
    	}
		RMDbgLog.i("RMINFO","Visible average date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(time));
        
    	// The selection is cleared because row numbers in the new mode refer to different ranges.
    	selectedSegmentIndex = pos;
    	selectedRowRainsSensorHistoryValue = -1;
    	selectedRowRainsSensorHistoryGraph = -1;

        long hours = getHoursForFilterMode();
        filterData(hours);

        buildDynamicGUIElements();

        // scroll to average date, same as table view
		updateTimeForSelectedIndex = time;
        // Scrolls without selecting, so changing mode never leaves a row selected.
        if (time == 0) {
        	tableGraphXPos = 0;
        	tableValueXPos = 0;
        }
        else {
        	scrollToSeledtedDate(time, false);
        }

		updateRightButton();

    }
    
    /**
     * Finds the first range whose start and stop enclose the time, counting its data-set row
     * across sections, and scrolls both lists there. With setSelection true it also selects that
     * row. If no range holds the time, nothing moves.
     */
    void scrollToSeledtedDate(long time, boolean setSelection) {
		if (time == 0) {
	    	tableGraphXPos = 0;
	    	tableValueXPos = 0;
			tableGraph.setSelection(0);
			tableValue.setSelection(0);
		}
		else {
			int sectionFound = -1;
			int rowFound = -1;
			int realRow=0;
			boolean found = false;
	        // Bounded by the heading count, which filterData keeps equal to the number of range
	        // lists.
	        for (int sections=0;sections<arraySectionStr.size() && (found==false) ;sections++) {
	        	ArrayList<RMRainSensorRangeRecord> arr = arrayArrayRangeData.get(sections);
	        	for (int row=0;row<arr.size();row++) {
	        		// check if calculated jump position is between ranges
	        		RMRainSensorRangeRecord rangeRec = arr.get(row);
					if ((time>=rangeRec.tsStart) && (time<=rangeRec.tsStop)) {
		        		sectionFound = sections;
		        		rowFound = row;
		        		found=true;
						RMDbgLog.i("RMINFO","Next average date:    "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRec.tsStart));
		        		break;
	        		}
		        	realRow++;
	        	}
	        }

	        if (found) {
	    		// switch inverted mapping
	        	if (showDataInverse) {
	    			int nrOfDataSets = 0;
        	        for (int sections=0;sections<arraySectionStr.size() ;sections++) {
                	ArrayList<RMRainSensorRangeRecord> arr = arrayArrayRangeData.get(sections);
                	nrOfDataSets += arr.size();
        	        }
        	        

        			ArrayList<RMRainSensorRangeRecord> arr = arrayArrayRangeData.get(sectionFound);
        			rowFound = arr.size()-(rowFound+1);
        			sectionFound = arraySectionStr.size() - (sectionFound+1);
        			// Mirrors the data-set row for the newest-first view; e.g. 10 ranges with a
        			// match at row 2 give list position 7.
        			realRow = nrOfDataSets - (realRow+1);
	        	}
	        	
				// jump to date
				tableGraph.setSelection(realRow);
				tableValue.setSelection(realRow);

				if (setSelection) {
					selectedRowRainsSensorHistoryValue = realRow;
					selectedRowRainsSensorHistoryGraph = realRow;
				}
	        }

		}
	}

    
    /**
     * Nominal range length for the selected mode: 1, 24, 168, 720 or 8760 hours. filterData swaps
     * in the real month and year lengths; an unknown index gives 0, and filterData then builds no
     * ranges.
     */
    long getHoursForFilterMode()
    {
    	long sumTimeInHours = 0;
        int index = selectedSegmentIndex;

        switch(index)
        {
	        case 0:// last Hour
	        	sumTimeInHours = 1;
	        	break;
	        case 1:// day
	        	sumTimeInHours = 24;
	        	break;
	        case 2:// week
	         	sumTimeInHours = 7 * 24;
	           break;
	        case 3:// month
	        	sumTimeInHours = 30 * 24;
	        	break;
	        case 4:// year
	        	sumTimeInHours = 365 * 24;
	        	break;

        	default:
        		break;
        }
        
        return sumTimeInHours;
    }
    
    /**
     * Rebuilds arrayProcessedMesRec, maxMeasurementValue, arraySectionStr and arrayArrayRangeData
     * for the current selectedSegmentIndex; the argument is the nominal range length in hours.
     */
    void filterData(long sumTimeInHours) 
    {
    	int k;
    	
        ArrayList<RMRainSensorMeasurementRecord> arrMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        RMRainSensorMeasurementRecord mesRec2;
        long sumTimeInSeconds;
        long timeValue=0;
        
        // make a copy of the records
        for (RMRainSensorMeasurementRecord mesRec : arrayMesRec) {
        	mesRec2 = new RMRainSensorMeasurementRecord();
        	mesRec2.copyData(mesRec);
        	arrMesRec.add(mesRec2);
        }
        
        // With no measurements it returns before resetting anything, so the ranges and sections
        // from the previous run stay in place.
        if (arrMesRec.size() == 0) {
        	return;
        }
        	
        // step 1: Sort Dates
        ArrayList<RMRainSensorMeasurementRecord> arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrMesRec);
        // Sorting uses the records' own ordering; the accumulation below needs them in ascending
        // ts, since it stops at the first record past a range's end.
        Collections.sort(arrSorted);
        ArrayList<RMRainSensorMeasurementRecord> arrMesRec1 = new ArrayList<RMRainSensorMeasurementRecord>(arrSorted);

        // calculate totals in sumTimeInHours intervals
        sumTimeInSeconds = sumTimeInHours * 60 * 60;

        // start with the time of the first measurement
     	RMRainSensorMeasurementRecord mesRec = arrMesRec1.get(0);
     	long utcStart = (long)(mesRec.ts);
     	
        // Ends up in seconds and is scaled to milliseconds for ZONE_OFFSET below; e.g. a timezone
        // setting of 120 gives 7200 s and 7,200,000 ms.
        int offset = 0;

        // set timezone offset lased on the selected timezone
    	if (GlobalData.setting_GUI_use_local_time)
        {
            if (GlobalData.setting_GUI_automatic_timezone)
            {
                if (GlobalData.setting_GUI_use_local_time)
                {
                    offset = GlobalData.getDefaultGMTOffsetTimeWithDst(utcStart) * 60;
                }
            }
            else
            {
                offset = GlobalData.setting_GUI_timezone * 60;
            }
        }

        Date startDate = new Date(1000*utcStart);

        // for determine local time and dst usage
     	Calendar calendarUTCNoDST = new GregorianCalendar();
     	// Unknown IDs fall back to GMT as well, so this calendar always works in GMT.
     	TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
     	calendarUTCNoDST.setTimeZone(mTimeZone);
     	calendarUTCNoDST.set(Calendar.DST_OFFSET, 0);
     	// This calendar is chosen only when local time is off, and offset is then 0, so it works
     	// in plain GMT with no DST.
     	calendarUTCNoDST.set(Calendar.ZONE_OFFSET, offset*1000);

     	calendarUTCNoDST.setTimeInMillis(1000*utcStart);

     	Calendar calendarLocal = new GregorianCalendar();
     	TimeZone mTimeZoneLocal = TimeZone.getDefault();
     	calendarLocal.setTimeZone(mTimeZoneLocal);
     	calendarLocal.setTimeInMillis(1000*utcStart);

        Calendar calendar;
        if (GlobalData.setting_GUI_use_local_time)
    	{
            calendar = calendarLocal;
    	}
        else
        {
            calendar = calendarUTCNoDST;
        }

        // cut from days or hours
        int zoneOffset = calendarLocal.get(Calendar.ZONE_OFFSET);
        
        // Every mode starts on a whole hour; the cases below move the start back further to the
        // day, week, month or year boundary.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        
        // Read after cutting to the hour; week mode steps back from this weekday.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        int index = selectedSegmentIndex;
        switch(index)
        {
	        case 0:// last Hour
	            // no change
	            break;
        	case 1:// day
        		calendar.set(Calendar.HOUR_OF_DAY, 0);
                break;
        	// Steps back 24 hours at a time until the weekday is Monday. If the zone offset at the
        	// Monday differs from the one at the start, the difference is added to utcStart and
        	// the calendar moved there, so the start follows the offset change.
        	case 2:// week
        		calendar.set(Calendar.HOUR_OF_DAY, 0);

        		// change to monday
        		while (weekday!=Calendar.MONDAY) {
            		calendar.set(Calendar.HOUR_OF_DAY, 0);
            		TimeZone tz = calendar.getTimeZone();
            		startDate = calendar.getTime();
            		long timeOffsetFromGMTInSecondsStart = tz.getOffset(startDate.getTime())/1000;
        			while (weekday!=Calendar.MONDAY) {
                		calendar.setTime(startDate);
                		utcStart = ((startDate.getTime()/1000) - (long)(24*60*60));
                		
                		startDate = new Date(utcStart*1000);
                		calendar.setTime(startDate);

	                	weekday = calendar.get(Calendar.DAY_OF_WEEK);
            		}

            		// to test dst changed
            		tz = calendar.getTimeZone();
            		startDate = calendar.getTime();
            		long timeOffsetFromGMTInSecondsStop = tz.getOffset(startDate.getTime())/1000;
            		if (timeOffsetFromGMTInSecondsStop != timeOffsetFromGMTInSecondsStart){
            			long offsetDeltaGMT = timeOffsetFromGMTInSecondsStart-timeOffsetFromGMTInSecondsStop;

                		utcStart += offsetDeltaGMT;
                		startDate = new Date(utcStart*1000);
                    	calendar.setTime(startDate);
            			continue;
            		}
            		else {
            			break;
            		}
        		}
        		break;
        	// The first range is as long as the start month, e.g. 29 days in a leap February gives
        	// 2,505,600 s; the range loop recomputes this for each following month.
        	case 3:// month
        		calendar.set(Calendar.DAY_OF_MONTH, 1);
        		calendar.set(Calendar.HOUR_OF_DAY, 0);

        		startDate = calendar.getTime();
        		
        		// get number of days this month
            	int maxActual = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        		
            	sumTimeInSeconds = maxActual * 24 * 60 * 60;
        		break;
        	case 4:// year
        		calendar.set(Calendar.MONTH, 0);
        		calendar.set(Calendar.DAY_OF_MONTH, 1);
        		calendar.set(Calendar.HOUR_OF_DAY, 0);

                // The year length comes from the first measurement's date, which lies in the same
                // year as the aligned start; e.g. 366 days gives 31,622,400 s.
                long daysThisYear = getNoOfDaysThisStartdate(startDate, zoneOffset);
            	sumTimeInSeconds = daysThisYear * 24 * 60 * 60;
        		break;

        	default:
        		break;
        }

		startDate = calendar.getTime();
		// From here on utcStart is the aligned start of the first range, in seconds.
		utcStart = startDate.getTime()/1000;
		
 		int dd = calendar.get(Calendar.DAY_OF_MONTH);
 		int MM = calendar.get(Calendar.MONTH) + 1; 
 		int yy = calendar.get(Calendar.YEAR); 
 		int HH24 = calendar.get(Calendar.HOUR_OF_DAY);
 		int mm = calendarLocal.get(Calendar.MINUTE);
 		// check utcStart to startDate match
 		RMDbgLog.i("RMINFO",String.format("Startdate: %02d.%02d.%04d %02d:%02d", dd, MM, yy, HH24, mm));

		startDate = new Date(1000*utcStart);
        calendar.setTime(startDate);

		// Ranges are produced up to the device's last-seen time, not only up to the last
		// measurement, so trailing ranges with zero rain can appear.
		long utcStop = sensorDeviceRec.lastseen;

		TimeZone localTimeZone = TimeZone.getDefault();
        
        // init new array with empty slots
        ArrayList<RMRainSensorRangeRecord> arrCollectedMesRec = new ArrayList<RMRainSensorRangeRecord>();
        
        if (sumTimeInHours == 0) {
        }
        else {
        	int cntTest = 0;
        	// Each range starts where the previous one ended, and the loop runs while the start is
        	// not after utcStop, so the last range holds utcStop; e.g. day mode from 0 gives [0,
        	// 86399], [86400, 172799] and so on.
        	for (timeValue=utcStart;timeValue <= utcStop; cntTest++) {
        		RMRainSensorRangeRecord mesRec4 = new RMRainSensorRangeRecord();
        		mesRec4.tsStart = timeValue;

        		// get offset for selected date 
			    long timeOffsetDSTInSecondsStart = 0;
				// In local time, except in hour mode, a change of zone offset inside the range
				// shifts its end; e.g. an offset of 3600 at the start and 7200 at the end gives a
				// delta of -3600, so that day is 82800 s long and still ends at local midnight.
				if ((GlobalData.setting_GUI_use_local_time == true) && (index != 0))
				{
					Date startDateTest = new Date(1000*timeValue);
					timeOffsetDSTInSecondsStart = localTimeZone.getOffset(1000*timeValue)/1000;
				}
		        
			    timeValue += sumTimeInSeconds;

		     	// get new offset for calculated range limit
			    long timeOffsetDSTInSecondsStop = 0;
				if ((GlobalData.setting_GUI_use_local_time == true) && (index != 0))
				{
					Date startDateTest = new Date(1000*timeValue);
					timeOffsetDSTInSecondsStop = localTimeZone.getOffset(1000*timeValue)/1000;
			     	if (timeOffsetDSTInSecondsStop != timeOffsetDSTInSecondsStart) {
			     		long delta = timeOffsetDSTInSecondsStart - timeOffsetDSTInSecondsStop;
			     		timeValue += delta;
					}
				}

				mesRec4.tsStop = timeValue;
				// tsStop is the last second of the range, one below the next range's start.
				mesRec4.tsStop -= 1;
				
				arrCollectedMesRec.add(mesRec4);
				
			    if (arrCollectedMesRec.size() % 100 == 0)	        {
	                RMDbgLog.i("RMINFO","arrCollectedMesRec "
	                    +arrCollectedMesRec.size()+
	                    " time "+timeValue+
	                    " stop "+utcStop);
			    }

			    // prepare next start time for month
	        	if (index==3) {
	        		calendar.setTime(new Date(1000*timeValue));
                    int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    sumTimeInSeconds = max * 24 * 60 * 60;
	        	}
	

			    // prepare next start time for year
	        	if (index==4) {
                    long daysThisYear = getNoOfDaysThisStartdate(new Date(1000*timeValue), zoneOffset);
                    sumTimeInSeconds = daysThisYear * 24 * 60 * 60;
	        	}
			}

	        // Index into the sorted measurements where the next range begins; since ranges and
	        // measurements are both ascending, each measurement is visited once.
	        int i = 0;
	        // accumulate totals collectedMesRec for sumTimeInHours period
	        for (RMRainSensorRangeRecord rainMesRec : arrCollectedMesRec)
	        {
	         	float sum=0;
	         	int cnt=0;
	         	for (k=i;k<arrMesRec1.size();k++)
	         	{
	         		mesRec = arrMesRec1.get(k);
	         		// A measurement counts for the first range whose tsStop is above its ts; the
	         		// first one at or past tsStop ends the scan for this range.
	         		if (mesRec.ts < rainMesRec.tsStop)
	         		{
	         			// Only positive rain values are added; cnt counts every measurement in the
	         			// range.
	         			if (mesRec.rf > 0) {
	         				sum+=mesRec.rf;
	         			}
	         			cnt++;
	         		}
	         		else// delta time too big, restore k
	         		{
	         			i=k;
	         			break;
	         		}
	         	}

	         	// Once all measurements are used up, the remaining ranges start their scan past
	         	// the end and get 0.
	         	if (k>=arrMesRec1.size()) {
	         		i=arrMesRec1.size();
	         	}
	         	// The float sum is truncated, e.g. 2.7 becomes 2.
	         	rainMesRec.v = (long)sum;
	         }
        }

        // get max value
        float maxValue = 0;
       	// The largest total, or 0 when every range is 0, sets maxMeasurementValue.
       	for (RMRainSensorRangeRecord rainMesRec : arrCollectedMesRec)
        {
       		if (rainMesRec.v > maxValue) {
       			maxValue = rainMesRec.v;
       		}
        }

	    arrayProcessedMesRec = arrCollectedMesRec;
	    maxMeasurementValue = maxValue;

	    // ----------------- get Sections

        // init section and rownr.
	    arraySectionStr = new ArrayList<String>();
	    arrayArrayRangeData = new ArrayList<ArrayList<RMRainSensorRangeRecord>>();
	    

    	startDate = new Date(1000*utcStart);

    	calendar.setTime(startDate);

        // Grouping keys of the first range, read in the same calendar used to align the start.
        long year_date = calendar.get(Calendar.YEAR);
        long month_date = calendar.get(Calendar.MONTH);
        long day_date = calendar.get(Calendar.DAY_OF_MONTH);
    	long tsstart=utcStart;
    	int sectionNr=0;
    	int lastWeek = 0;

    	ArrayList<RMRainSensorRangeRecord> arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
    	int cnt=0;
    	// Each range joins the open section. When the grouping key changes, the open list is
    	// closed with its heading and a new one starts, and the last range closes whatever list is
    	// open, so both section lists grow together.
    	for (RMRainSensorRangeRecord rangeRec : arrayProcessedMesRec)
        {
        	startDate = new Date(rangeRec.tsStart*1000);
        	calendar.setTime(startDate);
            long year = calendar.get(Calendar.YEAR);
            long month = calendar.get(Calendar.MONTH);
            long week_date = calendar.get(Calendar.WEEK_OF_YEAR);
            long day = calendar.get(Calendar.DAY_OF_MONTH);
            switch(index)
            {
    	        // Hour mode: one section per day of the month; the heading is the date of tsstart,
    	        // the start of the last range added.
    	        case 0:// last Hour
    	        	if (day == day_date) {
    	        		tsstart = rangeRec.tsStart;
    	        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));
	        				arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
    	        	else {
	        			arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
	        			day_date = day;
		        		arrArrayRangeData.add(rangeRec);
		        		if (cnt==arrayProcessedMesRec.size()-1) {
		        			arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));
		        			arrayArrayRangeData.add(arrArrayRangeData);
		        		}
		        		tsstart = rangeRec.tsStart;
    	        	}
    	            break;
            	// Day mode: one section per month, headed with the localized full month name and
            	// the year.
            	case 1:// day
		            Calendar mCalendar = Calendar.getInstance();
		            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		          	mCalendar.set(Calendar.MONTH, (int)month_date);
	                String month_name = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
	        		
    	        	if (month == month_date)// same month
    	        	{
    	        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%s %d", month_name, year_date));
	        				arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
    	        	else {
	        			arraySectionStr.add(String.format("%s %d", month_name, year_date));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			sectionNr++;
    	        		arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
	        			month_date = month;
	        			mCalendar.set(Calendar.MONTH, (int)month_date);
			            month_name = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		        		year_date = year;
		        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%s %d", month_name, year_date));
    	        			arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
	                break;
            	// Week mode: one section per year. A new section starts when the year changes or
            	// the week number stops rising, as when late-December days already count as week
            	// 1; the week number is stored on the range.
            	case 2:// week
            		rangeRec.additionalValue = week_date;
            		
            		if ((year == year_date) && (week_date > lastWeek)) {
    	        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
	        				arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
    	        	else {
	        			arraySectionStr.add(String.format("%d", year_date));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
	        			year_date = year;
		        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
    	        			arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
	        		lastWeek = (int)week_date;
	        		break;
            	// Month mode: one section per year; the zero-based month is stored on the range.
            	case 3:// month
            		rangeRec.additionalValue = month;

            		if (year == year_date) {
    	        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
	        				arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
    	        	else {
	        			arraySectionStr.add(String.format("%d", year_date));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
	        			month_date = month;
	        			year_date = year;
		        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
    	        			arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
	        		break;
            	// Year mode: one section per year, normally holding a single range; the year is
            	// stored on the range.
            	case 4:// year
            		rangeRec.additionalValue = year;

            		if (year == year_date) {
    	        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
	        				arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
    	        	else {
	        			arraySectionStr.add(String.format("%d", year_date));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMRainSensorRangeRecord>();
	        			year_date = year;
		        		arrArrayRangeData.add(rangeRec);
    	        		if (cnt==arrayProcessedMesRec.size()-1) {
    	        			arraySectionStr.add(String.format("%d", year_date));
    	        			arrayArrayRangeData.add(arrArrayRangeData);
    	        		}
    	        	}
	        		break;
            	default:
            		break;
            }
            // Position of the range just handled, used to spot the last range so the open section
            // gets closed.
            cnt++;
        }
    }
    
    /**
     * Counts the days of the year of startDate by adding each month's actual length, e.g. 366 in a
     * leap year. The offset is in milliseconds.
     */
    long getNoOfDaysThisStartdate(Date startDate, int offset) 
    {
        long days=0;
        
     	Calendar calendarUTCNoDST = new GregorianCalendar();
     	TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
     	calendarUTCNoDST.setTimeZone(mTimeZone);
     	calendarUTCNoDST.set(Calendar.DST_OFFSET, 0);
     	calendarUTCNoDST.set(Calendar.ZONE_OFFSET, offset);
     	calendarUTCNoDST.setTime(startDate);

        startDate = calendarUTCNoDST.getTime();
        
		int dd = calendarUTCNoDST.get(Calendar.DAY_OF_MONTH);
		int MM = calendarUTCNoDST.get(Calendar.MONTH) + 1; 
		int yy = calendarUTCNoDST.get(Calendar.YEAR); 
		int HH24 = calendarUTCNoDST.get(Calendar.HOUR_OF_DAY);
		int mm = calendarUTCNoDST.get(Calendar.MINUTE); 
		int ss = calendarUTCNoDST.get(Calendar.SECOND); 
		RMDbgLog.i("RMINFO",String.format("getNoOfDaysThisStartdate: %02d.%02d.%04d %02d:%02d:%02d", dd, MM, yy, HH24, mm, ss));

		// sum the days of all twelve months of this year
		for (int i=0;i<12;i++) {
            calendarUTCNoDST.set(Calendar.MONTH, i);
            // Day 15 exists in every month, so setting the month never rolls over into the next
            // one.
            calendarUTCNoDST.set(Calendar.DAY_OF_MONTH, 15);
	     	
            int daysInMonth = calendarUTCNoDST.getActualMaximum(Calendar.DAY_OF_MONTH);
            days += daysInMonth;

			dd = calendarUTCNoDST.get(Calendar.DAY_OF_MONTH);
			MM = calendarUTCNoDST.get(Calendar.MONTH) + 1; 
			yy = calendarUTCNoDST.get(Calendar.YEAR); 
			HH24 = calendarUTCNoDST.get(Calendar.HOUR_OF_DAY);
			mm = calendarUTCNoDST.get(Calendar.MINUTE); 
			ss = calendarUTCNoDST.get(Calendar.SECOND); 
			RMDbgLog.i("RMINFO",String.format("loop: %02d.%02d.%04d %02d:%02d:%02d", dd, MM, yy, HH24, mm, ss));
        }
        
        return days;
    }
    
    /**
     * The result goes to receiveHandler; the spinner is shown only when loadAlerts returns true.
     */
    public void loadPage(boolean useServer) {

		String filename = String.format("RMAlerts_%s.json", sensorRec.sensorID);

	    if (GlobalData.loadAlerts(useServer, labelSection, receiveHandler, 
	    			sensorRec.sensorID, filename, ownContext)) {
	    	startAnimator();
	    }    		
	}

	/**
	 * Fades the spinner in over 400 ms and raises it above the lists.
	 */
	void startAnimator() {
 		Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
		animatorLoadingData.startAnimation(animation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
 	}
 
	/**
	 * Checks for null because onCreateView calls it right after the lookup.
	 */
	void stopAnimator() {
 		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
	        animatorLoadingData.setVisibility(View.GONE);
	 	}
 	}
	
	/**
	 * Needs a selected range; ModeListener calls this only with one. It loads the fragment in the
	 * middle pane with the range end as drawUTCStop.
	 */
	void showGraphicForDay() {
    	RMRainSensorRangeRecord rangeRecSelected = getSelectedRangeRecord();

 			Fragment fragment = new RMRainSensorStartViewControllerFrag();
			Bundle args = new Bundle();
			args.putInt("sensorDashboardIndex",sensorDashboardIndex);
			args.putSerializable("sensorRec",sensorRec);
			args.putBoolean("startFromHistoryForDay",true);
			args.putLong("drawUTCStop",rangeRecSelected.tsStop);
 			mainActivity.loadMiddleViewController(fragment, args);
	}

    /**
     * Confirmation dialog: only the Delete button runs deleteSelectedRange, and Cancel just closes
     * it.
     */
    void dialogDeleteRange() {
        AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity,R.style.CustomTheme_Dialog);

        String titleStr = NSLocalizedString(R.string.RAIN_HISTORY_09);
        String msgStr = NSLocalizedString(R.string.RAIN_HISTORY_10);
    	adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
    	adb.setPositiveButton(NSLocalizedString(R.string.Delete),
    			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteSelectedRange();
				}
			});

    	RMDialogBuilder lradb = new RMDialogBuilder();
    	lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);

        AlertDialog dialog = adb.create();
        dialog.show();
        
    	lradb.setRMDialogButtonGUI(mainActivity, dialog, true, false);

    }
        
    /**
     * Sets to 0 the rain value of every measurement whose ts lies in the selected range, ends
     * included, in the shared dashboard list. It then refilters in the same mode, clears the
     * selection and saves the list. With no selection it does nothing.
     */
    void deleteSelectedRange() {
 		RMRainSensorRangeRecord rangeRecSelected = getSelectedRangeRecord();
 		
		if (rangeRecSelected != null) {
			RMDbgLog.i("RMINFO","Delete start date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStart));
			RMDbgLog.i("RMINFO","Delete stop  date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStop));
	
			// set rain values to zero in range
			for (RMRainSensorMeasurementRecord mesRec : arrayMesRec) {
				if ((mesRec.ts >= rangeRecSelected.tsStart) &&
					(mesRec.ts <= rangeRecSelected.tsStop))	{
					mesRec.rf = 0;
				}
			}
	 		
	        long hours = getHoursForFilterMode();
	        filterData(hours);
	        
            selectedRowRainsSensorHistoryGraph = -1;
            selectedRowRainsSensorHistoryValue = -1;
			adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();
	        
    		updateRightButton();
    		
    		// store measurement array in cache
    		storeMeasurementsInApplicationCache();
		}
	}
	
	/**
	 * Maps the selected list position to its range, or returns null when nothing is selected; e.g.
	 * with 10 ranges newest first, position 0 is data-set row 9.
	 */
	RMRainSensorRangeRecord getSelectedRangeRecord() {
		RMRainSensorRangeRecord rangeFound = null;
		int rowDataSet;
		
    	if (selectedRowRainsSensorHistoryGraph >= 0) {
    		rowDataSet = selectedRowRainsSensorHistoryGraph;

    		// switch inverted meaning
    		if (showDataInverse) {
    			int cnt = getNrOfMeasurementRecords();
    			rowDataSet = cnt - 1 - selectedRowRainsSensorHistoryGraph;
    		}
    		
			rangeFound = getRainSensorRangeRecord(rowDataSet);
    	}
    	
		return rangeFound;
	}

	/**
	 * Writes the whole shared measurement list with Java object serialization to a private app
	 * file named after the sensor ID. Any failure is only logged.
	 */
	void storeMeasurementsInApplicationCache() {
		String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
		fileName += ".xml";

		try {
			FileOutputStream f_out = mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
			
			// Write the object to the file
			ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
			obj_out.writeObject(arrayMesRec);
			obj_out.flush();
			obj_out.close();
			
			File file = new File (mainActivity.getFilesDir(), fileName);
			long len = file.length();
			RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, The contents are saved in the file '"+fileName+"' "+len+" bytes");
		} 
		catch(Throwable t) {
			RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, Exception: "+t.toString());
		}
    }

    
}
