/*
 * Holds the window-contact alarm settings, with four switches and two minute limits, and renders
 * them as fixed English text.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Locale;

// Window alarm settings: alarm on opening, on closing, and when open/closed longer than
// wotalarm/wctalarm minutes.
public class RMWindowSensorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean woalarmactive, wcalarmactive, wotalarmactive, wctalarmactive;
	public int wotalarm, wctalarm;

	public boolean isAlertActive() {
		// True if any one of the four switches is on; the minute values alone do not count.
		return woalarmactive || wcalarmactive || wotalarmactive || wctalarmactive;
	}

	// 0 opened, 1 closed, 2 open too long, 3 closed too long
	public String getAlertInfo(int index) {
		// Locale.ENGLISH keeps the digits Western on every device; an index outside 0..3 gives "".
		switch (index) {
		case 0: return "Alarm when opened";
		case 1: return "Alarm when closed";
		case 2: return String.format(Locale.ENGLISH, "Alarm when open > %d min", wotalarm);
		case 3: return String.format(Locale.ENGLISH, "Alarm when closed > %d min", wctalarm);
		}
		return "";
	}

	// index -1 lists every active alarm, one a line
	public String getAlertString(int index) {
		// A non-negative index returns that alarm's text even when the alarm is switched off.
		if (index >= 0) return getAlertInfo(index);
		boolean[] active = {woalarmactive, wcalarmactive, wotalarmactive, wctalarmactive};
		String str = "";
		for (int i = 0; i < active.length; i++) {
			// Adds a newline only in front of the second and later entries: with only opened and
			// closed-too-long on and wctalarm 30 the result is "Alarm when opened\nAlarm when
			// closed > 30 min"; with none on it is "".
			if (active[i]) str += (str.length() > 0 ? "\n" : "") + getAlertInfo(i);
		}
		return str;
	}
}
