/*
 * Maps StarScreenDB objects to the STAR_SCREEN_DB table under greenDAO's AbstractDao. Writing
 * binds id and starLayout into a reused prepared statement, and afterwards the new row id is
 * stored back on the entity. Reading builds a new entity, or refills an existing one, from two
 * cursor columns starting at an offset. The positions match Properties and the CREATE TABLE order.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STAR_SCREEN_DB" (greenDAO 2.x generated-code form).
 */
public class StarScreenDBDao extends AbstractDao<StarScreenDB, Long> {

    public static final String TABLENAME = "STAR_SCREEN_DB";

    /**
     * Properties of entity StarScreenDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StarLayout = new Property(1, String.class, "starLayout", false, "STAR_LAYOUT");
    }

    public StarScreenDBDao(DaoConfig config) {
        super(config);
    }

    public StarScreenDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STAR_SCREEN_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STAR_LAYOUT\" TEXT);"); // 1: starLayout
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STAR_SCREEN_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StarScreenDB entity) {
        // Because the prepared statement is reused and SQLite keeps bindings until they are
        // cleared, this call stops a null starLayout from reusing the previous entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound stores NULL, which makes SQLite assign the next AUTOINCREMENT row
        // id; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String starLayout = entity.getStarLayout();
        if (starLayout != null) {
            stmt.bindString(2, starLayout);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity within the cursor, which lets the reader
        // work on rows where other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public StarScreenDB readEntity(Cursor cursor, int offset) {
        StarScreenDB entity = new StarScreenDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // starLayout
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StarScreenDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStarLayout(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StarScreenDB entity, long rowId) {
        // Receives the row id SQLite assigned on insert and writes it into the entity, so that
        // later updates and deletes by key reach the right row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StarScreenDB entity) {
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
