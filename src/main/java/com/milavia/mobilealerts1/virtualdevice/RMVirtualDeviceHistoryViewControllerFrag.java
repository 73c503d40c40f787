/*
 * Shows a virtual device's stored measurements as a list limited to a user-chosen date range, with
 * From and To date pickers and an export button. The full list comes from the dashboard record
 * picked by the fragment arguments. selectDataForRange copies the records whose timestamps fall
 * inside utcRangeStart..utcRangeStop into arrayProcessedPseudoMeasurements, and
 * buildDynamicGUIElements then builds a fresh row adapter, attaches it and refreshes the debug
 * line. That filter-then-build order is required, because the row count and record getters read
 * the filtered list, which stays null until onStart first filters. Picking a date recomputes one
 * bound, stores it in RMGlobalData so the next visit starts from it, and reruns the same two
 * steps.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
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
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewControllerFrag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the data source for the row adapter: the adapter is built with this fragment, and the
 * public getters below expose the filtered records, the sensor type and the per-type unit, image
 * and format arrays.
 */
public class RMVirtualDeviceHistoryViewControllerFrag extends Fragment {
	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	Context ownContext;
	View view;
	Timer timer;
	
	/**
	 * All records of the device, in the order stored on the dashboard record. selectDataForRange
	 * stops at the first timestamp past the range, so the list must rise by ts. It stays an empty
	 * list when no dashboard index is given.
	 */
	public ArrayList<RMVirtualDeviceMeasurementRecord>  arrayPseudoMeasurementsRising;
	/**
	 * Copies of the records inside the current range, rebuilt by every selectDataForRange call;
	 * null before the first call, so buildItemApdater and the row getters must not run earlier.
	 */
	public ArrayList<RMVirtualDeviceMeasurementRecord>  arrayProcessedPseudoMeasurements;
	
	/**
	 * Looked up from the sensor type in initViewController and handed out through the getters.
	 */
	public ArrayList<String> arrayUnitsStr,arrayImagesStr, arrayDescriptionsStr, arrayFormatScrollStr;
	
	// dynamic GUI elements:
	RMStatusBar statusBar;
	LinearLayout linearLayoutMain;
	ListView tableEvents;
	TextView infoTxt;
	ProgressBar animatorLoadingData;
	String strInfo;
	int WINDMETER_NR_OF_DIRECTIONS = 16;
	int WINDMETER_NR_OF_RANGES = 6;
	float MIN_WIND = (float)0.3;
	/**
	 * Replaced by a new instance on every range change; the list is given the new adapter rather
	 * than notified.
	 */
	public RMVirtualDeviceHistoryCellFrag eventAdapter = null;
	/**
	 * Flipped by every row click in ClickShow, after which the list redraws its visible rows.
	 */
	public boolean showOutdoorValues = true;

	/**
	 * Row view last highlighted by ClickShow, kept so its background can be reset when another row
	 * is clicked.
	 */
	private View currentSelectedView;
	
	//Dynamic gui elements
	public TextView labelFrom;
	public TextView labelTo;
	public ImageView imageFrom;
	public ImageView imageTo;
	public TextView labelDateFrom;
	public TextView labelDateTo;
	/**
	 * Bounds of the stored data: the first record, and the last-seen time or the newest record.
	 * They limit the pickers, while dateRangeStart/Stop hold the user's chosen bounds.
	 */
	public Date dateMeasurementStart;
	public Date dateMeasurementStop;
	
	/**
	 * Mirrored into RMGlobalData on each pick so the choice survives closing this screen.
	 */
	public Date dateRangeStart;
	public Date dateRangeStop;
	
	public int sensorDashboardIndex = 0;
	
	public RMScannedSensorRecord sensorRec;
	RMSensorDeviceRecord sensorDeviceRec;
	GregorianCalendar xmlDataUpdateTime;
	/**
	 * Range bounds in seconds since the epoch, compared against each record's ts. initDatePicker
	 * replaces these defaults during onCreateView, before onStart first filters.
	 */
	public long utcRangeStart = 1335996000L;
	public long utcRangeStop = 1422745140L;
	
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;
	
