/*
 * Hosts the camera preview for the scanner on a SurfaceView that registers itself as its own
 * surface callback. When the surface is created, the camera is bound to it. Each size or format
 * change restarts the preview with the frame callback and one autofocus run. Nothing happens on
 * destroy, so the camera is never stopped or released here.
 */
package com.milavia.mobilealerts1.dashboard;

import java.io.IOException;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milavia.mobilealerts1.RMDelegateViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * Shows the camera picture of the scanner. While the surface exists the camera previews into it,
 * hands every frame to previewCb and focuses once (autoFocusCb repeats the focusing).
 * The scanner releases the camera.
 */
public class RMCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Supplied by the caller and already open; this view only configures and starts it.
	 */
	Camera camera;
	Camera.PreviewCallback previewCb;
	Camera.AutoFocusCallback autoFocusCb;

	public RMCameraPreview(RMDelegateViewController mainActivity, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(mainActivity);
		this.camera = camera;
		this.previewCb = previewCb;
		this.autoFocusCb = autoFocusCb;
		// Without this registration none of the three surface callbacks below would be called.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// A failed bind is only logged; surfaceChanged still starts the preview afterwards.
			RMDbgLog.e("RMERROR", "CameraPreview: setPreviewDisplay " + e.toString());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) return;
		// The preview is stopped first because orientation and callbacks are changed while it is
		// not running, and startPreview follows.
		camera.stopPreview();
		// the back camera's picture lies on its side in portrait
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) camera.setDisplayOrientation(90);
		camera.setPreviewCallback(previewCb);
		camera.startPreview();
		// Focusing starts only after startPreview, since autofocus needs a running preview.
		camera.autoFocus(autoFocusCb);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
