/*
 * Adapts an array of 1-based record ids into rows of a virtual device's measurement history.
 * getView turns the id into a 0-based index and passes it to createHistoryCellForType_FF. That
 * method inflates a row or reuses a recycled one through a view-holder tag, then styles it with
 * the global theme. It fills the row from the parent controller's image, format and unit lists and
 * from the record at that index, showing either outdoor values or indoor values. rowViewSetHeight
 * then fixes every row at 55 dip, so the parent's lists must be filled before the list asks for
 * views.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every position uses the same layout, so rows can be recycled across positions without checking
 * content type.
 */
public class RMVirtualDeviceHistoryCellFrag extends ArrayAdapter<String>
{
    private final Context context;
    /**
     * Each entry must parse as an integer, or getView throws NumberFormatException when that row
     * is drawn.
     */
    private final String[] Ids;
    /**
     * Supplies icon names, format strings, unit strings, the indoor/outdoor flag and the records
     * themselves by index.
     */
    RMVirtualDeviceHistoryViewControllerFrag parentVC;

    public RMVirtualDeviceHistoryCellFrag(Context context, int rowResourceId, String[] objects, RMVirtualDeviceHistoryViewControllerFrag parentViewController)
    {
        super(context, rowResourceId, objects);

        this.context = context;
        this.Ids = objects;
        parentVC = parentViewController;
    }

    /**
     * Resolves a string resource through the adapter's context, so the text follows the device's
     * locale.
     */
    private String NSLocalizedString(int resId)
    {
        return context.getResources().getString(resId);
    }

    private static final int TYPE_HISTORY = 0;
    /**
     * Overwritten on each getItemViewType call and only ever set to TYPE_HISTORY.
     */
    int type;

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for every position, which must stay below getViewTypeCount; a second row type
        // would need both methods changed together.
        type = TYPE_HISTORY;
        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // ids are 1-based, records are 0-based
        int row = Integer.parseInt(Ids[position]);
        row--;

