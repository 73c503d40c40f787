/*
 * Builds one picker per member slot of a virtual device and saves the chosen sensor IDs back into
 * the device's sensorMore string. onCreateView reads the arguments, fills arrayCandidateIDs and
 * the spinner adapters in parallel, and preselects the current members. saveConfiguration maps
 * each spinner position back through arrayCandidateIDs. It then either appends a new device to
 * both global sensor lists or updates the existing one, and finally persists the lists and raises
 * the refresh flags.
 */
package com.milavia.mobilealerts1.virtualdevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * Chooses the member sensors of a virtual device (weather station): one picker per slot of
 * sensorMore ("outdoor;rain;wind;;indoor"). Offered are the dashboard sensors of the slot's type
 * that belong to no other weather station. With markerAddButton a new device is added to the
 * dashboard, otherwise the device at sensorDashboardIndex is changed.
 */
public class RMVirtualDeviceConfigureViewControllerOLDFrag extends Fragment {

	// the slots of sensorMore (slot 3 stays empty) and the sensor types each one takes
	static final int[] SLOTS = {0, 1, 2, 4};
	/**
	 * Index i here, in SLOT_TYPES, in spinners and in arrayCandidateIDs always refers to the same
	 * slot SLOTS[i].
	 */
	static final int[] SPINNER_IDS = {R.id.RMVirtualDeviceConfigure_Spinner_Outdoor, R.id.RMVirtualDeviceConfigure_Spinner_Rain,
			R.id.RMVirtualDeviceConfigure_Spinner_Wind, R.id.RMVirtualDeviceConfigure_Spinner_Indoor};
	static final ENUM_SENSOR_TYPE[][] SLOT_TYPES = {
			{ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H},
			{ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN},
			{ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V},
			{ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H}};

	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	View view;

	boolean markerAddButton;
	int sensorDashboardIndex;
	RMScannedSensorRecord sensorRec;

	Spinner[] spinners = new Spinner[SLOTS.length];
	/**
	 * For each slot, the IDs in the same order as the spinner's entries; entry 0 is always the
	 * empty ID that stands for no sensor.
	 */
	ArrayList<ArrayList<String>> arrayCandidateIDs = new ArrayList<ArrayList<String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		GlobalData.setGlobalFontScale(mainActivity);
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		view = inflater.inflate(R.layout.rm_virtualdevice_configure_viewcontroller, container, false);

