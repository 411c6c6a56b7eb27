package com.lordara.video.search.utils;

import android.content.Context;
import android.content.Intent;

import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.business.vip.tencent.TencentActivateActivity;
import com.lordara.video.search.business.vip.tencent.TencentVipActivateActivity;

public class TencentUtil {

    /**
     * 发送登录广播
     *
     * @param context Context
     */
    public static void sendTencentLoginRequest(Context context) {
        // Broadcasts the action only. Nothing here waits for a response.
        context.sendBroadcast(new Intent("com.tencent.qqlivetv.login.req"));
        LogUtils.log("TencentReceiver", "checkLoginStatus");
    }

    /**
     * 启动激活界面
     *
     * @param context  从哪里启动
     * @param cardName 兑换码
     * @param orderId  订单ID
     * @param payName  支付账号
     */
    public static void startActivateActivity(Context context, String cardName, String orderId, String payName) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(buildActivateIntent(context, cardName, orderId, payName));
    }

    /**
     * 获取激活界面的 Intent
     *
     * @param context  从哪里启动
     * @param cardName 兑换码
     * @param orderId  订单ID
     * @param payName  支付账号
     */
    public static Intent buildActivateIntent(Context context, String cardName, String orderId, String payName) {
        // 激活界面
        Intent intent;
        // Both screens receive the same extra keys: CardName, OrderId and PayAccount.
        if (AppConfig.isTencentActivationCrack()) {
            intent = new Intent(context, TencentVipActivateActivity.class);
        } else {
            intent = new Intent(context, TencentActivateActivity.class);
        }
        intent.putExtra("CardName", cardName);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("PayAccount", payName);

        return intent;
    }
}
