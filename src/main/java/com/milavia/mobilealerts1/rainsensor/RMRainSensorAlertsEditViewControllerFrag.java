/*
 * Editor for the rain sensor's three alarms, built on RMAlertEditBaseFrag. onCreateView inflates
 * the editor and reads the settings record from the arguments, and initViewController fills the
 * fields from that record. Switch changes write to the record at once. Typed amounts and hours are
 * parsed in updateDataInRecord, with inches converted back to mm, and only a real difference sets
 * GlobalData.alertSettingsChanged. storeSettingsInRecord hands the same record object to the
 * sensor device record. GlobalData, sensorRec, sensorDeviceRec and linearLayoutMain are inherited
 * from the base class.
 */
package com.milavia.mobilealerts1.rainsensor;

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
import com.milavia.mobilealerts1.Records.RMRainSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for the rain sensor's alarms: rain begins; more than an amount within some hours (heavy
 * rain); less than an amount within some hours (little rain). Amounts are kept in mm and shown in
 * the chosen unit. It edits the settings handed over by the start screen, which uploads them when
 * this screen has set GlobalData.alertSettingsChanged.
 */
public class RMRainSensorAlertsEditViewControllerFrag extends RMAlertEditBaseFrag
{
    RMUnits Units;

    public RMRainSensorAlarmSettingsRecord alertSettings;

    public ArrayList<String> arrayUnitsStr;
    public ArrayList<String> arrayFormatStr;
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public TextView labelDescription, labelHighUnit, labelLowUnit;
    public LinearLayout layoutBegin, layoutHigh, layoutLow;
    public CheckBox switchBegin, switchHigh, switchLow;
    public EditText editHigh, editHighHours, editLow, editLowHours;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Units = new RMUnits();
        view = inflateEditor(inflater, container, R.layout.rm_rainsensor_alertsedit_viewcontroller, R.id.RMRainSensorAlertsEdit_Main_LayoutEdit);

        labelDescription = (TextView) view.findViewById(R.id.RMRainSensorAlertsEdit_Label_Description);
        layoutBegin = (LinearLayout) view.findViewById(R.id.RMRainSensorAlertsEdit_Layout_Begin);
        layoutHigh = (LinearLayout) view.findViewById(R.id.RMRainSensorAlertsEdit_Layout_High);
        layoutLow = (LinearLayout) view.findViewById(R.id.RMRainSensorAlertsEdit_Layout_Low);
        switchBegin = (CheckBox) view.findViewById(R.id.RMRainSensorAlertsEdit_Switch_Begin);
        switchHigh = (CheckBox) view.findViewById(R.id.RMRainSensorAlertsEdit_Switch_High);
        switchLow = (CheckBox) view.findViewById(R.id.RMRainSensorAlertsEdit_Switch_Low);
        editHigh = (EditText) view.findViewById(R.id.RMRainSensorAlertsEdit_Edit_High);
        editHighHours = (EditText) view.findViewById(R.id.RMRainSensorAlertsEdit_Edit_HighHours);
        editLow = (EditText) view.findViewById(R.id.RMRainSensorAlertsEdit_Edit_Low);
        editLowHours = (EditText) view.findViewById(R.id.RMRainSensorAlertsEdit_Edit_LowHours);
        labelHighUnit = (TextView) view.findViewById(R.id.RMRainSensorAlertsEdit_Label_HighUnit);
        labelLowUnit = (TextView) view.findViewById(R.id.RMRainSensorAlertsEdit_Label_LowUnit);

        // The arguments must carry alertSettings, because initViewController reads its fields
        // without a null check.
        Bundle bundle = readSensorArguments();
        if( bundle != null )
        {
            // This value is replaced in initViewController by the type looked up from the sensor
            // ID.
            sensorType = bundle.getParcelable("unitValue");
            alertSettings = (RMRainSensorAlarmSettingsRecord) bundle.getSerializable("alertSettings");
        }

        initViewController();

