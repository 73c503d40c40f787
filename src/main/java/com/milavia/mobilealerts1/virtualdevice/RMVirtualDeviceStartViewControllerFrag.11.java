package com.milavia.mobilealerts1.virtualdevice;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment for the virtual device chart; it turns touches into time scrolling, per-measurement
 * vertical offsets and a value bubble drawn as command strings on the info layer.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{
	private long				utcSeconds;
	private long				utcSecondsStop;
	/**
	 * Right scrolling never moves the window end past this value.
	 */
	private long				utcSecondsStopFirstInit;
	private int 				screenWidthInSeconds;
	private boolean				xIsScrolling;
	private boolean				yIsScrolling;
	private float				xDeltaScroll;
	private float				yDeltaScroll;
	private float				xLastValue;
	private float				yLastValue;
	private boolean 			showValues;
	private SeekBar 			sliderDrawView;
	private float 				drawScrollX;
	private float 				drawScrollY;



	private float 				yScaleFactor;
	private float 				widthBackgroundStripes;
	private	static float 		DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45;
	private	static int 			SCREEN_WIDTH_DAY = 1*24*60*60;
	private float 				MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;



	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	public boolean 						showOutdoorValues = true;
	private RMMultiDrawView             multiDraw = null;
	private float[] 					arrayYOffsets = new float[10];
	/**
	 * Indexed by colour position; an entry of zero or less hides that measurement in the bubble.
	 */
	private int[] 						arrayShowMeasurementsVirtualDevice = new int[10];
	private float 						multidrawScale = 1.0f;

	public ArrayList<RMVirtualDeviceMeasurementRecord>	arrayPseudoMeasurementsRising;

	RMDelegateViewController		            mainActivity;
	RMGlobalData								GlobalData;
	public static ArrayList<String> 	arrayUnitsStr;
	public static ArrayList<String> 	arrayFormatScrollStr;
	/**
	 * Draws a marker and a value bubble for the first record at or after the time under xPos, then
	 * closes the layer with "u". If no record qualifies, only the opening commands and "u" are
	 * emitted.
	 */
	void updateMeasurementInfo(float xPos, float yPos)
	{
		float scale = this.getMasterScale();
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		scale *= magicDrawScale;

		multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
		multiDraw.infoLayer.insertElementByString("d");
		multiDraw.infoLayer.insertElementByString("n");
		multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");    //red

		float textSize = 14*scale;
		// Keeps the bubble anchor 30 px inside either edge.
		if (xPos < 30)
			xPos = 30;
		else if (xPos > multiDraw.infoLayer.width - 30)
			xPos = multiDraw.infoLayer.width - 30;
		float utc = (long)multiDraw.infoLayer.convertXPixelToValue(xPos);

		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		float ellipseXPos = xPos;
		float ellipseYPos = yPos - multiDraw.drawFrameHeight/3;
		float ellipseWidth = 80.0f * scale;
		// One text row per measurement plus one for the time, e.g. scale 1 and 4 measurements: 14
		// * 5 = 70 px.
		float ellipseHeight = textSize * (cnt + 1);
		String message;

		for (RMVirtualDeviceMeasurementRecord mesRec : this.arrayPseudoMeasurementsRising)
		{
			// Records rise by ts, so the first hit is the nearest one at or after the touch, and
			// the break below stops after it.
			if (mesRec.ts >= utc) {
				RMRemoteDrawView drawViewGraph = multiDraw.arrayGraphs.get(0);
				float value1 = getValueForPosition(0, mesRec);
				Point pnt = drawViewGraph.convertValueToPixel(mesRec.ts, value1);

				multiDraw.infoLayer.insertElementByString("c;1;0;0;1");    //red
				message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float)pnt.x, 0f, (float)pnt.x, (float)multiDraw.infoLayer.height);
				multiDraw.infoLayer.insertElementByString(message);

				multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");    //dark grey
				// Left half puts the bubble right of the touch, right half puts it left, so it
				// stays on screen.
				if (xPos < multiDraw.infoLayer.width/2.0f)
				{
					message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;%d", ellipseXPos+ellipseWidth/4.0f, ellipseYPos, ellipseWidth, ellipseHeight, 1);
				}
				else
				{
					message = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;%d", ellipseXPos-ellipseWidth*1.25f, ellipseYPos, ellipseWidth, ellipseHeight, 1);
				}
				multiDraw.infoLayer.insertElementByString(message);

				multiDraw.infoLayer.insertElementByString("c;1;0;0;1");    //red
				String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				if (xPos < multiDraw.infoLayer.width/2.0f)
				{
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", ellipseXPos+ellipseWidth*1.25, ellipseYPos + ellipseHeight/2 + textSize/2, textSize, timeStr);
				}
				else
				{
					message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", ellipseXPos-ellipseWidth*1.25, ellipseYPos + ellipseHeight/2 + textSize/2, textSize, timeStr);
				}
				multiDraw.infoLayer.insertElementByString(message);

				// now values
				for (int iMes=0; iMes<cnt; iMes++)
				{
					// Display order and colour order differ, so the loop index is mapped twice
					// before use.
					int iMesSwap = swapPositionForTypeEllipse(iMes);
					int iColorSwap = swapPositionForType(iMesSwap);
					if ((arrayShowMeasurementsVirtualDevice[iColorSwap]<=0))
						continue;

					drawViewGraph = multiDraw.arrayGraphs.get(iColorSwap);
					RMRemoteDrawView drawViewGraph2 = multiDraw.arrayGraphs.get(iColorSwap);
					ColorRecord colRec = new ColorRecord();
					colRec.r = drawViewGraph.baseColor.r;
					colRec.g = drawViewGraph.baseColor.g;
					colRec.b = drawViewGraph.baseColor.b;
					colRec.a = 0.4f;

					multiDraw.infoLayer.processedParameterArray.add(colRec);
					float value = 0.0f;
					if (iMesSwap == 2) // rain
					{
						// Up to one day wide shows the single reading; wider windows show the rain
						// range.
						if (screenWidthInSeconds <= SCREEN_WIDTH_DAY)
							value = getValueForPosition(iMesSwap, mesRec);
						else
							value = getValueForRainRange(iMesSwap, mesRec);
					}
					else
					{
						value = getValueForPosition(iMesSwap, mesRec);
					}
					// -1 marks a missing direction; others are mirrored, e.g. 0 -> 15 and 15 -> 0.
					if (iMesSwap == 3)  // wind direction
					{
						if (value != -1.0f)
							value = 15.0f-value;
						else
							value = MISSING_FLOAT_VALUE;
					}

					multiDraw.infoLayer.insertElementByString("s;5.0");						// set thick line width
					// Rain uses the logarithmic axis, so its marker must be converted the same
					// way.
					if (iMesSwap == 2)
						pnt = drawViewGraph2.convertValueToPixelLogarithmic(mesRec.ts, value);
					else
						pnt = drawViewGraph2.convertValueToPixel(mesRec.ts, value);
					// Each marker is a short bar in that measurement's part of the side frames,
					// matching the touch zones in isInScrollYRange.
					switch (iMesSwap)
					{
						case 0:     // Temp
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2, (float)pnt.y, DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale, (float)pnt.y);
							break;
						case 1:     // Humi
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, (float)pnt.y, DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2, (float)pnt.y);
							break;
						case 2:     // Rain
						case 3:     // Wind direction
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f, (float)pnt.y, (float)multiDraw.infoLayer.width, (float)pnt.y);
							break;
						case 4:     // Outside Temp
							if (this.showOutdoorValues)
								message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale, (float)pnt.y, multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE/2 * scale, (float)pnt.y);
							else
								message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE/2 * scale, (float)pnt.y, (float)multiDraw.infoLayer.width, (float)pnt.y);
							break;
						case 5:     // Outside Humi
							message = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale, (float)pnt.y, multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f, (float)pnt.y);
							break;
					}
					multiDraw.infoLayer.insertElementByString(message);
					multiDraw.infoLayer.insertElementByString("s;1.0");						// set normal line width


					ColorRecord colRec2 = new ColorRecord();
					colRec2.r = drawViewGraph.baseColor.r;
					colRec2.g = drawViewGraph.baseColor.g;
					colRec2.b = drawViewGraph.baseColor.b;
					colRec2.a = 1;
					multiDraw.infoLayer.processedParameterArray.add(colRec2);

					int offsetParam = 0;
					// With outdoor values hidden, outside temp and humidity take the format and
					// unit two entries further on.
					if (!this.showOutdoorValues && (iMesSwap == 4 || iMesSwap == 5))
					{
						offsetParam = 2;	// for outside offset
					}

					String strFormat;
					if (iMesSwap != 3)
					{
						strFormat = GlobalData.getFormattedValueString(iMesSwap+offsetParam, arrayFormatScrollStr, value);
						strFormat += arrayUnitsStr.get(iMesSwap+offsetParam);
					}
					else
					{
						RMWindmeterMeasurementRecord mesRecWind = new RMWindmeterMeasurementRecord();
						strFormat = mesRecWind.getDirectionString(mesRec.mesRecWind.wd);
					}

					if (!this.showOutdoorValues && (iMesSwap == 2 || iMesSwap == 3))
					{
						strFormat = "";
					}
					if (xPos < multiDraw.infoLayer.width/2.0f)
					{
						// Rows follow the loop index, not the swapped one, so they stack in
						// display order.
						message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", ellipseXPos+0.75*ellipseWidth, ellipseYPos + (iMes+0.5)*textSize, (int)textSize, strFormat);
					}
					else
					{
						message = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", ellipseXPos-0.75*ellipseWidth, ellipseYPos + (iMes+0.5)*textSize, (int)textSize, strFormat);
					}
					multiDraw.infoLayer.insertElementByString(message);
				}
				//end loop
				break;
			}
		}
		multiDraw.infoLayer.insertElementByString("u");
	}

	/**
	 * A touch within 45 * scale px of either edge moves the window. Step size is 1/24 of the
	 * window (a day gives 3600 s); the count grows toward the edge, e.g. scale 1 and xPos 10 gives
	 * (45 - 10) / 7 = 5 steps.
	 */
	void scrollLeftRight()
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;

		int scrollAreaWidth = (int)(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale);
		int scrollTimeInSeconds = this.screenWidthInSeconds/24;
		float xPos = this.drawScrollX;
		float yPos = this.drawScrollY;

		// The y check ignores touches in the top 50 px.
		if ((xPos > 0) && (yPos > 50))
		{
			if ((xPos < scrollAreaWidth) || (xPos >= multiDraw.infoLayer.width - scrollAreaWidth))
			{
				long measurementStart = this.utcSeconds;
				if (this.arrayPseudoMeasurementsRising.size() > 0)
				{
					RMVirtualDeviceMeasurementRecord drawRec = this.arrayPseudoMeasurementsRising.get(0);
					measurementStart = drawRec.ts;
				}

				long measurementStop = this.utcSecondsStop;
				if (this.arrayPseudoMeasurementsRising.size() > 0)
				{
					RMVirtualDeviceMeasurementRecord drawRec = this.arrayPseudoMeasurementsRising.get(this.arrayPseudoMeasurementsRising.size() - 1);
					measurementStop = drawRec.ts;
				}

				if ((xPos < scrollAreaWidth))
				{
					int scrollSpeed = (int)((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale-xPos)/7);

					// now check if we are at the beginning of the strips (there are no earlier values)
					long utcMinSeconds = this.arrayPseudoMeasurementsRising.get(0).ts;
					// No step is taken once the window start already lies more than one step
					// before the first record.
					if (this.utcSeconds < utcMinSeconds - scrollTimeInSeconds*scrollSpeed)
						;	// don't do this
					else
					{
						RMDbgLog.i("RMINFO", "VirtualDevice: Scroll left");
						this.utcSeconds = this.utcSeconds - scrollTimeInSeconds*scrollSpeed;
						this.utcSecondsStop = this.utcSecondsStop - scrollTimeInSeconds*scrollSpeed;
						// The listener is detached so setProgress does not run the user-drag
						// handler. Progress is hours since the first record.
						this.sliderDrawView.setOnSeekBarChangeListener(null);
						this.sliderDrawView.setProgress((int) ((this.utcSeconds - measurementStart) / 3600));
						this.sliderSetOnSeekBarChangeListener();
						initMultiDraw(false, "scroll left");
						if (this.showValues)
							updateMeasurementInfo(this.drawScrollX, this.drawScrollY);
					}
				}
				else
				{
					int scrollSpeed = (int)((xPos-(multiDraw.infoLayer.width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale))/7);
					// Runs at most once; both branches set scrollSpeed to 0.
					while (scrollSpeed > 0)
					{
						// now check if we are at the end of the strips or actual time (there are no later values)
						if (this.utcSecondsStop < this.utcSecondsStopFirstInit - scrollTimeInSeconds*scrollSpeed)
						{
							RMDbgLog.i("RMINFO", "VirtualDevice: Scroll right");
							this.utcSeconds = this.utcSeconds + scrollTimeInSeconds*scrollSpeed;
							this.utcSecondsStop = this.utcSecondsStop + scrollTimeInSeconds*scrollSpeed;
							this.sliderDrawView.setOnSeekBarChangeListener(null);
							this.sliderDrawView.setProgress((int) ((this.utcSeconds - measurementStart) / 3600));
							this.sliderSetOnSeekBarChangeListener();
							scrollSpeed = 0;
							initMultiDraw(false, "scroll right");
							if (this.showValues)
								updateMeasurementInfo(this.drawScrollX, this.drawScrollY);
						}
						else
						{
							scrollSpeed = 0;
							// A step that would pass the first-init end snaps the window to end
							// there with its full width.
							if (this.utcSecondsStop != this.utcSecondsStopFirstInit)
							{
								this.utcSecondsStop = this.utcSecondsStopFirstInit;
								this.utcSeconds = this.utcSecondsStop - this.screenWidthInSeconds;
								initMultiDraw(false, "scroll right 2");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Deltas accumulate between calls; the first call of a gesture only records the start point.
	 * Positive deltas mean the finger moved up or left.
	 */
	void updateScrolling(float x, float y)
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;


		if (this.yIsScrolling)
			this.yDeltaScroll +=  this.yLastValue-y;
		else
		{
			this.yDeltaScroll = 0.0f;
			this.yIsScrolling = true;
		}
		this.yLastValue = y;

		if (this.xIsScrolling)
			this.xDeltaScroll +=  this.xLastValue-x;
		else
		{
			this.xDeltaScroll = 0.0f;
			this.xIsScrolling = true;
		}
		this.xLastValue = x;

		boolean resetYDeltaScroll = false;
		int cnt  = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		for (int i=0; i<cnt; i++)
		{
			if (this.isInScrollYRange(i, x, y))
			{
				// Each 10 px of vertical drag shifts the measurement under the finger by one
				// yScaleFactor, and the delta restarts.
				if (this.yDeltaScroll > 10)
				{
					this.arrayYOffsets[i] += this.yScaleFactor;
					resetYDeltaScroll = true;
					initMultiDraw(false, "panHandler");
				}
				else if (this.yDeltaScroll < -10)
				{
					this.arrayYOffsets[i] -= this.yScaleFactor;
					resetYDeltaScroll = true;
					initMultiDraw(false, "panHandler");
				}
			}
		}
		if (resetYDeltaScroll)
			this.yDeltaScroll = 0.0f;

		// Each stripe width of horizontal drag fakes a touch inside an edge zone so
		// scrollLeftRight moves the window. Dragging left shows later times.
		if (this.isInScrollXRange(x, y))
		{
			if (this.xDeltaScroll > this.widthBackgroundStripes)
			{
				this.xDeltaScroll -= this.widthBackgroundStripes;
				this.drawScrollY = 100;
				// At scale 1 this is 23 px into the right zone: 23 / 7 = 3 steps. The left
				// position 23 gives (45 - 23) / 7 = 3 too.
				this.drawScrollX = multiDraw.infoLayer.width-30*scale+8;
				scrollLeftRight();

				// Moving the point further in leaves later scrollLeftRight calls at one step at
				// scale 1.
				this.drawScrollX = multiDraw.infoLayer.width-30*scale-8;
			}
			else if (this.xDeltaScroll < -this.widthBackgroundStripes)
			{
				this.xDeltaScroll += this.widthBackgroundStripes;
				this.drawScrollY = 100;
				this.drawScrollX = 30*scale-7;
				scrollLeftRight();

				this.drawScrollX = 30*scale+7;
			}
		}
	}

	/**
	 * Only indexes 0, 1, 4 and 5 have zones, so rain and wind offsets cannot be dragged. 4 and 5
	 * share one zone and move together.
	 */
	boolean isInScrollYRange(int nr, float x, float y)
	{
		float magicDrawScale = GlobalData.getMagicDrawScale(mainActivity);
		float scale = this.getMasterScale();
		scale *= magicDrawScale;

		boolean retValue = false;
		float width = multiDraw.infoLayer.width;
		switch (nr)	//nr from 0...5
		{
			case 0:		if ((x >= 0) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f))
							retValue = true;
						break;
			case 1:		if ((x >= DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale/2.0f) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale))
							retValue = true;
						break;
			case 4:		if ((x >= width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale) && (x < width))
							retValue = true;
						break;
			case 5:		if ((x >= width-DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE*scale) && (x < width))
							retValue = true;
						break;
		}
		return retValue;
	}

	/**
	 * Every position counts as a horizontal scroll area.
	 */
	boolean isInScrollXRange(float x, float y)
	{
		boolean retValue = true;
		return retValue;
	}

	float 	getDensityViewScale()
	{
		android.content.res.Resources resources = getResources();
		android.util.DisplayMetrics metrics = resources.getDisplayMetrics();
		float scale = metrics.density;
		return scale;
	}


	float 	getMasterScale()
	{
		float relativeScale = 1.0f;
		return relativeScale*this.multidrawScale;
	}



}
