package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment that shows a virtual device's pseudo measurements as stacked graph layers in one
 * RMMultiDrawView, with a time scale switch, a slider, pinch zoom and JPEG snapshots.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

	private static Context ownContext = null;
	RMDelegateViewController mainActivity;
	View view;
	private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	public boolean showOutdoorValues = true;
	private RMMultiDrawView multiDraw = null;
	private float scalePanHandler = 1.0f;
	RMGlobalData GlobalData;
	ScaleGestureDetector SGD;
	public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
	private SeekBar sliderDrawView;

	private long utcSeconds;
	private long utcSecondsStop;
	private long utcSecondsStopFirstInit;
	private int fadeoutCounter;

	private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f;
	private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65.0f;

	private float yScaleFactor;
	
	/**
	 * Indexed by measurement and layer number, so the measurement count for sensorType must not
	 * exceed 10.
	 */
	private float [] arrayYOffsets = new float[10];
	private int [] arrayShowMeasurementsVirtualDevice = new int[10];
	private boolean multiDrawVisible = false;
	private boolean multiDrawUpdate = false;

	public RMUnits Units;
	private int scaleMode;
	private int startMeasurementIndex;
	private int screenWidthInSeconds;
	private int nFilter;
	private static int	SCREEN_WIDTH_HOUR = 60 * 60;
	private static int	SCREEN_WIDTH_DAY = 24 * 60 * 60;
	private static int	SCREEN_WIDTH_WEEK = 7 * 24 * 60 * 60;
	private float multidrawScale = 1.0f;	
	
	View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
		public void onClick(View v) {
			multiDraw.fadeMenu();
		}
	};

	View.OnClickListener actionChangeAverage = new View.OnClickListener() {
		public void onClick(View v) {
			incrementFilter();
		}
	};

	View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
		public void onClick(View v) {
			hideMenuTakeScreenshot();
		}
	};

	View.OnClickListener actionChangeScroll = new View.OnClickListener() {
		public void onClick(View v) {
			actionChangeScroll();
		}
	};

	
	
	/**
	 * The file name uses the current time in milliseconds, so repeated snapshots do not overwrite
	 * each other. "sync" runs only after the stream is closed, so the written JPEG is flushed to
	 * storage.
	 */
	public void takeScreenShootAndStore(View v) {
		Bitmap bitmap = loadBitmapFromView(mainActivity, v);

		File pix = Environment.getExternalStorageDirectory();
		String mPath = pix.getPath() + File.separator + "screen_" + System.currentTimeMillis() + ".jpeg";

		File imageFile = new File(mPath);

		try {
			OutputStream fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();
			RunCmd("sync",true);
		}
		catch (FileNotFoundException e) {
		  RMDbgLog.e("RMINFO", "FileNotFoundException " + e);
		  GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);
		}
		catch (IOException e) {
		  RMDbgLog.e("RMINFO", "IOException " + e);
		  GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
		}
	}
	
	/**
	 * Returns -1 when force_wait is false or when exec or waitFor throws. Only a waited command
	 * reports its real exit value.
	 */
	public int RunCmd(String command , boolean force_wait) {
		int exitVal  = -1 ;
		try {
		    Process cur_pro;
		    if(force_wait == true) {
		    	cur_pro = Runtime.getRuntime().exec(command);
		    	exitVal = cur_pro.waitFor();		    
		    }
		    else {
		    	cur_pro = Runtime.getRuntime().exec(command);
		    }		    
		    RMDbgLog.i("RMINFO", "cmd: " + command + " exitVal = " + exitVal);
		}
		catch (IOException e) {
		    RMDbgLog.e("RMINFO", e.getLocalizedMessage());
		} 
		catch (InterruptedException e) {
			RMDbgLog.e("RMINFO", e.getLocalizedMessage());
		}
		return exitVal;
	}

	/**
	 * Keeps the centre of the visible window and changes only its width. Example: a day window
	 * from 0 to 86400 has its centre at 43200, and switching to hour (pos 2) gives 41400 to 45000.
	 */
	void actionScaleMultidraw (int pos) {
		scaleMode = pos;
		fadeoutCounter = 1;
		long utcCenterPosition = utcSecondsStop - (utcSecondsStop - utcSeconds)/2;
		switch (scaleMode) {
			case 0:
				screenWidthInSeconds = SCREEN_WIDTH_WEEK;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_WEEK/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
			case 1:
				screenWidthInSeconds = SCREEN_WIDTH_DAY;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_DAY/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
			case 2:
				screenWidthInSeconds = SCREEN_WIDTH_HOUR;
				utcSeconds = utcCenterPosition - SCREEN_WIDTH_HOUR/2;
				utcSecondsStop = utcSeconds + screenWidthInSeconds;
				break;
		}		
		// Position 0 (week) updates the window fields without rebuilding the layers here.
		if (pos > 0) {
			initMultiDraw(false, "actionScaleMultidraw");
		}		
	}
	
	/**
	 * The view, its layers, menu and listeners are built only on the first call while
	 * multiDrawVisible is false. Every later call only rescales the existing layers, so multiDraw
	 * must already exist by then.
	 */
	void initMultiDraw(boolean firstInit, String nrStr ) {
		boolean success;
		boolean successInitAllLayers = true;
		float drawScale = GlobalData.getMagicDrawScale(mainActivity);
		
		multiDrawUpdate = true;
		long startTime = System.currentTimeMillis();
		RMDbgLog.i("RMINFO", "History: init multidraw start " + firstInit + " " + nrStr);
		if (multiDraw != null) multiDraw.setVisibility(View.VISIBLE);
		
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		long utcNow;
		
		if (firstInit == true && multiDrawVisible == false) {
			multiDraw = new RMMultiDrawView(mainActivity);

			RelativeLayout llRel =  (RelativeLayout) mainActivity.findViewById(R.id.RMMultiframe_Main_Relative_Layout);

			LinearLayout layoutMultiDraw = new LinearLayout(mainActivity);
	        RelativeLayout.LayoutParams layoutparamsImage = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutparamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutparamsImage.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutMultiDraw.setLayoutParams(layoutparamsImage);
			layoutMultiDraw.setOrientation(LinearLayout.VERTICAL);
			layoutMultiDraw.addView(multiDraw);			
			llRel.addView(layoutMultiDraw);

			RMTableBackgroundBuilder tb = new RMTableBackgroundBuilder();
			tb.activity = mainActivity;
			int widthFull = tb.getMetricsWidth();
			int heightFull = tb.getMetricsHeight();
			int statusBarHeight = getStatusBarHeight();
			int actionBarHeight = getActionBarHeight();

			int width = widthFull - actionBarHeight;
			int height = heightFull - statusBarHeight;

			RMDbgLog.i("RMINFO", "Grafik: width = " + width + ", height = " + height);

			// swap if screen width < height
			if (width < height){
				int tmp = width;
				width = height;
				height = tmp;
			}

			// multidrawScale shrinks after a failed build, so a retry creates smaller bitmaps.
			scalePanHandler = multidrawScale;
			width =  (int)((float)width * scalePanHandler);
			height = (int)((float)height * scalePanHandler);
			
			scaleMode = 1;
			for (int i = 0; i < cnt; i++) {
				arrayYOffsets[i] = 0.0f;
			}
			
			utcNow = new Date().getTime() / 1000;
			utcSecondsStop = utcNow;
			// The window ends at the current time and spans screenWidthInSeconds back from it.
			utcSeconds = utcSecondsStop - screenWidthInSeconds;
			utcSecondsStopFirstInit = utcSecondsStop;
			startMeasurementIndex = 0;
			createRainMeasurements(60);			
			multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));

			multiDraw.RMMultiDrawViewInit(width, height, false);
			multiDraw.initDone = true;
		}
		
		RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));
		// Pads the time range so the data fits inside the left and right frames. Example: an 86400
		// s span, a 45 px frame at drawScale 1 and drawFrameWidth 1000 give 86400 * 45 / 910,
		// about 4272 s on each side.
		long deltaUTCFrame = (int)((utcSecondsStop - utcSeconds) *
									((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale) /
									(multiDraw.drawFrameWidth - (2.0f * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale)))
									);
		float minValue = 0.0f, maxValue = 1.0f;
		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);

		// arrUnits must hold at least 6 entries for these indexed sets.
		if (showOutdoorValues == false) {
			arrUnits.set(4, RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);		
			arrUnits.set(5, RMGlobalData.UNIT_ENUM_TYPE.UNIT_PERCENT);		
		}		

		int layerNr = 0;
		startMeasurementIndex = 0;
		for (int nrMes=0; nrMes<cnt; nrMes ++) {
			int nr = swapPositionForType(nrMes);			
			RMGlobalData.UNIT_ENUM_TYPE unitVal = arrUnits.get(nr);
			RMGlobalData.UNIT_ENUM_TYPE unitValue = unitVal;
			boolean firstSet = false;		
			
			// set the separate scale for each measurement
			if (arrayShowMeasurementsVirtualDevice[nrMes] > 0) {
				// The scan assumes arrayPseudoMeasurementsRising is in rising ts order. It stops
				// at the first record after utcSecondsStop and starts at the first in-window index
				// found for measurement 0.
				for (int i = startMeasurementIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
					RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising.get(i);

					if (mesRec.ts <= utcSecondsStop && 
						mesRec.ts >= utcSeconds) {
						float value = getValueForPosition(nr, mesRec);
						if (nr == 0 && startMeasurementIndex == 0) startMeasurementIndex = i;

						// skip marker values and missing values
						if (value != 0xaa0a && value != 0xff0f && value != MISSING_FLOAT_VALUE) {
							if (firstSet == false) {
								firstSet = true;
								minValue = value;
								maxValue = value;
							}
							else {
								if ((float) value < (float) minValue) minValue = (float) value;
								if ((float) value > (float) maxValue) maxValue = (float) value;
							}
						}
					}
					if (mesRec.ts > utcSecondsStop) break;
				}
			}

			// Widens the range with every other shown measurement of the same unit, so layers
			// sharing a unit get the same Y axis.
			for (int nr2Mes=0; nr2Mes<cnt; nr2Mes ++) {
				int nr2 = swapPositionForType(nr2Mes);
				RMGlobalData.UNIT_ENUM_TYPE unitVal2 = arrUnits.get(nr2);
				RMGlobalData.UNIT_ENUM_TYPE unitValue2 = unitVal2;
				if (nr != nr2 && unitValue2 == unitValue) {
					if (arrayShowMeasurementsVirtualDevice[nr2Mes] > 0) {
						for (int j = startMeasurementIndex; j < arrayPseudoMeasurementsRising.size(); j++) {
							RMVirtualDeviceMeasurementRecord mesRec = arrayPseudoMeasurementsRising.get(j);

							if (mesRec.ts <= utcSecondsStop && 
								mesRec.ts >= utcSeconds) {
								float value = getValueForPosition(nr2, mesRec);
	
								if (value != 0xaa0a && value != 0xff0f && value != MISSING_FLOAT_VALUE) {
									if (firstSet == false) {
										firstSet = true;
										minValue = value;
										maxValue = value;
									}
									else {
										if ((float) value < (float) minValue) minValue = (float) value;
										if ((float) value > (float) maxValue) maxValue = (float) value;
									}
								}
							}
							if (mesRec.ts > utcSecondsStop) break;
						}
					}
				}
			}

			// If no value qualified, minValue and maxValue keep the previous layer's range, or 0
			// to 1 for the first layer. The +1 avoids a zero-height range.
			if (minValue == maxValue) maxValue += 1;
			minValue *= yScaleFactor;
			maxValue *= yScaleFactor;
			// (int) truncates toward zero. Example: 12.3 to 18.7 becomes 11 to 20, and -3.5
			// becomes -4.
			minValue = (int)minValue - 1;
			maxValue = (int)maxValue + 2;

			// Layer numbers follow loop order, not the swapped index nr.
			if ((layerNr == 4 || layerNr == 5) && minValue < 0.0f) minValue = 0.0f;
			if (layerNr == 3) {
				minValue = -1.0f;
				maxValue = 16.0f;
			}
			if (layerNr == 2) {
				minValue = -100;
				maxValue = 100000*1000.0f;
				if (GlobalData.setting_Units_use_mm == false) minValue = Units.getInchFromMM(minValue);
				if (GlobalData.setting_Units_use_mm == false) maxValue = Units.getInchFromMM(maxValue);
			}
			
			// A per-layer offset shifts the visible value window.
			float yScaleOffset = arrayYOffsets[layerNr];
			minValue = minValue - yScaleOffset;
			maxValue = maxValue - yScaleOffset;			
 			
			int color = Color.WHITE;
			switch (layerNr) {
				case 0:
					color = Color.rgb(255, 128, 0);
					break;
				case 1:
					color = Color.YELLOW;
					break;
				case 2:
					color = GlobalData.globalBlueColor;
					break;
				case 3:
					color = Color.WHITE;
					break;
				case 4:
					color = Color.rgb(0, 153, 0);
					break;
				case 5:
					color = Color.GREEN;
					break;
			}

			float scale = getMasterScale();
			float frameTop = 30.0f * scale * drawScale;
			float frameBottom = DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scale * drawScale;
			if (layerNr != 2) frameBottom = DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * 1.4f * scale * drawScale;
			if (layerNr == 3) frameBottom =  DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * 2.0f * scale * drawScale;
			// compute values for same top / bottom area difference in all layers
			float deltaTop = (float)(maxValue - minValue) * (float)frameTop / ((float)multiDraw.drawFrameHeight - (float)(frameTop + frameBottom));
			// compute values for same bottom / top area difference in all layers
			float deltaBottom = (float)(maxValue - minValue) * (float)frameBottom / ((float)multiDraw.drawFrameHeight - (float)(frameTop + frameBottom));

			if (firstInit == true && multiDrawVisible == false) {
				String nameStr = "Layer " + layerNr;
				success = multiDraw.addDrawView(utcSeconds - deltaUTCFrame, utcSecondsStop + deltaUTCFrame, minValue - deltaBottom, maxValue + deltaTop, color, nameStr);
				// Only layer 0 keeps its default bitmap clearing, because the other layers draw
				// over it.
				if (layerNr != 0) {
					multiDraw.arrayGraphs.get(layerNr).clearBitmapAlways = 0;
				}
				if (success == false) successInitAllLayers = false;
				multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE;
			}
			else {
				RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(layerNr);
				drawViewGraph.xLeft = utcSeconds - deltaUTCFrame;
				drawViewGraph.xRight = utcSecondsStop + deltaUTCFrame;
				drawViewGraph.yBottom = minValue - deltaBottom;
				drawViewGraph.yTop = maxValue + deltaTop;

				drawViewGraph.updateScaleXY();

				drawViewGraph.draw_frame_footer = frameBottom;
			}

			layerNr++;
		}
		
		if (firstInit == true && multiDrawVisible == false) {
			// The footer and info layers take the range of the last layer processed.
			success = multiDraw.addFooterLayer(utcSeconds - deltaUTCFrame, 
					                           utcSecondsStop + deltaUTCFrame, 
					                           0.9f * minValue,
					                           1.1f * maxValue);
			multiDraw.footerLayer.drawDircectly = 0;
			if (success == false) successInitAllLayers = false;			
			
			success = multiDraw.addInfoLayer(utcSeconds - deltaUTCFrame, 
					                           utcSecondsStop + deltaUTCFrame, 
					                           0.9f * minValue,
					                           1.1f * maxValue);
			multiDraw.infoLayer.drawDircectly = 0;
			if (success == false) successInitAllLayers = false;
			
			multiDraw.draw_frame_top = 30.0f * drawScale;
			multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * drawScale;

			// Pinch zoom is enabled only when every layer was created.
			if (successInitAllLayers == true) {
				// Detects the pinch scale changes
				SGD = new ScaleGestureDetector(mainActivity, new ScaleListener());
			}
		}
		else {
			// draw over all the complete area
			multiDraw.infoLayer.xLeft = utcSeconds - deltaUTCFrame;
			multiDraw.infoLayer.xRight = utcSecondsStop + deltaUTCFrame;
			multiDraw.infoLayer.yBottom = 0.9f * minValue;
			multiDraw.infoLayer.yTop = 1.1f *  maxValue;

			multiDraw.infoLayer.updateScaleXY();
		}
		
		if (firstInit == true && multiDrawVisible == false && successInitAllLayers == true) {
			int selId;
			float screenWidth = multiDraw.drawFrameWidth;
			multiDraw.addMenu(screenWidth, GlobalData.URL_INFO_GRAPHIC2);
			multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
			multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
			multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
			multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
			multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
			selId = multiDraw.segmentButton2.getId();
			// The button is checked before the listener is attached, so the initial selection does
			// not trigger a rescale.
			multiDraw.segmentTimeScale.check(selId);
			multiDraw.segmentTimeScale.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Time scale changes are ignored while the menu is hidden. pos is the child index
				// of the checked button.
				if (multiDraw.menuHidden == false)
				{
					int i;
					for (i=0; i<group.getChildCount(); i++) {
						if (group.getChildAt(i).getId() == checkedId) {
							int pos = i;
							RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
							actionScaleMultidraw(pos);
							return;
						}
					}
				}
				}		
			});
			
			multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);
			multiDraw.infoLayer.imageView.setOnTouchListener(OnTouchMultidraw);
			multiDraw.menuHidden = false;
			multiDraw.fadeMenu();
			nFilter = -1;
			incrementFilter();
			
			if (sliderDrawView == null) {
				addSlider(0.0f, 0.0f);
			}
		}

		for (int i=0; i<cnt; i++) {
			updateMultidrawLayer(i);
		}		

		if (firstInit == true) {
			multiDrawVisible = true;
		}

		View view2 = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
		view2.setVisibility(View.GONE);
		
		multiDraw.footerLayer.insertElementByString("u;");

		long endTime = System.currentTimeMillis();
		long diffTime = endTime - startTime;
		RMDbgLog.i("RMINFO", "VirtualDevice: time for redraw layers    : " + diffTime + " ms");

		multiDraw.invalidate();
		multiDrawUpdate = false;

		// After a failed build the next attempt uses a smaller view, for example 1.0, then 0.8,
		// then 0.64.
		if (successInitAllLayers == false) multidrawScale *= 0.8f;
	}

}
