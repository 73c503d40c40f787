package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for one virtual device. It implements key, editor-action and text-watcher callbacks
 * itself, and holds the click and touch listeners for the status bar and the multi-draw graphic.
 */
public class RMVirtualDeviceStartViewControllerFrag extends android.support.v4.app.Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {


    RMDelegateViewController mainActivity;
    RMStatusBar statusBar;

    LinearLayout linearLayoutMain;


    ListView tableMeasurementValues;
    public EditText textDescription;
    private SeekBar sliderDrawView;
    private LinearLayout layoutSlider;



    RMVirtualDeviceTabBarController footer;

    ScaleGestureDetector scaleGesture;
    /**
     * The touch handler feeds only this detector. While it is null, multi-draw touches are not
     * consumed and fall through to other views.
     */
    ScaleGestureDetector SGD;

    /**
     * These lists are static, so every instance of this fragment shares them, and a new instance
     * sees whatever the last one left there.
     */
    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayWindDirectionNames;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayFormatStr;

    RMGlobalData GlobalData;

    private GoogleAnalytics mGaInstance;
    private Tracker defaultGATracker;


    public static boolean markerDrawRose=false;
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE=45;
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE=65;

    /**
     * Screen widths in seconds: 3600 is one hour, 86400 is 24 * 3600 for a day, and 604800 is 7 *
     * 86400 for a week.
     */
    private static int SCREEN_WIDTH_HOUR = 3600;
    private static int SCREEN_WIDTH_DAY = 86400;
    private static int SCREEN_WIDTH_WEEK = 604800;

    /**
     * Instance copy of the record's missing-value marker, so comparisons here use the same value
     * as the measurement records.
     */
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;


    public RMUnits Units;

    public boolean viewVisible;
    public boolean alertConnectionVisible;
    public boolean clearValuesAfterConfiguration = false;

    public TextView infoTxt;
    public String strInfo;


    public int pushViewContorllerStarted;




    public boolean loadedRainData = false;
    public boolean newWindData = true;


    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    public boolean mergingRuns = false;


    public boolean updateSettingsOnServer;


    public TextView labelMoreInfoLeft;
    public TextView labelMoreInfoRight;
    public TextView labelLeft;

    public RMScannedSensorRecord scannedSensorRec;

    public RMSensorDeviceRecord devRecTempOutdoor;
    public RMSensorDeviceRecord devRecTempIndoor;
    public RMSensorDeviceRecord devRecRain;
    public RMSensorDeviceRecord devRecWind;


    public ProgressBar animatorLoadingData;

    public Date humdityResetTimeOutdoor;
    public Date temperatureResetTimeOutdoor;
    public float humidityValueMaxOutdoor;
    public float temperatureValueMaxOutdoor;
    public float temperatureValueMinOutdoor;
    public float humidityValueMinOutdoor;

    public Date xmlDataUpdateTimeDeviceTempOutdoor;
    public Date xmlDataUpdateTimeDeviceWind;
    public Date xmlDataUpdateTimeDeviceRain;
    public Date xmlDataUpdateTimeAllDevices;
    public Date xmlDataUpdateTimeDeviceTempIndoor;

    public float gustMaximumLast24Hour;
    public float rainMaximumLast24Hour;
    public float rainValue24Hours;
    public float rainValue60Min;


    public Date humdityResetTimeIndoor;
    public Date temperatureResetTimeIndoor;
    public float humidityValueMaxIndoor;
    public float temperatureValueMaxIndoor;
    public float temperatureValueMinIndoor;
    public float humidityValueMinIndoor;

    private static Context ownContext;

    public static Handler receiveHandlerHistoryLoader;

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;


    public int markerLoadedTempOutdoor;
    int autoRotation;

    public int markerLoadedRain;
    public int markerLoadedWind;
    public int markerLoadedTempIndoor;

    View view;

    public ImageView imagePenEdit;



    public boolean showOutdoorValues = true;


    public LinearLayout labelTopBackground;

    public RMVirtualDeviceCellFrag eventAdapter=null;


    public RMSensorDeviceRecord sensorDeviceRec;
    public RMSensorDeviceRecord sensorDeviceRecVirtual;
    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderTempIndoor;
    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderWind;

    public int dashboardIndexTempOutdoor;
    public int dashboardIndexTempIndoor;
    public int dashboardIndexRain;
    public int dashboardIndexWind;

    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;

    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;

    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling;


    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor;
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;


    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor;
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;
    public long newestMeasuremtTimeStampTempOutdoor = 0;
    public long newestMeasuremtTimeStampWind= 0;
    public long newestMeasuremtTimeStampTempIndoor= 0;


    public boolean enableMoreDataDownload = false;


    public Bitmap virtualDeviceBitmapImageRose = null;



    public int sensorDashboardIndex = 0;

    public boolean updateTitle;

    private long utcSeconds;
    private long utcSecondsStop;
    private long utcSecondsStopFirstInit;
    public int actualWindDirection;
    public int actualWindDirection2;
    public int actualWindDirection3;
    public float actualWindSpeed;
    public float actualWindGust;


    public boolean start=false;


    private Timer timer = null;
    private TimerTask timerTask = null;

    private RMMultiDrawView multiDraw =null;


    private float scalePanHandler = 1.0f;
    /**
     * Fixed length of 10, so any index written into these must stay in 0..9.
     */
    private float[] arrayYOffsets = new float[10];
    private int[] arrayShowMeasurementsVirtualDevice = new int[10];

    private float widthBackgroundStripes;

    private boolean multiDrawVisible = false;
    private boolean multiDrawUpdate = false;

