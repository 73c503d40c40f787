/*
 * processTokens parses commands from insertElementByString (a string) or updateGraph (a token
 * list) into ColorRecord, RectRecord or DrawElement objects. These are appended to
 * processedParameterArray. drawnCount marks how many have been drawn with the shared Paint and
 * Canvas, so drawing is incremental and paint state carries forward in list order. showBitmap
 * invalidates the ImageView directly on the main thread and posts the invalidation from any other
 * thread.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ImageView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a stream of text commands into a bitmap shown in an ImageView. Coordinates are bitmap
 * pixels with the origin top left; colours are fractions of 1.
 * d delete all and clear the bitmap, n new drawing (stroke 1, black), u update the view, c;r;g;b;a colour, s;w stroke
 * width, l;x1;y1;x2;y2 line, r;x;y;w;h;fill rectangle (w/h may be negative), e;x;y;w;h;fill
 * ellipse in that box, a;cx;cy;r;start;end;dir;fill arc (radians, clockwise), t;x;y;size;l|c|r;text text
 * with its top at y, B theme background.
 * Commands, ColorRecords and RectRecords are kept in processedParameterArray. With drawDircectly
 * each element is drawn at once, otherwise on "u". With clearBitmapAlways "u" redraws the whole
 * list on an empty bitmap, otherwise only the elements not drawn yet.
 * Values map linearly from xLeft..xRight to xOffset..width and from yBottom..yTop to height..0.
 */
public class RMRemoteDrawView {

	/**
	 * 0.1 to 100 spans three decades, so each factor of 10 takes a third of the height above the
	 * footer.
	 */
	static final float LOG_MIN = 0.1f;
	static final float LOG_MAX = 100.0f;

	public ImageView imageView;
	public Bitmap drawBitmap;
	public float bitmapWidth, bitmapHeight;
	public float width, height;
	public float xOffset = 0;
	/**
	 * Pixels reserved at the bottom, below the log axis; with 0 the axis reaches the bottom edge.
	 */
	public float draw_frame_footer = 0;
	public double xLeft = 0, xRight = 1;
	public double yBottom = 0, yTop = 1;
	/**
	 * A nonzero value draws each element as it is added; 0 defers drawing until "u".
	 */
	public int drawDircectly = 1;
	public int clearBitmapAlways = 1;
	public ArrayList<Object> processedParameterArray = new ArrayList<Object>();
	public ColorRecord baseColor, lineColor, dotColor;

	double scaleX, scaleY;
	Canvas canvas;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the first element in processedParameterArray not yet drawn. It is reset to 0 by "d"
	 * and by "u" when clearBitmapAlways is set.
	 */
	int drawnCount = 0;

	static class DrawElement {
		char cmd;
		/**
		 * For 't', p holds x, y and size, then the alignment index 0, 1 or 2.
		 */
		float[] p;
		String text;
	}

	public RMRemoteDrawView(int w, int h, ImageView target, String name) {
		RMDbgLog.i("RMINFO", String.format("RemoteDrawView %s: bitmap %d x %d", name, w, h));
		drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(drawBitmap);
		bitmapWidth = width = w;
		bitmapHeight = height = h;
		imageView = target;
		imageView.setImageBitmap(drawBitmap);
		resetPaint();
		updateScaleXY();
	}

