package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import java.util.ArrayList;

/**
 * List adapter that builds dashboard rows. Each row's data is looked up through the parent view
 * controller by position.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

  private final Context context;

  /**
   * Upper text size limit for the auto-resizing more-info label.
   */
  private float                                     TEXTSIZE_LABEL_MORE_INFO;

  RMGlobalData                                      GlobalData;                // Reference
                                                                               // to
                                                                               // the
                                                                               // Global
                                                                               // Data
                                                                               // Structure

  RMDashBoardViewControllerFrag                     parentVC;

  /**
   * Inflates or reuses the row view for sensor type 12 and fills it from the device and scanned
   * records at this row. The returned view may differ from the one passed in.
   */
  View setGUIAndMeasurementForType_12(View rowView, ViewGroup parent, int row) {
    // reuse views
    int milkglasColor;
    String classNameViewholder = "";
    if (rowView != null)
      if (rowView.getTag() != null)
        classNameViewholder = rowView.getTag().getClass().getName();

    // A recycled view is reused only if its tag is this cell type's holder. A missing tag leaves
    // the name empty, and a holder of any other class also forces a fresh inflation, so rows of
    // other sensor types never bind to the wrong layout.
    if ((rowView == null) || (classNameViewholder.equals(ViewHolderMeasurementTyp12.class.getName()) == false)) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.rm_dashboard_type_12_cell, parent, false);

      // configure view holder

      ViewHolderMeasurementTyp12 viewHolder12 = new ViewHolderMeasurementTyp12();

      viewHolder12.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_TopSeparator);

      viewHolder12.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Content);

      viewHolder12.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Left);
      viewHolder12.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Description);
      viewHolder12.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_MoreInfo);

      viewHolder12.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1);
      viewHolder12.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2);
      viewHolder12.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1Unit);
      viewHolder12.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2Unit);

      viewHolder12.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert1Set);
      viewHolder12.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert2Set);

      // Images
      viewHolder12.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value1);
      viewHolder12.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value2);

      viewHolder12.layout_HumdityVentilation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation);
      viewHolder12.labelLeftHumidity = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_LeftHumidity);
      viewHolder12.labelHumidityInfo = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_HumidityInfo);
      viewHolder12.labelVentilationRecomondation = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_VentilationRecomondation);
      viewHolder12.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value1);
      viewHolder12.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value2);
      viewHolder12.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Edit);

      viewHolder12.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_DescriptionMoreInfo);
      viewHolder12.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Up);
      viewHolder12.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Down);
      viewHolder12.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Delete);

      viewHolder12.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Up);
      viewHolder12.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Down);
      viewHolder12.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Delete);
      viewHolder12.layoutRecomondation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation2);

      viewHolder12.viewTriangle = null;
      viewHolder12.layoutAbsolut = (RelativeLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Absolute);
      viewHolder12.shrinkDone = false;

      rowView.setTag(viewHolder12);
    }

    // ** SET GUI-ELEMENTS

    // fill data
    ViewHolderMeasurementTyp12 cell12 = (ViewHolderMeasurementTyp12) rowView.getTag();
    // The row is stored in the holder rather than captured by the click listeners, because a
    // recycled holder moves between rows. The delete listener reads it at click time.
    cell12.row = row;

    // get view references
    LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell);
    // rowView becomes whatever this returns. Everything after, including the return value, uses
    // that view.
    rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

    // Hier wird der Hintergrund der Zelle gezeichnet
    milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
    // The returned view replaces the holder's reference.
    cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell12.layoutContent, 15, milkglasColor);

    // set different backgrounds
    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
    cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
    cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

    cell12.layoutValue1.setVisibility(View.VISIBLE);
    cell12.layoutValue2.setVisibility(View.VISIBLE);

    cell12.labelValue1Unit.setMaxLines(1);
    cell12.labelValue2Unit.setMaxLines(1);

    // One LayoutParams object is given to both value labels. A later change to either label's
    // params affects both.
    LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell12.labelValue1.getLayoutParams();
    paramsLabelValue.weight = 25;
    cell12.labelValue1.setLayoutParams(paramsLabelValue);
    cell12.labelValue2.setLayoutParams(paramsLabelValue);

    RMSensorDeviceRecord devRec;
    devRec = parentVC.GetbyId(row);
    RMScannedSensorRecord scannedRec;
    scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

    RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    ArrayList<String> arrayImagesStr, arrayUnitsStr, arrayFormatStr;
    // The sensor type comes from the scanned record for this row, while the texts come from the
    // device record for the same row.
    sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
    arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
    arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
    arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

    // The count is fixed at 2, so both icons are tinted whenever the theme is not 0.
    int cnt = 2;
    float scale = this.getContext().getResources().getDisplayMetrics().density;

    cell12.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

    float px;

    // 10 dp converted to pixels, e.g. 20 px at density 2.0.
    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

    ViewGroup.LayoutParams params = cell12.labelTopSeparator.getLayoutParams();
    params.height = (int) px;
    cell12.labelTopSeparator.setLayoutParams(params);

    // This cast requires the separator's parent to supply margin layout params. Otherwise a
    // ClassCastException is thrown.
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell12.labelTopSeparator.getLayoutParams();
    mlp.setMargins(0, 0, 0, 0);

    // Description
    if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID) == true) {
      cell12.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
    }
    else {
      cell12.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
    }

    // Last seen
    String lastSeenStr;
    lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

    // set values
    cell12.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
    cell12.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

    cell12.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

    // Two lines: the last-seen text, then the sensor ID.
    cell12.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

    int textColor;

    textColor = Color.BLACK;

    // This flag selects between two layouts. One is full-colour with hidden left labels; the other
    // is white with visible left labels and a triangle.
    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

      // Labels mit Einheiten ausblenden
      cell12.labelLeft.setVisibility(View.GONE);
      cell12.labelLeftHumidity.setVisibility(View.GONE);

      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);

    }
    else {
      // Labels mit Einheiten einblenden
      GlobalData.setStandardLeftWidth(cell12.labelLeft, "", 0);
      GlobalData.setStandardLeftWidth(cell12.labelLeftHumidity, "", 0);

      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);

      cell12.labelVentilationRecomondation.setVisibility(View.GONE);
      // This branch runs on every bind while the holder has no triangle. The holder starts with
      // none after each inflation. The adapter is then asked to redraw.
      if (cell12.viewTriangle == null) {
        RMDbgLog.e("RMINFO", " " + cell12.row + ": NULL VTO");
        rowView = addTriangle(rowView);
        parentVC.eventAdapter.notifyDataSetChanged();
      }
    }

    // This recolours every text view under the content layout. Any label that needs its own colour
    // must be set after this call, as the next line does.
    GlobalData.globalTheme.setTextColorForSubviews(cell12.layoutContent, textColor);

    // hack: set textcolor here to black again
    cell12.labelVentilationRecomondation.setTextColor(Color.BLACK);

    if (GlobalData.globalTheme.themeNr != 0)
    {
      if (cnt > 0)
      {
        // The cast assumes the image is a BitmapDrawable. The icon is reloaded from resources at
        // every bind, so the tint is applied to a fresh image and never piles up on a reused view.
        BitmapDrawable bmd = (BitmapDrawable) (cell12.imageValue1.getDrawable());
        Bitmap mb2 = bmd.getBitmap();
        Bitmap bm;
        bm = RMTabhostViewController.colorImage(mb2, textColor);
        cell12.imageValue1.setImageBitmap(bm);
      }
      if (cnt > 1)
      {
        BitmapDrawable bmd = (BitmapDrawable) (cell12.imageValue2.getDrawable());
        Bitmap mb2 = bmd.getBitmap();
        Bitmap bm;
        bm = RMTabhostViewController.colorImage(mb2, textColor);
        cell12.imageValue2.setImageBitmap(bm);
      }
    }

    // Edit mode hides both value blocks and the triangle and shows the move and delete controls.
    if (parentVC.isEditing) {
      cell12.layoutValue1.setVisibility(View.GONE);
      cell12.layoutValue2.setVisibility(View.GONE);

      cell12.layoutEdit.setVisibility(View.VISIBLE);
      if (cell12.viewTriangle != null)
        cell12.viewTriangle.setVisibility(View.GONE);

      cell12.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
      cell12.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
      cell12.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

      final RMDashBoardCellFrag parentCell = this;

      GlobalData.globalTheme.setSymbolGoneForTheme(cell12.layoutImageUp);

      // The holder is the tag so that the click handler can find the row.
      cell12.imageDelete.setTag(cell12);
      cell12.imageDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHolderMeasurementTyp12 cell = (ViewHolderMeasurementTyp12) v.getTag();
          parentCell.dialogDeleteDevice(cell.row);
        }
      });

      // Setting a listener makes the area clickable. In edit mode, taps on the description are
      // consumed here and do nothing.
      cell12.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // NOP
        }
      });

      // Taggen

      cell12.imageUp.setTag(cell12);
      cell12.imageDown.setTag(cell12);

    }

    else {

      cell12.layoutValue1.setVisibility(View.VISIBLE);
      cell12.layoutValue2.setVisibility(View.VISIBLE);

      cell12.layoutEdit.setVisibility(View.GONE);
      if (cell12.viewTriangle != null)
        cell12.viewTriangle.setVisibility(View.VISIBLE);

    }

    // Values start as "?" so that a reused view shows no stale numbers when the device has no
    // measurements.
    cell12.labelValue1.setText("?");
    cell12.labelValue2.setText("?");
    cell12.labelHumidityInfo.setText("?");

    cell12.labelValue1.setVisibility(View.VISIBLE);
    cell12.labelValue1Unit.setVisibility(View.VISIBLE);
    cell12.imageValue1.setVisibility(View.VISIBLE);
    cell12.labelValue2.setVisibility(View.VISIBLE);
    cell12.imageValue2.setVisibility(View.VISIBLE);
    cell12.labelValue2Unit.setVisibility(View.VISIBLE);

    int maxTextsize, maxTextwidth;
    maxTextsize = 12;
    maxTextwidth = 40;

    // The units are set here as well as after the values, so they show even when there is no
    // measurement.
    GlobalData.AutoShrinkTextToFit(cell12.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
    GlobalData.AutoShrinkTextToFit(cell12.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);

    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
      cell12.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
    }
    else {
      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
      cell12.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
    }
    // Both alert dots start hidden. Each is shown only when its alarm setting is active for that
    // channel.
    cell12.imageAlert1Set.setVisibility(View.INVISIBLE);
    cell12.imageAlert2Set.setVisibility(View.INVISIBLE);

    String strID03Info;
    strID03Info = devRec.scannedAndUserData.sensorMore;
    int numberOfCoupledTemperatureSensors;
    // Only a result of exactly 1 enables the coupled-sensor humidity text and the taller 115 row.
    numberOfCoupledTemperatureSensors = devRec.isTemperatureSensorCoupled(strID03Info);

    cell12.labelVentilationRecomondation.setText("?");
    cell12.labelVentilationRecomondation.setTextColor(Color.BLACK);
    cell12.labelHumidityInfo.setText("?");
    cell12.labelHumidityInfo.setTextColor(Color.BLACK);

    int bgWhiteColor, txtBlackColor;
    bgWhiteColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
    txtBlackColor = GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK);
    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      // The themed method returns the view, which is stored back into the holder.
      cell12.labelVentilationRecomondation = (TextView) GlobalData.globalTheme.setCornerRadiusBackground(cell12.labelVentilationRecomondation, 240, bgWhiteColor);
      cell12.labelVentilationRecomondation.setText("?");
      cell12.labelVentilationRecomondation.setTextColor(txtBlackColor);

      cell12.labelHumidityInfo.setBackgroundColor(bgWhiteColor);
      cell12.labelHumidityInfo.setTextColor(txtBlackColor);
    }
    else {
      cell12.layout_HumdityVentilation.setBackgroundColor(Color.WHITE);
      cell12.labelVentilationRecomondation.setBackgroundColor(GlobalData.globalLigthgreyColor);

      cell12.labelHumidityInfo.setTextColor(Color.WHITE);
      cell12.labelHumidityInfo.setTypeface(null, Typeface.ITALIC);
      int height;
      // 40 dp to pixels, rounded. At density 2.0 this is 80 + 0.5 = 80.5, which becomes 80 px.
      height = (int) (40.0f * scale + 0.5f);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

      // These margins are raw pixels, not dp.
      llp.setMargins(10, 5, 10, 3);
      cell12.labelHumidityInfo.setLayoutParams(llp);

      cell12.labelHumidityInfo.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
    }

    // Only the entry at index 0 is shown. An empty list skips all value, alert and timeout
    // handling and gives the yellow warning look.
    if (devRec.measurementsHumidityMonitor.size() > 0) {
      RMHumidityMonitorMeasurementRecord mesRec = devRec.measurementsHumidityMonitor.get(0);

      float value1, value2;

      value1 = mesRec.getValueForPosition(0, sensorType);
      value2 = mesRec.getValueForPosition(1, sensorType);

      cell12.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));

      cell12.labelValue2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));

      GlobalData.AutoShrinkTextToFit(cell12.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
      GlobalData.AutoShrinkTextToFit(cell12.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);

      if (numberOfCoupledTemperatureSensors == 1) {
        RMSensorDeviceRecord devRecCoupledTemperature;
        devRecCoupledTemperature = devRec.getCoupledTemperatureSensorDeviceRecord(strID03Info);
        String humidityInfoStr;
        humidityInfoStr = devRec.getHumidtyInfoString(devRec, devRecCoupledTemperature, false, true);

        cell12.labelVentilationRecomondation.setText(humidityInfoStr);
      }

      else if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
      {
        cell12.labelHumidityInfo = (TextView) GlobalData.globalTheme.setCornerRadiusBackground(cell12.labelHumidityInfo, 240, bgWhiteColor);
      }

      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        if (numberOfCoupledTemperatureSensors == 1) {
          cell12.labelVentilationRecomondation.setVisibility(View.VISIBLE);
        }
        else
        {
          cell12.labelVentilationRecomondation.setVisibility(View.GONE);
        }
      }
      else {
        cell12.labelVentilationRecomondation.setVisibility(View.GONE);

      }

      int nrOfHumidityAverageAlerts;
      nrOfHumidityAverageAlerts = mesRec.getNrOfMeasurementsHasAverageAlerts();

      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        // Update Humidity info
        if (nrOfHumidityAverageAlerts == 0) {

          cell12.labelHumidityInfo.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));

          cell12.labelHumidityInfo.setText(mesRec.getDashboardInfoForHumidity(mesRec.h));
        }
        else {
          cell12.labelHumidityInfo.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(GlobalData.globalRedColor));

          String strInfo;
          strInfo = mesRec.getAverageHumidityAlertString();

          cell12.labelHumidityInfo.setText(strInfo);

        }
      }

      else {

        if (numberOfCoupledTemperatureSensors == 1) {
          RMSensorDeviceRecord devRecCoupledTemperature;
          devRecCoupledTemperature = devRec.getCoupledTemperatureSensorDeviceRecord(strID03Info);
          String humidityInfoStr;
          humidityInfoStr = devRec.getHumidtyInfoString(devRec, devRecCoupledTemperature, false, true);

          cell12.labelHumidityInfo.setText(humidityInfoStr);

        }
        else {
          String humidityInfoStr;
          humidityInfoStr = devRec.getExtendedVentitaltionRecommonadtion(0.0f, mesRec.h, true);

          cell12.labelHumidityInfo.setText(humidityInfoStr);
        }

      }

      // Look if alarm is set
      if (devRec.alarmSettingsHumidityMonitor.isAlertActive(0, sensorType)) {
        cell12.imageAlert1Set.setVisibility(View.VISIBLE);
      }
      if (devRec.alarmSettingsHumidityMonitor.isAlertActive(1, sensorType)) {
        cell12.imageAlert2Set.setVisibility(View.VISIBLE);
      }

      // Look if there is an alert
      boolean hasAlert;
      hasAlert = mesRec.hasAlertForType(sensorType, devRec.lastSettingsChangedTime);

      // Only in the non-full-background mode do average humidity alerts alone turn the cell red.
      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR && (nrOfHumidityAverageAlerts > 0)) {
        hasAlert = true;
      }

      // Colour precedence: a current alert is red. Otherwise a stale sensor, a low battery or a
      // sensor never seen is yellow. Otherwise an alert that was active earlier is orange.
      // Otherwise the green set at the top remains.
      if (hasAlert)
      {
        int alertBackgroundColor;

        alertBackgroundColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor);

        rowView.setBackgroundColor(alertBackgroundColor);

        cell12.labelLeft.setBackgroundColor(alertBackgroundColor);
        cell12.labelLeftHumidity.setBackgroundColor(alertBackgroundColor);

        cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalRedColor);

        int alertTextColor;

        alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
        cell12.labelDescription.setTextColor(alertTextColor);

        // Is there Alert for temp ?
        if (mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime)) {
          cell12.labelValue1.setTextColor(alertTextColor);
          cell12.labelValue1Unit.setTextColor(alertTextColor);

          // In the alert case the already tinted icon is coloured again, this time with the alert
          // text colour.
          if (GlobalData.globalTheme.themeNr != 0)
          {
            Bitmap mb2 = ((BitmapDrawable) (cell12.imageValue1.getDrawable())).getBitmap();
            Bitmap bm;
            bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
            cell12.imageValue1.setImageBitmap(bm);
          }

        }

        // Is there alert for humidity ?
        if (mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime)) {
          cell12.labelValue2.setTextColor(alertTextColor);
          cell12.labelValue2Unit.setTextColor(alertTextColor);

          if (GlobalData.globalTheme.themeNr != 0)
          {
            Bitmap mb2 = ((BitmapDrawable) (cell12.imageValue2.getDrawable())).getBitmap();
            Bitmap bm;
            bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
            cell12.imageValue2.setImageBitmap(bm);
          }
        }

      }

      else
      {
        long utc;
        long timeoutTimeInSeconds;
        utc = devRec.lastRefreshTime;
        timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

        // last seen timeout
        if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) || (devRec.lowbattery == true) || (devRec.lastseen == 0))

        {
          rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

          cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
          cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

          cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalYellowColor);

          cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }
        else
        {
          if (scannedRec.alertWasActiveMarker) {
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));

            cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
            cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));

            cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalOrangeColor);

            cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
          }
        }
      }
    }
    else {
      rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

      cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
      cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

      cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalYellowColor);

      cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));

    }

    // Base height is 95. It is 115 with one coupled temperature sensor, and always 115 in the
    // non-full-background mode. The virtual-device check may still change the final value.
    float height;
    height = 95.0f;
    if (numberOfCoupledTemperatureSensors == 1) {
      height = 115.0f;

    }

    if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      // In the non-full-background mode this runs after the alert, warning and orange branches, so
      // the row background always ends white. Only the left labels and the content layout keep
      // those state colours.
      rowView.setBackgroundColor(Color.WHITE);
      height = 115.0f;
    }
    height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height);
    rowViewSetHeight(rowView, height);

    return rowView;
  }

}
