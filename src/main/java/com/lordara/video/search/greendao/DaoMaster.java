/*
 * Sets up the SQLite schema for six tables and hands out sessions over one database. The static
 * create and drop helpers delegate the DDL to each table's DAO. OpenHelper builds every table the
 * first time the database file is created. The constructor registers each DAO class, so that
 * newSession can give every session its own copies of their configurations.
 */
package com.lordara.video.search.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs (greenDAO 2.x generated-code form).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. Raising it makes Android call onUpgrade,
     * which OpenHelper leaves abstract for its subclasses to supply.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        HotListDao.createTable(db, ifNotExists);
        NaviDBDao.createTable(db, ifNotExists);
        LayoutHeadDBDao.createTable(db, ifNotExists);
        StarScreenDBDao.createTable(db, ifNotExists);
        SubjectDBDao.createTable(db, ifNotExists);
        TrackVideoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        HotListDao.dropTable(db, ifExists);
        NaviDBDao.dropTable(db, ifExists);
        LayoutHeadDBDao.dropTable(db, ifExists);
        StarScreenDBDao.dropTable(db, ifExists);
        SubjectDBDao.dropTable(db, ifExists);
        TrackVideoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE. onCreate only runs on a database with no tables
            // yet, so a table that already existed here would raise an error instead of being
            // silently kept.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here gets an entry in daoConfigMap. DaoSession looks up all six
        // entries by class, so a DAO dropped from this list breaks session creation.
        registerDaoClass(HotListDao.class);
        registerDaoClass(NaviDBDao.class);
        registerDaoClass(LayoutHeadDBDao.class);
        registerDaoClass(StarScreenDBDao.class);
        registerDaoClass(SubjectDBDao.class);
        registerDaoClass(TrackVideoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
