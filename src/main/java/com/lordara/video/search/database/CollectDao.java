/*
 * Stores favourited search items in the subject_collection table through helpers inherited from
 * BaseCollectionDao (execSql, execSqlWithArgs, hasRows, rawQuery and the column getters).
 * saveCollect asks isCollected first and uses that answer to pick an update or an insert keyed on
 * id, and it stamps the row with the current local time as text. The three get methods all
 * delegate to queryCollects, which builds one SQL string from a type filter and a limit and maps
 * each row to a SearchItem. replaceAll swaps the whole table for a given list in one transaction.
 */
package com.lordara.video.search.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SubjectCollection Dao
 */
public class CollectDao extends BaseCollectionDao<SearchItem> {

    /**
     * The id is appended as an int, so no quoting is needed; deleting an id that is not stored
     * removes nothing.
     */
    public void removeCollect(int id) {
        execSql("delete from subject_collection where id=" + id);
    }

    /**
     * insert/update the record
     */
    public void saveCollect(SearchItem item) {
        // Both SQL forms put their placeholders in the order name, thumb, time, type, id, so the
        // single argument array below fits whichever branch is chosen.
        String sql;
        if (isCollected(item.id)) {
            sql = "UPDATE subject_collection SET name = ?,thumb = ?,time = ?,type=? WHERE id = ?";
        } else {
            sql = "insert into subject_collection(name, thumb, time, type, id) values(?,?,?,?,?)";
        }
        Date date = new Date();
        // Zero-padded, year-first, 24-hour text sorts as plain strings in time order, which the
        // "order by time desc" in queryCollects depends on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = format.format(date);
        execSqlWithArgs(sql, new Object[]{item.name, item.thumb, timestamp, item.type, item.id});
    }

    /**
     * Answers through hasRows on a select of the rows with this id.
     */
    public boolean isCollected(int videoId) {
        return hasRows("select * from subject_collection where id =" + videoId);
    }

    /**
     * Type 4 is the only filter used here, and getCollects(true) selects the same type, so a
     * mix-only clear removes exactly the rows that call lists.
     */
    public synchronized void clearCollects(boolean isMix) {
        String sql;
        if (isMix) {
            sql = "delete from subject_collection where type=4";
        } else {
            sql = "delete from subject_collection";
        }
        execSql(sql);
    }

    public List<SearchItem> getCollects(boolean isMix) {
        return queryCollects(-1, isMix ? 4 : -1, false);
    }

    public List<SearchItem> getCollectsSorted(boolean isMix, String sort) {
        // Only the exact sort string "add" passes true for giveRecent; null or any other value
        // passes false.
        return queryCollects(-1, isMix ? 4 : -1, "add".equals(sort));
    }

    /**
     * Type -1 keeps every type, so for example limit 5 gives the five rows with the latest time
     * values.
     */
    public List<SearchItem> getCollectsLimit(int limit) {
        return queryCollects(limit, -1, false);
    }

    /**
     * A type below zero means no type filter, and a limit of zero or below means no limit. Errors
     * are logged and the rows read so far are returned.
     */
    public List<SearchItem> queryCollects(int limit, int type, boolean giveRecent) {
        List<SearchItem> list = new ArrayList<SearchItem>();

        String sql = "select * FROM subject_collection order by time desc";

        if (type >= 0) {
            sql = "select * FROM subject_collection where type=" + type + " order by time desc";
        }

        // For example, limit 10 with type 4 gives "select * FROM subject_collection where type=4
        // order by time desc limit 10".
        if (limit > 0) sql += " limit " + limit;

        Cursor c = null;
        try {
            c = rawQuery(sql);
            // Each row becomes a new SearchItem; timestamp is read from the time column written by
            // saveCollect or replaceAll.
            while (c.moveToNext()) {
                SearchItem item = new SearchItem();
                item.id = getIntColumn(c, "id");
                item.name = getStringColumn(c, "name");
                item.thumb = getStringColumn(c, "thumb");
                item.type = getIntColumn(c, "type");
                item.timestamp = getStringColumn(c, "time");
                list.add(item);
            }
        } catch (Exception e) {
            LogUtils.log("CollectDao", DebugLogger.getStackTraceString(e));
        } finally {
            // Closing in finally releases the cursor even when a column read throws partway
            // through the rows.
            if (c != null) c.close();
        }

        return list;
    }

    @Override
    public void replaceAll(List<SearchItem> entities) {
        // The clear runs inside the transaction and is undone if the inserts fail.
        LogUtils.log("updateSubjectCollection", "updateSubjectCollection");

        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            // One compiled statement is rebound and reused for every item. Its column order
            // differs from saveCollect's, so the bind indexes below follow this list.
            stmt = db.compileStatement("INSERT INTO subject_collection(id, name, thumb, type, time) "
                    + "values(?,?,?,?,?)");

            // The clear and inserts commit together; a null name, thumb or timestamp makes bindString
            // throw, so none are kept. A null list also throws inside the try and is only logged.
            db.beginTransaction();
            db.execSQL("delete from subject_collection");

            for (SearchItem item : entities) {
                stmt.bindLong(1, item.id);
                stmt.bindString(2, item.name);
                stmt.bindString(3, item.thumb);
                stmt.bindLong(4, item.type);
                stmt.bindString(5, item.timestamp);
                stmt.executeInsert();
            }
            // Without this call, endTransaction rolls back and the rows deleted above come back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log("CollectDao", DebugLogger.getStackTraceString(e));
        } finally {
            if (db != null) {
                try {
                    // Commits only if setTransactionSuccessful was reached; otherwise it undoes
                    // both the delete and the inserts.
                    db.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (stmt != null) {
                // The statement is closed only after the transaction has ended.
                stmt.close();
            }
        }
    }
}
