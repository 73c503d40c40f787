/*
 * Turns a list of id strings into the bars of a wind history graph, one row per range record.
 * getView parses each id into a zero-based row, inflates a row or reuses one with its holder, and
 * calls getValueForHistoryGraphValue. That method reads the parent controller's graph settings:
 * inversion flag, graph height, maximum value, draw mode and selected row. From them it sizes two
 * labels, the speed bar and, next to it, the extra length up to the gust maximum. Bars are scaled
 * linearly or logarithmically against the maximum, the selected row is painted yellow, and each
 * row is set to 30 dp.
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

public class RMWindmeterHistoryGraphCellFrag extends ArrayAdapter<String> {
	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;
	int type;
	/**
	 * Provides range records and graph settings; it is dereferenced for every row, so it must be
	 * set before the graph draws.
	 */
	RMWindmeterHistoryViewControllerFrag parentVC = null;
	
	
	public RMWindmeterHistoryGraphCellFrag(Context context, int resource, String[] objects, RMWindmeterHistoryViewControllerFrag parentViewController) {
		super(context, resource, objects);
		this.context = context;
		this.Ids = objects;
		this.rowResourceId = resource;
		parentVC = parentViewController;
	}
	
	private String NSLocalizedString(int id) {
		return context.getResources().getString(id);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// Ids are one-based, so "1" maps to row 0.
		int row = Integer.parseInt(Ids[position]);
		row--;
		
		ViewHolderWindmeterHistoryGraphCell cell;
		
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(this.rowResourceId, parent, false);
			// Configure view holder
			cell = new ViewHolderWindmeterHistoryGraphCell();
			cell.labelGraphWindSpeed 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_GraphWindSpeed);
			cell.labelGraphWindGust 		= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_GraphWindGust);
			cell.labelGraphRight 			= (TextView) 	rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_Right);
			// Bind data to view holder
			rowView.setTag(cell);		
		}
		
		// Get view holder from view
		cell = (ViewHolderWindmeterHistoryGraphCell) rowView.getTag();
		// Stores the row index in the holder so the row's view can be matched back to its index.
		cell.row = row;
		
		rowView.setBackgroundColor(Color.TRANSPARENT);
		cell.labelGraphRight.setTextColor(Color.TRANSPARENT);
		
		rowView = getValueForHistoryGraphValue(rowView, parent, row, cell);
		
		return rowView;
	}
	
	/**
	 * Computes the two bar widths in dp for one row and applies colors and height; returns the
	 * same view it received.
	 */
	View getValueForHistoryGraphValue(View rowView, ViewGroup parent, int row, ViewHolderWindmeterHistoryGraphCell cell) {
		RMGlobalData GlobalData;
		GlobalData  = (RMGlobalData) context.getApplicationContext();
		RMUnits	Units = new RMUnits();
		float valueWindSpeed;
		float valueWindGust;
		int rowDataSet;
		RMWindmeterRangeRecord		rangeRec;
				
		rowDataSet = row; // in case not showDataInverse
		int selectedRow = parentVC.selectedRowWindmeterHistoryGraph;
		
		// With the inverted order, 10 records map row 0 to record 9 and row 9 to record 0.
		if (parentVC.showDataInverse) {
			// In the case showDataInverse ==true, the ScrollView still begins at left side,
			// but with the older values so need to read RangeRecord reverse.
			int cnt = parentVC.getNrOfMeasurementRecords();
			rowDataSet = cnt - 1 - row;
		}
		
		rangeRec = parentVC.getWindmeterRangeRecord(rowDataSet);
		
		float tableHeightPixel = parentVC.tableGraphheight;
        float scale = context.getResources().getDisplayMetrics().density;
		// The graph height is given in pixels and converted to dp, so 300 px at density 2.0
		// becomes 150 dp.
		float tableHeight = tableHeightPixel / scale;
		float maxMeasurementValue = parentVC.maxMeasurementValue;
		int drawMode = parentVC.drawMode;
		
		valueWindGust = 0.0f;
		valueWindSpeed = 0.0f;
		// A maximum of zero skips scaling, so both bars stay at zero width.
		if (maxMeasurementValue != 0.0f) {
			if (drawMode == 0) {
				// In speed mode 4 both values are unit-converted before dividing; in other modes
				// the raw ratio is used.
				if (GlobalData.setting_Units_speed_mode == 4) {
					valueWindGust = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.wgMax)/Units.getConvertedSpeedFromMeterPerSeconds(maxMeasurementValue);
					valueWindSpeed = Units.getConvertedSpeedFromMeterPerSeconds(rangeRec.wsMax)/Units.getConvertedSpeedFromMeterPerSeconds(maxMeasurementValue);
				}
				else {
					valueWindGust = rangeRec.wgMax/maxMeasurementValue;
					valueWindSpeed = rangeRec.wsMax/maxMeasurementValue;					
				}
				
			}
			else {
				// Log mode maps a ratio r to log10(r·H)/log10(H) with H as the graph height, so
				// the maximum gives 1. For example, with H = 100 and half the maximum, log10(50)/2
				// ≈ 0.85.
				valueWindGust = rangeRec.wgMax/maxMeasurementValue*tableHeight; // convert to log value
				// prevent log from zero
				if (valueWindGust == 0.0) { 
					// A zero value would make log10 return negative infinity, so it becomes 1,
					// whose log is 0.
					valueWindGust = 1.0f;
				}
				valueWindGust = (float) Math.log10(valueWindGust)/(float) Math.log10(tableHeight);
				
				valueWindSpeed = rangeRec.wsMax/maxMeasurementValue*tableHeight; // convert to log value
				// prevent log from zero
				if (valueWindSpeed == 0.0f) { 
					valueWindSpeed = 1.0f;
				}
				valueWindSpeed = (float) Math.log10(valueWindSpeed)/(float) Math.log10(tableHeight);
			}
			// get the pixel hight for scaled values
			valueWindGust *= tableHeight;
			if (valueWindGust < 1.0f) {
				valueWindGust = 1.0f;
			}
			valueWindSpeed *= tableHeight;
			if (valueWindSpeed < 1.0f) {
				valueWindSpeed = 1.0f;
			}
		}
			
		// Create layout params to change the lables layout width
		// Scale from dp to px
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) valueWindSpeed, r.getDisplayMetrics());
    	LinearLayout.LayoutParams paramsSpeed = new LinearLayout.LayoutParams((int) px, LinearLayout.LayoutParams.MATCH_PARENT);		
    	cell.labelGraphWindSpeed.setLayoutParams(paramsSpeed);
		
		// The gust label covers only the part beyond the speed bar; for example, a gust of 85 dp
		// and a speed of 60 dp give a 25 dp width.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (valueWindGust - valueWindSpeed), r.getDisplayMetrics());
    	LinearLayout.LayoutParams paramsGust = new LinearLayout.LayoutParams((int) px, LinearLayout.LayoutParams.MATCH_PARENT);
		cell.labelGraphWindGust.setLayoutParams(paramsGust);
    	
		
		// Set Label text for Debug only
		if (GlobalData.setting_show_debug_info) {
			float valueDebugWindGust = rangeRec.wgMax;
			valueDebugWindGust = Units.getConvertedSpeedFromMeterPerSeconds(valueDebugWindGust);
			float valueDebugWindSpeed = rangeRec.wsMax;
			valueDebugWindSpeed = Units.getConvertedSpeedFromMeterPerSeconds(valueDebugWindSpeed);
			cell.labelGraphWindGust.setText(String.format("%5.1f/%5.1f", valueDebugWindSpeed, valueDebugWindGust));
			cell.labelGraphWindGust.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
			cell.labelGraphWindSpeed.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		}
		else {
			cell.labelGraphWindGust.setText("");
			cell.labelGraphWindSpeed.setText("");
		}
		
		// The selected row uses yellow tones, and the other rows use two greens with the lighter
		// shade for the gust.
		if (row == selectedRow) {
			cell.labelGraphWindGust.setBackgroundColor(Color.YELLOW);
			cell.labelGraphWindSpeed.setBackgroundColor(GlobalData.globalYellowColor);
		}
		else {
			cell.labelGraphWindGust.setBackgroundColor(Color.rgb(0, 178, 0));
			cell.labelGraphWindSpeed.setBackgroundColor(Color.rgb(0, 127, 0));
		}
		// Replaces the transparent background set in getView with the theme's separator color.
		rowView.setBackgroundColor( GlobalData.globalTheme.getSeparatorFrameColor() );
		
		// set rowView size
		rowViewSetHeight(rowView, 30.0f);
		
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
	
    static class ViewHolderWindmeterHistoryGraphCell {
    	public TextView labelGraphWindSpeed;
    	public TextView labelGraphWindGust;
    	public TextView labelGraphRight;
    	public int row;
	}
 
}
