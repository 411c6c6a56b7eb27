/*
 * Maps LayoutHeadDB objects to the LAYOUT_HEAD_DB table under greenDAO's AbstractDao. A write
 * binds id, nid, version and content into a reused statement, then copies the new row id back into
 * the entity. A read takes the same four columns from a cursor, starting at a given offset. The
 * order is fixed by Properties and the CREATE TABLE, and both sides must stay in step with it.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LAYOUT_HEAD_DB" (greenDAO 2.x generated-code form).
 */
public class LayoutHeadDBDao extends AbstractDao<LayoutHeadDB, Long> {

    public static final String TABLENAME = "LAYOUT_HEAD_DB";

    /**
     * Properties of entity LayoutHeadDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nid = new Property(1, int.class, "nid", false, "NID");
        public final static Property Version = new Property(2, int.class, "version", false, "VERSION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public LayoutHeadDBDao(DaoConfig config) {
        super(config);
    }

    public LayoutHeadDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NID and VERSION can be declared NOT NULL because the entity keeps them as primitive
        // ints, which always carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"LAYOUT_HEAD_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NID\" INTEGER NOT NULL," + // 1: nid
                "\"VERSION\" INTEGER NOT NULL," + // 2: version
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAYOUT_HEAD_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LayoutHeadDB entity) {
        // Clears whatever the previous entity left in the reused statement, so that a null content
        // is stored as NULL rather than as the last entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because an int cannot be null. An unset field goes in as 0, which
        // the NOT NULL columns accept.
        stmt.bindLong(2, entity.getNid());
        stmt.bindLong(3, entity.getVersion());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LayoutHeadDB readEntity(Cursor cursor, int offset) {
        // nid and version are read with getInt and no null check, since the schema forbids NULL in
        // those columns; id and content keep their checks. Example: the row (5, 2, 7, NULL)
        // becomes id 5, nid 2, version 7, content null.
        LayoutHeadDB entity = new LayoutHeadDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // nid
            cursor.getInt(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutHeadDB entity, int offset) {
        // Overwrites an existing object in place rather than making a new one, reading the same
        // column positions as the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNid(cursor.getInt(offset + 1));
        entity.setVersion(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LayoutHeadDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LayoutHeadDB entity) {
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
