/*
 * Base for the alert-editing fragments, holding what they share. A subclass's onCreateView must
 * call inflateEditor first, because it sets mainActivity and GlobalData, which
 * readSensorArguments, showSensorName and styleRows all use. Going back runs updateDataInRecord.
 * If that set GlobalData.alertSettingsChanged, storeSettingsInRecord runs, sensorDeviceRec goes
 * back into arrayDashBoard at sensorDashboardIndex, and updateSensorDetail is set before the view
 * controller is unloaded. The flag is left set for the screen below to act on.
 */
package com.milavia.mobilealerts1.alerts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * What the alert editors share: going back takes the edits into the dashboard record the editor
 * was opened for, and the screen below uploads them when GlobalData.alertSettingsChanged is set;
 * the title; the screen view sent to analytics; the screen's set-up around its own views.
 */
public abstract class RMAlertEditBaseFrag extends Fragment
{
    /**
     * Host activity and application object; both are set only by inflateEditor.
     */
    protected RMDelegateViewController mainActivity;
    protected RMGlobalData GlobalData;
    protected Tracker defaultGATracker;

    /**
     * Position of sensorDeviceRec in GlobalData.arrayDashBoard; onBackPressed writes the record
     * back to this same slot.
     */
    public int sensorDashboardIndex = 0;
    public RMScannedSensorRecord sensorRec;
    /**
     * Dashboard record taken from arrayDashBoard; it stays null when the arguments are missing or
     * the index is negative.
     */
    public RMSensorDeviceRecord sensorDeviceRec;

    public RMStatusBar statusBar;
    protected LinearLayout linearLayoutMain;

    /**
     * Inflates the editor's layout, puts the status bar with its back button on top of the main
     * layout and gives that the theme's background; taps do not reach the screen below.
     */
    protected View inflateEditor(LayoutInflater inflater, ViewGroup container, int layoutId, int mainLayoutId)
    {
        mainActivity = (RMDelegateViewController) getActivity();
        GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
        // Runs before inflating so the new views get the app's font scale.
        GlobalData.setGlobalFontScale(mainActivity);

        // Without useMF the editor is locked to portrait.
        if( mainActivity.useMF == false )
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(layoutId, container, false);

        defaultGATracker = GoogleAnalytics.getInstance(mainActivity).getDefaultTracker();

        linearLayoutMain = (LinearLayout) view.findViewById(mainLayoutId);
        statusBar = new RMStatusBar(mainActivity, linearLayoutMain, 0);
        // The theme call returns the layout to keep using, so the field is reassigned; the status
        // bar was built on it just before.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

        // Only the back side of the bar is used; INVISIBLE keeps the right button's space so the
        // title does not shift.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        // Returning true consumes every touch on the root view, so taps on empty parts of the
        // editor never reach the fragment beneath it.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent e)
            {
                return true;
            }
        });
        return view;
    }

    /** Reads the dashboard index and the sensor the editor was opened for; the arguments, or null. */
    protected Bundle readSensorArguments()
    {
        Bundle bundle = getArguments();
        if( bundle != null )
        {
            // A missing key reads as 0, the first dashboard slot.
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
            sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");

            // A negative index means no dashboard record, and sensorDeviceRec stays as it was.
            if( sensorDashboardIndex >= 0)
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }
        return bundle;
    }

    /** The sensor's name: a sample sensor's from the app, otherwise the one the user gave it. */
    protected void showSensorName(TextView label)
    {
        // Needs sensorRec from the arguments; sample sensors get a name from the app and ignore
        // the user's description.
        if( GlobalData.isSampleSensorID(sensorRec.sensorID) )
            label.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
            label.setText(sensorRec.sensorUserDescription);
    }

    /** The look of an editor of three rows under the sensor's name: light, dark, light. */
    protected void styleRows(TextView labelDescription, LinearLayout top, LinearLayout middle, LinearLayout bottom)
    {
        // The full-colour theme colours text and rows through the theme's colour mappers; the
        // default look uses fixed white and dark grey.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == true )
        {
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));

            int backgroundColorForAlertLight = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
            int backgroundColorForAlertDark = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);

            labelDescription.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));
            GlobalData.globalTheme.setCornerRadiusBackground(top, 15, backgroundColorForAlertLight);
            middle.setBackgroundColor(backgroundColorForAlertDark);
            GlobalData.globalTheme.setCornerRadiusBackground(bottom, 240, backgroundColorForAlertLight);
        }
        else // default look: white rows with dark text between dark grey ones
        {
            // White text on the whole screen first, then black only inside the two light rows, so
            // the later call wins there.
            linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, Color.WHITE);
            GlobalData.globalTheme.setTextColorForSubviews(top, Color.BLACK);
            GlobalData.globalTheme.setTextColorForSubviews(bottom, Color.BLACK);

            labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);
            top.setBackgroundColor(Color.WHITE);
            middle.setBackgroundColor(GlobalData.globalDarkgreyColor);
            bottom.setBackgroundColor(Color.WHITE);
        }
    }

    /** Takes the shown limits and switches into the settings; a change sets GlobalData.alertSettingsChanged. */
    protected abstract void updateDataInRecord();

    /** Puts changed settings that are a copy back into sensorDeviceRec; the others are edited in place. */
    protected void storeSettingsInRecord()
    {
    }

    /** The analytics screen name, followed by the sensor ID. */
    protected String getScreenName()
    {
        // onResume adds the sensor ID after this prefix.
        return "Edit alert ";
    }

    public void onBackPressed()
    {
        // The edits are taken first, because only updateDataInRecord decides whether
        // alertSettingsChanged gets set.
        updateDataInRecord();

        if( GlobalData.alertSettingsChanged)
        {
            storeSettingsInRecord();
            // Writes the same record object back into its slot; a copied settings object only
            // reaches it through storeSettingsInRecord just before.
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
            // Tells the detail screen to refresh; alertSettingsChanged is not cleared here, so the
            // screen below can see it and upload.
            GlobalData.updateSensorDetail = true;
        }

        mainActivity.unloadAdditionalViewController();
    }

    /**
     * Both the back button and the whole back area of the status bar lead here, so they act the
     * same as the device back key.
     */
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
        // Set in onStart, after the status bar exists, so the title is in place each time the
        // editor becomes visible.
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The screen view is sent on every resume, and only when a default tracker was found;
        // sensorRec must have come with the arguments.
        if (defaultGATracker != null)
        {
            String str = String.format("%s %s", getScreenName(), sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }
    }

    protected String NSLocalizedString(int id)
    {
        // Reads the string resource in the current locale.
        return( getResources().getString(id) );
    }
}
