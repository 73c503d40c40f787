// Replacement for the ZBar library (its Android build is served by no registry): the
// configuration keys the app passes to ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Config {

	public static final int ENABLE = 0;
	/**
	 * ZBar numbers the densities 0x100 and 0x101, not 1 and 2.
	 */
	public static final int X_DENSITY = 1;
	public static final int Y_DENSITY = 2;
}
