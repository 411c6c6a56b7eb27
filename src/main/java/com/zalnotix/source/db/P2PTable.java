/*
 * Stores the p2p parameter rows and reads them back as fresh `P2PParams` objects, replacing the
 * whole table on each save. Saves run in one transaction on the shared database and close it
 * afterwards, while reads only close their cursor.
 */
package com.zalnotix.source.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnotix.p2p.P2PParams;

import java.util.ArrayList;
import java.util.List;

public class P2PTable extends BaseTable<P2PParams> {
    public void saveParams(List<P2PParams> params) {
        // A null or empty list empties the table.
        if (params == null || params.isEmpty()) {
            clearParams();
            return;
        }
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            String sql = "insert into p2p(fileId, trackIp, trackId, trackPort, path, noData, shareTime, size, timeout)" +
                    " values(?,?,?,?,?,?,?,?,?)";
            // The statement is compiled once and re-bound for each row.
            stmt = db.compileStatement(sql);
            // The delete runs in the same transaction, so a failing insert rolls back to the
            // previously stored rows.
            db.beginTransaction();
            db.execSQL("delete from p2p");
            for (P2PParams param : params) {
                // Android's `bindString` throws on null, so a null string field aborts the loop,
                // and the rollback keeps the previous rows.
                stmt.bindString(1, param.fileId);
                stmt.bindString(2, param.trackIp);
                stmt.bindLong(3, param.trackId);
                stmt.bindLong(4, param.trackPort);
                stmt.bindString(5, param.path);
                stmt.bindLong(6, param.noData);
                stmt.bindLong(7, param.shareTime);
                stmt.bindLong(8, param.size);
                stmt.bindLong(9, param.timeout);

                stmt.executeInsert();
            }
            // Without this, `endTransaction` would roll back the delete and all inserts.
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
                    // This closes the shared connection; `getDatabase` reopens it on the next
                    // call.
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearParams() {
        execSql("delete from p2p");
    }

    /**
     * If the query fails the list is empty, and if it fails partway the rows read so far are still
     * returned.
     */
    public List<P2PParams> loadParams() {
        List<P2PParams> params = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("select * from p2p");
            while (cursor.moveToNext()) {
                P2PParams p2p = new P2PParams();
                p2p.fileId = getString(cursor, "fileId");
                p2p.trackIp = getString(cursor, "trackIp");
                p2p.trackId = getInt(cursor, "trackId");
                p2p.trackPort = getInt(cursor, "trackPort");
                p2p.path = getString(cursor, "path");
                p2p.noData = getInt(cursor, "noData");
                p2p.shareTime = getInt(cursor, "shareTime");
                p2p.size = getInt(cursor, "size");
                p2p.timeout = getInt(cursor, "timeout");
                params.add(p2p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return params;
    }
}
