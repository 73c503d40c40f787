/*
 * Shows an info web page for the dashboard inside a WebView and, from it, opens the detail screen
 * that fits a sensor's device type. onCreateView reads the dashboard index, scanned sensor record
 * and flags from the fragment arguments, wires the status bar buttons and calls reloadURL.
 * reloadURL builds the page address from locale, theme and current time, and loads it only when
 * Wi-Fi or mobile data is up. goToSensorDetail hands the same index, record and update time on to
 * the chosen fragment. A half-second timer, running from onResume to onPause, calls backPressed
 * once the further button was used and this fragment is topmost again, outside useMF mode.
 */
package com.milavia.mobilealerts1.dashboard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewControllerFrag;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewControllerFrag;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewControllerFrag;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMDashboardWebViewControllerFrag extends Fragment {

    RMDelegateViewController mainActivity;
    public String titleStr = "";
    public String urlStr = "";

    private WebView webView;
    private TextView infoTxt;
    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    /**
     * Set only by the further button and not cleared anywhere in this class, so once true the
     * cyclic timer calls backPressed each time this fragment is topmost outside useMF mode.
     */
    public boolean goToDashboard=false;

    /**
     * Static, so every instance of this fragment shares the device and sensor records last written
     * in onCreateView; goToSensorDetail reads both.
     */
    public static RMSensorDeviceRecord sensorDeviceRec;
    public static RMScannedSensorRecord sensorRec;
    /**
     * A negative index skips loading the records, and reloadURL then uses the fixed address
     * instead of a formatted one.
     */
    public int sensorDashboardIndex;
    /**
     * When true, the address is built from the sensor-info format and the further button is shown;
     * in useMF mode it also makes reloadURL open the sensor detail straight away.
     */
    public boolean showFurtherButton;

    /**
     * Passed unchanged from the incoming arguments to whichever detail fragment goToSensorDetail
     * opens.
     */
    long xmlSensorDataUpdateTimeDevice;

    /**
     * Created anew on each onResume and cancelled in onPause; the task runs on the timer's own
     * thread and only posts work to the main thread.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    private Tracker defaultGATracker;
    private GoogleAnalytics mGaInstance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The hosting activity must be an RMDelegateViewController and its application context an
        // RMGlobalData, or these casts throw ClassCastException.
        mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        GlobalData.setGlobalFontScale(mainActivity);


        // Outside useMF mode the screen is locked to portrait; onResume repeats this each time the
        // fragment comes back.
        if (!mainActivity.useMF) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View view = inflater.inflate(R.layout.rm_dashboard_web_viewcontroller, container, false);

        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

        View insertPointStatusBar = view.findViewById(R.id.RMDashboardWebView_Main_Layout);
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.RMDashboardWebView_Main_Layout);


        // Back is wired to both the button and its surrounding layout so either target reacts; the
        // second right button is relabelled and opens the sensor detail.
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButton.setOnClickListener(ReloadListener);
        statusBar.rightButton2.setText(R.string.EXPORTINFO_00);

        statusBar.rightButton2.setOnClickListener(FurtherListener);

        infoTxt = (TextView) view.findViewById(R.id.RMDashboardWebView_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");


        // Hiding the header only removes the info line from the layout; reloadURL still writes the
        // address into it.
        if (GlobalData.setting_GUI_show_header == false) {
            infoTxt.setVisibility(View.GONE);
        }
        titleStr = NSLocalizedString(R.string.Tab_Info);

        webView = (WebView) view.findViewById(R.id.RMDashboardWebView_webView);
        webView.setWebViewClient(new RMWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);


        // Fetch arguments from bundle
        final Bundle args = getArguments();
        // Without arguments the index stays 0 and showFurtherButton false, so reloadURL takes the
        // info-forward branch while the static records keep whatever an earlier instance stored.
        if(args != null) {
            sensorDashboardIndex = args.getInt("sensorDashboardIndex");

            // Only a non-negative index loads the device from GlobalData.arrayDashBoard and the
            // sensor record from the arguments.
            if ( sensorDashboardIndex >= 0 ) {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
                xmlSensorDataUpdateTimeDevice = args.getLong("xmlSensorDataUpdateTimeDevice");

            }

            showFurtherButton = args.getBoolean("showFurtherButton");
        }

        // In useMF mode all three navigation buttons are hidden whatever showFurtherButton says,
        // leaving only reload.
        if ( mainActivity.useMF == true ) {
            statusBar.leftButton.setVisibility(View.INVISIBLE);
            statusBar.layoutBack.setVisibility(View.INVISIBLE);
            statusBar.rightButton2.setVisibility(View.INVISIBLE);
        } else {
            if (showFurtherButton == true) {
                statusBar.rightButton2.setVisibility(View.VISIBLE);

            } else {
                statusBar.rightButton2.setVisibility(View.INVISIBLE);
            }
        }


        // The page loads here and again on each reload press; the cyclic timer never reloads it.
        reloadURL();


        // Returning true marks each touch that reaches the root view as handled, so it is not
        // passed back up to the container.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        return view;
    }


    void reloadURL() {

        // Connection flags are refreshed first so the check uses current connectivity; with
        // neither link up, both the info line and the page stay unchanged.
        GlobalData.updateConnectedFlags();
        if ((RMGlobalData.wifiConnected == true) || (RMGlobalData.mobileConnected == true)) {
            // construct url and load page
            if (sensorDashboardIndex < 0) {

                urlStr = "http:www.vendor.example";
            } else {
                // Any language other than German or French is sent as English, e.g. "es" becomes
                // "en".
                String strlanguage = Locale.getDefault().getLanguage();
                if (!(strlanguage.equals("de") || strlanguage.equals("fr")))
                    strlanguage = "en";
                // Integer division gives whole seconds, e.g. 5,250 ms becomes 5.
                long utc = System.currentTimeMillis() / 1000L;

                if (showFurtherButton == true) {
                    // The first two characters of the sensor ID go into the address, e.g. "12AB34"
                    // gives "12"; an ID shorter than two characters makes substring throw.
                    String sensorTypeStr = sensorRec.sensorID.substring(0, 2);
                    String strFormat = GlobalData.URL_SAMPLE_SENSOR_INFO;

                    // Arguments reach the format in the order language, sensor type, theme number,
                    // seconds, so the format string must expect them in that order.
                    urlStr = String.format(strFormat, strlanguage, sensorTypeStr, GlobalData.globalTheme.themeNr, utc);
                    // In useMF mode the detail screen opens at once, after urlStr is built but
                    // before the page itself is loaded below.
                    if (mainActivity.useMF == true) {
                        goToSensorDetail();
                    }
                } else {
                    // Without the further button the format receives only language, theme number
                    // and seconds.
                    String strFormat = GlobalData.URL_INFO_FORWARD;
                    urlStr = String.format(strFormat, strlanguage, GlobalData.globalTheme.themeNr, utc);


                }

            }
            infoTxt.setText(urlStr);
            webView.loadUrl(urlStr);


        }

    }

    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Does nothing in useMF mode, where its buttons are hidden anyway.
            if ( mainActivity.useMF == false ) {
                mainActivity.backPressed();
            }
        }
    };

    View.OnClickListener FurtherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The flag is set before navigating, so the timer sends the user back once this
            // fragment is topmost again.
            goToDashboard = true;
            goToSensorDetail();
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            reloadURL();
        }
    };

    /**
     * Resolves a string resource; getResources needs the fragment to be attached to its activity.
     */
    private String NSLocalizedString(int code) {
        return getResources().getString(code);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Written on every start; titleStr holds the same text but is not used for the title.
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Info));
    }

    @Override
    public void onResume() {

        super.onResume();

        // The Analytics tracker may be null, so the "Info" view hit is only sent when one exists.
        if (defaultGATracker != null) {
            defaultGATracker.sendView("Info");
        }


        // Outside useMF mode, clears the dashboard's topmost flag in GlobalData and locks portrait
        // again.
        if ( mainActivity.useMF == false ) {
            GlobalData.dashBoardTopmostVC = false;
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Cyclic update: the timer callback is posted to a handler of the main thread
        // so that it may touch the UI.
        final Handler handler = new Handler();
        // A cancelled Timer cannot be scheduled again, so each resume builds a fresh timer and
        // task; false gives a non-daemon thread.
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

        // Perform scheduler new TimerTask in 0 millisecond, and on every 500 millisecond after that.
        timer.schedule(timerTask, 0, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Only logs the change; hiding does not stop the timer, which runs until onPause.
        RMDbgLog.e("RMINFO", "onHiddenChanged " + hidden);

    }

    @Override
    public void onPause() {

        // Cancelling stops future ticks, but a tick already posted to the handler can still reach
        // cyclicUpdateTimer.
        if (timer != null) timer.cancel();

        super.onPause();
    }


    /**
     * Runs every 500 ms on the main thread. In useMF mode the outer test passes but the inner one
     * never does, so nothing happens; otherwise it acts only when this fragment is topmost and the
     * further button was pressed.
     */
    void cyclicUpdateTimer() {

        if ( (mainActivity.useMF == true) || (mainActivity.isTopMostFragment(this) == true) ) { // only act when this fragment is the topmost screen

            if ((goToDashboard == true) && (mainActivity.useMF == false)) {
                mainActivity.backPressed();
            }
        }
    }

    /**
     * Empty, so a refresh request from outside has no effect on this screen.
     */
    public void rightActionRefresh() {
    }


    /**
     * Needs sensorRec and sensorDeviceRec set, which onCreateView does only for a non-negative
     * index. The alert marker is cleared before the record is handed on. The device type comes
     * from deviceid; each branch passes the same index, record and update time, and only the rain
     * screen also gets startFromHistoryForDay as false. Unknown types fall to the general sensor
     * detail.
     */
    void goToSensorDetail() {

            sensorRec.alertWasActiveMarker = false;
            RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid);
            switch (sensorType) {
                case SENSOR_ID_08_TYPE_RAIN:
                    Fragment fragmentSensorID08 = new RMRainSensorStartViewControllerFrag();
                    Bundle argsID08 = new Bundle();
                    argsID08.putInt("sensorDashboardIndex", sensorDashboardIndex);
                    argsID08.putSerializable("sensorRec", sensorRec);
                    argsID08.putLong("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                    argsID08.putBoolean("startFromHistoryForDay", false);
                    mainActivity.loadMiddleViewController(fragmentSensorID08, argsID08);
                    break;

                case SENSOR_ID_0B_TYPE_D_V_V:
                    Fragment fragmentSensorID0B = new RMWindmeterStartViewControllerFrag();
                    Bundle argsID0B = new Bundle();
                    argsID0B.putInt("sensorDashboardIndex", sensorDashboardIndex);
                    argsID0B.putSerializable("sensorRec", sensorRec);
                    argsID0B.putLong("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                    mainActivity.loadMiddleViewController(fragmentSensorID0B, argsID0B);
                    break;

                case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    Fragment fragmentSensorID12 = new RMHumidityMonitorStartViewControllerFrag();
                    Bundle argsID12 = new Bundle();
                    argsID12.putInt("sensorDashboardIndex", sensorDashboardIndex);
                    argsID12.putSerializable("sensorRec", sensorRec);
                    argsID12.putLong("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                    mainActivity.loadMiddleViewController(fragmentSensorID12, argsID12);
                    break;

                case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                    Fragment fragmentSensorIDFF = new RMVirtualDeviceStartViewControllerFrag();
                    Bundle argsFF = new Bundle();
                    argsFF.putInt("sensorDashboardIndex", sensorDashboardIndex);
                    argsFF.putSerializable("sensorRec", sensorRec);
                    argsFF.putLong("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                    mainActivity.loadMiddleViewController(fragmentSensorIDFF, argsFF);
                    break;

                default: //SENSOR_ID_xx_TYPE_T_H etc. or Unknown
                    Fragment fragmentSensor = new RMSensorDetailViewControllerFrag();
                    Bundle argsSensor = new Bundle();
                    argsSensor.putInt("sensorDashboardIndex", sensorDashboardIndex);
                    argsSensor.putSerializable("sensorRec", sensorRec);
                    argsSensor.putLong("xmlSensorDataUpdateTimeDevice", xmlSensorDataUpdateTimeDevice);
                    mainActivity.loadMiddleViewController(fragmentSensor, argsSensor);

                    break;
            }
    }

    /**
     * Keeps every followed link inside this WebView: it loads the URL itself and returns true so
     * the system does not hand it to another app.
     */
    public class RMWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
