/*
 * Builds a three-tab footer for the dashboard, settings and info screens inside a FragmentTabHost,
 * and recolors each tab's icon and title to match the current theme. onCreateView inflates the
 * layout and sets up the host. It then calls reInitTabHost, which computes the colors and
 * pre-tinted icon bitmaps, and after that createTabHost, which adds the tabs and calls updateTabs
 * to read those bitmaps, so that order must be kept. The listener installed in createTabHost
 * repaints the tabs on every tab switch. The fragment also stores itself in the shared application
 * object, so other code can reach setTab and setTabWidgetVisibility.
 */
package com.milavia.mobilealerts1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.info.RMInfoViewControllerFrag;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;

public class RMTabhostViewControllerFrag extends Fragment implements TabHost.OnTabChangeListener {

    /**
     * Host activity and application object, obtained by casting in onCreateView; GlobalData
     * supplies the theme, font and colors used throughout.
     */
    RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;
    public FragmentTabHost mTabHost;

    View view;
    /**
     * Static so the static colorBitmapTest can build a BitmapDrawable; it is only set once
     * onCreateView has run.
     */
    public static Resources mResources;
    /**
     * The four colors are written by reInitTabHost and read by updateTabs.
     */
    int baseColorImage;
    int selectedColorImage;
    int baseColorText;
    int selectedColorText;

    /**
     * Each icon is held twice: "inverted" is tinted with baseColorImage for unselected tabs, "red"
     * with selectedColorImage for the selected tab. When DEBUG_FAST_START is set, these are not
     * filled.
     */
    Bitmap fa_tachometer_48_inverted;
    Bitmap fa_tachometer_48_red;
    Bitmap fa_gears_48_inverted;
    Bitmap fa_gears_48_red;
    Bitmap fa_info_48_inverted;
    Bitmap fa_info_48_red;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host activity is not an RMDelegateViewController.
        mainActivity = (RMDelegateViewController)getActivity();
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        mResources = getResources();

        view = inflater.inflate(R.layout.rm_main_tabhost_frag, container, false);

        mTabHost = (FragmentTabHost) view.findViewById(R.id.RMTabHostFrag_TabHost);
        // setup must run before any addTab; tab fragments are placed into the RealTabContent
        // container.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.RMTabHostFrag_RealTabContent);

        // Bitmaps and colors must exist before createTabHost, because it ends by calling
        // updateTabs.
        reInitTabHost();
        createTabHost();

        GlobalData.setGlobalFontScale(mainActivity);

        GlobalData.applicationWasInBackground = true;

