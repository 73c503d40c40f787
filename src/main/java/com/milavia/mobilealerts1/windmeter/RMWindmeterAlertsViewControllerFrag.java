/*
 * Fragment that lists the wind-speed and wind-gust alerts of one sensor. onCreateView reads the
 * sensor record and dashboard index from the arguments, builds the status bar and installs the
 * message handler, then initViewController derives the sensor's unit and image arrays and shows
 * the alerts already stored in the dashboard device record. handleLoadedData and
 * processAlertsforType_0B split each measurement into one entry per raised alert, sort them and
 * put them in the static arrayAlerts. A fresh cell adapter is then built on that list, and it
 * reads back the records, units and images through the public getters. The reload button calls
 * loadPage, whose outcome comes back as a message to receiveHandler: "done" reprocesses
 * GlobalData.arrayAlerts, and any other text shows an error page.
 */
package com.milavia.mobilealerts1.windmeter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "DefaultLocale", "SimpleDateFormat", "SdCardPath" })
public class RMWindmeterAlertsViewControllerFrag extends Fragment
{
	//Global Variables
	RMGlobalData GlobalData;
	
	LinearLayout linearLayoutMain;
	Context ownContext;
	RMStatusBar statusBar;

	public LinearLayout labelTopBackground;

		
	ListView    tableAlerts;	
	RMScannedSensorRecord sensorRec;	
	RMSensorDeviceRecord sensorDeviceRec;	
	
	// Static, so the list is shared by every instance and the cell adapter. It is replaced as a
	// whole on each processing pass and read by zero-based index in getWindmeterMeasurementRecord.
	public static ArrayList<?> arrayAlerts;

    // Filled in initViewController from the sensor type; the cell adapter uses index 1 for wind
    // speed and index 2 for gusts, in both this array and the image array.
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public RMWindmeterAlertsCellFrag eventAdapter	= null;

    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	RMDelegateViewController mainActivity;
    private View currentSelectedView;
 	
	// Static so that loadPage can pass it to the loader. onBackPressed sets it to null, and the
	// handler checks that before acting, so a result arriving after leaving the screen is dropped.
	public static Handler receiveHandler 		    = null;
	String strInfo;
	boolean loadXMLFromMemory;
	GregorianCalendar xmlDataUpdateTime;

    public TextView labelDescription;
    public TextView labelMoreInfo;

	ProgressBar animatorLoadingData;
	TextView infoTxt;	
	Timer timer;
	boolean alertVisible;
	boolean dataReloaded;	
	int markerCatalogLoaded;
		
	View view;
	// Index into GlobalData.arrayDashBoard. It defaults to 0, but a negative value from the
	// arguments skips the lookup, and sensorDeviceRec is then not set even though
	// initViewController and onStart read it.
	public int sensorDashboardIndex = 0;



	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;


	View.OnClickListener BackListener = new View.OnClickListener()
	{
	    @Override
	    public void onClick(View view) 
		{	    	
	    	onBackPressed();
	    }
	};
	
	View.OnClickListener ReloadListener = new View.OnClickListener()
	{
	    @Override
	    public void onClick(View view) 
		{
	    	loadPage(true);
	    }
	};

    // Static and only returned by getselectedRow; nothing here assigns it, so it stays at -1.
    static int selectedRowSensorDetail = -1;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        mainActivity = (RMDelegateViewController)getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        ownContext = mainActivity;

		GlobalData.setGlobalFontScale(mainActivity);
		
		// Lock portrait orientation unless useMF is set
		if(mainActivity.useMF == false)
		{
			// Portrait lock applies only outside useMF mode; in that mode the back controls are
			// hidden too.
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		
		view = inflater.inflate(R.layout.rm_windmeter_alerts_viewcontroller, container, false);

		//Google Analytics
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();

				
		View insertPointStatusBar		= view.findViewById(R.id.RMWindmeterAlerts_Main_Layout2);
		statusBar=new RMStatusBar(mainActivity, insertPointStatusBar,1);

		
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMWindmeterAlerts_Main_Layout);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

