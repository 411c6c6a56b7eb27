/*
 * Gives the table classes one lazily opened, writable SQLite database shared across all instances,
 * together with the version 4 schema and its upgrade steps. Subclasses run SQL through `execSql`
 * and `query` and read columns with `getString` and `getInt`. Because the save methods close the
 * database when they finish, `getDatabase` reopens it on the next use.
 */
package com.zalnotix.source.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;

public abstract class BaseTable<T> {
    /**
     * Static, so every table object uses the same connection.
     */
    private static SQLiteDatabase database = null;
    public SQLiteDatabase getDatabase() {
        // The `isOpen` check matters because the subclass save methods close this shared
        // connection.
        if (database == null || !database.isOpen()) {
            database = new DatabaseHelper(BaseApplication.getContext(), "multiSource.db").getWritableDatabase();
        }
        return database;
    }
    /**
     * Read by `DatabaseHelper`'s constructor; raising it makes SQLite run `onUpgrade` with the
     * stored version.
     */
    private int version = 4;
    /**
     * Full schema for a fresh install; `onCreate` runs these in order.
     */
    private static final String[] createSqls = new String[]{
            "create table if not exists policy(id INTEGER PRIMARY KEY AUTOINCREMENT,priority TEXT)",
            "create table if not exists vip(id INTEGER PRIMARY KEY,vip INTEGER)",
            "create table if not exists source(pos INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,pkgName TEXT,name TEXT,icon TEXT," +
                    "versionCode TEXT,versionName TEXT,md5 TEXT,url TEXT,force BOOLEAN,fileId TEXT,size INTEGER)",
            "create table if not exists p2p(id INTEGER PRIMARY KEY AUTOINCREMENT,fileId TEXT,trackIp TEXT," +
                    "trackId INTEGER,trackPort INTEGER,path TEXT,noData INTEGER,shareTime INTEGER,size INTEGER,timeout INTEGER)"
    };

    /**
     * Also drops "apps", which the current schema no longer creates.
     */
    private static final String[] dropSqls = new String[]{
            "drop table if exists policy",
            "drop table if exists apps",
            "drop table if exists vip",
            "drop table if exists source",
            "drop table if exists p2p"
    };

    protected void execSql(String sql) {
        getDatabase().execSQL(sql);
    }

    protected Cursor query(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    protected String getString(Cursor cursor, String column) {
        // Both SQL NULL and an empty value come back as "", so callers never get null from this
        // helper.
        String string = cursor.getString(cursor.getColumnIndex(column));
        if (TextUtils.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    protected int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Not static, so it can pass the enclosing table's `version` to `super`.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : createSqls) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step falls through to the later ones, so every step after the old version runs.
            switch (oldVersion) {
                case 1:
                    // This creates "source" without `fileId` or `size`; case 2 adds those two
                    // columns right after.
                    db.execSQL("create table if not exists source(pos INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,pkgName TEXT,name TEXT,icon TEXT," +
                            "versionCode TEXT,versionName TEXT,md5 TEXT,url TEXT,force BOOLEAN)");
                case 2:
                    // Example: upgrading from 2 adds the two source columns, creates p2p, and then
                    // also runs case 3.
                    db.execSQL("ALTER TABLE source ADD fileId TEXT");
                    db.execSQL("ALTER TABLE source ADD size INTEGER");
                    db.execSQL("create table if not exists p2p(id INTEGER PRIMARY KEY AUTOINCREMENT,fileId TEXT,trackIp TEXT," +
                            "trackId INTEGER,trackPort INTEGER,path TEXT,noData INTEGER,shareTime INTEGER,size INTEGER,timeout INTEGER)");
                case 3:
                    db.execSQL("drop table if exists apps");
                    // The vip table is dropped and recreated empty, so cached VIP rows do not
                    // survive an upgrade from 1, 2 or 3.
                    db.execSQL("drop table if exists vip");
                    db.execSQL("create table if not exists vip(id INTEGER PRIMARY KEY,vip INTEGER)");
                    break;
            }

            // A version below 1 matches no case, so the tables are rebuilt from scratch.
            if (oldVersion < 1) {
                for (String sql : dropSqls) {
                    db.execSQL(sql);
                }
                onCreate(db);
            }
        }
    }
}
