/*
 * Sends analytics events for user actions and states across the app's screens. The report methods
 * turn their arguments into a HashMap with Chinese field names, often adding the user name from
 * Session.getVipInfo(), and pass it to reportEvent with a fixed action name, most of them shaped
 * as page-kind-target. reportEvent wraps that map in a UDPEvent, adds a common-data map rebuilt
 * from Session on each call, and logs the pair when debug logging is on. setPageCommonData pushes
 * the same common fields into EventReporter as page-level data. Every method is static and the
 * class holds no state, so login and membership facts come from Session and QiYiUtil at the moment
 * of each call.
 */
package com.lordara.video.search.utils.reporting;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.SystemUtil;
import com.lordara.video.search.utils.VideoSourceUtils;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.UDPEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, and each method builds its own local map, so two calls never share or overwrite a
 * payload.
 */
public class DplusReportHelper {
    /**
     * Central send path for the report methods below. Each event carries the action name, a
     * common-data map that getCommonData builds fresh on every call, and the caller's map as extra
     * data. The debug line reads like [首页-点击-返回]:{分类=电影}, printing the map through its toString.
     */
    public static void reportEvent(String type, HashMap<String, Object> map) {
        // The builder chain sets action name, common data, extra map and reporter version, and
        // calls report() last, so the event is fully populated before it is handed off.
        new UDPEvent((short) 1036).addActionName(type).addCommonData(getCommonData()).addExtObj(map).setReporterVersion(3).report();
        // With the guard in place, the concatenation and the map's toString are skipped entirely
        // when debug logging is off.
        if (DebugLogger.isEnabled()) {
            LogUtils.log("DplusReporter", "[" + type + "]:" + map);
        }
    }

    /**
     * Registers the common fields as page-level data on the shared EventReporter instance. The map
     * holds the values Session returns at this call, and nothing here rebuilds it later, so call
     * this again after the session id, cluster or traffic source changes if the page data should
     * follow.
     */
    public static void setPageCommonData() {
        EventReporter.getInstance().setReporterPageCommon(getCommonData());
    }

