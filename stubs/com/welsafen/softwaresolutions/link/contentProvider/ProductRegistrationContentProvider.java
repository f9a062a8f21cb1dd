package com.welsafen.softwaresolutions.link.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

/**
 * STAND-IN for the product registration content provider of the companion registration app
 * (package com.welsafen.softwaresolutions.link), which is another program and not part of this
 * build. It is not declared in this app's manifest; tests register it under its authority when
 * they play the companion app being installed.
 * It answers what the product registration module asks of it: the calls "getLinkVersionCode" and
 * "isUserLoggedIn", and queries of the products registered in the companion app, which it keeps in
 * its own small table (rows are added with insert, as registering a product in that app would).
 */
public class ProductRegistrationContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.welsafen.softwaresolutions.link.contentProvider.ProductRegistrationContentProvider";
    private static final String TABLE = "registrations";

    private SQLiteOpenHelper database;
    private int versionCode;
    private boolean userLoggedIn;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER,"
                        + " modelNumber TEXT, serialNumber TEXT, isactive INTEGER NOT NULL DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The version code of the installed companion app, which it reports through "getLinkVersionCode". */
    public void setLinkVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Whether a user is signed in to the companion app. */
    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("getLinkVersionCode".equals(method)) {
            result.putInt(method, versionCode);
        } else if ("isUserLoggedIn".equals(method)) {
            result.putBoolean(method, userLoggedIn);
        } else {
            return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase().insertOrThrow(TABLE, null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the product registration module");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the product registration module");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
