package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class SensorExportTest extends SensorScreens {

	@Test
	public void exportEmailIsUploadedAndComesBack() {
		openRow("011234567890");
		RMSensorDetailViewControllerFrag detail = screen(RMSensorDetailViewControllerFrag.class);
		ListView list = (ListView) detail.getView().findViewById(R.id.RMSensorDetail_ListView);
		View exportRow = null;
		for (int i = 0; (exportRow == null) && (i < list.getAdapter().getCount()); i++) {
			TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.RMSensorScrollCell_Label_Description);
			if ((label != null) && label.getText().toString().equals(app.getString(R.string.EXPORT_00))) exportRow = label;
		}
		click(exportRow);
		RMSensorExportViewControllerFrag export = screen(RMSensorExportViewControllerFrag.class);
		export.textDescription.setText("me@example.org");
		export.textDescription.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		click(export.getView().findViewById(R.id.RMSensorExport_Button_Email));
		TestCloud.waitFor(() -> app.markerExportSettings == 2);
		device().alarmsettings.exportemail = "";
		app.markerSensorLoaded = 0;
		click(detail.statusBar.rightButtonLayout);
		TestCloud.waitFor(() -> app.markerSensorLoaded == 2);
		assertEquals("me@example.org", device().alarmsettings.exportemail);
	}
}
