/*
 * Renders each entry of a list of alert records as a themed row that shows an alert label, a
 * description, an icon, an optional end-of-event time and a timestamp. getView reuses or inflates
 * the row view and caches its child views in a holder. It then resets theme colours and end-event
 * visibility and dispatches on the parent controller's sensor type to one of five fill methods.
 * Each fill method asks the parent controller for that row's measurement record, unit strings and
 * image names, then tests groups of alert flags in a fixed order. When several groups match, the
 * last one overwrites the earlier label, description and icon. The application-wide RMGlobalData
 * object supplies the theme, the Celsius/Fahrenheit setting and timestamp formatting.
 */
package com.milavia.mobilealerts1.alerts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewControllerFrag;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter items are the strings in Ids, each holding a record number. All record data, the sensor
 * type, and the unit and image-name lists come from parentVC, not from the adapter items
 * themselves.
 */
public class RMAlertsType1CellFrag extends ArrayAdapter<String> {

	/**
	 * Used for string and drawable lookups, the layout inflater and access to the RMGlobalData
	 * application object.
	 */
	private final Context context;
	/**
	 * The same array handed to the ArrayAdapter superclass; getView parses the entry at each
	 * position as a decimal integer.
	 */
	private final String[] Ids;
	/**
	 * Although the constructor parameter is named as a text view id, it is inflated as the whole
	 * row layout for every new row.
	 */
	private final int rowResourceId;

	/**
	 * Must be non-null before the first getView, because every bind calls getSensorType on it and
	 * every fill method reads records from it.
	 */
	RMAlertsViewControllerFrag parentVC;

    int type;

