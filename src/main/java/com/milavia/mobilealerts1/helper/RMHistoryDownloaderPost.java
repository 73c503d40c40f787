/*
 * AsyncTask that fetches one page of a sensor's history from the cloud and merges it with what is
 * already known. In the background it builds a map of records keyed by their "ts" field from the
 * earlier records, or from the file cache. It asks the server for up to 2000 records after a
 * computed start time and adds the page. On the last page it also adds the device's newest
 * records. The sorted result goes to the cache and into a Bundle, which onPostExecute sends to the
 * handler on the UI thread.
 */
package com.milavia.mobilealerts1.helper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;

/**
 * Loads the history of one sensor from the cloud in the background, one page per run: the records
 * after the newest one already loaded (arrayLoaded, the application cache), from utcFrom, utcStart
 * and after utcTo on. The handler gets a Bundle with "result" ("done" or "error"), "message" (the
 * error text), "sensorID", "data" (all records so far, oldest first) and "moreDataAvailable" (the
 * next run brings more).
 */
public class RMHistoryDownloaderPost extends AsyncTask<Void, Void, Bundle> {

	/**
	 * The most records requested per run; the server reports in "more" whether further records
	 * remain.
	 */
	private static final int PAGE_SIZE = 2000;

	private final TextView infoTxt;
	private final RMGlobalData GlobalData;
	private final Handler handler;
	private final String serverURL;				// "" for the cloud of the settings
	private final String sensorID;
	private final long utcFrom, utcTo, utcStart;
	private final ArrayList<?> arrayLoaded;			// records of the runs before
	private final ArrayList<?> arrayDevice;			// newest records of the dashboard
	private final boolean useApplicationCache, mergeDeviceMeasurements, showInfo;

	public RMHistoryDownloaderPost(TextView infoTxt, Context context, Handler handler, String serverURL, String sensorID,
			long utcFrom, long utcTo, ArrayList<?> arrayLoaded, ArrayList<?> arrayDevice,
			boolean useApplicationCache, boolean mergeDeviceMeasurements, boolean showInfo, long utcStart) {
		this.infoTxt = infoTxt;
		this.GlobalData = (RMGlobalData) context.getApplicationContext();
		this.handler = handler;
		this.serverURL = serverURL;
		this.sensorID = sensorID;
		this.utcFrom = utcFrom;
		this.utcTo = utcTo;
		this.arrayLoaded = arrayLoaded;
		this.arrayDevice = arrayDevice;
		this.useApplicationCache = useApplicationCache;
		this.mergeDeviceMeasurements = mergeDeviceMeasurements;
		this.showInfo = showInfo;
		this.utcStart = utcStart;
	}

