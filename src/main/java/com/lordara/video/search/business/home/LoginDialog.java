/*
 * Shows a full-screen login dialog with a QR code and, once the user's VIP info is known, signs
 * the user in and shows a balance tip. onCreate picks the path: with no VIP info cached in Session
 * it loads the QR code and starts this object as a polling thread. run sleeps and calls
 * VipInfoRequester until onVipInfo accepts data, stores it, and either requests a sign through
 * SignRequester or shows a message. onSignResult then fills the texts, posts a SignEvent and picks
 * the background. The volatile polling flag is shared by the UI thread and the polling thread, and
 * a back press or window removal clears it.
 */
package com.lordara.video.search.business.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.LoginResp;
import com.lordara.video.search.data.FansPopupResp;
import com.lordara.video.search.data.SignResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.event.SignEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpanUtil;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.lordara.video.search.utils.stats.ActionStats;
import com.lordara.video.search.utils.request.SignRequester;
import com.lordara.video.search.utils.request.VipInfoRequester;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * The dialog is its own callback for both requesters and the Runnable for the polling thread that
 * onCreate starts.
 */
public class LoginDialog extends Dialog implements VipInfoRequester.VipInfoListener, SignRequester.SignListener, Runnable {

    @Bind(R.id.background)
    ImageView mBgView;
    @Bind(R.id.qr_code)
    ImageView mQrCodeView;
    @Bind(R.id.tv_wa_icon)
    TextView tvWaIcon;
    @Bind(R.id.tv_msg)
    TextView tvMsg;


    /**
     * Seconds slept between VIP-info requests in run; both constructors overwrite the default of
     * 5.
     */
    private int interval = 5;//轮询间隔
    /**
     * Written on the UI thread and read by the polling thread, hence volatile; while it is true,
     * run keeps requesting and onVipInfo accepts a response.
     */
    private volatile boolean polling = false;//轮询开关
    /**
     * True only for the constructor that reads the QR address and interval from Session's login
     * response; it picks the background source in onCreate and which stats and reports are sent.
     */
    private boolean isUrlMode = false;//是否使用登录接口的数据

    private boolean isSignFailed = false;//是否签到失败
    /**
     * Becomes true once a final message or sign result is on screen; from then on, any key press
     * dismisses the dialog in onKeyDown.
     */
    private boolean canDismiss = false;
    /**
     * Cleared only by a successful first sign, which makes onSignResult show the downloaded
     * background instead of the default resource.
     */
    private boolean useDefaultBg = true;  //是否使用默认背景
    /**
     * Filled asynchronously by loadBackground and may still be null when onSignResult needs it,
     * which is why glideBgUrl is kept for a direct load.
     */
    private Drawable backgroundDrawable; //背景图片

    private Drawable initialBg; //初始背景
    private String qrUrl; //二维码地址
    private String glideBgUrl;
    private String bgImageUrl;

    /**
     * Fans-popup mode: uses the caller's drawable, QR address and interval, and preloads the
     * background named in Session's fans popup response if one is cached.
     */
    public LoginDialog(Context context, Drawable defaultImage, String qrUrl, int interval) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.initialBg = defaultImage;
        this.qrUrl = qrUrl;
        this.interval = interval;
        isUrlMode = false;

        initWindow(context);

