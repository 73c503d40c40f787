/*
 * Displays the stored measurement history of one sensor, either as a list of the records for a
 * chosen day or as a zoomable multi-layer graph. A day is requested through
 * GlobalData.loadHistory, which answers on receiveHandler with "done" or an error text. On success
 * the records are sorted into the static arrayMeasurements; when the graph is open they are merged
 * with the records already shown. The sensor type, records, unit, format and image arrays and the
 * selected row are static and exposed through static getters, so only the most recently created
 * history screen's state exists at a time. The graph is an RMMultiDrawView whose layers receive
 * semicolon-separated command strings built in initMultiDraw and updateMultidrawLayer, and a 250
 * ms timer drives fade-outs, week reloads and edge scrolling.
 */
package com.milavia.mobilealerts1.history;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Lifecycle order the code depends on: onCreateView resolves the sensor and calls
 * initViewController; onStart either opens the date dialog or builds the 24-hour graph; onResume
 * restores the channel and starts the timer; onPause cancels that timer. Orientation changes
 * arrive through onConfigurationChanged and switch between the list and the graph.
 */
public class RMHistoryViewControllerFrag extends Fragment {

    /**
     * Analytics instance and its default tracker. onResume sends one view named after the sensor
     * ID, and skips it when no default tracker was returned.
     */
    private GoogleAnalytics mGaInstance;
    private Tracker defaultGATracker;

    /**
     * Host activity. Its useMF flag selects the multiframe layout: then the fragment never forces
     * an orientation, its timer keeps working while another fragment is on top, and back does not
     * navigate.
     */
    RMDelegateViewController mainActivity;

    /**
     * Application object used as shared state: dashboard entries, loaded measurements, the last
     * history date, the update marker, the settings and the load request itself all live here.
     */
    RMGlobalData GlobalData;

    /**
     * Status bar holding the title, the reload button and the back or graph button; it sits in the
     * container that is hidden while the graph is shown.
     */
    RMStatusBar statusBar;

    LinearLayout linearLayoutMain;

    ListView tableMeasurementValues;

    public LinearLayout labelTopBackground;
    public TextView labelDescription;
    public TextView labelMoreInfo;
    public TextView labelLeft;
    public TextView infoTxt;

    /**
     * Band behind the channel selector; it is shown only for type 11 sensors.
     */
    public LinearLayout labelSegmentBackground;

    public TextView labelChooseDate;

    /**
     * Progress bar shown while a load is running and hidden again when receiveHandler gets any
     * reply.
     */
    public ProgressBar animatorLoadingData;

    /**
     * List adapter built from the current records by buildItemApdater; it stays null until the
     * first build, and the callers that refresh it check for that.
     */
    public RMHistoryCellFrag eventAdapter = null;

    public static int selectedSegmentIndex = 0;
    /**
     * Channel selector for type 11 sensors. The chosen index is kept in
     * GlobalData.typ11SelectedChannel, so it survives new instances of this screen.
     */
    public static SegmentedRadioGroup segmentChannel;

    /**
     * Dashboard entry at sensorDashboardIndex; it supplies the last-seen text, the sensor ID in
     * the info label and, in 24-hour mode, the in-memory measurements.
     */
    public static RMSensorDeviceRecord sensorDeviceRec;

    /**
     * Must be set before onCreateView reads sensorRec.sensorID. The arguments bundle is the only
     * place it is assigned here, so without arguments the value left by an earlier instance is
     * used.
     */
    public static RMScannedSensorRecord sensorRec;

    /**
     * Day currently chosen, with a zero-based Calendar month. The date dialog opens on it, the
     * reload button reloads it and initMultiDraw builds the day window from it.
     */
    private int mYear, mMonth, mDay;
    /**
     * The only id createDateDialog builds a dialog for.
     */
    static final int DATE_DIALOG_ID = 0;

    /**
     * Local date of the day last requested. Scrolling keeps it at the window edge, and scrolling
     * right will not load a day whose following day is still in the future.
     */
    private Date datePickerHistory;

    /**
     * Per-measurement format strings used for values in the graph's MIN/MAX line and in the cursor
     * value box.
     */
    public static ArrayList<String> arrayFormatScrollStr;

    Context ownContext;

    /**
     * Set from the arguments. True opens the graph at once on the device's in-memory records,
     * ending at the newest one; false opens the date dialog instead. Closing the graph while it is
     * true leaves the screen entirely.
     */
    private boolean showDataLast24Hours;

    /**
     * Index into GlobalData.arrayDashBoard taken from the arguments; a negative value leaves the
     * sensor records unchanged.
     */
    public int sensorDashboardIndex = 0;
    /**
     * Created anew in every onResume and cancelled in onPause, since a cancelled Timer cannot
     * schedule tasks again.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     * System auto-rotate setting as last read by allowScreenOrientation; 1 means on.
     */
    int autoRotation;

    /**
     * The four channel buttons in selector order; their positions 0 to 3 are the channel indexes
     * stored globally.
     */
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;

    /**
     * Row view currently highlighted yellow; the previous one is reset to white when another row
     * is tapped.
     */
    private View currentSelectedView;

    /**
     * Derived from the sensor ID. It decides which record class the loaded list holds, the length
     * of the history window, whether the channel selector appears and the layer, colour and scale
     * rules of the graph.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public static ArrayList<String> arrayUnitsStr;
    /**
     * Records on screen, replaced or merged on each load and sorted with Collections.sort. The
     * graph loops break once a timestamp passes the window end, so they rely on that sort giving
     * timestamp order. The element class must match the getter used to read a row.
     */
    public static ArrayList<?> arrayMeasurements;
    public static ArrayList<String> arrayImagesStr;

    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arraySegmentDescriptionsStr;
    /**
     * Unit per measurement position; initMultiDraw fetches the same array to let measurements with
     * the same unit share one value range.
     */
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;

    /**
     * Load completion handler. onBackPressed sets it to null, and the handler checks this field,
     * so replies arriving after that are ignored.
     */
    public static Handler receiveHandler = null;

    /**
     * Tapped list position, -1 while nothing has been tapped; exposed through getselectedRow.
     */
    static int selectedRowHistory = -1;
    /**
     * Right margin for values in list rows, computed once after the list has been laid out.
     */
    public static int measurementMarginsRightHistory = 0;

    View view;

    public float masterZoomScale = 1.0f;
    /**
     * Last touch position on the info layer in bitmap pixels. An x of -1 marks no position:
     * scrollLeftRight only scrolls for x greater than 0.
     */
    private float drawScrollX;
    private float drawScrollY;

    /**
     * Set true on every graph setup; onStart only builds the 24-hour graph when it is true.
     */
    private boolean enableMultidraw;

    /**
     * Counted in timer ticks of 250 ms: 16 ticks give 4 s from the last touch or click until the
     * cursor box is removed.
     */
    private static int FADEOUT_TIME = 16;
    /**
     * Counts those ticks down; -1 means no fade-out is pending, and 1 removes the box on the very
     * next tick.
     */
    private int fadeoutCounter;

    /**
     * Number of points drawn for the last visible layer; it is only shown in the debug footer.
     */
    private long nrFilteredData;

    /**
     * Length of the selectable history in days: 90 by default, 180 for some types. It bounds the
     * date picker and appears in the choose-date label.
     */
    int nrOfHistoryDays;

    private float maxLastValue;
    private float minLastValue;
    /**
     * Moving-average half width, cycled 0 to 8. The average spans 2 * nFilter + 1 records, and 0
     * draws the raw values.
     */
    private int nFilter;

    /**
     * Window widths in seconds for the hour, day and week scales; screenWidthInSeconds holds the
     * active one and also spaces the time labels.
     */
    private static int SCREEN_WIDTH_HOUR = 3600;
    private static int SCREEN_WIDTH_DAY = 86400;
    private static int SCREEN_WIDTH_WEEK = 604800;
    private int screenWidthInSeconds;
    /**
     * Visible time window in UTC seconds, start and end. Every graph range, time label, scroll
     * step and reload decision is derived from these two.
     */
    private long utcSeconds, utcSecondsStop;
    /**
     * Week mode only: while utcSeconds lies before this time, each timer tick loads the day at
     * this time and moves the mark one day back.
     */
    private long utcWeekReloadSeconds;

    /**
     * True: touches move a value cursor and edge zones scroll. False: touches pan, shifting value
     * axes vertically and time horizontally.
     */
    private boolean showValues;
    private int scaleMode;

    /**
     * Drag accumulators for pan mode; a click or a mode change restarts them on the next drag.
     */
    private float xDeltaScroll, yDeltaScroll;
    private boolean xIsScrolling, yIsScrolling;
    private float xLastValue, yLastValue;
    private float yScaleFactor;
    /**
     * Pixel width of one background stripe, set while layer 0 is drawn; a horizontal drag of this
     * length triggers one scroll step.
     */
    private float widthBackgroundStripes;

    public boolean dataReloadedDevice;
    public boolean loadXMLFromMemoryDevice;
    public GregorianCalendar xmlDataUpdateTimeDevice;
    public Calendar xmlDataUpdateTimeDeviceXXX;
    public boolean alertVisible;
    public String strInfo;

    public int markerCatalogLoadedDevice;
    public int markerCatalogLoadedSettings;

    /**
     * Graph view; null until initMultiDraw first creates it, and set back to null when the
     * portrait fade-out has finished.
     */
    private RMMultiDrawView multiDraw = null;
    private float scalePanHandler = 1.0f;
    /**
     * True once the graph is built. Orientation handling uses it to decide whether to create or
     * remove the graph, and list refreshes are skipped while it is true.
     */
    private boolean multiDrawVisible;
    /**
     * True while initMultiDraw runs, so the timer does not start an edge scroll in the middle of a
     * rebuild.
     */
    private boolean multiDrawUpdate;
    private boolean forceGraphic = false;

    /**
     * Per-layer vertical shift in scaled value units, changed by vertical drags. Both arrays hold
     * 10 entries, so the device's measurement count must not exceed 10.
     */
    private float[] arrayYOffsets = new float[10];
    /**
     * Per-layer display mode: 2 and 1 draw the curve, 1 also draws min and max lines, 0 hides the
     * curve. A tap on the layer's header column steps it 2, 1, 0 and back to 2.
     */
    private int[] arrayShowMeasurements = new int[10];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host must be an RMDelegateViewController and its application an RMGlobalData; both
        // casts throw ClassCastException otherwise.
        mainActivity = (RMDelegateViewController) getActivity();

        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
        ownContext = mainActivity;

        // The layout is inflated without attaching it; the fragment manager adds the returned view
        // to the container.
        view = inflater.inflate(R.layout.rm_history_viewcontroller, container, false);

        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

        linearLayoutMain = view.findViewById(R.id.RMHistory_Main_Layout);

