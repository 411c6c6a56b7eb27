/*
 * Caches recommendation entries in the recommend table, grouped by a category string.
 * saveByCategory replaces the rows of one category, or the whole table when the category is empty,
 * inside a single transaction. It flattens the nested title and app objects into columns and joins
 * the list fields into strings. getByCategory runs the matching select and rebuilds each
 * Recommend, splitting those strings back into lists and recreating the Title and VideoInfo parts.
 * The separators must match in both directions: comma for pictures and # for type.
 */
package com.lordara.video.search.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.data.bean.Recommend;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendDao extends BaseCollectionDao<Recommend> {

    @Override
    public void replaceAll(List<Recommend> entities) {
        // no implement
    }

    public void saveByCategory(String category, List<Recommend> items) {
        // A null or empty list returns before the delete, so the rows already stored for the
        // category are kept rather than cleared.
        if (items == null || items.isEmpty()) {
            return;
        }

        String sql;
        // An empty or null category clears every category, not only rows whose category is empty.
        // Doubling quotes keeps the SQL literal intact: kid's becomes 'kid''s'.
        if (TextUtils.isEmpty(category)) {
            sql = "delete from recommend";
        } else {
            sql = "delete from recommend where category='" + category.replace("'", "''") + "'";
        }

        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            // There are nineteen placeholders, and the loop binds them by index in exactly this
            // column order.
            SQLiteStatement stmt = db.compileStatement("insert into recommend(id, name,desc,important, thumb, pictures,"
                    + "titleX,titleY,titleWidth,titleHeight,titlePic, appId, appName, skipid,src,category,area,years,type)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // The delete and all inserts commit together. bindString rejects null, so a null field
            // in any item throws, the transaction is never marked successful and no row is
            // deleted or inserted.
            db.beginTransaction();
            db.execSQL(sql);
            for (Recommend item : items) {
                stmt.bindString(1, item.id);
                stmt.bindString(2, item.name);
                stmt.bindString(3, item.desc);
                // The boolean is stored as 1 or 0; getByCategory turns it back into true for any
                // value above 0.
                stmt.bindLong(4, (item.important ? 1 : 0));
                stmt.bindString(5, item.thumb);
                // Pictures are joined with commas, so a list holding a.jpg and b.jpg is stored as
                // "a.jpg,b.jpg" and split on commas when read.
                stmt.bindString(6, TextUtils.join(",", item.pictures));
                stmt.bindLong(7, item.title.x);
                stmt.bindLong(8, item.title.y);
                stmt.bindLong(9, item.title.width);
                stmt.bindLong(10, item.title.height);
                stmt.bindString(11, item.title.picture);
                stmt.bindLong(12, item.app.id);
                stmt.bindString(13, item.app.name);
                stmt.bindString(14, item.app.skipid);
                // src is an int stored as its decimal text; getByCategory reads it back with
                // getIntColumn.
                stmt.bindString(15, String.valueOf(item.src));
                stmt.bindString(16, item.category);
                stmt.bindString(17, item.area);
                stmt.bindString(18, item.years);
                // The type list is joined with #, which getByCategory splits on.
                stmt.bindString(19, TextUtils.join("#", item.type));
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLogger.log("RecommendDao", DebugLogger.getStackTraceString(e));
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same category rules as saveByCategory: an empty category reads every row, otherwise
     * quotes are doubled inside the literal. Errors are logged, and the rows read so far are
     * returned.
     */
    public List<Recommend> getByCategory(String category) {
        List<Recommend> items;
        String sql;
        Cursor c = null;
        items = new ArrayList<Recommend>();
        if (TextUtils.isEmpty(category)) {
            sql = "select * from recommend";
        } else {
            sql = "select * from recommend where category='" + category.replace("'", "''") + "'";
        }
        try {
            c = rawQuery(sql);
            while (c.moveToNext()) {
                Recommend item = new Recommend();
                item.id = getStringColumn(c, "id");
                item.name = getStringColumn(c, "name");
                item.thumb = getStringColumn(c, "thumb");
                item.desc = getStringColumn(c, "desc");
                item.important = getIntColumn(c, "important") > 0;
                // Arrays.asList gives a fixed-size list. "a,b" becomes [a, b], while an empty
                // string becomes a one-element list holding "".
                item.pictures = Arrays.asList(getStringColumn(c, "pictures").split(","));
                item.src = getIntColumn(c, "src");
                item.category = getStringColumn(c, "category");
                item.area = getStringColumn(c, "area");
                item.years = getStringColumn(c, "years");
                item.type = Arrays.asList(getStringColumn(c, "type").split("#"));

                // Title and app are rebuilt from their flattened columns (titleX to titlePic, then
                // appId, appName and skipid); only id, name and skipid are set on the VideoInfo.
                Recommend.Title title = new Recommend.Title();
                title.x = getIntColumn(c, "titleX");
                title.y = getIntColumn(c, "titleY");
                title.width = getIntColumn(c, "titleWidth");
                title.height = getIntColumn(c, "titleHeight");
                title.picture = getStringColumn(c, "titlePic");
                item.title = title;

                VideoInfo ai = new VideoInfo();
                ai.id = getIntColumn(c, "appId");
                ai.name = getStringColumn(c, "appName");
                ai.skipid = getStringColumn(c, "skipid");
                item.app = ai;

                items.add(item);
            }
        } catch (Exception e) {
            DebugLogger.log("RecommendDao", DebugLogger.getStackTraceString(e));
        } finally {
            if (c != null) c.close();
        }

        return items;
    }


}
