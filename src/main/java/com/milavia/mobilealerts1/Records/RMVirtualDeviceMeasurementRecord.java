/*
 * Holds one merged time step of a virtual device, with the readings of its outdoor-temperature,
 * rain, wind and indoor-temperature members under one timestamp. A new record starts with fresh
 * empty member records, so a member without data still gives its default values. copyData makes a
 * deep copy that keeps null members null, which is how alert entries mark the members that raised
 * no alert.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Comparator;

// One merged step of a virtual device: the readings of its outdoor, rain, wind and indoor members
// at time ts. A member without a reading in the step keeps the defaults of a new record; alert
// entries keep only the member that raised the alert and null the others.
public class RMVirtualDeviceMeasurementRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Step timestamp; it orders the records and is the only field the comparator reads.
	 */
	public long ts;
	public RMMeasurementRecord mesRecTempOutdoor = new RMMeasurementRecord();
	public RMRainSensorMeasurementRecord mesRecRain = new RMRainSensorMeasurementRecord();
	public RMWindmeterMeasurementRecord mesRecWind = new RMWindmeterMeasurementRecord();
	public RMMeasurementRecord mesRecTempIndoor = new RMMeasurementRecord();

	public static class Comparators {
		public static final Comparator<RMVirtualDeviceMeasurementRecord> FALLING = new Comparator<RMVirtualDeviceMeasurementRecord>() {
			@Override
			public int compare(RMVirtualDeviceMeasurementRecord a, RMVirtualDeviceMeasurementRecord b) {
				// Newest first: with ts 100 and 200, compare(a=100, b=200) is positive, so 200
				// sorts ahead of 100.
				return Long.compare(b.ts, a.ts);
			}
		};
	}

	/**
	 * Gives each present member a fresh copy of its own, so later edits to this record never touch
	 * src; a null member in src stays null here instead of getting a default record.
	 */
	public RMVirtualDeviceMeasurementRecord copyData(RMVirtualDeviceMeasurementRecord src) {
		ts = src.ts;
		mesRecTempOutdoor = (src.mesRecTempOutdoor == null) ? null : new RMMeasurementRecord().copyData(src.mesRecTempOutdoor);
		mesRecRain = (src.mesRecRain == null) ? null : new RMRainSensorMeasurementRecord().copyData(src.mesRecRain);
		mesRecWind = (src.mesRecWind == null) ? null : new RMWindmeterMeasurementRecord().copyData(src.mesRecWind);
		mesRecTempIndoor = (src.mesRecTempIndoor == null) ? null : new RMMeasurementRecord().copyData(src.mesRecTempIndoor);
		return this;
	}
}
