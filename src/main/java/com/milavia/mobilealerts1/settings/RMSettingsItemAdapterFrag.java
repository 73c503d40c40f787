/*
 * Supplies the views of a settings list whose string items are 1-based row numbers; each row's
 * view comes from RMSettingsViewControllerFrag.GetCellView, so this adapter has no row layout of
 * its own. If building a row throws, the error is logged and shown through the RMGlobalData error
 * page, and an inflated section cell is returned so the list still gets a view.
 */
package com.milavia.mobilealerts1.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

public class RMSettingsItemAdapterFrag extends ArrayAdapter<String> {

	private final String[] Ids;
    private final Context context;	
    private RMGlobalData GlobalData;

    
    public RMSettingsItemAdapterFrag (Context context, String[] names) 
	{
		super(context, 0, names);

		this.Ids=names;
		this.context=context;
		// The application context must be an RMGlobalData instance, or this cast throws.
		GlobalData = (RMGlobalData)this.context.getApplicationContext();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View View2ret;
		try 
		{ 
			View2ret = getViewX(position,convertView,parent);
		} 
		catch (Exception ex)
		{	
			RMDbgLog.e("RMINFO", "Settings: " + position + "getView Exception: " + ex.getMessage());
			GlobalData.showErrorPage(false,"Settings: " + position + " getView Exception: " + ex.toString(),context);
	
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View2ret = inflater.inflate(R.layout.rm_settings_section_cell, parent, false);
        }
		
		return View2ret;
	} 
    
 	public View getViewX(int position, View convertView, ViewGroup parent) 
 	{
 		
 		// Ids hold the 1-based row number as text
 		int row = Integer.parseInt(Ids[position]);

		View view;
		// Converts the 1-based number to a 0-based cell index, e.g. "3" gives GetCellView(2); a
		// non-numeric id throws NumberFormatException, which getView catches.
		view = RMSettingsViewControllerFrag.GetCellView(row-1);
		
		return view;
	}
}
