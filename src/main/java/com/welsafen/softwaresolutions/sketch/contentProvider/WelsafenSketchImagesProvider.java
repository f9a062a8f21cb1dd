/*
 * Lets other apps read sketch data. query returns up to five rows of the sketches table, openFile
 * opens files under a relative storage folder, and call returns one integer setting from shared
 * preferences. onCreate stores the context and the writable database in fields that call and query
 * depend on. insert and getType return null, and update and delete return 0.
 */
package com.welsafen.softwaresolutions.sketch.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WelsafenSketchImagesProvider extends ContentProvider {

    public static final String TAG = WelsafenSketchImagesProvider.class.getSimpleName();

    private SQLiteDatabase database;
    Context context;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        // Only the name getSharedPreferencesInt gets an answer and any other name returns null;
        // the value defaults to 0 when it is not stored and goes back under the key it was read
        // from.
        if (method.equals("getSharedPreferencesInt")) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("WELSAFENSketch_Settings", Context.MODE_PRIVATE);
            Bundle returnBundle = new Bundle();
            returnBundle.putSerializable("unit_with_inches", sharedPrefs.getInt("unit_with_inches", 0));
            return returnBundle;
        } else return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.context = getContext();
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context);

        database = mDatabaseHelper.getWritableDatabase();

        // Returning false tells the platform that the provider could not start.
        return (database == null) ? false : true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        String uriString = uri.toString().substring(uri.toString().indexOf("storage"), uri.toString().length());

        File requestedFile = new File(uriString);
        // Both paths are relative, so they are resolved against the process's working directory,
        // and canonical resolution rejects names such as storage/../x that climb out of the
        // folder.
        if (!isInsideFolder(new File("storage"), requestedFile)) {
            throw new FileNotFoundException(uriString);
        }

        final int modeInt = ParcelFileDescriptor.parseMode(mode);
        ParcelFileDescriptor openedFile = ParcelFileDescriptor.open(requestedFile, modeInt);

        return openedFile;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A trailing separator is added before the prefix test so that storage2/x does not
            // count as inside storage; an IOException during resolution is treated as outside.
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The sort order is fixed at modifiedDate descending with a limit of 5, and the caller's
        // sortOrder and URI path have no effect on the rows returned.
        queryBuilder.setTables("sketches");

        // query the database
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, "modifiedDate DESC", "5");

        // Observers of this URI are told when a change is reported for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
