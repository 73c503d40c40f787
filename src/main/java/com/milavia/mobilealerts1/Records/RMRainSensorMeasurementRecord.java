/*
 * Holds one rain sensor reading and the helpers that turn lists of readings into rain figures.
 * They give the shortest time per tick in a window, the rain of the last 24 hours, and a merge of
 * cached and fresh readings into one list rising by ts. The helpers read only their arguments,
 * except that getMinimumTickTimeForRange writes atTime on the record it is called on.
 */
package com.milavia.mobilealerts1.Records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import android.os.Parcelable;

// One reading of a rain sensor (type 08): rf is the count of rain ticks (0.258 mm each). rhi/rlo
// mark a too-much/too-little alarm with the amount rhis/rlos over the hours rhist/rlost, rb the
// start of rain.
public class RMRainSensorMeasurementRecord extends RMParcelableRecord implements Comparable<RMRainSensorMeasurementRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Rain in mm is ticks times this, e.g. 10 ticks give 2.58 mm.
	 */
	private static final float MM_PER_TICK = 0.258f;

	public long ts;
	public long rf;
	public boolean rhi, rlo, rb;
	public float rhis, rhist, rlos, rlost;
	public String idx = "";

	// time of the shortest tick found by getMinimumTickTimeForRange
	public long atTime;

	public static class Comparators {
		public static final Comparator<RMRainSensorMeasurementRecord> FALLING = new Comparator<RMRainSensorMeasurementRecord>() {
			@Override
			public int compare(RMRainSensorMeasurementRecord a, RMRainSensorMeasurementRecord b) {
				// b comes before a, so the newest reading is first.
				return Long.compare(b.ts, a.ts);
			}
		};
	}

	// Shortest time per tick in hours inside start..stop (list rising by ts): a reading's ticks fell
	// since the reading before it; atTime is set to the start of that span.
	public float getMinimumTickTimeForRange(ArrayList<RMRainSensorMeasurementRecord> list, long start, long stop) {
		float minTimeDiff = 1E10F;
		boolean init = false;
		// Reset first so that a range with no ticks leaves atTime at 0.
		atTime = 0;
		for (int i = 0; i < list.size() - 1; i++) {
			RMRainSensorMeasurementRecord mesRecPrev = list.get(i);
			RMRainSensorMeasurementRecord mesRecNext = list.get(i + 1);
			if (mesRecPrev.ts >= start && mesRecPrev.ts <= stop && mesRecNext.ts >= start && mesRecNext.ts <= stop) {
				// The rf of the later reading is the tick count for the span since the earlier
				// one.
				long diffTicks = mesRecNext.rf;
				if (diffTicks != 0) {
					// Seconds per tick: readings at 1000 and 1600 with rf 3 give 200, which comes
					// back as about 0.056 h.
					float diff = (mesRecNext.ts - mesRecPrev.ts) / diffTicks;
					if (!init || diff < minTimeDiff) {
						minTimeDiff = diff;
						atTime = mesRecPrev.ts;
						init = true;
					}
				}
			} else if (mesRecNext.ts > stop) {
				// Once the later reading is past stop, no later pair can qualify; this relies on
				// the list rising by ts.
				break;
			}
		}
		// With no qualifying pair the result is 1E10 / 3600 hours.
		return minTimeDiff / 3600;
	}

	// Rain in mm of the last 24 hours, from the dashboard readings and the cached ones.
	public float getRainValueLast24Hours(ArrayList<RMRainSensorMeasurementRecord> live, ArrayList<RMRainSensorMeasurementRecord> cached) {
		long utcStop = System.currentTimeMillis() / 1000;
		// The window is (now - 86400 s, now].
		long utcStart = utcStop - 24 * 3600;
		long ticks = 0;
		// Cached readings are passed as the old data, so a live reading replaces a cached one with
		// the same ts.
		for (RMRainSensorMeasurementRecord mesRec : mergeMeasurementData(cached, live, true)) {
			// Readings with zero or negative rf are skipped.
			if (mesRec.ts > utcStart && mesRec.ts <= utcStop && mesRec.rf > 0) ticks += mesRec.rf;
		}
		return ticks * MM_PER_TICK;
	}

	// Result rising by ts. With removeDuplicates a new reading replaces a stored one with the
	// same ts, otherwise both are kept.
	public ArrayList<RMRainSensorMeasurementRecord> mergeMeasurementData(ArrayList<RMRainSensorMeasurementRecord> oldData, ArrayList<RMRainSensorMeasurementRecord> newData, boolean removeDuplicates) {
		ArrayList<RMRainSensorMeasurementRecord> merged;
		if (removeDuplicates) {
			TreeMap<Long, RMRainSensorMeasurementRecord> map = new TreeMap<Long, RMRainSensorMeasurementRecord>();
			for (RMRainSensorMeasurementRecord mesRec : oldData) map.put(mesRec.ts, mesRec);
			for (RMRainSensorMeasurementRecord mesRec : newData) map.put(mesRec.ts, mesRec);
			merged = new ArrayList<RMRainSensorMeasurementRecord>(map.values());
		} else {
			merged = new ArrayList<RMRainSensorMeasurementRecord>(oldData);
			merged.addAll(newData);
			Collections.sort(merged);
		}
		return merged;
	}

	public RMRainSensorMeasurementRecord copyData(RMRainSensorMeasurementRecord src) {
		ts = src.ts; rf = src.rf; rhi = src.rhi; rlo = src.rlo; rb = src.rb;
		rhis = src.rhis; rhist = src.rhist; rlos = src.rlos; rlost = src.rlost;
		idx = src.idx; atTime = src.atTime;
		return this;
	}

	@Override
	public int compareTo(RMRainSensorMeasurementRecord other) {
		return Long.compare(ts, other.ts);
	}

	public static final Parcelable.Creator<RMRainSensorMeasurementRecord> CREATOR = creator(RMRainSensorMeasurementRecord.class);
}