	/**
	 * The array is kept by reference rather than copied, so later changes to its contents are
	 * visible to getView.
	 */
	public RMAlertsType1CellFrag(Context context, int textViewResourceId, String[] objects, RMAlertsViewControllerFrag parentVCP) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.Ids = objects;
        this.rowResourceId = textViewResourceId;
		this.parentVC = parentVCP;
	}

	/** Fetch string from localized strings
	 * 
	 * @param idStr
	 * @return string
	 */
	private String NSLocalizedString(int idStr){
		// Resources.getString throws Resources.NotFoundException when the id has no string, so
		// every id passed here must exist in the resources.
		return (this.context.getResources().getString(idStr));
	}


	// cache the views to speed the scrolling
	static class ViewHolderAlerts{
		/**
		 * The zero-based record index this view was last filled with. It is overwritten on every
		 * bind.
		 */
		public int row;
		public LinearLayout layoutContent;
		public TextView labelTopSeparator;
		public ImageView imagesType;
		public TextView labelType;
		public TextView labelDescription;
		public TextView labelDate;

		/**
		 * Container of the end-event label. It is made invisible on every bind and shown only when
		 * a fill method produced end-event text.
		 */
		public LinearLayout layoutEndEvents;
		public TextView labeEndEvents;
	}


	/**
	 * Builds one row in three steps: reuse or inflate the view, reset all theme-dependent styling,
	 * then fill the content for the current sensor type. The reset must run before the fill,
	 * because fill methods change the end label's background and visibility, and those changes
	 * would otherwise carry over into recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		int row;

		// The stored number is one-based: an entry "5" gives row 4, which is passed to the
		// parent's record getters. A non-numeric entry throws NumberFormatException.
		row= Integer.parseInt(this.Ids[position]);
		row--;

		// The cast only works if the application class is RMGlobalData; any other Application
		// class makes it throw ClassCastException.
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());

		// A non-null convertView is a recycled row that already carries a ViewHolderAlerts tag.
		// The fill below overwrites every field it shows.
		rowView = convertView;
		ViewHolderAlerts cell;
		// reuse views
		if (rowView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the list view adds the returned row itself. Passing
			// parent still lets the layout's size parameters apply.
			rowView = inflater.inflate(this.rowResourceId, parent, false);

			// configure view holder
			final ViewHolderAlerts viewHolder = new ViewHolderAlerts();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMAlertsCell_layout_Content);
			viewHolder.imagesType = (ImageView) rowView.findViewById(R.id.RMAlertsCell_Image_Type);
			viewHolder.labelType = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Type);
			viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Description);
			viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_Date);

			viewHolder.layoutEndEvents = (LinearLayout) rowView.findViewById(R.id.RMAlertsCell_layout_EndEvents);
			viewHolder.labeEndEvents = (TextView) rowView.findViewById(R.id.RMAlertsCell_Label_EndEvents);

			// Storing the holder as the tag lets the getTag call below recover it for both new and
			// recycled rows.
			rowView.setTag(viewHolder);		
		}
		// fill data
		cell = (ViewHolderAlerts) rowView.getTag();

		cell.row=row;

		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

		// The theme helpers return the layout they were given, possibly restyled. Assigning the
		// result back into the holder keeps later calls working on the same instance.
		cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground( cell.layoutContent,255, GlobalData.globalRedColor);
		rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));		
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

		cell.layoutContent	= (LinearLayout)GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent,textColor);

		// The end-event label gets white text on a theme-derived green background on every bind.
		// Fill methods may later make the background transparent, so this reset keeps that change
		// from persisting into a recycled row.
		cell.labeEndEvents.setTextColor(Color.WHITE);
		cell.labeEndEvents.setBackgroundColor(GlobalData.globalTheme.getTextColor(GlobalData.globalGreenColor));

		// Theme 0 leaves the end-event container transparent. Every other theme gives it a rounded
		// background based on the text colour and the value 240.
		if(GlobalData.globalTheme.themeNr==0) {
			cell.layoutEndEvents.setBackgroundColor(Color.TRANSPARENT);
		} else {
			cell.layoutEndEvents =(LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutEndEvents,240, textColor);
		}
		// INVISIBLE keeps the container's space in the layout. Fill methods switch it to VISIBLE
		// only when their end text is non-empty, so rows without an end event show nothing there.
		cell.layoutEndEvents.setVisibility(View.INVISIBLE);		
		cell.layoutContent= (LinearLayout) GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);

		// The sensor type is read from the parent controller on every bind, not stored per row, so
		// all rows of one adapter are filled the same way.
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();
		switch (sensorType){
			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				rowView=getAlertsForType_0A(rowView, parent, row, cell);
				break;
			case SENSOR_ID_10_TYPE_W:
				rowView=getAlertsForType_10(rowView, parent, row, cell);
				break;

			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				rowView=getAlertsForType_11(rowView, parent, row, cell);
				break;
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
				rowView=getAlertsForType_12(rowView, parent, row, cell);
				break;
			// Every sensor type not listed above, including 01, 04, 05, 07 and 0F as named in the
			// generic method, falls through to the shared multi-channel method.
			default:
				rowView=getAlertsForTypes_01_to_07_and_9(rowView, parent, row, cell);
		}
		
		return rowView;
	}
	
	/**
	 * Fills a row from a window-sensor record. The four flags are tested in order (open, closed,
	 * open-time, closed-time), and each later match overwrites the label and description. strEnd
	 * is never assigned here, so for this type the end-event container stays hidden and its label
	 * empty.
	 */
	View getAlertsForType_10(View rowView,ViewGroup parent, int row,ViewHolderAlerts cell){ 
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());
		RMWindowSensorMeasurementRecord mesRec=parentVC.getWindowSensorMeasurementRecord( row);
		ArrayList<String>arrayImagesStr=  parentVC.getArrayImagesStr();

		String strLabel = ""; 
		String strDescription = "";  
		String strEnd = ""; 

		if (mesRec.wo){
			strLabel = NSLocalizedString(R.string.WINDOW_16);
			strDescription = String.format(NSLocalizedString(R.string.WINDOW_18));
		}
		if (mesRec.wc) {
			strLabel = NSLocalizedString(R.string.WINDOW_17);
			strDescription = String.format(NSLocalizedString(R.string.WINDOW_19));
		}
		if (mesRec.wot) {
			strLabel = NSLocalizedString(R.string.WINDOW_20);
			// The open-time and closed-time formats take a value from the record. These calls use
			// the default locale, unlike the Locale.ENGLISH calls in the other fill methods.
			strDescription = String.format(NSLocalizedString(R.string.WINDOW_21),mesRec.wots);
		}
		if (mesRec.wct) {
			strLabel = NSLocalizedString(R.string.WINDOW_22);
			strDescription = String.format(NSLocalizedString(R.string.WINDOW_23),mesRec.wcts);
		}

		// Image name 0 goes with open states and image name 1 with closed states. If no flag is
		// set, the icon keeps whatever a recycled view showed before.
		if (mesRec.wo || mesRec.wot){
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));
		}
		if (mesRec.wc || mesRec.wct) {
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));
		}

		cell.labelType.setText(strLabel);
		cell.labelDescription.setText(strDescription);
		if (strEnd.length()!=0) {
			cell.layoutEndEvents.setVisibility(View.VISIBLE);
		}
		cell.labeEndEvents.setText(strEnd);
		// The row date always comes from the record's own timestamp ts, not from the end-event
		// time.
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

		return (rowView);
	}

	/* Get alert text and icon for sensortypes 1..7 and 9
	 * 
	 * @param rowView
	 * @param parent
	 * @param row
	 * @param cell
	 * @return view
	 */
	View getAlertsForTypes_01_to_07_and_9(View rowView,ViewGroup parent, int row,ViewHolderAlerts cell){
		// Fills a row for the generic multi-channel types. Nine blocks are tested in order: T1
		// high, T1 low, T2 high, T2 low, H high, H low, ppm high, H2 high and H2 low. Each block
		// fires on its alert flag, its start-event flag or its end-event flag. A later block
		// replaces label, description and icon, and replaces strEnd only when its own end flag is
		// set.
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());
		RMMeasurementRecord mesRec=parentVC.getMeasurementRecord( row);
		ArrayList<String>arrayUnitsStr=  parentVC.getArrayUnitsStr();
		ArrayList<String>arrayImagesStr=  parentVC.getArrayImagesStr();
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();


		float value;
		float valueAlert;

		String strLabel = ""; 
		String strDescription = "";  
		String strEnd = ""; 

		// The three flags are the alert itself, an event start and an event end. Any one of them
		// is enough to show this block.
		if(mesRec.t1hi || mesRec.t1hise ||  mesRec.t1hiee){
			value = mesRec.t1;
			valueAlert = mesRec.t1his;

			// The measured value and the threshold are converted together so both appear in the
			// same unit. The unit text comes from arrayUnitsStr and is not changed here.
			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			strLabel = NSLocalizedString(R.string.ALERTS_05);							
			// Locale.ENGLISH keeps any floating-point conversions in the format string using a dot
			// as the decimal separator, whatever the device locale is.
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_06),
					value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0));  

			// A start event without an end event clears the end label's background. Its text stays
			// empty unless another block sets strEnd.
			if(mesRec.t1hise && !mesRec.t1hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			// tsEndEvent is one field shared by every channel of the record, so each block's end
			// text shows the same time.
			if(mesRec.t1hiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));							
		}

		if(mesRec.t1lo || mesRec.t1lose ||  mesRec.t1loee){
			value = mesRec.t1;
			valueAlert = mesRec.t1los;	
			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			strLabel = NSLocalizedString(R.string.ALERTS_11);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_12),
					value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0)); 

			if(mesRec.t1lose && !mesRec.t1loee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t1loee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));					
		}	

		//T2
		if(mesRec.t2hi || mesRec.t2hise ||  mesRec.t2hiee){
			value = mesRec.t2;
			valueAlert = mesRec.t2his;	
			// For type 04, the T2 slot shows a fixed label and description with no numbers and
			// uses image name 2. Fahrenheit conversion runs only in the else branch.
			if(sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H){
				strLabel = NSLocalizedString(R.string.SENSOR_07);							
				strDescription =  NSLocalizedString(R.string.ALERTS_22);

				cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable",  context.getPackageName()));								
			} else {
				if(!GlobalData.setting_Units_use_celsius)
				{
					value = GlobalData.getFahrenheitFromCelsius(value);
					valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
				}
				// SENSOR_ID_05_TYPE_T_TP_Q_H or 07_TYPE_T_H_T_H
				if(sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H){
					strLabel = NSLocalizedString(R.string.ALERTS_05);							
					strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_06),
							value,arrayUnitsStr.get(3),valueAlert,arrayUnitsStr.get(3));  

					cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable",  context.getPackageName()));				
				} else{
					// One index selects both the unit string and the image name. For example, type
					// 01 or 0F uses arrayUnitsStr.get(1) and arrayImagesStr.get(1), while any
					// other type reaching this branch uses entry 2.
					int index=2;
					if(sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP ){
						index=1;
					}
					strLabel = NSLocalizedString(R.string.ALERTS_13);							
					strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_14),
							value,arrayUnitsStr.get(index),valueAlert,arrayUnitsStr.get(index)); 
					cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(index), "drawable",  context.getPackageName()));	
				}	
			}

			if(mesRec.t2hise && !mesRec.t2hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t2hiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
		}

		// The conversion here depends only on the unit setting, which is checked before the sensor
		// type. The index choice that follows matches the T2 high block.
		if(mesRec.t2lo || mesRec.t2lose ||  mesRec.t2loee){
			value = mesRec.t2;
			valueAlert = mesRec.t2los;	
			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			// SENSOR_ID_05_TYPE_T_TP_Q_H or 07_TYPE_T_H_T_H
			if(sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H){
				strLabel = NSLocalizedString(R.string.ALERTS_11);							
				strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_12),
						value,arrayUnitsStr.get(3),valueAlert,arrayUnitsStr.get(3)); 

				cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable",  context.getPackageName()));				
			} else{
				int index=2;
				//type 1 and F
				if(sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP ){
					index=1;
				}
				strLabel = NSLocalizedString(R.string.ALERTS_15);							
				strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_16),
						value,arrayUnitsStr.get(index),valueAlert,arrayUnitsStr.get(index)); 
				cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(index), "drawable",  context.getPackageName()));	
			}	

			if(mesRec.t2lose && !mesRec.t2loee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t2loee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}				
		}

		//H
		if(mesRec.hhi || mesRec.hhise ||  mesRec.hhiee){
			value = mesRec.h;
			valueAlert = mesRec.hhis;	

			strLabel = NSLocalizedString(R.string.ALERTS_17);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_18),
					value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

			if(mesRec.hhise && !mesRec.hhiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hhiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));	
		}

		if(mesRec.hlo || mesRec.hlose ||  mesRec.hloee){
			value = mesRec.h;
			valueAlert = mesRec.hlos;	

			strLabel = NSLocalizedString(R.string.ALERTS_19);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_20),
					value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

			if(mesRec.hlose && !mesRec.hloee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hloee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));	
		}		

		// ppm
		if(mesRec.ppmhi ||mesRec. ppmhise ||  mesRec.ppmhiee){
			value = mesRec.ppm;
			valueAlert = mesRec.ppmhis;	

			strLabel = NSLocalizedString(R.string.SENSOR_06);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_21),
					value,arrayUnitsStr.get(2),valueAlert,arrayUnitsStr.get(2)); 

			if(mesRec.ppmhise  && ! mesRec.ppmhiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.ppmhiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));	
		}

		//h2
		if(mesRec.h2hi || mesRec.h2hise ||  mesRec.h2hiee){
			value = mesRec.h2;
			valueAlert = mesRec.h2his;	

			strLabel = NSLocalizedString(R.string.ALERTS_17);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_18),
					value,arrayUnitsStr.get(3),valueAlert,arrayUnitsStr.get(3)); 

			if(mesRec.h2hise && !mesRec.h2hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.h2hiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable",  context.getPackageName()));	
		}

		if(mesRec.h2lo || mesRec.h2lose ||  mesRec.h2loee){
			value = mesRec.h2;
			valueAlert = mesRec.h2los;	

			strLabel = NSLocalizedString(R.string.ALERTS_19);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_20),
					value,arrayUnitsStr.get(3),valueAlert,arrayUnitsStr.get(3)); 

			if(mesRec.h2lose && !mesRec.h2loee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.h2loee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable",  context.getPackageName()));	
		}		

		// All blocks only assign local strings, so the views are written once here, after the last
		// matching block has won.
		cell.labelType.setText(strLabel);
		cell.labelDescription.setText(strDescription);
		// The container becomes visible only when at least one block with an end flag produced
		// text. Otherwise it stays hidden from the reset in getView.
		if (strEnd.length()!=0) {
			cell.layoutEndEvents.setVisibility(View.VISIBLE);
		}
		cell.labeEndEvents.setText(strEnd);
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

		return (rowView);
	}

	/* Get alert text and icon for sensortype 11
	 * 
	 * @param rowView
	 * @param parent
	 * @param row
	 * @param cell
	 * @return view
	 */
	View getAlertsForType_11(View rowView,ViewGroup parent, int row,ViewHolderAlerts cell){

		// Fills a row for type 11. Only one channel is shown, chosen by the global
		// typ11SelectedChannel. That channel is checked at selIndex and again at selIndex+4, so
		// arrayUnitsStr needs at least selIndex+5 entries. For example, with selIndex 2 the first
		// pair of checks uses unit entry 2 and the second pair uses entry 6.
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());
		RM3Plus1MeasurementRecord mesRec=parentVC.get3Plus1MeasurementRecord( row);
		ArrayList<String>arrayUnitsStr=  parentVC.getArrayUnitsStr();
		ArrayList<String>arrayImagesStr=  parentVC.getArrayImagesStr();
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();

		float value;
		float valueAlert;

		String strLabel = ""; 
		String strDescription = "";  
		String strEnd = ""; 

		int  selIndex = GlobalData.typ11SelectedChannel;

		// The boolean argument pairs the check with the threshold passed to
		// getAlertValueForPosition. true goes with the high label and format resources, false with
		// the low ones.
		if (mesRec.hasHighAlertOrEventForIndex(selIndex,true)){
			value = mesRec.getValueForPosition(selIndex, sensorType);
			valueAlert = mesRec.getAlertValueForPosition(selIndex,true);	

			strLabel = NSLocalizedString(R.string.ALERTS_05);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_06),
					value,arrayUnitsStr.get(selIndex),valueAlert,arrayUnitsStr.get(selIndex));  

			// Start and end events are looked up per index. Unlike the alert checks, they do not
			// take a high/low argument.
			if(mesRec.hasStartEventForIndex(selIndex) && !mesRec.hasEndEventForIndex(selIndex)){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hasEndEventForIndex(selIndex)){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));							
		}

		// Uses the same index as above but with false, so it pairs with the low-threshold value
		// and the low label. No Celsius/Fahrenheit conversion is done in this method.
		if(mesRec.hasHighAlertOrEventForIndex(selIndex,false)){
			value = mesRec.getValueForPosition(selIndex, sensorType);
			valueAlert = mesRec.getAlertValueForPosition(selIndex,false);	

			strLabel = NSLocalizedString(R.string.ALERTS_11);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_12),
					value,arrayUnitsStr.get(selIndex),valueAlert,arrayUnitsStr.get(selIndex)); 

			if(mesRec.hasStartEventForIndex(selIndex) && !mesRec.hasEndEventForIndex(selIndex)){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hasEndEventForIndex(selIndex)){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));						
		}	

		// The +4 offset selects the second value of the chosen channel. Its blocks use the
		// humidity-style label resources and image name 1.
		if(mesRec.hasHighAlertOrEventForIndex(selIndex+4,true)){
			value = mesRec.getValueForPosition(selIndex+4, sensorType);
			valueAlert = mesRec.getAlertValueForPosition(selIndex+4,true);	

			strLabel = NSLocalizedString(R.string.ALERTS_17);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_18),
					value,arrayUnitsStr.get(selIndex+4),valueAlert,arrayUnitsStr.get(selIndex+4)); 

			if(mesRec.hasStartEventForIndex(selIndex+4) && !mesRec.hasEndEventForIndex(selIndex+4)){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hasEndEventForIndex(selIndex+4)){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));			
		}

		if(mesRec.hasHighAlertOrEventForIndex(selIndex+4,false)){
			value = mesRec.getValueForPosition(selIndex+4, sensorType);
			valueAlert = mesRec.getAlertValueForPosition(selIndex+4,false);	

			strLabel = NSLocalizedString(R.string.ALERTS_19);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_20),
					value,arrayUnitsStr.get(selIndex+4),valueAlert,arrayUnitsStr.get(selIndex+4)); 

			if(mesRec.hasStartEventForIndex(selIndex+4) && !mesRec.hasEndEventForIndex(selIndex+4)){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.hasEndEventForIndex(selIndex+4)){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));						
		} 

		// Final view writes follow the same pattern as the other fill methods: the last matching
		// block's texts are shown, and the end container appears only if strEnd is non-empty.
		cell.labelType.setText(strLabel);
		cell.labelDescription.setText(strDescription);
		if (strEnd.length()!=0) {
			cell.layoutEndEvents.setVisibility(View.VISIBLE);
		}
		cell.labeEndEvents.setText(strEnd);
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));


		return (rowView);
	}

	/* Get alert text and icon for sensortype 0A
	 * 
	 * @param rowView
	 * @param parent
	 * @param row
	 * @param cell
	 * @return view
	 */
	View getAlertsForType_0A(View rowView,ViewGroup parent, int row,ViewHolderAlerts cell){
		// Fills a row for type 0A. A smoke block lists each alarmed detector, and a temperature
		// block runs after it. When both apply, the temperature block replaces the label,
		// description and icon, and replaces strEnd only if it has its own end time.
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());
		RMSmokeDetectorMeasurementRecord mesRec=parentVC.getSmokeDetectorMeasurementRecord(row);
		ArrayList<String>arrayUnitsStr=  parentVC.getArrayUnitsStr();
		ArrayList<String>arrayImagesStr=  parentVC.getArrayImagesStr();
		RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRecord();

		float value;
		float valueAlert;

		String strLabel = ""; 
		String strDescription = "";  
		String strEnd = ""; 

		// A non-zero bitmask means at least one of the four detector alarm flags is set. This
		// decides whether the smoke text is built at all.
		if( mesRec.getHasAlertAsBitmask() > 0 ) {
			strLabel = NSLocalizedString(R.string.SMOKE_06);
			strDescription = String.format(NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_ALERT_INFO));				
			if(mesRec.a1a){
				// Each detector is named by its stored name, or by a default resource when the
				// name is empty. The detectors are joined by the SMOKE_16 word and ended with a
				// period. For example, a1a and a3a set with sd1name "Hall" and an empty sd3name
				// gives the info text + " 'Hall' " + SMOKE_16 + " '" + SMOKE_09 + "'.".
				if(sensorDeviceRec.sd1name.length()>0){
					strDescription =  
							strDescription + String.format(" '%s'",sensorDeviceRec.sd1name);
				} else {
					strDescription =  
							strDescription + String.format(" '%s'",NSLocalizedString(R.string.SMOKE_07));
				}
			}
			if(mesRec.a2a){
				if(mesRec.a1a){
					strDescription =  
							strDescription + String.format(" %s",NSLocalizedString(R.string.SMOKE_16));
				}
				if(sensorDeviceRec.sd2name.length()>0){
					strDescription =  
							strDescription +  String.format(" '%s'",sensorDeviceRec.sd2name);
				} else {
					strDescription =  
							strDescription + String.format(" '%s'",NSLocalizedString(R.string.SMOKE_08));
				}
			}
			if(mesRec.a3a){ 
				// The non-short-circuit | gives the same true/false result as || for booleans. It
				// checks whether an earlier detector was already written, so the joining word goes
				// only between names.
				if(mesRec.a1a|mesRec.a2a){
					strDescription =  
							strDescription + String.format(" %s",NSLocalizedString(R.string.SMOKE_16));
				}
				if(sensorDeviceRec.sd3name.length()>0){
					strDescription =  
							strDescription + String.format(" '%s'",sensorDeviceRec.sd3name);
				} else {
					strDescription =  
							strDescription + String.format(" '%s'",NSLocalizedString(R.string.SMOKE_09));
				}
			}
			if(mesRec.a4a){
				if(mesRec.a1a|mesRec.a2a|mesRec.a3a){
					strDescription =  
							strDescription + String.format(" %s",NSLocalizedString(R.string.SMOKE_16));
				}
				if(sensorDeviceRec.sd4name.length()>0){
					strDescription =  
							strDescription + String.format(" '%s'",sensorDeviceRec.sd4name);
				} else {
					strDescription =  
							strDescription + String.format(" '%s'",NSLocalizedString(R.string.SMOKE_10));
				}
			}

			strDescription =  
					strDescription +".";


			// A positive tsEndEvent is taken to mean the smoke event has ended. The end label
			// itself is made visible here, and the container follows at the end of the method
			// because strEnd is now non-empty.
			if (mesRec.tsEndEvent>0) {
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
				cell.labeEndEvents.setVisibility(View.VISIBLE);	
			}

				// The icon is decoded to a bitmap, not set by resource id, so that in any theme
				// other than 0 it can be tinted with the theme text colour before display.
				Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  this.context.getPackageName()));
				  if (GlobalData.globalTheme.themeNr != 0) {
					  int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
					  bm = RMTabhostViewControllerFrag.colorImage(bm,textColor);
				  }			
				cell.imagesType.setImageBitmap(bm);
		}

		//T
		if(mesRec.t1hi || mesRec.t1hiee){
			value = mesRec.t1;
			valueAlert = mesRec.t1hison;	

			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			strLabel = NSLocalizedString(R.string.ALERTS_05);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_06),
					value,arrayUnitsStr.get(4),valueAlert,arrayUnitsStr.get(4)); 

			if(!mesRec.t1hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t1hiee && mesRec.tsEndEvent>0){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
				cell.labeEndEvents.setVisibility(View.VISIBLE);	
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4), "drawable",  context.getPackageName()));							
		}

		// If neither the smoke nor the temperature block matched, the label and description are
		// set to empty strings.
		cell.labelType.setText(strLabel);
		cell.labelDescription.setText(strDescription);
		if (strEnd.length()!=0) {
			cell.layoutEndEvents.setVisibility(View.VISIBLE);
		}
		cell.labeEndEvents.setText(strEnd);
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

		return (rowView);
	}

	/* Get alert text and icon for sensortype 12
	 * 
	 * @param rowView
	 * @param parent
	 * @param row
	 * @param cell
	 * @return view
	 */
	View getAlertsForType_12(View rowView,ViewGroup parent, int row,ViewHolderAlerts cell){

		// Fills a row for type 12. The T1 and humidity high/low blocks work like the generic
		// method and use entries 0 and 1. Two averaged-humidity groups follow them and, when they
		// match, override the earlier texts. These groups never set strEnd.
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());
		RMHumidityMonitorMeasurementRecord mesRec=parentVC.getHumidityMonitorMeasurementRecord(row);
		ArrayList<String>arrayUnitsStr=  parentVC.getArrayUnitsStr();
		ArrayList<String>arrayImagesStr=  parentVC.getArrayImagesStr();

		float value;
		float valueAlert;

		String strLabel = ""; 
		String strDescription = "";  
		String strEnd = ""; 

		if(mesRec.t1hi || mesRec.t1hise ||  mesRec.t1hiee){
			value = mesRec.t1;
			valueAlert = mesRec.t1his;

			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			strLabel = NSLocalizedString(R.string.ALERTS_05);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_06),
					value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0));  

			if(mesRec.t1hise && !mesRec.t1hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t1hiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));							
		}

		if(mesRec.t1lo || mesRec.t1lose ||  mesRec.t1loee){
			value = mesRec.t1;
			valueAlert = mesRec.t1los;	
			if(!GlobalData.setting_Units_use_celsius)
			{
				value = GlobalData.getFahrenheitFromCelsius(value);
				valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
			}

			strLabel = NSLocalizedString(R.string.ALERTS_11);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_12),
					value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0)); 

			if(mesRec.t1lose && !mesRec.t1loee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.t1loee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable",  context.getPackageName()));					
		}

		//H
		if( mesRec.h1hi || mesRec.h1hise ||  mesRec.h1hiee){
			value = mesRec.h;
			valueAlert = mesRec.h1his;	

			strLabel = NSLocalizedString(R.string.ALERTS_17);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_18),
					value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

			if(mesRec.h1hise && !mesRec.h1hiee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.h1hiee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));	
		}

		if(mesRec.h1lo || mesRec.h1lose ||  mesRec.h1loee){
			value = mesRec.h;
			valueAlert = mesRec.h1los;	

			strLabel = NSLocalizedString(R.string.ALERTS_19);							
			strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_20),
					value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

			if(mesRec.h1lose && !mesRec.h1loee){
				cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
			}
			if(mesRec.h1loee){
				strEnd = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_09),
						GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent));
			}
			cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable",  context.getPackageName()));	
		}				

				// humidity average alerts (3h, 24h, 7d, 30d)
				if(mesRec.h3havghi | mesRec.h24havghi | mesRec.h7davghi | mesRec.h30davghi){
					value = RMMeasurementRecord.MISSING_FLOAT_VALUE;
					valueAlert = RMMeasurementRecord.MISSING_FLOAT_VALUE;

					if(mesRec.h3havghi){
						value = mesRec.h3havg;
						valueAlert = mesRec.h3havghis;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_1);	
					} 
					if(mesRec.h24havghi){
						value = mesRec.h24havg;
						valueAlert = mesRec.h24havghis;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_2);	
					} 
					if(mesRec.h7davghi){
						value = mesRec.h7davg;
						valueAlert = mesRec.h7davghis;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_3);	
					} 
					if(mesRec.h30davghi){
						value = mesRec.h30davg;
						valueAlert = mesRec.h30davghis;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_4);	
					}

					strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_18),
							value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

					// Averaged alerts carry no event state here, so the end label's background is
					// always cleared and no end text is produced.
					cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
					cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));	
				}

				// Mirrors the high group, but uses the low thresholds, the low labels and the
				// ALERTS_12 format. It uses unit and image entry 1.
				if(mesRec.h3havglo | mesRec.h24havglo | mesRec.h7davglo | mesRec.h30davglo){
					value = RMMeasurementRecord.MISSING_FLOAT_VALUE;
					valueAlert = RMMeasurementRecord.MISSING_FLOAT_VALUE;

					if(mesRec.h3havglo){
						value = mesRec.h3havg;
						valueAlert = mesRec.h3havglos;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_5);	
					} 
					if(mesRec.h24havglo){
						value = mesRec.h24havg;
						valueAlert = mesRec.h24havglos;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_6);	
					} 
					if(mesRec.h7davglo){
						value = mesRec.h7davg;
						valueAlert = mesRec.h7davglos;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_7);	
					} 
					if(mesRec.h30davglo){
						value = mesRec.h30davg;
						valueAlert = mesRec.h30davglos;	
						strLabel = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_8);	
					}

					strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.ALERTS_12),
							value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1)); 

					cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
					cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));	
		}

		// Unlike the other fill methods, both average groups can overwrite strLabel after the
		// earlier blocks, so an averaged alert takes precedence over a current-humidity alert in
		// the same record.
		cell.labelType.setText(strLabel);
		cell.labelDescription.setText(strDescription);
		if (strEnd.length()!=0) {
			cell.layoutEndEvents.setVisibility(View.VISIBLE);
		}
		cell.labeEndEvents.setText(strEnd);
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

		return (rowView);
	}

	/* Get measurement formatted with its unit; temperatures are converted to the selected unit.
	 * @param unitType UNIT_ENUM_TYPE
	 * @param withValue   float 
	 * @param sensorType ENUM_SENSOR_TYPE sensortype
	 * @return String value with unit
	 */
	String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unitType, float withValue,RMGlobalData.ENUM_SENSOR_TYPE sensorType){
		String valueString;
		RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());

		if (unitType==RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
			valueString= 	  String.format(Locale.ENGLISH,"%5.1f%s",getConvertedTemperatue(withValue), GlobalData.deviceGetUnitString(unitType));	
		} else {
				if (sensorType==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
					valueString= 	  String.format(Locale.ENGLISH,"%5.0f%s", withValue, GlobalData.deviceGetUnitString(unitType));
				}
				else{
					valueString= 	  String.format(Locale.ENGLISH,"%5.1f%s", withValue, GlobalData.deviceGetUnitString(unitType));
				}
		}
		return valueString;
	} 
	
	/* Get converted temperatue depending of defined unit
	 * @param TCelsius float
	 * @return float converted value
	 */
	float getConvertedTemperatue(float TCelsius){
		float converted;
		{		
			converted=TCelsius;
			RMGlobalData GlobalData = ((RMGlobalData)this.context.getApplicationContext());

			if(!GlobalData.setting_Units_use_celsius)
			{
				converted = GlobalData.getFahrenheitFromCelsius(TCelsius);
			}
		}
		return converted;
	}   
}
