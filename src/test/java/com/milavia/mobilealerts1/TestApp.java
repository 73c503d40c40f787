/*
 * Drives the whole app inside Robolectric for a test. start points the app's cloud setting at a
 * CloudStandIn. addSensor fills the scanned and dashboard lists. launch builds the activity and
 * runs the main looper until the dashboard is loaded, and tapRow records the tapped row so device
 * can return its record. The fields app, controller, activity and row are shared by these calls,
 * so launch must come before tapRow, openTab, screen or landscapeGraph. stop undoes what start and
 * launch set up, and the static helpers search view trees, read list rows as text and read fields
 * the screens keep private.
 */
package com.milavia.mobilealerts1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** The started app of a test: the cloud stand-in, sensors added as the add-sensor screens add them, the launch,
 *  a tap on a dashboard row and the screens it opens. Tests extend it, or hold one to share a set-up. */
public class TestApp {

	/**
	 * The Robolectric application cast to RMGlobalData; every helper reads and writes the app's
	 * lists and settings through it.
	 */
	public final RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
	public CloudStandIn cloud;
	public ActivityController<WeatherHub_DelegateViewController> controller;
	public WeatherHub_DelegateViewController activity;
	/**
	 * Dashboard index of the sensor tapped last; tapRow sets it and device reads it, so device
	 * means nothing before a tap.
	 */
	public int row;
	/**
	 * Captured when the object is built, before a test can change the default zone, so stop can
	 * put it back.
	 */
	final TimeZone machineZone = TimeZone.getDefault();

	@Before
	public void start() throws Exception {
		// Set before the cloud starts and before any launch, so every launch in the test sees it
		// already set.
		app.setting_accept_tac = true;
		cloud = TestCloud.start(app);
	}

	/** Closes the app, so that its screens stop their timers, the stand-in, and gives back the time zone. */
	@After
	public void stop() {
		// controller stays null when the test never launched, and then there is nothing to close.
		if (controller != null) controller.pause().stop().destroy();
		cloud.stop();
		TimeZone.setDefault(machineZone);
	}

	/** Adds a sensor the way the keyboard and scanner screens do. */
	public void addSensor(String id, String more) {
		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
		senRec.sensorID = id;
		senRec.sensorMore = more;
		app.arrayScannedSensorIDs.add(senRec);
		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.deviceid = id;
		// Read right after the scanned record is made, so the name is whatever
		// sensorUserDescription starts with, not a value set here.
		devRec.name = senRec.sensorUserDescription;
		devRec.scannedAndUserData = senRec;
		app.arrayDashBoard.add(devRec);
		// Called only once both lists hold the new records.
		app.storeSensorIDsInUserDefaults();
	}

	/** Launches the app (an earlier one is closed first) and waits for its loaded dashboard list; in multi-frame mode the dashboard first opens row 0 by itself. */
	public WeatherHub_DelegateViewController launch() {
		if (controller != null) controller.pause().stop().destroy();
		// Reset so the wait below cannot pass on a value left from an earlier launch; it must
		// reach 2 again for this activity.
		app.markerDashboardLoaded = 0;
		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		activity = controller.get();
		// All three must hold: the marker at 2 or more, the list's adapter set, and, when useMF is
		// on, middleViewController created by the dashboard's own first open.
		TestCloud.waitFor(() -> (app.markerDashboardLoaded >= 2) && (((ListView) activity.findViewById(R.id.RMDashboard_ListView)).getAdapter() != null)
				&& (!activity.useMF || (activity.middleViewController != null)));
		return activity;
	}

	/** Selects a tab of the tab bar and returns the screen it shows. */
	public <T extends Fragment> T openTab(int index, Class<T> type) {
		app.tabhostControllerFrag.setTab(index);
		// The fragment can be found before it is resumed, so the wait checks both.
		TestCloud.waitFor(() -> (tab(type) != null) && tab(type).isResumed());
		return tab(type);
	}

	<T extends Fragment> T tab(Class<T> type) {
		// Searches only the tab host's child fragments and returns the first match, or null while
		// the tab's screen is not added yet.
		for (Fragment f : app.tabhostControllerFrag.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}

	/** A second application object on the same storage: what the next start of the app reads. */
	public static RMGlobalData restart(RMGlobalData app) {
		RMGlobalData next = new RMGlobalData();
		// attachBaseContext is protected in ContextWrapper, hence the reflective call; the old
		// object's base context makes the new one read the same storage in onCreate, and nothing
		// here installs it as the Robolectric application.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		next.onCreate();
		return next;
	}

	/** A tap on the sensor's dashboard row. */
	public void tapRow(String id) {
		// Stored before the click so device can find the record afterwards; the click passes a
		// null view, the row as position and 0 as id.
		row = app.getSensorIDIndexInList(id);
		((ListView) activity.findViewById(R.id.RMDashboard_ListView)).performItemClick(null, row, 0);
		idle();
	}

	/** Adds the sensor, launches the app and taps the sensor's row. */
	public void openRow(String id) {
		addSensor(id, "");
		launch();
		tapRow(id);
	}

	/** The dashboard record of the sensor tapped last. */
	public RMSensorDeviceRecord device() {
		return app.arrayDashBoard.get(row);
	}

	public void idle() {
		ShadowLooper.idleMainLooper();
	}

	public void click(View view) {
		view.performClick();
		idle();
	}

	/** The newest open screen of that class. */
	public <T extends Fragment> T screen(Class<T> type) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// There is no early return, so the last match in the manager's list wins.
			if (type.isInstance(f)) found = type.cast(f);
		}
		if (found == null) throw new AssertionError(type.getSimpleName() + " not open");
		return found;
	}

	/** Turns the phone to landscape and waits for the graph that opens. */
	public RMMultiDrawView landscapeGraph() {
		// '+land' adds the landscape qualifier to the current ones instead of replacing them;
		// configurationChange then delivers it to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		TestCloud.waitFor(() -> find(activity.getWindow().getDecorView(), RMMultiDrawView.class) != null);
		return find(activity.getWindow().getDecorView(), RMMultiDrawView.class);
	}

	/** The first view of that class in the view tree. */
	public static <T> T find(View view, Class<T> type) {
		// Depth-first and pre-order: the view itself is tested before its children, so a matching
		// ViewGroup hides any match inside it.
		if (type.isInstance(view)) return type.cast(view);
		// For a leaf view the instanceof test fails at once, so the loop body never runs.
		for (int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The texts of the TextViews of each row the list's adapter gives, each text followed by '|'. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A null convertView makes getView build a fresh row for every position, including rows
		// out of sight; a row whose visible TextViews read 12 and km/h gives "12|km/h|".
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** The texts of the shown TextViews in a view, each followed by '|'. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Only the TextView's own visibility is checked, and children are visited whatever their
		// parent's visibility, so a VISIBLE TextView inside a GONE group still counts; Buttons,
		// being TextViews, are included.
		if ((view instanceof TextView) && (view.getVisibility() == View.VISIBLE)) sb.append(((TextView) view).getText()).append('|');
		for (int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** A field of a screen that its package keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		// Starts at the runtime class and climbs the superclasses, so a field declared lower down
		// hides one of the same name higher up.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		// Reached only after Object has been searched without a match.
		throw new AssertionError("no field " + name);
	}
}
