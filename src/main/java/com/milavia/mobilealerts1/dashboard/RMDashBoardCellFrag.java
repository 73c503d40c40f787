package com.milavia.mobilealerts1.dashboard;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.Locale;

// Adapter that creates the row views of the dashboard: sensor, add, web and clone cells.
public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    Bitmap bitmapUmbrellaNegative;
    RMUnits Units;
    private final Context context;
    private final String[] Ids;
    private final int rowResourceId;
    RMDashBoardViewControllerFrag parentVC;
    private float TEXTSIZE_LABEL_MORE_INFO;

    public static final int DASHBOARD_CELL_SENSOR = 0;
    public static final int DASHBOARD_CELL_ADD = 1;
    public static final int DASHBOARD_CELL_WEB = 2;
    public static final int DASHBOARD_CELL_WEB_TFA = 3;
    public static final int DASHBOARD_CELL_CLONE = 4;

    int type;
    RMGlobalData GlobalData;
    private final float WEIGHT_VALUE = 25.0f;



    private class RMDashBoardWebViewClient extends WebViewClient {

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return true;

        }

    }

    static class ViewHolderAddSensor {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDescription;
        public TextView labelLeft;
        public ImageView imageArrow;
        public ImageView imagePlus;
    }

    static class ViewHolderWebbrowser {
        public TextView labelTopSeparator;
        public WebView webview;
    }



    public RMDashBoardCellFrag(Context context, int textViewResourceId, String[] objects, RMDashBoardViewControllerFrag parentVC) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = textViewResourceId;

        // The application object must be an RMGlobalData, or this cast throws ClassCastException
        // when the adapter is built.
        GlobalData = (RMGlobalData) context.getApplicationContext();
        Units = new RMUnits();
        bitmapUmbrellaNegative = null;
        this.parentVC = parentVC;

        // 14 dp converted to pixels for this display, e.g. 28 px at density 2.0.
        this.TEXTSIZE_LABEL_MORE_INFO = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
    }


    private String NSLocalizedString(int resId)	{
        return context.getResources().getString(resId);
    }


    @Override
    public int getItemViewType(int position) {
        // With DASHBOARD_FULL_BG_COLOR false, the WeatherHub order is used, which adds a WEB_TFA
        // row after the add or clone row.
        boolean WeatherHub = (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false);

        if (WeatherHub) {
            return getItemViewTypeWeatherHub(position);
        }
        else {
            return getItemViewTypeMobileAlerts(position);
        }
    }


    /**
     * The returned type must stay within 0..getViewTypeCount()-1. Example with 3 sensors and no
     * clone: rows 0-2 are sensors, row 3 is add, and rows 4 and up are web.
     */
    public int getItemViewTypeMobileAlerts(int position) {
        // rows 0..cnt-1: sensors
        // row cnt: add
        // then optional clone, then web
        int row = position;			// row starts with 0
        int type;
        int cnt=parentVC.GetNrOfSensorsInDashBoard();
        boolean showCloneCell = parentVC.GetShowCloneCell();

        // The clone row is included when it is requested or when cloning has already started, so
        // it stays listed during the process.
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
     * Example with 3 sensors and a clone: rows 0-2 are sensors, 3 is add, 4 is clone, 5 is web
     * TFA, and 6 and up are web.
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


    @Override
    public int getViewTypeCount() {
        // This must equal the number of DASHBOARD_CELL_* constants (0..4), because the list
        // recycles views per type.
        return 5;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // on exception show the error page and fall back to the plain row layout
        try {
            // Any exception while building a row, including a bad id in Ids, ends up here instead
            // of crashing the list.
            view = getViewX(position, convertView, parent);
        }
        catch (Exception e) {
            RMDbgLog.e("RMINFO", "Dashboard: " + position  + "getView Exception: " + e.getMessage());
            GlobalData.showErrorPage(false, "Dashboard: " + position  + " getView Exception: " + e.toString(), context);

            // A recycled view is returned as it is; a plain row is inflated only when there is
            // nothing to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(rowResourceId, parent, false);
            }
            view = convertView;
        }

        return view;
    }


    public View getViewX(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        String classNameViewholder = "";

        // The holder's class name identifies which cell layout a recycled view was built with.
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
        // Ids are 1-based strings, e.g. "1" gives sensor row 0; a non-numeric id throws and is
        // handled in getView.
        row--;  // starts at 0

        int cellType = getItemViewType(position);
        switch (cellType) {
            case DASHBOARD_CELL_WEB:
            case DASHBOARD_CELL_WEB_TFA:
                // Both web variants share this case and differ only in their builder.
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
                if (cellType == DASHBOARD_CELL_CLONE) {
                    useCloneCell = true;
                }

                // check if rowview can be re-used!
                existRec = true;
                if (rowView == null) {
                    existRec = false;
                }
                else {
                    // A recycled view built for another cell kind has no ViewHolderAddSensor, so a
                    // fresh add cell is inflated.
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
                cellAdd.imageArrow.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowRight());

                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                    GlobalData.setStandardLeftWidth(cellAdd.labelLeft, "", 0);
                    cellAdd.labelLeft.setBackgroundColor(GlobalData.globalBlueColor);
                    cellAdd.labelDescription.setTextColor(Color.BLACK);
                    rowView.setBackgroundColor(Color.WHITE);
                    }
                    else {
                    cellAdd.labelDescription.setTextColor(GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));  // font color
                    // The returned layout replaces the holder's field, so later steps use that
                    // object.
                    cellAdd.layoutContent = GlobalData.globalTheme.setSubviewFonts(cellAdd.layoutContent);
                        cellAdd.labelLeft.setVisibility(View.INVISIBLE);

                        // frame background
                        cellAdd.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cellAdd.layoutContent, 255, GlobalData.globalBlueColor);
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalBlueColor));
                }

                if (useCloneCell == false) {
                    cellAdd.labelDescription.setText(NSLocalizedString(R.string.DASH_02));
                }
                else {
                    cellAdd.labelDescription.setText(NSLocalizedString(R.string.DASH_08));
                }

                    // Only a clone cell with DASHBOARD_FULL_BG_COLOR true gets 95; every other add
                    // or clone cell gets 55.
                    int height=95;
                    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                        height=55;
                    }
                    if (useCloneCell == false) {
                        height=55;
                    }
                    rowViewSetHeight(rowView, height);

                // Add and clone cells are hidden while the dashboard is being edited.
                if (parentVC.isEditing) {
                    rowView.setVisibility(View.INVISIBLE);
                }

                break;
            case DASHBOARD_CELL_SENSOR:
                // The record is looked up by the id taken from Ids, not by list position.
                scannedRec = parentVC.GetbyIdScannedSensorRecord(row);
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
                        rowView = inflater.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);
                        rowView = setGUIAndMeasurementForType_11(rowView, parent, row);
                        break;
                    case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                        // Virtual devices first get the common sensor layout, then their own
                        // values on top of it.
                        rowView = setGUIForTypes_01_to_07_and_09(rowView, parent, row);
                        rowView = setGUIAndMeasurementForType_FF(rowView, parent, row);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return rowView;
    }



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


        GlobalData.updateConnectedFlags();
        // The page is loaded only when WiFi or mobile data is connected; offline, the cell keeps
        // its separator and whatever the recycled WebView already shows.
        if ((RMGlobalData.wifiConnected) || (RMGlobalData.mobileConnected)) {
            ViewHolderWebbrowser cell = (ViewHolderWebbrowser) rowView.getTag();
            cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            cell.labelTopSeparator.setVisibility(View.VISIBLE);

            // Links then open inside this cell instead of an outside browser.
            cell.webview.setWebViewClient(new RMDashBoardWebViewClient());

            // With DEBUG_FAST_START set, the web page is not loaded at all.
            if (RMGlobalData.DEBUG_FAST_START == false) {
                // Seconds since the epoch, passed to URL_START as its third argument.
                utc = System.currentTimeMillis() / 1000;
                strlanguage = Locale.getDefault().getLanguage();
                // Only German and French pages are requested; every other language falls back to
                // English.
                if ((strlanguage.equals("de") == false) && (strlanguage.equals("fr") == false)) {
                    strlanguage = "en";
                }

                // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale is.
                String urlStr = String.format(Locale.ENGLISH, GlobalData.URL_START, strlanguage, GlobalData.globalTheme.themeNr, utc);
                cell.webview.loadUrl(urlStr);
            }
        }

        if (parentVC.isEditing) {
            rowView.setVisibility(View.INVISIBLE);
        }

        // Every web cell gets a fixed height of 730.
        rowViewSetHeight(rowView, 730);

        return rowView;
    }


}
