/*
 * Keeps a single encoded home navigation response in the greenDAO NaviDB table. saveNavi deletes
 * every row and writes the new string. loadNavi reads the first row back and decodes it with
 * SecureJsonCodec into a NaviResp.
 */
package com.lordara.video.search.database;

import android.text.TextUtils;

import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.greendao.NaviDB;
import com.lordara.video.search.greendao.NaviDBDao;
import com.lordara.video.search.utils.LogUtils;

import java.util.List;

/**
 * 首页数据库
 */
public class NaviDbHelper {

    /**
     * 查询首页数据
     */
    public static NaviResp loadNavi() {
        long start = System.currentTimeMillis();
        NaviResp response = null;
        NaviDBDao dao = GreenDaoDBHelper.INSTANCE.getNaviDBDao();
        if (dao != null) {
            List<NaviDB> dbs = dao.loadAll();
            // An empty table leaves the response null; otherwise only the first row is read, since
            // saveNavi clears the table before each insert.
            if (!dbs.isEmpty()) {
                NaviDB db = dbs.get(0);
                String respStr = db.getContent();
                LogUtils.log("xxxx_navi_get", "respStr = " + respStr);
                response = parseNavi(respStr);
            }
            long elapsed = System.currentTimeMillis() - start;
            LogUtils.log("xxxx_navi_get", String.valueOf(elapsed));
        }
        return response;
    }

    public static NaviResp parseNavi(String respStr) {
        NaviResp resp = null;
        try {
            // Decode failures are logged and give null.
            resp = (NaviResp) SecureJsonCodec.decode(respStr, NaviResp.class);
        } catch (Exception e) {
            LogUtils.log("NaviDBHelper", "首页数据解密解析异常");
        }
        return resp;
    }

    /**
     * 保存首页数据库
     */
    public static void saveNavi(String navi) {
        // Null or empty input returns early and keeps the stored response.
        if (TextUtils.isEmpty(navi)) {
            LogUtils.log("NaviDBHelper", "navi is Empty");
            return;
        }
        long start = System.currentTimeMillis();
        // Clearing every row first makes the new row the only one.
        clearNavi();
        NaviDB db = new NaviDB();
        db.setContent(navi);
        GreenDaoDBHelper.INSTANCE.getNaviDBDao().insertOrReplaceInTx(db);
        long elapsed = System.currentTimeMillis() - start;
        LogUtils.log("xxxx_navi_set", String.valueOf(elapsed));
    }

    /**
     * 删除首页数据库
     */
    public static synchronized void clearNavi() {
        GreenDaoDBHelper.INSTANCE.getNaviDBDao().deleteAll();
    }
}
