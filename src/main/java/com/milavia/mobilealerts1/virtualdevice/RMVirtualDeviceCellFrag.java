/*
 * Builds the rows of a weather-station list from the sensor records held by an
 * RMVirtualDeviceStartViewControllerFrag: an optional indoor temperature/humidity row, a wind-rose
 * row, an outdoor temperature/humidity row, a rain row, a header row, and then history rows read
 * from arrayPseudoMeasurementsFalling. getView sends each position through getItemViewType to one
 * of the create...Cell builders. Each builder inflates or reuses a row layout, keeps its child
 * views in a view-holder tag, writes values, units and status colours, and fixes the row height
 * through rowViewSetHeight. All device records, format and unit lists, loading markers and the
 * zoom factor come from parentVC; the rose builder writes back the cached rose bitmap, the
 * new-data flag and the 24-hour gust maximum. Tapping a min/max box on a temperature row opens a
 * summary dialog, which can lead to a confirmation dialog that asks parentVC to store a reset
 * time.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Extends ArrayAdapter<String> for its item count and view recycling; the strings in Ids are never
 * shown, because getView is overridden and getViewX only parses them as row numbers.
 */
public class RMVirtualDeviceCellFrag extends ArrayAdapter<String> {
    /**
     * Used for inflating layouts, resolving strings and drawables, reading display metrics and as
     * the owner of the dialogs.
     */
    private final Context context;
    /**
     * Each entry must parse as an integer; getViewX subtracts one, so the entry "6" gives row 5,
     * which the history builder turns into an index into the pseudo measurement list.
     */
    private final String[] Ids;
    /**
     * Inflated only as the blank row that getView returns after a builder throws; that view
     * carries no view-holder tag, so any builder that later gets it back as convertView inflates
     * its own layout instead of reusing it.
     */
    private final int rowResourceId;
    /**
     * Shared state for every row: device records, processed measurement lists,
     * format/unit/image/description lists, loading markers, zoom factor and dashboard indexes; the
     * rose builder also writes newWindData, gustMaximumLast24Hour and virtualDeviceBitmapImageRose
     * back into it.
     */
    RMVirtualDeviceStartViewControllerFrag parentVC;
    /**
     * Several methods declare a local GlobalData that hides this field; both come from
     * getApplicationContext(), which returns the one application object, so they refer to the same
     * instance.
     */
    RMGlobalData GlobalData;
    /**
     * These values are also the view-type ids handed to ListView, so they have to stay between 0
     * and getViewTypeCount()-1; rows 0 to 4 map one to one and every row from 5 on is history.
     */
    private static final int TYPE_TEMP_INDOOR = 0;
    private static final int TYPE_ROSE = 1;
    private static final int TYPE_TEMP_OUTDOOR = 2;
    private static final int TYPE_RAIN = 3;
    private static final int TYPE_SCROLL = 4;
    private static final int TYPE_HISTORY = 5;

    /**
     * Written by every getItemViewType call and returned from it; getViewX keeps its own local
     * copy, so the field only ever holds the last type computed.
     */
    int type;
    /**
     * Negative version of the umbrella image for the rain row when DASHBOARD_FULL_BG_COLOR is off;
     * it is decoded on first use and then reused by every later rain row of this adapter, so a
     * later change of the image name in arrayImagesStr is not picked up.
     */
    Bitmap bitmapUmbrellaNegative;

