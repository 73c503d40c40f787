/*
 * A plain holder with no logic; tsStart..tsStop bound the slot and additionalValue holds its label
 * number.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

// One time slot of the rain history: its range, the summed ticks v and a label number (week,
// month, year).
public class RMRainSensorRangeRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public long tsStart, tsStop;
	public long v;
	public float additionalValue;
}
