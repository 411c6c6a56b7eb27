/*
 * Stores one encoded header layout string per nid, with its version, in the greenDAO LayoutHeadDB
 * table, and uses the nid as the row key. saveLayoutHead writes the raw string. loadLayoutHead
 * decodes it with SecureJsonCodec into a LayoutHeadResp, and getLayoutVersion reads the stored
 * version without decoding.
 */
package com.lordara.video.search.database;

import android.text.TextUtils;

import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.video.search.data.LayoutHeadResp;
import com.lordara.video.search.greendao.LayoutHeadDB;
import com.lordara.video.search.greendao.LayoutHeadDBDao;
import com.lordara.video.search.utils.LogUtils;

/**
 * 头部布局数据库
 */
public class LayoutHeadDbHelper {

    /**
     * 查询头部布局
     */
    public static LayoutHeadResp loadLayoutHead(int nid) {
        long start = System.currentTimeMillis();
        LayoutHeadResp response = null;
        LayoutHeadDBDao dao = GreenDaoDBHelper.INSTANCE.getLayoutHeadDBDao();
        if (dao != null) {
            // The nid is the primary key, matching the id that saveLayoutHead sets.
            LayoutHeadDB dbResponse = dao.load((long) nid);
            // Null when no row exists for this nid or when decoding fails.
            response = dbResponse == null ? null : parseLayoutHead(dbResponse.getContent());
            long elapsed = System.currentTimeMillis() - start;
            LogUtils.log("xxxx_head_get", String.valueOf(elapsed));
        }
        return response;
    }

    /**
     * Any decode failure is logged and becomes a null result instead of an exception.
     */
    public static LayoutHeadResp parseLayoutHead(String respStr) {
        LayoutHeadResp resp = null;
        try {
            resp = (LayoutHeadResp) SecureJsonCodec.decode(respStr, LayoutHeadResp.class);
        } catch (Exception e) {
            LogUtils.log("LayoutHeadDBHelper", "头部数据解密解析异常");
        }
        return resp;
    }

    /**
     * 查询头部布局版本
     */
    public static int getLayoutVersion(int nid) {
        LayoutHeadDBDao dao = GreenDaoDBHelper.INSTANCE.getLayoutHeadDBDao();
        if (dao == null) return 0;
        LayoutHeadDB db = dao.load((long) nid);
        // Returns 0 when nothing is stored for this nid.
        return db == null ? 0 : db.getVersion();
    }

    /**
     * 保存头部布局
     */
    public static void saveLayoutHead(int nid, int version, String layoutHead) {
        // Null or empty content returns early and leaves any stored row in place.
        if (TextUtils.isEmpty(layoutHead)) {
            LogUtils.log("LayoutHeadDBHelper", "layout head is Empty");
            return;
        }
        long start = System.currentTimeMillis();
        deleteLayoutHead(nid);
        LayoutHeadDB db = new LayoutHeadDB();
        db.setContent(layoutHead);
        db.setNid(nid);
        db.setVersion(version);
        // Setting the id to the nid lets later loads, deletes and replaces find this row by nid.
        db.setId(Long.valueOf(nid));
        GreenDaoDBHelper.INSTANCE.getLayoutHeadDBDao().insertOrReplaceInTx(db);
        long elapsed = System.currentTimeMillis() - start;
        LogUtils.log("xxxx_head_set", String.valueOf(elapsed));

    }

    /**
     * 删除指定的头部布局数据
     */
    public static synchronized void deleteLayoutHead(int nid) {
        // Static and synchronized, so it locks on the class, as clearLayoutHeads does.
        GreenDaoDBHelper.INSTANCE.getLayoutHeadDBDao().deleteByKey(Long.valueOf(nid));
    }

    /**
     * 删除保存的头部布局数据
     */
    public static synchronized void clearLayoutHeads() {
        GreenDaoDBHelper.INSTANCE.getLayoutHeadDBDao().deleteAll();
    }
}
