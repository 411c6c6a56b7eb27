/*
 * Tracks the QiyiManager account state and runs activation-code checks and card launches for app
 * id 6. checkLoginStatus queries the account asynchronously, and its callback is the normal writer
 * of the three static fields, though the public setters let other code overwrite them.
 * checkOrderState turns the activation result into an OrderCallback state and always reports the
 * outcome through ActCardRequester, whether it succeeded or failed. skipWithCardSn either launches
 * through PlayerHelper or, if the install state is not 4, routes to ActivateInstallActivity with
 * the card number. getVipDateSeconds converts the cached date into epoch seconds.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.base.LoadingDialog;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.player.ui.ActivateInstallActivity;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.ActCardRequester;
import com.velreren.tv.client.feature.account.VipInfo;
import com.zalnotix.qiyi.QiyiManager;
import com.zalnotix.qiyi.callback.StatusCallback;
import com.zalnotix.qiyi.callback.VipCallback;
import com.zalnotix.qiyi.result.StatusInfo;
import com.zalnotix.qiyi.result.VipInfoHolder;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QiYiUtil {
    private static boolean loggedIn = false; //是否已经登录爱奇艺
    private static boolean vip = false; //是否是Vip
    private static String vipDate = ""; //VIP到期日期

    /**
     * The result arrives later in a callback, so reads made right after this call still see the
     * previous values.
     */
    public static void checkLoginStatus(Context context) {

        QiyiManager.getInstance(context).queryAccount(new VipCallback() {
            @Override
            public void onVipInfo(VipInfoHolder holder) {
                VipInfo vipInfo = holder.vipInfo;
                // Login depends only on code 1, and VIP also needs a non-null vipInfo. A non-VIP
                // stores an empty date, so getVipDateSeconds then returns 0.
                boolean isLogin = holder.code == 1;
                boolean isVip = vipInfo != null && vipInfo.isVip();
                String vipDate = isVip ? vipInfo.getVipDate() : "";
                setLoggedIn(isLogin);
                setVip(isVip);
                setVipDate(vipDate);
                if (isLogin) {
                    DplusReportHelper.reportAppLoggedIn("爱奇艺", isVip ? "是" : "否", vipDate);
                }
                LogUtils.log("QiYiUtil", "isLogin = " + isLogin + ", isVip = " + isVip + ", vipDate = " + vipDate);
            }

            @Override
            public void onError(String errMsg) {
                // On error, login and VIP are cleared but vipDate keeps its last value.
                LogUtils.log("QiYiUtil", "errMsg = " + errMsg);
                setVip(false);
                setLoggedIn(false);
            }
        });
    }

    /**
     * info must be non-null because info.code is read before the query is sent. callback may be
     * null.
     */
    public static void checkOrderState(Context context, OrderInfo info, OrderCallback callback) {

        QiyiManager.getInstance(context).checkActivation(info.code, new StatusCallback() {
                    @Override
                    public void onStatus(StatusInfo status) {

                        String stateCode = status.message;
                        int resultCode = status.type;
                        // Builds the state that OrderCallback documents: success gives 0, "Q00303"
                        // gives 1, "Q00305" gives 2, "Q00107", "Q00302" or "Q00306" gives 3, and
                        // any other message gives -1. For example, success false with message
                        // "Q00302" yields 3. The -1 here is the same value onError uses.
                        int state = status.success ? 0
                                : "Q00303".equals(stateCode) ? 1
                                : "Q00305".equals(stateCode) ? 2
                                : "Q00107".equals(stateCode)
                                        || "Q00302".equals(stateCode)
                                        || "Q00306".equals(stateCode) ? 3 : -1;

                        LogUtils.log("QiYiUtil", "resultCode=" + resultCode + ",state=" + status.success + ",stateCode=" + stateCode);

                        if (callback != null) {
                            callback.onResult(state);
                        }
                        // The server report is sent even when callback is null, and it includes
                        // the raw type and message along with the mapped state.
                        ActCardRequester requester = new ActCardRequester();
                        requester.requestActCard(info.orderID, info.code, state, resultCode, stateCode);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.log("QiYiUtil", "checkCodeState onError:" + error);
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                        ActCardRequester requester = new ActCardRequester();
                        // On the error path the state and result code are both -1 and the message
                        // is empty.
                        requester.requestActCard(info.orderID, info.code, -1, -1, "");
                    }
                });
    }

    public static void skipWithCardSn(Context context, String cardSn) {
        // Only install state 4 launches directly, and every other state goes to the install
        // screen.
        int installState = AppUtils.getInstallState(6, 54024, 56876);
        if (installState == 4) {
            // The loading dialog is shown on onStart and dismissed on either success or failure,
            // so it does not stay on screen after a failed launch.
            LoadingDialog loadingDialog = new LoadingDialog(context);
            VideoInfo videoInfo = new VideoInfo(cardSn);
            PlayerHelper.INSTANCE.skip(videoInfo, new VideoCallback() {
                @Override
                public void onStart(VideoInfo videoInfo) {
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(VideoInfo videoInfo) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(VideoInfo videoInfo) {
                    ToastUtils.showShort("打开失败，请稍后重试");
                    loadingDialog.dismiss();
                }
            });
        } else {
            // The card number is passed along so the install and activation flow can continue with
            // the same card.
            Intent intent = new Intent(context, ActivateInstallActivity.class);
            intent.putExtra("AppId", 6);
            intent.putExtra("CardSn", cardSn);
            context.startActivity(intent);
        }
    }

    /**
     * Expects the "yyyy年MM月dd日" format and returns epoch seconds at local midnight. An empty date
     * skips parsing and returns 0, and a date that fails to parse is logged and also returns 0.
     */
    public static int getVipDateSeconds() {
        int result = 0;
        String vipDate = getVipDate();
        if (!TextUtils.isEmpty(vipDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                result = (int) (sdf.parse(vipDate).getTime() / 1000);
            } catch (Exception e) {
                LogUtils.log("QiYiUtil", e.toString());
            }
        }
        return result;
    }

    public static String getVipDate() {
        return vipDate;
    }

    public static void setVipDate(String vipDate) {
        QiYiUtil.vipDate = vipDate;
    }

    /**
     * Every change to the VIP flag is logged under the tag "WaSession".
     */
    public static void setVip(boolean vip) {
        LogUtils.log("WaSession", "hasQiYiVip=" + vip);
        QiYiUtil.vip = vip;
    }

    public static boolean isVip() {
        return vip;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        QiYiUtil.loggedIn = loggedIn;
    }
}
