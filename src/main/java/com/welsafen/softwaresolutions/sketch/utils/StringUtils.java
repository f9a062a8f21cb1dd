package com.welsafen.softwaresolutions.sketch.utils;

import android.content.Context;
import android.content.res.Resources;

import com.welsafen.softwaresolutions.ridgidsketch.R;

/**
 * Utility classes that contain common methods that can be shared across multiple classes
 */

public class StringUtils
{
    // if numberOfSketchesMoved == 1 use sketch_moved_to, otherwise use sketch_moved_to_plural
    public static String generateMovedSketchesString(Context context, int numberOfSketchesMoved, String newSketchName)
    {
        // Only exactly 1 uses the singular string; 0, negative and larger counts use the plural.
        // For example, 3 and "Home" give "3 <plural text> Home.".
        return numberOfSketchesMoved == 1 ? numberOfSketchesMoved + " " + context.getResources().getString(R.string.sketch_moved_to) + " " + newSketchName + "." : numberOfSketchesMoved + " " + context.getResources().getString(R.string.sketch_moved_to_plural) + " " + newSketchName + ".";
    }

    // numberOfSketches == 0 use " - ",  if numberOfSketches == 1 use string_sketch, otherwise use string_sketch_plural
    public static String generateNumberOfSketchesString(Context context, int numberOfSketches)
    {
        // 0 returns a fixed space-padded dash. A count of 1 gives "1 " plus the lowercased
        // singular. Negatives fall through to the plural.
        return numberOfSketches == 0 ? "            - " : numberOfSketches == 1 ? numberOfSketches + " " + context.getResources().getString(R.string.string_sketch).toLowerCase() :  numberOfSketches + " " + context.getResources().getString(R.string.string_sketch_plural).toLowerCase();
    }

    /**
     * Returns the text after the last '/', or the whole string if there is no slash. "a/b/" gives
     * "b" because split drops trailing empty parts. "/" yields an empty array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getPhotoName(String photoUrl)
    {
        String [] photoPathSplit = photoUrl.split("/");
        return photoPathSplit[photoPathSplit.length - 1];
    }


}
