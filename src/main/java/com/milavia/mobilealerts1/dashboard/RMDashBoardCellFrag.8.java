package com.milavia.mobilealerts1.dashboard;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTriangle;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class RMDashBoardCellFrag extends ArrayAdapter<String> {

	RMDashBoardViewControllerFrag parentVC;
	private final Context context;
		
	
	//
	// Test function: refreshes the parent list adapter
	//
	void testtest() {
		parentVC.eventAdapter.notifyDataSetChanged();
	}
	
	
	//
	// Test for "getLocationOnScreen", adds the triangle to the given view holder
	//
	ViewHolderMeasurementTyp12 addTriangle2(ViewHolderMeasurementTyp12 cell12) {
		
		float scale = getContext().getResources().getDisplayMetrics().density;		

		// A) Hole die X Y Koordinaten über das Alert2 Image
		int[] locationCell = new int[2];
		cell12.imageAlert2Set.getLocationOnScreen(locationCell);

		// B) Hole die Top Position des labelTopSeparator Layouts
		// (Location bezieht sich auf die Gesamtbildschirm Koordinaten)
		// C) Unser view bezieht sich auf das Zell Layout, also ziehen wir die Werte von A) und B) voneinander ab
		
		int[] locationLTS = new int[2];
		cell12.labelTopSeparator.getLocationOnScreen(locationLTS);

		
		// A holder gets at most one triangle; later calls only log.
		if (cell12.viewTriangle == null) {
			// getLocationOnScreen reports zeros until the views are laid out, so nothing is added
			// before then and a later call can retry.
			if (locationCell[0] != 0 && locationLTS[1] != 0) {
				
								
				testtest();
				
				// C
				float xAlert2Image = locationCell[0];
				// Converts the screen y to an offset from the separator's top, aimed at the
				// image's vertical middle. Example: image top 500, separator top 420, height 40
				// gives 500 - 420 + 20 = 100. Odd heights round down (41 gives 20).
				float yAlert2Image = locationCell[1] - locationLTS[1] + cell12.imageAlert2Set.getHeight()/2;
				
				
				RMTriangle viewTriangle = new RMTriangle(this.getContext());
				// 15 x 20 dp scaled to pixels, e.g. density 2.0 gives 30 x 40 px.
				RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams((int)(15*scale), (int)(20*scale));
				
				// Position des Dreiecks: linker Rand und vertikale Mitte des Alert2 Images
				paramsTriangle.leftMargin = (int) xAlert2Image + 0;
				// Margins are pixel offsets inside layoutAbsolut, where the triangle is added.
				paramsTriangle.topMargin = (int) yAlert2Image + 0;
				
				viewTriangle.setBackgroundColor(Color.TRANSPARENT);
				viewTriangle.drawMode=1;
				viewTriangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
				viewTriangle.setLayoutParams(paramsTriangle);
				cell12.viewTriangle = viewTriangle;
				
				cell12.layoutAbsolut.addView(viewTriangle, paramsTriangle);

				
				
				// debug output:
				RMDbgLog.e("RMINFO", "Triangle X= " + xAlert2Image + "  Y= " + yAlert2Image);
				
			} else {
				RMDbgLog.e("RMINFO", "Error X= " + locationCell[0] + "  Y= " + locationCell[1]);
				
			}
			
			
		} else {
			RMDbgLog.e("RMINFO", " " + cell12.row +  ": NULL 2");
		}

		return cell12;
		
	}
	
	
	
	//
	// Test for "getLocationOnScreen", adds the triangle to the view holder of the given row view
	//
	View addTriangle(View rowView) {
		
		// The row view's tag must be a ViewHolderMeasurementTyp12, or the cast below throws.
		float scale = getContext().getResources().getDisplayMetrics().density;		

		// Hole den View Holder der Zelle, dem das Triangle angehört
		ViewHolderMeasurementTyp12 cell12  = (ViewHolderMeasurementTyp12) rowView.getTag();
		int[] locationCell = new int[2];
		
		// A) Hole die X Y Koordinaten über das Alert2 Image
		cell12.imageAlert2Set.getLocationOnScreen(locationCell);

		// B) Hole die Top Position des labelTopSeparator Layouts
		// (Location bezieht sich auf die Gesamtbildschirm Koordinaten)
		int[] locationLTS = new int[2];
		cell12.labelTopSeparator.getLocationOnScreen(locationLTS);

		
		if (cell12.viewTriangle == null) {
			if (locationCell[0] != 0 && locationLTS[1] != 0) {
	
				
				// C) Werte von A) und B) voneinander abziehen
				float coordX = locationCell[0] - 0;
				float coordY = locationCell[1] - locationLTS[1] + cell12.imageAlert2Set.getHeight()/2 - 0;
				
				
				RMTriangle viewTriangle = new RMTriangle(this.getContext());
				RelativeLayout.LayoutParams paramsTriangle = new RelativeLayout.LayoutParams((int)(15*scale), (int)(20*scale));
				
				// Position des Dreiecks: linker Rand und vertikale Mitte des Alert2 Images
				paramsTriangle.leftMargin = (int) coordX + 0;
				paramsTriangle.topMargin = (int) coordY + 0;
				
				viewTriangle.setBackgroundColor(Color.TRANSPARENT);
				viewTriangle.drawMode=1;
				viewTriangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
				viewTriangle.setLayoutParams(paramsTriangle);
				cell12.viewTriangle = viewTriangle;
				
				cell12.layoutAbsolut.addView(viewTriangle, paramsTriangle);

				
				
				// debug output:
				RMDbgLog.e("RMINFO", "Triangle X= " + coordX + "  Y= " + coordY);
								
			} else {
				RMDbgLog.e("RMINFO", "Error X= " + locationCell[0] + "  Y= " + locationCell[1]);
			}
			
			
		} else {
			RMDbgLog.e("RMINFO", " " + cell12.row +  ": NULL 2");
		}
		
		return rowView;
		
	}
	
	
	//
	// Load the rain sensor measurements of a sensor from the RMMeasurementsCache_(sensorID).xml cache file
	//
	public ArrayList<RMRainSensorMeasurementRecord> loadRainSensorMeasurementsFromApplicationCache(String sensorID) {
		
    	// debug data for time measurement
    	long timeStart = System.currentTimeMillis();
    	RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache ");
    		
    	Boolean loaded = false;
    	ArrayList<RMRainSensorMeasurementRecord> arrayLoaded = new ArrayList<RMRainSensorMeasurementRecord>();
    	
        // For sensor "A1" this gives "RMMeasurementsCache_A1.xml". Despite the suffix, the content
        // is read as Java serialized objects.
        String fileName = String.format("RMMeasurementsCache_%s", sensorID);
        fileName += ".xml";		    		
    		
    	// Any Throwable, including a missing file or unreadable content, ends up in the log, and
    	// the method still returns a list.
    	try {
    		
    		FileInputStream f_in = context.openFileInput (fileName);
    		BufferedInputStream bufStream = new BufferedInputStream (f_in);
    		ObjectInputStream obj_in = new ObjectInputStream (bufStream);
    		
    		
    		// Only one object is read. A non-empty list is accepted when its first element is a
    		// RMRainSensorMeasurementRecord; later elements are not checked.
    		Object obj = obj_in.readObject ();
    		if (obj instanceof ArrayList)
    		{
    			// cast Object to arrayList
    			ArrayList<?> arrList = (ArrayList<?>) obj;
    			// check size of arrayList if not zero
    			if (arrList.size() > 0) {
    				// check type of the first object of the array
	    			Object objMesRec = arrList.get(0);
	    			if (objMesRec instanceof RMRainSensorMeasurementRecord) {
	    				arrayLoaded = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>) arrList );
	    				loaded = true;
	    			}
    			} else { // empty array, sligthly ok
    				// An empty list counts as loaded, so an empty cache and a failed load both
    				// return an empty list and differ only in the log.
    				loaded = true;
    			}
    		}
    		
    	} 
    	catch (Throwable e)
    	{
    		// Error
    		RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache Exception: " + e.toString());
    	}		
		
    	
    	if (loaded) {
    		RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache " + sensorID + " " + arrayLoaded.size() + " datasets");
    	}
    	else {
    		RMDbgLog.i("RMINFO", "Dashboard: loadMeasurementsFromApplicationCache " + sensorID + " error");
    	}
		
    	// debug data for time measurement
    	long timeStop = System.currentTimeMillis();
    	RMDbgLog.i("RMINFO", "Dashboard: " + sensorID + " time for loadMeasurementsFromApplicationCache " + (timeStop-timeStart) + " ms, datasets " + arrayLoaded.size());
		
		// Never null: either the loaded records or an empty list.
		return arrayLoaded;
	}
	
	

}
