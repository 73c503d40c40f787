/*
 * List adapter that draws one rain-sensor alert row for each string ID. getView turns each 1-based
 * ID into a 0-based row index and inflates a row or reuses one whose ViewHolderAlerts sits in the
 * view tag. It applies the global theme colors, then calls getAlertsForType_08. That method reads
 * the measurement record and the image and unit lists from static methods of
 * RMRainSensorAlertsViewControllerFrag. It fills the label, description, icon and date, and a
 * later matching alert flag overwrites the text set by an earlier one.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMRainSensorAlertsCellFrag  extends ArrayAdapter<String> {
   
	private final Context context;
  /**
   * Holds 1-based row numbers as decimal strings, passed both to the superclass and used for
   * parsing in getView.
   */
  private final String[] Ids;
  private final int rowResourceId;

  public RMRainSensorAlertsCellFrag(Context context, int resource , String[]  ids ) {
    super(context, resource, ids);
    this.context = context;
    this.Ids = ids;
    this.rowResourceId = resource;
  }

  private String NSLocalizedString( int tagId )
  {
	  return context.getResources().getString(tagId);
  }
  
  int type;
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	 
	  View rowView = convertView;
	  // For example, ID "1" maps to record index 0. A non-numeric ID makes parseInt throw.
	  final int row = Integer.parseInt(Ids[position]) -1;
	  
	  // Reuse views
	  RMGlobalData GlobalData = ((RMGlobalData) context.getApplicationContext());
	  // A fresh row is inflated only when there is no recycled view, and its child views are
	  // looked up once and cached in the holder.
	  if (rowView == null) {
	    	
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    rowView = inflater.inflate(rowResourceId, parent, false);
	    
	    // configure view holder
	    ViewHolderAlerts viewHolder = new ViewHolderAlerts();
	   
	    viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_TopSeparator);
	    
	    viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMRainSensorAlertsCell_layout_Content);
	    
	    viewHolder.imagesType = (ImageView)rowView.findViewById(R.id.RMRainSensorAlertsCell_Image_Type);
	      
	     
	    viewHolder.labelType = (TextView)rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Type);
	    
	    viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Description);   
	 
	    viewHolder.labelDate = (TextView)rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Date);
	    viewHolder.labeEndEvents = (TextView) rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_EndEvents);
	    
	    rowView.setTag(viewHolder);	      
	    
	  }

	  // fill data
	  ViewHolderAlerts cell = (ViewHolderAlerts) rowView.getTag();
	  // Records which data row this recycled cell currently shows.
	  cell.row = row;
	  
	  int textColor;
	  
	
	  cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
	  
	  // The themed background call returns the layout, and the holder keeps that returned
	  // reference.
	  cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor);
	  rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
	   
	  textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
	 
	  // Text color is reapplied on every bind because a recycled row may have been colored by an
	  // earlier theme state.
	  cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent,textColor);

	  cell.labeEndEvents.setBackgroundColor(GlobalData.globalGreenColor);
	  
	  // Content is filled last so it is set on the already themed row.
	  rowView = getAlertsForType_08(rowView, parent, row, cell);
	 
	  return rowView;
	  
  }
   
  
  View getAlertsForType_08(View rowView, ViewGroup parent,int row,ViewHolderAlerts cell) {
	 
	  
	  RMGlobalData GlobalData = ((RMGlobalData) context.getApplicationContext());
	  RMUnits Units = new RMUnits();
	  
	  // The record comes from a static accessor, so the alerts view controller must have loaded
	  // its data before rows are drawn.
	  RMRainSensorMeasurementRecord    mesRec= RMRainSensorAlertsViewControllerFrag.getRainSensorMeasurementRecord(row);
	  ArrayList<String> arrayImagesStr = RMRainSensorAlertsViewControllerFrag.getArrayImagesStr();
	  ArrayList<String> arrayUnitsStr = RMRainSensorAlertsViewControllerFrag.getArrayUnitsStr();
	  
	  // These stay empty when no alert flag is set, so the row then shows only the icon and date.
	  String strLabel="";
	  String strDescription="";
	  String strEnd="";
	  float value,valueAlert,timeAlert;
	  

	  // Show most important alerts * 
		// First threshold-exceeded- alerts
		
		if (mesRec.rhi ) { //First
			
			value=mesRec.rf;
			valueAlert=mesRec.rhis;
			timeAlert=mesRec.rhist;
	    	
			// Only the measured and threshold amounts are converted to inches, and timeAlert is
			// passed on unchanged.
			if (GlobalData.setting_Units_use_mm==false)
			{ value=Units.getInchFromMM(value);
			  valueAlert=Units.getInchFromMM(valueAlert);
			}

			
			strLabel=NSLocalizedString(R.string.RAIN_ALERT_01);
			
			try {
	    		  // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
	    		  // language, and the first unit string is used for both amounts.
	    		  strDescription = String.format(Locale.ENGLISH,NSLocalizedString(R.string.RAIN_ALERT_02),  value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0),timeAlert);
	    	}
	    	catch (Exception e){
	    	
	    		// If formatting fails, the error is logged and the description keeps its previous
	    		// value while the label is still updated.
	    		RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format "+e.toString());
	    		}	
	    	
			
			
		} 
		

		// Checked after the high-threshold alert, so when both flags are set the low-threshold
		// text replaces it.
		if (mesRec.rlo)	{
			
			value=mesRec.rf;
			valueAlert=mesRec.rlos;
			timeAlert=mesRec.rlost;
	    	
			if (GlobalData.setting_Units_use_mm==false)
			{ value=Units.getInchFromMM(value);
			  valueAlert=Units.getInchFromMM(valueAlert);
			}

			
			strLabel=NSLocalizedString(R.string.RAIN_ALERT_03);
			
			try {
	    		  strDescription = String.format( Locale.ENGLISH,NSLocalizedString(R.string.RAIN_ALERT_04),  value,arrayUnitsStr.get(0),valueAlert,arrayUnitsStr.get(0),timeAlert);
	    	}
	    	catch (Exception e){
	    	
	    		RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format "+e.toString());
	    		}	
		}
		
		// Checked last, so when this flag is set its label and description win over both threshold
		// alerts.
		if (mesRec.rb)	{
			
			strLabel=NSLocalizedString(R.string.RAIN_ALERT_05);
			strDescription=NSLocalizedString(R.string.RAIN_ALERT_06);
		}
			
	  // The drawable is resolved by the name in the first image entry, and getIdentifier returns 0
	  // when no such resource exists.
	  cell.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));  
	
	  
	  cell.labelType.setText(strLabel);
	  cell.labelDescription.setText(strDescription);
	  // The end-of-events label is always hidden here and its text cleared, although getView gave
	  // it a green background.
	  cell.labeEndEvents.setVisibility(View.INVISIBLE);
	  cell.labeEndEvents.setText(strEnd);
	   
	  
	  // The timestamp is formatted through the app's global date and time settings.
	  cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));
	  
	  return rowView;
  
  }
  
  /**
   * Cached in each row's tag so getView finds child views without repeated findViewById calls.
   */
  static class ViewHolderAlerts  {
	 
	    public int row;
	    public TextView labelTopSeparator;
	    
	    public LinearLayout layoutContent;
	    
	    public ImageView imagesType;
	    public TextView labelType;
	    public TextView labelDescription;
	    public TextView labelDate;
	    public TextView labeEndEvents;
	   
  }
  
 
}
