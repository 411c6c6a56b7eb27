/*
 * Stores the list of priority strings, replacing it on each save, and reads them back in the order
 * the query returns.
 */
package com.zalnotix.source.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class PolicyTable extends BaseTable<String> {
    public void savePolicies(List<String> policies) {
        // The delete runs before and outside the transaction. A null or empty list therefore just
        // empties the table, and a failed insert leaves it empty instead of restoring the old
        // rows.
        clearPolicies();
        if (policies == null || policies.isEmpty()) return;

        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            String sql = "insert into policy(priority) values(?)";
            stmt = db.compileStatement(sql);
            db.beginTransaction();
            for (String policy : policies) {
                stmt.bindString(1, policy);
                stmt.executeInsert();
            }
            // Marks the inserts for commit; an exception skips this, so `endTransaction` rolls
            // them back.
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
                    // Closes the shared connection, which is reopened on the next access.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearPolicies() {
        execSql("delete from policy");
    }

    public List<String> loadPolicies() {
        List<String> policies = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("select * from policy");
            while (cursor.moveToNext()) {
                // A null priority comes back as "" through `getString`.
                policies.add(getString(cursor, "priority"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return policies;
    }
}
