/*
 * Shows a scrolling wheel for picking one entry of a list passed in the fragment arguments, then
 * applies the choice as the theme or the font and relaunches the app. onCreateView reads the
 * arguments and pads the list with itemOffset placeholder rows at each end. It then builds the
 * RMPickerCell adapter and, for fonts, a parallel list of typefaces. The scroll listener keeps the
 * adapter's highlighted index in step with the top visible row and, when scrolling stops, stores
 * the chosen item in itemSelected. The Ready button passes itemSelected to updateSettings and then
 * restarts the app.
 */
package com.milavia.mobilealerts1.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

public class RMSettingsPickerViewControllerFrag extends Fragment {


	RMDelegateViewController mainActivity;
	private RMGlobalData GlobalData;

	private LinearLayout linearLayoutMain;
	private Button buttonReady;
	private TextView labelHeader;
    ListView pickerWheel;
	
	// Data to show
	String listName = "?";
	int itemCount = 1;
	int itemSelected = 0;
	int listType = 0;
	
	public RMPickerCell pickerAdapter = null;
	ArrayList<String> itemList;
	ArrayList<Typeface> tfList;
	/**
	 * Number of placeholder rows before and after the real items: half of itemCount, rounded down.
	 */
	int itemOffset = 0;

	// View
	View view;
	