        return view;
    }

    public void initViewController()
    {
        styleRows(labelDescription, layoutBegin, layoutHigh, layoutLow);

        // the edit boxes keep their light background, so their text stays dark in every look
        editHigh.setTextColor(Color.BLACK);
        editHighHours.setTextColor(Color.BLACK);
        editLow.setTextColor(Color.BLACK);
        editLowHours.setTextColor(Color.BLACK);

        showSensorName(labelDescription);

        // The unit and format lists depend on the sensor type; index 0 is used for the rain
        // amount.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        labelHighUnit.setText(arrayUnitsStr.get(0));
        labelLowUnit.setText(arrayUnitsStr.get(0));
        editHigh.setText(getShownAmount(alertSettings.rhialarm));
        editLow.setText(getShownAmount(alertSettings.rloalarm));
        // Hours are shown as whole numbers, so a stored 2.5 shows as 2. Locale.ENGLISH keeps the
        // digits ASCII for parsing later.
        editHighHours.setText(String.format(Locale.ENGLISH, "%d", (int) alertSettings.rhitalarm));
        editLowHours.setText(String.format(Locale.ENGLISH, "%d", (int) alertSettings.rlotalarm));

        switchBegin.setChecked(alertSettings.rbalarmactive);
        switchHigh.setChecked(alertSettings.rhialarmactive);
        switchLow.setChecked(alertSettings.rloalarmactive);

        // attached after the initial states, so loading the record marks nothing as changed
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked)
            {
                // All three flags are read again on any change, so one listener serves every
                // switch.
                alertSettings.rbalarmactive = switchBegin.isChecked();
                alertSettings.rhialarmactive = switchHigh.isChecked();
                alertSettings.rloalarmactive = switchLow.isChecked();
                GlobalData.alertSettingsChanged = true;
            }
        };
        switchBegin.setOnCheckedChangeListener(switchListener);
        switchHigh.setOnCheckedChangeListener(switchListener);
        switchLow.setOnCheckedChangeListener(switchListener);

        // Theme fonts are applied after all texts are set, and the returned layout replaces
        // linearLayoutMain.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /** An amount in mm as shown in the chosen unit (mm or inch). */
    String getShownAmount(float mm)
    {
        // setting_Units_use_mm picks the mm value as it is or its inch value from RMUnits. The
        // first format string then formats it.
        float value = GlobalData.setting_Units_use_mm ? mm : Units.getInchFromMM(mm);
        return GlobalData.getFormattedValueString(0, arrayFormatStr, value);
    }

    /** The typed amount in mm; unchanged text or no number keeps the old amount. */
    float getAmountInMM(EditText edit, float oldMM)
    {
        // A comma is accepted as the decimal separator, so "2,5" parses as 2.5.
        String text = edit.getText().toString().trim().replace(',', '.');
        // An untouched field returns the exact stored mm. If the shown inch text were 0.39 for a
        // stored 10 mm, parsing it back would give 9.906 mm, and that would count as a change.
        if( text.equals(getShownAmount(oldMM)) ) return oldMM;

        try {
            float value = Float.parseFloat(text);
            // An inch is 25.4 mm, so 0.5 typed in inch mode is stored as 12.7 mm.
            return GlobalData.setting_Units_use_mm ? value : value * 25.4f;
        } catch (NumberFormatException e) {
            RMDbgLog.e("RMERROR", "Rain alert edit: no number: " + text);
            return oldMM;
        }
    }

    /** The typed whole hours; no number keeps the old value. */
    float getHours(EditText edit, float oldHours)
    {
        // No comma replacement is done here, and Integer.parseInt rejects decimals, so "2.5" keeps
        // the old hours.
        String text = edit.getText().toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            RMDbgLog.e("RMERROR", "Rain alert edit: no number: " + text);
            return oldHours;
        }
    }

    @Override
    protected void updateDataInRecord()
    {
        // All four values are parsed before any is compared. An untouched field returns the old
        // float unchanged, so the != tests below only fire on a real edit.
        float rhialarm = getAmountInMM(editHigh, alertSettings.rhialarm);
        float rloalarm = getAmountInMM(editLow, alertSettings.rloalarm);
        float rhitalarm = getHours(editHighHours, alertSettings.rhitalarm);
        float rlotalarm = getHours(editLowHours, alertSettings.rlotalarm);

        if( rhialarm != alertSettings.rhialarm || rloalarm != alertSettings.rloalarm
                || rhitalarm != alertSettings.rhitalarm || rlotalarm != alertSettings.rlotalarm )
        {
            // The values are written together, so the record is never left half updated.
            alertSettings.rhialarm = rhialarm;
            alertSettings.rloalarm = rloalarm;
            alertSettings.rhitalarm = rhitalarm;
            alertSettings.rlotalarm = rlotalarm;
            GlobalData.alertSettingsChanged = true;
        }
    }

    @Override
    protected void storeSettingsInRecord()
    {
        // The same record object is shared, not a copy, so switch changes made earlier are already
        // in it.
        sensorDeviceRec.alarmSettingsRainSensor = alertSettings;
    }

    @Override
    protected String getScreenName()
    {
        return "Edit rain alert ";
    }
}
