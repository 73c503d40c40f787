/*
 * Edits the high and low alarm of one sensor value: a switch and a limit each. The settings
 * object, and which fields of it to edit, are found by reflection on public field names built from
 * fieldPrefix. onCreateView inflates through the base class, reads the arguments, then
 * initViewController sets the look, picks the value in selectAlert, and fills the rows in
 * updateEditAndSwitch, in that order. On back, updateDataInRecord writes only the fields that
 * changed straight into the settings object, converting Fahrenheit input to Celsius, and sets
 * alertSettingsChanged for the base class to store.
 */
package com.milavia.mobilealerts1.alerts;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Screen for the high and the low alarm of one value of a sensor (temperature, humidity, air
 * quality; a channel value of a 3+1 sensor; temperature or humidity of a humidity monitor): a switch
 * and a limit each. Temperatures are kept in Celsius and shown in the chosen unit. It edits the alarm
 * settings of the dashboard record it was opened for; the screen below uploads them when this
 * screen has set GlobalData.alertSettingsChanged.
 */
public class RMAlertEditViewControllerFrag extends RMAlertEditBaseFrag
{
    // name stems of the alarmsettings fields, by RMMeasurementRecord channel (CH_T1, CH_H, CH_T2, CH_H2, CH_PPM)
    static final String[] CHANNEL_FIELD_PREFIXES = { "ts1", "h", "ts2", "h2", "ppm" };


    /**
     * Row of the value in the sensor screen; selectAlert turns it into fieldPrefix and valueIndex.
     */
    public int sensorSelectedIndex;
    /**
     * Read from the arguments, then replaced by the type that initViewController takes from the
     * sensor ID.
     */
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public String valueDescriptionString;

    // The edited settings record, the name stem of the value's four fields in it (<prefix>hialarm,
    // <prefix>hialarmactive, <prefix>loalarm, <prefix>loalarmactive) and the value's position in the
    // sensor type's unit and format lists.
    protected Object alertSettings;
    protected String fieldPrefix;
    protected int valueIndex;

    public TextView labelDescription, labelValue, labelHigh, labelLow, labelUnitHigh, labelUnitLow;
    public LinearLayout layoutHigh, layoutLow;
    public EditText editHigh, editLow;
    public CheckBox switchHigh, switchLow;
    public SegmentedRadioGroup segment;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come first: it sets mainActivity and GlobalData, which everything below uses.
        view = inflateEditor(inflater, container, R.layout.rm_alert_edit_viewcontroller, R.id.RMAlertEdit_Main_Layout);

        labelDescription = (TextView) view.findViewById(R.id.RMAlertEdit_Label_Description);
        labelValue = (TextView) view.findViewById(R.id.RMAlertEdit_Label_Value);
        segment = (SegmentedRadioGroup) view.findViewById(R.id.RMAlertEdit_Segment);
        layoutHigh = (LinearLayout) view.findViewById(R.id.RMAlertEdit_Layout_High);
        labelHigh = (TextView) view.findViewById(R.id.RMAlertEdit_Label_High);
        editHigh = (EditText) view.findViewById(R.id.RMAlertEdit_Edit_High);
        labelUnitHigh = (TextView) view.findViewById(R.id.RMAlertEdit_Label_UnitHigh);
        switchHigh = (CheckBox) view.findViewById(R.id.RMAlertEdit_Switch_High);
        layoutLow = (LinearLayout) view.findViewById(R.id.RMAlertEdit_Layout_Low);
        labelLow = (TextView) view.findViewById(R.id.RMAlertEdit_Label_Low);
        editLow = (EditText) view.findViewById(R.id.RMAlertEdit_Edit_Low);
        labelUnitLow = (TextView) view.findViewById(R.id.RMAlertEdit_Label_UnitLow);
        switchLow = (CheckBox) view.findViewById(R.id.RMAlertEdit_Switch_Low);

        // Also fills sensorRec and sensorDeviceRec, which initViewController needs.
        Bundle bundle = readSensorArguments();
        if( bundle != null )
        {
            sensorSelectedIndex = bundle.getInt("sensorSelectedIndex");
            sensorType = bundle.getParcelable("unitValue");
            valueDescriptionString = bundle.getString("valueDescriptionString");
        }

        initViewController();

