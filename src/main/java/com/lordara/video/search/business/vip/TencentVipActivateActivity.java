/*
 * Runs the membership activation screen. It shows the card title, loads an HTML page decoded from
 * a Base64 string resource into a web view, and gives that page's script a bridge object holding
 * order, account and device details. The bridge reports back through onLoadingChanged and
 * onActivateResult. These only set errorReason, report stats and post message codes to handler,
 * and handleMessage maps those same codes to view changes. The activity is registered on EventBus
 * from initData until onDestroy, finishes itself on a SkipTencentEvent, and clears cookies and web
 * view cache when destroyed.
 */
package com.lordara.video.search.business.vip;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.utils.NetworkUtils;
import com.lordara.base.utils.SystemPropertyUtils;
import com.lordara.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.lordara.video.search.R;
import com.lordara.video.search.global.RelaxTimeStore;
import com.lordara.video.search.base.UmengActivity;
import com.lordara.video.search.data.event.SkipTencentEvent;
import com.lordara.video.search.utils.ActivateJsBridge;
import com.lordara.video.search.utils.AppSlotHelper;
import com.lordara.video.search.utils.Logger;
import com.lordara.video.search.utils.PermissionHelper;
import com.lordara.video.search.utils.stats.ActionStats;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Discription: 腾讯视频会员激活
 */

public class TencentVipActivateActivity extends UmengActivity implements ActivateJsBridge.Callback {

    @Bind(R.id.wv_qr_code)
    SystemWebView wvQrCode;
    @Bind(R.id.tv_vip_card_title)
    TextView tvVipCardTitle;
    @Bind(R.id.tv_active_scan_note)
    ImageView tvActiveScanNote;
    @Bind(R.id.tv_active_error_note)
    TextView tvActiveErrorNote;
    @Bind(R.id.tv_active_status)
    TextView tvActiveStatus;
    @Bind(R.id.active_status_view)
    TvRelativeLayout activeStatusView;

    @Bind(R.id.loading_bar)
    TvRelativeLayout loadingBar;
    @Bind(R.id.active_error_note_view)
    TvRelativeLayout activeErrorNoteView;
    @Bind(R.id.tv_receive_hint)
    TextView tvReceiveHint;

    /**
     * Holds the text shown for message 103. onActivateResult writes it before posting 103, so the
     * failure view shows the latest reason instead of this default.
     */
    private String errorReason = "未知异常";

