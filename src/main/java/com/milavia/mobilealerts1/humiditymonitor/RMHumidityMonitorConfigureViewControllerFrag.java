/*
 * Fragment that lists "none" plus every type 03 sensor from the scanned sensor list as radio
 * buttons and checks the one coupled now. Pressing back writes a changed choice into the first ';'
 * entry of sensorMore. The new value goes to the scanned record passed in, the dashboard record,
 * and the stored sensor list, then the sensors are saved and updateSensorDetail is set. The
 * fragment closes on back with or without a change.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import java.util.ArrayList;

/**
 * The humidity monitor's Edit tab: couples an outdoor temperature/humidity sensor (type 03) of the
 * dashboard to the monitor, for the ventilation advice, or none. The coupled sensor's ID is the
 * first ';' entry of the monitor's sensorMore; it is stored with the sensor lists and the start
 * screen shows it when it updates.
 */
public class RMHumidityMonitorConfigureViewControllerFrag extends Fragment
{
    /**
     * The host activity, which also removes this fragment on back.
     */
    RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;
    LinearLayout linearLayoutMain;

    public int sensorDashboardIndex = 0;
    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;

    public TextView labelDescription, labelInfo;
    public RadioGroup groupSensors;
    // the sensor ID of each radio button; "" for none
    ArrayList<String> arraySensorIDs = new ArrayList<String>();
    /**
     * The ID coupled when the screen opened; back compares against it to detect a change.
     */
    String coupledSensorID;

    View view;
    RMStatusBar statusBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
        GlobalData.setGlobalFontScale(mainActivity);

        // Portrait only, unless useMF is set.
        if( mainActivity.useMF == false )
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        view = inflater.inflate(R.layout.rm_humidity_monitor_configure_viewcontroller, container, false);

        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMHumidityMonitorConfigure_Main_Layout);
        statusBar = new RMStatusBar(mainActivity, linearLayoutMain, 0);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // No right button; the back arrow and the back area both run onBackPressed.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        labelDescription = (TextView) view.findViewById(R.id.RMHumidityMonitorConfigure_Label_Description);
        labelInfo = (TextView) view.findViewById(R.id.RMHumidityMonitorConfigure_Label_Info);
        groupSensors = (RadioGroup) view.findViewById(R.id.RMHumidityMonitorConfigure_Group);

        Bundle bundle = this.getArguments();
        if( bundle != null )
        {
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
            // sensorRec is a copy from the arguments, so onBackPressed writes the new value into
            // it as well as into the shared records.
            sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");

            if( sensorDashboardIndex >= 0)
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }

        initViewController();

        // Consumes every touch, so taps do not reach views under this fragment.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent e)
            {
                return true;
            }
        });

        return view;
    }

    public void initViewController()
    {
        if( GlobalData.isSampleSensorID(sensorRec.sensorID) )
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
            labelDescription.setText(sensorRec.sensorUserDescription);
        labelInfo.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_CONFIGURE_01));

        // The first entry is the coupled ID, e.g. "0A1234;x" gives "0A1234"; an empty sensorMore
        // gives "", which matches the "none" button.
        coupledSensorID = sensorDeviceRec.scannedAndUserData.sensorMore.split(";")[0];

        // Added first, so "none" is button 0 and arraySensorIDs entry 0.
        addSensorButton("", NSLocalizedString(R.string.HUMIDITY_MONITOR_CONFIGURE_02));
        for( RMScannedSensorRecord scanRec : GlobalData.arrayScannedSensorIDs )
        {
            // Only type 03 temperature/humidity sensors can be coupled.
            if( GlobalData.deviceGetTypeByIDString(scanRec.sensorID) == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H )
            {
                String name = GlobalData.isSampleSensorID(scanRec.sensorID) ? GlobalData.getSampleSensorNameString(scanRec.sensorID) : scanRec.sensorUserDescription;
                // Shown as "name (ID)"; sample sensors use their sample name instead of the user
                // description.
                addSensorButton(scanRec.sensorID, String.format("%s (%s)", name, scanRec.sensorID));
            }
        }
        // a coupled ID that is no longer on the dashboard leaves no button checked
        int index = arraySensorIDs.indexOf(coupledSensorID);
        if( index >= 0 )
            groupSensors.check(groupSensors.getChildAt(index).getId());

        // The text and title colours depend on whether the dashboard uses a full background
        // colour.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));
            labelDescription.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));
        }
        else
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, Color.WHITE);
            labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);
        }
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * Adds a button and its ID together, so child i of groupSensors always belongs to
     * arraySensorIDs entry i. The generated view ID lets check() and getCheckedRadioButtonId find
     * the button.
     */
    void addSensorButton(String sensorID, String text)
    {
        RadioButton button = new RadioButton(mainActivity);
        button.setId(View.generateViewId());
        button.setText(text);
        groupSensors.addView(button);
        arraySensorIDs.add(sensorID);
    }

    public void onBackPressed()
    {
        int checkedId = groupSensors.getCheckedRadioButtonId();
        // With no button checked, nothing is saved.
        if( checkedId != View.NO_ID )
        {
            String sensorID = arraySensorIDs.get(groupSensors.indexOfChild(groupSensors.findViewById(checkedId)));
            // Choosing the coupled sensor again saves nothing.
            if( sensorID.equals(coupledSensorID) == false )
            {
                // only the first entry changes; the screens read it from these records
                String[] arrayEntries = sensorDeviceRec.scannedAndUserData.sensorMore.split(";", -1);
                arrayEntries[0] = sensorID;
                String sensorMore = TextUtils.join(";", arrayEntries);
                sensorRec.sensorMore = sensorMore;
                sensorDeviceRec.scannedAndUserData.sensorMore = sensorMore;
                // The same sensorDashboardIndex is used for arrayScannedSensorIDs as for
                // arrayDashBoard.
                GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).sensorMore = sensorMore;

                GlobalData.storeSensorIDsInUserDefaults();
                // Stored first, then the flag tells the start screen to show the change.
                GlobalData.updateSensorDetail = true;
            }
        }

        // Runs whether or not anything changed.
        mainActivity.unloadAdditionalViewController();
    }

    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();
        // Set in onStart, once the status bar exists and each time the fragment becomes visible.
        statusBar.title.setText(NSLocalizedString(R.string.Edit));
    }

    private String NSLocalizedString(int id)
    {
        return( getResources().getString(id) );
    }
}