	// Google
	private Tracker defaultGATracker;
	private GoogleAnalytics mGaInstance;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) getActivity();
		// The application context must be an RMGlobalData, which holds the theme and stored
		// settings that this screen changes.
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();

        // show only portrait
        if (mainActivity.useMF == false)
        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		// Inflate the layout for this fragment
        view = inflater.inflate(R.layout.rm_settings_picker_viewcontroller_frag, container, false);

		// Google Analytics
		mGaInstance= GoogleAnalytics.getInstance(mainActivity);
		defaultGATracker = mGaInstance.getDefaultTracker();

        // Init UI
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMSettingsPicker_Main_Layout);
		buttonReady = (Button) view.findViewById(R.id.RMSettingsPicker_button_Ready);
		labelHeader = (TextView) view.findViewById(R.id.RMSettingsPicker_label_Header);

		linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,mainActivity);
		
		// Set data if available
		Bundle args = getArguments();
		if (args != null) 
		{
			listName = args.getString("listName");
			// itemList has no fallback value, and buildItemAdapter reads it unconditionally, so
			// the arguments must carry it.
			itemList = (ArrayList<String>) args.getSerializable("itemList");
			itemCount = args.getInt("itemCount");
			itemSelected = args.getInt("itemSelected");	
			listType = args.getInt("listType");
		}
		
		if (itemCount%2 == 0) // even item counts are no allowed ... 
			itemCount++;
		
		// With itemCount 5, itemOffset is 2, so two placeholder rows above and two below let the
		// first and last real items reach the middle row.
		itemOffset = itemCount/2;

		// Button
		buttonReady.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        buttonReady.setText(NSLocalizedString(R.string.Ready));
        GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(buttonReady);
        
		//Label
 		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
 		labelHeader.setTextColor(textColor);
 		labelHeader.setText(listName);
 		
        pickerWheel = (ListView) view.findViewById(R.id.RMSettingsPicker_listView_Picker);
        pickerWheel.setBackgroundResource(R.drawable.wheel_bg);
        pickerWheel.setDivider(null);
        pickerWheel.setDividerHeight(0);
        pickerWheel.setCacheColorHint(0);
        pickerWheel.setChoiceMode(ListView.CHOICE_MODE_NONE);	
        pickerWheel.setClickable(false);
        pickerWheel.setSelector(R.drawable.rm_list_selector_none);
        pickerWheel.setVerticalScrollBarEnabled(false);
        pickerWheel.setHorizontalScrollBarEnabled(false);
        pickerWheel.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
		// The adapter must exist before buildTypeFaceList, which sets its useTextAsFont flag, and
		// before the selection calls, which write its selectedIndex.
		buildItemAdapter();
		buildTypeFaceList();
		
		// Set selection
		setAdapterSelection(itemSelected);
		// The highlight goes on padded index itemOffset+itemSelected while padded row itemSelected
		// goes to the top, so with itemCount rows visible the highlighted item is the middle one.
		pickerWheel.setSelection(itemSelected);
	
		OnScrollListener Scrolllistener = new OnScrollListener () {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				RMDbgLog.i("RMINFO", "State: " + scrollState);

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					int pos =  getAdapterSelection();
					// Example with itemOffset 2: top row 1 gave adapter index 3, so itemSelected
					// is 1, the second real item; setSelection then snaps the wheel so that row
					// sits exactly on top.
					itemSelected = pos - itemOffset; // remove the offset

					pickerWheel.setSelection(itemSelected);

					RMDbgLog.i("RMINFO", "New selection: " + itemSelected);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// Mark selection
				int pos =  firstVisibleItem;
				// The row itemOffset rows below the first visible one is marked, and the list is
				// redrawn only when that changes, so repeated scroll callbacks at one position
				// cost no redraw.
				int posAdpater = getAdapterSelection();
				if (pos != posAdpater)
				{
					setAdapterSelection(pos);
					pickerAdapter.notifyDataSetChanged();
				}
			}
		};
		pickerWheel.setOnScrollListener(Scrolllistener);
				
		buttonReady.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				updateSettings();
				restartApp();
			}
		});
		  
 		linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		// Returning true consumes every touch that reaches the root view, so such touches stop at
		// this fragment and are not handed back to its parent.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		return view;
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();
		// Reports the screen view only when a default tracker was obtained in onCreateView.
		if (defaultGATracker != null)
			defaultGATracker.sendView("Picker");
	}
    
    void updateSettings()
    {
    	// listType 1 uses itemSelected as the theme number, and 2 uses it as an index into
    	// itemList for the font name; any other type changes nothing, though restartApp still runs
    	// afterwards.
    	switch (listType)
    	{
    	case 1: // Theme
    	{
    		int index = getSelection();
    		GlobalData.globalTheme.themeNr = index; 
    		GlobalData.updateSettingCells = true;
    		// Drops the theme's font buffer before the settings are stored and colors and bitmaps
    		// are rebuilt for the new theme number.
    		GlobalData.globalTheme.fontBuffer = null;
 			GlobalData.storeSettings();
 			GlobalData.setBackgroundAlertColors();
 			GlobalData.predefinedBitmaps();

			if (GlobalData.tabhostController != null)
			{
		    	GlobalData.tabhostController.reInitTabHost();
				GlobalData.tabhostController.setTab(0);
				GlobalData.tabhostController.setTab(1);
			}
    	}
    	break;
    	
    	case 2:  // Font
    	{
    		int index = getSelection();
    		String fontName = itemList.get(index);
    		GlobalData.globalTheme.fontName = fontName;
    		// The font number is derived from the chosen name, so fontName and fontNr stay
    		// consistent when stored.
    		GlobalData.globalTheme.fontNr = GlobalData.globalTheme.getFontNr(GlobalData.globalTheme.fontName);
    			
    		GlobalData.globalTheme.clearFontBuffer();
    		GlobalData.updateSettingCells = true;
    		GlobalData.setBackgroundAlertColors();
    	
			GlobalData.storeSettings();

			if (GlobalData.tabhostController != null)
			{
				GlobalData.tabhostController.setTab(0);
				GlobalData.tabhostController.setTab(1);
			}
    	}
    	break;
    	
        default:
        	break;    		
    	}
    }
    
    void restartApp()
    {
    	Intent intent = mainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mainActivity.getBaseContext().getPackageName());
    	// Relaunches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes activities
    	// above an existing instance of it.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
	
	private String NSLocalizedString(int id)
	{
		return getResources().getString(id);
	}
	
	////////////////////////////
	/////////////// Adapter 
	/// /////////////////////
	
	void buildItemAdapter()
	{
		// Build list with offset
		String[] Ids = new String [itemList.size()+(itemOffset*2)];
	
		// Example: items A, B, C with itemOffset 2 give "- - A B C - -", of length 3+2*2=7, and
		// real item k sits at padded index k+2.
		int i = 0;
		for (i = 0; i < itemOffset; i++)
			Ids[i] = "-";
		
		for (i = itemOffset; i < Ids.length-itemOffset;i++)
			Ids[i] = itemList.get(i-itemOffset);

		for (i = Ids.length-itemOffset; i < Ids.length; i++)
			Ids[i] = "-";
		
		// Set adapter
    	pickerAdapter = new RMPickerCell (mainActivity, R.layout.rm_picker_cell, Ids); 
        pickerWheel.setAdapter(pickerAdapter);
	}

	void buildTypeFaceList()
	{
		// Typefaces are built only for the font list; tfList mirrors the padded Ids so
		// RMPickerCell can index it by row position.
		if (listType == 2)
		{
			pickerAdapter.useTextAsFont = true;
			Typeface tfDefault = Typeface.create(Typeface.DEFAULT , Typeface.NORMAL); 
	
			tfList = new ArrayList<Typeface>();
			
			int i = 0;
			for (i = 0; i < itemOffset; i++)
				tfList.add(tfDefault);
	
			for (String strText : itemList)
			{
				try
				{
					// Each item is taken as a file name under /system/fonts; a file that fails to
					// load gets the default typeface, so the list stays aligned with the rows.
					String fontNamePathStr = "/system/fonts/"+ strText;
					Typeface tf = Typeface.createFromFile(fontNamePathStr);
					tfList.add(tf);
				}
				catch (Exception e)
				{
					Typeface tf = Typeface.create(Typeface.DEFAULT ,Typeface.NORMAL);
					tfList.add(tf);
					RMDbgLog.e("RMINFO", "Exception buildTypeFaceList: " + e + " Name: "+strText);
				}
			}
			
			// Add End offst
			for (i = 0; i < itemOffset; i++)
				tfList.add(tfDefault);
		}
	}
	
	void setAdapterSelection(int index)
	{
		// Converts an itemList index to the padded adapter index; getAdapterSelection returns the
		// index unconverted, which is why the idle handler subtracts itemOffset.
		pickerAdapter.selectedIndex = itemOffset+index;
	}
	
	int getAdapterSelection()
	{
		return pickerAdapter.selectedIndex;
	}
	
	int getSelection()
	{
		return itemSelected;
	}

   /**
    * Draws each padded wheel row, reading itemOffset and tfList from the enclosing fragment and
    * marking the row at selectedIndex.
    */
   public class RMPickerCell extends ArrayAdapter<String> {

		private final String[] Ids;
	    private final Context context;
	    private final int rowResourceId;

	    public boolean useTextAsFont = false;
	    /**
	     * -1 marks no row; the fragment sets it to a padded index before the wheel is shown.
	     */
	    public int selectedIndex = -1;
	    public float fontSizeInDP = 30;
	    
	    public RMPickerCell (Context context, int rowResourceId, String[] names) {

			super(context, rowResourceId, names);

			this.Ids=names;
			
			this.context=context;
			this.rowResourceId = rowResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rtn;
			try
			{
				rtn = getViewX(position,convertView,parent);
			}
			catch (Exception ex)
			{
				// If a row fails, the error is reported and a recycled or freshly inflated row is
				// returned unchanged, so the list keeps drawing.
				RMDbgLog.e("RMINFO","Dashboard: " + position + "getView Exception: " + ex.getMessage());
				GlobalData.showErrorPage(false,"Dashboard: " + position + " getView Exception: " + ex.toString(),context);
	
				View rowView=convertView;
				
				if (rowView == null)
				{
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(rowResourceId, parent, false);
				}
				
				rtn = rowView;
			}
			
			
			return rtn;
		}
		
		public View getViewX(int position, View convertView, ViewGroup parent) {
		
			{
					// Recycle Code
					View rowView=convertView;

					if (rowView == null)
					{
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						rowView = inflater.inflate(rowResourceId, parent, false);
						// The holder is attached only when a row is inflated; recycled views
						// already carry it from an earlier call.
						ViewHolder viewHolder = new ViewHolder();
						viewHolder.textViewDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMPickerCell_TextDescription);
						rowView.setTag(viewHolder);
					}
	
	        		ViewHolder cell = (ViewHolder) rowView.getTag();

	        		int row = position;

					Resources r = context.getResources();
	    			// 30 dp is converted to pixels for this screen's density and used both as the
	    			// text size and as the cap of the auto-resizing text.
	    			float fontSizeInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(int)fontSizeInDP, r.getDisplayMetrics());  				
 
	    			String strText = Ids[position];
					// Only real items get colors; placeholder rows at either end get transparent
					// text, so the "-" fillers take up space but stay invisible.
					if ((row >= itemOffset) && (row < Ids.length-itemOffset))
					{
						if (useTextAsFont)
						{	
							// Indexed by the padded position, which matches because tfList has the
							// same itemOffset padding at both ends.
							Typeface tf = tfList.get(position);
							cell.textViewDescription.setTypeface(tf);
						}
	    			
						// Mark current
						if (selectedIndex == row)
						{
							// Red marks the row the scroll listener last chose; all other real
							// rows are black.
							cell.textViewDescription.setTextColor(Color.RED);
						}
						else
							cell.textViewDescription.setTextColor(Color.BLACK);
					}
					else
					{
						cell.textViewDescription.setTextColor(Color.TRANSPARENT);
					}

					// 5. set Text
					cell.textViewDescription.setLineSpacing(0.0f, 1.0f);
					cell.textViewDescription.setGravity(Gravity.CENTER);
					cell.textViewDescription.setTextSize(fontSizeInPixel);
					cell.textViewDescription.setLines(1);
					cell.textViewDescription.setMaxTextSize(fontSizeInPixel);
					// Every row is forced to a single centered line, and the spaces pad the text
					// on both sides.
					cell.textViewDescription.setText(" " + strText + " ");
			 
					return rowView;
			}
		}
		
		class ViewHolder 
		{
		    public AutoResizeTextView textViewDescription;
		}

   }

}
