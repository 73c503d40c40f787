/*
 * Shows an export screen for one sensor and uses a typed email address in one of two modes, chosen
 * by the "markerSendCSVFile" argument. In settings mode, the weekly switch and the send button
 * copy the address and the switch state into the sensor's alarm settings. They then start an
 * upload through GlobalData, whose reply arrives on the static handler. In file mode, the sensor's
 * processed measurements are written to a semicolon-separated file, zipped in app storage, and
 * handed either to a mail chooser or to the webserver screen. strEmail mirrors the text field and
 * drives button visibility. onCreateView must read the arguments before initViewController, which
 * dereferences both static records.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Registered as the TextWatcher of the address field. Only onTextChanged does work; onKey and
 * onEditorAction return false, so the default handling continues.
 */
public class RMSensorExportViewControllerFrag extends Fragment implements
		View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

	/**
	 * Set to the hosting activity in onCreateView and passed to the upload call and the error
	 * page.
	 */
	private static Context ownContext;
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
	
	View view;
	
	/**
	 * Filled from the "sensorRec" argument. Its sensorID and description are read by the layout
	 * setup, the analytics view, the file builder and the mail text.
	 */
	public static RMScannedSensorRecord scannedSensorRec;
	
	/**
	 * The dashboard entry at sensorDashboardIndex. onBackPressed writes it back into the dashboard
	 * list, so changes to its alarm settings stay in that list.
	 */
	public static RMSensorDeviceRecord sensorDeviceRec;
	/**
	 * When the argument is negative, sensorDeviceRec and arrayProcessedPseudoMeasurements are left
	 * as they were before this screen opened.
	 */
	public int sensorDashboardIndex = 0;
	
	RMGlobalData GlobalData;
	
	public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	RMDelegateViewController mainActivity;

	/**
	 * true selects the one-off file export (mail or webserver); false selects the weekly export
	 * settings that are uploaded to the server.
	 */
	public boolean markerSendCSVFile;

	RMStatusBar statusBar;
	View insertPointStatusBar;
	View contentLayout;
	RMUnits Units;
	LinearLayout linearLayoutMain;

	public TextView infoTxt;

	public LinearLayout labelTopBackground;
	public EditText textDescription;
	public Button buttonSendToServer;
	public Button buttonWebserver;
	public CheckBox switchWeekly;
	public TextView labelWeekly;
	public TextView labelMoreInfo;
	ProgressBar animatorLoadingData;
	public ImageView imageEdit;

	/**
	 * Follows the text field through onTextChanged. It is reset to empty whenever the placeholder
	 * text is shown, so the placeholder never counts as an address.
	 */
	String strEmail = "";

	/**
	 * Set when the weekly switch is turned off. The next "done" reply then shows EXPORT_09 instead
	 * of EXPORT_05, and the flag is cleared.
	 */
	public boolean markerCancel = false;
	public String pathDataLocalTmp = "/data/local/tmp/";

	/**
	 * Handed to GlobalData.startExportSettingsUpload and cleared in onDestroy, so a reply is
	 * handled only while a screen holds the handler.
	 */
	public static Handler receiveHandlerSettings = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();

		GlobalData = ((RMGlobalData) mainActivity.getApplicationContext());

		ownContext = mainActivity;

		Units = new RMUnits();
		
		GlobalData.setGlobalFontScale(mainActivity);
		
		// The screen is locked to portrait unless the activity's useMF flag is set.
		if (mainActivity.useMF == false) 
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.rm_sensor_export_viewcontroller, container,
				false);

		mGaInstance = GoogleAnalytics.getInstance(mainActivity);

		defaultGATracker = mGaInstance.getDefaultTracker();

		insertPointStatusBar = view
				.findViewById(R.id.RMSensorExport_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);
		linearLayoutMain = (LinearLayout) view
				.findViewById(R.id.RMSensorExport_Main_Layout);


		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);


		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);

		contentLayout = (View) view
				.findViewById(R.id.RMSensorExport_Main_Layout3);

		animatorLoadingData = (ProgressBar) view
				.findViewById(R.id.RMSensorExport_ProgressBar);
		// The progress bar starts hidden; it is shown only while an upload or file build is
		// pending.
		stopAnimator();

		infoTxt = (TextView) view.findViewById(R.id.RMSensorExport_TextInfo);
		infoTxt.setBackgroundColor(this.getResources().getColor(
				R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");

		if (GlobalData.setting_GUI_show_header == false)
			infoTxt.setVisibility(View.GONE);

		labelTopBackground = (LinearLayout) view
				.findViewById(R.id.RMSensorExport_Main_LayoutEdit);
		textDescription = (EditText) view
				.findViewById(R.id.RMSensorExport_label_Description);

		labelMoreInfo = (TextView) view.findViewById(R.id.RMSensorExport_label_MoreInfo);
		labelMoreInfo.setMovementMethod(new ScrollingMovementMethod());
		imageEdit = (ImageView) view
				.findViewById(R.id.RMSensorExport_image_PenEdit);

		buttonSendToServer = (Button) view
				.findViewById(R.id.RMSensorExport_Button_Email);
		buttonWebserver = (Button) view
				.findViewById(R.id.RMSensorExport_Button_Webserver);
		switchWeekly = (CheckBox) view
				.findViewById(R.id.RMSensorExport_switch_weekly);
		labelWeekly = (TextView) view
				.findViewById(R.id.RMSensorExport_label_switch_weekly);

		// Without arguments, the index stays 0, the records keep their previous static values and
		// file mode stays off.
		Bundle args = getArguments();
		if (args != null) {

			sensorDashboardIndex = args.getInt("sensorDashboardIndex");
			scannedSensorRec = (RMScannedSensorRecord) args.getSerializable("sensorRec");

			if (sensorDashboardIndex >= 0) {
				sensorDeviceRec = ((RMSensorDeviceRecord) GlobalData.arrayDashBoard
						.get(sensorDashboardIndex));
				
				arrayProcessedPseudoMeasurements = sensorDeviceRec.measurementsVirtualDevice;
			}

			markerSendCSVFile = args.getBoolean("markerSendCSVFile");

		}
		
		
		// Handles the upload reply from the bundle key "message". "done" sets markerExportSettings
		// to 2 and shows a result dialog; any other text, or no text, sets it to 3 and opens the
		// error page with code 0501 or 0502.
		receiveHandlerSettings = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (receiveHandlerSettings == null) {
					return;
				}

				// Runs before the reply is examined, so the progress bar is hidden for success and
				// failure alike.
				stopAnimator();
				String aResponse = msg.getData().getString("message");

				String strMessage;

				if ((null != aResponse)) {

					if (aResponse.equals("done")) {

						GlobalData.markerExportSettings = 2;
						
						// While weekly is on, the address stays in the field. Otherwise it is
						// cleared and textFieldFinished puts back the placeholder and hides the
						// send button.
						if (switchWeekly.isChecked() == true)
							strMessage = NSLocalizedString(R.string.EXPORT_06);
						else {
							if (markerCancel == false)
								strMessage = NSLocalizedString(R.string.EXPORT_05);
							else
								strMessage = NSLocalizedString(R.string.EXPORT_09);

							strEmail = "";
							textDescription.setText("");

							textFieldFinished();
						}

						markerCancel = false;

						// Keeps a second reply from stacking another dialog; the dialog's OK
						// button clears the flag again.
						if (alertVisible == false) {

							alertVisible = true;
							dialogOK(strMessage);

						}

					} else {

						GlobalData.markerExportSettings = 3;

						GlobalData.showErrorPage(false, "<BR>" + aResponse
								+ " (0501)", ownContext);
					}
				} else {
					GlobalData.markerExportSettings = 3;

					// aResponse is null in this branch, so string concatenation puts the word null
					// before the code 0502.
					GlobalData.showErrorPage(false, "<BR>" + aResponse
							+ " (0502)", ownContext);
				}

			}
		};

		// Must run after all views are found and the arguments are read above.
		initViewController();

		// consume all touches so they don't reach views underneath this fragment
	    view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	    
	    
		return view;
	}

	/**
	 * Applies the theme, wires the field, switch and buttons, fills the texts for the current
	 * mode, and ends with textFieldFinished to set visibility for whatever address remains.
	 */
	public void initViewController() {
		textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasfocus) {
			}
		});

		int textColor, bgColor;
		// Both branches use a white background; only the text color differs. With the
		// full-background flag, the color comes from the theme, with black as the fallback.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            bgColor = Color.WHITE;
            textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
		} else {
            bgColor = Color.WHITE;
            textColor = Color.BLACK;
		}

		// A non-zero theme gets a background image and a rounded black shape for the field. Theme
		// 0 uses the global frame color behind the status bar and a fixed drawable for the field.
		if (GlobalData.globalTheme.themeNr != 0) { 

			 linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);
			 GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
			 textDescription.setBackgroundDrawable(shapeDrawable);

		} else {

			insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);

			contentLayout.setBackgroundColor(bgColor);

			 textDescription.setBackgroundResource(R.drawable.rm_round_shape_black_white);

		}

		GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
		imageEdit.setImageBitmap(bm);


		textDescription.setSingleLine(true);
		textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);

		textDescription.addTextChangedListener(this);
		
		// Toggles the soft keyboard on every editor action and finishes the edit on DONE.
		// Returning false lets the field's default handling continue.
		textDescription
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view,
					int actionId, KeyEvent event) {

				InputMethodManager inputMethodManager = (InputMethodManager) mainActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInputFromWindow(
						view.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED, 0);

				if (actionId == EditorInfo.IME_ACTION_DONE) {


					textFieldFinished();

				}

				return false;
			}
		});

		
        // Clears the placeholder as soon as the field is touched. Returning false keeps normal
        // touch handling, so focus and the cursor still work.
        textDescription.setOnTouchListener(new View.OnTouchListener(){
        	
            public boolean onTouch(View v,MotionEvent event)
            {
      
        			editStart();
        			
        			return false;
            }

        });
		
		sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);

		GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonSendToServer);

		
		if (markerSendCSVFile == true)
			buttonSendToServer.setText(NSLocalizedString(R.string.EXPORT_11));
		else
			buttonSendToServer.setText(NSLocalizedString(R.string.EXPORT_03));

		buttonSendToServer.setVisibility(View.VISIBLE);

		buttonSendToServer.setOnClickListener(SettingsListener);
		buttonWebserver.setOnClickListener(WebserverListener);

		GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonWebserver);
		
		buttonWebserver.setText(NSLocalizedString(R.string.EXPORT_37));
		
		// This stored address is shown only when weekly export is active in settings mode. File
		// mode and the non-weekly case both clear it below.
		strEmail = sensorDeviceRec.alarmsettings.exportemail;

		textDescription.setText(sensorDeviceRec.alarmsettings.exportemail);
		switchWeekly.setChecked(sensorDeviceRec.alarmsettings.exportweeklyactive);


		// Registered after setChecked above, so restoring the saved state does not trigger
		// switchChangedWeekly and an upload.
		switchWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switchChangedWeekly();
			}

		});

		labelWeekly.setText(NSLocalizedString(R.string.EXPORT_08));

		// File mode joins three texts with spaces, starts with an empty editable field and shows
		// the webserver button.
		if (markerSendCSVFile == true) {

			String infoStr = String.format(NSLocalizedString(R.string.EXPORT_10));
			infoStr += " ";
			infoStr += String.format(NSLocalizedString(R.string.EXPORT_39));
			infoStr += " ";
			infoStr += String.format(NSLocalizedString(R.string.EXPORT_40));

			labelMoreInfo.setText(infoStr);
			textDescription.setEnabled(true);
			strEmail = "";
			textDescription.setText("");

			buttonWebserver.setVisibility(View.VISIBLE);

		} else {

			buttonWebserver.setVisibility(View.GONE);

			String infoStr = "";
			// While weekly export is active, the field is locked and keeps the stored address; the
			// switch must be turned off before the address can change.
			if (sensorDeviceRec.alarmsettings.exportweeklyactive) {
				infoStr = String.format(NSLocalizedString(R.string.EXPORT_02),
						scannedSensorRec.sensorID);

				textDescription.setEnabled(false);
			} else {
				infoStr = String.format(NSLocalizedString(R.string.EXPORT_01),
						scannedSensorRec.sensorID);
				
				textDescription.setEnabled(true);
				strEmail = "";
				textDescription.setText("");
			
			}

			labelMoreInfo.setText(infoStr);
		}

		textFieldFinished();
		alertVisible = false;

		
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
	}

	public boolean alertVisible = false;

	/**
	 * Both the back button and its surrounding layout lead to onBackPressed.
	 */
	View.OnClickListener BackListener = new View.OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * In file mode the button builds and mails the archive; in settings mode it uploads the
	 * current address and switch state.
	 */
	View.OnClickListener SettingsListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (markerSendCSVFile == true) {
				startEmailDelayed();
				
			} else

				startExportSettingsUpload();
		}
	};

	View.OnClickListener WebserverListener = new View.OnClickListener() {
		public void onClick(View v) {

			startWebserverDelayed();
			
		}
	};
	
	/**
	 * Looks up a string resource by ID in the current locale.
	 */
	private String NSLocalizedString(int resID) {
		return this.getResources().getString(resID);
	}

	/**
	 * Stores the possibly edited record back into its dashboard slot before the activity removes
	 * this screen.
	 */
	public void onBackPressed() {

		 GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

		mainActivity.unloadAdditionalViewController();

	}

	@Override
	public void onStart() {
		super.onStart();

		statusBar.title.setText(NSLocalizedString(R.string.EXPORT_04));
	}

	@Override
	public void onResume() {
		super.onResume();

		if (defaultGATracker != null) {

			// Reports a screen view that carries the sensor ID to the default analytics tracker,
			// when one exists.
			defaultGATracker.sendView("Export " + scannedSensorRec.sensorID);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that arrives after the screen is gone finds no handler and is dropped.
		receiveHandlerSettings = null;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Clears the field only when it shows the placeholder EXPORT_07, so a real address survives a
	 * touch.
	 */
	void editStart() {

		String str = textDescription.getText().toString();

		if (str.equals(NSLocalizedString(R.string.EXPORT_07))) {
			this.textDescription.setText("");

			strEmail = "";
		}
	}

	/**
	 * Also runs for programmatic setText calls, so strEmail briefly holds the placeholder whenever
	 * it is shown.
	 */
	void editChanged() {

		strEmail = textDescription.getText().toString();

	}

	void textFieldFinished() {

		// The setText below fires onTextChanged, which copies the placeholder into strEmail. The
		// reset to empty right after undoes that.
		if (strEmail.length() == 0) {
			this.textDescription.setText(NSLocalizedString(R.string.EXPORT_07));

			strEmail = "";
		}

		// With a valid address, the send button shows only while weekly is off, and the weekly
		// switch shows only in settings mode. An invalid or empty address hides all three.
		if (validateEmail(strEmail)) {

			buttonSendToServer.setVisibility(View.VISIBLE);

			if (switchWeekly.isChecked() == true)
				buttonSendToServer.setVisibility(View.INVISIBLE);
			else {
				buttonSendToServer.setVisibility(View.VISIBLE);
			}

			if (markerSendCSVFile == false) {

				labelWeekly.setVisibility(View.VISIBLE);
				switchWeekly.setVisibility(View.VISIBLE);
			}
		}

		else {

			buttonSendToServer.setVisibility(View.INVISIBLE);

			switchWeekly.setVisibility(View.INVISIBLE);
			labelWeekly.setVisibility(View.INVISIBLE);

		}

	}

	boolean validateEmail(String emailPattern) {
		String emailRegex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		Pattern patt = Pattern.compile(emailRegex);
		Matcher matcher = patt.matcher(emailPattern);
		return matcher.matches();
	}


	/**
	 * Updates the info text and field lock, stores the switch and address in the record, and
	 * always ends with an upload.
	 */
	void switchChangedWeekly() {

		if (switchWeekly.isChecked() == true) {

			String infoStr;
			infoStr = String.format(NSLocalizedString(R.string.EXPORT_02),
					scannedSensorRec.sensorID);

			labelMoreInfo.setText(infoStr);

			textDescription.setEnabled(false);

		} else {

			// Remembers that weekly was turned off, so the next "done" reply shows the cancel
			// message.
			markerCancel = true;

			String infoStr;
			infoStr = String.format(NSLocalizedString(R.string.EXPORT_01),
					scannedSensorRec.sensorID);

			labelMoreInfo.setText(infoStr);

			textDescription.setEnabled(true);
		}

		sensorDeviceRec.alarmsettings.exportweeklyactive = switchWeekly.isChecked();
		sensorDeviceRec.alarmsettings.exportemail = strEmail;

		// Turning weekly off clears the address. strEmail is then "" again after
		// textFieldFinished, so the upload below overwrites exportemail with "" and sends weekly
		// off with no address.
		if (switchWeekly.isChecked() == false) {

			strEmail = "";
			textDescription.setText("");

			textFieldFinished();

		}

		// Turning weekly on keeps the address locked in the field; with weekly checked,
		// textFieldFinished hides the send button.
		textFieldFinished();

		startExportSettingsUpload();

	}

	/**
	 * Fades the progress bar in over 400 ms and raises it above its siblings.
	 */
	void startAnimator() {
		 Animation animation = new AlphaAnimation(0.0f, 1.0f);
          animation.setDuration(400); 
       
       animatorLoadingData.startAnimation(animation);
       
		 animatorLoadingData.bringToFront();
		 animatorLoadingData.setVisibility(View.VISIBLE);
	}

	/**
	 * The null check covers calls made before the view is found.
	 */
	void stopAnimator() {

		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();

			animatorLoadingData.setVisibility(View.GONE);
		}
	}

	/**
	 * Value 1 in markerExportSettings marks a running upload, so repeated taps or switch changes
	 * are ignored until it ends. The progress bar starts only when GlobalData accepts the request;
	 * the handler hides it on the reply.
	 */
	public void startExportSettingsUpload() {

		// an upload is still running
		if (GlobalData.markerExportSettings == 1)
			return;

		// Copies the current UI state into the record, so the upload sends what the screen shows.
		sensorDeviceRec.alarmsettings.exportweeklyactive = switchWeekly.isChecked();
		sensorDeviceRec.alarmsettings.exportemail = strEmail;

		if (GlobalData.startExportSettingsUpload(
			infoTxt,
				receiveHandlerSettings,
					sensorDeviceRec,
					ownContext)) {

			startAnimator();
		}
	}

	/**
	 * Shows the result text under the EXPORT_00 title. The trailing breaks pad the message, and OK
	 * clears alertVisible so later replies can show a dialog again.
	 */
	public void dialogOK(String strMsg) {

		String msgStr = strMsg + "<BR><BR><BR>";

		AlertDialog.Builder adb;
		adb = new AlertDialog.Builder(mainActivity,R.style.CustomTheme_Dialog);

		String titleStr = NSLocalizedString(R.string.EXPORT_00);

		adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,int button) {

				alertVisible = false;
				
			}
		});

		RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);

		AlertDialog	 dialog = adb.create();
		dialog.show();
		
		 lradb.setRMDialogButtonGUI(mainActivity, dialog, false,false);	
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Keeps strEmail equal to the field text after every change.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		editChanged();
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}


	 /**
	  * Points at the record's measurementsVirtualDevice list. Each entry becomes one file row, and
	  * the first and last entries give the time range in the mail.
	  */
	 public ArrayList<RMVirtualDeviceMeasurementRecord> arrayProcessedPseudoMeasurements;

	 

	 /**
	  * Writes weatherstation_export.csv to app-private storage with one header line and one row
	  * per measurement. It then builds the zip even if writing failed, because that call sits
	  * outside the try.
	  */
	 void generateCSVFile() {

		  long startTime = System.currentTimeMillis();
		  
         RMDbgLog.i("RMINFO", String.format("Export: start build *.csv file %d", arrayProcessedPseudoMeasurements.size()));

         String fileName = "weatherstation_export.csv";
         
         sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);
         
         // Entries 0, 2 and 4 of the unit list are used for temperature, rain and wind.
         ArrayList<String> arrayUnitsStr =  GlobalData.deviceGetUnitStringArray(sensorType);
         
         String strUnitTemp = arrayUnitsStr.get(0);
         String strUnitRain  = arrayUnitsStr.get(2);
         String strUnitWind = arrayUnitsStr.get(4);
         
         try {

       FileOutputStream f_out = mainActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
       
         BufferedOutputStream bufStream = new BufferedOutputStream(f_out);

         OutputStreamWriter obj_out = new OutputStreamWriter(bufStream);
         
         
         // The leading blank column matches the " ; " that starts every data row, so header and
         // rows stay aligned.
         String strJoined = " ;";
         strJoined += String.format(Locale.ENGLISH, "%s;\u001B", NSLocalizedString(R.string.EXPORT_14));
         strJoined += String.format(Locale.ENGLISH, "%s [s];", NSLocalizedString(R.string.EXPORT_15));
         strJoined += String.format(Locale.ENGLISH, "%s [%s];", NSLocalizedString(R.string.SENSOR_12), strUnitTemp);
         strJoined += String.format(Locale.ENGLISH, "%s\u001B [%%];", NSLocalizedString(R.string.SENSOR_26));
         strJoined += String.format(Locale.ENGLISH, "%s [%s];", NSLocalizedString(R.string.RAIN_START_02), strUnitRain);
         strJoined += String.format(Locale.ENGLISH, "%s\u001B;", NSLocalizedString(R.string.WIND_06));
         strJoined += String.format(Locale.ENGLISH, "%s\u001B [%s];", NSLocalizedString(R.string.WIND_04), strUnitWind);
         strJoined += String.format(Locale.ENGLISH, "%s\u001B [%s];", NSLocalizedString(R.string.WIND_09), strUnitWind);
         strJoined += String.format(Locale.ENGLISH, "%s [%s];", NSLocalizedString(R.string.SENSOR_10), strUnitTemp);
         strJoined += String.format(Locale.ENGLISH, "%s\u001B [%%];", NSLocalizedString(R.string.SENSOR_11));
         strJoined += "\n";
         
         
         // Replaces the two umlauts and the degree Celsius symbol in the header only; data rows
         // hold only numbers, dates and direction strings.
         strJoined = strJoined.replace("\u00e4", "ae");
         strJoined = strJoined.replace("\u00f6", "oe");
        strJoined = strJoined.replace("\u00b0C", NSLocalizedString(R.string.EXPORT_16));
       
         obj_out.write(strJoined);    
         
   int i =0;
         
         
         // Rain values are multiplied by 0.258 and then converted to inches unless mm is set. For
         // example, with mm set, rf = 10 gives 2.58 and the cell "2.58".
         float scaleRain = 1.0f;
         
 		if (GlobalData.setting_Units_use_mm == true) {
 			
 			scaleRain = 1.0f;
 			
 		}else {
 			
 			scaleRain = Units.getInchFromMM(1);
 			
 		}
 		
 		scaleRain = 0.258f*scaleRain;
 		
         for (RMVirtualDeviceMeasurementRecord virtualMesRec:arrayProcessedPseudoMeasurements) {
         
         // Logs progress at rows 0, 200, 400 and so on.
         if (i%200 == 0) {
        	 
        	 RMDbgLog.i("RMINFO", "processed " + i);
         }
        
         
         // Any value that is absent or equals MISSING_FLOAT_VALUE stays "---" in its column.
         String  strTempOutdoor = "---";
         String  strHumOutdoor  = "---";
         String  strRain = "---";
         String  strWindDir = "---";
         String  strWindSpeed = "---";
         String   strWindGust = "---";
         String   strTempIndoor = "---";
         String	strHumIndoor = "---";
         
         String strDate;
         
         // A zero timestamp gets the DASH_05 text instead of a date; the raw ts still goes into
         // the next column.
         if (virtualMesRec.ts != 0) {
        	 
        	 strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(virtualMesRec.ts);
         }
         else {
        	 
        	 strDate = NSLocalizedString(R.string.DASH_05);
         }
         
         if (virtualMesRec.mesRecTempOutdoor != null) {
       	  
       	  if (virtualMesRec.mesRecTempOutdoor.t1 != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
					float valueTemp= Units.getConvertedTemperatue(virtualMesRec.mesRecTempOutdoor.t1);
       		  
       		// Locale.ENGLISH keeps a dot as the decimal mark regardless of the device locale.
       		// Temperatures use one decimal, humidity none.
       		strTempOutdoor = String.format(Locale.ENGLISH, "%.1f", valueTemp);
		  }
       	 
       	  if (virtualMesRec.mesRecTempOutdoor.h != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
       		
       		strHumOutdoor =  String.format(Locale.ENGLISH, "%.0f", virtualMesRec.mesRecTempOutdoor.h);
		  }
         }
         
         if (virtualMesRec.mesRecTempIndoor != null) {
       	  if (virtualMesRec.mesRecTempIndoor.t1 != RMMeasurementRecord.MISSING_FLOAT_VALUE)
       		  strTempIndoor = String.format(Locale.ENGLISH, "%.1f", Units.getConvertedTemperatue(virtualMesRec.mesRecTempIndoor.t1));
       	  if (virtualMesRec.mesRecTempIndoor.h != RMMeasurementRecord.MISSING_FLOAT_VALUE)
       		  strHumIndoor = String.format(Locale.ENGLISH, "%.0f", virtualMesRec.mesRecTempIndoor.h);
         }

         if (virtualMesRec.mesRecRain != null) {
      	  
      	  if (  virtualMesRec.mesRecRain.rf != RMMeasurementRecord.MISSING_FLOAT_VALUE) {

      		  strRain =  String.format(Locale.ENGLISH, "%.2f", virtualMesRec.mesRecRain.rf*scaleRain);
		  }

         }
         
        	if (virtualMesRec.mesRecWind != null) {
      	  
        		// A negative direction means no direction, so the cell stays "---".
        		if (virtualMesRec.mesRecWind.wd >= 0) {
        			
        			strWindDir = virtualMesRec.mesRecWind.getDirectionString(virtualMesRec.mesRecWind.wd);
        			
        		}
        			
        		 if (virtualMesRec.mesRecWind.ws != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
						float valueWindGust = Units.getConvertedSpeedFromMeterPerSeconds(virtualMesRec.mesRecWind.ws);
        		  
        		  strWindSpeed = String.format(Locale.ENGLISH, "%.1f", valueWindGust);
  		  }
    	 	 		
        		if (virtualMesRec.mesRecWind.wg != RMMeasurementRecord.MISSING_FLOAT_VALUE) {

					float valueWindGust = Units.getConvertedSpeedFromMeterPerSeconds(virtualMesRec.mesRecWind.wg);

        			strWindGust = String.format(Locale.ENGLISH, "%.1f", valueWindGust);
  		  }

         }
   
         
         // Column order follows the header: blank, date, timestamp, outdoor temperature and
         // humidity, rain, wind direction, speed, gust, indoor temperature and humidity, then a
         // trailing separator.
         String strDataset = " ; " + strDate + ";"+virtualMesRec.ts+";"+strTempOutdoor+";"+strHumOutdoor+";"+strRain+";"+strWindDir+";"+strWindSpeed+";"+strWindGust+";"+strTempIndoor+";"+strHumIndoor+";"+"\n";
       
         obj_out.write(strDataset);
         
         i++;
 			
 		}
         
         RMDbgLog.i("RMINFO", "Export: start build *.csv file done");
         // Closing first makes the logged file length include all buffered bytes.
         obj_out.flush();
         obj_out.close();

         ContextWrapper ctxWrapper = new ContextWrapper(mainActivity);
         File pathName = ctxWrapper.getFilesDir();
         
         File file = new File (pathName, fileName);
         
         
         long len = file.length();
         
         RMDbgLog.i("RMINFO", "Export: The contents are saved in the file '"+fileName+"' "+len+" Bytes");
         }
         catch(Throwable t){
              RMDbgLog.e("RMINFO", "Export: generateCSVFile, Exception: "+t.toString());
         }
         
         RMDbgLog.i("RMINFO", "Export: write file done");
 		 
         generateZIPArchive();
         
         RMDbgLog.i("RMINFO", "Export: zip file done");
         
     long endTime = System.currentTimeMillis();
 
 	   RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "Export: %s time for creating zip file  %d ms",sensorDeviceRec.scannedAndUserData.sensorID, (endTime-startTime)));


	 }
	 
	 
	 /**
	  * Copies the CSV file in 10000-byte chunks into a single-entry zip,
	  * weatherstation_export.zip, in app storage. The entry name is the text after the last '/'.
	  * It returns true once all entries are written; an exception is logged and returns false.
	  */
	 boolean generateZIPArchive() {
	 
	 boolean retValue = false;

	 
	 String[] sourceFile = {"weatherstation_export.csv"};
	 
	
	 try {


	 int BUFFER = 10000;
	
	 
	 FileOutputStream dest = mainActivity.openFileOutput("weatherstation_export.zip",Context.MODE_PRIVATE);
	 
	 ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
	 BufferedInputStream origin = null;
	

	 byte data[] = new byte[BUFFER];
	
	 for (int i = 0; i < sourceFile.length; i++) {

	 	RMDbgLog.i("RMINFO", "Export, add: " + sourceFile[i]);
	 	
	 	RMDbgLog.i("RMINFO",  "Export, Compress Adding: " + sourceFile[i]);
	
		FileInputStream fi = mainActivity.openFileInput(sourceFile[i]);
		
		origin = new BufferedInputStream(fi, BUFFER);
		
		int count;
		
		
		ZipEntry entry = new ZipEntry(sourceFile[i].substring(sourceFile[i].lastIndexOf("/") + 1));

		out.putNextEntry(entry);
	
		while ((count = origin.read(data, 0, BUFFER)) != -1) {
	
		out.write(data, 0, count);
		
		}
		origin.close();
	
		}

	 retValue = true;
	 
	 
	 out.close();
	 }
	 catch (Exception e) {
	 
		 RMDbgLog.e("RMINFO", "Export: generateCSVFile, Exception: "+e.toString());
	
		}
	
		return retValue;
}

	 /**
	  * Shows the progress bar, then builds and mails the archive when the 500 ms timer finishes.
	  * Ticks every 250 ms do nothing. The timer runs its callbacks on the main thread, so the bar
	  * is drawn before the file work starts.
	  */
	 void startEmailDelayed() {

		startAnimator();

		CountDownTimer waitTimer = new CountDownTimer(500, 250) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				openMailDataExport();

				stopAnimator();

			}
		};
		waitTimer.start();
	}

	/**
	 * Same delayed pattern as the mail path: it builds the files, hides the progress bar and opens
	 * the webserver screen with the dashboard index and sensor record.
	 */
	void startWebserverDelayed() {

		startAnimator();

		CountDownTimer waitTimer = new CountDownTimer(500, 250) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				generateCSVFile();

				stopAnimator();
				
				Intent intent = new Intent( mainActivity, RMExportWebserverViewController.class);
				
			
				intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
				intent.putExtra("scannedSensorRec", scannedSensorRec);

				startActivity(intent);
				
			}
		};
		waitTimer.start();
	}

	 
	/**
	 * Rebuilds the CSV and zip, writes a subject and a body with the sensor description, time
	 * range and file size, and attaches the zip to a mailto chooser for the current address.
	 * Nothing is sent when the zip is missing or unreadable.
	 */
	void openMailDataExport() {
      
		String receiverStr = strEmail;
		String info_str = "";
		
		generateCSVFile();

		// The subject prefix is picked by comparing stringAppName with four fixed names. When none
		// matches, info_str stays empty and the subject starts with a space.
		if (GlobalData.stringAppName.equals("Mobile Alerts"))
			info_str = String.format(NSLocalizedString(R.string.EXPORT_21));

		if (GlobalData.stringAppName.equals("ELV Alerts"))
			info_str = String.format(NSLocalizedString(R.string.EXPORT_20));
		
		if (GlobalData.stringAppName.equals("Thermo Connect"))
			info_str = String.format(NSLocalizedString(R.string.EXPORT_23));

        if (GlobalData.stringAppName.equals("WeatherHub"))
            info_str = String.format(NSLocalizedString(R.string.EXPORT_22));
			
		info_str += " " +NSLocalizedString(R.string.EXPORT_13);
	
		
		String subjectStr = info_str;
		String emailBody = String.format("%s ", NSLocalizedString(R.string.EXPORT_12));
			
		emailBody += String.format("%s\n", scannedSensorRec.sensorUserDescription);


		String strFrom = "?";
		String strTo = "?";
		// With no measurements, both ends of the range print as "?".
		if (arrayProcessedPseudoMeasurements != null && arrayProcessedPseudoMeasurements.size() > 0)
		{
			RMVirtualDeviceMeasurementRecord virtualMesRec = arrayProcessedPseudoMeasurements.get(0);
			strFrom = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(virtualMesRec.ts);
			
			 virtualMesRec = arrayProcessedPseudoMeasurements.get(arrayProcessedPseudoMeasurements.size()-1);
			strTo = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(virtualMesRec.ts);
			
		}
		
		// %6s right-aligns each label in six characters, and each line ends with "\n\r".
		String emailTimeRage = String.format("%6s %s\n\r%6s %s\n\r\n\r", NSLocalizedString(R.string.RAIN_SUMMARY_02),
				strFrom, NSLocalizedString(R.string.RAIN_SUMMARY_03), strTo);
		emailBody += emailTimeRage;
		
		String fileName = "weatherstation_export.zip";
		
		
		ContextWrapper ctxWrapper = new ContextWrapper(mainActivity);
		
		 File pathName = ctxWrapper.getFilesDir();
	      File file = new File (pathName, fileName);
	 
		 file.setReadable(true, true);
		
		long len = file.length();
		
		if (file.exists() && file.canRead()) {

			emailBody += "\n" +  fileName + "\n(" + len + " Bytes)" + "\n\n";

			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiverStr, null));

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);

			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			Uri fileUri = null;
			// The authority must equal the package name plus ".fileprovider", or getUriForFile
			// cannot map the file to a content URI.
			fileUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", file);

			emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

			// Read access goes first to one fixed package, then to every activity that resolves
			// the mail intent, so the chosen app can open the attachment.
			mainActivity.grantUriPermission("com.google.android.gm", fileUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION);

			List<ResolveInfo> resInfoList = mainActivity.getPackageManager().queryIntentActivities(
							emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
			
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				
				mainActivity.grantUriPermission(
						packageName,
						fileUri,
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION
								| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			try {
				
				this.startActivity(Intent.createChooser(emailIntent, "Email ..."));
			
			} catch (ActivityNotFoundException ex) {
				
				// Shown when no activity can handle the chooser.
				Toast ToastMsg = Toast.makeText(mainActivity, NSLocalizedString(R.string.SETTINGS_52),
		                   Toast.LENGTH_SHORT);

		           ToastMsg.show();
				
			}
		}
	}

	
}
