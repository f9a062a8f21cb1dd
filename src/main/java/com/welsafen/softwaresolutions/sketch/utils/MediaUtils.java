package com.welsafen.softwaresolutions.sketch.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File names and folders for shared and saved sketches. Temporary files (images, CSVs to share)
 * go to the app's external cache folder, or its internal cache when external storage is missing;
 * images saved to the library go to Pictures/WELSAFEN Sketch.
 */
public class MediaUtils
{
    public static final String MEDIA_FOLDER_NAME = "WELSAFEN Sketch";

    /**
     * Replaces every character a file system may refuse (/ \ : * ? " < > | and control characters)
     * and every blank with '_', so a title can be part of a file name. "Living room: 1/2" gives
     * "Living_room__1_2".
     */
    public static String formatOutputFileName(String name)
    {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}\\s]", "_");
    }

    /**
     * A file named fileName + suffix in the temporary folder; the file itself is not created.
     */
    public static File getTemporaryFilePath(Context context, String fileName, String suffix)
    {
        return new File(getOutputTemporaryMediaFilePath(context), fileName + suffix);
    }

    /**
     * The public library folder, created when missing.
     */
    public static File getOutputMediaFilePath(Context context)
    {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MEDIA_FOLDER_NAME);
        directory.mkdirs();
        return directory;
    }

    /**
     * The temporary folder, created when missing.
     */
    public static File getOutputTemporaryMediaFilePath(Context context)
    {
        File directory = context.getExternalCacheDir();
        if (directory == null)
        {
            directory = context.getCacheDir();
        }
        directory.mkdirs();
        return directory;
    }
}
