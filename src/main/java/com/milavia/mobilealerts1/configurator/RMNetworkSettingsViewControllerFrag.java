/*
 * Shows the network configuration of a device, received as a serialized
 * RMApplicationConfigDataStruct in the fragment arguments, lets the user edit it, and sends it
 * back by UDP broadcast. onCreateView keeps the received struct untouched for Reload and edits a
 * copy. It wires each EditText to two regular expressions: one filters characters while typing,
 * the other decides whether the field is complete. On focus change or the editor action,
 * verifySelectedField parses the selected field into the working copy and updateGUI redraws every
 * widget from it. Set and Reboot build fixed-layout byte packets that UDP_Client broadcasts from a
 * background thread.
 */
package com.milavia.mobilealerts1.configurator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMNetworkSettingsViewControllerFrag extends Fragment implements TextView.OnEditorActionListener, TextWatcher, View.OnKeyListener
{
	/**
	 * Host activity, cast in onCreateView; its useMF flag decides the orientation lock and whether
	 * the Back controls work.
	 */
	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	private GoogleAnalytics mGaInstance;
	private Tracker defaultGATracker;
		
	View view;
	LinearLayout linearLayoutMain;
	private TextView labelDescriptionName;
	private TextView labelDescriptionIP;
	private TextView labelDescriptionNetmask;
	private TextView labelDescriptionGateway;
	private TextView labelDescriptionDNS;
	private TextView labelDescriptionDHCP;
	private TextView labelDescriptionUseProxy;
	private TextView labelDescriptionPort;
	private TextView labelDescriptionMAC;
	private TextView labelDescriptionActualIP;
	private EditText textName;
	private EditText textIP;
	private EditText textNetmask;
	private EditText textGateway;
	private EditText textDNS;
	private CheckBox switchDHCP;
	private CheckBox switchProxy;
	private EditText textProxyServer;
	private EditText textPort;
	
	private TextView labelMACAddress;
	private TextView labelActualIP;
	
	private Button buttonReboot;
	private Button buttonReload;
	private Button buttonSet;
	private Button buttonWeb;
	
	/**
	 * Holds Reboot, Reload, Set and Web, so one loop can apply the theme's button styling to all
	 * four.
	 */
	ArrayList<Button> arrayButtonFields;
	/**
	 * Parallel to arrayRegEx and arrayRegExValidCharacter: index i in all three lists refers to
	 * the same field, and selectedTextIndex indexes all of them.
	 */
	ArrayList<EditText> arrayEditFields;
	ArrayList<Pattern> arrayRegEx;
	ArrayList<Pattern> arrayRegExValidCharacter;
	/**
	 * Last accepted text of the selected field; onTextChanged writes it back when a keystroke
	 * produces characters the filter rejects.
	 */
	String textDataOld="";
	/**
	 * Index of the field that last gained or lost focus; it starts at 0, the name field.
	 */
	int selectedTextIndex=0;
	
	/**
	 * Working copy changed by the form and sent by Set and Reboot; device_config_data_old stays as
	 * received.
	 */
	RMApplicationConfigDataStruct device_config_data;
	RMApplicationConfigDataStruct device_config_data_old;
    /**
     * Destination port for both the configuration and the reboot broadcast.
     */
    private int SERVER_PORT = 8003;
    private DatagramSocket ds = null;
    
    /**
     * Created in onResume and cancelled in onPause, so the periodic update runs only while the
     * fragment is resumed.
     */
    Timer timer = null;
	TimerTask timerTask = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be an RMDelegateViewController and the application an RMGlobalData, or
		// these casts throw ClassCastException.
		mainActivity = (RMDelegateViewController)getActivity();
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
		GlobalData.setGlobalFontScale(mainActivity);
		
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
	    defaultGATracker = mGaInstance.getDefaultTracker();

	    // Portrait is locked only when useMF is false.
	    if(!mainActivity.useMF)
	    {
	    	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		    
    	view = inflater.inflate(R.layout.rm_network_settings_viewcontroller, container, false);
    	
    	View insertPointStatusBar = (View)view.findViewById(R.id.RMNetworkSettings_Main_Layout);
    	statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,0);
	    
	    // get layout for theme change
	    LinearLayout linearLayoutMain = (LinearLayout)(view.findViewById(R.id.RMNetworkSettings_Main_Layout));
	    linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);
	    if(GlobalData.globalTheme.themeNr==0)
	    	linearLayoutMain.setBackgroundColor(Color.WHITE);
	    
	    // When useMF is set the Back controls are hidden, and BackListener also ignores clicks in
	    // that mode.
	    if(mainActivity.useMF)
		{
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.leftButton.setVisibility(View.INVISIBLE);
		}
	    statusBar.leftButton.setOnClickListener(BackListener);
	    statusBar.layoutBack.setOnClickListener(BackListener);
	    statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
	    statusBar.title.setText(NSLocalizedString(R.string.NETWORK_01));
	    
	    labelDescriptionName = (TextView)(view.findViewById(R.id.RMNetworkSettings_labelName));
	    labelDescriptionIP = (TextView)(view.findViewById(R.id.RMNetworkSettings_labelIP));
	    labelDescriptionNetmask =(TextView)(view.findViewById(R.id.RMNetworkSettings_labelNetmask));
	    labelDescriptionGateway=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelGateway));
	    labelDescriptionDNS=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelDNS));
	    labelDescriptionDHCP=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelDHCP));
	    labelDescriptionUseProxy=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelInfoProxy));
	    labelDescriptionPort=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelPort));
	    labelDescriptionMAC=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelMAC));
	    labelDescriptionActualIP=(TextView)(view.findViewById(R.id.RMNetworkSettings_descriptionActualIP));
	    
	    textName=(EditText)(view.findViewById(R.id.RMNetworkSettings_editName));
	    textIP=(EditText)(view.findViewById(R.id.RMNetworkSettings_editIP));
	    textNetmask=(EditText)(view.findViewById(R.id.RMNetworkSettings_editNetmask));
	    textGateway=(EditText)(view.findViewById(R.id.RMNetworkSettings_editGateway));
	    textDNS=(EditText)(view.findViewById(R.id.RMNetworkSettings_editDNS));
	    switchDHCP=(CheckBox)(view.findViewById(R.id.RMNetworkSettings_checkDHCP));
	    switchProxy=(CheckBox)(view.findViewById(R.id.RMNetworkSettings_checkProxy));
	    textProxyServer=(EditText)(view.findViewById(R.id.RMNetworkSettings_editProxyServer));
	    textPort = (EditText)(view.findViewById(R.id.RMNetworkSettings_editPort));
	    labelMACAddress=(TextView)(view.findViewById(R.id.RMNetworkSettings_editMAC));
	    labelActualIP=(TextView)(view.findViewById(R.id.RMNetworkSettings_labelActualIP));

	    buttonReboot = (Button)(view.findViewById(R.id.RMNetworkSettings_buttonReboot));
	    buttonReload = (Button)(view.findViewById(R.id.RMNetworkSettings_buttonReload));
	    buttonSet = (Button)(view.findViewById(R.id.RMNetworkSettings_buttonSet));
	    buttonWeb = (Button)(view.findViewById(R.id.RMNetworkSettings_buttonWebinterface));
	    
	    // apply text color of the current theme
	    int colorTextCurrentTheme = GlobalData.globalTheme.getTextColor(GlobalData.globalSettingsTextColor);
	    linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain,colorTextCurrentTheme);
	    // Theme 0 gets a white background above, so the edit texts are forced to black to stay
	    // readable.
	    if(GlobalData.globalTheme.themeNr==0)
	    {
	    	textName.setTextColor(Color.BLACK);
	    	textIP.setTextColor(Color.BLACK);
	    	textNetmask.setTextColor(Color.BLACK);
	    	textGateway.setTextColor(Color.BLACK);
	    	textDNS.setTextColor(Color.BLACK);
	    }
	    
	    labelDescriptionName.setText(NSLocalizedString(R.string.NETWORK_02));
	    labelDescriptionIP.setText(NSLocalizedString(R.string.NETWORK_03));
	    labelDescriptionNetmask.setText(NSLocalizedString(R.string.NETWORK_04));
	    labelDescriptionGateway.setText(NSLocalizedString(R.string.NETWORK_05));
	    labelDescriptionDNS.setText(NSLocalizedString(R.string.NETWORK_06));
	    labelDescriptionDHCP.setText(NSLocalizedString(R.string.NETWORK_07));
	    labelDescriptionUseProxy.setText(NSLocalizedString(R.string.NETWORK_08));
	    labelDescriptionPort.setText(NSLocalizedString(R.string.NETWORK_09));
	    labelDescriptionMAC.setText(NSLocalizedString(R.string.NETWORK_10));
	    labelDescriptionActualIP.setText(NSLocalizedString(R.string.NETWORK_11));
	    
	    buttonReload.setText(NSLocalizedString(R.string.NETWORK_13));
	    buttonSet.setText(NSLocalizedString(R.string.NETWORK_14));
	    buttonReboot.setText(NSLocalizedString(R.string.NETWORK_12));
	    
	    buttonReload.setOnClickListener(actionReload);
	    buttonSet.setOnClickListener(actionSet);
	    buttonReboot.setOnClickListener(actionReboot);
	    
	    // hide button
	    buttonReboot.setVisibility(View.INVISIBLE);
	    // Set and Reboot start hidden; showHideButton further down shows them only when every
	    // field passes its full pattern.
	    buttonSet.setVisibility(View.INVISIBLE);
	    
	    // change color of buttons
	    arrayButtonFields = new ArrayList<Button>();
	    arrayButtonFields.add(buttonReboot);
	    arrayButtonFields.add(buttonReload);
	    arrayButtonFields.add(buttonSet);
	    arrayButtonFields.add(buttonWeb);
	    for(Button btn : arrayButtonFields)
	    {
	    	GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(btn);
	    }
	    
	    // read config data passed in the arguments
	    Bundle b = this.getArguments();
	    // The arguments must carry "configData", because updateGUI reads device_config_data
	    // immediately after this block.
	    if(b!=null)
	    {
	    	// Reload restores from this field; the form edits a copy.
	    	device_config_data_old = (RMApplicationConfigDataStruct)b.getSerializable("configData");
	    	device_config_data = copyConfig(device_config_data_old);
	    }
	    
	    // fill in all string from data
	    updateGUI();
	    
	    // Set switch handler
	    switchDHCP.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
	    {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	        {
	        	dhcpChanged();
	        }
	    });
	    switchProxy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
	    {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	        {
	        	proxyChanged();
	        }
	    });
	    
	    // editable text fields, index matches selectedTextIndex
	    arrayEditFields = new ArrayList<EditText>();
	    arrayEditFields.add(textName);
	    arrayEditFields.add(textIP);
	    arrayEditFields.add(textNetmask);
	    arrayEditFields.add(textGateway);
	    arrayEditFields.add(textDNS);
	    arrayEditFields.add(textProxyServer);
	    arrayEditFields.add(textPort);
	    
	    // define which string patterns are allowed
	    arrayRegEx  = new ArrayList<Pattern>();
	    arrayRegExValidCharacter  = new ArrayList<Pattern>();
	    arrayRegEx.add(Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\ ]{1,20}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\ ]{0,20}"));
	    arrayRegEx.add(Pattern.compile("[0-9\\.]{1,15}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[0-9\\.]{0,15}"));
	    arrayRegEx.add(Pattern.compile("[0-9\\.]{1,15}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[0-9\\.]{0,15}"));
	    arrayRegEx.add(Pattern.compile("[0-9\\.]{1,15}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[0-9\\.]{0,15}"));
	    arrayRegEx.add(Pattern.compile("[0-9\\.]{1,15}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[0-9\\.]{0,15}"));
	    arrayRegEx.add(Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\ ]{1,64}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\ ]{0,64}"));
	    arrayRegEx.add(Pattern.compile("[0-9]{1,5}"));
	    arrayRegExValidCharacter.add(Pattern.compile("[0-9]{0,5}"));
	    
	    for(EditText edit : arrayEditFields)
	    {
		    edit.setSingleLine(true);
		    edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		    edit.addTextChangedListener(this);
		    // Runs both when a field gains focus and when it loses focus. verifySelectedField must
		    // run before selectedTextIndex moves, otherwise the text would be committed into the
		    // wrong config member.
		    edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					// close last selected text box and save value
					verifySelectedField();
					
					// save old Text
					textDataOld = ((EditText)v).getText().toString();
					
					// find new selection
					for(int i=0;i<arrayEditFields.size();i++)
					{
						if((EditText)v==arrayEditFields.get(i))
						{
							selectedTextIndex = i;
							RMDbgLog.i("RMINFO","setOnFocusChangeListener,  Edit :"+selectedTextIndex);
							break;
						}
					}
				}
			});
		    
		    // Done commits the selected field and toggles the soft keyboard; returning true
		    // consumes the action.
		    edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					verifySelectedField();
					
					// hide keyboard
					InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

					return true;
				}
			});
	    }
	    
	    // Colors every field red or normal for the initial data; showHideButton repeats the same
	    // check to set the button visibility.
	    verifyFieldsValid(0);
	    showHideButton();
	    
	    // Changing font sizes
	    GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
	    
	    // consume all touch events by a listener that always returns true
	    view.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
	    
	    return view;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(defaultGATracker != null)
			defaultGATracker.sendView("NetworkSettings");
		
		// onResume runs on the main thread, so this Handler posts to it. The TimerTask runs on the
		// Timer's own thread and hands cyclicUpdateTimer back to the UI thread, first at once and
		// then every 500 ms.
		Handler handler = new Handler();
		timer = new Timer(false);
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post( new Runnable()
				{
					public void run()
					{
						cyclicUpdateTimer();
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 500);
	}
	
	@Override
	public void onPause()
	{
		// A cancelled Timer cannot be scheduled again, which is why onResume always creates a new
		// one.
		if(timer!=null)
		{
			timer.cancel();
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Overwrites every widget from device_config_data, so text typed into a field that is not yet
	 * committed is lost. Each setText also fires the TextWatcher, and each setChecked fires the
	 * checkbox listeners.
	 */
	void updateGUI()
	{
		textName.setText(device_config_data.name);
	    textIP.setText(getIPString(device_config_data.ip));
	    textNetmask.setText(getIPString(device_config_data.netmask));
	    textGateway.setText(getIPString(device_config_data.gateway));
	    textDNS.setText(getIPString(device_config_data.dns_ip));
	    if(device_config_data.dhcp==1)
	    {
	    	switchDHCP.setChecked(true);
	    }
	    else
	    {
	    	switchDHCP.setChecked(false);
	    }
	    if(device_config_data.proxy==1)					
	    {
	    	switchProxy.setChecked(true);
	    }
	    else
	    {
	    	switchProxy.setChecked(false);
	    }
	    textProxyServer.setText(device_config_data.proxy_server);
	    textPort.setText(""+device_config_data.proxy_port);
	    
	    // Each of the six MAC bytes prints as two uppercase hex digits, e.g. bytes 0x00 0x1A 0x2B
	    // 0x3C 0x4D 0x5E give "00:1A:2B:3C:4D:5E".
	    String strMAC = String.format(Locale.getDefault(), "%02X:%02X:%02X:%02X:%02X:%02X",device_config_data.mac[0],device_config_data.mac[1],device_config_data.mac[2],device_config_data.mac[3],device_config_data.mac[4],device_config_data.mac[5]);  
	    labelMACAddress.setText(strMAC);
	    labelActualIP.setText(getIPString(device_config_data.actual_ip));
	}
	
	@SuppressWarnings("deprecation")
	boolean verifyFieldsValid(int startNr)
	{
		boolean retValue=true;
		for(int i=startNr;i<arrayEditFields.size();i++)
		{
			EditText field = arrayEditFields.get(i);
			Pattern patt = arrayRegEx.get(i);
			String str = field.getText().toString();
			
			Matcher matcher = patt.matcher(str);
			if (matcher.matches()==false || str.length()==0)
			{
				retValue = false;
				field.setBackgroundResource(R.drawable.lr_text_round_shape_red);
				field.setTextSize(15);
				if(startNr!=0)
					break;
			}
			else
			{
				GradientDrawable drawable1 = (GradientDrawable)GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
				field.setBackgroundDrawable(drawable1);
				field.setTextSize(15);	
			}
		}
		return retValue;
	}
	
	void showHideButton()
	{
		// The local named hidden is true when all fields are valid, and in that case the buttons
		// are made visible.
		boolean hidden = verifyFieldsValid(0);	
			
	    // hide button
		if (hidden==true)
		{
			buttonReboot.setVisibility(View.VISIBLE);
			buttonSet.setVisibility(View.VISIBLE);
		}
		else
		{
		    buttonReboot.setVisibility(View.INVISIBLE);
		    buttonSet.setVisibility(View.INVISIBLE);
		}
	}
	
	String getIPString(long ip)
	{
	    String strIP = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip>>24)&0xff,(ip>>16)&0xff,(ip>>8)&0xff,(ip>>0)&0xff);
	    return strIP;
	}
	
	/**
	 * Changes only the working copy; nothing reaches the device until Set is pressed.
	 */
	void dhcpChanged()
	{
		if(switchDHCP.isChecked())
		{
			device_config_data.dhcp =1;
		}
		else
		{
			device_config_data.dhcp =0;
		}
	}
	
	void proxyChanged()
	{
		if(switchProxy.isChecked())
		{
			device_config_data.proxy =1;
		}
		else
		{
			device_config_data.proxy =0;
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Filters whatever the user types. It tests the field at selectedTextIndex, not the
	 * CharSequence passed in. Writing textDataOld back re-enters this method with the restored
	 * text, which then gets stored. The cursor is placed where the rejected edit began, and the
	 * button visibility is recomputed after every change.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Pattern patt = arrayRegExValidCharacter.get(selectedTextIndex);
		String str = arrayEditFields.get(selectedTextIndex).getText().toString();
		Matcher matcher = patt.matcher(str);
		boolean charactersValid = matcher.matches();
		
		if(charactersValid)
		{
			textDataOld = str;
		}
		else
		{
			arrayEditFields.get(selectedTextIndex).setText(textDataOld);
			arrayEditFields.get(selectedTextIndex).setSelection(start);
		}
		showHideButton();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	/**
	 * Commits the text of the selected field into device_config_data. The name and proxy server
	 * are stored as typed. Address and port fields are parsed only if valid; otherwise a dialog
	 * appears, the stored value stays, and updateGUI puts the old text back into the field.
	 */
	void verifySelectedField()
	{
		String str = arrayEditFields.get(selectedTextIndex).getText().toString();
		
		switch(selectedTextIndex)
		{
		case 0:
		    String strName = textName.getText().toString();
			device_config_data.name = strName;
		    updateGUI();
			break;
		case 1:
		    String strIPAddress = textIP.getText().toString();
		    if(verifyIPString(strIPAddress)==true)
		    {
		    	device_config_data.ip = textToIP(strIPAddress);
		    }
		    else
		    {
		    	dialogOK(NSLocalizedString(R.string.NETWORK_18));
		    }
		    updateGUI();
			break;
		case 2:
		    String strNetmask = textNetmask.getText().toString();
		    if(verifyIPString(strNetmask)==true)
		    {
		    	device_config_data.netmask = textToIP(strNetmask);
		    }
		    else
		    {
		    	dialogOK(NSLocalizedString(R.string.NETWORK_19));
		    }
		    updateGUI();
			break;
		case 3:
		    String strGateway = textGateway.getText().toString();
		    if(verifyIPString(strGateway)==true)
		    {
		    	device_config_data.gateway = textToIP(strGateway);
		    }
		    else
		    {
		    	dialogOK(NSLocalizedString(R.string.NETWORK_20));
		    }
		    updateGUI();
			break;
		case 4:
		    String strDNS = textDNS.getText().toString();
		    if(verifyIPString(strDNS)==true)
		    {
		    	device_config_data.dns_ip = textToIP(strDNS);
		    }
		    else
		    {
		    	dialogOK(NSLocalizedString(R.string.NETWORK_21));
		    }
		    updateGUI();
			break;
		case 5:
		    String strProxyServer = textProxyServer.getText().toString();
		    device_config_data.proxy_server = strProxyServer;
		    updateGUI();
			break;
		case 6:
			String strPortDHCP = textPort.getText().toString();
			if(verifyPortString(strPortDHCP)==true)
		    {
		    	// verifyPortString has already parsed this text, so parseInt cannot throw here.
		    	device_config_data.proxy_port = Integer.parseInt(strPortDHCP);
		    }
			else
			{
				dialogOK(NSLocalizedString(R.string.NETWORK_22));
			}
			updateGUI();
			break;
		default:
		}
	}
	
	/**
	 * Accepts whole numbers from 1 to 65534, e.g. "8080" passes while "0", "65535", "abc" and
	 * "99999999999" fail; a NumberFormatException also yields false.
	 */
	boolean verifyPortString(String portText)
	{
		boolean ret_value = false;
		
		int value = 0;
		try
		{
			value = Integer.parseInt(portText);
			if((value>0)&&(value<65535))
			{
				ret_value = true;
			}
		}
		catch (NumberFormatException e)
		{
			value = 0;
			ret_value = false;
		}
		return(ret_value);
	}
	
	boolean verifyIPString(String ipText)
	{
		boolean ret_value = true;
			
		String[] arr = ipText.split("\\.");
		if(arr.length==4)
		{
			for (String str : arr)
			{
				try
				{
					int value = Integer.parseInt(str);
					if((value<0)||(value>255))
						ret_value = false;
				}
				catch (NumberFormatException e)
				{
					ret_value = false;
					break;
				}
			}	
		}
		else
		{
			ret_value = false;
		}
		return(ret_value);
	}
	
	/**
	 * Packs four octets into a long, highest first. Input that does not split into four parts
	 * gives 0, and a part that cannot be parsed counts as 0. Callers check the text with
	 * verifyIPString first.
	 */
	long textToIP(String ipText)
	{
		
		int value[] = new int[4];
		value[0] = 0;
		value[1] = 0;
		value[2] = 0;
		value[3] = 0;
		
		String[] arr = ipText.split("\\.");
		if(arr.length==4)
		{
			for(int i=0;i<4;i++)
			{
				try
				{
					value[i] = Integer.parseInt(arr[i]);
				}
				catch (NumberFormatException e)
				{
					value[i] = 0;
				}
			}
		}
		long returnValue = 0;
		returnValue = (long)value[0]<<8;
		returnValue = (returnValue + value[1])<<8;
		returnValue = (returnValue + value[2])<<8;
		returnValue = (returnValue + value[3]);
		return(returnValue);
	}
	
	View.OnClickListener actionReboot = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			dialogOKCancelReboot();
		}
	};
	
	View.OnClickListener actionReload = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// A fresh copy is taken again, so edits after this Reload still leave
			// device_config_data_old unchanged.
			device_config_data = copyConfig(device_config_data_old);
			updateGUI();
		}
	};
	
	View.OnClickListener actionSet = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The focused field may not have lost focus yet, so its text is committed before the
			// packet is built.
			verifySelectedField();
			SetIPConfigOverUDP(device_config_data);
		}
	};
	
	View.OnClickListener BackListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Navigation back happens only when useMF is false; otherwise the click does nothing.
			if(!mainActivity.useMF)
			{
				mainActivity.backPressed();
			}
		}
	};
	
	/**
	 * Both dialog buttons only dismiss it; the line breaks are appended to the message before
	 * RMDialogBuilder lays it out.
	 */
	public void dialogOK(String strMsg)
    {
		String msgStr = strMsg+"<BR><BR><BR>";
		AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity,R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.NETWORK_17);
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
	    adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new AlertDialog.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
	    
	    RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);
		
		AlertDialog ad = adb.create();
		ad.show();
		lradb.setRMDialogButtonGUI(mainActivity, ad, false, false);
    }
	
	void SetIPConfigOverUDP(RMApplicationConfigDataStruct config)
	{
	    int i;
	    
	    // The buffer holds 200 bytes, of which the first 181 are sent. Bytes 0-1 are the command
	    // (0x00 0x04), 2-7 the MAC, 8-9 the length, and the payload follows from byte 10.
	    byte[] udpstr = new byte[200];
	    
	    udpstr[0] = 0x00;			// Cmd_H
	    udpstr[1] = 0x04;			// Cmd_L
	    
		// The MAC copied from the received config is placed in the packet header.
		for(i=0;i<6;i++)
			udpstr[2+i] = config.mac[i];		//Mac
	    
	    udpstr[8] = 0x00;			// len length H
	    // Length 181 = 0x00B5, the same count passed to SendMessage; the byte cast keeps the bit
	    // pattern 0xB5.
	    udpstr[9] = (byte)181;			// len length L
	    
	    udpstr[10] = (byte)config.dhcp;		//dhcp
	    
	    udpstr[11] = (byte)((config.ip>>24)&0xff);		//ip - big endian
	    udpstr[12] = (byte)((config.ip>>16)&0xff);
	    udpstr[13] = (byte)((config.ip>>8)&0xff);
	    udpstr[14] = (byte)((config.ip>>0)&0xff);
	    
	    udpstr[15] = (byte)((config.netmask>>24)&0xff);		//netmask - big endian
	    udpstr[16] = (byte)((config.netmask>>16)&0xff);
	    udpstr[17] = (byte)((config.netmask>>8)&0xff);
	    udpstr[18] = (byte)((config.netmask>>0)&0xff);

	    udpstr[19] = (byte)((config.gateway>>24)&0xff);		//gateway - big endian
	    udpstr[20] = (byte)((config.gateway>>16)&0xff);
	    udpstr[21] = (byte)((config.gateway>>8)&0xff);
	    udpstr[22] = (byte)((config.gateway>>0)&0xff);
	    
		// The name occupies bytes 23-43, and byte 43 is then forced to zero, so at most 20
		// characters go out, matching the name pattern. Each char is cast to a byte, keeping its
		// low 8 bits.
		for(i=0;i<21;i++)
		{
			if(i<config.name.length())
				udpstr[23+i] = (byte)config.name.charAt(i);	//name
			else
				udpstr[23+i] = 0;
		}
	    
	    udpstr[43] = 0x00;		// String terminator    

		// data_server cannot be edited on this screen and is passed through from the received
		// struct. It fills 44-108 with byte 108 zeroed, so at most 64 characters are sent.
		for(i=0;i<65;i++)
		{
			if(i<config.data_server.length())
				udpstr[44+i] = (byte)config.data_server.charAt(i);	//data_server
			else
				udpstr[44+i] = 0;
		}
	    
	    udpstr[108] = 0x00;		// String terminator    
	    
	    udpstr[109] = (byte)config.proxy;		// proxy

		// Same scheme as data_server: bytes 110-174 with 174 zeroed, so at most 64 characters,
		// matching the proxy server pattern.
		for(i=0;i<65;i++)
		{
			if(i<config.proxy_server.length())
				udpstr[110+i] = (byte)config.proxy_server.charAt(i);	//proxy_server
			else
				udpstr[110+i] = 0;
		}
	    
	    udpstr[174] = 0x00;		// String terminator    

	    // The port is sent in two bytes, high first, e.g. 8080 gives 0x1F 0x90.
	    udpstr[175] = (byte)((config.proxy_port>>8)&0xff);		//proxy_port - big endian
	    udpstr[176] = (byte)((config.proxy_port>>0)&0xff);

	    udpstr[177] = (byte)((config.dns_ip>>24)&0xff);		// dns - big endian
	    udpstr[178] = (byte)((config.dns_ip>>16)&0xff);
	    udpstr[179] = (byte)((config.dns_ip>>8)&0xff);
	    udpstr[180] = (byte)((config.dns_ip>>0)&0xff);
	    
	    RMDbgLog.i("RMINFO","Network: Send configuration to RM ERF-Gateway");
	    UDP_Client UDPClient = new UDP_Client();
	    UDPClient.SendMessage(udpstr,181);
	}
	
	void dialogOKCancelReboot()
    {
		AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity,R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.NETWORK_12);
		String msgStr = NSLocalizedString(R.string.NETWORK_25);
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
	    // The reboot packet is sent only from the positive button; Cancel just dismisses.
	    adb.setPositiveButton(NSLocalizedString(R.string.NETWORK_12), new AlertDialog.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				RebootOverUDP(device_config_data);
			}
	    });
	    
	    RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);
		
		AlertDialog ad = adb.create();
		ad.show();
		lradb.setRMDialogButtonGUI(mainActivity, ad, true, false);
    }
	
	void RebootOverUDP(RMApplicationConfigDataStruct config)
	{
	    int i;
	    
	    // Only the 10-byte header is sent: command 0x00 0x05, the MAC that addresses the device,
	    // and length 10.
	    byte[] udpstr = new byte[20];
	    
	    udpstr[0] = 0x00;			// Cmd_H
	    udpstr[1] = 0x05;			// Cmd_L
	    
		for(i=0;i<6;i++)
			udpstr[2+i] = config.mac[i];		//Mac
	    
	    udpstr[8] = 0x00;			// len length H
	    udpstr[9] = (byte)10;			// len length L
	    
	    RMDbgLog.i("RMINFO","Network: Send configuration to RM ERF-Gateway");
	    UDP_Client UDPClient = new UDP_Client();
	    UDPClient.SendMessage(udpstr,10);
	}

	
	/**
	 * Each SendMessage starts a new one-shot AsyncTask that broadcasts a single datagram and reads
	 * no reply.
	 */
	public class UDP_Client
	{  
		private AsyncTask<Void, Void, Void> async_cient;
		
		@SuppressLint("NewApi")
		public void SendMessage(final byte[] Message, final int length)
		{
			async_cient = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{			    	   
					DatagramSocket ds = null;
					try
					{
						// A new socket per send; broadcast must be enabled on it before sending to
						// the subnet broadcast address, and finally closes it on both success and
						// failure.
						ds = new DatagramSocket();
						DatagramPacket dp;
						dp = new DatagramPacket(Message, length, getBroadcastAddress(), SERVER_PORT);
						ds.setBroadcast(true);
						ds.send(dp);
					}
					catch (Exception e)
					{
						// Failures, including errors finding the broadcast address, are only
						// logged; the user gets no message.
						RMDbgLog.e("RMINFO","Network: DatagramSocket Error "+e.getMessage());
						if (ds != null)
						{
							ds.close();
						}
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
			// THREAD_POOL_EXECUTOR lets this send run in parallel with other AsyncTasks instead of
			// queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				async_cient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
			else
			{
				async_cient.execute();
			}
		}
	}
	
	
	/**
	 * Derives the broadcast address of the current Wi-Fi network from DhcpInfo.
	 */
	InetAddress getBroadcastAddress() throws IOException
	{
	  WifiManager wifi = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	  DhcpInfo dhcp = wifi.getDhcpInfo();

	  // Keeps the network bits of the address and sets all host bits, e.g. address 0x0A01A8C0 with
	  // mask 0x00FFFFFF gives 0xFF01A8C0.
	  int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
	  byte[] quads = new byte[4];
	  for (int k = 0; k < 4; k++)
	    quads[k] = (byte) (broadcast >> k * 8 & 0xff);
	  return InetAddress.getByAddress(quads);
	}
	
	/**
	 * Copies field by field. The MAC array is cloned so the copy and the source never share it;
	 * the strings are shared, which is harmless because Java strings are immutable.
	 */
	RMApplicationConfigDataStruct copyConfig(RMApplicationConfigDataStruct src)
	{
		RMApplicationConfigDataStruct c = new RMApplicationConfigDataStruct();
		c.mac = src.mac.clone();
		c.actual_ip = src.actual_ip; c.ip = src.ip; c.netmask = src.netmask; c.gateway = src.gateway; c.dns_ip = src.dns_ip;
		c.dhcp = src.dhcp; c.proxy = src.proxy;
		c.name = src.name; c.data_server = src.data_server; c.proxy_server = src.proxy_server;
		c.proxy_port = src.proxy_port; c.compType = src.compType;
		return c;
	}
	
	private String NSLocalizedString(int id)
	{
		// Resolves a string resource through the fragment's resources, so it needs the fragment to
		// be attached.
		String strText = getResources().getString(id);
		return strText;
	}
	
	/**
	 * Called on the UI thread every 500 ms while the fragment is resumed, via the timer started in
	 * onResume.
	 */
	void cyclicUpdateTimer()
	{
	}
}
