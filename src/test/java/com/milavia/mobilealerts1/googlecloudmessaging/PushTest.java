/*
 * Drives the GCM receive path under Robolectric. push() sends the receive broadcast, checks that
 * the receiver started GcmIntentService and runs that service's handler. The tests then inspect
 * posted notifications, dialogs shown on the dashboard, and what storage still holds after a
 * restart. The tests share the app's push message list, its stored copy read by
 * loadMessagesFromUserDefaults, and the dashboard fragment's private counters, which they read by
 * reflection. Setting arrayPushMessages to null before launch() acts as a new process that sees
 * only stored messages. shown() and waitTicks() together prove that a message's dialog appears
 * exactly once, even after several timer cycles.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushTest extends TestApp {

	/** What GCM delivers to the app: the broadcast, then the service the receiver starts. */
	void push(Intent intent) throws InterruptedException {
		// The action, category and package are set on the caller's intent itself, so the passed
		// Intent object is changed as well as sent.
		app.sendBroadcast(intent.setAction("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("eu.renrovan.weatherhub").setPackage("eu.renrovan.weatherhub"));
		// Idling the main looper delivers the broadcast, so the receiver has started the service
		// before getNextStartedService is read; without it that call returns null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The service is created and its onHandleIntent is called on the test thread, not on a
		// worker, so its work, such as posting the notification, is finished when push returns.
		Robolectric.buildService(GcmIntentService.class, service).create().get().onHandleIntent(service);
		Thread.sleep(5);
		SystemClock.sleep(5);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void registrationSetsTheTokenAndTheRetryStops() throws Exception {
		launch();
		// Registration runs in the background; the test polls until the token has at least 10
		// characters.
		TestCloud.waitFor(() -> app.stringDeviceToken.length() >= 10);
		String token = app.stringDeviceToken;
		RMDashBoardViewControllerFrag dashboard = openTab(0, RMDashBoardViewControllerFrag.class);
		// Forcing cntRegister to 50 and seeing it drop below 50 shows the dashboard resets the
		// counter. Seeing it climb past 2 shows the timer keeps counting. Throughout, the
		// registered token must stay the same.
		ReflectionHelpers.setField(dashboard, "cntRegister", 50);
		TestCloud.waitFor(() -> (int) ReflectionHelpers.getField(dashboard, "cntRegister") < 50);
		TestCloud.waitFor(() -> (int) ReflectionHelpers.getField(dashboard, "cntRegister") > 2);
		assertEquals(token, app.stringDeviceToken);
	}

	@Test
	public void twoMessagesPostTwoNotifications() throws Exception {
		launch();
		// Two pushes with different texts must give two notifications, each titled WeatherHub,
		// with the app icon and a content intent that opens the tab-host activity.
		push(new Intent().putExtra("message", "Window open"));
		push(new Intent().putExtra("message", "Smoke alarm"));

		List<Notification> posted = notifications();
		assertEquals(2, posted.size());
		for (Notification n : posted) {
			assertEquals("WeatherHub", n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(R.drawable.tfa_icon_64, n.getSmallIcon().getResId());
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals("eu.renrovan.weatherhub.WeatherHub_TabhostViewController", open.getComponent().getClassName());
		}
		assertNotEquals(posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
				posted.get(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// Handling a push also flags the dashboard for a refresh.
		assertTrue(app.updateDashBoard);
	}

	/** The dashboard shows each stored message once: one stored before the start, one while the app runs. */
	@Test
	public void messagesAreShownOnceOnTheDashboard() throws Exception {
		// Pushed before launch, so once the in-memory list is cleared this message exists only in
		// storage.
		push(new Intent().putExtra("message", "Window open"));
		app.arrayPushMessages = null;	// a new process has only what was stored
		launch();
		TestCloud.waitFor(() -> shown("Window open") == 1);
		push(new Intent().putExtra("message", "Smoke alarm"));
		TestCloud.waitFor(() -> shown("Smoke alarm") == 1);
		// Once each message has appeared, several more timer ticks must not show either one again.
		waitTicks();
		assertEquals(1, shown("Window open"));
		assertEquals(1, shown("Smoke alarm"));
		// The latest dialog's custom title is the PUSH_01 string followed by the app name.
		assertEquals(app.getString(R.string.PUSH_01) + "WeatherHub",
				((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView().findViewById(R.id.RMDialog_Label_Title)).getText().toString());

		// A fresh start finds nothing stored, so shown messages are removed from storage.
		RMGlobalData next = restart(app);
		next.loadMessagesFromUserDefaults();
		assertTrue(next.arrayPushMessages.isEmpty());
	}

	/** A push without text brings the dialog once with no message text, and the next start none. */
	@Test
	public void aMessageWithoutTextIsShownOnceWithoutText() throws Exception {
		launch();
		push(new Intent().putExtra("title", "Alarm"));
		TestCloud.waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
		waitTicks();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(app.getString(R.string.PUSH_01) + "WeatherHub",
				((TextView) shadowOf(dialog).getCustomTitleView().findViewById(R.id.RMDialog_Label_Title)).getText().toString());
		// A push with only a title still brings the dialog, with an empty message text, and leaves
		// the in-memory list empty.
		assertEquals("", shadowOf(dialog).getMessage().toString());
		assertTrue(app.arrayPushMessages.isEmpty());

		app.arrayPushMessages = null;	// a new process has only what was stored
		launch();
		waitTicks();
		// After the simulated restart, the shown-dialog count is still 1, so nothing was stored
		// for the next start.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** Lets the dashboard's cyclic timer run a few times. */
	void waitTicks() {
		RMDashBoardViewControllerFrag dash = openTab(0, RMDashBoardViewControllerFrag.class);
		// wait is a private counter the dashboard's timer increases; waiting for 5 more increments
		// lets the timer fire several times.
		int tick = ReflectionHelpers.getField(dash, "wait");
		TestCloud.waitFor(() -> (int) ReflectionHelpers.getField(dash, "wait") > tick + 4);
	}

	int shown(String message) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only AlertDialogs count, and only when their message equals the text exactly.
			if ((d instanceof AlertDialog) && shadowOf((AlertDialog) d).getMessage().toString().equals(message)) n++;
		}
		return n;
	}

	@Test
	public void sendErrorsAndDeletedNoticesAreOnlyShown() throws Exception {
		launch();
		// Messages of type send_error and deleted_messages still post notifications, but nothing
		// is kept for the next start.
		push(new Intent().putExtra("message_type", "send_error").putExtra("message", "x"));
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(2, notifications().size());
		RMGlobalData next = restart(app);
		next.loadMessagesFromUserDefaults();
		assertTrue(next.arrayPushMessages.isEmpty());
	}
}
