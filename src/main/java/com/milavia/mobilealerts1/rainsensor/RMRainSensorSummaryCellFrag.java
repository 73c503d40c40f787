/*
 * Fills a fixed list of six rain statistics for the time range held by the parent view controller.
 * Row numbers from Ids select which statistic is computed: total rain, days with rain, average per
 * day, average per rainy day, longest rain time and maximum rate. The values come from the
 * parent's range fields and helper methods. Raw totals are converted to millimetres with the 0.258
 * factor and optionally to inches, then formatted with the parent's first unit string. getView
 * applies theme colours before getValueForSummary writes text, so the text colours set in the
 * latter win.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMRainSensorSummaryCellFrag extends ArrayAdapter<String>{

    int type = 0;
    RMRainSensorSummaryViewControllerFrag parentVC = null;
    private final Context context;
    private final String[] Ids;
    private final int rowResourceId;

    private String NSLocalizedString(int resId) {
        return context.getResources().getString(resId);
    }

    public RMRainSensorSummaryCellFrag(Context context, int rrid, String[] Ids, RMRainSensorSummaryViewControllerFrag parent) {
        super(context, rrid, Ids);
        this.context = context;
        this.Ids = Ids;
        rowResourceId = rrid;
        parentVC = parent;

    }

    /**
     * Static, so holders carry no reference to the adapter. It is kept in the row view's tag for
     * reuse on recycled views.
     */
    static class ViewHolderSummary {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public TextView labelDescription;
        public TextView labelValueUnit;
        public int row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Ids are 1-based numbers as strings; after subtracting one, row is 0..5 and picks both
        // the description and the switch case below.
        int row = Integer.parseInt(this.Ids[position]);
        row--;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            final ViewHolderSummary viewHolder = new ViewHolderSummary();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMRainSensorSummaryCell_layout_Content);
            viewHolder.imageValue = (ImageView) rowView.findViewById(R.id.RMRainSensorSummaryCell_Image_Value);
            viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_Description);
            viewHolder.labelValueUnit = (TextView) rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_ValueUnit);
            rowView.setTag(viewHolder);
        }

        ViewHolderSummary cell = (ViewHolderSummary) rowView.getTag();
        cell.row = row;
        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, Color.WHITE);
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        // The description and value labels are set to black afterwards in getValueForSummary,
        // which overrides this colour for those two labels.
        cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

        return getValueForSummary(rowView, parent, row, cell);

    }

    View getValueForSummary(View rowView, ViewGroup parent, int row, ViewHolderSummary cell) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits Units = new RMUnits();
        ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        ArrayList<String> arrayDescriptionsStr = parentVC.getArrayDescriptionsStr();

        cell.labelDescription.setTextColor(Color.BLACK);
        cell.labelValueUnit.setTextColor(Color.BLACK);
        // The description is reset from the array on every bind. That is why cases 4 and 5 can
        // append a date without text piling up on recycled views.
        cell.labelDescription.setText(String.format("%s", arrayDescriptionsStr.get(row)));

        long utcRangeStart = parentVC.utcRangeStart;
        long utcRangeStop = parentVC.utcRangeStop;

        long value = 0;
        float valueFloat = 0.0f;
        long startTime = 0;

        // With no measurement records, every row shows "?" instead of a computed value.
        if (parentVC.arrayMeasurementRecords.size() == 0) {
            cell.labelValueUnit.setText("?");
        }
        else {
            // 0.258f: millimetres of rain per raw sensor value
            switch (row) {
                case 0: // total rainfall
                    valueFloat = parentVC.getTotalRainInRange(utcRangeStart, utcRangeStop);
                    if (!GlobalData.setting_Units_use_mm) {
                        valueFloat = (float) Units.getInchFromMM(valueFloat);
                    }

                    // The 0.258 factor is applied after the optional inch conversion; since both
                    // are plain scalings the order does not change the result.
                    cell.labelValueUnit.setText(String.format(Locale.ENGLISH, "%.1f %s", valueFloat * 0.258f, arrayUnitsStr.get(0)));
                    break;

                case 1: // days with rain
                    // filterData with 24 returns a count shown as a whole number, used here as the
                    // number of days with rain.
                    value = parentVC.filterData(24, utcRangeStart, utcRangeStop);
                    cell.labelValueUnit.setText(String.format("%d", value));
                    break;

                case 2: // average rain per day
                    valueFloat = parentVC.getTotalRainInRange(utcRangeStart, utcRangeStop);
                    // The range length in seconds is rounded up to whole days: 90000 s is 1 day
                    // with a remainder, so 2 days. When start equals stop, the total is left
                    // undivided.
                    if (utcRangeStart != utcRangeStop) {
                        long deltaTime = utcRangeStop - utcRangeStart;
                        long nrOfDays = (deltaTime / (60 * 60 * 24));
                        if (deltaTime > 24 * 60 * 60 * nrOfDays) {
                            nrOfDays++;
                        }
                        valueFloat = valueFloat / (float) nrOfDays;
                    }
                    if (!GlobalData.setting_Units_use_mm) {
                        valueFloat = (float) Units.getInchFromMM(valueFloat);
                    }
                    cell.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.2f %s", valueFloat * 0.258f, arrayUnitsStr.get(0)));
                    break;

                case 3: // average rain per raining day
                    float raining_days = 0.0f;
                    float total_rain = 0.0f;

                    raining_days = (float) parentVC.filterData(24, utcRangeStart, utcRangeStop);
                    total_rain = parentVC.getTotalRainInRange(utcRangeStart, utcRangeStop);

                    if (utcRangeStart != utcRangeStop) {
                        long deltaTime = utcRangeStop - utcRangeStart;
                        long nrOfDays = (deltaTime / (60 * 60 * 24));
                        if (deltaTime > 24 * 60 * 60 * nrOfDays) {
                            nrOfDays++;
                        }
                        // The total is divided by the rainy-day count only when the range is
                        // non-empty and that count is positive; otherwise the plain total is
                        // shown.
                        if (raining_days > 0) {
                            total_rain = total_rain / (float) raining_days;
                        }
                    }
                    if (!GlobalData.setting_Units_use_mm) {
                        total_rain = (float) Units.getInchFromMM(total_rain);
                    }
                    cell.labelValueUnit.setText(String.format(Locale.ENGLISH, "%.2f %s", total_rain * 0.258f, arrayUnitsStr.get(0)));
                    break;

                case 4: // longest rain time
                    value = parentVC.getLongestRainTime(utcRangeStart, utcRangeStop);
                    // retValueAtTime is read after getLongestRainTime, which is where the start
                    // time of the longest period is obtained.
                    startTime = parentVC.retValueAtTime;
                    String strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(startTime);

                    // Splits a duration in seconds into hours and minutes: 5430 s gives 1 hour and
                    // 90 - 60 = 30 minutes, shown as "1:30".
                    long hours = value / 60 / 60;
                    long min = value / 60 - (hours * 60);
                    cell.labelValueUnit.setText(String.format(Locale.ENGLISH, "%d:%02d", hours, min));
                    cell.labelDescription.setText(String.format(cell.labelDescription.getText() + " " + strDate));
                    break;

                case 5: // maximum rate of precipitation
                    RMRainSensorMeasurementRecord mesRec = new RMRainSensorMeasurementRecord();
                    // getMinimumTickTimeForRange returns the shortest tick time in the range, and
                    // atTime on the same record is read afterwards as the moment it happened.
                    float minTime = mesRec.getMinimumTickTimeForRange(parentVC.arrayMeasurementRecords, utcRangeStart, utcRangeStop);
                    startTime = mesRec.atTime;
                    // One raw tick of 0.258 mm divided by the shortest tick time gives the peak
                    // rate; a minTime of 0.5 yields 0.516. The rate is raised to at least 0.258.
                    float maxRainPerHour = 0.258f / minTime;
                    if (maxRainPerHour < 0.258f) {
                        maxRainPerHour = 0.258f;
                    }
                    if (!GlobalData.setting_Units_use_mm) {
                        maxRainPerHour = (float) Units.getInchFromMM(maxRainPerHour);
                    }
                    strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(startTime);

                    // A start time of 0 means no tick was found, so the rate is shown as 0 instead
                    // of the clamped minimum.
                    if (startTime == 0) {
                        maxRainPerHour = 0.0f;
                    }
                    cell.labelValueUnit.setText(String.format(Locale.ENGLISH,"%.2f %s/h", maxRainPerHour, arrayUnitsStr.get(0)));
                    cell.labelDescription.setText(cell.labelDescription.getText() + "\n" + strDate + " (hh:mm)");
                    break;

                default:
                    cell.labelValueUnit.setText("xxx Unit");
                    break;
            }
        }

        // The drawable is looked up by name from the parent's image list, always at index 1, so
        // every row shows the same image.
        cell.imageValue.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

        return rowView;
    }
}
