/*
 * Shows one alert per row in a list of wind alerts for the enclosing alerts fragment. Each item is
 * an ID string "1" to "n", which getView turns into a zero-based index. It reuses or inflates the
 * row through a view holder and applies the shared theme colours. getAlertsForType_0B then reads
 * the record at that index from the parent fragment, converts the speed values and fills the
 * label, description, date and icon. The parent must have built its alert list and its unit and
 * image arrays before the list asks for rows, because every lookup goes back through the parent's
 * getters.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMWindmeterAlertsCellFrag extends ArrayAdapter<String>
{
    private final Context context;
    /**
     * The ID strings from the fragment, "1".."n" in order; only their numeric value is used, as a
     * one-based row number.
     */
    private final String [] Ids;
    private final int rowResourceId;
    /**
     * Supplies the alert records and the unit and image name arrays that each row reads.
     */
    RMWindmeterAlertsViewControllerFrag parentVC;


    int type;
    public RMWindmeterAlertsCellFrag(Context context, int resource, String[] objects, RMWindmeterAlertsViewControllerFrag parentVCX)
    {
        super(context, resource, objects);

        this.context = context;
        this.Ids = objects;
        this.rowResourceId = resource;
        this.parentVC = parentVCX;
    }

    /**
     * Looks up a string resource through the adapter's context.
     */
    private String NSLocalizedString(int key)
    {
        Resources res = context.getResources();
        String strRet = res.getString(key);

        return strRet;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // IDs are one-based, so position 0 holds "1" and gives row 0, the first entry of the
        // parent's alert list.
        int row = Integer.parseInt(Ids[position]);
        row = row - 1;


        RMGlobalData GlobalData = (RMGlobalData)context.getApplicationContext();

        // reuse views
        if (rowView == null)
        {
            // Inflated with attachToRoot false because the ListView adds the row itself; the view
            // holder keeps the findViewById results so recycled rows skip the lookups.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            ViewHolderAlerts viewHolder = new ViewHolderAlerts();
            viewHolder.labelTopSeparator    = (TextView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_TopSeparator);
            viewHolder.layoutContent        = (LinearLayout)rowView.findViewById(R.id.RMWindmeterAlertsCell_layout_Content);
            viewHolder.imagesType           = (ImageView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Image_Type);
            viewHolder.labelType            = (TextView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Type);
            viewHolder.labelDescription     = (TextView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Description);
            viewHolder.labelDate            = (TextView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Date);
            viewHolder.labeEndEvents        = (TextView)rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_EndEvents);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();
        // A recycled view may have shown another row before, so the row index and every field
        // below are set again on each call.
        cell.row = row;

        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // The theme call returns the view it styled, so the result is stored back into the holder.
        cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor);

        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

        // Coloured here, but getAlertsForType_0B sets this label invisible with empty text.
        cell.labeEndEvents.setBackgroundColor(GlobalData.globalGreenColor);

        return getAlertsForType_0B(rowView, parent, row, cell);
    }

    /**
     * Builds the row texts for the record at the zero-based row. If both alert flags are set, the
     * gust branch runs second and its label, description and icon replace the speed ones.
     */
    View getAlertsForType_0B(View rowView, ViewGroup parent, int row, ViewHolderAlerts cell)
    {
        RMGlobalData GlobalData = (RMGlobalData)context.getApplicationContext();
        RMUnits Units           = new RMUnits();

        RMWindmeterMeasurementRecord mesRec = parentVC.getWindmeterMeasurementRecord(row);

        ArrayList<String> arrayImagesStr    = parentVC.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr     = parentVC.getArrayUnitsStr();

        float value;
        float  valueAlert;
        String strDirection;
        // Empty defaults stay in place when neither flag is set, so such a row shows no type or
        // description.
        String strLabel = "";
        String strDescription = "";
        String strEnd = "";


        if(mesRec.wsa)
        {
            value           = mesRec.ws;
            valueAlert      = mesRec.wsas;
            strDirection    = mesRec.getDirectionString(mesRec.wd);

            // Records keep speeds in metres per second; RMUnits converts both the measured value
            // and the alert threshold before they are formatted.
            value           = Units.getConvertedSpeedFromMeterPerSeconds(value);
            valueAlert      = Units.getConvertedSpeedFromMeterPerSeconds(valueAlert);

            strLabel = NSLocalizedString(R.string.WIND_ALERTS_00);
            // Format arguments go: measured value, unit, direction, threshold, unit. Unit index 1
            // belongs to wind speed and index 2 to gusts. Locale.ENGLISH keeps a dot as the
            // decimal separator.
            strDescription  = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_02), value, arrayUnitsStr.get(1), strDirection, valueAlert, arrayUnitsStr.get(1));
            // Resolves the drawable by its name from the parent's image array; an unknown name
            // gives resource ID 0.
            cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }

        if(mesRec.wga)
        {
            value           = mesRec.wg;
            valueAlert      = mesRec.wgas;
            strDirection    = mesRec.getDirectionString(mesRec.wd);

            value           = Units.getConvertedSpeedFromMeterPerSeconds(value);
            valueAlert      = Units.getConvertedSpeedFromMeterPerSeconds(valueAlert);

            strLabel        = NSLocalizedString(R.string.WIND_ALERTS_01);
            strDescription  = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_03), value, arrayUnitsStr.get(2), strDirection, valueAlert, arrayUnitsStr.get(2));
            cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));

        }


        cell.labelType.setText(strLabel);
        cell.labelDescription.setText(strDescription);
        // The timestamp is passed as an int to the app-wide date formatter.
        cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
        cell.labeEndEvents.setText(strEnd);
        cell.labeEndEvents.setVisibility(View.INVISIBLE);

        return rowView;
    }


    /**
     * Holds one row's views so getView can refill a recycled row without searching its layout
     * again.
     */
    static class ViewHolderAlerts
    {
        public int row;
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public ImageView imagesType;
        public TextView labelType;
        public TextView labelDescription;
        public TextView labelDate;
        public TextView labeEndEvents;
    }

}
