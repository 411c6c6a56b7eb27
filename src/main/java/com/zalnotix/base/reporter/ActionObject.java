/*
 * Holds an action name and turns it, together with common and extra maps, into one Action whose
 * properties merge all of them. getAction stores the maps, builds the properties and keeps the
 * Action it returns, so isValueSet reports true only while a name is set and no Action has been
 * built yet.
 */
package com.zalnotix.base.reporter;

import android.text.TextUtils;

import com.lordara.base.app.DeviceUuid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ActionObject {
    String actionName;
    Map<String, Object> common;
    Map<String, Object> extra;

    private Action mAction;

    boolean mIsUseDefaultCommon;

    Action getAction(Map<String, Object> common, Map<String, Object> extra) {
        this.common = common;
        this.extra = extra;
        // ConcurrentHashMap rejects null keys and values, so every entry merged here must be
        // non-null.
        Map<String, Object> properties = new ConcurrentHashMap<>(5);
        // Merge order decides duplicates: default common data first, then common, then extra, so a
        // key in extra overrides the same key from earlier maps.
        if (mIsUseDefaultCommon)
            properties.putAll(EventReporter.getInstance().getCommonData());

        if (common != null)
            properties.putAll(common);
        if (extra != null)
            properties.putAll(extra);

        return this.mAction = new Action(actionName, properties);
    }

    /**
     * 名字设置即valid
     */
    boolean isValueSet() {
        return mAction == null && !TextUtils.isEmpty(actionName);
    }

    @Override
    public String toString() {
        return "ActionObject{" +
                "actionName='" + actionName + '\'' +
                ", common=" + common +
                ", extra=" + extra +
                ", mAction=" + mAction +
                '}';
    }

    public static class Action {
        Map<String, Object> properties;
        /**
         * 事件消息名
         */
        String action;
        String uuid;

        public Action() {
        }

        public Action(String action, Map<String, Object> properties) {
            this.properties = properties;
            this.action = action;
            // Without a context on EventReporter, the Action's uuid stays null.
            if (EventReporter.getInstance().getContext() != null)
                this.uuid = DeviceUuid.getUuid(EventReporter.getInstance().getContext());
        }

        @Override
        public String toString() {
            return "Action{" +
                    "properties=" + properties +
                    ", action='" + action + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

}
