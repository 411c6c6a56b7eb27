/*
 * Carries one video-view report event: an action name, an integer event id and two maps of common
 * and extra values, and is Serializable so it can be passed whole. The shorter constructors pass
 * null maps, which leaves those maps empty.
 */
package com.lordara.base.video;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XMVideoViewReporter implements Serializable {
    public String actionName;
    /**
     * ConcurrentHashMap rejects null keys and values, so a passed map holding a null makes putAll
     * throw NullPointerException.
     */
    public Map<String, Object> common = new ConcurrentHashMap<>();
    public Map<String, Object> extra = new ConcurrentHashMap<>();
    public int eventId;

    public XMVideoViewReporter(String actionName, Map<String, Object> common, Map<String, Object> extra, int eventId) {
        this.actionName = actionName;
        // Entries are copied into this object's own maps, so later changes to the caller's maps do
        // not show here.
        if (common != null) {
            this.common.putAll(common);
        }
        if (extra != null) {
            this.extra.putAll(extra);
        }
        this.eventId = eventId;
    }

    public XMVideoViewReporter(String actionName, Map<String, Object> extra, int eventId) {
        this(actionName, null, extra, eventId);
    }

    public XMVideoViewReporter(String actionName, int eventId) {
        this(actionName, null, null, eventId);
    }

    @Override
    public String toString() {
        return "XMVideoViewReporter{" +
                "actionName='" + actionName + '\'' +
                ", common=" + common +
                ", extra=" + extra +
                ", eventId=" + eventId +
                '}';
    }
}
