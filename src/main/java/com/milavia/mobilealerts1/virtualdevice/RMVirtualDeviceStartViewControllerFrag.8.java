package com.milavia.mobilealerts1.virtualdevice;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for a virtual device that shows up to six series (temperature, humidity, rain, wind
 * direction, wind speed, gusts) in one multi-draw view, with indoor values replacing some of them
 * when showOutdoorValues is false.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements TextView.OnEditorActionListener, View.OnKeyListener, TextWatcher {
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65;

    RMGlobalData GlobalData;
    public RMUnits Units;

    private float drawScrollX;
    private float drawScrollY;

    private int nFilter;

    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

    RMDelegateViewController mainActivity;

    public boolean showOutdoorValues = true;

    private RMMultiDrawView multiDraw = null;

    private float scalePanHandler = 1.0f;

    private int[] arrayShowMeasurementsVirtualDevice = new int[10];

    Timer virtualDeviceMultidrawTimer = null;
    TimerTask virtualDeviceMultidrawTimerTask = null;

    void reinitViewControllerMultiDraw() {
        // Value 2 shows a series and 0 hides it; slots 6 to 9 are never set here and stay 0.
        for (int pos = 0; pos <= 5; pos++)
            arrayShowMeasurementsVirtualDevice[pos] = 2;
        if (virtualDeviceMultidrawTimer == null) {
            // The Handler binds to the calling thread's looper, so the cyclic action runs there
            // and not on the Timer thread; this call needs a thread with a looper.
            final Handler handlerMultidraw = new Handler();

            // Built only once; later calls only reset the visibility flags, so the 250 ms cycle is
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

            // First run at once, then every 250 ms.
            virtualDeviceMultidrawTimer.schedule(virtualDeviceMultidrawTimerTask, 0, 250);
        }
    }

    /**
     * Positions 0 to 5 are used; any other nr, and rain or wind direction in indoor mode, returns
     * MISSING_FLOAT_VALUE.
     */
    float getValueForPosition(int nr, RMVirtualDeviceMeasurementRecord mesRec) {
        float retValue = MISSING_FLOAT_VALUE;

        switch (nr) {
            case 0:
                retValue = mesRec.mesRecTempOutdoor.t1;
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
                    // Missing, negative or NaN rain counts as 0 instead of missing, because NaN
                    // fails the >= 0 test.
                    if ((retValue == MISSING_FLOAT_VALUE) || !(retValue >= 0)) {
                        retValue = 0;
                    } else {
                        // The raw value is scaled by 0.258 to get mm, e.g. 10 becomes 2.58 mm.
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
     * The first range whose inclusive tsStart..tsStop holds ts wins; with no match the value stays
     * missing. arrayProcessedRainRec must be set before this is called.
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

    void incrementFilter() {
        // Cycles 0 to 8, so the label runs N=1, 3, ... 17 (2n+1).
        nFilter++;
        if (nFilter > 8)
            nFilter = 0;

        String label = String.format(Locale.ENGLISH, "N=%d", (nFilter * 2) + 1);
        multiDraw.labelAverage.setText(label);

        initMultiDraw(false, "incrementFilter footer");
    }

    /**
     * Tap coordinates are scaled by scalePanHandler before hit-testing.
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
            // The top band is split into 5 equal columns, mapped to series 0, 1, 2, 5 and 4; a tap
            // past the width gives index 5 or more and is then range-checked.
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

            if (index2 < multiDraw.arrayGraphs.size()) {
                // Toggles 2 to 0; 0 drops to -2 and is reset to 2.
                arrayShowMeasurementsVirtualDevice[index2] = arrayShowMeasurementsVirtualDevice[index2] - 2;
                if (arrayShowMeasurementsVirtualDevice[index2] < 0) arrayShowMeasurementsVirtualDevice[index2] = 2;
                initMultiDraw(false, "tapHandler 1");
            }
        }

        // Wind direction (3) is toggled only in the right margin between the top frame and a
        // footer of 130*scale, e.g. 195 at scale 1.5. Every other tap, including one in the top
        // band, updates the scroll position.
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
}
