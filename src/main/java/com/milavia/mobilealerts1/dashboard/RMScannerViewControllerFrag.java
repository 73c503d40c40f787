/*
 * Scans sensor QR codes with the device camera and registers each new sensor in the application's
 * global data. onCreateView sets up a ZBar scanner limited to QR codes, opens camera useCameraNr
 * and attaches an RMCameraPreview that receives previewCb and autoFocusCB. previewCb decodes each
 * preview frame and passes the text to verifyScanResult, which calls verifyScannedData to parse
 * and check it. verifyScannedData leaves an accepted record in lastScannedSenRecord, and
 * verifyScanResult then stores it in GlobalData. onPause releases the camera and onResume reopens
 * it when it has been released.
 */
package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class RMScannerViewControllerFrag extends Fragment {
	
    private static final int FOCUS_AREA_SIZE = 300;

    RMGlobalData GlobalData;
    View view;

	RMScannedSensorRecord lastScannedSenRecord;
	Context ownContext;
	RMDelegateViewController mainActivity;
	
	private Camera mCamera;
	private RMCameraPreview mPreview;
	TextView labelResult;
	Button buttonCancel, buttonChangeCamera, buttonKeyBoard;
	/**
	 * Count of cameras, and the index passed to Camera.open; the swap button cycles the index
	 * through 0 to nrOfCameras - 1.
	 */
	int nrOfCameras = 0;
	int useCameraNr = 0;

	ImageScanner scannerQR;

	/**
	 * Set once a symbol has been decoded; previewCb then ignores later frames, and nothing here
	 * clears it again.
	 */
	private boolean barcodeScanned = false;
    /**
     * Checked by doAutoFocus before each focus request; cleared by releaseCamera and by a
     * successful decode outside useMF mode.
     */
    private boolean previewing = true;
	
    /**
     * Created in onCreateView, so doAutoFocus runs on the thread that builds the view.
     */
    private Handler autoFocusHandler;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (RMDelegateViewController) this.getActivity();
		GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
		ownContext = mainActivity;
        GlobalData.setGlobalFontScale(mainActivity);
		// Portrait is forced only outside useMF mode; in useMF mode the activity keeps its
		// orientation.
		if (mainActivity.useMF == false) mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		view = inflater.inflate(R.layout.rm_scanner_viewcontroller, container, false);

	    FrameLayout preview = (FrameLayout) view.findViewById(R.id.RMScanner_Camera_Preview);
		
	    labelResult = (TextView)view.findViewById(R.id.RMScanner_Label_ScanText);
		buttonCancel = (Button)view.findViewById(R.id.RMScanner_Button_Cancel);
		buttonChangeCamera = (Button)view.findViewById(R.id.RMScanner_Button_Change);
		buttonKeyBoard = (Button)view.findViewById(R.id.RMScanner_Button_Keybooard);
		LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.RMScanner_Main_Layout);
		
        // Instance barcode scanner
        scannerQR = new ImageScanner();
        // Density 1 on both axes makes ZBar scan every pixel row and column. Symbol type 0 applies
        // a setting to all symbologies, so all are switched off first and then QR alone is
        // switched back on.
        scannerQR.setConfig(0, Config.X_DENSITY, 1);
        scannerQR.setConfig(0, Config.Y_DENSITY, 1);
        scannerQR.setConfig(0, Config.ENABLE, 0);
        scannerQR.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

        // Create an instance of Camera
        nrOfCameras = Camera.getNumberOfCameras();
        autoFocusHandler = new Handler();
        // On failure getCameraInstance shows the error page and returns null, which leads to the
        // SCANNER_09 message below and no preview.
        mCamera = getCameraInstance(useCameraNr);
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters = setFocusMode(parameters);
            mCamera.setParameters(parameters);
            // Create our Preview view and add it to the preview frame.
            mPreview = new RMCameraPreview(mainActivity, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);

            String strInfo = NSLocalizedString(R.string.SCANNER_01) + "\n" + NSLocalizedString(R.string.SCANNER_13);
            labelResult.setText(strInfo);

            // Only ACTION_DOWN takes a zoom step, so one tap gives exactly one step; returning
            // true consumes the rest of the gesture.
            mPreview.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				if (event.getAction() == MotionEvent.ACTION_DOWN) previewOnTouch(event);
    				return true;
    			}
    		});
        }
        else {
            labelResult.setText(NSLocalizedString(R.string.SCANNER_09));
        }
		
		mainLayout.setBackgroundColor(Color.BLACK);

		labelResult.setBackgroundColor(GlobalData.globalHeaderGreyColor);
		labelResult.setTextColor(Color.BLACK);
		
		buttonCancel.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
		buttonCancel.setText(NSLocalizedString(R.string.Cancel));
		buttonCancel.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
            	mainActivity.backPressed();
            }
        });

		buttonChangeCamera.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
		buttonChangeCamera.setText("Swap");
		buttonChangeCamera.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
            	// The current camera is released before the next one is opened. With two cameras
            	// the index goes 0, 1, 0 and so on.
            	try {
	            	releaseCamera();
            		useCameraNr++;
            		if (useCameraNr >= nrOfCameras) useCameraNr = 0;
		            initCameraPerview();
            	}
            	catch(Exception ex) {
            		GlobalData.showErrorPage(false, "Camera no. changed exception: " + ex.toString(), ownContext);
            	}
            }
        });
		// With fewer than two cameras there is nothing to swap to, so the button is hidden.
		if (nrOfCameras < 2) {
			buttonChangeCamera.setVisibility(View.GONE);
		}
		buttonChangeCamera.setText(NSLocalizedString(R.string.SCANNER_08));

		buttonKeyBoard.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
		buttonKeyBoard.setText(NSLocalizedString(R.string.SCANNER_12));
		buttonKeyBoard.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
            	openKeyboard();
            }
        });
		
		// In useMF mode only the preview and the swap button remain.
		if (mainActivity.useMF) {
			buttonKeyBoard.setVisibility(View.GONE);
			buttonCancel.setVisibility(View.GONE);
		}
		
		// The root consumes every touch, so taps on empty parts of this layout are not passed to
		// whatever lies behind it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		return view;
	}

	/**
	 * Rebuilds the preview for the camera at useCameraNr and is used by the swap button and
	 * onResume. The old preview view is removed first so that only one stays in the frame. Unlike
	 * onCreateView, the label shows SCANNER_01 alone.
	 */
	void initCameraPerview() {
	    FrameLayout preview = (FrameLayout) view.findViewById(R.id.RMScanner_Camera_Preview);
        if (mPreview != null) preview.removeView(mPreview);
		mCamera = getCameraInstance(useCameraNr);
		if (mCamera != null) {
	        Camera.Parameters parameters = mCamera.getParameters();
	        parameters = setFocusMode(parameters);
	        mCamera.setParameters(parameters);
	        mPreview = new RMCameraPreview(mainActivity, mCamera, previewCb, autoFocusCB);
	        preview.addView(mPreview);
	        labelResult.setText(NSLocalizedString(R.string.SCANNER_01));
			mPreview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) previewOnTouch(event);
					return true;
				}
			});
		}
		else {
			labelResult.setText(NSLocalizedString(R.string.SCANNER_09));
		}
	}

	/**
	 * Auto focus is chosen only when the camera lists it; otherwise the focus mode is left as it
	 * was. The same parameters object is returned so that callers can chain it.
	 */
	Camera.Parameters setFocusMode(Camera.Parameters parameters) {
	    List<String> focusModes = parameters.getSupportedFocusModes();
	    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	    return parameters;
	}
	
    /**
     * Because onCreateView has already opened the camera, the first resume opens nothing. A later
     * resume after onPause reopens it, as does one where the first open failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCamera == null) {
            initCameraPerview();
            previewing = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }
    
    /**
     * Errors are reported on the error page without rethrowing, so callers must handle a null
     * result.
     */
    public Camera getCameraInstance(int nr){
            Camera c = null;
            try {
            	c = Camera.open(nr); // attempt to get a Camera instance
            }
            catch (Exception e){
        		GlobalData.showErrorPage(false, "Camera open exception: " + e.toString(), ownContext);
            }
            return c; // returns null if camera is unavailable
        }

    private void releaseCamera(){
        if (mCamera != null){
            // previewing is cleared and the frame callback removed before release, so that a
            // pending doAutoFocus or a late frame does not use the released camera.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Each run asks for one focus pass. autoFocusCB schedules the next run, which keeps a focus
     * loop going while previewing is true and a camera is held.
     */
    private Runnable doAutoFocus = new Runnable() {
            public void run() {
                if (previewing && mCamera != null) {
                	RMDbgLog.i("RMINFO", "doAutoFocus");
                    mCamera.autoFocus(autoFocusCB);
                }
            }
        };

    /**
     * The preview frame's leading width*height bytes are its luminance plane, which ZBar reads as
     * Y800 greyscale at the preview size.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
            public void onPreviewFrame(byte[] data, Camera camera) {
            	Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

            	List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            	int iWidth = 0;
            	int iHeight = 0;
            	for(Camera.Size sizeX : sizes){
            	    if(sizeX.width > iWidth){
            	        iWidth = sizeX.width;
            	        iHeight = sizeX.height;
            	    }
            	}
            	
                Image barcode = new Image(size.width, size.height, "Y800");
                
                barcode.setData(data);
                barcode.getCrop();
                int result = scannerQR.scanImage(barcode);

                // A non-zero result means at least one symbol was decoded. Outside useMF the
                // preview and callback stop, so no further frames arrive; in useMF mode the
                // preview keeps running, and frames after the first decoded one are ignored.
                if ((result != 0) && !barcodeScanned) {
                	if (mainActivity.useMF == false) {
	                    previewing = false;
	                    mCamera.setPreviewCallback(null);
	                    mCamera.stopPreview();
                	}
                    // The results are those of the scanImage call just made. Since only QR is
                    // enabled, each entry is a QR payload.
                    SymbolSet syms = scannerQR.getResults();
                    for (Symbol sym : syms) {
                        String str = sym.getData();
                        
                        // Each decoded symbol is checked and registered on its own, so one frame
                        // with two codes gives two label updates.
                        verifyScanResult(str);
                        barcodeScanned = true;
                        // Keeps the result visible for 2 s before leaving. Each decoded symbol
                        // starts its own timer; one that ends when this screen is gone or no longer on
                        // top does nothing.
                        new CountDownTimer(2000, 500) {
                            public void onTick(long millisUntilFinished) {}
                            public void onFinish() {
                        		if (mainActivity.isTopMostFragment(RMScannerViewControllerFrag.this)) mainActivity.backPressed();
                            }
                         }.start();
                    }
                }
            }
        };

        /**
         * The next focus pass is scheduled 3000 ms later whether or not this one succeeded.
         */
        Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    autoFocusHandler.postDelayed(doAutoFocus, 3000);
                }
            };

    	/**
    	 * Shows the outcome of verifyScannedData on the label. A positive result is a new sensor
    	 * (green), 0 is a sensor already listed (yellow) and any negative value is an error (red).
    	 * All three cases end with blue text.
    	 */
    	void verifyScanResult(String scanResultStr) {
    		RMDbgLog.i("ZBAR", "zBar verifyScanResult");
    		
    		RMScannedSensorRecord senRec = new RMScannedSensorRecord();
    		int scanResult = verifyScannedData(scanResultStr, senRec);
    		
    		if (scanResult > 0) {
    			// A positive result comes only from the branch of verifyScannedData that has just
    			// filled lastScannedSenRecord, so the copy here holds the record from this scan.
    			senRec = senRec.copyData(lastScannedSenRecord);
    			String str = String.format("ID: %s\r\nDate:%s\r\n%s", senRec.sensorID, senRec.sensorDateStr, senRec.sensorMore);
    			RMDbgLog.i("ZBAR", str);
    			labelResult.setText(str);
    			labelResult.setBackgroundColor(Color.GREEN);
    			labelResult.setTextColor(Color.BLACK);
    			
    			// The record is added to the scanned IDs and, wrapped in a device record, to the
    			// dashboard. The IDs are then saved through storeSensorIDsInUserDefaults.
    			GlobalData.arrayScannedSensorIDs.add(senRec);
    			
    			// add sensor to device array
    			RMSensorDeviceRecord devRec = new RMSensorDeviceRecord();
    			devRec.deviceid = senRec.sensorID;
    			devRec.name = senRec.sensorUserDescription;
    			devRec.scannedAndUserData = senRec;            // save also the sensor ID and date information
    			
    			GlobalData.strLastScannedSensorID = senRec.sensorID;
    			
    			GlobalData.arrayDashBoard.add(devRec);
    			
    			GlobalData.storeSensorIDsInUserDefaults();
    			
    			// reload device list menu
    			GlobalData.updateDashBoard = true;
    			GlobalData.updateSettingCells = true;
    			GlobalData.showDashboardLastEntry = true;

    		}
    		else if (scanResult == 0) {
    			labelResult.setText(NSLocalizedString(R.string.SCANNER_04));
    			labelResult.setBackgroundColor(GlobalData.globalYellowColor);
    		}
    		else {
    			labelResult.setText(NSLocalizedString(R.string.SCANNER_05));
    			labelResult.setBackgroundColor(GlobalData.globalRedColor);
    		}
    		labelResult.setTextColor(GlobalData.globalBlueColor);
    	}
    	
        /**
         * Expects an ID line, a date line and an optional third line, separated by \r or by \n.
         * Results are -1 for fewer than two lines, -2 for a wrong ID length, -3 for wrong ID
         * characters, -5 for an unavailable sensor type, 0 for an ID already listed and 1 for a
         * new sensor.
         */
        int verifyScannedData(String dataStr, RMScannedSensorRecord senRecordxxx) {
 	 	       int ret_value = 1;
 			   
 		       // \n is tried only when there is no \r. For example "0A1B2C3D4E5F\nX" gives ID
 		       // "0A1B2C3D4E5F", date "X" and empty extra data. With "\r\n" the split is on \r, so
 		       // the date keeps a leading \n.
 		       String[] arr = dataStr.split("\r");
 		       if (arr.length == 1) arr = dataStr.split("\n");
 		       if (arr.length >= 2) {		     // at least one \r or \n
 		           String strID = arr[0];
 		           String strDate = arr[1];
 		           String strMore = "";
                   if (arr.length > 2) strMore = arr[2];		     // extra data are optional
 		           // check if there is a valid sensor code
 		           if (strID.length() != 12) {
 		               ret_value = -2;		           // incorrect format - ID is not 12 chars long
 		           } else {
 		               // The class accepts the digits 0-9, the letters A-F and a comma. Lowercase
 		               // hex therefore gives -3.
 		               Pattern patt = Pattern.compile("[0-9,A-F]{12}");
 		               Matcher matcher = patt.matcher(strID);
 		               if (matcher.matches() == false) {
 		                   ret_value = -3;		           // incorrect format
 		               } else {
 		                   // The first two ID characters, read as hex, give the sensor type
 		                   // number; "0A" gives 10. If they do not parse, for instance because of
 		                   // a comma, the number stays 0.
 		                   String strSub = strID.substring(0, 2);
 		                   int nr = 0;
 		                   try {
 		                       nr = Integer.parseInt(strSub, 16);
 		                   } catch (NumberFormatException nfe) {}
 		                   RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByID(nr);
 		                   
 		                   if (GlobalData.isSensorTypeAvailable(sensorType) == false) {
 		                       GlobalData.goToAppstore = true;
 		                       ret_value = -5;		               // sensor type not available
 		                   } else {
 		                       if (GlobalData.isSensorIDsInList(strID) == true) {
 		                           ret_value = 0;		           // ok but already exists
 		                       } else {
 		                           RMScannedSensorRecord senRec = new RMScannedSensorRecord();
 		                           senRec.sensorID = strID;
 		                           senRec.sensorDateStr = strDate;
 		                           senRec.sensorProductionDate = null; 
 		                           senRec.sensorMore = strMore;
 		                           // Sample sensor IDs keep the record's default description;
 		                           // every other ID gets the SCANNER_07 text.
 		                           if (!GlobalData.isSampleSensorID(senRec.sensorID)) {
 		                                senRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
 		                           }
 		                           
 		                           // The accepted record is left in this field for
 		                           // verifyScanResult to copy after this method returns 1.
 		                           lastScannedSenRecord = new RMScannedSensorRecord();
 		                           lastScannedSenRecord.copyData(senRec);

 		                       }
 		                   }
 		               }
 		           }
 		       } else {
 		           ret_value = -1;
 		       }
 		       return ret_value;
 		   }

    	/**
    	 * Opens the manual entry screen through the activity's loadRightViewController.
    	 */
    	void openKeyboard() {
    		Fragment fragment = new RMKeyboardViewControllerFrag();
    		mainActivity.loadRightViewController(fragment, null);
    	}
    	
    	/**
    	 * Each tap raises the zoom by a fifth of the maximum and drops back to 1 once it reaches
    	 * the maximum. With maxZoom 30 the steps are 0, 6, 12, 18, 24, 1, 7, 13, 19, 25, 1. When
    	 * maxZoom is below 5 the step is 0. The focus mode is applied again on every tap, and any
    	 * camera exception goes to the error page.
    	 */
    	private void previewOnTouch(MotionEvent event) {
        	try {
        		if (mCamera != null) {
        			Camera.Parameters parameters = mCamera.getParameters();
        			if (parameters.isZoomSupported()) {
        				int maxZoom = parameters.getMaxZoom();
        				int actualZoom = parameters.getZoom();
        				actualZoom += maxZoom/5;
        				if (actualZoom >= maxZoom) actualZoom = 1;
        				if (actualZoom > maxZoom) actualZoom = maxZoom;
        				parameters.setZoom(actualZoom);
        				RMDbgLog.i("RMINFO", "Max. zoom " + maxZoom + " Actual zoom = " + actualZoom);
        			}
    		    	parameters = setFocusMode(parameters);
        			mCamera.setParameters(parameters);
        		}
        	}
        	catch(Exception ex) {
        		GlobalData.showErrorPage(false, "Camera zoom changed exception: " + ex.toString(), ownContext);
        	}
    	}
    	
        /**
         * Reads a string resource, which needs the fragment to be attached to its activity.
         */
        private String NSLocalizedString(int resId) {
    		return this.getResources().getString(resId);
        }

}
