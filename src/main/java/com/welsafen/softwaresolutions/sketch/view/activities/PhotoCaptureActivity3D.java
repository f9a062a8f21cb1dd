package com.welsafen.softwaresolutions.sketch.view.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.SketchProvider;
import com.welsafen.softwaresolutions.sketch.view.customViews.AutoFocusCrossHair;
import com.welsafen.softwaresolutions.sketch.view.customViews.CameraOverlay;
import com.welsafen.softwaresolutions.sketch.view.customViews.CameraPreview;
import com.welsafen.softwaresolutions.sketch.view.customViews.RectangleDraw;
import com.welsafen.softwaresolutions.sketch.view.fragments.ThreeDimensionalGridFragment;
import com.welsafen.softwaresolutions.sketch.view.fragments.ThreeDimensionalGridFragment_;

import org.rajawali3d.math.vector.Vector3;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * First step of a photo overlay sketch: the photo is taken with the camera or picked from the
 * gallery, then reviewed. While the camera runs, the gravity sensor drives the tilt hints and the
 * 3D grid. With the virtual tape switched on, the reviewed photo gets a rectangle that becomes the
 * sketch's dimension plan. "Use this" hands photo and plan to PhotoOverlayActivity through
 * SketchProvider; this screen ends when that activity answers with EXTRA_SHOULD_END.
 * Launched with the extras "sketch_title", "sketch_description" and "sketchbook" (an int id).
 */
@EActivity(R.layout.activity_photo_capture)
public class PhotoCaptureActivity3D extends AppCompatActivity {

    /**
     * Set to true in a result to make this screen finish as well.
     */
    public static final String EXTRA_SHOULD_END = "EXTRA_SHOULD_END";

    private static final int REQUEST_CAMERA_PERMISSION = 8218;
    private static final int REQUEST_GALLERY_PHOTO = 8219;
    private static final int REQUEST_PHOTO_OVERLAY = 8220;
    /**
     * The longer side of the photo handed over is at most this many pixels.
     */
    private static final int MAX_PHOTO_SIZE = 2048;
    /**
     * The phone counts as vertical while its tilt from vertical is at most this many degrees.
     */
    private static final int VERTICAL_TOLERANCE_DEGREES = 2;

    @ViewById(R.id.camera_preview) FrameLayout cameraContainer;
    @ViewById(R.id.camera_overlay) CameraOverlay cameraOverlay;
    @ViewById(R.id.layout_choose_capture_photo) View chooseCaptureLayout;
    @ViewById(R.id.layout_confirm_photo) View confirmPhotoLayout;
    @ViewById(R.id.results_shadow) ImageView resultsShadow;
    @ViewById(R.id.btn_gallery) ImageView galleryButton;
    @ViewById(R.id.switch_activate_virtual_tape_measurement) SwitchCompat virtualTapeSwitch;
    @ViewById(R.id.rectangle_draw_view) RectangleDraw rectangleDrawView;
    @ViewById(R.id.button_capture) ImageButton captureButton;
    @ViewById(R.id.btn_information_virtual_measurement) ImageButton informationButton;
    @ViewById(R.id.txt_vertical_offset_bottom_portrait) TextView verticalOffsetBottomPortrait;
    @ViewById(R.id.txt_vertical_offset_top_portrait) TextView verticalOffsetTopPortrait;
    @ViewById(R.id.container_tilt_phone_top_portrait) View tiltTopPortrait;
    @ViewById(R.id.container_tilt_phone_bottom_portrait) View tiltBottomPortrait;
    @ViewById(R.id.txt_vertical_offset_bottom_landscape) TextView verticalOffsetBottomLandscape;
    @ViewById(R.id.txt_vertical_offset_top_landscape) TextView verticalOffsetTopLandscape;
    @ViewById(R.id.container_tilt_phone_top_landscape) View tiltTopLandscape;
    @ViewById(R.id.container_tilt_phone_bottom_landscape) View tiltBottomLandscape;
    @ViewById(R.id.txt_vertical_offset_bottom_landscape_reversed) TextView verticalOffsetBottomLandscapeReversed;
    @ViewById(R.id.txt_vertical_offset_top_landscape_reversed) TextView verticalOffsetTopLandscapeReversed;
    @ViewById(R.id.container_tilt_phone_top_landscape_reversed) View tiltTopLandscapeReversed;
    @ViewById(R.id.container_tilt_phone_bottom_landscape_reversed) View tiltBottomLandscapeReversed;
    @ViewById(R.id.container_btn_activate_virtual_measurement_tape) View virtualTapeContainer;
    @ViewById(R.id.container_txt_adjust_plan) View adjustPlanContainer;
    @ViewById(R.id.txt_virtual_measurement_tape) TextView tapeStatusText;
    @ViewById(R.id.container_request_camera_permissions) View permissionContainer;
    @ViewById(R.id.container_focus_camera) View focusContainer;
    @ViewById(R.id.af_crosshair) AutoFocusCrossHair crosshair;
    @ViewById(R.id.camera_3d_grid_container) View gridContainer;
    @ViewById(R.id.container_toolbox_bottom) View toolboxContainer;
    @ViewById(R.id.btn_use_this) Button useThisButton;
    @ViewById(R.id.btn_choose_other) Button chooseOtherButton;
    @ViewById(R.id.shadow_up) View shadowUpView;
    @ViewById(R.id.txt_adjust_plan) TextView adjustPlanText;
    @ViewById(R.id.btn_question_mark) View questionMarkButton;
    @ViewById(R.id.txt_photo_preview_title) TextView previewTitleText;
    @ViewById(R.id.txt_capture_photo_no_gravity_sensor) View noGravitySensorText;