	@Override
	protected void onPreExecute() {
		// A progress text appears only when requested, when there is a text view, and when debug
		// info is enabled in the settings.
		if (showInfo && (infoTxt != null) && GlobalData.setting_show_debug_info) infoTxt.setText("History " + sensorID + " ...");
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		bundle.putString("sensorID", sensorID);
		try {
			// Keyed by time stamp: iteration runs oldest first, and a time stamp appears only
			// once.
			TreeMap<Long, Object> records = new TreeMap<Long, Object>();
			if (arrayLoaded != null) addRecords(records, arrayLoaded);
			// The file cache is read only when no records came from earlier runs.
			if (useApplicationCache && records.isEmpty()) addRecords(records, loadMeasurementsFromApplicationCache());

			// Starts at the latest of utcFrom, utcStart and one after utcTo; e.g. utcFrom 1000,
			// utcStart 500, utcTo 0 give 1000, and utcTo 1500 gives 1501.
			long from = Math.max(Math.max(utcFrom, utcStart), (utcTo > 0) ? utcTo + 1 : 0);
			// Continues after the newest known record, e.g. a newest ts of 1800 gives from 1801,
			// so the next page follows on.
			if (!records.isEmpty()) from = Math.max(from, records.lastKey() + 1);

			// "to" is 0 and "count" is the page size in the request to the server.
			JSONObject request = new JSONObject().put("sensorid", sensorID).put("from", from).put("to", 0).put("count", PAGE_SIZE);
			// An empty serverURL means the server URL from the settings.
			JSONObject answer = GlobalData.postToCloud((serverURL.length() > 0) ? serverURL : GlobalData.setting_server_url, "history", request);
			// A missing "more" counts as false, so this page is the last.
			boolean moreDataAvailable = answer.optBoolean("more");
			addRecords(records, GlobalData.getCloudRecords(answer.getJSONArray("measurements"),
					GlobalData.getCloudRecordClass(GlobalData.deviceGetTypeByIDString(sensorID))));
			// Merged only on the last page; otherwise a newer device record would become the
			// newest key in the cache and move the next run's start past records still on the
			// server.
			if (mergeDeviceMeasurements && !moreDataAvailable && (arrayDevice != null)) addRecords(records, arrayDevice);

			ArrayList<Parcelable> data = new ArrayList<Parcelable>();
			// Records before utcStart are dropped from the result and the cache; with utcStart 0
			// all are kept.
			for (Object record : ((utcStart > 0) ? records.tailMap(utcStart) : records).values()) {
				data.add((Parcelable) record);
			}
			// The cache gets the whole merged list, so the next run with an empty arrayLoaded
			// continues from its newest record.
			if (useApplicationCache) storeMeasurementsInApplicationCache(data);

			bundle.putString("result", "done");
			bundle.putParcelableArrayList("data", data);
			bundle.putBoolean("moreDataAvailable", moreDataAvailable);
			RMDbgLog.i("RMINFO", "HistoryDownloader: " + sensorID + " " + data.size() + " datasets" + (moreDataAvailable ? ", more available" : ""));
		} catch (Exception e) {
			bundle.putString("result", "error");
			// Some exceptions have no message, so their toString is sent instead.
			bundle.putString("message", (e.getMessage() != null) ? e.getMessage() : e.toString());
			RMDbgLog.e("RMERROR", "HistoryDownloader: " + sensorID + " " + e.toString());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle bundle) {
		// Without a handler the result is discarded.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	// one record per time stamp, the later one wins
	private static void addRecords(TreeMap<Long, Object> records, ArrayList<?> add) throws Exception {
		for (Object record : add) {
			// Each record needs a public numeric field named "ts"; when two records share a ts,
			// the one added later replaces the earlier one.
			records.put(((Number) record.getClass().getField("ts").get(record)).longValue(), record);
		}
	}

	private String getCacheFileName() {
		// Per-sensor file name in the app's private file directory.
		return "RMMeasurementsCache_" + sensorID + "_history.bin";
	}

	/**
	 * A missing or unreadable cache gives an empty list, so the history is then loaded from
	 * utcFrom, utcStart or utcTo.
	 */
	private ArrayList<?> loadMeasurementsFromApplicationCache() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(GlobalData.getFileStreamPath(getCacheFileName())));
			ArrayList<?> records = (ArrayList<?>) in.readObject();
			in.close();
			return records;
		} catch (Exception e) {
			return new ArrayList<Object>();
		}
	}

	private void storeMeasurementsInApplicationCache(ArrayList<Parcelable> records) {
		try {
			// Overwrites the earlier cache file of this sensor.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(GlobalData.getFileStreamPath(getCacheFileName())));
			out.writeObject(records);
			out.close();
		} catch (Exception e) {
			RMDbgLog.e("RMERROR", "HistoryDownloader: storeMeasurementsInApplicationCache " + e.toString());
		}
	}

	// every measurement cache of the sensor: this one and those of the rain and wind screens
	public boolean deleteMeasurementsFromApplicationCache(String sensorID) {
		// Uses only the name prefix, without the "_history.bin" ending.
		return GlobalData.deleteCatalogInApplicationCache("RMMeasurementsCache_" + sensorID);
	}
}
