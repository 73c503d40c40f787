/*
 * Maps the selected theme number and font to concrete colours, bitmaps, typefaces and view
 * backgrounds. Most methods take the colour a caller would use in the light theme and return it
 * unchanged when themeNr is 0, or a fixed themed value otherwise. useColoredText decides, for
 * themes 1 to 5, whether alert and warning states show as coloured text or as tinted backgrounds.
 * The typeface is loaded lazily into fontBuffer, so code that changes fontName must call
 * clearFontBuffer before the new font appears.
 */
package com.milavia.mobilealerts1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;

/**
 * Colours, symbols, fonts and view styling of the selected theme. Theme 0 is the classic light
 * theme: it keeps the colours the callers pass. Themes 1 to 5 draw on a tinted background with
 * white text and milk-glass (translucent white) cells.
 *
 * The corner arguments of the background methods are bit masks over the eight radii of
 * GradientDrawable.setCornerRadii: 3 top-left, 12 top-right, 48 bottom-right, 192 bottom-left,
 * 15 the top, 240 the bottom and 255 all corners.
 */
public class RMTheme {

	static final String FONT_DIR = "/system/fonts/";
	/**
	 * Indexed by themeNr, so themeNr must stay between 0 and 5; any other value makes
	 * getFooterColor throw ArrayIndexOutOfBoundsException.
	 */
	static final int[] THEME_COLORS = { 0xFFD6D6D6, 0xFF1E3A5F, 0xFF2F4F2F, 0xFF5A2330, 0xFF333333, 0xFF3F2A5C };
	/**
	 * White at alpha 64 of 255, roughly 25 % opaque.
	 */
	static final int MILKGLAS_COLOR = Color.argb(64, 255, 255, 255);
	static final int ALERT_TEXT_COLOR = 0xFFFF6060;
	static final int WARNING_TEXT_COLOR = 0xFFFFD040;
	static final int ALERT_WAS_ACTIVE_TEXT_COLOR = 0xFFFFA040;

	public int themeNr = 0;
	public int fontNr = 0;
	public String fontName = "";
	/**
	 * Holds the cached Typeface once getSelectedFont has run; null means it has not been loaded
	 * yet.
	 */
	public Object fontBuffer = null;
	/**
	 * Used only when themeNr is not 0: true colours the text and leaves cells clear, false keeps
	 * the text colour and tints the background instead.
	 */
	public boolean useColoredText = true;

	RMGlobalData globalData;

	public RMTheme(RMGlobalData globalData) {
		this.globalData = globalData;
		// Also sets the static RMUnits.GlobalData, so RMUnits depends on this constructor having
		// run.
		RMUnits.GlobalData = globalData;
	}

	float getScale() {
		// The dp-to-pixel factor, for example 2.0 on a screen of 320 dpi.
		return globalData.getResources().getDisplayMetrics().density;
	}

