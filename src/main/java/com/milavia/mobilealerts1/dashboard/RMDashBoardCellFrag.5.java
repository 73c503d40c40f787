package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;

public class RMDashBoardCellFrag extends ArrayAdapter<String> {

    // parent view controller of the list
    RMDashBoardViewControllerFrag parentVC;
    private final Context context;
    private final int rowResourceId;
	RMGlobalData GlobalData;
	RMUnits Units;
	
	// measurement cells
	private float TEXTSIZE_LABEL_MORE_INFO;

	/**
	 * Builds or recycles the dashboard row for a windmeter of type 0B. It uses three value slots:
	 * direction as text, wind speed, and gust. The fourth slot is GONE.
	 */
	View setGUIAndMeasurementForType_0B( View row, ViewGroup parent, int idx ) {
		
		View rowView = row;
		
		// already a cell of correct class in the ViewHolder (cached) ?
		String classNameViewholder = "";
		if (rowView != null && rowView.getTag() != null) {
			classNameViewholder = rowView.getTag().getClass().getName();
		}
		// A recycled row is reused only if its tag is a ViewHolderMeasurement. A null tag leaves
		// the class name empty, and a holder of another cell type fails the check, so either case
		// inflates a fresh row.
		if (rowView == null
				|| !classNameViewholder.equals(ViewHolderMeasurement.class.getName())) {
			// get the row and set holder to get data later
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			// configure view holder
			ViewHolderMeasurement viewHolder = new ViewHolderMeasurement();
			viewHolder.labelTopSeparator = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
			viewHolder.labelLeft = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			viewHolder.labelMoreInfo = (AutoResizeTextView)  rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			viewHolder.labelValue1 = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			viewHolder.labelValue2 = (TextView)  rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			viewHolder.labelValue3 =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			viewHolder.labelValue4 =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
			viewHolder.labelValue1Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			viewHolder.labelValue2Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			viewHolder.labelValue3Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			viewHolder.labelValue4Unit =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			
			viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			viewHolder.imageValue1 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			viewHolder.imageValue2 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			viewHolder.imageValue3 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
			viewHolder.labelGust =  (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			viewHolder.imageValue4 =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
			
			// layout
			viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			
			// edit mode views
			viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			viewHolder.imageUp =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			viewHolder.imageDown =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			viewHolder.imageDelete =  (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			viewHolder.layoutImageUp =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			viewHolder.layoutImageDown =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			viewHolder.layoutImageDelete =  (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			viewHolder.shrinkDone = false;
			// store holder with view
			rowView.setTag(viewHolder);
		}
		// for all cases, fill in the data
		ViewHolderMeasurement cell0B = (ViewHolderMeasurement) rowView.getTag();
		// The holder keeps the current index because the view is recycled. The delete listener
		// reads this field at click time, so it acts on the row now shown, not the one the view
		// was first built for.
		cell0B.row = idx;

		// get the colors
		LinearLayout linlay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		
		// iterate through the subviews and change LABELS font
		rowView = GlobalData.globalTheme.setSubviewFonts( linlay );
		
		int milkglasColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground( cell0B.layoutContent, 255, milkglasColor);

		// set label and cell background color
		rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		// show/hide 
		cell0B.layoutValue1.setVisibility(View.VISIBLE);
		cell0B.layoutValue2.setVisibility(View.VISIBLE);
		cell0B.layoutValue3.setVisibility(View.VISIBLE);
		cell0B.layoutValue4.setVisibility(View.GONE);
		
		// configure the text fitting
		int cnt = 2;
		cell0B.labelValue1Unit.setMaxLines(1);
		cell0B.labelValue2Unit.setMaxLines(1);
		cell0B.labelValue3Unit.setMaxLines(1);
		cell0B.labelValue4Unit.setMaxLines(1);
		
		// weight of the value labels
		LinearLayout.LayoutParams paramsLabelValue = (LinearLayout.LayoutParams) cell0B.labelValue1.getLayoutParams();

		// One LayoutParams object is shared by all four value labels, so each gets a weight of 25,
		// and a later change to it affects all four.
		paramsLabelValue.weight = 25;
		cell0B.labelValue1.setLayoutParams( paramsLabelValue);
		cell0B.labelValue2.setLayoutParams( paramsLabelValue);
		cell0B.labelValue3.setLayoutParams( paramsLabelValue);
		cell0B.labelValue4.setLayoutParams( paramsLabelValue);
		
		// get device record and sensor type data
		RMSensorDeviceRecord devRec = parentVC.GetbyId(idx);
		RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(idx);
		// scannedRec is dereferenced at once, so the parent must return a record for every idx it
		// shows.
		RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString( scannedRec.sensorID);
		ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		
		// set the seperator line
		cell0B.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		// separator height of 10dp
	    float px = TypedValue.applyDimension(
	    		TypedValue.COMPLEX_UNIT_DIP, 
	    		10.0f, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams paramsSep = cell0B.labelTopSeparator.getLayoutParams();
	    // Example: 10 dp at density 2.0 gives 20.0 px. The cast truncates any fraction.
	    paramsSep.height = (int) px;
	    cell0B.labelTopSeparator.setLayoutParams(paramsSep);
	    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell0B.labelTopSeparator.getLayoutParams();
		mlp.setMargins(0, 0, 0, 0);
		
		// set texts
		if( GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
			cell0B.labelDescription.setText( GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID)); 
		}
		else {
			cell0B.labelDescription.setText( devRec.scannedAndUserData.sensorUserDescription );
		}
		String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();
		// The image list needs at least two entries. Index 0 is the direction icon and index 1 the
		// speed icon.
		cell0B.imageValue1.setImageResource( context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
		cell0B.imageValue2.setImageResource( context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
		
		// workaround for autoresize text
		cell0B.labelMoreInfo.setMaxTextSize( TEXTSIZE_LABEL_MORE_INFO);
		// Two lines: the last-seen text, then "ID: " followed by the sensor ID.
		cell0B.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
				
		// set small dots text color
		int textColor;
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			cell0B.labelLeft.setVisibility(View.GONE);
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			textColor = Color.BLACK;
			GlobalData.setStandardLeftWidth(cell0B.labelLeft, "", 0);
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		// dependant also on view Color in background
		GlobalData.globalTheme.setTextColorForSubviews( cell0B.layoutContent, textColor);
		// Theme 0 keeps the drawables as they are. The bitmaps were just reloaded from resources
		// above, so the tint starts from the original each bind and does not build up on recycled
		// rows.
		if( GlobalData.globalTheme.themeNr != 0 ) {
			if( cnt > 0 ) {
				BitmapDrawable bmd = (BitmapDrawable)cell0B.imageValue1.getDrawable();
				Bitmap mb = bmd.getBitmap();
				Bitmap bm = RMTabhostViewController.colorImage(mb, textColor);
				cell0B.imageValue1.setImageBitmap(bm);
			}
			if( cnt > 1 ) {
				BitmapDrawable bmd = (BitmapDrawable)cell0B.imageValue2.getDrawable();
				Bitmap mb = bmd.getBitmap();
				Bitmap bm = RMTabhostViewController.colorImage(mb, textColor);
				cell0B.imageValue2.setImageBitmap(bm);
			}
		}
		
		// if someone edits, things are different
		LinearLayout layoutImage3; 
		layoutImage3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
		layoutImage3.setVisibility(View.GONE);
		if(parentVC.isEditing ) {
			cell0B.layoutValue1.setVisibility(View.GONE);  
			cell0B.layoutValue2.setVisibility(View.GONE);  
			cell0B.layoutValue3.setVisibility(View.GONE);
			cell0B.layoutEdit.setVisibility(View.VISIBLE);

			// set images for the edit symbols
			cell0B.imageDelete.setImageBitmap( GlobalData.globalTheme.getSymbolForDelete());
			cell0B.imageDown.setImageBitmap( GlobalData.globalTheme.getSymbolForMoveDown());
			cell0B.imageUp.setImageBitmap( GlobalData.globalTheme.getSymbolForMoveUp());
			// change symbols in respective fields
			GlobalData.globalTheme.setSymbolGoneForTheme( cell0B.layoutImageUp);
			
			// the delete symbol asks whether to remove the device of this row
			cell0B.imageDelete.setTag(cell0B);
			// The listener takes the row from the tag at click time instead of capturing idx, so
			// one listener stays correct after the view is rebound to another position.
			cell0B.imageDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewHolderMeasurement cell = (ViewHolderMeasurement)v.getTag();
					dialogDeleteDevice(cell.row);
				}
			});

			// more info -> nothing
			cell0B.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				// Empty handler. While editing, a tap on the description or more-info area does
				// nothing.
				public void onClick(View v) {
				}
			});

			// up Image
			cell0B.imageUp.setTag(cell0B);
			// down Image
			cell0B.imageDown.setTag(cell0B);
		    
		}
		else {
			cell0B.layoutValue1.setVisibility(View.VISIBLE);
			cell0B.layoutValue2.setVisibility(View.VISIBLE);
			cell0B.layoutValue3.setVisibility(View.VISIBLE);
			cell0B.layoutEdit.setVisibility(View.GONE);
		}
		
		// Defaults for everything
		cell0B.labelValue1.setText( "?");
		cell0B.labelValue2.setText( "?");
		cell0B.labelValue3.setText( "?");

		cell0B.labelValue1.setVisibility(View.VISIBLE);
		// The direction is shown as text such as "NNE" and has no unit. INVISIBLE, unlike GONE,
		// keeps its space so the columns stay aligned.
		cell0B.labelValue1Unit.setVisibility(View.INVISIBLE);
		cell0B.imageValue1.setVisibility(View.VISIBLE);
		cell0B.labelValue2.setVisibility(View.VISIBLE);
		cell0B.imageValue2.setVisibility(View.VISIBLE);
		cell0B.labelValue2Unit.setVisibility(View.VISIBLE);
		cell0B.labelValue3.setVisibility(View.VISIBLE);
		cell0B.imageValue3.setVisibility(View.INVISIBLE);
		cell0B.labelValue3Unit.setVisibility(View.VISIBLE);
		
		// unit label width is cached in the parent and shared by all windmeter cells
		int maxTextwidth;
		int maxTextsize = 12;
		// The unit label width is cached once it is known and then shared by all windmeter cells.
		// Before layout getWidth() returns 0, so the fallback of 20 px is used but not cached, and
		// a later bind tries again.
		if( parentVC.widthLabelUnitWindmeter > 0 ) {
			maxTextwidth = parentVC.widthLabelUnitWindmeter;
		}
		else {
			maxTextwidth = cell0B.labelValue2Unit.getWidth();
			if( maxTextwidth == 0 ) {
				maxTextwidth = 20;
			}
			else {
				parentVC.widthLabelUnitWindmeter = maxTextwidth;
			}
		}
		
		// resize
		GlobalData.AutoShrinkTextToFit( cell0B.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
		GlobalData.AutoShrinkTextToFit( cell0B.labelValue3Unit, arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
		
		// Alertinfos 1,2,3
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell0B.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell0B.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			cell0B.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell0B.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell0B.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		// There is no alarm for wind direction, so dot 1 is always hidden. Dot 2 follows the wind
		// speed alarm and dot 3 the gust alarm.
		cell0B.imageAlert1Set.setVisibility(View.INVISIBLE);
		if( devRec.alarmSettingsWindmeter.wsalarmactive ) {
			cell0B.imageAlert2Set.setVisibility(View.VISIBLE);
		}
		else {
			cell0B.imageAlert2Set.setVisibility(View.INVISIBLE);
		}
		if( devRec.alarmSettingsWindmeter.wgalarmactive ) {
			cell0B.imageAlert3Set.setVisibility(View.VISIBLE);
		}
		else {
			cell0B.imageAlert3Set.setVisibility(View.INVISIBLE);
		}
		
		// additional "Gust" label
		cell0B.labelGust.setText(NSLocalizedString(R.string.WIND_09));
		cell0B.labelGust.setVisibility(View.VISIBLE);
		
		// fill in measured values
		if( devRec.measurementsWindmeter.size() > 0 ) {
			// Only the first measurement record is shown.
			RMWindmeterMeasurementRecord mesRec = devRec.measurementsWindmeter.get(0);
			// Positions 1 and 2 are wind speed and gust in m/s. They are converted below to the
			// user's speed unit before formatting.
			float ws = mesRec.getValueForPosition( 1, sensorType);
			float wg = mesRec.getValueForPosition( 2, sensorType);
			// get their representation
			ws = Units.getConvertedSpeedFromMeterPerSeconds(ws);
			wg = Units.getConvertedSpeedFromMeterPerSeconds(wg);
			// Get the alpha-numeric corresponding to the wind direction
			String strDirection = mesRec.getDirectionString(mesRec.wd);
			
			// Output the wind angle (instead of position 0, it will actually show the alphanumeric wind direction (e.g. 'NNE')
			cell0B.labelValue1.setText( strDirection);
			cell0B.labelValue2.setText( GlobalData.getFormattedValueString(1, arrayFormatStr, ws));
			cell0B.labelValue3.setText( GlobalData.getFormattedValueString(2, arrayFormatStr, wg));
			
			// The alert colors are set after the general subview text color, so they win. Only the
			// speed icon is re-tinted, and only in themes other than 0.
			if( mesRec.hasAlert()) {
				int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground( cell0B.layoutContent, 255, GlobalData.globalRedColor);
				cell0B.labelDescription.setTextColor( alertTextColor);
				if( mesRec.isAlarmActiveInMeasurement(1)) {
					cell0B.labelValue2.setTextColor( alertTextColor);
					cell0B.labelValue2Unit.setTextColor(alertTextColor);
					if( GlobalData.globalTheme.themeNr != 0 ) {
						Bitmap mb2 = ((BitmapDrawable)cell0B.imageValue2.getDrawable()).getBitmap();
						Bitmap bm2 = RMTabhostViewController.colorImage(mb2, alertTextColor);
						cell0B.imageValue2.setImageBitmap(bm2);
					}
				}
				if( mesRec.isAlarmActiveInMeasurement(2)) {
					cell0B.labelValue3.setTextColor( alertTextColor);
					cell0B.labelValue3Unit.setTextColor(alertTextColor);
					cell0B.labelGust.setTextColor(alertTextColor);
				}
			}
			else {   // no Alert
				setBackgroundColorForViewHolderMeasurement( idx, rowView);
			}
		}
		else {  // no measurement
			// No measurement yet: the row is marked yellow and the description uses the warning
			// text color.
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell0B.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell0B.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground( cell0B.layoutContent, 255, GlobalData.globalYellowColor);
			cell0B.labelDescription.setTextColor( GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}
		// if not full color, use a white row background
		if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			rowView.setBackgroundColor( Color.WHITE );
		}
	    // set row height
	    float height = 95;
	    // new Layout: reduce space for a special virtual sensor
	    height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, idx, height);
		rowViewSetHeight( rowView, height);
		
		return rowView;
	}
}
