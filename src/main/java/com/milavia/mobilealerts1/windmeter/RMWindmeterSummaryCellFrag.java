/*
 * Fills a list of windmeter summary rows: measurement count, the three most frequent wind
 * directions, the highest wind speed, the highest gust, the longest spells with and without wind,
 * and an export entry. List position picks one of three cell layouts, while the content comes from
 * the row number parsed from the matching entry in Ids. All shown values are read from fields of
 * the parent summary view controller, so it must fill them before the list draws. Tapping the
 * export row's labels builds an export fragment and hands it to the parent's main activity.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewControllerFrag;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Basic list adapter. For windmeter summary display.
 */
public class RMWindmeterSummaryCellFrag extends ArrayAdapter<String> {

    /**
     * View type indices returned by getItemViewType; the list framework needs them to run from 0
     * to getViewTypeCount() - 1.
     */
    public static final int WINDMETER_SUMMARY_CELL_1 = 0;
    public static final int WINDMETER_SUMMARY_CELL_2 = 1;
    public static final int WINDMETER_SUMMARY_CELL_3 = 2;

    // Private data objects
    private final Context context;
    /**
     * Row numbers as decimal strings starting at 1; getView parses them, so each entry must be an
     * integer or parseInt throws NumberFormatException.
     */
    private final String[] Ids;
    private final int rowResourceId;
    int type;
    /**
     * Source of every value the cells show and of the sensor data passed to the export screen.
     */
    RMWindmeterSummaryViewControllerFrag parentVC;

    /**
     * Windmeter summary list adapter.
     *
     * @param context            Superclass (Activity)
     * @param idId               Row layout resource id
     * @param Ids                Data for each row
     * @param viewControllerFrag Parent summary view controller
     */
    public RMWindmeterSummaryCellFrag(Context context, int idId, String[] Ids, RMWindmeterSummaryViewControllerFrag viewControllerFrag) {
        // Handing Ids to the superclass makes the adapter's item count equal to Ids.length.
        super(context, idId, Ids);

        // Store references for local usage
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = idId;
        this.parentVC = viewControllerFrag;
    }

    /**
     * Looks up a string resource through the adapter's context; used for the connector label in
     * the time-span rows.
     */
    private String NSLocalizedString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Chosen by list position only: position 1 gives type 1 (direction cell), positions 2 to 5
        // give type 2 (value plus dates), and position 0, 6 or any higher position gives type 0.
        int type = 0;
        // bestimmt aus der sensor row id den cell type
        if (position == 1) {
            type = WINDMETER_SUMMARY_CELL_2;
        } else if ((position == 2) || (position == 3) || (position == 4) || (position == 5)) {
            type = WINDMETER_SUMMARY_CELL_3;
        } else {
            type = WINDMETER_SUMMARY_CELL_1;
        }

        return type;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Must match the three distinct values getItemViewType can return, so each layout is
        // recycled only into rows of the same type.
        return 3;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // The application object is cast to RMGlobalData; it supplies the theme and the date
        // formatting used below.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits Units = new RMUnits();

        // Black is passed to the theme as the default text color, and the theme returns the color
        // it applies.
        int colorBlack = GlobalData.globalTheme.getTextColor(Color.BLACK);

        // Viewholder prüfen
        String classNameViewholder = "";
        // The class name of the recycled view's tag shows which holder it carries. With no view or
        // no tag the name stays empty, so the match test below fails and a new cell is inflated.
        if (rowView != null) {
            if (rowView.getTag() == null) {
                // leerer view holder für test
            } else {
                classNameViewholder = rowView.getTag().getClass().getName();
            }
        }

        // Objekt row holen
        Integer intId = Integer.parseInt(Ids[position]);
        // Ids holds 1-based numbers, so for example "3" gives row 2, the highest wind speed row.
        int row = intId.intValue() - 1;

        // Pointer Data Array
        ArrayList<String> arrayUnitsStr = parentVC.arrayUnitsStr;

