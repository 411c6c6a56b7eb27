/*
 * Classifies slot and action type strings against fixed sets of literal keywords, picks a default
 * entry from an app list, and maps an action type to a display label. All methods are static and
 * hold no state; null or empty input yields false, null or an empty string.
 */
package com.lordara.video.search.business.main;

import android.text.TextUtils;

import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.Slot;

import java.util.List;

public class ActionUtils {

    /**
     * True only for a non-empty value that exactly matches one of thirteen case-sensitive
     * keywords, so "App" or "app " returns false.
     */
    public static boolean isAppSlotType(String slotType) {
        return !TextUtils.isEmpty(slotType) &&
                (slotType.equals("app") || slotType.equals("coverflow") || slotType.equals("picture") || slotType.equals("pure")
                        || slotType.equals("toggle") || slotType.equals("userInfo") || slotType.equals("hongbao")
                        || slotType.equals("lastplay") || slotType.equals("history") || slotType.equals("favor")
                        || slotType.equals("subject") || slotType.equals("foreground") || slotType.equals("record"));
    }

    /**
     * Its seven keywords are exactly the cases getActionName labels, so any type that passes this
     * check gets a non-empty name there.
     */
    public static boolean isSourceActionType(String actionType) {
        return !TextUtils.isEmpty(actionType) &&
                (actionType.equals("common") || actionType.equals("history") || actionType.equals("detail") ||
                        actionType.equals("subject") || actionType.equals("multisrc") || actionType.equals("cntv") || actionType.equals("news"));
    }

    /**
     * A single-element list returns that element whatever its type. With two or more elements, the
     * first whose type is "default" wins, else null. Example: [a(type=x)] gives a, but [a(type=x),
     * b(type=x)] gives null.
     */
    public static AppBean getDefaultApp(List<AppBean> list) {
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                return list.get(0);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    AppBean appBean = list.get(i);
                    if ("default".equals(appBean.type)) {
                        return appBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unknown action types fall through the switch and return "", just like a null slot or an
     * empty type.
     */
    public static String getActionName(Slot slot) {
        if (slot != null && !TextUtils.isEmpty(slot.actionType)) {
            String actionName = "";
            switch (slot.actionType) {
                case "common":
                    actionName = "通用跳转";
                    break;
                case "history":
                    actionName = "历史记录";
                    break;
                case "detail":
                    actionName = "第三方详情";
                    break;
                case "subject":
                    actionName = "专题";
                    break;
                case "multisrc":
                    actionName = "多源跳转";
                    break;
                case "cntv":
                    actionName = "CNTV";
                    break;
                case "news":
                    actionName = "看资讯";
                    break;
            }
            return actionName;
        }
        return "";
    }

}