        // convertView may be null or a recycled row, and the cell builder handles both.
        return createHistoryCellForType_FF(rowView, parent, row);
    }

    View createHistoryCellForType_FF(View rowView, ViewGroup parent, int row)
    {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits Units = new RMUnits();
        String classNameViewholder = "";
        // The tag's class name is read first so a recycled view with no holder, or a different
        // holder, is re-inflated instead of causing a ClassCastException at the cast below.
        if(rowView != null && rowView.getTag() != null) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        if (rowView == null || !(classNameViewholder.equals(ViewHolderVirtualDeviceHistoryCell.class.getName()))) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list attaches the row itself; passing parent still
            // gives the row layout params matching the list.
            rowView = inflater.inflate(R.layout.rm_virtualdevice_history_cell, parent, false);

            ViewHolderVirtualDeviceHistoryCell viewHolder = new ViewHolderVirtualDeviceHistoryCell();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_layout_Content);
            viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_Description);

            viewHolder.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueTemp);
            viewHolder.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueHum);
            viewHolder.labelValueWindDir = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindDir);
            viewHolder.labelValueWindSpeed = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindSpeed);
            viewHolder.labelValueWindGust = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindGust);
            viewHolder.labelValueWindGustInfo = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindGustInfo);

            viewHolder.labelValueRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueRain);

            viewHolder.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Temp);
            viewHolder.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Hum);
            viewHolder.imageWind = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Wind);
            viewHolder.imageRain = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Rain);
            // Storing the holder lets later reuse of this view skip every findViewById lookup.
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolderVirtualDeviceHistoryCell cellHistory = (ViewHolderVirtualDeviceHistoryCell) rowView.getTag();

        // The lists are read by position: images 0 temperature, 1 humidity, 2 rain, 4 wind; units
        // 0 temperature, 1 humidity, 2 rain, 4 wind speed, 5 gust.
        ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        int textColor;
        // With the full-background dashboard the theme picks the text colour; otherwise white is
        // used. The same colour tints the icons below.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        else
            textColor = Color.WHITE;


        // layout_TopSeparator
        cellHistory.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // subview labels
        cellHistory.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellHistory.layoutContent);
        // Fonts and colours are applied again on every call because a recycled row keeps whatever
        // styling it was last given.
        cellHistory.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cellHistory.layoutContent, textColor);

        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));

        // --- fill dynamic data
        // texts
        cellHistory.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cellHistory.layoutContent, 255, 0);
        // Placeholders are reset on every call so a recycled row never keeps another record's
        // numbers in a label that this record leaves unset.
        cellHistory.labelValueTemp.setText("---");
        cellHistory.labelValueHum.setText("---");
        cellHistory.labelValueWindDir.setText("---");
        cellHistory.labelValueWindSpeed.setText("---");
        cellHistory.labelValueWindGust.setText("---");
        cellHistory.labelValueWindGustInfo.setText("---");
        cellHistory.labelValueRain.setText("---");

        // images
        Bitmap bm;
        // Each icon is loaded by name and then tinted with textColor so it matches the labels.
        bm = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(0));
        bm = RMTabhostViewControllerFrag.colorImage(bm, textColor);
        cellHistory.imageTemp.setImageBitmap(bm);

        bm = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(1));
        bm = RMTabhostViewControllerFrag.colorImage(bm, textColor);
        cellHistory.imageHum.setImageBitmap(bm);

        bm = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(4));
        bm = RMTabhostViewControllerFrag.colorImage(bm, textColor);
        cellHistory.imageWind.setImageBitmap(bm);

        bm = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(2));
        bm = RMTabhostViewControllerFrag.colorImage(bm, textColor);
        cellHistory.imageRain.setImageBitmap(bm);


        // read record
        RMVirtualDeviceMeasurementRecord mesRec = parentVC.getVirtualDevicerMeasurementRecord(row);

        String strFormat;
        float value;

        // The timestamp is formatted by the app-wide date/time settings.
        cellHistory.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

        cellHistory.labelValueWindGustInfo.setText(NSLocalizedString(R.string.WIND_09));


        value = mesRec.mesRecTempOutdoor.t1;
        strFormat = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value);
        // The string returned by getFormattedValueString becomes the pattern itself, and the
        // appended "%s" is where String.format puts the unit.
        strFormat = strFormat + "%s";
        cellHistory.labelValueTemp.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(0)));

        value = mesRec.mesRecTempOutdoor.h;
        strFormat = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value);
        strFormat = strFormat + "%s";
        cellHistory.labelValueHum.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(1)));


        // The wind-direction label changes role. With weight 25 it is a narrow left-aligned
        // column, and in the indoor branch, with weight 95, it is a wide right-aligned caption.
        if (parentVC.showOutdoorValues) // outdoor values
        {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 25.0f);
            llp.setMargins(0, 0, 5, 0);
            cellHistory.labelValueWindDir.setLayoutParams(llp);
            cellHistory.labelValueWindDir.setGravity(Gravity.LEFT);

            cellHistory.imageWind.setVisibility(View.VISIBLE);
            cellHistory.imageRain.setVisibility(View.VISIBLE);

            cellHistory.labelValueWindSpeed.setVisibility(View.VISIBLE);
            cellHistory.labelValueWindGustInfo.setVisibility(View.VISIBLE);



            String unitStr = arrayUnitsStr.get(2);
            // The raw rain value is scaled by 0.258 to millimetres, e.g. rf 10 gives 2.58 mm,
            // printed by %5.1f as "  2.6" followed by the unit. The value is converted to inches
            // when the mm setting is off.
            value = mesRec.mesRecRain.rf * 0.258f;
            if(GlobalData.setting_Units_use_mm != true)
                value = Units.getInchFromMM(value);
            String strRain = String.format(Locale.ENGLISH, "%5.1f%s", value, unitStr);
            cellHistory.labelValueRain.setText(strRain);

            // wind direction
            String directionStr = mesRec.mesRecWind.getDirectionString(mesRec.mesRecWind.wd);
            cellHistory.labelValueWindDir.setText(directionStr);

            float valueSpeed = mesRec.mesRecWind.ws;
            // Stored wind speed is in metres per second; RMUnits converts it to the user's chosen
            // speed unit before formatting with format index 4.
            valueSpeed = Units.getConvertedSpeedFromMeterPerSeconds(valueSpeed);
            strFormat = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, valueSpeed);
            // The unit is concatenated directly here, with no String.format pass, unlike
            // temperature and humidity.
            strFormat = strFormat  + arrayUnitsStr.get(4);
            cellHistory.labelValueWindSpeed.setText(strFormat);

            float valueGust = mesRec.mesRecWind.wg;
            valueGust = Units.getConvertedSpeedFromMeterPerSeconds(valueGust);
            strFormat = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, valueGust);
            // Gust shares speed format index 4 but takes its unit string from index 5.
            strFormat = strFormat  + arrayUnitsStr.get(5);
            cellHistory.labelValueWindGust.setText(strFormat);
        }
        else // indoor values
        {
            // For indoor rows the wind and rain icons become INVISIBLE and keep their space, while
            // the speed and gust-info labels are GONE, so the widened caption label can take their
            // width.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 95.0f);
            llp.setMargins(10, 0, 5, 0);
            cellHistory.labelValueWindDir.setLayoutParams(llp);
            cellHistory.labelValueWindDir.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_16));
            cellHistory.labelValueWindDir.setGravity(Gravity.RIGHT);
            cellHistory.imageWind.setVisibility(View.INVISIBLE);
            cellHistory.imageRain.setVisibility(View.INVISIBLE);

            cellHistory.labelValueWindSpeed.setVisibility(View.GONE);
            cellHistory.labelValueWindGustInfo.setVisibility(View.GONE);



            // temperature
            value = mesRec.mesRecTempIndoor.t1;
            strFormat = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value);
            strFormat = strFormat  + "%s";
            // The gust and rain labels are reused to show indoor temperature and humidity, with
            // the same format and unit indices 0 and 1 as the outdoor pair.
            cellHistory.labelValueWindGust.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(0)));

            value = mesRec.mesRecTempIndoor.h;
            strFormat = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value);
            strFormat = strFormat  + "%s";
            cellHistory.labelValueRain.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(1)));
        }


        // A fixed 55 dip height is set on every row, overriding the height from the inflated
        // layout.
        float height = 55; // DIP
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    void rowViewSetHeight(View rowView, float height)
    {
        // convert dip to pix
        int heightInt = (int) height;
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightInt,
                r.getDisplayMetrics()
        );

        // rowView set height programmatically
        ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
        // A view without params yet gets new full-width params; otherwise the existing object is
        // edited, so its parent-specific type is kept.
        if (params2 == null)
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
        else {
            params2.height = (int) px;
            rowView.setLayoutParams(params2);
        }
    }

    /**
     * The reuse check in createHistoryCellForType_FF compares a tag's class name against this
     * class before treating the tag as a holder.
     */
    static class ViewHolderVirtualDeviceHistoryCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDate;

        public TextView labelValueTemp;
        public TextView labelValueHum;
        public TextView labelValueWindDir;
        public TextView  labelValueWindSpeed;
        public TextView  labelValueWindGust;
        public TextView  labelValueWindGustInfo;

        public TextView  labelValueRain;

        public ImageView imageTemp;
        public ImageView imageHum;
        public ImageView imageWind;
        public ImageView imageRain;
    }
}
