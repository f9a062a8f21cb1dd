package com.welsafen.softwaresolutions.link.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * STAND-IN for the products content provider of the companion registration app (package
 * com.welsafen.softwaresolutions.link), another program that is not part of this build and not
 * declared in this app's manifest. It keeps the products the companion app supports in its own
 * small table (column serverId, the product id; rows are added with insert) and answers the
 * module's query of it. ProductRegistrationContentProvider keeps its own table the same way.
 */
public class ProductsContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.welsafen.softwaresolutions.link.contentProvider.ProductsContentProvider";
    private final String table;
    private final String columns;

    private SQLiteOpenHelper database;

    public ProductsContentProvider() {
        this("products", "serverId INTEGER");
    }

    /** A stand-in provider over its own table, made with the given column definitions. */
    protected ProductsContentProvider(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase().insertOrThrow(table, null, values);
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
