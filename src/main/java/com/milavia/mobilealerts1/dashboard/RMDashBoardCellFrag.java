package com.milavia.mobilealerts1.dashboard;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTriangle;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// Adapter that creates the row views of the dashboard: sensor, add, web and clone cells.
//hides the complexity of setup of individual cells in the dashboard view
@SuppressWarnings("deprecation")
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    /**
     * Negative image made by negativeImage from a rain icon, built on first need and then reused
     * by every later rain cell (type 08) and station cell (type FF). Type 08 builds it from image
     * 0 of its own type and type FF from image 2 of its type, so whichever builder runs first
     * decides the source picture; nothing in this class sets it back to null after the
     * constructor.
     */
    Bitmap bitmapUmbrellaNegative;
    /**
     * Unit converter used for the millimetre-to-inch rain value and for converting wind speeds
     * from metres per second into the user's speed unit.
     */
    RMUnits Units;
    private final Context context;
    /**
     * Row-id strings handed to the ArrayAdapter; getViewX parses the entry at each position as an
     * integer and subtracts one to get the zero-based record index, so every entry must be
     * numeric.
     */
    private final String[] Ids;
    /**
     * Layout resource of the standard measurement cell; it is inflated by the types 01–09, 08, 0B
     * and 10 builders and by the fallback path in getView when building a row throws.
     */
    private final int rowResourceId;
    // parent view controller of the list
    RMDashBoardViewControllerFrag parentVC;
    // measurement cells
    private float TEXTSIZE_LABEL_MORE_INFO;

    /**
     * View type ids returned by getItemViewType; ListView uses them as indexes into its recycler,
     * so they must stay in the range 0 to getViewTypeCount() - 1, which is 0..4.
     */
    public static final int DASHBOARD_CELL_SENSOR = 0;
    public static final int DASHBOARD_CELL_ADD = 1;
    public static final int DASHBOARD_CELL_WEB = 2;
    public static final int DASHBOARD_CELL_WEB_TFA = 3;
    public static final int DASHBOARD_CELL_CLONE = 4;

    int type;
    /**
     * Application object cast from the context's application context; it holds the theme, the
     * shared record lists, connection flags, cached bitmaps and the settings that every builder
     * reads.
     */
    RMGlobalData GlobalData;
    private final float WEIGHT_VALUE = 25.0f;



    /**
     * Client set on the dashboard web views by both web-cell builders; a new instance is attached
     * on every bind while a connection exists.
     */
    private class RMDashBoardWebViewClient extends WebViewClient {

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads every link inside this WebView; returning true keeps it from opening another
            // app.
            // Returning true after loadUrl keeps every clicked link inside this WebView instead of
            // passing it to another app.
            view.loadUrl(url);

            return true;

        }

    }

    /**
     * Holder for the add and clone cells; getViewX compares its class name with the recycled
     * view's tag class to decide whether the view can be refilled instead of inflated again.
     */
    static class ViewHolderAddSensor {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDescription;
        public TextView labelLeft;
        public ImageView imageArrow;
        public ImageView imagePlus;
    }

    /**
     * Holder shared by both web-cell variants, so a recycled plain web row passes the reuse check
     * of the second web builder and the other way round; both then load their own page into it.
     */
    static class ViewHolderWebbrowser {
        public TextView labelTopSeparator;
        public WebView webview;
    }



    /**
     * Takes the row layout id (used both as the ArrayAdapter resource and as rowResourceId), the
     * row-id strings and the controller that supplies records, counts and the editing flag.
     */
    public RMDashBoardCellFrag(Context context, int textViewResourceId, String[] objects, RMDashBoardViewControllerFrag parentVC) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = textViewResourceId;

        // The application object must be an RMGlobalData, otherwise this cast throws
        // ClassCastException and the adapter cannot be built.
        GlobalData = (RMGlobalData) context.getApplicationContext();
        Units = new RMUnits();
        // Starts empty; the first rain or station cell fills it, and it is reused from then on.
        bitmapUmbrellaNegative = null;
        this.parentVC = parentVC;

        // Converts 14 dip to pixels with the current display metrics; the value is not recomputed
        // if the metrics change later.
        this.TEXTSIZE_LABEL_MORE_INFO = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
    }


    /**
     * Named after the equivalent lookup on another platform; it only returns the resource string
     * for the id and throws Resources.NotFoundException for an unknown id.
     */
    private String NSLocalizedString(int resId)	{
        return context.getResources().getString(resId);
    }


    /**
     * Picks the row layout scheme by the dashboard style flag: without full background colour the
     * second web row (DASHBOARD_CELL_WEB_TFA) is inserted after the add or clone row, with it no
     * such row exists.
     */
    @Override
    public int getItemViewType(int position) {
        // The style flag is static on RMGlobalData, so every row of every adapter follows the same
        // scheme at a time.
        boolean WeatherHub = (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false);

        if (WeatherHub) {
            return getItemViewTypeWeatherHub(position);
        }
        else {
            return getItemViewTypeMobileAlerts(position);
        }
    }


    /**
     * Maps a position to a cell type when there is no second web row. Example with 3 sensors and
     * no clone row: positions 0..2 are sensors, 3 is add, 4 and beyond are web; with a clone row,
     * 3 is add, 4 is clone and 5 and beyond are web.
     */
    public int getItemViewTypeMobileAlerts(int position) {
        // rows 0..cnt-1: sensors
        // row cnt: add
        // then optional clone, then web
        int row = position;			// row starts with 0
        int type;
        // The sensor count and the clone flag are read fresh on every call, so they must agree
        // with what the list's count was built from, or positions shift between kinds.
        int cnt=parentVC.GetNrOfSensorsInDashBoard();
        boolean showCloneCell = parentVC.GetShowCloneCell();

        // The clone row is included when the controller asks for it or when a cloning process has
        // been started, whichever is true.
        if ((showCloneCell==false) && (GlobalData.cloningProcessStarted==false)) {
            if (row < cnt) {
                type=DASHBOARD_CELL_SENSOR;
            } else if (row == cnt) {
                type=DASHBOARD_CELL_ADD;
            } else {
                type=DASHBOARD_CELL_WEB;
            }
        } else { // INCLUDE Clone CELL
            if (row < cnt) {
                type=DASHBOARD_CELL_SENSOR;
            } else if (row == cnt) {
                type=DASHBOARD_CELL_ADD;
            } else if (row == cnt+1) {
                type=DASHBOARD_CELL_CLONE;
            } else{
                type=DASHBOARD_CELL_WEB;
            }
        }
        return type;
    }


    /**
     * Same mapping with the second web row. Example with 2 sensors and no clone row: 0 and 1 are
     * sensors, 2 is add, 3 is DASHBOARD_CELL_WEB_TFA, 4 and beyond are web; with a clone row, 3 is
     * clone, 4 is DASHBOARD_CELL_WEB_TFA and 5 and beyond are web.
     */
    public int getItemViewTypeWeatherHub(int position) {
        // rows 0..cnt-1: sensors
        // row cnt: add
        // then optional clone, then web TFA, then web
        int row = position;			// row starts with 0
        int type;
        int cnt=parentVC.GetNrOfSensorsInDashBoard();
        boolean showCloneCell = parentVC.GetShowCloneCell();

        if ((showCloneCell==false) && (GlobalData.cloningProcessStarted==false)) {
            if (row < cnt) {
                type=DASHBOARD_CELL_SENSOR;
            } else if (row == cnt) {
                type=DASHBOARD_CELL_ADD;
            } else if (row == cnt+1) {
                type=DASHBOARD_CELL_WEB_TFA;
            } else {
                type=DASHBOARD_CELL_WEB;
            }
        } else { // INCLUDE Clone CELL
            if (row < cnt) {
                type=DASHBOARD_CELL_SENSOR;
            } else if (row == cnt) {
                type=DASHBOARD_CELL_ADD;
            } else if (row == cnt+1) {
                type=DASHBOARD_CELL_CLONE;
            } else if (row == cnt+2){
                type=DASHBOARD_CELL_WEB_TFA;
            } else {
                type=DASHBOARD_CELL_WEB;
            }
        }
        return type;
    }


    /**
     * Five kinds, matching the five DASHBOARD_CELL_ constants; the number must not change while
     * the adapter is attached to a list.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }


    /**
     * Delegates building to getViewX and turns any exception into a logged error, the
     * application's error page and a plain row, so a single bad record cannot abort the list's
     * layout pass.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // on exception show the error page and fall back to the plain row layout
        try {
            view = getViewX(position, convertView, parent);
        }
        catch (Exception e) {
            RMDbgLog.e("RMINFO", "Dashboard: " + position  + "getView Exception: " + e.getMessage());
            // showErrorPage gets both the position and the exception text, so the failing row can
            // be identified from the page.
            GlobalData.showErrorPage(false, "Dashboard: " + position  + " getView Exception: " + e.toString(), context);

            // With no recycled view a plain rowResourceId row is inflated; otherwise the recycled
            // view is returned unchanged, still showing whatever it showed before.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowResourceId, parent, false);
            }
            view = convertView;
        }

        return view;
    }


    /**
     * Works out the cell kind for the position and returns a filled view; recycled views are
     * passed on with the class name of their holder so each builder can decide whether to reuse or
     * inflate.
     */
    public View getViewX(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Stays empty when there is no recycled view or it has no tag, so every equality test
        // against a holder class name fails and the builder inflates a fresh layout.
        String classNameViewholder = "";

        if (rowView != null) {
            if (rowView.getTag() != null) {
                classNameViewholder = rowView.getTag().getClass().getName();
            }
        }

        RMGlobalData.ENUM_SENSOR_TYPE sensorType;
        RMScannedSensorRecord scannedRec;

        // line 0: 			sensor A
        // line 1: 			sensor B
        // line ...: 		sensor ...
        // line n-1: 		sensor ...
        // line n   (line 1 or 2) Add-Cell
        // line n+1 (optional)    Clone-Cell
        // line n+2 (line 2 or 3) WebViewCell

        int row = Integer.parseInt(Ids[position]);
        // Ids entries count from 1: an entry "1" becomes record index 0. The parse runs for every
        // position, including add, clone and web rows, so a non-numeric entry throws here and
        // getView's fallback takes over.
        row--;  // starts at 0

        // Calls the overridden getItemViewType so the same mapping that ListView used to choose
        // the recycled view is used to build it.
        int cellType = getItemViewType(position);
        switch (cellType) {
            case DASHBOARD_CELL_WEB:
            case DASHBOARD_CELL_WEB_TFA:
                if (cellType == DASHBOARD_CELL_WEB_TFA) {
                    rowView = createWebCellWeatherHub(rowView, classNameViewholder, parent);
                }
                else {
                    rowView = createWebCell(rowView, classNameViewholder, parent);
                }
                break;
            case DASHBOARD_CELL_CLONE:
            case DASHBOARD_CELL_ADD:
                boolean existRec;
                boolean useCloneCell = false;
                // The add and clone rows share one layout and holder; only the text and the height
                // differ.
                if (cellType == DASHBOARD_CELL_CLONE) {
                    useCloneCell = true;
                }

                // check if rowview can be re-used!
                existRec = true;
                if (rowView == null) {
                    existRec = false;
                }
                else {
                    if (!classNameViewholder.equals(ViewHolderAddSensor.class.getName())) {
                        existRec = false;
                    }
                }
                if (!existRec) {
                    // now inflate a ADD or CLONE Cell
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        rowView = inflater.inflate(R.layout.rm_dashboard_add_sensor_cell, parent, false);
                        ViewHolderAddSensor viewHolder = new ViewHolderAddSensor();
                        viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_TopSeparator);
                        viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashboardAddCell_layout_Content);
                        viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_Description);
                        viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_Left);
                        viewHolder.imageArrow = (ImageView) rowView.findViewById(R.id.RMDashboardAddCell_Image_Arrow);
                        rowView.setTag(viewHolder);
                    }

                // add or clone processing: show ADD or Clone Sensor symbol
                ViewHolderAddSensor cellAdd = (ViewHolderAddSensor) rowView.getTag();
                cellAdd.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
                // Theme symbols are set on every bind, so a theme change is picked up by reused
                // rows.
                cellAdd.imageArrow.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowRight());

                // Without full background colour the row is white with black text and a blue strip
                // set to the standard left width; with it the strip is hidden and the content gets
                // a milkglas background in the global blue.
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                    GlobalData.setStandardLeftWidth(cellAdd.labelLeft, "", 0);
                    cellAdd.labelLeft.setBackgroundColor(GlobalData.globalBlueColor);
                    cellAdd.labelDescription.setTextColor(Color.BLACK);
                    rowView.setBackgroundColor(Color.WHITE);
                    }
                    else {
                    cellAdd.labelDescription.setTextColor(GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));  // font color
                    // setSubviewFonts returns the layout it restyled, which is stored back into
                    // the holder.
                    cellAdd.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellAdd.layoutContent);
                        cellAdd.labelLeft.setVisibility(View.INVISIBLE);

                        // frame background
                        cellAdd.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellAdd.layoutContent, 255, GlobalData.globalBlueColor);
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalBlueColor));
                }

                // The add row uses string DASH_02 and the clone row DASH_08.
                if (useCloneCell == false) {
                    cellAdd.labelDescription.setText(NSLocalizedString(R.string.DASH_02));
                }
                else {
                    cellAdd.labelDescription.setText(NSLocalizedString(R.string.DASH_08));
                }

                    // Height in dip: 95 only for a clone row in full-background mode, 55 in every
                    // other case. Example: clone row with the style flag false → first test sets
                    // 55; add row in full mode → second test sets 55.
                    int height=95;
                    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                        height=55;
                    }
                    if (useCloneCell == false) {
                        height=55;
                    }
                    rowViewSetHeight(rowView, height);

                // INVISIBLE rather than GONE, so the row keeps its height in edit mode and the
                // rows below do not move.
                if (parentVC.isEditing) {
                    rowView.setVisibility(View.INVISIBLE);
                }
                else {
                    rowView.setVisibility(View.VISIBLE);
                }

                break;
            case DASHBOARD_CELL_SENSOR:
                // The record index comes from the Ids entry, not directly from the position.
                scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
                // The type is derived from the sensorID string; it selects which builder fills the
                // row.
                sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);

                switch (sensorType) {
                    case SENSOR_ID_01_TYPE_T_TP:
                    case SENSOR_ID_02_TYPE_T:
                    case SENSOR_ID_03_TYPE_T_H:
                    case SENSOR_ID_04_TYPE_T_HS_H:
                    case SENSOR_ID_05_TYPE_T_TP_Q_H:
                    case SENSOR_ID_06_TYPE_T_TP_H:
                    case SENSOR_ID_07_TYPE_T_H_T_H:
                    case SENSOR_ID_09_TYPE_T_TP_H:
                    case SENSOR_ID_0E_TYPE_T_H:
                    case SENSOR_ID_0F_TYPE_T_TP:
                        // All plain temperature, humidity and related types share one builder that
                        // reads up to four values generically.
                        rowView = setGUIForTypes_01_to_07_and_09(rowView, parent, row);
                        break;
                    case SENSOR_ID_10_TYPE_W:
                        rowView = setGUIAndMeasurementForType_10(rowView, parent, row);
                        break;
                    case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                        rowView = setGUIAndMeasurementForType_12(rowView, parent, row);
                        break;
                    case SENSOR_ID_08_TYPE_RAIN:
                        rowView = setGUIAndMeasurementForType_08(rowView, parent, row);
                        break;
                    case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                        rowView = setGUIAndMeasurementForType_0A(rowView, parent, row);
                        break;
                    case SENSOR_ID_0B_TYPE_D_V_V:
                        rowView = setGUIAndMeasurementForType_0B(rowView, parent, row);
                        break;
                    case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                        // this sensor always gets a freshly inflated cell of its own layout
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The fresh view has no tag, so setGUIAndMeasurementForType_11 finds no
                        // matching holder and inflates its layout once more, using that second
                        // view.
                        rowView = inflater.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);
                        rowView = setGUIAndMeasurementForType_11(rowView, parent, row);
                        break;
                    case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                        // The station row is first built as a standard four-value cell so that
                        // setGUIAndMeasurementForType_FF can read the ViewHolderMeasurement tag it
                        // relies on, then overwritten with the station's values.
                        rowView = setGUIForTypes_01_to_07_and_09(rowView, parent, row);
                        rowView = setGUIAndMeasurementForType_FF(rowView, parent, row);
                        break;
                    // For an unlisted type the recycled view passed in is returned as it is.
                    default:
                        break;
                }
                break;
            // Every cell kind has its own case above, so this is only reached for values outside
            // the five constants.
            default:
                break;
        }

        return rowView;
    }



    /**
     * Builds the plain web row: reuses a web holder when possible, loads the start page when a
     * connection exists and the fast-start debug flag is off, and fixes the row height at 730 dip.
     */
    View createWebCell(View rowView, String classNameViewholder, ViewGroup parent) {
        // WEB-Cell has special layout
        boolean existRec = true;

        // check if rowview can be re-used!
        if (rowView == null) {
            existRec = false;
        }
        else {
            if (!classNameViewholder.equals(ViewHolderWebbrowser.class.getName())) {
                existRec = false;
            }
        }
        if (!existRec) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);
            ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);

            viewHolder.webview = (WebView) rowView.findViewById(R.id.RMDashBoardWebCell_WebView);

            rowView.setTag(viewHolder);
        }

        // we already have a holder
        ViewHolderWebbrowser tag = (ViewHolderWebbrowser) rowView.getTag();
        String strlanguage;
        long utc;


        // Refreshes the static wifi and mobile flags just before they are read, so the decision
        // reflects the current connection.
        GlobalData.updateConnectedFlags();
        // With no connection nothing is loaded and a reused view keeps its earlier page.
        if ((RMGlobalData.wifiConnected) || (RMGlobalData.mobileConnected)) {
            ViewHolderWebbrowser cell = (ViewHolderWebbrowser) rowView.getTag();
            cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            cell.labelTopSeparator.setVisibility(View.VISIBLE);

            cell.webview.setWebViewClient(new RMDashBoardWebViewClient());

            // The debug fast-start flag skips the network load entirely while still showing the
            // row.
            if (RMGlobalData.DEBUG_FAST_START == false) {
                // Seconds since the epoch, passed as the last format argument, so each bind
                // produces a different URL.
                utc = System.currentTimeMillis() / 1000;
                strlanguage = Locale.getDefault().getLanguage();
                // Only German and French are kept; any other language code, for example "it",
                // falls back to "en".
                if ((strlanguage.equals("de") == false) && (strlanguage.equals("fr") == false)) {
                    strlanguage = "en";
                }

                // URL_START is expected to take a string and two integers in this order: language,
                // theme number, seconds. Locale.ENGLISH makes the numbers use ASCII digits
                // whatever the device's default locale is.
                String urlStr = String.format(Locale.ENGLISH, GlobalData.URL_START, strlanguage, GlobalData.globalTheme.themeNr, utc);
                cell.webview.loadUrl(urlStr);
            }
        }

        // Hidden while editing; this builder does not set the row back to VISIBLE.
        if (parentVC.isEditing) {
            rowView.setVisibility(View.INVISIBLE);
        }

        // Fixed height of 730 dip, converted to pixels in rowViewSetHeight.
        rowViewSetHeight(rowView, 730);

        return rowView;
    }


	/**
	 * Builds the second web row: same holder as the plain web row, but the page scales with the
	 * screen width and any tap opens an information page outside the list.
	 */
	View createWebCellWeatherHub(View rowView, String classNameViewholder, ViewGroup parent)
	{	
		// Inflates when there is no recycled view or its tag is not a web holder.
		if (rowView==null || (!classNameViewholder.equals(ViewHolderWebbrowser.class.getName())))
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);

			ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);
			viewHolder.webview = (WebView)rowView.findViewById(R.id.RMDashBoardWebCell_WebView);
			rowView.setTag(viewHolder);
		}

		ViewHolderWebbrowser tag = (ViewHolderWebbrowser)rowView.getTag();
		
		// The flags are static, so reading them through the instance below reads the same values.
		GlobalData.updateConnectedFlags();				// update connected flags (wifi/mobile)
		
		if (GlobalData.wifiConnected || GlobalData.mobileConnected)
		{
			ViewHolderWebbrowser cell = (ViewHolderWebbrowser)rowView.getTag();

			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			cell.webview.setWebViewClient(new RMDashBoardWebViewClient());
			// The listener returns true for every touch event, so the WebView never receives
			// touches itself: it does not scroll or follow links, and lifting the finger opens the
			// external page.
			cell.webview.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1)
				{
					// Only ACTION_UP triggers the page, so a tap opens it once rather than on both
					// down and up.
					if (arg1.getAction() == MotionEvent.ACTION_UP)
					{
						actionShowTFAWeatherHubInfo();
					}
									
					return true;
				}					
			});

			if (!GlobalData.DEBUG_FAST_START)
			{
				long utc = System.currentTimeMillis() / 1000;
				String strlanguage = Locale.getDefault().getLanguage();
	
				// Same language fallback as the plain web row: everything but "de" and "fr"
				// becomes "en".
				if (!strlanguage.equals("de") && !strlanguage.equals("fr")) strlanguage = "en";
	
				// Format arguments are language, theme number and seconds since the epoch;
				// Locale.ENGLISH keeps the digits ASCII.
				String urlStr = String.format(Locale.ENGLISH, "https://www.sensor-vendor.example/info/%s/android/infos.html?theme=%d&cnt=%d", strlanguage, GlobalData.globalTheme.themeNr, utc);
	
				cell.webview.loadUrl(urlStr);
			}
		}

		// Used only to read the screen width through the controller's activity.
		RMTableBackgroundBuilder tb = new RMTableBackgroundBuilder();
		tb.activity = parentVC.mainActivity;

		float cellWidth = tb.getMetricsWidth();
		// Height follows a fixed proportion of the width less 20 pixels. Example: width 1080 →
		// (1080 - 20) × 0.27142859 ≈ 287.7, truncated to 287, plus 10 gives 297 pixels.
		float w = (cellWidth - 20.0f)*0.27142859f;
		int heightPixel = (int)w + 10;

		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();

		// A view without layout params gets MATCH_PARENT width and the computed height; otherwise
		// only the height is changed and the params are set again so the change is applied.
		if (params2 == null)
		{
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixel));
		}
		else
		{
			// adjust cell height
			params2.height = heightPixel;
			rowView.setLayoutParams(params2);
		}

		// Hidden while editing; not reset to VISIBLE here.
		if (parentVC.isEditing == true)
		{
			rowView.setVisibility(View.INVISIBLE);
		}

		return(rowView);
	}

	/**
	 * Opens an information page with ACTION_VIEW using the same language fallback and the current
	 * theme number and seconds since the epoch as parameters.
	 */
	void actionShowTFAWeatherHubInfo()
	{
		long utc = System.currentTimeMillis() / 1000;
		String strlanguage = Locale.getDefault().getLanguage();
		
		if ( (!strlanguage.equals("de")) && (!strlanguage.equals("fr")) ) strlanguage = "en";

		String urlStr = String.format(Locale.ENGLISH, "https://www.sensor-vendor.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d", strlanguage, GlobalData.globalTheme.themeNr, utc);
		
		// The system picks the app that handles the URL; the call runs through the adapter's
		// context.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlStr));
		context.startActivity(intent);
	}

	/**
	 * Shows a confirmation dialog; only the positive button calls deleteDevice, with the row that
	 * was bound when the delete symbol was tapped.
	 */
	void dialogDeleteDevice(int row)
	{
		// Copied into a final local so the click listener can capture it.
		final int rowToDelete = row;

		AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
		String titleStr = NSLocalizedString(R.string.DASH_03);
		String msgStr = NSLocalizedString(R.string.DASH_04);
		
		// A null listener on the negative button just dismisses the dialog.
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		adb.setPositiveButton(NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int which)
        	{
        		deleteDevice(rowToDelete);
        	}
        });

		RMDialogBuilder lradb = new RMDialogBuilder();

		// Title and message are styled before create(); button styling is applied after show(),
		// since an AlertDialog's buttons only exist once the dialog has been shown.
		lradb.setRMDialogGUI(context, adb, titleStr, msgStr);
		
		AlertDialog dialog = adb.create();
		dialog.show();

		lradb.setRMDialogButtonGUI(context, dialog, true, false);
	}
	
	/**
	 * Removes the device at row: clears its type-specific cache and settings, removes it from both
	 * record lists, persists the remaining ids and flags the dashboard, settings cells and list
	 * for refresh.
	 */
	void deleteDevice(int row)
	{
		int indexPathRow = row;
		// The record is taken from the controller's scanned list at the same index that is later
		// removed from both lists, so both lists must hold this device at that index.
		RMScannedSensorRecord senRec = parentVC.arrayScannedSensorIDs.get(indexPathRow);
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(senRec.sensorID);	
		
		// Case order matters: type 03 has no break and continues into default, so it gets both its
		// own clean-up and the generic file deletion; types 08, 0B and FF stop at their own break
		// and skip the generic deletion.
		switch (sensorType)
		{
			case SENSOR_ID_03_TYPE_T_H:
			{
				// The downloader is built with empty or zero arguments only to call its cache
				// deletion for this sensorID.
				RMHistoryDownloaderPost downloader = new RMHistoryDownloaderPost(null, context, null, "", senRec.sensorID, (long)0, (long)0, null, null, true, true, true, (long)0);
				downloader.deleteMeasurementsFromApplicationCache(senRec.sensorID);
				
				// Removes the stored min/max reset times kept for this sensor.
				deleteTemperatureResetTime(senRec.sensorID);
				deleteHumidityResetTime(senRec.sensorID);
				
				// force settings cell update
				GlobalData.updateSettingCells = true;
			}
			// falls through: the cached files are deleted as well

			default:
			{
				// delete device history sensor detail info file in Application cache
				String baseName = String.format("RMSensorDetail_%s", senRec.sensorID);
				
				// Deletes the sensor detail and alert files kept under names derived from the
				// sensorID.
				GlobalData.deleteCatalogInApplicationCache(baseName);
	
				baseName = String.format("RMAlerts_%s", senRec.sensorID);
				
				GlobalData.deleteCatalogInApplicationCache(baseName);

				// delete device old json measurement files in Application cache
				Calendar currentDate = Calendar.getInstance();
				// Walks back one day per step from the current time in whole seconds.
				long seconds = currentDate.getTimeInMillis() / 1000;
				int i;
				
				// 101 steps: today and the 100 days before it. Each name is built from YEAR, MONTH
				// and DAY_OF_MONTH; Calendar.MONTH counts from 0, so month index 2 and day 5 give
				// "<year>_02_05" in "RMHistory_<sensorID>_<year>_02_05.json".
				for (i=0; i<101; i++)
				{
					int actualYear = currentDate.get(Calendar.YEAR);
					int actualMonth = currentDate.get(Calendar.MONTH);
					int actualDay = currentDate.get(Calendar.DAY_OF_MONTH);

					// %02d pads month and day to two digits; a four-digit year is printed in full.
					String dateStr = String.format(Locale.ENGLISH, "%02d_%02d_%02d", actualYear, actualMonth, actualDay);
					String baseName1 = String.format("RMHistory_%s_%s.json", senRec.sensorID, dateStr);
					
					GlobalData.deleteCatalogInApplicationCache(baseName1);
					
					// subtract one day
					seconds -= (3600 * 24L);
					// The calendar is reset from the reduced seconds, so the next pass reads the
					// previous day's fields.
					currentDate.setTimeInMillis(1000L * seconds);
				}

				break;
			}

			// Rain sensors keep their measurements in one cache file with the same name that
			// loadRainSensorMeasurementsFromApplicationCache reads.
			case SENSOR_ID_08_TYPE_RAIN:
			{
				// Delete entry from xml file
				String fileName = String.format("RMMeasurementsCache_%s", senRec.sensorID);
				fileName += ".xml";
				
				boolean deleteOK = GlobalData.deleteCatalogInApplicationCache(fileName);

				// A failed deletion is only logged; the device is still removed from the lists
				// below.
				if (!deleteOK)
				{
					RMDbgLog.i("RMINFO", "Delete: error deleting file " + fileName);
				}

				// force settings cell update
				GlobalData.updateSettingCells = true;
				break;
			}

			case SENSOR_ID_0B_TYPE_D_V_V:
			{
				RMHistoryDownloaderPost downloader = new RMHistoryDownloaderPost(null, context, null, "", senRec.sensorID, (long)0, (long)0, null, null, true, true, true, (long)0);
				downloader.deleteMeasurementsFromApplicationCache(senRec.sensorID);

				// force settings cell update
				GlobalData.updateSettingCells = true;
				break;
			}
			
			// Virtual devices have no files of their own here; only the settings cells are
			// flagged.
			case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
				GlobalData.updateSettingCells = true;
				break;
		}
		
		// if sensor is demo-device - then store sensorID as deleted = true
		if (GlobalData.isSampleSensorID(senRec.sensorID))
		{
			GlobalData.storeSampleSensorAsDeleted(senRec.sensorID);
		}			

		//Remove the Row
		parentVC.arrayScannedSensorIDs.remove(row);			// remove it from array of scanned sensor devices
		GlobalData.arrayDashBoard.remove(row);				// remove it from array of associated dashboard devices
		
		// Persists the remaining sensor ids after both removals.
		GlobalData.storeSensorIDsInUserDefaults();
		
		// mark dashboard pending update - so that we can re-arrange them in dashboard
		GlobalData.updateDashBoard = true;

		// mark listview pending update
		parentVC.updateListView = true;

		// When the last device is gone edit mode is ended: the flag is cleared, the static status
		// bar button shows the Edit text again and dragging is turned off.
		if (parentVC.arrayScannedSensorIDs.size() == 0)
		{
			parentVC.isEditing = false;
			RMDashBoardViewControllerFrag.statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));

			RMDashBoardViewControllerFrag.tableEvents.setDragEnabled(false);
		}

		// Re-evaluates whether the clone row should appear, which changes the position mapping
		// used by getItemViewType.
		parentVC.checkShowCloneCell(context);
	}

	/**
	 * Deletes exactly this key string, spelling included; a value stored under any other spelling
	 * stays in place.
	 */
	void deleteTemperatureResetTime(String sensorID)
	{
		// Reset allocated date/time storage of last temperatue reset (for min/max temperature)
		String keyStr = String.format("Measurements_%s_TemperatueResetTime", sensorID);
		
		GlobalData.defaultsDelete(keyStr);
	}
	
	/**
	 * Deletes the stored humidity reset time key for this sensor.
	 */
	void deleteHumidityResetTime(String sensorID)
	{
		// Reset allocated date/time storage of last humidity reset (for min/max humidity)
		String keyStr = String.format("Measurements_%s_HumidityResetTime", sensorID);
		
		GlobalData.defaultsDelete(keyStr);
	}

	/**
	 * Moves the row one place up; row 0 is left where it is.
	 */
	void moveUp(int row)
	{
		if (row > 0)
		{
			moveRowAtIndexPath(row, row-1);
		}
	}

	/**
	 * Moves the row one place down unless it is already the last. Example: 4 devices give cnt 3,
	 * so rows 0..2 move and row 3 stays.
	 */
	void moveDown(int row)
	{
		int cnt = GlobalData.arrayDashBoard.size()-1;
		
		if (row < cnt)
		{
			moveRowAtIndexPath(row, row+1);
		}
	}

	// The edit mode arrows of a row move it one row up or down; set on every bind, so they act on
	// the row shown now.
	void setMoveListeners(ImageView imageUp, ImageView imageDown, final int row)
	{
		// Each listener captures the row number passed in at bind time; after a move,
		// notifyDataSetChanged rebinds the rows and the listeners receive the new numbers.
		imageUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveUp(row);
			}
		});
		imageDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDown(row);
			}
		});
	}

	/**
	 * Moves one entry in both record lists from indexSource to indexDestination, persists the
	 * order and rebinds the list.
	 */
	void moveRowAtIndexPath(int indexSource, int indexDestination) 
	{
		RMScannedSensorRecord scanRec = new RMScannedSensorRecord();
		// A copy is made before removal so the object inserted at the destination is independent
		// of the removed one.
		scanRec.copyData(parentVC.arrayScannedSensorIDs.get(indexSource));
		
		// Remove then insert: moving index 2 to 1 in [A, B, C] removes C and inserts it at 1,
		// giving [A, C, B].
		parentVC.arrayScannedSensorIDs.remove(indexSource);
		parentVC.arrayScannedSensorIDs.add(indexDestination, scanRec);

		RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
		// The device record is copied from the controller's dashboard list while the removal and
		// insertion below act on the global dashboard list, so both must hold the same device at
		// indexSource.
		devRec.copyData(parentVC.arrayDashBoard.get(indexSource));
		
		GlobalData.arrayDashBoard.remove(indexSource);
		GlobalData.arrayDashBoard.add(indexDestination, devRec);

		// Persists the new order of sensor ids.
		GlobalData.storeSensorIDsInUserDefaults();
		
		// Rebinds every visible row so the moved rows and their captured row numbers are
		// refreshed.
		notifyDataSetChanged();
	}


	/**
	 * Adapter for the dashboard list; each row is built from the device and scanned-sensor records
	 * that parentVC returns for the row position.
	 */
	// Builds and fills the dashboard cell of a device: values, units, images, colours and alert states
	View setGUIForTypes_01_to_07_and_09(View rowView, ViewGroup parent, final int row)
	{
		if (null != rowView && rowView.getTag() != null)
		{
			rowView.getTag().getClass().getName();
		}

		// This builder always inflates a fresh rowResourceId view and ignores the recycled one, so
		// these rows never reuse a view.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(rowResourceId, parent, false);

		// configure view holder
		ViewHolderMeasurement viewHolder = new ViewHolderMeasurement();
		viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
		viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
		viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
		viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
		viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);

		viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
		viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
		viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
		viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

		viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
		viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
		viewHolder.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
		viewHolder.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);

		viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
		viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
		viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
		viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

		viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
		viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
		viewHolder.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
		viewHolder.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
		viewHolder.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

		viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
		viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
		viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
		viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

		viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
		viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);

		viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
		viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
		viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

		viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
		viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
		viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);

		// auto shrink text fix
		viewHolder.shrinkDone = false;

		// The tag is set on the fresh view before it is read back, so the holder and the view
		// belong together.
		rowView.setTag(viewHolder);

		ViewHolderMeasurement cell = (ViewHolderMeasurement) rowView.getTag();
		// Stored in the holder so the delete listener can read the row through the delete symbol's
		// tag.
		cell.row = row;

		LinearLayout linlay = rowView.findViewById(R.id.RMDashBoardCell);
		// The view returned by setSubviewFonts for the inner cell layout is what this method
		// colours, sizes and returns as the row.
		View dasboard_cell = GlobalData.globalTheme.setSubviewFonts(linlay);


		// Neutral milkglas colour first; the state checks further down replace it with red, yellow
		// or orange.
		int milkglasColorInt = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);

		cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutContent, 0xFF, milkglasColorInt);

		// Green is the default state; it remains only when no alert, warning or past-alert
		// condition is found.
		dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));


		// Device and scanned records are fetched by the same index; the builder reads devRec
		// fields throughout.
		RMSensorDeviceRecord devRec = parentVC.GetbyId(row);

		if (null == devRec) {
			RMDbgLog.e("RMINFO", "devRec NULL!, + row = " + row);
			RMDbgLog.e("RMINFO", "");
		}

		RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

		// When non-zero this timestamp stands in for "now" in the last-seen check; otherwise the
		// device clock is used.
		long XMLUpdateTimestamp = parentVC.GetXMLDataUpdateTime();

		// All four value groups start hidden and are opened again according to cnt.
		cell.layoutValue1.setVisibility(View.GONE);
		cell.layoutValue2.setVisibility(View.GONE);
		cell.layoutValue3.setVisibility(View.GONE);
		cell.layoutValue4.setVisibility(View.GONE);

		cell.labelValue1Unit.setVisibility(View.VISIBLE);
		cell.labelValue2Unit.setVisibility(View.VISIBLE);
		cell.labelValue3Unit.setVisibility(View.VISIBLE);
		cell.labelValue4Unit.setVisibility(View.VISIBLE);

		cell.labelGust.setVisibility(View.GONE);

		LinearLayout layoutImage3 = (LinearLayout)dasboard_cell.findViewById(R.id.RMDashBoardCell_Layout_Image_3);

		// Made visible explicitly because the wind builder hides this image group.
		layoutImage3.setVisibility(View.VISIBLE);


		ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);

		// The unit, format and image lists for the type are parallel: entry i of each belongs to
		// value slot i.
		ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

		// Number of values this type shows; slots beyond four do not exist, so counts above four
		// behave like four.
		int cnt = arrayUnitsStr.size();


		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

		// Top separator of 10 dip, for example 30 px at density 3.0; the margins are reset because
		// the window-sensor builder changes them.
		float top_sep_in_dip = 10.0f;	// min. top distance to separator
		float top_sep_in_px	 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				top_sep_in_dip,
				context.getResources().getDisplayMetrics());


		ViewGroup.LayoutParams params = cell.labelTopSeparator.getLayoutParams();
		params.height = (int)top_sep_in_px;
		cell.labelTopSeparator.setLayoutParams(params);

		// The cast assumes the separator sits in a layout whose params are MarginLayoutParams, as
		// a LinearLayout child's are.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell.labelTopSeparator.getLayoutParams();
		mlp.setMargins(0,0,0,0);

		cell.labelTopSeparator.invalidate();

		// Sample devices show the name GlobalData gives them instead of the user's description.
		if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID))
		{
			cell.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
		}
		else
		{
			cell.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
		}

		// Computed once and placed in the more-info label in both style branches below.
		String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

		if (cnt > 0) {
			// getIdentifier resolves the image by name at run time and returns 0 when no drawable
			// of that name exists.
			cell.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
			cell.layoutValue1.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue1 = (LinearLayout.LayoutParams)cell.labelValue1.getLayoutParams();
			// Each visible value label gets weight 25 so the value columns share the row width
			// evenly.
			paramsLabelValue1.weight = 25.0f;
			cell.labelValue1.setLayoutParams(paramsLabelValue1);
		}
		if (cnt > 1) {
			cell.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
			cell.layoutValue2.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue2 = (LinearLayout.LayoutParams)cell.labelValue2.getLayoutParams();
			paramsLabelValue2.weight = 25.0f;
			cell.labelValue2.setLayoutParams(paramsLabelValue2);
		}
		if (cnt > 2) {
			cell.imageValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
			cell.layoutValue3.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue3 = (LinearLayout.LayoutParams)cell.labelValue3.getLayoutParams();
			paramsLabelValue3.weight = 25.0f;
			cell.labelValue3.setLayoutParams(paramsLabelValue3);
		}
		if (cnt > 3) {
			cell.imageValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
			cell.layoutValue4.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue4 = (LinearLayout.LayoutParams)cell.labelValue4.getLayoutParams();
			paramsLabelValue4.weight = 25.0f;
			cell.labelValue4.setLayoutParams(paramsLabelValue4);
		}

		// Black text on the white non-full style, the theme text colour in full-background style.
		int textColor = Color.BLACK;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		}

		GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

			// Themes other than 0 tint each visible icon with the text colour; the drawable must
			// be a BitmapDrawable for the cast to succeed.
			if (GlobalData.globalTheme.themeNr != 0) {
				if (cnt > 0)
				{
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue1.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
					cell.imageValue1.setImageBitmap(bm);
				}
				if (cnt > 1) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue2.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
					cell.imageValue2.setImageBitmap(bm);
				}
				if (cnt > 2) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue3.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
					cell.imageValue3.setImageBitmap(bm);
				}
				if (cnt > 3) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue4.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
					cell.imageValue4.setImageBitmap(bm);
				}
		}


		// Full-background style uses white alert dots; the non-full style uses dark ones.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			cell.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

			// device icons inverted for SENSOR TYPES with HUMIDITY
			if (GlobalData.globalTheme.themeNr == 0)
			{
				if ( (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) ||
						(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H))
				{
					// Slot 1 and 2 caches are shared by types 05 and 07, so whichever type is
					// drawn first supplies those two icons for both.
					if (GlobalData.bitmapValue1 == null) {
						int redId1 = context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName());
						Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(), redId1);
						Bitmap bm_inverted1 = RMTabhostViewControllerFrag.invertBitmap(bm1);
						cell.imageValue1.setImageBitmap(bm_inverted1);
						GlobalData.bitmapValue1 = bm_inverted1;

					} else {
						cell.imageValue1.setImageBitmap(GlobalData.bitmapValue1);
					}
					if (GlobalData.bitmapValue2 == null) {

						int redId2 = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
						Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), redId2);
						Bitmap bm_inverted2 = RMTabhostViewControllerFrag.invertBitmap(bm2);
						cell.imageValue2.setImageBitmap(bm_inverted2);
						GlobalData.bitmapValue2 = bm_inverted2;

					} else {
						cell.imageValue2.setImageBitmap(GlobalData.bitmapValue2);
					}
					if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						if (GlobalData.bitmapValue3a == null) {
							int redId3 = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
							Bitmap bm3 = BitmapFactory.decodeResource(context.getResources(), redId3);
							Bitmap bm_inverted3 = RMTabhostViewControllerFrag.invertBitmap(bm3);
							cell.imageValue3.setImageBitmap(bm_inverted3);
							GlobalData.bitmapValue3a = bm_inverted3;

						} else {
							cell.imageValue3.setImageBitmap(GlobalData.bitmapValue3a);
						}
					} else {
						if (GlobalData.bitmapValue3b == null) {
							int redId3 = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
							Bitmap bm_inverted3 = RMTabhostViewControllerFrag.invertBitmap(BitmapFactory.decodeResource(context.getResources(), redId3));
							cell.imageValue3.setImageBitmap(bm_inverted3);
							GlobalData.bitmapValue3b = bm_inverted3;

						} else {
							cell.imageValue3.setImageBitmap(GlobalData.bitmapValue3b);
						}
					}
					if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						if (GlobalData.bitmapValue4a == null) {
							int redId4 = context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName());
							Bitmap bm4 = BitmapFactory.decodeResource(context.getResources(), redId4);
							Bitmap bm_inverted4 = RMTabhostViewControllerFrag.invertBitmap(bm4);
							cell.imageValue4.setImageBitmap(bm_inverted4);
							GlobalData.bitmapValue4a = bm_inverted4;

						} else {
							cell.imageValue4.setImageBitmap(GlobalData.bitmapValue4a);
						}
					} else {
						if (GlobalData.bitmapValue4b == null) {
							int redId4 = context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName());
							Bitmap bm_inverted4 = RMTabhostViewControllerFrag.invertBitmap(BitmapFactory.decodeResource(context.getResources(), redId4));
							cell.imageValue4.setImageBitmap(bm_inverted4);
							GlobalData.bitmapValue4b = bm_inverted4;

						} else {
							cell.imageValue4.setImageBitmap(GlobalData.bitmapValue4b);
						}
					}
				}
			}

			// Setting the maximum size before the text keeps the auto-resizing label from growing
			// beyond 14 dip.
			cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

			cell.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

			// The left strip is removed in full-background style and set to the standard width in
			// the other branch.
			cell.labelLeft.setVisibility(View.GONE);
		} else {
			cell.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);

			cell.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

			cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
			cell.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		}

		Resources r = context.getResources();

		ViewGroup.LayoutParams layoutParams;
		// Image 3 is 35×25 dip for type 07 and 25×25 dip for every other type of this builder.
		if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)
		{
			layoutParams = cell.imageValue3.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					35,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue3.setLayoutParams(layoutParams);
		}
		else
		{
			layoutParams = cell.imageValue3.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue3.setLayoutParams(layoutParams);
		}

		// Image 4 is 35×25 dip for types 07 and 05, 25×25 dip otherwise.
		if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H))
		{
			layoutParams = cell.imageValue4.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					35,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue4.setLayoutParams(layoutParams);
		}
		else
		{
			layoutParams = cell.imageValue4.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue4.setLayoutParams(layoutParams);
		}


		// let's recolor labels & text to avoid white-on-white text
		GlobalData.globalTheme.setTextColorForSubviews(linlay, textColor);


		cell.labelValue1Unit.setMaxLines(1);
		cell.labelValue2Unit.setMaxLines(1);
		cell.labelValue3Unit.setMaxLines(1);
		cell.labelValue4Unit.setMaxLines(1);


		// Edit mode hides the values and shows delete, down and up symbols; taps on them act on
		// the row stored in the holder.
		if (parentVC.isEditing)
		{
			cell.layoutValue1.setVisibility(View.GONE);
			cell.layoutValue2.setVisibility(View.GONE);
			cell.layoutValue3.setVisibility(View.GONE);
			cell.layoutValue4.setVisibility(View.GONE);

			cell.layoutEdit.setVisibility(View.VISIBLE);

			// and set theme specific symbols...
			cell.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			cell.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			cell.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

			// Lets the theme decide whether the up symbol's area is shown.
			GlobalData.globalTheme.setSymbolGoneForTheme(cell.layoutImageUp);

			cell.imageDelete.setTag(cell);
			// The listener reads the holder from the tapped view's tag, so it uses the row of the
			// last bind rather than a captured value.
			cell.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolderMeasurement cell = (ViewHolderMeasurement)v.getTag();

					dialogDeleteDevice(cell.row);
				}
			});

			// An empty listener makes the description area clickable, so a tap on it in edit mode
			// is consumed here instead of reaching the list.
			cell.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			cell.imageUp.setTag(cell);

			cell.imageDown.setTag(cell);
			setMoveListeners(cell.imageUp, cell.imageDown, cell.row);

		}
		else
		{
			// Outside edit mode only the slots the type has are shown, and the edit controls are
			// removed.
			if (cnt > 0)
			{
				cell.layoutValue1.setVisibility(View.VISIBLE);
			}
			if (cnt > 1)
			{
				cell.layoutValue2.setVisibility(View.VISIBLE);
			}
			if (cnt > 2)
			{
				cell.layoutValue3.setVisibility(View.VISIBLE);
			}
			if (cnt > 3)
			{
				cell.layoutValue4.setVisibility(View.VISIBLE);
			}

			cell.layoutEdit.setVisibility(View.GONE);
		}


		// placeholder values until a measurement is shown
		cell.labelValue1.setText("?");
		cell.labelValue2.setText("?");
		cell.labelValue3.setText("?");
		cell.labelValue4.setText("?");


		cell.labelValue1Unit.setText("");
		cell.labelValue2Unit.setText("");
		cell.labelValue3Unit.setText("");
		cell.labelValue4Unit.setText("");

		cell.labelValue1Unit.setMaxLines(1);
		cell.labelValue2Unit.setMaxLines(1);
		cell.labelValue3Unit.setMaxLines(1);
		cell.labelValue4Unit.setMaxLines(1);

		// Unit labels use at most 12 units of text size and 40 pixels of width until the label has
		// a measured width; a freshly inflated view reports 0, so 40 is used on the first bind.
		int maxTextsize = 12;
		int maxTextwidth = 40;

		int realWidthLabelUnit = cell.labelValue1Unit.getWidth();

		if (realWidthLabelUnit > 0)
		{
			maxTextwidth = realWidthLabelUnit;
		}


		// Each existing slot gets its unit text shrunk to fit and its value, unit and icon made
		// visible; missing slots keep their space but are invisible.
		if (cnt > 0) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
			cell.labelValue1Unit.setVisibility(View.VISIBLE);
			cell.labelValue1.setVisibility(View.VISIBLE);
			cell.imageValue1.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue1Unit.setVisibility(View.INVISIBLE);
			cell.labelValue1.setVisibility(View.INVISIBLE);
			cell.imageValue1.setVisibility(View.INVISIBLE);
		}
		if (cnt > 1) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
			cell.labelValue2Unit.setVisibility(View.VISIBLE);
			cell.labelValue2.setVisibility(View.VISIBLE);
			cell.imageValue2.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue2Unit.setVisibility(View.INVISIBLE);
			cell.labelValue2.setVisibility(View.INVISIBLE);
			cell.imageValue2.setVisibility(View.INVISIBLE);
		}
		if (cnt > 2) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue3Unit, arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
			cell.labelValue3Unit.setVisibility(View.VISIBLE);
			cell.labelValue3.setVisibility(View.VISIBLE);
			cell.imageValue3.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue3Unit.setVisibility(View.INVISIBLE);
			cell.labelValue3.setVisibility(View.INVISIBLE);
			cell.imageValue3.setVisibility(View.INVISIBLE);
		}
		if (cnt > 3) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue4Unit, arrayUnitsStr.get(3), maxTextsize, maxTextwidth);
			// Slot 4 sets the unit text again directly after the shrink call.
			cell.labelValue4Unit.setText(arrayUnitsStr.get(3));
			cell.labelValue4Unit.setVisibility(View.VISIBLE);
			cell.labelValue4.setVisibility(View.VISIBLE);
			cell.imageValue4.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue4Unit.setVisibility(View.INVISIBLE);
			cell.labelValue4.setVisibility(View.INVISIBLE);
			cell.imageValue4.setVisibility(View.INVISIBLE);
		}


		// All alert dots start hidden; a dot appears only for a slot the type has and whose alarm
		// is switched on.
		cell.imageAlert1Set.setVisibility(View.INVISIBLE);
		cell.imageAlert2Set.setVisibility(View.INVISIBLE);
		cell.imageAlert3Set.setVisibility(View.INVISIBLE);
		cell.imageAlert4Set.setVisibility(View.INVISIBLE);


		if ((cnt > 0) && (devRec.alarmsettings.isAlertActive(0, sensorType)))
		{
			cell.imageAlert1Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 1) && (devRec.alarmsettings.isAlertActive(1, sensorType)))
		{
			cell.imageAlert2Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 2) && (devRec.alarmsettings.isAlertActive(2, sensorType)))
		{
			cell.imageAlert3Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 3) && (devRec.alarmsettings.isAlertActive(3, sensorType)))
		{
			cell.imageAlert4Set.setVisibility(View.VISIBLE);
		}

		// Without any measurement the row falls to the yellow "no data" state below and the values
		// stay "?".
		if (devRec.measurements.size() > 0) {
			RMMeasurementRecord mesRec = (RMMeasurementRecord) devRec.measurements.get(0);

			// All four positions are read; only those below cnt are displayed.
			float value1 = mesRec.getValueForPosition(0, sensorType);
			float value2 = mesRec.getValueForPosition(1, sensorType);
			float value3 = mesRec.getValueForPosition(2, sensorType);
			float value4 = mesRec.getValueForPosition(3, sensorType);


			if (cnt > 0)
			{
				cell.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
			}

			if (cnt > 1)
			{
				cell.labelValue2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));
			}

			// Set only by type 04's third value; it forces the alert state even when the record
			// reports no alert.
			boolean wet = false;


			if (cnt > 2)
			{
				// For type 04 the third value is a state shown as text: 0 gives string SENSOR_08,
				// any other value gives SENSOR_09 and sets wet. The unit is hidden and the label
				// widened to weight 35.
				if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H)
				{
					cell.labelValue3Unit.setVisibility(View.GONE);

					LinearLayout.LayoutParams paramsLabelValue3 = (LinearLayout.LayoutParams)cell.labelValue3.getLayoutParams();
					paramsLabelValue3.weight = 35.0f;
					cell.labelValue3.setLayoutParams(paramsLabelValue3);

					if (value3 == 0.0)
					{
						cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
					}
					else
					{
						cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
						wet = true;
					}

					// shrinkDone keeps the layout listener from being added twice for one holder;
					// the listener removes itself on its first call, then fits the text to the
					// measured width with a maximum size of 14.
					if (!cell.shrinkDone) {
						ViewTreeObserver vto = cell.labelValue3.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								cell.shrinkDone = true;
								cell.labelValue3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								int width = cell.labelValue3.getWidth();
								GlobalData.AutoShrinkTextToFit(cell.labelValue3, (String) cell.labelValue3.getText(), 14, width);
							}
						});
					}

				}
				else
				{
					cell.labelValue3.setText(GlobalData.getFormattedValueString(2, arrayFormatStr, value3));
				}
			}

			if (cnt > 3)
			{
				cell.labelValue4.setText(GlobalData.getFormattedValueString(3, arrayFormatStr, value4));
			}

			boolean hasAlert;
			// An alert counts when the record reports one for this type since the last settings
			// change, or when type 04 reports the wet state.
			if ((mesRec.hasAlertForType(sensorType, devRec.lastSettingsChangedTime)) || (wet == true))
			{
				hasAlert = true;
			}
			else
			{
				hasAlert = false;
			}

			// Alert state: red row, red strip and red milkglas content, then each value slot that
			// is in alarm gets the alert text colour and, in non-zero themes, a re-tinted icon.
			if ( hasAlert )
			{
				dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalRedColor);

				int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

				cell.labelDescription.setTextColor(alertTextColor);


				if (mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue1.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue1.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
						cell.imageValue1.setImageBitmap(bm);
					}
					cell.labelValue1Unit.setTextColor(alertTextColor);
				}
				if (mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue2.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue2.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
						cell.imageValue2.setImageBitmap(bm);
					}
					cell.labelValue2Unit.setTextColor(alertTextColor);
				}
				// The wet state of type 04 colours its third slot like an alarm.
				if ((mesRec.isAlarmActiveInMeasurementWithTime(2, sensorType, devRec.lastSettingsChangedTime)) ||
						(wet == true))
				{
					cell.labelValue3.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue3.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
						cell.imageValue3.setImageBitmap(bm);
					}
					cell.labelValue3Unit.setTextColor(alertTextColor);
				}

				if (mesRec.isAlarmActiveInMeasurementWithTime(3, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue4.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue4.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
						cell.imageValue4.setImageBitmap(bm);
					}
					cell.labelValue4Unit.setTextColor(alertTextColor);
				}
			}
			else
			{
				long utc;
				// The XML update time stands in for "now" when present; otherwise the device clock
				// in seconds is used.
				if (XMLUpdateTimestamp != 0)
				{
					// use the time of the last XML data update when there is one
					utc = XMLUpdateTimestamp;
				}
				else
				{
					// otherwise use client time
					utc = System.currentTimeMillis() / 1000L;
				}


				long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

				// Warning when the device was not seen within the type's timeout, has a low
				// battery, or was never seen. Example: utc 10000, timeout 3600, lastseen 6000 →
				// 6000 < 6400, so the row turns yellow.
				if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) ||
						(devRec.lowbattery == true) ||
						(devRec.lastseen == 0))
				{
					dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalYellowColor);

					cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
				}
				else
				{
					// A past alert that is no longer active turns the row orange; with none of
					// these conditions the row stays green.
					if (scannedRec.alertWasActiveMarker == true)
					{
						dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
						cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalOrangeColor);

						cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
					}
				}
			}
		}
		else
		{
			// no measurement yet: show warning color
			dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalYellowColor);

			cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}

		// In the non-full style the row itself is always white; the state colour stays only on the
		// left strip and the content background.
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			dasboard_cell.setBackgroundColor(Color.WHITE);
		}


		float height;

		// Height in dip by number of values: 1 or 2 → 67, 3 → 95, any other count (0 or 4 and
		// more) → 125.
		if (cnt == 1)
		{
			height = 67.0f;
		}
		else if (cnt == 2)
		{
			height = 67.0f;
		}
		else if (cnt == 3)
		{
			height = 95.0f;
		}
		else
		{
			height = 125.0f;
		}


		if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)
		{
			// Only type 03 passes its height through isMemberOfVirtualDeviceAndHidden, which
			// returns the height to use for that row.
			height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height);
		}

			// The height is set on the view that is returned, after all colouring is done.
			rowViewSetHeight(dasboard_cell, height);

		return dasboard_cell;
	}


    // Builds and fills the dashboard row view for a rain sensor: binds the views, sets the
    // value, colours and alert state, and adjusts the row height.
    View setGUIAndMeasurementForType_08(View rowView, ViewGroup parent, int row) {
        ViewHolderMeasurement cell08;

        // Reuse is decided by the holder's class name; rain, wind and window cells share
        // ViewHolderMeasurement, so a recycled row of any of them is refilled here.
        String classNameViewholder = "";
        if(rowView != null && rowView.getTag() != null) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        if (rowView == null || (!classNameViewholder.equals(ViewHolderMeasurement.class.getName()))) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            cell08 = new ViewHolderMeasurement();

            cell08.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            cell08.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
            cell08.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
            cell08.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
            cell08.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
            cell08.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
            cell08.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
            cell08.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
            cell08.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
            cell08.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            cell08.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            cell08.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            cell08.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
            cell08.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            cell08.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            cell08.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            cell08.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
            cell08.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
            cell08.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
            cell08.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
            cell08.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
            cell08.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
            cell08.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            cell08.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            cell08.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            cell08.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

            cell08.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            cell08.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            cell08.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
            cell08.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
            cell08.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            cell08.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            cell08.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            cell08.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

            cell08.shrinkDone = false;

            // The holder goes into the tag so later binds and the click listeners can reach the
            // views.
            rowView.setTag(cell08); // make pointer to "views" available
        }

        cell08 = (ViewHolderMeasurement) rowView.getTag();
        // Updated on every bind so the delete listener acts on the current row.
        cell08.row = row;

        LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
        // From here rowView is the themed inner cell layout, which is what gets coloured and
        // returned.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0); // no specific color
        cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell08.layoutContent, 0xff, milkglasColor);

        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell08.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        // A rain cell shows a single value in slot 1; slots 2 to 4 are removed.
        cell08.layoutValue1.setVisibility(View.VISIBLE);
        cell08.layoutValue2.setVisibility(View.GONE);
        cell08.layoutValue3.setVisibility(View.GONE);
        cell08.layoutValue4.setVisibility(View.GONE);
        cell08.labelValue1Unit.setVisibility(View.VISIBLE);
        cell08.labelValue2Unit.setVisibility(View.VISIBLE);
        cell08.labelValue3Unit.setVisibility(View.VISIBLE);
        cell08.labelValue4Unit.setVisibility(View.VISIBLE);

        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

        // Seconds since the epoch; when 0 the device clock is used in the last-seen check below.
        long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();   // in UTC format

        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);

        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        cell08.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // 10 dip separator with zero margins, so a reused window-sensor row loses its indented
        // thin line.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell08.labelTopSeparator.getLayoutParams();
        params.height = (int) px;
        cell08.labelTopSeparator.setLayoutParams(params);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell08.labelTopSeparator.getLayoutParams();// cast the LayoutParams to MarginLayoutParams
        mlp.setMargins(0,0,0,0);

        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID))
            cell08.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        else
            cell08.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);

        String lastSeenStr;
        lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // Image for the rain value
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // Full-background style uses the icon as it is; the other style uses the cached
            // negative bitmap, decoding and converting it only on the first rain or station cell.
            cell08.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }else{
            Bitmap bm;
            if(bitmapUmbrellaNegative == null) {
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
                bm = RMTabhostViewControllerFrag.negativeImage(srcBitmap, 145);
                bitmapUmbrellaNegative = bm;
            }else{
                bm = bitmapUmbrellaNegative;
            }
            cell08.imageValue1.setImageBitmap(bm);
        }

        cell08.layoutValue1.setVisibility(View.VISIBLE);

        // The same LayoutParams object is set on all four value labels, so any later change to it
        // applies to all of them.
        LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell08.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 25;
        cell08.labelValue1.setLayoutParams(paramsLabelValue);
        cell08.labelValue2.setLayoutParams(paramsLabelValue);
        cell08.labelValue3.setLayoutParams(paramsLabelValue);
        cell08.labelValue4.setLayoutParams(paramsLabelValue);

        cell08.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        cell08.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

        int textColor;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell08.labelLeft.setVisibility(View.GONE);
            cell08.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth(cell08.labelLeft, "", 0);
            cell08.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        // setTextColorForSubviews returns the layout, which is stored back into the holder.
        cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(cell08.layoutContent, textColor);

        BitmapDrawable bmd;
        Bitmap mb2;
        Bitmap bm;

        // Non-zero themes tint the icon with the text colour; the drawable must be a
        // BitmapDrawable for the cast.
        if(GlobalData.globalTheme.themeNr != 0) {
            bmd = (BitmapDrawable) cell08.imageValue1.getDrawable();
            mb2 = bmd.getBitmap();
            bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
            cell08.imageValue1.setImageBitmap(bm);
        }

        // Edit mode hides the value and shows the delete and move symbols wired to the holder's
        // row.
        if (parentVC.isEditing) {
            cell08.layoutValue1.setVisibility(View.GONE);
            cell08.layoutEdit.setVisibility(View.VISIBLE);

            cell08.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell08.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell08.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(cell08.layoutImageUp);

            cell08.imageDelete.setTag(cell08);
            cell08.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolderMeasurement cell = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });

            // The empty listener consumes taps on the description area while editing.
            cell08.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing
                }
            });

            // UP/Down
            cell08.imageUp.setTag(cell08);
            cell08.imageDown.setTag(cell08);
            setMoveListeners(cell08.imageUp, cell08.imageDown, cell08.row);
        } else {
            cell08.layoutValue1.setVisibility(View.VISIBLE);
            cell08.layoutEdit.setVisibility(View.GONE);
        }

        cell08.labelValue1.setText("?");
        cell08.labelValue1.setVisibility(View.VISIBLE);
        cell08.imageValue1.setVisibility(View.VISIBLE);

        int maxTextsize = 12;
        int maxTextwidth = 40;
        int realWidthLabelUnit = cell08.labelValue1Unit.getWidth(); // 0 as long as the view is not yet laid out
        cell08.labelValue1Unit.setMaxLines(1);
        // Fallback width 40 until the unit label has been laid out and reports a real width.
        if(realWidthLabelUnit > 0) maxTextwidth = realWidthLabelUnit;
        GlobalData.AutoShrinkTextToFit(cell08.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);

        float value1;

        // The rain value is cached in devRec.hmax: when set it is used directly; when it holds
        // MISSING_FLOAT_VALUE the value is computed from the in-memory rain measurements plus the
        // cached file and stored, so later binds skip the file read.
        if (devRec.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
            value1 = devRec.hmax;
            RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value");
        } else {
            RMDbgLog.i("RMINFO", "Dashboard uses file data for rain");
            RMRainSensorMeasurementRecord mesRecRain;
            ArrayList<RMRainSensorMeasurementRecord> arrLoaded;

            arrLoaded = loadRainSensorMeasurementsFromApplicationCache(devRec.scannedAndUserData.sensorID);
            mesRecRain = new RMRainSensorMeasurementRecord();
            // The new record is only used to call getRainValueLast24Hours on the two lists.
            value1 = mesRecRain.getRainValueLast24Hours(devRec.measurementsRainSensor, arrLoaded);
            devRec.hmax = value1;
        }

        // Shown in inches when the millimetre setting is off, with one decimal and a dot
        // separator: 12.34 mm gives "12.3".
        if (GlobalData.setting_Units_use_mm == false) value1 = Units.getInchFromMM(value1);
        cell08.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f", value1));

        long utc;
        if (xmlDataUpdateTime != 0) {
            utc = xmlDataUpdateTime;
        } else {
            utc = System.currentTimeMillis() / 1000L;
        }
        long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
        // The rain cell has no red state: it is yellow when the sensor is overdue, has a low
        // battery or was never seen, orange after a past alert, and green otherwise.
        if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) || devRec.lowbattery || (devRec.lastseen == 0)) {
            int color = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
            rowView.setBackgroundColor(color);
            cell08.labelLeft.setBackgroundColor(color);
            // color for background
            cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell08.layoutContent, 0xff, GlobalData.globalYellowColor);
            cell08.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        } else {
            if (scannedRec.alertWasActiveMarker){
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                cell08.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                // color for background
                cell08.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell08.layoutContent, 0xff, GlobalData.globalOrangeColor);
                cell08.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
            }
        }


        cell08.imageAlert1Set.setVisibility(View.INVISIBLE);

        // The alarm dot follows whether any rain alarm is switched on, independent of the current
        // value.
        if( (devRec.alarmSettingsRainSensor.isAlertActive())) {
            cell08.imageAlert1Set.setVisibility(View.VISIBLE);
        } else{
            cell08.imageAlert1Set.setVisibility(View.INVISIBLE);
        }

        // In the non-full style the row background is reset to white after the state colours were
        // applied.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
            rowView.setBackgroundColor(Color.WHITE);

        }

        // Adjust row height
        float height = 67.0F;
        // The height may be changed for rows belonging to a hidden virtual device.
        height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height); // to add and hide the virtual devices
        rowViewSetHeight(rowView, height);

        return rowView;
    }


	/**
	 * Builds the wind cell: direction text in slot 1, speed in slot 2, gust in slot 3 with its own
	 * label; the View parameter is the recycled row and idx is the record index.
	 */
	View setGUIAndMeasurementForType_0B( View row, ViewGroup parent, int idx ) {
		
		View rowView = row;
		
		// already a cell of correct class in the ViewHolder (cached) ?
		String classNameViewholder = "";
		if (rowView != null && rowView.getTag() != null) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// Inflates when there is no recycled view or its tag is not a ViewHolderMeasurement.
		if (rowView == null
				|| !classNameViewholder.equals(ViewHolderMeasurement.class.getName())) {
			// get the row and set holder to get data later
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			// configure view holder
			ViewHolderMeasurement viewHolder = new ViewHolderMeasurement();
			viewHolder.labelTopSeparator = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
			viewHolder.labelLeft = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			viewHolder.labelMoreInfo = (AutoResizeTextView)  rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			viewHolder.labelValue1 = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			viewHolder.labelValue2 = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			viewHolder.labelValue3 =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			viewHolder.labelValue4 =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
			viewHolder.labelValue1Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			viewHolder.labelValue2Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			viewHolder.labelValue3Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			viewHolder.labelValue4Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			
			viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			viewHolder.imageValue1 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			viewHolder.imageValue2 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			viewHolder.imageValue3 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
			viewHolder.labelGust =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			viewHolder.imageValue4 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
			
			// layout
			viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			
			// edit mode views
			viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			viewHolder.imageUp =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			viewHolder.imageDown =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			viewHolder.imageDelete =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			viewHolder.layoutImageUp =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			viewHolder.layoutImageDown =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			viewHolder.layoutImageDelete =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			viewHolder.shrinkDone = false;
			// store holder with view
			rowView.setTag(viewHolder);
		}
		// for all cases, fill in the data
		ViewHolderMeasurement cell0B = (ViewHolderMeasurement) rowView.getTag();
		// Stored so the delete listener can read the row from the holder.
		cell0B.row = idx;

		// get the colors
		LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		
		// iterate through the subviews and change LABELS font
		rowView = GlobalData.globalTheme.setSubviewFonts( linlay );
		
		int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground( cell0B.layoutContent, 255, milkglasColor);

		// set label and cell background color
		rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		// show/hide 
		cell0B.layoutValue1.setVisibility(View.VISIBLE);
		cell0B.layoutValue2.setVisibility(View.VISIBLE);
		cell0B.layoutValue3.setVisibility(View.VISIBLE);
		cell0B.layoutValue4.setVisibility(View.GONE);
		
		// configure the text fitting
		int cnt = 2;
		cell0B.labelValue1Unit.setMaxLines(1);
		cell0B.labelValue2Unit.setMaxLines(1);
		cell0B.labelValue3Unit.setMaxLines(1);
		cell0B.labelValue4Unit.setMaxLines(1);
		
		// weight of the value labels
		LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell0B.labelValue1.getLayoutParams();

		paramsLabelValue.weight = 25;
		cell0B.labelValue1.setLayoutParams( paramsLabelValue);
		cell0B.labelValue2.setLayoutParams( paramsLabelValue);
		cell0B.labelValue3.setLayoutParams( paramsLabelValue);
		cell0B.labelValue4.setLayoutParams( paramsLabelValue);
		
		// get device record and sensor type data
		RMSensorDeviceRecord devRec = parentVC.GetbyId(idx);
		RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(idx);
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString( scannedRec.sensorID);
		ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		
		// set the seperator line
		cell0B.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// separator height of 10dp
	    float px = TypedValue.applyDimension(
	    		TypedValue.COMPLEX_UNIT_DIP, 
	    		10.0f, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams paramsSep = cell0B.labelTopSeparator.getLayoutParams();
	    paramsSep.height = (int) px;
	    cell0B.labelTopSeparator.setLayoutParams(paramsSep);
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell0B.labelTopSeparator.getLayoutParams();
		mlp.setMargins(0, 0, 0, 0);
		
		// set texts
		if( GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
			cell0B.labelDescription.setText( GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID)); 
		}
		else {
			cell0B.labelDescription.setText( devRec.scannedAndUserData.sensorUserDescription );
		}
		String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();
		// Images 0 and 1 of the wind type feed slots 1 and 2; slot 3 shows the gust label instead
		// of an icon.
		cell0B.imageValue1.setImageResource( context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
		cell0B.imageValue2.setImageResource( context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
		
		// workaround for autoresize text
		cell0B.labelMoreInfo.setMaxTextSize( TEXTSIZE_LABEL_MORE_INFO);
		cell0B.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
				
		// set small dots text color
		int textColor;
		// Full-background style hides the left strip and uses white dots; the other style uses the
		// standard strip and dark dots.
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			cell0B.labelLeft.setVisibility(View.GONE);
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			textColor = Color.BLACK;
			GlobalData.setStandardLeftWidth(cell0B.labelLeft, "", 0);
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		// dependant also on view Color in background
		GlobalData.globalTheme.setTextColorForSubviews( cell0B.layoutContent, textColor);
		// Non-zero themes tint the two icons with the text colour.
		if( GlobalData.globalTheme.themeNr != 0 ) {
			if( cnt > 0 ) {
				BitmapDrawable bmd = (BitmapDrawable)cell0B.imageValue1.getDrawable();
				Bitmap mb = bmd.getBitmap();
				Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb, textColor);
				cell0B.imageValue1.setImageBitmap(bm);
			}
			if( cnt > 1 ) {
				BitmapDrawable bmd = (BitmapDrawable)cell0B.imageValue2.getDrawable();
				Bitmap mb = bmd.getBitmap();
				Bitmap bm = RMTabhostViewControllerFrag.colorImage(mb, textColor);
				cell0B.imageValue2.setImageBitmap(bm);
			}
		}
		
		// if someone edits, things are different
		LinearLayout layoutImage3; 
		layoutImage3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
		// Hidden for wind cells; the other builders make this group visible again, since a
		// recycled view can come from any of them.
		layoutImage3.setVisibility(View.GONE);
		// Edit mode hides the three value groups and shows the delete and move symbols.
		if(parentVC.isEditing ) {
			cell0B.layoutValue1.setVisibility(View.GONE);  
			cell0B.layoutValue2.setVisibility(View.GONE);  
			cell0B.layoutValue3.setVisibility(View.GONE);
			cell0B.layoutEdit.setVisibility(View.VISIBLE);

			// set images for the edit symbols
			cell0B.imageDelete.setImageBitmap( GlobalData.globalTheme.getSymbolForDelete());
			cell0B.imageDown.setImageBitmap( GlobalData.globalTheme.getSymbolForMoveDown());
			cell0B.imageUp.setImageBitmap( GlobalData.globalTheme.getSymbolForMoveUp());
			// change symbols in respective fields
			GlobalData.globalTheme.setSymbolGoneForTheme( cell0B.layoutImageUp);
			
			// the delete symbol asks whether to remove the device of this row
			cell0B.imageDelete.setTag(cell0B);
			cell0B.imageDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewHolderMeasurement cell = (ViewHolderMeasurement)v.getTag();
					dialogDeleteDevice(cell.row);
				}
			});

			// more info -> nothing
			cell0B.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			// up Image
			cell0B.imageUp.setTag(cell0B);
			// down Image
			cell0B.imageDown.setTag(cell0B);
			setMoveListeners(cell0B.imageUp, cell0B.imageDown, cell0B.row);
		    
		}
		else {
			cell0B.layoutValue1.setVisibility(View.VISIBLE);
			cell0B.layoutValue2.setVisibility(View.VISIBLE);
			cell0B.layoutValue3.setVisibility(View.VISIBLE);
			cell0B.layoutEdit.setVisibility(View.GONE);
		}
		
		// Defaults for everything
		cell0B.labelValue1.setText( "?");
		cell0B.labelValue2.setText( "?");
		cell0B.labelValue3.setText( "?");

		// Slot 1 holds the direction text with no unit, so its unit label is hidden; slot 3 hides
		// its icon.
		cell0B.labelValue1.setVisibility(View.VISIBLE);
		cell0B.labelValue1Unit.setVisibility(View.INVISIBLE);
		cell0B.imageValue1.setVisibility(View.VISIBLE);
		cell0B.labelValue2.setVisibility(View.VISIBLE);
		cell0B.imageValue2.setVisibility(View.VISIBLE);
		cell0B.labelValue2Unit.setVisibility(View.VISIBLE);
		cell0B.labelValue3.setVisibility(View.VISIBLE);
		cell0B.imageValue3.setVisibility(View.INVISIBLE);
		cell0B.labelValue3Unit.setVisibility(View.VISIBLE);
		
		// unit label width is cached in the parent and shared by all windmeter cells
		int maxTextwidth;
		int maxTextsize = 12;
		// The unit width is measured once and cached on the controller for all wind cells.
		// Example: first bind reports 0 → 20 is used and nothing is cached; a later bind reports
		// 54 → 54 is used and kept for every later wind row.
		if( parentVC.widthLabelUnitWindmeter > 0 ) {
			maxTextwidth = parentVC.widthLabelUnitWindmeter;
		}
		else {
			maxTextwidth = cell0B.labelValue2Unit.getWidth();
			if( maxTextwidth == 0 ) {
				maxTextwidth = 20;
			}
			else {
				parentVC.widthLabelUnitWindmeter = maxTextwidth;
			}
		}
		
		// resize
		GlobalData.AutoShrinkTextToFit( cell0B.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
		GlobalData.AutoShrinkTextToFit( cell0B.labelValue3Unit, arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
		
		// Alertinfos 1,2,3
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell0B.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell0B.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell0B.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell0B.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		// Dot 1 is never shown; dot 2 follows the speed alarm switch and dot 3 the gust alarm
		// switch.
		cell0B.imageAlert1Set.setVisibility(View.INVISIBLE);
		if( devRec.alarmSettingsWindmeter.wsalarmactive ) {
			cell0B.imageAlert2Set.setVisibility(View.VISIBLE);
		}
		else {
			cell0B.imageAlert2Set.setVisibility(View.INVISIBLE);
		}
		if( devRec.alarmSettingsWindmeter.wgalarmactive ) {
			cell0B.imageAlert3Set.setVisibility(View.VISIBLE);
		}
		else {
			cell0B.imageAlert3Set.setVisibility(View.INVISIBLE);
		}
		
		// additional "Gust" label
		cell0B.labelGust.setText(NSLocalizedString(R.string.WIND_09));
		cell0B.labelGust.setVisibility(View.VISIBLE);
		
		// fill in measured values
		if( devRec.measurementsWindmeter.size() > 0 ) {
			RMWindmeterMeasurementRecord mesRec = devRec.measurementsWindmeter.get(0);
			// Positions 1 and 2 are read and converted from metres per second into the user's
			// speed unit before formatting.
			float ws = mesRec.getValueForPosition( 1, sensorType);
			float wg = mesRec.getValueForPosition( 2, sensorType);
			// get their representation
			ws = Units.getConvertedSpeedFromMeterPerSeconds(ws);
			wg = Units.getConvertedSpeedFromMeterPerSeconds(wg);
			// Get the alpha-numeric corresponding to the wind direction
			String strDirection = mesRec.getDirectionString(mesRec.wd);
			
			// Output the wind angle (instead of position 0, it will actually show the alphanumeric wind direction (e.g. 'NNE')
			cell0B.labelValue1.setText( strDirection);
			cell0B.labelValue2.setText( GlobalData.getFormattedValueString(1, arrayFormatStr, ws));
			cell0B.labelValue3.setText( GlobalData.getFormattedValueString(2, arrayFormatStr, wg));
			
			// On an alert the row turns red and the speed or gust values in alarm take the alert
			// colour; the gust label follows the gust value.
			if( mesRec.hasAlert()) {
				int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground( cell0B.layoutContent, 255, GlobalData.globalRedColor);
				cell0B.labelDescription.setTextColor( alertTextColor);
				if( mesRec.isAlarmActiveInMeasurement(1)) {
					cell0B.labelValue2.setTextColor( alertTextColor);
					cell0B.labelValue2Unit.setTextColor(alertTextColor);
					// Only the speed icon is re-tinted; slot 3 has no visible icon.
					if( GlobalData.globalTheme.themeNr != 0 ) {
						Bitmap mb2 = ((BitmapDrawable)cell0B.imageValue2.getDrawable()).getBitmap();
						Bitmap bm2 = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
						cell0B.imageValue2.setImageBitmap(bm2);
					}
				}
				if( mesRec.isAlarmActiveInMeasurement(2)) {
					cell0B.labelValue3.setTextColor( alertTextColor);
					cell0B.labelValue3Unit.setTextColor(alertTextColor);
					cell0B.labelGust.setTextColor(alertTextColor);
				}
			}
			else {   // no Alert
				// Without an alert the shared helper decides between yellow, orange and leaving
				// the row green.
				setBackgroundColorForViewHolderMeasurement( idx, rowView);
			}
		}
		else {  // no measurement
			// No measurement yet: yellow.
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground( cell0B.layoutContent, 255, GlobalData.globalYellowColor);
			cell0B.labelDescription.setTextColor( GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}
		// if not full color, use a white row background
		if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			rowView.setBackgroundColor( Color.WHITE );
		}
	    // set row height
	    float height = 95;
	    // new Layout: reduce space for a special virtual sensor
	    height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, idx, height);
		// Height 95 dip, possibly changed for a hidden virtual-device member.
		rowViewSetHeight( rowView, height);
		
		return rowView;
	}


    /**
     * Builds the window or door sensor cell; consecutive rows of this type are drawn as a group,
     * with a thin indented separator between them, the ID shown only on a row with no
     * window-sensor neighbour, and smaller heights.
     */
    View setGUIAndMeasurementForType_10(View rowView, ViewGroup parent, int row) {
        String classNameViewholder = "";

        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // Inflates when there is no recycled view or its tag is not a ViewHolderMeasurement.
        if ((rowView == null) || (!classNameViewholder.equals(ViewHolderMeasurement.class.getName()))) {
            // Make up a new view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            ViewHolderMeasurement viewHolder =  new ViewHolderMeasurement();

            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);

            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);

            viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
            viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
            viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
            viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

            viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            viewHolder.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            viewHolder.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);

            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

            viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
            viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
            viewHolder.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
            viewHolder.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
            viewHolder.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

            viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
            viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
            viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

            viewHolder.shrinkDone = false;

            rowView.setTag(viewHolder);
        }

        ViewHolderMeasurement cell10 = (ViewHolderMeasurement) rowView.getTag();
        cell10.row = row;

        LinearLayout linlay = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell);
        // rowView becomes the themed inner layout, which is coloured and returned.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        {
            int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
            cell10.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell10.layoutContent, 255, milkglasColor);

            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
            cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        }

        // One slot only; slots 2 to 4 are removed.
        cell10.layoutValue1.setVisibility(View.VISIBLE);
        cell10.layoutValue2.setVisibility(View.GONE);
        cell10.layoutValue3.setVisibility(View.GONE);
        cell10.layoutValue4.setVisibility(View.GONE);

        LinearLayout layoutImage3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
        // Made visible again because a recycled wind row hides it.
        layoutImage3.setVisibility(View.VISIBLE);

        cell10.labelValue1Unit.setMaxLines(1);
        cell10.labelValue2Unit.setMaxLines(1);
        cell10.labelValue3Unit.setMaxLines(1);
        cell10.labelValue4Unit.setMaxLines(1);

        LinearLayout.LayoutParams paramsLabelValue;
        paramsLabelValue = (LinearLayout.LayoutParams) cell10.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 25;
        cell10.labelValue1.setLayoutParams(paramsLabelValue);

        cell10.labelValue2.setLayoutParams(paramsLabelValue);
        cell10.labelValue3.setLayoutParams(paramsLabelValue);
        cell10.labelValue4.setLayoutParams(paramsLabelValue);

        // The unit is hidden and the label widened to weight 35; since this is the params object
        // already set on labels 2 to 4, they carry weight 35 as well.
        cell10.labelValue1Unit.setVisibility(View.GONE);
        paramsLabelValue = (LinearLayout.LayoutParams) cell10.labelValue1.getLayoutParams();
        paramsLabelValue.weight = 35;
        cell10.labelValue1.setLayoutParams(paramsLabelValue);

        boolean markerNotFirstSensor = false; // true when the previous row is also a window sensor
        boolean markerShowID = true; // show ID

        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // A window sensor directly above makes this row a follower: thin separator and no ID.
        if (row>0 ) {
            RMScannedSensorRecord senRecBefore = parentVC.GetbyIdScannedSensorRecord(row-1);
            RMGlobalData.ENUM_SENSOR_TYPE sensorTypeBefore = GlobalData.deviceGetTypeByIDString(senRecBefore.sensorID);
            if (sensorTypeBefore == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                markerNotFirstSensor = true;
                markerShowID = false;
            }
        }

        // A window sensor directly below also hides the ID. Example rows W, W, W: row 0 has a W
        // below, rows 1 and 2 have a W above, so no row shows the ID; a lone W shows it.
        if (row < GlobalData.arrayScannedSensorIDs.size()-1) {
            RMScannedSensorRecord senRecAfter = parentVC.GetbyIdScannedSensorRecord(row+1);
            RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
            if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                markerShowID = false;
            }
        }

        // Separator height in dip and side margin; a follower row gets a 1 dip line.
        int height = 10; // 10 dp normal
        int marginLeftRight = 0; // no offset to the border

        // Follower rows in theme 0 with full-background style get a white line; all other cases
        // use the theme's separator colour.
        if (markerNotFirstSensor) {
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (GlobalData.globalTheme.themeNr == 0) {
                    cell10.labelTopSeparator.setBackgroundColor(Color.WHITE);
                }
                else {
                    cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
                }
            }
            else {
                cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            }
            height       = 1;
            marginLeftRight = 10; // left and right offset
        }
        else {
            cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        }

        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, r.getDisplayMetrics());
        ViewGroup.LayoutParams params = cell10.labelTopSeparator.getLayoutParams();
        params.height = (int) px;
        cell10.labelTopSeparator.setLayoutParams(params);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell10.labelTopSeparator.getLayoutParams();
        // setMargins takes pixels, so a follower's line is indented 30 px on the left and 10 px on
        // the right; other rows get no margins.
        mlp.setMargins(marginLeftRight*3, 0, marginLeftRight, 0);

        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            cell10.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        }
        else {
            cell10.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }

        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // Image 0 is the default icon before a measurement decides which one to show.
        String imageStr = arrayImagesStr.get(0); // for window, doorsensor is image 0
        cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));

        cell10.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        // The sensor ID is added to the more-info text only when markerShowID is still true.
        if (markerShowID == true) {
            cell10.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
        }
        else {
            cell10.labelMoreInfo.setText(lastSeenStr);
        }

        // Black unless full-background style supplies the theme text colour.
        int textColor = Color.BLACK;

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell10.labelLeft.setVisibility(View.GONE);
            cell10.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            GlobalData.setStandardLeftWidth(cell10.labelLeft, "", 0);
            cell10.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        GlobalData.globalTheme.setTextColorForSubviews(cell10.layoutContent, textColor);

        // Edit mode swaps the value for the delete and move symbols bound to the holder's row.
        if (parentVC.isEditing) {
            cell10.layoutValue1.setVisibility(View.GONE);
            cell10.layoutEdit.setVisibility(View.VISIBLE);
            cell10.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell10.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell10.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(cell10.layoutImageUp);

            cell10.imageDelete.setTag(cell10);
            cell10.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement cell10 = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(cell10.row);
                }
            });

            cell10.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // body (cell) hit
                    // nothing should happen
                }
            });

            cell10.imageUp.setTag(cell10);

            cell10.imageDown.setTag(cell10);
            setMoveListeners(cell10.imageUp, cell10.imageDown, cell10.row);
        }
        else {
            cell10.layoutValue1.setVisibility(View.VISIBLE);
            cell10.layoutEdit.setVisibility(View.GONE);
        }

        cell10.labelValue1.setText("?");
        cell10.labelValue1.setVisibility(View.VISIBLE);
        cell10.imageValue1.setVisibility(View.VISIBLE);

        cell10.imageAlert1Set.setVisibility(View.INVISIBLE);
        // The dot follows whether the window alarm is switched on.
        if (devRec.alarmSettingsWindowSensor.isAlertActive()) {
            cell10.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        else {
            cell10.imageAlert1Set.setVisibility(View.INVISIBLE);
        }

        RMWindowSensorMeasurementRecord mesRec;

        if (devRec.measurementsWindowSensor.size()>0) {
            RMWindowSensorMeasurementRecord record = devRec.measurementsWindowSensor.get(0);

            // The first record is copied into newestMeasurementRecordWindowSensor on first bind
            // and that copy is used on every later bind while it is set; nothing in this class
            // clears it.
            if (devRec.newestMeasurementRecordWindowSensor != null) {
                mesRec = devRec.newestMeasurementRecordWindowSensor;
            }
            else {
                mesRec = devRec.measurementsWindowSensor.get(0);
                devRec.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
                devRec.newestMeasurementRecordWindowSensor.copyData(mesRec);
            }

            // When the record's w flag is true the row shows WINDOW_02_DASHBOARD with image 0;
            // otherwise WINDOW_03_DASHBOARD with image 1.
            if (mesRec.w) {
                cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_02_DASHBOARD));
                imageStr = arrayImagesStr.get(0); // for window, doorsensor is image 0
                cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));
            }
            else {
                cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_03_DASHBOARD));
                imageStr = arrayImagesStr.get(1); // other state uses image 1
                cell10.imageValue1.setImageResource(context.getResources().getIdentifier(imageStr, "drawable", context.getPackageName()));
            }

            // An alert turns the row red and colours the value and, in non-zero themes, its icon.
            if (mesRec.hasAlert()) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell10.layoutContent  = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell10.layoutContent, 255, GlobalData.globalRedColor);
                int alertTextColor =  GlobalData.globalTheme.getCellTextAlertColor(textColor);
                cell10.labelDescription.setTextColor(alertTextColor);

                cell10.labelValue1.setTextColor(alertTextColor);

                if (GlobalData.globalTheme.themeNr != 0) {
                    Bitmap mb2 = ((BitmapDrawable)(cell10.imageValue1.getDrawable())).getBitmap();
                    Bitmap bm2 = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
                    cell10.imageValue1.setImageBitmap(bm2);
                }
            }
            else {
                // Without an alert the shared helper decides yellow, orange or leaves the row
                // green.
                setBackgroundColorForViewHolderMeasurement(row, rowView);
            }
        }
        else {
            // The strip is first set to the plain yellow and then overwritten with the theme's
            // version on the next lines.
            cell10.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

            cell10.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell10.layoutContent  = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell10.layoutContent, 255, GlobalData.globalYellowColor);
            cell10.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR== false) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        // The height comes from the group position; the float result is truncated to int before
        // being set.
        float heightFloat = getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W, row, 1.0f);
        rowViewSetHeight(rowView, (int)heightFloat);

        return rowView;
    }

    /**
     * Height in dip from the neighbours in the controller's scanned list: a lone window sensor 67,
     * the first of a group 60, every following one 50. Example rows W, W, W → 60, 50, 50; rows T,
     * W, W → the first W 60, the second 50.
     */
    float getHeightForType10 (RMGlobalData.ENUM_SENSOR_TYPE sensorType, int row, float height) {
        float cellHeight = 67.0f;

        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
            // Row 0 has no row above, so it is only shortened when a window sensor follows.
            if (row == 0) { // first
                if (row < parentVC.arrayScannedSensorIDs.size()-1) { // size>1
                    RMScannedSensorRecord senRecAfter = parentVC.arrayScannedSensorIDs.get(row+1);
                    RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
                    if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                        cellHeight = 60.0f;
                    }
                }
            }

            // A window sensor above wins over one below, so followers always get 50.
            if (row > 0) {
                RMScannedSensorRecord senRecBefore = parentVC.arrayScannedSensorIDs.get(row-1);
                RMGlobalData.ENUM_SENSOR_TYPE sensorTypeBefore = GlobalData.deviceGetTypeByIDString(senRecBefore.sensorID);
                if (sensorTypeBefore == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                    cellHeight = 50.0f;
                }
                else {
                    if (row < parentVC.arrayScannedSensorIDs.size()-1) { // size>1
                        RMScannedSensorRecord senRecAfter = parentVC.arrayScannedSensorIDs.get(row+1);
                        RMGlobalData.ENUM_SENSOR_TYPE sensorTypeAfter = GlobalData.deviceGetTypeByIDString(senRecAfter.sensorID);
                        if (sensorTypeAfter == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                            cellHeight = 60.0f;
                        }
                    }
                }
            }
        }

        return cellHeight;
    }


  /**
   * Builds the humidity monitor cell with its own layout and holder; when a temperature sensor is
   * coupled a ventilation text is added, and in the non-full style a triangle view is placed next
   * to the second alert dot.
   */
  View setGUIAndMeasurementForType_12(View rowView, ViewGroup parent, int row) {
    // reuse views
    int milkglasColor;
    String classNameViewholder = "";
    if (rowView != null)
      if (rowView.getTag() != null)
        classNameViewholder = rowView.getTag().getClass().getName();

    // Inflates when there is no recycled view or its tag is not a type 12 holder.
    if ((rowView == null) || (classNameViewholder.equals(ViewHolderMeasurementTyp12.class.getName()) == false)) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.rm_dashboard_type_12_cell, parent, false);

      // configure view holder

      ViewHolderMeasurementTyp12 viewHolder12 = new ViewHolderMeasurementTyp12();

      viewHolder12.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_TopSeparator);

      viewHolder12.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Content);

      viewHolder12.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Left);
      viewHolder12.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Description);
      viewHolder12.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_MoreInfo);

      viewHolder12.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1);
      viewHolder12.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2);
      viewHolder12.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1Unit);
      viewHolder12.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2Unit);

      viewHolder12.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert1Set);
      viewHolder12.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert2Set);

      // Images
      viewHolder12.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value1);
      viewHolder12.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value2);

      viewHolder12.layout_HumdityVentilation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation);
      viewHolder12.labelLeftHumidity = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_LeftHumidity);
      viewHolder12.labelHumidityInfo = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_HumidityInfo);
      viewHolder12.labelVentilationRecomondation = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_VentilationRecomondation);
      viewHolder12.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value1);
      viewHolder12.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value2);
      viewHolder12.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Edit);

      viewHolder12.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_DescriptionMoreInfo);
      viewHolder12.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Up);
      viewHolder12.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Down);
      viewHolder12.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Delete);

      viewHolder12.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Up);
      viewHolder12.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Down);
      viewHolder12.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Delete);
      viewHolder12.layoutRecomondation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation2);

      // Starts without a triangle; addTriangle creates it once the views have screen positions.
      viewHolder12.viewTriangle = null;
      viewHolder12.layoutAbsolut = (RelativeLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Absolute);
      viewHolder12.shrinkDone = false;

      // Holder stored in the tag for later binds and for addTriangle, which reads it from there.
      rowView.setTag(viewHolder12);
    }

    // ** SET GUI-ELEMENTS

    // fill data
    ViewHolderMeasurementTyp12 cell12 = (ViewHolderMeasurementTyp12) rowView.getTag();
    cell12.row = row;

    // get view references
    LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell);
    // rowView becomes the themed inner layout for colouring and sizing.
    rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

    // Hier wird der Hintergrund der Zelle gezeichnet
    milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
    // This builder passes 15 as the second argument of every milkglas call where the other
    // builders pass 255.
    cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell12.layoutContent, 15, milkglasColor);

    // set different backgrounds
    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
    cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
    // The humidity strip follows the same state colour as the main strip throughout this builder.
    cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

    cell12.layoutValue1.setVisibility(View.VISIBLE);
    cell12.layoutValue2.setVisibility(View.VISIBLE);

    cell12.labelValue1Unit.setMaxLines(1);
    cell12.labelValue2Unit.setMaxLines(1);

    LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell12.labelValue1.getLayoutParams();
    paramsLabelValue.weight = 25;
    cell12.labelValue1.setLayoutParams(paramsLabelValue);
    cell12.labelValue2.setLayoutParams(paramsLabelValue);

    RMSensorDeviceRecord devRec;
    devRec = parentVC.GetbyId(row);
    RMScannedSensorRecord scannedRec;
    scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

    RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    ArrayList<String> arrayImagesStr, arrayUnitsStr, arrayFormatStr;
    sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
    arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
    arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
    arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

    int cnt = 2;
    // Screen density, used to turn dip into pixels by hand; 40 dip at density 2.0 gives (int)(80 +
    // 0.5) = 80 px.
    float scale = this.getContext().getResources().getDisplayMetrics().density;

    cell12.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

    float px;

    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

    ViewGroup.LayoutParams params = cell12.labelTopSeparator.getLayoutParams();
    params.height = (int) px;
    cell12.labelTopSeparator.setLayoutParams(params);

    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell12.labelTopSeparator.getLayoutParams();
    mlp.setMargins(0, 0, 0, 0);

    // Description
    if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID) == true) {
      cell12.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
    }
    else {
      cell12.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
    }

    // Last seen
    String lastSeenStr;
    lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

    // set values
    cell12.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
    cell12.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

    cell12.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

    cell12.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

    int textColor;

    textColor = Color.BLACK;

    // Full-background style hides both strips and uses a white dot; the other style shows them at
    // standard width and uses a dark dot.
    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

      // Labels mit Einheiten ausblenden
      cell12.labelLeft.setVisibility(View.GONE);
      cell12.labelLeftHumidity.setVisibility(View.GONE);

      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);

    }
    else {
      // Labels mit Einheiten einblenden
      GlobalData.setStandardLeftWidth(cell12.labelLeft, "", 0);
      GlobalData.setStandardLeftWidth(cell12.labelLeftHumidity, "", 0);

      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);

      // In the non-full style the ventilation label is hidden and the triangle is added if
      // missing. Before the row is laid out its screen positions are 0, so addTriangle only logs;
      // the notifyDataSetChanged call then asks for another bind, which retries until the triangle
      // exists.
      cell12.labelVentilationRecomondation.setVisibility(View.GONE);
      if (cell12.viewTriangle == null) {
        RMDbgLog.e("RMINFO", " " + cell12.row + ": NULL VTO");
        rowView = addTriangle(rowView);
        parentVC.eventAdapter.notifyDataSetChanged();
      }
    }

    // Text colour for all subviews; the ventilation label is then set back to black.
    GlobalData.globalTheme.setTextColorForSubviews(cell12.layoutContent, textColor);

    // hack: set textcolor here to black again
    cell12.labelVentilationRecomondation.setTextColor(Color.BLACK);

    // Non-zero themes tint both icons with the text colour.
    if (GlobalData.globalTheme.themeNr != 0)
    {
      if (cnt > 0)
      {
        BitmapDrawable bmd = (BitmapDrawable) (cell12.imageValue1.getDrawable());
        Bitmap mb2 = bmd.getBitmap();
        Bitmap bm;
        bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
        cell12.imageValue1.setImageBitmap(bm);
      }
      if (cnt > 1)
      {
        BitmapDrawable bmd = (BitmapDrawable) (cell12.imageValue2.getDrawable());
        Bitmap mb2 = bmd.getBitmap();
        Bitmap bm;
        bm = RMTabhostViewControllerFrag.colorImage(mb2, textColor);
        cell12.imageValue2.setImageBitmap(bm);
      }
    }

    // Edit mode hides both values and the triangle and shows the delete and move symbols.
    if (parentVC.isEditing) {
      cell12.layoutValue1.setVisibility(View.GONE);
      cell12.layoutValue2.setVisibility(View.GONE);

      cell12.layoutEdit.setVisibility(View.VISIBLE);
      if (cell12.viewTriangle != null)
        cell12.viewTriangle.setVisibility(View.GONE);

      cell12.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
      cell12.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
      cell12.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

      // The adapter reference is captured so the anonymous listener can call dialogDeleteDevice on
      // it.
      final RMDashBoardCellFrag parentCell = this;

      GlobalData.globalTheme.setSymbolGoneForTheme(cell12.layoutImageUp);

      cell12.imageDelete.setTag(cell12);
      cell12.imageDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHolderMeasurementTyp12 cell = (ViewHolderMeasurementTyp12) v.getTag();
          parentCell.dialogDeleteDevice(cell.row);
        }
      });

      cell12.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // NOP
        }
      });

      // Taggen

      cell12.imageUp.setTag(cell12);
      cell12.imageDown.setTag(cell12);
      setMoveListeners(cell12.imageUp, cell12.imageDown, cell12.row);

    }

    else {

      // Outside edit mode the values and an existing triangle are shown again.
      cell12.layoutValue1.setVisibility(View.VISIBLE);
      cell12.layoutValue2.setVisibility(View.VISIBLE);

      cell12.layoutEdit.setVisibility(View.GONE);
      if (cell12.viewTriangle != null)
        cell12.viewTriangle.setVisibility(View.VISIBLE);

    }

    cell12.labelValue1.setText("?");
    cell12.labelValue2.setText("?");
    cell12.labelHumidityInfo.setText("?");

    cell12.labelValue1.setVisibility(View.VISIBLE);
    cell12.labelValue1Unit.setVisibility(View.VISIBLE);
    cell12.imageValue1.setVisibility(View.VISIBLE);
    cell12.labelValue2.setVisibility(View.VISIBLE);
    cell12.imageValue2.setVisibility(View.VISIBLE);
    cell12.labelValue2Unit.setVisibility(View.VISIBLE);

    int maxTextsize, maxTextwidth;
    maxTextsize = 12;
    // Fixed limits for the units here: size 12 and width 40 pixels, without measuring the label.
    maxTextwidth = 40;

    GlobalData.AutoShrinkTextToFit(cell12.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
    GlobalData.AutoShrinkTextToFit(cell12.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);

    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
      cell12.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
    }
    else {
      cell12.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
      cell12.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
    }
    cell12.imageAlert1Set.setVisibility(View.INVISIBLE);
    cell12.imageAlert2Set.setVisibility(View.INVISIBLE);

    String strID03Info;
    strID03Info = devRec.scannedAndUserData.sensorMore;
    int numberOfCoupledTemperatureSensors;
    // The number of coupled temperature sensors found in sensorMore; exactly 1 enables the
    // ventilation text and the taller row.
    numberOfCoupledTemperatureSensors = devRec.isTemperatureSensorCoupled(strID03Info);

    cell12.labelVentilationRecomondation.setText("?");
    cell12.labelVentilationRecomondation.setTextColor(Color.BLACK);
    cell12.labelHumidityInfo.setText("?");
    cell12.labelHumidityInfo.setTextColor(Color.BLACK);

    int bgWhiteColor, txtBlackColor;
    // Background and text colours for the info labels come from the theme's min/max colours.
    bgWhiteColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
    txtBlackColor = GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK);
    // Full-background style draws the ventilation label on a rounded background with the theme
    // colours.
    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      cell12.labelVentilationRecomondation = (TextView) GlobalData.globalTheme.setCornerRadiusBackground(cell12.labelVentilationRecomondation, 240, bgWhiteColor);
      cell12.labelVentilationRecomondation.setText("?");
      cell12.labelVentilationRecomondation.setTextColor(txtBlackColor);

      cell12.labelHumidityInfo.setBackgroundColor(bgWhiteColor);
      cell12.labelHumidityInfo.setTextColor(txtBlackColor);
    }
    else {
      // The non-full style draws the info label as white italic text on a rounded orange shape, 40
      // dip high with margins of 10, 5, 10 and 3 px.
      cell12.layout_HumdityVentilation.setBackgroundColor(Color.WHITE);
      cell12.labelVentilationRecomondation.setBackgroundColor(GlobalData.globalLigthgreyColor);

      cell12.labelHumidityInfo.setTextColor(Color.WHITE);
      cell12.labelHumidityInfo.setTypeface(null, Typeface.ITALIC);
      int height;
      height = (int) (40.0f * scale + 0.5f);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

      llp.setMargins(10, 5, 10, 3);
      cell12.labelHumidityInfo.setLayoutParams(llp);

      cell12.labelHumidityInfo.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
    }

    // Without a humidity measurement the row turns yellow below and the values stay "?".
    if (devRec.measurementsHumidityMonitor.size() > 0) {
      RMHumidityMonitorMeasurementRecord mesRec = devRec.measurementsHumidityMonitor.get(0);

      float value1, value2;

      value1 = mesRec.getValueForPosition(0, sensorType);
      value2 = mesRec.getValueForPosition(1, sensorType);

      cell12.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));

      cell12.labelValue2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));

      GlobalData.AutoShrinkTextToFit(cell12.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
      GlobalData.AutoShrinkTextToFit(cell12.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);

      // With one coupled temperature sensor the ventilation text is built from both device
      // records.
      if (numberOfCoupledTemperatureSensors == 1) {
        RMSensorDeviceRecord devRecCoupledTemperature;
        devRecCoupledTemperature = devRec.getCoupledTemperatureSensorDeviceRecord(strID03Info);
        String humidityInfoStr;
        humidityInfoStr = devRec.getHumidtyInfoString(devRec, devRecCoupledTemperature, false, true);

        cell12.labelVentilationRecomondation.setText(humidityInfoStr);
      }

      else if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
      {
        cell12.labelHumidityInfo = (TextView) GlobalData.globalTheme.setCornerRadiusBackground(cell12.labelHumidityInfo, 240, bgWhiteColor);
      }

      // The ventilation label is only visible in full-background style with exactly one coupled
      // sensor.
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        if (numberOfCoupledTemperatureSensors == 1) {
          cell12.labelVentilationRecomondation.setVisibility(View.VISIBLE);
        }
        else
        {
          cell12.labelVentilationRecomondation.setVisibility(View.GONE);
        }
      }
      else {
        cell12.labelVentilationRecomondation.setVisibility(View.GONE);

      }

      int nrOfHumidityAverageAlerts;
      nrOfHumidityAverageAlerts = mesRec.getNrOfMeasurementsHasAverageAlerts();

      // Full-background style: the info label shows the humidity text when no average alerts
      // exist, otherwise the average alert text in the alert colour.
      if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        // Update Humidity info
        if (nrOfHumidityAverageAlerts == 0) {

          cell12.labelHumidityInfo.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));

          cell12.labelHumidityInfo.setText(mesRec.getDashboardInfoForHumidity(mesRec.h));
        }
        else {
          cell12.labelHumidityInfo.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(GlobalData.globalRedColor));

          String strInfo;
          strInfo = mesRec.getAverageHumidityAlertString();

          cell12.labelHumidityInfo.setText(strInfo);

        }
      }

      else {

        // Non-full style: a coupled sensor gives the combined info text; without one the
        // recommendation is built with 0.0f and the record's h value.
        if (numberOfCoupledTemperatureSensors == 1) {
          RMSensorDeviceRecord devRecCoupledTemperature;
          devRecCoupledTemperature = devRec.getCoupledTemperatureSensorDeviceRecord(strID03Info);
          String humidityInfoStr;
          humidityInfoStr = devRec.getHumidtyInfoString(devRec, devRecCoupledTemperature, false, true);

          cell12.labelHumidityInfo.setText(humidityInfoStr);

        }
        else {
          String humidityInfoStr;
          humidityInfoStr = devRec.getExtendedVentitaltionRecommonadtion(0.0f, mesRec.h, true);

          cell12.labelHumidityInfo.setText(humidityInfoStr);
        }

      }

      // Look if alarm is set
      if (devRec.alarmSettingsHumidityMonitor.isAlertActive(0, sensorType)) {
        cell12.imageAlert1Set.setVisibility(View.VISIBLE);
      }
      if (devRec.alarmSettingsHumidityMonitor.isAlertActive(1, sensorType)) {
        cell12.imageAlert2Set.setVisibility(View.VISIBLE);
      }

      // Look if there is an alert
      boolean hasAlert;
      // In the non-full style any average humidity alert also counts as an alert.
      hasAlert = mesRec.hasAlertForType(sensorType, devRec.lastSettingsChangedTime);

      if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR && (nrOfHumidityAverageAlerts > 0)) {
        hasAlert = true;
      }

      // Alert state: red backgrounds, alert colour for the description and for each value in
      // alarm, and re-tinted icons in non-zero themes.
      if (hasAlert)
      {
        int alertBackgroundColor;

        alertBackgroundColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor);

        rowView.setBackgroundColor(alertBackgroundColor);

        cell12.labelLeft.setBackgroundColor(alertBackgroundColor);
        cell12.labelLeftHumidity.setBackgroundColor(alertBackgroundColor);

        cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalRedColor);

        int alertTextColor;

        alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
        cell12.labelDescription.setTextColor(alertTextColor);

        // Is there Alert for temp ?
        if (mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime)) {
          cell12.labelValue1.setTextColor(alertTextColor);
          cell12.labelValue1Unit.setTextColor(alertTextColor);

          if (GlobalData.globalTheme.themeNr != 0)
          {
            Bitmap mb2 = ((BitmapDrawable) (cell12.imageValue1.getDrawable())).getBitmap();
            Bitmap bm;
            bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
            cell12.imageValue1.setImageBitmap(bm);
          }

        }

        // Is there alert for humidity ?
        if (mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime)) {
          cell12.labelValue2.setTextColor(alertTextColor);
          cell12.labelValue2Unit.setTextColor(alertTextColor);

          if (GlobalData.globalTheme.themeNr != 0)
          {
            Bitmap mb2 = ((BitmapDrawable) (cell12.imageValue2.getDrawable())).getBitmap();
            Bitmap bm;
            bm = RMTabhostViewControllerFrag.colorImage(mb2, alertTextColor);
            cell12.imageValue2.setImageBitmap(bm);
          }
        }

      }

      else
      {
        long utc;
        long timeoutTimeInSeconds;
        // This builder measures the last-seen timeout from the device's lastRefreshTime, not from
        // the XML update time or the device clock.
        utc = devRec.lastRefreshTime;
        timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

        // last seen timeout
        if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) || (devRec.lowbattery == true) || (devRec.lastseen == 0))

        {
          rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

          cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
          cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

          cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalYellowColor);

          cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }
        else
        {
          if (scannedRec.alertWasActiveMarker) {
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));

            cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
            cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));

            cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalOrangeColor);

            cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
          }
        }
      }
    }
    else {
      rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

      cell12.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
      cell12.labelLeftHumidity.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));

      cell12.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell12.layoutContent, 15, GlobalData.globalYellowColor);

      cell12.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));

    }

    float height;
    // Height 95 dip, or 115 with a coupled sensor; the non-full style always uses 115.
    height = 95.0f;
    if (numberOfCoupledTemperatureSensors == 1) {
      height = 115.0f;

    }

    if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
      rowView.setBackgroundColor(Color.WHITE);
      height = 115.0f;
    }
    // The height may change for rows of a hidden virtual device.
    height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height);
    rowViewSetHeight(rowView, height);

    return rowView;
  }


	//
	// Test function: refreshes the parent list adapter
	//
	void testtest() {
		// Asks the controller's eventAdapter to rebind its rows.
		parentVC.eventAdapter.notifyDataSetChanged();
	}
	
	
	//
	// Test for "getLocationOnScreen", adds the triangle to the given view holder
	//
	ViewHolderMeasurementTyp12 addTriangle2(ViewHolderMeasurementTyp12 cell12) {
		
		// Same placement as addTriangle, but working on a holder and requesting a rebind once both
		// positions are known.
		float scale = getContext().getResources().getDisplayMetrics().density;		

		// A) Hole die X Y Koordinaten über das Alert2 Image
		int[] locationCell = new int[2];
		// Screen coordinates of the second alert dot and of the top separator; both stay 0 until
		// the views are laid out.
		cell12.imageAlert2Set.getLocationOnScreen(locationCell);

		// B) Hole die Top Position des labelTopSeparator Layouts
		// (Location bezieht sich auf die Gesamtbildschirm Koordinaten)
		// C) Unser view bezieht sich auf das Zell Layout, also ziehen wir die Werte von A) und B) voneinander ab
		
		int[] locationLTS = new int[2];
		cell12.labelTopSeparator.getLocationOnScreen(locationLTS);

		
		if (cell12.viewTriangle == null) {
			// The triangle is only created once both views have a screen position and none exists
			// yet.
			if (locationCell[0] != 0 && locationLTS[1] != 0) {
				
								
				testtest();
				
				// C
				float xAlert2Image = locationCell[0];
				// The vertical offset is relative to the separator, centred on the dot. Example:
				// dot top 640, separator top 600, dot height 40 → 640 - 600 + 20 = 60.
				float yAlert2Image = locationCell[1] - locationLTS[1] + cell12.imageAlert2Set.getHeight()/2;
				
				
				RMTriangle viewTriangle = new RMTriangle(this.getContext());
				// The triangle is 15 by 20 dip, converted with the screen density.
				RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams((int)(15*scale), (int)(20*scale));
				
				// Position des Dreiecks: linker Rand und vertikale Mitte des Alert2 Images
				paramsTriangle.leftMargin = (int) xAlert2Image + 0;
				paramsTriangle.topMargin = (int) yAlert2Image + 0;
				
				viewTriangle.setBackgroundColor(Color.TRANSPARENT);
				viewTriangle.drawMode=1;
				viewTriangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
				viewTriangle.setLayoutParams(paramsTriangle);
				cell12.viewTriangle = viewTriangle;
				
				// Added to the holder's RelativeLayout, where the margins place it at the computed
				// position.
				cell12.layoutAbsolut.addView(viewTriangle, paramsTriangle);

				
				// debug output:
				RMDbgLog.e("RMINFO", "Triangle X= " + xAlert2Image + "  Y= " + yAlert2Image);
				
			} else {
				RMDbgLog.e("RMINFO", "Error X= " + locationCell[0] + "  Y= " + locationCell[1]);
				
			}
			
			
		} else {
			RMDbgLog.e("RMINFO", " " + cell12.row +  ": NULL 2");
		}

		return cell12;
		
	}
	
	
	//
	// Test for "getLocationOnScreen", adds the triangle to the view holder of the given row view
	//
	View addTriangle(View rowView) {
		
		// Places a triangle beside the second alert dot of the row's type 12 holder, at most once
		// per holder.
		float scale = getContext().getResources().getDisplayMetrics().density;		

		// Hole den View Holder der Zelle, dem das Triangle angehört
		ViewHolderMeasurementTyp12 cell12  = (ViewHolderMeasurementTyp12) rowView.getTag();
		int[] locationCell = new int[2];
		
		// A) Hole die X Y Koordinaten über das Alert2 Image
		cell12.imageAlert2Set.getLocationOnScreen(locationCell);

		// B) Hole die Top Position des labelTopSeparator Layouts
		// (Location bezieht sich auf die Gesamtbildschirm Koordinaten)
		int[] locationLTS = new int[2];
		cell12.labelTopSeparator.getLocationOnScreen(locationLTS);

		
		if (cell12.viewTriangle == null) {
			// Zero coordinates mean the row is not yet on screen; nothing is added and the next
			// bind retries.
			if (locationCell[0] != 0 && locationLTS[1] != 0) {
	
				
				// C) Werte von A) und B) voneinander abziehen
				float coordX = locationCell[0] - 0;
				// Example: dot at y 900, separator at y 860, dot height 30 → 900 - 860 + 15 = 55
				// pixels from the top.
				float coordY = locationCell[1] - locationLTS[1] + cell12.imageAlert2Set.getHeight()/2 - 0;
				
				
				RMTriangle viewTriangle = new RMTriangle(this.getContext());
				RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams((int)(15*scale), (int)(20*scale));
				
				// Position des Dreiecks: linker Rand und vertikale Mitte des Alert2 Images
				paramsTriangle.leftMargin = (int) coordX + 0;
				paramsTriangle.topMargin = (int) coordY + 0;
				
				viewTriangle.setBackgroundColor(Color.TRANSPARENT);
				viewTriangle.drawMode=1;
				viewTriangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
				viewTriangle.setLayoutParams(paramsTriangle);
				// Stored in the holder so later binds find it and do not add a second triangle.
				cell12.viewTriangle = viewTriangle;
				
				// The triangle lives inside the row's RelativeLayout and is shown or hidden with
				// edit mode.
				cell12.layoutAbsolut.addView(viewTriangle, paramsTriangle);

				
				// debug output:
				RMDbgLog.e("RMINFO", "Triangle X= " + coordX + "  Y= " + coordY);
								
			} else {
				RMDbgLog.e("RMINFO", "Error X= " + locationCell[0] + "  Y= " + locationCell[1]);
			}
			
			
		} else {
			RMDbgLog.e("RMINFO", " " + cell12.row +  ": NULL 2");
		}
		
		// The row view is returned unchanged; only its holder gains the triangle.
		return rowView;
		
	}
	
	
	//
	// Load the rain sensor measurements of a sensor from the RMMeasurementsCache_(sensorID).xml cache file
	//
	public ArrayList<RMRainSensorMeasurementRecord> loadRainSensorMeasurementsFromApplicationCache(String sensorID) {
		
    	// debug data for time measurement
    	long timeStart = System.currentTimeMillis();
    	RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache ");
    		
    	// Only controls which log line is written; the returned list is the same either way.
    	Boolean loaded = false;
    	ArrayList<RMRainSensorMeasurementRecord> arrayLoaded = new ArrayList<RMRainSensorMeasurementRecord>();
    	
        // Same name that deleteDevice removes for rain sensors.
        String fileName = String.format("RMMeasurementsCache_%s", sensorID);
        fileName += ".xml";		    		
    		
    	try {
    		
    		// Reads a Java-serialized object from the app's private files.
    		FileInputStream f_in = context.openFileInput (fileName);
    		BufferedInputStream bufStream = new BufferedInputStream (f_in);
    		ObjectInputStream obj_in = new ObjectInputStream (bufStream);
    		
    		
    		Object obj = obj_in.readObject ();
    		// Accepted only when the object is an ArrayList whose first element is a rain
    		// measurement record; later elements are not checked before the copy.
    		if (obj instanceof ArrayList)
    		{
    			// cast Object to arrayList
    			ArrayList<?> arrList = (ArrayList<?>) obj;
    			// check size of arrayList if not zero
    			if (arrList.size() > 0) {
    				// check type of the first object of the array
	    			Object objMesRec = arrList.get(0);
	    			if (objMesRec instanceof RMRainSensorMeasurementRecord) {
	    				arrayLoaded = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>) arrList );
	    				loaded = true;
	    			}
    			} else { // empty array, sligthly ok
    				// An empty list counts as a successful load with zero entries.
    				loaded = true;
    			}
    		}
    		
    	} 
    	catch (Throwable e)
    	{
    		// Error
    		RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache Exception: " + e.toString());
    	}		
		
    	
    	if (loaded) {
    		RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache " + sensorID + " " + arrayLoaded.size() + " datasets");
    	}
    	else {
    		RMDbgLog.i("RMINFO", "Dashboard: loadMeasurementsFromApplicationCache " + sensorID + " error");
    	}
		
    	// debug data for time measurement
    	long timeStop = System.currentTimeMillis();
    	// Logs the time taken in milliseconds and the number of entries.
    	RMDbgLog.i("RMINFO", "Dashboard: " + sensorID + " time for loadMeasurementsFromApplicationCache " + (timeStop-timeStart) + " ms, datasets " + arrayLoaded.size());
		
		return arrayLoaded;
	}


    /**
     * Builds the cell for the sensor with four temperature and four humidity values: positions 0
     * to 3 fill the T labels and 4 to 7 the H labels, and alert dot i combines positions i and i +
     * 4.
     */
    View setGUIAndMeasurementForType_11(View rowView, ViewGroup parent, int row)
    {
        //check if cell must be created
        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null))
        {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // Inflates when there is no recycled view or its tag is not a type 11 holder.
        if ((rowView == null) || (classNameViewholder.equals(RMDashBoardCellFrag.ViewHolderMeasurementTyp11.class.getName() ))== false)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);

            RMDashBoardCellFrag.ViewHolderMeasurementTyp11 viewHolder11 = new RMDashBoardCellFrag.ViewHolderMeasurementTyp11();


            viewHolder11.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelTopSeparator);
            viewHolder11.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutContent);
            viewHolder11.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelLeft);
            viewHolder11.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescription);
            viewHolder11.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelMoreInfo);

            viewHolder11.labelDescriptionValue1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue1);
            viewHolder11.labelDescriptionValue2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue2);
            viewHolder11.labelDescriptionValue3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue3);
            viewHolder11.labelDescriptionValue4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue4);

            viewHolder11.labelValueT1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1);
            viewHolder11.labelValueT2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2);
            viewHolder11.labelValueT3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3);
            viewHolder11.labelValueT4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4);
            viewHolder11.labelValueT1Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1Unit);
            viewHolder11.labelValueT2Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2Unit);
            viewHolder11.labelValueT3Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3Unit);
            viewHolder11.labelValueT4Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4Unit);
            viewHolder11.labelValueH1 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1);
            viewHolder11.labelValueH2 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2);
            viewHolder11.labelValueH3 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3);
            viewHolder11.labelValueH4 = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4);
            viewHolder11.labelValueH1Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1Unit);
            viewHolder11.labelValueH2Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2Unit);
            viewHolder11.labelValueH3Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3Unit);
            viewHolder11.labelValueH4Unit = (TextView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4Unit);

            viewHolder11.imageAlert1Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert1Set);
            viewHolder11.imageAlert2Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert2Set);
            viewHolder11.imageAlert3Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert3Set);
            viewHolder11.imageAlert4Set = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert4Set);

            viewHolder11.imageValueT = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueT);
            viewHolder11.imageValueH = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueH);

            viewHolder11.layoutImages = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutImages);
            viewHolder11.layoutValue1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue1);
            viewHolder11.layoutValue2 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue2);
            viewHolder11.layoutValue3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue3);
            viewHolder11.layoutValue4 = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue4);

            viewHolder11.layoutEdit =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Edit);
            viewHolder11.layoutMeasurement =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutMeasurement);
            viewHolder11.layoutDescriptionMoreInfo =(LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_layout_DescriptionMoreInfo);

            viewHolder11.imageUp = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Up);
            viewHolder11.imageDown = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Down);
            viewHolder11.imageDelete = (ImageView)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Delete);

            viewHolder11.layoutImageUp = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Up);
            viewHolder11.layoutImageDown = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Down);
            viewHolder11.layoutImageDelete = (LinearLayout)rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Delete);

            viewHolder11.shrinkDone = false;

            rowView.setTag(viewHolder11);

        }

        RMDashBoardCellFrag.ViewHolderMeasurementTyp11 cell11 = (RMDashBoardCellFrag.ViewHolderMeasurementTyp11)rowView.getTag();
        cell11.row = row;

        LinearLayout linlay = (LinearLayout)rowView.findViewById( R.id.RMDashBoardTyp11Cell );
        // rowView becomes the themed inner layout for colouring and sizing.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor =  GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(cell11.layoutContent, 255, milkglasColor );
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);

        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

        // The image column and all four value groups start hidden and are opened again outside
        // edit mode.
        cell11.layoutImages.setVisibility(View.GONE);

        cell11.layoutValue1.setVisibility(View.GONE);
        cell11.layoutValue2.setVisibility(View.GONE);
        cell11.layoutValue3.setVisibility(View.GONE);
        cell11.layoutValue4.setVisibility(View.GONE);


        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();


        cell11.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell11.labelTopSeparator.getLayoutParams();
        params.height = (int)px;
        cell11.labelTopSeparator.setLayoutParams(params);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)cell11.labelTopSeparator.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);


        if (GlobalData.isSampleSensorID( devRec.scannedAndUserData.sensorID ))
        {
            cell11.labelDescription.setText( GlobalData.getSampleSensorNameString( devRec.scannedAndUserData.sensorID  ) );
        }
        else
        {
            cell11.labelDescription.setText( devRec.scannedAndUserData.sensorUserDescription );
        }

        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

        // Only two icons: image 0 for the temperature column and image 1 for the humidity column.
        cell11.imageValueT.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        cell11.layoutValue1.setVisibility(View.VISIBLE);
        cell11.imageValueH.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        cell11.layoutValue2.setVisibility(View.VISIBLE);

        int textColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell11.labelLeft.setVisibility(View.GONE);
            cell11.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite );
            cell11.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite );

        }
        else
        {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth( cell11.labelLeft ,"",0);
            cell11.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark );
            cell11.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark );
        }

        cell11.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        cell11.labelMoreInfo.setText( String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID) );

        cell11.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell11.layoutContent, textColor);


        // Edit mode gives the description 60 and the measurement area 40 of the weight; normal
        // mode 45 and 55.
        if (  parentVC.isEditing )
        {
            cell11.layoutValue1.setVisibility(View.GONE);
            cell11.layoutValue2.setVisibility(View.GONE);
            cell11.layoutValue3.setVisibility(View.GONE);
            cell11.layoutValue4.setVisibility(View.GONE);

            cell11.layoutEdit.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams paramsL  = (LinearLayout.LayoutParams)cell11.layoutDescriptionMoreInfo.getLayoutParams();
            paramsL.weight = 60.0f;
            cell11.layoutDescriptionMoreInfo.setLayoutParams(paramsL);

            LinearLayout.LayoutParams paramsR  = (LinearLayout.LayoutParams)cell11.layoutMeasurement.getLayoutParams();
            paramsR.weight = 40.0f;
            cell11.layoutMeasurement.setLayoutParams(paramsR);

            cell11.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete() );
            cell11.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown() );
            cell11.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp() );
            GlobalData.globalTheme.setSymbolGoneForTheme(cell11.layoutImageUp);
            cell11.imageDelete.setTag(cell11);
            cell11.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RMDashBoardCellFrag.ViewHolderMeasurementTyp11 cell = (RMDashBoardCellFrag.ViewHolderMeasurementTyp11)v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });

            cell11.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            cell11.imageUp.setTag(cell11);
            cell11.imageDown.setTag(cell11);
            setMoveListeners(cell11.imageUp, cell11.imageDown, cell11.row);
        }
        else
        {
            cell11.layoutImages.setVisibility(View.VISIBLE);
            cell11.layoutValue1.setVisibility(View.VISIBLE);
            cell11.layoutValue2.setVisibility(View.VISIBLE);
            cell11.layoutValue3.setVisibility(View.VISIBLE);
            cell11.layoutValue4.setVisibility(View.VISIBLE);

            cell11.layoutEdit.setVisibility(View.GONE);

            LinearLayout.LayoutParams paramsL  = (LinearLayout.LayoutParams)cell11.layoutDescriptionMoreInfo.getLayoutParams();
            paramsL.weight = 45.0f;
            cell11.layoutDescriptionMoreInfo.setLayoutParams(paramsL);

            LinearLayout.LayoutParams paramsR  = (LinearLayout.LayoutParams)cell11.layoutMeasurement.getLayoutParams();
            paramsR.weight = 55.0f;
            cell11.layoutMeasurement.setLayoutParams(paramsR);
        }


        cell11.labelValueT1.setText("?");
        cell11.labelValueT2.setText("?");
        cell11.labelValueT3.setText("?");
        cell11.labelValueT4.setText("?");
        cell11.labelValueT1Unit.setText("");
        cell11.labelValueT2Unit.setText("");
        cell11.labelValueT3Unit.setText("");
        cell11.labelValueT4Unit.setText("");


        cell11.labelValueH1.setText("?");
        cell11.labelValueH2.setText("?");
        cell11.labelValueH3.setText("?");
        cell11.labelValueH4.setText("?");
        cell11.labelValueH1Unit.setText("");
        cell11.labelValueH2Unit.setText("");
        cell11.labelValueH3Unit.setText("");
        cell11.labelValueH4Unit.setText("");

        cell11.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell11.imageAlert4Set.setVisibility(View.INVISIBLE);

        // The non-short-circuit | evaluates both alarm checks. Dot 2, for example, shows when the
        // alarm for position 1 or position 5 is switched on.
        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(0, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(4, sensorType)))
        {
            cell11.imageAlert1Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(1, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(5, sensorType)))
        {
            cell11.imageAlert2Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(2, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(6, sensorType)))
        {
            cell11.imageAlert3Set.setVisibility(View.VISIBLE);
        }

        if ((devRec.alarmSettings3Plus1Sensor.isAlertActive(3, sensorType) |
                devRec.alarmSettings3Plus1Sensor.isAlertActive(7, sensorType)))
        {
            cell11.imageAlert4Set.setVisibility(View.VISIBLE);
        }


        int maxTextsize = 12;
        int maxTextwidth = 40;

        // The width measured on the first temperature unit label is used for all eight unit
        // labels.
        int realWidthLabelUnit = cell11.labelValueT1Unit.getWidth();
        cell11.labelValueT1Unit.setMaxLines(1);
        if (realWidthLabelUnit > 0)
        {
            maxTextwidth = realWidthLabelUnit;
        }

        // The unit list of this type must hold at least eight entries; a shorter list throws here
        // and getView's fallback takes over.
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT1Unit , arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT2Unit , arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT3Unit , arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueT4Unit , arrayUnitsStr.get(3), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH1Unit , arrayUnitsStr.get(4), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH2Unit , arrayUnitsStr.get(5), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH3Unit , arrayUnitsStr.get(6), maxTextsize, maxTextwidth);
        GlobalData.AutoShrinkTextToFit(cell11.labelValueH4Unit , arrayUnitsStr.get(7), maxTextsize, maxTextwidth);


        if (devRec.measurements3Plus1Sensor.size() > 0)
        {
            RM3Plus1MeasurementRecord mesRec = devRec.measurements3Plus1Sensor.get(0);

            float value1 = mesRec.getValueForPosition(0, sensorType);
            float value2 = mesRec.getValueForPosition(1, sensorType);
            float value3 = mesRec.getValueForPosition(2, sensorType);
            float value4 = mesRec.getValueForPosition(3, sensorType);
            float value5 = mesRec.getValueForPosition(4, sensorType);
            float value6 = mesRec.getValueForPosition(5, sensorType);
            float value7 = mesRec.getValueForPosition(6, sensorType);
            float value8 = mesRec.getValueForPosition(7, sensorType);


            cell11.labelValueT1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
            cell11.labelValueT2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));
            cell11.labelValueT3.setText(GlobalData.getFormattedValueString(2, arrayFormatStr, value3));
            cell11.labelValueT4.setText(GlobalData.getFormattedValueString(3, arrayFormatStr, value4));

            cell11.labelValueH1.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, value5));
            cell11.labelValueH2.setText(GlobalData.getFormattedValueString(5, arrayFormatStr, value6));
            cell11.labelValueH3.setText(GlobalData.getFormattedValueString(6, arrayFormatStr, value7));
            cell11.labelValueH4.setText(GlobalData.getFormattedValueString(7, arrayFormatStr, value8));

            // Alert state turns the row red; per-value alert colours are only applied in non-zero
            // themes, each using whether that position has a high or low alert.
            if (mesRec.hasAlert())
            {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalRedColor);
                cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));
                if ( GlobalData.globalTheme.themeNr != 0 ) {
                    cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));

                    boolean hasAlert = mesRec.hasHighOrLowAlertForIndex(0);
                    cell11.labelValueT1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(1);
                    cell11.labelValueT2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(2);
                    cell11.labelValueT3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(3);
                    cell11.labelValueT4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueT4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(4);
                    cell11.labelValueH1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(5);
                    cell11.labelValueH2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(6);
                    cell11.labelValueH3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));

                    hasAlert = mesRec.hasHighOrLowAlertForIndex(7);
                    cell11.labelValueH4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                    cell11.labelValueH4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlert));
                } }
            else
            {
                // The XML update time stands in for "now" when non-zero; otherwise the device
                // clock in seconds.
                long utc = xmlDataUpdateTime;
                if (utc == 0)
                {
                    utc = System.currentTimeMillis() / 1000;
                }

                // sensor not seen within its timeout or battery low: show warning
                long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType( sensorType );

                // Yellow when overdue, low battery or never seen; orange after a past alert; green
                // otherwise.
                if (devRec.lastseen < utc - timeoutTimeInSeconds ||
                        devRec.lowbattery ||
                        devRec.lastseen == 0) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalYellowColor);
                    cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
                else {

                    if ( scannedRec.alertWasActiveMarker )
                    {
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalOrangeColor);
                        cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));

                    }
                }
            }

        }
        else
        {
            // no measurement available: show warning
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell( GlobalData.globalYellowColor) );
            cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell11.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalYellowColor);
            cell11.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }


        if ( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false )
        {
            rowView.setBackgroundColor( Color.WHITE );
        }


        // Fixed height of 125 dip, without the virtual-device adjustment.
        float height = 125.0f;

        rowViewSetHeight( rowView, height);

        return rowView;
    }


    // builds and fills the row view for a smoke detector device
    View setGUIAndMeasurementForType_0A(View rowView, ViewGroup parent, int row) {

        // Reuse is decided by the class name of the type 0A holder.
        String classNameViewholder = "";
        if ((rowView != null) && (rowView.getTag() != null)) {
            classNameViewholder = rowView.getTag().getClass().getName();
        }

        // Inflates the smoke detector layout when there is no recycled view or its tag is another
        // holder.
        if ((rowView == null) || !classNameViewholder.equals(ViewHolderMeasurementTyp0A.class.getName())) {

            // inflate a new row view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_type_0a_cell, parent, false);

            // configure view holder
            ViewHolderMeasurementTyp0A viewHolder = new ViewHolderMeasurementTyp0A();

            viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_layoutContent);
            viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelMoreInfo);
            viewHolder.labelAL1 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL1);
            viewHolder.labelAL2 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL2);
            viewHolder.labelAL3 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL3);
            viewHolder.labelAL4 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL4);

            viewHolder.imageAlert1Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert4Set);

            viewHolder.labelValueAlarm1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm1);
            viewHolder.labelValueAlarm2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm2);
            viewHolder.labelValueAlarm3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm3);
            viewHolder.labelValueAlarm4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm4);
                        
            viewHolder.imageValueT1 = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_imageT1);
            viewHolder.labelValueT1 = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1);
            viewHolder.labelValueT1Unit = (TextView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1Unit);
            
            viewHolder.imageAlertT1Set = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_AlertT1Set);
            
            viewHolder.layoutAlarm1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue1);
            viewHolder.layoutAlarm2 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue2);
            viewHolder.layoutAlarm3 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue3);
            viewHolder.layoutAlarm4 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue4);
            viewHolder.layoutValueT1 = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutT1);

            viewHolder.layoutEdit = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_layout_DescriptionMoreInfo);
            
            viewHolder.imageUp = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Up);
            viewHolder.imageDown = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Down);
            viewHolder.imageDelete = (ImageView)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Delete);
            
            viewHolder.layoutImageUp = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Delete);
            
            viewHolder.shrinkDone = false;
            
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolderMeasurementTyp0A cell0A = (ViewHolderMeasurementTyp0A) rowView.getTag();
        cell0A.row = row;
        
        
        LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell);
        
        // rowView becomes the themed inner layout for colouring and sizing.
        rowView = GlobalData.globalTheme.setSubviewFonts(linlay);

        int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        cell0A.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(cell0A.layoutContent, 255,milkglasColor);
        
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        
        cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        
        
        RMSensorDeviceRecord devRec = parentVC.GetbyId(row);
        
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
        
        
        parentVC.GetXMLDataUpdateTime();
        
        
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        // Image 4 is the temperature icon, and unit 4 and format 4 belong to the temperature
        // value.
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // top separator
        cell0A.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
                context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = cell0A.labelTopSeparator.getLayoutParams();
        params.height = (int)px;
        cell0A.labelTopSeparator.setLayoutParams(params);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell0A.labelTopSeparator.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);

        // label description 
        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            cell0A.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        }
        else {
            cell0A.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }
        
        String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();
        
        // value image Temperature
        cell0A.imageValueT1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4),
                        "drawable", context.getPackageName()));
            
        
        int textColor; 
        
        // Full-background style hides the strip and uses white dots for all five alerts; the other
        // style uses the standard strip and dark dots.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell0A.labelLeft.setVisibility(View.GONE);
            
            cell0A.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);
            cell0A.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else {
            textColor = Color.BLACK;
            GlobalData.setStandardLeftWidth(cell0A.labelLeft, "", 0);
            
            cell0A.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);
            cell0A.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }

        // label info for last seen time and sensor ID
        cell0A.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        cell0A.labelMoreInfo.setText( String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID) );
        
        
        // Text colours are set label by label here rather than through setTextColorForSubviews.
        cell0A.labelDescription.setTextColor(textColor);
        cell0A.labelMoreInfo.setTextColor(textColor);
        cell0A.labelAL1.setTextColor(textColor);
        cell0A.labelAL2.setTextColor(textColor);
        cell0A.labelAL3.setTextColor(textColor);
        cell0A.labelAL4.setTextColor(textColor);
        
        cell0A.labelValueAlarm1.setTextColor(textColor);
        cell0A.labelValueAlarm2.setTextColor(textColor);
        cell0A.labelValueAlarm3.setTextColor(textColor);
        cell0A.labelValueAlarm4.setTextColor(textColor);
        
        cell0A.labelValueT1Unit.setTextColor(textColor);
        cell0A.labelValueT1.setTextColor(textColor);
        
        
        // Edit mode hides the four alarm rows and the temperature row and shows the delete and
        // move symbols.
        if (parentVC.isEditing) {
            cell0A.layoutAlarm1.setVisibility(View.GONE);
            cell0A.layoutAlarm2.setVisibility(View.GONE);
            cell0A.layoutAlarm3.setVisibility(View.GONE);
            cell0A.layoutAlarm4.setVisibility(View.GONE);
            cell0A.layoutValueT1.setVisibility(View.GONE);
            
            cell0A.layoutEdit.setVisibility(View.VISIBLE);
       
            cell0A.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            cell0A.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            cell0A.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            
            GlobalData.globalTheme.setSymbolGoneForTheme(cell0A.layoutImageUp);
            
            cell0A.imageDelete.setTag(cell0A);
            cell0A.imageDelete.setOnClickListener(new View.OnClickListener() {
                   @Override
                public void onClick(View v) {
                       ViewHolderMeasurementTyp0A cell = (ViewHolderMeasurementTyp0A)v.getTag();
                    dialogDeleteDevice(cell.row);
                }
            });
            
            cell0A.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 }
            });

            
            cell0A.imageUp.setTag(cell0A);
            
            cell0A.imageDown.setTag(cell0A);
            setMoveListeners(cell0A.imageUp, cell0A.imageDown, cell0A.row);
            
        }
        else {
            cell0A.layoutAlarm1.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm2.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm3.setVisibility(View.VISIBLE);
            cell0A.layoutAlarm4.setVisibility(View.VISIBLE);
            cell0A.layoutValueT1.setVisibility(View.VISIBLE);
            
            
            cell0A.layoutEdit.setVisibility(View.GONE);
        }

        
        // Fixed captions SMOKE_02 to SMOKE_05 for the four alarm rows.
        cell0A.labelAL1.setText(NSLocalizedString(R.string.SMOKE_02));                 
        cell0A.labelAL2.setText(NSLocalizedString(R.string.SMOKE_03));
        cell0A.labelAL3.setText(NSLocalizedString(R.string.SMOKE_04));
        cell0A.labelAL4.setText(NSLocalizedString(R.string.SMOKE_05));

        
        // Every alarm row carries the same text SMOKE_06, hidden until its measured value is
        // non-zero.
        cell0A.labelValueAlarm1.setText(NSLocalizedString(R.string.SMOKE_06));  
        cell0A.labelValueAlarm2.setText(NSLocalizedString(R.string.SMOKE_06));     
        cell0A.labelValueAlarm3.setText(NSLocalizedString(R.string.SMOKE_06));     
        cell0A.labelValueAlarm4.setText(NSLocalizedString(R.string.SMOKE_06));     
        
        cell0A.labelValueAlarm1.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm2.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm3.setVisibility(View.INVISIBLE);
        cell0A.labelValueAlarm4.setVisibility(View.INVISIBLE);
        
        
        // Temperature value weight 25; the four alarm labels share one params object with weight
        // 35.
        LinearLayout.LayoutParams paramsLabelValueT1 = 
                                (LinearLayout.LayoutParams)cell0A.labelValueT1.getLayoutParams();
        paramsLabelValueT1.weight = 25.0f;
        cell0A.labelValueT1.setLayoutParams(paramsLabelValueT1);
       
        LinearLayout.LayoutParams paramsLabelValue = 
                (LinearLayout.LayoutParams)cell0A.labelValueAlarm1.getLayoutParams();
        paramsLabelValue.weight = 35.0f;
        cell0A.labelValueAlarm1.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm2.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm3.setLayoutParams(paramsLabelValue);
        cell0A.labelValueAlarm4.setLayoutParams(paramsLabelValue);
        
        // default values
        cell0A.labelValueT1.setText("?");			
        cell0A.labelValueT1Unit.setText("");
        
        cell0A.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlert4Set.setVisibility(View.INVISIBLE);
        cell0A.imageAlertT1Set.setVisibility(View.INVISIBLE);
        
        
        // Dots 1 to 4 follow the alarms switched on for positions 0 to 3 and the temperature dot
        // follows position 4.
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(0, sensorType)) {
            cell0A.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(1, sensorType)) {
            cell0A.imageAlert2Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(2, sensorType)) {
            cell0A.imageAlert3Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(3, sensorType)) {
            cell0A.imageAlert4Set.setVisibility(View.VISIBLE);
        }
        
        if (devRec.alarmSettingsSmokeDetector.isAlertActive(4, sensorType)) {
            cell0A.imageAlertT1Set.setVisibility(View.VISIBLE);
        }
        
        
        cell0A.labelValueT1Unit.setText(arrayUnitsStr.get(4));
        
        
        if (devRec.measurementsSmokeDetector.size() > 0) {
            RMSmokeDetectorMeasurementRecord mesRec = devRec.measurementsSmokeDetector.get(0);
            
            float value1 = mesRec.getValueForPosition(0, sensorType);
            float value2 = mesRec.getValueForPosition(1, sensorType);
            float value3 = mesRec.getValueForPosition(2, sensorType);
            float value4 = mesRec.getValueForPosition(3, sensorType);

            
            // A non-zero value at positions 0 to 3 makes that row's SMOKE_06 text visible.
            if (value1 != 0) {
                cell0A.labelValueAlarm1.setVisibility(View.VISIBLE);
            }
            
            if (value2 != 0) {
                cell0A.labelValueAlarm2.setVisibility(View.VISIBLE);
            }
            
            if (value3 != 0) {
                cell0A.labelValueAlarm3.setVisibility(View.VISIBLE);
            }
            
            if (value4 != 0) {
                cell0A.labelValueAlarm4.setVisibility(View.VISIBLE);
            }
            
            
            // Position 4 is the temperature, formatted with format entry 4.
            float valueT1 = mesRec.getValueForPosition(4, sensorType); 
            
            cell0A.labelValueT1.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, valueT1)); 

            
            // Alert state turns the row red and gives the alert colour to each alarm row and to
            // the temperature in alarm; the temperature icon is re-tinted in non-zero themes.
            if (mesRec.hasAlert()) {
                
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
            
                cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                
                cell0A.layoutContent = 
                    (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalRedColor);

                
                int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                
                cell0A.labelDescription.setTextColor(alertTextColor);

                if (mesRec.isAlarmActiveInMeasurement(0, sensorType)) {
                    cell0A.labelValueAlarm1.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(1, sensorType)) {
                    cell0A.labelValueAlarm2.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(2, sensorType)) {
                    cell0A.labelValueAlarm3.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(3, sensorType)) {
                    cell0A.labelValueAlarm4.setTextColor(alertTextColor);
                }
                
                if (mesRec.isAlarmActiveInMeasurement(4, sensorType)) {
                    cell0A.labelValueT1.setTextColor(alertTextColor);
                    cell0A.labelValueT1Unit.setTextColor(alertTextColor);
                    
                    if (GlobalData.globalTheme.themeNr != 0) {
                    
                        Bitmap   mb2 = ((BitmapDrawable)cell0A.imageValueT1.getDrawable()).getBitmap();
                        Bitmap     bm = RMTabhostViewControllerFrag.colorImage(mb2,alertTextColor);
                                        
                        cell0A.imageValueT1.setImageBitmap(bm);  
                    }
                }
            }
            else {
                
                // The last-seen check is measured from the device's lastRefreshTime.
                long utc = devRec.lastRefreshTime;
                long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
                
                
                if ((devRec.lastseen < utc - timeoutTimeInSeconds) || devRec.lowbattery || (devRec.lastseen == 0)) {
                    // warning
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        
                    cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                
                    cell0A.layoutContent = 
                            (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalYellowColor);
                    
                    cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                    
                }
                else {
                    // no warning
                    // check if alert was active
                
                    if (scannedRec.alertWasActiveMarker) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));    
                    cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                
                    cell0A.layoutContent = 
                            (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalOrangeColor);
                    
                    cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
                    }
                }
            }
        }      
        else {
            // No measurement yet: yellow.
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
           
            cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            
            cell0A.layoutContent = 
                    (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255,GlobalData.globalYellowColor);
            
            cell0A.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
            
        }

        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        
        // Fixed height of 130 dip.
        float height = 130.0f; 
        
        rowViewSetHeight(rowView, height);
        
        return rowView;
    }


    /**
     * Overlays a virtual station on a row already built by setGUIForTypes_01_to_07_and_09: it
     * reads the member devices listed in sensorMore (index 0 outdoor temperature and humidity, 1
     * rain, 2 wind, 4 indoor, index 3 not read) and fills four value slots and the state colour
     * from them.
     */
    View setGUIAndMeasurementForType_FF(View rowView, ViewGroup parent, int position) {
        // The row must already carry a ViewHolderMeasurement tag, which the standard builder sets
        // just before this call.
        ViewHolderMeasurement cell = (ViewHolderMeasurement)rowView.getTag();

        RMSensorDeviceRecord devRec = parentVC.GetbyId(position);
        RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(position);
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);
        ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);

        //gust label is not used in this cell type
        //dont know the value now yet
        cell.labelGust.setVisibility(View.GONE);
        // All values start as "?" and units as empty; each slot is filled only when its member
        // device has data.
        cell.labelValue1.setText("?");
        cell.labelValue2.setText("?");
        cell.labelValue3.setText("?");
        cell.labelValue4.setText("?");
        cell.labelValue1Unit.setText("");
        cell.labelValue2Unit.setText("");
        cell.labelValue3Unit.setText("");
        cell.labelValue4Unit.setText("");
        cell.labelValue1Unit.setVisibility(View.VISIBLE);
        cell.labelValue2Unit.setVisibility(View.VISIBLE);
        cell.labelValue3Unit.setVisibility(View.VISIBLE);
        cell.labelValue4Unit.setVisibility(View.VISIBLE);

        RMSensorDeviceRecord devRecTempOutdoor = null;
        RMSensorDeviceRecord devRecRain = null;
        RMSensorDeviceRecord devRecWind = null;
        RMSensorDeviceRecord devRecTempIndoor = null;
        boolean hasAlertTempOutdoor = false;
        boolean hasAlertHumOutdoor = false;
        boolean hasAlertWind = false;

        boolean alertWasActiveTempOutdoor = false;
        boolean alertWasActiveRain = false;
        boolean alertWasActiveWind = false;
        long lastSeenTime = 0;

        //sensor IDs of the station's devices, separated by ';'
        String strIDs = devRec.scannedAndUserData.sensorMore;
        // Example: "a;b;c;d;e" gives a outdoor, b rain, c wind and e indoor; d is skipped. Missing
        // or unknown ids leave "---" in the ID texts and a null record.
        String[] arrayIDs = strIDs.split(";");
        String strID1TempOutdoor = "---";
        String strID2 = "---";
        String strID3 = "---";

        if (arrayIDs.length > 0) {
            // A negative index means the id is not on the dashboard; the device record and the
            // scanned record are taken from the two global lists at the same index.
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[0]);
            if (indexDashboard >= 0) {
                strID1TempOutdoor = arrayIDs[0];
                devRecTempOutdoor = GlobalData.arrayDashBoard.get(indexDashboard);
                // The shown last-seen time is the newest of outdoor, rain and wind; an indoor
                // device with a non-zero time then replaces it. Example: 100, 200, 150 → 200, then
                // indoor 120 → 120.
                if (devRecTempOutdoor.lastseen > 0) {
                    lastSeenTime = devRecTempOutdoor.lastseen;
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                alertWasActiveTempOutdoor = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 1) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[1]);
            if (indexDashboard >= 0) {
                strID2 = arrayIDs[1];
                devRecRain = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecRain.lastseen > 0) {
                    if (devRecRain.lastseen >= lastSeenTime || lastSeenTime == 0) {
                        lastSeenTime = devRecRain.lastseen;
                    }
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                alertWasActiveRain = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 2) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[2]);
            if (indexDashboard >= 0) {
                strID3 = arrayIDs[2];
                devRecWind = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecWind.lastseen > 0) {
                    if (devRecWind.lastseen >= lastSeenTime || lastSeenTime == 0) {
                        lastSeenTime = devRecWind.lastseen;
                    }
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                alertWasActiveWind = senRec.alertWasActiveMarker;
            }
        }

        if (arrayIDs.length > 4) {
            int indexDashboard = GlobalData.getSensorIDIndexInList(arrayIDs[4]);
            if (indexDashboard >= 0) {
                String indoorSensorId = arrayIDs[4];
                devRecTempIndoor = GlobalData.arrayDashBoard.get(indexDashboard);
                if (devRecTempIndoor.lastseen > 0) {
                    lastSeenTime = devRecTempIndoor.lastseen;
                }

                //get the correct alertWasActive marker for this device
                RMScannedSensorRecord senRec = GlobalData.arrayScannedSensorIDs.get(indexDashboard);
                boolean alertWasActiveTempIndoor = senRec.alertWasActiveMarker;
            }
        }

        // String DASH_05 is shown when no member has a last-seen time.
        String lastSeenStr = NSLocalizedString(R.string.DASH_05);
        if (lastSeenTime > 0) {
            lastSeenStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastSeenTime);
        }

        //----------------------------------------------------------------------------------------
        //final assembly of the info string
        //----------------------------------------------------------------------------------------
        cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

        // The non-full style lists the three member IDs below the time; full-background style
        // shows only the time.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            cell.labelMoreInfo.setText(String.format("%s\n\nID: %s\nID: %s\nID: %s", lastSeenStr, strID1TempOutdoor, strID2, strID3));
        }
        else {
            //format without the IDs
            cell.labelMoreInfo.setText(String.format("%s\n    ", lastSeenStr));
        }
        //---- cell creation and assembly done ----

        //show value icons
        cell.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        cell.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            cell.imageValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
        }
        else
        {
            //draw a negative of this image for darkMode operation and store it for later use
            Bitmap bm;
            if (bitmapUmbrellaNegative == null) {
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
                bm = RMTabhostViewControllerFrag.negativeImage(srcBitmap, 145);
                bitmapUmbrellaNegative = bm;
            }
            else {
                bm = bitmapUmbrellaNegative;
            }
            cell.imageValue3.setImageBitmap(bm);
        }

        //indoor icon
        cell.imageValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4), "drawable", context.getPackageName()));

        int textColor = Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }

        // cnt is fixed at 4, so all four icons are tinted in non-zero themes.
        int cnt = 4;
        if (GlobalData.globalTheme.themeNr != 0) {

            //apply the selected color theme for images (here onto light gray images)
            if (cnt>0) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue1.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, textColor);
                cell.imageValue1.setImageBitmap(bm);
            }

            if (cnt>1) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue2.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, textColor);
                cell.imageValue2.setImageBitmap(bm);
            }

            if (cnt>2) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue3.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, textColor);
                cell.imageValue3.setImageBitmap(bm);
            }

            if (cnt>3) {
                BitmapDrawable bmd = (BitmapDrawable)cell.imageValue4.getDrawable();
                Bitmap drawnBitmap = bmd.getBitmap();
                Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, textColor);
                cell.imageValue4.setImageBitmap(bm);
            }
        }


        //labels with units
        cell.labelValue1Unit.setMaxLines(1);
        cell.labelValue2Unit.setMaxLines(1);
        cell.labelValue3Unit.setMaxLines(1);
        cell.labelValue4Unit.setMaxLines(1);
        int MAX_FONT_SIZE = 12;
        int standardWidth = 40;
        int realWidthLabelUnit = cell.labelValue1Unit.getWidth();
        if (realWidthLabelUnit > 0) {
            standardWidth = realWidthLabelUnit;
        }
        // Unit entries 0, 1, 2 and 4 match the four slots; entry 3 is not used.
        GlobalData.AutoShrinkTextToFit(cell.labelValue1Unit, arrayUnitsStr.get(0), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue2Unit, arrayUnitsStr.get(1), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue3Unit, arrayUnitsStr.get(2), MAX_FONT_SIZE, standardWidth);
        GlobalData.AutoShrinkTextToFit(cell.labelValue4Unit, arrayUnitsStr.get(4), MAX_FONT_SIZE, standardWidth);

        //alert marker triangles
        cell.imageAlert1Set.setVisibility(View.INVISIBLE);
        cell.imageAlert2Set.setVisibility(View.INVISIBLE);
        cell.imageAlert3Set.setVisibility(View.INVISIBLE);
        cell.imageAlert4Set.setVisibility(View.INVISIBLE);

        //----------------------------------------------------------------------------------------
        // setup content of value fields
        //----------------------------------------------------------------------------------------
        if (devRecTempOutdoor != null) {
            if (devRecTempOutdoor.measurements.size() > 0) {
                RMMeasurementRecord mesRec = devRecTempOutdoor.measurements.get(0);
                // Outdoor temperature and humidity are read as a T_H sensor at positions 0 and 1.
                // They use format indices 0 and 1.
                float value1 = mesRec.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                float value2 = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                cell.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
                cell.labelValue2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));

                // The member's last settings change time is loaded from the cache before the alarm
                // checks use it.
                devRecTempOutdoor.loadLastSettingsChangedTimeFromApplicationCache();
                // Outdoor values are read and checked as a type 03 sensor at positions 0 and 1.
                hasAlertTempOutdoor = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempOutdoor.lastSettingsChangedTime);
                hasAlertHumOutdoor = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempOutdoor.lastSettingsChangedTime);
                boolean hasAlertOutdoor = hasAlertTempOutdoor | hasAlertHumOutdoor;
            }

            if (devRecTempOutdoor.alarmsettings.isAlertActive(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                cell.imageAlert1Set.setVisibility(View.VISIBLE);
            }
            if (devRecTempOutdoor.alarmsettings.isAlertActive(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                cell.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }

        // The rain slot uses the same cached hmax value and file fallback as the rain cell, in
        // millimetres or inches.
        if (devRecRain != null) {
            if (devRecRain.measurementsRainSensor.size() > 0) {
                //show only day rain hmax on dashboard in mm or inch
                float value1;
                if(devRecRain.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    value1 = devRecRain.hmax;
                    RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value station");
                }
                else
                {
                    ArrayList<RMRainSensorMeasurementRecord> arrLoaded = loadRainSensorMeasurementsFromApplicationCache(devRecRain.scannedAndUserData.sensorID);
                    RMRainSensorMeasurementRecord mesRecRain = new RMRainSensorMeasurementRecord();
                    value1 = mesRecRain.getRainValueLast24Hours(devRecRain.measurementsRainSensor, arrLoaded);
                    devRecRain.hmax = value1;
                }

                if (GlobalData.setting_Units_use_mm == false) {
                    value1 = Units.getInchFromMM(value1);
                }
                cell.labelValue3.setText(String.format(Locale.ENGLISH, "%.1f", value1));
            }

            if (devRecRain.alarmSettingsRainSensor.isAlertActive()) {
                cell.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }

        if (devRecWind != null) {
            if (devRecWind.measurementsWindmeter.size() > 0) {
                RMWindmeterMeasurementRecord mesRec = devRecWind.measurementsWindmeter.get(0);
                // Wind speed at position 1, converted from metres per second and formatted with
                // format entry 4, fills slot 4.
                float value2 = mesRec.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
                value2 = Units.getConvertedSpeedFromMeterPerSeconds(value2);
                cell.labelValue4.setText(GlobalData.getFormattedValueString(4, arrayFormatStr, value2));
                hasAlertWind = mesRec.hasAlert();
            }

            if (devRecWind.alarmSettingsWindmeter.isAlertActive()) {
                cell.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        boolean hasAlertIndoor = false;
        if (devRecTempIndoor != null) {
            if (devRecTempIndoor.measurements.size() > 0) {
                RMMeasurementRecord mesRec = devRecTempIndoor.measurements.get(0);
                devRecTempIndoor.loadLastSettingsChangedTimeFromApplicationCache();
                boolean hasAlertTempX = mesRec.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempIndoor.lastSettingsChangedTime);
                boolean hasAlertHumX = mesRec.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, devRecTempIndoor.lastSettingsChangedTime);
                hasAlertIndoor = hasAlertTempX | hasAlertHumX;
            }
        }

        //----------------------------------------------------------------------------------------
        // setup cell background color according to state
        //----------------------------------------------------------------------------------------
        int color;
        //make whole background gray again
        color = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        // The content is reset to the neutral milkglas and the row to green before the state is
        // decided.
        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutContent, 255, color);

        //assume green for now
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        //check device state colors: Green? Yellow? Red?
        if (devRecTempOutdoor != null && devRecRain != null && devRecWind != null) {
            // Red when the outdoor temperature, outdoor humidity or wind is in alert; the rain
            // value never makes the row red.
            if (hasAlertTempOutdoor | hasAlertWind| hasAlertHumOutdoor) {
                //sensor must be in alert state RED

                //make background red
                rowView.setBackgroundColor(GlobalData.globalRedColor);
                // Set to the plain red first and overwritten with the theme's version on the next
                // lines.
                cell.labelLeft.setBackgroundColor(GlobalData.globalRedColor);

                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));

                cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor);

                cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));
                int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                // getCellTextAlertColor with a flag gives each slot its own colour depending on
                // whether that slot is in alert.
                cell.labelValue1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertTempOutdoor));
                cell.labelValue2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertHumOutdoor));
                cell.labelValue3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, false)); //no alert condition for rain here
                cell.labelValue4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlertWind));
                cell.labelValue1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertTempOutdoor));
                cell.labelValue2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor,hasAlertHumOutdoor));
                cell.labelValue3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, false)); //no alert condition for rain here
                cell.labelValue4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor, hasAlertWind));

                //recolor value icons of the values in alert state
                if (GlobalData.globalTheme.themeNr != 0) {
                    if (hasAlertTempOutdoor) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue1.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue1.setImageBitmap(bm);
                    }

                    if (hasAlertHumOutdoor) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue2.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue2.setImageBitmap(bm);
                    }

                    if (hasAlertWind) {
                        BitmapDrawable bmd = (BitmapDrawable)cell.imageValue4.getDrawable();
                        Bitmap drawnBitmap = bmd.getBitmap();
                        Bitmap bm = RMTabhostViewControllerFrag.colorImage(drawnBitmap, alertTextColor);
                        cell.imageValue4.setImageBitmap(bm);
                    }
                }
            } else {
                //needs to check for yellow warning after all..
                //still green color in background here, keyed to orange-red when alertwasactive marker is set; else keyed to yellow in cell
                //additional circumstances that produce a yellow cell: (battery empty, no reception)

                //---- what is the relevant UTC base time (utc) for this sensor -----
                long utcTempOutdoor = devRecTempOutdoor.lastRefreshTime;
                long utcRain = devRecRain.lastRefreshTime;
                long utcWind = devRecWind.lastRefreshTime;
                long utcTempIndoor = 0;
                boolean lowBattIndoor = false;
                // Without an indoor device lastseenIndoor is 1 and utcTempIndoor 0, so 1 >= 0 -
                // timeout passes and the indoor check never fails.
                long lastseenIndoor = 1;
                if (devRecTempIndoor != null) {
                    utcTempIndoor = devRecTempIndoor.lastRefreshTime;
                    lowBattIndoor = devRecTempIndoor.lowbattery;
                    lastseenIndoor = devRecTempIndoor.lastseen;
                }

                //get timeout values for the device types
                long timeoutTimeInSecondsTemp = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                long timeoutTimeInSecondsRain = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
                long timeoutTimeInSecondsWind = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

                if ((devRecTempOutdoor.lastseen >= utcTempOutdoor - timeoutTimeInSecondsTemp) && (devRecTempOutdoor.lowbattery == false) && devRecTempOutdoor.lastseen!=0) {
                    if ((devRecRain.lastseen >= utcRain - timeoutTimeInSecondsRain) && (devRecRain.lowbattery == false) && devRecRain.lastseen != 0) {
                        if ((devRecWind.lastseen >= utcWind - timeoutTimeInSecondsWind) && (devRecWind.lowbattery == false) && devRecWind.lastseen != 0) {
                            if (((lastseenIndoor >= utcTempIndoor - timeoutTimeInSecondsTemp) && (lowBattIndoor == false) && lastseenIndoor != 0)) {

                                //displays a orange-red cell background if alertWasActive marker says that device was in alert state
                                if (alertWasActiveTempOutdoor || alertWasActiveRain || alertWasActiveWind) {
                                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                                    cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                                    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalOrangeColor);
                                    cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
                                }
                            } else {
                                //yellow by indoor sensor state
                                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                                cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                                cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                                cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                            }
                        } else {
                            //yellow by wind sensor state
                            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                            cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                        }
                    } else {
                        //yellow by rain sensor state
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                        cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));

                    }
                } else {
                    //tempOutdoor yellow
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
                    cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
            }
        } else {
            //some of the needed device records are missing - yellow
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
            cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        // In the non-full style the row background is reset to white at the end.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        float height = 130;
        rowViewSetHeight(rowView, height);
        return rowView;
    }


	/**
	 * Sets the row height from a dip value; the value is truncated to an int before conversion.
	 * Example: 67.5 → 67 dip, at density 2.625 → 175.875, truncated to 175 px.
	 */
	void rowViewSetHeight(View rowView, float Height){
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  (int)Height,  r.getDisplayMetrics());
		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
		// A view without layout params gets MATCH_PARENT width; otherwise only the height changes
		// and the params are set again so the view re-lays out.
		if (params2 == null){
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
		}else{
			params2.height = (int)px;
			rowView.setLayoutParams(params2);
		}
	}
	
	//*******************************************************************************************************
	int  getBackgroundColorForCommonTypes(int row){
    	RMSensorDeviceRecord devRec = parentVC. GetbyId(row);
    	RMScannedSensorRecord ScannedRec = parentVC. GetbyIdScannedSensorRecord (row);
    	RMGlobalData.ENUM_SENSOR_TYPE typ = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
		long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();
		
		long utc;
		// A non-zero XML update time wins over the device clock.
		if (xmlDataUpdateTime != 0){
			utc = xmlDataUpdateTime;
		}else{
			utc = System.currentTimeMillis() / 1000L;
		}
		
		long timeoutTimeInSeconds;
		timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(typ);

		// yellow: not seen within the timeout, low battery or never seen
		int RetColor;
		if (devRec.lastseen < (utc - timeoutTimeInSeconds) || devRec.lowbattery || devRec.lastseen == 0){
			RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
		}else{
			if (ScannedRec.alertWasActiveMarker){
				RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor);
			}else{
				RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
			}
		}
		return RetColor;
	}
	
	
	//*******************************************************************************************************
	void setBackgroundColorForViewHolderMeasurement(int row, View rowView){
    	RMSensorDeviceRecord devRec = parentVC. GetbyId(row);
    	RMScannedSensorRecord ScannedRec = parentVC. GetbyIdScannedSensorRecord (row);
    	RMGlobalData.ENUM_SENSOR_TYPE typ = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
		// The row's tag must be a ViewHolderMeasurement; the wind and window builders set it
		// before calling here.
		ViewHolderMeasurement cell = (ViewHolderMeasurement)rowView.getTag();
		// The theme text colour is used even in the non-full style, where the builders otherwise
		// use black.
		int textColor = 	GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
    	// "Now" is the device's lastRefreshTime, as in the type 12 and 0A builders.
    	long utc = devRec.lastRefreshTime;
		long timeoutTimeInSeconds;
		timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(typ);
		if (devRec.lastseen < (utc - timeoutTimeInSeconds) || devRec.lowbattery || devRec.lastseen == 0){
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground((LinearLayout)cell.layoutContent,255, GlobalData.globalYellowColor);
			cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}else{
			if (ScannedRec.alertWasActiveMarker){	
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
				cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground((LinearLayout)cell.layoutContent,255, GlobalData.globalOrangeColor);
				cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
			}
		}
	}
	
		
	//*****************************************************************************************************
	//*****************************************************************************************************
		static class ViewHolderMeasurement { //used by cells showing a maximum of 4 Measurements
			public TextView  labelLeft;
			public TextView  labelTopSeparator;
			public AutoResizeTextView  labelDescription;
			public ImageView imageUp;
			public ImageView imageDown;
			public ImageView imageDelete;
			public LinearLayout layoutContent;
			public LinearLayout layoutEdit;
			public LinearLayout layoutImageUp;
			public LinearLayout layoutImageDown;
			public LinearLayout layoutImageDelete;
			public LinearLayout layoutDescriptionMoreInfo;
			
	    	
	    	public LinearLayout layoutValue1;
			public LinearLayout layoutValue2;
			public LinearLayout layoutValue3;
			public LinearLayout layoutValue4;
			
			public ImageView   imageValue1;
			public ImageView   imageValue2;
			public ImageView   imageValue3;
			public ImageView   imageValue4;
			
			public TextView  labelValue1;
			public TextView   labelValue2;
			public TextView  labelValue3;
			public TextView  labelValue4;
			
			public TextView labelValue1Unit;
			public TextView labelValue2Unit;
			public TextView labelValue3Unit;
			public TextView labelValue4Unit;
			
			public ImageView  imageAlert1Set;
			public ImageView  imageAlert2Set;
			public ImageView  imageAlert3Set;
			public ImageView  imageAlert4Set;
			
			public TextView labelGust;
			public AutoResizeTextView labelMoreInfo;
			/**
			 * Set to true by the type 04 layout listener, so that listener is added at most once
			 * per holder.
			 */
			public boolean shrinkDone=false;
			/**
			 * Record index of the last bind; the delete listener reads it through the delete
			 * symbol's tag.
			 */
			public int row;
			
		}
	//*****************************************************************************************************
			static class ViewHolderMeasurementTyp0A { //used by cells showing max temp and max tempalert temps
				public TextView  labelLeft;
				public TextView  labelTopSeparator;
				public AutoResizeTextView  labelDescription;
				public ImageView imageUp;
				public ImageView imageDown;
				public ImageView imageDelete;
				public LinearLayout layoutContent;
				public LinearLayout layoutEdit;
				public LinearLayout layoutImageUp;
				public LinearLayout layoutImageDown;
				public LinearLayout layoutImageDelete;
				public LinearLayout layoutValueT1;
				public LinearLayout layoutAlarm1;
				public LinearLayout layoutAlarm2;
				public LinearLayout layoutAlarm3;
				public LinearLayout layoutAlarm4;
				public LinearLayout layoutDescriptionMoreInfo;
				
				public ImageView   imageValueT1;
		    	
				public ImageView  imageAlertT1Set;
				public ImageView  imageAlert1Set;
				public ImageView  imageAlert2Set;
				public ImageView  imageAlert3Set;
				public ImageView  imageAlert4Set;
				
				public TextView  labelValueT1;
				public TextView labelValueT1Unit;
				public TextView  labelValueAlarm1;
				public TextView  labelValueAlarm2;
				public TextView  labelValueAlarm3;
				public TextView  labelValueAlarm4;
				public AutoResizeTextView labelMoreInfo;
				public TextView	labelAL1;
				public TextView	labelAL2;
				public TextView	labelAL3;
				public TextView	labelAL4;
				public boolean shrinkDone=false;
				public int row;
			}
	
		//*****************************************************************************************************
		static class ViewHolderMeasurementTyp11 { //used by cells showing max 4 tempalertsensor temps
		public TextView  labelLeft;
		public TextView  labelTopSeparator;
		public AutoResizeTextView  labelDescription;
		public ImageView imageUp;
		public ImageView imageDown;
		public ImageView imageDelete;
		public LinearLayout layoutContent;
		public LinearLayout layoutEdit;
		public LinearLayout layoutImageUp;
		public LinearLayout layoutImageDown;
		public LinearLayout layoutImageDelete;
		public LinearLayout layoutMeasurement;
		public LinearLayout layoutImages;
		public LinearLayout layoutDescriptionMoreInfo;
		
		public TextView  labelDescriptionValue1;
		public TextView  labelDescriptionValue2;
		public TextView  labelDescriptionValue3;
		public TextView  labelDescriptionValue4;
		
		public TextView  labelValueH1;
		public TextView  labelValueH2;
		public TextView  labelValueH3;
		public TextView  labelValueH4;
		
		public TextView  labelValueT1;
		public TextView  labelValueT2;
		public TextView  labelValueT3;
		public TextView  labelValueT4;
		
    	
    	public LinearLayout layoutValue1;
		public LinearLayout layoutValue2;
		public LinearLayout layoutValue3;
		public LinearLayout layoutValue4;
		
		public ImageView   imageValueH;
		public ImageView   imageValueT;
		public TextView labelValueH1Unit;
		public TextView labelValueH2Unit;
		public TextView labelValueH3Unit;
		public TextView labelValueH4Unit;
		public TextView labelValueT1Unit;
		public TextView labelValueT2Unit;
		public TextView labelValueT3Unit;
		public TextView labelValueT4Unit;
		
		public ImageView  imageAlert1Set;
		public ImageView  imageAlert2Set;
		public ImageView  imageAlert3Set;
		public ImageView  imageAlert4Set;
		
		public AutoResizeTextView labelMoreInfo;
		public int row;
		public boolean shrinkDone=false;
	}

		//*****************************************************************************************************
				static class ViewHolderMeasurementTyp12 { //used by cells showing max 2 temp/humidity sensor values
					public TextView  labelLeft;
					public TextView  labelTopSeparator;
					public AutoResizeTextView  labelDescription;
					public ImageView imageUp;
					public ImageView imageDown;
					public ImageView imageDelete;
					public LinearLayout layoutContent;
					public LinearLayout layoutEdit;
					public LinearLayout layoutImageUp;
					public LinearLayout layoutImageDown;
					public LinearLayout layoutImageDelete;
					public LinearLayout layoutValue1;
					public LinearLayout layoutValue2;
					public LinearLayout layoutDescriptionMoreInfo;
					/**
					 * Container that receives the triangle view, placed by its margins.
					 */
					public RelativeLayout layoutAbsolut;
					public LinearLayout layout_HumdityVentilation;
					public LinearLayout layoutRecomondation;
					
					public ImageView   imageValue1;
					public ImageView   imageValue2;
					/**
					 * Created by addTriangle once positions are known, kept for the holder's
					 * lifetime and shown or hidden with edit mode.
					 */
					public RMTriangle viewTriangle;

					public TextView  labelValue1;
					public TextView   labelValue2;
					public TextView labelValue1Unit;
					public TextView labelValue2Unit;
					public TextView labelLeftHumidity;
					public TextView labelHumidityInfo;
					public TextView labelVentilationRecomondation;

					public ImageView  imageAlert1Set;
					public ImageView  imageAlert2Set;
					
					public AutoResizeTextView labelMoreInfo;
					/**
					 * Record index of the last bind, read by the delete listener through the
					 * delete symbol's tag.
					 */
					public int row;
					public boolean shrinkDone=false;
					
				}


}
