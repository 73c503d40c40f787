/*
 * Subclass of the generic alert editor that edits four alarm sets, one for each humidity average,
 * with a segmented control choosing the average. The chosen index comes from the arguments. It is
 * applied to the segment before the base initialisation runs, and selectAlert maps it to the
 * settings object, field prefix and labels. When the segment changes, the shown values are written
 * back, the index is switched, and the new average's values are loaded.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewControllerFrag;

/**
 * Screen for the alarms on the humidity averages of a humidity monitor (3 h, 24 h, 7 d, 30 d; one
 * segment each): a high and a low alarm with its limit in percent. It edits
 * alarmSettingsHumidityMonitor of the dashboard record like the other alert editors do; the
 * start screen uploads the change.
 */
public class RMHumidityMonitorAlertEditViewControllerFrag extends RMAlertEditViewControllerFrag
{
    /**
     * Parallel arrays indexed by selectedSegmentIndex 0 to 3; all four must keep the same length
     * and order as the segment's buttons.
     */
    static final String[] AVERAGE_FIELD_PREFIXES = { "h3havg", "h24havg", "h7davg", "h30davg" };
    static final int[] SEGMENT_TEXTS = { R.string.HUMIDITY_MONITOR_ALERT_EDIT_01, R.string.HUMIDITY_MONITOR_ALERT_EDIT_02,
            R.string.HUMIDITY_MONITOR_ALERT_EDIT_03, R.string.HUMIDITY_MONITOR_ALERT_EDIT_04 };
    static final int[] HIGH_TEXTS = { R.string.HUMIDITY_MONITOR_ALERTS_1, R.string.HUMIDITY_MONITOR_ALERTS_2,
            R.string.HUMIDITY_MONITOR_ALERTS_3, R.string.HUMIDITY_MONITOR_ALERTS_4 };
    static final int[] LOW_TEXTS = { R.string.HUMIDITY_MONITOR_ALERTS_5, R.string.HUMIDITY_MONITOR_ALERTS_6,
            R.string.HUMIDITY_MONITOR_ALERTS_7, R.string.HUMIDITY_MONITOR_ALERTS_8 };

    public int selectedSegmentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if( getArguments() != null )
            selectedSegmentIndex = getArguments().getInt("selectedSegmentIndex");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViewController()
    {
        segment.setVisibility(View.VISIBLE);
        labelValue.setVisibility(View.GONE);
        // The layout's segment must have at least four RadioButton children.
        for( int i = 0; i < SEGMENT_TEXTS.length; i++ )
            ((RadioButton) segment.getChildAt(i)).setText(NSLocalizedString(SEGMENT_TEXTS[i]));
        // Checked before the listener exists, so the initial selection does not store or reload
        // any values.
        segment.check(segment.getChildAt(selectedSegmentIndex).getId());

        super.initViewController();

        segment.tintColor = GlobalData.globalBlueColor;
        segment.forceClassicMode = false;
        // The tinted look needs forceClassicMode cleared first, or changeButtonsImages would keep
        // the classic colours.
        segment.changeButtonsImages(true);

        // attached after the initial state; the shown average is stored before the next is shown
        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Tinted text colours do not follow check changes by themselves.
                segment.updateTextColors();
                updateDataInRecord();
                // Converts the checked view ID back into the index of the average.
                selectedSegmentIndex = group.indexOfChild(group.findViewById(checkedId));
                // Loads the new average's settings, then updateEditAndSwitch refreshes the fields
                // and switches from them.
                selectAlert();
                updateEditAndSwitch();
            }
        });
    }

    @Override
    protected void selectAlert()
    {
        // All four averages share this one settings object and differ only in fieldPrefix.
        alertSettings = sensorDeviceRec.alarmSettingsHumidityMonitor;
        fieldPrefix = AVERAGE_FIELD_PREFIXES[selectedSegmentIndex];
        valueIndex = 1; // humidity: its unit and format
        labelHigh.setText(NSLocalizedString(HIGH_TEXTS[selectedSegmentIndex]));
        labelLow.setText(NSLocalizedString(LOW_TEXTS[selectedSegmentIndex]));
    }
}
