package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Color;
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
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

/**
 * List adapter for the dashboard; each row is built by a type-specific method such as the one
 * below, which keeps its child views in a view holder stored as the row's tag.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    private final Context context;

    RMGlobalData GlobalData;
    RMDashBoardViewControllerFrag parentVC;

    private float TEXTSIZE_LABEL_MORE_INFO;

    /**
     * Builds or reuses the row for a type 11 sensor at position row and fills it with four T and
     * four H values, alert dots, state colours and edit controls; returns the view to show.
     */
    View setGUIAndMeasurementForType_11(View rowView, ViewGroup parent, int row)
    {
        //check if cell must be created
        String classNameViewholder = "";
        // A view without a tag leaves the class name as "", so it fails the check below and a
        // fresh row is inflated.
        if ((rowView != null) && (rowView.getTag() != null))
        {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // Reuse a recycled row only if its tag is a type 11 holder; rows of other types carry
        // other holders and have other child views, so they are inflated anew.
        if ((rowView == null) || (classNameViewholder.equals(RMDashBoardCellFrag.ViewHolderMeasurementTyp11.class.getName() ))== false)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);

            RMDashBoardCellFrag.ViewHolderMeasurementTyp11 viewHolder11 = new RMDashBoardCellFrag.ViewHolderMeasurementTyp11();


            viewHolder11.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelTopSeparator);
            viewHolder11.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutContent);
            viewHolder11.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelLeft);
            viewHolder11.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescription);
            viewHolder11.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelMoreInfo);

            viewHolder11.labelDescriptionValue1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue1);
            viewHolder11.labelDescriptionValue2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue2);
            viewHolder11.labelDescriptionValue3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue3);
            viewHolder11.labelDescriptionValue4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue4);

            viewHolder11.labelValueT1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1);
            viewHolder11.labelValueT2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2);
            viewHolder11.labelValueT3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3);
            viewHolder11.labelValueT4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4);
            viewHolder11.labelValueT1Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1Unit);
            viewHolder11.labelValueT2Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2Unit);
            viewHolder11.labelValueT3Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3Unit);
            viewHolder11.labelValueT4Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4Unit);
            viewHolder11.labelValueH1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1);
            viewHolder11.labelValueH2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2);
            viewHolder11.labelValueH3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3);
            viewHolder11.labelValueH4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4);
            viewHolder11.labelValueH1Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1Unit);
            viewHolder11.labelValueH2Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2Unit);
            viewHolder11.labelValueH3Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3Unit);
            viewHolder11.labelValueH4Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4Unit);

            viewHolder11.imageAlert1Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert1Set);
            viewHolder11.imageAlert2Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert2Set);
            viewHolder11.imageAlert3Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert3Set);
            viewHolder11.imageAlert4Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert4Set);

            viewHolder11.imageValueT = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueT);
            viewHolder11.imageValueH = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueH);

            viewHolder11.layoutImages = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutImages);
            viewHolder11.layoutValue1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue1);
            viewHolder11.layoutValue2 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue2);
            viewHolder11.layoutValue3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue3);
            viewHolder11.layoutValue4 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue4);

            viewHolder11.layoutEdit =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Edit);
            viewHolder11.layoutMeasurement =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutMeasurement);
            viewHolder11.layoutDescriptionMoreInfo =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layout_DescriptionMoreInfo);

            viewHolder11.imageUp = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Up);
            viewHolder11.imageDown = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Down);
            viewHolder11.imageDelete = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Delete);

            viewHolder11.layoutImageUp = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Up);
            viewHolder11.layoutImageDown = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Down);
            viewHolder11.layoutImageDelete = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Delete);

            // A new holder starts with shrinkDone false; a reused one keeps the value it already
            // has.
            viewHolder11.shrinkDone = false;

            rowView.setTag(viewHolder11);

        }

        // row is stored in the holder, not captured in listeners, so clicks on a recycled row act
        // on the row it shows now.
        RMDashBoardCellFrag.ViewHolderMeasurementTyp11 cell11 = (RMDashBoardCellFrag.ViewHolderMeasurementTyp11)rowView.getTag();
        cell11.row = row;

        LinearLayout linlay = (LinearLayout)rowView.findViewById( R.id.RMDashBoardTyp11Cell );
        // From here rowView is whatever setSubviewFonts returns; that is the view that gets the
        // background and height and is returned.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor =  GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(cell11.layoutContent, 255, milkglasColor );
        // Green is the default state; the measurement checks below may replace it with red, yellow
        // or orange.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);

        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

        // Hide all value blocks first so nothing from a recycled row stays visible; the editing
        // branch below sets the final visibility.
        cell11.layoutImages.setVisibility(View.GONE);

        cell11.layoutValue1.setVisibility(View.GONE);
        cell11.layoutValue2.setVisibility(View.GONE);
        cell11.layoutValue3.setVisibility(View.GONE);
        cell11.layoutValue4.setVisibility(View.GONE);


        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();


        cell11.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // 10 dp converted to pixels, e.g. at density 2.0 this gives 20.0, stored as height 20
        // after the int cast.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell11.labelTopSeparator.getLayoutParams();
        params.height = (int)px;
        cell11.labelTopSeparator.setLayoutParams(params);

        // The cast needs the parent to give margin layout params; the separator gets no margins.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)cell11.labelTopSeparator.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);


        if (GlobalData.isSampleSensorID( devRec.scannedAndUserData.sensorID ))
        {
            cell11.labelDescription.setText( GlobalData.getSampleSensorNameString( devRec.scannedAndUserData.sensorID  ) );
        }
        else
        {
            cell11.labelDescription.setText( devRec.scannedAndUserData.sensorUserDescription );
        }

        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // The drawable is found by the name in the image array, which needs at least two entries;
        // getIdentifier returns 0 when no drawable has that name.
        cell11.imageValueT.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        cell11.layoutValue1.setVisibility(View.VISIBLE);
        cell11.imageValueH.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        cell11.layoutValue2.setVisibility(View.VISIBLE);

        int textColor;
        // Full background mode hides the left label and uses white alert dots; otherwise text is
        // black and the dots are dark.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell11.labelLeft.setVisibility(View.GONE);
            cell11.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite );

        }
        else
        {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth( cell11.labelLeft ,"",0);
            cell11.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark );
        }

        // The size cap is set before the text so the auto-resize works within it.
        cell11.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        cell11.labelMoreInfo.setText( String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID) );

        // Every subview gets the base text colour; the state branches below may change the
        // description and value colours again.
        cell11.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell11.layoutContent, textColor);


        // Edit mode hides the values and shows the edit controls; the weights move from 45/55 to
        // 60/40 so the description gets more room.
        if (  parentVC.isEditing )
        {
            cell11.layoutValue1.setVisibility(View.GONE);
            cell11.layoutValue2.setVisibility(View.GONE);
            cell11.layoutValue3.setVisibility(View.GONE);
            cell11.layoutValue4.setVisibility(View.GONE);

            cell11.layoutEdit.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams paramsL  = (LinearLayout.LayoutParams)cell11.layoutDescriptionMoreInfo.getLayoutParams();
            paramsL.weight = 60.0f;
            cell11.layoutDescriptionMoreInfo.setLayoutParams(paramsL);

            LinearLayout.LayoutParams paramsR  = (LinearLayout.LayoutParams)cell11.layoutMeasurement.getLayoutParams();
            paramsR.weight = 40.0f;
            cell11.layoutMeasurement.setLayoutParams(paramsR);

            cell11.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete() );
            cell11.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown() );
            cell11.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp() );
            GlobalData.globalTheme.setSymbolGoneForTheme(cell11.layoutImageUp);
            // The delete button carries the holder, so the click reads cell.row at the time of the
            // click.
            cell11.imageDelete.setTag(cell11);
            cell11.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RMDashBoardCellFrag.ViewHolderMeasurementTyp11 cell = (RMDashBoardCellFrag.ViewHolderMeasurementTyp11)v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });

            // A listener, even an empty one, makes the area clickable, so taps on it in edit mode
            // are consumed here and do nothing.
            cell11.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Up and down carry the holder the same way as the delete button.
            cell11.imageUp.setTag(cell11);
            cell11.imageDown.setTag(cell11);
        }
        else
        {
            cell11.layoutImages.setVisibility(View.VISIBLE);
            cell11.layoutValue1.setVisibility(View.VISIBLE);
            cell11.layoutValue2.setVisibility(View.VISIBLE);
            cell11.layoutValue3.setVisibility(View.VISIBLE);
            cell11.layoutValue4.setVisibility(View.VISIBLE);

            cell11.layoutEdit.setVisibility(View.GONE);

            LinearLayout.LayoutParams paramsL  = (LinearLayout.LayoutParams)cell11.layoutDescriptionMoreInfo.getLayoutParams();
            paramsL.weight = 45.0f;
            cell11.layoutDescriptionMoreInfo.setLayoutParams(paramsL);

            LinearLayout.LayoutParams paramsR  = (LinearLayout.LayoutParams)cell11.layoutMeasurement.getLayoutParams();
            paramsR.weight = 55.0f;
            cell11.layoutMeasurement.setLayoutParams(paramsR);
        }


        // Reset every value to "?" and clear the units so a recycled row never shows old numbers;
        // "?" stays when there is no measurement.
        cell11.labelValueT1.setText("?");
        cell11.labelValueT2.setText("?");
        cell11.labelValueT3.setText("?");
        cell11.labelValueT4.setText("?");
        cell11.labelValueT1Unit.setText("");
        cell11.labelValueT2Unit.setText("");
        cell11.labelValueT3Unit.setText("");
        cell11.labelValueT4Unit.setText("");


        cell11.labelValueH1.setText("?");
        cell11.labelValueH2.setText("?");
        cell11.labelValueH3.setText("?");
        cell11.labelValueH4.setText("?");
        cell11.labelValueH1Unit.setText("");
        cell11.labelValueH2Unit.setText("");
        cell11.labelValueH3Unit.setText("");
        cell11.labelValueH4Unit.setText("");

        // Dot n is shown if alert index n-1 or n+3 is active, i.e. pairs (0,4), (1,5), (2,6),
        // (3,7). The non-short-circuit | calls isAlertActive for both indices.
        cell11.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert4Set.setVisibility(View.INVISIBLE);

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(0, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(4, sensorType)))
        {
            cell11.imageAlert1Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(1, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(5, sensorType)))
        {
            cell11.imageAlert2Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(2, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(6, sensorType)))
        {
            cell11.imageAlert3Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(3, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(7, sensorType)))
        {
            cell11.imageAlert4Set.setVisibility(View.VISIBLE);
        }


        // Defaults used while the unit label has no width yet; getWidth returns 0 before the view
        // is laid out, so a new row shrinks to 40.
        int maxTextsize = 12;
        int maxTextwidth = 40;

        // The width of T1Unit is used as the limit for all eight unit labels.
        int realWidthLabelUnit = cell11.labelValueT1Unit.getWidth();
        cell11.labelValueT1Unit.setMaxLines(1);
        if (realWidthLabelUnit > 0)
        {
            maxTextwidth = realWidthLabelUnit;
        }

        // The unit array needs eight entries: 0 to 3 for T1 to T4, 4 to 7 for H1 to H4.
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT1Unit , arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT2Unit , arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT3Unit , arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT4Unit , arrayUnitsStr.get(3), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH1Unit , arrayUnitsStr.get(4), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH2Unit , arrayUnitsStr.get(5), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH3Unit , arrayUnitsStr.get(6), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH4Unit , arrayUnitsStr.get(7), maxTextsize, maxTextwidth);


        // Only the first entry of the measurement list is shown.
        if (devRec.measurements3Plus1Sensor.size() > 0)
        {
            RM3Plus1MeasurementRecord mesRec = devRec.measurements3Plus1Sensor.get(0);

            // Positions 0 to 7 map to T1 to T4 and H1 to H4, the same order as the units and
            // formats.
            float value1 = mesRec.getValueForPosition(0, sensorType);
            float value2 = mesRec.getValueForPosition(1, sensorType);
            float value3 = mesRec.getValueForPosition(2, sensorType);
            float value4 = mesRec.getValueForPosition(3, sensorType);
            float value5 = mesRec.getValueForPosition(4, sensorType);
            float value6 = mesRec.getValueForPosition(5, sensorType);
            float value7 = mesRec.getValueForPosition(6, sensorType);
            float value8 = mesRec.getValueForPosition(7, sensorType);


            cell11.labelValueT1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
            cell11.labelValueT2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));
            cell11.labelValueT3.setText(GlobalData.getFormattedValueString(2, arrayFormatStr, value3));
            cell11.labelValueT4.setText(GlobalData.getFormattedValueString(3, arrayFormatStr, value4));

            cell11.labelValueH1.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, value5));
            cell11.labelValueH2.setText(GlobalData.getFormattedValueString(5, arrayFormatStr, value6));
            cell11.labelValueH3.setText(GlobalData.getFormattedValueString(6, arrayFormatStr, value7));
            cell11.labelValueH4.setText(GlobalData.getFormattedValueString(7, arrayFormatStr, value8));

            // State priority: red for a current alert, else yellow for stale, low battery or never
            // seen, else orange if an alert was active, else the green set earlier.
            if (mesRec.hasAlert())
            {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalRedColor);
                cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));
                // With theme 0 only the description is coloured; other themes also colour each
                // value and unit by its own high or low alert.
                if ( GlobalData.globalTheme.themeNr != 0 ) {
                    cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));

                    boolean hasAlert = mesRec.hasHighOrLowAlertForIndex(0);
                    cell11.labelValueT1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(1);
                    cell11.labelValueT2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(2);
                    cell11.labelValueT3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(3);
                    cell11.labelValueT4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(4);
                    cell11.labelValueH1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(5);
                    cell11.labelValueH2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(6);
                    cell11.labelValueH3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(7);
                    cell11.labelValueH4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                } }
            else
            {
                // Times are in seconds; an update time of 0 means none is known, so the current
                // time is used.
                long utc = xmlDataUpdateTime;
                if (utc == 0)
                {
                    utc = System.currentTimeMillis() / 1000;
                }

                // sensor not seen within its timeout or battery low: show warning
                long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType( sensorType );

                // E.g. with utc 10000 and a timeout of 3600, lastseen 6399 is stale and 6400 is
                // not; lastseen 0 means never seen.
                if (devRec.lastseen < utc - timeoutTimeInSeconds ||
                        devRec.lowbattery ||
                        devRec.lastseen == 0) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalYellowColor);
                    cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
                else {

                    // Orange only applies when the sensor is neither alerting now nor stale.
                    if ( scannedRec.alertWasActiveMarker )
                    {
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalOrangeColor);
                        cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));

                    }
                }
            }

        }
        else
        {
            // no measurement available: show warning
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell( GlobalData.globalYellowColor) );
            cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalYellowColor);
            cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }


        // Without full background mode the row background is white whatever state colour was set
        // above; the state then shows only in the content background.
        if ( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false )
        {
            rowView.setBackgroundColor( Color.WHITE );
        }



        float height = 125.0f;

        // Every type 11 row gets the same fixed height, in edit mode too.
        rowViewSetHeight( rowView, height);

        return rowView;
    }

}
