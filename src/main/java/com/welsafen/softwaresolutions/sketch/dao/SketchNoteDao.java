/*
 * Loads and stores SketchNote rows; its constructor binds it to DatabaseHelper.SketchObjectCache,
 * so cached notes are dropped along with the other sketch objects when SketchDAL empties that
 * cache.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;

import java.sql.SQLException;

@DatabaseTable(daoClass = SketchNoteDao.class, tableName = "notes")
public class SketchNoteDao extends BaseDaoImpl<SketchNote, Integer> {
    public SketchNoteDao(ConnectionSource connectionSource, Class<SketchNote> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        this.setObjectCache(true);
        this.setObjectCache(DatabaseHelper.SketchObjectCache);
    }
}
