/*
 * Keeps watch history in the history table of the shared database, one row per video id, together
 * with the app that played it. saveHistory stamps the item with the current local time, then
 * either inserts it or updates the existing row. The query methods read rows newest first,
 * optionally only type 4 and optionally capped, into SearchItem objects that carry no app fields.
 * replaceAll replaces the whole table with a given list in one transaction.
 */
package com.lordara.video.search.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDao extends BaseCollectionDao<SearchItem> {

    public boolean isInHistory(int id) {
        return hasRows("select * from history where id=" + id);
    }

    /**
     * Newest 50 rows, restricted to type 4 when filterLive is true.
     */
    public List<SearchItem> queryRecent(boolean filterLive) {
        return queryItems(50, filterLive ? 4 : -1, false);
    }

    public List<SearchItem> queryRecentOrdered(boolean filterLive, String orderBy) {
        return queryItems(50, filterLive ? 4 : -1, "add".equals(orderBy));
    }

    /**
     * The newest count rows of any type; zero or less means no limit.
     */
    public List<SearchItem> queryLatest(int count) {
        return queryItems(count, -1, false);
    }

    /**
     * Same rules as CollectionDao.queryItems: a limit of zero or less adds no LIMIT, and
     * filterLive below zero adds no type filter. Example: queryItems(50, -1, false) runs select *
     * FROM history order by time desc limit 50. Read errors are logged and the rows read so far
     * are returned.
     */
    public List<SearchItem> queryItems(int limit, int filterLive, boolean filterTv) {
        List<SearchItem> items = new ArrayList<>();
        String sql = "select * FROM history order by time desc";
        if (filterLive >= 0) {
            sql = "select * FROM history where type=" + filterLive
                    + " order by time desc";
        }
        if (limit > 0) {
            sql += " limit " + limit;
        }
        Cursor cursor = null;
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
            LogUtils.log("HistoryDao", DebugLogger.stackTraceToString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 保存观看历史, 已存在时更新该记录
     */
    public void saveHistory(VideoInfoBean videoInfo) {
        LogUtils.log("saveHistory", videoInfo.toString());
        // Both branches read videoInfo.searchItem and videoInfo.appInfo, so neither may be null.
        String sql = "select * from history where id =" + videoInfo.searchItem.id;
        Date curDate = new Date();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime = formater.format(curDate);
        // Written onto the caller's searchItem, so after the call that object holds the time
        // stored in the row; insertHistory and updateHistory bind it from there.
        videoInfo.searchItem.timestamp = curTime;
        if (hasRows(sql)) {
            updateHistory(videoInfo);
        } else {
            insertHistory(videoInfo);
        }
    }

    private void insertHistory(VideoInfoBean videoInfo) {
        String sql = "insert into history"
                + "(id, name, thumb, type, appId, appName, skipid, time) "
                + "values(?,?,?,?,?,?,?,?)";

        // Bound in the INSERT's column order: id, name, thumb, type, appId, appName, skipid, time.
        Object[] args = new Object[]{videoInfo.searchItem.id,
                videoInfo.searchItem.name, videoInfo.searchItem.thumb,
                videoInfo.searchItem.type, videoInfo.appInfo.id,
                videoInfo.appInfo.name, videoInfo.appInfo.skipid,
                videoInfo.searchItem.timestamp};
        execSqlWithArgs(sql, args);
    }

    private void updateHistory(VideoInfoBean videoInfo) {
        // The first seven values follow the SET list, and id comes last because it fills the WHERE
        // placeholder.
        Object[] args = new Object[]{videoInfo.searchItem.name,
                videoInfo.searchItem.thumb, videoInfo.searchItem.type,
                videoInfo.appInfo.id, videoInfo.appInfo.name,
                videoInfo.appInfo.skipid, videoInfo.searchItem.timestamp,
                videoInfo.searchItem.id};
        String sql = "UPDATE history SET name = ?,thumb = ?,type = ?,appId = ?,"
                + "appName = ?,skipid = ?,time = ? WHERE id = ?";

        execSqlWithArgs(sql, args);
    }

    public void removeHistory(int id) {
        String sql = "delete from history where id=" + id;
        execSql(sql);
    }

    /**
     * True deletes only type 4 rows, false clears all history.
     */
    public synchronized void clearHistory(boolean filterLive) {
        String sql = "delete from history";

        if (filterLive) {
            sql += " where type=4";
        }
        execSql(sql);
    }

    /**
     * Rows written here have NULL appId, appName and skipid, because only id, name, thumb, type
     * and time are bound. The delete and the inserts are inside the transaction.
     */
    @Override
    public void replaceAll(List<SearchItem> items) {
        LogUtils.log("updateHistory", "updateHistory");
        SQLiteDatabase dbHistory = null;
        SQLiteStatement staHistory = null;
        try {
            dbHistory = getDatabase();
            staHistory = dbHistory
                    .compileStatement("insert into history(id, name, "
                            + "thumb, type, time) " + "values(?,?,?,?,?)");
            dbHistory.beginTransaction();
            dbHistory.execSQL("delete from history");
            for (SearchItem item : items) {
                // The statement is reused for every row, and each bind overwrites the previous
                // item's value.
                staHistory.bindLong(1, item.id);
                staHistory.bindString(2, item.name);
                staHistory.bindString(3, item.thumb);
                staHistory.bindLong(4, item.type);
                staHistory.bindString(5, item.timestamp);
                staHistory.executeInsert();
            }
            dbHistory.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log("HistoryDao", DebugLogger.stackTraceToString(e));
        } finally {
            if (staHistory != null) {
                staHistory.close();
            }
            try {
                if (dbHistory != null) {
                    dbHistory.endTransaction();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