        return view;
    }

    protected void initViewController()
    {
        // Two rows here, one light and one dark, instead of the three that styleRows handles.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));
            labelDescription.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));
            GlobalData.globalTheme.setCornerRadiusBackground(layoutHigh, 15, GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor));
            GlobalData.globalTheme.setCornerRadiusBackground(layoutLow, 240, GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor));
        }
        else // default look: a white row with dark text above a dark grey one
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, Color.WHITE);
            GlobalData.globalTheme.setTextColorForSubviews(layoutHigh, Color.BLACK);
            labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);
            layoutHigh.setBackgroundColor(Color.WHITE);
            layoutLow.setBackgroundColor(GlobalData.globalDarkgreyColor);
        }
        // the entry fields keep their light box
        editHigh.setTextColor(Color.BLACK);
        editLow.setTextColor(Color.BLACK);

        showSensorName(labelDescription);
        labelValue.setText(valueDescriptionString);

        // as in the other editors the type comes from the sensor ID
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);

        // selectAlert must come first, because the row fill below reads fieldPrefix, valueIndex
        // and alertSettings.
        selectAlert();
        updateEditAndSwitch();

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /** Sets alertSettings, fieldPrefix, valueIndex and the row labels for the selected value. */
    protected void selectAlert()
    {
        // Default: the selected row is also the value's index in the unit and format lists.
        valueIndex = sensorSelectedIndex;
        switch (sensorType)
        {
        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            // row 0 temperature, row 1 humidity of the selected channel; the values are T1..T4, H1..H4
            alertSettings = sensorDeviceRec.alarmSettings3Plus1Sensor;
            // Channel number from 1: row 1 (humidity) on channel 2 (typ11SelectedChannel 2) gives
            // prefix "h3" and valueIndex 1*4+2 = 6, the third humidity value after T1..T4.
            fieldPrefix = ((sensorSelectedIndex == 0) ? "ts" : "h") + (GlobalData.typ11SelectedChannel + 1);
            valueIndex = sensorSelectedIndex * 4 + GlobalData.typ11SelectedChannel;
            break;
        case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            alertSettings = sensorDeviceRec.alarmSettingsHumidityMonitor;
            // The humidity monitor uses only its first temperature and humidity fields; rows 0 and
            // 1 keep valueIndex 0 and 1.
            fieldPrefix = (sensorSelectedIndex == 0) ? "ts1" : "h1";
            break;
        default:
            alertSettings = sensorDeviceRec.alarmsettings;
            // The sensor type's position is mapped to a channel, and the channel picks the stem;
            // stem "ts1" leads to the fields ts1hialarm and ts1hialarmactive.
            fieldPrefix = CHANNEL_FIELD_PREFIXES[RMMeasurementRecord.channelForPosition(sensorSelectedIndex, sensorType)];
            break;
        }
        labelHigh.setText(NSLocalizedString(R.string.EDITALERT_02));
        labelLow.setText(NSLocalizedString(R.string.EDITALERT_03));
    }

    /** Shows the limits and switches of the selected value; a value without low alarm hides that row. */
    protected void updateEditAndSwitch()
    {
        // Both rows share the value's unit, taken at valueIndex.
        String unit = GlobalData.deviceGetUnitStringArray(sensorType).get(valueIndex);
        labelUnitHigh.setText(unit);
        labelUnitLow.setText(unit);

        editHigh.setText(getShownLimit(getField("hialarm")));
        switchHigh.setChecked(getBoolean(getField("hialarmactive")));

        Field lowField = getField("loalarm");
        // A settings class without a <prefix>loalarm field gets no low row; GONE also frees its
        // space.
        layoutLow.setVisibility((lowField != null) ? View.VISIBLE : View.GONE);
        if( lowField != null )
        {
            editLow.setText(getShownLimit(lowField));
            switchLow.setChecked(getBoolean(getField("loalarmactive")));
        }
    }

    /** Writes the shown limits and switches into the record; a change sets alertSettingsChanged. */
    protected void updateDataInRecord()
    {
        // The high limit is always written; the low one only when the field exists, matching the
        // row hidden in updateEditAndSwitch.
        storeLimit(editHigh, switchHigh, "hi");
        if( getField("loalarm") != null )
            storeLimit(editLow, switchLow, "lo");
    }

    void storeLimit(EditText edit, CheckBox sw, String hilo)
    {
        Field valueField = getField(hilo + "alarm");
        Field activeField = getField(hilo + "alarmactive");
        try {
            // Compared before writing, so an unchanged switch never sets alertSettingsChanged.
            if( activeField.getBoolean(alertSettings) != sw.isChecked() )
            {
                activeField.setBoolean(alertSettings, sw.isChecked());
                GlobalData.alertSettingsChanged = true;
            }
            // The typed text is matched against the same formatting used to show the limit: a
            // stored 21.37 shown as "21.4" stays 21.37 if left alone.
            String text = edit.getText().toString().trim();
            // unchanged text keeps the stored limit (the shown one may be rounded)
            if( text.equals(getShownLimit(valueField)) == false )
            {
                // A comma is accepted as the decimal mark, so "21,5" is 21.5; anything that does
                // not parse skips the limit but keeps a switch change already written above.
                float value = Float.parseFloat(text.replace(',', '.'));
                if( isTemperature() && GlobalData.setting_Units_use_celsius == false )
                    value = (value - 32) / 1.8f;
                valueField.setFloat(alertSettings, value);
                GlobalData.alertSettingsChanged = true;
            }
        } catch (NumberFormatException e) {
            RMDbgLog.e("RMERROR", "Alert edit: no number: " + edit.getText());
        } catch (IllegalAccessException e) {
            RMDbgLog.e("RMERROR", "Alert edit: " + e.toString());
        }
    }

    boolean isTemperature()
    {
        // Temperature stems all begin with "ts" (ts1, ts3, ...); humidity and ppm stems are shown
        // and stored without conversion.
        return fieldPrefix.startsWith("ts");
    }

    Field getField(String name)
    {
        try {
            // getField finds public fields only, looked up on the runtime class of the settings
            // object; a missing name gives null.
            return alertSettings.getClass().getField(fieldPrefix + name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    boolean getBoolean(Field field)
    {
        try {
            // An unreadable switch shows as off.
            return field.getBoolean(alertSettings);
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** A limit as shown: in the chosen temperature unit, with the value's format. */
    String getShownLimit(Field field)
    {
        // If the read fails, 0 is shown.
        float value = 0;
        try {
            value = field.getFloat(alertSettings);
        } catch (IllegalAccessException e) {
            RMDbgLog.e("RMERROR", "Alert edit: " + e.toString());
        }
        if( isTemperature() && GlobalData.setting_Units_use_celsius == false )
            value = GlobalData.getFahrenheitFromCelsius(value);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        // valueIndex picks the format, so the limit has the same decimals as the sensor screen
        // shows.
        return GlobalData.getFormattedValueString(valueIndex, arrayFormatStr, value);
    }
}
