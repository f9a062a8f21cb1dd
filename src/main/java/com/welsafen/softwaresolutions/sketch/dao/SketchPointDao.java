/*
 * Loads and stores SketchPoint rows through ORMLite on the shared sketch object cache. Its three
 * query overrides add no behavior: each hands its input to BaseDaoImpl and returns that list
 * unchanged.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SketchPointDao extends BaseDaoImpl<SketchPoint, Integer> {
    public SketchPointDao(ConnectionSource connectionSource, Class<SketchPoint> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        // Enables caching, then replaces the default cache with the shared one, so
        // SketchDAL.clearObjectCache also drops cached points.
        this.setObjectCache(true);
        this.setObjectCache(DatabaseHelper.SketchObjectCache);
    }

    @Override
    public List<SketchPoint> query(PreparedQuery<SketchPoint> preparedQuery) throws SQLException {
        List<SketchPoint> returnValues = super.query(preparedQuery);
        return returnValues;
    }

    @Override
    public List<SketchPoint> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException {
        List<SketchPoint> returnValues = super.queryForFieldValues(fieldValues);
        return returnValues;
    }

    /**
     * In BaseDaoImpl this variant binds the map values as statement arguments instead of writing
     * them into the SQL, unlike queryForFieldValues.
     */
    @Override
    public List<SketchPoint> queryForFieldValuesArgs(Map<String, Object> fieldValues) throws SQLException {
        List<SketchPoint> returnValues = super.queryForFieldValuesArgs(fieldValues);
        return returnValues;
    }
}
