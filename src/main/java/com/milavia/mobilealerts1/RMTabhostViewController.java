/*
 * An activity with no screen of its own. When the tab fragment already exists, it copies that
 * fragment's TabHost and registers itself in RMGlobalData. It then starts the package's launch
 * intent and finishes in the same onCreate. reInitTabHost and setTab only pass the call on to the
 * fragment, and do nothing while it is missing.
 */
package com.milavia.mobilealerts1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * What a push notification opens. The tabs live in RMTabhostViewControllerFrag inside the
 * launcher activity (RMDelegateViewController), so this activity brings that one to the front
 * and closes. Where the tabs exist, it registers as GlobalData.tabhostController and hands its
 * members on to them.
 */
public class RMTabhostViewController extends Activity {

	public TabHost mTabHost;
	RMGlobalData GlobalData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalData = (RMGlobalData) getApplicationContext();
		// When no fragment exists yet, mTabHost stays null and tabhostController is not set.
		if (GlobalData.tabhostControllerFrag != null) {
			mTabHost = GlobalData.tabhostControllerFrag.mTabHost;
			GlobalData.tabhostController = this;
		}

		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		// Finishing right away keeps this activity out of the back stack.
		finish();
	}

	public void reInitTabHost() {
		if (GlobalData.tabhostControllerFrag != null) GlobalData.tabhostControllerFrag.reInitTabHost();
	}

	public void setTab(int index) {
		if (GlobalData.tabhostControllerFrag != null) GlobalData.tabhostControllerFrag.setTab(index);
	}
}
