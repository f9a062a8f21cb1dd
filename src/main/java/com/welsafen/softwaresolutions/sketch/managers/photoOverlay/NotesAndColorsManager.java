/*
 * Supplies the fixed colour palette for notes and turns a palette colour into the matching note
 * bitmap. The colour list and the drawable list are parallel, so a colour's index picks its
 * drawable.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import java.util.Arrays;
import java.util.List;

public class NotesAndColorsManager {

	/**
	 * Eight opaque ARGB colours; their order must match noteResourceIds, because getNoteByColor
	 * looks up a drawable by the colour's position here.
	 */
	List<Integer>					colors					= Arrays.asList(
																	Color.argb(
																			255,
																			192,
																			26,
																			50),
																	// Red
																	Color.argb(
																			255,
																			224,
																			146,
																			47),
																	// Orange
																	Color.argb(
																			255,
																			251,
																			241,
																			56),
																	// Yellow
																	Color.argb(
																			255,
																			111,
																			179,
																			83),
																	// Green
																	Color.argb(
																			255,
																			97,
																			172,
																			236),
																	// Blue
																	Color.argb(
																			255,
																			202,
																			0,
																			136),
																	// Pink
																	Color.argb(
																			255,
																			246,
																			247,
																			248),
																	// White
																	Color.argb(
																			255,
																			0,
																			0,
																			0) // Black
																);

	/**
	 * Same order and count as colors: index 0 is the red note, index 7 the black note.
	 */
	List<Integer>					noteResourceIds			= Arrays.asList(
																	R.drawable.note_red,
																	R.drawable.note_orange,
																	R.drawable.note_yellow,
																	R.drawable.note_green,
																	R.drawable.note_blue,
																	R.drawable.note_pink,
																	R.drawable.note_white,
																	R.drawable.note_black);

	/**
	 * Keyed by the ARGB int; a stored bitmap is returned directly without decoding.
	 */
	private SparseArray<Bitmap>		bitmapCache				= new SparseArray<Bitmap>();

	private Context					context;

	public NotesAndColorsManager(Context context) {
		this.context = context;

	}

	public List<Integer> getColors() {
		return colors;
	}

	/**
	 * Returns the cached bitmap when present, otherwise decodes the drawable at the colour's
	 * palette index.
	 */
	public Bitmap getNoteByColor(int color) {
		Bitmap bitmap = bitmapCache.get(color);

		if (bitmap == null) {
			// indexOf compares boxed ints by exact value, alpha included: Color.argb(255, 0, 0, 0)
			// gives index 7. A colour not in the palette gives -1, and get(-1) throws
			// IndexOutOfBoundsException.
			int index = colors.indexOf(color);
			int resourceId = noteResourceIds.get(index);

			bitmap = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
		}

		return bitmap;
	}
}
