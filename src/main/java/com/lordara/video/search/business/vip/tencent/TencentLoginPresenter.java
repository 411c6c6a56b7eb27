package com.lordara.video.search.business.vip.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.TencentUtil;

/**
 * Presenter of the Tencent card activation page: loads the QQ sign-in QR code for the order and
 * asks the Tencent video app for its sign-in state.
 * The view's callbacks are used by what they show: showQrBitmap shows the code, hideLoading shows
 * the loading bar, showQrUrl(msg) shows a failure with its reason.
 */
class TencentLoginPresenter implements VipActivateContract.VipActivatePresenter {
    private static final String TAG = "TencentLoginPresenter";
    private static final String QR_URL = "https://graph.qq.com/oauth2.0/authorize?response_type=code"
            + "&client_id=YOUR_QQ_APP_ID&redirect_uri=http://open.redirect-host.example&state=";

    private VipActivateContract.VipActivateView view;
    private final Activity activity;

    TencentLoginPresenter(VipActivateContract.VipActivateView view) {
        this.view = view;
        this.activity = (Activity) view;
        view.setPresenter(this);
    }

    @Override
    public void loadQrCode() {
        if (view == null) return;
        view.hideLoading();
        // The order id travels as the OAuth state, so the exchange can be matched to the order.
        String url = QR_URL + Uri.encode(view.getOrderId());
        GlideUtils.getRequestManager(activity)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (view != null) {
                            view.showQrBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        LogUtils.log(TAG, "qr load failed: " + e);
                        if (view != null) {
                            view.showQrUrl("二维码加载失败");
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        loadQrCode();
    }

    @Override
    public void checkLoginStatus() {
        TencentUtil.sendTencentLoginRequest(activity);
    }

    @Override
    public void destroy() {
        view = null;
    }
}
