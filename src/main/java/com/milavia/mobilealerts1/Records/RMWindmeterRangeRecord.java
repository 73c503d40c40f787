/*
 * Holds one time slot of wind statistics: its start and stop times, the time of its first reading,
 * the highest speed and gust in m/s, a slot value and one more float value.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

// One time slot of the wind history or summary: its range, the maxima in m/s, the first reading
// in it, a slot value v and a label number (week, month, ...).
public class RMWindmeterRangeRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public long tsStart, tsStop, tsStartFirst;
	public float wsMax, wgMax;
	public long v;
	public float additionalValue;
}