        // Consume all touches so they do not reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        RMDbgLog.i("RMINFO", "android.support.v4.app.FragmentTabHost.OnTabChangeListener onTabChanged(): tabId=" + tabId);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateTab(String tabId, int placeholder) {
    }


    /**
     * Theme 0 uses grey icons, white text, a red selected icon and the global blue selected text;
     * every other theme uses grey for both icon and text and white for the selected state. Icons
     * are resized only for non-zero themes.
     */
    public void reInitTabHost() {
        baseColorImage = Color.argb(255, 155, 155, 155);
        baseColorText = Color.WHITE;
        selectedColorImage = Color.argb(255, 255, 0, 0);
        selectedColorText = GlobalData.globalBlueColor;

        if (GlobalData.globalTheme.themeNr != 0) {
            baseColorImage = Color.argb(255, 155, 155, 155);
            baseColorText = Color.argb(255, 155, 155, 155);
            selectedColorImage = Color.WHITE;
            selectedColorText = Color.WHITE;
        }

        // Pixels per dp. For example, at a density of 2.0 this is 2.0, so sizeImg becomes 72 px.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mResources.getDisplayMetrics());

        int sizeImg = (int)(36 * scale);
        Bitmap bm;

        // With DEBUG_FAST_START set, the icon fields keep whatever they held before and are null
        // on the first run.
        if (!RMGlobalData.DEBUG_FAST_START) {
            bm = GlobalData.globalTheme.getSymbolForDashboard(48);
            if (GlobalData.globalTheme.themeNr != 0) {
                // The false flag disables filtering, so scaling picks the nearest pixels.
                bm = Bitmap.createScaledBitmap(bm, sizeImg, sizeImg, false);
            }
            // Each symbol is tinted twice from the same source bitmap; colorImage copies it, so bm
            // itself is not altered.
            fa_tachometer_48_inverted = RMTabhostViewControllerFrag.colorImage(bm, baseColorImage);
            fa_tachometer_48_red = RMTabhostViewControllerFrag.colorImage(bm, selectedColorImage);
            bm = GlobalData.globalTheme.getSymbolForConfiguration(48);
            if (GlobalData.globalTheme.themeNr != 0) {
                bm = Bitmap.createScaledBitmap(bm, sizeImg, sizeImg, false);
            }
            fa_gears_48_inverted = RMTabhostViewControllerFrag.colorImage(bm, baseColorImage);
            fa_gears_48_red = RMTabhostViewControllerFrag.colorImage(bm, selectedColorImage);
            bm = GlobalData.globalTheme.getSymbolForInfo(48);
            if (GlobalData.globalTheme.themeNr != 0) {
                bm = Bitmap.createScaledBitmap(bm, sizeImg, sizeImg, false);
            }
            fa_info_48_inverted = RMTabhostViewControllerFrag.colorImage(bm, baseColorImage);
            fa_info_48_red = RMTabhostViewControllerFrag.colorImage(bm, selectedColorImage);
        }
    }


    /**
     * Each tab's tag is its localized title, so tab-change callbacks receive the localized name,
     * not an index. The 32-pixel indicator drawables are later replaced in the icon views by
     * updateTabs.
     */
    void createTabHost() {
        mTabHost.setBackgroundColor(Color.YELLOW);

        String tabNameDash = NSLocalizedString(R.string.Tab_Dash);
        TabHost.TabSpec tabSpecDash = mTabHost.newTabSpec( tabNameDash);
        tabSpecDash.setIndicator(tabNameDash, getResources().getDrawable(R.drawable.fa_tachometer_32));
        mTabHost.addTab(tabSpecDash,  RMDashBoardViewControllerFrag.class, null);

        String tabNameConf = NSLocalizedString(R.string.Tab_Setting);
        TabHost.TabSpec tabSpecConf = mTabHost.newTabSpec(tabNameConf);
        tabSpecConf.setIndicator(tabNameConf, getResources().getDrawable(R.drawable.fa_gears_32));
        mTabHost.addTab(tabSpecConf,  RMSettingsViewControllerFrag.class, null);

        String tabNameInfo = NSLocalizedString(R.string.Tab_Info);
        TabHost.TabSpec tabSpecInfo = mTabHost.newTabSpec(tabNameInfo);
        tabSpecInfo.setIndicator(tabNameInfo, getResources().getDrawable(R.drawable.fa_info_32));
        mTabHost.addTab(tabSpecInfo,   RMInfoViewControllerFrag.class, null);

        // Overrides the yellow set at the start with the theme's footer color.
        mTabHost.setBackgroundColor(GlobalData.globalTheme.getFooterColor());

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                RMDbgLog.i("RMINFO", "onTabChanged(): tabId=" + tabId);

                updateTabs(mTabHost);
            }
        });

        final TabWidget tabWidget = mTabHost.getTabWidget();

        tabWidget.setStripEnabled(false);   // Remove Top Bar

        // Selects each of the three tabs in turn and ends on index 0, so the dashboard is the
        // starting tab.
        mTabHost.setCurrentTab(0);
        mTabHost.setCurrentTab(1);
        mTabHost.setCurrentTab(2);
        mTabHost.setCurrentTab(0);

        // Paints icons, text and backgrounds for the starting tab.
        updateTabs(mTabHost);

        // Registers this fragment globally so other screens can switch tabs or hide the tab bar.
        GlobalData.tabhostControllerFrag = this;
    }

    /**
     * Indexes at or above the number of tabs are ignored.
     */
    public void setTab(int index) {
        if (index < mTabHost.getTabWidget().getChildCount()) {
            mTabHost.setCurrentTab(index);
        }
    }

    /**
     * Resets every tab to its base text color and background, then gives each tab other than the
     * current one its base-colored icon. The current tab then gets its selected icon, text color
     * and background. Icon handling is fixed to indexes 0–2 in the order the tabs were added.
     */
    void updateTabs(TabHost tabHost) {
        // Set All Images and Text to base color
        for (int i=0;i<tabHost.getTabWidget().getChildCount();i++)
        {
            if (GlobalData.globalTheme.themeNr == 0)
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.HK_COLOR_BLACK));
            else
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(GlobalData.globalTheme.getFooterColor());

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(baseColorText);
            Typeface tf = GlobalData.globalTheme.getSelectedFont();
            tv.setTypeface(tf);
        }

        // Set Inverted Images
        if (tabHost.getCurrentTab() != 0) {
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
            iv.setImageBitmap(fa_tachometer_48_inverted);
        }

        if (tabHost.getCurrentTab() != 1) {
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
            iv.setImageBitmap(fa_gears_48_inverted);
        }

        if (tabHost.getCurrentTab() != 2) {
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
            iv.setImageBitmap(fa_info_48_inverted);
        }

        // Set Selected Image to red / white
        ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.icon);
        // For an index above 2, the default branch leaves the icon unchanged.
        switch (tabHost.getCurrentTab()) {
            case 0:
                iv.setImageBitmap(fa_tachometer_48_red);
                break;
            case 1:
                iv.setImageBitmap(fa_gears_48_red);
                break;
            case 2:
                iv.setImageBitmap(fa_info_48_red);
                break;
            default:
                break;
        }

        // Set selected Text to blue / white
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
        tv.setTextColor(selectedColorText);

        // Set Background to black or footer color
        if (GlobalData.globalTheme.themeNr == 0)
            tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(0xFF000000);
        else
            tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(GlobalData.globalTheme.getFooterColor());
    }

    /**
     * Takes the View visibility constants, such as View.GONE to hide the tab bar.
     */
    public void setTabWidgetVisibility(int visibility) {
        mTabHost.getTabWidget().setVisibility(visibility);
    }


    private String NSLocalizedString(int id) {
        String retString = getResources().getString(id);
        return retString;
    }



    /**
     * Keeps each pixel's alpha and replaces each channel with 255 minus its value; for example,
     * (200, 30, 0) becomes (55, 225, 255). It works one pixel at a time into a new bitmap with the
     * same size and config.
     */
    public static Bitmap invertBitmap(Bitmap src) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int A, R, G, B;
        int pixelColor;
        int height = src.getHeight();
        int width = src.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixelColor = src.getPixel(x, y);
                A = Color.alpha(pixelColor);
                R = 255 - Color.red(pixelColor);
                G = 255 - Color.green(pixelColor);
                B = 255 - Color.blue(pixelColor);
                output.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return output;
    }

    /**
     * Same as invertBitmap but subtracts from value instead of 255; for example, value 128 with
     * red 28 gives red 100. With value 255, it matches invertBitmap.
     */
    public static Bitmap negativeImage(Bitmap src, int value) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int A, R, G, B;
        int pixelColor;
        int height = src.getHeight();
        int width = src.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixelColor = src.getPixel(x, y);
                A = Color.alpha(pixelColor);
                R = value - Color.red(pixelColor);
                G = value - Color.green(pixelColor);
                B = value - Color.blue(pixelColor);
                output.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return output;
    }

    /**
     * Splits the packed color into RGB and drops its alpha; for example, 0xFFFF0000 gives r=255,
     * g=0, b=0.
     */
    public static Bitmap colorImage(Bitmap src, int color) {
        int r = (color>>16) & 0xFF;
        int g = (color>>8) & 0xFF;
        int b = (color>>0) & 0xFF;

        Bitmap output = colorBitmap(src, r, g, b);
        return output;
    }

    public static Bitmap colorBitmap(Bitmap src, int setR, int setG, int setB) {
        // Works on a mutable copy so src stays untouched; the w*h array is read and written back
        // in one bulk call with stride w.
        Bitmap output = src.copy(src.getConfig(), true);
        int w = src.getWidth();
        int h = src.getHeight();

        int[] pixels = new int[w * h];

        // get pixel array from source
        output.getPixels(pixels, 0, w, 0, 0, w, h);
        int tintColor = Color.argb(255, setR, setG, setB);
        pixels = changeColor(tintColor, pixels);

        // output pixel array to new bitmap
        output.setPixels(pixels, 0, w, 0, 0, w, h);

        return output;
    }

    // Replaces the RGB part of every non-transparent pixel, keeping its alpha
    public static int[] changeColor(int tintColor, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0) {
                pixels[i] =  (pixels[i] & 0xFF000000) | ((0xFFFFFF) & tintColor);
            }
        }
        return pixels;
    }

    /**
     * setAlpha is used as the red channel. Every pixel takes the given RGB with its own source
     * alpha, so transparent pixels stay invisible.
     */
    public static Bitmap colorBitmapOld(Bitmap src, int setAlpha, int setG, int setB) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int A, R, G, B;
        int pixelColor;
        int height = src.getHeight();
        int width = src.getWidth();
        R = setAlpha; G = setG; B = setB;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixelColor = src.getPixel(x, y);
                A = Color.alpha(pixelColor);
                output.setPixel(x, y, Color.argb(A, R, G, B) );
            }
        }
        return output;
    }

    /**
     * Draws the tinted drawable back onto src itself, so src must be mutable; it returns the same
     * object. SRC_ATOP applies the tint only where src has coverage.
     */
    public static Bitmap colorBitmapTest(Bitmap src, int setR, int setG, int setB) {
        Drawable myDrawable = new BitmapDrawable(mResources, src);

        int tintColor = Color.argb(255, setR, setG, setB);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        myDrawable.setColorFilter(tintColor, mode);

        Canvas canvas = new Canvas(src);
        myDrawable.setBounds(0, 0,
                canvas.getWidth(),
                canvas.getHeight());
        myDrawable.draw(canvas);

        return src;
    }

}
