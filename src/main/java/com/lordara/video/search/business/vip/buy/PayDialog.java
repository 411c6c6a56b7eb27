/*
 * Shows a payment dialog for one VIP card: it displays the price, fetches a payment QR code, then
 * polls the payment status on the main thread at the server-given interval. Success opens the
 * purchase success screen; failure, expiry or the code's own timeout fetch a fresh code. A
 * sold-out reply refreshes the card list and the next card update closes the dialog, as does a
 * PayEvent. Dismissing stops timers and requests, unregisters from EventBus and posts a
 * QrScanEvent.
 */
package com.lordara.video.search.business.vip.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;
import com.lordara.video.search.data.CardQrReq;
import com.lordara.video.search.data.CardQrResp;
import com.lordara.video.search.data.QrCheckReq;
import com.lordara.video.search.data.QrCheckResp;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.data.event.PayEvent;
import com.lordara.video.search.data.event.QrScanEvent;
import com.lordara.video.search.data.event.UpdateVipCardEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.request.VipCardsRequester;
import com.zalnotix.ui.base.app.BlurDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 支付dialog
 */
public class PayDialog extends BlurDialog implements HttpObserver {

    @Bind(R.id.tv_vip_card_info)
    TextView tvCardInfo;
    @Bind(R.id.loading_bar)
    SmearProgressBar loadingBar;
    @Bind(R.id.iv_vip_card_qr)
    ImageView ivQrCode;

    /**
     * Id of the latest QR code request; responses are matched against it and dismiss stops it.
     */
    private String qrRequestId;
    /**
     * Last QR response; each status poll checks its id, and polling is only scheduled after a
     * successful code arrives.
     */
    private CardQrResp qrResp;

    private VipCard vipCard;
    private int payType;
    private int videoId;
    private String videoName;

    private Context context;
    /**
     * Bound to the main looper, so the poll and expiry tasks run on the UI thread and may touch
     * views.
     */
    private Handler handler;

    private String checkRequestId;
    private int qrInterval;
    private boolean scanned = false;
    private boolean soldOut = false;

