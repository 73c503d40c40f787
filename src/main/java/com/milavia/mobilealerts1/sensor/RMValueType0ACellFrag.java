/*
 * Builds the rows of a smoke detector's sensor detail list, in three kinds chosen by position:
 * current measurement cells first, then one or two scroll cells (an optional export link and an
 * info line), then one history cell per stored measurement record. Every row reads its data
 * through getters on parentVC and styles itself through the shared RMGlobalData application object
 * and its theme. The first four measurement rows hold editable alert names: click, editor-action
 * and focus listeners coordinate through focusPosition, focusLastPosition, focusEditText and
 * handlerFocus on parentVC, and a finished edit writes the name back into the device record and
 * rebinds the list. Tapping an alert label or icon, or the export row, asks parentVC.mainActivity
 * to load another fragment with a Bundle of arguments.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMSmokeDetectorAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Positions map to kinds in getItemViewType, while the data index of a row comes from Ids. For
 * example, with 5 measurement values and export enabled, positions 0-4 are measurement cells, 5
 * and 6 are scroll cells, and 7 onward are history cells.
 */
public class RMValueType0ACellFrag extends ArrayAdapter<String> {
    private final Context context;
    /**
     * One string per list position, each parsed as an integer and then reduced by one to give the
     * row index used by the cell builders. For example, "1" becomes row 0.
     */
    private final String[] Ids;
    /**
     * Layout inflated for measurement cells and also for the fallback row that getView returns
     * after an exception.
     */
    private final int rowResourceId;
    /**
     * Stored only. setValueForType_0A sizes the value label from parentVC.tableWidth instead.
     */
    private final int tableWidth;
    /**
     * Sensor type used for history values, alarm checks in history cells and the alert editor
     * arguments. setValueForType_0A reads its own copy from parentVC.
     */
    private final RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    /**
     * When true, an extra export scroll row sits between the measurement cells and the history,
     * which shifts every history index by one more.
     */
    private final boolean addExportElements;
    /**
     * Index into GlobalData.arrayScannedSensorIDs. A negative value skips the graphic-availability
     * lookup in the info row.
     */
    private final int sensorDashboardIndex;
    RMSmokeDetectorSensorDetailViewControllerFrag parentVC;
    /**
     * Cached application object. The cast requires the app's Application class to be RMGlobalData.
     */
    RMGlobalData GlobalData;
    /**
     * Overwritten by every getItemViewType call. getViewX uses its own local variable, so this
     * field only holds the most recent answer.
     */
    int type;

    /**
     * View lookups for a measurement cell, stored as the row view's tag so that recycled rows skip
     * findViewById. The click targets also carry this holder as their own tag.
     */
    static class ViewHolderSensorMeasurementType0A {
        public TextView labelTopSeparator; //  top separator line
        public TextView labelLeft; //  left conner coloring
        public LinearLayout layoutContent;

        public TextView labelValue;
        public TextView labelUnit;
        public TextView labelValueDescription;

        public TextView labelAlert;
        public ImageView imagesPen;
        public ImageView imagesAdd;
        public ImageView imagesPenEdit;
        public EditText editAlertName;
        /**
         * Row index of the data currently bound. It is rewritten on every bind, so listeners that
         * read it at click time act on the row now shown, not on the one the view was first made
         * for.
         */
        public int row;
    }

    /**
     * View lookups for a history cell. labelValueT1 and labelUnitT1 show measurement position 4,
     * and the four alert labels show the descriptions for positions 0-3.
     */
    static class ViewHolderSensorHistoryType0A {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDate;
        public ImageView imageT1;
        public TextView labelValueT1;
        public TextView labelUnitT1;
        public TextView labelAlert1;
        public TextView labelAlert2;
        public TextView labelAlert3;
        public TextView labelAlert4;
    }

    /**
     * View lookups for the export and info rows. Its class name is compared in createScrollCell to
     * decide whether a recycled view can be reused.
     */
    static class ViewHolderScrollForHistory {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelScroll;
    }

    /**
     * Values must stay within 0..getViewTypeCount()-1, because the list recycles views per type
     * value.
     */
    private static final int TYPE_MEASUREMENT_TYP_0A = 0;
    private static final int TYPE_SCROLL = 1;
    private static final int TYPE_HISTORY_TYP_0A = 2;