		LinearLayout linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMVirtualDeviceConfigure_Main_Layout);
		statusBar = new RMStatusBar(mainActivity, linearLayoutMain, 0);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		statusBar.rightButton2.setText(NSLocalizedString(R.string.VD_CONFIGURE_09));
		statusBar.rightButton2.setVisibility(View.VISIBLE);
		statusBar.rightButton2.setOnClickListener(SaveListener);

		Bundle args = getArguments();
		// Arguments must be present; when markerAddButton is false they must also carry
		// sensorDashboardIndex and sensorRec.
		markerAddButton = args.getBoolean("markerAddButton");
		String[] arrayMemberIDs = {};
		if (markerAddButton == false) {
			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");
			// String.split drops trailing empty fields, so "A;;;;" gives one element; the length
			// check below leaves the missing slots on entry 0.
			arrayMemberIDs = sensorRec.sensorMore.split(";");
		}
		statusBar.title.setText(NSLocalizedString(markerAddButton ? R.string.VD_CONFIGURE_01 : R.string.VD_CONFIGURE_02));

		// The device's own members stay selectable although they already belong to a weather
		// station, namely this one.
		List<String> ownMembers = Arrays.asList(arrayMemberIDs);
		for (int i = 0; i < SLOTS.length; i++) {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			ids.add("");
			names.add(NSLocalizedString(R.string.VD_CONFIGURE_08));
			for (RMScannedSensorRecord senRec : GlobalData.arrayScannedSensorIDs) {
				boolean free = ownMembers.contains(senRec.sensorID) || !GlobalData.isPartOfExistingWeatherStation(senRec.sensorID);
				// A sensor is offered only when its type is one of the slot's types, so the
				// outdoor and indoor pickers list the same candidates.
				if (free && Arrays.asList(SLOT_TYPES[i]).contains(GlobalData.deviceGetTypeByIDString(senRec.sensorID))) {
					ids.add(senRec.sensorID);
					names.add(String.format(Locale.ENGLISH, "%s (%s)", senRec.sensorUserDescription, senRec.sensorID));
				}
			}
			arrayCandidateIDs.add(ids);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinners[i] = (Spinner) view.findViewById(SPINNER_IDS[i]);
			spinners[i].setAdapter(adapter);
			// indexOf gives -1 when a stored member is no longer a candidate, and Math.max turns
			// that into entry 0 (no sensor).
			if (SLOTS[i] < arrayMemberIDs.length) {
				spinners[i].setSelection(Math.max(0, ids.indexOf(arrayMemberIDs[SLOTS[i]])));
			}
		}

		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, GlobalData.globalTheme.getTextColor(Color.WHITE));

		// Consumes every touch that reaches the root view, so nothing behind this screen reacts to
		// it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
		return view;
	}

	/**
	 * Stores the chosen members. A new device gets an ID of type FF made from the current time
	 * and is added at the end of both sensor lists; the dashboard hides the member rows.
	 */
	void saveConfiguration() {
		// Spinner position p of slot i picks arrayCandidateIDs.get(i).get(p); position 0 yields
		// the empty ID.
		String[] ids = new String[SLOTS.length];
		for (int i = 0; i < SLOTS.length; i++) {
			ids[i] = arrayCandidateIDs.get(i).get(spinners[i].getSelectedItemPosition());
		}
		// Slot 3 is always written empty; with nothing chosen the string is ";;;;".
		String strMore = String.format("%s;%s;%s;;%s", ids[0], ids[1], ids[2], ids[3]);
		RMDbgLog.i("RMINFO", "Virtual device: members " + strMore);

		if (markerAddButton) {
			RMScannedSensorRecord senRec = new RMScannedSensorRecord();
			// The seconds since the epoch become ten hex digits after FF; for example, 1700000000
			// gives FF006553F100.
			senRec.sensorID = String.format("FF%010X", System.currentTimeMillis() / 1000);
			senRec.sensorMore = strMore;
			senRec.sensorUserDescription = NSLocalizedString(R.string.VIRTUAL_DEVICE_START_00);
			GlobalData.arrayScannedSensorIDs.add(senRec);

			RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
			devRec.deviceid = senRec.sensorID;
			devRec.name = senRec.sensorUserDescription;
			devRec.scannedAndUserData = senRec;
			// Appending to both lists keeps the device at the same index in arrayScannedSensorIDs
			// and arrayDashBoard, which the else branch relies on.
			GlobalData.arrayDashBoard.add(devRec);
		} else {
			GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).sensorMore = strMore;
			GlobalData.arrayDashBoard.get(sensorDashboardIndex).scannedAndUserData.sensorMore = strMore;
			GlobalData.updateSensorDetail = true;
		}
		GlobalData.storeSensorIDsInUserDefaults();
		GlobalData.updateDashBoard = true;
		GlobalData.updateSettingCells = true;
	}

	View.OnClickListener SaveListener = new View.OnClickListener() {
		public void onClick(View v) {
			saveConfiguration();
			// Saving comes before unloading, because saveConfiguration still reads the spinners.
			mainActivity.unloadAdditionalViewController();
		}
	};

	View.OnClickListener BackListener = new View.OnClickListener() {
		public void onClick(View v) {
			mainActivity.unloadAdditionalViewController();
		}
	};

	private String NSLocalizedString(int resId) {
		return getResources().getString(resId);
	}
}
