/*
 * Prepares the pieces of a page exposure report: a fixed event id, a copy of the given common map,
 * an action name built from the report page, and an extra map holding the previous page plus
 * fields parsed from JSON.
 */
package com.zalnotix.base.reporter;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionReportPage {

    private final ConcurrentHashMap<String, Object> mExtra = new ConcurrentHashMap<>(2);
    private final ConcurrentHashMap<String, Object> mCommon = new ConcurrentHashMap<>();
    private String mLastPage;
    private String mReportPage;
    private short mEventId;

    public ActionReportPage(short eventId, Map<String, Object> commonMap) {
        this.mEventId = eventId;
        if (commonMap != null) {
            mCommon.putAll(commonMap);
        }
    }

    public void setReportPage(String mReportPage) {
        this.mReportPage = mReportPage;
    }

    public void setLastPage(String mLastPage) {
        this.mLastPage = mLastPage;
    }

    public String getLastPage() {
        return mLastPage;
    }

    public Map<String, Object> getCommon() {
        return mCommon;
    }

    public short getEventId() {
        return mEventId;
    }

    public String getActionName() {
        return "曝光-" + mReportPage;
    }

    public Map<String, Object> getExtra(String ext) {
        // mExtra is cleared and reused on every call, so a map returned earlier changes when this
        // is called again.
        mExtra.clear();
        // ConcurrentHashMap rejects null values, so setLastPage must have been given a non-null
        // page before this runs.
        mExtra.put("上级页面", mLastPage);
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                // Invalid JSON is printed and ignored, leaving only the previous-page entry; Gson
                // reads numbers in a raw Map as doubles, so {"n":1} adds n = 1.0.
                map = EventReporter.GSON.fromJson(ext, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null && !map.isEmpty()) {
                mExtra.putAll(map);
            }
        }
        return mExtra;
    }
}
