/*
 * Holds the user-action statistics calls for the old home page and its sign-in and prize-draw
 * pop-ups. Each public method stands for one action and passes a fixed event name to trackEvent.
 * Actions with no details are sent directly as UDPEvent objects. Actions with details put them in
 * a new map and hand them to DplusReportHelper.reportEvent.
 */
package com.lordara.video.search.utils.stats;

import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.base.reporter.UDPEvent;

import java.util.HashMap;

/**
 * Reports a named user action as an event of its own, with the common session data, on the same
 * channel as DplusReportHelper's events.
 */
public class ActionStats {

    /**
     * Builds a UDPEvent with the given type number, sets the action name and DplusReportHelper's
     * current common data, and reports it at once. Nothing is queued here.
     */
    public static void trackEvent(String action) {
        new UDPEvent((short) 1036).addActionName(action).addCommonData(DplusReportHelper.getCommonData())
                .setReporterVersion(3).report();
    }

    /**
     * Detail fields are not added to a UDPEvent here; the name and map go to DplusReportHelper,
     * which does the sending.
     */
    private static void trackEvent(String action, HashMap<String, Object> map) {
        DplusReportHelper.reportEvent(action, map);
    }

    // 旧版首页（HomeActivity）与其扫码签到弹窗的打点

    public static void homeResumed() {
        trackEvent("曝光-旧版首页");
    }

    public static void searchClicked() {
        trackEvent("首页-点击-搜索");
    }

    /**
     * The category passed in is stored under one key. A null category is put into the map as it
     * is.
     */
    public static void contentEntered(String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", category);
        trackEvent("首页-点击-进入栏目", map);
    }

    /**
     * Three details go under three keys of a new map, so calls never share a map.
     */
    public static void newUserPromotion(String appName, String activity, String info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("应用名称", appName);
        map.put("活动", activity);
        map.put("活动信息", info);
        trackEvent("首页-状态-拉新", map);
    }

    public static void loginDialogShown() {
        trackEvent("曝光-吸粉弹出框");
    }

    public static void loginShow() {
        trackEvent("曝光-扫码签到");
    }

    public static void attIconClicked() {
        trackEvent("首页-点击-活动图标");
    }

    public static void attDialogShown() {
        trackEvent("曝光-抽奖活动弹窗");
    }

    /**
     * This is a separate event name from attDialogShown, so a pop-up that opens by itself is
     * counted apart from one the user opened.
     */
    public static void attDialogAutoShown() {
        trackEvent("曝光-抽奖活动弹窗-自动弹出");
    }
}
