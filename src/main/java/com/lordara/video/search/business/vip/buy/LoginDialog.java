/*
 * Shows a blurred dialog with a login QR code, then polls the account's VIP info until a reply
 * arrives. The QR image loads in onCreate when a URL was given, or later when a PreLoadEvent
 * brings the login response, and each load also schedules the poll. pollRunnable requests VIP info
 * and reposts itself. A successful VIP reply stops that chain and stores the info, and with
 * autoSign on and a new VIP it also requests signing, whose successful reply is broadcast as a
 * SignEvent. Dismissing stops the poll and posts a LoginDismissEvent.
 */
package com.lordara.video.search.business.vip.buy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.ui.widget.SmearProgressBar;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.SignReq;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.data.VipInfoReq;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.event.LoginDismissEvent;
import com.lordara.video.search.data.event.PreLoadEvent;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.zalnotix.ui.base.app.BlurDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginDialog extends BlurDialog implements HttpObserver {

    @Bind(R.id.loading_bar)
    SmearProgressBar loadingBar;
    @Bind(R.id.iv_login_qr)
    ImageView ivQrCode;
    @Bind(R.id.tv_login_tip)
    TextView tvTip;

    /**
     * Value is in seconds, e.g. 5 gives a 5000 ms delay. The short constructor passes 0, and the
     * login response of the PreLoadEvent sets it.
     */
    private int pollIntervalSec;
    private String qrUrl;
    private String tipText;
    /**
     * Holds the id of the latest VIP info request only, so a reply to an earlier poll no longer
     * matches and is ignored.
     */
    private String vipInfoRequestId;
    private String signRequestId;

    /**
     * Bound to the context's main looper, so the poll runs on the UI thread.
     */
    private Handler handler;
    private Context context;
    private boolean autoSign = false;

    /**
     * Reposts itself after each request without waiting for the reply, so polling continues
     * through failed requests until a success or dismiss removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            requestVipInfo();
            handler.postDelayed(this, pollIntervalSec * 1000);
        }
    };


    public LoginDialog(Context context, String tipText) {
        // With an empty URL, onCreate loads no QR and starts no polling; both wait for a
        // PreLoadEvent.
        this(context, "", 0, tipText, false);
    }

    public LoginDialog(Context context, String qrUrl, int pollIntervalSec, String tipText, boolean autoSign) {
        super(context);
        setBlurRadius(16);
        setContentView(R.layout.layout_login_dialog);
        this.context = context;
        this.qrUrl = qrUrl;
        this.tipText = tipText;
        this.pollIntervalSec = pollIntervalSec;
        this.autoSign = autoSign;
        // Created in the constructor, so dismiss can remove callbacks even if onCreate never ran.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The loading bar stays visible until the QR image is ready.
        showLoading();
        tvTip.setText(tipText);
        if (!TextUtils.isEmpty(qrUrl)) {
            loadQrCode();
        }
    }

    private void loadQrCode() {
        GlideUtils.getRequestManager(context)
                .load(qrUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        hideLoading();
                        ivQrCode.setImageDrawable(resource);
                    }
                });

        // Polling starts when the load is requested, not when the image arrives.
        handler.postDelayed(pollRunnable, pollIntervalSec * 1000);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while the dialog is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPreLoadEvent(PreLoadEvent event) {
        // The QR is reloaded only when a login response exists; otherwise the event changes
        // nothing. The poll interval comes with it, as the long constructor's callers pass it.
        if (Session.getLoginResp() != null) {
            qrUrl = Session.getLoginResp().qr;
            pollIntervalSec = Session.getLoginResp().interval;
            loadQrCode();
        }
    }

    private void requestVipInfo() {
        vipInfoRequestId = new VipInfoReq().execute(this, VipInfoResp.class);
    }

    private void requestSign() {
        signRequestId = new SignReq().execute(this, SignResp.class);
    }

    @Override
    public void onHttpSuccess(String requestId, Object response) {
        if (requestId.equals(vipInfoRequestId)) {
            // Any VIP info success stops the poll, whatever the reply contains.
            handler.removeCallbacks(pollRunnable);

            VipInfoResp vipInfoResp = (VipInfoResp) response;
            Session.setVipInfo(vipInfoResp);
            if (autoSign && vipInfoResp.isNew) {
                requestSign();
            }

        } else if (requestId.equals(signRequestId)) {
            SignResp signResp = (SignResp) response;
            // A null or failed sign reply posts nothing.
            if (signResp != null && signResp.isStatus()) {
                EventBus.getDefault().post(new SignEvent(signResp.getNumber(), signResp.getVipInfo()));
            }
        }
    }

    @Override
    public void onHttpError(String requestId, int errorCode, HttpError error) {

    }

    @Override
    public void dismiss() {
        // Removing the callback first keeps the poll from running after the dialog is gone.
        handler.removeCallbacks(pollRunnable);
        EventBus.getDefault().post(new LoginDismissEvent());
        super.dismiss();
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }
}
