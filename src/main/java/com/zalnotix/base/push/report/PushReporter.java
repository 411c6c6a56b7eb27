/*
 * Sends push-service status reports (startup, connection result, disconnect, send failure, parse
 * failure) as UDP events. Each public method starts from a map holding the PushManager channel id
 * under app_id, adds its own detail keys and passes that map as the extra object with no common
 * data. doReport logs the call when DebugLogger is in debug mode, then builds one UDPEvent with a
 * fixed type, reporter version 3 and UDP-only delivery, and reports it.
 */
package com.zalnotix.base.push.report;

import com.lordara.base.debug.logger.DebugLogger;
import com.zalnotix.base.push.PushManager;
import com.zalnotix.base.reporter.UDPEvent;

import java.util.HashMap;
import java.util.Map;

public class PushReporter {

    public static void reportStartup() {
        doReport("推送服务" + "-" + "启动", null, createBaseMap());
    }

    public static void reportConnect(boolean reconnectResult, String errorMsg, long costTime) {
        Map<String, Object> other = createBaseMap();
        other.put("cost_time", costTime);
        other.put("error_msg", errorMsg);
        // The boolean picks the suffix, so a true result and a false result are reported under two
        // different action names.
        doReport("推送服务" + "-" + "连接" + (reconnectResult ? "成功" : "失败"), null, other);
    }

    public static void reportDisconnect(String errorMsg) {
        Map<String, Object> other = createBaseMap();
        other.put("error_msg", errorMsg);
        doReport("推送服务" + "-" + "连接断开", null, other);
    }

    public static void reportSendFailure(String eventId, String errorMsg) {
        Map<String, Object> other = createBaseMap();
        other.put("event_id", eventId);
        other.put("error_msg", errorMsg);
        doReport("推送服务" + "-" + "发送消息" + "-" + "失败", null, other);
    }

    public static void reportParseFailure(String eventId, String pushMsg, String errorMsg) {
        Map<String, Object> other = createBaseMap();
        other.put("event_id", eventId);
        other.put("push_msg", pushMsg);
        other.put("error_msg", errorMsg);
        doReport("推送服务" + "-" + "获取消息" + "-" + "解析内容失败", null, other);
    }

    private static Map<String, Object> createBaseMap() {
        // Starts with capacity 1 and grows as callers add their detail keys; the channel id is
        // read afresh on every report.
        Map<String, Object> other = new HashMap<>(1);
        other.put("app_id", PushManager.getInstance().channelId);
        return other;
    }

    private static void doReport(final String actionName, final Map<String, Object> common, final Map<String, Object> extra) {
        if (DebugLogger.isDebug()) {
            DebugLogger.debug("PushMsg", "push reporter：actionName : " + actionName + " common : " + common + " extra : " + extra);
        }
        // Common is passed as null by every caller above, so only the extra map carries the report
        // data.
        new UDPEvent((short) 4865)
                .addActionName(actionName)
                .addCommonData(common)
                .addExtObj(extra)
                .setReporterVersion(3)
                .setLogTag("PushMsg")
                .setOnlyUdpReport(true)
                .report();
    }
}
