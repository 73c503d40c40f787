package com.milavia.mobilealerts1.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.milavia.mobilealerts1.settings.SettingsTestApp;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushTest {

	SettingsTestApp t;

	@Before
	public void start() throws Exception {
		t = new SettingsTestApp();
	}

	@After
	public void stop() {
		t.stop();
	}

	/** What GCM delivers to the app: the broadcast, then the service the receiver starts. */
	void push(Intent intent) throws InterruptedException {
		t.app.sendBroadcast(intent.setAction("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("eu.renrovan.weatherhub").setPackage("eu.renrovan.weatherhub"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(t.app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, service).create().get().onHandleIntent(service);
		Thread.sleep(5);
		SystemClock.sleep(5);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void registrationSetsTheTokenAndTheRetryStops() {
		TestCloud.waitFor(() -> t.app.stringDeviceToken.length() >= 10);
		String token = t.app.stringDeviceToken;
		RMDashBoardViewControllerFrag dashboard = t.openTab(0, RMDashBoardViewControllerFrag.class);
		ReflectionHelpers.setField(dashboard, "cntRegister", 50);
		TestCloud.waitFor(() -> (int) ReflectionHelpers.getField(dashboard, "cntRegister") < 50);
		TestCloud.waitFor(() -> (int) ReflectionHelpers.getField(dashboard, "cntRegister") > 2);
		assertEquals(token, t.app.stringDeviceToken);
	}

	@Test
	public void twoMessagesPostTwoNotificationsAndAreKept() throws Exception {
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
		assertTrue(t.app.updateDashBoard);

		RMGlobalData next = SettingsTestApp.restart(t.app);
		next.loadMessagesFromUserDefaults();
		assertEquals(Arrays.asList("Window open", "Smoke alarm"), next.arrayPushMessages);
	}

	@Test
	public void sendErrorsAndDeletedNoticesAreOnlyShown() throws Exception {
		push(new Intent().putExtra("message_type", "send_error").putExtra("message", "x"));
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(2, notifications().size());
		RMGlobalData next = SettingsTestApp.restart(t.app);
		next.loadMessagesFromUserDefaults();
		assertTrue(next.arrayPushMessages.isEmpty());
	}
}
