/*
 * ORMLite DAO for SketchBook rows with Integer ids; its queryForAll override only delegates to
 * BaseDaoImpl.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;

import java.sql.SQLException;
import java.util.List;

public class SketchBookDao extends BaseDaoImpl<SketchBook, Integer> {
    public SketchBookDao(ConnectionSource connectionSource, Class<SketchBook> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public List<SketchBook> queryForAll() throws SQLException {
        return super.queryForAll();
    }
}
