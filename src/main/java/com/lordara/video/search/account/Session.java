package com.lordara.video.search.account;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.SystemPropUtils;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.data.FansPopupResp;
import com.lordara.video.search.data.HotSearchResp;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.bean.PrevItem;
import com.lordara.video.search.data.bean.RelaxTime;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.UpdateOrdersEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.QiYiUtil;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.SystemUtil;
import com.lordara.video.search.utils.request.BannerRequester;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide login and config state in static fields, with no locking. Several values reload
 * lazily from preferences. Setters write preferences first, then memory.
 */
public class Session {

    private static boolean loggedIn = false;
    private static HotSearchResp hotSearchResp;
    private static FansPopupResp fansPopupResp;// 粉丝弹窗数据
    private static LoginResp loginResp; // 登录请求数据
    private static VipInfoResp vipInfo; // VIP信息数据
    private static ActivityResp activityResp; // 活动信息数据

    /**
     * Zero or less means not read yet. If the total memory in MB read here is also zero or less,
     * it is re-read on every call.
     */
    public static int getTotalMemoryMb() {
        if (totalMemoryMb <= 0) {
            totalMemoryMb = SystemUtil.getTotalMemoryMb();
        }
        return totalMemoryMb;
    }

    /**
     * Loaded from preferences on first use. An empty stored string leaves it null, and a null is
     * retried on the next call.
     */
    public static VipInfoResp getVipInfo() {
        if (vipInfo == null) {
            String text = SpHelper.getInstance().getString("VipInfo");
            if (!TextUtils.isEmpty(text)) {
                vipInfo = new Gson().fromJson(text, VipInfoResp.class);
            }
        }
        return vipInfo;
    }

    public static void setVipInfo(VipInfoResp info) {
        boolean hasNewVal = info != null;
        // Computed before the field is cleared. getVipInfo may load from preferences, so a stored
        // value also counts as an old one.
        boolean hasOldVal = getVipInfo() != null && info == null;
        if (info == null) {
            SpHelper.getInstance().putString("VipInfo", "");
            vipInfo = null;
        } else {
            SpHelper.getInstance().putString("VipInfo", new Gson().toJson
                    (info));
            vipInfo = info;
        }

        // Banners are re-requested and a LoginEvent posted on every non-null set, and on clearing
        // a value that existed. Clearing when nothing was stored does neither.
        if (hasNewVal || hasOldVal) {
            new BannerRequester().requestBanners();
            EventBus.getDefault().post(new LoginEvent(info));
        }
    }

    public static ActivityResp getActivityInfo() {
        if (activityResp == null) {
            String text = SpHelper.getInstance().getString("AttInfo");
            if (!TextUtils.isEmpty(text)) {
                activityResp = new Gson().fromJson(text, ActivityResp.class);
            }
        }
        return activityResp;
    }

    public static void setActivityInfo(ActivityResp info) {
        if (info == null) {
            SpHelper.getInstance().putString("AttInfo", "");
            activityResp = null;
        } else {
            SpHelper.getInstance().putString("AttInfo", new Gson().toJson
                    (info));
            activityResp = info;
        }
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean logged) {
        loggedIn = logged;
    }

    public static HotSearchResp getHotSearchResp() {
        return hotSearchResp;
    }

    public static void setHotSearchResp(HotSearchResp hotSearchResp) {
        LogUtils.log("WaSession", hotSearchResp == null ? "HotSearchResp is null" : hotSearchResp.toString());
        Session.hotSearchResp = hotSearchResp;
    }

    private static String sessionId = "";
    private static String os = "";
    private static String deviceId = "";
    private static String extraInfo = "";

    private static String uuid = "";
    private static int totalMemoryMb = 0;

    /**
     * Read once from the system property. An empty result falls back to "yunos".
     */
    public static String getOs() {
        if (TextUtils.isEmpty(os)) {
            os = SystemPropUtils.get("ro.linkin.os");
            if (TextUtils.isEmpty(os)) {
                os = "yunos";
            }
            LogUtils.log("WaSession.getOs", os);
        }
        return os;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtils.getUuid(MainApplication.getContext());
        }