	int colorWithAlpha(int color, int alpha) {
		// Keeps red, green and blue and replaces only the alpha.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	// ---------------------------------------------------------------- colours

	public int getTextColor(int baseColor) {
		return (themeNr == 0) ? baseColor : Color.WHITE;
	}

	public int getSeparatorFrameColor() {
		return (themeNr == 0) ? globalData.globalFrameColor : Color.argb(128, 255, 255, 255);
	}

	public int getFooterColor() {
		return THEME_COLORS[themeNr];
	}

	public int getFooterColorWithAlfa(float alpha) {
		// alpha runs from 0 to 1 and is truncated to 0 to 255: 0.75 gives 191, and 0.6 gives 153.
		return colorWithAlpha(getFooterColor(), (int) (alpha * 255));
	}

	public int getlighterColor(int color) {
		// Moves each channel 30 % of the way to 255 using integer division, and keeps the alpha:
		// red 100 becomes 100 + 155 * 3 / 10 = 146.
		return Color.argb(Color.alpha(color), Color.red(color) + (255 - Color.red(color)) * 3 / 10,
				Color.green(color) + (255 - Color.green(color)) * 3 / 10, Color.blue(color) + (255 - Color.blue(color)) * 3 / 10);
	}

	public int getBackgroundColorForCell(int baseColor) {
		if (themeNr == 0) return baseColor;
		// In themes 1 to 5 the cell is clear when coloured text carries the state, and otherwise
		// shows the base colour at half alpha (128).
		return useColoredText ? Color.TRANSPARENT : colorWithAlpha(baseColor, 128);
	}

	public int getBackgroundColorForMilkglas(int baseColor) {
		return (themeNr == 0) ? baseColor : MILKGLAS_COLOR;
	}

	public int getColoredMilkglasColor(int baseColor, float alpha) {
		return colorWithAlpha(baseColor, (int) (alpha * 255));
	}

	public int getBackgroundColorForMinMaxBackground(int baseColor) {
		return (themeNr == 0) ? baseColor : MILKGLAS_COLOR;
	}

	public int getBackgroundColorForSeparator(int baseColor) {
		return (themeNr == 0) ? baseColor : Color.argb(96, 255, 255, 255);
	}

	public int getBackgroundColorForSection(int baseColor) {
		return (themeNr == 0) ? baseColor : getFooterColorWithAlfa(0.75f);
	}

	public int getBackgroundColorForTopLabel(int baseColor) {
		return (themeNr == 0) ? baseColor : getFooterColorWithAlfa(0.6f);
	}

	public int getBackgroundColorForGreyTopLabel(int baseColor) {
		return getBackgroundColorForTopLabel(baseColor);
	}

	public int getBackgroundColorForHistoryTopLabel(int baseColor) {
		return getBackgroundColorForTopLabel(baseColor);
	}

	public int getBackgroundColorForBlueTopLabel(int baseColor) {
		return getBackgroundColorForTopLabel(baseColor);
	}

	public int getBackgroundColorForAlertSettingsDark(int baseColor) {
		return (themeNr == 0) ? baseColor : Color.argb(96, 0, 0, 0);
	}

	public int getBackgroundColorForAlertSettingsLight(int baseColor) {
		return (themeNr == 0) ? baseColor : MILKGLAS_COLOR;
	}

	int getColoredTextColor(int textColor, int color) {
		// Both conditions must hold for the replacement colour; in theme 0 the caller's colour
		// always wins.
		return (themeNr != 0 && useColoredText) ? color : textColor;
	}

	public int getCellTextAlertColor(int textColor) {
		return getColoredTextColor(textColor, ALERT_TEXT_COLOR);
	}

	public int getCellTextAlertColor(int textColor, boolean hasAlert) {
		return hasAlert ? getCellTextAlertColor(textColor) : textColor;
	}

	public int getCellTextAlertWasActiveColor(int textColor) {
		return getColoredTextColor(textColor, ALERT_WAS_ACTIVE_TEXT_COLOR);
	}

	public int getCellTextWarningColor(int textColor) {
		return getColoredTextColor(textColor, WARNING_TEXT_COLOR);
	}

	public int getTextColorForWarning(int textColor) {
		// Unlike getCellTextWarningColor, this first maps through getTextColor, so with
		// useColoredText off in themes 1 to 5 the result is white and not the passed colour.
		return getColoredTextColor(getTextColor(textColor), WARNING_TEXT_COLOR);
	}

	public int getTextColorForWarningAlways(int textColor) {
		// Ignores useColoredText.
		return (themeNr == 0) ? textColor : WARNING_TEXT_COLOR;
	}

	public int getTextColorForMinMaxInfo(int textColor) {
		return getTextColor(textColor);
	}

	public int getTextColorForMinValue(int textColor) {
		return (themeNr == 0) ? textColor : 0xFF80C8FF;
	}

	public int getTextColorForMaxValue(int textColor) {
		return (themeNr == 0) ? textColor : 0xFFFF8080;
	}

	public int getDrawColorForRose(int color) {
		return getTextColor(color);
	}

	public float getCellRadiusSmall() {
		return 4 * getScale();
	}

	// ------------------------------------------------- colours for the draw views

	public String getColorForGraphicAsMessage(int color) {
		// Locale.ENGLISH keeps the decimal point, which the split on ";" and parseFloat in
		// getTextColorForGraphicAsMessage rely on; opaque white gives "c;1.000;1.000;1.000;1.000".
		return String.format(Locale.ENGLISH, "c;%.3f;%.3f;%.3f;%.3f", Color.red(color) / 255.0f, Color.green(color) / 255.0f,
				Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f);
	}

	/** Takes a colour message "c;r;g;b;a" (0..1 each) and gives it the theme's text colour, keeping its alpha. */
	public String getTextColorForGraphicAsMessage(String message) {
		// Needs at least five fields with a tag first; fewer fields throw
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
		String[] parts = message.split(";");
		// The colour is rebuilt opaque and the alpha applied afterwards:
		// "c;0.200;0.400;0.600;0.500" in theme 2 becomes white at alpha 127, that is
		// "c;1.000;1.000;1.000;0.498".
		int color = Color.argb(255, (int) (Float.parseFloat(parts[1]) * 255), (int) (Float.parseFloat(parts[2]) * 255),
				(int) (Float.parseFloat(parts[3]) * 255));
		color = colorWithAlpha(getTextColor(color), (int) (Float.parseFloat(parts[4]) * 255));
		return getColorForGraphicAsMessage(color);
	}

	ColorRecord createColorRecord(float r, float g, float b, float a) {
		ColorRecord colorRec = new ColorRecord();
		colorRec.r = r;
		colorRec.g = g;
		colorRec.b = b;
		colorRec.a = a;
		return colorRec;
	}

	public ColorRecord getGustColorRecord() {
		// Theme 0 draws gusts in full green; the other themes draw them in half-transparent white.
		return (themeNr == 0) ? createColorRecord(0.0f, 1.0f, 0.0f, 1.0f) : createColorRecord(1.0f, 1.0f, 1.0f, 0.5f);
	}

	public ColorRecord getWindColorRecord() {
		return (themeNr == 0) ? createColorRecord(0.0f, 0.4f, 0.0f, 1.0f) : createColorRecord(1.0f, 1.0f, 1.0f, 0.9f);
	}

	// ---------------------------------------------------------------- symbols

	public Bitmap getImageFromResoure(String name) {
		// Looks the drawable up by name at run time, so each symbol name used below must exist as
		// a drawable resource.
		int id = globalData.getResources().getIdentifier(name, "drawable", globalData.getPackageName());
		return BitmapFactory.decodeResource(globalData.getResources(), id);
	}

	/** The symbol drawn in the theme's text colour, optionally turned by the given degrees. */
	Bitmap getSymbol(String name, float degrees) {
		Bitmap bm = getImageFromResoure(name);
		Matrix matrix = new Matrix();
		// createBitmap with a matrix computes new bounds, so a rotation of 90 swaps the width and
		// the height.
		matrix.postRotate(degrees);
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// A fresh transparent bitmap, so only the symbol's own pixels receive colour.
		Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps the symbol's alpha shape and fills it with the text colour: black in theme
		// 0, white otherwise.
		paint.setColorFilter(new PorterDuffColorFilter(getTextColor(Color.BLACK), PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(bm, 0, 0, paint);
		return result;
	}

	Bitmap getSymbolWithSize(String name, int sizeDp) {
		// 30 dp at density 2.0 gives a 60 x 60 px bitmap; a symbol that is not square is stretched
		// to a square.
		int px = (int) (sizeDp * getScale());
		return Bitmap.createScaledBitmap(getSymbol(name, 0), px, px, true);
	}

	public Bitmap getSymbolForDashboard(int sizeDp) {
		return getSymbolWithSize(getSymbolNameForDashboard(), sizeDp);
	}

	public Bitmap getSymbolForConfiguration(int sizeDp) {
		return getSymbolWithSize(getSymbolNameForSettings(), sizeDp);
	}

	public Bitmap getSymbolForInfo(int sizeDp) {
		return getSymbolWithSize(getSymbolNameForInfo(), sizeDp);
	}

	public Bitmap getSymbolForEmail() {
		return getSymbol("rm_symbol_email", 0);
	}

	public Bitmap getSymbolForPencil() {
		return getSymbol("rm_symbol_pencil", 0);
	}

	public Bitmap getSymbolForArrowUp() {
		return getSymbol("rm_symbol_arrow", 0);
	}

	public Bitmap getSymbolForArrowRight() {
		return getSymbol("rm_symbol_arrow", 90);
	}

	public Bitmap getSymbolForArrowDown() {
		return getSymbol("rm_symbol_arrow", 180);
	}

	public Bitmap getSymbolForMoveUp() {
		return getSymbolForArrowUp();
	}

	public Bitmap getSymbolForMoveDown() {
		return getSymbolForArrowDown();
	}

	public Bitmap getSymbolForDelete() {
		return getSymbol("rm_symbol_delete", 0);
	}

	public Bitmap getSymbolForPlus() {
		return getSymbol("rm_symbol_plus", 0);
	}

	public Bitmap getSymbolForUmbrella() {
		return getSymbol("rm_symbol_umbrella", 0);
	}

	public Bitmap getSymbolForWind() {
		return getSymbol(getSymbolNameForWind(), 0);
	}

	public String getSymbolNameForDashboard() {
		return "rm_symbol_dashboard";
	}

	public String getSymbolNameForSettings() {
		return "rm_symbol_configuration";
	}

	public String getSymbolNameForInfo() {
		return "rm_symbol_info";
	}

	public String getSymbolNameForTemperature() {
		return "rm_symbol_temperature";
	}

	public String getSymbolNameForWind() {
		return "rm_symbol_wind";
	}

	/** Themes other than 0 show no move-up symbol in the dashboard's edit mode. */
	public void setSymbolGoneForTheme(View view) {
		// In theme 0 the view keeps its current visibility.
		if (themeNr != 0) view.setVisibility(View.GONE);
	}

	public void updateBatteryInfo(TextView labelBatteryValue, ImageView imageBattery, boolean lowbattery) {
		labelBatteryValue.setText(lowbattery ? R.string.rm_battery_low : R.string.rm_battery_ok);
		imageBattery.setImageResource(lowbattery ? R.drawable.rm_symbol_battery_low : R.drawable.rm_symbol_battery_ok);
	}

	// ---------------------------------------------------------------- fonts

	/** The font files of /system/fonts, by name, as the font picker previews them. */
	public ArrayList<String> getFontlist() {
		ArrayList<String> list = new ArrayList<String>();
		// File.list returns null when the directory cannot be read; the list is then empty.
		String[] names = new File(FONT_DIR).list();
		if (names != null) {
			// Sorting keeps the order stable, so the indices from getFontNr match the picker rows.
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".ttf") || name.endsWith(".otf")) list.add(name);
			}
		}
		return list;
	}