	/**
	 * Static, so all instances share it and it holds the type of the most recently initialised
	 * sensor.
	 */
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	/**
	 * Dates the pickers open on, months 0-based as in Calendar and DatePicker; set from the data
	 * bounds, then from each pick.
	 */
	private int mYearFrom;
	private int mMonthFrom;
	private int mDayFrom;
	private int mYearTo;
	private int mMonthTo;
	private int mDayTo;
	
	boolean alertVisible;
	
	/**
	 * Static index of the last clicked row, -1 until a click; shared across instances and read
	 * through getselectedRow.
	 */
	static int selectedRowSensorDetail = -1;
	public static long retValueAtTime;
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
	
	
	
	/**
	 * DatePicker reports monthOfYear 0-based, matching Calendar.MONTH, so it is passed through
	 * unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
	        updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListenerTo =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
        	updateMeasurementsTo(year, monthOfYear, dayOfMonth);
        }
    };
	
	
		

	OnClickListener BackListener = new OnClickListener() 
	{
		public void onClick(View v)
		{
			onBackPressed();
		}
	};

	
	/**
	 * The views are found before initViewController runs, and the arguments are read before it
	 * too, because it reads sensorRec.sensorID and initDatePicker reads the measurement list. The
	 * arguments must carry a serialized RMScannedSensorRecord under "sensorRec".
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.onCreate(savedInstanceState);
	    		    
	    mainActivity = (RMDelegateViewController)getActivity();
	    GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
	    ownContext = mainActivity;
		GlobalData.setGlobalFontScale(mainActivity);
		// Portrait is forced only when useMF is false; when it is true the back controls are
		// hidden further down instead.
		if (mainActivity.useMF == false)
			mainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.rm_virtualdevice_history_viewcontroller, container, false);

		//Get the tracker:
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();
		
		
		View insertPointStatusBar = view.findViewById(R.id.RMVirtualDeviceHistory_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,0);
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMVirtualDeviceHistory_Main_Layout);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        // The first right button is hidden and the second one becomes the export button.
        statusBar.rightButton.setVisibility(View.GONE);
        
        statusBar.rightButton2.setVisibility(View.VISIBLE);
		statusBar.rightButton2.setText(R.string.EXPORT_13);
        statusBar.rightButton2.setOnClickListener(ExportListener);
        if (mainActivity.useMF)
        {
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.leftButton.setVisibility(View.INVISIBLE);
        }
		
		
		
		animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMVirtualDeviceHistory_ProgressBar);
		// The progress bar starts hidden.
		stopAnimator();
		
		tableEvents = (ListView) view.findViewById(R.id.RMVirtualDeviceHistory_ListView);

		// debug info line
		infoTxt = (TextView) view.findViewById(R.id.RMVirtualDeviceHistory_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// Hidden unless the debug setting is on; updateDebugRange still writes the range text into
		// it.
		if (GlobalData.setting_show_debug_info == false)
			infoTxt.setVisibility(View.GONE);
		infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		infoTxt.setBackgroundColor(Color.WHITE);
		
		labelFrom			= (TextView) view.findViewById(R.id.RMVirtualDeviceHistory_Label_From);
		labelDateFrom  	= (TextView) view.findViewById(R.id.RMVirtualDeviceHistory_Label_DateFrom);
		labelTo				= (TextView) view.findViewById(R.id.RMVirtualDeviceHistory_Label_To);
		labelDateTo  	= (TextView) view.findViewById(R.id.RMVirtualDeviceHistory_Label_DateTo);
		imageFrom		= (ImageView) view.findViewById(R.id.RMVirtualDeviceHistory_image_PenFrom);
		imageTo			= (ImageView) view.findViewById(R.id.RMVirtualDeviceHistory_image_PenTo);
 
		// Empty default so filtering and initDatePicker still work when no dashboard record is
		// selected.
		arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>();
		
		Bundle b = this.getArguments();
		if (b != null) 
		{
			sensorDashboardIndex = (int) b.getInt("sensorDashboardIndex"); 
			sensorRec = (RMScannedSensorRecord)b.getSerializable("sensorRec"); //Add scanned sensor
			// A negative index skips the dashboard lookup. Otherwise the record's list is shared
			// by reference, not copied; only the filtered list holds copies.
			if (sensorDashboardIndex >= 0)
			{
				sensorDeviceRec = (RMSensorDeviceRecord)GlobalData.arrayDashBoard.get(sensorDashboardIndex);
				arrayPseudoMeasurementsRising = sensorDeviceRec.measurementsVirtualDevice;
			}
		}
		
		initViewController();
		
		// Returning true consumes every touch that reaches the root view, so it is not passed on
		// to the container.
		view.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				return true;
			}
		});
		
	
		return view;
	}
	
	public void initViewController()
	{
		strInfo = NSLocalizedString(R.string.SENSOR_17);
		tableEvents = GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);

		tableEvents.setDivider(null);
		tableEvents.setDividerHeight(0);
		tableEvents.setScrollingCacheEnabled(false);
		// A transparent cache color hint and no scrolling cache keep the themed table background
		// visible while scrolling.
		tableEvents.setCacheColorHint(0x00000000);
		tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableEvents.setClickable(false);
		tableEvents.setSelector(R.drawable.rm_list_selector_none);

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		
		// Each row click goes to ClickShow with the row view and its position.
		tableEvents.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) 
			{
				ClickShow(v, position);
			}
		});
		// One white-tinted pencil bitmap is shared by both date images.
		Bitmap bm = RMTabhostViewControllerFrag.colorImage(GlobalData.globalTheme.getSymbolForPencil(),Color.WHITE);
		imageFrom.setImageBitmap(bm);
		imageTo.setImageBitmap(bm);
		
		labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
		labelDateFrom.setText("");
		labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
		labelDateTo.setText("");
		
		// Each tap builds a new dialog, so the picker limits reflect the range at that moment.
		labelDateFrom.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            Dialog dialog = createDialog(DATE_DIALOG_ID_FROM);
	            dialog.show();
	        }
	    });

		labelDateTo.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            Dialog dialog = createDialog(DATE_DIALOG_ID_TO);
	            dialog.show();
	        }
	    });

		// The sensor type chosen here selects the unit, image and format arrays used by the rows.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray (sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray (sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray (sensorType);
		
		alertVisible = false;
		
		// Must run after the date labels are found, since it writes the range text into them.
		initDatePicker();
		
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		
		// Cyclic UI timer
		final Handler handler = new Handler();
		timer = new Timer(false);
		TimerTask timerTask= new TimerTask() { 
			@Override
			public void run() { 
				handler.post(new Runnable() { 
					public void run() { 
						cyclicUpdateTimer();
					} 
				}); 
			}
		}; 
		// First run is immediate, then every 500 ms. The Handler moves each tick onto the thread
		// that created it, so cyclicUpdateTimer runs on the UI thread. The timer is cancelled in
		// onBackPressed and in onDestroyView.
		timer.schedule(timerTask, 0, 500);
		
	}
	
	
	/**
	 * The From picker allows dates from one day (86,400,000 ms) before the first measurement up to
	 * the chosen stop. The To picker allows dates from the chosen start up to the data's stop. Any
	 * other id returns null.
	 */
	protected Dialog createDialog(int id)
	{
		Dialog dlg = null;
		switch(id)
		{
			case DATE_DIALOG_ID_FROM:
				dlg = new DatePickerDialog(mainActivity, mDateSetListenerFrom, mYearFrom, mMonthFrom, mDayFrom);
				DatePicker picker = ((DatePickerDialog) dlg).getDatePicker();
				picker.setMinDate(dateMeasurementStart.getTime() - 60*60*24*1000);
				picker.setMaxDate(dateRangeStop.getTime());
				break;
			case DATE_DIALOG_ID_TO:
				dlg = new DatePickerDialog(mainActivity, mDateSetListenerTo, mYearTo, mMonthTo, mDayTo);
				picker = ((DatePickerDialog) dlg).getDatePicker();
				picker.setMinDate(dateRangeStart.getTime());
				picker.setMaxDate(dateMeasurementStop.getTime());
				break;
		}
		return dlg;
		
	}
	
