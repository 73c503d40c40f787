/*
 * Shows summary wind statistics for one dashboard wind sensor over a date range the user picks.
 * onCreateView reads the fragment arguments, takes the sensor's measurement list from the global
 * dashboard and builds the views. initViewController then sets up the list, the row descriptions,
 * the date range (through initDatePicker) and a 500 ms UI timer. onStart and both date-picker
 * callbacks run the same pair of calls: filterData fills the public result fields (highest speed
 * and gust, the three most frequent directions, the longest windy and calm spans), then
 * buildDynamicGUIElements builds a new list adapter that reads those fields back through this
 * fragment. The chosen range is stored in GlobalData, so it outlives this fragment.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RMWindmeterSummaryViewControllerFrag extends Fragment {

    View view;
    RMDelegateViewController mainActivity;
    Context ownContext;
    RMGlobalData GlobalData;
    RMStatusBar statusBar; // status bar Layout
    LinearLayout linearLayoutMain;
    ProgressBar animatorLoadingData;
    public ArrayList<String> arrayImagesStr;
    public ArrayList<String> arrayDescriptionsStr;
    public ArrayList<String> arrayUnitsStr;

    TextView infoTxt;

    public TextView labelFrom;
    public TextView labelDateFrom;
    public TextView labelTo;
    public TextView labelDateTo;

    /**
     * dateRangeStart/Stop hold the range the user chose, while dateMeasurementStart/Stop bound the
     * data that exists; initDatePicker sets all four and the pickers use them as limits.
     */
    public Date dateRangeStart;
    public Date dateRangeStop;
    public Date dateMeasurementStart;
    public Date dateMeasurementStop;

    /**
     * This is the same list object held by the dashboard device record; filterData reads it but
     * builds its own copies.
     */
    public ArrayList<RMWindmeterMeasurementRecord> arrayMeasurementRecords;

    GregorianCalendar xmlDataUpdateTime;

    boolean alertVisible;

    String strInfo;
    /**
     * These are the ids the two date labels pass to createDialog.
     */
    static final int DATE_DIALOG_ID_FROM = 0;
    static final int DATE_DIALOG_ID_TO = 1;

    /**
     * These are the initial picker values; months are zero-based, as Calendar.MONTH and
     * DatePickerDialog both use.
     */
    private int mYearFrom;
    private int mMonthFrom;
    private int mDayFrom;
    private int mYearTo;
    private int mMonthTo;
    private int mDayTo;

    ListView tableEvents;
    public RMWindmeterSummaryCellFrag eventAdapter = null;

    /**
     * Being static, this is shared by every instance of this fragment; -1 means no row is
     * highlighted.
     */
    static int selectedRowSensorDetail = -1;
    public int sensorDashboardIndex = 0;

    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    private View currentSelectedView;

    /**
     * Start second of the longest calm and windy span, or 0 when no span was found.
     */
    public long atTimeLongestTimeWithoutWind;
    public long atTimeLongestTimeWithWind;

    private Tracker defaultGATracker;
    private GoogleAnalytics mGaInstance;

    public RMScannedSensorRecord sensorRec;
    RMSensorDeviceRecord sensorDeviceRec;

    Timer timer;

    /**
     * Range bounds in seconds since the epoch, both inclusive in filterData; initDatePicker
     * replaces these initial values from onCreateView, before onStart filters for the first time.
     */
    public long utcRangeStart = 1335996000;
    public long utcRangeStop =  1422745140;

    /**
     * Number of records inside the current range, unlike getNrOfMeasurementRecords, which counts
     * the whole list.
     */
    public long numberOfMeasurementValues;
    public RMWindmeterMeasurementRecord mesRecHighestWindSpeed = new RMWindmeterMeasurementRecord();
    public RMWindmeterMeasurementRecord mesRecHighestWindGust = new RMWindmeterMeasurementRecord();
    public RMWindmeterRangeRecord rangeRecLongestTimeWithWind;
    public RMWindmeterRangeRecord rangeRecLongestTimeWithoutWind;
    public long retValueAtTime;
    /**
     * The 16 sets the size of the direction counters; filterData masks wd with 0x0F so every index
     * fits.
     */
    int WINDMETER_NR_OF_DIRECTIONS = 16;
    int WINDMETER_NR_OF_RANGES = 6;
    /**
     * Only records with wind speed strictly above this value are counted in the direction tally.
     */
    float MIN_WIND = (float)0.3f;

    /**
     * Counts and direction indexes (0-15) of the three most frequent directions; a count of 0
     * means no such direction.
     */
    public long maxValueDirection1;
    public int maxDirection1;
    public long maxValueDirection2;
    public int maxDirection2;
    public long maxValueDirection3;
    public int maxDirection3;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mainActivity = (RMDelegateViewController)getActivity();
        // GlobalData is the application object, so values stored on it, such as the windmeter
        // range dates, are shared across screens.
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();

        ownContext = mainActivity;
        GlobalData.setGlobalFontScale(mainActivity);

        // When useMF is false the screen is locked to portrait; when it is true the back controls
        // are hidden below and onBackPressed leaves navigation to the host.
        if(mainActivity.useMF == false) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        view = inflater.inflate(R.layout.rm_windmeter_summary_viewcontroller, container, false);

        //------------------------------------
        // Google analytics
        //------------------------------------
        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();
        //------------------------------------------

        // Status Bar
        View insertPointStatusBar = view.findViewById(R.id.RMWindmeterSummary_Main_Layout2);
        // The status bar is built into the given insertion point; its left button and back layout
        // both use BackListener.
        statusBar = new RMStatusBar((RMDelegateViewController)mainActivity,insertPointStatusBar,0);

        // Get the main layout view
        linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMWindmeterSummary_Main_Layout);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        if(mainActivity.useMF == true) {
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.leftButton.setVisibility(View.INVISIBLE);
        }

        // The ProgressBar
        animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMWindmeterSummary_ProgressBar);
        // The spinner starts hidden; startAnimator is the only method that shows it.
        stopAnimator();

        // The ListView for the items
        tableEvents = (ListView)view.findViewById(R.id.RMWindmeterSummary_ListView);

        // Info
        infoTxt = (TextView)view.findViewById(R.id.RMWindmeterSummary_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        // The debug line is visible only with setting_show_debug_info; updateDebugRange later
        // writes the current range into it.
        if(GlobalData.setting_show_debug_info != true) {
            infoTxt.setVisibility(View.GONE);
    	}
        infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        infoTxt.setBackgroundColor(Color.WHITE);

        labelFrom = (TextView)view.findViewById(R.id.RMWindmeterSummary_Label_From);
        labelDateFrom = (TextView)view.findViewById(R.id.RMWindmeterSummary_Label_DateFrom);
        labelTo = (TextView)view.findViewById(R.id.RMWindmeterSummary_Label_To);
        labelDateTo = (TextView)view.findViewById(R.id.RMWindmeterSummary_Label_DateTo);

        // initViewController and initDatePicker dereference sensorRec and arrayMeasurementRecords,
        // so the arguments must supply a sensorRec and an index of 0 or more.
        Bundle args = getArguments();
        if(args != null){
            sensorDashboardIndex = args.getInt("sensorDashboardIndex");
            sensorRec = (RMScannedSensorRecord)args.getSerializable("sensorRec");
            if(sensorDashboardIndex >= 0) {
                // The index must be inside GlobalData.arrayDashBoard, or get throws
                // IndexOutOfBoundsException.
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                arrayMeasurementRecords = sensorDeviceRec.measurementsWindmeter;
            }
        }

        // This must run after the view lookups above, because it styles tableEvents and
        // linearLayoutMain and fills the date labels.
        initViewController();

        // Makes the layout being a barrier for views behind it ...
        // otherwise accidental touch reactions
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    //-----------------------------------------------------------------------------
    // init view controller
    //-----------------------------------------------------------------------------
    public void initViewController() {

        strInfo = NSLocalizedString(R.string.RAIN_SUMMARY_01);

        // Background Image
        tableEvents = GlobalData.globalTheme.getTableBackgroundImage(tableEvents,mainActivity);
        tableEvents.setDivider(null);
        tableEvents.setDividerHeight(0);
        tableEvents.setScrollingCacheEnabled(false);
        tableEvents.setCacheColorHint(0);
        // The list takes no clicks and shows no selector; ClickShow marks a row by changing its
        // background colour.
        tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableEvents.setClickable(false);
        tableEvents.setSelector(R.drawable.rm_list_selector_none);

        //---------------------------------------
        // Theme
        //---------------------------------------
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);          // Standard
        // The text colour is applied to all subviews before the labels get their text.
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        
        labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
        labelDateFrom.setText("");
        labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
        labelDateTo.setText("");

        // Tapping a date label opens a picker bounded by createDialog.
        labelDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = createDialog(0);
                dialog.show();
            }
        });

        labelDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = createDialog(1);
                dialog.show();
            }
        });

        // The sensor type, looked up from sensorRec.sensorID, selects the unit and image arrays;
        // the seven description strings set how many rows buildItemApdater creates.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        arrayDescriptionsStr = new ArrayList();
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_00));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_01));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_02));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_03));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_04));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_05));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.EXPORT_00));

        alertVisible = false;

        // initDatePicker needs the date labels and arrayMeasurementRecords, and it sets
        // utcRangeStart/Stop before onStart first uses them.
        initDatePicker();

        // Set fonts
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        //--------------------------------------------
        // create a timer object
        //--------------------------------------------
        final Handler handler = new Handler();
        // The task fires at once and then every 500 ms on the Timer's own non-daemon thread. Each
        // tick is posted through the Handler created on this thread, so cyclicUpdateTimer may
        // touch views. Within this class the timer is cancelled in onBackPressed and onDestroyView.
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
        timer.schedule(timerTask , 0 ,1 * 500); // 500ms
    }

    /**
     * Builds a date picker for id 0 (range start) or id 1 (range end); any other id returns null.
     */
    protected Dialog createDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case DATE_DIALOG_ID_FROM:
                dlg = new DatePickerDialog(mainActivity, mDateSetListenerFrom, mYearFrom, mMonthFrom, mDayFrom);
                DatePicker picker = ((DatePickerDialog) dlg).getDatePicker();
                // 86400*1000 is 86,400,000 ms, one day, which still fits in an int; the start
                // picker reaches back to the day before the first measurement and forward only to
                // the current range end, so start cannot pass end.
                picker.setMinDate(((Date) dateMeasurementStart).getTime() - 86400*1000);
                picker.setMaxDate(((Date) dateRangeStop).getTime());
                break;
            case DATE_DIALOG_ID_TO:
                dlg = new DatePickerDialog(mainActivity, mDateSetListenerTo, mYearTo, mMonthTo, mDayTo);
                picker = ((DatePickerDialog) dlg).getDatePicker();
                // The end picker cannot go before the current range start or past the last-seen
                // time.
                picker.setMinDate(((Date) dateRangeStart).getTime());
                picker.setMaxDate(((Date) dateMeasurementStop).getTime());
                break;
            default:
                break;
        }
        return dlg;
    }

    /**
     * DatePickerDialog passes a zero-based month, which is forwarded unchanged.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
                }
            };

    private DatePickerDialog.OnDateSetListener mDateSetListenerTo =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    updateMeasurementsTo(year, monthOfYear, dayOfMonth);
                }
            };


    // ----------------------------------------
    void initDatePicker() {

        // Check number of records
        if(arrayMeasurementRecords.size() > 0) {
            RMWindmeterMeasurementRecord mesRec = arrayMeasurementRecords.get(0);
            // ts is in seconds; it is widened to long before the multiply by 1000, so for example
            // 1,400,000,000 s becomes 1,400,000,000,000 ms without int overflow.
            dateMeasurementStart = new Date(((long)mesRec.ts.intValue())*1000);
            dateMeasurementStop = new Date(((long)sensorDeviceRec.lastseen)*1000);
        }
        else dateMeasurementStart = dateMeasurementStop = new Date();

        // Check if sensor specific date exists
        if(GlobalData.windmeterStartDate != null) {
            dateRangeStart = GlobalData.windmeterStartDate;
        }
        else {
            dateRangeStart = dateMeasurementStart;
        }
        if(GlobalData.windmeterStopDate != null) {
            dateRangeStop = GlobalData.windmeterStopDate;
        }
        else {
            dateRangeStop = dateMeasurementStop;
        }

        Calendar c = Calendar.getInstance();

        // The pickers open at the measurement bounds, not at the chosen range, until the user
        // picks a date.
        c.setTime(dateMeasurementStart);
        mYearFrom = c.get(Calendar.YEAR);
        mMonthFrom = c.get(Calendar.MONTH);
        mDayFrom = c.get(Calendar.DAY_OF_MONTH);
        c.setTime(dateMeasurementStop);
        mYearTo = c.get(Calendar.YEAR);
        mMonthTo = c.get(Calendar.MONTH);
        mDayTo = c.get(Calendar.DAY_OF_MONTH);

        //---------------------------------------
        // initialize with time  0:00, 23:59
        //---------------------------------------
        Date newDate;
        // RMsetDate is given 0:00:00 for the start and 23:59:00 for the end, so a one-day range
        // spans 86,340 s.
        newDate = GlobalData.RMsetDate(dateRangeStart,0,0,0);
        utcRangeStart = newDate.getTime()/1000;

        newDate = GlobalData.RMsetDate(dateRangeStop,23,59,0);
        utcRangeStop = newDate.getTime()/1000;

        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime()/1000);
        labelDateFrom.setText(timeStr);

        timeStr = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime()/1000);
        labelDateTo.setText(timeStr);
    }

    /**
     * Handles a picked start day: it stores the picker values, turns the day into a range start,
     * saves it, updates the label, then recomputes and rebuilds the list.
     */
    void updateMeasurementsFrom(int year, int monthOfYear, int dayOfMonth) {
        mYearFrom = year;
        mMonthFrom = monthOfYear;
        mDayFrom = dayOfMonth;

        // MILLISECOND is never set here, so it keeps the value from getInstance; the later
        // division by 1000 drops it.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        TimeZone mTimeZone;
        mTimeZone = TimeZone.getTimeZone("gmt");
        // The zone is switched to GMT and both offset fields are set to 0 before getTimeInMillis
        // first computes a time from the fields.
        cal.setTimeZone(mTimeZone);
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);

        Date datePicker = new Date(cal.getTimeInMillis());
        Date newDate;
        // The same RMsetDate call as in initDatePicker; the result goes into utcRangeStart,
        // dateRangeStart and GlobalData, so the choice persists after this fragment is closed.
        newDate = GlobalData.RMsetDate(datePicker,0,0,0);
        utcRangeStart = newDate.getTime()/1000;
        dateRangeStart = newDate;
        GlobalData.windmeterStartDate = dateRangeStart;

        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
        labelDateFrom.setText(timeStr);

        // filterData must run before buildDynamicGUIElements, because the new adapter reads the
        // fields it sets.
        filterData(24,utcRangeStart,utcRangeStop); // sorts and collects the information
        buildDynamicGUIElements();
    }
    /**
     * Handles a picked end day the same way, but sets the time to 23:59:00 and updates only the
     * stop values.
     */
    void updateMeasurementsTo(int year, int monthOfYear, int dayOfMonth) {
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
        TimeZone mTimeZone;
        mTimeZone = TimeZone.getTimeZone("gmt");
        cal.setTimeZone(mTimeZone);
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);

        Date datePicker = new Date(cal.getTimeInMillis());
        Date newDate;
        newDate = GlobalData.RMsetDate(datePicker,23,59,0);
        utcRangeStop = newDate.getTime()/1000;
        dateRangeStop = newDate;
        GlobalData.windmeterStopDate = dateRangeStop;

        String timeStr = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
        labelDateTo.setText(timeStr);

        filterData(24,utcRangeStart,utcRangeStop); // sorts and collects the information
        buildDynamicGUIElements();
    }

    /**
     * Writes the range and its length in days into the debug line.
     */
    void updateDebugRange() {
        String dateFromStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStart);
        String dateToStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStop);

        long diff = utcRangeStop - utcRangeStart;
        long days = (utcRangeStop - utcRangeStart)/86400;
        // This rounds the day count up: 0:00 to 23:59 on one day gives diff 86,340 and days 0,
        // which becomes 1; over two days diff 172,740 gives 1, which becomes 2.
        if(diff > (days * 86400)) days += 1;
        String titleStr = String.format("%s - %s (%d days)",dateFromStr,dateToStr,days);
        infoTxt.setText(titleStr);
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(R.string.RAIN_SUMMARY_01);
        filterData(24,utcRangeStart,utcRangeStop); // sorts and collects the information
        buildDynamicGUIElements();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume sends a screen view that names the sensor id, if a default tracker exists.
        if (defaultGATracker != null) {
            String str = String.format("%s %s", "Windmeter Summary ",sensorRec.sensorID);
            // Send a screenview hit:
            defaultGATracker.sendView(str);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further ticks after the views are gone; Timer.cancel may also have run
        // already in onBackPressed, and a second call has no effect.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //-----------------------------------------------------------------------------
    // Back
    //-----------------------------------------------------------------------------
    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            onBackPressed();
        }
    };

    //-----------------------------------------------------------------------------
    // Selection in ListView
    //-----------------------------------------------------------------------------
    void ClickShow(View v, int position) {

        RMDbgLog.i("RMINFO","Windmeter summary: onItemClick selected: " + position);

        // The previous row goes back to white only when another view is tapped; re-tapping the
        // same view just keeps it yellow.
        if(currentSelectedView != null && currentSelectedView != v) {
            currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
        }
        currentSelectedView = v;
        currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
        selectedRowSensorDetail = position;
        // invalidateViews redraws the rows, so the adapter can read the new index through
        // getselectedRow.
        tableEvents.invalidateViews();
    }

    //-----------------------------------------------------------------------------
    // Update ListView
    //-----------------------------------------------------------------------------
    void updateListView() {
        RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
        // Setting the adapter rebuilds every row from the freshly built adapter.
        tableEvents.setAdapter(eventAdapter);
    }

    //-----------------------------------------------------------------------------
    // content has changed -> rebuild
    //-----------------------------------------------------------------------------
    void buildDynamicGUIElements() {
        // Order matters: the adapter is built from the current results, attached, and then the
        // debug range text is refreshed.
        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");

        buildItemApdater();
        updateListView();
        updateDebugRange();
    }

    //-----------------------------------------------------------------------------
    // prepare the adapter
    //-----------------------------------------------------------------------------
    public void buildItemApdater() {

        // There is one row per description, so seven rows with ids "1" to "7".
        int cnt = arrayDescriptionsStr.size();

        String[] ids = new String[cnt];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.toString(i+1);
        }

        // The adapter receives this fragment so it can read the results and the arrays through the
        // getters below.
        RMWindmeterSummaryCellFrag adapter = new RMWindmeterSummaryCellFrag(mainActivity, R.layout.rm_windmeter_summary_cell, ids, this);
        eventAdapter = adapter;
    }


    void actionShowExport() {
    }

    //-----------------------------------------------------------------------------
    // Cyclic update timer
    //-----------------------------------------------------------------------------
    void cyclicUpdateTimer() {
    }

    //-----------------------------------------------------------------------------
    // Button func. Back
    //-----------------------------------------------------------------------------
    public void onBackPressed() {

        if(timer != null) {
            timer.cancel();
        }
        if(mainActivity.useMF == false) {
            mainActivity.backPressed();
        }
    }

    //-----------------------------------------------------------------------------
    // Utilities
    //-----------------------------------------------------------------------------
    private String NSLocalizedString(int resId) {
        return getResources().getString(resId);
    }

    //-----------------------------------------------------------------------------
    // Info for adapter
    //-----------------------------------------------------------------------------
    public int getselectedRow() {
        return selectedRowSensorDetail;
    }

    /**
     * Indexes the full, unfiltered list of the device's records, not the filtered range.
     */
    public RMWindmeterMeasurementRecord getWindmeterrMeasurementRecord(int row){
        return arrayMeasurementRecords.get(row);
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

    /**
     * Counts every record of the device, whatever the selected range.
     */
    public int getNrOfMeasurementRecords() {
        int cnt = arrayMeasurementRecords.size();
        return cnt;
    }

    public RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
        return sensorType;
    }

    //--------------------------------------------------------------------------------
    // Filter data
    //--------------------------------------------------------------------------------
    long filterData(long sumTimeInHours,long start,long stop) {

        // Matching records are copied into new objects with copyData rather than referenced.
        ArrayList<RMWindmeterMeasurementRecord> arrMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        for(RMWindmeterMeasurementRecord mesRec:arrayMeasurementRecords) {
            // Both bounds are inclusive: with stop at 23:59:00, a record at exactly that second is
            // kept and one at 23:59:30 is not.
            if(mesRec.ts.intValue() >= start && mesRec.ts.intValue() <= stop) {
                RMWindmeterMeasurementRecord mesRec2 = new RMWindmeterMeasurementRecord();
                mesRec2.copyData(mesRec);
                arrMesRec.add(mesRec2);
            }
        }
        // An empty range resets every statistic field to its "nothing found" value and returns 0.
        if(arrMesRec.size() == 0) {
            numberOfMeasurementValues = 0;
            mesRecHighestWindSpeed = new RMWindmeterMeasurementRecord();
            mesRecHighestWindGust = new RMWindmeterMeasurementRecord();
            maxValueDirection1 = maxValueDirection2 = maxValueDirection3 = 0;
            maxDirection1 = maxDirection2 = maxDirection3 = 0;
            rangeRecLongestTimeWithWind = new RMWindmeterRangeRecord();
            rangeRecLongestTimeWithoutWind = new RMWindmeterRangeRecord();
            atTimeLongestTimeWithWind = 0;
            atTimeLongestTimeWithoutWind = 0;
            return 0;
        }

        //-------------------------------
        // sort
        //-------------------------------
        ArrayList<RMWindmeterMeasurementRecord> arrSorted = new ArrayList<RMWindmeterMeasurementRecord>(arrMesRec);
        // The sort uses the records' natural ordering; the span scans below walk neighbours in
        // this order.
        Collections.sort(arrSorted);
        ArrayList<RMWindmeterMeasurementRecord> arrMesRec1 = new ArrayList<RMWindmeterMeasurementRecord>(arrSorted);

        numberOfMeasurementValues = arrMesRec1.size();

        //--------------------------------
        // get the windmeter/gusts values
        //--------------------------------
        float maxWind = 0;
        mesRecHighestWindSpeed = new RMWindmeterMeasurementRecord();
        for(RMWindmeterMeasurementRecord mesRec:arrMesRec1) {
            if(mesRec.ws > maxWind) {
                mesRecHighestWindSpeed.copyData(mesRec);
                maxWind = mesRec.ws;
            }
        }
        // Gusts follow the same rule as wind speed.
        float maxGust = 0;
        mesRecHighestWindGust = new RMWindmeterMeasurementRecord();
        for(RMWindmeterMeasurementRecord mesRec:arrMesRec1) {
            if(mesRec.wg > maxGust) {
                mesRecHighestWindGust.copyData(mesRec);
                maxGust = mesRec.wg;
            }
        }

        //--------------------------------------------------
        // get counters for all directions
        //--------------------------------------------------
        long[] arrayDirections = new long[WINDMETER_NR_OF_DIRECTIONS]; // for all directions

        for(int i=0;i<WINDMETER_NR_OF_DIRECTIONS;i++) {
            arrayDirections[i] = 0;
        }

        // Count only records with wind speed above MIN_WIND
        for(RMWindmeterMeasurementRecord mesRec:arrMesRec1) {
            if(mesRec.ws > MIN_WIND || mesRec.ws > MIN_WIND) {
                // The mask maps any wd onto 0-15, for example wd 17 is counted as direction 1.
                arrayDirections[mesRec.wd & 0x0F] += 1; // 0-15
            }
        }

        // most frequent direction
        maxValueDirection1 = 0;
        maxDirection1 = 0;
        for(int i=0;i<WINDMETER_NR_OF_DIRECTIONS;i++) {
            if (arrayDirections[i] > maxValueDirection1) {
                maxValueDirection1 = arrayDirections[i];
                maxDirection1 = i;
            }
        }
        // second most frequent direction
        arrayDirections[maxDirection1] = 0;
        maxValueDirection2 = 0;
        maxDirection2 = 0;
        for(int i=0;i<WINDMETER_NR_OF_DIRECTIONS;i++) {
            if (arrayDirections[i] > maxValueDirection2) {
                maxValueDirection2 = arrayDirections[i];
                maxDirection2 = i;
            }
        }
        // third most frequent direction
        arrayDirections[maxDirection2] = 0;
        maxValueDirection3 = 0;
        maxDirection3 = 0;
        for(int i=0;i<WINDMETER_NR_OF_DIRECTIONS;i++) {
            if (arrayDirections[i] > maxValueDirection3) {
                maxValueDirection3 = arrayDirections[i];
                maxDirection3 = i;
            }
        }
        arrayDirections[maxDirection3] = 0;

        // Times
        getLongestTimeWithWind(arrMesRec1);
        getLongestTimeWithoutWind(arrMesRec1);

    return numberOfMeasurementValues;
    }

    /**
     * Finds the longest windy span and returns its length in seconds. A span opens on a record
     * with ws above 0.3 and closes on the first later record below 0.4, or on the last record. The
     * closing record's time is the span's end. For ws 0, 1.0, 2.0, 0.2 at ts 100, 110, 120, 130
     * the span is 110..130 with length 20.
     */
    long getLongestTimeWithWind(ArrayList<RMWindmeterMeasurementRecord> arrMesRec) {

        long maxValue = 0;
        long maxValueStartTime = 0;
        long maxValueStopTime = 0;

        // array empty
        if(arrMesRec.size() == 0) {
            atTimeLongestTimeWithWind = maxValueStartTime;
            return maxValue;
        }

        ArrayList<RMWindmeterRangeRecord> arrCollectedMesRec = new ArrayList<RMWindmeterRangeRecord>();

        RMWindmeterMeasurementRecord mesStart = arrMesRec.get(0);
        long startTime = (long)(mesStart.ts.intValue());
        long firstTime = (long)(mesStart.ts.intValue());
        int mode = 0;
        RMWindmeterMeasurementRecord mesRec;
        long windStartTime;
        // The loop starts at index 1, so the first record never opens a span.
        for(long index=1;index<arrMesRec.size();index++) {
            mesRec = arrMesRec.get((int)index);
            switch (mode) {
                case 0: {
                    // Because the open and close thresholds overlap, a record at 0.35 opens a span
                    // and a following record at 0.35 closes it.
                    if (mesRec.ws > (0.3f)) {
                        startTime = (long)(mesRec.ts.intValue());
                        windStartTime = (long)(mesRec.ts.intValue());
                        mode = 1;
                    }
                }break;
                case 1: {
                    // less 0.4 or last element
                    if (mesRec.ws < 0.4f || index == (arrMesRec.size()-1)) {

                        long stopTime = (long)(mesRec.ts.intValue());
                        RMWindmeterRangeRecord rangeRec;
                        mode = 0;
                        // start and end
                        if (stopTime > startTime) {
                            rangeRec = new RMWindmeterRangeRecord();
                            rangeRec.tsStart = startTime;
                            rangeRec.tsStop = stopTime;
                            rangeRec.v = (rangeRec.tsStop - rangeRec.tsStart);
                            arrCollectedMesRec.add(rangeRec);
                        }
                    }
                }break;
            }
        }// for

        maxValue = 0;
        // Takes the longest span; because of the strict >, ties keep the earliest.
        if(arrCollectedMesRec.size() > 0) {
            RMWindmeterRangeRecord rangeStartRec = arrCollectedMesRec.get(0);
            maxValue = rangeStartRec.v;
            maxValueStartTime = rangeStartRec.tsStart;
            maxValueStopTime = rangeStartRec.tsStop;

            for (RMWindmeterRangeRecord rangeRec : arrCollectedMesRec) {
                if (rangeRec.v > maxValue) {
                    maxValue = rangeRec.v;
                    maxValueStartTime = rangeRec.tsStart;
                    maxValueStopTime = rangeRec.tsStop;
                }
            } // for
        }
        // maxValue can be 0 only when no span was stored, since every stored span has stop greater
        // than start.
        if(maxValue == 0) {
            maxValueStartTime = 0;
            maxValueStopTime = 0;
        }

        // returning the range with the maximum values
        rangeRecLongestTimeWithWind = new RMWindmeterRangeRecord();
        rangeRecLongestTimeWithWind.tsStart = maxValueStartTime;
        rangeRecLongestTimeWithWind.tsStop = maxValueStopTime;
        rangeRecLongestTimeWithWind.v = maxValue;
        atTimeLongestTimeWithWind = maxValueStartTime;
        return maxValue;
    }
    /**
     * Mirror of getLongestTimeWithWind for calm: a span opens on ws below 0.4 and closes on ws
     * above 0.3 or on the last record. For ws 1.0, 0.1, 0.0, 0.8 at ts 100, 110, 120, 130 the span
     * is 110..130 with length 20.
     */
    long getLongestTimeWithoutWind(ArrayList<RMWindmeterMeasurementRecord> arrMesRec) {

        long maxValue = 0;
        long maxValueStartTime = 0;
        long maxValueStopTime = 0;

        // array empty
        if(arrMesRec.size() == 0) {
            atTimeLongestTimeWithoutWind = maxValueStartTime;
            return maxValue;
        }

        ArrayList<RMWindmeterRangeRecord> arrCollectedMesRec = new ArrayList<RMWindmeterRangeRecord>();

        RMWindmeterMeasurementRecord mesStart = arrMesRec.get(0);
        long startTime = (long)(mesStart.ts.intValue());
        long firstTime = (long)(mesStart.ts.intValue());
        int mode = 0;
        RMWindmeterMeasurementRecord mesRec;
        long windStartTime;
        for(long index=1;index<arrMesRec.size();index++) {
            mesRec = arrMesRec.get((int)index);
            switch (mode) {
                case 0: {
                    // A record with ws between 0.3 and 0.4 opens a calm span here and would also
                    // close one that is already open.
                    if (mesRec.ws < 0.4f) {
                        startTime = (long)(mesRec.ts.intValue());
                        windStartTime = (long)(mesRec.ts.intValue());
                        mode = 1;
                    }
                }break;
                case 1: {
                    // greater 0.3 or last element
                    if (mesRec.ws > 0.3f || index == (arrMesRec.size()-1)) {

                        long stopTime = (long)(mesRec.ts.intValue());
                        RMWindmeterRangeRecord rangeRec;
                        mode = 0;
                        // start and end
                        if (stopTime > startTime) {
                            rangeRec = new RMWindmeterRangeRecord();
                            rangeRec.tsStart = startTime;
                            rangeRec.tsStop = stopTime;
                            rangeRec.v = (rangeRec.tsStop - rangeRec.tsStart);
                            arrCollectedMesRec.add(rangeRec);
                        }
                    }
                }break;
            }
        }// for

        maxValue = 0;
        if(arrCollectedMesRec.size() > 0) {
            RMWindmeterRangeRecord rangeStartRec = arrCollectedMesRec.get(0);
            maxValue = rangeStartRec.v;
            maxValueStartTime = rangeStartRec.tsStart;
            maxValueStopTime = rangeStartRec.tsStop;

            for (RMWindmeterRangeRecord rangeRec : arrCollectedMesRec) {
                if (rangeRec.v > maxValue) {
                    maxValue = rangeRec.v;
                    maxValueStartTime = rangeRec.tsStart;
                    maxValueStopTime = rangeRec.tsStop;
                }
            } // for
        }
        if(maxValue == 0) {
            maxValueStartTime = 0;
            maxValueStopTime = 0;
        }

        // returning the range with the maximum values
        rangeRecLongestTimeWithoutWind = new RMWindmeterRangeRecord();
        rangeRecLongestTimeWithoutWind.tsStart = maxValueStartTime;
        rangeRecLongestTimeWithoutWind.tsStop = maxValueStopTime;
        rangeRecLongestTimeWithoutWind.v = maxValue;
        atTimeLongestTimeWithoutWind = maxValueStartTime;
        return maxValue;
    }
    //-----------------------------------------------------------------------------
    // start the animator
    //-----------------------------------------------------------------------------
    void startAnimator() {

        Animation animation = new AlphaAnimation(0.0f,1.0f); // fade in
        animation.setDuration(400); // duration of animation
        animatorLoadingData.startAnimation(animation); // start animation
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------
    // stop the animator
    //-----------------------------------------------------------------------------
    void stopAnimator() {
        // The null check covers a call before the spinner has been looked up.
        if(animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }
}
