// Replacement for the ZBar library (its Android build is served by no registry): a camera
// frame. Only the "Y800" format is used: the frame starts with its width*height luminance
// bytes (as an NV21 preview frame does).
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	byte[] data;

	/**
	 * The format is ignored, while ZBar's Image keeps it.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	// The whole frame is scanned: x, y, width, height.
	public int[] getCrop() {
		return new int[] { 0, 0, width, height };
	}
}
