/*
 * Builds and runs the app's settings screen as a fragment whose list rows are prebuilt views, one
 * per setting, grouped into titled sections. buildCells fills parallel per-section string lists
 * (description, cell type, value, help, image, on-label and off-label), then turns each row into a
 * themed view through createCellFromID and collects all of them in the static arrayCell, which
 * onResume exposes through a freshly built item adapter. Switches, buttons and segment groups are
 * recorded in creation order, and their change handlers find a control's position in those lists
 * to decide which GlobalData setting to write and store. A 250 ms timer started in onResume and
 * cancelled in onPause rebuilds every cell whenever a handler or GlobalData.updateSettingCells
 * asks for a redraw, keeping the scroll position. Some choices open other screens, send an email
 * intent, or relaunch the app.
 */
package com.milavia.mobilealerts1.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.configurator.RMSearchViewControllerFrag;
import com.milavia.mobilealerts1.dashboard.RMDashboardWebViewControllerFrag;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceConfigureViewControllerOLDFrag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class RMSettingsViewControllerFrag extends Fragment {
    
	/**
	 * Application object cast from the host's application context; holds every setting value, the
	 * active theme and storeSettings, which persists changes.
	 */
	RMGlobalData					GlobalData;
	
	/**
	 * Host activity, cast from getActivity; it supplies the orientation flag, inflaters, package
	 * info and the methods that load other fragments.
	 */
	RMDelegateViewController		mainActivity;
	View            				view;
	LinearLayout 					linearLayoutMain;
	/**
	 * Public list that shows the prebuilt cells; it is replaced by the object the theme returns
	 * when a background image is applied.
	 */
	public ListView 				tableParameter;
	
	private GoogleAnalytics mGaInstance;
    private Tracker defaultGATracker;
    
    RMStatusBar						statusBar; 
    
    private TextView 				infoTxt;
	
	/**
	 * Set to true on each view creation; nothing else in this class reads it.
	 */
	boolean							firstStart;
	
	/**
	 * Section counter and row counter used while building: SectionAddNew increments section from
	 * -1 and resets row to 0, and each createCellFromID call uses row++ so it reads the same
	 * position that was just appended to the section lists.
	 */
	int								section;
	int								row;

	/**
	 * Cell type keys stored in arrType and compared with equals in createCellFromID; a row's
	 * stored type and the key passed when its cell is created must name the same kind of cell.
	 */
	final String IDCellSection 						= "idCellSection";
	final String IDCellDescriptionValue 			= "idCellDescriptionValue";
	final String IDCellDescriptionSwitch 			= "idCellDescriptionSwitch";
	final String IDCellDescriptionSwitchImage 		= "idCellDescriptionSwitchImage";
	final String IDCellDescriptionButton 			= "idCellDescriptionButton";
	final String IDCellDescriptionSegment 			= "idCellDescriptionSegment";
	final String IDCellDescriptionSegmentYesNo 		= "idCellDescriptionSegmentYesNo";
	final String IDCellDescription3Segments 			= "idCellDescription3Segments";
	final String IDCellDescription4Segments 		= "idCellDescription4Segments";
	final String IDCellDescription5Segments 			= "idCellDescription5Segments";
	final String IDCellSettingsImpressum 			= "idCellSettingsImpressum";
	final String IDCellSettingsPicker 				= "idCellSettingsPicker";
	final String IDCellSettingsImpressumSmall 		= "idCellSettingsImpressumSmall";
	final String IDCellDescriptionButtonVirtual 	= "idCellDescriptionButtonVirtual";
	final String IDCellDescriptionButtonChooseFont 	= "idCellDescriptionButtonChooseFont";
	

	/**
	 * Adapter given to the list by updateGUI; it stays null until onResume calls buildItemApdater,
	 * so the first updateGUI from onCreateView sets a null adapter.
	 */
	public RMSettingsItemAdapterFrag	contentAdapter = null;
    
	
	/**
	 * Outer lists are indexed by section, inner lists by row within the section, with the section
	 * header always at row 0; createCellFromID reads them with the section and row counters.
	 */
	ArrayList<String>				arraySection;
	ArrayList<ArrayList<String>>	arrayDescription; 
	ArrayList<ArrayList<String>>	arrayCellType; 
	ArrayList<ArrayList<String>>	arrayValues;
	ArrayList<ArrayList<String>>	arrayHelp;
	ArrayList<ArrayList<String>>	arrayImages;
	ArrayList<ArrayList<String>>	arrayInfo;
	ArrayList<ArrayList<String>>	arrayInfoOff;
	
	/**
	 * Registries of controls in the order their cells are created; a handler's position in these
	 * lists is the only way switch1Changed, getIndexForSegment and button1Release tell which
	 * setting or action a control belongs to.
	 */
	ArrayList<Button>				arrayButtons;
	ArrayList<CheckBox>				arraySwitches;
	ArrayList<SegmentedRadioGroup> 	arraySegments;
	/**
	 * Offsets shown in the timezone picker, each written as sign, hours, colon, minutes so
	 * getMinutesFromPickerString can turn it into minutes.
	 */
	ArrayList<String>				arrayTimezones;
	ArrayList<String>				arrayFonts;
	ArrayList<String>				arrayThemes;
	
	/**
	 * Working lists for the section currently being built; SectionClearArrays replaces them with
	 * new lists, so the lists already stored by SectionAddAllArrays are not touched by later
	 * sections.
	 */
	ArrayList<View>					arrCell;
	ArrayList<String>				arrDescription; 
	ArrayList<String>				arrType;
	ArrayList<String>				arrInfo; 
	ArrayList<String>				arrInfoOff;
	ArrayList<String>				arrVal;
	ArrayList<String>				arrHelp;
	ArrayList<String>				arrImages;
	/**
	 * Static list of every built row view in display order; GetCellView reads it by position, so
	 * it is shared by all instances and replaced as a whole by each buildCells run.
	 */
	static ArrayList<View>			arrayCell;
	
	/**
	 * Largest text size in pixels for the auto-resizing help labels, derived from 14 dp.
	 */
	private float TEXTSIZE_LABEL_HELP; 

	/**
	 * Timer that drives cyclicUpdateTimer; a new one is created in each onResume and cancelled in
	 * onPause.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	
	/**
	 * redrawCell requests a rebuild from the timer; drawCellsDone is false while buildCells runs,
	 * so the timer never starts a rebuild while one is in progress.
	 */
	boolean 						redrawCell;
	boolean 						drawCellsDone;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The host must be an RMDelegateViewController, otherwise this cast throws a
        // ClassCastException.
        mainActivity = (RMDelegateViewController)getActivity();
        
        GlobalData = (RMGlobalData)mainActivity.getApplicationContext();
        
        // lock orientation for older phones
        if (mainActivity.useMF == false) {
        	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        view = inflater.inflate(R.layout.rm_settings_viewcontroller,container,false);
        
		// The tracker may still be null at this point; onResume checks for that before sending a
		// view.
		mGaInstance = GoogleAnalytics.getInstance(mainActivity);
        defaultGATracker = mGaInstance.getDefaultTracker();

        linearLayoutMain = (LinearLayout)view.findViewById(R.id.RMSettings_Main_Layout);
        tableParameter = (ListView)view.findViewById(R.id.RMSettings_ListView);
                
        // set background image
        tableParameter = (ListView)GlobalData.globalTheme.getTableBackgroundImage(tableParameter,mainActivity);
        // A transparent cache color hint keeps the list from painting a solid color over the theme
        // background while it scrolls.
        tableParameter.setCacheColorHint(0);
        tableParameter.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		// No choice mode and a selector that draws nothing, so tapping a row shows no highlight;
		// interaction happens only through the controls inside the cells.
		tableParameter.setSelector(R.drawable.rm_list_selector_none);

        // Themes other than number 0 draw no divider line and use a 5 pixel gap instead;
        // buildCells applies the same rule again after each rebuild.
        if (GlobalData.globalTheme.themeNr != 0) {
        	tableParameter.setDivider(null);
			tableParameter.setDividerHeight(5); 
        }
        
        // set background image
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
        
	    infoTxt = (TextView)view.findViewById(R.id.RMSettings_TextInfo);
	    
	    // The entry count header is hidden when the header setting is off.
	    if (!GlobalData.setting_GUI_show_header)  {
	    	infoTxt.setVisibility(View.GONE);
        }
	    
		initStatusBar();
		
		
		// Lists are created empty here; buildCells replaces most of them again before filling
		// them.
		firstStart = true;
        arraySection 			= new ArrayList<String>();
        arrayDescription 		= new ArrayList<ArrayList<String>>();
        arrayCellType 			= new ArrayList<ArrayList<String>>();
        arrayValues 			= new ArrayList<ArrayList<String>>();
        arrayHelp 				= new ArrayList<ArrayList<String>>();
        arrayImages 			= new ArrayList<ArrayList<String>>();
        arrayInfo 				= new ArrayList<ArrayList<String>>();
        arrayInfoOff 			= new ArrayList<ArrayList<String>>();
        
		arrayButtons 			= new ArrayList<Button>();
		arraySwitches 			= new ArrayList<CheckBox>();
		arraySegments 			= new ArrayList<SegmentedRadioGroup>();
		// Sorted from the most western to the most eastern offset, so the picker shows them in
		// that order and index 0 is the first entry.
		arrayTimezones 			= new ArrayList<String>(Arrays.asList("-12:00","-11:00","-10:00","-9:30","-9:00","-8:00","-7:00","-6:00",
			"-5:00","-4:30","-4:00","-3:30","-3:00","-2:30","-2:00","-1:00","+0:00",
			"+1:00","+2:00","+3:00","+3:07","+3:30","+4:00","+4:30",
			"+5:00","+5:30","+5:45","+6:00","+6:30","+7:00","+8:00","+8:30",
			"+9:00","+9:30","+10:00","+10:30","+11:00","+11:30","+12:00","+12:45",
			"+13:00","+13:45","+14:00"));
		// Font names come from the theme and are passed to the font picker screen.
		arrayFonts				= GlobalData.globalTheme.getFontlist();
		// Localized theme names whose positions match themeNr; buildCells reads
		// arrayThemes.get(themeNr), so themeNr must be a valid index into this list.
		arrayThemes 			= new ArrayList<String>(Arrays.asList(
			NSLocalizedString(R.string.SETTINGS_100),
			NSLocalizedString(R.string.SETTINGS_101),
			NSLocalizedString(R.string.SETTINGS_102),
			NSLocalizedString(R.string.SETTINGS_103),
			NSLocalizedString(R.string.SETTINGS_104),
			NSLocalizedString(R.string.SETTINGS_105)
		));
		
		// init text sizes
		Resources r = getResources();
		
		// Adjust according to screen density
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14 , r.getDisplayMetrics());  
		TEXTSIZE_LABEL_HELP = px;
		
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16 , r.getDisplayMetrics()); 
		redrawCell = false;
		drawCellsDone = false;
		// drawCellsDone is cleared around the build so the timer cannot start a rebuild during it;
		// the timer only runs after onResume anyway.
		buildCells();
		drawCellsDone = true;
		
		// use color theme
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		  
        // override touch listener
	    view.setOnTouchListener(new OnTouchListener () {
	        // Returning true consumes every touch that reaches the root view, so it is not passed
	        // on as unhandled.
	        public boolean onTouch(View v, MotionEvent event) {
	          return true;
	        }});
        return view;
    }
	//--------------------------------------------------
	
    
    
    //--------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();
        
        // The status bar title is set on each start, after initStatusBar has created it in
        // onCreateView.
        statusBar.title.setText(NSLocalizedString(R.string.Tab_Setting)); 
      
    }
    //--------------------------------------------------
    
    //--------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
        
        // Reports a screen view only when a default tracker exists.
        if (defaultGATracker != null) {
			// May return null if a tracker has not yet been initialized
			defaultGATracker.sendView("Impressum");
		}
		// lock orientation for older phones
        if (mainActivity.useMF == false) {
        	// With the orientation lock active, the dashboard flag is also cleared each time this
        	// screen resumes.
        	GlobalData.dashBoardTopmostVC = false;
	    	mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	    }
		
		// The Handler is created on the main thread here, so posting to it moves each timer tick
		// off the Timer's background thread and onto the UI thread, where touching views is
		// allowed.
		final Handler handler = new Handler();
        timer = new Timer(false);
        
        timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cyclicUpdateTimer();
					}
				});
			}
			
		};

		// No initial delay and a 250 ms period, so the rebuild check runs about four times a
		// second while the screen is resumed.
		timer.schedule(timerTask, 0, 250);
		
		// get scroll position
		Parcelable state = null;
		if (tableParameter != null) {
			// The scroll state is saved before the adapter is replaced and restored afterwards, so
			// resuming does not jump back to the top.
			state = tableParameter.onSaveInstanceState();
		}
		
		// The adapter has to be rebuilt before updateGUI, which attaches contentAdapter to the
		// list.
		buildItemApdater();
		updateGUI();
		
		// set scroll position
		if (tableParameter != null) {
			tableParameter.onRestoreInstanceState(state);
		}
	   
	}
	
	@Override
    public void onPause() {
        // kill cyclic timer
        if (timer != null) {
        	// Cancelling stops further ticks; a tick already posted to the handler can still run
        	// once.
        	timer.cancel();
        }
        
		super.onPause();
		
	}
    //--------------------------------------------------
        	
    //--------------------------------------------------
	void initStatusBar() {
		// The status bar is inserted into the main layout, with its back area and both side
		// buttons hidden because this screen has no navigation.
		View insertPointStatusBar = view.findViewById(R.id.RMSettings_Main_Layout);
		statusBar = new RMStatusBar(mainActivity,insertPointStatusBar,1); 
		statusBar.layoutBack.setVisibility(View.INVISIBLE);
		statusBar.leftButton.setVisibility(View.INVISIBLE);
		statusBar.rightButton.setVisibility(View.INVISIBLE);
	}
	//--------------------------------------------------
	
	
	
	//--------------------------------------------------
	void updateGUI() {
		// Attaches the current adapter and shows how many cells exist, for example "Entries: 25".
		tableParameter.setAdapter(contentAdapter);
		infoTxt.setText("Entries: " + arrayCell.size());
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	public void buildItemApdater() {

		// The adapter receives one id string per built cell, "1" up to the cell count, so its size
		// follows arrayCell at the moment it is created.
		int len = arrayCell.size();
		
		String []ids;
		
		// fill dummy array
		ids = new String[len];
		for (int i=0; i<ids.length; i++) {
			ids[i] = Integer.toString(i + 1);
		}
		
		// create adapter
		RMSettingsItemAdapterFrag adapter = new RMSettingsItemAdapterFrag(mainActivity, ids);
		contentAdapter = adapter;
	
		
	}
	//--------------------------------------------------
		
	//--------------------------------------------------
	private String NSLocalizedString(int resNr) {
		// use localized strings (i18n)
		return getResources().getString(resNr);
	}
	//--------------------------------------------------

	void buildCells() {
		
		// section starts at -1 because SectionAddNew increments it before use, making the first
		// section index 0.
		section = -1;
		row = 0;
		
		int indexTimezone = 0;
        arraySection 	= new ArrayList<String>();
        // All outer lists and registries are recreated so a rebuild starts from empty state; the
        // registry positions then match a fresh creation order.
        arrayCell 		= new ArrayList<View>();
		// ---------------------
		arrayButtons 	= new ArrayList<Button>();
		arraySwitches 	= new ArrayList<CheckBox>();
		arraySegments 	= new ArrayList<SegmentedRadioGroup>();
		arrayDescription = new ArrayList<ArrayList<String>>();
        arrayCellType 	= new ArrayList<ArrayList<String>>();
        arrayValues 	= new ArrayList<ArrayList<String>>();
        arrayHelp 		= new ArrayList<ArrayList<String>>();
        arrayImages 	= new ArrayList<ArrayList<String>>();
        arrayInfo 		= new ArrayList<ArrayList<String>>();
        arrayInfoOff 	= new ArrayList<ArrayList<String>>();
		// --------------------------- SECTION 01 -------------------------------------------
		// APP
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_01));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_02));
		// Each row appends exactly one entry to every working list in the same order, keeping all
		// lists aligned by row; this row is switch 0 of the registry.
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_always_start_with_dashboard));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_03));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForDashboard());
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_04));
		// Second switch of the registry, index 1, mapped to the standby setting in switch1Changed.
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_disable_standby));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_05));
		arrImages.add("fa_desktop_32");
		// --------------------------------------
		
		if (GlobalData.stringAppName.equals("WeatherHub") == false) {
			arrDescription.add(NSLocalizedString(R.string.SETTINGS_110));
			arrType.add(IDCellDescriptionButton);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_108));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			// The theme name is inserted into the help text through the format string, for example
			// with themeNr 2 it is the third entry of arrayThemes.
			String themeName = arrayThemes.get(GlobalData.globalTheme.themeNr);
			String strInfo = String.format(NSLocalizedString(R.string.SETTINGS_111),themeName);
			arrHelp.add(strInfo);
			arrImages.add("fa_eye");
			arrVal.add("");
		
			arrDescription.add(NSLocalizedString(R.string.SETTINGS_107));
			// This row's button is hidden when themeNr is 0, decided in createCellFromID.
			arrType.add(IDCellDescriptionButtonChooseFont); 
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_108));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			
			String fontName = GlobalData.globalTheme.getSelectedFontName();
			strInfo = String.format(NSLocalizedString(R.string.SETTINGS_109),fontName);
			arrHelp.add(strInfo);
			arrImages.add("fa_eye");
			arrVal.add("");
		}

		arrDescription.add(NSLocalizedString(R.string.SETTINGS_80));
		// First segment group created, registry index 0, which getSegmentSelectedIndex maps to the
		// screen mode.
		arrType.add(IDCellDescription3Segments);
		arrInfo.add(""); 
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		// The value is a semicolon separated list of labels; createCellFromID splits it and
		// assigns the parts to the buttons in reverse order.
		arrVal.add(NSLocalizedString(R.string.SETTINGS_81));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_82));
		arrImages.add("fa_desktop_32");
					
		// The section lists must be stored before any createCellFromID call, which reads them
		// through arrayDescription.get(section) and the other outer lists.
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		// The cells below must follow the same order and count as the rows appended above, since
		// row++ selects the row data for each one.
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		if (GlobalData.stringAppName.equals("WeatherHub") == false) {
			arrCell.add(createCellFromID(IDCellDescriptionButton,section,row++));
			arrCell.add(createCellFromID(IDCellDescriptionButtonChooseFont,section,row++));
		}
		arrCell.add(createCellFromID(IDCellDescription3Segments,section,row++));
		
		
		// Only this section's cells are added, because arrCell was replaced by SectionClearArrays
		// when the section began.
		addCells(arrCell);
		
		// --------------------------- SECTION 02 -------------------------------------------
		// Units
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_10));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_11));
		// Yes/no segment for the temperature unit, registry index 1; arrInfo holds the label for
		// the true value and arrInfoOff the one for false.
		arrType.add(IDCellDescriptionSegmentYesNo);
		arrInfo.add("°C");
		arrInfoOff.add("°F"); 
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_Units_use_celsius));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_12));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForTemperature());
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_13));
		// Rain unit segment, registry index 2, stored as "1" for millimetres and "0" for inches.
		arrType.add(IDCellDescriptionSegmentYesNo);
		arrInfo.add("mm");
		arrInfoOff.add("inch"); 
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_Units_use_mm));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_14));
		arrImages.add("fa_signal_32");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.WIND_SETTINGS_00));
		arrInfo.add("");
		arrImages.add(GlobalData.globalTheme.getSymbolNameForWind());
		
		// The flag picks a five or a four segment speed cell; the value list and help text are
		// chosen to match, and action4SegmentsChanged uses the same flag to turn the tapped
		// position into a mode.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			arrType.add(IDCellDescription5Segments);
			arrVal.add(NSLocalizedString(R.string.WIND_SETTINGS_08));
			arrHelp.add(NSLocalizedString(R.string.WIND_SETTINGS_09));
		} else {
			arrType.add(IDCellDescription4Segments);
			arrVal.add(NSLocalizedString(R.string.WIND_SETTINGS_01));
			arrHelp.add(NSLocalizedString(R.string.WIND_SETTINGS_02));
		}	
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_00)); 
		// Button whose visibility depends on whether a new virtual device is available, decided in
		// createCellFromID.
		arrType.add(IDCellDescriptionButtonVirtual);
		arrInfo.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_01));
		arrInfoOff.add(""); 
		arrHelp.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_02));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForSettings());
		arrVal.add("");	
		// --------------------------------------
		
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSegmentYesNo,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSegmentYesNo,section,row++));

		// Must take the same branch as when the row was appended, so the cell type matches the
		// stored values.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
			arrCell.add(createCellFromID(IDCellDescription5Segments,section,row++));
		} else {
			arrCell.add(createCellFromID(IDCellDescription4Segments,section,row++));
		}
		arrCell.add(createCellFromID(IDCellDescriptionButtonVirtual,section,row++));
		

		addCells(arrCell);
		
		// --------------------------- SECTION 03 -------------------------------------------
		// TIMEZONE
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_20));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_21));
		// Registry switch 2, mapped to the local time setting.
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_GUI_use_local_time));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_22));
		arrImages.add("fa_history");
		// --------------------------------------
		indexTimezone = findTimezoneIndexForUserSettings();
		if (indexTimezone < 0) {
			indexTimezone = 0;
		}
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_23));
		arrType.add(IDCellSettingsPicker); 
		arrInfo.add(String.format(NSLocalizedString(R.string.SETTINGS_24),arrayTimezones.get(indexTimezone))); 
		arrInfoOff.add("?"); 
		// The stored timezone is kept as a whole number of minutes, for example 330 for +5:30.
		arrVal.add(String.format("%d",GlobalData.setting_GUI_timezone));
	    // The device default offset, in minutes, is looked up in the same list to name the default
	    // in the help text; no match falls back to the first entry.
	    int offset = GlobalData.getDefaultTimezoneInMinutes();
	    
		int index = findTimezoneIndexForTimeOffset(offset);
		if (index < 0) {
			index = 0;
		}
		arrHelp.add(String.format(NSLocalizedString(R.string.SETTINGS_26),arrayTimezones.get(index)));
		arrImages.add("fa_history");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_27));
		// Registry switch 3; changing it triggers a rebuild so the picker's enabled state follows
		// it.
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_GUI_automatic_timezone));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_28));
		arrImages.add("fa_history");
		// --------------------------------------
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		// The picker cell takes its list and selection from arrayTimezones and the stored offset,
		// not from the value strings above.
		arrCell.add(createCellFromID(IDCellSettingsPicker,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		addCells(arrCell);
		
		
		// --------------------------- SECTION 04 -------------------------------------------
		//CCON
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_90));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_91));
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		// Registry switch 4; turning it on also opens the information page through
		// showForwardInfo.
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_ccon));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_92));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForSettings());
		// --------------------------------------
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		addCells(arrCell);
		
				
		// --------------------------- SECTION 05 -------------------------------------------
		// LOCATION
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_30));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_30));
		// Location button, button registry index 3 when the theme and font buttons exist.
		arrType.add(IDCellDescriptionButton);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_31));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_32));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForSettings());
		arrVal.add("");
		// --------------------------------------
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionButton,section,row++));
		addCells(arrCell);		
		
		// --------------------------- SECTION 06 -------------------------------------------
		// Scanner
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_40));
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_56));
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		// Registry switch 5, mapped to the scanner keyboard setting.
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_scanner_use_keyboard));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_57));
		arrImages.add("fa_qr_code_32");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_41));
		arrType.add(IDCellDescriptionButton);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_42));
		arrInfoOff.add("?"); 
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_43));
		// The image name "email" is special-cased in createRMTextButtonCell to use a bitmap from
		// the theme instead of a drawable resource.
		arrImages.add("email");
		arrVal.add("");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_70));
		// Rate button, button index 5, which opens the app market address.
		arrType.add(IDCellDescriptionButton);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_71));
		arrInfoOff.add("?"); 
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_72));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
		arrVal.add("");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_53));
		arrType.add(IDCellDescriptionValue);
		arrInfo.add("?"); 
		arrInfoOff.add("?"); 
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
	    
		String strVersion = "0.0";
		int codeNr = 0;
		// Both values fall back to "0.0" and 0 when the package lookup fails, giving "(0.0 / 0)".
		try {
			strVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
			codeNr = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    Log.v("RMINFO", e.getMessage()); 
		}
		// Shown as version name and code in parentheses, for example "(1.2 / 34)".
		arrVal.add(String.format("(%s / %d)",strVersion,codeNr)); 

		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_55));
		arrType.add(IDCellDescriptionValue);
		arrInfo.add("?"); 
		arrInfoOff.add("?"); 
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
		arrVal.add(GlobalData.phoneID);
		
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionButton,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionButton,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionValue,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionValue,section,row++));
		addCells(arrCell);		
		
		// --------------------------- SECTION 07 -------------------------------------------
		
		SectionAddNew(NSLocalizedString(R.string.SETTINGS_60));
		// --------------------------------------
		String infoStr = NSLocalizedString(R.string.SETTINGS_61);
		// String.format turns each "%%" into "%", so "width=100%%" reaches the HTML renderer as
		// "width=100%" while "%s" takes the localized heading.
		arrDescription.add(String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B><BR><BR>Example Publisher Ltd<BR>Sample Street 1<BR>00000 Sampletown<BR></TD></TR></TABLE><BR><TABLE border=0 width=100%%><TR><TD width=20%%>Email:</TD><TD><A HREF=mailto:support@publisher.example>support@publisher.example</A><BR></TD></TR><TR><TD>Web:</TD><TD><A HREF=http://www.publisher.example>www.publisher.example</A><BR></TD></TR></TABLE>",infoStr )); 
		arrType.add(IDCellSettingsImpressum);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00)); 
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00)); 
		arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
		// --------------------------------------
		if (GlobalData.stringAppName.equals("Mobile Alerts") || GlobalData.stringAppName.equals("WeatherHub"))
		{
			if (GlobalData.stringAppName.equals("Mobile Alerts"))
			{
				infoStr = NSLocalizedString(R.string.SETTINGS_63);
				arrDescription.add(String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B><BR><BR>Example Distributor Ltd<BR>Sample Street 1<BR>00000 Sampletown<BR></TD></TR></TABLE><BR><TABLE border=0 width=100%%><TR><TD>Web:</TD><TD><A HREF=http://www.distributor.example>www.distributor.example</A></TD></TR></TABLE>",infoStr ));
			}
			
			if (GlobalData.stringAppName.equals("WeatherHub")) {
				infoStr = NSLocalizedString(R.string.SETTINGS_63);
				arrDescription.add(String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B><BR><BR>Sample Trading Ltd<BR>Sample Road 2<BR>00000 Sampleville<BR></TD></TR></TABLE><BR><TABLE border=0 width=100%%><TR><TD width=20%%>Tel:</TD><TD>+00 0000 000000</A></TD></TR><TR><TD width=20%%><BR></TD><TD></A></TD></TR><TR><TD>Web:</TD><TD><A HREF=http://www.trading.example>www.trading.example</A><BR></TD></TR></TABLE>",infoStr ));
			}
			arrType.add(IDCellSettingsImpressum);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
			arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
			arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
		}
		
		// --------------------------------------
		infoStr = NSLocalizedString(R.string.SETTINGS_62);
		arrDescription.add(String.format("<font face = Arial><TABLE border=0 width=100%%><TR><TD><B>%s</B> Example Developer Ltd<BR></TABLE><BR><TABLE border=0 width=100%%><TR><TD>Web:</TD><TD><A HREF=http://www.developer.example>www.developer.example</A><BR></TD></TR></TABLE>",infoStr)); 
		// The small imprint cell also opens a web page in a browser when its text is tapped.
		arrType.add(IDCellSettingsImpressumSmall);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_00));
		arrImages.add(GlobalData.globalTheme.getSymbolNameForInfo());
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_64));
		arrType.add(IDCellDescriptionSwitchImage);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		// Registry switch 6, the acceptance of the terms and conditions.
		arrVal.add(getValueStringFromBoolean(GlobalData.setting_accept_tac));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_65));
		arrImages.add("fa_exclamation_triangle");
		// --------------------------------------
		arrDescription.add(NSLocalizedString(R.string.SETTINGS_64));
		// Same description as the switch above, but this row is a button that opens the terms
		// screen, button index 6.
		arrType.add(IDCellDescriptionButton);
		arrInfo.add(NSLocalizedString(R.string.SETTINGS_66));
		arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
		arrVal.add(NSLocalizedString(R.string.SETTINGS_00));
		arrHelp.add(NSLocalizedString(R.string.SETTINGS_67));
		arrImages.add("fa_eye");
		
		// Four extra switches, registry indexes 7 to 10, exist only when this build flag is set.
		if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
			arrDescription.add("Use testserver:");
			arrType.add(IDCellDescriptionSwitchImage);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			arrVal.add(getValueStringFromBoolean(GlobalData.setting_use_testserver));
			arrHelp.add("For debug only!");
			arrImages.add("fa_exclamation_triangle"); 
			// --------------------------------------
			arrDescription.add("Add debug info:");
			arrType.add(IDCellDescriptionSwitchImage);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			arrVal.add(getValueStringFromBoolean(GlobalData.setting_show_debug_info));
			arrHelp.add("Additional graphic, functions, etc.");
			arrImages.add("fa_exclamation_triangle");
			
			// --------------------------------------
			arrDescription.add("Use black background color:");
			arrType.add(IDCellDescriptionSwitchImage);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			arrVal.add(getValueStringFromBoolean(GlobalData.setting_scaleBackroundBlack));
			arrHelp.add("Use black background for scaling. Otherwise yellow is used for debug.");
			arrImages.add("fa_desktop_32");
			
			// --------------------------------------
			arrDescription.add("Use HTTPS:");
			arrType.add(IDCellDescriptionSwitchImage);
			arrInfo.add(NSLocalizedString(R.string.SETTINGS_00));
			arrInfoOff.add(NSLocalizedString(R.string.SETTINGS_00));
			arrVal.add(getValueStringFromBoolean(GlobalData.setting_use_https));
			arrHelp.add("Use HTTPS for communication with server.");
			arrImages.add("fa_exclamation_triangle");
		}
		
		
		// ---------------------------------------
		
		SectionAddAllArrays();
		
		// build cells from values
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		arrCell.add(createCellFromID(IDCellSettingsImpressum,section,row++));
		// Must repeat the app name test used when the rows were appended, otherwise the following
		// cells would read the wrong row data.
		if ( GlobalData.stringAppName.equals("Mobile Alerts") || GlobalData.stringAppName.equals("WeatherHub"))
			arrCell.add(createCellFromID(IDCellSettingsImpressum,section,row++));
		arrCell.add(createCellFromID(IDCellSettingsImpressumSmall,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		arrCell.add(createCellFromID(IDCellDescriptionButton,section,row++));
		if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
			arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
			arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
			arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
			arrCell.add(createCellFromID(IDCellDescriptionSwitchImage,section,row++));
		}
		addCells(arrCell);	
		
		// empty closing section
		SectionAddNew("");
		// --------------------------------------
		SectionAddAllArrays();
		// A section with only an empty header closes the list.
		arrCell.add(createCellFromID(IDCellSection,section,row++));
		addCells(arrCell);
		
		// set divider for themes
		
		if (GlobalData.globalTheme.themeNr != 0) {
        	tableParameter.setDivider(null);
			tableParameter.setDividerHeight(5); 
        } else {
        	// restore divider
        	int[] attrs = new int[] { android.R.attr.listDivider };
        	// The platform's default list divider is read from the theme attributes; the
        	// TypedArray is recycled after the drawable is taken from it.
        	TypedArray ta = mainActivity.getApplicationContext().obtainStyledAttributes(attrs);
        	Drawable divider = ta.getDrawable(0);
        	tableParameter.setDivider(divider);
        	ta.recycle();
        }
		
		// Reattaches the current adapter and refreshes the entry count after every build.
		updateGUI();
	}
	
	/**
	 * Starts a new section: advances the section index, resets the row index, and appends the
	 * header as row 0 with empty values in every list.
	 */
	void SectionAddNew(String str) {
		
		section++;
		row = 0;
		
		arraySection.add(str);
        // The working lists must be replaced before the header row is appended, or the header
        // would land in the previous section's lists.
        SectionClearArrays();
		arrDescription.add(str);
		arrType.add(IDCellSection);
		arrInfo.add(""); 
		arrInfoOff.add(""); 
		arrVal.add("");
		arrHelp.add(""); 
		arrImages.add("");
		
	}
	
	/**
	 * Replaces every working list, including the cell list, with a new empty one so the lists
	 * already stored for earlier sections are not changed.
	 */
	void SectionClearArrays() {
	   
        arrDescription 	= new ArrayList<String>(); 
        arrCell 		= new ArrayList<View>();
        
        arrType 		= new ArrayList<String>();
       
		// --------------------------------------
		arrHelp 		= new ArrayList<String>(); 
		arrVal 			= new ArrayList<String>();
		arrImages 		= new ArrayList<String>();
		
		arrInfo 		= new ArrayList<String>();
		arrInfoOff 		= new ArrayList<String>();
		
	}
	
	/**
	 * Stores the current working lists in the outer lists at position section; this must happen
	 * exactly once per section and before its cells are created.
	 */
	void SectionAddAllArrays() {
		arrayDescription.add(arrDescription);
		arrayCellType.add(arrType);
		arrayValues.add(arrVal);
		arrayHelp.add(arrHelp);
		arrayImages.add(arrImages);
		arrayInfo.add(arrInfo);
		arrayInfoOff.add(arrInfoOff);
	}
	
	/**
	 * Appends the given section cells to the combined list in order.
	 */
	void addCells(ArrayList<View> arrCell) {
		for(View rowView : arrCell) {
			arrayCell.add(rowView);
		}
	}

	/**
	 * Linear search for the first entry whose minute value equals the stored offset; returns -1
	 * when none matches, which callers clamp to 0.
	 */
	int findTimezoneIndexForUserSettings() {

		int indexTimezone = -1;
		
		for (int i = 0;i < arrayTimezones.size();i++) {
			String str = arrayTimezones.get(i);
			
			int val = getMinutesFromPickerString(str);
			
			if (val == GlobalData.setting_GUI_timezone) {
				indexTimezone = i;
				break;
			}
			
		}
		return indexTimezone;
	}
	
	/**
	 * Same search for an arbitrary offset in minutes, returning the first matching index or -1.
	 */
	int findTimezoneIndexForTimeOffset(int timeOffset) {
		
		int indexTimezone = -1;
		
		for (int i = 0;i < arrayTimezones.size();i++) {
			String str = arrayTimezones.get(i);
			
			int val = getMinutesFromPickerString(str);
			
			if (val == timeOffset) {
				indexTimezone = i;
				break;
			}
			
		}
		return indexTimezone;
	}
	
	/**
	 * Converts an entry such as "+5:45" to minutes; a string without a colon yields 0.
	 */
	int getMinutesFromPickerString(String str) {
		
		int ret_value = 0;
		
		str = str.replace("+","");
		String[] arr = str.split(":");
		
		if (arr.length >= 2) {
		   int hour = Integer.parseInt(arr[0]);
		   int min = Integer.parseInt(arr[1]);
		   // The minutes take the sign of the hour part: "+5:45" gives 5*60+45 = 345, and "-9:30"
		   // gives -9*60-30 = -570.
		   ret_value = hour * 60 + (str.startsWith("-") ? -min : min);
		}
		
		return ret_value;
	}
	
	/**
	 * Always reports row 0.
	 */
	public static int GetSelectedRow()
	{
		return 0;
	}
	
	/**
	 * Returns the prebuilt view at the given list position; a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public static View GetCellView(int row)
	{
		
		return arrayCell.get(row);
	}
	
	/**
	 * Applies the theme's fonts, then an opaque white milk glass background, then the theme text
	 * color to all subviews, and returns the layout the theme hands back.
	 */
	public LinearLayout setFontBackgroundTextColor(LinearLayout linlay) {
		
		// set fonts
		LinearLayout layout;
		layout = GlobalData.globalTheme.setSubviewFonts(linlay);
		
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay1;
		linlay1 = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(layout,255,Color.WHITE);
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalSettingsTextColor);
		GlobalData.globalTheme.setTextColorForSubviews(linlay1,textColor);
		return linlay1;
	}
	
	/**
	 * Holder for the section header views, stored as the row's tag.
	 */
	public static class RMSectionCell {
		public TextView labelTopSeparator;
		public TextView labelDescription; 
	}
	
	//--------------------------------------------------
	// create cell
	public View createRMSectionCell(String strDescription) {
		
		// Each cell is inflated without a parent, so it has no layout params until the list adds
		// it.
		int resourceId = R.layout.rm_settings_section_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
    	
		RMSectionCell viewHolder = new RMSectionCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsSection_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		

		viewHolder.labelDescription= (TextView)rowView.findViewById(R.id.RMSettingsSection_Label_Description);
		// Section titles are shown in upper case.
		viewHolder.labelDescription.setText(strDescription.toUpperCase());

		rowView.setTag(viewHolder);
    	
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsSectionCell);
	    
	    linlay = setFontBackgroundTextColor(linlay);
	    
	    // override theme color for first theme
		
		if (GlobalData.globalTheme.themeNr == 0)
		{
			// Theme 0 uses fixed grey colors for the separator, text and row background; other
			// themes make them transparent so the table background shows through.
			viewHolder.labelTopSeparator.setBackgroundColor(mainActivity.getResources().getColor(R.color.HK_COLOR_DARK_GRAY));
			viewHolder.labelDescription.setTextColor(GlobalData.globalDarkgreyColor);
			linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsSectionCell);
			rowView.setBackgroundColor(mainActivity.getResources().getColor(R.color.RMCOLOR_SECTION_HEADER_GREY));
		} else {
			viewHolder.labelTopSeparator.setBackgroundColor(Color.TRANSPARENT); 
			linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsSectionCell);
			rowView.setBackgroundColor(Color.TRANSPARENT);
			
		}
		return rowView;
	}
	
	public static class RMTextTextCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public TextView labelValue;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
	}
	
	/**
	 * Builds a read-only row with description, value text and an image looked up by resource name.
	 */
	public View createTextTextCell(String strDescription,String strValue,String strImage) {
		
		int resourceId = R.layout.rm_settings_text_text_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
    	
		RMTextTextCell viewHolder = new RMTextTextCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsTextTextCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription= (TextView)rowView.findViewById(R.id.RMSettingsTextTextCell_Label_Description);
		viewHolder.labelValue= (TextView)rowView.findViewById(R.id.RMSettingsTextTextCell_Label_Value);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextTextCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsTextTextCell_Image_Info);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
		viewHolder.labelValue.setTextColor(GlobalData.globalSettingsTextColor);
		
		viewHolder.labelDescription.setText(strDescription);
		viewHolder.labelValue.setText(strValue);
		
		// getIdentifier resolves the image by name in the app's drawables; an unknown name gives
		// 0.
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
	
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		rowView.setTag(viewHolder);
    	
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextTextCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
		return rowView;
		
	}
	
	public static class RMTextSwitchImageCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public TextView labelInfo;
		public ImageView imageInfo;
		public LinearLayout layoutImage;
		public CheckBox switchValue;
	}
	
	/**
	 * Builds a row with description, help text, image and a checkbox preset to switchOn.
	 */
	public View createTextSwitchImageCell(String strDescription,String strInfo,String strImage,boolean switchOn) {
		
		int resourceId = R.layout.rm_settings_text_switch_image_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
    	
		RMTextSwitchImageCell viewHolder = new RMTextSwitchImageCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		

		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_Description);
		viewHolder.labelInfo = (TextView)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Label_Info);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_Image_Info);
		
		// setCalculated distances
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		
		viewHolder.switchValue = (CheckBox)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell_CheckBox);
		
		viewHolder.labelDescription.setText(strDescription);
		viewHolder.labelInfo.setText(strInfo);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		viewHolder.switchValue.setChecked(switchOn);
       
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalSettingsTextColor);
		// The checkbox is registered before its listener, and its position in arraySwitches is the
		// index switch1Changed maps to a setting.
		arraySwitches.add(viewHolder.switchValue);
		
    	viewHolder.switchValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	// Every check change, whether made by the user or in code after the listener is
            	// set, goes through switch1Changed and is stored at once.
            	switch1Changed(buttonView);
            	
            	
            }});
    	//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
		
		rowView.setTag(viewHolder);
    	
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextSwitchImageCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
    	return rowView;
		
	}
	
	public static class RMTextButtonCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public AutoResizeTextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public Button buttonValue;
	}
	
	/**
	 * Builds a row whose button text is strButton and whose help label shrinks to fit, up to
	 * TEXTSIZE_LABEL_HELP.
	 */
	public View createRMTextButtonCell(String strDescription,String strInfo,String strImage,String strButton) {
		
		int resourceId = R.layout.rm_settings_text_button_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		
		RMTextButtonCell viewHolder = new RMTextButtonCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		

		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_Description);
		viewHolder.labelInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMSettingsTextButtonCell_Label_Info);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextButtonCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsTextButtonCell_Image_Info);
		
		// setCalculated distances
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		viewHolder.buttonValue = (Button)rowView.findViewById(R.id.RMSettingsTextButtonCell_Button);
		
		viewHolder.labelDescription.setText(strDescription);
		viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
		viewHolder.labelInfo.setText(strInfo);
		
	       // The "email" image name is the only one drawn from a theme bitmap.
	       if (strImage.equals("email")) {
           	viewHolder.imageInfo.setImageBitmap(GlobalData.globalTheme.getSymbolForEmail());
			} else {
				viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
			}
       
		viewHolder.buttonValue.setText(strButton);
		
		// The button's position in arrayButtons decides its action in button1Release.
		arrayButtons.add(viewHolder.buttonValue);
		viewHolder.buttonValue.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View theView, MotionEvent theMotion) {
                // The action runs when the finger is lifted; returning false lets the button
                // handle the touch normally, including its pressed look.
                if( theMotion.getAction()==MotionEvent.ACTION_UP) {
                	button1Release(theView);
                }
                return false;
            }
        });
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
		
		rowView.setTag(viewHolder);
		
		
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextButtonCell);
	    linlay = setFontBackgroundTextColor(linlay);
	    
	    // Button background states and text color come from the theme, applied after the row
	    // styling.
	    GlobalData.globalTheme.setStateListDrawableAndTextcolorForButton(viewHolder.buttonValue);
		
    	return rowView;
		
	}
	
	public static class RMImprintCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
	}
	
	/**
	 * Imprint row: the description is rendered as HTML.
	 */
	public View createRMImprintCell(String strDescription,String strImage) {
		
		int resourceId = R.layout.rm_settings_imprint_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMImprintCell viewHolder = new RMImprintCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsImprintCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsImprintCell_Label_Description);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsImprintCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsImprintCell_Image_Info);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);
		// Html.fromHtml parses the description, so markup such as tables and links becomes styled
		// text.
		viewHolder.labelDescription.setText(Html.fromHtml(strDescription));
		
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
    	rowView.setTag(viewHolder);
    	
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsImprintCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
    	return rowView;
		
	}
	
	
	public static class RMImprintSmallCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
	}
	
	/**
	 * Small imprint row; its HTML description also opens a web page when tapped.
	 */
	public View createRMImprintSmallCell(String strDescription,String StrImage) {
		
		int resourceId = R.layout.rm_settings_imprint_small_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMImprintSmallCell viewHolder = new RMImprintSmallCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsImprintSmallCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
	
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsImprintSmallCell_Label_Description);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsImprintSmallCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsImprintSmallCell_Image_Info);
    	//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelDescription.setText(Html.fromHtml(strDescription));
		
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (StrImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
			viewHolder.labelDescription.setOnClickListener( new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				        // Starting a browser intent needs an installed activity that handles web
				        // addresses; no fallback is provided.
				        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
				        startActivity(intent);
				    }
			});	
		
    	rowView.setTag(viewHolder);
    	
		// The row background starts white; setFontBackgroundTextColor then styles the inner
		// layout.
		rowView.setBackgroundColor(Color.WHITE);
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsImprintSmallCell);
	    linlay = setFontBackgroundTextColor(linlay);
	    
		return rowView;
		
		
	}
	
	
	public static class RMTextSegmentYesNoCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public AutoResizeTextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public SegmentedRadioGroup segmentValue;
		public RadioButton button1;
		public RadioButton button2;
	}
	
	/**
	 * Builds a two-button segment row; the caller sets the labels, the checked button and the
	 * listener.
	 */
	public View createRMTextSegmentYesNoCell(String strDescription,String strImage) {
		
		int resourceId = R.layout.rm_settings_segment_yes_no_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMTextSegmentYesNoCell viewHolder = new RMTextSegmentYesNoCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_Description);
		viewHolder.labelDescription.setText(Html.fromHtml(strDescription));
		
		viewHolder.labelInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Label_Info);
		viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Image_Info);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		viewHolder.segmentValue = (SegmentedRadioGroup)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Segment);
		viewHolder.button1 = (RadioButton)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Button_01);
		viewHolder.button2 = (RadioButton)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell_Button_02);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);;
		
		
    	rowView.setTag(viewHolder);
    	
		
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsSegmentYesNoCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
		return rowView;
		
	}
	
	/**
	 * Holder with five buttons, button0 to button4, which createCellFromID labels in reverse order
	 * of the value list.
	 */
	public static class RMTextSegmentMeText5SegmentsCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public AutoResizeTextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public SegmentedRadioGroup segmentValue;
		public RadioButton button0;
		public RadioButton button1;
		public RadioButton button2;
		public RadioButton button3;
		public RadioButton button4;
	}
	
	/**
	 * Builds a five-button segment row; labels and selection are set by createCellFromID.
	 */
	public View createTextSegmentMeText5SegmentsCell(String strDescription,String strImage) {
		
		int resourceId = R.layout.rm_settings_5_segments_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMTextSegmentMeText5SegmentsCell viewHolder = new RMTextSegmentMeText5SegmentsCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_Description);
		viewHolder.labelDescription.setText(Html.fromHtml(strDescription));
		
		viewHolder.labelInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMSettings5SegmentsCell_Label_Info);
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettings5SegmentsCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettings5SegmentsCell_Image_Info);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		
		viewHolder.segmentValue = (SegmentedRadioGroup)rowView.findViewById(R.id.RMSettings5SegmentsCell_Segment);
		
		viewHolder.button0 = (RadioButton)rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_00);
		viewHolder.button1 = (RadioButton)rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_01);
		viewHolder.button2 = (RadioButton)rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_02);
		viewHolder.button3 = (RadioButton)rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_03);
		viewHolder.button4 = (RadioButton)rowView.findViewById(R.id.RMSettings5SegmentsCell_Button_04);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
		
		
    	rowView.setTag(viewHolder);
    	
		
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettings5SegmentsCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
		return rowView;
		
	}
	
	
	public static class RMTextSegmentMeText4SegmentsCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public AutoResizeTextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public SegmentedRadioGroup segmentValue;
		public RadioButton button1;
		public RadioButton button2;
		public RadioButton button3;
		public RadioButton button4;
	}
	
	/**
	 * Builds a four-button segment row; labels and selection are set by createCellFromID.
	 */
	public View createTextSegmentMeText4SegmentsCell(String strDescription,String strImage) {
		
		int resourceId = R.layout.rm_settings_4_segments_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
	
		
		RMTextSegmentMeText4SegmentsCell viewHolder = new RMTextSegmentMeText4SegmentsCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_Description);
		viewHolder.labelDescription.setText(strDescription);
		
		viewHolder.labelInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMSettings4SegmentsCell_Label_Info);
		
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettings4SegmentsCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettings4SegmentsCell_Image_Info);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		viewHolder.segmentValue = (SegmentedRadioGroup)rowView.findViewById(R.id.RMSettings4SegmentsCell_Segment);
		viewHolder.button1 = (RadioButton)rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_01);
		viewHolder.button2 = (RadioButton)rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_02);
		viewHolder.button3 = (RadioButton)rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_03);
		viewHolder.button4 = (RadioButton)rowView.findViewById(R.id.RMSettings4SegmentsCell_Button_04);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
		viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
		
    	rowView.setTag(viewHolder);
    	
		
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettings4SegmentsCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
		return rowView;
		
		
	}
	
	public static class RMTextSegmentMeText3SegmentsCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public AutoResizeTextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public SegmentedRadioGroup segmentValue;
		public RadioButton button1;
		public RadioButton button2;
		public RadioButton button3;
	}
	
	/**
	 * Builds a three-button segment row; labels and selection are set by createCellFromID.
	 */
	public View createTextSegmentMeText3SegmentsCell(String strDescription,String strImage) {
		
		int resourceId = R.layout.rm_settings_3_segments_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMTextSegmentMeText3SegmentsCell viewHolder = new RMTextSegmentMeText3SegmentsCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_Description);
		viewHolder.labelDescription.setText(strDescription);
		
		viewHolder.labelInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMSettings3SegmentsCell_Label_Info);
		
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettings3SegmentsCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettings3SegmentsCell_Image_Info);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		viewHolder.segmentValue = (SegmentedRadioGroup)rowView.findViewById(R.id.RMSettings3SegmentsCell_Segment);
		viewHolder.button1 = (RadioButton)rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_01);
		viewHolder.button2 = (RadioButton)rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_02);
		viewHolder.button3 = (RadioButton)rowView.findViewById(R.id.RMSettings3SegmentsCell_Button_03);
		
		//---------------------------------------------
		// set text color for labels
		//---------------------------------------------
		viewHolder.labelDescription.setTextColor(GlobalData.globalSettingsTextColor);;
		viewHolder.labelInfo.setTextColor(GlobalData.globalSettingsTextColor);
		viewHolder.labelInfo.setMaxTextSize(TEXTSIZE_LABEL_HELP);
		
    	rowView.setTag(viewHolder);
    	
 
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		rowView.setBackgroundColor(GlobalData.globalSettingsBackgroundColor);
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettings3SegmentsCell);
	    linlay = setFontBackgroundTextColor(linlay);
		
		return rowView;
		
		
	}
	
	
	/**
	 * Holder for the picker row; selIndex and arrayValues mirror the spinner's selection and its
	 * entries.
	 */
	public static class RMPickerCell {
		public TextView labelTopSeparator;
		public TextView labelDescription;
		public TextView labelInfo;
		public LinearLayout layoutImage;
		public ImageView imageInfo;
		public Spinner spinnerValues;
		public ArrayAdapter<String> optionAdapter;
		public int selIndex = 0;
		public ArrayList<String> arrayValues = new ArrayList<String>();
	}
	
	
	/**
	 * Selection listener for the timezone spinner; it converts the chosen entry to minutes and
	 * stores it as the timezone setting.
	 */
	public class optionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    	
    	ArrayAdapter<String> mLocalAdapter; 
    	
    	RMPickerCell viewHolder;
    	
    	public optionOnItemSelectedListener(RMPickerCell holder) {
			viewHolder = holder;
    		
		}
    	
    	@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {
			
			// pos indexes the same list the adapter shows, so the entry at pos is the chosen
			// offset, for example "+1:00" becomes 60 minutes.
			viewHolder.selIndex = pos;
			String str = viewHolder.arrayValues.get(pos);
			
			int val = getMinutesFromPickerString(str);
			GlobalData.setting_GUI_timezone = val;
			GlobalData.storeSettings();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}  
    	
    }
	
	
	/**
	 * Builds the timezone picker row from the given entries with index preselected.
	 */
	public View createPickerCell(String strDescription,String strInfo,String strImage,ArrayList<String> arrayStr,int index) {
		
		int resourceId = R.layout.rm_settings_text_picker_cell;
		LayoutInflater inflater = 
				(LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, null, false);
		
		RMPickerCell viewHolder = new RMPickerCell();
		viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_TopSeparator);
		viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor()); 
		
		viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_Description);
		viewHolder.labelDescription.setText(strDescription);
		
		viewHolder.labelInfo = (TextView)rowView.findViewById(R.id.RMSettingsTextPickerCell_Label_Info);
		
		viewHolder.layoutImage = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextPickerCell_Layout_Image);
		viewHolder.imageInfo = (ImageView)rowView.findViewById(R.id.RMSettingsTextPickerCell_Image_Info);
		viewHolder.spinnerValues = (Spinner)rowView.findViewById(R.id.RMSettingsTextPickerCell_Spinner);
		
		viewHolder.labelDescription.setText(strDescription);
		viewHolder.labelInfo.setText(strInfo);
		viewHolder.imageInfo.setImageResource(getResources().getIdentifier (strImage, "drawable", mainActivity.getPackageName()));
		GlobalData.globalTheme.setImageViewMargins(viewHolder.imageInfo);
		GlobalData.globalTheme.setLayoutWidth(viewHolder.layoutImage);
		
		GlobalData.globalTheme.setHelpViewMargins(viewHolder.labelInfo);
		
		viewHolder.arrayValues = arrayStr;
		viewHolder.selIndex = index;
		
		
		// The adapter wraps the holder's list, which is arrayTimezones itself, and uses the
		// platform dropdown item layout.
		viewHolder.optionAdapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_dropdown_item,viewHolder.arrayValues);      
		viewHolder.spinnerValues.setAdapter(viewHolder.optionAdapter);
		
		// enable or disable due to automatic timezone detection
		viewHolder.spinnerValues.setEnabled(GlobalData.setting_GUI_automatic_timezone ? false : true);
	    
		AdapterView.OnItemSelectedListener spinnerListener = new optionOnItemSelectedListener(viewHolder);
		
		viewHolder.spinnerValues.setOnItemSelectedListener(spinnerListener);
		// The listener is attached before the selection is set, so a selection callback stores the
		// same offset again.
		viewHolder.spinnerValues.setSelection(viewHolder.selIndex);
		
    	rowView.setTag(viewHolder);
    	
		//---------------------------------------------
		// set background image
		//---------------------------------------------=
		rowView.setBackgroundColor(Color.WHITE);
		LinearLayout linlay;
	    linlay = (LinearLayout)rowView.findViewById(R.id.RMSettingsTextPickerCell);
	    linlay = setFontBackgroundTextColor(linlay);
    	
    	return rowView;
	}
	
	/**
	 * Builds one row view for the given type, reading its data from the stored section lists at
	 * section and row.
	 */
	View createCellFromID(String CellIdentifier,int section,int row) {
		View rowView;
		
		ArrayList<String> arr = new ArrayList<String>();
		// These lookups require SectionAddAllArrays to have stored the section already, otherwise
		// get(section) throws.
		arr = arrayDescription.get(section);
		String strDescription = arr.get(row);
		
		
		ArrayList<String> arrValx = new ArrayList<String>();
		arrValx = arrayValues.get(section);
		
		ArrayList<String> arrImagesx = new ArrayList<String>();
		arrImagesx = arrayImages.get(section);
		ArrayList<String> arrInfox = new ArrayList<String>();
		arrInfox = arrayInfo.get(section);
		ArrayList<String> arrInfoOffx = new ArrayList<String>();
		arrInfoOffx = arrayInfoOff.get(section);
		
		String strValue;
		
		// A row without a value entry shows "?".
		if (arrValx.size() > row)
			strValue = arrValx.get(row);
		else
			strValue = "?";
		
		
		if (CellIdentifier.equals(IDCellSection)) {
			rowView = createRMSectionCell(strDescription);
			
		} else if (CellIdentifier.equals(IDCellDescriptionValue)) {
			
			rowView = createTextTextCell(strDescription,strValue,arrImagesx.get(row));
	
		} else if (CellIdentifier.equals(IDCellDescriptionSwitchImage)) {
			// The number of switches created so far is the new switch's index, so its initial
			// state comes from the setting with that index.
			boolean switchOn = getSwitchStateFromIndex(arraySwitches.size());
			// Help text is read from arrHelp, the current section's working list, which is valid
			// because cells are built right after their own section is stored.
			rowView = createTextSwitchImageCell(strDescription,arrHelp.get(row),arrImagesx.get(row),switchOn);
		
		} else if ( CellIdentifier.equals(IDCellDescriptionButton) || CellIdentifier.equals(IDCellDescriptionButtonVirtual)
				 || CellIdentifier.equals(IDCellDescriptionButtonChooseFont)) {
			// For button rows the help text becomes the auto-sized label and the info string
			// becomes the button text.
			rowView = createRMTextButtonCell(strDescription,arrHelp.get(row),arrImagesx.get(row),arrInfox.get(row));
	
			if ( CellIdentifier.equals(IDCellDescriptionButtonVirtual)) {
				RMTextButtonCell viewHolder;
				viewHolder = (RMTextButtonCell)rowView.getTag();
				
				// The virtual device button stays in place but is hidden when no new virtual
				// device is available.
				if (GlobalData.isNewVirtualDeviceAvailable() == false) {
					viewHolder.buttonValue.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.buttonValue.setVisibility(View.VISIBLE);
				}
			}
			
			if ( CellIdentifier.equals(IDCellDescriptionButtonChooseFont)) {
				RMTextButtonCell viewHolder;
				viewHolder = (RMTextButtonCell)rowView.getTag();
				
				// The font button is hidden for theme 0, where fonts are not chosen.
				if (GlobalData.globalTheme.themeNr == 0) {
					viewHolder.buttonValue.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.buttonValue.setVisibility(View.VISIBLE);
				}
			}
			
		} else if (CellIdentifier.equals(IDCellSettingsImpressum)) {
			rowView = createRMImprintCell(strDescription,arrImagesx.get(row));
		
		} else if (CellIdentifier.equals(IDCellSettingsImpressumSmall)) {
			rowView = createRMImprintSmallCell(strDescription,arrImagesx.get(row));
		
		} else if (CellIdentifier.equals(IDCellDescriptionSegmentYesNo)) {
			
			rowView = createRMTextSegmentYesNoCell(strDescription,arrImagesx.get(row));
			RMTextSegmentYesNoCell cell = (RMTextSegmentYesNoCell)rowView.getTag();
			cell.labelInfo.setText(arrHelp.get(row));
			
			arraySegments.add(cell.segmentValue);
			
			// Labels are picked by the segment count, not the row: the temperature segment is the
			// second group, so it reads position 1 of its section's lists, which is "°F" for the
			// off label; the rain segment reads position 2, "inch".
			String str1 = arrInfoOffx.get(arraySegments.size()-1);
			cell.button1.setText(str1);
			String str2 = arrInfox.get(arraySegments.size()-1);
			cell.button2.setText(str2);
			
			// The first button stands for false and the second for true, so a stored value of 1
			// checks the second button.
			int selId = cell.button1.getId();
			if (getSegmentSelectedIndex(arraySegments.size()-1) == 1)
			{
				selId = cell.button2.getId();
			}
			
			// The button is checked before the listener is set, so presetting it stores nothing.
			cell.segmentValue.check(selId);
			cell.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK); 
			cell.segmentValue.forceClassicMode = false;
			cell.segmentValue.changeButtonsImages(true);
		
			
			cell.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId)
			{
            	// The checked id is turned into a child position by scanning the group's children,
            	// and that position is what the action method interprets.
            	for (int i=0;i<group.getChildCount();i++) {
            		View view = group.getChildAt(i);
            		if (view.getId() == checkedId) {
            			int pos = i;
            			
            			RMDbgLog.i("Radio1", "check index " + pos + " checkedId: " + checkedId);
            			actionYesNoChanged((SegmentedRadioGroup)group,pos);
            			((SegmentedRadioGroup)group).updateTextColors();
            			break;
            		}
            	}
			}
			});
			
		} else if (CellIdentifier.equals(IDCellDescription4Segments)) {
			
			rowView = createTextSegmentMeText4SegmentsCell(strDescription,arrImagesx.get(row));
			RMTextSegmentMeText4SegmentsCell cell = (RMTextSegmentMeText4SegmentsCell)rowView.getTag();
			cell.labelInfo.setText(arrHelp.get(row));
			
			arraySegments.add(cell.segmentValue);
			
			// The value list is split on ";" and applied in reverse, so the first part goes on
			// button4 and the last on button1.
			String[] arrValues = strValue.split(";");
			
			cell.button1.setText(arrValues[3]);
			cell.button2.setText(arrValues[2]);
			cell.button3.setText(arrValues[1]);
			cell.button4.setText(arrValues[0]);
			
			// The stored speed mode counts from button4 upward: 0 checks button4 and 3 checks
			// button1; any other value leaves button1 checked.
			int index = getSegmentSelectedIndex(arraySegments.size()-1);
			int selId = cell.button1.getId();
			
			if (index == 0)
				selId = cell.button4.getId();
			if (index == 1)
				selId = cell.button3.getId();
			if (index == 2)
				selId = cell.button2.getId();
			if (index == 3)
				selId = cell.button1.getId();
			cell.segmentValue.check(selId);
			cell.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK); 
			cell.segmentValue.forceClassicMode = false;
			cell.segmentValue.changeButtonsImages(true);
	
			
			
			cell.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId)
			{
            	for (int i=0;i<group.getChildCount();i++) {
            		View view = group.getChildAt(i);
            		if (view.getId() == checkedId) {
            			int pos = i;
            			
            			RMDbgLog.i("Radio1", "check index " + pos + " checkedId: " + checkedId);
            			// The position is converted to a speed mode by action4SegmentsChanged.
            			action4SegmentsChanged((SegmentedRadioGroup)group,pos);
            			((SegmentedRadioGroup)group).updateTextColors();
            			break;
            		}
            	}
			}
			});
		} else if (CellIdentifier.equals(IDCellDescription5Segments)) {
			rowView = createTextSegmentMeText5SegmentsCell(strDescription,arrImagesx.get(row));
			RMTextSegmentMeText5SegmentsCell cell = (RMTextSegmentMeText5SegmentsCell)rowView.getTag();
			cell.labelInfo.setText(arrHelp.get(row));
			
			arraySegments.add(cell.segmentValue);
			// Five parts are required here; the first goes on button4 and the fifth on button0.
			String[] arrValues = strValue.split(";");
			
			cell.button0.setText(arrValues[4]);
			cell.button1.setText(arrValues[3]);
			cell.button2.setText(arrValues[2]);
			cell.button3.setText(arrValues[1]);
			cell.button4.setText(arrValues[0]);
			
			// Mode 0 checks button4 and mode 4 checks button0; other values leave button1 checked.
			int index = getSegmentSelectedIndex(arraySegments.size()-1);
			int selId = cell.button1.getId();
			
			if (index == 0)
				selId = cell.button4.getId();
			if (index == 1)
				selId = cell.button3.getId();
			if (index == 2)
				selId = cell.button2.getId();
			if (index == 3)
				selId = cell.button1.getId();
			if (index == 4)
				selId = cell.button0.getId();
			cell.segmentValue.check(selId);
			cell.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK); 
			cell.segmentValue.forceClassicMode = false;
			cell.segmentValue.changeButtonsImages(true);
		
			
			
			cell.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId)
			{
            	for (int i=0;i<group.getChildCount();i++) {
            		View view = group.getChildAt(i);
            		if (view.getId() == checkedId) {
            			int pos = i;
            			
            			RMDbgLog.i("Radio1", "check index " + pos + " checkedId: " + checkedId);
            			// The five-button group shares the speed handler, which picks 4-pos
            			// instead of 3-pos from the same flag.
            			action4SegmentsChanged((SegmentedRadioGroup)group,pos);
            			((SegmentedRadioGroup)group).updateTextColors();
            			break;
            		}
            	}
			}
			});
		} else if (CellIdentifier.equals(IDCellDescription3Segments)) {
			rowView = createTextSegmentMeText3SegmentsCell(strDescription,arrImagesx.get(row));
			RMTextSegmentMeText3SegmentsCell cell = (RMTextSegmentMeText3SegmentsCell)rowView.getTag();
			cell.labelInfo.setText(arrHelp.get(row));
			
			// setCalculated distances
			GlobalData.globalTheme.setImageViewMargins(cell.imageInfo);
			GlobalData.globalTheme.setLayoutWidth(cell.layoutImage);
			GlobalData.globalTheme.setHelpViewMargins(cell.labelInfo);
			
			arraySegments.add(cell.segmentValue);
					
			// Three parts are required, applied in reverse: the first on button3 and the third on
			// button1.
			String[] arrValues = strValue.split(";");
			
			cell.button1.setText(arrValues[2]);
			cell.button2.setText(arrValues[1]);
			cell.button3.setText(arrValues[0]);
			
			// The screen mode is the segment at registry index 0; mode 0 checks button3 and mode 2
			// checks button1.
			int index = getSegmentSelectedIndex(arraySegments.size()-1);
			int selId = cell.button1.getId();
			
			if (index == 0)
				selId = cell.button3.getId();
			if (index == 1)
				selId = cell.button2.getId();
			if (index == 2)
				selId = cell.button1.getId();
	
			cell.segmentValue.check(selId);
			cell.segmentValue.tintColor = GlobalData.globalTheme.getTextColor(Color.BLACK); 
			cell.segmentValue.forceClassicMode = false;
			cell.segmentValue.changeButtonsImages(true); 
			
		
			
			cell.segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId)
			{
		            	for (int i=0;i<group.getChildCount();i++) {
		            		View view = group.getChildAt(i);
		            		if (view.getId() == checkedId) {
		            			int pos = i;
		            			
		            			RMDbgLog.i("Radio1", "check index " + pos + " checkedId: " + checkedId);
		            			// Any change of this group also relaunches the app through
		            			// action3SegmentsChanged.
		            			action3SegmentsChanged((SegmentedRadioGroup)group,pos);
		            			((SegmentedRadioGroup)group).updateTextColors();
		            			break;
		            		}
		            	}
				}
				});
		} else if (CellIdentifier.equals(IDCellSettingsPicker)) {
			// The preselected timezone is looked up again here, with the same clamp to 0 when
			// nothing matches.
			int indexTimezone = 0;
			indexTimezone = findTimezoneIndexForUserSettings();
			if (indexTimezone < 0) {
				indexTimezone = 0;
			}
			
			rowView = createPickerCell(strDescription,arrHelp.get(row), arrImagesx.get(row),arrayTimezones,indexTimezone);
			
		} else {
			// An unknown cell type yields a placeholder row showing "?" for description, value and
			// image.
			rowView = createTextTextCell("?","?","?"); 
		}
		return rowView;
	}
	
	/**
	 * Booleans are kept in the value lists as "1" or "0".
	 */
	String getValueStringFromBoolean(boolean value) {
		return value ? "1" : "0";
	}
	
	/**
	 * Finds the changed checkbox by identity in arraySwitches and writes the setting for that
	 * position.
	 */
	void switch1Changed(View senderView) {
		// check for which switch action was pressed
		
		int index = -1;
		boolean restart = false;
		
		CheckBox sender = (CheckBox)senderView;
		for (int i = 0;i<arraySwitches.size();i++) {
	 		if (arraySwitches.get(i) == sender) {
	 			index = i;
	 			break;
	 		}
	 	}
		// A checkbox that is not registered, for example one from a previous build, is ignored.
		if (index < 0)
			return;
		
		boolean value = sender.isChecked();
		// Positions follow the order switch cells are built: dashboard start, standby, local time,
		// automatic timezone, network, scanner keyboard, terms, then the four debug switches.
		switch (index) {
			
			case 0: // always_start_with_dashboard
				GlobalData.setting_always_start_with_dashboard = value;
				break;
			case 1: // disable_standby
				GlobalData.setting_disable_standby = value;
				// The standby change is applied to the screen at once, not only stored.
				GlobalData.setScreenOnToSettings();
				break;
			case 2: // use local time
				GlobalData.setting_GUI_use_local_time = value;
				break;
			case 3: // automatic timezone
				GlobalData.setting_GUI_automatic_timezone = value;
				// A rebuild refreshes the picker row, whose spinner is enabled only while
				// automatic timezone is off.
				redrawCell = true;
				break;
			case 4: // weather network
				GlobalData.setting_ccon = value;
				// Only turning the option on opens the information page; turning it off just
				// stores the value.
				if (value) {
					showForwardInfo();
				}
				break;
			case 5: // scanner keyboard
				GlobalData.setting_scanner_use_keyboard = value;
				break;
			case 6: // terms and conditions
				GlobalData.setting_accept_tac = value;
				break;
			case 7: // test server
				GlobalData.setting_use_testserver = value;
				break;
			case 8: // debug info
				GlobalData.setting_show_debug_info = value;
				break;
			case 9: // black background
				GlobalData.setting_scaleBackroundBlack = value;
				redrawCell = true;
				break;
			case 10: // HTTPS
				GlobalData.setting_use_https = value;
				break;
			case 11: // 
				// monochrome
				GlobalData.globalTheme.useColoredText = !value;
				GlobalData.setBackgroundAlertColors();
				redrawCell = true;
				break;
			default:
				break;
		
		}
		
		// The unit change flag is raised for every switch change, not only unit changes, before
		// the settings are stored.
		GlobalData.setting_Units_use_celsius_changed = true;
		GlobalData.storeSettings();
		
		if (restart)
			restartApp();
	}
		
	/**
	 * Opens the dashboard web view in the right-hand area with sensor index -1 and without the
	 * further button.
	 */
	void showForwardInfo() {
		
		Bundle args = new Bundle();
		args.putInt("sensorDashboardIndex", -1); 
		args.putBoolean("showFurtherButton", false);
		mainActivity.loadRightViewController(new RMDashboardWebViewControllerFrag(), args);
		
	}
	
	/**
	 * Returns the current setting for a switch position, using the same mapping as switch1Changed;
	 * unknown or negative positions give false.
	 */
	boolean getSwitchStateFromIndex(int index) {
		boolean ret_value = false;
		if (index < 0) {
			return ret_value; 
		}

 		switch (index) {
 			case 0: // always_start_with_dashboard
 				ret_value = GlobalData.setting_always_start_with_dashboard;
 				break;
 				
 			case 1: // disable_standby
 				ret_value = GlobalData.setting_disable_standby;
 				break;
 			case 2: // use local time
 				ret_value = GlobalData.setting_GUI_use_local_time;
 				break;
 			case 3: 
 				ret_value = GlobalData.setting_GUI_automatic_timezone;
 				break;
 			case 4: 
 				ret_value = GlobalData.setting_ccon;
 				break;
 			case 5: 
 				ret_value = GlobalData.setting_scanner_use_keyboard;
 				break;
 			
 			case 6: 
 				ret_value = GlobalData.setting_accept_tac;
 				break;
 				
 			case 7: 
 				ret_value = GlobalData.setting_use_testserver;
 				break;
 				
 			case 8: 
 				ret_value = GlobalData.setting_show_debug_info;
 				break;
 			case 9: 
 				ret_value = GlobalData.setting_scaleBackroundBlack;
 				break;
 			case 10:
 				ret_value = GlobalData.setting_use_https;
 				break;
 			case 11:
 				ret_value = (GlobalData.globalTheme.useColoredText) ? false : true;
 				break;	
 			default:
 				break;
 		}
		
 		return ret_value;
		
	}
	
	/**
	 * Returns the selected segment for a group position: 0 screen mode, 1 temperature, 2 rain, 3
	 * speed mode; other positions give 0.
	 */
	int getSegmentSelectedIndex(int indexOfSegmentElement) {
		int ret_value = 0;

 		switch (indexOfSegmentElement) {
 			case 0: // screenmode
 				ret_value = GlobalData.setting_screenMode;
 				break;
 			case 1: // Units
 				ret_value = GlobalData.setting_Units_use_celsius ? 1 : 0;
 				break;
 			case 2: // Units
 				ret_value = GlobalData.setting_Units_use_mm ? 1 : 0;
 				break;
 			case 3: // speed
 				ret_value = GlobalData.setting_Units_speed_mode;
 				break;
 			
 		}

 		return ret_value;
		
	}
	
	
	//--------------------------------------------------
	void actionYesNoChanged(SegmentedRadioGroup sender,int pos) {
		
 		// The group's registry position tells which yes/no setting to change; an unregistered
 		// group changes nothing but settings are still stored.
 		int index = getIndexForSegment(sender);
 
		if (index >= 0) {
			
			// Position 0 is the off button (Fahrenheit) and 1 the on button (Celsius).
			if (index == 1) { // temperature
				switch (pos) {
 				case 0:
 					GlobalData.setting_Units_use_celsius = false;
 					break;
 				case 1: 
 					GlobalData.setting_Units_use_celsius = true;
 					break;
 				}
			}
			
			if (index == 2) { // rain 
				switch (pos) {
 				case 0:
 					GlobalData.setting_Units_use_mm = false;
 					break;
 				case 1: 
 					GlobalData.setting_Units_use_mm = true;
 					break;
				}
			}
			
		}
	
		GlobalData.setting_Units_use_celsius_changed = true;
		GlobalData.storeSettings();
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	void action4SegmentsChanged(SegmentedRadioGroup sender,int pos) {
		
 		// The index is fixed at 0, so every call writes the speed mode.
 		int index = 0;
 
		if (index >= 0) {
			
			if (index == 0) { // speed
				// The tapped position is mirrored into a mode: with five buttons pos 0 gives 4 and
				// pos 4 gives 0; with four buttons pos 0 gives 3.
				if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
					GlobalData.setting_Units_speed_mode = 4-pos;
				else
					GlobalData.setting_Units_speed_mode = 3-pos;
			}
		}
	
		GlobalData.setting_Units_use_celsius_changed = true;
		GlobalData.storeSettings();
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	void action3SegmentsChanged(SegmentedRadioGroup sender,int pos) {
		
 		int index = 0;
 
		if (index >= 0) {
			
			if (index == 0) { // screen rotation
	  			
				// Three buttons mirror the mode: pos 0 stores 2 and pos 2 stores 0, matching how
				// the cell was preselected.
				GlobalData.setting_screenMode = 2 - pos;
  			
			}
		}
	
		GlobalData.storeSettings();
		
		// The app is relaunched after storing so the new screen mode takes effect.
		restartApp();
		
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	// get index for segment group
	int getIndexForSegment(SegmentedRadioGroup sender) {
		
		// Returns the group's position in arraySegments by identity, or -1 when it is not
		// registered.
		int index = -1;
		
		RMDbgLog.i("RMINFO", "Start Segment changed");
		for (int i = 0;i<arraySegments.size();i++) {
	 		if (arraySegments.get(i) == sender) {
	 			index = i;
	 			break;
	 		}
	 	}

		return index;
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	void button1Release(View sender) {
		
		// Finds the button by identity in arrayButtons; -1 means it is not registered.
		int index = -1;
		
	
		for (int i = 0;i<arrayButtons.size();i++) {
	 		if (arrayButtons.get(i) == sender) {
	 			index = i;
	 			break;
	 		}
	 	}
		
		// For the app name that hides the theme and font buttons, positions are shifted by 2 so
		// the remaining buttons keep indexes 2 to 6; an unregistered button then becomes 1, which
		// opens the font picker.
		if (GlobalData.stringAppName.equals("WeatherHub"))
			index += 2;
		
		if (index >= 0) {
			switch(index) {
				case 0: // Theme
					{
						Fragment fragment;
						fragment = new RMSettingsPickerViewControllerFrag();
						Bundle args = new Bundle();
						args.putString("listName", NSLocalizedString(R.string.SETTINGS_110));
						// The picker receives the theme names with the current themeNr
						// preselected; listType 1 marks a theme list.
						args.putSerializable("itemList", arrayThemes);
						args.putInt("itemCount",5);
						args.putInt("itemSelected",GlobalData.globalTheme.themeNr);
						
						args.putInt("listType",1);
						// Picker screens are loaded as additional view controllers by the host.
						mainActivity.loadAdditionalViewController(fragment,args);
					}
					
					break;
				case 1: // Font
					{
						Fragment fragment;
						fragment = new RMSettingsPickerViewControllerFrag();
						Bundle args = new Bundle();
						args.putString("listName", NSLocalizedString(R.string.SETTINGS_107));
						args.putSerializable("itemList", arrayFonts);
						args.putInt("itemCount",5);
						args.putInt("itemSelected",GlobalData.globalTheme.fontNr);
						// listType 2 marks the font list.
						args.putInt("listType",2);
						mainActivity.loadAdditionalViewController(fragment,args);
					}
					
					break;
				case 2: // edit virtual device
					{
						Fragment fragment;
						fragment = new RMVirtualDeviceConfigureViewControllerOLDFrag();
						Bundle args = new Bundle();
						args.putBoolean("markerAddButton",true);
						mainActivity.loadAdditionalViewController(fragment,args);
					}
					break;
				case 3: // Location
					{
						Fragment fragment;
						fragment = new RMSearchViewControllerFrag();
						// The location search replaces the middle view and gets no arguments.
						mainActivity.loadMiddleViewController(fragment,null);
					}
					break;
				case 4: // Email
					sendEmail();
					break;
				case 5: // RateUs
				    // Opens the market address from GlobalData; no fallback is given if nothing
				    // can handle it.
				    Intent rateUsintent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.URL_APP_MARKET));
					startActivity(rateUsintent);
					
					break;
				case 6: // terms and conditions
					{
						// Terms and conditions open as a separate activity.
						Intent intentMain = new Intent(mainActivity.getBaseContext(), RMTermsAndConditionsViewController.class);
						startActivity(intentMain);    
					}
					break;
				default:
					break;
			}
		}
	}
	//--------------------------------------------------
	
	//--------------------------------------------------
	void sendEmail() {
	    
		// The recipient is empty, so the user picks it in the mail app.
		String receiverStr = "";
    	String strVersion = "0.0";
    	int codeNr = 0;
    	try {
			strVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
			codeNr = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    Log.v("zzzzzzz", e.getMessage());
		}

		String info_str = "";
		
		String emailBody = "";
		
		// Subject and body depend on the app name; for a name that matches none of these, both
		// start empty.
		if (GlobalData.stringAppName.equals("Mobile Alerts")) {
			info_str = String.format(NSLocalizedString(R.string.SETTINGS_44), strVersion);
			emailBody = NSLocalizedString(R.string.SETTINGS_47);
		}
		if (GlobalData.stringAppName.equals("ELV Alerts")) {
			info_str = String.format(NSLocalizedString(R.string.SETTINGS_46), strVersion);
			emailBody = NSLocalizedString(R.string.SETTINGS_49);
		}
		if (GlobalData.stringAppName.equals("Thermo Connect")) {
			info_str = String.format(NSLocalizedString(R.string.SETTINGS_58));
			emailBody = NSLocalizedString(R.string.SETTINGS_59);
		}
		if (GlobalData.stringAppName.equals("WeatherHub")) {
			info_str = String.format(NSLocalizedString(R.string.SETTINGS_45), strVersion);
			emailBody = NSLocalizedString(R.string.SETTINGS_48);
		}
		 
    	String subjectStr = info_str;
		
		// The store address is appended to the body followed by two line breaks, then the
		// greeting.
		String emailLink = String.format("%s\n\r\n\r",GlobalData.URL_APP_APPSTORE);
		String emailGreetings = NSLocalizedString(R.string.SETTINGS_50);
		
		emailBody += emailLink;
		emailBody += emailGreetings;
		
		// create email and its content and send it
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",receiverStr, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // NEW_TASK lets the mail app start in its own task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A chooser is shown; when no activity can take it, a short toast appears instead.
            startActivity(Intent.createChooser(emailIntent, "Email ..."));
        } catch (ActivityNotFoundException ex) {
           
        	Toast.makeText(mainActivity, NSLocalizedString(R.string.SETTINGS_52),Toast.LENGTH_SHORT).show();
            
        }
	}
	//--------------------------------------------------
	
	
	View rowViewSetHeight(View rowView,float height) {
		
		// Sets a row's height from a value in dp; the value is truncated first, so 44.7 becomes 44
		// dp before conversion to pixels.
		float px;
		Resources r = getResources();
		
		// Adjust according to screen density
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(int)height , r.getDisplayMetrics());  
		
		
		ViewGroup.LayoutParams params2 = rowView.getLayoutParams();
	    // A view without layout params gets new ones with full width; otherwise only the height is
	    // changed.
	    if (params2 == null) 
	       rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
	    else {
	       params2.height = (int)px;
	       rowView.setLayoutParams(params2);
	    }	
	    return rowView;
	}
	
	//----------------------------------------------------
    // update GUI
	void cyclicUpdateTimer() {
	
		// Another part of the app can request a rebuild through this flag; it is cleared here so
		// each request causes only one rebuild.
		if (GlobalData.updateSettingCells) {
			GlobalData.updateSettingCells = false;
			redrawCell = true;
			
		}
		
		// Rebuilds only after the previous build has finished and a redraw was requested.
		if (drawCellsDone && redrawCell) {
			RMDbgLog.i("RMINFO", "Settings buildCells" );
			redrawCell = false;
			
			Parcelable state = null;
			if (tableParameter != null) {
				// The scroll state is saved before the cells are replaced and restored afterwards.
				state = tableParameter.onSaveInstanceState();
			}
			
			drawCellsDone = false;
			// drawCellsDone is cleared around the build, matching onCreateView.
			buildCells();
			drawCellsDone = true;
			RMDbgLog.i("RMINFO", "Settings buildCells done" );
			
			// set scroll position
			if (tableParameter != null) {
				tableParameter.onRestoreInstanceState(state);
			}
			
			// Background images and the status bar are reapplied after a rebuild so theme changes
			// take effect.
			tableParameter = (ListView)GlobalData.globalTheme.getTableBackgroundImage(tableParameter,mainActivity);
			linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, mainActivity);
			
			statusBar.reinit();
			linearLayoutMain.invalidate();
		}
		
	}
	//--------------------------------------------------
		
	void restartApp() {
		
		// Relaunches the app from its own launch intent.
		Intent i = mainActivity.getBaseContext().getPackageManager()
		             .getLaunchIntentForPackage( mainActivity.getBaseContext().getPackageName());
		
		// CLEAR_TOP removes activities above an existing instance of the launch activity, so the
		// app returns to its start screen.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	    
	}
    
}
