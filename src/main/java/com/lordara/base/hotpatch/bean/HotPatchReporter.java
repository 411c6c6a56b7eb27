package com.lordara.base.hotpatch.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 热修复结果上报的内容: the action name, the common data and the extra data of the UDP event.
 */
public class HotPatchReporter {
    public String actionName;
    public Map<String, Object> commonData = new HashMap<>();
    public Map<String, Object> extraData = new HashMap<>();

    public HotPatchReporter(String actionName) {
        this.actionName = actionName;
    }
}
