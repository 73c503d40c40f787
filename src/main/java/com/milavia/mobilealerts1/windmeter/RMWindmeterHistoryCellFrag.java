/*
 * Turns a list of numeric id strings into the rows of a wind-meter history list. getView parses
 * each id into a zero-based row index and hands it to setHistoryForType_0B. That method inflates a
 * row or reuses a recycled one through its view holder, then applies the theme's images, fonts and
 * colors. It then asks the parent controller for the measurement record, unit strings, format
 * strings, image names and selected row, and fills the labels from them. The selected row grows
 * from 55 to 120 dp and shows its alert-settings labels, while every other row keeps them hidden.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMWindmeterHistoryCellFrag extends ArrayAdapter<String> {
	private final Context context;
	/**
	 * One-based row numbers as decimal strings, read by position in getView.
	 */
	private final String[] Ids;
	private final int rowResourceId;
	int type;
	/**
	 * Supplies records, unit and format lists, image names and the selected row; it is
	 * dereferenced for every row, so it must be non-null before the list draws.
	 */
	private RMWindmeterHistoryListViewControllerFrag parentVC;
		
	public RMWindmeterHistoryCellFrag(Context context, int resource, String[] objects, RMWindmeterHistoryListViewControllerFrag parentViewController) {
		super(context, resource, objects);
		this.context = context;
		this.Ids = objects;
		this.rowResourceId = resource;
		parentVC = parentViewController;
	}
	
	/**
	 * Resolves a string resource through the context; used for the gust title and the
	 * alert-settings header.
	 */
	private String NSLocalizedString(int id) {
		return context.getResources().getString(id);
	}
	
	/**
	 * Only one row layout exists, so any recycled convertView can be refilled by
	 * setHistoryForType_0B.
	 */
	@Override
	public int getViewTypeCount() {
	    return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// Ids are one-based, so "1" becomes row 0 after the decrement; a non-numeric id throws
		// NumberFormatException here.
		int row = Integer.parseInt(Ids[position]);
		row--;
		
		return setHistoryForType_0B(rowView, parent, row);
	}
	
	/**
	 * Fills one row for record index row, reading all shared data from parentVC, and returns the
	 * view the list should display.
	 */
	View setHistoryForType_0B(View rowView, ViewGroup parent, int row) {
		RMGlobalData GlobalData;
		GlobalData  = (RMGlobalData) context.getApplicationContext();
		RMUnits	Units = new RMUnits();
		ViewHolderWindmeterHistory cell;
		float valueSpeed;
		float valueGust;	
		String strFormat;
		
		// Only a fresh inflation builds the holder and stores it as the tag; a recycled view
		// already carries it, and the tag is read back below in both cases.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_windmeter_history_cell, parent, false);
			// Configure view holder
			cell = new ViewHolderWindmeterHistory();
			cell.labelTopSeparator	= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_TopSeparator);
			cell.layoutContent 		= (LinearLayout)rowView.findViewById(R.id.RMWindmeterHistoryCell_layout_Content);
			cell.imagesWind 		= (ImageView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Wind);
			cell.labelWind 			= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Wind);
			cell.labelGust 			= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Gust);
			cell.labelGustValue 	= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_GustValue);
			cell.imagesDirection 	= (ImageView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Direction);
			cell.labelDirection 	= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Direction);
			cell.imagesDate 		= (ImageView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Date);
			cell.labelDate 			= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Date);
			cell.labelAlertSettings	= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_AlertSettings);
			cell.labelAlert1 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert1);
			cell.labelAlert2 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert2);
			cell.labelAlert3 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert3);
			cell.labelAlert4 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert4);
			// Bind data to view holder
			rowView.setTag(cell);		
		}
		
		// Get view holder from view
		cell = (ViewHolderWindmeterHistory) rowView.getTag();
		
		/* Get values from Parent View Controller */
		ArrayList<String> arrayUnitsStr = parentVC.arrayUnitsStr;
		ArrayList<String> arrayFormatScrollStr = parentVC.arrayFormatScrollStr;
		// In the non-zero themes, index 0 names the direction image and index 1 names the wind
		// image.
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		
		/* Set images etc.  */
		cell.imagesDate.setImageResource(
				context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName() ) );

		// Theme 0 uses the inverted images
		if ( GlobalData.globalTheme.themeNr == 0 ) {	
			cell.imagesWind.setImageResource(
					context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName() ) );
			cell.imagesDirection.setImageResource(
					context.getResources().getIdentifier("windrose_32_invert_255", "drawable", context.getPackageName() ) );
		} 
		else {
			cell.imagesWind.setImageResource(
					context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName() ) );
			cell.imagesDirection.setImageResource(
					context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName() ) );		
		}
					
		/* Color settings */
	    int textColor = GlobalData.globalTheme.getTextColor( GlobalData.globalTextColor );

	    cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());	    
	    
	    // Set fonts and text colors for the whole layout
	    cell.layoutContent = GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
	    // Fonts and text color are applied to every subview of the content layout, so any
	    // per-label color must be set after this call or it is overwritten.
	    cell.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

        /* don't change wind Titles */
	    cell.labelGust.setTextColor(Color.BLACK);

	    // Set theme colors for cell
	    rowView.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor) );

	    // Set milk glas for the layout
	    cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground( cell.layoutContent, 255, GlobalData.globalLigthgreyColor );
		
		// Set alerts
        cell.labelAlert1.setText("---");
        cell.labelAlert2.setText("---");
        cell.labelAlert3.setText("---");
        cell.labelAlert4.setText("---");
        cell.labelAlertSettings.setVisibility(View.INVISIBLE);
        cell.labelAlert1.setVisibility(View.INVISIBLE);
        cell.labelAlert2.setVisibility(View.INVISIBLE);
        cell.labelAlert3.setVisibility(View.INVISIBLE);
        cell.labelAlert4.setVisibility(View.INVISIBLE);
        
		// Set labels in tableView data
		RMWindmeterMeasurementRecord	mesRec;

		// Let parent get measurement record
		mesRec = parentVC.getWindmeterMeasurementRecord(row);
		
		// Speeds are stored in m/s and converted to the user's unit before formatting; index 1 of
		// the format and unit lists belongs to wind speed and index 2 to gust.
		valueSpeed = mesRec.ws;
		valueSpeed = Units.getConvertedSpeedFromMeterPerSeconds(valueSpeed);
		strFormat = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, valueSpeed);
		strFormat += arrayUnitsStr.get(1);
		cell.labelWind.setText(strFormat);

		valueGust = mesRec.wg;
		valueGust = Units.getConvertedSpeedFromMeterPerSeconds(valueGust);
		strFormat = GlobalData.getFormattedValueString(2, arrayFormatScrollStr, valueGust);
		strFormat += arrayUnitsStr.get(2);
		cell.labelGustValue.setText(strFormat);
		
		cell.labelGust.setText(NSLocalizedString(R.string.WIND_ROSE_05));
		
		// The measured direction is kept in directionStr because the selected row reuses it for
		// its third alert label.
		String directionStr = mesRec.getDirectionString(mesRec.wd);
		cell.labelDirection.setText(directionStr);
		
		if (mesRec.hasAlert() == false) {
			cell.imagesDate.setVisibility(View.INVISIBLE);
		} else {
			cell.imagesDate.setVisibility(View.VISIBLE);
		}
		
		// The timestamp is narrowed to int before being formatted by the global date settings.
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts.intValue()));
		
		// Color the string if is in Alarm
		if (mesRec.wsa) 
		{
			cell.labelWind.setTextColor(GlobalData.globalRedColor);
		}
		if (mesRec.wga) {
			cell.labelGustValue.setTextColor(GlobalData.globalRedColor);
		}

		// Set additional Labels for a selected row
		int selectedRow = parentVC.getselectedRow();
		// A negative selected row means nothing is selected, so every row keeps the hidden alert
		// defaults.
		if (selectedRow >= 0) {
			if (row == selectedRow) {
				cell.labelAlert1.setVisibility(View.VISIBLE);
		        cell.labelAlert2.setVisibility(View.VISIBLE);
		        cell.labelAlert3.setVisibility(View.VISIBLE);
		        cell.labelAlert4.setVisibility(View.VISIBLE);
		        cell.labelAlertSettings.setVisibility(View.VISIBLE);        
		        cell.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
		        
		        boolean showDirection = false;
		        
		        // Each alert threshold is stored in m/s and printed with one decimal in English
		        // locale; for example, a converted threshold of 12.34 appears as ">12.3" followed
		        // by the speed unit.
		        if (mesRec.wsa) {
		        	float alertValue = mesRec.wsas;
					alertValue = Units.getConvertedSpeedFromMeterPerSeconds(alertValue);
					String infoStr = String.format(Locale.ENGLISH,">%.1f %s", alertValue, arrayUnitsStr.get(1));
					cell.labelAlert1.setText(infoStr);
					showDirection = true;
				}
				if (mesRec.wga) {
					float alertValue = mesRec.wgas;
					alertValue = Units.getConvertedSpeedFromMeterPerSeconds(alertValue);
					String infoStr = String.format(Locale.ENGLISH,">%.1f %s", alertValue, arrayUnitsStr.get(2));
					cell.labelAlert2.setText(infoStr);
					showDirection = true;
				}
				// The third label gets the measured direction and the fourth gets the alert
				// directions decoded from the wds bitmask.
				if (showDirection)  {
					// Only if wind and/or gust had an alarm, set Alert direction string
					String strAlertDirection = mesRec.getDirectionStringFormBitmask(mesRec.wds);
					cell.labelAlert3.setText(directionStr);
					cell.labelAlert4.setText(strAlertDirection);
				}
				
			}
		}
		
		// set rowView size
		float height = 55.0f;
		// Only the selected row is tall enough, at 120 dp, to show the alert labels; other rows
		// use 55 dp.
		if (row == selectedRow) {
			height = 120.0f;
		}
		rowViewSetHeight(rowView, height);
						
		return rowView;
	}
	
    // Sets estimated height for a history cell
    void rowViewSetHeight(View rowView, float height) {
		// Scale from dp to px
		Resources r = context.getResources();
		int dpValue = (int) height;
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    	ViewGroup.LayoutParams params = rowView.getLayoutParams();
    	if (params == null) {
        	rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
        }
    	else {
    		params.height = (int) px;
    		rowView.setLayoutParams(params);
    	}
    }
	
	/**
	 * Caches a row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHolderWindmeterHistory {
		public TextView 	labelTopSeparator;
		public LinearLayout layoutContent;
		public ImageView 	imagesWind;
		public TextView 	labelWind;
		public TextView 	labelGust;
		public TextView 	labelGustValue;
		public ImageView 	imagesDirection;
		public TextView 	labelDirection;
		public ImageView 	imagesDate;
		public TextView 	labelDate;
		public TextView 	labelAlertSettings;
		public TextView 	labelAlert1;
		public TextView 	labelAlert2;
		public TextView 	labelAlert3;
		public TextView 	labelAlert4;
	}

}