        return deviceId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        Session.sessionId = sessionId;
    }

    public static void setUuid(String uuid) {
        Session.uuid = uuid;
        LogUtils.log("WaSession", "setUuid: " + uuid);
    }

    private static int clusterId = 0;
    private static String clusterName = "";
    private static String skipFrom = "";

    /**
     * Zero or less reloads from preferences on each call.
     */
    public static int getClusterId() {
        if (clusterId <= 0) {
            clusterId = SpHelper.getInstance().getInt("ClusterId");
        }
        return clusterId;
    }

    public static String getClusterName() {
        if (TextUtils.isEmpty(clusterName)) {
            clusterName = SpHelper.getInstance().getString("ClusterName");
        }
        return clusterName;
    }

    /**
     * A null response resets the cluster to id 0 and an empty name. Common report data is
     * refreshed after the saves so it sees the new values.
     */
    public static void updateCluster(NaviResp navi) {
        if (navi == null) {
            saveClusterId(0);
            saveClusterName("");
        } else {
            saveClusterId(navi.clusterId);
            saveClusterName(navi.clusterName);
        }
        DplusReportHelper.setPageCommonData();
    }

    private static void saveClusterId(int clusterId) {
        SpHelper.getInstance().putInt("ClusterId", clusterId);
        Session.clusterId = clusterId;
    }

    private static void saveClusterName(String name) {
        SpHelper.getInstance().putString("ClusterName", name);
        Session.clusterName = name;
    }

    public static String getSkipFrom() {
        if (TextUtils.isEmpty(skipFrom)) {
            skipFrom = SpHelper.getInstance().getString("SkipFrom");
        }
        return skipFrom;
    }

    /**
     * Null is stored as an empty string. An empty value is then re-read from preferences by
     * getSkipFrom.
     */
    public static void setSkipFrom(String skipFrom) {
        if (skipFrom == null) {
            skipFrom = "";
        }
        SpHelper.getInstance().putString("SkipFrom", skipFrom);
        Session.skipFrom = skipFrom;
    }


    private static List<OrderInfo> orderInfos;

    public static List<OrderInfo> getOrderInfos() {
        return orderInfos;
    }

    /**
     * Only a non-null list posts UpdateOrdersEvent; clearing is silent.
     */
    public static void setOrderInfos(List<OrderInfo> orderInfos) {
        Session.orderInfos = orderInfos;
        if (orderInfos != null) {
            EventBus.getDefault().post(new UpdateOrdersEvent());
        }
    }


    private static boolean orderFlag = false;

    public static boolean isOrderFlag() {
        return orderFlag;
    }

    public static void setOrderFlag(boolean orderFlag) {
        Session.orderFlag = orderFlag;
    }


    /**
     * Never assigned in this class, so it stays false here.
     */
    private static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static void setExtraInfo(String extraInfo) {
        Session.extraInfo = extraInfo;
    }

    /*粉丝弹窗信息*/
    public static FansPopupResp getFansPopupResp() {
        if (fansPopupResp == null) {
            String text = SpHelper.getInstance().getString("PLoginInfo");
            if (!TextUtils.isEmpty(text)) {
                fansPopupResp = new Gson().fromJson(text, FansPopupResp.class);
            }
        }
        return fansPopupResp;
    }

    public static void setFansPopupResp(FansPopupResp info) {
        if (info == null) {
            SpHelper.getInstance().putString("PLoginInfo", "");
        } else {
            SpHelper.getInstance().putString("PLoginInfo", new Gson().toJson
                    (info));
        }
        fansPopupResp = info;
    }

    /* 登录请求信息 */
    public static LoginResp getLoginResp() {
        if (loginResp == null) {
            String text = SpHelper.getInstance().getString("LoginInfo");
            if (!TextUtils.isEmpty(text)) {
                loginResp = new Gson().fromJson(text, LoginResp.class);
            }
        }
        return loginResp;
    }

    public static void setLoginResp(LoginResp info) {
        if (info == null) {
            SpHelper.getInstance().putString("LoginInfo", "");
        } else {
            SpHelper.getInstance().putString("LoginInfo", new Gson().toJson(info));
        }
        loginResp = info;
    }


    /**
     * Clears login caches, VIP card groups, orders, QiYi state, fans popup and login response.
     * Clearing the order list posts no event.
     */
    public static void resetSession() {
        clearLoginCache();
        vipCardsByType.clear();
        setOrderInfos(null);
        QiYiUtil.setVip(false);
        QiYiUtil.setLoggedIn(false);
        QiYiUtil.setVipDate("");
        setFansPopupResp(null);
        setLoginResp(null);
    }

    /**
     * Clears the stored strings and memory VIP info directly, bypassing setVipInfo, so no banner
     * request or LoginEvent follows. loginResp and fansPopupResp in memory stay until their
     * setters run.
     */
    public static void clearLoginCache() {
        SpHelper.getInstance().putString("VipInfo", "");
        SpHelper.getInstance().putString("LoginInfo", "");
        SpHelper.getInstance().putString("PLoginInfo", "");
        SpHelper.getInstance().putString("VipInfo", "");
        vipInfo = null;
        setLoggedIn(false);
    }

    /**
     * Round-robin that returns the first entry's text and moves that entry to the end of the same
     * list. For example, [A,B,C] returns A's text and leaves [B,C,A]. A null or empty list gives
     * "".
     */
    public static String nextRelaxTime() {
        String time = "";
        List<RelaxTime> relaxTimes = Session.getRelaxTimes();
        if (relaxTimes != null && relaxTimes.size() > 0) {
            RelaxTime relaxTime = relaxTimes.get(0);
            time = relaxTime.getText();

            relaxTimes.remove(0);
            relaxTimes.add(relaxTime);
            Session.setRelaxTimes(relaxTimes);
        }
        return time;
    }

    private static List<RelaxTime> relaxTimes;

    public static List<RelaxTime> getRelaxTimes() {
        return relaxTimes;
    }

    public static void setRelaxTimes(List<RelaxTime> relaxTimes) {
        Session.relaxTimes = relaxTimes;
    }

    private static SparseArray<List<VipCard>> vipCardsByType = new SparseArray<>();
    private static int defaultCardType = -1;

    /**
     * A missing type returns a new empty list that is not stored, so adding to it changes nothing
     * held here.
     */
    public static List<VipCard> getVipCards(int type) {
        List<VipCard> cards = vipCardsByType.get(type);
        LogUtils.log("WaSession.getVipCards", type + ":" + cards);
        if (cards == null) {
            cards = new ArrayList<>();
        }

        return cards;
    }

    /**
     * cards must not be null, since toString is called for the log.
     */
    public static void setVipCards(int type, List<VipCard> cards) {
        LogUtils.log("WaSession.setVipCards", type + ":" + cards.toString());
        vipCardsByType.put(type, cards);
    }

    /**
     * Groups the cards by type and also stores the full list under key 0, which overwrites any
     * group for type 0. For example, types 1,1,2 give 1 -> two cards, 2 -> one, 0 -> all three.
     */
    public static void groupVipCards(List<VipCard> vipCards) {
        vipCardsByType.clear();
        for (VipCard vipCard : vipCards) {
            List<VipCard> item = vipCardsByType.get(vipCard.type);
            if (item == null) {
                item = new ArrayList<>();
            }
            item.add(vipCard);
            LogUtils.log("WaSession.setVipCards", vipCard.type + ":" + item.size());
            vipCardsByType.put(vipCard.type, item);
        }

        vipCardsByType.put(0, vipCards);
    }

    private static List<PrevItem> prevItems; // 布局预览条目

    public static List<PrevItem> getPrevItems() {
        return prevItems;
    }

    public static void setPrevItems(List<PrevItem> items) {
        prevItems = items;
    }

    /*
     * 爱奇艺/腾讯拉新活动信息（旧版首页只打点一次）。Empty until a reply sets them.
     */
    private static String iqiyiPromotionInfo = "";
    private static boolean iqiyiPromotionActive = false;
    private static boolean tencentPromotion = false;

    public static boolean hasIqiyiPromotion() {
        return !TextUtils.isEmpty(iqiyiPromotionInfo);
    }

    public static boolean isIqiyiPromotionActive() {
        return iqiyiPromotionActive;
    }

    public static String getIqiyiPromotionInfo() {
        return iqiyiPromotionInfo;
    }

    public static void setIqiyiPromotion(String info, boolean active) {
        iqiyiPromotionInfo = info == null ? "" : info;
        iqiyiPromotionActive = active;
    }

    public static boolean hasTencentPromotion() {
        return tencentPromotion;
    }

    public static void setTencentPromotion(boolean promotion) {
        tencentPromotion = promotion;
    }

}
