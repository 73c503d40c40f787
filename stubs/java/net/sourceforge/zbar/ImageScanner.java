// Replacement for the ZBar library (its Android build is served by no registry): hands the
// decoding of a camera frame to ZXing. All symbologies start enabled; with only QR codes enabled
// ZXing's QRCodeReader is used, else its MultiFormatReader. The densities need no setting, since
// ZXing always reads the whole frame.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ImageScanner {

	private boolean allEnabled = true;
	private boolean qrEnabled = true;
	private SymbolSet results = new SymbolSet();

	public void setConfig(int symbology, int config, int value) {
		if (config != Config.ENABLE) return;
		if (symbology == 0) {
			allEnabled = (value != 0);
			qrEnabled = allEnabled;
		} else if (symbology == Symbol.QRCODE) {
			qrEnabled = (value != 0);
		}
	}

	// Returns the number of codes found; getResults() then holds them.
	public int scanImage(Image image) {
		results = new SymbolSet();
		Reader reader = allEnabled ? new MultiFormatReader() : (qrEnabled ? new QRCodeReader() : null);
		if (reader == null || image.data == null) return 0;

		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			// At most one code is reported per frame, whereas ZBar's scanner reports every code it
			// finds.
			results.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
		} catch (ReaderException e) {
			// no code in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
