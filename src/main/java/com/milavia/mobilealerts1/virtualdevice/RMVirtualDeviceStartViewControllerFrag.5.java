package com.milavia.mobilealerts1.virtualdevice;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment that merges outdoor temperature, rain, wind and indoor temperature of a virtual device
 * into 7 minute pseudo measurements.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Compared with != throughout, so only the exact sentinel counts as missing.
     */
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

    public Date humdityResetTimeIndoor;
    public Date temperatureResetTimeIndoor;

    public RMSensorDeviceRecord sensorDeviceRecVirtual;

    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;

    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;
    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;
    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;

    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling;

    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    public RMSensorDeviceRecord devRecTempOutdoor;
    public RMSensorDeviceRecord devRecTempIndoor;

    public boolean loadedRainData = false;

    public long newestMeasuremtTimeStampTempOutdoor = 0;
    public long newestMeasuremtTimeStampWind = 0;
    public long newestMeasuremtTimeStampTempIndoor = 0;

    public float humidityValueMinIndoor;
    public float humidityValueMaxIndoor;
    public float temperatureValueMinIndoor;
    public float temperatureValueMaxIndoor;

    public boolean mergingRuns = false;

    public int markerLoadedTempOutdoor = 0;
    public int markerLoadedRain = 0;
    public int markerLoadedWind = 0;
    public int markerLoadedTempIndoor = 0;

    public TextView infoTxt;

    RMDelegateViewController mainActivity;

    RMGlobalData GlobalData;

    private boolean multiDrawVisible = false;

    public static Handler receiveHandlerHistoryLoader;

    /**
     * Computes the indoor min and max of temperature and humidity since their separate reset
     * times. It writes them to the fields and, if devRecTempIndoor is set, to that record.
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
            // Date holds milliseconds, while ts is compared in seconds. Both loaders must return a
            // Date for a present device.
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

            // Only readings at or after the reset time count. Temperature and humidity are
            // filtered against their own reset times.
            if(mesRec.ts >= utcTemperatureResetTime) {

                foundMinimumOneTemp = true;

                // A missing-value reading is skipped for the extremes but still counts as found.
                if (mesRec.t1 > maxTemp && mesRec.t1 != MISSING_FLOAT_VALUE) {
                    maxTemp = mesRec.t1;
                    maxTempTs = mesRec.ts;
                }

                if (mesRec.t1 < minTemp && mesRec.t1 != MISSING_FLOAT_VALUE) {
                    minTemp = mesRec.t1;
                    minTempTs = mesRec.ts;
                }

            }

            if(mesRec.ts >= utcHuminityResetTime) {

                foundMinimumOneHum = true;

                if (mesRec.h > maxHum && mesRec.h != MISSING_FLOAT_VALUE) {
                    maxHum = mesRec.h;
                    maxHumTs = mesRec.ts;
                }

                if (mesRec.h < minHum && mesRec.h != MISSING_FLOAT_VALUE) {
                    minHum = mesRec.h;
                    minHumTs = mesRec.ts;
                }

            }

        }

        // With no reading at or after the reset time, both extremes become the missing value and
        // their timestamps stay 0.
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

        // The reset time written back is the effective one, which is the oldest reading when none
        // was stored.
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
     * Builds one pseudo measurement per 7 minute step from utcStart to utcStop inclusive,
     * combining the four processed sources. With start 1000 and stop 1840, the steps are at 1000,
     * 1420 and 1840.
     */
    void mergePseudoMeasurements(long utcStart, long utcStop, boolean startWithOldestData){

        long startTime = System.currentTimeMillis();

        ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoRising = new ArrayList<>();

        // These are copies of the lists, so clearArrays or rightActionDelete assigning new lists
        // to the fields mid-merge does not change what is scanned here.
        ArrayList<RMMeasurementRecord> sortedMeasurementsTemperatureOutdoor = new ArrayList<>(arrayProcessedRangeRecTempOutdoor);
        ArrayList<RMRainSensorMeasurementRecord> sortedMeasurementsRainSensor = new ArrayList<>(arrayProcessedRangeRecRain);
        ArrayList<RMWindmeterMeasurementRecord> sortedMeasurementsWindmeter = new ArrayList<>(arrayProcessedRangeRecWind);
        ArrayList<RMMeasurementRecord> sortedMeasurementsTemperatureIndoor = new ArrayList<>(arrayProcessedRangeRecTempIndoor);

        RMDbgLog.i("RMINFO", String.format("VirtualDevice: TempOut: %5d   Rain: %5d   Wind: %5d   TempIn: %5d", sortedMeasurementsTemperatureOutdoor.size(), sortedMeasurementsRainSensor.size(), sortedMeasurementsWindmeter.size(), sortedMeasurementsTemperatureIndoor.size()) );

        // Widens the window to the oldest and newest reading of every non-empty source. A ts of 0
        // never lowers the start. The first element is taken as the oldest and the last as the
        // newest.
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

                // Set only when the processed rain range holds at least one reading. This method
                // never clears it.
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

        // 86400*3*366 is 94,867,200 s. The cut is applied after widening, so older data pulled in
        // by startWithOldestData is trimmed as well.
        if(utcStart < utcLimit){
            RMDbgLog.i("RMINFO", "VirtualDevice: Warning oldest pseudo measurement older 3 year: "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart));
            utcStart = utcLimit;
            RMDbgLog.i("RMINFO", "VirtualDevice: Limiting oldest pseudo measurement to date:     "+ GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart));
            RMDbgLog.i("RMINFO", "");
        }

        long indexTempOutdoor = 0;
        long indexRain = 0;
        long indexWind = 0;
        long indexTempIndoor = 0;

        long index;

        // one pseudo measurement per 7 minute step
        for(long utcTime=utcStart; utcTime<=utcStop; utcTime+=7*60){

            RMVirtualDeviceMeasurementRecord rangeRec = new RMVirtualDeviceMeasurementRecord();
            rangeRec.ts = utcTime;

            boolean foundMeasurementValue = false;

            long timeStart = rangeRec.ts;
            long timeStop = rangeRec.ts + 7 * 60;

            // A marker of 1 leaves this source out of every step, while the other sources still
            // merge.
            if (markerLoadedTempOutdoor != 1) {

                // All four scans need each list sorted by ascending ts, because both the break on
                // ts >= timeStop and the resume index depend on that order.
                for (index = indexTempOutdoor; index < sortedMeasurementsTemperatureOutdoor.size(); index++) {

                    RMMeasurementRecord mesRec = sortedMeasurementsTemperatureOutdoor.get((int) index);

                    // Temperature readings match with 60 s of slack on each side of the 420 s
                    // step. For a step at 1000 the window runs from 940 up to, but not including,
                    // 1480. A later match overwrites an earlier one, so the last reading in the
                    // window wins.
                    if (mesRec.ts >= timeStart - 60 && mesRec.ts < timeStop + 60) {

                        rangeRec.mesRecTempOutdoor.copyData(mesRec);

                        // A reading inside the step is scanned again by the next step. A reading
                        // in the trailing slack steps back one index, so the next step rechecks it
                        // and its predecessor. This way one reading can fill two neighbouring
                        // steps.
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

                float sum = 0;

                for (index = indexRain; index < sortedMeasurementsRainSensor.size(); index++) {

                    RMRainSensorMeasurementRecord mesRec = sortedMeasurementsRainSensor.get((int) index);

                    // Rain has no slack, and the index moves past each match, so a rain reading is
                    // summed into at most one step.
                    if (mesRec.ts >= timeStart && mesRec.ts < timeStop) {

                        sum += mesRec.rf;
                        rangeRec.mesRecRain.copyData(mesRec);

                        indexRain = index + 1;

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

                // The summed amount is truncated to an int and replaces the amount of the last
                // copied rain reading.
                if (rangeRec.mesRecRain != null) {
                    if (sum >= 0)
                        rangeRec.mesRecRain.rf = (int) sum;
                }

            }

            if (markerLoadedWind != 1) {

                for (index = indexWind; index < sortedMeasurementsWindmeter.size(); index++) {

                    RMWindmeterMeasurementRecord mesRec = sortedMeasurementsWindmeter.get((int) index);

                    // Wind has no slack. The last reading inside the step wins, and each reading
                    // is consumed only once.
                    if (mesRec.ts >= timeStart && mesRec.ts < timeStop) {

                        rangeRec.mesRecWind.copyData(mesRec);

                        indexWind = index + 1;

                        foundMeasurementValue = true;

                    } else if (mesRec.ts >= timeStop)
                        break;

                }

            }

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

            // Steps in which no source had a reading are dropped, so neighbouring entries can be
            // more than 420 s apart.
            if (foundMeasurementValue)
                arrayPseudoRising.add(rangeRec);

        }

        // The results are assigned only after the whole loop. The rising list is oldest first, and
        // the falling list holds the newest entries, newest first.
        arrayPseudoMeasurementsRising = new ArrayList<>(arrayPseudoRising);

        arrayPseudoMeasurementsFalling = new ArrayList<>();

        long cnt = arrayPseudoMeasurementsRising.size();

        // newest entries first, limited count
        for(long i=0; i<7*7+2; i++){

            // Walks back from the newest entry and takes at most 51. With fewer entries the loop
            // ends once the index drops below 0.
            index = cnt - 1 - i;

            if(index < 0)
                break;

            RMVirtualDeviceMeasurementRecord rangeRec = arrayPseudoMeasurementsRising.get((int) index);

            arrayPseudoMeasurementsFalling.add(rangeRec);

        }

        long diff = System.currentTimeMillis() - startTime;
        RMDbgLog.i("RMINFO", "VirtualDevice: time for merging "+diff+" ms, datasets "+arrayPseudoMeasurementsRising.size());
        RMDbgLog.i("RMINFO", "");

    }

    /**
     * mergingRuns makes a call return without merging while a merge is running. It asks for the
     * last 24 h, but startWithOldestData widens this to all loaded data.
     */
    void threadMergeMeasurements(){

        if(!mergingRuns){

            mergingRuns = true;

            startAnimators();

            Date date = new Date();
            long utcNow = date.getTime() / 1000;

            mergePseudoMeasurements(utcNow - 24*60*60, utcNow, true);

            if(multiDrawVisible)
                initMultiDraw(false, "startThreadMergeMeasurements");


            mergingRuns = false;

            // The animators stop only when no source has a marker of 1.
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
     * Deletes cached measurements for all four sensor IDs, the in-memory lists and the stored
     * reset times, then redraws. devRecTempOutdoor must not be null because its measurements are
     * passed to the downloader.
     */
    void rightActionDelete() {

        markerLoadedTempOutdoor = 0;
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;

        updateAnimator();

        // The downloader is built only to reach deleteMeasurementsFromApplicationCache. No
        // download is started in this method.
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

        // Only the outdoor and indoor temperature IDs have reset times deleted.
        deleteTemperatureResetTime(devRecTempOutdoorSensorID);
        deleteHumidityResetTime(devRecTempOutdoorSensorID);
        deleteTemperatureResetTime(devRecTempIndoorSensorID);
        deleteHumidityResetTime(devRecTempIndoorSensorID);

        // Runs after every list is emptied so the GUI shows no old values.
        updateGUICompletely();

        RMDbgLog.i("RMINFO", "VirtualDevice: "+sensorDeviceRecVirtual.scannedAndUserData.sensorID+" deleted data");

    }

    /**
     * Resets the same in-memory state as rightActionDelete but keeps the application cache, the
     * reset times and the markers.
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

}
