/*
 * Shows a rain sensor's summary list for a date range the user picks. The fragment takes the
 * sensor's measurement list from the dashboard entry named in its arguments. It sets up two date
 * labels that open bounded date pickers, and it rebuilds a six-row list adapter whenever the range
 * changes. The range is held both as Date fields and as UTC seconds in utcRangeStart and
 * utcRangeStop, and it is copied into GlobalData so a later instance reopens with it. The adapter
 * is built with this fragment, and the public getters and range methods (total rain, rainy slots,
 * longest rain period, shortest tick time) compute values over the measurement records.
 * onCreateView must run before any of these, because it sets the records, the sensor record and,
 * through initDatePicker, the range.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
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
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RMRainSensorSummaryViewControllerFrag extends Fragment
{
	/**
	 * Host activity, also used as the Context for dialogs, analytics and the adapter.
	 */
	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	Context ownContext;
	ProgressBar animatorLoadingData;

	public TextView labelFrom;
	public TextView labelDateFrom;
	public TextView labelTo;
	public TextView labelDateTo;

	ListView tableEvents;
	String strInfo;
	LinearLayout linearLayoutMain;
	/**
	 * Kept for loading state but not read anywhere in this class.
	 */
	int markerCatalogLoaded;
	TextView infoTxt;
	RMStatusBar statusBar;
	boolean dataReloaded;
	boolean alertVisible;
	/**
	 * Static, so the highlighted row is shared by every instance of this fragment; -1 means no row
	 * has been clicked yet.
	 */
	static int selectedRowSensorDetail=-1;
	private View currentSelectedView;
	public RMRainSensorSummaryCellFrag eventAdapter=null;
    /**
     * Same list object as the dashboard record's measurementsRainSensor, so it is not a private
     * copy; the range scans rely on it being in ascending ts order.
     */
    public ArrayList<RMRainSensorMeasurementRecord> arrayMeasurementRecords;
    /**
     * Static lists filled in initViewController, so the last fragment created decides what all
     * readers see.
     */
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayDescriptionsStr;
    /**
     * Static so the loader in GlobalData can post to it; null means results are ignored (see
     * onBackPressed).
     */
    public static Handler receiveHandler=null;
	View view;
    public int sensorDashboardIndex=0;
	boolean loadXMLFromMemory;
	GregorianCalendar xmlDataUpdateTime;

	public Date dateMeasurementStart;
	public Date dateMeasurementStartStartOfDay;
	public Date dateMeasurementStop;
	public Date dateRangeStart;
	public Date dateRangeStop;
    /**
     * Extra result of getLongestRainTime and getMinimumTickTimeForAllData: the start time of the
     * value they just returned. Read it right after the call, because each of those calls
     * overwrites it.
     */
    public long retValueAtTime;
    private Timer timer;

	/**
	 * Both bounds are in UTC seconds; these starting values are replaced in initDatePicker before
	 * any use.
	 */
	public long utcRangeStart = 1335996000;
	public long utcRangeStop = 1422745140;
	/**
	 * Ids passed to createDialog to choose which end of the range the picker edits.
	 */
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;

	/**
	 * Year, zero-based month and day used to preselect the "from" picker; month matches
	 * Calendar.MONTH and DatePicker numbering.
	 */
	private int selectedYearFrom;
	private int selectedMonthFrom;
	private int selectedDayFrom;

	private int selectedYearTo;
	private int selectedMonthTo;
	private int selectedDayTo;

    RMSensorDeviceRecord sensorDeviceRec;
    RMScannedSensorRecord sensorRec;
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    private GoogleAnalytics mGaInstance;
    private Tracker defaultGATracker;


    /**
     * Both date listeners only forward the picked date; all range logic is in
     * updateMeasurementsFrom and updateMeasurementsTo.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom = new DatePickerDialog.OnDateSetListener() {
 		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
 		}
 	};

     private DatePickerDialog.OnDateSetListener mDateSetListenerTo = new DatePickerDialog.OnDateSetListener() {
 		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
 				updateMeasurementsTo(year, monthOfYear, dayOfMonth);
 		}
 	};

    /**
     * Builds the view, reads the arguments, creates the result handler and then calls
     * initViewController. That order matters: initViewController needs sensorRec, and
     * initDatePicker reads arrayMeasurementRecords, so both must come from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

    	mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();

        ownContext=mainActivity;

		GlobalData.setGlobalFontScale(mainActivity);
		// Portrait is forced only when useMF is false; otherwise the orientation is left to the
		// activity.
		if (mainActivity.useMF==false) mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.rm_rainsensor_summary_viewcontroller, container, false);
        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

		View insertPointStatusBar = view.findViewById(R.id.RMRainSensorSummary_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);
		linearLayoutMain = view.findViewById(R.id.RMRainSensorSummary_Main_Layout);

		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		// The reload button is wired up but hidden, so loadPage(true) is not reachable from it
		// while invisible.
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

		animatorLoadingData=view.findViewById(R.id.RMRainSensorSummary_ProgressBar);
		// Hides the progress bar at start; startAnimator shows it again while loading.
		stopAnimator();
		tableEvents = view.findViewById(R.id.RMRainSensorSummary_ListView);

		infoTxt=view.findViewById(R.id.RMRainSensorSummary_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// The debug line is shown only when the debug setting is on; updateDebugRange still writes
		// to it either way.
		if (GlobalData.setting_show_debug_info==false) infoTxt.setVisibility(View.GONE);
		infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		infoTxt.setBackgroundColor(Color.WHITE);

		labelFrom=view.findViewById(R.id.RMRainSensorSummary_Label_From);
		labelDateFrom=view.findViewById(R.id.RMRainSensorSummary_Label_DateFrom);
		labelTo=view.findViewById(R.id.RMRainSensorSummary_Label_To);
		labelDateTo=view.findViewById(R.id.RMRainSensorSummary_Label_DateTo);

        Bundle args = getArguments();
        if (args != null)
        {
            sensorDashboardIndex = args.getInt("sensorDashboardIndex");
            // A negative index leaves sensorDeviceRec and arrayMeasurementRecords unset.
            if (sensorDashboardIndex >= 0)
            {
			    sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                arrayMeasurementRecords = sensorDeviceRec.measurementsRainSensor;
            }
            sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");

        }

		// Runs on the thread that created it, so loader messages update views on the UI thread.
		// The message text decides the outcome: "done" rebuilds the list and sets
		// markerUpdateAlerts to 2; any other text shows error page 0401; a missing text shows
		// 0402. Both error paths set the marker to 3.
		receiveHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
                // receiveHandler is static and nulled in onBackPressed, so a result that arrives
                // after leaving is dropped here.
                if (receiveHandler!=null)
                {
                    stopAnimator();
                    String aResponse = msg.getData().getString("message");
                    if ((aResponse != null))
                    {
                        if (aResponse.equals("done"))
                        {
                            handleLoadedData(GlobalData.arrayAlerts);
                            buildDynamicGUIElements();
                            GlobalData.markerUpdateAlerts = 2;
                        }
                        else
                        {
                            updateListView();
                            GlobalData.markerUpdateAlerts = 3;
                            GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0401)", ownContext);
                        }
                    }
                    else
                    {
                        GlobalData.markerUpdateAlerts = 3;
                        GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0402)", ownContext);
                    }
                }
			}
		};

		initViewController();

		// Returning true marks every touch on the root view as handled, so it stops at this
		// fragment's view.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {return true;}
		});

		return view;
	}

	 /**
	  * Styles the list, sets the label texts and date click handlers, and looks up the sensor type
	  * and its unit and image lists. It also sets up the six row descriptions and the range, then
	  * starts the 500 ms timer.
	  */
	 @SuppressWarnings("deprecation")
	 public void initViewController()
	{
		strInfo = NSLocalizedString(R.string.ALERTS_01);
		tableEvents = GlobalData.globalTheme.getTableBackgroundImage(tableEvents, mainActivity);
		tableEvents.setDivider(null);
		tableEvents.setDividerHeight(0);
		tableEvents.setScrollingCacheEnabled(false);
		tableEvents.setCacheColorHint(0);
		tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableEvents.setClickable(false);
		// With selection, choice mode and clicks all turned off, row highlighting comes only from
		// ClickShow.
		tableEvents.setSelector(R.drawable.rm_list_selector_none); // disable selecting row color

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
        labelDateFrom.setText("");
		labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
        labelDateTo.setText("");

		labelDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = createDialog(DATE_DIALOG_ID_FROM);
				dialog.show();
			}
		});
		labelDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = createDialog(DATE_DIALOG_ID_TO);
				dialog.show();
			}
		});

		// Requires sensorRec from the arguments; its sensorID chooses the unit and image lists
		// below.
		sensorType=GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);


        arrayUnitsStr=GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr=GlobalData.deviceGetImageArray(sensorType);
        // Six descriptions give six summary rows, because buildItemApdater makes one row id per
        // entry.
        arrayDescriptionsStr=new ArrayList<String>();
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_04));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_05));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_06));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_07));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_08));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_09));

		dataReloaded = false;
        alertVisible=false;

		// Must run before any dialog can open or any list is built, since it sets the picker
		// bounds and utcRangeStart and utcRangeStop.
		initDatePicker();

		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		// timer stuff
		final Handler handler = new Handler();
		// Cancels a previous timer first, so calling this method again does not leave two timers
		// firing.
		if (timer != null) timer.cancel();
		timer = new Timer(false);
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						cyclicUpdateTimer();
					}
				});
			}
		};
		// timer starts at once, fires every 500 ms
		timer.schedule(timerTask, 0, 500);
	}

    /**
     * The "from" picker runs from the first measurement's day to the current range end. The "to"
     * picker runs from that same first day to the sensor's last-seen time. Any other id returns
     * null.
     */
    protected Dialog createDialog(int id) {
        Dialog dlg=null;
            switch (id) {
                case DATE_DIALOG_ID_FROM:
                    dlg = new DatePickerDialog(mainActivity,
                            mDateSetListenerFrom,
                            selectedYearFrom, selectedMonthFrom, selectedDayFrom);
                    DatePicker myPicker = ((DatePickerDialog) dlg).getDatePicker();
                    // dateMeasurementStartStartOfDay is set only when there are records. With no
                    // records, initDatePicker removes the click listeners, so this is never
                    // reached.
                    myPicker.setMinDate(dateMeasurementStartStartOfDay.getTime());
                    myPicker.setMaxDate(dateRangeStop.getTime());
                    break;
                case DATE_DIALOG_ID_TO:
                    dlg = new DatePickerDialog(mainActivity,
                            mDateSetListenerTo,
                            selectedYearTo, selectedMonthTo, selectedDayTo);
                    myPicker = ((DatePickerDialog) dlg).getDatePicker();
                    myPicker.setMinDate(dateMeasurementStartStartOfDay.getTime());
                    myPicker.setMaxDate(dateMeasurementStop.getTime());
                    break;
            }
            return dlg;
        }

    /**
     * Sets the measurement extent from the first record and the sensor's lastseen, both converted
     * from seconds to milliseconds. It then chooses the range from the dates saved in GlobalData
     * or from that extent, and derives the UTC bounds, the picker presets and the label texts.
     */
    void initDatePicker(){
        if (arrayMeasurementRecords.size()>0) {
            RMRainSensorMeasurementRecord mesRec = arrayMeasurementRecords.get(0);
            dateMeasurementStart = new Date(mesRec.ts * 1000l);
            dateMeasurementStartStartOfDay = GlobalData.RMsetDate(dateMeasurementStart, 0, 0, 0);
            dateMeasurementStop = new Date(sensorDeviceRec.lastseen * 1000l);
        }
        else {
            dateMeasurementStart = new Date();
            dateMeasurementStop = new Date();
            labelDateFrom.setOnClickListener(null);
            labelDateTo.setOnClickListener(null);
        }
        // Saved range dates live in GlobalData, so a range picked earlier is reused by the next
        // instance of this screen.
        if (GlobalData.rainSensorStartDate!=null) dateRangeStart=GlobalData.rainSensorStartDate;
        else dateRangeStart = dateMeasurementStart;
        if (GlobalData.rainSensorStopDate!=null)  dateRangeStop=GlobalData.rainSensorStopDate;
        else dateRangeStop = dateMeasurementStop;

        // fill default start and stop date and update utcRangeStart,utcRangeStop
        Calendar c = Calendar.getInstance();

        // The start is moved to 0:00:00 and the stop (below) to 23:59:00, so the range covers
        // whole days. Example: a saved stop at 14:30 on a day gives utcRangeStop at 23:59:00 of
        // that day.
        Date newDateStart = GlobalData.RMsetDate(dateRangeStart, 0, 0, 0);
        utcRangeStart=newDateStart.getTime() / 1000l;

        c.setTime(newDateStart);

        selectedYearFrom=c.get(Calendar.YEAR);
        selectedMonthFrom=c.get(Calendar.MONTH);
        selectedDayFrom=c.get(Calendar.DATE);

        Date newDateStop = GlobalData.RMsetDate(dateRangeStop, 23, 59, 0);
        utcRangeStop=newDateStop.getTime() / 1000l;
        c.setTime(newDateStop);
        selectedYearTo=c.get(Calendar.YEAR);
        selectedMonthTo=c.get(Calendar.MONTH);
        selectedDayTo=c.get(Calendar.DATE);

        // The labels show dateRangeStart and dateRangeStop as saved, not the day-aligned values.
        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime()/1000l);
        labelDateFrom.setText(timeStr);

        timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime()/1000l);
        labelDateTo.setText(timeStr);

    }

    /**
     * Applies a new start day. The start becomes that day's 0:00 and is saved to GlobalData. If it
     * now falls after the stop, the stop is moved to the same day at 23:59:59 so the range stays
     * ordered. Both labels are then refreshed and the list rebuilt.
     */
    void updateMeasurementsFrom(int year, int monthOfYear, int dayOfMonth){
        selectedYearFrom=year;
        selectedMonthFrom=monthOfYear;
        selectedDayFrom=dayOfMonth;

        Date datePicker = getDateFromYMD(year, monthOfYear, dayOfMonth);

        Date newDateStart = GlobalData.RMsetDate(datePicker, 0, 0, 0);
        utcRangeStart=newDateStart.getTime() / 1000l;
        dateRangeStart=newDateStart;

        // Saved right away so the next fragment instance opens with this start.
        GlobalData.rainSensorStartDate=dateRangeStart;

        if (utcRangeStart>utcRangeStop){
            // set stop date to start date of the range
            utcRangeStop=utcRangeStart;
            newDateStart = GlobalData.RMsetDate(newDateStart, 23, 59, 59);
            utcRangeStop=newDateStart.getTime() / 1000l;
            dateRangeStop=newDateStart;
            GlobalData.rainSensorStopDate=newDateStart;
            selectedYearTo=selectedYearFrom;
            selectedMonthTo=selectedMonthFrom;
            selectedDayTo=selectedDayFrom;
        }

        // Both labels are rewritten, because the stop may have moved in the block above.
        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
        labelDateFrom.setText(timeStr);

        // update high date also
        timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
        labelDateTo.setText(timeStr);

        buildDynamicGUIElements();
    }

    /**
     * Mirror of updateMeasurementsFrom for the end. The stop becomes 23:59:00 of the picked day.
     * If it falls before the start, the start moves to 0:00 of that same day.
     */
    void updateMeasurementsTo(int year, int monthOfYear, int dayOfMonth){
        selectedYearTo=year;
        selectedMonthTo=monthOfYear;
        selectedDayTo=dayOfMonth;

        Date datePicker = getDateFromYMD(year, monthOfYear, dayOfMonth);

        Date newDateStop = GlobalData.RMsetDate(datePicker, 23, 59, 0);
        utcRangeStop=newDateStop.getTime() / 1000l;
        dateRangeStop=newDateStop;

        GlobalData.rainSensorStopDate=dateRangeStop;

        if (utcRangeStop<utcRangeStart){
            // set start date to stop date of the range
            utcRangeStart=utcRangeStop;
            newDateStop = GlobalData.RMsetDate(newDateStop, 0, 0, 0);
            utcRangeStart=newDateStop.getTime() / 1000l;
            dateRangeStart=newDateStop;
            GlobalData.rainSensorStartDate=dateRangeStart;
            selectedYearFrom=selectedYearTo;
            selectedMonthFrom=selectedMonthTo;
            selectedDayFrom=selectedDayTo;
        }

        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
        labelDateTo.setText(timeStr);

        // update low date also
        timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
        labelDateFrom.setText(timeStr);

        buildDynamicGUIElements();
    }

    /**
     * Builds midnight of the picked date. Because ZONE_OFFSET and DST_OFFSET are set to 0
     * explicitly, the fields are read as UTC. The result is that date at 00:00 UTC, not at local
     * midnight.
     */
    Date getDateFromYMD(int year, int monthOfYear,int dayOfMonth){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // monthOfYear is zero-based as DatePicker delivers it, which is the same numbering
        // Calendar.MONTH uses.
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        TimeZone mTimeZone = TimeZone.getTimeZone("gmt");  // read only needed time, not local time
        cal.setTimeZone(mTimeZone);
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);

        Date datePicker = new Date(cal.getTimeInMillis());
        return datePicker;
    }
    /**
     * Writes the range and its length in whole days to the debug line.
     */
    void updateDebugRange() {

            // write range as debug info
            String dateFromStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStart);
            String dateToStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStop);
            long diff = utcRangeStop - utcRangeStart;  //86400 .. one day
            long days = (utcRangeStop - utcRangeStart) / 86400;
            // Rounds the day count up. Example: 0:00 of day 1 to 23:59:00 of day 3 gives diff
            // 259140. 259140 / 86400 = 2, and 259140 > 172800, so the text shows 3 days.
            if (diff > days * 86400) days += 1;

            String titleStr = String.format("%s - %s (%d days)", dateFromStr, dateToStr, days);
            infoTxt.setText(titleStr);
    }

	void handleLoadedData(ArrayList<?> loadedData)
	{
		loadedData.size();
	}

	 @Override
	 public void onStart()
	 {
		 super.onStart();
		 // The title and list are rebuilt on every start, so returning to the fragment shows the
		 // current range.
		 statusBar.title.setText(R.string.RAIN_SUMMARY_01);
		 buildDynamicGUIElements();
	 }

    @Override
	public void onResume()
	{
		super.onResume();
        if (defaultGATracker!=null){
            // Sends one analytics screen view per resume, labelled with the sensor ID; it is
            // skipped when no tracker was returned.
            String str = String.format("%s %s", "Rain Alerts ", sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }
		dataReloaded = false;
	}

	 public void onDestroy()
	{
		// Stops the 500 ms ticks, so nothing is posted to this fragment after it is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	/**
	 * Marks the clicked row. The previously marked row goes back to white and the new one turns
	 * yellow. The position is stored in the static selectedRowSensorDetail, which getselectedRow
	 * returns. invalidateViews then redraws the rows.
	 */
	void ClickShow(View v, int position)
	{
		RMDbgLog.i("RMINFO", "Alerts: onItemClick selected: "+position);

		// set selected cell as yellow, old selected as white
		if (currentSelectedView != null && currentSelectedView != v)
		{
			// if user has previously selected another row, change its color back to white
			currentSelectedView. setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
		}

		currentSelectedView = v;
		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
		selectedRowSensorDetail = position;
		tableEvents.invalidateViews();
	}

	 void updateLoadingInfo()
	{
		// Sets markerUpdateAlerts to 2 once the shared settings task in GlobalData has finished;
		// nothing changes while it runs or when there is no task.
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

	 void updateListView()
	{
		RMDbgLog.i("RMINFO", "Alerts: updateListView ...");

		// Attaches whatever adapter is current, so call buildItemApdater first; the handler's
		// error path attaches the existing one.
		tableEvents.setAdapter(eventAdapter);
	}

    /**
     * Order matters: a new adapter is built for the current range, then attached, and the debug
     * line is updated from the same utcRangeStart and utcRangeStop.
     */
    void buildDynamicGUIElements(){
        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
        buildItemApdater();
        updateListView();
        updateDebugRange();
    }

    public void buildItemApdater()
	{
        // Row ids are "1" to "6", one per description. A new adapter is made each time and given
        // this fragment.
        int cnt = arrayDescriptionsStr.size();
		String[] ids = new String[cnt];
		for (int i = 0; i < ids.length; i++) ids[i] = Integer.toString(i+1);
        RMRainSensorSummaryCellFrag adapter = new RMRainSensorSummaryCellFrag(mainActivity, R.layout.rm_rainsensor_summary_cell, ids, this);
		eventAdapter = adapter;
	}

	 void cyclicUpdateTimer()
	{
	}

	private String NSLocalizedString(int id)
	{
		return getResources().getString(id);
	}

    //******************************************************************

    public  int getselectedRow(){
        // Returns the static row index set by ClickShow, or -1 if no row has been clicked.
        return selectedRowSensorDetail;
    }

    public RMRainSensorMeasurementRecord getRainSensorMeasurementRecord(int row){
        // row must be within 0 and getNrOfMeasurementRecords() - 1.
        return arrayMeasurementRecords.get(row);
    }
    public ArrayList<String> getArrayUnitsStr(){
        return arrayUnitsStr;
    }
    public ArrayList<String> getArrayImagesStr(){
        return arrayImagesStr;
    }
    public ArrayList<String> getArrayDescriptionsStr(){
        return arrayDescriptionsStr;
    }
    public int getNrOfMeasurementRecords(){
        int cnt=arrayMeasurementRecords.size();
        return cnt;
    }


    /**
     * Static, so it returns the type set by whichever instance ran initViewController last.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType(){
        return sensorType;
    }

	/**
	 * Starts a load of the sensor's data through GlobalData, with a per-sensor cache file name.
	 * The progress bar is shown only if a load actually started; receiveHandler hides it when the
	 * result arrives.
	 */
	public void loadPage(boolean enforceReload)
	{
		boolean isLoading;

		String filename = String.format("RMAlerts_%s.json", sensorRec.sensorID);
		isLoading=GlobalData.loadAlerts(enforceReload, infoTxt, receiveHandler, sensorRec.sensorID, filename, ownContext);

		// activate loading animation
		if (isLoading) startAnimator();
	}

    /**
     * Nulls receiveHandler first, so a late load result is dropped instead of touching this view.
     * The activity's back action runs only when useMF is false.
     */
    public void onBackPressed()
    {
        receiveHandler = null;
        if(mainActivity.useMF==false) mainActivity.backPressed();
    }

    /**
     * Adds up the positive rf values whose ts lies in [utcStart, utcStop], both ends inclusive.
     * Example: records at 100, 200 and 300 with rf 2, 0 and 5, range 100 to 250, give 2; the
     * record at 300 ends the loop.
     */
    public long getTotalRainInRange(long utcStart, long utcStop)
    {
        long retValue=0;
        for (RMRainSensorMeasurementRecord mesRec : arrayMeasurementRecords){
            if (mesRec.ts>=utcStart && mesRec.ts<=utcStop ){
                if (mesRec.rf>0) retValue+=mesRec.rf;
            }
            else if (mesRec.ts>utcStop){
                // timestamps are sorted
                //  ==> end loop if timestamp > end time
                break;
            }
        }
        return retValue;
    }

    /**
     * Returns 0 when no record lies in the range or when sumTimeInHours is 0.
     */
    public long filterData( long sumTimeInHours, long start, long stop)
    {
        /*
        Splits the range into slots of sumTimeInHours, sums the rainfall
        of the measurements inside each slot and counts the slots whose
        sum is not 0.
        */
        long cnt=0;

        // Only records with ts inside [start, stop] are copied, so sorting below leaves
        // arrayMeasurementRecords as it is.
        ArrayList<RMRainSensorMeasurementRecord> arrMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        for (RMRainSensorMeasurementRecord mesRec : arrayMeasurementRecords){
            if (mesRec.ts>=start && mesRec.ts<=stop ){
                RMRainSensorMeasurementRecord mesRecCopy=new RMRainSensorMeasurementRecord();
                mesRecCopy.copyData(mesRec); // operate on a copy
                arrMesRec.add(mesRecCopy);
            }
        }
        if (arrMesRec.size()==0)  return cnt;

        // sort array in total sort order
        ArrayList<RMRainSensorMeasurementRecord> arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrMesRec);
        // Order comes from the record class's own compareTo; the slot filling below assumes the
        // result is ascending by ts.
        Collections.sort(arrSorted);

        ArrayList<RMRainSensorMeasurementRecord> arrSortedList = new ArrayList<RMRainSensorMeasurementRecord>(arrSorted);

        long sumTimeInSeconds=sumTimeInHours*60*60;
        long utcStart=start;
        long utcStop=stop;
        TimeZone localTimeZone= TimeZone.getDefault();

        ArrayList<RMRainSensorRangeRecord> arrCollectedMesRec = new ArrayList<RMRainSensorRangeRecord>();
        if (sumTimeInHours==0) return 0;
        //*********** make range array for iteration ***********
        long timeValue=utcStart;    //UTC start time
        // Slots follow each other from start until one begins after stop. Example: 24-hour slots
        // from start S to S + 259140 give slots at S, S + 86400 and S + 172800, because the next
        // start S + 259200 is past stop.
        while (timeValue<=utcStop){
            RMRainSensorRangeRecord  rangeRec = new RMRainSensorRangeRecord();
            rangeRec.tsStart = timeValue;
            long timeOffsetDSTInSecondsStart=0;
            long timeOffsetDSTInSecondsStop=0;

            // With local time on, the slot end is shifted by the difference between the offsets
            // read at its start and its end. The shift is applied only when the two differ.
            if (GlobalData.setting_GUI_use_local_time== true) {
                // correct timeValue with DST
                Date dateStart=new Date(timeValue);
                if (localTimeZone.inDaylightTime(dateStart)) timeOffsetDSTInSecondsStart = localTimeZone.getOffset(timeValue);
            }
            timeValue+=sumTimeInSeconds;
            if (GlobalData.setting_GUI_use_local_time== true) {
                // correct timeValue with DST
                Date dateStop=new Date(timeValue);
                if (localTimeZone.inDaylightTime(dateStop)) timeOffsetDSTInSecondsStop = localTimeZone.getOffset(timeValue);
                if (timeOffsetDSTInSecondsStop!=timeOffsetDSTInSecondsStart) timeValue+=(timeOffsetDSTInSecondsStart-timeOffsetDSTInSecondsStop);
            }
            rangeRec.tsStop  = timeValue;
            rangeRec.tsStop--;  // slot ends one second before the next slot starts
            arrCollectedMesRec.add(rangeRec);
        }

        //*********** Fill array arrCollectedMesRec in given time range ***********

        RMRainSensorRangeRecord rangeRec;
        RMRainSensorMeasurementRecord mesRecAtK;
        int k=0;
        // k is never reset, so each sorted record lands in exactly one slot: the first one whose
        // tsStop is greater than its ts. A record with ts equal to tsStop goes to the next slot.
        for (Iterator it = arrCollectedMesRec.iterator(); it.hasNext();)
        {
            rangeRec=(RMRainSensorRangeRecord) it.next();
            float sum = 0;
            int valuesInSlot = 0;

            // k = start Index of Sorted List, values BEFORE this value have already been used
            while (k<arrSortedList.size()) {
                mesRecAtK=arrSortedList.get(k);
                if (mesRecAtK.ts<rangeRec.tsStop) {
                    sum+=mesRecAtK.rf;
                    valuesInSlot++;
                }
                else{
                    break;
                }
                k++;
            }
            // The float sum is cut to a whole number, so a slot with rain below 1 stores 0.
            rangeRec.v=(long)sum;
        }
        // count slots with rain
        long valueOld=0;
        for (Iterator it = arrCollectedMesRec.iterator(); it.hasNext();)
        {
            rangeRec=(RMRainSensorRangeRecord) it.next();
            if (rangeRec.v!=valueOld) cnt++;
        }

        return cnt;
    }

    /**
     * Finds the longest rain period in [start, stop], in seconds. Rainy records (rf > 0) belong to
     * one period while each is at most 7200 s after the previous one. The period length is last ts
     * minus first ts. The start of the longest period goes to retValueAtTime.
     */
    long getLongestRainTime(long start, long stop)
    {
        final int RANGE_TIME_FILL_IN_RAIN_IN_SECONDS=7200;  // max time without rain inside one rain period
        long maxValue=0;
        long maxValueStartTime=0;
        ArrayList<RMRainSensorMeasurementRecord> arrMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        for (RMRainSensorMeasurementRecord mesRec : arrayMeasurementRecords){
            if (mesRec.ts>=start && mesRec.ts<=stop ){
                if (mesRec.rf>0) {
                    RMRainSensorMeasurementRecord mesRecCopy=new RMRainSensorMeasurementRecord();
                    mesRecCopy.copyData(mesRec); // operate on a copy
                    arrMesRec.add(mesRecCopy);
                }
            }
        }
        // No rainy record gives 0. With a single rainy record the loop below does not run, so the
        // result is also 0.
        if (arrMesRec.size()==0)  return maxValue;

        // sort array in total sort order
        ArrayList<RMRainSensorMeasurementRecord> arrSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrMesRec);
        Collections.sort(arrSorted);

        ArrayList<RMRainSensorMeasurementRecord> arrSortedList = new ArrayList<RMRainSensorMeasurementRecord>(arrSorted);

        long noRainTime=RANGE_TIME_FILL_IN_RAIN_IN_SECONDS;
        long startTime, stopTime, endTime;
        long nrOfValuesInRange=1;

        RMRainSensorMeasurementRecord mesRec;
        ArrayList<RMRainSensorRangeRecord> arrCollectedMesRec = new ArrayList<RMRainSensorRangeRecord>();
        RMRainSensorMeasurementRecord mesStart=arrSortedList.get(0);
        startTime=mesStart.ts; // start will stretch until this time plus noRainTime
        stopTime=mesStart.ts;
        endTime=startTime+noRainTime;
        // Example: rainy ts 1000, 4000, 9000 and 20000. 4000 and 9000 stay within 7200 s of the
        // previous record. 20000 is past 9000 + 7200, so the period 1000..9000 is stored with
        // length 8000, and 20000 alone starts a new group.
        for (int m=1;m<arrSortedList.size();m++) {
            mesRec=arrSortedList.get(m);
            if (mesRec.ts>endTime){
                // A period of a single record is never stored, because its length would be 0.
                if (nrOfValuesInRange>1) {
                    RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
                    rangeRec.tsStart = startTime;
                    rangeRec.tsStop=stopTime;
                    rangeRec.v=rangeRec.tsStop-rangeRec.tsStart;
                    arrCollectedMesRec.add(rangeRec);
                }
                startTime=mesRec.ts;
                stopTime=mesRec.ts;
                endTime=startTime+noRainTime;
                nrOfValuesInRange=1;
            }
            else{
                nrOfValuesInRange++;
                stopTime=mesRec.ts;
                endTime=mesRec.ts+noRainTime;
                // The last open period is stored here only when the final record joins it; a final
                // record that starts a new group is a single and would be dropped anyway.
                if (m==arrSortedList.size()-1){
                    if (nrOfValuesInRange>1) {
                        RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
                        rangeRec.tsStart = startTime;
                        rangeRec.tsStop=stopTime;
                        rangeRec.v=rangeRec.tsStop-rangeRec.tsStart;
                        arrCollectedMesRec.add(rangeRec);
                    }
                }
            }
        }

        if (arrCollectedMesRec.size()>0){
            RMRainSensorRangeRecord rangeStartRec=arrCollectedMesRec.get(0);
            maxValue=rangeStartRec.v;
            maxValueStartTime=rangeStartRec.tsStart;

            for (RMRainSensorRangeRecord rangeRec : arrCollectedMesRec){
                // Strict > keeps the earliest period when two have equal length.
                if (rangeRec.v>maxValue) {
                    maxValue=rangeRec.v;
                    maxValueStartTime=rangeRec.tsStart;
                }
            }
        }

        // Without any period longer than 0, the reported start time is 0 as well.
        if (maxValue==0) maxValueStartTime=0;
        long atTime=maxValueStartTime; // start time of the longest rain period
        retValueAtTime=atTime;
        return maxValue;
    }

    // find min time per tick for the measurements in the range, result in hours
    public float getMinimumTickTimeForAllData( long start, long stop)
    {
        // Starting value for the minimum; it is what the method returns (1E10 / 3600) when no pair
        // has a changed rf.
        float minTimeDiff=1E10F;
        long atTime=0;
        boolean init=false;
        int value=0;

        // Compares each pair of neighbouring records that both lie in [start, stop]. Seconds per
        // tick is the ts gap divided by the change in rf. The division is done on longs, so
        // fractions of a second are dropped before the float conversion. Example: ts 0 and 600
        // with rf 10 and 13 give 200 s, or about 0.056 hours.
        for (int i=0;i<arrayMeasurementRecords.size()-1;i++){
            RMRainSensorMeasurementRecord mesRecPrev=arrayMeasurementRecords.get(i);
            RMRainSensorMeasurementRecord mesRecNext=arrayMeasurementRecords.get(i+1);

            if (mesRecPrev.ts<=stop && mesRecPrev.ts>=start &&
                    mesRecNext.ts<=stop && mesRecNext.ts>=start) {
                value++;
                    long diffTicks = mesRecNext.rf - mesRecPrev.rf;
                    // Pairs whose rf did not change are skipped, which also avoids dividing by
                    // zero.
                    if (diffTicks != 0) {
                        float diff = (mesRecNext.ts - mesRecPrev.ts) / diffTicks;
                        if (init == false) {
                            minTimeDiff = diff;
                            atTime = mesRecPrev.ts;
                            init = true;
                        } else {
                            if (diff < minTimeDiff) {
                                minTimeDiff = diff;
                                atTime = mesRecPrev.ts;
                            }
                        }
                    }
            }
            else if (mesRecNext.ts>stop){
                // timestamps are sorted
                //  ==> end loop if timestamp > end time
                break;
            }
        }

        // Seconds are turned into hours; retValueAtTime gets the earlier ts of the pair with the
        // minimum, or 0 if there was none.
        minTimeDiff/=3600;
        retValueAtTime=atTime;
        return minTimeDiff;
    }




	//******************************************************************
	View.OnClickListener ReloadListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// true forces a fresh load rather than a cached one.
			loadPage(true);
		}
	};

    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

	/**
	 * Fades the progress bar in over 400 ms and brings it above the list while a load runs.
	 */
	void startAnimator()
	{
		Animation animation=new AlphaAnimation(0,1);
		animation.setDuration(400);
		animatorLoadingData.startAnimation(animation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}

	void stopAnimator()
	{
		// Guards against being called before the bar is looked up in onCreateView.
		if (animatorLoadingData != null)
		{
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
}
