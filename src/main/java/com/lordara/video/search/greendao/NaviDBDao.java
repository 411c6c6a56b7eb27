/*
 * Maps NaviDB objects to the NAVI_DB table, which has two columns: _id and CONTENT. Writes go
 * through bindValues into a reused prepared statement, and the row id from the insert is then
 * copied back into the entity. Reads turn a cursor row, starting at a column offset, into a new or
 * existing NaviDB. The positions used agree with Properties and with the CREATE TABLE order.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NAVI_DB" (greenDAO 2.x generated-code form).
 */
public class NaviDBDao extends AbstractDao<NaviDB, Long> {

    public static final String TABLENAME = "NAVI_DB";

    /**
     * Properties of entity NaviDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public NaviDBDao(DaoConfig config) {
        super(config);
    }

    public NaviDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NAVI_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NAVI_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NaviDB entity) {
        // SQLite statements keep earlier bindings, and this statement is reused. Clearing first
        // keeps a null content from carrying over the previous entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, _id is left unbound and so written as NULL, which makes SQLite assign
        // the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NaviDB readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read. For example, the row (3, NULL)
        // gives a NaviDB with id 3 and content null, not an empty string.
        NaviDB entity = new NaviDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NaviDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NaviDB entity, long rowId) {
        // Receives the row id from the insert and stores it on the entity, so the object now
        // matches its row by key for later updates, deletes and identity-scope lookups.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NaviDB entity) {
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
