/*
 * Fills each row of a rain-sensor history list with one aggregated range record: a period label,
 * the rain amount and the start and stop times. getView reuses or inflates a row view and caches
 * its labels in a holder, then getValueForHistoryValue reads everything else from the parent view
 * controller: the record for the row, the display order, the selected row and the section labels.
 * When the parent shows data in inverse order, the row index is mirrored onto the record index,
 * and both the section-header check and the date label follow that mirroring. Row height is set in
 * dp and grows when a section header is shown.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RMRainSensorHistoryValueCellFrag extends ArrayAdapter<String>{

    int type = 0;
    RMRainSensorHistoryViewControllerFrag parentVC = null;
    private final Context context;
    private final String[] Ids;
    private final int rowResourceId;

    /**
     * Looks up a string resource through the stored context, so it works for the whole life of the
     * adapter.
     */
    private String NSLocalizedString(int resId) {
        return context.getResources().getString(resId);
    }

    public RMRainSensorHistoryValueCellFrag(Context context, int rrid, String[] Ids, RMRainSensorHistoryViewControllerFrag parent) {
        super(context, rrid, Ids);
        this.context = context;
        this.Ids = Ids;
        rowResourceId = rrid;
        parentVC = parent;

    }

    /**
     * Caches the row's label lookups and is stored as the row view's tag, so a recycled view skips
     * findViewById.
     */
    class ViewHolderHistoryValue {
        public TextView labelSection;
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labelValue;
        public TextView labeldate;
        public LinearLayout layoutContent;
        public int row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Ids hold 1-based row numbers as strings; subtracting one gives the 0-based display row
        // that the parent's record, selection and section methods are indexed by.
        int row = Integer.parseInt(this.Ids[position]);
        row--;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // convertView is a recycled row when non-null; only a fresh inflation needs a new holder,
        // and later binds read it back from the tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            final ViewHolderHistoryValue viewHolder = new ViewHolderHistoryValue();
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMRainSensorHistoryValueCell);
            viewHolder.labelSection = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Section);
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_TopSeparator);
            viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Description);
            viewHolder.labelValue = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Value);
            viewHolder.labeldate = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Date);
            rowView.setTag(viewHolder);
        }

        ViewHolderHistoryValue cell = (ViewHolderHistoryValue) rowView.getTag();
        cell.row = row;
        cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
        // This separator colour is replaced by a theme colour in getValueForHistoryValue, which
        // runs afterwards.
        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalDarkgreyColor);

        return getValueForHistoryValue(rowView, parent, row, cell);

    }

    /**
     * Binds one row and returns the same view. row is the display position, rowDataSet the record
     * index, and the two differ only in inverse mode.
     */
    View getValueForHistoryValue(View rowView, ViewGroup parent, int row, ViewHolderHistoryValue cell) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits Units = new RMUnits();
        int nrOfSelectedUnits = 0;

        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        boolean sectionIsVisible = false;
        float height = 50;
        int rowDataSet = row;
        int selectedRow = parentVC.selectedRowRainsSensorHistoryValue;

        // Mirrors the display row onto the record list: with 10 records, display row 0 shows
        // record 9 and row 9 shows record 0.
        if (parentVC.showDataInverse) {
            int cnt = parentVC.getNrOfMeasurementRecords();
            rowDataSet = cnt - 1 - row;
        }

        RMRainSensorRangeRecord rangeRec = parentVC.getRainSensorRangeRecord(rowDataSet);

        int backgroundColorClassic = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalFrameColor);
        int backgroundColorColored = GlobalData.globalTheme.getBackgroundColorForMilkglas(backgroundColorClassic);

        if (GlobalData.globalTheme.themeNr == 0) {
            cell.labelTopSeparator.setBackgroundColor(backgroundColorClassic);
        }
        else {
            cell.labelTopSeparator.setBackgroundColor(backgroundColorColored);
        }

        cell.labelDescription.setTextColor(GlobalData.globalTextColor);
        cell.labelValue.setTextColor(GlobalData.globalTextColor);
        cell.labeldate.setTextColor(GlobalData.globalTextColor);
        cell.labeldate.setTextColor(GlobalData.globalTextColor);

        cell.labelDescription.setBackgroundColor(0);
        cell.labelValue.setBackgroundColor(0);
        cell.labeldate.setBackgroundColor(0);

        int selectedSegmentIndex = parentVC.selectedSegmentIndex;

        String descriptionStr = "";
        switch (selectedSegmentIndex) {
            case 0: // hour
                descriptionStr = GlobalData.RMgetTimeStringFromGlobalSettings(rangeRec.tsStart);
                break;
            case 1: // day
                descriptionStr = GlobalData.RMgetDateStringFromGlobalSettings(rangeRec.tsStart);
                break;
            case 2: // week
                descriptionStr = String.format(Locale.ENGLISH, "%s %d", NSLocalizedString(R.string.RAIN_HISTORY_03), (int) rangeRec.additionalValue);
                break;
            case 3: // month
                Calendar mCalendar = Calendar.getInstance();
                // Day 1 is set before the month so that a current day such as the 31st cannot roll
                // a shorter month forward into the next one. additionalValue is used directly as a
                // Calendar month index, which counts from 0.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.MONTH, (int) rangeRec.additionalValue);
                String month = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                descriptionStr = month;
                break;
            case 4: // year
                descriptionStr = String.format(Locale.ENGLISH, "%d", (int) rangeRec.additionalValue);
                break;
            default:
                break;
        }
        cell.labelDescription.setText(descriptionStr);

        // nrOfSelectedUnits stays 0, so the first unit string from the parent is always used.
        String unitStr = arrayUnitsStr.get(nrOfSelectedUnits);
        // raw sensor value to millimetres of rain
        float value = rangeRec.v * 0.258f;

        if (!GlobalData.setting_Units_use_mm) {
            value = Units.getInchFromMM(value);
        }
        // A width of 5 pads short values, so 3.2 becomes " 3.2" followed by the unit.
        cell.labelValue.setText(String.format(Locale.ENGLISH, "%5.1f %s", value, unitStr));

        long timeStamp = rangeRec.tsStart;
        String dateStartStr, dateStopStr;
        // In inverse mode the two variables swap sources, so tsStop is printed on the first line
        // and tsStart on the second.
        if (parentVC.showDataInverse) {
            dateStopStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);
            timeStamp = rangeRec.tsStop;
            dateStartStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);
        }
        else {
            dateStartStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);
            timeStamp = rangeRec.tsStop;
            dateStopStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);
        }
        cell.labeldate.setText(String.format("%s\n%s", dateStartStr, dateStopStr));


        // A header is shown when this row's section differs from the section of the row displayed
        // just above it. In inverse order, that neighbouring row is rowDataSet+1 rather than
        // rowDataSet-1. Row 0 never shows a header.
        int sectionNr = parentVC.getSectionForRow(rowDataSet);
        if (row == 0) {
            sectionIsVisible = false;
        }
        else {
            int sectionNrBefore = 0;
            if (!parentVC.showDataInverse) {
                sectionNrBefore = parentVC.getSectionForRow(rowDataSet -1);
            }
            else {
                sectionNrBefore = parentVC.getSectionForRow(rowDataSet +1);
            }
            if (sectionNr != sectionNrBefore) {
                sectionIsVisible = true;
            }
        }

        if (sectionIsVisible) {
            // The base height is 50 dp, which becomes 70 dp when the section label is visible.
            height += 20;
            cell.labelSection.setVisibility(View.VISIBLE);

            int backgroundColor = GlobalData.globalTheme.getBackgroundColorForSection(Color.WHITE);
            cell.labelSection.setBackgroundColor(backgroundColor);
            int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
            cell.labelSection.setTextColor(textColor);

            String sectionText = parentVC.getSectionStr(sectionNr);
            cell.labelSection.setText(sectionText);
        }
        else {
            cell.labelSection.setVisibility(View.GONE);
        }

        rowViewSetHeight(rowView, (float)height);

        // The selection is compared with the display row, not the record index, so it stays on the
        // same visible row when the order is mirrored.
        if (row == selectedRow) {
            int selectedColor = GlobalData.globalTheme.getColoredMilkglasColor(GlobalData.globalYellowColor, 0.7f);
            rowView.setBackgroundColor(selectedColor);
        } else {
            rowView.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        }

        return rowView;
    }

    /**
     * Converts a height in dp to pixels for the current display and applies it to the row. The
     * float is cut to an int before conversion, so 50.7 is treated as 50 dp.
     */
    void rowViewSetHeight(View rowView, float height) {

        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(int) height, r.getDisplayMetrics());

        ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
        // A view with no layout params gets new ones with match-parent width. Otherwise only the
        // height is changed and the params are re-applied, so the new height takes effect.
        if (params2 == null) {
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
        }
        else {
            params2.height = (int) px;
            rowView.setLayoutParams(params2);
        }
    }
}
