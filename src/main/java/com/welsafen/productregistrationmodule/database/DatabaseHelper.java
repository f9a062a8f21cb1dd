package com.welsafen.productregistrationmodule.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;

/**
 * The product registration module's own database, apart from the host app's. One instance per
 * process; repos get their DAOs through the inherited getDao.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "ProductRegistrationDB.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static volatile DatabaseHelper instance = null;

    private static final Object instanceLock = new Object();

    /**
     * The first caller's context is kept for the life of the process; the module passes the
     * application context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ProductInfo.class);
            TableUtils.createTable(connectionSource, ConnectionInfo.class);
        } catch (SQLException e) {
            // Without its tables the module cannot work, so fail at once.
            throw new RuntimeException(e);
        }
    }

    /**
     * Version 1 is the first schema, so there is nothing to migrate yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
