package com.lordara.video.search.business.vip.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.data.OrdersReq;
import com.lordara.video.search.data.OrdersResp;
import com.lordara.video.search.data.bean.OrderInfo;
import com.lordara.video.search.data.comm.WaServer;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.TencentUtil;

/**
 * Presenter of the Tencent card activation page: loads the order's activation QR code from the
 * app's backend, then polls the user's orders until the order is activated, and asks the Tencent
 * video app for its sign-in state.
 * The view's callbacks are used by what they show: showQrBitmap shows the code, hideLoading shows
 * the loading bar, showError() shows the success, showQrUrl(msg) shows a failure with its reason.
 */
class TencentLoginPresenter implements VipActivateContract.VipActivatePresenter, HttpObserver {
    private static final String TAG = "TencentLoginPresenter";
    private static final long POLL_MILLIS = 3000;

    private VipActivateContract.VipActivateView view;
    private final Activity activity;
    private final Handler handler;
    private String ordersRequestId;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            ordersRequestId = new OrdersReq().execute(TencentLoginPresenter.this, OrdersResp.class);
        }
    };

    TencentLoginPresenter(VipActivateContract.VipActivateView view) {
        this.view = view;
        this.activity = (Activity) view;
        this.handler = new Handler(activity.getMainLooper());
        view.setPresenter(this);
    }

    @Override
    public void loadQrCode() {
        if (view == null) return;
        view.hideLoading();
        // Served by the user service of the app's backend, as the sign-in QR (qr/login) is.
        String url = RequestManager.getTarget().buildUrl(false, false, WaServer.V_USER, 0,
                "qr/tencent?orderId=" + Uri.encode(view.getOrderId()), "", false);
        GlideUtils.getRequestManager(activity)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (view != null) {
                            view.showQrBitmap(bitmap);
                            handler.removeCallbacks(pollTask);
                            handler.postDelayed(pollTask, POLL_MILLIS);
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
    public void onHttpSuccess(String tag, Object result) {
        if (view == null || !tag.equals(ordersRequestId)) return;
        OrderInfo order = null;
        if (((OrdersResp) result).getList() != null) {
            for (OrderInfo o : ((OrdersResp) result).getList()) {
                if (o != null && view.getOrderId().equals(o.orderID)) order = o;
            }
        }
        // Only a paid order is listed; it activates once the phone signs in to QQ on the code.
        if (order == null) {
            view.showQrUrl("订单未支付");
        } else if (order.active) {
            view.showError();
        } else {
            handler.postDelayed(pollTask, POLL_MILLIS);
        }
    }

    @Override
    public void onHttpError(String tag, int code, HttpError error) {
        if (view == null || !tag.equals(ordersRequestId)) return;
        if (code == 403) {
            view.showQrUrl("未登录");
        } else {
            handler.postDelayed(pollTask, POLL_MILLIS);
        }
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
        handler.removeCallbacks(pollTask);
        RequestManager.getTarget().cancelGroup(this);
    }
}
