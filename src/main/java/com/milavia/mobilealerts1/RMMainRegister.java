/*
 * Starts push registration on a background AsyncTask and writes the returned token into the shared
 * RMGlobalData only when registration succeeds. The constructor must run first, because it sets
 * the static context that the background call uses.
 */
package com.milavia.mobilealerts1;

import java.io.IOException;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * Registers the app for push messages and keeps the token in GlobalData.stringDeviceToken, which the
 * cloud requests carry. mContext is the application context for code that has no other.
 */
public class RMMainRegister {

	static final String SENDER_ID = "RMMainRegister";

	public static Context mContext;

	RMGlobalData GlobalData;
	AsyncTask<Void, Void, String> registerTask;

	public RMMainRegister(RMGlobalData globalData) {
		GlobalData = globalData;
		// Static, so the last constructed instance decides the context for every user of mContext.
		mContext = globalData;
	}

	public void registerInBackground() {
		// A second call while a registration is pending or running returns at once, so only one
		// request is in flight.
		if (registerTask != null && registerTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		registerTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Blocking network call; an IOException is logged and turned into null.
					return GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
				} catch (IOException e) {
					RMDbgLog.e("RMERROR", "RMMainRegister registerInBackground(): " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String token) {
				// On failure stringDeviceToken keeps its earlier value.
				if (token != null) {
					GlobalData.stringDeviceToken = token;
					RMDbgLog.i("RMINFO", "RMMainRegister registerInBackground(): token=" + token);
				}
			}
		};
		registerTask.execute();
	}
}