        View insertPointStatusBar = view.findViewById(R.id.RMHistory_Main_Layout2);
        // The status bar is inserted into RMHistory_Main_Layout2, the container that initMultiDraw
        // hides while the graph covers the screen.
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);

        // Reload forces a server request for the current day; the back button and the back area
        // share one listener.
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        animatorLoadingData = view.findViewById(R.id.RMHistory_ProgressBar);
        // The progress bar stays hidden until a load actually starts.
        stopAnimator();

        View insertPoint = view.findViewById(R.id.RMHistory_Main_Layout);
        insertPoint.setBackgroundColor(GlobalData.globalFrameColor);

        labelSegmentBackground = view.findViewById(R.id.RMHistory_Layout_Segment);

        segmentChannel = view.findViewById(R.id.RMHistory_Segment);

        segmentButton1 = (RadioButton) view.findViewById(R.id.RMHistory_Button_01);
        segmentButton2 = (RadioButton) view.findViewById(R.id.RMHistory_Button_02);
        segmentButton3 = (RadioButton) view.findViewById(R.id.RMHistory_Button_03);
        segmentButton4 = (RadioButton) view.findViewById(R.id.RMHistory_Button_04);

        // Initial segment text colours. The change listener later sets black on the checked
        // segment and white on the rest when theme 0 is active.
        segmentButton1.setTextColor(Color.WHITE);
        segmentButton2.setTextColor(Color.WHITE);

        segmentButton3.setTextColor(Color.BLACK);
        segmentButton4.setTextColor(Color.WHITE);

        labelChooseDate = (TextView) view.findViewById(R.id.RMHistory_Label_ChooseDate);

        tableMeasurementValues = (ListView) view.findViewById(R.id.RMHistory_ListView);
        // The theme helpers return the view to keep using, so their results replace the fields.
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, mainActivity);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // Taps on a row go to ClickShow, which highlights the row and stores its position.
        tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                ClickShow(v, position);
            }
        });

        infoTxt = (TextView) view.findViewById(R.id.RMHistory_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");

        // The info text above the list can be switched off by the header setting.
        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }

        labelTopBackground = view.findViewById(R.id.RMHistory_Main_LayoutEdit);
        labelDescription = view.findViewById(R.id.RMHistory_label_Description);
        labelMoreInfo = view.findViewById(R.id.RMHistory_label_MoreInfo);
        labelLeft = view.findViewById(R.id.RMHistory_Label_Left);

        // init multiframe
        multiDraw = null;

        // Arguments select the sensor. Without them, or with a negative index, the static records
        // keep the previous instance's values and the two flags keep their default false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
            if (sensorDashboardIndex >= 0) {
                sensorDeviceRec = (RMSensorDeviceRecord) GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
                showDataLast24Hours = bundle.getBoolean("showDataLast24Hours");
                forceGraphic = bundle.getBoolean("forceGraphic");
            }
        }

        arrayMeasurements = new ArrayList<Object>();
        // This drops the list just created: the field now refers to the same list object as
        // GlobalData.arrayMeasurements until a load result replaces it with a sorted copy.
        arrayMeasurements = GlobalData.arrayMeasurements;

        // Every later type-dependent branch reads this value, so it has to be set before
        // initViewController runs.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);

        // With a graphic-capable sensor in multiframe mode the left button opens the graph. For
        // sensors without a graphic both back controls are made invisible while still taking up
        // their space.
        if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID)) {
            if (mainActivity.useMF) {
                statusBar.layoutBack.setVisibility(View.GONE);
                statusBar.leftButton.setVisibility(View.VISIBLE);
                statusBar.leftButton.setText(NSLocalizedString(R.string.MULTIFRAME_GRAPHIC));
                statusBar.leftButton.setOnClickListener(GraphicListener);
            }
        } else {
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.leftButton.setVisibility(View.INVISIBLE);
        }

        // Created on the main thread in onCreateView, so loader replies are handled on the UI
        // thread. The data bundle carries a "message" string: "done" on success, any other text as
        // the error, shown with code 0301; no string at all gives code 0302.
        receiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Replies that arrive after onBackPressed cleared the field are dropped here.
                if (receiveHandler != null) {
                    stopAnimator();
                    String aResponse = msg.getData().getString("message");
                    if (aResponse != null) {
                        if (aResponse.equals("done")) {

                            // With the graph open, the new day is merged with the records already
                            // shown and the whole set is re-sorted, so scrolling into a
                            // neighbouring day extends the curve instead of replacing it; the
                            // existing layers are then rescaled.
                            if (multiDrawVisible) {
                                @SuppressWarnings("unchecked")
                                ArrayList<Comparable> arrMes = new ArrayList<Comparable>();
                                for (int i = 0; i < arrayMeasurements.size(); i++) {
                                    Comparable mesRec = (Comparable) arrayMeasurements.get(i);
                                    arrMes.add(mesRec);
                                }
                                ArrayList<? extends Comparable> arr = GlobalData.arrayMeasurements;
                                for (Comparable mesRec : arr) {
                                    arrMes.add(mesRec);
                                }
                                Collections.sort(arrMes);
                                arrayMeasurements = arrMes;
                                if (multiDraw != null) {
                                    if (multiDrawVisible) {
                                        initMultiDraw(false, "handleLoadedData");
                                    }
                                }
                            } else {
                                // In list mode the loaded day simply replaces what was shown.
                                handleLoadedData(GlobalData.arrayMeasurements);
                            }

                            // The list adapter is rebuilt after every successful load, also while
                            // the graph covers the list.
                            buildDynamicGUIElements();

                            // 2 marks a finished update and 3 a failed one; the timer and the
                            // scroll code only request more days while the marker is not 1.
                            GlobalData.markerUpdateHistory = 2;
                            updateLabelMoreInfo();
                        } else {
                            // On failure the list is re-attached to the existing adapter, so the
                            // previous rows stay.
                            updateListView();

                            GlobalData.markerUpdateHistory = 3;
                            GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0301)", ownContext);
                        }
                    } else {
                        GlobalData.markerUpdateHistory = 3;
                        GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0302)", ownContext);
                    }
                }
            }
        };

        initViewController();

        // Returning true consumes the event, so touches on empty parts of this screen are not
        // delivered to views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touches on the fragment background
                return true;
            }
        });

        return view;
    }

    /**
     * Copies the loaded records into a new list of the record class for the sensor type, sorts it
     * and makes it the shown set; the source list is left unsorted. An empty result keeps the
     * previous records. The unchecked casts throw ClassCastException during iteration if the
     * elements belong to another class.
     */
    void handleLoadedData(ArrayList<?> loadedData) {
        @SuppressWarnings("unchecked")
        ArrayList<?> arrUncast = (ArrayList<?>) loadedData;
        if (arrUncast.size() > 0) {

            switch (sensorType) {
                case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                    ArrayList<RM3Plus1MeasurementRecord> arr = (ArrayList<RM3Plus1MeasurementRecord>) arrUncast;
                    // Sorting a copy leaves GlobalData's list in its loaded order.
                    ArrayList<RM3Plus1MeasurementRecord> arrSorted = new ArrayList<RM3Plus1MeasurementRecord>();
                    for (RM3Plus1MeasurementRecord mesRec : arr) {
                        arrSorted.add(mesRec);
                    }
                    Collections.sort(arrSorted);
                    arrayMeasurements = arrSorted;
                    break;
                case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    ArrayList<RMHumidityMonitorMeasurementRecord> arr1 = (ArrayList<RMHumidityMonitorMeasurementRecord>) arrUncast;
                    ArrayList<RMHumidityMonitorMeasurementRecord> arrSorted1 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
                    for (RMHumidityMonitorMeasurementRecord mesRec : arr1) {
                        arrSorted1.add(mesRec);
                    }
                    Collections.sort(arrSorted1);
                    arrayMeasurements = arrSorted1;
                    break;
                default:
                    ArrayList<RMMeasurementRecord> arr2 = (ArrayList<RMMeasurementRecord>) arrUncast;
                    ArrayList<RMMeasurementRecord> arrSorted2 = new ArrayList<RMMeasurementRecord>();
                    for (RMMeasurementRecord mesRec : arr2) {
                        arrSorted2.add(mesRec);
                    }
                    Collections.sort(arrSorted2);
                    arrayMeasurements = arrSorted2;
                    break;
            }
        }
    }

    /**
     * Configures the screen for sensorType and needs sensorRec and sensorType set, which
     * onCreateView does first. It ends by resetting the graph state and, when forceGraphic is set,
     * opening the graph as if the device had turned to landscape.
     */
    public void initViewController() {
        labelLeft.setVisibility(View.GONE);
        labelLeft.setText("");

        int textColor = Color.WHITE;
        // With a full background colour the top band uses the theme colour, the description label
        // turns transparent so it does not cover that band, and texts take the theme text colour.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            int bgColor = GlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(GlobalData.globalBlueColor);
            labelTopBackground.setBackgroundColor(bgColor);
            labelDescription.setBackgroundColor(0);
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        } else {
            labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
        }

        labelSegmentBackground.setVisibility(View.GONE);
        // Only type 11 devices, which report four channels, get the channel selector; for other
        // types the segment band stays gone.
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            labelSegmentBackground.setVisibility(View.VISIBLE);
            labelSegmentBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor));

            arraySegmentDescriptionsStr = new ArrayList<String>();
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));

            segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
            segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
            segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
            segmentButton4.setText(arraySegmentDescriptionsStr.get(3));

            segmentChannel.tintColor = textColor;
            segmentChannel.forceClassicMode = false;
            segmentChannel.useInvertedColor = true;
            segmentChannel.changeButtonsImages(true);
            // The index passed on is the position of the checked child, 0 to 3. Theme 0 recolours
            // the texts here; other themes leave it to updateTextColors.
            segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton segmentButton = (RadioButton) group.getChildAt(i);
                        if (GlobalData.globalTheme.themeNr == 0) {
                            segmentButton.setTextColor(Color.WHITE);
                        }
                        if (group.getChildAt(i).getId() == checkedId) {
                            int pos = i;
                            if (GlobalData.globalTheme.themeNr == 0) {
                                segmentButton.setTextColor(Color.BLACK);
                            }
                            RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
                            actionChannelChanged(pos);
                        }
                    }
                    if (GlobalData.globalTheme.themeNr != 0) {
                        segmentChannel.updateTextColors();
                    }
                }
            });
        }

        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            labelDescription.setBackgroundColor(0);
        }

        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(0);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
        tableMeasurementValues.setFastScrollEnabled(true);

        // History window: 90 days by default; types 01 and 09 get 180; type 03 gets
        // getNumberOfHistoryDaysForID03, which is 180, only when it belongs to an existing weather
        // station and otherwise keeps 90.
        nrOfHistoryDays = 90;

        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) {
                if (GlobalData.isPartOfExistingWeatherStation(sensorRec.sensorID)) {
                    nrOfHistoryDays = (int) getNumberOfHistoryDaysForID03();
                }
            } else {
                nrOfHistoryDays = 180;
            }
        }

        // Locale.ENGLISH keeps the day count in ASCII digits whatever the device language.
        String strInfoDays = String.format(Locale.ENGLISH, NSLocalizedString(R.string.HISTORY_10), nrOfHistoryDays);
        labelChooseDate.setText(strInfoDays);
        labelChooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog newFragment = createDateDialog(DATE_DIALOG_ID);
                newFragment.show();
            }
        });

        // The last loaded day is kept in GlobalData.historyDate, so a new history screen opens the
        // picker on that day instead of today.
        if (GlobalData.historyDate == null) {
            // Get current date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            datePickerHistory = c.getTime();
        } else {
            // Get last date
            mYear = GlobalData.historyDate.get(Calendar.YEAR);
            mMonth = GlobalData.historyDate.get(Calendar.MONTH);
            mDay = GlobalData.historyDate.get(Calendar.DAY_OF_MONTH);
            datePickerHistory = GlobalData.historyDate.getTime();
        }

        // init data
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        // Per-type arrays indexed by measurement position; the graph maps its layer order onto
        // these positions with swapPositionForType.
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        dataReloadedDevice = false;
        alertVisible = false;
        loadXMLFromMemoryDevice = false;

        updateLabelMoreInfo();

        // calc margins
        ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
        // The list width is only known after layout, so the margin is computed in a one-shot
        // layout listener that removes itself on its first call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                measurementMarginsRightHistory = tableMeasurementValues.getWidth();

                // Example: width 1080 with 3 value descriptions gives 1080 - 450 = 630, then 630 /
                // 8 = 78 px. A list no wider than 150 px per value gets 5 px.
                if (measurementMarginsRightHistory > (arrayValueDescriptions.size() * 150)) {
                    // correct margin for measurement
                    measurementMarginsRightHistory = measurementMarginsRightHistory - (arrayValueDescriptions.size() * 150);
                    measurementMarginsRightHistory = (int) (measurementMarginsRightHistory / 8.0f);
                } else {
                    measurementMarginsRightHistory = 5;
                }

                // Rows already drawn with the old margin are refreshed, unless the graph is
                // covering the list.
                if ((eventAdapter != null) && (multiDrawVisible == false)) {
                    eventAdapter.notifyDataSetChanged();
                }
            }
        });

        // Graph defaults are set even when no graph is shown yet, so the first landscape switch
        // starts from a day window.
        initViewControllerMultidraw();

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // A configuration with landscape orientation is built by hand, so the graph opens
        // regardless of the real orientation.
        if (forceGraphic == true) {
            Configuration newConfig = new Configuration();
            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
            orientationChangedHistory(newConfig);
        }

    }

    /**
     * Returns a fixed 180 days for type 03 sensors that are part of a weather station.
     */
    long getNumberOfHistoryDaysForID03() {
        return 180;
    }

    /**
     * When not in multiframe mode the orientation is locked to portrait unless the sensor has a
     * graphic and system auto-rotate is on; a type 11 sensor under one specific app name is always
     * locked to portrait. The rest resets the graph state to a day window, no filter, no pending
     * fade-out, value mode and a vertical scale of 1.
     */
    public void initViewControllerMultidraw() {
        if (mainActivity.useMF == false) {
            if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) && Settings.System.getInt(mainActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                // autorotate enabled
            } else {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (GlobalData.stringAppName.equals("WeatherHub")) {
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        enableMultidraw = true;
        nFilter = 0;
        fadeoutCounter = -1;
        screenWidthInSeconds = SCREEN_WIDTH_DAY;
        utcWeekReloadSeconds = 0;
        showValues = true;
        scaleMode = 1; //0 a week 1 a day 2 an hour
        yScaleFactor = 1.0f;
    }

    /**
     * Builds the date picker for DATE_DIALOG_ID, opened on the current day fields and reporting to
     * mDateSetListener; any other id returns null.
     */
    public Dialog createDateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dlg = new DatePickerDialog(mainActivity, mDateSetListener, mYear, mMonth, mDay);
                DatePicker picker = ((DatePickerDialog) dlg).getDatePicker();
                long utc = (long) (System.currentTimeMillis() / 1000);
                // limit the selectable range to the history window
                final long min = utc - nrOfHistoryDays * 60 * 60 * 24;
                // The lowest selectable day is nrOfHistoryDays before now: for 90 days that is
                // 7,776,000 s earlier. The picker takes milliseconds, hence the factor 1000, and
                // today is the highest selectable day.
                picker.setMinDate(min * 1000);
                picker.setMaxDate(utc * 1000);
                break;
        }
        return dlg;
    }

    // Event handling date dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // The picked day is loaded without forcing the server; loadMeasurementsforDate
                // still forces a fresh load when the day is today.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    loadMeasurementsforDate(year, monthOfYear, dayOfMonth, false);
                }
            };

    /**
     * Requests one day of records from GlobalData.loadHistory for the window 00:00 to 24:00 of
     * that day, moved to local midnight when local time is enabled. The reply comes back on
     * receiveHandler, and the progress bar is shown only when loadHistory reports that a load
     * started. The day is also stored as the global history date.
     */
    void loadMeasurementsforDate(int year, int monthOfYear, int dayOfMonth, boolean loadFromServer) {
        this.mYear = year;
        this.mMonth = monthOfYear;
        this.mDay = dayOfMonth;

        // A date is selected (add TimeZone information)
        final Calendar calNow = Calendar.getInstance();
        int actualYear = calNow.get(Calendar.YEAR);
        int actualMonth = calNow.get(Calendar.MONTH);
        int actualDay = calNow.get(Calendar.DAY_OF_MONTH);

        // Fields are set in the local zone, then the zone is switched to GMT with both offsets
        // forced to 0, so the day's 00:00:00 is computed as midnight UTC. Milliseconds keep the
        // value of the current time and are dropped by the division into seconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);

        // Calculate time with a valid timezone
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        TimeZone mTimeZone = TimeZone.getTimeZone("gmt");
        cal.setTimeZone(mTimeZone);
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);

        // Converting to UTC
        if (GlobalData.setting_GUI_use_local_time)
        {
            // With local time on, the UTC midnight is moved back by the zone offset so the window
            // starts at local midnight. Example: an offset of 60 minutes moves the start 3600 s
            // earlier, to 23:00 UTC of the previous day. The automatic offset is looked up for
            // that instant and includes DST; the manual setting, also in minutes, is used as it
            // is.
            long utcSeconds = (long) (cal.getTimeInMillis() / 1000);
            if (GlobalData.setting_GUI_automatic_timezone == true) {
                long timeOffsetInSeconds = GlobalData.getDefaultGMTOffsetTimeWithDst(utcSeconds) * 60;
                utcSeconds = utcSeconds - timeOffsetInSeconds;
                cal.setTimeInMillis(utcSeconds * 1000);
            } else {
                long timeOffsetInSeconds = (long) (GlobalData.setting_GUI_timezone * 60);
                utcSeconds = utcSeconds - timeOffsetInSeconds;
                cal.setTimeInMillis(utcSeconds * 1000);
            }
        }

        // Kept globally so the next history screen and the date dialog start from this day.
        GlobalData.historyDate = cal;
        datePickerHistory = GlobalData.historyDate.getTime();

        // 00:00 UTC of day in seconds
        long utcStart = (long) (cal.getTimeInMillis() / 1000);
        // The window length is a fixed 86,400 s after the computed start.
        long utcStop = utcStart + 24 * 60 * 60;

        // Cache file name per sensor and day. The month is the zero-based Calendar month, so
        // January is written as 00.
        String fileName = String.format(Locale.ENGLISH, "RMHistory_%s_%02d_%02d_%02d.json", sensorRec.sensorID, year, monthOfYear, dayOfMonth);

        // Debug
        RMDbgLog.i("RMINFO", "Load file : " + fileName);

        // Today is decided by comparing the requested fields with the device's local calendar
        // date.
        if (actualYear == year && actualMonth == monthOfYear && actualDay == dayOfMonth) {
            // if today, always load new data
            if (GlobalData.loadHistory(true, infoTxt, receiveHandler, sensorRec.sensorID, utcStart, utcStop, fileName, ownContext)) {
                startAnimator();
            }
        } else {
            if (GlobalData.loadHistory(loadFromServer, infoTxt, receiveHandler, sensorRec.sensorID, utcStart, utcStop, fileName, ownContext)) {
                startAnimator();
            }
        }
    }

    /**
     * Loads the day containing loadDate, read in the device's local calendar, without forcing the
     * server.
     */
    void loadMeasurementsforDate2(Date loadDate) {
        long utcHistory = loadDate.getTime();
        Calendar loadCalendar = Calendar.getInstance();
        loadCalendar.setTimeInMillis(utcHistory);
        int year = loadCalendar.get(Calendar.YEAR);
        int monthOfYear = loadCalendar.get(Calendar.MONTH);
        int dayOfMonth = loadCalendar.get(Calendar.DAY_OF_MONTH);
        loadMeasurementsforDate(year, monthOfYear, dayOfMonth, false);
    }

    /**
     * Sample sensors show a fixed name instead of the user description. For sensors with a graphic
     * the info text gets an extra hint and the label grows to three lines.
     */
    void updateLabelMoreInfo() {
        if (GlobalData.isSampleSensorID(sensorRec.sensorID) == true) {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        } else {
            labelDescription.setText(sensorRec.sensorUserDescription);
        }

        String lastSeenStr = sensorDeviceRec.getLastSeenString();
        String infoStr = String.format(NSLocalizedString(R.string.SENSOR_02), lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID);
        if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) == true) {
            infoStr += NSLocalizedString(R.string.SENSOR_35);
            labelMoreInfo.setLines(3);
        }

        labelMoreInfo.setText(infoStr);
    }

    @Override
    public void onStart() {
        super.onStart();

        statusBar.title.setText(NSLocalizedString(R.string.HISTORY_01));

        // 24-hour mode: the first four layers start in full display mode and the graph shows the
        // device's in-memory records, copied into a new sorted list. Each of those records must be
        // an RMMeasurementRecord.
        if (showDataLast24Hours == true) {
            arrayShowMeasurements[0] = 2;
            arrayShowMeasurements[1] = 2;
            arrayShowMeasurements[2] = 2;
            arrayShowMeasurements[3] = 2;
            arrayMeasurements = sensorDeviceRec.measurements;

            ArrayList<RMMeasurementRecord> arrSorted = new ArrayList<RMMeasurementRecord>();
            for (int i = 0; i < arrayMeasurements.size(); i++) {
                RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(i);
                arrSorted.add(mesRec);
            }

            Collections.sort(arrSorted);
            arrayMeasurements = new ArrayList<Object>(arrSorted);

            // The window is one day ending at the time RMsetDate derives from the newest record;
            // with no records the window keeps its previous values.
            if (arrayMeasurements.size() > 0) {
                RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(arrayMeasurements.size() - 1);
                Date date = new Date((long) ((int) mesRec.ts) * 1000);

                RMDbgLog.i("RMINFO", "Newest mesRec  " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings((int) mesRec.ts));

                utcSecondsStop = GlobalData.RMsetDate(date, -1, 0, 0).getTime() / 1000;

                RMDbgLog.i("RMINFO", "utcSecondsStop " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcSecondsStop));

                screenWidthInSeconds = SCREEN_WIDTH_DAY;
                utcSeconds = utcSecondsStop - screenWidthInSeconds;
            }

            // The graph needs the real size of the main layout, so it is built from a one-shot
            // layout listener.
            if (enableMultidraw) {
                final ViewTreeObserver viewTreeObserver = linearLayoutMain.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());

                            initMultiDraw(true, "onStart");
                        }
                    });
                }
            }
        } else {
            // display directly in first start or after resume directly the date selector dialog
            mainActivity.showDialog(DATE_DIALOG_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Google Analytics
        if (defaultGATracker != null) {
            defaultGATracker.sendView("History " + sensorRec.sensorID);
        }

        // Selects the stored channel; values outside 0 to 3 fall back to the first segment.
        // Checking a segment fires the change listener, which stores the index again and refreshes
        // the list.
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            // select the stored channel segment
            int index = GlobalData.typ11SelectedChannel;
            int selId = segmentButton1.getId();
            switch (index) {
                case 0:
                    selId = segmentButton1.getId();
                    break;
                case 1:
                    selId = segmentButton2.getId();
                    break;
                case 2:
                    selId = segmentButton3.getId();
                    break;
                case 3:
                    selId = segmentButton4.getId();
                    break;
            }
            segmentChannel.check(selId);
        }

        // A TimerTask runs on the timer's own thread, so each tick is posted to a Handler created
        // here on the main thread; cyclicUpdateTimer touches views and must run there. The first
        // tick comes at once, then one every 250 ms.
        final Handler handler = new Handler();
        timer = new Timer(false);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 250); //every 250 ms

        // Labels, unit strings and the list are rebuilt on every resume, not only after loads.
        labelDescription.setText(sensorRec.sensorUserDescription);
        updateLabelMoreInfo();
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        buildDynamicGUIElements();

        // The background flag is cleared here unless the app is set to start with the dashboard,
        // in which case it stays set.
        if ((GlobalData.applicationWasInBackground == true) && (GlobalData.setting_always_start_with_dashboard == false)) {
            GlobalData.applicationWasInBackground = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops further ticks while the screen is not in the foreground.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    public static int getselectedRow() {
        return selectedRowHistory;
    }

    /**
     * Highlights the tapped row yellow, returns the previously highlighted row to white and stores
     * the position for getselectedRow; invalidateViews lets every visible row redraw with the new
     * selection.
     */
    void ClickShow(View v, int position) {
        RMDbgLog.i("onItemClick", "selected: " + position);

        if ((currentSelectedView != null) && (currentSelectedView != v)) {
            currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
        }
        currentSelectedView = v;

        currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));

        selectedRowHistory = position;
        tableMeasurementValues.invalidateViews();
    }

    /**
     * Re-attaching the adapter makes the list rebuild its rows from it.
     */
    void updateListView() {
        RMDbgLog.i("tableMeasurementValues", "updateListView ...");
        tableMeasurementValues.setAdapter(eventAdapter);
    }

    /**
     * The adapter has to be rebuilt before it is attached, so the row count matches the current
     * records.
     */
    void buildDynamicGUIElements() {
        RMDbgLog.i("tableMeasurementValues", "buildDynamicGUIElements");

        buildItemApdater();
        updateListView();
    }

    /**
     * These static getters expose the current screen's state to code outside the fragment; the
     * values are those of the most recently created history screen.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
        return sensorType;
    }

    public static RMSensorDeviceRecord getSensorDeviceRec() {
        return sensorDeviceRec;
    }

    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits() {
        return arrayUnits;
    }

    public static ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }

    public static ArrayList<String> getArrayFormatScrollStr() {
        return arrayFormatScrollStr;
    }

    public static ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }

    /**
     * getByID, getWindowSensorByID, get3Plus1ByID and getHumidityMonitorByID cast the record at
     * row to different classes; the caller must pick the one matching sensorType, or the cast
     * throws.
     */
    public static RMMeasurementRecord getByID(int row) {
        return (RMMeasurementRecord) arrayMeasurements.get(row);
    }

    // The graph reads generic records; a humidity monitor's record gives its ts, t1 and h.
    static RMMeasurementRecord graphRecord(Object rec) {
        // A new record is built on every call, so the graph never writes into the loaded humidity
        // monitor record; its timestamp is narrowed to int.
        if (!(rec instanceof RMHumidityMonitorMeasurementRecord)) return (RMMeasurementRecord) rec;
        RMHumidityMonitorMeasurementRecord hmRec = (RMHumidityMonitorMeasurementRecord) rec;
        RMMeasurementRecord mesRec = new RMMeasurementRecord();
        mesRec.ts = (int) hmRec.ts; mesRec.t1 = hmRec.t1; mesRec.h = hmRec.h;
        return mesRec;
    }

    public static RMWindowSensorMeasurementRecord getWindowSensorByID(int row) {
        return (RMWindowSensorMeasurementRecord) arrayMeasurements.get(row);
    }

    public static RM3Plus1MeasurementRecord get3Plus1ByID(int row) {
        return (RM3Plus1MeasurementRecord) arrayMeasurements.get(row);
    }

    public static RMHumidityMonitorMeasurementRecord getHumidityMonitorByID(int row) {
        return (RMHumidityMonitorMeasurementRecord) arrayMeasurements.get(row);
    }

    /**
     * Adapter rows are labelled "1" to cnt, one per shown record, so the row count follows
     * arrayMeasurements; an empty set gives an empty list.
     */
    public void buildItemApdater() {
        int cnt = arrayMeasurements.size();
        String[] ids = new String[cnt];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.toString(i + 1);
        }
        RMHistoryCellFrag adapter = new RMHistoryCellFrag(mainActivity, R.layout.rm_history_cell, ids);
        eventAdapter = adapter;
    }

    /**
     * Reads a string resource; getResources requires the fragment to be attached to an activity.
     */
    private String NSLocalizedString(int resId) {
        return getResources().getString(resId);
    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reload asks the server again for the day in mYear, mMonth and mDay.
            loadMeasurementsforDate(mYear, mMonth, mDay, true);
        }
    };

    View.OnClickListener GraphicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving 24-hour mode first makes a later return to portrait fade the graph out
            // instead of leaving the screen; the graph is then opened through a hand-built
            // landscape configuration.
            showDataLast24Hours = false;
            Configuration newConfig = new Configuration();
            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
            orientationChangedHistory(newConfig);
        }
    };


    /**
     * Fades the progress bar in over 400 ms and raises it above its sibling views.
     */
    void startAnimator() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    /**
     * The null check allows this to be called before the bar has been looked up.
     */
    void stopAnimator() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }


    /**
     * Clearing receiveHandler makes any load still running report into nothing. In multiframe mode
     * no navigation happens here.
     */
    public void onBackPressed() {
        receiveHandler = null;
        if (mainActivity.useMF == false) {
            mainActivity.backPressed();
        }
    }

    /**
     * Runs every 250 ms on the UI thread. In single-screen mode it does nothing while another
     * fragment is on top.
     */
    void cyclicUpdateTimer() {
        if ((mainActivity.useMF == false) && (mainActivity.isTopMostFragment(this) == false)) {
            return;
        }

        // Re-applying the orientation on each tick makes a change of the system auto-rotate
        // setting take effect within a quarter second.
        allowScreenOrientation();

        if (fadeoutCounter > 0) {
            fadeoutCounter--;

            // Two ticks (0.5 s) after a fade-out starts, the snapshot and show-values buttons come
            // back; at 0, after 4 s, the info layer gets its "d;" and "u;" commands and the
            // counter goes idle at -1.
            if ((fadeoutCounter == (FADEOUT_TIME - 2)) && (multiDraw != null)) {
                multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
                multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
            }

            if (fadeoutCounter == 0) {
                if (multiDraw != null) {
                    multiDraw.infoLayer.insertElementByString("d;");
                    multiDraw.infoLayer.insertElementByString("u;");
                }
                fadeoutCounter = -1;
            }
        }

        if (multiDrawVisible) {
            // Week mode loads one missing day per tick, walking back from the window end until
            // utcWeekReloadSeconds reaches utcSeconds, and requests nothing while the update
            // marker is 1. A fresh 7-day window takes seven such loads, each merged by
            // receiveHandler.
            if ((GlobalData.markerUpdateHistory != 1) && (scaleMode == 0) && (utcSeconds < utcWeekReloadSeconds)) {

                Date utcOldestDate = new Date(utcWeekReloadSeconds * 1000);
                Date loadDate = GlobalData.RMsetDate(utcOldestDate, 0, 0, 0);

                loadMeasurementsforDate2(loadDate);
                utcWeekReloadSeconds = utcWeekReloadSeconds - 86400;
            } else if ((showValues == true) && (multiDrawUpdate == false)) {
                scrollLeftRight();
            }
        }
    }

    /**
     * Orientation from the display's width and height; equal sides report SQUARE.
     */
    public int getScreenOrientation() {
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        Display getOrient = mainActivity.getWindowManager().getDefaultDisplay();
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Single-screen mode only: the sensor orientation is allowed for graphic sensors with
     * auto-rotate on, otherwise portrait is forced.
     */
    void allowScreenOrientation() {
        if (mainActivity.useMF == false) {
            autoRotation = Settings.System.getInt(mainActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

            if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) && autoRotation == 1) {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        try {
            // Only landscape and portrait are passed on; any exception while switching is logged
            // and shown on the error page instead of ending the app.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationChangedHistory(newConfig);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationChangedHistory(newConfig);
            }
        } catch (Exception ex) {
            RMDbgLog.e("RMINFO", "History: onConfigurationChanged Exception: " + ex.getMessage());
            GlobalData.showErrorPage(false, "History: onConfigurationChanged Exception: " + ex.toString(), mainActivity);
        }
    }

    /**
     * Opens the graph on landscape and closes it on portrait. Sensors without a graphic react only
     * when the debug info setting is on, and nothing happens when the graph is already in the
     * requested state.
     */
    public void orientationChangedHistory(Configuration newConfig) {
        final int deviceOrientationDevice = newConfig.orientation;
        enableMultidraw = true;

        if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) || GlobalData.setting_show_debug_info) {
            if (deviceOrientationDevice == Configuration.ORIENTATION_LANDSCAPE) {
                RMDbgLog.i("RMINFO", "History: Lanscape mode");

                // The first four layers start in full display mode, and the records are re-sorted
                // through their Comparable order before the graph reads them.
                if (multiDrawVisible == false) {
                    initViewControllerMultidraw();

                    arrayShowMeasurements[0] = 2;
                    arrayShowMeasurements[1] = 2;
                    arrayShowMeasurements[2] = 2;
                    arrayShowMeasurements[3] = 2;

                    ArrayList<Comparable> arrSorted = new ArrayList<Comparable>();

                    for (int i = 0; i < arrayMeasurements.size(); i++) {
                        Comparable mesRec = (Comparable) arrayMeasurements.get(i);
                        arrSorted.add(mesRec);
                    }
                    Collections.sort(arrSorted);

                    arrayMeasurements = new ArrayList<Object>(arrSorted);

                    // Building waits for the next layout pass so the graph gets final sizes; the
                    // listener removes itself after its first call.
                    final ViewTreeObserver viewTreeObserver = linearLayoutMain.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());

                                initMultiDraw(true, "orientationChangedHistory");

                                multiDraw.setAlpha(1.0f);
                                multiDrawVisible = true;
                            }
                        });
                    }
                }
            } else if (deviceOrientationDevice == Configuration.ORIENTATION_PORTRAIT) {
                RMDbgLog.i("RMINFO", "History: Portrait mode");

                if (multiDrawVisible == true) {

                    // The container holding the status bar comes back before the graph goes.
                    View viewMainLayout2 = view.findViewById(R.id.RMHistory_Main_Layout2);
                    viewMainLayout2.setVisibility(View.VISIBLE);

                    // In 24-hour mode closing the graph stops the timer and leaves the screen.
                    if (showDataLast24Hours == true) {
                        if (mainActivity != null) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            multiDraw.removeAllViews();
                            onBackPressed();
                        }
                    } else {
                        // The pending fade-out is cancelled so the timer does not write into a
                        // graph that is being removed.
                        fadeoutCounter = -1;
                        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setInterpolator(new LinearInterpolator());
                        fadeOut.setDuration(1000);

                        final AnimationSet animation = new AnimationSet(true);
                        animation.setStartOffset(0);
                        animation.setFillAfter(true);
                        animation.addAnimation(fadeOut);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            // Teardown waits for the 1 s fade to end: the graph is de-initialised,
                            // its wrapper layout removed from the activity's multiframe layout and
                            // the reference cleared, so the next landscape switch builds a new
                            // one.
                            public void onAnimationEnd(Animation animation) {
                                multiDrawVisible = false;
                                multiDraw.multiDrawViewDeInit();
                                multiDraw.removeAllViews();
                                RelativeLayout llRel = (RelativeLayout) mainActivity.findViewById(R.id.RMMultiframe_Main_Relative_Layout);
                                llRel.removeView((View) multiDraw.getParent());
                                multiDraw = null;
                            }
                        });

                        multiDraw.startAnimation(animation);
                    }
                }
            }
            RMDbgLog.i("RMINFO", "History: Changed orientation");
        }
    }

    /**
     * Builds the graph on first use or rescales it, then redraws every layer. With firstInit true
     * and no graph shown it creates the view, one layer per measurement, the footer and info
     * layers, the touch handlers and the menu; otherwise it only moves the existing layers' axes
     * to the current window and value ranges. nrStr names the caller in the log.
     */
    void initMultiDraw(boolean firstInit, String nrStr) {
        boolean successInitAllLayers = true;
        // Marks the rebuild so timer-driven edge scrolling waits until it is done.
        multiDrawUpdate = true;

        long startTime = System.currentTimeMillis();
        RMDbgLog.i("RMINFO", "History: init multidraw start " + firstInit + " " + nrStr);

        if (multiDraw != null) {
            multiDraw.setVisibility(View.VISIBLE);
        }

        int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
        float drawScale = GlobalData.getMagicDrawScale(mainActivity);

        if ((firstInit == true) && (multiDrawVisible == false)) {

            // The layout for the MultiDraw View
            multiDraw = new RMMultiDrawView(mainActivity);

            // The graph is attached to a layout of the host activity, not to this fragment's view,
            // so the portrait teardown removes it through the same id.
            RelativeLayout llRel = (RelativeLayout) mainActivity.findViewById(R.id.RMMultiframe_Main_Relative_Layout);

            // Create a Linear Layout
            LinearLayout layoutMultiDraw = new LinearLayout(mainActivity);

            RelativeLayout.LayoutParams layoutparamsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutparamsImage.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutMultiDraw.setLayoutParams(layoutparamsImage);

            layoutMultiDraw.setOrientation(LinearLayout.VERTICAL);

            //Add image to Layout
            layoutMultiDraw.addView(multiDraw);

            //Add Linear Layout to Whole content
            llRel.addView(layoutMultiDraw);

            RMTableBackgroundBuilder tb = new RMTableBackgroundBuilder();
            tb.activity = mainActivity;
            int widthFull = tb.getMetricsWidth();
            int heightFull = tb.getMetricsHeight();

            int statusBarHeight = GlobalData.getStatusBarHeight();
            int actionBarHeight = GlobalData.getActionBarHeight();

            // Drawing size: display width less the action bar height, and display height less the
            // status bar height.
            int width = widthFull - actionBarHeight;
            int height = heightFull - statusBarHeight;

            scalePanHandler = 1.0f;
            scaleMode = 1; //a day

            for (int i = 0; i < cnt; i++) {
                arrayYOffsets[i] = 0.0f;
            }

            // For a chosen day the window runs from that day's local midnight to 24 hours later;
            // 24-hour mode keeps the window set in onStart.
            if (showDataLast24Hours == false) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, mYear);
                c.set(Calendar.MONTH, mMonth);
                c.set(Calendar.DATE, mDay);

                c.set(Calendar.HOUR, 0);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                utcSeconds = c.getTime().getTime() / 1000;
                utcSecondsStop = utcSeconds + 86400;
            }

            // Dark grey background behind all layers; the first layer's own fill is drawn over it.
            multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));
            multiDraw.RMMultiDrawViewInit(width, height, false);
            multiDraw.initDone = true;
        }

        RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));
        // Time added on each side so curves clear the 30 px side frames: the frame is converted to
        // seconds with the window's seconds per pixel. Example: 86,400 s window, draw scale 1,
        // frame width 1020 px gives 86,400 * 30 / 960 = 2,700 s.
        long deltaUTCFrame = (int) ((utcSecondsStop - utcSeconds) * (30.0f * drawScale / (multiDraw.drawFrameWidth - 60.0f * drawScale)));

        // calc the min/max values from utcSeconds - utcSecondsStop
        float minValue = 0.0f;
        float maxValue = 1.0f;

        ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);

        int layerNr = 0;

        // One value range per layer. Layer order goes through swapPositionForType, and records
        // outside the window as well as the not-found and missing markers are skipped.
        for (int nrMes = 0; nrMes < cnt; nrMes++) {
            int nr = swapPositionForType(nrMes);
            RMGlobalData.UNIT_ENUM_TYPE unitVal = arrUnits.get(nr);
            RMGlobalData.UNIT_ENUM_TYPE unitValue = unitVal;

            // When no usable value exists for a layer, minValue and maxValue keep the previous
            // layer's result, which is 0 and 1 for the first layer.
            boolean firstSet = false;

            if (arrayShowMeasurements[nrMes] > 0) {

                for (int mesNr = 0; mesNr < arrayMeasurements.size(); mesNr++) {
                    RMMeasurementRecord mesRec = graphRecord(arrayMeasurements.get(mesNr));

                    float value = mesRec.getValueForPosition(nr, sensorType);
                    if ((mesRec.ts <= utcSecondsStop) && (mesRec.ts >= utcSeconds) && (value != 43530.0f) && (value != 65295.0f) && (value != RMMeasurementRecord.MISSING_FLOAT_VALUE)) {
                        if (firstSet == false) {
                            firstSet = true;
                            minValue = value;
                            maxValue = value;
                        } else {
                            if (value < minValue) minValue = value;
                            if (value > maxValue) maxValue = value;
                        }
                    }

                    // Records are in time order, so the scan stops after the window end.
                    if (mesRec.ts > utcSecondsStop) {
                        break;
                    }
                }
            }

            // include other measurements with the same unit in the scale
            for (int nr2Mes = 0; nr2Mes < cnt; nr2Mes++) {
                // Other visible measurements with the same unit widen this range, so layers
                // sharing a unit share one axis, such as two temperatures on one scale.
                int nr2 = swapPositionForType(nr2Mes);
                RMGlobalData.UNIT_ENUM_TYPE unitVal2 = arrUnits.get(nr2);
                RMGlobalData.UNIT_ENUM_TYPE unitValue2 = unitVal2;
                if (nr != nr2 && unitValue2 == unitValue) {
                    if (arrayShowMeasurements[nr2Mes] > 0) {
                        for (int mesNr = 0; mesNr < arrayMeasurements.size(); mesNr++) {
                            RMMeasurementRecord mesRec = graphRecord(arrayMeasurements.get(mesNr));

                            if ((mesRec.ts <= utcSecondsStop) && (mesRec.ts >= utcSeconds)) {
                                float value = mesRec.getValueForPosition(nr2, sensorType);

                                if ((value != 43530.0f) && (value != 65295.0f) && (value != RMMeasurementRecord.MISSING_FLOAT_VALUE)) {
                                    if (firstSet == false) {
                                        firstSet = true;
                                        minValue = value;
                                        maxValue = value;
                                    } else {
                                        if (value < minValue) minValue = value;
                                        if (value > maxValue) maxValue = value;
                                    }
                                }

                                if (mesRec.ts > utcSecondsStop) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A flat series would give an empty range; all values at 20.0, for example, become 20
            // to 21.
            if (minValue == maxValue) {
                maxValue += 1.0f;
            }

            minLastValue = minValue;
            maxLastValue = maxValue;

            // Scale, truncate toward zero, then pad by 1 below and 2 above. Example: 18.4 to 23.7
            // with factor 1 gives 17 to 25; a minimum of -3.6 truncates to -3 and becomes -4.
            minValue = minValue * yScaleFactor;
            maxValue = maxValue * yScaleFactor;
            minValue = (float) ((int) minValue) - 1;
            maxValue = (float) ((int) maxValue) + 2;

            // The layer's vertical offset moves its range: an offset of +1 lowers both bounds by
            // 1, so the curve appears one unit higher.
            float yScaleOffset = arrayYOffsets[layerNr];
            minValue = minValue - yScaleOffset;
            maxValue = maxValue - yScaleOffset;

            // Colour by layer index. Type 07 uses blue, orange, yellow, green; other types blue,
            // yellow, orange, cyan; any further layer stays white.
            int color = Color.WHITE;

            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                if (layerNr == 0) {
                    color = GlobalData.globalBlueColor;
                }

                if (layerNr == 1) {
                    color = GlobalData.globalOrangeColor;
                }

                if (layerNr == 2) {
                    color = Color.YELLOW;
                }

                if (layerNr == 3) {
                    color = Color.GREEN;
                }
            } else {
                if (layerNr == 0) {
                    color = GlobalData.globalBlueColor;
                }

                if (layerNr == 1) {
                    color = Color.YELLOW;
                }

                if (layerNr == 2) {
                    color = GlobalData.globalOrangeColor;
                }

                if (layerNr == 3) {
                    color = Color.CYAN;
                }
            }

            // The value range is widened so data avoids the 30 px header and 50 px footer.
            // Example: range 8, frame height 560 px, scale 1: usable 480 px, deltaTop = 8 * 30 /
            // 480 = 0.5 and deltaBottom about 0.83.
            float frameTop = 30.0f * drawScale;
            float frameBottom = 50.0f * drawScale;

            float deltaTop = (maxValue - minValue) * frameTop / ((float) multiDraw.drawFrameHeight - (frameTop + frameBottom));
            float deltaBottom = (maxValue - minValue) * frameBottom / ((float) multiDraw.drawFrameHeight - (frameTop + frameBottom));

            // First build creates a layer named by its index; a failed layer makes the touch
            // handlers and menu be skipped below.
            if ((firstInit == true) && (multiDrawVisible == false)) {
                String nameStr = "Layer " + layerNr;
                boolean success = multiDraw.addDrawView(utcSeconds - deltaUTCFrame, utcSecondsStop + deltaUTCFrame,
                        minValue - deltaBottom, maxValue + deltaTop, color, nameStr);
                if (layerNr != 0) {
                    multiDraw.arrayGraphs.get(layerNr).clearBitmapAlways = 0;
                }
                if (success == false) successInitAllLayers = false;
            } else {
                // Rescale path: the existing layer keeps its view and only receives new bounds.
                RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(layerNr);
                drawViewGraph.xLeft = utcSeconds - deltaUTCFrame;
                drawViewGraph.xRight = utcSecondsStop + deltaUTCFrame;
                drawViewGraph.yBottom = minValue - deltaBottom;
                drawViewGraph.yTop = maxValue + deltaTop;
                drawViewGraph.updateScaleXY();
            }

            layerNr++;
        } //nr of measurements

        //Add the foot layer with scaling over all layers
        if ((firstInit == true) && (multiDrawVisible == false)) {
            // full frame
            boolean success = multiDraw.addFooterLayer(utcSeconds - deltaUTCFrame, utcSecondsStop + deltaUTCFrame, 0.9f * minValue, 1.1f * maxValue);
            // Footer and info layers cover the same time span as the data layers, with a value
            // range of 0.9 and 1.1 times the last layer's bounds.
            multiDraw.footerLayer.drawDircectly = 0; // only manual draw
            if (success == false) successInitAllLayers = false;

            if (multiDraw.addInfoLayer(utcSeconds - deltaUTCFrame, utcSecondsStop + deltaUTCFrame, 0.9f * minValue, 1.1f * maxValue) == false) successInitAllLayers = false;

            multiDraw.draw_frame_top = 30.0f * drawScale;
            multiDraw.draw_frame_left_right = 30.0f * drawScale;

            if (successInitAllLayers) {
                // Touch x is converted from view pixels to bitmap pixels by the width ratio; y is
                // used unscaled. Returning false leaves the event to the click listener as well.
                multiDraw.infoLayer.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int me = event.getAction();

                        RMDbgLog.i("RMINFO", "onTouch Motion event " + me);

                        // Down, move and up feed the pan handler, and down also counts as a tap
                        // for the header toggle. Any other action, such as cancel, sends the info
                        // layer its "d;" and "u;" commands.
                        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE))
                        {
                            float xPixel = event.getX();
                            float yPixel = event.getY();
                            float wPixel = multiDraw.infoLayer.imageView.getWidth();
                            float scalePixel = wPixel / (float) multiDraw.infoLayer.bitmapWidth;
                            float px = xPixel / scalePixel;

                            panHandler(px, yPixel);

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                tapHandler(xPixel, yPixel);
                            }
                        } else {
                            RMDbgLog.i("RMINFO", "onTouch Motion event " + me);
                            multiDraw.infoLayer.insertElementByString("d;");
                            multiDraw.infoLayer.insertElementByString("u;");
                        }
                        return false;
                    }
                });

                multiDraw.infoLayer.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RMDbgLog.i("RMINFO", "onClick  Event");
                        // A click ends the gesture: the fade-out starts, the pan accumulators
                        // restart on the next drag and edge scrolling stops.
                        fadeoutCounter = FADEOUT_TIME;
                        xIsScrolling = false;
                        yIsScrolling = false;
                        drawScrollX = -1.0f; // disable drawing
                    }
                });
            }
        } else {
            //Update scale footer if min or max is changed
            multiDraw.infoLayer.xLeft = utcSeconds - deltaUTCFrame;
            multiDraw.infoLayer.xRight = utcSecondsStop + deltaUTCFrame;
            multiDraw.infoLayer.yBottom = 0.9f * minValue;
            multiDraw.infoLayer.yTop = 1.1f * maxValue;
            multiDraw.infoLayer.updateScaleXY();
        }

        // Menu wiring happens only on the first successful build, so the listeners are attached
        // once per graph view.
        if ((firstInit == true) && (multiDrawVisible == false) && successInitAllLayers) {
            float screenWidth = multiDraw.drawFrameWidth;

            multiDraw.addMenu(screenWidth, GlobalData.URL_INFO_GRAPHIC);
            multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
            multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
            multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
            multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
            multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
            // The day segment, index 1, is checked before the listener is attached, matching
            // scaleMode 1 without triggering a rescale.
            int selId = multiDraw.segmentButton2.getId();
            multiDraw.segmentTimeScale.check(selId);

            multiDraw.segmentTimeScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i).getId() == checkedId) {
                            int pos = i;
                            RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
                            actionScaleMultidraw(pos);
                            break;
                        }
                    }
                    if (GlobalData.globalTheme.themeNr != 0) {
                        segmentChannel.updateTextColors();
                    }
                }
            });

            multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);

            // In multiframe mode a status bar button closes the graph and the normal right button
            // is hidden.
            if (mainActivity.useMF == true) {
                mainActivity.statusBar.rightButton2.setText(NSLocalizedString(R.string.MULTIFRAME_CLOSE_GRAPHIC));
                mainActivity.statusBar.rightButton2.setVisibility(View.VISIBLE);
                mainActivity.statusBar.rightButton2.setOnClickListener(actionRemoveGraphic);
                mainActivity.statusBar.rightButton2.setGravity(Gravity.RIGHT);
                mainActivity.statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
            }

            multiDraw.menuHidden = false;
            multiDraw.fadeMenu();

            // Setting -1 and incrementing gives filter 0 with the label N=1; incrementFilter also
            // runs a nested initMultiDraw without first build, which redraws the layers before
            // this call goes on.
            nFilter = -1;
            incrementFilter();
        }

        long layerTime = System.currentTimeMillis();

        // Every layer is redrawn, and layer 0 also rebuilds the shared footer.
        for (int i = 0; i < cnt; i++) {
            updateMultidrawLayer(i);
        }

        if (firstInit == true) {
            multiDrawVisible = true;
        }

        // The status bar container is hidden while the graph covers the screen.
        View viewMainLayout2 = view.findViewById(R.id.RMHistory_Main_Layout2);
        viewMainLayout2.setVisibility(View.GONE);

        multiDraw.footerLayer.insertElementByString("u;");

        long endTime = System.currentTimeMillis();
        RMDbgLog.i("RMINFO", "History: time for redraw layers:" + (endTime - startTime) + " ms");
        RMDbgLog.i("RMINFO", "History: init multidraw time 2:" + (endTime - layerTime) + " ms");

        multiDraw.invalidate();
        multiDrawUpdate = false;
    }

    /**
     * Maps layer order to measurement position. Only type 09 differs: layers 1 and 2 swap, so
     * layer 1 shows position 2 and layer 2 position 1; every other index maps to itself.
     */
    int swapPositionForType(int valueNr) {
        int nr = valueNr;

        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
            if (valueNr == 1) {
                nr = 2;
            } else {
                if (valueNr == 2) {
                    nr = 1;
                }
            }
        }
        return nr;
    }

    /**
     * Steps the filter 0, 1 and on to 8, then back to 0. The label shows the window size 2n + 1,
     * from N=1 up to N=17, and the graph is redrawn with it.
     */
    void incrementFilter() {
        nFilter++;
        if (nFilter > 8) {
            nFilter = 0;
        }

        String str = String.format(Locale.ENGLISH, "N=%d", nFilter * 2 + 1);
        multiDraw.labelAverage.setText(str);
        initMultiDraw(false, "incrementFilter footer");
    }

    /**
     * A tap in the header band picks the column under the finger, one column per measurement.
     * Example: width 1000 and 4 measurements give 250 px columns, so x = 600 picks index 2, whose
     * display mode then steps down and wraps from below 0 to 2.
     */
    void tapHandler(float x, float y) {
        y = y * scalePanHandler;
        drawScrollX = x * scalePanHandler;
        drawScrollY = y;
        float width = multiDraw.infoLayer.width;

        // a tap in the header toggles the display mode of the measurement below it
        if (y < multiDraw.draw_frame_top) {
            int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
            if (cnt > 0) {
                int indexX = (int) (drawScrollX / (width / (float) cnt));

                int index = indexX;

                if (index < multiDraw.arrayGraphs.size()) {
                    arrayShowMeasurements[index]--;
                    if (arrayShowMeasurements[index] < 0) {
                        arrayShowMeasurements[index] = 2;
                    }

                    initMultiDraw(false, "tapHandler header");
                }
            }
        }
    }

    /**
     * Queues the drawing commands for layer nrMes: background, value scale, legend, MIN/MAX, then
     * the raw or averaged curve. Layer 0 also rebuilds the shared footer with title, start and end
     * times, side frames, stripes and time ticks. The scale uses the layer's current bounds, so
     * initMultiDraw must set them first.
     */
    void updateMultidrawLayer(int nrMes) {

        float drawScale = GlobalData.getMagicDrawScale(mainActivity);
        float textSize = 12.0f * drawScale;

        int nr = nrMes;

        RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(nr);
        RMRemoteDrawView drawViewFooter = multiDraw.footerLayer;

        drawViewGraph.insertElementByString("d;");
        drawViewGraph.insertElementByString("n;");

        // With a non-default theme layer 0 sends "B;" instead of a background fill. Otherwise
        // layer 0 gets an opaque grey rectangle and the upper layers an almost transparent one, so
        // lower layers stay visible through them.
        if ((nr == 0) && (GlobalData.globalTheme.themeNr != 0)) {
            drawViewGraph.insertElementByString("B;");
        } else {
            if (nr == 0) {
                drawViewGraph.insertElementByString("c;0.3;0.3;0.3;1");
            } else {
                drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0.01");
            }

            // Background rectangle from below the 30 px header down to 80 px above the bottom
            // edge.
            String message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) 0, (int) (30.0f * drawScale), (int) drawViewGraph.width, (int) (drawViewGraph.height - 80.0f * drawScale));
            drawViewGraph.insertElementByString(message);
        }

        // The footer is rebuilt only together with layer 0, so it is drawn once per redraw.
        if (nr == 0) {
            drawViewFooter.insertElementByString("d;");
            drawViewFooter.insertElementByString("n;");

            if (GlobalData.globalTheme.themeNr == 0) {
                drawViewFooter.insertElementByString("c;0.1;0.1;0.1;1");
            } else {
                drawViewFooter.insertElementByString("c;0.1;0.1;0.1;0.01");
            }

            // Footer bars: 30 px across the top and 50 px across the bottom of the drawing.
            String message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) 0, (int) 0, (int) drawViewGraph.width, (int) (30.0f * drawScale));
            drawViewFooter.insertElementByString(message);

            message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) 0, (int) (drawViewGraph.height - 50.0f * drawScale), (int) drawViewGraph.width, (int) (50.0f * drawScale));
            drawViewFooter.insertElementByString(message);

            drawViewFooter.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6"));
            // Title centred near the bottom: the user description and the sensor ID.
            message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s : %s",
                    ((int) drawViewGraph.width) / 2, (int) drawViewGraph.height - (int) (2 * textSize), 1.5f * textSize, sensorRec.sensorUserDescription, sensorRec.sensorID);
            drawViewFooter.insertElementByString(message);

            // Start time of the window, left-aligned in the footer.
            String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
            message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s",
                    (int) 0, (int) drawViewGraph.height - (int) (2.5f * textSize), textSize, timeStr);
            drawViewFooter.insertElementByString(message);

            // One second is taken off, so the end label shows the last second inside the window
            // instead of the next window start.
            timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop - 1);
            message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s",
                    (int) drawViewGraph.width, (int) drawViewGraph.height - (int) (2.5f * textSize), textSize, timeStr);
            drawViewFooter.insertElementByString(message);

            // draw graphic area
            if (GlobalData.globalTheme.themeNr != 0) {
                drawViewGraph.insertElementByString("c;0;0;0;0.1");
            } else {
                drawViewGraph.insertElementByString("c;0.1;0.1;0.1;1");
            }

            // Height of the plotting band between the 30 px header and the 50 px footer, used for
            // the two 30 px side frames and for the stripes.
            int height = (int) drawViewGraph.height - (int) (30.0f * drawScale) - (int) (50.0f * drawScale);
            message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) (0), (int) (30.0f * drawScale), (int) (30.0f * drawScale), height);
            drawViewGraph.insertElementByString(message);

            message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) (drawViewGraph.width - 30.0f * drawScale), (int) (30.0f * drawScale), (int) (30.0f * drawScale), height);
            drawViewGraph.insertElementByString(message);

            drawViewGraph.insertElementByString("c;0.2;0.2;0.2;0.5");
            // K stripes and M time segments per window. Day with 24-hour clock: 24 stripes, 1 h
            // segments, a label every 2 h; with 12-hour clock: 2 h segments, a label every 4 h.
            // Week: 28 stripes of 6 h, a label every 24 h. Hour: 64 stripes, 225 s segments, a
            // label every 450 s.
            int K = 1; // numberOf Stripes
            int M = 1;
            switch (scaleMode) {
                case 0:
                    K = 28;
                    M = 14; // numberofSegments
                    break;
                case 1: //a day
                    if (GlobalData.setting_GUI_use_24hour) {
                        K = 24;
                        M = 24;
                    } else {
                        K = 24;
                        M = 12;
                    }
                    break;
                case 2: //an hour
                    K = 64;
                    M = 4 * 4; // numberofSegments
                    break;
            }
            // Example: width 1020 at scale 1 leaves 960 px between the frames, so a day gives 40
            // px stripes and, with 12 segments, 80 px per segment.
            float widthRect = ((float) drawViewGraph.width - 60.0f * drawScale) / K;
            float widthTime = ((float) drawViewGraph.width - 60.0f * drawScale) / M;

            widthBackgroundStripes = widthRect;
            // Only every second stripe is filled, which gives alternating bands.
            for (int i = 0; i < K; i += 2) {
                float x = 30.0f * drawScale + i * widthRect;
                String message1 = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                        (int) x, (int) (30.0f * drawScale), (int) widthRect, height);
                drawViewGraph.insertElementByString(message1);
            }
            drawViewFooter.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1"));
            long utcTime = utcSeconds;
            // Time labels sit 6 px below the top of the footer band.
            float y = (int) drawViewGraph.height - (int) (50.0f * drawScale) + 6;

            // Labels run up to M inclusive, so both window edges get a time, each with a short
            // tick line.
            for (int i = 0; i < M + 1; i += 2) {
                String timeStr1 = GlobalData.RMgetTimeStringFromGlobalSettings((screenWidthInSeconds / M) * i + utcTime);
                float x = 30.0f * drawScale + i * widthTime;
                String message1 = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s",
                        (int) x, (int) y, textSize, timeStr1);
                drawViewFooter.insertElementByString(message1);

                message1 = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d", (int) x, (int) (y - 6), (int) x, (int) (3 + y));
                drawViewFooter.insertElementByString(message1);
            }
        }

        // draw the value scale
        boolean showScale = false;
        // Shared-axis rules: type 09 layer 1 shows its scale only when layers 0 and 1 are both
        // visible; for type 07, layer 0 stands for layers 0 and 2 and layer 3 for layers 1 and 3.
        if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) && (nr == 1)) {
            if ((arrayShowMeasurements[0] >= 1) && (arrayShowMeasurements[1] >= 1)) {
                showScale = true;
            }
        }
        if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)) {
            if ((nr == 0)) {
                if ((arrayShowMeasurements[0] >= 1) || (arrayShowMeasurements[2] >= 1)) {
                    showScale = true;
                }
            }
            if ((nr == 3)) {
                if ((arrayShowMeasurements[1] >= 1) || (arrayShowMeasurements[3] >= 1)) {
                    showScale = true;
                }
            }
        }

        if ((arrayShowMeasurements[nr] >= 1) || (showScale == true)) {

            // Scale text colour: white for type 07 and the first two type 09 layers, the layer's
            // own line colour otherwise.
            switch (sensorType) {
                case SENSOR_ID_07_TYPE_T_H_T_H:
                    drawViewGraph.insertElementByString("c;1;1;1;1");
                    break;
                case SENSOR_ID_09_TYPE_T_TP_H:
                    if (nr < 2)
                        drawViewGraph.insertElementByString("c;1;1;1;1");
                    else
                        drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
                    break;
                default:
                    drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
                    break;
            }

            // Scale labels: at most 9 segments with an integer step, counted up from the truncated
            // bottom; only labels inside the plotting band are drawn. The padding in initMultiDraw
            // keeps the range at least 3, so N is at least 3. Example: 17.0 to 25.0 gives N 8 and
            // step 1; a range of 30 gives N 9 and step 3.
            float min = (float) drawViewGraph.yBottom;
            float max = (float) drawViewGraph.yTop;
            float value = (int) min;
            int N = (int) (max - min); // number of segments
            if (N > 9) N = 9;
            float step = (int) ((max - min) / N);
            for (int i = 0; i < N + 10; i++) {
                Point pValue = drawViewGraph.convertValueToPixel(0, value);
                if ((pValue.y <= (int) drawViewGraph.height - 50.0f * drawScale - 6) && (pValue.y >= 36.0f * drawScale)) {
                    // Types other than 09 and 07 place labels in their legend column; those two
                    // put them beside the side frames.
                    if ((sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) && (sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)) {
                        String strTextPostion = getFormatInfoString(nr, pValue.y - 6 * drawScale, textSize);
                        String strValue = String.format(Locale.ENGLISH, "%.1f", value);
                        String message = String.format("%s%s", strTextPostion, strValue);
                        drawViewGraph.insertElementByString(message);
                    } else {
                        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                            if (((nr != 1) && (nr != 2)) || (showScale == true)) {
                                String strTextPostion = getFormatScaleString(nr, pValue.y - 6, textSize);
                                String strValue = String.format(Locale.ENGLISH, "%.1f", value);
                                String message = String.format("%s%s", strTextPostion, strValue);
                                drawViewGraph.insertElementByString(message);
                            }
                        } else { // 09 type
                            if (nr == 1) {
                                if (showScale) {
                                    String strTextPostion = getFormatScaleString(nr, pValue.y - 6, textSize);
                                    String strValue = String.format(Locale.ENGLISH, "%.1f", value);
                                    String message = String.format("%s%s", strTextPostion, strValue);
                                    drawViewGraph.insertElementByString(message);
                                }
                            } else {
                                String strTextPostion = getFormatScaleString(nr, pValue.y - 6, textSize);
                                String strValue = String.format(Locale.ENGLISH, "%.1f", value);
                                String message = String.format("%s%s", strTextPostion, strValue);
                                drawViewGraph.insertElementByString(message);
                            }
                        }
                    }
                }
                value += step;
            }
        }

        int nr2 = swapPositionForType(nr);

        // Legend colour: the line colour when the layer is shown, the dot colour when it is
        // hidden.
        if (arrayShowMeasurements[nr] > 0) {
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
            drawViewFooter.processedParameterArray.add(drawViewGraph.lineColor);
        } else {
            drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
            drawViewFooter.processedParameterArray.add(drawViewGraph.dotColor);
        }

        // Legend at the top: description and unit of the mapped position.
        String strTextPostion = getFormatInfoString(nr, 0.0f, textSize);
        String strDescription = (String) GlobalData.deviceGetValueDescriptionArray(sensorType).get(nr2);
        String message = String.format("%s%s (%s)", strTextPostion, strDescription, arrayUnitsStr.get(nr2));
        drawViewFooter.insertElementByString(message);

        ArrayList<MeasurementDrawRecord> arrMesRec = new ArrayList<MeasurementDrawRecord>();

        // values begin walk through measurements
        RMMeasurementRecord mesRecMin = null;
        RMMeasurementRecord mesRecMax = null;

        float minVal = 0.0f;
        float maxVal = 1.0f;

        // Visible records become draw points. All of them are kept, but MIN and MAX ignore the
        // not-found markers and remember the records holding the extremes.
        for (int i = 0; i < arrayMeasurements.size(); i++) {
            RMMeasurementRecord mesRec = graphRecord(arrayMeasurements.get(i));

            if (mesRec.ts >= utcSeconds) {
                if (mesRec.ts <= utcSecondsStop) {
                    MeasurementDrawRecord drawRec = new MeasurementDrawRecord();
                    drawRec.x = (int) mesRec.ts;
                    drawRec.y = mesRec.getValueForPosition(nr2, sensorType);
                    arrMesRec.add(drawRec);

                    if ((drawRec.y != 43530.0f) && (drawRec.y != 65295.0f)) // not found values
                    {
                        if (mesRecMin == null) {
                            mesRecMin = mesRec;
                            mesRecMax = mesRec;

                            minVal = drawRec.y;
                            maxVal = drawRec.y;
                        } else {
                            if (drawRec.y < minVal) {
                                minVal = drawRec.y;

                                mesRecMin = mesRec;
                            }
                            if (drawRec.y > maxVal) {
                                maxVal = drawRec.y;

                                mesRecMax = mesRec;
                            }
                        }
                    }
                } else {
                    // With records in time order nothing after the window end can match, so the
                    // walk stops.
                    break;
                }
            }
        }

        // MIN/MAX line under the legend; devices with four values use the compact form without
        // spaces.
        if ((mesRecMin != null) && (mesRecMax != null)) {
            float minValue = mesRecMin.getValueForPosition(nr2, sensorType);
            float maxValue = mesRecMax.getValueForPosition(nr2, sensorType);
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
            strTextPostion = getFormatInfoString(nr, textSize, textSize);
            String strFormatMin = GlobalData.getFormattedValueString(nr2, arrayFormatScrollStr, minValue);
            String strFormatMax = GlobalData.getFormattedValueString(nr2, arrayFormatScrollStr, maxValue);
            int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
            if (cnt == 4) {
                message = String.format("%sMIN:%s|MAX:%s", strTextPostion, strFormatMin, strFormatMax);
            } else {
                message = String.format("%sMIN: %s | MAX: %s", strTextPostion, strFormatMin, strFormatMax);
            }
            drawViewFooter.insertElementByString(message);

            // Display mode 1 adds horizontal lines at the minimum and the maximum.
            if (arrayShowMeasurements[nr] == 1) {
                Point pValueMin = drawViewGraph.convertValueToPixel(0, minValue);

                message = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int) (30.0f * drawScale), pValueMin.y, (int) (drawViewGraph.width - 30.0f * drawScale), pValueMin.y);
                drawViewGraph.insertElementByString(message);

                Point pValueMax = drawViewGraph.convertValueToPixel(0, maxValue);

                message = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int) (30.0f * drawScale), pValueMax.y, (int) (drawViewGraph.width - 30.0f * drawScale), pValueMax.y);
                drawViewGraph.insertElementByString(message);

            }
        }

        // now draw values
        int N = nFilter;

        // draw unfiltered values
        if ((N == 0) && (arrayShowMeasurements[nr] > 0)) {
            // Unfiltered: windows shorter than a day use drawMeasurements, day and week windows
            // use drawMeasurementsLine.
            if (screenWidthInSeconds < SCREEN_WIDTH_DAY) {
                multiDraw.drawMeasurements(nr, arrMesRec, true, drawScale);
            } else {
                multiDraw.drawMeasurementsLine(nr, arrMesRec, true, drawScale);
            }

            nrFilteredData = arrMesRec.size();
        }

        if (arrayShowMeasurements[nr] > 0) {
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
        } else {
            drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
        }

        // Moving average over 2N + 1 records, with indexes before the start clamped to the first
        // record and after the end to the last. Example N = 1 on 10, 12, 14: (10 + 10 + 12) / 3
        // about 10.67, then 12, then (12 + 14 + 14) / 3 about 13.33. Not-found records keep their
        // raw value.
        if (N >= 1) {
            drawViewGraph.insertElementByString("c;1;1;1;0.3");

            // moving average over 2N+1 values
            ArrayList<MeasurementDrawRecord> arrFiltered = new ArrayList<MeasurementDrawRecord>();

            for (int i = 0; i < arrMesRec.size(); i++) {
                MeasurementDrawRecord drawRec;

                float value = 0.0f;
                for (int k = (-N); k <= N; k++) {
                    if ((i + k) >= 0) {
                        if ((i + k) < arrMesRec.size()) {
                            drawRec = arrMesRec.get(i + k);
                        } else {
                            drawRec = arrMesRec.get((arrMesRec.size()) - 1);
                        }
                    } else {
                        drawRec = arrMesRec.get(0);
                    }
                    value += drawRec.y;
                }

                drawRec = arrMesRec.get(i);
                MeasurementDrawRecord filteredDrawRec = new MeasurementDrawRecord();
                filteredDrawRec.x = drawRec.x;

                if ((drawRec.y == 43530.0f) || (drawRec.y == 65295.0f)) // not found values
                {
                    filteredDrawRec.y = drawRec.y;
                } else {
                    filteredDrawRec.y = value / (N * 2 + 1);
                }

                arrFiltered.add(filteredDrawRec);
            }

            // draw filtered values
            if (arrayShowMeasurements[nr] > 0) {
                if (screenWidthInSeconds < SCREEN_WIDTH_DAY) {
                    multiDraw.drawMeasurements(nr, arrFiltered, true, drawScale);
                } else {
                    multiDraw.drawMeasurementsLine(nr, arrFiltered, true, 2.0f * drawScale);
                }

                nrFilteredData = arrFiltered.size();
            }
        }

        // Debug footer: times of the first and last loaded record, and points drawn against
        // records loaded.
        if ((nr == 0) && (GlobalData.setting_show_debug_info == true) && (arrayMeasurements.size() > 0)) {
            drawViewFooter.insertElementByString("c;1;1;1;0.6");
            RMMeasurementRecord drawRec = graphRecord(arrayMeasurements.get(0));

            String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) drawRec.ts);
            message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;[%s -",
                    (int) drawViewGraph.width / 2 - 35, (int) drawViewGraph.height - 30, textSize, timeStr);
            drawViewFooter.insertElementByString(message);

            drawRec = graphRecord(arrayMeasurements.get(arrayMeasurements.size() - 1));

            timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) drawRec.ts);
            message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l; %s: %d / %d]",
                    (int) (drawViewGraph.width / 2.0f - 35.0f), (int) (drawViewGraph.height - 30.0f), textSize, timeStr, nrFilteredData, (long) arrayMeasurements.size());
            drawViewFooter.insertElementByString(message);
        }

        // finished draw
        drawViewGraph.insertElementByString("u;");
    }

    /**
     * Text command prefix placing a label in the column of measurement index. Example with 4
     * values and width 1000: delta is 249, so index 1 is centred at 375.5 and index 2 at 624.5,
     * with index 0 left and 3 right. Counts above 4 return an empty prefix.
     */
    String getFormatInfoString(int index, float y, float textSize) {
        String retStr = "";
        int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

        float frameWidth = 1;
        float width = multiDraw.drawFrameWidth;

        if (cnt == 1) {
            retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2, (int) y, (int) textSize); // center
        } else {
            if (cnt == 2) {
                if (index == 0) {
                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize); // left
                } else {
                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - frameWidth, (int) y, (int) textSize); //right
                }
            } else {
                if (cnt == 3) {
                    if (index == 0) {
                        retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize); // left
                    } else {
                        if (index == 1) {
                            retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2, (int) y, (int) textSize); // center
                        } else {
                            retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - frameWidth, (int) y, (int) textSize); //right
                        }
                    }
                } else {
                    if (cnt == 4) {
                        float delta = width / 4 - frameWidth;
                        if (index == 0) {
                            retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize); // left
                        } else {
                            if (index == 1) {
                                retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2 - delta / 2, (int) y, (int) textSize); // center
                            } else {
                                if (index == 2) {
                                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2 + delta / 2, (int) y, (int) textSize); // center
                                } else {
                                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - frameWidth, (int) y, (int) textSize); //right
                                }
                            }
                        }
                    }
                }
            }
        }
        return retStr;
    }

    /**
     * Prefix for right-aligned scale labels. With 3 or more values, indexes 0 and 1 end at the
     * left frame edge and higher ones at the right window edge; fewer than 3 values return an
     * empty prefix.
     */
    String getFormatScaleString(int index, float y, float textSize) {
        String retStr = "";
        int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

        float frameWidth = 1;
        float width = multiDraw.drawFrameWidth;

        if (cnt >= 3) {
            if (index == 0)
            {
                retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right - frameWidth, (int) y, (int) textSize);
            } else {
                if (index == 1) {
                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right - frameWidth, (int) y, (int) textSize);
                } else {
                    retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - frameWidth, (int) y, (int) textSize);
                }
            }
        }
        return retStr;
    }

    /**
     * Routes a touch. In value mode a position inside the info layer moves the cursor, and one
     * outside it disables edge scrolling and starts the fade-out; in pan mode the move goes to
     * updateScrolling. Ignored while no graph exists.
     */
    void panHandler(float x, float y) {
        y = y * scalePanHandler;

        if (multiDraw != null) {
            if (showValues) {
                drawScrollX = x;
                drawScrollY = y;

                if ((x < 0) || (x >= multiDraw.infoLayer.width)) {
                    drawScrollX = -1.0f; // disable drawing
                    fadeoutCounter = FADEOUT_TIME;
                } else {
                    RMDbgLog.i("RMINFO", String.format("X %.1f", x));
                    updateMeasurementInfo(x, y);
                }
            } else {
                updateScrolling(x, y);
            }
        }
    }

    View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            multiDraw.fadeMenu();
        }
    };

    View.OnClickListener actionChangeAverage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            incrementFilter();
        }
    };

    View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMenuTakeScreenshot();
        }
    };

    View.OnClickListener actionChangeScroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionChangeScroll();
        }
    };

    /**
     * The menu is hidden for the capture and shown again once the bitmap has been taken.
     */
    void hideMenuTakeScreenshot() {
        multiDraw.hideMenu(true);
        multiDraw.invalidate();
        shootSound();

        takeScreenShootAndStore(multiDraw);

        multiDraw.hideMenu(false);
    }

    /**
     * Plays the shutter sound only when the notification volume is above 0. A new player is
     * created on each call; when creation fails it returns null and nothing plays.
     */
    public void shootSound() {
        AudioManager meng = (AudioManager) mainActivity.getSystemService(
                Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            MediaPlayer _shootMP = null;

            if (_shootMP == null) {
                _shootMP = MediaPlayer.create(mainActivity,
                        Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (_shootMP != null) {
                _shootMP.start();
            }
        }
    }

    /**
     * Measures and lays out the view at exactly the display size, then draws it into a new
     * ARGB_8888 bitmap of that size.
     */
    public static Bitmap loadBitmapFromView(Context context, View v) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);

        return returnedBitmap;
    }

    /**
     * Saves the capture as JPEG at quality 90 in the external storage root, named screen_ plus the
     * current milliseconds; any file error is logged and shown on the error page.
     */
    public void takeScreenShootAndStore(View v) {
        Bitmap bitmap = loadBitmapFromView(mainActivity, v);

        File pix = Environment.getExternalStorageDirectory();
        String mPath = pix.getPath() +
                File.separator + "screen_" + System.currentTimeMillis() + ".jpeg";

        File imageFile = new File(mPath);

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);

            fout.flush();
            fout.close();

            // Runs the sync command after the stream is closed and waits for it to finish.
            RunCmd("sync", true);
        } catch (FileNotFoundException e) {
            RMDbgLog.e("RMINFO", "FileNotFoundException " + e);
            GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);
        } catch (IOException e) {
            RMDbgLog.e("RMINFO", "IOException " + e);
            GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
        }
    }

    /**
     * Returns the command's exit value when waiting, otherwise -1; it is also -1 when starting
     * fails or the wait is interrupted.
     */
    public int RunCmd(String command, boolean force_wait) {
        int exitVal = -1;

        try {
            if (force_wait) {
                Process pro = Runtime.getRuntime().exec(command);
                exitVal = pro.waitFor();
            } else {
                Runtime.getRuntime().exec(command);
            }
            RMDbgLog.i("RMINFO", "cmd: " + command + " exitVal = " + exitVal);
        } catch (IOException e) {
            RMDbgLog.e("RMINFO", e.getLocalizedMessage());
        } catch (InterruptedException e) {
            RMDbgLog.e("RMINFO", e.getLocalizedMessage());
        }
        return exitVal;
    }

    /**
     * Toggles value and pan mode, and the pan accumulators restart from the current cursor
     * position. Entering pan mode sets the counter to 1 so the next tick removes the cursor box;
     * entering value mode redraws the box and starts the 4 s fade-out.
     */
    void actionChangeScroll() {
        showValues = !showValues;

        multiDraw.changeScroll(showValues);
        yDeltaScroll = 0.0f;
        xDeltaScroll = 0.0f;
        yLastValue = drawScrollY;
        xLastValue = drawScrollX;

        if (!showValues) {
            fadeoutCounter = 1;
        } else {
            fadeoutCounter = FADEOUT_TIME;
            updateMeasurementInfo(multiDraw.infoLayer.height / 2.0f, multiDraw.infoLayer.width / 2.0f + 50.0f);
        }
    }

    View.OnClickListener actionShowHideInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The info web view and its close button are toggled together.
            if (multiDraw.webViewInfo.getVisibility() == View.VISIBLE) {
                multiDraw.webViewInfo.setVisibility(View.GONE);
                multiDraw.buttonCloseLayout.setVisibility(View.GONE);
            } else {
                multiDraw.webViewInfo.setVisibility(View.VISIBLE);
                multiDraw.buttonCloseLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener actionRemoveGraphic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the graph through a hand-built portrait configuration and hides this button.
            Configuration newConfig = new Configuration();
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;

            orientationChangedHistory(newConfig);

            mainActivity.statusBar.rightButton2.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Changes the time scale while keeping the window centre; a day window centred on noon becomes
     * 11:30 to 12:30 in hour mode. Week mode also clears the shown records and sets the reload
     * mark to the window end, so the timer reloads the week one day per tick. The counter of 1
     * removes the cursor box on the next tick.
     */
    void actionScaleMultidraw(int pos) {
        scaleMode = (int) pos;

        fadeoutCounter = 1;

        long utcCenterPosition = utcSecondsStop - (utcSecondsStop - utcSeconds) / 2;

        switch (scaleMode) {
            case 0: //A week
                screenWidthInSeconds = SCREEN_WIDTH_WEEK;
                utcSeconds = utcCenterPosition - SCREEN_WIDTH_WEEK / 2;
                utcSecondsStop = utcSeconds + screenWidthInSeconds;
                utcWeekReloadSeconds = utcSecondsStop; // if below this time new data is loaded
                arrayMeasurements.clear(); //Remove old measurement values
                break;
            case 1: //a day
                screenWidthInSeconds = SCREEN_WIDTH_DAY;
                utcSeconds = utcCenterPosition - SCREEN_WIDTH_DAY / 2;
                utcSecondsStop = utcSeconds + screenWidthInSeconds;
                break;
            case 2: //an hour
                screenWidthInSeconds = SCREEN_WIDTH_HOUR;
                utcSeconds = utcCenterPosition - SCREEN_WIDTH_HOUR / 2;
                utcSecondsStop = utcSeconds + screenWidthInSeconds;
                break;
        }
        initMultiDraw(false, "actionScaleMultidraw");
    }

    /**
     * Redraws the info layer for a cursor at (x, y): a red line at x, the time under it, and a box
     * with the values of the first record at or after that time. Without such a record only the
     * line and the time are drawn.
     */
    void updateMeasurementInfo(float x, float y) {
        float drawScale = GlobalData.getMagicDrawScale(mainActivity);

        // delete old values
        multiDraw.infoLayer.insertElementByString("c;0;0;0;0"); // transparent color
        multiDraw.infoLayer.insertElementByString("d");
        multiDraw.infoLayer.insertElementByString("n");
        multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");

        // cursor line
        String message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                x, 0.0f, x, multiDraw.infoLayer.height);
        multiDraw.infoLayer.insertElementByString(message);

        float textSize = 14.0f * drawScale;

        // keep the value display inside the drawing area
        if (x < 30) {
            // The cursor line was already drawn at the raw x; only the time lookup and the box use
            // the clamped value.
            x = 30;
        } else {
            if (x > (multiDraw.infoLayer.width - 30)) {
                x = multiDraw.infoLayer.width - 30;
            }
        }

        // timestamp at the cursor position
        float utc = (long) multiDraw.infoLayer.convertXPixelToValue(x);

        int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

        // draw round ellipse for timestamp and values
        float ellipseWidth = 80.0f * drawScale;
        // Box height is one text line per measurement plus one; 3 values at text size 14 give 56
        // px.
        float ellipseHeight = ((float) (cnt) + 1.0f) * textSize;

        // The box sits a quarter frame height above the touch, and its x moves at 0.8 times the
        // cursor speed, so for x above 50 it stays left of the cursor.
        float ellipseY = y - multiDraw.drawFrameHeight / 4;
        float drawX = 10.0f + 0.8f * x;

        String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) utc);

        // Text is left-aligned to the right of the box on the left half and right-aligned to its
        // left on the right half.
        if (x < multiDraw.infoLayer.width / 2) {
            message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s",
                    drawX + 90.0f * drawScale, ellipseHeight / 2 + ellipseY - textSize / 2, textSize, timeStr);
        } else {
            message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s",
                    drawX - 10.0f * drawScale, ellipseHeight / 2 + ellipseY - textSize / 2, textSize, timeStr);
        }
        multiDraw.infoLayer.insertElementByString(message);

        // loop through all records
        for (int i = 0; i < arrayMeasurements.size(); i++) {
            RMMeasurementRecord mesRec = graphRecord(arrayMeasurements.get(i));

            // Records are sorted, so the first one at or after the cursor time is the nearest
            // following record; the loop ends after drawing it.
            if (mesRec.ts >= utc) {
                // The green time line uses layer 0's conversion, since all layers share the same
                // time axis.
                RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(0);

                float value1 = mesRec.getValueForPosition(0, sensorType);
                Point pnt1 = drawViewGraph.convertValueToPixel(mesRec.ts, value1);

                // show time line
                multiDraw.infoLayer.insertElementByString("c;0;1;0;1");
                message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) pnt1.x, 0.0f, (float) pnt1.x, multiDraw.infoLayer.height);
                multiDraw.infoLayer.insertElementByString(message);

                multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
                message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", drawX, ellipseY, ellipseWidth, ellipseHeight);

                multiDraw.infoLayer.insertElementByString(message);
                multiDraw.infoLayer.insertElementByString("c;0;0.8;0;1");

                timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) mesRec.ts);

                if (x < multiDraw.infoLayer.width / 2) {
                    message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s",
                            drawX + 90.0f * drawScale, ellipseHeight / 2 + ellipseY + textSize / 2, textSize, timeStr);
                } else {
                    message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s",
                            drawX - 10.0f * drawScale, ellipseHeight / 2 + ellipseY + textSize / 2, textSize, timeStr);
                }
                multiDraw.infoLayer.insertElementByString(message);

                // For each visible layer: a faint horizontal line and a dot at its value in the
                // layer colour, and the value text in the box, one line per layer.
                for (int iMes = 0; iMes < cnt; iMes++) {
                    int iSwap = swapPositionForType(iMes);
                    if (arrayShowMeasurements[iMes] > 0) {
                        int j = swapPositionForType(iMes);
                        RMRemoteDrawView drawViewGraph2 = multiDraw.arrayGraphs.get(iMes);

                        ColorRecord colRec = new ColorRecord();
                        colRec.r = drawViewGraph2.baseColor.r;
                        colRec.g = drawViewGraph2.baseColor.g;
                        colRec.b = drawViewGraph2.baseColor.b;
                        colRec.a = 0.4f;
                        multiDraw.infoLayer.processedParameterArray.add(colRec);

                        float valueY = mesRec.getValueForPosition(j, sensorType);
                        Point pnt2 = drawViewGraph2.convertValueToPixel(mesRec.ts, valueY);

                        // show Y line
                        message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, (float) pnt2.y, (float) multiDraw.infoLayer.width, (float) pnt2.y);
                        multiDraw.infoLayer.insertElementByString(message);

                        ColorRecord colRec2 = new ColorRecord();
                        colRec2.r = drawViewGraph2.baseColor.r;
                        colRec2.g = drawViewGraph2.baseColor.g;
                        colRec2.b = drawViewGraph2.baseColor.b;
                        colRec2.a = 1.0f;
                        multiDraw.infoLayer.processedParameterArray.add(colRec2);

                        float radius = 5.0f * drawScale;

                        // draw point
                        message = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.0f;0.0;6.3;0;0", (float) pnt2.x, (float) pnt2.y, radius);
                        multiDraw.infoLayer.insertElementByString(message);

                        float value = mesRec.getValueForPosition(j, sensorType);

                        String strFormat = "";
                        // For type 04, position 2 is shown as one of two text resources depending
                        // on whether it is 0, without a unit.
                        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
                            if (iSwap == 2) {
                                if (value == 0.0) {
                                    strFormat = NSLocalizedString(R.string.SENSOR_08);
                                } else {
                                    strFormat = NSLocalizedString(R.string.SENSOR_09);
                                }
                            } else {
                                strFormat = GlobalData.getFormattedValueString(iSwap, arrayFormatScrollStr, value);

                                strFormat += arrayUnitsStr.get(iSwap);
                            }
                        } else {
                            strFormat = GlobalData.getFormattedValueString(iSwap, arrayFormatScrollStr, value);
                            strFormat += arrayUnitsStr.get(iSwap);
                        }

                        message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", 40.0f * drawScale + drawX, (double) ((ellipseY) + ((double) iMes + 0.5) * textSize), textSize, strFormat);
                        multiDraw.infoLayer.insertElementByString(message);
                    }
                }
                break;
            }
        }
        multiDraw.infoLayer.insertElementByString("u");
    }

    /**
     * Scrolls the window while the cursor rests in a side zone as wide as the side frame and below
     * y 50. The step per tick is the scale's unit of 6 h, 1 h or 3 min, times a speed that grows
     * by 1 for every 7 px toward the outer edge. Leaving the loaded records loads the day that now
     * holds the edge.
     */
    void scrollLeftRight() {
        float density = getDensityScale();
        float f = multiDraw.draw_frame_left_right / 6.0f;

        int scrollAreaWidth = (int) multiDraw.draw_frame_left_right;
        int scrollTimeInSeconds = 0;

        // scroll  with a dynamic speed
        switch (scaleMode) {
            case 0: //a week
                scrollTimeInSeconds = 6 * 60 * 60; // 6 hours
                break;
            case 1: //a day
                scrollTimeInSeconds = 60 * 60; // 60min
                break;
            case 2: //an hour
                scrollTimeInSeconds = 3 * 60; // 180s
                break;
        }

        float x = drawScrollX;
        float y = drawScrollY;

        if ((x > 0) && (y > 50.0f) && ((x < scrollAreaWidth) || (x >= multiDraw.infoLayer.width - scrollAreaWidth))) {

            // get the range of the loaded measurements
            long measurementStart = utcSeconds;

            // The loaded range runs from the first to the last record; with none loaded the window
            // itself counts as the loaded range.
            if (arrayMeasurements.size() > 0) {
                RMMeasurementRecord drawRec = graphRecord(arrayMeasurements.get(0));
                measurementStart = (int) drawRec.ts;
            }

            long measurementStop = utcSecondsStop;
            if (arrayMeasurements.size() > 0) {
                RMMeasurementRecord drawRec = graphRecord(arrayMeasurements.get(arrayMeasurements.size() - 1));
                measurementStop = (int) drawRec.ts;
            }

            // The current time bounds both directions: left scrolling stops near 90 days before
            // now, and the window end never passes now.
            final long utcSecondsNow = ((new Date()).getTime()) / 1000;

            if (x < scrollAreaWidth) {
                // calc dynamic speed
                int scrollSpeed = (int) (scrollAreaWidth - x) / 7;

                // scroll left, ignore if we scroll too far
                if (GlobalData.markerUpdateHistory != 1) {
                    // Example: a 30 px zone with x at 2 gives speed 4, so a day window moves 4 h
                    // per tick. Nothing moves while the update marker is 1.
                    Date leftDate = new Date(utcSeconds * 1000);
                    final long utcMinSeconds = utcSecondsNow - 90 * 60 * 60 * 24;
                    if (utcSeconds >= (utcMinSeconds - (scrollTimeInSeconds * scrollSpeed))) {
                        RMDbgLog.i("RMINFO", "History: Scroll left");

                        utcSeconds = utcSeconds - (scrollTimeInSeconds * scrollSpeed);
                        utcSecondsStop = utcSecondsStop - (scrollTimeInSeconds * scrollSpeed);

                        // reload data when leaving the loaded range
                        if (utcSeconds < measurementStart) {
                            leftDate = new Date(utcSeconds * 1000);

                            Date loadDate = GlobalData.RMsetDate(leftDate, 0, 0, 0);

                            datePickerHistory = loadDate;
                            loadMeasurementsforDate2(loadDate);
                        } else {
                            initMultiDraw(false, "scroll left");

                            if (showValues) {
                                updateMeasurementInfo(drawScrollX, drawScrollY);
                            }
                        }
                    }

                    // we need this, because during updates we use this as actual date
                    leftDate = new Date(utcSeconds * 1000);
                    Date date = GlobalData.RMsetDate(leftDate, 0, 0, 0);
                    datePickerHistory = date;
                }
            } else // Scroll right side
            {
                if (GlobalData.markerUpdateHistory != 1) {
                    int scrollSpeed = (int) ((x - (multiDraw.infoLayer.width - scrollAreaWidth)) / 7.0f);

                    // The speed is lowered until the step keeps the window end at least one step
                    // before now; at speed 0 nothing moves. At most one step is taken, since the
                    // speed is then set to 0.
                    while (scrollSpeed > 0) {
                        if (utcSecondsStop >= (utcSecondsNow - (scrollTimeInSeconds * scrollSpeed))) {
                            scrollSpeed--;
                            continue;
                        }

                        RMDbgLog.i("RMINFO", "History: Scroll right");

                        utcSeconds = utcSeconds + (scrollTimeInSeconds * scrollSpeed);
                        utcSecondsStop = utcSecondsStop + (scrollTimeInSeconds * scrollSpeed);

                        Date leftDate = new Date(utcSecondsStop * 1000);
                        scrollSpeed = 0;

                        // reload data when leaving the loaded range
                        if (utcSecondsStop > measurementStop) {
                            // A new day is only requested while the day after the last requested
                            // one has started.
                            Date lastDate = datePickerHistory;
                            long utcLastDate = (lastDate.getTime() + 24 * 60 * 60 * 1000) / 1000;

                            Date nowDate = new Date();
                            long nowSeconds = (nowDate.getTime()) / 1000;

                            if (utcLastDate <= nowSeconds) {
                                Date loadDate = GlobalData.RMsetDate(leftDate, 0, 0, 0);

                                datePickerHistory = loadDate;
                                loadMeasurementsforDate2(loadDate);
                            }
                        } else {
                            initMultiDraw(false, "scroll right");
                            if (showValues) {
                                updateMeasurementInfo(drawScrollX, drawScrollY);
                            }
                        }

                        Date date = GlobalData.RMsetDate(leftDate, 0, 0, 0);
                        datePickerHistory = date;
                    }
                }
            }
        }
    }

    /**
     * Pan mode: accumulates the drag distance since the last move. Every 10 px of vertical drag
     * shifts each layer whose axis zone is under the finger by one scale unit and rescales. A
     * horizontal drag longer than one stripe places the cursor just inside a side zone, runs one
     * scroll step and moves the cursor back out so the timer does not keep scrolling.
     */
    void updateScrolling(float x, float y) {
        if (yIsScrolling) {
            yDeltaScroll += yLastValue - y;
        } else {
            yDeltaScroll = 0.0f;
            yIsScrolling = true;
        }
        yLastValue = y;

        if (xIsScrolling) {
            xDeltaScroll += xLastValue - x;
        } else {
            xDeltaScroll = 0.0f;
            xIsScrolling = true;
        }
        xLastValue = x;

        // we have up/down two areas
        boolean resetYDeltaScroll = false;
        int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

        // A 10 px threshold keeps small finger jitter from shifting the axes; the accumulator is
        // reset after a shift.
        for (int i = 0; i < cnt; i++) {
            if (isInScrollYRange(i, x, y)) {
                if (yDeltaScroll > 10.0) {
                    arrayYOffsets[i] += yScaleFactor;
                    resetYDeltaScroll = true;
                    initMultiDraw(false, "panHandler");
                }

                if (yDeltaScroll < -10.0) {
                    arrayYOffsets[i] -= yScaleFactor;
                    resetYDeltaScroll = true;
                    initMultiDraw(false, "panHandler");
                }
            }
        }

        if (resetYDeltaScroll) {
            yDeltaScroll = 0.0f;
        }

        if (isInScrollXRange(x, y)) {
            if (xDeltaScroll > widthBackgroundStripes) {
                xDeltaScroll -= widthBackgroundStripes;
                drawScrollY = 100.0f;
                // A finger moving left scrolls forward in time: x at 8 px inside the right zone
                // gives speed 8 / 7 = 1, a single step.
                drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right + 8.0f;

                scrollLeftRight();

                drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right - 8.0f;
            } else {
                if (xDeltaScroll < -widthBackgroundStripes) {
                    xDeltaScroll += widthBackgroundStripes;
                    drawScrollY = 100.0f;
                    // A finger moving right scrolls back in time: 7 px inside the left zone gives
                    // speed 1.
                    drawScrollX = multiDraw.draw_frame_left_right - 7.0f;

                    scrollLeftRight();

                    drawScrollX = multiDraw.draw_frame_left_right + 7.0f;
                }
            }
        }
    }

    /**
     * Whether vertical drags at x shift layer nr. Graphic sensors allow it anywhere; other sensors
     * only inside a side frame, with layers split between the left and right frames for types 01,
     * 03, 09 and 07. Unlisted types return false.
     */
    boolean isInScrollYRange(int nr, float x, float y) {
        boolean retValue = false;
        float width = multiDraw.infoLayer.width;
        float boundsRight = width - multiDraw.draw_frame_left_right;

        if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) == false) {
            if ((x >= boundsRight) && (x < width)) {
                switch (sensorType) {
                    case SENSOR_ID_01_TYPE_T_TP:
                        if (nr == 1) retValue = true;
                        break;
                    case SENSOR_ID_03_TYPE_T_H:
                        if (nr == 1) retValue = true;
                        break;
                    case SENSOR_ID_09_TYPE_T_TP_H:
                        if (nr == 2) retValue = true;
                        break;
                    case SENSOR_ID_07_TYPE_T_H_T_H:
                        if ((nr == 1) || (nr == 3)) retValue = true;
                        break;
                    default:
                        break;
                }
            }

            if ((x >= 0) && (x < multiDraw.draw_frame_left_right)) {
                switch (sensorType) {
                    case SENSOR_ID_01_TYPE_T_TP:
                        if (nr == 0) retValue = true;
                        break;
                    case SENSOR_ID_03_TYPE_T_H:
                        if (nr == 0) retValue = true;
                        break;
                    case SENSOR_ID_09_TYPE_T_TP_H:
                        if ((nr == 0) || (nr == 1)) retValue = true;
                        break;
                    case SENSOR_ID_07_TYPE_T_H_T_H:
                        if ((nr == 0) || (nr == 2)) retValue = true;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // graphic sensors can always scroll
            retValue = true;
        }

        return retValue;
    }

    /**
     * Types 01 and 09 only pan in time between the side frames; every other type accepts
     * horizontal pans anywhere.
     */
    boolean isInScrollXRange(float x, float y) {
        boolean retValue = false;
        float width = multiDraw.infoLayer.width;

        if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) || (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H)) {
            if ((x < (width - multiDraw.draw_frame_left_right)) && (x > multiDraw.draw_frame_left_right)) {
                retValue = true;
            }
        } else {
            // for other we do not check
            retValue = true;
        }

        return retValue;
    }

    /**
     * Display density factor from the resources' metrics.
     */
    float getDensityScale() {
        Resources resource = getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        float scale = metrics.density;
        return scale;
    }

    /**
     * Stores the channel globally so later screens reopen it, and refreshes the list rows unless
     * the graph covers them.
     */
    void actionChannelChanged(int pos) {
        GlobalData.typ11SelectedChannel = pos;

        if ((eventAdapter != null) && (multiDrawVisible == false)) {
            eventAdapter.notifyDataSetChanged();
        }
    }
}
