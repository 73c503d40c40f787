package com.milavia.mobilealerts1.virtualdevice;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.Locale;

public class RMVirtualDeviceStartViewControllerFrag extends Fragment implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
	RMGlobalData GlobalData;
	View view;
	RMDelegateViewController mainActivity;
	LinearLayout linearLayoutMain;
	private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f;

	private static int FADEOUT_TIME = 16;

	ScaleGestureDetector SGD;

	public boolean showOutdoorValues = true;

	// Drawing
	private RMMultiDrawView multiDraw = null;
	private float scalePanHandler = 1.0f;
	private float drawScrollX;
	private float drawScrollY;
	private int[] arrayShowMeasurementsVirtualDevice = new int [10];

	private boolean multiDrawVisible = false;
	private SeekBar sliderDrawView;
	private LinearLayout layoutSlider;
	private int fadeoutCounter;
	private boolean showValues;

	/**
	 * Builds a "t;x;displacement;fontSize;c;" spec that centres the value for one slot.
	 * Locale.ENGLISH keeps '.' as the decimal separator on every device. Slots with no branch here
	 * (3 always, 2 when showOutdoorValues is false) return "".
	 */
	String getFormatInfoString(int valueIndex, float relDisplacement, float fontSize)
	{
		String retStr = "";

		getMasterScale();
		float minSpaceLeftRight = 1.0f;

		float infoWidth = multiDraw.drawFrameWidth;
		if (showOutdoorValues) {

			// With outdoor values the width is split into five columns. For infoWidth 500,
			// spaceLeftRight is 99, so slot 0 sits at x=50.5, slot 1 at 151, slot 2 at 250, slot 5
			// at 349 and slot 4 at 449.5.
			float spaceLeftRight = (infoWidth / 5.0f) - minSpaceLeftRight;

			if (valueIndex == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (minSpaceLeftRight + spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f) - spaceLeftRight), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 2) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f)), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 5) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ((infoWidth / 2.0f) + spaceLeftRight), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 4) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (infoWidth - minSpaceLeftRight - spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
		} else {
			// Without outdoor values there are four columns. For infoWidth 500, spaceLeftRight is
			// 124, so slot 0 sits at 63, slot 1 at 188, slot 5 at 312 and slot 4 at 437.
			float spaceLeftRight = (infoWidth / 4.0f) - minSpaceLeftRight;

			if (valueIndex == 0) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (minSpaceLeftRight + spaceLeftRight/2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 1) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ( (infoWidth / 2.0f) - spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 5) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", ( (infoWidth / 2.0f) + spaceLeftRight / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
			if (valueIndex == 4) {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (infoWidth - minSpaceLeftRight - spaceLeftRight/2.0f), (int) relDisplacement, (int) (fontSize));
			}
		}

		return retStr;
	}

	/**
	 * Slots 0 and 1 are left-aligned ("l") and slots 2 to 5 right-aligned ("r"). Slot 4 gets a
	 * spec only without outdoor values, and any other index returns "".
	 */
	String getFormatScaleString(int valueIndex, float relDisplacement, float fontSize)
	{
		String retStr = "";

		float scale = GlobalData.getMagicDrawScale(mainActivity) * getMasterScale();
		float minSpaceLeftRight = 1.0f;

		float infoWidth = multiDraw.drawFrameWidth;

		if (valueIndex == 0) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", (minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 1) {
			// Offset by half the scaled frame margin. With scale 2, x = 1 + 2*45/2 = 46.
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", (minSpaceLeftRight + scale * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 2) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 3) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 4 && (!showOutdoorValues)) {
			retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight), (int) relDisplacement, (int) (fontSize));
		}
		if (valueIndex == 5) {
			if (showOutdoorValues) {
				// Outdoor layout pulls slot 5 in by 0.65 of the scaled margin instead of half.
				// With scale 2 that is 500 - 1 - 58.5 = 440.5 for infoWidth 500.
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight - 0.65 * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scale), (int) relDisplacement, (int) (fontSize));
			} else {
				retStr = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", (infoWidth - minSpaceLeftRight - scale * DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f), (int) relDisplacement, (int) (fontSize));
			}
		}

		return retStr;
	}

	///////////////////////////////////////////////////////////////////////////
	// Orientation
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Relayout failures are logged and shown on the error page instead of propagating.
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Handle landscape-specific things here
				orientationChangedVirtualDevice(newConfig);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Handle portrait-specific things here
				orientationChangedVirtualDevice(newConfig);
			}

		} catch (Exception err) {
			RMDbgLog.e("RMINFO", "VirtualDevice: onConfigurationChanged Exception: " + err.getMessage());

			GlobalData.showErrorPage(false, "VirtualDevice: onConfigurationChanged Exception: " + err.toString(), mainActivity);
		}
	}

	void orientationChangedVirtualDevice(Configuration newConfig)
	{
		int deviceOrientationDevice = newConfig.orientation;
		if(deviceOrientationDevice == 2){
			// Landschafts-Modus
			RMDbgLog.i("RMINFO", "VirtualDevice: Landscape mode");

			// The drawing is built only once per landscape entry. multiDrawVisible turns true only
			// inside the layout callback.
			if (multiDrawVisible == false) {
				// Only the first six of the ten slots are set here.
				arrayShowMeasurementsVirtualDevice[0] = 2;
				arrayShowMeasurementsVirtualDevice[1] = 2;
				arrayShowMeasurementsVirtualDevice[2] = 2;
				arrayShowMeasurementsVirtualDevice[3] = 2;
				arrayShowMeasurementsVirtualDevice[4] = 2;
				arrayShowMeasurementsVirtualDevice[5] = 2;
				// First init uses the current size. It is repeated after layout, once
				// linearLayoutMain has its final dimensions.
				initMultiDraw(true, "orientationChangedVirtualDevice");
				
				// Re-init the drawing once the main layout has been laid out
				ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
	
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
						@Override
						public void onGlobalLayout() {
							// Global layout fires on every pass, so the listener removes itself to
							// run only once.
							linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	
							RMDbgLog.i("RMINFO", "Obersever resize main width "+linearLayoutMain.getWidth()+" height "+linearLayoutMain.getHeight());
	
							initMultiDraw(true, "orientationChangedHistory");
							multiDraw.setAlpha(1.0f);
							multiDrawVisible = true;
						}
					});
				}
			}

		}else if(deviceOrientationDevice == 1){
			// Hochformat
			RMDbgLog.i("RMINFO", "VirtualDevice: Portrait mode");

			// Teardown runs only if the landscape drawing finished its setup.
			if (multiDrawVisible) {
				View llV = view.findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);
				llV.setVisibility(View.VISIBLE);
	
				fadeoutCounter = -1;				

				Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setInterpolator(new LinearInterpolator());
				fadeOut.setDuration(1000);

				AnimationSet animation = new AnimationSet(true);
				animation.setStartOffset(0);
				// Keeps the view at alpha 0 after the fade until it is removed in onAnimationEnd.
				animation.setFillAfter(true);

				animation.addAnimation(fadeOut);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
	
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Teardown order is deinit, clear children, detach from the parent layout,
						// then drop references. The slider listener is cleared before the slider
						// is removed.
						multiDrawVisible = false;
						multiDraw.multiDrawViewDeInit();
						multiDraw.removeAllViews();
						RelativeLayout llRel = (RelativeLayout)view.findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout);
						
						llRel.removeView(multiDraw);
						multiDraw = null;
						SGD = null;
						if (sliderDrawView != null) {
							sliderDrawView.setOnSeekBarChangeListener(null);
							if (layoutSlider != null)
								layoutSlider.removeView(sliderDrawView);
							sliderDrawView = null;
							layoutSlider = null;
						}
					}
				});

				// multiDrawVisible stays true until the fade ends, so a landscape change during
				// the fade does not rebuild.
				multiDraw.startAnimation(animation);
			}
		}

		RMDbgLog.i("RMINFO", "VirtualDevice: Changed orientation");
	}

	///////////////////////////////////////////////////////////////////////////
	// PAN
	///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
	void panHandler(float x, float y) {
		// Only the vertical coordinate is scaled.
		y *= scalePanHandler;

		// Null after portrait teardown has completed.
		if (multiDraw != null) {
			if (showValues) {

				drawScrollX = x;
				drawScrollY = y;
				// A touch outside the info layer clears the selection (-1) and starts the fade-out
				// countdown.
				if ((x < 0) || (x >= multiDraw.infoLayer.width)) {
					drawScrollX = -1;
					fadeoutCounter = FADEOUT_TIME;
				}
				else {
					RMDbgLog.i("RMINFO", String.format("X %4.1f, Y %4.1f", x, y));
					// Update positions
					updateMeasurementInfo(x, y);
				}
			} else {
				// scrolling
				updateScrolling(x, y);
			}
		}
	}


}
