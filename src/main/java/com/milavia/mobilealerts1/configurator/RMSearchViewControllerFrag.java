/*
 * Finds devices on the local Wi-Fi network over UDP broadcast on port 8003 and lists their
 * reported network configuration. In the list, a tapped entry opens a network settings fragment.
 * onResume starts a background UDP_Server task. That task binds the port, broadcasts a 10-byte
 * query and then loops receiving replies, passing each one to UDPProcessData. UDPProcessData
 * merges each reply into the static config_modules list by MAC address and raises
 * marker_update_table when anything shown has changed. A 250 ms main-thread timer sees that
 * marker, re-sorts and rebuilds the list, counts down the progress animation and, in cyclic mode,
 * requests a new query every 20 ticks. UDPProcessData, resortModule and the clear action
 * synchronize on the fragment because the list is written from the receive thread and read on the
 * UI thread.
 */
package com.milavia.mobilealerts1.configurator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class RMSearchViewControllerFrag extends Fragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Static, like config_modules and sorting, so the selection, found devices and sort mode are
	 * shared by every instance of this fragment. -1 means no row is selected.
	 */
	static int selectedRow=-1;
	private View currentSelectedView;
	/**
	 * Replaced with a new empty list in onCreateView, so a new view starts with no devices even
	 * though the field is static.
	 */
	static ArrayList<RMApplicationConfigDataStruct> config_modules=new ArrayList<RMApplicationConfigDataStruct>();
	/**
	 * New devices are only counted in modules_cnt while it is below MAX_MODULES - 1, so at most
	 * 259 are counted.
	 */
	static int MAX_MODULES=260;
	static int sorting=0; //0:IP, 1:Name, 2:MAC
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	RMGlobalData GlobalData;
	
	public RMSearchItemAdapterFrag offersAdapter=null;
	/**
	 * Timer ticks left before the progress bar is hidden. With 250 ms per tick, the initial 2
	 * hides it after about 0.5 s and a search's 4 after about 1 s.
	 */
	int searchSteps =2;
	int timerCnt=0;
	/**
	 * Number of timer ticks between cyclic searches: 20 × 250 ms = 5 s.
	 */
	int CYCLE_TIME_IN_STEP=20;
	/**
	 * Number of entries UPDConfigFindMAC searches by MAC. It is kept in step with modules_cnt_scb
	 * and reset with it.
	 */
	int modules_cnt=0;
	/**
	 * Set to 1 by UDPProcessData on the receive thread and consumed on the next timer tick, which
	 * rebuilds the list once no matter how many replies changed it.
	 */
	int marker_update_table=0;
	int modules_cnt_scb=0;
	
	private int SERVER_PORT = 8003;
	private InetAddress BROADCAST_ADRDRESS=null;
	UDP_Server UDPServer=null;
	UDP_Client UDPClient=null;
	boolean cyclicSearch;

	TextView infoTxt;
	TextView labelLeft;
	TextView labelRight;
	TextView labelInfoLAN;
	ListView modulesFoundTable;
	ProgressBar progBar;
	TextView labelSorting;
	LinearLayout layoutHeader;

	SegmentedRadioGroup segmentSorting;
	RadioButton radio1;
	RadioButton radio2;
	RadioButton radio3;

	LinearLayout linearLayoutMain;
	
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;

	RMStatusBar statusBar;
	RMDelegateViewController mainActivity;
	Handler timerHandler;
	View view;
	final int UPDATE_RATE=250;
	
	/**
	 * Runs on the main thread every UPDATE_RATE ms from onResume until onPause or onDestroy
	 * removes it.
	 */
	private final Runnable timerRunnable = new Runnable(){
		
		public void run (){

			cyclicUpdateTimer();
			//Update list
			if(marker_update_table==1)
			{
				marker_update_table=0;
				// Saves the scroll position before the adapter is replaced and restores it
				// afterwards, so a rebuild does not jump the list to the top. The selection is
				// dropped because sorting can move rows.
				Parcelable state = modulesFoundTable.onSaveInstanceState();
				selectedRow=-1;

				resortModule(sorting);
				buildAdapter();
				updateListView();

				modulesFoundTable.onRestoreInstanceState(state);
			}

			// Counts ticks down only while positive, so stopAnimator runs once per search when the
			// count reaches zero.
			if (searchSteps > 0) { //Animator
				searchSteps--;
				if (searchSteps == 0) {
					stopAnimator();
				}
			}

			timerCnt++;
			// timerCnt keeps counting even when cyclic mode is off, so turning it on fires the
			// next search at most 5 s later.
			if (timerCnt>=CYCLE_TIME_IN_STEP) //Cyclic Search
			{
				timerCnt=0;
				if (cyclicSearch){
					UDPSearchModulesSCB9xxx();
				}
			}
			// Reposts itself, which keeps the timer running. onPause and onDestroy stop it by
			// removing this runnable.
			timerHandler.postDelayed(timerRunnable, UPDATE_RATE /*delay*/);
		}
	};	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mainActivity = (RMDelegateViewController)getActivity() ;

		GlobalData=((RMGlobalData) mainActivity.getApplicationContext());
		GlobalData.setGlobalFontScale(mainActivity);
		
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();
		
		// Starts empty, together with modules_cnt and modules_cnt_scb.
		synchronized (this) {
			config_modules=new ArrayList<RMApplicationConfigDataStruct>();  
			modules_cnt=0;
			modules_cnt_scb=0;
		}
		// Portrait is locked only when useMF is false. When useMF is true, the back controls are
		// also hidden below.
		if (!mainActivity.useMF){	
			mainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		view = inflater.inflate(R.layout.rm_search_viewcontroller, container, false);

		View insertPointStatusBar = (View) view.findViewById(R.id.DeviLANSearch_Main_Layout);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);

		linearLayoutMain = (LinearLayout) view.findViewById(R.id.DeviLANSearch_Main_Layout);
        
		//Image-Theme
		if (GlobalData.globalTheme.themeNr==0){
			linearLayoutMain.setBackgroundColor(Color.WHITE);
		}else{
			linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
		}
		//Remove Statusbar-Back
		if (mainActivity.useMF){
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.leftButton.setVisibility(View.INVISIBLE);
		}
		modulesFoundTable = (ListView) view.findViewById(R.id.DeviLANSearch_List);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.DeviLANSearch_layoutLayout3);
		layoutHeader = (LinearLayout) view.findViewById(R.id.DeviLANSearch_layoutButton2);
		labelLeft = (TextView) view.findViewById(R.id.DeviLANSearch_labelLeft);
		labelRight= (TextView) view.findViewById(R.id.DeviLANSearch_labelRight);
		infoTxt = (TextView) view.findViewById(R.id.DeviLANSearch_labelInfo);
		progBar = (ProgressBar) view.findViewById (R.id.DeviLANSearch_ProgressBar);	
		segmentSorting = (SegmentedRadioGroup) view.findViewById(R.id.DeviLANSearch_segmentText);		
		labelInfoLAN= (TextView) view.findViewById(R.id.DeviLANSearch_labelInfoLAN);

		RadioButton radio1= (RadioButton) view.findViewById(R.id.button_one);
		RadioButton radio2= (RadioButton) view.findViewById(R.id.button_two);
		RadioButton radio3= (RadioButton) view.findViewById(R.id.button_three);

		if (GlobalData.globalTheme.themeNr !=0){
			segmentSorting.forceClassicMode =false;
			segmentSorting.changeButtonsImages(true);
		}
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.leftButton2.setVisibility(View.VISIBLE);
		statusBar.leftButton2.setOnClickListener (actionClear);
		
		statusBar.rightButton2.setVisibility(View.VISIBLE);
		statusBar.rightButton2.setText(NSLocalizedString(R.string.SEARCH_02));
		statusBar.rightButton2.setOnClickListener (actionCyclic);
		// Tapping the right button area starts a single search. rightButton2 toggles cyclic search
		// instead.
		statusBar.rightButtonLayout.setOnClickListener (actionSearch);

		//ListView Clear Divider
		modulesFoundTable.setDivider(null);
		modulesFoundTable.setDividerHeight(0);
		modulesFoundTable.setScrollingCacheEnabled(false);
		modulesFoundTable.setCacheColorHint(0);
		modulesFoundTable.setChoiceMode(ListView.CHOICE_MODE_NONE);
		modulesFoundTable.setSelector (R.drawable.rm_list_selector_none);
		
		modulesFoundTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ClickShow(v, position);
			}
		});
        //Images
        modulesFoundTable= GlobalData.globalTheme.getTableBackgroundImage(modulesFoundTable, mainActivity);
		
		//Use Textcolor
		int tColor = GlobalData.globalTheme.getTextColor(GlobalData.globalSettingsTextColor);						
		
		//Settings, Theme light Color applied
    	int themeColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalSettingsBackgroundColor);
		//Frames
		linearLayoutMain=GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, tColor);
		layoutHeader.setBackgroundColor(themeColor);
		labelInfoLAN.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(0xFFFFFFFF));
		if (GlobalData.globalTheme.themeNr==0){
			labelLeft.setBackgroundColor(GlobalData.globalFrameColor);
			labelRight.setBackgroundColor(GlobalData.globalFrameColor);		
		}else{
			labelLeft.setBackgroundColor(0x00000000);
			labelRight.setBackgroundColor(0x00000000);		
		}
		int rmyc;
		if (GlobalData.globalTheme.themeNr==0){
			rmyc=getResources().getColor(R.color.HK_COLOR_DARK_GRAY);
		}else{
			rmyc=Color.argb(175, 255, 255, 255);
		}		
		float rad =GlobalData.globalTheme.getCellRadiusSmall();
		infoTxt =(TextView) GlobalData.globalTheme.setCornerRadiusBackground2(infoTxt, 255, rmyc, rad);

		infoTxt.setText("Start ...");
		progBar.setVisibility(View.INVISIBLE);

		cyclicSearch=false;
		//Sorting
		segmentSorting.setOnCheckedChangeListener(this);
		radio1.setText(NSLocalizedString(R.string.NETWORK_03));
		radio2.setText(NSLocalizedString(R.string.NETWORK_02));		
		radio3.setText(NSLocalizedString(R.string.NETWORK_10));
		labelInfoLAN.setText (NSLocalizedString(R.string.SEARCH_09));
		labelSorting = (TextView) view.findViewById(R.id.DeviLANSearch_labelSort);
		labelSorting.setTextColor(GlobalData.globalSettingsTextColor);
		labelSorting.setText(NSLocalizedString(R.string.SEARCH_01));

		//Broadcast IP.
		try
		{
			BROADCAST_ADRDRESS = InetAddress.getByName("0.0.0.0");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}   
		//Font size for subviews
		linearLayoutMain=GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		timerHandler = new Handler();

		// Returning true consumes touches that reach the root layout, so they do not pass through
		// to views behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;			
			}
		});
		return view;
	}
	
	public void onStart()
	{
		super.onStart();
		statusBar.title.setText(NSLocalizedString(R.string.SEARCH_03));
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
	}
     
	/**
	 * Stops the receive loop as well, in case onPause did not already clear UDPServer.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (UDPServer != null)
		{
			UDPServer.stop_UDP_Server();
			UDPServer = null;
		}

		timerHandler.removeCallbacks(timerRunnable);
	}
	
	/**
	 * Rebuilds the list from config_modules, keeping the scroll position. A receive server is
	 * created only if none exists, so repeated resumes do not start a second task on the same
	 * port.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (defaultGATracker != null){
			defaultGATracker.sendView("NetworkSearch");
		}
		Parcelable state = modulesFoundTable.onSaveInstanceState();
		buildAdapter();
		updateListView();
		modulesFoundTable.onRestoreInstanceState(state);

		if (UDPServer == null)
		{
			UDPServer = new UDP_Server();
			UDPServer.runUdpServer();
		}

		timerHandler.postDelayed(timerRunnable, UPDATE_RATE /*delay*/);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The timer is removed first, so no tick triggers a search while the server is being
		// stopped. stop_UDP_Server only clears a flag, and the background loop closes the socket
		// within about one 100 ms receive timeout.
		timerHandler.removeCallbacks(timerRunnable);

		if (UDPServer != null)
		{
			UDPServer.stop_UDP_Server();
			UDPServer = null;
		}
	}	
	
	/**
	 * Restores the normal background of the previously highlighted row, highlights the tapped one
	 * in grey, and sends that device's configuration entry as the "configData" Serializable to
	 * RMNetworkSettingsViewControllerFrag, shown through loadRightViewController.
	 */
	void ClickShow(View v, int position){
		RMDbgLog.i("RMINFO", "Search: onItemClick, selected: " + position);
		if ((currentSelectedView!=null) && (currentSelectedView!=v)) {  //Reset last selected row
			currentSelectedView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(0xFFFFFFFF));
			//Rounded edges
			RMSearchItemAdapterFrag.ViewHolderFrag localHolder = (RMSearchItemAdapterFrag.ViewHolderFrag) currentSelectedView.getTag();
			localHolder.layoutContent= (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(localHolder.layoutContent, 255, 0xFFFFFFFF);
		}
		selectedRow=position;
		currentSelectedView=v;
		currentSelectedView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.GRAY));
		//Rounded edges
		RMSearchItemAdapterFrag.ViewHolderFrag localHolder = (RMSearchItemAdapterFrag.ViewHolderFrag) currentSelectedView.getTag();
		localHolder.layoutContent= (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(localHolder.layoutContent, 255, Color.GRAY);
		modulesFoundTable.invalidateViews();
		// position indexes config_modules directly, so the list order must match the adapter's row
		// order. Both are rebuilt together after each sort.
		RMApplicationConfigDataStruct rm =config_modules.get(selectedRow);
		Fragment frag=new RMNetworkSettingsViewControllerFrag();
		Bundle b= new Bundle();
		b.putSerializable("configData", rm);		
		mainActivity.loadRightViewController(frag, b);
	}

	/**
	 * Creates a new adapter with one label per device, numbered from 1. For three devices the
	 * labels are "1", "2", "3". It receives this fragment so it can call back into it.
	 */
	public void buildAdapter() 
	{
		String[] ids;    
		ids = new String[config_modules.size()];    
		for (int i = 0; i < ids.length; ++i) {        
			   ids[i] =  Integer.toString(i+1);    
		}
		RMSearchItemAdapterFrag o_adapter=new RMSearchItemAdapterFrag(mainActivity, R.layout.rm_search_cell, ids, RMSearchViewControllerFrag.this);
		offersAdapter=o_adapter;
	}
	
	void updateListView()
	{
		RMDbgLog.i("RMINFO", "Search: DeviLANSearchViewController, updateListView");
		modulesFoundTable.setAdapter(offersAdapter);

		// The SEARCH_05 text receives the UDP port and the current device count.
		String infoText = String.format(NSLocalizedString(R.string.SEARCH_05), SERVER_PORT, config_modules.size());
		infoTxt.setText(infoText);
	}
	
	/**
	 * An id at or beyond the list size returns a new default entry instead of throwing, and the
	 * case is logged.
	 */
	public RMApplicationConfigDataStruct GetbyId(int id)
	{
		RMApplicationConfigDataStruct rm;
		if (id<config_modules.size())
		{
			rm=config_modules.get(id);
		}
		else
		{
			RMDbgLog.i("RMINFO", "Search: GetbyId id out of range " + id);
			rm= new RMApplicationConfigDataStruct();
		}
		return rm;
	}
	
	public int GetSelectedSorting()
	{
		return sorting;
	}
	public int GetSelectedRow()
	{
		return selectedRow;
	}
	
	void cyclicUpdateTimer()
	{
	}
    
	void startAnimator()
	{
    	Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(400);
		progBar.startAnimation(anim);
		progBar.bringToFront();
		progBar.setVisibility(ProgressBar.VISIBLE);
    }
    
	/**
	 * The null check allows a call before the view has been inflated.
	 */
	void stopAnimator()
    {
    if (progBar != null)
    {
        progBar.clearAnimation();
        progBar.setVisibility(ProgressBar.INVISIBLE);
    }
    }
	 
	
	/**
	 * Returns the index of the first of the first modules_cnt entries whose six MAC bytes equal
	 * reply bytes 2–7, or -1 if none matches. With modules_cnt 0 it always returns -1.
	 */
	int UPDConfigFindMAC(byte [] Datagram)
	{
	int error, Index;
	Index=-1;
	error=0;
	for(int i=0;i<modules_cnt;i++)
	{
    	for(int j=0;j<6;j++)
    	{
        error=0;
        if (config_modules.get(i).mac[j]!=Datagram[j+2])
        {
            error=1;
            break;
        }
    	}
    if (error==0)
    {
        Index=i;
        break;
    }
	}
	return Index;
	}
    
	/**
	 * Decodes one reply and merges it into config_modules. Layout: byte 0 = 0, byte 1 = 0x03,
	 * bytes 2–7 MAC, bytes 8–9 big-endian length, 11–14 current IP, 15 DHCP flag, 16–19 IP, 20–23
	 * netmask, 24–27 gateway, 28–48 name, 49–113 data server, 114 proxy flag, 115–179 proxy
	 * server, 180–181 proxy port, 182–185 DNS.
	 */
	synchronized void UDPProcessData(byte[] chData, int nLength)
	{
		int i, IdxConfig;
		byte[] Buffer=new byte[21]; //ModulName 20
		// Packets shorter than 10 bytes or without the 0x00 0x03 header are dropped. A copy of
		// this fragment's own query would be dropped too, because its byte 1 is 1.
		if ((nLength<10) || (chData[0]!=0) || (chData[1]!=0x03)) return; //Ungültig
		String ww = String.format(Locale.getDefault(),"%02X %02X %02X %02X %02X %02X",chData[2], chData[3], chData[4], chData[5], chData[6], chData[7]);
		// Big-endian 16-bit length: bytes 0x00 0xBA give 186. Both this field and the received
		// length must equal 186.
		int command_len=((((int)chData[8] & 0xFF) <<8) + ((int) chData[9] & 0xFF));
		if ((command_len!=186) || (nLength!=186)) return; // Configuration
		//Config Data
		String sIP = String.format(Locale.getDefault(),"%03d.%03d.%03d.%03d",chData[11] & 0xFF, chData[12] & 0xFF, chData[13] & 0xFF, chData[14] & 0xFF);
		String sDHCP = String.format(Locale.getDefault(),"%d",chData[15]);
		String sIP_Address = String.format(Locale.getDefault(),"%03d.%03d.%03d.%03d",chData[16] & 0xFF, chData[17] & 0xFF, chData[18] & 0xFF, chData[19] & 0xFF);
		String sIP_Netmask = String.format(Locale.getDefault(),"%d.%d.%d.%d",chData[20] & 0xFF, chData[21] & 0xFF, chData[22] & 0xFF, chData[23] & 0xFF);
		String sIP_Gateway = String.format(Locale.getDefault(),"%d.%d.%d.%d",chData[24] & 0xFF, chData[25] & 0xFF, chData[26] & 0xFF, chData[27] & 0xFF);
		
		// Text fields are read up to the first zero byte, and each byte becomes one char without
		// any charset decoding.
		for (i=0;i<21;i++)
		{
		Buffer[i]=chData[28+i];
		}
		String sModulName = "";
		for(i=0;i<21;i++)
		{
			if (Buffer[i]==0) break;
			sModulName=sModulName+(char) Buffer[i];
		}

		Buffer=new byte[65];
		for (i=0;i<65;i++)
		{
		Buffer[i]=chData[49+i];
		}
		String sDataServer = "";
		for(i=0;i<65;i++)
		{
			if (Buffer[i]==0) break;
			sDataServer=sDataServer+(char) Buffer[i];
		}
			
		String sProxy_Enabled = String.format(Locale.getDefault(),"%d",chData[114]);

		for (i=0;i<65;i++)
		{
			Buffer[i]=chData[115+i];
		}
		String sProxy_Server = "";
		for(i=0;i<65;i++)
		{
			if (Buffer[i]==0) break;
			sProxy_Server=sProxy_Server+(char) Buffer[i];
		}
		
		String sProxy_Port = "";
		int iProxy_Port=((((int) chData[180] & 0xFF) <<8) +((int) chData[181] & 0xFF));
		sProxy_Port =String.format("%d",iProxy_Port);

		String sDNS_Server = String.format(Locale.getDefault(),"%03d.%03d.%03d.%03d",chData[182] & 0xFF, chData[183] & 0xFF, chData[184] & 0xFF, chData[186] & 0xFF);

		// A known MAC updates its existing entry in place. An unknown MAC appends a new entry at
		// index modules_cnt.
		IdxConfig=UPDConfigFindMAC(chData);
		int IdxFound=IdxConfig;
		if (IdxConfig<0)
		{
			IdxConfig=modules_cnt;
			RMApplicationConfigDataStruct rm= new RMApplicationConfigDataStruct();
			config_modules.add(rm);
		}

		//Fill data to global struct
		for (i=0;i<6;i++) config_modules.get(IdxConfig).mac[i]=chData[i+2];
		long IP_Address=((int)chData[11] & 0xFF)<<24 | ((int)chData[12] & 0xFF)<<16 | ((int)chData[13] & 0xFF)<<8  | ((int)chData[14] & 0xFF)<<0 ;
		if (IP_Address!=config_modules.get(IdxConfig).actual_ip) marker_update_table=1;
		config_modules.get(IdxConfig).actual_ip = IP_Address;
		if (config_modules.get(IdxConfig).dhcp!=chData[15]) marker_update_table=1;
		config_modules.get(IdxConfig).dhcp=(char) chData[15];

		IP_Address=((int)chData[16] & 0xFF)<<24 | ((int)chData[17] & 0xFF)<<16 | ((int)chData[18] & 0xFF)<<8  | ((int)chData[19] & 0xFF)<<0 ;
		if (IP_Address!=config_modules.get(IdxConfig).ip) marker_update_table=1;
		config_modules.get(IdxConfig).ip=IP_Address;

		IP_Address=((int)chData[20] & 0xFF)<<24| ((int)chData[21] & 0xFF)<<16 | ((int)chData[22] & 0xFF)<<8  | ((int)chData[23] & 0xFF)<<0 ;
		if (IP_Address!=config_modules.get(IdxConfig).netmask) config_modules.get(IdxConfig).netmask=IP_Address;

		IP_Address=((int)chData[24] & 0xFF)<<24 | ((int)chData[25] & 0xFF)<<16 | ((int)chData[26] & 0xFF)<<8  | ((int)chData[27] & 0xFF)<<0 ;
		config_modules.get(IdxConfig).gateway=IP_Address;
		if (IP_Address!=config_modules.get(IdxConfig).gateway) marker_update_table=1;

		if (config_modules.get(IdxConfig).name.equals(sModulName)==false) marker_update_table=1;
		config_modules.get(IdxConfig).name=sModulName;

		if (config_modules.get(IdxConfig).data_server.equals(sDataServer)==false) marker_update_table=1;
		config_modules.get(IdxConfig).data_server=sDataServer;
		
		char proxy_flag=(char)(((int)chData[114]) & 0xFF);
		if (config_modules.get(IdxConfig).proxy!=(proxy_flag)) marker_update_table=1;
		config_modules.get(IdxConfig).proxy=proxy_flag;
		
		if (config_modules.get(IdxConfig).proxy_server.equals(sProxy_Server)==false) marker_update_table=1;
		config_modules.get(IdxConfig).proxy_server=sProxy_Server;
		
		if (!(config_modules.get(IdxConfig).proxy_port==iProxy_Port)) marker_update_table=1;
		config_modules.get(IdxConfig).proxy_port=iProxy_Port;
		
		IP_Address=((int)chData[182] & 0xFF) << 24 | ((int)chData[183] & 0xFF) << 16 | ((int) chData[184] & 0xFF) << 8 | ((int) chData[185] & 0xFF);
		config_modules.get(IdxConfig).dns_ip=IP_Address;
		if (IP_Address!=config_modules.get(IdxConfig).dns_ip) marker_update_table=1;
		config_modules.get(IdxConfig).dns_ip=IP_Address;		
		//Check if new module
		if ((IdxFound==-1) && ((modules_cnt<MAX_MODULES-1)))
		{
        RMDbgLog.i("RMINFO", "Search: Insert IP: "+ sIP_Address +" in list");
		modules_cnt++;	
		modules_cnt_scb++;
		marker_update_table=1;
		}
	}

	//Check if we have data connection
	boolean checkDataConnection(){
		// Returns true only for a connected Wi-Fi or mobile network. As a side effect it updates
		// the static wifiConnected and mobileConnected flags, which callers read afterwards.
		boolean connectionAvaiable = false;
		ConnectivityManager connMgr = (ConnectivityManager) mainActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo(); // activeInfo will be null when no network activity
		if (activeInfo != null) {
			if (activeInfo.isConnected()) {
				wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
				mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
				connectionAvaiable = wifiConnected | mobileConnected;
			}else{
				wifiConnected = false;
				mobileConnected = false;			
			}
		}else{
			wifiConnected = false;
			mobileConnected = false;
		}
		return connectionAvaiable;		
	}

	/**
	 * Does not send directly. It replaces the server's outgoing message and sets markerSend, so
	 * the receive loop broadcasts the query after its current receive returns, within about 100
	 * ms. Without Wi-Fi, including a mobile-only connection, it only shows a toast.
	 */
	public void UDPSearchModulesSCB9xxx()
	{
		checkDataConnection();
		if (!wifiConnected){
			Toast.makeText(mainActivity, R.string.lost_connection, Toast.LENGTH_SHORT).show();		
		}else{
			if (UDPServer!=null){
			// Query of 10 bytes: byte 1 is 1, and bytes 8–9, read like the reply's length field,
			// give 10.
			byte[] sbuf=new byte[10];	
			sbuf[1]=1;
			sbuf[9]=10;
			UDPServer.Message=sbuf;
			UDPServer.markerSend=true;		
			searchSteps =4;
			startAnimator();
			}
		}
	}
	
	View.OnClickListener BackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mainActivity.useMF==false)
			{ 
				mainActivity.backPressed();
			}
		}};
 
	View.OnClickListener actionSearch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UDPSearchModulesSCB9xxx();
		}};
        
	/**
	 * Resets the counts, selection and list together under the fragment lock, so a reply being
	 * processed cannot see a cleared list with old counts.
	 */
	OnClickListener actionClear = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		synchronized (RMSearchViewControllerFrag.this) {
    		modules_cnt=0;
    		modules_cnt_scb=0;
    		selectedRow=-1;
    		config_modules.clear();
    		buildAdapter();
    		updateListView();
    		}
    	}};		
 	
	/**
	 * Toggles cyclic mode and switches the button text between SEARCH_02 and SEARCH_04. The
	 * searches themselves are issued from the timer.
	 */
	OnClickListener actionCyclic = new OnClickListener() {
		@Override
		public void onClick(View v) {

			cyclicSearch=!cyclicSearch;			
			if (cyclicSearch) statusBar.rightButton2.setText(NSLocalizedString(R.string.SEARCH_04));
			else statusBar.rightButton2.setText(NSLocalizedString(R.string.SEARCH_02));
		}};

		
	/**
	 * Maps the three segment buttons to sort modes 0 (IP), 1 (name) and 2 (MAC), stores the mode
	 * in the static field and re-sorts at once.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (segmentSorting == group) {

			if (checkedId == R.id.button_one) {
				RMDbgLog.i("RMINFO", "Search: onCheckedChanged, RadioGroup IP");
				sorting=0;
				resortModule(sorting);
			}
			else if (checkedId == R.id.button_two) {
				RMDbgLog.i("RMINFO", "Search: onCheckedChanged, RadioGroup Name");
				sorting=1;
				resortModule(sorting);
			}
			else if (checkedId==R.id.button_three) {
				RMDbgLog.i("RMINFO", "Search: onCheckedChanged, RadioGroup MAC");
				sorting=2; //MAC
				resortModule(sorting);
			}
			if (GlobalData.globalTheme.themeNr !=0){
				segmentSorting.updateTextColors();
			}		
		}	
	}
	
	
	/**
	 * Stores the mode in every entry, then sorts with the entries' natural ordering and rebuilds
	 * the list. It does nothing for an empty list. It locks the same monitor as UDPProcessData, so
	 * sorting never overlaps a merge.
	 */
	synchronized void resortModule(int mode)
	{
		if (config_modules.size()>0)
		{
			for (RMApplicationConfigDataStruct rm :config_modules){
				rm.compType=mode;
			}
		    Collections.sort(config_modules);
			buildAdapter();
			updateListView();
		}
	}

