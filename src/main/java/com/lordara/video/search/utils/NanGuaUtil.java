/*
 * Caches the member state that MemberInfoProvider reports for the NanGua app and offers helpers
 * that launch that app or its activation flow. syncState is the only writer of the four static
 * fields: it queries the member, stores login, VIP, phone and end date, and can also report the
 * login. Until syncState runs, the getters return the defaults (false and empty strings).
 * showActiveDialog chooses between the install screen, a login prompt that launches the app
 * through skipToNanGua, and the activation dialog, based on install state and the cached login
 * flag.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.content.Intent;

import com.lordara.video.dispatcher.MemberInfoProvider;
import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.dispatcher.bean.UserInfo;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.business.vip.NanGuaActiveDialog;
import com.lordara.video.search.data.event.NanGuaEvent;
import com.lordara.video.search.player.ui.ActivateInstallActivity;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.base.device.PackageUtils;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NanGuaUtil {

    /**
     * Written only by the private setters called from syncState. When no member is found, only
     * loggedIn is reset, and vip, phone and vipEndDate keep whatever the last successful sync
     * stored.
     */
    private static boolean loggedIn = false, vip = false;
    private static String vipEndDate = "", phone = "";

    public static void syncState(boolean reportLogin) {
        UserInfo user = MemberInfoProvider.queryMember();
        setLoggedIn(user != null);
        if (user != null) {
            // Only status 2 counts as VIP, and every other status value is stored as non-VIP.
            boolean isVip = (user.getStatus() == 2);
            setVip(isVip);
            setPhone(user.getPhone());
            setVipEndDate(user.getEndDate());
            LogUtils.log("NanGuaUtil", "phone : " + user.getPhone()
                    + " ; isVip : " + isVip
                    + " ; vipStartDate : " + user.getStartDate()
                    + " ; vipEndDate : " + user.getEndDate());
            // The login report is sent only when a member exists and the caller asked for it, so a
            // sync with reportLogin false just refreshes the cached state.
            if (reportLogin) {
                DplusReportHelper.reportAppLoggedIn("南瓜", isVip ? "是" : "否", user.getEndDate());
            }
        } else {
            LogUtils.log("NanGuaUtil", "南瓜未登录");
        }
    }

    /**
     * Parses the cached end date as "yyyy.MM.dd" in the default time zone and returns epoch
     * seconds at that day's midnight. An empty, null or differently formatted date throws inside
     * the try, is logged, and gives 0.
     */
    public static int getVipEndSeconds() {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            result = (int) (sdf.parse(getVipEndDate()).getTime() / 1000);
        } catch (Exception e) {
            LogUtils.log("NanGuaUtil", e.toString());
        }
        return result;
    }

    /**
     * 读取南瓜电影应用包对应的信息
     */
    public static String getSavedCode() {
        // The value returned is the installed version name of the package that AppUtils maps to id
        // 21, not a stored code.
        String version = PackageUtils.getVersionNameOf(MainApplication.getContext(), AppUtils.getPkgName(21));
        return version;
    }

    public static void showActiveDialog(Context context, String cover, String code, String title) {
        // The login check reads the cached flag, so it is only current if syncState has run since
        // the last login change.
        if (AppUtils.isInstalledAtVersion(21, 51)) {
            if (NanGuaUtil.isLoggedIn()) {
                new NanGuaActiveDialog(context, cover, code, title).show();
            } else {
                // When not logged in, the user gets a toast, the app is launched so they can log
                // in, and a NanGuaEvent is posted for any subscribers.
                ToastUtils.showShortDirect("请先登录南瓜电影");
                NanGuaUtil.skipToNanGua();
                EventBus.getDefault().post(new NanGuaEvent());
            }
        } else {
            // If the install check fails, the install and activation screen opens with AppId 21
            // instead of the dialog.
            Intent intent = new Intent(context, ActivateInstallActivity.class);
            intent.putExtra("AppId", 21);
            context.startActivity(intent);
        }
    }

    public static void skipToNanGua() {
        VideoInfo videoInfo = new VideoInfo(999);
        // Start and success are no-ops, and only a failed launch gives the user feedback.
        PlayerHelper.INSTANCE.skip(videoInfo, new VideoCallback() {
            @Override
            public void onStart(VideoInfo videoInfo) {

            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {

            }

            @Override
            public void onFailure(VideoInfo videoInfo) {
                ToastUtils.showShort("跳转南瓜电影失败，请稍后重试");
            }
        });
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    private static void setLoggedIn(boolean loggedIn) {
        NanGuaUtil.loggedIn = loggedIn;
    }

    public static boolean isVip() {
        return vip;
    }

    private static void setVip(boolean vip) {
        NanGuaUtil.vip = vip;
    }

    public static String getVipEndDate() {
        return vipEndDate;
    }

    private static void setVipEndDate(String vipEndDate) {
        NanGuaUtil.vipEndDate = vipEndDate;
    }

    public static String getPhone() {
        return phone;
    }

    private static void setPhone(String phone) {
        NanGuaUtil.phone = phone;
    }
}
