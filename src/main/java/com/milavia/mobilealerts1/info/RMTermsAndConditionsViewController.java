/*
 * Activity that shows the terms and offers an accept button only when it is started with the
 * startedScanner extra set to true. Accepting records the choice in the shared application object,
 * persists it, flags the settings list for refresh and closes the screen. Close only finishes and
 * changes nothing.
 */
package com.milavia.mobilealerts1.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

/**
 * Shows the terms and conditions. Opened from the dashboard ("startedScanner": before a sensor can
 * be added) the terms are accepted here; opened from the settings they are only shown, since the
 * settings row beside the button accepts them.
 */
public class RMTermsAndConditionsViewController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_terms_and_conditions_viewcontroller);
		final RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

		View buttonAccept = findViewById(R.id.RMTermsAndConditions_Button_Accept);
		// The extra defaults to false, so a caller that omits it never sees the accept button.
		if (getIntent().getBooleanExtra("startedScanner", false) == false) {
			buttonAccept.setVisibility(View.GONE);
		}
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalData.setting_accept_tac = true;
				GlobalData.storeSettings();
				// Tells the settings screen that its rows must be rebuilt to show the new
				// acceptance.
				GlobalData.updateSettingCells = true;
				finish();
			}
		});
		findViewById(R.id.RMTermsAndConditions_Button_Close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
