/*
 * Counts a windmeter's measurements per wind direction over a time range and draws them as a wind
 * rose. onCreateView reads the arguments and sets the range, and initViewController counts the
 * directions and writes the summary. Drawing waits for the first layout, because the bitmap takes
 * the image view's size. The list button and the back handling depend on whether the screen is an
 * additional view or sits in the start screen's pane.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.util.Locale;

/**
 * The wind rose of one windmeter for a time range (or its whole history): for each of the 16
 * directions a wedge as long as its share of the windy measurements. Its button opens the list of
 * the measurements in that range.
 * Opened from the start screen in the right pane (startedForRange) and from the history as an
 * additional screen (whole history, or a range with showBackButton).
 */
public class RMWindmeterRoseViewControllerFrag extends Fragment {

	/**
	 * Also the size of arrayDirections; direction indices run from 0 (north) clockwise in steps of
	 * 22.5°.
	 */
	static final int WINDMETER_NR_OF_DIRECTIONS = 16;
	/** Wind speed in m/s above which a measurement's direction counts, as in the summary. */
	static final float MIN_WIND = 0.3f;

	RMDelegateViewController mainActivity;
	RMGlobalData GlobalData;
	View view;
	LinearLayout linearLayoutMain, labelTopBackground;
	RMStatusBar statusBar;
	TextView labelDescription, labelRange, labelInfo;
	ImageView imageRose;
	Button buttonList;
	RMRemoteDrawView drawViewRose;

	private Tracker defaultGATracker;
	private GoogleAnalytics mGaInstance;

	int sensorDashboardIndex = 0;
	RMScannedSensorRecord sensorRec;
	RMSensorDeviceRecord sensorDeviceRec;
	String strRangeDesription;
	boolean startedForRange, showBackButton, additionalView;
	/**
	 * Inclusive bounds compared with the measurements' ts; the whole history uses 0 to
	 * Long.MAX_VALUE.
	 */
	long utcRangeStart, utcRangeStop;

	/**
	 * Count per direction of the measurements above MIN_WIND, refilled by countDirections.
	 */
	long[] arrayDirections = new long[WINDMETER_NR_OF_DIRECTIONS];
	/**
	 * All measurements in the range, calm ones included, so it can exceed the sum of
	 * arrayDirections.
	 */
	long numberOfValues;
	int textColor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (RMDelegateViewController) getActivity();
		GlobalData = (RMGlobalData) mainActivity.getApplicationContext();
		GlobalData.setGlobalFontScale(mainActivity);

		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		view = inflater.inflate(R.layout.rm_windmeter_rose_viewcontroller, container, false);

		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();