    /**
     * Returns a new map on every call with five keys: session id, OS, audience cluster id and
     * name, and traffic source. Values are copied straight from the Session getters without
     * checks, and HashMap accepts null, so a missing value stays in the map as a null entry rather
     * than being dropped.
     */
    public static Map<String, Object> getCommonData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", Session.getSessionId());
        map.put("OS", Session.getOs());
        map.put("人群ID", Session.getClusterId());
        map.put("人群类型", Session.getClusterName());
        map.put("流量来源", Session.getSkipFrom());
        return map;
    }

    /**
     * The current mode is sent as 极速 when isFastMode is true and as 高级 otherwise.
     */
    public static void reportSwitchCancel(boolean isFastMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("当前模式", isFastMode ? "极速" : "高级");
        reportEvent("切换弹窗-点击-取消", map);
    }

    /**
     * Sends the same payload as reportSwitchCancel; only the action name differs, confirm instead
     * of cancel.
     */
    public static void reportSwitchConfirm(boolean isFastMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("当前模式", isFastMode ? "极速" : "高级");
        reportEvent("切换弹窗-点击-确认", map);
    }

    /**
     * status and loginUserName pass through unchanged, so the caller decides their wording.
     */
    public static void reportLoginStatus(String status, String loginUserName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("状态", status);
        map.put("用户名", loginUserName);
        reportEvent("哇视频-状态-登录", map);
    }

    /**
     * vipExpireDate is sent as the caller's string; no parsing or formatting happens here.
     */
    public static void reportAppLoggedIn(String appName, String member, String vipExpireDate) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("应用名", appName);
        map.put("会员", member);
        map.put("到期日期", vipExpireDate);
        reportEvent("应用-状态-已登录", map);
    }

    public static void reportJumpOtherAppInfo(String target, String pkgName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("跳转目的页", target);
        map.put("目的页明细", pkgName);
        reportEvent("跳转中间页-状态-其他App跳转信息", map);
    }

    /**
     * Confirm and back on the desktop popup both store the image URL under 图片url, so the two
     * events can be joined on that field.
     */
    public static void reportDesktopPopupConfirm(String imageUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("图片url", imageUrl);
        reportEvent("桌面弹窗-点击-确认", map);
    }

    public static void reportDesktopPopupBack(String imageUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("图片url", imageUrl);
        reportEvent("桌面弹窗-点击-返回", map);
    }

    /**
     * The three splash-screen reports share the 标题 key and differ only in action: confirm, skip,
     * and countdown finished.
     */
    public static void reportStartConfirm(String title) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("标题", title);
        reportEvent("启动画面-点击-确认", map);
    }

    public static void reportStartSkip(String title) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("标题", title);
        reportEvent("启动画面-点击-跳过", map);
    }

    public static void reportStartCountdownFinished(String title) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("标题", title);
        reportEvent("启动画面-状态-倒计时完毕", map);
    }

    public static void reportNavBarFocus(String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", category);
        reportEvent("首页-焦点-导航栏", map);
    }

    /**
     * slotID and columnID go in as boxed Integers and the rest as strings. A null columnDesc
     * throws NullPointerException at the split, before anything is reported.
     */
    public static void reportHomeSlotClick(int slotID, String position, String type, String navigation, String columnDesc, String columnDescTitle, int columnID) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("坑位ID", slotID);
        map.put("坑位标题", position);
        map.put("坑位跳转类型", type);
        map.put("导航名称", navigation);
        // Only the text before the first '#' is kept as the display title. For example, "热门推荐#abc"
        // gives "热门推荐", "#abc" gives an empty string, and a value with no '#' is kept whole.
        map.put("栏目显示标题", columnDesc.split("#")[0]);
        map.put("栏目名称", columnDescTitle);
        map.put("栏目ID", columnID);
        reportEvent("首页-点击-坑位", map);
    }

    public static void reportHomeBack(String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", category);
        reportEvent("首页-点击-返回", map);
    }

    public static void reportSignInSuccess() {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        // When Session has no VIP info, the user name falls back to an empty string and the event
        // is still sent. Many later reports repeat this pattern.
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("首页-状态-签到成功", map);
    }

    /**
     * Events with no fields of their own still pass an empty map, so the payload carries only the
     * action name and the common data.
     */
    public static void reportActivatePopupQuick() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("激活提示弹窗-点击-快速激活", map);
    }

    public static void reportExitGiveUp() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("退出提示-点击-退出了", map);
    }

    public static void reportExitKeepWatching() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("退出提示-点击-再转转", map);
    }

    public static void reportExitBack() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("退出提示-点击-返回", map);
    }

    public static void reportRankTabFocus(String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", category);
        reportEvent("热播榜-焦点-分屏TAB", map);
    }

    /**
     * videoID arrives as a String here and is stored as given.
     */
    public static void reportRankClick(String videoID, String videoName, String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", videoID);
        map.put("视频名称", videoName);
        map.put("分类", category);
        reportEvent("热播榜-点击-坑位", map);
    }

    public static void reportStarRankClick(String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("明星名称", videoName);
        reportEvent("明星排行榜-点击-坑位", map);
    }

    /**
     * videoID is stored as an Integer here, while the detail, history and favourite reports
     * convert it with String.valueOf. Consumers grouping by 视频ID therefore see both value types.
     */
    public static void reportStarDetailSlot(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", videoID);
        map.put("视频名称", videoName);
        reportEvent("明星详情-点击-坑位", map);
    }

    /**
     * The free space on the data partition and on the SD card is read from SystemUtil when this
     * runs, not when the download started. versionCode is stored as an Integer.
     */
    public static void reportInstallDownloadFailed(String installUrl, int versionCode, String name, String failReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("应用名称", name);
        map.put("应用链接", installUrl);
        map.put("失败原因", failReason);
        map.put("data的剩余空间", SystemUtil.getDataAvailableSize());
        map.put("sdcard的剩余空间", SystemUtil.getSdCardAvailableSize());
        map.put("应用版本号", versionCode);
        reportEvent("应用安装页-状态-下载应用失败", map);
    }

    /**
     * The version comes in as a String here, while reportInstallDownloadFailed takes an int
     * versionCode, so 应用版本号 varies in type between install events.
     */
    public static void reportInstallSuccess(String version, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("应用版本号", version);
        map.put("应用名称", name);
        reportEvent("应用安装页-状态-安装成功", map);
    }

    public static void reportInstallFailed(boolean isSlient, String version, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("安装类型", isSlient ? "系统安装" : "静默安装");
        map.put("应用版本号", version);
        map.put("应用名称", name);
        reportEvent("应用安装页-状态-安装失败", map);
    }

    /**
     * waitTime is stored as an Integer exactly as passed; no unit conversion happens here.
     */
    public static void reportInstallBack(int waitTime, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("等待时间", waitTime);
        map.put("应用名称", name);
        reportEvent("应用安装页-点击-返回", map);
    }

    public static void reportSearchTry(String videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", videoID);
        map.put("视频名称", videoName);
        reportEvent("搜索-点击-试试手气看好戏", map);
    }

    public static void reportSearchCategoryFocus(String category) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", category);
        reportEvent("搜索-焦点-结果分类", map);
    }

    /**
     * All three values pass through unchanged, so an empty keyword is sent as an empty string.
     */
    public static void reportSearchResultClick(String videoId, String videoName, String keyword) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", videoId);
        map.put("视频名称", videoName);
        map.put("关键词", keyword);
        reportEvent("搜索-点击-搜索结果", map);
    }

    public static void reportSearchHotWordClick(String hotWord) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("热词", hotWord);
        reportEvent("搜索-点击-热词", map);
    }

    public static void reportSearchHistoryClick(String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频名称", videoName);
        reportEvent("搜索-点击-搜索历史", map);
    }

    public static void reportRecommendSlotClick(String videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", videoID);
        map.put("视频名称", videoName);
        reportEvent("搜索-点击-推荐的视频坑位", map);
    }

    /**
     * videoID is converted with String.valueOf, so 视频ID is a string in the detail-page events, for
     * example 1024 becomes "1024".
     */
    public static void reportDetailFavorite(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("视频详情-点击-收藏", map);
    }

    /**
     * serialNo stays an Integer, while the video id beside it is converted to a string.
     */
    public static void reportDetailSource(String appName, int videoID, String videoName, int serialNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("应用名称", appName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("当前序号", serialNo);
        reportEvent("视频详情-点击-视频源", map);
    }

    /**
     * appName goes under 视频源名称 here, not under 应用名称 as in reportDetailSource.
     */
    public static void reportDetailVipPromoClick(String appName, int videoID, String videoName, String vipActUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频源名称", appName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("图片url", vipActUrl);
        reportEvent("视频详情-点击-会员卡促销图", map);
    }

    public static void reportStarRelatedClick(String starName, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("明星名字", starName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("视频详情-点击-相关明星", map);
    }

    /**
     * position is mapped to a platform name through VideoSourceUtils.getPlatformName before
     * anything is stored, so the event carries the name rather than the index.
     */
    public static void reportMemberPurchaseScanLogin(int position, int videoID, String videoName) {
        String type = VideoSourceUtils.getPlatformName(position);
        HashMap<String, Object> map = new HashMap<>();
        map.put("类型", type);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("会员购买-状态-扫码登录成功", map);
    }

    public static void reportMemberCardClick(String appName, int videoID, String videoName, String backgroundImgUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("类型", appName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("背景图url", backgroundImgUrl);
        // Login state here depends only on whether Session holds VIP info. reportVideoPlay uses
        // Session.isReady() for its own flag, so the two checks can disagree.
        map.put("哇视频登录状态", Session.getVipInfo() == null ? "未登录" : "已登录");
        reportEvent("会员购买-点击-会员卡", map);
    }

    public static void reportCouponClaim(String couponName, String canDiscount, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("优惠券类型", couponName);
        map.put("可以优惠的价格", canDiscount);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("会员购买-点击-领取优惠券", map);
    }

    /**
     * Sends the same four fields as reportCouponClaim. The different put order has no effect,
     * because HashMap does not keep insertion order.
     */
    public static void reportCouponSelect(String name, String canDiscount, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("优惠券类型", name);
        map.put("可以优惠的价格", canDiscount);
        reportEvent("会员购买-点击-选择优惠券", map);
    }

    /**
     * name is the coupon type and appName is stored under 类型, matching the keys used by the other
     * membership-purchase events.
     */
    public static void reportMemberConfirmPay(int videoID, String videoName, String name, String canDiscount, String appName) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("优惠券类型", name);
        map.put("可以优惠的价格", canDiscount);
        map.put("类型", appName);
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("会员购买-点击-确认支付", map);
    }

    /**
     * The user name is read from Session when this runs, so it reflects the account held at the
     * moment payment success is reported.
     */
    public static void reportPaySuccess(String appName, int videoID, String videoName) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("类型", appName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("会员购买-状态-支付成功", map);
    }

    public static void reportMemberCardActivate(String appName, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("类型", appName);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("会员购买-点击-激活会员卡", map);
    }

    public static void reportMemberCardSlotClick(String appName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("会员卡类型", appName);
        reportEvent("会员卡购买页-点击-坑位", map);
    }

    /**
     * The tab is stored under 频道 and the label under 标签名称, the same keys used by the other channel
     * focus and click events.
     */
    public static void reportChannelTabFocus(String tab, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        map.put("标签名称", name);
        reportEvent("频道-焦点-标签TAB", map);
    }

    public static void reportChannelFocus(String tab) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        reportEvent("频道-焦点-频道TAB", map);
    }

    public static void reportChannelSearchClick(String tab) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        reportEvent("频道-点击-搜索", map);
    }

    public static void reportChannelFilterClick(String tab) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        reportEvent("频道-点击-筛选", map);
    }

    public static void reportChannelCallCategoryFocus(String tab, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        map.put("标签名称", name);
        reportEvent("频道-焦点-唤出一级分类TAB", map);
    }

    /**
     * Area, category and era pass through as given; a filter the user left unset is sent however
     * the caller represents it.
     */
    public static void reportChannelPanelFilter(String tab, String area, String categroy, String time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("频道", tab);
        map.put("地区", area);
        map.put("类型", categroy);
        map.put("年代", time);
        reportEvent("频道-点击-面板筛选", map);
    }

    public static void reportChannelSlotClick(String tab, String name, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("频道", tab);
        map.put("标签名称", name);
        map.put("视频名称", videoName);
        reportEvent("频道-点击-坑位", map);
    }

    /**
     * The user name is supplied by the caller, not read from Session, so it can be recorded before
     * Session holds VIP info.
     */
    public static void reportPersonalQrLogin(String userName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", userName);
        reportEvent("个人中心-状态-扫二维码登录成功", map);
    }

    public static void reportPersonalFunctionFocus(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("功能名称", name);
        reportEvent("个人中心-焦点-功能TAB", map);
    }

    /**
     * Unlike most reports, this one and the coin, purchase-history and confirm or cancel logout
     * reports below send nothing, and log nothing, when Session has no VIP info.
     */
    public static void reportPersonalLogout() {
        VipInfoResp vipInfo = Session.getVipInfo();
        if (vipInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("用户名", vipInfo.getName());
            reportEvent("个人中心-点击-注销", map);
        }
    }

    public static void reportPersonalCoinClick() {
        VipInfoResp vipInfo = Session.getVipInfo();
        if (vipInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("用户名", vipInfo.getName());
            // The balance is stored exactly as getBalance returns it, with no formatting.
            map.put("哇币金额", vipInfo.getBalance());
            reportEvent("个人中心-点击-我的哇币", map);
        }
    }

    public static void reportPersonalPurchaseHistoryClick() {
        VipInfoResp vipInfo = Session.getVipInfo();
        if (vipInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("用户名", vipInfo.getName());
            reportEvent("个人中心-点击-购买历史", map);
        }
    }

    public static void reportPersonalConfirmLogout() {
        VipInfoResp vipInfo = Session.getVipInfo();
        if (vipInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("用户名", vipInfo.getName());
            reportEvent("个人中心-点击-确认注销", map);
        }
    }

    public static void reportPersonalCancelLogout() {
        VipInfoResp vipInfo = Session.getVipInfo();
        if (vipInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("用户名", vipInfo.getName());
            reportEvent("个人中心-点击-取消注销", map);
        }
    }

    /**
     * This event is sent even without VIP info. The name is read at call time, so if Session's VIP
     * info is already null by then, the name is an empty string.
     */
    public static void reportLogoutResult(boolean result) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("是否注销成功", result ? "是" : "否");
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("个人中心-状态-注销", map);
    }

    public static void reportPersonalCouponClick() {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("个人中心-点击-我的优惠券", map);
    }

    public static void reportMyCouponClick(String type, String canDiscount) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("优惠券类型", type);
        map.put("可以优惠的价格", canDiscount);
        reportEvent("我的优惠券-点击-优惠券", map);
    }

    public static void reportPurchaseHistoryActivate(String purchaseTime, String purchaseAmount, String levelName, int status) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("购买时间", purchaseTime);
        map.put("金额", purchaseAmount);
        map.put("会员类别", levelName);
        // status 1 maps to 已激活, 0 maps to 未激活, and any other value, such as 2 or -1, maps to 未知.
        map.put("状态", status == 1 ? "已激活" : status == 0 ? "未激活" : "未知");
        reportEvent("购买历史页面-点击-激活", map);
    }

    /**
     * Each flag becomes 是 when true and 否 when false.
     */
    public static void reportAppUpdateState(boolean isUpdate, boolean isInstall) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("是否需要升级", isUpdate ? "是" : "否");
        map.put("是否需要安装", isInstall ? "是" : "否");
        reportEvent("爱奇艺激活-状态-应用更新", map);
    }

    /**
     * errorCode and qrBrokenMode are stored as Integers, result becomes 是 or 否, and reason passes
     * through unchanged.
     */
    public static void reportTencentActivate(boolean result, String reason, int errorCode, int qrBrokenMode) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("是否激活成功", result ? "是" : "否");
        map.put("失败原因", reason);
        map.put("code", errorCode);
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("二维码破解方式", qrBrokenMode);
        reportEvent("腾讯激活弹窗-状态-腾讯激活", map);
    }

    /**
     * The payload matches reportNonQqLoginJumpCloud field for field; only the action name tells
     * the two dialogs apart.
     */
    public static void reportTencentJumpCloud(boolean download, boolean install) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("是否需要升级", download ? "是" : "否");
        map.put("是否需要安装", install ? "是" : "否");
        reportEvent("腾讯激活成功弹窗-点击-跳转到云视听", map);
    }

    public static void reportTencentBack() {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("腾讯激活成功弹窗-点击-返回", map);
    }

    public static void reportNonQqLoginJumpCloud(boolean download, boolean install) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("是否需要升级", download ? "是" : "否");
        map.put("是否需要安装", install ? "是" : "否");
        reportEvent("非QQ登录提示-点击-跳转到云视听", map);
    }

    /**
     * The failure reason passes through unchanged, and the user name falls back to an empty string
     * when there is no VIP info.
     */
    public static void reportNanguaActivateFailed(String failReason) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("失败原因", failReason);
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("南瓜激活-状态-激活失败", map);
    }

    public static void reportHistorySlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("历史记录-点击-坑位", map);
    }

    public static void reportFavoriteWatchSlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("收藏追看-点击-坑位", map);
    }

    /**
     * The parameters are named for videos, but their values are stored under the topic keys 专题ID
     * and 专题名称, as in reportChildTopicFavoriteSlotClick.
     */
    public static void reportTopicFavoriteSlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("专题ID", String.valueOf(videoID));
        map.put("专题名称", videoName);
        reportEvent("专题收藏-点击-坑位", map);
    }

    /**
     * The version field is a string literal in this method, not a value read from the installed
     * package at runtime.
     */
    public static void reportAboutUpdateClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("当前版本", "6.14.00");
        reportEvent("关于我们-点击-更新版本", map);
    }

    /**
     * The category is stored under 功能名称, the same key that reportPersonalFunctionFocus uses.
     */
    public static void reportChildFunctionCategoryFocus(String categroy) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("功能名称", categroy);
        reportEvent("少儿功能页-焦点-分类TAB", map);
    }

    public static void reportChildHistorySlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("少儿历史-点击-坑位", map);
    }

    public static void reportChildFavoriteSlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("少儿收藏-点击-坑位", map);
    }

    public static void reportChildTopicFavoriteSlotClick(int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("专题ID", String.valueOf(videoID));
        map.put("专题名称", videoName);
        reportEvent("少儿专题收藏-点击-坑位", map);
    }

    /**
     * Focus and click on an animated-star slot send identical fields and differ only in action
     * name.
     */
    public static void reportAnimStarSlotFocus(String starName, String categroy) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("明星", starName);
        map.put("分类", categroy);
        reportEvent("动画明星-焦点-坑位", map);
    }

    public static void reportAnimStarCategoryFocus(String categroy) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("分类", categroy);
        reportEvent("动画明星-焦点-分类", map);
    }

    public static void reportAnimStarSlotClick(String starName, String categroy) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("明星", starName);
        map.put("分类", categroy);
        reportEvent("动画明星-点击-坑位", map);
    }

    /**
     * Login and membership are only checked for app id 12 (Session) and app id 6 (QiYiUtil).
     * Every other app id reports both as false, whatever its real state.
     */
    public static void reportVideoPlay(boolean result, int videoId, String videoName, int appId, String appName, String videoSource, String skipError) {
        // Both flags are assigned in every branch, which lets the map entries below use them
        // without defaults. A new appId branch must assign both flags, or the method will not
        // compile.
        boolean logged;
        boolean isMember;
        if (appId == 12) {
            logged = Session.isReady();
            isMember = Session.isOrderFlag();
        } else if (appId == 6) {
            logged = QiYiUtil.isLoggedIn();
            isMember = QiYiUtil.isVip();
        } else {
            isMember = false;
            logged = false;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoId));
        map.put("视频名称", videoName);
        // 应用名称 is resolved from appId through AppUtils, while 来源 is the caller's appName, so the
        // two fields can hold different values.
        map.put("应用名称", AppUtils.getAppName(appId));
        map.put("来源", appName);
        map.put("影视分类", videoSource);
        map.put("跳转结果", result ? "成功" : "失败");
        // skipError is "detail#tab", the tab part being optional
        String[] skipErrors = skipError.split("#");
        // For example, "首页#电影" gives detail 首页 and tab 电影, and "首页#" gives tab "" because split
        // drops trailing empty parts. "a#b#c" splits into three parts, so its tab is also "" and
        // only "a" is kept. A null skipError throws NullPointerException before anything is
        // reported.
        String tabName = skipErrors.length == 2 ? skipErrors[1] : "";
        map.put("来源明细", skipErrors[0]);
        map.put("导航标签", tabName);
        map.put("是否登录该应用", logged ? "是" : "否");
        map.put("是否应用的会员", isMember ? "是" : "否");
        // This action name has no page-kind-target parts, unlike most events here.
        reportEvent("视频播放", map);
    }

    /**
     * Uses the same app id checks and skipError parsing as reportVideoPlay. Keep the two in step
     * so play and duration events can be matched.
     */
    public static void reportPlayDuration(int videoId, String videoName, int appId, int duration, String appName, String videoSource, String skipError) {
        boolean logged;
        boolean isMember;
        if (appId == 12) {
            logged = Session.isReady();
            isMember = Session.isOrderFlag();
        } else if (appId == 6) {
            logged = QiYiUtil.isLoggedIn();
            isMember = QiYiUtil.isVip();
        } else {
            isMember = false;
            logged = false;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("视频ID", String.valueOf(videoId));
        map.put("视频名称", videoName);
        map.put("应用名称", AppUtils.getAppName(appId));
        // duration is stored as an Integer in whatever unit the caller passes; no conversion
        // happens here.
        map.put("播放时长", duration);
        map.put("来源", appName);
        map.put("影视分类", videoSource);
        // skipError is "detail#tab", the tab part being optional
        String[] skipErrors = skipError.split("#");
        // For example, "首页#电影" gives 来源明细 首页 and 导航标签 电影, so a play event and its duration event
        // carry matching source fields.
        String tabName = skipErrors.length == 2 ? skipErrors[1] : "";
        map.put("来源明细", skipErrors[0]);
        map.put("导航标签", tabName);
        map.put("是否登录该应用", logged ? "是" : "否");
        map.put("是否应用的会员", isMember ? "是" : "否");
        reportEvent("播放时长", map);
    }

    public static void reportFansPopupBack() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("吸粉弹出框-点击-返回", map);
    }

    public static void reportFansRedPacketClaim() {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        reportEvent("吸粉弹出框-状态-成功领取红包", map);
    }

    public static void reportQrSignInBack() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("扫码签到-点击-返回", map);
    }

    /**
     * isNew becomes 是 or 否, and the user name falls back to an empty string when there is no VIP
     * info.
     */
    public static void reportQrSignInSuccess(boolean isNew) {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("用户名", vipInfo == null ? "" : vipInfo.getName());
        map.put("是否新用户", isNew ? "是" : "否");
        reportEvent("扫码签到-状态-签到成功", map);
    }

    /**
     * Version numbers are converted to strings, so 新版本号 and 旧版本号 are strings in every
     * upgrade-prompt event; for example, 42 is sent as "42".
     */
    public static void reportUpgradePromptQuick(int newVersion, int oldVersion, boolean isForce) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("新版本号", String.valueOf(newVersion));
        map.put("旧版本号", String.valueOf(oldVersion));
        map.put("是否强制升级", isForce ? "是" : "否");
        reportEvent("升级提示-点击-快速升级", map);
    }

    public static void reportUpgradePromptRefuse(int newVersion, int oldVersion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("新版本号", String.valueOf(newVersion));
        map.put("旧版本号", String.valueOf(oldVersion));
        reportEvent("升级提示-点击-残忍拒绝", map);
    }

    public static void reportUpgradePromptBack(int newVersion, int oldVersion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("新版本号", String.valueOf(newVersion));
        map.put("旧版本号", String.valueOf(oldVersion));
        reportEvent("升级提示-点击-返回", map);
    }

    /**
     * The exposure event carries only the new version and the force flag, not the old version that
     * the click events include.
     */
    public static void reportExposureUpgradePrompt(int newVersion, boolean isForce) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("新版本号", String.valueOf(newVersion));
        map.put("是否强制升级", isForce ? "是" : "否");
        reportEvent("曝光-升级提示", map);
    }

    /**
     * keywordType passes through unchanged, while videoID is converted to a string.
     */
    public static void reportGeneralSearchResultClick(String keyword, String keywordType, int videoID, String videoName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("关键词", keyword);
        map.put("关键词类型", keywordType);
        map.put("视频ID", String.valueOf(videoID));
        map.put("视频名称", videoName);
        reportEvent("通用搜索结果页-点击-搜索结果", map);
    }

    public static void reportGeneralSearchBack(String keyword, String keywordType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("关键词", keyword);
        map.put("关键词类型", keywordType);
        reportEvent("通用搜索结果页-点击-返回", map);
    }

    /**
     * Login state here depends only on whether Session holds VIP info, the same test that
     * reportMemberCardClick uses.
     */
    public static void reportLotteryEnter() {
        VipInfoResp vipInfo = Session.getVipInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("哇视频登录状态", vipInfo == null ? "未登录" : "已登录");
        reportEvent("抽奖活动弹窗-点击-进入抽奖", map);
    }

    /**
     * The activity-page events in this group send empty maps, so the action name is the only thing
     * that tells them apart.
     */
    public static void reportActivityHomeLottery() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("活动主页-点击-抽奖", map);
    }

    public static void reportExposureWinDialog() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("曝光-获奖信息弹窗", map);
    }

    public static void reportActivityHomeBack() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("活动主页-点击-返回", map);
    }

    /**
     * This exit-prompt pair uses different action names from reportExitGiveUp and
     * reportExitKeepWatching, although both pairs report under the 退出提示 page.
     */
    public static void reportExitHeartlessExit() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("退出提示-点击-狠心退出", map);
    }

    public static void reportExitContinueLottery() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("退出提示-点击-继续抽奖", map);
    }

    public static void reportExposureActivityScanLogin() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("曝光-活动扫码登录", map);
    }

    public static void reportActivityScanLoginSuccess() {
        HashMap<String, Object> map = new HashMap<>();
        reportEvent("活动扫码登录-状态-登录成功", map);
    }

    /**
     * The download failure and the unzip failure of the activity resource pack are separate
     * actions with the same single reason field.
     */
    public static void reportLotteryDownloadFailed(String failReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("失败原因", failReason);
        reportEvent("抽奖活动-状态-下载活动资源包失败", map);
    }

    public static void reportLotteryUnzipFailed(String failReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("失败原因", failReason);
        reportEvent("抽奖活动-状态-解压活动资源包失败", map);
    }

    /**
     * The user name here is the caller-supplied name, not the Session VIP name that most other
     * reports use.
     */
    public static void reportYoujiActivateFailed(String youjiName, String errorReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("失败原因", errorReason);
        map.put("用户名", youjiName);
        reportEvent("优酷激活-状态-激活失败", map);
    }
}
