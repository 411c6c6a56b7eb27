/*
 * Full-screen dialog for a QR-code sign-in or fan-popup reward flow. The constructor flag picks
 * the data source: true uses the cached login response, requesting a login first if none exists,
 * and false uses the cached fan-popup response. It shows a QR code and background, then polls on a
 * timer until Session holds VIP info. That info either triggers a sign request, rendered by
 * handleSignResult, or shows an already-signed message with the balance. EventBus events re-enter
 * refreshContent when login or preload data arrives.
 */
package com.lordara.video.search.business.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.FansPopupResp;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.event.LoginEvent;
import com.lordara.video.search.data.event.PreLoadEvent;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.PeriodicTaskManager;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.request.LoginRequester;
import com.lordara.video.search.utils.request.SignRequester;
import com.lordara.video.search.utils.request.VipInfoRequester;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Locale;

public class LoginDialog extends Dialog implements SignRequester.SignListener,
        VipInfoRequester.VipInfoListener {
    private static final String TAG = "LoginDialog";
    /**
     * Set from the constructor's sign flag. True takes the login path in refreshContent and sends
     * the QR sign-in reports; false takes the fan-popup path.
     */
    private boolean isHongBao;
    @Bind(R.id.background)
    ImageView mBgView;
    @Bind(R.id.qr_code)
    ImageView mQrCodeView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.tv_wa_icon)
    TextView tvWaIcon;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    /**
     * Background shown after a first successful sign; copied from whichever cached response
     * refreshContent used.
     */
    private String afterBgUrl;
    /**
     * Id of the polling task. It is stopped before each new schedule, so a repeated call replaces
     * the poll instead of adding one.
     */
    private String timerId;
    private boolean hasResult = false;//用户是否已经获得结果
    /**
     * Tied to the main looper so the view work started by a polling tick runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginDialog(Context context, boolean sign) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.isHongBao = sign;
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.layout_login);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Text and background are reset first so layout defaults do not show while data loads.
        tvMsg.setText("");
        tvWaIcon.setText("");
        mBgView.setImageResource(R.color.default_mask_color);
        refreshContent();
    }

    private void refreshContent() {
        LogUtils.log(TAG, "isHongBao: " + isHongBao);
        if (isHongBao) {
            LoginResp loginResp = Session.getLoginResp();
            LogUtils.log(TAG, "loginResp: " + loginResp);
            // With no cached login, the loader and default background show while a login is
            // requested; onLoginEvent calls refreshContent again once the result is posted.
            if (loginResp == null) {
                //当前是签到状态且缓存没有登录成功数据，就重新请求登录接口
                mLoadingView.setVisibility(View.VISIBLE);
                mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
                new LoginRequester().requestLogin();
            } else {
                afterBgUrl = loginResp.newAfterBg;
                VipInfoResp vipInfoResp = Session.getVipInfo();
                LogUtils.log(TAG, "vipInfo: " + vipInfoResp);
                // Without VIP info, the QR and background load and polling starts. Cached VIP info
                // goes straight to initVipInfo with isFromCache true.
                if (vipInfoResp == null) {
                    loadQrAndBackground(loginResp.qr, loginResp.giftBg, loginResp.interval);
                } else {
                    initVipInfo(vipInfoResp, true);
                }
            }
        } else {
            FansPopupResp resp = Session.getFansPopupResp();
            LogUtils.log(TAG, "FansPopupInfo: " + resp);
            // With no fan-popup data there is nothing to show, so the dialog closes at once.
            if (resp == null) {
                dismiss();
            } else {
                afterBgUrl = resp.newAfterBg;
                loadQrAndBackground(resp.qr, resp.background, resp.interval);
            }
        }
    }

    private void loadQrAndBackground(String qr, String bg, int interval) {
        //加载二维码
        GlideUtils.getRequestManager(getContext())
                .load(qr)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (resource != null && mQrCodeView != null) {
                            mQrCodeView.setImageBitmap(resource);
                        }
                    }
                });
        //加载背景图
        GlideUtils.getRequestManager(getContext())
                .load(bg)
                .asBitmap()
                .override(1920, 1080)
                .priority(Priority.HIGH)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // Skipped once VIP info exists, so a late background load cannot cover the
                        // result background set by initVipInfo or handleSignResult.
                        if (resource != null && mBgView != null && Session.getVipInfo() == null) {
                            mBgView.setImageBitmap(resource);
                        }
                    }
                });
        //开启定时轮询
        PeriodicTaskManager.getInstance().stopTask(timerId);
        // interval is in seconds and the task takes milliseconds, so an interval of 5 gives a tick
        // every 5000 ms.
        timerId = PeriodicTaskManager.getInstance().scheduleTask(interval * 1000,
                new PeriodicTaskManager.TaskListener() {
                    @Override
                    public void onTick() {
                        checkVipInfo();
                    }

                    @Override
                    public void onStop() {

                    }
                }, true);
    }

    /**
     * Each tick either ends polling or sends one VIP-info request. onVipInfo stores a successful
     * reply in Session. The next tick finds it, stops the task and posts initVipInfo with
     * isFromCache false.
     */
    private void checkVipInfo() {
        if (Session.getVipInfo() != null) {
            PeriodicTaskManager.getInstance().stopTask(timerId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initVipInfo(Session.getVipInfo(), false);
                }
            });
        } else {
            new VipInfoRequester().requestVipInfo(this);
        }
    }

    /**
     * Null input falls back to checkVipInfo. Otherwise canSign decides: true sends a sign request
     * answered through onSignResult; false records a result and shows the message and balance.
     */
    private void initVipInfo(VipInfoResp vipInfoResp, boolean isFromCache) {
        LogUtils.log(TAG, "initVipInfo: " + vipInfoResp);
        if (vipInfoResp == null) {
            checkVipInfo();
        } else {
            if (vipInfoResp.canSign()) {
                new SignRequester().requestSign(this);
            } else {
                //已经签到过的用户，返回结果
                hasResult = true;
                mLoadingView.setVisibility(View.GONE);
                mQrCodeView.setVisibility(View.GONE);
                String message;
                // Cached info always shows the continue-tomorrow text. Fresh info shows the
                // already-claimed text only when the cached login response marks a cleared user.
                if (isFromCache) {
                    message = "明天继续";
                } else {
                    LoginResp loginResp = Session.getLoginResp();
                    if (loginResp != null && loginResp.isClearUser()) {
                        message = "您已领取过该红包";
                    } else {
                        message = "明天继续";
                    }
                }
                tvMsg.setText(message);
                tvWaIcon.setText(buildBalanceText(vipInfoResp.getBalance()));
                mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
            }
        }
    }

    /**
     * hasResult is set first so that from here on any key closes the dialog through onKeyDown. On
     * success, a SignEvent carries the count and VIP info. A first sign swaps in the after-sign
     * background, a repeat sign shows text and balance, and a failure shows the failure text with
     * the balance from Session.
     */
    private void handleSignResult(final SignResp resp) {
        hasResult = true;
        mQrCodeView.setVisibility(View.GONE);
        if (resp != null && resp.status) {
            if (isHongBao)
                DplusReportHelper.reportQrSignInSuccess(resp.firstSign);
            EventBus.getDefault().post(new SignEvent(resp.number, resp.vipInfo));
            if (resp.firstSign) {
                if (!isHongBao)
                    DplusReportHelper.reportFansRedPacketClaim();
                tvMsg.setText("");
                tvWaIcon.setText("");
                GlideUtils.getRequestManager(getContext())
                        .load(afterBgUrl)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                dismiss();
                                ToastUtils.showShort("您已成功领取该红包");
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mBgView.setImageBitmap(resource);
                                return true;
                            }
                        }).into(mBgView);
            } else {
                LoginResp loginResp = Session.getLoginResp();
                // The already-claimed text appears only on the fan-popup path for a cleared user;
                // every other case counts as a normal sign and is reported.
                if (!isHongBao && loginResp != null && loginResp.isClearUser) {
                    tvMsg.setText("您已领取过该红包");
                } else {
                    tvMsg.setText("签到成功");
                    DplusReportHelper.reportSignInSuccess();
                }
                tvWaIcon.setText(buildBalanceText(resp.vipInfo.balance));
                mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            tvMsg.setText("签到失败");
            tvWaIcon.setText(buildBalanceText(Session.getVipInfo().balance));
            mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits event delivery to the time the
        // dialog is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also ends polling, so a closed dialog stops sending VIP-info requests.
        PeriodicTaskManager.getInstance().stopTask(timerId);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPreLoadEvent(PreLoadEvent event) {
        //预签到的数据已经请求完毕
        mLoadingView.setVisibility(View.GONE);
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onLoginEvent(LoginEvent event) {
        if (event.info == null) {
            //登录失败，此时不可签到
            dismiss();
        } else {
            //领取积分请求登录成功了，走后续签到流程
            refreshContent();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PeriodicTaskManager.getInstance().stopTask(timerId);
        // Back reports are sent only while no VIP info exists, with a separate report for the
        // sign-in path and the fan-popup path.
        if (Session.getVipInfo() == null) {
            if (isHongBao) {
                DplusReportHelper.reportQrSignInBack();
            } else {
                DplusReportHelper.reportFansPopupBack();
            }
        }
    }

    @Override
    public void onVipInfo(boolean isSuccess, VipInfoResp vipInfoResp) {
        LogUtils.log(TAG, "result: " + isSuccess);
        LogUtils.log(TAG, "vipInfoResp: " + vipInfoResp);
        // Only a successful, non-null reply is stored; the next polling tick, not this callback,
        // moves the dialog on.
        if (isSuccess && vipInfoResp != null) {
            Session.setVipInfo(vipInfoResp);
        }
    }

    @Override
    public void onSignResult(SignResp resp) {
        handleSignResult(resp);
    }

    private SpannableString buildBalanceText(float balance) {
        // The coin count is balance × 100 with no decimals, and the deduction is balance with two
        // decimals; a balance of 1.5 gives 150 and 1.50.
        String msg = String.format(Locale.CHINA, "温馨提示：您有%.0f哇币，购买奇异果、腾讯TV会员卡，可抵扣%.2f元", balance * 100, balance);
        SpannableString sp = new SpannableString(msg);
        // Each span starts just past its marker character and ends at the next one, so it covers
        // only the number. For 1.5, the first span covers 150 and the second 1.50, each colored
        // and bold.
        int coinStart = msg.indexOf("有") + 1;
        int coinEnd = msg.indexOf("哇");
        SpannableString coinSp = SpanUtil.bold(SpanUtil.setColor(sp, Color.rgb(255, 154, 23), coinStart, coinEnd), coinStart, coinEnd);
        int deductStart = msg.indexOf("扣") + 1;
        int deductEnd = msg.indexOf("元");
        return SpanUtil.bold(SpanUtil.setColor(coinSp, Color.rgb(255, 77, 76), deductStart, deductEnd), deductStart, deductEnd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a result is shown, any key dismisses the dialog, and the key still goes on to
        // default handling.
        if (hasResult) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
