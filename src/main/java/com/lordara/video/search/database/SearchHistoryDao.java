/*
 * Keeps search history in search_history, keyed by the searched name. saveHistory stamps the
 * current time on the item, then updates the row already stored for that name or inserts a new
 * one. getHistory lists the names, newest first.
 */
package com.lordara.video.search.database;

import android.database.Cursor;

import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchHistoryDao extends BaseCollectionDao<String> {

    private void updateHistory(SearchItem item) {
        // The WHERE matches on name, so every row with that name gets the new videoId, thumb, type
        // and time.
        execSqlWithArgs("UPDATE search_history SET videoId = ?,thumb = ?,type = ?,time = ? WHERE name = ?", new Object[] {item.id, item.thumb, item.type, item.timestamp, item.name});
    }

    private void insertHistory(SearchItem item) {
        execSqlWithArgs("insert into search_history(videoId, name, thumb, type, time) values(?,?,?,?,?)",
                new Object[] {item.id, item.name, item.thumb, item.type, item.timestamp});
    }

    public synchronized void saveHistory(SearchItem item) {
        LogUtils.log("saveHistory", item.toString());
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is written onto the caller's item, so the caller sees the saved time after
        // the call.
        item.timestamp = format.format(date);
        // synchronized on this instance, so two saves through it cannot both find no row and both
        // insert; quotes in the name are doubled for the literal.
        if (hasRows("select * from search_history where name ='" + item.name.replace("'", "''") + "'")) {
            updateHistory(item);
        } else {
            insertHistory(item);
        }
    }

    public List<String> getHistory(int limit) {
        List<String> historyList = new ArrayList<String>();

        String sql = "select distinct name FROM search_history order by time desc";
        Cursor c = null;
        // A limit of zero or below returns every distinct name.
        if (limit > 0) {
            sql += " limit " + limit;
        }

        // Errors are swallowed without logging, and the names read before the failure are
        // returned.
        try {
            c = rawQuery(sql);
            while (c.moveToNext()) {
                String name = getStringColumn(c, "name");
                historyList.add(name);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }

        return historyList;
    }

    @Override
    public void replaceAll(List<String> entities) {
        // no implement
    }
}