    /**
     * Hands the array straight to ArrayAdapter, so the item count is objects.length. The
     * application context must be an RMGlobalData, otherwise the cast throws a ClassCastException
     * here. The negative umbrella bitmap starts null and is built lazily by the rain builder.
     */
    public RMVirtualDeviceCellFrag(final Context context, final int rowResourceId, final String[] objects, RMVirtualDeviceStartViewControllerFrag parentViewControllerX) {
        super(context, rowResourceId, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = rowResourceId;
        parentVC = parentViewControllerX;
        GlobalData = (RMGlobalData) context.getApplicationContext();
        bitmapUmbrellaNegative = null;
    }

    /**
     * Resolves a string resource through the context's resources in the current locale; an unknown
     * id throws Resources.NotFoundException, which getView turns into the blank fallback row.
     */
    private String NSLocalizedString(final int resId) {
		return context.getResources().getString(resId);
	}

    /**
     * Maps a list position to one of the six layout types. With an indoor record, positions 0 to 4
     * give indoor, rose, outdoor, rain and header, and 5 onward give history. Without one the
     * position is shifted by one: position 0 is the rose, position 3 the header and position 4 the
     * first history row. Any position that lands on 5 or more is history, so a long list needs no
     * further cases.
     */
    @Override
    public int getItemViewType(final int pos) {
        // Without an indoor sensor the list starts with the rose cell
        final int row = pos + (parentVC.devRecTempIndoor == null ? 1 : 0);
        switch (row) {
            case 0:
                type = TYPE_TEMP_INDOOR;
                break;
            case 1:
                type = TYPE_ROSE;
                break;
            case 2:
                type = TYPE_TEMP_OUTDOOR;
                break;
            case 3:
                type = TYPE_RAIN;
                break;
            case 4:
                type = TYPE_SCROLL;
                break;
            default:
                type = TYPE_HISTORY;
                break;
        }
        return type;
    }

    /**
     * ListView keeps one recycle pool per view type, so the convertView a builder receives
     * normally has that type's layout; adding a TYPE_ constant above 5 means raising this count
     * too, or ListView rejects the type id.
     */
    @Override
    public int getViewTypeCount() {
        return 6; // Count of different layouts
    }

    /**
     * Wraps getViewX so that any exception from a builder, such as an unparsable Ids entry, a
     * missing list element or a null record, is logged, reported through showErrorPage and
     * replaced by a plain row inflated from rowResourceId instead of reaching ListView.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View viewX;
        try {
            viewX  = getViewX(position,  convertView,  parent);
        } catch (final Exception ex) {
            RMDbgLog.e("RMINFO", "VirtualDevice: " + position + "getView Exception: "+ ex.getMessage());
            GlobalData.showErrorPage(false, "VirtualDevice: " + position + " getView Exception: "+ ex.toString(), context);
            // The fallback row is inflated with the parent for its layout parameters but not
            // attached, which is how ListView expects adapter rows to be returned.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewX  = inflater.inflate(rowResourceId , parent, false);
        }
        return viewX;
    }

    /**
     * Dispatches on the view type for the position, while row comes from Ids and is only used by
     * the history builder's list lookup. When Ids holds "1", "2", "3" and so on, row equals
     * position and the two numberings agree. The header row is built inline here; every other type
     * has its own builder.
     */
    public View getViewX(final int position, View rowView, final ViewGroup parent) {
        // For example, Ids[7] = "8" gives row 7; a non-numeric entry throws NumberFormatException,
        // which getView catches.
        final int row = Integer.parseInt(Ids[position]) - 1;

        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_TEMP_INDOOR:
                rowView = createTempIndoorCellForType_FF(rowView, parent, row);
                break;
            case TYPE_ROSE:
                rowView = createRoseCellForType_FF(rowView, parent, row);
                break;
            case TYPE_TEMP_OUTDOOR:
                rowView = createTempOutdoorCellForType_FF(rowView, parent, row);
                break;
            case TYPE_RAIN:
                rowView = createRainCellForType_FF(rowView, parent, row);
                break;
            case TYPE_SCROLL:
                ViewHolderScrollForHistory cellScroll;
                // Unlike the other builders this case only checks for null and then trusts the tag
                // to be a ViewHolderScrollForHistory, which holds because ListView only recycles
                // header rows into header positions.
                if (rowView == null) {
                    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);
                    cellScroll = new ViewHolderScrollForHistory();
                    cellScroll.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
                    cellScroll.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMSensorScrollCell_layoutContent);
                    cellScroll.labelScroll = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_Description);
                    rowView.setTag(cellScroll);
                } else {
                    cellScroll = (ViewHolderScrollForHistory)rowView.getTag();
                }
                // setMilkglasBackground returns the layout it styled and the holder keeps that
                // returned view, so later calls work on whatever the theme handed back.
                GlobalData.globalTheme.setSubviewFonts(cellScroll.layoutContent);
                final int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
                cellScroll.labelScroll.setTextColor(textColor);
                int backColor = Color.WHITE;
                cellScroll.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellScroll.layoutContent, 255, backColor);
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(backColor));
                cellScroll.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
                cellScroll.labelScroll.setText(NSLocalizedString(R.string.SENSOR_25));
                // The header row is fixed at 60 dp; rowViewSetHeight converts this to pixels for
                // the current display.
                rowViewSetHeight(rowView, 60);
                break;
            case TYPE_HISTORY:
                rowView = createHistoryCellForType_FF(rowView, parent, row);
                break;
            default:
                break;
        }
        return rowView;
    }

    /**
     * Builds one history row from a pseudo measurement: the timestamp, outdoor temperature and
     * humidity, and then either wind and rain values or, when showOutdoorValues is off, indoor
     * temperature and humidity in the wind-gust and rain slots. Icons are tinted with the row's
     * text colour and all value labels are reset before filling, so a recycled row never keeps old
     * text.
     */
    View createHistoryCellForType_FF(View rowView, ViewGroup parent, int row) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        final RMUnits Units = new RMUnits();

        // The tag's class name is compared rather than the tag itself. A null convertView, the
        // untagged fallback row and a holder of another class all give an empty or different name
        // and lead to a fresh inflation.
        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }
        //If ViewHolder is wrong, we do not take contentView
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderVirtualDeviceHistoryCell.class.getName()))) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            rowView.setTag(viewHolder);
        }
        // Read back from the tag so the newly inflated and the recycled paths share all the code
        // below.
        final ViewHolderVirtualDeviceHistoryCell cellHistory = (ViewHolderVirtualDeviceHistoryCell) rowView.getTag();

        // In full-colour dashboard mode the theme picks the text colour from the global one;
        // otherwise history text is white.
        int textColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        } else {
            textColor = Color.WHITE;
        }
        cellHistory.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellHistory.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cellHistory.layoutContent, textColor);
        cellHistory.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cellHistory.layoutContent, 255, 0);
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
        cellHistory.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // As this file uses them, slot 0 is temperature, 1 humidity, 2 rain, 4 wind speed and 5
        // gust; the image, format and unit lists are indexed the same way.
        final ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        final ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        // Dashes are written first so every label has defined text even when a branch below leaves
        // it unset; for instance the wind-speed label is only refilled on the outdoor branch.
        cellHistory.labelValueTemp.setText("---");
        cellHistory.labelValueHum.setText("---");
        cellHistory.labelValueWindDir.setText("---");
        cellHistory.labelValueWindSpeed.setText("---");
        cellHistory.labelValueWindGust.setText("---");
        cellHistory.labelValueWindGustInfo.setText("---");
        cellHistory.labelValueRain.setText("---");

        // The same icon slots as the unit list: 0 temperature, 1 humidity, 4 wind, 2 rain; each
        // bitmap is recoloured with textColor so it matches the row text.
        Bitmap bm = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(0));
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

        // History rows start at row 4 (row 5 with the indoor row), which reads element 0 of
        // arrayPseudoMeasurementsFalling. A row past the end of the list throws, and getView then
        // shows the fallback row.
        final RMVirtualDeviceMeasurementRecord mesRec = parentVC.arrayPseudoMeasurementsFalling.get(row - (parentVC.devRecTempIndoor == null ? 4 : 5));
        // The timestamp text comes from the global date/time settings, so it follows the user's
        // chosen format.
        cellHistory.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));
        cellHistory.labelValueWindGustInfo.setText(NSLocalizedString(R.string.WIND_09));

        float value;

        // getFormattedValueString returns the value text, which then becomes the pattern for
        // String.format with "%s" appended for the unit. The value text therefore must not contain
        // a percent sign, or String.format throws. For example "21.4" turns into "21.4%s" and then
        // into "21.4" followed by the unit.
        value = mesRec.mesRecTempOutdoor.t1;
        String strFormat = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value);
        strFormat += "%s";
        cellHistory.labelValueTemp.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(0)));

        value = mesRec.mesRecTempOutdoor.h;
        strFormat = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value);
        strFormat += "%s";
        cellHistory.labelValueHum.setText(String.format(Locale.ENGLISH, strFormat, arrayUnitsStr.get(1)));

        // The two branches move labels between layouts: here the direction label keeps weight 25
        // beside visible speed, gust and rain fields, while the other branch stretches it to
        // weight 95 and hides the wind fields, so each branch must reset every parameter the other
        // one changes.
        if (parentVC.showOutdoorValues) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25);
            llp.setMargins(0, 0, 5, 0);
            cellHistory.labelValueWindDir.setLayoutParams(llp);
            cellHistory.labelValueWindDir.setGravity(Gravity.LEFT);
            cellHistory.imageWind.setVisibility(View.VISIBLE);
            cellHistory.imageRain.setVisibility(View.VISIBLE);
            cellHistory.labelValueWindSpeed.setVisibility(View.VISIBLE);
            cellHistory.labelValueWindGustInfo.setVisibility(View.VISIBLE);

            String unitStr = arrayUnitsStr.get(2);
            // The tick count rf is multiplied by 0.258 and the product is treated as millimetres,
            // since it goes through getInchFromMM when mm is off. For example rf = 10 gives 2.58,
            // printed by "%5.1f" as " 2.6" padded to five characters before the unit.
            value = mesRec.mesRecRain.rf * 0.258f;
            if (!GlobalData.setting_Units_use_mm) {
                value = Units.getInchFromMM(value);
            }
            String strRain = String.format(Locale.ENGLISH, "%5.1f%s", value, unitStr);
            cellHistory.labelValueRain.setText(strRain);

            // The direction text comes from the wind record's own helper applied to its wd value.
            String directionStr = mesRec.mesRecWind.getDirectionString(mesRec.mesRecWind.wd);
            cellHistory.labelValueWindDir.setText(directionStr);

            // Speeds are stored in metres per second and converted to the user's speed unit before
            // formatting with slot 4 and unit slot 4.
            float valueSpeed = mesRec.mesRecWind.ws;
            valueSpeed = Units.getConvertedSpeedFromMeterPerSeconds(valueSpeed);
            strFormat = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, valueSpeed);
            strFormat += arrayUnitsStr.get(4);
            cellHistory.labelValueWindSpeed.setText(strFormat);

            // The gust uses format slot 4, like the speed, but unit slot 5.
            float valueGust = mesRec.mesRecWind.wg;
            valueGust = Units.getConvertedSpeedFromMeterPerSeconds(valueGust);
            strFormat = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, valueGust);
            strFormat += arrayUnitsStr.get(5);
            cellHistory.labelValueWindGust.setText(strFormat);

        } else {
            // Indoor mode: the direction label becomes a right-aligned caption with weight 95 and
            // a left margin of 10, the wind and rain icons are kept in place but invisible, and
            // the speed and gust-info labels are removed from layout.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 95);
            llp.setMargins(10, 0, 5, 0);
            cellHistory.labelValueWindDir.setLayoutParams(llp);
            cellHistory.labelValueWindDir.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_16));
            cellHistory.labelValueWindDir.setGravity(Gravity.RIGHT);
            cellHistory.imageWind.setVisibility(View.INVISIBLE);
            cellHistory.imageRain.setVisibility(View.INVISIBLE);
            cellHistory.labelValueWindSpeed.setVisibility(View.GONE);
            cellHistory.labelValueWindGustInfo.setVisibility(View.GONE);

            // Indoor temperature goes into the gust label and indoor humidity into the rain label,
            // with the same pattern-plus-unit formatting as the outdoor values; mesRecTempIndoor
            // must be non-null here.
            float value1 = mesRec.mesRecTempIndoor.t1;
            String strFormat1 = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1);
            strFormat1 += "%s";
            cellHistory.labelValueWindGust.setText(String.format(Locale.ENGLISH, strFormat1, arrayUnitsStr.get(0)));

            value1 = mesRec.mesRecTempIndoor.h;
            strFormat1 = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value1);
            strFormat1 += "%s";
            cellHistory.labelValueRain.setText(String.format(Locale.ENGLISH, strFormat1, arrayUnitsStr.get(1)));
        }
        // History rows are 55 dp high.
        final float height = 55;
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    /**
     * Builds the outdoor temperature/humidity row: sensor name or loading percentage, last-seen
     * text, current values, min/max boxes that open dialogs, and a status colour. Red marks an
     * active alarm, yellow a stale sensor, low battery or no data, orange an alarm that was active
     * before, and green anything else. The device record comes from parentVC.devRecTempOutdoor, or
     * an empty record when that is null.
     */
    View createTempOutdoorCellForType_FF(View rowView, ViewGroup parent, int row) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }
        //If ViewHolder is wrong, we do not take contentView
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderVirtualDeviceTemperatureCell.class.getName()))) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_temperature_cell, parent, false);
            // The holder caches every child view once per inflation so later reuse skips all
            // findViewById lookups.
            ViewHolderVirtualDeviceTemperatureCell viewHolder = new ViewHolderVirtualDeviceTemperatureCell();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_Content);

            viewHolder.labelLeftTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftTemp);
            viewHolder.labelLeftHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftHum);

            viewHolder.labelValueUserDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueUserDescriptionTemp);
            viewHolder.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LastSeen);

            viewHolder.layoutBackgroundTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueTemp);
            viewHolder.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueTemp);
            viewHolder.labelUnitTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitTemp);
            viewHolder.labelValueDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionTemp);
            viewHolder.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Temp);
            viewHolder.layoutMinMaxTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp);
            viewHolder.labelMinTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinTemp);
            viewHolder.labelMinValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueTemp);
            viewHolder.labelSeparatorTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorMinTemp);
            viewHolder.labelMaxTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxTemp);
            viewHolder.labelMaxValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueTemp);

            viewHolder.labelSeparatorTempHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorTempHum);

            viewHolder.layoutBackgroundHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueHum);
            viewHolder.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueHum);
            viewHolder.labelUnitHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitHum);
            viewHolder.labelValueDescriptionHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionHum);
            viewHolder.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Hum);
            viewHolder.layoutMinMaxHum = (LinearLayout)rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxHumidity);
            viewHolder.labelMinHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinHum);
            viewHolder.labelMinValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueHum);
            viewHolder.labelSeparatorHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorHum);
            viewHolder.labelMaxHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxHum);
            viewHolder.labelMaxValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueHum);
            rowView.setTag(viewHolder);
        }
        final ViewHolderVirtualDeviceTemperatureCell cellTempHum = (ViewHolderVirtualDeviceTemperatureCell)rowView.getTag();

        final ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        final ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
        final ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        final ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();

        int textColor;
        // In full-colour mode the narrow left status labels are hidden and the whole cell carries
        // the colour; otherwise they get the standard small width and carry the status alone.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            final int globalRedColor = GlobalData.globalRedColor;
            final int globalGreenColor = GlobalData.globalGreenColor;
            final int globalYellowColor = GlobalData.globalYellowColor;
            final int globalOrangeColor = GlobalData.globalOrangeColor;
            cellTempHum.labelLeftTemp.setVisibility(View.GONE);
            cellTempHum.labelLeftHum.setVisibility(View.GONE);
        } else {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidthSmall(cellTempHum.labelLeftTemp,"",0);
            GlobalData.setStandardLeftWidthSmall(cellTempHum.labelLeftHum,"",0);
        }
        // Fonts and text colour are applied to the content subtree first; the colour calls below
        // then override single labels.
        GlobalData.globalTheme.setSubviewFonts(cellTempHum.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cellTempHum.layoutContent, textColor);

        // Both value boxes start with the theme's neutral rounded background; the status block
        // below can replace it with red or with the status colour from setBackgroundColorForCell.
        final int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutBackgroundTemp, 3, milkglasColor);
        GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutBackgroundHum, 12, milkglasColor);

        // Green is the default cell colour; the status block below overwrites it whenever a
        // measurement shows an alarm, a timeout or a past alarm.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cellTempHum.labelLeftHum.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cellTempHum.labelLeftTemp.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        cellTempHum.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // Min and max captions and values take theme colours, with black, blue and the global red
        // as fallbacks.
        cellTempHum.labelMinTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellTempHum.labelMinValueTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));
        cellTempHum.labelMaxTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellTempHum.labelMaxValueTemp.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));

        cellTempHum.labelMinHum.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellTempHum.labelMinValueHum.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));
        cellTempHum.labelMaxHum.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellTempHum.labelMaxValueHum.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));

        // The min/max boxes are first set to plain white and then given the theme's rounded
        // min/max background.
        cellTempHum.layoutMinMaxTemp.setBackgroundColor(Color.WHITE);
        cellTempHum.layoutMinMaxHum.setBackgroundColor(Color.WHITE);
        final int minMaxBgColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
        GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutMinMaxTemp, 192, minMaxBgColor);
        GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutMinMaxHum, 48, minMaxBgColor);

        cellTempHum.labelValueUserDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelValueDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelMinTemp.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelMaxTemp.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelMinHum.setBackgroundColor(Color.TRANSPARENT);
        cellTempHum.labelMaxHum.setBackgroundColor(Color.TRANSPARENT);

        final int separatorColor = GlobalData.globalTheme.getBackgroundColorForSeparator(Color.BLACK);
        cellTempHum.labelSeparatorTemp.setBackgroundColor(separatorColor);
        cellTempHum.labelSeparatorHum.setBackgroundColor(separatorColor);
        cellTempHum.labelSeparatorTempHum.setBackgroundColor(separatorColor);

        // An empty record stands in when no outdoor device is assigned, so the field reads below
        // still have an object to work on.
        RMSensorDeviceRecord devRecTemp = parentVC.devRecTempOutdoor;
        if (devRecTemp == null) devRecTemp = new RMSensorDeviceRecord();

        // Sample sensor IDs show a generated sample name; all other sensors show the name the user
        // gave them.
        if (!GlobalData.isSampleSensorID(devRecTemp.scannedAndUserData.sensorID)) {
            cellTempHum.labelValueUserDescriptionTemp.setText(devRecTemp.scannedAndUserData.sensorUserDescription);
        } else {
            cellTempHum.labelValueUserDescriptionTemp.setText(GlobalData.getSampleSensorNameString(devRecTemp.scannedAndUserData.sensorID));

        }

        //Loading info for left device description on line 2
        if (parentVC.markerLoadedTempOutdoor == 1) {
            if (parentVC.arrayProcessedRangeRecTempOutdoor != null) {
                long utcNow = System.currentTimeMillis() / 1000L;
                long utcRange = utcNow - parentVC.devRecTempOutdoor.oldestmeasurementt;
                long utcNewest = 0;
                if ((parentVC.arrayProcessedRangeRecTempOutdoor).size() > 0) {
                    RMMeasurementRecord mesRecTempOutdoor = (parentVC.arrayProcessedRangeRecTempOutdoor).get((parentVC.arrayProcessedRangeRecTempOutdoor).size() - 1);
                    utcNewest = mesRecTempOutdoor.ts.intValue() - parentVC.devRecTempOutdoor.oldestmeasurementt;
                }
                // Example: the oldest measurement is 10000 s ago and the newest loaded record is
                // 6000 s ago, so utcNewest = 4000 and utcRange = 10000, giving 40%. Values at 1%
                // or below, or at 99% or above, keep the sensor name. A zero range gives Infinity
                // or NaN, and neither passes the test.
                double percentLoaded = (double) utcNewest;
                percentLoaded = percentLoaded / (double) utcRange * 100.0;
                if ((percentLoaded > 1.0) && (percentLoaded < 99.0)) {
                    cellTempHum.labelValueUserDescriptionTemp.setText(String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percentLoaded));
                }
            }
        }

        String lastSeenStr = devRecTemp.getLastSeenString();
        cellTempHum.labelLastSeen.setText(lastSeenStr);

        // The outdoor row uses description slots 0 and 1; the indoor row uses 6 and 7 with the
        // same layout.
        cellTempHum.labelValueDescriptionTemp.setText(arrayValueDescriptions.get(0));
        cellTempHum.labelValueDescriptionHum.setText(arrayValueDescriptions.get(1));

        // Drawables are looked up by the names in the image list; both rows show the same
        // temperature and humidity icons.
        int drawableIdTemp = context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName());
        cellTempHum.imageTemp.setImageResource(drawableIdTemp);
        int drawableIdHum = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
        cellTempHum.imageHum.setImageResource(drawableIdHum);

        cellTempHum.labelUnitTemp.setText(arrayUnitsStr.get(0));
        cellTempHum.labelUnitHum.setText(arrayUnitsStr.get(1));

        cellTempHum.labelMinHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06)); //Min
        cellTempHum.labelMaxHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07)); //Max
        cellTempHum.labelMinTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06)); //Min
        cellTempHum.labelMaxTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07)); //Max

        // Dropping the font padding removes the extra space above and below the glyphs so the
        // small captions fit the compact min/max boxes.
        cellTempHum.labelMinHum.setIncludeFontPadding(false);
        cellTempHum.labelMaxHum.setIncludeFontPadding(false);
        cellTempHum.labelMinTemp.setIncludeFontPadding(false);
        cellTempHum.labelMaxTemp.setIncludeFontPadding(false);

        // Question marks stay visible when there are no measurements, because the value block
        // below only writes the current values when the measurement list is not empty.
        cellTempHum.labelValueTemp.setText("?");
        cellTempHum.labelValueHum.setText("?");
        cellTempHum.labelMinValueTemp.setText("?");
        cellTempHum.labelMaxValueTemp.setText("?");
        cellTempHum.labelMinValueHum.setText("?");
        cellTempHum.labelMaxValueHum.setText("?");

        cellTempHum.labelValueTemp.setIncludeFontPadding(false);
        cellTempHum.labelValueHum.setIncludeFontPadding(false);
        cellTempHum.labelMinValueTemp.setIncludeFontPadding(false);
        cellTempHum.labelMaxValueTemp.setIncludeFontPadding(false);
        cellTempHum.labelMinValueHum.setIncludeFontPadding(false);
        cellTempHum.labelMaxValueHum.setIncludeFontPadding(false);

        // Called right before the min/max fields are read, so the values shown come after that
        // call; devRecTemp is the same object as parentVC.devRecTempOutdoor unless that was null.
        parentVC.getMinMaxTemperaturAndHumidityOutdoor();
        String strValMin = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1min);

        strValMin += arrayUnitsStr.get(0);
        String strValMax = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1max);
        strValMax += arrayUnitsStr.get(0);
        cellTempHum.labelMinValueTemp.setText(strValMin);
        cellTempHum.labelMaxValueTemp.setText(strValMax);

        strValMin = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmin);
        strValMin += arrayUnitsStr.get(1);
        strValMax = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmax);
        strValMax += arrayUnitsStr.get(1);
        cellTempHum.labelMinValueHum.setText(strValMin);
        cellTempHum.labelMaxValueHum.setText(strValMax);

        // The index passed to each dialog selects the device and the field: 0 is outdoor
        // temperature and 1 is outdoor humidity, the same numbers that dialogMinMaxConfirmReset
        // switches on.
        cellTempHum.layoutMinMaxHum.setTag(cellTempHum);
        cellTempHum.layoutMinMaxHum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionShowAlertMinMaxHum(1);
            }
        });
        cellTempHum.layoutMinMaxTemp.setTag(cellTempHum);
        cellTempHum.layoutMinMaxTemp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionShowAlertMinMaxTemp(0);
            }
        });

        float value;
        // Element 0 of the measurement list supplies the current values; positions 0 and 1 of the
        // temperature/humidity sensor type are temperature and humidity, formatted with the
        // large-number format list.
        if (devRecTemp.measurements.size() > 0) {
            final RMMeasurementRecord mesRec = (devRecTemp.measurements).get(0);
            value = mesRec.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            cellTempHum.labelValueTemp.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value));
            value = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            cellTempHum.labelValueHum.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value));
            // The settings-change time is loaded before the alarm checks because both checks take
            // it as their time argument.
            devRecTemp.loadLastSettingsChangedTimeFromApplicationCache();
            final boolean hasAlertTemp = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTemp.lastSettingsChangedTime);
            final boolean hasAlertHum = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTemp.lastSettingsChangedTime);

            long utc;
            // The freshness check measures against the time of the last data update when one is
            // known, and against the device clock otherwise.
            final Date xmlDataUpdateTimeDeviceTemp = parentVC.xmlDataUpdateTimeDeviceTempOutdoor;
            if (xmlDataUpdateTimeDeviceTemp != null) {
                utc = xmlDataUpdateTimeDeviceTemp.getTime() / 1000L;
            } else {
                utc = System.currentTimeMillis() / 1000L;
            }

            final long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);

            final int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

            // Each alarm colours its own box and left label red and switches its value and unit to
            // the alert text colour, so temperature and humidity alarms show independently.
            if (hasAlertTemp) {
                GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutBackgroundTemp, 3, GlobalData.globalRedColor);
                cellTempHum.labelLeftTemp.setBackgroundColor(GlobalData.globalRedColor);
                cellTempHum.labelValueTemp.setTextColor(alertTextColor);
                cellTempHum.labelUnitTemp.setTextColor(alertTextColor);
            } else {
                cellTempHum.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor);
            }
            if (hasAlertHum) {
                GlobalData.globalTheme.setCornerRadiusBackground(cellTempHum.layoutBackgroundHum, 12, GlobalData.globalRedColor);
                cellTempHum.labelLeftHum.setBackgroundColor(GlobalData.globalRedColor);
                cellTempHum.labelValueHum.setTextColor(alertTextColor);
                cellTempHum.labelUnitHum.setTextColor(alertTextColor);
            } else {
                cellTempHum.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor);
            }
            if ((!hasAlertHum) && (!hasAlertTemp)) {//If there is one alert, then red, else: Check timeout
                // The sensor counts as fresh only if it was seen within the timeout, has no low
                // battery and has a non-zero last-seen time. Example: utc = 10000 and a timeout of
                // 600 accept lastseen 9400 or later; lastseen 9000 or 0 turns the row yellow.
                boolean isTimeoutHit = true;
                if (devRecTemp.lastseen >= utc - timeoutTimeInSeconds) {
                    if (!devRecTemp.lowbattery) {
                        if (devRecTemp.lastseen != 0) {
                            isTimeoutHit = false;
                        }
                    }
                }

                if (isTimeoutHit) {
                    setBackgroundColorForCell(rowView, GlobalData.globalYellowColor, true);
                } else {
                    // The scanned-sensor entry at dashboardIndexTempOutdoor supplies the
                    // past-alarm marker; the index must be valid for arrayScannedSensorIDs, or get
                    // throws.
                    final RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(parentVC.dashboardIndexTempOutdoor);
                    if (senRec.alertWasActiveMarker) {
                        setBackgroundColorForCell(rowView, GlobalData.globalOrangeColor, true);
                    } else {
                        // Green passes false, so in full-colour mode without coloured text the
                        // value boxes keep the neutral rounded background set earlier.
                        setBackgroundColorForCell(rowView, GlobalData.globalGreenColor, false);
                    }
                }
            }
        } else {
            // No measurements means no values to judge, so the row is shown as a warning.
            setBackgroundColorForCell(rowView, GlobalData.globalYellowColor, true);
        }

        // Runs after all status colouring: in simple mode the row and the value boxes are reset to
        // white and transparent, so only the left labels keep the status colour.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
            cellTempHum.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            cellTempHum.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        }
        // Temperature rows are 120 dp high.
        final float height = 120;
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    /**
     * Applies a status colour to a temperature row; the tag must be a
     * ViewHolderVirtualDeviceTemperatureCell or the cast throws. The cell background always gets
     * the theme version of bgColor. In simple mode the left labels take the colour and the value
     * boxes are cleared. In full-colour mode coloured-text themes always repaint the boxes with a
     * milkglas tint, and other themes repaint them only when setTempHumBackground is true.
     */
    public View setBackgroundColorForCell(View rowView, int bgColor, boolean setTempHumBackground) {
        final ViewHolderVirtualDeviceTemperatureCell cell = (ViewHolderVirtualDeviceTemperatureCell)rowView.getTag();
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(bgColor));

        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            cell.labelLeftTemp.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(bgColor));
            cell.labelLeftHum.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(bgColor));
            cell.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            cell.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (GlobalData.globalTheme.useColoredText) {
                int backgroundColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(bgColor);
                GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutBackgroundTemp, 3, backgroundColor);
                GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutBackgroundHum, 12, backgroundColor);
            } else if (setTempHumBackground){
                int backgroundColor = GlobalData.globalTheme.getBackgroundColorForCell(bgColor);
                GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutBackgroundTemp, 3, backgroundColor);
                GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutBackgroundHum, 12, backgroundColor);
            }
        }
        return rowView;
    }

    /**
     * Builds the indoor temperature/humidity row on the same layout and holder as the outdoor row,
     * so either can reuse the other's view. Unlike the outdoor builder it uses direct global
     * colours instead of theme lookups, paints the value boxes itself instead of calling
     * setBackgroundColorForCell, and reads parentVC.devRecTempIndoor and the indoor loading
     * fields.
     */
    View createTempIndoorCellForType_FF(View rowView, ViewGroup parent, int row) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }
        //If ViewHolder is wrong, we do not take contentView
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderVirtualDeviceTemperatureCell.class.getName()))) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_temperature_cell, parent, false);
            ViewHolderVirtualDeviceTemperatureCell viewHolder = new ViewHolderVirtualDeviceTemperatureCell();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_Content);
            viewHolder.labelLeftTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftTemp);
            viewHolder.labelLeftHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftHum);
            viewHolder.labelValueUserDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueUserDescriptionTemp);
            viewHolder.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LastSeen);

            viewHolder.layoutBackgroundTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueTemp);
            viewHolder.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueTemp);
            viewHolder.labelUnitTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitTemp);
            viewHolder.labelValueDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionTemp);
            viewHolder.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Temp);

            viewHolder.layoutMinMaxTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp);
            viewHolder.labelMinTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinTemp);
            viewHolder.labelMinValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueTemp);
            viewHolder.labelMaxTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxTemp);
            viewHolder.labelMaxValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueTemp);
            viewHolder.labelSeparatorTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorMinTemp);

            viewHolder.layoutBackgroundHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueHum);
            viewHolder.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueHum);
            viewHolder.labelUnitHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitHum);
            viewHolder.labelValueDescriptionHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionHum);
            viewHolder.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Hum);
            viewHolder.layoutMinMaxHum = (LinearLayout)rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxHumidity);
            viewHolder.labelMinHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinHum);
            viewHolder.labelMinValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueHum);
            viewHolder.labelMaxHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxHum);
            viewHolder.labelMaxValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueHum);
            viewHolder.labelSeparatorHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorHum);
            rowView.setTag(viewHolder);
        }
        final ViewHolderVirtualDeviceTemperatureCell cell = (ViewHolderVirtualDeviceTemperatureCell)rowView.getTag();

        final ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        final ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
        final ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        final ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();

        // In full-colour mode the status colours are the global ones; otherwise all four become
        // white, so the boxes stay white and only the left labels show the status.
        int textColor;
        int redBgColor;
        int greenBgColor;
        int yellowBgColor;
        int orangeBgColor;

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTextColor;
            redBgColor = GlobalData.globalRedColor;
            greenBgColor = GlobalData.globalGreenColor;
            yellowBgColor = GlobalData.globalYellowColor;
            orangeBgColor = GlobalData.globalOrangeColor;
            cell.labelLeftTemp.setVisibility(View.GONE);
            cell.labelLeftHum.setVisibility(View.GONE);
        } else {
            textColor = Color.BLACK;
            redBgColor = Color.WHITE;
            greenBgColor = Color.WHITE;
            yellowBgColor = Color.WHITE;
            orangeBgColor = Color.WHITE;
            GlobalData.setStandardLeftWidthSmall(cell.labelLeftTemp,"",0);
            GlobalData.setStandardLeftWidthSmall(cell.labelLeftHum,"",0);
        }

        // The separator and row background use fixed global colours here, without the theme
        // mapping the outdoor row applies.
        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalFrameColor);
        rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);

        cell.labelTopSeparator.setTextColor(textColor);
        cell.labelValueUserDescriptionTemp.setTextColor(textColor);
        cell.labelLastSeen.setTextColor(textColor);

        // Text colours are set label by label instead of per subtree; min/max captions are always
        // black, minimum values blue and maximum values red.
        cell.labelValueTemp.setTextColor(textColor);
        cell.labelUnitTemp.setTextColor(textColor);
        cell.labelValueDescriptionTemp.setTextColor(textColor);
        cell.labelMinTemp.setTextColor(Color.BLACK);
        cell.labelMinValueTemp.setTextColor(Color.BLUE);
        cell.labelMaxTemp.setTextColor(Color.BLACK);
        cell.labelMaxValueTemp.setTextColor(GlobalData.globalRedColor);

        cell.labelValueHum.setTextColor(textColor);
        cell.labelUnitHum.setTextColor(textColor);
        cell.labelValueDescriptionHum.setTextColor(textColor);
        cell.labelMinHum.setTextColor(Color.BLACK);
        cell.labelMinValueHum.setTextColor(Color.BLUE);
        cell.labelMaxHum.setTextColor(Color.BLACK);
        cell.labelMaxValueHum.setTextColor(GlobalData.globalRedColor);
        cell.layoutMinMaxTemp.setBackgroundColor(Color.WHITE);
        cell.layoutMinMaxHum.setBackgroundColor(Color.WHITE);
        cell.labelValueDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        cell.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);
        cell.labelMinTemp.setBackgroundColor(Color.TRANSPARENT);
        cell.labelMaxTemp.setBackgroundColor(Color.TRANSPARENT);
        cell.labelMinHum.setBackgroundColor(Color.TRANSPARENT);
        cell.labelMaxHum.setBackgroundColor(Color.TRANSPARENT);


        // An empty record stands in when no indoor device is assigned, so the reads below still
        // have an object.
        RMSensorDeviceRecord devRecTemp = parentVC.devRecTempIndoor;
        if (devRecTemp == null) devRecTemp = new RMSensorDeviceRecord();

        if (!GlobalData.isSampleSensorID(devRecTemp.scannedAndUserData.sensorID)) {
            cell.labelValueUserDescriptionTemp.setText(devRecTemp.scannedAndUserData.sensorUserDescription);
        } else {
            cell.labelValueUserDescriptionTemp.setText(GlobalData.getSampleSensorNameString(devRecTemp.scannedAndUserData.sensorID));

        }

        //Loading info for left device description on line 2
        if (parentVC.markerLoadedTempIndoor == 1) {
            // Same progress calculation as the outdoor row: the newest loaded record's distance
            // from the oldest measurement, divided by the time from the oldest measurement to now.
            // It reads parentVC.devRecTempIndoor directly, so that record must be set when the
            // marker is 1.
            if (parentVC.arrayProcessedRangeRecTempIndoor != null) {
                long utcNow = System.currentTimeMillis() / 1000L;
                long utcRange = utcNow - parentVC.devRecTempIndoor.oldestmeasurementt;
                long utcNewest = 0;
                if ((parentVC.arrayProcessedRangeRecTempIndoor).size() > 0) {
                    RMMeasurementRecord mesRecTempIndoor = (parentVC.arrayProcessedRangeRecTempIndoor).get((parentVC.arrayProcessedRangeRecTempIndoor).size() - 1);
                    utcNewest = mesRecTempIndoor.ts.intValue() - parentVC.devRecTempIndoor.oldestmeasurementt;
                }
                double percentLoaded = (double) utcNewest;
                percentLoaded = percentLoaded / (double) utcRange * 100.0;
                if ((percentLoaded > 1.0) && (percentLoaded < 99.0)) {
                    cell.labelValueUserDescriptionTemp.setText(String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percentLoaded));
                }
            }
        }

        String lastSeenStr = devRecTemp.getLastSeenString();
        cell.labelLastSeen.setText(lastSeenStr);

        // The indoor descriptions sit at slots 6 and 7 of the description list.
        cell.labelValueDescriptionTemp.setText(arrayValueDescriptions.get(6));
        cell.labelValueDescriptionHum.setText(arrayValueDescriptions.get(7));

        int drawableIdTemp = context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName());
        cell.imageTemp.setImageResource(drawableIdTemp);
        int drawableIdHum = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
        cell.imageHum.setImageResource(drawableIdHum);

        cell.labelUnitTemp.setText(arrayUnitsStr.get(0));
        cell.labelUnitHum.setText(arrayUnitsStr.get(1));

        cell.labelMinHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06)); //Min
        cell.labelMaxHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07)); //Max
        cell.labelMinTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06)); //Min
        cell.labelMaxTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07)); //Max

        cell.labelMinHum.setIncludeFontPadding(false);
        cell.labelMaxHum.setIncludeFontPadding(false);
        cell.labelMinTemp.setIncludeFontPadding(false);
        cell.labelMaxTemp.setIncludeFontPadding(false);

        cell.labelValueTemp.setText("?");
        cell.labelValueHum.setText("?");
        cell.labelMinValueTemp.setText("?");
        cell.labelMaxValueTemp.setText("?");
        cell.labelMinValueHum.setText("?");
        cell.labelMaxValueHum.setText("?");

        cell.labelValueTemp.setIncludeFontPadding(false);
        cell.labelValueHum.setIncludeFontPadding(false);
        cell.labelMinValueTemp.setIncludeFontPadding(false);
        cell.labelMaxValueTemp.setIncludeFontPadding(false);
        cell.labelMinValueHum.setIncludeFontPadding(false);
        cell.labelMaxValueHum.setIncludeFontPadding(false);

        // Called right before the indoor min/max fields are read; devRecTemp is the same object as
        // parentVC.devRecTempIndoor unless that was null.
        parentVC.getMinMaxTemperaturAndHumidityIndoor();
        String strValMin = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1min);

        strValMin += arrayUnitsStr.get(0);
        String strValMax = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1max);
        strValMax += arrayUnitsStr.get(0);
        cell.labelMinValueTemp.setText(strValMin);
        cell.labelMaxValueTemp.setText(strValMax);

        strValMin = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmin);
        strValMin += arrayUnitsStr.get(1);
        strValMax = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmax);
        strValMax += arrayUnitsStr.get(1);
        cell.labelMinValueHum.setText(strValMin);
        cell.labelMaxValueHum.setText(strValMax);

        // Index 3 is indoor humidity and 2 is indoor temperature; both dialogs treat any index
        // other than the outdoor one as indoor.
        cell.layoutMinMaxHum.setTag(cell);
        cell.layoutMinMaxHum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionShowAlertMinMaxHum(3);
            }
        });
        cell.layoutMinMaxTemp.setTag(cell);
        cell.layoutMinMaxTemp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionShowAlertMinMaxTemp(2);
            }
        });

        float value;
        // As in the outdoor row, element 0 supplies the current values, and the alarm checks need
        // the settings-change time loaded first.
        if (devRecTemp.measurements.size() > 0) {
            final RMMeasurementRecord mesRec = (devRecTemp.measurements).get(0);
            value = mesRec.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            cell.labelValueTemp.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value));
            value = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            cell.labelValueHum.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value));
            devRecTemp.loadLastSettingsChangedTimeFromApplicationCache();
            final boolean hasAlertTemp = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTemp.lastSettingsChangedTime);
            final boolean hasAlertHum = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTemp.lastSettingsChangedTime);

            long utc;
            final Date xmlDataUpdateTimeDeviceTemp = parentVC.xmlDataUpdateTimeDeviceTempOutdoor;
            if (xmlDataUpdateTimeDeviceTemp != null) {
                utc = xmlDataUpdateTimeDeviceTemp.getTime() / 1000L;
            } else {
                utc = System.currentTimeMillis() / 1000L;
            }

            final long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);

            // Alarms paint the box with redBgColor, which is white in simple mode, while the left
            // label always gets the global red.
            if (hasAlertTemp) {
                cell.layoutBackgroundTemp.setBackgroundColor(redBgColor);
                cell.labelLeftTemp.setBackgroundColor(GlobalData.globalRedColor);
            } else {
                cell.layoutBackgroundTemp.setBackgroundColor(greenBgColor);
                cell.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor);
            }
            if (hasAlertHum) {
                cell.layoutBackgroundHum.setBackgroundColor(redBgColor);
                cell.labelLeftHum.setBackgroundColor(GlobalData.globalRedColor);

            } else {
                cell.layoutBackgroundHum.setBackgroundColor(greenBgColor);
                cell.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor);
            }
            if ((!hasAlertHum) && (!hasAlertTemp)) {//If there is one alert, then red, else: Check timeout
                boolean isTimeoutHit = true;
                // The same freshness rule as the outdoor row: seen within the timeout, no low
                // battery and a non-zero last-seen time; otherwise both labels and boxes turn
                // yellow.
                if (devRecTemp.lastseen >= utc - timeoutTimeInSeconds) {
                    if (!devRecTemp.lowbattery) {
                        if (devRecTemp.lastseen != 0) {
                            isTimeoutHit = false;
                        }
                    }
                }

                if (isTimeoutHit) {
                    cell.labelLeftTemp.setBackgroundColor(GlobalData.globalYellowColor);
                    cell.labelLeftHum.setBackgroundColor(GlobalData.globalYellowColor);
                    cell.layoutBackgroundTemp.setBackgroundColor(yellowBgColor);
                    cell.layoutBackgroundHum.setBackgroundColor(yellowBgColor);
                } else {
                    // The past-alarm marker comes from the scanned-sensor entry at
                    // dashboardIndexTempIndoor, which must be a valid index.
                    final RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(parentVC.dashboardIndexTempIndoor);
                    if (senRec.alertWasActiveMarker) {
                        cell.labelLeftTemp.setBackgroundColor(GlobalData.globalOrangeColor);
                        cell.labelLeftHum.setBackgroundColor(GlobalData.globalOrangeColor);
                        cell.layoutBackgroundTemp.setBackgroundColor(orangeBgColor);
                        cell.layoutBackgroundHum.setBackgroundColor(orangeBgColor);
                    } else {
                        cell.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor);
                        cell.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor);
                        cell.layoutBackgroundTemp.setBackgroundColor(greenBgColor);
                        cell.layoutBackgroundHum.setBackgroundColor(greenBgColor);
                    }
                }
            }
        } else {
            cell.labelLeftTemp.setBackgroundColor(GlobalData.globalYellowColor);
            cell.labelLeftHum.setBackgroundColor(GlobalData.globalYellowColor);
            cell.layoutBackgroundTemp.setBackgroundColor(yellowBgColor);
            cell.layoutBackgroundHum.setBackgroundColor(yellowBgColor);
        }

        // Runs last, so in simple mode the row and value boxes end white and transparent whatever
        // the status block painted.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
            cell.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            cell.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        }
        final float height = 120;
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    /**
     * Creates the drawing target for the wind rose once per rose holder; the caller only calls it
     * when the image view already has a non-zero width, because the size is taken from the
     * laid-out view. It also fills the 16 localized direction names used as labels.
     */
    View initDrawViewCircle(View rowView) {
        ViewHolderVirtualDeviceRoseCell cell = (ViewHolderVirtualDeviceRoseCell)rowView.getTag();

        int width = cell.imageCircle.getWidth();
        int height = cell.imageCircle.getHeight();
        cell.imageCircle.setBackgroundColor(Color.TRANSPARENT);
        // Shrink the drawing width so the rose fits into the layout
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // The drawing width is shrunk so the rose fits inside the layout. Example: a 400 px
            // view gives 320 px in full-colour mode and 340 px otherwise.
            width = (int)(width * 0.80f);
        } else {
            width = (int)(width * 0.85f);
        }
        // The compound assignment multiplies by the float zoom factor and truncates back to int,
        // so 320 with a zoom of 1.5 becomes 480.
        width *= parentVC.masterZoomScale;
        height *= parentVC.masterZoomScale;

        RMRemoteDrawView tmpGraph = new RMRemoteDrawView(width, height, cell.imageCircle, "Circle");
        tmpGraph.drawInitImage(null);
        tmpGraph.drawDircectly = 0;

        cell.drawViewCircle = tmpGraph;

        // The names run clockwise from north in 16 steps, so index i names the same compass point
        // as arrayAngle[i] in redrawCircleWithColor; the label loop there reads only the even
        // indexes.
        cell.arrayWindDirectionNames = new ArrayList<String>();
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_N));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ENE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_E));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ESE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSE));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_S));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSW));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SW));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WSW));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_W));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WNW));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NW));
        cell.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNW));

        return rowView;
    }

    /**
     * Rebuilds the rose as a sequence of text messages passed to insertElementByString: it starts
     * with "d;" and "n;", then an ellipse, eight direction labels, sixteen ruler lines and sixteen
     * ticks or spikes, and ends with "u;". Indexes direction1 to direction3 (0 to 15) get spikes
     * instead of plain ticks, and direction1 also gets an arrow tip and an outline.
     */
    View redrawCircleWithColor(View rowView, int row, float bgRed, float bgGreen, float bgBlue, final int direction1, final int direction2, final int direction3) {
        final ViewHolderVirtualDeviceRoseCell cell = (ViewHolderVirtualDeviceRoseCell)rowView.getTag();

        // Nothing is drawn until initDrawViewCircle has created the drawing target.
        if (cell.drawViewCircle == null) return rowView;

        // Pixel sizes combine display density and zoom: density 2 with zoom 1 gives scale 2, so
        // the text sizes become 24 and 28 and the ellipse message size becomes 4.
        final float scale = context.getResources().getDisplayMetrics().density * parentVC.masterZoomScale;
        final float widthFrame  = cell.drawViewCircle.bitmapWidth;
        final float heightFrame = cell.drawViewCircle.bitmapHeight;
        RMDbgLog.e("RMINFO", "Circle w : " + widthFrame + "  h : " + heightFrame);
        double pi = Math.PI;
        float center_x, center_y;
        // The ellipse box covers 75% of the bitmap width and 65% of its height; the label, ruler
        // and tick ellipses below are derived from these two numbers.
        float width = widthFrame * 0.75f;
        float height = heightFrame * 0.65f;

        float x_ell1 = widthFrame * 0.25f;
        float y_ell1 = heightFrame * 0.35f;

        float a, b;
        float radius, radius2, radius3;
        float x, y, x2, y2, x3, y3;

        cell.drawViewCircle.insertElementByString("d;");
        cell.drawViewCircle.insertElementByString("n;");
        //// Circular edge
        String messageDrawColor;
        // In full-colour mode theme 0 uses a fixed colour message and other themes convert the
        // theme's rose colour into a message; simple mode uses its own fixed message. The same
        // string is reused later for plain ticks and spikes.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            if (GlobalData.globalTheme.themeNr == 0) {
                messageDrawColor = "c;1.0;1.0;1.0;1";
            } else {
                final int drawColor = GlobalData.globalTheme.getDrawColorForRose(Color.WHITE);
                messageDrawColor = GlobalData.globalTheme.getColorForGraphicAsMessage(drawColor);
            }
        } else {
            messageDrawColor = "c;0.0;0.0;0.0;1";
        }
        cell.drawViewCircle.insertElementByString(messageDrawColor);

        String message = String.format(Locale.ENGLISH, "s;%.0f", 2.0f*scale);
        cell.drawViewCircle.insertElementByString(message);

        // Draw ellipse
        message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;0", x_ell1/2.0f, y_ell1/2.0f, width, height); //x, y, a, b, angle
        // The offsets are half of the 25% and 35% left over, so x + width = 12.5% + 75% = 87.5% of
        // the width and y + height = 17.5% + 65% = 82.5% of the height; the ellipse is symmetric
        // about the bitmap centre.
        cell.drawViewCircle.insertElementByString(message);

        // delta is pi/40, which is 4.5 degrees. Angles are measured from east, anticlockwise:
        // index 0 is pi/2 (north), 4 is 0 (east), 8 is -pi/2 (south) and 12 is -pi (west). The
        // indexes in between are 8, 13 and 17 deltas (36, 58.5 and 76.5 degrees) after each main
        // direction in the north-to-east quarter, and 3, 7 and 12 deltas in the east-to-south
        // quarter, repeated for the other half.
        double delta = pi / 40.0; //angle delta for words

        double[] arrayAngle = new double[] { pi/2, pi/2-8*delta, pi/2-13*delta, pi/2-17*delta, 0, -3*delta, -7*delta, -12*delta, -pi/2, -pi/2-8*delta, -pi/2-13*delta, -pi/2-17*delta, -pi, -pi-3*delta, -pi-7*delta, -pi-12*delta };
        // Ruler length factors: 4 on the main directions, 5 midway and 4.5 in between; the ruler
        // lines are 5 × factor × scale long and the plain ticks 3 × factor × scale.
        float[] arrayLength = new float[] { 4, 4.5f, 5, 4.5f, 4, 4.5f, 5, 4.5f, 4, 4.5f, 5, 4.5f, 4, 4.5f, 5, 4.5f };
        // Half-widths in radians of the spike drawn for a selected direction; north and south
        // spikes start at 0.08, east and west at 0.03.
        float[] arrayDeltaStartAngle = new float[] { 0.08f, 0.06f, 0.05f, 0.04f,   0.03f, 0.04f, 0.05f, 0.06f,   0.08f, 0.06f, 0.05f, 0.04f,   0.03f, 0.04f, 0.05f, 0.06f };

        // The labels sit on an ellipse 25 px wider and 15 px taller in semi-axis than the drawn
        // one; frames wider than 300 px use the smaller margins of 5 and 10.
        center_x = widthFrame / 2.0f;
        center_y = heightFrame / 2.0f;
        a = width / 2.0f + 25;
        b = height / 2.0f + 15;

        if (widthFrame > 300) {
            a = width / 2.0f + 5;
            b = height / 2.0f + 10;
        }

        int textSizeSmall = (int)(12.0f * scale);
        int textSizeLarge = (int)(14.0f * scale);

        // Draw words
        String message1;
        // Theme 0 draws the direction labels with a fixed colour message; other themes convert the
        // theme text colour into a message.
        if (GlobalData.globalTheme.themeNr == 0) {
            cell.drawViewCircle.insertElementByString("c;0.2;0.2;0.2;1");
        } else {
            int directionColor = GlobalData.globalTheme.getTextColor(Color.WHITE);
            message1 = GlobalData.globalTheme.getColorForGraphicAsMessage(directionColor);
            cell.drawViewCircle.insertElementByString(message1);
        }
        cell.drawViewCircle.insertElementByString("s;3");

        // Eight labels, one per even angle index: i runs from 0 to 7, and angle and name both use
        // index i*2, giving N, NE, E, SE, S, SW, W, NW.
        for (int i = 0; i < 8; i++) {
            double angle = arrayAngle[i*2];
            // Point on the ellipse for this angle
            radius = (float)(a*b / Math.sqrt(b*b*Math.cos(angle)*Math.cos(angle) + a*a*Math.sin(angle)*Math.sin(angle)));

            // This is the ellipse's polar radius, r = ab / sqrt(b²cos² + a²sin²), so angle 0 gives
            // r = a and pi/2 gives r = b. y is negated because screen y grows downward, so north
            // ends up above the centre.
            x = radius * (float)Math.cos(angle);
            y = -radius * (float)Math.sin(angle);

            // By default labels move up by 5 × scale. In frames taller than 130 px each label is
            // nudged on its own: N up 15, NE and NW up 10, SE, S and SW down 5, E right 15 and W
            // left 15, all times scale; a further 9 px is always subtracted in y.
            float delta_y = -5.0f*scale;
            float delta_x = 0.0f;
            if (heightFrame > 130) {
                if (i == 0)  delta_y = -15.0f*scale;
                if (i == 1 || i == 7)  delta_y = -10.0f*scale;
                if (i == 3 || i == 4 || i == 5)  delta_y = 5.0f*scale;
                if (i == 2)  delta_x = 15.0f*scale;
                if (i == 6)  delta_x = -15.0f*scale;
            }

            // Even i (N, E, S, W) use the large text size and the horizontal nudge; the diagonal
            // labels use the small size and ignore delta_x.
            if (i % 2 == 0) {
                // Draw main directions
                message1 = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s", center_x+x + delta_x, center_y+y - 9.0f + delta_y, textSizeLarge, cell.arrayWindDirectionNames.get(i*2));
            }
            else {
                // Draw intermediate directions like northeast, northwest, southwest, etc.
                message1 = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s", center_x+x, center_y+y - 9.0f + delta_y, textSizeSmall, cell.arrayWindDirectionNames.get(i*2));
            }
            cell.drawViewCircle.insertElementByString(message1);
        }
        // Ruler lines start 5 px outside the drawn ellipse and run inward along the same angle,
        // one per index.
        a = width / 2.0f + 5;
        b = height / 2.0f + 5;
        // Draw ruler-lines for each main angle
        for (int i = 0; i < 16; i++) {

            double angle = arrayAngle[i];
            radius2 = (float)(a*b / Math.sqrt(b*b*Math.cos(angle)*Math.cos(angle) + a*a*Math.sin(angle)*Math.sin(angle)));

            x2 = radius2 * (float)Math.cos(angle);
            y2 = -radius2 * (float)Math.sin(angle);

            radius3 = radius2 - 5.0f * arrayLength[i] * scale;
            x3 = radius3 * (float)Math.cos(angle);
            y3 = -radius3 * (float)Math.sin(angle);

            cell.drawViewCircle.insertElementByString("c;0.0;0.0;0.0;0.0");
            message1 = String.format(Locale.ENGLISH,"s;%.0f", 10.0f*scale);
            cell.drawViewCircle.insertElementByString(message1);
            message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x3,center_y+y3);
            cell.drawViewCircle.insertElementByString(message1);
        }

        // Ticks and spikes start 2 px outside the drawn ellipse.
        a = width / 2.0f + 2;
        b = height / 2.0f + 2;
        // Draw a line for each angle, or a triangle-shaped spike for the wind directions
        for (int i = 0; i < 16; i++) {

            double angle = arrayAngle[i];
            radius2 = (float)(a*b / Math.sqrt(b*b*Math.cos(angle)*Math.cos(angle) + a*a*Math.sin(angle)*Math.sin(angle)));

            x2 = radius2 * (float)Math.cos(angle);
            y2 = -radius2 * (float)Math.sin(angle);

            radius3 = radius2 - 3.0f * arrayLength[i] * scale;
            x3 = radius3 * (float)Math.cos(angle);
            y3 = -radius3 * (float)Math.sin(angle);

            if (i != direction1 && i != direction2 && i != direction3) {
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                    cell.drawViewCircle.insertElementByString(messageDrawColor);
                } else {
                    cell.drawViewCircle.insertElementByString("c;0.0;0.0;0.0;1");
                }
                message1 = String.format(Locale.ENGLISH,"s;%.0f", 2.0f*scale);
                cell.drawViewCircle.insertElementByString(message1);
                message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x3,center_y+y3);
                cell.drawViewCircle.insertElementByString(message1);
            } else {
                // A selected direction's inner tip sits 22 × scale inside the start in frames
                // taller than 130 px, and 16 × scale inside in smaller ones.
                if (heightFrame > 130) {
                    radius3 = radius2 - 22.0f*scale;
                } else {
                    radius3 = radius2 - 16.0f*scale;
                }
                x3 = radius3 * (float)Math.cos(angle);
                y3 = -radius3 * (float)Math.sin(angle);

                // Both side corners of the spike lie 4 × scale inside the start radius;
                // radiusEndLine lies outside it and is used only for the arrow tip of direction1.
                float radiusStartSpike = radius2 - 4.0f*scale;
                float radiusEndSpike = radius2 - 4.0f*scale;
                float radiusEndLine;
                if (heightFrame > 130) {
                    radiusEndLine = radius2 + 10.0f*scale;
                } else {
                    radiusEndLine = radius2 + 6.0f*scale;
                }

                float x6 = radiusEndLine * (float)Math.cos(angle);
                float y6 = -radiusEndLine * (float)Math.sin(angle);

                double deltaAngle = arrayDeltaStartAngle[i];

                //Draw spike
                for (int j = 0; (j < 30) && (deltaAngle > 0); j++) {
                    // The spike is filled by drawing its four edges again and again while the side
                    // angle shrinks by 0.0025 per pass, at most 30 times. Example: a half-width of
                    // 0.03 narrows to zero after about 12 passes; 0.08 stops at the 30-pass limit
                    // with about 0.005 left.
                    float x4 = radiusStartSpike * (float)Math.cos(angle-deltaAngle);
                    float y4 = -radiusStartSpike * (float)Math.sin(angle-deltaAngle);
                    float x5 = radiusEndSpike * (float)Math.cos(angle+deltaAngle);
                    float y5 = -radiusEndSpike * (float)Math.sin(angle+deltaAngle);
                    deltaAngle -= 0.0025f;

                    // direction1 gets the highlight colour: the shared draw colour in full-colour
                    // mode, or its own fixed message in simple mode. A spike that is only
                    // direction2 or direction3 fails the middle test, for example i = 5 with
                    // direction1 = 4 and direction2 = 5, and takes the last branch.
                    if (i == direction1) {
                        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                            cell.drawViewCircle.insertElementByString(messageDrawColor);
                        } else {
                            cell.drawViewCircle.insertElementByString("c;1.0;0.0;0.0;1");
                        }
                    } else if ((direction2 == direction1 || i != direction2) && (direction3 == direction1 || i != direction3)) {
                        cell.drawViewCircle.insertElementByString(messageDrawColor);
                    } else {
                        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                            cell.drawViewCircle.insertElementByString("c;0.0;0.0;0.0;1");
                        } else {
                            cell.drawViewCircle.insertElementByString("c;0.0;1.0;0.0;1");
                        }
                    }
                    message1 = String.format(Locale.ENGLISH,"s;%.0f", 1.0f*scale);
                    cell.drawViewCircle.insertElementByString(message1);

                    // Four lines per pass link the outer point and the inner tip to both side
                    // corners, outlining a diamond that narrows with each pass.
                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x4,center_y+y4);
                    cell.drawViewCircle.insertElementByString(message1);

                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x5,center_y+y5);
                    cell.drawViewCircle.insertElementByString(message1);

                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x3,center_y+y3,center_x+x4,center_y+y4);
                    cell.drawViewCircle.insertElementByString(message1);

                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x3,center_y+y3,center_x+x5,center_y+y5);
                    cell.drawViewCircle.insertElementByString(message1);

                    // direction1 also gets two lines from the point outside the ellipse to the
                    // side corners, forming an arrow tip beyond the rose.
                    if (i == direction1) {
                        message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x6,center_y+y6,center_x+x4,center_y+y4);
                        cell.drawViewCircle.insertElementByString(message1);

                        message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x6,center_y+y6,center_x+x5,center_y+y5);
                        cell.drawViewCircle.insertElementByString(message1);
                    }
                }
                // After filling, direction1's two outer edges are drawn once more at full width
                // with a separate colour message, chosen by the theme number.
                if (i == direction1) {
                    deltaAngle = arrayDeltaStartAngle[i];
                    float x4 = radiusStartSpike * (float)Math.cos(angle-deltaAngle);
                    float y4 = -radiusStartSpike * (float)Math.sin(angle-deltaAngle);
                    float x5 = radiusEndSpike * (float)Math.cos(angle+deltaAngle);
                    float y5 = -radiusEndSpike * (float)Math.sin(angle+deltaAngle);
                    if (GlobalData.globalTheme.themeNr == 0)    cell.drawViewCircle.insertElementByString("c;0;0;0;1");
                    else                                        cell.drawViewCircle.insertElementByString("c;0;0;0;0");
                    message1 = String.format(Locale.ENGLISH, "s;%.0f", 1.0f*scale);
                    cell.drawViewCircle.insertElementByString(message1);
                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x4,center_y+y4);
                    cell.drawViewCircle.insertElementByString(message1);
                    message1 = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", center_x+x2,center_y+y2,center_x+x5,center_y+y5);
                    cell.drawViewCircle.insertElementByString(message1);
                }
            }
        }

        // The closing message comes after every element, so nothing may be inserted after it for
        // this drawing.
        cell.drawViewCircle.insertElementByString("u;");
        return rowView;
    }

    /**
     * Builds the wind-rose row: sensor name or loading percentage, last-seen text, current speed
     * and gust, the highest gust of the last 24 hours, a status colour and the rose image. The
     * rose is redrawn only when new wind data is flagged and the image view has been laid out;
     * otherwise the bitmap cached in parentVC is shown again or the image is hidden.
     */
    View createRoseCellForType_FF(View rowView, ViewGroup parent, int row) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        final RMUnits Units = new RMUnits();

        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }
        //If ViewHolder is wrong, we do not take contentView
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderVirtualDeviceRoseCell.class.getName()))) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_rose_cell, parent, false);
            ViewHolderVirtualDeviceRoseCell viewHolder = new ViewHolderVirtualDeviceRoseCell();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_layout_Content);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Left);
            viewHolder.labelValueDescription = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_ValueDescription);
            viewHolder.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_LastSeen);
            viewHolder.labelValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Value);
            viewHolder.labelUnit = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Unit);
            viewHolder.labelSpeed = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Speed);
            viewHolder.labelGustInfoLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustInfoLeft);
            viewHolder.labelGustLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustLeft);
            viewHolder.labelGustInfoRight = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustInfoRight);
            viewHolder.labelGustRight = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustRight);

            viewHolder.imageCircle = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_image_drawViewRose2);
            rowView.setTag(viewHolder);
        }
        final ViewHolderVirtualDeviceRoseCell cellRose = (ViewHolderVirtualDeviceRoseCell)rowView.getTag();

        final ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        float value;

        int textColor = Color.BLACK;
        // Black is the simple-mode text colour; full-colour mode asks the theme and hides the left
        // status label.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cellRose.labelLeft.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidthSmall(cellRose.labelLeft,"",0);
        }
        cellRose.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellRose.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cellRose.layoutContent, textColor);
        cellRose.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRose.layoutContent, 255, Color.TRANSPARENT);

        // Green is the default status; the blocks below change it to red, orange or yellow. The
        // row background is always set through setBackgroundColor, which the later ColorDrawable
        // cast depends on.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cellRose.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);

        cellRose.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        cellRose.imageCircle.setBackgroundColor(Color.TRANSPARENT);

        // An empty record stands in when no wind device is assigned.
        RMSensorDeviceRecord devRecWind = parentVC.devRecWind;
        if (devRecWind == null) devRecWind = new RMSensorDeviceRecord();

        if (!GlobalData.isSampleSensorID(devRecWind.scannedAndUserData.sensorID)) {
            cellRose.labelValueDescription.setText(devRecWind.scannedAndUserData.sensorUserDescription);
        } else {
            cellRose.labelValueDescription.setText(GlobalData.getSampleSensorNameString(devRecWind.scannedAndUserData.sensorID));

        }

        //Loading info for left device description on line 2
        if (parentVC.markerLoadedWind == 1) {
            // The same progress calculation as the temperature rows, but in float. Example: oldest
            // 8000 s ago and newest loaded 2000 s ago give 6000 / 8000 = 75%. parentVC.devRecWind
            // must be set whenever the marker is 1.
            if (parentVC.arrayProcessedRangeRecWind != null) {
                final long utcNow = System.currentTimeMillis() / 1000L;
                final long utcRange = utcNow - parentVC.devRecWind.oldestmeasurementt;
                long utcNewest = 0;
                if ((parentVC.arrayProcessedRangeRecWind).size() > 0) {
                    final RMWindmeterMeasurementRecord mesRecWind = (parentVC.arrayProcessedRangeRecWind).get((parentVC.arrayProcessedRangeRecWind).size() - 1);
                    utcNewest = mesRecWind.ts.intValue() - parentVC.devRecWind.oldestmeasurementt;
                }

                float percentLoaded = utcNewest;
                percentLoaded = percentLoaded / utcRange * 100f;
                if ((percentLoaded > 1.0f) && (percentLoaded < 99.0f)) {
                    cellRose.labelValueDescription.setText(String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percentLoaded));
                }
            }
        }

        String lastSeenStr = devRecWind.getLastSeenString();
        cellRose.labelLastSeen.setText(lastSeenStr);

        // The current gust and the 24-hour maximum start as question marks and are replaced below
        // when data exists.
        cellRose.labelGustInfoLeft.setText(NSLocalizedString(R.string.WIND_ROSE_05));
        cellRose.labelGustLeft.setText("?");
        cellRose.labelGustInfoRight.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_05));
        cellRose.labelGustRight.setText("?");

        cellRose.labelGustInfoLeft.setIncludeFontPadding(false);
        cellRose.labelGustInfoRight.setIncludeFontPadding(false);
        cellRose.labelGustLeft.setIncludeFontPadding(false);
        cellRose.labelGustRight.setIncludeFontPadding(false);
        cellRose.labelUnit.setIncludeFontPadding(false);
        cellRose.labelValue.setIncludeFontPadding(false);

        // Speed uses unit slot 4 and the gust labels use unit slot 5.
        cellRose.labelUnit.setText(arrayUnitsStr.get(4));
        cellRose.labelSpeed.setText(NSLocalizedString(R.string.WIND_ALERTS_00));
        cellRose.labelValue.setText("?");

        // Only a finished load, where markerLoadedWind is not 1, contributes records to the
        // 24-hour gust search; during loading the list stays empty and the maximum is 0.
        // arrayProcessedRangeRecWind must be non-null here, since its size is read without a null
        // check.
        ArrayList<RMWindmeterMeasurementRecord> arrRisingWind;
        arrRisingWind = new ArrayList<RMWindmeterMeasurementRecord>();//Array of data in time range
        if ((parentVC.arrayProcessedRangeRecWind).size() > 0) {
            if (parentVC.markerLoadedWind != 1) {
                arrRisingWind = parentVC.arrayProcessedRangeRecWind;
            }
        }

        // The loop keeps the largest wg with a timestamp after now minus 24 hours and up to now,
        // skips older records and stops at the first record later than now. Stopping early only
        // skips the rest if the records are in ascending time order.
        float maxGust = 0.0f;
        final long utcNow = System.currentTimeMillis() / 1000L;
        for (final RMWindmeterMeasurementRecord mesRecX : arrRisingWind) {// if startTime >24hour and < NOW
            if ((mesRecX.ts.intValue() > utcNow - 24 * 3600) && (mesRecX.ts.intValue() <= utcNow)) {
                if (mesRecX.wg > maxGust) maxGust = mesRecX.wg;
            } else if (mesRecX.ts.intValue() > utcNow) {
                break;
            }
        }
        // Stored in metres per second before conversion, so parentVC holds the raw maximum while
        // the label shows the converted one.
        parentVC.gustMaximumLast24Hour = maxGust;

        value = maxGust;
        value = Units.getConvertedSpeedFromMeterPerSeconds(value);
        cellRose.labelGustRight.setText(GlobalData.getFormattedValueString(5, arrayFormatStr, value) + arrayUnitsStr.get(5));

        // Element 0 of the wind measurements gives the current values: position 1 is the speed and
        // position 2 the gust, both converted from metres per second.
        if (devRecWind.measurementsWindmeter.size() > 0) {
            final RMWindmeterMeasurementRecord mesRec = devRecWind.measurementsWindmeter.get(0);
            value = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
            value = Units.getConvertedSpeedFromMeterPerSeconds(value);

            cellRose.labelValue.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, value));
            value = mesRec.getValueForPosition(2, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
            value = Units.getConvertedSpeedFromMeterPerSeconds(value);
            cellRose.labelGustLeft.setText(GlobalData.getFormattedValueString(5, arrayFormatStr, value) + arrayUnitsStr.get(5));

            // The status order is: an active alert turns the row red; otherwise a fresh sensor
            // (seen within the timeout, no low battery, non-zero last seen) turns orange only if
            // an earlier alarm is marked and otherwise stays green; anything else turns yellow.
            final boolean hasAlert = mesRec.hasAlert();
            final long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
            long utc;
            final Date xmlDataUpdateTimeDeviceWind = parentVC.xmlDataUpdateTimeDeviceWind;
            if (xmlDataUpdateTimeDeviceWind != null) {
                utc = xmlDataUpdateTimeDeviceWind.getTime() / 1000L;
            } else {
                utc = System.currentTimeMillis() / 1000L;
            }
            if (hasAlert) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cellRose.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRose.layoutContent, 255, GlobalData.globalRedColor);
                cellRose.labelLeft.setBackgroundColor(GlobalData.globalRedColor);
                final int alertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cellRose.labelValue.setTextColor(alertColor);
                cellRose.labelUnit.setTextColor(alertColor);
            } else if ((devRecWind.lastseen >= utc - timeoutTimeInSeconds) &&
                    !devRecWind.lowbattery &&
                    (devRecWind.lastseen != 0) ) {
                //Check old alerts:
                final RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(parentVC.dashboardIndexWind);
                // The past-alarm marker is read from the scanned-sensor entry at
                // dashboardIndexWind, which must be a valid index.
                boolean alertWasActiveWind = senRec.alertWasActiveMarker;
                if (alertWasActiveWind) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                    cellRose.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRose.layoutContent, 255, GlobalData.globalOrangeColor);
                    cellRose.labelLeft.setBackgroundColor(GlobalData.globalOrangeColor);
                    final int wasActiveColor = GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor);
                    cellRose.labelValue.setTextColor(wasActiveColor);
                    cellRose.labelUnit.setTextColor(wasActiveColor);
                }
            } else {
                // A stale sensor marks its name and last-seen text with the warning colour, not
                // its values, so the reason for the warning stands out.
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                cellRose.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRose.layoutContent, 255, GlobalData.globalYellowColor);
                cellRose.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);

                final int warningColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cellRose.labelLastSeen.setTextColor(warningColor);
                cellRose.labelValueDescription.setTextColor(warningColor);
            }
        } else {
            // Without any wind measurement the row is yellow and the value and unit take the
            // warning colour.
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cellRose.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRose.layoutContent, 255, GlobalData.globalYellowColor);
            cellRose.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            final int warningColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
            cellRose.labelValue.setTextColor(warningColor);
            cellRose.labelUnit.setTextColor(warningColor);
        }
        // Simple mode ends with a white row; the left label keeps the status colour.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        //Init Image for Windrose:
        if ((cellRose.imageCircle.getWidth() > 0) && (parentVC.newWindData)) {
            // The flag is cleared before drawing so later getView calls for this row reuse the
            // cached bitmap instead of redrawing. Before the first layout the width is 0 and the
            // else branch runs, so the rose only appears on a later getView.
            parentVC.newWindData = false;

            cellRose.imageCircle.setVisibility(android.view.View.VISIBLE);

            if (cellRose.drawViewCircle == null) {
                rowView = initDrawViewCircle(rowView);
            }
            // The cast works because the row background was set with setBackgroundColor, which
            // installs or updates a ColorDrawable.
            int bgColor = ((ColorDrawable)rowView.getBackground()).getColor();
            final int red = Color.red(bgColor);
            final int green = Color.green(bgColor);
            final int blue = Color.blue(bgColor);

            // Actualize current wind direction
            final int actualWindDirection = parentVC.actualWindDirection;
            final int actualWindDirection2 = parentVC.actualWindDirection2;
            final int actualWindDirection3 = parentVC.actualWindDirection3;

            rowView = redrawCircleWithColor(rowView, row, red, green, blue, actualWindDirection, actualWindDirection2, actualWindDirection3);

            // The rose bitmap is cached in parentVC so that a newly inflated rose row can show it
            // without drawing again.
            parentVC.virtualDeviceBitmapImageRose = cellRose.drawViewCircle.drawBitmap;
        } else {
            if (parentVC.virtualDeviceBitmapImageRose != null) {
                cellRose.imageCircle.setImageBitmap(parentVC.virtualDeviceBitmapImageRose);
            } else {
                cellRose.imageCircle.setVisibility(View.INVISIBLE);
            }
        }

        // The rose row is 150 dp high.
        final float height = 150;
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    /**
     * Builds the rain row from parentVC.arrayProcessedRangeRecRain: the 24-hour total as the main
     * value, plus 60-minute and 7-day totals and either the highest rain strength in 24 hours
     * (full-colour mode) or the 30-day total. Status colours follow the freshness of the rain
     * sensor, and the umbrella icon is drawn as a cached negative in simple mode.
     */
    View createRainCellForType_FF(View rowView, ViewGroup parent, int row) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        final RMUnits Units = new RMUnits();

        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }
        //If ViewHolder is wrong, we do not take contentView
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderVirtualDeviceRainCell.class.getName()))) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_rain_cell, parent, false);
            ViewHolderVirtualDeviceRainCell viewHolder = new ViewHolderVirtualDeviceRainCell();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_Content);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Left);
            viewHolder.labelValueUserDescriptionRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueUserDescriptionRain);
            viewHolder.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_LastSeen);
            viewHolder.labelValueRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueRain);
            viewHolder.labelUnitRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_UnitRain);
            viewHolder.labelValueDescriptionRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueDescriptionRain);
            viewHolder.imageRain = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_image_Rain);
            viewHolder.label60Min = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_60Min);
            viewHolder.label60MinValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_60MinValue);
            viewHolder.labelSeparator60Min = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Separator60Min);
            viewHolder.label7Days = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_7Days);
            viewHolder.label7DaysValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_7DaysValue);
            viewHolder.labelSeparator7Days = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Separator7Days);
            viewHolder.labelRainStrength = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_RainStrength);
            viewHolder.labelRainStrengthValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_RainStrengthValue);
            viewHolder.layoutBackgroundRain = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_ValueRain);
            viewHolder.layoutBackgroundMinMax = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_SpecialValues);

            rowView.setTag(viewHolder);
        }
        final ViewHolderVirtualDeviceRainCell cellRain = (ViewHolderVirtualDeviceRainCell)rowView.getTag();

        // Black is the simple-mode text colour; full-colour mode asks the theme and hides the left
        // status label.
        int textColor = Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cellRain.labelLeft.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidthSmall(cellRain.labelLeft,"",0);
        }
        cellRain.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellRain.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cellRain.layoutContent, textColor);
        cellRain.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRain.layoutContent, 255, Color.TRANSPARENT);
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cellRain.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);
        cellRain.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        final ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        cellRain.label60Min.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellRain.label60MinValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));
        cellRain.label7Days.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellRain.label7DaysValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));
        cellRain.labelRainStrength.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
        cellRain.labelRainStrengthValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));

        // The three info areas get the theme's rounded min/max background, and their labels are
        // made transparent so that background shows through.
        final int backgroundColorMinMaxInfo = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
        GlobalData.globalTheme.setCornerRadiusBackground(cellRain.label60Min, 192, backgroundColorMinMaxInfo);
        GlobalData.globalTheme.setCornerRadiusBackground(cellRain.labelRainStrength, 48, backgroundColorMinMaxInfo);
        GlobalData.globalTheme.setCornerRadiusBackground(cellRain.layoutBackgroundMinMax, 240, backgroundColorMinMaxInfo);

        final int separatorColor = GlobalData.globalTheme.getBackgroundColorForSeparator(Color.BLACK);
        cellRain.labelSeparator60Min.setBackgroundColor(separatorColor);
        cellRain.labelSeparator7Days.setBackgroundColor(separatorColor);
        cellRain.label60Min.setBackgroundColor(Color.TRANSPARENT);
        cellRain.label60MinValue.setBackgroundColor(Color.TRANSPARENT);
        cellRain.label7Days.setBackgroundColor(Color.TRANSPARENT);
        cellRain.label7DaysValue.setBackgroundColor(Color.TRANSPARENT);
        cellRain.labelRainStrength.setBackgroundColor(Color.TRANSPARENT);
        cellRain.labelRainStrengthValue.setBackgroundColor(Color.TRANSPARENT);
        cellRain.layoutBackgroundRain.setBackgroundColor(Color.TRANSPARENT);

        // An empty record stands in when no rain device is assigned.
        RMSensorDeviceRecord devRecRain = parentVC.devRecRain;
        if (devRecRain == null) devRecRain = new RMSensorDeviceRecord();

        if (!GlobalData.isSampleSensorID(devRecRain.scannedAndUserData.sensorID)) {
            cellRain.labelValueUserDescriptionRain.setText(devRecRain.scannedAndUserData.sensorUserDescription);
        } else {
            cellRain.labelValueUserDescriptionRain.setText(GlobalData.getSampleSensorNameString(devRecRain.scannedAndUserData.sensorID));
        }

        String lastSeenStr = devRecRain.getLastSeenString();
        cellRain.labelLastSeen.setText(lastSeenStr);

        // This overload takes the resource id directly and resolves the string itself.
        cellRain.labelValueDescriptionRain.setText(R.string.VIRTUAL_DEVICE_START_09);

        // Full-colour mode shows the drawable as it is; simple mode builds the negative image once
        // with negativeImage and keeps it in bitmapUmbrellaNegative for every later rain row.
        int drawableIdTemp;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            drawableIdTemp = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
            cellRain.imageRain.setImageResource(drawableIdTemp);
        } else {
            Bitmap bm;
            if (bitmapUmbrellaNegative == null) {
                drawableIdTemp = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), drawableIdTemp);
                bm = RMTabhostViewControllerFrag.negativeImage(srcBitmap, 145);
                bitmapUmbrellaNegative  = bm;
            } else {
                bm =  bitmapUmbrellaNegative;
            }
            cellRain.imageRain.setImageBitmap(bm);
        }

        cellRain.labelUnitRain.setText(arrayUnitsStr.get(2));

        // The width is 0 before layout, so it falls back to 20. Example: 0 becomes 20 and gives a
        // limit of 0 px; a laid-out 150 px label gives 130 px. All three captions are fitted to
        // the width of the 60-minute label.
        int width = cellRain.label60Min.getWidth();
        if (width == 0) {
            width = 20;
        }
        final float maxWidthPixel = width - 20;
        GlobalData.AutoShrinkTextToFit(cellRain.label60Min, NSLocalizedString(R.string.VIRTUAL_DEVICE_START_02), 35, (int) maxWidthPixel);
        GlobalData.AutoShrinkTextToFit(cellRain.label7Days, NSLocalizedString(R.string.VIRTUAL_DEVICE_START_03), 35, (int) maxWidthPixel);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            GlobalData.AutoShrinkTextToFit(cellRain.labelRainStrength, NSLocalizedString(R.string.VIRTUAL_DEVICE_START_04), 35, (int) maxWidthPixel);
        } else {
            GlobalData.AutoShrinkTextToFit(cellRain.labelRainStrength, NSLocalizedString(R.string.VIRTUAL_DEVICE_START_08), 35, (int) maxWidthPixel);
        }
        cellRain.label60Min.setBackgroundColor(Color.TRANSPARENT);
        cellRain.label7Days.setBackgroundColor(Color.TRANSPARENT);
        cellRain.labelRainStrength.setBackgroundColor(Color.TRANSPARENT);

        cellRain.label60MinValue.setText("?");
        cellRain.label7DaysValue.setText("?");
        cellRain.labelRainStrengthValue.setText("?");
        cellRain.labelUnitRain.setText(arrayUnitsStr.get(2));
        cellRain.labelValueRain.setText("---");

        cellRain.label60Min.setIncludeFontPadding(false);
        cellRain.label60MinValue.setIncludeFontPadding(false);
        cellRain.label7Days.setIncludeFontPadding(false);
        cellRain.label7DaysValue.setIncludeFontPadding(false);
        cellRain.labelRainStrength.setIncludeFontPadding(false);
        cellRain.labelRainStrengthValue.setIncludeFontPadding(false);

        // The list must be non-null because its size is read directly. An empty list leaves the
        // question marks and dashes in place.
        final ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain = parentVC.arrayProcessedRangeRecRain;
        if (arrayProcessedRangeRecRain.size() > 0) {
            final long utcStop = System.currentTimeMillis() / 1000L;
            final long utcStart24Hours = utcStop - 24 * 3600;
            final long utcStart60Minutes = utcStop - 60 * 60;
            final long utcStart7Days = utcStop - 7 * 24 * 3600;
            final long utcStart30Days = utcStop - 30 * 24 * 3600;

            float sum60Min = 0;
            float sum24Hours = 0;
            float sum7Days = 0;
            float sum30Days = 0;

            float rainMaximumLast24Hour;

            final ArrayList<RMRainSensorMeasurementRecord> arrCollectedRange = new ArrayList<RMRainSensorMeasurementRecord>();//Array of data in time range
            // One pass fills four windows that all end now and include both ends; only positive
            // tick counts are added. A record 30 minutes old counts toward all four sums, one 3
            // days old only toward the 7-day and 30-day sums, and only records from the last 24
            // hours go into arrCollectedRange.
            for (final RMRainSensorMeasurementRecord mesRec : arrayProcessedRangeRecRain) {
                if ((mesRec.ts >= utcStart60Minutes) && (mesRec.ts <= utcStop)) {
                    if (mesRec.rf > 0) sum60Min += mesRec.rf;
                }
                if ((mesRec.ts >= utcStart24Hours) && (mesRec.ts <= utcStop)) {
					arrCollectedRange.add(mesRec);
                    if (mesRec.rf > 0) sum24Hours += mesRec.rf;
                }
                if ((mesRec.ts >= utcStart7Days) && (mesRec.ts <= utcStop)) {
                    if (mesRec.rf > 0) sum7Days += mesRec.rf;
                }
                if ((mesRec.ts >= utcStart30Days) && (mesRec.ts <= utcStop)) {
                    if (mesRec.rf > 0) sum30Days += mesRec.rf;
                }
            }

            //Now get the maximal rain strength from the minimum tick time
			float minimumTickTime24Hours = new RMRainSensorMeasurementRecord().getMinimumTickTimeForRange(arrCollectedRange, utcStart24Hours, utcStop);
            // Rain strength is 0.258 divided by the shortest tick interval found in the last 24
            // hours; float division means a zero interval gives Infinity instead of throwing.
            rainMaximumLast24Hour = 0.258f / minimumTickTime24Hours;

            float value;

            // Each total is the tick sum times 0.258, converted to inches when mm is off. Example:
            // sum24Hours = 20 gives 5.16, shown as "5.2" without a unit, because the unit label
            // sits beside it.
            value = sum24Hours * 0.258f;
            if (!GlobalData.setting_Units_use_mm) value = Units.getInchFromMM(value);
            cellRain.labelValueRain.setText(String.format(Locale.ENGLISH, "%.1f", value));

            value = sum7Days * 0.258f;
            if (!GlobalData.setting_Units_use_mm) value = Units.getInchFromMM(value);
            cellRain.label7DaysValue.setText(String.format(Locale.ENGLISH, "%.1f%s", value, arrayUnitsStr.get(2)));

            value = sum60Min * 0.258f;
            if (!GlobalData.setting_Units_use_mm) value = Units.getInchFromMM(value);
            cellRain.label60MinValue.setText(String.format(Locale.ENGLISH, "%.1f%s", value, arrayUnitsStr.get(2)));

            // In inches the strength is scaled by the inch value of 1 mm and printed with two
            // decimals, because those numbers are about 25 times smaller; the unit text gets "/h"
            // appended.
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                float scaleMMPerHour = 1.0f;
                String formatStr = "%.1f%s";
                if (!GlobalData.setting_Units_use_mm) {
                    scaleMMPerHour = Units.getInchFromMM(scaleMMPerHour);
                    formatStr = "%.2f%s";
                }
                String strUnitMMperHour = String.format("%s/h", arrayUnitsStr.get(2)); // unit per hour

                String strRainStrength = String.format(Locale.ENGLISH, formatStr, rainMaximumLast24Hour * scaleMMPerHour, strUnitMMperHour);
                cellRain.labelRainStrengthValue.setText(strRainStrength);
            } else {
                // In simple mode the third field shows the 30-day total instead of the strength.
                float value1 = sum30Days * 0.258f;
                if (!GlobalData.setting_Units_use_mm) value1 = Units.getInchFromMM(value1);
                cellRain.labelRainStrengthValue.setText(String.format(Locale.ENGLISH, "%.1f%s", value1, arrayUnitsStr.get(2)));
            }

            boolean hasAlert = false;

            // Freshness is measured against the time of the last rain data update when one is
            // known, otherwise against the device clock, the same as the other rows.
            final Date xmlDataUpdateTimeDeviceRain = parentVC.xmlDataUpdateTimeDeviceRain;
            long utc;
            if (xmlDataUpdateTimeDeviceRain != null) {
                utc = xmlDataUpdateTimeDeviceRain.getTime() / 1000L;
            } else {
                utc = System.currentTimeMillis() / 1000L;
            }
            final long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);

            if (hasAlert) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cellRain.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRain.layoutContent, 255, GlobalData.globalRedColor);
                cellRain.labelLeft.setBackgroundColor(GlobalData.globalRedColor);
                final int alertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cellRain.labelValueRain.setTextColor(alertColor);
                cellRain.labelUnitRain.setTextColor(alertColor);
            } else if ((devRecRain.lastseen >= utc - timeoutTimeInSeconds) &&
                    !devRecRain.lowbattery &&
                    (devRecRain.lastseen != 0) ) {
                //Check old alerts:
                final RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(parentVC.dashboardIndexRain);
                // For a fresh sensor, orange marks an alarm that was active before; without one
                // the row stays green. The entry at dashboardIndexRain must exist.
                final boolean alertWasActiveRain = senRec.alertWasActiveMarker;
                if (alertWasActiveRain) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                    cellRain.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRain.layoutContent, 255, GlobalData.globalOrangeColor);
                    cellRain.labelLeft.setBackgroundColor(GlobalData.globalOrangeColor);
                    final int wasActiveColor = GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor);
                    cellRain.labelValueRain.setTextColor(wasActiveColor);
                    cellRain.labelUnitRain.setTextColor(wasActiveColor);
                }
            } else {
                // A stale sensor, a low battery or a zero last-seen time turns the row yellow.
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                cellRain.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRain.layoutContent, 255, GlobalData.globalYellowColor);
                cellRain.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            }
        } else if (!parentVC.loadedRainData) {
            // An empty list while rain data is still not loaded is shown as a warning; an empty
            // list after loading keeps the green default.
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cellRain.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellRain.layoutContent, 255, GlobalData.globalYellowColor);
            cellRain.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            final int warningColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
            cellRain.labelValueRain.setTextColor(warningColor);
            cellRain.labelUnitRain.setTextColor(warningColor);
        }
        final int themeNr = GlobalData.globalTheme.themeNr;
        // Simple mode ends with a white row; the left label keeps the status colour.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        // Rain rows are 120 dp high.
        final float height = 120;
        rowViewSetHeight(rowView, height);

        return rowView;
    }

    /**
     * Shows the temperature minimum and maximum with their times and the time of the last reset,
     * for outdoor when the index is 0 and indoor otherwise. The index is passed on unchanged to
     * the confirmation dialog so the reset hits the same device and field. The chosen device
     * record must be non-null.
     */
    void actionShowAlertMinMaxTemp(int tagIndexForReset) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        final ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        RMSensorDeviceRecord devRecTemp;
        if (tagIndexForReset == 0) {
            devRecTemp = parentVC.devRecTempOutdoor;
        } else {
            devRecTemp = parentVC.devRecTempIndoor;
        }

        String strValMin = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1min);
        strValMin += arrayUnitsStr.get(0);
        String strValMax = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, devRecTemp.t1max);
        strValMax += arrayUnitsStr.get(0);
        // Min, max and reset timestamps are split into separate time and date strings, formatted
        // by the global settings.
        final String strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.t1mint);
        final String strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.t1maxt);
        final String strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.t1resett);
        final String strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.t1mint);
        final String strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.t1maxt);
        final String strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.t1resett);

        String strDescription = NSLocalizedString(R.string.SENSOR_29);
        // SENSOR_31 takes three arguments (description, reset time, reset date) and SENSOR_32
        // takes six (min value, time, date, then max value, time, date); the resource strings must
        // keep these placeholders in this order.
        String strTitle = String.format(NSLocalizedString(R.string.SENSOR_31), strDescription, strTimeReset, strDateReset);
        String strMessage = String.format(NSLocalizedString(R.string.SENSOR_32), strValMin, strTimeMin, strDateMin, strValMax, strTimeMax, strDateMax);
        // The negative button only closes the dialog; the positive button leads to the reset
        // confirmation.
        AlertDialog.Builder adb = new AlertDialog.Builder(context,R.style.CustomTheme_Dialog);
        adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
        adb.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogMinMaxConfirmReset(tagIndexForReset);
            }
        });
        final RMDialogBuilder lradb = new RMDialogBuilder();
        lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
        // The dialog is shown before setRMDialogButtonGUI because AlertDialog buttons exist only
        // after the dialog has been created and shown.
        final AlertDialog dialog = adb.create();
        dialog.show();
        lradb.setRMDialogButtonGUI(context, dialog, true, false);

        // The title image is looked up in the shown dialog's window, so the layout applied by
        // setRMDialogGUI must contain RMDialog_Image_Title, or setVisibility throws on null.
        final ImageView image = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        image.setVisibility(View.GONE);
    }

    /**
     * Humidity version of the summary dialog: index 1 selects the outdoor record and any other
     * index the indoor one, with the humidity min, max and reset fields and format slot 1.
     */
    void actionShowAlertMinMaxHum(int tagIndexForReset) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        final ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
        final ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        RMSensorDeviceRecord devRecTemp;
        if (tagIndexForReset == 1) {
            devRecTemp = parentVC.devRecTempOutdoor;
        } else {
            devRecTemp = parentVC.devRecTempIndoor;
        }

        String strValMin = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmin);
        strValMin += arrayUnitsStr.get(1);
        String strValMax = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRecTemp.hmax);
        strValMax += arrayUnitsStr.get(1);
        final String strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.hmint);
        final String strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.hmaxt);
        final String strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(devRecTemp.hresett);
        final String strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.hmint);
        final String strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.hmaxt);
        final String strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(devRecTemp.hresett);

        String strDescription = NSLocalizedString(R.string.SENSOR_30);
        String strTitle = String.format(NSLocalizedString(R.string.SENSOR_31), strDescription, strTimeReset, strDateReset);
        String strMessage = String.format(NSLocalizedString(R.string.SENSOR_32), strValMin, strTimeMin, strDateMin, strValMax, strTimeMax, strDateMax);

        AlertDialog.Builder adb = new AlertDialog.Builder(context,R.style.CustomTheme_Dialog);
        adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
        adb.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogMinMaxConfirmReset(tagIndexForReset);
            }
        });

        final RMDialogBuilder lradb = new RMDialogBuilder();
        lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
        final AlertDialog dialog = adb.create();
        dialog.show();
        lradb.setRMDialogButtonGUI(context, dialog, true, false);

        final ImageView image = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        image.setVisibility(View.GONE);
    }

    /**
     * Asks before resetting. The button labelled Cancel does nothing, and the reset runs from the
     * negative button. Index 0 resets outdoor temperature, 1 outdoor humidity, 2 indoor
     * temperature and 3 indoor humidity; any other index does nothing.
     */
    void dialogMinMaxConfirmReset(final int tagIndexForReset) {
        String strTitle = String.format(NSLocalizedString(R.string.SENSOR_33));
        String strMessage = "";
        AlertDialog.Builder adb = new AlertDialog.Builder(context,R.style.CustomTheme_Dialog);
        adb.setPositiveButton(NSLocalizedString(R.string.Cancel), null);
        adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each case stores the reset time through parentVC using the device id of the
                // current record, so that record must be non-null when the button is pressed.
                switch (tagIndexForReset) {
                    case 0: {
                        final RMSensorDeviceRecord devRecTemp = parentVC.devRecTempOutdoor;
                        parentVC.storeTemperatureResetTime(devRecTemp.deviceid);
                        break;
                    }
                    case 1: {
                        final RMSensorDeviceRecord devRecTemp = parentVC.devRecTempOutdoor;
                        parentVC.storeHumidityResetTime(devRecTemp.deviceid);
                        break;
                    }
                    case 2: {
                        final RMSensorDeviceRecord devRecTemp = parentVC.devRecTempIndoor;
                        parentVC.storeTemperatureResetTime(devRecTemp.deviceid);
                        break;
                    }
                    case 3: {
                        final RMSensorDeviceRecord devRecTemp = parentVC.devRecTempIndoor;
                        parentVC.storeHumidityResetTime(devRecTemp.deviceid);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        final RMDialogBuilder lradb = new RMDialogBuilder();
        lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
        final AlertDialog dialog = adb.create();
        dialog.show();
        lradb.setRMDialogButtonGUI(context, dialog, true, true);
    }

    /**
     * Sets the row height in density-independent pixels: 120 dp at density 2.0 gives 240 px. Rows
     * inflated with a parent usually already have layout parameters and only their height changes;
     * a view without them gets new parameters that fill the width.
     */
    void rowViewSetHeight(View rowView, float height) {
        Resources r = context.getResources();
        // The height is truncated to a whole dp before conversion, and the pixel result is
        // truncated again.
        int intheight = (int)height;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, intheight, r.getDisplayMetrics());
        ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
        if (params2 == null) {
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
        } else {
            params2.height = (int)px;
            rowView.setLayoutParams(params2);
        }
    }

    /**
     * Holder for the header row; getViewX stores it in the row's tag.
     */
    static class ViewHolderScrollForHistory {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelScroll;
    }

    /**
     * Holder for a history row; the wind and rain fields are reused for indoor humidity and
     * temperature when showOutdoorValues is off.
     */
    static class ViewHolderVirtualDeviceHistoryCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDate;
        public TextView labelValueTemp;
        public TextView labelValueHum;
        public TextView labelValueWindDir;
        public TextView labelValueWindSpeed;
        public TextView labelValueWindGust;
        public TextView labelValueWindGustInfo;
        public TextView labelValueRain;
        public ImageView imageTemp;
        public ImageView imageHum;
        public ImageView imageWind;
        public ImageView imageRain;
    }

    /**
     * Holder shared by the indoor and outdoor temperature rows, which inflate the same layout, so
     * the class-name check in either builder accepts a view built by the other.
     */
    static class ViewHolderVirtualDeviceTemperatureCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public LinearLayout layoutBackgroundTemp;
        public TextView labelLeftTemp;
        public LinearLayout layoutBackgroundHum;
        public TextView labelLeftHum;
        public TextView labelValueUserDescriptionTemp;
        public TextView labelLastSeen;
        public TextView labelValueTemp;
        public TextView labelUnitTemp;
        public TextView labelValueDescriptionTemp;
        public TextView labelMinTemp;
        public TextView labelMinValueTemp;
        public TextView labelMaxTemp;
        public TextView labelMaxValueTemp;
        public ImageView imageTemp;

        public TextView labelSeparatorTemp;

        public TextView labelValueHum;
        public TextView labelUnitHum;
        public TextView labelValueDescriptionHum;

        public TextView labelSeparatorTempHum;

        public TextView labelMinHum;
        public TextView labelMaxHum;
        public TextView labelMinValueHum;
        public TextView labelMaxValueHum;
        public LinearLayout layoutMinMaxTemp;
        public LinearLayout layoutMinMaxHum;
        public ImageView imageHum;
        public TextView labelSeparatorHum;

        public int row;
    }

    /**
     * Holder for the rose row; besides the views it keeps the drawing target and the direction
     * names, so both survive recycling and are built only once per inflated view.
     */
    static class ViewHolderVirtualDeviceRoseCell {
        /**
         * Null until initDrawViewCircle runs; redrawCircleWithColor returns without drawing while
         * it is null.
         */
        public RMRemoteDrawView drawViewCircle;
        /**
         * Sixteen localized names, clockwise from north, indexed like the angle table in
         * redrawCircleWithColor.
         */
        public ArrayList<String> arrayWindDirectionNames;
        public TextView labelTopSeparator;
        public TextView labelLeft;
        public TextView labelValueDescription;
        public TextView labelLastSeen;
        public TextView labelValue;
        public TextView labelUnit;
        public TextView labelSpeed;
        public TextView labelGustInfoLeft;
        public TextView labelGustLeft;

        public TextView labelGustInfoRight;
        public TextView labelGustRight;
        public LinearLayout layoutContent;
        public ImageView imageCircle;
        public int row;
    }

    /**
     * Holder for the rain row; layoutBackgroundMinMax wraps the three info fields that share the
     * rounded background.
     */
    static class ViewHolderVirtualDeviceRainCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelLeft;
        public TextView labelValueUserDescriptionRain;
        public TextView labelLastSeen;


        public LinearLayout layoutBackgroundMinMax;
        public TextView label60Min;
        public TextView label60MinValue;
        public TextView labelSeparator60Min;
        public TextView label7Days;
        public TextView label7DaysValue;
        public TextView labelSeparator7Days;
        public TextView labelRainStrength;
        public TextView labelRainStrengthValue;

        public TextView labelValueRain;
        public LinearLayout layoutBackgroundRain;
        public TextView labelUnitRain;
        public TextView labelValueDescriptionRain;
        public ImageView imageRain;


    }
}
