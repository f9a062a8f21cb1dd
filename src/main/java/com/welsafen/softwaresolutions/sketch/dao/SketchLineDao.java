/*
 * Loads and stores SketchLine rows through ORMLite, using the object cache shared with the sketch,
 * shape, point and note DAOs, so a line already cached by id comes back as that object until the
 * cache is cleared.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;

import java.sql.SQLException;
import java.util.List;

public class SketchLineDao extends BaseDaoImpl<SketchLine, Integer> {
    public SketchLineDao(ConnectionSource connectionSource, Class<SketchLine> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        // The second call swaps the default cache for the shared one.
        this.setObjectCache(true);
        this.setObjectCache(DatabaseHelper.SketchObjectCache);
    }

    @Override
    public List<SketchLine> query(PreparedQuery<SketchLine> preparedQuery) throws SQLException {
        List<SketchLine> returnValue = super.query(preparedQuery);
        List<SketchLine> results = super.query(preparedQuery);
        return results;
    }
}
