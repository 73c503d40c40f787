/*
 * Edits the windmeter's speed and gust alarms and its direction filter directly in the dashboard
 * record's alarm settings. initViewController shows the limits converted from m/s into the chosen
 * unit, copies the flags to the checkboxes and only then attaches the listeners. Every toggle
 * writes all flags back, and updateDataInRecord parses the typed limits back into m/s. Both paths
 * set GlobalData.alertSettingsChanged only on a change made by the user.
 */
package com.milavia.mobilealerts1.windmeter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.alerts.RMAlertEditBaseFrag;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterAlarmSettingsRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;

/**
 * Screen for the windmeter's alarms: wind speed and gust, each switched on or off with its limit
 * in the chosen speed unit, and the directions the alarms are limited to. It edits the alarm
 * settings of the dashboard record in place; the start screen uploads them when this screen
 * has set GlobalData.alertSettingsChanged.
 */
public class RMWindmeterAlertsEditViewControllerFrag extends RMAlertEditBaseFrag
{
    /**
     * Converts speeds between m/s and the unit chosen in the app, in both directions.
     */
    RMUnits Units;

    /**
     * This is the record's own object, so writes here change
     * sensorDeviceRec.alarmSettingsWindmeter.
     */
    public RMWindmeterAlarmSettingsRecord alertSettings;

    /**
     * Unit labels and number formats per value index of this sensor type; index 1 is speed and
     * index 2 is gust.
     */
    public ArrayList<String> arrayUnitsStr;
    public ArrayList<String> arrayFormatStr;

    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public TextView labelDescription, labelSpeedUnit, labelGustUnit;
    public LinearLayout layoutSpeed, layoutGust, layoutDirections;
    public CheckBox switchSpeed, switchGust;
    public EditText editSpeed, editGust;
    // N, NE, E, SE, S, SW, W, NW
    public CheckBox[] switchDirections;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Units = new RMUnits();
        view = inflateEditor(inflater, container, R.layout.rm_windmeter_alertsedit_viewcontroller, R.id.RMWindmeterAlertsEdit_Main_LayoutEdit);

