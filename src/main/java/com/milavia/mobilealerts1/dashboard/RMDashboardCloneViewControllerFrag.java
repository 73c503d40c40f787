/*
 * Screen where the user types a numeric ID of up to 12 digits and sends a clone-settings request
 * through GlobalData. Every text change goes through editChanged: input that fails the digit check
 * is reverted to the last accepted text, and the send button is shown only for exactly 12 digits
 * while no cloning process has started. Pressing the button copies the field into clonePhoneID,
 * starts the upload with a static Handler and shows a progress indicator. The handler receives the
 * reply on the main thread, stops the indicator, updates and stores the clone state in GlobalData,
 * and shows one result dialog at a time.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMDashboardCloneViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
	
	/**
	 * Static reference to the hosting activity, set in onCreateView; the reply handler and the
	 * upload call use it as their context.
	 */
	private static Context ownContext; 
	RMDelegateViewController mainActivity;
    RMGlobalData GlobalData;
    RMStatusBar statusBar;
    LinearLayout linearLayoutMain;
    View view;
    View contentLayout;
    View insertPointStatusBar;
    ProgressBar animatorLoadingData;
    public LinearLayout labelTopBackground;
    public EditText textDescription;
    public TextView  infoTxt;
    public TextView  labelExamplePhoneID;
    public TextView  labelMoreInfo;
    public String strInfo;
    public Button buttonSendToServer;
    public ImageView imageEdit;
    
    /**
     * Filled only by textFieldFinished, passed to the upload, and reset to empty when a reply
     * reports failure.
     */
    String clonePhoneID;
    /**
     * Last text that passed validation; editChanged puts it back when the field holds anything
     * else, and editStart refreshes it when the field is touched.
     */
    String textDataOld;
    
	/**
	 * Stops replies from stacking dialogs; set before a dialog is shown and cleared by its OK
	 * button or by initViewController.
	 */
	public boolean alertVisible = false;
	
	/**
	 * Static so the upload code can post to the current screen; created in onCreateView and set to
	 * null in onDestroy.
	 */
	public static Handler receiveHandlerSettings = null;
    private Tracker          defaultGATracker;
	private GoogleAnalytics  mGaInstance;
    
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* onCreateView                                                            */
	 /*                                                                         */
	 /* *********************************************************************** */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
    	mainActivity = ((RMDelegateViewController) getActivity());
    	GlobalData = ((RMGlobalData) mainActivity.getApplicationContext());
    	ownContext = mainActivity;
    	
    	GlobalData.setGlobalFontScale(mainActivity);
	
	    // When useMF is false the screen is locked to portrait; the same flag decides whether back
	    // navigation is passed to the activity.
	    if (!mainActivity.useMF) {
		    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }

	    view = inflater.inflate(R.layout.rm_dashboard_clone_viewcontroller, container, false);
	
	    // Get the GoogleAnalytics singleton.
	    mGaInstance = GoogleAnalytics.getInstance(mainActivity);
	    defaultGATracker = mGaInstance.getDefaultTracker();
        
	    // Status Bar
        insertPointStatusBar = view.findViewById(R.id.RMDashboardClone_Main_Layout2);
        // Both the back button and its surrounding layout route to onBackPressed, and the unused
        // right button is hidden.
        statusBar = new RMStatusBar(mainActivity, insertPointStatusBar, 0);
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.RMDashboardClone_Main_Layout);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
	    statusBar.leftButton.setOnClickListener(BackListener);
	    statusBar.layoutBack.setOnClickListener(BackListener);
        
        contentLayout   =  view.findViewById(R.id.RMDashboardClone_Main_Layout3);
        animatorLoadingData = (ProgressBar) view.findViewById(R.id.RMDashboardClone_ProgressBar); 
        // The progress indicator starts hidden and is only shown once an upload has actually
        // begun.
        stopAnimator();
        
        infoTxt  = (TextView) view.findViewById(R.id.RMDashboardClone_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        // infoTxt is also handed to the upload call; it stays hidden when the header setting is
        // off.
        infoTxt.setText("Start ..."); 
        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }

        labelTopBackground = (LinearLayout) view.findViewById(R.id.RMDashboardClone_Main_LayoutEdit);
        textDescription    = (EditText) view.findViewById(R.id.RMDashboardClone_label_Description);
        labelExamplePhoneID    = (TextView) view.findViewById(R.id.RMDashboardClone_label_MoreInfo);
        labelMoreInfo      = (TextView) view.findViewById(R.id.RMDashboardClone_label_Info);
        imageEdit          = (ImageView) view.findViewById(R.id.RMDashboardClone_image_PenEdit);
        buttonSendToServer = (Button) view.findViewById(R.id.RMDashboardClone_Button_Email);
        
        // Created on the UI thread, so messages are handled there and can touch views directly.
        receiveHandlerSettings = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		if (RMDashboardCloneViewControllerFrag.receiveHandlerSettings != null) {
        			
        			stopAnimator();

  	                // Extract data included in the Message
  	                String aResponse = msg.getData().getString("message");
  	                
  	                String strMessage, strTitle;

                    if (aResponse != null) {
                    	if (aResponse.equals("done")) {
                            strMessage = String.format(NSLocalizedString(R.string.CLONE_03), clonePhoneID);
                            strTitle =   NSLocalizedString(R.string.CLONE_01);
                            // The flag is set to true and stored before editChanged runs below, so
                            // the send button is hidden after a successful request.
                            GlobalData.cloningProcessStarted = true;
                            GlobalData.storeSettings();
                            GlobalData.markerCloneSettings = 2;
  	                	} else {
  	                		// On failure, the ID, the field and textDataOld are all cleared so
  	                		// that the empty field is accepted again and a new ID can be entered.
  	                		GlobalData.markerCloneSettings = 3;
                            strMessage =  NSLocalizedString(R.string.CLONE_04);
                            strTitle =  NSLocalizedString(R.string.CLONE_05);
                            GlobalData.cloningProcessStarted = false;
                            GlobalData.storeSettings();
                            clonePhoneID = "";
                            textDescription.setText("");
                            textDataOld = "";
  	                	}
                    	
                        // Re-evaluates the send button against the updated cloningProcessStarted
                        // flag.
                        editChanged();
                    	
                        if (!alertVisible) {
                        	alertVisible = true;
                    	    // Show Sender Alertbox
                    	    dialogOK(strMessage, strTitle);
                        }
  	        	    } else {
  	        	    	// Without a message string, the reply is shown on the error page with code
  	        	    	// 0602.
  	        	    	GlobalData.markerExportSettings = 3;
  				        GlobalData.showErrorPage(false, "<BR>" + aResponse  + " (0602)", ownContext);
  	        	    }

        		}
        	}
         };

  		  initViewController();
         
  		  // Returning true consumes any touch that reaches the root view, so it is not passed on
  		  // to views underneath.
  		  view.setOnTouchListener(new View.OnTouchListener() {
             @Override
               public boolean onTouch(View v, MotionEvent event) {
                 return true;
             }
           });
  		  
  		  return view;
     }
     
    
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* init View Controller                                                    */
	 /*                                                                         */
	 /* *********************************************************************** */
    public void initViewController() {
    	
		// default coloring 
		int cFront;
		int cBack;
	
		// With DASHBOARD_FULL_BG_COLOR the theme supplies the text and cell colors; otherwise it
		// is black on white and the status bar area takes the global frame color.
		if (GlobalData.DASHBOARD_FULL_BG_COLOR) {			
	    	cFront = GlobalData.globalTheme.getTextColor(Color.BLACK);
	    	cBack = GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE);
		} else {
			cBack = Color.WHITE;
			cFront = Color.BLACK;
	        insertPointStatusBar.setBackgroundColor(GlobalData.globalFrameColor);
		}
				
	    linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
	    contentLayout.setBackgroundColor(cBack);
	    labelTopBackground.setBackgroundColor(cBack);
	    labelMoreInfo.setTextColor(cFront);
	    textDescription.setTextColor(cFront);
	    labelExamplePhoneID.setTextColor(cFront);
	    
        
		textDescription.setBackgroundResource(R.drawable.rm_round_shape_black_white);
		textDescription.setSingleLine(true);
        // This value matches the actionId that the editor listener below checks, so the keyboard's
        // action key ends input.
        textDescription.setImeOptions(6);
        textDescription.addTextChangedListener(this);
        // Any editor action toggles the soft keyboard, and only action 6 copies the field into
        // clonePhoneID. It returns false so the default handling still runs.
        textDescription.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public  boolean  onEditorAction(TextView v, int actionId, KeyEvent event)
            {
            	InputMethodManager InpMgr = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                InpMgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
                // the user is done typing.
                if (actionId == 6) {
                	textFieldFinished();
                }
               return false;
             }
        });
        // Records the current text as the fallback before editing starts, and returns false so the
        // EditText still receives the touch.
        textDescription.setOnTouchListener(new View.OnTouchListener() {
		@Override
        public boolean onTouch(View v, MotionEvent event) {
			editStart();
			return false;
		}});
        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
        }
    });
        
        buttonSendToServer.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
        buttonSendToServer.setTextColor(getResources().getColor(R.color.RMCOLOR_BLACK));
        buttonSendToServer.setText(NSLocalizedString(R.string.CLONE_01));
        buttonSendToServer.setVisibility(View.VISIBLE);
        buttonSendToServer.setOnClickListener(SettingsListener);
        
        // Resetting the field fires onTextChanged, and editChanged runs again after the labels are
        // set. With empty text it accepts "" (length 0) and hides the button that was just made
        // visible.
        clonePhoneID = "";
        textDescription.setText("");
        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.CLONE_02)));
        labelExamplePhoneID.setText(String.format(NSLocalizedString(R.string.CLONE_06)));
        
        editChanged();
        
        alertVisible = false;
   
        linearLayoutMain =GlobalData.globalTheme.setSubviewFonts(linearLayoutMain); 
    }
    
    
    /* *********************************************************************** */
   	/*  Back button                                                            */
   	/* *********************************************************************** */
   	View.OnClickListener BackListener =  new View.OnClickListener() {
   		   @Override
   		   public void onClick(View view) {
   			   onBackPressed();
   	   }
       };
    
    /* *********************************************************************** */
   	/*  onBackPressed                                                          */
   	/* *********************************************************************** */
   	public void onBackPressed() {
   		// Back navigation is left to the activity only when useMF is false; otherwise the press
   		// does nothing here.
   		if (!mainActivity.useMF) {
   			mainActivity.backPressed();
   		}
   	}
    
    
	   /* *********************************************************************** */
	   /*  Clone button                                                           */
	   /* *********************************************************************** */
   	View.OnClickListener SettingsListener =  new View.OnClickListener() {
   		   @Override
   		   public void onClick(View view) {
   			   // The field is read into clonePhoneID first because the upload sends clonePhoneID;
   			   // otherwise a stale or empty ID would be sent.
   			   textFieldFinished();
   			   startCloneSettingsUpload();
   	   }
       };
     
    
	
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* onStart                                                                 */
	 /*                                                                         */
	 /* *********************************************************************** */	
	@Override
	public void onStart() {
		super.onStart();
		// The title is set here rather than in onCreateView.
		statusBar.title.setText(NSLocalizedString(R.string.CLONE_01));
	}
	
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* onResume                                                                */
	 /*                                                                         */
	 /* *********************************************************************** */	
	@Override
	public void onResume() {
		super.onResume();

		// Sends a "Clone" screen view only when a default tracker was obtained.
		if (defaultGATracker != null) {defaultGATracker.sendView("Clone"); }		
	}
	
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* onDestroy                                                               */
	 /*                                                                         */
	 /* *********************************************************************** */
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  // A reply that arrives after the screen is gone finds no handler and is dropped.
	  receiveHandlerSettings = null;
	}

    
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* onPause                                                                 */
	 /*                                                                         */
	 /* *********************************************************************** */
	@Override
	public void onPause() {
	  super.onPause();
	}
	
	 /* *********************************************************************** */
	 /*                                                                         */
	 /* NSLocalizedString                                                       */
	 /*                                                                         */
	 /* *********************************************************************** */	
	private String NSLocalizedString(int resId) {
		// Returns the localized resource string for the given ID.
		return getResources().getString(resId);
	}
	
    @Override
    public void afterTextChanged(Editable edit) {
        // nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// Every keystroke is validated right away.
    	editChanged();
   }
    
    void editStart() {
    	// Keeps the text as it was when the field was touched, so invalid input can be rolled back
    	// to it.
    	textDataOld = textDescription.getText().toString();
    }
    
    void editChanged() {
    	
    	// Examples: "12345" is accepted and stored but the button stays hidden. "123456789012"
    	// shows the button unless cloning has started. "12a" is replaced by the previous text, and
    	// that setText fires this method again with valid text, which ends the recursion.
    	String textToVerify = textDescription.getText().toString();
    	
	    if (validatePhoneID(textToVerify)) {
	    	textDataOld = textToVerify;
	        if ((textToVerify.length() == 12) && (GlobalData.cloningProcessStarted == false)) {
	            buttonSendToServer.setVisibility(View.VISIBLE);
	        } else {
	            buttonSendToServer.setVisibility(View.INVISIBLE);
	        }
	    } else {
	    	textDescription.setText(textDataOld);
	    }
    }
    
    void textFieldFinished() {
    	// Logs the ID before the upload uses it.
    	clonePhoneID = textDescription.getText().toString();
        RMDbgLog.i("RMINFO", "clonePhoneID ' " + clonePhoneID + "'");
    }

    boolean validatePhoneID(String candidate) {
        
    	// up to 12 digits 0..9
        String phoneIDRegex = "[0-9]{0,12}";
        // {0,12} lets the empty string pass, so clearing the field is allowed, while a 13th digit
        // or any non-digit fails the whole match.
        Pattern patt = Pattern.compile(phoneIDRegex);
        Matcher matcher = patt.matcher(candidate);
        return matcher.matches();
    }

    
    /* *********************************************************************** */
    /*                                                                         */
    /* Methods related to the Animator                                         */
    /*                                                                         */
    /* *********************************************************************** */
	void startAnimator() {
		// Fades the indicator in over 400 ms and raises it above the content.
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(400); // fade-in duration
		animatorLoadingData.startAnimation(anim);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}
	
	void stopAnimator() {
		// Also called from onCreateView and the handler, so it tolerates a missing indicator.
		if (animatorLoadingData != null) {
		    animatorLoadingData.clearAnimation();
		    animatorLoadingData.setVisibility(View.GONE);
		}
	}

	/* *********************************************************************** */
	/* Start Clone Settings Upload                                             */
	/* *********************************************************************** */
	public  void startCloneSettingsUpload() {	
		// No new upload starts while markerCloneSettings is 1. The indicator is shown only if
		// GlobalData reports the upload as started, and the handler hides it again when the reply
		// arrives.
		if (GlobalData.markerCloneSettings != 1) {
			
	    	if (GlobalData.startCloneSettingsUpload(infoTxt,
	                                           receiveHandlerSettings,
	                                           clonePhoneID,
	                                           ownContext)) {
		
	    		startAnimator();		
	        
	    	}		
		}
    }
    
	public void dialogOK(String strMsg, String titleStr) {
		
		// Three line breaks are appended after the message.
		String msgStr = strMsg  + "<BR><BR><BR>";
		
	    // Use an Alert Builder to create and pop our alert
	    AlertDialog.Builder    adb = new AlertDialog.Builder(mainActivity, R.style.CustomTheme_Dialog);
	    
	    // Add the Ok Button listener
	    adb.setPositiveButton(NSLocalizedString(R.string.SEARCH_08),
        	                  new DialogInterface.OnClickListener() {
                                    @Override
        	                        public void onClick(DialogInterface dialog, int id) {
                                    	alertVisible = false;
        	                        }});
	    
	    // Build a RMDialog
	    RMDialogBuilder lradb = new RMDialogBuilder();
	    lradb.setRMDialogGUI(mainActivity, adb, titleStr, msgStr);
	    // Button styling is applied after show(), since an AlertDialog creates its buttons when it
	    // is shown.
	    AlertDialog dialog = adb.create();
	    dialog.show();
	    lradb.setRMDialogButtonGUI(mainActivity, dialog, false, false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Interface method that returns false, so the event is not consumed.
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false, so key events pass through untouched.
		return false;
	}
	


}
