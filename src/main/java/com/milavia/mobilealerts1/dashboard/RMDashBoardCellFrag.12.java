package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMTriangle;

/**
 * The String items are not what these methods draw. Each row's data are fetched from parentVC by
 * row index.
 */
public class RMDashBoardCellFrag extends ArrayAdapter<String>  {
	private final Context context;
	RMGlobalData GlobalData;
	RMDashBoardViewControllerFrag parentVC;
	
	void rowViewSetHeight(View rowView, float Height){
		Resources r = context.getResources();
		// Height is truncated to whole dp before conversion. Example: 80.7 becomes 80 dp, which is
		// 160 px at density 2.0.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  (int)Height,  r.getDisplayMetrics());
		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
		// A row with no layout params yet gets new ones that fill the parent's width. Otherwise
		// only the height of the existing params changes.
		if (params2 == null){
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
		}else{
			params2.height = (int)px;
			// Params are set again, not only edited, so the changed height is applied to the view.
			rowView.setLayoutParams(params2);
		}
	}
	
	//*******************************************************************************************************
	int  getBackgroundColorForCommonTypes(int row){
    	// Both records and the sensor type are looked up by the same row index, so they must
    	// describe the same sensor.
    	RMSensorDeviceRecord devRec = parentVC. GetbyId(row);
    	RMScannedSensorRecord ScannedRec = parentVC. GetbyIdScannedSensorRecord (row);
    	RMGlobalData.ENUM_SENSOR_TYPE typ = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
		long xmlDataUpdateTime = parentVC.GetXMLDataUpdateTime();
		
		long utc;
		// A nonzero XML update time is the reference clock, so staleness is judged against the
		// last data fetch rather than the wall clock. Otherwise the current time is used,
		// converted to seconds to match lastseen.
		if (xmlDataUpdateTime != 0){
			utc = xmlDataUpdateTime;
		}else{
			utc = System.currentTimeMillis() / 1000L;
		}
		
		long timeoutTimeInSeconds;
		timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(typ);

		// yellow: not seen within the timeout, low battery or never seen
		int RetColor;
		// Yellow wins over orange: a stale reading, low battery or a lastseen of 0 masks an active
		// alert. Example: utc 10000, timeout 600 gives a cutoff of 9400, so lastseen 9300 is stale
		// and 9400 is not.
		if (devRec.lastseen < (utc - timeoutTimeInSeconds) || devRec.lowbattery || devRec.lastseen == 0){
			RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
		}else{
			if (ScannedRec.alertWasActiveMarker){
				RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor);
			}else{
				RetColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
			}
		}
		return RetColor;
	}
	
	
	//*******************************************************************************************************
	void setBackgroundColorForViewHolderMeasurement(int row, View rowView){
    	RMSensorDeviceRecord devRec = parentVC. GetbyId(row);
    	RMScannedSensorRecord ScannedRec = parentVC. GetbyIdScannedSensorRecord (row);
    	RMGlobalData.ENUM_SENSOR_TYPE typ = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
		// The row must have been built with a ViewHolderMeasurement tag, or this cast throws.
		ViewHolderMeasurement cell = (ViewHolderMeasurement)rowView.getTag();
		int textColor = 	GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
    	// This uses the record's own refresh time as the reference, not the XML update time used
    	// in getBackgroundColorForCommonTypes. The two methods can therefore disagree about
    	// staleness for the same row.
    	long utc = devRec.lastRefreshTime;
		long timeoutTimeInSeconds;
		timeoutTimeInSeconds = GlobalData.getLastSeenTimeoutForType(typ);
		// Same yellow rule as getBackgroundColorForCommonTypes. When no warning or alert applies,
		// no colors are set here, so the row keeps whatever background and text color it already
		// had.
		if (devRec.lastseen < (utc - timeoutTimeInSeconds) || devRec.lowbattery || devRec.lastseen == 0){
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			// The result of setColoredMilkglasBackground is stored back into the holder, so later
			// code uses the view it returns.
			cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground((LinearLayout)cell.layoutContent,255, GlobalData.globalYellowColor);
			cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
		}else{
			if (ScannedRec.alertWasActiveMarker){	
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
				cell.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
				cell.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground((LinearLayout)cell.layoutContent,255, GlobalData.globalOrangeColor);
				cell.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor));
			}
		}
	}
	
	private class RMDashBoardWebViewClient extends WebViewClient {
		 @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   // Returning true after loadUrl keeps every clicked link inside this WebView instead of
		   // passing it to another app.
		   view.loadUrl(url); // load new URL into WebView
		   return true;
		  }

	}
		
	//*****************************************************************************************************
	static class ViewHolderAddSensor {
		public TextView labelTopSeparator;
		public TextView  labelLeft;
		public TextView  labelDescription;
		public ImageView imageArrow;
		public ImageView imagePlus;
		public LinearLayout layoutContent;
	}
	//*****************************************************************************************************
		static class ViewHolderMeasurement { //used by cells showing a maximum of 4 Measurements
			public TextView  labelLeft;
			public TextView  labelTopSeparator;
			public AutoResizeTextView  labelDescription;
			public ImageView imageUp;
			public ImageView imageDown;
			public ImageView imageDelete;
			public LinearLayout layoutContent;
			public LinearLayout layoutEdit;
			public LinearLayout layoutImageUp;
			public LinearLayout layoutImageDown;
			public LinearLayout layoutImageDelete;
			public LinearLayout layoutDescriptionMoreInfo;
			
	    	
	    	public LinearLayout layoutValue1;
			public LinearLayout layoutValue2;
			public LinearLayout layoutValue3;
			public LinearLayout layoutValue4;
			
			public ImageView   imageValue1;
			public ImageView   imageValue2;
			public ImageView   imageValue3;
			public ImageView   imageValue4;
			
			public TextView  labelValue1;
			public TextView   labelValue2;
			public TextView  labelValue3;
			public TextView  labelValue4;
			
			public TextView labelValue1Unit;
			public TextView labelValue2Unit;
			public TextView labelValue3Unit;
			public TextView labelValue4Unit;
			
			public ImageView  imageAlert1Set;
			public ImageView  imageAlert2Set;
			public ImageView  imageAlert3Set;
			public ImageView  imageAlert4Set;
			
			public TextView labelGust;
			public AutoResizeTextView labelMoreInfo;
			/**
			 * Starts false for every new holder.
			 */
			public boolean shrinkDone=false;
			public int row;
			
		}
	//*****************************************************************************************************
			static class ViewHolderMeasurementTyp0A { //used by cells showing max temp and max tempalert temps
				public TextView  labelLeft;
				public TextView  labelTopSeparator;
				public AutoResizeTextView  labelDescription;
				public ImageView imageUp;
				public ImageView imageDown;
				public ImageView imageDelete;
				public LinearLayout layoutContent;
				public LinearLayout layoutEdit;
				public LinearLayout layoutImageUp;
				public LinearLayout layoutImageDown;
				public LinearLayout layoutImageDelete;
				public LinearLayout layoutValueT1;
				public LinearLayout layoutAlarm1;
				public LinearLayout layoutAlarm2;
				public LinearLayout layoutAlarm3;
				public LinearLayout layoutAlarm4;
				public LinearLayout layoutDescriptionMoreInfo;
				
				public ImageView   imageValueT1;
		    	
				public ImageView  imageAlertT1Set;
				public ImageView  imageAlert1Set;
				public ImageView  imageAlert2Set;
				public ImageView  imageAlert3Set;
				public ImageView  imageAlert4Set;
				
				public TextView  labelValueT1;
				public TextView labelValueT1Unit;
				public TextView  labelValueAlarm1;
				public TextView  labelValueAlarm2;
				public TextView  labelValueAlarm3;
				public TextView  labelValueAlarm4;
				public AutoResizeTextView labelMoreInfo;
				public TextView	labelAL1;
				public TextView	labelAL2;
				public TextView	labelAL3;
				public TextView	labelAL4;
				public boolean shrinkDone=false;
				public int row;
			}
	
		//*****************************************************************************************************
		static class ViewHolderMeasurementTyp11 { //used by cells showing max 4 tempalertsensor temps
		public TextView  labelLeft;
		public TextView  labelTopSeparator;
		public AutoResizeTextView  labelDescription;
		public ImageView imageUp;
		public ImageView imageDown;
		public ImageView imageDelete;
		public LinearLayout layoutContent;
		public LinearLayout layoutEdit;
		public LinearLayout layoutImageUp;
		public LinearLayout layoutImageDown;
		public LinearLayout layoutImageDelete;
		public LinearLayout layoutMeasurement;
		public LinearLayout layoutImages;
		public LinearLayout layoutDescriptionMoreInfo;
		
		public TextView  labelDescriptionValue1;
		public TextView  labelDescriptionValue2;
		public TextView  labelDescriptionValue3;
		public TextView  labelDescriptionValue4;
		
		public TextView  labelValueH1;
		public TextView  labelValueH2;
		public TextView  labelValueH3;
		public TextView  labelValueH4;
		
		public TextView  labelValueT1;
		public TextView  labelValueT2;
		public TextView  labelValueT3;
		public TextView  labelValueT4;
		
    	
    	public LinearLayout layoutValue1;
		public LinearLayout layoutValue2;
		public LinearLayout layoutValue3;
		public LinearLayout layoutValue4;
		
		public ImageView   imageValueH;
		public ImageView   imageValueT;
		public TextView labelValueH1Unit;
		public TextView labelValueH2Unit;
		public TextView labelValueH3Unit;
		public TextView labelValueH4Unit;
		public TextView labelValueT1Unit;
		public TextView labelValueT2Unit;
		public TextView labelValueT3Unit;
		public TextView labelValueT4Unit;
		
		public ImageView  imageAlert1Set;
		public ImageView  imageAlert2Set;
		public ImageView  imageAlert3Set;
		public ImageView  imageAlert4Set;
		
		public AutoResizeTextView labelMoreInfo;
		public int row;
		public boolean shrinkDone=false;
	}

		//*****************************************************************************************************
				static class ViewHolderMeasurementTyp12 { //used by cells showing max 2 temp/humidity sensor values
					public TextView  labelLeft;
					public TextView  labelTopSeparator;
					public AutoResizeTextView  labelDescription;
					public ImageView imageUp;
					public ImageView imageDown;
					public ImageView imageDelete;
					public LinearLayout layoutContent;
					public LinearLayout layoutEdit;
					public LinearLayout layoutImageUp;
					public LinearLayout layoutImageDown;
					public LinearLayout layoutImageDelete;
					public LinearLayout layoutValue1;
					public LinearLayout layoutValue2;
					public LinearLayout layoutDescriptionMoreInfo;
					public RelativeLayout layoutAbsolut;
					public LinearLayout layout_HumdityVentilation;
					public LinearLayout layoutRecomondation;
					
					public ImageView   imageValue1;
					public ImageView   imageValue2;
					public RMTriangle viewTriangle;

					public TextView  labelValue1;
					public TextView   labelValue2;
					public TextView labelValue1Unit;
					public TextView labelValue2Unit;
					public TextView labelLeftHumidity;
					public TextView labelHumidityInfo;
					public TextView labelVentilationRecomondation;

					public ImageView  imageAlert1Set;
					public ImageView  imageAlert2Set;
					
					public AutoResizeTextView labelMoreInfo;
					public int row;
					public boolean shrinkDone=false;
					
				}
				
	/**
	 * Holder for a row that shows a WebView under a top separator.
	 */
	static class ViewHolderWebbrowser {
		public TextView labelTopSeparator;
		public WebView webview;
	}
	
}
