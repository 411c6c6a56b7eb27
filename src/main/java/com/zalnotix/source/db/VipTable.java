/*
 * Stores the cached VIP values as one integer per row and reads them back as a list. A save first
 * clears the table, then inserts the new values in a transaction on the shared database and closes
 * it.
 */
package com.zalnotix.source.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class VipTable extends BaseTable<Integer> {
    public void saveVips(List<Integer> vips) {
        // The clear is committed on its own before the transaction. A null or empty list leaves
        // the table empty, and a failed insert leaves it empty too.
        clearVips();

        if (vips == null || vips.isEmpty()) return;
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            // The `id` primary key is omitted, so SQLite assigns it.
            String sql = "insert into vip(vip) values(?)";
            stmt = db.compileStatement(sql);
            db.beginTransaction();
            // Each element is unboxed, so a null element throws inside the `try` and the inserts
            // roll back.
            for (int vip : vips) {
                stmt.bindLong(1, vip);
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
                    // Closes the shared connection; the next access reopens it.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearVips() {
        execSql("delete from vip");
    }

    public List<Integer> loadVips() {
        List<Integer> vips = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("select * from vip");
            while (cursor.moveToNext()) {
                // Only the `vip` column is returned, and the generated ids are dropped.
                vips.add(getInt(cursor, "vip"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vips;
    }
}
