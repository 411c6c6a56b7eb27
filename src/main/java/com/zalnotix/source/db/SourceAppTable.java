/*
 * Caches the source app list in the "source" table and maps its rows to `AppBean`. Saving replaces
 * every row inside one transaction, and loading builds new beans field by field.
 */
package com.zalnotix.source.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnotix.source.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

public class SourceAppTable extends BaseTable<AppBean> {
    public void saveApps(List<AppBean> apps) {
        // Unlike the p2p save, an empty or null list leaves the cached apps untouched rather than
        // clearing them.
        if (apps == null || apps.isEmpty()) {
            return;
        }

        // The delete runs inside the transaction below. If any insert fails, the rollback restores
        // the old rows.
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            String sql = "insert into source(id, pkgName, name, icon, versionCode, versionName, md5, url, force, fileId, size)" +
                    " values(?,?,?,?,?,?,?,?,?,?,?)";
            stmt = db.compileStatement(sql);
            db.beginTransaction();
            db.execSQL("delete from source");
            for (AppBean app : apps) {
                // `id` is an ordinary column; the primary key is the auto-increment `pos`, so
                // duplicate ids can be stored.
                stmt.bindLong(1, app.id);
                // `bindString` rejects null, so a bean with a null string field fails the save,
                // and the old rows are kept.
                stmt.bindString(2, app.pkgName);
                stmt.bindString(3, app.name);
                stmt.bindString(4, app.icon);
                // The `versionCode` column has TEXT affinity, so the number is stored as text and
                // converted back by `getInt` when loading.
                stmt.bindLong(5, app.versionCode);
                stmt.bindString(6, app.versionName);
                stmt.bindString(7, app.md5);
                stmt.bindString(8, app.url);
                // Booleans are stored as 1 or 0, and loading treats any value above 0 as true.
                stmt.bindLong(9, app.force ? 1 : 0);
                stmt.bindString(10, app.fileId);
                stmt.bindLong(11, app.size);
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (db != null) {
                    db.endTransaction();
                    // Closes the shared connection, which `getDatabase` reopens later.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearApps() {
        execSql("delete from source");
    }

    public List<AppBean> loadApps() {
        List<AppBean> apps = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no ORDER BY, the row order is whatever SQLite returns.
            cursor = query("select * from source");
            while (cursor.moveToNext()) {
                AppBean app = new AppBean();
                app.id = getInt(cursor, "id");
                app.pkgName = getString(cursor, "pkgName");
                app.name = getString(cursor, "name");
                app.icon = getString(cursor, "icon");
                app.versionCode = getInt(cursor, "versionCode");
                app.versionName = getString(cursor, "versionName");
                app.md5 = getString(cursor, "md5");
                app.url = getString(cursor, "url");
                app.force = getInt(cursor, "force") > 0;
                app.fileId = getString(cursor, "fileId");
                app.size = getInt(cursor, "size");
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }
}
