// Replacement for the ZBar library (its Android build is served by no registry): one decoded
// code. Symbology 0 stands for all of them in ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Symbol {

	/**
	 * ZBar's QRCODE is 64, not 1.
	 */
	public static final int QRCODE = 1;

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
