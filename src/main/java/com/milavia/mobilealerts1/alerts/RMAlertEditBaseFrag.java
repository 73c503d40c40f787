package com.milavia.mobilealerts1.alerts;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

/**
 * What the alert editors share: going back takes the edits into the dashboard record the editor
 * was opened for, and the screen below uploads them when GlobalData.alertSettingsChanged is set;
 * the title; the screen view sent to analytics.
 */
public abstract class RMAlertEditBaseFrag extends Fragment
{
    protected RMDelegateViewController mainActivity;
    protected RMGlobalData GlobalData;
    protected Tracker defaultGATracker;

    public int sensorDashboardIndex = 0;
    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;

    public RMStatusBar statusBar;

    /** Takes the shown limits and switches into the settings; a change sets GlobalData.alertSettingsChanged. */
    protected abstract void updateDataInRecord();

    /** Puts changed settings that are a copy back into sensorDeviceRec; the others are edited in place. */
    protected void storeSettingsInRecord()
    {
    }

    /** The analytics screen name, followed by the sensor ID. */
    protected String getScreenName()
    {
        return "Edit alert ";
    }

    public void onBackPressed()
    {
        updateDataInRecord();

        if( GlobalData.alertSettingsChanged)
        {
            storeSettingsInRecord();
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
            GlobalData.updateSensorDetail = true;
        }

        mainActivity.unloadAdditionalViewController();
    }

    protected View.OnClickListener BackListener = new View.OnClickListener()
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
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (defaultGATracker != null)
        {
            String str = String.format("%s %s", getScreenName(), sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }
    }

    protected String NSLocalizedString(int id)
    {
        return( getResources().getString(id) );
    }
}