        // Prüfen ob View Holder übereinstimmt : ViewHolderSummary, ViewHolderSummary2, ViewHolderSummary3
        int rowCellViewType = getItemViewType(position);
        // Each case inflates a new layout only when the recycled view lacks the matching holder.
        // The theme colors and fonts are applied on every call, for new and recycled cells alike.
        switch (rowCellViewType) {
            // Cell1 (Dummy + Export)
            case WINDMETER_SUMMARY_CELL_1: {
                if ((rowView == null) ||
                    (!classNameViewholder.equals(ViewHolderSummary.class.getName()))) {
                    // Zelle neu aufbauen falls kein passender View Holder vorhanden ist
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell, parent, false);

                    // configure view holder
                    ViewHolderSummary viewHolder = new ViewHolderSummary();

                    viewHolder.labelTopSeparator = rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_TopSeparator);
                    viewHolder.layoutContent = rowView.findViewById(R.id.RMWindmeterSummaryCell_layout_Content);
                    viewHolder.imageValue = rowView.findViewById(R.id.RMWindmeterSummaryCell_Image_Value);
                    viewHolder.labelDescription = rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_Description);
                    viewHolder.labelValueUnit = rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_ValueUnit);

                    // The holder is stored as the tag so later calls can reuse its view references
                    // without calling findViewById again.
                    rowView.setTag(viewHolder);
                }
                // Im View Holder die Referenzen holen
                ViewHolderSummary cell1 = (ViewHolderSummary) rowView.getTag();
                cell1.row = row;

                cell1.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

                // Angemeldet den Background bereitstellen
                cell1.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell1.layoutContent, 255, Color.WHITE);
                // The outer row gets the theme's cell background, and the content layout keeps its
                // own background.
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

                cell1.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(cell1.layoutContent, colorBlack);
                cell1.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(cell1.layoutContent);

                break;
            }
            case WINDMETER_SUMMARY_CELL_2: {
                if ((rowView == null) ||
                    (!classNameViewholder.equals(ViewHolderSummary2.class.getName()))) {
                    // Zelle neu aufbauen falls kein passender View Holder vorhanden ist
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell_2, parent, false);

                    // configure view holder
                    ViewHolderSummary2 viewHolder = new ViewHolderSummary2();

                    viewHolder.labelTopSeparator = rowView.findViewById(R.id.RMWindmeterSummaryCell2_Label_TopSeparator);
                    viewHolder.layoutContent = rowView.findViewById(R.id.RMWindmeterSummaryCell2_layout_Content);
                    viewHolder.imageValue = rowView.findViewById(R.id.RMWindmeterSummaryCell2_Image_Value);
                    viewHolder.labelDescription = rowView.findViewById(R.id.RMWindmeterSummaryCell2_Label_Description);
                    viewHolder.labelValue1 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value1);
                    viewHolder.labelValue2 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value2);
                    viewHolder.labelValue3 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value3);
                    viewHolder.labelDirection1 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction1);
                    viewHolder.labelDirection2 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction2);
                    viewHolder.labelDirection3 = rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction3);

                    rowView.setTag(viewHolder);
                }
                // Im View Holder die Referenzen holen
                ViewHolderSummary2 cell2 = (ViewHolderSummary2) rowView.getTag();
                cell2.row = row;

                cell2.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

                // Angemeldet den Background bereitstellen
                cell2.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell2.layoutContent, 255, Color.WHITE);
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

                cell2.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(cell2.layoutContent, colorBlack);
                cell2.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(cell2.layoutContent);

                break;
            }
            case WINDMETER_SUMMARY_CELL_3: {
                if ((rowView == null) ||
                    (!classNameViewholder.equals(ViewHolderSummary3.class.getName()))) {
                    // Zelle neu aufbauen falls kein passender View Holder vorhanden ist
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell_3, parent, false);

                    // configure view holder
                    ViewHolderSummary3 viewHolder = new ViewHolderSummary3();

                    viewHolder.labelTopSeparator = rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_TopSeparator);
                    viewHolder.layoutContent = rowView.findViewById(R.id.RMWindmeterSummaryCell3_layout_Content);
                    viewHolder.imageValue = rowView.findViewById(R.id.RMWindmeterSummaryCell3_Image_Value);
                    viewHolder.labelDescription = rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_Description);
                    viewHolder.labelValue = rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_ValueUnit);
                    viewHolder.labelDateStart = rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_DateStart);
                    viewHolder.labelTo = rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_To);
                    viewHolder.labelDateStop = rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_DateStop);

                    rowView.setTag(viewHolder);
                }
                // Im View Holder die Referenzen holen
                ViewHolderSummary3 cell3 = (ViewHolderSummary3) rowView.getTag();
                cell3.row = row;

                cell3.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

                // Angemeldet den Background bereitstellen
                cell3.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell3.layoutContent, 255, Color.WHITE);
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

                cell3.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(cell3.layoutContent, colorBlack);
                cell3.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(cell3.layoutContent);

                break;
            }
            default:
                break;
        }


        // Daten holen und aufbereiten
        long numberOfMeasurementValues = parentVC.numberOfMeasurementValues;

        // Content is chosen by row, not by position, and each case casts the tag to the holder its
        // row needs. Rows 0 and 6 need ViewHolderSummary, row 1 needs ViewHolderSummary2, and rows
        // 2 to 5 need ViewHolderSummary3. So Ids must list rows in the order that getItemViewType
        // assigns to positions, or the cast throws ClassCastException.
        switch (row) {
            // Anzahl der Messwerte
            case 0: {
                // Holen
                ViewHolderSummary cell1 = (ViewHolderSummary) rowView.getTag();

                // Description
                cell1.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();

                cell1.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));
                // The count is shown as a plain integer in the default locale.
                cell1.labelValueUnit.setText(String.format("%d", numberOfMeasurementValues));

                break;
            }
            // Wind Richtungenhäufigkeit Direction Nord, Süd, West Ost
            case 1: {
                // Holen
                ViewHolderSummary2 cell2 = (ViewHolderSummary2) rowView.getTag();

                // Description
                cell2.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));

                // 3 dominiernde Richtungen mit Anteil anzeigen
                // % Anteil und main direction anzeigen
                RMWindmeterMeasurementRecord mesRec = new RMWindmeterMeasurementRecord();

                String packageName = context.getPackageName();
                // The same wind icon is resolved by name at run time for every row.
                cell2.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));

                // Division durch 0 vermeiden
                if (parentVC.numberOfMeasurementValues > 0) {

                    //  Richtung 1
                    double valueFloat = ((double) parentVC.maxValueDirection1 / (double) numberOfMeasurementValues) * 100.0;
                    // The share is the direction's count over all measurements in percent. For
                    // example 37 of 200 gives 18.5, shown as "18.5 %". Locale.ENGLISH keeps a dot
                    // as the decimal separator.
                    cell2.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f %%", valueFloat));
                    // The direction code the parent found is turned into display text by the
                    // record's getDirectionString.
                    cell2.labelDirection1.setText(mesRec.getDirectionString(parentVC.maxDirection1));

                    //  Richtung 2
                    valueFloat = ((double) parentVC.maxValueDirection2 / (double) numberOfMeasurementValues) * 100.0;
                    cell2.labelValue2.setText(String.format(Locale.ENGLISH, "%.1f %%", valueFloat));
                    cell2.labelDirection2.setText(mesRec.getDirectionString(parentVC.maxDirection2));

                    //  Richtung 3
                    valueFloat = ((double) parentVC.maxValueDirection3 / (double) numberOfMeasurementValues) * 100.0;
                    cell2.labelValue3.setText(String.format(Locale.ENGLISH, "%.1f %%", valueFloat));
                    cell2.labelDirection3.setText(mesRec.getDirectionString(parentVC.maxDirection3));
                } else {
                    // wildwert
                    cell2.labelValue1.setText("?");
                    // With no measurements all six labels show "?", which also avoids dividing by
                    // zero above.
                    cell2.labelDirection1.setText("?");
                    cell2.labelValue2.setText("?");
                    cell2.labelDirection2.setText("?");
                    cell2.labelValue3.setText("?");
                    cell2.labelDirection3.setText("?");
                }

                break;
            }
            // Maximum Wind speed
            case 2: {
                // Holen
                ViewHolderSummary3 cell3 = (ViewHolderSummary3) rowView.getTag();

                // Description
                cell3.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();
                cell3.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));

                // The stored speed is taken to be in metres per second and is converted to the
                // user's unit. The unit label comes from index 1 of arrayUnitsStr. The parent must
                // set mesRecHighestWindSpeed, since its fields are read here without a null check.
                double valueFloat = parentVC.mesRecHighestWindSpeed.ws;
                valueFloat = Units.getConvertedSpeedFromMeterPerSeconds((float) valueFloat);
                // The record's timestamp is narrowed to int before formatting with the global date
                // settings.
                String strDateStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(parentVC.mesRecHighestWindSpeed.ts.intValue());

                cell3.labelValue.setText(String.format(Locale.ENGLISH, "%.1f %s", valueFloat, arrayUnitsStr.get(1)));
                cell3.labelDateStart.setText(strDateStart);
                // In this row the stop-date label shows the wind direction at the time of the
                // peak.
                cell3.labelDateStop.setText(parentVC.mesRecHighestWindSpeed.getDirectionString(parentVC.mesRecHighestWindSpeed.wd));
                // The connector label is cleared because a recycled type-2 cell may still hold the
                // text set by rows 4 or 5.
                cell3.labelTo.setText("");

                break;
            }

            // Maximum Wind Gust
            case 3: {
                // Holen
                ViewHolderSummary3 cell3 = (ViewHolderSummary3) rowView.getTag();

                // Description
                cell3.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();
                cell3.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));

                // Same as the wind speed row, but it reads the gust value wg of
                // mesRecHighestWindGust and its timestamp and direction.
                double valueFloat = parentVC.mesRecHighestWindGust.wg;
                valueFloat = Units.getConvertedSpeedFromMeterPerSeconds((float) valueFloat);
                String strDateStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(parentVC.mesRecHighestWindGust.ts.intValue());

                cell3.labelValue.setText(String.format(Locale.ENGLISH, "%.1f %s", valueFloat, arrayUnitsStr.get(1)));
                cell3.labelDateStart.setText(strDateStart);
                cell3.labelDateStop.setText(parentVC.mesRecHighestWindGust.getDirectionString(parentVC.mesRecHighestWindGust.wd));
                cell3.labelTo.setText("");

                break;
            }

            // Time with wind
            case 4: {
                // Holen
                ViewHolderSummary3 cell3 = (ViewHolderSummary3) rowView.getTag();

                // Description
                cell3.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();
                cell3.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));

                // The zero defaults remain when no range is known, and in that case the zero
                // timestamps are still formatted below.
                long tsStart = 0;
                long tsStop = 0;
                long tWindmeter = 0;
                long tWindStunden = 0;
                long tWindMin = 0;
                String strDateStart = "";
                String strDateStop = "";

                // Default Text
                cell3.labelValue.setText("?");

                // A null range, or a start timestamp that is not positive, leaves the duration as
                // "?".
                if (parentVC.rangeRecLongestTimeWithWind != null) {
                    // Neue Vergleichswerte holen
                    if (parentVC.rangeRecLongestTimeWithWind.tsStart > 0) {
                        tsStart = parentVC.rangeRecLongestTimeWithWind.tsStart;
                        tsStop = parentVC.rangeRecLongestTimeWithWind.tsStop;
                        tWindmeter = parentVC.rangeRecLongestTimeWithWind.v;

                        // Aufbereiten der Dauer
                        tWindStunden = (tWindmeter / 60L) / 60L;
                        // The duration v is in seconds. For example, v = 5430 gives 90 whole
                        // minutes and 1 hour, so the minutes are 90 - 60 = 30 and the label reads
                        // "1:30". Seconds left over are dropped.
                        tWindMin = ((tWindmeter / 60L) - (tWindStunden * 60L));
                        // Update
                        cell3.labelValue.setText((String.format("%d:%02d", tWindStunden, tWindMin)));
                    }
                }

                // Both dates are formatted even when no range was found, so in that case timestamp
                // 0 is passed to the formatter.
                strDateStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(tsStart);
                strDateStop = GlobalData.RMgetTimeDateStringFromGlobalSettings(tsStop);

                cell3.labelDateStart.setText(strDateStart);
                cell3.labelDateStop.setText(strDateStop);
                // A localized connector text goes between the start date and the stop date.
                cell3.labelTo.setText(NSLocalizedString(R.string.WIND_SUMMARY_06));

                break;
            }
            // Time without wind
            case 5: {
                // Holen
                ViewHolderSummary3 cell3 = (ViewHolderSummary3) rowView.getTag();

                // Description
                cell3.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();
                cell3.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));

                long tsStart = 0;
                long tsStop = 0;
                long tWindmeter = 0;
                long tWindStunden = 0;
                long tWindMin = 0;
                String strDateStart = "";
                String strDateStop = "";

                // Default Text
                cell3.labelValue.setText("?");

                // Mirrors the with-wind row but reads rangeRecLongestTimeWithoutWind.
                if (parentVC.rangeRecLongestTimeWithoutWind != null) {
                    // Neue Vergleichswerte holen
                    if (parentVC.rangeRecLongestTimeWithoutWind.tsStart > 0) {
                        tsStart = parentVC.rangeRecLongestTimeWithoutWind.tsStart;
                        tsStop = parentVC.rangeRecLongestTimeWithoutWind.tsStop;
                        tWindmeter = parentVC.rangeRecLongestTimeWithoutWind.v;

                        // Aufbereiten der Dauer
                        tWindStunden = (tWindmeter / 60L) / 60L;
                        tWindMin = ((tWindmeter / 60L) - (tWindStunden * 60L));
                        // Update
                        cell3.labelValue.setText((String.format("%d:%02d", tWindStunden, tWindMin)));
                    }
                }

                strDateStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(tsStart);
                strDateStop = GlobalData.RMgetTimeDateStringFromGlobalSettings(tsStop);

                cell3.labelDateStart.setText(strDateStart);
                cell3.labelDateStop.setText(strDateStop);
                cell3.labelTo.setText(NSLocalizedString(R.string.WIND_SUMMARY_06));

                break;
            }
            // Export
            case 6: {
                // Holen
                ViewHolderSummary cell1 = (ViewHolderSummary) rowView.getTag();

                // Description
                cell1.labelDescription.setText(parentVC.arrayDescriptionsStr.get(row));
                String packageName = context.getPackageName();
                cell1.imageValue.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", packageName));
                // The value label shows "..." as the tap target for export.
                cell1.labelValueUnit.setText("...");

                // Activat export
                cell1.labelDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionShowExport();
                    }
                });
                // Both the description and the value label open the export; setOnClickListener
                // replaces any earlier listener, so rebinding does not add more listeners.
                cell1.labelValueUnit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionShowExport();
                    }
                });
                break;
            }
            // Development
            default: {
                // Holen
                ViewHolderSummary cell1 = (ViewHolderSummary) rowView.getTag();

                // Rows beyond 6 only get placeholder unit text, and they still need a
                // ViewHolderSummary tag.
                cell1.labelValueUnit.setText("xxx Unit");
                break;
            }

        }

        // Returns the recycled or newly inflated view, fully styled and filled.
        return rowView;
    }

    /**
     * Aktiert export dialog.
     */
    public void actionShowExport() {
        // Builds a new export fragment with a bundle holding the parent's dashboard index and
        // sensor record, then asks the parent's main activity to show it with that bundle.
        RMDbgLog.i("RMINFO", "Windmeter Summary: Start Export");
        Fragment newFragment = new RMSensorExportViewControllerFrag();

        Bundle bundle = new Bundle();
        bundle.putInt("sensorDashboardIndex", this.parentVC.sensorDashboardIndex);
        // Stored with putSerializable, so the sensor record must be Serializable for the bundle to
        // carry it.
        bundle.putSerializable("sensorRec", this.parentVC.sensorRec);

        this.parentVC.mainActivity.loadAdditionalViewController(newFragment, bundle);
    }

    /**
     * View holder pattern.
     */
    static class ViewHolderSummary {
        // Daten
        public int row;

        // labels
        public TextView labelTopSeparator;
        /**
         * Reassigned on each bind with the layout the theme calls return.
         */
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public TextView labelDescription;
        /**
         * Shows the measurement count in row 0 and "..." in the export row, and acts as a tap
         * target there.
         */
        public TextView labelValueUnit;

    }

    // Cell view type 1
    static class ViewHolderSummary2 {

        /**
         * Set to the bound row on every getView call.
         */
        public int row;

        // labels
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public TextView labelDescription;
        /**
         * Each percentage label pairs with the direction label of the same number, from most to
         * least frequent.
         */
        public TextView labelValue1;
        public TextView labelValue2;
        public TextView labelValue3;
        public TextView labelDirection1;
        public TextView labelDirection2;
        public TextView labelDirection3;
    }

    // Cell view type 2
    static class ViewHolderSummary3 {

        public int row;

        // labels
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public TextView labelDescription;
        /**
         * Shows the converted speed with its unit in rows 2 and 3, and the hours:minutes duration
         * in rows 4 and 5.
         */
        public TextView labelValue;
        /**
         * Shows the wind direction in rows 2 and 3, and the end time of the span in rows 4 and 5.
         */
        public TextView labelDateStop;
        public TextView labelDateStart;
        /**
         * Cleared in rows 2 and 3; it holds the localized connector text in rows 4 and 5.
         */
        public TextView labelTo;
    }

}
