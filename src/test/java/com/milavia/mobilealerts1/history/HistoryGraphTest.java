/*
 * Checks the landscape graph built from a day of history. Each layer must draw pixels, and a touch
 * at the left edge must load the day before. The snapshot button must write a JPEG as wide as the
 * graph, the sensor screen must also turn into a graph, and the debug range texts must share one
 * size. Native graphics mode is on, so bitmaps hold real pixels that coloredPixels can count.
 * HistoryTestBase opens the history and picks the day, and landscapeGraph changes the
 * configuration.
 */
package com.milavia.mobilealerts1.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import android.widget.ImageView;

import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryGraphTest extends HistoryTestBase {

	/** Opens the history of the outdoor sensor at yesterday and turns the phone to landscape. */
	RMMultiDrawView rotateToGraph() {
		pickDay(openHistory("031234567890"), daysAgo(1));
		return landscapeGraph();
	}

	/**
	 * Samples every second column and row, a quarter of the bitmap, which is enough to tell an
	 * empty layer from a drawn one: a 100×100 bitmap gives 2500 samples. Any sample that is not
	 * fully transparent counts. The layer's image view must hold a BitmapDrawable.
	 */
	static int coloredPixels(RMRemoteDrawView layer) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) layer.imageView).getDrawable()).getBitmap();
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x += 2) {
			for (int y = 0; y < bitmap.getHeight(); y += 2) {
				if (android.graphics.Color.alpha(bitmap.getPixel(x, y)) != 0) n++;
			}
		}
		return n;
	}

	@Test
	public void landscapeDrawsTheDayAsGraph() {
		RMMultiDrawView graph = rotateToGraph();
		assertTrue(graph.arrayGraphs.size() >= 2);

		for (RMRemoteDrawView layer : graph.arrayGraphs) {
			assertTrue(layer + " is empty", coloredPixels(layer) > 0);
		}
	}

	@Test
	public void touchAtTheLeftEdgeScrollsAndLoadsTheDayBefore() {
		RMMultiDrawView graph = rotateToGraph();
		int loaded = RMHistoryViewControllerFrag.arrayMeasurements.size();
		ImageView touchView = graph.infoLayer.imageView;
		// Converts a third of the frame width from bitmap pixels to view pixels. For example, a
		// frame of 60 with a bitmap 1200 wide shown in a view 600 wide gives x = 20 × 600 / 1200 =
		// 10.
		float x = graph.draw_frame_left_right / 3 * touchView.getWidth() / graph.infoLayer.bitmapWidth;
		long now = SystemClock.uptimeMillis();
		touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, touchView.getHeight() / 2f, 0));
		// The measurement list grows when the day before is added; markerUpdateHistory at 2
		// afterwards means this load also ended as a success.
		TestCloud.waitFor(() -> RMHistoryViewControllerFrag.arrayMeasurements.size() > loaded);
		assertEquals(2, app.markerUpdateHistory);
	}

	@Test
	public void snapshotWritesTheGraphAsJpeg() throws Exception {
		RMMultiDrawView graph = rotateToGraph();
		graph.buttonSnapshotLayout.performClick();
		// Exactly one file matching screen_*.jpeg must be in external storage after one click.
		File[] shots = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("screen_") && n.endsWith(".jpeg"));
		assertEquals(1, shots.length);
		byte[] jpeg = java.nio.file.Files.readAllBytes(shots[0].toPath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, which gives the type and the width without
		// decoding the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(graph.getWidth(), options.outWidth);
	}

	@Test
	public void landscapeOnTheSensorScreenOpensTheLast24HoursGraph() {
		openDetail("031234567890");
		RMMultiDrawView graph = landscapeGraph();
		// Waits for layer 1 to get pixels, because its data arrives after the screen turns.
		TestCloud.waitFor(() -> coloredPixels(graph.arrayGraphs.get(1)) > 0);
	}

	/** With debug info on, the graph footer's two range texts are drawn in one text size. */
	@Test
	public void debugRangeTextsShareTheirSize() {
		app.setting_show_debug_info = true;
		RMMultiDrawView graph = rotateToGraph();
		List<Float> sizes = new ArrayList<>();
		for (Object e : graph.footerLayer.processedParameterArray) {
			// Only DrawElement entries carry text. The range texts are those that start with "["
			// or end with "]". Element p[2] is read as the text size, and exactly two such texts
			// must be found.
			if (!e.getClass().getSimpleName().equals("DrawElement")) continue;
			String text = get(e, "text");
			if ((text != null) && (text.startsWith("[") || text.endsWith("]"))) sizes.add(((float[]) get(e, "p"))[2]);
		}
		assertEquals(2, sizes.size());
		assertEquals(sizes.get(0), sizes.get(1));
	}
}