    @Override
    protected int getLayoutId() {
         return R.layout.activity_tencent_vip_activate;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only codes 100 to 104 are handled, and any other what is ignored. Codes 102 and 103 both
        // reveal activeStatusView and differ in background, text and whether the error note is
        // shown.
        switch (msg.what) {
            // 显示加载状态
            case 100:
                setLoadingVisible(true);
                break;
            // 隐藏加载状态
            case 101:
                setLoadingVisible(false);
                break;
            // 显示激活成功
            case 102:
                showActivateSuccess();
                break;
            // 显示激活失败
            case 103:
                showActivateFailure(errorReason);
                break;
            // 弹出弹框
            case 104:
                // The dialog is shown only while the activity is still alive, because message 104
                // arrives one second after being sent and the screen may have closed in the
                // meantime.
                if(!isDestroyed() && !isFinishing())new SkipTencentDialog(TencentVipActivateActivity.this).show();
                break;

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // All three values come from the starting intent. cardName is dereferenced by contains
        // below, so it must be non-null, and a name containing 月 shows the receive hint.
        String cardName = getIntent().getStringExtra("CardName");
        String orderId = getIntent().getStringExtra("OrderId");
        String payAccount = getIntent().getStringExtra("PayAccount");
        setCardTitle(cardName);
        tvReceiveHint.setVisibility(cardName.contains("月")?View.VISIBLE:View.GONE);

        // Every bridge field is filled before the bridge is attached, so the page's script can
        // read them once the page loads. setCallback(this) routes loading and result events back
        // to this activity.
        ActivateJsBridge jsBridge = new ActivateJsBridge();
        jsBridge.appInfo = com.lordara.base.app.AppInfoUtils.getAppInfo(this);
        jsBridge.orderId = orderId;
        jsBridge.payAccount = payAccount;
        jsBridge.mac = NetworkUtils.getMacAddress(getApplicationContext());
        jsBridge.ip = NetworkUtils.getIpAddress(getApplicationContext());
        jsBridge.deviceModel = DeviceUtils.getDeviceModel();
        jsBridge.deviceVersion = DeviceUtils.getDeviceVersion(getApplicationContext());
        jsBridge.uuid = getUuid();
        jsBridge.setCallback(this);

        wvQrCode.setWebChromeClient(new SystemWebChromeClient(new SystemWebViewEngine(wvQrCode)));
        // The bridge is exposed to page script under the name JavaScriptInterface, so the loaded
        // HTML must call it by that name.
        wvQrCode.addJavascriptInterface(jsBridge, "JavaScriptInterface");
        String base64 = getResources().getString(R.string.data);
        String html = new String(Base64.decode(base64.getBytes(), Base64.DEFAULT));
        wvQrCode.loadDataWithBaseURL("file:///android_asset/tencentqr.html", html, "text/html", "UTF-8", null);

        checkPermission();
    }

    /**
     * Tries two system properties in order and returns unknown when both are empty, so the bridge
     * never receives an empty uuid.
     */
    private String getUuid() {
        String uuid = SystemPropertyUtils.get("ro.mos.uuid", "");
        if (TextUtils.isEmpty(uuid)) uuid = SystemPropertyUtils.get("ro.aliyun.clouduuid", "");
        if (TextUtils.isEmpty(uuid)) uuid = "unknown";
        return uuid;
    }

    private void checkPermission() {
        // The permission request runs only when the slot check for these two numbers passes.
        if (AppSlotHelper.isSlotEnabled(12, 1612)) {
            PermissionHelper.requestPermission(this);
        }
    }

    /*
     * 设置会员卡名称
     */
    private void setCardTitle(String cardName) {
        int start = Color.parseColor("#fdff00");
        int end = Color.parseColor("#ffb100");
        // The gradient runs vertically from y 0 to 65 scaled by LayoutRadio.RADIO_AVERAGE. CLAMP
        // keeps the end colour for any text drawn below that height.
        float width = 65 * LayoutRadio.RADIO_AVERAGE;
        Shader shader = new LinearGradient(0, 0, 0, width, start, end, Shader.TileMode.CLAMP);
        tvVipCardTitle.getPaint().setShader(shader);
        tvVipCardTitle.setText(String.format("%s激活", cardName));
    }

    /*
     * 显示激活成功
     */
    private void showActivateSuccess() {
        activeStatusView.setVisibility(View.VISIBLE);
        activeStatusView.setBackgroundResource(R.drawable.bg_tencent_active_success);
        tvActiveStatus.setText("激活成功");
        tvActiveScanNote.setVisibility(View.GONE);
        tvReceiveHint.setVisibility(View.GONE);
        activeErrorNoteView.setVisibility(View.GONE);

        //激活会员成功后，延迟弹出弹框dialog
        boolean isLabelDownload = RelaxTimeStore.isLabelDownload() && "qq".equals(RelaxTimeStore.getDownloadLabel());
        if (!isLabelDownload){
        handler.sendEmptyMessageDelayed(104,1000);
        }
    }

    /*
     * 显示激活失败
     */
    private void showActivateFailure(String errorReason) {
        activeStatusView.setVisibility(View.VISIBLE);
        activeStatusView.setBackgroundResource(R.drawable.bg_tencent_active_failed);
        tvActiveStatus.setText("激活失败");
        tvActiveScanNote.setVisibility(View.GONE);
        tvReceiveHint.setVisibility(View.GONE);
        activeErrorNoteView.setVisibility(View.VISIBLE);
        tvActiveErrorNote.setText(String.format("%s", errorReason));
    }

    private void setLoadingVisible(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //清除Cookies
    private void clearCookies() {
        // createInstance must run before CookieSyncManager.getInstance. The steps that follow
        // remove both session and persistent cookies, then the web view's cache and history.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        wvQrCode.clearCache(true);
        wvQrCode.clearHistory();
    }

    /*
     * 激活结果回调
     */
    @Override
    public void onActivateResult(int code, String msg) {
        // Code 0 means success and also sets RESULT_OK for the caller. Code 104 gets a fixed
        // unknown-error reason whatever msg says. Any other code puts msg after the prefix, for
        // example code 7 with msg timeout shows 失败原因：timeout.
        switch (code) {
            case 0:
                ActionStats.reportActivateResult(true);
                setResult(RESULT_OK);
                // Views are not touched here. The change is posted to handler so that it is
                // applied in handleMessage.
                handler.sendEmptyMessage(102);
                break;
            case 104:
                errorReason = "失败原因：未知异常";
                ActionStats.reportActivateResult(false);
                handler.sendEmptyMessage(103);
                break;
            default:
                errorReason = "失败原因：" + msg;
                ActionStats.reportActivateResult(false);
                handler.sendEmptyMessage(103);
                break;
        }
    }

    /*
     * 加载状态回调
     */
    @Override
    public void onLoadingChanged(boolean isShow) {
        // true posts 100, which shows the loading bar, and false posts 101, which hides it.
        handler.sendEmptyMessage(isShow ? 100 : 101);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops SkipTencentEvent from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        clearCookies();
    }

    /*
     * 收到SkipTencentEvent时关闭激活页面
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSkipTencentEvent(SkipTencentEvent skipTencentEvent) {
        Logger.log("TencentVipActivateActivity", "onSkipTencentEvent" + " finish self");
        // The isDestroyed check keeps finish from being called on an activity that is already torn
        // down.
        if (!isDestroyed()){
        finish();
        }
    }
}