	    // Back Button
	    statusBar.leftButton.setOnClickListener(BackListener);
	    statusBar.layoutBack.setOnClickListener(BackListener);
	    // The right status-bar button reloads from the server, passing useServer as true.
	    statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
	    	    
	    if(mainActivity.useMF == true)
	    {
		    statusBar.layoutBack.setVisibility(View.INVISIBLE);
		    statusBar.leftButton.setVisibility(View.INVISIBLE);
	    }
	      
		animatorLoadingData = (ProgressBar)	view.findViewById(R.id.RMWindmeterAlerts_ProgressBar);
		// Hides the progress bar until a load actually starts.
		stopAnimator();

		tableAlerts = (ListView) view.findViewById(R.id.RMWindmeterAlerts_ListView);

		// Info Text
		infoTxt = (TextView) view.findViewById(R.id.RMWindmeterAlerts_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
    	
		// With the header setting off, the info text is removed from the layout entirely (GONE),
		// not just hidden.
		if(GlobalData.setting_GUI_show_header == false)
		{
			infoTxt.setVisibility(View.GONE);	
		}

        labelTopBackground = (LinearLayout) view.findViewById(R.id.RMWindmeterAlerts_Main_LayoutEdit);
        labelDescription = (TextView) view.findViewById(R.id.RMWindmeterAlerts_Label_Description);
        labelMoreInfo = (TextView) view.findViewById(R.id.RMWindmeterAlerts_Label_MoreInfo);




        // Without arguments, sensorRec and sensorDeviceRec stay unset, yet initViewController
        // needs both.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");

            sensorRec = (RMScannedSensorRecord)bundle.getSerializable("sensorRec");

            if (sensorDashboardIndex >= 0)
            {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            }

        }


