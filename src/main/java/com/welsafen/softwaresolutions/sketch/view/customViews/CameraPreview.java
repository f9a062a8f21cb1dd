/*
 * Shows an android.hardware.Camera preview on a SurfaceView and runs a focus-then-capture
 * handshake with a FocusCallback. Surface callbacks start the preview when the surface is created,
 * restart it when the surface changes and stop it when the surface is destroyed. Each start sets
 * the holder, a 90-degree orientation and, when supported, the auto focus mode. takePicture does
 * not capture: it runs autofocus if supported and then calls onFocused with the camera, where the
 * caller can take the picture and then call onPictureTaken. isFocusing stops a second autofocus
 * request while one is still pending.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private Camera camera;
    /**
     * True only when the camera lists FOCUS_MODE_AUTO. It decides whether takePicture focuses
     * first or reports focus done at once.
     */
    private boolean autoFocusSupported;
    private ImageView previewImage;
    private Canvas previewCanvas;
    private FocusCallback focusCallback;
    /**
     * Set while an autoFocus request is pending, and cleared in onAutoFocus or finishFocusing.
     */
    private boolean isFocusing;

    public CameraPreview(Context context, Camera camera, ImageView previewImage, FocusCallback fc) {
        super(context);
        this.camera = camera;
        this.previewImage = previewImage;
        this.focusCallback = fc;

        // With a null camera, autoFocusSupported stays false until setCamera supplies one.
        if (camera != null) {
            List<String> focusModes = camera.getParameters().getSupportedFocusModes();
            this.autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        registerSurfaceCallback();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The success flag is not checked, so the flow continues to onFocused even when focusing
        // failed.
        this.isFocusing = false;
        finishFocusing();
    }

    public void onPictureTaken() {
        clearFocusAreas();
    }

    public void setCamera(Camera camera) {
        // With a null camera, the previous autofocus flag is kept. This method does not restart
        // the preview.
        this.camera = camera;
        if (camera != null) {
            List<String> focusModes = camera.getParameters().getSupportedFocusModes();
            this.autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public void setFocusing(boolean focusing) {
        isFocusing = focusing;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // If there is no surface yet, there is no preview to restart.
        if (holder.getSurface() == null) {
            return;
        }

        // The preview is stopped first so the new holder and parameters are applied to a fresh
        // preview.
        stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    public void takePicture() {
        if (autoFocusSupported) {
            startAutoFocus();
        } else {
            finishFocusing();
        }
    }

    /**
     * Cancels any autofocus in progress. The focus and metering areas are reset only when
     * previewCanvas is non-null.
     */
    private void clearFocusAreas() {
        if (autoFocusSupported) {
            camera.cancelAutoFocus();

            if (previewCanvas != null) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusAreas(null);
                    params.setMeteringAreas(null);
                    camera.setParameters(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void finishFocusing() {
        this.isFocusing = false;

        if (focusCallback != null) {
            focusCallback.onFocused(camera);
        }
    }

    private void registerSurfaceCallback() {
        SurfaceHolder holder = getHolder();
        if (holder != null) {
            holder.addCallback(this);
            holder.setKeepScreenOn(true);
        }
    }

    private void startAutoFocus() {
        // Calls made while a request is still pending are ignored, so each autofocus request
        // produces at most one onFocused.
        if (!isFocusing) {
            if (focusCallback != null) {
                focusCallback.startFocusing();
            }
            isFocusing = true;

            try {
                // If this throws, focusing is finished without autofocus so onFocused still fires.
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
                finishFocusing();
            }
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Turns the preview image 90 degrees.
            camera.setDisplayOrientation(90);

            Camera.Parameters params = camera.getParameters();

            if (autoFocusSupported) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPreview() {
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startFocusing is called just before an autofocus request; onFocused is called once focusing
     * ends, or at once when autofocus is not supported.
     */
    public interface FocusCallback {
        void onFocused(Camera camera);

        void startFocusing();
    }
}
