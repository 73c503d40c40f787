/*
 * Fills the rows of a humidity monitor sensor's detail list. Each position maps to one of seven
 * cell kinds: temperature, humidity, add-alert, alert or info line, graph, scroll hint and history
 * record. A builder inflates the matching layout, keeps a view holder in the view's tag and fills
 * it. Row positions shift with the number of humidity average alerts and coupled temperature
 * sensors. The static flag RMGlobalData.DASHBOARD_FULL_BG_COLOR picks one of two layouts in both
 * getItemViewType and getView. Data is read from the parent view controller; the graph cell writes
 * the chosen time range back to it, and taps open alert editor fragments.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewControllerFrag;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTriangle;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every builder receives convertView and reuses it only when its tag holds that builder's own
 * holder class, compared by class name. A view inflated for another cell kind is therefore never
 * filled through the wrong holder.
 */
public class RMHumidityMonitorCellFrag extends ArrayAdapter<String> {

	// data
	private final Context context; 
	/**
	 * Parsed as an integer for each position and reduced by one to give the row index handed to
	 * every cell builder. The cell type is computed from the raw position instead, so both agree
	 * only when Ids[position] is position + 1.
	 */
	private final String[] Ids; // Measuremnt index + 1	
	/**
	 * Only handed on to ArrayAdapter; every builder inflates its own layout resource instead.
	 */
	private final int rowResourceId;
	private final int tableWidth;
	private final ENUM_SENSOR_TYPE sensorType;
	private final boolean addExportElements;
	/**
	 * Forwarded in the argument bundle of both alert editor fragments.
	 */
	private final int sensorDashboardIndex;

	/**
	 * Cell kinds, returned to the list as view type ids. They must stay within 0..6 because
	 * getViewTypeCount reports 7. The TEMP and HUM values double as the row numbers of the first
	 * two rows.
	 */
	private final static int HUMIDITY_MONITOR_CELL_TEMP = 0;
	private final static int HUMIDITY_MONITOR_CELL_HUM = 1;
	private final static int HUMIDITY_MONITOR_CELL_ADD = 2;
	private final static int HUMIDITY_MONITOR_CELL_ALERT_INFO = 3;
	private final static int HUMIDITY_MONITOR_CELL_GRAPH = 4;
	private final static int HUMIDITY_MONITOR_CELL_SCROLL = 5;
	private final static int HUMIDITY_MONITOR_CELL_HISTORY = 6;
	/**
	 * Overwritten by every call of either getItemViewType variant, so it only holds the type of
	 * the last position asked for.
	 */
	int type;


	// views
	RMHumidityMonitorStartViewControllerFrag parentVC; 
	/**
	 * The application object cast to RMGlobalData; the cast throws ClassCastException if the app's
	 * Application class is of another type.
	 */
	RMGlobalData GlobalData;


	/**
	 * parentViewController must be non-null and already hold its sensor record. getItemViewType
	 * and every builder dereference it, and the type methods read parentVC.sensorDeviceRec
	 * directly.
	 */
	public RMHumidityMonitorCellFrag(Context context, int rowResourceId, String[] objects, int width, 
			ENUM_SENSOR_TYPE aSensorType, boolean aAddExportElements, int aSensorDashboardIndex,
			RMHumidityMonitorStartViewControllerFrag parentViewController) 
	{
		super(context, rowResourceId, objects);
		this.context = context;
		Ids = objects;
		this.rowResourceId = rowResourceId;
		tableWidth = width;
		sensorType = aSensorType;
		addExportElements = aAddExportElements; 
		sensorDashboardIndex = aSensorDashboardIndex;
		parentVC = parentViewController;
		// Same cast as in the field comment; the builders repeat it locally into a variable of the
		// same name.
		GlobalData = (RMGlobalData) context.getApplicationContext();
	}	

	/**
	 * Resolves a string resource through this adapter's context, so the text follows the resources
	 * chosen for the current locale.
	 */
	private String NSLocalizedString(int resId) 
	{ 
		return context.getResources().getString(resId); 
	}

	/********************* getItemViewType *********************************************/

	// return the view type for the current index positon 
	// override this for every new view type
	@Override
	public int getItemViewType(int position) 
	{
		int typeReturn;

		// The same flag selects the builder variant in getView, so each type is always built by
		// the builder of the matching layout.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			typeReturn = getItemViewTypeMobileAlerts(position);
		}
		else {
			typeReturn = getItemViewTypeWeatherHub(position);
		}

