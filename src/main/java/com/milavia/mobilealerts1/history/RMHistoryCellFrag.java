/*
 * Binds one row of a sensor-history list for each string id, using the sensor type reported by
 * RMHistoryViewControllerFrag to choose between four row layouts: general sensors, window sensors,
 * the type-11 multi-channel sensor and the type-12 humidity monitor. Each id is parsed to a
 * zero-based record index. The matching record, format strings, units, images, selected row and
 * alarm settings all come from static getters on RMHistoryViewControllerFrag, and theme colours
 * and fonts come from the RMGlobalData application object. Each binder inflates a row and attaches
 * a view holder only when no recycled view is passed in. It then resets the alert labels, fills
 * values and alarm text, and sets the row height in dp. The selected row grows taller and shows
 * its alert-settings lines.
 */
package com.milavia.mobilealerts1.history;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewControllerFrag;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter whose items are numeric id strings, not display text. getView replaces the default text
 * binding with sensor-specific rows built from records that RMHistoryViewControllerFrag holds.
 */
public class RMHistoryCellFrag extends ArrayAdapter<String> {
	
	/**
	 * Caches the views of the shared history layout so findViewById runs once per inflated row.
	 * Types 01–09, 11 and 12 all use it, and it holds up to four value slots, each with a
	 * container, icon and label, plus four alert lines.
	 */
	static class ViewHolderHistory { // up to 4 values
		public TextView labelTopSeparator;
	    public LinearLayout layoutContent;
	    public TextView labelDate;
	    public ImageView imagesDate;
	    public LinearLayout ll1;
	    public LinearLayout ll2;
	    public LinearLayout ll3;
	    public LinearLayout ll4;
	    public ImageView imagesValue1;
	    public TextView labelValue1;
	    public ImageView imagesValue2;
	    public TextView labelValue2;
	    public ImageView imagesValue3;
	    public TextView labelValue3;
	    public ImageView imagesValue4;
	    public TextView labelValue4;	    
	    public TextView labelAlertSettings;	    
	    public TextView labelAlert1;	    
	    public TextView labelAlert2;	    
	    public TextView labelAlert3;	    
	    public TextView labelAlert4;	    
	}

	/**
	 * Holder for the window-sensor layout, which has a single value slot. It still keeps four
	 * alert lines, one per window alarm kind.
	 */
	public static class ViewHolderHistoryType10 { // window sensor
		public TextView labelTopSeparator;
	    public LinearLayout layoutContent;
	    public TextView labelDate;
	    public ImageView imagesDate;
	    public LinearLayout ll1;
	    public LinearLayout ll2;
	    public ImageView imagesValue1;
	    public TextView labelValue1;	    
	    public TextView labelAlertSettings;	    
	    public TextView labelAlert1;	    
	    public TextView labelAlert2;	    
	    public TextView labelAlert3;	    
	    public TextView labelAlert4;	    
	}
		
	/**
	 * Used for resources, the package name, the layout inflater and the application object, which
	 * is cast to RMGlobalData on every bind.
	 */
	private final Context context;
	/**
	 * Passed to the ArrayAdapter superclass and kept here. The binders inflate their own layouts
	 * by fixed resource ids instead.
	 */
	private final int rowResourceId; // the R.layout.row
	/**
	 * One-based record ids as strings. getView subtracts one to get the record index, so "1" maps
	 * to record 0.
	 */
	private final String[] Ids;
	
	/**
	 * Overwritten by every getItemViewType call; it only holds the type most recently computed.
	 */
	int type;
	/**
	 * View-type codes run from 0 to 3 and must stay below getViewTypeCount(), otherwise ListView
	 * recycling rejects them.
	 */
	private static final int TYPE_HISTORY_01_To_09 		= 0;
	private static final int TYPE_HISTORY_10 			= 1;	
	private static final int TYPE_HISTORY_11 			= 2;	
	private static final int TYPE_HISTORY_12 			= 3;	
	
	/**
	 * Stores the context, ids and layout id. The ids array is kept so getView can read the raw id
	 * at each position.
	 */
	public RMHistoryCellFrag(Context context, int textViewResourceId, String[] Ids) { // textViewResourceId = R.layout.row
		super(context, textViewResourceId, Ids);
		this.context = context;
		this.Ids = Ids;		
		this.rowResourceId = textViewResourceId;	
	}
	
	/**
	 * Looks up a string resource through the context's resources, so the text follows the device
	 * language.
	 */
	private String NSLocalizedString(int stringID) {			
		return context.getResources().getString(stringID);
	}
	
	/**
	 * The result ignores position and depends only on the sensor type currently set in
	 * RMHistoryViewControllerFrag, so every row in one list shares a type. Because the list only
	 * reuses views of the same type, a recycled view always carries the holder class its binder
	 * expects.
	 */
	@Override	
	public int getItemViewType(int position) {
		
		RMGlobalData.ENUM_SENSOR_TYPE type_readings;
		type_readings = RMHistoryViewControllerFrag.getSensorType();		
		switch (type_readings) {
		case SENSOR_ID_10_TYPE_W:			
			this.type = TYPE_HISTORY_10;
			break;
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:			
			this.type = TYPE_HISTORY_11;
			break;
		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:			
			this.type = TYPE_HISTORY_12;
			break;
		default:			
			this.type = TYPE_HISTORY_01_To_09;
			break;
		}
		
	    return this.type;
	}

	/**
	 * Four matches the four type codes 0–3. Lowering it would let a code fall outside the range
	 * the list's recycler accepts.
	 */
	@Override
	public int getViewTypeCount() {
		
	    return 4;
	}


