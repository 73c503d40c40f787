package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment that combines outdoor temperature, rain, wind and indoor temperature sensors into one
 * virtual device. It downloads each sensor's history, lists the values and can show them in a
 * multi-draw view.
 */
public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{
	/**
	 * Number of ticks the info layer stays visible after scrolling is switched back on.
	 */
	private static int FADEOUT_TIME							= 16;
	/**
	 * One day of screen width: 3600 * 24 = 86,400 seconds.
	 */
	private static int SCREEN_WIDTH_DAY						= (3600 * 24) / 1; // in seconds

	RMGlobalData GlobalData;

	ListView tableMeasurementValues;

	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	/**
	 * Static, so one handler is shared by all instances of this fragment.
	 */
	public static Handler receiveHandlerHistoryLoader;

	public RMVirtualDeviceCellFrag eventAdapter = null;

	public RMHistoryDownloaderPost	downloaderTempOutdoor;
	public RMHistoryDownloaderPost	downloaderRain;
	public RMHistoryDownloaderPost	downloaderWind;
	public RMHistoryDownloaderPost	downloaderTempIndoor;

	// download states
	public int markerLoadedTempOutdoor, markerLoadedRain, markerLoadedWind, markerLoadedTempIndoor;

	public RMSensorDeviceRecord sensorDeviceRecVirtual;
	public RMSensorDeviceRecord devRecTempOutdoor, devRecRain, devRecWind, devRecTempIndoor;

	public String devRecTempOutdoorSensorID  = "";
	public String devRecRainSensorID		 = "";
	public String devRecWindSensorID		 = "";
	public String devRecTempIndoorSensorID   = "";

	public long	newestMeasuremtTimeStampTempOutdoor = 0;
	public long	newestMeasuremtTimeStampWind		 = 0;
	public long	newestMeasuremtTimeStampTempIndoor = 0;

	public Date				xmlDataUpdateTimeDeviceTempOutdoor;
	public Date				xmlDataUpdateTimeDeviceRain;
	public Date				xmlDataUpdateTimeDeviceWind;
	public Date				xmlDataUpdateTimeDeviceTempIndoor;

	public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;
	public ArrayList<RMWindmeterMeasurementRecord>  arrayMesRecWind;
	public ArrayList<RMMeasurementRecord>			arrayMesRecTempOutdoor;
	public ArrayList<RMMeasurementRecord>			arrayMesRecTempIndoor;

	public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
	public ArrayList<RMWindmeterMeasurementRecord>  arrayProcessedRangeRecWind;
	public ArrayList<RMMeasurementRecord>			arrayProcessedRangeRecTempOutdoor;
	public ArrayList<RMMeasurementRecord>			arrayProcessedRangeRecTempIndoor;
	public ArrayList<RMVirtualDeviceMeasurementRecord>			arrayPseudoMeasurementsFalling;

	public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits			= null;
	public static ArrayList<String>		arrayUnitsStr			= null;
	public static ArrayList<String>		arrayFormatScrollStr	= null;
	public static ArrayList<String>		arrayFormatStr			= null;
	public static ArrayList<String>		arrayImagesStr			= null;
	public static ArrayList<String>		arrayValueDescriptions	= null;

	private static Context ownContext;

	public boolean viewVisible;
	// more data download allowed
	public boolean enableMoreDataDownload = false;

	// reference to containing Activity
	RMDelegateViewController mainActivity;

	// multidraw vars
	private int fadeoutCounter;
	private int scaleMode;
	private float yScaleFactor;
	private float yLastValue, xLastValue, yDeltaScroll, xDeltaScroll, drawScrollX, drawScrollY;
	private int screenWidthInSeconds;
	private boolean showValues;

	private int nFilter;

	// multi draw instance
	private RMMultiDrawView multiDraw			= null;
	private boolean				 multiDrawVisible	= false;

	// infolayer text view
	public TextView infoTxt;

	View.OnClickListener actionChangeScroll = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			actionChangeScroll();
		}
	};


	/**
	 * Does nothing for a null ID. The sensor type decides which slot is loaded, and temperature
	 * sensors use the outdoor flag to choose between the outdoor and indoor slots.
	 */
	void startHistoryDownload(String sensorID, boolean useOutdoor)
	{
		if (sensorID != null)
		{
			final RMGlobalData.ENUM_SENSOR_TYPE downloadSensorType = GlobalData.deviceGetTypeByIDString(sensorID);

			if (useOutdoor)
			{
				if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)
				{
					if (markerLoadedTempOutdoor != 1)
					{
						RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
						startAnimators();

						final long utcOldest = devRecTempOutdoor.oldestmeasurementt;
						RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s temp outdoor data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
						downloaderTempOutdoor = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampTempOutdoor, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0);
						// Marker states: 1 = download running, 2 = loaded, 3 = failed. It is set
						// to 1 before execute() so a repeated call while this download runs does
						// not start a second one.
						markerLoadedTempOutdoor = 1;
						downloaderTempOutdoor.execute();
					}
				}
			}
			else
			{
				if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)
				{
					if (markerLoadedTempIndoor != 1)
					{
						RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
						startAnimators();

						final long utcOldest = devRecTempIndoor.oldestmeasurementt;
						RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s temp indoor data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
						downloaderTempIndoor = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampTempIndoor, arrayProcessedRangeRecTempIndoor, devRecTempIndoor.measurements, true, true, true, 0);
						markerLoadedTempIndoor = 1;
						downloaderTempIndoor.execute();
					}
				}
			}

			if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
			{
				if (markerLoadedRain != 1)
				{
					RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
					startAnimators();
					downloaderRain = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, 0, 0, arrayProcessedRangeRecRain, devRecRain.measurementsRainSensor, true, true, true, 0);
					markerLoadedRain = 1;
					downloaderRain.execute();
				}
			}

			if (downloadSensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
			{
				if (markerLoadedWind != 1)
				{
					RMDbgLog.i("RMINDO", String.format("RMVirtualDeviceStart: %s start history download", sensorID));
					startAnimators();
					final long utcOldest = devRecWind.oldestmeasurementt;
					RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s wind data available from %s", sensorID, GlobalData.RMgetTimeDateStringFromGlobalSettings(utcOldest)));
					downloaderWind = new RMHistoryDownloaderPost(infoTxt, mainActivity, receiveHandlerHistoryLoader, "", sensorID, utcOldest, newestMeasuremtTimeStampWind, arrayProcessedRangeRecWind, devRecWind.measurementsWindmeter, true, true, true, 0);
					markerLoadedWind = 1;
					downloaderWind.execute();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	void historyDownloaderDidLoad(Message msg)
	{
		boolean moreDataAvailable = false;
		long newestTimeStamp;
		RMWindmeterMeasurementRecord mesRecNewestWind;
		RMMeasurementRecord mesRecNewestTemp;
		ArrayList<RMMeasurementRecord> arrayNewMesRec = null;

		String strResult = msg.getData().getString("result");
		String strSensorID = msg.getData().getString("sensorID");

		String aResponse;

		// Messages are ignored until at least one source device record is set.
		if (devRecTempOutdoor != null || devRecRain != null || devRecWind != null || devRecTempIndoor != null)
		{
			if (strResult.equals("done") == false)
			{
				aResponse = msg.getData().getString("message");
				GlobalData.showErrorPage(false, "<BR>Sensor " + strSensorID + ":<BR>" + aResponse + " (FF02)", ownContext);

				// A sensor ID is compared against every slot, so a sensor used in more than one
				// slot is marked failed in each of them.
				if (strSensorID.equals(devRecTempOutdoorSensorID))
					markerLoadedTempOutdoor = 3;

				if (strSensorID.equals(devRecRainSensorID))
					markerLoadedRain = 3;

				if (strSensorID.equals(devRecWindSensorID))
					markerLoadedWind = 3;

				if (strSensorID.equals(devRecTempIndoorSensorID))
					markerLoadedTempIndoor = 3;
			}
			else
			{
				if (strSensorID != null)
				{
					arrayNewMesRec = msg.getData().getParcelableArrayList("data");
					moreDataAvailable = msg.getData().getBoolean("moreDataAvailable");

					if (devRecTempOutdoor != null)
					{
						if (strSensorID.equals(devRecTempOutdoorSensorID))
						{
							// ArrayList.clone is shallow, so the list is copied but the records
							// are shared with the message data. The processed range below refers
							// to this same list.
							arrayMesRecTempOutdoor = (ArrayList<RMMeasurementRecord>) arrayNewMesRec.clone();
							downloaderTempOutdoor = null;
							markerLoadedTempOutdoor = 2;
							if (arrayMesRecTempOutdoor.size() > 0)
							{
								getMinMaxTemperaturAndHumidityOutdoor();

								// The last element is taken as the newest record, so the
								// downloaded list must be ordered by ascending ts.
								mesRecNewestTemp = arrayMesRecTempOutdoor.get(arrayMesRecTempOutdoor.size() - 1);
								newestTimeStamp = mesRecNewestTemp.ts.intValue();

								// If the newest record is no newer than the last window end but
								// the server reports more data, the end is pushed forward 14 days
								// (3600*24*14 = 1,209,600 s) so the next request covers a new
								// range instead of repeating the same one; otherwise the end
								// becomes the newest record's timestamp.
								if (newestTimeStamp <= newestMeasuremtTimeStampTempOutdoor && moreDataAvailable)
									newestMeasuremtTimeStampTempOutdoor += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampTempOutdoor = newestTimeStamp;
							}

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecTempOutdoor = arrayMesRecTempOutdoor;
						}
					}

					if (devRecRain != null)
					{
						if (strSensorID.equals(devRecRainSensorID))
						{
							arrayMesRecRain = (ArrayList<RMRainSensorMeasurementRecord>) ((ArrayList<?>) arrayNewMesRec).clone();
							downloaderRain = null;
							markerLoadedRain = 2;

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecRain = arrayMesRecRain;
						}
					}

					if (devRecWind != null)
					{
						if (strSensorID.equals(devRecWindSensorID))
						{
							arrayMesRecWind = (ArrayList<RMWindmeterMeasurementRecord>) ((ArrayList<?>) arrayNewMesRec).clone();
							downloaderWind = null;
							markerLoadedWind = 2;

							if (arrayMesRecWind.size() > 0)
							{
								mesRecNewestWind = arrayMesRecWind.get(arrayMesRecWind.size() - 1);
								newestTimeStamp = mesRecNewestWind.ts.intValue();

								if (newestTimeStamp <= newestMeasuremtTimeStampWind && moreDataAvailable)
									newestMeasuremtTimeStampWind += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampWind = newestTimeStamp;
							}

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecWind = arrayMesRecWind;
						}
					}

					if (devRecTempIndoor != null)
					{
						if (strSensorID.equals(devRecTempIndoorSensorID))
						{
							arrayMesRecTempIndoor = (ArrayList<RMMeasurementRecord>) arrayNewMesRec.clone();
							downloaderTempIndoor = null;
							markerLoadedTempIndoor = 2;
							if (arrayMesRecTempIndoor.size() > 0)
							{
								getMinMaxTemperaturAndHumidityIndoor();

								mesRecNewestTemp = arrayMesRecTempIndoor.get(arrayMesRecTempIndoor.size() - 1);
								newestTimeStamp = mesRecNewestTemp.ts.intValue();

								if (newestTimeStamp <= newestMeasuremtTimeStampTempIndoor && moreDataAvailable)
									newestMeasuremtTimeStampTempIndoor += 3600 * 24 * 14;
								else
									newestMeasuremtTimeStampTempIndoor = newestTimeStamp;
							}

							storeUpdateTimeInApplicationCache(strSensorID);

							arrayProcessedRangeRecTempIndoor = arrayMesRecTempIndoor;
						}
					}

					RMDbgLog.i("RMINFO", String.format("RMVirtualDeviceStart: %s datasets %d", strSensorID, arrayNewMesRec.size()));
				}
			}

			// Only temperature and wind downloads are chained for more data; rain is requested
			// once with range 0..0. A temperature ID matching the outdoor slot continues there and
			// anything else goes to the indoor slot; the wind branch ignores the outdoor flag.
			if (strSensorID.equals(devRecTempOutdoorSensorID) || strSensorID.equals(devRecWindSensorID) || strSensorID.equals(devRecTempIndoorSensorID))
			{
				if (moreDataAvailable && this.enableMoreDataDownload)
				{
					RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s load more data .......................................", strSensorID));

					if (strSensorID.equals(devRecTempOutdoorSensorID))
						startHistoryDownload(strSensorID, true);
					else
						startHistoryDownload(strSensorID, false);
				}
			}

			updateAnimator();
		}
	}

	void updateAnimator()
	{
		if (this.viewVisible == false)
		{
			// The animators stop only when no download is still running (no marker equals 1).
			if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1))
				stopAnimators();

			RMDbgLog.i("RMINFO", "VirtualDevice: updateAnimator cancelled");
		}
		else
		{
			if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1))
			{
				stopAnimators();

				// The update time is refreshed for every slot that did not fail, including slots
				// whose download never started (marker 0).
				if (markerLoadedTempOutdoor != 3)
					xmlDataUpdateTimeDeviceTempOutdoor = new Date();

				if (markerLoadedRain != 3)
					xmlDataUpdateTimeDeviceRain = new Date();

				if (markerLoadedWind != 3)
					xmlDataUpdateTimeDeviceWind = new Date();

				if (markerLoadedTempIndoor != 3)
					xmlDataUpdateTimeDeviceTempIndoor = new Date();

				if (multiDrawVisible)
					initMultiDraw(false, "updateAnimator");

				if (viewVisible)
				{
					startAnimators();
					updateGUICompletely();
				}
			}

			eventAdapter.notifyDataSetChanged();
		}
	}

	void startFullRefresh(boolean updateDashboard)
	{
		this.enableMoreDataDownload   = true;
		this.viewVisible = true;

		// The range ends are reset before the downloads start because each downloader takes its
		// end timestamp when it is constructed.
		newestMeasuremtTimeStampTempOutdoor = 0;
		newestMeasuremtTimeStampWind		  = 0;
		newestMeasuremtTimeStampTempIndoor  = 0;

		startHistoryDownload(devRecTempOutdoorSensorID, true);
		// The outdoor flag has no effect for rain or wind IDs; only temperature sensors use it.
		startHistoryDownload(devRecRainSensorID, true);
		startHistoryDownload(devRecWindSensorID, true);
		startHistoryDownload(devRecTempIndoorSensorID, false);

		if (updateDashboard)
		GlobalData.updateDashBoard = true;
	}

	public RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}

	public RMSensorDeviceRecord getSensorDeviceRec()
	{
		return sensorDeviceRecVirtual;
	}

	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits()
	{
		return arrayUnits;
	}

	public ArrayList<String> getArrayUnitsStr()
	{
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayFormatScrollStr()
	{
		return arrayFormatScrollStr;
	}

	public ArrayList<String> getArrayFormatStr()
	{
		return arrayFormatStr;
	}

	public ArrayList<String> getArrayImagesStr()
	{
		return arrayImagesStr;
	}

	public ArrayList<String> getArrayValueDescriptions()
	{
		return arrayValueDescriptions;
	}

	void updateListView()
	{
		RMDbgLog.i("RMINFO", "RMVirtualDeviceStart: updateListView ...");
		tableMeasurementValues.setAdapter(eventAdapter);
	}

	void buildDynamicGUIElements()
	{
		RMDbgLog.i("RMINFO", "RMVirtualDeviceStart: buildDynamicGUIElements");
		buildItemApdater();
		updateListView();
		this.addTableTreeObserver();
	}

	public void buildItemApdater()
	{
		final int layout = R.layout.rm_history_cell;

		// Four rows are added after the pseudo measurements, and the total is capped at 54. For
		// example, 60 measurements give 64 rows, cut to 54. IDs run from "1" to the count.
		int cnt = arrayPseudoMeasurementsFalling.size() + 4;
		if (cnt > 54)
			cnt = 54;
		String[] ids = new String[cnt];

		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = Integer.toString(i + 1);
		}

		RMVirtualDeviceCellFrag adapter = new RMVirtualDeviceCellFrag(mainActivity, layout, ids, this);
		this.eventAdapter = adapter;
	}

	// multi draw functions

	void initViewControllerMultidraw()
	{
		// A fadeout counter of -1 means no info-layer fade is pending at start.
		nFilter		=   0;
		fadeoutCounter  =   -1;
		screenWidthInSeconds = SCREEN_WIDTH_DAY;
		showValues	  = true;
		scaleMode	   = 1;
		yScaleFactor	= 1.0f;
	}

	void actionChangeScroll()
	{
		showValues = !showValues;
		multiDraw.changeScroll(showValues);
		// The drag deltas are cleared and the last position is taken from the current scroll
		// offset, so the next drag continues from where the view is instead of jumping.
		yDeltaScroll = xDeltaScroll = 0;
		yLastValue = drawScrollY;
		xLastValue = drawScrollX;

		if (!showValues)
		{
			// immediately hide info layer
			fadeoutCounter = 1;
		}
		else
		{
			// show info layer for a given time
			fadeoutCounter = FADEOUT_TIME;
			// The info is placed at half the layer height and 50 px right of the horizontal
			// centre.
			updateMeasurementInfo(multiDraw.infoLayer.height / 2.0f, multiDraw.infoLayer.width / 2.0f + 50.0f);
		}
	}

	void hideMenuTakeScreenshot()
	{
		// The menu is hidden only for the duration of the capture and shown again afterwards.
		multiDraw.hideMenu(true);
		multiDraw.invalidate();
		shootSound();
		takeScreenShootAndStore(multiDraw);
		multiDraw.hideMenu(false);
	}

	public void shootSound()
	{
		AudioManager meng = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume( AudioManager.STREAM_NOTIFICATION);

		// No sound plays when the notification stream is muted. MediaPlayer.create returns null if
		// the file cannot be opened, and in that case nothing plays.
		if (volume != 0)
		{
			MediaPlayer _shootMP = null;

			if (_shootMP == null)
				_shootMP = MediaPlayer.create(mainActivity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (_shootMP != null)
				_shootMP.start();
		}
	}

	public static Bitmap loadBitmapFromView(Context cont, View v)
	{
		DisplayMetrics dm = cont.getResources().getDisplayMetrics();
		// The view is measured at exactly the full display size and laid out at the origin before
		// drawing, so its current on-screen size does not matter.
		v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		// ARGB_8888 uses 4 bytes per pixel; a 1080 x 1920 display gives 1080*1920*4 = 8,294,400
		// bytes.
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		v.draw(c);
		return returnedBitmap;
	}
}
