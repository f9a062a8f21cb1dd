package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.models.ConnectionInfo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Encapsulates access to {@link ConnectionInfo} in database.
 */
public class ConnectionStatusLocalRepo {
    private Context context;
    private final String tag = this.getClass().getCanonicalName();
    private DatabaseHelper databaseHelper;

    /**
     * The helper is fetched once here and reused for every DAO lookup.
     */
    @Inject
    public ConnectionStatusLocalRepo(Context context) {
        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Gets all entries from {@link ConnectionInfo} table.
     *
     * @return list of all entries in the {@link ConnectionInfo} table
     */
    public List<ConnectionInfo> getAll() throws SQLException {
        return getDao().queryForAll();
    }


    /**
     * Gets a dao object of {@link ConnectionInfo} class.
     *
     * @return dao for handling {@link ConnectionInfo}
     * @throws SQLException
     */
    protected Dao<ConnectionInfo, ?> getDao() throws SQLException {
        // ConnectionInfo maps no id field. ORMLite can create and query these rows but cannot
        // update or delete them by id, which is why only those operations are offered.
        return databaseHelper.getDao(ConnectionInfo.class);
    }

    /**
     * Inserts connectionInfo inside {@link ConnectionInfo} table.
     *
     * @throws SQLException
     */
    public void insert(ConnectionInfo connectionInfo)  throws SQLException {
        // A null argument is silently ignored and never reaches the DAO.
        if(connectionInfo != null) {
            getDao().create(connectionInfo);
        }
    }
}
