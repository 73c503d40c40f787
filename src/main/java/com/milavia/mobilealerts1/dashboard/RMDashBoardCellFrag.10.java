package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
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
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    private final Context context;
    RMDashBoardViewControllerFrag parentVC;

    
    private float TEXTSIZE_LABEL_MORE_INFO;
    
    
    RMGlobalData GlobalData;
    
    // builds and fills the row view for a smoke detector device
    View setGUIAndMeasurementForType_0A(View rowView, ViewGroup parent, int row) {

        // Recycled rows may come from other sensor types, so a row is reused only when its tag's
        // class name is exactly ViewHolderMeasurementTyp0A. A missing view or tag leaves the name
        // empty, which forces a fresh inflate.
        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        if ((rowView == null) || !classNameViewholder.equals(ViewHolderMeasurementTyp0A.class.getName())) {

            // inflate a new row view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent gives correct layout params, and false leaves attaching the view
            // to the list.
            rowView = inflater.inflate(R.layout.rm_dashboard_type_0a_cell, parent, false);

            // configure view holder
            ViewHolderMeasurementTyp0A viewHolder = new ViewHolderMeasurementTyp0A();

            viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_layoutContent);
            viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelMoreInfo);
            viewHolder.labelAL1 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL1);
            viewHolder.labelAL2 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL2);
            viewHolder.labelAL3 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL3);
            viewHolder.labelAL4 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL4);

            viewHolder.imageAlert1Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert4Set);

            viewHolder.labelValueAlarm1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm1);
            viewHolder.labelValueAlarm2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm2);
            viewHolder.labelValueAlarm3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm3);
            viewHolder.labelValueAlarm4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm4);
                        
            viewHolder.imageValueT1 = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_imageT1);
            viewHolder.labelValueT1 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1);
            viewHolder.labelValueT1Unit = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1Unit);
            
            viewHolder.imageAlertT1Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_AlertT1Set);
            
            viewHolder.layoutAlarm1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue1);
            viewHolder.layoutAlarm2 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue2);
            viewHolder.layoutAlarm3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue3);
            viewHolder.layoutAlarm4 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue4);
            viewHolder.layoutValueT1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutT1);

            viewHolder.layoutEdit = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_layout_DescriptionMoreInfo);
            
            viewHolder.imageUp = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Up);
            viewHolder.imageDown = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Down);
            viewHolder.imageDelete = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Delete);
            
            viewHolder.layoutImageUp = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Delete);
            
            // A freshly built holder starts with shrinkDone false. A reused holder keeps its
            // previous value.
            viewHolder.shrinkDone = false;
            
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolderMeasurementTyp0A cell0A = (ViewHolderMeasurementTyp0A) rowView.getTag();
        // The row is stored in the holder on every bind. The delete listener reads the holder from
        // the view tag at click time, so a recycled view acts on its current row rather than the
        // row it was first built for.
        cell0A.row = row;
        
        
        LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell);
        
        // From here on, rowView is whatever setSubviewFonts returns. The backgrounds, the height
        // and the return value below all apply to that view.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        // The returned layout replaces the holder's reference, and later calls use that reference.
        cell0A.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(cell0A.layoutContent, 255,milkglasColor);
        
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        
        cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        
        
        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
        
        
        parentVC.GetXMLDataUpdateTime();
        
        

        // The sensor type comes from the scanned record's ID, while the description and the ID
        // text use the device record's sensorID.
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // top separator
        cell0A.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // This converts 10 dp to pixels for the separator height. At a density of 2.0 that is 20
        // px. The cast truncates any fraction.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
                context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell0A.labelTopSeparator.getLayoutParams();
        params.height = (int)px;
        cell0A.labelTopSeparator.setLayoutParams(params);

        // This is the same params object as above, cast to margin params. The cast throws if the
        // separator's parent does not supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell0A.labelTopSeparator.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);

        // label description 
        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            cell0A.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        }
        else {
            cell0A.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }
        
        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();
        
        // value image Temperature
        cell0A.imageValueT1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4),
                        "drawable", context.getPackageName()));
            
        
        int textColor; 
        
        // The full-background mode uses the theme text colour and white dots and hides labelLeft.
        // The other mode uses black text and dark dots and gives labelLeft the standard width.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell0A.labelLeft.setVisibility(View.GONE);
            
            cell0A.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth(cell0A.labelLeft, "", 0);
            
            cell0A.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        // label info for last seen time and sensor ID
        cell0A.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        // The text has two lines, last seen time first and the sensor ID second.
        cell0A.labelMoreInfo.setText( String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID) );
        
        
        // Text colours are reset on every bind because a recycled row may still carry alert or
        // warning colours from the row it showed before.
        cell0A.labelDescription.setTextColor(textColor);
        cell0A.labelMoreInfo.setTextColor(textColor);
        cell0A.labelAL1.setTextColor(textColor);
        cell0A.labelAL2.setTextColor(textColor);
        cell0A.labelAL3.setTextColor(textColor);
        cell0A.labelAL4.setTextColor(textColor);
        
        cell0A.labelValueAlarm1.setTextColor(textColor);
        cell0A.labelValueAlarm2.setTextColor(textColor);
        cell0A.labelValueAlarm3.setTextColor(textColor);
        cell0A.labelValueAlarm4.setTextColor(textColor);
        
        cell0A.labelValueT1Unit.setTextColor(textColor);
        cell0A.labelValueT1.setTextColor(textColor);
        
        
        
        // Edit mode hides all value rows and shows the delete, up and down controls instead.
        // Normal mode does the reverse.
        if (parentVC.isEditing) {
            cell0A.layoutAlarm1.setVisibility(View.GONE);
            cell0A.layoutAlarm2.setVisibility(View.GONE);
            cell0A.layoutAlarm3.setVisibility(View.GONE);
            cell0A.layoutAlarm4.setVisibility(View.GONE);
            cell0A.layoutValueT1.setVisibility(View.GONE);
            
            cell0A.layoutEdit.setVisibility(View.VISIBLE);
       
            cell0A.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell0A.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell0A.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            
            GlobalData.globalTheme.setSymbolGoneForTheme(cell0A.layoutImageUp);
            
            // The holder is attached as the tag so the click handler can find the row without
            // capturing it.
            cell0A.imageDelete.setTag(cell0A);
            cell0A.imageDelete.setOnClickListener(new View.OnClickListener() {
                   @Override
                public void onClick(View v) {
                       ViewHolderMeasurementTyp0A cell = (ViewHolderMeasurementTyp0A)v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });
            
            // Setting a listener makes this layout clickable, so taps on it are consumed while
            // editing. The listener is not removed when leaving edit mode.
            cell0A.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 }
            });

            
            cell0A.imageUp.setTag(cell0A);
            
            cell0A.imageDown.setTag(cell0A);
            
        }
        else {
            cell0A.layoutAlarm1.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm2.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm3.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm4.setVisibility(View.VISIBLE);
            cell0A.layoutValueT1.setVisibility(View.VISIBLE);
            
            
            
            cell0A.layoutEdit.setVisibility(View.GONE);
        }

        

        cell0A.labelAL1.setText(NSLocalizedString(R.string.SMOKE_02));                 
        cell0A.labelAL2.setText(NSLocalizedString(R.string.SMOKE_03));
        cell0A.labelAL3.setText(NSLocalizedString(R.string.SMOKE_04));
        cell0A.labelAL4.setText(NSLocalizedString(R.string.SMOKE_05));

        

        // All four alarm value labels get the same text and start invisible. Each one appears only
        // when its measured value is nonzero.
        cell0A.labelValueAlarm1.setText(NSLocalizedString(R.string.SMOKE_06));  
        cell0A.labelValueAlarm2.setText(NSLocalizedString(R.string.SMOKE_06));     
        cell0A.labelValueAlarm3.setText(NSLocalizedString(R.string.SMOKE_06));     
        cell0A.labelValueAlarm4.setText(NSLocalizedString(R.string.SMOKE_06));     
        
        cell0A.labelValueAlarm1.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm2.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm3.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm4.setVisibility(View.INVISIBLE);
        
        
        LinearLayout.LayoutParams paramsLabelValueT1 = 
                                (LinearLayout.LayoutParams)cell0A.labelValueT1.getLayoutParams();
        paramsLabelValueT1.weight = 25.0f;
        cell0A.labelValueT1.setLayoutParams(paramsLabelValueT1);
       
        // One LayoutParams instance is shared by all four alarm value labels, so any later change
        // to it applies to all of them.
        LinearLayout.LayoutParams paramsLabelValue = 
                (LinearLayout.LayoutParams)cell0A.labelValueAlarm1.getLayoutParams();
        paramsLabelValue.weight = 35.0f;
        cell0A.labelValueAlarm1.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm2.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm3.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm4.setLayoutParams(paramsLabelValue);
        
        // default values
        cell0A.labelValueT1.setText("?");			
        cell0A.labelValueT1Unit.setText("");
        
        // All indicator dots start invisible so that a recycled row does not keep dots from
        // another device. Only the checks below turn them back on.
        cell0A.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert4Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlertT1Set.setVisibility(View.INVISIBLE);
        
        
        // Positions 0 to 3 are the four alarm entries and position 4 is the temperature value. The
        // unit, format and image arrays are read at index 4 for the same temperature slot.
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(0, sensorType)) {
            cell0A.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(1, sensorType)) {
            cell0A.imageAlert2Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(2, sensorType)) {
            cell0A.imageAlert3Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(3, sensorType)) {
            cell0A.imageAlert4Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(4, sensorType)) {
            cell0A.imageAlertT1Set.setVisibility(View.VISIBLE);
        }
        
        
        cell0A.labelValueT1Unit.setText(arrayUnitsStr.get(4));
        
        
        // Only the first measurement in the list is shown. An empty list skips all value handling,
        // leaves "?" in the temperature label and colours the row yellow.
        if (devRec.measurementsSmokeDetector.size() > 0) {
            RMSmokeDetectorMeasurementRecord mesRec = devRec.measurementsSmokeDetector.get(0);
            
            float value1 = mesRec.getValueForPosition(0, sensorType);
            float value2 = mesRec.getValueForPosition(1, sensorType);
            float value3 = mesRec.getValueForPosition(2, sensorType);
            float value4 = mesRec.getValueForPosition(3, sensorType);

            
            // This is an exact float comparison with zero. Any nonzero value, including a negative
            // one, makes that alarm's label visible.
            if (value1 != 0) {
                cell0A.labelValueAlarm1.setVisibility(View.VISIBLE);
            }
            
            if (value2 != 0) {
                cell0A.labelValueAlarm2.setVisibility(View.VISIBLE);
            }
            
            if (value3 != 0) {
                cell0A.labelValueAlarm3.setVisibility(View.VISIBLE);
            }
            
            if (value4 != 0) {
                cell0A.labelValueAlarm4.setVisibility(View.VISIBLE);
            }
            
            
            
            float valueT1 = mesRec.getValueForPosition(4, sensorType); 
            
            cell0A.labelValueT1.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, valueT1)); 

            
            // Row state has a fixed priority. An alert in the newest measurement gives red.
            // Otherwise a stale, low-battery or never-seen sensor gives yellow. Otherwise an
            // earlier alert marker gives orange. With none of these, the green set above stays.
            if (mesRec.hasAlert()) {
                
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
            
                cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                
                cell0A.layoutContent = 
                    (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalRedColor);

                
                
                // The alert colour is derived from the base textColor, so it differs between the
                // full-background mode and the black-text mode.
                int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                
                cell0A.labelDescription.setTextColor(alertTextColor);

                if (mesRec.isAlarmActiveInMeasurement(0, sensorType)) {
                    cell0A.labelValueAlarm1.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(1, sensorType)) {
                    cell0A.labelValueAlarm2.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(2, sensorType)) {
                    cell0A.labelValueAlarm3.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(3, sensorType)) {
                    cell0A.labelValueAlarm4.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(4, sensorType)) {
                    cell0A.labelValueT1.setTextColor(alertTextColor);
                    cell0A.labelValueT1Unit.setTextColor(alertTextColor);
                    
                    if (GlobalData.globalTheme.themeNr != 0) {
                    
                        Bitmap   mb2 = ((BitmapDrawable)cell0A.imageValueT1.getDrawable()).getBitmap();
                        Bitmap     bm = RMTabhostViewController.colorImage(mb2,alertTextColor);
                                        
                        cell0A.imageValueT1.setImageBitmap(bm);  
                    }
                }
            }
            else {
                
                // lastRefreshTime, not the current clock, is the reference point for staleness.
                long utc = devRec.lastRefreshTime;
                long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
                
                
                // A sensor is stale when lastseen is older than lastRefreshTime minus the type's
                // timeout. For example, a refresh time of 10000 and a timeout of 3600 flag any
                // lastseen below 6400. A lastseen of 0 is also treated as never seen.
                if ((devRec.lastseen < utc - timeoutTimeInSeconds) || devRec.lowbattery || (devRec.lastseen == 0)) {
                    // warning
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        
                    cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                
                    cell0A.layoutContent = 
                            (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalYellowColor);
                    
                    cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                    
                }
                else {
                    // no warning
                    // check if alert was active
                
                    if (scannedRec.alertWasActiveMarker) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));    
                    cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                
                    cell0A.layoutContent = 
                            (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalOrangeColor);
                    
                    cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
                    }
                }
            }
        }      
        else {
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
           
            cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            
            cell0A.layoutContent = 
                    (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalYellowColor);
            
            cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
            
        }

        // Without the full background colour, the row itself is always white, which overrides the
        // state colour set above. The state then shows only through labelLeft and the content
        // background.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        
        // Every smoke detector row gets the same height regardless of state or edit mode.
        float height = 130.0f; 
        
        rowViewSetHeight(rowView, height);
        
        return rowView;
    }

}