    @Inject AnalyticsLogger analyticsLogger;
    @Inject SharedPrefsManager sharedPrefs;

    ThreeDimensionalGridFragment gridFragment;
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Clockwise rotation that turns the camera's JPEG upright in portrait.
     */
    private int cameraOrientation = 90;
    /**
     * The photo under review; null while the camera is shown.
     */
    private Bitmap photo;
    /**
     * True when the reviewed photo came from the camera, false when it came from the gallery.
     */
    private boolean photoCaptured;
    private boolean capturing;
    private boolean vertical;
    private boolean cameraPermissionRequested;
    /**
     * The plan rectangle as RectangleDraw last reported it, in its own coordinates. planDrawn stays
     * false until the rectangle has been drawn over the current photo.
     */
    private float planLeft, planTop, planRight, planBottom;
    private boolean planDrawn;
    /**
     * Offset from RectangleDraw's coordinates to the overlay's, in case the two views don't share
     * their top-left corner.
     */
    private float planOffsetX, planOffsetY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelsafenSketchApplication.component().inject(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) : null;
    }

    @AfterViews
    public void setupViews() {
        // As in PhotoOverlayActivity, the shadow view is only needed before API 22.
        if (Build.VERSION.SDK_INT > 21) {
            shadowUpView.setVisibility(View.GONE);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.camera_3d_grid_container);
        if (fragment instanceof ThreeDimensionalGridFragment) {
            gridFragment = (ThreeDimensionalGridFragment) fragment;
        } else {
            gridFragment = ThreeDimensionalGridFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.camera_3d_grid_container, gridFragment).commit();
        }

        // Without a gravity sensor there is no tilt guidance: the grid stays hidden and a notice
        // is shown instead.
        gridContainer.setVisibility(gravitySensor != null ? View.VISIBLE : View.GONE);

        crosshair.initialize();
        crosshair.setAlpha(0);
        focusContainer.setVisibility(View.GONE);

        // notFocusing lets the overlay draw its grid over the camera and its background behind a
        // reviewed photo.
        cameraOverlay.setNotFocusing(true);
        cameraOverlay.setIsInAutomeasurementMode(virtualTapeSwitch.isChecked());

        virtualTapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Enable Virtual Measurement Tape"), new AnalyticsAction("Capture Photo", null, "Enable-Click"), new AnalyticsLabel(null, null, null, null), true);
                } else {
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Disable Virtual Measurement Tape"), new AnalyticsAction("Capture Photo", null, "Disable-Click"), new AnalyticsLabel(null, null, null, null), true);
                }
                cameraOverlay.setIsInAutomeasurementMode(isChecked);
                cameraOverlay.invalidate();

                if (photo != null && isChecked) {
                    preparePlanDrawing();
                }
                updateModeViews();
            }
        });

        rectangleDrawView.setRectangleCoordinatesListener(new RectangleDraw.RectangleCoordinatesListener() {
            @Override
            public void onCoordinatesChanged(float left, float top, float right, float bottom) {
                planLeft = left;
                planTop = top;
                planRight = right;
                planBottom = bottom;
                planDrawn = true;
            }
        });

        permissionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user has refused for good, asking again shows nothing, so the app's
                // settings page is opened instead.
                if (cameraPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(PhotoCaptureActivity3D.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } else {
                    requestCameraPermission();
                }
            }
        });

        updateModeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (gravitySensor != null) {
            sensorManager.registerListener(gravityListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (photo == null) {
            if (isCameraPermissionGranted()) {
                startCamera();
            } else if (!cameraPermissionRequested) {
                // Asked once on its own; after a refusal the permission view asks again on tap.
                requestCameraPermission();
            }
            updateModeViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (gravitySensor != null) {
            sensorManager.unregisterListener(gravityListener);
        }
        releaseCamera();
    }

    //region camera
    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        cameraPermissionRequested = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && photo == null) {
                startCamera();
            }
            updateModeViews();
        }
    }

    /**
     * Opens the back camera and puts its preview into the camera container. Does nothing while the
     * camera is already open or the permission is missing.
     */
    private void startCamera() {
        if (camera != null || !isCameraPermissionGranted()) return;

        try {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    cameraOrientation = info.orientation;
                    break;
                }
            }
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // The camera is missing or held by another app; the screen stays usable with the
            // gallery.
            e.printStackTrace();
            camera = null;
            return;
        }

        try {
            // The largest picture size gives the most detail before the photo is scaled down.
            Camera.Parameters params = camera.getParameters();
            Camera.Size largest = null;
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            if (largest != null) {
                params.setPictureSize(largest.width, largest.height);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        cameraPreview = new CameraPreview(this, camera, cameraOverlay, focusCallback);
        cameraContainer.removeAllViews();
        cameraContainer.addView(cameraPreview);
    }

    /**
     * The preview is removed before the camera is released, so its surface stops the preview on a
     * camera that is still open.
     */
    private void releaseCamera() {
        cameraContainer.removeAllViews();
        cameraPreview = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (capturing) {
            onCaptureEnded();
        }
    }

    private final CameraPreview.FocusCallback focusCallback = new CameraPreview.FocusCallback() {
        @Override
        public void startFocusing() {
            focusContainer.setVisibility(View.VISIBLE);
            crosshair.animateCrosshair();
            // Hides the grid while the camera focuses.
            cameraOverlay.setNotFocusing(false);
        }

        @Override
        public void onFocused(Camera focusedCamera) {
            cameraOverlay.setShouldDrawFocus(true);
            try {
                focusedCamera.takePicture(null, null, pictureCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                crosshair.fail();
                if (cameraPreview != null) {
                    cameraPreview.setFocusing(false);
                }
                onCaptureEnded();
            }
        }
    };

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera pictureCamera) {
            if (cameraPreview != null) {
                cameraPreview.onPictureTaken();
            }
            crosshair.success();
            onCaptureEnded();
            showPhotoReview(decodeCapturedPhoto(data), true);
        }
    };

    private void onCaptureEnded() {
        capturing = false;
        focusContainer.setVisibility(View.GONE);
        cameraOverlay.setShouldDrawFocus(false);
        cameraOverlay.setNotFocusing(true);
    }
    //endregion

    //region photo
    private int getMaxPhotoSize() {
        // The overlay reports the largest bitmap its canvas can draw once it has been drawn.
        int max = MAX_PHOTO_SIZE;
        if (cameraOverlay.getMaxBitmapWidth() > 0) max = Math.min(max, cameraOverlay.getMaxBitmapWidth());
        if (cameraOverlay.getMaxBitmapHeight() > 0) max = Math.min(max, cameraOverlay.getMaxBitmapHeight());
        return max;
    }

    /**
     * Halves the decoding size while the longer side would stay above twice the limit; fitPhoto
     * then scales to the exact limit.
     */
    private int computeSampleSize(int width, int height) {
        int sampleSize = 1;
        while (Math.max(width, height) / sampleSize > 2 * getMaxPhotoSize()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private Bitmap decodeCapturedPhoto(byte[] data) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return fitPhoto(BitmapFactory.decodeByteArray(data, 0, data.length, options), cameraOrientation);
    }

    private Bitmap decodeGalleryPhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return fitPhoto(bitmap, getGalleryPhotoOrientation(uri));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The rotation the media store recorded for the photo, or 0 when it has none.
     */
    private int getGalleryPhotoOrientation(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * Rotates the bitmap clockwise by rotation degrees and scales it down so its longer side is at
     * most getMaxPhotoSize().
     */
    private Bitmap fitPhoto(Bitmap bitmap, int rotation) {
        if (bitmap == null) return null;

        float scale = Math.min(1f, (float) getMaxPhotoSize() / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale == 1f && rotation % 360 == 0) return bitmap;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Switches to reviewing the given photo. The camera is closed until another photo is chosen.
     */
    private void showPhotoReview(Bitmap reviewedPhoto, boolean captured) {
        if (reviewedPhoto == null) return;

        photo = reviewedPhoto;
        photoCaptured = captured;
        releaseCamera();
        cameraOverlay.setPhotoReview(photo);
        gridFragmentVisibility(false);

        if (virtualTapeSwitch.isChecked()) {
            preparePlanDrawing();
        }
        updateModeViews();
    }

    /**
     * Starts the plan rectangle anew over the reviewed photo. The photo's on-screen rect is known
     * only after the overlay has laid out the new bitmap, hence the post.
     */
    private void preparePlanDrawing() {
        planDrawn = false;
        rectangleDrawView.setCurrentImageArea(null);
        rectangleDrawView.setCurrentBitmap(photo);
        cameraOverlay.post(new Runnable() {
            @Override
            public void run() {
                if (photo == null || cameraOverlay.getDrawable() == null) return;

                int[] overlayLocation = new int[2];
                int[] rectangleLocation = new int[2];
                cameraOverlay.getLocationInWindow(overlayLocation);
                rectangleDrawView.getLocationInWindow(rectangleLocation);
                planOffsetX = overlayLocation[0] - rectangleLocation[0];
                planOffsetY = overlayLocation[1] - rectangleLocation[1];

                RectF imageArea = new RectF(cameraOverlay.getImageCurrentRect());
                imageArea.offset(planOffsetX, planOffsetY);
                rectangleDrawView.setCurrentImageArea(imageArea);
            }
        });
    }

    /**
     * Goes back from the review to the camera.
     */
    private void showCamera() {
        photo = null;
        planDrawn = false;
        cameraOverlay.setPhotoReview(null);
        rectangleDrawView.setCurrentImageArea(null);
        gridFragmentVisibility(true);
        startCamera();
        updateModeViews();
    }
    //endregion

    //region views
    /**
     * Shows the views of the current mode: the camera with its tilt guidance, or the photo review
     * with the plan rectangle while the virtual tape is on.
     */
    private void updateModeViews() {
        boolean review = photo != null;
        boolean drawPlan = review && virtualTapeSwitch.isChecked();

        chooseCaptureLayout.setVisibility(review ? View.GONE : View.VISIBLE);
        confirmPhotoLayout.setVisibility(review ? View.VISIBLE : View.GONE);
        resultsShadow.setVisibility(review ? View.VISIBLE : View.GONE);
        previewTitleText.setVisibility(review ? View.VISIBLE : View.GONE);
        cameraContainer.setVisibility(review ? View.GONE : View.VISIBLE);
        rectangleDrawView.setVisibility(drawPlan ? View.VISIBLE : View.GONE);
        adjustPlanContainer.setVisibility(drawPlan ? View.VISIBLE : View.GONE);
        permissionContainer.setVisibility(!review && !isCameraPermissionGranted() ? View.VISIBLE : View.GONE);
        noGravitySensorText.setVisibility(!review && gravitySensor == null ? View.VISIBLE : View.GONE);

        if (review || gravitySensor == null) {
            hideTiltHints();
        }
    }

    private void hideTiltHints() {
        tiltTopPortrait.setVisibility(View.GONE);
        tiltBottomPortrait.setVisibility(View.GONE);
        tiltTopLandscape.setVisibility(View.GONE);
        tiltBottomLandscape.setVisibility(View.GONE);
        tiltTopLandscapeReversed.setVisibility(View.GONE);
        tiltBottomLandscapeReversed.setVisibility(View.GONE);
    }

    /**
     * The grid can only be switched once the fragment has built its renderer, which happens when
     * its views are bound.
     */
    private void gridFragmentVisibility(boolean visible) {
        if (gridFragment != null && gridFragment.getView() != null) {
            gridFragment.changeGridVisibility(visible);
        }
    }

    private final SensorEventListener gravityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            onGravityChanged(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Gravity is given in the phone's axes: x to the right, y up the screen, z out of the screen.
     * The axis gravity pulls along most tells how the phone is held; z gives the tilt from
     * vertical. A positive z means the screen faces up, so the top of the phone has to come towards
     * the user; a negative z means the bottom has to.
     */
    void onGravityChanged(float x, float y, float z) {
        if (photo != null) return;

        float g = (float) Math.sqrt(x * x + y * y + z * z);
        if (g == 0) return;

        int orientation;
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        int offset = Math.round((float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, z / g)))));
        boolean isVertical = Math.abs(offset) <= VERTICAL_TOLERANCE_DEGREES;
        if (isVertical != vertical) {
            vertical = isVertical;
            cameraOverlay.setVertical(vertical);
        }

        hideTiltHints();
        if (!isVertical) {
            String offsetText = Math.abs(offset) + "\u00B0";
            boolean tiltTop = offset > 0;
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    showTiltHint(tiltTop ? tiltTopLandscape : tiltBottomLandscape, tiltTop ? verticalOffsetTopLandscape : verticalOffsetBottomLandscape, offsetText);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    showTiltHint(tiltTop ? tiltTopLandscapeReversed : tiltBottomLandscapeReversed, tiltTop ? verticalOffsetTopLandscapeReversed : verticalOffsetBottomLandscapeReversed, offsetText);
                    break;
                default:
                    showTiltHint(tiltTop ? tiltTopPortrait : tiltBottomPortrait, tiltTop ? verticalOffsetTopPortrait : verticalOffsetBottomPortrait, offsetText);
                    break;
            }
        }

        if (gridFragment != null && gridFragment.getView() != null) {
            gridFragment.changeGridVisibility(true);
            gridFragment.setCameraOffset(new Vector3(x, y, z), orientation);
        }
    }

    private void showTiltHint(View container, TextView offsetText, String text) {
        offsetText.setText(text);
        container.setVisibility(View.VISIBLE);
    }
    //endregion

    //region clicks
    @Click(R.id.back_arrow)
    void onBtnBackPressed() {
        onBackPressed();
    }

    @Click(R.id.button_capture)
    void onButtonCapturePressed() {
        if (cameraPreview == null || capturing) return;

        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Capture Photo"), new AnalyticsAction("Capture Photo", null, "CapturePhoto-Click"), new AnalyticsLabel(null, null, null, null), true);
        capturing = true;
        cameraPreview.takePicture();
    }

    @Click(R.id.btn_gallery)
    void onButtonGalleryPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Recent Photo"), new AnalyticsAction("Capture Photo", null, "RecentPhotos-Click"), new AnalyticsLabel(null, null, null, null), true);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.btn_choose_other)
    void onButtonChooseOtherPressed(View view) {
        if (photoCaptured) {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Retake Photo"), new AnalyticsAction("Preview Captured Photo", null, "Retake-Click"), new AnalyticsLabel(null, null, null, null), true);
        } else {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Other Photo"), new AnalyticsAction("Preview Selected Photo", null, "ChooseOtherPhoto-Click"), new AnalyticsLabel(null, null, null, null), true);
        }
        showCamera();
    }

    @Click(R.id.btn_use_this)
    void onButtonUseThisTapped() {
        if (photo == null) return;

        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Use This Photo"), new AnalyticsAction(photoCaptured ? "Preview Captured Photo" : "Preview Selected Photo", null, "UseThisPhoto-Click"), new AnalyticsLabel(null, null, null, null), true);

        // The plan is handed over in photo pixels, as a saved sketch is; the photo overlay screen
        // maps it onto the photo as it shows it.
        PhotoOverlayDimensionPlan plan = null;
        if (virtualTapeSwitch.isChecked() && planDrawn) {
            RectF image = cameraOverlay.getImageCurrentRect();
            float scaleX = photo.getWidth() / image.width();
            float scaleY = photo.getHeight() / image.height();
            plan = new PhotoOverlayDimensionPlan((planLeft - planOffsetX - image.left) * scaleX, (planTop - planOffsetY - image.top) * scaleY,
                    (planRight - planOffsetX - image.left) * scaleX, (planBottom - planOffsetY - image.top) * scaleY);
        }

        SketchProvider.getInstance().setPhoto(photo);
        SketchProvider.getInstance().setPhotoOverlayDimensionPlan(plan);

        Intent intent = new Intent(this, PhotoOverlayActivity_.class);
        intent.putExtra("sketch_title", getIntent().getStringExtra("sketch_title"));
        intent.putExtra("sketch_description", getIntent().getStringExtra("sketch_description"));
        intent.putExtra("sketchbook", getIntent().getIntExtra("sketchbook", 0));
        intent.putExtra(PhotoOverlayActivity.EXTRA_IS_AUTOMEASUREMENT_SETUP, plan != null);
        startActivityForResult(intent, REQUEST_PHOTO_OVERLAY);
    }

    @Click(R.id.btn_information_virtual_measurement)
    void onBtnInformationVirtualTapeTapped() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"), new AnalyticsAction("Capture Photo", null, "HowToUse-Click"), new AnalyticsLabel(null, null, null, null), true);

        Intent intent = new Intent(getApplicationContext(), HowToActivity_.class);
        intent.putExtra(HowToActivity.EXTRA_HOW_TO, HowToActivity.ExtraHowTo.PHOTO_OVERLAY);
        intent.putExtra(HowToActivity.EXTRA_PAGER_ITEM_SELECTED, HowToActivity.POSITION_OF_ITEM_VIRTUAL_TAPE);
        startActivity(intent);
    }

    @Click(R.id.btn_question_mark)
    void onQuestionMarkTapped() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"), new AnalyticsAction("Capture Photo Menu", null, "HowToUse-Click"), new AnalyticsLabel(null, null, null, null), true);

        Intent intent = new Intent(getApplicationContext(), HowToActivity_.class);
        intent.putExtra(HowToActivity.EXTRA_HOW_TO, HowToActivity.ExtraHowTo.PHOTO_OVERLAY);
        startActivity(intent);
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_GALLERY_PHOTO:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    showPhotoReview(decodeGalleryPhoto(data.getData()), false);
                }
                break;
            case REQUEST_PHOTO_OVERLAY:
                // Without EXTRA_SHOULD_END the user came back to adjust the photo or the plan.
                if (data != null && data.getBooleanExtra(EXTRA_SHOULD_END, false)) {
                    finish();
                }
                break;
        }
    }
}