	/**
	 * Dispatches on the view type and returns whatever view the chosen binder filled. The default
	 * branch is unreachable because getItemViewType only yields the four codes.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		    		
		// Assumes every id parses as an int; a non-numeric id throws NumberFormatException here.
		// An id of "5" becomes row 4, and "0" would become -1.
		final int row = Integer.parseInt(this.Ids[position])-1;
				
		// Calling the override here also refreshes the type field as a side effect.
		int type = this.getItemViewType(position);
		
		switch (type) {
		case TYPE_HISTORY_01_To_09:
			rowView = setHistoryForTypes_01_to_09(rowView, parent, row);
			break;
		case TYPE_HISTORY_10:
			rowView = setHistoryForType_10(rowView, parent, row);
			break;
		case TYPE_HISTORY_11:
			rowView = setHistoryForType_11(rowView, parent, row);
			break;
		case TYPE_HISTORY_12:
			rowView = setHistoryForType_12(rowView, parent, row);
			break;		
		default:
			
			break;
		}
		
		return rowView;
	}
		
	
	/**
	 * Binds a window-sensor row: open/closed text and icon, an alert icon, a timestamp and, for
	 * the selected row, the four window alarm lines.
	 */
	View setHistoryForType_10(View rowView, ViewGroup parent, final int row){
		
		// The application object supplies theme, colours, date formatting and unit settings for
		// every step below.
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
			// Only a fresh row is inflated and given a holder. A recycled row already carries a
			// ViewHolderHistoryType10 in its tag, so the getTag cast below relies on this branch
			// having run once for that view.
			if (rowView == null) {
			    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    rowView = inflater.inflate(R.layout.rm_window_sensor_history_cell, parent, false);
			    // configure view holder
			    ViewHolderHistoryType10 viewHolder = new ViewHolderHistoryType10();			    
			    
			    // Each lookup uses the window-sensor layout's own ids; a renamed id in the layout
			    // would leave the holder field null and fail later in the fill code.
			    viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_labelTopSeparator);
			    viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMWindowSensorHistoryCell_layout_Content);
			    viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Description);	
			    viewHolder.imagesDate = (ImageView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Image_Date);
			    viewHolder.ll1 = (LinearLayout) rowView.findViewById(R.id.RMWindowSensorHistoryCell_LayoutValues1);
			    viewHolder.ll2 = (LinearLayout) rowView.findViewById(R.id.RMWindowSensorHistoryCell_LayoutValue2);
			    viewHolder.imagesValue1 = (ImageView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Image_Value1);
			    viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Value1);			    
			    viewHolder.labelAlertSettings = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings);
			    viewHolder.labelAlert1 = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert1);
			    viewHolder.labelAlert2 = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert2);
			    viewHolder.labelAlert3 = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert3);
			    viewHolder.labelAlert4 = (TextView) rowView.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert4);
			    // The holder travels with the view, so later binds of a recycled row skip every
			    // lookup.
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolderHistoryType10 cell = (ViewHolderHistoryType10) rowView.getTag();
			// Index 0 is used as the open-state icon and index 1 as the closed-state icon, so this
			// list needs at least two entries.
			ArrayList<String> arrayImagesStr = RMHistoryViewControllerFrag.getArrayImagesStr();
			
			// imagine mesaj .. icon
			cell.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));
			
			// Rows default to white text. Only when the full-background dashboard mode is on is
			// the theme's text colour used.
			int textColor = Color.WHITE;
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			}						
			
			// topseparator .. subview
			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalFrameColor);
			
			//punem font ul 
			cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
			// Fonts and text colour are applied before the red alarm colour set further down, so
			// red wins on labels that have an alarm.
			cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
			
			// cell background
			
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
			
			
			// Applied after the row background: the row gets the cell colour and the content
			// layout gets the milk-glass background at full alpha (255).
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor);
			    
			    // Recycled rows keep their previous text, so every alert line is reset to "---"
			    // before any record flag can overwrite it. The settings heading stays hidden
			    // unless this row is the selected one.
			    cell.labelAlert1.setText("---");
				cell.labelAlert2.setText("---");
				cell.labelAlert3.setText("---");
				cell.labelAlert4.setText("---");				
				cell.labelAlertSettings.setVisibility(View.INVISIBLE);
				
				// set values
				cell.ll1.setVisibility(View.VISIBLE);
				// Both value containers are shown on every bind, because a recycled row may have
				// had them hidden.
				cell.ll2.setVisibility(View.VISIBLE);				
				
				cell.labelValue1.setVisibility(View.VISIBLE);
				cell.imagesValue1.setVisibility(View.VISIBLE);				
			    
				// hardcoded cnt
				int cnt = 1;
				
				// With cnt fixed at 1 this branch never runs, so the else branch always clears the
				// right margin of the only value label.
				if (cnt > 1){
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
				    params.setMargins(0, 0, RMHistoryViewControllerFrag.measurementMarginsRightHistory, 0);
				    cell.labelValue1.setLayoutParams(params);
				    cell.labelAlert1.setLayoutParams(params);
				    cell.labelAlert2.setLayoutParams(params);
				    cell.labelAlert3.setLayoutParams(params);
				    cell.labelAlert4.setLayoutParams(params);
				}else{
					// Only labelValue1 gets zero margins; the alert labels keep whatever params
					// they already have.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
				    params.setMargins(0, 0, 0, 0);
				    cell.labelValue1.setLayoutParams(params);
				}				

				// Looked up by the zero-based row index from getView; the record's w flag picks
				// between the two state texts and the two icons below.
				RMWindowSensorMeasurementRecord mesRec = RMHistoryViewControllerFrag.getWindowSensorByID(row);
				
				// label descriere
				if(mesRec.w)
					cell.labelValue1.setText(NSLocalizedString(R.string.WINDOW_28_HISTORY));
				else
					cell.labelValue1.setText(NSLocalizedString(R.string.WINDOW_29_HISTORY));
				
				
				// imaginea senzorului				
				if(mesRec.w)
					cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));		
				else
					cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
				
				// iconita alerte senzor
				boolean show = mesRec.hasAlert();				
				// When the record reports any alert, the warning icon is shown and the value text
				// turns red. On a row without alerts the icon is hidden, but the text colour is
				// not reset here.
				if (show){
					cell.imagesDate.setVisibility(View.VISIBLE);
					cell.labelValue1.setTextColor(GlobalData.globalRedColor);
				}
				else{
					cell.imagesDate.setVisibility(View.INVISIBLE);
				}					
				
				// ts is a boxed number narrowed to int before being formatted with the user's
				// global date and time settings.
				cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
				
				// alarmele
				int selectedRow = RMHistoryViewControllerFrag.getselectedRow();
							
				// Alert lines appear only on the selected row. A negative selectedRow means
				// nothing is selected, and that check also keeps row -1 (from id "0") from ever
				// matching.
				if ((selectedRow >= 0) && (row == selectedRow)){					
					// show alerts					
					cell.labelAlert1.setVisibility(View.VISIBLE);
					cell.labelAlert2.setVisibility(View.VISIBLE);
					cell.labelAlert3.setVisibility(View.VISIBLE);
					cell.labelAlert4.setVisibility(View.VISIBLE);
					cell.labelAlertSettings.setVisibility(View.VISIBLE);
					cell.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
					
					// The alarm settings come from the sensor device record, not from the
					// measurement. The measurement only says which of the four alarms fired.
					RMSensorDeviceRecord sensorDeviceRec = RMHistoryViewControllerFrag.getSensorDeviceRec();
					
					// set alerts
					// get alert record
					RMWindowSensorAlarmSettingsRecord alertRec = sensorDeviceRec.alarmSettingsWindowSensor;
					// Each fired flag fills its own line with getAlertInfo of the same index (0
					// opened, 1 closed, 2 open too long, 3 closed too long). Lines whose flag is
					// false keep "---".
					String strAlert = ""; 
					
					if (mesRec.wo == true) {
						strAlert = alertRec.getAlertInfo(0);// window opened
						cell.labelAlert1.setText(strAlert);
					}
					if (mesRec.wc == true) {
						strAlert = alertRec.getAlertInfo(1);// window closed
						cell.labelAlert2.setText(strAlert);
					}
					if (mesRec.wot == true) {
						strAlert = alertRec.getAlertInfo(2);// open too long
						cell.labelAlert3.setText(strAlert);
					}
					if (mesRec.wct == true) {
						strAlert = alertRec.getAlertInfo(3);// closed too long
						cell.labelAlert4.setText(strAlert);
					}
				}
				
				
				// fundalul celulei	  
				// no background if settings: "no cell background color"			
				if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false){
					// When the full-background mode is off, this overrides the themed row
					// background set earlier with opaque white.
					rowView.setBackgroundColor(0xFFFFFFFF);	
				}
				
				// Heights are in dp. The selected window row expands to 120 dp so the four alert
				// lines fit; other rows use 55.
				float cell_height = 55;
				
				if(row == selectedRow){
					cell_height = 120;
				}
				
				// Runs on every bind so a recycled row that was once expanded shrinks back to 55
				// dp.
				rowViewSetHeight(rowView, cell_height);	
				
				return rowView;
				
			
	}
	
	/**
	 * Binds a row for sensor types 01–09. It shows up to four measurements decided by the device's
	 * measurement count, marks values in alarm in red, and for the selected row lists the
	 * threshold of each active alarm.
	 */
	View setHistoryForTypes_01_to_09(View rowView, ViewGroup parent, final int row){
		
		// Same application-object access as the other binders; theme, units and formatting helpers
		// all come from it.
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
			// Inflates the shared history layout and wires all four value slots. Types 11 and 12
			// wire the same ids, so a recycled row from any of the three carries a compatible
			// holder.
			if (rowView == null) {
			    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    rowView = inflater.inflate(R.layout.rm_history_cell, parent, false);
			    // configure view holder
			    ViewHolderHistory viewHolder = new ViewHolderHistory();			    
			    
			    viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMHistoryCell_labelTopSeparator);
			    viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_layout_Content);
			    viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Description);	
			    viewHolder.imagesDate = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Date);
			    viewHolder.ll1 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValues1);
			    viewHolder.ll2 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue2);
			    viewHolder.ll3 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue3);
			    viewHolder.ll4 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue4);
			    viewHolder.imagesValue1 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value1);
			    viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value1);
			    viewHolder.imagesValue2 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value2);
			    viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value2);
			    viewHolder.imagesValue3 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value3);
			    viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value3);
			    viewHolder.imagesValue4 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value4);
			    viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value4);
			    viewHolder.labelAlertSettings = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
			    viewHolder.labelAlert1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert1);
			    viewHolder.labelAlert2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert2);
			    viewHolder.labelAlert3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert3);
			    viewHolder.labelAlert4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert4);
			    // Stores the holder so later binds of this view reuse the lookups.
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolderHistory cell = (ViewHolderHistory) rowView.getTag();
			
			// The sensor type drives the measurement count, the value positions read from the
			// record, and the special cases for types 01, 04 and 05 below.
			RMGlobalData.ENUM_SENSOR_TYPE type_measurement = RMHistoryViewControllerFrag.getSensorType();						
			
			// imagine mesaj .. icon
			cell.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));
						
			// White text unless the dashboard full-background mode asks for the theme text colour.
			int textColor = Color.WHITE;
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			}
			
			// topseparator .. subview
			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			
			//punem font ul 
			cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
			// Fonts and base text colour go on before the alarm check, so red set later overrides
			// them.
			cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
			
			// cell background
			
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
			
			// Content area gets the milk-glass background at alpha 255 on top of the row's cell
			// colour.
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor);
						
			    
			    // Alert lines are reset each bind so a recycled row never shows another record's
			    // thresholds.
			    cell.labelAlert1.setText("---");
				cell.labelAlert2.setText("---");
				cell.labelAlert3.setText("---");
				cell.labelAlert4.setText("---");				
				cell.labelAlertSettings.setVisibility(View.INVISIBLE);
				
				// set values
				int cnt = GlobalData.deviceGetNrOfMeasuremnts(type_measurement);
								
				// With more than one measurement every value and alert label shares the same
				// params object, carrying the history right margin. With one measurement only the
				// first label's margin is cleared.
				if (cnt > 1){
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
				    params.setMargins(0, 0, RMHistoryViewControllerFrag.measurementMarginsRightHistory, 0);
				    cell.labelValue1.setLayoutParams(params);
				    cell.labelValue2.setLayoutParams(params);
				    cell.labelValue3.setLayoutParams(params);
				    cell.labelValue4.setLayoutParams(params);
				    cell.labelAlert1.setLayoutParams(params);
				    cell.labelAlert2.setLayoutParams(params);
				    cell.labelAlert3.setLayoutParams(params);
				    cell.labelAlert4.setLayoutParams(params);
				}else{
					// Single-value case: only labelValue1 is touched, so the other labels keep
					// their earlier params.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
				    params.setMargins(0, 0, 0, 0);
				    cell.labelValue1.setLayoutParams(params);
				}
					
				
				// Reads the general measurement record; positions 0–3 below are resolved by the
				// record according to the sensor type.
				RMMeasurementRecord mesRec = RMHistoryViewControllerFrag.getByID(row);
				float value1;
				float value2;
				float value3;
				float value4;
				
				// All four positions are read even when cnt is smaller; only the ones with cnt
				// above their index are shown.
				value1 = mesRec.getValueForPosition(0, type_measurement);
				value2 = mesRec.getValueForPosition(1, type_measurement);
				value3 = mesRec.getValueForPosition(2, type_measurement);
				value4 = mesRec.getValueForPosition(3, type_measurement);
								
				// label descriere
				String strVal = "";
				
				// These lists are indexed by value position and must hold at least cnt entries.
				// The type-01 and 04/05 cases also read the index-2 or index-1 entries noted
				// below.
				ArrayList<String> arrayFormatScrollStr = RMHistoryViewControllerFrag.getArrayFormatScrollStr();				
				ArrayList<String> arrayImagesStr = RMHistoryViewControllerFrag.getArrayImagesStr();
				ArrayList<String> arrayUnitsStr = RMHistoryViewControllerFrag.getArrayUnitsStr();
								
				// Clears the texts so slots hidden below never show stale values when the row
				// becomes visible again.
				cell.labelValue1.setText("");
				cell.labelValue2.setText("");
				cell.labelValue3.setText("");
				cell.labelValue4.setText("");

				// visible or not measurement layouts
				if(cnt < 1){
					// Slots 1–3 become INVISIBLE and so keep their space in the row, while slot 4
					// becomes GONE and frees it. For example, cnt = 2 shows slots 1 and 2, keeps
					// slot 3 as blank space and drops slot 4.
					cell.ll1.setVisibility(View.INVISIBLE);
				}
				else{
					cell.ll1.setVisibility(View.VISIBLE);
				}
				if(cnt < 2){
					cell.ll2.setVisibility(View.INVISIBLE);
				}
				else{
					cell.ll2.setVisibility(View.VISIBLE);
				}
				if(cnt < 3){
					cell.ll3.setVisibility(View.INVISIBLE);
				}
				else{
					cell.ll3.setVisibility(View.VISIBLE);
				}
				if(cnt < 4){
					cell.ll4.setVisibility(View.GONE);
				}
				else{
					cell.ll4.setVisibility(View.VISIBLE);
				}
				
				
				// The labels follow the same cnt rule as their containers, so a label is never
				// visible inside a hidden container.
				if(cnt < 1){
					cell.labelValue1.setVisibility(View.INVISIBLE);
				}
				else{
					cell.labelValue1.setVisibility(View.VISIBLE);
				}
				if(cnt < 2){
					cell.labelValue2.setVisibility(View.INVISIBLE);
				}
				else{
					cell.labelValue2.setVisibility(View.VISIBLE);
				}
				if(cnt < 3){
					cell.labelValue3.setVisibility(View.INVISIBLE);
				}
				else{
					cell.labelValue3.setVisibility(View.VISIBLE);
				}
				if(cnt < 4){
					cell.labelValue4.setVisibility(View.GONE);
				}
				else{
					cell.labelValue4.setVisibility(View.VISIBLE);
				}
				
				
				// set front infos
				
				if(cnt > 0){
					
					// getFormattedValueString formats the number using the format entry for
					// position 0, then "%s" is appended and filled with the unit. For example,
					// "21.5" plus unit "°C" gives "21.5°C".
					strVal = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1);
					strVal = strVal + "%s";						
					strVal = String.format(strVal, arrayUnitsStr.get(0));
					
					cell.labelValue1.setText(strVal);								
					cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));							
				}
				
				// Second value uses position 1 for format, unit and image.
				if(cnt > 1){
					
					strVal = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value2);
					strVal = strVal + "%s";						
					strVal = String.format(strVal, arrayUnitsStr.get(1));
					
					cell.labelValue2.setText(strVal);								
					cell.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
				}
				
							
				// The third slot normally uses index 2 for format, unit and image. Type 01
				// switches to index 1, and types 04 and 05 show value3 differently.
				if(cnt > 2){
					
					int i = 2;			
					if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP){
						i = 1;
					}
					
					// For type 04 the third value is a flag: exactly 0 shows the SENSOR_08 text,
					// and any other value shows SENSOR_09.
					if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H){
						if(value3 == 0){
							cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
						}
						else{
							cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
						}
					}
					else{
						// Type 05 shows the third value formatted with index 2 but with no unit
						// appended.
						if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H){
							
							strVal = GlobalData.getFormattedValueString(i, arrayFormatScrollStr, value3);
							cell.labelValue3.setText(strVal);
						}
						else{
							// Type 01 rewrites labelValue2 from value2 with index 1, which repeats
							// the text the second slot already wrote. The third label keeps the
							// empty text set earlier.
							if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP){
								strVal = GlobalData.getFormattedValueString(i, arrayFormatScrollStr, value2);
								strVal = strVal + "%s";						
								strVal = String.format(strVal, arrayUnitsStr.get(i));
								
								cell.labelValue2.setText(strVal);
							}
							else{
								strVal = GlobalData.getFormattedValueString(i, arrayFormatScrollStr, value3);
								strVal = strVal + "%s";						
								strVal = String.format(strVal, arrayUnitsStr.get(i));
								cell.labelValue3.setText(strVal);	
								
							}
							
						}
					}
					// The icon comes from index i, so type 01 shows the index-1 icon in slot 3.
					cell.imagesValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(i), "drawable", context.getPackageName()));
				}
				
				// Fourth value uses position 3 for format, unit and image; it is reached only when
				// the sensor reports four measurements.
				if(cnt > 3){					
					
					strVal = GlobalData.getFormattedValueString(3, arrayFormatScrollStr, value4);
					strVal = strVal + "%s";						
					strVal = String.format(strVal, arrayUnitsStr.get(3));
					
					cell.labelValue4.setText(strVal);	
												
					cell.imagesValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
				}				
								
				// iconita alerte senzor
				boolean show = mesRec.t1hi||mesRec.t2hi||mesRec.hhi||mesRec.h2hi||
						mesRec.t1lo||mesRec.t2lo||mesRec.hlo||mesRec.h2lo||mesRec.ppmhi;
				
				// The warning icon appears when any hi/lo flag or the ppm-high flag is set on this
				// record.
				if(show){
					
					cell.imagesDate.setVisibility(View.VISIBLE);							
				}
				else{
					cell.imagesDate.setVisibility(View.INVISIBLE);
				}						
				
				// The record's timestamp is narrowed to int and formatted with the global date
				// settings.
				cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));  
				
				// values with an alarm are shown in red
				if (mesRec.isAlarmActiveInMeasurementWithTime(0, type_measurement, 0)||mesRec.isAlarmStartEndEventInMeasurement(0, type_measurement)){
					cell.labelValue1.setTextColor(GlobalData.globalRedColor);
				}
				// Each value turns red when its alarm is active at this time or the record marks
				// an alarm start/end event for that position. Colours set here are not reset on
				// rows without alarms.
				if (mesRec.isAlarmActiveInMeasurementWithTime(1, type_measurement, 0)||mesRec.isAlarmStartEndEventInMeasurement(1, type_measurement)){
					cell.labelValue2.setTextColor(GlobalData.globalRedColor);
				}
				if (mesRec.isAlarmActiveInMeasurementWithTime(2, type_measurement, 0)||mesRec.isAlarmStartEndEventInMeasurement(2, type_measurement)){
					cell.labelValue3.setTextColor(GlobalData.globalRedColor);
				}
				if (mesRec.isAlarmActiveInMeasurementWithTime(3, type_measurement, 0)||mesRec.isAlarmStartEndEventInMeasurement(3, type_measurement)){
					cell.labelValue4.setTextColor(GlobalData.globalRedColor);
				}
					
					
				// alarmele
				int selectedRow = RMHistoryViewControllerFrag.getselectedRow();
							
				// Expanded details are built only for the selected row; alert line visibility uses
				// the same cnt rules as the value slots.
				if ((selectedRow >= 0) && (row == selectedRow)){					
					// show alerts						
					if(cnt < 1){
						cell.labelAlert1.setVisibility(View.INVISIBLE);
					}
					else{
						cell.labelAlert1.setVisibility(View.VISIBLE);
					}
					if(cnt < 2){
						cell.labelAlert2.setVisibility(View.INVISIBLE);
					}
					else{
						cell.labelAlert2.setVisibility(View.VISIBLE);
					}
					if(cnt < 3){
						cell.labelAlert3.setVisibility(View.INVISIBLE);
					}
					else{
						cell.labelAlert3.setVisibility(View.VISIBLE);
					}
					if(cnt < 4){
						cell.labelAlert4.setVisibility(View.GONE);
					}
					else{
						cell.labelAlert4.setVisibility(View.VISIBLE);
					}
					
					// The settings heading is shown only on the selected row and reset to
					// INVISIBLE at the top of every bind.
					cell.labelAlertSettings.setVisibility(View.VISIBLE);
					cell.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
					
					// These strings are reused across groups; strAlert is cleared between the
					// temperature, humidity, third and fourth groups so each line holds only its
					// own thresholds.
					String strAlert = ""; 
					String degrSymbol = "";
					String unitsSymbol = "";
					float valueAlert = 0;
					
					// temperatura 1
												
					if(mesRec.t1hi == true &&  mesRec.t1his != RMMeasurementRecord.MISSING_FLOAT_VALUE){						
						// High threshold, converted to Fahrenheit when Celsius is off. "%5.1f"
						// pads to width five, so 30.0 gives " 30.0" and the line becomes "> 30.0"
						// plus the index-0 unit and a newline.
						valueAlert = mesRec.t1his;						
						if (GlobalData.setting_Units_use_celsius == false){
							valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						else{
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						unitsSymbol = arrayUnitsStr.get(0);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert1.setText(strAlert);
					}
					
					// Low threshold is appended after the high one, so with both set the line
					// reads ">30.0…" and then "<10.0…" on the next line. The missing-value
					// sentinel skips a threshold even when its flag is set.
					if(mesRec.t1los != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t1lo== true ){						
						valueAlert = mesRec.t1los;						
						if (GlobalData.setting_Units_use_celsius == false){
							valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}else{
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						unitsSymbol = arrayUnitsStr.get(0);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert1.setText(strAlert);
					}
					
					// humidity
					
					strAlert = "";					
					
					// Humidity thresholds use "%4.0f" with no decimal places; 65 becomes "  65".
					// They use the index-1 unit and are never converted.
					if(mesRec.hhis != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.hhi == true){						
						valueAlert = mesRec.hhis;						
						degrSymbol = String.format(Locale.ENGLISH, "%4.0f",  valueAlert);						
						unitsSymbol = arrayUnitsStr.get(1);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert2.setText(strAlert);
					}
					
					if(mesRec.hlos != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.hlo == true){						
						valueAlert = mesRec.hlos;						
						degrSymbol = String.format(Locale.ENGLISH, "%4.0f",  valueAlert);						
						unitsSymbol = arrayUnitsStr.get(1);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert2.setText(strAlert);
					}
					
					
					// te3 sau co2ppm sau t2ext
					
					strAlert = "";					
					
					// The third line depends on the type: type 05 shows the ppm high threshold,
					// and the other types show the second temperature.
					if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H){
						
						if(mesRec.ppmhis != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.ppmhi == true){
							
							valueAlert = mesRec.ppmhis;
							
							// The ppm value uses "%5.0f", and the unit goes on the next line after
							// the newline, which differs from the other alert lines where the unit
							// follows the number.
							strAlert = strAlert + String.format(Locale.ENGLISH, ">%5.0f\n%s",  valueAlert, arrayUnitsStr.get(2));
							cell.labelAlert3.setText(strAlert);
						}
					}
					else{
						
						// Type 01 reads its second-temperature unit from index 1 and writes to
						// labelAlert2, replacing any humidity text there; the other types use
						// index 2 and labelAlert3.
						int i = 2;
						if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP){
							i = 1; // t2ext
						}
						
						// Same hi-then-lo concatenation and Fahrenheit conversion as the first
						// temperature.
						if(mesRec.t2his != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t2hi == true){						
							valueAlert = mesRec.t2his;							
							if (GlobalData.setting_Units_use_celsius == false){
								valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							else{
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							unitsSymbol = arrayUnitsStr.get(i);
							
							strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
							if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP){
								cell.labelAlert2.setText(strAlert);
							}
							else{
								cell.labelAlert3.setText(strAlert);
							}
						}
						
						if(mesRec.t2los != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t2lo == true){						
							valueAlert = mesRec.t2los;							
							if (GlobalData.setting_Units_use_celsius == false){
								valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							else{
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							unitsSymbol = arrayUnitsStr.get(i);
							
							strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
							if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP){
								cell.labelAlert2.setText(strAlert);
							}
							else{
								cell.labelAlert3.setText(strAlert);
							}
						}
					}
					
					// fourth value
					
					strAlert = "";					
					
					// For type 05 the second-temperature thresholds go to the fourth line with the
					// index-3 unit. Other types leave labelAlert4 at "---".
					if(type_measurement == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H){
						
						if(mesRec.t2his != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t2hi == true){						
							valueAlert = mesRec.t2his;							
							if (GlobalData.setting_Units_use_celsius == false){
								valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							else{
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							unitsSymbol = arrayUnitsStr.get(3);
							
							strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
							cell.labelAlert4.setText(strAlert);
						}
						
						if(mesRec.t2los != RMMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t2lo == true){						
							valueAlert = mesRec.t2los;							
							if (GlobalData.setting_Units_use_celsius == false){
								valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							else{
								degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
							}
							unitsSymbol = arrayUnitsStr.get(3);
							
							strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
							cell.labelAlert4.setText(strAlert);
						}
					}					
				}
				
				
				// fundalul celulei	  
				// no background if settings: "no cell background color"			
				if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false){
					// Overrides the themed background with opaque white when the full-background
					// mode is off.
					rowView.setBackgroundColor(0xFFFFFFFF);	
				}
				
				// The selected row expands to 110 dp to hold the alert lines; the others stay at
				// 55 dp.
				float cell_height = 55;
				
				if(row == selectedRow){
					cell_height = 110;
				}
				
				rowViewSetHeight(rowView, cell_height);	
				
				return rowView;					
			
	}
	
	/**
	 * Sets the row height from a dp value. The float is truncated to int before conversion, so
	 * 55.7 dp would be treated as 55. At density 2.0, 55 dp gives 110 px.
	 */
	void rowViewSetHeight(View rowView, float cell_height_in_dp){
		
		Resources r = context.getResources();	
		float cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)cell_height_in_dp, r.getDisplayMetrics());
		
		// A freshly inflated row may have no layout params yet because it was inflated without
		// attaching to the parent; in that case new params with full width are created.
		ViewGroup.LayoutParams params = rowView.getLayoutParams();
		
		if(params == null){
			
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)cellHeight));
		}
		else{
			
			// Existing params keep their width and type; only the height changes.
			params.height = (int)cellHeight;
			rowView.setLayoutParams(params);
		}		
		
	}
	
	/**
	 * Builds a localized alert text from low/high thresholds. The result depends on which limits
	 * are active, and type 04 channel 2 is handled as a special case.
	 */
	String getAlertString(RMGlobalData.UNIT_ENUM_TYPE type_unit, float value_lo, boolean active_lo, float value_hi, boolean active_hi, RMGlobalData.ENUM_SENSOR_TYPE type_readings, int ch){
				
		// "?" is what is returned for type 04 channel 2 when the high alarm is off.
		String strAlert = "?";
		
		// Type 04 channel 2 returns either the SENSOR_24 text or "?" and never reaches the
		// threshold formats below.
		if (type_readings == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H){
			if(ch == 2){
				if (active_hi == true) {
					strAlert = NSLocalizedString(R.string.SENSOR_24);					
				}				
				
				return strAlert;
			}
		}
		
		// Both limits active gives SENSOR_21 with low then high; low only gives SENSOR_22.
		if (active_lo == true){
			if (active_hi == true) {
				strAlert = String.format(Locale.ENGLISH,NSLocalizedString(R.string.SENSOR_21), 
						getValueWithUnitString(type_unit, value_lo, type_readings),
						getValueWithUnitString(type_unit, value_hi, type_readings));				
				return strAlert;
			}
			strAlert = String.format(Locale.ENGLISH,NSLocalizedString(R.string.SENSOR_22), getValueWithUnitString(type_unit, value_lo, type_readings));
			return strAlert;
		}	
		// Reached whenever the low limit is inactive, so the high value is formatted even if the
		// high flag is also false.
		strAlert = String.format(Locale.ENGLISH,NSLocalizedString(R.string.SENSOR_23), getValueWithUnitString(type_unit, value_hi, type_readings));
		
		return strAlert;
	}
	
	/**
	 * Formats a threshold with its unit. Temperatures are converted to the user's scale with one
	 * decimal; type 05 non-temperature values get no decimals, and everything else gets one
	 * decimal.
	 */
	String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE type_unit, float val, RMGlobalData.ENUM_SENSOR_TYPE type_readings){		
		
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
		String strVal = "";
		
		// "%5.1f" pads to width five, so 21.5 becomes " 21.5" before the unit string from
		// deviceGetUnitString.
		if (type_unit == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT){
			strVal = String.format(Locale.ENGLISH, "%5.1f%s", getConvertedTemperatue(val), GlobalData.deviceGetUnitString(type_unit));
		}
		else{			
			if (type_readings == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H){
				strVal = String.format(Locale.ENGLISH, "%5.0f%s", val, GlobalData.deviceGetUnitString(type_unit));
			}
			else{
				strVal = String.format(Locale.ENGLISH, "%5.1f%s", val, GlobalData.deviceGetUnitString(type_unit));	
			}
		}
		
		return strVal;
	}
	
	/**
	 * Returns the input unchanged when Celsius is selected; otherwise it returns the Fahrenheit
	 * value from the application helper.
	 */
	float getConvertedTemperatue(float t_celsius){	
		float tReturnValue = t_celsius;
		
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
		if(GlobalData.setting_Units_use_celsius == false){			
			tReturnValue = GlobalData.getFahrenheitFromCelsius(t_celsius);			
		}
		
		return tReturnValue;
	}
	
	/**
	 * Binds a type-11 row for one chosen channel. It pairs channel selIndex with selIndex+4, and
	 * alert texts come from the device's alarm settings rather than from the measurement.
	 */
	View setHistoryForType_11(View rowView, ViewGroup parent, final int row){
		
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
			// Uses the same shared history layout and holder as types 01–09 and 12.
			if (rowView == null) {
			    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    rowView = inflater.inflate(R.layout.rm_history_cell, parent, false);
			    // configure view holder			    
			    ViewHolderHistory viewHolder = new ViewHolderHistory();
			    
			    viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMHistoryCell_labelTopSeparator);
			    viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_layout_Content);
			    viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Description);	
			    viewHolder.imagesDate = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Date);
			    viewHolder.ll1 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValues1);
			    viewHolder.ll2 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue2);
			    viewHolder.ll3 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue3);
			    viewHolder.ll4 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue4);			    
			    
			    viewHolder.imagesValue1 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value1);
			    viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value1);
			    viewHolder.imagesValue2 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value2);
			    viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value2);
			    viewHolder.imagesValue3 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value3);
			    viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value3);
			    viewHolder.imagesValue4 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value4);
			    viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value4);
			    viewHolder.labelAlertSettings = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
			    viewHolder.labelAlert1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert1);
			    viewHolder.labelAlert2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert2);
			    viewHolder.labelAlert3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert3);
			    viewHolder.labelAlert4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert4);  
			    
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolderHistory cell = (ViewHolderHistory) rowView.getTag();
				
			// The type and lists are read once per bind. The format and unit lists must cover
			// index selIndex+4, up to 7 for channel 3.
			RMGlobalData.ENUM_SENSOR_TYPE type_readings = RMHistoryViewControllerFrag.getSensorType();
			
			ArrayList<String> arrayFormatScrollStr = RMHistoryViewControllerFrag.getArrayFormatScrollStr();				
			ArrayList<String> arrayImagesStr = RMHistoryViewControllerFrag.getArrayImagesStr();
			ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = RMHistoryViewControllerFrag.getArrayUnits();
			ArrayList<String> arrayUnitsStr = RMHistoryViewControllerFrag.getArrayUnitsStr();
			
			// Channel chosen elsewhere in the app. Values are read at selIndex and selIndex+4, so
			// channel 2 reads positions 2 and 6.
			int selIndex = GlobalData.typ11SelectedChannel;
			
						
			// imagine mesaj .. icon
			cell.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));
			
			int textColor = Color.WHITE;
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			}
			
			// topseparator .. subview
			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			
			//punem font ul 
			cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
			cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
			
			// cell background
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
			
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor);
							
			    
			    // Stale alert texts are cleared on each bind before the selected-row branch may
			    // fill two of them.
			    cell.labelAlert1.setText("---");
				cell.labelAlert2.setText("---");
				cell.labelAlert3.setText("---");
				cell.labelAlert4.setText("---");				
				cell.labelAlertSettings.setVisibility(View.INVISIBLE);
				
				// set values
				
			    // hardcoded cnt
				int cnt = 2;
																
				// All four value labels share one params object with a right margin five times
				// RM3Plus1SensorDetailViewControllerFrag's measurement margin. The alert labels
				// are not changed.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
			    // The margin constant comes from the detail controller, not from the history
			    // controller the other binders use.
			    params.setMargins(0, 0, RM3Plus1SensorDetailViewControllerFrag.measurementMarginsRight * 5, 0);
			    cell.labelValue1.setLayoutParams(params);
			    cell.labelValue2.setLayoutParams(params);
			    cell.labelValue3.setLayoutParams(params);
			    cell.labelValue4.setLayoutParams(params);
								
				
				// The record is looked up by the zero-based row; the channel index chooses which
				// fields it returns.
				RM3Plus1MeasurementRecord mesRec = RMHistoryViewControllerFrag.get3Plus1ByID(row);
				float value1;
				float value2;				
				
				// Two positions four apart; for selIndex 0 these are positions 0 and 4.
				value1 = mesRec.getValueForPosition(selIndex, type_readings);
				value2 = mesRec.getValueForPosition(selIndex+4, type_readings);				
								
				// label descriere
				String strVal = "";

				// visible or not
				cell.ll1.setVisibility(View.VISIBLE);
				// Exactly two slots show: slot 3 keeps its space as INVISIBLE and slot 4 is GONE.
				cell.ll2.setVisibility(View.VISIBLE);
				cell.ll3.setVisibility(View.INVISIBLE);
				cell.ll4.setVisibility(View.GONE);
				cell.labelValue1.setVisibility(View.VISIBLE);
				cell.labelValue2.setVisibility(View.VISIBLE);
				cell.labelValue3.setVisibility(View.INVISIBLE);
				cell.labelValue4.setVisibility(View.GONE);
				
				// With cnt fixed at 2 both of these blocks always run.
				if(cnt > 0){
					
					strVal = GlobalData.getFormattedValueString(selIndex, arrayFormatScrollStr, value1);
					strVal = strVal + "%s";						
					// Format and unit follow the channel index, but the icons below always use
					// images 0 and 1.
					strVal = String.format(strVal, arrayUnitsStr.get(selIndex));
					
					cell.labelValue1.setText(strVal);								
					// Icon index 0 is used whatever channel is selected.
					cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));							
				}
				
				if(cnt > 1){
					
					strVal = GlobalData.getFormattedValueString(selIndex+4, arrayFormatScrollStr, value2);
					strVal = strVal + "%s";						
					strVal = String.format(strVal, arrayUnitsStr.get(selIndex+4));
					
					cell.labelValue2.setText(strVal);								
					cell.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
				} 			
				// detecteaza alarme pentru fiecare valoare
				
				// iconita alerte senzor
				boolean show = mesRec.hasAlertForChannel(selIndex);
				
				// alert activ se traduce coloarea rosu peste valoare
				if(mesRec.isAlarmActiveInMeasurement(selIndex, type_readings) || mesRec.isAlarmStartEndEventInMeasurement(selIndex, type_readings)){
					
					// Each value turns red on an active alarm or an alarm start/end event at its
					// own position.
					cell.labelValue1.setTextColor(GlobalData.globalRedColor);
				}
				if(mesRec.isAlarmActiveInMeasurement(selIndex+4, type_readings) || mesRec.isAlarmStartEndEventInMeasurement(selIndex+4, type_readings)){
					
					cell.labelValue2.setTextColor(GlobalData.globalRedColor);
				}
				// The warning icon reflects hasAlertForChannel for the selected channel only.
				if (show){
					
					cell.imagesDate.setVisibility(View.VISIBLE);	
					
				}
				else{
					cell.imagesDate.setVisibility(View.INVISIBLE);
				}						
				
				cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
								
				
				// alarmele
				int selectedRow = RMHistoryViewControllerFrag.getselectedRow();
							
				if ((selectedRow >= 0) && (row == selectedRow)){
					
					// show alerts					
					cell.labelAlert1.setVisibility(View.VISIBLE);
					cell.labelAlert2.setVisibility(View.VISIBLE);
					cell.labelAlert3.setVisibility(View.INVISIBLE);
					cell.labelAlert4.setVisibility(View.GONE);
					cell.labelAlertSettings.setVisibility(View.VISIBLE);
					cell.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
					String strAlert;
					
					// A line is filled only when the record flags a high or low alert at that
					// index; otherwise it stays "---".
					if (mesRec.hasHighOrLowAlertForIndex(selIndex) == true){							
						
						// The unit enum at the same index picks the unit string used inside the
						// alert text.
						strAlert = getAlertStringTyp11(arrayUnits.get(selIndex), type_readings, selIndex);
						cell.labelAlert1.setText(strAlert);
					}
					if (mesRec.hasHighOrLowAlertForIndex(selIndex+4) == true){
						
						strAlert = getAlertStringTyp11(arrayUnits.get(selIndex+4), type_readings, selIndex+4);
						cell.labelAlert2.setText(strAlert);
					}
				}
				
				
				// fundalul celulei	  
				// no background if settings: "no cell background color"			
				if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false){
					rowView.setBackgroundColor(0xFFFFFFFF);	
				}
				
				// Selected row expands to 110 dp, others 55 dp.
				float cell_height = 55;
				
				if(row == selectedRow){
					cell_height = 110;
				}
				
				rowViewSetHeight(rowView, cell_height);	
				
				return rowView;					
			
	}
	
	/**
	 * Reads the low/high thresholds for a type-11 channel 0–7 from the device's alarm settings and
	 * formats them. Channels 2, 3, 6 and 7 are shown without decimals.
	 */
	String getAlertStringTyp11(RMGlobalData.UNIT_ENUM_TYPE type_unit, RMGlobalData.ENUM_SENSOR_TYPE type_readings, int ch){
				
		// For a channel outside 0–7 no case matches, both flags stay false and the method returns
		// ">" followed by 0 formatted with the unit.
		String strAlert = "?";
		float value_lo = 0;
		float value_hi = 0;
		boolean active_lo = false;
		boolean active_hi = false;
		// Passed to the int overload of getValueWithUnitString: 0 gives one decimal and anything
		// else gives none.
		int valueTypeFlag = 0; // one decimal digit = 0
		
		RMSensorDeviceRecord sensorDeviceRec = RMHistoryViewControllerFrag.getSensorDeviceRec();
		
		// Cases 0–3 read the ts1–ts4 fields and cases 4–7 read h1–h4, so channel selIndex and
		// selIndex+4 map to matching ts and h settings.
		switch (ch){
		case 0: // ts1
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarmactive;
					
			break;
			
		case 1: // ts2
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarmactive;
					
			break;
			
		case 2: // ts3
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarm;	
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarmactive;
			valueTypeFlag = 1; // values with zero decimal digits			
			
			break;	
		case 3: // ts4
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarmactive;
			valueTypeFlag = 1; // values with zero decimal digits
										
			break;
			
		case 4: // h1
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarmactive;
					
			break;
			
		case 5: // h2
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarmactive;
					
			break;
			
		case 6: // h3
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarmactive;
			valueTypeFlag = 1; // values with zero decimal digits
										
			break;
		case 7: // h4
					
			value_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarm;
			active_lo = sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarmactive;
			value_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarm;
			active_hi = sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarmactive;
			valueTypeFlag = 1; // values with zero decimal digits
										
			break;
 			}	
		// Both limits active: for example, low 10 and high 30 with flag 1 give "<   10<unit> &"
		// then ">   30<unit>" on the next line.
		if (active_lo == true){
			if (active_hi == true) {
				// Uses the default locale, unlike the Locale.ENGLISH formats elsewhere, so the
				// decimal separator follows the device settings.
				strAlert = String.format("<%s &\n>%s", 
						getValueWithUnitString(type_unit, value_lo, valueTypeFlag),
						getValueWithUnitString(type_unit, value_hi, valueTypeFlag));				
				return strAlert;
			}
			// Only the low limit is active.
			strAlert = String.format("<%s", getValueWithUnitString(type_unit, value_lo, valueTypeFlag));
			return strAlert;
		}	
		// Reached when the low limit is off; the high threshold is shown even if its own flag is
		// false.
		strAlert = String.format(">%s", getValueWithUnitString(type_unit, value_hi, valueTypeFlag));
		
		return strAlert;
	}
	
	/**
	 * Int-flag overload: formats the value as given, with no temperature conversion, and appends
	 * the unit string.
	 */
	String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE type_unit, float val, int valueTypeFlag){		
		
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
		String strVal = "";
		
		// Flag 0 gives "%5.1f", so 21.5 becomes " 21.5"; any other flag gives "%5.0f", so 21.5
		// becomes "   22" after rounding.
		switch (valueTypeFlag){
		
		case 0: // one decimal digit
			strVal = String.format("%5.1f%s",  val, GlobalData.deviceGetUnitString(type_unit));		    		
			break;
		default: // values with zero decimal digits			
			strVal = String.format("%5.0f%s",  val, GlobalData.deviceGetUnitString(type_unit));						
			break;		
		}
		
		return strVal;
	}
	
	
	/**
	 * Binds a type-12 humidity-monitor row with two values (positions 0 and 1), alarm colouring,
	 * and for the selected row the first temperature and first humidity thresholds.
	 */
	View setHistoryForType_12(View rowView, ViewGroup parent, final int row){
		
		RMGlobalData GlobalData = (RMGlobalData)this.context.getApplicationContext();
		
			// Shares the history layout and holder with types 01–09 and 11.
			if (rowView == null) {
			    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    rowView = inflater.inflate(R.layout.rm_history_cell, parent, false);
			    // configure view holder
			    ViewHolderHistory viewHolder = new ViewHolderHistory();			    
			    
			    viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMHistoryCell_labelTopSeparator);
			    viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_layout_Content);
			    viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Description);	
			    viewHolder.imagesDate = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Date);
			    viewHolder.ll1 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValues1);
			    viewHolder.ll2 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue2);
			    viewHolder.ll3 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue3);
			    viewHolder.ll4 = (LinearLayout) rowView.findViewById(R.id.RMHistoryCell_LayoutValue4);			    
			    
			    viewHolder.imagesValue1 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value1);
			    viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value1);
			    viewHolder.imagesValue2 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value2);
			    viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value2);
			    viewHolder.imagesValue3 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value3);
			    viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value3);
			    viewHolder.imagesValue4 = (ImageView) rowView.findViewById(R.id.RMHistoryCell_Image_Value4);
			    viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Value4);
			    viewHolder.labelAlertSettings = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
			    viewHolder.labelAlert1 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert1);
			    viewHolder.labelAlert2 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert2);
			    viewHolder.labelAlert3 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert3);
			    viewHolder.labelAlert4 = (TextView) rowView.findViewById(R.id.RMHistoryCell_Label_Alert4);			    
			    rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolderHistory cell = (ViewHolderHistory) rowView.getTag();
			
			// The type is passed to the record's position and alarm lookups below.
			RMGlobalData.ENUM_SENSOR_TYPE type_measurement = RMHistoryViewControllerFrag.getSensorType();						
			
			// imagine mesaj .. icon
			cell.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));
						
			int textColor = Color.WHITE;
			
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				
				textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
				
			}			
			
			// topseparator .. subview
			cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			
			//punem font ul 
			cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
			cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
			
			// cell background, milk glass background on the content
			
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
			
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor);
						
			    
			    cell.labelAlert1.setText("---");
				cell.labelAlert2.setText("---");
				cell.labelAlert3.setText("---");
				cell.labelAlert4.setText("---");				
				cell.labelAlertSettings.setVisibility(View.INVISIBLE);
				
				
				// All value and alert labels share one params object carrying the history right
				// margin, whatever the number of values.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();			
			    params.setMargins(0, 0, RMHistoryViewControllerFrag.measurementMarginsRightHistory, 0);
			    cell.labelValue1.setLayoutParams(params);
			    cell.labelValue2.setLayoutParams(params);
			    cell.labelValue3.setLayoutParams(params);
			    cell.labelValue4.setLayoutParams(params);
			    cell.labelAlert1.setLayoutParams(params);
			    cell.labelAlert2.setLayoutParams(params);
			    cell.labelAlert3.setLayoutParams(params);
			    cell.labelAlert4.setLayoutParams(params);
				
				// The humidity-monitor record is looked up by the zero-based row index.
				RMHumidityMonitorMeasurementRecord mesRec = RMHistoryViewControllerFrag.getHumidityMonitorByID(row);
				float value1;
				float value2;							
												
				value1 = mesRec.getValueForPosition(0, type_measurement);
				value2 = mesRec.getValueForPosition(1, type_measurement);				
								
				// label descriere
				String strVal = "";
				
				ArrayList<String> arrayFormatScrollStr = RMHistoryViewControllerFrag.getArrayFormatScrollStr();				
				ArrayList<String> arrayImagesStr = RMHistoryViewControllerFrag.getArrayImagesStr();
				ArrayList<String> arrayUnitsStr = RMHistoryViewControllerFrag.getArrayUnitsStr();
				
				// Two slots visible: slot 3 keeps its space and slot 4 is removed.
				cell.ll1.setVisibility(View.VISIBLE);
				cell.ll2.setVisibility(View.VISIBLE);
				cell.ll3.setVisibility(View.INVISIBLE);
				cell.ll4.setVisibility(View.GONE);				
				
				cell.labelValue1.setVisibility(View.VISIBLE);
				cell.labelValue2.setVisibility(View.VISIBLE);
				cell.labelValue3.setVisibility(View.INVISIBLE);
				cell.labelValue4.setVisibility(View.GONE);
				
				// Value text is built as in the other binders: formatted number, then "%s" filled
				// with the unit at the same index.
				strVal = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1);
				strVal = strVal + "%s";						
				strVal = String.format(strVal, arrayUnitsStr.get(0));
				
				cell.labelValue1.setText(strVal);								
				cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));							
				
				// set front infos
					
					strVal = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value2);
					strVal = strVal + "%s";						
					strVal = String.format(strVal, arrayUnitsStr.get(1));
					
					cell.labelValue2.setText(strVal);								
					cell.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
				
				
				
				
				// iconita alerte senzor
				boolean show = mesRec.hasAlert();				
				// The warning icon follows the record's overall hasAlert flag.
				if (show){
					cell.imagesDate.setVisibility(View.VISIBLE);					
				}
				else{
					cell.imagesDate.setVisibility(View.INVISIBLE);
				}					
				
				// ts is passed as is, without the intValue narrowing the other binders use.
				cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));
				
				// Each value turns red on an active alarm or an alarm start/end event at its
				// position.
				if (mesRec.isAlarmActiveInMeasurement(0, type_measurement)||mesRec.isAlarmStartEndEventInMeasurement(0, type_measurement)){
					cell.labelValue1.setTextColor(GlobalData.globalRedColor);
				}
				if (mesRec.isAlarmActiveInMeasurement(1, type_measurement)||mesRec.isAlarmStartEndEventInMeasurement(1, type_measurement)){
					cell.labelValue2.setTextColor(GlobalData.globalRedColor);
				}								
					
				// alarmele
				int selectedRow = RMHistoryViewControllerFrag.getselectedRow();
							
				// Expanded alert details appear only for a non-negative selected row that matches
				// this row.
				if ((selectedRow >= 0) && (row == selectedRow)){					
					// show alerts					
					cell.labelAlert1.setVisibility(View.VISIBLE);
					cell.labelAlert2.setVisibility(View.VISIBLE);
					cell.labelAlert3.setVisibility(View.INVISIBLE);
					cell.labelAlert4.setVisibility(View.GONE);
					cell.labelAlertSettings.setVisibility(View.VISIBLE);
					cell.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
					
					String strAlert = ""; 
					String degrSymbol = "";
					String unitsSymbol = "";
					float valueAlert = 0;
					
					// temperatura 1
												
					if(mesRec.t1hi == true &&  mesRec.t1his != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE){						
						// High threshold with Fahrenheit conversion when Celsius is off; the low
						// threshold below is appended to the same text.
						valueAlert = mesRec.t1his;						
						if (GlobalData.setting_Units_use_celsius == false){
							valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						else{
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						unitsSymbol = arrayUnitsStr.get(0);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert1.setText(strAlert);
					}
					
					if(mesRec.t1los != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.t1lo== true ){						
						valueAlert = mesRec.t1los;						
						if (GlobalData.setting_Units_use_celsius == false){
							valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert); //Celsius to fahrenheit convert
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}else{
							degrSymbol = String.format(Locale.ENGLISH, "%5.1f",  valueAlert);
						}
						unitsSymbol = arrayUnitsStr.get(0);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert1.setText(strAlert);
					}
					
					// humidity 
					strAlert = "";					
					
					
					if(mesRec.h1his != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.h1hi == true){						
						valueAlert = mesRec.h1his;						
						degrSymbol = String.format(Locale.ENGLISH, "%4.0f",  valueAlert);						
						unitsSymbol = arrayUnitsStr.get(1);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, ">%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert2.setText(strAlert);
					}
					
					if(mesRec.h1los != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && mesRec.h1lo == true){						
						valueAlert = mesRec.h1los;						
						degrSymbol = String.format(Locale.ENGLISH, "%4.0f",  valueAlert);						
						unitsSymbol = arrayUnitsStr.get(1);
						
						strAlert = strAlert + String.format(Locale.ENGLISH, "<%s%s\n",  degrSymbol, unitsSymbol);
						cell.labelAlert2.setText(strAlert);
					}		
					
				}
				
			
				// fundalul celulei	  
				// no background if settings: "no cell background color"			
				if(RMGlobalData.DASHBOARD_FULL_BG_COLOR == false){
					rowView.setBackgroundColor(0xFFFFFFFF);	
				}
				
				// Selected row expands to 110 dp; all others return to 55 dp on every bind.
				float cell_height = 55;
				
				if(row == selectedRow){
					cell_height = 110;
				}
				
				rowViewSetHeight(rowView, cell_height);				
				return rowView;			
			
	}
}
