package com.milavia.mobilealerts1.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import java.util.Calendar;
import java.util.Locale;

public class RMDashBoardCellFrag extends ArrayAdapter<String>
{
	private static int[] $SWITCH_TABLE$com$milavia$mobilealerts1$RMGlobalData$ENUM_SENSOR_TYPE;

	RMGlobalData GlobalData;

	RMDashBoardViewControllerFrag parentVC;
	
	private class RMDashBoardWebViewClient extends WebViewClient 
	{
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
			// Loads every link inside this WebView; returning true keeps it from opening another
			// app.
			view.loadUrl(url);
			
	        return true;
	    }
	}

	static class ViewHolderWebbrowser
	{
		public TextView labelTopSeparator;
		public WebView webview;
	}
	
	View createWebCellWeatherHub(View rowView, String classNameViewholder, ViewGroup parent)
	{	
		// A recycled view is reused only if it was built with this holder; otherwise a fresh web
		// cell is inflated.
		if (rowView==null || (!classNameViewholder.equals(ViewHolderWebbrowser.class.getName())))
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);

			ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);
			viewHolder.webview = (WebView)rowView.findViewById(R.id.RMDashBoardWebCell_WebView);
			rowView.setTag(viewHolder);
		}

		ViewHolderWebbrowser tag = (ViewHolderWebbrowser)rowView.getTag();
		
		GlobalData.updateConnectedFlags();				// update connected flags (wifi/mobile)
		
		if (GlobalData.wifiConnected || GlobalData.mobileConnected)
		{
			ViewHolderWebbrowser cell = (ViewHolderWebbrowser)rowView.getTag();

			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			cell.webview.setWebViewClient(new RMDashBoardWebViewClient());
			cell.webview.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1)
				{
					if (arg1.getAction() == MotionEvent.ACTION_UP)
					{
						actionShowTFAWeatherHubInfo();
					}
									
					// Every touch is consumed, so the page never scrolls or follows links itself;
					// any finger lift opens the info page.
					return true;
				}					
			});

			if (!GlobalData.DEBUG_FAST_START)
			{
				// The current seconds go into the URL, so every load asks for a different address.
				long utc = System.currentTimeMillis() / 1000;
				String strlanguage = Locale.getDefault().getLanguage();
	
				// Only German and French are kept; any other language falls back to English.
				if (!strlanguage.equals("de") && !strlanguage.equals("fr")) strlanguage = "en";
	
				String urlStr = String.format(Locale.ENGLISH, "https://www.sensor-vendor.example/info/%s/android/infos.html?theme=%d&cnt=%d", strlanguage, GlobalData.globalTheme.themeNr, utc);
	
				cell.webview.loadUrl(urlStr);
			}
		}

		RMTableBackgroundBuilder tb = new RMTableBackgroundBuilder();
		tb.activity = parentVC.mainActivity;

		float cellWidth = tb.getMetricsWidth();
		// For example, a 720 px width gives (720 - 20) * 0.27142859 = 190, so the row is 200 px
		// high.
		float w = (cellWidth - 20.0f)*0.27142859f;
		int heightPixel = (int)w + 10;

		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();

		if (params2 == null)
		{
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixel));
		}
		else
		{
			// adjust cell height
			params2.height = heightPixel;
			rowView.setLayoutParams(params2);
		}

		// The row keeps its height while hidden in edit mode.
		if (parentVC.isEditing == true)
		{
			rowView.setVisibility(View.INVISIBLE);
		}

		return(rowView);
	}

	void actionShowTFAWeatherHubInfo()
	{
		long utc = System.currentTimeMillis() / 1000;
		String strlanguage = Locale.getDefault().getLanguage();
		
		if ( (!strlanguage.equals("de")) && (!strlanguage.equals("fr")) ) strlanguage = "en";

		String urlStr = String.format(Locale.ENGLISH, "https://www.sensor-vendor.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d", strlanguage, GlobalData.globalTheme.themeNr, utc);
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlStr));
		context.startActivity(intent);
	}

	void dialogDeleteDevice(int row)
	{
		// Copied into a final local so the click listener can capture it.
		final int rowToDelete = row;

		AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.DASH_03);
		String msgStr = NSLocalizedString(R.string.DASH_04);
		
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		adb.setPositiveButton(NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		deleteDevice(rowToDelete);
        	}
        });

		RMDialogBuilder lradb = new RMDialogBuilder();

		lradb.setRMDialogGUI(context, adb, titleStr, msgStr);
		
		AlertDialog dialog = adb.create();
		dialog.show();

		// Applied after show(), because an AlertDialog's buttons exist only once it is shown.
		lradb.setRMDialogButtonGUI(context, dialog, true, false);
	}
	
	void deleteDevice(int row)
	{
		int indexPathRow = row;
		// The row indexes both arrayScannedSensorIDs and arrayDashBoard, so the two lists must
		// stay in the same order.
		RMScannedSensorRecord senRec = parentVC.arrayScannedSensorIDs.get(indexPathRow);
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(senRec.sensorID);	
		
		// case values are the positions given by the sensor type switch table
		switch($SWITCH_TABLE$com$milavia$mobilealerts1$RMGlobalData$ENUM_SENSOR_TYPE()[sensorType.ordinal()])
		{
			case 4:
			{
				// Built only to delete its cached measurements; the other arguments are left
				// empty.
				RMHistoryDownloaderPost downloader = new RMHistoryDownloaderPost(null, context, null, "", senRec.sensorID, (long)0, (long)0, null, null, true, true, true, (long)0);
				downloader.deleteMeasurementsFromApplicationCache(senRec.sensorID);
				
				deleteTemperatureResetTime(senRec.sensorID);
				deleteHumidityResetTime(senRec.sensorID);
				
				// force settings cell update
				GlobalData.updateSettingCells = true;
			}
			// falls through: the cached files are deleted as well

			default:
			{
				// delete device history sensor detail info file in Application cache
				String baseName = String.format("RMSensorDetail_%s", senRec.sensorID);
				
				GlobalData.deleteCatalogInApplicationCache(baseName);
	
				baseName = String.format("RMAlerts_%s", senRec.sensorID);
				
				GlobalData.deleteCatalogInApplicationCache(baseName);

				// delete device old json measurement files in Application cache
				Calendar currentDate = Calendar.getInstance();
				long seconds = currentDate.getTimeInMillis() / 1000;
				int i;
				
				// Tries today plus the 100 days before it, so history files older than that are
				// left in the cache.
				for (i=0; i<101; i++)
				{
					int actualYear = currentDate.get(Calendar.YEAR);
					int actualMonth = currentDate.get(Calendar.MONTH);
					int actualDay = currentDate.get(Calendar.DAY_OF_MONTH);

					// Calendar.MONTH is zero-based, so January gives "00"; the name must match
					// whatever wrote the history files.
					String dateStr = String.format(Locale.ENGLISH, "%02d_%02d_%02d", actualYear, actualMonth, actualDay);
					String baseName1 = String.format("RMHistory_%s_%s.json", senRec.sensorID, dateStr);
					
					GlobalData.deleteCatalogInApplicationCache(baseName1);
					
					// subtract one day
					seconds -= (3600 * 24L);
					// Steps back exactly 86400 seconds per pass, e.g. 1700000000 becomes
					// 1699913600.
					currentDate.setTimeInMillis(1000L * seconds);
				}

				break;
			}

			// A case placed after default is still matched directly; only values with no case of
			// their own reach default.
			case 9:
			{
				// Delete entry from xml file
				String fileName = String.format("RMMeasurementsCache_%s", senRec.sensorID);
				fileName += ".xml";
				
				boolean deleteOK = GlobalData.deleteCatalogInApplicationCache(fileName);

				if (!deleteOK)
				{
					RMDbgLog.i("RMINFO", "Delete: error deleting file " + fileName);
				}

				// force settings cell update
				GlobalData.updateSettingCells = true;
				break;
			}

			case 12:
			{
				RMHistoryDownloaderPost downloader = new RMHistoryDownloaderPost(null, context, null, "", senRec.sensorID, (long)0, (long)0, null, null, true, true, true, (long)0);
				downloader.deleteMeasurementsFromApplicationCache(senRec.sensorID);

				// force settings cell update
				GlobalData.updateSettingCells = true;
				break;
			}
			
			case 22:
				GlobalData.updateSettingCells = true;
				break;
		}
		
		// if sensor is demo-device - then store sensorID as deleted = true
		if (GlobalData.isSampleSensorID(senRec.sensorID))
		{
			GlobalData.storeSampleSensorAsDeleted(senRec.sensorID);
		}			

		//Remove the Row
		parentVC.arrayScannedSensorIDs.remove(row);			// remove it from array of scanned sensor devices
		GlobalData.arrayDashBoard.remove(row);				// remove it from array of associated dashboard devices
		
		GlobalData.storeSensorIDsInUserDefaults();
		
		// mark dashboard pending update - so that we can re-arrange them in dashboard
		GlobalData.updateDashBoard = true;

		// mark listview pending update
		parentVC.updateListView = true;

		// With no sensors left, edit mode is closed and dragging is turned off.
		if (parentVC.arrayScannedSensorIDs.size() == 0)
		{
			parentVC.isEditing = false;
			RMDashBoardViewControllerFrag.statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));

			RMDashBoardViewControllerFrag.tableEvents.setDragEnabled(false);
		}

		parentVC.checkShowCloneCell(context);
	}

	void deleteTemperatureResetTime(String sensorID)
	{
		// Reset allocated date/time storage of last temperatue reset (for min/max temperature)
		String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
		
		GlobalData.defaultsDelete(keyStr);
	}
	
	void deleteHumidityResetTime(String sensorID)
	{
		// Reset allocated date/time storage of last humidity reset (for min/max humidity)
		String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
		
		GlobalData.defaultsDelete(keyStr);
	}

	void moveUp(int row)
	{
		// The first row cannot move up.
		if (row > 0)
		{
			moveRowAtIndexPath(row, row-1);
		}
	}

	void moveDown(int row)
	{
		int cnt = GlobalData.arrayDashBoard.size()-1;
		
		// The last row cannot move down.
		if (row < cnt)
		{
			moveRowAtIndexPath(row, row+1);
		}
	}

	void moveRowAtIndexPath(int indexSource, int indexDestination) 
	{
		RMScannedSensorRecord scanRec = new RMScannedSensorRecord();
		// The record is copied before removal, and the copy is inserted at the destination.
		scanRec.copyData(parentVC.arrayScannedSensorIDs.get(indexSource));
		
		parentVC.arrayScannedSensorIDs.remove(indexSource);
		parentVC.arrayScannedSensorIDs.add(indexDestination, scanRec);

		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		devRec.copyData(parentVC.arrayDashBoard.get(indexSource));
		
		GlobalData.arrayDashBoard.remove(indexSource);
		GlobalData.arrayDashBoard.add(indexDestination, devRec);

		// Each move stores the new order at once.
		GlobalData.storeSensorIDsInUserDefaults();
		
		notifyDataSetChanged();
	}

	private final Context context;

}
