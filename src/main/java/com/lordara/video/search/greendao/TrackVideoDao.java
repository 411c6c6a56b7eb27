/*
 * Maps TrackVideo objects to the TRACK_VIDEO table for greenDAO's AbstractDao. createTable and
 * dropTable build the SQL from the same table and column names that Properties names. The base
 * class calls bindValues to write an entity into a prepared statement and readKey or readEntity to
 * read cursor rows back. After an insert it calls updateKeyAfterInsert, so the new row id lands in
 * the entity. The column order, _id then DATE_ITEM, must stay the same in the CREATE statement, in
 * the bind indexes 1 and 2, and in the cursor offsets 0 and 1.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK_VIDEO" (greenDAO 2.x generated-code form).
 */
public class TrackVideoDao extends AbstractDao<TrackVideo, Long> {

    public static final String TABLENAME = "TRACK_VIDEO";

    /**
     * Properties of entity TrackVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the table, which matches the cursor
         * offsets and, plus one, the bind indexes used below; "_id" is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateItem = new Property(1, String.class, "dateItem", false, "DATE_ITEM");
    }

    public TrackVideoDao(DaoConfig config) {
        super(config);
    }

    public TrackVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the table is only created when absent, so calling this on every
        // database open does no harm.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE_ITEM\" TEXT);"); // 1: dateItem
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_VIDEO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackVideo entity) {
        // Bindings on a SQLiteStatement persist between uses. Clearing them stops a null field
        // from keeping the previous entity's value, because a parameter left unbound is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT primary key picks a new
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dateItem = entity.getDateItem();
        if (dateItem != null) {
            stmt.bindString(2, dateItem);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is read at offset
        // and dateItem at offset + 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TrackVideo readEntity(Cursor cursor, int offset) {
        TrackVideo entity = new TrackVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // dateItem
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackVideo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDateItem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackVideo entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so a later update or delete
        // finds the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TrackVideo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
