package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class SampleDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final static int DATABASE_VERSION = 73;

    // name of the sample database asset
    private static final String DATABASE_NAME = "SketchDBSample.sqlite";

    Context context;

    public SampleDatabaseHelper(Context context) {
        super(context, context.getDatabasePath(DATABASE_NAME).getPath(), null, DATABASE_VERSION);
        this.context = context;
    }

    private void copyAssetToDatabase(Context con) {
        //Open your local db as the input stream, and the empty db as the output stream; both
        // are closed on every path
        try (InputStream myInput = con.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(con.getDatabasePath(DATABASE_NAME))) {
            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throw exception if sample db tables do not exist
     */
    public void checkIfInitialisedCorrectly() throws SQLException {
        //Just query to make sure all works fine.
        getDao(SketchBook.class).countOf();
    }

    public void copySampleDatabase() {
        getReadableDatabase();
        copyAssetToDatabase(context);
        getReadableDatabase().close();
    }

    public void deleteSampleDb() {
        File f = context.getDatabasePath(DATABASE_NAME);
        if (f.exists()) f.delete();
    }

    public boolean isSampleDatabaseCopied() {
        File f = context.getDatabasePath(DATABASE_NAME);
        return f.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

}
