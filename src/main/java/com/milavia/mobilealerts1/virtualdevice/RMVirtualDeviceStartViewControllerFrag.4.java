package com.milavia.mobilealerts1.virtualdevice;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class RMVirtualDeviceStartViewControllerFrag extends Fragment
        implements
        View.OnKeyListener,
        TextView.OnEditorActionListener,
        TextWatcher
{

    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

    public RMVirtualDeviceCellFrag eventAdapter = null;

    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;

    public RMSensorDeviceRecord sensorDeviceRec;
    public RMScannedSensorRecord scannedSensorRec;
    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    public ProgressBar animatorLoadingData;
    public EditText textDescription;

    public float actualWindSpeed;
    public float actualWindGust;
    public int actualWindDirection;
    public int actualWindDirection2;
    public int actualWindDirection3;

    public float temperatureValueMaxOutdoor;
    public float temperatureValueMinOutdoor;
    public Date temperatureResetTimeOutdoor;
    public Date humdityResetTimeOutdoor;
    public float humidityValueMaxOutdoor;
    public float humidityValueMinOutdoor;

    public boolean mergingRuns = false;
    public boolean clearValuesAfterConfiguration = false;
    public boolean enableMoreDataDownload = false;

    public int sensorDashboardIndex = 0;

    public RMSensorDeviceRecord devRecTempOutdoor;
    public RMSensorDeviceRecord devRecRain;
    public RMSensorDeviceRecord devRecWind;
    public RMSensorDeviceRecord devRecTempIndoor;

    public int markerLoadedTempOutdoor;
    public int markerLoadedRain;
    public int markerLoadedWind;
    public int markerLoadedTempIndoor;

    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderWind;
    public RMHistoryDownloaderPost downloaderTempIndoor;

    private boolean multiDrawVisible = false;

    RMGlobalData GlobalData;
    RMDelegateViewController mainActivity;

    public String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            // read returns -1 only at end of stream. On IOException, the bytes read so far are
            // returned and the streams are left open.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        // Decodes with the platform default charset.
        return outputStream.toString();
    }

    void updateWindMeasurements() {
        ArrayList<RMWindmeterMeasurementRecord> arrRisingWind = new ArrayList<RMWindmeterMeasurementRecord>();
        if (devRecWind != null) {
            ArrayList<RMWindmeterMeasurementRecord> sortedMeasurementsWindmeter =
                    new ArrayList<RMWindmeterMeasurementRecord>(devRecWind.measurementsWindmeter);
            // A copy is sorted so the device's own list keeps its order. With RISING, the last
            // element is the newest, as the log line below assumes.
            Collections.sort(sortedMeasurementsWindmeter,
                    RMWindmeterMeasurementRecord.Comparators.RISING);
            arrRisingWind = new ArrayList<RMWindmeterMeasurementRecord>(sortedMeasurementsWindmeter);
        }

        if (arrRisingWind.size() > 0) {
            RMWindmeterMeasurementRecord mesRec = arrRisingWind.get(arrRisingWind.size() - 1);
            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice : Wind Newest measurement: %s %5.1f", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRec.ts), mesRec.ws));
            //Now set the direction
            actualWindDirection = mesRec.wd;
            // Older directions default to the newest one and are overwritten only when enough
            // records exist. With two records, direction 3 stays equal to the newest.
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
            // Milliseconds to seconds, truncating, to match the seconds-based timestamps used for
            // formatting.
            long utcNow = newestDate.getTime() / 1000;
            RMDbgLog.i("RMINFO", "VirtualDevice: Actual date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcNow));
        } else {
            // With no wind device or no records, speed and gust become MISSING_FLOAT_VALUE and all
            // directions 0.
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

    void updateConfiguration() {
        //read correct Objects
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        scannedSensorRec = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);
        // Makes the next reloadAllArrays clear the arrays once before new downloads start.
        clearValuesAfterConfiguration = true;
        reloadAllArrays();
    }

    void reloadAllArrays() {
        mergingRuns = false;
        enableMoreDataDownload = true;
        // Runs before the null checks below, which read the devRec fields and sensor IDs it leaves
        // behind.
        getSensorDeviceRecords();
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
            // The indoor download is the only one started with false.
            startHistoryDownload(devRecTempIndoorSensorID, false);
        }

        updateGUICompletely();
    }

    void cyclicTimer() {
        // Updates run only when this fragment is on top or useMF is set.
        if (mainActivity.useMF || mainActivity.isTopMostFragment(this)) {
            allowScreenOrientation();

            if (GlobalData.updateVirtualDeviceGUI) {
                // Each flag is cleared before its update runs, so a flag set again during the
                // update is handled on the next tick.
                GlobalData.updateVirtualDeviceGUI = false;
                updateGUICompletely();
            }
            if (GlobalData.updateSensorDetail) {
                GlobalData.updateSensorDetail = false;
                updateConfiguration();
            }
        }
    }

    private String NSLocalizedString(int resId) {
        return getResources().getString(resId);
    }

    void textFieldFinished() {
        scannedSensorRec.sensorUserDescription = textDescription.getText().toString();
        // An empty description is replaced with a default text in both the field and the record,
        // so no sensor ends up with an empty name.
        if (scannedSensorRec.sensorUserDescription.length() == 0) {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }
        sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = scannedSensorRec.sensorUserDescription;

        //find Scanned SensorRecord Object, then store the changed parameters
        for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) {
            // Only the first entry with a matching sensorID is updated.
            if (senScanRec.sensorID.equals(scannedSensorRec.sensorID)) {
                senScanRec.copyData(scannedSensorRec);
                break;
            }
        }
        //store them in the user defaults for later use
        GlobalData.storeSensorIDsInUserDefaults();
    }

    void startAnimators() {
        Animation animation;
        animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);

        // The spinner stays hidden while multiDrawVisible is set. Otherwise it fades in over 400
        // ms.
        if (multiDrawVisible) {
            animatorLoadingData.setVisibility(View.INVISIBLE);
        } else {
            animatorLoadingData.startAnimation(animation);
            animatorLoadingData.bringToFront();
            animatorLoadingData.setVisibility(View.VISIBLE);
        }
    }

    void stopAnimators() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        // Cleared first so no further downloads are requested while the running ones are
        // cancelled.
        enableMoreDataDownload = false;

        // Cancel running history downloads
        if (downloaderTempOutdoor != null) {
            downloaderTempOutdoor.cancel(true);
            downloaderTempOutdoor = null;
            // 2 marks a download that was cancelled here. Each downloader is nulled so it is
            // cancelled only once.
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

        // With useMF set, only the downloads stop and navigation is left to the activity.
        if (mainActivity.useMF == false) {
            mainActivity.backPressed();
        }
    }


    public void rightActionRefresh() {
        startFullRefresh(false);
    }