		return  typeReturn;
	} 


	// MobileAlerts app version
	// return the view type for the current index positon 
	// for different devices we have different cells
	public int getItemViewTypeMobileAlerts(int position)
	{
		// default: history row
		this.type = HUMIDITY_MONITOR_CELL_HISTORY;

		// get row
		int row = position;
		// Layout for this variant, with c coupled temperature sensors and a alerts. Rows 0 and 1
		// are temperature and humidity, and row 2 is the info line when c > 0. Rows 2 + c to 1 + c
		// + a are alert lines, or one add-alert row at 2 + c when a is 0. The graph follows at 2 +
		// c + max(a, 1), then the scroll hint, then history for every row beyond.
		int nrOfAlertsSet = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
		int numberOfAlertCells = nrOfAlertsSet;
		// With no alert set there is still one row, the add-alert cell. Padding the count keeps
		// the graph and scroll rows below it.
		if (numberOfAlertCells == 0) numberOfAlertCells += 1; // for add alert without value
		
		// Rows 0 and 1 are fixed; none of the later range tests can reach them because those tests
		// start at row 2.
		if (row == HUMIDITY_MONITOR_CELL_TEMP)  this.type = HUMIDITY_MONITOR_CELL_TEMP;
		if (row == HUMIDITY_MONITOR_CELL_HUM)  this.type = HUMIDITY_MONITOR_CELL_HUM;

		int nrOfCoupledTemperatureSensors = parentVC.isTemperatureSensorCoupled();
		
		// humidity info cell when a temperature sensor is coupled
		if (row  ==  HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 1) {
			// Only the first row after humidity becomes the info line; with c > 1 the extra rows
			// up to 1 + c match none of the tests and keep the history type.
			if (nrOfCoupledTemperatureSensors > 0) {
				this.type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
			}
		}
		
		// Worked example with c = 1 and a = 2. Row 2 is the info line. Rows 3 and 4 fall in 3..5
		// and are below 5, so they become alert lines. Row 5 is in the range but not below 5,
		// keeps the history default here, and is turned into the graph by the next test. Row 6 is
		// the scroll hint and row 7 the first history row.
		if ((row >= HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 1 + nrOfCoupledTemperatureSensors) && 
				(row <= HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 1 + nrOfCoupledTemperatureSensors + nrOfAlertsSet)) {
			// With a = 0 the range is the single row 2 + c, which becomes the add-alert cell.
			if (nrOfAlertsSet == 0) {
				this.type = HUMIDITY_MONITOR_CELL_ADD;
			}
			else if (row < HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 1 + nrOfCoupledTemperatureSensors + nrOfAlertsSet)
			{
				this.type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
			}
		}
		// Uses the padded count, so with a = 0 and c = 0 the graph is row 3, the scroll hint row 4
		// and history starts at row 5.
		if (row == HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 1 + nrOfCoupledTemperatureSensors + numberOfAlertCells) {
			this.type = HUMIDITY_MONITOR_CELL_GRAPH;
		}
		// The scroll hint always sits directly below the graph.
		if (row == HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 2 + nrOfCoupledTemperatureSensors + numberOfAlertCells) {
			this.type = HUMIDITY_MONITOR_CELL_SCROLL;
		}

		return this.type;
	}


	// WeatherHub app version
	// return the view type for the current index positon 
	public int getItemViewTypeWeatherHub(int position)
	{
		// default: history row
		this.type = HUMIDITY_MONITOR_CELL_HISTORY;

		// get row
		int row = position;
		// Layout for this variant: rows 0 and 1 temperature and humidity, row 2 the graph, rows 3
		// to 2 + a alert lines or one add-alert row at 3 when a is 0, the scroll hint at 3 +
		// max(a, 1), and history below. Coupled temperature sensors do not move any row here.
		int nrOfAlertsSet = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
		int numberOfAlertCells = nrOfAlertsSet;
		if (numberOfAlertCells == 0) numberOfAlertCells += 1; // for add alert without value

		if (row == HUMIDITY_MONITOR_CELL_TEMP)  this.type = HUMIDITY_MONITOR_CELL_TEMP;
		if (row == HUMIDITY_MONITOR_CELL_HUM)  this.type = HUMIDITY_MONITOR_CELL_HUM;

		// HUM + 1 is 2, so the graph comes right after the two value rows, before the alerts.
		if (row == HUMIDITY_MONITOR_CELL_HUM + 1) {
			this.type = HUMIDITY_MONITOR_CELL_GRAPH;
		}

		// The range runs inclusively up to 3 + a, one past the last alert. With a > 0 that row is
		// re-typed as the scroll hint by the test below, so that test must stay after this one.
		// Example a = 2: rows 3 and 4 are alerts, row 5 is the scroll hint and row 6 the first
		// history row.
		if ((row >= HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 2) && 
				(row <= HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 2 + nrOfAlertsSet)) {
			if (nrOfAlertsSet == 0) {
				this.type = HUMIDITY_MONITOR_CELL_ADD;
			}
			else
			{
				this.type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
			}
		}
		// Padded count again: with a = 0 the add-alert row is 3 and the scroll hint 4.
		if (row == HUMIDITY_MONITOR_CELL_TEMP + HUMIDITY_MONITOR_CELL_HUM + 2 + numberOfAlertCells) {
			this.type = HUMIDITY_MONITOR_CELL_SCROLL;
		}

		return this.type;
	}

	@Override
	public int getViewTypeCount()
	{
		// One view type per cell kind constant 0..6; the list keeps a separate recycling pool per
		// type, so convertView normally already matches the requested kind.
		return 7;
	}


	/********************* getView *********************************************/

	// return the view for index positon 
	// for different devices we have different cells
	// To add change views perform following steps
	// 1. Add a new view in list xml
	// 2. Add a new static class that represents the xml object and the variables
	// 3. add view creation here 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView;
		// Same flag as in getItemViewType, so the builder variant always matches the row layout
		// used for the type.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			rowView = getViewMobileAlerts(position, convertView, parent);
		}
		else {
			rowView = getViewWeatherHub(position, convertView, parent);
		}

		// Builders for unknown types are never called, so such a position would get convertView
		// back unchanged.
		return rowView;
	}
	
	/**
	 * Routes each position to its builder for the full-background layout.
	 */
	public View getViewMobileAlerts(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView; 
		int row;

		// row is the Ids entry minus one; the builders use it, while the type below is derived
		// from position.
		row = Integer.parseInt(Ids[position]);
		row -= 1;

		// get the right type 
		int type = this.getItemViewType(position);

		switch (type)
		{
		// Temperature and humidity share one builder, which tells them apart by row 0 or 1.
		case HUMIDITY_MONITOR_CELL_TEMP:
			rowView = createMinMaxCellType12(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_HUM:
			rowView = createMinMaxCellType12(row, rowView, parent); 
			break;

		// Add-alert and alert-line cells share one builder; the cell type argument selects which
		// content it fills in.
		case HUMIDITY_MONITOR_CELL_ADD:
			rowView = createAddAlertCell(row, rowView, parent, HUMIDITY_MONITOR_CELL_ADD); 
			break;

		case HUMIDITY_MONITOR_CELL_ALERT_INFO:
			rowView = createAddAlertCell(row, rowView, parent, HUMIDITY_MONITOR_CELL_ALERT_INFO); 
			break;

		// Graph, scroll and history builders are shared with the WeatherHub variant, and they
		// check the layout flag themselves where their content differs.
		case HUMIDITY_MONITOR_CELL_GRAPH:
			rowView = setGUIAndValuesForGraph2(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_SCROLL:
			rowView = setGUIAndValueForScrollInfo(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_HISTORY:
			rowView = setHistoryForType_12(rowView, parent, row);
			break;


		default:
			break;
		}

		return rowView;
	}

	
	/**
	 * Same routing as getViewMobileAlerts except that temperature and humidity use the second
	 * min/max layout with dew point and ventilation areas.
	 */
	public View getViewWeatherHub(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView; 
		int row;

		row = Integer.parseInt(Ids[position]);
		row -= 1;

		// get the right type 
		int type = this.getItemViewType(position);

		switch (type)
		{
		case HUMIDITY_MONITOR_CELL_TEMP:
			// Both value rows use the WeatherHub min/max builder; its row argument selects
			// temperature or humidity content.
			rowView = createMinMaxCellType12WeatherHub(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_HUM:
			rowView = createMinMaxCellType12WeatherHub(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_ADD:
			rowView = createAddAlertCell(row, rowView, parent, HUMIDITY_MONITOR_CELL_ADD); 
			break;

		case HUMIDITY_MONITOR_CELL_ALERT_INFO:
			rowView = createAddAlertCell(row, rowView, parent, HUMIDITY_MONITOR_CELL_ALERT_INFO); 
			break;

		case HUMIDITY_MONITOR_CELL_GRAPH:
			rowView = setGUIAndValuesForGraph2(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_SCROLL:
			rowView = setGUIAndValueForScrollInfo(row, rowView, parent); 
			break;

		case HUMIDITY_MONITOR_CELL_HISTORY:
			rowView = setHistoryForType_12(rowView, parent, row);
			break;


		default:
			break;
		}

		return rowView;
	}


	/********************* ViewHolderHumidityMonitorGraphFrag *********************************************/

	static class ViewHolderHumidityMonitorGraphFrag 
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelLeft;
		public LinearLayout labelSegmentBackground;
		public SegmentedRadioGroup segmentTimeRange;
		RadioButton segmentButton1;
		RadioButton segmentButton2;
		RadioButton segmentButton3;
		RadioButton segmentButton4;
		RelativeLayout relativeLayoutGraph;
		public ImageView imageGraph;
		public RMMultiDrawView multidrawViewGraph;
		public int row = 0;

		public int selectedSegmentIndex = 0;
		/**
		 * Set on every bind so the width check posted below can reach the parent controller
		 * through the holder.
		 */
		RMHumidityMonitorStartViewControllerFrag parentVC = null;
	}

	// set the values for the graph cells and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	// it works for the different language version
	// android build in list recycling version
	View setGUIAndValuesForGraph2(int position, View rowView, ViewGroup parent)
	{
		// Theme settings read from the application object drive all colours of the segment control
		// and row.
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		// Once the parent keeps a graph view in arrayMultiDrawCell, that first stored view is
		// returned for the graph row and convertView is ignored. The segment control and drawing
		// set-up below therefore only run while that list is empty.
		if (parentVC.arrayMultiDrawCell.size() > 0) {
			rowView = parentVC.arrayMultiDrawCell.get(0);	
		}
		else {
			String classNameViewholder = "";
			// A null view, or one tagged with another holder, is replaced by a fresh inflation of
			// the graph layout.
			if ((rowView != null) && (rowView.getTag() != null)) {
				classNameViewholder = rowView.getTag().getClass().getName();
			}
			if ((rowView == null) || (classNameViewholder.equals(ViewHolderHumidityMonitorGraphFrag.class.getName()) == false)) {

				// inflate the layout
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.rm_humidity_monitor_graph_cell, parent, false);

				ViewHolderHumidityMonitorGraphFrag viewHolder = new ViewHolderHumidityMonitorGraphFrag();

				// set the values
				viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_label_TopSeparator);
				viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_layout_Content);
				viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_label_Left);
				viewHolder.labelSegmentBackground = (LinearLayout)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Layout_Segment);
				viewHolder.segmentTimeRange = (SegmentedRadioGroup)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Segment);
				viewHolder.segmentButton1 = (RadioButton)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_01);
				viewHolder.segmentButton2 = (RadioButton)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_02);
				viewHolder.segmentButton3 = (RadioButton)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_03);
				viewHolder.segmentButton4 = (RadioButton)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_04);
				viewHolder.relativeLayoutGraph = (RelativeLayout)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_layout_Graph);
				viewHolder.imageGraph = (ImageView)rowView.findViewById(R.id.RMHumdidityMonitorGraphCell_image_Graph);
				// Left null here; the drawing is set up through parentVC.initMultiDraw with this
				// row view.
				viewHolder.multidrawViewGraph = null;

				// Storing the holder in the tag lets later binds of a recycled view skip the
				// findViewById lookups.
				rowView.setTag(viewHolder);
			}

			final ViewHolderHumidityMonitorGraphFrag cellGraph = (ViewHolderHumidityMonitorGraphFrag) rowView.getTag();
			cellGraph.parentVC = parentVC;

			// Styling is applied again on every bind, so a recycled graph cell picks up the
			// current theme.
			cellGraph.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

			// The left label is hidden and the segment strip shown, taking the cell background
			// colour of the theme.
			cellGraph.labelLeft.setVisibility(View.GONE);
			cellGraph.labelSegmentBackground.setVisibility(View.VISIBLE);
			cellGraph.labelSegmentBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.BLACK));

			// set theme colors
			cellGraph.segmentTimeRange.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK);
			cellGraph.segmentTimeRange.forceClassicMode = false;
			cellGraph.segmentTimeRange.useInvertedColor = true;
			cellGraph.segmentTimeRange.changeButtonsImages(true);

			// The four segment buttons get localized captions for the selectable time ranges.
			cellGraph.segmentButton1.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_01)); 
			cellGraph.segmentButton2.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_02)); 
			cellGraph.segmentButton3.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_03)); 
			cellGraph.segmentButton4.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_04)); 

			// Maps the parent's stored time range index 0..3 to a segment button; any other value
			// leaves the first button selected.
			int index = parentVC.timeRangeSelectedIndex;
			int selId = cellGraph.segmentButton1.getId();
			switch (index)
			{
			case 0:
				selId = cellGraph.segmentButton1.getId();
				break;
			case 1:
				selId = cellGraph.segmentButton2.getId();
				break;
			case 2:
				selId = cellGraph.segmentButton3.getId();
				break;
			case 3:
				selId = cellGraph.segmentButton4.getId();
				break;
			default:
				break;
			}

			// check runs before the listener is attached, so restoring the selection on a freshly
			// inflated cell does not call actionChannelChanged.
			cellGraph.segmentTimeRange.check(selId);
			// A new listener replaces the previous one on each bind and captures this bind's
			// holder for the colour update at its end.
			cellGraph.segmentTimeRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
					int pos = 0;
					
		            // Walks every segment button to find the checked one. In theme 0 each button's
		            // text is first reset to white and the checked one turned black, so only the
		            // selected caption stays dark.
		            for (int i = 0; i < group.getChildCount(); i++) {
		            	RadioButton segmentButton;
		          		segmentButton = (RadioButton)group.getChildAt(i);
		          		
		        		Context mContext = RMMainRegister.mContext;
		          		if (GlobalData.globalTheme.themeNr == 0) {
		          			segmentButton.setTextColor(Color.WHITE);
		          		}
		                if(((RadioButton) group.getChildAt(i)).getId() == checkedId){
		                	pos = i;
		          			if (GlobalData.globalTheme.themeNr == 0) {
		          				segmentButton.setTextColor(Color.BLACK);
		          			}
		                	RMDbgLog.i("RMINFO", "Radio check index " + pos + " checkedId: " + checkedId);
		                    // Passes the child index, which matches the time range index only
		                    // while the four buttons are the group's only children, in order.
		                    actionChannelChanged(pos);
		                }
		            }
					
		    		// Themes other than 0 recolour all captions through the segment group instead
		    		// of per button.
		    		if (GlobalData.globalTheme.themeNr != 0) {
		    			cellGraph.segmentTimeRange.updateTextColors();
		    		} 
				}
			});	

			final View rowViewForPost = rowView;
			// The width is zero while the list is first laid out, so the multi-draw view can only
			// be created once the image has a real size.
			int width = cellGraph.imageGraph.getWidth(); // full width
			// The parent's multi-draw view is only created from here while it is still null; later
			// binds just restyle the cell.
			if (parentVC.multiDraw == null) {
				if (width > 0) {
					// Already laid out: initialise directly with the true flag and this row view.
					parentVC.initMultiDraw(true, "initDrawViewGraph", rowView);
				}
				else {
					// first initialization of RMMultiDrawView
					// at the view load stage cell width is zero
					// post until new with is valid then initialize
					cellGraph.imageGraph.post(new Runnable() {
						public void run() {
							// Re-posts itself on the view's message queue until layout has given
							// the image a width, then calls initMultiDraw with true and then false
							// on the same row view and hides the placeholder image.
							int width = cellGraph.imageGraph.getWidth();
							if (width == 0) {
								cellGraph.imageGraph.post(this);
								return;
							}
							cellGraph.parentVC.initMultiDraw(true, "initDrawViewGraph", rowViewForPost);
							cellGraph.parentVC.initMultiDraw(false, "initDrawViewGraph", rowViewForPost);
							RMDbgLog.i("RMINFO", "RMHumidityMonitorCellFrag Width = " + width);
							cellGraph.imageGraph.setVisibility(View.INVISIBLE);
						}
					});
				}
			}

			// Fixed 200 dp row height, converted to pixels by rowViewSetHeight.
			rowViewSetHeight(rowView, 200f);

			// Theme 0 uses a black row; other themes leave the row transparent.
			if (GlobalData.globalTheme.themeNr == 0) {
				rowView.setBackgroundColor(Color.BLACK); 
			}
			else {
				rowView.setBackgroundColor(Color.TRANSPARENT); 
			}
		}
		return rowView;
	}// setGUIAndValuesForGraph


	/********************* HistoryForType_12 *********************************************/

	static class ViewHolderHumidityMonitorHistoryCellFrag 
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelDate;
		public ImageView imagesDate;
		public ImageView imagesValue1;
		public TextView labelValue1;
		public ImageView imagesValue2;
		public TextView labelValue2;
		public ImageView imagesValue3;
		public TextView labelValue3;
		public ImageView imagesValue4;
		public TextView labelValue4;
		public LinearLayout ll1;
		public LinearLayout ll2;
		public LinearLayout ll3;
		public LinearLayout ll4;
	}

	// set the values for the history cells and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	// it works for the different language version
	// android build in list recycling version
	View setHistoryForType_12(View rowView, ViewGroup parent, int row)
	{
		// History rows reuse convertView only when its tag is a history holder; otherwise the
		// history layout is inflated and its holder attached.
		String classNameViewholder = "";
		if ((rowView !=null) && (rowView.getTag() != null)) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		if ((rowView == null) || (classNameViewholder.equals(ViewHolderHumidityMonitorHistoryCellFrag.class.getName()) == false)) {
			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_sensor_history_cell, parent, false);

			ViewHolderHumidityMonitorHistoryCellFrag viewHolder = new ViewHolderHumidityMonitorHistoryCellFrag();

			// set the values
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_labelTopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell_layoutContent);
			viewHolder.labelDate = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_Label_Description);
			viewHolder.imagesDate = (ImageView)rowView.findViewById(R.id.RMSensorHistoryCell_Image_Date);
			viewHolder.imagesValue1 = (ImageView)rowView.findViewById(R.id.RMSensorHistoryCell_Image_Value1);
			viewHolder.labelValue1 = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_Label_Value1);
			viewHolder.imagesValue2 = (ImageView)rowView.findViewById(R.id.RMSensorHistoryCell_Image_Value2);
			viewHolder.labelValue2 = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_Label_Value2);
			viewHolder.imagesValue3 = (ImageView)rowView.findViewById(R.id.RMSensorHistoryCell_Image_Value3);
			viewHolder.labelValue3 = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_Label_Value3);
			viewHolder.imagesValue4 = (ImageView)rowView.findViewById(R.id.RMSensorHistoryCell_Image_Value4);
			viewHolder.labelValue4 = (TextView)rowView.findViewById(R.id.RMSensorHistoryCell_Label_Value4);

			viewHolder.ll1 = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell_LayoutValue1);
			viewHolder.ll2 = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell_LayoutValue2);
			viewHolder.ll3 = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell_LayoutValue3);
			viewHolder.ll4 = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell_LayoutValue4);

			rowView.setTag(viewHolder);
		}
		// From here every bind overwrites all texts, colours, images and visibilities, so nothing
		// from a previous record survives recycling.
		final ViewHolderHumidityMonitorHistoryCellFrag cell = (ViewHolderHumidityMonitorHistoryCellFrag) rowView.getTag();

		// set variable
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		// Sensor record, format strings, image names and unit strings all come from the parent
		// controller; index k of each array belongs to value slot k.
		RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
		ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();	
		ArrayList<String> arrayImagesStr = parentVC.getArrayImagesStr();
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

		// set variables 
		int textColor;
		// The warning icon is looked up by name at run time; getIdentifier returns 0 when no
		// drawable of that name exists.
		cell.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));
		// Text colour and row background follow the layout variant; in the WeatherHub variant
		// history rows are always black on white.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			if (GlobalData.globalTheme.themeNr == 0) {
				rowView.setBackgroundColor(GlobalData.globalLigthgreyColor); 
			}
		}
		else {
			textColor = Color.BLACK;
			rowView.setBackgroundColor(Color.WHITE); 
		}

		// set subview fonts
		LinearLayout linlay = (LinearLayout)rowView.findViewById(R.id.RMSensorHistoryCell);
		// rowView becomes whatever setSubviewFonts returns for the inner layout, and that view is
		// what this method returns to the list.
		rowView = GlobalData.globalTheme.setSubviewFonts(linlay);
		GlobalData.globalTheme.setTextColorForSubviews(linlay, textColor);

		// content background
		cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, 0);

		// set cell information
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// All value labels are reset to the normal text colour first; the alarm checks at the end
		// turn single labels red, so a recycled row never keeps an old red label.
		cell.labelValue1.setTextColor(textColor);
		cell.labelValue2.setTextColor(textColor);
		cell.labelValue3.setTextColor(textColor);
		cell.labelValue4.setTextColor(textColor);
		cell.labelDate.setTextColor(textColor);

		// number of values
		ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();	
		// Number of measured values for the sensor type; it decides how many of the four value
		// slots are shown and filled.
		int cnt = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		if (cnt > 1) {
			// With more than one value the labels get a 10 px right margin; all four share the
			// same LayoutParams object taken from the first label.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();
			params.setMargins(0, 0, 10, 0);
			cell.labelValue1.setLayoutParams(params);
			cell.labelValue2.setLayoutParams(params);
			cell.labelValue3.setLayoutParams(params);
			cell.labelValue4.setLayoutParams(params);
		}
		else {
			// A single value gets no margin; only the first label's params are changed since the
			// others stay hidden.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.labelValue1.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			cell.labelValue1.setLayoutParams(params);
		}

		// get measurement record
		int numberOfAlerts = sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
		// Padded to at least 1 to match the single add-alert row shown when no alert is set.
		if (numberOfAlerts == 0) numberOfAlerts += 1; // for add alert cell without any values
		
		// Only the MobileAlerts offset below uses it, because only that layout inserts info rows
		// for coupled sensors.
		int nrOfCoupledTemperatureSensors = parentVC.isTemperatureSensorCoupled();
		
		int measurementIndex;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			// History rows start right after the scroll hint. MobileAlerts uses row - (c + 4 +
			// max(a, 1)); with c = 1 and a = 2 the first history row 7 gives 0. WeatherHub uses
			// row - (max(a, 1) + 4); with a = 2 row 6 gives 0.
			measurementIndex = row - (nrOfCoupledTemperatureSensors + 4 + numberOfAlerts); 
		}
		else  {
			measurementIndex = row - (numberOfAlerts + 4); 
		}

		// measurementIndex must lie inside the measurement list, or get throws
		// IndexOutOfBoundsException; the number of history positions in Ids has to stay within the
		// list length.
		RMHumidityMonitorMeasurementRecord mesRec = sensorDeviceRec.measurementsHumidityMonitor.get(measurementIndex);

		int channelIndex = 0;
		// All four channel positions are read regardless of cnt; only the first cnt are displayed
		// below.
		float value1 = mesRec.getValueForPosition(channelIndex, sensorType);

		channelIndex++;
		float value2 = mesRec.getValueForPosition(channelIndex, sensorType);

		channelIndex++;
		float value3 = mesRec.getValueForPosition(channelIndex, sensorType);

		channelIndex++;
		float value4 = mesRec.getValueForPosition(channelIndex, sensorType);

		// Slots 1 to 3 become INVISIBLE and keep their space in the layout, while slot 4 is GONE
		// and gives its space up.
		if (cnt < 1) {
			cell.ll1.setVisibility(View.INVISIBLE);
		}
		else {
			cell.ll1.setVisibility(View.VISIBLE);
		}
		if (cnt < 2) {
			cell.ll2.setVisibility(View.INVISIBLE);
		}
		else {
			cell.ll2.setVisibility(View.VISIBLE);
		}
		if (cnt < 3) {
			cell.ll3.setVisibility(View.INVISIBLE);
		}
		else {
			cell.ll3.setVisibility(View.VISIBLE);
		}
		if (cnt < 4) {
			cell.ll4.setVisibility(View.GONE);
		}
		else {
			cell.ll4.setVisibility(View.VISIBLE);
		}

		// The same rule is repeated for the value labels inside the slots.
		if (cnt < 1) {
			cell.labelValue1.setVisibility(View.INVISIBLE);
		}
		else {
			cell.labelValue1.setVisibility(View.VISIBLE);
		}
		if (cnt < 2) {
			cell.labelValue2.setVisibility(View.INVISIBLE);
		}
		else {
			cell.labelValue2.setVisibility(View.VISIBLE);
		}
		if (cnt < 3) {
			cell.labelValue3.setVisibility(View.INVISIBLE);
		}
		else {
			cell.labelValue3.setVisibility(View.VISIBLE);
		}
		if (cnt < 4) {
			cell.labelValue4.setVisibility(View.GONE);
		}
		else {
			cell.labelValue4.setVisibility(View.VISIBLE);
		}

		// set the values
		String strFormat;
		// The formatted value text is used as a format pattern with %s appended for the unit, so a
		// value text of 21.5 with unit °C gives 21.5°C. A literal percent sign in the value text
		// would be read as a format specifier.
		if (cnt > 0){
			strFormat = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1);
			strFormat += "%s";
			cell.labelValue1.setText(String.format(strFormat, arrayUnitsStr.get(0)));
			cell.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
		}
		if (cnt > 1){
			strFormat = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, value2);
			strFormat += "%s";
			cell.labelValue2.setText(String.format(strFormat, arrayUnitsStr.get(1)));
			cell.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
		}
		// Slot 3's icon is set for every sensor type; only its text handling varies.
		if (cnt > 2){
			cell.imagesValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
			// For sensor type 04 the third value is shown as one of two texts: 0 selects one
			// string, any other value the other.
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
				if (value3 == 0) {
					cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
				}
				else {
					cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
				}
			}
			else {
				strFormat = GlobalData.getFormattedValueString(2, arrayFormatScrollStr, value3);
				// Type 05 shows the third value as formatted, without a unit.
				if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
					cell.labelValue3.setText(strFormat);
				}
				else {
					strFormat += "%s";
					cell.labelValue3.setText(String.format(strFormat, arrayUnitsStr.get(2)));
				}
			}
		}
		// The fourth slot follows the same value-plus-unit pattern as the first two.
		if (cnt > 3){
			strFormat = GlobalData.getFormattedValueString(3, arrayFormatScrollStr, value4);
			strFormat += "%s";
			cell.labelValue4.setText(String.format(strFormat, arrayUnitsStr.get(3)));
			cell.imagesValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
		}

		boolean show;
		// The triangle icon shows only for records with an alert and stays INVISIBLE otherwise,
		// keeping the date label's position.
		show = mesRec.hasAlert();
		if (show) {
			cell.imagesDate.setVisibility(View.VISIBLE);
		} 
		else {
			cell.imagesDate.setVisibility(View.INVISIBLE);
		}

		// The timestamp is rendered according to the app's global date and time settings.
		cell.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts));

		// A channel's value turns red when its alarm is active in this record or the record marks
		// an alarm start or end event for it.
		if (mesRec.isAlarmActiveInMeasurement(0, sensorType) || (mesRec.isAlarmStartEndEventInMeasurement(0, sensorType))) {
			cell.labelValue1.setTextColor(GlobalData.globalRedColor);
		}		
		if (mesRec.isAlarmActiveInMeasurement(1, sensorType) || (mesRec.isAlarmStartEndEventInMeasurement(1, sensorType))) {
			cell.labelValue2.setTextColor(GlobalData.globalRedColor);
		}
		if (mesRec.isAlarmActiveInMeasurement(2, sensorType) || (mesRec.isAlarmStartEndEventInMeasurement(2, sensorType))) {
			cell.labelValue3.setTextColor(GlobalData.globalRedColor);
		}
		if (mesRec.isAlarmActiveInMeasurement(3, sensorType) || (mesRec.isAlarmStartEndEventInMeasurement(3, sensorType))) {
			cell.labelValue4.setTextColor(GlobalData.globalRedColor);
		}
		
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			rowView.setBackgroundColor(Color.WHITE); 
		}

		return rowView;
	}// setHistory

	/********** helper ****************************************************/
	String getAlertString(UNIT_ENUM_TYPE unitType, float withMin, boolean useMin, float withMax, boolean useMax, ENUM_SENSOR_TYPE sensorType, int index)
	{
		// Stays "?" only for sensor type 04 at index 2 without a max alarm. That case ignores the
		// limits and the min flag and uses one fixed text when the max flag is set.
		String alertText = "?";

		// Temperature background
		if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) && (index == 2)) {
			if (useMax) {
				alertText = NSLocalizedString(R.string.SENSOR_24);
			}
		}
		else {
			// Otherwise the text is built from the active limits: both, min only, or max. When
			// neither flag is set the max text is still produced, using withMax.
			if (useMin && useMax) {
				alertText = String.format(NSLocalizedString(R.string.SENSOR_21), getValueWithUnitString(unitType, withMin, sensorType), getValueWithUnitString(unitType, withMax, sensorType));
			}
			else if (useMin) {
				alertText = String.format(NSLocalizedString(R.string.SENSOR_22), getValueWithUnitString(unitType, withMin, sensorType));
			}
			else {
				alertText = String.format(NSLocalizedString(R.string.SENSOR_23), getValueWithUnitString(unitType, withMax, sensorType));
			}
		}

		return alertText;
	}// getAlertString

	/**
	 * Same three-way choice as getAlertString, but with a different string set and no special case
	 * for type 04; used by the WeatherHub min/max cell.
	 */
	String getAlertString2(UNIT_ENUM_TYPE unitType, float withMin, boolean useMin, float withMax, boolean useMax, ENUM_SENSOR_TYPE sensorType, int index)
	{
		String alertText;
		if (useMin && useMax) {
			alertText = String.format(NSLocalizedString(R.string.SENSOR_36), getValueWithUnitString(unitType, withMin, sensorType), getValueWithUnitString(unitType, withMax, sensorType));
		}
		else if (useMin) {
			alertText = String.format(NSLocalizedString(R.string.SENSOR_37), getValueWithUnitString(unitType, withMin, sensorType));
		}
		else {
			alertText = String.format(NSLocalizedString(R.string.SENSOR_38), getValueWithUnitString(unitType, withMax, sensorType));
		}
		return alertText;
	}// getAlertString2


	/**
	 * Formats one alert limit with the unit string RMGlobalData returns for unitType; only
	 * temperature units are converted first.
	 */
	String getValueWithUnitString(UNIT_ENUM_TYPE unitType, float withValue, ENUM_SENSOR_TYPE sensorType)
	{
		String valueText;

		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		// Temperatures are converted to the user's unit and shown with one decimal. Locale.ENGLISH
		// keeps a dot as decimal separator in every locale, and %5.1f pads to five characters, so
		// 21.0 becomes " 21.0" before the unit.
		if (unitType == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT){
			valueText = String.format(Locale.ENGLISH, "%5.1f%s", getConvertedTemperatue(withValue), GlobalData.deviceGetUnitString(unitType));
		}
		else{
			// Type 05 non-temperature values get no decimals: 45.6 formats as "   46".
			if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
				valueText = String.format(Locale.ENGLISH, "%5.0f%s", withValue, GlobalData.deviceGetUnitString(unitType));
			}
			else {
				valueText = String.format(Locale.ENGLISH, "%5.1f%s", withValue, GlobalData.deviceGetUnitString(unitType));
			}
		}
		return valueText;
	}// getValueWithUnitString

	/**
	 * Input is Celsius; it is returned unchanged while the Celsius setting is on, otherwise
	 * converted by RMGlobalData.getFahrenheitFromCelsius.
	 */
	float getConvertedTemperatue(float TCelsius)
	{
		float converted = TCelsius;

		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		if(GlobalData.setting_Units_use_celsius == false ){
			converted = GlobalData.getFahrenheitFromCelsius(TCelsius);
		}
		return converted;
	}// getConvertedTemperature

	public void actionShowExport() 
	{
	}// actionShowExport

	/************** helper ************************/

	// row method instead of section row method
	void rowViewSetHeight(View rowView, float height)
	{
		// height is in dp and cut to a whole number before conversion; on a display with density
		// 2.0, 200 dp becomes 400 px.
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)height, r.getDisplayMetrics());

		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
		// A view without layout parameters gets new full-width ones; otherwise only the height
		// changes and the params are set again so the view sees the change.
		if (params2 == null) {
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
		}
		else {
			params2.height = (int)px;
			rowView.setLayoutParams(params2);
		}
	}// rowViewSetHeight

	/********************* actionChannelChanged *********************************************/

	void actionChannelChanged(int pos)
	{
		// update scroll values
		parentVC.timeRangeSelectedIndex = pos;
		// The index is stored in the parent before updateTimeRange, so the graph cell restores the
		// same segment when it is bound again.
		parentVC.updateTimeRange(parentVC.timeRangeSelectedIndex);

		// If the parent keeps a graph cell, the multi-draw view is re-initialised with false on
		// it; without a stored cell only the time range is updated.
		if (parentVC.arrayMultiDrawCell.size() > 0) {
			View rowView = parentVC.arrayMultiDrawCell.get(0); // multidraw cell

			parentVC.initMultiDraw(false, "actionChannelChanged", rowView);
		}
	}// actionChannelChanged


	/********************* ViewHolderHumidityMonitorminMaxCell *********************************************/

	static class ViewHolderHumidityMonitorMinMaxCell 
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelLeft;
		public TextView labelValue;
		public TextView labelUnit;
		public TextView labelValueDescription;
		public TextView labelAlert;
		public ImageView imagesPen;
		public ImageView imagesAdd;
		public LinearLayout layoutMinMax;
		public TextView labelMinValue;
		public TextView labelMin;
		public TextView labelMax;
		public TextView labelMaxValue;
		public TextView labelSeparatorMinMax1;
		public TextView labelSeparatorMinMax;
		public TextView labelSeparatorMinMax2;
		public LinearLayout layoutAverage;
		public TextView label3H;
		public TextView label3HValue;
		public TextView label3HSeparator;
		public TextView label24H;
		public TextView label24HValue;
		public TextView label24HSeparator;
		public TextView label7D;
		public TextView label7DValue;
		public TextView label7DSeparator;
		public TextView label30D;
		public TextView label30DValue;		
		/**
		 * Row this holder was last bound to (0 temperature, 1 humidity); the tap listeners read it
		 * at tap time, so recycled views open the right alert.
		 */
		public int row;
	}

	// set the values for the min/max cells and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	// it works for the different language version
	public View createMinMaxCellType12(int row, View convertView, ViewGroup parent)
	{
		String classNameViewholder;
		View rowView = convertView; 
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		classNameViewholder = "";
		if ((rowView !=null) && (rowView.getTag() != null)) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// Reused only when the view is tagged with this holder class; otherwise the min/max layout
		// is inflated fresh.
		if ((rowView == null) || (classNameViewholder.equals(ViewHolderHumidityMonitorMinMaxCell.class.getName())) == false) {
			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_humidity_monitor_minmax_cell, parent, false);

			ViewHolderHumidityMonitorMinMaxCell viewHolder = new ViewHolderHumidityMonitorMinMaxCell();

			// set the values
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Layout_Left);
			viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Left);
			viewHolder.labelValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Value);
			viewHolder.labelUnit = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_LabelUnit);
			viewHolder.labelValueDescription = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_ValueDescription);
			viewHolder.labelAlert = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Alert);
			viewHolder.imagesPen = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Image_Pen);
			viewHolder.imagesAdd = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Image_Plus);
			viewHolder.layoutMinMax = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Layout_MinMax);
			viewHolder.labelMinValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_MinValue);
			viewHolder.labelMin = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Min);
			viewHolder.labelMax = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Max);
			viewHolder.labelMaxValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_MaxValue);
			viewHolder.labelSeparatorMinMax1 = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_White1);
			viewHolder.labelSeparatorMinMax = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Black);
			viewHolder.labelSeparatorMinMax2 = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_White2);

			viewHolder.layoutAverage = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_layout_MinMaxHumidity);
			viewHolder.label3H = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3H);
			viewHolder.label3HValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3HValue);
			viewHolder.label3HSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3HSeparator);
			viewHolder.label24H = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24H);
			viewHolder.label24HValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24HValue);
			viewHolder.label24HSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24HSeparator);
			viewHolder.label7D = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7D);
			viewHolder.label7DValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7DValue);
			viewHolder.label7DSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7DSeparator);
			viewHolder.label30D = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_30D);
			viewHolder.label30DValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_30DValue);
			// All lookups happen once per inflation; later binds only go through the holder.
			rowView.setTag(viewHolder);
		}
		final ViewHolderHumidityMonitorMinMaxCell cell = (ViewHolderHumidityMonitorMinMaxCell) rowView.getTag();

		// Stored on the holder so the listeners below, which fetch the holder from the view tag,
		// always use the current row.
		cell.row = row;

		// set subview fonts
		cell.labelLeft.setText("");
		int textColor;

		// With the full-background flag the left label is hidden; otherwise it gets the standard
		// width and black text is used.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			// colors
			int redBgColor = GlobalData.globalRedColor;
			int greenBgColor = GlobalData.globalGreenColor;
			int yellowBgColor = GlobalData.globalYellowColor;
			int orangeBgColor = GlobalData.globalOrangeColor;
			cell.labelLeft.setVisibility(View.GONE);
		}
		else {
			textColor = Color.BLACK;
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		}
		// Fonts and text colour are set for the whole content layout first; the alert branches
		// below override single labels afterwards.
		GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
		GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

		// All arrays come from the parent controller and are indexed by row; the humidity row also
		// reads format and unit entries 2 to 5.
		RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
		ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();	
		ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();	
		ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();	
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
		ArrayList<UNIT_ENUM_TYPE> arrayUnits = parentVC.getArrayUnits();

		// set variables 
		String strVal = "?";
		String strValMin = "?";
		String strValMax = "?";

		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// The content starts with a green milk-glass background; the measurement branches replace
		// it with red, green or yellow.
		cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor); 

		// clear colors for theme change
		cell.labelValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelUnit.setBackgroundColor(Color.TRANSPARENT);
		cell.labelValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelUnit.setBackgroundColor(Color.TRANSPARENT);
		// arrayValueDescriptions must hold an entry at index row.
		cell.labelValueDescription.setText(arrayValueDescriptions.get(row));

		// set colors for min max label background 
		int minMaxBgColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
		cell.labelMin.setBackgroundColor(minMaxBgColor);
		cell.labelMinValue = (TextView) GlobalData.globalTheme.setCornerRadiusBackground(cell.labelMinValue, 3, minMaxBgColor);
		cell.labelMax.setBackgroundColor(minMaxBgColor);
		cell.labelMaxValue = (TextView) GlobalData.globalTheme.setCornerRadiusBackground (cell.labelMaxValue, 12, minMaxBgColor);
		
		// colors for min/max and value
		cell.labelMin.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
		cell.labelMinValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(Color.BLUE));
		cell.labelMax.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK));
		cell.labelMaxValue.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));
		
		cell.labelSeparatorMinMax1.setBackgroundColor(minMaxBgColor);
		cell.labelSeparatorMinMax2.setBackgroundColor(minMaxBgColor);

		cell.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_05));
		cell.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_06));

		cell.label3H.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_01));
		cell.label24H.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_02));
		cell.label7D.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_03));
		cell.label30D.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_04));

		// The average block is shown for row 1 only and hidden for the temperature row 0.
		if (row == 0) {
			cell.layoutAverage.setVisibility(View.GONE);
		}
		else {
			cell.layoutAverage.setVisibility(View.VISIBLE);
		}
		// The average block is styled on every bind, even while it is hidden.
		cell.layoutAverage = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground (cell.layoutAverage, 240, minMaxBgColor);
		
		int minMaxInfoColor = GlobalData.globalTheme.getTextColorForMinMaxInfo(Color.BLACK);
		cell.label3H.setTextColor(minMaxInfoColor);
		cell.label3H.setBackgroundColor(Color.TRANSPARENT);
		cell.label3HValue.setBackgroundColor(Color.TRANSPARENT);

		cell.label24H.setTextColor(minMaxInfoColor);
		cell.label24H.setBackgroundColor(Color.TRANSPARENT);
		cell.label24HValue.setBackgroundColor(Color.TRANSPARENT);

		cell.label7D.setTextColor(minMaxInfoColor);
		cell.label7D.setBackgroundColor(Color.TRANSPARENT);
		cell.label7DValue.setBackgroundColor(Color.TRANSPARENT);

		cell.label30D.setTextColor(minMaxInfoColor);
		cell.label30D.setBackgroundColor(Color.TRANSPARENT);
		cell.label30DValue.setBackgroundColor(Color.TRANSPARENT);

		// One separator colour is shared by the average dividers and the min/max divider.
		int seperatorBackgroundColor = GlobalData.globalTheme.getBackgroundColorForSeparator(Color.BLACK);
		cell.label3HSeparator.setBackgroundColor(seperatorBackgroundColor);
		cell.label24HSeparator.setBackgroundColor(seperatorBackgroundColor);
		cell.label7DSeparator.setBackgroundColor(seperatorBackgroundColor);
		cell.labelSeparatorMinMax.setBackgroundColor(seperatorBackgroundColor);

		// With at least one measurement, the first record supplies the current values. Without
		// any, the cell turns into a yellow warning and the value and min/max texts keep their "?"
		// defaults.
		if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {
			RMHumidityMonitorMeasurementRecord mesRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
			int channelIndex = 0;
			// Positions 0 and 1 hold the values shown by rows 0 and 1, and positions 2 to 5 feed
			// the four average labels of row 1.
			float value1 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value2 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value3 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value4 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value5 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value6 = mesRec.getValueForPosition(channelIndex, sensorType);

			// hasAlert is only set inside the two row cases; any other row leaves the colours from
			// above.
			boolean hasAlert;
			int alertTextColor; 

			// channels
			alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

			// set the cell text
			switch (row)
			{
			case 0: 
				strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value1); 
				// The row turns red with the alert text colour when the alarm counts as active for
				// this record and the settings change time, and green otherwise.
				hasAlert = mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, sensorDeviceRec.lastSettingsChangedTime);
				if (hasAlert){
					cell.labelValue.setTextColor(alertTextColor);
					cell.labelUnit.setTextColor(alertTextColor);
					rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor); 
				}
				else {
					rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor); 
				}
				// Min and max come from the parent's temperature fields, formatted with the scroll
				// format and followed by the row's unit.
				strValMin = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.temperatureValueMin);
				strValMin += arrayUnitsStr.get(row);
				strValMax = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.temperatureValueMax);
				strValMax += arrayUnitsStr.get(row);
				break;

			case 1: 
				// Same pattern as row 0, using the humidity value and the parent's humidity min
				// and max.
				strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value2); 
				hasAlert = mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, sensorDeviceRec.lastSettingsChangedTime);
				if (hasAlert){
					cell.labelValue.setTextColor(alertTextColor);
					cell.labelUnit.setTextColor(alertTextColor);
					rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor); 
				}
				else {
					rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
					cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor); 
				}
				strValMin = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.humidityValueMin);
				strValMin += arrayUnitsStr.get(row);
				strValMax = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.humidityValueMax);
				strValMax += arrayUnitsStr.get(row);

				String strAverage;
				// The averages use the ID12 formatter with format and unit entries 2 to 5, and
				// each label is coloured by the record's humidity colour for its value.
				strAverage = GlobalData.getFormattedValueStringID12(2, arrayFormatStr, value3); 
				strAverage += arrayUnitsStr.get(2);
				cell.label3HValue.setText(strAverage);
				cell.label3HValue.setTextColor(mesRec.getColorForHumidity(value3));
				cell.label3HValue.setIncludeFontPadding(false);

				strAverage = GlobalData.getFormattedValueStringID12(3, arrayFormatStr, value4); 
				strAverage += arrayUnitsStr.get(3);
				cell.label24HValue.setText(strAverage);
				cell.label24HValue.setTextColor(mesRec.getColorForHumidity(value4));
				cell.label24HValue.setIncludeFontPadding(false);

				strAverage = GlobalData.getFormattedValueStringID12(4, arrayFormatStr, value5); 
				strAverage += arrayUnitsStr.get(4);
				cell.label7DValue.setText(strAverage);
				cell.label7DValue.setTextColor(mesRec.getColorForHumidity(value5));
				cell.label7DValue.setIncludeFontPadding(false);

				strAverage = GlobalData.getFormattedValueStringID12(5, arrayFormatStr, value6); 
				strAverage += arrayUnitsStr.get(5);
				cell.label30DValue.setText(strAverage);
				cell.label30DValue.setTextColor(mesRec.getColorForHumidity(value6));
				cell.label30DValue.setIncludeFontPadding(false);
				break;
			default:
				break;
			}// switch
		}
		else {
			// warning
			int warningTextColor = GlobalData.globalTheme.getCellTextWarningColor(textColor);
			cell.labelValue.setTextColor(warningTextColor);
			cell.labelUnit.setTextColor(warningTextColor);
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalYellowColor);
		}
		
		// The value text and unit text are set for every outcome, including the "?" default.
		cell.labelValue.setText(strVal);
		cell.labelValue.setIncludeFontPadding(false);
		ViewGroup.MarginLayoutParams valueMargins = (ViewGroup.MarginLayoutParams) cell.labelValue.getLayoutParams();  
		valueMargins.setMargins(0, 0, 0, 0);

		cell.labelUnit.setText(arrayUnitsStr.get(row));
		// Lifts the smaller unit text by 40 % of the size difference: value text 60 px and unit
		// text 20 px give a 16 px bottom margin.
		int delta = (int)((cell.labelValue.getTextSize() - cell.labelUnit.getTextSize()) * 0.4f);
		ViewGroup.MarginLayoutParams unitMargins = (ViewGroup.MarginLayoutParams) cell.labelUnit.getLayoutParams();  
		unitMargins.setMargins(0, 0, 0, delta);
		
		cell.labelMinValue.setText(strValMin);		
		cell.labelMaxValue.setText(strValMax);		

		// display the alert info
		String alertText;
		boolean show;
		// show is true when an alert is set for this row; it chooses the pen icon and the alert
		// text over the add icon and the default text.
		show = sensorDeviceRec.alarmSettingsHumidityMonitor.isAlertActive(row, sensorType);
		alertText = "";
		switch (row)
		{
		case 0: 
			// Row 0 passes the ts1 low and high limits with their active flags, row 1 the h1
			// limits.
			alertText = getAlertString(arrayUnits.get(row), 
					sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarmactive, 
					sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarmactive,
					sensorType, row);
			break;
		case 1: 
			alertText = getAlertString(arrayUnits.get(row), 
					sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarmactive, 
					sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarmactive,
					sensorType, row);
			break;
		default:
			break;
		}

		// Add and pen icons are mutually exclusive; both stay INVISIBLE rather than GONE, so the
		// layout keeps their space.
		if (show) {
			cell.imagesAdd.setVisibility(View.INVISIBLE);
		} 
		else {
			cell.imagesAdd.setVisibility(View.VISIBLE);
		}

		if (show) {
			cell.imagesPen.setVisibility(View.VISIBLE);
		} 
		else {
			cell.imagesPen.setVisibility(View.INVISIBLE);
		}


		// Without an alert the label shows a fixed string instead of the limits.
		if (show == false) {
			cell.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
		}
		else {
			cell.labelAlert.setText(alertText);
		}
		cell.labelAlert.setTextColor(textColor);

		// Every tappable view carries the holder as its tag; the listeners read cell.row from it
		// when tapped.
		cell.labelAlert.setTag(cell);
		cell.imagesAdd.setTag(cell);
		cell.imagesPen.setTag(cell);

		// Label, add icon and pen icon all open the same alert editor for the row.
		cell.labelAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell cell = (ViewHolderHumidityMonitorMinMaxCell) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		cell.imagesAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell cell = (ViewHolderHumidityMonitorMinMaxCell) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		cell.imagesPen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell cell = (ViewHolderHumidityMonitorMinMaxCell) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		cell.layoutMinMax.setTag(cell);

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			rowView.setBackgroundColor(Color.WHITE); 
		}
		
		// Row heights in dp: 90 for temperature and 125 for humidity, which also shows the
		// averages.
		float height = 90;
		if (row == 1) {
			height = 125;
		}

		rowViewSetHeight(rowView, height);

		return rowView;
	}// minMaxCellType12


	/********************* ViewHolderHumidityMonitorminMaxCell2 *********************************************/


	static class ViewHolderHumidityMonitorMinMaxCell2 
	{
		public TextView labelTopSeparator;
		public TextView labelLeft;
		public TextView labelValue;
		public TextView labelUnit;
		public TextView labelValueDescription;
		public TextView labelAlert;
		public LinearLayout layoutImagePen;
		public ImageView imagesPen;
		public LinearLayout layoutImageAdd;
		public ImageView imagesAdd;
		public LinearLayout layoutMinMax;
		public TextView label24h;
		public TextView labelMin;
		public TextView labelMinValue;
		public TextView labelMinUnit;
		public TextView labelMax;
		public TextView labelMaxValue;
		public TextView labelMaxUnit;

		public LinearLayout labelHumidityRecommandationBackground;
		public TextView labelHumidityBubble;
		public RMTriangle viewTriangle;
		public TextView labelHumidityRecommandation;
		public Button buttonInfo;
		public LinearLayout layoutVentilation;

		public RelativeLayout layoutAbsolut;
		public LinearLayout layoutDewpoint;
		public TextView labelDewpointText;
		
		public LinearLayout layoutContent;
		public int row;
	}

	// set the values for the min/max cells and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	// it works for the different language version
	public View createMinMaxCellType12WeatherHub(int row, View convertView, ViewGroup parent)
	{
		String classNameViewholder;
		View rowView = convertView; 
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		classNameViewholder = "";
		if ((rowView !=null) && (rowView.getTag() != null)) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// Reused only when tagged with this holder class; otherwise the second min/max layout is
		// inflated.
		if ((rowView == null) || (classNameViewholder.equals(ViewHolderHumidityMonitorMinMaxCell2.class.getName()) == false)) {
			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_humidity_monitor_minmax_cell2, parent, false);

			ViewHolderHumidityMonitorMinMaxCell2 viewHolder = new ViewHolderHumidityMonitorMinMaxCell2();

			// set the values
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_TopSeparator);

			viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Left);
			viewHolder.labelValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Value);
			viewHolder.labelUnit = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_LabelUnit);
			viewHolder.labelValueDescription = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_ValueDescription);

			viewHolder.labelAlert = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Alert);
			viewHolder.layoutImagePen = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Pen);
			viewHolder.imagesPen = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Image_Pen);
			viewHolder.layoutImageAdd = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Add);
			viewHolder.imagesAdd = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Image_Plus);
		
			viewHolder.layoutMinMax = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_MinMax);
			viewHolder.label24h = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_24h);
			viewHolder.labelMin = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Min);
			viewHolder.labelMinValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MinValue);
			viewHolder.labelMinUnit = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MinUnit);
			viewHolder.labelMax = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Max);
			viewHolder.labelMaxValue = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MaxValue);
			viewHolder.labelMaxUnit = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MaxUnit);
			
			viewHolder.labelHumidityRecommandationBackground = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Ventilation);
			viewHolder.labelHumidityBubble = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Ventilation_Recommondation);
			// The triangle is created during a later bind, once the layout has screen positions,
			// and then kept on the holder.
			viewHolder.viewTriangle = null;
			viewHolder.labelHumidityRecommandation = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Ventilation_Recommondation);
			viewHolder.buttonInfo = (Button)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_button_Info);
			viewHolder.layoutVentilation = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Ventilation);
		
			viewHolder.layoutAbsolut = (RelativeLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_layout_Absolute);
			viewHolder.layoutDewpoint = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Dewpoint);
			viewHolder.labelDewpointText = (TextView)rowView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Dewpoint_Text);
			rowView.setTag(viewHolder);
		}
		final ViewHolderHumidityMonitorMinMaxCell2 cell = (ViewHolderHumidityMonitorMinMaxCell2) rowView.getTag();

		// Read by the tap listeners through the view tags.
		cell.row = row;

		// set subview fonts
		cell.labelLeft.setText("");
		int textColor = Color.BLACK;

		// All four background values are white, so the row stays white and only the left label
		// carries the status colour.
		int redBgColor = Color.WHITE;
		int greenBgColor = Color.WHITE;
		int yellowBgColor = Color.WHITE;
		int orangeBgColor = Color.WHITE;
		// The left label gets the standard width and acts as the status stripe.
		GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		
		RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();
		ENUM_SENSOR_TYPE sensorType = parentVC.getSensorType();	
		ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();	
		ArrayList<String> arrayFormatScrollStr = parentVC.getArrayFormatScrollStr();	
		ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
		ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();
		ArrayList<UNIT_ENUM_TYPE> arrayUnits = parentVC.getArrayUnits();

		// set variables 
		String strVal = "?";
		String strValMin = "?";
		String strValMax = "?";
		String strUnitMinMax = "?";
		String strDewPointValue = "";

		// Text colours and backgrounds are reset on every bind so recycled rows lose colours from
		// earlier states.
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

		// clear colors for theme change
		cell.labelValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelUnit.setBackgroundColor(Color.TRANSPARENT);
		cell.labelValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelUnit.setBackgroundColor(Color.TRANSPARENT);
		
		cell.labelValue.setTextColor(textColor);
		cell.labelUnit.setTextColor(textColor);
		cell.labelValueDescription.setText(arrayValueDescriptions.get(row));
		cell.labelValueDescription.setTextColor(textColor);
		
		// Min/Max cells
		// clear color
		cell.labelMin.setBackgroundColor(Color.TRANSPARENT);
		cell.labelMinValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelMinUnit.setBackgroundColor(Color.TRANSPARENT);
		cell.labelMax.setBackgroundColor(Color.TRANSPARENT);
		cell.labelMaxValue.setBackgroundColor(Color.TRANSPARENT);
		cell.labelMaxUnit.setBackgroundColor(Color.TRANSPARENT);
		
		cell.labelMin.setTextColor(Color.BLACK);
		cell.labelMinValue.setTextColor(Color.BLACK);
		cell.labelMinUnit.setTextColor(Color.BLACK);
		cell.labelMax.setTextColor(Color.BLACK);
		cell.labelMaxValue.setTextColor(Color.BLACK);
		cell.labelMaxUnit.setTextColor(Color.BLACK);
		
		// Only the temperature row shows the dew point line.
		if (row == 0) {
			cell.layoutDewpoint.setVisibility(View.VISIBLE);
		} 
		else {
			cell.layoutDewpoint.setVisibility(View.GONE);
		}
	
		// With measurements the first record gives the current value and alarm state; without any
		// the stripe reflects the sensor's reachability instead.
		if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {
			RMHumidityMonitorMeasurementRecord mesRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
			int channelIndex = 0;
			float value1 = mesRec.getValueForPosition(channelIndex, sensorType);

			channelIndex++;
			float value2 = mesRec.getValueForPosition(channelIndex, sensorType);

			boolean hasAlert;
			
			// set the cell text
			switch (row)
			{
			case 0: 
				strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value1); 
				// Alarm state uses the settings change time like the other layout; red stripe for
				// an active alarm, green otherwise.
				hasAlert = mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, sensorDeviceRec.lastSettingsChangedTime);
				if (hasAlert){
					rowView.setBackgroundColor(redBgColor);
					cell.labelLeft.setBackgroundColor(GlobalData.globalRedColor);
				}
				else {
					rowView.setBackgroundColor(greenBgColor);
					cell.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);
				}
				
				// The unit for min, max and dew point comes from the row-0 unit string.
				strUnitMinMax = arrayUnitsStr.get(0);
				strValMin = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, parentVC.temperatureValueMin);
				strValMax = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, parentVC.temperatureValueMax);

				// dewpoint
				RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
				// A new empty RMSensorDeviceRecord is created only to call getDewPointTemperature
				// with the record's humidity h and temperature t1. The result is treated as
				// Celsius and converted when the Fahrenheit setting is active.
				float dewpointTemp = (float)devRec.getDewPointTemperature(mesRec.h, mesRec.t1);
				if (GlobalData.setting_Units_use_celsius == false) {
					dewpointTemp = GlobalData.getFahrenheitFromCelsius(dewpointTemp);
				}
				strDewPointValue = GlobalData.getFormattedValueString(0, arrayFormatStr, dewpointTemp);
				// The dew point text keeps "" for row 1, so that row's hidden dew point line shows
				// only the caption.
				strDewPointValue += strUnitMinMax;
				break;
				
			case 1: 
				strVal = GlobalData.getFormattedValueString(row, arrayFormatStr, value2); 
				hasAlert = mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, sensorDeviceRec.lastSettingsChangedTime);
				if (hasAlert){
					rowView.setBackgroundColor(redBgColor);
					cell.labelLeft.setBackgroundColor(GlobalData.globalRedColor);
				}
				else {
					rowView.setBackgroundColor(greenBgColor);
					cell.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);
				}
				// Humidity uses unit entry 1 and the parent's humidity min and max.
				strUnitMinMax = arrayUnitsStr.get(1);
				strValMin = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.humidityValueMin);
				strValMax = GlobalData.getFormattedValueString(row, arrayFormatScrollStr, parentVC.humidityValueMax);
				break;
				
			default:
				break;
			}// switch
		}
		else {
			// Without measurements the stripe is yellow when the sensor was never seen, has a low
			// battery, or was last seen longer ago than the type's timeout. It is orange when an
			// alert was active before, and green otherwise. Example: utc 10000 and timeout 3600
			// make any lastseen below 6400 yellow.
			long utc = System.currentTimeMillis() / 1000; // current utc in seconds
			long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);
			if ((sensorDeviceRec.lastseen < utc - timeoutTimeInSeconds) || (sensorDeviceRec.lowbattery) || (sensorDeviceRec.lastseen == 0)) {
				rowView.setBackgroundColor(yellowBgColor);
				cell.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			}
			else if (sensorDeviceRec.alertwasactive) {
				rowView.setBackgroundColor(orangeBgColor);
				cell.labelLeft.setBackgroundColor(GlobalData.globalOrangeColor);
			}
			else {
				rowView.setBackgroundColor(greenBgColor);
				cell.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);
			}
		}
		
		// set value
		cell.labelValue.setText(strVal);
		cell.labelValue.setIncludeFontPadding(false);
		ViewGroup.MarginLayoutParams valueMargins = (ViewGroup.MarginLayoutParams) cell.labelValue.getLayoutParams();  
		valueMargins.setMargins(0, 0, 0, 0);

		// Unit margins are zeroed here; this layout does not lift the unit as the other variant
		// does.
		cell.labelUnit.setText(arrayUnitsStr.get(row));
		ViewGroup.MarginLayoutParams unitMargins = (ViewGroup.MarginLayoutParams) cell.labelUnit.getLayoutParams();  
		unitMargins.setMargins(0, 0, 0, 0);
		
		cell.labelMinValue.setText(strValMin);		
		cell.labelMaxValue.setText(strValMax);		
		
		// display the alert info
		String alertText;
		boolean show;
		// show decides between the pen layout with the limit text and the add layout with the
		// default text.
		show = sensorDeviceRec.alarmSettingsHumidityMonitor.isAlertActive(row, sensorType);
		alertText = "";
		switch (row)
		{
		case 0: 
			// Row 0 passes the ts1 limits, row 1 the h1 limits, each with its active flags.
			alertText = getAlertString2(arrayUnits.get(row), 
					sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarmactive, 
					sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarmactive,
					sensorType, row);
			break;
		case 1: 
			alertText = getAlertString2(arrayUnits.get(row), 
					sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarmactive, 
					sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarmactive,
					sensorType, row);
			break;
		default:
			break;
		}
		
		// Both icons are the red bitmaps held by the parent controller.
		cell.imagesPen.setImageBitmap(parentVC.bitmapPenRed);
		cell.imagesAdd.setImageBitmap(parentVC.bitmapPlusRed);

		// The alert label fills its parent with no padding or margins, replacing the params from
		// the XML.
		cell.labelAlert.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams llpLabelAlert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llpLabelAlert.setMargins(0, 0, 0 ,0);
		cell.labelAlert.setLayoutParams(llpLabelAlert);
		
		// As in the other variant: with an alert set the pen layout shows, without one the add
		// layout shows.
		if (show) {
			cell.layoutImagePen.setVisibility(View.VISIBLE);
			cell.layoutImageAdd.setVisibility(View.GONE);
			cell.labelAlert.setText(alertText);
		} 
		else {
			cell.layoutImagePen.setVisibility(View.GONE);
			cell.layoutImageAdd.setVisibility(View.VISIBLE);
			cell.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
		}

		cell.labelAlert.setTextColor(Color.RED);

		// Each tappable view carries the holder so the listeners read the current row at tap time.
		cell.labelAlert.setTag(cell);
		cell.imagesAdd.setTag(cell);
		cell.imagesPen.setTag(cell);

		cell.labelAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell2 cell = (ViewHolderHumidityMonitorMinMaxCell2) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		cell.imagesAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell2 cell = (ViewHolderHumidityMonitorMinMaxCell2) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		cell.imagesPen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolderHumidityMonitorMinMaxCell2 cell = (ViewHolderHumidityMonitorMinMaxCell2) v.getTag();
				actionShowAlertEdit(cell.row);
			}
		});

		// The min/max layout also gets the holder as its tag.
		cell.layoutMinMax.setTag(cell);
		
		// Min/Max cells
		cell.label24h.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_29));
		cell.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_30));
		cell.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_31));
		cell.labelMinValue.setText(strValMin);
		// Min and max both use the row's unit; without measurements it stays "?".
		cell.labelMinUnit.setText(strUnitMinMax);
		cell.labelMaxValue.setText(strValMax);
		cell.labelMaxUnit.setText(strUnitMinMax);
		
		// message box info cells
		int nrOfCoupledTemperatureSensors = parentVC.isTemperatureSensorCoupled();
		
		// The ventilation area is hidden for temperature, and below also for humidity when no
		// temperature sensor is coupled.
		if (row == 0) {
			cell.layoutVentilation.setVisibility(View.GONE);
		} 
		else {
			cell.layoutVentilation.setVisibility(View.VISIBLE);
		}
		// Screen density, used to turn the dp offsets below into pixels; at density 2.0 the
		// triangle becomes 36 x 50 px.
		float scale = getContext().getResources().getDisplayMetrics().density;
		if (row == 1) {
			
			// ventilation icon cell
			if (nrOfCoupledTemperatureSensors > 0) {
				// show first cell
				String humidityInfoStr = sensorDeviceRec.getHumidtyInfoString(sensorDeviceRec, parentVC.devRecCoupledTemperature, false, false);
				// The advice text is computed from this sensor's record and the coupled
				// temperature sensor's record held by the parent.
				cell.labelHumidityRecommandation.setText(humidityInfoStr);

				// draw the orage rounded corner box
				// draw the text bubble 
				cell.labelHumidityRecommandation.setBackgroundColor (getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble));
				cell.labelHumidityRecommandation.setTextColor (Color.WHITE);
				cell.labelHumidityRecommandation.setTypeface (null, Typeface.ITALIC);

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llp.setMargins(0, 10, 0, 0); // llp.setMargins(left, top, right, bottom);
				cell.labelHumidityRecommandation.setLayoutParams(llp);

				// The background resource set here replaces the plain colour set a few lines
				// above.
				cell.labelHumidityRecommandation.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
				cell.labelHumidityRecommandation.setPadding(20, 0, 0, 0);

				cell.layoutVentilation.setBackgroundColor(GlobalData.globalFrameColor);

				// draw button
				cell.buttonInfo.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_32));
				cell.buttonInfo.setBackgroundResource(R.drawable.rm_button_white_white_orange);
				cell.buttonInfo.setTextColor(getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble));
				cell.buttonInfo.setPadding(0, 0, 0, 0);

				// The info button opens the ventilation info dialog.
				cell.buttonInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{	
						actionShowHumidityInfo();
					}
				}); 

				// Screen positions are zero until the row is laid out, so the triangle and the
				// info button are only placed on a bind that happens after layout.
				int[] labelLocation = new int[2];
				cell.labelValueDescription.getLocationOnScreen(labelLocation);
				int[] rowLocation = new int[2];
				rowView.getLocationOnScreen(rowLocation);

				// The triangle is added only once per holder, and only when the description has a
				// nonzero screen x.
				if ((cell.viewTriangle == null) && (labelLocation[0] != 0.0f)) {
					// The triangle sits 15 dp left of the description's right edge and 2 dp below
					// its vertical middle, in coordinates relative to the row's top.
					float x = labelLocation[0] + cell.labelValueDescription.getWidth() - 15 * scale;
					float y = labelLocation[1] - rowLocation[1] + cell.labelValueDescription.getHeight() / 2 + 2 * scale;

					RMTriangle viewTriangle = new RMTriangle(getContext());
					RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams((int)(18 * scale), (int)(25 * scale));
					paramsTriangle.leftMargin = (int)x;
					paramsTriangle.topMargin = (int)y;
					viewTriangle.setBackgroundColor(Color.TRANSPARENT); // last color is shadow color, must be transparent
					viewTriangle.drawMode = 0;
					viewTriangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);

					cell.viewTriangle = viewTriangle;
					cell.layoutAbsolut.addView(viewTriangle, paramsTriangle);
				}

				int[] buttonLocation = new int[2];
				cell.labelHumidityRecommandation.getLocationOnScreen(buttonLocation);
				// The info button is 50 x 20 dp, placed 52 dp from the right and 22 dp from the
				// bottom of the advice label; while the label has no screen position the button
				// stays hidden.
				if (buttonLocation[1] != 0.0f) {
					cell.buttonInfo.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams((int)(50 * scale), (int)(20 * scale));
					float x = buttonLocation[0] + cell.labelHumidityRecommandation.getWidth() - (int)(52 * scale);
					float y = buttonLocation[1] - rowLocation[1] + cell.labelHumidityRecommandation.getHeight() - (int)(22 * scale);
					paramsButton.leftMargin = (int)x;
					paramsButton.topMargin = (int)y;

					cell.buttonInfo.setLayoutParams(paramsButton);
				}
				else {
					cell.buttonInfo.setVisibility(View.INVISIBLE);
				}
			}
			else {
				// Without a coupled sensor the humidity row has no ventilation box.
				cell.layoutVentilation.setVisibility(View.GONE);
			}
		}
		
		// dewpoint
		cell.labelDewpointText.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_33) + " " + strDewPointValue);
		// The dew point line is drawn in blue with its caption and value.
		cell.labelDewpointText.setTextColor(Color.BLUE);
		
		// background color 
		rowView.setBackgroundColor(Color.WHITE); 
		
		// set height  
		float height = 120;
		// Heights in dp: 120 for temperature, 200 for humidity with the ventilation box and 100
		// without it.
		if (row == 0) height = 120;
		if (row == 1) {
			if (nrOfCoupledTemperatureSensors > 0) {
				height = 200;
			} 
			else {
				height = 100;
			}
		}
		rowViewSetHeight(rowView, height);

		return rowView;
	}// minMaxCellType12WeatherHub



	// show the ventilation info dialog
	void actionShowHumidityInfo()
	{
		// Initializing an AlertDialog 
		AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);

		// The title reuses the info button's text; the message is the ventilation info string.
		String titleStr = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_32);
		String msgStr = NSLocalizedString(R.string.ID12_INFO_VENTILATION);

		// We set the buttons
		adb.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		// Both buttons only close the dialog, since the positive handler is empty.
		adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// RMDialogBuilder styles the builder before create; its button styling runs after show,
		// once the dialog's buttons exist.
		RMDialogBuilder lradb = new RMDialogBuilder();
		lradb.setRMDialogGUI(context, adb, titleStr, msgStr);

		AlertDialog dialog = adb.create();
		dialog.show();
		lradb.setRMDialogButtonGUI(context, dialog, false, false);
	}// actionShowHumidityInfo





	/********************* Addalert  *********************************************/

	static class ViewHolderHumidityMonitorAddAlertCellFrag 
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelDescription;
		public TextView labelLeft;
		public ImageView imageArrow;
		public ImageView imagePlus;
		/**
		 * Alert slot opened by a tap on the description; 0 for the add-alert cell.
		 */
		public int logicalAlertIndex = 0;
	}

	// set the values for the add alert / alert info cells and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	View createAddAlertCell(int row, View rowView, ViewGroup parent, int cellType)
	{
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		String classNameViewholder = "";
		if ((rowView != null) && (rowView.getTag() != null)) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// Reused only when tagged with this holder; otherwise the add-alert layout is inflated.
		if ((rowView == null) || (classNameViewholder.equals(ViewHolderHumidityMonitorAddAlertCellFrag.class.getName()) == false)) {
			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_humidity_monitor_add_alert_cell, parent, false);

			ViewHolderHumidityMonitorAddAlertCellFrag viewHolder = new ViewHolderHumidityMonitorAddAlertCellFrag();
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_layout_Content);
			viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_Description);
			viewHolder.labelLeft = (TextView)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_Left);
			viewHolder.imagePlus = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Image_Plus);
			viewHolder.imageArrow = (ImageView)rowView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Image_Arrow);
			viewHolder.logicalAlertIndex = 0;
			rowView.setTag(viewHolder);
		}

		final ViewHolderHumidityMonitorAddAlertCellFrag cell = (ViewHolderHumidityMonitorAddAlertCellFrag) rowView.getTag();

		// top separator
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// Made visible and 2 dp high on every bind, since the info-line branch below hides it on a
		// view that may be recycled.
		cell.labelTopSeparator.setVisibility(View.VISIBLE);
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)2, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams params = cell.labelTopSeparator.getLayoutParams();
		params.height = (int)px;
		cell.labelTopSeparator.setLayoutParams(params);

		cell.imageArrow.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowRight());
		cell.imagePlus.setImageBitmap(GlobalData.globalTheme.getSymbolForPlus());

		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		// The full-background layout tints the row blue and hides the left label; the other layout
		// uses a white row with the left label as a status stripe.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			cell.labelDescription.setTextColor(textColor);
			cell.labelLeft.setVisibility(View.INVISIBLE);
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalBlueColor)); 
		}
		else {
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
			cell.labelLeft.setBackgroundColor(Color.TRANSPARENT);
			cell.labelDescription.setTextColor(Color.BLACK);
			rowView.setBackgroundColor(Color.WHITE); 
		}

		// set subview fonts
		GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);

		// Add-alert cell: tapping the text opens the humidity alert editor at slot 0.
		if (cellType == HUMIDITY_MONITOR_CELL_ADD) {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
				cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor);
				if (GlobalData.globalTheme.themeNr == 0) {
					rowView.setBackgroundColor(GlobalData.globalLigthgreyColor); 
				}
				cell.labelDescription.setTextColor(Color.WHITE);
				cell.imageArrow.setVisibility(View.VISIBLE);
				cell.imagePlus.setVisibility(View.VISIBLE);
				cell.labelDescription.setText(NSLocalizedString(R.string.SENSOR_14));
			}
			else {
				// The WeatherHub layout shows the parent's red plus in the arrow image and hides
				// the separate plus.
				cell.imageArrow.setImageBitmap(parentVC.bitmapPlusRed);
				cell.imageArrow.setVisibility(View.VISIBLE);
				cell.imagePlus.setVisibility(View.GONE);
				cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_9));
			}
			cell.logicalAlertIndex = 0;
			cell.labelDescription.setTag(cell);
			cell.labelDescription.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewHolderHumidityMonitorAddAlertCellFrag cell = (ViewHolderHumidityMonitorAddAlertCellFrag) v.getTag();
					actionShowHumidityMonitorAlertEdit(cell.logicalAlertIndex);
				}
			});
		}
		else
		{
			cell.imageArrow.setVisibility(View.GONE);
			cell.imagePlus.setVisibility(View.VISIBLE);

			boolean alertActive = false;
			// index counts rows after temperature and humidity: 0 is the first row below them.
			int index = row - 2; // row0 and row1 are temperature and humidity
			
			int nrOfCoupledTemperatureSensors = parentVC.isTemperatureSensorCoupled();

			// temperature info
			if ((index == 0) && (nrOfCoupledTemperatureSensors > 0)) {

				// With a coupled temperature sensor, index 0 in the MobileAlerts layout is the
				// info line: no separator and no icons, and the advice text instead of an alert.
				cell.labelTopSeparator.setVisibility(View.GONE);
				cell.imageArrow.setVisibility(View.GONE);
				cell.imagePlus.setVisibility(View.GONE);

				// Info-line background depends on the theme and on whether it uses coloured text.
				if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
					if (GlobalData.globalTheme.themeNr == 0) {
						rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalDarkgreyColor)); 
						cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalLigthgreyColor); 
					}
					else {
						if (GlobalData.globalTheme.useColoredText == true) {
							rowView.setBackgroundColor(Color.TRANSPARENT); 
						}
						else {
							rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForMilkglas(GlobalData.globalDarkgreyColor)); 
						}
					}
				}
				else {
					rowView.setBackgroundColor(GlobalData.globalDarkgreyColor); 
					cell.labelLeft.setVisibility(View.INVISIBLE);			
				}

				// The advice text is the same one the WeatherHub humidity cell shows in its
				// bubble.
				cell.labelDescription.setTextColor(textColor);
				String humidityInfoStr = parentVC.sensorDeviceRec.getHumidtyInfoString(parentVC.sensorDeviceRec, parentVC.devRecCoupledTemperature, false, false);
				cell.labelDescription.setText(humidityInfoStr);
			}
			else { // humidity alerts

				cell.labelTopSeparator.setVisibility(View.VISIBLE);
				cell.imageArrow.setVisibility(View.VISIBLE);
				cell.imagePlus.setVisibility(View.GONE);

				// Skips the info row (WeatherHub: the graph row) so the first alert row maps to alert slot 0.
				if ((nrOfCoupledTemperatureSensors > 0) || (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)) {
					index -= 1;
				}
				// Maps the alert row's position to the alert's logical slot through the alarm
				// settings. Example MobileAlerts with c = 1: rows 3 and 4 give index 1 and 2, then
				// 0 and 1 after the shift above.
				int logicalAlertIndex = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getLogicalIndexOfHumidityAverageAlert(index);
				ArrayList<RMHumidityMonitorMeasurementRecord> arrayMes = parentVC.sensorDeviceRec.measurementsHumidityMonitor;
				if (arrayMes.size() > 0) {
					RMHumidityMonitorMeasurementRecord mesRec = arrayMes.get(0);
					// Alarm positions 0 and 1 are the temperature and humidity alarms, so slot k
					// is checked at position k + 2; without measurements the cell shows as not
					// active.
					alertActive = mesRec.isAlarmActiveInMeasurement(logicalAlertIndex + 2, sensorType); 
				}
				// Stored on the holder so the tap listener opens the slot this row shows now.
				cell.logicalAlertIndex = logicalAlertIndex;

				cell.labelDescription.setTag(cell);

				cell.labelDescription.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ViewHolderHumidityMonitorAddAlertCellFrag cell = (ViewHolderHumidityMonitorAddAlertCellFrag) v.getTag();
						actionShowHumidityMonitorAlertEdit(cell.logicalAlertIndex);
					}
				});

				// Active alerts use red colours and strings 12 to 15 for slots 0..3; inactive ones
				// use green colours and strings 17 to 20.
				if (alertActive) {
					if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
						if (GlobalData.globalTheme.themeNr != 0) {
							rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor)); 
							cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalRedColor); 
						}
						else {
							rowView.setBackgroundColor(GlobalData.globalRedColor); 
						}
						cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(textColor));
					}
					else {
						rowView.setBackgroundColor(Color.WHITE); 
						cell.labelLeft.setBackgroundColor(GlobalData.globalRedColor); 
					}

					switch (logicalAlertIndex)
					{
					case 0:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_12));
						break;
					case 1:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_13));
						break;
					case 2:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_14));
						break;
					case 3:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_15));
						break;
					default:
						break;
					}
				}
				else {
					if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
						if (GlobalData.globalTheme.themeNr != 0) {
							rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor)); 
							cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, GlobalData.globalGreenColor); 
						}
						else {
							rowView.setBackgroundColor(GlobalData.globalGreenColor); 
						}
						cell.labelDescription.setTextColor(GlobalData.globalTheme.getTextColor(Color.WHITE));
					}
					else {
						rowView.setBackgroundColor(Color.WHITE); 
						cell.labelLeft.setBackgroundColor(GlobalData.globalGreenColor); 
					}
					switch (logicalAlertIndex)
					{
					case 0:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_17));
						break;
					case 1:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_18));
						break;
					case 2:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_19));
						break;
					case 3:
						cell.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_20));
						break;
					default:
						break;
					}
				}
			}
		}
		// Every add-alert, alert and info line is 40 dp high.
		rowViewSetHeight(rowView, 40f);
		return rowView;
	}// createAddAlertCell

	/********************* ViewHolderScrollForHistoryFrag *********************************************/

	static class ViewHolderScrollForHistoryFrag 
	{
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelScroll;
	}

	// set the values for the scroll info cell and the right gui elements
	// work with a static view class which holds the xml and the variables from the xml 
	// it works for the different language version
	View setGUIAndValueForScrollInfo(int row, View rowView, ViewGroup parent)
	{
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

		String classNameViewholder = "";
		if ((rowView != null) && (rowView.getTag() != null)) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// Reused only when tagged with a scroll holder; otherwise the scroll layout is inflated.
		if ((rowView == null) || (classNameViewholder.equals(ViewHolderScrollForHistoryFrag.class.getName()) == false)) {
			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

			ViewHolderScrollForHistoryFrag viewHolder = new ViewHolderScrollForHistoryFrag();

			// set the values
			viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)rowView.findViewById(R.id.RMSensorScrollCell_layoutContent);
			viewHolder.labelScroll = (TextView)rowView.findViewById(R.id.RMSensorScrollCell_Label_Description);
			rowView.setTag(viewHolder);
		}
		final ViewHolderScrollForHistoryFrag cell = (ViewHolderScrollForHistoryFrag) rowView.getTag();

		// number of values
		parentVC.getNrOfMeasurementValues();
		
		int backColor;
		int textColor;
		
		// The full-background layout uses the theme text colour on the header grey, the other
		// black on white.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			backColor = GlobalData.globalHeaderGreyColor;
		}
		else {
			textColor = Color.BLACK;
			backColor = Color.WHITE;
		}
		
		cell.labelScroll.setTextColor(textColor);
		
		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		GlobalData.globalTheme.setSubviewFonts(cell.layoutContent);
		GlobalData.globalTheme.setMilkglasBackground(cell.layoutContent, 255, backColor);

		String infoStr = NSLocalizedString(R.string.SENSOR_25);

		cell.labelScroll.setText(infoStr);

		// The hint shows one fixed localized string in a 60 dp row.
		rowViewSetHeight(rowView, 60f);

		return rowView;
	}// setGUIAndValueForScrollInfo


	/********************* actionShowAlertEdit *********************************************/

	void actionShowAlertEdit(int row)
	{
		RMScannedSensorRecord sensorRec = parentVC.scannedSensorRec; 
		ArrayList<String> arrayValueDescriptions = parentVC.getArrayValueDescriptions();

		// row (0 temperature, 1 humidity) becomes the selected index; an index past the
		// description list gets "?" as description.
		int selIndex = row;
		String valueDescriptionString = "?";
		if (selIndex < arrayValueDescriptions.size()) {
			valueDescriptionString =  arrayValueDescriptions.get(selIndex);
		}

		Fragment fragment = new RMAlertEditViewControllerFrag();
		// The sensor type travels as a Parcelable and the scanned sensor record as a Serializable,
		// so both types must implement those interfaces.
		Bundle args = new Bundle();
		args.putParcelable("unitValue", sensorType);
		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putString("valueDescriptionString", valueDescriptionString);
		args.putInt("sensorSelectedIndex", selIndex);
		args.putSerializable("sensorRec", sensorRec);
		
		// The parent's main activity shows the editor fragment with these arguments.
		parentVC.mainActivity.loadAdditionalViewController(fragment, args);
	}// actionShowAlertEdit

	
	
	/**
	 * Opens the humidity average alert editor for one of four alert slots.
	 */
	void actionShowHumidityMonitorAlertEdit(int logicalAlertIndex) 
	{
		RMScannedSensorRecord sensorRec = parentVC.scannedSensorRec;
		int tagIndex = logicalAlertIndex;
		
		// Clamps the slot to 0..3: -1 becomes 0 and 5 becomes 3.
		if (tagIndex < 0) tagIndex = 0;
		if (tagIndex > 3) tagIndex = 3;
		
		// This editor gets no value description; the slot goes under "selectedSegmentIndex"
		// instead of "sensorSelectedIndex".
		Fragment fragment = new RMHumidityMonitorAlertEditViewControllerFrag();
		Bundle args = new Bundle();

		args.putInt("sensorDashboardIndex", sensorDashboardIndex);
		args.putSerializable("sensorRec", sensorRec);
		args.putParcelable("unitValue", sensorType);
		args.putInt("selectedSegmentIndex", tagIndex);

		parentVC.mainActivity.loadAdditionalViewController(fragment, args);
	}// actionShowHumidityMonitorAlertEdit
}
