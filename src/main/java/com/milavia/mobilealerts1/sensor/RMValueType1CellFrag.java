/*
 * An adapter that builds every row of one sensor's detail list: current readings with alert
 * summaries, min/max panels, scroll or export hint rows, and history entries. getView hands each
 * position to getViewX, which parses that position's id into a row index and asks getItemViewType
 * which of five row kinds to build. The data comes from the parent controller: parentType11VC for
 * the four-channel sensor type and parentVC for the other rows. That controller supplies the
 * device record, the unit, format and description arrays, and the count of measurement rows. Taps
 * on alert labels and icons open an alert-edit fragment through the parent's main activity. Taps
 * on a min/max strip open dialogs that can set GlobalData.startMinMaxUpdate after a second
 * confirmation.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1AlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.alerts.RMWindowSensorAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.history.RMHistoryCellFrag;

import java.util.ArrayList;
import java.util.Locale;

public class RMValueType1CellFrag extends ArrayAdapter<String> {

	/**
	 * Used to inflate row layouts, to load string and drawable resources, and to reach the
	 * RMGlobalData application object.
	 */
	private final Context context;
	/**
	 * One numeric string per list row. Rows read their data through this id minus one, so the id
	 * "1" binds data row 0, while the row kind is chosen from the list position.
	 */
	private final String[] Ids;
	/**
	 * Layout inflated for plain measurement rows, and also as the unbound fallback row when
	 * building a row throws.
	 */
	private final int rowResourceId;
	private final int tableWidth;
	/**
	 * Holds the kind last computed by getItemViewType. getViewX keeps its own local copy of the
	 * returned value instead of reading this field.
	 */
	int type;

	/**
	 * The five kinds run from 0 to 4. They must stay below getViewTypeCount, because ListView uses
	 * them to index its pools of recycled views and only hands a row a recycled view of the same
	 * kind.
	 */
	private static final int TYPE_MEASUREMENT = 0;
	private static final int TYPE_SCROLL = 1;
	private static final int TYPE_HISTORY = 2;
	private static final int TYPE_MEASUREMENT_TYP_09 = 3;
    private static final int TYPE_HISTORY_TYP_10 = 4;

	/**
	 * Decides which parent controller each method reads from, which alarm fields describe a row,
	 * and which of the five row kinds a position gets.
	 */
	private final RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	/**
	 * When true, a second scroll-kind row follows the measurement rows and acts as the export row.
	 * Every history record index then shifts by one more.
	 */
	private final boolean addExportElements;
	/**
	 * Index into GlobalData.arrayScannedSensorIDs for the hint text. It is also passed on to the
	 * alert-edit and export fragments. A negative value skips the lookup in createScrollCell.
	 */
	private final int sensorDashboardIndex;

	/**
	 * Source of the device record, arrays and main activity for every sensor type except
	 * SENSOR_ID_11, and always the source for the export action.
	 */
	private RMSensorDetailViewControllerFrag parentVC;
    /**
     * Source of the device record and arrays for SENSOR_ID_11 rows. It is read wherever the code
     * checks that sensor type.
     */
    private RM3Plus1SensorDetailViewControllerFrag parentType11VC;

    /**
     * Application object cast once in the constructor. Several methods shadow it with a local
     * fetched the same way.
     */
    RMGlobalData GlobalData;

	/**
	 * Keeps the arguments for later row building and casts the application context to
	 * RMGlobalData. That cast throws ClassCastException if the application object is of another
	 * class.
	 */
	public RMValueType1CellFrag(Context myContext, int myRowResourceId,
			String[] ids, int myWidth, RMGlobalData.ENUM_SENSOR_TYPE myType,
			boolean myAddExport, int mySensorDescriptionIndex,
			RMSensorDetailViewControllerFrag myParentVC,
            RM3Plus1SensorDetailViewControllerFrag myParentType11VC) {
		// ArrayAdapter receives the id array, so the number of list rows equals ids.length.
		super(myContext, myRowResourceId, ids);

		context = myContext;
		Ids = ids;
		rowResourceId = myRowResourceId;
		tableWidth = myWidth;
		sensorType = myType;
		addExportElements = myAddExport;
		sensorDashboardIndex = mySensorDescriptionIndex;
		parentVC = myParentVC;
		parentType11VC = myParentType11VC;
		// Reads the same application object that the methods below fetch again as locals.
		GlobalData = (RMGlobalData)context.getApplicationContext();
	}

	/**
	 * Loads a localized string resource by id. Resources.getString throws NotFoundException for an
	 * id that has no string.
	 */
	private String NSLocalizedString(int resID) {
		Resources resource = context.getResources();
		String str = resource.getString(resID);
		return str;
	}

	/**
	 * Maps a list position to one of the five row kinds, using the parent's count of measurement
	 * rows n. Positions below n are measurement rows, n is a scroll row, n+1 is also a scroll row
	 * when export is on, and later positions are history. For example, with n = 3 and export on,
	 * positions 0 to 2 are measurements, 3 and 4 are scroll rows, and 5 onward are history.
	 */
	@Override
	public int getItemViewType(int position) {
		int lastIndexOfMeasurement = 0;
		switch (sensorType) {
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
			lastIndexOfMeasurement = parentType11VC.getNrOfMeasurementValues();
			break;
		default:
			lastIndexOfMeasurement = parentVC.getNrOfMeasurementValues();
			break;
		}

		// These four sensor types show a min/max strip under each reading, so their measurement
		// rows use the TYPE_MEASUREMENT_TYP_09 layout instead of the plain one.
		if (position < lastIndexOfMeasurement) {
			if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP
					|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H
					|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H
					|| sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
				type = TYPE_MEASUREMENT_TYP_09;
			} else {
				type = TYPE_MEASUREMENT;
			}
		} else if (position == lastIndexOfMeasurement
                || (position == lastIndexOfMeasurement + 1 && addExportElements)) {
			type = TYPE_SCROLL;
		} else {
            // Window sensors keep their history in a separate record list with its own layout.
            // Every other type shares TYPE_HISTORY.
            if (sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
                type = TYPE_HISTORY;
            } else {
                type = TYPE_HISTORY_TYP_10;
            }
		}
		// The result is also left in the type field as a side effect.
		return type;
	}

	/**
	 * Must equal the number of kind constants, 0 through 4. A kind at or above this count would
	 * index past ListView's recycle pools.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Shields the list from any failure while binding a row. The exception is logged and shown
	 * through showErrorPage, and a fresh, unbound rowResourceId layout is returned so the list can
	 * still draw. The recycled convertView is discarded in that case.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		try {
			// Every exception raised while binding lands in the catch below, including a bad id,
			// an out-of-range list index or a wrong holder cast.
			rowView = getViewX(position, convertView, parent);
		} catch (Exception e) {
			RMDbgLog.e("RMINFO", "Sensor: " + position + " getView Exception: "
					+ e.getMessage());
			GlobalData.showErrorPage(false, "Sensor: " + position
					+ " getView Exception: " + e.toString(), context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
		}
		return rowView;
	}

	/**
	 * Binds one row. It derives the data row from the id, asks getItemViewType for the kind, and
	 * either fills a plain measurement row here or delegates to the builder for that kind. For
	 * measurement rows, the order matters: theme colors and a green background are set first, then
	 * the per-type setter recolors the row for alarms, and only then is the alert text and the
	 * icon visibility applied.
	 */
	public View getViewX(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// parseInt throws NumberFormatException for a non-numeric id. getView catches it and shows
		// the fallback row.
		int row = Integer.parseInt(Ids[position]);
		// Ids are one-based, so "3" addresses data row 2.
		row -= 1;
		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		int textColor;
		int milkglasColor;
		RMSensorDeviceRecord sensorDeviceRec;
		ArrayList<String> arrayUnitsStr;
		ArrayList<String> arrayValueDescriptions;
		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;

		// The kind comes from the list position, not from the parsed row.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_MEASUREMENT:
			// A view is inflated and its holder built only when ListView supplies no recycled
			// view. A recycled view for this kind already carries a ViewHolderSensorMeasurement
			// tag.
			if (rowView == null) {
				// Get a new instance of the row layout view
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(rowResourceId, parent, false);

				ViewHolderSensorMeasurement viewHolder = new ViewHolderSensorMeasurement();
				viewHolder.labelTopSeparator = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_Label_TopSeparator));
				viewHolder.layoutContent = ((LinearLayout) rowView
						.findViewById(R.id.RMSensorValueCell_layoutContent));
				viewHolder.labelLeft = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_Label_Left));
				viewHolder.labelValue = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_Label_Value));
				viewHolder.labelUnit = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_LabelUnit));
				viewHolder.labelValueDescription = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_Label_ValueDescription));
				viewHolder.labelAlert = ((TextView) rowView
						.findViewById(R.id.RMSensorValueCell_Label_Alert));
				viewHolder.imagesPen = ((ImageView) rowView
						.findViewById(R.id.RMDashBoardCell_Image_Pen));
				viewHolder.imagesAdd = ((ImageView) rowView
						.findViewById(R.id.RMSensorValueCell_Image_Plus));

				// Storing the holder as the tag lets later binds of a recycled view skip the
				// findViewById lookups.
				rowView.setTag(viewHolder);
			}
			ViewHolderSensorMeasurement cell = (ViewHolderSensorMeasurement) rowView
					.getTag();
			// Rewritten on every bind so the click listeners, which read the holder back from the
			// view tag, open the alert editor for the row currently shown rather than the one the
			// view was first built for.
			cell.row = row;
			// This uses a "ViewHolder" design patterns that
			// avoids having to constantly look up each View using
			// .findViewById(..)
			cell.labelLeft.setText("");

			// A static switch between the themed look, which hides the left label, and a plain
			// look with black text and a standard-width left label.
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				textColor = GlobalData.globalTheme
						.getTextColor(GlobalData.globalTextColor);
				cell.labelLeft.setVisibility(View.GONE);
			} else {
				textColor = 0xFF000000;
				GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
			}
			GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
			GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent,
					textColor);
			milkglasColor = GlobalData.globalTheme
					.getBackgroundColorForMilkglas(0);
			// setCornerRadiusBackground returns the view it styled, and the holder keeps that
			// returned reference.
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme
					.setCornerRadiusBackground(cell.layoutContent, 255,
							milkglasColor);
			// Green is the default. The per-type setters below overwrite it with red on an alarm
			// or yellow when no measurement exists.
			rowView.setBackgroundColor(GlobalData.globalTheme
					.getBackgroundColorForCell(GlobalData.globalGreenColor));
			cell.labelLeft
					.setBackgroundColor(GlobalData.globalTheme
							.getBackgroundColorForCell(GlobalData.globalGreenColor));

			// Type 11 data lives in its own controller. Every other type reads the same four
			// sources from parentVC.
			switch (sensorType) {
			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				sensorDeviceRec = parentType11VC.getSensorDeviceRec();
				arrayUnitsStr = parentType11VC.getArrayUnitsStr();
				arrayValueDescriptions = parentType11VC
						.getArrayValueDescriptions();
				arrayUnits = parentType11VC.getArrayUnits();
				break;
			default:
				sensorDeviceRec = parentVC.getSensorDeviceRec();
				arrayUnitsStr = parentVC.getArrayUnitsStr();
				arrayValueDescriptions = parentVC.getArrayValueDescriptions();
				arrayUnits = parentVC.getArrayUnits();
				break;
			}

			// getWidth returns 0 before the first layout pass, so a freshly inflated row falls
			// back to 10 px. A recycled row gets the width measured on its earlier pass.
			float maxWidthPixel = cell.labelUnit.getWidth();
			if (maxWidthPixel == 0) {
				maxWidthPixel = 10.0f; // That must be a failed estimation before
										// layout
			}
			// Type 11 rows later overwrite this unit text in setValueForType_11 with the unit of
			// the selected channel.
			GlobalData.AutoShrinkTextToFit(cell.labelUnit,
					arrayUnitsStr.get(row), 35, (int) maxWidthPixel);

			// Decides between the alert summary with the pencil icon and the SENSOR_14 text with
			// the plus icon.
			boolean show = true;
			String str = "";
			switch (sensorType) {
			// Window sensors have a single alarm record for the whole sensor, so every row shows
			// the same summary from getAlertString(-1).
			case SENSOR_ID_10_TYPE_W:
				rowView = setValueForType_10(rowView, parent, row, cell,
						maxWidthPixel);
				String pAlertTitleStr = "";
				RMWindowSensorAlarmSettingsRecord alertRec = sensorDeviceRec.alarmSettingsWindowSensor;
				if (alertRec.isAlertActive()) {
					pAlertTitleStr = alertRec.getAlertString(-1);
					cell.labelAlert.setTextSize(12); // smaller font for top
														// level
					show = true;
					str = pAlertTitleStr;
				} else {
					show = false;
				}
				break;
            // Type 11 alarm slots are numbered row * 4 + channel. For example, channel 2 on row 1
            // checks slot 6. Row 0 uses the ts1 to ts4 thresholds of the selected channel, and any
            // other row uses h1 to h4 with the unit at row + 4.
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                rowView = setValueForType_11(rowView, parent, row, cell,
                        maxWidthPixel);
                String pAlertTitleStr2 = "";
                RM3Plus1AlarmSettingsRecord alertRec2 = sensorDeviceRec.alarmSettings3Plus1Sensor;
                // The channel picked elsewhere in the app. A value outside 0 to 3 matches no inner
                // case, so the summary stays empty.
                int selectedIndex = GlobalData.typ11SelectedChannel;
                if (alertRec2.isAlertActive((row * 4) + selectedIndex, sensorType)) {
                    switch (row) {
                        case 0:
                            switch (selectedIndex) {
                                case 0:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 1:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 2:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 3:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                            }
                            break;
                        default:
                            switch (selectedIndex) {
                                case 0:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row + 4),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 1:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row + 4),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 2:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row + 4),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                                case 3:
                                    pAlertTitleStr2 = getAlertString(arrayUnits.get(row + 4),
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarmactive,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarm,
                                            sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarmactive,
                                            sensorType, selectedIndex);
                                    break;
                            }
                            break;
                    }
                    cell.labelAlert.setTextSize(12); // smaller font for top
                    // level
                    show = true;
                    str = pAlertTitleStr2;
                } else {
                    show = false;
                }
                break;
            // Types 01 to 09 and the others use the shared alarmsettings record. The summary
            // string is built even when show is false, but it is only displayed when show is true.
            default:
				rowView = setValueForTypes_01_to_09(rowView, parent, row, cell,
						maxWidthPixel);
				show = sensorDeviceRec.alarmsettings.isAlertActive(row,
						sensorType);
				// Row to threshold mapping: row 0 uses ts1 and row 1 uses h. Row 2 uses the ppm
				// high limit for type 05 and ts2 for the rest. Row 3 uses ts2 for type 05 and h2
				// for type 07, and stays empty for any other type.
				switch (row) {
				case 0:
					str = getAlertString(arrayUnits.get(row),
							sensorDeviceRec.alarmsettings.ts1loalarm,
							sensorDeviceRec.alarmsettings.ts1loalarmactive,
							sensorDeviceRec.alarmsettings.ts1hialarm,
							sensorDeviceRec.alarmsettings.ts1hialarmactive,
							sensorType, 0);
					break;
				case 1:
					str = getAlertString(arrayUnits.get(row),
							sensorDeviceRec.alarmsettings.hloalarm,
							sensorDeviceRec.alarmsettings.hloalarmactive,
							sensorDeviceRec.alarmsettings.hhialarm,
							sensorDeviceRec.alarmsettings.hhialarmactive,
							sensorType, 1);
					break;
				case 2:
					if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						// Type 05 row 2 has no low limit, so useMin is false and getAlertString
						// produces the max-only SENSOR_23 text. getValueWithUnitString prints it
						// without decimals.
						str = getAlertString(arrayUnits.get(row), 0.0f, false,
								sensorDeviceRec.alarmsettings.ppmhialarm,
								sensorDeviceRec.alarmsettings.ppmhialarmactive,
								sensorType, 2);
					} else {
						str = getAlertString(arrayUnits.get(row),
								sensorDeviceRec.alarmsettings.ts2loalarm,
								sensorDeviceRec.alarmsettings.ts2loalarmactive,
								sensorDeviceRec.alarmsettings.ts2hialarm,
								sensorDeviceRec.alarmsettings.ts2hialarmactive,
								sensorType, 2);
					}
					break;
				case 3:
					if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						str = getAlertString(arrayUnits.get(row),
								sensorDeviceRec.alarmsettings.ts2loalarm,
								sensorDeviceRec.alarmsettings.ts2loalarmactive,
								sensorDeviceRec.alarmsettings.ts2hialarm,
								sensorDeviceRec.alarmsettings.ts2hialarmactive,
								sensorType, 3);
					}
					if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
						str = getAlertString(arrayUnits.get(row),
								sensorDeviceRec.alarmsettings.h2loalarm,
								sensorDeviceRec.alarmsettings.h2loalarmactive,
								sensorDeviceRec.alarmsettings.h2hialarm,
								sensorDeviceRec.alarmsettings.h2hialarmactive,
								sensorType, 3);
					}
					break;
				}
				break;
			}
			// With an active alert the pencil replaces the plus icon. Without one, only the plus
			// is visible. Both icons lead to the same editor.
			if (show) {
				cell.imagesAdd.setVisibility(View.INVISIBLE);
			} else {
				cell.imagesAdd.setVisibility(View.VISIBLE);
			}
			if (show) {
				cell.imagesPen.setVisibility(View.VISIBLE);
			} else {
				cell.imagesPen.setVisibility(View.INVISIBLE);
			}
			cell.imagesPen.setImageBitmap(GlobalData.globalTheme
					.getSymbolForPencil());
			if (!show) {
				// SENSOR_14 is shown in place of a summary when no alert is active for this row.
				cell.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
			} else {
				cell.labelAlert.setText(str);
			}
			cell.labelAlert.setTextColor(textColor);
			
			// Each clickable view carries the holder, so one listener body serves any row that
			// reuses the view.
			cell.labelAlert.setTag(cell);
			cell.imagesAdd.setTag(cell);
			cell.imagesPen.setTag(cell);
			
			// New listeners replace the old ones on every bind. They resolve the row at click time
			// from the tag, not from a captured variable.
			cell.labelAlert.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewHolderSensorMeasurement cell = (ViewHolderSensorMeasurement)v.getTag();
					actionShowAlertEdit(cell.row);
			}});
			cell.imagesAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				ViewHolderSensorMeasurement cell = (ViewHolderSensorMeasurement)v.getTag();
				actionShowAlertEdit(cell.row);
			}});
			cell.imagesPen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				ViewHolderSensorMeasurement cell = (ViewHolderSensorMeasurement)v.getTag();
				actionShowAlertEdit(cell.row);
			}});

			// In the plain look, white backgrounds override every color chosen above, alarm red
			// and warning yellow included.
			if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				rowView.setBackgroundColor(0xFFFFFFFF);
				cell.layoutContent.setBackgroundColor(0x00000000);
			}
			// Rows that have a description get 90 dp and others get 60 dp. rowViewSetHeight
			// converts the value to pixels.
			float height = 90.0f;
			if (row < arrayValueDescriptions.size()) {
				height = 90.0f;
			} else {
				height = 60.0f;
			}
			rowViewSetHeight(rowView, height);
			break;
		case TYPE_SCROLL:
			// Scroll and history rows receive the recycled view together with the parsed row. The
			// min/max builder below receives the position and parses the id itself.
			rowView = createScrollCell(rowView, row, parent);
			break;
		case TYPE_HISTORY:
			rowView = createHistoryCell(rowView, row, parent);
			break;
        case TYPE_MEASUREMENT_TYP_09:
            rowView = createMinMaxCell(position, convertView, parent);
            break;
        case TYPE_HISTORY_TYP_10:
            rowView = createHistoryCellForType_10(convertView, parent, row);
            break;
		}
		return rowView;
	}

	// Scroll
	public View createScrollCell(View rowView, int row, ViewGroup parent) {
		String tagName = "";
		if (rowView != null) {
			Object tag = rowView.getTag();
			if (tag != null) {
				tagName = tag.getClass().getName();
			}
		}
		if (rowView == null
				|| !tagName.equals(ViewHolderScrollForHistory.class.getName())) {
			// Get a new instance of the row layout view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent,
					false);

			ViewHolderScrollForHistory viewHolder = new ViewHolderScrollForHistory();
			viewHolder.labelTopSeparator = ((TextView) rowView
					.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator));
			viewHolder.layoutContent = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorScrollCell_layoutContent));
			viewHolder.labelScroll = ((TextView) rowView
					.findViewById(R.id.RMSensorScrollCell_Label_Description));
			rowView.setTag(viewHolder);
		}
		ViewHolderScrollForHistory cellScroll = (ViewHolderScrollForHistory) rowView
				.getTag();

		// The row (id minus one) is compared with the measurement count to tell the export row
		// apart from the hint row.
		int lastIndexOfMeasurement = 0;
		switch (sensorType) {
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
			lastIndexOfMeasurement = parentType11VC.getNrOfMeasurementValues();
			break;
		default:
			lastIndexOfMeasurement = parentVC.getNrOfMeasurementValues();
			break;
		}

		int textColor;
		int milkglasColor;
		// In the themed look the export row still gets black text on white so it stands out from
		// the grey header-colored hint row.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme
					.getTextColor(GlobalData.globalTextColor);
			milkglasColor = GlobalData.globalHeaderGreyColor;
			if (row == lastIndexOfMeasurement && addExportElements) {
				textColor = 0xFF000000; // black
				milkglasColor = 0xFFFFFFFF;
			}
		} else {
			textColor = 0xFF000000; // black
			milkglasColor = 0xFFFFFFFF;
		}
		GlobalData.globalTheme.setSubviewFonts(cellScroll.layoutContent);
		GlobalData.globalTheme.setTextColorForSubviews(cellScroll.layoutContent,
				textColor);
		cellScroll.layoutContent = (LinearLayout) GlobalData.globalTheme
				.setMilkglasBackground(cellScroll.layoutContent, 255,
						milkglasColor);
		cellScroll.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme
				.getSeparatorFrameColor());
		// This is the row whose index equals the measurement count. When export is on, it shows
		// EXPORT_00 and starts the export on tap.
		if (row == lastIndexOfMeasurement && addExportElements) {
			cellScroll.labelScroll.setText(NSLocalizedString(R.string.EXPORT_00));
			cellScroll.labelScroll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionShowExport();
				}
			});
		} else {
			// The hint text is SENSOR_25, with SENSOR_35 appended only when the scanned sensor at
			// sensorDashboardIndex has a graphic available.
			String typeNotificationHerePlist = NSLocalizedString(R.string.SENSOR_25);
			if (sensorDashboardIndex >= 0) {
				RMScannedSensorRecord sensorRec = (RMScannedSensorRecord) GlobalData.arrayScannedSensorIDs
						.get(sensorDashboardIndex);
				if (GlobalData.isGraphicAvailableForSensor(sensorRec
						.sensorID)) {
					typeNotificationHerePlist += NSLocalizedString(R.string.SENSOR_35);
				}
			}

			cellScroll.labelScroll.setText(typeNotificationHerePlist);
		}
		// Scroll rows always get 60 dp, whichever text they show.
		float height = 60.0f;
		rowViewSetHeight(rowView, height);
		return rowView;
	}

	/**
	 * Builds a history row for every type except the window sensor. It inflates
	 * rm_sensor_history_cell with a ViewHolderSensorHistory only when there is no recycled view,
	 * and otherwise casts the recycled tag. The values are then filled by setHistoryForType_11 for
	 * the four-channel type and by setHistoryForTypes_01_to_09 for the rest.
	 */
	public View createHistoryCell(View rowView, int row, ViewGroup parent) {
		if (rowView == null) {
			// Get a new instance of the row layout view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_sensor_history_cell, parent,
					false);

			ViewHolderSensorHistory viewHolder = new ViewHolderSensorHistory();
			viewHolder.labelTopSeparator = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_labelTopSeparator));
			viewHolder.layoutContent = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorHistoryCell_layoutContent));
			viewHolder.labelDate = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Label_Description));
			viewHolder.imagesDate = ((ImageView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Image_Date));
			viewHolder.imagesValue1 = ((ImageView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Image_Value1));
			viewHolder.labelValue1 = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Label_Value1));
			viewHolder.imagesValue2 = ((ImageView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Image_Value2));
			viewHolder.labelValue2 = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Label_Value2));
			viewHolder.imagesValue3 = ((ImageView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Image_Value3));
			viewHolder.labelValue3 = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Label_Value3));
			viewHolder.imagesValue4 = ((ImageView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Image_Value4));
			viewHolder.labelValue4 = ((TextView) rowView
					.findViewById(R.id.RMSensorHistoryCell_Label_Value4));
			viewHolder.ll1 = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorHistoryCell_LayoutValue1));
			viewHolder.ll2 = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorHistoryCell_LayoutValue2));
			viewHolder.ll3 = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorHistoryCell_LayoutValue3));
			viewHolder.ll4 = ((LinearLayout) rowView
					.findViewById(R.id.RMSensorHistoryCell_LayoutValue4));
			rowView.setTag(viewHolder);
		}

		ViewHolderSensorHistory cell = (ViewHolderSensorHistory) rowView
				.getTag();

		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
			rowView = setHistoryForType_11(rowView, parent, row, cell);
		} else {
			rowView = setHistoryForTypes_01_to_09(rowView, parent, row, cell);
		}
		return rowView;
	}

	/**
	 * Fills the current value and the row coloring for the generic sensor types from the first
	 * record in sensorDeviceRec.measurements. The value text comes from the format array for that
	 * row. Alarm checks against lastSettingsChangedTime turn the row red and the text
	 * alert-colored, and no data at all turns it yellow. The value label is then shrunk to 30% of
	 * the parent's table width, adjusted for zoom, and the description is set.
	 */
	View setValueForTypes_01_to_09(View rowView, ViewGroup parent, int row,
			ViewHolderSensorMeasurement cell, float maxWidthPixel) {
		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		RMSensorDeviceRecord sensorDeviceRec = (RMSensorDeviceRecord) parentVC
				.getSensorDeviceRec();
		// This local shadows the sensorType field with the parent's value, and the value checks
		// below use it.
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = (RMGlobalData.ENUM_SENSOR_TYPE) parentVC
				.getSensorType();
		ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
		ArrayList<String> arrayValueDescriptions = parentVC
				.getArrayValueDescriptions();
		int textColor;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme
					.getTextColor(GlobalData.globalTextColor);
			int globalRedColor = GlobalData.globalRedColor;
			int globalGreenColor = GlobalData.globalGreenColor;
			int globalYellowColor = GlobalData.globalYellowColor;
			int globalOrangeColor = GlobalData.globalOrangeColor;
			cell.labelLeft.setVisibility(View.GONE);
		} else {
			textColor = 0xFF000000;
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		}

		// "?" stays visible when the device has no measurements yet.
		String strVal = "?";
		if (sensorDeviceRec.measurements.size() > 0) {
			RMMeasurementRecord mesRec = (RMMeasurementRecord) parentVC.sensorDeviceRec.measurements
					.get(0);
			// All four positions are read up front. Each row case below uses only the one that
			// belongs to it.
			float value1 = mesRec.getValueForPosition(0, sensorType);
			float value2 = mesRec.getValueForPosition(1, sensorType);
			float value3 = mesRec.getValueForPosition(2, sensorType);
			float value4 = mesRec.getValueForPosition(3, sensorType);
			int textAlertColor = GlobalData.globalTheme
					.getCellTextAlertColor(textColor);
			switch (row) {
			case 0:
			case 1:
				if (row == 0) {
					strVal = GlobalData.getFormattedValueString(row,
							arrayFormatStr, value1);
				} else {
					strVal = GlobalData.getFormattedValueString(row,
							arrayFormatStr, value2);
				}
				// Passing lastSettingsChangedTime lets the record decide whether an alarm is still
				// current against the latest settings. The history rows pass 0 instead.
				if (mesRec
						.isAlarmActiveInMeasurementWithTime(row, sensorType,
								sensorDeviceRec.lastSettingsChangedTime)) {
					cell.labelValue.setTextColor(textAlertColor);
					cell.labelUnit.setTextColor(textAlertColor);
					rowView.setBackgroundColor(GlobalData.globalTheme
							.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.labelLeft
							.setBackgroundColor(GlobalData.globalTheme
									.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme
							.setColoredMilkglasBackground(cell.layoutContent,
									255, (int) GlobalData.globalRedColor);
				} else {
					rowView.setBackgroundColor(GlobalData.globalTheme
							.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.labelLeft
							.setBackgroundColor(GlobalData.globalTheme
									.getBackgroundColorForCell(GlobalData.globalGreenColor));
				}
				break;
			case 2:
				// For type 04 the third value is a two-state reading: exactly 0 shows SENSOR_08
				// and anything else shows SENSOR_09. Red here comes from the t2hi flag rather than
				// from the alarm-with-time check.
				if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
					if (value3 == 0) {
						strVal = NSLocalizedString(R.string.SENSOR_08);
					} else {
						strVal = NSLocalizedString(R.string.SENSOR_09);
					}
					if (mesRec.t2hi) {
						cell.labelValue.setTextColor(textAlertColor);
						cell.labelUnit.setTextColor(textAlertColor);
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme
								.setColoredMilkglasBackground(
										cell.layoutContent, 255,
										(int) GlobalData.globalRedColor);
					} else {
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalGreenColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalGreenColor));
					}
				} else if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
					// Type 05 third value bands: above 1150 is red, 850 or less is green, and
					// values in between are yellow. For example, 1000 gives yellow, 850 gives
					// green, and 1150 is still yellow because the test is strictly greater.
					strVal = GlobalData.getFormattedValueString(2,
							arrayFormatStr, value3);
					if (value3 > 1150) {
						cell.labelValue.setTextColor(textAlertColor);
						cell.labelUnit.setTextColor(textAlertColor);
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme
								.setColoredMilkglasBackground(
										cell.layoutContent, 255,
										(int) GlobalData.globalRedColor);
					} else if (value3 <= 850) {
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalGreenColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalGreenColor));
					} else {
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalYellowColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalYellowColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme
								.setColoredMilkglasBackground(
										cell.layoutContent, 255,
										(int) GlobalData.globalYellowColor);
					}
				} else {
					// Every other type uses the alarm-with-time check for the third value, like
					// rows 0 and 1.
					strVal = GlobalData.getFormattedValueString(row,
							arrayFormatStr, value3);
					if (mesRec
							.isAlarmActiveInMeasurementWithTime(row,
									sensorType,
									sensorDeviceRec.lastSettingsChangedTime)) {
						cell.labelValue.setTextColor(textAlertColor);
						cell.labelUnit.setTextColor(textAlertColor);
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalRedColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme
								.setColoredMilkglasBackground(
										cell.layoutContent, 255,
										(int) GlobalData.globalRedColor);
					} else {
						rowView.setBackgroundColor(GlobalData.globalTheme
								.getBackgroundColorForCell(GlobalData.globalGreenColor));
						cell.labelLeft
								.setBackgroundColor(GlobalData.globalTheme
										.getBackgroundColorForCell(GlobalData.globalGreenColor));
					}
				}
				break;
			case 3:
				// The fourth value exists only for types that have four readings. Other types
				// never reach row 3 here.
				strVal = GlobalData.getFormattedValueString(row, arrayFormatStr,
						value4);
				if (mesRec
						.isAlarmActiveInMeasurementWithTime(row, sensorType,
								sensorDeviceRec.lastSettingsChangedTime)) {
					cell.labelValue.setTextColor(textAlertColor);
					cell.labelUnit.setTextColor(textAlertColor);
					rowView.setBackgroundColor(GlobalData.globalTheme
							.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.labelLeft
							.setBackgroundColor(GlobalData.globalTheme
									.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme
							.setColoredMilkglasBackground(cell.layoutContent,
									255, (int) GlobalData.globalRedColor);
				} else {
					rowView.setBackgroundColor(GlobalData.globalTheme
							.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.labelLeft
							.setBackgroundColor(GlobalData.globalTheme
									.getBackgroundColorForCell(GlobalData.globalGreenColor));
				}
				break;
			}
		} else {
			// Without any measurement, the row turns yellow with warning-colored text and keeps
			// the "?" value.
			int warningTextColor = GlobalData.globalTheme
					.getCellTextWarningColor(textColor);
			cell.labelValue.setTextColor(warningTextColor);
			cell.labelUnit.setTextColor(warningTextColor);
			rowView.setBackgroundColor(GlobalData.globalTheme
					.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme
					.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme
					.setColoredMilkglasBackground(cell.layoutContent, 255,
							(int) GlobalData.globalYellowColor);
		}
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme
				.getSeparatorFrameColor());
		// The label may take 30% of the table width divided by the zoom. For example, a 1000 px
		// table at zoom 2.0 allows 150 px for the value text.
		float maxWidthPixel2 = parentVC.tableWidth * 0.3f
				/ parentVC.masterZoomScale;
		GlobalData.AutoShrinkTextToFit(cell.labelValue, strVal, 50,
				(int) maxWidthPixel2);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell.labelValue
				.getLayoutParams();
		mlp.setMargins(
				/* left */0, /* top */0, /* right */0, /* bottom */0);

		// The bottom margin of the unit label is 40% of the gap between the two text sizes. For
		// example, a 50 px value and a 20 px unit give (50 - 20) * 0.4 = 12 px.
		int margin_bottom = (int) ((cell.labelValue.getTextSize() - cell.labelUnit
				.getTextSize()) * 0.4f);
		ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) cell.labelUnit
				.getLayoutParams();
		mlp2.setMargins(
				/* left */0, /* top */0, /* right */0, /* bottom */margin_bottom);

		cell.labelValue.setBackgroundColor(0x00000000);
		cell.labelUnit.setBackgroundColor(0x00000000);
		// get(row) throws IndexOutOfBoundsException when the row has no description. getView
		// catches it.
		cell.labelValueDescription.setText(arrayValueDescriptions.get(row));
		cell.labelValueDescription.setTextColor(textColor);
		return rowView;
	}

	/**
	 * Fills the window-sensor state row. It prefers newestMeasurementRecordWindowSensor and falls
	 * back to the first list entry when that is null. A true w flag shows WINDOW_04_SENSOR and
	 * false shows WINDOW_05_SENSOR. Any of the four event flags turns the row red, and an empty
	 * list turns it yellow. Unlike the generic types, the value width here is 30% of the table
	 * width without the zoom division.
	 */
	View setValueForType_10(View rowView, ViewGroup parent, int row,
			ViewHolderSensorMeasurement cell, float maxWidthPixel) {
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		RMSensorDeviceRecord sensorDeviceRec = (RMSensorDeviceRecord) parentVC.getSensorDeviceRec();
		ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
		int textColor;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			int globalRedColor = GlobalData.globalRedColor;
			int globalGreenColor = GlobalData.globalGreenColor;
			int globalYellowColor = GlobalData.globalYellowColor;
			int globalOrangeColor = GlobalData.globalOrangeColor;
			cell.labelLeft.setVisibility(View.GONE);
		} else {
			textColor = 0xFF000000;
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		}
		int textAlertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
		int warningTextColor = GlobalData.globalTheme.getCellTextWarningColor(textColor);
		String strVal = "?";
		if (sensorDeviceRec.measurementsWindowSensor.size() > 0) {
			RMWindowSensorMeasurementRecord mesRec;
			// The newest record is used when set, and otherwise the first element of the list.
			if (sensorDeviceRec.newestMeasurementRecordWindowSensor == null) {
				mesRec = (RMWindowSensorMeasurementRecord) sensorDeviceRec.measurementsWindowSensor.get(0);
			} else {
				mesRec = sensorDeviceRec.newestMeasurementRecordWindowSensor;
			}
			RMDbgLog.i("RMINFO", "Window: newest time " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(mesRec.ts.intValue()));
			if (mesRec.w) {
				strVal = NSLocalizedString(R.string.WINDOW_04_SENSOR);
			} else {
				strVal = NSLocalizedString(R.string.WINDOW_05_SENSOR);
			}
			// wo, wc, wot and wct each mark their own alarm event. Any one of them makes the row
			// red.
			if (mesRec.wo || mesRec.wc || mesRec.wot || mesRec.wct) {
				cell.labelValue.setTextColor(textAlertColor);
				cell.labelUnit.setTextColor(textAlertColor);
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.layoutContent = (LinearLayout) GlobalData.globalTheme
						.setColoredMilkglasBackground(cell.layoutContent, 255, (int) GlobalData.globalRedColor);
			} else {
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
			}
		} else {
			cell.labelValue.setTextColor(warningTextColor);
			cell.labelUnit.setTextColor(warningTextColor);
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme
					.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
		}
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// No zoom division here, unlike setValueForTypes_01_to_09.
		float maxWidthPixel2 = parentVC.tableWidth * 0.3f;
		GlobalData.AutoShrinkTextToFit(cell.labelValue, strVal, 50, (int) maxWidthPixel2);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell.labelValue.getLayoutParams();
		mlp.setMargins(0, 0, 0, 0);
		int margin_bottom = (int) ((cell.labelValue.getTextSize() - cell.labelUnit.getTextSize()) * 0.4f);
		ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) cell.labelUnit.getLayoutParams();
		mlp2.setMargins(
				/* left */0,
				/* top */0,
				/* right */0,
				/* bottom */margin_bottom);
		cell.labelValue.setBackgroundColor(0x00000000);
		cell.labelUnit.setBackgroundColor(0x00000000);
		cell.labelValueDescription.setText(arrayValueDescriptions.get(row));
		cell.labelValueDescription.setTextColor(textColor);
		return rowView;
	}

	/**
	 * Fills one history row of the generic types. It picks a record by subtracting the description
	 * count and the scroll rows from the row index. It shows up to four values with their units
	 * and icons, taking the count from deviceGetNrOfMeasuremnts, and shows the warning triangle
	 * when the record carries any high or low flag. Each value is colored red when it is alarmed
	 * or marks an alarm start or end.
	 */
	View setHistoryForTypes_01_to_09(View rowView, ViewGroup parent, int row,
			ViewHolderSensorHistory cell) {

		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
		ArrayList<String> arrayFormatScrollStr = parentVC
				.getArrayFormatScrollStr();
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		ArrayList<String> arrayValueDescriptions = parentVC
				.getArrayValueDescriptions();

		// The triangle image is set on every bind, and its visibility is decided further down from
		// the record's flags.
		cell.imagesDate.setImageResource(context.getResources().getIdentifier(
				"fa_exclamation_triangle", "drawable",
				context.getPackageName()));

		int textColor;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			textColor = GlobalData.globalTheme
					.getTextColor(GlobalData.globalTextColor);
		} else {
			textColor = 0xFF000000;
		}
		GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
		GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent,
				textColor);
		cell.layoutContent = (LinearLayout) GlobalData.globalTheme
				.setMilkglasBackground(cell.layoutContent, 255, 0x00000000);
		// Theme 0 gets a light grey row background. Other themes keep the background their
		// milkglass styling gives.
		if (GlobalData.globalTheme.themeNr == 0) {
			rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);
		}
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme
				.getSeparatorFrameColor());

		RMGlobalData.ENUM_SENSOR_TYPE sensorType = (RMGlobalData.ENUM_SENSOR_TYPE) parentVC
				.getSensorType();
		// The count of readings for this sensor type decides how many value slots are shown below.
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

		// A single LayoutParams object from labelValue1 is assigned to all four labels, so the
		// right margin is shared, and changing it on one label changes all four.
		if (cnt > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1
					.getLayoutParams();
			int margin_right = parentVC.measurementMarginsRight;
			params.setMargins(0, 0, margin_right, 0);
			cell.labelValue1.setLayoutParams(params);
			cell.labelValue2.setLayoutParams(params);
			cell.labelValue3.setLayoutParams(params);
			cell.labelValue4.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1
					.getLayoutParams();
			int margin_right = 0;
			params.setMargins(0, 0, margin_right, 0);
			cell.labelValue1.setLayoutParams(params);
		}

		RMMeasurementRecord mesRec;
		// History records start after the measurement rows and one or two scroll rows. For
		// example, with 3 descriptions and export on, row 5 maps to record 0. Without export, row
		// 4 maps to record 0.
		if (addExportElements) {
			mesRec = (RMMeasurementRecord) sensorDeviceRec.measurements
					.get((row - (arrayValueDescriptions.size() + 2)));
		} else {
			mesRec = (RMMeasurementRecord) sensorDeviceRec.measurements
					.get((row - (arrayValueDescriptions.size() + 1)));
		}
		float value1 = mesRec.getValueForPosition(0, sensorType);
		float value2 = mesRec.getValueForPosition(1, sensorType);
		float value3 = mesRec.getValueForPosition(2, sensorType);
		float value4 = mesRec.getValueForPosition(3, sensorType);

		// The first three slots go INVISIBLE and keep their space, while the fourth goes GONE. For
		// example, cnt = 3 keeps three slots laid out and removes the fourth.
		if (cnt < 1) {
			cell.ll1.setVisibility(View.INVISIBLE);
		} else {
			cell.ll1.setVisibility(View.VISIBLE);
		}
		if (cnt < 2) {
			cell.ll2.setVisibility(View.INVISIBLE);
		} else {
			cell.ll2.setVisibility(View.VISIBLE);
		}
		if (cnt < 3) {
			cell.ll3.setVisibility(View.INVISIBLE);
		} else {
			cell.ll3.setVisibility(View.VISIBLE);
		}
		if (cnt < 4) {
			cell.ll4.setVisibility(View.GONE);
		} else {
			cell.ll4.setVisibility(View.VISIBLE);
		}

		// Clearing first keeps a recycled row from showing an earlier record's values in slots
		// that this record leaves unfilled.
		cell.labelValue1.setText("");
		cell.labelValue2.setText("");
		cell.labelValue3.setText("");
		cell.labelValue4.setText("");
		if (cnt > 0) {
			// The formatted value gets "%s" appended and then goes through String.format, which
			// inserts the unit string from arrayUnitsStr.
			String strFormat = GlobalData.getFormattedValueString(0,
					arrayFormatScrollStr, value1) + "%s";
			cell.labelValue1.setText(String.format(strFormat,
					arrayUnitsStr.get(0)));
			cell.imagesValue1.setImageResource(context.getResources()
					.getIdentifier(arrayImagesStr.get(0), "drawable",
							context.getPackageName()));
		}
		if (cnt > 1) {
			String strFormat = GlobalData.getFormattedValueString(1,
					arrayFormatScrollStr, value2) + "%s";
			cell.labelValue2.setText(String.format(strFormat,
					arrayUnitsStr.get(1)));
			cell.imagesValue2.setImageResource(context.getResources()
					.getIdentifier(arrayImagesStr.get(1), "drawable",
							context.getPackageName()));
		}
		if (cnt > 2) {
			cell.imagesValue3.setImageResource(context.getResources()
					.getIdentifier(arrayImagesStr.get(2), "drawable",
							context.getPackageName()));
			// For type 04 the third slot shows the SENSOR_08 or SENSOR_09 text instead of a
			// number, and the fourth label is hidden.
			if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
				if (value3 == 0) {
					cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
				} else {
					cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
				}
				cell.labelValue4.setVisibility(View.GONE);
			} else {
				String strFormat = GlobalData.getFormattedValueString(2,
						arrayFormatScrollStr, value3);
				// Type 05 shows its third value without the unit suffix.
				if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
					cell.labelValue3.setText(strFormat);
				} else {
					strFormat = strFormat + "%s";
					cell.labelValue3.setText(String.format(strFormat,
							arrayUnitsStr.get(2)));
				}
			}
		}
		if (cnt > 3) {
			String strFormat = GlobalData.getFormattedValueString(3,
					arrayFormatScrollStr, value4) + "%s";
			cell.labelValue4.setText(String.format(strFormat,
					arrayUnitsStr.get(3)));
			cell.imagesValue4.setImageResource(context.getResources()
					.getIdentifier(arrayImagesStr.get(3), "drawable",
							context.getPackageName()));
		}
		// The triangle marks a record where any of the nine high or low flags is set.
		if (mesRec.t1hi || mesRec.t2hi || mesRec.hhi || mesRec.h2hi
				|| mesRec.t1lo || mesRec.t2lo || mesRec.hlo || mesRec.h2lo
				|| mesRec.ppmhi) {
			cell.imagesDate.setVisibility(View.VISIBLE);
		} else {

			cell.imagesDate.setVisibility(View.INVISIBLE);
		}
		// The record's ts is passed as an int to the app's date and time formatter.
		cell.labelDate.setText(GlobalData
				.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
		// Time 0 is passed where the current rows pass the settings time. A start or end event
		// alone is also enough to make the value red.
		if ((mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, 0))
				|| (mesRec.isAlarmStartEndEventInMeasurement(0, sensorType))) {
			cell.labelValue1.setTextColor(GlobalData.globalRedColor);
		}
		if ((mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, 0))
				|| (mesRec.isAlarmStartEndEventInMeasurement(1, sensorType))) {
			cell.labelValue2.setTextColor(GlobalData.globalRedColor);
		}
		if ((mesRec.isAlarmActiveInMeasurementWithTime(2, sensorType, 0))
				|| (mesRec.isAlarmStartEndEventInMeasurement(2, sensorType))) {
			cell.labelValue3.setTextColor(GlobalData.globalRedColor);
		}
		if ((mesRec.isAlarmActiveInMeasurementWithTime(3, sensorType, 0))
				|| (mesRec.isAlarmStartEndEventInMeasurement(3, sensorType))) {
			cell.labelValue4.setTextColor(GlobalData.globalRedColor);
		}
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			rowView.setBackgroundColor(0xFFFFFFFF);
		}
		return rowView;
	}

	/**
	 * Builds the alert summary from a low and a high threshold and their active flags. Both limits
	 * use SENSOR_21, a low limit alone uses SENSOR_22, and otherwise the high limit uses
	 * SENSOR_23. Each value is formatted with its unit by getValueWithUnitString. The type 04
	 * third reading is handled separately.
	 */
	String getAlertString(RMGlobalData.UNIT_ENUM_TYPE unitType, float withMin,
			boolean useMin, float withMax, boolean useMax,
			RMGlobalData.ENUM_SENSOR_TYPE sensorType, int index) {

		String str = "?";
		// The third reading of type 04 has no numeric limit. It shows SENSOR_24 when its high
		// alarm is active and "?" otherwise.
		if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H)
				&& (index == 2)) {
			if (useMax) {
				str = NSLocalizedString(R.string.SENSOR_24);
			}
		} else if (useMin && useMax) {
			// Both limits are active, so the template receives low then high.
			str = String
					.format(NSLocalizedString(R.string.SENSOR_21),
							getValueWithUnitString(unitType, withMin,
									sensorType),
							getValueWithUnitString(unitType, withMax,
									sensorType));
		} else if (useMin) {
			str = String
					.format(NSLocalizedString(R.string.SENSOR_22),
							getValueWithUnitString(unitType, withMin,
									sensorType));
		} else {
			// Reached when only useMax is set and also when neither flag is set, so the high value
			// is formatted even for an inactive pair. Callers display the string only when their
			// alert check says active.
			str = String
					.format(NSLocalizedString(R.string.SENSOR_23),
							getValueWithUnitString(unitType, withMax,
									sensorType));
		}
		return str;
	}

	/**
	 * Formats a threshold with its unit string in English locale, so the decimal separator is
	 * always a period. Temperatures are first converted to the user's unit. Type 05 values get no
	 * decimals, for example "%5.0f" turns 1200 into " 1200". Other values get one decimal padded
	 * to width 5, for example 21.4 becomes " 21.4".
	 */
	String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unitType, float withValue,
			RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		String str;
		// Temperature thresholds are handled in Celsius and converted here when the user chose
		// Fahrenheit.
		if (unitType == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
			str = String
					.format(Locale.ENGLISH,
							"%5.1f%s",
							getConvertedTemperatue(withValue),
							GlobalData
									.deviceGetUnitString(RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT));
		}

		// Show without decimal digits for sensorType 5
		else if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
			str = String.format(Locale.ENGLISH, "%5.0f%s", withValue,
					GlobalData.deviceGetUnitString(unitType));
		} else {
			str = String.format(Locale.ENGLISH, "%5.1f%s", withValue,
					GlobalData.deviceGetUnitString(unitType));
		}
		return str;
	}

	/**
	 * Returns the Celsius value unchanged when setting_Units_use_celsius is true. Otherwise it
	 * returns GlobalData.getFahrenheitFromCelsius of it.
	 */
	float getConvertedTemperatue(float TCelsius) {
		float converted = TCelsius;
		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		if (!GlobalData.setting_Units_use_celsius) {
			converted = GlobalData.getFahrenheitFromCelsius(TCelsius);
		}
		return converted;
	}

	/**
	 * Holder for plain measurement rows. It caches the looked-up views, and row is rewritten on
	 * each bind for the click listeners.
	 */
	static class ViewHolderSensorMeasurement {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelLeft;
		public TextView labelValue;
		public TextView labelUnit;
		public TextView labelValueDescription;
		public TextView labelAlert;
		public ImageView imagesPen;
		public ImageView imagesAdd;
		public int row; // Row of corresponding cell
	}

	/**
	 * Holder for min/max measurement rows. It has the same views as ViewHolderSensorMeasurement
	 * plus the min/max strip labels and separators.
	 */
	static class ViewHolderSensorMeasurementTyp09 {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelLeft;
		public TextView labelValue;
		public TextView labelUnit;
		public TextView labelValueDescription;
		public TextView labelAlert;
		public ImageView imagesPen;
		public ImageView imagesAdd;
		public LinearLayout layoutMinMax;
		public TextView labelMinValue;
		public TextView labelMin;
		public TextView labelMax;
		public TextView labelMaxValue;
		public TextView labelSeparatorMinMax;
		public TextView labelSeparatorMinMax1;
		public TextView labelSeparatorMinMax2;
		public int row; // Row of corresponding cell
	}

	/**
	 * Holder for scroll and export rows. createScrollCell checks its class name before reusing a
	 * view.
	 */
	static class ViewHolderScrollForHistory {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelScroll;
	}

	/**
	 * Holder for generic history rows. It has four value slots, each with an icon, a label and an
	 * enclosing layout, ll1 to ll4.
	 */
	static class ViewHolderSensorHistory {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelDate;
		public ImageView imagesDate;
		public ImageView imagesValue1;
		public TextView labelValue1;
		public ImageView imagesValue2;
		public TextView labelValue2;
		public ImageView imagesValue3;
		public TextView labelValue3;
		public ImageView imagesValue4;
		public TextView labelValue4;
		public LinearLayout ll1, ll2, ll3, ll4;
	}

	/**
	 * Opens the alert editor for one measurement row through the parent's main activity. The
	 * window sensor gets its own editor fragment. The bundle carries the sensor type, the
	 * dashboard index, the row's description, the row index and the scanned sensor record. The
	 * description falls back to "?" when the index is beyond the description list.
	 */
	void actionShowAlertEdit(int row) {
		RMGlobalData GlobalData = (RMGlobalData) context
				.getApplicationContext();
		int selectedIndex = row;
		RMScannedSensorRecord sensorRec;
		String valueDescriptionString = "?";
		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
			sensorRec = parentType11VC.getSensorRec();
			ArrayList<String> arrayValueDescriptions = parentType11VC.getArrayValueDescriptions();
			// Type 11 descriptions are laid out as channel + row * 4. For example, channel 1 on
			// row 1 reads description 5.
			if ((GlobalData.typ11SelectedChannel+ selectedIndex*4) < arrayValueDescriptions.size()) {
				valueDescriptionString = arrayValueDescriptions.get(GlobalData.typ11SelectedChannel+ selectedIndex*4);
			}
		} else {
			sensorRec = parentVC.getSensorRec();
			ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
			if (selectedIndex < arrayValueDescriptions.size()) {
				valueDescriptionString = arrayValueDescriptions.get(selectedIndex);
			}
		}

		Bundle args = new Bundle();
		// The sensor type enum is stored as a Parcelable, and the scanned sensor record is stored
		// as a Serializable.
		args.putParcelable("unitValue", sensorType);
		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putString("valueDescriptionString", valueDescriptionString);
		args.putInt("sensorSelectedIndex", selectedIndex);
		args.putSerializable("sensorRec", sensorRec);

		Fragment fragment;
		// Window sensors use RMWindowSensorAlertEditViewControllerFrag. Every other type uses
		// RMAlertEditViewControllerFrag.
		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
			fragment = new RMWindowSensorAlertEditViewControllerFrag();
		} else {
			fragment = new RMAlertEditViewControllerFrag();
		}
		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
			parentType11VC.mainActivity.loadAdditionalViewController(fragment, args);
		} else {
			parentVC.mainActivity.loadAdditionalViewController(fragment, args);
		}
	}

	/**
	 * Opens the export screen for this sensor when the export row is enabled, and does nothing
	 * otherwise. It always goes through parentVC, passing the dashboard index and the scanned
	 * sensor record.
	 */
	public void actionShowExport() {
		if (addExportElements) {
			RMScannedSensorRecord sensorRec;
			RMDbgLog.i("RMINFO", "Sensor: Start Export");
			sensorRec = parentVC.getSensorRec();
			Fragment fragment = new RMSensorExportViewControllerFrag();
			Bundle args = new Bundle();
			args.putInt("sensorDashboardIndex", sensorDashboardIndex);
			args.putSerializable("sensorRec", sensorRec);
			parentVC.mainActivity.loadAdditionalViewController(fragment, args);
		}
	}

	// Min/Max
	 public View createMinMaxCell(int position, View convertView, ViewGroup parent) {
	    // Builds a measurement row with a min/max strip for types 01, 09, 0E and 0F. It fills the
	    // current value and alarm colors like the plain rows, adds the stored minimum and maximum
	    // for the row, and sets the alert summary and edit icons. A tap on the strip opens a
	    // min/max dialog for types 01, 09 and 0E.
	    View rowView = convertView;
	    // The row is parsed again from the id, because getViewX passed the list position here.
	    int row = Integer.parseInt(Ids[position]);
	    row -= 1;
	    RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

	    // A recycled view of this kind is expected to carry a ViewHolderSensorMeasurementTyp09
	    // tag, so no tag-class check is made.
	    if (rowView == null) {
	      // Get a new instance of the row layout view
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      rowView = inflater.inflate(R.layout.rm_sensor_type_09_cell, parent, false);

	      ViewHolderSensorMeasurementTyp09 viewHolder = new ViewHolderSensorMeasurementTyp09();
	      viewHolder.labelTopSeparator = ((TextView) rowView
	              .findViewById(R.id.RMSensorType09Cell_Label_TopSeparator));
	      viewHolder.layoutContent = ((LinearLayout) rowView
	          .findViewById(R.id.RMSensorType09Cell_layoutContent));
	      viewHolder.labelLeft = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_Left));
	      viewHolder.labelValue = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_Value));
	      viewHolder.labelUnit = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_LabelUnit));
	      viewHolder.labelValueDescription = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_ValueDescription));
	      viewHolder.labelAlert = ((TextView) rowView.findViewById(R.id.RMSensorType09Cell_Label_Alert));
	      viewHolder.imagesPen = ((ImageView) rowView.findViewById(R.id.RMSensorType09Cell_Image_Pen));
	      viewHolder.imagesAdd = ((ImageView) rowView.findViewById(R.id.RMSensorType09Cell_Image_Plus));

	      viewHolder.layoutMinMax = ((LinearLayout) rowView .findViewById(R.id.RMSensorType09Cell_Layout_MinMax));
	      viewHolder.labelMinValue = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_MinValue));
	      viewHolder.labelMin = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_Min));
	      viewHolder.labelMax = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_Max));
	      viewHolder.labelMaxValue = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_MaxValue));
	      viewHolder.labelSeparatorMinMax = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_Black));
	      viewHolder.labelSeparatorMinMax1 = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_White1));
	      viewHolder.labelSeparatorMinMax2 = ((TextView) rowView
	          .findViewById(R.id.RMSensorType09Cell_Label_White2));

	      rowView.setTag(viewHolder);
	    }
	    ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09) rowView.getTag();
	    cell.row = row;
	    // This uses a "ViewHolder" design patterns that
	    // avoids having to constantly look up each View using
	    // .findViewById(..)
	    cell.labelLeft.setText("");

	    int textColor;
	    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	      textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
	      int globalRedColor = GlobalData.globalRedColor;
	      int globalGreenColor = GlobalData.globalGreenColor;
	      int globalYellowColor = GlobalData.globalYellowColor;
	      int globalOrangeColor = GlobalData.globalOrangeColor;
	      cell.labelLeft.setVisibility(View.GONE);
	    } else {
	      textColor = 0xFF000000;
	      GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
	    }
	    GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
	    GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
	    // The strip starts green. The row cases below switch it to red on an alarm or to yellow
	    // when no data exists.
	    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(
	        cell.layoutContent, 0xFF, GlobalData.globalGreenColor);
	    int textAlertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
	    int warningTextColor = GlobalData.globalTheme.getCellTextWarningColor(textColor);

	    RMSensorDeviceRecord sensorDeviceRec;
	    sensorDeviceRec = (RMSensorDeviceRecord) parentVC.getSensorDeviceRec();
	    RMGlobalData.ENUM_SENSOR_TYPE sensorType = (RMGlobalData.ENUM_SENSOR_TYPE) parentVC.getSensorType();
	    ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();
	    ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
	    ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
	    ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
	    ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = parentVC.getArrayUnits();

	    String strVal="?", strValMin="?", strValMax="?";
	    if (sensorDeviceRec.measurements.size() > 0) {
	      RMMeasurementRecord mesRec = parentVC.sensorDeviceRec.measurements.get(0);
	      float value1 = mesRec.getValueForPosition(0, sensorType);
	      float value2 = mesRec.getValueForPosition(1, sensorType);
	      float value3 = mesRec.getValueForPosition(2, sensorType);

	      // Called on every bind for type 0F, before the device record's min and max fields are
	      // read below.
	      if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
	        parentVC.getMinMaxForID0F();
	      }

	      switch (row) {
	        case 0:
	          strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value1);
	          boolean hasAlert = mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, sensorDeviceRec.lastSettingsChangedTime);
	          if (hasAlert) {
	            cell.labelValue.setTextColor(textAlertColor);
	            cell.labelUnit.setTextColor(textAlertColor);
	            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, (int)GlobalData.globalRedColor);
	          } else {
	            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor);
	          }
	          // The min and max are passed through RMMeasurementRecord.shownTemperature before
	          // formatting, and the unit string is appended directly, with no format placeholder.
	          strValMin=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1min))+arrayUnitsStr.get(row);
	          strValMax=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1max))+arrayUnitsStr.get(row);
	          break;
	        case 1:
	          // For types 01 and 0F the second reading is a second temperature with t2 limits. For
	          // 09 and 0E it is humidity, colored from the hhi and hlo flags and using hmin and
	          // hmax.
	          if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
	              this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
	            strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value2);
	            boolean hasAlert2 = mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, sensorDeviceRec.lastSettingsChangedTime);
	            if (hasAlert2) {
	              cell.labelValue.setTextColor(textAlertColor);
	              cell.labelUnit.setTextColor(textAlertColor);
	              rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	              cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	              cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, (int)GlobalData.globalRedColor);
	            } else {
	              rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	              cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	              cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor);
	            }
	            strValMin=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2min))+arrayUnitsStr.get(row);
	            strValMax=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2max))+arrayUnitsStr.get(row);
	          } else {
	            strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value2);
	            if (mesRec.hhi || mesRec.hlo) {
	              cell.labelValue.setTextColor(textAlertColor);
	              cell.labelUnit.setTextColor(textAlertColor);
	              rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	              cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	              cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, (int)GlobalData.globalRedColor);
	            } else {
	              rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	              cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	              cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor);
	            }
	            strValMin=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,sensorDeviceRec.hmin)+arrayUnitsStr.get(row);
	            strValMax=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,sensorDeviceRec.hmax)+arrayUnitsStr.get(row);
	          }
	          break;
	        case 2:
	          // The third reading is a second temperature, so it shares the t2min and t2max fields
	          // with row 1 of types 01 and 0F.
	          strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value3);
	          boolean hasAlert3 = mesRec.isAlarmActiveInMeasurementWithTime(2, sensorType, sensorDeviceRec.lastSettingsChangedTime);
	          if (hasAlert3) {
	            cell.labelValue.setTextColor(textAlertColor);
	            cell.labelUnit.setTextColor(textAlertColor);
	            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, (int)GlobalData.globalRedColor);
	          } else {
	            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	            cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
	            cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor);
	          }
	          strValMin=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2min))+arrayUnitsStr.get(row);
	          strValMax=GlobalData.getFormattedValueString(row,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2max))+arrayUnitsStr.get(row);
	          break;
	      }
	    } else {
	      // With no measurements the row turns yellow, and the value and min/max texts stay "?".
	      cell.labelValue.setTextColor(warningTextColor);
	      cell.labelUnit.setTextColor(warningTextColor);
	      rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
	      cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
	      cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
	    }
	    cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

	    float maxWidthPixel2 = parentVC.tableWidth * 0.3f;
	    GlobalData.AutoShrinkTextToFit(cell.labelValue, strVal, 50, (int) maxWidthPixel2);

	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell.labelValue
	        .getLayoutParams();
	    mlp.setMargins(
	    /* left */0, /* top */0, /* right */0, /* bottom */0);
	    cell.labelUnit.setText(arrayUnitsStr.get(row));
	    int margin_bottom = (int) ((cell.labelValue.getTextSize() - cell.labelUnit.getTextSize()) * 0.4f);
	    ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) cell.labelUnit.getLayoutParams();
	    mlp2.setMargins(
	    /* left */0, /* top */0, /* right */0, /* bottom */margin_bottom);
	    cell.labelValue.setBackgroundColor(0x00000000);
	    cell.labelUnit.setBackgroundColor(0x00000000);
	    cell.labelValueDescription.setText(arrayValueDescriptions.get(row));

	    // Alert stuff
	    boolean show = sensorDeviceRec.alarmsettings.isAlertActive(row, sensorType);
	    // Row 0 uses ts1. Row 1 uses ts2 for types 01 and 0F and the humidity limits otherwise.
	    // Row 2 uses ts2. The index passed is the row itself.
	    String str = "";
	    switch (row) {
	      case 0:
	        str = getAlertString(arrayUnits.get(row),
	            sensorDeviceRec.alarmsettings.ts1loalarm,
	            sensorDeviceRec.alarmsettings.ts1loalarmactive,
	            sensorDeviceRec.alarmsettings.ts1hialarm,
	            sensorDeviceRec.alarmsettings.ts1hialarmactive, sensorType, row);
	        break;
	      case 1:
	        if (sensorType ==  RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
	            sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
	          str = getAlertString(arrayUnits.get(row),
	              sensorDeviceRec.alarmsettings.ts2loalarm,
	              sensorDeviceRec.alarmsettings.ts2loalarmactive,
	              sensorDeviceRec.alarmsettings.ts2hialarm,
	              sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, row);
	        } else {
	          str = getAlertString(arrayUnits.get(row),
	              sensorDeviceRec.alarmsettings.hloalarm,
	              sensorDeviceRec.alarmsettings.hloalarmactive,
	              sensorDeviceRec.alarmsettings.hhialarm,
	              sensorDeviceRec.alarmsettings.hhialarmactive, sensorType, row);
	        }
	        break;
	      case 2:
	        str = getAlertString(arrayUnits.get(row),
	            sensorDeviceRec.alarmsettings.ts2loalarm,
	            sensorDeviceRec.alarmsettings.ts2loalarmactive,
	            sensorDeviceRec.alarmsettings.ts2hialarm,
	            sensorDeviceRec.alarmsettings.ts2hialarmactive, sensorType, row);
	        break;
	    }
	    // Same icon rule as plain rows: the pencil appears with an active alert, and the plus
	    // appears without one.
	    if (show) {
	      cell.imagesAdd.setVisibility(View.INVISIBLE);
	    } else {
	      cell.imagesAdd.setVisibility(View.VISIBLE);
	    }
	    if (show) {
	      cell.imagesPen.setVisibility(View.VISIBLE);
	    } else {
	      cell.imagesPen.setVisibility(View.INVISIBLE);
	    }
	    cell.imagesPen.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
	    if (!show) {
	      cell.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
	    } else {
	      cell.labelAlert.setText(str);
	    }
	    cell.labelAlert.setTextColor(textColor);

	    cell.labelAlert.setTag(cell);
	    cell.imagesAdd.setTag(cell);
	    cell.imagesPen.setTag(cell);
	    // Like the plain rows, each listener reads the current row from the holder in the tag.
	    cell.labelAlert.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09)v.getTag();
	        actionShowAlertEdit(cell.row);
	    }});
	    cell.imagesAdd.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09)v.getTag();
	        actionShowAlertEdit(cell.row);
	    }});
	    cell.imagesPen.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09)v.getTag();
	        actionShowAlertEdit(cell.row);
	    }});

	    // MinMax
	    int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(0xFFFFFFFF);
	    // The min/max labels and both white separators share one background color from the theme.
	    // The middle separator is black in the plain look.
	    cell.labelMin.setBackgroundColor(milkglasColor);
	    cell.labelMinValue.setBackgroundColor(milkglasColor);
	    cell.labelMax.setBackgroundColor(milkglasColor);
	    cell.labelMaxValue.setBackgroundColor(milkglasColor);
	    if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	      cell.labelSeparatorMinMax.setBackgroundColor(0xFF000000);
	    } else {
	      cell.labelSeparatorMinMax.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForSeparator(0xFFFFFFFF));
	    }
	    cell.labelSeparatorMinMax1.setBackgroundColor(milkglasColor);
	    cell.labelSeparatorMinMax2.setBackgroundColor(milkglasColor);
	    
	    cell.labelMin.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(0xFF000000));
	    cell.labelMinValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(0xFF0000FF));
	    cell.labelMax.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(0xFF000000));
	    cell.labelMaxValue.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));
	    int radius;
	    radius = 48;
	    // setCornerRadiusBackground returns the styled view, and the holder keeps it. The min
	    // label uses radius 192 and the max label uses 48.
	    cell.labelMinValue=(TextView)GlobalData.globalTheme.setCornerRadiusBackground(cell.labelMinValue,192,milkglasColor); 
	    cell.labelMaxValue=(TextView)GlobalData.globalTheme.setCornerRadiusBackground(cell.labelMaxValue,radius,milkglasColor); 
	    
	    // Type 0F uses its own captions and gives the four strip labels width 0 with weight 25
	    // each, so each takes a quarter of the strip's width. Other types keep the layout's sizing
	    // with SENSOR_27 and SENSOR_28.
	    if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) {
	      cell.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_05));
	      cell.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_06));
	      LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) cell.labelMin.getLayoutParams();
	      loparams.width = 0;
	      loparams.weight = 25.0f;
	      cell.labelMin.setLayoutParams(loparams);
	      LinearLayout.LayoutParams loparams1 = (LinearLayout.LayoutParams) cell.labelMinValue.getLayoutParams();
	      loparams1.width = 0;
	      loparams1.weight = 25.0f;
	      cell.labelMinValue.setLayoutParams(loparams1);
	      cell.labelMinValue.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL); 
	      LinearLayout.LayoutParams loparams2 = (LinearLayout.LayoutParams) cell.labelMax.getLayoutParams();
	      loparams2.width = 0;
	      loparams2.weight = 25.0f;
	      cell.labelMax.setLayoutParams(loparams2);
	      LinearLayout.LayoutParams loparams3 = (LinearLayout.LayoutParams) cell.labelMaxValue.getLayoutParams();
	      loparams3.width = 0;
	      loparams3.weight = 25.0f;
	      cell.labelMaxValue.setLayoutParams(loparams3);
	      cell.labelMaxValue.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL); 
	    } else {
	      cell.labelMin.setText(NSLocalizedString(R.string.SENSOR_27));
	      cell.labelMax.setText(NSLocalizedString(R.string.SENSOR_28));
	    }
	    cell.labelMinValue.setText(strValMin);
	    cell.labelMaxValue.setText(strValMax);
	    cell.layoutMinMax.setTag(cell);
	    // Type 01 has two temperatures and uses the two-row dialog. Types 09 and 0E use the
	    // three-row dialog, and type 0F gets no strip listener here.
	    if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) {
	      cell.layoutMinMax.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09)v.getTag();
	          actionShowAlertMinMaxTyp1(cell.row);
	      }});
	    } else if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H ||
	        this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
	      cell.layoutMinMax.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          ViewHolderSensorMeasurementTyp09 cell = (ViewHolderSensorMeasurementTyp09)v.getTag();
	          actionShowAlertMinMaxTyp9(cell.row);
	      }});
	    }
	    if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	      rowView.setBackgroundColor(0xFFFFFFFF);
	      cell.layoutContent.setBackgroundColor(0x00000000);
	    }
	    // Min/max rows always get 90 dp.
	    float height = 90.0f;
	    rowViewSetHeight(rowView, height);
	    return rowView;
	  }
	  
	  /**
	   * Shows the min/max dialog for types 09 and 0E. Row 0 uses the first temperature, row 1
	   * humidity and row 2 the second temperature, each with its min, max and reset times
	   * formatted as time and date. Any other row leaves every field "?". GlobalData.MinMaxIndex
	   * is set to the row, and the positive button opens the reset confirmation for the same row.
	   */
	  void actionShowAlertMinMaxTyp9 (int selectedRow) {
	    String strValMin="?", strValMax="?", strTimeMin="?", strTimeMax="?", strTimeReset = "?";
	    String strDateMin="?", strDateMax="?", strDateReset="?";
	    RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
	    RMSensorDeviceRecord sensorDeviceRec;
	    sensorDeviceRec = (RMSensorDeviceRecord) parentVC.getSensorDeviceRec();
	    ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
	    ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
	    
   
	    switch (selectedRow) {
	      case 0:
	        strValMin=GlobalData.getFormattedValueString(0,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1min))+arrayUnitsStr.get(0);
	        strValMax=GlobalData.getFormattedValueString(0,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1max))+arrayUnitsStr.get(0);
	        strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1mint);
	        strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1maxt);
	        strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1resett);
	        strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1mint);
	        strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1maxt);
	        strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1resett);
	        break;
	      case 1:
	        strValMin=GlobalData.getFormattedValueString(1,arrayFormatScrollStr,sensorDeviceRec.hmin)+arrayUnitsStr.get(1);
	        strValMax=GlobalData.getFormattedValueString(1,arrayFormatScrollStr,sensorDeviceRec.hmax)+arrayUnitsStr.get(1);
	        strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.hmint);
	        strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.hmaxt);
	        strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.hresett);
	        strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.hmint);
	        strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.hmaxt);
	        strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.hresett);
	        break;
	      case 2:
	        strValMin=GlobalData.getFormattedValueString(2,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2min))+arrayUnitsStr.get(2);
	        strValMax=GlobalData.getFormattedValueString(2,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2max))+arrayUnitsStr.get(2);
	        strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2mint);
	        strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2maxt);
	        strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2resett);
	        strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2mint);
	        strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2maxt);
	        strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2resett);
	        break;
	    }
        // Temperature rows 0 and 2 share the SENSOR_29 caption, and the humidity row uses
        // SENSOR_30.
        String strDescription = "?";
        switch (selectedRow) {
            case 0:
            case 2:
                strDescription = NSLocalizedString(R.string.SENSOR_29);
                break;
            case 1:
                strDescription = NSLocalizedString(R.string.SENSOR_30);
                break;
        }
	    // The title template receives the description, then the reset time, then the reset date.
	    // The message template receives the value, time and date for the minimum and then for the
	    // maximum.
	    String strTitle = String.format(NSLocalizedString(R.string.SENSOR_31), strDescription, strTimeReset, strDateReset);
	    String strMessage = String.format(NSLocalizedString(R.string.SENSOR_32), strValMin, strTimeMin, strDateMin, strValMax, strTimeMax, strDateMax);
	    GlobalData.MinMaxIndex = selectedRow;
	    // Copied into a local that the anonymous click listener below can capture.
	    int selectedNr = selectedRow;
	    
	    AlertDialog.Builder adb;
	    RMDialogBuilder lradb;
	    adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
	    adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
	    adb.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialogMinMaxConfirmReset(selectedNr);
          }
        });
	    lradb = new RMDialogBuilder();
	    lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
	    AlertDialog dialog = adb.create();
	    dialog.show();
	    // Runs after show(), once the dialog has created its buttons and window views.
	    lradb.setRMDialogButtonGUI(context, dialog, true, false);
	    // The title image of the custom dialog layout is hidden, so only text appears.
	    ImageView image = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
	    image.setVisibility(View.GONE);
	  }
	  
	  
	  /**
	   * The two-row variant of the min/max dialog for type 01. Row 0 uses t1 and row 1 uses t2.
	   * Both rows use the SENSOR_29 caption, and any other row leaves every field "?". Like the
	   * three-row variant, it records MinMaxIndex and offers the reset confirmation.
	   */
	  void actionShowAlertMinMaxTyp1 (int selectedRow) {		  
		  RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		  RMSensorDeviceRecord sensorDeviceRec;
		  sensorDeviceRec = (RMSensorDeviceRecord) parentVC.getSensorDeviceRec();
		  ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();
		  ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		  
		  String strDescription, strValMin, strValMax, strTimeMin, strTimeMax, strTimeReset;
		  String strDateMin, strDateMax, strDateReset;
		  strValMin="?";
		  strValMax="?";
		  strTimeMin="?";
		  strTimeMax="?";
		  strTimeReset="?";
		  strDateMin="?";
		  strDateMax="?";
		  strDateReset="?";
		  
		  switch (selectedRow) {
		  case 0:
		    strValMin=GlobalData.getFormattedValueString(selectedRow,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1min))+arrayUnitsStr.get(selectedRow);
		    strValMax=GlobalData.getFormattedValueString(selectedRow,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t1max))+arrayUnitsStr.get(selectedRow);
		    strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1mint);
		    strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1maxt);
		    strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t1resett);
		    strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1mint);
		    strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1maxt);
		    strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t1resett);
		    break;
		  case 1:
		    strValMin=GlobalData.getFormattedValueString(selectedRow,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2min))+arrayUnitsStr.get(selectedRow);
		    strValMax=GlobalData.getFormattedValueString(selectedRow,arrayFormatScrollStr,RMMeasurementRecord.shownTemperature(sensorDeviceRec.t2max))+arrayUnitsStr.get(selectedRow);
		    strTimeMin = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2mint);
		    strTimeMax = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2maxt);
		    strTimeReset = GlobalData.RMgetTimeStringFromGlobalSettings(sensorDeviceRec.t2resett);
		    strDateMin = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2mint);
		    strDateMax = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2maxt);
		    strDateReset = GlobalData.RMgetDateStringFromGlobalSettings(sensorDeviceRec.t2resett);
		    break;
		  }
		  strDescription = NSLocalizedString(R.string.SENSOR_29);		  
		  String strTitle = String.format(NSLocalizedString(R.string.SENSOR_31), strDescription, strTimeReset, strDateReset);
		  String strMessage = String.format(NSLocalizedString(R.string.SENSOR_32), strValMin, strTimeMin, strDateMin, strValMax, strTimeMax, strDateMax);
		  GlobalData.MinMaxIndex = selectedRow;
		  final int selectedNr = selectedRow;
		  
	      AlertDialog.Builder adb;
	      RMDialogBuilder lradb;
	      adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
	      adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
	      adb.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            dialogMinMaxConfirmReset(selectedNr);
	          }
	        });
	      lradb = new RMDialogBuilder();
	      lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
	      AlertDialog dialog = adb.create();
	      dialog.show();
	      lradb.setRMDialogButtonGUI(context, dialog, true, false);
	      ImageView image = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
	      image.setVisibility(View.GONE);
	  }

	  /**
	   * Asks for confirmation before a min/max reset. The positive button, labelled Cancel, only
	   * closes the dialog. The negative button, labelled SEARCH_08, sets
	   * GlobalData.startMinMaxUpdate to true for code elsewhere to act on. MinMaxIndex is set
	   * again, so it names this row even if it changed since the first dialog.
	   */
	  void dialogMinMaxConfirmReset (int selectedRow) {
	    RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
	    String strTitle = String.format(NSLocalizedString(R.string.SENSOR_33));
	    String strMessage= "";
	    GlobalData.MinMaxIndex = selectedRow;
	    
	    AlertDialog.Builder adb;
	    RMDialogBuilder lradb;
	    adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
	    adb.setPositiveButton(NSLocalizedString(R.string.Cancel), null);
	    adb.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // GlobalData is a local that is never reassigned, so the anonymous listener can
            // capture it.
            GlobalData.startMinMaxUpdate = true;
          }
        });
	    lradb = new RMDialogBuilder();
	    lradb.setRMDialogGUI(context, adb, strTitle, strMessage);
	    AlertDialog dialog = adb.create();
	    dialog.show();
	    lradb.setRMDialogButtonGUI(context, dialog, true, true);
	  }

    /**
     * Builds a window-sensor history row from measurementsWindowSensor. It shows the open or
     * closed state with its icon and date, and marks any alert with the triangle and red text.
     * When this row matches the parent's selected row, it expands to 120 dp and lists the alert
     * settings behind each of the four event kinds.
     */
    View createHistoryCellForType_10(View rowView, ViewGroup parent, int row) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMSensorDeviceRecord sensorDeviceRec = (RMSensorDeviceRecord) parentVC.getSensorDeviceRec();

        String tagName = "";
        if (rowView != null) {
            Object tag = rowView.getTag();
            if (tag != null) {
                tagName = tag.getClass().getName();
            }
        }
        // A view is reused only when its tag is a ViewHolderHistoryType10. Any other or missing
        // tag inflates rm_window_sensor_history_cell afresh.
        if (rowView == null || !tagName.equals(RMHistoryCellFrag.ViewHolderHistoryType10.class.getName())) {
            // Get a new instance of the row layout view
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_window_sensor_history_cell, parent,
                    false);

            RMHistoryCellFrag.ViewHolderHistoryType10 viewHolder = new RMHistoryCellFrag.ViewHolderHistoryType10();
            viewHolder.labelTopSeparator = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_layout_Content);
            viewHolder.labelDate = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Description);

            viewHolder.imagesDate = (ImageView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Image_Date);
            viewHolder.ll1 = (LinearLayout) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_LayoutValues1);
            viewHolder.ll2 = (LinearLayout) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_LayoutValue2);
            viewHolder.imagesValue1 = (ImageView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Image_Value1);
            viewHolder.labelValue1 = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Value1);
            viewHolder.labelAlertSettings = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings);
            viewHolder.labelAlert1 = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert1);
            viewHolder.labelAlert2 = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert2);
            viewHolder.labelAlert3 = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert3);
            viewHolder.labelAlert4 = (TextView) rowView
                    .findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert4);
            rowView.setTag(viewHolder);
        }

        RMHistoryCellFrag.ViewHolderHistoryType10 cell10 = (RMHistoryCellFrag.ViewHolderHistoryType10) rowView.getTag();

        ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
        cell10.imagesDate.setImageResource(context.getResources().getIdentifier(
                "fa_exclamation_triangle", "drawable", context.getPackageName()));

        int textColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        } else {
            textColor = 0xFF000000;
        }
        GlobalData.globalTheme.setSubviewFonts(cell10.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cell10.layoutContent, textColor);
        cell10.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell10.layoutContent, 0xFF, 0x00000000);
        if (GlobalData.globalTheme.themeNr == 0) {
            rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);
        }
        cell10.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // The alert lines are reset to "---" and the settings caption hidden on every bind. Only
        // the selected row fills them in below.
        cell10.labelAlert1.setText("---");
        cell10.labelAlert2.setText("---");
        cell10.labelAlert3.setText("---");
        cell10.labelAlert4.setText("---");
        cell10.labelAlertSettings.setVisibility(View.INVISIBLE);
        cell10.ll1.setVisibility(View.VISIBLE);
        cell10.ll2.setVisibility(View.VISIBLE);
        cell10.labelValue1.setVisibility(View.VISIBLE);
        cell10.imagesValue1.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell10.labelValue1.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        cell10.labelValue1.setLayoutParams(params);

        // Window history records start two rows in, so row 2 shows record 0.
        RMWindowSensorMeasurementRecord mesRec = sensorDeviceRec.measurementsWindowSensor.get(row - 2);
        // A true w flag shows WINDOW_28_HISTORY with icon 0, and false shows WINDOW_29_HISTORY
        // with icon 1.
        if (mesRec.w) {
            cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_28_HISTORY));
        } else {
            cell10.labelValue1.setText(NSLocalizedString(R.string.WINDOW_29_HISTORY));
        }
        if (mesRec.w) {
            cell10.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        } else {
            cell10.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }
        // Any alert on the record shows the triangle and turns the state text red.
        boolean show = mesRec.hasAlert();
        if (show) {
            cell10.imagesDate.setVisibility(View.VISIBLE);
            cell10.labelValue1.setTextColor(GlobalData.globalRedColor);
        } else {
            cell10.imagesDate.setVisibility(View.INVISIBLE);
        }
        cell10.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
        // A negative selected row means no row is expanded.
        int selectedRow = parentVC.getselectedRow();
        if ((selectedRow >= 0) && (row == selectedRow)) {
            cell10.labelAlert1.setVisibility(View.VISIBLE);
            cell10.labelAlert2.setVisibility(View.VISIBLE);
            cell10.labelAlert3.setVisibility(View.VISIBLE);
            cell10.labelAlert4.setVisibility(View.VISIBLE);
            cell10.labelAlertSettings.setVisibility(View.VISIBLE);
            cell10.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
            RMWindowSensorAlarmSettingsRecord alertRec = sensorDeviceRec.alarmSettingsWindowSensor;
            String strAlert;
            // Alert kinds 0 to 3 pair with wo, wc, wot and wct. An alert line is filled when
            // either the event flag or its "a" companion is set, and it turns red only for the
            // event flag.
            if (mesRec.wo || mesRec.woa) {
                strAlert = alertRec.getAlertInfo(0);
                cell10.labelAlert1.setText(strAlert);
                if (mesRec.wo == true) {
                    cell10.labelAlert1.setTextColor(GlobalData.globalRedColor);
                }
            }
            if (mesRec.wc || mesRec.wca) {
                strAlert = alertRec.getAlertInfo(1);
                cell10.labelAlert2.setText(strAlert);
                if (mesRec.wc == true) {
                    cell10.labelAlert2.setTextColor(GlobalData.globalRedColor);
                }
            }
            if (mesRec.wot || mesRec.wota) {
                strAlert = alertRec.getAlertInfo(2);
                cell10.labelAlert3.setText(strAlert);
                if (mesRec.wot == true) {
                    cell10.labelAlert3.setTextColor(GlobalData.globalRedColor);
                }
            }
            if (mesRec.wct || mesRec.wcta) {
                strAlert = alertRec.getAlertInfo(3);
                cell10.labelAlert4.setText(strAlert);
                if (mesRec.wct == true) {
                    cell10.labelAlert4.setTextColor(GlobalData.globalRedColor);
                }
            }
        }
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            cell10.layoutContent.setBackgroundColor(0x00000000);
        }
        // A collapsed row is 55 dp. The expanded selected row needs 120 dp for the four alert
        // lines.
        float height = 55.0f;
        if (row == selectedRow) {
            height = 120.0f;
        }
        rowViewSetHeight(rowView, height);
        return rowView;
    }

    /**
     * Fills the current-value row of the four-channel sensor for the channel chosen in
     * GlobalData.typ11SelectedChannel. Row 0 shows that channel's value at position channel, and
     * row 1 shows the value at position channel + 4. Both use the matching format, description and
     * unit, with red on a high or low alert and yellow when there is no data. The value is shrunk
     * to the label's own measured width.
     */
    View setValueForType_11(View rowView, ViewGroup parent, int row,
                            ViewHolderSensorMeasurement cell11, float maxWidthPixel11) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        int textColor;

        RMSensorDeviceRecord sensorDeviceRec = parentType11VC.getSensorDeviceRec();
        ArrayList<String> arrayFormatStr = parentType11VC.getArrayFormatStr();
        ArrayList<String> arrayValueDescriptions = parentType11VC.getArrayValueDescriptions();
        ArrayList<String> arrayUnitStr = parentType11VC.getArrayUnitsStr();

        cell11.labelTopSeparator.setBackgroundColor(GlobalData.globalFrameColor);
        GlobalData.setStandardLeftWidth(cell11.labelLeft, "", 0);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            cell11.labelLeft.setVisibility(View.GONE);
        } else {
            textColor = 0xFF000000;
            GlobalData.setStandardLeftWidth(cell11.labelLeft, "", 0);
        }
        // This replaces the frame color set at the top of the method with the theme's separator
        // color.
        cell11.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        int textAlertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
        int warningTextColor = GlobalData.globalTheme.getCellTextWarningColor(textColor);

        String strVal = "?";
        String strDes = "?";
        String strUnit = "?";
        int selectedIndex = GlobalData.typ11SelectedChannel;

        if (sensorDeviceRec.measurements3Plus1Sensor.size() > 0) {
            RM3Plus1MeasurementRecord mesRec = sensorDeviceRec.measurements3Plus1Sensor.get(0);
            // Positions are channel and channel + 4. For example, channel 2 reads positions 2 and
            // 6.
            float value1 = mesRec.getValueForPosition(selectedIndex, sensorType);
            float value2 = mesRec.getValueForPosition(selectedIndex + 4, sensorType);
            // Only rows 0 and 1 exist for this type. Any other row keeps "?" for value,
            // description and unit.
            switch (row) {
                case 0:
                    strVal = GlobalData.getFormattedValueString(selectedIndex, arrayFormatStr, value1);
                    strDes = arrayValueDescriptions.get(selectedIndex);
                    strUnit = arrayUnitStr.get(selectedIndex);
                    boolean hasAlert = mesRec.hasHighOrLowAlertForIndex(selectedIndex);
                    if (hasAlert == true) {
                        cell11.labelValue.setTextColor(textAlertColor);
                        cell11.labelUnit.setTextColor(textAlertColor);
                        rowView.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalRedColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalRedColor));
                        cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalRedColor);
                    } else {
                        rowView.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalGreenColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalGreenColor));
                    }
                    break;
                case 1:
                    strVal = GlobalData.getFormattedValueString(selectedIndex + 4, arrayFormatStr, value2);
                    strDes = arrayValueDescriptions.get(selectedIndex + 4);
                    strUnit = arrayUnitStr.get(selectedIndex + 4);
                    hasAlert = mesRec.hasHighOrLowAlertForIndex(selectedIndex + 4);
                    if (hasAlert == true) {
                        cell11.labelValue.setTextColor(textAlertColor);
                        cell11.labelUnit.setTextColor(textAlertColor);
                        rowView.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalRedColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalRedColor));
                        cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalRedColor);
                    } else {
                        rowView.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalGreenColor));
                        cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme
                                .getBackgroundColorForCell(GlobalData.globalGreenColor));
                    }
                    break;
            }
        } else {
            cell11.labelValue.setTextColor(warningTextColor);
            cell11.labelUnit.setTextColor(warningTextColor);
            rowView.setBackgroundColor(GlobalData.globalTheme
                    .getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell11.labelLeft.setBackgroundColor(GlobalData.globalTheme
                    .getBackgroundColorForCell(GlobalData.globalYellowColor));
            cell11.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell11.layoutContent, 255, GlobalData.globalYellowColor);
        }

        cell11.labelValue.setBackgroundColor(0x00000000);
        // The incoming width parameter is replaced by the value label's own width. It falls back
        // to 10 px before the first layout, as in getViewX.
        maxWidthPixel11 = cell11.labelValue.getWidth();
        if (maxWidthPixel11 == 0) {
            maxWidthPixel11 = 10; // That must be a failed estimation before layout
        }
        GlobalData.AutoShrinkTextToFit(cell11.labelValue, strVal, 50, (int) maxWidthPixel11);

        RMDbgLog.i("RMINFO", "Size " + cell11.labelValue.getTextSize());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell11.labelValue.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        cell11.labelUnit.setBackgroundColor(0x00000000);
        cell11.labelUnit.setText(strUnit);
        // Same 40% rule as the generic rows. The unit text is set first, so the size of the unit
        // label used here is the final one.
        int margin_bottom = (int) ((cell11.labelValue.getTextSize() - cell11.labelUnit.getTextSize()) * 0.4f);
        ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) cell11.labelUnit.getLayoutParams();
        mlp2.setMargins(0, 0, 0, margin_bottom);
        cell11.labelValueDescription.setText(strDes);

        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(0xFFFFFFFF);
            cell11.layoutContent.setBackgroundColor(0x00000000);
        }
        return rowView;
    }

    /**
     * Fills one history row of the four-channel sensor for the selected channel. It always shows
     * two slots: the value at position channel and the value at position channel + 4. The triangle
     * follows the channel's alert flag, and each value turns red on an active alarm or an alarm
     * start or end event.
     */
    View setHistoryForType_11(View rowView, ViewGroup parent, int row,
                              ViewHolderSensorHistory cell) {

        RMGlobalData GlobalData = (RMGlobalData) context
                .getApplicationContext();
        RMSensorDeviceRecord sensorDeviceRec = parentType11VC
                .getSensorDeviceRec();
        int selectedIndex = GlobalData.typ11SelectedChannel;
        ArrayList<String> arrayFormatScrollStr = parentType11VC
                .getArrayFormatScrollStr();
        ArrayList<String> arrayImagesStr = parentType11VC.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = parentType11VC.getArrayUnitsStr();

        cell.imagesDate.setImageResource(context.getResources().getIdentifier(
                "fa_exclamation_triangle", "drawable",
                context.getPackageName()));

        int textColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme
                    .getTextColor(GlobalData.globalTextColor);
        } else {
            textColor = 0xFF000000;
        }
        GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent,
                textColor);
        cell.layoutContent = (LinearLayout) GlobalData.globalTheme
                .setMilkglasBackground(cell.layoutContent, 255, 0x00000000);
        if (GlobalData.globalTheme.themeNr == 0) {
            rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);
        }
        cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme
                .getSeparatorFrameColor());

        // Fixed at two slots, so the branches below always take the cnt >= 2 paths.
        final int cnt = 2;
        if (cnt > 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1
                    .getLayoutParams();
            int margin_right = parentType11VC.measurementMarginsRight;
            params.setMargins(0, 0, margin_right, 0);
            cell.labelValue1.setLayoutParams(params);
            cell.labelValue2.setLayoutParams(params);
            cell.labelValue3.setLayoutParams(params);
            cell.labelValue4.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1
                    .getLayoutParams();
            int margin_right = 0;
            params.setMargins(0, 0, margin_right, 0);
            cell.labelValue1.setLayoutParams(params);
        }

        RM3Plus1MeasurementRecord mesRec;
        // History records start after fixed rows: 4 with the export row and 3 without. For
        // example, with export on, row 4 shows record 0.
        if (addExportElements) {
            mesRec = sensorDeviceRec.measurements3Plus1Sensor.get(row - 4);
        } else {
            mesRec = sensorDeviceRec.measurements3Plus1Sensor.get(row - 3);
        }
        float value1 = mesRec.getValueForPosition(selectedIndex, sensorType);
        float value2 = mesRec.getValueForPosition(selectedIndex + 4, sensorType);

        if (cnt < 1) {
            cell.ll1.setVisibility(View.INVISIBLE);
        } else {
            cell.ll1.setVisibility(View.VISIBLE);
        }
        if (cnt < 2) {
            cell.ll2.setVisibility(View.INVISIBLE);
        } else {
            cell.ll2.setVisibility(View.VISIBLE);
        }
        if (cnt < 3) {
            cell.ll3.setVisibility(View.INVISIBLE);
        } else {
            cell.ll3.setVisibility(View.VISIBLE);
        }
        if (cnt < 4) {
            cell.ll4.setVisibility(View.GONE);
        } else {
            cell.ll4.setVisibility(View.VISIBLE);
        }

        // With cnt = 2 the third label is INVISIBLE and keeps its space, and the fourth is GONE.
        if (cnt < 1) {
            cell.labelValue1.setVisibility(View.INVISIBLE);
        } else {
            cell.labelValue1.setVisibility(View.VISIBLE);
        }
        if (cnt < 2) {
            cell.labelValue2.setVisibility(View.INVISIBLE);
        } else {
            cell.labelValue2.setVisibility(View.VISIBLE);
        }
        if (cnt < 3) {
            cell.labelValue3.setVisibility(View.INVISIBLE);
        } else {
            cell.labelValue3.setVisibility(View.VISIBLE);
        }
        if (cnt < 4) {
            cell.labelValue4.setVisibility(View.GONE);
        } else {
            cell.labelValue4.setVisibility(View.VISIBLE);
        }

        if (cnt > 0) {
            // The first slot uses unit 0 with the channel's format. The second slot uses the unit
            // and format at channel + 4.
            String strFormat = GlobalData.getFormattedValueString(selectedIndex,
                    arrayFormatScrollStr, value1) + "%s";
            cell.labelValue1.setText(String.format(strFormat,
                    arrayUnitsStr.get(0)));
            cell.imagesValue1.setImageResource(context.getResources()
                    .getIdentifier(arrayImagesStr.get(0), "drawable",
                            context.getPackageName()));
        }
        if (cnt > 1) {
            String strFormat = GlobalData.getFormattedValueString(selectedIndex + 4,
                    arrayFormatScrollStr, value2) + "%s";
            cell.labelValue2.setText(String.format(strFormat,
                    arrayUnitsStr.get(selectedIndex + 4)));
            cell.imagesValue2.setImageResource(context.getResources()
                    .getIdentifier(arrayImagesStr.get(1), "drawable",
                            context.getPackageName()));
        }
        // The triangle follows the selected channel only, not alerts on other channels.
        boolean show = mesRec.hasAlertForChannel(selectedIndex);
        if (show) {
            cell.imagesDate.setVisibility(View.VISIBLE);
        } else {
            cell.imagesDate.setVisibility(View.INVISIBLE);
        }
        cell.labelDate.setText(GlobalData
                .RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));

            // Red marks an active alarm or an alarm start or end event for each of the two shown
            // positions.
            if (mesRec.isAlarmActiveInMeasurement(selectedIndex,sensorType) ||
                    mesRec.isAlarmStartEndEventInMeasurement(selectedIndex,sensorType)) {
                cell.labelValue1.setTextColor(GlobalData.globalRedColor);
            }
            if (mesRec.isAlarmActiveInMeasurement(selectedIndex+4,sensorType) ||
                    mesRec.isAlarmStartEndEventInMeasurement(selectedIndex+4,sensorType)) {
                cell.labelValue2.setTextColor(GlobalData.globalRedColor);
            }

        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            rowView.setBackgroundColor(0xFFFFFFFF);
        }
        return rowView;
    }

  /**
   * Sets a row's height in dp, converting through the display density. The height is truncated to
   * an int before conversion, so 90.0 dp at density 2.0 becomes 180 px. A view with no
   * LayoutParams yet gets new MATCH_PARENT-wide params. Otherwise its existing params are edited
   * and set back on the view.
   */
  void rowViewSetHeight (View rowView, float height) {
    Resources r = context.getResources();
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) height, r.getDisplayMetrics());
    ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
    if (params2 == null) {
      rowView.setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
    } else {
      params2.height= (int)px;
       rowView.setLayoutParams (params2);
    }
    return;
  }


}