	/**
	 * Sets, in order, the data bounds, the chosen range, the pickers' opening dates, the
	 * second-based bounds and the two labels.
	 */
	void initDatePicker()
	{
		if (arrayPseudoMeasurementsRising.size() > 0)
		{
			RMVirtualDeviceMeasurementRecord mesRec = (RMVirtualDeviceMeasurementRecord)arrayPseudoMeasurementsRising.get (0);
			dateMeasurementStart = new Date(mesRec.ts*1000);
			// ts and lastseen are seconds, hence the factor 1000. A positive lastseen wins over
			// the newest record; with lastseen 0 the last list entry is used.
			if (sensorDeviceRec.lastseen > 0)
			{
				dateMeasurementStop = new Date(sensorDeviceRec.lastseen*1000);
			}
			else
			{
				RMVirtualDeviceMeasurementRecord mesRecNewest = (RMVirtualDeviceMeasurementRecord)arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size() - 1);
				dateMeasurementStop = new Date(mesRecNewest.ts*1000);
			}
		}
		// A range saved by an earlier pick takes precedence over the data bounds, so reopening the
		// screen keeps the user's choice.
		if (GlobalData.virtualDeviceStartDate != null)
		{
			dateRangeStart = GlobalData.virtualDeviceStartDate;
		}
		else
		{
			dateRangeStart = dateMeasurementStart;
		}
		if (GlobalData.virtualDeviceStopDate != null)
		{
			dateRangeStop = GlobalData.virtualDeviceStopDate;
		}
		else
		{
			dateRangeStop = dateMeasurementStop;
		}
		
		
		
		
		// With no records and no saved range, every date becomes now, so the range is today and
		// both pickers open on today.
		if (dateRangeStart == null) dateRangeStart = new Date();
		if (dateRangeStop == null) dateRangeStop = new Date();
		if (dateMeasurementStart == null) dateMeasurementStart = new Date();
		if (dateMeasurementStop == null) dateMeasurementStop = new Date();
		
		
		// The pickers open on the data bounds, not on the chosen range.
		Calendar c = Calendar.getInstance();
		c.setTime(dateMeasurementStart);
		mYearFrom = c.get(Calendar.YEAR);
		mMonthFrom = c.get(Calendar.MONTH); // 0 = January, ...
		mDayFrom = c.get(Calendar.DAY_OF_MONTH);
		c.setTime(dateMeasurementStop);
		mYearTo = c.get(Calendar.YEAR);
		mMonthTo = c.get(Calendar.MONTH); // 0 = January, ...
		mDayTo = c.get(Calendar.DAY_OF_MONTH);
		
