package com.velneno.mobiletool;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * The camera behind a surface: opened when the surface is created, previewing at width x height
 * once it is sized, released when it is destroyed. Each AutoFocusAndPreviewCallback focuses and
 * then hands one preview frame to the callback.
 */
public class SFHCamera implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private int width, height;
	private Camera.PreviewCallback previewCallback;
	private Camera camera;

	public SFHCamera(SurfaceHolder holder, int width, int height, Camera.PreviewCallback previewCallback) {
		this.holder = holder;
		this.width = width;
		this.height = height;
		this.previewCallback = previewCallback;
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (camera != null)
				camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void AutoFocusAndPreviewCallback() {
		if (camera != null)
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					camera.setOneShotPreviewCallback(previewCallback);
				}
			});
	}
}
