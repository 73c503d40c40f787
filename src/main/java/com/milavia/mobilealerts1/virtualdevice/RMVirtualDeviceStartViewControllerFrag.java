/*
 * Shows a virtual device assembled from up to four real sensors (outdoor temperature/humidity,
 * rain, wind, indoor temperature/humidity), whose IDs sit in the virtual record's semicolon list.
 * onResume starts one history download per sensor. Each result reaches historyDownloaderDidLoad
 * through the static Handler, which stores the list, may chain a further download and, once no
 * download runs, recomputes the screen. That merges all lists into 7-minute pseudo records, which
 * feed the list adapter and, in landscape, a multi-layer chart built from text draw commands. A 50
 * ms timer consumes global refresh flags and a 250 ms timer drives overlay fade-out and edge
 * scrolling; onPause cancels both.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements key, editor-action and text-watcher callbacks only as no-op stubs further down; the
 * description field gets its own editor and touch listeners in initViewController, and the
 * fragment is registered there as its TextWatcher.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {


    // reference to containing Activity
    // gui
    RMDelegateViewController mainActivity;
    RMStatusBar statusBar;

    LinearLayout linearLayoutMain;


    ListView tableMeasurementValues;
    /**
     * Editable name of the virtual device; textFieldFinished writes its text back to the records,
     * and each resume refills it from the scanned record for real sensors.
     */
    public EditText textDescription;
    /**
     * Chart time slider and the layout holding it; addSlider creates both once, and the portrait
     * teardown removes them and sets both fields back to null.
     */
    private SeekBar sliderDrawView;
    private LinearLayout layoutSlider;



    //	views
    RMVirtualDeviceTabBarController footer;

    ScaleGestureDetector scaleGesture;
    // gui: gesture detection
    ScaleGestureDetector SGD;

    /**
     * Per-type lookup lists filled in initViewController from sensorType. Being static, they are
     * shared by every instance, so the most recently initialised fragment's type decides their
     * content; the public getters near the end expose them.
     */
    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayWindDirectionNames;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayFormatStr;

    /**
     * Application object holding the dashboard and scanned sensor lists, the settings and the
     * theme that this screen reads and writes.
     */
    RMGlobalData GlobalData;

    private GoogleAnalytics mGaInstance;
    private Tracker defaultGATracker;


    /**
     * Static flag set to true by the table layout observer right before it asks the adapter to
     * redraw; nothing in this class sets it back to false.
     */
    public static boolean markerDrawRose=false;
    /**
     * Chart margins in unscaled pixels: 45 at the left and right edges for the value scales and
     * touch-scroll strips, 65 for the time footer. Most uses multiply them by the master and draw
     * scales.
     */
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE=45;
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE=65;

    /**
     * Chart time spans in seconds (one hour, one day, one week). They are the widths behind the
     * three radio buttons, the bounds of pinch zooming and the unit of the footer's hour label.
     */
    private static int SCREEN_WIDTH_HOUR = 3600;
    private static int SCREEN_WIDTH_DAY = 86400;
    private static int SCREEN_WIDTH_WEEK = 604800;

    /**
     * Sentinel copied from the measurement record class; readings equal to it count as absent
     * throughout the min/max, merge and chart code.
     */
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;


    /**
     * Unit converter used for inch, Fahrenheit and speed display values.
     */
    public RMUnits Units;

    /**
     * Set true on resume and by startFullRefresh; updateAnimator recomputes the GUI after
     * downloads only while it is true.
     */
    public boolean viewVisible;
    public boolean alertConnectionVisible;
    public boolean clearValuesAfterConfiguration = false;

    // infolayer text view
    public TextView infoTxt;
    public String strInfo;


    /**
     * ClickShow returns early for the basic sensor rows while this is above zero; no code in this
     * class changes it from its initial 0.
     */
    public int pushViewContorllerStarted;




    /**
     * Set by mergePseudoMeasurements when rain records exist, and cleared again in
     * initViewController.
     */
    public boolean loadedRainData = false;
    public boolean newWindData = true;


    /**
     * IDs of the member sensors as found in the scanned list. They stay empty until
     * getSensorDeviceRecords finds the sensor and are compared with the sensor ID of every
     * download result to route it to the right slot.
     */
    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    /**
     * Re-entrancy guard for threadMergeMeasurements; reloadAllArrays also clears it before
     * starting a reload.
     */
    public boolean mergingRuns = false;


    public boolean updateSettingsOnServer;


    // Views
    public TextView labelMoreInfoLeft;
    public TextView labelMoreInfoRight;
    public TextView labelLeft;

    // data
    public RMScannedSensorRecord scannedSensorRec;

    /**
     * Dashboard records of the member sensors, or null when the ID list has no entry at that
     * position or the ID is not in the scanned list; most methods test them for null before use.
     */
    public RMSensorDeviceRecord devRecTempOutdoor;
    public RMSensorDeviceRecord devRecTempIndoor;
    public RMSensorDeviceRecord devRecRain;
    public RMSensorDeviceRecord devRecWind;


    public ProgressBar animatorLoadingData;

    /**
     * Outdoor reset times and min/max results, refreshed by getMinMaxTemperaturAndHumidityOutdoor
     * from the loaded outdoor list.
     */
    public Date humdityResetTimeOutdoor;
    public Date temperatureResetTimeOutdoor;
    public float humidityValueMaxOutdoor;
    public float temperatureValueMaxOutdoor;
    public float temperatureValueMinOutdoor;
    public float humidityValueMinOutdoor;

    /**
     * Moment of the last settled download per sensor, set in updateAnimator only for sensors whose
     * download did not fail. While null, updateLabelMoreInfo uses the clock and ClickShow passes
     * 0.
     */
    public Date xmlDataUpdateTimeDeviceTempOutdoor;
    public Date xmlDataUpdateTimeDeviceWind;
    public Date xmlDataUpdateTimeDeviceRain;
    public Date xmlDataUpdateTimeAllDevices;
    public Date xmlDataUpdateTimeDeviceTempIndoor;

    public float gustMaximumLast24Hour;
    public float rainMaximumLast24Hour;
    public float rainValue24Hours;
    public float rainValue60Min;


    /**
     * Indoor reset times and min/max results, refreshed by getMinMaxTemperaturAndHumidityIndoor.
     */
    public Date humdityResetTimeIndoor;
    public Date temperatureResetTimeIndoor;
    public float humidityValueMaxIndoor;
    public float temperatureValueMaxIndoor;
    public float temperatureValueMinIndoor;
    public float humidityValueMinIndoor;

    //	------------------------------------------------------------
    private static Context ownContext;

    /**
     * Receives the messages of every history downloader. It is created in onCreateView, so a newer
     * instance replaces it, and its handler checks the static field before forwarding to
     * historyDownloaderDidLoad.
     */
    public static Handler receiveHandlerHistoryLoader;

    /**
     * Type of the virtual device itself, derived from the scanned record's ID; it selects the
     * unit, format and description lists and the number of chart layers.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;


    // download states
    public int markerLoadedTempOutdoor;
    /**
     * Last read system auto-rotate setting, where 1 means rotation is enabled.
     */
    int autoRotation;

    /**
     * Download state per sensor: 0 idle, 1 running, 2 finished or cancelled, 3 failed. While a
     * state is 1, merging skips that sensor and startHistoryDownload refuses to start another
     * download for it.
     */
    public int markerLoadedRain;
    public int markerLoadedWind;
    public int markerLoadedTempIndoor;

    View view;

    /**
     * Pen icon that opens the keyboard; it is hidden for sample sensors.
     */
    public ImageView imagePenEdit;



    /**
     * True shows the outdoor layout. False, reachable only through the list when an indoor sensor
     * exists, makes chart positions 4 and 5 show indoor temperature and humidity and blanks the
     * rain and wind-direction texts.
     */
    public boolean showOutdoorValues = true;


    public LinearLayout labelTopBackground;

    // Data
    public RMVirtualDeviceCellFrag eventAdapter=null;


    /**
     * The virtual device's dashboard record; onCreateView makes sensorDeviceRecVirtual the same
     * object, and updateConfiguration later replaces only this one.
     */
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMSensorDeviceRecord sensorDeviceRecVirtual;
    /**
     * Running downloads; each is set when started and set back to null when its result arrives or
     * onBackPressed cancels it.
     */
    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderTempIndoor;
    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderWind;

    /**
     * Positions of the member sensors in the dashboard and scanned lists, which are indexed alike.
     * They are written only when a lookup succeeds, so an old value survives a later failed
     * lookup.
     */
    public int dashboardIndexTempOutdoor;
    public int dashboardIndexTempIndoor;
    public int dashboardIndexRain;
    public int dashboardIndexWind;

    /**
     * Raw lists as last delivered by the downloader, cloned from the message; the min/max methods
     * treat index 0 as the oldest record.
     */
    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;

    // data control
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;

    /**
     * Newest-first copy of at most the 51 newest pseudo records, rebuilt on every merge; its size
     * sets the adapter's row count.
     */
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling;


    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor;
    // WIND data:
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;


    /**
     * Inputs of the merge. After a download they point at the same list object as the matching
     * arrayMesRec field, and the current list is also handed to the next downloader.
     */
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor;
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;
    /**
     * Newest timestamp received per sensor, passed as the start of the next download, where zero
     * means from the beginning. A batch that brings nothing newer while the server reports more
     * data moves it forward by 14 days.
     */
    public long newestMeasuremtTimeStampTempOutdoor = 0;
    public long newestMeasuremtTimeStampWind= 0;
    public long newestMeasuremtTimeStampTempIndoor= 0;


    // more data download allowed
    public boolean enableMoreDataDownload = false;


    /**
     * Cleared in initViewController so a stored rose image is not reused.
     */
    public Bitmap virtualDeviceBitmapImageRose = null;



    /**
     * Index of the virtual device in the dashboard list, taken from the fragment arguments and
     * passed on to the alerts, history and configure screens.
     */
    public int sensorDashboardIndex = 0;

    public boolean updateTitle;

    /**
     * Chart window in UNIX seconds: utcSeconds is the left edge and utcSecondsStop the right edge;
     * their difference normally equals screenWidthInSeconds.
     */
    private long utcSeconds;
    private long utcSecondsStop;
    /**
     * Right edge chosen when the chart was built; scrolling and the slider never move the window
     * past it.
     */
    private long utcSecondsStopFirstInit;
    /**
     * Newest wind direction, then the second and third newest, from updateWindMeasurements; with
     * fewer records the missing ones repeat the newest.
     */
    public int actualWindDirection;
    public int actualWindDirection2;
    public int actualWindDirection3;
    public float actualWindSpeed;
    public float actualWindGust;


    public boolean start=false;


    /**
     * 50 ms timer started in onResume and cancelled in onPause; its task posts cyclicTimer to the
     * main thread.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    // multi draw instance
    // Drawing
    // multiframe
    private RMMultiDrawView multiDraw =null;


    /**
     * Copy of multidrawScale taken when the chart is built; tapHandler and panHandler multiply
     * touch coordinates by it.
     */
    private float scalePanHandler = 1.0f;
    /**
     * Per-layer value offset subtracted from the layer's min and max in initMultiDraw; vertical
     * drags in a scale strip change it by yScaleFactor.
     */
    private float[] arrayYOffsets = new float[10];
    /**
     * Display state per layer: 2 draws the curve, 0 leaves it out and uses the dot colour for its
     * labels, 1 also draws min and max lines. Taps subtract 2 and turn a negative result into 2,
     * so 2 and 0 alternate.
     */
    private int[] arrayShowMeasurementsVirtualDevice = new int[10];

    /**
     * Width of one background stripe from the last layer-0 redraw; a horizontal drag of this many
     * pixels triggers one scroll step.
     */
    private float widthBackgroundStripes;

    /**
     * True while the chart is shown; set at the end of a first build and cleared only when the
     * portrait fade-out ends.
     */
    private boolean multiDrawVisible = false;
    /**
     * True while initMultiDraw runs, so the 250 ms timer does not scroll in the middle of a
     * redraw.
     */
    private boolean multiDrawUpdate = false;

    /**
     * Scale applied to the chart's pixel size; each build in which a layer fails to initialise
     * multiplies it by 0.8 for the next attempt.
     */
    private float multidrawScale = 1.0f;
    /**
     * Moving-average half width, cycled 0..8 by incrementFilter; the window holds 2·nFilter+1
     * samples, and 0 draws raw values.
     */
    private int nFilter;
    private long nrFilteredData;
    public float masterZoomScale=1.0f;

    /**
     * Time scale index: 0 week, 1 day, 2 hour. It picks the window width, the stripe and label
     * counts and whether points or lines are drawn.
     */
    private int scaleMode;
    private int screenWidthInSeconds;
    /**
     * True: touches show the value overlay; false: touches scroll the chart and shift the scales.
     * actionChangeScroll toggles it.
     */
    private boolean showValues;
    private int startMeasurementIndex;
    /**
     * Multiplier for value ranges and step of the vertical scale offset;
     * initViewControllerMultidraw sets it to 1.
     */
    private float yScaleFactor;

    /**
     * 250 ms timer driving cyclicTimerActionVirtualDeviceMultidraw; onPause cancels it and sets it
     * to null so reinitViewControllerMultiDraw can start a new one.
     */
    Timer virtualDeviceMultidrawTimer = null;
    TimerTask virtualDeviceMultidrawTimerTask = null;


    /**
     * Fade-out length in ticks of the 250 ms timer, so 16 ticks keep the value overlay for about 4
     * seconds.
     */
    private static int FADEOUT_TIME = 16;
    // multidraw vars
    private int fadeoutCounter;

    /**
     * Touch tracking for scroll mode: last positions, accumulated deltas, whether a drag is in
     * progress, and the point used for edge scrolling, where drawScrollX −1 means no active point.
     */
    private float xLastValue ;
    private float yLastValue ;
    private float xDeltaScroll;
    private float yDeltaScroll;
    private boolean xIsScrolling ;
    private boolean yIsScrolling ;
    private float drawScrollX;
    private float drawScrollY;


    /**
     * Shared by the status bar back buttons and the footer dashboard tab.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();

        }
    };


    /**
     * Stops chained downloads before leaving, then shows the alerts screen in the right pane for
     * this virtual device.
     */
    View.OnClickListener AlertsListener = new View.OnClickListener() {
        public void onClick(View v) {

            enableMoreDataDownload = false;
            Fragment mf = new RMVirtualDeviceAlertsViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);
            mainActivity.loadRightViewController(mf, args);
        }
    };

    /**
     * Attaches the current rising pseudo list to the device record before loading the history
     * screen in the right pane, and stops chained downloads first.
     */
    View.OnClickListener HistoryListener = new View.OnClickListener() {
        public void onClick(View v) {

            enableMoreDataDownload = false;
            sensorDeviceRecVirtual.measurementsVirtualDevice = arrayPseudoMeasurementsRising;
            Fragment mf = new RMVirtualDeviceHistoryViewControllerFrag();



            Bundle args = new Bundle();

            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);
            mainActivity.loadRightViewController(mf, args);


        }
    };


    /**
     * Opens the older configuration screen as an additional view, with markerAddButton false and
     * the virtual device's index.
     */
    View.OnClickListener EditListener = new View.OnClickListener() {
        public void onClick(View v) {
            enableMoreDataDownload = false;

            Fragment mf= new RMVirtualDeviceConfigureViewControllerOLDFrag();

            Bundle args = new Bundle();
            args.putBoolean("markerAddButton", false);
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);



            mainActivity.loadAdditionalViewController(mf, args);

        }
    };

    /**
     * Restarts all four downloads from the beginning and also flags the dashboard for an update.
     */
    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            startFullRefresh(true);
        }
    };

    /**
     * Attached only when the test-server flag is set in onCreateView; wipes cached and loaded data
     * of all member sensors.
     */
    View.OnClickListener DeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            rightActionDelete();
        }
    };


    /**
     * Chart menu button handlers; they are wired to the menu only when initMultiDraw completes a
     * first build.
     */
    View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
        public void onClick(View v) {
            multiDraw.fadeMenu();
        }
    };


    View.OnClickListener actionChangeAverage = new View.OnClickListener() {
        public void onClick(View v) {
            incrementFilter();
        }
    };

    View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
        public void onClick(View v) {
            hideMenuTakeScreenshot();
        }
    };

    View.OnClickListener actionChangeScroll = new View.OnClickListener() {
        public void onClick(View v) {
            actionChangeScroll();
        }
    };

    /**
     * Shows or hides the info web view and its close button together, deciding by the web view's
     * current visibility.
     */
    View.OnClickListener actionShowHideInfo = new View.OnClickListener() {
        public void onClick(View v) {
            if(multiDraw.webViewInfo.getVisibility()==View.VISIBLE)
            {
                multiDraw.webViewInfo.setVisibility(View.GONE);
                multiDraw.buttonCloseLayout.setVisibility(View.GONE);
            }
            else
            {
                multiDraw.webViewInfo.setVisibility(View.VISIBLE);
                multiDraw.buttonCloseLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * In multi-frame mode a button stands in for rotation: it fakes a landscape configuration to
     * build the chart and turns the status bar's second right button into a close button.
     */
    View.OnClickListener GraphicListener = new View.OnClickListener() {
        public void onClick(View v) {

            if(mainActivity.useMF)
            {
                Configuration newConfig = new Configuration();
                // 2 equals Configuration.ORIENTATION_LANDSCAPE, the value
                // orientationChangedVirtualDevice tests for.
                newConfig.orientation = 2;
                orientationChangedVirtualDevice(newConfig);
                mainActivity.statusBar.rightButton2.setText(NSLocalizedString(R.string.MULTIFRAME_CLOSE_GRAPHIC));
                mainActivity.statusBar.rightButton2.setVisibility(View.VISIBLE);
                mainActivity.statusBar.rightButton2.setOnClickListener(actionRemoveGraphic);
                // 5 is Gravity.RIGHT.
                mainActivity.statusBar.rightButton2.setGravity(5);
                mainActivity.statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
            }

        }
    };



    /**
     * Fakes a portrait configuration, value 1, which fades out and removes the chart, then hides
     * the close button.
     */
    View.OnClickListener actionRemoveGraphic = new View.OnClickListener() {
        public void onClick(View v) {

            if(mainActivity.useMF)
            {
                Configuration newConfig = new Configuration();
                newConfig.orientation = 1;
                orientationChangedVirtualDevice(newConfig);
                mainActivity.statusBar.rightButton2.setVisibility(View.INVISIBLE);
            }

        }
    };

    // multidrawTouch
    View.OnTouchListener OnTouchMultidraw = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // SGD exists only after a fully successful chart build and is cleared on teardown, so
            // touches are ignored until then.
            if (SGD == null)
                return false;
            // The scale detector sees every event first; its onScale changes the time span during
            // pinches.
            SGD.onTouchEvent(event);

            int eventaction = event.getAction();

            RMDbgLog.i("RMINFO", "onTouch Motion event " + eventaction);

            // Only down, move and up events reach the pan, tap and release logic; every other
            // action clears the overlay below.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {

                float xPixel = event.getX();
                float yPixel = event.getY();

                float wPixel = multiDraw.infoLayer.imageView.getWidth();
                float yLayout = getStatusBarHeight();

                // ignore touches on the status bar
                if(yPixel<yLayout)
                    return false;

                // y is made relative to the area below the status bar but stays in view pixels;
                // only x is converted below.
                yPixel -= yLayout;

                // map the view x position to bitmap coordinates
                float scalePixel = wPixel / multiDraw.infoLayer.bitmapWidth;

                // Example: a view 1080 px wide showing a 1800 px bitmap gives scalePixel 0.6, so a
                // touch at x 540 becomes bitmap x 900.
                float px = xPixel / scalePixel;


                // Panning runs for every accepted event, so a down event both updates the overlay
                // or scroll state and is tested as a tap.
                panHandler(px, yPixel);


                // Taps are tested only on the down event, with the view x.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    tapHandler(xPixel, yPixel);

                // On release the overlay fade restarts, both drag gestures end and the edge-scroll
                // point is cleared so the timer stops scrolling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    RMDbgLog.i("RMINFO", "onClick  Event");
                    fadeoutCounter = FADEOUT_TIME;
                    xIsScrolling = false;
                    yIsScrolling = false;
                    drawScrollX = -1.0f;
                }

            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                RMDbgLog.i("RMINFO", "onTouch Motion event " + eventaction);
                multiDraw.infoLayer.insertElementByString("d;");
                multiDraw.infoLayer.insertElementByString("u;");
            }
            return true;
        }
    };




	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The host must be an RMDelegateViewController whose application object is RMGlobalData;
		// both casts fail otherwise.
		mainActivity = (RMDelegateViewController )getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		ownContext = mainActivity;
		Units = new RMUnits();
		GlobalData.setGlobalFontScale(mainActivity);
		// Single-pane mode locks portrait here; allowScreenOrientation later unlocks rotation when
		// the system auto-rotate setting is on.
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		view = inflater.inflate(R.layout.rm_virtualdevice_start_viewcontroller, container, false);

		// Analytics tracker used in onResume to record one screen view with the sensor ID.
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();


		linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout);
		View insertPointStatusBar = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
		// Status bar: the reload button restarts the downloads, both back controls leave the
		// screen.
		statusBar = new RMStatusBar (mainActivity, insertPointStatusBar, 1);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.leftButton2.setVisibility(View.INVISIBLE);
        // A delete button is shown only in test-server builds.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN){
            statusBar.leftButton2.setOnClickListener(DeleteListener);
            statusBar.leftButton2.setVisibility(View.VISIBLE);
        }


		imagePenEdit = (ImageView)view.findViewById(R.id.RMVirtualDeviceStart_image_PenEdit);
		animatorLoadingData = (ProgressBar)view.findViewById(R.id.RMVirtualDeviceStart_ProgressBar);
		// The spinner starts hidden; startAnimators shows it when a download or merge begins.
		stopAnimators();

		// Footer tabs: dashboard goes back, the other three open the alerts, history and configure
		// screens.
		footer = new RMVirtualDeviceTabBarController(mainActivity.getApplicationContext(), insertPointStatusBar, 4);
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);
		footer.layoutHistory.setOnClickListener(HistoryListener);
		footer.layoutEdit.setOnClickListener(EditListener);

		// Multi-frame mode replaces back with a graphic button and hides the toolbar row; the
		// chart is then opened by that button instead of by rotation.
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
		// The info line is hidden when the global header setting is off.
		if (GlobalData.setting_GUI_show_header == false) {
			infoTxt.setVisibility(View.GONE);
		}


		labelTopBackground = (LinearLayout) view.findViewById(R.id.RMVirtualDeviceStart_Main_LayoutTop);
		textDescription = (EditText) view.findViewById(R.id.RMVirtualDeviceStart_label_Description);
		labelMoreInfoLeft = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoLeft);
		labelLeft = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_Label_Left);

		TextView labelRight = (TextView) view.findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoRight);
		labelRight.setVisibility(View.INVISIBLE);


		// Rows react through the item listener only; dividers, selector highlight and scroll cache
		// are switched off.
		tableMeasurementValues = (ListView) view.findViewById(R.id.RMVirtualDeviceStart_ListView);
		tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					ClickShow(v, position);
			}
		});

        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(0);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);


        // No chart exists until the first landscape switch or graphic button.
        multiDraw = null;


		// Arguments: sensorDashboardIndex and the scanned record. A non-negative index selects the
		// dashboard record, and the virtual record is that same object.
		Bundle args = getArguments();
		if (args != null) {
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			scannedSensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
			if (sensorDashboardIndex >= 0){
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
				sensorDeviceRecVirtual = sensorDeviceRec;
			}
		}

        // Downloader results arrive here on the main thread; they are handed on only while the
        // static handler field is set.
        receiveHandlerHistoryLoader = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (receiveHandlerHistoryLoader != null) {
                    historyDownloaderDidLoad (msg);
                }
            }
        };


		// Builds the view state without touching the network; downloads start in onResume.
		initViewController ();
        // The root view consumes all remaining touches so they do not reach views underneath in
        // the container.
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
	 * Sets up theme, description editing, per-type lists and empty data containers; it runs once
	 * from onCreateView. Order matters: getSensorDeviceRecords must precede the cache reads, and
	 * the lists must exist before updateWindMeasurements and any later merge.
	 */
	public void initViewController () {
		int bgColor, textColor;
		// With full background colour the header uses the theme's grey and text colour; otherwise
		// white with black text.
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

		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			labelLeft.setVisibility(View.GONE);
		else
			labelLeft.setVisibility(View.INVISIBLE);

        labelLeft.setText ("");
        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground (labelTopBackground, 255, bgColor);
        Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
        imagePenEdit.setImageBitmap(bm);


        // Single line with a Done key, so the editor action below can save on Done.
        textDescription.setSingleLine (true);
        textDescription.setImeOptions (EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);

        GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, GradientDrawable.RECTANGLE);


        textDescription.setBackgroundDrawable (shapeDrawable);
        // Keeps the keyboard closed when the screen opens.
        mainActivity.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        textDescription.clearFocus();


        // On any editor action the keyboard is toggled and Done saves the name; returning false
        // lets the platform finish its default handling.
        textDescription.setOnEditorActionListener (new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
            {
                InputMethodManager inputMethodManager = (InputMethodManager)  mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow( v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    textFieldFinished();
                }
                return false;
            }
        });

        // For real sensors, touching the field clears it while it still holds the default
        // placeholder, so a fresh name can be typed; returning false keeps normal touch handling.
        textDescription.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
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

        // Sample sensors get a fixed name and no editing; real ones get the pen icon that opens
        // the keyboard.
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


        // Type and per-type lists come from the scanned record's ID; chart layers, units and
        // descriptions depend on them.
        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray (sensorType);
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray (sensorType);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray (sensorType);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray (sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray (sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray (sensorType);

        // The table observer marks the rose for drawing once the list has its first layout.
        addTableTreeObserver();


		footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        updateBatteryInfo();
		footer.labelBattery.setTextColor(GlobalData.globalTextColor);
		footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
		footer.labelHistory.setTextColor(GlobalData.globalTextColor);
		footer.labelEdit.setTextColor(GlobalData.globalTextColor);


        // Clears the pending detail-update flag so the 50 ms timer does not reload the
        // configuration right after opening.
        GlobalData.updateSensorDetail = false;
        virtualDeviceBitmapImageRose = null;
        loadedRainData = false;
        newWindData = true;


        // Member sensors must be resolved before their cached update times are read and before any
        // download starts.
        getSensorDeviceRecords();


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


        // All sensors start idle and every list starts empty; onResume then starts the downloads
        // through reloadAllArrays.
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

        // Wind figures come from the record's cached measurements until downloads arrive; chart
        // defaults are set for a later build.
        updateWindMeasurements();
        initViewControllerMultidraw();

        // Fonts are applied last so every view set up above is included.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * Registers a one-shot layout listener on the list: after the next layout it removes itself,
     * sets the rose flag and refreshes the adapter. buildDynamicGUIElements calls this again after
     * each adapter rebuild.
     */
    void addTableTreeObserver(){
        ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
        // A dead observer throws on registration, so the listener is added only while it is alive.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RMDbgLog.i ("RMINFO", "VirtualDevice: ViewTreeObserver Table Ready");
                    tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (eventAdapter != null) {
                        markerDrawRose = true;
                        eventAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


	/**
	 * Maps a list position to a member sensor's detail screen. Without an indoor sensor, positions
	 * 0..2 become rows 1..3 (wind, outdoor, rain); with one, positions 0..3 stay rows 0..3 with
	 * indoor first. Other positions toggle the indoor/outdoor view, or force outdoor, and refresh
	 * the list; such a position opens nothing unless it equals a case label.
	 */
	void ClickShow(View v, int pos) {

		RMDbgLog.i("RMINFO", "VirtualDevice: onItemClick selected: " + pos);

		int row = pos;
		int basicEntries = 2;
		int offset = 1;
		if (devRecTempIndoor != null) {
			basicEntries = 3;
			offset = 0;
		}
		// Example: no indoor sensor, position 1 gives row 2, the outdoor temperature screen.
		if (row >= 0 && row <= basicEntries) {
			row += offset;
			// No screen opens while pushViewContorllerStarted is positive.
			if (pushViewContorllerStarted > 0)
				return;
		} else {
			// default
			if (devRecTempIndoor != null) {
				showOutdoorValues = !showOutdoorValues;
			} else {
				showOutdoorValues = true;
			}
			eventAdapter.notifyDataSetChanged();
		}

		Fragment view;
		Bundle args;
		switch (row) {
			// Each branch clears the sensor's alert marker and passes its own dashboard index, not
			// the virtual one, plus its last update time in seconds or 0 when none is known.
			case 0:
				// Show Tempearture indoor device
				if (dashboardIndexTempIndoor >= 0 && devRecTempIndoor != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor);
					view = new RMSensorDetailViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexTempIndoor);
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceTempIndoor != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempIndoor.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 1:
				// Show Wind device
				if (dashboardIndexWind >= 0 && devRecWind != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind);
					view = new RMWindmeterStartViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexWind); // <-- don't use sensorDashboardIndex, use dashboardIndexWind instead
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceWind != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceWind.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 2:
				// Show Tempearture outdoor device
				if (dashboardIndexTempOutdoor >= 0 && devRecTempOutdoor != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor);
					view = new RMSensorDetailViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexTempOutdoor);
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceTempOutdoor != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
			case 3:
				// Show Rain device
				if (dashboardIndexRain >= 0 && devRecRain != null) {
					GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain).alertWasActiveMarker = false; // always show content without markers
					RMScannedSensorRecord srec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain);
					view = new RMRainSensorStartViewControllerFrag();
					args = new Bundle();
					args.putInt("sensorDashboardIndex", dashboardIndexRain);
					args.putSerializable("sensorRec", srec);
					if (xmlDataUpdateTimeDeviceRain != null) {
						args.putLong("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceRain.getTime() / 1000);
					} else {
						args.putLong("xmlSensorDataUpdateTimeDevice", 0);
					}
					mainActivity.loadMiddleViewController(view, args);
				}
				break;
		}
	}

	/**
	 * Resolves the member sensors from the virtual record's sensorMore string split at ';': field
	 * 0 outdoor temperature, 1 rain, 2 wind, 4 indoor; field 3 is not read. Example "A;B;C;;D"
	 * gives five fields with D as indoor. String.split drops trailing empty fields, so "A;B;C" has
	 * three and no indoor. Each found sensor also has its alert marker cleared.
	 */
	void getSensorDeviceRecords() {
		String[] arrayIDs;
		int indexDashboard;
		RMScannedSensorRecord scanRec;

		// All four start null so a sensor removed from the list disappears; the ID strings and
		// indices are not reset.
		devRecTempOutdoor = null;
		devRecRain = null;
		devRecWind = null;
		devRecTempIndoor = null;

		arrayIDs = sensorDeviceRecVirtual.scannedAndUserData.sensorMore.split(";");

		if (arrayIDs.length > 0) {
			// The returned index is used in both the dashboard and the scanned list, which must
			// stay parallel.
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[0]);
			if (indexDashboard >= 0) {
				dashboardIndexTempOutdoor = indexDashboard;
				devRecTempOutdoor = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecTempOutdoorSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 1) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[1]);
			if (indexDashboard >= 0) {
				dashboardIndexRain = indexDashboard;
				devRecRain = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecRainSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 2) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[2]);
			if (indexDashboard >= 0) {
				dashboardIndexWind = indexDashboard;
				devRecWind = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecWindSensorID = scanRec.sensorID;
			}
		}

		if (arrayIDs.length > 4) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[4]);
			if (indexDashboard >= 0) {
				dashboardIndexTempIndoor = indexDashboard;
				devRecTempIndoor = GlobalData.arrayDashBoard.get(indexDashboard);
				scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false; // always reset
				devRecTempIndoorSensorID = scanRec.sensorID;
			}
		}
	}

	/**
	 * Called on every 50 ms tick while the fragment is on top: follows the system auto-rotate
	 * setting, sensor orientation when it is 1 and portrait otherwise. Multi-frame mode leaves the
	 * orientation alone.
	 */
	void allowScreenOrientation() {
	    if (mainActivity.useMF == false) {
	        autoRotation = Settings.System.getInt(mainActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	        if(autoRotation == 1) {
	        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
	        } else {
	        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	    }
	}
	
	/**
	 * open keyboard
	 */
	void openKeyBoard()
	{
        // activate keyboard and name field
        textDescription.setFocusable(true);
        // Focus is requested before toggling the keyboard so input goes to this field.
        textDescription.requestFocus();
        
        InputMethodManager keyboard = ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        keyboard.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The title is set on each start from the localized resource.
		statusBar.title.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_00));
	}
	
	@Override public void onResume() {
		super.onResume();
		if(defaultGATracker != null){
			// One analytics screen view per resume, tagged with the sensor ID.
			defaultGATracker.sendView("Virtual Device Start " + scannedSensorRec.sensorID);
		}
		
		// Starts downloads for all present member sensors and recomputes the screen from what is
		// already loaded.
		reloadAllArrays();

		// Marks the screen visible so updateAnimator recomputes the GUI when downloads finish.
		viewVisible = true;

		// fire regular timer events (every 50 msec)
		final Handler handler = new Handler();
		// A non-daemon timer; its task only posts to the Handler created here on the main thread,
		// so cyclicTimer always runs on that thread.
		timer = new Timer(false);
		timerTask = new TimerTask() { public void run() { handler.post(new Runnable() { public void run() { cyclicTimer(); }}); }};
		// First run immediately, then every 50 ms.
		timer.schedule(timerTask, 0, 50);
		
		// Shows all chart layers again and restarts the 250 ms chart timer if it is not running.
		reinitViewControllerMultiDraw();
		
		if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
			// Real sensors show the stored user name; sample sensors keep the fixed name from
			// initViewController.
			textDescription.setText(scannedSensorRec.sensorUserDescription);
		}

		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

		// Runs after reloadAllArrays, so the last-seen text reflects the freshly resolved records.
		updateLabelMoreInfo();
	}

	@Override
	public void onDestroy()
	{
		// onBackPressed cancels the downloads; it goes back only from a resumed screen.
		onBackPressed();
		super.onDestroy();
	}
	
	@Override public void  onPause() {
		// The 50 ms timer is cancelled but the field kept; onResume always creates a new one. The
		// chart timer is also set to null so reinitViewControllerMultiDraw starts it again.
		if (timer != null)
			timer.cancel();
		if(virtualDeviceMultidrawTimer != null){
			virtualDeviceMultidrawTimer.cancel();
			virtualDeviceMultidrawTimer = null;
		}
		super.onPause();
	}

	/**
	 * The footer shows low battery when any present member sensor reports it.
	 */
	void updateBatteryInfo() {
		boolean lowBatt = false;
		
		if (devRecTempOutdoor != null && devRecTempOutdoor.lowbattery)
			lowBatt = true;
			
		if (devRecRain != null && devRecRain.lowbattery)
			lowBatt = true;
	
		if (devRecWind != null && devRecWind.lowbattery)
			lowBatt = true;
		
		if (devRecTempIndoor != null && devRecTempIndoor.lowbattery)
			lowBatt = true;
		
		// The theme updates both the footer value label and the battery icon from the combined
		// flag.
		GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, lowBatt);
	}
	
	/**
	 * update label info
	 */
	void updateLabelMoreInfo() {

		// Shows the newest last-seen time of all member sensors and colours it as a warning when
		// any sensor is absent, timed out, low on battery or never seen.
		long timeoutTimeInSecondsWind;
		long timeoutTimeInSecondsRain;
		long timeoutTimeInSecondsTemp;
		long currentNowTimeStampRain;
		long currentNowTimeStampWind;
		long currentNowTimeStampTemp;
		long currentNowTimeStampTempIndoor;
		boolean timeoutTempOutdoor = false;
		boolean timeoutRain = false;
		boolean timeoutWind = false;
		boolean timeoutTempIndoor = false;
		boolean lowbattTempOutdoor = false;
		boolean lowbattRain = false;
		boolean lowbattWind = false;
		long lastseenWind = 0;
		long lastseenRain = 0;
		long lastseenTemp = 0;
		boolean lowbattTempIndoor = false;
	
		// Theme text colours; without full background colour the normal colour is black.
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		int warningTextColor = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			textColor = Color.BLACK;
		}

		// The reference time for each sensor is its last settled download, or the current clock if
		// none has settled yet, all in seconds.
		if (xmlDataUpdateTimeDeviceTempOutdoor != null)
			currentNowTimeStampTemp = xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000;
		else
			currentNowTimeStampTemp = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceRain != null)
			currentNowTimeStampRain = xmlDataUpdateTimeDeviceRain.getTime() / 1000;
		else
			currentNowTimeStampRain = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceWind != null)
			currentNowTimeStampWind = xmlDataUpdateTimeDeviceWind.getTime() / 1000;
		else
			currentNowTimeStampWind = System.currentTimeMillis() / 1000;

		if (xmlDataUpdateTimeDeviceTempIndoor != null)
			currentNowTimeStampTempIndoor = xmlDataUpdateTimeDeviceTempIndoor.getTime() / 1000;
		else
			currentNowTimeStampTempIndoor = System.currentTimeMillis() / 1000;

		// newest last seen time of all sensors
		long lastseen = 0;
		// Picks the largest non-zero last-seen time. Example: outdoor 1000, rain 1200, wind unseen
		// → 1200; a zero timestamp never wins.
		if (devRecTempOutdoor != null && devRecTempOutdoor.lastseen > 0) {
			lastseen = devRecTempOutdoor.lastseen;
		}
		if (devRecRain != null && devRecRain.lastseen > 0 && (devRecRain.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecRain.lastseen;
		}
		if (devRecWind != null && devRecWind.lastseen > 0 && (devRecWind.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecWind.lastseen;
		}
		if (devRecTempIndoor != null && devRecTempIndoor.lastseen > 0 && (devRecTempIndoor.lastseen >= lastseen || lastseen == 0) ) {
			lastseen = devRecTempIndoor.lastseen;
		}

		// Without any last-seen time a localized placeholder is shown.
		String lastSeenStr = NSLocalizedString(R.string.DASH_05);
		//set last seen
		if (lastseen > 0) {
			// Formatted according to the global date and time settings.
			lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastseen);
		}
		labelMoreInfoLeft.setText(lastSeenStr);

		// check timout
		timeoutTimeInSecondsTemp  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
		timeoutTimeInSecondsRain  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
		timeoutTimeInSecondsWind  = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
		// A sensor has timed out when it was last seen before reference minus its type's timeout.
		// Example: reference 10000, timeout 3600, lastseen 6000 < 6400 → timed out. The indoor
		// sensor uses the temperature sensor's timeout.
		if (devRecTempOutdoor != null) {
			timeoutTempOutdoor = false;
			if (devRecTempOutdoor.lastseen < currentNowTimeStampTemp - timeoutTimeInSecondsTemp) {
				timeoutTempOutdoor = true;
			}
			lowbattTempOutdoor = devRecTempOutdoor.lowbattery;
			lastseenTemp = devRecTempOutdoor.lastseen;
		}
		if (devRecRain != null) {
			timeoutRain = false;
			if (devRecRain.lastseen < currentNowTimeStampRain - timeoutTimeInSecondsRain) {
				timeoutRain = true;
			}
			lowbattRain = devRecRain.lowbattery;
			lastseenRain = devRecRain.lastseen;
		}
		if (devRecWind != null) {
			timeoutWind = false;
			if (devRecWind.lastseen < currentNowTimeStampWind - timeoutTimeInSecondsWind) {
				timeoutWind = true;
			}
			lowbattWind = devRecWind.lowbattery;
			lastseenWind = devRecWind.lastseen;
		}
		if (devRecTempIndoor != null) {
			timeoutTempIndoor = false;
			if (devRecTempIndoor.lastseen < currentNowTimeStampTempIndoor - timeoutTimeInSecondsTemp) {
				timeoutTempIndoor = true;
			}
			lowbattTempIndoor = devRecTempIndoor.lowbattery;
			lastseenTemp = devRecTempIndoor.lastseen;
		}
		// The normal colour needs every sensor fresh, not low and seen; an absent sensor leaves
		// its lastseen at 0 and so also selects the warning colour.
		if (	timeoutTempOutdoor == false && lowbattTempOutdoor == false && lastseenTemp != 0 &&
				timeoutRain == false && lowbattRain == false && lastseenRain != 0 &&
				timeoutWind == false && lowbattWind == false && lastseenWind != 0 &&
				timeoutTempIndoor == false && lowbattTempIndoor == false && lastseenTemp != 0) {
			labelMoreInfoLeft.setTextColor(textColor);
		} else {
			labelMoreInfoLeft.setTextColor(warningTextColor);
		}
	}

	/**
	 * Recomputes everything from the current lists in dependency order: member lookup, min/max,
	 * battery, wind, label, then the merge from which the list adapter and chart are built.
	 */
	void updateGUICompletely() {
		RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");

        getSensorDeviceRecords();
	    getMinMaxTemperaturAndHumidityOutdoor();
	    getMinMaxTemperaturAndHumidityIndoor();
		updateBatteryInfo();
		collectDataForWindmeter();
		updateWindMeasurements();
		
		updateLabelMoreInfo();
		
		// The merge must run before buildDynamicGUIElements, whose row count comes from the
		// falling list.
		threadMergeMeasurements();
		newWindData = true;
		
		buildDynamicGUIElements();
	}
	
	void collectDataForWindmeter() {
	    // 1440 minutes × 60 = 86400 seconds, the last 24 hours.
	    int rangeTime = 1440 * 60; // last 24 hours
	    filterDataWind(rangeTime);
	}
	
	/**
	 * Scans wind records of the last interval seconds for speed and gust extremes kept only in
	 * locals; the processed wind list becomes the raw list object itself, whatever the interval.
	 */
	void filterDataWind(long interval) {
	    float minValueWindspeed = 0;
	    float maxValueWindspeed= 0;
	    float minValueWindgust= 0;
	    float maxValueWindgust= 0;
	    long utcNow = System.currentTimeMillis() / 1000;
	    long utcStart = utcNow - interval;
	    
	    RMDbgLog.i("RMInfo", String.format("VirtualDevice: filter data from %s to %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcNow)));

	    for (RMWindmeterMeasurementRecord mesRec : arrayMesRecWind) {
	        //values
	        if (mesRec.ts.intValue() >= utcStart) {
		        if (mesRec.ws > maxValueWindspeed) {
		            maxValueWindspeed = mesRec.ws;
		        } else if (mesRec.ws < minValueWindspeed) {
		            minValueWindspeed = mesRec.ws;
		        }
		        if (mesRec.wg > maxValueWindgust) {
		            maxValueWindgust = mesRec.wg;
		        } else if (mesRec.wg < minValueWindgust) {
		            minValueWindgust = mesRec.wg;
		        }
		    }
	    }

	    arrayProcessedRangeRecWind = arrayMesRecWind;
    }


    /**
     * Reads a stream to its end in 1 KB chunks and returns it decoded with the platform default
     * charset. An IOException stops reading and returns what was read so far; the streams are
     * closed only on success.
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
     * Sets the current wind figures from the wind record's cached measurements: a copy sorted by
     * Comparators.RISING whose last element is treated as newest. Example: three records give
     * direction, direction2 and direction3 from the last, second-to-last and third-to-last; one
     * record repeats its direction in all three.
     */
    void updateWindMeasurements() {
        ArrayList<RMWindmeterMeasurementRecord> arrRisingWind = new ArrayList<RMWindmeterMeasurementRecord>();
        if (devRecWind != null) {
            // Sorting a copy leaves the record's own list order untouched.
            ArrayList<RMWindmeterMeasurementRecord> sortedMeasurementsWindmeter =
                    new ArrayList<RMWindmeterMeasurementRecord>(devRecWind.measurementsWindmeter);
            Collections.sort(sortedMeasurementsWindmeter,
                    RMWindmeterMeasurementRecord.Comparators.RISING);
            arrRisingWind = new ArrayList<RMWindmeterMeasurementRecord>(sortedMeasurementsWindmeter);
        }

        if (arrRisingWind.size() > 0) {
            RMWindmeterMeasurementRecord mesRec = arrRisingWind.get(arrRisingWind.size() - 1);
            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice : Wind Newest measurement: %s %5.1f", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRec.ts), mesRec.ws));
            //Now set the direction
            actualWindDirection = mesRec.wd;
            actualWindDirection2 = mesRec.wd;
            actualWindDirection3 = mesRec.wd;

            //and speed
            actualWindSpeed = mesRec.ws;
            actualWindGust = mesRec.wg;

            //and the follow up directions..
            if (arrRisingWind.size() > 1) {
                mesRec = arrRisingWind.get(arrRisingWind.size() - 2);
                actualWindDirection2 = mesRec.wd;
                if (arrRisingWind.size() > 2) {
                    mesRec = arrRisingWind.get(arrRisingWind.size() - 3);
                    actualWindDirection3 = mesRec.wd;
                }
            }

            // log the current time
            Date newestDate = new Date();
            long utcNow = newestDate.getTime() / 1000;
            RMDbgLog.i("RMINFO", "VirtualDevice: Actual date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcNow));
        } else {
            // No wind sensor or no measurements resets speed and gust to missing and all
            // directions to 0.
            initBasicValues();
        }
    }

    void initBasicValues() {
        actualWindSpeed = MISSING_FLOAT_VALUE;
        actualWindGust = MISSING_FLOAT_VALUE;
        actualWindDirection = 0;
        actualWindDirection2 = 0;
        actualWindDirection3 = 0;
    }

    /**
     * Called from the timer when a detail screen flagged a change: both records at the same index
     * are re-read, the loaded lists are cleared and all downloads restart.
     */
    void updateConfiguration() {
        //read correct Objects
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        scannedSensorRec = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);
        clearValuesAfterConfiguration = true;
        reloadAllArrays();
    }

    /**
     * Clears the merge guard, allows chained downloads, re-resolves members and starts a download
     * per present sensor; indoor passes false so a temperature type lands in the indoor slot.
     * updateGUICompletely then runs at once on whatever is already loaded.
     */
    void reloadAllArrays() {
        mergingRuns = false;
        enableMoreDataDownload = true;
        getSensorDeviceRecords();
        // The lists are wiped only once per configuration change; the flag is cleared first.
        if (clearValuesAfterConfiguration) {
            clearValuesAfterConfiguration = false;
            clearArrays();
        }

        if (devRecRain != null) {
            startHistoryDownload(devRecRainSensorID, true);
        }
        if (devRecWind != null) {
            startHistoryDownload(devRecWindSensorID, true);
        }
        if (devRecTempOutdoor != null) {
            startHistoryDownload(devRecTempOutdoorSensorID, true);
        }
        if (devRecTempIndoor != null) {
            startHistoryDownload(devRecTempIndoorSensorID, false);
        }

        updateGUICompletely();
    }

    /**
     * Main-thread tick every 50 ms. It acts only while this fragment is on top or in multi-frame
     * mode and clears each global flag before acting on it, so one set flag causes one update.
     */
    void cyclicTimer() {
        if (mainActivity.useMF || mainActivity.isTopMostFragment(this)) {
            allowScreenOrientation();

            if (GlobalData.updateVirtualDeviceGUI) {
                GlobalData.updateVirtualDeviceGUI = false;
                updateGUICompletely();
            }
            if (GlobalData.updateSensorDetail) {
                GlobalData.updateSensorDetail = false;
                updateConfiguration();
            }
        }
    }

    /**
     * Returns the string resource for the given ID in the current locale.
     */
    private String NSLocalizedString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Saves the edited name. Empty input falls back to the default placeholder, which is also put
     * back into the field. The name goes to the dashboard record and into the first scanned record
     * with the same ID, then all IDs are persisted.
     */
    void textFieldFinished() {
        scannedSensorRec.sensorUserDescription = textDescription.getText().toString();
        if (scannedSensorRec.sensorUserDescription.length() == 0) {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }
        // Record name and user description are kept in step.
        sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = scannedSensorRec.sensorUserDescription;

        //find Scanned SensorRecord Object, then store the changed parameters
        for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) {
            // Only the first scanned record with the same ID receives the copy.
            if (senScanRec.sensorID.equals(scannedSensorRec.sensorID)) {
                senScanRec.copyData(scannedSensorRec);
                break;
            }
        }
        //store them in the user defaults for later use
        GlobalData.storeSensorIDsInUserDefaults();
    }

    /**
     * Fades the spinner in over 400 ms, but keeps it hidden while the chart covers the screen.
     */
    void startAnimators() {
        Animation animation;
        animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);

        if (multiDrawVisible) {
            animatorLoadingData.setVisibility(View.INVISIBLE);
        } else {
            animatorLoadingData.startAnimation(animation);
            animatorLoadingData.bringToFront();
            animatorLoadingData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the spinner field is null.
     */
    void stopAnimators() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels every running download and marks it finished (2), so merging and updateAnimator no
     * longer wait for it. Chaining is disabled first, so a late result starts no further download.
     */
    public void onBackPressed() {
        enableMoreDataDownload = false;

        // Cancel running history downloads
        if (downloaderTempOutdoor != null) {
            downloaderTempOutdoor.cancel(true);
            downloaderTempOutdoor = null;
            markerLoadedTempOutdoor = 2;
        }

        if (downloaderRain != null) {
            downloaderRain.cancel(true);
            downloaderRain = null;
            markerLoadedRain = 2;
        }

        if (downloaderWind != null) {
            downloaderWind.cancel(true);
            downloaderWind = null;
            markerLoadedWind = 2;
        }

        if (downloaderTempIndoor != null) {
            downloaderTempIndoor.cancel(true);
            downloaderTempIndoor = null;
            markerLoadedTempIndoor = 2;
        }

        // With useMF set, or from onDestroy, only the downloads stop and navigation is left to the activity.
        if (mainActivity.useMF == false && isResumed()) {
            mainActivity.backPressed();
        }
    }


    /**
     * Refresh without flagging the dashboard for an update.
     */
    public void rightActionRefresh() {
        startFullRefresh(false);
    }

// ------------ methodies for interface OnEditorActionListener ---------------------
    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {
        // The interface stubs return false so the events are not consumed.
        return false;
    }

    // --------- methodies for interface TextWatcher ----------
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

// -------- method for interface View.OnKeyListener --------------
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


// -------------------------- generic routines, SIZE ----------------------------

    public int getMetricsWidth()
    {
        // Starts with the display metrics width, which leaves out system decorations, then tries
        // getRawWidth and getRealSize by reflection; each call that succeeds overrides the value,
        // and a failure keeps the previous one.
        WindowManager w = mainActivity.getWindowManager();
        Display d = w.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;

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


// -------------------------- generic routines, TEMPERATURE an Humidity reset time ----------------------------

    public Date storeTemperatureResetTime(String sensorID) {
        // One key per sensor; the value is the current time in whole seconds, written with English
        // digits.
        String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        // The record of the sensor reset, indoor or outdoor.
        (sensorID.equals(devRecTempIndoorSensorID) ? devRecTempIndoor : devRecTempOutdoor).t1resett = utcNow;
        // The list redraws so the new reset time shows; a sensor ID other than the indoor one
        // updates the outdoor record, which must then exist.
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        return updateTime;
    }

    /**
     * Humidity counterpart of storeTemperatureResetTime: same key pattern with its own suffix, and
     * the hresett field of the chosen record.
     */
    Date storeHumidityResetTime(String sensorID) {
        String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        (sensorID.equals(devRecTempIndoorSensorID) ? devRecTempIndoor : devRecTempOutdoor).hresett = utcNow;
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        return updateTime;
    }

    /**
     * Reads a stored reset time; a missing, empty or unparsable value yields 0 and thus the epoch,
     * which the min/max methods treat as not set. defaultsRead must return a non-null string.
     */
    Date loadTemperatureResetTime(String sensorID) {
        long utcTime = 0;
        String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
        String strValue = GlobalData.defaultsRead(keyStr);
        if (strValue.length() > 0) {
            try {
                utcTime = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
            }
        }
        Date updateTime = new Date(utcTime * 1000);
        return updateTime;
    }

    Date loadHumidityResetTime(String sensorID) {
        long utcTime = 0;
        String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
        String strValue = GlobalData.defaultsRead(keyStr);
        if (strValue.length() > 0) {
            try {
                utcTime = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
            }
        }
        Date updateTime = new Date(utcTime * 1000);
        return updateTime;
    }

    /**
     * Deleting the key makes the next min/max run fall back to the oldest measurement.
     */
    void deleteTemperatureResetTime(String sensorID) {
        String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
        GlobalData.defaultsDelete(keyStr);
    }

    void deleteHumidityResetTime(String sensorID) {
        String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
        GlobalData.defaultsDelete(keyStr);
    }

    // -------------------------- generic routines, Update Time of a device ----------------------------

    Date storeUpdateTimeInApplicationCache(String sensorID) {
        // Stores now, in seconds, as the sensor's last update time under its SensorDetail key.
        String keyStr = String.format("SensorDetail_%s_UpdateTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        return updateTime;
    }

    /**
     * Same parsing as the reset times: the epoch when nothing usable is stored.
     */
    Date loadUpdateTimeFromApplicationCache(String sensorID) {
        long utcTime = 0;
        String keyStr = String.format("SensorDetail_%s_UpdateTime", sensorID);
        String strValue = GlobalData.defaultsRead(keyStr);
        if (strValue.length() > 0) {
            try {
                utcTime = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
            }
        }
        Date updateTime = new Date(utcTime * 1000);
        return updateTime;
    }

// ---------------- calculate Min/Max Outdoor Temperature / Humidity

    void getMinMaxTemperaturAndHumidityOutdoor( ) {
        // maxTemp starts at 0 and minTemp at 100000; the first valid reading replaces both.
        float maxTemp = 0;
        float minTemp = 100000;
        long maxTempTs = 0;
        long minTempTs = 0;
        float maxHum = 0;
        float minHum = 100000;
        long maxHumTs = 0;
        long minHumTs = 0;
        long utcTemperatureResetTime = 0;
        long utcHuminityResetTime = 0;
    
        //--- get reset time
        if (devRecTempOutdoor != null) {
            // The reset times are kept in fields and also decide which records count.
            temperatureResetTimeOutdoor = loadTemperatureResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
            humdityResetTimeOutdoor = loadHumidityResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);

            utcTemperatureResetTime = temperatureResetTimeOutdoor.getTime() / 1000;
            utcHuminityResetTime = humdityResetTimeOutdoor.getTime() / 1000;
        }
        // Without a stored reset time the oldest loaded record's time is used, so every record
        // counts.
        if (utcTemperatureResetTime == 0) {     // Reset time not set yet
            if (arrayMesRecTempOutdoor.size() > 0) {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(0);
                utcTemperatureResetTime = mesRec.ts;
            }
        }
        if (utcHuminityResetTime == 0) {     // Reset time not set yet
            if (arrayMesRecTempOutdoor.size() > 0) {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(0);
                utcHuminityResetTime = mesRec.ts;
            }
        }

        // An empty list gives missing values directly; the loop below then has nothing to scan.
        if (arrayMesRecTempOutdoor.size() == 0) {
            maxTemp = MISSING_FLOAT_VALUE;
            minTemp = MISSING_FLOAT_VALUE;
        }
        if (arrayMesRecTempOutdoor.size() == 0) {
            maxHum = MISSING_FLOAT_VALUE;
            minHum = MISSING_FLOAT_VALUE;
        }

        boolean foundMinimumOneTemp = false;
        boolean foundMinimumOneHum = false;
    
        for (RMMeasurementRecord mesRec : arrayMesRecTempOutdoor) {
            // A record counts once its timestamp is at or after the reset time. Missing values
            // never enter the comparisons and do not set the flag.
            if ((mesRec.ts >= utcTemperatureResetTime) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                // Example: reset 1000, records (900, 20.0), (1100, 18.5), (1200, 22.1) → 900 is
                // skipped, max 22.1 at 1200, min 18.5 at 1100.
                if (!foundMinimumOneTemp || (mesRec.t1 > maxTemp)) {
                    maxTemp = mesRec.t1;
                    maxTempTs = mesRec.ts;
                }
                if (!foundMinimumOneTemp || (mesRec.t1 < minTemp)) {
                    minTemp = mesRec.t1;
                    minTempTs = mesRec.ts;
                }
                foundMinimumOneTemp = true;
            }
            if ((mesRec.ts >= utcHuminityResetTime) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                if (!foundMinimumOneHum || (mesRec.h > maxHum)) {
                    maxHum = mesRec.h;
                    maxHumTs = mesRec.ts;
                }
                if (!foundMinimumOneHum || (mesRec.h < minHum)) {
                    minHum = mesRec.h;
                    minHumTs = mesRec.ts;
                }
                foundMinimumOneHum = true;
            }
        }

        // No usable record after the reset also gives missing values rather than the 0/100000
        // seeds.
        if (foundMinimumOneTemp == false) {
            maxTemp = MISSING_FLOAT_VALUE;
            minTemp = MISSING_FLOAT_VALUE;
        }
        if (foundMinimumOneHum == false) {
            maxHum = MISSING_FLOAT_VALUE;
            minHum = MISSING_FLOAT_VALUE;
        }
        temperatureValueMinOutdoor = minTemp;
        temperatureValueMaxOutdoor = maxTemp;
        humidityValueMinOutdoor = minHum;
        humidityValueMaxOutdoor = maxHum;

        // Results, their timestamps and the resolved reset times are written into the dashboard
        // record for other screens.
        if (devRecTempOutdoor != null) {
            devRecTempOutdoor.t1max = maxTemp;
            devRecTempOutdoor.t1min = minTemp;
            devRecTempOutdoor.t1maxt = maxTempTs;
            devRecTempOutdoor.t1mint = minTempTs;
            devRecTempOutdoor.t1resett = utcTemperatureResetTime;
            devRecTempOutdoor.hmax = maxHum;
            devRecTempOutdoor.hmin = minHum;
            devRecTempOutdoor.hmaxt = maxHumTs;
            devRecTempOutdoor.hmint = minHumTs;
            devRecTempOutdoor.hresett = utcHuminityResetTime;
        }
    }


    /**
     * Indoor counterpart of the outdoor min/max: the same reset-time fallback and missing-value
     * rules applied to the indoor list and record.
     */
    void getMinMaxTemperaturAndHumidityIndoor(){

        float maxTemp = 0;
        float minTemp = 100000;
        long maxTempTs = 0;
        long minTempTs = 0;
        float maxHum = 0;
        float minHum = 100000;
        long maxHumTs = 0;
        long minHumTs = 0;

        long utcTemperatureResetTime = 0;
        long utcHuminityResetTime = 0;

        if(devRecTempIndoor != null){

            temperatureResetTimeIndoor = loadTemperatureResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            humdityResetTimeIndoor = loadHumidityResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            utcTemperatureResetTime = temperatureResetTimeIndoor.getTime()/1000;
            utcHuminityResetTime = humdityResetTimeIndoor.getTime()/1000;

        }

        // without a stored reset time the oldest measurement is used as start
        if(utcTemperatureResetTime == 0 && arrayMesRecTempIndoor.size() > 0){
            RMMeasurementRecord mesRec = arrayMesRecTempIndoor.get(0);
            utcTemperatureResetTime = mesRec.ts;
        }

        if(utcHuminityResetTime == 0 && arrayMesRecTempIndoor.size() > 0){
            RMMeasurementRecord mesRec = arrayMesRecTempIndoor.get(0);
            utcHuminityResetTime = mesRec.ts;
        }

        if(arrayMesRecTempIndoor.size() == 0){
            maxTemp = MISSING_FLOAT_VALUE;
            minTemp = MISSING_FLOAT_VALUE;
        }

        if(arrayMesRecTempIndoor.size() == 0){
            maxHum = MISSING_FLOAT_VALUE;
            minHum = MISSING_FLOAT_VALUE;
        }

        boolean foundMinimumOneTemp = false;
        boolean foundMinimumOneHum = false;

        for (RMMeasurementRecord mesRec : arrayMesRecTempIndoor) {

            if(mesRec.ts >= utcTemperatureResetTime && mesRec.t1 != MISSING_FLOAT_VALUE) {

                // A missing-value reading is skipped for the extremes and does not count as found.
                if (!foundMinimumOneTemp || mesRec.t1 > maxTemp) {
                    maxTemp = mesRec.t1;
                    maxTempTs = mesRec.ts;
                }

                if (!foundMinimumOneTemp || mesRec.t1 < minTemp) {
                    minTemp = mesRec.t1;
                    minTempTs = mesRec.ts;
                }

                foundMinimumOneTemp = true;
            }

            if(mesRec.ts >= utcHuminityResetTime && mesRec.h != MISSING_FLOAT_VALUE) {

                if (!foundMinimumOneHum || mesRec.h > maxHum) {
                    maxHum = mesRec.h;
                    maxHumTs = mesRec.ts;
                }

                if (!foundMinimumOneHum || mesRec.h < minHum) {
                    minHum = mesRec.h;
                    minHumTs = mesRec.ts;
                }

                foundMinimumOneHum = true;
            }

        }

        if(!foundMinimumOneTemp){

            maxTemp = MISSING_FLOAT_VALUE;
            minTemp = MISSING_FLOAT_VALUE;

        }

        if(!foundMinimumOneHum){

            maxHum = MISSING_FLOAT_VALUE;
            minHum = MISSING_FLOAT_VALUE;

        }

        temperatureValueMinIndoor = minTemp;
        temperatureValueMaxIndoor = maxTemp;
        humidityValueMinIndoor = minHum;
        humidityValueMaxIndoor = maxHum;

        // Written back like the outdoor values, including the resolved reset times.
        if(devRecTempIndoor != null){
            devRecTempIndoor.t1max = maxTemp;
            devRecTempIndoor.t1min = minTemp;
            devRecTempIndoor.t1maxt = maxTempTs;
            devRecTempIndoor.t1mint = minTempTs;
            devRecTempIndoor.t1resett = utcTemperatureResetTime;
            devRecTempIndoor.hmax = maxHum;
            devRecTempIndoor.hmin = minHum;
            devRecTempIndoor.hmaxt = maxHumTs;
            devRecTempIndoor.hmint = minHumTs;
            devRecTempIndoor.hresett = utcHuminityResetTime;
        }

    }

    /**
     * Builds one pseudo record per 7-minute step between utcStart and utcStop, copying into it the
     * matching reading of each sensor, and keeps only steps that received at least one. Every
     * sensor list is walked with its own cursor, so the work grows with steps plus records. It
     * also rebuilds the newest-first list.
     */
    void mergePseudoMeasurements(long utcStart, long utcStop, boolean startWithOldestData){

        long startTime = System.currentTimeMillis();

        ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoRising = new ArrayList<>();

        // Copies keep the loop independent of the fields, which a download result may replace;
        // index 0 is treated as oldest and the last element as newest.
        ArrayList<RMMeasurementRecord> sortedMeasurementsTemperatureOutdoor = new ArrayList<>(arrayProcessedRangeRecTempOutdoor);
        ArrayList<RMRainSensorMeasurementRecord> sortedMeasurementsRainSensor = new ArrayList<>(arrayProcessedRangeRecRain);
        ArrayList<RMWindmeterMeasurementRecord> sortedMeasurementsWindmeter = new ArrayList<>(arrayProcessedRangeRecWind);
        ArrayList<RMMeasurementRecord> sortedMeasurementsTemperatureIndoor = new ArrayList<>(arrayProcessedRangeRecTempIndoor);

        RMDbgLog.i("RMINFO", String.format("VirtualDevice: TempOut: %5d   Rain: %5d   Wind: %5d   TempIn: %5d", sortedMeasurementsTemperatureOutdoor.size(), sortedMeasurementsRainSensor.size(), sortedMeasurementsWindmeter.size(), sortedMeasurementsTemperatureIndoor.size()) );

        // With startWithOldestData the window widens to the oldest non-zero and the newest
        // timestamp of any sensor; without it the given bounds stay.
        if(startWithOldestData){

            if(sortedMeasurementsTemperatureOutdoor.size() > 0) {

                RMMeasurementRecord mesRecOldest = sortedMeasurementsTemperatureOutdoor.get(0);

                long timeStamp = mesRecOldest.ts;
                if (utcStart > timeStamp && timeStamp != 0)
                    utcStart = timeStamp;

                RMMeasurementRecord mesRecNewest = sortedMeasurementsTemperatureOutdoor.get(sortedMeasurementsTemperatureOutdoor.size()-1);
                if(utcStop <mesRecNewest.ts)
                    utcStop = mesRecNewest.ts;

            }

            if(sortedMeasurementsRainSensor.size() > 0) {

                RMRainSensorMeasurementRecord mesRecOldest = sortedMeasurementsRainSensor.get(0);

                long timeStamp = mesRecOldest.ts;
                if (utcStart > timeStamp && timeStamp != 0)
                    utcStart = timeStamp;

                RMRainSensorMeasurementRecord mesRecNewest = sortedMeasurementsRainSensor.get(sortedMeasurementsRainSensor.size()-1);
                if(utcStop <mesRecNewest.ts)
                    utcStop = mesRecNewest.ts;

                loadedRainData = true;

            }

            if(sortedMeasurementsWindmeter.size() > 0) {

                RMWindmeterMeasurementRecord mesRecOldest = sortedMeasurementsWindmeter.get(0);

                long timeStamp = mesRecOldest.ts;
                if (utcStart > timeStamp && timeStamp != 0)
                    utcStart = timeStamp;

                RMWindmeterMeasurementRecord mesRecNewest = sortedMeasurementsWindmeter.get(sortedMeasurementsWindmeter.size()-1);
                if(utcStop <mesRecNewest.ts)
                    utcStop = mesRecNewest.ts;

            }

            if(sortedMeasurementsTemperatureIndoor.size() > 0) {

                RMMeasurementRecord mesRecOldest = sortedMeasurementsTemperatureIndoor.get(0);

                long timeStamp = mesRecOldest.ts;
                if (utcStart > timeStamp && timeStamp != 0)
                    utcStart = timeStamp;

                RMMeasurementRecord mesRecNewest = sortedMeasurementsTemperatureIndoor.get(sortedMeasurementsTemperatureIndoor.size()-1);
                if(utcStop <mesRecNewest.ts)
                    utcStop = mesRecNewest.ts;

            }

            RMDbgLog.i("RMINFO", "VirtualDevice: Oldest pseudo measurement: "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart));

        }

        RMDbgLog.i("RMINFO", "VirtualDevice: Newest pseudo measurement: "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStop));

        // pseudo measurements reach back at most about three years
        long utcLimit = System.currentTimeMillis() / 1000 - 86400*3*366;

        // The limit is 3 × 366 days = 94,867,200 seconds before now.
        if(utcStart < utcLimit){
            RMDbgLog.i("RMINFO", "VirtualDevice: Warning oldest pseudo measurement older 3 year: "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart));
            utcStart = utcLimit;
            RMDbgLog.i("RMINFO", "VirtualDevice: Limiting oldest pseudo measurement to date:     "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart));
            RMDbgLog.i("RMINFO", "");
        }

        // Per-sensor cursors: each step resumes the scan where the previous step left off instead
        // of at index 0.
        long indexTempOutdoor = 0;
        long indexRain = 0;
        long indexWind = 0;
        long indexTempIndoor = 0;

        long index;

        // one pseudo measurement per 7 minute step
        for(long utcTime=utcStart; utcTime<=utcStop; utcTime+=7*60){

            // Each step covers [ts, ts+420); e.g. ts 1000 covers 1000..1419.
            RMVirtualDeviceMeasurementRecord rangeRec = new RMVirtualDeviceMeasurementRecord();
            rangeRec.ts = utcTime;

            boolean foundMeasurementValue = false;

            long timeStart = rangeRec.ts;
            long timeStop = rangeRec.ts + 7 * 60;

            // A sensor whose download is still running is left out of the merge.
            if (markerLoadedTempOutdoor != 1) {

                for (index = indexTempOutdoor; index < sortedMeasurementsTemperatureOutdoor.size(); index++) {

                    RMMeasurementRecord mesRec = sortedMeasurementsTemperatureOutdoor.get((int) index);

                    // Temperature matches widen the step by 60 s on both sides, e.g. 940..1479, so
                    // a reading near a boundary can fill both neighbouring steps; the last match
                    // in the window wins.
                    if (mesRec.ts >= timeStart - 60 && mesRec.ts < timeStop + 60) {

                        rangeRec.mesRecTempOutdoor.copyData(mesRec);

                        // A match inside the step moves the cursor to it; one in the trailing
                        // margin moves it one back, so the next step rescans that reading.
                        if (mesRec.ts < timeStop)
                            indexTempOutdoor = index;
                        else {
                            indexTempOutdoor = index - 1;
                            if (indexTempOutdoor < 0)
                                indexTempOutdoor = 0;
                        }

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

            }

            if (markerLoadedRain != 1) {

                // Rain sums all rf values in the exact step, with no margin, and the cursor moves
                // past each consumed record, so no reading counts twice.
                float sum = 0;

                for (index = indexRain; index < sortedMeasurementsRainSensor.size(); index++) {

                    RMRainSensorMeasurementRecord mesRec = sortedMeasurementsRainSensor.get((int) index);

                    if (mesRec.ts >= timeStart && mesRec.ts < timeStop) {

                        sum += mesRec.rf;
                        rangeRec.mesRecRain.copyData(mesRec);

                        indexRain = index + 1;

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

                // The window sum replaces the copied record's rf, cast to int. Example: two
                // readings with rf 2 and 3 give rf 5.
                if (rangeRec.mesRecRain != null) {
                    if (sum >= 0)
                        rangeRec.mesRecRain.rf = (int) sum;
                }

            }

            // Wind uses the exact step without margin and keeps the last reading in it.
            if (markerLoadedWind != 1) {

                for (index = indexWind; index < sortedMeasurementsWindmeter.size(); index++) {

                    RMWindmeterMeasurementRecord mesRec = sortedMeasurementsWindmeter.get((int) index);

                    if (mesRec.ts >= timeStart && mesRec.ts < timeStop) {

                        rangeRec.mesRecWind.copyData(mesRec);

                        indexWind = index + 1;

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

            }

            // Indoor temperature uses the same ±60 s margin and cursor rule as outdoor.
            if (markerLoadedTempIndoor != 1) {

                for (index = indexTempIndoor; index < sortedMeasurementsTemperatureIndoor.size(); index++) {

                    RMMeasurementRecord mesRec = sortedMeasurementsTemperatureIndoor.get((int) index);

                    if (mesRec.ts >= timeStart - 60 && mesRec.ts < timeStop + 60) {

                        rangeRec.mesRecTempIndoor.copyData(mesRec);

                        if (mesRec.ts < timeStop)
                            indexTempIndoor = index;
                        else {
                            indexTempIndoor = index - 1;
                            if (indexTempIndoor < 0)
                                indexTempIndoor = 0;
                        }

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

            }

            // Steps where no sensor had data are dropped, so gaps in the data leave gaps in the
            // series.
            if (foundMeasurementValue)
                arrayPseudoRising.add(rangeRec);

        }

        // The field gets a fresh list, so code still holding the previous list keeps it unchanged.
        arrayPseudoMeasurementsRising = new ArrayList<>(arrayPseudoRising);

        arrayPseudoMeasurementsFalling = new ArrayList<>();

        long cnt = arrayPseudoMeasurementsRising.size();

        // newest entries first, limited count
        for(long i=0; i<7*7+2; i++){

            // Newest first, at most 7×7+2 = 51 entries. Example: 100 records give indices 99 down
            // to 49.
            index = cnt - 1 - i;

            if(index < 0)
                break;

            RMVirtualDeviceMeasurementRecord rangeRec = arrayPseudoMeasurementsRising.get((int) index);

            arrayPseudoMeasurementsFalling.add(rangeRec);

        }

        // Merge duration in ms and result size are logged.
        long diff = System.currentTimeMillis() - startTime;
        RMDbgLog.i("RMINFO", "VirtualDevice: time for merging "+diff+" ms, datasets "+arrayPseudoMeasurementsRising.size());
        RMDbgLog.i("RMINFO", "");

    }

    /**
     * Runs the merge on the caller's thread for the last 24 hours, widened to all loaded data,
     * guarded by mergingRuns. A visible chart is refreshed from the new series, and the spinner is
     * stopped only if no download is still running.
     */
    void threadMergeMeasurements(){

        if(!mergingRuns){

            mergingRuns = true;

            startAnimators();

            Date date = new Date();
            long utcNow = date.getTime() / 1000;

            mergePseudoMeasurements(utcNow - 24*60*60, utcNow, true);

            // A visible chart gets new ranges and draw commands without rebuilding its views.
            if(multiDrawVisible)
                initMultiDraw(false, "startThreadMergeMeasurements");


            // Cleared before the check below, so that check depends only on the download states.
            mergingRuns = false;

            if(markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1 && markerLoadedTempIndoor != 1 && !mergingRuns)
                stopAnimators();

        }

    }

    void startThreadMergeMeasurements(){

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(!mergingRuns){

                    threadMergeMeasurements();

                }

            }
        };

    }

    /**
     * Wipes the virtual device's data: every download marker goes to idle, cached measurements of
     * all four IDs are deleted, lists, newest timestamps and reset times are cleared and the
     * screen is recomputed. It reads devRecTempOutdoor.measurements, so an outdoor sensor must
     * exist.
     */
    void rightActionDelete() {

        markerLoadedTempOutdoor = 0;
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;

        // With all markers 0, updateAnimator sees nothing running: it stamps update times,
        // recomputes the GUI and refreshes the list.
        updateAnimator();

        // A downloader is built only to reach its cache-deletion method; it is never executed.
        RMHistoryDownloaderPost historyDownloader = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", "", 0L, 0L, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0L);

        historyDownloader.deleteMeasurementsFromApplicationCache(devRecTempOutdoorSensorID);
        historyDownloader.deleteMeasurementsFromApplicationCache(devRecRainSensorID);
        historyDownloader.deleteMeasurementsFromApplicationCache(devRecWindSensorID);
        historyDownloader.deleteMeasurementsFromApplicationCache(devRecTempIndoorSensorID);

        arrayProcessedRangeRecTempOutdoor = new ArrayList<>();
        arrayProcessedRangeRecRain = new ArrayList<>();
        arrayProcessedRangeRecWind = new ArrayList<>();
        arrayProcessedRangeRecTempIndoor = new ArrayList<>();

        arrayMesRecTempOutdoor = new ArrayList<>();
        arrayMesRecRain = new ArrayList<>();
        arrayMesRecWind = new ArrayList<>();
        arrayMesRecTempIndoor = new ArrayList<>();

        newestMeasuremtTimeStampTempOutdoor = 0;
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;

        arrayPseudoMeasurementsRising = new ArrayList<>();
        arrayPseudoMeasurementsFalling = new ArrayList<>();

        deleteTemperatureResetTime(devRecTempOutdoorSensorID);
        deleteHumidityResetTime(devRecTempOutdoorSensorID);
        deleteTemperatureResetTime(devRecTempIndoorSensorID);
        deleteHumidityResetTime(devRecTempIndoorSensorID);

        updateGUICompletely();

        RMDbgLog.i("RMINFO", "VirtualDevice: "+sensorDeviceRecVirtual.scannedAndUserData.sensorID+" deleted data");

    }

    /**
     * Empties every loaded, processed and merged list and resets the newest timestamps, so the
     * next downloads start from the beginning.
     */
    void clearArrays(){

        arrayProcessedRangeRecTempOutdoor = new ArrayList<>();
        arrayProcessedRangeRecRain = new ArrayList<>();
        arrayProcessedRangeRecWind = new ArrayList<>();
        arrayProcessedRangeRecTempIndoor = new ArrayList<>();

        arrayMesRecTempOutdoor = new ArrayList<>();
        arrayMesRecRain = new ArrayList<>();
        arrayMesRecWind = new ArrayList<>();
        arrayMesRecTempIndoor = new ArrayList<>();

        arrayPseudoMeasurementsRising = new ArrayList<>();
        arrayPseudoMeasurementsFalling = new ArrayList<>();

        newestMeasuremtTimeStampTempOutdoor = 0;
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;

    }


	/**
	 * Starts the history download for one member sensor unless one is already running for it. The
	 * sensor type picks the slot: temperature/humidity types 03 and 0E go to outdoor or indoor by
	 * useOutdoor, rain and wind ignore the flag. Temperature and wind downloads start from the
	 * sensor's oldest measurement time and the stored newest timestamp.
	 */
	void startHistoryDownload(String sensorID, boolean useOutdoor)
	{
		if (sensorID != null)
		{
			final RMGlobalData.ENUM_SENSOR_TYPE downloadSensorType = GlobalData.deviceGetTypeByIDString(sensorID);

			if (useOutdoor)
			{
				if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)
				{
					if (markerLoadedTempOutdoor != 1)
					{
						RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
						// The spinner appears before each download starts; updateAnimator or a
						// merge hides it once all downloads settle.
						startAnimators();

						final long utcOldest = devRecTempOutdoor.oldestmeasurementt;
						RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s temp outdoor data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
						// The current processed list and the record's cached measurements go to
						// the downloader; the marker goes to 1 before execute, so a second call
						// cannot start a duplicate.
						downloaderTempOutdoor = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampTempOutdoor, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0);
						markerLoadedTempOutdoor = 1;
						downloaderTempOutdoor.execute();
					}
				}
			}
			else
			{
				if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)
				{
					if (markerLoadedTempIndoor != 1)
					{
						RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
						startAnimators();

						final long utcOldest = devRecTempIndoor.oldestmeasurementt;
						RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s temp indoor data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
						downloaderTempIndoor = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampTempIndoor, arrayProcessedRangeRecTempIndoor, devRecTempIndoor.measurements, true, true, true, 0);
						markerLoadedTempIndoor = 1;
						downloaderTempIndoor.execute();
					}
				}
			}

			if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (markerLoadedRain != 1)
				{
					RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
					startAnimators();
					// Rain always passes 0 for both time bounds, and historyDownloaderDidLoad
					// never chains it for more data.
					downloaderRain = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, 0, 0, arrayProcessedRangeRecRain, devRecRain.measurementsRainSensor, true, true, true, 0);
					markerLoadedRain = 1;
					downloaderRain.execute();
				}
			}

			if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (markerLoadedWind != 1)
				{
					RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
					startAnimators();
					final long utcOldest = devRecWind.oldestmeasurementt;
					RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s wind data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
					downloaderWind = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampWind, arrayProcessedRangeRecWind, devRecWind.measurementsWindmeter, true, true, true, 0);
					markerLoadedWind = 1;
					downloaderWind.execute();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	void historyDownloaderDidLoad(Message msg)
	{
		// Handles one downloader message. The bundle carries result ('done' or not), sensorID,
		// message on failure, and data plus moreDataAvailable on success. The result goes to every
		// slot whose ID matches; temperature and wind may chain a further download, and
		// updateAnimator then checks whether all downloads have settled.
		boolean moreDataAvailable = false;
		long newestTimeStamp;
		RMWindmeterMeasurementRecord mesRecNewestWind;
		RMMeasurementRecord mesRecNewestTemp;
		ArrayList<RMMeasurementRecord> arrayNewMesRec = null;

		String strResult = msg.getData().getString("result");
		String strSensorID = msg.getData().getString("sensorID");

		String aResponse;

		// Ignored when the screen has no member sensors at all.
		if (devRecTempOutdoor != null || devRecRain != null || devRecWind != null || devRecTempIndoor != null)
		{
			if (strResult.equals("done") == false)
			{
				aResponse = msg.getData().getString("message");
				// The error page names the sensor and carries the code FF02; matching slots are
				// marked failed (3), which leaves their update time unchanged.
				GlobalData.showErrorPage(false, "<BR>Sensor " + strSensorID + ":<BR>" + aResponse + " (FF02)", ownContext);

				if (strSensorID.equals(devRecTempOutdoorSensorID))
					markerLoadedTempOutdoor = 3;

				if (strSensorID.equals(devRecRainSensorID))
					markerLoadedRain = 3;

				if (strSensorID.equals(devRecWindSensorID))
					markerLoadedWind = 3;

				if (strSensorID.equals(devRecTempIndoorSensorID))
					markerLoadedTempIndoor = 3;
			}
			else
			{
				if (strSensorID != null)
				{
					// The data list is typed for temperature records and cast below to the rain
					// and wind types; each slot takes a shallow clone.
					arrayNewMesRec = msg.getData().getParcelableArrayList("data");
					moreDataAvailable = msg.getData().getBoolean("moreDataAvailable");

					if (devRecTempOutdoor != null)
					{
						if (strSensorID.equals(devRecTempOutdoorSensorID))
						{
							// The processed list is set to this same clone below, so raw and
							// processed list are one object until replaced.
							arrayMesRecTempOutdoor = (ArrayList<RMMeasurementRecord>) arrayNewMesRec.clone();
							downloaderTempOutdoor = null;
							markerLoadedTempOutdoor = 2;
							if (arrayMesRecTempOutdoor.size() > 0)
							{
								getMinMaxTemperaturAndHumidityOutdoor();

								mesRecNewestTemp = arrayMesRecTempOutdoor.get(arrayMesRecTempOutdoor.size() - 1);
								newestTimeStamp = mesRecNewestTemp.ts.intValue();

								// Example: stored 1,000,000, batch newest 1,000,000 and more
								// available → 2,209,600, 14 days (1,209,600 s) later; otherwise
								// the batch's newest time is stored.
								if (newestTimeStamp <= newestMeasuremtTimeStampTempOutdoor && moreDataAvailable)
									newestMeasuremtTimeStampTempOutdoor += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampTempOutdoor = newestTimeStamp;
							}

							// The moment of this download is cached as the sensor's update time.
							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecTempOutdoor = arrayMesRecTempOutdoor;
						}
					}

					if (devRecRain != null)
					{
						if (strSensorID.equals(devRecRainSensorID))
						{
							arrayMesRecRain = (ArrayList<RMRainSensorMeasurementRecord>) ((ArrayList<?>) arrayNewMesRec).clone();
							downloaderRain = null;
							markerLoadedRain = 2;

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecRain = arrayMesRecRain;
						}
					}

					if (devRecWind != null)
					{
						if (strSensorID.equals(devRecWindSensorID))
						{
							arrayMesRecWind = (ArrayList<RMWindmeterMeasurementRecord>) ((ArrayList<?>) arrayNewMesRec).clone();
							downloaderWind = null;
							markerLoadedWind = 2;

							if (arrayMesRecWind.size() > 0)
							{
								mesRecNewestWind = arrayMesRecWind.get(arrayMesRecWind.size() - 1);
								newestTimeStamp = mesRecNewestWind.ts.intValue();

								if (newestTimeStamp <= newestMeasuremtTimeStampWind && moreDataAvailable)
									newestMeasuremtTimeStampWind += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampWind = newestTimeStamp;
							}

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecWind = arrayMesRecWind;
						}
					}

					if (devRecTempIndoor != null)
					{
						if (strSensorID.equals(devRecTempIndoorSensorID))
						{
							arrayMesRecTempIndoor = (ArrayList<RMMeasurementRecord>) arrayNewMesRec.clone();
							downloaderTempIndoor = null;
							markerLoadedTempIndoor = 2;
							if (arrayMesRecTempIndoor.size() > 0)
							{
								getMinMaxTemperaturAndHumidityIndoor();

								mesRecNewestTemp = arrayMesRecTempIndoor.get(arrayMesRecTempIndoor.size() - 1);
								newestTimeStamp = mesRecNewestTemp.ts.intValue();

								if (newestTimeStamp <= newestMeasuremtTimeStampTempIndoor && moreDataAvailable)
									newestMeasuremtTimeStampTempIndoor += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampTempIndoor = newestTimeStamp;
							}

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecTempIndoor = arrayMesRecTempIndoor;
						}
					}

					RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s datasets %d", strSensorID, arrayNewMesRec.size()));
				}
			}

			// Rain is never chained; for temperature and wind with more data and chaining allowed,
			// another download starts from the advanced newest timestamp. Only the outdoor ID
			// passes true; wind ignores the flag.
			if (strSensorID.equals(devRecTempOutdoorSensorID) || strSensorID.equals(devRecWindSensorID) || strSensorID.equals(devRecTempIndoorSensorID))
			{
				if (moreDataAvailable && this.enableMoreDataDownload)
				{
					RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s load more data .......................................", strSensorID));

					if (strSensorID.equals(devRecTempOutdoorSensorID))
						startHistoryDownload(strSensorID, true);
					else
						startHistoryDownload(strSensorID, false);
				}
			}

			// Runs after every message, successful or not.
			updateAnimator();
		}
	}

	/**
	 * Reacts to the download states. While no marker is 1 the spinner stops; if visible, update
	 * times of all non-failed sensors become now, a visible chart is refreshed and
	 * updateGUICompletely recomputes the screen. In the visible case the list adapter, which
	 * updateGUICompletely creates, is always refreshed.
	 */
	void updateAnimator()
	{
		if (this.viewVisible == false)
		{
			if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1))
				stopAnimators();

			RMDbgLog.i("RMINFO", "VirtualDevice: updateAnimator cancelled");
		}
		else
		{
			if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1))
			{
				stopAnimators();

				if (markerLoadedTempOutdoor != 3)
					xmlDataUpdateTimeDeviceTempOutdoor = new Date();

				if (markerLoadedRain != 3)
					xmlDataUpdateTimeDeviceRain = new Date();

				if (markerLoadedWind != 3)
					xmlDataUpdateTimeDeviceWind = new Date();

				if (markerLoadedTempIndoor != 3)
					xmlDataUpdateTimeDeviceTempIndoor = new Date();

				if (multiDrawVisible)
					initMultiDraw(false, "updateAnimator");

				if (viewVisible)
				{
					// The spinner is restarted for the recomputation; the merge inside stops it
					// again since nothing is running.
					startAnimators();
					updateGUICompletely();
				}
			}

			eventAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the newest timestamps so each sensor reloads from its oldest data, allows chaining
	 * and starts all four downloads; absent sensors pass their still-empty ID.
	 */
	void startFullRefresh(boolean updateDashboard)
	{
		this.enableMoreDataDownload   = true;
		this.viewVisible = true;

		newestMeasuremtTimeStampTempOutdoor = 0;
		newestMeasuremtTimeStampWind		  = 0;
		newestMeasuremtTimeStampTempIndoor  = 0;

		startHistoryDownload(devRecTempOutdoorSensorID, true);
		startHistoryDownload(devRecRainSensorID, true);
		startHistoryDownload(devRecWindSensorID, true);
		startHistoryDownload(devRecTempIndoorSensorID, false);

		if (updateDashboard)
		GlobalData.updateDashBoard = true;
	}

	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}

	/**
	 * Returns the virtual record, not the possibly replaced sensorDeviceRec.
	 */
	public RMSensorDeviceRecord getSensorDeviceRec()
	{
		return sensorDeviceRecVirtual;
	}

	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits()
	{
		return arrayUnits;
	}

	public ArrayList<String> getArrayUnitsStr()
	{
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayFormatScrollStr()
	{
		return arrayFormatScrollStr;
	}

	public ArrayList<String> getArrayFormatStr()
	{
		return arrayFormatStr;
	}

	public ArrayList<String> getArrayImagesStr()
	{
		return arrayImagesStr;
	}

	public ArrayList<String> getArrayValueDescriptions()
	{
		return arrayValueDescriptions;
	}

	/**
	 * Assigning the adapter makes the list rebuild all its rows.
	 */
	void updateListView()
	{
		RMDbgLog.i("RMINFO", "RMVirtualDeviceStart: updateListView ...");
		tableMeasurementValues.setAdapter(eventAdapter);
	}

	/**
	 * Order matters: new adapter, assign it, then a fresh observer for the next layout.
	 */
	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "RMVirtualDeviceStart: buildDynamicGUIElements");
		buildItemApdater();
		updateListView();
		this.addTableTreeObserver();
	}

	public void buildItemApdater()
	{
		final int layout = R.layout.rm_history_cell;

		// Rows are the newest pseudo records plus 4, capped at 54; e.g. 10 records give 14 row IDs
		// "1".."14", 51 records give 54. The adapter receives this fragment to read the data for
		// each row.
		int cnt = arrayPseudoMeasurementsFalling.size() + 4;
		if (cnt > 54)
			cnt = 54;
		String[] ids = new String[cnt];

		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = Integer.toString(i + 1);
		}

		RMVirtualDeviceCellFrag adapter = new RMVirtualDeviceCellFrag(mainActivity, layout, ids, this);
		this.eventAdapter = adapter;
	}

	// multi draw functions

	void initViewControllerMultidraw()
	{
		// Chart defaults: no filter, fade idle (−1), one-day window, overlay mode, day scale and y
		// factor 1.
		nFilter		=   0;
		fadeoutCounter  =   -1;
		screenWidthInSeconds = SCREEN_WIDTH_DAY;
		showValues	  = true;
		scaleMode	   = 1;
		yScaleFactor	= 1.0f;
	}

	/**
	 * Switches between overlay mode and scroll mode and resets the drag deltas. Leaving overlay
	 * mode clears it on the next tick; entering it draws the overlay once at a point derived from
	 * the info layer size and keeps it for FADEOUT_TIME ticks.
	 */
	void actionChangeScroll()
	{
		showValues = !showValues;
		multiDraw.changeScroll(showValues);
		yDeltaScroll = xDeltaScroll = 0;
		yLastValue = drawScrollY;
		xLastValue = drawScrollX;

		if (!showValues)
		{
			// immediately hide info layer
			fadeoutCounter = 1;
		}
		else
		{
			// show info layer for a given time
			fadeoutCounter = FADEOUT_TIME;
			updateMeasurementInfo(multiDraw.infoLayer.height / 2.0f, multiDraw.infoLayer.width / 2.0f + 50.0f);
		}
	}

	/**
	 * Hides the menu for the capture and shows it again afterwards; the capture happens
	 * synchronously in between.
	 */
	void hideMenuTakeScreenshot()
	{
		multiDraw.hideMenu(true);
		multiDraw.invalidate();
		shootSound();
		takeScreenShootAndStore(multiDraw);
		multiDraw.hideMenu(false);
	}

	/**
	 * Plays the system camera click only when the notification volume is not zero.
	 */
	public void shootSound()
	{
		AudioManager meng = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume( AudioManager.STREAM_NOTIFICATION);

		if (volume != 0)
		{
			MediaPlayer _shootMP = null;

			if (_shootMP == null)
				_shootMP = MediaPlayer.create(mainActivity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (_shootMP != null)
				_shootMP.start();
		}
	}

	/**
	 * Forces the view to the full display size, lays it out and draws it into a new ARGB_8888
	 * bitmap. Example: 1080×1920 uses 1080·1920·4 = 8,294,400 bytes.
	 */
	public static Bitmap loadBitmapFromView(Context cont, View v)
	{
		DisplayMetrics dm = cont.getResources().getDisplayMetrics();
		v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		v.draw(c);
		return returnedBitmap;
	}


	/**
	 * Writes the capture as JPEG at quality 90 to the external storage root as
	 * screen_<millis>.jpeg, then runs sync; file errors are logged and shown on the error page.
	 */
	public void takeScreenShootAndStore(View v) {
		Bitmap bitmap = loadBitmapFromView(mainActivity, v);

		File pix = Environment.getExternalStorageDirectory();
		String mPath = pix.getPath() + File.separator + "screen_" + System.currentTimeMillis() + ".jpeg";

		File imageFile = new File(mPath);

		try {
			OutputStream fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();
			RunCmd("sync",true);
		}
		catch (FileNotFoundException e) {
		  RMDbgLog.e("RMINFO", "FileNotFoundException " + e);
		  GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);
		}
		catch (IOException e) {
		  RMDbgLog.e("RMINFO", "IOException " + e);
		  GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
		}
	}
	
	/**
	 * Runs a shell command; with force_wait it blocks until exit and returns the exit code,
	 * otherwise it returns −1 at once. Errors are logged and also give −1.
	 */
	public int RunCmd(String command , boolean force_wait) {
		int exitVal  = -1 ;
		try {
		    Process cur_pro;
		    if(force_wait == true) {
		    	cur_pro = Runtime.getRuntime().exec(command);
		    	exitVal = cur_pro.waitFor();		    
		    }
		    else {
		    	cur_pro = Runtime.getRuntime().exec(command);
		    }		    
		    RMDbgLog.i("RMINFO", "cmd: " + command + " exitVal = " + exitVal);
		}
		catch (IOException e) {
		    RMDbgLog.e("RMINFO", e.getLocalizedMessage());
		} 
		catch (InterruptedException e) {
			RMDbgLog.e("RMINFO", e.getLocalizedMessage());
		}
		return exitVal;
	}

	/**
	 * Sets the time scale from the radio index while keeping the window's centre; a negative index
	 * changes state but skips the redraw. Example: window 0..86400, index 2 → centre 43200, new
	 * window 41400..45000. Fade counter 1 clears the overlay on the next tick.
	 */
	void actionScaleMultidraw (int pos) {
		scaleMode = pos;
		fadeoutCounter = 1;
		long utcCenterPosition = utcSecondsStop - (utcSecondsStop - utcSeconds)/2;
		switch (scaleMode) {
			case 0:
				screenWidthInSeconds = SCREEN_WIDTH_WEEK;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_WEEK/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
			case 1:
				screenWidthInSeconds = SCREEN_WIDTH_DAY;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_DAY/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
			case 2:
				screenWidthInSeconds = SCREEN_WIDTH_HOUR;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_HOUR/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
		}		
		if (pos >= 0) {
			initMultiDraw(false, "actionScaleMultidraw");
		}		
	}
	
	/**
	 * Builds or refreshes the chart. A first build (firstInit while hidden) creates the view in
	 * the host's multi-frame layout, one layer per measurement, the footer, info layer, menu,
	 * slider and pinch detector; later calls only update each layer's time and value ranges. Both
	 * paths then regenerate every layer's draw commands and hide the normal layout.
	 */
	void initMultiDraw(boolean firstInit, String nrStr ) {
		boolean success;
		boolean successInitAllLayers = true;
		float drawScale = GlobalData.getMagicDrawScale(mainActivity);
		
		// Marks a redraw in progress so the chart timer does not scroll meanwhile.
		multiDrawUpdate = true;
		long startTime = System.currentTimeMillis();
		RMDbgLog.i("RMINFO", "History: init multidraw start " + firstInit + " " + nrStr);
		if (multiDraw != null) multiDraw.setVisibility(View.VISIBLE);
		
		// Number of layers for the sensor type; the per-layer arrays hold 10 entries.
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		long utcNow;
		
		if (firstInit == true && multiDrawVisible == false) {
			multiDraw = new RMMultiDrawView(mainActivity);

			// The chart goes into the activity's multi-frame relative layout, which must exist.
			RelativeLayout llRel =  (RelativeLayout) mainActivity.findViewById(R.id.RMMultiframe_Main_Relative_Layout);

			LinearLayout layoutMultiDraw = new LinearLayout(mainActivity);
	        RelativeLayout.LayoutParams layoutparamsImage = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutparamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutparamsImage.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutMultiDraw.setLayoutParams(layoutparamsImage);
			layoutMultiDraw.setOrientation(LinearLayout.VERTICAL);
			layoutMultiDraw.addView(multiDraw);			
			llRel.addView(layoutMultiDraw);

			RMTableBackgroundBuilder tb = new RMTableBackgroundBuilder();
			tb.activity = mainActivity;
			int widthFull = tb.getMetricsWidth();
			int heightFull = tb.getMetricsHeight();
			int statusBarHeight = getStatusBarHeight();
			int actionBarHeight = getActionBarHeight();

			// Usable size is full width minus action bar height and full height minus status bar
			// height, swapped so width is the longer side. Example: 1080×1920 with bars of 112 and
			// 48 px → 968×1872 → 1872×968.
			int width = widthFull - actionBarHeight;
			int height = heightFull - statusBarHeight;

			RMDbgLog.i("RMINFO", "Grafik: width = " + width + ", height = " + height);

			// swap if screen width < height
			if (width < height){
				int tmp = width;
				width = height;
				height = tmp;
			}

			// The stored scale shrinks the bitmap after failed builds; touch coordinates are
			// scaled with the same factor.
			scalePanHandler = multidrawScale;
			width =  (int)((float)width * scalePanHandler);
			height = (int)((float)height * scalePanHandler);
			
			scaleMode = 1;
			for (int i = 0; i < cnt; i++) {
				arrayYOffsets[i] = 0.0f;
			}
			
			// The window ends at the build time, which also becomes the right-most scroll limit;
			// hourly rain ranges are built for wide views.
			utcNow = new Date().getTime() / 1000;
			utcSecondsStop = utcNow;
			utcSeconds = utcSecondsStop - screenWidthInSeconds;
			utcSecondsStopFirstInit = utcSecondsStop;
			startMeasurementIndex = 0;
			createRainMeasurements(60);			
			multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));

			multiDraw.RMMultiDrawViewInit(width, height, false);
			multiDraw.initDone = true;
		}
		
		RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));
		// Time covered by the left/right margin, so data spans only the inner frame. Example: one
		// day, margin 45 at draw scale 1, frame width 1845 → 86400·45/(1845−90) ≈ 2215 s added on
		// each side.
		long deltaUTCFrame = (int)((utcSecondsStop - utcSeconds) *
									((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale) /
									(multiDraw.drawFrameWidth - (2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale)))
									);
		float minValue = 0.0f, maxValue = 1.0f;
		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);

		// In the indoor view, positions 4 and 5 take the temperature and percent units, so they
		// share value ranges with the layers of the same unit.
		if (showOutdoorValues == false) {
			arrUnits.set(4, RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);		
			arrUnits.set(5, RMGlobalData.UNIT_ENUM_TYPE.UNIT_PERCENT);		
		}		

		int layerNr = 0;
		startMeasurementIndex = 0;
		// Per layer: value range of its own visible records, widened by every visible layer with
		// the same unit, so such layers share one scale.
		for (int nrMes=0; nrMes<cnt; nrMes ++) {
			int nr = swapPositionForType(nrMes);			
			RMGlobalData.UNIT_ENUM_TYPE unitVal = arrUnits.get(nr);
			RMGlobalData.UNIT_ENUM_TYPE unitValue = unitVal;
			boolean firstSet = false;		
			
			// set the separate scale for each measurement
			if (arrayShowMeasurementsVirtualDevice[nrMes] > 0) {
				for (int i = startMeasurementIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
					RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising.get(i);

					if (mesRec.ts <= utcSecondsStop && 
						mesRec.ts >= utcSeconds) {
						float value = getValueForPosition(nr, mesRec);
						// The first in-window record index of position 0 is kept so later scans
						// can skip older records.
						if (nr == 0 && startMeasurementIndex == 0) startMeasurementIndex = i;

						// skip marker values and missing values
						if (value != 0xaa0a && value != 0xff0f && value != MISSING_FLOAT_VALUE) {
							if (firstSet == false) {
								firstSet = true;
								minValue = value;
								maxValue = value;
							}
							else {
								if ((float) value < (float) minValue) minValue = (float) value;
								if ((float) value > (float) maxValue) maxValue = (float) value;
							}
						}
					}
					if (mesRec.ts > utcSecondsStop) break;
				}
			}

			for (int nr2Mes=0; nr2Mes<cnt; nr2Mes ++) {
				int nr2 = swapPositionForType(nr2Mes);
				RMGlobalData.UNIT_ENUM_TYPE unitVal2 = arrUnits.get(nr2);
				RMGlobalData.UNIT_ENUM_TYPE unitValue2 = unitVal2;
				if (nr != nr2 && unitValue2 == unitValue) {
					if (arrayShowMeasurementsVirtualDevice[nr2Mes] > 0) {
						for (int j = startMeasurementIndex; j < arrayPseudoMeasurementsRising.size(); j++) {
							RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising.get(j);

							if (mesRec.ts <= utcSecondsStop && 
								mesRec.ts >= utcSeconds) {
								float value = getValueForPosition(nr2, mesRec);
	
								if (value != 0xaa0a && value != 0xff0f && value != MISSING_FLOAT_VALUE) {
									if (firstSet == false) {
										firstSet = true;
										minValue = value;
										maxValue = value;
									}
									else {
										if ((float) value < (float) minValue) minValue = (float) value;
										if ((float) value > (float) maxValue) maxValue = (float) value;
									}
								}
							}
							if (mesRec.ts > utcSecondsStop) break;
						}
					}
				}
			}

			// Flat data gets a range 1 wide; then the range is scaled and rounded outward.
			// Example: 12.3..18.7 → 11..20.
			if (minValue == maxValue) maxValue += 1;
			minValue *= yScaleFactor;
			maxValue *= yScaleFactor;
			minValue = (int)minValue - 1;
			maxValue = (int)maxValue + 2;

			// Fixed ranges: layers 4 and 5 never below 0, layer 3 spans −1..16 for the 16
			// directions, layer 2 uses a fixed wide range converted to inches when mm is off.
			if ((layerNr == 4 || layerNr == 5) && minValue < 0.0f) minValue = 0.0f;
			if (layerNr == 3) {
				minValue = -1.0f;
				maxValue = 16.0f;
			}
			if (layerNr == 2) {
				minValue = -100;
				maxValue = 100000*1000.0f;
				if (GlobalData.setting_Units_use_mm == false) minValue = Units.getInchFromMM(minValue);
				if (GlobalData.setting_Units_use_mm == false) maxValue = Units.getInchFromMM(maxValue);
			}
			
			// The layer's drag offset shifts the range; offset 2 lowers both bounds by 2, so the
			// curve moves up.
			float yScaleOffset = arrayYOffsets[layerNr];
			minValue = minValue - yScaleOffset;
			maxValue = maxValue - yScaleOffset;			
 			
			int color = Color.WHITE;
			// Layer colours by index; indices without a case stay white.
			switch (layerNr) {
				case 0:
					color = Color.rgb(255, 128, 0);
					break;
				case 1:
					color = Color.YELLOW;
					break;
				case 2:
					color = GlobalData.globalBlueColor;
					break;
				case 3:
					color = Color.WHITE;
					break;
				case 4:
					color = Color.rgb(0, 153, 0);
					break;
				case 5:
					color = Color.GREEN;
					break;
			}

			// Top frame 30 and footer 65, scaled; non-rain layers use a 1.4× and layer 3 a 2×
			// footer. The value range is extended so these margins stay free. Example: range 9,
			// frame height 1000, top 30, bottom 91 → deltaTop 9·30/879 ≈ 0.31, deltaBottom
			// 9·91/879 ≈ 0.93.
			float scale = getMasterScale();
			float frameTop = 30.0f * scale * drawScale;
			float frameBottom = DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale * drawScale;
			if (layerNr != 2) frameBottom = DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * 1.4f * scale * drawScale;
			if (layerNr == 3) frameBottom =  DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * 2.0f * scale * drawScale;
			// compute values for same top / bottom area difference in all layers
			float deltaTop = (float)(maxValue - minValue) * (float)frameTop / ((float)multiDraw.drawFrameHeight - (float)(frameTop + frameBottom));
			// compute values for same bottom / top area difference in all layers
			float deltaBottom = (float)(maxValue - minValue) * (float)frameBottom / ((float)multiDraw.drawFrameHeight - (float)(frameTop + frameBottom));

			if (firstInit == true && multiDrawVisible == false) {
				String nameStr = "Layer " + layerNr;
				// First build: each layer is added with the extended ranges; any failure marks the
				// whole build unsuccessful.
				success = multiDraw.addDrawView(utcSeconds - deltaUTCFrame, utcSecondsStop + deltaUTCFrame, minValue - deltaBottom, maxValue + deltaTop, color, nameStr);
				if (layerNr != 0) {
					multiDraw.arrayGraphs.get(layerNr).clearBitmapAlways = 0;
				}
				if (success == false) successInitAllLayers = false;
				multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE;
			}
			else {
				// Later calls move the existing layer to the new window and range and recompute
				// its scale.
				RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(layerNr);
				drawViewGraph.xLeft = utcSeconds - deltaUTCFrame;
				drawViewGraph.xRight = utcSecondsStop + deltaUTCFrame;
				drawViewGraph.yBottom = minValue - deltaBottom;
				drawViewGraph.yTop = maxValue + deltaTop;

				drawViewGraph.updateScaleXY();

				drawViewGraph.draw_frame_footer = frameBottom;
			}

			layerNr++;
		}
		
		// Footer and info layers use the last layer's range widened by 10 % and span the same time
		// window.
		if (firstInit == true && multiDrawVisible == false) {
			success = multiDraw.addFooterLayer(utcSeconds - deltaUTCFrame, 
					                           utcSecondsStop + deltaUTCFrame, 
					                           0.9f * minValue,
					                           1.1f * maxValue);
			multiDraw.footerLayer.drawDircectly = 0;
			if (success == false) successInitAllLayers = false;			
			
			success = multiDraw.addInfoLayer(utcSeconds - deltaUTCFrame, 
					                           utcSecondsStop + deltaUTCFrame, 
					                           0.9f * minValue,
					                           1.1f * maxValue);
			multiDraw.infoLayer.drawDircectly = 0;
			if (success == false) successInitAllLayers = false;
			
			multiDraw.draw_frame_top = 30.0f * drawScale;
			multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale;

			// Pinch zoom, and with it touch handling, is enabled only when every layer
			// initialised.
			if (successInitAllLayers == true) {
				// Detects the pinch scale changes
				SGD = new ScaleGestureDetector(mainActivity, new ScaleListener());
			}
		}
		else {
			// draw over all the complete area
			multiDraw.infoLayer.xLeft = utcSeconds - deltaUTCFrame;
			multiDraw.infoLayer.xRight = utcSecondsStop + deltaUTCFrame;
			multiDraw.infoLayer.yBottom = 0.9f * minValue;
			multiDraw.infoLayer.yTop = 1.1f *  maxValue;

			multiDraw.infoLayer.updateScaleXY();
		}
		
		// Menu buttons, the time-scale radio group with day preselected and the touch listener are
		// wired once; radio changes are ignored while the menu is hidden.
		if (firstInit == true && multiDrawVisible == false && successInitAllLayers == true) {
			int selId;
			float screenWidth = multiDraw.drawFrameWidth;
			multiDraw.addMenu(screenWidth, GlobalData.URL_INFO_GRAPHIC2);
			multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
			multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
			multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
			multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
			multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
			selId = multiDraw.segmentButton2.getId();
			multiDraw.segmentTimeScale.check(selId);
			multiDraw.segmentTimeScale.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (multiDraw.menuHidden == false)
				{
					int i;
					// The radio's child position, 0 week, 1 day, 2 hour, becomes the scale index.
					for (i=0; i<group.getChildCount(); i++) {
						if (group.getChildAt(i).getId() == checkedId) {
							int pos = i;
							RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
							actionScaleMultidraw(pos);
							return;
						}
					}
				}
				}		
			});
			
			multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);
			multiDraw.infoLayer.imageView.setOnTouchListener(OnTouchMultidraw);
			multiDraw.menuHidden = false;
			multiDraw.fadeMenu();
			// −1 followed by an increment gives filter 0 with label N=1 and triggers an update
			// pass.
			nFilter = -1;
			incrementFilter();
			
			// The slider is created once; addSlider does nothing without pseudo records.
			if (sliderDrawView == null) {
				addSlider(0.0f, 0.0f);
			}
		}

		// The draw commands of every layer are regenerated on each call.
		for (int i=0; i<cnt; i++) {
			updateMultidrawLayer(i);
		}		

		if (firstInit == true) {
			multiDrawVisible = true;
		}

		// The normal screen content is hidden while the chart shows.
		View view2 = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
		view2.setVisibility(View.GONE);
		
		multiDraw.footerLayer.insertElementByString("u;");

		long endTime = System.currentTimeMillis();
		long diffTime = endTime - startTime;
		RMDbgLog.i("RMINFO", "VirtualDevice: time for redraw layers    : " + diffTime + " ms");

		multiDraw.invalidate();
		multiDrawUpdate = false;

		// A failed first build shrinks the next attempt's bitmap by 20 %.
		if (successInitAllLayers == false) multidrawScale *= 0.8f;
	}


    /**
     * Sets layer positions 0..5 to shown and starts the 250 ms chart timer only when none exists.
     */
    void reinitViewControllerMultiDraw() {
        for (int pos = 0; pos <= 5; pos++)
            arrayShowMeasurementsVirtualDevice[pos] = 2;
        if (virtualDeviceMultidrawTimer == null) {
            final Handler handlerMultidraw = new Handler();

            // Built only while none runs (onPause cancels and drops it), so the 250 ms cycle is
            // never scheduled twice.
            virtualDeviceMultidrawTimer = new Timer(false);

            // run the cyclic multidraw action on the handler's thread every 250 ms
            virtualDeviceMultidrawTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handlerMultidraw.post(new Runnable() {
                        @Override
                        public void run() {
                            cyclicTimerActionVirtualDeviceMultidraw();
                        }
                    });
                }
            };

            virtualDeviceMultidrawTimer.schedule(virtualDeviceMultidrawTimerTask, 0, 250);
        }
    }

    /**
     * Value of chart position nr for one pseudo record, in display units: 0 outdoor temperature, 1
     * outdoor humidity, 2 rain, 3 wind direction, 4 wind speed or indoor temperature, 5 gust or
     * indoor humidity. In the indoor view positions 2 and 3 return the missing value.
     */
    float getValueForPosition(int nr, RMVirtualDeviceMeasurementRecord mesRec) {
        float retValue = MISSING_FLOAT_VALUE;

        switch (nr) {
            case 0:
                retValue = mesRec.mesRecTempOutdoor.t1;
                // Temperatures convert to Fahrenheit when Celsius is off; missing values stay
                // missing.
                if (retValue != MISSING_FLOAT_VALUE)
                    if (GlobalData.setting_Units_use_celsius == false)
                        retValue = GlobalData.getFahrenheitFromCelsius(retValue);
                break;
            case 1:
                retValue = mesRec.mesRecTempOutdoor.h;
                break;
            case 2:
                if (showOutdoorValues) {
                    retValue = mesRec.mesRecRain.rf;
                    // Rain: missing, negative or NaN counts become 0; otherwise each count is
                    // 0.258 mm, e.g. rf 4 → 1.032 mm, or the inch equivalent when mm is off.
                    if ((retValue == MISSING_FLOAT_VALUE) || !(retValue >= 0)) {
                        retValue = 0;
                    } else {
                        retValue = retValue * 0.258f;
                        // if mm not selected, use inch
                        if (GlobalData.setting_Units_use_mm == false)
                            retValue = Units.getInchFromMM(retValue);
                    }
                }
                break;
            case 3:
                if (showOutdoorValues)
                    retValue = mesRec.mesRecWind.wd;
                break;
            case 4:
                if (showOutdoorValues) {
                    // Speeds are stored in m/s and converted to the configured speed unit.
                    retValue = mesRec.mesRecWind.ws;
                    if (retValue != MISSING_FLOAT_VALUE)
                        retValue = Units.getConvertedSpeedFromMeterPerSeconds(retValue);
                } else {
                    retValue = mesRec.mesRecTempIndoor.t1;
                    if (retValue != MISSING_FLOAT_VALUE)
                        if (GlobalData.setting_Units_use_celsius == false)
                            retValue = Units.getFahrenheitFromCelsius(retValue);
                }
                break;
            case 5:
                if (showOutdoorValues) {
                    retValue = mesRec.mesRecWind.wg;
                    if (retValue != MISSING_FLOAT_VALUE)
                        retValue = Units.getConvertedSpeedFromMeterPerSeconds(retValue);
                } else
                    retValue = mesRec.mesRecTempIndoor.h;
                break;
        }

        return (retValue);
    }

    /**
     * Rain for wide views: the first hourly range containing the record's time, v × 0.258 mm or
     * inches, missing when no range covers it. The range list exists only after a first chart
     * build.
     */
    float getValueForRainRange(int nr, RMVirtualDeviceMeasurementRecord mesRec) {
        float retValue = RMMeasurementRecord.MISSING_FLOAT_VALUE;

        long utcTime = mesRec.ts;
        RMRainSensorRangeRecord mesRecRange = null;

        for (int i = 0; i < arrayProcessedRainRec.size(); i++) {
            mesRecRange = arrayProcessedRainRec.get(i);
            if ((utcTime >= mesRecRange.tsStart) && (utcTime <= mesRecRange.tsStop)) {
                retValue = mesRecRange.v * 0.258f;
                break;
            }
        }
        if (retValue != MISSING_FLOAT_VALUE) {
            // if mm not selected, use inch
            if (GlobalData.setting_Units_use_mm == false)
                retValue = Units.getInchFromMM(retValue);
        }

        return (retValue);
    }

    /***
     * invert position 1 with 0
     */
    int swapPositionForType(int valueNr) {
        // Positions 0 and 1 are exchanged and all others kept, so chart layer 0 draws humidity and
        // layer 1 temperature.
        int nr = valueNr;

        if (valueNr == 0)
            nr = 1;
        else if (valueNr == 1)
            nr = 0;

        return nr;
    }

    /***
     * invert to correct ellipse type
     * <p/>
     * Temp, Hum, Rain, Wind Dir, Wind Speed, Wind gusts
     */
    int swapPositionForTypeEllipse(int valueNr) {
        // Ellipse row order: row 0→1, 1→0, 2→2, 3→5, 4→4, 5→3.
        int nr = valueNr;

        switch (valueNr) {
            case 0:
                nr = 1;
                break;
            case 1:
                nr = 0;
                break;
            case 2:
                nr = 2;
                break;
            case 3:
                nr = 5;
                break;
            case 4:
                nr = 4;
                break;
            case 5:
                nr = 3;
                break;
        }

        return nr;
    }

    /**
     * Cycles the filter 0..8 and labels the window size; e.g. nFilter 3 shows N=7. The chart is
     * redrawn with the new filter.
     */
    void incrementFilter() {
        nFilter++;
        if (nFilter > 8)
            nFilter = 0;

        String label = String.format(Locale.ENGLISH, "N=%d", (nFilter * 2) + 1);
        multiDraw.labelAverage.setText(label);

        initMultiDraw(false, "incrementFilter footer");
    }

    /**
     * Tap handling in chart pixels. The top band is split into 5 equal columns that toggle layers
     * 0, 1, 2, 5 and 4; e.g. width 1000, x 650 → column 3 → layer 5. A tap in the right margin
     * between top band and footer toggles layer 3; any other tap becomes the edge-scroll point.
     */
    void tapHandler(float x, float y) {
        int index1;
        int index2;

        float uiLocalScale = GlobalData.getMagicDrawScale(mainActivity);
        float scaleMaster = getMasterScale();
        float scale = scaleMaster * uiLocalScale;

        float nScrollY = y;
        nScrollY = nScrollY * scalePanHandler;

        float nScrollX = x;
        nScrollX = nScrollX * scalePanHandler;

        float height, width;
        height = multiDraw.infoLayer.height;
        width = multiDraw.infoLayer.width;

        if (nScrollY < multiDraw.draw_frame_top) {    // top toggle
            int cnt = 5;            // 5 items
            index1 = (int) (nScrollX / (width / cnt));
            switch (index1) {
                case 0:
                    index2 = 0;
                    break;    // temp
                case 1:
                    index2 = 1;
                    break;    // hum
                case 2:
                    index2 = 2;
                    break;    // rain
                case 3:
                    index2 = 5;
                    break;    // wind gusts
                case 4:
                    index2 = 4;
                    break;    // wind speed
                default:
                    index2 = index1;
                    break;
            }

            // Toggling subtracts 2 and wraps negatives to 2; only existing layers are touched.
            if (index2 < multiDraw.arrayGraphs.size()) {
                arrayShowMeasurementsVirtualDevice[index2] = arrayShowMeasurementsVirtualDevice[index2] - 2;
                if (arrayShowMeasurementsVirtualDevice[index2] < 0) arrayShowMeasurementsVirtualDevice[index2] = 2;
                initMultiDraw(false, "tapHandler 1");
            }
        }

        if ((nScrollX > width - multiDraw.draw_frame_left_right) && (nScrollY > multiDraw.draw_frame_top) && nScrollY < (height - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * 2 * scale))) {
            index2 = 3;
            arrayShowMeasurementsVirtualDevice[index2] = arrayShowMeasurementsVirtualDevice[index2] - 2;
            if (arrayShowMeasurementsVirtualDevice[index2] < 0) arrayShowMeasurementsVirtualDevice[index2] = 2;
            initMultiDraw(false, "tapHandler 2");
        } else {
            drawScrollX = nScrollX;
            drawScrollY = nScrollY;
        }
    }


    // Draws the graph layer (and for nr 0 the footer layer) of one measurement
    void updateMultidrawLayer(int nrMes)
    {
        // Command stream per layer: "d;" clears, "n;" starts a dataset, "c;r;g;b;a" sets colour,
        // "r;x;y;w;h;1" rectangles, "l;" lines, "t;x;y;size;align;text" text, "s;" line width,
        // "u;" ends the stream.
        float scale = getMasterScale() * GlobalData.getMagicDrawScale(mainActivity);

        float textSize = 12 * scale;

        int nr = nrMes;

        // Prepare multidraw
        RMRemoteDrawView drawViewGraph 	= multiDraw.arrayGraphs.get(nr);
        RMRemoteDrawView drawViewFooter = multiDraw.footerLayer;

        // 1. GRAPH LAYER
        // Add "Delete" message to the draw stream
        drawViewGraph.insertElementByString("d;");
        // Add "New" dataset as separator
        drawViewGraph.insertElementByString("n;");

        // Add Backgraound Strip Image for Graph
        if (nr == 0 && GlobalData.globalTheme.themeNr != 0)
        {
            // Themes other than 0 give layer 0 a background strip command instead of the fill
            // colour and frame rectangle.
            drawViewGraph.insertElementByString("B;");
        }
        else
        {
            if (nr == 0)
            {
                drawViewGraph.insertElementByString("c;0.3;0.3;0.3;1");
            }
            else
            {
                // Other layers draw their frame almost transparent, alpha 0.01.
                drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0.01");
            }

            // Main Frame for Graph
            String message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (30.0f * scale), (int) drawViewGraph.width, (int) (drawViewGraph.height - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE + 30.0f) * scale));		// Backgraphic Menu oben + unten
            drawViewGraph.insertElementByString(message);
        }

        // 2. FOOTER LAYER
        if (nr == 0)
        {
            // Add "Delete" and "New" to the draw stream
            drawViewFooter.insertElementByString("d;");
            // Only layer 0's pass rebuilds the footer, so it is drawn once per redraw.
            drawViewFooter.insertElementByString("n;");

            // Add Backgraound Strip Image for Footer
            if (GlobalData.globalTheme.themeNr == 0)
            {
                drawViewFooter.insertElementByString(String.format("c;0.1;0.1;0.1;1"));
            }
            else
            {
                drawViewFooter.insertElementByString(String.format("c;0;0;0;0"));
            }

            // Footer-Top-Line
            String message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", 0, (int) drawViewGraph.width, (int) (30.0f * scale));
            drawViewFooter.insertElementByString(message);

            // Footer-Bottom-Line
            message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (drawViewGraph.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale), (int) drawViewGraph.width, (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale));
            drawViewFooter.insertElementByString(message);

            // Text for the shown period in hours
            String strInfoText = "";
            message = GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6");
            drawViewFooter.insertElementByString(message);
            // Span label in whole hours, e.g. 86400 s → "24 h".
            strInfoText = String.format(Locale.ENGLISH, "t;%d;%d;%d;c;%d h", (int) drawViewGraph.width / 2, (int) (drawViewGraph.height - 4.0f * textSize), (int) (15.0f * scale), (screenWidthInSeconds / SCREEN_WIDTH_HOUR));
            drawViewFooter.insertElementByString(strInfoText);
            {
                // Timestamp Start

                String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
                message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", 0, (int) drawViewGraph.height - (int) (4.0f * textSize), textSize, timeStr);
                drawViewFooter.insertElementByString(message);

                // Timestamp End
                timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop - 1);
                // The end label shows one second before the right edge.
                message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s", (int)drawViewGraph.width, (int) drawViewGraph.height - (int) (4.0f * textSize), textSize, timeStr);
                drawViewFooter.insertElementByString(message);
            }

            // 3. FRAME LAYER
            // Add Frame
            if (GlobalData.globalTheme.themeNr != 0)
            {
                drawViewGraph.insertElementByString("c;0;0;0;0.1");
            }
            else
            {
                drawViewGraph.insertElementByString("c;0.1;0.1;0.1;1");
            }

            // Left and right frame
            int height = ((int) drawViewGraph.height - (int) (30 * scale) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale));
            message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, (int) (30 * scale), (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), height);
            drawViewGraph.insertElementByString(message);
            message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) (drawViewGraph.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), (int) (30 * scale), (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), height);
            drawViewGraph.insertElementByString(message);

            // Add Gray Sections
            drawViewGraph.insertElementByString(String.format("c;0.2;0.2;0.2;0.5"));

            // Je nach Mode die Unterteilungen ändern
            int K = 1, M = 1;
            // Stripes K and time labels M per scale: week 28/14, day 24 with 24 or 12 labels by
            // the 24-hour setting, hour 64/16.
            switch (scaleMode)
            {
                case 0:
                    K = 28;
                    M = 14;
                    break;
                case 1:
                    if (GlobalData.setting_GUI_use_24hour)
                    {
                        K = 24;
                        M = 24;
                    }
                    else
                    {
                        K = 24;
                        M = 12;
                    }
                    break;
                case 2:
                    K = 64;
                    M = 16;

                    break;
            }

            // Example: width 1000, margin 45 → inner 910 px; K 24 gives 37.9 px stripes, stored as
            // the horizontal drag step.
            float widthRect = (drawViewGraph.width - 2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale) / K;
            float widthTime = (drawViewGraph.width - 2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale) / M;

            // Store the width of the background stripes
            widthBackgroundStripes = widthRect;
            // Only every second stripe is drawn, giving K/2 grey bands.
            for (int k = 0; k < K; k = k + 2)
            {
                float x = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale + k * widthRect;
                String message1 = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) x, (int) (30 * scale), (int) widthRect, height);
                drawViewGraph.insertElementByString(message1);
            }

            // Print Time in the Footer Screen
            // Set Text Color
            String message1 = GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1");
            drawViewFooter.insertElementByString(message1);
            long utcTime = utcSeconds;
            float y = (int) drawViewGraph.height - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale) + 6;
            // Labels at even k from 0 to M; e.g. day with M 12 puts one every 2·7200 s = 4 h,
            // seven labels.
            for (int k = 0; k < M + 1; k = k + 2)
            {
                String timeStr = GlobalData.RMgetTimeStringFromGlobalSettings((screenWidthInSeconds / M) * k + utcTime);
                float x = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale + k * widthTime;

                // Time
                message1 = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s", (int) x, (int) y, textSize, timeStr);
                drawViewFooter.insertElementByString(message1);

                // Vertikal-Line
                message1 = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d", (int) x, (int) (y - 6.0f), (int) x, (int) (3.0f + y));
                drawViewFooter.insertElementByString(message1);
            }
        }

        // Print min/max for scale
        boolean showScale = false;
        // The scale is shown for visible layers; positions 4 and 5 in the outdoor view show theirs
        // when either is visible, and layer 3 always shows one.
        if (arrayShowMeasurementsVirtualDevice[nr] >= 1)
        {
            showScale = true;
        }

        if (((nr == 4) || (nr == 5)) && showOutdoorValues)
        {
            if ((arrayShowMeasurementsVirtualDevice[4] >= 1) || (arrayShowMeasurementsVirtualDevice[5] >= 1))
            {
                showScale = true;
            }
        }

        if (showScale || nr == 3)
        {
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);

            float min = (float)drawViewGraph.yBottom;
            float max = (float)drawViewGraph.yTop;

            // Calculate min / max for optimum display
            float value = (int) min;

            // Hier wird der Step bestimmt fuer die Anzeige der y-Werte der Skala
            int N = (int) (max - min);

            // Maximal 9 Eintraege auf Zaxis
            if (N > 9)
            {
                N = 9;
            }

            // At most 9 steps with an integer step size: range 11..20 → 9 steps of 1; range 0..100
            // → 9 steps of 11.
            float step = (int) ((max - min) / N);

            textSize = 12 * scale;
            if (nr == 3) textSize = 10 * scale;

            switch (nr)
            {
                // Rain labels 0.3, 1 and 3 are placed with the logarithmic converter,
                // right-aligned.
                case 2:
                    // Print Rain rate Logarithmic Scale
                    if (showOutdoorValues == false)
                    {
                        break;
                    }
                    if (arrayShowMeasurementsVirtualDevice[nr] == 0)
                    {
                        // Change Color
                        drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
                    }

                    // Scale marks of the logarithmic rain rate axis
                    float[] valueRainScale = new float[7];
                    valueRainScale[0] = 0.3f;
                    valueRainScale[1] = 1;
                    valueRainScale[2] = 3;
                    valueRainScale[3] = 5;

                    for (int m = 0; m < 3; m++)
                    {
                        value = valueRainScale[m];

                        // Berechnet anhand des Wertes die Pixelposition
                        Point pValue = drawViewGraph.convertValueToPixelLogarithmic(0.0, value);

                        String strTextPostion = getFormatScaleString(2, pValue.y - 6, textSize);
                        String strValue = String.format(Locale.ENGLISH, "%.1f", value);
                        String message = String.format(Locale.ENGLISH, "%s%s", strTextPostion, strValue);
                        drawViewGraph.insertElementByString(message);

                    }
                    break;

                case 3:
                    if (showOutdoorValues == false)
                    {
                        break;
                    }
                    if (arrayShowMeasurementsVirtualDevice[nr] == 0)
                    {
                        // Change Color
                        drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
                    }

                    // The Scale for the wind direction is from 0..15
                    N = 16;
                    // Direction scale: 16 rows from value 0, each labelled with direction 15 − k,
                    // matching the 15 − value inversion of the plotted directions.
                    min = 0;
                    value = (int) min;
                    step = 1;

                    for (int k = 0; k < N; k++)
                    {
                        // Berechnet anhand des Wertes die Pixelposition
                        Point pValue = drawViewGraph.convertValueToPixel(0.0, value);

                        String strTextPostion = getFormatScaleString(nr, pValue.y - 6, textSize);
                        RMWindmeterMeasurementRecord mesRec = new RMWindmeterMeasurementRecord();
                        String strValue = mesRec.getDirectionString(15 - k);

                        String message = String.format(Locale.ENGLISH, "%s%s", strTextPostion, strValue);
                        drawViewGraph.insertElementByString(message);

                        value += step;
                    }
                    break;

                default:
                    // Default: N+10 candidate ticks from int(min), drawn only inside the plot area
                    // between top band and footer.
                    for (int k = 0; k < N+10; k++)
                    {
                        // Berechnet anhand des Wertes die Pixelposition
                        Point pValue = drawViewGraph.convertValueToPixel(0.0, value);

                        // Print only the valid positions
                        if (((pValue.y <= (int) drawViewGraph.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale - 6.0f) && (pValue.y >= 36.0f * scale)))
                        {
                            String strTextPostion = getFormatScaleString(nr, pValue.y - 6.0f * scale, textSize);
                            String strValue = String.format(Locale.ENGLISH, "%.0f", value);
                            String message = String.format("%s%s", strTextPostion, strValue);
                            drawViewGraph.insertElementByString(message);
                        }

                        value += step;
                    }
                    break;
            }
        }

        // Swap positions for the measurements
        int nr2 = swapPositionForType(nr);

        if (arrayShowMeasurementsVirtualDevice[nr] > 0)
        {
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
            drawViewFooter.processedParameterArray.add(drawViewGraph.lineColor);
        }
        else
        {
            drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
            drawViewFooter.processedParameterArray.add(drawViewGraph.dotColor);
        }

        // Print the Description and the unit of the graph

        // Print Name of the Sensor
        String strTextPostion = getFormatInfoString(nr, 0, textSize);

        String strDescription;
        // Descriptions are cloned so the wind names set into entries 4 and 5 do not change the
        // global list; in the indoor view positions 4 and 5 read entries 6 and 7. Example: nr2 4
        // indoor → entry 6.
        ArrayList<String> arrayDes = GlobalData.deviceGetValueDescriptionArray(sensorType);
        ArrayList<String> arrayDescriptions = new ArrayList<String>();
        arrayDescriptions = (ArrayList<String>) arrayDes.clone();
        // Entries 4 and 5 get the wind descriptions
        arrayDescriptions.set(4, NSLocalizedString(R.string.WIND_13));
        arrayDescriptions.set(5, NSLocalizedString(R.string.WIND_09));

        int offset = 0;

        if (showOutdoorValues == false)
        {
            if ((nr2 == 4) || (nr2 == 5))
            {
                offset = 2;
            }
        }

        strDescription = arrayDescriptions.get(nr2 + offset);

        // The rainrate draws the unit in the Max Rainrate part
        if (nr != 2)
        {
            // Name with unit for every layer except rain, which prints its unit with the sum.
            String message = String.format(Locale.ENGLISH, "%s%s (%s)", strTextPostion, strDescription, arrayUnitsStr.get(nr2 + offset));
            drawViewFooter.insertElementByString(message);
        }

        // Min/Max suchen in gleichen Loop
        ArrayList<MeasurementDrawRecord> arrMesRec = new ArrayList<MeasurementDrawRecord>();
        RMVirtualDeviceMeasurementRecord mesRecMin = null;
        RMVirtualDeviceMeasurementRecord mesRecMax = null;
        float minVal = 0.0f;
        float maxVal = 1.0f;

        // The rainrate draws the rainSum in the Rain rate part
        if ((nr2 == 2) && (showOutdoorValues))
        {
            // The rain sum over the window adds only positive values; the maximum rate is 0.258
            // divided by the value getMinimumTickTimeForRange returns for the processed rain list
            // in the window.
            float sum = 0.0f;

            for (RMVirtualDeviceMeasurementRecord mesRec : arrayPseudoMeasurementsRising)
            {
                if ((mesRec.ts < utcSeconds) || (mesRec.ts > utcSecondsStop))
                {
                    continue;
                }

                // Add only the rising part of the rain counter values
                float value = getValueForPosition(nr2, mesRec);
                if (value > 0)
                {
                    sum = sum + value;
                }
                if (mesRec.ts > utcSecondsStop)
                {
                    break;
                }
            }

            // Calculate the maximum of the rainrate, display on the label
            RMRainSensorMeasurementRecord mesRecRain = new RMRainSensorMeasurementRecord();
            float rainMaximumInRange = 0.258f / mesRecRain.getMinimumTickTimeForRange(arrayProcessedRangeRecRain, utcSeconds, utcSecondsStop);

            float scaleMMPerHour = 1.0f;
            String formatStr = "%.1f%s";

            if (GlobalData.setting_Units_use_mm == false)
            {
                // Change to inch
                scaleMMPerHour = Units.getInchFromMM(scaleMMPerHour);
                formatStr = "%.2f%s";
            }

            String strUnitMMperHour = String.format(Locale.ENGLISH," %s/h", arrayUnitsStr.get(2));
            String strRainStrength = String.format(Locale.ENGLISH, formatStr, rainMaximumInRange * scaleMMPerHour, strUnitMMperHour);

            // Now write the rainrate to the graph (footer)
            // Change Color
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);

            String strFormatSum = GlobalData.getFormattedValueString(nr2, arrayFormatScrollStr, sum);
            String message = String.format(Locale.ENGLISH, "%s%s: %s %s", strTextPostion, strDescription, strFormatSum, arrayUnitsStr.get(nr2));
            drawViewFooter.insertElementByString(message);

            strTextPostion = getFormatInfoString(nr, 12 * scale, textSize);
            message = String.format(Locale.ENGLISH, "%sMAX: %s", strTextPostion, strRainStrength);
            drawViewFooter.insertElementByString(message);
        }

        // Collects the window's plottable points and their min/max in the same loop.
        for (RMVirtualDeviceMeasurementRecord mesRec : arrayPseudoMeasurementsRising)
        {
            if ((mesRec.ts > utcSecondsStop) || (mesRec.ts < utcSeconds))		// Skip records outside the shown time span
            {
                continue;
            }

            // Only correct data in the correct timeSpan
            if ((mesRec.ts <= utcSecondsStop) && (mesRec.ts >= utcSeconds))
            {
                MeasurementDrawRecord drawRec = new MeasurementDrawRecord();
                drawRec.x = mesRec.ts;
                drawRec.y = getValueForPosition(nr2, mesRec);

                // Use for the wind direction the inverted values
                if (nr2 == 3)
                {
                    // Wind direction −1 is missing; other values are flipped to 15 − value to
                    // match the scale order.
                    if (drawRec.y != -1)
                    {
                        drawRec.y = 15 - (float)drawRec.y;  // Invert position, because I paint the y- values like that
                    }
                    else
                    {
                        drawRec.y = MISSING_FLOAT_VALUE;
                    }
                }

                // Don't add the values where no value was sent in this spot
                if ((drawRec.y == 43530.0f) || (drawRec.y == 65295.0f) || (drawRec.y == MISSING_FLOAT_VALUE))
                {
                    // Do nothing here for missing values
                }
                else
                {
                    // The first kept point seeds both min and max; later points replace them only
                    // when strictly smaller or larger, so the earliest extreme is kept.
                    arrMesRec.add(drawRec);

                    if (mesRecMin == null)
                    {
                        mesRecMin = mesRec;
                        mesRecMax = mesRec;
                        minVal = drawRec.y;
                        maxVal = drawRec.y;
                    }
                    else
                    {
                        if (drawRec.y < minVal)
                        {
                            minVal = drawRec.y;
                            mesRecMin = mesRec;
                        }

                        if (drawRec.y > maxVal)
                        {
                            maxVal = drawRec.y;
                            mesRecMax = mesRec;
                        }
                    }
                }
            }
        }

        // A min/max could be found
        if ((mesRecMin != null) && (mesRecMax != null))
        {
            float minValue = minVal;
            float maxValue = maxVal;

            // Print Scroll value
            textSize = 12 * scale;
            // Change Color
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);

            strTextPostion = getFormatInfoString(nr, textSize, textSize);

            // The MIN/MAX text appears for all layers but rain and wind direction; the lines only
            // for state 1.
            String strFormatMin = GlobalData.getFormattedValueString(nr2, arrayFormatScrollStr, minValue);
            String strFormatMax = GlobalData.getFormattedValueString(nr2, arrayFormatScrollStr, maxValue);

            // Not for rain and wind direction
            if ((nr2 != 2) && (nr2 != 3))
            {
                String message = String.format("%sMIN:%s|MAX:%s", strTextPostion, strFormatMin, strFormatMax);
                drawViewFooter.insertElementByString(message);
            }

            // Min and Max Line
            if (arrayShowMeasurementsVirtualDevice[nr] == 1)
            {
                // Paint the horizontal line of the minimum value in the graph
                Point pValueMin = drawViewGraph.convertValueToPixel(0.0, minValue);

                String message = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int)(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), pValueMin.y, (int)(drawViewGraph.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), pValueMin.y);
                drawViewGraph.insertElementByString(message);

                // Paint the horizontal line of the maximum value in the graph
                Point pValueMax = drawViewGraph.convertValueToPixel(0.0, maxValue);

                message = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int)(30.0f * scale), pValueMax.y, (int)(drawViewGraph.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), pValueMax.y);
                drawViewGraph.insertElementByString(message);
            }
        }

        // Add the measurements
        int N = nFilter;

        // Draw the unfiltered values
        if ((N == 0) || (nr == 2) || (nr == 3))
        {
            // Unfiltered curves are drawn when no filter is set and always for rain and wind
            // direction, but only for visible layers.
            if (arrayShowMeasurementsVirtualDevice[nr] > 0)
            {
                switch (nr)
                {
                    case 2:
                        // Rain:
                        if (screenWidthInSeconds > SCREEN_WIDTH_DAY)
                        {
                            // Ueber convertValueToPixel() Eichmass erstellen:
                            // Den Strichabstand in zwei Punkte packen, Abstand in Pixel ist dann die Breite des Rechtecks
                            Point p3 = drawViewGraph.convertValueToPixel(120, 0);
                            // For spans wider than a day, rain draws hourly range bars whose width
                            // is the pixel length of 3600 − 240 = 3360 s, about 5 px for a week
                            // over 910 px.
                            Point p4 = drawViewGraph.convertValueToPixel(10 * 60 * 6 - 120, 0);
                            float width = p4.x - p3.x;

                            // Build the draw records from the processed rain ranges
                            ArrayList<MeasurementDrawRecord> arrMesRec2 = new ArrayList<MeasurementDrawRecord>();

                            for (int i = 0; i < arrayProcessedRainRec.size(); i++)
                            {
                                RMRainSensorRangeRecord mesRec = arrayProcessedRainRec.get(i);
                                if ((mesRec.tsStop >= utcSeconds) && (mesRec.tsStart <= utcSecondsStop))
                                {
                                    MeasurementDrawRecord drawRec = new MeasurementDrawRecord();

                                    drawRec.x = mesRec.tsStart;

                                    // Multiply by 0.258f, returns the rain count in mm
                                    drawRec.y = mesRec.v * 0.258f;
                                    arrMesRec2.add(drawRec);
                                }
                            }

                            multiDraw.drawMeasurementsRects(nr, arrMesRec2, true, width, utcSeconds, utcSecondsStop, 0, scale);
                        }
                        else
                        {
                            // Rectangle width from a span of 360 seconds
                            Point p1 = drawViewGraph.convertValueToPixel(0, 0);
                            // Up to a day each point becomes a bar 360 s wide, drawn with an
                            // offset of −190 s.
                            Point p2 = drawViewGraph.convertValueToPixel((int)(360), 0);

                            float width = (p2.x - p1.x);

                            long offsetStart = -190;

                            // Draw the measurements as vertical rectangles
                            multiDraw.drawMeasurementsRects(nr, arrMesRec, false, width, utcSeconds, utcSecondsStop, offsetStart, scale);
                        }
                        break;
                    case 3:
                        // Wind direction, Windrose with Dots
                        multiDraw.drawMeasurementsDots(nr, arrMesRec, true, scale);
                        break;
                    default:
                        // Draw the measurements in the graph, check for scaleMode
                        if (scaleMode == 2)
                        {
                            // The hour scale uses drawMeasurements; other scales draw lines with
                            // width int(scale) and reset the width to 1 afterwards.
                            multiDraw.drawMeasurements(nr, arrMesRec, true, scale);
                        }
                        else
                        {
                            // Set the linewidth
                            String message = String.format(Locale.ENGLISH, "s;%d;", (int)scale);
                            drawViewGraph.insertElementByString(message);

                            // Draw the lines
                            multiDraw.drawMeasurementsLine(nr, arrMesRec, true, scale);

                            // Redeclare the linewidth
                            drawViewGraph.insertElementByString("s;1;");
                        }
                        break;
                }
                // Keeps the number of drawn points.
                nrFilteredData = arrMesRec.size();
            }
        }

        // Gleitender Mittelwert: 
        if (arrayShowMeasurementsVirtualDevice[nr] > 0)
        {
            drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
        }
        else
        {
            drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
        }

        // No Filtering in wind and rain data
        if ((N >= 1) && (nr != 2) && (nr != 3))
        {
            // Add the slice with color to the stream
            drawViewGraph.insertElementByString("c;1;1;1;0.3");

            // Centred moving average over 2N+1 points, repeating the first and last point at the
            // edges. Example: N 1, values 10, 20, 40 → 13.3, 23.3, 33.3.
            ArrayList<MeasurementDrawRecord> arrFiltered = new ArrayList<MeasurementDrawRecord>();

            for (int i = 0; i < arrMesRec.size(); i++)
            {
                MeasurementDrawRecord drawRec;

                // Filterung:
                float value = 0;
                for (int k = -N; k <= N; k++)
                {
                    if (i + k >= 0)
                    {
                        if (i + k < arrMesRec.size())
                        {
                            drawRec = arrMesRec.get(i + k);
                        }
                        else
                        {
                            drawRec = arrMesRec.get(arrMesRec.size() - 1);
                        }
                    }
                    else
                    {
                        drawRec = arrMesRec.get(0);
                    }
                    value += drawRec.y;
                }

                // Nun den Punkt generieren und ranmalen:
                drawRec = arrMesRec.get(i);

                MeasurementDrawRecord filteredDrawRec = new MeasurementDrawRecord();
                filteredDrawRec.x = drawRec.x;

                // Keep missing values unfiltered
                if ((drawRec.y == 43530.0f) || (drawRec.y == 65295.0f) || (drawRec.y == MISSING_FLOAT_VALUE))
                {
                    filteredDrawRec.y = drawRec.y;
                }
                else
                {
                    filteredDrawRec.y = value / (N * 2 + 1);
                }

                arrFiltered.add(filteredDrawRec);
            }

            if (arrayShowMeasurementsVirtualDevice[nr] > 0)
            {
                // Draw the measurements in the graph, check for scaleMode
                if (scaleMode == 2)
                {
                    multiDraw.drawMeasurements(nr, arrFiltered, true, scale);
                }
                else
                {
                    // Set the linewidth
                    String message = String.format(Locale.ENGLISH, "s;%d;", (int)scale);
                    drawViewGraph.insertElementByString(message);

                    // Draw the lines
                    multiDraw.drawMeasurementsLine(nr, arrFiltered, true, scale);

                    // Redeclare the linewidth
                    drawViewGraph.insertElementByString("s;1;");
                }

                nrFilteredData = arrFiltered.size();
            }
        }

        // Add stream end
        drawViewGraph.insertElementByString("u;");
    }


	/**
	 * Text prefix "t;x;y;size;c;" for a layer's info line, centred in one of five columns, four in
	 * the indoor view. Example width 1000 outdoor: column 199, x = 100.5, 301, 500, 699, 899.5 for
	 * positions 0, 1, 2, 5, 4; indoor: 125.5, 375.5, 624.5, 874.5 for 0, 1, 5, 4. Other positions
	 * get an empty prefix.
	 */
	String getFormatInfoString(int valueIndex, float relDisplacement, float fontSize)
	{
		String retStr = "";

		getMasterScale();
		float minSpaceLeftRight = 1.0f;

		float infoWidth = multiDraw.drawFrameWidth;
		if (showOutdoorValues) {

			float spaceLeftRight = (infoWidth / 5.0f) - minSpaceLeftRight;

			if (valueIndex == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (minSpaceLeftRight + spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f) - spaceLeftRight), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 2) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f)), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 5) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f) + spaceLeftRight), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 4) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (infoWidth - minSpaceLeftRight - spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
		} else {
			float spaceLeftRight = (infoWidth / 4.0f) - minSpaceLeftRight;

			if (valueIndex == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (minSpaceLeftRight + spaceLeftRight/2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ( (infoWidth / 2.0f) - spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 5) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ( (infoWidth / 2.0f) + spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 4) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (infoWidth - minSpaceLeftRight - spaceLeftRight/2.0f), (int) relDisplacement, (int) (fontSize));
			}
		}

		return retStr;
	}

	/**
	 * Prefix for scale labels: positions 0 and 1 left-aligned at the left edge or half a margin
	 * in; 2, 3 and indoor 4 right-aligned at the right edge; 5 right-aligned 0.65 or 0.5 margins
	 * in, by view. Position 4 in the outdoor view gets an empty prefix.
	 */
	String getFormatScaleString(int valueIndex, float relDisplacement, float fontSize)
	{
		String retStr = "";

		float scale = GlobalData.getMagicDrawScale(mainActivity) * getMasterScale();
		float minSpaceLeftRight = 1.0f;

		float infoWidth = multiDraw.drawFrameWidth;

		if (valueIndex == 0) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", (minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 1) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", (minSpaceLeftRight + scale * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 2) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 3) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 4 && (!showOutdoorValues)) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 5) {
			if (showOutdoorValues) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight - 0.65 * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), (int) relDisplacement, (int) (fontSize));
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight - scale * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
		}

		return retStr;
	}

	///////////////////////////////////////////////////////////////////////////
	// Orientation
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientation errors are logged and shown on the error page instead of propagating.
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Handle landscape-specific things here
				orientationChangedVirtualDevice(newConfig);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Handle portrait-specific things here
				orientationChangedVirtualDevice(newConfig);
			}

		} catch (Exception err) {
			RMDbgLog.e("RMINFO", "VirtualDevice: onConfigurationChanged Exception: " + err.getMessage());

			GlobalData.showErrorPage(false, "VirtualDevice: onConfigurationChanged Exception: " + err.toString(), mainActivity);
		}
	}

	/**
	 * Orientation 2 builds the chart with all layers shown and updates it again after the next
	 * layout pass; orientation 1 fades a visible chart out over 1 s and then tears down its view,
	 * detector and slider.
	 */
	void orientationChangedVirtualDevice(Configuration newConfig)
	{
		int deviceOrientationDevice = newConfig.orientation;
		if(deviceOrientationDevice == 2){
			// Landschafts-Modus
			RMDbgLog.i("RMINFO", "VirtualDevice: Landscape mode");

			if (multiDrawVisible == false) {
				arrayShowMeasurementsVirtualDevice[0] = 2;
				arrayShowMeasurementsVirtualDevice[1] = 2;
				arrayShowMeasurementsVirtualDevice[2] = 2;
				arrayShowMeasurementsVirtualDevice[3] = 2;
				arrayShowMeasurementsVirtualDevice[4] = 2;
				arrayShowMeasurementsVirtualDevice[5] = 2;
				initMultiDraw(true, "orientationChangedVirtualDevice");
				
				// Re-init the drawing once the main layout has been laid out
				ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
	
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
						@Override
						public void onGlobalLayout() {
							linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	
							RMDbgLog.i("RMINFO", "Obersever resize main width "+linearLayoutMain.getWidth()+" height "+linearLayoutMain.getHeight());
	
							// multiDrawVisible is already true from the first call, so this call
							// only updates the existing layers.
							initMultiDraw(true, "orientationChangedHistory");
							multiDraw.setAlpha(1.0f);
							multiDrawVisible = true;
						}
					});
				}
			}

		}else if(deviceOrientationDevice == 1){
			// Hochformat
			RMDbgLog.i("RMINFO", "VirtualDevice: Portrait mode");

			if (multiDrawVisible) {
				View llV = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
				llV.setVisibility(View.VISIBLE);
	
				// Stops the overlay fade so the timer leaves the info layer alone during teardown.
				fadeoutCounter = -1;				

				Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setInterpolator(new LinearInterpolator());
				fadeOut.setDuration(1000);

				AnimationSet animation = new AnimationSet(true);
				animation.setStartOffset(0);
				animation.setFillAfter(true);

				animation.addAnimation(fadeOut);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
	
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Teardown runs only when the fade ends; until then the chart and its flag
						// stay in place.
						multiDrawVisible = false;
						multiDraw.multiDrawViewDeInit();
						multiDraw.removeAllViews();
						RelativeLayout llRel = (RelativeLayout)mainActivity.findViewById(R.id.RMMultiframe_Main_Relative_Layout);
						
						llRel.removeView((View) multiDraw.getParent());
						multiDraw = null;
						// Clearing the detector makes the chart touch listener ignore events.
						SGD = null;
						if (sliderDrawView != null) {
							sliderDrawView.setOnSeekBarChangeListener(null);
							if (layoutSlider != null)
								layoutSlider.removeView(sliderDrawView);
							sliderDrawView = null;
							layoutSlider = null;
						}
					}
				});

				multiDraw.startAnimation(animation);
			}
		}

		RMDbgLog.i("RMINFO", "VirtualDevice: Changed orientation");
	}

	///////////////////////////////////////////////////////////////////////////
	// PAN
	///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
	void panHandler(float x, float y) {
		// Only y is scaled here; x arrives already in bitmap coordinates. In overlay mode an x
		// outside the layer clears the point and restarts the fade, otherwise the overlay follows
		// the finger; in scroll mode the drag goes to updateScrolling.
		y *= scalePanHandler;

		if (multiDraw != null) {
			if (showValues) {

				drawScrollX = x;
				drawScrollY = y;
				if ((x < 0) || (x >= multiDraw.infoLayer.width)) {
					drawScrollX = -1;
					fadeoutCounter = FADEOUT_TIME;
				}
				else {
					RMDbgLog.i("RMINFO", String.format("X %4.1f, Y %4.1f", x, y));
					// Update positions
					updateMeasurementInfo(x, y);
				}
			} else {
				// scrolling
				updateScrolling(x, y);
			}
		}
	}


	/**
	 * Draws the value overlay for the first pseudo record at or after the time under xPos: a red
	 * vertical line, a dark ellipse beside the cursor with the record's time and one coloured
	 * value per visible layer, and ticks on the matching scale strips. When no record lies at or
	 * after that time, only the cleared layer remains.
	 */
	void updateMeasurementInfo(float xPos, float yPos)
	{
		float scale = this.getMasterScale();
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		scale *= magicDrawScale;

		multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
		multiDraw.infoLayer.insertElementByString("d");
		multiDraw.infoLayer.insertElementByString("n");
		multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");    //red

		float textSize = 14*scale;
		// x is kept 30 px inside both edges before it is converted to a time.
		if (xPos < 30)
			xPos = 30;
		else if (xPos > multiDraw.infoLayer.width - 30)
			xPos = multiDraw.infoLayer.width - 30;
		float utc = (long)multiDraw.infoLayer.convertXPixelToValue(xPos);

		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		float ellipseXPos = xPos;
		float ellipseYPos = yPos - multiDraw.drawFrameHeight/3;
		float ellipseWidth = 80.0f * scale;
		// The ellipse height leaves one text row per layer plus one; e.g. scale 1, 6 layers → 14·7
		// = 98.
		float ellipseHeight = textSize * (cnt + 1);
		String message;

		for (RMVirtualDeviceMeasurementRecord mesRec : this.arrayPseudoMeasurementsRising)
		{
			if (mesRec.ts >= utc) {
				RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(0);
				float value1 = getValueForPosition(0, mesRec);
				Point pnt = drawViewGraph.convertValueToPixel(mesRec.ts, value1);

				multiDraw.infoLayer.insertElementByString("c;1;0;0;1");    //red
				message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float)pnt.x, 0f, (float)pnt.x, (float)multiDraw.infoLayer.height);
				multiDraw.infoLayer.insertElementByString(message);

				multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");    //dark grey
				// The ellipse sits right of the cursor in the left half and left of it in the
				// right half.
				if (xPos < multiDraw.infoLayer.width/2.0f)
				{
					message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;%d", ellipseXPos+ellipseWidth/4.0f, ellipseYPos, ellipseWidth, ellipseHeight, 1);
				}
				else
				{
					message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;%d", ellipseXPos-ellipseWidth*1.25f, ellipseYPos, ellipseWidth, ellipseHeight, 1);
				}
				multiDraw.infoLayer.insertElementByString(message);

				multiDraw.infoLayer.insertElementByString("c;1;0;0;1");    //red
				String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				if (xPos < multiDraw.infoLayer.width/2.0f)
				{
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", ellipseXPos+ellipseWidth*1.25, ellipseYPos + ellipseHeight/2 + textSize/2, textSize, timeStr);
				}
				else
				{
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", ellipseXPos-ellipseWidth*1.25, ellipseYPos + ellipseHeight/2 + textSize/2, textSize, timeStr);
				}
				multiDraw.infoLayer.insertElementByString(message);

				// now values
				for (int iMes=0; iMes<cnt; iMes++)
				{
					// Rows follow the ellipse order; each row's layer is found by swapping 0 and 1
					// again, and hidden layers are skipped.
					int iMesSwap = swapPositionForTypeEllipse(iMes);
					int iColorSwap = swapPositionForType(iMesSwap);
					if ((arrayShowMeasurementsVirtualDevice[iColorSwap]<=0))
						continue;

					drawViewGraph = multiDraw.arrayGraphs.get(iColorSwap);
					RMRemoteDrawView drawViewGraph2 = multiDraw.arrayGraphs.get(iColorSwap);
					ColorRecord colRec = new ColorRecord();
					colRec.r = drawViewGraph.baseColor.r;
					colRec.g = drawViewGraph.baseColor.g;
					colRec.b = drawViewGraph.baseColor.b;
					colRec.a = 0.4f;

					multiDraw.infoLayer.processedParameterArray.add(colRec);
					float value = 0.0f;
					// Rain takes the point value up to a day and the hourly range beyond.
					if (iMesSwap == 2) // rain
					{
						if (screenWidthInSeconds <= SCREEN_WIDTH_DAY)
							value = getValueForPosition(iMesSwap, mesRec);
						else
							value = getValueForRainRange(iMesSwap, mesRec);
					}
					else
					{
						value = getValueForPosition(iMesSwap, mesRec);
					}
					if (iMesSwap == 3)  // wind direction
					{
						// The pixel position uses the flipped direction, while the text below uses
						// the raw wd value.
						if (value != -1.0f)
							value = 15.0f-value;
						else
							value = MISSING_FLOAT_VALUE;
					}

					multiDraw.infoLayer.insertElementByString("s;5.0");						// set thick line width
					if (iMesSwap == 2)
						pnt = drawViewGraph2.convertValueToPixelLogarithmic(mesRec.ts, value);
					else
						pnt = drawViewGraph2.convertValueToPixel(mesRec.ts, value);
					// The tick goes to the strip where the layer's scale is printed: temperature
					// and humidity on the left halves, rain and direction at the right edge,
					// positions 4 and 5 in the right margin.
					switch (iMesSwap)
					{
						case 0:     // Temp
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2, (float)pnt.y, DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale, (float)pnt.y);
							break;
						case 1:     // Humi
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, (float)pnt.y, DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2, (float)pnt.y);
							break;
						case 2:     // Rain
						case 3:     // Wind direction
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f, (float)pnt.y, (float)multiDraw.infoLayer.width, (float)pnt.y);
							break;
						case 4:     // Outside Temp
							if (this.showOutdoorValues)
								message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale, (float)pnt.y, multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE/2 * scale, (float)pnt.y);
							else
								message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE/2 * scale, (float)pnt.y, (float)multiDraw.infoLayer.width, (float)pnt.y);
							break;
						case 5:     // Outside Humi
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale, (float)pnt.y, multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f, (float)pnt.y);
							break;
					}
					multiDraw.infoLayer.insertElementByString(message);
					multiDraw.infoLayer.insertElementByString("s;1.0");						// set normal line width


					ColorRecord colRec2 = new ColorRecord();
					colRec2.r = drawViewGraph.baseColor.r;
					colRec2.g = drawViewGraph.baseColor.g;
					colRec2.b = drawViewGraph.baseColor.b;
					colRec2.a = 1;
					multiDraw.infoLayer.processedParameterArray.add(colRec2);

					int offsetParam = 0;
					// The indoor view reads units and formats two entries further on.
					if (!this.showOutdoorValues && (iMesSwap == 4 || iMesSwap == 5))
					{
						offsetParam = 2;	// for outside offset
					}

					String strFormat;
					if (iMesSwap != 3)
					{
						strFormat = GlobalData.getFormattedValueString(iMesSwap+offsetParam, arrayFormatScrollStr, value);
						strFormat += arrayUnitsStr.get(iMesSwap+offsetParam);
					}
					else
					{
						RMWindmeterMeasurementRecord mesRecWind = new RMWindmeterMeasurementRecord();
						strFormat = mesRecWind.getDirectionString(mesRec.mesRecWind.wd);
					}

					// Rain and direction text is blanked in the indoor view.
					if (!this.showOutdoorValues && (iMesSwap == 2 || iMesSwap == 3))
					{
						strFormat = "";
					}
					if (xPos < multiDraw.infoLayer.width/2.0f)
					{
						message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", ellipseXPos+0.75*ellipseWidth, ellipseYPos + (iMes+0.5)*textSize, (int)textSize, strFormat);
					}
					else
					{
						message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", ellipseXPos-0.75*ellipseWidth, ellipseYPos + (iMes+0.5)*textSize, (int)textSize, strFormat);
					}
					multiDraw.infoLayer.insertElementByString(message);
				}
				//end loop
				break;
			}
		}
		// Ends the overlay stream whether or not a record was found.
		multiDraw.infoLayer.insertElementByString("u");
	}

	/**
	 * Edge scrolling, run by the chart timer and by horizontal drags: a point inside the left or
	 * right margin moves the window by screenWidthInSeconds/24 per speed unit, where speed is the
	 * point's depth into the margin divided by 7. Example: day scale, margin 45, x 10 → speed 5 →
	 * 5·3600 = 18000 s earlier.
	 */
	void scrollLeftRight()
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;

		int scrollAreaWidth = (int)(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale);
		int scrollTimeInSeconds = this.screenWidthInSeconds/24;
		float xPos = this.drawScrollX;
		float yPos = this.drawScrollY;

		// The y check ignores touches in the top 50 px. Without the slider, which is made only
		// for a graph that opened with records, there is nothing to scroll.
		if ((xPos > 0) && (yPos > 50) && (this.sliderDrawView != null))
		{
			if ((xPos < scrollAreaWidth) || (xPos >= multiDraw.infoLayer.width - scrollAreaWidth))
			{
				long measurementStart = this.utcSeconds;
				if (this.arrayPseudoMeasurementsRising.size() > 0)
				{
					RMVirtualDeviceMeasurementRecord drawRec = this.arrayPseudoMeasurementsRising.get(0);
					measurementStart = drawRec.ts;
				}

				long measurementStop = this.utcSecondsStop;
				if (this.arrayPseudoMeasurementsRising.size() > 0)
				{
					RMVirtualDeviceMeasurementRecord drawRec = this.arrayPseudoMeasurementsRising.get(this.arrayPseudoMeasurementsRising.size() - 1);
					measurementStop = drawRec.ts;
				}

				if ((xPos < scrollAreaWidth))
				{
					int scrollSpeed = (int)((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale-xPos)/7);

					// now check if we are at the beginning of the strips (there are no earlier values)
					long utcMinSeconds = measurementStart;
					// A left scroll happens unless the left edge already lies more than one scroll
					// distance before the oldest record.
					if (this.utcSeconds < utcMinSeconds - scrollTimeInSeconds*scrollSpeed)
						;	// don't do this
					else
					{
						RMDbgLog.i("RMINFO", "VirtualDevice: Scroll left");
						this.utcSeconds = this.utcSeconds - scrollTimeInSeconds*scrollSpeed;
						this.utcSecondsStop = this.utcSecondsStop - scrollTimeInSeconds*scrollSpeed;
						// The slider listener is detached while its position is set, so the change
						// made here does not trigger updateSlider's redraw, and then reattached.
						this.sliderDrawView.setOnSeekBarChangeListener(null);
						this.sliderDrawView.setProgress((int) ((this.utcSeconds - measurementStart) / 3600));
						this.sliderSetOnSeekBarChangeListener();
						initMultiDraw(false, "scroll left");
						if (this.showValues)
							updateMeasurementInfo(this.drawScrollX, this.drawScrollY);
					}
				}
				else
				{
					int scrollSpeed = (int)((xPos-(multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale))/7);
					// The loop runs once: a right scroll is taken when it stays before the
					// build-time right edge; otherwise the window snaps to end exactly there.
					while (scrollSpeed > 0)
					{
						// now check if we are at the end of the strips or actual time (there are no later values)
						if (this.utcSecondsStop < this.utcSecondsStopFirstInit - scrollTimeInSeconds*scrollSpeed)
						{
							RMDbgLog.i("RMINFO", "VirtualDevice: Scroll right");
							this.utcSeconds = this.utcSeconds + scrollTimeInSeconds*scrollSpeed;
							this.utcSecondsStop = this.utcSecondsStop + scrollTimeInSeconds*scrollSpeed;
							this.sliderDrawView.setOnSeekBarChangeListener(null);
							this.sliderDrawView.setProgress((int) ((this.utcSeconds - measurementStart) / 3600));
							this.sliderSetOnSeekBarChangeListener();
							scrollSpeed = 0;
							initMultiDraw(false, "scroll right");
							if (this.showValues)
								updateMeasurementInfo(this.drawScrollX, this.drawScrollY);
						}
						else
						{
							scrollSpeed = 0;
							if (this.utcSecondsStop != this.utcSecondsStopFirstInit)
							{
								this.utcSecondsStop = this.utcSecondsStopFirstInit;
								this.utcSeconds = this.utcSecondsStop - this.screenWidthInSeconds;
								initMultiDraw(false, "scroll right 2");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Scroll-mode drag: accumulates movement since the last event as last minus current, so
	 * dragging up or left is positive. Vertical drags over 10 px in a layer's scale strip shift
	 * that layer's offset by yScaleFactor; horizontal drags of one stripe width trigger one
	 * edge-scroll step.
	 */
	void updateScrolling(float x, float y)
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;


		if (this.yIsScrolling)
			this.yDeltaScroll +=  this.yLastValue-y;
		else
		{
			this.yDeltaScroll = 0.0f;
			this.yIsScrolling = true;
		}
		this.yLastValue = y;

		if (this.xIsScrolling)
			this.xDeltaScroll +=  this.xLastValue-x;
		else
		{
			this.xDeltaScroll = 0.0f;
			this.xIsScrolling = true;
		}
		this.xLastValue = x;

		boolean resetYDeltaScroll = false;
		int cnt  = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		for (int i=0; i<cnt; i++)
		{
			if (this.isInScrollYRange(i, x, y))
			{
				// Example: dragging 12 px up in the left-most strip adds 1 to layer 0's offset and
				// redraws; the delta then restarts from 0.
				if (this.yDeltaScroll > 10)
				{
					this.arrayYOffsets[i] += this.yScaleFactor;
					resetYDeltaScroll = true;
					initMultiDraw(false, "panHandler");
				}
				else if (this.yDeltaScroll < -10)
				{
					this.arrayYOffsets[i] -= this.yScaleFactor;
					resetYDeltaScroll = true;
					initMultiDraw(false, "panHandler");
				}
			}
		}
		if (resetYDeltaScroll)
			this.yDeltaScroll = 0.0f;

		if (this.isInScrollXRange(x, y))
		{
			if (this.xDeltaScroll > this.widthBackgroundStripes)
			{
				this.xDeltaScroll -= this.widthBackgroundStripes;
				// A fake edge point 22 px inside the right margin at scale 1 gives speed (45 −
				// 22)/7 = 3; y 100 passes the 50 px check. Afterwards the point moves 16 px to the
				// left.
				this.drawScrollY = 100;
				this.drawScrollX = multiDraw.infoLayer.width-30*scale+8;
				scrollLeftRight();

				this.drawScrollX = multiDraw.infoLayer.width-30*scale-8;
			}
			else if (this.xDeltaScroll < -this.widthBackgroundStripes)
			{
				this.xDeltaScroll += this.widthBackgroundStripes;
				this.drawScrollY = 100;
				// Left counterpart: x 23 at scale 1 gives speed (45 − 23)/7 = 3 toward earlier
				// times; afterwards the point moves 14 px to the right.
				this.drawScrollX = 30*scale-7;
				scrollLeftRight();

				this.drawScrollX = 30*scale+7;
			}
		}
	}

	/**
	 * Scale strips for vertical offsets: layer 0 the outer half of the left margin, 1 the inner
	 * half, 4 and 5 both the whole right margin so they shift together; other layers have none.
	 */
	boolean isInScrollYRange(int nr, float x, float y)
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;

		boolean retValue = false;
		float width = multiDraw.infoLayer.width;
		switch (nr)	//nr from 0...5
		{
			case 0:		if ((x >= 0) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f))
							retValue = true;
						break;
			case 1:		if ((x >= DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale))
							retValue = true;
						break;
			case 4:		if ((x >= width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale) && (x < width))
							retValue = true;
						break;
			case 5:		if ((x >= width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale) && (x < width))
							retValue = true;
						break;
		}
		return retValue;
	}

	/**
	 * Accepts every position.
	 */
	boolean isInScrollXRange(float x, float y)
	{
		boolean retValue = true;
		return retValue;
	}

	/**
	 * Display density factor from the resources.
	 */
	float 	getDensityViewScale()
	{
		android.content.res.Resources resources = getResources();
		android.util.DisplayMetrics metrics = resources.getDisplayMetrics();
		float scale = metrics.density;
		return scale;
	}


	/**
	 * The master scale is the stored chart scale times 1.
	 */
	float 	getMasterScale()
	{
		float relativeScale = 1.0f;
		return relativeScale*this.multidrawScale;
	}


	/*
	 * ===================================== FRAGMENT INTERNAL CODE :
	 * ======================================
	 */

	// create rain sum record list
	void createRainMeasurements(int sumTimeInMinutes) {
		// **********************************
		// a. loop through unprocessed (live) measurements
		// **********************************

		long tsv = 0; // start timestamp
		// Builds back-to-back rain ranges of sumTimeInMinutes ending at the build-time right edge
		// and starting at or before the oldest pseudo record, then sums positive rain counts into
		// them. Example: edge 100000, oldest 92500, 60 minutes → start 89200 and ranges
		// 89200..92799, 92800..96399, 96400..99999. Without records both bounds stay 0 and no
		// range is made.
		long tse = 0; // stop timestamp

		if (arrayPseudoMeasurementsRising.size() > 0) {
			// get UTC start and stop timestamp for current screen
			tse = utcSecondsStopFirstInit;

			// adjust start - pointing to first measurement
			// (correct time boundary)
			RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
					.get(0);
			tsv = mesRec.ts;
			long tix;
			for (tix = tse; tix > tsv; tix -= sumTimeInMinutes * 60) {
			}
			tsv = tix;
		} // end: valid measurements > 0

		// **********************************
		// b. create a new empty array with sum enabled measurements records
		// we need the sum measurements to have empty records
		// result:
		// new array containing sum measurements
		// **********************************

		// *** empty sum measurement record array (result) ***
		arrayProcessedRainRec = new ArrayList<RMRainSensorRangeRecord>();

		// *** empty temp array ***
		ArrayList<RMRainSensorRangeRecord> arrEmptyRanges = new ArrayList<RMRainSensorRangeRecord>();

		if (sumTimeInMinutes > 0) {
			long sumTimePeriodSeconds = sumTimeInMinutes * 60;
			long tscounter = tsv;
			while (tscounter < tse) {
				RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
				// start
				rangeRec.tsStart = tscounter;
				// stop
				tscounter = tscounter + sumTimePeriodSeconds; // +timePeriod
				rangeRec.tsStop = tscounter;
				// adjust stop value: put seconds between stop and start of next
				// measurement
				rangeRec.tsStop--;
				// append
				arrEmptyRanges.add(rangeRec);
			}
		}

		// **********************************
		// c. store measurements intro their sum ranges
		// **********************************

		int counterInit = 0;
		// Records are assigned in order: each range takes the following records whose rain time
		// lies before its stop, so a record at exactly tsStop goes to the next range; the sum is
		// truncated to a whole number.
		for (RMRainSensorRangeRecord emptyMesRec : arrEmptyRanges) {
			float sumValue = 0;
			int counter = 0;
			boolean bExitLoop = false;
			do {
				if (counterInit < arrayPseudoMeasurementsRising.size()) {
					RMVirtualDeviceMeasurementRecord tvRec = arrayPseudoMeasurementsRising
							.get(counterInit);
					RMRainSensorMeasurementRecord mesRec = tvRec.mesRecRain;
					// The rain sub-record's own ts is compared, not the step time.
					if (mesRec.ts < emptyMesRec.tsStop) {
						if (mesRec.rf > 0)
							sumValue += mesRec.rf;
						counter++;
						counterInit++;
					} else
						bExitLoop = true;
				} else {
					counterInit = arrayPseudoMeasurementsRising.size();
					bExitLoop = true;
				}
			} while (!bExitLoop);
			emptyMesRec.v = (long) sumValue;
		}

		// **********************************
		// d. store result
		// **********************************

		arrayProcessedRainRec = arrEmptyRanges;
	}

	// cyclic timer action
	void cyclicTimerActionVirtualDeviceMultidraw() {

		// *******************************
		// proc fadeout timer
		// *******************************

		if (fadeoutCounter > 0) {

			// Counts the fade down once per 250 ms tick: two ticks after a restart the snapshot
			// and value buttons reappear, at 0 the overlay is cleared and the counter parks at −1.
			fadeoutCounter--;

			if (fadeoutCounter == FADEOUT_TIME - 2)
				if (multiDraw != null) {
					multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
					multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
				}

			if (fadeoutCounter == 0) {
				// fadeout info elements
				if (multiDraw != null) {
					multiDraw.infoLayer.insertElementByString("d;");
					multiDraw.infoLayer.insertElementByString("u;");
				}
				fadeoutCounter = -1;
			}

		}

		// *******************************
		// update scroller
		// *******************************

		// update multidraw
		if (multiDrawVisible && showValues && !multiDrawUpdate) {
			// scroll
			scrollLeftRight();
		}

	}

	// slider
	void addSlider(float y, float width) {

		// Adds a seek bar spanning the loaded pseudo records in whole hours, starting at the right
		// end; e.g. three days of records give a maximum of 72. Nothing is added without records,
		// and non-zero themes use a grey oval thumb of the drawable's size.
		if (arrayPseudoMeasurementsRising.size() > 0) {
			float scaleDensity = getMasterScale();

			// **********************************
			// a. get start and stop utc timestamps
			// **********************************

			// UTC start and stop timestamp
			RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
					.get(0);
			long tsStart = mesRec.ts;
			RMVirtualDeviceMeasurementRecord mesRecStop = arrayPseudoMeasurementsRising
					.get(arrayPseudoMeasurementsRising.size() - 1);
			long tsStop = mesRecStop.ts;

			// **********************************
			// b. add slider view to relative layout
			// **********************************

			sliderDrawView = new SeekBar(mainActivity);
			int maxSliderValue = (int) ((tsStop - tsStart) / 3600); // hours total
			sliderDrawView.setMax(maxSliderValue);
			sliderDrawView.setProgress(maxSliderValue);
			sliderDrawView.setAlpha((float) 0.5);

			// *** thumb, progress ***

			Drawable wbsliderDrawViewThumb = getResources().getDrawable(
					R.drawable.hk_scrubber_control);
			int intrinsicWidthThumb = wbsliderDrawViewThumb.getIntrinsicWidth();
			int intrinsicHeightThumb = wbsliderDrawViewThumb
					.getIntrinsicHeight();

			if (GlobalData.globalTheme.themeNr != 0) {
				ShapeDrawable sdThumb = new ShapeDrawable(new OvalShape());
				sdThumb.setIntrinsicHeight(intrinsicHeightThumb);
				sdThumb.setIntrinsicWidth(intrinsicWidthThumb);
				sdThumb.getPaint().setColor(Color.GRAY);
				wbsliderDrawViewThumb = sdThumb;
			}

			wbsliderDrawViewThumb.setBounds(new Rect(0, 0,
					intrinsicWidthThumb, intrinsicHeightThumb));
			sliderDrawView.setThumb(wbsliderDrawViewThumb);

			Drawable wbsliderDrawViewProgress = getResources().getDrawable(
					R.drawable.hk_scrubber_progress);
			sliderDrawView.setProgressDrawable(wbsliderDrawViewProgress);

			// set padding now for fine adjusting
			sliderDrawView.setPadding(30, 0, 30, 0);
			sliderDrawView.setVisibility(View.VISIBLE);
			// transparent
			sliderDrawView.setBackgroundColor(0); // transparent
			sliderDrawView.setScaleX(1);
			sliderDrawView.setScaleY(1);

			// **********************************
			// c. add layoutSlider to main relative layout
			// **********************************

			RelativeLayout mainLayout = (RelativeLayout) mainActivity
					.findViewById(R.id.RMMultiframe_Main_Relative_Layout);

			// The slider sits in its own full-size vertical layout with bottom gravity inside the
			// host's multi-frame layout, with side margins of 10 times the master scale.
			layoutSlider = new LinearLayout(mainActivity);

			RelativeLayout.LayoutParams layoutparamsSlider = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			layoutparamsSlider.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutparamsSlider.addRule(RelativeLayout.CENTER_VERTICAL);

			layoutparamsSlider.setMargins((int) (10 * scaleDensity), 0,
					(int) (10 * scaleDensity), 1);
			layoutSlider.setLayoutParams(layoutparamsSlider);

			layoutSlider.setOrientation(LinearLayout.VERTICAL);
			layoutSlider.setGravity(Gravity.BOTTOM);

			layoutSlider.addView(sliderDrawView);

			mainLayout.addView(layoutSlider);

			// **********************************
			// d. add onSeekBarChangeListener
			// **********************************

			// set on seek bar change listener and action
			sliderSetOnSeekBarChangeListener();

		} // end if

	}

	// slider
	void sliderSetOnSeekBarChangeListener() {
		// set on seek bar change listener
		sliderDrawView
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						RMDbgLog.i("RMINFO", "onStopTrackingTouch");
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						RMDbgLog.i("RMINFO", "onStartTrackingTouch");
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Every progress change, including ones set in code while the listener is
						// attached, moves the window.
						updateSlider(progress);
						RMDbgLog.i("RMINFO", "onProgressChanged " + progress);
					}
				});
	}

	// slider
	void updateSlider(long progress) {
		// get utc start timestamp
		RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
				.get(0);
		// Progress counts hours from the oldest pseudo record; the left edge is clamped so the
		// window never ends after the build-time edge. Example: oldest 0, progress 70, edge
		// 259200, day scale → 252000 exceeds 172800, so the window becomes 172800..259200.
		long tsStart = mesRec.ts;
		// update utc start and stop timestamps (from progress bar position)
		// calc new utcSeconds
		long utcSecondsNewPos = tsStart + progress * 3600;
		// set new position
		if (utcSecondsNewPos <= utcSecondsStopFirstInit - screenWidthInSeconds)
			utcSeconds = utcSecondsNewPos;
		else
			utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
		// calc stop timestamp
		utcSecondsStop = utcSeconds + screenWidthInSeconds;
		// call re-initialization of multiframe
		initMultiDraw(false, "sliderAction");
	}

	/*
	 * ================================= ** MOTION LISTENER
	 * ==================================
	 */

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Pinch zoom on the time span. Closing the fingers (factor below 0.98) widens it by 1 h
		 * below a day, 2 h from a day and 6 h from two days, up to a week; spreading (above 1.02)
		 * narrows it by the same step while it is larger than that step. Example: one day pinched
		 * in → 93600 s. The right edge is kept, and the radio button follows or is cleared for
		 * other widths.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			boolean needUpdate = false;
			float scale = detector.getScaleFactor();
			if (SGD != null) {
				float factor = 1;
				if (screenWidthInSeconds >= SCREEN_WIDTH_DAY)
					factor = 2;
				if (screenWidthInSeconds >= SCREEN_WIDTH_DAY * 2)
					factor = 6;

				if (scale < 0.98f) {
					if (screenWidthInSeconds <= SCREEN_WIDTH_WEEK
							- SCREEN_WIDTH_HOUR * factor) {
						screenWidthInSeconds = (int) (screenWidthInSeconds + SCREEN_WIDTH_HOUR
								* factor);
						needUpdate = true;
					} else if (screenWidthInSeconds != SCREEN_WIDTH_WEEK) {
						screenWidthInSeconds = SCREEN_WIDTH_WEEK;
						needUpdate = true;
					}

				}
				if (scale > 1.02f && screenWidthInSeconds > SCREEN_WIDTH_HOUR
						* factor) {
					screenWidthInSeconds = (int) (screenWidthInSeconds - SCREEN_WIDTH_HOUR
							* factor);
					needUpdate = true;
				}
				if (needUpdate) {
					// init pos
					utcSeconds = utcSecondsStop - screenWidthInSeconds;
					// init multiframe
					initMultiDraw(false, "pinchHandler");
					// set radio button state
					int ix = -1;
					if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
						ix = multiDraw.segmentButton1.getId();
					else if (screenWidthInSeconds == SCREEN_WIDTH_DAY)
						ix = multiDraw.segmentButton2.getId();
					else if (screenWidthInSeconds == SCREEN_WIDTH_HOUR)
						ix = multiDraw.segmentButton3.getId();
					if (ix == -1)
						multiDraw.segmentTimeScale.clearCheck();
					else
						multiDraw.segmentTimeScale.check(ix);
				}// end need update
			} // end sgd active
			return true;
		}

	} // private class ScaleListener

	/*
	 * ===== utility =====
	 */

	// get status bar height
	public int getStatusBarHeight() {
		// Platform dimension status_bar_height in pixels, or 0 when the resource is absent.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public int getActionBarHeight() {
		// Theme actionBarSize converted to pixels, or 0 when the theme does not define it.
		int result = 0;
		TypedValue tv = new TypedValue();
		if (mainActivity.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			result = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}
		return result;
	}

} // RMVirtualDeviceStartViewControllerFrag
