package com.milavia.mobilealerts1.settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.TestCloud;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;
import standin.cloud.CloudStandIn;

/** The started app (cloud stand-in, launcher, dashboard loaded) for the settings, info and push tests. */
public class SettingsTestApp {

	public final RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
	public final CloudStandIn cloud;
	public final WeatherHub_DelegateViewController activity;
	final ActivityController<WeatherHub_DelegateViewController> controller;

	public SettingsTestApp() throws Exception {
		cloud = TestCloud.start(app);
		controller = Robolectric.buildActivity(WeatherHub_DelegateViewController.class).setup();
		activity = controller.get();
		TestCloud.waitFor(() -> app.markerDashboardLoaded >= 2);
	}

	/** Selects a tab of the tab bar and returns the screen it shows. */
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T openTab(int index, Class<T> type) {
		app.tabhostControllerFrag.setTab(index);
		TestCloud.waitFor(() -> find(type) != null && find(type).isResumed());
		return find(type);
	}

	<T extends Fragment> T find(Class<T> type) {
		for (Fragment f : app.tabhostControllerFrag.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}

	/** Closes the app (its screens' timers stop) and the stand-in. */
	public void stop() {
		controller.pause().stop().destroy();
		cloud.stop();
	}

	/** A second application object on the same storage: what the next start of the app reads. */
	public static RMGlobalData restart(RMGlobalData app) {
		RMGlobalData next = new RMGlobalData();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		next.onCreate();
		return next;
	}
}
