/*
 * Background migration over all stored sketches, run in three passes. First, each photo-overlay
 * sketch's photo is re-decoded at half resolution and rewritten as a JPEG in the app's external
 * pictures folder, and overlay sketches whose photo file is gone are deleted. Second, once only as
 * guarded by OVERLAY_RESCALED, overlay sketches are scaled from the given view's coordinates into
 * photo pixel coordinates. Last, the sample database is checked and exported, sketches are
 * reloaded, and basic, metric and imperial thumbnails are rebuilt and saved.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SampleDatabaseDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.ZoomManager;
import com.welsafen.softwaresolutions.sketch.utils.StringUtils;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb extends AsyncTask<Void, Void, Void> {
	/**
	 * Its width and height are read in the background pass as the coordinate space sketches were
	 * drawn in, so it must already be laid out.
	 */
	View view;
	@Inject
	Context context;
	@Inject
	SharedPrefsManager sharedPrefsManager;
	@Inject
	MeasurementUnitsManager measurementUnitsManager;
	@Inject
	ThumbnailBuilder thumbnailBuilder;
	RectF thumbnailBounds = new RectF();
	List<Sketch> sketches;
	public static final String PREF_OVERLAY_RESCALED = "OVERLAY_RESCALED";
	public static final String PREF_OVERLAY_RESCALED_BACKUP = "OVERLAY_RESCALED_BACKUP";
	public static final String PREF_THUMBNAILS_CONVERTED = "THUMBNAILS_CONVERTED";
	public static final String PREF_THUMBNAILS_CONVERTED_BACKUP = "THUMBNAILS_CONVERTED_BACKUP";

	/**
	 * Callbacks driven by this task's lifecycle methods on the UI thread;
	 * ConvertThumbnailInchesOnly reports through the same interface.
	 */
	public interface Listener {
		void onStarted();
		void onTransferStarted();
		void onCancelled();

		void onCompleted();
	}

	Listener listener;

	public ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb(List<Sketch> sketches, Listener listener, View view) {
		WelsafenSketchApplication.component().inject(this);
		this.sketches = sketches;
		this.listener = listener;
		this.view = view;
	}

	/**
	 * Decodes twice with one Options object. The first pass only reads the bounds; the second uses
	 * inSampleSize 2, which halves each dimension, so a 4000 x 3000 photo loads as 2000 x 1500.
	 * Returns null when the file cannot be decoded.
	 */
	private Bitmap decodeSampledBitmap(String pathName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the app's external pictures folder, under a
	 * name derived from oldPath, and closes the stream in finally. Returns the new absolute path,
	 * or null after an IOException so the caller keeps the old path.
	 */
	private String saveBitmapAsPhoto(String oldPath, Bitmap photo) {
		File imgFile;
		try {
			imgFile = new File(oldPath);
			File photoPictureFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), StringUtils.getPhotoName(oldPath));
			if (!imgFile.exists()) {
				photoPictureFile.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(photoPictureFile);
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			return photoPictureFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean checkFileExistence(String path) {
		File imgFile;
		imgFile = new File(path);
		if (imgFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		List<Sketch> sketches = new ArrayList<>();
		try {
			sketches = SketchDAL.getInstance(context).getAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Move photo storage dir; sketches whose photo is missing are deleted
		List<Sketch> sketchesToDelete = new ArrayList<>();
		// Only overlay sketches are examined; the others pass through unchanged. The photo
		// reference is cleared even when decoding fails.
		for (Sketch sketch : sketches) {
			if (sketch.isPhotoOverlay()) {
				if (checkFileExistence(sketch.getPhotoPath()) == true) {
					Bitmap photo1 = decodeSampledBitmap(sketch.getPhotoPath());
					if (photo1 != null) {
						String newPhotoPath = saveBitmapAsPhoto(sketch.getPhotoPath(), photo1);
						if (newPhotoPath != null) {
							sketch.setPhotoPath(newPhotoPath);
						}
						photo1.recycle();
					}
					sketch.setPhoto(null);
				} else {
					sketchesToDelete.add(sketch);
				}
			}
		}
		// Deletion runs after the loop because removing from the list while a for-each iterates it
		// would throw ConcurrentModificationException.
		for (Sketch item : sketchesToDelete) {
			sketches.remove(item);
			try {
				SketchDAL.getInstance(context).delete(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Persists the new photo paths of the surviving sketches.
		SketchDAL.getInstance(context).saveAll(sketches);

		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_OVERLAY_RESCALED, false)) {
			// scale the sketch on photo-overlay to the photo size
			float viewHeight = view.getHeight();
			float viewWidth = view.getWidth();

			float PADDING_BOTTOM_IN_OVERLAY_DETAILED_THUMBNAIL_FOR_v_1_0 = context.getResources().getDimension(R.dimen.padding_bottom_in_overlay_for_version_1);

			for (Sketch sketch : sketches) {
				// An overlay whose photo cannot be decoded is left as it is.
				if (sketch.isPhotoOverlay() && sketch.getPhoto() != null) {
					// calculate the scale and localization offset
					float photoWidth = sketch.getPhoto().getWidth();
					float photoHeight = sketch.getPhoto().getHeight();
					float widthRate = viewWidth / photoWidth;
					float heightRate = viewHeight / photoHeight;
					float scaleFactor;
					thumbnailBounds.setEmpty();
					// The photo is fitted to the view by width when widthRate < heightRate,
					// otherwise by height, and scaleFactor maps view units back to photo pixels.
					// For a 1000 x 800 view and a 2000 x 1000 photo, widthRate 0.5 is below
					// heightRate 0.8, so thumbHeight is 500, scaleFactor is 2, and the bounds span
					// x from 0 to 1000, centred vertically in the height left after the bottom
					// padding.
					if (widthRate < heightRate) {
						int thumbHeight = (int) (widthRate * photoHeight);
						scaleFactor = photoWidth / viewWidth;
						thumbnailBounds.set(0, (viewHeight - thumbHeight - PADDING_BOTTOM_IN_OVERLAY_DETAILED_THUMBNAIL_FOR_v_1_0) / 2, viewWidth, thumbHeight + (viewHeight - thumbHeight - PADDING_BOTTOM_IN_OVERLAY_DETAILED_THUMBNAIL_FOR_v_1_0) / 2);
					} else {
						int thumbWidth = (int) (heightRate * photoWidth);
						scaleFactor = photoHeight / viewHeight;
						thumbnailBounds.set((viewWidth - thumbWidth) / 2, 0, thumbWidth + (viewWidth - thumbWidth) / 2, viewHeight);
					}

					// Zooming about the bounds centre keeps that centre fixed, and the pan then
					// moves it to the photo centre; in the example above, x shifts by 1000 - 500 =
					// 500.
					ZoomManager.virtualZoom(sketch, thumbnailBounds.centerX(), thumbnailBounds.centerY(), scaleFactor, measurementUnitsManager);
					ZoomManager.pan(sketch, photoWidth / 2 - thumbnailBounds.centerX(), photoHeight / 2 - thumbnailBounds.centerY());
					sketch.getPhoto().recycle();
					sketch.setPhoto(null);
				}
			}

			SketchDAL.getInstance(context).saveAll(sketches);

			// commit writes synchronously on this background thread, so the flag is stored before
			// the later passes run and the rescale is not repeated on a later run.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_OVERLAY_RESCALED, true).commit();
		}

		// clear object cache
		SketchDAL.getInstance(context).clearObjectCache();

		// Runs after the migrations above and before the sketches are reloaded for the thumbnail
		// pass.
		SampleDatabaseDAL sampleDatabaseDAL = new SampleDatabaseDAL(context);
		sampleDatabaseDAL.checkSampleDatabase();
		sampleDatabaseDAL.export();

		// If the reload fails, the list from the first pass is reused.
		try {
			sketches = SketchDAL.getInstance(context).getAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Batch update: rebuild thumbnails, delete photo sketches whose photo is missing
		for (Sketch sketch : sketches) {
			measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch, sharedPrefsManager.getCurrentMeasurementUnit());
			// Overlay sketches whose file has disappeared are deleted and get no thumbnails; one
			// whose photo cannot be decoded is kept and gets none either.
			if (sketch.isPhotoOverlay() && !new File(sketch.getPhotoPath()).exists()) {
				try {
					SketchDAL.getInstance(context).delete(sketch);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (!sketch.isPhotoOverlay() || sketch.getPhoto() != null) {
				sketch.setThumbnailBasic(thumbnailBuilder.buildThumbnailBasic(sketch));
				sketch.setThumbnailDetailedMetric(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
				sketch.setThumbnailDetailedImperial(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
				// The photo bitmap is recycled only after all three thumbnails have been built
				// from it.
				if (sketch.isPhotoOverlay() && sketch.getPhoto() != null) {
					sketch.getPhoto().recycle();
					sketch.setPhoto(null);
				}
				try {
					SketchDAL.getInstance(context).save(sketch);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation records THUMBNAILS_CONVERTED as false even though earlier passes, including
		// the committed one-time rescale, may already have been saved.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_THUMBNAILS_CONVERTED, false).apply();
		listener.onCancelled();
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_THUMBNAILS_CONVERTED, true).apply();
		listener.onCompleted();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStarted();
	}
}
