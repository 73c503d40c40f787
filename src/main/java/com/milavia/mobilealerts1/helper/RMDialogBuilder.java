/*
 * Styles AlertDialogs in two steps. Before show(), setRMDialogGUI inflates a custom title row and
 * sets the message. After show(), the dialog's buttons exist, and setRMDialogButtonGUI sets their
 * font and weight from the selected theme and can hide the negative button.
 */
package com.milavia.mobilealerts1.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;

/** Gives the app's alert dialogs their title row (symbol and title), an HTML message and themed buttons. */
public class RMDialogBuilder {

	/**
	 * Works on the builder, so it must run before the dialog is created.
	 */
	public void setRMDialogGUI(Context context, AlertDialog.Builder adb, String title, String message) {
		View titleView = LayoutInflater.from(context).inflate(R.layout.rm_dialog_title, null);
		((TextView) titleView.findViewById(R.id.RMDialog_Label_Title)).setText(title);
		adb.setCustomTitle(titleView);
		// Newlines become <br> because Html.fromHtml otherwise joins lines. For example, "A\nB"
		// shows as two lines; a null message leaves the dialog without one.
		adb.setMessage(message == null ? null : Html.fromHtml(message.replace("\n", "<br>")));
	}

	/**
	 * Call after show(). With twoButtons false only the positive button stays. The action button
	 * (the negative one when negativeIsAction, else the positive one) is set in bold.
	 */
	public void setRMDialogButtonGUI(Context context, AlertDialog dialog, boolean twoButtons, boolean negativeIsAction) {
		// The application context must be RMGlobalData, or this cast throws.
		Typeface font = ((RMGlobalData) context.getApplicationContext()).globalTheme.getSelectedFont();
		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (negative != null) {
			negative.setTypeface(font, negativeIsAction ? Typeface.BOLD : Typeface.NORMAL);
			// GONE rather than INVISIBLE, so the hidden button takes no room.
			if (!twoButtons) negative.setVisibility(View.GONE);
		}
		// getButton is null for a button the builder never set, so each button is styled only if
		// present.
		if (positive != null) {
			positive.setTypeface(font, negativeIsAction ? Typeface.NORMAL : Typeface.BOLD);
		}
	}
}
