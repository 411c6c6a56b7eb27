/*
 * Hosts a VIP card activation screen. initData gathers device and order identifiers into a
 * WebBridge, exposes it to a web page shown in a SystemWebView, and the page reports results back
 * through the StatusListener callbacks. Those callbacks only record state and post what-codes to
 * the inherited handler, and onHandleMessage then updates the loading bar and the success or
 * failure views. The activateSuccess and skipTencent flags survive recreation through the saved
 * Bundle and steer the EventBus subscribers, which either finish the activity or show a
 * SkipTencentDialog.
 */
package com.lordara.video.search.business.vip.tencent;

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

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.SystemPropUtils;
import com.lordara.tvlayout.LayoutRadio;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.business.vip.SkipTencentDialog;
import com.lordara.video.search.data.event.ActiveSuccessEvent;
import com.lordara.video.search.data.event.CheckTencentEvent;
import com.lordara.video.search.data.event.SkipTencentEvent;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.TencentUtil;
import com.lordara.video.search.utils.WebBridge;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.tvlayout.TvRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TencentVipActivateActivity extends BaseActivity implements WebBridge.StatusListener {
    private static final String TAG = "TencentVipActivateActivity";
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

    private static final String BASE_URL = "file:///android_asset/tencentqr.html";
    /**
     * Holds the text shown for message 103. onStatusChanged sets it before posting 103, so the
     * handler reads the newest value when the message runs.
     */
    private String errorMessage = "未知异常";
    /**
     * Set from SkipTencentEvent and consumed by onCheckTencentEvent. Like activateSuccess, it is
     * saved in onSaveInstanceState and restored in initData.
     */
    private boolean skipTencent = false;
    private boolean activateSuccess = false;

    /**
     * Handles the what-codes this class posts to handler. 100 and 101 show and hide the loading
     * bar, 102 and 103 apply the success or failure view, and 104 shows the skip dialog; any other
     * code is ignored.
     */
    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                setLoading(true);
                break;
            case 101:
                setLoading(false);
                break;
            case 102:
                onActivateSuccess();
                break;
            case 103:
                onActivateFailed(errorMessage);
                break;
            case 104:
                // Message 104 arrives one second after a success, so the activity may already be
                // finishing. The dialog is shown only while its window is still alive.
                if (!isDestroyed() && !isFinishing()) {
                    new SkipTencentDialog(TencentVipActivateActivity.this, false).show();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_vip_activate;
    }

    @Override
    protected void initData(Bundle bundle) {
        EventBus.getDefault().register(this);
        String cardTitle = getIntent().getStringExtra("CardName");
        String orderId = getIntent().getStringExtra("OrderId");
        String payAccount = getIntent().getStringExtra("PayAccount");
        // Both flags default to false on a fresh start (null bundle) and take the values written
        // by onSaveInstanceState after recreation.
        activateSuccess = bundle != null && bundle.getBoolean("IsActivateSuccess", false);
        skipTencent = bundle != null && bundle.getBoolean("IsSkipTencent", false);
        setCardTitle(cardTitle);
        // The hint stays visible only when the card title contains the character 月. The success
        // and failure views hide it again later.
        tvReceiveHint.setVisibility(cardTitle.contains("月") ? View.VISIBLE : View.GONE);
        WebBridge webBridge = new WebBridge();
        webBridge.uuid = DeviceUuid.getUuid(this);
        webBridge.orderId = orderId;
        webBridge.wxOpenId = payAccount;
        webBridge.mac = NetworkUtils.getEthernetMac(getApplicationContext());
        webBridge.wifiMac = NetworkUtils.getWifiMac(getApplicationContext());
        webBridge.model = DeviceIdUtils.getModel();
        webBridge.vendorId = DeviceIdUtils.getDeviceIdentifier(getApplicationContext());
        webBridge.chipId = getChipId();
        // Registering this activity as listener is what routes the page's results to
        // onStatusChanged and onQrStatusChanged.
        webBridge.setStatusListener(this);
        wvQrCode.setWebChromeClient(new SystemWebChromeClient(new SystemWebViewEngine(wvQrCode)));
        // The page reaches the bridge through the global name JavaScriptInterface, so its script
        // must use exactly that name.
        wvQrCode.addJavascriptInterface(webBridge, "JavaScriptInterface");
        // The QR page HTML is kept Base64-encoded in a string resource
        String data = getResources().getString(R.string.data);
        String dataStr = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        wvQrCode.loadDataWithBaseURL(BASE_URL, dataStr, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initData.
        checkExpiry();
    }

    /**
     * Returns the first non-empty value of two system properties, tried in order, or the literal
     * unknown when both are empty.
     */
    private String getChipId() {
        String deviceId = SystemPropUtils.get("ro.mos.uuid", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemPropUtils.get("ro.aliyun.clouduuid", "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "unknown";
        }
        return deviceId;
    }

    private void checkExpiry() {
        // The login request is sent only when this version check passes; otherwise resuming has no
        // further effect here.
        if (AppUtils.isInstalledAtVersion(12, 1612)) {
            TencentUtil.sendTencentLoginRequest(this);
        }
    }

    private void setCardTitle(String cardTitle) {
        final int linearGradientStartColor = Color.parseColor("#fdff00");
        final int linearGradientEndColor = Color.parseColor("#ffb100");
        // The gradient runs vertically from y=0 to 65 scaled by LayoutRadio.RADIO_AVERAGE. With a
        // factor of 1.5 it ends at 97.5 px, and CLAMP paints the end colour below that point.
        float startY = 65 * LayoutRadio.RADIO_AVERAGE;
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, startY, linearGradientStartColor, linearGradientEndColor, Shader.TileMode.CLAMP);
        tvVipCardTitle.getPaint().setShader(linearGradient);
        // For a card title X, the shown text becomes X激活.
        String title = String.format("%s激活", cardTitle);
        tvVipCardTitle.setText(title);
    }

    private void onActivateSuccess() {
        activateSuccess = true;
        EventBus.getDefault().post(new ActiveSuccessEvent());
        activeStatusView.setVisibility(View.VISIBLE);
        activeStatusView.setBackgroundResource(R.drawable.bg_tencent_active_success);
        tvActiveStatus.setText("激活成功");
        tvActiveScanNote.setVisibility(View.GONE);
        tvReceiveHint.setVisibility(View.GONE);
        activeErrorNoteView.setVisibility(View.GONE);
        // The skip dialog is scheduled unless the session has its order flag set and its extra
        // info equal to qq.
        boolean isQqLogin = Session.isOrderFlag() && "qq".equals(Session.getExtraInfo());
        if (!isQqLogin) {
            handler.sendEmptyMessageDelayed(104, 1000);
        }
    }

    private void onActivateFailed(String errorMsg) {
        activateSuccess = false;
        activeStatusView.setVisibility(View.VISIBLE);
        activeStatusView.setBackgroundResource(R.drawable.bg_tencent_active_failed);
        tvActiveStatus.setText("激活失败");
        tvActiveScanNote.setVisibility(View.GONE);
        tvReceiveHint.setVisibility(View.GONE);
        activeErrorNoteView.setVisibility(View.VISIBLE);
        tvActiveErrorNote.setText(String.format("%s", errorMsg));
    }

    private void setLoading(boolean isLoading) {
        loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Hiding the loader after a success re-applies the success background and text. This
        // includes a success restored from the Bundle, for which nothing else redraws the status
        // view.
        if (!isLoading && activateSuccess) {
            activeStatusView.setVisibility(View.VISIBLE);
            activeStatusView.setBackgroundResource(R.drawable.bg_tencent_active_success);
            tvActiveStatus.setText("激活成功");
        }
    }

    private void clearWebCache() {
        // createInstance must run before getInstance. Cookies are then cleared, and
        // clearCache(true) also removes the web view's disk cache.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        wvQrCode.clearCache(true);
        wvQrCode.clearHistory();
    }

    @Override
    public void onStatusChanged(int resultCode, String errorMsg) {
        // Result code 0 means success. Code 104, unrelated to handler message 104, gets a fixed
        // reason. Any other code puts the reason label in front of the page's message.
        if (resultCode == 0) {
            setResult(RESULT_OK);
            handler.sendEmptyMessage(102);
            errorMessage = "";
        } else {
            if (resultCode == 104) {
                errorMessage = "失败原因：未知异常";
            } else {
                errorMessage = "失败原因：" + errorMsg;
            }
            handler.sendEmptyMessage(103);
        }
        // Every result, success or not, is reported once with the final errorMessage, which is
        // empty on success.
        DplusReportHelper.reportTencentActivate(resultCode == 0, errorMessage, resultCode, 1);
    }

    @Override
    public void onQrStatusChanged(boolean isSuccess) {
        // true posts 100 and shows the loading bar; false posts 101 and hides it.
        handler.sendEmptyMessage(isSuccess ? 100 : 101);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a dying activity. Cookies and cache are
        // then cleared before super tears down the activity.
        EventBus.getDefault().unregister(this);
        clearWebCache();
        super.onDestroy();
    }

    /**
     * PostThread runs this handler on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onSkipTencentEvent(SkipTencentEvent event) {
        skipTencent = event.isSkip;
        // An event with isSkip false closes the screen; with isSkip true it only arms
        // onCheckTencentEvent.
        if (!skipTencent && !isDestroyed()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onCheckTencentEvent(CheckTencentEvent event) {
        // Acts only when a skip is armed, and disarms it so that each skip is handled by one
        // CheckTencentEvent.
        if (!skipTencent) {
            return;
        }
        skipTencent = false;
        // Shows the skip dialog only when the event reports no QQ login and the activity is alive;
        // otherwise the activity finishes.
        if (!event.isQQLogin && !isDestroyed()) {
            new SkipTencentDialog(TencentVipActivateActivity.this, true).show();
            LogUtils.log(TAG, "onCheckTencentEvent show dialog");
        } else {
            LogUtils.log(TAG, "onCheckTencentEvent isQQLogin");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log(TAG, "onSaveInstanceState");
        // These keys must match the ones read back in initData.
        outState.putBoolean("IsActivateSuccess", activateSuccess);
        outState.putBoolean("IsSkipTencent", skipTencent);
        super.onSaveInstanceState(outState);
    }
}
