/*
 * Maps HotList objects to the HOT_LIST table under greenDAO's AbstractDao. A write binds the
 * entity into a reused prepared statement and ends with the new row id being copied back into the
 * object. A read builds or refills an entity from a cursor row. Column positions must agree across
 * Properties, the CREATE TABLE order, the bind indices and the cursor offsets.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOT_LIST" (greenDAO 2.x generated-code form).
 */
public class HotListDao extends AbstractDao<HotList, Long> {

    public static final String TABLENAME = "HOT_LIST";

    /**
     * Properties of entity HotList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HotScreen = new Property(1, String.class, "hotScreen", false, "HOT_SCREEN");
    }

    public HotListDao(DaoConfig config) {
        super(config);
    }

    public HotListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOT_SCREEN\" TEXT);"); // 1: hotScreen
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotList entity) {
        // The statement is reused across writes, and SQLite keeps earlier bindings until they are
        // cleared. Without this call, a null hotScreen would inherit the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An id left unbound goes in as NULL, which makes SQLite pick the next AUTOINCREMENT row
        // id. An id that is set is stored as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hotScreen = entity.getHotScreen();
        if (hotScreen != null) {
            stmt.bindString(2, hotScreen);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same reader works when
        // other columns come first. Column 0 of that range is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HotList readEntity(Cursor cursor, int offset) {
        HotList entity = new HotList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // hotScreen
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotList entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHotScreen(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HotList entity, long rowId) {
        // Receives the row id SQLite assigned on insert. Writing it into the entity lets it be
        // updated or deleted by key later, and cached under that key where there is an identity
        // scope.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HotList entity) {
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
