/*
 * Stores favorite items in the collection table of the shared database, one row per item id.
 * saveItem asks isCollected whether the id exists, then updates or inserts the row and stamps it
 * with the current local time. The query methods read rows newest first into SearchItem objects,
 * optionally only type 4 and optionally capped in count. replaceAll swaps the whole table for a
 * given list.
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

public class CollectionDao extends BaseCollectionDao<SearchItem> {

    public void saveItem(SearchItem favItem) {
        String sql;
        // An existing id keeps its row and gets new values and a fresh time, which moves it to the
        // front of time-ordered queries.
        if (isCollected(favItem.id)) {
            sql = "UPDATE collection SET name = ?,thumb = ?,"
                    + "type = ?,time = ? WHERE id = ?";
        } else {
            sql = "insert into collection"
                    + "(name, thumb, type, time,id) " + "values(?,?,?,?,?)";
        }
        Date curDate = new Date();
        // This pattern writes times that sort correctly as text, which the order by time desc in
        // queryItems relies on.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime = formater.format(curDate);
        // The order fits both statements: id comes last, as the WHERE value in the UPDATE and as
        // the final column of the INSERT.
        Object[] args = new Object[]{favItem.name,
                favItem.thumb, favItem.type, curTime, favItem.id,};
        execSqlWithArgs(sql, args);
    }

    public boolean isCollected(int id) {
        return hasRows("select * from collection where id =" + id);
    }

    public void removeItem(int id) {
        String sql = "delete from collection where id=" + id;
        execSql(sql);
    }

    /**
     * True deletes only rows whose type is 4; false empties the table.
     */
    public void clearCollection(boolean filterLive) {
        String sql = "delete from collection";
        if (filterLive) {
            sql += " where type=4";
        }
        execSql(sql);
    }

    /**
     * True limits results to type 4, false returns every type; there is no row limit.
     */
    public List<SearchItem> queryItemsByType(boolean filterLive) {
        return queryItems(-1, filterLive ? 4 : -1, false);
    }

    public List<SearchItem> queryItemsOrdered(boolean filterLive, String orderBy) {
        return queryItems(-1, filterLive ? 4 : -1, "add".equals(orderBy));
    }

    /**
     * A limit of zero or less adds no LIMIT clause, and filterLive below zero adds no type filter.
     * Example: queryItems(10, 4, false) runs select * FROM collection where type=4 order by time
     * desc limit 10.
     */
    public List<SearchItem> queryItems(int limit, int filterLive, boolean filterTv) {
        List<SearchItem> items = new ArrayList<>();
        String sql = "select * FROM collection order by time desc";
        if (filterLive >= 0) {
            sql = "select * FROM collection " + " where type=" + filterLive
                    + " order by time desc";
        }
        if (limit > 0) {
            sql += " limit " + limit;
        }
        Cursor cursor = null;
        // Any read error is logged, the rows read so far are still returned, and the cursor is
        // closed either way.
        try {
            cursor = rawQuery(sql);
            while (cursor.moveToNext()) {
                SearchItem item = new SearchItem();
                item.id = getIntColumn(cursor, "id");
                item.name = getStringColumn(cursor, "name");
                item.thumb = getStringColumn(cursor, "thumb");
                item.type = getIntColumn(cursor, "type");
                item.timestamp = getStringColumn(cursor, "time");
                items.add(item);
            }
        } catch (Exception e) {
            LogUtils.log("CollectionDao", DebugLogger.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * The delete and the inserts share one transaction. A null name, thumb or timestamp makes
     * bindString throw, which rolls back the delete and every insert.
     */
    @Override
    public void replaceAll(List<SearchItem> items) {
        LogUtils.log("updateCollection", "updateCollection");
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            stmt = db
                    .compileStatement("INSERT INTO collection(id, name, "
                            + "thumb, type, time) values(?,?,?,?,?)");
            db.beginTransaction();
            db.execSQL("delete from collection");
            for (SearchItem item : items) {
                // The compiled statement is reused for every row, and each bind replaces the
                // previous item's value.
                stmt.bindLong(1, item.id);
                stmt.bindString(2, item.name);
                stmt.bindString(3, item.thumb);
                stmt.bindLong(4, item.type);
                stmt.bindString(5, item.timestamp);
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log("FavoriteDao", DebugLogger.stackTraceToString(e));
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns the newest count items of any type; a count of zero or less returns all of them.
     */
    public List<SearchItem> queryLatest(int count) {
        return queryItems(count, -1, false);
    }
}
