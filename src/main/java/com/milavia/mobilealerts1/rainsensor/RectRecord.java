/*
 * Holds one rectangle in bitmap pixels as plain public float fields.
 */
package com.milavia.mobilealerts1.rainsensor;

// A rectangle in bitmap pixels; f is 1 for filled. h may be negative (bar growing upward).
public class RectRecord {
	public float x, y, w, h, f;
}
