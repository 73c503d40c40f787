/*
 * Plain point record that RMMultiDrawView converts to pixels before drawing.
 */
package com.milavia.mobilealerts1.rainsensor;

// One point of a graph: x the time in UTC seconds, y the value.
public class MeasurementDrawRecord {
	public long x;
	public float y;
}
