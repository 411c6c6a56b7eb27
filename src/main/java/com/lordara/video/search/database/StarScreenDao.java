/*
 * Caches StarScreen objects in a greenDAO table, storing each whole object as one Gson JSON
 * string. saveStarScreens replaces the table contents on the application's executor, so it returns
 * before the write finishes. loadStarScreens reads and parses every row on the calling thread.
 * Both directions log their elapsed milliseconds.
 */
package com.lordara.video.search.database;

import com.google.gson.Gson;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.StarScreen;
import com.lordara.video.search.greendao.StarScreenDB;
import com.lordara.video.search.greendao.StarScreenDBDao;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StarScreenDao {

    public static void saveStarScreens(final List<StarScreen> screens) {
        // A null or empty list returns without clearing, so the screens already stored stay.
        if (screens == null || screens.isEmpty()){
            return;
        }
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                StarScreenDBDao dao = GreenDaoDBHelper.INSTANCE.getStarScreenDBDao();
                // The old rows are removed first, then the new ones are inserted in one
                // transaction.
                dao.deleteAll();
                List<StarScreenDB> dbs = new ArrayList<>();
                // The Runnable captures screens and reads it when the task runs, not when
                // saveStarScreens is called.
                for (StarScreen screen : screens) {
                    dbs.add(toDb(screen));
                }
                dao.insertOrReplaceInTx(dbs);
                LogUtils.log("xxxx_star_set", System.currentTimeMillis()-start+"");
            }
        });
    }

    public static List<StarScreen> loadStarScreens() {
        long start = System.currentTimeMillis();
        StarScreenDBDao dao = GreenDaoDBHelper.INSTANCE.getStarScreenDBDao();
        List<StarScreenDB> dbs = dao.loadAll();
        List<StarScreen> screens = new ArrayList<>();
        for (StarScreenDB starScreenDB : dbs) {
            screens.add(fromDb(starScreenDB));
        }
        LogUtils.log("xxxx_star_get", System.currentTimeMillis()-start+"");
        return screens;
    }

    private static StarScreenDB toDb(StarScreen screen) {
        StarScreenDB db = new StarScreenDB();
        // Only the layout JSON is set here; the row holds the entire StarScreen serialized as one
        // string.
        db.setStarLayout(new Gson().toJson(screen));
        return db;
    }

    private static StarScreen fromDb(StarScreenDB db) {
        // Parses the stored JSON back into a new StarScreen for each row.
        return new Gson().fromJson(db.getStarLayout(), StarScreen.class);
    }

}
