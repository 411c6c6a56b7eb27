/*
 * Caches the hot list in the greenDAO HotList table, storing each HotScreen as one JSON string per
 * row. Saving runs on the application executor and replaces all stored rows. Loading runs on the
 * caller's thread and converts every row back with Gson.
 */
package com.lordara.video.search.database;

import com.google.gson.Gson;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.HotScreen;
import com.lordara.video.search.greendao.HotList;
import com.lordara.video.search.greendao.HotListDao;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热播列表数据库工具类
 */
public class HotListHelper {

    /**
     * 保存热播列表, 默认采用覆盖的方式
     */
    public static void saveHotScreens(final List<HotScreen> hotItems) {
        // A null or empty list returns before anything is deleted, so the stored list stays as it
        // was.
        if (hotItems == null || hotItems.isEmpty()) {
            LogUtils.log("HotListHelper", "hotItems is Empty");
            return;
        }
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                HotListDao dao = GreenDaoDBHelper.INSTANCE.getHotListDao();
                // Existing rows are removed first, so after the insert the table holds only this
                // list.
                dao.deleteAll();
                List<HotList> lists = new ArrayList<>();
                for (HotScreen item : hotItems) {
                    lists.add(toHotList(item));
                }
                dao.insertOrReplaceInTx(lists);
                long elapsed = System.currentTimeMillis() - start;
                LogUtils.log("xxxx_hot_set", String.valueOf(elapsed));
            }
        });
    }

    /**
     * 加载热播列表
     */
    public static List<HotScreen> loadHotScreens() {
        HotListDao dao = GreenDaoDBHelper.INSTANCE.getHotListDao();
        if (dao == null) return null;
        long start = System.currentTimeMillis();
        // An empty table gives an empty list; null is returned only when the DAO is null.
        List<HotList> hotLists = dao.loadAll();
        List<HotScreen> hotScreens = new ArrayList<>();
        for (HotList item : hotLists) {
            hotScreens.add(toHotScreen(item));
        }
        long elapsed = System.currentTimeMillis() - start;
        LogUtils.log("xxxx_hot_get", String.valueOf(elapsed));
        return hotScreens;
    }

    /** 数据类型装换 start */
    private static HotScreen toHotScreen(HotList hotList) {
        // A new Gson instance is created for every conversion.
        Gson gson = new Gson();
        return gson.fromJson(hotList.getHotScreen(), HotScreen.class);
    }

    private static HotList toHotList(HotScreen hotScreen) {
        HotList hotList = new HotList();
        Gson gson = new Gson();
        // The whole HotScreen is serialized into the single hotScreen column.
        hotList.setHotScreen(gson.toJson(hotScreen));
        return hotList;
    }
    /** 数据类型装换 end */
}
