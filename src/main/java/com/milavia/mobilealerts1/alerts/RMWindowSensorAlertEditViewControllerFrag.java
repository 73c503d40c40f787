/*
 * Edits the four window-contact alarms: on opening, on closing, and when open or closed longer
 * than a number of minutes. onCreateView inflates through the base class, reads the arguments,
 * takes the dashboard record's own window settings object and fills the rows from it. On back,
 * updateDataInRecord reads every switch and minute field and writes all six values only if at
 * least one differs, setting alertSettingsChanged. Because the settings object is the record's
 * own, the base class needs no extra store step.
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
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.Locale;

/**
 * Screen for the window sensor's alarms: on opening, on closing, and when open or closed longer
 * than a number of minutes. It edits the alarm settings of the dashboard record it was opened for;
 * the sensor screen uploads them when this screen has set GlobalData.alertSettingsChanged.
 */
public class RMWindowSensorAlertEditViewControllerFrag extends RMAlertEditBaseFrag
{

    /**
     * The same object as sensorDeviceRec.alarmSettingsWindowSensor, not a copy.
     */
    public RMWindowSensorAlarmSettingsRecord alertSettings;

    public TextView labelDescription;
    public LinearLayout layoutOpened, layoutClosed, layoutOpenTime, layoutClosedTime;
    public TextView labelOpened, labelClosed, labelOpenTime, labelClosedTime, labelUnitOpenTime, labelUnitClosedTime;
    public CheckBox switchOpened, switchClosed, switchOpenTime, switchClosedTime;
    public EditText editOpenTime, editClosedTime;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come first: it sets mainActivity and GlobalData for the calls below.
        view = inflateEditor(inflater, container, R.layout.rm_window_sensor_alertedit_viewcontroller, R.id.RMWindowSensorAlertEdit_Main_Layout);

