/*
 * Maps SubjectDB objects to the SUBJECT_DB table under greenDAO's AbstractDao. A write binds id,
 * subjectId and subject into a reused statement and then copies the new row id back into the
 * entity. A read builds or refills an entity from three cursor columns starting at an offset.
 * Column positions must agree across Properties, the CREATE TABLE order, the bind indices and the
 * readers.
 */
package com.lordara.video.search.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBJECT_DB" (greenDAO 2.x generated-code form).
 */
public class SubjectDBDao extends AbstractDao<SubjectDB, Long> {

    public static final String TABLENAME = "SUBJECT_DB";

    /**
     * Properties of entity SubjectDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubjectId = new Property(1, int.class, "subjectId", false, "SUBJECT_ID");
        public final static Property Subject = new Property(2, String.class, "subject", false, "SUBJECT");
    }

    public SubjectDBDao(DaoConfig config) {
        super(config);
    }

    public SubjectDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SUBJECT_ID can be NOT NULL because the entity holds it as a primitive int, which always
        // has a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBJECT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUBJECT_ID\" INTEGER NOT NULL," + // 1: subjectId
                "\"SUBJECT\" TEXT);"); // 2: subject
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBJECT_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubjectDB entity) {
        // Clears the bindings left by the previous write on this reused statement. Otherwise a
        // null subject would be stored with the previous entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because an int always has a value. An unset subjectId is
        // stored as 0, which the NOT NULL column accepts.
        stmt.bindLong(2, entity.getSubjectId());

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SubjectDB readEntity(Cursor cursor, int offset) {
        // subjectId is read with getInt and no null check, since the schema forbids NULL there; id
        // and subject are checked. Example: the row (4, 9, NULL) becomes id 4, subjectId 9,
        // subject null.
        SubjectDB entity = new SubjectDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // subjectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // subject
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubjectDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills an existing object using the same column positions as the reader above, so both
        // must change together if the columns change.
        entity.setSubjectId(cursor.getInt(offset + 1));
        entity.setSubject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubjectDB entity, long rowId) {
        // Stores the row id SQLite assigned on insert in the entity, so that later updates and
        // deletes by key reach that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SubjectDB entity) {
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
