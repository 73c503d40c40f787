/*
 * Mutable colour holder handed between the graph code and RMRemoteDrawView's draw list.
 */
package com.milavia.mobilealerts1.rainsensor;

// A drawing colour, each part 0..1.
public class ColorRecord {
	public float r, g, b, a;
}
