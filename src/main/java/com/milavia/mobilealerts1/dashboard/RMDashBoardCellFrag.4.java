package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;
import java.util.Locale;

public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    RMGlobalData GlobalData;
    RMUnits Units;

    private final Context context;
    private final int rowResourceId;
    RMDashBoardViewControllerFrag parentVC;

    Bitmap bitmapUmbrellaNegative;

    private float TEXTSIZE_LABEL_MORE_INFO;

    // Builds and fills the dashboard row view for a rain sensor: binds the views, sets the
    // value, colours and alert state, and adjusts the row height.
    View setGUIAndMeasurementForType_08(View rowView, ViewGroup parent, int row) {
        ViewHolderMeasurement cell08;

        String classNameViewholder = "";
        if(rowView != null && rowView.getTag() != null) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // A recycled row is reused only if its tag is a ViewHolderMeasurement. A row with no tag,
        // or one built for another cell type, leaves the name empty or different and is inflated
        // fresh.
        if (rowView == null || (!classNameViewholder.equals(ViewHolderMeasurement.class.getName()))) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            cell08 = new ViewHolderMeasurement();

            cell08.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            cell08.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
            cell08.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
            cell08.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
            cell08.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
            cell08.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
            cell08.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
            cell08.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
            cell08.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
            cell08.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            cell08.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            cell08.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            cell08.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
            cell08.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            cell08.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            cell08.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            cell08.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
            cell08.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
            cell08.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
            cell08.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
            cell08.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
            cell08.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
            cell08.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            cell08.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            cell08.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            cell08.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

            cell08.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            cell08.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            cell08.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
            cell08.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
            cell08.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            cell08.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            cell08.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            cell08.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

            cell08.shrinkDone = false;

            rowView.setTag(cell08); // make pointer to "views" available
        }

        // The row index is rewritten on every bind because recycled views move between positions.
        // The delete listener reads cell.row when it is clicked, not when it is created.
        cell08 = (ViewHolderMeasurement) rowView.getTag();
        cell08.row = row;

        LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0); // no specific color
        cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell08.layoutContent, 0xff, milkglasColor);

        // Backgrounds and visibilities are reset on every bind so that a recycled row does not
        // keep the yellow, orange or edit state of the sensor it showed before.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell08.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        cell08.layoutValue1.setVisibility(View.VISIBLE);
        cell08.layoutValue2.setVisibility(View.GONE);
        cell08.layoutValue3.setVisibility(View.GONE);
        cell08.layoutValue4.setVisibility(View.GONE);
        cell08.labelValue1Unit.setVisibility(View.VISIBLE);
        cell08.labelValue2Unit.setVisibility(View.VISIBLE);
        cell08.labelValue3Unit.setVisibility(View.VISIBLE);
        cell08.labelValue4Unit.setVisibility(View.VISIBLE);

        // Both records are looked up by list position. The sensor type, and with it the image and
        // unit strings, comes from the scanned record's ID, and index 0 of each array is the rain
        // value.
        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

        long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();   // in UTC format

        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);

        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        cell08.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // 10 dp becomes pixels for the current screen, for example 20 px at density 2.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell08.labelTopSeparator.getLayoutParams();
        params.height = (int) px;
        cell08.labelTopSeparator.setLayoutParams(params);
        // This cast holds only while the separator's parent hands out margin-capable layout
        // params.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell08.labelTopSeparator.getLayoutParams();// cast the LayoutParams to MarginLayoutParams
        mlp.setMargins(0,0,0,0);

        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID))
            cell08.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        else
            cell08.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);

        String lastSeenStr;
        lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // Image for the rain value
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            cell08.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }else{
            Bitmap bm;
            // The inverted umbrella is decoded once per adapter and then shared by every rain row
            // drawn afterwards.
            if(bitmapUmbrellaNegative == null) {
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
                bm = RMTabhostViewController.negativeImage(srcBitmap, 145);
                bitmapUmbrellaNegative = bm;
            }else{
                bm = bitmapUmbrellaNegative;
            }
            cell08.imageValue1.setImageBitmap(bm);
        }

        cell08.layoutValue1.setVisibility(View.VISIBLE);

        // One params object is shared by all four value labels, so the weight of 25 applies to
        // each of them. Changing it for one label changes it for all.
        LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell08.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 25;
        cell08.labelValue1.setLayoutParams(paramsLabelValue);
        cell08.labelValue2.setLayoutParams(paramsLabelValue);
        cell08.labelValue3.setLayoutParams(paramsLabelValue);
        cell08.labelValue4.setLayoutParams(paramsLabelValue);

        cell08.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        cell08.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

        int textColor;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell08.labelLeft.setVisibility(View.GONE);
            cell08.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth(cell08.labelLeft, "", 0);
            cell08.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(cell08.layoutContent, textColor);

        BitmapDrawable bmd;
        Bitmap mb2;
        Bitmap bm;

        // The drawable is read back from the view so that both image branches above get
        // recoloured. This works only while that drawable is a BitmapDrawable.
        if(GlobalData.globalTheme.themeNr != 0) {
            bmd = (BitmapDrawable) cell08.imageValue1.getDrawable();
            mb2 = bmd.getBitmap();
            bm = RMTabhostViewController.colorImage(mb2, textColor);
            cell08.imageValue1.setImageBitmap(bm);
        }

        if (parentVC.isEditing) {
            cell08.layoutValue1.setVisibility(View.GONE);
            cell08.layoutEdit.setVisibility(View.VISIBLE);

            cell08.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell08.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell08.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(cell08.layoutImageUp);

            cell08.imageDelete.setTag(cell08);
            cell08.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolderMeasurement cell = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });

            // The empty listener makes the description area clickable, so taps on it in edit mode
            // stop there.
            cell08.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing
                }
            });

            // UP/Down
            cell08.imageUp.setTag(cell08);
            cell08.imageDown.setTag(cell08);
        } else {
            cell08.layoutValue1.setVisibility(View.VISIBLE);
            cell08.layoutEdit.setVisibility(View.GONE);
        }

        cell08.labelValue1.setText("?");
        cell08.labelValue1.setVisibility(View.VISIBLE);
        cell08.imageValue1.setVisibility(View.VISIBLE);

        int maxTextsize = 12;
        int maxTextwidth = 40;
        // The unit label has width 0 until it has been laid out, so the first bind shrinks the
        // text against the fallback width of 40.
        int realWidthLabelUnit = cell08.labelValue1Unit.getWidth(); // 0 as long as the view is not yet laid out
        cell08.labelValue1Unit.setMaxLines(1);
        if(realWidthLabelUnit > 0) maxTextwidth = realWidthLabelUnit;
        GlobalData.AutoShrinkTextToFit(cell08.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);

        float value1;

        // hmax acts as a cache. When it is missing, the 24-hour value is computed from live and
        // cached file data and stored back in devRec, so later binds of the same record skip the
        // file load.
        if (devRec.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
            value1 = devRec.hmax;
            RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value");
        } else {
            RMDbgLog.i("RMINFO", "Dashboard uses file data for rain");
            RMRainSensorMeasurementRecord mesRecRain;
            ArrayList<RMRainSensorMeasurementRecord> arrLoaded;

            arrLoaded = loadRainSensorMeasurementsFromApplicationCache(devRec.scannedAndUserData.sensorID);
            mesRecRain = new RMRainSensorMeasurementRecord();
            value1 = mesRecRain.getRainValueLast24Hours(devRec.measurementsRainSensor, arrLoaded);
            devRec.hmax = value1;
        }

        // The inch conversion is applied only to the local copy, so devRec.hmax always stays in
        // millimetres.
        if (GlobalData.setting_Units_use_mm == false) value1 = Units.getInchFromMM(value1);
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so
        // 12.345 is shown as "12.3".
        cell08.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f", value1));

        long utc;
        // An update time of 0 means none is known, and the device clock is used instead. Both
        // times are in seconds, which is why the milliseconds are divided by 1000.
        if (xmlDataUpdateTime != 0) {
            utc = xmlDataUpdateTime;
        } else {
            utc = System.currentTimeMillis() / 1000L;
        }
        long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
        // The warning colour is used when the sensor is stale, has a low battery or was never seen
        // (lastseen 0). With utc 10000 and a timeout of 3600, any lastseen below 6400 counts as
        // stale. The warning takes precedence over the alert-was-active colour.
        if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) || devRec.lowbattery || (devRec.lastseen == 0)) {
            int color = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
            rowView.setBackgroundColor(color);
            cell08.labelLeft.setBackgroundColor(color);
            // color for background
            cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell08.layoutContent, 0xff, GlobalData.globalYellowColor);
            cell08.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        } else {
            if (scannedRec.alertWasActiveMarker){
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                cell08.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                // color for background
                cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell08.layoutContent, 0xff, GlobalData.globalOrangeColor);
                cell08.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
            }
        }


        cell08.imageAlert1Set.setVisibility(View.INVISIBLE);

        if( (devRec.alarmSettingsRainSensor.isAlertActive())) {
            cell08.imageAlert1Set.setVisibility(View.VISIBLE);
        } else{
            cell08.imageAlert1Set.setVisibility(View.INVISIBLE);
        }

        // Without full background colour, the row itself is always white, replacing any yellow or
        // orange set above. Only the content area and the left label keep those state colours.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
            rowView.setBackgroundColor(Color.WHITE);

        }

        // Adjust row height
        float height = 67.0F;
        // The height may be changed for virtual devices so that a hidden member row can be
        // collapsed.
        height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height); // to add and hide the virtual devices
        rowViewSetHeight(rowView, height);

        return rowView;
    }
}
