package com.milavia.mobilealerts1.virtualdevice;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import java.util.ArrayList;
import java.util.Locale;

public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{
    /**
     * Side frame width and footer height in unscaled pixels; every use multiplies them by the draw
     * scale.
     */
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE	= 45.0f;
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE 	    = 65.0f;
    /**
     * Span lengths in seconds: 3600 for an hour, 86400 for a day.
     */
    private static int SCREEN_WIDTH_HOUR		        		= (60 * 60);
    private static int SCREEN_WIDTH_DAY	     	   				= (60 * 60 * 24);

    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

    RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;

    public RMUnits	Units;

    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;

    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    private int screenWidthInSeconds;
    private long utcSeconds;
    private long utcSecondsStop;
    private int scaleMode;
    private int nFilter;
    private long nrFilteredData;

    private RMMultiDrawView  multiDraw = null;

    public static ArrayList<String>	    arrayUnitsStr;
    public static ArrayList<String>	    arrayFormatScrollStr;

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public boolean showOutdoorValues = true;                                        // show or hide outdoor values (windchill, windspeed, rainrate, raincount)

    private float					    widthBackgroundStripes;

    /**
     * Show flags per layer index 0 to 9; 0 hides a layer, 1 shows it with min/max lines, higher
     * values show it without those lines.
     */
    private int[]                       arrayShowMeasurementsVirtualDevice = new int[10];

    // Draws the graph layer (and for nr 0 the footer layer) of one measurement
    void updateMultidrawLayer(int nrMes)
    {
        // All pixel sizes in this method are multiplied by this scale.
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
            // Integer hours, e.g. a span of 86400 seconds shows "24 h"; spans under an hour show
            // "0 h".
            strInfoText = String.format(Locale.ENGLISH, "t;%d;%d;%d;c;%d h", (int) drawViewGraph.width / 2, (int) (drawViewGraph.height - 4.0f * textSize), (int) (15.0f * scale), (screenWidthInSeconds / SCREEN_WIDTH_HOUR));
            drawViewFooter.insertElementByString(strInfoText);
            {
                // Timestamp Start

                String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
                message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", 0, (int) drawViewGraph.height - (int) (4.0f * textSize), textSize, timeStr);
                drawViewFooter.insertElementByString(message);

                // Timestamp End
                timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop - 1);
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
            // K is the number of background stripes and M the number of time divisions; any other
            // mode keeps 1 and 1.
            switch (scaleMode)
            {
                case 0:
                    K = 28;
                    M = 14;
                    break;
                case 1:
                    // In 12-hour format only 12 divisions are used, which halves the number of
                    // time labels.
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

            // Stripes span the plot between the side frames, e.g. width 1080 at scale 2 leaves 900
            // px, so K = 24 gives 37.5 px stripes.
            float widthRect = (drawViewGraph.width - 2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale) / K;
            float widthTime = (drawViewGraph.width - 2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale) / M;

            // Store the width of the background stripes
            widthBackgroundStripes = widthRect;
            // Only every second stripe is filled, which gives alternating bands.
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
            // Time labels start 6 px below the top of the footer band; this offset does not scale.
            float y = (int) drawViewGraph.height - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale) + 6;
            // Labels sit at every second division including both ends, e.g. M = 14 gives 8 labels
            // for k = 0, 2, ..., 14.
            for (int k = 0; k < M + 1; k = k + 2)
            {
                // Label time is the span start plus k divisions, with the division length
                // truncated to whole seconds.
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
        // A show flag of 0 hides the graph; 1 or more shows it along with its scale.
        if (arrayShowMeasurementsVirtualDevice[nr] >= 1)
        {
            showScale = true;
        }

        // Layers 4 and 5 share a scale, so either of them being shown turns on the scale of both.
        if (((nr == 4) || (nr == 5)) && showOutdoorValues)
        {
            if ((arrayShowMeasurementsVirtualDevice[4] >= 1) || (arrayShowMeasurementsVirtualDevice[5] >= 1))
            {
                showScale = true;
            }
        }

        // The wind direction layer always prepares its scale, but case 3 still skips it when
        // outdoor values are hidden.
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

            // Truncated to whole units, e.g. yBottom 0 and yTop 40 give N = 9 and step = (int)
            // 4.44 = 4.
            float step = (int) ((max - min) / N);

            textSize = 12 * scale;
            // Smaller labels on the wind layer, which prints all 16 direction names.
            if (nr == 3) textSize = 10 * scale;

            switch (nr)
            {
                case 2:
                    // Print Rain rate Logarithmic Scale
                    if (showOutdoorValues == false)
                    {
                        break;
                    }
                    // A hidden layer draws its scale in dotColor instead of lineColor.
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

                    // Only the first three marks, 0.3, 1 and 3, are printed on the logarithmic
                    // axis.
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
                    // The loop runs 10 steps past N, e.g. 19 labels 0, 4, ..., 72 for step 4. The
                    // position test below drops every label outside the plot area.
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

        // The color of the name and unit text follows the layer's show flag.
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
        ArrayList<String> arrayDes = GlobalData.deviceGetValueDescriptionArray(sensorType);
        ArrayList<String> arrayDescriptions = new ArrayList<String>();
        // The overrides of entries 4 and 5 go into this shallow copy, so the list returned by
        // deviceGetValueDescriptionArray keeps its own entries.
        arrayDescriptions = (ArrayList<String>) arrayDes.clone();
        // Entries 4 and 5 get the wind descriptions
        arrayDescriptions.set(4, NSLocalizedString(R.string.WIND_13));
        arrayDescriptions.set(5, NSLocalizedString(R.string.WIND_09));

        int offset = 0;

        // With outdoor values hidden, slots 4 and 5 read descriptions and units at indexes 6 and
        // 7, so both lists need at least 8 entries then.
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
            float sum = 0.0f;

            // Only records inside the shown span count, and only positive values are added to the
            // sum.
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
            // Each rain count is 0.258 mm, so this is the amount per tick divided by the shortest
            // tick time in the span. Example: a tick time of 0.5 gives 0.516.
            float rainMaximumInRange = 0.258f / mesRecRain.getMinimumTickTimeForRange(arrayProcessedRangeRecRain, utcSeconds, utcSecondsStop);

            float scaleMMPerHour = 1.0f;
            String formatStr = "%.1f%s";

            // With inch units the factor becomes the inch value of 1 mm, shown with two decimals
            // instead of one.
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

            // Writes the MAX line one row (12 * scale) below the sum line.
            strTextPostion = getFormatInfoString(nr, 12 * scale, textSize);
            message = String.format(Locale.ENGLISH, "%sMAX: %s", strTextPostion, strRainStrength);
            drawViewFooter.insertElementByString(message);
        }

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
                    // A direction of -1 marks a missing reading and becomes MISSING_FLOAT_VALUE,
                    // so the next check drops it.
                    if (drawRec.y != -1)
                    {
                        // The wind direction axis is labelled top-down with getDirectionString(15
                        // - k), so direction 0 is plotted at y = 15 and direction 15 at y = 0.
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
                    arrMesRec.add(drawRec);

                    // The first valid record seeds both min and max; the 0 and 1 defaults are only
                    // kept when no record is found.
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
                            // Both points share y = 0, so only x counts: the rectangle width is
                            // the pixel length of 3360 seconds, i.e. 3600 seconds minus 120 at
                            // each end.
                            Point p4 = drawViewGraph.convertValueToPixel(10 * 60 * 6 - 120, 0);
                            float width = p4.x - p3.x;

                            // Build the draw records from the processed rain ranges
                            ArrayList<MeasurementDrawRecord> arrMesRec2 = new ArrayList<MeasurementDrawRecord>();

                            for (int i = 0; i < arrayProcessedRainRec.size(); i++)
                            {
                                RMRainSensorRangeRecord mesRec = arrayProcessedRainRec.get(i);
                                // Ranges that only partly overlap the shown span are still
                                // included, keyed by their start time.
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
                            // In shorter spans each rain rectangle is as wide as 360 seconds on
                            // the time axis.
                            Point p2 = drawViewGraph.convertValueToPixel((int)(360), 0);

                            float width = (p2.x - p1.x);

                            // Passed to drawMeasurementsRects as a -190 second start offset for
                            // the rectangles.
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
                // Counts the raw points drawn; the filtered path overwrites this with the filtered
                // count.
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

            ArrayList<MeasurementDrawRecord> arrFiltered = new ArrayList<MeasurementDrawRecord>();

            for (int i = 0; i < arrMesRec.size(); i++)
            {
                MeasurementDrawRecord drawRec;

                // Filterung:
                float value = 0;
                // Moving average over 2N+1 points, with indexes clamped to the first and last
                // point at the edges. Example: N = 2, i = 0 and y = 1, 2, 3 gives (1 + 1 + 1 + 2 +
                // 3) / 5 = 1.6.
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

}
