/*
 * Loads and stores SketchShape rows through ORMLite on the object cache shared with the other
 * sketch DAOs. SketchDAL writes shapes through it right after their sketch row and deletes them
 * right after the sketch row too.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SketchShapeDao extends BaseDaoImpl<SketchShape, Integer> {
    public SketchShapeDao(ConnectionSource connectionSource, Class<SketchShape> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        // The shared cache replaces the default one, so a single clearObjectCache call covers
        // shapes as well.
        this.setObjectCache(true);
        this.setObjectCache(DatabaseHelper.SketchObjectCache);
    }

    @Override
    public List<SketchShape> query(PreparedQuery<SketchShape> preparedQuery) throws SQLException {
        List<SketchShape> returnValues = super.query(preparedQuery);
        return returnValues;
    }

    @Override
    public List<SketchShape> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException {
        List<SketchShape> returnValues = super.queryForFieldValues(fieldValues);
        return returnValues;
    }

    /**
     * Returns null when the query matches no row, as BaseDaoImpl does.
     */
    @Override
    public SketchShape queryForFirst(PreparedQuery<SketchShape> preparedQuery) throws SQLException {
        SketchShape returnValue = super.queryForFirst(preparedQuery);
        return returnValue;
    }
}