        FansPopupResp pLoginResp = Session.getFansPopupResp();
        if (pLoginResp != null) {
            loadBackground(context, pLoginResp.newAfterBg);
        }
    }

    /**
     * Login mode: the QR address and interval come from Session's login response, so one must be
     * cached before this is called; an empty bgImage makes onCreate use the default sign
     * background.
     */
    public LoginDialog(Context context, String bgImage, boolean isSignFailed) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        bgImageUrl = bgImage;
        LoginResp loginResp = Session.getLoginResp();
        this.qrUrl = loginResp.getQr();
        this.interval = loginResp.getInterval();
        isUrlMode = true;
        this.isSignFailed = isSignFailed;

        initWindow(context);

        LoginResp cacheLoginResp = Session.getLoginResp();
        if (cacheLoginResp != null) {
            loadBackground(context, cacheLoginResp.getNewAfterBg());
        }
    }

    private void initWindow(Context context) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.layout_login);
        // The context must be an Activity, because it is cast here to become the dialog's owner.
        setOwnerActivity((Activity) context);
    }

    private void loadBackground(Context context, final String url) {
        // The URL is kept so onSignResult can load it into the view itself if this request has not
        // finished by then; this load only holds the result and does not display it.
        glideBgUrl = url;
        GlideUtils.getRequestManager(context).load(url)
                .priority(Priority.HIGH)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        backgroundDrawable = resource.getCurrent();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Login mode shows the given URL scaled to 1920x1080, or the default sign background when
        // the URL is empty; fans mode shows the constructor's drawable if there is one.
        if (isUrlMode) {
            if (bgImageUrl.isEmpty()) {
                mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
            } else {
                GlideUtils.getRequestManager(getContext())
                        .load(bgImageUrl)
                        .priority(Priority.HIGH)
                        .override(1920, 1080)
                        .into(mBgView);
            }
        } else {
            if (initialBg != null) {
                mBgView.setImageDrawable(initialBg);
            }
        }

        // Both texts start blank; the sign branches and callbacks fill them later.
        tvMsg.setText("");
        tvWaIcon.setText("");

        // No cached VIP info means the user still has to scan, so the QR code is shown and polling
        // begins; otherwise the user is known and gets either a message at once or a sign request.
        VipInfoResp vipInfo = Session.getVipInfo();
        if (null == vipInfo) {
            if (!TextUtils.isEmpty(qrUrl)) {
                GlideUtils.getRequestManager(mQrCodeView.getContext()).load(qrUrl)
                        .priority(Priority.HIGH)
                        .into(mQrCodeView);
            }
            // The flag is set before the thread starts so that run does not see false and exit at
            // once.
            polling = true;
            new Thread(this).start();

            if (isUrlMode) {
                ActionStats.loginShow();
            }
        } else {
            // A sign is skipped when the caller reports a failed sign or the cached info says
            // signing is not possible; the texts then show the matching message and the balance
            // tip.
            if (isSignFailed || !vipInfo.canSign()) {
                canDismiss = true;
                tvMsg.setText(isSignFailed ? "签到失败" : "明天继续");
                tvWaIcon.setText(buildSignTip(vipInfo.getBalance()));
            } else {
                new SignRequester().requestSign(this);
            }
        }
    }

    /**
     * Super does the usual back handling and polling stops; a back report is sent only if the user
     * leaves before any VIP info arrives, and the mode chooses which report.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //取消轮询
        polling = false;
        // 如果没有获取到vipinfo
        if (Session.getVipInfo() == null) {
            if (isUrlMode) {
                DplusReportHelper.reportQrSignInBack();
            } else {
                DplusReportHelper.reportFansPopupBack();
            }
        }
    }

    /**
     * Stops the polling loop when the dialog leaves the window, however it was dismissed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消轮询
        polling = false;
    }

    /**
     * Sleeps interval seconds, then asks for VIP info, so with interval 5 a request goes out about
     * every 5 seconds. An interrupt is only logged and the loop continues. Only onVipInfo, a
     * back press or the window being removed ends it.
     */
    @Override
    public void run() {
        while (polling) {
            try {
                TimeUnit.SECONDS.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            new VipInfoRequester().requestVipInfo(this);
        }
    }

    @Override
    public void onVipInfo(boolean result, VipInfoResp vipInfoResp) {
        // A response is used only while polling is still on, so one that arrives after a back
        // press, or a second one after the first was handled, is ignored.
        LogUtils.log("LoginDialog", "result: " + result);
        //获得Vip信息
        if (result && null != vipInfoResp && polling) {
            LogUtils.log("LoginDialog", "vipInfoResp: " + vipInfoResp.toString());
            //停止轮询
            polling = false;
            /**
             * 获得到VipInfo，保存并判断是否签到
             */
            Session.setVipInfo(vipInfoResp);
            // VIP info is stored before signing because onSignResult reads it from Session
            // without a null check.
            if (vipInfoResp.canSign()) {
                new SignRequester().requestSign(this);
            } else {
                mQrCodeView.setVisibility(View.GONE);

                // When signing is not possible, the message depends on the login response: the
                // clear-user flag picks a different text from the default one.
                LoginResp login = Session.getLoginResp();
                String msg = login != null && login.isClearUser() ? "您已领取过该红包" : "明天继续";
                tvMsg.setText(msg);

                canDismiss = true;

                tvWaIcon.setText(buildSignTip(vipInfoResp.getBalance()));

                mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
            }
        }
    }

    /**
     * Shows the outcome of a sign request; signResp may be null. A null or failed response gives
     * the failure text with the cached balance. A successful first sign blanks both texts and
     * switches to the downloaded background. A success that is not a first sign shows the success
     * text with the balance from the sign response, or the clear-user text when the login response
     * has that flag.
     */
    @Override
    public void onSignResult(SignResp signResp) {
        canDismiss = true;

        mQrCodeView.setVisibility(View.GONE);

        // Starts from the cached VIP balance; only a successful sign that is not a first sign
        // replaces it with the balance in the sign response.
        float balance = Session.getVipInfo().getBalance();

        String errorMsg = "";

        if (signResp != null && signResp.isStatus()) {
            if (signResp.isFirstSign()) {
                tvMsg.setText("");
                tvWaIcon.setText("");

                useDefaultBg = false;

                if (!isUrlMode) {
                    DplusReportHelper.reportFansRedPacketClaim();
                }
            } else {
                errorMsg = "签到成功";
                //使用签到返回的新余额balance
                balance = signResp.getVipInfo().getBalance();
            }
            if (isUrlMode) {
                DplusReportHelper.reportQrSignInSuccess(signResp.isFirstSign());
            }
            // Posted for every successful sign, so other components get the sign number and the
            // new VIP info.
            EventBus.getDefault().post(new SignEvent(signResp.getNumber(), signResp.getVipInfo()));
        } else {
            errorMsg = "签到失败";
        }

        // Texts are written here in every case except a successful first sign, and only when a
        // login response is cached; otherwise they keep their earlier values.
        if (signResp == null || !signResp.isStatus() || !signResp.isFirstSign()) {
            LoginResp login = Session.getLoginResp();
            if (login != null) {
                String msg = errorMsg;
                if (login.isClearUser()
                        && signResp != null
                        && signResp.isStatus()
                        && !signResp.isFirstSign()) {
                    msg = "您已领取过该红包";
                }
                tvMsg.setText(msg);
                tvWaIcon.setText(buildSignTip(balance));
            }
        }

        // Background choice: the default resource unless this was a first sign; then the preloaded
        // drawable if loadBackground has finished, or else a fresh load of the same URL.
        if (useDefaultBg) {
            mBgView.setImageResource(R.drawable.bg_default_sign_dialog);
        } else if (backgroundDrawable != null) {
            mBgView.setImageDrawable(backgroundDrawable);
        } else {
            GlideUtils.getRequestManager(getContext())
                    .load(glideBgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // If that load fails, the dialog closes and a toast appears; returning
                        // false lets Glide go on with its normal failure handling for the view.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            dismiss();
                            //弹吐司
                            ToastUtils.showShort("您已成功领取该红包");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(mBgView);
        }
    }

    /**
     * Formats the balance twice, times 100 with no decimals and as is with two decimals, and
     * colours and bolds each number; a balance of 1.5 gives 150 and 1.50 in the text.
     */
    private SpannableString buildSignTip(float balance) {
        String tip = String.format("温馨提示：您有%.0f哇币，购买奇异果、腾讯TV会员卡，可抵扣%.2f元", balance * 100, balance);
        SpannableString span = new SpannableString(tip);
        int start, end;
        // Each span runs from the character after a fixed marker up to the next fixed marker,
        // which in the template are the characters around each number; editing the template text
        // moves or breaks these ranges.
        start = tip.indexOf("有") + 1;
        end = tip.indexOf("哇");
        span = SpanUtil.setColor(span, Color.rgb(255, 154, 23), start, end);
        span = SpanUtil.bold(span, start, end);
        start = tip.indexOf("扣") + 1;
        end = tip.indexOf("元");
        span = SpanUtil.setColor(span, Color.rgb(255, 77, 76), start, end);
        span = SpanUtil.bold(span, start, end);
        return span;
    }

    /**
     * Until canDismiss is set, keys get only the default handling; after that, any key closes the
     * dialog and is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (canDismiss) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
