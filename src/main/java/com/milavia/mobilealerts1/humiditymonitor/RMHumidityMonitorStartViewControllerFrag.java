/*
 * Shows one humidity-monitor sensor as a list of value cells and a zoomable multi-layer graph
 * drawn inside one cell. onCreateView wires the views, creates four static Handlers for
 * asynchronous load and upload results, and calls initViewController to resolve the sensor type
 * and prepare data. Each started request sets its marker field to 1, and its handler sets 2 on
 * success or 3 on failure, then calls updateAnimator, which rebuilds the screen once no marker is
 * 1. Records flow from arrayMesRecTempID12 into sorted copies, then into arrayMeasurements30Days
 * for the chosen time window, which the graph methods turn into drawing command strings.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.history.RMHistoryViewControllerFrag;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for the sensor detail screen. The key, editor-action and text-watcher callbacks
 * implemented here do nothing. The description field saves its text through its own anonymous
 * editor listener, set up in initViewController.
 */
public class RMHumidityMonitorStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

	/**
	 * Local copy of the record class's "no value" marker. getMinMaxTemperaturAndHumidity uses it
	 * to skip records and to report a min/max that has no data.
	 */
	private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	// Outlets
	public TextView										infoTxt;
	public TextView										labelMoreInfoLeft;
	public TextView										labelMoreInfoRight;

	LinearLayout										linearLayoutMain;
	/**
	 * Static, so every instance shares the last activity set in onCreateView. It is passed as the
	 * context to settings uploads, dashboard loads and error pages.
	 */
	private static Context								ownContext;
	/**
	 * Null until buildItemApdater runs. Table refresh paths check it before calling
	 * notifyDataSetChanged.
	 */
	public RMHumidityMonitorCellFrag							adapter;
	ListView											tableMeasurementValues;
	public ProgressBar									animatorLoadingData;
	RMStatusBar											statusBar;
	RMHumidityMonitorTabBarController							footer;
	ScaleGestureDetector								scaleGesture;
	ScaleGestureDetector								SGD;
	View												view;
	RMGlobalData										GlobalData;

	// Cache data
	public RMSensorDeviceRecord							sensorDeviceRec;
	/**
	 * Starts as the record deserialized from the bundle. updateData later swaps it for the live
	 * entry in GlobalData.arrayScannedSensorIDs.
	 */
	public RMScannedSensorRecord						scannedSensorRec;

	// Data
	public ArrayList<String>							arrayValueDescriptions;
	public ArrayList<UNIT_ENUM_TYPE>					arrayUnits;
	public ArrayList<String>							arrayUnitsStr;
	public ArrayList<String>							arrayFormatStr;
	public ArrayList<String>							arrayFormatScrollStr;
	public ArrayList<String>							arrayImagesStr;
	public ENUM_SENSOR_TYPE								sensorType;
	public int											sensorDashboardIndex		= 0;
	public float										temperatureValueMin;
	public float										temperatureValueMax;
	public float										humidityValueMin;
	public float										humidityValueMax;
	public boolean										firstInit					= false;
	public float										rainMaximumLast24Hour;
	public float										gustMaximumLast24Hour;
	public float										rainValue24Hours;
	public float										rainValue60Min;
	public String										strInfo;

	/**
	 * Load-state markers. 0 means idle, 1 means a request was started, 2 means it finished with
	 * "done", 3 means it failed. updateAnimator waits only while any of these four is 1.
	 */
	public int		markerCatalogLoadedSettings;
	public int		markerCatalogLoadedDeviceID12;
	public int		markerCatalogLoadedDeviceID03;
	public int		markerLoadedID12_30Days;
	
	// Dashboard parameter ID03
	public boolean										loadXMLFromMemoryDeviceID03;
	/**
	 * Seconds since the epoch when the last ID03 dashboard load reported "done". 0 until then.
	 */
	public long											xmlDataUpdateTimeID03;
	public RMSensorDeviceRecord							devRecCoupledTemperature;
	/**
	 * Dashboard index of the coupled sensor. A negative value means no match, and it prevents the
	 * ID03 dashboard download.
	 */
	public int											dashboardIndexCoupledTemperature;

	// Dashboard parameter ID12
	public boolean										loadXMLFromMemoryDeviceID12;
	/**
	 * Seconds of the last successful ID12 dashboard load, starting from the bundle value.
	 * updateLabelMoreInfo measures last-seen timeouts against it instead of the clock when it is
	 * non-zero.
	 */
	public long											xmlDataUpdateTimeID12;
	public int											dashboardIndexTempID12;

	// 30 Days parameter ID 12
	public ArrayList<RMHumidityMonitorMeasurementRecord>	arrayMesRecTempID12;
	public ArrayList<RMHumidityMonitorMeasurementRecord>	arrayMeasurementsRisingID12;
	public ArrayList<RMHumidityMonitorMeasurementRecord>	arrayMeasurementsFallingID12;
	/**
	 * Despite the name, it holds only the rising-list records at or after utcSeconds for the
	 * selected range. collectDataForGraphicTimeRange rebuilds it, and every graph method reads it.
	 */
	public ArrayList<RMHumidityMonitorMeasurementRecord>	arrayMeasurements30Days;
	public ArrayList<RMHumidityMonitorMeasurementRecord>	arrayProcessedMeasurements;

	public boolean					reloadAllData;

	// 30 Days download
	public RMHistoryDownloaderPost						downloaderID12_30Days;

	// Handler
	public static float									tableWidth					= 0;
	/**
	 * The handlers are static, and each one checks its own field before acting. onBackPressed
	 * nulls them so that responses arriving after leaving the screen are ignored.
	 */
	public static Handler								receiveHandlerDeviceID12	= null;
	public static Handler								receiveHandlerSettingsID12	= null;
	public static Handler								receiveHandlerDeviceID03	= null;
	public static Handler								receiveHandlerHistoryLoaderID12_30Days;

	// Dahsboard background color
	public final float									DRAW_FRAME_FOOTER_HUMIDITY_MONITOR			= 15.0f;
	/**
	 * Not final, because onCreateView sets it to 0 when DASHBOARD_FULL_BG_COLOR is false. This
	 * removes the top band from all graph math and disables header taps in tapHandler.
	 */
	public float										DRAW_FRAME_TOP_HUMIDITY_MONITOR				= 5.0f;
	public final float									DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR		= 23.0f;
	public LinearLayout									labelTopBackground;
	public TextView										textDescription;
	public TextView										labelLeft;
	public Bitmap										bitmapPenRed;
	public Bitmap										bitmapPlusRed;
	public ImageView									imageEdit;
	/**
	 * Multiplies the graph bitmap size chosen at first multidraw init.
	 */
	public static float									masterZoomScale				= 1.0f;
	/**
	 * Static flag set to true whenever the measurement lists are rebuilt and when the view is
	 * created.
	 */
	public static boolean								newGraphData				= true;
	public boolean										showValues;
	public ArrayList<View>								arrayMultiDrawCell			= new ArrayList<View>();
	public RMMultiDrawView								multiDraw;
	/**
	 * Display level per measurement layer, from 0 to 2. A value above 0 draws the layer's values
	 * and y-scale labels, while 0 hides them. tapHandler cycles 2, 1, 0, 2. The fixed size of 10
	 * caps how many measurements a device can have.
	 */
	private int											arrayShowMeasurements[]		= new int[10];
	/**
	 * Factor applied to touch coordinates before they become drawScrollX/Y. First init resets it
	 * to 1.
	 */
	private float										scalePanHandler				= 1.0f;
	/**
	 * Per-layer vertical shift, subtracted from the scaled min and max in initMultiDraw.
	 * updateScrolling moves it one yScaleFactor at a time.
	 */
	private float										arrayYOffsets[]				= new float[10];
	
	/**
	 * Same number as the literal 16 used by panHandler and the info-layer click. At the 250 ms
	 * multidraw timer it lasts about four seconds.
	 */
	static final int									FADEOUT_TIME				= 16;
	/**
	 * Only SCREEN_WIDTH_DAY is compared. Windows shorter than a day use drawMeasurements, and
	 * longer ones use drawMeasurementsLine.
	 */
	static final long									SCREEN_WIDTH_HOUR			= 3600L;
	static final long									SCREEN_WIDTH_DAY			= 60L * 60L * 24L;
	static final long									SCREEN_WIDTH_WEEK			= 60L * 60L * 24L * 7L;
	/**
	 * Index 0 to 3, mapped by updateTimeRange to 3 hours, 24 hours, 7 days and 30 days.
	 * updateMultidrawLayer uses it to choose the stripe count.
	 */
	public int											timeRangeSelectedIndex;
	/**
	 * Graph window in epoch seconds, with utcSeconds as the start and utcSecondsStop as the end.
	 * utcSecondsStopFirstInit is fixed when the view is created, and each range change anchors the
	 * end to it so the window does not move with the clock.
	 */
	public long											utcSeconds;
	public long											utcSecondsStopFirstInit;
	public long											utcSecondsStop;
	public long											utcWeekReloadSeconds;
	/**
	 * Becomes true after the first full multidraw build. Later initMultiDraw calls then only
	 * rescale the existing layers and do not create new ones.
	 */
	public boolean										multiDrawVisible;
	private boolean										multiDrawUpdate				= false;
	private float										multidrawScale				= 1.0f;
	private Timer										timerMulitDraw				= null;
	private TimerTask									timerTaskMulitDraw			= null;
	/**
	 * Width of the current window in seconds, from updateTimeRange. It chooses point or line
	 * drawing.
	 */
	public long											screenWidthInSeconds;
	/**
	 * Pixel width of one background stripe. updateScrolling uses it as the horizontal drag
	 * distance that counts as one scroll step.
	 */
	public float										widthBackgroundStripes;
	/**
	 * Countdown in 250 ms ticks. When it reaches 0 the info layer is sent an empty command pair
	 * and the value becomes -1, which stops the countdown until something sets it above 0 again.
	 */
	public int											fadeoutCounter;

	/**
	 * State for drag gestures. The delta fields collect the movement since the drag began, and the
	 * last-value fields hold the previous touch position.
	 */
	public boolean		xIsScrolling;
	public float		xDeltaScroll;
	public float		xLastValue;
	public float		yDeltaScroll;
	public float		yLastValue;
	public boolean		yIsScrolling;
	/**
	 * Multiplies layer min and max before rounding, and is the step used for vertical offsets. It
	 * is set to 1 in onCreateView.
	 */
	public float yScaleFactor;
	public float drawScrollX;
	public float drawScrollY;
	/**
	 * Unscaled min and max of the layer processed most recently by initMultiDraw.
	 */
	public float minLastValue;
	public float maxLastValue;
	/**
	 * Half-width of the moving average, from 0 to 8. The window covers 2N+1 samples, and 0 draws
	 * the raw data.
	 */
	private int nFilter;
	/**
	 * Number of points handed to the last draw call. It is shown in the debug footer.
	 */
	public long		nrFilteredData;
	
	public RMUnits	Units;
	public boolean	alertConnectionVisible;
	Timer						virtualDeviceMultidrawTimer	= null;
	TimerTask					virtualDeviceMultidrawTimerTask	= null;
	public boolean				viewVisible					= false;
	public boolean				start						= false;
	private Timer				timer						= null;
	private TimerTask			timerTask					= null;
	private GoogleAnalytics mGaInstance;
	private Tracker	defaultGATracker;
	RMDelegateViewController mainActivity;
	
	// Progress Bar
	void startAnimator() {
		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(400);

		animatorLoadingData.startAnimation(fadeInAnimation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks for null because onCreateView calls it right after the view lookup, and
	 * updateAnimator can run from handlers.
	 */
	void stopAnimator() {
		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}

	// Event Handler
	public void rightActionRefresh() {
		startFullRefresh();
	}

	/**
	 * Clears the static handlers first, so that pending load results stop updating this fragment.
	 * When useMF is true, the activity's own navigation handles going back.
	 */
	public void onBackPressed() {
		
		receiveHandlerDeviceID12 = null;
		receiveHandlerSettingsID12 = null;
		receiveHandlerHistoryLoaderID12_30Days = null;
		receiveHandlerDeviceID03 = null;
		
		if (mainActivity.useMF == false) {
			mainActivity.backPressed();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Returns false so that the default handling still takes place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	// Getter
	public int getMetricsWidth() {
		WindowManager w = mainActivity.getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		int widthPixels = metrics.widthPixels;

		// includes window decorations (statusbar bar/menu bar)
		try {
			widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
		} catch (Exception ignored) {
		}

		// includes window decorations (statusbar bar/menu bar)
		try {
			Point realSize = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
			widthPixels = realSize.x;
		} catch (Exception ignored) {
		}

		return widthPixels;
	}

	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}

	public ArrayList<UNIT_ENUM_TYPE> getArrayUnits() {
		return arrayUnits;
	}

	public ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayFormatScrollStr() {
		return arrayFormatScrollStr;
	}

	public ArrayList<String> getArrayFormatStr() {
		return arrayFormatStr;
	}

	public ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}

	public ArrayList<String> getArrayValueDescriptions() {
		return arrayValueDescriptions;
	}

	/**
	 * Number of values this sensor type describes. It depends on initViewController having filled
	 * arrayValueDescriptions.
	 */
	public int getNrOfMeasurementValues() {
		return arrayValueDescriptions.size();
	}

	public RMSensorDeviceRecord getSensorDeviceRec() {
		return sensorDeviceRec;
	}

	/**
	 * One-shot layout listener that refreshes the table once the list view has real dimensions.
	 */
	void addTableTreeObserver() {
		ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					RMDbgLog.i("RMINFO", "Humidty Monitor: ViewTreeObserver Table Ready");
					// Do not remove this line!!!
					tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if (adapter != null) {
						updateTable();
					}
				}
			});
		}
	}

	// Update List View
	void updateListView() {
		RMDbgLog.i("RMINFO", " RMHumidityMonitorStart: updateListView ...");

		if (adapter != null) {
			tableMeasurementValues.setAdapter(adapter);
		}
	}

	// Dynamic GUI
	void buildDynamicGUIElements() {
		RMDbgLog.i("RMINFO", " RMHumidityMonitorStart: buildDynamicGUIElements");

		buildItemApdater();
		updateListView();
		addTableTreeObserver();
	}

	/**
	 * Works out how many cells the list shows and builds a fresh adapter with string IDs from "1"
	 * to the count. Five base rows are used, plus one for a coupled temperature sensor when
	 * DASHBOARD_FULL_BG_COLOR is set, plus the humidity-average alerts minus one when any exist,
	 * plus one per stored measurement.
	 */
	public void buildItemApdater() {
		int count = 5;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			int nrOfCoupledTemperatureSensors = isTemperatureSensorCoupled();
			count = count + (nrOfCoupledTemperatureSensors);
		}
		int numberOfAlerts = sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
		count = count + numberOfAlerts;
		if (numberOfAlerts > 0) {
			count--;
		}
		// Example: a coupled sensor, 3 alerts and 10 measurements give 5+1+3-1 = 8, so 18 IDs from
		// "1" to "18".
		String[] ids = new String[count + sensorDeviceRec.measurementsHumidityMonitor.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.toString(i + 1);
		}

		RMHumidityMonitorCellFrag adapterX = new RMHumidityMonitorCellFrag(mainActivity, R.layout.rm_history_cell, ids, 0, sensorType, false, sensorDashboardIndex,
				this);
		adapter = adapterX;
	}

	// Method collect temperature sensor data for an humidity monitor device ================================================================================
	void getCoupledTemperatureSensorDeviceRecord() {

		int indexDashboard;
		indexDashboard = GlobalData.getSensorIDIndexInList(scannedSensorRec.sensorID);
		if (indexDashboard >= 0) {
			dashboardIndexTempID12 = indexDashboard;
			sensorDeviceRec = GlobalData.arrayDashBoard.get(indexDashboard);
			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
			scanRec.alertWasActiveMarker = false;
		}

		String[] arrayIDs = sensorDeviceRec.scannedAndUserData.sensorMore.split(";");
		// split always returns at least one element for a non-null string. An empty sensorMore
		// gives one empty entry, whose lookup finds nothing.
		if (arrayIDs.length > 0) {
			indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[0]);
			if (indexDashboard >= 0) {
				devRecCoupledTemperature = GlobalData.arrayDashBoard.get(indexDashboard);
				RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
				scanRec.alertWasActiveMarker = false;
			}
			// Stored even when negative. startDownloadDashboardForOneSensorID03 and updateData
			// rely on the negative value to skip the coupled download.
			dashboardIndexCoupledTemperature = indexDashboard;
		}
	}

	// Method get min humidity and temperature data ================================================================================
	void getMinMaxTemperaturAndHumidity(long interval) {

		float maxTemp = 0;
		float minTemp = 100000;
		float maxHum = 0;
		float minHum = 100000;

		Date updateTime = new Date();
		long utcNow = updateTime.getTime() / 1000;
		long utcStart = utcNow - interval;
		RMDbgLog.i("RMINFO", String.format("RMHumidityMonitorStart: filter data from %s to %s",
				GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcNow)));
		
		// Both channels use the same cutoff. Example: interval 86400 with temperatures 20.5, 19.0
		// and 22.1 inside the last day gives min 19.0 and max 22.1.
		long utcTemperatureResetTime = utcStart;
		long utcHuminityResetTime = utcStart;
		
		if (arrayMeasurementsRisingID12.size() == 0) {
			maxTemp = MISSING_FLOAT_VALUE;
			minTemp = MISSING_FLOAT_VALUE;
		}
		if (arrayMeasurementsRisingID12.size() == 0) {
			maxHum = MISSING_FLOAT_VALUE;
			minHum = MISSING_FLOAT_VALUE;
		}
		
		boolean foundMinimumOneTemp = false;
		boolean foundMinimumOneHum = false;
		
		for (RMHumidityMonitorMeasurementRecord mesRec : arrayMeasurementsRisingID12) {
			if ((mesRec.ts >= utcTemperatureResetTime) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
				if (!foundMinimumOneTemp || (mesRec.t1 > maxTemp)) {
					maxTemp = mesRec.t1;
				}

				if (!foundMinimumOneTemp || (mesRec.t1 < minTemp)) {
					minTemp = mesRec.t1;
				}
				foundMinimumOneTemp = true;
			}
			
			if ((mesRec.ts >= utcHuminityResetTime) && (mesRec.h != MISSING_FLOAT_VALUE)) {
				if (!foundMinimumOneHum || (mesRec.h > maxHum)) {
					maxHum = mesRec.h;
				}

				if (!foundMinimumOneHum || (mesRec.h < minHum)) {
					minHum = mesRec.h;
				}
				foundMinimumOneHum = true;
			}
		}
		
		if (!foundMinimumOneTemp) {
			maxTemp = MISSING_FLOAT_VALUE;
			minTemp = MISSING_FLOAT_VALUE;
		}
		if (!foundMinimumOneHum) {
			maxHum = MISSING_FLOAT_VALUE;
			minHum = MISSING_FLOAT_VALUE;
		}

		temperatureValueMin = minTemp;
		temperatureValueMax = maxTemp;
		humidityValueMin = minHum;
		humidityValueMax = maxHum;
	}

	// Method start history download ================================================================================
	void startHistoryDownload30Days(String sensorID, boolean useDashboardData) {
		if (sensorID != null) {
			ENUM_SENSOR_TYPE downloadSensorType;
			downloadSensorType = GlobalData.deviceGetTypeByIDString(sensorID);
			if ((downloadSensorType == ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) && (markerLoadedID12_30Days != 1)) {

				// Cutoff is 30 days back: 2,592,000 seconds, so a current time of 3,000,000 gives
				// 408,000. When useDashboardData is false, 0 is passed instead.
				long utcLast30Days = (System.currentTimeMillis() / 1000) - (60 * 60 * 24 * 30);

				if (useDashboardData == false) {
					utcLast30Days = 0;
				}

				// The marker is set to 1 before the spinner starts, so any updateAnimator call
				// made meanwhile keeps the spinner visible.
				markerLoadedID12_30Days = 1;
				RMDbgLog.i("RMINDO", String.format("RMHumidityMonitorStart: %s start history download", sensorID));
				startAnimator();
				downloaderID12_30Days = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoaderID12_30Days, "", sensorID, 0, 0, arrayMesRecTempID12, sensorDeviceRec.measurementsHumidityMonitor, true, true, true, utcLast30Days);
				markerLoadedID12_30Days = 1;
				downloaderID12_30Days.execute();
				
			}
		}
	}

	// Table Reload
	void updateTable() {
		if (adapter != null) {

			if ((arrayMultiDrawCell.size() > 0) && (multiDrawVisible == true)) {
				View rowView = arrayMultiDrawCell.get(0);
				initMultiDraw(false, "updateTable", rowView);
				rowView.invalidate();
			}
			adapter.notifyDataSetChanged();
		}
	}

	// History download handler ================================================================================
	void historyDownloaderDidLoad(Message msg) {
		// check sensor id to avoid caching and loading errors
		String strSensorID = msg.getData().getString("sensorID");
		@SuppressWarnings("unchecked")
		ArrayList<RMHumidityMonitorMeasurementRecord> arrayNewMesRec = msg.getData().getParcelableArrayList("data");
		if (strSensorID != null) {
			if (strSensorID.equals(sensorDeviceRec.scannedAndUserData.sensorID) == true) {
				arrayMesRecTempID12 = arrayNewMesRec;
				downloaderID12_30Days = null;
				markerLoadedID12_30Days = 2;
				if (arrayMesRecTempID12 != null) {
					if (arrayMesRecTempID12.size() > 0) {
						createFallingRisingData();
						getMinMaxTemperaturAndHumidity(60 * 60 * 24);
						updateTable();
						GlobalData.redrawDashboard = true;
					}
				} else {
				    markerLoadedID12_30Days = 3;
				}
			} else {
				markerLoadedID12_30Days = 3;
			}
			// A message without a sensor ID changes no state. It only reaches the updateAnimator
			// call at the end.
			if (arrayNewMesRec != null) {
				RMDbgLog.i("RMINFO", String.format("RMHumidityMonitorStart: %s datasets %d", strSensorID, arrayNewMesRec.size()));
			} else {
				RMDbgLog.e("RMINFO", String.format("RMHumidityMonitorStart: %s error", strSensorID));
			}
		}
		updateAnimator();
	}
	
	// Process dowload data ================================================================================
	void createFallingRisingData() {
		
		arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		ArrayList<RMHumidityMonitorMeasurementRecord> arrSorted;

		if (arrayMesRecTempID12.size() > 0) {
			ArrayList<RMHumidityMonitorMeasurementRecord> arrSorted1 = new ArrayList<RMHumidityMonitorMeasurementRecord>(arrayMesRecTempID12);
			Collections.sort(arrSorted1, RMHumidityMonitorMeasurementRecord.Comparators.RISING);
			arrSorted = new ArrayList<RMHumidityMonitorMeasurementRecord>(arrSorted1);
		} else {
			ArrayList<RMHumidityMonitorMeasurementRecord> arrSorted1 = new ArrayList<RMHumidityMonitorMeasurementRecord>(sensorDeviceRec.measurementsHumidityMonitor);
			Collections.sort(arrSorted1, RMHumidityMonitorMeasurementRecord.Comparators.RISING);
			arrSorted = new ArrayList<RMHumidityMonitorMeasurementRecord>(arrSorted1);
		}

		arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>(arrSorted);
		arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>(arrayMeasurementsRisingID12);
		Collections.sort(arrayMeasurementsFallingID12, RMHumidityMonitorMeasurementRecord.Comparators.FALLING);
		
		RMDbgLog.i("RMINFO", String.format("RMHumidityMonitorStart createFallingRisingData datasets: %d/%d", arrayMeasurementsRisingID12.size(), arrayMeasurementsFallingID12.size()));

		// This rebuilds the graph window from the new rising list.
		updateTimeRange(timeRangeSelectedIndex);		
		RMHumidityMonitorStartViewControllerFrag.newGraphData = true;
	}

	void updateBatteryInfo() {
		GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
	}

	/**
	 * Chooses the warning style when the sensor was last seen more than its type's timeout before
	 * the reference time, or reports low battery. The reference time is the last ID12 load time,
	 * or the current time when that is 0. Example: reference 10,000 and timeout 3,600 mean a
	 * last-seen value below 6,400 triggers the warning.
	 */
	void updateLabelMoreInfo() {

		int textColor = Color.BLACK;
		int bgColor = Color.WHITE;
		int bgColorWarning = 0;
		int warningTextColor = 0;

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			warningTextColor = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
			bgColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
			bgColorWarning = GlobalData.globalTheme.getBackgroundColorForTopLabel(GlobalData.globalYellowColor);
		}

		long utc = 0;
		if (xmlDataUpdateTimeID12 != 0) {
			utc = xmlDataUpdateTimeID12;
		} else {
			utc = (System.currentTimeMillis()) / 1000;
		}

		// Timeout
		long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
		// In full-background mode the warning colors the whole top label. Otherwise only labelLeft
		// turns yellow, and the text colors are left unchanged.
		if ((sensorDeviceRec.lastseen < (utc - timeoutTimeInSeconds)) || (sensorDeviceRec.lowbattery == true)) {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				labelTopBackground = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(labelTopBackground, 255, bgColorWarning);
				labelMoreInfoLeft.setTextColor(warningTextColor);
				labelMoreInfoRight.setTextColor(warningTextColor);
			} else {
				labelTopBackground.setBackgroundColor(bgColor);
				labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			}
		} else {
			labelTopBackground.setBackgroundColor(bgColor);
			labelMoreInfoLeft.setTextColor(textColor);
			labelMoreInfoRight.setTextColor(textColor);
		}

		String lastSeenStr = sensorDeviceRec.getLastSeenString();
		labelMoreInfoLeft.setText(lastSeenStr);

		String strID = String.format("ID: %s", sensorDeviceRec.scannedAndUserData.sensorID);
		labelMoreInfoRight.setText(strID);
		
		if (xmlDataUpdateTimeID03 != 0) {
			utc = xmlDataUpdateTimeID03;
		} else {
			utc = (System.currentTimeMillis()) / 1000;
		}
	}

	/**
	 * Rebuilds everything derived from the dashboard record. The coupled lookup runs first because
	 * it replaces sensorDeviceRec, which the min/max, battery and label steps then read. The
	 * adapter is rebuilt last, so its row count reflects current alerts and measurements.
	 */
	void updateGUICompletely() {
		RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");

		// collect min max data for temperature and humidity
		getCoupledTemperatureSensorDeviceRecord();
		getMinMaxTemperaturAndHumidity(60 * 60 * 24);

		updateBatteryInfo();
		updateLabelMoreInfo();
		buildDynamicGUIElements();

	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and closes both streams. An
	 * IOException is swallowed, so whatever was read before it is returned. The bytes are decoded
	 * with the platform default charset by ByteArrayOutputStream.toString().
	 */
	public String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}

	/**
	 * Runs when another screen sets GlobalData.updateSensorDetail. It rebuilds the GUI from the
	 * dashboard entry, then waits one second before checking alertSettingsChanged. The flag is
	 * cleared before the upload so that the change is sent only once, and the spinner starts only
	 * if the upload actually began.
	 */
	void updateSettings() {
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		updateGUICompletely();
		
		CountDownTimer TimerUpdateConfig = new CountDownTimer(1000, 250) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (GlobalData.alertSettingsChanged) {
					GlobalData.alertSettingsChanged = false;
					if (GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettingsID12, sensorDeviceRec, ownContext)) {
						startAnimator();
					}
				}
			}

		};
		TimerUpdateConfig.start();	
	}

	/**
	 * Refreshes both records at the current dashboard index. When a coupled sensor exists, it
	 * starts that sensor's dashboard load.
	 */
	void updateData() {
		if (sensorDashboardIndex >= 0) {
			scannedSensorRec = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);
			sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

			getCoupledTemperatureSensorDeviceRecord();

			if (dashboardIndexCoupledTemperature >= 0) {
				startDownloadDashboardForOneSensorID03();
			}
		}		
	}

	/**
	 * Runs every 50 ms on the main thread. Each global flag is cleared before it is acted on, so
	 * one request leads to exactly one refresh or settings reload.
	 */
	void cyclicTimer() {
	
		if (GlobalData.updateHumidityMonitorDelayed == true) {
			GlobalData.updateHumidityMonitorDelayed = false;
			startFullRefresh();
		}
		
		if (GlobalData.updateSensorDetail == true) {
			GlobalData.updateSensorDetail = false;
			updateSettings();
		}
		
	}

	/**
	 * Runs every 250 ms on the main thread and counts the readout fade down. Once it reaches zero,
	 * the info layer receives the same "d;" and "u;" pair that brackets every layer redraw, with
	 * no drawing commands in between.
	 */
	void cyclicTimerMultidraw() {

		if(multiDraw == null){
			return;
		}
		
		if(fadeoutCounter > 0) {
			fadeoutCounter--;
			if (fadeoutCounter == 0) {
				if(multiDraw != null){
					multiDraw.infoLayer.insertElementByString("d;");
					multiDraw.infoLayer.insertElementByString("u;");
				}
				fadeoutCounter = -1;
			}
		}
	}
	
	// Method TextField ================================================================================
	private String NSLocalizedString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Saves the edited sensor name. An empty entry falls back to the localized default name and is
	 * written back into the field. The name is copied to the device record and to the first
	 * scanned-sensor entry with the same ID, and the list is persisted before the settings upload
	 * starts.
	 */
	void textFieldFinished() {
		scannedSensorRec.sensorUserDescription = textDescription.getText().toString();
		if (scannedSensorRec.sensorUserDescription.length() == 0) {
			textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
			scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
		}
		sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
		sensorDeviceRec.scannedAndUserData.sensorUserDescription = scannedSensorRec.sensorUserDescription;
		for (RMScannedSensorRecord senScanRec : GlobalData.arrayScannedSensorIDs) {
			if(senScanRec.sensorID.equals(scannedSensorRec.sensorID)){
				senScanRec.copyData(scannedSensorRec);
				break;
			}
		}
		GlobalData.storeSensorIDsInUserDefaults();

		if (GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettingsID12, sensorDeviceRec, ownContext)) {
			startAnimator();
		}
	}

	// Application cache ================================================================================
	Date storeUpdateTimeInApplicationCache(String sensorID) {
		String keyStr = String.format("SensorDetail_%s_UpdateTime", sensorID);
		Date updateTime = new Date();
		long utcNow = updateTime.getTime() / 1000;
		String dateSecondStr = String.format(Locale.ENGLISH, "%d", utcNow);
		GlobalData.defaultsWrite(dateSecondStr, keyStr);
		return updateTime;
	}

	/**
	 * Reverse of storeUpdateTimeInApplicationCache. An empty value, a non-numeric value, or one
	 * too large for Integer.parseInt leaves the time at 0 and yields the epoch Date.
	 */
	Date loadUpdateTimeFromApplicationCache(String sensorID) {
		long utcTime = 0;
		String keyStr = String.format("SensorDetail_%s_UpdateTime", sensorID);
		String strValue = GlobalData.defaultsRead(keyStr);
		if (strValue.length() > 0) {
			try {
				utcTime = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
			}
		}
		Date updateTime = new Date(utcTime * 1000);
		return updateTime;
	}
	
	// Handler ================================================================================
	void updateAnimator() {
		if ((markerLoadedID12_30Days != 1) && (markerCatalogLoadedSettings != 1) && (markerCatalogLoadedDeviceID12 != 1) && (markerCatalogLoadedDeviceID03 != 1)) {
			stopAnimator();
			updateGUICompletely();
		}
	}

	// Refresh all data ================================================================================
	void startFullRefresh() {
		startHistoryDownload30Days(sensorDeviceRec.scannedAndUserData.sensorID, false);
		startDownloadDashboardForOneSensorID12();
		startDownloadDashboardForOneSensorID03();
	}

	/**
	 * Returns its argument unchanged. Display index and value position are therefore the same in
	 * every caller.
	 */
	int swapPositionForType(int valueNr) {
		int nr = valueNr;
		return nr;
	}

	// Method isTemperatureSensorCoupled ================================================================================
	int isTemperatureSensorCoupled() {
		String strIDToVerify = "";
		int retValue = 0;

		String[] arrayID = scannedSensorRec.sensorMore.split(";");
		if (arrayID.length > 0) {
			strIDToVerify = arrayID[0];
			Pattern patt = Pattern.compile("[0-9,A-F]{12}");

			Matcher matcher = patt.matcher(strIDToVerify);
			if (matcher.matches()) {
				retValue = 1;
			}
		}
		return retValue;
	}
	
	// Download Dashboard Settings ================================================================================
	void startDownloadDashboardForOneSensorID03() {
		// Check status
		if (dashboardIndexCoupledTemperature >= 0) {
			if (markerCatalogLoadedDeviceID03 != 1) {
				if (GlobalData.loadDashboardForOneSensor(true, infoTxt, receiveHandlerDeviceID03, devRecCoupledTemperature.deviceid, ownContext)) {
					markerCatalogLoadedDeviceID03 = 1;
					startAnimator();
				}
			}
		} else {
			RMDbgLog.e("RMINFO", "startDownloadDashboardForOneSensorID03 task busy");
		}
	}

	void startDownloadDashboardForOneSensorID12() {
		RMDbgLog.i("RMINFO", String.format("Sensor: -> startDownloadDashboardForOneSensor (%s)", GlobalData.phoneID));

		// In the default path the marker guard prevents a second concurrent load. The other path
		// starts a load regardless of the marker.
		if (loadXMLFromMemoryDeviceID12 == false) {
			if (markerCatalogLoadedDeviceID12 != 1) {
				if (GlobalData.loadDashboardForOneSensor(true, infoTxt, receiveHandlerDeviceID12, scannedSensorRec.sensorID, ownContext)) {
					markerCatalogLoadedDeviceID12 = 1;
					startAnimator();
				}
			}
		} else {
			if (GlobalData.loadDashboardForOneSensor(false, infoTxt, receiveHandlerDeviceID12, scannedSensorRec.sensorID, ownContext)) {
				markerCatalogLoadedDeviceID12 = 1;
				startAnimator();
			}
		}
	}

	// Alert Button Methods ================================================================================
	void rightActionDelete() {
		markerLoadedID12_30Days = 0;
		updateAnimator();

		RMHistoryDownloaderPost downloader = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoaderID12_30Days, "", "", 0, 0, null, null, true,
				true, true, 0);
		downloader.deleteMeasurementsFromApplicationCache(sensorDeviceRec.scannedAndUserData.sensorID);

		markerCatalogLoadedSettings = 0;
		markerCatalogLoadedDeviceID12 = 0;
		markerLoadedID12_30Days = 0;
		markerCatalogLoadedDeviceID03 = 0;

		arrayMesRecTempID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
	}

	/**
	 * Two modes. A first call with firstInit true, while the graph is not yet visible, creates the
	 * RMMultiDrawView inside the cell's graph layout and adds one layer per measurement plus
	 * footer and info layers. Every other call only recomputes the x and y ranges of the existing
	 * layers. Both modes then redraw every layer. The firstInit parameter hides the field of the
	 * same name.
	 */
	void initMultiDraw(boolean firstInit, String nrStr, View rowView) {
		
		multiDrawUpdate = true;
		long startTime = System.currentTimeMillis();

		RMDbgLog.i("RMINFO", String.format("History: init multidraw start %b %s", firstInit, nrStr));

		if (multiDraw != null) {
			multiDraw.setVisibility(View.VISIBLE);
		}

		// initialize data
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(this.sensorType);
		boolean successInitAllLayers = true;
		float drawScale = 1.0f;
		if (mainActivity.useMF == false) {
			drawScale = GlobalData.getMagicDrawScale(mainActivity);
		}

		if (firstInit == true && multiDrawVisible == false) {
			multiDraw = new RMMultiDrawView(mainActivity);

			arrayShowMeasurements[0] = 2;
			arrayShowMeasurements[1] = 2;

			RMHumidityMonitorCellFrag.ViewHolderHumidityMonitorGraphFrag cell = (RMHumidityMonitorCellFrag.ViewHolderHumidityMonitorGraphFrag) rowView.getTag();
			RelativeLayout llRel = cell.relativeLayoutGraph;
			arrayMultiDrawCell.add(rowView);
			
			LinearLayout layoutMultiDraw = new LinearLayout(mainActivity);
			RelativeLayout.LayoutParams layoutparamsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutparamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutparamsImage.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutMultiDraw.setLayoutParams(layoutparamsImage);
			layoutMultiDraw.setOrientation(LinearLayout.VERTICAL);
			layoutMultiDraw.addView(multiDraw);
			llRel.addView(layoutMultiDraw);

			// The graph image may not be laid out yet. A width of 0 falls back to 800×400 pixels
			// before masterZoomScale is applied.
			int width = cell.imageGraph.getWidth();
			int height = cell.imageGraph.getHeight();
			//
			if (width == 0) {
				width = 800;
				height = 400;
			}
			cell.imageGraph.setBackgroundColor(0x00000000);
			//

			width = (int) (width * masterZoomScale);
			height = (int) (height * masterZoomScale);
			//
			scalePanHandler = 1.0f;
			for (int i = 0; i < cnt; i++) {
				arrayYOffsets[i] = 0.0f;
			}

			multiDraw.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.argb(255, 25, 25, 25)));
			multiDraw.RMMultiDrawViewInit(width, height, true);
			multiDraw.initDone = true;
		}

		RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));

		// Time span covered by one side frame, so that the data area between the frames maps
		// exactly onto the window. Example: a 10,800 s window, a 23-pixel frame and an 800-pixel
		// view give 10800·23/(800−46) ≈ 329 s added on each side.
		long deltaUTCFrame = (int) ((utcSecondsStop - utcSeconds) * (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale / (multiDraw.drawFrameWidth - (2 * DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale))));

		// Declared outside the layer loop. A layer with no usable values in the window therefore
		// starts from the previous layer's result.
		float minValue = 0.0f;
		float maxValue = 1.0f;

		int layerNr = 0;
		ArrayList<UNIT_ENUM_TYPE> arrUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);

		for (int nrMes = 0; nrMes < cnt; nrMes++) {

			int nr = swapPositionForType(nrMes);

			UNIT_ENUM_TYPE unitValue = arrUnits.get(nr);

			// Calculate scaling
			int i1 = 0;

			// Own range of the layer: the min and max of its values inside the window, skipping
			// the two excluded constants. The i1 counter lets the first value seed both bounds.
			for (int mesNr = 0; mesNr < arrayMeasurements30Days.size(); mesNr++) {
				RMHumidityMonitorMeasurementRecord mesRec = arrayMeasurements30Days.get(mesNr);

				float value = mesRec.getValueForPosition(nr, sensorType);
				if ((mesRec.ts <= this.utcSecondsStop) && (mesRec.ts >= this.utcSeconds) && (value != 43530.0f) && (value != 65295.0f)) {
					if (i1 == 0) {
						minValue = value;
						maxValue = value;
					} else {
						if (value < minValue) {
							minValue = value;
						}
						if (value > maxValue) {
							maxValue = value;
						}
					}
					i1++;
				}
			}

			// Widens the range by every other shown layer with the same unit, so that layers with
			// the same unit share one y axis.
			for (int nr2Mes = 0; nr2Mes < cnt; nr2Mes++) {

				int nr2 = swapPositionForType(nr2Mes);

				UNIT_ENUM_TYPE unitValue2 = arrUnits.get(nr2);

				if ((nr != nr2) && (unitValue2 == unitValue) && (arrayShowMeasurements[nr2Mes] > 0)) {
					for (int mesNr = 0; mesNr < arrayMeasurements30Days.size(); mesNr++) {
						RMHumidityMonitorMeasurementRecord mesRec = arrayMeasurements30Days.get(mesNr);
						if ((mesRec.ts <= this.utcSecondsStop) && (mesRec.ts >= this.utcSeconds)) {
							float value = mesRec.getValueForPosition(nr2, sensorType);
							if ((value != 43530.0f) && (value != 65295.0f)) {
								if (value < minValue) {
									minValue = value;
								}
								if (value > maxValue) {
									maxValue = value;
								}
							}
						}

					}
				}
			}

			// A flat series would give a zero range. Adding 1 keeps later divisions by the range
			// well defined.
			if (minValue == maxValue) {
				maxValue = maxValue + 1.0f;
			}

			// Store Last Min Max values
			minLastValue = minValue;
			maxLastValue = maxValue;
			//

			// Calculate scaling
			minValue = minValue * yScaleFactor;
			maxValue = maxValue * yScaleFactor;
			minValue = (int) minValue - 1;
			maxValue = (int) maxValue + 2;
			minValue -= arrayYOffsets[layerNr];
			maxValue -= arrayYOffsets[layerNr];

			// Layer colors: 0 is yellow, 1 is orange in full-background mode and blue otherwise, 2
			// is the global blue, 3 is cyan, and any further layer is white.
			int color = Color.WHITE;
			if (layerNr == 0) {
				color = Color.YELLOW;
			}
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (layerNr == 1) {
					color = GlobalData.globalOrangeColor;
				}
			} else {
				if (layerNr == 1) {
					color = Color.BLUE;
				}
			}
			if (layerNr == 2) {
				color = GlobalData.globalBlueColor;
			}
			if (layerNr == 3) {
				color = Color.CYAN;
			}
			
			float frameTop = DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale;
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
				frameTop = (0.0f * drawScale);
			}
			float frameBottom = DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale;
			// Extends the value range so that the data fills the band between the top margin and
			// the footer. Example: a range of 9, a top margin of 5, a footer of 15 and a height of
			// 400 give 9·5/380 ≈ 0.12 above and 9·15/380 ≈ 0.36 below.
			float deltaTop = ((maxValue - minValue)* frameTop / (multiDraw.drawFrameHeight - (frameTop + frameBottom)));
			float deltaBottom = ((maxValue - minValue)* frameBottom / (multiDraw.drawFrameHeight - (frameTop + frameBottom)));

			if (firstInit == true && multiDrawVisible == false) {
				String nameStr = "Layer " + layerNr;
				boolean success = multiDraw.addDrawView(this.utcSeconds - deltaUTCFrame, this.utcSecondsStop + deltaUTCFrame, minValue - deltaBottom,
						maxValue + deltaTop, color, nameStr);
				if (layerNr != 0) {
					multiDraw.arrayGraphs.get(layerNr).clearBitmapAlways = 0;
				}

				if (success == false) {
					successInitAllLayers = false;
				}
			} else {
				RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(layerNr);
				drawViewGraph.xLeft = this.utcSeconds - deltaUTCFrame;
				drawViewGraph.xRight = this.utcSecondsStop + deltaUTCFrame;
				drawViewGraph.yBottom = minValue - deltaBottom;
				drawViewGraph.yTop = maxValue + deltaTop;
				drawViewGraph.updateScaleXY();
			}

			layerNr++;
		}

		if (firstInit == true && multiDrawVisible == false) {
			// Footer and info layers take 90 % and 110 % of the last layer's bounds.
			boolean success = multiDraw.addFooterLayer(utcSeconds - deltaUTCFrame, this.utcSecondsStop + deltaUTCFrame, 0.9f * minValue, 1.1f * maxValue);
			multiDraw.footerLayer.drawDircectly = 0;
			if (success == false) {
				successInitAllLayers = false;
			}

			if (multiDraw.addInfoLayer(this.utcSeconds - deltaUTCFrame, this.utcSecondsStop + deltaUTCFrame, 0.9f * minValue, 1.1f * maxValue) == false) {
				successInitAllLayers = false;
			}
			multiDraw.draw_frame_top = (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale);
			multiDraw.draw_frame_left_right = (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale);

			if (successInitAllLayers == true) {

				// Touch x is converted from view pixels to bitmap pixels, by the ratio of view
				// width to bitmap width, before panHandler gets it. A press also reaches
				// tapHandler with the unconverted x. Any other action sends the empty "d;"/"u;"
				// pair to the info layer. Returning false lets the click listener below still
				// fire.
				multiDraw.infoLayer.imageView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int me = event.getAction();
						if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)
								|| (event.getAction() == MotionEvent.ACTION_MOVE)) {

							float xPixel = event.getX();
							float yPixel = event.getY();
							float wPixel = multiDraw.infoLayer.imageView.getWidth();
							float scalePixel = wPixel / (float) multiDraw.infoLayer.bitmapWidth;

							float px = xPixel / scalePixel;
							panHandler(px, yPixel);
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								tapHandler(xPixel, yPixel);
							}
							
						} else {
							RMDbgLog.i("RMINFO", "onTouch Motion event " + me);
							multiDraw.infoLayer.insertElementByString("d;");
							multiDraw.infoLayer.insertElementByString("u;");
						}
						return false;
					}
				});

				// A click starts the 16-tick readout fade and ends any drag in progress.
				multiDraw.infoLayer.imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						RMDbgLog.i("RMINFO", "onClick  Event");
						fadeoutCounter = 16;
						xIsScrolling = false;
						yIsScrolling = false;
						drawScrollX = -1;
					}
				});

			}

		} else {

			multiDraw.infoLayer.xLeft = utcSeconds - deltaUTCFrame;
			multiDraw.infoLayer.xRight = utcSecondsStop + deltaUTCFrame;
			multiDraw.infoLayer.yBottom = 0.9f * minValue;
			multiDraw.infoLayer.yTop = 1.1f * maxValue;
			multiDraw.infoLayer.updateScaleXY();
		}

		// invalidate GUI
		for (int i = 0; i < cnt; i++) {
			updateMultidrawLayer(i);
		}

		// After the first build the graph counts as visible, so later calls take the rescale path.
		if (firstInit == true) {
			multiDrawVisible = true;
		}

		long endTime = System.currentTimeMillis();
		RMDbgLog.i("RMINFO", "History: init multidraw time " + (endTime - startTime) + " ms");
		multiDraw.footerLayer.insertElementByString("u;");
		multiDraw.invalidate();
		multiDrawUpdate = false;
	}

	/**
	 * Cycles the moving-average half-width from 0 to 8 and back to 0. The label shows the window
	 * length 2N+1, so 0 shows N=1 and 8 shows N=17.
	 */
	void incrementFilter() {
		nFilter++;
		if (nFilter > 8) {
			nFilter = 0;
		}
		String str = String.format(Locale.ENGLISH, "N=%d", nFilter * 2 + 1);
		multiDraw.labelAverage.setText(str);
	}
	
	// Multidraw view with scroll and zoom handler and drawing
	void updateMultidrawLayer(int nrMes) {
		int nr = swapPositionForType(nrMes);

		float drawScale = 1.0f;
		if (mainActivity.useMF == false) {
			drawScale = GlobalData.getMagicDrawScale(mainActivity);
		}
		float textSize = 12.0f * drawScale;
		String strDarkGray = "c;0.5;0.5;0.5;1";
		String strLightGray = "c;0.7;0.7;0.7;1";

		RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(nr);
		RMRemoteDrawView drawViewFooter = multiDraw.footerLayer;

		drawViewGraph.insertElementByString("d;");
		drawViewGraph.insertElementByString("n;");

		if (nr == 0) {
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				
				drawViewGraph.insertElementByString("c;0.3;0.3;0.3;1");
				if (GlobalData.globalTheme.themeNr != 0) {
					int largeRectColor = Color.argb(127,38,109,145);
					
					if (GlobalData.globalTheme.themeNr != 0) {
						largeRectColor = GlobalData.globalTheme.getFooterColorWithAlfa(0.7f);
					}
					
					String message = GlobalData.globalTheme.getColorForGraphicAsMessage(largeRectColor);
					drawViewGraph.insertElementByString(message);
				} else {
					drawViewGraph.insertElementByString("c;0.3;0.3;0.3;1");					
				}

			} else {
				drawViewGraph.insertElementByString(strDarkGray);				
			}
			
		} else {
			drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0");
		}
		// Background rectangle for the data band: from the top margin down to the footer, across
		// the full layer width.
		String message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale), (int) drawViewGraph.width,
				(int) (drawViewGraph.height - (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR + DRAW_FRAME_TOP_HUMIDITY_MONITOR) * drawScale));
		drawViewGraph.insertElementByString(message);

		String strTextPostion;

		if (nr == 0) {
			// Draw footer
			drawViewFooter.insertElementByString("d;");
			drawViewFooter.insertElementByString("n;");
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (GlobalData.globalTheme.themeNr != 0) {
					drawViewFooter.insertElementByString("c;0;0;0;0");
				} else {
					drawViewFooter.insertElementByString("c;0.1;0.1;0.1;1");
				}
			} else {
				drawViewFooter.insertElementByString("c;1.0;1.0;1.0;1");
			}
			message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", 0, (int) drawViewGraph.width, (int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale));
			drawViewFooter.insertElementByString(message);
			message = String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (drawViewGraph.height - DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale), (int) drawViewGraph.width,
					(int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale));
			drawViewFooter.insertElementByString(message);

			// draw footer times
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				int textColor = Color.argb(153,255, 255, 255);
				
				textColor = GlobalData.globalTheme.getTextColor(textColor);
				
				message = GlobalData.globalTheme.getColorForGraphicAsMessage(textColor);
				drawViewFooter.insertElementByString(message);
			} else {
				drawViewFooter.insertElementByString("c;0;0;0;1");				
			}
			
			int offset = (int) (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale);
			String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcSeconds);

			message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", offset, (int) drawViewGraph.height - (int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale),
					textSize, timeStr);
			drawViewFooter.insertElementByString(message);

			// The right label uses utcSecondsStop − 1, so the text shows the last second inside
			// the window.
			timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcSecondsStop - 1);
			message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s", (int) drawViewGraph.width - offset,
					(int) drawViewGraph.height - (int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale), textSize, timeStr);
			drawViewFooter.insertElementByString(message);

			// Draw day separators
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (GlobalData.globalTheme.themeNr != 0) {
					drawViewGraph.insertElementByString("c;0;0;0;0");
				} else {
					drawViewGraph.insertElementByString("c;0.1;0.1;0.1;1");
				}
			} else {
				drawViewGraph.insertElementByString(strDarkGray);
			}
			int xRectHeight = ((int) drawViewGraph.height - (int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale) - (int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale));
			
			message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, (int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale), (int) (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale), xRectHeight);
			drawViewGraph.insertElementByString(message);

			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR  == false) {
				drawViewFooter.insertElementByString(strDarkGray);
				message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, xRectHeight, (int) (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale),
						xRectHeight - (int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale));
				drawViewFooter.insertElementByString(message);
			}
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (GlobalData.globalTheme.themeNr != 0) {
					drawViewGraph.insertElementByString("c;0;0;0;0");
				} else {
					drawViewGraph.insertElementByString("c;0.1;0.1;0.1;1");
				}
			} else {
				drawViewGraph.insertElementByString(strLightGray);
			}
			
			message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) (drawViewGraph.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale),
					(int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale), (int) (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale), xRectHeight);
			drawViewGraph.insertElementByString(message);

			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
				drawViewFooter.insertElementByString(strLightGray);
				message = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) (drawViewGraph.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale),
						xRectHeight, (int) (DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale), xRectHeight - (int) (DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale));
				drawViewFooter.insertElementByString(message);
			}
			
			// Draw stripes
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				drawViewGraph.insertElementByString("c;0.2;0.2;0.2;0.5");
				
				int rectColor = Color.argb(127,51,51,51);
				
				if (GlobalData.globalTheme.themeNr != 0) {
					rectColor = GlobalData.globalTheme.getFooterColorWithAlfa(0.7f);
					rectColor = GlobalData.globalTheme.getlighterColor(rectColor);
				}
				
				message = GlobalData.globalTheme.getColorForGraphicAsMessage(rectColor);
				drawViewGraph.insertElementByString(message);

			} else {
				drawViewGraph.insertElementByString(strLightGray);				
			}
			
			// K is the number of stripe slots across the data area. Only every second slot is
			// filled. Example: range index 0 on an 800-pixel layer gives (800−46)/18 ≈ 41.9 pixels
			// per stripe, with stripes at slots 0, 2, …, 16, which makes nine stripes.
			int K = 1;
			int M = 1;
			switch (this.timeRangeSelectedIndex) {
			case 0:
				K = 18;
				M = 12;
				break;

			case 1:
				K = 24;
				M = 12;
				break;

			case 2:
				K = 28;
				M = 14;
				break;

			case 3:
				K = 30;
				M = 12;
				break;
			}
			float widthRect = (drawViewGraph.width - ((2 * DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR) * drawScale)) / K;
			float f = (drawViewGraph.width - ((2 * DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR) * drawScale)) / M;
			widthBackgroundStripes = widthRect;

			for (int k = 0; k < K; k += 2) {

				float x = DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * drawScale + k * widthRect;
				String message1 = String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) x, (int) (DRAW_FRAME_TOP_HUMIDITY_MONITOR * drawScale), (int) widthRect,
						xRectHeight);
				drawViewGraph.insertElementByString(message1);
			}
		}

		// Draw y scale
		if (arrayShowMeasurements[nr] >= 1) {
			// Queues the layer's line color as a parameter next to the label commands that follow.
			drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
			
			float min = (float) drawViewGraph.yBottom;
			float max = (float) drawViewGraph.yTop;

			// Walks from the truncated bottom value in whole steps. At most 5 steps cover the
			// range, but N+10 values are tried, and only those whose pixel y falls at least 6
			// pixels inside the top and footer margins get a label. Example: 16.6 to 26.1 gives
			// N=5 and a step of 1, so labels from 16 upward.
			float value = (int) min;
			int N = (int) (max - min);
			if (N > 5) {
				N = 5;
			}
			float step = (int) ((max - min) / N);
			for (int k = 0; k < N + 10; k++) {
				Point pValue = drawViewGraph.convertValueToPixel(0.0, value);
				if( (pValue.y <= ((int)drawViewGraph.height - DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale - 6)) && (pValue.y >= (DRAW_FRAME_TOP_HUMIDITY_MONITOR + 6.0f) * drawScale) ) {
					strTextPostion = getFormatInfoString(nr, pValue.y - 6 * drawScale, textSize);
					String strValue = String.format(Locale.ENGLISH, "%.0f", value);
					String s = String.format("%s%s", strTextPostion, strValue);
					drawViewGraph.insertElementByString(s);	
				}
				value += step;
			}
		}

		// Draw unit text for scrolling
		int nr2 = swapPositionForType(nr);

		// Visible layers queue their line color and hidden layers their dot color, on both the
		// graph and the footer.
		if (arrayShowMeasurements[nr] > 0) {
			drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
			drawViewFooter.processedParameterArray.add(drawViewGraph.lineColor);

		} else {
			drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
			drawViewFooter.processedParameterArray.add(drawViewGraph.dotColor);
		}
		// Unit text goes near the left edge for layer 0 and near the right edge for all other
		// layers.
		strTextPostion = getFormatInfoUnitString(nr, drawViewGraph.height - DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * drawScale, textSize);
		String strUnit = arrayUnitsStr.get(nr2);
		message = String.format("%s%s", strTextPostion, strUnit);
		drawViewFooter.insertElementByString(message);

		// Load Measurements
		ArrayList<MeasurementDrawRecord> arrMesRec = new ArrayList<MeasurementDrawRecord>();
		RMHumidityMonitorMeasurementRecord mesRecMin = null;
		float minVal = 0;
		float maxVal = 1;
		
		// Collects every record inside the window as an x/y draw record. The two excluded
		// constants are kept as points, but they do not count toward the local min and max.
		for (int i = 0; i < arrayMeasurements30Days.size(); i++) {
			RMHumidityMonitorMeasurementRecord mesRec = arrayMeasurements30Days.get(i);
			if ((mesRec.ts <= this.utcSecondsStop) && (mesRec.ts >= this.utcSeconds)) {

				MeasurementDrawRecord drawRec = new MeasurementDrawRecord();
				drawRec.x = mesRec.ts;
				drawRec.y = mesRec.getValueForPosition(nr2, sensorType);
				
				arrMesRec.add(drawRec);

				// get min max data only for data which is visible 
				if ((drawRec.y != 43530.0f) && (drawRec.y != 65295.0f)) {
					if (mesRecMin == null) {
						mesRecMin = mesRec;
						minVal = drawRec.y;
						maxVal = drawRec.y;
					} else {
						if (drawRec.y < minVal) {
							minVal = drawRec.y;
							mesRecMin = mesRec;
						}
						if (drawRec.y > maxVal) {
							maxVal = drawRec.y;
						}
					}
				}
				if(mesRec.ts > utcSecondsStop) {
					break;
				}
			}
		}

		// Filter ...
		int N = nFilter;

		// Without smoothing, windows shorter than a day draw points and longer windows draw lines.
		if ((N == 0) && (arrayShowMeasurements[nr] > 0)) {
			if(this.screenWidthInSeconds < SCREEN_WIDTH_DAY) {
				multiDraw.drawMeasurements(nr, arrMesRec, true, drawScale);
			} else {
				multiDraw.drawMeasurementsLine(nr, arrMesRec, true, drawScale);
			}
			nrFilteredData = arrMesRec.size();
		}
				
		if (arrayShowMeasurements[nr] > 0) {
			drawViewGraph.processedParameterArray.add(drawViewGraph.lineColor);
		} else {
			drawViewGraph.processedParameterArray.add(drawViewGraph.dotColor);
		}

		// Filter.
		if (N >= 1) {


			drawViewGraph.insertElementByString("c;1;1;1;0.3");
			
			ArrayList<MeasurementDrawRecord> arrFiltered = new ArrayList<MeasurementDrawRecord>();
			for (int i = 0; i < arrMesRec.size(); i++) {

				MeasurementDrawRecord drawRec;
				float value = 0;
				for (int k = -N; k <= N; k++) {
					if ((i + k) >= 0) {
						if ((i + k) < arrMesRec.size()) {
							drawRec = arrMesRec.get(i + k);
						} else {
							drawRec = arrMesRec.get(arrMesRec.size() - 1);
						}
					} else {
						drawRec = arrMesRec.get(0);
					}
					value += drawRec.y;
				}
				
				drawRec = arrMesRec.get(i);
				
				MeasurementDrawRecord filteredDrawRec = new MeasurementDrawRecord();
				filteredDrawRec.x = drawRec.x;

				if ((drawRec.y != 43530.0f) && (drawRec.y != 65295.0f)) {
					filteredDrawRec.y = value / ((N * 2) + 1);	
				} else {
					filteredDrawRec.y = drawRec.y;
				}
				arrFiltered.add(filteredDrawRec);
			}

			if (arrayShowMeasurements[nr] > 0) {

				if(this.screenWidthInSeconds < SCREEN_WIDTH_DAY) {
					multiDraw.drawMeasurements(nr, arrFiltered, true, drawScale);
				} else {
					// Smoothed lines are drawn with twice the scale used for the raw line.
					multiDraw.drawMeasurementsLine(nr, arrFiltered, true, 2 * drawScale);
				}
				
				nrFilteredData = arrFiltered.size();
			}
		}

		// Debug overlay, drawn only for layer 0: the first and last timestamps of the window list,
		// the number of points drawn and the list size.
		if ((nr == 0) && (GlobalData.setting_show_debug_info == true)) {

			if (arrayMeasurements30Days.size() > 0) {
				drawViewFooter.insertElementByString("c;1;1;1;0.6");

				RMHumidityMonitorMeasurementRecord drawRec = arrayMeasurements30Days.get(0);
				String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(drawRec.ts);
				message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;[%s -", (int) drawViewGraph.width / 2 - 35, (int) drawViewGraph.height - 30, textSize,
						timeStr);
				drawViewFooter.insertElementByString(message);

				drawRec = arrayMeasurements30Days.get(arrayMeasurements30Days.size() - 1);
				timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(drawRec.ts);
				message = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l; %s: %d / %d]", (int) (drawViewGraph.width / 2.0f - 35.0f),
						(int) (drawViewGraph.height - 30.0f), textSize, timeStr, nrFilteredData, arrayMeasurements30Days.size());
				drawViewFooter.insertElementByString(message);
			}
		}

		drawViewGraph.insertElementByString("u;");

	}

	/**
	 * Builds the "t;x;y;size;align;" prefix for a y-scale label, with its position based on how
	 * many measurements the type has. One measurement is centered. Two go left and right, one
	 * pixel from the edges. Three are left, centered and right. Four split the middle two around
	 * the center. Any other count returns an empty prefix. Example: four measurements at width 800
	 * give x = 1, 300.5, 499.5 and 799.
	 */
	String getFormatInfoString(int index, float y, float textSize) {
		String retStr = "";
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		float frameWidth = 1.0f;
		float width = multiDraw.drawFrameWidth;

		if (cnt == 1) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2.0f, (int) y, (int) textSize);
		} else if (cnt == 2) {

			if (index == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize);
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (width - frameWidth), (int) y, (int) textSize);
			}
		} else if (cnt == 3) {

			if (index == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize);
			} else if (index == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2.0f, (int) y, (int) textSize);
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (width - frameWidth), (int) y, (int) textSize);
			}
		} else if (cnt == 4) {

			float delta = width / 4.0f - frameWidth;
			if (index == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", frameWidth, (int) y, (int) textSize);
			} else if (index == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2 - delta / 2, (int) y, (int) textSize);
			} else if (index == 2) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2 + delta / 2, (int) y, (int) textSize);
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (width - frameWidth), (int) y, (int) textSize);
			}
		}

		return retStr;
	}

	/**
	 * Unit labels are centered 12.5 pixels from the left edge for index 0, and 12.5 pixels from
	 * the right edge for all other indexes.
	 */
	String getFormatInfoUnitString(int index, float y, float textSize) {
		String retStr = "";

		int cnt = GlobalData.deviceGetNrOfMeasuremnts(this.sensorType);
		float frameWidth = 1.0f;
		float width = multiDraw.drawFrameWidth;

		if (index == 0) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", frameWidth + 11.5f, (int) y, (int) textSize);
		} else {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (width - (frameWidth + 11.5f)), (int) y, (int) textSize);
		}

		return retStr;
	}

	/**
	 * Returns an empty prefix when there are fewer than three measurements. Indexes 0 and 1 are
	 * right-aligned just inside the left frame, and all others at the right edge.
	 */
	String getFormatScaleString(int index, float y, float textSize) {
		String retStr = "";
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(this.sensorType);
		float frameWidth = 1.0f;
		float width = multiDraw.drawFrameWidth;

		if (cnt < 3) {
		} else {
			if (index == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right - frameWidth, (int) y, (int) textSize);
			} else if (index == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right - frameWidth, (int) y, (int) textSize);
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (width - frameWidth), (int) y, (int) textSize);
			}
		}

		return retStr;
	}
	
	/**
	 * A tap in the top margin picks a layer by dividing the width into one segment per
	 * measurement, then lowers that layer's display level, wrapping from below 0 back to 2, and
	 * rescales the graph. Example: width 800 and two measurements give 400-pixel segments, so x =
	 * 500 selects layer 1.
	 */
	void tapHandler(float x, float y) {
		y = y * scalePanHandler;

		drawScrollX = x * scalePanHandler;
		drawScrollY = y;

		float width = multiDraw.infoLayer.width;

		if (y < multiDraw.draw_frame_top) {
			int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
			if (cnt > 0) {
				float widthSegment = width / cnt;
				int index = (int) (drawScrollX / widthSegment);

				if (index < multiDraw.arrayGraphs.size()) {
					arrayShowMeasurements[index]--;

					if (arrayShowMeasurements[index] < 0) {
						arrayShowMeasurements[index] = 2;
					}

					if (arrayMultiDrawCell.size() > 0) {
						View rowView = arrayMultiDrawCell.get(0);
						initMultiDraw(false, "tapHandler header", rowView);
					}
				}
			}
		}
	}
	
	/**
	 * Only acts while showValues is set. A position outside the info layer's width hides the
	 * readout and starts the 16-tick fade. Otherwise the readout is redrawn at the touch point.
	 */
	void panHandler(float x, float y) {
		RMDbgLog.e("RMINFO", "x " + x + " y " + y);
		
		y = y * scalePanHandler;

		if (multiDraw != null) {
			if (showValues == true) {
				drawScrollX = x;
				drawScrollY = y;
				if (x < 0) {
					drawScrollX = -1;
					fadeoutCounter = 16;
				} else if (x >= multiDraw.infoLayer.width) {
					drawScrollX = -1;
					fadeoutCounter = 16;
				} else {
					RMDbgLog.i("RMINFO", String.format("X %.1f", x));
					updateMeasurementInfo(x, y);
				}
			}
		}
	}
	
	/**
	 * Draws the value readout. Clamping x inside the side frames converts it to a timestamp, and
	 * the first window record at or after that time is used. A vertical line marks that record,
	 * and a box near the touch shows its time plus each visible measurement with its unit. When no
	 * record qualifies, only the time text is drawn.
	 */
	void updateMeasurementInfo(float x, float y) {
		
		RMDbgLog.e("RMINFO", "x " + x + " y " + y);
		
		float drawScale = 1.0f;
		if (mainActivity.useMF == false) {
			GlobalData.getMagicDrawScale(mainActivity);
		}

		multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
		multiDraw.infoLayer.insertElementByString("d");
		multiDraw.infoLayer.insertElementByString("n");
		
		float textSize = 14.0f * drawScale;

		if (x < DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR) {
			x = DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR;
		} else if (x > (multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR)) {
			x = multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR;
		}

		float utc = (long) multiDraw.infoLayer.convertXPixelToValue(x);

		// draw information box
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		
		// Box geometry: its height is one text line per measurement plus one. Its left edge is 10
		// + 0.8·x, so x = 400 puts it at 330. It is centered vertically around the touch, with an
		// offset of half the frame height.
		float ellipseWidth = 80.0f * drawScale;
		float ellipseHeight = (float) ((cnt + 1) * textSize);

		float ellipseY;
		if (GlobalData.setting_screenMode > 0) {
			ellipseY = y - multiDraw.drawFrameHeight / (2.0f * drawScale);
		} else {
			ellipseY = y - multiDraw.drawFrameHeight / 2;
		}
		float drawX = 10.0f + 0.8f * x;

		String message;
		String timeStr;

		timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) utc);
		// On the left half the time is written to the right of the box, and on the right half it
		// is right-aligned to the box's left edge.
		if (x < multiDraw.infoLayer.width / 2) {
			message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", drawX + 90 * drawScale, ellipseY + ellipseHeight / 2 - textSize / 2, textSize,
					timeStr);
		} else {
			message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", drawX - 10 * drawScale, ellipseY + ellipseHeight / 2 - textSize / 2, textSize,
					timeStr);
		}
		multiDraw.infoLayer.insertElementByString(message);

		Point pnt1;
		String strFormat;
		String strUnit;

		// The loop stops at the first match, so only one record is reported per call.
		for (int i = 0; i < arrayMeasurements30Days.size(); i++) {

			RMHumidityMonitorMeasurementRecord mesRec = arrayMeasurements30Days.get(i);
			if (mesRec.ts >= utc) {
				RMRemoteDrawView drawViewGraph;
				drawViewGraph = multiDraw.arrayGraphs.get(0);
				float value1 = mesRec.getValueForPosition(0, sensorType);

				// draw line representing x value
				pnt1 = drawViewGraph.convertValueToPixel(mesRec.ts, value1);
				multiDraw.infoLayer.insertElementByString("c;1;1;1;1");
				message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) pnt1.x, 0.0f, (float) pnt1.x, multiDraw.infoLayer.height);
				multiDraw.infoLayer.insertElementByString(message);
				multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
				if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
					multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
				} else {
					multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.4");					
				}
				message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", drawX, ellipseY, ellipseWidth, ellipseHeight);
				multiDraw.infoLayer.insertElementByString(message);

				multiDraw.infoLayer.insertElementByString("c;1;1;1;1");

				timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				if (x < multiDraw.infoLayer.width / 2) {
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", drawX + 90 * drawScale, ellipseY + ellipseHeight / 2 + textSize / 2, textSize,
							timeStr);
				} else {
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", drawX - 10 * drawScale, ellipseY + ellipseHeight / 2 + textSize / 2, textSize,
							timeStr);
				}
				multiDraw.infoLayer.insertElementByString(message);

				ColorRecord colRec;
				for (int iMes = 0; iMes < cnt; iMes++) {
					int iSwap = swapPositionForType(iMes);

					if (arrayShowMeasurements[iMes] > 0) {

						int j = swapPositionForType(iMes);

						drawViewGraph = multiDraw.arrayGraphs.get(iMes);

						// Draw back color
						colRec = new ColorRecord();
						colRec.r = drawViewGraph.baseColor.r;
						colRec.g = drawViewGraph.baseColor.g;
						colRec.b = drawViewGraph.baseColor.b;
						colRec.a = 0.4f;
						multiDraw.infoLayer.processedParameterArray.add(colRec);

						colRec = new ColorRecord();
						colRec.r = drawViewGraph.baseColor.r;
						colRec.g = drawViewGraph.baseColor.g;
						colRec.b = drawViewGraph.baseColor.b;
						colRec.a = 1.0f;
						multiDraw.infoLayer.processedParameterArray.add(colRec);

						float value = mesRec.getValueForPosition(j, sensorType);
						strFormat = GlobalData.getFormattedValueString(iSwap, arrayFormatScrollStr, value);
						strUnit = arrayUnitsStr.get(iSwap);
						strFormat = strFormat + strUnit;

						message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", 40.0f * drawScale + drawX, ellipseY + (iMes + 0.5) * textSize, textSize,
								strFormat);
						multiDraw.infoLayer.insertElementByString(message);

					}
				}

				break;
			}
		}

		multiDraw.infoLayer.insertElementByString("u");
	}

	/**
	 * Checks whether the stored scroll point lies in a side zone the width of the frame margin and
	 * below y = 50. Speed grows with the depth into the zone, in steps of 7 pixels: a 23-pixel
	 * zone touched at x = 2 gives (23−2)/7 = 3. Nothing runs while GlobalData.markerUpdateHistory
	 * is 1.
	 */
	void scrollLeftRight() {

		float density = getDensityScale();

		int scrollTimeInSeconds = 60 * 60;
		float scrollZoneWidth = multiDraw.draw_frame_left_right / 6.0f;
		float scrollZoneHeight = 50;
		int scrollAreaWidth;

		scrollAreaWidth = (int) (multiDraw.draw_frame_left_right);

		float x = drawScrollX;
		float y = drawScrollY;

		long utcSeconds = this.utcSeconds;
		long utcMinimumSeconds = 0;
		if (arrayMeasurements30Days.size() > 0) {
			RMHumidityMonitorMeasurementRecord drawRec = arrayMeasurements30Days.get(0);
			utcMinimumSeconds = drawRec.ts;
		}

		long utcSecondsStop = this.utcSecondsStop;
		long utcMaximumSeconds = 0;
		if (arrayMeasurements30Days.size() > 0) {
			RMHumidityMonitorMeasurementRecord drawRec = arrayMeasurements30Days.get(arrayMeasurements30Days.size() - 1);
			utcMaximumSeconds = drawRec.ts;
		}

		long utcSecondsNow = (new Date().getTime()/1000);

		if ((x > 0) && (y > scrollZoneHeight) && ((x < (scrollAreaWidth)) || (x >= (multiDraw.infoLayer.width - scrollAreaWidth)))) {

			if (x < scrollAreaWidth) {

				int scrollSpeed = (int) ((scrollAreaWidth)- x) / 7;

				if (GlobalData.markerUpdateHistory != 1) {

					Date timeX = new Date((long) this.utcSeconds * 1000);
					long utcMinSeconds = utcSecondsNow - 24 * 60 * 60 * 90;
					if (this.utcSeconds >= utcMinSeconds - (scrollSpeed * scrollTimeInSeconds)) {
						RMDbgLog.i("RMINFO", "History: Scroll left");
					}
				} 
			} else {
				if (GlobalData.markerUpdateHistory != 1) {
					int scrollSpeed = (int) ((x - (multiDraw.infoLayer.width - scrollAreaWidth)) / 7.0f);
					// Tries speeds from the highest down to 1 and stops at the first one whose
					// hour step would still end before the current time.
					while (scrollSpeed > 0) {
						if (this.utcSecondsStop < (utcSecondsNow - scrollSpeed * scrollTimeInSeconds)) {
							RMDbgLog.i("RMINFO", "History: Scroll right");
							break;
						}
						scrollSpeed--;
					}
				}
			}
		}
	}

	/**
	 * Adds up the drag distance since the drag began, and the first call of a drag starts from
	 * zero. Vertical drags over 10 pixels shift every layer whose y zone contains the touch by one
	 * yScaleFactor and rescale the graph. Horizontal drags longer than one stripe width use up one
	 * stripe and fake a touch just inside the right or left scroll zone.
	 */
	void updateScrolling(float x, float y) {
		if (yIsScrolling == true) {
			yDeltaScroll = yDeltaScroll + (yLastValue - y);
		} else {
			yDeltaScroll = 0.0f;
			yIsScrolling = true;
		}
		yLastValue = y;

		if (xIsScrolling == true) {
			xDeltaScroll = xDeltaScroll + (xLastValue - x);
		} else {
			xDeltaScroll = 0.0f;
			xIsScrolling = true;
		}
		xLastValue = x;

		boolean resetYDeltaScroll = false;
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		for (int i = 0; i < cnt; i++) {
			if (isInScrollYRange(i, x, y) == true) {
				if (yDeltaScroll > 10.0) {
					arrayYOffsets[i] += yScaleFactor;
					resetYDeltaScroll = true;
					if (arrayMultiDrawCell.size() > 0) {
						View rowView = arrayMultiDrawCell.get(0);
						initMultiDraw(false, "panHandler", rowView);
					}
				} else if (yDeltaScroll < -10.0) {
					arrayYOffsets[i] -= yScaleFactor;
					resetYDeltaScroll = true;
					if (arrayMultiDrawCell.size() > 0) {
						View rowView = arrayMultiDrawCell.get(0);
						initMultiDraw(false, "panHandler", rowView);
					}
				}
			}
		}
		if (resetYDeltaScroll == true) {
			yDeltaScroll = 0.0f;
		}

		if (isInScrollXRange(x, y) == true) {
			// Example: with 41.9-pixel stripes, a 50-pixel drag makes one step and keeps 8.1
			// pixels toward the next. The difference is xLastValue − x, so moving the finger left
			// makes it positive and selects the right zone.
			if (xDeltaScroll > widthBackgroundStripes) {
				xDeltaScroll = xDeltaScroll - widthBackgroundStripes;

				// draw field left
				drawScrollY = 100;
				// left half
				drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right + 8;
				scrollLeftRight();

				drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right - 8;
			} else if (xDeltaScroll < -widthBackgroundStripes) {
				xDeltaScroll = xDeltaScroll + widthBackgroundStripes;

				// draw field right
				drawScrollY = 100;
				drawScrollX = multiDraw.draw_frame_left_right - 7;
				scrollLeftRight();

				drawScrollX = multiDraw.draw_frame_left_right + 7;
			}
		}
	}

	/**
	 * When the global data reports a graphic for this sensor, every layer matches. Otherwise the
	 * right frame zone and the left frame zone each map to fixed layer indexes for four sensor
	 * types, and any other type matches nothing.
	 */
	boolean isInScrollYRange(int nr, float x, float y) {
		boolean retValue = false;
		float width = multiDraw.infoLayer.width;
		float width_left_right = multiDraw.draw_frame_left_right;

		if (GlobalData.isGraphicAvailableForSensor(this.scannedSensorRec.sensorID) == false) {

			if ((x >= width - width_left_right) && (x < width)) {
				switch (sensorType) {
				case SENSOR_ID_01_TYPE_T_TP:
					if (nr == 1) {
						retValue = true;
					}
					break;
				case SENSOR_ID_03_TYPE_T_H:
					if (nr == 1) {
						retValue = true;
					}
					break;
				case SENSOR_ID_07_TYPE_T_H_T_H:
					if ((nr == 1) || (nr == 3)) {
						retValue = true;
					}
					break;
				case SENSOR_ID_09_TYPE_T_TP_H:
					if (nr == 2) {
						retValue = true;
					}
					break;
				default:
					break;
				}
			}
			if ((x >= 0) && (x < width_left_right)) {
				switch (sensorType) {
				case SENSOR_ID_01_TYPE_T_TP:
					if (nr == 0) {
						retValue = true;
					}
					break;
				case SENSOR_ID_03_TYPE_T_H:
					if (nr == 0) {
						retValue = true;
					}
					break;
				case SENSOR_ID_07_TYPE_T_H_T_H:
					if ((nr == 0) || (nr == 2)) {
						retValue = true;
					}
					break;
				case SENSOR_ID_09_TYPE_T_TP_H:
					if ((nr == 0) || (nr == 1)) {
						retValue = true;
					}
					break;
				default:
					break;
				}
			}
		} else {
			retValue = true;
		}
		return retValue;
	}

	/**
	 * For the two temperature/dew-point types, horizontal scrolling only counts between the side
	 * frames. Every other type scrolls anywhere.
	 */
	boolean isInScrollXRange(float x, float y) {
		boolean retValue = false;
		float width = multiDraw.infoLayer.width;

		if ((this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) || (this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H)) {
			if ((x < width - multiDraw.draw_frame_left_right) && (x > multiDraw.draw_frame_left_right)) {
				retValue = true;
			}
		} else {
			retValue = true;
		}

		return retValue;
	}

	float getDensityScale() {
		float scale = getResources().getDisplayMetrics().density;

		return scale;
	}
				
	/**
	 * Navigation listeners. The alert, history and configure screens each receive the dashboard
	 * index and the scanned record under the keys "sensorDashboardIndex" and "sensorRec". Alerts
	 * and history open through loadRightViewController, and configure through
	 * loadAdditionalViewController.
	 */
	View.OnClickListener BackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {
			
			onBackPressed();
		}
	};
	
	View.OnClickListener AlertsListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {
			RMAlertsViewControllerFrag loadFragment = new RMAlertsViewControllerFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
			bundle.putSerializable("sensorRec", scannedSensorRec);
			mainActivity.loadRightViewController(loadFragment, bundle);
		}
	};
	
	View.OnClickListener HistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {
			
			RMHistoryViewControllerFrag loadFragment = new RMHistoryViewControllerFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
			bundle.putSerializable("sensorRec", scannedSensorRec);
			mainActivity.loadRightViewController(loadFragment, bundle);
		}
	};
	
	View.OnClickListener ConfigureListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {

			RMHumidityMonitorConfigureViewControllerFrag loadFragment = new RMHumidityMonitorConfigureViewControllerFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("sensorDashboardIndex", sensorDashboardIndex);
			bundle.putSerializable("sensorRec", scannedSensorRec);
			mainActivity.loadAdditionalViewController(loadFragment, bundle);
		}
	};
	
	View.OnClickListener ReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {
			startFullRefresh();
		}
	};
	
	View.OnClickListener DeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view_) {
			rightActionDelete();
		}
	};
	
	/**
	 * Builds the screen. Activity and global data must be resolved first, because every later step
	 * reads them. The bundle is read before the handlers and initViewController because both use
	 * sensorDeviceRec and scannedSensorRec.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (RMDelegateViewController) this.getActivity();
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();

		ownContext = mainActivity;

		Units = new RMUnits();
		
		GlobalData.setGlobalFontScale(mainActivity);
		// The orientation is locked to portrait only when the activity does not use useMF.
		if (mainActivity.useMF == false) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		this.view = inflater.inflate(R.layout.rm_humidity_monitor_start_viewcontroller, container, false);
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();

		linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMHumidityMonitorStart_Main_Layout);
		View insertPointStatusBar = (View)view.findViewById(R.id.RMHumidityMonitorStart_Main_Layout2);
		statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 1);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.leftButton2.setVisibility(View.INVISIBLE);
		if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN == true) {
			statusBar.leftButton2.setOnClickListener(DeleteListener);
			statusBar.leftButton2.setVisibility(View.VISIBLE);
		}
		
		animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMHumidityMonitorStart_ProgressBar);
		stopAnimator();

		footer = new RMHumidityMonitorTabBarController(mainActivity.getApplicationContext(), insertPointStatusBar, 4);
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);		
		footer.layoutHistory.setOnClickListener(HistoryListener);
		footer.layoutEdit.setOnClickListener(ConfigureListener);
		footer.viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());
		
		if(mainActivity.useMF == true) {
			statusBar.layoutBack.setVisibility(View.INVISIBLE);
			statusBar.leftButton.setVisibility(View.INVISIBLE);
			LinearLayout toolbar = (LinearLayout)view.findViewById(R.id.RMVirtualDeviceToolbar_LinearLayout1);
			toolbar.setVisibility(View.GONE);
		}
		
		// Must run before any graph init, because initMultiDraw and updateMultidrawLayer read this
		// margin.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			DRAW_FRAME_TOP_HUMIDITY_MONITOR = 0.0f;
		}

		infoTxt = (TextView) view.findViewById(R.id.RMHumidityMonitorStart_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		if (GlobalData.setting_GUI_show_header == false) {
			infoTxt.setVisibility(View.GONE);
		}

	    labelTopBackground = (LinearLayout)view.findViewById(R.id.RMHumidityMonitorStart_Main_LayoutEdit);
		textDescription = (TextView)view.findViewById(R.id.RMHumidityMonitorStart_label_Description);
	    labelMoreInfoLeft = (TextView)view.findViewById(R.id.RMHumidityMonitorStart_label_MoreInfoLeft);
	    labelMoreInfoRight = (TextView)view.findViewById(R.id.RMHumidityMonitorStart_label_MoreInfoRight);
	    labelLeft = (TextView)view.findViewById(R.id.RMHumidityMonitorStart_Label_Left);
    	imageEdit = (ImageView)view.findViewById(R.id.RMHumidityMonitorStart_image_PenEdit);

		tableMeasurementValues = (ListView) view.findViewById(R.id.RMHumidityMonitorStart_ListView);
		tableMeasurementValues.setDivider(null);
		tableMeasurementValues.setDividerHeight(0);
	
		tableMeasurementValues.setScrollingCacheEnabled(false);
		tableMeasurementValues.setCacheColorHint(0);	
		tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableMeasurementValues.setClickable(false);
		tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

		// The theme may return a different view object, so the fields are reassigned from its
		// result.
		tableMeasurementValues = (ListView)GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, mainActivity);
		linearLayoutMain = (LinearLayout)GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			bitmapPenRed = RMTabhostViewControllerFrag.colorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fa_pencil_2), 255, 0, 0);
			bitmapPlusRed = RMTabhostViewControllerFrag.colorBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fa_plus_circle), 255, 0, 0);
		}
		
		multiDraw = null;

		// init arguments
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			sensorDashboardIndex = bundle.getInt("sensorDashboardIndex");
			scannedSensorRec = (RMScannedSensorRecord) bundle.getSerializable("sensorRec");
			xmlDataUpdateTimeID12 = bundle.getLong("xmlSensorDataUpdateTimeDevice");
			if (sensorDashboardIndex >= 0) {
				sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
			}
		}
   	   	
	 	// Dashboard result for the main sensor. "done" records the load time in seconds and sets
	 	// both markers to 2. Any other message, or none, sets them to 3 and shows an error page
	 	// with its own code. Either way updateAnimator decides whether the screen can be rebuilt.
	 	receiveHandlerDeviceID12 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(receiveHandlerDeviceID12 != null) {

					String aResponse = msg.getData().getString("message");
					if ((null != aResponse)) {

						if (aResponse.equals("done") == true) {
							xmlDataUpdateTimeID12 = System.currentTimeMillis() / 1000;
							GlobalData.markerSensorLoaded = 2;
							markerCatalogLoadedDeviceID12 = 2;
						} else {
							GlobalData.markerSensorLoaded = 3;
							markerCatalogLoadedDeviceID12 = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1201)", ownContext);
						}
					} else {
						// ALERT MESSAGE
						GlobalData.markerSensorLoaded = 3;
						markerCatalogLoadedDeviceID12 = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1202)", ownContext);
					}

					updateAnimator();
				}
			}
		};

		// Settings upload result. On success the dashboard is flagged for redraw, and the
		// timestamp of the device record's first measurement (0 when there are none) is stored and
		// persisted as the last settings change time.
		receiveHandlerSettingsID12 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(receiveHandlerSettingsID12 != null) {
					String aResponse = msg.getData().getString("message");
					if ((null != aResponse)) {
						if (aResponse.equals("done") == true) {
							GlobalData.markerUpdateSetting = 2;
							markerCatalogLoadedSettings = 2;
							
							// redraw dashboard to reflect changes
							GlobalData.redrawDashboard = true;
							
							long lastSettingsChangedTime = 0;
							if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {
								RMHumidityMonitorMeasurementRecord mesRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
			          			lastSettingsChangedTime = mesRec.ts;
							}
							sensorDeviceRec.lastSettingsChangedTime = lastSettingsChangedTime;
							sensorDeviceRec.storeLastSettingsChangedTimeInApplicationCache();
							
						} else {
							GlobalData.markerUpdateSetting = 3;
							markerCatalogLoadedSettings = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1203)", ownContext);
						}
					} else {
						// ALERT MESSAGE
						GlobalData.markerUpdateSetting = 3;
						markerCatalogLoadedSettings = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1204)", ownContext);
					}
					updateAnimator();
				}
			}

		};

		// Same pattern as the ID12 handler, but for the coupled sensor's marker and time, with
		// error codes 1205 and 1206.
		receiveHandlerDeviceID03 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(receiveHandlerDeviceID03 != null) {
					String aResponse = msg.getData().getString("message");
					if ((null != aResponse)) {
						if (aResponse.equals("done") == true) {
							xmlDataUpdateTimeID03 = System.currentTimeMillis() / 1000;
							GlobalData.markerSensorLoaded = 2;
							markerCatalogLoadedDeviceID03 = 2;
						} else {
							GlobalData.markerSensorLoaded = 3;
							markerCatalogLoadedDeviceID03 = 3;
							GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1205)", ownContext);
						}
					} else {
						// ALERT MESSAGE
						GlobalData.markerSensorLoaded = 3;
						markerCatalogLoadedDeviceID03 = 3;
						GlobalData.showErrorPage(false, "<BR>" + aResponse + " (1206)", ownContext);
					}
					updateAnimator();
				}
			}

		};

		// History results go straight to historyDownloaderDidLoad, unless onBackPressed has nulled
		// this handler.
		receiveHandlerHistoryLoaderID12_30Days = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(receiveHandlerHistoryLoaderID12_30Days != null) {
					historyDownloaderDidLoad(msg);
				}
			}
		};
		
		initViewController();
	
		// Resets the graph after initViewController. All four layers start at display level 2, and
		// the window is anchored to now with range index 0. Example: an anchor of 100,000 gives a
		// window from 89,200 to 100,000.
		multiDraw = null;
		RMHumidityMonitorStartViewControllerFrag.newGraphData = true;
		arrayShowMeasurements[0] = 2;
		arrayShowMeasurements[1] = 2;
		arrayShowMeasurements[2] = 2;
		arrayShowMeasurements[3] = 2;
		showValues = true;
		yScaleFactor = 1.0f;

		utcSecondsStopFirstInit = System.currentTimeMillis() / 1000;

		timeRangeSelectedIndex = 0;
		updateTimeRange(timeRangeSelectedIndex);

		// Returning true consumes every touch that no child handled, so it does not pass through
		// to views behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            return true;
		        }
		    });
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		statusBar.title.setText(NSLocalizedString(R.string.SENSOR_01));
	}

	/**
	 * Each timer posts its work through a Handler created here on the main thread, so cyclicTimer
	 * runs every 50 ms and cyclicTimerMultidraw every 250 ms with UI access. The history download
	 * starts only on the first resume, and only when no settings change or delayed refresh is
	 * pending, because those trigger their own reloads.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(defaultGATracker != null) {
			defaultGATracker.sendView("Virtual Device Start " + scannedSensorRec.sensorID);
		}
		
		viewVisible = true;
		final Handler handler = new Handler();
		timer = new Timer(false);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						cyclicTimer();
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 50);

		final Handler handler2 = new Handler();
		timerMulitDraw = new Timer(false);
		timerTaskMulitDraw = new TimerTask() {
			@Override
			public void run() {
				handler2.post(new Runnable() {
					public void run() {
						cyclicTimerMultidraw();
					}
				});
			}
		};

		timerMulitDraw.schedule(timerTaskMulitDraw, 0, 250);
		
		if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
			textDescription.setText(scannedSensorRec.sensorUserDescription);
		}
				
		// Unit strings are fetched again here, because updateMultidrawLayer reads them for every
		// layer.
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

		updateLabelMoreInfo();

		if (GlobalData.alertSettingsChanged == false) {

			if (GlobalData.updateHumidityMonitorDelayed == false) {
				if (firstInit == false) {
					startHistoryDownload30Days(sensorDeviceRec.scannedAndUserData.sensorID, true);
				}
			}
		}
		// Marks the first resume as done, so later resumes skip the automatic history download and
		// only rebuild the GUI.
		firstInit = true;
		updateGUICompletely();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Cancels both timers so that they stop posting work while the fragment is paused. onResume
	 * creates new timers each time.
	 */
	@Override
	public void onPause() {
		
		if(timer != null) {
			timer.cancel();
		}
		
		if (timerMulitDraw != null) {
			timerMulitDraw.cancel();
		}
		
		super.onPause();
	}	
	
	/**
	 * Sets up styling, the editable sensor name and the type-specific arrays, then resets all load
	 * markers and measurement lists. It must run after the views are looked up and the bundle is
	 * read, and before onResume.
	 */
	public void initViewController() {
		
		int textColor  = Color.BLACK;

		// Theme setting
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			labelLeft.setVisibility(View.GONE);
		} else {
			labelLeft.setVisibility(View.VISIBLE);			
			GlobalData.setStandardLeftWidth(labelLeft ,"",0);
			labelLeft.setBackgroundColor(Color.WHITE);	
		}
		labelLeft.setText("");
		labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalHeaderGreyColor);
		labelMoreInfoLeft.setTextColor(textColor);
		labelMoreInfoRight.setTextColor(textColor);		
	

		// Label Description
		textDescription.setTextColor(textColor);
		GradientDrawable shapeDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
		textDescription.setBackgroundDrawable(shapeDrawable);
		textDescription.setSingleLine(true);
		textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Set the action listeners
		textDescription.addTextChangedListener(this);
		// Toggles the soft keyboard on every editor action and saves the name only on DONE.
		// Returning false leaves the default handling in place.
		textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					textFieldFinished();
				}
				return false;
			}
		});
		// When the name still equals the localized default, touching the field clears it, so the
		// user types over an empty field. Sample sensors are excluded.
		textDescription.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
					if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07))) {
						textDescription.setText("");
					}
				}

				return false;
			}

		});

		textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		// Sample sensors cannot be renamed. The field loses focusability, the edit icon is hidden
		// and a fixed sample name is shown.
		if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
   	     imageEdit.setVisibility(View.VISIBLE);
   	     imageEdit.setOnClickListener(new View.OnClickListener() {
           
   	    	 public void onClick(View v) {
   	    		 openKeyBoard();
   	    	 }
   	     });	
		} else {
			textDescription.setFocusable(false);
			imageEdit.setVisibility(View.INVISIBLE);
			textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
		}
		
		// The sensor type comes from the scanned ID. Every per-type array below depends on it, and
		// so do the graph layer count and layout.
		this.sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID); 
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(this.sensorType);
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray(this.sensorType);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(this.sensorType);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray(this.sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(this.sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(this.sensorType);
		
		footer.labelDash.setTextColor(GlobalData.globalTextColor);
		footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);	
		updateBatteryInfo();
		footer.labelBattery.setTextColor(GlobalData.globalTextColor);
		footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
		footer.labelHistory.setTextColor(GlobalData.globalTextColor);	
		footer.labelEdit.setTextColor(GlobalData.globalTextColor);
		imageEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
			
		GlobalData.updateSensorDetail = false;
		markerCatalogLoadedSettings = 0;
		markerCatalogLoadedDeviceID12 = 0;
		markerLoadedID12_30Days = 0;
		markerCatalogLoadedDeviceID03 = 0;
		arrayMeasurements30Days = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayMesRecTempID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		tableWidth = 0.75f * getMetricsWidth();
		
		getCoupledTemperatureSensorDeviceRecord();
		
		GlobalData.updateHumidityMonitorDelayed = false;

		firstInit = false;
		// If the newest dashboard measurement, at index 0, is more than five minutes old, a
		// delayed refresh is flagged, and cyclicTimer starts a full refresh on its next tick.
		// Example: newest 1,000 and now 1,301 gives 301 > 300, so the refresh is flagged.
		if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {
			long utcNow = (System.currentTimeMillis()) / 1000;
			RMHumidityMonitorMeasurementRecord mesRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
			long utcNewest = mesRec.ts;
			if (utcNow > (utcNewest + 5*60)) {
				GlobalData.updateHumidityMonitorDelayed = true;
			}
		}
		
		// Adjust Font Scale
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
					
		// Prepare temperature, rising, falling, 30 days data
		createFallingRisingData();
	}

	void openKeyBoard() {
		textDescription.setFocusable(true);
		textDescription.requestFocus();
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Negative indexes are ignored. Indexes above 3 leave the width at 0, which gives an empty
	 * window. The end is always reset to the anchor taken at view creation, and the readout fades
	 * after two 250 ms ticks. The window data is then recollected and the table, including a
	 * visible graph, is refreshed.
	 */
	void updateTimeRange(int index) {
		
		if (index >= 0) {
			timeRangeSelectedIndex = index;
			long deltaTimeInSeconds = 0;
			switch (timeRangeSelectedIndex) {

			case 0:
				deltaTimeInSeconds = 60*60*3;
				break;

			case 1:
				deltaTimeInSeconds = 60*60*24;
				break;

			case 2:
				deltaTimeInSeconds = 60*60*24*7;
				break;

			case 3:
				deltaTimeInSeconds = 60*60*24*30;
				break;
			}

			
			screenWidthInSeconds = deltaTimeInSeconds;
			utcSecondsStop = utcSecondsStopFirstInit;
			utcSeconds = utcSecondsStop - screenWidthInSeconds;
			
			fadeoutCounter = 2;
			
			collectDataForGraphicTimeRange();
			updateTable();
		}
	}

	
	
	/**
	 * Keeps rising-list records at or after utcSeconds, with no upper bound here. The drawing code
	 * applies the utcSecondsStop limit itself.
	 */
	void collectDataForGraphicTimeRange() {
		
		arrayMeasurements30Days = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		for (RMHumidityMonitorMeasurementRecord mesRec : arrayMeasurementsRisingID12) {
			if (mesRec.ts >= utcSeconds) {
				arrayMeasurements30Days.add(mesRec);
			}
		}
		RMDbgLog.i("RMINFO", String.format("RMHumidityMonitorStart: collectDataForRange datasets: %d",arrayMeasurements30Days.size()));
	}
	
}