		View insertPointStatusBar = view.findViewById(R.id.RMWindmeterRose_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);

		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMWindmeterRose_Main_Layout);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

		labelTopBackground = (LinearLayout) view.findViewById(R.id.RMWindmeterRose_Main_LayoutEdit);
		labelDescription = (TextView) view.findViewById(R.id.RMWindmeterRose_Label_Description);
		labelRange = (TextView) view.findViewById(R.id.RMWindmeterRose_Label_Range);
		labelInfo = (TextView) view.findViewById(R.id.RMWindmeterRose_Label_Info);
		imageRose = (ImageView) view.findViewById(R.id.RMWindmeterRose_image_Rose);
		buttonList = (Button) view.findViewById(R.id.RMWindmeterRose_button_List);

		Bundle bundle = getArguments();
		if (bundle != null) {
			sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
			sensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
			strRangeDesription = bundle.getString("strRangeDesription");
			startedForRange = bundle.getBoolean("startedForRange");
			utcRangeStart = bundle.getLong("utcRangeStart");
			utcRangeStop = bundle.getLong("utcRangeStop");
			showBackButton = bundle.getBoolean("showBackButton");
			// Only a non-negative index loads the dashboard record whose measurements are counted.
			if (sensorDashboardIndex >= 0) sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		}
		// the whole history comes without a range
		if (!startedForRange) {
			utcRangeStart = 0;
			utcRangeStop = Long.MAX_VALUE;
		}
		// The history opens the rose as an additional screen (whole history, or a range with the
		// back button); the start screen opens it in the right pane, where multiframe shows no back.
		additionalView = showBackButton || !startedForRange;

		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		// In multiframe mode the pane version shows no back control, and onBackPressed does
		// nothing for it either.
		if (mainActivity.useMF && !additionalView) {
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.leftButton.setVisibility(View.INVISIBLE);
		}

		buttonList.setOnClickListener(ListListener);

		// Counting happens here, before layout; drawing needs the view's size and follows in the
		// layout listener.
		initViewController();

		ViewTreeObserver vto = imageRose.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on its first call, so the rose is drawn once and
					// not on every later layout pass.
					imageRose.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RMDbgLog.i("RMINFO", "Windmeter Rose: image " + imageRose.getWidth() + " x " + imageRose.getHeight());
					// A zero width or height skips creating the draw view and drawing.
					if (imageRose.getWidth() > 0 && imageRose.getHeight() > 0) {
						drawViewRose = new RMRemoteDrawView(imageRose.getWidth(), imageRose.getHeight(), imageRose, "Rose");
						drawViewRose.drawDircectly = 0;
						drawRose();
					}
				}
			});
		}

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return view;
	}

	void initViewController() {
		// The theme choice also sets textColor, which drawRose later uses for the direction names.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		} else {
			labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
			textColor = GlobalData.globalTextColor;
		}
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonList);
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		if (strRangeDesription == null || strRangeDesription.length() == 0) labelRange.setText(NSLocalizedString(R.string.WIND_ROSE_02));
		else labelRange.setText(strRangeDesription);

		countDirections();

		// Strict > keeps the lowest index on ties: counts N=3, E=5, S=5 give E (index 4) with
		// 100*5/13 = 38.5 %.
		int maxDirection = 0;
		long countAll = 0;
		for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) {
			countAll += arrayDirections[i];
			if (arrayDirections[i] > arrayDirections[maxDirection]) maxDirection = i;
		}
		String strInfo = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ROSE_03), numberOfValues);
		// With no windy measurement there is no main direction, and only the count line is shown.
		if (countAll > 0) {
			strInfo += "\n" + String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ROSE_06),
					getDirectionNames()[maxDirection], 100.0f * arrayDirections[maxDirection] / countAll);
		}
		labelInfo.setText(strInfo);
	}

	/** Counts the measurements in the range, and per direction those with wind above MIN_WIND. */
	void countDirections() {
		numberOfValues = 0;
		for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) arrayDirections[i] = 0;

		for (RMWindmeterMeasurementRecord mesRec : sensorDeviceRec.measurementsWindmeter) {
			// ts is narrowed to int before the comparison with the long bounds.
			if (mesRec.ts.intValue() >= utcRangeStart && mesRec.ts.intValue() <= utcRangeStop) {
				numberOfValues++;
				// Masking keeps the index in 0..15, so a wd of 18 counts as 2 (NE).
				if (mesRec.ws > MIN_WIND) arrayDirections[mesRec.wd & 0x0F] += 1;
			}
		}
	}

	/**
	 * A new array is built on each call, in index order, matching arrayDirections and the wedges
	 * in drawRose.
	 */
	String[] getDirectionNames() {
		return new String[] { NSLocalizedString(R.string.WIND_N), NSLocalizedString(R.string.WIND_NNE), NSLocalizedString(R.string.WIND_NE),
				NSLocalizedString(R.string.WIND_ENE), NSLocalizedString(R.string.WIND_E), NSLocalizedString(R.string.WIND_ESE),
				NSLocalizedString(R.string.WIND_SE), NSLocalizedString(R.string.WIND_SSE), NSLocalizedString(R.string.WIND_S),
				NSLocalizedString(R.string.WIND_SSW), NSLocalizedString(R.string.WIND_SW), NSLocalizedString(R.string.WIND_WSW),
				NSLocalizedString(R.string.WIND_W), NSLocalizedString(R.string.WIND_WNW), NSLocalizedString(R.string.WIND_NW),
				NSLocalizedString(R.string.WIND_NNW) };
	}

	/**
	 * Two rings and a cross, one wedge of 22.5° per direction (north up, clockwise) whose radius is
	 * its count relative to the most frequent direction, and the names of the eight main points.
	 */
	void drawRose() {
		float scale = getResources().getDisplayMetrics().density;
		float textSize = 14 * scale;
		// Example: a 400×300 bitmap at density 2 gives textSize 28, centre (200,150) and radius
		// 150 − 56 = 94, leaving room for the names outside the rings.
		float cx = drawViewRose.bitmapWidth / 2;
		float cy = drawViewRose.bitmapHeight / 2;
		float radius = Math.min(cx, cy) - 2 * textSize;
		// π/8 radians is 22.5°, one sixteenth of a circle.
		double sector = Math.PI / 8;

		// With max at 0 the wedge loop does not run, so there is no division by zero.
		long max = 0;
		for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) max = Math.max(max, arrayDirections[i]);

		drawViewRose.insertElementByString("d;");
		drawViewRose.insertElementByString("n;");

		drawViewRose.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(GlobalData.globalBlueColor));
		for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS && max > 0; i++) {
			if (arrayDirections[i] == 0) continue;
			// Angle −π/2 points up on screen, where y grows downward, and each index turns 22.5°
			// clockwise: index 4 (E) gives 0, to the right.
			double angle = -Math.PI / 2 + i * sector;
			// The longest wedge reaches the outer ring: with max 10 and radius 94, a count of 5
			// gives 47.
			float r = radius * arrayDirections[i] / max;
			// The wedge spans half a sector on either side of its direction, with angles in
			// radians.
			drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;%.4f;%.4f;0;1",
					cx, cy, r, angle - sector / 2, angle + sector / 2));
		}

		drawViewRose.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(GlobalData.globalFrameColor));
		// The value written is the display density, at least 1.
		drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", Math.max(1, scale)));
		// 0 to 6.3 radians is just over a full turn, so each ring closes; the second ring marks
		// half the maximum.
		drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;0;6.3;0;0", cx, cy, radius));
		drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;0;6.3;0;0", cx, cy, radius / 2));
		// The cross lines run horizontally and vertically through the centre, across the outer
		// ring.
		drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", cx - radius, cy, cx + radius, cy));
		drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", cx, cy - radius, cx, cy + radius));

		drawViewRose.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(textColor));
		String[] names = getDirectionNames();
		// The names sit one text size outside the outer ring, raised by half a text size; stepping
		// i by 2 gives the eight main points.
		float labelRadius = radius + textSize;
		for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i += 2) {
			double angle = -Math.PI / 2 + i * sector;
			float x = cx + (float) (labelRadius * Math.cos(angle));
			float y = cy + (float) (labelRadius * Math.sin(angle)) - textSize / 2;
			drawViewRose.insertElementByString(String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", x, y, textSize, names[i]));
		}

		drawViewRose.insertElementByString("u;");
	}

	View.OnClickListener ListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The list gets the same range, so it shows the measurements counted here.
			Fragment fragment = new RMWindmeterHistoryListViewControllerFrag();
			Bundle args = new Bundle();
			args.putInt("sensorDashboardIndex", sensorDashboardIndex);
			args.putSerializable("sensorRec", sensorRec);
			args.putLong("utcRangeStart", utcRangeStart);
			args.putLong("utcRangeStop", utcRangeStop);
			mainActivity.loadAdditionalViewController(fragment, args);
		}
	};

	View.OnClickListener BackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * An additional view is unloaded; the pane in single-frame mode goes back; the pane in
	 * multiframe mode does nothing.
	 */
	public void onBackPressed() {
		if (additionalView) mainActivity.unloadAdditionalViewController();
		else if (!mainActivity.useMF) mainActivity.backPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart, so the title and description are refreshed each time the screen starts.
		statusBar.title.setText(NSLocalizedString(R.string.WIND_ROSE_01));

		if (GlobalData.isSampleSensorID(sensorRec.sensorID))
			labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		else
			labelDescription.setText(sensorRec.sensorUserDescription);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a tracker no view is reported.
		if (defaultGATracker != null) {
			String str = String.format("%s %s", "Windmeter Rose ", sensorRec.sensorID);
			defaultGATracker.sendView(str);
		}
	}

	private String NSLocalizedString(int id) {
		return getResources().getString(id);
	}
}
