/*
 * Fragment that shows a help page in an embedded WebView under a status bar. onCreateView inflates
 * the layout and hides the status bar's left and back buttons. It wires the right button to
 * reloadURL, sets up the info label and the WebView, and then loads the page once. reloadURL
 * builds the address from the GlobalData.URL_HELP format string and loads it only while Wi-Fi or
 * mobile data is connected. onStart sets the title, and onResume logs an analytics view and hides
 * the buttons again after the status bar is reinitialised.
 */
package com.milavia.mobilealerts1.info;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;

import java.util.Locale;

public class RMInfoViewControllerFrag extends Fragment {

	View view;
	LinearLayout linearLayoutMain;

	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	public String titleStr = "";

	RMStatusBar statusBar;

	private static WebView webView;

	private TextView infoTxt;
	
	 
	public String urlStr = "";

	private Tracker defaultGATracker;
	private GoogleAnalytics mGaInstance;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();

		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		GlobalData.setGlobalFontScale(mainActivity);
		
		if (!mainActivity.useMF)
        {
			// Disable Landscape mode for smaller screens
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        }
                
        // First create layout with default settings
		view = inflater.inflate(R.layout.rm_web_viewcontroller, container, false);

		
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);

		defaultGATracker = mGaInstance.getDefaultTracker();
		
        View insertPointStatusBar = view.findViewById(R.id.RMWebView_Main_Layout);
        // The status bar is built into the same main layout that is fetched again below as
        // linearLayoutMain.
        statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,1);
        
        linearLayoutMain = (LinearLayout) view
				.findViewById(R.id.RMWebView_Main_Layout);

		
		statusBar.leftButton.setVisibility(View.INVISIBLE);
		// Disable Back button
		statusBar.layoutBack.setVisibility(View.INVISIBLE);
	
		// The right status bar button is the only way to reload the page by hand.
		statusBar.rightButton.setOnClickListener(ReloadListener);
		
		
		infoTxt = (TextView)view.findViewById(R.id.RMSettings_TextInfo);
		// The label starts as "Start ..." and shows the full requested URL after each successful
		// reload.
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// With the header setting off, the label is hidden, but reloadURL still updates its text.
		if (GlobalData.setting_GUI_show_header == false) {
			infoTxt.setVisibility(View.GONE);
		}
		
		
		
		titleStr = NSLocalizedString(R.string.Tab_Info);

		webView = (WebView) view.findViewById(R.id.RMWebView_webView);
		webView.setWebViewClient(new HKWebViewClientFrag());
		WebSettings webSetting = webView.getSettings();

		// Enable java script
		webSetting.setJavaScriptEnabled(true);

	

		reloadURL();

		// Consume all touches on the view
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return view;
	}

	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// /////////////////////////// WebViewClient
	// /////////////////////////////////
	public class HKWebViewClientFrag extends WebViewClient 
	{
		/**
		 * Loading the link in this WebView and returning true keeps navigation inside the fragment
		 * instead of handing it to an external browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			 return true;
		}
	}
	// ///////////////////////////////////////////////////////////////////////

	void reloadURL() {
		
		// The connection flags are refreshed first so the check below reflects the current network
		// state.
		GlobalData.updateConnectedFlags();
		
		// When offline, nothing is loaded and the WebView and label keep their previous content.
		if ( GlobalData.wifiConnected || GlobalData.mobileConnected )
		{
		
		String strlanguage = Locale.getDefault().getLanguage();
		
		// Any language other than German or French falls back to English, so "it" becomes "en".
		if (!strlanguage.equals("de") && !strlanguage.equals("fr"))
			strlanguage = "en";

		long utc=System.currentTimeMillis() ; 
		// Integer division turns milliseconds into whole seconds, for example 12345678 becomes
		// 12345, so each reload requests a distinct URL.
		utc/=1000; // sec
		
		String strFormat = GlobalData.URL_HELP;
		
		// URL_HELP must hold three format specifiers accepting language, theme number and seconds
		// in that order, or String.format throws.
		urlStr = String.format(strFormat,
				strlanguage,GlobalData.globalTheme.themeNr,utc);
		
		// Shows information for User
		infoTxt.setText(urlStr);
		
		webView.loadUrl(urlStr); 
		}

	}

	View.OnClickListener ReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			reloadURL();

		}
	};

	/**
	 * Looks up a string resource by ID, so text follows the device locale.
	 */
	private String NSLocalizedString(int tagId) {
		return getResources().getString(tagId);
	}

	@Override
	public void onStart() {
		
		// The title is set here rather than in onCreateView, so it is refreshed each time the
		// fragment becomes visible.
		super.onStart();
		
		// Update Title from strings.xml
		statusBar.title
				.setText(NSLocalizedString(R.string.Tab_Info));

	}

	///////////////////////////////// onResume //////////////////////////////////
	@Override
	public void onResume() {
		// The analytics call is skipped when no default tracker was obtained.
		super.onResume();
		// Google Analytics Show view
		
		if (defaultGATracker!=null) {defaultGATracker.sendView("Info");}	

		// reinit can change button visibility, so the back layout and left button are hidden again
		// after it.
		statusBar.reinit();
		statusBar.layoutBack.setVisibility(View.INVISIBLE);
		// Disable Menu button
		statusBar.leftButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
}