	public int getFontNr(String name) {
		// A name that is not in the list gives -1 from indexOf, which becomes 0.
		return Math.max(0, getFontlist().indexOf(name));
	}

	public String getSelectedFontName() {
		return fontName;
	}

	public void clearFontBuffer() {
		fontBuffer = null;
	}

	public Typeface getSelectedFont() {
		// Loaded only once; later calls return the cached value until clearFontBuffer resets it.
		if (fontBuffer == null) {
			fontBuffer = Typeface.DEFAULT;
			if (fontName != null && fontName.length() > 0) {
				// When loading fails, the error is logged and Typeface.DEFAULT stays cached, so
				// the file is not tried again until the buffer is cleared.
				try {
					fontBuffer = Typeface.createFromFile(FONT_DIR + fontName);
				} catch (Exception e) {
					RMDbgLog.e("RMERROR", "getSelectedFont: " + e + " Name: " + fontName);
				}
			}
		}
		return (Typeface) fontBuffer;
	}

	// ---------------------------------------------------------------- view styling

	void styleTextViews(View view, boolean setFont, int color) {
		// Walks the view tree recursively; Buttons and other TextView subclasses match here, and
		// children of a TextView are never visited.
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (setFont) {
				// Keeps the bold or italic style the view already has.
				tv.setTypeface(getSelectedFont(), (tv.getTypeface() != null) ? tv.getTypeface().getStyle() : Typeface.NORMAL);
			} else {
				tv.setTextColor(color);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				styleTextViews(group.getChildAt(i), setFont, color);
			}
		}
	}

	public LinearLayout setSubviewFonts(LinearLayout layout) {
		// The colour argument is ignored when setFont is true.
		styleTextViews(layout, true, 0);
		return layout;
	}

	public LinearLayout setTextColorForSubviews(LinearLayout layout, int color) {
		styleTextViews(layout, false, color);
		return layout;
	}

	public LinearLayout setViewControllerBackgroundImage(LinearLayout layout, Activity activity) {
		layout.setBackgroundDrawable(new RMTableBackgroundBuilder().buildDefaultTableBackground(activity));
		return layout;
	}

	public ListView getTableBackgroundImage(ListView listView, Activity activity) {
		listView.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache hint keeps the list from painting a solid colour behind its rows
		// while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listView;
	}

	GradientDrawable createRoundShape(int corners, int color, float radius) {
		float[] radii = new float[8];
		for (int i = 0; i < 8; i++) {
			// Bit i rounds radii[i], and each corner uses two entries (x and y); corners = 15 sets
			// bits 0 to 3, which rounds top-left and top-right.
			radii[i] = ((corners & (1 << i)) != 0) ? radius : 0;
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setColor(color);
		return drawable;
	}

	public View setCornerRadiusBackground2(View view, int corners, int color, float radius) {
		view.setBackgroundDrawable(createRoundShape(corners, color, radius));
		return view;
	}

	public View setCornerRadiusBackground(View view, int corners, int color) {
		// Theme 0 gives radius 0, so its corners are square whatever the mask; the other themes
		// use 8 dp.
		return setCornerRadiusBackground2(view, corners, color, (themeNr == 0) ? 0 : 8 * getScale());
	}

	public View setMilkglasBackground(View view, int corners, int color) {
		return setCornerRadiusBackground(view, corners, getBackgroundColorForMilkglas(color));
	}

	public View setColoredMilkglasBackground(View view, int corners, int color) {
		// With useColoredText off, the caller's colour is used at alpha 127 (0.5 * 255,
		// truncated).
		if (themeNr != 0) color = useColoredText ? MILKGLAS_COLOR : getColoredMilkglasColor(color, 0.5f);
		return setCornerRadiusBackground(view, corners, color);
	}

	/** A round-cornered frame in strokeColor, filled with fillColor. */
	public GradientDrawable createBackgroundWithRoundShape(int corners, int strokeColor, int fillColor) {
		GradientDrawable drawable = createRoundShape(corners, fillColor, 6 * getScale());
		// At least 1 px thick, about 1 dp on denser screens.
		drawable.setStroke((int) Math.max(1, getScale()), strokeColor);
		return drawable;
	}

	public void setStateListDrawableAndTextcolorForButton(Button button) {
		int color = (themeNr == 0) ? 0xFFE0E0E0 : MILKGLAS_COLOR;
		int pressedColor = (themeNr == 0) ? 0xFFB0B0B0 : Color.argb(128, 255, 255, 255);
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable takes the first state that matches and the empty set matches
		// everything, so the pressed state must be added first.
		states.addState(new int[] { android.R.attr.state_pressed }, createRoundShape(255, pressedColor, 6 * getScale()));
		states.addState(new int[] {}, createRoundShape(255, color, 6 * getScale()));
		button.setBackgroundDrawable(states);
		button.setTextColor(getTextColor(Color.BLACK));
		button.setTypeface(getSelectedFont());
	}

	void setMargins(View view, int left, int top, int right, int bottom) {
		// The view must already carry MarginLayoutParams from its parent, or this cast fails.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		float scale = getScale();
		params.setMargins((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
		view.setLayoutParams(params);
	}

	/** Settings rows: the symbol keeps 6 dp to each side within its column. */
	public void setImageViewMargins(ImageView imageView) {
		setMargins(imageView, 6, 6, 6, 6);
	}

	/** Settings rows: the symbol column is 44 dp wide. */
	public void setLayoutWidth(LinearLayout layout) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// 44 dp, for example 88 px at density 2.0.
		params.width = (int) (44 * getScale());
		layout.setLayoutParams(params);
	}

	/** Settings rows: the help text keeps 6 dp to the left and right. */
	public void setHelpViewMargins(TextView textView) {
		setMargins(textView, 6, 0, 6, 0);
	}
}