    public PayDialog(Context context, VipCard vipCard, int payType, int videoId, String videoName) {
        super(context);
        setBlurRadius(20);
        setContentView(R.layout.layout_pay_dialog);
        this.context = context;
        this.vipCard = vipCard;
        this.payType = payType;
        this.videoId = videoId;
        this.videoName = videoName;
        handler = new Handler(this.context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showPrice();
        showLoading();
        requestQrCode();
        EventBus.getDefault().register(this);
    }

    private void showPrice(){
        tvCardInfo.setText("实付金额："+vipCard.getRealPay()+"元");
    }

    private void requestQrCode() {
        qrRequestId = new CardQrReq(vipCard.id, payType).execute(this, CardQrResp.class);
    }

    private void showQrCode(String url){
        hideLoading();
        GlideUtils.getRequestManager(getContext()).load(url).into(ivQrCode);
    }

    /**
     * Sets soldOut and asks for a fresh card list; the next UpdateVipCardEvent then closes the
     * dialog because the flag is set.
     */
    private void onSoldOut(){
        soldOut = true;
        new VipCardsRequester().requestVipCards(vipCard.type);
        ToastUtils.showLong("商品已售罄");
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onUpdateVipCardEvent(UpdateVipCardEvent event) {
        LogUtils.log("PayActivity", "onUpdateVipCardEvent dialog");
        if(isShowing() && soldOut){
            dismiss();
        }
    }

    private void hideLoading(){
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading(){
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        if (requestId.equals(qrRequestId)) {
            qrResp = (CardQrResp) response;
            int code = qrResp.getCode();
            if(code == 0){
                showQrCode(qrResp.getQr());
                qrInterval = qrResp.getInterval();
                // Clamps the interval to a 2 second floor: a server value of 1 or 0 becomes 2, so
                // polling runs every 2000 ms.
                qrInterval = qrInterval>2 ? qrInterval : 2;
                // Clears poll and expiry tasks left from an earlier QR code so only one polling
                // loop runs for the new code.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(qrPollTask, qrInterval*1000);
                // An expiry of 0 or less means no timed refresh; otherwise, say 120, expireTask
                // fetches a new code after 120000 ms.
                if(qrResp.getExpire()>0){
                    handler.postDelayed(expireTask, qrResp.getExpire()*1000);
                }
            }else if(code==2001 || code==2002 || code==2003){
                onSoldOut();
            }
        } else if(requestId.equals(checkRequestId)){
            QrCheckResp resp = (QrCheckResp) response;
            // Statuses not listed, like pending, change nothing, so polling simply continues.
            switch (resp.getStatus()) {
                case "success":
                    LogUtils.log("PayDialog", "支付成功");
                    // Stops polling before opening the success screen so no further checks are
                    // sent.
                    handler.removeCallbacksAndMessages(null);
                    openBuySuccess(resp.getCardsn(), resp.getOrderId(), resp.getPayAccount());
                    break;
                // A failed or expired payment restarts the cycle: timers stop, a new QR code is
                // requested and the loading bar shows until it arrives.
                case "fail":
                    LogUtils.log("PayDialog", "支付失败");
                    handler.removeCallbacksAndMessages(null);
                    requestQrCode();
                    showLoading();
                    break;
                case "expire":
                    LogUtils.log("PayDialog", "已过期");
                    handler.removeCallbacksAndMessages(null);
                    requestQrCode();
                    showLoading();
                    break;
                case "qrcode":
                    LogUtils.log("PayDialog", "已扫码");
                    // Once scanned only the expiry task is removed, so polling continues but the
                    // code is no longer replaced while the user pays.
                    handler.removeCallbacks(expireTask);
                    scanned = true;
                    break;
                case "pending":
                    LogUtils.log("PayDialog", "待扫码");
                    break;
            }
        }
    }

    private void openBuySuccess(String cardSn, String orderId, String payAccount){
        // Passes the card, the video context and the order details from the status reply to the
        // success screen.
        Intent intent = new Intent(context, BuySuccessActivity.class);
        intent.putExtra("VipCard", vipCard);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoName", videoName);
        intent.putExtra("CardSn", cardSn);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("PayAccount", payAccount);

        context.startActivity(intent);
    }

    @Override
    public void onHttpError(String requestId, int httpErrorCode, HttpError error) {
        // Only QR code fetch errors are shown; a failed status poll is ignored and the next
        // scheduled poll tries again.
        if (requestId.equals(qrRequestId)) {
            hideLoading();
            ToastUtils.showLong("二维码获取失败");
        }
    }

    private void checkPayStatus(){
        scanned = false;
        checkRequestId = new QrCheckReq(qrResp.getId()).execute(this, QrCheckResp.class);
    }

    /**
     * Each run sends one status check and reschedules itself qrInterval seconds later while the
     * dialog is showing; once hidden it stops rescheduling.
     */
    private Runnable qrPollTask = new Runnable() {
        @Override
        public void run() {
            if(isShowing()){
                checkPayStatus();
                handler.postDelayed(this, qrInterval*1000);
            }
        }
    };

    /**
     * Fires once when the QR code expires and, if the dialog is still showing, fetches a
     * replacement.
     */
    private Runnable expireTask = new Runnable() {
        @Override
        public void run() {
            if(isShowing()){
                requestQrCode();
                showLoading();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPayEvent(PayEvent event) {
        LogUtils.log("PayActivity", "onPayEvent finish self");
        if(isShowing()){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Timers, the QR request and every request grouped under this dialog are stopped first so
        // no late callback acts on a dismissed dialog; QrScanEvent is posted only after the dialog
        // has closed.
        handler.removeCallbacksAndMessages(null);
        RequestManager.getTarget().stopRequest(qrRequestId);
        RequestManager.getTarget().cancelGroup(this);
        EventBus.getDefault().unregister(this);
        super.dismiss();
        EventBus.getDefault().post(new QrScanEvent());
    }
}
