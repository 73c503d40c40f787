/*
 * Drives the dashboard's Add row in a simulated 360 by 640 dp screen, through the terms gate, the
 * camera QR scanner and the on-screen keyboard. Each test launches the activity, taps the row just
 * after the last dashboard entry, then checks which screen or intent appears and what lands in the
 * app's sensor lists. Scanner tests hand the preview a holder from withSurface and feed it a
 * synthetic NV21 frame from qrFrame; keyboard tests press keys through type. Cloud replies arrive
 * asynchronously, so a test sets app.markerDashboardLoaded to 0 before an add and polls
 * TestCloud.waitFor until it reads 2.
 */
package com.milavia.mobilealerts1.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;

import eu.renrovan.weatherhub.WeatherHub_DelegateViewController;

/** Adding a sensor from the dashboard's Add row: the terms gate, the QR scanner, the keyboard and their checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddSensorTest extends TestApp {

	/**
	 * The Add row comes right after the last sensor row, so its position equals the list size: a
	 * dashboard of three entries puts it at position 3.
	 */
	int addRow(RMDashBoardViewControllerFrag dash) {
		return dash.arrayDashBoard.size();
	}

	@Test
	public void termsNotAcceptedOpenTheTerms() {
		app.setting_accept_tac = false;
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		// At launch the dashboard starts the terms screen by itself, so that first intent must be
		// taken off the queue before the tap's own intent can be read.
		Intent shown = shadowOf(activity).getNextStartedActivity();	// the dashboard offers them by itself
		assertEquals(RMTermsAndConditionsViewController.class.getName(), shown.getComponent().getClassName());

		DashboardApp.tapRow(dash, addRow(dash));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RMTermsAndConditionsViewController.class.getName(), started.getComponent().getClassName());
		// The tap's terms intent carries startedScanner set to true, and no middle screen is
		// opened because the terms gate stops the scanner.
		assertTrue(started.getBooleanExtra("startedScanner", false));
		assertNull(activity.middleViewController);
	}

	@Test
	public void scannerReadsQrCodeFromCameraFrame() throws Exception {
		// Registers a camera 0 with Robolectric's camera shadow so the scanner's preview has a
		// camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		DashboardApp.tapRow(dash, addRow(dash));

		RMScannerViewControllerFrag scanner = (RMScannerViewControllerFrag) activity.middleViewController;
		// The preview view is the first child of the scanner's camera frame layout.
		RMCameraPreview preview = (RMCameraPreview) ((FrameLayout) scanner.getView().findViewById(R.id.RMScanner_Camera_Preview)).getChildAt(0);
		SurfaceHolder holder = withSurface(preview.getHolder());
		// surfaceCreated and then surfaceChanged follow the order a device uses, after which the
		// camera shadow must report a running preview.
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, 320, 240);
		assertTrue(shadowOf(preview.camera).isPreviewing());
		// The frame must have the camera's own preview size, because the decoder reads it as width
		// times height luminance bytes.
		Camera.Size size = preview.camera.getParameters().getPreviewSize();
		// The encoded text is an ID line followed by a date line, each ended with CR LF.
		shadowOf(preview.camera).invokePreviewCallback(qrFrame("0B1234567890\r\n01.01.20\r\n", size.width, size.height));

		assertTrue(scanner.labelResult.getText().toString().startsWith("ID: 0B1234567890"));
		assertEquals("0B1234567890", app.arrayScannedSensorIDs.get(app.arrayScannedSensorIDs.size() - 1).sensorID);
		// Reset before waiting, so the 2 polled below comes from the reload after this add and not
		// from launch.
		app.markerDashboardLoaded = 0;
		// The scanner screen closes itself and the dashboard reload finishes; the new sensor then
		// fills row 3, after the three existing entries.
		TestCloud.waitFor(() -> (activity.middleViewController == null) && (app.markerDashboardLoaded == 2));
		assertFalse(app.arrayDashBoard.get(3).measurementsWindmeter.isEmpty());
		assertTrue(DashboardApp.rowText(dash, 3).contains("ID: 0B1234567890|W|~|10.8|km/h"));
	}

	/** In multi-frame mode the preview keeps running: the frames after the one that was read are not read again. */
	@Test
	public void multiFrameScannerReadsTheCodeOnce() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		app.setting_screenMode = 2;
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		DashboardApp.tapRow(dash, addRow(dash));
		RMScannerViewControllerFrag scanner = (RMScannerViewControllerFrag) activity.middleViewController;
		RMCameraPreview preview = (RMCameraPreview) ((FrameLayout) scanner.getView().findViewById(R.id.RMScanner_Camera_Preview)).getChildAt(0);
		preview.surfaceChanged(withSurface(preview.getHolder()), 0, 320, 240);
		Camera.Size size = preview.camera.getParameters().getPreviewSize();
		byte[] frame = qrFrame("0B1234567890\r\n01.01.20\r\n", size.width, size.height);
		// The same frame goes to the preview callback twice, and the label must still show the
		// first read's ID.
		shadowOf(preview.camera).invokePreviewCallback(frame);
		shadowOf(preview.camera).invokePreviewCallback(frame);
		assertTrue(scanner.labelResult.getText().toString().startsWith("ID: 0B1234567890"));
	}

	/** The preview's holder with the surface a device gives it (Robolectric's has none). */
	static SurfaceHolder withSurface(SurfaceHolder holder) {
		Surface surface = new Surface(new SurfaceTexture(0));
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
	}

	/** An NV21 frame whose luminance plane shows the QR code of text. */
	static byte[] qrFrame(String text, int width, int height) throws Exception {
		// The code is drawn as a square whose side is the frame height, so it fills the frame
		// vertically; for a 320 by 240 frame the matrix is 240 by 240 and starts at left = (320 -
		// 240) / 2 = 40.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
		// NV21 stores a full luminance plane of width times height bytes followed by an
		// interleaved chroma plane of half that, so 320 by 240 needs 76800 + 38400 = 115200 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Filling with 128 leaves the chroma bytes neutral; the loop below overwrites only the
		// luminance plane.
		java.util.Arrays.fill(frame, (byte) 128);
		int left = (width - qr.getWidth()) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels outside the matrix stay white (255) and dark modules become 0; the height
				// check keeps rows below the matrix white.
				boolean dark = (x >= left) && (x < left + qr.getWidth()) && (y < qr.getHeight()) && qr.get(x - left, y);
				frame[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void keyboardAddsSensorAndChecksTheId() {
		app.setting_scanner_use_keyboard = true;
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		DashboardApp.tapRow(dash, addRow(dash));
		RMKeyboardViewControllerFrag kbd = screen(RMKeyboardViewControllerFrag.class);

		// Eleven characters are not a full ID, so OK stays hidden; the twelfth, F, completes
		// 03FFFFFFFFFF, which is already on the dashboard.
		type(kbd, "03FFFFFFFFF");
		assertEquals(View.INVISIBLE, kbd.buttonOK.getVisibility());
		type(kbd, "F");
		kbd.buttonOK.performClick();
		assertEquals("This sensor is already on the dashboard.", kbd.labelResult.getText().toString());

		// Delete drops the last character, and A then makes 03FFFFFFFFFA, an ID the dashboard does
		// not yet hold.
		kbd.buttonDelete.performClick();
		type(kbd, "A");
		app.markerDashboardLoaded = 0;
		kbd.buttonOK.performClick();
		assertTrue(kbd.labelResult.getText().toString().startsWith("ID: 03FFFFFFFFFA"));
		// The new sensor sits in row 3 as soon as OK is pressed, before the cloud reload that the
		// wait below covers.
		assertEquals("03FFFFFFFFFA", app.arrayDashBoard.get(3).deviceid);
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		assertTrue(DashboardApp.rowText(dash, 3).contains("ID: 03FFFFFFFFFA"));
	}

	/** Back from the keyboard the dashboard resumes: an unsupported type offers the store once, an added sensor's rows are shown. */
	@Test
	public void backFromKeyboardOffersTheStoreOnceAndShowsTheAddedSensor() {
		// Adds six sensors with IDs 031234567800 through 031234567850, which gives the list enough
		// rows for the first and last visible positions checked below to mean top and bottom.
		for (int i = 0; i < 6; i++) addSensor("0312345678" + i + "0", "");
		app.setting_scanner_use_keyboard = true;
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		DashboardApp.tapRow(dash, addRow(dash));
		// An ID the app cannot show yet: after OK and Back the dashboard offers the store and
		// keeps the list scrolled to the top.
		type(screen(RMKeyboardViewControllerFrag.class), "0C1234567890");
		screen(RMKeyboardViewControllerFrag.class).buttonOK.performClick();
		activity.onBackPressed();
		idle();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("This sensor needs a newer version of the app"));
		assertEquals(0, dash.tableEvents.getFirstVisiblePosition());

		DashboardApp.tapRow(dash, addRow(dash));
		type(screen(RMKeyboardViewControllerFrag.class), "03FFFFFFFFFA");
		app.markerDashboardLoaded = 0;
		screen(RMKeyboardViewControllerFrag.class).buttonOK.performClick();
		TestCloud.waitFor(() -> app.markerDashboardLoaded == 2);
		activity.onBackPressed();
		idle();
		// The dialog count is still one, so the second return offers no store again, and the list
		// now ends on its last row, where the added sensor is.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(dash.tableEvents.getCount() - 1, dash.tableEvents.getLastVisiblePosition());
	}

	/**
	 * For each character, clicks every key whose label equals it; a character with no matching key
	 * is skipped without error.
	 */
	static void type(RMKeyboardViewControllerFrag kbd, String keys) {
		for (char c : keys.toCharArray()) {
			for (Button b : kbd.arrayButtonFields) {
				if (b.getText().toString().equals(String.valueOf(c))) b.performClick();
			}
		}
	}

	@Test
	public void scannerRefusesBadCodesAndOffersTheStoreForUnknownTypes() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		WeatherHub_DelegateViewController activity = launch();
		RMDashBoardViewControllerFrag dash = DashboardApp.dashboard(activity);
		// Pairs of scanned text and expected label: an ID with no date line, a short ID, lowercase
		// letters, an ID already on the dashboard, and one with other leading digits.
		String[][] codes = {{"0B1234567890", "Invalid sensor ID"}, {"0B12345\r\n01.01.20", "Invalid sensor ID"},
				{"0b1234567890\r\n01.01.20", "Invalid sensor ID"}, {"03FFFFFFFFFF\r\n01.01.20", "This sensor is already on the dashboard."},
				{"201234567890\r\n01.01.20", "Invalid sensor ID"}};
		for (String[] code : codes) {
			DashboardApp.tapRow(dash, addRow(dash));
			RMScannerViewControllerFrag scanner = (RMScannerViewControllerFrag) activity.middleViewController;
			RMCameraPreview preview = (RMCameraPreview) ((FrameLayout) scanner.getView().findViewById(R.id.RMScanner_Camera_Preview)).getChildAt(0);
			preview.surfaceChanged(withSurface(preview.getHolder()), 0, 320, 240);
			Camera.Size size = preview.camera.getParameters().getPreviewSize();
			shadowOf(preview.camera).invokePreviewCallback(qrFrame(code[0], size.width, size.height));
			// The scanned text serves as the assertion message, so a failure names its case.
			assertEquals(code[0], code[1], scanner.labelResult.getText().toString());
			// The scanner closes itself after each result, so the next pass taps Add again from
			// the dashboard.
			TestCloud.waitFor(() -> activity.middleViewController == null);
		}
		// None of the codes was added, so the dashboard keeps its three entries.
		assertEquals(3, app.arrayDashBoard.size());

		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(store).getMessage().toString().startsWith("This sensor needs a newer version of the app"));
		// The positive button opens the app's store page as an ACTION_VIEW intent with a market
		// URI.
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=eu.renrovan.weatherhub", market.getDataString());
	}
}