        labelDescription = (TextView) view.findViewById(R.id.RMWindmeterAlertsEdit_Label_Description);
        layoutSpeed = (LinearLayout) view.findViewById(R.id.RMWindmeterAlertsEdit_Layout_Speed);
        layoutGust = (LinearLayout) view.findViewById(R.id.RMWindmeterAlertsEdit_Layout_Gust);
        layoutDirections = (LinearLayout) view.findViewById(R.id.RMWindmeterAlertsEdit_Layout_Directions);
        switchSpeed = (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_Speed);
        switchGust = (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_Gust);
        editSpeed = (EditText) view.findViewById(R.id.RMWindmeterAlertsEdit_Edit_Speed);
        editGust = (EditText) view.findViewById(R.id.RMWindmeterAlertsEdit_Edit_Gust);
        labelSpeedUnit = (TextView) view.findViewById(R.id.RMWindmeterAlertsEdit_Label_SpeedUnit);
        labelGustUnit = (TextView) view.findViewById(R.id.RMWindmeterAlertsEdit_Label_GustUnit);
        // The array order must match the record fields in updateEditAndSwitch and
        // updateSwitchDataInRecord: index 0 is north, then clockwise.
        switchDirections = new CheckBox[] {
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_N),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_NE),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_E),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_SE),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_S),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_SW),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_W),
                (CheckBox) view.findViewById(R.id.RMWindmeterAlertsEdit_Switch_NW) };

        // sensorDeviceRec and sensorRec, used below, are fields of the base class.
        Bundle bundle = readSensorArguments();
        if( bundle != null )
        {
            sensorType = bundle.getParcelable("unitValue");
        }

        // the record's own settings: changes land directly in the dashboard record
        alertSettings = sensorDeviceRec.alarmSettingsWindmeter;

        initViewController();

        return view;
    }

    /**
     * Must run after the views and alertSettings are set, since it reads both.
     */
    public void initViewController()
    {
        styleRows(labelDescription, layoutSpeed, layoutGust, layoutDirections);

        // the edit boxes keep their light background, so their text stays dark in every look
        editSpeed.setTextColor(Color.BLACK);
        editGust.setTextColor(Color.BLACK);

        showSensorName(labelDescription);

        // The type used for units and formats is taken from the sensor ID, whatever the arguments
        // carried.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        // index 1 speed, index 2 gust, as on the start screen; limits are kept in m/s
        labelSpeedUnit.setText(arrayUnitsStr.get(1));
        labelGustUnit.setText(arrayUnitsStr.get(2));
        // The record keeps m/s; the value is converted to the display unit first and then
        // formatted with that index's format.
        editSpeed.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, Units.getConvertedSpeedFromMeterPerSeconds(alertSettings.ws)));
        editGust.setText(GlobalData.getFormattedValueString(2, arrayFormatStr, Units.getConvertedSpeedFromMeterPerSeconds(alertSettings.wg)));

        updateEditAndSwitch();

        // attached after the initial states, so loading the record marks nothing as changed
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked)
            {
                // Any single toggle rewrites all ten flags from the checkboxes, so the record
                // always mirrors the whole screen.
                updateSwitchDataInRecord();
            }
        };
        switchSpeed.setOnCheckedChangeListener(switchListener);
        switchGust.setOnCheckedChangeListener(switchListener);
        for (CheckBox sw : switchDirections) sw.setOnCheckedChangeListener(switchListener);

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * Copies the record's flags to the checkboxes; once the listeners are attached, calling this
     * would also write them back and mark the settings changed.
     */
    void updateEditAndSwitch()
    {
        switchSpeed.setChecked(alertSettings.wsalarmactive);
        switchGust.setChecked(alertSettings.wgalarmactive);

        switchDirections[0].setChecked(alertSettings.wdnalarmactive);
        switchDirections[1].setChecked(alertSettings.wdnealarmactive);
        switchDirections[2].setChecked(alertSettings.wdealarmactive);
        switchDirections[3].setChecked(alertSettings.wdsealarmactive);
        switchDirections[4].setChecked(alertSettings.wdsalarmactive);
        switchDirections[5].setChecked(alertSettings.wdswalarmactive);
        switchDirections[6].setChecked(alertSettings.wdwalarmactive);
        switchDirections[7].setChecked(alertSettings.wdnwalarmactive);
    }

    void updateSwitchDataInRecord()
    {
        alertSettings.wsalarmactive = switchSpeed.isChecked();
        alertSettings.wgalarmactive = switchGust.isChecked();

        alertSettings.wdnalarmactive = switchDirections[0].isChecked();
        alertSettings.wdnealarmactive = switchDirections[1].isChecked();
        alertSettings.wdealarmactive = switchDirections[2].isChecked();
        alertSettings.wdsealarmactive = switchDirections[3].isChecked();
        alertSettings.wdsalarmactive = switchDirections[4].isChecked();
        alertSettings.wdswalarmactive = switchDirections[5].isChecked();
        alertSettings.wdwalarmactive = switchDirections[6].isChecked();
        alertSettings.wdnwalarmactive = switchDirections[7].isChecked();

        // This is set on every toggle, even one that returns to the stored state.
        GlobalData.alertSettingsChanged = true;
    }

    /** Takes the typed limits into the record (m/s); a field that holds no number keeps its limit. */
    @Override
    protected void updateDataInRecord()
    {
        // Speed uses format index 1 and gust uses index 2, matching initViewController, so the
        // unchanged-text test compares like with like.
        float ws = getSpeedInMeterPerSeconds(editSpeed, 1, alertSettings.ws);
        float wg = getSpeedInMeterPerSeconds(editGust, 2, alertSettings.wg);

        // The values are compared before assigning, so leaving both fields untouched does not mark
        // the settings changed.
        if( ws != alertSettings.ws || wg != alertSettings.wg )
        {
            alertSettings.ws = ws;
            alertSettings.wg = wg;
            GlobalData.alertSettingsChanged = true;
        }
    }

    /**
     * Returns the typed value in m/s, or oldValue when the field still shows exactly the formatted
     * stored value or holds no number. A comma is accepted as the decimal mark, so "12,5" parses
     * as 12.5 before conversion. An empty field fails to parse and keeps the old limit.
     */
    float getSpeedInMeterPerSeconds(EditText edit, int index, float oldValue)
    {
        String shown = GlobalData.getFormattedValueString(index, arrayFormatStr, Units.getConvertedSpeedFromMeterPerSeconds(oldValue));
        String text = edit.getText().toString().trim().replace(',', '.');
        if( text.equals(shown) ) return oldValue; // unchanged: no rounding through the unit

        try {
            return Units.getConvertedSpeedinMeterPerSeconds(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            RMDbgLog.e("RMERROR", "Windmeter alert edit: no number: " + text);
            return oldValue;
        }
    }

    @Override
    protected String getScreenName()
    {
        // The name this screen reports to the base class.
        return "Edit wind alert ";
    }
}
