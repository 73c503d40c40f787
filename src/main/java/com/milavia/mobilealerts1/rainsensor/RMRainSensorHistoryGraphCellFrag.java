/*
 * An ArrayAdapter that draws each rain-history row as a bar whose width follows the record's
 * value. Row IDs are one-based strings turned into zero-based rows. The data, the maximum value,
 * the draw mode, the inversion flag, the selected row and the table height all come from the
 * parent RMRainSensorHistoryViewControllerFrag. getValueForHistoryGraphValue scales the value
 * linearly or by log10, converts the result from dp to pixels, colours the bar and fixes the row
 * height at 30 dp.
 */
package com.milavia.mobilealerts1.rainsensor;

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
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.Locale;

public class RMRainSensorHistoryGraphCellFrag extends ArrayAdapter<String>
{
	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;
	int type;
	RMRainSensorHistoryViewControllerFrag parentVC;
	
	public RMRainSensorHistoryGraphCellFrag(Context context, int rowResourceId, String[] objects, RMRainSensorHistoryViewControllerFrag parentVCX) 
	{
		super(context, rowResourceId, objects);
		this.context = context;
	    this.Ids = objects;
	    this.rowResourceId = rowResourceId;
	    this.parentVC = parentVCX;
	}
	
	//---header for localizable strings---
	private String NSLocalizedString(int message) 
	{
		Resources res = context.getResources();
		String stringLocalized = res.getString(message);
		return stringLocalized;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		
		// IDs are one-based strings, so "1" becomes row 0.
		int row = Integer.parseInt(Ids[position]);
		row--;
		        
		// A view is inflated only when there is none to recycle; its holder caches both labels in
		// the tag.
		if (rowView == null) 
	    {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	        rowView = inflater.inflate(this.rowResourceId, parent, false);
	                
	        ViewHolderHistoryGraph viewHolder = new ViewHolderHistoryGraph();
	        
			viewHolder.labelGraph = (TextView)rowView.findViewById(R.id.RMRainSensorHistoryGraphCell_Label_Graph);
			viewHolder.labelRight = (TextView)rowView.findViewById(R.id.RMRainSensorHistoryGraphCell_Label_Right);
			
			rowView.setTag(viewHolder);
	     }
		
		ViewHolderHistoryGraph cell = (ViewHolderHistoryGraph)rowView.getTag();
		cell.row = row;
		   
		//---theme---
		rowView.setBackgroundColor(Color.TRANSPARENT);
		// The right-hand label keeps its layout space but its text is made invisible.
		cell.labelRight.setTextColor(Color.TRANSPARENT);
		
	    return getValueForHistoryGraphValue(rowView, parent, row, cell);
	}
	
	View getValueForHistoryGraphValue(View rowView, ViewGroup parent, int row, ViewHolderHistoryGraph cell)
	{
		RMGlobalData GlobalData = ((RMGlobalData)context.getApplicationContext());
		RMUnits Units = new RMUnits();
		
		int rowDataSet = row;
		int selectedRow = parentVC.selectedRowRainsSensorHistoryGraph;
		
		// Inverse mode reads the records backwards: with 10 records, row 0 shows record 9.
		if (parentVC.showDataInverse)
		{
			int cnt = parentVC.getNrOfMeasurementRecords();
			rowDataSet = (cnt - 1) - row;
		}
		
		RMRainSensorRangeRecord rangeRec = parentVC.getRainSensorRangeRecord(rowDataSet);
		
		//---calculate pixel for BarGraph ...-----
		float tableHeightPixel = parentVC.tableGraphheight;
		final float scale = context.getResources().getDisplayMetrics().density;
		float tableHeight = (float)tableHeightPixel / scale;
		
		float value = 0.0F;
		float maxMeasurementValue = parentVC.maxMeasurementValue;
		// With a maximum of 0, value stays 0, so the bar has zero width; the 1 dp minimum applies
		// only inside this branch.
		if (maxMeasurementValue != 0)
		{
			if (parentVC.drawMode == 0)
			{
				// Linear scale: v 5, maximum 20 and a 300 dp table give 0.25 * 300 - 2 = 73 dp.
				value = rangeRec.v / maxMeasurementValue;
			}
			else
			{
				float valueTmp = rangeRec.v;
				// Log scale maps v 0 to 1, whose log10 is 0, so the bar drops to the 1 dp minimum.
				// v 10 with a maximum of 100 gives 1/2 of the height. A maximum of 1 would make
				// the divisor 0, so it is forced to 1.
				if (valueTmp == 0)
					valueTmp = 1.0F;
				
				if (maxMeasurementValue == 0)
					maxMeasurementValue = 1;
					
				float valueLogMax = (float)Math.log10(maxMeasurementValue);
				float valueLog = (float)Math.log10(valueTmp);
				if (valueLogMax == 0)
					valueLogMax = 1; 
					
				value = valueLog / valueLogMax;
			}
			
			value = (value * tableHeight) - 2;
			if (value < 1)
				value = 1;
		}
		
		// The label shows v * 0.258, for example v 10 gives "  2.6". It is converted to inches
		// when mm is off. Locale.ENGLISH keeps the decimal point, and the text appears only in
		// debug mode.
		float valueText = rangeRec.v * 0.258F;
		if (!GlobalData.setting_Units_use_mm)
			valueText = Units.getInchFromMM(valueText);
		
		if (GlobalData.setting_show_debug_info)
		{
			cell.labelGraph.setText(String.format(Locale.ENGLISH, "%5.1f", valueText));
			
			cell.labelGraph.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		}
		else
			cell.labelGraph.setText("");
		
		//---calc pixel from dp----	
		Resources r = context.getResources();
		// value is truncated to whole dp before conversion, so 73.9 dp is treated as 73.
		float pxValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)value, r.getDisplayMetrics());
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams((int)pxValue, ViewGroup.LayoutParams.MATCH_PARENT);
		cell.labelGraph.setLayoutParams(params);
		
		//---theme---
		if (row == selectedRow)
		{
			int selectedColor = GlobalData.globalTheme.getColoredMilkglasColor(GlobalData.globalYellowColor, 0.7F);
			cell.labelGraph.setBackgroundColor(selectedColor);
		}
		else
		{
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
				cell.labelGraph.setBackgroundColor(Color.argb(255, 0, 0, 178));
			else
				cell.labelGraph.setBackgroundColor(GlobalData.globalBlueColor);
		}
		
		// The row background takes the separator colour; the bar label covers part of it.
		rowView.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		
		rowViewSetHeight(rowView, 30.0F); 
	    
		return rowView;
	}
	
	void rowViewSetHeight(View rowView, float height)
	{
		Resources r = context.getResources();
		// The height is truncated to whole dp. If the row has no layout params yet, new ones are
		// created with MATCH_PARENT width.
		float px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)height, r.getDisplayMetrics());
		
		ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) rowView.getLayoutParams();
		if (params == null )
			rowView.setLayoutParams((ViewGroup.LayoutParams)new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
		else
		{
			params.height = (int)px;
			rowView.setLayoutParams(params); 
		}
	    
	}
	
	class ViewHolderHistoryGraph
	{
		public TextView labelGraph;
		public TextView labelRight;
		public int row;
	}
}
