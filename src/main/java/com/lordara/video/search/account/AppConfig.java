package com.lordara.video.search.account;

import com.lordara.video.search.utils.PriceUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * Keys of the config values read below. A new list is built on each call.
     */
    public static List<String> getConfigKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("recommend_interval");
        keys.add("if_show_exit_window");
        keys.add("if_auto_sign");
        keys.add("slient_aidl_retry_time");
        keys.add("if_local_weight");
        keys.add("if_replace_multisource_to_details");
        keys.add("search_tip");
        keys.add("push_to_TV_waiting_time");
        keys.add("skip_tencent_login_action_id");
        keys.add("switch_Tencent_activation_crack");
        keys.add("search_portal_tip");
        return keys;
    }

    /**
     * 获取推荐内容轮换间隔
     *
     * @return 推荐内容轮换间隔，默认30
     */
    public static int getRecommendInterval() {
        // A parsed value of zero or less falls back to 30.
        int interval = PriceUtils.parseInt(SpHelper.getInstance().getString("recommend_interval", "30"));
        return interval <= 0 ? 30 : interval;
    }

    /**
     * 获取是否显示退出弹窗
     *
     * @return 是否显示退出弹窗
     */
    public static boolean isShowExitWindow() {
        // Only "true" in any letter case enables it. Any other stored text disables it, and a
        // missing key counts as true.
        return "true".equalsIgnoreCase(SpHelper.getInstance().getString("if_show_exit_window", "true"));
    }

    /**
     * 获取是否自动签到
     *
     * @return 是否自动签到
     */
    public static boolean isAutoSign() {
        return "true".equalsIgnoreCase(SpHelper.getInstance().getString("if_auto_sign", "true"));
    }

    /**
     * 是否替换多版本为详情进入
     *
     * @return 是否替换多版本为详情进入
     */
    public static boolean isReplaceMultisourceToDetails() {
        // Off unless the stored value is "true" in any letter case.
        return "true".equalsIgnoreCase(SpHelper.getInstance().getString("if_replace_multisource_to_details", "false"));
    }

    /**
     * 获取输入框默认推荐文字
     *
     * @return 输入框默认推荐文字
     */
    public static String getSearchTip() {
        return SpHelper.getInstance().getString("search_tip", "输入\"FNDXN\"搜索\"愤怒的小鸟\"");
    }

    /**
     * 获取推送到电视等待时间
     *
     * @return 推送到电视等待时间，默认10
     */
    public static int getPushToTvWaitingTime() {
        // A parsed value of zero or less falls back to 10.
        int time = PriceUtils.parseInt(SpHelper.getInstance().getString("push_to_TV_waiting_time", "10"));
        return time <= 0 ? 10 : time;
    }

    /**
     * 获取腾讯行为：免登直达, action_id
     */
    public static String getSkipTencentLoginActionId() {
        return SpHelper.getInstance().getString("skip_tencent_login_action_id", "53");
    }

    /**
     * 获取腾讯激活码破解开关
     */
    public static boolean isTencentActivationCrack() {
        return "1".equals(SpHelper.getInstance().getString("switch_Tencent_activation_crack", "2"));
    }

    /**
     * 获取搜索引导栏默认搜索文案
     *
     * @return 获取搜索引导栏默认搜索文案
     */
    public static String getSearchPortalTip() {
        return SpHelper.getInstance().getString("search_portal_tip", "搜索你喜欢的");
    }

}