    /**
     * Takes the position strings, the measurement layout, table width, sensor type, export flag,
     * dashboard index and owning fragment. It must run before any row is bound, because it resets
     * the parent's focus tracking.
     */
    public RMValueType0ACellFrag(final Context context,
                                 final int rowResourceId,
                                 final String[] objects,
                                 final int tableWidth,
                                 final RMGlobalData.ENUM_SENSOR_TYPE sensorType,
                                 final boolean addExportElements,
                                 final int sensorDashboardIndex,
                                 final RMSmokeDetectorSensorDetailViewControllerFrag parentVC) {
        super(context, rowResourceId, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = rowResourceId;
        this.tableWidth = tableWidth;
        this.sensorType = sensorType;
        this.addExportElements = addExportElements;
        this.sensorDashboardIndex = sensorDashboardIndex;
        this.parentVC = parentVC;
        // The same instance is also fetched again as a local variable in several methods below.
        GlobalData = (RMGlobalData) context.getApplicationContext();
        // Both focus markers start at -1, meaning no name field is tracked. With this value, a
        // delayed refocus posted later is allowed to run.
        parentVC.focusLastPosition = -1;
        parentVC.focusPosition = -1;
    }

    /**
     * Returns the string resource for the given id from the adapter's context. It is used for
     * every label text and for the default alert names.
     */
    private String NSLocalizedString(int i) {
        return context.getResources().getString(i);
    }

    /**
     * Chooses the cell kind from the position alone, using the measurement count reported by
     * parentVC.
     */
    @Override
    public int getItemViewType(int row) {

        int entries = parentVC.getNrOfMeasurementValues();
        // && binds tighter than ||, so position entries is always a scroll row, and entries+1 is
        // one only when export is enabled. With entries = 5 and no export, position 6 is already a
        // history row.
        if (row < entries)
            type = TYPE_MEASUREMENT_TYP_0A;
        else if (row == entries || row == entries + 1 && addExportElements)
            type = TYPE_SCROLL;
        else
            type = TYPE_HISTORY_TYP_0A;
        return type;
    }

    /**
     * Three kinds: measurement, scroll and history. This matches the constants 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Any exception while building a row is logged and reported through GlobalData.showErrorPage.
     * A plain inflated rowResourceId view is returned in its place, so the list still gets a view
     * for that position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View rowView;
        try {
            rowView = getViewX(position, convertView, parent);
        } catch (Exception ex) {
            RMDbgLog.e("RMINFO", "Sensor: " + position + "getView Exception: " + ex.getMessage());
            GlobalData.showErrorPage(false, "Sensor: " + position + " getView Exception: " + ex.toString(), context);
            // The fallback row is freshly inflated with no holder tag and no data.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(rowResourceId, parent, false);
        }
        return rowView;
    }

    /**
     * The cell kind comes from the position, but the data index comes from Ids. Both the kind and
     * the index are passed on to the kind-specific builders.
     */
    public View getViewX(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A non-numeric entry in Ids throws NumberFormatException here, which getView catches and
        // turns into the fallback row.
        int row = Integer.parseInt(Ids[position]);
        row--;

        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        // This local copy hides the field of the same name.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_MEASUREMENT_TYP_0A: {
                // A measurement view is inflated only when no recycled view is offered. Recycled
                // views for this kind come from the same type slot, so their tag is expected to be
                // a ViewHolderSensorMeasurementType0A.
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(rowResourceId, parent, false);
                    ViewHolderSensorMeasurementType0A viewHolder = new ViewHolderSensorMeasurementType0A();

                    viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_Label_TopSeparator);
                    viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMSensorValueType0ACell_layoutContent);
                    viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_Label_Left);

                    viewHolder.labelValue = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_Label_Value);
                    viewHolder.labelUnit = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_LabelUnit);
                    viewHolder.labelValueDescription = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_Label_ValueDescription);

                    viewHolder.labelAlert = (TextView) rowView.findViewById(R.id.RMSensorValueType0ACell_Label_Alert);
                    viewHolder.imagesPen = (ImageView) rowView.findViewById(R.id.RMSensorValueType0ACell_Image_Pen);
                    viewHolder.imagesAdd = (ImageView) rowView.findViewById(R.id.RMSensorValueType0ACell_Image_Plus);
                    viewHolder.imagesPenEdit = (ImageView) rowView.findViewById(R.id.RMSensorValueType0ACell_Image_Pen_Edit);
                    viewHolder.editAlertName = (EditText) rowView.findViewById(R.id.RMSensorValueType0ACell_Edit_Alert_Name);
                    rowView.setTag(viewHolder);
                }

                // fill data
                final ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) rowView.getTag();
                // Must be set before any listener fires, because every handler below reads the row
                // from the holder tagged on the clicked view.
                cell.row = row;
                ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
                // getWidth is 0 until the label has been laid out, as on the first bind. In that
                // case 10 px is used as the fitting width.
                float width = cell.labelUnit.getWidth();
                if (width == 0)
                    width = 10;
                float maxWidthPixel = width;
                // arrayUnitsStr must have an entry for every measurement row, or get(row) throws,
                // which getView turns into the fallback row.
                GlobalData.AutoShrinkTextToFit(cell.labelUnit, arrayUnitsStr.get(row), 35, (int) maxWidthPixel);
                // Fills texts, colours and icons. The returned view is the same rowView.
                rowView = setValueForType_0A(rowView, parent, row, cell, maxWidthPixel);

                // Tagging every clickable view with the holder lets one listener shape serve any
                // row, because the row is looked up from the tag on each click.
                cell.labelAlert.setTag(cell);
                cell.imagesAdd.setTag(cell);
                cell.imagesPen.setTag(cell);
                cell.editAlertName.setTag(cell);
                cell.imagesPenEdit.setTag(cell);

                // The label and both icons open the same alert editor for this row. Listeners are
                // replaced on every bind, so recycled views never keep a handler for an old row.
                cell.labelAlert.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                        actionShowAlertEditType0A(cell.row);
                    }
                });

                cell.imagesAdd.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                        actionShowAlertEditType0A(cell.row);
                    }
                });

                cell.imagesPen.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                        actionShowAlertEditType0A(cell.row);
                    }
                });

                // Done is set as the keyboard action so that the editor action listener below
                // receives IME_ACTION_DONE.
                cell.editAlertName.setFocusable(true);
                cell.editAlertName.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Clears a click listener left on a recycled view. Rows from 4 on get none back,
                // and their name field is hidden by setValueForType_0A.
                cell.editAlertName.setOnClickListener(null); // to reset item

                // Only rows 0-3 carry editable alert names, which map to the record fields sd1name
                // through sd4name.
                if (row < 4) {
                    cell.editAlertName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                            // Runs for every editor action, not only Done. It toggles the soft
                            // keyboard from the field's window, which normally hides a keyboard
                            // that is showing.
                            inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                            // On Done, the name is stored or restored. Setting focusLastPosition
                            // to -1 lets the pending refocus runnable proceed.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                                textFieldFinishedAlertName(cell);
                                parentVC.focusLastPosition = -1;
                            }
                            // Returning false leaves the default action handling in place.
                            return false;
                        }
                    });

                    cell.editAlertName.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                            // The keyboard is opened first, then editStartAlertName may clear a
                            // default name and moves the cursor to the end.
                            cell = openKeyBoard(cell);
                            editStartAlertName(cell);
                        }
                    });

                    cell.editAlertName.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // On focus loss, the previous position is saved and this field becomes
                            // the tracked one. After 200 ms it gets focus back, with the cursor at
                            // the end. This happens only if focusLastPosition is then -1, set after
                            // Done, or equals focusPosition, as when the same field gained focus
                            // again. A name field gaining focus stores its own row there.
                            if (!hasFocus) {
                                ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                                parentVC.focusLastPosition = parentVC.focusPosition;
                                if (parentVC.focusEditText != null) {
                                    // The previously tracked field loses focus before this field
                                    // replaces it as focusEditText.
                                    parentVC.focusEditText.clearFocus();
                                }
                                parentVC.focusEditText = cell.editAlertName;
                                parentVC.focusPosition = cell.row;


                                // handlerFocus lives on parentVC, so the runnable sees focus
                                // changes made by any row in the 200 ms before it runs.
                                parentVC.handlerFocus.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (parentVC.focusLastPosition == -1 || parentVC.focusLastPosition == parentVC.focusPosition) {
                                            parentVC.focusLastPosition = parentVC.focusPosition;
                                            if (parentVC.focusEditText != null) {
                                                parentVC.focusEditText.requestFocus();
                                                parentVC.focusEditText.setSelection(parentVC.focusEditText.getText().length());
                                            }
                                        }
                                    }
                                }, 200); // 200ms

                            } else {
                                ViewHolderSensorMeasurementType0A cell = (ViewHolderSensorMeasurementType0A) v.getTag();
                                parentVC.focusLastPosition = cell.row;
                            }
                        }
                    });
                }

                // Runs after setValueForType_0A, so in this mode the row background is white
                // whatever status colour was chosen. The status then shows only on labelLeft.
                if (!GlobalData.DASHBOARD_FULL_BG_COLOR) {
                    rowView.setBackgroundColor(Color.WHITE);
                }

                // Measurement cells are 70 dp tall. rowViewSetHeight converts this to pixels.
                float height = 70;
                rowViewSetHeight(rowView, height);

                break;
            }
            // Scroll and history builders check or create their own view holders, because recycled
            // views may come from another layout.
            case TYPE_SCROLL: {
                rowView = createScrollCell(rowView, row, parent);
            }
            break;
            case TYPE_HISTORY_TYP_0A: {
                rowView = createHistoryCell(rowView, row, parent);
            }
            break;
        }
        return rowView;
    }

    /**
     * Builds either the export link row or the info row. Both share the rm_sensor_scroll_cell
     * layout and are 60 dp tall.
     */
    public View createScrollCell(View rowView, int row, ViewGroup parent) {
        String nameStr = "";
        if (rowView != null) {
            Object tag = rowView.getTag();
            if (tag != null) {
                nameStr = tag.getClass().getName();
            }
        }

        // Reuses the offered view only when its tag is a scroll holder. Anything else, including a
        // view without a tag, is replaced by a fresh inflate.
        if (rowView == null || !nameStr.equals(ViewHolderScrollForHistory.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

            ViewHolderScrollForHistory viewHolder = new ViewHolderScrollForHistory();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMSensorScrollCell_layoutContent);
            viewHolder.labelScroll = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_Description);
            rowView.setTag(viewHolder);
        }

        ViewHolderScrollForHistory cellScroll = (ViewHolderScrollForHistory) rowView.getTag();

        // Export and info rows are told apart by comparing row with the measurement count. With 5
        // values and export enabled, row 5 is the export link and row 6 is the info line.
        int entries = parentVC.getNrOfMeasurementValues();
        int textColor;
        int backColor;
        // In full-colour mode, the info row uses the theme text colour on header grey, while the
        // export row stays black on white. Otherwise both are black on white.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            backColor = GlobalData.globalHeaderGreyColor;
            if (row == entries && addExportElements) {
                textColor = Color.BLACK;
                backColor = Color.WHITE;
            }
        } else {
            textColor = Color.BLACK;
            backColor = Color.WHITE;
        }
        GlobalData.globalTheme.setSubviewFonts(cellScroll.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cellScroll.layoutContent, textColor);
        // setMilkglasBackground returns the layout it styled, and the holder keeps that returned
        // reference.
        cellScroll.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cellScroll.layoutContent, 255, backColor);


        cellScroll.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // Only the export row gets a click listener here. actionShowExport also checks
        // addExportElements before acting.
        if (row == entries && addExportElements) {
            cellScroll.labelScroll.setText(NSLocalizedString(R.string.EXPORT_00));

            cellScroll.labelScroll.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    actionShowExport();
                }
            });
        } else {
            // The info text is SENSOR_25, with SENSOR_35 appended when GlobalData reports a
            // graphic for the scanned sensor at sensorDashboardIndex.
            String infoStr = NSLocalizedString(R.string.SENSOR_25);
            // A negative index skips the list lookup, so the info row is the base text alone.
            if (sensorDashboardIndex >= 0) {
                RMScannedSensorRecord sensorRec = GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex);

                if (GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID))
                    infoStr = infoStr + NSLocalizedString(R.string.SENSOR_35);
            }

            cellScroll.labelScroll.setText(infoStr);
        }

        int height = 60;
        rowViewSetHeight(rowView, height);

        return rowView;
    }


    /**
     * Inflates the history layout only when no view is offered. Unlike the scroll builder, it
     * reuses any recycled view without checking its tag class.
     */
    public View createHistoryCell(View rowView, int row, ViewGroup parent) {
        // Recycled views for this kind come from the history type slot, so their tag is expected
        // to be a history holder.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_sensor_history_type_0a_cell, parent, false);

            ViewHolderSensorHistoryType0A viewHolder = new ViewHolderSensorHistoryType0A();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMSensorHistoryType0ACell_layout_Content);
            viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Description);
            viewHolder.imageT1 = (ImageView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Image_T1);
            viewHolder.labelValueT1 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Value_T1);
            viewHolder.labelUnitT1 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Unit_T1);
            viewHolder.labelAlert1 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert1);
            viewHolder.labelAlert2 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert2);
            viewHolder.labelAlert3 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert3);
            viewHolder.labelAlert4 = (TextView) rowView.findViewById(R.id.RMSensorHistoryType0ACell_Label_Alert4);

            rowView.setTag(viewHolder);
        }
        // fill data
        ViewHolderSensorHistoryType0A cell = (ViewHolderSensorHistoryType0A) rowView.getTag();

        rowView = setHistoryForType_0A(rowView, parent, row, cell);

        return rowView;
    }

    /**
     * Shows one stored measurement record: its timestamp, the value at position 4 with its image
     * and unit, and the four alert descriptions. Each part is coloured by whether its alarm was
     * enabled by the user and whether it fired.
     */
    View setHistoryForType_0A(View rowView, ViewGroup parent, int row, ViewHolderSensorHistoryType0A cell) {
        final RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // All lookups come from parentVC. arrayValueDescriptions must hold at least four entries,
        // and the image, unit and format lists must hold at least five.
        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
        ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
        ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();

        int textColor;
        int textGreyColor;

        // Base colours: theme text colour and a themed light grey in full-colour mode, or black
        // and a mid grey otherwise. The grey is applied to the value and alert labels below.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            textGreyColor = GlobalData.globalTheme.getTextColor(Color.argb(255, 230, 230, 230));
        } else {
            textColor = Color.BLACK;
            textGreyColor = Color.argb(255, 153, 153, 153);
        }

        cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
        // A colour argument of 0 is passed to the frosted background, which as a packed ARGB int
        // is fully transparent.
        cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, 0);

        // Theme 0 tints the row light grey. The white set at the end still wins when full-colour
        // mode is off.
        if (GlobalData.globalTheme.themeNr == 0) {
            rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);
        }

        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        RMSmokeDetectorMeasurementRecord mesRec;
        // Skips the measurement rows and the one or two scroll rows to reach the record index.
        // With 5 descriptions and export enabled, row 7 maps to measurementsSmokeDetector index 0,
        // and row 8 to index 1.
        if (addExportElements)
            mesRec = sensorDeviceRec.measurementsSmokeDetector.get((row - (arrayValueDescriptions.size() + 2)));
        else
            mesRec = sensorDeviceRec.measurementsSmokeDetector.get((row - (arrayValueDescriptions.size() + 1)));
        // Position 4 is the only numeric value shown in history. Positions 0-3 appear only as
        // alert labels.
        float valueT1 = mesRec.getValueForPosition(4, sensorType);

        // The labels show descriptions from parentVC, not the user-edited names stored in the
        // device record.
        cell.labelAlert1.setText(arrayValueDescriptions.get(0));
        cell.labelAlert2.setText(arrayValueDescriptions.get(1));
        cell.labelAlert3.setText(arrayValueDescriptions.get(2));
        cell.labelAlert4.setText(arrayValueDescriptions.get(3));

        cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
        // The image name from arrayImagesStr.get(4) is looked up as a drawable resource in this
        // app's package.
        cell.imageT1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4), "drawable", context.getPackageName()));
        String strVal = GlobalData.getFormattedValueString(4, arrayFormatStr, valueT1);
        cell.labelValueT1.setText(strVal);
        cell.labelUnitT1.setText(arrayUnitsStr.get(4));

        // Everything starts grey. It turns black if the user enabled that alarm and it did not
        // fire in this record, or red if it fired.
        cell.labelValueT1.setTextColor(textGreyColor);
        cell.labelUnitT1.setTextColor(textGreyColor);

        cell.labelAlert1.setTextColor(textGreyColor);
        cell.labelAlert2.setTextColor(textGreyColor);
        cell.labelAlert3.setTextColor(textGreyColor);
        cell.labelAlert4.setTextColor(textGreyColor);

        // Positions 0-3 colour alert labels 1-4 in order. An alarm the user did not enable keeps
        // its label grey.
        if (mesRec.isAlarmActivatedByUserInMeasurement(0, sensorType)) {
            if (!mesRec.isAlarmActiveInMeasurement(0, sensorType)) {
                cell.labelAlert1.setTextColor(Color.BLACK);
            } else {
                cell.labelAlert1.setTextColor(GlobalData.globalRedColor);
            }
        }

        if (mesRec.isAlarmActivatedByUserInMeasurement(1, sensorType)) {
            if (!mesRec.isAlarmActiveInMeasurement(1, sensorType)) {
                cell.labelAlert2.setTextColor(Color.BLACK);
            } else {
                cell.labelAlert2.setTextColor(GlobalData.globalRedColor);
            }
        }


        if (mesRec.isAlarmActivatedByUserInMeasurement(2, sensorType)) {
            if (!mesRec.isAlarmActiveInMeasurement(2, sensorType)) {
                cell.labelAlert3.setTextColor(Color.BLACK);
            } else {
                cell.labelAlert3.setTextColor(GlobalData.globalRedColor);
            }
        }


        if (mesRec.isAlarmActivatedByUserInMeasurement(3, sensorType)) {
            if (!mesRec.isAlarmActiveInMeasurement(3, sensorType)) {
                cell.labelAlert4.setTextColor(Color.BLACK);
            } else {
                cell.labelAlert4.setTextColor(GlobalData.globalRedColor);
            }
        }

        // Position 4 colours both the value and its unit.
        if (mesRec.isAlarmActivatedByUserInMeasurement(4, sensorType)) {
            if (!mesRec.isAlarmActiveInMeasurement(4, sensorType)) {
                cell.labelUnitT1.setTextColor(Color.BLACK);
                cell.labelValueT1.setTextColor(Color.BLACK);
            } else {
                cell.labelUnitT1.setTextColor(GlobalData.globalRedColor);
                cell.labelValueT1.setTextColor(GlobalData.globalRedColor);
            }
        }

        // With full-colour mode off, the row is white regardless of theme.
        if (!GlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    // Type 0A measurement
    View setValueForType_0A(View rowView, ViewGroup parent, int row, ViewHolderSensorMeasurementType0A cell0A, float maxWidthPixel) {
        // smoke detector
        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
        // The sensor type is read from parentVC here rather than from the adapter field.
        ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();
        ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
        ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        int textColor;
        int colorRed;

        // In full-colour mode, the left stripe is hidden and alarms tint the whole row red.
        // Otherwise the "red" used for the row is white, and the stripe is given its standard
        // width to carry the status colour.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            colorRed = GlobalData.globalRedColor;
            cell0A.labelLeft.setVisibility(View.GONE);

        } else {
            textColor = Color.BLACK;
            colorRed = Color.WHITE;
            GlobalData.setStandardLeftWidth(cell0A.labelLeft, "", 0);
        }

        cell0A.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell0A.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cell0A.layoutContent, textColor);
        int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(Color.TRANSPARENT);
        // The content gets a rounded background in the theme's frosted colour before any status
        // colour replaces it.
        cell0A.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell0A.layoutContent, 255, milkglasColor);

        // The default status is green. The alarm branch and the no-data branch below override it.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        cell0A.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // Stays "?" for rows 0-3 and when there is no measurement record. It is still passed to
        // AutoShrinkTextToFit below.
        String strVal = "?";
        // With no records, the cell skips all data and shows the yellow warning styling instead.
        if (sensorDeviceRec.measurementsSmokeDetector.size() > 0) {
            // Always uses the first record in the list. History index 0 maps to this same record.
            RMSmokeDetectorMeasurementRecord mesRec = sensorDeviceRec.measurementsSmokeDetector.get(0);

            cell0A.editAlertName.setBackgroundColor(Color.TRANSPARENT);

            float value;

            value = mesRec.getValueForPosition(row, sensorType);
            // Rows 0-3 are alert-name rows: they hide the value and unit and show the editable
            // name and pen. Higher rows show a formatted value with its unit.
            if (row < 4) {
                // alert descriptions
                String strName = "";

                switch (row) {
                    case 0:
                        strName = sensorDeviceRec.sd1name;
                        break;
                    case 1:
                        strName = sensorDeviceRec.sd2name;
                        break;
                    case 2:
                        strName = sensorDeviceRec.sd3name;
                        break;
                    case 3:
                        strName = sensorDeviceRec.sd4name;
                        break;
                }

                String strDescription = arrayValueDescriptions.get(row);
                // The description is hidden when it is the same as the stored name, so the same
                // text is not shown twice.
                if (strName.equals(strDescription)) {
                    cell0A.labelValueDescription.setText("");
                } else {
                    cell0A.labelValueDescription.setText(strDescription);
                }

                // A nonzero value at this position appends SMOKE_17 to whatever description text
                // remains, even an empty one.
                if (mesRec.getValueForPosition(row, sensorType) != 0) {
                    String strDes = String.format("%s %s", cell0A.labelValueDescription.getText().toString(), NSLocalizedString(R.string.SMOKE_17));
                    cell0A.labelValueDescription.setText(strDes);
                }

                // The field always shows the record's stored name. This is also what a rebind
                // after textFieldFinishedAlertName displays.
                cell0A.editAlertName.setText(strName);
                cell0A.labelValue.setVisibility(View.GONE);
                cell0A.labelUnit.setVisibility(View.GONE);
                cell0A.imagesPenEdit.setVisibility(View.VISIBLE);
                cell0A.editAlertName.setVisibility(View.VISIBLE);

            } else {
                // measurement_values
                strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value);
                // The value is formatted by GlobalData from this row's entry in arrayFormatStr.
                cell0A.labelValue.setText(strVal);
                cell0A.labelUnit.setText(arrayUnitsStr.get(row));
                cell0A.labelValueDescription.setText(arrayValueDescriptions.get(row));

                cell0A.labelValue.setVisibility(View.VISIBLE);
                cell0A.labelUnit.setVisibility(View.VISIBLE);
                cell0A.imagesPenEdit.setVisibility(View.GONE);
                cell0A.editAlertName.setVisibility(View.GONE);
            }

            // A fired alarm recolours the row, stripe and content with red. In the non-full mode
            // the row and stripe get the white-based colour instead, and the text switches to the
            // theme's alert colour.
            if (mesRec.isAlarmActiveInMeasurement(row, sensorType)) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(colorRed));
                cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(colorRed));
                // The content background is always tinted with globalRedColor, unlike the row and
                // stripe, which use colorRed.
                cell0A.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255, GlobalData.globalRedColor);

                int alertTextColor;

                alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

                cell0A.editAlertName.setTextColor(alertTextColor);
                cell0A.labelValueDescription.setTextColor(alertTextColor);
                cell0A.labelValue.setTextColor(alertTextColor);
                cell0A.labelUnit.setTextColor(alertTextColor);
            }

            // Depends on the alarm settings, not on the measurement. An alert that is set up shows
            // the pen and SMOKE_11, while an unset one shows the plus and SENSOR_14.
            boolean show = sensorDeviceRec.alarmSettingsSmokeDetector.isAlertActive(row, sensorType);

            cell0A.imagesPenEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
            cell0A.imagesPen.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
            cell0A.imagesAdd.setImageBitmap(GlobalData.globalTheme.getSymbolForPlus());

            // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift
            // between the two states.
            if (show) {
                cell0A.imagesAdd.setVisibility(View.INVISIBLE);
                cell0A.imagesPen.setVisibility(View.VISIBLE);
                cell0A.labelAlert.setText(NSLocalizedString(R.string.SMOKE_11));
            } else {
                cell0A.imagesAdd.setVisibility(View.VISIBLE);
                cell0A.imagesPen.setVisibility(View.INVISIBLE);
                cell0A.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
            }
        } else {
            // No data: only the value and unit take the warning colour, and yellow replaces green
            // on the row, stripe and content.
            int warningTextColor = GlobalData.globalTheme.getCellTextWarningColor(textColor);
            cell0A.labelValue.setTextColor(warningTextColor);
            cell0A.labelUnit.setTextColor(warningTextColor);

            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell0A.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell0A.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell0A.layoutContent, 255, GlobalData.globalYellowColor);
        }

        // The value text is fitted into 30% of the parent's table width. For example, a width of
        // 1000 px gives 300 px.
        float maxValueWidth = parentVC.tableWidth * 0.3f;

        GlobalData.AutoShrinkTextToFit(cell0A.labelValue, strVal, 35, (int)maxValueWidth);

        // The value label's margins are cleared, so only the unit's bottom margin below aligns the
        // two labels.
        ViewGroup.MarginLayoutParams valueMargins = (ViewGroup.MarginLayoutParams) cell0A.labelValue.getLayoutParams();

        valueMargins.setMargins(0, 0, 0, 0);

        // Raises the smaller unit text by 40% of the size difference. For example, a 60 px value
        // and a 30 px unit give a bottom margin of 12 px.
        int delta = (int) ((cell0A.labelValue.getTextSize() - cell0A.labelUnit.getTextSize())*0.4f);

        ViewGroup.MarginLayoutParams unitMargins = (ViewGroup.MarginLayoutParams) cell0A.labelUnit.getLayoutParams();

        unitMargins.setMargins(0, 0, 0, delta);

        // All four text views end transparent, so the row and content backgrounds show through.
        cell0A.labelValue.setBackgroundColor(Color.TRANSPARENT);
        cell0A.labelUnit.setBackgroundColor(Color.TRANSPARENT);
        cell0A.editAlertName.setBackgroundColor(Color.TRANSPARENT);
        cell0A.labelValueDescription.setBackgroundColor(Color.TRANSPARENT);

        return rowView;
    }

    // returns the string from min or max or min/max value
    String getAlertString(UNIT_ENUM_TYPE unitType, float withMin, boolean useMin, float withMax, boolean useMax, ENUM_SENSOR_TYPE sensorType, int index) {
        // Stays "?" only for sensor type 04 at index 2 when useMax is false. In every other case,
        // one of the format strings below replaces it.
        String alertText = "?";
        // get the String for min or max or min/max value
        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && index == 2) {
            // For this sensor and index, only the max flag matters, and the text is a fixed string
            // with no values.
            if (useMax)
                alertText = NSLocalizedString(R.string.SENSOR_24);
        } else if (useMin && useMax) {
            alertText = String.format(NSLocalizedString(R.string.SENSOR_21), getValueWithUnitString(unitType, withMin, sensorType), getValueWithUnitString(unitType, withMax, sensorType));
        } else if (useMin) {
            // The string resources act as format patterns with one or two %s slots, filled by
            // getValueWithUnitString.
            alertText = String.format(NSLocalizedString(R.string.SENSOR_22), getValueWithUnitString(unitType, withMin, sensorType));        // min, yes    max, no
        } else {
            // Also reached when neither useMin nor useMax is set, and then the max value is shown.
            alertText = String.format(NSLocalizedString(R.string.SENSOR_23), getValueWithUnitString(unitType, withMax, sensorType));        // min, no     max, yes
        }

        return alertText;
    }

    // generates String with value and unit
    String getValueWithUnitString(UNIT_ENUM_TYPE unitType, float withValue, ENUM_SENSOR_TYPE sensorType) {
        // The unit text comes from GlobalData.deviceGetUnitString for the given unit type.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        String formated;
        // Temperatures are converted to the display unit first. Type 05 sensors show whole
        // numbers, and everything else shows one decimal.
        if (unitType == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
            // temperature in the selected display unit
            float convertedTemp;
            convertedTemp = getConvertedTemperatue(withValue);

            // Locale.ENGLISH forces a dot as the decimal separator. %5.1f pads to at least five
            // characters, so 21.46 becomes " 21.5".
            formated = String.format(Locale.ENGLISH, "%5.1f%s", convertedTemp, GlobalData.deviceGetUnitString(unitType));
        } else if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
            formated = String.format(Locale.ENGLISH, "%5.0f%s", withValue, GlobalData.deviceGetUnitString(unitType));
        else
            formated = String.format(Locale.ENGLISH, "%5.1f%s", withValue, GlobalData.deviceGetUnitString(unitType));
        // For example, 1013.4 on a type 05 sensor formats with %5.0f as " 1013" followed by the
        // unit.
        return formated;
    }

    // gets the Temperature for current display format
    float getConvertedTemperatue(float TCelsius) {
        // The input is returned unchanged when the Celsius setting is on.
        float convieretTemp = TCelsius;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        // GlobalData.getFahrenheitFromCelsius does the conversion when the user has chosen
        // Fahrenheit.
        if (GlobalData.setting_Units_use_celsius == false) {
            convieretTemp = GlobalData.getFahrenheitFromCelsius(TCelsius);
        }
        return convieretTemp;
    }

    // opens the alert editor for the value in the given row
    void actionShowAlertEditType0A(int row) {
        // for type 0A
        int selIndex = row;
        // The description stays "?" when the row is past the end of the description list.
        String valueDescriptionString = "?";
        RMScannedSensorRecord sensorRec = parentVC.getSensorRec();
        ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();

        // The selected index is passed on unchanged, so the editor receives the same row index
        // used for the measurement values.
        if (selIndex < arrayValueDescriptions.size()) {
            valueDescriptionString = arrayValueDescriptions.get(selIndex);
        }
        // open the smoke detector alert editor
        Bundle args = new Bundle();
        // The sensor type travels under the key "unitValue". putParcelable requires
        // ENUM_SENSOR_TYPE to implement Parcelable.
        args.putParcelable("unitValue", sensorType);
        args.putInt("sensorDashboardIndex", sensorDashboardIndex);
        args.putString("valueDescriptionString", valueDescriptionString);
        args.putInt("sensorSelectedIndex", selIndex);
        args.putSerializable("sensorRec", sensorRec);

        final Fragment fragment = new RMSmokeDetectorAlertEditViewControllerFrag();

        // parentVC.mainActivity hosts the new editor fragment with these arguments. This adapter
        // keeps no reference to it.
        parentVC.mainActivity.loadAdditionalViewController(fragment, args);
    }

    /**
     * Opens the export fragment with the dashboard index and scanned-sensor record. It is reached
     * from the export scroll row's click listener.
     */
    public void actionShowExport() {
        // Does nothing when export rows are disabled.
        if (addExportElements) {
            RMDbgLog.i("RMINFO", "Sensor: Start Export");

            RMScannedSensorRecord sensorRec = parentVC.getSensorRec();

            Bundle args = new Bundle();
            args.putInt("sensorDashboardIndex", sensorDashboardIndex);
            args.putSerializable("sensorRec", sensorRec);
            parentVC.mainActivity.loadAdditionalViewController(new RMSensorExportViewControllerFrag(), args);
        }
    }

    // prepares the name field for editing and shows the keyboard
    ViewHolderSensorMeasurementType0A openKeyBoard(ViewHolderSensorMeasurementType0A cell) {
        // Makes the field focusable in touch mode and single-line with a Done action before asking
        // for the keyboard.
        RMDbgLog.i("RMINFO 0A", "openKeyBoard");
        cell.editAlertName.setFocusable(true);
        cell.editAlertName.setFocusableInTouchMode(true);
        cell.editAlertName.requestFocus();
        cell.editAlertName.setSingleLine(true);
        cell.editAlertName.setImeOptions(EditorInfo.IME_ACTION_DONE);

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the input method decline to show the keyboard. The field has already
        // requested focus above.
        inputMethodManager.showSoftInput(cell.editAlertName, InputMethodManager.SHOW_IMPLICIT);
        return cell;
    }


    // clears the default alert name when editing starts
    ViewHolderSensorMeasurementType0A editStartAlertName(ViewHolderSensorMeasurementType0A cell) {
        // Focus is requested again here, because this can run right after openKeyBoard in the same
        // click.
        EditText textField = cell.editAlertName;
        textField.requestFocus();
        String text = textField.getText().toString();

        int indexEdit = cell.row;
        RMDbgLog.i("RMINFO", "editStartAlertName indexEdit = " + indexEdit + " " + text);
        boolean clear = false;

        // Each name row has its own default text, SMOKE_07 to SMOKE_10 for rows 0-3. Only an exact
        // match is cleared, so a user-chosen name is kept for editing.
        switch (indexEdit) {
            case 0:
                if (text.equals(NSLocalizedString(R.string.SMOKE_07)))
                    clear = true;
                break;
            case 1:
                if (text.equals(NSLocalizedString(R.string.SMOKE_08)))
                    clear = true;
                break;
            case 2:
                if (text.equals(NSLocalizedString(R.string.SMOKE_09))) {

                    clear = true;
                }
                break;
            case 3:
                if (text.equals(NSLocalizedString(R.string.SMOKE_10)))
                    clear = true;
                break;
        }

        // Clearing a default name lets the user type without first deleting the placeholder.
        if (clear) {
            textField.setText("");
        }

        // The cursor moves to the end of the text, which is position 0 after a clear.
        textField.setSelection(textField.getText().length());
        return cell;
    }


    /**
     * Called on Done. It stores a typed name into the matching record field sd1name through
     * sd4name, or puts the row's description back in the field when nothing was typed.
     */
    ViewHolderSensorMeasurementType0A textFieldFinishedAlertName(ViewHolderSensorMeasurementType0A cell) {
        EditText textField = cell.editAlertName;
        String str = textField.getText().toString();
        int indexEdit = cell.row;
        RMDbgLog.i("RMINFO", "textFieldFinishedAlertName indexEdit = " + indexEdit + " " + str);

        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
        ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();

        // An empty entry leaves the record's earlier name untouched and only refills the field
        // with the description.
        if (str.length() == 0) {
            switch (indexEdit) {
                case 0:
                    textField.setText(arrayValueDescriptions.get(0));
                    break;
                case 1:
                    textField.setText(arrayValueDescriptions.get(1));
                    break;
                case 2:
                    textField.setText(arrayValueDescriptions.get(2));
                    break;
                case 3:
                    textField.setText(arrayValueDescriptions.get(3));
                    break;
            }
        } else {
            // A non-empty entry is written straight into the shared device record returned by
            // parentVC.
            switch (indexEdit) {
                case 0:
                    sensorDeviceRec.sd1name = str;
                    break;
                case 1:
                    sensorDeviceRec.sd2name = str;
                    break;
                case 2:
                    sensorDeviceRec.sd3name = str;
                    break;
                case 3:
                    sensorDeviceRec.sd4name = str;
                    break;
            }
        }

        // Both paths mark the names as changed on the parent. Rebinding then redraws every row,
        // and the name field shows the record's stored name again.
        parentVC.alertSettingsChangedName = true;
        notifyDataSetChanged();

        return cell;
    }

    /**
     * Sets a row's height in density-independent pixels and keeps any existing layout params.
     */
    void rowViewSetHeight(View rowView, float height) {
        Resources r = context.getResources();
        // The height is truncated to an int before conversion. For example, 70 dp at a density of
        // 2.0 gives 140 px.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (int) height,
                r.getDisplayMetrics()
        );

        ViewGroup.LayoutParams params = rowView.getLayoutParams();
        // A freshly inflated row can lack layout params. It then gets full width and the computed
        // height.
        if (params == null) {
            rowView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) px));
        } else {
            params.height = (int) px;
            rowView.setLayoutParams(params);
        }
    }
}
