/*
 * Shows the alarm switches of one smoke detector dashboard entry and saves the user's choices.
 * There are four detector alarms, a high-temperature alarm and a sixth alarm labelled by the
 * SMOKE_12 string. onCreateView reads the fragment arguments, finds the device record in the
 * shared dashboard list and keeps its smoke detector alarm settings in alertSettings;
 * initViewController then themes and labels the rows, loads the checkboxes from those settings and
 * attaches listeners. Every checkbox change copies all six boxes back into alertSettings and
 * raises the global changed flag, and going back stores the device record in the dashboard list
 * when that flag is set. A 250 ms timer posts ticks to the UI thread until onDestroy cancels it.
 */
package com.milavia.mobilealerts1.alerts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorAlarmSettingsRecord;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMSmokeDetectorAlertEditViewControllerFrag extends Fragment
{
    RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;
    LinearLayout linearLayoutMain;

    private Tracker defaultGATracker;
    private GoogleAnalytics mGaInstance;

    public int sensorDashboardIndex = 0;
    public int sensorSelectedIndex;
    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMSmokeDetectorAlarmSettingsRecord alertSettings;

    public ArrayList<String> arrayValueDescriptions;
    public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayUnitsStr;

    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public RMGlobalData.UNIT_ENUM_TYPE unitValue;
    public String valueDescriptionString;

    public TextView labelDescription;
    public LinearLayout labelBackgroundAlert1, labelBackgroundAlert2, labelBackgroundAlert3, labelBackgroundAlert4;
    public TextView labelAlert1, labelAlert2, labelAlert3, labelAlert4;
    public CheckBox switchaAlert1, switchaAlert2, switchaAlert3, switchaAlert4;

    public LinearLayout labelBackgroundAlertT1, labelBackgroundAlertTime;
    public TextView labelAlertT1, labelAlertTime;
    public TextView labelT1Info, labelTimeInfo;
    public CheckBox switchaAlertT1, switchaAlertTime;

    View view;
    RMStatusBar statusBar;
    Timer myTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The hosting activity must be an RMDelegateViewController, and below its application
        // context must be RMGlobalData, or these casts throw ClassCastException.
        mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
        GlobalData.setGlobalFontScale(mainActivity);

        // When useMF is false the activity is locked to portrait; otherwise the requested
        // orientation is left as it is.
        if( mainActivity.useMF == false ) // on mobile phone restrict to portrait
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        view = inflater.inflate(R.layout.rm_smoke_detector_alertsedit_viewcontroller, container, false);

        // ********************************************
        mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

        // ********************************************
        View insertPointStatusBar = (View) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Main_LayoutEdit);
        // The status bar is inserted into the same layout that is looked up again below as
        // linearLayoutMain and given the themed background.
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);

        // ********************************************
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Main_LayoutEdit);
        // The theme call returns the layout it changed, so the field is reassigned from its
        // result; the same pattern is used for the text colour and font calls.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // ********************************************
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        labelDescription = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Description);

        labelBackgroundAlert1 = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert1);
        labelAlert1 = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert1);
        switchaAlert1 = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert1);

        labelBackgroundAlert2 = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert2);
        labelAlert2 = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert2);
        switchaAlert2 = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert2);

        labelBackgroundAlert3 = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert3);
        labelAlert3 = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert3);
        switchaAlert3 = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert3);

        labelBackgroundAlert4 = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert4);
        labelAlert4 = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert4);
        switchaAlert4 = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert4);

        labelBackgroundAlertT1 = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert_T1);
        labelAlertT1 = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_T1);
        switchaAlertT1 = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert_T1);
        labelT1Info = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_T1_Info);

        labelBackgroundAlertTime = (LinearLayout) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert_Time);
        labelAlertTime = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_Time);
        switchaAlertTime = (CheckBox) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert_Time);
        labelTimeInfo = (TextView) view.findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_Time_Info);

        // ********************************************
        Bundle bundle = this.getArguments();
        if( bundle != null )
        {
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
            // sensorRec must be present, since initViewController reads its sensorID and
            // description and onResume reads its sensorID.
            sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");

            sensorSelectedIndex = bundle.getInt("sensorSelectedIndex");
            // This value, read under the key "unitValue", is replaced in initViewController by the
            // type derived from sensorRec's ID, so the argument does not decide the rows shown.
            sensorType = bundle.getParcelable("unitValue");
            valueDescriptionString = bundle.getString("valueDescriptionString");

            // With no arguments or a negative index, sensorDeviceRec stays null and the next
            // statement fails, so callers must pass a valid non-negative dashboard index.
            if( sensorDashboardIndex >= 0)
                sensorDeviceRec =  GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }

        // alertSettings holds the same object reference as the record's field, so checkbox edits
        // change the settings inside sensorDeviceRec directly.
        alertSettings = sensorDeviceRec.alarmSettingsSmokeDetector;

        // ********************************************
        // *** Set up the view controller
        // ********************************************
        initViewController();

        // ********************************************
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent e)
            {
                // Returning true consumes touch events that reach the root view, so they go no
                // further.
                return true; // true: no further processing of data
            }
        });

        return view;
    }

    /**
     * Order matters here: colours and texts are set first, then updateEditAndSwitch loads the
     * boxes, and only after that are the listeners attached and the timer started.
     */
    public void initViewController()
    {
        int topHeaderBackgroundColor, lableTextcolor, backgroundColorForAlertLight, backgroundColorForAlertDark;

        // ********************************************
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
            lableTextcolor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        else
            lableTextcolor = Color.WHITE;

        // Every subview gets this text colour first. The default branch below then overrides only
        // the labels on white rows with black. For example, rows 1, 3 and T1 get black text on
        // white, while rows 2, 4 and Time keep white text on dark grey.
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, lableTextcolor);

        backgroundColorForAlertLight = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        backgroundColorForAlertDark = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);

        // The labels are made transparent so that the background of the row layout around each one
        // shows through.
        labelAlert1.setBackgroundColor(Color.TRANSPARENT);
        labelAlert2.setBackgroundColor(Color.TRANSPARENT);
        labelAlert3.setBackgroundColor(Color.TRANSPARENT);
        labelAlert4.setBackgroundColor(Color.TRANSPARENT);

        labelAlertT1.setBackgroundColor(Color.TRANSPARENT);
        labelAlertTime.setBackgroundColor(Color.TRANSPARENT);

        labelT1Info.setBackgroundColor(Color.TRANSPARENT);
        labelTimeInfo.setBackgroundColor(Color.TRANSPARENT);

        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
        {
            topHeaderBackgroundColor = GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor);

            labelDescription.setBackgroundColor(topHeaderBackgroundColor);

            // set corner radius
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlert1, 15, backgroundColorForAlertLight);

            labelBackgroundAlert2.setBackgroundColor(backgroundColorForAlertDark);
            labelBackgroundAlert3.setBackgroundColor(backgroundColorForAlertLight);
            labelBackgroundAlert4.setBackgroundColor(backgroundColorForAlertDark);

            labelBackgroundAlertT1.setBackgroundColor(backgroundColorForAlertLight);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlertTime, 240, backgroundColorForAlertDark);
        }
        else // default look
        {
            labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);

            lableTextcolor = Color.BLACK;

            labelAlert1.setTextColor(lableTextcolor);
            labelAlert3.setTextColor(lableTextcolor);

            labelAlertT1.setTextColor(lableTextcolor);
            labelT1Info.setTextColor(lableTextcolor);

            // Alternate all cells
            labelBackgroundAlert1.setBackgroundColor(Color.WHITE);
            labelBackgroundAlert2.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundAlert3.setBackgroundColor(Color.WHITE);
            labelBackgroundAlert4.setBackgroundColor(GlobalData.globalDarkgreyColor);

            labelBackgroundAlertT1.setBackgroundColor(Color.WHITE);
            labelBackgroundAlertTime.setBackgroundColor(GlobalData.globalDarkgreyColor);
        }

        // ********************************************
        if( GlobalData.isSampleSensorID(sensorRec.sensorID) )
        {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        } else
            labelDescription.setText(sensorRec.sensorUserDescription);

        // The sensor type comes from the sensor ID. It selects the description, unit and
        // unit-string lists used below and in onResume.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID );
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray( sensorType);

        // The description list must hold at least five entries, indices 0 to 4, for the four
        // detector rows and the T1 row.
        labelAlert1.setText(arrayValueDescriptions.get(0));
        labelAlert2.setText(arrayValueDescriptions.get(1));
        labelAlert3.setText(arrayValueDescriptions.get(2));
        labelAlert4.setText(arrayValueDescriptions.get(3));

        labelAlertT1.setText(arrayValueDescriptions.get(4));

        labelAlertTime.setText(NSLocalizedString(R.string.SMOKE_12));

        // A non-empty custom name sdNname replaces the default description of its row. The names
        // must not be null, because length() is called on them.
        if( sensorDeviceRec.sd1name.length() > 0 )
            labelAlert1.setText(sensorDeviceRec.sd1name);
        if( sensorDeviceRec.sd2name.length() > 0 )
            labelAlert2.setText(sensorDeviceRec.sd2name);
        if( sensorDeviceRec.sd3name.length() > 0 )
            labelAlert3.setText(sensorDeviceRec.sd3name);
        if( sensorDeviceRec.sd4name.length() > 0 )
            labelAlert4.setText(sensorDeviceRec.sd4name);


        // The unit of the fifth value, index 4, is the one used to label the temperature
        // threshold.
        unitValue = arrayUnits.get(4);
        float valueMax = 50;
        // The fixed threshold of 50 °C is converted to the display unit. With Fahrenheit selected,
        // 32 + 1.8 × 50 = 122 is formatted as "122.0" followed by the unit string. With Celsius
        // selected it becomes " 50.0", padded to width 5, followed by the unit string.
        String strValueMax = String.format(Locale.ENGLISH, "%5.1f%s", getConvertedTemperatue(valueMax), GlobalData.deviceGetUnitString(unitValue));

        // The localized T1 info string is used as a format pattern and must contain a %s for
        // strValueMax.
        labelT1Info.setText(String.format(Locale.ENGLISH, NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_T1_INFO), strValueMax));
        labelTimeInfo.setText(NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_TIME_INFO));

        // ********************************************
        updateEditAndSwitch();

        // ********************************************
        switchaAlert1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            // No listener exists while updateEditAndSwitch sets the initial states, so loading the
            // record does not run updateSwitchDataInRecord or set alertSettingsChanged. Each
            // listener ignores which box changed and rewrites all six flags.
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        switchaAlert2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        switchaAlert3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        switchaAlert4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        switchaAlertT1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        switchaAlertTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btrn, boolean isChecked)
            {
                updateSwitchDataInRecord();
            }
        } );

        // ********************************************
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // The Handler is created on the thread running onCreateView, the UI thread, so the
        // runnables it posts run there even though the Timer fires on its own thread.
        final Handler uiHandler = new Handler();
        myTimer = new Timer(false);
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run()
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // The first tick runs at once and the next ones every 250 ms. Each tick posts
        // cyclicUpdateTimer to the UI thread.
        myTimer.schedule(tt, 0, 250);

        return;
    }

    /**
     * Called on the UI thread once per timer tick; it returns without doing any work.
     */
    void cyclicUpdateTimer()
    {
        return;
    }

    /**
     * The device record is written back at its dashboard index, and updateSensorDetail is set,
     * only when some checkbox change has set alertSettingsChanged. The additional view controller
     * is unloaded in both cases.
     */
    public void onBackPressed()
    {
        if( GlobalData.alertSettingsChanged)
        {
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

            GlobalData.updateSensorDetail = true;
        }

        // ********************************************
        mainActivity.unloadAdditionalViewController();

        return;
    }
    /**
     * This one listener serves both the status bar's left button and its back area.
     */
    View.OnClickListener BackListener = new View.OnClickListener() // go back function
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();

            return;
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();

        // ********************************************
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));

        return;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // ********************************************
        if (defaultGATracker != null)
        {
            String str;

            str = String.format("%s %s", "Edit alert ", sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }

        // The unit strings are recomputed on every resume for the sensorType set in
        // initViewController.
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType );

        return;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // cancel stops future ticks of the timer. A runnable already posted to the Handler may
        // still run once afterwards.
        if( myTimer != null )
            myTimer.cancel();

        return;
    }

    /**
     * Copies the six alarm flags from alertSettings into the checkboxes. It is the reverse of
     * updateSwitchDataInRecord.
     */
    void updateEditAndSwitch()
    {
        switchaAlert1.setChecked(alertSettings.sd1alarmactive);
        switchaAlert2.setChecked(alertSettings.sd2alarmactive);
        switchaAlert3.setChecked(alertSettings.sd3alarmactive);
        switchaAlert4.setChecked(alertSettings.sd4alarmactive);

        switchaAlertT1.setChecked(alertSettings.ts1hialarmactive);

        switchaAlertTime.setChecked(alertSettings.lsalarmactive);
    }

    /**
     * Copies all six checkbox states into alertSettings. The changes stay in memory and reach the
     * dashboard list only through onBackPressed.
     */
    void updateSwitchDataInRecord()
    {
        boolean swValue;

        swValue = switchaAlert1.isChecked();
        alertSettings.sd1alarmactive = swValue;

        swValue = switchaAlert2.isChecked();
        alertSettings.sd2alarmactive = swValue;

        swValue = switchaAlert3.isChecked();
        alertSettings.sd3alarmactive = swValue;

        swValue = switchaAlert4.isChecked();
        alertSettings.sd4alarmactive = swValue;

        swValue = switchaAlertT1.isChecked();
        alertSettings.ts1hialarmactive = swValue;

        swValue = switchaAlertTime.isChecked();
        alertSettings.lsalarmactive = swValue;

        // The flag is set on any toggle, even when a box is toggled back to its first state.
        GlobalData.alertSettingsChanged = true;

        return;
    }

    /**
     * Returns the value unchanged when setting_Units_use_celsius is true and otherwise converts it
     * to Fahrenheit. For example, 50 gives 50 in Celsius mode and 122 in Fahrenheit mode.
     */
    float getConvertedTemperatue(float TCelsius)
    {
        float converted = TCelsius;

        if( GlobalData.setting_Units_use_celsius == false )
            converted = getFahrenheitFromCelsius(TCelsius);

        return( converted );
    }

    public float getFahrenheitFromCelsius(float TCelsius)
    {
        // Uses the linear formula F = 32 + 1.8 × C. For example, 0 gives 32 and 100 gives 212.
        float TFahrenheit = 32 + 1.8f * TCelsius;
        return( TFahrenheit);
    }

 // *** localized string lookup from resources
    private String NSLocalizedString(int id)
    {
        // getResources needs the fragment to be attached to an activity, otherwise it throws
        // IllegalStateException, so this helper may only run between attach and detach.
        return( getResources().getString(id) );
    }
}