// ------------ methodies for interface OnEditorActionListener ---------------------
    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {
        // Returning false lets the default editor action handling run.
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
        // Returning false lets the key event continue to other handlers.
        return false;
    }


// -------------------------- generic routines, SIZE ----------------------------

    public int getMetricsWidth()
    {
        WindowManager w = mainActivity.getWindowManager();
        Display d = w.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // Fallback if both reflective calls below fail.
        int widthPixels = metrics.widthPixels;

        // includes window decorations (statusbar bar/menu bar)
        try {
            widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
        } catch (Exception ignored) {
        }
        // includes window decorations (statusbar bar/menu bar)
        try {
            Point realSize = new Point();
            // Runs after getRawWidth and overwrites its result, so getRealSize wins when both
            // exist.
            Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
            widthPixels = realSize.x;
        } catch (Exception ignored) {
        }

        return widthPixels;
    }


// -------------------------- generic routines, TEMPERATURE an Humidity reset time ----------------------------

    public Date storeTemperatureResetTime(String sensorID) {
        // This key must match the one in loadTemperatureResetTime and deleteTemperatureResetTime
        // exactly, including its spelling.
        String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        // Locale.ENGLISH keeps the digits ASCII so parseInt can read them back.
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        // Requires devRecTempOutdoor to be non-null.
        devRecTempOutdoor.t1resett = utcNow;
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        return updateTime;
    }

    Date storeHumidityResetTime(String sensorID) {
        String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        // Requires devRecTempOutdoor to be non-null.
        devRecTempOutdoor.hresett = utcNow;
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        return updateTime;
    }

    Date loadTemperatureResetTime(String sensorID) {
        long utcTime = 0;
        String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
        String strValue = GlobalData.defaultsRead(keyStr);
        if (strValue.length() > 0) {
            try {
                // parseInt only accepts int range. A larger or malformed value leaves utcTime at
                // 0, which gives Date(0).
                utcTime = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
            }
        }
        // Stored values are seconds and Date wants milliseconds, e.g. "1000" gives Date(1000000).
        // The multiply is done in long.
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
        String keyStr = String.format("SensorDetail_%s_UpdateTime", sensorID);
        Date updateTime = new Date();
        long utcNow = updateTime.getTime() / 1000;
        String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
        GlobalData.defaultsWrite(dateSecondStr, keyStr);
        return updateTime;
    }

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
        // maxTemp starts at 0 and minTemp at 100000, so the first valid reading below 100000
        // becomes the minimum; a valid reading becomes the maximum only if it is above 0.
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
            temperatureResetTimeOutdoor = loadTemperatureResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
            humdityResetTimeOutdoor = loadHumidityResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);

            utcTemperatureResetTime = temperatureResetTimeOutdoor.getTime() / 1000;
            utcHuminityResetTime = humdityResetTimeOutdoor.getTime() / 1000;
        }
        // A stored reset time of 0 (never stored, or unreadable) falls back to the timestamp of
        // the first list entry, so every record from that entry on takes part.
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
            // A record counts once its timestamp is at or after the reset time. The flag is set
            // even if t1 is missing, and missing values never enter the comparisons.
            if (mesRec.ts >= utcTemperatureResetTime) {
                foundMinimumOneTemp = true;
                if ((mesRec.t1 > maxTemp) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    maxTemp = mesRec.t1;
                    maxTempTs = mesRec.ts;
                }
                if ((mesRec.t1 < minTemp) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    minTemp = mesRec.t1;
                    minTempTs = mesRec.ts;
                }
            }
            // Humidity uses its own reset time, so temperature and humidity extremes can cover
            // different spans.
            if (mesRec.ts >= utcHuminityResetTime) {
                foundMinimumOneHum = true;
                if ((mesRec.h > maxHum) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    maxHum = mesRec.h;
                    maxHumTs = mesRec.ts;
                }
                if ((mesRec.h < minHum) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    minHum = mesRec.h;
                    minHumTs = mesRec.ts;
                }
            }
        }

        // If no record reaches the reset time, both extremes are marked missing instead of keeping
        // the start values 0 and 100000.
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

        // The reset times written back here may be the fallback from the first record, not the
        // stored value.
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
}