    private float multidrawScale = 1.0f;
    private int nFilter;
    private long nrFilteredData;
    public float masterZoomScale=1.0f;

    private int scaleMode;
    private int screenWidthInSeconds;
    private boolean showValues;
    private int startMeasurementIndex;
    private float yScaleFactor;

    Timer virtualDeviceMultidrawTimer = null;
    TimerTask virtualDeviceMultidrawTimerTask = null;


    /**
     * Loaded into fadeoutCounter each time a touch on the multi-draw view ends.
     */
    private static int FADEOUT_TIME = 16;
    private int fadeoutCounter;

    private float xLastValue ;
    private float yLastValue ;
    private float xDeltaScroll;
    private float yDeltaScroll;
    private boolean xIsScrolling ;
    private boolean yIsScrolling ;
    private float drawScrollX;
    private float drawScrollY;


    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();

        }
    };


    View.OnClickListener AlertsListener = new View.OnClickListener() {
        public void onClick(View v) {

            // More-data download is turned off before leaving for another screen. Reload and
            // delete leave it as it is.
            enableMoreDataDownload = false;
            Fragment mf = new RMVirtualDeviceAlertsViewControllerFrag();
            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);
            mainActivity.loadRightViewController(mf, args);
        }
    };

    View.OnClickListener HistoryListener = new View.OnClickListener() {
        public void onClick(View v) {

            enableMoreDataDownload = false;
            // Hands the rising pseudo measurements to the virtual device record before the history
            // screen is opened.
            sensorDeviceRecVirtual.measurementsVirtualDevice = arrayPseudoMeasurementsRising;
            Fragment mf = new RMVirtualDeviceHistoryViewControllerFrag();



            Bundle args = new Bundle();

            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);
            mainActivity.loadRightViewController(mf, args);


        }
    };


    View.OnClickListener EditListener = new View.OnClickListener() {
        public void onClick(View v) {
            enableMoreDataDownload = false;

            // Edit opens through loadAdditionalViewController, while alerts and history use
            // loadRightViewController. markerAddButton false marks this as editing an existing
            // device.
            Fragment mf= new RMVirtualDeviceConfigureViewControllerOLDFrag();

            Bundle args = new Bundle();
            args.putBoolean("markerAddButton", false);
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", scannedSensorRec);



            mainActivity.loadAdditionalViewController(mf, args);

        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            startFullRefresh(true);
        }
    };

    View.OnClickListener DeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            rightActionDelete();
        }
    };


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


    View.OnClickListener GraphicListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Only acts when the main activity runs in multi-frame mode; otherwise the button does
            // nothing.
            if(mainActivity.useMF)
            {
                Configuration newConfig = new Configuration();
                // 2 is Configuration.ORIENTATION_LANDSCAPE, so the view is laid out as if the
                // device had been turned sideways.
                newConfig.orientation = 2;
                orientationChangedVirtualDevice(newConfig);
                mainActivity.statusBar.rightButton2.setText(NSLocalizedString(R.string.MULTIFRAME_CLOSE_GRAPHIC));
                mainActivity.statusBar.rightButton2.setVisibility(View.VISIBLE);
                mainActivity.statusBar.rightButton2.setOnClickListener(actionRemoveGraphic);
                // 5 is Gravity.RIGHT.
                mainActivity.statusBar.rightButton2.setGravity(5);
                // The normal right button group is hidden while the close button stands in its
                // place.
                mainActivity.statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
            }

        }
    };



    View.OnClickListener actionRemoveGraphic = new View.OnClickListener() {
        public void onClick(View v) {

            if(mainActivity.useMF)
            {
                Configuration newConfig = new Configuration();
                // 1 is Configuration.ORIENTATION_PORTRAIT, which switches back from the graphic
                // layout.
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


            if (SGD == null)
                return false;
            // The scale detector sees every event first, including those that are ignored below,
            // so pinch tracking stays complete.
            SGD.onTouchEvent(event);

            int eventaction = event.getAction();

            RMDbgLog.i("RMINFO", "onTouch Motion event " + eventaction);

            // Down, up and move drive panning and tapping; every other action takes the else
            // branch.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {

                float xPixel = event.getX();
                float yPixel = event.getY();

                float wPixel = multiDraw.infoLayer.imageView.getWidth();
                // Touch y is measured from the top of the view, so the status bar height is both
                // the cut-off and the offset.
                float yLayout = getStatusBarHeight();

                // ignore touches on the status bar
                if(yPixel<yLayout)
                    return false;

                // From here y is relative to the drawing area below the status bar.
                yPixel -= yLayout;

                // map the view x position to bitmap coordinates
                float scalePixel = wPixel / multiDraw.infoLayer.bitmapWidth;

                float px = xPixel / scalePixel;


                // Runs for down, move and up alike, so the pan position follows the whole gesture.
                panHandler(px, yPixel);


                // The tap gets view-space x, not the bitmap x that panHandler gets.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    tapHandler(xPixel, yPixel);

                // When the finger lifts, the fade-out restarts and both scroll flags are cleared,
                // so the next touch starts a fresh gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    RMDbgLog.i("RMINFO", "onClick  Event");
                    fadeoutCounter = FADEOUT_TIME;
                    xIsScrolling = false;
                    yIsScrolling = false;
                    drawScrollX = -1.0f;
                }

            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                RMDbgLog.i("RMINFO", "onTouch Motion event " + eventaction);
                // The two elements are inserted in this order, "d;" before "u;".
                multiDraw.infoLayer.insertElementByString("d;");
                multiDraw.infoLayer.insertElementByString("u;");
            }
            // Every event that gets here is consumed, whichever branch ran.
            return true;
        }
    };


}
