package com.lordara.base.device;

/**
 * Tells the TV operating system from the properties its builds set.
 */
class OsChecker {

    static boolean isAliyun() {
        return !StringUtil.isEmpty(SystemPropUtils.get("ro.yunos.version", ""));
    }

    static boolean isLinkin() {
        return !StringUtil.isEmpty(SystemPropUtils.get("ro.linkin.version", ""));
    }
}