		// Receive data		
		receiveHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Reading the static field here lets a message queued before onBackPressed be
				// ignored once the field has been nulled.
				if(receiveHandler != null)
				{
					stopAnimator();
					String aResponse = msg.getData().getString("message");
					
					if(aResponse != null)
					{
						if (aResponse.equals("done")) 
						{
							// On success the freshly loaded app-wide list replaces the shown
							// alerts; processAlertsforType_0B already rebuilds the adapter, and
							// the next line does it again.
							handleLoadedData(GlobalData.arrayAlerts);
							buildDynamicGUIElements();
							GlobalData.markerUpdateAlerts = 2; // loaded
						}
						else
						{
							updateListView();
							GlobalData.markerUpdateAlerts = 3; // not loaded
							// The codes 0401 and 0402 tell apart an error text from the loader and
							// a message with no text at all.
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0401)", ownContext);
						}
					}
					else 
					{
						GlobalData.markerUpdateAlerts = 3; // not loaded
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0402)", ownContext);
					}
				}
			}
		};

		initViewController();	
		
		// Returning true consumes every touch on the root view, so touches do not reach views
		// behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean retValue = true;
		        return retValue;
			}
		});

		return view;
	}


	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - Alerts
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	

	public void initViewController()
	{	
		strInfo = NSLocalizedString(R.string.ALERTS_01);
		
		tableAlerts = GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, mainActivity);
		// The list is display-only: no dividers, no choice mode, not clickable and a selector that
		// draws nothing.
		tableAlerts.setDivider(null);
		tableAlerts.setDividerHeight(0);
		tableAlerts.setScrollingCacheEnabled(false);
		tableAlerts.setCacheColorHint(Color.TRANSPARENT);		
		tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableAlerts.setClickable(false);
		tableAlerts.setSelector(R.drawable.rm_list_selector_none); // avoid transparency selected element				
	
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		
		if(GlobalData.DASHBOARD_FULL_BG_COLOR == true)
		{
            labelTopBackground = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);
		}
		else
		{
            labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
		}
		
		// sensorRec must be set here; its ID picks the sensor type, and the type picks the units
		// and icons the cells use.
		sensorType 			= GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr		= GlobalData.deviceGetUnitStringArray(sensorType); 
		arrayImagesStr		= GlobalData.deviceGetImageArray(sensorType); 
	

		dataReloaded = false;
		alertVisible = false;


            // The first display uses the alerts already held in the dashboard device record, with
            // no network request.
            handleLoadedData(sensorDeviceRec.alertsWindmeter);

		linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		
		// Timer for cyclic updates
		final Handler handler = new Handler();
		// Fires every 500 ms and posts to the thread that created the handler. The Timer thread is
		// not a daemon, and onBackPressed or onDestroyView cancels it.
		timer = new Timer(false);
		TimerTask timerTask = new TimerTask() 
		{			
			@Override
			public void run() 
			{
				 handler.post(new Runnable() 
				 {
					 public void run() 
					 {	
						 cyclicUpdateTimer();
					 }
				 });
			}
		};
		
		timer.schedule(timerTask, 0, 500); // msec		
	}
	
	// Forwards any list, including an empty one, to processing; an empty list produces an empty
	// adapter.
	void handleLoadedData(ArrayList<?> loadedData)
	{
		ArrayList<?> arr = loadedData;

        if (arr.size() >= 0)
        {
            processAlertsforType_0B(arr);
        }
	}	
		
	// Each source record gives zero, one or two entries: one for a raised speed alert and one for
	// a raised gust alert. Each entry copies the timestamp, direction and that alert's value and
	// threshold. For example, a record with both flags set becomes two entries with the same
	// timestamp. All elements must be RMWindmeterMeasurementRecord, or the loop throws
	// ClassCastException.
	void processAlertsforType_0B(ArrayList<?> arrUncast)
	{
		// Overwrite existing alerts
        ArrayList<RMWindmeterMeasurementRecord> arr = (ArrayList<RMWindmeterMeasurementRecord>) arrUncast;

        ArrayList<RMWindmeterMeasurementRecord> arrNew = new ArrayList<>();

        for (RMWindmeterMeasurementRecord mesRec : arr)
        {
            if(mesRec.wsa == true)
            {
                RMWindmeterMeasurementRecord mesRecNew = new RMWindmeterMeasurementRecord();

                mesRecNew.ts = mesRec.ts;
                mesRecNew.ws = mesRec.ws;
                mesRecNew.wsa = mesRec.wsa;
                mesRecNew.wsas = mesRec.wsas;
                mesRecNew.wd = mesRec.wd;

                arrNew.add(mesRecNew);
            }

            if(mesRec.wga == true)
            {
                RMWindmeterMeasurementRecord mesRecNew = new RMWindmeterMeasurementRecord();

                mesRecNew.ts = mesRec.ts;
                mesRecNew.wg = mesRec.wg;
                mesRecNew.wga = mesRec.wga;
                mesRecNew.wgas = mesRec.wgas;
                mesRecNew.wd = mesRec.wd;

                arrNew.add(mesRecNew);
            }
        }

        // Sort
        Collections.sort(arrNew, RMWindmeterMeasurementRecord.Comparators.FALLING);

        // Assign
        arrayAlerts = arrNew;
		// Set to 2 after each processing pass; nothing in this class reads it.
		markerCatalogLoaded = 2;
		
		dataReloaded = true;
			
		// Rebuilds the adapter on the new list and sets it on the ListView, so the rows reflect
		// arrayAlerts at once.
		buildDynamicGUIElements();
	}


	@Override
	public void onStart() 
	{	    
		super.onStart();

        // Runs after onCreateView, so sensorDeviceRec and sensorRec must already be set from the
        // arguments.
        statusBar.title.setText(R.string.SENSOR_16);

        String lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
        // Produces two lines: the formatted last-seen time, then "ID: " followed by the sensor ID.
        labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID));

        // Sample sensors get a built-in name; real sensors show the user's description.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID))
        {
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        }
        else
        {
            labelDescription.setText(sensorRec.sensorUserDescription);
        }
	}
		
	@Override
	public void onResume() 
	{
		super.onResume();

        if (defaultGATracker != null)
        {
            // The literal already ends in a space, so the screen name reads "Windmeter Alerts " +
            // space + sensor ID.
            String str = String.format("%s %s", "Windmeter Alerts ", sensorRec.sensorID);
            defaultGATracker.sendView(str);
        }
		
		dataReloaded = false;
	}
	

	
	@Override
	public void onDestroyView()
	{
		// Stops the 500 ms ticks when the view goes away. Timer.cancel has no further effect if
		// onBackPressed already called it.
		if(timer != null)
			timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();		
	}
	
	// Marks alerts as loaded (2) once the settings task has finished; with no task, or one still
	// running, nothing changes.
	void updateLoadingInfo()
	{
		if(GlobalData.taskSensorUpdateSettings != null)
		{
			if(GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
			{
				if(GlobalData.markerUpdateAlerts != 2)
				{
					GlobalData.markerUpdateAlerts = 2;
				}
			}	
		}
	}
	
	void updateListView()
	{
		RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
		// In the error path of receiveHandler this re-sets the existing adapter, so the previous
		// rows stay visible.
		tableAlerts.setAdapter(eventAdapter);
	}
		
	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");

        buildItemApdater();
		updateListView();
	}
	
	// Creates the IDs "1".."cnt"; for example, 3 alerts give {"1","2","3"}, which the cell turns
	// back into rows 0 to 2. arrayAlerts must not be null.
	public void buildItemApdater()
	{
		int cnt = arrayAlerts.size();
		String [] ids = new String[cnt];
		
		for(int i = 0;i < ids.length; i++)
		{
			ids[i] = Integer.toString(i+1);
		}
		
		RMWindmeterAlertsCellFrag adapter	= new RMWindmeterAlertsCellFrag(mainActivity, R.layout.rm_windmeter_alerts_cell, ids, this);
		this.eventAdapter 			        = adapter;
	}
	
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	
	// - Timer
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -		

	void cyclicUpdateTimer()
	{
	}


    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - Helper
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private String NSLocalizedString(int key)
    {
        Resources res = getResources();
        String strRet = res.getString(key);

        return strRet;
    }
    public int getselectedRow()
    {
        return selectedRowSensorDetail;
    }

    // row is zero-based; an index outside arrayAlerts throws IndexOutOfBoundsException.
    public RMWindmeterMeasurementRecord getWindmeterMeasurementRecord(int row)
    {
        return (RMWindmeterMeasurementRecord)arrayAlerts.get(row);
    }

    public ArrayList<String> getArrayUnitsStr()
    {
        return arrayUnitsStr;
    }
    public ArrayList<String> getArrayImagesStr()
    {
        return arrayImagesStr;
    }

    public RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
    {
        return sensorType;
    }



	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	
	// - Web APIs
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	
	public void loadPage(boolean useServer)
	{
		// load alerts
        String filename = String.format("RMAlerts_%s.json", sensorRec.sensorID);

		// The progress bar shows only when the loader reports that it started; the result arrives
		// later as a message to receiveHandler, which stops the animation.
		boolean ret =  GlobalData.loadAlerts(useServer, infoTxt, receiveHandler, sensorRec.sensorID, filename, ownContext);
		if(ret == true)
		{
			startAnimator();
		}
	}

		
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	
	// - gui
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	

	void startAnimator()
	{
		// The progress bar fades in from transparent to opaque over 400 ms and is raised above the
		// list.
		AlphaAnimation aAnimation=new AlphaAnimation(0.0f,1.0f);
		aAnimation.setDuration(400); // msec.
		animatorLoadingData.startAnimation(aAnimation);		
		animatorLoadingData.bringToFront();
		
		animatorLoadingData.setVisibility(View.VISIBLE);
	}
	
	void stopAnimator()
	{
		// The null check allows calls before the progress bar has been looked up.
		if(animatorLoadingData != null)
		{
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
	
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	
	// - Navigation
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -	
	
    public void onBackPressed()
    {
		// Nulling the static handler makes handleMessage drop late results, and cancelling the
		// timer ends the periodic ticks. Only outside useMF mode is navigation passed on to the
		// activity.
		receiveHandler = null;
		if(timer != null)
			timer.cancel();
		
		if(mainActivity.useMF == false)
		{
		    mainActivity.backPressed();
		}
    }	
	
	
}
