/*
 * Lets the user type a twelve-character hexadecimal sensor ID on an on-screen keypad and registers
 * it as a new dashboard device. onCreateView builds the screen and wires the key, delete, OK and
 * back listeners; key and delete edit the shared strID, and OK is shown only while it holds
 * exactly twelve characters. OK packs the ID, today's date and the word Keyboard into
 * newline-separated text and passes it to verifyScanResult. verifyScanResult calls
 * verifyScannedData to check the text and stage lastScannedSenRecord, then shows the outcome and,
 * on success, adds the record to the global sensor and dashboard lists.
 */
package com.milavia.mobilealerts1.dashboard;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMKeyboardViewControllerFrag extends Fragment
{
	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	
	RMStatusBar statusBar;
	TextView labelEditID;
	TextView labelResult;
	
	/**
	 * Holds every keypad button, including delete and OK, so one loop can apply the theme to all
	 * of them and attach listeners.
	 */
	ArrayList<Button> arrayButtonFields;
	Button buttonKey0;
	Button buttonKey1;
	Button buttonKey2;
	Button buttonKey3;
	Button buttonKey4;
	Button buttonKey5;
	Button buttonKey6;
	Button buttonKey7;
	Button buttonKey8;
	Button buttonKey9;
	Button buttonKeyA;
	Button buttonKeyB;
	Button buttonKeyC;
	Button buttonKeyD;
	Button buttonKeyE;
	Button buttonKeyF;
	Button buttonDelete;
	Button buttonOK;
	/**
	 * The ID typed so far, at most twelve characters; KeyListener and DeleteListener change it,
	 * and OKListener reads it.
	 */
	String strID = "";
	
	
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;

	
	/**
	 * Staged by verifyScannedData only when an ID passes every check; verifyScanResult reads it
	 * right after, so the two calls must run in that order.
	 */
	RMScannedSensorRecord lastScannedSenRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainActivity = (RMDelegateViewController)this.getActivity();
		GlobalData = (RMGlobalData)(mainActivity.getApplicationContext());
		
		GlobalData.setGlobalFontScale(mainActivity);
		
		if (!mainActivity.useMF)
		{
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		View view = inflater.inflate(R.layout.rm_keyboard_viewcontroller, container, false);
		
		
		// special: Get the Analytics Instance
	    mGaInstance = GoogleAnalytics.getInstance(mainActivity);
	    // special: Get the Tracker
	    defaultGATracker = mGaInstance.getDefaultTracker();
		
		View insertPointStatusBar = (View)view.findViewById(R.id.RMKeyboard_Main_Layout);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);
		
		LinearLayout linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMKeyboard_Main_Layout);
		
		// Theme 0 gets a plain white background; any other theme sets its own background image on
		// the main layout.
		if (GlobalData.globalTheme.themeNr == 0) //native
		{
			linearLayoutMain.setBackgroundColor(Color.WHITE);
			
		}
		else
		{
			linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		}
		
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		
		statusBar.title.setText(NSLocalizedString(R.string.SCANNER_10));
		
		labelEditID = (TextView)view.findViewById(R.id.RMKeyboard_Label_ID);
		labelResult = (TextView)view.findViewById(R.id.RMKeyboard_Label_Result);

		arrayButtonFields = new ArrayList<Button>();
		buttonKey0 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key0);
		buttonKey1 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key1);
		buttonKey2 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key2);
		buttonKey3 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key3);
		buttonKey4 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key4);
		buttonKey5 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key5);
		buttonKey6 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key6);
		buttonKey7 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key7);
		buttonKey8 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key8);
		buttonKey9 = (Button)view.findViewById(R.id.RMKeyboard_Button_Key9);
		buttonKeyA = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyA);
		buttonKeyB = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyB);
		buttonKeyC = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyC);
		buttonKeyD = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyD);
		buttonKeyE = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyE);
		buttonKeyF = (Button)view.findViewById(R.id.RMKeyboard_Button_KeyF);
		buttonDelete = (Button)view.findViewById(R.id.RMKeyboard_Button_Delete);
		buttonOK = (Button)view.findViewById(R.id.RMKeyboard_Button_OK);
		
		arrayButtonFields.add(buttonKey0);
		arrayButtonFields.add(buttonKey1);
		arrayButtonFields.add(buttonKey2);
		arrayButtonFields.add(buttonKey3);
		arrayButtonFields.add(buttonKey4);
		arrayButtonFields.add(buttonKey5);
		arrayButtonFields.add(buttonKey6);
		arrayButtonFields.add(buttonKey7);
		arrayButtonFields.add(buttonKey8);
		arrayButtonFields.add(buttonKey9);
		arrayButtonFields.add(buttonKeyA);
		arrayButtonFields.add(buttonKeyB);
		arrayButtonFields.add(buttonKeyC);
		arrayButtonFields.add(buttonKeyD);
		arrayButtonFields.add(buttonKeyE);
		arrayButtonFields.add(buttonKeyF);
		arrayButtonFields.add(buttonDelete);
		arrayButtonFields.add(buttonOK);
		
		
		// Every button is themed, but buttonDelete skips the key listener; its DeleteListener is
		// attached after the loop.
		for (Button btn: arrayButtonFields)
		{
			GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(btn);
			if ((btn == buttonDelete) || (btn == buttonDelete))
			{
				continue;
			}
			btn.setOnClickListener(KeyListener);
		}
		
		buttonDelete.setOnClickListener(DeleteListener);
		// This replaces the KeyListener that the loop attached to buttonOK, so OK runs the
		// verification and never appends its own text to the ID.
		buttonOK.setOnClickListener(OKListener);
		buttonOK.setVisibility(View.INVISIBLE);

		labelEditID.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		
		labelEditID.setText(strID);
		labelResult.setText(NSLocalizedString(R.string.SCANNER_11));
		
		GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		
		//Prohibit touches at other views
        view.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });		
		
		return view;
	}

	OnClickListener BackListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Navigation only happens when useMF is false; the activity's backPressed is then
			// called twice in a row.
			if (!mainActivity.useMF)
			{
				mainActivity.backPressed();
				mainActivity.backPressed();
			}
		}
	};
	
	OnClickListener DeleteListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// On an empty ID this leaves the string unchanged instead of calling substring with a
			// negative end.
			if (strID.length() > 0)
			{
				strID = strID.substring(0, strID.length()-1);
			}
			labelEditID.setText(strID);
			
			// After a deletion the ID is shorter than twelve characters, so OK is hidden again.
			buttonOK.setVisibility(View.INVISIBLE);
		}
	};
	
	OnClickListener OKListener = new OnClickListener()  
	{
		@Override
		public void onClick(View v)
		{
			// Formats today as day.month.two-digit-year; this becomes the date line of the text
			// built below.
			String strDate = (String) DateFormat.format("dd.MM.yy", new Date());

			// Builds the same three-line layout verifyScannedData expects, so the split in that
			// method on "\n" yields ID, date and "Keyboard".
			String strScannedData = strID + "\n" + strDate + "\n" + "Keyboard" + "\n"; 
			
			int scanResult = verifyScanResult(strScannedData);
			if (scanResult > 0)
			{
				CountDownTimer timer = new CountDownTimer(2000,500)
				{
					public void onTick(long millisUntilFinished)
					{
					}
					
					public void onFinish()
					{
					}
				};
				
				timer.start();
	
			}
		}	
	};
	
	OnClickListener KeyListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Button btn = (Button)v;
			String str = btn.getText().toString();
			
			// Input stops at twelve characters: with eleven typed, a press gives twelve and shows
			// OK; a further press is ignored and the ID stays at twelve.
			if (strID.length() < 12)
			{
				strID = strID + str;
			}
			// Each key press appends that button's visible text, so the label text of each key is
			// the character it enters.
			labelEditID.setText(strID);
			
			if (strID.length() == 12)
			{
				buttonOK.setVisibility(View.VISIBLE);
			}
			else
			{
				buttonOK.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
	    // The tracker can be null, so the "Keyboard" screen view is sent only when one exists.
	    if (defaultGATracker != null)
	    {
	    	defaultGATracker.sendView("Keyboard");
	    }
	    
	    labelEditID.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	
	/**
	 * Returns verifyScannedData's code and shows it on labelResult: green with the record's
	 * details for a positive code, yellow for 0 (ID already listed) and red for any negative code.
	 */
	int verifyScanResult(String scanResultStr)
	{
		RMDbgLog.i("RMINFO", "Keyboard verifyScanResult");
		
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		int scanResult = verifyScannedData(scanResultStr, senRec);
		
		if (scanResult > 0)
		{
			// Fills the record from the copy that verifyScannedData staged; the senRec created
			// above is only a container here.
			senRec = senRec.copyData(lastScannedSenRecord);
			
			String str = String.format("ID: %s\r\nDate:%s\r\n%s", senRec.sensorID, senRec.sensorDateStr, senRec.sensorMore);
			RMDbgLog.i("RMINFO", str);
			
			labelResult.setText(str);
			labelResult.setBackgroundColor(Color.GREEN);
			labelResult.setTextColor(Color.BLACK);
			
			// Adds the record to the scanned list and wraps it in a device record for the
			// dashboard, then saves the IDs and sets the flags that ask other screens to refresh.
			GlobalData.arrayScannedSensorIDs.add(senRec);
			
			RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
			devRec.deviceid = senRec.sensorID;
			devRec.name = senRec.sensorUserDescription;
			devRec.scannedAndUserData = senRec;
			
			GlobalData.strLastScannedSensorID = senRec.sensorID;

			GlobalData.arrayDashBoard.add(devRec);

			GlobalData.storeSensorIDsInUserDefaults();
			
			GlobalData.updateDashBoard = true;
			GlobalData.updateSettingCells = true;
			GlobalData.showDashboardLastEntry = true;
		}
		else if (scanResult == 0)
		{
			labelResult.setText(NSLocalizedString(R.string.SCANNER_04));
			labelResult.setBackgroundColor(GlobalData.globalYellowColor);
		}
		else
		{
			labelResult.setText(NSLocalizedString(R.string.SCANNER_05));
			labelResult.setBackgroundColor(GlobalData.globalRedColor);
		}
		labelResult.setTextColor(Color.BLACK);
		
		return scanResult;
	}

	
	/**
	 * Returns 1 for a new valid ID, 0 if it is already listed, -1 for fewer than three lines, -2
	 * for a wrong length, -3 if the pattern fails and -5 if the sensor type is unavailable.
	 */
	int verifyScannedData(String dataStr, RMScannedSensorRecord senRecordxxx)
	{
		int ret_value = 1;
		
		// Lines may end in "\r" or "\n"; when splitting on "\r" gives one piece, the text has no
		// "\r" and is split on "\n" instead. For "ID\ndate\nKeyboard\n" this gives three parts,
		// because split drops the trailing empty string.
		String[] arr = dataStr.split("\r");
		if (1 == arr.length)
		{
			arr = dataStr.split("\n");
		}
	
		if (arr.length > 2)
		{
			String strID = arr[0];
			String strDate = arr[1];
			String strMore = arr[2];
	
			if (strID.length() != 12)
			{
				ret_value = -2;
			}
			else
			{
				// The ID must be exactly twelve characters from the class of digits and the
				// letters A to F, in upper case only.
				Pattern patt = Pattern.compile("[0-9,A-F]{12}");
				Matcher matcher = patt.matcher(strID);
			
				if (!matcher.matches())
				{		
					ret_value = -3;
				}
				else
				{
					// The first two hex characters give the sensor type number, for example
					// "0B..." gives 11; if parsing fails, nr stays 0.
					String strSub = strID.substring(0, 2);
					int nr = 0;
					try
					{
						nr = Integer.parseInt(strSub,16);
					}
					catch(NumberFormatException e)
					{
						
					}
						
					RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByID(nr);
						
					if (!GlobalData.isSensorTypeAvailable(sensorType))
					{
							
						// An unavailable sensor type sets goToAppstore as well as returning -5.
						GlobalData.goToAppstore = true;
						ret_value = -5;
					}
					else
					{
						if (!GlobalData.isSensorIDsInList(strID))
						{
							RMScannedSensorRecord senRec = new RMScannedSensorRecord();
							senRec.sensorID = strID;
							senRec.sensorDateStr = strDate;
							senRec.sensorProductionDate = null;
							senRec.sensorMore = strMore;
								
							// Sample IDs keep no user description; any other ID gets the default
							// localized description.
							if (!GlobalData.isSampleSensorID(senRec.sensorID))
							{
								senRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
							}
							
							// The staged record is a fresh object filled by copyData, so later
							// edits to senRec do not affect it.
							lastScannedSenRecord = new RMScannedSensorRecord();
							lastScannedSenRecord.copyData(senRec);
						}
						else
						{
							ret_value = 0;
						}
					}
				}
			}
		}
		else
		{
			ret_value = -1;
		}
		
		return ret_value;
	}

	/**
	 * Looks up a string resource by id; it needs the fragment to be attached, because it calls
	 * getResources.
	 */
	private String NSLocalizedString(int resId)
	{
		return getResources().getString(resId);
	}
}
