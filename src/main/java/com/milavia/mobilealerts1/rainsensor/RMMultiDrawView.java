/*
 * Builds a layered graph. RMMultiDrawViewInit fixes the bitmap size, and then addDrawView,
 * addFooterLayer and addInfoLayer each create an RMRemoteDrawView backed by its own full-size
 * ImageView, stacked in the order they are added. addMenu puts the menu above the layers added
 * before it. The drawMeasurements methods turn value series into command strings for one layer,
 * setting colour and stroke width first, so that paint state carries into the following lines,
 * dots or bars. multiDrawViewDeInit recycles every bitmap and empties the references.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

/**
 * Graph of stacked layers: one RMRemoteDrawView per measurement, then a footer layer, an info
 * layer (which takes the touches) and the menu. Each layer bitmap is drawFrameWidth x
 * drawFrameHeight pixels and is stretched over the whole view.
 */
public class RMMultiDrawView extends FrameLayout {

	/**
	 * Reset to false by multiDrawViewDeInit; setting it to true is left to the owning screen.
	 */
	public boolean initDone = false;
	public boolean menuHidden = false;
	/**
	 * Bitmap size in pixels for every layer created afterwards, and the fallback size used in
	 * onMeasure.
	 */
	public float drawFrameWidth, drawFrameHeight;
	public float draw_frame_top, draw_frame_left_right;
	/**
	 * Graph layers in insertion order. The drawing methods address them by layerNr as an index
	 * into this list, so an index beyond the added layers throws IndexOutOfBoundsException.
	 */
	public ArrayList<RMRemoteDrawView> arrayGraphs = new ArrayList<RMRemoteDrawView>();
	public RMRemoteDrawView footerLayer, infoLayer;

	public View buttonMenuLayout, buttonSnapshotLayout, buttonShowValuesLayout, buttonAverageLayout, buttonInfoLayout, buttonCloseLayout;
	public TextView labelAverage;
	public RadioGroup segmentTimeScale;
	public RadioButton segmentButton1, segmentButton2, segmentButton3;
	public WebView webViewInfo;

	View menuLayout, menuPanel;
	boolean inCell;

	public RMMultiDrawView(Context context) {
		super(context);
	}

	/** inCell: the graph sits in a list row, which must not take over the drags on the graph. */
	public void RMMultiDrawViewInit(int width, int height, boolean inCell) {
		// Must run before any add call, because createLayer sizes each new bitmap from these
		// fields.
		drawFrameWidth = width;
		drawFrameHeight = height;
		this.inCell = inCell;
		// Only the list is emptied here; recycling the bitmaps of earlier layers is done by
		// multiDrawViewDeInit.
		arrayGraphs.clear();
	}

	public void multiDrawViewDeInit() {
		// A recycled bitmap cannot be drawn on again, so no layer may be used after this call.
		// releaseLayer handles the case of a missing footer or info layer.
		for (RMRemoteDrawView layer : arrayGraphs) {
			releaseLayer(layer);
		}
		releaseLayer(footerLayer);
		releaseLayer(infoLayer);
		arrayGraphs.clear();
		footerLayer = null;
		infoLayer = null;
		initDone = false;
	}

	void releaseLayer(RMRemoteDrawView layer) {
		if (layer != null) {
			// The drawable is detached before recycling, so the ImageView never tries to draw a
			// recycled bitmap.
			layer.imageView.setImageDrawable(null);
			layer.drawBitmap.recycle();
		}
	}

