/*
 * An ArrayAdapter that draws the rows of RMWindmeterHistoryViewControllerFrag; each row stands for
 * one RMWindmeterRangeRecord holding a time range with its maximum wind speed and gust. Each item
 * is a 1-based row number as a string. getView turns it into a 0-based row, reuses or inflates the
 * row view with a cached view holder and applies the theme colours. getValueForHistoryValue then
 * reads the range record from the parent, reversing the order when showDataInverse is set. It
 * fills in the description, the converted speeds with their unit, and the start and stop times,
 * adds a section header where the section changes, and sets the row height and selection colour.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RMWindmeterHistoryValueCellFrag  extends ArrayAdapter<String> {
	
	/**
	 * Caches the row's child views in the row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolderWindmeterHistoryValue {
		public int row;
		public LinearLayout layoutContent;
		public TextView labelSection;
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public TextView labeldate;
		public TextView labelValueWindGust;
		public TextView labelUnitWindGust;
		public TextView labelValueWindSpeed;
		public TextView labelUnitWindSpeed;
	}

   private final Context context;
   /**
    * Row numbers starting at 1, stored as strings; getView parses them back into indexes.
    */
   private final String[] Ids;
   private final int rowResourceId;
	
   /**
    * The parent supplies the records, the selected row, the inverse flag, the segment index, the
    * sections and the unit and format arrays.
    */
   RMWindmeterHistoryViewControllerFrag parentVC;
   int type;
   
   public RMWindmeterHistoryValueCellFrag(Context context, int rowResourceId, String[] objects, RMWindmeterHistoryViewControllerFrag parentVCx) {
       super(context,  rowResourceId, objects);
       
       this.context = context;
       this.Ids = objects;
       this.rowResourceId = rowResourceId; 
       this.parentVC = parentVCx;
	}
	
 
	private String NSLocalizedString(int id)
	{
		return context.getResources().getString(id);	
	}

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
       // 1. Create/ReUse Row View
       View rowView = convertView;
       // The item "3" becomes row 2 after the decrement.
       int row = 	Integer.parseInt(Ids[position]);
       row--;
       
       RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
       
       // 2. Check for reusable ViewHolder object
       if (rowView == null) {
           LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           rowView = inflater.inflate(rowResourceId, parent, false);  
           final RMWindmeterHistoryValueCellFrag.ViewHolderWindmeterHistoryValue viewHolder = new RMWindmeterHistoryValueCellFrag.ViewHolderWindmeterHistoryValue();
         
           viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMWindmeterHistoryValueCell);
           
           viewHolder.labelSection = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Section);
           viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCelll_Label_TopSeparator);
           
           viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Description);
           viewHolder.labeldate = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Date);

           viewHolder.labelValueWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindGust);
           viewHolder.labelUnitWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindGust);

           
           viewHolder.labelValueWindSpeed = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindSpeed);
           viewHolder.labelUnitWindSpeed = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindSpeed);


           rowView.setTag(viewHolder);
       }
       
       
       // 3. Fill data in ViewHolder
       // Get the row data model based on position
        
        final RMWindmeterHistoryValueCellFrag.ViewHolderWindmeterHistoryValue cell = (RMWindmeterHistoryValueCellFrag.ViewHolderWindmeterHistoryValue) rowView.getTag();
        // The holder is shared by whichever data the recycled view shows, so its row is rewritten
        // on every bind.
        cell.row = row;
        
    	cell.labelTopSeparator.setBackgroundColor(GlobalData.globalDarkgreyColor);
    	
        // setSubviewFonts returns the layout it styled, so the result is stored back in the
        // holder.
        cell.layoutContent	= GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
        rowView.setBackgroundColor(GlobalData.globalHeaderGreyColor);
        
        cell.labelDescription.setTextColor(GlobalData.globalTextColor);
        cell.labeldate.setTextColor(GlobalData.globalTextColor);
        cell.labelValueWindGust.setTextColor(GlobalData.globalTextColor);
        cell.labelUnitWindGust.setTextColor(GlobalData.globalTextColor);
        cell.labelValueWindSpeed.setTextColor(GlobalData.globalTextColor);
        cell.labelUnitWindSpeed.setTextColor(GlobalData.globalTextColor);
   
       return getValueForHistoryValue(rowView, parent, row, cell);
   }
   
   
	View getValueForHistoryValue(View rowView, ViewGroup parent, int row, final RMWindmeterHistoryValueCellFrag.ViewHolderWindmeterHistoryValue cell) {

		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		RMUnits Units = new RMUnits();
    	
   	    ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
   	    ArrayList<String> arrayFormatsStr = parentVC.getArrayFormatStr();
    
	    boolean sectionIsVisible = false;
	    
    	int rowDataSet = row;
    	// The selected row is compared with the displayed row, not with the data index.
    	int selectedRow = parentVC.selectedRowWindmeterHistoryValue;
    	
        // Reversed order maps the displayed row onto a data index: with 10 records, row 0 reads
        // record 9 and row 9 reads record 0.
        if (parentVC.showDataInverse == true) {
        	int cnt = parentVC.getNrOfMeasurementRecords();
	    	rowDataSet = cnt - 1 - row;
        }
     
 	    RMWindmeterRangeRecord rangeRec = parentVC.getWindmeterRangeRecord(rowDataSet);
		
		float tableHeightPixel = parentVC.tableGraphheight;
		final float scale = context.getResources().getDisplayMetrics().density;
		float tableHeight = tableHeightPixel / scale;
		float valueWindGust;
		float valueWindSpeed;

        
  		float maxMeasurementValue = parentVC.maxMeasurementValue;
 		int drawMode = parentVC.drawMode;
 		
		if (maxMeasurementValue != 0) {
			if (drawMode == 0) {
				// linear ...
				valueWindGust = rangeRec.wgMax / maxMeasurementValue;
				valueWindSpeed = rangeRec.wsMax / maxMeasurementValue;
			}
			else {
				// logarithmisch ...
				valueWindGust = rangeRec.wgMax / maxMeasurementValue * tableHeight;;
				valueWindGust = (valueWindGust == 0? 1 : valueWindGust);
				valueWindGust = (float) Math.log10(valueWindGust)/ (float) Math.log10(tableHeight);

				valueWindSpeed = rangeRec.wsMax / maxMeasurementValue * tableHeight;;
				valueWindSpeed = (valueWindSpeed == 0? 1 : valueWindSpeed);
				valueWindSpeed = (float) Math.log10(valueWindSpeed)/ (float) Math.log10(tableHeight);
			}
		}
  
        cell.labelDescription.setTextColor(GlobalData.globalTextColor);
        cell.labeldate.setTextColor(GlobalData.globalTextColor);
        cell.labelValueWindGust.setTextColor(GlobalData.globalTextColor);
        cell.labelUnitWindGust.setTextColor(GlobalData.globalTextColor);
        cell.labelValueWindSpeed.setTextColor(GlobalData.globalTextColor);
        cell.labelUnitWindSpeed.setTextColor(GlobalData.globalTextColor);
          
        // Every label gets an explicit transparent background, so a recycled view keeps no colours
        // from its earlier row.
        cell.labelDescription.setBackgroundColor(Color.TRANSPARENT);
        cell.labeldate.setBackgroundColor(Color.TRANSPARENT);
        cell.labelValueWindGust.setBackgroundColor(Color.TRANSPARENT);
        cell.labelUnitWindGust.setBackgroundColor(Color.TRANSPARENT);
        cell.labelValueWindSpeed.setBackgroundColor(Color.TRANSPARENT);
        cell.labelUnitWindSpeed.setBackgroundColor(Color.TRANSPARENT);
 	    
 	    // Description
    	String descriptionStr = "";
      	
        // The parent's segment index picks the description: 1 is the time of tsStart, 2 is its
        // date, 3 is a localized label followed by additionalValue as an integer, and 4 is a month
        // name. Any other value leaves the text empty.
        switch(parentVC.selectedSegmentIndex) {
          case 1:
        	  descriptionStr = GlobalData.RMgetTimeStringFromGlobalSettings(rangeRec.tsStart);
         	  break;
          case 2:
        	  descriptionStr = GlobalData.RMgetDateStringFromGlobalSettings(rangeRec.tsStart);
        	  break;
          case 3:
          	  descriptionStr = String.format(Locale.ENGLISH,"%s %d", NSLocalizedString(R.string.RAIN_HISTORY_03), (int)rangeRec.additionalValue);

        	  break;
          case 4:
	    	  Calendar mCalendar = Calendar.getInstance();
	    	  // The day is set to 1 before the month because the Calendar is lenient. If today
	    	  // were the 31st, switching to a shorter month would roll over into the next month
	    	  // and show the wrong name. additionalValue 0 gives January in the default locale.
	    	  mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        	  mCalendar.set(Calendar.MONTH, (int) rangeRec.additionalValue);
              String month = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
              descriptionStr = month;
  		       break;
        }
          	
 	    cell.labelDescription.setText(descriptionStr);
 	    
  	    String unitStr;
 	    
 	    // Wind speed and gust share the unit at index 1 of the parent's unit array.
 	    unitStr = arrayUnitsStr.get(1);

 	    String valueStr;
 	    
   	    /*
   	     *  Werte Convertieren ...
   	     */
 	    valueWindGust = rangeRec.wgMax;
   	    // Both maxima are converted from metres per second into the user's speed unit before
   	    // formatting.
   	    valueWindGust = Units.getConvertedSpeedFromMeterPerSeconds(valueWindGust);
 	    
 	    valueWindSpeed = rangeRec.wsMax;
 	    valueWindSpeed = Units.getConvertedSpeedFromMeterPerSeconds(valueWindSpeed);

 	    // Wind speed uses format index 1 and gust uses index 2 of the parent's format array.
 	    valueStr = GlobalData.getFormattedValueString(1, arrayFormatsStr, valueWindSpeed);
  	    cell.labelValueWindSpeed.setText(valueStr);
  	    valueStr = GlobalData.getFormattedValueString(2, arrayFormatsStr, valueWindGust);
   	    cell.labelValueWindGust.setText(valueStr);

  	    cell.labelUnitWindSpeed.setText(unitStr);
  	    cell.labelUnitWindGust.setText(unitStr);

  	    long timeStamp;
	    String dateStartStr;
 	    String dateStopStr;
	    
    	timeStamp = rangeRec.tsStart;
 	    // In reversed order the label shows tsStop on the first line and tsStart on the second;
 	    // otherwise tsStart comes first.
 	    if (parentVC.showDataInverse == true) {
 	       	dateStopStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);		       	

 	       	timeStamp = rangeRec.tsStop;
 	       	dateStartStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);		       	
     	}
     	else {
 	       	dateStartStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);		       	

 	       	timeStamp = rangeRec.tsStop;
 	       	dateStopStr = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timeStamp);		       	
     	}
    	cell.labeldate.setText(String.format("%s\n%s", dateStartStr, dateStopStr));
     	
	    // Section
   	    int sectionNr = parentVC.getSectionForRow(rowDataSet);	
 	    
 	    if (row == 0) {
   	    	sectionIsVisible = false;
   	    }
   	    else {
 	       	int sectionNrBefore;
 	       	
 	    	if (parentVC.showDataInverse == false) 
 	    		 sectionNrBefore = parentVC.getSectionForRow(rowDataSet-1);
 	    	else
 	    		 sectionNrBefore = parentVC.getSectionForRow(rowDataSet+1);
 	    	
   	   	    if (sectionNr != sectionNrBefore)
   	   	    	sectionIsVisible = true;
   	    	else
   	   	    	sectionIsVisible = false;
   	    }

	    // Rows are 50 dp high, or 70 dp when a section header has to fit above the content.
	    float height = 50;
   	    if (sectionIsVisible == true) {
   	    	height = 70;
   	    	cell.labelSection.setVisibility(View.VISIBLE);
   	    	int backgroundColor = GlobalData.globalTheme.getBackgroundColorForSection(Color.WHITE);
   	    	cell.labelSection.setBackgroundColor(backgroundColor);

   	    	int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
   	    	cell.labelSection.setTextColor(textColor);
   	    	
   	    	String sectionText = parentVC.getSectionStr(sectionNr);
   	    	cell.labelSection.setText(sectionText);
   	    }
   	    else {
   	    	cell.labelSection.setVisibility(View.GONE);
   	    }
   	    rowViewSetHeight(rowView, height); 
   
   	    // The selected row gets yellow milk glass at factor 0.7 and other rows the separator frame
   	    // colour; either one replaces the background set in getView.
   	    if (row == selectedRow) {
        	int selectedColor = GlobalData.globalTheme.getColoredMilkglasColor(GlobalData.globalYellowColor, (float) 0.7);
       	    rowView.setBackgroundColor(selectedColor);
        }
        else
    	   rowView.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
    
	    // Cell changed	
	    return rowView;
	}
	
	void rowViewSetHeight(View rowView, float height) {
    	// Convert DIP to Pixel (Heigth)
    	Resources r = context.getResources();
    	// Converts dp to pixels using the display density, and the result is cut to a whole
    	// number: at density 2.0, 50 dp becomes 100 px. The height is also cut to a whole dp value
    	// before conversion.
    	float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) height, r.getDisplayMetrics());

    	ViewGroup.LayoutParams params2= rowView.getLayoutParams();
    	 
    	// Without layout params, a new set is created with full parent width; otherwise only the
    	// height is changed and the params are set again so the view lays itself out once more.
    	if (params2 == null)
    		rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
    	else {
    		params2.height = (int) px;
    		rowView.setLayoutParams(params2);
    	}
	}
}
