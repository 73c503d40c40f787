package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;
import java.util.Locale;

//hides the complexity of setup of individual cells in the dashboard view
@SuppressWarnings("deprecation")
public class RMDashBoardCellFrag extends ArrayAdapter<String> {
    private final Context context;

    RMUnits Units;
    RMGlobalData GlobalData;
    RMDashBoardViewControllerFrag parentVC;
    private float TEXTSIZE_LABEL_MORE_INFO;

    Bitmap bitmapUmbrellaNegative = null;


    View setGUIAndMeasurementForType_FF(View rowView, ViewGroup parent, int position) {
        ViewHolderMeasurement cell = (ViewHolderMeasurement)rowView.getTag();

        // The device record and the scanned record are both looked up by the same list position.
        RMSensorDeviceRecord devRec = parentVC.GetbyId(position);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(position);
        // The sensor type is derived from the scanned record's ID and selects the icon, unit and
        // format arrays.
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        //gust label is not used in this cell type
        //dont know the value now yet
        cell.labelGust.setVisibility(View.GONE);
        // The "?" placeholders, empty units and hidden gust label are reset on every bind. The row
        // comes from a tag-held view holder, so otherwise it could keep values from a different
        // device.
        cell.labelValue1.setText("?");
        cell.labelValue2.setText("?");
        cell.labelValue3.setText("?");
        cell.labelValue4.setText("?");
        cell.labelValue1Unit.setText("");
        cell.labelValue2Unit.setText("");
        cell.labelValue3Unit.setText("");
        cell.labelValue4Unit.setText("");
        cell.labelValue1Unit.setVisibility(View.VISIBLE);
        cell.labelValue2Unit.setVisibility(View.VISIBLE);
        cell.labelValue3Unit.setVisibility(View.VISIBLE);
        cell.labelValue4Unit.setVisibility(View.VISIBLE);

        RMSensorDeviceRecord devRecTempOutdoor = null;
        RMSensorDeviceRecord devRecRain = null;
        RMSensorDeviceRecord devRecWind = null;
        RMSensorDeviceRecord devRecTempIndoor = null;
        boolean hasAlertTempOutdoor = false;
        boolean hasAlertHumOutdoor = false;
        boolean hasAlertWind = false;

        boolean alertWasActiveTempOutdoor = false;
        boolean alertWasActiveRain = false;
        boolean alertWasActiveWind = false;
        long lastSeenTime = 0;

        //sensor IDs of the station's devices, separated by ';'
        String strIDs = devRec.scannedAndUserData.sensorMore;
        // The station's sensorMore holds member IDs separated by ';'. Slot 0 is outdoor
        // temperature, 1 is rain, 2 is wind and 4 is indoor; slot 3 is never read. For example,
        // "A;B;C;;D" splits into five entries with "" at index 3. String.split drops trailing
        // empty entries, so "A;B;C" gives length 3 and no indoor device.
        String[] arrayIDs = strIDs.split(";");
        String strID1TempOutdoor = "---";
        String strID2 = "---";
        String strID3 = "---";

        if (arrayIDs.length > 0) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[0]);
            if (indexDashboard >= 0) {
                strID1TempOutdoor = arrayIDs[0];
                devRecTempOutdoor = GlobalData.arrayDashBoard.get(indexDashboard);
                // Only a positive lastseen counts as a real sighting.
                if (devRecTempOutdoor.lastseen > 0) {
                    lastSeenTime = devRecTempOutdoor.lastseen;
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                // The index from getSensorIDIndexInList is used for both arrayDashBoard and
                // arrayScannedSensorIDs, so the two lists must stay in the same order and length.
                alertWasActiveTempOutdoor = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 1) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[1]);
            if (indexDashboard >= 0) {
                strID2 = arrayIDs[1];
                devRecRain = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecRain.lastseen > 0) {
                    // This keeps the newest lastseen among outdoor, rain and wind. A zero
                    // lastSeenTime means nothing has been seen yet, so any positive value replaces
                    // it.
                    if (devRecRain.lastseen >= lastSeenTime || lastSeenTime == 0) {
                        lastSeenTime = devRecRain.lastseen;
                    }
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                alertWasActiveRain = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 2) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[2]);
            if (indexDashboard >= 0) {
                strID3 = arrayIDs[2];
                devRecWind = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecWind.lastseen > 0) {
                    if (devRecWind.lastseen >= lastSeenTime || lastSeenTime == 0) {
                        lastSeenTime = devRecWind.lastseen;
                    }
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                alertWasActiveWind = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 4) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[4]);
            if (indexDashboard >= 0) {
                String indoorSensorId = arrayIDs[4];
                devRecTempIndoor = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecTempIndoor.lastseen > 0) {
                    // A positive indoor lastseen replaces the value gathered so far, without
                    // comparing it.
                    lastSeenTime = devRecTempIndoor.lastseen;
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                boolean alertWasActiveTempIndoor = senRec.alertWasActiveMarker;
            }
        }

        String lastSeenStr = NSLocalizedString(R.string.DASH_05);
        // lastSeenTime stays 0 when no member has a positive lastseen, and then the DASH_05 text
        // is shown instead of a time.
        if (lastSeenTime > 0) {
            lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastSeenTime);
        }

        //----------------------------------------------------------------------------------------
        //final assembly of the info string
        //----------------------------------------------------------------------------------------
        cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            // IDs that are not in the dashboard list show as "---" here.
            cell.labelMoreInfo.setText(String.format("%s\n\nID: %s\nID: %s\nID: %s", lastSeenStr, strID1TempOutdoor, strID2, strID3));
        }
        else {
            //format without the IDs
            cell.labelMoreInfo.setText(String.format("%s\n    ", lastSeenStr));
        }
        //---- cell creation and assembly done ----

        //show value icons
        cell.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        cell.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            cell.imageValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
        }
        else
        {
            //draw a negative of this image for darkMode operation and store it for later use
            Bitmap bm;
            // The negative bitmap is built once and then reused for every cell this adapter draws.
            // It is not keyed by image name, so the first cell's slot-2 image is the one shown in
            // all later cells.
            if (bitmapUmbrellaNegative == null) {
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
                bm = RMTabhostViewController.negativeImage(srcBitmap, 145);
                bitmapUmbrellaNegative = bm;
            }
            else {
                bm = bitmapUmbrellaNegative;
            }
            cell.imageValue3.setImageBitmap(bm);
        }

        //indoor icon
        cell.imageValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4), "drawable", context.getPackageName()));

        // Icons and alert text are tinted from black unless full background colour mode is on,
        // where the theme's text colour is used.
        int textColor = Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }

        // cnt is 4 here, so all four icons are recoloured.
        int cnt = 4;
        // Recolouring only happens for non-default themes. Each ImageView must hold a
        // BitmapDrawable for the cast, which holds both for resource bitmaps and for the negative
        // set with setImageBitmap.
        if (GlobalData.globalTheme.themeNr != 0) {

            //apply the selected color theme for images (here onto light gray images)
            if (cnt>0) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue1.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, textColor);
                cell.imageValue1.setImageBitmap(bm);
            }

            if (cnt>1) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue2.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, textColor);
                cell.imageValue2.setImageBitmap(bm);
            }

            if (cnt>2) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue3.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, textColor);
                cell.imageValue3.setImageBitmap(bm);
            }

            if (cnt>3) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue4.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, textColor);
                cell.imageValue4.setImageBitmap(bm);
            }
        }


        //labels with units
        cell.labelValue1Unit.setMaxLines(1);
        cell.labelValue2Unit.setMaxLines(1);
        cell.labelValue3Unit.setMaxLines(1);
        cell.labelValue4Unit.setMaxLines(1);
        int MAX_FONT_SIZE = 12;
        int standardWidth = 40;
        // getWidth() returns 0 until the view has been laid out, so the first bind falls back to
        // 40 as the width used for shrinking the unit text.
        int realWidthLabelUnit = cell.labelValue1Unit.getWidth();
        if (realWidthLabelUnit > 0) {
            standardWidth = realWidthLabelUnit;
        }
        // The unit and image arrays for this type are read at indices 0, 1, 2 and 4, so each must
        // have at least five entries.
        GlobalData.AutoShrinkTextToFit(cell.labelValue1Unit, arrayUnitsStr.get(0), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue2Unit, arrayUnitsStr.get(1), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue3Unit, arrayUnitsStr.get(2), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue4Unit, arrayUnitsStr.get(4), MAX_FONT_SIZE, standardWidth);

        //alert marker triangles
        cell.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell.imageAlert4Set.setVisibility(View.INVISIBLE);

        //----------------------------------------------------------------------------------------
        // setup content of value fields
        //----------------------------------------------------------------------------------------
        if (devRecTempOutdoor != null) {
            if (devRecTempOutdoor.measurements.size() > 0) {
                RMMeasurementRecord mesRec = devRecTempOutdoor.measurements.get(0);
                // Outdoor temperature and humidity are read as a T_H sensor at positions 0 and 1.
                // Both use format index 0.
                float value1 = mesRec.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                float value2 = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                cell.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
                cell.labelValue2.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value2));

                // The settings-changed time is reloaded before checking alarms, because alarm
                // evaluation is bounded by that time.
                devRecTempOutdoor.loadLastSettingsChangedTimeFromApplicationCache();
                hasAlertTempOutdoor = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempOutdoor.lastSettingsChangedTime);
                hasAlertHumOutdoor = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempOutdoor.lastSettingsChangedTime);
                boolean hasAlertOutdoor = hasAlertTempOutdoor | hasAlertHumOutdoor;
            }

            if (devRecTempOutdoor.alarmsettings.isAlertActive(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                cell.imageAlert1Set.setVisibility(View.VISIBLE);
            }
            if (devRecTempOutdoor.alarmsettings.isAlertActive(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                cell.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }

        if (devRecRain != null) {
            if (devRecRain.measurementsRainSensor.size() > 0) {
                //show only day rain hmax on dashboard in mm or inch
                float value1;
                // hmax is cached on the device record. Only the missing-value sentinel triggers a
                // recompute from live and cached rain measurements, and the result is stored so
                // later binds skip the cache load. The stored value is in mm because the inch
                // conversion happens afterwards.
                if(devRecRain.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    value1 = devRecRain.hmax;
                    RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value station");
                }
                else
                {
                    ArrayList<RMRainSensorMeasurementRecord> arrLoaded = loadRainSensorMeasurementsFromApplicationCache(devRecRain.scannedAndUserData.sensorID);
                    RMRainSensorMeasurementRecord mesRecRain = new RMRainSensorMeasurementRecord();
                    value1 = mesRecRain.getRainValueLast24Hours(devRecRain.measurementsRainSensor, arrLoaded);
                    devRecRain.hmax = value1;
                }

                if (GlobalData.setting_Units_use_mm == false) {
                    value1 = Units.getInchFromMM(value1);
                }
                // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
                // For example, 12.34 shows as "12.3".
                cell.labelValue3.setText(String.format(Locale.ENGLISH, "%.1f", value1));
            }

            if (devRecRain.alarmSettingsRainSensor.isAlertActive()) {
                cell.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }

        if (devRecWind != null) {
            if (devRecWind.measurementsWindmeter.size() > 0) {
                RMWindmeterMeasurementRecord mesRec = devRecWind.measurementsWindmeter.get(0);
                // Wind position 1 arrives in m/s and is converted to the user's speed unit before
                // formatting with format index 4.
                float value2 = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
                value2 = Units.getConvertedSpeedFromMeterPerSeconds(value2);
                // hasAlertWind is set only when at least one windmeter measurement exists.
                cell.labelValue4.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, value2));
                hasAlertWind = mesRec.hasAlert();
            }

            if (devRecWind.alarmSettingsWindmeter.isAlertActive()) {
                cell.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        boolean hasAlertIndoor = false;
        if (devRecTempIndoor != null) {
            if (devRecTempIndoor.measurements.size() > 0) {
                RMMeasurementRecord mesRec = devRecTempIndoor.measurements.get(0);
                devRecTempIndoor.loadLastSettingsChangedTimeFromApplicationCache();
                boolean hasAlertTempX = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempIndoor.lastSettingsChangedTime);
                boolean hasAlertHumX = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempIndoor.lastSettingsChangedTime);
                hasAlertIndoor = hasAlertTempX | hasAlertHumX;
            }
        }

        //----------------------------------------------------------------------------------------
        // setup cell background color according to state
        //----------------------------------------------------------------------------------------
        int color;
        //make whole background gray again
        color = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        // The background is reset to the neutral milkglass colour before the state is evaluated,
        // so a reused row does not keep an earlier red, orange or yellow.
        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutContent, 255, color);

        //assume green for now
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        //check device state colors: Green? Yellow? Red?
        if (devRecTempOutdoor != null && devRecRain != null && devRecWind != null) {
            // Red needs all three station members present. Only outdoor temperature, outdoor
            // humidity and wind alerts lead here; rain alerts and indoor alerts do not make the
            // cell red.
            if (hasAlertTempOutdoor | hasAlertWind| hasAlertHumOutdoor) {
                //sensor must be in alert state RED

                //make background red
                rowView.setBackgroundColor(GlobalData.globalRedColor);
                cell.labelLeft.setBackgroundColor(GlobalData.globalRedColor);

                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));

                cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor);

                cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));
                int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cell.labelValue1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertTempOutdoor));
                cell.labelValue2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertHumOutdoor));
                cell.labelValue3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, false)); //no alert condition for rain here
                cell.labelValue4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlertWind));
                cell.labelValue1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertTempOutdoor));
                cell.labelValue2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertHumOutdoor));
                cell.labelValue3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, false)); //no alert condition for rain here
                cell.labelValue4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlertWind));

                //recolor value icons of the values in alert state
                if (GlobalData.globalTheme.themeNr != 0) {
                    // These read back the already theme-tinted icon and tint it again with the
                    // alert colour. The order matters, because this block must run after the theme
                    // tint above.
                    if (hasAlertTempOutdoor) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue1.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue1.setImageBitmap(bm);
                    }

                    if (hasAlertHumOutdoor) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue2.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue2.setImageBitmap(bm);
                    }

                    if (hasAlertWind) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue4.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewController.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue4.setImageBitmap(bm);
                    }
                }
            } else {
                //needs to check for yellow warning after all..
                //still green color in background here, keyed to orange-red when alertwasactive marker is set; else keyed to yellow in cell
                //additional circumstances that produce a yellow cell: (battery empty, no reception)

                //---- what is the relevant UTC base time (utc) for this sensor -----
                long utcTempOutdoor = devRecTempOutdoor.lastRefreshTime;
                long utcRain = devRecRain.lastRefreshTime;
                long utcWind = devRecWind.lastRefreshTime;
                long utcTempIndoor = 0;
                boolean lowBattIndoor = false;
                // The defaults stand in for "no indoor device" so that the freshness test below
                // passes.
                long lastseenIndoor = 1;
                if (devRecTempIndoor != null) {
                    utcTempIndoor = devRecTempIndoor.lastRefreshTime;
                    lowBattIndoor = devRecTempIndoor.lowbattery;
                    lastseenIndoor = devRecTempIndoor.lastseen;
                }

                //get timeout values for the device types
                long timeoutTimeInSecondsTemp = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                long timeoutTimeInSecondsRain = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
                long timeoutTimeInSecondsWind = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

                // A member counts as fresh when its lastseen is no older than lastRefreshTime
                // minus the type's timeout, its battery is not low, and it has been seen at all.
                // For example, refresh 10000, timeout 3600 and lastseen 6000 fails (6000 < 6400),
                // which gives yellow. Checks run outdoor, rain, wind, indoor, and the first
                // failing one picks the yellow branch.
                if ((devRecTempOutdoor.lastseen >= utcTempOutdoor - timeoutTimeInSecondsTemp) && (devRecTempOutdoor.lowbattery == false) && devRecTempOutdoor.lastseen!=0) {
                    if ((devRecRain.lastseen >= utcRain - timeoutTimeInSecondsRain) && (devRecRain.lowbattery == false) && devRecRain.lastseen != 0) {
                        if ((devRecWind.lastseen >= utcWind - timeoutTimeInSecondsWind) && (devRecWind.lowbattery == false) && devRecWind.lastseen != 0) {
                            // When no indoor device exists, lastseenIndoor stays 1 and
                            // utcTempIndoor stays 0. With a 3600 s timeout the test is 1 >= -3600,
                            // which passes, so a missing indoor sensor never turns the cell
                            // yellow.
                            if (((lastseenIndoor >= utcTempIndoor - timeoutTimeInSecondsTemp) && (lowBattIndoor == false) && lastseenIndoor != 0)) {

                                //displays a orange-red cell background if alertWasActive marker says that device was in alert state
                                if (alertWasActiveTempOutdoor || alertWasActiveRain || alertWasActiveWind) {
                                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                                    cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                                    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalOrangeColor);
                                    cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
                                }
                            } else {
                                //yellow by indoor sensor state
                                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                                cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                                cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                                cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                            }
                        } else {
                            //yellow by wind sensor state
                            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                            cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                        }
                    } else {
                        //yellow by rain sensor state
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                        cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));

                    }
                } else {
                    //tempOutdoor yellow
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                    cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
            }
        } else {
            //some of the needed device records are missing - yellow
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
            cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        // Without full background colour the row itself is forced to white after the state
        // colouring. labelLeft and layoutContent keep the state colour.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        // Cells of this type are set to a fixed height of 130.
        float height = 130;
        rowViewSetHeight(rowView, height);
        return rowView;
    }
}