//UDP-Client
	public class UDP_Client
	{
		/**
		 * Bytes sent by SendMessage. It must be set before the call, since it is read on the
		 * background thread.
		 */
		public byte[] Message;
		private AsyncTask<Void, Void, Void> async_cient;

		@SuppressLint("NewApi")
		public void SendMessage()
		{
			// Opens a short-lived unbound socket for each call, sends one broadcast to SERVER_PORT
			// and closes it in finally. Errors are only printed.
			async_cient = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					DatagramSocket ds = null;

					try
					{
						ds = new DatagramSocket();
						DatagramPacket dp;
						dp = new DatagramPacket(Message, Message.length, getBroadcastAddress(), SERVER_PORT);
						ds.setBroadcast(true);
						ds.send(dp);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (ds != null)
						{
							ds.close();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
				}
			};

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				async_cient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				async_cient.execute((Void[])null);
			}
		}
	}

    /**
     * Derives the subnet broadcast from the Wi-Fi DHCP address and netmask.
     */
    InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) mainActivity.getApplicationContext().getSystemService((Context.WIFI_SERVICE));
        DhcpInfo dhcp = wifi.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
    }
    
//UDP-Server    
	public class UDP_Server
	{
		/**
		 * Cleared by stop_UDP_Server. The receive loop checks it after each receive attempt.
		 */
		private boolean Server_aktiv = true;
		/**
		 * Starts true, so the loop sends a second query right after the one sent at startup.
		 */
		public boolean markerSend = true;
		public byte[] Message;
		private DatagramSocket ds = null;
		private AsyncTask<Void, Void, Void> async;

		public UDP_Server()
		{
			byte[] sbuf = new byte[10];
			sbuf[1] = 1;
			sbuf[9] = 10;
			Message = sbuf;
		}

		@SuppressLint("NewApi")
		public void runUdpServer()
		{
			async = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					// A single 4096-byte buffer is reused for every packet, and dp.getLength()
					// tells UDPProcessData how much of it is valid.
					byte[] lMsg = new byte[4096];
					DatagramPacket dp = new DatagramPacket(lMsg, lMsg.length);

					try
					{
						try
						{
							ds = new DatagramSocket(SERVER_PORT);
							// The 100 ms timeout keeps receive from blocking for long, so the loop
							// keeps checking Server_aktiv and markerSend. Each timeout surfaces as
							// an IOException that the inner catch ignores.
							ds.setSoTimeout(100);
						}
						catch (SocketException ste)
						{
								RMDbgLog.e("RMINFO", "Search: DatagramSocket Error " + ste.getMessage());
						}

						// If binding failed, ds is still null. This send's error is logged, the
						// first receive throws, and the outer catch ends the task.
						SendMessage();

						while (Server_aktiv)
						{
							try
							{
								ds.receive(dp);
								InetAddress iadr = dp.getAddress();
								int port = dp.getPort();
								RMDbgLog.i("RMINFO", "Search: UDP_Server, Received UDP message : " + dp.getLength() + " Bytes from: " + iadr.getHostAddress() + "Port: " + port);
								lMsg = dp.getData();
								// Runs on the background thread. UDPProcessData is synchronized,
								// and the UI learns of changes only through marker_update_table.
								UDPProcessData(lMsg, dp.getLength());
							}
							catch (IOException e)
							{
							}

							// Sends are made from this thread after a receive attempt, so the same
							// bound socket is used for sending and receiving.
							if (markerSend)
							{
								SendMessage();
								markerSend = false;
							}
						}
					}
					catch (Exception e)
					{
						RMDbgLog.e("RMINFO", "Search: DatagramSocket Error " + e.getMessage());
					}
					finally
					{
						if (ds != null)
						{
							ds.close();
						}
					}
					return null;
				}
			};

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else
			{
				async.execute((Void[])null);
			}
		}

		/**
		 * Returns at once. The task stops after its current receive ends and closes the socket in
		 * finally.
		 */
		public void stop_UDP_Server()
		{
			Server_aktiv = false;
		}

		/**
		 * Broadcasts Message from the server's bound socket on port 8003, so devices can reply to
		 * that port. Failures, including a null socket, are only logged.
		 */
		@SuppressLint("NewApi")
		public void SendMessage()
		{
			try
			{
				DatagramPacket dp;
				dp = new DatagramPacket(Message, Message.length, getBroadcastAddress(), SERVER_PORT);
				ds.setBroadcast(true);
				ds.send(dp);
			}
			catch (Exception e)
			{
				RMDbgLog.e("RMINFO", "RMINFO: Datagram Send Error " + e.getMessage());
			}
		}
	}


	/**
	 * Looks up a string resource, so it needs the fragment to be attached.
	 */
	private String NSLocalizedString(int id) {
		return getResources().getString(id);
	}  	    
	
}
