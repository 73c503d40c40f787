/*
 * Binds the rows of a virtual device alert list. Each list item is a 1-based number stored as a
 * string, and it selects a record in the parent controller's arrayAlerts. getView wraps getViewX,
 * so an exception is logged, reported through the global error page and answered with a row that
 * shows no record data. getViewX reuses or inflates the row, caches its sub-views in a
 * ViewHolderAlerts tag and resets theme colours and the end-event area. It then hands the row to a
 * type-specific filler for each non-null sub-record, in a fixed order (outdoor temperature, rain,
 * wind, indoor temperature), so a later filler overwrites the texts of an earlier one.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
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
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter's items are the row-number strings, so the parent controller must keep arrayAlerts
 * long enough for every number in Ids, or getViewX fails on the lookup.
 */
public class RMVirtualDeviceAlertsCellFrag extends ArrayAdapter<String> {
	
	private final Context context;
	/**
	 * Row numbers as decimal strings, 1-based. They are also the adapter's items, so their count
	 * sets how many rows the list requests.
	 */
	private final String[] Ids;
	/**
	 * The layout is used both for normal inflation and for the recovery row in getView.
	 */
	private final int rowResourceId;
	/**
	 * Supplies arrayAlerts plus the unit and image-name lists that the fillers read by fixed
	 * index.
	 */
	RMVirtualDeviceAlertsViewControllerFrag parentVC;
	int type;
	/**
	 * The application object, cast once here and used by getView's error path; getViewX and the
	 * fillers fetch their own local copy.
	 */
	RMGlobalData GlobalData;
	
	
	/**
	 * Every label and format pattern below is resolved through the adapter's context by this
	 * lookup.
	 */
	private String NSLocalizedString(int id)
	{
		return context.getResources().getString(id);
	}
	
	public RMVirtualDeviceAlertsCellFrag(Context context,int rowResourceId, String[] Ids, RMVirtualDeviceAlertsViewControllerFrag parentVCX) {
		super(context, rowResourceId, Ids);
		this.context = context;
		this.Ids = Ids;
		this.rowResourceId = rowResourceId;
		parentVC = parentVCX;
		GlobalData = (RMGlobalData) context.getApplicationContext();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewX;
			
		try
		{
			viewX = getViewX(position,convertView,parent);
		}
		catch  (java.lang.Exception ex)
		{
			// The log text carries the position but no record details.
			RMDbgLog.e("RMINFO", "Dashboard: " + position + "getView Exception: " + ex.getMessage());
			GlobalData.showErrorPage(false, "Dashboard: " + position + " getView Exception: " + ex.toString(),context);

			// Try recovery.
			
			if (convertView == null) {
				// Without a view to return, the list would receive null. The fresh row keeps its
				// layout defaults and has no tag, so getViewX reinflates it if the row is handed
				// back later.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(rowResourceId, parent, false);
			}
			
			// A non-null convertView is returned untouched and may still show the previous row's
			// content.
			viewX = convertView;
		}
		
		return viewX;
	}
	
		
	/**
	 * Cached sub-views of one row, kept as the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewHolderAlerts {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public ImageView imagesType;
		public TextView labelType;
		public TextView labelDescription;
		public TextView labelDate;
		
		public TextView labeEndEvents;
		/**
		 * Secondary container around labeEndEvents, shown only when an end-event text exists.
		 */
		public LinearLayout layoutEndEvents;	// a 2.Container for End Events
		