        labelDescription = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_Description);
        layoutOpened = (LinearLayout) view.findViewById(R.id.RMWindowSensorAlertEdit_Layout_Opened);
        labelOpened = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_Opened);
        switchOpened = (CheckBox) view.findViewById(R.id.RMWindowSensorAlertEdit_Switch_Opened);
        layoutClosed = (LinearLayout) view.findViewById(R.id.RMWindowSensorAlertEdit_Layout_Closed);
        labelClosed = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_Closed);
        switchClosed = (CheckBox) view.findViewById(R.id.RMWindowSensorAlertEdit_Switch_Closed);
        layoutOpenTime = (LinearLayout) view.findViewById(R.id.RMWindowSensorAlertEdit_Layout_OpenTime);
        labelOpenTime = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_OpenTime);
        editOpenTime = (EditText) view.findViewById(R.id.RMWindowSensorAlertEdit_Edit_OpenTime);
        labelUnitOpenTime = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_UnitOpenTime);
        switchOpenTime = (CheckBox) view.findViewById(R.id.RMWindowSensorAlertEdit_Switch_OpenTime);
        layoutClosedTime = (LinearLayout) view.findViewById(R.id.RMWindowSensorAlertEdit_Layout_ClosedTime);
        labelClosedTime = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_ClosedTime);
        editClosedTime = (EditText) view.findViewById(R.id.RMWindowSensorAlertEdit_Edit_ClosedTime);
        labelUnitClosedTime = (TextView) view.findViewById(R.id.RMWindowSensorAlertEdit_Label_UnitClosedTime);
        switchClosedTime = (CheckBox) view.findViewById(R.id.RMWindowSensorAlertEdit_Switch_ClosedTime);

        // Fills sensorDeviceRec, which the next line needs.
        readSensorArguments();

        // the record's own settings object: the changes land directly in sensorDeviceRec
        alertSettings = sensorDeviceRec.alarmSettingsWindowSensor;

        initViewController();

        return view;
    }

    public void initViewController()
    {
        // Listed in screen order so the loops can alternate the shading row by row.
        LinearLayout[] rows = { layoutOpened, layoutClosed, layoutOpenTime, layoutClosedTime };
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));
            labelDescription.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));
            for( int i = 0; i < rows.length; i++ )
            {
                // Even rows (opened, open too long) are light and odd rows (closed, closed too
                // long) dark.
                if( (i % 2) == 0 )
                    rows[i].setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor));
                else
                    rows[i].setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor));
            }
        }
        else // default look: white rows with dark text between dark grey ones
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, Color.WHITE);
            labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);
            for( int i = 0; i < rows.length; i++ )
            {
                if( (i % 2) == 0 )
                {
                    rows[i].setBackgroundColor(Color.WHITE);
                    // Black text only on the white rows; the dark rows keep the white text set on
                    // the whole screen just above.
                    GlobalData.globalTheme.setTextColorForSubviews(rows[i], Color.BLACK);
                }
                else
                    rows[i].setBackgroundColor(GlobalData.globalDarkgreyColor);
            }
        }
        // the entry fields keep their light box
        editOpenTime.setTextColor(Color.BLACK);
        editClosedTime.setTextColor(Color.BLACK);

        showSensorName(labelDescription);

        labelOpened.setText(NSLocalizedString(R.string.WINDOW_16));
        labelClosed.setText(NSLocalizedString(R.string.WINDOW_17));
        labelOpenTime.setText(NSLocalizedString(R.string.WINDOW_20));
        labelClosedTime.setText(NSLocalizedString(R.string.WINDOW_22));
        // Both time rows show the same minutes unit.
        labelUnitOpenTime.setText(NSLocalizedString(R.string.EDITALERT_04));
        labelUnitClosedTime.setText(NSLocalizedString(R.string.EDITALERT_04));

        switchOpened.setChecked(alertSettings.woalarmactive);
        switchClosed.setChecked(alertSettings.wcalarmactive);
        switchOpenTime.setChecked(alertSettings.wotalarmactive);
        switchClosedTime.setChecked(alertSettings.wctalarmactive);
        // Plain whole minutes with Western digits, the form getMinutes parses back.
        editOpenTime.setText(String.format(Locale.ENGLISH, "%d", alertSettings.wotalarm));
        editClosedTime.setText(String.format(Locale.ENGLISH, "%d", alertSettings.wctalarm));

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /** The typed whole minutes; no number keeps the old value. */
    int getMinutes(EditText edit, int oldMinutes)
    {
        // Trimmed so that spaces around a number are accepted: " 30 " gives 30, while "" or "1.5"
        // keep oldMinutes.
        String text = edit.getText().toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            RMDbgLog.e("RMERROR", "Window alert edit: no number: " + text);
            return oldMinutes;
        }
    }

    @Override
    protected void updateDataInRecord()
    {
        // Everything is read before anything is written, so the comparison below sees the stored
        // values unchanged.
        boolean woalarmactive = switchOpened.isChecked();
        boolean wcalarmactive = switchClosed.isChecked();
        boolean wotalarmactive = switchOpenTime.isChecked();
        boolean wctalarmactive = switchClosedTime.isChecked();
        int wotalarm = getMinutes(editOpenTime, alertSettings.wotalarm);
        int wctalarm = getMinutes(editClosedTime, alertSettings.wctalarm);

        // Written only when one of the six values differs, so simply leaving the screen does not
        // set alertSettingsChanged and trigger an upload.
        if( woalarmactive != alertSettings.woalarmactive || wcalarmactive != alertSettings.wcalarmactive
                || wotalarmactive != alertSettings.wotalarmactive || wctalarmactive != alertSettings.wctalarmactive
                || wotalarm != alertSettings.wotalarm || wctalarm != alertSettings.wctalarm )
        {
            alertSettings.woalarmactive = woalarmactive;
            alertSettings.wcalarmactive = wcalarmactive;
            alertSettings.wotalarmactive = wotalarmactive;
            alertSettings.wctalarmactive = wctalarmactive;
            alertSettings.wotalarm = wotalarm;
            alertSettings.wctalarm = wctalarm;
            // The base class reads this right after; the writes above already sit in the dashboard
            // record.
            GlobalData.alertSettingsChanged = true;
        }
    }
}
