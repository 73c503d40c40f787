package com.milavia.mobilealerts1;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag;

/**
 * Hosts the fragment screens. The left pane holds the tab host (dashboard, settings, info).
 * In multi-frame mode (useMF) a detail screen opens in the middle pane and a side screen in the
 * right pane, each replacing the one shown there before; otherwise both open over the left pane,
 * one above the other. Additional screens open over everything. backPressed() closes the screen
 * opened last.
 */
public class RMDelegateViewController extends FragmentActivity {

	public boolean useMF;
	public View layoutLeft;
	public View layoutMiddle;
	public View layoutRight;
	public RMStatusBar statusBar;
	public com.milavia.mobilealerts1.windmeter.RMWindmeterTabBarController footerRight;
	public Fragment middleViewController;

	RMGlobalData GlobalData;
	// the screens opened over the tab host, oldest first; getId() tells the pane holding each
	ArrayList<Fragment> screens = new ArrayList<Fragment>();
	Fragment tabhostFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screens are built anew on every start, so fragments of an earlier instance are not restored.
		super.onCreate(null);

		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.delegateVC = this;
		// Set by RMTabhostViewController, it points at the tabs of an earlier instance.
		GlobalData.tabhostController = null;

		// setting_screenMode: 0 automatic (multi-frame on a large screen), 1 one frame, 2 multi-frame
		useMF = (GlobalData.setting_screenMode == 2) || ((GlobalData.setting_screenMode == 0) && GlobalData.isTablet);
		RMDbgLog.i("RMINFO", "Delegate: start, useMF " + useMF);

		setContentView(R.layout.rm_multiframe_main);
		layoutLeft = findViewById(R.id.RMMultiframe_Layout_Left);
		layoutMiddle = findViewById(R.id.RMMultiframe_Layout_Middle);
		layoutRight = findViewById(R.id.RMMultiframe_Layout_Right);

		// The bar above all panes; in multi-frame mode the graphic screens put their close button on it.
		statusBar = new RMStatusBar(this, findViewById(R.id.RMMultiframe_Main_Layout), 1);
		if (useMF) {
			statusBar.title.setText(GlobalData.stringAppName);
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		} else {
			statusBar.layoutStatusBar.setVisibility(View.GONE);
			layoutMiddle.setVisibility(View.GONE);
			layoutRight.setVisibility(View.GONE);
		}

		tabhostFrag = new RMTabhostViewControllerFrag();
		getSupportFragmentManager().beginTransaction().add(R.id.RMMultiframe_Layout_Left, tabhostFrag).commit();
	}

	public void loadMiddleViewController(Fragment fragment, Bundle args) {
		if (useMF) removeScreens(R.id.RMMultiframe_Layout_Middle);
		middleViewController = fragment;
		showScreen(fragment, args, useMF ? R.id.RMMultiframe_Layout_Middle : R.id.RMMultiframe_Layout_Left);
	}

	public void loadRightViewController(Fragment fragment, Bundle args) {
		if (useMF) removeScreens(R.id.RMMultiframe_Layout_Right);
		showScreen(fragment, args, useMF ? R.id.RMMultiframe_Layout_Right : R.id.RMMultiframe_Layout_Left);
	}

	public void loadAdditionalViewController(Fragment fragment, Bundle args) {
		showScreen(fragment, args, R.id.RMMultiframe_Layout_Additional);
	}

	public void unloadAdditionalViewController() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).getId() == R.id.RMMultiframe_Layout_Additional) {
				removeScreen(i);
				return;
			}
		}
	}

	public void backPressed() {
		if (screens.size() > 0) removeScreen(screens.size() - 1);
	}

	/**
	 * The back key goes through the top screen's own onBackPressed() where it has one: it stores its
	 * edits, drops its pending replies and goes back itself (in multi-frame mode it leaves that here).
	 */
	@Override
	public void onBackPressed() {
		if (screens.size() == 0) {
			super.onBackPressed();
			return;
		}
		Fragment top = screens.get(screens.size() - 1);
		try {
			top.getClass().getMethod("onBackPressed").invoke(top);
			if (useMF && screens.contains(top)) backPressed();
		} catch (NoSuchMethodException e) {
			backPressed();
		} catch (Exception e) {
			RMDbgLog.e("RMERROR", "Delegate: onBackPressed " + e.getCause());
		}
	}

	public boolean isTopMostFragment(Fragment fragment) {
		return (screens.size() > 0) && (screens.get(screens.size() - 1) == fragment);
	}

	/**
	 * Called after each dashboard load: in multi-frame mode the screens shown beside the
	 * dashboard reload too, through their rightActionRefresh() (the screens share no base class).
	 */
	public void updateMultiframe() {
		if (useMF == false) return;
		for (Fragment fragment : screens) {
			if (fragment.getId() == R.id.RMMultiframe_Layout_Additional) continue;
			try {
				fragment.getClass().getMethod("rightActionRefresh").invoke(fragment);
			} catch (NoSuchMethodException e) {
				// this screen has nothing to reload
			} catch (Exception e) {
				RMDbgLog.e("RMERROR", "Delegate: updateMultiframe " + e.getCause());
			}
		}
	}

	/** showDialog(0) of the history screen: its date picker. */
	@Override
	protected Dialog onCreateDialog(final int id) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i) instanceof RMHistoryViewControllerFrag) {
				Dialog dlg = ((RMHistoryViewControllerFrag) screens.get(i)).createDateDialog(id);
				// built anew each time, since the next history screen is another fragment
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						removeDialog(id);
					}
				});
				return dlg;
			}
		}
		return super.onCreateDialog(id);
	}

	void showScreen(Fragment fragment, Bundle args, int paneId) {
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment below = topOfPane(paneId);
		if (below != null) ft.hide(below);
		ft.add(paneId, fragment);
		ft.commit();
		screens.add(fragment);
	}

	void removeScreens(int paneId) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).getId() == paneId) removeScreen(i);
		}
	}

	void removeScreen(int index) {
		Fragment fragment = screens.remove(index);
		if (fragment == middleViewController) middleViewController = null;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		Fragment below = topOfPane(fragment.getId());
		if (below != null) ft.show(below);
		ft.commit();
		// The tab screens do their work on return in onResume (opened screens were once activities):
		// the shown tab is attached anew, as a tab change does.
		if (below == tabhostFrag) {
			FragmentManager tabs = tabhostFrag.getChildFragmentManager();
			Fragment tab = tabs.findFragmentByTag(((RMTabhostViewControllerFrag) tabhostFrag).mTabHost.getCurrentTabTag());
			if (tab != null) tabs.beginTransaction().detach(tab).attach(tab).commit();
		}
	}

	// the screen shown in a pane, or the tab host for an empty left pane
	Fragment topOfPane(int paneId) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).getId() == paneId) return screens.get(i);
		}
		return (paneId == R.id.RMMultiframe_Layout_Left) ? tabhostFrag : null;
	}
}