		/**
		 * Zero-based record index, written on every bind.
		 */
		public int row;
		
	}
	
	public View getViewX(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		
		// Example: Ids[position] is "3", so row becomes 2 and arrayAlerts.get(2) is shown. A
		// non-numeric string throws NumberFormatException, which getView catches.
		int row = Integer.parseInt(Ids[position]);
		row--;
		
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		
		// A recycled view without a tag (such as the recovery row from getView) is treated like a
		// missing one and inflated again.
		if(rowView == null || rowView.getTag() == null) {
			// inflate from resource
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			
			// Init View holder
			ViewHolderAlerts viewHolder = new ViewHolderAlerts();
			
			// Init GUI elements
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_layout_Content);
			
			viewHolder.imagesType = (ImageView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Image_Type);
			viewHolder.labelType = (TextView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Type);
			viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Description);
			viewHolder.labelDate = (TextView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Date);
			
			viewHolder.layoutEndEvents = (LinearLayout)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_layout_EndEvents);
			viewHolder.labeEndEvents = (TextView)rowView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_EndEvents);

			
			// store the holder with the view.
			rowView.setTag(viewHolder);
		}
				
		// From here on the same holder serves both new and recycled rows, so every property a
		// filler may change must be reset below.
		ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();

		cell.row = row;
		
		// Define the graphical style of all sub-views
		
		// 1. TopSeparator
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		
		// 2. main container view.
		cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground( cell.layoutContent, 255, GlobalData.globalRedColor ); 
		// The row background and the milk-glass content background both take their shade from the
		// global red colour through the theme.
		rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
		
		// 3. Set default text color for all child views
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		// The theme helper's return value replaces the holder reference, so later steps work on
		// the view it returns.
		cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);
		
		// 4. EndEvents
		cell.labeEndEvents.setTextColor(Color.WHITE);
		// Default end-event look for every bind. The temperature and humidity branches below set
		// it to transparent when only a start event is flagged.
		cell.labeEndEvents.setBackgroundColor(GlobalData.globalTheme.getTextColor(GlobalData.globalGreenColor));
		
		// Theme 0 keeps the end-event container transparent; other themes get a rounded background
		// in the text colour.
		if (GlobalData.globalTheme.themeNr == 0)
		{
			cell.layoutEndEvents.setBackgroundColor(Color.TRANSPARENT);
		}
		else 
		{
			cell.layoutEndEvents = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground( cell.layoutEndEvents,240,textColor);
		}
	
		// Hidden by default, shown when an end event text is present
		cell.layoutEndEvents.setVisibility(View.INVISIBLE);
		// Both are reset on each bind because rows are recycled; otherwise a reused row would keep
		// the previous record's end-event state.
		cell.labeEndEvents.setVisibility(View.VISIBLE);

		// Set Font size and style for all sub-views
		cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
		
		// Get VirRecord
		RMVirtualDeviceMeasurementRecord virtualMesRec = parentVC.arrayAlerts.get(row);
				
		// Each non-null sub-record is rendered onto the same views in turn, so with several
		// present the last matching one sets label, description, date and image.
		if (virtualMesRec.mesRecTempOutdoor != null)
			rowView= getAlertsForTypes_01_to_07_and_9(rowView,virtualMesRec.mesRecTempOutdoor);
	
		if (virtualMesRec.mesRecRain != null)
			rowView=getAlertsForType_08(rowView,virtualMesRec.mesRecRain);
		
		if (virtualMesRec.mesRecWind != null)
			rowView=getAlertsForType_0B(rowView,virtualMesRec.mesRecWind);
		
		if (virtualMesRec.mesRecTempIndoor != null)
			rowView=getAlertsForTypes_01_to_07_and_9(rowView,virtualMesRec.mesRecTempIndoor);
		
		return rowView;
    }

	
	/**
	 * Fills a temperature or humidity alert row. The four checks run in sequence and each match
	 * overwrites the label, description, end text and image. Example: with both t1hi and hhi set,
	 * the humidity texts and image arrayImagesStr.get(1) are shown.
	 */
	View getAlertsForTypes_01_to_07_and_9(View rowView, RMMeasurementRecord mesRec)
	{
		      
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
    	
		ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();
		
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		
    	// If no flag matches, these empty strings clear the labels of a recycled row.
    	String strLabel = "" ;
    	String strDescription = "" ;
    	String strEnd = "";
    	
    	// Collect all texts and images
    	if (mesRec.t1hi || mesRec.t1hise || mesRec.t1hiee) {
    			
    		float value = mesRec.t1;
    		float valueAlert = mesRec.t1his;

    		// Only the temperature branches convert to Fahrenheit; the humidity values are shown
    		// as stored.
    		if (!GlobalData.setting_Units_use_celsius)
    		{
    			value = GlobalData.getFahrenheitFromCelsius(value);
    			valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
    		}
    		
    		// TOO HIGH
    		strLabel = NSLocalizedString(R.string.ALERTS_05);
    		
    		// Locale.ENGLISH keeps a decimal point whatever the device locale. The pattern gets
    		// value, unit, limit, unit, with unit index 0 for temperature.
    		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06),value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0));
    		
    		// Start seen but no end yet: the label background is dropped.
    		if (mesRec.t1hise && !mesRec.t1hiee)
    			cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
    		
    		// The end time comes from tsEndEvent, while the date label further down uses ts.
    		if (mesRec.t1hiee)
    			strEnd= String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent.intValue()));
    				
    		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0),"drawable",context.getPackageName()));
    	}
    	   
    	if (mesRec.t1lo || mesRec.t1lose || mesRec.t1loee) {
    		
    		float value = mesRec.t1;
    		float valueAlert = mesRec.t1los;
    		
    		if (!GlobalData.setting_Units_use_celsius)
    		{
    			value = GlobalData.getFahrenheitFromCelsius(value);
    			valueAlert = GlobalData.getFahrenheitFromCelsius(valueAlert);
    		}
    		
    		// TOO LOW
    		strLabel = NSLocalizedString(R.string.ALERTS_11);
    		
    		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12),value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0));
    				
    		if (mesRec.t1lose && !mesRec.t1loee)
    			cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
    		
    		if (mesRec.t1loee)
    			strEnd= String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent.intValue()));
    					
    		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0),"drawable",context.getPackageName()));
    	}
		
		// The humidity branches use unit and image index 1 and override any temperature texts set
		// above.
		if (mesRec.hhi || mesRec.hhise || mesRec.hhiee) {
       		
			float value = mesRec.h;
			float valueAlert = mesRec.hhis;

    		// TOO HIGH
    		strLabel = NSLocalizedString(R.string.ALERTS_17);
    		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18),value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1));
    				
    		if (mesRec.hhise && !mesRec.hhiee)
    			cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
    		
    		if (mesRec.hhiee)
    			strEnd= String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent.intValue()));
    					
    		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1),"drawable",context.getPackageName()));
    	}
    	
    	if (mesRec.hlo || mesRec.hlose || mesRec.hloee) {
    		
			float value = mesRec.h;
			float valueAlert = mesRec.hlos;
    		
    		// TOO LOW
    		strLabel = NSLocalizedString(R.string.ALERTS_19);
    		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20),value,arrayUnitsStr.get(1),valueAlert,arrayUnitsStr.get(1));
    				
    		if (mesRec.hlose && !mesRec.hloee)
    			cell.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
    		
    		if (mesRec.hloee)
    			strEnd= String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09),GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.tsEndEvent.intValue()));
    	
    		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1),"drawable",context.getPackageName()));
    	}
	    		
 		// The end-event container becomes visible only for a non-empty end text; otherwise it
 		// stays invisible as set in getViewX.
 		cell.labelType.setText(strLabel);
 		cell.labelDescription.setText(strDescription);
 		
		// Set all text here
    	if (strEnd.length() != 0)
    		cell.layoutEndEvents.setVisibility(View.VISIBLE);
    	
    	// Set even when empty, which clears text left over from a recycled row.
    	cell.labeEndEvents.setText(strEnd);
    	
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
		
    	return rowView;
	}
	
	/**
	 * Fills a rain alert row. rhi, then rlo, then rb, each overriding the texts of the one before;
	 * rb gives a fixed label and description with no numbers.
	 */
	View getAlertsForType_08(View rowView, RMRainSensorMeasurementRecord mesRec)
	{
		      
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		// A new converter is created on every call; inch conversion applies only when the mm
		// setting is off.
		RMUnits Units = new RMUnits();
    	
		ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();
		
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		
    	String strLabel = "" ;
    	String strDescription = "" ;
    	String strEnd = "";
    	
    	
    	// Collect all texts and images
    	if (mesRec.rhi)
    	{
    		float value = mesRec.rf ;
    		float valueAlert = mesRec.rhis  ;
    		// The time limit is passed to the pattern unconverted, after the two value/unit pairs.
    		float timeAlert = mesRec.rhist  ;
    		
    		if (!GlobalData.setting_Units_use_mm)
    		{
    			value = Units.getInchFromMM(value);
    			valueAlert = Units.getInchFromMM(valueAlert);
    		}

    		strLabel = NSLocalizedString(R.string.RAIN_ALERT_01);
    		// If formatting fails, the description stays empty while the label is still shown.
    		try {
    			strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_ALERT_02),value,arrayUnitsStr.get(2),valueAlert,arrayUnitsStr.get(2),timeAlert);
			} catch (Exception e) {
				RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
			}
    	}

    	if (mesRec.rlo)
    	{
    		float value = mesRec.rf ;
    		float valueAlert = mesRec.rlos;
    		float timeAlert = mesRec.rlost;
    		
    		if (!GlobalData.setting_Units_use_mm)
    		{
    			value = Units.getInchFromMM(value);
    			valueAlert = Units.getInchFromMM(valueAlert);
    		}

    		strLabel = NSLocalizedString(R.string.RAIN_ALERT_03);
    		
    		try {
    			strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_ALERT_04),value,arrayUnitsStr.get(2),valueAlert,arrayUnitsStr.get(2),timeAlert);
			} catch (Exception e) {
				RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
			}
    	}
    	
    	if (mesRec.rb)
    	{
    		strLabel = NSLocalizedString(R.string.RAIN_ALERT_05);
    		strDescription = NSLocalizedString(R.string.RAIN_ALERT_06);
    	}
    	
     	// Image index 2 is set even when no rain flag matched.
     	cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2),"drawable",context.getPackageName()));
     	
	    cell.labelType.setText(strLabel);
	    
   		cell.labelDescription.setText(strDescription);
   		
   		// Only the label is hidden. The container keeps the visibility given by getViewX or by a
   		// temperature filler that ran earlier on this row.
   		cell.labeEndEvents.setVisibility(View.INVISIBLE);
   		
   		cell.labeEndEvents.setText(strEnd);
        
		// Set all text here
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));
		
    	return rowView;
	}
	
	/**
	 * Fills a wind alert row. A gust alert (wga) is checked after a speed alert (wsa) and
	 * overrides its texts and image.
	 */
	View getAlertsForType_0B(View rowView, RMWindmeterMeasurementRecord mesRec)
	{

		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		RMUnits Units = new RMUnits();
    	
		ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();
		
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		
    	String strLabel = "" ;
    	String strDescription = "" ;
    	String strEnd = "";
    	
    	// Collect all texts and images
    	if (mesRec.wsa)
    	{
    		
    		float value = mesRec.ws;
    		float valueAlert = mesRec.wsas;
     		// The direction text is built from wd and placed between the measured speed and the
     		// limit in the pattern.
     		String strDirection = mesRec.getDirectionString(mesRec.wd);
    		
    		// Both values are converted from metres per second without any setting check in this
    		// method.
    		value = Units.getConvertedSpeedFromMeterPerSeconds(value);
			valueAlert = Units.getConvertedSpeedFromMeterPerSeconds(valueAlert);
			
			strLabel = NSLocalizedString(R.string.WIND_ALERTS_00);
	   		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_02),value,arrayUnitsStr.get(4),strDirection,valueAlert,arrayUnitsStr.get(4));
    			     		
     		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4),"drawable",context.getPackageName()));
    	}
    	
		if (mesRec.wga) {
    		float value = mesRec.wg;
    		float valueAlert = mesRec.wgas;
     		String strDirection = mesRec.getDirectionString(mesRec.wd);
    		
    		value = Units.getConvertedSpeedFromMeterPerSeconds(value);
			valueAlert = Units.getConvertedSpeedFromMeterPerSeconds(valueAlert);
				
    		strLabel = NSLocalizedString(R.string.WIND_ALERTS_01);
    		// Gust uses unit and image index 5, while average speed uses index 4.
    		strDescription = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_03),value,arrayUnitsStr.get(5),strDirection,valueAlert,arrayUnitsStr.get(5));
    			     		
     		cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(5),"drawable",context.getPackageName()));
    	}
    	
	   	cell.labelType.setText(strLabel);
	   	
		cell.labelDescription.setText(strDescription);
		
		// Set all text here
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
	 		
		// Wind rows never carry an end event: the text is cleared and the label hidden.
		cell.labeEndEvents.setText(strEnd);
		cell.labeEndEvents.setVisibility(View.INVISIBLE);
		
    	return rowView;
	}

}