		// RMsetDate gets 0,0,0 for the start and 23,59,0 for the stop, and the results are divided
		// by 1000 into the second-based bounds the filter compares with ts.
		Date newDate = GlobalData.RMsetDate(dateRangeStart, 0,0,0);
		utcRangeStart = newDate.getTime()/1000;
		
		newDate = GlobalData.RMsetDate(dateRangeStop, 23,59,0);
		utcRangeStop = newDate.getTime()/1000;

		
		String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime()/1000);
		labelDateFrom.setText(timeStr);
		timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime()/1000);
		labelDateTo.setText(timeStr);
	}
	
	/**
	 * Turns a picked From date into the new range start, then refilters and rebuilds the list; the
	 * stop stays as it was.
	 */
	void updateMeasurementsFrom(int year, int monthOfYear, int dayOfMonth)
	{
		mYearFrom = year;
		mMonthFrom = monthOfYear;
		mDayFrom = dayOfMonth;
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		// With the zone set to GMT and both offsets set to 0, the fields are read as UTC, so the
		// instant is the picked day at 00:00:00 UTC whatever the device's zone. MILLISECOND is not
		// reset and keeps the value getInstance read from the clock.
		TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
		cal.setTimeZone(mTimeZone);
		cal.set(Calendar.DST_OFFSET, 0);
		cal.set(Calendar.ZONE_OFFSET, 0);
		Date datePicker = new Date(cal.getTimeInMillis());
		
		Date newDate = GlobalData.RMsetDate(datePicker, 0,0,0);
		utcRangeStart = newDate.getTime()/1000;
		dateRangeStart = newDate;
		// Saved globally so initDatePicker reuses it the next time this screen is built.
		GlobalData.virtualDeviceStartDate = dateRangeStart;
		
		String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
		labelDateFrom.setText(timeStr);
		selectDataForRange(utcRangeStart, utcRangeStop);
		buildDynamicGUIElements() ;
		
	}

	/**
	 * Same steps as updateMeasurementsFrom for the stop bound, passing 23,59,0 to RMsetDate and
	 * saving to virtualDeviceStopDate.
	 */
	void updateMeasurementsTo(int year, int monthOfYear, int dayOfMonth)
	{
		mYearTo = year;
		mMonthTo = monthOfYear;
		mDayTo = dayOfMonth;

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
		cal.setTimeZone(mTimeZone);
		cal.set(Calendar.DST_OFFSET, 0);
		cal.set(Calendar.ZONE_OFFSET, 0);
		Date datePicker = new Date(cal.getTimeInMillis());
		
		Date newDate = GlobalData.RMsetDate(datePicker, 23,59,0);
		utcRangeStop = newDate.getTime()/1000;
		dateRangeStop = newDate;
		GlobalData.virtualDeviceStopDate = dateRangeStop;
		
		String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
		labelDateTo.setText(timeStr);
		selectDataForRange(utcRangeStart, utcRangeStop);
		buildDynamicGUIElements() ;
	}
	
	/**
	 * Days are rounded up. For example, 0:00 to 23:59 of one day gives diff 86340 s, 0 whole days,
	 * and a remainder, so 1 day. Over two days diff is 172740 s, which is 1 whole day plus a
	 * remainder, so 2 days.
	 */
	void updateDebugRange()
	{
		String dateFromStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStart);
		String dateToStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStop);
		long diff = utcRangeStop - utcRangeStart;
		long days = (utcRangeStop - utcRangeStart)/(24*60*60); // Try to use average of 24h, but ...
		if (diff > (days*24*60*60)) days++;  // ... increase days if hours rest exists
		String titleStr = String.format(Locale.ENGLISH, "%s - %s (%d days)",dateFromStr, dateToStr,days);
		infoTxt.setText(titleStr);
	}

	/**
	 * The first filter and list build happen here, after onCreateView has set the range, and
	 * repeat each time the fragment starts again.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		statusBar.title.setText (NSLocalizedString(R.string.SENSOR_17));
		selectDataForRange(utcRangeStart, utcRangeStop);
		buildDynamicGUIElements() ;
		
	}

	@Override
	public void onResume() {
	     super.onResume();
	     
	     // Sends the screen name with the sensor ID to analytics only when a default tracker
	     // exists.
	     if (null != defaultGATracker) {
				String str = String.format("%s %s","Virtual Device History ", sensorRec.sensorID);
				defaultGATracker.sendView(str);
			    
			}
	}
	
	@Override
	public void onDestroyView()
	{
		// Stops the cyclic timer when the views go away, so no tick runs against a destroyed
		// layout.
		if (timer != null)
			timer.cancel();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Resets the previous row to white, highlights the clicked one in yellow, stores its position
	 * in the static field and flips showOutdoorValues. invalidateViews then redraws all visible
	 * rows.
	 */
	void ClickShow(View v, int position) {
		RMDbgLog.i("RMINFO", "Windmeter summary: onItemClick selected: "+position);
		if ((currentSelectedView != null)&&(currentSelectedView != v))
			currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
		currentSelectedView = v;
		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
		selectedRowSensorDetail = position;
		showOutdoorValues  = !showOutdoorValues;
        tableEvents.invalidateViews();
	}

	void updateListView()
	{
		RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
		tableEvents.setAdapter(eventAdapter);
	}

	void buildDynamicGUIElements() 
	{
		RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
		buildItemApdater();
		updateListView();
		updateDebugRange();
	}
	

	/**
	 * The ids are row numbers as strings, "1" up to the filtered count; 3 records give "1", "2",
	 * "3". The fragment itself is passed to the adapter along with them.
	 */
	public void buildItemApdater()
	{
		int cnt = arrayProcessedPseudoMeasurements.size() ;
		String[] ids = new String[cnt];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = Integer.toString((i+1));
		}
		RMVirtualDeviceHistoryCellFrag adapter = new RMVirtualDeviceHistoryCellFrag(mainActivity, R.layout.rm_virtualdevice_history_cell, ids, this);
		eventAdapter = adapter;
	}
	void cyclicUpdateTimer()
	{}
	
	/**
	 * Resolves a string resource; the fragment must be attached, since getResources throws
	 * IllegalStateException otherwise.
	 */
	private String NSLocalizedString (int id)
	{
		return getResources().getString(id);
	}
	
	public static int getselectedRow() {
		return selectedRowSensorDetail;
	}

	/**
	 * row is a 0-based index into the filtered list; an index outside it throws
	 * IndexOutOfBoundsException.
	 */
	public RMVirtualDeviceMeasurementRecord getVirtualDevicerMeasurementRecord (int row) {
		return arrayProcessedPseudoMeasurements.get(row);
	}

	public ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}

	public ArrayList<String> getArrayDescriptionsStr() {
		return arrayDescriptionsStr;
	}

	public int getNrOfMeasurementRecords() {
		int cnt = arrayProcessedPseudoMeasurements.size();
		return cnt;
	}

	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}

	public ArrayList<String> getArrayFormatScrollStr() {
		return arrayFormatScrollStr;
	}

	/**
	 * Both bounds are inclusive. For example, with start 100 and stop 200, records at 100 and 200
	 * are copied and 99 is skipped.
	 */
	void selectDataForRange(long utcStart, long utcStop)
	{
		arrayProcessedPseudoMeasurements = new ArrayList<RMVirtualDeviceMeasurementRecord>();
		
		for (RMVirtualDeviceMeasurementRecord mesRec : arrayPseudoMeasurementsRising) 
		{
			if ((mesRec.ts >= utcStart)&&(mesRec.ts <= utcStop))
			{
				RMVirtualDeviceMeasurementRecord newMesRec = new RMVirtualDeviceMeasurementRecord();
				newMesRec.copyData(mesRec);
				arrayProcessedPseudoMeasurements.add(newMesRec);
				continue;
			}
			
			// Stops at the first record after the range, which holds only if the source list rises
			// by ts. With ts 150, 250, 180 and stop 200, the 180 record is never reached.
			if (mesRec.ts > utcStop) // we can ignore Newer measurements
			{
				break;
			}
		}
	}

	/**
	 * Before opening the export screen, the dashboard record's list is replaced by the filtered
	 * one, so the export sees only the chosen range. This fragment keeps its own reference to the
	 * full list.
	 */
	public void actionShowExport()
	{
		RMDbgLog.i("RMINFO", "Virtual device: Start Export");
		if (sensorDeviceRec != null)
			sensorDeviceRec.measurementsVirtualDevice = arrayProcessedPseudoMeasurements; // Reduced data range 
		Bundle args = new Bundle();
		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putSerializable("sensorRec", sensorRec); //Add scanned sensor
		args.putBoolean("markerSendCSVFile",true);
		mainActivity.loadAdditionalViewController(new RMSensorExportViewControllerFrag(), args);

	}

	
	OnClickListener ExportListener = new OnClickListener() 
	{
		public void onClick(View v)
		{
			actionShowExport();
		}
	};

	
	
	
	/**
	 * Fades the progress bar in from transparent to opaque over 400 ms and raises it above its
	 * siblings.
	 */
	void startAnimator() {
		AlphaAnimation animation = (AlphaAnimation) new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(400);
		animatorLoadingData.startAnimation(animation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when the progress bar has not been found yet.
	 */
	void stopAnimator() {
		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cancelling a Timer a second time has no effect, so this and onDestroyView can both run. When
	 * useMF is true the activity's backPressed is not called from here.
	 */
	public void onBackPressed() 
	{
				
		if(timer!=null)
			timer.cancel();       //stops the cyclic timer
		
		if (mainActivity.useMF == false)
			mainActivity.backPressed();
	}
}
