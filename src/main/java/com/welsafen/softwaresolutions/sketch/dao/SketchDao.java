/*
 * Loads and stores Sketch rows through ORMLite's BaseDaoImpl, keeping results in the object cache
 * that the shape, point, line and note DAOs use too.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;

import java.sql.SQLException;
import java.util.List;

public class SketchDao extends BaseDaoImpl<Sketch, Integer> {
    public SketchDao(ConnectionSource connectionSource, Class<Sketch> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        // Caching is switched on first, then the default cache is replaced with
        // DatabaseHelper.SketchObjectCache, so SketchDAL.clearObjectCache empties cached sketches
        // as well.
        this.setObjectCache(true);
        this.setObjectCache(DatabaseHelper.SketchObjectCache);
    }

    /**
     * Both overrides pass straight through to BaseDaoImpl, so cached sketches still come back as
     * the cached objects.
     */
    @Override
    public List<Sketch> query(PreparedQuery<Sketch> preparedQuery) throws SQLException {
        List<Sketch> returnValues = super.query(preparedQuery);
        return returnValues;

    }

    @Override
    public List<Sketch> queryForAll() throws SQLException {
        return super.queryForAll();
    }
}