	public void drawInitImage(Bitmap initImage) {
		drawBitmap.eraseColor(Color.TRANSPARENT);
		if (initImage != null) {
			canvas.drawBitmap(initImage, null, new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()), null);
		}
		showBitmap();
	}

	public void updateScaleXY() {
		// For example, width 300, xOffset 20, xLeft 0 and xRight 140 give scaleX 2 pixels per
		// unit. Equal bounds make the scale infinite.
		scaleX = (width - xOffset) / (xRight - xLeft);
		scaleY = height / (yTop - yBottom);
	}

	public Point convertValueToPixel(double x, double y) {
		// y is flipped, so yBottom maps to height and yTop to 0. The int cast truncates toward
		// zero.
		return new Point((int) (xOffset + (x - xLeft) * scaleX), (int) (height - (y - yBottom) * scaleY));
	}

	/** x as convertValueToPixel; y on a log axis from LOG_MIN at the footer frame to LOG_MAX at the top. */
	public Point convertValueToPixelLogarithmic(double x, double y) {
		Point p = convertValueToPixel(x, yBottom);
		float bottom = height - draw_frame_footer;
		// With y 10, f = log10(100) / log10(1000) = 2/3, and with bottom 300 the pixel is 300 -
		// 200 = 100. Values at or below 0.1 land on the footer line, and values above 100 give
		// negative y, above the bitmap.
		double f = Math.log10(Math.max(y, LOG_MIN) / LOG_MIN) / Math.log10(LOG_MAX / LOG_MIN);
		p.y = (int) (bottom - f * bottom);
		return p;
	}

	public double convertXPixelToValue(float x) {
		// Inverse of the x mapping in convertValueToPixel; it assumes updateScaleXY has run.
		return xLeft + (x - xOffset) / scaleX;
	}

	public void insertElementByString(String message) {
		processTokens(message.split(";"));
	}

	public void updateGraph(ArrayList<String> tokens) {
		processTokens(tokens.toArray(new String[0]));
	}

	void processTokens(String[] t) {
		// Empty messages and commands longer than one character are ignored.
		if (t.length == 0 || t[0].length() != 1) {
			return;
		}
		char cmd = t[0].charAt(0);
		switch (cmd) {
		case 'd':
			// The bitmap is cleared but showBitmap is not called, so the view changes on the next
			// draw.
			processedParameterArray.clear();
			drawnCount = 0;
			drawBitmap.eraseColor(Color.TRANSPARENT);
			resetPaint();
			return;
		case 'u':
			// With clearBitmapAlways 0, "u" draws only the elements added since the last draw, on
			// top of the old pixels.
			if (clearBitmapAlways != 0) {
				drawBitmap.eraseColor(Color.TRANSPARENT);
				drawnCount = 0;
				resetPaint();
			}
			drawPending();
			showBitmap();
			return;
		case 'c':
			ColorRecord colorRec = new ColorRecord();
			// Missing tokens throw ArrayIndexOutOfBoundsException and non-numbers throw
			// NumberFormatException, both to the caller, and the element is not added.
			colorRec.r = Float.parseFloat(t[1]);
			colorRec.g = Float.parseFloat(t[2]);
			colorRec.b = Float.parseFloat(t[3]);
			colorRec.a = Float.parseFloat(t[4]);
			addElement(colorRec);
			return;
		case 'r':
			RectRecord rect = new RectRecord();
			rect.x = Float.parseFloat(t[1]);
			rect.y = Float.parseFloat(t[2]);
			rect.w = Float.parseFloat(t[3]);
			rect.h = Float.parseFloat(t[4]);
			rect.f = Float.parseFloat(t[5]);
			addElement(rect);
			return;
		case 'n':
		case 'B':
		case 's':
		case 'l':
		case 'e':
		case 'a':
		case 't':
			break;
		default:
			return;
		}
		DrawElement element = new DrawElement();
		element.cmd = cmd;
		// 't' parses exactly three numbers. The other commands parse every token after the
		// command, so 'n' and 'B' get an empty array and 's' needs p[0].
		int nValues = (cmd == 't') ? 3 : t.length - 1;
		element.p = new float[(cmd == 't') ? 4 : nValues];
		for (int i = 0; i < nValues; i++) {
			element.p[i] = Float.parseFloat(t[i + 1]);
		}
		if (cmd == 't') {
			// alignment l, c, r as 0, 1, 2; the text may itself hold ';'
			element.p[3] = "lcr".indexOf(t[4].charAt(0));
			// t[4] must exist, and an alignment letter outside l, c, r gives -1, drawn
			// left-aligned. Tokens from index 5 are joined again, so "t;1;2;12;l;a;b" draws "a;b".
			element.text = (t.length > 5) ? join(t, 5) : "";
		}
		addElement(element);
	}

	static String join(String[] t, int from) {
		// For example, join({"a","b","c"}, 1) gives "b;c".
		StringBuilder sb = new StringBuilder(t[from]);
		for (int i = from + 1; i < t.length; i++) {
			sb.append(';').append(t[i]);
		}
		return sb.toString();
	}

	void addElement(Object element) {
		processedParameterArray.add(element);
		if (drawDircectly != 0) {
			drawPending();
			showBitmap();
		}
	}

	void drawPending() {
		List<Object> list = processedParameterArray;
		// drawnCount advances as each element is drawn, so a later call resumes after the last
		// drawn one.
		for (; drawnCount < list.size(); drawnCount++) {
			drawElement(list.get(drawnCount));
		}
	}

	void resetPaint() {
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
	}

	void drawElement(Object element) {
		if (element instanceof ColorRecord) {
			ColorRecord c = (ColorRecord) element;
			// Each fraction is rounded to a byte, so a 0.5 becomes 128.
			paint.setColor(Color.argb(Math.round(c.a * 255), Math.round(c.r * 255), Math.round(c.g * 255), Math.round(c.b * 255)));
			return;
		}
		if (element instanceof RectRecord) {
			RectRecord r = (RectRecord) element;
			drawBox(false, r.x, r.y, r.w, r.h, r.f);
			return;
		}
		// Any other object type added straight into the list throws ClassCastException here.
		DrawElement e = (DrawElement) element;
		float[] p = e.p;
		switch (e.cmd) {
		case 'n':
			resetPaint();
			break;
		case 's':
			paint.setStrokeWidth(p[0]);
			break;
		case 'B':
			RMGlobalData globalData = (RMGlobalData) imageView.getContext().getApplicationContext();
			// Fills the whole bitmap, covering everything drawn before it in this pass.
			canvas.drawColor(globalData.globalTheme.getFooterColorWithAlfa(0.7f));
			break;
		case 'l':
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(p[0], p[1], p[2], p[3], paint);
			break;
		case 'e':
			drawBox(true, p[0], p[1], p[2], p[3], p[4]);
			break;
		case 'a':
			paint.setStyle(p[6] != 0 ? Paint.Style.FILL : Paint.Style.STROKE);
			RectF oval = new RectF(p[0] - p[2], p[1] - p[2], p[0] + p[2], p[1] + p[2]);
			// The sweep is end minus start in degrees, drawn clockwise on the canvas. The fill
			// flag also joins the arc to its centre.
			canvas.drawArc(oval, (float) Math.toDegrees(p[3]), (float) Math.toDegrees(p[4] - p[3]), p[6] != 0, paint);
			break;
		case 't':
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(p[2]);
			paint.setTextAlign(p[3] == 2 ? Paint.Align.RIGHT : (p[3] == 1 ? Paint.Align.CENTER : Paint.Align.LEFT));
			// ascent is negative, so subtracting it moves the baseline down until the text's top
			// sits at y.
			canvas.drawText(e.text, p[0], p[1] - paint.ascent(), paint);
			break;
		}
	}

	void drawBox(boolean oval, float x, float y, float w, float h, float fill) {
		paint.setStyle(fill != 0 ? Paint.Style.FILL : Paint.Style.STROKE);
		// Ordering the corners lets a negative w or h extend left or up, so x 10 with w -4 covers
		// 6..10.
		RectF r = new RectF(Math.min(x, x + w), Math.min(y, y + h), Math.max(x, x + w), Math.max(y, y + h));
		if (oval) {
			canvas.drawOval(r, paint);
		} else {
			canvas.drawRect(r, paint);
		}
	}

	void showBitmap() {
		// invalidate must run on the UI thread, while postInvalidate may be called from any
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			imageView.invalidate();
		} else {
			imageView.postInvalidate();
		}
	}
}