	/**
	 * Returns null when the bitmap cannot be allocated, and in that case no ImageView is added.
	 * Otherwise the image is added last, so it lies above every earlier layer. The axis range
	 * comes from xLeft..xRight and yBottom..yTop, which is why updateScaleXY must run after they
	 * are set.
	 */
	RMRemoteDrawView createLayer(long xLeft, long xRight, float yBottom, float yTop, int color, String name) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		RMRemoteDrawView layer;
		try {
			layer = new RMRemoteDrawView((int) drawFrameWidth, (int) drawFrameHeight, image, name);
		} catch (OutOfMemoryError e) {
			RMDbgLog.e("RMERROR", "MultiDraw: no memory for layer " + name);
			return null;
		}
		layer.xLeft = xLeft;
		layer.xRight = xRight;
		layer.yBottom = yBottom;
		layer.yTop = yTop;
		layer.updateScaleXY();
		// Base and line colours are opaque, while dots use the same colour at half alpha. For
		// example, Color.RED gives r 1, g 0, b 0, a 0.5 for dotColor.
		layer.baseColor = colorRecord(color, 1.0f);
		layer.lineColor = colorRecord(color, 1.0f);
		layer.dotColor = colorRecord(color, 0.5f);
		addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layer;
	}

	/**
	 * The alpha byte of color is ignored; only red, green and blue are scaled to 0..1, so 128
	 * becomes about 0.502.
	 */
	static ColorRecord colorRecord(int color, float alpha) {
		ColorRecord colorRec = new ColorRecord();
		colorRec.r = Color.red(color) / 255.0f;
		colorRec.g = Color.green(color) / 255.0f;
		colorRec.b = Color.blue(color) / 255.0f;
		colorRec.a = alpha;
		return colorRec;
	}

	public boolean addDrawView(long xLeft, long xRight, float yBottom, float yTop, int color, String name) {
		RMRemoteDrawView layer = createLayer(xLeft, xRight, yBottom, yTop, color, name);
		if (layer == null) {
			return false;
		}
		arrayGraphs.add(layer);
		return true;
	}

	public boolean addFooterLayer(long xLeft, long xRight, float yBottom, float yTop) {
		footerLayer = createLayer(xLeft, xRight, yBottom, yTop, Color.WHITE, "Footer");
		return footerLayer != null;
	}

	public boolean addInfoLayer(long xLeft, long xRight, float yBottom, float yTop) {
		infoLayer = createLayer(xLeft, xRight, yBottom, yTop, Color.WHITE, "Info");
		return infoLayer != null;
	}

	/** The menu bar is screenWidth wide; the info page shows url. The menu starts visible. */
	public void addMenu(float screenWidth, String url) {
		// The menu is added after the layers that exist at this point, so it lies above them; any
		// layer added later would cover it.
		menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.rm_multidraw_menu, this, false);
		addView(menuLayout);
		View menuBar = menuLayout.findViewById(R.id.RMMultiDraw_layout_Bar);
		// The bar width is written into its existing layout params before the first layout, so no
		// requestLayout is needed.
		menuBar.getLayoutParams().width = (int) screenWidth;
		menuPanel = menuLayout.findViewById(R.id.RMMultiDraw_layout_Panel);
		buttonMenuLayout = menuLayout.findViewById(R.id.RMMultiDraw_button_Menu);
		buttonSnapshotLayout = menuLayout.findViewById(R.id.RMMultiDraw_button_Snapshot);
		buttonShowValuesLayout = menuLayout.findViewById(R.id.RMMultiDraw_button_ShowValues);
		buttonInfoLayout = menuLayout.findViewById(R.id.RMMultiDraw_button_Info);
		buttonCloseLayout = menuLayout.findViewById(R.id.RMMultiDraw_button_Close);
		labelAverage = (TextView) menuLayout.findViewById(R.id.RMMultiDraw_label_Average);
		// The average button is the label itself, so a listener set on buttonAverageLayout and
		// text set on labelAverage act on one view.
		buttonAverageLayout = labelAverage;
		segmentTimeScale = (RadioGroup) menuLayout.findViewById(R.id.RMMultiDraw_segment_TimeScale);
		segmentButton1 = (RadioButton) menuLayout.findViewById(R.id.RMMultiDraw_segment_Button1);
		segmentButton2 = (RadioButton) menuLayout.findViewById(R.id.RMMultiDraw_segment_Button2);
		segmentButton3 = (RadioButton) menuLayout.findViewById(R.id.RMMultiDraw_segment_Button3);
		webViewInfo = (WebView) menuLayout.findViewById(R.id.RMMultiDraw_webView_Info);
		webViewInfo.loadUrl(url);
	}

	/** Fades the menu buttons out when they are shown, in when hidden; the menu button stays. */
	public void fadeMenu() {
		// The flag is toggled first, so after the call a true value means the panel has faded from
		// 1 to 0 over 500 ms and ends INVISIBLE. addMenu must have run, or menuPanel is null.
		menuHidden = !menuHidden;
		AlphaAnimation fade = menuHidden ? new AlphaAnimation(1.0f, 0.0f) : new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(500);
		menuPanel.startAnimation(fade);
		menuPanel.setVisibility(menuHidden ? View.INVISIBLE : View.VISIBLE);
	}

	/** Hides the whole menu, the menu button included (for a snapshot), or shows it again. */
	public void hideMenu(boolean hide) {
		menuLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}

	/** Names the touch mode on its button: values shown, or scrolling. */
	public void changeScroll(boolean showValues) {
		((TextView) buttonShowValuesLayout).setText(showValues ? R.string.RMMULTIDRAW_VALUES : R.string.RMMULTIDRAW_SCROLL);
	}

	/**
	 * A value is drawn only when it differs from these two constants and from
	 * RMMeasurementRecord.MISSING_FLOAT_VALUE. Every drawing method below skips the other values.
	 */
	static boolean isValidValue(float y) {
		return (y != 43530.0f) && (y != 65295.0f) && (y != RMMeasurementRecord.MISSING_FLOAT_VALUE);
	}

	/** Lines between neighbouring values, lineWidth wide; missing values break the line. */
	public void drawMeasurementsLine(int layerNr, ArrayList<MeasurementDrawRecord> arrMesRec, boolean useLayerColor, float lineWidth) {
		RMRemoteDrawView layer = arrayGraphs.get(layerNr);
		if (useLayerColor) {
			// The colour goes straight into the list without addElement, so it is applied when the
			// following "s" command triggers drawPending. With useLayerColor false, the colour
			// already on the paint stays.
			layer.processedParameterArray.add(layer.lineColor);
		}
		// The stroke width holds for all following lines on this layer until another "s" or "n".
		layer.insertElementByString("s;" + lineWidth);
		drawLines(layer, arrMesRec);
	}

	void drawLines(RMRemoteDrawView layer, ArrayList<MeasurementDrawRecord> arrMesRec) {
		// The loop starts at 1 to pair each value with its predecessor. An invalid value drops
		// both segments touching it, so values 5, missing, 7 draw no line at all. Empty or
		// single-value lists draw nothing.
		for (int i = 1; i < arrMesRec.size(); i++) {
			MeasurementDrawRecord rec0 = arrMesRec.get(i - 1);
			MeasurementDrawRecord rec1 = arrMesRec.get(i);
			if (isValidValue(rec0.y) && isValidValue(rec1.y)) {
				Point p0 = layer.convertValueToPixel(rec0.x, rec0.y);
				Point p1 = layer.convertValueToPixel(rec1.x, rec1.y);
				layer.insertElementByString("l;" + p0.x + ";" + p0.y + ";" + p1.x + ";" + p1.y);
			}
		}
	}

	void drawDots(RMRemoteDrawView layer, ArrayList<MeasurementDrawRecord> arrMesRec, float radius) {
		for (MeasurementDrawRecord rec : arrMesRec) {
			if (isValidValue(rec.y)) {
				Point p = layer.convertValueToPixel(rec.x, rec.y);
				// The dot runs from 0 to 6.3 radians, just over a full turn, with the fill flag 1,
				// so each dot is a filled disc of the given radius.
				layer.insertElementByString("a;" + p.x + ";" + p.y + ";" + radius + ";0;6.3;0;1");
			}
		}
	}

	/** Lines (1 * scale wide) with a dot at every value (radius 2 * scale). */
	public void drawMeasurements(int layerNr, ArrayList<MeasurementDrawRecord> arrMesRec, boolean useLayerColor, float scale) {
		RMRemoteDrawView layer = arrayGraphs.get(layerNr);
		if (useLayerColor) {
			layer.processedParameterArray.add(layer.lineColor);
		}
		layer.insertElementByString("s;" + scale);
		drawLines(layer, arrMesRec);
		// The dot colour is added after the lines, so the lines get lineColor and the dots get the
		// half-alpha dotColor.
		if (useLayerColor) {
			layer.processedParameterArray.add(layer.dotColor);
		}
		drawDots(layer, arrMesRec, 2.0f * scale);
	}

	/** A dot (radius 3 * scale) at every value. */
	public void drawMeasurementsDots(int layerNr, ArrayList<MeasurementDrawRecord> arrMesRec, boolean useLayerColor, float scale) {
		RMRemoteDrawView layer = arrayGraphs.get(layerNr);
		if (useLayerColor) {
			layer.processedParameterArray.add(layer.dotColor);
		}
		drawDots(layer, arrMesRec, 3.0f * scale);
	}

	/**
	 * A bar per value on the logarithmic axis, from x + offset (seconds) rectWidth pixels wide
	 * (at least scale), cut to utcStart..utcStop.
	 */
	public void drawMeasurementsRects(int layerNr, ArrayList<MeasurementDrawRecord> arrMesRec, boolean useLayerColor, float rectWidth,
			long utcStart, long utcStop, long offset, float scale) {
		RMRemoteDrawView layer = arrayGraphs.get(layerNr);
		if (useLayerColor) {
			layer.processedParameterArray.add(layer.lineColor);
		}
		// For example, rectWidth 0.5 with scale 2 gives bars 2 px wide.
		float width = Math.max(rectWidth, scale);
		// utcStart and utcStop, converted on the linear x axis, give the pixel limits that every
		// bar is clipped to.
		float xMin = layer.convertValueToPixel(utcStart, 0).x;
		float xMax = layer.convertValueToPixel(utcStop, 0).x;
		for (MeasurementDrawRecord rec : arrMesRec) {
			// Zero and negative values have no place on the logarithmic axis, so no bar is drawn
			// for them.
			if (!isValidValue(rec.y) || rec.y <= 0) {
				continue;
			}
			// The bottom point lies on the footer line because 0 maps to LOG_MIN there, and the
			// top point rises with the value. The height pTop.y - pBottom.y is therefore negative,
			// and the rectangle extends upward.
			Point pBottom = layer.convertValueToPixelLogarithmic(rec.x + offset, 0);
			Point pTop = layer.convertValueToPixelLogarithmic(rec.x + offset, rec.y);
			// For example, a bar starting at pixel 95 that is 10 wide, with xMax at 100, becomes
			// 95..100, which is 5 px wide. A bar lying wholly outside the limits gives x1 <= x0
			// and is skipped.
			float x0 = Math.max(pBottom.x, xMin);
			float x1 = Math.min(pBottom.x + width, xMax);
			if (x1 > x0) {
				layer.insertElementByString("r;" + x0 + ";" + pBottom.y + ";" + (x1 - x0) + ";" + (pTop.y - pBottom.y) + ";1");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(fillSpec(widthMeasureSpec, drawFrameWidth), fillSpec(heightMeasureSpec, drawFrameHeight));
	}

	static int fillSpec(int spec, float frameSize) {
		// An UNSPECIFIED mode, as inside a scrolling parent, takes the bitmap size. Otherwise the
		// offered size is used, even for AT_MOST, and it is always made EXACTLY so the
		// MATCH_PARENT layers fill it.
		int size = (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) ? (int) frameSize : MeasureSpec.getSize(spec);
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On touch-down inside a list row, the parent is told not to intercept, so drags reach the
		// graph. Returning false leaves every event to the children.
		if (inCell && event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
