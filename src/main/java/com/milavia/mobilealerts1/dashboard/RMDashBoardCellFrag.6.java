package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

/**
 * List adapter for the dashboard rows. This part builds the row for window sensors of type 10.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {
    private final Context context;
    private final int rowResourceId;

    RMGlobalData GlobalData = null;
    RMDashBoardViewControllerFrag parentVC = null;

    private float TEXTSIZE_LABEL_MORE_INFO;


    /**
     * Builds or reuses the dashboard row for a window sensor. Adjacent window sensors are drawn as
     * one group: later members get a thin inset separator, and the ID is shown only when neither
     * neighbour is a window sensor.
     */
    View setGUIAndMeasurementForType_10(View rowView, ViewGroup parent, int row) {
        String classNameViewholder = "";

        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // A recycled view whose tag is another holder class, or that has no tag, is built fresh.
        // Otherwise the casts below would fail or the wrong layout would be reused.
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderMeasurement.class.getName()))) {
            // Make up a new view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            ViewHolderMeasurement viewHolder =  new ViewHolderMeasurement();

            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);

            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);

            viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
            viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
            viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
            viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

            viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            viewHolder.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            viewHolder.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);

            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

            viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
            viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
            viewHolder.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
            viewHolder.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
            viewHolder.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

            viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
            viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
            viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

            viewHolder.shrinkDone = false;

            rowView.setTag(viewHolder);
        }

        ViewHolderMeasurement cell10 = (ViewHolderMeasurement) rowView.getTag();
        // The row index lives on the holder because the delete listener reads it from the view's
        // tag when clicked. A recycled view must get the current row here, or the wrong device
        // would be deleted.
        cell10.row = row;

        LinearLayout linlay = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell);
        // The view returned here is the one that gets the background colours and the height below,
        // and it is the one the method returns.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        {
            int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
            cell10.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell10.layoutContent, 255, milkglasColor);

            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
            cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        }

        cell10.layoutValue1.setVisibility(View.VISIBLE);
        cell10.layoutValue2.setVisibility(View.GONE);
        cell10.layoutValue3.setVisibility(View.GONE);
        cell10.layoutValue4.setVisibility(View.GONE);

        LinearLayout layoutImage3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
        layoutImage3.setVisibility(View.VISIBLE);

        cell10.labelValue1Unit.setMaxLines(1);
        cell10.labelValue2Unit.setMaxLines(1);
        cell10.labelValue3Unit.setMaxLines(1);
        cell10.labelValue4Unit.setMaxLines(1);

        LinearLayout.LayoutParams paramsLabelValue;
        paramsLabelValue = (LinearLayout.LayoutParams) cell10.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 25;
        cell10.labelValue1.setLayoutParams(paramsLabelValue);

        cell10.labelValue2.setLayoutParams(paramsLabelValue);
        cell10.labelValue3.setLayoutParams(paramsLabelValue);
        cell10.labelValue4.setLayoutParams(paramsLabelValue);

        cell10.labelValue1Unit.setVisibility(View.GONE);
        // The same LayoutParams object is now set on all four value labels, so raising its weight
        // to 35 here applies to each of them, not only to labelValue1.
        paramsLabelValue = (LinearLayout.LayoutParams) cell10.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 35;
        cell10.labelValue1.setLayoutParams(paramsLabelValue);

        boolean markerNotFirstSensor = false; // true when the previous row is also a window sensor
        boolean markerShowID = true; // show ID

        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // Row 0 has no predecessor. A window sensor just before this one makes this a later member
        // of a group, with a thin separator and no ID.
        if (row>0 ) {
            RMScannedSensorRecord senRecBefore = parentVC.GetbyIdScannedSensorRecord(row-1);
            RMGlobalData.ENUM_SENSOR_TYPE sensorTypeBefore = GlobalData.deviceGetTypeByIDString(senRecBefore.sensorID);
            if (sensorTypeBefore == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                markerNotFirstSensor = true;
                markerShowID = false;
            }
        }

        // The last row has no successor. A window sensor right after this one hides the ID here as
        // well.
        if (row < GlobalData.arrayScannedSensorIDs.size()-1) {
            RMScannedSensorRecord senRecAfter = parentVC.GetbyIdScannedSensorRecord(row+1);
            RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
            if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                markerShowID = false;
            }
        }

        // Both values are overridden for grouped rows: the separator height in dp, and the right
        // margin unit.
        int height = 10; // 10 dp normal
        int marginLeftRight = 0; // no offset to the border

        if (markerNotFirstSensor) {
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (GlobalData.globalTheme.themeNr == 0) {
                    cell10.labelTopSeparator.setBackgroundColor(Color.WHITE);
                }
                else {
                    cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
                }
            }
            else {
                cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            }
            height       = 1;
            marginLeftRight = 10; // left and right offset
        }
        else {
            cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        }

        Resources r = context.getResources();
        // The dp value is converted to pixels for the screen density. At density 2.0, 10 dp gives
        // 20 px and 1 dp gives 2 px. The int cast below drops any fraction.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, r.getDisplayMetrics());
        ViewGroup.LayoutParams params = cell10.labelTopSeparator.getLayoutParams();
        params.height = (int) px;
        cell10.labelTopSeparator.setLayoutParams(params);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell10.labelTopSeparator.getLayoutParams();
        // These margins are in pixels, not dp: a grouped row gets 30 px on the left and 10 px on
        // the right, and any other row gets 0 on both sides.
        mlp.setMargins(marginLeftRight*3, 0, marginLeftRight, 0);

        // Sample sensor IDs show a built-in name instead of the user's description.
        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            cell10.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        }
        else {
            cell10.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }

        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // Image 0 is shown until a measurement chooses the image for the current state.
        String imageStr = arrayImagesStr.get(0); // for window, doorsensor is image 0
        cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));

        cell10.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        if (markerShowID == true) {
            cell10.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
        }
        else {
            cell10.labelMoreInfo.setText(lastSeenStr);
        }

        int textColor = Color.BLACK;

        // With the full background colour the left label is hidden and the alert dot is white.
        // Otherwise the dot is dark and the left label gets the standard width.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell10.labelLeft.setVisibility(View.GONE);
            cell10.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            GlobalData.setStandardLeftWidth(cell10.labelLeft, "", 0);
            cell10.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        GlobalData.globalTheme.setTextColorForSubviews(cell10.layoutContent, textColor);

        // In edit mode the value area is hidden and the delete, move-down and move-up controls are
        // shown in its place.
        if (parentVC.isEditing) {
            cell10.layoutValue1.setVisibility(View.GONE);
            cell10.layoutEdit.setVisibility(View.VISIBLE);
            cell10.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell10.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell10.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(cell10.layoutImageUp);

            // The holder is stored on the delete image so the listener reads the row as of the
            // click, not as of when the listener was created.
            cell10.imageDelete.setTag(cell10);
            cell10.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement cell10 = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(cell10.row);
                }
            });

            // While editing, taps on the description area are taken by this listener and do
            // nothing.
            cell10.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // body (cell) hit
                    // nothing should happen
                }
            });

            cell10.imageUp.setTag(cell10);

            cell10.imageDown.setTag(cell10);
        }
        else {
            cell10.layoutValue1.setVisibility(View.VISIBLE);
            cell10.layoutEdit.setVisibility(View.GONE);
        }

        // "?" stays visible when there is no measurement to replace it.
        cell10.labelValue1.setText("?");
        cell10.labelValue1.setVisibility(View.VISIBLE);
        cell10.imageValue1.setVisibility(View.VISIBLE);

        cell10.imageAlert1Set.setVisibility(View.INVISIBLE);
        if (devRec.alarmSettingsWindowSensor.isAlertActive()) {
            cell10.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        else {
            cell10.imageAlert1Set.setVisibility(View.INVISIBLE);
        }

        RMWindowSensorMeasurementRecord mesRec;

        // No measurements yet: the value stays "?" and the row takes the yellow warning colours.
        if (devRec.measurementsWindowSensor.size()>0) {
            RMWindowSensorMeasurementRecord record = devRec.measurementsWindowSensor.get(0);

            // On the first draw the newest record is copied from entry 0 into a new cached object.
            // Later draws use that cache instead of the list.
            if (devRec.newestMeasurementRecordWindowSensor != null) {
                mesRec = devRec.newestMeasurementRecordWindowSensor;
            }
            else {
                mesRec = devRec.measurementsWindowSensor.get(0);
                devRec.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
                devRec.newestMeasurementRecordWindowSensor.copyData(mesRec);
            }

            // A true w shows WINDOW_02 with image 0, otherwise WINDOW_03 with image 1, so the
            // image array must hold at least two names.
            if (mesRec.w) {
                cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_02_DASHBOARD));
                imageStr = arrayImagesStr.get(0); // for window, doorsensor is image 0
                cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));
            }
            else {
                cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_03_DASHBOARD));
                imageStr = arrayImagesStr.get(1); // other state uses image 1
                cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));
            }

            if (mesRec.hasAlert()) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell10.layoutContent  = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell10.layoutContent, 255, GlobalData.globalRedColor);
                int alertTextColor =  GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cell10.labelDescription.setTextColor(alertTextColor);

                cell10.labelValue1.setTextColor(alertTextColor);

                if (GlobalData.globalTheme.themeNr != 0) {
                    // The cast needs the drawable set from the resource above to be a
                    // BitmapDrawable. Only non-zero themes recolour the icon to the alert text
                    // colour.
                    Bitmap mb2 = ((BitmapDrawable)(cell10.imageValue1.getDrawable())).getBitmap();
                    Bitmap bm2 = RMTabhostViewController.colorImage(mb2, alertTextColor);
                    cell10.imageValue1.setImageBitmap(bm2);
                }
            }
            else {
                setBackgroundColorForViewHolderMeasurement(row, rowView);
            }
        }
        else {
            cell10.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

            cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell10.layoutContent  = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell10.layoutContent, 255, GlobalData.globalYellowColor);
            cell10.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        // Without the full background colour the row itself is always white, which overrides the
        // red or yellow set on rowView above. labelLeft and layoutContent keep their colours.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR== false) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        // The 1.0f argument has no effect on the value returned.
        float heightFloat = getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W, row, 1.0f);
        rowViewSetHeight(rowView, (int)heightFloat);

        return rowView;
    }

    /**
     * Row height comes from the neighbouring rows. A lone window sensor gets 67, the first of a
     * run of window sensors gets 60, and every later member gets 50. For example, window sensors
     * at rows 0, 1 and 2 give 60, 50 and 50. Any other sensor type always gets 67.
     */
    float getHeightForType10 (RMGlobalData.ENUM_SENSOR_TYPE sensorType, int row, float height) {
        float cellHeight = 67.0f;

        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
            if (row == 0) { // first
                if (row < parentVC.arrayScannedSensorIDs.size()-1) { // size>1
                    RMScannedSensorRecord senRecAfter = parentVC.arrayScannedSensorIDs.get(row+1);
                    RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
                    if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                        cellHeight = 60.0f;
                    }
                }
            }

            // A window sensor before this row means a later member of a run, so it gets 50
            // whatever follows.
            if (row > 0) {
                RMScannedSensorRecord senRecBefore = parentVC.arrayScannedSensorIDs.get(row-1);
                RMGlobalData.ENUM_SENSOR_TYPE sensorTypeBefore = GlobalData.deviceGetTypeByIDString(senRecBefore.sensorID);
                if (sensorTypeBefore == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                    cellHeight = 50.0f;
                }
                else {
                    if (row < parentVC.arrayScannedSensorIDs.size()-1) { // size>1
                        RMScannedSensorRecord senRecAfter = parentVC.arrayScannedSensorIDs.get(row+1);
                        RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
                        if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                            cellHeight = 60.0f;
                        }
                    }
                }
            }
        }

        return cellHeight;
    }
}
