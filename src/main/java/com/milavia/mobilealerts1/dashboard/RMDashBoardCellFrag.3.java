package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import java.util.ArrayList;

/**
 * Adapter for the dashboard list; each row is built from the device and scanned-sensor records
 * that parentVC returns for the row position.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String> {
	private final Context context;
	private final int rowResourceId;
	RMGlobalData GlobalData;
	RMDashBoardViewControllerFrag parentVC;

	/**
	 * Upper bound passed to setMaxTextSize on the auto-resizing "more info" label in both colour
	 * modes.
	 */
	private float TEXTSIZE_LABEL_MORE_INFO;

	// Builds and fills the dashboard cell of a device: values, units, images, colours and alert states
	View setGUIForTypes_01_to_07_and_09(View rowView, ViewGroup parent, final int row)
	{
		if (null != rowView && rowView.getTag() != null)
		{
			rowView.getTag().getClass().getName();
		}

		// A new row view is always inflated; any rowView passed in is never reused, so nothing
		// from an earlier bind leaks into this cell.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(rowResourceId, parent, false);

		// configure view holder
		ViewHolderMeasurement viewHolder = new ViewHolderMeasurement();
		viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
		viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
		viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
		viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
		viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);

		viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
		viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
		viewHolder.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
		viewHolder.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

		viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
		viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
		viewHolder.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
		viewHolder.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);

		viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
		viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
		viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
		viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

		viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
		viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
		viewHolder.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
		viewHolder.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
		viewHolder.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

		viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
		viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
		viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
		viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

		viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
		viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);

		viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
		viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
		viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

		viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
		viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
		viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);

		// auto shrink text fix
		viewHolder.shrinkDone = false;

		// The holder is stored as the tag so the delete handler can read the row back from the
		// clicked view.
		rowView.setTag(viewHolder);

		ViewHolderMeasurement cell = (ViewHolderMeasurement) rowView.getTag();
		cell.row = row;

		LinearLayout linlay = rowView.findViewById(R.id.RMDashBoardCell);
		// From here on, the view returned by setSubviewFonts is the one that gets the state
		// background, the height and is returned.
		View dasboard_cell = GlobalData.globalTheme.setSubviewFonts(linlay);


		int milkglasColorInt = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);

		// The returned layout is assigned back to the holder, because the later red, yellow and
		// orange branches restyle cell.layoutContent again.
		cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(cell.layoutContent, 0xFF, milkglasColorInt);

		dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));


		RMSensorDeviceRecord devRec = parentVC.GetbyId(row);

		if (null == devRec) {
			RMDbgLog.e("RMINFO", "devRec NULL!, + row = " + row);
			RMDbgLog.e("RMINFO", "");
		}

		RMScannedSensorRecord scannedRec = parentVC.GetbyIdScannedSensorRecord(row);

		long XMLUpdateTimestamp = parentVC.GetXMLDataUpdateTime();

		// All four value slots start hidden, and the units start visible; the cnt checks below
		// then show only the slots this sensor type has.
		cell.layoutValue1.setVisibility(View.GONE);
		cell.layoutValue2.setVisibility(View.GONE);
		cell.layoutValue3.setVisibility(View.GONE);
		cell.layoutValue4.setVisibility(View.GONE);

		cell.labelValue1Unit.setVisibility(View.VISIBLE);
		cell.labelValue2Unit.setVisibility(View.VISIBLE);
		cell.labelValue3Unit.setVisibility(View.VISIBLE);
		cell.labelValue4Unit.setVisibility(View.VISIBLE);

		cell.labelGust.setVisibility(View.GONE);

		LinearLayout layoutImage3 = (LinearLayout)dasboard_cell.findViewById(R.id.RMDashBoardCell_Layout_Image_3);

		layoutImage3.setVisibility(View.VISIBLE);


		ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedRec.sensorID);

		ArrayList<String> arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		ArrayList<String> arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		ArrayList<String> arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

		// The number of unit strings decides how many value slots (at most four) are used. The
		// format and image lists for the same type must have at least as many entries.
		int cnt = arrayUnitsStr.size();


		cell.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

		float top_sep_in_dip = 10.0f;	// min. top distance to separator
		// Converts 10 dp to pixels, e.g. 20 px at a display density of 2.0; the int cast at 161
		// truncates any fraction.
		float top_sep_in_px	 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				top_sep_in_dip,
				context.getResources().getDisplayMetrics());


		ViewGroup.LayoutParams params = cell.labelTopSeparator.getLayoutParams();
		params.height = (int)top_sep_in_px;
		cell.labelTopSeparator.setLayoutParams(params);

		// This cast requires the separator's layout params to be margin params, otherwise it
		// throws ClassCastException.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cell.labelTopSeparator.getLayoutParams();
		mlp.setMargins(0,0,0,0);

		cell.labelTopSeparator.invalidate();

		// Sample sensors show their built-in name instead of the user description.
		if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID))
		{
			cell.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
		}
		else
		{
			cell.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
		}

		String lastSeenStr = devRec.getLastSeenStringWithCloningInfo();

		if (cnt > 0) {
			cell.imageValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
			cell.layoutValue1.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue1 = (LinearLayout.LayoutParams)cell.labelValue1.getLayoutParams();
			// Each shown value label gets weight 25, so up to four slots share the row equally.
			paramsLabelValue1.weight = 25.0f;
			cell.labelValue1.setLayoutParams(paramsLabelValue1);
		}
		if (cnt > 1) {
			cell.imageValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
			cell.layoutValue2.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue2 = (LinearLayout.LayoutParams)cell.labelValue2.getLayoutParams();
			paramsLabelValue2.weight = 25.0f;
			cell.labelValue2.setLayoutParams(paramsLabelValue2);
		}
		if (cnt > 2) {
			cell.imageValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
			cell.layoutValue3.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue3 = (LinearLayout.LayoutParams)cell.labelValue3.getLayoutParams();
			paramsLabelValue3.weight = 25.0f;
			cell.labelValue3.setLayoutParams(paramsLabelValue3);
		}
		if (cnt > 3) {
			cell.imageValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
			cell.layoutValue4.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paramsLabelValue4 = (LinearLayout.LayoutParams)cell.labelValue4.getLayoutParams();
			paramsLabelValue4.weight = 25.0f;
			cell.labelValue4.setLayoutParams(paramsLabelValue4);
		}

		int textColor = Color.BLACK;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		}

		GlobalData.globalTheme.setTextColorForSubviews(cell.layoutContent, textColor);

			// With a theme other than 0, the icons are tinted with the text colour. The casts
			// assume the drawable resources decode to bitmaps.
			if (GlobalData.globalTheme.themeNr != 0) {
				if (cnt > 0)
				{
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue1.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewController.colorImage(mb2, textColor);
					cell.imageValue1.setImageBitmap(bm);
				}
				if (cnt > 1) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue2.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewController.colorImage(mb2, textColor);
					cell.imageValue2.setImageBitmap(bm);
				}
				if (cnt > 2) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue3.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewController.colorImage(mb2, textColor);
					cell.imageValue3.setImageBitmap(bm);
				}
				if (cnt > 3) {
					BitmapDrawable bmd = (BitmapDrawable) cell.imageValue4.getDrawable();
					Bitmap mb2 = bmd.getBitmap();
					Bitmap bm = RMTabhostViewController.colorImage(mb2, textColor);
					cell.imageValue4.setImageBitmap(bm);
				}
		}


		// Full-background mode uses white alert dots; otherwise dark dots are used.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			cell.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
			cell.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

			// device icons inverted for SENSOR TYPES with HUMIDITY
			if (GlobalData.globalTheme.themeNr == 0)
			{
				if ( (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) ||
						(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H))
				{
					// The inverted icons are cached in GlobalData and shared by every cell. Slots
					// 1 and 2 use one cache for both type 05 and type 07, so whichever type
					// renders first decides the image both types show. Slots 3 and 4 have separate
					// a/b caches per type.
					if (GlobalData.bitmapValue1 == null) {
						int redId1 = context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName());
						Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(), redId1);
						Bitmap bm_inverted1 = RMTabhostViewController.invertBitmap(bm1);
						cell.imageValue1.setImageBitmap(bm_inverted1);
						GlobalData.bitmapValue1 = bm_inverted1;

					} else {
						cell.imageValue1.setImageBitmap(GlobalData.bitmapValue1);
					}
					if (GlobalData.bitmapValue2 == null) {

						int redId2 = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
						Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), redId2);
						Bitmap bm_inverted2 = RMTabhostViewController.invertBitmap(bm2);
						cell.imageValue2.setImageBitmap(bm_inverted2);
						GlobalData.bitmapValue2 = bm_inverted2;

					} else {
						cell.imageValue2.setImageBitmap(GlobalData.bitmapValue2);
					}
					if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						if (GlobalData.bitmapValue3a == null) {
							int redId3 = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
							Bitmap bm3 = BitmapFactory.decodeResource(context.getResources(), redId3);
							Bitmap bm_inverted3 = RMTabhostViewController.invertBitmap(bm3);
							cell.imageValue3.setImageBitmap(bm_inverted3);
							GlobalData.bitmapValue3a = bm_inverted3;

						} else {
							cell.imageValue3.setImageBitmap(GlobalData.bitmapValue3a);
						}
					} else {
						if (GlobalData.bitmapValue3b == null) {
							int redId3 = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
							Bitmap bm_inverted3 = RMTabhostViewController.invertBitmap(BitmapFactory.decodeResource(context.getResources(), redId3));
							cell.imageValue3.setImageBitmap(bm_inverted3);
							GlobalData.bitmapValue3b = bm_inverted3;

						} else {
							cell.imageValue3.setImageBitmap(GlobalData.bitmapValue3b);
						}
					}
					if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
						if (GlobalData.bitmapValue4a == null) {
							int redId4 = context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName());
							Bitmap bm4 = BitmapFactory.decodeResource(context.getResources(), redId4);
							Bitmap bm_inverted4 = RMTabhostViewController.invertBitmap(bm4);
							cell.imageValue4.setImageBitmap(bm_inverted4);
							GlobalData.bitmapValue4a = bm_inverted4;

						} else {
							cell.imageValue4.setImageBitmap(GlobalData.bitmapValue4a);
						}
					} else {
						if (GlobalData.bitmapValue4b == null) {
							int redId4 = context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName());
							Bitmap bm_inverted4 = RMTabhostViewController.invertBitmap(BitmapFactory.decodeResource(context.getResources(), redId4));
							cell.imageValue4.setImageBitmap(bm_inverted4);
							GlobalData.bitmapValue4b = bm_inverted4;

						} else {
							cell.imageValue4.setImageBitmap(GlobalData.bitmapValue4b);
						}
					}
				}
			}

			cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);

			// Two-line text, for example "<last seen>\nID: <sensorID>".
			cell.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));

			cell.labelLeft.setVisibility(View.GONE);
		} else {
			cell.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);

			cell.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
			cell.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

			cell.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
			cell.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, devRec.scannedAndUserData.sensorID));
			GlobalData.setStandardLeftWidth(cell.labelLeft, "", 0);
		}

		Resources r = context.getResources();

		ViewGroup.LayoutParams layoutParams;
		// Type 07 gets a 35x25 dp icon in slot 3; every other type gets 25x25.
		if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)
		{
			layoutParams = cell.imageValue3.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					35,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue3.setLayoutParams(layoutParams);
		}
		else
		{
			layoutParams = cell.imageValue3.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue3.setLayoutParams(layoutParams);
		}

		// Types 05 and 07 get a 35x25 dp icon in slot 4; every other type gets 25x25.
		if ((sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) ||
				(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H))
		{
			layoutParams = cell.imageValue4.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					35,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue4.setLayoutParams(layoutParams);
		}
		else
		{
			layoutParams = cell.imageValue4.getLayoutParams();
			layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					25,
					r.getDisplayMetrics());
			cell.imageValue4.setLayoutParams(layoutParams);
		}


		// let's recolor labels & text to avoid white-on-white text
		GlobalData.globalTheme.setTextColorForSubviews(linlay, textColor);


		cell.labelValue1Unit.setMaxLines(1);
		cell.labelValue2Unit.setMaxLines(1);
		cell.labelValue3Unit.setMaxLines(1);
		cell.labelValue4Unit.setMaxLines(1);


		// In edit mode the value slots are hidden and the edit controls are shown in their place.
		if (parentVC.isEditing)
		{
			cell.layoutValue1.setVisibility(View.GONE);
			cell.layoutValue2.setVisibility(View.GONE);
			cell.layoutValue3.setVisibility(View.GONE);
			cell.layoutValue4.setVisibility(View.GONE);

			cell.layoutEdit.setVisibility(View.VISIBLE);

			// and set theme specific symbols...
			cell.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			cell.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			cell.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

			GlobalData.globalTheme.setSymbolGoneForTheme(cell.layoutImageUp);

			// The row number is fixed when the cell is built; the delete handler reads it back
			// through this tag.
			cell.imageDelete.setTag(cell);
			cell.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolderMeasurement cell = (ViewHolderMeasurement)v.getTag();

					dialogDeleteDevice(cell.row);
				}
			});

			// Registering a listener, even an empty one, makes the layout clickable, so taps on
			// the description area are consumed in edit mode.
			cell.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			cell.imageUp.setTag(cell);

			cell.imageDown.setTag(cell);

		}
		else
		{
			if (cnt > 0)
			{
				cell.layoutValue1.setVisibility(View.VISIBLE);
			}
			if (cnt > 1)
			{
				cell.layoutValue2.setVisibility(View.VISIBLE);
			}
			if (cnt > 2)
			{
				cell.layoutValue3.setVisibility(View.VISIBLE);
			}
			if (cnt > 3)
			{
				cell.layoutValue4.setVisibility(View.VISIBLE);
			}

			cell.layoutEdit.setVisibility(View.GONE);
		}


		// placeholder values until a measurement is shown
		cell.labelValue1.setText("?");
		cell.labelValue2.setText("?");
		cell.labelValue3.setText("?");
		cell.labelValue4.setText("?");


		cell.labelValue1Unit.setText("");
		cell.labelValue2Unit.setText("");
		cell.labelValue3Unit.setText("");
		cell.labelValue4Unit.setText("");

		cell.labelValue1Unit.setMaxLines(1);
		cell.labelValue2Unit.setMaxLines(1);
		cell.labelValue3Unit.setMaxLines(1);
		cell.labelValue4Unit.setMaxLines(1);

		int maxTextsize = 12;
		int maxTextwidth = 40;

		// On a just-inflated view the width is still 0, so the 40 default is what normally
		// applies.
		int realWidthLabelUnit = cell.labelValue1Unit.getWidth();

		if (realWidthLabelUnit > 0)
		{
			maxTextwidth = realWidthLabelUnit;
		}


		if (cnt > 0) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue1Unit, arrayUnitsStr.get(0), maxTextsize, maxTextwidth);
			cell.labelValue1Unit.setVisibility(View.VISIBLE);
			cell.labelValue1.setVisibility(View.VISIBLE);
			cell.imageValue1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space of an unused slot, so the remaining slots
			// keep their positions.
			cell.labelValue1Unit.setVisibility(View.INVISIBLE);
			cell.labelValue1.setVisibility(View.INVISIBLE);
			cell.imageValue1.setVisibility(View.INVISIBLE);
		}
		if (cnt > 1) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue2Unit, arrayUnitsStr.get(1), maxTextsize, maxTextwidth);
			cell.labelValue2Unit.setVisibility(View.VISIBLE);
			cell.labelValue2.setVisibility(View.VISIBLE);
			cell.imageValue2.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue2Unit.setVisibility(View.INVISIBLE);
			cell.labelValue2.setVisibility(View.INVISIBLE);
			cell.imageValue2.setVisibility(View.INVISIBLE);
		}
		if (cnt > 2) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue3Unit, arrayUnitsStr.get(2), maxTextsize, maxTextwidth);
			cell.labelValue3Unit.setVisibility(View.VISIBLE);
			cell.labelValue3.setVisibility(View.VISIBLE);
			cell.imageValue3.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue3Unit.setVisibility(View.INVISIBLE);
			cell.labelValue3.setVisibility(View.INVISIBLE);
			cell.imageValue3.setVisibility(View.INVISIBLE);
		}
		if (cnt > 3) {
			GlobalData.AutoShrinkTextToFit(cell.labelValue4Unit, arrayUnitsStr.get(3), maxTextsize, maxTextwidth);
			cell.labelValue4Unit.setText(arrayUnitsStr.get(3));
			cell.labelValue4Unit.setVisibility(View.VISIBLE);
			cell.labelValue4.setVisibility(View.VISIBLE);
			cell.imageValue4.setVisibility(View.VISIBLE);
		} else {
			cell.labelValue4Unit.setVisibility(View.INVISIBLE);
			cell.labelValue4.setVisibility(View.INVISIBLE);
			cell.imageValue4.setVisibility(View.INVISIBLE);
		}


		// Alert dots are reset first and then shown only for existing slots whose alert is active.
		cell.imageAlert1Set.setVisibility(View.INVISIBLE);
		cell.imageAlert2Set.setVisibility(View.INVISIBLE);
		cell.imageAlert3Set.setVisibility(View.INVISIBLE);
		cell.imageAlert4Set.setVisibility(View.INVISIBLE);


		if ((cnt > 0) && (devRec.alarmsettings.isAlertActive(0, sensorType)))
		{
			cell.imageAlert1Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 1) && (devRec.alarmsettings.isAlertActive(1, sensorType)))
		{
			cell.imageAlert2Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 2) && (devRec.alarmsettings.isAlertActive(2, sensorType)))
		{
			cell.imageAlert3Set.setVisibility(View.VISIBLE);
		}
		if ((cnt > 3) && (devRec.alarmsettings.isAlertActive(3, sensorType)))
		{
			cell.imageAlert4Set.setVisibility(View.VISIBLE);
		}

		// Only the first measurement record is displayed; with none, the cell goes to the yellow
		// branch below.
		if (devRec.measurements.size() > 0) {
			RMMeasurementRecord mesRec = (RMMeasurementRecord) devRec.measurements.get(0);

			float value1 = mesRec.getValueForPosition(0, sensorType);
			float value2 = mesRec.getValueForPosition(1, sensorType);
			float value3 = mesRec.getValueForPosition(2, sensorType);
			float value4 = mesRec.getValueForPosition(3, sensorType);


			if (cnt > 0)
			{
				cell.labelValue1.setText(GlobalData.getFormattedValueString(0, arrayFormatStr, value1));
			}

			if (cnt > 1)
			{
				cell.labelValue2.setText(GlobalData.getFormattedValueString(1, arrayFormatStr, value2));
			}

			boolean wet = false;


			if (cnt > 2)
			{
				// For type 04, slot 3 shows a word instead of a number. A value of exactly 0.0
				// shows SENSOR_08; any other value shows SENSOR_09 and sets wet, which forces the
				// alert state below.
				if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H)
				{
					cell.labelValue3Unit.setVisibility(View.GONE);

					LinearLayout.LayoutParams paramsLabelValue3 = (LinearLayout.LayoutParams)cell.labelValue3.getLayoutParams();
					// With the unit hidden, the label takes weight 35 instead of 25 to use the
					// freed space.
					paramsLabelValue3.weight = 35.0f;
					cell.labelValue3.setLayoutParams(paramsLabelValue3);

					if (value3 == 0.0)
					{
						cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
					}
					else
					{
						cell.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
						wet = true;
					}

					// Shrinking must wait until layout, because the label width is 0 before then.
					// The listener removes itself on the first call, so the shrink runs once per
					// cell, with a maximum size of 14.
					if (!cell.shrinkDone) {
						ViewTreeObserver vto = cell.labelValue3.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								cell.shrinkDone = true;
								cell.labelValue3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								int width = cell.labelValue3.getWidth();
								GlobalData.AutoShrinkTextToFit(cell.labelValue3, (String) cell.labelValue3.getText(), 14, width);
							}
						});
					}

				}
				else
				{
					cell.labelValue3.setText(GlobalData.getFormattedValueString(2, arrayFormatStr, value3));
				}
			}

			if (cnt > 3)
			{
				cell.labelValue4.setText(GlobalData.getFormattedValueString(3, arrayFormatStr, value4));
			}

			boolean hasAlert;
			// A wet reading counts as an alert even when the measurement itself reports none.
			if ((mesRec.hasAlertForType(sensorType, devRec.lastSettingsChangedTime)) || (wet == true))
			{
				hasAlert = true;
			}
			else
			{
				hasAlert = false;
			}

			if ( hasAlert )
			{
				dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalRedColor);

				int alertTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

				cell.labelDescription.setTextColor(alertTextColor);


				// Only the slots whose own alarm is active get the alert colour; slot 3 is also
				// coloured when the reading is wet.
				if (mesRec.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue1.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue1.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
						cell.imageValue1.setImageBitmap(bm);
					}
					cell.labelValue1Unit.setTextColor(alertTextColor);
				}
				if (mesRec.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue2.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue2.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
						cell.imageValue2.setImageBitmap(bm);
					}
					cell.labelValue2Unit.setTextColor(alertTextColor);
				}
				if ((mesRec.isAlarmActiveInMeasurementWithTime(2, sensorType, devRec.lastSettingsChangedTime)) ||
						(wet == true))
				{
					cell.labelValue3.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue3.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
						cell.imageValue3.setImageBitmap(bm);
					}
					cell.labelValue3Unit.setTextColor(alertTextColor);
				}

				if (mesRec.isAlarmActiveInMeasurementWithTime(3, sensorType, devRec.lastSettingsChangedTime))
				{
					cell.labelValue4.setTextColor(alertTextColor);
					if (GlobalData.globalTheme.themeNr != 0) {
						BitmapDrawable bmd = (BitmapDrawable) cell.imageValue4.getDrawable();
						Bitmap mb2 = bmd.getBitmap();
						Bitmap bm = RMTabhostViewController.colorImage(mb2, alertTextColor);
						cell.imageValue4.setImageBitmap(bm);
					}
					cell.labelValue4Unit.setTextColor(alertTextColor);
				}
			}
			else
			{
				long utc;
				// A value of 0 means no XML update time is known. Both sources are in seconds.
				if (XMLUpdateTimestamp != 0)
				{
					// use the time of the last XML data update when there is one
					utc = XMLUpdateTimestamp;
				}
				else
				{
					// otherwise use client time
					utc = System.currentTimeMillis() / 1000L;
				}


				long timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

				// The device is stale when lastseen is older than utc minus the timeout. For
				// example, with utc 1000 and a timeout of 600, any lastseen below 400 is stale. A
				// lastseen of 0 means the device has never been seen.
				if ((devRec.lastseen < (utc - timeoutTimeInSeconds)) ||
						(devRec.lowbattery == true) ||
						(devRec.lastseen == 0))
				{
					dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
					cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
					cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalYellowColor);

					cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
				}
				else
				{
					if (scannedRec.alertWasActiveMarker == true)
					{
						dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
						cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
						cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalOrangeColor);

						cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
					}
				}
			}
		}
		else
		{
			// no measurement yet: show warning color
			dasboard_cell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(cell.layoutContent, 0xFF, GlobalData.globalYellowColor);

			cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}

		// Without full-background mode the cell itself is always white; the state colour remains
		// only on labelLeft and on the content background.
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			dasboard_cell.setBackgroundColor(Color.WHITE);
		}


		float height;

		// Heights by slot count: 1 or 2 slots give 67, 3 give 95, and 4 (or 0) give 125.
		if (cnt == 1)
		{
			height = 67.0f;
		}
		else if (cnt == 2)
		{
			height = 67.0f;
		}
		else if (cnt == 3)
		{
			height = 95.0f;
		}
		else
		{
			height = 125.0f;
		}


		if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)
		{
			// For type 03 the height may be replaced by the value returned for virtual-device
			// membership and hidden state.
			height = GlobalData.isMemberOfVirtualDeviceAndHidden(sensorType, row, height);
		}

			rowViewSetHeight(dasboard_cell, height);

		return dasboard_cell;
	}
}
