/*
 * Gives the collection and history DAOs one shared SQLite connection to search.db, plus small
 * helpers for running statements and reading cursor columns. The first getDatabase call builds a
 * SearchDbOpenHelper, which creates or migrates the schema, and so does any later call made after
 * the connection was closed. The writable database is kept in a static field that every subclass
 * instance shares. Subclasses build SQL, run it through execSql, execSqlWithArgs, rawQuery or
 * hasRows, and map rows with getStringColumn and getIntColumn. Each subclass supplies replaceAll
 * to swap out the whole contents of its table.
 */
package com.lordara.video.search.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lordara.video.search.MainApplication;

import java.util.List;

public abstract class BaseCollectionDao<T> {

    /**
     * Static, so every instance of every subclass reuses one open connection; it stays null until
     * the first getDatabase call.
     */
    private static SQLiteDatabase sharedDb = null;
    /**
     * Full schema for a fresh database, run in order by onCreate. The ALTER that adds type to
     * subject_collection must come after that table's create statement, which has no type column.
     */
    private static final String[] createTableSql = new String[]{
            "create table if not exists history(id INTEGER PRIMARY KEY,"
                    + "name TEXT,thumb TEXT,type TEXT,appId INTEGER,appName TEXT,time DATETIME not null default (datetime('now','localtime')),skipid TEXT)",
            "create table if not exists collection(id INTEGER PRIMARY KEY,"
                    + "name TEXT,thumb TEXT,time DATETIME not null default (datetime('now','localtime')),type TEXT)",
            "create table if not exists recommend(pos INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,"
                    + "name TEXT,desc TEXT,important BOOLEAN,thumb TEXT,pictures TEXT,titleX INTEGER,"
                    + "titleY INTEGER,titleWidth INTEGER,titleHeight INTEGER,titlePic TEXT,appId INTEGER,"
                    + "appName TEXT,skipid TEXT,src INTEGER,category TEXT,area TEXT,years TEXT,type TEXT)",
            "create table if not exists source(pos INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,name TEXT,"
                    + "packName TEXT,icon TEXT,versionCode TEXT,versionName TEXT,url TEXT,force BOOLEAN,fileSize TEXT)",
            "create table if not exists dislike(pos INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT)",
            "create table if not exists record(id INTEGER PRIMARY KEY,"
                    + "name TEXT,thumb TEXT,type TEXT,time DATETIME not null default (datetime('now','localtime')))",
            "create table if not exists subject_collection(id INTEGER PRIMARY KEY,"
                    + "name TEXT,thumb TEXT,time DATETIME not null default (datetime('now','localtime')))",
            "ALTER TABLE subject_collection ADD type TEXT",
            "create table if not exists search_history(id INTEGER PRIMARY KEY AUTOINCREMENT,videoId INTEGER,"
                    + "name TEXT,thumb TEXT,time DATETIME not null default (datetime('now','localtime')),type TEXT)"};

    /**
     * Covers every table from createTableSql and runs only on an upgrade from a version below 10,
     * before the schema is rebuilt.
     */
    private static final String[] dropTableSql = new String[]{
            "drop table if exists record", "drop table if exists history",
            "drop table if exists collection", "drop table if exists recommend",
            "drop table if exists source", "drop table if exists dislike",
            "drop table if exists subject_collection", "drop table if exists search_history"};

    /**
     * Passed to SQLiteOpenHelper; a file on disk with a lower version triggers onUpgrade with that
     * old number, so raising this value needs a matching case in onUpgrade.
     */
    private int dbVersion = 16;

    public SQLiteDatabase getDatabase() {
        // Reopens when the cached connection was closed elsewhere, instead of handing back a
        // closed database.
        if (sharedDb == null || !sharedDb.isOpen()) {
            SearchDbOpenHelper helper = new SearchDbOpenHelper(MainApplication.getContext(), "search.db");
            sharedDb = helper.getWritableDatabase();
        }
        return sharedDb;
    }

    protected void execSql(String sql) {
        getDatabase().execSQL(sql);
    }

    protected void execSqlWithArgs(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = getDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Null and empty values both come back as an empty string, so callers never get null for a
     * text column.
     */
    protected String getStringColumn(Cursor cursor, String columnName) {
        int col = cursor.getColumnIndex(columnName);
        String result = cursor.getString(col);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    protected int getIntColumn(Cursor cursor, String columnName) {
        int col = cursor.getColumnIndex(columnName);
        return cursor.getInt(col);
    }

    /**
     * True when the query returns at least one row; the rows themselves are never read.
     */
    protected boolean hasRows(String sql) {
        Cursor cursor = rawQuery(sql);
        boolean result = (cursor.getCount() > 0);
        cursor.close();
        return result;
    }

    /**
     * Inner rather than static because the constructor reads the enclosing instance's dbVersion.
     */
    private class SearchDbOpenHelper extends SQLiteOpenHelper {

        SearchDbOpenHelper(Context context, String name) {
            super(context, name, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : createTableSql) {
                db.execSQL(table);
            }
        }

        /**
         * Example: a database at version 12 runs cases 12 through 15, which add the four recommend
         * columns, subject_collection, its type column and search_history. A database at 16 or
         * higher, or below 10, reaches only default.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step falls through so that every later migration is applied as well
            switch (oldVersion) {
                case 10:
                    db.execSQL("create table if not exists record(id INTEGER PRIMARY KEY,"
                            + "name TEXT,thumb TEXT,type TEXT,time DATETIME not null default (datetime('now','localtime')))");
                case 11:
                    db.execSQL("ALTER TABLE recommend ADD src INTEGER");
                case 12:
                    db.execSQL("ALTER TABLE recommend ADD category TEXT");
                    db.execSQL("ALTER TABLE recommend ADD area TEXT");
                    db.execSQL("ALTER TABLE recommend ADD years TEXT");
                    db.execSQL("ALTER TABLE recommend ADD type TEXT");
                case 13:
                    db.execSQL("create table if not exists subject_collection(id INTEGER PRIMARY KEY,"
                            + "name TEXT,thumb TEXT,time DATETIME not null default (datetime('now','localtime')))");
                case 14:
                    db.execSQL("ALTER TABLE subject_collection ADD type TEXT");
                case 15:
                    db.execSQL("create table if not exists search_history(id INTEGER PRIMARY KEY AUTOINCREMENT,videoId INTEGER,"
                            + "name TEXT,thumb TEXT,time DATETIME not null default (datetime('now','localtime')),type TEXT)");
                default:
                    break;
            }

            // Versions below 10 are not migrated step by step: every table is dropped and the full
            // schema is created again, so their stored rows are lost.
            if (oldVersion < 10) {
                for (String dropSql : dropTableSql) {
                    db.execSQL(dropSql);
                }
                onCreate(db);
            }
        }
    }

    public abstract void replaceAll(List<T> items);

}
