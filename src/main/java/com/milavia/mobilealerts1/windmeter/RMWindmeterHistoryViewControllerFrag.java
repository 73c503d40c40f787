/*
 * Shows one wind sensor's measurement history as two scroll-linked lists. Their rows are hour,
 * day, week or month ranges grouped into labelled sections, and a landscape chart is drawn for a
 * selected range. onCreateView reads the arguments, and initViewController calls
 * actionModeChanged, which runs filterDataForRange over arrayMesRec and rebuilds both adapters. A
 * 200 ms timer runs scrollViewDidScroll on the UI thread to align the lists and set the section
 * header. Selection is kept as a list position, which getSelectedRangeRecord maps to a data index
 * (flipped when showDataInverse is set). A selected range can open the rose view, be zeroed and
 * cached, or be charted through updateDrawView, filterDataForGrafic and drawData.
 */
package com.milavia.mobilealerts1.windmeter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.rainsensor.RectRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RMWindmeterHistoryViewControllerFrag extends Fragment  {

	/**
	 * Set to the hosting activity in onCreateView. getSectionStr reads its fallback string through
	 * it, so it must be set before any section label is requested.
	 */
	static Context ownContext;
	/**
	 * Public and static; onBackPressed sets it to null when the screen is left.
	 */
	public static Handler receiveHandler = null;
	RMGlobalData GlobalData;
	RMDelegateViewController mainActivity;
	int markerCatalogLoaded;
	public long retValueAtTime;

	public ArrayList<String> arraySegmentDescriptionsStr;
	/**
	 * List position of the selected graph row, or -1 for none. The click handlers and
	 * actionModeChanged always write it together with selectedRowWindmeterHistoryValue. It is a
	 * display position, not a data index, so readers go through getSelectedRangeRecord to undo the
	 * inverse order.
	 */
	int selectedRowWindmeterHistoryGraph = -1;
	public RMWindmeterHistoryGraphCellFrag adapterGraph = null;
	/**
	 * Height of layoutTableGraph in pixels, written by the one-shot global layout callback in
	 * initViewController. It stays 1 until the first layout pass.
	 */
	public int tableGraphheight=1;
	int selectedRowWindmeterHistoryValue = -1;
	public RMWindmeterHistoryValueCellFrag adapterValue = null;
	/**
	 * Set by the list touch listeners, then read and cleared by scrollViewDidScroll on every timer
	 * tick. Together with tableGraphTouched it decides which list leads the scroll sync.
	 */
	boolean tableValueTouched = false;
	boolean tableGraphTouched = false;
	/**
	 * Set when a graph row is tapped. While true, each timer tick moves both lists toward
	 * selectedRowWindmeterHistoryValue until that row is visible.
	 */
	boolean scrollToMiddlePostion = false;
	GregorianCalendar xmlDataUpdateTime;
	boolean alertVisible;
	public ArrayList<String> arrayUnitsStr;
	public ArrayList<String> arrayFormatStr;

	/**
	 * Segment position: 0 opens the rose view, and 1 to 4 choose hour, day, week and month ranges,
	 * matching getHoursForFilterMode and the section cases in filterDataForRange. The drawing code
	 * uses this value minus one.
	 */
	public int selectedSegmentIndex = 2;
	public int sensorDashboardIndex=0;
	RMSensorDeviceRecord sensorDeviceRec;
	RMScannedSensorRecord sensorRec;
	/**
	 * Highest gust maximum over all range records, recomputed by filterDataForRange; 0 when there
	 * are no ranges.
	 */
	public float maxMeasurementValue = 0;
	/**
	 * Ranges are built in ascending time. When this is true, list position p shows data index
	 * count-1-p, so the newest range is at the top. The sorting header toggles it.
	 */
	public boolean showDataInverse = true;
	/**
	 * One inner list per section, in the same order as arraySectionStr. Reading the inner lists
	 * one after another gives the flat data index used by getWindmeterRangeRecord and
	 * getSectionForRow.
	 */
	public ArrayList<ArrayList<RMWindmeterRangeRecord>> arrayArrayRangeData;
	public ArrayList<String> arraySectionStr;
	/**
	 * Midpoint time of the range to re-find after the list order or mode changes; 0 means there is
	 * nothing to scroll to.
	 */
	public long updateTimeForSelectedIndex = 0;
	/**
	 * All range records of the current mode in ascending time, before they are split into
	 * sections.
	 */
	public ArrayList<RMWindmeterRangeRecord> arrayProcessedMesRec;
	/**
	 * Sorted copies of the measurements inside the chart window, filled by filterDataForGrafic and
	 * read by drawData and updateMeasurementInfo.
	 */
	public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRec;
	/**
	 * Multiplies the display density in the drawing scale whenever useMF is false and
	 * setting_screenMode is not above 0.
	 */
	float masterZoomScale = 1.0f;
	
	
	/**
	 * Same list object as sensorDeviceRec.measurementsWindmeter when opened from the dashboard.
	 * deleteSelectedRange changes its records in place, and onBackPressed stores the list back
	 * into the dashboard entry.
	 */
	public ArrayList<RMWindmeterMeasurementRecord> arrayMesRec;
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public boolean viewVisible;
    boolean loadXMLFromMemory;
	RMStatusBar statusBar;
	
	View view;
	private View currentSelectedViewGraph;
	private View currentSelectedViewValue;
	LinearLayout layoutSorting;
	LinearLayout layoutTableGraph;
	LinearLayout linearLayoutMain;
	public ImageView imageGraph;
	public ImageView imageInfo;
	ImageView imageSorting;
	public SegmentedRadioGroup segmentValue;
	RadioButton segmentButton0;
	RadioButton segmentButton1;
	RadioButton segmentButton2;
	RadioButton segmentButton3;
	RadioButton segmentButton4;
	LinearLayout layoutSectionHeader;
	TextView labelInfoDate;

	public LinearLayout layoutImageGraph;
	public LinearLayout layoutImageInfo;
	LinearLayout layoutImageWind;

	TextView labelInfoGust;
	ImageView imageWind;
	private ListView tableGraph;
	private ListView tableValue;
	Timer timer;
	String strInfo;
	public	float tableGraphXPos;
	public	float tableValueXPos;

	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;

	/**
	 * Chart and overlay views, created by initDrawViewGraph only after the landscape layout has
	 * been measured. Every drawing method needs them to exist.
	 */
	public	RMRemoteDrawView drawViewGraph;
	public	RMRemoteDrawView drawViewInfo;

	RMUnits Units = new RMUnits();

	View.OnClickListener BackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	View.OnClickListener DeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogDeleteRange();
		}
	};

	/**
	 * With no row selected, this cycles drawMode 0, 1, 0 and relabels the button; when the app
	 * name equals the fixed string it leaves drawMode as it is. With a row selected, the same
	 * button opens the rose view for that range. Both adapters are refreshed afterwards in either
	 * case.
	 */
	View.OnClickListener ModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedRowWindmeterHistoryGraph < 0) {
				if (GlobalData.stringAppName.equals("WeatherHub") == false) {
					drawMode++;
					if (drawMode > 1) {
						drawMode = 0;
					}
				}
				updateRightButton();
			} else {
				actionShowRoseForRange();
			}
			adapterGraph.notifyDataSetChanged();
			adapterValue.notifyDataSetChanged();
		}
	};

	/**
	 * Flipping the order makes each list position point to another record. So the selected range
	 * is first remembered by time and re-found after the flip.
	 */
	View.OnClickListener changedInverseModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RMWindmeterRangeRecord rangeRecSelected = getSelectedRangeRecord();
			if (rangeRecSelected != null) {
				RMDbgLog.i("RMINFO","Select start date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStart));
				RMDbgLog.i("RMINFO","Select stop  date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStop));
				// Halves are added instead of halving the sum. For example, tsStart 1000 and
				// tsStop 4599 give 500 + 2299 = 2799, which lies inside the range, so
				// scrollToSeledtedDate can find it again.
				updateTimeForSelectedIndex = (rangeRecSelected.tsStop/2) + (rangeRecSelected.tsStart/2);
			} else {
				updateTimeForSelectedIndex = 0;
			}

			showDataInverse = !showDataInverse;
			if (showDataInverse) {
				imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
			} else {
				imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowUp());
			}

			adapterGraph.notifyDataSetChanged();
			adapterValue.notifyDataSetChanged();

			// Passing true makes the re-found row the selected row again at its new position.
			if (updateTimeForSelectedIndex != 0) {
				RMDbgLog.i("RMINFO","WindmeterHistory: Jump to date average date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(updateTimeForSelectedIndex));
				scrollToSeledtedDate(updateTimeForSelectedIndex,true);
			}
		}
	};

	/**
	 * Only acts when useMF is set. It feeds a landscape configuration to
	 * orientationChangedWindmeterHistory to show the chart in place. It then turns rightButton2
	 * into a close button bound to actionRemoveGraphic and hides the trash layout.
	 */
	View.OnClickListener GraphicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mainActivity.useMF) {
				Configuration newConfig = new Configuration();
				newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
				orientationChangedWindmeterHistory(newConfig);
				mainActivity.statusBar.rightButton2.setText(NSLocalizedString(R.string.MULTIFRAME_CLOSE_GRAPHIC));
				mainActivity.statusBar.rightButton2.setVisibility(View.VISIBLE);
				mainActivity.statusBar.rightButton2.setOnClickListener(actionRemoveGraphic);
				mainActivity.statusBar.rightButton2.setGravity(Gravity.RIGHT);
				mainActivity.statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Reverses GraphicListener by feeding a portrait configuration, which hides the chart images
	 * and restores the status bar area.
	 */
	View.OnClickListener actionRemoveGraphic = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mainActivity.useMF) {
				Configuration newConfig = new Configuration();
				newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
				orientationChangedWindmeterHistory(newConfig);
				mainActivity.statusBar.rightButton2.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Sets up the status bar buttons and view references, reads the arguments, then calls
	 * initViewController. That call reads sensorRec and arrayMesRec, so the arguments must be read
	 * before it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity =  (RMDelegateViewController) this.getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		ownContext = mainActivity;
		Units = new RMUnits();
		GlobalData.setGlobalFontScale(mainActivity);

		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		view = inflater.inflate(R.layout.rm_windmeter_history_viewcontroller_frag,container, false);


		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();


		disableScreenOrientation();

		View insertPointStatusBar = view.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,0);
		
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_Main_Layout);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);

		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);


		statusBar.rightButton2.setOnClickListener(ModeListener);
        statusBar.rightButton2.setVisibility(Button.VISIBLE);
		statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
		LinearLayout.LayoutParams	 lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
    	lp.gravity = Gravity.RIGHT;
		statusBar.rightButton2.setLayoutParams(lp);

		
		statusBar.rightButtonLayout.setOnClickListener(DeleteListener);
		statusBar.rightButton.setOnClickListener(DeleteListener);
		statusBar.rightButton.setImageResource(R.drawable.papierkorb);
		statusBar.rightButton.setVisibility(Button.GONE);
		// The trash icon is 30 dp square; with a density of 2.0 the layout gets 60 by 60 pixels.
		float scale =  getResources().getDisplayMetrics().density;
		LayoutParams	 lpTrash = new LayoutParams((int) (30 * scale),(int) (30*scale));
		statusBar.rightButton.setLayoutParams(lpTrash);


		if (mainActivity.useMF)	{
			statusBar.layoutBack.setVisibility(LinearLayout.INVISIBLE);
			statusBar.leftButton.setVisibility(LinearLayout.INVISIBLE);
		}


		layoutTableGraph = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_Main_LayoutTableGraph);
		imageGraph = (ImageView) view.findViewById(R.id.RMWindmeterHistory_image_Graph_placeholder);
		imageInfo = (ImageView) view.findViewById(R.id.RMWindmeterHistory_image_Info_placeholder);
		imageGraph.setVisibility(ImageView.GONE);
		imageInfo.setVisibility(ImageView.GONE);
		layoutImageGraph = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_layout_Graph_placeholder);
		layoutImageInfo = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_layout_Info_placeholder);
		tableValue = (ListView) view.findViewById(R.id.RMWindmeterHistory_ListView_Value);
		tableGraph = (ListView) view.findViewById(R.id.RMWindmeterHistory_ListView_Graph);
		layoutSectionHeader = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_Layout_SectionHeader);
		labelInfoDate = (TextView) view.findViewById(R.id.RMWindmeterHistory_TextInfo);
		labelInfoGust = (TextView) view.findViewById(R.id.RMWindmeterHistory_label_InfoGust);
		layoutImageWind = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_layout_ImageWind);
		imageWind = (ImageView) view.findViewById(R.id.RMWindmeterHistory_image_Wind);

		segmentValue  = (SegmentedRadioGroup) view.findViewById(R.id.RMWindmeterHistory_Segment);
		segmentButton0  = (RadioButton) view.findViewById(R.id.RMWindmeterHistory_Button_00);
		segmentButton1  = (RadioButton) view.findViewById(R.id.RMWindmeterHistory_Button_01);
		segmentButton2  = (RadioButton) view.findViewById(R.id.RMWindmeterHistory_Button_02);
		segmentButton3  = (RadioButton) view.findViewById(R.id.RMWindmeterHistory_Button_03);
		segmentButton4  = (RadioButton) view.findViewById(R.id.RMWindmeterHistory_Button_04);	
		// In theme 0 the segment texts are coloured by hand. Black marks segment 2, which
		// initViewController checks, and the change listener recolours the texts on every change.
		if (GlobalData.globalTheme.themeNr == 0) {
			segmentButton0.setTextColor(Color.WHITE);
			segmentButton1.setTextColor(Color.WHITE);
			segmentButton2.setTextColor(Color.BLACK);
			segmentButton3.setTextColor(Color.WHITE);
			segmentButton4.setTextColor(Color.WHITE);
		} else {
			segmentValue.forceClassicMode = false;
			segmentValue.changeButtonsImages(true);
		}	
		
		layoutSorting = (LinearLayout) view.findViewById(R.id.RMWindmeterHistory_Layout_Sorting);
		layoutSorting.setOnClickListener(changedInverseModeListener);
		imageSorting = (ImageView) view.findViewById(R.id.RMWindmeterHistory_Image_Sorting);
								
			
		Bundle args = getArguments();
		if(args != null) {
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
			// A negative index leaves sensorDeviceRec and arrayMesRec unset.
			if (sensorDashboardIndex >= 0) {
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
				arrayMesRec = sensorDeviceRec.measurementsWindmeter;
			}
		}

		// Day ranges are the starting mode; initViewController passes this value on to
		// actionModeChanged.
		selectedSegmentIndex = 2;
		initViewController();



		// Returning true consumes every touch that reaches the root, so touches do not fall
		// through to views laid out behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return view;

	}

	/**
	 * Lets the device rotate only outside useMF. updateRightButton calls it when a row is
	 * selected, so turning the phone shows the chart for that row.
	 */
	void enableScreenOrientation() {
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Locks portrait again outside useMF; this is the state while no row is selected.
	 */
	void disableScreenOrientation() {
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Styles the header and lists, installs the list and segment listeners, builds the data for
	 * the current segment through actionModeChanged and starts the sync timer. It needs sensorRec,
	 * arrayMesRec and the view references set in onCreateView.
	 */
	public void initViewController() {

		strInfo = NSLocalizedString(R.string.HISTORY_01);
		int backgroundColor = GlobalData.globalTheme.getBackgroundColorForSection(-1);
        int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
		layoutSectionHeader.setBackgroundColor(backgroundColor);
		labelInfoDate.setTextColor(textColor);
		labelInfoDate.setBackgroundColor(Color.TRANSPARENT);

		labelInfoGust.setTextColor(textColor);
		labelInfoGust.setBackgroundColor(Color.TRANSPARENT);
		layoutImageWind.setBackgroundColor(Color.TRANSPARENT);

		Bitmap bm = GlobalData.globalTheme.getSymbolForWind();
		imageWind.setImageBitmap(bm);


		tableValue.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		tableValue.setDivider(null);
		tableValue.setDividerHeight(0);
		tableValue.setCacheColorHint(0);
		tableValue.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableValue.setClickable(false);
		tableValue.setSelector(R.drawable.rm_list_selector_none);

		tableValue.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				ClickShowValue(v,position);

			}

		});

		// Setting both flags makes the next tick treat the value list as leader, because
		// scrollViewDidScroll checks tableValueTouched first. Returning false keeps normal list
		// scrolling.
		tableValue.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				tableValueTouched  = true;
				tableGraphTouched  = true;
				
				return false;
			}
		});

		// The unit and format arrays are indexed by value kind. The drawing code uses index 1 for
		// wind speed and index 2 for gust.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		
		arraySegmentDescriptionsStr = new ArrayList<String>();
		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.WIND_HISHORY_00));
		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_01));
		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_02));
		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_03));
		arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_04));		
		segmentButton0.setText(arraySegmentDescriptionsStr.get(0));
		segmentButton1.setText(arraySegmentDescriptionsStr.get(1));
		segmentButton2.setText(arraySegmentDescriptionsStr.get(2));
		segmentButton3.setText(arraySegmentDescriptionsStr.get(3));
		segmentButton4.setText(arraySegmentDescriptionsStr.get(4));				
		segmentValue.useInvertedColor = true;
		segmentValue.forceClassicMode = false;
		segmentValue.tintColor = textColor;
		segmentValue.changeButtonsImages(true);		
		
		// The segment is checked before setSegmentsetOnCheckedChangeListener installs the
		// listener, so this check triggers no mode change. actionModeChanged is called explicitly
		// further down.
		int selId = segmentButton2.getId();
		segmentValue.check(selId);			

		if (GlobalData.globalTheme.themeNr != 0) {
			segmentValue.changeButtonsImages(true);
		}

		setSegmentsetOnCheckedChangeListener();
		imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
		
		// Sizes are 0 before the first layout pass, so the graph list is configured in a global
		// layout callback. The callback removes itself first and therefore runs only once.
		ViewTreeObserver vto = layoutTableGraph.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation") 
	        @SuppressLint("NewApi")
			@Override 
	        public void onGlobalLayout() { 
	        	layoutTableGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	            int width  = layoutTableGraph.getWidth(); 
	            int height = layoutTableGraph.getHeight(); 
        	
	            tableGraphheight = height;            
	            // The container's height is passed as the list's width, and its width as the
	            // list's height.
	            LayoutParams params = new LayoutParams(height, width);        
	            tableGraph.setLayoutParams(params);           

	            
	            tableGraph.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());            	            
	            tableGraph.setDivider(null);
	            tableGraph.setDividerHeight(0);
	            tableGraph.setCacheColorHint(0);
				tableGraph.setChoiceMode(ListView.CHOICE_MODE_NONE);
				tableGraph.setClickable(false);
				tableGraph.setSelector(R.drawable.rm_list_selector_none);								
				
				tableGraph.setHorizontalScrollBarEnabled(false);
				tableGraph.setVerticalScrollBarEnabled(false);				
				tableGraph.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
				tableGraph.setFadingEdgeLength(0);
				
				tableGraph.setFastScrollEnabled(true);
		

				tableGraph.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						ClickShowGraph(v,position);
					}
				});
	            
				// Makes the graph list the leader: its flag is set and the value flag cleared, so
				// scrollViewDidScroll copies the graph list position to the value list.
				tableGraph.setOnTouchListener(new OnTouchListener() {					
					@Override
					public boolean onTouch(View touched, MotionEvent event) {
						tableGraphTouched = true;
						tableValueTouched = false;				
						return false;
					}
				});
				
				// actionModeChanged below usually builds adapterGraph before this callback runs,
				// so the rows are redrawn with the measured tableGraphheight.
				if (adapterGraph != null)  {
					adapterGraph.notifyDataSetChanged();
				}

	        } 
	    });

        labelInfoGust.setText(NSLocalizedString(R.string.WIND_09));

	    alertVisible = false;
	    actionModeChanged(selectedSegmentIndex);
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);


        // The Handler is created here on the UI thread. The TimerTask runs on the Timer's own
        // thread and posts each tick to the Handler, so cyclicUpdateTimer can touch the list
        // views.
        final Handler handler = new  Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // Runs every 200 ms until onBackPressed or onDestroyView cancels the timer. Each tick moves
        // at most one row toward a pending selection.
        timer.schedule(timerTask, 0, 200);


    }
	
	/**
	 * Applies the same swapped width and height as the layout callback in initViewController, plus
	 * a built table background. The adapter is refreshed so rows use the new size.
	 */
	void resizeTableGraph( int height,int width) {

		LayoutParams params = new LayoutParams(height, width);        
        tableGraph.setLayoutParams(params);

        
        RMTableBackgroundBuilder backBuild = new RMTableBackgroundBuilder();
        tableGraph.setBackgroundDrawable( backBuild.buildDefaultTableBackground(mainActivity));
					
		if (adapterGraph != null)  {
			adapterGraph.notifyDataSetChanged();
		}	

	}
	
	/**
	 * Empties the header label; the next timer tick fills it with the current section name.
	 */
	void updateDebugRange() {
		
        String titleStr;

		titleStr = "";
		labelInfoDate.setText(titleStr);
	}

	/**
	 * Sets the title and rebuilds both adapters from the current section data each time the
	 * fragment starts, so returning from the rose view shows current lists.
	 */
	@Override
	public void onStart() {
		super.onStart();

		statusBar.title.setText(R.string.HISTORY_01);
		buildDynamicGUIElements();
	}

    /**
     * Coming back from the rose view leaves selectedSegmentIndex at 0. Because
     * actionModeChanged(0) removed the segment listener, checking segment 2 here fires nothing.
     * The listener is then reinstalled and the day mode rebuilt explicitly.
     */
    @Override
    public void onResume() {
		super.onResume();

		if (defaultGATracker != null) {
		    String str = String.format("%s %s", "Wind History ",sensorRec.sensorID);
        	defaultGATracker.sendView(str);
		}

    	
    	if (selectedSegmentIndex == 0) {  // Windrose view action set segment to default
    		selectedSegmentIndex = 2;
    		int selId = segmentButton2.getId();
    		segmentValue.check(selId);	
    		
    		if (GlobalData.globalTheme.themeNr == 0) {
    			segmentButton0.setTextColor(Color.WHITE);
    			segmentButton2.setTextColor(Color.BLACK);
    		} else
			if (GlobalData.globalTheme.themeNr != 0) {
				segmentValue.updateTextColors();
			}
    		
    		
    		setSegmentsetOnCheckedChangeListener();
    		actionModeChanged(selectedSegmentIndex);
    	}
    }
    

	/**
	 * Cancelling stops further timer ticks once the views are gone.
	 */
	@Override
	public void onDestroyView() {
		if (timer != null)
			timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finds the checked child by id and passes its child position to actionModeChanged. The order
	 * of the segment buttons must therefore match the mode numbers 0 to 4.
	 */
	void setSegmentsetOnCheckedChangeListener() {
		
		segmentValue.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				for (int i = 0; i < group.getChildCount(); i++) {
			        RadioButton segmentButton = (RadioButton) group.getChildAt(i);
					if (GlobalData.globalTheme.themeNr == 0) {
						segmentButton.setTextColor(Color.WHITE );
					}		        
		            
		            if (group.getChildAt(i).getId() == checkedId) {
		                final int pos = i;
		                if (GlobalData.globalTheme.themeNr == 0) {
		                	segmentButton.setTextColor(Color.BLACK);
		                }
		                
						RMDbgLog.i("RMINFO", "Radio check index "+pos + " checkedId: "+checkedId);

		                actionModeChanged(pos);
		            }
		        }
				
				if (GlobalData.globalTheme.themeNr != 0 ) {
					segmentValue.updateTextColors();
				}
			}
		});			
	}
	
	
	
	    /**
	     * Tapping the selected row again clears the selection in both lists; any other row becomes
	     * selected in both. invalidateViews makes both lists rebind their visible rows so the
	     * highlight follows. updateRightButton then switches the status bar between its two
	     * states.
	     */
	    void ClickShowValue(View v, int position) {
	    	RMDbgLog.i("RMINFO","Wind History: onItemClick value selected: " + position);

	    	if (currentSelectedViewValue != null && currentSelectedViewValue != v) {
		    	currentSelectedViewValue.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
		    	currentSelectedViewValue.setBackgroundColor(Color.CYAN);
		    }
	    	currentSelectedViewValue = v;
	    		    	
	    	if (selectedRowWindmeterHistoryValue == position) {
	    		selectedRowWindmeterHistoryValue = -1;
	    		selectedRowWindmeterHistoryGraph = -1;
	    		currentSelectedViewValue = null;    		
	    		currentSelectedViewGraph = null;
	    	} else {
	    		selectedRowWindmeterHistoryValue = position;
		    	selectedRowWindmeterHistoryGraph = position;
	    	}
	    	
	    	tableGraph.invalidateViews();
	    	tableValue.invalidateViews();
	    	
			updateRightButton();
	    }
	    
	    /**
	     * Same toggle as ClickShowValue. A new selection also sets scrollToMiddlePostion, so the
	     * timer brings the value list to the tapped row.
	     */
	    void ClickShowGraph(View v, int position) {
	    	
	    	RMDbgLog.i("RMINFO","Wind History: onItemClick graph selected: " + position);
	    	if (currentSelectedViewGraph != null && currentSelectedViewGraph != v) {
		    	currentSelectedViewGraph.setBackgroundColor(Color.TRANSPARENT);
		    }
	    	currentSelectedViewGraph = v;
	    	    	    	
	    	if (selectedRowWindmeterHistoryValue == position) {
	    		selectedRowWindmeterHistoryValue = -1;
	    		selectedRowWindmeterHistoryGraph = -1;
	    		scrollToMiddlePostion = false;    		
	            currentSelectedViewValue = null;    		
	    		currentSelectedViewGraph = null;
	    	} else {
	    		selectedRowWindmeterHistoryValue = position;	    	
	    		selectedRowWindmeterHistoryGraph = position;
	    		scrollToMiddlePostion = true;    					    		
	    	}
	    	
	    	tableGraph.invalidateViews();
	    	tableValue.invalidateViews();

			updateRightButton();
	    }	

	/**
	 * Handles two states. Without a selection, the screen is locked to portrait, rightButton2
	 * shows the drawMode label and the trash icon is hidden. With a selection, rotation is
	 * allowed, the button opens the rose view for the range and the trash icon appears.
	 */
	void updateRightButton() {
		float scale =  getResources().getDisplayMetrics().density;
		int buttonColor;

		if (selectedRowWindmeterHistoryValue < 0) {
			disableScreenOrientation();
			buttonColor = GlobalData.globalTheme.getTextColor(Color.RED);

			switch (drawMode) {
				case 0: {
					if (GlobalData.stringAppName.equals("WeatherHub") == false) {
						statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
					} else {
						statusBar.rightButton2.setText("");
					}
				} break;
				case 1: {
			    	statusBar.rightButton2.setText(R.string.RAIN_HISTORY_07);
				} break;
			}

			statusBar.rightButton2.setTextColor(buttonColor);
			statusBar.rightButton.setVisibility(Button.GONE);


			LinearLayout.LayoutParams	 lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        	lp.gravity = Gravity.RIGHT;
	        // The density is truncated before multiplying, so a density of 1.5 gives a margin of
	        // 10 pixels, not 15.
	        lp.rightMargin = (int)scale * 10;
        	statusBar.rightButton2.setLayoutParams(lp);


			if (mainActivity.useMF)	{
				statusBar.leftButton.setVisibility(LinearLayout.INVISIBLE);
			}

		} else {
			enableScreenOrientation();
			statusBar.rightButton2.setText(NSLocalizedString(R.string.WIND_HISHORY_06));
			buttonColor = GlobalData.globalTheme.getTextColor(GlobalData.globalYellowColor);

			statusBar.rightButton2.setTextColor(buttonColor);
			statusBar.rightButton.setVisibility(Button.VISIBLE);

			LinearLayout.LayoutParams	 lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
        	lp.weight = 25;
	        lp.rightMargin = (int)scale * 20;
        	statusBar.rightButton2.setLayoutParams(lp);


			if (mainActivity.useMF)	{
				statusBar.leftButton.setVisibility(LinearLayout.VISIBLE);
				statusBar.leftButton.setText(NSLocalizedString(R.string.MULTIFRAME_GRAPHIC));
				statusBar.leftButton.setOnClickListener(GraphicListener);
			}
		}
	}
	
	
	/**
	 * Sets markerUpdateAlerts to 2 once the settings task exists and has finished; otherwise
	 * nothing changes.
	 */
	void updateLoadingInfo() {
		
       	if ((GlobalData.taskSensorUpdateSettings != null) && (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) && GlobalData.markerUpdateAlerts != 2) {
       		GlobalData.markerUpdateAlerts = 2;
       	}
	}	
	
	   void updateListViewValue() {
	        RMDbgLog.i("RMINFO","Wind History Value: updateListView ...");
	        tableValue.setAdapter(adapterValue);
	    }

	   void updateListViewGraph() {
	        RMDbgLog.i("RMINFO","Wind History Graph: updateListView ...");
	        tableGraph.setAdapter(adapterGraph);
	    }

	/**
	 * Adapters are built first and then attached, so each list gets an adapter that matches the
	 * current section data.
	 */
	void buildDynamicGUIElements() {

		RMDbgLog.i("RMINFO","Wind History: buildDynamicGUIElements");

		buildItemApdaterValue();
		buildItemApdaterGraph();

		updateListViewValue();
		updateListViewGraph();
		updateDebugRange();
	}	
	
	/**
	 * Creates one id string per range record across all sections, "1" up to the total; for
	 * example, sections of 24, 24 and 5 records give 53 rows. The adapter receives this fragment
	 * so it can read the records back.
	 */
	public void buildItemApdaterValue() {

		int i;
		String[] ids;

		int sections = arrayArrayRangeData.size();
		int cnt = 0;
		for (i=0;i<sections;i++){

			ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(i);
			cnt = cnt + arrList.size();
		}

		ids = new String[cnt];
		for (i=0;i<ids.length;i++){
			ids[i] = Integer.toString(i+1);
		}
		RMWindmeterHistoryValueCellFrag adapter = new RMWindmeterHistoryValueCellFrag(mainActivity,R.layout.rm_windmeter_history_value_cell,ids,RMWindmeterHistoryViewControllerFrag.this);
		adapterValue = adapter;
	}

	public void buildItemApdaterGraph() {
		int i;
		String[] ids;

		int sections = arrayArrayRangeData.size();
		int cnt = 0;
		for (i=0;i<sections;i++){
			ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(i);
			cnt = cnt + arrList.size();
		}
		ids = new String[cnt];
		for (i=0;i<ids.length;i++){
			ids[i] = Integer.toString(i+1);

		}
		RMWindmeterHistoryGraphCellFrag adapter = new RMWindmeterHistoryGraphCellFrag(mainActivity,R.layout.rm_windmeter_history_graph_cell,ids,RMWindmeterHistoryViewControllerFrag.this);
       	adapterGraph = adapter;
	}	

	/**
	 * Runs on the UI thread every 200 ms through the Handler the timer task posts to.
	 */
	void cyclicUpdateTimer() {
        	
		scrollViewDidScroll();
	}
		
	/**
	 * Shows the section of the top row in the header, then syncs the lists. For example, with 50
	 * records shown inverse and top row 0, data index 49 is used, so the header names the newest
	 * section.
	 */
	void scrollViewDidScroll() {
	        		
	        int row = tableValue.getFirstVisiblePosition();
	        int rowDataSet = row;
            if (showDataInverse == true) {
               	rowDataSet = getNrOfMeasurementRecords()-1-row;
            }
	        
	        int section = getSectionForRow(rowDataSet);
	        String str = getSectionStr(section);
	        labelInfoDate.setText(str);
	
	        // A pending jump takes precedence over touch sync. Each tick sets both lists one past
	        // the middle row. For example, visible rows 10 to 20 and a target of 40 give a
	        // selection of 16, then 22 on the next tick, until row 40 is visible and the flag
	        // clears.
	        if (scrollToMiddlePostion == true ) {
				int actualRowFrist = tableValue.getFirstVisiblePosition();
				int actualRowLast = tableValue.getLastVisiblePosition();
				int actualRow = (actualRowFrist + actualRowLast)/2;
				
				if (selectedRowWindmeterHistoryValue >= actualRowFrist && selectedRowWindmeterHistoryValue <= actualRowLast) {
					scrollToMiddlePostion = false;
				} else {
					int delta;
					if (actualRow < selectedRowWindmeterHistoryValue) {
						delta = 1;
					} else {
						delta = -1;
					}
					
					actualRow = actualRow+delta;
					tableValue.setSelection(actualRow);
					tableGraph.setSelection(actualRow);					
				}
			} else
	        if (tableValueTouched == true) {
		        tableGraph.setSelection(row);
	        } else
	        if (tableGraphTouched == true) {
		        row = tableGraph.getFirstVisiblePosition();
			    tableValue.setSelection(row);
	        }

	        tableValueTouched = false;
	        tableGraphTouched = false;	        	        
	}	
	
	
	   private String NSLocalizedString(int resId) {
	    	return  getResources().getString(resId);
	    }
	   
	   
	   public int getselectedRowValue() {
		   return selectedRowWindmeterHistoryValue;
	   }

	    /**
	     * Walks the cumulative section sizes and returns the first section whose running total
	     * exceeds the row. With sizes 24, 24 and 5, row 30 gives section 1. A row of 53 or more
	     * returns 3, one past the last section.
	     */
	    public int getSectionForRow(int row) {
			int i;
	    	int nrOfSections = arrayArrayRangeData.size();
	    	int cnt = 0;
	    	int section = 0;
	    	for (i=0;i<nrOfSections;i++){	
	    		
	    		ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(i);
	    		cnt = cnt + arrList.size();
	    		if (row < cnt) break;
	    		section++;	    		
	    	}
	    	return section;
	    }
	    
	    /**
	     * Subtracts the sizes of earlier sections to get the index inside the section; row 30 with
	     * sizes 24, 24 and 5 gives index 6 of section 1. The row must lie between 0 and total-1,
	     * or the list access throws.
	     */
	    public RMWindmeterRangeRecord getWindmeterRangeRecord(int row) {
			int i;
	    	int section = getSectionForRow(row);
	    	int cnt = 0;
	    	for (i=0;i < section;i++){	
	    		ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(i);	    		
	    		cnt = cnt + arrList.size();    		    	
	    	}
	    	
	    	ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(section);	    		
	    	RMWindmeterRangeRecord rangeRec = arrList.get(row-cnt);
	    	return rangeRec;
	    }    
	    
	   /**
	    * Sum of all section sizes, which equals the number of rows in both lists.
	    */
	   public int getNrOfMeasurementRecords() {
					int i;

		    		int cnt = 0;
		    		int sections = arrayArrayRangeData.size();
		    		for (i=0;i<sections;i++){
		    			ArrayList<RMWindmeterRangeRecord> arrList = arrayArrayRangeData.get(i);
		    			cnt = cnt + arrList.size();
		    		}		    		
		    		
		    		return(cnt);		    		
		}	    
	    
	   public ArrayList<String> getArrayUnitsStr() {
		   return arrayUnitsStr;
	   }
	   
	   public ArrayList<String> getArrayFormatStr() {
		   return arrayFormatStr;
	   }	    
	   
	   
	   /**
	    * Falls back to the RAIN_START_11 string when the section index is past the end, for
	    * example when there is no data at all.
	    */
	   public String getSectionStr(int section) {
		   String strSection = ownContext.getResources().getString(R.string.RAIN_START_11);
		   		   
		   if (section < arraySectionStr.size()) {
			   strSection = arraySectionStr.get(section);
		   }
			return strSection;
		} 	    
	    
	    public int getNrOfSections() {
			int cnt = arraySectionStr.size();
								    		
				    		
			return(cnt);
		}
	    
	      		    		
	
	/**
	 * Segment 0 opens the rose view and detaches the segment listener, which onResume restores
	 * later. Any other segment rebuilds the ranges at the new size while keeping the user's place.
	 * It takes an anchor time, filters, rebuilds the adapters and scrolls to the range that
	 * contains the anchor.
	 */
	void actionModeChanged(int pos) {
		
		int index = pos;
		long time = 0;
		if (index == 0 ) {  // Windrose view
			selectedSegmentIndex = 0;
			segmentValue.setOnCheckedChangeListener(null);
			actionShowRose();

		} else {			
						
			if (pos >= 0) {
				updateRightButton();
			}			
			
			//
			// calculate center time of left or selected date 
			//
			
			RMWindmeterRangeRecord rangeRecSelected = getSelectedRangeRecord();
			// Without a selection, the anchor is the midpoint between the start of the first
			// visible record and the stop of the last visible one, after both positions pass
			// through the inverse mapping. A negative position, as an empty list can report,
			// leaves time at 0.
			if (rangeRecSelected == null) { 
				int rowStart = 0;
				int rowStop = 0;
				
				rowStart = tableValue.getFirstVisiblePosition();
				rowStop = tableValue.getLastVisiblePosition();
				
				if (rowStart < 0 || rowStop < 0 ) {
					
				} else {
					if (showDataInverse == true) {
						int nrOfDataSets = getNrOfMeasurementRecords();
						rowStart = nrOfDataSets-1-rowStart;	            	
						rowStop = nrOfDataSets-1-rowStop;	            	
					}
					
					RMWindmeterRangeRecord rangeRecStart = getWindmeterRangeRecord(rowStart);
					RMWindmeterRangeRecord rangeRecStop = getWindmeterRangeRecord(rowStop);
					
					long timeStart = rangeRecStart.tsStart;
					long timeStop = rangeRecStop.tsStop;				
					RMDbgLog.i("RMINFO","Visible start date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(timeStart));
					RMDbgLog.i("RMINFO","Visible stop  date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(timeStop));  
					
					time = (timeStart/2) + (timeStop/2);				
				}
			} else {
				time = (rangeRecSelected.tsStop/2) + (rangeRecSelected.tsStart/2);				
			}
			RMDbgLog.i("RMINFO","Visible average date: "+GlobalData.RMgetTimeDateStringFromGlobalSettings(time));  
			
						
			// The selection is cleared because row positions mean different ranges after
			// filtering. The anchor keeps the place instead: a day in the middle of a week lands
			// on that week's row in week mode.
			selectedSegmentIndex = pos;			
			selectedRowWindmeterHistoryValue = -1;
			selectedRowWindmeterHistoryGraph = -1;
			long hours = getHoursForFilterMode();
			filterDataForRange(hours);
			
			buildDynamicGUIElements();

			updateTimeForSelectedIndex = time;

			// time is 0 only when there was nothing to anchor to; in that case just the stored x
			// positions are reset.
			if (time == 0) {
				tableGraphXPos = 0.0f;	    			
	  			tableValueXPos = 0.0f;
			} else {
				scrollToSeledtedDate(time,false);
			}

			// Called again so the status bar reflects the cleared selection.
			updateRightButton();
		}
	}

	/**
	 * A time of 0 resets both lists to the top. Otherwise it searches sections in order for the
	 * first range with tsStart <= time <= tsStop, counting skipped rows in realRow, and scrolls
	 * both lists there. With setSelection true, that row also becomes the selection. If no range
	 * holds the time, nothing moves.
	 */
	void scrollToSeledtedDate(long time,boolean setSelection) {
		if (time == 0) {
			tableGraphXPos = 0.0f;
			tableValueXPos = 0.0f;
			tableGraph.setSelection(0);
			tableValue.setSelection(0);
		} else {
			boolean found = false;

			int row = 0;
			int rowFound = -1;
			int section = 0;
			int sectionFound = -1;
			int realRow = 0;
			
			for (section = 0; section < arraySectionStr.size() && found == false ;section++) {
				ArrayList<RMWindmeterRangeRecord> arr =  arrayArrayRangeData.get(section);
				for (row = 0; row < arr.size();row++) {									
					RMWindmeterRangeRecord rangeRec = arr.get(row);
					if (time >= rangeRec.tsStart && time <= rangeRec.tsStop) {
						
						sectionFound = section;
						rowFound = row;
						found = true;
						
						RMDbgLog.i("RMINFO","Next average date:    "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRec.tsStart));
						break;
					}
					// realRow is incremented only for rows that did not match, so after the search
					// it is the flat data index of the match.
					realRow++;
				}
			}
			
			if (found == true) {
			
				if (showDataInverse == true) {
					int nrOfDataSets = 0;
					for (section = 0; section < arraySectionStr.size();section++) {
						ArrayList<RMWindmeterRangeRecord> arr =  arrayArrayRangeData.get(section);
						nrOfDataSets+= arr.size();
					}
					ArrayList<RMWindmeterRangeRecord> arr =  arrayArrayRangeData.get(sectionFound);
					
						
					int rowsRemaining = arr.size() - (rowFound+1);			
					int sectionsRemaining = arraySectionStr.size() - (sectionFound + 1);
					
					// Turns the data index into a list position for the inverse order; for
					// example, 53 rows and index 30 give position 22.
					realRow = nrOfDataSets-(realRow+1);
				}
				
				tableGraph.setSelection(realRow);
				tableValue.setSelection(realRow);								
				if (setSelection) {
					selectedRowWindmeterHistoryValue = realRow;
					selectedRowWindmeterHistoryGraph = realRow;
				}
			}
		}		
	}
	
	/**
	 * Range length in hours for the current segment: 1 for segments 0 and 1, 24 for day, 168 for
	 * week and 720 for month. filterDataForRange replaces the month value with the real month
	 * length.
	 */
	long getHoursForFilterMode() {
			
			long retValue = 0;
			int index = selectedSegmentIndex;
			
			switch (index) {
	    	case 0: {
	    		retValue = 1;
	    	} break;
	    	case 1: {
	    		retValue = 1;
	    	} break;
	    	case 2: {
	    		retValue = 24;
	    	} break;
	    	case 3: {
	    		retValue = 24*7;
	    	} break;
	    	case 4: {
	    		retValue = 24*30;
	    	} break;
	    	}	
			
			return retValue;
	}
	    
	    
	    /**
	     * Builds consecutive ranges of the chosen length, from an aligned start up to the sensor's
	     * lastseen time. Each range gets the average positive wind speed and the highest gust of
	     * the measurements inside it. The ranges are then grouped into labelled sections, and both
	     * section fields are replaced on every call.
	     */
	    void filterDataForRange(long sumTimeInHours) {
	    	// The records are copied into a new list, so the sort below leaves the order of
	    	// arrayMesRec unchanged.
	    	ArrayList<RMWindmeterMeasurementRecord> arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
	    	
	    	for (RMWindmeterMeasurementRecord mesRec : arrayMesRec) {
	    		RMWindmeterMeasurementRecord mesRec2 = new RMWindmeterMeasurementRecord();
	    		mesRec2.copyData(mesRec);
				arrMesRec.add(mesRec2);
	    	}

	    	// With no measurements the section lists are left empty and it returns early.
	    	if (arrMesRec.size() == 0) {
	    		arraySectionStr = new ArrayList<String>();
	    		arrayArrayRangeData = new ArrayList<ArrayList<RMWindmeterRangeRecord>>();
	    		return;
	    	}

	    	ArrayList<RMWindmeterMeasurementRecord> arrSorted = new ArrayList<RMWindmeterMeasurementRecord>(arrMesRec);
	    	// The collecting loop further down walks measurements and ranges in step and assumes
	    	// the measurements are ascending by ts.
	    	Collections.sort(arrSorted);
	    	arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>(arrSorted);
					
			long sumTimeInSeconds = sumTimeInHours * 60 * 60;			
	    	
			// After sorting, the first measurement sets utcStart, the earliest possible range
			// start before alignment.
			RMWindmeterMeasurementRecord mesRec = arrMesRec.get(0);
			long utcStart = mesRec.ts;
			int offset = 0;
			if (GlobalData.setting_GUI_use_local_time == true) {
				if (GlobalData.setting_GUI_automatic_timezone == true) {
					if (GlobalData.setting_GUI_use_local_time == true) {
						offset = GlobalData.getDefaultGMTOffsetTimeWithDst(utcStart) *60;
					}
				} else {
					offset = GlobalData.setting_GUI_timezone *60;
				}
			}		
			Date newDateGMT = new Date(utcStart * 1000);
			Calendar calendarUTCNoDST = new GregorianCalendar();

			TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
		    calendarUTCNoDST.setTimeZone(mTimeZone);
			calendarUTCNoDST.set(Calendar.DST_OFFSET,0);
		    calendarUTCNoDST.set (Calendar.ZONE_OFFSET, offset *1000);
		    calendarUTCNoDST.setTimeInMillis(utcStart * 1000);
		    
		    
			// calendar with local timezone
			Calendar calendarLocal = new GregorianCalendar();
			TimeZone mTimeZoneLocal = TimeZone.getDefault();
			calendarLocal.setTimeZone(mTimeZoneLocal);
			calendarLocal.setTimeInMillis(utcStart * 1000);
			calendarLocal.get(Calendar.ZONE_OFFSET);
			
			
			Calendar calendar;			
			// With local time on, ranges align to the device's default time zone; otherwise they
			// align to GMT.
			if (GlobalData.setting_GUI_use_local_time == true) {
				calendar = calendarLocal;
			} else {
				calendar = calendarUTCNoDST;
			}
			
			// Minutes and seconds are cut first, so every mode starts at a full hour.
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			int weekday  = calendar.get(Calendar.DAY_OF_WEEK);
					    	
			int index = selectedSegmentIndex;
	    	switch (index) {
	    	case 0: {
	    	} break;
	    	case 1: {
	    		// Calendar.HOUR is the 12-hour field, so this moves the start to the preceding
	    		// midnight or noon. For example, a first measurement at 15:40 starts the hourly
	    		// ranges at 12:00.
	    		calendar.set(Calendar.HOUR,0);
	    	} break;
	    	case 2: {
	    		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    	} break;
	    	case 3: {
	    		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    		// Steps back one day at a time until the start falls on a Monday; from a Thursday
	    		// midnight, three steps reach Monday. The inner loop ends on Monday, so the outer
	    		// loop body runs once.
	    		while (weekday != Calendar.MONDAY) {			    	
			    	calendar.set(Calendar.HOUR_OF_DAY, 0);							

		    		TimeZone tz = calendar.getTimeZone();
		    		Date startDate = calendar.getTime();
		    		long timeOffsetFromGMTInSecondsStart = tz.getOffset (startDate.getTime()) / 1000;
		    				            		    		
		    		while (weekday != Calendar.MONDAY) {
		    			calendar.setTime(startDate);
		    			
						utcStart = startDate.getTime()/1000;
						utcStart = utcStart - 24 * 60 * 60;
						startDate = new Date(utcStart * 1000);
		    			calendar.setTime(startDate);
		    			weekday  = calendar.get(Calendar.DAY_OF_WEEK);
		    		}			    					    	
		    		
		    		long timeOffsetFromGMTInSecondsStop = tz.getOffset (startDate.getTime()) / 1000;
		    		// Stepping by a fixed 24 h across a daylight saving change lands an hour away
		    		// from local midnight, so the difference of the two offsets is added back. For
		    		// example, +3600 at the start and +7200 on Monday give -3600, which moves
		    		// 01:00 back to 00:00.
		    		if (timeOffsetFromGMTInSecondsStop != timeOffsetFromGMTInSecondsStart) {    	
		    			long offsetDeltaGMT = timeOffsetFromGMTInSecondsStart - timeOffsetFromGMTInSecondsStop;	    				    		    				            		    		    		
		    			utcStart = utcStart + offsetDeltaGMT; 
		    			startDate = new Date(utcStart * 1000);
		    			calendar.setTime(startDate);
		    		}			    		
	    		}
	    	} break;
	    	case 4: {
	    		calendar.set(Calendar.DAY_OF_MONTH, 1);
	    		calendar.set(Calendar.HOUR_OF_DAY, 0);			    	
	    		calendar.getTime();
	    		// Month ranges start on day 1 at midnight, and their first length is the real
	    		// number of days; a 30-day month gives 2,592,000 s.
	    		int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	    		
	    		sumTimeInSeconds = 24*60*60*(actualMaximum);			    		
	    	} break;
	    	}	   	
	    	
	    	utcStart = calendar.getTime().getTime()/1000;	    		    		    	
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			int MM = calendar.get(Calendar.MONTH)+1;
			int yy = calendar.get(Calendar.YEAR);
			int HH24 = calendar.get(Calendar.HOUR_OF_DAY);
			int mm = calendarLocal.get(Calendar.MINUTE);
			RMDbgLog.i("RMINFO",String.format("Startdate: %02d.%02d.%04d %02d:%02d", dd,MM,yy ,HH24 ,mm));
    		
			Date startDate = new Date( utcStart * 1000);
			calendar.setTime(startDate);
							    	    		    	    				
			// Ranges are generated up to the sensor's lastseen time, so ranges after the last
			// measurement get zero values.
			long utcStop = sensorDeviceRec.lastseen;				
			
			TimeZone localTimeZone = TimeZone.getDefault();
			
	    	ArrayList<RMWindmeterRangeRecord> arrCollectedMesRec = new ArrayList<RMWindmeterRangeRecord>();	    		    	
	    	
	    	//
	    	// create time ranges 
	    	//
	    	if (sumTimeInHours != 0) {
	    						    		
			    long timeValue = utcStart;
			    long cntTest = 0;
			    // Each range ends one second before the next one starts. For example, in day mode
			    // with a midnight start and lastseen 2.5 days later, starts at +0, +86400 and
			    // +172800 give three ranges.
			    while (timeValue <= utcStop) {		    	
			    	
			    	RMWindmeterRangeRecord mesRec4 = new RMWindmeterRangeRecord();
			    	mesRec4.tsStart = timeValue;	    			    		

			    	long timeOffsetDSTInSecondsStart = 0;
					// Hour ranges skip the offset check. For longer ranges in local time, the end
					// is moved by the offset change so day, week and month borders stay at local
					// midnight. For example, a day crossing a change from +3600 to +7200 is 82800
					// s long.
					if (GlobalData.setting_GUI_use_local_time == true && index != 1) {

						Date dateStart = new Date(timeValue * (long) 1000);
						timeOffsetDSTInSecondsStart = localTimeZone.getOffset((long) timeValue * (long) 1000) / 1000;  // for checking DST offset
					}

			    	timeValue = timeValue + sumTimeInSeconds;

					if (GlobalData.setting_GUI_use_local_time == true && index != 1) {

						Date dateStop = new Date(timeValue * (long) 1000);
						long timeOffsetDSTInSecondsStop = localTimeZone.getOffset((long) timeValue * (long) 1000) / 1000;  // for checking DST offset

						if (timeOffsetDSTInSecondsStop != timeOffsetDSTInSecondsStart) {

                            long timeOffsetDSTInSecondsDelta = timeOffsetDSTInSecondsStart - timeOffsetDSTInSecondsStop;

							timeValue = timeValue + timeOffsetDSTInSecondsDelta;
						}
					}

	    	    	mesRec4.tsStop = timeValue;

					mesRec4.tsStop = mesRec4.tsStop - 1;  // end of time range
			    	arrCollectedMesRec.add(mesRec4);
			    				    		    						    		
			    	if (arrCollectedMesRec.size() % 100 == 0) {
			    		RMDbgLog.i("RMINFO","arrCollectedMesRec " +arrCollectedMesRec.size() + " time " + timeValue + " stop " + utcStop);
			    	}
			    			
					// The next month's length is read from the month that contains the new start.
					// So a 31-day month followed by February uses February's day count for the
					// next range.
					if (index == 4) {		    			
	    				Date nextDate =    new Date( (long) timeValue * (long) 1000);
	    				calendar.setTime(nextDate);	    					    				
	    				sumTimeInSeconds = 24*60*60*(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));			    						    					    				
	    			} 
	    			
			    	cntTest++;
			    }

		    					    			    	
			    //
			    // loop all values and collect values for the time ranges
			    //
			    int k = 0;
				int kStart = k;
				// Measurements are consumed in order across ranges, with kStart carrying the first
				// unused index into the next range. A measurement with ts below tsStop counts for
				// the range; one at exactly tsStop goes to the next range.
				for (RMWindmeterRangeRecord mesRecX : arrCollectedMesRec) {
					float sumWindSpeed = 0;
					float maxWindGust = 0;			    			
					int cnt = 0;
					for (k = kStart; k < arrMesRec.size();k++) {
						RMWindmeterMeasurementRecord mesRec2 = arrMesRec.get(k);
						if ((long) mesRec2.ts < mesRecX.tsStop) {
							// Only positive speeds add to the sum, but cnt counts every
							// measurement. For example, speeds 2, 0 and 4 give 6 / 3 = 2.0 as
							// wsMax.
							if (mesRec2.ws > 0) {
								sumWindSpeed = sumWindSpeed + mesRec2.ws;
							}
							if (mesRec2.wg > maxWindGust) {
								maxWindGust = mesRec2.wg;
							}
							// tsStartFirst takes the ts of the range's first measurement; ranges
							// without measurements keep the record's default.
							if (cnt == 0) {
								mesRecX.tsStartFirst = mesRec2.ts;
							}
						} else {
							break;
						}
						cnt++;
					}

					kStart = k;

					// An empty range gets wsMax 0, and its wgMax stays 0 because the maximum
					// starts there.
					if (cnt > 0) {
						mesRecX.wsMax = sumWindSpeed / cnt;
					} else {
						mesRecX.wsMax = 0;			    				
					}

					mesRecX.wgMax = maxWindGust;
				}
			    			    			   	
	    	}
	    	
    		float maxValue = 0;
    		for (RMWindmeterRangeRecord mesRec6 : arrCollectedMesRec) {
    			if (mesRec6.wgMax > maxValue) {
    				maxValue = mesRec6.wgMax;
    			}
    		}
    		arrayProcessedMesRec = arrCollectedMesRec;
    		maxMeasurementValue = maxValue;
    		
    		arrayProcessedMesRec = arrCollectedMesRec;
    		maxMeasurementValue = maxValue;
    		
    		//
    		// build sections for arraySectionStr and arrayArrayRangeData
    		//
    		arraySectionStr = new ArrayList<String>();
    		arrayArrayRangeData = new ArrayList<ArrayList<RMWindmeterRangeRecord>>();
			
			newDateGMT = new Date(utcStart * 1000);
		    calendar.setTime(newDateGMT);

    		long yearStart	= calendar.get(Calendar.YEAR);	
    		long monthStart = calendar.get(Calendar.MONTH);
    		long dayStart = calendar.get(Calendar.DAY_OF_MONTH);
    		long tsstart = utcStart;

    		int sectionNr = 0;
    		int lastWeek = 0;

    		ArrayList<RMWindmeterRangeRecord> arrArrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
    		int cnt = 0;
			// A section closes when its grouping key changes. Each case also closes the last
			// section at the final record, so every range lands in a section.
			for (RMWindmeterRangeRecord rangeRec : arrayProcessedMesRec) {
		    	newDateGMT = new Date(rangeRec.tsStart * 1000);
		    	calendar.setTime(newDateGMT);

	    		long year = calendar.get(Calendar.YEAR);	
	    		long month = calendar.get(Calendar.MONTH);
	    		long weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
	    		long day = calendar.get(Calendar.DAY_OF_MONTH);
	    		
	    		switch (index) {
	    		case 0: {
	    		} break;
	    		case 1: {
	    			// Hour mode groups ranges by day of month and labels each section with a date
	    			// string built from tsstart.
	    			if (day == dayStart) {
	    				tsstart = rangeRec.tsStart;
	    				arrArrayRangeData.add(rangeRec);

		    			if (cnt == arrayProcessedMesRec.size()-1)  {
		    				arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
	        		} else {
	        		
	        			arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
	        			dayStart = day;
	        			
	    				arrArrayRangeData.add(rangeRec);
	    				
		    			if (cnt == arrayProcessedMesRec.size()-1)  {
		    				arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(tsstart));		    						    			
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
		    			
	    				tsstart = rangeRec.tsStart;	        			
		    		}
	    		} break;
	    		case 2: {
	    			Calendar mCalendar = Calendar.getInstance();
	    			// Day 1 is set before the month, so a current day such as the 31st cannot roll
	    			// a shorter month into the next one and produce the wrong month name.
	    			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
	
	    			mCalendar.set(Calendar.MONTH, (int) monthStart);
	    			// The month name comes from a fresh calendar with day 1 and MONTH set, in the
	    			// device locale. The label reads like "<month name> <year>".
	    			String monthName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault() );

	        		// Day mode groups ranges by month. A new month closes the section and updates
	        		// the month name and year used for the next label.
	        		if (month == monthStart) {
	    				arrArrayRangeData.add(rangeRec);
	    				
		    			if (cnt == arrayProcessedMesRec.size()-1)  {
	
		    				arraySectionStr.add(String.format("%s %d",monthName,yearStart));	    				
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
	        		} else {
	        		
	        			arraySectionStr.add(String.format("%s %d",monthName,yearStart));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	    				
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
	        			monthStart = month;
	        			
	        			mCalendar.set(Calendar.MONTH, (int) monthStart);
	        			monthName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault() );	        			
	        			yearStart = year;
	        			
	    				arrArrayRangeData.add(rangeRec);
	    				
		    			if (cnt == arrayProcessedMesRec.size()-1)  {

		    				arraySectionStr.add(String.format("%s %d",monthName,yearStart));
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }	        			
	        		}	    			
	    		} break;
	    		case 3: {
					// Week mode stores the week number on the record for the rose view
					// description. A new section starts when the year changes or the week number
					// does not rise, for example for a late-December week already numbered 1.
					rangeRec.additionalValue = weekOfYear;

	    			if (year == yearStart && weekOfYear > lastWeek) {

	    				arrArrayRangeData.add(rangeRec);

						if (cnt == arrayProcessedMesRec.size()-1)  {

							arraySectionStr.add(String.format("%d",yearStart));
							arrayArrayRangeData.add(arrArrayRangeData);
						}
	    			} else {

	        			arraySectionStr.add(String.format("%d",yearStart));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
	        			yearStart = year;
	        			
	    				arrArrayRangeData.add(rangeRec);

		    			if (cnt == arrayProcessedMesRec.size()-1)  {
		    				arraySectionStr.add(String.format("%d",yearStart));
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
	    			}
	    			lastWeek = (int) weekOfYear;
	    		} break;
	    		case 4: {
					// Month mode stores the zero-based month on the record, which
					// actionShowRoseForRange turns into a month name, and groups the months by
					// year.
					rangeRec.additionalValue = month;

	    			if (year == yearStart) {
	    				arrArrayRangeData.add(rangeRec);

		    			if (cnt == arrayProcessedMesRec.size()-1)  {
		    				arraySectionStr.add(String.format("%d",yearStart));
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
	    			} else {

	        			arraySectionStr.add(String.format("%d",yearStart));
	        			arrayArrayRangeData.add(arrArrayRangeData);
	        			
	        			sectionNr++;
	        			arrArrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
	        			monthStart = month;
	        			yearStart = year;
	        			
	    				arrArrayRangeData.add(rangeRec);

		    			if (cnt == arrayProcessedMesRec.size()-1)  {
		    				arraySectionStr.add(String.format("%d",yearStart));
		    				arrayArrayRangeData.add(arrArrayRangeData);
					    }
	    			}
	    		} break;
	    		}

				cnt++;
		    }
			return;
	}

	/**
	 * Adds up the actual length of all twelve months of the year that startDate falls in, read in
	 * GMT with the given offset in milliseconds; a leap year gives 366. Day 15 is set after each
	 * month, so a start day such as the 31st cannot roll a short month over.
	 */
	long getNoOfDaysThisStartdate(Date startDate,int offset) {
		long days = 0;
		
		Calendar calendarUTCNoDST = new GregorianCalendar();
		TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
		calendarUTCNoDST.setTimeZone(mTimeZone);
		calendarUTCNoDST.set(Calendar.DST_OFFSET,0);
		calendarUTCNoDST.set (Calendar.ZONE_OFFSET, offset);		

		calendarUTCNoDST.setTime(startDate);			
		
		startDate = calendarUTCNoDST.getTime();				

		
		int dd = calendarUTCNoDST.get(Calendar.DAY_OF_MONTH);
		int MM = calendarUTCNoDST.get(Calendar.MONTH)+1;
		int yy = calendarUTCNoDST.get(Calendar.YEAR);
		int HH24 = calendarUTCNoDST.get(Calendar.HOUR_OF_DAY);
		int mm = calendarUTCNoDST.get(Calendar.MINUTE);
		int ss = calendarUTCNoDST.get(Calendar.SECOND);
		RMDbgLog.i("RMINFO",String.format("getNoOfDaysThisStartdate: %02d.%02d.%04d %02d:%02d:%02d", dd,MM,yy ,HH24 ,mm,ss));
			
		int i;
		for (i=0;i < 12;i++) {				
			calendarUTCNoDST.set(Calendar.MONTH, i);
			calendarUTCNoDST.set(Calendar.DAY_OF_MONTH, 15);
			int daysInMonth = calendarUTCNoDST.getActualMaximum(Calendar.DAY_OF_MONTH);
			days = days + daysInMonth;							
						
			dd = calendarUTCNoDST.get(Calendar.DAY_OF_MONTH);
			MM = calendarUTCNoDST.get(Calendar.MONTH)+1;
			yy = calendarUTCNoDST.get(Calendar.YEAR);
			HH24 = calendarUTCNoDST.get(Calendar.HOUR_OF_DAY);
			mm = calendarUTCNoDST.get(Calendar.MINUTE);
			ss = calendarUTCNoDST.get(Calendar.SECOND);
			RMDbgLog.i("RMINFO",String.format("loop: %02d.%02d.%04d %02d:%02d:%02d", dd,MM,yy ,HH24 ,mm,ss));	
		}
										
		return days;
	}

	
	/**
	 * Collects measurements with drawUTCStart <= ts <= drawUTCStop and scales both draw views. The
	 * x axis also starts at drawUTCStart.
	 */
	void filterDataForGrafic(int selIndex) {
		// The window runs from drawUTCStart to drawUTCStop as set by updateDrawView.
		ArrayList<RMWindmeterMeasurementRecord> arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>();

		long utcStop = drawUTCStop;
		long utcStart = drawUTCStart;
		RMDbgLog.i("RMINFO",String.format("WindmeterStart: filter from %s to %s",
				GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart),
        		GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop)));
		
		float minValueWindspeed = 0;
		float maxValueWindspeed = 0;
		float minValueWindgust = 0;
		float maxValueWindgust = 0;
	    for (RMWindmeterMeasurementRecord mesRec : arrayMesRec) {
	    
	    	if (mesRec.ts <= utcStop && mesRec.ts >= utcStart) {
				RMWindmeterMeasurementRecord mesRec2 = new RMWindmeterMeasurementRecord();
				mesRec2.copyData(mesRec);
				arrMesRec.add(mesRec2);

				// The minimums start at 0 and are checked only when the value is not a new
				// maximum, so they drop below 0 only for negative readings.
				if (mesRec2.ws > maxValueWindspeed) maxValueWindspeed = mesRec2.ws;
				else if (mesRec2.ws < minValueWindspeed) minValueWindspeed = mesRec2.ws;
				if (mesRec2.wg > maxValueWindgust) maxValueWindgust = mesRec2.wg;
				else if (mesRec2.wg < minValueWindgust) minValueWindgust = mesRec2.wg;
					
	    	}
	    	// Stops at the first measurement past the window, so arrayMesRec is expected in
	    	// ascending ts.
	    	if ( mesRec.ts > utcStop) break;
	    }

	    ArrayList<RMWindmeterMeasurementRecord> arrSorted = new ArrayList<RMWindmeterMeasurementRecord>(arrMesRec);
	    Collections.sort(arrSorted);
	    arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>(arrSorted);
	    	
	    if (arrMesRec.size() == 0) {
    		RMDbgLog.i("RMINFO","WindmeterStart: filter data, no data");
    	}

	    float minValue = minValueWindspeed;
	    float maxValue = maxValueWindgust;
	    
	    arrayProcessedRangeRec = arrMesRec;    	

	    // The top of the y axis is 25 % above the largest gust; a gust of 8 gives a yTop of 10.
	    // With no data both ends are 0, and yTop becomes 1.
	    float scale = 1.25f;
		drawViewGraph.height = drawViewGraph.bitmapHeight;
		drawViewGraph.width = drawViewGraph.bitmapWidth;
		drawViewGraph.xOffset = WINDMETER_GRAPH_SCALE_WIDTH;
		drawViewGraph.xLeft  =  drawUTCStart;
		drawViewGraph.xRight =  utcStop;
		RMDbgLog.i("RMINFO",String.format("WindmeterStart: filter from %s to %s",
    		GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart),
    		GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop)));
	    drawMinValue = minValue;
		drawMaxValue = maxValue;

		drawViewGraph.yBottom = 0;
		drawViewGraph.yTop = maxValue * scale;

		if (drawViewGraph.yBottom == drawViewGraph.yTop) {
			drawViewGraph.yTop = drawViewGraph.yTop + 1;
		}

	    drawViewGraph.updateScaleXY();
	    
	    // Init info view  	   	    
	   		drawViewInfo.height  	 = drawViewGraph.bitmapHeight;
	   		drawViewInfo.width 		 = drawViewGraph.bitmapWidth;
			// The overlay gets the same size and time window as the chart, so pixel positions on
			// both views map to the same times.
			drawViewInfo.xLeft 		 = drawUTCStart;
			drawViewInfo.xRight 	 = utcStop;
			drawViewInfo.yBottom 	 = 0;
			drawViewInfo.yTop 		 = maxValue * scale;

		    drawViewInfo.updateScaleXY();
	    
	}
	
	/**
	 * Length of one measurement bar in seconds, 420. In hour mode bars end at ts; in the other
	 * modes they start at ts.
	 */
	static long SEVEN_MINUTES_IN_SECONDS = 7*60;	

	/**
	 * Stores arrayMesRec back into the dashboard entry, so other readers of arrayDashBoard see the
	 * zeroed ranges, and stops the sync timer. With useMF set, the activity does not navigate back
	 * from here.
	 */
	public void onBackPressed() {
		
		receiveHandler = null;
		
		if (timer != null)
			timer.cancel();
		
		sensorDeviceRec.measurementsWindmeter = arrayMesRec;
		GlobalData.arrayDashBoard.set(sensorDashboardIndex,sensorDeviceRec);
		
		if (mainActivity.useMF == false) {
			mainActivity.backPressed();
		}
	}
	
	/**
	 * Opens the rose view over the whole history: startedForRange is false and both range bounds
	 * are 0.
	 */
	void actionShowRose() {
		String strDescription = "";
		
		Fragment fragment = new RMWindmeterRoseViewControllerFrag();
		Bundle args = new Bundle();
		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putSerializable("sensorRec",sensorRec);	
		args.putString("strRangeDesription", strDescription);
		args.putBoolean("startedForRange", false);
		args.putLong("utcRangeStart", 0);
		args.putLong("utcRangeStop", 0);
		mainActivity.loadAdditionalViewController(fragment,args);					
	}
	
	/**
	 * Called only with a row selected. The description depends on the mode: a time for hour, a
	 * date for day, the week number with the section's year for week, and the month name with the
	 * year for month. The range bounds are passed on to the rose view.
	 */
	void actionShowRoseForRange() {
		
		RMWindmeterRangeRecord rangeRecSelected = getSelectedRangeRecord();
		String streDescription = "";
		int section	;
		switch (selectedSegmentIndex) {
		case 0: {

		} break;
		case 1: {
			String strHour = GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStart);
			streDescription = String.format("%s: %s",NSLocalizedString(R.string.WIND_HISHORY_01),strHour);
		} break;
		case 2: {
			String strDay  = GlobalData.RMgetDateStringFromGlobalSettings(rangeRecSelected.tsStart);
			streDescription = String.format("%s: %s",NSLocalizedString(R.string.WIND_HISHORY_02),strDay);						
		} break;
		case 3: {
			section = getSectionForRow(selectedRowWindmeterHistoryGraph);
			String strYear = getSectionStr(section);						
			// Locale.ENGLISH keeps the number format fixed, and %.0f prints the stored week number
			// without decimals, such as 23.
			streDescription = String.format(Locale.ENGLISH, "%s: %.0f / %s", NSLocalizedString(R.string.WIND_HISHORY_03),rangeRecSelected.additionalValue,strYear);
		} break;
		case 4: {
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mCalendar.set(Calendar.MONTH, (int) rangeRecSelected.additionalValue);
			String monthName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault() );
			
			section = getSectionForRow(selectedRowWindmeterHistoryGraph);
			String strYear = getSectionStr(section);
			streDescription = String.format("%s: %s  %s",NSLocalizedString(R.string.WIND_HISHORY_04),monthName,strYear);
		} break;
		}						

		Fragment fragment = new RMWindmeterRoseViewControllerFrag();
		
		Bundle args = new Bundle();
		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putSerializable("sensorRec",sensorRec);
		args.putString("strRangeDesription", streDescription);
		args.putBoolean("startedForRange", true);
		args.putLong("utcRangeStart", rangeRecSelected.tsStart);
		args.putLong("utcRangeStop", rangeRecSelected.tsStop);
		args.putBoolean("showBackButton", true);					
		mainActivity.loadAdditionalViewController(fragment,args);					
	}	
	
	/**
	 * Only the Delete button calls deleteSelectedRange; Cancel just closes the dialog. The button
	 * styling is applied after show().
	 */
	void dialogDeleteRange() {
		AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity,R.style.CustomTheme_Dialog);
	             
		String titleStr;
		String msgStr;
		
		titleStr = NSLocalizedString(R.string.RAIN_HISTORY_09);
		msgStr = NSLocalizedString(R.string.RAIN_HISTORY_10);
		
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel) , null);
		adb.setPositiveButton(NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener() {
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
	 * Measurements inside the selected range, bounds included, keep their time but get speed and
	 * gust set to 0; they are not removed. Row count depends only on the first measurement's time
	 * and lastseen, so it stays the same and notifyDataSetChanged is enough. The changed list is
	 * then written to the cache file.
	 */
	void deleteSelectedRange() {
		
		 RMWindmeterRangeRecord rangeRecSelected = getSelectedRangeRecord();
		 if (rangeRecSelected != null) {
			RMDbgLog.i("RMINFO","Delete start date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStart));
			RMDbgLog.i("RMINFO","Delete stop  date  : "+GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecSelected.tsStop));
			 for (RMWindmeterMeasurementRecord mesRec : arrayMesRec) {
				 
				if (mesRec.ts >= (long) rangeRecSelected.tsStart && mesRec.ts  <= (long) rangeRecSelected.tsStop) {
					mesRec.ws = 0;
					mesRec.wg = 0;
				}
					
			 } 
			 long hours = getHoursForFilterMode();
			 filterDataForRange(hours);
				
			 selectedRowWindmeterHistoryGraph = -1;
			 selectedRowWindmeterHistoryValue = -1;
			 
			 adapterGraph.notifyDataSetChanged();
			 adapterValue.notifyDataSetChanged();

			 updateRightButton();
					
			 storeMeasurementsInApplicationCache();							 
		 }
		 
	}
	
	/**
	 * Maps the display position to a data index; 53 rows shown inverse with position 0 give index
	 * 52, the newest range. Returns null when no row is selected.
	 */
	RMWindmeterRangeRecord getSelectedRangeRecord() {
		RMWindmeterRangeRecord rangeFound = null;
		if (selectedRowWindmeterHistoryGraph >= 0) {
			
			 int rowDataSet = selectedRowWindmeterHistoryGraph;
			 if (showDataInverse == true) {
					int cnt = getNrOfMeasurementRecords();
					rowDataSet = cnt - 1 - selectedRowWindmeterHistoryGraph;	            	
			 }
			 
			 rangeFound = getWindmeterRangeRecord(rowDataSet);
		}
		
		return rangeFound;
	}
	
	
	/**
	 * The file is Java object serialization of arrayMesRec, the cache the start screen reads. Failures
	 * are only logged.
	 */
	void storeMeasurementsInApplicationCache() {
		
		// For a sensor id X the file is named RMMeasurementsCache_X.bin in the app's private files
		// directory, and MODE_PRIVATE replaces any existing file.
		String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);				
		fileName =  fileName + ".bin";
		
			
		try {
			FileOutputStream f_out = mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream     obj_out = new ObjectOutputStream (f_out);
			obj_out.writeObject(arrayMesRec);
			obj_out.flush();
			obj_out.close();

			// The file length is read only for the log line.
			File file = new File(mainActivity.getFilesDir(), fileName);
			
			long len = file.length();
	

			RMDbgLog.i("RMINFO","WindmeterHistory: storeMeasurementsInApplicationCache, The contents are saved in the file '"+fileName+"' " + len + " bytes");
	    
		} catch (Throwable t) {
			RMDbgLog.i("RMINFO","WindmeterHistory: storeMeasurementsInApplicationCache, Exception: " + t.toString());

		}	
	}

	/**
	 * Both orientations go to the same handler. Any exception is logged and shown on the error
	 * page instead of propagating.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				orientationChangedWindmeterHistory(newConfig);
			}
			else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
			{
				orientationChangedWindmeterHistory(newConfig);
			}
		}catch(Exception ex){
			RMDbgLog.e("RMINFO", "Windmeter History: onConfigurationChanged Exception: " + ex.getMessage());
			GlobalData.showErrorPage(false,"Windmeter History: onConfigurationChanged Exception: " + ex.toString(),mainActivity);
		}
	}

	/**
	 * Smallest wind speed and largest gust of the chart window, written by filterDataForGrafic and
	 * used for the speed grid.
	 */
	public	float drawMinValue;
	public	float drawMaxValue;
	/**
	 * Chart window in seconds, set from the selected range by updateDrawView.
	 */
	public	long drawUTCStart;
	public	long drawUTCStop;
	public	boolean drawVisible;
	/**
	 * Holds 0 or 1, cycled by ModeListener, and picks the rightButton2 label.
	 */
	public	int drawMode;
	/**
	 * Pixels at the left of the chart reserved for the speed labels; touches in this strip clear
	 * the overlay.
	 */
	public static float WINDMETER_GRAPH_SCALE_WIDTH = 40;
	
	/**
	 * Landscape shows both image views and hides the status bar area, plus the other panes when
	 * useMF is set. The draw views are built in a one-shot layout callback, because imageGraph
	 * only has its landscape size after layout; the chart is then drawn. Portrait hides the images
	 * and restores the hidden areas.
	 */
	void orientationChangedWindmeterHistory(Configuration newConfig) {
		
		int deviceOrientationDevice;					
		deviceOrientationDevice = newConfig.orientation;
		
		if (deviceOrientationDevice == Configuration.ORIENTATION_LANDSCAPE)	{
			RMDbgLog.i("RMINFO","Windmeter History: Lanscape mode");

			imageInfo.setVisibility(ImageView.VISIBLE);
			imageGraph.setVisibility(ImageView.VISIBLE);
			
			View layout2 = (View) view.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
			layout2.setVisibility(View.INVISIBLE);
			if (mainActivity.useMF) {
				mainActivity.layoutLeft.setVisibility(LinearLayout.GONE);
				mainActivity.layoutMiddle.setVisibility(LinearLayout.GONE);
				mainActivity.footerRight.viewToolbar.setVisibility(LinearLayout.GONE);
			}
	
			imageInfo.setBackgroundColor(Color.TRANSPARENT);			
			imageGraph.setBackgroundColor(GlobalData.globalFrameColor);			
				
			ViewTreeObserver vto =  imageGraph.getViewTreeObserver();
			if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
			  	@SuppressLint("NewApi")
			  	@SuppressWarnings("deprecation")
			  	@Override 
			    public void onGlobalLayout() { 
			  		imageGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RMDbgLog.i("RMINFO","Obersever resize main width "+imageGraph.getWidth() + " height " + imageGraph.getHeight());
					initDrawViewGraph();
			        updateDrawView();
				}
			});
			}
								
						
		} else
		if (deviceOrientationDevice == Configuration.ORIENTATION_PORTRAIT) {
			RMDbgLog.i("RMINFO","Windmeter History: Portrait mode");
		
			imageInfo.setVisibility(ImageView.GONE);					
			imageGraph.setVisibility(ImageView.GONE);
					
			View layout2 = (View) view.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
			layout2.setVisibility(View.VISIBLE);
			if (mainActivity.useMF) {
				mainActivity.layoutLeft.setVisibility(LinearLayout.VISIBLE);
				mainActivity.layoutMiddle.setVisibility(LinearLayout.VISIBLE);
				mainActivity.footerRight.viewToolbar.setVisibility(LinearLayout.VISIBLE);
			}
				
		}					
		
		RMDbgLog.i("RMINFO"," WindmeterHistory: Changed orientation");
	}

	/**
	 * scaleX is the layout width divided by itself, so it is 1, and the bitmap takes the layout's
	 * pixel size. Width and height are swapped when needed so the wider side is the width; 1080 by
	 * 1920 becomes 1920 by 1080.
	 */
	void initDrawViewGraph() {

		RMRemoteDrawView tmpGraph;
		RMRemoteDrawView tmpGraph2;

		int layoutGraphWidthInPixel = (int) linearLayoutMain.getWidth();
		int layoutGraphHeightInPixel = (int) linearLayoutMain.getHeight();
		float density = this.getResources().getDisplayMetrics().density;
		float maxWidth;

		maxWidth = layoutGraphWidthInPixel / 1;

		float scaleX = layoutGraphWidthInPixel / maxWidth;
		scaleX = (int)scaleX;
		float scaleY = scaleX;
		int width = (int) (layoutGraphWidthInPixel / scaleX);
		int height = (int) (layoutGraphHeightInPixel / scaleY);
		if (height > width) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		RMDbgLog.i("RMINFO", "initDrawViewGraph: w = " + width + "   h = " + height + "   scale = " + scaleX);

		tmpGraph = new RMRemoteDrawView(width, height, imageGraph, "Graph");
		tmpGraph.drawInitImage(null);
		tmpGraph.drawDircectly = 0;

		drawViewGraph = tmpGraph;

		tmpGraph2 = new RMRemoteDrawView(width, height, imageInfo, "Info");
		tmpGraph2.drawInitImage(null);
		tmpGraph2.drawDircectly = 0;
		drawViewInfo = tmpGraph2;

		imageInfo.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				int me = event.getAction();

				if (event.getAction()==MotionEvent.ACTION_DOWN  || event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_MOVE) {
					float xPixel = event.getX();
					float yPixel = event.getY();
					float wPixel = imageInfo.getWidth();
					// Touch x is converted from view pixels to bitmap pixels. A view 960 wide over
					// a 1920 bitmap gives a factor of 0.5, so a touch at 300 becomes 600. y is
					// passed on unchanged.
					float scalePixel = wPixel / ( drawViewInfo.bitmapWidth);
					float px = xPixel / scalePixel;

					panHandler(px,yPixel);
				} else {
					RMDbgLog.i("RMINFO","onTouch Motion event " + me);  
					drawViewInfo.insertElementByString("d;");
					drawViewInfo.insertElementByString("u;");
				}


				// Returning false leaves the event to the view's own handling, so a tap also
				// reaches the click listener.
				return false;
			}
		});  
		
		imageInfo.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				RMDbgLog.i("RMINFO","onClick  Event");
				drawViewInfo.insertElementByString("d;");
				drawViewInfo.insertElementByString("u;");										
 			}
		});		

        // Runs once per landscape layout, before updateDrawView draws the data.
        drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0"); // background
        String s = String.format(Locale.ENGLISH, "r;0;0;%.0f;%.0f;0",drawViewGraph.bitmapWidth,drawViewGraph.bitmapHeight-1);
        drawViewGraph.insertElementByString(s);
        drawViewGraph.insertElementByString("u;");
	    
	    // The tinted overlay frame is added only when setting_show_debug_info is on.
	    if (GlobalData.setting_show_debug_info) {
	    	drawViewInfo.insertElementByString("c;1.0;0.8;0.8;0.3");             	    	
	    	s = String.format(Locale.ENGLISH, "r;0;0;%.0f;%.0f;0",drawViewGraph.bitmapWidth,drawViewGraph.bitmapHeight-1);
	    	drawViewInfo.insertElementByString(s);
	    }
    	drawViewInfo.insertElementByString("u;");
	}
	
	
	/**
	 * Touches on the scale strip, right of the chart or above it clear the overlay; any other
	 * touch draws the value box.
	 */
	void panHandler(float x, float y) {
	    
	    if (x < WINDMETER_GRAPH_SCALE_WIDTH || x > drawViewGraph.width || y < 0) {
	    	drawViewInfo.insertElementByString("d");        					    		                
	    	drawViewInfo.insertElementByString("u");
	    } else {
	    	updateMeasurementInfo(x,y);
	    }			
	}	
	
	void updateMeasurementInfo(float x,float y) {
		ArrayList<RMWindmeterMeasurementRecord> arrMesRec;
		
		float y0 = 10;
		float drawScale = GlobalData.getMagicDrawScale(mainActivity);
		boolean mVisible = true;
		if (mVisible == true) {
			y0 = 15;
		}

		Locale l = Locale.ENGLISH;
		String s;		
		
		float scale = this.getResources().getDisplayMetrics().density * masterZoomScale;
	    if (mainActivity.useMF || GlobalData.setting_screenMode > 0) {
	    	scale = this.getResources().getDisplayMetrics().density *  drawScale;
		}
		
		y0 = y0 * scale;
	    	    
	    drawViewInfo.insertElementByString("c;0;0;0;0"); // Background transparent 
		drawViewInfo.insertElementByString("d"); //Clear Screen    

		drawViewInfo.insertElementByString("n"); // Save drawing states
		
        // Maps x from the plot area right of the scale onto the full width before converting it to
        // a time. For example, width 1920, scale width 40 and x 980 give 940 * 1920 / 1880 = 960.
        float xConverted = (x-WINDMETER_GRAPH_SCALE_WIDTH) * drawViewInfo.width / (drawViewInfo.width - WINDMETER_GRAPH_SCALE_WIDTH);
        
        long utc = (long)  drawViewInfo.convertXPixelToValue(xConverted);
                   
        drawViewInfo.insertElementByString("c;1.0;0.0;0.0;1");
        			    	
    	s = String.format(l,"l;%.1f;%.1f;%.1f;%.1f",x,0f,x,drawViewInfo.height);
    	drawViewInfo.insertElementByString(s);
    	
    	arrMesRec = arrayProcessedRangeRec;
    	RMWindmeterMeasurementRecord mesRec;

        long i;
        for (i=0; i < arrMesRec.size();i++) {
	    	mesRec = arrMesRec.get((int) i);

	    	long deltaT = 0;

			// selIndex is the segment minus one, so 0 means hour ranges.
			int selIndex = selectedSegmentIndex-1;
			if (selIndex != 0) {
				deltaT = -SEVEN_MINUTES_IN_SECONDS;
			}
	    	// Skips measurements until ts + deltaT reaches the touched time. Hour mode takes the
	    	// first measurement with ts >= utc; the other modes take the first with ts >= utc +
	    	// 420, so utc 1000 needs a ts of at least 1420.
	    	if (utc > mesRec.ts + deltaT) {
	    		continue;
	    	} else {
	    		Point pStart = drawViewGraph.convertValueToPixel(mesRec.ts,mesRec.wg);
	    		Point pEnd = drawViewGraph.convertValueToPixel(mesRec.ts+420,mesRec.wg);				
						
				float pixelWidth = pEnd.x-pStart.x;
				if (pixelWidth < 1) {
					// several measurements share one pixel: show the one with the highest gust
					float measurementsInPixel = 1 / (pixelWidth);	    				

					int cnt = (int) measurementsInPixel + 1;
                    cnt = (int) (cnt+i);

					
					float maxGust = mesRec.wg;
					
					for (long k = i; k < cnt;k++) {
						if (k < arrMesRec.size()) {
							RMWindmeterMeasurementRecord mesRec22 = arrMesRec.get((int) k);

							if (mesRec22.wg > maxGust) {
								maxGust = mesRec22.wg;										
								mesRec = mesRec22;
								i = k;
							}
						}
					}	    				
				}				
		    
			    float width = pEnd.x-pStart.x;						    
				width = ((int) width + 1) ;			    	
				if (selIndex == 0) {
					width = width - 5;
				}
			    			    		
			    int wd = mesRec.wd;
			    int wd1 = mesRec.wd;
			    int wd2;
			    int wd3;
				if (i >= 1) {
					RMWindmeterMeasurementRecord mesRec2 = arrMesRec.get((int) (i - 1));
                    wd2 = mesRec2.wd;
					if (i >= 2) {
						RMWindmeterMeasurementRecord mesRec3 = arrMesRec.get((int) (i - 2));
                        wd3 = mesRec3.wd;
                    }
				}

				GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);

                float height;
				Point pZero = drawViewGraph.convertValueToPixel(drawUTCStart,0);		// 0 yPixel
				// Moves the zero line up by y0 so the bars start above the time labels at the
				// bottom.
				pZero.y = (int) (pZero.y - y0);
	
                long tEnd;
                long tStart;

                RMWindmeterMeasurementRecord mesRecBefore = mesRec;
                if (i > 0) {
                    mesRecBefore = arrMesRec.get((int) (i-1));
                }

                //
                // first step draw rectangle for max wind gust
                //
                if (selIndex == 0) {
                    // In hour mode a bar ends at ts and starts 420 s earlier, or at the previous
                    // measurement when that is closer. For example, ts 1000 with a previous ts of
                    // 800 gives 800 to 1000.
                    tEnd = ((int) mesRec.ts);
                    tStart = ((int) mesRec.ts - SEVEN_MINUTES_IN_SECONDS ) ;
                    if (mesRecBefore.ts != mesRec.ts) {
                        if (mesRecBefore.ts > mesRec.ts - SEVEN_MINUTES_IN_SECONDS) {
                            tStart = (int) mesRecBefore.ts;
                        }
                    }
                } else {
                    tStart = (int) mesRec.ts;
                    tEnd = ((int) mesRec.ts +  SEVEN_MINUTES_IN_SECONDS) ;
                }


                pStart = drawViewGraph.convertValueToPixel(tStart	  ,mesRec.wg);
                pEnd   = drawViewGraph.convertValueToPixel(tEnd, mesRec.wg);
                pStart.y = (int) (pStart.y - y0);
                pEnd.y   = (int) (pEnd.y - y0);

                height = pStart.y - pZero.y;
                // The gust bar is drawn first and the speed bar over it, at the same x and width.
                drawViewInfo.insertElementByString("c;1.0;1.0;0;1");


                s = String.format(l,"r;%.1f;%.1f;%.1f;%.1f;1",(float) pStart.x,(float) pZero.y,width,height);
                drawViewInfo.insertElementByString(s);

                //
                // second step draw rectangle for average wind speed
                //
                pStart = drawViewGraph.convertValueToPixel(tStart	  ,mesRec.ws);
                pEnd   = drawViewGraph.convertValueToPixel(tEnd, mesRec.ws);
                pStart.y = (int) (pStart.y - y0);
                pEnd.y   = (int) (pEnd.y - y0);

                height = pStart.y - pZero.y;
                drawViewInfo.insertElementByString("c;0.83;0.68;0;1");

                s = String.format(l,"r;%.1f;%.1f;%.1f;%.1f;1",(float) pStart.x,(float) pZero.y,width,height);
                drawViewInfo.insertElementByString(s);
	    		
		    	if (mVisible) {
				    	int textSize = (int) (14 * scale);
									    	
			    		// The value box size follows scale. It sits at x = 20 + 0.7x, with its top
			    		// at the touch y minus its height minus 125.
			    		float rectWidth = 120 * scale;
			    		float rectHeight = textSize*6;
				    	float rectY = y-rectHeight-125;
				    	float posX = 20+0.7f*x;
				    	
				    	drawViewInfo.insertElementByString("c;0.2;0.2;0.2;0.8");
				    	s = String.format(l,"e;%.1f;%.1f;%.1f;%.1f;1",posX,rectY,rectWidth,rectHeight);							
				    	drawViewInfo.insertElementByString(s);
				    	
				    	drawViewInfo.insertElementByString("c;1.0;1.0;1.0;0.8");
		    			// "---" is shown when both speed and gust are 0, as happens after a
		    			// delete.
		    			String strDir = "---";
		    			if (mesRec.ws > 0 || mesRec.wg > 0) {
		    				int dir = mesRec.wd;
		    				RMWindmeterMeasurementRecord wRec = new RMWindmeterMeasurementRecord();
		    				strDir = wRec.getDirectionString(dir);
		    			}
		    			s = String.format(l,"t;%.1f;%.1f;%d;c;%s",rectWidth/2+posX,rectY+0.5*textSize,textSize,strDir);
				    	drawViewInfo.insertElementByString(s);	    			
				    	
				    	// Speeds are stored in m/s and converted to the user's unit. Format and
				    	// unit index 1 is speed, and index 2 is gust.
				    	float ws = Units.getConvertedSpeedFromMeterPerSeconds(mesRec.ws);
						String strFormat = GlobalData.getFormattedValueString(1,arrayFormatStr,ws);
						s = String.format(l,"t;%.1f;%.1f;%d;c;%s%s",rectWidth/2+posX,rectY+1.5*textSize,textSize,strFormat,arrayUnitsStr.get(1));
				    	drawViewInfo.insertElementByString(s);
						
				    	float wg = Units.getConvertedSpeedFromMeterPerSeconds(mesRec.wg);
						strFormat = GlobalData.getFormattedValueString(2,arrayFormatStr,wg);
						s = String.format(l,"t;%.1f;%.1f;%d;c;%s%s",rectWidth/2+posX,rectY+2.5*textSize,textSize,strFormat,arrayUnitsStr.get(2));	    			
				    	drawViewInfo.insertElementByString(s);	    			
				    				    	
				    	String timeStr;
				    	timeStr = GlobalData.RMgetDateStringFromGlobalSettings(mesRec.ts);
				    	s = String.format(l,"t;%.1f;%.1f;%d;c;%s",rectWidth/2+posX,rectY+3.5*textSize,textSize,timeStr);	    					    	
				    	drawViewInfo.insertElementByString(s);

				    	timeStr = GlobalData.RMgetTimeStringFromGlobalSettings(mesRec.ts);
				    	s = String.format(l,"t;%.1f;%.1f;%d;c;%s",rectWidth/2+posX,rectY+4.5*textSize,textSize,timeStr);	    					    		    		    		
				    	drawViewInfo.insertElementByString(s);
			    	}
		    	
		    	// Only the first matching measurement is shown.
		    	break;
	    	}
	    }

		drawViewInfo.insertElementByString("u");                    	                    	                                     
	}

	/**
	 * selIndex is the segment minus one, and the window is the selected range. In hour mode the
	 * window ends 420 s later, and starts 420 s before the first measurement when that is earlier,
	 * so bars ending at ts fit. A range from 3600 to 7199 with a first measurement at 3660 gives
	 * 3240 to 7619. Without a selection the previous window is kept.
	 */
	void updateDrawView() {
		long sumTime = 0;
		
		int selIndex = selectedSegmentIndex-1;
		
	   	RMWindmeterRangeRecord rangeRecSelected = getSelectedRangeRecord();
	   	if (rangeRecSelected != null) {
	   		drawUTCStop = rangeRecSelected.tsStop;
			drawUTCStart = rangeRecSelected.tsStart;
			switch (selIndex) {
			case 0: drawUTCStop += SEVEN_MINUTES_IN_SECONDS;
					if (rangeRecSelected.tsStartFirst != 0) {
					    if (rangeRecSelected.tsStartFirst - SEVEN_MINUTES_IN_SECONDS < rangeRecSelected.tsStart) {
                            drawUTCStart = rangeRecSelected.tsStartFirst - SEVEN_MINUTES_IN_SECONDS;
                        }
                    }
					break;
			case 1: break;
			case 2: break;
			case 3: break;
			}
	   	}
	   				
		filterDataForGrafic(selIndex);
	   
		drawData(arrayProcessedRangeRec, sumTime,selIndex);
	}       

	void drawData(ArrayList<RMWindmeterMeasurementRecord> arrMesRec , long sumTimeInMinutes,int selIndex){

        long nOfCpuCalculations = (long) arrMesRec.size();

        boolean drawDebug = GlobalData.setting_show_debug_info;

        float y0 = 10;
        float drawScale = GlobalData.getMagicDrawScale(mainActivity);
        boolean mVisible = true;
        int textSize = (int) y0;
        if (mVisible == true) {
            y0 = 15;
            if (mainActivity.useMF) {
                y0 = y0 * drawScale;
            }
        }

        float scale = this.getResources().getDisplayMetrics().density * masterZoomScale;
        if (mainActivity.useMF || GlobalData.setting_screenMode > 0) {
            scale = this.getResources().getDisplayMetrics().density *  drawScale;
        }
        // Density 2.0, masterZoomScale 1, useMF off and screen mode 0 give a scale of 2 and y0 =
        // 15 * 1 * 2 = 30 pixels. textSize later takes the same value.
        y0 = y0 * masterZoomScale * scale;

        Locale l = Locale.ENGLISH;
        ArrayList<String> arrayColorLine;
        String[] arrayColorLine2;

        ArrayList<String> arrayColorDot;
        String[] arrayColorDot2;

        arrayColorLine2 = "c;0;0.5;0;1".split(";");
        arrayColorLine = new ArrayList<String>(Arrays.asList(arrayColorLine2));

        arrayColorDot2 = "c;0.0;0.0;1.0;0.5".split(";");
        arrayColorDot = new ArrayList<String>(Arrays.asList(arrayColorDot2));

        String s;

        drawViewGraph.insertElementByString("d;");  //Clear Screen
        drawViewGraph.insertElementByString("n;");   // Save drawing states

        if (drawDebug) {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            s = String.format(l,"r;0;0;%.0f;%.0f;0",drawViewGraph.width,drawViewGraph.height);
            drawViewGraph.insertElementByString(s);
        }

        drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");
        // The base line sits y0 above the bottom edge, leaving room for the time labels drawn
        // below it.
        float yZero = drawViewGraph.height  - y0;
        s = String.format(l,"l;%.1f;%.1f;%.1f;%.1f",0f,yZero,drawViewGraph.width,yZero);
        drawViewGraph.insertElementByString(s);

        Point pZero = drawViewGraph.convertValueToPixel(drawUTCStart,0);					
		pZero.y = (int) (pZero.y - y0);



        /* info message */

        if (drawDebug) {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            String strDebug;
			strDebug = String.format(l, "t;%.1f;%d;%d;c;Values:%d, Min:%.1f, Max:%.1f "  ,drawViewGraph.width / 2, 15, textSize, nOfCpuCalculations, drawMinValue, drawMaxValue);
			drawViewGraph.insertElementByString(strDebug);
        }

        textSize = (int) y0;
        float yText = (int) drawViewGraph.height - textSize;

        drawViewGraph.insertElementByString("c;1;1;1;1");

    	String timeLeftStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
    	String timeRightStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
    	if (mVisible) {

    		s = String.format(l,"t;0;%.0f;%d;l;%s", yText,textSize,timeLeftStr);
			drawViewGraph.insertElementByString(s);

			s = String.format(l,"t;%.0f;%.0f;%d;r;%s",drawViewGraph.width,yText,textSize,timeRightStr);
    		drawViewGraph.insertElementByString(s);    							    		
    	} else {

    		s = String.format(l,"t;0;%.0f;%d;l;%s",yText,textSize,timeLeftStr);
    		drawViewGraph.insertElementByString(s);

    		s = String.format(l,"t;%.0f;%.0f;%d;r;%s",drawViewGraph.width,yText,textSize,timeRightStr);
    		drawViewGraph.insertElementByString(s);																								
    	}
    	
    	// drawHour is true here, so each measurement is drawn as two bars.
    	boolean drawHour = true;
    	boolean draw = false;
    	if (arrMesRec.size() > 0) draw = true;
    	int i;
        if (draw) {

        	if (drawHour) {
        		drawViewGraph.updateGraph(arrayColorLine);
        	}
            
	        for (i = 0; i < arrMesRec.size(); i++) {
				
	    		RMWindmeterMeasurementRecord mesRec = arrMesRec.get(i);

				long tEnd;
				long tStart;

				RMWindmeterMeasurementRecord mesRecBefore = mesRec;
				if (i > 0) {
					mesRecBefore = arrMesRec.get(i - 1);
				}

				if (selIndex == 0) {
					tEnd = ((int) mesRec.ts);
					tStart = ((int) mesRec.ts - SEVEN_MINUTES_IN_SECONDS);
					if (mesRecBefore.ts != mesRec.ts) {
						if (mesRecBefore.ts > mesRec.ts - SEVEN_MINUTES_IN_SECONDS) {
							tStart = (int) mesRecBefore.ts;
						}
					}
				} else {
    				tStart = (int) mesRec.ts;
					tEnd = ((int) mesRec.ts + SEVEN_MINUTES_IN_SECONDS) ;
				}
				if (tEnd - tStart <= 0) {
					RMDbgLog.e("RMINFO","Fatal error");
				}

				Point pStartWindspeed = drawViewGraph.convertValueToPixel(tStart,mesRec.ws);
				Point pEndWindspeed   = drawViewGraph.convertValueToPixel(tEnd,mesRec.ws);
	    		Point pStartWindgust = drawViewGraph.convertValueToPixel(tStart,mesRec.wg);
				Point pEndWindgust   = drawViewGraph.convertValueToPixel(tEnd,mesRec.wg);
				pStartWindspeed.y = (int) (pStartWindspeed.y - y0);
				pEndWindspeed.y   = (int) (pEndWindspeed.y - y0);
				pStartWindgust.y = (int) (pStartWindgust.y - y0);
				pEndWindgust.y   = (int) (pEndWindgust.y - y0);

				float width;
				float height;

				ColorRecord colorRec;				
				colorRec = new ColorRecord();  				  			
	  			colorRec.r = 0.0f;
	 			colorRec.g = 1.0f;
				colorRec.b = 0.0f;
				colorRec.a = 1.0f;

				ColorRecord colorRec2;
				colorRec2 = new ColorRecord();
				colorRec2.r = 0.0f;
				colorRec2.g = 0.4f;
				colorRec2.b = 0.0f;
				colorRec2.a = 1.0f;
				
				if (drawHour) {
					// Each shape is a colour record followed by a rectangle record in
					// processedParameterArray. The brighter colour goes with the gust bar and the
					// darker one with the speed bar.
					drawViewGraph.processedParameterArray.add(colorRec);
					
					width = pEndWindgust.x-pStartWindgust.x;
					width = (int) width + 1;
					// Outside hour mode a bar is its pixel span plus 1. In hour mode it is 5 *
					// scale pixels narrower than the span, leaving a gap; a span of 178 pixels at
					// scale 2 gives 168.
					if (selIndex == 0) {
						width = pEndWindgust.x - pStartWindgust.x - 5 * scale;
					}

	   				height = pStartWindgust.y -  pZero.y;
					RectRecord rect;
	                rect = new RectRecord();
                	rect.x = pStartWindgust.x;
					rect.y = pZero.y;
                	rect.w = width;
                	rect.h = height;
                	rect.f = 1.0f;

					drawViewGraph.processedParameterArray.add(rect);
					
					drawViewGraph.processedParameterArray.add(colorRec2);
	   				height = pStartWindspeed.y -  pZero.y;
					RectRecord rect2;
	                rect2 = new RectRecord();
	                rect2.x = pStartWindgust.x;
					rect2.y = pZero.y;
	                rect2.w = width;
	                rect2.h = height;
	                rect2.f = 1.0f;

					drawViewGraph.processedParameterArray.add(rect2);

				} else {
                    drawViewGraph.processedParameterArray.add(colorRec2);
                    s = String.format(l, "l;%.1f;%.1f;%.1f;%.1f", (float) pStartWindspeed.x, (float) pStartWindspeed.y, (float) pEndWindspeed.x, (float) pEndWindspeed.y);
                    drawViewGraph.insertElementByString(s);
                    drawViewGraph.updateGraph(arrayColorDot);
                    s = String.format(l, "a;%.1f;%.1f;2;0.0;6.3;0;1", (float) pStartWindspeed.x, (float) pStartWindspeed.y);
                    drawViewGraph.insertElementByString(s);

                    if (i == arrMesRec.size() - 1) {
                        s = String.format(l, "a;%.1f;%.1f;2;0.0;6.3;0;1", (float) pEndWindspeed.x, (float) pEndWindspeed.y);
                        drawViewGraph.insertElementByString(s);
                    }


                    drawViewGraph.processedParameterArray.add(colorRec);
                    s = String.format(l, "l;%.1f;%.1f;%.1f;%.1f", (float) pStartWindgust.x, (float) pStartWindgust.y, (float) pEndWindgust.x, (float) pEndWindgust.y);
                    drawViewGraph.insertElementByString(s);
				}
	        }
        }

        if (arrMesRec.size() > 0) {
            // horizontal grid lines with speed scale
            drawViewGraph.insertElementByString("c;0;0;0;1");
            // The speed grid step is a quarter of the converted speed span, truncated, and at
            // least 1. A converted span of 36 gives a step of 9 and lines at 9, 18, 27, 36 and 45.
            // Positions are converted back to m/s because the chart is scaled in m/s, and lines
            // within 5 pixels of the top are skipped.
            float deltaValueY = (int) (Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue - drawMinValue) / 4);
            if (deltaValueY < 1) {
                deltaValueY = 1;
            }
            int gridLinesY = (int) (Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue - drawMinValue) / deltaValueY);
            float value = deltaValueY;
            float yTop = 0;
            for (i = 0; i < gridLinesY + 1; i++) {
                drawViewGraph.insertElementByString("c;0;0;0;1");
                Point pLine = drawViewGraph.convertValueToPixel(0.0, Units.getConvertedSpeedinMeterPerSeconds(value));
                pLine.y = (int) (pLine.y - y0);
                if (pLine.y - 5 > 0) {
                    s = String.format(l, "l;%.1f;%.1f;%.1f;%.1f", WINDMETER_GRAPH_SCALE_WIDTH, (float) pLine.y, drawViewGraph.width, (float) pLine.y);
                    drawViewGraph.insertElementByString(s);
                    drawViewGraph.insertElementByString("c;1;1;1;1");
                    float valueConverted = value;
                    s = String.format(l, "t;%.0f;%.0f;%d;r;%2.0f", WINDMETER_GRAPH_SCALE_WIDTH - 2, pLine.y - 5f, textSize, valueConverted);
                    drawViewGraph.insertElementByString(s);
                    // yTop keeps the highest line drawn and becomes the top of the vertical grid
                    // lines.
                    yTop = pLine.y;
                }
                value += deltaValueY;
            }

            // vertical grid lines with time scale
            String strTimeUnit = "";
            float offsetText = 0;
            int gridLinesX = 1;
            int deltaT = 1;
            int unitsInRange = 24;
            long deltaTSeconds = 1;
            // Sets divisions and labels per mode: hour and day have 6 divisions, week 7 and month
            // 6. The labels are -(i*deltaT + unitsInRange). In hour mode that gives -50, -40 … -10
            // from left to right; day gives -20 to -4, week -6 to -1 and month -25 to -5.
            switch (selIndex) {
            case 0:
                gridLinesX = 6;
                deltaT = -10;
                deltaTSeconds = 600;
                unitsInRange = 60;
                strTimeUnit = NSLocalizedString(R.string.WIND_HISHORY_07);
                break;
            case 1:
                gridLinesX = 6;
                deltaT = -4;
                deltaTSeconds = 14400;
                unitsInRange = 24;
                strTimeUnit = NSLocalizedString(R.string.WIND_HISHORY_08);
                break;
            case 2:
                gridLinesX = 7;
                deltaT = -1;
                deltaTSeconds = 86400;
                unitsInRange = 7;
                strTimeUnit = NSLocalizedString(R.string.WIND_HISHORY_09);
                break;
            case 3:
                gridLinesX = 6;
                deltaT = -5;
                deltaTSeconds = 432000;
                unitsInRange = 30;
                strTimeUnit = NSLocalizedString(R.string.WIND_HISHORY_09);
                break;
            }

            // A chart 1920 wide gives (1920 - 41) / 6 = 313.2 pixels per division in hour mode.
            float deltaValueX = (drawViewGraph.width - (WINDMETER_GRAPH_SCALE_WIDTH + 1)) / gridLinesX;
            float x = WINDMETER_GRAPH_SCALE_WIDTH;
            for (i = 0; i < gridLinesX + 1; i++) {
                drawViewGraph.insertElementByString("c;0;0;0;1");
                s = String.format(l, "l;%.1f;%.1f;%.1f;%.1f", x, yTop, x, drawViewGraph.height - y0);
                drawViewGraph.insertElementByString(s);
                // Only the inner lines get labels; the first and last lines are left blank.
                if (i < gridLinesX && i > 0) {
                    drawViewGraph.insertElementByString("c;1;1;1;1");
                    if (mVisible) {
                        offsetText = 0;
                    }
                    String strTime;
                    if (selIndex <= 1) {
                        strTime = GlobalData.RMgetTimeStringFromGlobalSettings(drawUTCStop - i * deltaTSeconds + 1);
                    } else {
                        strTime = GlobalData.RMgetDateStringFromGlobalSettings(drawUTCStop - i * deltaTSeconds + 1);
                    }
                    // the label shows the offset in strTimeUnit; strTime is not consumed by the format
                    s = String.format(l, "t;%.0f;%.0f;%d;c;%s", x, offsetText, textSize, -(i * deltaT + unitsInRange), strTime);
                    drawViewGraph.insertElementByString(s);
                }
                x += deltaValueX;
            }

            if (mVisible) {
                drawViewGraph.insertElementByString("c;1;1;1;1");
                s = String.format(l, "t;%.0f;%.0f;%d;l;(%s)", 5f, offsetText, textSize, arrayUnitsStr.get(1));
                drawViewGraph.insertElementByString(s);
                s = String.format(l, "t;%.0f;%.0f;%d;r;(%s)", drawViewGraph.width - 2, offsetText, textSize, strTimeUnit);
                drawViewGraph.insertElementByString(s);
            }
        } else {

            // Without measurements, only the centred RAIN_START_11 text is drawn in place of the
            // grids.
            drawViewGraph.insertElementByString("c;1;1;1;1");
			String strInfo = String.format(NSLocalizedString(R.string.RAIN_START_11));
			s = String.format(l, "t;%.0f;%.0f;%d;c;%s", drawViewGraph.width / 2, drawViewGraph.height / 2 - 7, textSize, strInfo);
			drawViewGraph.insertElementByString(s);
    	}
    	
    	if (mVisible) {
			String strDescription = sensorRec.sensorUserDescription;
			// Sample sensors are labelled with a name from GlobalData instead of the user
			// description. The label reads "<description> : <sensor id>".
			if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == true) {
				strDescription = GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID);
			}

			drawViewGraph.insertElementByString("c;1;1;1;0.6");
           	s = String.format(l,"t;%d;%.1f;%d;c;%s : %s",(int) drawViewGraph.width / 2,drawViewGraph.height - y0, textSize,strDescription,sensorRec.sensorID);
        	drawViewGraph.insertElementByString(s);    	           
    	}
    	
		drawViewGraph.insertElementByString("u;");
	}
}
