package com.milavia.mobilealerts1.virtualdevice;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;

public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener,
		TextView.OnEditorActionListener, TextWatcher {

	// gui
	RMDelegateViewController mainActivity;

	RMGlobalData GlobalData;

	private SeekBar sliderDrawView;
	private LinearLayout layoutSlider;

	// gui: gesture detection
	ScaleGestureDetector SGD;

	// data control
	public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;

	private static int SCREEN_WIDTH_HOUR = 3600;
	private static int SCREEN_WIDTH_DAY = SCREEN_WIDTH_HOUR * 24;
	private static int SCREEN_WIDTH_WEEK = SCREEN_WIDTH_HOUR * 24 * 7;
	private long utcSeconds;
	private long utcSecondsStop;
	private long utcSecondsStopFirstInit;
	private int screenWidthInSeconds;

	private static int FADEOUT_TIME = 16;
	private int fadeoutCounter;

	private boolean showValues;

	private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

	// multiframe
	private RMMultiDrawView multiDraw = null;
	private boolean multiDrawVisible = false;
	private boolean multiDrawUpdate = false;

	/*
	 * ===================================== FRAGMENT INTERNAL CODE :
	 * ======================================
	 */

	// create rain sum record list
	void createRainMeasurements(int sumTimeInMinutes) {
		// **********************************
		// a. loop through unprocessed (live) measurements
		// **********************************

		long tsv = 0; // start timestamp
		long tse = 0; // stop timestamp

		if (arrayPseudoMeasurementsRising.size() > 0) {
			// get UTC start and stop timestamp for current screen
			tse = utcSecondsStopFirstInit;

			// adjust start - pointing to first measurement
			// (correct time boundary)
			RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
					.get(0);
			tsv = mesRec.ts;
			long tix;
			// Steps back from the screen stop in whole sum periods until reaching or passing the
			// first measurement, so bucket edges line up with tse. Example: tse 10000, period 3600
			// s, first ts 2500 gives 10000, 6400, 2800, then tsv = -800.
			for (tix = tse; tix > tsv; tix -= sumTimeInMinutes * 60) {
			}
			tsv = tix;
		} // end: valid measurements > 0

		// **********************************
		// b. create a new empty array with sum enabled measurements records
		// we need the sum measurements to have empty records
		// result:
		// new array containing sum measurements
		// **********************************

		// *** empty sum measurement record array (result) ***
		arrayProcessedRainRec = new ArrayList<RMRainSensorRangeRecord>();

		// *** empty temp array ***
		ArrayList<RMRainSensorRangeRecord> arrEmptyRanges = new ArrayList<RMRainSensorRangeRecord>();

		if (sumTimeInMinutes > 0) {
			long sumTimePeriodSeconds = sumTimeInMinutes * 60;
			long tscounter = tsv;
			// Builds consecutive buckets from tsv up to tse. With tsv -800 and period 3600 this
			// gives [-800, 2799], [2800, 6399], [6400, 9999]. When there are no measurements, tsv
			// and tse stay 0 and no buckets are made.
			while (tscounter < tse) {
				RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
				// start
				rangeRec.tsStart = tscounter;
				// stop
				tscounter = tscounter + sumTimePeriodSeconds; // +timePeriod
				// tsStop is set to the next bucket's start here, then reduced by one second so
				// neighbouring ranges never share a second.
				rangeRec.tsStop = tscounter;
				// adjust stop value: put seconds between stop and start of next
				// measurement
				rangeRec.tsStop--;
				// append
				arrEmptyRanges.add(rangeRec);
			}
		}

		// **********************************
		// c. store measurements intro their sum ranges
		// **********************************

		int counterInit = 0;
		for (RMRainSensorRangeRecord emptyMesRec : arrEmptyRanges) {
			float sumValue = 0;
			int counter = 0;
			boolean bExitLoop = false;
			do {
				// counterInit carries over between buckets, so each measurement is consumed once;
				// this relies on arrayPseudoMeasurementsRising being in ascending time order.
				if (counterInit < arrayPseudoMeasurementsRising.size()) {
					RMVirtualDeviceMeasurementRecord tvRec = arrayPseudoMeasurementsRising
							.get(counterInit);
					RMRainSensorMeasurementRecord mesRec = tvRec.mesRecRain;
					// Compares mesRecRain.ts, not the outer record's ts used for tsv, against the
					// bucket's inclusive last second.
					if (mesRec.ts < emptyMesRec.tsStop) {
						// Only positive rain values add to the sum, while counter still counts
						// every record taken into the bucket.
						if (mesRec.rf > 0)
							sumValue += mesRec.rf;
						counter++;
						counterInit++;
					} else
						bExitLoop = true;
				} else {
					// Keeps the index at the end so every later bucket exits at once and stays at
					// 0.
					counterInit = arrayPseudoMeasurementsRising.size();
					bExitLoop = true;
				}
			} while (!bExitLoop);
			// The float sum is truncated toward zero when stored.
			emptyMesRec.v = (long) sumValue;
		}

		// **********************************
		// d. store result
		// **********************************

		arrayProcessedRainRec = arrEmptyRanges;
	}

	// cyclic timer action
	void cyclicTimerActionVirtualDeviceMultidraw() {

		// *******************************
		// proc fadeout timer
		// *******************************

		if (fadeoutCounter > 0) {

			fadeoutCounter--;

			// Counting starts at FADEOUT_TIME, so the buttons appear on the second tick after
			// that.
			if (fadeoutCounter == FADEOUT_TIME - 2)
				if (multiDraw != null) {
					multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
					multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
				}

			if (fadeoutCounter == 0) {
				// fadeout info elements
				if (multiDraw != null) {
					multiDraw.infoLayer.insertElementByString("d;");
					multiDraw.infoLayer.insertElementByString("u;");
				}
				// -1 keeps this block idle until fadeoutCounter is set positive again, so the
				// info-layer strings are inserted only once.
				fadeoutCounter = -1;
			}

		}

		// *******************************
		// update scroller
		// *******************************

		// update multidraw
		if (multiDrawVisible && showValues && !multiDrawUpdate) {
			// scroll
			scrollLeftRight();
		}

	}

	// slider
	void addSlider(float y, float width) {

		if (arrayPseudoMeasurementsRising.size() > 0) {
			float scaleDensity = getMasterScale();

			// **********************************
			// a. get start and stop utc timestamps
			// **********************************

			// UTC start and stop timestamp
			RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
					.get(0);
			long tsStart = mesRec.ts;
			RMVirtualDeviceMeasurementRecord mesRecStop = arrayPseudoMeasurementsRising
					.get(arrayPseudoMeasurementsRising.size() - 1);
			long tsStop = mesRecStop.ts;

			// **********************************
			// b. add slider view to relative layout
			// **********************************

			sliderDrawView = new SeekBar(mainActivity);
			// Slider range in whole hours since the first measurement; a partial last hour is
			// dropped. Seven days of data give 168.
			int maxSliderValue = (int) ((tsStop - tsStart) / 3600); // hours total
			sliderDrawView.setMax(maxSliderValue);
			// Starting at max puts the thumb at the newest data.
			sliderDrawView.setProgress(maxSliderValue);
			sliderDrawView.setAlpha((float) 0.5);

			// *** thumb, progress ***

			Drawable wbsliderDrawViewThumb = getResources().getDrawable(
					R.drawable.hk_scrubber_control);
			int intrinsicWidthThumb = wbsliderDrawViewThumb.getIntrinsicWidth();
			int intrinsicHeightThumb = wbsliderDrawViewThumb
					.getIntrinsicHeight();

			// Any theme other than 0 swaps the bitmap thumb for a gray oval of the same intrinsic
			// size, so the bounds below fit either one.
			if (GlobalData.globalTheme.themeNr != 0) {
				ShapeDrawable sdThumb = new ShapeDrawable(new OvalShape());
				sdThumb.setIntrinsicHeight(intrinsicHeightThumb);
				sdThumb.setIntrinsicWidth(intrinsicWidthThumb);
				sdThumb.getPaint().setColor(Color.GRAY);
				wbsliderDrawViewThumb = sdThumb;
			}

			wbsliderDrawViewThumb.setBounds(new Rect(0, 0,
					intrinsicWidthThumb, intrinsicHeightThumb));
			sliderDrawView.setThumb(wbsliderDrawViewThumb);

			Drawable wbsliderDrawViewProgress = getResources().getDrawable(
					R.drawable.hk_scrubber_progress);
			sliderDrawView.setProgressDrawable(wbsliderDrawViewProgress);

			// set padding now for fine adjusting
			sliderDrawView.setPadding(30, 0, 30, 0);
			sliderDrawView.setVisibility(View.VISIBLE);
			// transparent
			sliderDrawView.setBackgroundColor(0); // transparent
			sliderDrawView.setScaleX(1);
			sliderDrawView.setScaleY(1);

			// **********************************
			// c. add layoutSlider to main relative layout
			// **********************************

			RelativeLayout mainLayout = (RelativeLayout) mainActivity
					.findViewById(R.id.RMMultiframe_Main_Relative_Layout);

			layoutSlider = new LinearLayout(mainActivity);

			RelativeLayout.LayoutParams layoutparamsSlider = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			layoutparamsSlider.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutparamsSlider.addRule(RelativeLayout.CENTER_VERTICAL);

			layoutparamsSlider.setMargins((int) (10 * scaleDensity), 0,
					(int) (10 * scaleDensity), 1);
			layoutSlider.setLayoutParams(layoutparamsSlider);

			layoutSlider.setOrientation(LinearLayout.VERTICAL);
			layoutSlider.setGravity(Gravity.BOTTOM);

			layoutSlider.addView(sliderDrawView);

			mainLayout.addView(layoutSlider);

			// **********************************
			// d. add onSeekBarChangeListener
			// **********************************

			// set on seek bar change listener and action
			sliderSetOnSeekBarChangeListener();

		} // end if

	}

	// slider
	void sliderSetOnSeekBarChangeListener() {
		// set on seek bar change listener
		sliderDrawView
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						RMDbgLog.i("RMINFO", "onStopTrackingTouch");
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						RMDbgLog.i("RMINFO", "onStartTrackingTouch");
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						updateSlider(progress);
						RMDbgLog.i("RMINFO", "onProgressChanged " + progress);
					}
				});
	}

	// slider
	void updateSlider(long progress) {
		// get utc start timestamp
		RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising
				.get(0);
		long tsStart = mesRec.ts;
		// update utc start and stop timestamps (from progress bar position)
		// calc new utcSeconds
		long utcSecondsNewPos = tsStart + progress * 3600;
		// set new position
		if (utcSecondsNewPos <= utcSecondsStopFirstInit - screenWidthInSeconds)
			utcSeconds = utcSecondsNewPos;
		else
			utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
		// calc stop timestamp
		utcSecondsStop = utcSeconds + screenWidthInSeconds;
		// call re-initialization of multiframe
		initMultiDraw(false, "sliderAction");
	}

	/*
	 * ================================= ** MOTION LISTENER
	 * ==================================
	 */

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			boolean needUpdate = false;
			float scale = detector.getScaleFactor();
			if (SGD != null) {
				float factor = 1;
				// Zoom step in hours grows with the width: 1 below a day, 2 from one day, 6 from
				// two days.
				if (screenWidthInSeconds >= SCREEN_WIDTH_DAY)
					factor = 2;
				if (screenWidthInSeconds >= SCREEN_WIDTH_DAY * 2)
					factor = 6;

				// Scale factors between 0.98 and 1.02 are ignored as jitter. Pinching in widens
				// the window up to one week, and the last step is clamped to exactly a week.
				if (scale < 0.98f) {
					if (screenWidthInSeconds <= SCREEN_WIDTH_WEEK
							- SCREEN_WIDTH_HOUR * factor) {
						screenWidthInSeconds = (int) (screenWidthInSeconds + SCREEN_WIDTH_HOUR
								* factor);
						needUpdate = true;
					} else if (screenWidthInSeconds != SCREEN_WIDTH_WEEK) {
						screenWidthInSeconds = SCREEN_WIDTH_WEEK;
						needUpdate = true;
					}

				}
				// Narrowing stops once the width is no more than one step. Example: at 48 h the
				// step is 6 h, giving 42 h.
				if (scale > 1.02f && screenWidthInSeconds > SCREEN_WIDTH_HOUR
						* factor) {
					screenWidthInSeconds = (int) (screenWidthInSeconds - SCREEN_WIDTH_HOUR
							* factor);
					needUpdate = true;
				}
				if (needUpdate) {
					// init pos
					utcSeconds = utcSecondsStop - screenWidthInSeconds;
					// init multiframe
					initMultiDraw(false, "pinchHandler");
					// set radio button state
					int ix = -1;
					// Only exact hour, day or week widths select a segment button; any other width
					// clears the selection.
					if (screenWidthInSeconds == SCREEN_WIDTH_HOUR)
						ix = multiDraw.segmentButton1.getId();
					else if (screenWidthInSeconds == SCREEN_WIDTH_DAY)
						ix = multiDraw.segmentButton2.getId();
					else if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
						ix = multiDraw.segmentButton3.getId();
					if (ix == -1)
						multiDraw.segmentTimeScale.clearCheck();
					else
						multiDraw.segmentTimeScale.check(ix);
				}// end need update
			} // end sgd active
			return true;
		}

	} // private class ScaleListener

	/*
	 * ===== utility =====
	 */

	// get status bar height
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// Returns 0 when the platform defines no status_bar_height dimension.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public int getActionBarHeight() {
		int result = 0;
		TypedValue tv = new TypedValue();
		// Returns 0 when the theme does not resolve actionBarSize.
		if (mainActivity.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			result = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}
		return result;
	}

} // RMVirtualDeviceStartViewControllerFrag
